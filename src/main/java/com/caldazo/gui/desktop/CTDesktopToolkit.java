package com.caldazo.gui.desktop;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import com.caldazo.gui.application.desktop.CTApplicationBase;
import com.caldazo.gui.application.spi.CTServiceManager;
import com.caldazo.gui.desktop.report.CTReportLaunchManager;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Builds the desktop from category files and add-in descriptors, opens the applications and shuts
 * them down.
 * <p>
 * A category file names the category (category.name, equal to its applications' getCategory()),
 * its title (category.title) and its application classes (category.applications). An application
 * whose constructor refuses (for instance a missing role) is not offered. An add-in descriptor names
 * the add-in (addin.name, addin.description) and its class (addin.class, built with the descriptor).
 */
public final class CTDesktopToolkit {

	private static final CTLogger logger = LoggingManager.getLogger(CTDesktopToolkit.class);

	private static final CTDesktopToolkit toolkit = new CTDesktopToolkit();

	private final List<CTApplicationBase> applications = new ArrayList<CTApplicationBase>();
	private final Map<CTApplicationBase, JComponent> views = new HashMap<CTApplicationBase, JComponent>();
	private final Set<CTApplicationBase> opening = new HashSet<CTApplicationBase>();
	private CTDesktopFrame frame;
	private CTReportLaunchManager reportLaunchManager;

	private CTDesktopToolkit() {
	}

	public static CTDesktopToolkit getDesktopToolkit() {
		return toolkit;
	}

	/**
	 * Builds and shows the desktop frame. Called on the event thread.
	 */
	public void initDesktopToolkit(String[] categories, String[] addins) {
		frame = new CTDesktopFrame();
		for (String path : categories) {
			CTUILocalResource category = new CTUILocalResource(path);
			String name = category.loadString("category.name");
			List<CTApplicationBase> offered = new ArrayList<CTApplicationBase>();
			StringTokenizer classes = new StringTokenizer(category.contains("category.applications")
					? category.loadString("category.applications") : "");
			while (classes.hasMoreTokens()) {
				CTApplicationBase application = makeApplication(classes.nextToken());
				if (application != null && name.equals(application.getCategory())) {
					offered.add(application);
					applications.add(application);
				}
			}
			frame.addCategory(name, category.loadString("category.title"), offered);
		}
		for (String path : addins) {
			CTUILocalResource addin = new CTUILocalResource(path);
			try {
				Object instance = Class.forName(addin.loadString("addin.class"))
						.getConstructor(CTUILocalResource.class).newInstance(addin);
				if (instance instanceof CTReportLaunchManager)
					reportLaunchManager = (CTReportLaunchManager) instance;
				frame.addAddin(addin.loadString("addin.name"), addin.loadString("addin.description"));
			} catch (ReflectiveOperationException e) {
				logger.error(3, new Object[] { path }, e);
			}
		}
		frame.finishLauncher();
		frame.setVisible(true);
	}

	private CTApplicationBase makeApplication(String className) {
		try {
			return (CTApplicationBase) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException refused) {
			// The application's constructor refused this user.
			logger.error(4, new Object[] { className, refused.getCause().getMessage() });
		} catch (ReflectiveOperationException | LinkageError e) {
			logger.error(5, new Object[] { className }, e);
		}
		return null;
	}

	public CTDesktopFrame getDesktopFrame() {
		return frame;
	}

	public CTReportLaunchManager getReportLaunchManager() {
		return reportLaunchManager;
	}

	/**
	 * Opens an application (or shows it when it is open): its services connect off the event thread,
	 * then its view is shown in the desktop frame.
	 */
	public void launch(final CTApplicationBase application) {
		if (views.containsKey(application)) {
			frame.showApplication(application, views.get(application));
			return;
		}
		if (!opening.add(application))
			return;
		new SwingWorker<Boolean, Object>() {
			protected Boolean doInBackground() {
				return Boolean.valueOf(application.connect(frame));
			}

			protected void done() {
				opening.remove(application);
				try {
					if (get().booleanValue()) {
						JComponent view = application.open();
						views.put(application, view);
						frame.showApplication(application, view);
						return;
					}
				} catch (InterruptedException | ExecutionException | RuntimeException e) {
					logger.error(e);
				}
				JOptionPane.showMessageDialog(frame, new CTUILocalResource().loadString("desktop.open.failed") + " "
						+ application.getTitle(), application.getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		}.execute();
	}

	/**
	 * Stops the applications, releases the services and closes the frame.
	 */
	public void shutdown() {
		for (CTApplicationBase application : applications) {
			try {
				application.stop();
			} catch (RuntimeException e) {
				logger.error(e);
			}
		}
		applications.clear();
		views.clear();
		CTServiceManager.getInstance().shutdown();
		ServiceManager.getServiceManager().shutdown();
		if (frame != null && frame.isDisplayable())
			frame.dispose();
	}
}
