/* Stand-in for the framework's masked field: typed text fills the '#' digit places of a mask such as "##:##"; the rest of the mask stays. */
package com.sybase.sqlanywhere.util;

import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class SQLAnyMaskedTextField extends JFormattedTextField {
	protected static final char PLACEHOLDER = '_';

	protected final String _mask;
	protected boolean _handlingFocusEvent;

	public SQLAnyMaskedTextField(String mask) {
		_mask = mask;
		try {
			MaskFormatter formatter = new MaskFormatter(mask);
			formatter.setPlaceholderCharacter(PLACEHOLDER);
			setFormatterFactory(new DefaultFormatterFactory(formatter));
		} catch (ParseException e) {
			throw new IllegalArgumentException(mask, e);
		}
		setFocusLostBehavior(PERSIST);
	}

	/** True while the field handles a focus change, so that callers can tell its own redrawing from the user's typing. */
	public boolean isHandlingFocusEvent() {
		return _handlingFocusEvent;
	}

	@Override
	protected void processFocusEvent(FocusEvent e) {
		_handlingFocusEvent = true;
		try {
			super.processFocusEvent(e);
		} finally {
			_handlingFocusEvent = false;
		}
	}

	/** The text, with the placeholders of unfilled digit places or, with false, without them. */
	public String getText(boolean withPlaceholders) {
		return withPlaceholders ? getText() : getText().replace(String.valueOf(PLACEHOLDER), "");
	}

	/** No digit place is filled. */
	public boolean isEmpty() {
		return countFilled() == 0;
	}

	/** Every digit place is filled. */
	public boolean isFullySpecified() {
		return countFilled() == _mask.chars().filter(c -> c == '#').count();
	}

	/** Some digit places are filled, not all. */
	public boolean isPartiallySpecified() {
		return !isEmpty() && !isFullySpecified();
	}

	protected int countFilled() {
		String text = getText();
		int n = 0;
		for (int i = 0; i < _mask.length() && i < text.length(); i++) {
			if (_mask.charAt(i) == '#' && Character.isDigit(text.charAt(i))) {
				n++;
			}
		}
		return n;
	}

	/** Makes the field just wide enough for the mask. */
	public void setPreferredWidthToFit() {
		SQLAnyTextField.setPreferredWidth(this, getFontMetrics(getFont()).stringWidth(_mask.replace('#', '0')) + getInsets().left + getInsets().right + 4);
	}

	/** Drops the mask's formatter; the field is not used again. */
	public void destroy() {
		setFormatterFactory(null);
	}
}
