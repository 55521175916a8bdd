package com.caldazo.slm.sla.common.ui.assess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

/**
 * The assessment levels, from the best to the worst: texts "slac.conditionallevel.N" of the detail
 * view bundle, icons "icon.conditionallevel.N" of the desktop's.
 */
public final class ConditionalLevelManager {

	private static final int LEVELS = 3;

	private static final ConditionalLevelManager instance = new ConditionalLevelManager();

	private final List<ConditionalLevel> levels = new ArrayList<ConditionalLevel>();

	private ConditionalLevelManager() {
		DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
		for (int i = 0; i < LEVELS; i++)
			levels.add(new ConditionalLevel(i, bundle.loadString("slac.conditionallevel." + i),
					CTIcon.getIcon("icon.conditionallevel." + i)));
	}

	public static ConditionalLevelManager getInstance() {
		return instance;
	}

	/**
	 * @return the level of the ordinal, or null
	 */
	public ConditionalLevel getConditionalLevel(int ordinal) {
		return ordinal >= 0 && ordinal < levels.size() ? levels.get(ordinal) : null;
	}

	public Iterator getConditionalLevels() {
		return Collections.unmodifiableList(levels).iterator();
	}
}
