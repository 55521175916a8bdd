/*
 * Root checked exception of the product, built with a message and, optionally, the cause it wraps.
 */
package com.caldazo.lang;

/**
 * The product's checked exception.
 */
public class CTException extends Exception {

	private static final long serialVersionUID = 1L;

	public CTException(String message) {
		super(message);
	}

	public CTException(String message, Throwable cause) {
		super(message, cause);
	}

}
