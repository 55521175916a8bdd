package com.caldazo.gui.control.menu;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;

/**
 * A popup menu that listens to the mouse of the component it serves; subclasses decide in the
 * mouse events what the menu offers and when it shows.
 */
public class GenericPopupMenu extends JPopupMenu implements MouseListener {

	private static final long serialVersionUID = 1L;

	private final String context;

	/**
	 * @param context the name of the place the menu serves
	 * @param lightWeight whether the menu may be drawn as a light-weight component
	 */
	public GenericPopupMenu(String context, boolean lightWeight) {
		this.context = context;
		setLightWeightPopupEnabled(lightWeight);
	}

	public String getContext() {
		return context;
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Where the popup trigger is the press (X11), the press is handled as the release.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			mouseReleased(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			show(e.getComponent(), e.getX(), e.getY());
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
