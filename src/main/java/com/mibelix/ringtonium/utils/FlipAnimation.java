package com.mibelix.ringtonium.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One half of a card flip: turns the view around the Y axis through (centerX, centerY) from one
 * angle to another, moving it away during the first half and back during the second.
 */
public final class FlipAnimation extends Animation {

	private static final float DEPTH = 300f;

	private final Camera camera = new Camera();
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final boolean firstHalf;

	public FlipAnimation(final float fromDegrees, final float toDegrees, final float centerX, final float centerY, final boolean firstHalf) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.firstHalf = firstHalf;
		}


	@Override
	protected void applyTransformation(final float time, final Transformation t) {
		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, DEPTH * (firstHalf ? time : 1 - time));
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * time);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		}
}
