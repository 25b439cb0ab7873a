/* Stand-in for the host console's image loader: the console's art is missing, so every image is a blank icon of the asked size. */
package com.sybase.central.viewer;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class SCImageLoader {
	/** Returns a blank icon for a size category: 1002 and 1003 are 32 pixels, 1005 is 64, the others 16. */
	public static ImageIcon getImageIcon(String name, int category) {
		int size = category == 1002 || category == 1003 ? 32 : category == 1005 ? 64 : 16;
		return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), name);
	}
}
