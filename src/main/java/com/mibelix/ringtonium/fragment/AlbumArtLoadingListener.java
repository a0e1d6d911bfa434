package com.mibelix.ringtonium.fragment;

import android.view.View;
import android.widget.ProgressBar;

/**
 * a() shows the cover progress bar. Each of b(), c() and d() hides it.
 */
final class AlbumArtLoadingListener implements com.a.a.b.a.d {

	private final ProgressBar progressBar;
	final AlbumFragment owner;

	AlbumArtLoadingListener(AlbumFragment owner, ProgressBar progressBar2) {
		this.owner = owner;
		progressBar = progressBar2;
	}

	@Override
	public final void a() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void b() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void c() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void d() {
		progressBar.setVisibility(View.GONE);
	}
}
