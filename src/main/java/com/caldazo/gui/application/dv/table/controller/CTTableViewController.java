/*
 * Shows the rows of a CTTableServiceInfo in a sortable JTable whose column titles come from the
 * "columns" metadata entry. buildView reads the titles once and wraps the rows field in a table
 * model that reads rows and columns on every call. It also installs a renderer that adds icons.
 * setDetailViewInfo swaps in a new rows array and fires a full data change so the table rereads
 * everything. model is created only in buildView, so buildView has to run before
 * setDetailViewInfo.
 */
package com.caldazo.gui.application.dv.table.controller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.dv.table.spi.CTDVTableEntity;
import com.caldazo.gui.application.dv.table.spi.CTIconCell;
import com.caldazo.gui.application.dv.table.spi.CTTableServiceInfo;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.gui.application.view.CTDetailView;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * A detail view showing the rows of a CTTableServiceInfo in a sortable table, with the column
 * titles of its metadata (key "columns": the titles, separated by commas).
 */
public abstract class CTTableViewController extends CTDetailViewController {

	/**
	 * Titles in metadata order; their count is the column count, so each row entity must answer
	 * getValueAt for the indexes 0 to size-1.
	 */
	private final List<String> columns = new ArrayList<String>();
	/**
	 * Starts empty rather than null, so the model reports zero rows until info arrives.
	 */
	private CTDVTableEntity[] rows = new CTDVTableEntity[0];
	private AbstractTableModel model;

	public abstract String getMetaDataLocation();

	public CTDetailView buildView() {
		// Example: "Name, Type ,Size" splits on commas into three tokens, which are trimmed to
		// Name, Type and Size; StringTokenizer skips empty tokens, so "a,,b" gives only two
		// columns.
		StringTokenizer titles = new StringTokenizer(new CTUILocalResource(getMetaDataLocation()).loadString("columns"),
				",");
		while (titles.hasMoreTokens())
			columns.add(titles.nextToken().trim());
		model = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return rows.length;
			}

			public int getColumnCount() {
				return columns.size();
			}

			public String getColumnName(int column) {
				return columns.get(column);
			}

			public Object getValueAt(int row, int column) {
				return rows[row].getValueAt(column);
			}
		};
		JTable table = new JTable(model);
		table.setName("table");
		// The model reports every column as Object, so the row sorter compares cells by their
		// toString, and a CTIconCell's toString is its text.
		table.setAutoCreateRowSorter(true);
		table.setFillsViewportHeight(true);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus,
					int row, int column) {
				super.getTableCellRendererComponent(t, value, selected, focus, row, column);
				// The renderer component is shared by every cell, so the icon is cleared for
				// values that are not CTIconCell; otherwise an earlier icon would stay.
				setIcon(value instanceof CTIconCell ? ((CTIconCell) value).getIcon() : null);
				return this;
			}
		});
		CTAsyncDetailView tableView = new CTAsyncDetailView();
		tableView.setLayout(new BorderLayout());
		tableView.add(new JScrollPane(table), BorderLayout.CENTER);
		return tableView;
	}

	public void initialize() {
		((CTAsyncDetailView) view).start();
	}

	/**
	 * Shows the rows of the info; no info, no rows.
	 */
	public boolean setDetailViewInfo(CTDetailViewInfo info) {
		CTDVTableEntity[] entities = info instanceof CTTableServiceInfo ? ((CTTableServiceInfo) info).getEntities()
				: null;
		// A null array from the info becomes an empty one, so getRowCount never reads null.
		rows = entities == null ? new CTDVTableEntity[0] : entities;
		// Tells the table and its sorter that the whole row set changed, so they reread the row
		// count and the values.
		model.fireTableDataChanged();
		((CTAsyncDetailView) view).stop();
		return true;
	}

	public void reset() {
	}
}
