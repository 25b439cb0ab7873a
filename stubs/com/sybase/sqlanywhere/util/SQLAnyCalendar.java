/* Stand-in for the framework's calendar field: a date typed or stepped in a spinner; the time of day set with the calendar is kept. */
package com.sybase.sqlanywhere.util;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeListener;

public class SQLAnyCalendar extends JPanel {
	protected final JSpinner _spinner = new JSpinner(new SpinnerDateModel());
	protected final ChangeListener _changeForwarder = e -> {
		SQLAnyCalendarChangeEvent event = new SQLAnyCalendarChangeEvent(this);
		for (SQLAnyCalendarChangeListener l : listenerList.getListeners(SQLAnyCalendarChangeListener.class)) {
			l.valueChanged(event);
		}
	};

	public SQLAnyCalendar() {
		super(new BorderLayout());
		_spinner.setEditor(new JSpinner.DateEditor(_spinner, "yyyy-MM-dd"));
		_spinner.addChangeListener(_changeForwarder);
		add(_spinner, BorderLayout.CENTER);
	}

	public GregorianCalendar getCalendar() {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime((Date) _spinner.getValue());
		return cal;
	}

	public void setCalendar(GregorianCalendar cal) {
		_spinner.setValue(cal.getTime());
	}

	/** The field in which the date is typed. */
	public JFormattedTextField getTextField() {
		return ((JSpinner.DefaultEditor) _spinner.getEditor()).getTextField();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_spinner.setEnabled(enabled);
	}

	public void addCalendarChangeListener(SQLAnyCalendarChangeListener l) {
		listenerList.add(SQLAnyCalendarChangeListener.class, l);
	}

	public void removeCalendarChangeListener(SQLAnyCalendarChangeListener l) {
		listenerList.remove(SQLAnyCalendarChangeListener.class, l);
	}

	public void destroy() {
		_spinner.removeChangeListener(_changeForwarder);
	}
}
