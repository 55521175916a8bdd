/*
 * Shows a wizard's pages one at a time in a CardLayout, with a title list that only tracks
 * position and Back, Next, Finish and Cancel buttons below. Every move goes through show, which
 * records the index, switches the card, selects the title, gives the page the data model and
 * resets the buttons. Next, Back and Finish first ask the current page to validate into a reason
 * list; a refusal keeps the page and shows the reasons. Finish only notifies listeners.
 */
package com.caldazo.gui.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.gui.wizard.spi.CTWizard;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardListener;
import com.caldazo.gui.wizard.spi.CTWizardPanel;

/**
 * The pages of a wizard, one at a time, with the list of their titles and the Back, Next, Finish
 * and Cancel buttons. A page is shown the data model each time it is entered; a page that refuses
 * Next, Back or Finish keeps the wizard where it is and its reasons are shown.
 */
public class CTWizardView extends CTPanel implements CTWizard {

	private static final long serialVersionUID = 1L;

	private final CTDefaultWizardPanelModel panelModel;
	private final CTWizardDataModel dataModel;
	private final List<CTWizardListener> listeners = new ArrayList<CTWizardListener>();
	private final CardLayout cards = new CardLayout();
	private final CTPanel pages = new CTPanel(cards);
	private final JList titles;
	private final CTButton back;
	private final CTButton next;
	private final CTButton finish;
	private final CTButton cancel;
	private final CTUILocalResource texts = new CTUILocalResource();
	/**
	 * Stays -1 until the constructor's call to show(0) sets it.
	 */
	private int current = -1;

	public CTWizardView(CTDefaultWizardPanelModel panelModel, CTWizardDataModel dataModel) {
		super(new BorderLayout());
		this.panelModel = panelModel;
		this.dataModel = dataModel;
		String[] names = new String[panelModel.getPanelCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (i + 1) + ". " + panelModel.getTitle(i);
			// Card names are the string form of the page index, which show uses to switch cards.
			pages.add(panelModel.getPanel(i), String.valueOf(i));
		}
		titles = new JList(names);
		// shows where the wizard is; the buttons move it
		titles.setFocusable(false);
		// Removing the list's mouse listeners stops clicks from changing the selection, so only
		// show moves it.
		for (java.awt.event.MouseListener l : titles.getMouseListeners())
			titles.removeMouseListener(l);
		for (java.awt.event.MouseMotionListener l : titles.getMouseMotionListeners())
			titles.removeMouseMotionListener(l);
		titles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		titles.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(titles, BorderLayout.WEST);
		add(pages, BorderLayout.CENTER);
		back = new CTButton(texts.loadString("wizard.back"));
		next = new CTButton(texts.loadString("wizard.next"));
		finish = new CTButton(texts.loadString("wizard.finish"));
		cancel = new CTButton(texts.loadString("cancel"));
		back.addActionListener(e -> back());
		next.addActionListener(e -> next());
		finish.addActionListener(e -> finish());
		cancel.addActionListener(e -> cancel());
		CTPanel buttons = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, java.awt.Color.GRAY));
		buttons.add(back);
		buttons.add(next);
		buttons.add(finish);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
		// Requires at least one page: with none, show(0) fails when it asks the model for page 0.
		show(0);
	}

	public CTWizardView getWizardView() {
		return this;
	}

	public CTWizardDataModel getWizardDataModel() {
		return dataModel;
	}

	public void addWizardListener(CTWizardListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return the index of the page shown, from 0
	 */
	public int getCurrentIndex() {
		return current;
	}

	private CTWizardPanel page() {
		return panelModel.getPanel(current);
	}

	private void show(int index) {
		current = index;
		cards.show(pages, String.valueOf(index));
		titles.setSelectedIndex(index);
		// display runs on every entry, including a return through Back, so a page refreshes from
		// the model each time.
		page().display(dataModel);
		back.setEnabled(index > 0);
		// With three pages at index 2, Back is on and Next off; Finish depends only on the page's
		// canFinish.
		next.setEnabled(index < panelModel.getPanelCount() - 1);
		finish.setEnabled(page().canFinish());
	}

	public void next() {
		List<String> reasons = new ArrayList<String>();
		// A fresh reason list per attempt, so reasons from an earlier refusal do not mix in.
		if (page().validateNext(reasons))
			show(current + 1);
		else
			refused(reasons);
	}

	public void back() {
		List<String> reasons = new ArrayList<String>();
		if (page().validateBack(reasons))
			show(current - 1);
		else
			refused(reasons);
	}

	public void finish() {
		List<String> reasons = new ArrayList<String>();
		if (!page().validateFinish(reasons)) {
			refused(reasons);
			return;
		}
		// Iterates a copy so a listener may add listeners during the callback without a concurrent
		// modification error.
		for (CTWizardListener l : new ArrayList<CTWizardListener>(listeners))
			l.wizardFinished(this);
	}

	private void cancel() {
		Window window = SwingUtilities.getWindowAncestor(this);
		// The wizard dialog is closed through closeDialog; any other window is just disposed, and
		// with no window Cancel does nothing.
		if (window instanceof CTGenericWizardDialog)
			((CTGenericWizardDialog) window).closeDialog();
		else if (window != null)
			window.dispose();
	}

	private void refused(List<String> reasons) {
		// A refusal with an empty reason list stays silent.
		if (!reasons.isEmpty())
			CTMessageDialog.createInstance(this, true).showErrorMessage(texts.loadString("wizard.refused.title"),
					reasons);
	}
}
