package com.caldazo.gui.help.webhelp;

import java.awt.Desktop;
import java.net.URI;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Web help: opens the help pages served by the help host of configuration help/default
 * (com.caldazo.help.host, com.caldazo.help.port) in the browser.
 */
public class CTWhHelpManager {

	private static final CTLogger logger = LoggingManager.getLogger(CTWhHelpManager.class);

	public CTWhHelpManager() {
	}

	public void showHelp() {
		try {
			URLPropertiesConfiguration conf = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance()
					.lookup("help", "default");
			String host = conf.getProperty("com.caldazo.help.host", "localhost");
			String port = conf.getProperty("com.caldazo.help.port", "8080");
			Desktop.getDesktop().browse(new URI("http://" + host + ":" + port + "/help/"));
		} catch (Exception e) {
			logger.error(1, e);
		}
	}
}
