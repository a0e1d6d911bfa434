/*
 * Lists the catalog's categories and opens a track list for the one tapped. onCreateView reads the
 * categories from CatalogDatabase, shows them with TitleListAdapter and hands taps to
 * CategoryClickListener, which indexes the categories field by list position.
 */
package com.mibelix.ringtonium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.adapter.TitleListAdapter;
import com.mibelix.ringtonium.catalog.CatalogDatabase;
import com.mibelix.ringtonium.catalog.Category;

import java.util.ArrayList;

public final class CategoryListFragment extends TrackListFragment {
    /**
     * Filled in onCreateView. Its order matches the list rows, which CategoryClickListener relies
     * on when it looks up an item by position.
     */
    ArrayList<Category> categories;

    /**
     * Inflates the view and fills the list with the categories contained in the database
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View list = layoutInflater.inflate(R.layout.fragment_categories, viewGroup, false);
        // The query runs on the main thread while the view is built.
        this.categories = CatalogDatabase.getInstance(getActivity()).getCategories(0);

        this.listView = (ListView)list.findViewById(R.id.list);
        this.listView.setAdapter(new TitleListAdapter(getActivity(), this.categories));
        this.listView.setOnItemClickListener(new CategoryClickListener(this));

        return list;
    }
}
