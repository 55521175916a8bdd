package com.caldazo.gui.help.webhelp;

/**
 * The desktop's web help manager. The product's help pages are not part of this program, so it has
 * nothing to show.
 */
public class CTWhHelpManager {

	public CTWhHelpManager() {
	}
}
