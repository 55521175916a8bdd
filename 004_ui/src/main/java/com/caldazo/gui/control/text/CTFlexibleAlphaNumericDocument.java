package com.caldazo.gui.control.text;

/**
 * A name: letters and digits, and the extra characters given; no white space.
 */
public class CTFlexibleAlphaNumericDocument extends CTSizeDocument {

	private static final long serialVersionUID = 1L;

	private final String extraChars;

	/**
	 * The two numbers are not used: only the characters and the size constraint are checked.
	 */
	public CTFlexibleAlphaNumericDocument(int minSize, int maxWords, String extraChars) {
		this(extraChars);
	}

	public CTFlexibleAlphaNumericDocument(String extraChars) {
		this.extraChars = extraChars == null ? "" : extraChars;
	}

	protected boolean accept(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!Character.isLetterOrDigit(c) && extraChars.indexOf(c) < 0)
				return false;
		}
		return true;
	}
}
