package com.caldazo.gui.application.view;

import java.awt.Container;
import java.awt.Cursor;

/**
 * A detail view whose content is found off the event thread: between start() and stop() it shows
 * that it is busy. Its content goes into the view itself (getContentPane() is the view).
 */
public class CTAsyncDetailView extends CTDetailView {

	private static final long serialVersionUID = 1L;

	public CTAsyncDetailView() {
	}

	public Container getContentPane() {
		return this;
	}

	public void start() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void stop() {
		setCursor(Cursor.getDefaultCursor());
		revalidate();
		repaint();
	}
}
