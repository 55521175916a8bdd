/*
 * Loads a properties file once, in the constructor, from any URL Java can open, and serves lookups
 * from the loaded set.
 */
package com.caldazo.config.url;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import com.caldazo.lang.CTException;

/**
 * A configuration set read from a properties file at a URL.
 */
public class URLPropertiesConfiguration {

	private final Properties properties = new Properties();

	public URLPropertiesConfiguration(String url) throws CTException {
		// A malformed URL raises MalformedURLException, which is an IOException, so it too becomes
		// a CTException.
		try (InputStream in = new URL(url).openStream()) {
			properties.load(in);
		} catch (IOException e) {
			throw new CTException("Cannot read the configuration " + url, e);
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * Returns the live set, so changes made through it show in getProperty.
	 */
	public Properties getProperties() {
		return properties;
	}

}
