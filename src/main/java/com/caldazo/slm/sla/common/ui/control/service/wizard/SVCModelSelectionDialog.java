/*
 * Lets the user pick one service model of the server in a modal dialog. select() fetches the
 * models with a SwingWorker off the event thread and fills the tree under a labelled root when
 * they arrive. It then blocks in setVisible until OK, a double click or Cancel closes the dialog.
 * The result flag records whether a pick was confirmed, and selected() turns that into the chosen
 * node or null.
 */
package com.caldazo.slm.sla.common.ui.control.service.wizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultTreeModel;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTTree;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;
import com.valvalia.sqm.svc.model.ui.service.SVCModelService;

/**
 * Picks a service model of the server: a tree of the service models, OK on one of them.
 */
public class SVCModelSelectionDialog extends CTDialog {

	private static final long serialVersionUID = 1L;

	private final CTLogger log = LoggingManager.getLogger(SVCModelSelectionDialog.class);

	/**
	 * Root of the tree; the constructor sets its label text and select() adds one ModelNode per
	 * service model under it.
	 */
	private final ModelNode root = new ModelNode(null);
	private final CTTree tree = new CTTree(new DefaultTreeModel(root));
	private final CTButton okButton = CTButtonHelper.createButton("ok");
	/**
	 * Set true only by OK or a double click on a model node; select() resets it before showing, so
	 * closing any other way returns null.
	 */
	private boolean result = false;

	private SVCModelSelectionDialog(Frame parent) {
		super(parent, true);
		// The picker shows no logo, only the tree and the buttons.
		getContentPane().remove(getLogoPanel());
		root.setUserObject(DetailViewBundle.getUILocalResource().loadString("slac.service.tree.root"));
		CTTableScrollPane pane = new CTTableScrollPane(tree);
		pane.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
		getContentPane().add(pane, BorderLayout.CENTER);
		CTButton cancelButton = CTButtonHelper.createButton("cancel");
		// OK starts disabled; the selection listener below enables it only while a model node, not
		// the root, is selected.
		okButton.setEnabled(false);
		okButton.addActionListener(e -> {
			result = true;
			closeDialog();
		});
		cancelButton.addActionListener(e -> closeDialog());
		tree.addTreeSelectionListener(e -> okButton.setEnabled(selected() != null));
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click confirms like OK, but only on a model node; on the root
				// selected() is null and nothing happens.
				if (e.getClickCount() == 2 && selected() != null) {
					result = true;
					closeDialog();
				}
			}
		});
		CTPanel buttons = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public static SVCModelSelectionDialog createInstance(Frame parent) {
		return new SVCModelSelectionDialog(parent);
	}

	/**
	 * Returns the last selected node only when its data is a ServiceModel, so no selection and the
	 * root both give null.
	 */
	private ModelNode selected() {
		Object node = tree.getLastSelectedPathComponent();
		return node instanceof ModelNode && ((ModelNode) node).getData() instanceof ServiceModel ? (ModelNode) node
				: null;
	}

	/**
	 * Shows the service models; returns the node of the one picked (its label is the model's
	 * name), or null.
	 */
	public Object select(String title) {
		setTitle(title);
		result = false;
		// The lookup runs in doInBackground; done() runs on the event thread, which the modal
		// dialog keeps dispatching while setVisible blocks, so the tree fills in after the dialog
		// is already shown.
		new SwingWorker<List<ServiceModel>, Object>() {
			protected List<ServiceModel> doInBackground() throws Exception {
				return ((SVCModelService) ServiceManager.getServiceManager().lookupService(SVCModelService.class))
						.getServiceModels();
			}

			protected void done() {
				try {
					// get() rethrows a failure of doInBackground, so the loop is skipped in that
					// case.
					for (ServiceModel model : get())
						root.add(new ModelNode(model));
					((DefaultTreeModel) tree.getModel()).reload();
				} catch (Exception e) {
					// A failed fetch is only logged; the tree then shows just the root and OK
					// stays disabled.
					log.error(e);
				}
			}
		}.execute();
		setLocationRelativeTo(getOwner());
		// Modal, so this returns only after closeDialog, when result decides between the selected
		// node and null.
		setVisible(true);
		return result ? selected() : null;
	}

	/**
	 * A service model (or the root) in the tree.
	 */
	private static class ModelNode extends CTExplorerNodeBase {

		private static final long serialVersionUID = 1L;

		ModelNode(ServiceModel model) {
			setUserObject(model);
		}

		/**
		 * The key is the model's name, null for the root.
		 */
		public Object getKey() {
			return getData() instanceof ServiceModel ? ((ServiceModel) getData()).getName() : null;
		}

		/**
		 * A model node shows the model's name; the root shows its label text.
		 */
		public String toString() {
			return getData() instanceof ServiceModel ? ((ServiceModel) getData()).getName() : String.valueOf(getData());
		}
	}
}
