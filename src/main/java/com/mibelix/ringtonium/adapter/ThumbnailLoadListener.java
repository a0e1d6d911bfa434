package com.mibelix.ringtonium.adapter;

import android.view.View;

import com.a.a.b.a.d;

/**
 * A load listener for thumbnails.
 */
final class ThumbnailLoadListener implements d {
   /**
    * A new listener is made for every bind and is tied to that row's holder.
    */
   final ThumbnailListAdapter adapter;
   private final ThumbnailViewHolder holder;

   ThumbnailLoadListener(ThumbnailListAdapter adapter, ThumbnailViewHolder holder) {
      this.adapter= adapter;
      this.holder= holder;
   }

   @Override
   public final void a() {
      // Shows the row's progress bar; b, c and d all hide it again.
      holder.progressView.setVisibility(View.VISIBLE);
   }

   @Override
   public final void b() {
      holder.progressView.setVisibility(View.GONE);
   }

   @Override
   public final void c() {
      holder.progressView.setVisibility(View.GONE);
   }

   @Override
   public final void d() {
      holder.progressView.setVisibility(View.GONE);
   }
}
