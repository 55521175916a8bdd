/*
 * Shows a domain's entries in a JTree whose hidden root holds group folders and entity leaves,
 * each node carrying an Item as its user object. getView builds the tree once, and each selection
 * is recorded in shown and handed to the parent, which must be a CTDomainController. setEntities
 * swaps in a new root and reselects the entry like the one shown before, so getView must have run
 * first.
 */
package com.caldazo.gui.application.domain.controller;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.caldazo.gui.application.controller.CTController;
import com.caldazo.gui.application.domain.spi.CTDomainEntity;

/**
 * The explorer of a domain's entities (grouped in folders where the metadata says so); selecting
 * one shows its view.
 */
public class CTDomainExplorerController extends CTController {

	/** An entry: an entity of a group, or the group's folder (no entity). */
	static final class Item {
		final String group;
		final CTDomainEntity entity;
		final String label;

		Item(String group, CTDomainEntity entity, String label) {
			this.group = group;
			this.entity = entity;
			this.label = label;
		}

		/**
		 * Matches by group, label and entity class, not by instance, so an entry of a reloaded
		 * list with the same group, name and class matches; a null other, as before anything was
		 * shown, never does.
		 */
		boolean sameAs(Item other) {
			return other != null && group.equals(other.group) && String.valueOf(label).equals(other.label)
					&& (entity == null ? other.entity == null
							: other.entity != null && entity.getClass() == other.entity.getClass());
		}

		public String toString() {
			return label;
		}
	}

	private final DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
	private JTree tree;
	private JScrollPane view;
	private Item shown;

	public CTDomainExplorerController() {
	}

	public JComponent getView() {
		if (view == null) {
			tree = new JTree(model) {
				private static final long serialVersionUID = 1L;

				// Only entity nodes get a tooltip; folders and empty space return null, which
				// shows none.
				public String getToolTipText(MouseEvent event) {
					TreePath path = getPathForLocation(event.getX(), event.getY());
					Item item = path == null ? null : item(path.getLastPathComponent());
					return item == null || item.entity == null ? null : item.entity.getDescription();
				}
			};
			tree.setName("domain");
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			ToolTipManager.sharedInstance().registerComponent(tree);
			tree.setCellRenderer(new DefaultTreeCellRenderer() {
				private static final long serialVersionUID = 1L;

				public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
						boolean leaf, int row, boolean focus) {
					// The default renderer sets the text from the Item's label and the folder or
					// leaf icon; an entity's own icon then replaces that icon.
					super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, focus);
					Item item = item(value);
					if (item != null && item.entity != null && item.entity.getIcon() != null)
						setIcon(item.entity.getIcon());
					return this;
				}
			});
			tree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					// Clearing the selection fires this with a null path; shown then keeps its
					// value for the next setEntities.
					TreePath path = tree.getSelectionPath();
					Item item = path == null ? null : item(path.getLastPathComponent());
					if (item != null) {
						shown = item;
						((CTDomainController) getParentController()).itemSelected(item);
					}
				}
			});
			view = new JScrollPane(tree);
		}
		return view;
	}

	/**
	 * Shows the entries, all expanded, and selects the one like the entry shown before, else the
	 * first.
	 */
	void setEntities(DefaultMutableTreeNode root) {
		Item before = shown;
		model.setRoot(root);
		// getRowCount is read on each pass, so rows uncovered by an expansion are expanded too:
		// folders A (two entities) and B give rows A, B; expanding row 0 makes A, e1, e2, B, and
		// the loop goes on to B.
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		DefaultMutableTreeNode select = root.getChildCount() == 0 ? null : (DefaultMutableTreeNode) root.getFirstChild();
		for (Enumeration nodes = root.preorderEnumeration(); nodes.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			Item item = item(node);
			if (item != null && item.sameAs(before)) {
				select = node;
				break;
			}
		}
		// Clearing first makes the selection below a change, so the listener passes the new entry
		// to the parent.
		tree.clearSelection();
		if (select != null)
			tree.setSelectionPath(new TreePath(select.getPath()));
		else
			shown = null;
	}

	private static Item item(Object node) {
		Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
		return user instanceof Item ? (Item) user : null;
	}
}
