/* Stand-in for the procedure parameter table: lists a procedure's parameters, read through JDBC
 * metadata, with a column where the user types each value, and builds the CALL statement. */
package com.sybase.storedProcedureParameterTable;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class StoredProcedureParameterTable extends JTable {
	protected String _owner;
	protected String _name;
	protected DefaultTableModel _model = new DefaultTableModel(new Object[] { "Parameter", "Type", "Value" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 2;
		}
	};

	/** Reads the input parameters of the procedure owner.name in the given catalog (null for any). */
	public StoredProcedureParameterTable(Connection connection, String catalog, String owner, String name)
			throws SQLException {
		_owner = owner;
		_name = name;
		try (ResultSet rs = connection.getMetaData().getProcedureColumns(catalog, owner, name, "%")) {
			while (rs.next()) {
				int kind = rs.getInt("COLUMN_TYPE");
				if (kind == DatabaseMetaData.procedureColumnIn || kind == DatabaseMetaData.procedureColumnInOut) {
					_model.addRow(new Object[] { rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"), "" });
				}
			}
		}
		setModel(_model);
	}

	/**
	 * The statement calling the procedure with the values entered: each value is passed as a
	 * string literal, an empty value as NULL.
	 */
	public String getCallStatement() {
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
		StringBuilder sql = new StringBuilder("CALL ").append(quote(_owner, '"')).append('.').append(quote(_name, '"')).append('(');
		for (int row = 0; row < _model.getRowCount(); row++) {
			String value = String.valueOf(_model.getValueAt(row, 2));
			sql.append(row > 0 ? ", " : "").append(value.isEmpty() ? "NULL" : quote(value, '\''));
		}
		return sql.append(')').toString();
	}

	protected static String quote(String text, char quote) {
		return quote + text.replace(String.valueOf(quote), String.valueOf(quote) + quote) + quote;
	}
}
