/*
 * A tree whose rows draw an explorer node's own icon, when it has one, in place of the default
 * icon. Its tooltip is the text of the node under the mouse.
 */
package com.caldazo.gui.control;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.tree.node.TooltipTreeNode;

/**
 * A tree showing the icons and tooltips of its explorer nodes.
 */
public class CTTree extends JTree {

	private static final long serialVersionUID = 1L;

	public CTTree(TreeModel model) {
		super(model);
		// Without this registration, the tree would never be asked through getToolTipText for a
		// tooltip.
		ToolTipManager.sharedInstance().registerComponent(this);
		setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
				// Nodes without an icon keep the leaf or folder icon that the default renderer
				// set.
				if (value instanceof CTExplorerNodeBase && ((CTExplorerNodeBase) value).getIcon() != null)
					setIcon(((CTExplorerNodeBase) value).getIcon());
				return this;
			}
		});
	}

	public String getToolTipText(MouseEvent event) {
		TreePath path = getPathForLocation(event.getX(), event.getY());
		// Over no row, or over a node that is not a TooltipTreeNode, the method returns null and
		// no tooltip shows.
		if (path != null && path.getLastPathComponent() instanceof TooltipTreeNode)
			return ((TooltipTreeNode) path.getLastPathComponent()).getTooltipText();
		return null;
	}
}
