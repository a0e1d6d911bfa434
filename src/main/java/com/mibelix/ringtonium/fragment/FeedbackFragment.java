/*
 * Shows the upload screen text and lets the user e-mail the feedback address. onCreateView fills
 * the explanatory text with the address taken from resources. Once the activity's views exist,
 * onActivityCreated binds the send button to FeedbackClickListener, which calls sendFeedback.
 */
package com.mibelix.ringtonium.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelix.ringtonium.R;

public final class FeedbackFragment extends TrackListFragment {

	/** Opens an e-mail chooser addressed to the feedback address. */
	static void sendFeedback(FeedbackFragment fragment, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle e-mail messages.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { fragment.getString(R.string.feedback_email) });
		intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.feedback_subject));
		intent.putExtra(Intent.EXTRA_TEXT, text);

		try {
			// When no app can take the intent, the ActivityNotFoundException is caught and a short
			// toast is shown instead.
			fragment.startActivity(Intent.createChooser(intent,
					fragment.getString(R.string.feedback_chooser_title)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(fragment.getActivity(),
					fragment.getString(R.string.msg_no_email_client), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public final void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		Activity activity = getActivity();
		// The send button is looked up in the activity's view tree, not in this fragment's own
		// view.
		activity.findViewById(R.id.send_button).setOnClickListener(
				new FeedbackClickListener(this));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_upload, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.upload_text);
		tv.setText(getString(R.string.feedback_text, getString(R.string.feedback_email)));

		return view;
	}
}
