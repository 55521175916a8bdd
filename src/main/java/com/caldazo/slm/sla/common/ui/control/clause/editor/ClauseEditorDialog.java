package com.caldazo.slm.sla.common.ui.control.clause.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.control.clause.wizard.ClauseSummaryPanel;
import com.caldazo.slm.sla.common.ui.service.SlaBaseService;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

/**
 * Edits the clauses of an SLA (or template) of the server: populate fetches its whole content
 * through the service, OK saves the changes through it.
 */
public class ClauseEditorDialog extends CTDialog {

	private static final long serialVersionUID = 1L;

	private final DetailViewBundle texts = DetailViewBundle.getUILocalResource();
	private final ClauseSummaryPanel summary = new ClauseSummaryPanel();
	private final SlaBase view;
	private SlaBaseService service;
	private SlaBase complete;

	/**
	 * @param original the SLA as the desktop has it
	 * @param view a view of it, by which its whole content is fetched
	 */
	public ClauseEditorDialog(SlaBase original, SlaBase view, String slaName, String serviceName, boolean modal) {
		super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), modal);
		this.view = view;
		getContentPane().remove(getLogoPanel());
		setTitle(MessageFormat.format(texts.loadString("slac.clause.editor.title"), slaName));
		summary.setSlaName(slaName);
		summary.setServiceName(serviceName);
		summary.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(summary, BorderLayout.CENTER);
		CTButton ok = CTButtonHelper.createButton("ok");
		CTButton cancel = CTButtonHelper.createButton("cancel");
		ok.addActionListener(e -> save());
		cancel.addActionListener(e -> closeDialog());
		CTPanel buttons = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(640, 480);
	}

	/**
	 * @param serviceClass the GUI service (an SlaBaseService) the content goes through
	 */
	public void setService(Class serviceClass) {
		service = (SlaBaseService) ServiceManager.getServiceManager().lookupService(serviceClass);
	}

	/**
	 * Fetches the whole SLA (a progress dialog shows meanwhile) and shows its clauses.
	 */
	public void populate() {
		AbstractAsyncShortTask task = new AbstractAsyncShortTask(texts.loadString("slac.clause.editor.retrieving"), 0) {
			public boolean doTask() {
				complete = service.getCompleteSlaBase(view);
				return complete != null;
			}
		};
		AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(getOwner(), task);
		worker.setTitle(getTitle());
		worker.start();
		if (complete != null)
			summary.setSlaBase(complete, view);
	}

	/**
	 * Shows the dialog when the SLA could be fetched.
	 */
	public void show() {
		if (complete == null)
			return;
		setLocationRelativeTo(getOwner());
		super.show();
	}

	private void save() {
		AbstractAsyncShortTask task = new AbstractAsyncShortTask(texts.loadString("slac.clause.editor.saving"), 0) {
			public boolean doTask() {
				service.updateSlaBase(complete);
				return true;
			}
		};
		AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(this, task);
		worker.setTitle(getTitle());
		worker.start();
		closeDialog();
	}
}
