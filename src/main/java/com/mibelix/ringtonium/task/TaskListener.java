/*
 * Listener interface notified once when a task starts and once when it ends.
 */
package com.mibelix.ringtonium.task;

public interface TaskListener {
	void onTaskStart();

	void onEnd();
}
