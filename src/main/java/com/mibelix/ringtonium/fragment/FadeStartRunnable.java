/*
 * Posted when the markers' fade-out starts; re-lays the editor markers and hides the selection
 * through refreshMarkers.
 */
package com.mibelix.ringtonium.fragment;

final class FadeStartRunnable implements Runnable {
	
	final FadeAnimationListener listener;

	FadeStartRunnable( final FadeAnimationListener listener ) {
		this.listener = listener;
		}
	
	
	@Override
	public final void run(){
		listener.fragment.refreshMarkers();
		}
}
