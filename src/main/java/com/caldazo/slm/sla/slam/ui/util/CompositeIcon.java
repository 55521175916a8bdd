/*
 * An ImageIcon that paints a background image and then overlays a second icon at one of four
 * corner positions. The constructors load both images from URLs or file names, with the position
 * defaulting to top left. paintIcon draws the background at the given point, then offsets the
 * front icon by half the background's size.
 */
package com.caldazo.slm.sla.slam.ui.util;

import com.caldazo.gui.util.CTUILocalResource;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * CompositeIcon
 * Ajout d'une petite icone secondaire sur l'icone principale.
 */

public class CompositeIcon extends ImageIcon
{
   //
   // Static Constants
   //

   // Icon Position
   public static final int TOP_LEFT = 0;
   public static final int TOP_RIGHT = 1;
   public static final int BOTTOM_LEFT = 2;
   public static final int BOTTOM_RIGHT = 3;

   // Default position is top left
   public static final int DEFAULT_POSITION = TOP_LEFT;

   //
   // Member Fields
   //
   protected int position = DEFAULT_POSITION;
   protected ImageIcon frontIcon = null;

   //
   // Constructors
   //

   public CompositeIcon(URL backIcon, URL frontIcon) {
      this(backIcon,frontIcon, DEFAULT_POSITION);
   }

   public CompositeIcon(String backIcon, String frontIcon) {
      this(backIcon,frontIcon, DEFAULT_POSITION);
   }

   public CompositeIcon(URL backIcon, URL frontIcon, int position) {
      super(backIcon);
      new CTUILocalResource();
      this.frontIcon = new ImageIcon(frontIcon);
      this.position = position;
   }

   public CompositeIcon(String backIcon, String frontIcon, int position) {
      super(backIcon);
      new CTUILocalResource();
      this.frontIcon = new ImageIcon(frontIcon);
      this.position = position;
   }



   public void paintIcon(Component comp, Graphics g, int x, int y) {

      super.paintIcon(comp, g, x, y);

      // These are integer halves of the background size. For a 16x16 background at (10, 10),
      // BOTTOM_RIGHT draws the front icon at (18, 18), at its own size; a width of 15 gives an
      // offset of 7.
      int widthOffset = super.getIconWidth() / 2;
      int heightOffset = super.getIconHeight() / 2;

      switch (position) {
         case TOP_LEFT:
            frontIcon.paintIcon(comp, g, x, y);
            return;
         case TOP_RIGHT:
            frontIcon.paintIcon(comp, g, x + widthOffset, y);
            return;
         case BOTTOM_LEFT:
            frontIcon.paintIcon(comp, g, x, y + heightOffset);
            return;
         case BOTTOM_RIGHT:
            frontIcon.paintIcon(comp, g, x + widthOffset, y + heightOffset);
            return;
         // A position outside the four constants draws the background only.
         default:
            return;
      }
   }

   /**
    * The height and width shown are those of the background image.
    */
   public String toString() {
      String toReturn = "Background: " + super.toString();
      toReturn += ", Height: " + getIconHeight() + ", Width: " + getIconWidth();
      toReturn += ", Foreground: " + frontIcon;
      return toReturn;
   }
}
