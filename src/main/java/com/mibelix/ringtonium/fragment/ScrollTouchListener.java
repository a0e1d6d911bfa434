package com.mibelix.ringtonium.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolls the owner's timeline by the horizontal drag distance, but declines move and up events
 * when playback was active at the press.
 */
final class ScrollTouchListener implements View.OnTouchListener {

	private float lastX;
	final EditorFragment owner;

	private ScrollTouchListener(EditorFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		boolean result = true;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.requestFocus();
			// The flag is fixed at the press: true while playing or scrolling on its own.
			owner.state.dragging = (owner.state.playing || owner.state.autoScrolling) ? true
					: false;
			lastX = e.getX();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (owner.state.dragging) {
				result = false;
				break;
			}
			// lastX is only set on ACTION_DOWN, so the offset is the total distance from the press
			// point.
			owner.moveMarker(v, (int) (e.getX() - lastX));
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	// The byte argument is ignored.
	ScrollTouchListener(EditorFragment fragment, byte marker) {
		this(fragment);
	}
}
