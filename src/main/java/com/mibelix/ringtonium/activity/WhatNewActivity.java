package com.mibelix.ringtonium.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.mibelix.ringtonium.R;

/**
 * Shows the what's-new screen with a button that opens a video through OpenVideoTask. Progress is
 * tracked by a counter, so overlapping shows and hides leave the bar visible until every caller
 * has hidden it.
 */
public class WhatNewActivity extends Activity {

  private ProgressBar progressBar;

  private int pendingCount;

  private OpenVideoTask videoTask;

  public final synchronized void showProgress() {
    // Example: two showProgress calls then one hideProgress leaves the count at 1 and the bar
    // visible.
    pendingCount++;
    if (progressBar != null) {
      if (progressBar.getVisibility() != View.VISIBLE) {
        progressBar.setVisibility(View.VISIBLE);
      }
    }
  }

  public final synchronized void hideProgress() {
    pendingCount--;
    // The bar is hidden only when the count returns to exactly zero.
    if (pendingCount == 0 && progressBar != null) {
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

  public void clickGoToApp(final View view) {
    finish();
  }

  public void clickVideo(final View view) {
    // Each click starts a fresh task; only the latest one is kept for cancellation in onStop.
    videoTask = new OpenVideoTask(this);
    videoTask.execute();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.what_new);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
  }

  @Override
  protected void onStop() {
    if (videoTask != null) {
      // cancel(false) lets the background work finish but prevents OpenVideoTask.onPostExecute
      // from opening the video after the screen has left view.
      videoTask.cancel(false);
    }
    super.onStop();
  }

}
