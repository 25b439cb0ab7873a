/* Stand-in for the framework's menu item: a JMenuItem whose label may carry an embedded '&' mnemonic. */
package com.sybase.util;

import javax.swing.*;

public class SybMenuItem extends JMenuItem {
	public SybMenuItem(String label) {
		setText(label);
	}

	/** Takes a label the way the constructor does: text without the '&', the mnemonic set. */
	public void setText(String label) {
		super.setText(EmbeddedMnemonic.mnemonic(this, label));
	}
}
