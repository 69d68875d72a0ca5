package com.lanvezo.app.util;

/**
 * A screen's background work: taskWorking runs off the main thread, taskComplete on it with the
 * result. params[0] is the task's key.
 */
public interface TaskListener {
	String taskWorking(String... params);

	void taskComplete(String result, String[] params);
}
