package com.mibelix.ringtonium.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mibelix.ringtonium.activity.CategoriesActivity;

/**
 * Opens the category the user tapped inside CategoriesActivity.
 */
final class CategoryClickListener implements android.widget.AdapterView.OnItemClickListener {

    final CategoryListFragment fragment;

    CategoryClickListener(CategoryListFragment categoriesFragment) {
        this.fragment = categoriesFragment;
    }

    /**
     * categoryId is set to the category pk before the fragment is added, so the value is already
     * there when the new fragment is built.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ((CategoriesActivity)this.fragment.getActivity()).categoryId = this.fragment.categories.get(i).getPk();
        ((CategoriesActivity)this.fragment.getActivity()).addFragment(new CategoriesFragment(), "Tones");
    }
}
