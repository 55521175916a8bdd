/*
 * Renders list and combo box cells by letting the default renderer set colours and selection, then
 * replacing the text and icon when the value is a ConditionalLevel; other values keep the default
 * rendering.
 */
package com.caldazo.slm.sla.common.ui.assess.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import com.caldazo.slm.sla.common.ui.assess.ConditionalLevel;

/**
 * Shows a conditional level in a list or combo box: its icon and text.
 */
public class ConditionalLevelRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The cast holds because DefaultListCellRenderer returns itself, which is a JLabel.
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ConditionalLevel) {
			label.setText(((ConditionalLevel) value).getConditionalText());
			label.setIcon(((ConditionalLevel) value).getIcon());
		}
		return label;
	}
}
