package com.caldazo.gui.application.explorer.view;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The navigator pane of an explorer: a title with its icon over the explorer tree, with optional
 * components above and below the tree.
 */
public class CTDefaultNavigator extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JPanel center = new JPanel(new BorderLayout());

	public CTDefaultNavigator(Icon icon, String title, JComponent header, JComponent footer) {
		super(new BorderLayout());
		JLabel label = new JLabel(title, icon, JLabel.LEFT);
		label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(label, BorderLayout.NORTH);
		if (header != null)
			center.add(header, BorderLayout.NORTH);
		if (footer != null)
			center.add(footer, BorderLayout.SOUTH);
		add(center, BorderLayout.CENTER);
	}

	public void setNavigatorView(Component view) {
		center.add(new JScrollPane(view), BorderLayout.CENTER);
	}
}
