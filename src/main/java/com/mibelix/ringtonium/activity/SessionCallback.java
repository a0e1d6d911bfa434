/*
 * Reacts to changes in the Facebook login session for EnterLibraryActivity. An opened session
 * triggers an asynchronous request for the current user, answered by UserInfoCallback. A failed
 * login shows a short toast.
 */
package com.mibelix.ringtonium.activity;

import android.widget.Toast;

import com.mibelix.ringtonium.R;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

final class SessionCallback implements Session.StatusCallback {
  
  final EnterLibraryActivity activity;
  
  SessionCallback(final EnterLibraryActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void call(final Session session, final SessionState state, final Exception exception) {
    // Other states, such as opening or closed after success, do nothing.
    if (session.isOpened()) {
      // UserInfoCallback reaches the activity through this object's activity field.
      Request.executeMeRequestAsync(session, new UserInfoCallback(this));
    } else if (SessionState.CLOSED_LOGIN_FAILED.equals(session.getState())) {
      Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
    }
  }
  
}
