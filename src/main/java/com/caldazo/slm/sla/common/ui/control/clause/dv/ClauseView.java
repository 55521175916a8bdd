/*
 * Shows one clause read-only: the constructor lays out two titled sections of text fields above a
 * table of rules, and setInfo fills them from a ClauseDetailViewInfo. The clause is taken from the
 * entity's data, and the KQI section uses the cached model when there is one. Without a model it
 * falls back to the name and unit stored on the clause. The rules table is emptied and rebuilt on
 * every setInfo call, so one view can show clause after clause.
 */
package com.caldazo.slm.sla.common.ui.control.clause.dv;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.caldazo.gui.application.dv.control.CTDVTextField;
import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevel;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevelManager;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.slm.sla.common.ui.util.DetailViewHelper;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

/**
 * A clause: its name, description and source, the KQI model it measures, and its rules (in which
 * schedule, which condition, which level).
 */
public class ClauseView extends CTAsyncDetailView {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared before rules because field initializers run in textual order and the rules model
	 * reads bundle for its column titles; placed below it, bundle would still be null there and
	 * the view could not be built.
	 */
	private final DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
	/**
	 * The string passed to field is only the component name; the visible labels come from the keys
	 * given to section in the constructor.
	 */
	private final CTDVTextField name = field("clausename");
	private final CTDVTextField description = field("clausedescription");
	private final CTDVTextField source = field("source");
	private final CTDVTextField resourceType = field("resourcetype");
	private final CTDVTextField kqiModel = field("kqimodel");
	private final CTDVTextField kqiDescription = field("kqidescription");
	private final CTDVTextField unit = field("unit");
	/**
	 * Three columns (schedule, condition, level) and no rows until setInfo adds them.
	 */
	private final DefaultTableModel rules = new DefaultTableModel(new Object[] {
			bundle.loadString("slac.clause.dv.column.schedule"), bundle.loadString("slac.clause.dv.column.condition"),
			bundle.loadString("slac.clause.dv.column.level") }, 0) {
		private static final long serialVersionUID = 1L;

		// Every cell refuses editing, so the table only displays rules.
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public ClauseView() {
		setLayout(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		// Label keys and fields pair up by position, and section walks labels.length, so the
		// fields array must be at least as long as the labels array.
		top.add(section("slac.clause.dv.label.clause", new String[] { "name", "description", "source", "resourcetype" },
				new CTDVTextField[] { name, description, source, resourceType }), BorderLayout.NORTH);
		top.add(section("slac.clause.dv.label.kqimodel", new String[] { "kqiname", "kqidescription", "unit" },
				new CTDVTextField[] { kqiModel, kqiDescription, unit }), BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		JTable table = new JTable(rules);
		table.setName("rules");
		JScrollPane rulesPane = new JScrollPane(table);
		rulesPane.setBorder(DetailViewHelper.getTitledBorder(bundle.loadString("slac.clause.dv.label.rules")));
		add(rulesPane, BorderLayout.CENTER);
	}

	/**
	 * The entity's data must be a Clause, otherwise the cast throws ClassCastException.
	 */
	public void setInfo(ClauseDetailViewInfo info) {
		Clause clause = (Clause) info.getEntity().getData();
		name.setText(clause.getName());
		description.setText(clause.getDescription());
		source.setText(clause.getSource());
		resourceType.setText(clause.getResourceType());
		CachedKQIModel model = info.getKqiModel();
		// With no cached model, the name stored on the clause is shown and the description field
		// shows the bundle's "unknown" text instead.
		kqiModel.setText(model == null ? clause.getKqiModelName() : model.getName());
		kqiDescription.setText(model == null ? bundle.loadString("slac.clause.dv.kqimodel.unknown") : model.getDescription());
		// The unit comes from the model when the model and its unit are both non-null; otherwise
		// from the clause; otherwise it is empty. A known model with a null unit therefore still
		// shows the clause's stored unit.
		unit.setText(model != null && model.getUnit() != null ? model.getUnit().toString()
				: clause.getKqiModelUnit() == null ? "" : clause.getKqiModelUnit().toString());
		// Clearing first keeps the previous clause's rules from piling up below the new ones.
		rules.setRowCount(0);
		for (Rule rule : clause.getRules()) {
			Condition condition = rule.getCondition();
			// The level is looked up by the rule's state-change number; when no level matches, the
			// raw number is shown, e.g. state change 3 with no level shows "3".
			ConditionalLevel level = ConditionalLevelManager.getInstance().getConditionalLevel(rule.getStateChange());
			rules.addRow(new Object[] { rule.getScheduleQualifier(), condition == null ? "" : condition.toString(),
					level == null ? Integer.toString(rule.getStateChange()) : level.getConditionalText() });
		}
	}

	private CTDVTextField field(String name) {
		CTDVTextField field = new CTDVTextField();
		field.setName(name);
		return field;
	}

	/**
	 * Builds a two-column grid with one row per label: the label sits in column 0 without
	 * stretching and the field in column 1 fills horizontally. One constraints object is reused,
	 * which works because GridBagLayout keeps a copy per component; for the same reason gridx,
	 * weightx and fill must be reset on every pass.
	 */
	private JPanel section(String title, String[] labels, CTDVTextField[] fields) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DetailViewHelper.getTitledBorder(bundle.loadString(title)));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 6);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < labels.length; i++) {
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(new JLabel(bundle.loadString("slac.clause.dv.label." + labels[i])), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			panel.add(fields[i], c);
		}
		return panel;
	}
}
