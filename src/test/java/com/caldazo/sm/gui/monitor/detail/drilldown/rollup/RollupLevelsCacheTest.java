package com.caldazo.sm.gui.monitor.detail.drilldown.rollup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The rollup levels of the resource types of RTCache's data file, by label, type and base levels.
 */
public class RollupLevelsCacheTest {

	@Test
	public void rollupLevelsOfTheResourceTypes() {
		RollupLevelsCache cache = RollupLevelsCache.getInstance();
		// "Site" is a level of both trees; the type picks one
		assertEquals(Integer.valueOf(2), cache.getRollupLevel("Site", "Router"));
		assertEquals(Integer.valueOf(13), cache.getRollupLevel("Site", "Interface"));
		assertNull(cache.getRollupLevel("Region", "Interface"));
		assertEquals(Integer.valueOf(3), cache.getRollupLevel("Region"));
		assertNull(cache.getRollupLevel("Continent"));
		// base levels match in any order
		assertEquals(Integer.valueOf(11), cache.getRollupLevel(new String[] { "Interface", "Router" }));
		assertNull(cache.getRollupLevel(new String[] { "Interface" }));
		assertEquals("Router", cache.getUserLabel(12, null));
		assertEquals("Site", cache.getRollupLevel(13, null).getBaseLevels()[0].getDisplayLabel());
		assertNull(cache.getRollupLevel(99, null));
		try {
			cache.getRollupLevel((Integer) null, null);
			fail("null id");
		} catch (IllegalArgumentException e) {
			assertEquals("Rollup id is NULL", e.getMessage());
		}
	}
}
