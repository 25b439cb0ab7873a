/* Stand-in for the framework's editor menu source: gives the context menu an editor shows on a right click. */
package com.sybase.sqlanywhere.util;

import javax.swing.JPopupMenu;

public interface SQLAnyEditorPopupMenuGenerator {
	/** The menu to show, or null for none. */
	JPopupMenu getEditorPopupMenu();
}
