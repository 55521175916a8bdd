/*
 * Shows a list under the CTDialog logo panel, with a hidden progress bar and the OK and Cancel
 * buttons below it. OK stays disabled until an entry is selected; OK, or a double click on a
 * selected entry, sets result true and closes the dialog, and Cancel sets it false. Callers fill
 * the list with initialize and read the choice with selectedResult, and they may run the progress
 * bar while the entries are fetched.
 */
package com.caldazo.gui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JProgressBar;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * A dialog to choose from a list, with OK and Cancel. A progress bar runs while the entries are
 * fetched (startProgress/stopProgress). OK (or a double click) sets result and calls closeDialog;
 * Cancel leaves result false.
 */
public class CTListDialog extends CTDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Read after the dialog has closed; closing the window goes through closeDialog and leaves
	 * this unchanged.
	 */
	protected boolean result = false;

	private final DefaultListModel listModel = new DefaultListModel();
	private final CTList list = new CTList(listModel);
	private final JProgressBar progress = new JProgressBar();
	private final CTButton okButton;

	public CTListDialog(Frame owner, boolean modal) {
		super(owner, modal);
		CTUILocalResource bundle = new CTUILocalResource();
		CTScrollPane scroll = new CTScrollPane(list);
		// The preferred size fixes the list area, and the pack() at the end sizes the dialog
		// around it.
		scroll.setPreferredSize(new java.awt.Dimension(320, 200));
		getContentPane().add(scroll, BorderLayout.CENTER);
		CTPanel south = new CTPanel(new BorderLayout());
		// The bar takes no room until startProgress shows it.
		progress.setVisible(false);
		south.add(progress, BorderLayout.NORTH);
		CTPanel buttons = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new CTButton(bundle.loadString("ok"));
		CTButton cancelButton = new CTButton(bundle.loadString("cancel"));
		okButton.setEnabled(false);
		okButton.addActionListener(e -> {
			result = true;
			closeDialog();
		});
		cancelButton.addActionListener(e -> {
			result = false;
			closeDialog();
		});
		buttons.add(okButton);
		buttons.add(cancelButton);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(south, BorderLayout.SOUTH);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// With nothing selected the index is -1, so OK is disabled again when the
				// selection is cleared.
				okButton.setEnabled(list.getSelectedIndex() >= 0 && list.getSelectedValue() != null);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click only counts with a selection; unlike the OK button's check, it
				// does not test whether the selected value is null.
				if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
					result = true;
					closeDialog();
				}
			}
		});
		// pack runs after every part has been added so that the dialog fits them all.
		pack();
	}

	public void setSelectionMode(int mode) {
		list.setSelectionMode(mode);
	}

	public void setCellRenderer(ListCellRenderer renderer) {
		list.setCellRenderer(renderer);
	}

	public void startProgress() {
		// Indeterminate mode animates without knowing how many entries will come.
		progress.setIndeterminate(true);
		progress.setVisible(true);
	}

	public void stopProgress() {
		progress.setIndeterminate(false);
		progress.setVisible(false);
	}

	/**
	 * Replaces the entries of the list.
	 */
	public void initialize(Object[] entries) {
		// Clearing first makes this a replace and not an append; a null array throws
		// NullPointerException after the list has already been emptied.
		listModel.clear();
		for (int i = 0; i < entries.length; i++)
			listModel.addElement(entries[i]);
	}

	protected Object selectedResult() {
		// Returns the first selected entry, or null with no selection; in a multiple selection
		// mode the other selected entries are not returned.
		return list.getSelectedValue();
	}
}
