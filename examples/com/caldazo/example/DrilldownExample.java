/*
 * Builds a drilldown tree with a KQI root and four children, shows it in a DrilldownTreeTable
 * inside a frame, and probes each row with synthetic mouse events. All Swing work runs on the
 * event dispatch thread through invokeAndWait, so main resumes only when each step has finished.
 * For each row it selects the row, right-presses in column 0, prints the popup's items and the
 * context of its first item, and hides the popup. It then moves the pointer over columns 0 and 1
 * to print their tooltips.
 */
package com.caldazo.example;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;
import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownTreeTable;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;

/**
 * A drilldown tree-table of contract 100 (the SLA of the monitor data) in a frame; for each row,
 * a right-click shows the menu (printed with the context its items act on) and the pointer over
 * each column gives the tooltip. Needs a display (e.g. xvfb-run).
 */
public class DrilldownExample {

    public static void main(String[] args) throws Exception {
        DrilldownNode root = new DrilldownNode("Availability r1", DrilldownNode.KQI, null, "Availability", "Router",
                new String[] { "r1" }, "");
        // The period spans 1700086400000 - 1700000000000 = 86,400,000 ms, which is one day.
        root.setPeriod(1700000000000L, 1700086400000L);
        root.add(new DrilldownNode("Site Lisbon", DrilldownNode.RESOURCE_AGGREGATION, "average", "Availability", "Router",
                new String[] { "Lisbon" }, "Site"));
        root.add(new DrilldownNode("Daily", DrilldownNode.TEMPORAL_AGGREGATION, "maximum", "Availability", "Router",
                new String[] { "r1" }, "Router"));
        root.add(new DrilldownNode("Throughput r1 ge-0/0/1", DrilldownNode.KQI, null, "Throughput", "Interface",
                new String[] { "r1", "ge-0/0/1" }, ""));
        root.add(new DrilldownNode("Throughput per router r1", DrilldownNode.KQI, null, "Throughput", "Interface",
                new String[] { "r1" }, "Router"));

        final Context parent = Context.buildContext(null);
        parent.setContext("view", "drilldown");
        // One-element arrays let the lambdas, which can capture only effectively final locals,
        // hand the table and frame built on the event thread back to main.
        final DrilldownTreeTable[] table = new DrilldownTreeTable[1];
        final JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            table[0] = new DrilldownTreeTable(root, Long.valueOf(100), parent);
            frame[0] = new JFrame("Drilldown");
            frame[0].add(new JScrollPane(table[0]));
            frame[0].setSize(500, 200);
            frame[0].setVisible(true);
        });
        for (int row = 0; row < table[0].getRowCount(); row++) {
            final int r = row;
            SwingUtilities.invokeAndWait(() -> {
                DrilldownTreeTable t = table[0];
                System.out.println("row " + r + ": " + t.getValueAt(r, 0));
                t.setRowSelectionInterval(r, r);
                Rectangle cell = t.getCellRect(r, 0, true);
                // A right-button press 5 px inside the cell of column 0, flagged as a popup
                // trigger with a click count of 1.
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
                // The popup opened by the press is read back as the first element of the selected
                // menu path.
                MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
                JPopupMenu menu = (JPopupMenu) path[0];
                StringBuilder items = new StringBuilder("  menu:");
                for (Component c : menu.getComponents())
                    items.append(c instanceof JMenuItem ? " [" + ((JMenuItem) c).getText() + "]" : " |");
                System.out.println(items);
                System.out.println("  context: " + ((KQIModelMenuItem) menu.getComponent(0)).getContext().toStringDebug());
                // Hiding the popup clears it before the next row's press opens a new one.
                menu.setVisible(false);
                for (int column = 0; column < 2; column++) {
                    Rectangle c = t.getCellRect(r, column, true);
                    // The pointer is moved 5 px into each cell before the tooltip is read, so the
                    // printed text belongs to that column.
                    t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                            c.x + 5, c.y + 5, 0, false));
                    System.out.println("  tooltip of column " + column + ": " + t.getToolTipText());
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        // Ends the JVM explicitly instead of waiting for the AWT threads to stop.
        System.exit(0);
    }
}
