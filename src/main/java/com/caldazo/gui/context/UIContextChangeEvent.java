/*
 * Carries the nodes now selected in a view to listeners; the event keeps and returns the very
 * array it was given.
 */
package com.caldazo.gui.context;

import java.util.EventObject;

/**
 * The selection of an application's view has changed.
 */
public class UIContextChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final UIContextualNode[] nodes;

	public UIContextChangeEvent(Object source, UIContextualNode[] nodes) {
		super(source);
		this.nodes = nodes;
	}

	public UIContextualNode[] getUIContextualNodes() {
		return nodes;
	}
}
