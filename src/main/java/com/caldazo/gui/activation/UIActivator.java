package com.caldazo.gui.activation;

import java.awt.Component;

/**
 * Opens components by the class of their activator.
 */
public interface UIActivator {

	Component activate(Class activatorClass, UIActivationData data);
}
