/*
 * Lets the user pick an MP3 track from a filterable list and returns its file path, title, artist
 * and duration to the caller. Typing in the filter box calls startQuery. That call either launches
 * a QueryMediaTask or, when one is already running, leaves the text in filter for the task to run
 * when it finishes. Tapping a row reads the adapter's cursor and finishes with RESULT_OK.
 */
package com.mibelix.ringtonium.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mibelix.ringtonium.R;

public class SelectTrackActivity extends Activity implements TextWatcher, OnItemClickListener {

  /**
   * Column order is relied on by index elsewhere: 1 title, 2 artist, 3 duration, 4 file path.
   */
  static final String[] projection = new String[] {
    Audio.Media._ID,
    Audio.Media.TITLE,
    Audio.Media.ARTIST,
    Audio.Media.DURATION,
    Audio.Media.DATA
  };
  
  TrackAdapter adapter = null;
  
  Cursor cursor = null;
  
  /**
   * Non-null exactly while a query task is in flight; QueryMediaTask sets it back to null when
   * done.
   */
  QueryMediaTask queryTask = null;
  
  ProgressBar progressBar;
  
  /**
   * Holds only a filter waiting for the running query; startQuery clears it when it launches a
   * task.
   */
  String filter = null;
  
  ListView listView;
  
  final void startQuery(final String filter) {
    // While a query is running the filter is kept and applied once it finishes.
    this.filter = filter;
    if (queryTask == null) {
      queryTask = new QueryMediaTask(this, this.filter);
      // Example: typing "a" then "ab" quickly starts a query for "a" and parks "ab"; when that
      // query ends, startQuery("ab") runs and clears the field again.
      this.filter = null;
      queryTask.execute();
    }
  }
  
  @Override
  public void afterTextChanged(Editable s) {
    startQuery(s.toString());
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.select_track);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    final EditText textEdit = (EditText) findViewById(R.id.filter_text);
    textEdit.addTextChangedListener(this);
    listView = (ListView) findViewById(R.id.list_view);
    listView.setOnItemClickListener(this);
    // Restores a filter that was still waiting when state was saved; it stays null otherwise.
    if (bundle != null) {
      filter = bundle.getString("NEW_FILTER");
    }
    // A null filter queries all MP3 tracks.
    startQuery(filter);
  }

  @Override
  public void onDestroy() {
    if (queryTask != null) {
      // Cancelling stops onPostExecute from running, so a late result never touches the destroyed
      // activity.
      queryTask.cancel(false);
    }
    super.onDestroy();
  }
  
  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    if (adapter != null) {
      final Cursor cursor = (Cursor) adapter.getCursor();
      // The list position maps directly to the cursor row because the adapter shows every row in
      // order.
      cursor.moveToPosition(position);
      
      String title = cursor.getString(1);
      // "<unknown>" from the media store is replaced by a localized label, matching what
      // TrackAdapter displays.
      title = title.equalsIgnoreCase("<unknown>") ? getString(R.string.unknown_title) : title;
      
      String artist = cursor.getString(2);
      artist = artist.equalsIgnoreCase("<unknown>") ? getString(R.string.unknown_artist) : artist;
      
      final long duration = cursor.getLong(3);
      
      final String file = cursor.getString(4);
      
      final Intent data = new Intent();
      data.putExtra("MEDIA_FILE", file);
      data.putExtra("MEDIA_TITLE", title);
      data.putExtra("MEDIA_DESCRIPTION", artist);
      data.putExtra("MEDIA_DURATION", duration);
      setResult(Activity.RESULT_OK, data);
      finish();
    }
  }
  
  @Override
  protected void onSaveInstanceState(final Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // Saves only the pending filter field, which is null unless a filter was waiting for a running
    // query.
    bundle.putString("NEW_FILTER", filter);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
  
}
