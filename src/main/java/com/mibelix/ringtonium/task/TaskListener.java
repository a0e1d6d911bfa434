package com.mibelix.ringtonium.task;

public interface TaskListener {
	void onStart2();

	void onEnd();
}
