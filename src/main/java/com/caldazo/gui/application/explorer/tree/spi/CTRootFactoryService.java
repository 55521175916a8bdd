package com.caldazo.gui.application.explorer.tree.spi;

/**
 * Builds the root node of an explorer tree.
 */
public interface CTRootFactoryService {

	CTExplorerNodeBase buildRootNode();
}
