package com.caldazo.gui.application.explorer.tree.spi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import com.caldazo.gui.application.explorer.controller.CTTreeController;

/**
 * Keeps the nodes of one type up to date in the explorer trees that show them: the changes it is
 * told of reach every such tree on the event thread.
 */
public abstract class CTAbstractNodeService {

	private final List<CTTreeController> trees = new CopyOnWriteArrayList<CTTreeController>();

	public CTAbstractNodeService() {
	}

	public void addTreeController(CTTreeController tree) {
		trees.add(tree);
	}

	public void removeTreeController(CTTreeController tree) {
		trees.remove(tree);
	}

	public void notifyNodeCreated(final CTNodeCreateContext ctx) {
		for (final CTTreeController tree : trees) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tree.notifyNodeCreated(CTAbstractNodeService.this, ctx);
				}
			});
		}
	}

	public void notifyNodeModified(final CTNodeModifyContext ctx) {
		for (final CTTreeController tree : trees) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tree.notifyNodeModified(CTAbstractNodeService.this, ctx);
				}
			});
		}
	}

	public void notifyNodeDeleted(final CTNodeDeleteContext ctx) {
		for (final CTTreeController tree : trees) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tree.notifyNodeDeleted(CTAbstractNodeService.this, ctx);
				}
			});
		}
	}
}
