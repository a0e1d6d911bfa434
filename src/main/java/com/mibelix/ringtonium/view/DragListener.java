package com.mibelix.ringtonium.view;

/**
 * Receives the touches on a WaveformView (x in view pixels, fling velocity in pixels per second)
 * and the end of each draw.
 */
public interface DragListener {
	void onDragStart(float x);

	void onDragMove(float x);

	void onFling(float velocity);

	void onDragRelease();

	void onTapWaveform();

	void onLayoutChanged();
}
