/*
 * Opens MainActivity from the splash screen and then closes the splash activity.
 */
package com.mibelix.ringtonium.activity;

import android.content.Intent;

final class LaunchMainRunnable implements Runnable {
  
  final SplashActivity activity;
  
  LaunchMainRunnable(final SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    final Intent intent = new Intent(activity, MainActivity.class);
    activity.startActivity(intent);
    // Finishing here removes the splash screen from the task, so Back in MainActivity does not
    // return to it.
    activity.finish();
  }
  
}
