package com.caldazo.gui.dialog.async;

/**
 * A short task that cannot be cancelled: doTask does the work (true: result 11, false: 13);
 * the task lasts at least minDisplay milliseconds so that its message can be read.
 */
public abstract class AbstractAsyncShortTask extends AbstractAsyncTask {

	private final long minDisplay;

	public AbstractAsyncShortTask(String message, long minDisplay) {
		super(false, true, 0);
		this.text = message;
		this.minDisplay = minDisplay;
	}

	public abstract boolean doTask();

	/**
	 * The task's message.
	 */
	public String getName() {
		return text;
	}

	public void run() {
		long start = System.currentTimeMillis();
		notifyTaskProgress();
		boolean success = false;
		try {
			success = doTask();
		} finally {
			taskResult = success ? 11 : 13;
			long left = minDisplay - (System.currentTimeMillis() - start);
			if (success && left > 0) {
				try {
					Thread.sleep(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			notifyTaskFinished();
		}
	}
}
