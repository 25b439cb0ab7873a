/* Stand-in for the result set table: shows the rows of a JDBC result set in a grid and, when it
 * knows the rows' database table and has a client, lets the user insert, edit and delete rows:
 * it builds the statements (values passed as "?") and has the client run them. Header clicks ask
 * the listeners to read the rows again in another order. */
package com.sybase.resultSetTable;

import com.sybase.resultSetTable.ResultSetTableClient.NextAction;
import com.sybase.resultSetTable.ResultSetTableClient.Operation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class ResultSetTable extends JPanel {
	protected ResultSetTableClient _client;
	protected List<ResultSetTableListener> _listeners = new ArrayList<ResultSetTableListener>();
	protected ResultSet _resultSet;
	protected String _tableOwner;
	protected String _tableName;
	protected String[] _labels = new String[0];
	protected String[] _columnNames = new String[0];
	protected String[] _typeNames = new String[0];
	protected int[] _types = new int[0];
	/** Indexes of the columns that identify a row in the database table. */
	protected int[] _keyColumns = new int[0];
	protected List<Object[]> _rows = new ArrayList<Object[]>();
	protected int _maximumRows = -1;
	protected boolean _editable = true;
	protected boolean _sortable;
	protected boolean _headerToolTips = true;
	protected RowSorter.SortKey _sortKey;
	protected Operation _operation = Operation.NONE;
	protected int _editRow = -1;
	protected Object[] _original;
	protected int _popupColumn = -1;

	protected Model _model = new Model();
	protected Grid _grid = new Grid();
	protected JScrollPane _scrollPane = new JScrollPane(_grid);
	protected JList<String> _rowHeader = new JList<String>(new RowNumbers());

	public ResultSetTable() {
		this(null);
	}

	/** @param client runs the statements that change rows; without one the rows cannot be changed */
	public ResultSetTable(ResultSetTableClient client) {
		super(new BorderLayout());
		_client = client;
		add(_scrollPane, BorderLayout.CENTER);
		_grid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_grid.getSelectionModel().addListSelectionListener(e -> {
			ListSelectionEvent event = new ListSelectionEvent(this, e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting());
			for (ResultSetTableListener listener : listeners()) {
				listener.selectionChanged(event);
			}
		});
		_rowHeader.setFixedCellWidth(48);
		_rowHeader.setFixedCellHeight(_grid.getRowHeight());
		_rowHeader.setBackground(getBackground());
		_rowHeader.setFocusable(false);
		_model.addTableModelListener((TableModelListener) _rowHeader.getModel());
		installHeader();
		takeOverKeys();
		_grid.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!_grid.isEditing()) {
					requestFocusInWindow();
				}
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
	}

	/**
	 * The panel, not the grid inside it, holds the keyboard focus, so that a focus check on this
	 * table holds while the user works in the grid; the grid's keys act from the panel.
	 */
	protected void takeOverKeys() {
		_grid.setFocusable(false);
		setFocusable(true);
		setInputMap(WHEN_FOCUSED, _grid.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
		for (Object key : _grid.getActionMap().allKeys()) {
			Action action = _grid.getActionMap().get(key);
			getActionMap().put(key, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					action.actionPerformed(new ActionEvent(_grid, e.getID(), e.getActionCommand(), e.getModifiers()));
				}
			});
		}
	}

	/** Header: sort requests on click, sort order icon and column tool tips. */
	protected void installHeader() {
		JTableHeader header = new JTableHeader(_grid.getColumnModel()) {
			@Override
			public String getToolTipText(MouseEvent e) {
				int column = columnAtPoint(e.getPoint());
				return !_headerToolTips || column < 0 ? null
						: _labels[_grid.convertColumnIndexToModel(column)] + " (" + _typeNames[_grid.convertColumnIndexToModel(column)] + ")";
			}
		};
		_grid.setTableHeader(header);
		header.setToolTipText("");
		TableCellRenderer base = header.getDefaultRenderer();
		header.setDefaultRenderer((table, value, selected, focus, row, column) -> {
			Component c = base.getTableCellRendererComponent(table, value, selected, focus, row, column);
			if (c instanceof JLabel) {
				boolean sorted = _sortKey != null && _sortKey.getColumn() == table.convertColumnIndexToModel(column);
				((JLabel) c).setIcon(!sorted ? null : UIManager.getIcon(_sortKey.getSortOrder() == SortOrder.DESCENDING
						? "Table.descendingSortIcon" : "Table.ascendingSortIcon"));
			}
			return c;
		});
		header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int column = header.columnAtPoint(e.getPoint());
				boolean resizing = header.getCursor().getType() == Cursor.E_RESIZE_CURSOR;
				if (_sortable && column >= 0 && e.getButton() == MouseEvent.BUTTON1 && !resizing) {
					sort(_grid.convertColumnIndexToModel(column));
				}
			}
		});
	}

	/** Asks the listeners to sort on a column: ascending, or descending when already ascending on it. */
	protected void sort(int column) {
		SortOrder order = _sortKey != null && _sortKey.getColumn() == column && _sortKey.getSortOrder() == SortOrder.ASCENDING
				? SortOrder.DESCENDING : SortOrder.ASCENDING;
		RowSorter.SortKey key = new RowSorter.SortKey(column, order);
		if (ask(l -> l.sortColumn(new ResultSetTableEvent(this, 0, null, key, column)))) {
			setSortKey(key);
		}
	}

	protected List<ResultSetTableListener> listeners() {
		return new ArrayList<ResultSetTableListener>(_listeners);
	}

	/** True when some listener answers true. */
	protected boolean ask(Predicate<ResultSetTableListener> request) {
		boolean handled = false;
		for (ResultSetTableListener listener : listeners()) {
			handled |= request.test(listener);
		}
		return handled;
	}

	protected void fireNotification(int id) {
		ResultSetTableEvent event = new ResultSetTableEvent(this, id, null, null, -1);
		for (ResultSetTableListener listener : listeners()) {
			listener.notify(event);
		}
	}

	public void addResultSetTableListener(ResultSetTableListener listener) {
		_listeners.add(listener);
	}

	public void removeResultSetTableListener(ResultSetTableListener listener) {
		_listeners.remove(listener);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		_grid.getSelectionModel().addListSelectionListener(listener);
	}

	public void removeListSelectionListener(ListSelectionListener listener) {
		_grid.getSelectionModel().removeListSelectionListener(listener);
	}

	public void setSortable(boolean sortable) {
		_sortable = sortable;
	}

	/** The order shown in the header; null for none. */
	public void setSortKey(RowSorter.SortKey key) {
		_sortKey = key;
		_grid.getTableHeader().repaint();
	}

	public RowSorter.SortKey getSortKey() {
		return _sortKey;
	}

	public void setSelectionMode(int mode) {
		_grid.setSelectionMode(mode);
	}

	public void showRowHeader(boolean show) {
		_scrollPane.setRowHeaderView(show ? _rowHeader : null);
	}

	/** Whether the header shows each column's name and type as a tool tip. */
	public void showHeaderToolTips(boolean show) {
		_headerToolTips = show;
	}

	/** Whether rows may be changed (when the table also has a client and a database table). */
	public void setEditable(boolean editable) {
		_editable = editable;
	}

	public boolean isEditable() {
		return _editable && _client != null && _tableName != null;
	}

	/**
	 * Sets the grid's font.
	 *
	 * @param mode 0 the system's table font, 1 the editor's (monospaced) font, 2 the given font
	 */
	public void setFont(int mode, Font font) {
		Font f = mode == 2 ? font : mode == 1 ? new Font(Font.MONOSPACED, Font.PLAIN, 12) : UIManager.getFont("Table.font");
		_grid.setFont(f);
		_grid.setRowHeight(_grid.getFontMetrics(f).getHeight() + 2);
		_rowHeader.setFixedCellHeight(_grid.getRowHeight());
	}

	/** The most rows to read from a result set; -1 for all. */
	public void setMaximumRows(int maximumRows) {
		_maximumRows = maximumRows;
	}

	/** Shows the rows of a result set; they cannot be changed. */
	public void setResultSet(Connection connection, ResultSet resultSet) {
		setResultSet(connection, resultSet, null, null, null, false);
	}

	/**
	 * Shows the rows of a result set read from one database table.
	 *
	 * @param keyColumns the columns identifying a row; null for the table's primary key, or all
	 *        columns when it has none
	 * @param editable whether the rows may be changed
	 */
	public void setResultSet(Connection connection, ResultSet resultSet, String tableOwner, String tableName,
			String[] keyColumns, boolean editable) {
		cancelEditing();
		_resultSet = resultSet;
		_tableOwner = tableOwner;
		_tableName = tableName;
		_editable = editable;
		_rows = new ArrayList<Object[]>();
		fireNotification(ResultSetTableEvent.FETCH_STARTED);
		try {
			ResultSetMetaData meta = resultSet.getMetaData();
			int count = meta.getColumnCount();
			_labels = new String[count];
			_columnNames = new String[count];
			_typeNames = new String[count];
			_types = new int[count];
			for (int i = 0; i < count; i++) {
				_labels[i] = meta.getColumnLabel(i + 1);
				_columnNames[i] = meta.getColumnName(i + 1);
				_typeNames[i] = meta.getColumnTypeName(i + 1);
				_types[i] = meta.getColumnType(i + 1);
			}
			while ((_maximumRows < 0 || _rows.size() < _maximumRows) && resultSet.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++) {
					row[i] = resultSet.getObject(i + 1);
				}
				_rows.add(row);
			}
			_keyColumns = tableName == null ? new int[0] : keyColumns(connection, keyColumns);
			_model.fireTableStructureChanged();
			fireNotification(ResultSetTableEvent.FETCH_FINISHED);
		} catch (SQLException e) {
			_model.fireTableStructureChanged();
			fireNotification(ResultSetTableEvent.FETCH_INTERRUPTED);
			ask(l -> l.exception(new ResultSetTableEvent(this, 0, e, null, -1)));
		}
	}

	/**
	 * Indexes of the columns identifying a row: the named ones, else the primary key's; all columns
	 * when there are none or the result set lacks one of them.
	 */
	protected int[] keyColumns(Connection connection, String[] names) throws SQLException {
		List<String> keys = new ArrayList<String>();
		if (names != null) {
			keys.addAll(Arrays.asList(names));
		} else {
			try (ResultSet rs = connection.getMetaData().getPrimaryKeys(null, _tableOwner, _tableName)) {
				while (rs.next()) {
					keys.add(rs.getString("COLUMN_NAME"));
				}
			}
		}
		List<String> columns = Arrays.asList(_columnNames);
		return keys.isEmpty() || !columns.containsAll(keys) ? allColumns()
				: keys.stream().mapToInt(columns::indexOf).toArray();
	}

	protected int[] allColumns() {
		int[] all = new int[_columnNames.length];
		Arrays.setAll(all, i -> i);
		return all;
	}

	public ResultSet getResultSet() {
		return _resultSet;
	}

	/** Rows are read completely while the result set is set, so there is never a fetch to stop. */
	public void interrupt() {
	}

	public int getSelectedRow() {
		return _grid.getSelectedRow();
	}

	public int getRowCount() {
		return _grid.getRowCount();
	}

	public Object getValueAt(int row, int column) {
		return _grid.getValueAt(row, column);
	}

	/** The change being made, NONE when none. */
	public Operation getCurrentEditingOperation() {
		return _operation;
	}

	public boolean isEditing() {
		return _operation != Operation.NONE || _grid.isEditing();
	}

	public boolean canInsert() {
		return isEditable() && _operation == Operation.NONE && _resultSet != null;
	}

	public boolean canEditOrDelete() {
		return isEditable() && _operation == Operation.NONE && _grid.getSelectedRow() >= 0;
	}

	public boolean canUpdateOrCancel() {
		return _operation != Operation.NONE;
	}

	/** Adds an empty row to fill in, before the given row or at the end for -1. */
	public void beginInsert(int row) {
		if (!canInsert()) {
			return;
		}
		int index = row < 0 ? _rows.size() : row;
		_rows.add(index, new Object[_columnNames.length]);
		_model.fireTableRowsInserted(index, index);
		startChange(Operation.INSERT, index);
		editFirstCell();
	}

	/** Starts editing the selected row. */
	public void beginUpdate() {
		if (canEditOrDelete()) {
			startChange(Operation.UPDATE, _grid.getSelectedRow());
			editFirstCell();
		}
	}

	protected void editFirstCell() {
		if (_grid.editCellAt(_editRow, 0)) {
			_grid.getEditorComponent().requestFocusInWindow();
		}
	}

	protected void startChange(Operation operation, int row) {
		_operation = operation;
		_editRow = row;
		_original = _rows.get(row).clone();
		_grid.setRowSelectionInterval(row, row);
		_grid.scrollRectToVisible(_grid.getCellRect(row, 0, true));
		fireNotification(ResultSetTableEvent.EDITING_CHANGED);
	}

	protected void endChange() {
		_operation = Operation.NONE;
		_editRow = -1;
		_original = null;
		_grid.repaint();
		fireNotification(ResultSetTableEvent.EDITING_CHANGED);
	}

	/**
	 * Writes the row being inserted or edited to the database. False while the change is not done:
	 * a cell holds a value it does not take, or the user is to correct the row.
	 */
	public boolean completeEditing() {
		if (_grid.isEditing() && !_grid.getCellEditor().stopCellEditing()) {
			return false;
		}
		if (_operation == Operation.NONE) {
			return true;
		}
		Object[] row = _rows.get(_editRow);
		List<Object> values = new ArrayList<Object>();
		List<Integer> types = new ArrayList<Integer>();
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < row.length; i++) {
			if (_operation == Operation.INSERT ? row[i] != null : !Objects.equals(row[i], _original[i])) {
				sql.append(sql.length() == 0 ? "" : ", ").append(quote(_columnNames[i]))
						.append(_operation == Operation.INSERT ? "" : " = ?");
				values.add(row[i]);
				types.add(_types[i]);
			}
		}
		NextAction next = NextAction.COMPLETE;
		if (_operation == Operation.INSERT) {
			next = execute(Operation.INSERT, "INSERT INTO " + table() + (values.isEmpty() ? " DEFAULT VALUES"
					: " (" + sql + ") VALUES (" + "?, ".repeat(values.size() - 1) + "?)"), values, types);
		} else if (!values.isEmpty()) {
			String where = where(_original, values, types);
			next = execute(Operation.UPDATE, "UPDATE " + table() + " SET " + sql + " WHERE " + where, values, types);
		}
		if (next == NextAction.RETRY) {
			return false;
		}
		if (next == NextAction.CANCEL) {
			cancelEditing();
			return false;
		}
		endChange();
		return true;
	}

	/** Gives up the change being made: a new row goes away, an edited row gets its values back. */
	public void cancelEditing() {
		if (_grid.isEditing()) {
			_grid.getCellEditor().cancelCellEditing();
		}
		if (_operation == Operation.INSERT) {
			_rows.remove(_editRow);
			_model.fireTableRowsDeleted(_editRow, _editRow);
		} else if (_operation == Operation.UPDATE) {
			_rows.set(_editRow, _original);
			_model.fireTableRowsUpdated(_editRow, _editRow);
		}
		if (_operation != Operation.NONE) {
			endChange();
		}
	}

	/** Deletes the selected rows from the database table. */
	public void deleteRows() {
		int[] selected = _grid.getSelectedRows();
		if (!isEditable() || _operation != Operation.NONE || selected.length == 0) {
			return;
		}
		List<Object> values = new ArrayList<Object>();
		List<Integer> types = new ArrayList<Integer>();
		StringBuilder where = new StringBuilder();
		for (int row : selected) {
			where.append(where.length() == 0 ? "(" : " OR (").append(where(_rows.get(row), values, types)).append(')');
		}
		Operation op = selected.length > 1 ? Operation.MULTIPLE_DELETE : Operation.DELETE;
		if (execute(op, "DELETE FROM " + table() + " WHERE " + where, values, types) == NextAction.COMPLETE) {
			for (int i = selected.length - 1; i >= 0; i--) {
				_rows.remove(selected[i]);
			}
			_model.fireTableDataChanged();
		}
	}

	/** The condition finding a row by its key values, adding the values it needs. */
	protected String where(Object[] row, List<Object> values, List<Integer> types) {
		StringBuilder where = new StringBuilder();
		for (int i : _keyColumns) {
			where.append(where.length() == 0 ? "" : " AND ").append(quote(_columnNames[i]));
			if (row[i] == null) {
				where.append(" IS NULL");
			} else {
				where.append(" = ?");
				values.add(row[i]);
				types.add(_types[i]);
			}
		}
		return where.toString();
	}

	protected NextAction execute(Operation op, String sql, List<Object> values, List<Integer> types) {
		return _client.executeSQL(this, op, sql, values.toArray(), types.stream().mapToInt(Integer::intValue).toArray());
	}

	protected String table() {
		return (_tableOwner == null ? "" : quote(_tableOwner) + ".") + quote(_tableName);
	}

	protected static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}

	/** Copies the selected rows to the clipboard, tab separated. */
	public void copy() {
		TransferHandler.getCopyAction().actionPerformed(new ActionEvent(_grid, ActionEvent.ACTION_PERFORMED, "copy"));
	}

	/** The grid's popup menu: copy, copy column and select all; null for none. */
	protected JPopupMenu createContextMenu() {
		JPopupMenu menu = new JPopupMenu();
		int column = _popupColumn;
		menu.add(new JMenuItem("Copy")).addActionListener(e -> copy());
		menu.add(new JMenuItem("Copy Column")).addActionListener(e -> {
			if (!ask(l -> l.copyColumn(new ResultSetTableEvent(this, 0, null, null, column)))) {
				StringBuilder text = new StringBuilder();
				for (int row = 0; row < _grid.getRowCount(); row++) {
					text.append(_grid.getValueAt(row, column)).append('\n');
				}
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
			}
		});
		menu.add(new JMenuItem("Select All")).addActionListener(e -> {
			if (!ask(l -> l.selectAll(new ResultSetTableEvent(this, 0, null, null, -1)))) {
				_grid.selectAll();
			}
		});
		return menu;
	}

	protected void popup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int row = _grid.rowAtPoint(e.getPoint());
		_popupColumn = _grid.columnAtPoint(e.getPoint());
		if (row >= 0 && !_grid.isRowSelected(row)) {
			_grid.setRowSelectionInterval(row, row);
		}
		JPopupMenu menu = createContextMenu();
		if (menu != null) {
			menu.show(_grid, e.getX(), e.getY());
		}
	}

	/** Drops the rows, the listeners and the client. */
	public void destroy() {
		_listeners.clear();
		_rows = new ArrayList<Object[]>();
		_model.fireTableDataChanged();
		_resultSet = null;
		_client = null;
	}

	/** The rows as a table model; only the row being changed can be edited. */
	protected class Model extends AbstractTableModel {
		public int getRowCount() {
			return _rows.size();
		}

		public int getColumnCount() {
			return _labels.length;
		}

		@Override
		public String getColumnName(int column) {
			return _labels[column];
		}

		public Object getValueAt(int row, int column) {
			return _rows.get(row)[column];
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return isEditable() && (_operation == Operation.NONE || row == _editRow);
		}

		/** An empty entry stands for NULL. */
		@Override
		public void setValueAt(Object value, int row, int column) {
			_rows.get(row)[column] = "".equals(value) ? null : value;
			fireTableCellUpdated(row, column);
		}
	}

	/** The grid; editing a cell of another row starts editing that row. */
	protected class Grid extends JTable {
		Grid() {
			super(_model);
		}

		@Override
		public boolean editCellAt(int row, int column, EventObject e) {
			if (!super.editCellAt(row, column, e)) {
				return false;
			}
			if (_operation == Operation.NONE) {
				startChange(Operation.UPDATE, row);
			}
			return true;
		}
	}

	/** Row numbers for the row header. */
	protected class RowNumbers extends AbstractListModel<String> implements TableModelListener {
		public int getSize() {
			return _rows.size();
		}

		public String getElementAt(int index) {
			return String.valueOf(index + 1);
		}

		public void tableChanged(TableModelEvent e) {
			fireContentsChanged(this, 0, Integer.MAX_VALUE);
		}
	}
}
