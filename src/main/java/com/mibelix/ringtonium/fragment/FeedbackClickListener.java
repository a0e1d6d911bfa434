/*
 * Send button handler that starts a feedback e-mail with an empty body through
 * FeedbackFragment.sendFeedback.
 */
package com.mibelix.ringtonium.fragment;

import android.view.View;

final class FeedbackClickListener implements View.OnClickListener {

	final FeedbackFragment owner;

	FeedbackClickListener(FeedbackFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		FeedbackFragment.sendFeedback(owner, "");
	}
}
