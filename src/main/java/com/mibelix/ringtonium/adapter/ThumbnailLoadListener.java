/*
 * Follows one thumbnail load for a list row and shows or hides that row's progress bar as the
 * image loader reports each stage.
 */
package com.mibelix.ringtonium.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * A load listener for thumbnails.
 */
final class ThumbnailLoadListener implements ImageLoadingListener {
   final ThumbnailListAdapter adapter;
   /**
    * Holds the row's view holder, captured when displayImage was called; a recycled row keeps the
    * same holder, so a later load for that row drives the same progress bar.
    */
   private final ThumbnailViewHolder holder;

   ThumbnailLoadListener(ThumbnailListAdapter adapter, ThumbnailViewHolder holder) {
      this.adapter= adapter;
      this.holder= holder;
   }

   @Override
   public final void onLoadingStarted(String imageUri, View view) {
      // Shows the row's progress bar; the other three all hide it again.
      holder.progressView.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      // GONE rather than INVISIBLE, so the bar takes no space in the row layout once loading ends.
      holder.progressView.setVisibility(View.GONE);
   }

   @Override
   public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      holder.progressView.setVisibility(View.GONE);
   }

   @Override
   public final void onLoadingCancelled(String imageUri, View view) {
      holder.progressView.setVisibility(View.GONE);
   }
}
