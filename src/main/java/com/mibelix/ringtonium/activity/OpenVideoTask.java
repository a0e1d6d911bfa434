/*
 * Opens a version-specific video URL from WhatNewActivity while that activity shows progress.
 * onPreExecute shows progress, and doInBackground fills the video_url template with the installed
 * versionName. onPostExecute hides progress and, if a URL was built and the task is not cancelled,
 * launches a viewer for it.
 */
package com.mibelix.ringtonium.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.utils.AppUtils;

final class OpenVideoTask extends AsyncTask {
  
  final WhatNewActivity activity;
  
  OpenVideoTask(final WhatNewActivity activity) {
    this.activity = activity;
  }

  /**
   * Any failure, such as a package lookup or resolve error, is logged and yields null.
   */
  private String buildVideoUrl() {
    String url = null;
    try {
      final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      final String format = activity.getString(R.string.video_url, new Object[] { packageInfo.versionName });
      url = AppUtils.resolveUrl(format);
    } catch (Exception e) {
      Log.e("OpenVideoTask", e.getMessage());
    }
    return url;
  }
  
  @Override
  protected final Object doInBackground(final Object...params) {
    return buildVideoUrl();
  }
  
  @Override
  protected final void onPostExecute(final Object result) {
    final String url = (String) result;
    try {
      activity.hideProgress();
      // isCancelled guards against opening the video after WhatNewActivity.onStop has cancelled
      // the task.
      if (url != null && url.length() > 0 && !isCancelled()) {
        String spec = url;
        if (!spec.startsWith("http")) {
          spec = "http://" + url;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spec));
        activity.startActivity(intent);
        com.flurry.android.FlurryAgent.logEvent(activity.getString(R.string.event_open_video));
      }
    } catch (Exception e) {
      Log.e("OpenVideoTask", e.getMessage());
    }
  }
  
  @Override
  protected final void onPreExecute() {
    try {
      activity.showProgress();
    } catch (Exception e) {
      Log.e("OpenVideoTask", e.getMessage());
    }
  }
  
}
