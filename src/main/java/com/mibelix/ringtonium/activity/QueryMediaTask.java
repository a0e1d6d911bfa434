/*
 * Looks up MP3 audio in both external and internal media storage, optionally matching a filter
 * against title, artist or album. It runs on a background thread and installs the result in
 * SelectTrackActivity. There it swaps the activity's managed cursor and creates or updates its
 * TrackAdapter. Clearing activity.queryTask and re-running activity.filter at the end keeps one
 * query in flight. The latest filter typed during it still gets applied.
 */
package com.mibelix.ringtonium.activity;

import android.database.Cursor;
import android.database.MergeCursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

final class QueryMediaTask extends AsyncTask {
  
  final SelectTrackActivity activity;
  
  private String filter;
  
  public QueryMediaTask(final SelectTrackActivity activity, final String filter) {
    this.activity = activity;
    this.filter = filter;
  }
  
  private Cursor queryMedia() {
    Cursor cursor = null;
    try {
      final ArrayList<String> selectionArgs = new ArrayList<String>();
      String selection = "(" + Audio.Media.MIME_TYPE + " = ?)";
      // Only rows with MIME type audio/mpeg are listed; this is always the first selection
      // argument.
      selectionArgs.add("audio/mpeg");
      if (filter != null && filter.length() > 0) {
        // For filter "rock" the selection becomes "((mime_type = ?) AND ((title LIKE ?) OR (artist
        // LIKE ?) OR (album LIKE ?)))" with args ["audio/mpeg", "%rock%", "%rock%", "%rock%"].
        selection = String.format("(" + selection + " AND ((%s LIKE ?) OR (%s LIKE ?) OR (%s LIKE ?)))", Audio.Media.TITLE, Audio.Media.ARTIST, Audio.Media.ALBUM);
        // Wrapping in % makes a substring match; % or _ typed by the user act as LIKE wildcards.
        final String filterValue = "%" + filter + "%";
        selectionArgs.add(filterValue);
        selectionArgs.add(filterValue);
        selectionArgs.add(filterValue);
      }
      final String[] args = selectionArgs.toArray(new String[selectionArgs.size()]);
      final Cursor externalCursor = activity.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, SelectTrackActivity.projection, selection, args, Audio.Media.TITLE_KEY);
      final Cursor internalCursor = activity.getContentResolver().query(Audio.Media.INTERNAL_CONTENT_URI, SelectTrackActivity.projection, selection, args, Audio.Media.TITLE_KEY);
      // External rows come first, then internal; each half is sorted by TITLE_KEY, but the merged
      // list is not sorted as a whole.
      cursor = new MergeCursor(new Cursor[] { externalCursor, internalCursor });
    } catch (Exception e) {
      Log.e("QueryMediaTask", e.toString());
    }
    return cursor;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    return queryMedia();
  }
  
  @Override
  protected final void onPostExecute(final Object result) {
    final Cursor cursor = (Cursor) result;
    try {
      activity.progressBar.setVisibility(View.INVISIBLE);
      // The previous cursor is released before the new one is attached, so the activity manages at
      // most one cursor.
      if (activity.cursor != null) {
        activity.stopManagingCursor(activity.cursor);
        activity.cursor.close();
        activity.cursor = null;
      }
      if (cursor != null) {
        activity.startManagingCursor(cursor);
        // The adapter is built on the first successful result; later results only swap its cursor.
        if (activity.adapter == null) {
          activity.adapter = new TrackAdapter(activity, activity, cursor);
          activity.listView.setAdapter(activity.adapter);
        } else {
          activity.adapter.changeCursor(cursor);
        }
        activity.cursor = cursor;
      }
      activity.queryTask = null;
      // run the filter that was requested while this query was running
      if (activity.filter != null) {
        activity.startQuery(activity.filter);
      }
    } catch (Exception e) {
      Log.e("QueryMediaTask", e.toString());
    }
  }
  
  @Override
  protected final void onPreExecute() {
    activity.progressBar.setVisibility(View.VISIBLE);
  }
  
}
