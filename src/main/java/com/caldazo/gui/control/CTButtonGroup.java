package com.caldazo.gui.control;

import javax.swing.ButtonGroup;

/**
 * Buttons of which one at a time is selected.
 */
public class CTButtonGroup extends ButtonGroup {

	private static final long serialVersionUID = 1L;
}
