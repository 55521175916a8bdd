package com.caldazo.slm.sla.common.ui.validate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.slm.sla.common.ui.util.DialogResourcesBundle;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;

/**
 * Validates SLAs (or templates) on the server in a thread of its own, then shows the results
 * over the desktop.
 */
public final class Validator {

	private Validator() {
	}

	/**
	 * @param type the class of what is validated (for the dialog's title); a failed validation (no
	 *        results, the service has told the user) shows every node as not validated
	 */
	public static void startThread(final Validate service, final SlaBaseValidateNode[] nodes, final Class type) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				final List results = service.validateSlaBase(nodes);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						show(results, nodes, type);
					}
				});
			}
		}, "validator");
		thread.setDaemon(true);
		thread.start();
	}

	private static void show(List results, SlaBaseValidateNode[] nodes, Class type) {
		DialogResourcesBundle texts = DialogResourcesBundle.getUILocalResource();
		final CTDialog dialog = new CTDialog(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), false);
		dialog.getContentPane().remove(dialog.getLogoPanel());
		dialog.setTitle(MessageFormat.format(texts.loadString("slac.validate.title"), type.getSimpleName(),
				Integer.valueOf(nodes.length)));
		ValidateResultPanel panel = new ValidateResultPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		panel.update(results, nodes);
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		CTPanel buttons = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
		CTButton close = new CTButton(texts.loadString("slac.validate.close"));
		close.addActionListener(e -> dialog.closeDialog());
		buttons.add(close);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.center();
		dialog.setVisible(true);
	}
}
