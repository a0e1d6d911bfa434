/*
 * Helpers that let asynchronous work complete inside a Robolectric test. finish blocks on one
 * task, and drain blocks on everything queued ahead of it on AsyncTask's serial executor. Both
 * then idle the main looper so that results posted there are delivered. An instance passed as a
 * ProgressListener records the message texts and action codes it is told.
 */
package com.mibelix.ringtonium;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.mibelix.ringtonium.progress.BaseProgressTask;
import com.mibelix.ringtonium.progress.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Runs tasks to their end under Robolectric and records what they report. */
public class Tasks implements ProgressListener {
	public final List<Integer> actions = new ArrayList<Integer>();
	public final List<String> messages = new ArrayList<String>();

	public static <T extends AsyncTask> T finish(T task) throws Exception {
		// Throws if the task fails or has not ended within sixty seconds.
		task.get(60, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return task;
	}

	/** Waits for the tasks queued on AsyncTask's serial executor and delivers their results. */
	public static void drain() throws Exception {
		FutureTask<Void> marker = new FutureTask<Void>(new Runnable() {
			public void run() {
			}
		}, null);
		// The serial executor runs tasks in order, so once this empty marker has run, every task
		// queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		marker.get(60, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void onTaskStarted(BaseProgressTask task) {
	}

	public void onTaskProgress(BaseProgressTask task, int percent) {
	}

	public void onTaskFinished(BaseProgressTask task) {
	}

	public void onTaskMessage(int titleRes, String text) {
		messages.add(text);
	}

	public void onActionMessage(Object task, int code) {
		actions.add(code);
	}
}
