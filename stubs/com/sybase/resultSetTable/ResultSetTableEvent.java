/* Stand-in for the result set table's event: a notification, an error, a sort or copy request. */
package com.sybase.resultSetTable;

import java.util.EventObject;

import javax.swing.RowSorter;

public class ResultSetTableEvent extends EventObject {
	/** Notification: the editing state (operation, editable row) changed. */
	public static final int EDITING_CHANGED = 6;
	/** Notification: fetching rows stopped before the end. */
	public static final int FETCH_INTERRUPTED = 7;
	/** Notification: fetching rows started. */
	public static final int FETCH_STARTED = 8;
	/** Notification: all rows were fetched. */
	public static final int FETCH_FINISHED = 9;

	protected int _notificationId;
	protected Exception _exception;
	protected RowSorter.SortKey _sortKey;
	protected int _column;

	public ResultSetTableEvent(ResultSetTable source, int notificationId, Exception exception,
			RowSorter.SortKey sortKey, int column) {
		super(source);
		_notificationId = notificationId;
		_exception = exception;
		_sortKey = sortKey;
		_column = column;
	}

	public int getNotificationId() {
		return _notificationId;
	}

	public Exception getException() {
		return _exception;
	}

	/** The order asked for by a sort request. */
	public RowSorter.SortKey getSortKey() {
		return _sortKey;
	}

	/** The column of a sort or copy request. */
	public int getColumn() {
		return _column;
	}
}
