package com.caldazo.gui.context;

/**
 * A selectable element of an application's view (a tree node), with the data it shows.
 */
public interface UIContextualNode {

	Object getData();
}
