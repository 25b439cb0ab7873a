/* Stand-in for the framework's radio button: a JRadioButton whose label may carry an embedded '&' mnemonic. */
package com.sybase.util;

import javax.swing.*;

public class SybRadioButton extends JRadioButton {
	public SybRadioButton() {
	}

	public SybRadioButton(String label) {
		setText(label);
	}

	/** Takes a label the way the constructor does: text without the '&', the mnemonic set. */
	public void setText(String label) {
		super.setText(EmbeddedMnemonic.mnemonic(this, label));
	}
}
