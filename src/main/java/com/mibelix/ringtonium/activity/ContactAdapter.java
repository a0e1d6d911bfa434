/*
 * Shows one contact display name per row of the contacts cursor. It inflates the platform's
 * single-line row layout. newView builds a row once and caches its TextView in a holder, and
 * bindView reuses that holder for each cursor position.
 */
package com.mibelix.ringtonium.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

final class ContactAdapter extends ResourceCursorAdapter {
  
  final SelectContactActivity activity;
  
  public ContactAdapter(final SelectContactActivity activity, final Context context, final Cursor cursor) {
    // android.R.layout.simple_list_item_1 has a single TextView with id text1, which newView looks
    // up.
    super(context, android.R.layout.simple_list_item_1, cursor);
    this.activity = activity;
  }

  @Override
  public final void bindView(final View view, final Context context, final Cursor cursor) {
    final ContactViewHolder holder = (ContactViewHolder) view.getTag();
    // Column 1 of SelectContactActivity.PROJECTION must be the display name.
    final String displayName = cursor.getString(1);
    holder.title.setText(displayName);
  }

  @Override
  public final View newView(final Context factory, final Cursor cursor, final ViewGroup root) {
    // The superclass inflates the row layout; the holder is then attached so bindView can skip
    // findViewById.
    final View view = super.newView(factory, cursor, root);
    final ContactViewHolder holder = new ContactViewHolder(this);
    holder.title = (TextView) view.findViewById(android.R.id.text1);
    view.setTag(holder);
    return view;
  }
  
}
