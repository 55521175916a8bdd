package com.caldazo.web.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads {@code <type>/<name>.properties} from the configuration tree on disk: the folder named by the
 * system property {@code com.caldazo.config.dir}, by default {@code config} in the working directory.
 */
public class ConfigurationManager {

	public static final String DIRECTORY_PROPERTY = "com.caldazo.config.dir";

	private static final ConfigurationManager INSTANCE = new ConfigurationManager();

	private ConfigurationManager() {
	}

	public static ConfigurationManager getInstance() {
		return INSTANCE;
	}

	public Properties lookup(String type, String name) throws IOException {
		File file = new File(new File(System.getProperty(DIRECTORY_PROPERTY, "config"), type), name + ".properties");
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		return props;
	}

}
