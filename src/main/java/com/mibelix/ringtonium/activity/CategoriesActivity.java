/*
 * Shows the category list: on creation it adds a single CategoryListFragment under the tag
 * "Categories" through addFragment, which this class only forwards to the base class and declares
 * final.
 */
package com.mibelix.ringtonium.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mibelix.ringtonium.fragment.CategoryListFragment;

public class CategoriesActivity extends BaseFragmentActivity {

	public int categoryId;

	@Override
	public final void addFragment(final Fragment fragment, final String tag) {
		super.addFragment(fragment, tag);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addFragment(new CategoryListFragment(), "Categories");
	}
}
