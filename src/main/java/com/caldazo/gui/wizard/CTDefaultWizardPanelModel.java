/*
 * Holds wizard pages as title, panel and position triples kept sorted by position; the getters
 * take list indexes from 0.
 */
package com.caldazo.gui.wizard;

import java.util.ArrayList;
import java.util.List;

import com.caldazo.gui.wizard.spi.CTWizardPanel;

/**
 * The pages of a wizard with their titles, in the order of their positions (from 1).
 */
public class CTDefaultWizardPanelModel {

	private final List<Object[]> pages = new ArrayList<Object[]>();

	public void addWizardPanel(String title, CTWizardPanel panel, int position) {
		int index = 0;
		// Inserts after every entry whose position is no greater than the new one, so ties keep
		// insertion order: positions added as 2, 1, 2 end as 1, 2, 2.
		while (index < pages.size() && ((Integer) pages.get(index)[2]).intValue() <= position)
			index++;
		pages.add(index, new Object[] { title, panel, Integer.valueOf(position) });
	}

	public int getPanelCount() {
		return pages.size();
	}

	public String getTitle(int index) {
		return (String) pages.get(index)[0];
	}

	public CTWizardPanel getPanel(int index) {
		return (CTWizardPanel) pages.get(index)[1];
	}
}
