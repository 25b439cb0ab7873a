/* Stand-in for the framework's radio button: a JRadioButton whose label may carry an embedded '&' mnemonic. */
package com.sybase.util;

import javax.swing.*;

public class SybRadioButton extends JRadioButton {
	public SybRadioButton() {
	}

	public SybRadioButton(String label) {
		EmbeddedMnemonic.apply(this, label);
	}
}
