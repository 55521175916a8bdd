package com.caldazo.gui.application.explorer.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * What an explorer tree shows, read from a properties resource. Key "root" names the root's node
 * type; for each node type T: T.class (the node class), T.parent (the type of its parent node),
 * T.factory (root only: the root factory service), T.discovery (the service that finds the children
 * of a T node), T.nodeservice (the service that keeps T nodes up to date), T.detailcontroller and
 * T.detailservice (the detail view of a selected T node, see CTExplorerController).
 */
public class CTExplorerMetaData {

	private final CTUILocalResource resource;

	public CTExplorerMetaData(String resourcePath) {
		resource = new CTUILocalResource(resourcePath);
	}

	public String getRootType() {
		return resource.loadString("root");
	}

	/**
	 * @return the value of T.key, or null
	 */
	public String get(String type, String key) {
		String name = type + "." + key;
		return resource.contains(name) ? resource.loadString(name).trim() : null;
	}

	/**
	 * @return every node type, the root first
	 */
	public List<String> getTypes() {
		List<String> types = new ArrayList<String>();
		StringTokenizer tokens = new StringTokenizer(resource.loadString("types"));
		while (tokens.hasMoreTokens())
			types.add(tokens.nextToken());
		return types;
	}

	/**
	 * @return the type of the node (its class is the type's class), or null
	 */
	public String typeOf(Object node) {
		for (String type : getTypes()) {
			if (node.getClass().getName().equals(get(type, "class")))
				return type;
		}
		return null;
	}
}
