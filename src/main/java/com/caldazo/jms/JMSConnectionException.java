package com.caldazo.jms;

/**
 * A failure to reach the message broker or to publish on it.
 */
public class JMSConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public JMSConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
