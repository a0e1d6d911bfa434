/*
 * Reads albums, categories and tones from an SQLite file named in AppPrefs and copies each row
 * into Album, Category or Track objects. getInstance keeps one shared helper and rebuilds it when
 * that name changes, deleting files listed in the DATABASE_OLD_FILES preference. onCreate and
 * onUpgrade do nothing, so the file must already hold its tables. Each query opens the readable
 * database, copies every row, and hands cursor and database to DbCloser.close.
 */
package com.mibelix.ringtonium.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.utils.DurationFormatter;

import java.util.ArrayList;

public final class CatalogDatabase extends SQLiteOpenHelper {
	/**
	 * A rebuild happens when no helper exists or the AppPrefs name differs, ignoring case; for
	 * example, a helper built for a.db with prefs now at b.db is replaced. Old-file cleanup runs
	 * only on a rebuild.
	 */
	public static synchronized CatalogDatabase getInstance(Context c) {
		if (instance == null
				|| !instance.databaseName.equalsIgnoreCase(AppPrefs
						.getDatabaseName(c))) {
			instance = new CatalogDatabase(c);

			// Remove database files left over from earlier catalog versions
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(c);
			String databases = prefs.getString("DATABASE_OLD_FILES", "");
			// Names are joined by ';_;', so 'a.db;_;b.db' gives two names; the default empty
			// string gives one empty name, which the loop skips.
			String[] da = databases.split(";_;");

			ArrayList<String> datas = new ArrayList<String>();
			for (String d : da) {
				if (!d.equalsIgnoreCase("")) {
					datas.add(d);
				}
			}

			for (String d : datas) {
				// This is the same databases folder under dataDir that the constructor and
				// databaseExists use.
				DurationFormatter.deleteFile(c.getApplicationInfo().dataDir
						+ "/databases/" + d);
			}

			// Clearing the list keeps later rebuilds from deleting the same names again.
			PreferenceManager.getDefaultSharedPreferences(c).edit()
					.remove("DATABASE_OLD_FILES").commit();
		}
		return instance;
	}

	/**
	 * db stays null only when openDatabase throws, so any successful read-only open returns true
	 * even after the close.
	 */
	public static boolean databaseExists(Context c) {
		SQLiteDatabase db = null;
		final int openFlags = SQLiteDatabase.OPEN_READONLY
				| SQLiteDatabase.NO_LOCALIZED_COLLATORS;

		try {
			db = SQLiteDatabase.openDatabase(
					c.getApplicationInfo().dataDir + "/databases/"
							+ AppPrefs.getDatabaseName(c), null,
					openFlags);

			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return db != null;
	}

	/**
	 * Written only inside the synchronized getInstance.
	 */
	private static CatalogDatabase instance = null;

	/**
	 * Passes the full path as the helper's name, so the file lives at dataDir/databases/<name>,
	 * and passes version 1.
	 */
	private CatalogDatabase(Context context) {
		super(
				context,
				context.getApplicationInfo().dataDir
						+ "/databases/"
						+ AppPrefs
								.getDatabaseName(context), null, 1);
		this.databaseName = AppPrefs.getDatabaseName(context);

	}

	/**
	 * Field initializers run before the constructor body, so the constructor's assignment replaces
	 * this default; getInstance compares against the replaced value.
	 */
	private String databaseName = "";

	/**
	 * Creates no tables, so every table queried below must already exist in the file.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

	}

	public final ArrayList<Track> getFeaturedTracks() {
		ArrayList<Track> tracks = new ArrayList<Track>();
		SQLiteDatabase db = this.getReadableDatabase();

		// Only tones with ZRANK 0 are returned; an empty result skips the loop and returns an
		// empty list.
		Cursor cursor = db.rawQuery("SELECT * FROM ZLIBTONE WHERE ZRANK = 0",
				new String[] {});

		if (cursor.moveToFirst()) {
			do {
				Track track = new Track();
				track.setState(PlaybackState.PAUSED);
				track.setAuthor(cursor.getString(cursor
						.getColumnIndex("ZAUTHOR")));
				track.setUrl(cursor.getString(cursor.getColumnIndex("ZURL")));
				track.setTitle(cursor.getString(cursor.getColumnIndex("ZTITLE")));
				track.setLength(cursor.getFloat(cursor
						.getColumnIndex("ZLENGTH")));
				tracks.add(track);
			} while (cursor.moveToNext());
		}
		DbCloser.close(cursor);
		DbCloser.close(db);
		return tracks;
	}

	public final ArrayList<Album> getAlbums(int rank) {
		ArrayList<Album> albums = new ArrayList<Album>();
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = null;

		// Integer.MAX_VALUE means every album, ordered by ZRANK. Any other value is matched
		// against Z_PK, not ZRANK, so getAlbums(3) returns the album whose Z_PK is 3.
		if (rank == Integer.MAX_VALUE) {
			cursor = db.query("ZLIBALBUM", null, null, null, null, null,
					"ZRANK");
		} else {
			cursor = db
					.query("ZLIBALBUM", null, "Z_PK = ?",
							new String[] { Integer.toString(rank) }, null,
							null, null);
		}

		if (cursor.moveToFirst()) {
			do {
				Album a = new Album();

				a.setAuthor(cursor.getString(cursor.getColumnIndex("ZAUTHOR")));
				a.setName(cursor.getString(cursor.getColumnIndex("ZNAME")));
				a.setRank(cursor.getInt(cursor.getColumnIndex("ZRANK")));
				a.setPk(cursor.getInt(cursor.getColumnIndex("Z_PK")));
				a.setBanner(cursor.getString(cursor.getColumnIndex("ZBANNER")));
				a.setCoverSmall(cursor.getString(cursor
						.getColumnIndex("ZCOVER_SMALL")));

				a.setCoverBig(cursor.getString(cursor
						.getColumnIndex("ZCOVER_BIG")));

				a.setReleased(cursor.getString(cursor
						.getColumnIndex("ZRELEASED")));

				albums.add(a);
			} while (cursor.moveToNext());
		}

		DbCloser.close(cursor);
		DbCloser.close(db);
		return albums;
	}

	public final ArrayList<Track> getTracksByAlbum(int albumPk) {
		ArrayList<Track> tracks = new ArrayList<Track>();
		SQLiteDatabase db = this.getReadableDatabase();

		// Walks from the album through Z_1TRACKS link rows to ZLIBTRACK rows, with albumPk bound
		// as a parameter.
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM ZLIBALBUM a JOIN Z_1TRACKS b ON a.Z_PK = b.Z_1ALBUMS JOIN ZLIBTRACK c ON  b.Z_4TRACKS = c.Z_PK WHERE a.Z_PK = ?",
						new String[] { String.valueOf(albumPk) });

		if (cursor.moveToFirst()) {
			do {
				Track track = new Track();
				track.setState(PlaybackState.PAUSED);
				track.setAuthor(cursor.getString(cursor
						.getColumnIndex("ZAUTHOR")));
				track.setUrl(cursor.getString(cursor.getColumnIndex("ZURL")));
				track.setTitle(cursor.getString(cursor.getColumnIndex("ZTITLE")));
				track.setLength(cursor.getFloat(cursor
						.getColumnIndex("ZLENGTH")));
				tracks.add(track);
			} while (cursor.moveToNext());
		}

		DbCloser.close(cursor);
		DbCloser.close(db);
		return tracks;
	}

	public final ArrayList<Track> getTracksByCategory(int categoryPk) {
		ArrayList<Track> tracks = new ArrayList<Track>();
		SQLiteDatabase db = this.getReadableDatabase();

		// Z_2CATEGORIES links category keys in Z_3CATEGORIES to ZLIBTONE rows through Z_2TONES.
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM Z_2CATEGORIES a JOIN ZLIBTONE b ON a.Z_2TONES = b.Z_PK WHERE Z_3CATEGORIES = ?",
						new String[] { Integer.toString(categoryPk) });

		if (cursor.moveToFirst()) {
			do {
				Track track = new Track();
				track.setState(PlaybackState.PAUSED);
				track.setAuthor(cursor.getString(cursor
						.getColumnIndex("ZAUTHOR")));

				track.setUrl(cursor.getString(cursor.getColumnIndex("ZURL")));
				track.setTitle(cursor.getString(cursor.getColumnIndex("ZTITLE")));
				track.setLength(cursor.getFloat(cursor
						.getColumnIndex("ZLENGTH")));
				tracks.add(track);
			} while (cursor.moveToNext());
		}

		DbCloser.close(cursor);
		DbCloser.close(db);
		return tracks;
	}

	public final ArrayList<Category> getCategories(int rank) {
		ArrayList<Category> categories = new ArrayList<Category>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Rank 0 selects every ranked category
		String query = "SELECT * FROM ZLIBTONECATEGORY WHERE ZRANK";
		if (rank == 0) {
			query += " <> 0";
		} else {
			// The int is written into the SQL text, so rank 5 gives WHERE ZRANK = 5.
			query += " = " + Integer.toString(rank);
		}

		Cursor cursor = db.rawQuery(query, new String[] {});

		if (cursor.moveToFirst()) {
			do {
				Category c = new Category();
				c.setPk(cursor.getInt(cursor.getColumnIndex("Z_PK")));
				c.setName(cursor.getString(cursor.getColumnIndex("ZNAME")));
				c.setRank(cursor.getInt(cursor.getColumnIndex("ZRANK")));

				categories.add(c);
			} while (cursor.moveToNext());
		}
		DbCloser.close(cursor);
		DbCloser.close(db);
		return categories;
	}
}
