/*
 * Posted after the markers' fade-in ends; re-lays the editor markers and selection through
 * refreshMarkers.
 */
package com.mibelix.ringtonium.fragment;

final class FadeEndRunnable implements Runnable {
		
	final FadeAnimationListener listener;
	
	FadeEndRunnable(final FadeAnimationListener listener) {
		this.listener = listener;
		}
	
	
	@Override
	public final void run() {
		listener.fragment.refreshMarkers();
		}

}
