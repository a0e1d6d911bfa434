/*
 * Callback interface that reports a load's outcome as a single boolean result.
 */
package com.mibelix.ringtonium.task;

public interface LoadCallback {
	void onComplete(boolean result);
}
