package com.mibelix.ringtonium.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;

final class BackStackClickListener implements View.OnClickListener {

	final TrackListFragment owner;
	private final FragmentManager fragmentManager;

	BackStackClickListener(TrackListFragment owner, FragmentManager fragmentManager) {
		this.owner = owner;
		this.fragmentManager = fragmentManager;
	}
	
	@Override
	public final void onClick(View v) {
		// With more than one back-stack entry, the activity's manager pops the stack. Otherwise
		// the activity finishes.
		if (fragmentManager.getBackStackEntryCount() > 1) {
			owner.getActivity().getSupportFragmentManager().popBackStack();
		} else {
			owner.getActivity().finish();
		}
	}
}
