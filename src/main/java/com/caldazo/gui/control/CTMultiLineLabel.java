package com.caldazo.gui.control;

import java.awt.Dimension;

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

	/**
	 * Asks for no width of its own, so that its text wraps at the width it is given.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(0, super.getPreferredSize().height);
	}
}
