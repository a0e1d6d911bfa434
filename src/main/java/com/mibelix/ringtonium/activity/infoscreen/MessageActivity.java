/*
 * Shows a titleless screen with a caption and a message taken from the launching intent. The
 * caption falls back to the "information" string, and clickBack closes the screen.
 */
package com.mibelix.ringtonium.activity.infoscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mibelix.ringtonium.R;

public class MessageActivity extends Activity {

	public static final String MESSAGE_TEXT = "MESSAGE_TEXT";
	public static final String MESSAGE_CAPTION = "MESSAGE_CAPTION";

	public void clickBack(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);

		// Without extras, the layout's own texts stay in place.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle ex = getIntent().getExtras();

			TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
			if (ex.containsKey(MESSAGE_CAPTION)) {
				tvHeader.setText(ex.getString(MESSAGE_CAPTION));
			} else {
				tvHeader.setText(R.string.information);
			}

			TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
			tvMessage.setText(ex.getString(MESSAGE_TEXT));
		}
	}

}
