/* Stand-in for the framework's table model: rows of cells under named columns, each column of a given class; cells are edited only through the table. */
package com.sybase.sqlanywhere.util;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class SQLAnyTableModel extends DefaultTableModel {
	protected Class<?>[] _columnClasses = new Class<?>[0];

	public SQLAnyTableModel() {
	}

	public SQLAnyTableModel(String[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	public SQLAnyTableModel(Vector<?> columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	public SQLAnyTableModel(Vector<? extends Vector> data, Vector<?> columnNames) {
		super(data, columnNames);
	}

	/** A model with no rows and the given columns. */
	SQLAnyTableModel(SQLAnyTableColumnInfo[] columns) {
		for (SQLAnyTableColumnInfo column : columns) {
			addColumn(column._name);
		}
		_columnClasses = new Class<?>[columns.length];
		for (int i = 0; i < columns.length; i++) {
			_columnClasses[i] = columns[i]._columnClass;
		}
	}

	void setColumnClass(int column, Class<?> columnClass) {
		if (column >= _columnClasses.length) {
			Class<?>[] classes = java.util.Arrays.copyOf(_columnClasses, column + 1);
			java.util.Arrays.fill(classes, _columnClasses.length, column, Object.class);
			_columnClasses = classes;
		}
		_columnClasses[column] = columnClass;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column < _columnClasses.length ? _columnClasses[column] : Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
