/*
 * Subclasses put their work in doTask, and run only forwards to it.
 */
package com.ralrorix.mklefan.task;

/**
 * A unit of background work. TaskManager runs doTask off the main thread, higher priority first.
 */
public abstract class Task implements Runnable, Comparable<Task> {

	public static final int TASK_PRIORITY_NORMAL = 5;

	private int priority;

	public Task(int priority) {
		this.priority = priority;
	}

	protected abstract void doTask();

	@Override
	public void run() {
		doTask();
	}

	@Override
	public int compareTo(Task another) {
		// Reverses the order: with this priority 9 and another 5, the result is 5 - 9 = -4, so the
		// priority-9 task reaches the queue's head first.
		return another.priority - priority;
	}
}
