/* Stand-in for the sortable table widget: a JTable whose rows sort on a header click. */
package com.sybase.sortableTable;

import javax.swing.JTable;

public class SortableTable extends JTable {
	public SortableTable() {
		setAutoCreateRowSorter(true);
	}
}
