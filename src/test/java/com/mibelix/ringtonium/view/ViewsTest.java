/*
 * Exercises the custom views without a window. size() stands in for a parent's measure and layout
 * pass. The tests cover WaveformView's unit conversions and scroll clamping at two zoom levels,
 * WheelView's reported turns, and the image rectangle that ImageViewSizeListen reports. A last
 * test inflates every layout in R.layout.
 */
package com.mibelix.ringtonium.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.soundfile.CheapMP3;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Measures with EXACTLY specs and then lays the view out at the given position, so
	 * size-dependent callbacks run as they would under a real parent.
	 */
	private static void size(View view, int left, int top, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(left, top, left + width, top + height);
	}

	@Test
	public void waveformConvertsUnitsAtEachZoomAndClampsScrolling() throws Exception {
		CheapMP3 mp3 = new CheapMP3();
		mp3.readFile(new File("stubs/server/files/tone_a.mp3"), null);
		WaveformView view = new WaveformView(activity, null);
		size(view, 0, 0, 200, 100);
		view.setSoundFile(mp3);
		// Insets of 10 px on the left and 20 px on the right; the maximum-offset check below
		// depends on them.
		view.setMarkerInsets(10, 20);
		// The same checks run at the starting zoom and again after one zoomOut.
		for (int zoom = 0; zoom < 2; zoom++) {
			int end = view.getEndPosition();
			// Converting the end pixel to seconds and back to frames must give exactly the frame
			// count.
			assertEquals(mp3.getNumFrames(), view.secondsToFrames(view.pixelsToSeconds(end)));
			assertEquals(3000, view.pixelsToMillisecs(end), 100);
			assertEquals(end, view.millisecsToPixels(view.pixelsToMillisecs(end)), 1);
			// tone_a lasts about 3000 ms, so one second spans a third of the end position; for
			// example, an end of 600 px puts 1000 ms at 200 px.
			assertEquals(end / 3, view.millisecsToPixels(1000), 1);
			assertFalse(view.scrollToOffset(5));
			assertTrue(view.scrollToOffset(-7));
			assertEquals(0, view.getOffset());
			assertTrue(view.scrollToOffset(view.maxPos()));
			// With an end of 500 px, the largest offset is 10 + 500 + 20 − 100 = 430.
			assertEquals(10 + end + 20 - 100, view.getOffset());
			view.zoomOut();
			// Zooming out once halves the end position, within 1 px.
			assertEquals(end / 2, view.getEndPosition(), 1);
		}
	}

	/**
	 * Builds a touch at the given angle on a circle of radius 80 around (100, 100), the centre of
	 * the 200×200 wheel. y is subtracted because screen y grows downward, so 0° is at (180, 100)
	 * and 90° at (100, 20).
	 */
	private static MotionEvent touch(int action, double degrees) {
		double a = Math.toRadians(degrees);
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
				(float) (100 + 80 * Math.cos(a)), (float) (100 - 80 * Math.sin(a)), 0);
	}

	@Test
	public void wheelReportsTurnsWithTheirDirection() {
		final List<Float> turns = new ArrayList<Float>();
		WheelView wheel = new WheelView(activity, null);
		size(wheel, 0, 0, 200, 200);
		wheel.setListener(new TouchListener() {
			public void onFlingMarkers(float angle, float previousAngle) {
				turns.add(angle - previousAngle);
			}
		});
		// Down at 10°, then moves to 30°, 30.5° and 15°. Only two turns are expected: +20, and
		// about −15 for the final move; the 0.5° step produces no turn of its own.
		wheel.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		wheel.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30));
		wheel.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30.5));
		wheel.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15));
		wheel.onTouchEvent(touch(MotionEvent.ACTION_UP, 15));
		assertEquals(2, turns.size());
		assertEquals(20, turns.get(0), 0.5);
		assertEquals(-15, turns.get(1), 0.5);
	}

	@Test
	public void imageViewReportsTheDrawnImageRectangle() {
		final int[] rect = new int[4];
		ImageViewSizeListen view = new ImageViewSizeListen(activity, null);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
		view.setPadding(4, 4, 4, 4);
		view.setOnSizeChangedListener(new OnSizeChangedListener() {
			public void onSizeChanged(View v, int left, int top, int width, int height) {
				rect[0] = left; rect[1] = top; rect[2] = width; rect[3] = height;
			}
		});
		// The 208×208 view with 4 px padding has 200×200 of content. FIT_CENTER scales the 100×50
		// bitmap by 2 to 200×100, which leaves 50 px above it. Left is 10 + 4 = 14 and top is 20 +
		// 4 + 50 = 74.
		size(view, 10, 20, 208, 208);
		assertArrayEquals(new int[] {14, 74, 200, 100}, rect);
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Each layout is inflated against a FrameLayout parent without being attached, and the
		// field name labels any failure.
		for (Field field : R.layout.class.getFields())
			assertNotNull(field.getName(), inflater.inflate(field.getInt(null), new FrameLayout(activity), false));
	}
}
