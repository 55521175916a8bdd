package com.caldazo.gui.application.dv.table.spi;

import javax.swing.Icon;

/**
 * A table cell showing a text with an icon; cells sort by their text.
 */
public class CTIconCell implements Comparable<CTIconCell> {

	private final String text;
	private final Icon icon;

	public CTIconCell(String text, Icon icon) {
		this.text = text;
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return icon;
	}

	public int compareTo(CTIconCell other) {
		return String.valueOf(text).compareTo(String.valueOf(other.text));
	}

	public String toString() {
		return text;
	}
}
