package com.caldazo.slm.sla.common.ui.assess;

import javax.swing.Icon;

/**
 * A level of an SLA or clause assessment (0 ok, 1 warning, 2 violated), with its text and icon.
 */
public class ConditionalLevel {

	private final int ordinal;
	private final String text;
	private final Icon icon;

	ConditionalLevel(int ordinal, String text, Icon icon) {
		this.ordinal = ordinal;
		this.text = text;
		this.icon = icon;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getConditionalText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	public String toString() {
		return text;
	}
}
