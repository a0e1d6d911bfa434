package com.mibelix.ringtonium.view;

/**
 * Told by LayoutWithListener after each layout, when its children have their sizes.
 */
public interface WaveformListener {
	void onZoomRequested();
}
