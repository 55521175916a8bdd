/*
 * Gives each class a CTLogger backed by the java.util.logging logger named after that class.
 * Numbered messages are resolved against one resource bundle, fall back to a plain placeholder,
 * and have their parameters filled in with MessageFormat. Debug levels map to FINE, FINER and
 * FINEST, trace maps to INFO and errors map to SEVERE.
 */
package com.caldazo.log.manager;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.caldazo.log.spi.CTLogger;

/**
 * Hands out the product's loggers over java.util.logging. A message id is looked up in the
 * catalogue {@code com/caldazo/log/messages.properties} as {@code <package of the logging class>.<id>},
 * then as {@code <id>}.
 */
public class LoggingManager {

	/**
	 * Loaded when the class is initialized; if the bundle is missing, initialization fails and no
	 * logger can be handed out.
	 */
	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("com.caldazo.log.messages");

	private LoggingManager() {
	}

	public static CTLogger getLogger(Class clazz) {
		return new JdkLogger(clazz);
	}

	private static class JdkLogger implements CTLogger {

		private final Logger logger;
		private final String packageName;

		JdkLogger(Class clazz) {
			logger = Logger.getLogger(clazz.getName());
			packageName = clazz.getPackage() == null ? "" : clazz.getPackage().getName();
		}

		private String text(int msgId, Object[] params) {
			String pattern;
			try {
				// For example, a class in com.caldazo.mail with id 12 tries "com.caldazo.mail.12",
				// then "12", and otherwise uses the text "Message 12".
				pattern = MESSAGES.getString(packageName + "." + msgId);
			} catch (MissingResourceException e) {
				try {
					pattern = MESSAGES.getString(Integer.toString(msgId));
				} catch (MissingResourceException e2) {
					pattern = "Message " + msgId;
				}
			}
			// Without parameters the pattern is returned untouched, so MessageFormat quoting rules
			// for quotes and braces apply only when parameters are given.
			return (params == null || params.length == 0) ? pattern : MessageFormat.format(pattern, params);
		}

		public boolean isDebug1On() {
			return logger.isLoggable(Level.FINE);
		}

		public boolean isDebug3On() {
			return logger.isLoggable(Level.FINER);
		}

		public boolean isDebug4On() {
			return logger.isLoggable(Level.FINEST);
		}

		public void debug1(String message) {
			logger.fine(message);
		}

		public void debug3(String message) {
			logger.finer(message);
		}

		public void debug4(String message) {
			logger.finest(message);
		}

		public void debug4(Object object) {
			if (object instanceof Throwable)
				logger.log(Level.FINEST, "", (Throwable) object);
			else
				logger.finest(String.valueOf(object));
		}

		public void debug4(int msgId) {
			logger.finest(text(msgId, null));
		}

		public void trace(int msgId) {
			logger.info(text(msgId, null));
		}

		public void error(Throwable throwable) {
			logger.log(Level.SEVERE, String.valueOf(throwable.getMessage()), throwable);
		}

		public String error(int msgId) {
			return error(msgId, null, null);
		}

		public String error(int msgId, Object[] params) {
			return error(msgId, params, null);
		}

		public String error(int msgId, Throwable throwable) {
			return error(msgId, null, throwable);
		}

		/**
		 * Logs at SEVERE, with the throwable when there is one, and returns the resolved text so
		 * the caller can reuse it, for instance in an exception it throws.
		 */
		public String error(int msgId, Object[] params, Throwable throwable) {
			String text = text(msgId, params);
			logger.log(Level.SEVERE, text, throwable);
			return text;
		}
	}

}
