/*
 * Deletes its data through the command service a subclass supplies. delete() asks the user to
 * confirm, then runs the service's delete off the event thread behind a progress dialog. display()
 * shows an error dialog over the desktop when the request failed.
 */
package com.caldazo.gui.command;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.service.spi.CommandService;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * A command that deletes its data through a command service, once the user has confirmed it.
 */
public abstract class AbstractDeleteCommand implements Command {

	protected Object data;

	public AbstractDeleteCommand() {
	}

	public AbstractDeleteCommand(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean cancelled() {
		return false;
	}

	public void callback(Object result) {
	}

	protected abstract CommandService getCommandService();

	/**
	 * Asks the user to confirm the deletion of the named objects; on yes, deletes them off the
	 * event thread while a progress dialog shows.
	 */
	protected void delete(String displayNames) {
		CTUILocalResource texts = new CTUILocalResource();
		CTDesktopFrame frame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
		int answer = JOptionPane.showConfirmDialog(frame,
				MessageFormat.format(texts.loadString("delete.confirm.message"), displayNames),
				texts.loadString("delete.confirm.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Any answer but yes, including closing the dialog, returns with nothing deleted.
		if (answer != JOptionPane.YES_OPTION)
			return;
		// The whole command, not just its data, is passed to the service, and doTask returns the
		// service's result.
		AbstractAsyncShortTask task = new AbstractAsyncShortTask(
				MessageFormat.format(texts.loadString("delete.progress.message"), displayNames), 0) {
			public boolean doTask() {
				return getCommandService().delete(AbstractDeleteCommand.this);
			}
		};
		// The progress dialog's worker is parented to the desktop frame and titled like the
		// confirmation dialog.
		AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(frame, task);
		worker.setTitle(texts.loadString("delete.confirm.title"));
		worker.start();
	}

	/**
	 * The exception may be null, in which case the error dialog is given a null message.
	 */
	public void display(boolean success, Exception exception) {
		if (!success) {
			CTMessageDialog.createInstance(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true)
					.showErrorMessage(new CTUILocalResource().loadString("dialog.error.title"),
							exception == null ? null : exception.getMessage(), exception);
		}
	}
}
