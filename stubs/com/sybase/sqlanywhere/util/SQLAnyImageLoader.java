/* Stand-in for the framework's image loader: the art is missing, so every image is a blank placeholder of the asked size. */
package com.sybase.sqlanywhere.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class SQLAnyImageLoader {
	/** Returns the side in pixels for a size category (1000 tool bar, 1001 small, 1002 large, 1003 message, 1004 menu, 1005 wizard, 1006 other). */
	protected static int getSize(int category) {
		switch (category) {
			case 1002:
			case 1003:
				return 32;
			case 1005:
				return 64;
			default:
				return 16;
		}
	}

	public static Image getImage(String name, int category) {
		int size = getSize(category);
		return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
	}

	public static ImageIcon getImageIcon(String name, int category) {
		return new ImageIcon(getImage(name, category), name);
	}
}
