package com.caldazo.slm.sla.common.ui.util;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The borders of the SLA detail views' sections.
 */
public final class DetailViewHelper {

	private DetailViewHelper() {
	}

	/**
	 * @return the border of a section with its title
	 */
	public static Border getTitledBorder(String title) {
		return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(2, 4, 4, 4));
	}
}
