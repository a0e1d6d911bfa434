package com.mibelix.ringtonium.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mibelix.ringtonium.activity.AlbumActivity;
import com.mibelix.ringtonium.catalog.Album;

final class AlbumListItemClickListener implements AdapterView.OnItemClickListener {

	final RingtoneListFragment owner;

	AlbumListItemClickListener(RingtoneListFragment owner) {
		this.owner = owner;
	}

	/**
	 * albumId must be set before AlbumFragment is added, because its onCreateView reads it. The
	 * position indexes owner.albums directly.
	 */
	@Override
	public final void onItemClick(AdapterView<?> list, View v, int position,
			long id) {
		((AlbumActivity) owner.getActivity()).albumId = ((Album) owner.albums
				.get(position)).getPk();
		((AlbumActivity) owner.getActivity()).addFragment(new AlbumFragment(),
				"Tracks");
	}
}
