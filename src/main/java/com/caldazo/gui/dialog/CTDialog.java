package com.caldazo.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * A dialog of the desktop: a logo panel at the top of its content pane (subclasses may remove it),
 * their content below. Closing the window closes the dialog through closeDialog.
 */
public class CTDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private CTPanel logoPanel;

	public CTDialog() {
		init();
	}

	public CTDialog(Frame owner, boolean modal) {
		super(owner, modal);
		init();
	}

	public CTDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		init();
	}

	private void init() {
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		logoPanel = new CTPanel(new BorderLayout());
		JLabel logo = new JLabel(new CTUILocalResource().loadString("desktop.title"));
		logo.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		logoPanel.add(logo, BorderLayout.WEST);
		getContentPane().add(logoPanel, BorderLayout.NORTH);
	}

	public Component getLogoPanel() {
		return logoPanel;
	}

	/**
	 * Centres the dialog over its owner (over the screen without one).
	 */
	public void center() {
		setLocationRelativeTo(getOwner());
	}

	public void closeDialog() {
		setVisible(false);
		dispose();
	}
}
