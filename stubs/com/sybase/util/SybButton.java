/* Stand-in for the framework's button: a JButton whose label may carry an embedded '&' mnemonic. */
package com.sybase.util;

import javax.swing.*;

public class SybButton extends JButton {
	public SybButton(String label) {
		setText(label);
	}

	public SybButton(Icon icon) {
		super(icon);
	}

	public SybButton(String label, Icon icon) {
		super(icon);
		setText(label);
	}

	/** Takes a label the way the constructor does: text without the '&', the mnemonic set. */
	public void setText(String label) {
		super.setText(EmbeddedMnemonic.mnemonic(this, label));
	}
}
