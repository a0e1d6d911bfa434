package com.mibelix.ringtonium.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mibelix.ringtonium.soundfile.CheapMP3;

/**
 * Draws the per-frame gains of a CheapMP3, the selection and the playback line. Positions are
 * waveform pixels at the current zoom level: level 4 is one pixel per frame and each level
 * doubles it. Pixel p is drawn at view x = p - offset + margin; margin and endMargin are the
 * marker insets at both ends. -1 as a selection or playback position draws none.
 */
public final class WaveformView extends View {

	private static final int MAX_ZOOM = 6;

	private final Paint wavePaint = new Paint();
	private final Paint selectedPaint = new Paint();
	private final Paint playbackPaint = new Paint();
	private final GestureDetector gestures;
	private DragListener listener;

	private int[] gains;
	private int numFrames;
	private int maxGain;
	private int sampleRate;
	private int samplesPerFrame;

	private int zoomLevel;
	private int offset;
	private int margin;
	private int endMargin;
	private int selectionStart = -1;
	private int selectionEnd = -1;
	private int playback = -1;

	public WaveformView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		wavePaint.setColor(0xFF808080);
		selectedPaint.setColor(0xFF3FA9F5);
		playbackPaint.setColor(0xFF000000);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float vx, final float vy) {
				listener.onFling(vx);
				return true;
				}

			@Override
			public boolean onSingleTapUp(final MotionEvent e) {
				listener.onTapWaveform();
				return true;
				}
			});
		}


	public final void setListener(final DragListener listener) {
		this.listener = listener;
		}


	/**
	 * Takes the gains and starts at the widest zoom level that fits the screen width.
	 */
	public final void setSoundFile(final CheapMP3 soundFile) {
		gains = soundFile.getFrameGains();
		numFrames = soundFile.getNumFrames();
		sampleRate = soundFile.getSampleRate();
		samplesPerFrame = soundFile.getSamplesPerFrame();
		maxGain = 1;
		for (int i = 0; i < numFrames; i++)
			maxGain = Math.max(maxGain, gains[i]);
		zoomLevel = MAX_ZOOM;
		while (zoomLevel > 0 && pixelCount(zoomLevel) > getResources().getDisplayMetrics().widthPixels)
			zoomLevel--;
		offset = 0;
		selectionStart = selectionEnd = playback = -1;
		}


	/**
	 * The width of the playback line in pixels.
	 */
	public final void setDensity(final float density) {
		playbackPaint.setStrokeWidth(density);
		}


	public final boolean isReady() {
		return gains != null;
		}


	private int pixelCount(final int level) {
		return (numFrames << level) >> 4;
		}


	public final int getZoomLevel() {
		return zoomLevel;
		}


	public final void setZoomLevel(final int level) {
		zoomLevel = level;
		}


	public final boolean canZoomIn() {
		return zoomLevel < MAX_ZOOM;
		}


	public final boolean canZoomOut() {
		return zoomLevel > 0;
		}


	public final void zoomIn() {
		if (canZoomIn())
			zoomTo(zoomLevel + 1);
		}


	public final void zoomOut() {
		if (canZoomOut())
			zoomTo(zoomLevel - 1);
		}


	/**
	 * Rescales the selection and the playback line and keeps the pixel at the view centre there.
	 */
	private void zoomTo(final int level) {
		final int half = getMeasuredWidth() / 2;
		final int centre = rescale(offset + half - margin, level);
		selectionStart = rescale(selectionStart, level);
		selectionEnd = rescale(selectionEnd, level);
		playback = rescale(playback, level);
		zoomLevel = level;
		scrollToOffset(centre + margin - half);
		}


	private int rescale(final int pos, final int level) {
		return pos < 0 ? pos : (pos << level) >> zoomLevel;
		}


	/**
	 * The content width: the waveform with both marker insets.
	 */
	public final int maxPos() {
		return margin + pixelCount(zoomLevel) + endMargin;
		}


	/**
	 * The waveform's end pixel.
	 */
	public final int getEndPosition() {
		return pixelCount(zoomLevel);
		}


	/**
	 * Scrolls to the offset, kept within 0..maxPos() minus half the view width.
	 * 
	 * @return true when the offset had to be clamped, i.e. an edge was hit.
	 */
	public final boolean scrollToOffset(final int pos) {
		offset = Math.max(0, Math.min(pos, maxPos() - getMeasuredWidth() / 2));
		return offset != pos;
		}


	public final int getOffset() {
		return offset;
		}


	public final int getMargin() {
		return margin;
		}


	public final int getEndMargin() {
		return endMargin;
		}


	public final void setMarkerInsets(final int start, final int end) {
		margin = start;
		endMargin = end;
		}


	public final void setSelection(final int start, final int end) {
		selectionStart = start;
		selectionEnd = end;
		}


	public final int getSelectionStart() {
		return selectionStart;
		}


	public final int getSelectionEnd() {
		return selectionEnd;
		}


	public final void setPlayback(final int pos) {
		playback = pos;
		}


	public final double pixelsToSeconds(final int pixels) {
		return (((double) pixels * 16) / (1 << zoomLevel)) * samplesPerFrame / sampleRate;
		}


	public final int pixelsToMillisecs(final int pixels) {
		return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
		}


	public final int millisecsToPixels(final int millisecs) {
		return (int) (millisecs * 0.001 * sampleRate / samplesPerFrame * (1 << zoomLevel) / 16 + 0.5);
		}


	public final int secondsToFrames(final double seconds) {
		return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
		}


	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (listener == null || !isEnabled())
			return false;
		gestures.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listener.onDragStart(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			listener.onDragMove(event.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onDragRelease();
			break;
		default:
			break;
		}
		return true;
		}


	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (gains != null) {
			final int width = getMeasuredWidth();
			final int mid = getMeasuredHeight() / 2;
			final int count = pixelCount(zoomLevel);
			for (int x = 0; x < width; x++) {
				final int p = x + offset - margin;
				if (p < 0 || p >= count)
					continue;
				// A pixel shows the loudest of the frames it covers.
				final int first = (p << 4) >> zoomLevel;
				final int last = Math.min(numFrames, Math.max(first + 1, ((p + 1) << 4) >> zoomLevel));
				int gain = 0;
				for (int i = first; i < last; i++)
					gain = Math.max(gain, gains[i]);
				final int h = gain * mid / maxGain;
				canvas.drawLine(x, mid - h, x, mid + h + 1, (p >= selectionStart && p < selectionEnd) ? selectedPaint : wavePaint);
				}
			if (playback >= 0) {
				final int x = playback - offset + margin;
				canvas.drawLine(x, 0, x, getMeasuredHeight(), playbackPaint);
				}
			}
		if (listener != null)
			listener.onLayoutChanged();
		}
}
