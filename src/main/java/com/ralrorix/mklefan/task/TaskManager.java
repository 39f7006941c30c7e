/*
 * Creates its single instance lazily, and every caller shares that one executor.
 */
package com.ralrorix.mklefan.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs submitted Tasks on a small pool of worker threads, never on the caller's thread.
 */
public class TaskManager {

	private static TaskManager mTaskManager;

	/**
	 * Three threads at most. Further tasks wait in the unbounded priority queue, which orders them
	 * by Task.compareTo; this works because submit hands the Task itself to execute.
	 */
	private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new PriorityBlockingQueue<Runnable>());

	public static synchronized TaskManager getInstance() {
		if (mTaskManager == null) {
			mTaskManager = new TaskManager();
		}
		return mTaskManager;
	}

	public void submit(Task task) {
		mExecutor.execute(task);
	}
}
