/* Stand-in for the framework's button: a JButton whose label may carry an embedded '&' mnemonic. */
package com.sybase.util;

import javax.swing.*;

public class SybButton extends JButton {
	public SybButton(String label) {
		EmbeddedMnemonic.apply(this, label);
	}

	public SybButton(Icon icon) {
		super(icon);
	}

	public SybButton(String label, Icon icon) {
		super(icon);
		EmbeddedMnemonic.apply(this, label);
	}
}
