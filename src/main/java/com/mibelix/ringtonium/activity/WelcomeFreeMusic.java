package com.mibelix.ringtonium.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mibelix.ringtonium.R;

/**
 * Shows the free-music welcome layout; clickGoToApp closes it.
 */
public class WelcomeFreeMusic extends Activity {

  public void clickGoToApp(final View view) {
    finish();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.welcome_free_music);
  }
  
}
