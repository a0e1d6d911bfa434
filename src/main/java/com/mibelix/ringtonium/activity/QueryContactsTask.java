/*
 * Queries contacts that have a non-empty display name and a phone number, optionally narrowed by a
 * name filter. It runs on a background thread and hands the cursor to SelectContactActivity.
 * Together with the activity's queryTask and filter fields it ensures that only one query runs at
 * a time. A filter requested meanwhile is started once this query finishes.
 */
package com.mibelix.ringtonium.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

final class QueryContactsTask extends AsyncTask {
  
  final SelectContactActivity activity;
  
  private String filter;
  
  public QueryContactsTask(final SelectContactActivity activity, final String filter) {
    this.activity = activity;
    this.filter = filter;
  }
  
  @SuppressLint("InlinedApi")
  private Cursor queryContacts() {
    Cursor cursor = null;
    try {
      // Keeps only rows whose display name is neither null nor '' and whose HAS_PHONE_NUMBER
      // equals 1.
      final String selection = String.format("((%s NOTNULL) AND (%s != '') AND (%s == 1))", 
          ContactsContract.Contacts.DISPLAY_NAME, 
          ContactsContract.Contacts.DISPLAY_NAME,
          ContactsContract.Contacts.HAS_PHONE_NUMBER);
      Uri uri = ContactsContract.Contacts.CONTENT_URI;
      // A non-empty filter switches to the provider's filter URI with the text URL-encoded as its
      // last path segment, so a name like "Ann Lee" is passed safely.
      if (filter != null && filter.length() > 0) {
        uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(filter));
      }
      // Any exception yields null, which is passed to setCursor unchanged.
      cursor = activity.getContentResolver().query(uri, SelectContactActivity.PROJECTION, selection, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    } catch (Exception e) {
      Log.e("QueryContactsTask", e.toString());
    }
    return cursor;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    return queryContacts();
  }
  
  @Override
  protected final void onPostExecute(final Object result) {
    final Cursor cursor = (Cursor) result;
    try {
      activity.progressBar.setVisibility(View.INVISIBLE);
      activity.setCursor(cursor);
      // queryTask must be cleared before startQuery, which starts a new task only when queryTask
      // is null.
      activity.queryTask = null;
      if (activity.filter != null) {
        activity.startQuery(activity.filter);
      }
    } catch (Exception e) {
      Log.e("QueryContactsTask", e.toString());
    }
  }
  
  @Override
  protected final void onPreExecute() {
    // Runs on the UI thread before doInBackground, so the bar is visible for the whole query.
    activity.progressBar.setVisibility(View.VISIBLE);
  }
  
}
