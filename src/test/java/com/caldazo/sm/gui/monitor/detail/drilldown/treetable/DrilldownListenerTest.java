/*
 * Builds a small drilldown tree table and checks the listener that DrilldownTreeTable registers.
 * Tooltips are checked headlessly by sending synthetic mouse-move events. The right-click menu is
 * checked by running this class's main in a child JVM that has a display: the child prints each
 * row's menu and its first item's context, and the parent test keeps those lines and compares them
 * with the expected text. When DISPLAY is unset, rightClickMenu starts Xvfb on the first unlocked
 * display number and destroys it afterwards.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;

/**
 * The listener that DrilldownTreeTable registers: the tooltips (headless) and the right-click menu
 * (on a display: this test's main, in a JVM of its own on $DISPLAY or on an Xvfb it starts).
 */
public class DrilldownListenerTest {

	/** KQI r1; Site aggregation; daily aggregation; interface KQI; a label the type's tree lacks */
	static DrilldownTreeTable table() {
		// The root KQI has an empty rollup label, so its expected context carries
		// rollupUserLabel=Router with no rollupId.
		DrilldownNode root = new DrilldownNode("Availability r1", DrilldownNode.KQI, null, "Availability", "Router",
				new String[] { "r1" }, "");
		// This period reaches row 0's context as kqiStartTime=1000 and kqiEndTime=2000; no other
		// node sets one.
		root.setPeriod(1000L, 2000L);
		root.add(new DrilldownNode("Site Lisbon", DrilldownNode.RESOURCE_AGGREGATION, "average", "Availability", "Router",
				new String[] { "Lisbon" }, "Site"));
		root.add(new DrilldownNode("Daily", DrilldownNode.TEMPORAL_AGGREGATION, "maximum", "Availability", "Router",
				new String[] { "r1" }, "Router"));
		root.add(new DrilldownNode("Throughput r1 ge-0/0/1", DrilldownNode.KQI, null, "Throughput", "Interface",
				new String[] { "r1", "ge-0/0/1" }, ""));
		// The Interface tree has no Region level, because RollupLevelsCache returns null for
		// ("Region", "Interface"), so row 4's context gets neither kqi nor SLA entries.
		root.add(new DrilldownNode("Throughput Region", DrilldownNode.KQI, null, "Throughput", "Interface",
				new String[] { "North" }, "Region"));
		// Row 4's context shows kqiStartTime=5; it is the only row where this parent value
		// appears.
		Context parent = Context.buildContext(null);
		parent.setContext("kqiStartTime", 5L);
		return new DrilldownTreeTable(root, Long.valueOf(100), parent);
	}

	/**
	 * Aims 5 pixels inside the cell's top-left corner so the point falls within the cell, then
	 * reads the tooltip that the listener set for it.
	 */
	private static String hover(DrilldownTreeTable t, int row, int column) {
		Rectangle c = t.getCellRect(row, column, true);
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, c.x + 5, c.y + 5, 0, false));
		return t.getToolTipText();
	}

	@Test
	public void tooltips() throws Exception {
		DrilldownTreeTable t = table();
		t.setSize(400, 200);
		// The root and its four children each count as a row, so the children are shown without
		// any expanding.
		assertEquals(5, t.getRowCount());
		assertEquals("Resource aggregation: average", hover(t, 1, 0));
		assertEquals("Temporal aggregation: maximum", hover(t, 2, 1));
		// Row 4 is the Region node: only column 1 explains the rollup, and column 0 gives no
		// tooltip.
		assertEquals("Rollup Region", hover(t, 4, 1));
		assertNull(hover(t, 4, 0));
		// below the last row no tooltip stays behind
		hover(t, 1, 0);
		// The point at y=190 is near the bottom of the 200-pixel-high table and below the fifth
		// row, so the tooltip set for row 1 must be cleared.
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, 5, 190, 0, false));
		assertNull(t.getToolTipText());
	}

	/** Right-clicks each row on a display; prints the menu and the context of its items. */
	public static void main(String[] args) throws Exception {
		// Creates and drives all the Swing components on the event dispatch thread, and waits
		// until every row is done.
		SwingUtilities.invokeAndWait(() -> {
			DrilldownTreeTable t = table();
			JFrame frame = new JFrame();
			frame.add(new JScrollPane(t));
			frame.setSize(400, 200);
			frame.setVisible(true);
			for (int row = 0; row < t.getRowCount(); row++) {
				t.setRowSelectionInterval(row, row);
				Rectangle cell = t.getCellRect(row, 0, true);
				// The press has popupTrigger set to true and button 3, after the row is selected,
				// which is what makes the listener open its menu.
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
						cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
				// The open popup is the first element of the menu selection path.
				JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				StringBuilder items = new StringBuilder();
				for (Component c : menu.getComponents())
					items.append(c instanceof JMenuItem ? "[" + ((JMenuItem) c).getText() + "]" : "|");
				System.out.println(items);
				System.out.println(((KQIModelMenuItem) menu.getComponent(0)).getContext().toStringDebug());
				// Hiding the menu clears the selection path, so the next row's press starts from
				// an empty path.
				menu.setVisible(false);
			}
			// a left click shows no menu
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
					false, MouseEvent.BUTTON1));
			System.out.println(MenuSelectionManager.defaultManager().getSelectedPath().length);
			frame.dispose();
		});
		// Ends the child JVM even though AWT threads are still alive; the parent asserts this exit
		// status is 0.
		System.exit(0);
	}

	@Test
	public void rightClickMenu() throws Exception {
		String display = System.getenv("DISPLAY");
		Process xvfb = null;
		if (display == null || display.isEmpty()) {
			// Starts at display 90 and goes up past every number whose X lock file exists.
			int n = 90;
			while (new File("/tmp/.X" + n + "-lock").exists())
				n++;
			display = ":" + n;
			xvfb = new ProcessBuilder("Xvfb", display, "-screen", "0", "800x600x24", "-nolisten", "tcp")
					.redirectErrorStream(true).redirectOutput(new File("target/xvfb" + n + ".log")).start();
			// Waits up to 100 × 100 ms, about 10 s, for the server's socket file to appear.
			for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + n).exists(); i++)
				Thread.sleep(100);
		}
		List<String> lines = new ArrayList<String>();
		try {
			// Runs a child JVM from the same java.home, using Surefire's test class path when that
			// property is set and java.class.path otherwise.
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
					DrilldownListenerTest.class.getName());
			pb.environment().put("DISPLAY", display);
			Process child = pb.redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = child.getInputStream()) {
				// Reads all output before waitFor so that the child can never block on a full
				// output pipe.
				in.transferTo(out);
			}
			// Uses the whole output as the failure message if the child exits with a nonzero
			// status.
			assertEquals(out.toString(), 0, child.waitFor());
			// Keeps only the lines for menus (starting with [), contexts (starting with {) and the
			// digits-only line, and drops any other output.
			for (String line : out.toString(StandardCharsets.UTF_8.name()).split("\n"))
				if (line.startsWith("[") || line.startsWith("{") || line.matches("\\d+"))
					lines.add(line);
		} finally {
			if (xvfb != null)
				xvfb.destroy();
		}
		// Every row shows the same five items with two separators between them.
		String menu = "[KQI Model][Resources]|[Report Configuration][Reports]|[Historical]";
		String sla = ", NameOfSLA=Gold Access, customerName=ACME Corp, slaId=17, slaVersionId=3}";
		assertEquals(Arrays.asList(menu,
				// no label: the level-0 rollup of the type; the node's period
				"{kqiStartTime=1000, kqi=Availability on Router [r1], model=Availability, resourceTypeName=Router, resourceNames=[r1], rollupUserLabel=Router, kqiEndTime=2000" + sla,
				menu,
				// a label: the level of the type's tree; no period, so none carried over from the parent
				"{rollupId=2, kqi=Availability on Router [Lisbon], model=Availability, resourceTypeName=Router, resourceNames=[Lisbon], rollupUserLabel=Site" + sla,
				menu,
				"{rollupId=1, kqi=Availability on Router [r1], model=Availability, resourceTypeName=Router, resourceNames=[r1], rollupUserLabel=Router" + sla,
				menu,
				// two base types: the two base levels of the level-0 rollup
				"{kqi=Throughput on Interface [r1, ge-0/0/1], model=Throughput, resourceTypeName=Interface, resourceNames=[r1, ge-0/0/1], rollupUserLabel=Interface" + sla,
				menu,
				// the type's tree has no such level: no KQI, no SLA details
				"{kqiStartTime=5, model=Throughput, rollupUserLabel=Region, resourceNames=[North]}",
				"0"), lines);
	}
}
