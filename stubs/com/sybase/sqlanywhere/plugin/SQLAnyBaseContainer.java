/* Stand-in for the framework's folder: an item that holds items, loads them when first opened, follows its object set's changes and shows them in the host console's tree and lists. */
package com.sybase.sqlanywhere.plugin;

import com.sybase.central.SCContainer;
import com.sybase.central.SCContainer5;
import com.sybase.central.SCDetailsContainer;
import com.sybase.central.SCDetailsPanel4;
import com.sybase.central.SCItem;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.SCViewerManager;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSet;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class SQLAnyBaseContainer extends SQLAnyBaseItem implements SCContainer5, SQLAnySemanticObjectSetListener {
	/** Commands of the task pane that tell of a task list expanded or collapsed. */
	public static final int CMD_EXPAND_TASK_LIST = 210;
	public static final int CMD_COLLAPSE_TASK_LIST = 211;
	/** Notifications of the console. */
	public static final int NOTIFY_OPEN = 100;
	public static final int NOTIFY_REFRESH = 203;
	public static final int NOTIFY_CLOSE = 204;

	protected boolean _isExpandable;
	/** Walked on the event thread while a connect on another thread may add to it (a walk sees the items as they were when it began). */
	protected List<SQLAnyBaseItem> _items = new CopyOnWriteArrayList<SQLAnyBaseItem>();
	protected boolean _isOpened;
	protected SQLAnySemanticObjectSet _semanticObjectSet;
	/** Flags of the folder that a subclass may add to. */
	protected int _attribs;
	protected Object[] _detailsPanels;
	protected SQLAnyMenu _creationMenu;
	protected SQLAnyToolBarButton[] _creationToolBar;
	protected SQLAnyToolBarButton[] _contextToolBar;
	protected SQLAnyHeader[] _headers;
	protected int[] _defaultColumns;
	protected int _sortColumn;
	protected boolean _isSortAscending = true;
	protected String _profileKeyPrefix = getClass().getName();
	protected List<DetailsListPanel> _listPanels = new ArrayList<DetailsListPanel>();

	/** Makes a folder; expandable tells whether the tree may show folders below it. */
	public SQLAnyBaseContainer(String displayName, boolean expandable, SQLAnyBaseContainer parent) {
		this(displayName, expandable, parent, null, null);
	}

	/** Makes a folder for a database object whose items follow the given object set. */
	public SQLAnyBaseContainer(String displayName, boolean expandable, SQLAnyBaseContainer parent, SQLAnySemanticObject semanticObject,
			SQLAnySemanticObjectSet semanticObjectSet) {
		super(displayName, parent, semanticObject);
		_isExpandable = expandable;
		setSemanticObjectSet(semanticObjectSet);
	}

	public boolean isExpandable() {
		return _isExpandable;
	}

	// Opening and closing

	/** Loads the items with addItem; called the first time the items are asked for. */
	public boolean open() {
		return true;
	}

	/** Opens the folder for the console's view. */
	public boolean open(int viewId) {
		if (!_isOpened && open()) {
			_isOpened = true;
			setSemanticObjectSet(_semanticObjectSet);
		}
		return _isOpened;
	}

	public boolean isOpened() {
		return _isOpened;
	}

	/** Lets go of the items; the next request for them opens the folder again. */
	public void close() {
		_releaseItems();
		setSemanticObjectSet(_semanticObjectSet);
	}

	/** Lets go of the items; a released folder does this without close, which subclasses may have made depend on fields they cleared. */
	protected void _releaseItems() {
		for (SQLAnyBaseItem item : _items) {
			// As the console does with an opened folder that it takes away, it closes it first.
			if (item instanceof SQLAnyBaseContainer && ((SQLAnyBaseContainer)item).isOpened()) {
				((SQLAnyBaseContainer)item).onNotify(null, NOTIFY_CLOSE, null, 0);
			}
			item.releaseResources();
		}
		_items.clear();
		_isOpened = false;
	}

	/** Marks what the folder shows as out of date; false after an error. */
	public boolean refreshFolder() {
		return true;
	}

	/** Marks what the folder shows as out of date and reloads the items of an opened folder. */
	public void refresh() {
		if (refreshFolder()) {
			_reload();
		}
	}

	protected void _reload() {
		boolean wasOpened = _isOpened;
		close();
		// A folder that let go of the details folder of one of its panels makes its panels anew (over a new details folder).
		for (int i = 0; _detailsPanels != null && i < _detailsPanels.length; i++) {
			if (_detailsPanels[i] instanceof DetailsListPanel && ((DetailsListPanel)_detailsPanels[i])._fixedContainer != null
					&& ((DetailsListPanel)_detailsPanels[i])._fixedContainer.areResourcesReleased()) {
				_detailsPanels = null;
			}
		}
		if (wasOpened) {
			onNotify(null, NOTIFY_OPEN, null, 0);
		}
		_changed();
	}

	public void expand() {
		SQLAnySupport.getViewerSupport().expandContainer(this);
	}

	public void expandTreeItem(SQLAnyBaseContainer container) {
		container.expand();
	}

	/** Returns the items in the order of their sorting types, opening the folder first (as the console does, through its notification, so that a folder that listens to more sets once opened does so). */
	public Enumeration getItems() {
		onNotify(null, NOTIFY_OPEN, null, 0);
		List<SQLAnyBaseItem> items = new ArrayList<SQLAnyBaseItem>(_items);
		items.sort((a, b) -> Integer.compare(a._sortingType, b._sortingType));
		return Collections.enumeration(items);
	}

	// Items

	public void addItem(SQLAnyBaseItem item) {
		addItem(item, true, false);
	}

	/** Adds an item; show tells whether the console shows it at once. */
	public void addItem(SQLAnyBaseItem item, boolean show) {
		addItem(item, show, false);
	}

	/** Adds an item, unless one for the same object is listed already (an object that a wizard added and then created). */
	public void addItem(SQLAnyBaseItem item, boolean show, boolean select) {
		SQLAnySemanticObject object = item.getSemanticObject();
		if (object != null && object.getKey() != null && findItemByKey(object.getKey()) != null) {
			item.releaseResources();
			return;
		}
		_items.add(item);
		if (show && _isOpened) {
			_changed();
		}
		if (select) {
			item.select();
		}
	}

	public void removeItem(SQLAnyBaseItem item) {
		if (_items.remove(item)) {
			item.releaseResources();
			_changed();
		}
	}

	public void clearItems() {
		for (SQLAnyBaseItem item : _items) {
			item.releaseResources();
		}
		_items.clear();
		if (_isOpened) {
			_changed();
		}
	}

	public void redisplayItem(SQLAnyBaseItem item) {
		if (item instanceof SQLAnyBaseContainer) {
			SQLAnySupport.getViewerSupport().itemChanged(item);
		}
		for (DetailsListPanel panel : _listPanels) {
			panel.reload();
		}
	}

	/** Tells the console and the lists that show this folder that its items changed. */
	protected void _changed() {
		if (!(this instanceof SQLAnyBaseDetailsContainer)) {
			SQLAnySupport.getViewerSupport().containerChanged(this);
		}
		for (DetailsListPanel panel : new ArrayList<DetailsListPanel>(_listPanels)) {
			panel.reload();
		}
	}

	/** Returns the item of that name, or null; opens the folder first. */
	public SQLAnyBaseItem getItem(String name) throws SQLAnyException {
		return findItem(name);
	}

	/** Returns the item of that name, or null; opens the folder first. */
	public SQLAnyBaseItem findItem(String name) {
		onNotify(null, NOTIFY_OPEN, null, 0);
		for (SQLAnyBaseItem item : _items) {
			if (name.equals(item.getDisplayName())) {
				return item;
			}
		}
		return null;
	}

	/** Returns the item whose object has that key, or null. */
	public SQLAnyBaseItem findItemByKey(Object key) {
		for (SQLAnyBaseItem item : _items) {
			if (item.getSemanticObject() != null && key.equals(item.getSemanticObject().getKey())) {
				return item;
			}
		}
		return null;
	}

	public boolean selectTreeItem(String name) throws SQLAnyException {
		SQLAnyBaseItem item = getItem(name);
		return selectTreeItem(item instanceof SQLAnyBaseContainer ? (SQLAnyBaseContainer)item : null);
	}

	public boolean selectTreeItem(SQLAnyBaseContainer container) {
		if (container == null) {
			return false;
		}
		container.selectInTree();
		return true;
	}

	/** Shows this folder and selects the item in the lists that show it. */
	public void selectListItem(SQLAnyBaseItem item) {
		SQLAnyBaseContainer treeFolder = this instanceof SQLAnyBaseDetailsContainer ? getParent() : this;
		if (treeFolder != null) {
			SQLAnySupport.getViewerSupport().selectTreeNode(treeFolder);
		}
		if (this instanceof SQLAnyBaseDetailsContainer) {
			SQLAnySupport.getViewerSupport().setSelectedDetailsTabByName(getDisplayName());
		}
		for (DetailsListPanel panel : _listPanels) {
			panel.select(item);
		}
	}

	public void selectListItem(String name) {
		SQLAnyBaseItem item = findItem(name);
		if (item != null) {
			selectListItem(item);
		}
	}

	// The object set

	/** Makes the items follow another object set; the set's changes reach the folder while it is open. */
	public void setSemanticObjectSet(SQLAnySemanticObjectSet set) {
		if (_semanticObjectSet != null) {
			_semanticObjectSet.removeObjectSetListener(this);
		}
		_semanticObjectSet = set;
		if (set != null && _isOpened) {
			set.addObjectSetListener(this);
		}
	}

	/** Returns a new item for an object of the set. */
	public SQLAnyBaseItem getItemInstance(SQLAnySemanticObject object) {
		return null;
	}

	/** Whether an object of the set belongs in this folder. */
	protected boolean _isMemberOfSet(Object object) {
		return true;
	}

	/** Adds, takes out or shows again the item of the object that the set added, removed or changed. */
	public void objectSetChanged(SQLAnySemanticObjectSetEvent event) {
		if (!_isOpened) {
			return;
		}
		SQLAnySemanticObject object = (SQLAnySemanticObject)event.getObject();
		SQLAnyBaseItem item = findItemByKey(object.getKey());
		switch (event.getEventType()) {
			case ADD:
				if (item == null && _isMemberOfSet(object) && (item = getItemInstance(object)) != null) {
					addItem(item);
				}
				break;
			case REMOVE:
				if (item != null) {
					removeItem(item);
				}
				break;
			case CHANGE:
				if (item != null) {
					item.redisplay();
				}
				break;
		}
	}

	// Lists, menus, task lists

	public void setHeadingInfo(SQLAnyHeader[] headers) {
		setHeadingInfo(headers, null, 0, true);
	}

	public void setHeadingInfo(SQLAnyHeader[] headers, int[] defaultColumns) {
		setHeadingInfo(headers, defaultColumns, 0, true);
	}

	public void setHeadingInfo(SQLAnyHeader[] headers, int[] defaultColumns, int sortColumn) {
		setHeadingInfo(headers, defaultColumns, sortColumn, true);
	}

	/** Sets the list's columns: all there are, those shown first (null: all), the one sorted by and its order. */
	public void setHeadingInfo(SQLAnyHeader[] headers, int[] defaultColumns, int sortColumn, boolean ascending) {
		_headers = headers;
		_defaultColumns = defaultColumns;
		_sortColumn = sortColumn;
		_isSortAscending = ascending;
	}

	/** Sets the start of the profile keys under which the folder keeps its settings. */
	public void setProfileKeyPrefix(String prefix) {
		_profileKeyPrefix = prefix;
	}

	public SCProfile getSCProfile() {
		return null;
	}

	/** Whether the task list of that index was left expanded. */
	public boolean getTaskListExpansionState(int index) {
		return SQLAnySupport.getBooleanPreference(getSCProfile(), _profileKeyPrefix + ".TaskList" + index, true);
	}

	/** Keeps a task list's state from the expand (210) or collapse (211) command. */
	public void updateTaskListExpansionStates(int command, int index) {
		SQLAnySupport.setBooleanPreference(getSCProfile(), _profileKeyPrefix + ".TaskList" + index, command == CMD_EXPAND_TASK_LIST);
	}

	public Object[] getDetailsPanels(JFrame frame) {
		return _detailsPanels;
	}

	public SCMenu getCreationMenu() {
		return _creationMenu;
	}

	public SCToolBarButton[] getCreationToolBarButtons() {
		return _creationToolBar;
	}

	public SCToolBarButton[] getContextToolBarButtons() {
		return _contextToolBar;
	}

	/** Returns the commands of the console's menus that apply while the folder shows. */
	public int[] getEnabledContextCmdIds() {
		return null;
	}

	/** Returns the task lists of the task pane. */
	public SCTaskList[] getSCTaskLists() {
		return null;
	}

	/** Returns the options that a search of this folder offers. */
	public SCSearchOption[] getSCSearchOptions() {
		return null;
	}

	/** Searches the folder; false when the search was not done here, so the console ends it. */
	public boolean search(String text, int[] options, String[] context) {
		return false;
	}

	/** Handles what the console did to the folder: 100 opened it, 203 refreshed it, 204 closed it; false when it failed. */
	public boolean onNotify(JFrame frame, int notification, Enumeration items, int index) {
		switch (notification) {
			case NOTIFY_OPEN:
				return open(0);
			case NOTIFY_REFRESH:
				refresh();
				return true;
			case NOTIFY_CLOSE:
				close();
				return true;
			default:
				return true;
		}
	}

	public void releaseResources() {
		setSemanticObjectSet(null);
		_releaseItems();
		_listPanels.clear();
		_detailsPanels = null;
		_creationMenu = null;
		_creationToolBar = null;
		_contextToolBar = null;
		super.releaseResources();
	}

	/**
	 * The details tab that lists a folder's items, in the columns of its heading info: the items of a
	 * given details folder, or else of the folder that the console opens it for.
	 */
	protected static class DetailsListPanel extends JPanel implements SCDetailsPanel4 {
		protected String _name;
		protected SQLAnyBaseContainer _fixedContainer;
		protected SQLAnyBaseContainer _container;
		protected SCViewerManager _viewerManager;
		protected List<SQLAnyBaseItem> _rows = new ArrayList<SQLAnyBaseItem>();
		protected SQLAnyHeader[] _columns = new SQLAnyHeader[0];
		protected ItemTableModel _model = new ItemTableModel();
		protected JTable _table = new JTable(_model);

		protected DetailsListPanel(String name, SQLAnyBaseContainer container) {
			super(new BorderLayout());
			_name = name;
			_fixedContainer = container;
			_table.setAutoCreateRowSorter(true);
			_table.setShowGrid(false);
			_table.setFillsViewportHeight(true);
			_table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
					JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, selected, focus, row, column);
					label.setIcon(column == 0 ? _item(row).getImage(false) : null);
					return label;
				}
			});
			_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (_viewerManager != null && !e.getValueIsAdjusting()) {
						_viewerManager.setSelectedDetailsItems(_selectedItems());
					}
				}
			});
			_table.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					_popup(e);
				}

				public void mouseReleased(MouseEvent e) {
					_popup(e);
				}

				public void mouseClicked(MouseEvent e) {
					int row = _table.rowAtPoint(e.getPoint());
					if (e.getClickCount() == 2 && row >= 0) {
						SQLAnyBaseItem item = _item(row);
						if (item instanceof SQLAnyBaseContainer && !(item instanceof SQLAnyBaseDetailsContainer)) {
							item.selectInTree();
						} else {
							item.onCommand(SQLAnySupport.getViewerFrame(), CMD_OPEN, Collections.enumeration(Collections.singletonList(item)), 0);
						}
					}
				}
			});
			add(new JScrollPane(_table), BorderLayout.CENTER);
		}

		protected SQLAnyBaseItem _item(int viewRow) {
			return _rows.get(_table.convertRowIndexToModel(viewRow));
		}

		protected SCItem[] _selectedItems() {
			int[] rows = _table.getSelectedRows();
			SCItem[] items = new SCItem[rows.length];
			for (int i = 0; i < rows.length; i++) {
				items[i] = _item(rows[i]);
			}
			return items;
		}

		/** Shows the context menu of the selected items, selecting the row under the mouse first; below the rows, the folder's. */
		protected void _popup(MouseEvent e) {
			if (!e.isPopupTrigger() || _viewerManager == null) {
				return;
			}
			int row = _table.rowAtPoint(e.getPoint());
			if (row >= 0 && !_table.isRowSelected(row)) {
				_table.setRowSelectionInterval(row, row);
			} else if (row < 0) {
				_table.clearSelection();
			}
			JMenuItem[] items = _viewerManager.buildContextMenuItems();
			if (items == null) {
				return;
			}
			JPopupMenu menu = new JPopupMenu();
			for (JMenuItem item : items) {
				if (item == null) {
					menu.addSeparator();
				} else {
					menu.add(item);
				}
			}
			_viewerManager.setPopupMenu(menu);
			menu.show(_table, e.getX(), e.getY());
		}

		/** Reads the folder's columns and items again. */
		protected void reload() {
			_rows.clear();
			if (_container != null) {
				for (Enumeration items = _container.getItems(); items.hasMoreElements();) {
					_rows.add((SQLAnyBaseItem)items.nextElement());
				}
				_columns = _container._shownColumns();
			}
			_model.fireTableStructureChanged();
			for (int i = 0; i < _columns.length; i++) {
				if (_columns[i].getOrdinal() == _container._sortColumn) {
					_table.getRowSorter().setSortKeys(Collections.singletonList(
							new RowSorter.SortKey(i, _container._isSortAscending ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
				}
			}
		}

		protected void select(SQLAnyBaseItem item) {
			int row = _rows.indexOf(item);
			if (row >= 0) {
				int viewRow = _table.convertRowIndexToView(row);
				_table.setRowSelectionInterval(viewRow, viewRow);
				_table.scrollRectToVisible(_table.getCellRect(viewRow, 0, true));
			}
		}

		public void onOpen(SCContainer container) {
			if (_container != null) {
				_container._listPanels.remove(this);
			}
			_container = _fixedContainer != null ? _fixedContainer : (SQLAnyBaseContainer)container;
			_container._listPanels.add(this);
			reload();
		}

		public void setViewerManager(SCViewerManager viewerManager) {
			_viewerManager = viewerManager;
		}

		public JComponent getJComponent() {
			return this;
		}

		public String getPanelName() {
			return _name;
		}

		public void setPanelName(String name) {
			_name = name;
		}

		public void redisplayItem(SCItem item) {
			_model.fireTableDataChanged();
		}

		public void addItem(SCItem item) {
			reload();
		}

		public void deleteItem(SCItem item) {
			reload();
		}

		public void refresh() {
			reload();
		}

		public void onSetActive() {
		}

		public void onKillActive() {
		}

		public boolean onKillActiveNotification() {
			return true;
		}

		public SCDetailsContainer getSCDetailsContainer() {
			return _fixedContainer instanceof SQLAnyBaseDetailsContainer ? (SCDetailsContainer)_fixedContainer : null;
		}

		public void setSCDetailsContainer(SCDetailsContainer container) {
			_fixedContainer = (SQLAnyBaseContainer)container;
		}

		public void selectFirstItem() {
			if (_table.getRowCount() > 0) {
				_table.setRowSelectionInterval(0, 0);
			}
		}

		public void selectAllItems() {
			_table.selectAll();
		}

		public void invertSelectedItems() {
			ListSelectionModel selection = _table.getSelectionModel();
			for (int row = 0; row < _table.getRowCount(); row++) {
				if (selection.isSelectedIndex(row)) {
					selection.removeSelectionInterval(row, row);
				} else {
					selection.addSelectionInterval(row, row);
				}
			}
		}

		public void releaseResources() {
			if (_container != null) {
				_container._listPanels.remove(this);
			}
			_container = null;
			_rows.clear();
		}

		protected class ItemTableModel extends AbstractTableModel {
			public int getRowCount() {
				return _rows.size();
			}

			public int getColumnCount() {
				return Math.max(1, _columns.length);
			}

			public String getColumnName(int column) {
				return _columns.length == 0 ? _name : _columns[column].getText();
			}

			public Object getValueAt(int row, int column) {
				String text = _rows.get(row).getDisplayName(_columns.length == 0 ? 0 : _columns[column].getOrdinal());
				return text == null ? "" : text;
			}
		}
	}

	/** Returns the columns that the lists show: the default ones, or all. */
	protected SQLAnyHeader[] _shownColumns() {
		if (_headers == null || _defaultColumns == null) {
			return _headers == null ? new SQLAnyHeader[0] : _headers;
		}
		List<SQLAnyHeader> shown = new ArrayList<SQLAnyHeader>();
		for (int ordinal : _defaultColumns) {
			for (SQLAnyHeader header : _headers) {
				if (header.getOrdinal() == ordinal) {
					shown.add(header);
				}
			}
		}
		return shown.toArray(new SQLAnyHeader[shown.size()]);
	}
}
