package com.caldazo.gui.application.spi;

import com.caldazo.gui.util.CTUIException;

/**
 * Finds what the detail view of a selected node shows, from the node's data; called off the event
 * thread.
 */
public interface CTDetailViewService {

	CTDetailViewInfo getDetailViewInfo(Object context) throws CTUIException;

	long getTimeOut();
}
