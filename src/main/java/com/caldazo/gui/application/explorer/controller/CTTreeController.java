/*
 * Builds an explorer JTree from metadata and keeps it current through node services. setMetadata
 * creates the root through the root type's factory service, registers with the node service of
 * each type that has one, and loads the root. The children of each node are discovered once, in a
 * SwingWorker, the first time the node is about to expand. Node services report creations, changes
 * and deletions by parent key and key. Only parents whose children have been loaded receive them,
 * and new children go in at their compareTo position, unique by type and key. Selection changes go
 * to the application controller and to the nearest explorer controller above.
 */
package com.caldazo.gui.application.explorer.controller;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.caldazo.gui.application.controller.CTController;
import com.caldazo.gui.application.desktop.CTApplicationController;
import com.caldazo.gui.application.explorer.tree.spi.CTAbstractNodeService;
import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeCreateContext;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeDeleteContext;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeModifyContext;
import com.caldazo.gui.application.explorer.tree.spi.CTRootFactoryService;
import com.caldazo.gui.application.spi.CTServiceManager;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.gui.control.CTTree;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * An explorer tree as its metadata describes it: the children of a node are found (off the event
 * thread) when it is first expanded, the node services' changes are applied, and the selection goes
 * to the application's actions.
 */
public class CTTreeController extends CTController {

	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected CTLogger log = LoggingManager.getLogger(getClass());

	private CTExplorerMetaData metadata;
	private DefaultTreeModel model;
	private CTTree tree;
	/**
	 * Compared by identity; marks nodes whose discovery has been started, and also serves as the
	 * pool of parents for the notify methods. Code here only adds to it, so loadedParents checks
	 * that a node still hangs from the current root.
	 */
	private final Map<CTExplorerNodeBase, Boolean> loaded = new IdentityHashMap<CTExplorerNodeBase, Boolean>();
	/**
	 * The services registered with in setMetadata, so cleanup can unregister from each one.
	 */
	private final List<CTAbstractNodeService> nodeServices = new ArrayList<CTAbstractNodeService>();

	public CTTreeController() {
	}

	/**
	 * Builds the tree: its root, the root's children, and the node services of its node types.
	 */
	public void setMetadata(CTExplorerMetaData metadata) {
		this.metadata = metadata;
		CTServiceManager services = CTServiceManager.getInstance();
		String rootType = metadata.getRootType();
		CTExplorerNodeBase root = ((CTRootFactoryService) services.getService(metadata.get(rootType, "factory")))
				.buildRootNode();
		// With asksAllowsChildren true, a node counts as a leaf only when it does not allow
		// children, so an unloaded node still shows an expand handle.
		model = new DefaultTreeModel(root, true);
		root.setAllowsChildren(true);
		tree = new CTTree(model);
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent event) {
				// The first expansion starts the load; the children arrive later through model
				// events.
				load((CTExplorerNodeBase) event.getPath().getLastPathComponent());
			}

			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				selectionChanged();
			}
		});
		for (String type : metadata.getTypes()) {
			String nodeService = metadata.get(type, "nodeservice");
			if (nodeService != null) {
				CTAbstractNodeService service = (CTAbstractNodeService) services.getService(nodeService);
				service.addTreeController(this);
				nodeServices.add(service);
			}
		}
		// The root is loaded last, after the listeners and node services are in place; its worker
		// expands the root once its children are inserted.
		load(root);
	}

	public JComponent getView() {
		return tree;
	}

	public DefaultTreeModel getTreeModel() {
		return model;
	}

	/**
	 * @return the node of the type with the key, or null
	 */
	public CTExplorerNodeBase getNode(Object key, String nodeType) {
		// Breadth first over the nodes now in the model; the first match wins.
		Enumeration nodes = ((CTExplorerNodeBase) model.getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			CTExplorerNodeBase node = (CTExplorerNodeBase) nodes.nextElement();
			if (nodeType.equals(metadata.typeOf(node)) && Objects.equals(key, node.getKey()))
				return node;
		}
		return null;
	}

	public void notifyNodeCreated(Object source, CTNodeCreateContext ctx) {
		// The type comes from the service's class; a service not named as any type's nodeservice
		// yields no parents, so the event is ignored.
		String type = typeOfService(source);
		for (CTExplorerNodeBase parent : loadedParents(type, ctx.getParentKey())) {
			// An existing child, one that discovery found first for example, is left alone, so a
			// creation reported twice adds only one node.
			if (findChild(parent, type, ctx.getKey()) == null) {
				insert(parent, ctx.buildNode());
				refreshIfShown(parent);
			}
		}
	}

	public void notifyNodeModified(Object source, CTNodeModifyContext ctx) {
		String type = typeOfService(source);
		for (CTExplorerNodeBase parent : loadedParents(type, ctx.getParentKey())) {
			CTExplorerNodeBase node = findChild(parent, type, ctx.getKey());
			if (node == null) {
				// A modification of a node not yet under this parent inserts it, built from the
				// context.
				insert(parent, ctx.buildNode());
				refreshIfShown(parent);
			} else {
				// The node is changed in place; if it is selected its detail is refreshed,
				// otherwise the parent's detail is refreshed if the parent is selected.
				ctx.modifyNode(node);
				model.nodeChanged(node);
				if (!refreshIfShown(node))
					refreshIfShown(parent);
			}
		}
	}

	public void notifyNodeDeleted(Object source, CTNodeDeleteContext ctx) {
		String type = typeOfService(source);
		for (CTExplorerNodeBase parent : loadedParents(type, ctx.getParentKey())) {
			CTExplorerNodeBase node = findChild(parent, type, ctx.getKey());
			if (node != null) {
				model.removeNodeFromParent(node);
				refreshIfShown(parent);
			}
		}
	}

	public void cleanup() {
		for (CTAbstractNodeService service : nodeServices)
			service.removeTreeController(this);
		nodeServices.clear();
	}

	/**
	 * Finds the children of a node once, off the event thread.
	 */
	private void load(final CTExplorerNodeBase node) {
		// Each node is loaded at most once, even if its worker fails or finds nothing. The mark is
		// set before the worker starts, so further expansions start no second search.
		if (loaded.containsKey(node))
			return;
		loaded.put(node, Boolean.TRUE);
		final String discovery = metadata.get(metadata.typeOf(node), "discovery");
		// A type without a discovery service has no children to find.
		if (discovery == null)
			return;
		final Object context = node.getData();
		new SwingWorker<CTExplorerNodeBase[], Object>() {
			protected CTExplorerNodeBase[] doInBackground() throws Exception {
				return ((CTDiscoveryService) CTServiceManager.getInstance().getService(discovery)).getChildren(context);
			}

			protected void done() {
				try {
					CTExplorerNodeBase[] children = get();
					// A child that an event put in while the children were being found is newer than
					// the one found, and it may be selected: it stays.
					for (int i = 0; children != null && i < children.length; i++) {
						if (findChild(node, metadata.typeOf(children[i]), children[i].getKey()) == null)
							insert(node, children[i]);
					}
					// Only the root is expanded automatically, once its children are in.
					if (node == model.getRoot())
						tree.expandPath(new TreePath(node.getPath()));
				} catch (Exception e) {
					// A failing discovery is only logged; the node stays marked as loaded and
					// gains no discovered children.
					log.error(e);
				}
			}
		}.execute();
	}

	private void insert(CTExplorerNodeBase parent, CTExplorerNodeBase child) {
		// A child can expand only if its type has a discovery service; otherwise, with
		// asksAllowsChildren, it shows as a leaf.
		child.setAllowsChildren(metadata.get(metadata.typeOf(child), "discovery") != null);
		int index = 0;
		// Moves past every sibling that compares less than or equal to the new child. Example:
		// with siblings ordered a, c, c, e and a new c, the index passes a, c, c and stops before
		// e at 3, so equal children keep the order they arrived in.
		while (index < parent.getChildCount()
				&& ((CTExplorerNodeBase) parent.getChildAt(index)).compareTo(child) <= 0)
			index++;
		model.insertNodeInto(child, parent, index);
	}

	private String typeOfService(Object service) {
		// Matches the exact class name, so a subclass of a named service matches no type.
		for (String type : metadata.getTypes()) {
			if (service.getClass().getName().equals(metadata.get(type, "nodeservice")))
				return type;
		}
		return null;
	}

	/**
	 * @return the nodes whose children are known, of the parent type of the type, with the key
	 */
	private List<CTExplorerNodeBase> loadedParents(String type, Object parentKey) {
		List<CTExplorerNodeBase> parents = new ArrayList<CTExplorerNodeBase>();
		// Only types with a parent type are updated; a type without T.parent gets no notifications
		// applied.
		String parentType = type == null ? null : metadata.get(type, "parent");
		if (parentType == null)
			return parents;
		// Only loaded nodes qualify, since an unloaded parent gets its children from discovery
		// later. Nodes no longer under the current root are skipped.
		for (CTExplorerNodeBase node : loaded.keySet()) {
			if (parentType.equals(metadata.typeOf(node)) && Objects.equals(parentKey, node.getKey())
					&& node.getRoot() == model.getRoot())
				parents.add(node);
		}
		return parents;
	}

	private CTExplorerNodeBase findChild(CTExplorerNodeBase parent, String type, Object key) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			CTExplorerNodeBase child = (CTExplorerNodeBase) parent.getChildAt(i);
			// Siblings are told apart by type and key, the pair the notify methods and load keep
			// unique.
			if (type.equals(metadata.typeOf(child)) && Objects.equals(key, child.getKey()))
				return child;
		}
		return null;
	}

	/**
	 * A change of a node, or of the children of a node, that is selected shows in its detail.
	 *
	 * @return whether the node is selected
	 */
	private boolean refreshIfShown(CTExplorerNodeBase node) {
		// Only an exact selected path counts; a selected descendant does not trigger the refresh.
		boolean shown = tree.isPathSelected(new TreePath(node.getPath()));
		if (shown)
			selectionChanged();
		return shown;
	}

	private void selectionChanged() {
		TreePath[] paths = tree.getSelectionPaths();
		// Each selected node is cast to UIContextualNode, so the tree's nodes must implement it.
		List<UIContextualNode> nodes = new ArrayList<UIContextualNode>();
		if (paths != null) {
			for (TreePath path : paths)
				nodes.add((UIContextualNode) path.getLastPathComponent());
		}
		CTApplicationController application = getApplicationController();
		// Skipped when no application controller is reachable.
		if (application != null)
			application.fireContextChange(nodes.toArray(new UIContextualNode[nodes.size()]));
		// Climbs to the first explorer controller above; several selected nodes, or none, give it
		// null and so the empty detail. Refreshes through refreshIfShown come here too, so they
		// resend the context and rerun the detail service.
		for (CTController parent = getParentController(); parent != null; parent = parent.getParentController()) {
			if (parent instanceof CTExplorerController) {
				((CTExplorerController) parent)
						.showDetail(nodes.size() == 1 ? (CTExplorerNodeBase) nodes.get(0) : null, metadata);
				break;
			}
		}
	}
}
