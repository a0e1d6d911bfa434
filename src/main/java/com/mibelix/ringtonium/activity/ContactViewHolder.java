/*
 * Holds a row's title view so ContactAdapter.bindView can reach it from the row's tag.
 */
package com.mibelix.ringtonium.activity;

import android.widget.TextView;

final class ContactViewHolder {
  
  final ContactAdapter adapter;
  
  TextView title;
  
  ContactViewHolder(final ContactAdapter adapter) {
    this.adapter = adapter;
  }
  
}
