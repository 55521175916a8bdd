/*
 * Lists the reports known to the report manager, narrows them to the names configured in
 * ReportConfiguration, and opens a chosen report with SLA details as context. getSlaReports
 * fetches a map from report key to name, wraps each entry in a ReportDescriptor and returns the
 * list sorted by name. viewReport takes one of those descriptors and an SLA, builds a map of named
 * context values and hands it with the key to the report manager.
 */
package com.caldazo.slm.sla.slam.ui.report;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.report.client.reportclient.CTReportManager;
import com.caldazo.sm.report.om.ReportKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SlaReportService {

	private CTLogger logger = LoggingManager.getLogger(this.getClass());

	/**
	 * This method retrieves all Sla reports. The resulting list contains a
	 * ReportDescriptor for each entry, sorted by report name.
	 * 
	 * @return List of ReportDescriptor
	 * @throws Exception
	 */
	public List getSlaReports() throws Exception {
		return getAllReports();
	}

	public void viewReport(ReportDescriptor report, Sla sla) {
		ReportKey key = report.getReportKey();
		String name = report.getReportName();
		if (logger.isDebug4On()) {
			logger.debug4("Starting report: (" + key + ", " + name + ")");
		}

		// A descriptor without a key or a name cannot be opened, so the call ends after logging.
		if ((key == null) || (name == null)) {
			return;
		}

		Map info = getContextualInfo(report, sla);
		CTReportManager.getReportManager().viewReport(key, info);
	}

	/**
	 * Keys are fixed names the report receives; ids are turned into strings, so an id of 42
	 * becomes "42". With a null SLA the map holds only the report name.
	 */
	private Map getContextualInfo(ReportDescriptor report, Sla sla) {
		Map result = new HashMap();

		if (logger.isDebug4On() && sla != null) {
			logger.debug4("Contextual info: report:" + report.getReportName());
			logger.debug4("Contextual info: sla   :" + sla.getName());
			logger.debug4("Contextual info: custom:" + sla.getCustomer());
			logger.debug4("Contextual info: id    :" + sla.getId());
			logger.debug4("Contextual info: vers. :" + sla.getVersionId());
		}

		result.put("Report.ReportName", report.getReportName());
		if (sla != null) {
			result.put("NameOfSLA", sla.getName());
			result.put("NameOfCustomer", sla.getCustomer());
			result.put("IdentificationOfSLA", sla.getId() + "");
			result.put("IdentificationOfSLAVersion", sla.getVersionId()
					+ "");
		} else if (logger.isDebug1On()) {
			logger.debug1("No contextual infor for sla report: null sla");
		}

		return result;
	}

	/**
	 * The result-list contains a ReportDescriptor for each report.
	 * 
	 * @return A List containing all configured Sla Reports.
	 * @throws Exception
	 */
	private List getAllReports() throws Exception {
		Map reports = CTReportManager.getReportManager().getAllReports(null);
		return formatReports(reports);
	}

	/**
	 * A null map gives an empty list. An empty configuration keeps every report; otherwise only
	 * configured names survive. The result is sorted with ReportDescriptor.compareTo, that is, by
	 * report name.
	 */
	private List formatReports(Map reports) {
		List result = null;
		if (reports != null) {
			Iterator enumeration = reports.keySet().iterator(); // Set of ReportKey
			List cfgReports = ReportConfiguration.getInstance().getReports();

			if (cfgReports.isEmpty()) {
				result = getAllReports(enumeration, reports);
			}

			else {
				result = getConfiguredReports(enumeration, reports, cfgReports);
			}
			// Sort result on the basis of report name.
			Collections.sort(result);
		} else {
			result = new ArrayList();
		}
		return result;
	}

	/**
	 * Method: Get all reports.
	 * 
	 * @param enumeration
	 * @param reports
	 * @return
	 */
	private List getAllReports(Iterator enumeration, Map reports) {
		List result = new ArrayList();

		while (enumeration.hasNext()) {
			ReportKey key = (ReportKey) enumeration.next();
			ReportDescriptor desc = new ReportDescriptor();

			desc.setReportKey(key);
			desc.setDefault(false);
			// setReportName also derives the report type from the name's suffix, which the dialog
			// uses to filter entries and pick icons.
			desc.setReportName((String) reports.get(key));
			result.add(desc);
		}

		return result;
	}

	/**
	 * Method: Get reports configured.
	 * 
	 * @param enumeration
	 * @param reports
	 * @param cfgReports
	 * @return
	 */
	private List getConfiguredReports(Iterator enumeration, Map reports,
			List cfgReports) {
		List result = new ArrayList();
		int indx = 0;
		while (enumeration.hasNext()) {
			ReportKey key = (ReportKey) enumeration.next();
			String reportName = (String) reports.get(key);
			// Matching is exact and case-sensitive against the trimmed configured names: with
			// config [A, C] and reports {k1=A, k2=B, k3=C}, only A and C are kept.
			indx = cfgReports.indexOf(reportName);

			if (indx != -1) {
				ReportDescriptor desc = new ReportDescriptor();

				desc.setReportKey(key);
				desc.setDefault(false);
				desc.setReportName(reportName);
				result.add(desc);
			}
		}

		return result;
	}
}
