package com.caldazo.gui.application.explorer.tree.spi;

/**
 * A change of the node of the key (under the node of the parent key); the node is built when the
 * tree lacks it.
 */
public interface CTNodeModifyContext {

	void modifyNode(CTExplorerNodeBase node);

	CTExplorerNodeBase buildNode();

	Object getKey();

	Object getParentKey();
}
