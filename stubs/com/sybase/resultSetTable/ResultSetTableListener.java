/* Stand-in for the result set table's listener. The boolean answers tell whether the listener
 * handled the request; the table does its own handling when no listener did. */
package com.sybase.resultSetTable;

import java.util.EventListener;

import javax.swing.event.ListSelectionEvent;

public interface ResultSetTableListener extends EventListener {
	/** An error while reading rows. */
	boolean exception(ResultSetTableEvent event);

	/** A notification; see the ids in ResultSetTableEvent. */
	void notify(ResultSetTableEvent event);

	/** The user asked to sort on a column; the listener reads the rows again in that order. */
	boolean sortColumn(ResultSetTableEvent event);

	boolean selectAll(ResultSetTableEvent event);

	boolean copyColumn(ResultSetTableEvent event);

	/** The selected rows changed; the event's source is the result set table. */
	void selectionChanged(ListSelectionEvent event);
}
