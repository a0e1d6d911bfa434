/*
 * Forwards a tap on an album track row to AlbumFragment.playTrack, passing the raw list position,
 * which still counts the header.
 */
package com.mibelix.ringtonium.fragment;

import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	final AlbumFragment owner;

	AlbumItemClickListener(AlbumFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		owner.playTrack(position, v);
	}
}
