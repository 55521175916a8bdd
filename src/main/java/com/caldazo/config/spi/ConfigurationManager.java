package com.caldazo.config.spi;

import com.caldazo.lang.CTException;

/**
 * Looks up a configuration set by its type and name.
 */
public interface ConfigurationManager {

	Object lookup(String type, String name) throws CTException;

}
