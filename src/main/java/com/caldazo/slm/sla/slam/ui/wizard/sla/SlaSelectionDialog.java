/*
 * Modal dialog presenting the Sla tree from SlaSelectionController and returning the node the user
 * accepts. valueChanged watches the tree selection and enables OK only when the chosen node
 * carries an Sla. OK or a left double click on an Sla node sets result to true and closes the
 * dialog; Cancel sets it to false. select() clears result, shows the dialog and, after show()
 * returns, yields the last selected tree node if result is true, else null. createInstance picks
 * the nearest Frame or Dialog ancestor of the given component as owner.
 */
package com.caldazo.slm.sla.slam.ui.wizard.sla;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTTree;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * @(#) SlaSelectionDialog.java
 *
 * SlaSelectionDialog to select a node and close this dialog
 * returning the selected sla node
 *
 */
public class SlaSelectionDialog extends CTDialog implements TreeSelectionListener {

    private CTButton okButton;
    private CTButton cancelButton;
    /**
     * True only after OK or an accepting double click. select() clears it before each showing, so
     * closing the dialog any other way reads as no choice.
     */
    protected boolean result = false;
    private SlaSelectionController controller;
    private CTTableScrollPane treePane;
    /**
     * The controller's view cast to CTTree; its nodes are CTExplorerNodeBase instances with the
     * domain object in getData().
     */
    protected CTTree tree;

    protected Object selected = null;

    /**
     * Creates new SlaSelectionDialog
     */
    public SlaSelectionDialog(Dialog parent) {
        // The true flag makes the dialog modal, which keeps show() in select() blocking until
        // close.
        super(parent, true);
        initComponent();
    }

    /**
     * Creates new SlaSelectionDialog
     */
    public SlaSelectionDialog(Frame parent) {
        super(parent, true);
        initComponent();
    }

    /**
     * Creates new SlaSelectionDialog
     */
    public SlaSelectionDialog() {
        // No owner is passed to the super constructor here, so modality is switched on explicitly.
        setModal(true);
        initComponent();
    }

    /**
     * Finds an owner by climbing from parent through getParent() until a Frame or Dialog turns up;
     * a parent that is not a Container begins at its own parent. For example, a tree inside a
     * dialog's panel returns the Dialog constructor. With a null parent, or no such ancestor, the
     * dialog has no owner.
     */
    public static SlaSelectionDialog createInstance(Component parent) {
        Container container;

        if (parent == null) {
            container = null;
        } else if (parent instanceof Container) {
            container = (Container) parent;
        } else {
            container = parent.getParent();
        }

        while (container != null) {
            if (container  instanceof Frame) {
                return new SlaSelectionDialog((Frame) container);
            } else if (container instanceof Dialog) {
                return new SlaSelectionDialog((Dialog) container);
            }
            container = container.getParent();
        }


        return new SlaSelectionDialog();
    }

    private void initComponent() {
        // Drops the logo panel that CTDialog adds, leaving room for the tree and buttons.
        super.getContentPane().remove(getLogoPanel());
        CTPanel main = new CTPanel();
        main.setLayout(new GridLayout(0, 1));
        main.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5), 
                                                          BorderFactory.createEtchedBorder()));
        super.getContentPane().add(main, BorderLayout.CENTER);
        controller = new SlaSelectionController();
        tree = (CTTree) controller.getView();
        tree.addTreeSelectionListener(this);
        // The double-click handler reads the same tree selection that valueChanged reacts to.
        tree.addMouseListener(new DoubleClickListener());
        tree.setBorder(BorderFactory.createLoweredBevelBorder());
        treePane = new CTTableScrollPane(tree);
        treePane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        main.add(treePane);
        
        CTCommandPanel commandPanel = new CTCommandPanel();
        CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();
        okButton = CTButtonHelper.createButton("ok");
        // Enabled later by valueChanged once an Sla node is selected.
        okButton.setEnabled(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    result = true;
                    closeDialog();
                }
            });

        cancelButton = CTButtonHelper.createButton("cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    result = false;
                    closeDialog();
                }
            });

        buttonPanel.addItem(okButton);
        buttonPanel.addSeparator();


        buttonPanel.addItem(cancelButton);
        // With the separator at index 1, indices 0 and 2 are the OK and Cancel buttons.
        buttonPanel.makeSameSize(new int[]{0, 2});

        commandPanel.add(buttonPanel);
        CTPanel tmp = new CTPanel(new BorderLayout());
        tmp.add(commandPanel, BorderLayout.SOUTH);

        getContentPane().add(tmp, BorderLayout.SOUTH);
    }

    // double click on an sla accepts it and closes the dialog
    private class DoubleClickListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // Uses the tree's last selected node, not the node at the click point. A node that
            // does not carry an Sla keeps the dialog open and OK disabled.
            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                CTExplorerNodeBase node = (CTExplorerNodeBase) tree.getLastSelectedPathComponent();
                if (node != null && node.getData() != null) {
                    Object selection = node.getData();
                    if (selection instanceof Sla) {
                        result = true;
                        closeDialog();
                    } else {
                        okButton.setEnabled(false);
                    }
                } else {
                    okButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Shows the dialog and returns the selected node, or null if cancelled
     */
    public Object select(String title) {
        // Cleared so that a true result from an earlier showing of this dialog cannot be reused.
        result = false;
        setTitle(title);
        setResizable(false);
        center();
        // Modal, so this call returns only once the dialog has been closed, and result then
        // reflects the user's choice.
        show();
        if (!result) {
            return null;
        }
        // The tree node is returned, not its data; callers read the Sla through getData().
        return tree.getLastSelectedPathComponent();
    }

    /**
     * Follows select(String), additionally recording the given object in selected before showing.
     */
    public Object select(String title, Object selected) {
        result = false;
        setTitle(title);
        this.selected = selected;
        setResizable(false);
        center();
        show();

        if (!result) {
            return null;
        }
        return tree.getLastSelectedPathComponent();
    }

    /**
     * Re-evaluated on every selection change from the last selected node. A Party, other data,
     * null data or no selection disables OK; only an Sla enables it.
     */
    public void valueChanged(TreeSelectionEvent event) {
        CTExplorerNodeBase node = (CTExplorerNodeBase) tree.getLastSelectedPathComponent();
        if (node != null && node.getData() != null) {
            Object selection = node.getData();
            if (selection instanceof Party) {
                okButton.setEnabled(false);
            } else if (selection instanceof Sla) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        } else {
            okButton.setEnabled(false);
        }
    }
}
