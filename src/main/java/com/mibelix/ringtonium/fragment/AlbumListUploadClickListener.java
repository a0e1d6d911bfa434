/*
 * Opens the upload screen by pushing a new FeedbackFragment onto AlbumActivity under the tag
 * "Upload", which getTitle maps to the upload title.
 */
package com.mibelix.ringtonium.fragment;

import android.view.View;

import com.mibelix.ringtonium.activity.AlbumActivity;

final class AlbumListUploadClickListener implements View.OnClickListener {

	final RingtoneListFragment owner;

	AlbumListUploadClickListener(RingtoneListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		((AlbumActivity) owner.getActivity()).addFragment(new FeedbackFragment(),
				"Upload");
	}
}
