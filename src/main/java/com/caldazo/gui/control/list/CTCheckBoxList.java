/*
 * A list where each click toggles one entry's selection instead of replacing the whole selection;
 * every entry is drawn as a check box that is ticked when selected.
 */
package com.caldazo.gui.control.list;

import java.awt.Component;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list whose entries are ticked and unticked by a click; the ticked ones are the selection.
 */
public class CTCheckBoxList extends JList {

	private static final long serialVersionUID = 1L;

	public CTCheckBoxList() {
		setSelectionModel(new DefaultListSelectionModel() {
			private static final long serialVersionUID = 1L;

			// A click normally replaces the selection with index0 to index1; here the range is
			// flipped instead, judged by index0 alone, so clicking ticked entry 3 unticks it.
			public void setSelectionInterval(int index0, int index1) {
				if (isSelectedIndex(index0))
					removeSelectionInterval(index0, index1);
				else
					addSelectionInterval(index0, index1);
			}
		});
		setCellRenderer(new ListCellRenderer() {
			private final JCheckBox box = new JCheckBox();

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
					boolean focus) {
				box.setText(String.valueOf(value));
				box.setSelected(selected);
				box.setBackground(list.getBackground());
				return box;
			}
		});
	}
}
