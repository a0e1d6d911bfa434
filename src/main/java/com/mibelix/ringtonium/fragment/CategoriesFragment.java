/*
 * Fills the category track list. onCreateView reads the category id from CategoriesActivity, loads
 * the category's name and tracks from CatalogDatabase, and binds them through RingtoneListAdapter;
 * row taps are forwarded to playTrack.
 */
package com.mibelix.ringtonium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.activity.CategoriesActivity;
import com.mibelix.ringtonium.adapter.RingtoneListAdapter;
import com.mibelix.ringtonium.catalog.CatalogDatabase;
import com.mibelix.ringtonium.catalog.Category;

/**
 * Lists the tracks of the category selected through CategoriesActivity.categoryId.
 */
public final class CategoriesFragment extends TrackListFragment {

	/** The category name. */
	private String categoryName;

	@Override
	protected final String getTitle(String title) {
		// Ignores the tag; categoryName is set in onCreateView, which runs before
		// onActivityCreated asks for the title.
		return getString(R.string.title_categories).concat(" / ").concat(categoryName);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_category_tracks, parent, false);
		int id = ((CategoriesActivity) getActivity()).categoryId;
		CatalogDatabase db = CatalogDatabase.getInstance(getActivity());
		// Categories are looked up with id - 1 while tracks use id itself, so the two calls count
		// ids differently; for example, id 3 reads getCategories(2) and getTracksByCategory(3).
		categoryName = ((Category) db.getCategories(id - 1).get(0)).getName();
		trackList = db.getTracksByCategory(id);
		listView = (ListView) view.findViewById(R.id.category_track_list);
		listView.setAdapter(new RingtoneListAdapter(getActivity(), trackList,
				itemClickListener, playingIndex, this));
		// No header is added, so list positions equal trackList indices.
		listView.setOnItemClickListener(new CategoriesItemClickListener(this));

		return view;
	}
}
