package com.caldazo.gui.application.domain.spi;

import javax.swing.Icon;

/**
 * An entry of a domain view's explorer (an aspect of the domain, such as its attributes or one of
 * its clauses): its name, description and icon, and the data its detail view shows.
 */
public interface CTDomainEntity {

	String getName();

	String getDescription();

	Icon getIcon();

	Object getData();
}
