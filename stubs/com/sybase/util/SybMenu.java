/* Stand-in for the framework's menu: a JMenu whose label may carry an embedded '&' mnemonic. */
package com.sybase.util;

import javax.swing.*;

public class SybMenu extends JMenu {
	public SybMenu(String label) {
		EmbeddedMnemonic.apply(this, label);
	}
}
