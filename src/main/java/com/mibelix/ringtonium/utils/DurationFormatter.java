package com.mibelix.ringtonium.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats times and dates for the screens, and small file and keyboard helpers.
 */
public final class DurationFormatter {

	/**
	 * A catalog release date, "yyyy-MM-dd", in the user's long date format; other text as it is.
	 */
	public static String format(String released) {
		try {
			return DateFormat.getDateInstance(DateFormat.LONG)
					.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(released));
		} catch (ParseException e) {
			return released;
		}
	}

	/**
	 * A length in milliseconds as "m:ss".
	 */
	public static String format(long ms) {
		return formatDuration(ms);
	}

	public static String formatDuration(long ms) {
		long seconds = Math.abs(ms) / 1000;
		return String.format(Locale.US, "%s%d:%02d", ms < 0 ? "-" : "", seconds / 60, seconds % 60);
	}

	/**
	 * A position in milliseconds as "m:ss.t", to a tenth of a second.
	 */
	public static String formatTime(long ms) {
		return String.format(Locale.US, "%s.%d", formatDuration(ms), Math.abs(ms) % 1000 / 100);
	}

	public static String readAssetText(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static boolean isValidEmail(CharSequence email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void showKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * A free path for the title in the folder of the sound type: 0 music, 1 ringtones, 2 alarms,
	 * 3 notifications. The folder is made when missing.
	 */
	public static String makeFilePath(String title, String ext, int type) {
		String[] folders = { Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_RINGTONES,
				Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS };
		File dir = Environment.getExternalStoragePublicDirectory(folders[type]);
		dir.mkdirs();
		File file = new File(dir, title + ext);
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, title + "_" + i + ext);
		}
		return file.getPath();
	}
}
