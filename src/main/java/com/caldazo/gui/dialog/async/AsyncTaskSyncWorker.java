package com.caldazo.gui.dialog.async;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Runs an AsyncTask on its own thread while a modal progress dialog over the parent's window shows
 * the task's text. start() returns when the task has ended (and its listeners have been told); on
 * the event thread the dialog keeps the events flowing meanwhile.
 */
public class AsyncTaskSyncWorker {

	private static final CTLogger logger = LoggingManager.getLogger(AsyncTaskSyncWorker.class);

	private final Component parent;

	private final AsyncTask task;

	private String title;

	public AsyncTaskSyncWorker(Component parent, AsyncTask task) {
		this.parent = parent;
		this.task = task;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void start() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					logger.error(e);
				}
			}
		}, "async-task");
		thread.setDaemon(true);
		if (!SwingUtilities.isEventDispatchThread()) {
			thread.start();
			join(thread);
			return;
		}
		Window owner = parent == null ? null
				: parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		final JDialog dialog = new JDialog(owner, title, Dialog.ModalityType.DOCUMENT_MODAL);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(new JLabel(task.getText()), BorderLayout.NORTH);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER);
		if (task.isCancellable()) {
			JButton cancel = new JButton(new CTUILocalResource().loadString("cancel"));
			cancel.addActionListener(e -> task.cancel());
			panel.add(cancel, BorderLayout.SOUTH);
		}
		dialog.getContentPane().add(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// the events keep flowing until the task has ended, also when the dialog is hidden before
		// (its owner closed by a listener of the task)
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Thread closer = new Thread(new Runnable() {
			public void run() {
				join(thread);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dialog.setVisible(false);
						dialog.dispose();
						loop.exit();
					}
				});
			}
		}, "async-task-close");
		closer.setDaemon(true);
		thread.start();
		closer.start();
		dialog.setVisible(true);
		if (thread.isAlive())
			loop.enter();
	}

	private static void join(Thread thread) {
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
