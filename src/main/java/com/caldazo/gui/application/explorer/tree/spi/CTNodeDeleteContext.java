package com.caldazo.gui.application.explorer.tree.spi;

/**
 * The node of the key (under the node of the parent key) is gone.
 */
public interface CTNodeDeleteContext {

	Object getKey();

	Object getParentKey();
}
