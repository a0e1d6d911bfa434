/*
 * Dialog button handler that first dismisses the dialog and then calls checkConnection on the
 * owning RingtoneListFragment.
 */
package com.mibelix.ringtonium.fragment;

import android.content.DialogInterface;

final class AlbumListDialogOkListener implements DialogInterface.OnClickListener {

	final RingtoneListFragment owner;
	
	AlbumListDialogOkListener(RingtoneListFragment owner) {
		this.owner = owner; 
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		owner.checkConnection();
	}
}
