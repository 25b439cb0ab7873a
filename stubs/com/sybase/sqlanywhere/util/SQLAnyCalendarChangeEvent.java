/* Stand-in for the framework's calendar change event: the date of a calendar field changed. */
package com.sybase.sqlanywhere.util;

public class SQLAnyCalendarChangeEvent extends java.util.EventObject {
	public SQLAnyCalendarChangeEvent(SQLAnyCalendar source) {
		super(source);
	}
}
