/*
 * Implements ProgressListener with dialogs. A task's start opens a horizontal progress dialog, its
 * percentages move the bar, and its end or cancellation closes the dialog. Messages open alerts
 * whose dismissal calls onDismiss.
 */
package com.mibelix.ringtonium.progress;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * Shows a running task in a progress dialog and its messages in an alert; the alert's dismissal
 * reaches onDismiss.
 */
public class ProgressDialogFragmentActivity extends FragmentActivity implements ProgressListener,
		DialogInterface.OnDismissListener {
	/**
	 * Holds only the latest task's dialog and is null when none is shown, so late progress or a
	 * repeated finish call does nothing.
	 */
	private ProgressDialog progressDialog;

	public void onTaskStarted(final BaseProgressTask task) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(task.getTitle());
		progressDialog.setMessage(task.getMessage());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(task.isCancelable());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// false lets doInBackground run on; the task's onCancelled later calls
				// onTaskFinished, which releases the dialog.
				task.cancel(false);
			}
		});
		progressDialog.show();
	}

	public void onTaskProgress(BaseProgressTask task, int percent) {
		if (progressDialog != null) {
			progressDialog.setProgress(percent);
		}
	}

	public void onTaskFinished(BaseProgressTask task) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onTaskMessage(int titleRes, String text) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(titleRes).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).create();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/**
	 * Empty here; subclasses can override this and onDismiss to react to action codes and closed
	 * alerts.
	 */
	public void onActionMessage(Object task, int code) {
	}

	public void onDismiss(DialogInterface dialog) {
	}
}
