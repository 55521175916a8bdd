package com.caldazo.bousermgmt.manager;

import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the BusinessObjects user synchronisation: its settings, the configuration set
 * bo/usermgmt. Users are kept in step with BO when com.caldazo.bousermgmt.sync.users is true.
 */
public class BOPropertiesReader {

	private final Properties props;

	public BOPropertiesReader() {
		Properties p;
		try {
			p = ConfigurationManager.getInstance().lookup("bo", "usermgmt");
		} catch (IOException e) {
			p = new Properties();
		}
		props = p;
	}

	public boolean isSyncBoUsers() {
		return Boolean.valueOf(props.getProperty("com.caldazo.bousermgmt.sync.users", "false")).booleanValue();
	}
}
