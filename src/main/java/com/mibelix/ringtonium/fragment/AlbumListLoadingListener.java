/*
 * Links an album row's image download to that row's progress bar, so the bar shows only while the
 * image loader is working on that image. It behaves like AlbumArtLoadingListener but is created by
 * RingtoneListFragment. Because the bar is fixed at construction, each row needs its own instance.
 */
package com.mibelix.ringtonium.fragment;

import android.view.View;
import android.widget.ProgressBar;

/**
 * onLoadingStarted shows the row progress bar. Each of the other three hides it.
 */
final class AlbumListLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	/**
	 * The only state the callbacks touch; the stored owner is not read by any callback.
	 */
	private final ProgressBar progressBar;
	final RingtoneListFragment owner;

	AlbumListLoadingListener(RingtoneListFragment owner, ProgressBar progressBar2) {
		this.owner = owner;
		progressBar = progressBar2;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		progressBar.setVisibility(View.GONE);
	}
}
