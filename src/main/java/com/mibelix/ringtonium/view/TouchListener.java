package com.mibelix.ringtonium.view;

/**
 * Receives the turns of a WheelView: the new angle and the one before it, in degrees 0..360,
 * counter-clockwise.
 */
public interface TouchListener {
	void onFlingMarkers(float angle, float previousAngle);
}
