/*
 * Posted 100 ms after a layout pass during playback; refreshes the playback cursor, scroll and
 * markers through refreshMarkers.
 */
package com.mibelix.ringtonium.fragment;

final class UpdateMarkersRunnable implements Runnable {
	
	final EditorFragment fragment;
	
	UpdateMarkersRunnable( final EditorFragment fragment ) {
		this.fragment = fragment;
		}
	
	
	@Override
	public final void run() {
		fragment.refreshMarkers();
		}

}
