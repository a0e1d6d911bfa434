/*
 * Static getters and setters over the default SharedPreferences. Each setter uses commit, which
 * writes to disk before returning, so a read right after sees the new value.
 */
package com.mibelix.ringtonium.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.mibelix.ringtonium.bma.dto.InfoScreenDTO;

/**
 * Stored settings, all in the default SharedPreferences under the keys the screens write too.
 */
public final class AppPrefs {

	private static SharedPreferences prefs(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c);
	}

	public static String getRegistrationId(Context c) {
		return prefs(c).getString("REGISTRATION_ID", null);
	}

	public static void setRegistrationId(Context c, String id) {
		prefs(c).edit().putString("REGISTRATION_ID", id).commit();
	}

	/**
	 * A full sync is needed until one has stored the server's info screen.
	 */
	public static boolean isFullSyncRequired(Context c) {
		// This defaults to true, so a fresh install asks for a full sync.
		return prefs(c).getBoolean("FULL_SYNC_REQUIRED", true);
	}

	public static void setFullSyncRequired(Context c, boolean required) {
		prefs(c).edit().putBoolean("FULL_SYNC_REQUIRED", required).commit();
	}

	public static String getInfoScreenJson(Context c) {
		return prefs(c).getString("INFO_SCREEN_JSON", null);
	}

	public static void setInfoScreenJson(Context c, String json) {
		prefs(c).edit().putString("INFO_SCREEN_JSON", json).commit();
	}

	public static InfoScreenDTO getInfoScreen(Context c) {
		return new Gson().fromJson(getInfoScreenJson(c), InfoScreenDTO.class);
	}

	public static int getInfoScreenVersion(Context c) {
		// This is 0 when nothing is stored, so SyncService takes any reply with a positive
		// version.
		return prefs(c).getInt("INFO_SCREEN_VERSION", 0);
	}

	public static void setInfoScreenVersion(Context c, int version) {
		prefs(c).edit().putInt("INFO_SCREEN_VERSION", version).commit();
	}

	public static boolean isLibraryAccessGranted(Context c) {
		return prefs(c).getBoolean("LIBRARY_ACCESS_GRANTED", false);
	}

	public static String getSubscriberEmail(Context c) {
		return prefs(c).getString("SUBSCRIBER_EMAIL", null);
	}

	public static int getDatabaseVersion(Context c) {
		return prefs(c).getInt("DATABASE_VERSION", 0);
	}

	public static void setDatabaseVersion(Context c, int version) {
		prefs(c).edit().putInt("DATABASE_VERSION", version).commit();
	}

	public static String getDatabaseName(Context c) {
		// This defaults to "library" until setDatabaseName stores another name.
		return prefs(c).getString("DATABASE_NAME", "library");
	}

	/**
	 * The replaced name joins DATABASE_OLD_FILES, so CatalogDatabase deletes its file.
	 */
	public static void setDatabaseName(Context c, String name) {
		// getDatabaseName below runs before commit, so it returns the name being replaced. From a
		// fresh install, setDatabaseName(c, "library5") stores DATABASE_NAME "library5" and
		// DATABASE_OLD_FILES ";_;library". A later call with "library6" appends ";_;library5".
		String old = prefs(c).getString("DATABASE_OLD_FILES", "");
		prefs(c).edit().putString("DATABASE_NAME", name)
				.putString("DATABASE_OLD_FILES", old + ";_;" + getDatabaseName(c)).commit();
	}

	/**
	 * The server command a push message left, as "command" and "text".
	 */
	public static String getPushValue(Context c, String key) {
		// Keys are "PUSH_" plus "command" or "text", as setPushCommand writes them.
		return prefs(c).getString("PUSH_" + key, null);
	}

	public static void setPushCommand(Context c, String command, String text) {
		// Putting null removes a key, so setPushCommand(c, null, null) clears both, and
		// getPushValue returns null again.
		prefs(c).edit().putString("PUSH_command", command).putString("PUSH_text", text).commit();
	}
}
