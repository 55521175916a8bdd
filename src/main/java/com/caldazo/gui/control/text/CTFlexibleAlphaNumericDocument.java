package com.caldazo.gui.control.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A name: words of letters, digits and the extra characters given, with spaces between them; no more
 * words than the maximum given (0: no limit).
 */
public class CTFlexibleAlphaNumericDocument extends CTSizeDocument {

	private static final long serialVersionUID = 1L;

	private final String extraChars;

	private final int maxWords;

	/**
	 * The minimum size is not checked here: a text grows a character at a time.
	 */
	public CTFlexibleAlphaNumericDocument(int minSize, int maxWords, String extraChars) {
		this.extraChars = extraChars == null ? "" : extraChars;
		this.maxWords = maxWords;
	}

	public CTFlexibleAlphaNumericDocument(String extraChars) {
		this(0, 0, extraChars);
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str != null && maxWords > 0) {
			String text = getText(0, getLength());
			String[] words = (text.substring(0, offset) + str + text.substring(offset)).trim().split(" +");
			if (words.length > maxWords) {
				java.awt.Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		super.insertString(offset, str, attr);
	}

	protected boolean accept(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != ' ' && extraChars.indexOf(c) < 0)
				return false;
		}
		return true;
	}
}
