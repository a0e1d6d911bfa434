package com.mibelix.ringtonium.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mibelix.ringtonium.fragment.FeaturedTracksFragment;

/**
 * Content of the "New" tab. It holds one FeaturedTracksFragment, added under the tag "New".
 */
public class NewActivity extends BaseFragmentActivity {

	@Override
	public final void addFragment(final Fragment fragment, final String tag) {
		super.addFragment(fragment, tag);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addFragment(new FeaturedTracksFragment(), "New");
	}
}
