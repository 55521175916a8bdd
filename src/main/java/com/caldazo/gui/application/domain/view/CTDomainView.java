package com.caldazo.gui.application.domain.view;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import com.caldazo.gui.application.view.CTAsyncDetailView;

/**
 * A domain's view: the explorer of its entities on the left, the selected entity's detail view on
 * the right.
 */
public class CTDomainView extends CTAsyncDetailView {

	private static final long serialVersionUID = 1L;

	private final JPanel detail = new JPanel(new BorderLayout());

	public CTDomainView(Component explorer) {
		setLayout(new BorderLayout());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, explorer, detail);
		split.setDividerLocation(180);
		add(split, BorderLayout.CENTER);
	}

	public void setDetail(Component view) {
		detail.removeAll();
		detail.add(view, BorderLayout.CENTER);
		detail.revalidate();
		detail.repaint();
	}
}
