package com.mibelix.ringtonium.activity;

import android.widget.TextView;

/**
 * Caches a track row's three TextViews so TrackAdapter.bindView avoids repeated lookups.
 */
final class TrackViewHolder {
  
  final TrackAdapter adapter;
  
  public TextView title;
  
  public TextView artist;
  
  public TextView duration;

  TrackViewHolder(final TrackAdapter adapter) {
    this.adapter = adapter;
  }
  
}
