/* Stand-in for the framework's mnemonic parser: a label marks its mnemonic with '&' before a letter or digit ("&&" is a plain '&'). */
package com.sybase.util;

import javax.swing.AbstractButton;

public class EmbeddedMnemonic {
	protected String _text;
	protected char _mnemonic;

	protected EmbeddedMnemonic(String text, char mnemonic) {
		_text = text;
		_mnemonic = mnemonic;
	}

	public static EmbeddedMnemonic getEmbeddedMnemonic(String label) {
		if (label == null) {
			return new EmbeddedMnemonic(null, (char) 0);
		}
		StringBuilder text = new StringBuilder(label.length());
		char mnemonic = 0;
		for (int i = 0; i < label.length(); i++) {
			char c = label.charAt(i);
			if (c == '&' && i + 1 < label.length()) {
				char next = label.charAt(i + 1);
				if (next == '&') {
					i++;
				} else if (Character.isLetterOrDigit(next)) {
					if (mnemonic == 0) {
						mnemonic = Character.toUpperCase(next);
					}
					continue;
				}
			}
			text.append(c);
		}
		return new EmbeddedMnemonic(text.toString(), mnemonic);
	}

	public String getTextWithoutMnemonic() {
		return _text;
	}

	/** The mnemonic letter in upper case (its key code), 0 when the label has none. */
	public char getMnemonic() {
		return _mnemonic;
	}

	/** Gives the button the label's text and mnemonic; the framework's buttons and menu items all take their labels this way. */
	static void apply(AbstractButton button, String label) {
		button.setText(mnemonic(button, label));
	}

	/** Gives the button the label's mnemonic and returns the label's text without it: for the buttons' own setText. */
	static String mnemonic(AbstractButton button, String label) {
		EmbeddedMnemonic m = getEmbeddedMnemonic(label);
		if (m._mnemonic != 0) {
			button.setMnemonic(m._mnemonic);
		}
		return m._text;
	}
}
