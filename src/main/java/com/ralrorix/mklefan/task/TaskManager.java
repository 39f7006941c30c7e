package com.ralrorix.mklefan.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs submitted Tasks on a small pool of worker threads, never on the caller's thread.
 */
public class TaskManager {

	private static TaskManager mTaskManager;

	private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new PriorityBlockingQueue<Runnable>());

	public static synchronized TaskManager getInstance() {
		if (mTaskManager == null) {
			mTaskManager = new TaskManager();
		}
		return mTaskManager;
	}

	public void submit(final Task task) {
		mExecutor.execute(new TaskRunnable(task));
	}

	private static class TaskRunnable implements Runnable, Comparable<TaskRunnable> {
		private Task task;

		TaskRunnable(Task task) {
			this.task = task;
		}

		@Override
		public void run() {
			task.doTask();
		}

		@Override
		public int compareTo(TaskRunnable another) {
			return task.compareTo(another.task);
		}
	}
}
