package com.caldazo.gui.dialog.async;

/**
 * A piece of work run off the event thread by an AsyncTaskSyncWorker. Results: 10 cancelled,
 * 11 successful, 12 not run, 13 failed.
 */
public interface AsyncTask extends Runnable {

	int getTaskResult();

	/**
	 * The text shown while the task runs.
	 */
	String getText();

	boolean isCancellable();

	void cancel();

	void addAsyncOperationListener(AsyncTaskListener listener);
}
