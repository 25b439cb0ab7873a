/* Stand-in for the framework's integer spinner: a JSpinner over whole numbers between a minimum and a maximum. */
package com.sybase.sqlanywhere.util;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SQLAnyIntegerSpinner extends JSpinner {
	public SQLAnyIntegerSpinner(int value, int minimum, int maximum) {
		super(new SpinnerNumberModel(value, minimum, maximum, 1));
	}

	/** The number shown, with what was typed in the field taken first (a number that doesn't parse leaves the last one). */
	public int getIntValue() {
		try {
			commitEdit();
		} catch (java.text.ParseException e) {
		}
		return ((Number) getValue()).intValue();
	}

	public void setMaximum(int maximum) {
		((SpinnerNumberModel) getModel()).setMaximum(maximum);
	}

	/** The field in which the number is typed. */
	public JFormattedTextField getTextField() {
		return ((DefaultEditor) getEditor()).getTextField();
	}
}
