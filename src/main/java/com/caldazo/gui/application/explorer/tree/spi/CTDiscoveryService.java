package com.caldazo.gui.application.explorer.tree.spi;

import com.caldazo.gui.util.CTUIException;

/**
 * Finds the children of a node of an explorer tree from the node's data.
 */
public interface CTDiscoveryService {

	CTExplorerNodeBase[] getChildren(Object context) throws CTUIException;

	long getTimeOut();
}
