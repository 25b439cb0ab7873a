/* Stand-in for the framework's list: holds texts and icon texts, each item may carry an object of the caller's; a selection change may be vetoed. */
package com.sybase.sqlanywhere.util;

import com.sybase.util.SybListSelectionModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class SQLAnyList extends JList<Object> {
	protected final DefaultListModel<Object> _items = new DefaultListModel<>();
	protected JScrollPane _scrollPane;

	public SQLAnyList() {
		setModel(_items);
		setSelectionModel(new SybListSelectionModel());
		setCellRenderer(new IconTextRenderer());
	}

	public void addItem(Object item) {
		_items.addElement(item);
	}

	public void insertItem(int index, Object item) {
		_items.add(index, item);
	}

	/** Puts item in place of the item at index. */
	public void setValueAt(int index, Object item) {
		_items.set(index, item);
	}

	public void removeItem(int index) {
		_items.remove(index);
	}

	/** Moves the item at from to index to, keeping it selected if it was. */
	public void moveItem(int from, int to) {
		boolean selected = isSelectedIndex(from);
		_items.add(to, _items.remove(from));
		if (selected) {
			addSelectionInterval(to, to);
		}
	}

	public void clear() {
		_items.clear();
	}

	public int getItemCount() {
		return _items.size();
	}

	public Object getValueAt(int index) {
		return _items.get(index);
	}

	public String getTextAt(int index) {
		return SQLAnyTextUserData.textOf(_items.get(index));
	}

	public Object getUserDataAt(int index) {
		return SQLAnyTextUserData.userDataOf(_items.get(index));
	}

	public Icon getIconAt(int index) {
		Object item = _items.get(index);
		return item instanceof SQLAnyIconable ? ((SQLAnyIconable) item).getIcon() : null;
	}

	public void setIconAt(int index, Icon icon) {
		((SQLAnyIconable) _items.get(index)).setIcon(icon);
		repaint();
	}

	/** The index of the first item showing text, -1 if none does. */
	public int findItem(String text) {
		for (int i = 0; i < _items.size(); i++) {
			if (text.equals(getTextAt(i))) {
				return i;
			}
		}
		return -1;
	}

	public void selectItems(int[] indices) {
		setSelectedIndices(indices);
	}

	/** The scroll pane that shows this list; add it to a panel in place of the list. */
	public JScrollPane getScrollPane() {
		if (_scrollPane == null) {
			_scrollPane = new JScrollPane(this);
		}
		return _scrollPane;
	}

	public void destroy() {
		clear();
		_scrollPane = null;
	}

	/** Draws an item as its text, with its icon when it has one; the combo box draws its items the same way. */
	static class IconTextRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean hasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
			if (value instanceof SQLAnyIconable) {
				setIcon(((SQLAnyIconable) value).getIcon());
			}
			return this;
		}
	}
}
