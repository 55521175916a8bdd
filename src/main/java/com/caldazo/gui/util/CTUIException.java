package com.caldazo.gui.util;

/**
 * A GUI service could not give what a view asked for.
 */
public class CTUIException extends Exception {

	private static final long serialVersionUID = 1L;

	public CTUIException(Throwable cause) {
		super(cause);
	}
}
