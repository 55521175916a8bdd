/*
 * Connects a list of GUI service classes off the event thread while a non-modal dialog lists each
 * one's result. A class whose registered service is still active is reused; otherwise a new
 * instance is built reflectively, activated, and registered only if activation succeeds. Every
 * dialog change is queued on the event thread in order, and the dialog is disposed only when all
 * connect.
 */
package com.caldazo.gui.service.status;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.om.AbstractOMService;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Loads an application's GUI services, connects them and registers them with the ServiceManager,
 * showing each service's state in a window over the desktop frame. A service already loaded by
 * another application is shared.
 */
public class ServiceStatusProvider {

	private static final CTLogger logger = LoggingManager.getLogger(ServiceStatusProvider.class);

	private final CTDesktopFrame parent;
	private final CTUILocalResource resource = new CTUILocalResource();

	public ServiceStatusProvider(CTDesktopFrame parent) {
		this.parent = parent;
	}

	/**
	 * Called off the event thread.
	 * @return true when every service is connected; the window stays open otherwise
	 */
	public boolean loadServices(final Class[] services) {
		final DefaultTableModel model = new DefaultTableModel(new Object[] {
				resource.loadString("service.status.name"), resource.loadString("service.status.description"),
				resource.loadString("service.status.state") }, 0);
		final JDialog window = new JDialog(parent, resource.loadString("service.status.title"), false);
		// The window is built and shown on the event thread; the row additions queued later run
		// after it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JScrollPane pane = new JScrollPane(new JTable(model));
				pane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
				window.getContentPane().add(pane, BorderLayout.CENTER);
				window.setSize(560, 100 + 20 * services.length);
				window.setLocationRelativeTo(parent);
				window.setVisible(true);
			}
		});
		ServiceManager manager = ServiceManager.getServiceManager();
		boolean all = true;
		for (Class serviceClass : services) {
			AbstractOMService service = (AbstractOMService) manager.lookupService(serviceClass);
			boolean connected;
			// A registered but inactive service is replaced by a fresh instance rather than
			// reactivated.
			if (service != null && service.isActive()) {
				connected = true;
			} else {
				try {
					// Needs an accessible no-argument constructor; otherwise the reflective
					// exception is logged and the class counts as failed.
					service = (AbstractOMService) serviceClass.getDeclaredConstructor().newInstance();
					connected = service.activate();
					if (connected)
						manager.registerService(service);
				} catch (ReflectiveOperationException | RuntimeException e) {
					logger.error(e);
					connected = false;
				}
			}
			// service is null only when nothing was registered and construction threw, so the
			// class name labels the row; an instance that failed to activate still gives its own
			// name.
			final Object[] row = { service == null ? serviceClass.getName() : service.getServiceName(),
					service == null ? "" : service.getDescription(),
					resource.loadString(connected ? "service.status.connected" : "service.status.failed") };
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					model.addRow(row);
				}
			});
			// One failure makes the result false: with three classes and the second failing,
			// loadServices returns false and the window stays open.
			all &= connected;
		}
		if (all) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					window.dispose();
				}
			});
		}
		return all;
	}
}
