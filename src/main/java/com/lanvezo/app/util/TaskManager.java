package com.lanvezo.app.util;

import android.os.AsyncTask;

import com.lanvezo.app.database.BestvDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a listener's tasks, several at a time. The cache variants keep each result under the
 * task's key: getCache answers from the cache when it can, getCacheRefresh answers from it and
 * then runs the task, the update variants run the task and keep its result.
 */
public class TaskManager {
	private TaskListener listener;
	private final List<Task> tasks = new ArrayList<>();

	public TaskManager(TaskListener listener) {
		this.listener = listener;
	}

	public void getContent(String... params) {
		start(false, params);
	}

	public void execute(String... params) {
		start(false, params);
	}

	public void getCache(String... params) {
		if (!completeFromCache(params)) {
			start(true, params);
		}
	}

	public void getCacheRefresh(String... params) {
		completeFromCache(params);
		start(true, params);
	}

	public void updateCache(String... params) {
		start(true, params);
	}

	public void updateCacheRefresh(String... params) {
		start(true, params);
	}

	public void cancel() {
		for (Task task : tasks) {
			task.cancel(true);
		}
		tasks.clear();
	}

	public void release() {
		cancel();
		listener = null;
	}

	private boolean completeFromCache(String[] params) {
		String cached = BestvDao.getInstance().getNetworkData(params[0]);
		if (StringUtil.isEmpty(cached) || listener == null) {
			return false;
		}
		listener.taskComplete(cached, params);
		return true;
	}

	private void start(boolean keep, String[] params) {
		Task task = new Task(keep);
		tasks.add(task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	private class Task extends AsyncTask<String, Void, String> {
		private final boolean keep;
		private String[] params;

		Task(boolean keep) {
			this.keep = keep;
		}

		@Override
		protected String doInBackground(String... params) {
			this.params = params;
			TaskListener current = listener;
			String result = current == null ? null : current.taskWorking(params);
			if (keep && !StringUtil.isEmpty(result)) {
				BestvDao.getInstance().replaceNetworkData(params[0], result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			tasks.remove(this);
			if (listener != null) {
				listener.taskComplete(result, params);
			}
		}
	}
}
