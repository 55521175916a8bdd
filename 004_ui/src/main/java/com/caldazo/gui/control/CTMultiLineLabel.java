package com.caldazo.gui.control;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose text wraps over several lines.
 */
public class CTMultiLineLabel extends JTextArea {

	private static final long serialVersionUID = 1L;

	public CTMultiLineLabel(String text) {
		super(text);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setFont(UIManager.getFont("Label.font"));
		setBorder(null);
	}
}
