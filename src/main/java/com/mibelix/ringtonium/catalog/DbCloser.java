/*
 * Closes a cursor or a database if one is given; null is skipped, so callers may pass whatever
 * they opened.
 */
package com.mibelix.ringtonium.catalog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Closes what the catalog queries opened.
 */
final class DbCloser {

	static void close(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	static void close(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}
}
