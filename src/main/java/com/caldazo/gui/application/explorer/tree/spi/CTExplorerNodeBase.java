package com.caldazo.gui.application.explorer.tree.spi;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import com.caldazo.gui.context.UIContextualNode;

/**
 * A node of an explorer tree: found by its key, showing its data, sorted among its siblings by its
 * sort criteria.
 */
public abstract class CTExplorerNodeBase extends DefaultMutableTreeNode implements UIContextualNode {

	private static final long serialVersionUID = 1L;

	private Icon icon;

	public CTExplorerNodeBase() {
	}

	public abstract Object getKey();

	public Object getData() {
		return getUserObject();
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	protected Comparable getSortCriteria() {
		return toString();
	}

	/**
	 * Orders siblings by their sort criteria.
	 */
	public int compareTo(CTExplorerNodeBase other) {
		Comparable mine = getSortCriteria();
		Comparable theirs = other.getSortCriteria();
		if (mine == null || theirs == null || mine.getClass() != theirs.getClass())
			return String.valueOf(mine).compareTo(String.valueOf(theirs));
		return mine.compareTo(theirs);
	}
}
