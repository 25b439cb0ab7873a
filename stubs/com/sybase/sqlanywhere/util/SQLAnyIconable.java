/* Stand-in for the framework's icon holder: a value that shows with an icon in lists, tables and combo boxes. */
package com.sybase.sqlanywhere.util;

import javax.swing.Icon;

public interface SQLAnyIconable {
	Icon getIcon();

	void setIcon(Icon icon);
}
