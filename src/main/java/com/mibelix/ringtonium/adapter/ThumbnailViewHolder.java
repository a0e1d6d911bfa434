package com.mibelix.ringtonium.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A holder for the views of a thumbnail row: two text views, an image view and a loading indicator.
 */
final class ThumbnailViewHolder {
   /**
    * Filled by ThumbnailListAdapter.getView right after inflation and reused on every rebind of
    * the row.
    */
   public TextView titleView;
   public TextView durationView;
   public ImageView thumbnailView;
   public ProgressBar progressView;
   final ThumbnailListAdapter adapter;

   // A holder cannot be created without parent adapter.
   ThumbnailViewHolder(ThumbnailListAdapter adapter) {
      this.adapter= adapter;
   }
}
