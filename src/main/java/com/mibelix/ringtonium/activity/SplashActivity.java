/*
 * Shows the splash layout for two seconds and then hands off to MainActivity. Meanwhile it starts
 * messaging registration when no registration id is stored. It requests a full sync when
 * preferences say one is needed, and always starts a regular sync.
 */
package com.mibelix.ringtonium.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.c2dm.C2dmReceiver;
import com.mibelix.ringtonium.sync.SyncService;
import com.mibelix.ringtonium.utils.AppPrefs;

public class SplashActivity extends Activity {

  private Handler handler;
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash);
    handler = new Handler();
    // 2000 ms delay; LaunchMainRunnable then opens MainActivity and finishes this activity.
    handler.postDelayed(new LaunchMainRunnable(this), 2000);
    if (AppPrefs.getRegistrationId(this) == null) {
      C2dmReceiver.register(this);
    }
    if (AppPrefs.isFullSyncRequired(this)) {
      startService(SyncService.createFullSyncIntent(this));
    }
    // The regular sync intent is sent on every launch, after any full sync request.
    startService(SyncService.createSyncIntent(this));
  }

  @Override
  public void onDestroy() {
    // Drops the pending launch so a splash closed early, for example by Back, does not open
    // MainActivity afterwards.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
  
}
