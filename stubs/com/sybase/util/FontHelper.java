/* Stand-in for the framework's font helper: shows a label's text in bold, as object names in property pages are shown. */
package com.sybase.util;

import java.awt.Font;

import javax.swing.JComponent;

public class FontHelper {
	public FontHelper(JComponent component) {
		component.setFont(component.getFont().deriveFont(Font.BOLD));
	}
}
