package com.caldazo.gui.application.dv.control;

import javax.swing.JTextArea;

/**
 * A read-only text of several lines in a detail view.
 */
public class CTDVTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public CTDVTextArea() {
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	/**
	 * Shows the start of the text.
	 */
	public void setText(String text) {
		super.setText(text);
		setCaretPosition(0);
	}
}
