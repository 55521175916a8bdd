/*
 * Wraps a report id; equals and hashCode follow the id alone, so keys made separately for the same
 * report match as map keys, such as those CTReportManager builds.
 */
package com.caldazo.sm.report.om;

import java.io.Serializable;

/**
 * The identity of a report in the report server's repository.
 */
public final class ReportKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	public ReportKey(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof ReportKey && id.equals(((ReportKey) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
