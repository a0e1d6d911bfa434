/*
 * Progress-fragment base that requires every subclass to supply refreshView.
 */
package com.mibelix.ringtonium.fragment;

import com.mibelix.ringtonium.progress.ProgressFragment;

public abstract class BaseFragment extends ProgressFragment
{
    public abstract void refreshView();
}
