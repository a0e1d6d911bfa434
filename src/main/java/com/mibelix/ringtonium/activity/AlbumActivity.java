/*
 * Shows the album list: on creation it adds a single RingtoneListFragment under the tag "Albums"
 * through addFragment, which this class only forwards to the base class and declares final.
 */
package com.mibelix.ringtonium.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mibelix.ringtonium.fragment.RingtoneListFragment;

public class AlbumActivity extends BaseFragmentActivity {

	public int albumId;

	@Override
	public final void addFragment(final Fragment fragment, final String tag) {
		super.addFragment(fragment, tag);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addFragment(new RingtoneListFragment(), "Albums");
	}
}
