/*
 * Builds the desktop window: a menu bar with File (Exit) and Applications, a tool bar on top, and
 * tabs whose first tab holds the scrollable launcher. The toolkit fills the launcher in order,
 * with addCategory for each category, addAddin for each add-in and finishLauncher last, then calls
 * showApplication to add or select an application's tab. Every application button and menu item
 * hands its application to the toolkit's launch.
 */
package com.caldazo.gui.desktop;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import com.caldazo.gui.application.desktop.CTApplicationBase;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * The desktop window: the launcher (one section per category with its applications, then the
 * add-ins) and a tab per open application.
 */
public class CTDesktopFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private final CTUILocalResource resource = new CTUILocalResource();
	private final JMenu applicationsMenu = new JMenu(resource.loadString("desktop.menu.applications"));
	private final CTDesktopMenuBar menuBar;
	private final CTDesktopToolBar toolBar = new CTDesktopToolBar();
	private final JTabbedPane tabs = new JTabbedPane();
	private final JPanel launcher = new JPanel();

	CTDesktopFrame() {
		// The title comes from a new resource because the resource field is not set yet while the
		// superclass constructor runs.
		super(new CTUILocalResource().loadString("desktop.title"));
		JMenu file = new JMenu(resource.loadString("desktop.menu.file"));
		JMenuItem exit = new JMenuItem(resource.loadString("desktop.menu.exit"));
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		file.add(exit);
		// menuBar is final and needs the File menu, so it is built here and not in a field
		// initializer.
		menuBar = new CTDesktopMenuBar(file, applicationsMenu);
		setJMenuBar(menuBar);
		// Y_AXIS stacks the sections from top to bottom in the order they are added.
		launcher.setLayout(new BoxLayout(launcher, BoxLayout.Y_AXIS));
		tabs.addTab(resource.loadString("desktop.tab.launcher"), new JScrollPane(launcher));
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(tabs, BorderLayout.CENTER);
		setSize(900, 650);
		setLocationRelativeTo(null);
	}

	public CTDesktopToolBar getDesktopToolBar() {
		return toolBar;
	}

	public CTDesktopMenuBar getDesktopMenuBar() {
		return menuBar;
	}

	/**
	 * A launcher section and an Applications submenu for a category and the applications offered in it.
	 */
	void addCategory(String name, String title, java.util.List<CTApplicationBase> applications) {
		JPanel section = new JPanel(new FlowLayout(FlowLayout.LEFT));
		section.setName(name);
		section.setBorder(BorderFactory.createTitledBorder(title));
		JMenu menu = new JMenu(title);
		// The button and the menu item share one listener, so both open the same application
		// through the toolkit, which selects its tab when it is already open.
		for (final CTApplicationBase application : applications) {
			ActionListener open = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CTDesktopToolkit.getDesktopToolkit().launch(application);
				}
			};
			JButton button = new JButton(application.getTitle(), application.getLargeIcon());
			button.setName(application.getName());
			button.setToolTipText(application.getDescription());
			button.setMnemonic(application.getMnemonic());
			button.addActionListener(open);
			section.add(button);
			JMenuItem item = new JMenuItem(application.getTitle(), application.getSmallIcon());
			item.addActionListener(open);
			menu.add(item);
		}
		// An empty category still gets its section, with a note in it, and a disabled submenu, so
		// every category shows in the launcher.
		if (applications.isEmpty()) {
			section.add(new JLabel(resource.loadString("desktop.category.empty")));
			menu.setEnabled(false);
		}
		launcher.add(section);
		applicationsMenu.add(menu);
	}

	void addAddin(String name, String description) {
		JPanel section = new JPanel(new FlowLayout(FlowLayout.LEFT));
		section.setName(name);
		// Every add-in section has the same add-ins title; the add-in's own name and description
		// go into the label.
		section.setBorder(BorderFactory.createTitledBorder(resource.loadString("desktop.addins")));
		section.add(new JLabel(name + ": " + description));
		launcher.add(section);
	}

	void finishLauncher() {
		// The glue takes the spare height below the sections so they stay at the top; sections
		// added after it would go below the glue.
		launcher.add(Box.createVerticalGlue());
	}

	void showApplication(CTApplicationBase application, JComponent view) {
		// indexOfComponent finds a view that is already in a tab, so each view gets its tab once
		// and later calls only select it.
		int index = tabs.indexOfComponent(view);
		if (index < 0) {
			tabs.addTab(application.getTitle(), application.getSmallIcon(), view, application.getDescription());
			// The index is looked up again and not assumed to be the last tab.
			index = tabs.indexOfComponent(view);
		}
		tabs.setSelectedIndex(index);
	}
}
