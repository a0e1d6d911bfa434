/*
 * Drives the info screen: a cover flow of promoted applications read from the info screen stored
 * in AppPrefs, social links, feedback emails and a button that opens HelpActivity. The covers and
 * the name and description labels share one rule: a cover flow position is used directly as an
 * index into infoscreen.applications. A message passed in the launching intent under
 * MessageActivity.MESSAGE_TEXT is forwarded to MessageActivity once, guarded by firstStart. Each
 * visible period is bracketed by a Flurry session opened in onStart and closed in onStop.
 */
package com.mibelix.ringtonium.activity.infoscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.adapter.FileBitmapAdapter;
import com.mibelix.ringtonium.adapter.ReflectedBitmapAdapter;
import com.mibelix.ringtonium.bma.dto.ApplicationDTO;
import com.mibelix.ringtonium.bma.dto.InfoScreenDTO;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.view.CoverFlow;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class InfoScreenActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private static final String TAG = InfoScreenActivity.class.getName();

	private InfoScreenDTO infoScreen;

	private TextView nameView;
	private TextView descriptionView;

	/**
	 * Stays true until onStart has forwarded the launching message, and is false from the start
	 * for an instance recreated from saved state.
	 */
	private boolean firstStart = true;

	/**
	 * Sends a mail through any app that handles the message/rfc822 type. With no such app the user
	 * sees a short toast, and any other failure is only logged.
	 */
	private void sendEmail(String address, String subject, String body) {
		try {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(emailIntent);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.msg_no_email_client, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			android.util.Log.e(TAG, e.toString(), e);
		}
	}

	public void clickBack(View v) {
		finish();
	}

	public void clickBug(View v) {
		// The subject is filled with the app name, and the body with "manufacturer model", the
		// literal "Android" and the OS release, in that argument order. clickIdea builds the same
		// kind of mail with its own address and strings.
		sendEmail(getString(R.string.loc_email_debug), getString(R.string.loc_email_debug_subject, getString(R.string.app_name)),

		getString(R.string.loc_email_debug_message, String.format("%s %s", android.os.Build.MANUFACTURER, android.os.Build.MODEL),

		"Android", android.os.Build.VERSION.RELEASE));

		FlurryAgent.logEvent(getString(R.string.flurry_email_bug));

	}

	public void clickHelp(View v) {
		Intent intHelp = new Intent(this, HelpActivity.class);
		startActivity(intHelp);
	}

	public void clickIdea(View v) {

		sendEmail(getString(R.string.loc_email_perf), getString(R.string.loc_email_perf_subject, getString(R.string.app_name)),

		getString(R.string.loc_email_perf_message, String.format("%s %s", android.os.Build.MANUFACTURER, android.os.Build.MODEL),

		"Android", android.os.Build.VERSION.RELEASE));

		FlurryAgent.logEvent(getString(R.string.flurry_email_idea));
	}

	public void clickSocial(View v) {

		try {
			String link = null;
			int resource = 0;

			// An unknown view id leaves link null, so nothing opens and resource 0 never reaches
			// getString. A missing social entry throws and is logged by the catch below.
			int id = v.getId();
			if (id == R.id.share_fb) {
				link = infoScreen.content.socialData.facebook.link;
				resource = R.string.flurry_link_facebook;
			} else if (id == R.id.share_tw) {
				link = infoScreen.content.socialData.twitter.link;
				resource = R.string.flurry_link_twitter;
			} else if (id == R.id.share_gp) {
				link = infoScreen.content.socialData.google.link;
				resource = R.string.flurry_link_google;
			} else if (id == R.id.share_lj) {
				link = infoScreen.content.socialData.blog.link;
				resource = R.string.flurry_link_blog;
			}

			if (link != null && link.length() > 0) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				FlurryAgent.logEvent(getString(resource));
			}

		} catch (Exception e) {
			android.util.Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance has opened the forwarded message already.
		firstStart = savedInstanceState == null;
		setContentView(R.layout.activity_infoscreen);

		this.infoScreen = AppPrefs.getInfoScreen(this);
		this.nameView = (TextView) findViewById(R.id.tv_name);
		this.descriptionView = (TextView) findViewById(R.id.tv_descr);

		CoverFlow cover = (CoverFlow) findViewById(R.id.coverflow);

		// A null info screen or application list stops setup at that point; the error is logged
		// and the cover flow may be left without an adapter.
		try {
			// Calculate proportions
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Each cover takes 45% of the screen width and 30% of its height, e.g. 486 by 576
			// pixels on a 1080 by 1920 display.
			cover.setImageWidth(dm.widthPixels * 0.45f);
			cover.setImageHeight(dm.heightPixels * 0.3f);

			// Setup CoverFlow
			List<String> covers = new ArrayList<String>();
			// Covers are added in application order, so a cover flow position matches the index
			// that onItemClick and onItemSelected look up.
			for (ApplicationDTO app : infoScreen.content.infoscreen.applications) {
				covers.add(app.coverflowLink);
			}
			FileBitmapAdapter coverAdapter = new FileBitmapAdapter(this);
			coverAdapter.setPaths(covers);

			BaseAdapter adapter = new ReflectedBitmapAdapter(coverAdapter);

			cover.setAdapter(adapter);
			cover.setOnItemClickListener(this);
			cover.setOnItemSelectedListener(this);

			// setup coverflow start selection
			if (adapter.getCount() > 1) {
				// Starts on the middle cover, e.g. index 2 of 5 or 3 of 6. With one cover or none,
				// the default selection is kept.
				cover.setSelection(adapter.getCount() / 2, true);
			}
		} catch (Exception e) {
			android.util.Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try {
			// Updates the labels as onItemSelected does, then opens the application's store link
			// when one is set and logs the application name to Flurry.
			ApplicationDTO app = infoScreen.content.infoscreen.applications.get(position);

			nameView.setText(app.name);
			descriptionView.setText(app.shortDescription);

			if (app.appstoreLink != null && app.appstoreLink.length() > 0) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.appstoreLink)));
				FlurryAgent.logEvent(getString(R.string.flurry_appsview_more, app.name));
			}
		} catch (Exception e) {
			android.util.Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		try {
			ApplicationDTO app = infoScreen.content.infoscreen.applications.get(position);

			nameView.setText(app.name);
			descriptionView.setText(app.shortDescription);
		} catch (Exception e) {
			android.util.Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Clearing both labels stops them from showing an application that is no longer selected.
		nameView.setText(null);
		descriptionView.setText(null);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The forwarded message opens once per launch. Coming back from MessageActivity calls
		// onStart again, and this flag stops it reopening.
		if (firstStart) {
			firstStart = false;

			// Both the key and a non-empty value are required; an empty message opens nothing.
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(MessageActivity.MESSAGE_TEXT)) {
				String message = getIntent().getExtras().getString(MessageActivity.MESSAGE_TEXT);
				if (message != null && message.length() != 0) {
					Intent intentMessage = new Intent(this, MessageActivity.class);
					intentMessage.putExtra(MessageActivity.MESSAGE_TEXT, message);
					startActivity(intentMessage);
				}
			}
		}

		FlurryAgent.onStartSession(this, getString(R.string.Flurry_ApiKey));
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
