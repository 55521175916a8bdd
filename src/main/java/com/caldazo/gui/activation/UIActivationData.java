package com.caldazo.gui.activation;

/**
 * What a component is opened with.
 */
public interface UIActivationData {
}
