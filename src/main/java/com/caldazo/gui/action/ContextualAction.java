package com.caldazo.gui.action;

import java.awt.event.ActionEvent;

import com.caldazo.gui.application.action.CTFMKAction;
import com.caldazo.gui.context.UIContextChangeEvent;

/**
 * An action that decides from the selection whether it is enabled and works on it.
 */
public abstract class ContextualAction extends CTFMKAction {

	private static final long serialVersionUID = 1L;

	public ContextualAction(String bundlePath, String keyPrefix) {
		super(bundlePath, keyPrefix);
	}

	public abstract void contextChange(UIContextChangeEvent event);

	public abstract void actionPerformed(ActionEvent e);
}
