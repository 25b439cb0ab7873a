/* Stand-in for the framework's label: a JLabel whose text may carry an embedded '&' mnemonic, shown for the component it labels. */
package com.sybase.util;

import javax.swing.Icon;
import javax.swing.JLabel;

public class SybLabel extends JLabel {
	public SybLabel() {
	}

	public SybLabel(String label) {
		this(label, LEADING);
	}

	public SybLabel(String label, int horizontalAlignment) {
		super("", horizontalAlignment);
		setText(label);
	}

	public SybLabel(Icon icon) {
		super(icon);
	}

	/** Takes a label the way the constructor does: text without the '&', the displayed mnemonic set. */
	public void setText(String label) {
		EmbeddedMnemonic m = EmbeddedMnemonic.getEmbeddedMnemonic(label);
		super.setText(m.getTextWithoutMnemonic());
		if (m.getMnemonic() != 0) {
			setDisplayedMnemonic(m.getMnemonic());
		}
	}
}
