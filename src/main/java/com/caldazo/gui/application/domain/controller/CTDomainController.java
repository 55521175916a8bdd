package com.caldazo.gui.application.domain.controller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.domain.spi.CTDomainDetailViewService;
import com.caldazo.gui.application.domain.spi.CTDomainEntity;
import com.caldazo.gui.application.domain.spi.CTDomainEntityServiceAdapter;
import com.caldazo.gui.application.domain.view.CTDomainView;
import com.caldazo.gui.application.dv.form.CTDVEmptyView;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.spi.CTServiceManager;
import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.gui.application.view.CTDetailView;
import com.caldazo.gui.util.CTUILocalResource;

/**
 * The detail view of a domain (such as an SLA version): the explorer of its entities, and the
 * detail view of the selected one. The metadata names the groups of entities (key "groups"); for
 * each group G its entity service (G.entities), the detail service of its entities
 * (G.detailservice) and, when the group is a folder of the explorer, its title (G.title) and the
 * controller of its own view (G.controller). The controller of an entity's view is the value of the
 * key named as the entity's class.
 */
public abstract class CTDomainController extends CTDetailViewController {

	private CTUILocalResource metadata;
	private CTDomainExplorerController explorer;
	private CTDetailViewInfo info;
	private final Map<String, CTDetailViewController> controllers = new HashMap<String, CTDetailViewController>();

	public abstract String getMetaDataLocation();

	protected abstract CTDomainExplorerController buildExplorerController();

	public CTDetailView buildView() {
		metadata = new CTUILocalResource(getMetaDataLocation());
		explorer = buildExplorerController();
		explorer.setParentController(this);
		return new CTDomainView(explorer.getView());
	}

	public void initialize() {
		((CTDomainView) view).start();
	}

	public boolean isAsynchronous() {
		return view instanceof CTAsyncDetailView;
	}

	/**
	 * No domain: no entities, an empty detail.
	 */
	public void displayEmptyView() {
		info = null;
		explorer.setEntities(new DefaultMutableTreeNode());
		((CTDomainView) view).setDetail(new CTDVEmptyView());
	}

	/**
	 * Lists the entities of the domain of the info; the entity shown before (same name and kind)
	 * stays selected, else the first is.
	 */
	public boolean setDetailViewInfo(CTDetailViewInfo info) {
		if (info == null) {
			displayEmptyView();
		} else {
			this.info = info;
			DefaultMutableTreeNode root = new DefaultMutableTreeNode();
			StringTokenizer groups = new StringTokenizer(metadata.loadString("groups"));
			while (groups.hasMoreTokens()) {
				String group = groups.nextToken();
				DefaultMutableTreeNode parent = root;
				if (metadata.contains(group + ".title")) {
					parent = new DefaultMutableTreeNode(new CTDomainExplorerController.Item(group, null,
							metadata.loadString(group + ".title")));
					root.add(parent);
				}
				CTDomainEntityServiceAdapter service = (CTDomainEntityServiceAdapter) CTServiceManager.getInstance()
						.getService(metadata.loadString(group + ".entities").trim());
				for (Iterator entities = service.getDomainEntities(info).iterator(); entities.hasNext();) {
					CTDomainEntity entity = (CTDomainEntity) entities.next();
					parent.add(new DefaultMutableTreeNode(new CTDomainExplorerController.Item(group, entity,
							entity.getName()), false));
				}
			}
			explorer.setEntities(root);
		}
		if (isAsynchronous())
			((CTDomainView) view).stop();
		return true;
	}

	/**
	 * Shows the view of the selected entry of the explorer.
	 */
	void itemSelected(CTDomainExplorerController.Item item) {
		CTDomainView domainView = (CTDomainView) view;
		String controllerName = item.entity == null ? metadata.loadString(item.group + ".controller")
				: metadata.loadString(item.entity.getClass().getName());
		CTDetailViewController controller = info == null ? null : controller(controllerName.trim());
		JComponent entityView = controller == null ? null : controller.getView();
		if (entityView == null) {
			domainView.setDetail(new CTDVEmptyView());
			return;
		}
		CTDetailViewInfo entityInfo = null;
		if (item.entity != null) {
			CTDomainDetailViewService service = (CTDomainDetailViewService) CTServiceManager.getInstance()
					.getService(metadata.loadString(item.group + ".detailservice").trim());
			entityInfo = service.getDetailViewInfo(info, item.entity);
		}
		controller.setDetailViewInfo(entityInfo);
		domainView.setDetail(entityView);
	}

	public void reset() {
	}

	private CTDetailViewController controller(String className) {
		CTDetailViewController controller = controllers.get(className);
		if (controller == null) {
			try {
				controller = (CTDetailViewController) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot build " + className, e);
			}
			controller.setParentController(this);
			controllers.put(className, controller);
		}
		return controller;
	}
}
