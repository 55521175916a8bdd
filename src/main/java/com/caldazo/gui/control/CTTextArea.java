/*
 * A plain JTextArea subtype; both constructors only pass through to JTextArea.
 */
package com.caldazo.gui.control;

import javax.swing.JTextArea;

/**
 * A TextArea of the desktop.
 */
public class CTTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public CTTextArea() {
	}

	public CTTextArea(String text) {
		super(text);
	}
}
