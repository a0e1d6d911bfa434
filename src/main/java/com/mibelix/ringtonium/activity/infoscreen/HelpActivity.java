/*
 * Shows a help screen whose buttons come from the "how app works" button list of the info screen
 * stored in AppPrefs. onCreate adds one button per entry and tags it with its link, which onClick
 * then opens in a browser. clickTutorial hands the first entry's name and link to
 * TutorialActivity.
 */
package com.mibelix.ringtonium.activity.infoscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.bma.dto.ButtonDTO;
import com.mibelix.ringtonium.bma.dto.InfoScreenDTO;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class HelpActivity extends Activity implements View.OnClickListener {

	private static final String TAG = InfoScreenActivity.class.getName();
	private InfoScreenDTO infoScreen;
	private ViewGroup buttonLayout;

	public void clickBack(View v) {
		finish();
	}

	/**
	 * Starts TutorialActivity in every case. When the button list is absent or empty, the intent
	 * just carries no video extras, and a null anywhere in the chain is logged rather than
	 * blocking the start.
	 */
	public void clickTutorial(View v) {
		Intent intentMessage = new Intent(this, TutorialActivity.class);

		try {
			List<ButtonDTO> buttons = infoScreen.content.actions.howAppWork.buttons;
			if (buttons != null && buttons.size() > 0) {
				String name = buttons.get(0).name;
				String link = buttons.get(0).link;

				intentMessage.putExtra(TutorialActivity.VIDEO_NAME, name);
				intentMessage.putExtra(TutorialActivity.VIDEO_LINK, link);
			}
		} catch (NullPointerException e) {
			android.util.Log.e(TAG, e.toString(), e);
		}

		startActivity(intentMessage);
	}

	@Override
	public void onClick(View v) {
		try {
			// Only the buttons built in onCreate get this listener, and their tag is the link
			// string.
			if (v.getTag() != null) {
				String link = (String) v.getTag();

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				FlurryAgent.logEvent(getString(R.string.flurry_help_link));
			}
		} catch (Exception e) {
			android.util.Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		infoScreen = AppPrefs.getInfoScreen(this);
		buttonLayout = (ViewGroup) findViewById(R.id.llButtons);

		ViewGroup root = buttonLayout;

		try {
			// If any part of the chain is null, the NullPointerException caught below ends the
			// loop and keeps the buttons added so far.
			for (ButtonDTO buttonDto : infoScreen.content.actions.howAppWork.buttons) {
				// Passing root attaches the inflated row to it, so the new row is the last child,
				// which is why the next line reads getChildCount() - 1.
				getLayoutInflater().inflate(R.layout.help_button, root);

				ViewGroup v = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
				Button btn = (Button) v.findViewById(R.id.btnHelp);

				btn.setText(buttonDto.name);
				btn.setTag(buttonDto.link);
				btn.setOnClickListener(this);
			}
		} catch (NullPointerException e) {
			android.util.Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.Flurry_ApiKey));
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
