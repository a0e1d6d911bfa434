/*
 * Screen shown before library access is granted. The close button finishes it, the Facebook button
 * opens a read session asking for the email permission, and the learn-more button runs a
 * LearnMoreTask that is cancelled when the activity stops. showProgress and hideProgress keep a
 * count of pending work so the bar stays up until every show is matched by a hide.
 */
package com.mibelix.ringtonium.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.mibelix.ringtonium.R;
import com.facebook.Session;

import java.util.Arrays;

public class EnterLibraryActivity extends Activity {

	private ProgressBar progressBar;
	private LearnMoreTask learnMoreTask;

	private int pendingTasks;

	public final synchronized void showProgress() {
		pendingTasks++;

		if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public final synchronized void hideProgress() {
		pendingTasks--;

		// Only the call that brings the count back to zero hides the bar; two shows followed by
		// one hide leave it visible.
		if (pendingTasks == 0) {
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void clickClose(final View view) {
		finish();
	}

	public void clickFacebook(final View view) {
		Session.OpenRequest request = new Session.OpenRequest(this);
		request.setPermissions(Arrays.asList("email"));
		request.setCallback(new SessionCallback(this));

		// The session is made active before it opens, so that onActivityResult can reach it
		// through getActiveSession when the login result returns.
		Session session = new Session.Builder(this).build();
		Session.setActiveSession(session);

		session.openForRead(request);
	}

	public void clickLearnMore(final View view) {
		learnMoreTask = new LearnMoreTask(this);
		learnMoreTask.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterLibrary);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	protected void onStop() {
		if (learnMoreTask != null) {
			learnMoreTask.cancel(false);
		}
		super.onStop();
	}
}
