/* Stand-in for the framework's menu item: a JMenuItem whose label may carry an embedded '&' mnemonic. */
package com.sybase.util;

import javax.swing.*;

public class SybMenuItem extends JMenuItem {
	public SybMenuItem(String label) {
		EmbeddedMnemonic.apply(this, label);
	}
}
