/*
 * Callback through which a fragment reports a chosen type number to its host.
 */
package com.mibelix.ringtonium.fragment;

public interface OnTypeSelectedListener
{
   public void onTypeSelected(final int type);
}
