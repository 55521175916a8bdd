package com.caldazo.sm.report.client.reportclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.report.om.ReportKey;

/**
 * The desktop's client of the report server, at the URL of "report.server.url" of the configuration
 * service/dom/report: lists the reports of its repository (GET reports: one "id TAB name" line
 * each) and opens one with its prompts (POST view: the report's id and the prompts as form fields).
 */
public final class CTReportManager {

	private static final CTReportManager instance = new CTReportManager();

	private static final CTLogger logger = LoggingManager.getLogger(CTReportManager.class);

	private static final CTUILocalResource texts = new CTUILocalResource();

	private CTReportManager() {
	}

	public static CTReportManager getReportManager() {
		return instance;
	}

	/**
	 * @param filter unused: every report of the repository
	 * @return the name of each report, by key
	 */
	public Map getAllReports(Object filter) throws IOException, CTException {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverURL() + "reports").openConnection();
		Map<ReportKey, String> reports = new LinkedHashMap<ReportKey, String>();
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab > 0)
					reports.put(new ReportKey(line.substring(0, tab)), line.substring(tab + 1));
			}
		}
		return reports;
	}

	/**
	 * Opens the report with the prompts (prompt name to value); a failure is logged and shown.
	 */
	public void viewReport(ReportKey key, Map prompts) {
		try {
			StringBuilder form = new StringBuilder("report=").append(URLEncoder.encode(key.getId(), "UTF-8"));
			for (Iterator i = prompts.entrySet().iterator(); i.hasNext();) {
				Map.Entry prompt = (Map.Entry) i.next();
				form.append('&').append(URLEncoder.encode(String.valueOf(prompt.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(prompt.getValue()), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(serverURL() + "view").openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
			connection.getInputStream().close();
		} catch (IOException | CTException e) {
			final String message = logger.error(1, new Object[] { prompts.get("Report.ReportName") }, e);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					CTMessageDialog.createInstance(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true)
							.showErrorMessage(texts.loadString("dialog.error.title"), message, null);
				}
			});
		}
	}

	private static String serverURL() throws CTException {
		URLPropertiesConfiguration settings = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance()
				.lookup("service/dom", "report");
		String url = settings.getProperty("report.server.url");
		if (url == null)
			throw new CTException("report.server.url is not set");
		return url.endsWith("/") ? url : url + "/";
	}
}
