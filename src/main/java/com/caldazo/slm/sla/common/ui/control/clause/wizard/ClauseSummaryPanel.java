/*
 * Shows an SlaBase's clauses and threshold variables in two tables whose models read from the SLA
 * on each call, so a fireTableDataChanged is enough to show a change. setSlaBase must come before
 * any button is used, since the handlers, edit and check all use slaBase. New and modify open a
 * form in edit; check validates it and builds the rules, then edit writes them into the clause. A
 * new clause comes from makeClause and is added to the SLA only after it is filled in. Variable
 * values are written back through the variable table's setValueAt.
 */
package com.caldazo.slm.sla.common.ui.control.clause.wizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevel;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevelManager;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

/**
 * The clauses of an SLA (or template) and its threshold variables. The values of the variables
 * can always be changed; clauses are added, changed and deleted only when the edition scope of the
 * SLA gives full access. The changes go into the SLA given to setSlaBase.
 */
public class ClauseSummaryPanel extends CTPanel {

	private static final long serialVersionUID = 1L;

	private final DetailViewBundle texts = DetailViewBundle.getUILocalResource();
	private final CTLabel heading = new CTLabel();
	/**
	 * Both models are inner classes reading slaBase directly and report zero rows while it is
	 * null.
	 */
	private final ClauseTableModel clauses = new ClauseTableModel();
	private final JTable clauseTable = new JTable(clauses);
	private final VariableTableModel variables = new VariableTableModel();
	private final JTable variableTable = new JTable(variables);
	/**
	 * setSlaBase enables or disables these three according to the SLA's edition scope.
	 */
	private final CTButton newButton;
	private final CTButton modifyButton;
	private final CTButton deleteButton;
	private SlaBase slaBase;
	private String slaName;
	private String serviceName;

	public ClauseSummaryPanel() {
		super(new BorderLayout(6, 6));
		add(heading, BorderLayout.NORTH);
		// Single selection, and no sorter on the table, so the selected row index is the clause's
		// index in getClauses.
		clauseTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		CTPanel clausePanel = new CTPanel(new BorderLayout());
		clausePanel.setBorder(BorderFactory.createTitledBorder(texts.loadString("slac.clause.label.clauses")));
		clausePanel.add(new CTScrollPane(clauseTable), BorderLayout.CENTER);
		newButton = new CTButton(texts.loadString("slac.clause.button.new"));
		modifyButton = new CTButton(texts.loadString("slac.clause.button.modify"));
		deleteButton = new CTButton(texts.loadString("slac.clause.button.delete"));
		newButton.addActionListener(e -> edit(null));
		modifyButton.addActionListener(e -> {
			int row = clauseTable.getSelectedRow();
			if (row >= 0)
				edit(slaBase.getClauses().get(row));
		});
		deleteButton.addActionListener(e -> {
			int row = clauseTable.getSelectedRow();
			if (row >= 0) {
				// The clause is removed from the SLA itself; firing makes the table re-read the
				// shorter list.
				slaBase.removeClause(slaBase.getClauses().get(row));
				clauses.fireTableDataChanged();
			}
		});
		CTPanel buttons = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(newButton);
		buttons.add(modifyButton);
		buttons.add(deleteButton);
		clausePanel.add(buttons, BorderLayout.SOUTH);
		CTPanel variablePanel = new CTPanel(new BorderLayout());
		variablePanel.setBorder(BorderFactory.createTitledBorder(texts.loadString("slac.clause.label.variables")));
		variablePanel.add(new CTScrollPane(variableTable), BorderLayout.CENTER);
		// The clause and variable panels share the height equally, one above the other.
		CTPanel tables = new CTPanel(new GridLayout(2, 1, 0, 6));
		tables.add(clausePanel);
		tables.add(variablePanel);
		add(tables, BorderLayout.CENTER);
	}

	/**
	 * @param slaBase the SLA whose clauses are shown and changed
	 * @param view a view of it (its identity)
	 */
	public void setSlaBase(SlaBase slaBase, SlaBase view) {
		this.slaBase = slaBase;
		// Any scope other than VARIABLES_ONLY gives full access. Editing of the variable table
		// does not depend on this flag; isCellEditable decides it per variable.
		boolean full = slaBase.getSlaEditionScope() != SlaEditionScope.VARIABLES_ONLY;
		newButton.setEnabled(full);
		modifyButton.setEnabled(full);
		deleteButton.setEnabled(full);
		// Both models fire because both now read the new slaBase.
		clauses.fireTableDataChanged();
		variables.fireTableDataChanged();
		heading();
	}

	public void setSlaName(String slaName) {
		this.slaName = slaName;
		heading();
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
		heading();
	}

	/**
	 * Called from each setter, so the heading follows whichever names are set so far; an unset one
	 * appears as the text "null" through String.valueOf.
	 */
	private void heading() {
		heading.setText(MessageFormat.format(texts.loadString("slac.clause.label.heading"), String.valueOf(slaName),
				String.valueOf(serviceName)));
	}

	/**
	 * Joins the rules as "schedule: condition -> level", separated by "; ", e.g. two rules give
	 * "A: c1 -> L1; B: c2 -> L2". A level that is not found adds nothing after the arrow.
	 */
	private static String rules(Clause clause) {
		StringBuilder text = new StringBuilder();
		for (Rule rule : clause.getRules()) {
			ConditionalLevel level = ConditionalLevelManager.getInstance().getConditionalLevel(rule.getStateChange());
			text.append(text.length() == 0 ? "" : "; ").append(rule.getScheduleQualifier()).append(": ")
					.append(rule.getCondition()).append(" -> ").append(level == null ? "" : level.getConditionalText());
		}
		return text.toString();
	}

	/**
	 * Asks for a new clause (clause null) or changes one.
	 */
	private void edit(Clause clause) {
		// KQI names come from the cache service; when the service or its list is missing the combo
		// is empty, and check then refuses the clause because no model is selected.
		KQICacheService kqis = (KQICacheService) ServiceManager.getServiceManager().lookupService(KQICacheService.class);
		List<String> kqiNames = new ArrayList<String>();
		if (kqis != null && kqis.getKqiModels() != null) {
			for (KqiModelValue model : kqis.getKqiModels())
				kqiNames.add(model.getName());
		}
		// Schedule names offered for the rule column come from the SLA's own schedule list, which
		// may be absent.
		List<String> schedules = new ArrayList<String>();
		if (slaBase.getScheduleList() != null) {
			for (Iterator<Schedule> it = slaBase.getScheduleList().getSchedulesIterator(); it.hasNext();)
				schedules.add(it.next().getName());
		}
		List<String> thresholds = new ArrayList<String>();
		for (ThresholdValue variable : slaBase.getThresholdVariables())
			thresholds.add(variable.getName());
		// Only levels with an ordinal above 0 are offered in the level column and as the default
		// for a new rule.
		List<ConditionalLevel> levels = new ArrayList<ConditionalLevel>();
		for (Iterator it = ConditionalLevelManager.getInstance().getConditionalLevels(); it.hasNext();) {
			ConditionalLevel level = (ConditionalLevel) it.next();
			if (level.getOrdinal() > 0)
				levels.add(level);
		}

		CTTextField name = new CTTextField(clause == null ? "" : clause.getName());
		CTTextField description = new CTTextField(clause == null ? "" : String.valueOf(clause.getDescription()));
		JComboBox kqi = new JComboBox(kqiNames.toArray());
		kqi.setEditable(false);
		// The combo is not editable, so if the clause's KQI name is not among the cached names the
		// selection stays on the first entry, and OK would store that name.
		if (clause != null)
			kqi.setSelectedItem(clause.getKqiModelName());
		CTTextField source = new CTTextField(clause == null || clause.getSource() == null ? "" : clause.getSource());
		// Columns are schedule, level, operator and threshold. Existing rules are loaded as the
		// level object, the operator and the threshold text.
		final DefaultTableModel rules = new DefaultTableModel(new Object[] { texts.loadString("slac.clause.rule.schedule"),
				texts.loadString("slac.clause.rule.level"), texts.loadString("slac.clause.rule.operator"),
				texts.loadString("slac.clause.rule.threshold") }, 0);
		if (clause != null) {
			for (Rule rule : clause.getRules()) {
				Condition condition = rule.getCondition();
				// The threshold cell holds the variable's name when the condition is bound to one,
				// otherwise the number as text, e.g. 95.0 gives "95.0"; check reverses this by
				// trying the name first and then parsing.
				rules.addRow(new Object[] { rule.getScheduleQualifier(),
						ConditionalLevelManager.getInstance().getConditionalLevel(rule.getStateChange()),
						condition == null ? null : condition.getOperator(),
						condition == null ? null : condition.getThresholdVariable() != null
								? condition.getThresholdVariable().getName() : Double.toString(condition.getThreshold()) });
			}
		}
		final JTable ruleTable = new JTable(rules);
		// Each column gets a combo-box editor. The threshold combo is editable, so a number can be
		// typed in place of a variable name.
		ruleTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(schedules.toArray())));
		ruleTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(levels.toArray())));
		ruleTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(Operator.values())));
		JComboBox threshold = new JComboBox(thresholds.toArray());
		threshold.setEditable(true);
		ruleTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(threshold));
		CTButton addRule = new CTButton(texts.loadString("slac.clause.button.addrule"));
		CTButton removeRule = new CTButton(texts.loadString("slac.clause.button.removerule"));
		// A new row defaults to the first schedule, the last offered level, LT, and the first
		// variable name, or "0" when the SLA has no variables.
		addRule.addActionListener(e -> rules.addRow(new Object[] { schedules.isEmpty() ? null : schedules.get(0),
				levels.isEmpty() ? null : levels.get(levels.size() - 1), Operator.LT,
				thresholds.isEmpty() ? "0" : thresholds.get(0) }));
		removeRule.addActionListener(e -> {
			// A cell still being edited is committed first, so the selected row and the removed
			// row agree.
			if (ruleTable.isEditing())
				ruleTable.getCellEditor().stopCellEditing();
			if (ruleTable.getSelectedRow() >= 0)
				rules.removeRow(ruleTable.getSelectedRow());
		});
		CTPanel ruleButtons = new CTPanel(new FlowLayout(FlowLayout.LEFT));
		ruleButtons.add(addRule);
		ruleButtons.add(removeRule);
		CTScrollPane ruleScroll = new CTScrollPane(ruleTable);
		ruleScroll.setPreferredSize(new java.awt.Dimension(480, 110));
		Object[] form = { texts.loadString("slac.attributes.label.name") + ":", name,
				texts.loadString("slac.attributes.label.description") + ":", description,
				texts.loadString("slac.clause.label.kqimodel"), kqi, texts.loadString("slac.clause.label.source"), source,
				texts.loadString("slac.clause.label.rules"), ruleScroll, ruleButtons };
		String title = texts.loadString(clause == null ? "slac.clause.new.title" : "slac.clause.modify.title");
		// The same components are shown again after an error, so what the user entered is kept;
		// Cancel or closing the dialog leaves without changing the SLA.
		while (JOptionPane.showConfirmDialog(this, form, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			// Commits a value still being typed; otherwise check would read the cell's old
			// content.
			if (ruleTable.isEditing())
				ruleTable.getCellEditor().stopCellEditing();
			// A fresh list on each pass, so rules built in a failed pass are not carried into the
			// next one.
			List<Rule> made = new ArrayList<Rule>();
			String error = check(name.getText().trim(), (String) kqi.getSelectedItem(), clause, rules, made);
			if (error != null) {
				JOptionPane.showMessageDialog(this, error, title, JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// An existing clause is changed in place; a new one is made here but only added to the
			// SLA further down, after it is filled in.
			Clause target = clause == null ? slaBase.makeClause() : clause;
			target.setName(name.getText().trim());
			target.setDescription(description.getText());
			target.setKqiModelName((String) kqi.getSelectedItem());
			// The unit and resource type are copied from the model whose name matches; with no
			// match, or no cache service, the clause keeps its previous values.
			for (KqiModelValue model : kqis == null ? new ArrayList<KqiModelValue>() : kqis.getKqiModels()) {
				if (model.getName().equals(target.getKqiModelName())) {
					target.setKqiModelUnit(model.extractUnit());
					target.setResourceType(model.getResourceType());
				}
			}
			// A blank source is stored as null.
			target.setSource(source.getText().trim().length() == 0 ? null : source.getText().trim());
			// The rules are replaced as a whole by those check built.
			target.getRules().clear();
			for (Rule rule : made)
				target.addRule(rule);
			if (clause == null)
				slaBase.addClause(target);
			clauses.fireTableDataChanged();
			return;
		}
	}

	/**
	 * Makes the rules of the table.
	 * 
	 * @return why the clause cannot be taken, or null
	 */
	private String check(String name, String kqiModel, Clause clause, DefaultTableModel rules, List<Rule> made) {
		// Checks in order the name, its uniqueness, the KQI model, then each rule row, and returns
		// the first failure. The uniqueness test skips the edited clause itself by identity, so
		// keeping a clause's name is allowed.
		if (name.length() == 0)
			return texts.loadString("slac.clause.validation.noname");
		for (Clause other : slaBase.getClauses()) {
			if (other != clause && name.equals(other.getName()))
				return MessageFormat.format(texts.loadString("slac.clause.validation.exists"), name);
		}
		if (kqiModel == null)
			return texts.loadString("slac.clause.validation.nokqimodel");
		for (int row = 0; row < rules.getRowCount(); row++) {
			Object schedule = rules.getValueAt(row, 0);
			Object level = rules.getValueAt(row, 1);
			Object operator = rules.getValueAt(row, 2);
			// A null threshold cell becomes empty text, so it fails the test below like a blank
			// one.
			String threshold = rules.getValueAt(row, 3) == null ? "" : rules.getValueAt(row, 3).toString().trim();
			// Rows are reported counting from 1, e.g. the first row fails as rule 1.
			if (schedule == null || level == null || operator == null || threshold.length() == 0)
				return MessageFormat.format(texts.loadString("slac.clause.validation.rule"), Integer.valueOf(row + 1));
			Condition condition = new Condition();
			condition.setOperator((Operator) operator);
			// The text is looked up as a variable name before it is parsed: "limit" matching a
			// variable binds that variable, "99.5" with no such variable becomes the number 99.5,
			// and "abc" is neither and is refused.
			ThresholdValue variable = slaBase.getThreshVarValue(threshold);
			if (variable != null) {
				condition.setThresholdVariable(variable);
			} else {
				try {
					condition.setThreshold(Double.parseDouble(threshold));
				} catch (NumberFormatException e) {
					return MessageFormat.format(texts.loadString("slac.clause.validation.threshold"), threshold);
				}
			}
			Rule rule = new Rule();
			rule.setScheduleQualifier(schedule.toString());
			// The rule stores the level's ordinal, which the views turn back into a level through
			// getConditionalLevel.
			rule.setStateChange(((ConditionalLevel) level).getOrdinal());
			rule.setCondition(condition);
			made.add(rule);
		}
		return null;
	}

	/**
	 * Rows are clause indexes in getClauses. getValueAt only runs when there are rows, so slaBase
	 * is non-null there.
	 */
	private class ClauseTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return slaBase == null ? 0 : slaBase.getClauses().size();
		}

		public int getColumnCount() {
			return 4;
		}

		public String getColumnName(int column) {
			// The key order matches the column numbers in getValueAt's switch.
			return texts.loadString(new String[] { "slac.clause.column.name", "slac.clause.column.kqimodel",
					"slac.clause.column.source", "slac.clause.column.rules" }[column]);
		}

		public Object getValueAt(int row, int column) {
			Clause clause = slaBase.getClauses().get(row);
			switch (column) {
			case 0:
				return clause.getName();
			case 1:
				return clause.getKqiModelName();
			case 2:
				return clause.getSource();
			default:
				return rules(clause);
			}
		}
	}

	/**
	 * The threshold variables; their values are edited in place.
	 */
	private class VariableTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return slaBase == null ? 0 : slaBase.getThresholdVariables().size();
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int column) {
			return texts.loadString(new String[] { "slac.clause.column.variable", "slac.clause.column.value",
					"slac.clause.column.unit" }[column]);
		}

		public Object getValueAt(int row, int column) {
			ThresholdValue variable = slaBase.getThresholdVariables().get(row);
			switch (column) {
			case 0:
				return variable.getName();
			case 1:
				// Returned boxed and declared as Double in getColumnClass, so JTable uses its
				// number renderer and editor and passes a Double to setValueAt.
				return Double.valueOf(variable.getValue());
			default:
				return variable.getUnit();
			}
		}

		public Class getColumnClass(int column) {
			return column == 1 ? Double.class : Object.class;
		}

		public boolean isCellEditable(int row, int column) {
			// Only the value column, and only for variables that report themselves modifiable.
			return column == 1 && slaBase.getThresholdVariables().get(row).isModifiable();
		}

		public void setValueAt(Object value, int row, int column) {
			// Values of any other type are ignored and leave the variable unchanged.
			if (value instanceof Double)
				slaBase.getThresholdVariables().get(row).setValue(((Double) value).doubleValue());
		}
	}
}
