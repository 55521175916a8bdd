package com.caldazo.gui.control.text;

/**
 * A text of letters, digits, white space and punctuation, with a size constraint.
 */
public class CTAlphaNumericDocument extends CTSizeDocument {

	private static final long serialVersionUID = 1L;

	protected boolean accept(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c) && !acceptOther(c))
				return false;
		}
		return true;
	}

	/**
	 * Whether a character that is no letter, digit or white space may go into the text.
	 */
	protected boolean acceptOther(char c) {
		return Character.getType(c) == Character.OTHER_PUNCTUATION || Character.getType(c) == Character.DASH_PUNCTUATION
				|| Character.getType(c) == Character.START_PUNCTUATION || Character.getType(c) == Character.END_PUNCTUATION;
	}
}
