package com.caldazo.gui.application.dv.form;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * Says that there is nothing to show (text "dv.nodetails" of the desktop's bundle).
 */
public class CTDVNoDetailsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public CTDVNoDetailsPanel() {
		super(new BorderLayout());
		JLabel label = new JLabel(new CTUILocalResource().loadString("dv.nodetails"));
		label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(label, BorderLayout.NORTH);
	}
}
