package com.caldazo.lang;

/**
 * An argument the product refuses.
 */
public class CTIllegalArgumentException extends CTException {

	private static final long serialVersionUID = 1L;

	public CTIllegalArgumentException(String message) {
		super(message);
	}

}
