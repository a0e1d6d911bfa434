package com.mibelix.ringtonium.progress;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A task that reports to a ProgressListener. Values published while it runs are percentages; a
 * value published after its end, or handed to updateProgress once cancelled, is an action code.
 */
public abstract class BaseProgressTask extends AsyncTask<Object, Integer, Object> {
	private Context context;
	private ProgressListener listener;
	private String message;

	public BaseProgressTask(Context context, ProgressListener listener) {
		this.context = context;
		this.listener = listener;
	}

	protected Context getContext() {
		return context;
	}

	protected String getTitle() {
		return null;
	}

	protected boolean isCancelable() {
		return true;
	}

	public String getMessage() {
		return message;
	}

	protected void setMessage(String message) {
		this.message = message;
	}

	protected void showMessage(int titleRes, String text) {
		listener.onTaskMessage(titleRes, text);
	}

	protected void updateProgress(Integer... values) {
		if (isCancelled() || getStatus() == Status.FINISHED) {
			listener.onActionMessage(this, values[0]);
		} else {
			listener.onTaskProgress(this, values[0]);
		}
	}

	@Override
	protected void onPreExecute() {
		listener.onTaskStarted(this);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		listener.onTaskFinished(this);
	}

	@Override
	protected void onCancelled() {
		listener.onTaskFinished(this);
	}
}
