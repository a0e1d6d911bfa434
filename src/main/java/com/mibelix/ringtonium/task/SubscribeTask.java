/*
 * Subscribes an email address to a MailChimp list on a background thread. The constructor reads
 * the API key, app name and a supported device language; doInBackground passes the emails to
 * subscribe, which finds the list by a fixed name, attaches groupings and calls listSubscribe.
 * Failures come back as an Exception instead of being thrown, and onPostExecute only logs them.
 */
package com.mibelix.ringtonium.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.utils.NameValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import rsg.mailchimp.api.MailChimpApiException;
import rsg.mailchimp.api.lists.ListDetails;
import rsg.mailchimp.api.lists.ListMethods;
import rsg.mailchimp.api.lists.MergeFieldListUtil;

public final class SubscribeTask extends AsyncTask {
    private String      apiKey;
    private String      appName;
    private Context     context;
    private String      language;

    public SubscribeTask(Context context) {
        this.context = context;
        this.apiKey = context.getResources().getString(R.string.mailChimpApiKey);
        this.appName = context.getResources().getString(R.string.app_name);
        this.language = Locale.getDefault().getLanguage();
        // Only send the language grouping when it is one of the supported languages
        if (context.getResources().getString(R.string.supportedLanguages).indexOf(this.language) == -1) {
            this.language = null;
        }

    }

    /**
     * Returns null on success and the caught exception otherwise, including an empty emails array,
     * whose emails[0] access throws inside the try.
     */
    private Exception subscribe(String... emails) {
        try {
            ListMethods methods = new ListMethods(this.apiKey);
            List lists = methods.lists();
            if (lists == null || lists.size() == 0) {
                throw new MailChimpApiException("lists() method failed.");
            }

            String listId;
            Iterator iterator = lists.iterator();

            // Takes the id of the first list whose name matches; when the iterator runs out listId
            // becomes null and the check below throws.
            while(true) {
                if(iterator.hasNext()) {
                    ListDetails details = (ListDetails)iterator.next();
                    if(!"Bamboo Apps".equals(details.name)) {
                        continue;
                    }

                    listId = details.id;
                    break;
                }

                listId = null;
                break;
            }

            if(listId == null) {
                throw new MailChimpApiException("List ID not found.\n");
            }

            List groupings = new ArrayList();
            MergeFieldListUtil mergeFields = new MergeFieldListUtil();
            mergeFields.addField("GROUPINGS", groupings);
            groupings.add(new NameValue("Application", this.appName));
            groupings.add(new NameValue("Platform", "Android"));
            groupings.add(new NameValue("Source", "Subscription"));
            if(this.language != null) {
                groupings.add(new NameValue("Language", this.language));
            }

            Boolean doubleOptIn = Boolean.valueOf(false);
            Boolean updateExisting = Boolean.valueOf(true);
            Boolean replaceInterests = Boolean.valueOf(false);
            // Only emails[0] is subscribed; the flags skip the confirmation email, update an
            // existing subscriber and add to rather than replace interest groups.
            boolean subscribed = methods.listSubscribe(listId, emails[0], mergeFields, null, doubleOptIn, updateExisting, replaceInterests, null);
            if(!subscribed) {
                throw new MailChimpApiException("listSubscribe() method failed.");
            }

            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.subscribe((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Exception error = (Exception)result;
        // Errors reach only the log; the user gets no feedback.
        if(error != null) {
            Log.e("SubscribeTask", error.toString(), error);
        }
    }
}
