/* Stand-in for the framework's property table: a table whose property value cells the user edits in place, each as its kind of property asks. */
package com.sybase.sqlanywhere.util;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class SQLAnyPropertyTable extends SQLAnyTable {
	public SQLAnyPropertyTable(int options) {
		super(options);
	}

	public SQLAnyPropertyTable(SQLAnyTableColumnInfo[] columns) {
		super(columns);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return getCell(row, convertColumnIndexToModel(column)) instanceof SQLAnyPropertyData;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		return isCellEditable(row, column) ? new PropertyEditor() : super.getCellEditor(row, column);
	}

	/** Stores an edited value in its property cell and tells the change listeners. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		Object cell = getCell(row, convertColumnIndexToModel(column));
		if (!(cell instanceof SQLAnyPropertyData)) {
			super.setValueAt(value, row, column);
			return;
		}
		((SQLAnyPropertyData) cell).value = value;
		cellChanged(row, convertColumnIndexToModel(column));
		SQLAnyPropertyTableChangeEvent event = new SQLAnyPropertyTableChangeEvent(this, row, value);
		for (SQLAnyPropertyTableChangeListener l : listenerList.getListeners(SQLAnyPropertyTableChangeListener.class)) {
			l.valueChanged(event);
		}
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		SQLAnyPropertyTableEditorEvent event = new SQLAnyPropertyTableEditorEvent(this, getEditingRow(), getEditingColumn());
		super.editingStopped(e);
		for (SQLAnyPropertyTableEditorListener l : listenerList.getListeners(SQLAnyPropertyTableEditorListener.class)) {
			l.editingStopped(event);
		}
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		SQLAnyPropertyTableEditorEvent event = new SQLAnyPropertyTableEditorEvent(this, getEditingRow(), getEditingColumn());
		super.editingCanceled(e);
		for (SQLAnyPropertyTableEditorListener l : listenerList.getListeners(SQLAnyPropertyTableEditorListener.class)) {
			l.editingCanceled(event);
		}
	}

	/** Ends an edit in progress, keeping what was typed. */
	public void stopCellEditing() {
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
	}

	public void addPropertyTableChangeListener(SQLAnyPropertyTableChangeListener l) {
		listenerList.add(SQLAnyPropertyTableChangeListener.class, l);
	}

	public void removePropertyTableChangeListener(SQLAnyPropertyTableChangeListener l) {
		listenerList.remove(SQLAnyPropertyTableChangeListener.class, l);
	}

	public void addPropertyTableEditorListener(SQLAnyPropertyTableEditorListener l) {
		listenerList.add(SQLAnyPropertyTableEditorListener.class, l);
	}

	public void removePropertyTableEditorListener(SQLAnyPropertyTableEditorListener l) {
		listenerList.remove(SQLAnyPropertyTableEditorListener.class, l);
	}

	public void selectRows(int[] rows) {
		clearSelection();
		for (int row : rows) {
			addRowSelectionInterval(row, row);
		}
	}

	public int getMinSelectionIndex() {
		return getSelectionModel().getMinSelectionIndex();
	}

	public int getMaxSelectionIndex() {
		return getSelectionModel().getMaxSelectionIndex();
	}

	/** Moves the model rows start to end so that they begin at row to. */
	public void moveRow(int start, int end, int to) {
		getTableModel().moveRow(start, end, to);
	}

	/** Edits a property cell with a text field, a password field or a combo box of its choices. */
	protected class PropertyEditor extends AbstractCellEditor implements TableCellEditor {
		protected Component _component;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			SQLAnyPropertyData data = (SQLAnyPropertyData) value;
			String text = data.value == null ? "" : data.value.toString();
			switch (data.type) {
				case SQLAnyPropertyData.TYPE_CHOICE:
				case SQLAnyPropertyData.TYPE_EDITABLE_CHOICE:
					JComboBox<Object> box = new JComboBox<>(data.choices == null ? new Object[0] : data.choices);
					box.setRenderer(new SQLAnyList.IconTextRenderer());
					box.setEditable(data.type == SQLAnyPropertyData.TYPE_EDITABLE_CHOICE);
					box.setSelectedItem(data.value);
					box.addActionListener(e -> {
						if (!box.isPopupVisible() && "comboBoxChanged".equals(e.getActionCommand()) && !box.isEditable()) {
							stopCellEditing();
						}
					});
					_component = box;
					break;
				case SQLAnyPropertyData.TYPE_PASSWORD:
					_component = new JPasswordField(text);
					break;
				default:
					_component = new JTextField(text);
			}
			return _component;
		}

		public Object getCellEditorValue() {
			if (_component instanceof JComboBox) {
				JComboBox<?> box = (JComboBox<?>) _component;
				return box.isEditable() ? box.getEditor().getItem() : box.getSelectedItem();
			}
			return _component instanceof JPasswordField ? new String(((JPasswordField) _component).getPassword()) : ((JTextField) _component).getText();
		}
	}
}
