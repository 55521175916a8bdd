package com.caldazo.gui.activation;

import java.awt.Component;

import com.caldazo.gui.wizard.activation.CTAbstractActivatableWizard;

/**
 * Makes the activator that opens wizards: it makes the wizard's activator (public no-argument
 * constructor) and lets it build the wizard dialog.
 */
public final class UIActivatorFactory {

	private UIActivatorFactory() {
	}

	public static UIActivator makeUIActivator() {
		return new UIActivator() {
			public Component activate(Class activatorClass, UIActivationData data) {
				try {
					CTAbstractActivatableWizard wizard = (CTAbstractActivatableWizard) activatorClass
							.getDeclaredConstructor().newInstance();
					return wizard.activate(data);
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException("cannot activate " + activatorClass.getName(), e);
				}
			}
		};
	}
}
