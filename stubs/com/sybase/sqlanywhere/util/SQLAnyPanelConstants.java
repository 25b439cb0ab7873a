/* Stand-in for the framework's layout constants: the spacing around components laid out in grid bag panels (8 pixels apart, 2 within a run, indents of 20). */
package com.sybase.sqlanywhere.util;

import java.awt.Insets;

public interface SQLAnyPanelConstants {
	Insets INSETS_NONE = new Insets(0, 0, 0, 0);
	/** A component on its own: room below and to the right. */
	Insets INSETS = new Insets(0, 0, 8, 8);
	/** The first, middle and last of a run of closely stacked components, such as a group of radio buttons. */
	Insets INSETS_FIRST = new Insets(0, 0, 2, 8);
	Insets INSETS_MIDDLE = new Insets(0, 0, 2, 8);
	Insets INSETS_LAST = new Insets(0, 0, 8, 8);
	/** The same, moved right under the component they depend on. */
	Insets INSETS_INDENT = new Insets(0, 20, 8, 8);
	Insets INSETS_INDENT_NONE = new Insets(0, 20, 0, 0);
	Insets INSETS_INDENT_FIRST = new Insets(0, 20, 2, 8);
	Insets INSETS_INDENT_MIDDLE = new Insets(0, 20, 2, 8);
	Insets INSETS_INDENT_LAST = new Insets(0, 20, 8, 8);
	/** The closing sentence of a wizard's last page, set apart from what is above it. */
	Insets INSETS_WIZARD_FINISH = new Insets(16, 0, 8, 8);
}
