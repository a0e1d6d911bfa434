/*
 * Handles C2DM push messages. register asks the push service for an id, which arrives in a
 * REGISTRATION broadcast. The id is stored, then sent on a new thread to the server with the
 * package name, app version, Android id and language. A RECEIVE broadcast stores its command and
 * text in AppPrefs, where BmaClient.readCommand picks them up once.
 */
package com.mibelix.ringtonium.c2dm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.mibelix.ringtonium.bma.BmaServer;
import com.mibelix.ringtonium.utils.AppPrefs;

import java.util.Locale;

/**
 * Google's push (C2DM): asks for a registration id, stores and uploads the id it gets, and stores
 * the server command a push message carries for MainActivity.
 */
public class C2dmReceiver extends BroadcastReceiver {
	private static final String SENDER = "push@example.com";

	/**
	 * The result is not returned here; it comes later as a REGISTRATION broadcast to onReceive.
	 */
	public static void register(Context context) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", SENDER);
		context.startService(intent);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			final String id = intent.getStringExtra("registration_id");
			// Without an id the broadcast carries an error extra instead, and nothing is stored.
			if (id == null) {
				Log.e("C2dmReceiver", "Registration failed: " + intent.getStringExtra("error"));
				return;
			}
			AppPrefs.setRegistrationId(context, id);
			// The upload runs off the main thread that onReceive runs on; a failure is only
			// logged, and the id stays stored.
			new Thread(new Runnable() {
				public void run() {
					try {
						String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
						String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						BmaServer.registerPushClient(id, context.getPackageName(), version, udid, Locale.getDefault().getLanguage());
					} catch (Exception e) {
						Log.e("C2dmReceiver", e.toString(), e);
					}
				}
			}).start();
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			// Each message overwrites the previous command and text, so only the latest unread one
			// is kept.
			AppPrefs.setPushCommand(context, intent.getStringExtra("command"), intent.getStringExtra("text"));
		}
	}
}
