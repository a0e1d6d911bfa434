/*
 * Builds three tabs, Albums, New and Categories, each backed by its own activity started through
 * an Intent, with a custom indicator that shows the upper-cased title from resources.
 */
package com.mibelix.ringtonium.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mibelix.ringtonium.R;

public class FragmentTabsActivity extends TabActivity {

	private TabHost tabHost;

	/**
	 * Inflates the indicator layout with no parent, writes the title into its text view and stores
	 * the same string as the view's tag.
	 */
	private View createTabIndicator(final String tag) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabIndicator, null);

		TextView textView = (TextView) view.findViewById(R.id.tabTitle);
		textView.setText(tag);

		view.setTag(tag);
		return view;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragmentTabs);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run on a TabHost found by id before any addTab call.
		tabHost.setup();

		TabHost.TabSpec spec;
		Intent intent;
		View indicator;

		indicator = createTabIndicator(getString(R.string.tabAlbums).toUpperCase());
		// The spec tag is a fixed English string while the visible indicator text comes from
		// resources, so tags stay stable across languages.
		spec = tabHost.newTabSpec("Albums");

		intent = new Intent(this, AlbumActivity.class);
		spec.setIndicator(indicator).setContent(intent);

		tabHost.addTab(spec);

		indicator = createTabIndicator(getString(R.string.tabNew).toUpperCase());
		spec = tabHost.newTabSpec("New");

		intent = new Intent(this, NewActivity.class);
		spec.setIndicator(indicator).setContent(intent);

		tabHost.addTab(spec);

		indicator = createTabIndicator(getString(R.string.tabCategories).toUpperCase());
		spec = tabHost.newTabSpec("Categories");

		intent = new Intent(this, CategoriesActivity.class);
		spec.setIndicator(indicator).setContent(intent);

		tabHost.addTab(spec);
	}
}
