package com.caldazo.gui.util;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * A properties bundle of the desktop, named with slashes (for example
 * "slm/sla/ui/desktop/Desktop"). Icon values are class path locations of images.
 */
public class CTUILocalResource {

	private static final String DEFAULT_RESOURCE = "resources/gui/Desktop";

	private final ResourceBundle bundle;

	public CTUILocalResource() {
		this(DEFAULT_RESOURCE);
	}

	public CTUILocalResource(String bundlePath) {
		bundle = ResourceBundle.getBundle(bundlePath);
	}

	/**
	 * @return the text of the key, or the key itself when the bundle lacks it.
	 */
	public String loadString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public int loadInt(String key) {
		return Integer.parseInt(loadString(key).trim());
	}

	/**
	 * @return the image named by the key, or null when the key or the image is missing.
	 */
	public ImageIcon loadIcon(String key) {
		if (!bundle.containsKey(key)) {
			return null;
		}
		String path = bundle.getString(key).trim();
		URL url = CTUILocalResource.class.getResource(path.startsWith("/") ? path : "/" + path);
		return url == null ? null : new ImageIcon(url);
	}

	public boolean contains(String key) {
		return bundle.containsKey(key);
	}
}
