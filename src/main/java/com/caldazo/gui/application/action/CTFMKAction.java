package com.caldazo.gui.application.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * An action of an application, its texts read from a bundle under a key prefix
 * (prefix.name, prefix.tooltip, prefix.mnemonic). Holders of a submenu keep the default handlers.
 */
public class CTFMKAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public CTFMKAction(String bundlePath, String keyPrefix) {
		CTUILocalResource resource = new CTUILocalResource(bundlePath);
		putValue(NAME, resource.loadString(keyPrefix + ".name"));
		if (resource.contains(keyPrefix + ".tooltip"))
			putValue(SHORT_DESCRIPTION, resource.loadString(keyPrefix + ".tooltip"));
		if (resource.contains(keyPrefix + ".mnemonic"))
			putValue(MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(resource.loadString(keyPrefix + ".mnemonic").charAt(0))));
		putValue(ACTION_COMMAND_KEY, keyPrefix);
	}

	/**
	 * Called for each change of the selection.
	 */
	public void contextChange(UIContextChangeEvent event) {
	}

	public void actionPerformed(ActionEvent e) {
	}
}
