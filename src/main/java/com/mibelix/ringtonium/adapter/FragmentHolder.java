/*
 * Pairs one slot of a RingtoniumFragmentAdapter with the fragment built for it and its last saved
 * state.
 */
package com.mibelix.ringtonium.adapter;

import android.support.v4.app.Fragment;

import com.mibelix.ringtonium.fragment.BaseFragment;

final class FragmentHolder {
   Fragment.SavedState savedState;
   BaseFragment fragment;
   final RingtoniumFragmentAdapter adapter;

   FragmentHolder(RingtoniumFragmentAdapter adapter) {
      this.adapter= adapter;
   }
}
