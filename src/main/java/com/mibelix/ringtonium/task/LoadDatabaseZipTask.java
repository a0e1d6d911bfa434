/*
 * Installs the bundled database on a background thread behind the progress dialog from
 * BaseProgressTask. It compares the version packaged with the app against the one stored in
 * AppPrefs. Only when the packaged version is newer does it copy the archive into the app's
 * databases directory, unzip it, and record the new version and file name. The LoadCallback
 * receives true or false from onPostExecute, or false if the task is cancelled.
 */
package com.mibelix.ringtonium.task;

import android.content.Context;
import android.util.Log;

import com.mibelix.ringtonium.R;
import com.mibelix.ringtonium.progress.BaseProgressTask;
import com.mibelix.ringtonium.progress.ProgressListener;
import com.mibelix.ringtonium.utils.AppPrefs;
import com.mibelix.ringtonium.utils.AppUtils;

public final class LoadDatabaseZipTask extends BaseProgressTask {
    private LoadCallback listener;

    public LoadDatabaseZipTask(Context context, ProgressListener progressListener, LoadCallback loadCallback) {
        super(context, progressListener);
        this.listener = loadCallback;
    }

    private Boolean loadDatabase() {
        try {
            Thread.sleep(2000L);
            int versionFromAssets = AppUtils.getDatabaseVersion();
            // For example, packaged version 3 against stored 2 installs library3. Equal versions
            // or a cancel skip straight to a true result.
            if(versionFromAssets > AppPrefs.getDatabaseVersion(this.getContext()) && !this.isCancelled()) {
                String dataDir = this.getContext().getApplicationInfo().dataDir + "/databases/";
                String fileName = "library" + Integer.toString(versionFromAssets);
                AppUtils.copyDatabase(versionFromAssets, dataDir);
                AppUtils.unzipDatabase(dataDir, fileName);
                // The version is saved only after copy and unzip succeed. An exception there
                // leaves the old version stored, so the next run finds the packaged one newer and
                // installs again.
                AppPrefs.setDatabaseVersion(this.getContext(), versionFromAssets);
                AppPrefs.setDatabaseName(this.getContext(), fileName);
            }
            return Boolean.valueOf(true);
        } catch (Exception e) {
            Log.e("LoadDatabaseZipTask", e.toString(), e);
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.loadDatabase();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        try {
            this.listener.onComplete(false);
        } catch (Exception e) {
            Log.e("LoadDatabaseZipTask", e.toString(), e);
        }

    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean boolResult = (Boolean)result;
        super.onPostExecute(boolResult);

        try {
            this.listener.onComplete(boolResult.booleanValue());
        } catch (Exception e) {
            Log.e("LoadDatabaseZipTask", e.toString(), e);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        try {
            this.setMessage(this.getContext().getString(R.string.loadingDatabase));
        } catch (Exception e) {
            Log.e("LoadDatabaseZipTask", e.toString(), e);
        }

    }
}
