/*
 * Wizard page for viewing and editing an SLA's actions in a table. display loads the wizard
 * model's actions into the table model. The New, Modify and Delete buttons and a popup menu change
 * the rows, using ActionsDialog to create or edit an action. validateBack, validateNext and
 * validateFinish write the rows back into the model as a new ActionList. In modifying mode, Finish
 * is refused and Next is the only way forward; otherwise Next is refused. display must run before
 * any validate or canFinish call, because they all cast the wizardDataModel that display stores.
 */
package com.caldazo.slm.sla.slam.ui.wizard;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.ActionList;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsDialog;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTable;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTableEntity;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTableModel;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTablePopupMenu;
import com.caldazo.slm.sla.slam.ui.wizard.actions.SlaActionsBundle;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel for editing or creating actions.
 *
 */
public class ActionsPanel extends CTWizardPanel implements ListSelectionListener {

    /**
     * Field initializers run in textual order, so bundle must be declared before columns, whose
     * initializer reads it.
     */
    private SlaActionsBundle bundle = SlaActionsBundle.getLocalUIBundle();

    // Columns used by table
    private String[] columns = { bundle.loadString("sla.actionspanel.table.column.state"),
            bundle.loadString("sla.actionspanel.table.column.action") };

    // Model of the table
    private ActionsTableModel tableModel = new ActionsTableModel(columns, 50);

    // Table of actions
    private ActionsTable table = new ActionsTable(tableModel);

    // Model of table's selection
    private ListSelectionModel selectionModel = null;

    // Buttons under the table
    private CTButton add = null;

    /**
     * The remove and edit buttons are created in initComponent. valueChanged then switches them on
     * and off as the selection changes.
     */
    private CTButton remove = null;

    private CTButton edit = null;

    /**
     * Constructor, init table.
     */
    public ActionsPanel() {
        // Runs after the field initializers, so the table, its model and its selection model
        // already exist.
        initComponent();
    }

    /**
     * The table is filled anew from the model's actions, into which Back and Next saved it.
     */
    public void display(CTWizardDataModel wizardDataModel) {
        this.wizardDataModel = wizardDataModel;
        // add previous actions from the sla, if any
        SlaWizardDataModel model = (SlaWizardDataModel) wizardDataModel;
        // Clearing first stops rows from piling up each time the page is shown again after Back or
        // Next.
        tableModel.removeAll();
        // A null action list leaves the table empty.
        if (model.getActions() != null) {
            Iterator iter = model.getActions().iterator();
            while (iter.hasNext()) {
                tableModel.addActionsTableEntity(new ActionsTableEntity((SlaAction) iter.next()));
            }
        }

    }

    public boolean validateNext(List feedback) {
        SlaWizardDataModel model = (SlaWizardDataModel) wizardDataModel;
        // Next is allowed only while modifying, and only then are the rows saved. In any other
        // case false is returned and the model keeps its earlier actions.
        if (model.isModifying()) {
            updateModelActionList(model);
            return true;
        }
        return false;
    }

    public boolean validateBack(List feedback) {
        // Back is always allowed and always saves the rows, so edits survive moving to an earlier
        // page and returning.
        updateModelActionList((SlaWizardDataModel) wizardDataModel);
        return true;
    }

    public boolean canFinish() {
        SlaWizardDataModel model = (SlaWizardDataModel) wizardDataModel;
        // Returns exactly the opposite of isModifying.
        if (model.isModifying()) {
            return false;
        }
        return true;
    }

    public boolean validateFinish(List feedback) {
        SlaWizardDataModel model = (SlaWizardDataModel) wizardDataModel;
        if (model.isModifying()) {
            // we don't want to be able to finish while modifying -> call next() instead!
            return false;
        }
        // Rows are saved only after the modifying check passes, so a refused Finish leaves the
        // model's actions as they were.
        updateModelActionList(model);
        return true;
    }

    /**
     * Accessor method to the previously instanciated jtable.
     *
     * @return - an instance to the table of actions.
     */
    public ActionsTable getActionsTable() {
        return table;
    }

    /**
     * Accessor method to the previously instanciated tableSelection model.
     *
     * @return - the actions table selection model.
     */
    public ListSelectionModel getActionsSelectionModel() {
        return selectionModel;
    }

    /**
     * Accessor method to the previously instanciated tablemodel.
     *
     * @return - an instance to the table's model.
     */
    public ActionsTableModel getActionsTableModel() {
        return tableModel;
    }

    /**
     * Component initialization.
     */
    private void initComponent() {

        selectionModel = table.getSelectionModel();
        // Registers this panel so that valueChanged runs on every selection change and keeps the
        // button states current.
        selectionModel.addListSelectionListener(this);        

        // A single-column grid with main as its only child, so main fills the whole panel.
        setLayout(new GridLayout(0, 1));
        // empty border
        setBorder(BorderFactory
                .createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        CellConstraints cc = new CellConstraints();

        // 1. Create main border (BoxLayout)
        CTPanel main = new CTPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.PAGE_AXIS));
        add(main);
        main.setBorder(BorderFactory.createEtchedBorder());

        // 2. Create Border Label
        String tableCaption = bundle.loadString("sla.actionspanel.table.caption");
        CTPanel labelPanel = new CTPanel();
        // One centered, growing column; the three rows are a 5px gap, the caption row and another
        // 5px gap, so the label goes in row 2.
        labelPanel.setLayout(new FormLayout("center:pref:grow", "5px, pref, 5px"));
        labelPanel.add(new CTLabel(tableCaption), cc.xy(1, 2));
        main.add(labelPanel);

        // 3. Create the ScrollPanel
        CTScrollPane scrollPanel = new CTScrollPane();
        scrollPanel.setBorder(BorderFactory.createEtchedBorder());
        // Outside is 8px of empty padding on the left and right; inside is a gray line around the
        // table's viewport.
        scrollPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8), BorderFactory
                .createLineBorder(Color.GRAY)));
        scrollPanel.getViewport().setBackground(Color.white);
        scrollPanel.setViewportView(table);
        main.add(scrollPanel);

        // Create the popupmenu
        ActionsTablePopupMenu menu = new ActionsTablePopupMenu(this);
        // The menu receives this panel and listens for mouse events on the table itself.
        table.add(menu);
        table.addMouseListener(menu);

        // Bottom Button
        ButtonBarBuilder buttons = new ButtonBarBuilder();
        buttons.addGlue();
        add = new CTButton(bundle.loadString("sla.actionspanel.new.button"));
        add.addActionListener(new AddActionListener());
        edit = new CTButton(bundle.loadString("sla.actionspanel.modify.button"));
        edit.addActionListener(new EditActionListener());
        // Stays disabled until valueChanged finds an EmailAction in the selected row.
        edit.setEnabled(false);
        remove = new CTButton(bundle.loadString("sla.actionspanel.delete.button"));
        remove.addActionListener(new RemoveActionListener());
        // Stays disabled until valueChanged finds a selected row.
        remove.setEnabled(false);
        buttons.addGridded(add);
        buttons.addRelatedGap();
        buttons.addGridded(edit);
        buttons.addRelatedGap();
        buttons.addGridded(remove);
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 8));
        main.add(buttons.getPanel());
    }

    /**
     * ActionListener for add button.
     *
     */
    class AddActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            CTDesktopFrame frame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
            ActionsDialog dialog = new ActionsDialog(frame);

            // The dialog is given every current row. A null result adds nothing.
            SlaAction action = dialog.select(true, null, tableModel.getAll());

            if (action != null) {
                ActionsTableEntity entity = new ActionsTableEntity(action);
                tableModel.addActionsTableEntity(entity);
            }
        }
    }

    /**
     * ActionListener for the edit button.
     *
     */
    class EditActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // retrive the selected action
            int row = table.getSelectedRow();
            // The edit button is enabled only after valueChanged has read a valid entity at the
            // selected row.
            ActionsTableEntity entity = (ActionsTableEntity) tableModel.getTableEntityAt(row);
            SlaAction slaAction = entity.getAction();

            CTDesktopFrame frame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
            ActionsDialog dialog = new ActionsDialog(frame);

            SlaAction newAction = dialog.select(false, slaAction, tableModel.getAll());

            if (newAction != null) {
                // The existing entity is updated in place, so the row keeps its position. The
                // table is refreshed even when the dialog returns null.
                entity.setSlaAction(newAction);
            }
            // tell the model of this change
            tableModel.fireTableDataChanged();
        }
    }

    /**
     * ActionListener for the remove action.
     *
     */
    class RemoveActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int row = table.getSelectedRow();
            // The remove button is enabled only while getSelectedRow is above -1.
            tableModel.removeRow(row);
        }
    }

    /**
     * Update model action list from table model action list.
     * @param model model to be updated
     */
    private void updateModelActionList(SlaWizardDataModel model) {
        int size = tableModel.getRowCount();
        ActionList newActions = new ActionList();
        // Rows are copied in table order into a fresh ActionList. An empty table gives an empty
        // list, not null, and that list replaces the model's previous actions.
        if (size > 0) {
            // add new actions
            for (int i = 0; i < size; i++) {
                ActionsTableEntity entity = (ActionsTableEntity) tableModel.getTableEntityAt(i);
                newActions.addAction(entity.getAction());
            }
        }
        model.setActions(newActions);
    }

    /**
     * Handle edit, delete buttons enabling
     */
    public void valueChanged(ListSelectionEvent e) {

        int rowIndex = table.getSelectedRow();
        int rowCount = table.getRowCount();

        // Edit starts disabled and is turned back on only for an EmailAction. For example,
        // selecting a row holding any other action type enables Delete but leaves Modify off.
        edit.setEnabled(false);

        if ((rowIndex > -1) && (rowCount > 0)) // an entry is selected
        {
            ActionsTableEntity entity = null;
            try {
                entity = (ActionsTableEntity) tableModel.getTableEntityAt(rowIndex);
            } catch (IndexOutOfBoundsException ex) {
                remove.setEnabled(false);
                edit.setEnabled(false);
                return;
            }

            if (entity.getAction() instanceof EmailAction) {
                edit.setEnabled(true);
            }
        }

        // Delete depends only on a row being selected, whatever type of action that row holds.
        remove.setEnabled((rowIndex > -1) && (rowCount > 0));
    }

}
