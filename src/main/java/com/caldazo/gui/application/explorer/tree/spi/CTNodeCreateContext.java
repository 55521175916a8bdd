package com.caldazo.gui.application.explorer.tree.spi;

/**
 * A node to add under the node of the parent key.
 */
public interface CTNodeCreateContext {

	CTExplorerNodeBase buildNode();

	Object getKey();

	Object getParentKey();
}
