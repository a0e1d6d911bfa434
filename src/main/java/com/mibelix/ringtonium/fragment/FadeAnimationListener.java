/*
 * Listens to the start marker's fade animation and posts a marker refresh through the marker's
 * queue after a fade-in ends or when a fade-out starts, so the drawn selection follows the toggle.
 */
package com.mibelix.ringtonium.fragment;

import android.view.animation.Animation;

final class FadeAnimationListener implements Animation.AnimationListener {
	
	private final boolean fadeIn;

	final EditorFragment fragment;
	
	
	FadeAnimationListener(final EditorFragment fragment, final boolean fadeIn) {
		this.fragment = fragment;
		this.fadeIn = fadeIn;
	}
	
	
	@Override
	public final void onAnimationEnd(final Animation animation){
		if (fadeIn)
			fragment.startMarker.post(new FadeEndRunnable(this));
		}
	
	
	@Override
	public final void onAnimationRepeat(final Animation animation){}
	
	
	@Override
	public final void onAnimationStart(final Animation animation){
		if (!fadeIn)
			fragment.startMarker.post(new FadeStartRunnable(this));
		}

}
