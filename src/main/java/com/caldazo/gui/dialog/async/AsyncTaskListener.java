package com.caldazo.gui.dialog.async;

/**
 * Told, on the task's thread, how an AsyncTask goes.
 */
public interface AsyncTaskListener {

	void operationProgressed(AsyncTask task);

	void operationCancelled();

	void operationFinished();
}
