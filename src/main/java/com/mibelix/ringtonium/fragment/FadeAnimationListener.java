package com.mibelix.ringtonium.fragment;

import android.view.animation.Animation;

/**
 * A fade-in refreshes the markers after it ends, a fade-out when it starts. Posting runs the
 * refresh after the current callback returns.
 */
final class FadeAnimationListener implements Animation.AnimationListener {
	
	private final boolean flag;

	final EditorFragment fragment;
	
	
	FadeAnimationListener(final EditorFragment fragment, final boolean flag) {
		this.fragment = fragment;
		this.flag = flag;
	}
	
	
	@Override
	public final void onAnimationEnd(final Animation animation){
		if (flag)
			fragment.startMarker.post(new FadeEndRunnable(this));
		}
	
	
	@Override
	public final void onAnimationRepeat(final Animation animation){}
	
	
	@Override
	public final void onAnimationStart(final Animation animation){
		if (!flag)
			fragment.startMarker.post(new FadeStartRunnable(this));
		}

}
