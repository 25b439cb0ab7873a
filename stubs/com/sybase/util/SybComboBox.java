/* Stand-in for the framework's combo box: a JComboBox that holds items of any kind. */
package com.sybase.util;

import javax.swing.JComboBox;

@SuppressWarnings("rawtypes")
public class SybComboBox extends JComboBox {
	public SybComboBox() {
	}

	public SybComboBox(Object[] items) {
		super(items);
	}
}
