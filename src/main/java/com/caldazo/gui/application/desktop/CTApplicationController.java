package com.caldazo.gui.application.desktop;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JToolBar;

import com.caldazo.gui.application.action.CTFMKAction;
import com.caldazo.gui.application.controller.CTController;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.gui.desktop.CTDesktopMenuBar;
import com.caldazo.gui.desktop.CTDesktopToolBar;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Puts an application's actions into the desktop's menu bar and tool bar, opens its initial view
 * controller and hands every change of the selection to the actions.
 * <p>
 * The action view resource names the menus (key "menus": action classes), the items of each menu
 * (key: the menu's action class; "-" is a separator) and the tool bar (key "toolbar").
 */
public abstract class CTApplicationController {

	private static final CTLogger logger = LoggingManager.getLogger(CTApplicationController.class);

	private final CTDesktopToolBar toolbar;
	private final CTDesktopMenuBar menuBar;
	private final List<CTFMKAction> actions = new ArrayList<CTFMKAction>();
	private final List<JMenu> menus = new ArrayList<JMenu>();
	private JToolBar actionBar;
	private CTController viewController;

	public CTApplicationController(CTDesktopToolBar tb, CTDesktopMenuBar mb) {
		this.toolbar = tb;
		this.menuBar = mb;
	}

	public abstract String getInitialViewControllerName();

	public abstract String getActionViewResource();

	/**
	 * @return the view of the initial view controller
	 */
	public JComponent start() {
		CTUILocalResource layout = new CTUILocalResource(getActionViewResource());
		for (String name : names(layout, "menus")) {
			CTFMKAction action = makeAction(name);
			if (action != null) {
				JMenu menu = new JMenu(action);
				addItems(menu, layout, name);
				menus.add(menu);
				menuBar.addApplicationMenu(menu);
			}
		}
		actionBar = new JToolBar();
		actionBar.setFloatable(false);
		for (String name : names(layout, "toolbar")) {
			if ("-".equals(name)) {
				actionBar.addSeparator();
			} else {
				CTFMKAction action = makeAction(name);
				if (action != null)
					actionBar.add(action);
			}
		}
		toolbar.add(actionBar);
		toolbar.revalidate();
		try {
			viewController = (CTController) Class.forName(getInitialViewControllerName()).getDeclaredConstructor()
					.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot build " + getInitialViewControllerName(), e);
		}
		viewController.setApplicationController(this);
		fireContextChange(new UIContextualNode[0]);
		return viewController.getView();
	}

	/**
	 * Removes the application's menus and tool bar and cleans up its views.
	 */
	public void stop() {
		for (JMenu menu : menus)
			menuBar.remove(menu);
		menus.clear();
		if (actionBar != null)
			toolbar.remove(actionBar);
		menuBar.revalidate();
		menuBar.repaint();
		toolbar.revalidate();
		toolbar.repaint();
		if (viewController != null) {
			viewController.cleanup();
			viewController = null;
		}
	}

	/**
	 * Hands the selected nodes to every action of the application.
	 */
	public void fireContextChange(UIContextualNode[] nodes) {
		UIContextChangeEvent event = new UIContextChangeEvent(this, nodes);
		for (CTFMKAction action : actions) {
			try {
				action.contextChange(event);
			} catch (RuntimeException e) {
				logger.error(e);
				action.setEnabled(false);
			}
		}
	}

	private void addItems(JMenu menu, CTUILocalResource layout, String key) {
		for (String name : names(layout, key)) {
			if ("-".equals(name)) {
				menu.addSeparator();
				continue;
			}
			CTFMKAction action = makeAction(name);
			if (action == null)
				continue;
			if (layout.contains(name)) {
				JMenu sub = new JMenu(action);
				addItems(sub, layout, name);
				menu.add(sub);
			} else {
				menu.add(action);
			}
		}
	}

	/**
	 * One instance per class: the same action sits in the menu and in the tool bar.
	 */
	private CTFMKAction makeAction(String className) {
		for (CTFMKAction action : actions) {
			if (action.getClass().getName().equals(className))
				return action;
		}
		try {
			CTFMKAction action = (CTFMKAction) Class.forName(className).getDeclaredConstructor().newInstance();
			actions.add(action);
			return action;
		} catch (ReflectiveOperationException | LinkageError e) {
			logger.error(2, new Object[] { className }, e);
			return null;
		}
	}

	private static List<String> names(CTUILocalResource layout, String key) {
		List<String> names = new ArrayList<String>();
		if (layout.contains(key)) {
			StringTokenizer tokens = new StringTokenizer(layout.loadString(key));
			while (tokens.hasMoreTokens())
				names.add(tokens.nextToken());
		}
		return names;
	}

}
