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
		EmbeddedMnemonic m = EmbeddedMnemonic.getEmbeddedMnemonic(label);
		setText(m.getTextWithoutMnemonic());
		if (m.getMnemonic() != 0) {
			setDisplayedMnemonic(m.getMnemonic());
		}
	}

	public SybLabel(Icon icon) {
		super(icon);
	}
}
