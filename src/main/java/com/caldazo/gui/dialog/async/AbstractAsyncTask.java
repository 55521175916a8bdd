package com.caldazo.gui.dialog.async;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the asynchronous tasks: run() does the work and ends with notifyTaskFinished or
 * notifyTaskCancelled; taskResult holds 10 (cancelled), 11 (successful), 12 (not run) or 13 (failed).
 */
public abstract class AbstractAsyncTask implements AsyncTask {

	protected String text;

	protected int taskResult = 12;

	private final boolean cancellable;

	private final List<AsyncTaskListener> listeners = new ArrayList<AsyncTaskListener>();

	/**
	 * @param cancellable whether the user may cancel the task from its progress dialog
	 * @param modal whether the progress dialog blocks its window
	 * @param delay seconds before the progress dialog shows
	 */
	public AbstractAsyncTask(boolean cancellable, boolean modal, int delay) {
		this.cancellable = cancellable;
	}

	public int getTaskResult() {
		return taskResult;
	}

	public String getText() {
		return text;
	}

	public boolean isCancellable() {
		return cancellable;
	}

	/**
	 * The task sees taskResult 10 and ends as cancelled.
	 */
	public void cancel() {
		if (cancellable)
			taskResult = 10;
	}

	public void addAsyncOperationListener(AsyncTaskListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	private AsyncTaskListener[] listeners() {
		synchronized (listeners) {
			return listeners.toArray(new AsyncTaskListener[listeners.size()]);
		}
	}

	protected void notifyTaskProgress() {
		for (AsyncTaskListener l : listeners())
			l.operationProgressed(this);
	}

	protected void notifyTaskFinished() {
		for (AsyncTaskListener l : listeners())
			l.operationFinished();
	}

	protected void notifyTaskCancelled() {
		for (AsyncTaskListener l : listeners())
			l.operationCancelled();
	}
}
