/*
 * Hosts one fragment at a time in the fragment_host layout, which onCreate sets as the content
 * view. Subclasses swap fragments in with addFragment.
 */
package com.mibelix.ringtonium.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.progress.ProgressDialogFragmentActivity;

abstract class BaseFragmentActivity extends ProgressDialogFragmentActivity {
  
  /**
   * Replaces whatever is in R.id.fragment_container and adds the change to the back stack. The
   * container comes from the layout set in onCreate, so call this only after onCreate.
   */
  protected void addFragment(final Fragment fragment, final String tag) {
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, fragment, tag);
    transaction.addToBackStack(null);
    transaction.commit();
  }
  
  @Override
  public void onBackPressed() {
    // Back closes the whole activity instead of popping fragments that addFragment put on the back
    // stack.
    finish();
  }
  
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_host);
  }

}
