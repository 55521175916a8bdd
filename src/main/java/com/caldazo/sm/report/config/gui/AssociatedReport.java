package com.caldazo.sm.report.config.gui;

/**
 * A report associated with an application.
 */
public final class AssociatedReport {

	/** Ends the name of the report an association uses by default. */
	public static final String DEFAULT_SUFFIX = " (default)";

	private AssociatedReport() {
	}
}
