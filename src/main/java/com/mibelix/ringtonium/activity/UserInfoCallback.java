package com.mibelix.ringtonium.activity;

import android.app.Activity;

import com.mibelix.ringtonium.task.SubscribeTask;
import com.mibelix.ringtonium.utils.DurationFormatter;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

/**
 * Handles the Facebook user request started by SessionCallback. If a user came back, it subscribes
 * the user's email when the email passes the check. It then closes EnterLibraryActivity with
 * RESULT_OK.
 */
final class UserInfoCallback implements Request.GraphUserCallback {
  
  final SessionCallback sessionCallback;

  UserInfoCallback(final SessionCallback sessionCallback) {
    this.sessionCallback = sessionCallback;
  }
  
  @Override
  public final void onCompleted(final GraphUser graphUser, final Response response) {
    // A null user, as when the request failed, leaves the activity open with no result set.
    if (graphUser != null) {
      final String email = (String) graphUser.getProperty("email");
      if (DurationFormatter.isValidEmail(email)) {
        // SubscribeTask runs only when the email check passes, yet the activity finishes either
        // way below.
        new SubscribeTask(sessionCallback.activity).execute(new String[] { email });
      }
      sessionCallback.activity.setResult(Activity.RESULT_OK);
      sessionCallback.activity.finish();
    }
  }
  
}
