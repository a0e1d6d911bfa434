/*
 * Start screen that routes the user to picking, recording or browsing free music and collects the
 * chosen track. Picking, recording and the tab screen use request code 1, whose result is either
 * returned to the caller when this screen was opened with the OPEN_AGAIN extra or forwarded to
 * RingtoniumActivity. Without library access, free music first passes through EnterLibraryActivity
 * (3) and WelcomeFreeMusic (4). The first launch shows WhatNewActivity (2), which leads into the
 * tutorial; later launches act on a command read from BmaClient instead.
 */
package com.mibelix.ringtonium.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.activity.infoscreen.InfoScreenActivity;
import com.mibelix.ringtonium.activity.infoscreen.MessageActivity;
import com.mibelix.ringtonium.activity.infoscreen.TutorialActivity;
import com.mibelix.ringtonium.bma.BmaClient;
import com.mibelix.ringtonium.bma.BmaResponse;
import com.mibelix.ringtonium.bma.dto.ButtonDTO;
import com.mibelix.ringtonium.utils.AppPrefs;

import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Reads one command from BmaClient: showtext opens a message screen, openinfo opens the info
	 * screen, and any other command is ignored; the finally block closes the client even on the
	 * early return.
	 */
	private void handleBmaCommand() {
		BmaClient bmaClient = new BmaClient(this);
		try {
			BmaResponse bmaResponse = bmaClient.readCommand();
			if (bmaResponse != null && bmaResponse.command != null) {
				if (bmaResponse.command.equals("showtext")) {
					// A showtext command with missing or empty text does nothing.
					if (bmaResponse.text == null || bmaResponse.text.length() == 0) {
						return;
					}
					Intent intent = new Intent(this, MessageActivity.class);
					intent.putExtra(MessageActivity.MESSAGE_TEXT, bmaResponse.text);
					startActivity(intent);
				} else if (bmaResponse.command.equals("openinfo")) {
					Intent intent = new Intent(this, InfoScreenActivity.class);
					intent.putExtra(MessageActivity.MESSAGE_TEXT, bmaResponse.text);
					startActivity(intent);
				}
			}
		} finally {
			bmaClient.close();
		}
	}

	public void clickBack(final View view) {
		finish();
	}

	public void clickChooseTrack(final View view) {
		startActivityForResult(new Intent(this, SelectTrackActivity.class), 1);
	}

	public void clickFreeMusic(final View view) {
		// With access already granted the tabs open under request 1, so a track chosen there
		// follows the same path as a picked or recorded one.
		if (AppPrefs.isLibraryAccessGranted(this)) {
			startActivityForResult(new Intent(this, FragmentTabsActivity.class), 1);
		} else {
			startActivityForResult(new Intent(this, EnterLibraryActivity.class), 3);
		}
	}

	public void clickRecordTrack(final View view) {
		startActivityForResult(new Intent(this, RecordActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		switch (requestCode) {
		case 1:
			// A cancelled result or one without extras leaves this screen open.
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				// With the OPEN_AGAIN extra the track data goes back to the caller; otherwise it
				// is forwarded to a new RingtoniumActivity. In both cases this screen closes.
				if (getIntent().getExtras() != null &&
						getIntent().getExtras().containsKey("OPEN_AGAIN")) {
					setResult(RESULT_OK, data);
					finish();
				} else {
					intent = new Intent(this, RingtoniumActivity.class);
					intent.putExtras(data);
					startActivity(intent);
					finish();
				}
			}
			break;

		case 2:
			intent = new Intent(this, TutorialActivity.class);

			// A null anywhere in the info screen chain throws NullPointerException, which is
			// logged; the tutorial still starts, only without video extras. Only the first button
			// is used.
			try {
				List<ButtonDTO> buttonList = AppPrefs.getInfoScreen(this).content.actions.howAppWork.buttons;
				if (buttonList != null && buttonList.size() > 0) {
					intent.putExtra(TutorialActivity.VIDEO_NAME, buttonList.get(0).name);
					intent.putExtra(TutorialActivity.VIDEO_LINK, buttonList.get(0).link);
				}
			} catch (NullPointerException e) {
				Log.e(this.getClass().getName(), e.toString(), e);
			}
			startActivity(intent);
			break;

		case 3:
			if (resultCode == RESULT_OK) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// Records the grant, then shows the welcome screen; when that screen returns under
				// request 4, clickFreeMusic runs again.
				prefs.edit().putBoolean("LIBRARY_ACCESS_GRANTED", true).commit();

				startActivityForResult(new Intent(this, WelcomeFreeMusic.class), 4);
			}
			break;

		case 4:
			// Passes null because clickFreeMusic does not use its view.
			clickFreeMusic(null);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("OPEN_AGAIN")) {
			findViewById(R.id.backButton).setVisibility(View.VISIBLE);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to true, so only the first launch shows WhatNewActivity, and that
		// launch skips the BmaClient command.
		if (prefs.getBoolean("FIRST_TIME_START", true)) {
			prefs.edit().putBoolean("FIRST_TIME_START", false).commit();
			startActivityForResult(new Intent(this, WhatNewActivity.class), 2);
		} else {
			handleBmaCommand();
		}
	}
}
