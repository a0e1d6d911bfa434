package com.mibelix.ringtonium.view;

import android.content.Context;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.mibelix.ringtonium.adapter.BitmapCacheAdapter;

/**
 * A Gallery that turns the covers beside the centre one away around the Y axis. The image size
 * set here is handed to a BitmapCacheAdapter when it is set.
 */
public final class CoverFlow extends Gallery {

	private static final float MAX_ANGLE = 60f;

	private final Camera camera = new Camera();
	private float imageWidth;
	private float imageHeight;

	public CoverFlow(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		}


	public final void setImageWidth(final float width) {
		imageWidth = width;
		}


	public final void setImageHeight(final float height) {
		imageHeight = height;
		}


	@Override
	public void setAdapter(final SpinnerAdapter adapter) {
		if (adapter instanceof BitmapCacheAdapter) {
			((BitmapCacheAdapter) adapter).setItemWidth(imageWidth);
			((BitmapCacheAdapter) adapter).setItemHeight(imageHeight);
			}
		super.setAdapter(adapter);
		}


	@Override
	protected boolean getChildStaticTransformation(final View child, final Transformation t) {
		// A cover one width away from the centre is turned by MAX_ANGLE, nearer ones by less.
		final int width = Math.max(1, child.getWidth());
		final float shift = (child.getLeft() + width / 2f - getWidth() / 2f) / width;
		final float angle = -MAX_ANGLE * Math.max(-1f, Math.min(1f, shift));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		camera.save();
		camera.rotateY(angle);
		camera.getMatrix(t.getMatrix());
		camera.restore();
		t.getMatrix().preTranslate(-width / 2f, -child.getHeight() / 2f);
		t.getMatrix().postTranslate(width / 2f, child.getHeight() / 2f);
		return true;
		}
}
