package com.caldazo.gui.form;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;

import com.caldazo.gui.control.CTCheckBox;

/**
 * A framed section whose title is a check box that switches the section on and off; its content
 * goes into getContentPane().
 */
public class CTCheckTitlePanel extends CTPanel {

	private static final long serialVersionUID = 1L;

	private final CTCheckBox checkBox;

	private final CTPanel contentPane = new CTPanel();

	public CTCheckTitlePanel(String title) {
		super(new BorderLayout());
		checkBox = new CTCheckBox(title);
		add(checkBox, BorderLayout.NORTH);
		contentPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(6, 6, 6, 6)));
		add(contentPane, BorderLayout.CENTER);
	}

	public CTPanel getContentPane() {
		return contentPane;
	}

	public AbstractButton getCheckBox() {
		return checkBox;
	}

	public void setSelected(boolean selected) {
		checkBox.setSelected(selected);
	}

	public boolean isSelected() {
		return checkBox.isSelected();
	}
}
