/*
 * Position-indexed source of BaseFragment pages and how many there are.
 */
package com.mibelix.ringtonium.fragment;

public interface ItemProvider
{
    public BaseFragment getItem(final int position);
    public int getCount();
}
