/*
 * Joins the navigator tree to a detail panel and fills the panel for the current selection. When
 * the tree reports a selection, showDetail picks the node type's detail controller, which is
 * created once per class name and cached. It puts that controller's view in the panel at once,
 * then runs the type's detail service in a SwingWorker. The result goes to the controller in done,
 * on the event thread. A request counter drops results that arrive after a newer selection.
 * getView builds the navigator lazily on its first call.
 */
package com.caldazo.gui.application.explorer.controller;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingWorker;

import com.caldazo.gui.application.controller.CTController;
import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.dv.form.CTDVEmptyView;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.spi.CTDetailViewService;
import com.caldazo.gui.application.spi.CTServiceManager;
import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * An explorer: the navigator with its tree on the left, the detail area on the right. The detail
 * of one selected node is the view of the detail view controller of its type (metadata
 * T.detailcontroller), given what the type's detail view service (T.detailservice) finds, off the
 * event thread, from the node's data.
 */
public abstract class CTExplorerController extends CTController {

	private static final CTLogger log = LoggingManager.getLogger(CTExplorerController.class);

	private final JPanel detail = new JPanel(new BorderLayout());
	/**
	 * Keyed by class name, so node types that name the same controller class share one instance
	 * and one view.
	 */
	private final Map<String, CTDetailViewController> detailControllers = new HashMap<String, CTDetailViewController>();
	/**
	 * Null until setEmptyView is called; until then, showing the empty view just clears the panel.
	 */
	private CTDVEmptyView emptyView;
	private CTNavigatorController navigatorController;
	private JSplitPane view;
	/**
	 * Counts showDetail calls; each worker keeps the number it was started with and acts only if
	 * that number is still the latest.
	 */
	private int request;

	protected abstract CTNavigatorController buildNavigatorController();

	public abstract String getTitle();

	public abstract String getMetaDataLocation();

	/**
	 * Also shows the empty view at once, so the panel has content before any selection.
	 */
	public void setEmptyView(CTDVEmptyView empty) {
		emptyView = empty;
		setDetail(empty);
	}

	public JComponent getView() {
		// Built once; later calls return the same split pane.
		if (view == null) {
			navigatorController = buildNavigatorController();
			navigatorController.setParentController(this);
			// The navigator is initialized before its view is taken, because initialize builds the
			// navigator and the tree that getView returns.
			navigatorController.initialize(new CTExplorerMetaData(getMetaDataLocation()));
			view = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigatorController.getView(), detail);
			view.setName(getTitle());
			view.setDividerLocation(300);
		}
		return view;
	}

	/**
	 * Shows the detail of the node (none: the empty view).
	 */
	void showDetail(CTExplorerNodeBase node, CTExplorerMetaData metadata) {
		// Incremented before any early return, so a selection without a detail also cancels a
		// worker still running for an earlier node. Example: selecting A gives request 1, and
		// selecting B before A's service ends gives 2; A's done sees 1 != 2 and drops its result.
		final int current = ++request;
		String type = node == null ? null : metadata.typeOf(node);
		String controllerName = type == null ? null : metadata.get(type, "detailcontroller");
		final CTDetailViewController controller = controllerName == null ? null : detailController(controllerName);
		JComponent detailView = controller == null ? null : controller.getView();
		// No type, no controller name or a null view all fall back to the empty view.
		if (detailView == null) {
			setDetail(emptyView);
			return;
		}
		// The view is started before the worker is launched; the table and composite controllers
		// stop it in their setDetailViewInfo.
		if (detailView instanceof CTAsyncDetailView)
			((CTAsyncDetailView) detailView).start();
		setDetail(detailView);
		final String serviceName = metadata.get(type, "detailservice");
		// The node's data is read here, on the event thread, and the worker uses only this
		// captured value.
		final Object context = node.getData();
		new SwingWorker<CTDetailViewInfo, Object>() {
			protected CTDetailViewInfo doInBackground() throws Exception {
				// With no detail service, the controller still receives setDetailViewInfo(null).
				return serviceName == null ? null
						: ((CTDetailViewService) CTServiceManager.getInstance().getService(serviceName))
								.getDetailViewInfo(context);
			}

			protected void done() {
				if (current != request)
					return;
				CTDetailViewInfo info = null;
				try {
					info = get();
				} catch (Exception e) {
					// A failing service is only logged; the controller is still called, with null.
					log.error(e);
				}
				controller.setDetailViewInfo(info);
			}
		}.execute();
	}

	/**
	 * The navigator cleanup also cleans up its tree controller.
	 */
	public void cleanup() {
		if (navigatorController != null)
			navigatorController.cleanup();
		for (CTDetailViewController controller : detailControllers.values())
			controller.cleanup();
	}

	/**
	 * Created reflectively on first use; a failure throws IllegalStateException out of showDetail,
	 * on the event thread.
	 */
	private CTDetailViewController detailController(String className) {
		CTDetailViewController controller = detailControllers.get(className);
		if (controller == null) {
			try {
				controller = (CTDetailViewController) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot build " + className, e);
			}
			controller.setParentController(this);
			detailControllers.put(className, controller);
		}
		return controller;
	}

	/**
	 * Null removes everything and leaves the panel empty.
	 */
	private void setDetail(JComponent component) {
		detail.removeAll();
		if (component != null)
			detail.add(component, BorderLayout.CENTER);
		detail.revalidate();
		detail.repaint();
	}
}
