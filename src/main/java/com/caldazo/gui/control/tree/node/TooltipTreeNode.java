package com.caldazo.gui.control.tree.node;

/**
 * A tree node with a tooltip.
 */
public interface TooltipTreeNode {

	String getTooltipText();
}
