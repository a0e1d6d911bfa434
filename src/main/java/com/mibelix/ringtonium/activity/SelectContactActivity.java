/*
 * Lists contacts filtered by the text typed in the filter box and returns the id and name of the
 * contact the user taps. Each text change calls startQuery, which lets at most one
 * QueryContactsTask run at a time. setCursor swaps results into a ContactAdapter, and
 * clearQueryTask empties the task slot. The filter still waiting for a task is kept across
 * recreation in the saved state.
 */
package com.mibelix.ringtonium.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mibelix.ringtonium.R;

public class SelectContactActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener {

	@SuppressLint("InlinedApi")
	static final String[] PROJECTION = {
		Phone._ID, Phone.DISPLAY_NAME
	};

	ListView contactList;
	ProgressBar progressBar;
	ContactAdapter adapter = null;
	Cursor cursor = null;
	QueryContactsTask queryTask = null;
	String filter = null;

	/**
	 * Closes the current cursor and shows the new one in the list.
	 */
	void setCursor(final Cursor newCursor) {
		// The previous cursor is released from activity management and closed before the new one
		// replaces it.
		if (cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
			cursor = null;
		}
		if (newCursor != null) {
			startManagingCursor(newCursor);
			// The adapter is built on the first non-null cursor; later results reuse it through
			// changeCursor.
			if (adapter == null) {
				adapter = new ContactAdapter(this, this, newCursor);
				contactList.setAdapter(adapter);
			} else {
				adapter.changeCursor(newCursor);
			}
			cursor = newCursor;
		}
	}

	/**
	 * While a query runs, the text is only stored in filter and no task starts. A new task takes
	 * filter and clears it, so a non-null filter marks a search that has not run yet.
	 */
	final void startQuery(final String param) {
		filter = param;
		if (queryTask == null) {
			queryTask = new QueryContactsTask(this, filter);
			filter = null;
			queryTask.execute();
		}
	}

	void clearQueryTask() {
		queryTask = null;
	}

	@Override
	public void afterTextChanged(final Editable s) {
		startQuery(s.toString());
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectContact);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		EditText filterText = (EditText) findViewById(R.id.filterText);
		filterText.addTextChangedListener(this);

		contactList = (ListView) findViewById(R.id.contactList);
		contactList.setOnItemClickListener(this);

		if (savedInstanceState != null) {
			filter = savedInstanceState.getString("NEW_FILTER");
		}

		startQuery(filter);
	}

	@Override
	public void onDestroy() {
		// cancel(false) does not interrupt a query that is already running; it only marks the task
		// as cancelled.
		if (queryTask != null) {
			queryTask.cancel(false);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Moves the adapter's cursor to the tapped row and reads column 1, DISPLAY_NAME in
		// PROJECTION, while the id comes from the list item id.
		if (adapter != null)	{
			Cursor c = adapter.getCursor();
			c.moveToPosition(position);

			Intent intent = new Intent();
			intent.putExtra("CONTACT_ID", id);
			intent.putExtra("CONTACT_NAME", c.getString(1));

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only a filter still waiting for a task, and null once a task has taken it;
		// onCreate passes it straight to startQuery.
		outState.putString("NEW_FILTER", filter);
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {
	}
}
