/*
 * Shows validation results as a tree under a hidden root. update() rebuilds one branch per
 * validated node, labelled with its name and a localized verdict, and adds the errors of an
 * invalid one as leaves. Results are matched to nodes by position, and every row is expanded at
 * the end.
 */
package com.caldazo.slm.sla.common.ui.validate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.ui.util.DialogResourcesBundle;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;

/**
 * The validation results as a tree: one branch per validated SLA (or template), "valid" or the
 * errors the server found under it.
 */
public class ValidateResultPanel extends CTPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Hidden by setRootVisible(false), so the branches appear as the top level.
	 */
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);

	public ValidateResultPanel() {
		super(new BorderLayout());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// The renderer drops every icon, leaving only the text of each row.
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				setIcon(null);
				return this;
			}
		});
		CTScrollPane scroll = new CTScrollPane(tree);
		scroll.setPreferredSize(new Dimension(460, 240));
		add(scroll, BorderLayout.CENTER);
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Shows the results of the nodes validated; the results come in the order of the nodes.
	 * A node without a result is shown as not validated.
	 */
	public void update(List results, SlaBaseValidateNode[] nodes) {
		DialogResourcesBundle texts = DialogResourcesBundle.getUILocalResource();
		// Removes the previous branches so each update shows only the current results.
		root.removeAllChildren();
		for (int i = 0; i < nodes.length; i++) {
			SlaBase base = nodes[i].getSlaBase();
			// Matched by index: a null list, or one shorter than nodes, leaves the rest without a
			// result. Example: 3 nodes and 2 results show the third as not validated.
			SlaValidationResult result = results != null && i < results.size() ? (SlaValidationResult) results.get(i)
					: null;
			DefaultMutableTreeNode branch = new DefaultMutableTreeNode();
			if (result == null) {
				branch.setUserObject(base.getName() + ": " + texts.loadString("slac.validate.noresult"));
			} else if (result.isValid()) {
				branch.setUserObject(base.getName() + ": " + texts.loadString("slac.validate.valid"));
			} else {
				// An invalid result gets the invalid verdict, and each of its error strings
				// becomes a leaf below it.
				branch.setUserObject(base.getName() + ": " + texts.loadString("slac.validate.invalid"));
				for (String error : result.getErrors())
					branch.add(new DefaultMutableTreeNode(error));
			}
			root.add(branch);
		}
		// The children of root were changed directly, so the model must be reloaded for the tree
		// to show them.
		model.reload();
		// getRowCount is read again on each pass, so rows added by expanding a branch are also
		// reached and every branch ends up open.
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
	}
}
