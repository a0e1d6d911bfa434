/*
 * Dialog button handler that finishes the whole activity hosting the RingtoneListFragment, not
 * just the dialog.
 */
package com.mibelix.ringtonium.fragment;

import android.content.DialogInterface;

final class AlbumListDialogFinishListener implements DialogInterface.OnClickListener {

	final RingtoneListFragment owner;
	
	AlbumListDialogFinishListener(RingtoneListFragment owner) {
		this.owner = owner; 
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		owner.getActivity().finish();
	}
}
