package com.caldazo.gui.wizard.activation;

import java.awt.Frame;

import com.caldazo.gui.activation.UIActivationData;
import com.caldazo.gui.command.Command;

/**
 * Opens a wizard over a frame for a command, to make a new object or to change one (modify).
 */
public class CTWizardActivationData implements UIActivationData {

	private final Frame parent;

	private final Command command;

	private final boolean modify;

	public CTWizardActivationData(Frame parent, Command command, boolean modify) {
		this.parent = parent;
		this.command = command;
		this.modify = modify;
	}

	public Frame getParent() {
		return parent;
	}

	public Command getCommand() {
		return command;
	}

	public boolean isModify() {
		return modify;
	}
}
