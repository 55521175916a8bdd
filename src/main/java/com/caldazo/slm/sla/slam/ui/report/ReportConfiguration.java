/*
 * Loads, once when the class is loaded, the sorted list of report names allowed for SLAs from the
 * "sla.reports" property of the report service configuration. The eager static instance is served
 * by getInstance, and getReports hands out its live list.
 */
package com.caldazo.slm.sla.slam.ui.report;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class ReportConfiguration {

	private static ReportConfiguration instance = new ReportConfiguration();

	private static final String REPORT_TYPE = "service/dom";
	private static final String REPORT_SERVICE = "report";
	private static final String REPORT_DELIMITER = ",";

	private List reportList = new ArrayList();

	private final CTLogger logger = LoggingManager.getLogger(this.getClass());

	/**
	 * Entries are comma-separated and trimmed, so "b, a ,c" becomes [a, b, c] after sorting.
	 */
	public ReportConfiguration() {
		try {
			ConfigurationManager manager = ConfigurationManagerFactory
					.getInstance();

			URLPropertiesConfiguration reportProperties = (URLPropertiesConfiguration) manager
					.lookup(REPORT_TYPE, REPORT_SERVICE);

			String reports = reportProperties.getProperty("sla.reports");
			StringTokenizer tokenizer = new StringTokenizer(reports,
					REPORT_DELIMITER);

			while (tokenizer.hasMoreTokens()) {
				reportList.add(tokenizer.nextToken().trim());
			}

			Collections.sort(reportList);

		}

		catch (Exception e) {
			// Any failure, including a missing property, leaves the list empty, which
			// SlaReportService reads as no filter, so all reports are offered.
			if (logger.isDebug4On())
				logger.debug4("Config error : Using All Reports instead.");
			Object[] params = { REPORT_SERVICE };
			logger.error(17, params);
		}
	}

	public List getReports() {
		return reportList;
	}

	public static ReportConfiguration getInstance() {
		return instance;
	}
}
