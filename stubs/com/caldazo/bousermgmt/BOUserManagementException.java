package com.caldazo.bousermgmt;

/**
 * Stand-in for the BusinessObjects user synchronisation: a refused change of the BO repository.
 */
public class BOUserManagementException extends Exception {

	private static final long serialVersionUID = 1L;

	public BOUserManagementException(String message) {
		super(message);
	}
}
