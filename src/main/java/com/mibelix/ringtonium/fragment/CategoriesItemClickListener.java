/*
 * Forwards a tap on a category track row to CategoriesFragment.playTrack; that list has no header,
 * so playTrack uses the position as the index.
 */
package com.mibelix.ringtonium.fragment;

import android.view.View;
import android.widget.AdapterView;

final class CategoriesItemClickListener implements AdapterView.OnItemClickListener {

	final CategoriesFragment owner;

	CategoriesItemClickListener(CategoriesFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		owner.playTrack(position, v);
	}
}
