/* Stand-in for the framework's check box: a JCheckBox whose label may carry an embedded '&' mnemonic. */
package com.sybase.util;

import javax.swing.*;

public class SybCheckBox extends JCheckBox {
	public SybCheckBox() {
	}

	public SybCheckBox(String label) {
		EmbeddedMnemonic.apply(this, label);
	}
}
