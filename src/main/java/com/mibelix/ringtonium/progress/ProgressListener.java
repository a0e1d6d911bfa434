package com.mibelix.ringtonium.progress;

/**
 * Shows what a BaseProgressTask reports: its start, percentages, end, messages and action codes.
 */
public interface ProgressListener {
	void onTaskStarted(BaseProgressTask task);

	void onTaskProgress(BaseProgressTask task, int percent);

	void onTaskFinished(BaseProgressTask task);

	void onTaskMessage(int titleRes, String text);

	void onActionMessage(Object task, int code);
}
