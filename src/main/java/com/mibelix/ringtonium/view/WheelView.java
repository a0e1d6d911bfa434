package com.mibelix.ringtonium.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A jog dial: a finger turning around its centre turns the dial and each move of at least one
 * degree is reported to the TouchListener with the new and the previous angle.
 */
public final class WheelView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TouchListener listener;
	private float angle;
	private float rotation;

	public WheelView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFB0B0B0);
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}


	public final void setListener(final TouchListener listener) {
		this.listener = listener;
		}


	/**
	 * The touch angle around the centre in degrees 0..360, counter-clockwise from the right.
	 */
	private float angleOf(final MotionEvent e) {
		final double a = Math.toDegrees(Math.atan2(getHeight() / 2f - e.getY(), e.getX() - getWidth() / 2f));
		return (float) (a < 0 ? a + 360 : a);
		}


	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		if (!isEnabled())
			return false;
		final float a = angleOf(e);
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			angle = a;
		else if (e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(a - angle) >= 1) {
			// The step across 0/360 is taken the short way round.
			float delta = a - angle;
			rotation += delta > 180 ? delta - 360 : (delta < -180 ? delta + 360 : delta);
			if (listener != null)
				listener.onFlingMarkers(a, angle);
			angle = a;
			invalidate();
			}
		return true;
		}


	@Override
	protected void onDraw(final Canvas canvas) {
		// A ring with a grip dot that turns with the finger.
		final float cx = getWidth() / 2f, cy = getHeight() / 2f;
		final float r = Math.min(cx, cy) - paint.getStrokeWidth();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.FILL);
		final double a = Math.toRadians(rotation);
		canvas.drawCircle(cx + (float) Math.cos(a) * r * 0.7f, cy - (float) Math.sin(a) * r * 0.7f, r * 0.12f, paint);
		}
}
