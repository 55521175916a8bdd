/*
 * Draws a bevel only one pixel thick: the insets are fixed at one pixel on every side, and the
 * outer highlight and shadow colours go on the top-left and bottom-right edges, swapped when the
 * bevel is lowered.
 */
package com.caldazo.gui.border;

import java.awt.Insets;
import java.awt.Component;

import javax.swing.border.BevelBorder;

/**
 * A one-pixel bevel, raised (0) or lowered (1) as BevelBorder's types.
 */
public class CTSmallBevelBorder extends BevelBorder {

	private static final long serialVersionUID = 1L;

	public CTSmallBevelBorder(int type) {
		super(type);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(1, 1, 1, 1);
		return insets;
	}

	public void paintBorder(Component c, java.awt.Graphics g, int x, int y, int width, int height) {
		java.awt.Color light = getHighlightOuterColor(c);
		java.awt.Color dark = getShadowOuterColor(c);
		// A lowered bevel swaps the two colours, so the top and left edges are drawn dark.
		if (bevelType == LOWERED) {
			java.awt.Color t = light;
			light = dark;
			dark = t;
		}
		g.setColor(light);
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(dark);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}
}
