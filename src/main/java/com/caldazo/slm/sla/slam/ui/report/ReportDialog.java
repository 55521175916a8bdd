/*
 * Modal list dialog from which the user picks one SLA report to open. The constructor shows a
 * progress indicator until addReports supplies the descriptors, keeping only those the desktop's
 * report launch manager can launch. setSla must be called before the dialog closes with a choice,
 * since closeDialog passes that SLA to SlaReportService.viewReport. A private renderer shows each
 * descriptor's name with an icon chosen by its report type.
 */
package com.caldazo.slm.sla.slam.ui.report;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.report.CTReportLaunchManager;
import com.caldazo.gui.dialog.CTListDialog;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ReportDialog extends CTListDialog {

	private CTReportLaunchManager launchManager = CTDesktopToolkit
			.getDesktopToolkit().getReportLaunchManager();

	private Sla sla = null;

	public ReportDialog(String title) {
		super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true); // make
																				// it
																				// modal
		super.setModal(true);
		super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setCellRenderer(new CellRenderer());
		super.startProgress();
		super.center();
		super.setTitle(title);
	}

	public void setSla(Sla sla) {
		this.sla = sla;
	}

	/**
	 * A null list skips the filtering and initialisation, but the progress indicator is still
	 * stopped.
	 */
	public void addReports(List reportItems) {
		if (reportItems != null) {
			launchManager = CTDesktopToolkit.getDesktopToolkit()
					.getReportLaunchManager();

			// Keep only the reports the launch manager can launch.
			ArrayList list = new ArrayList();
			for (Iterator iter = reportItems.iterator(); iter.hasNext();) {
				ReportDescriptor report = (ReportDescriptor) iter.next();
				if (launchManager.canLaunch(report.getReportType()))
					list.add(report);
			}
			Object[] reports = list.toArray();
			initialize(reports);
		}
		super.stopProgress();
	}

	public void closeDialog() {
		// A false result means the dialog was cancelled; that and an empty selection both close
		// without opening anything.
		if (!super.result) { // cancel
			super.closeDialog();
			return;
		}
		ReportDescriptor report = (ReportDescriptor) super.selectedResult();
		if (report == null) {
			super.closeDialog();
			return;
		}
		SlaReportService reportService = new SlaReportService();
		reportService.viewReport(report, sla);
		super.closeDialog();
	}

	private class CellRenderer extends DefaultListCellRenderer {
		private Icon repIcon = null;
		private Icon webiIcon = null;

		public CellRenderer() {
			repIcon = CTIcon.getIcon("icon.clientreport");
			webiIcon = CTIcon.getIcon("icon.webireport");
		}

		/**
		 * Type 2 gets the web report icon and type 1 the client report icon; type 0 keeps whatever
		 * icon the default renderer set. Entries whose type cannot be launched are shown disabled.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JLabel retValue = (JLabel) super.getListCellRendererComponent(list,
					value, index, isSelected, cellHasFocus);
			retValue.setEnabled(true);
			ReportDescriptor rep = (ReportDescriptor) value;
			int repType = rep.getReportType();

			if (repType == 2) {
				retValue.setIcon(webiIcon);
			}

			else if (repType == 1) {
				retValue.setIcon(repIcon);
			}

			if (!launchManager.canLaunch(repType)) {
				retValue.setEnabled(false);
			}
			return retValue;
		}
	}
}
