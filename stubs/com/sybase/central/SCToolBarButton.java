/* Stand-in for the host console's tool bar button: a command with an icon and a tool tip. */
package com.sybase.central;

import javax.swing.Icon;

public interface SCToolBarButton {
	int getCommandId();

	Icon getIcon();

	String getToolTipText();

	boolean isEnabled();
}
