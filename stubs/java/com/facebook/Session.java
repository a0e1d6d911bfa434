// Stand-in for the Facebook SDK's sign-in: only the members the app calls. The signed-in user is
// the one whose e-mail the system property "facebook.email" names; without it the login fails.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class Session {
	private static Session activeSession;
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public final void openForRead(OpenRequest request) {
		state = System.getProperty("facebook.email") != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		request.callback.call(this, state, null);
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
