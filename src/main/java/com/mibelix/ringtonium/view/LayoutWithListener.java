package com.mibelix.ringtonium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * The editor's top layout: holds the markers and tells its WaveformListener after each layout.
 */
public final class LayoutWithListener extends AbsoluteLayout {

	private WaveformListener listener;

	public LayoutWithListener(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		}


	public final void setListener(final WaveformListener listener) {
		this.listener = listener;
		}


	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		if (listener != null)
			listener.onZoomRequested();
		}
}
