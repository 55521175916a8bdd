package com.caldazo.config;

import java.io.File;

import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;

/**
 * Hands out the configuration manager that reads {@code <base URL><type>/<name>.properties}. The base
 * URL is the system property {@code com.caldazo.config.url} (the ConfigServlet's data URL, or a
 * {@code file:} URL of the configuration tree); by default the folder {@code config} of the working
 * directory.
 */
public class ConfigurationManagerFactory {

	public static final String BASE_URL_PROPERTY = "com.caldazo.config.url";

	private ConfigurationManagerFactory() {
	}

	public static ConfigurationManager getInstance() {
		String base = System.getProperty(BASE_URL_PROPERTY, new File("config").toURI().toString());
		final String baseURL = base.endsWith("/") ? base : base + "/";
		return (type, name) -> new URLPropertiesConfiguration(baseURL + type + "/" + name + ".properties");
	}

}
