/*
 * Keeps the views of one ringtone list row, looked up once when the row is inflated and stored as
 * its tag, so recycled rows skip repeated lookups.
 */
package com.mibelix.ringtonium.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

final class RingtoneViewHolder {
   public TextView titleView;
   public TextView durationView;
   public ToggleButton toggleButton;
   public ImageView thumbnailView;
   public ProgressBar progressView;
   final RingtoneListAdapter adapter;

   RingtoneViewHolder(RingtoneListAdapter adapter) {
      this.adapter= adapter;
   }
}
