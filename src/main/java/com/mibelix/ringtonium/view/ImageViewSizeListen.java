package com.mibelix.ringtonium.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports, after each layout, the rectangle its image is drawn in.
 */
public final class ImageViewSizeListen extends ImageView {

	private OnSizeChangedListener listener;

	public ImageViewSizeListen(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		}


	public final void setOnSizeChangedListener(final OnSizeChangedListener listener) {
		this.listener = listener;
		}


	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		final Drawable image = getDrawable();
		if (listener != null && image != null) {
			// The drawable's bounds mapped by the image matrix give the drawn rectangle.
			final RectF rect = new RectF(image.getBounds());
			getImageMatrix().mapRect(rect);
			listener.onSizeChanged(this, l + getPaddingLeft() + Math.round(rect.left), t + getPaddingTop() + Math.round(rect.top),
					Math.round(rect.width()), Math.round(rect.height()));
			}
		}
}
