/* Stand-in for the framework's radio button menu item: a JRadioButtonMenuItem whose label may carry an embedded '&' mnemonic. */
package com.sybase.util;

import javax.swing.*;

public class SybRadioButtonMenuItem extends JRadioButtonMenuItem {
	public SybRadioButtonMenuItem(String label) {
		EmbeddedMnemonic.apply(this, label);
	}
}
