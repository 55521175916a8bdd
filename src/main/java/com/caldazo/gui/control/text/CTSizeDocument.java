package com.caldazo.gui.control.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text that takes no more than its size constraint of characters (0: no limit); what would
 * exceed it is refused whole.
 */
public class CTSizeDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private int maxSize = 0;

	public void setSizeConstraint(int maxSize) {
		this.maxSize = maxSize;
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null)
			return;
		if (maxSize > 0 && getLength() + str.length() > maxSize) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			return;
		}
		if (!accept(str)) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			return;
		}
		super.insertString(offset, str, attr);
	}

	/**
	 * Whether the characters may go into the text.
	 */
	protected boolean accept(String str) {
		return true;
	}
}
