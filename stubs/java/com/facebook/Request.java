// Stand-in for the Facebook SDK (see Session): the profile ("me") request, answered on the main
// thread with the user whose e-mail the system property "facebook.email" names.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		final String email = session.isOpened() ? System.getProperty("facebook.email") : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(email == null ? null : new GraphUser() {
					public Object getProperty(String name) {
						return "email".equals(name) ? email : null;
					}
				}, new Response());
			}
		});
	}
}
