/*
 * Binds media-store track rows to the track_list_item layout, showing title, artist and formatted
 * duration. newView inflates a row and caches its three TextViews in a TrackViewHolder stored as
 * the view tag. bindView reads columns 1–3 of SelectTrackActivity.projection for each recycled
 * row.
 */
package com.mibelix.ringtonium.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.utils.DurationFormatter;

final class TrackAdapter extends ResourceCursorAdapter {
  
  final SelectTrackActivity activity;
  
  public TrackAdapter(final SelectTrackActivity activity, final Context context, final Cursor cursor) {
    super(context, R.layout.track_list_item, cursor);
    this.activity = activity;
  }

  @Override
  public final void bindView(final View view, final Context context, final Cursor cursor) {
    final TrackViewHolder holder = (TrackViewHolder) view.getTag();
    String title = cursor.getString(1);
    // The comparison ignores case, so "<UNKNOWN>" is also replaced by the localized unknown_title
    // string.
    title = title.equalsIgnoreCase("<unknown>") ? activity.getString(R.string.unknown_title) : title;
    holder.title.setText(title);
    String artist = cursor.getString(2);
    // Same replacement for artists, using unknown_artist.
    artist = artist.equalsIgnoreCase("<unknown>") ? activity.getString(R.string.unknown_artist) : artist;
    holder.artist.setText(artist);
    final long duration = cursor.getLong(3);
    // Column 3 is the duration read as a long from the media store.
    holder.duration.setText(DurationFormatter.formatDuration(duration));
  }

  @Override
  public final View newView(final Context factory, final Cursor cursor, final ViewGroup root) {
    final View view = super.newView(factory, cursor, root);
    final TrackViewHolder holder = new TrackViewHolder(this);
    view.setTag(holder);
    // text1 and text2 are platform ids, so track_list_item must use them for title and artist.
    holder.title = (TextView) view.findViewById(android.R.id.text1);
    holder.artist = (TextView) view.findViewById(android.R.id.text2);
    holder.duration = (TextView) view.findViewById(R.id.duration);
    return view;
  }
  
}
