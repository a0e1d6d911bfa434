package com.mibelix.ringtonium.view;

import android.view.View;

/**
 * Told where an ImageViewSizeListen draws its image, in its parent's coordinates.
 */
public interface OnSizeChangedListener {
	void onSizeChanged(View v, int left, int top, int width, int height);
}
