package com.mibelix.ringtonium.progress;

import android.support.v4.app.Fragment;

/**
 * A fragment whose tasks report through the ProgressDialogFragmentActivity that holds it; action
 * codes stay with the fragment.
 */
public class ProgressFragment extends Fragment implements ProgressListener {

	private ProgressListener host() {
		return (ProgressListener) getActivity();
	}

	public void onTaskStarted(BaseProgressTask task) {
		host().onTaskStarted(task);
	}

	public void onTaskProgress(BaseProgressTask task, int percent) {
		host().onTaskProgress(task, percent);
	}

	public void onTaskFinished(BaseProgressTask task) {
		host().onTaskFinished(task);
	}

	public void onTaskMessage(int titleRes, String text) {
		host().onTaskMessage(titleRes, text);
	}

	public void onActionMessage(Object task, int code) {
	}
}
