/* Stand-in for the framework's integer field: a text field that takes digits only. */
package com.sybase.sqlanywhere.util;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class SQLAnyIntegerTextField extends SQLAnyTextField {
	public SQLAnyIntegerTextField() {
		this(0);
	}

	public SQLAnyIntegerTextField(int columns) {
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				if (text == null || text.chars().allMatch(Character::isDigit)) {
					fb.replace(offset, length, text, attrs);
				}
			}
		});
	}

	/** The number typed, 0 when the field is empty or the number is too large. */
	public int getValue() {
		try {
			return Integer.parseInt(getText());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setValue(int value) {
		setText(String.valueOf(value));
	}

	/** Shows value, or nothing when it is null. */
	public void setValue(Integer value) {
		setText(value == null ? "" : value.toString());
	}

	/** Makes the field just wide enough for the given count of digits. */
	public void setPreferredWidthToDigits(int digits) {
		setPreferredWidth(getFontMetrics(getFont()).charWidth('0') * digits + getInsets().left + getInsets().right + 2);
	}
}
