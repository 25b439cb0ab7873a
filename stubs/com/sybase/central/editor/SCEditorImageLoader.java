/* Stand-in for the host console's editor image loader: the art is missing, so it hands out the blank icons of the console's loader. */
package com.sybase.central.editor;

import com.sybase.central.viewer.SCImageLoader;

import javax.swing.ImageIcon;

public class SCEditorImageLoader {
	public static ImageIcon getImageIcon(String name, int category) {
		return SCImageLoader.getImageIcon(name, category);
	}
}
