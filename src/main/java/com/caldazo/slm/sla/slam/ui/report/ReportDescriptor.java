package com.caldazo.slm.sla.slam.ui.report;

import com.caldazo.sm.report.config.gui.AssociatedReport;
import com.caldazo.sm.report.om.ReportKey;

public class ReportDescriptor implements Comparable {
	private ReportKey reportKey = null;
	private String reportName = null;
	private boolean isDefault = false;
	private int reportType;

	/**
	 * Method compareTo
	 * 
	 * @param obj
	 * @return int
	 */
	public int compareTo(Object obj) {
		// Orders by report name. A null argument or a null name on either side gives -1.
		if (obj != null) {
			ReportDescriptor rd = (ReportDescriptor) obj;
			if ((reportName != null) && (rd.reportName != null))
				return (reportName.compareTo(rd.reportName));
		}
		return (-1);
	}

	/**
	 * Method toString
	 * 
	 * @return String
	 */
	public String toString() {
		return reportName;
	}

	/**
	 * Method isDefault
	 * 
	 * @return boolean
	 */
	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Method setDefault
	 * 
	 * @param isDefault
	 *            boolean
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Returns the reportKey.
	 * 
	 * @return ReportKey
	 */
	public ReportKey getReportKey() {
		return reportKey;
	}

	/**
	 * Sets the reportKey.
	 * 
	 * @param reportKey
	 *            The reportKey to set
	 */
	public void setReportKey(ReportKey reportKey) {
		this.reportKey = reportKey;
	}

	/**
	 * Returns the reportName.
	 * 
	 * @return String
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * Sets the reportName.
	 * 
	 * @param reportName
	 *            The reportName to set
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
		// The type is cached from the name. Set the name only through this setter so the two stay
		// in step.
		reportType = calculateReportType(reportName);
	}

	/**
	 * Method calculateReportType.
	 * 
	 * @param repName
	 * @return int: 2 for "wid" reports, 1 for "rep" reports, 0 otherwise
	 */
	private int calculateReportType(String repName) {
		// A trailing AssociatedReport.DEFAULT_SUFFIX is stripped first, so the type comes from the
		// ending before it.
		if (repName.endsWith(AssociatedReport.DEFAULT_SUFFIX))
			repName = repName.substring(0, repName.length()
					- AssociatedReport.DEFAULT_SUFFIX.length());

		// For example, "x.wid" gives 2 and "x.rep" gives 1, with or without the default suffix.
		if (repName.endsWith("wid"))
			return (2);
		else if (repName.endsWith("rep"))
			return (1);

		// Any other ending, such as "x.pdf", gives 0.
		return (0);
	}

	public int getReportType() {
		return reportType;
	}
}
