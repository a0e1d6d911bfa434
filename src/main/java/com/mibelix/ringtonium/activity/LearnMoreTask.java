/*
 * Opens a version-specific web page in a browser while the host activity shows progress.
 * onPreExecute shows progress on the UI thread. doInBackground builds the URL from the
 * learn_more_url template and the installed versionName. onPostExecute then hides progress and
 * starts an ACTION_VIEW intent. Each showProgress is balanced by hideProgress in either
 * onPostExecute or onCancelled.
 */
package com.mibelix.ringtonium.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.utils.AppUtils;

final class LearnMoreTask extends AsyncTask {
  
  final EnterLibraryActivity activity;
  
  LearnMoreTask(final EnterLibraryActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Returns null when the package lookup, formatting or AppUtils.resolveUrl throws; onPostExecute
   * then opens nothing.
   */
  private String buildUrl() {
    String url = null;
    try {
      final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      final String format = activity.getString(R.string.learn_more_url, new Object[] { packageInfo.versionName });
      url = AppUtils.resolveUrl(format);
    } catch (Exception e) {
      Log.e("LearnMoreTask", e.getMessage());
    }
    return url;
  }

  @Override
  protected final Object doInBackground(final Object...params) {
    return buildUrl();
  }
  
  @Override
  protected final void onPostExecute(final Object result) {
    final String url = (String) result;
    try {
      activity.hideProgress();
      // Progress is hidden even when nothing is opened: null, empty or cancelled.
      if (url != null && url.length() > 0 && !isCancelled()) {
        String spec = url;
        if (!spec.startsWith("http")) {
          spec = "http://" + url;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spec));
        activity.startActivity(intent);
        // The analytics event is logged only after startActivity returns without throwing.
        com.flurry.android.FlurryAgent.logEvent(activity.getString(R.string.event_learn_more));
      }
    } catch (Exception e) {
      Log.e("LearnMoreTask", e.getMessage());
    }
  }
  
  @Override
  protected final void onCancelled() {
    // A cancelled task skips onPostExecute, so its showProgress is matched here.
    activity.hideProgress();
  }

  @Override
  protected final void onPreExecute() {
    try {
      activity.showProgress();
    } catch (Exception e) {
      Log.e("LearnMoreTask", e.getMessage());
    }
  }
  
}
