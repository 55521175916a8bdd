/*
 * Holds a domain entity's data, fixed at construction, with the name and description left for a
 * subclass to assign and the icon set through setIcon.
 */
package com.caldazo.gui.application.domain.spi;

import javax.swing.Icon;

/**
 * A domain entity whose subclass sets its name, description and icon.
 */
public class CTDomainEntityAdapter implements CTDomainEntity {

	protected String name;
	protected String description;
	private final Object data;
	private Icon icon;

	public CTDomainEntityAdapter(Object data) {
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Returns the name, so a list or tree that shows toString shows the name; it is null until a
	 * subclass assigns it.
	 */
	public String toString() {
		return name;
	}
}
