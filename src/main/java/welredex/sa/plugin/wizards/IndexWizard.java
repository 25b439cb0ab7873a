/*
 * Builds an SAIndex across four wizard pages and creates it inside a task that the user can
 * cancel. The wizard holds the state that the pages share: the chosen object, the dbspace to
 * propose, and whether the object already has a clustered index. NamePage.verify sets all three,
 * and ColumnsPage and OptionsPage read them in their refresh. Picking another object in NamePage's
 * list marks both of those pages for refresh. Each page's deploy copies its controls into _index,
 * and the wizard's deploy then creates the index. The created index comes back through an
 * OutputParm, and each showDialog overload queues its selection on the event thread with
 * invokeLater.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SAObject;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.CancelableTask;
import welredex.sa.plugin.CancelableTaskRunner;
import welredex.sa.plugin.IndexI;
import welredex.sa.plugin.IndexSetDC;
import welredex.sa.plugin.IndexSetTC;
import welredex.sa.plugin.IndexTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard that creates an index on a table or a materialized view over four pages: the object and
 * the index name, the columns and their order, the unique, clustered and dbspace settings, and the
 * comment. Opened from a table's or a materialized view's list of indexes the object is fixed;
 * opened from the index folder or from a dbspace the user picks it.
 */
public class IndexWizard extends SQLAnyBaseWizardDialogController {

	protected static final Icon ICON_INDEX_WIZ = SAUtils.getWizardIcon("indexwiz");
	protected static final Icon ICON_COLUMN_ASCENDING = SAUtils.getIcon("columnascending");
	/**
	 * These icon instances also carry the column order: ColumnsPage.deploy compares an item's icon
	 * with ICON_COLUMN_ASCENDING by reference, so selected items must use exactly these two
	 * objects.
	 */
	protected static final Icon ICON_COLUMN_DESCENDING = SAUtils.getIcon("columndescending");
	protected static final Icon ICON_MOVE_UP = SAUtils.getIcon("moveup");
	protected static final Icon ICON_MOVE_DOWN = SAUtils.getIcon("movedown");

	protected SADatabase _database;
	protected OutputParm<SAIndex> _indexRef;
	/**
	 * Starts as a secondary, non-unique index; the pages' deploy methods fill in the rest.
	 */
	protected SAIndex _index;

	/** Whether the user picks the table or materialized view on the first page. */
	protected boolean _showObjectList;
	/** The indexed table or materialized view, an SATable or an SAView. */
	protected SAObject _object;
	/** The dbspace proposed for the index: the container's, else the object's. */
	protected String _initialDbspaceName;
	/**
	 * Null unless the wizard was opened from a dbspace's list of indexes; NamePage.verify then
	 * proposes this dbspace in place of the object's.
	 */
	protected String _containerDbspaceName;
	/**
	 * Recomputed on every NamePage.verify; true when any index already on the chosen object is
	 * clustered.
	 */
	protected boolean _hasClusteredIndex;

	/**
	 * Kept in fields so that NamePage.valueChanged can mark these two pages for refresh.
	 */
	protected ColumnsPage _columnsPage;
	protected OptionsPage _optionsPage;

	/**
	 * Opens the wizard from the index folder; once the index is created, its tree item is
	 * selected with the given component code.
	 */
	public static boolean showDialog(Window owner, final IndexSetTC indexSetTC, final byte componentForSelection) {
		// Passing no list means the user picks the object on the first page.
		final SAIndex index = _showDialog(owner, indexSetTC.getIndexSet().getDatabase(), null);
		if (index == null) {
			return false;
		}
		// The selection is queued to run on the event thread after this call returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// If the new index isn't found by its display name, nothing is selected and true
				// is still returned.
				IndexTC indexTC = (IndexTC) indexSetTC.findItem(index.getDisplayName());
				if (indexTC != null) {
					indexTC.select(componentForSelection);
				}
			}
		});
		return true;
	}

	/**
	 * Opens the wizard from a list of indexes (of a table, a materialized view or a dbspace);
	 * once the index is created, it is selected in that list.
	 */
	public static boolean showDialog(Window owner, final IndexSetDC indexSetDC) {
		// The list's container type decides whether the object is fixed or picked, and which
		// dbspace is proposed.
		final SAIndex index = _showDialog(owner, indexSetDC.getIndexSet().getDatabase(), indexSetDC);
		if (index == null) {
			return false;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				IndexI indexI = (IndexI) indexSetDC.findItem(index.getDisplayName());
				if (indexI != null) {
					indexSetDC.selectListItem(indexI);
				}
			}
		});
		return true;
	}

	/**
	 * Shows the wizard and returns the created index, or null when the wizard did not finish.
	 */
	protected static SAIndex _showDialog(Window owner, SADatabase database, IndexSetDC indexSetDC) {
		SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
		OutputParm<SAIndex> indexRef = new OutputParm<SAIndex>();
		try {
			// The constructor can throw while its pages load tables, views and dbspaces; in that
			// case no dialog is shown and null is returned.
			dialogSupport.setDialogController(new IndexWizard(dialogSupport, database, indexSetDC, indexRef));
		} catch (SAException e) {
			Support.handleSAException(owner, e);
			return null;
		}
		dialogSupport.setTitle(Support.getString("INDEX_WIZ_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);
		// indexRef holds a value only when the wizard's deploy completed the create.
		return dialogSupport.render() ? indexRef.value : null;
	}

	protected IndexWizard(SCDialogSupport dialogSupport, SADatabase database, IndexSetDC indexSetDC,
			OutputParm<SAIndex> indexRef) throws SAException {
		super(dialogSupport, new SCPageController[4]);
		_database = database;
		_indexRef = indexRef;
		_index = new SAIndex(_database);
		_index.setCategory(SAIndex.Category.SECONDARY);
		_index.setUnique(SAIndex.Unique.NON_UNIQUE_INDEX);

		// With no list, the object list is shown and there is no container dbspace.
		if (indexSetDC == null) {
			_showObjectList = true;
		} else {
			// A table's or a materialized view's list fixes the object. A dbspace's list still
			// shows the object list but remembers that dbspace, and any other container type fails
			// with an AssertionError.
			switch (indexSetDC.getContainerType()) {
			case TABLE_INDEXES:
				_object = indexSetDC.getTableTC().getTable();
				break;
			case MATVIEW_INDEXES:
				_object = indexSetDC.getViewTC().getView();
				break;
			case DBSPACE_INDEXES:
				_showObjectList = true;
				_containerDbspaceName = indexSetDC.getDbspaceTC().getDbspace().getName();
				break;
			default:
				throw new AssertionError("Unexpected container type: " + indexSetDC.getContainerType());
			}
		}

		// The pages are built after the fields above are set, because NamePage's constructor reads
		// _showObjectList and OptionsPage's constructor reads _database.
		_pageControllers[0] = new NamePage(dialogSupport);
		_pageControllers[1] = _columnsPage = new ColumnsPage(dialogSupport);
		_pageControllers[2] = _optionsPage = new OptionsPage(dialogSupport);
		_pageControllers[3] = new CommentPage(dialogSupport);
	}

	/**
	 * Creates the index as a task that Cancel can stop, since building it may take long.
	 */
	public boolean deploy() {
		// When runTask returns false, _indexRef is left empty and deploy reports failure.
		if (!CancelableTaskRunner.runTask(_dialogSupport.getJDialog(),
				Support.getString("INDEX_WINT_CREATING_INDEX"),
				new CancelableTask() {
					public void run() throws SAException {
						_index.create();
					}

					public void cancel() {
						// Cancel does not stop the task thread; it asks the database to cancel its
						// current statement.
						_database.cancelCurrentStatement();
					}
				})) {
			return false;
		}
		// Set only after create() has finished without error.
		_indexRef.value = _index;
		return true;
	}

	public void releaseResources() {
		_database = null;
		_indexRef = null;
		_index = null;
		_object = null;
		_initialDbspaceName = null;
		_containerDbspaceName = null;
		_columnsPage = null;
		_optionsPage = null;
		super.releaseResources();
	}

	/** The id under which the indexes of the chosen object are kept. */
	protected long _getObjectId() {
		// For a materialized view this is its view id, which NamePage.verify compares against each
		// index's getTableId().
		return (_object instanceof SATable) ? ((SATable) _object).getTableId() : ((SAView) _object).getViewId();
	}

	/**
	 * Picks the table or materialized view (when it isn't fixed) and names the index. Index
	 * names are unique among the object's indexes whatever their case.
	 */
	protected class NamePage extends SQLAnyBaseWizardPageController
			implements DocumentListener, ListSelectionListener {

		protected SQLAnyMultiLineLabel _introMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("INDEX_WIZ_SENT_INTRO"));
		protected SybLabel _objectTextLabel;
		protected SQLAnyTable _objectTable;
		protected SybLabel _nameTextLabel;
		protected SQLAnyTextField _nameTextField = new SQLAnyTextField();

		protected NamePage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, ICON_INDEX_WIZ, Support.getString("INDEX_WIZ_WIZT_NAME"),
				Support.getString("INDEX_WIZ_WIZD_NAME"));

			_panel.add(_introMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			// y counts grid rows, so the name rows move up when there is no object list.
			int y = 1;
			if (_showObjectList) {
				_objectTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"), Support.getString("TBLH_OWNER_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_TYPE"), Support.getString("TBLH_TYPE_TTIP"))
				});
				_objectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				_objectTable.getScrollPane().setPreferredSize(new Dimension(500, 200));
				_objectTextLabel = new SybLabel(Support.getString("INDEX_WIZ_QUEM_OBJECT"));
				_objectTextLabel.setLabelFor(_objectTable);
				_panel.add(_objectTextLabel, 0, y++, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				// The object table takes the spare height when it is shown; otherwise the glue row
				// below takes it.
				_panel.add(_objectTable.getScrollPane(), 0, y++, 0, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			}
			_nameTextField.setPreferredWidth(500);
			_nameTextLabel = new SybLabel(Support.getString("INDEX_WIZ_QUEM_NAME"));
			_nameTextLabel.setLabelFor(_nameTextField);
			_panel.add(_nameTextLabel, 0, y++, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameTextField, 0, y++, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			if (!_showObjectList) {
				_panel.add(Box.createGlue(), 0, y++, 0, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			}
			// Fills the list and adds the listeners once the layout is in place.
			_init();
		}

		/**
		 * Lists the base and global temporary tables (proxy tables take no index) and the
		 * materialized views; each row keeps its object as user data in column 0.
		 */
		protected void _init() throws SAException {
			if (_showObjectList) {
				for (SATable table : _database.getTableSet().getObjects()) {
					// Proxy tables are skipped; base and global temporary tables are listed.
					if (!table.isProxy()) {
						_objectTable.addRow(new Object[] {Support.createITU(table), table.getOwner(), table.getDisplayType()});
					}
				}
				for (SAView view : _database.getViewSet().getObjects()) {
					// Only materialized views are listed.
					if (view.isMaterialized()) {
						_objectTable.addRow(new Object[] {Support.createITU(view), view.getOwner(), view.getDisplayType()});
					}
				}
				_objectTable.addListSelectionListener(this);
			}
			_nameTextField.getDocument().addDocumentListener(this);
		}

		public void enableComponents() {
			// Proceeding needs a nonblank name and, when the list is shown, a selected row.
			setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0 &&
				(!_showObjectList || _objectTable.getSelectedRow() != -1));
		}

		public boolean verifyOnDeactivation() {
			// A reserved word only warns, and only when leaving the page.
			if (Support.warnIfSQLReservedWord(getJDialog(), _database, _nameTextField.getText().trim())) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			return true;
		}

		public boolean verify() {
			String name = _nameTextField.getText().trim();
			if (_showObjectList) {
				// The object is taken from the user data in column 0 of the selected row;
				// enableComponents keeps the proceed buttons disabled until a row is selected.
				_object = (SAObject) _objectTable.getUserDataAt(_objectTable.getSelectedRow(), 0);
			}
			// A disabled materialized view is refused before the name is checked.
			if (_object instanceof SAView && ((SAView) _object).getStatus() == SAView.Status.DISABLED) {
				Support.showError(getJDialog(), Support.getString("INDEX_ERRM_MATVIEW_NOT_VALID"));
				return false;
			}
			if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			long objectId = _getObjectId();
			// Reset on every pass, because verify runs again after each correction and may have
			// stopped partway through the scan last time.
			_hasClusteredIndex = false;
			try {
				// Scans all of the database's indexes, keeping only those whose table id is the
				// chosen object's id.
				for (SAIndex index : _database.getIndexSet().getObjects()) {
					if (index.getTableId() != objectId) {
						continue;
					}
					_hasClusteredIndex |= index.isClustered();
					// Only indexes in the same namespace as the new one count, and case is
					// ignored, so "IX_A" clashes with "ix_a".
					if (SAIndex.isSameNamespace(index, _index) && index.getIndexName().equalsIgnoreCase(name)) {
						Support.showError(getJDialog(), Support.getString("INDEX_ERRM_NAME_EXISTS"));
						_nameTextField.requestFocusInWindow();
						return false;
					}
				}
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
				return false;
			}

			if (_object instanceof SATable) {
				SATable table = (SATable) _object;
				_index.setObjectName(table.getName());
				_index.setObjectOwner(table.getOwner());
				_initialDbspaceName = table.getDbspace();
			} else {
				SAView view = (SAView) _object;
				_index.setObjectName(view.getName());
				_index.setObjectOwner(view.getOwner());
				_initialDbspaceName = view.getDbspace();
			}
			// The container's dbspace wins over the object's; a table stored in "system" that is
			// opened from the "D2" list proposes "D2".
			if (_containerDbspaceName != null) {
				_initialDbspaceName = _containerDbspaceName;
			}
			// The name is stored only after every check has passed.
			_index.setIndexName(name);
			return true;
		}

		public void releaseResources() {
			// The object table exists only when the list was shown, so only then is it unhooked
			// and destroyed.
			_nameTextField.getDocument().removeDocumentListener(this);
			if (_showObjectList) {
				_objectTable.removeListSelectionListener(this);
				_objectTable.destroy();
			}
			_introMultiLineLabel = null;
			_objectTextLabel = null;
			_objectTable = null;
			_nameTextLabel = null;
			_nameTextField = null;
			super.releaseResources();
		}

		public void changedUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void insertUpdate(DocumentEvent e) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent e) {
			enableComponents();
		}

		/**
		 * Another object means other columns and another proposed dbspace.
		 */
		public void valueChanged(ListSelectionEvent e) {
			// Marks both later pages so that their refresh runs again for the newly selected
			// object.
			_columnsPage.setRefresh();
			_optionsPage.setRefresh();
			enableComponents();
		}
	}

	/**
	 * Picks the indexed columns from the object's columns, each ascending or descending, in the
	 * order of the index.
	 */
	protected class ColumnsPage extends SQLAnyBaseWizardPageController
			implements ListSelectionListener, ActionListener {

		protected SybLabel _availableColumnsTextLabel;
		protected SQLAnyList _availableColumnsList = new SQLAnyList();
		protected SybButton _addAscendingButton;
		protected SybButton _addDescendingButton;
		protected SybButton _removeButton;
		protected SybLabel _selectedColumnsTextLabel;
		protected SQLAnyList _selectedColumnsList = new SQLAnyList();
		protected SybButton _moveUpButton = new SybButton(ICON_MOVE_UP);
		protected SybButton _moveDownButton = new SybButton(ICON_MOVE_DOWN);

		protected ColumnsPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_INDEX_WIZ, Support.getString("INDEX_WIZ_WIZT_COLUMNS"),
				Support.getString("INDEX_WIZ_WIZD_COLUMNS"));

			// The page has three sub-panels in grid columns 0, 1 and 2: the available list, the
			// add and remove buttons, and the selected list with its move buttons.
			SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_availableColumnsList.getScrollPane().setPreferredSize(new Dimension(125, 200));
			_availableColumnsTextLabel = new SybLabel(Support.getString("INDEX_WIZ_SNCM_AVAILABLE_COLUMNS"));
			_availableColumnsTextLabel.setLabelFor(_availableColumnsList);
			panel.add(_availableColumnsTextLabel, 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			panel.add(_availableColumnsList.getScrollPane(), 0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			// The two list panels each get weight 0.5 and the button column gets none, so the
			// lists share any extra width equally.
			_panel.add(panel, 0, 0, 1, 1, 0.5, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_addAscendingButton = new SybButton(Support.getString("INDEX_WIZ_BTTN_ADD_ASC_ARROWS"));
			_addDescendingButton = new SybButton(Support.getString("INDEX_WIZ_BTTN_ADD_DESC_ARROWS"));
			_removeButton = new SybButton(Support.getString("INDEX_WIZ_BTTN_REMOVE_ARROWS"));
			// The 0.5 weights above and below, anchored SOUTH and NORTH, keep the three buttons
			// centered vertically as a group.
			panel.add(_addAscendingButton, 0, 0, 1, 1, 0.0, 0.5,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			panel.add(_addDescendingButton, 0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			panel.add(_removeButton, 0, 2, 1, 1, 0.0, 0.5,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(panel, 1, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

			panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_selectedColumnsList.getScrollPane().setPreferredSize(new Dimension(125, 200));
			_selectedColumnsTextLabel = new SybLabel(Support.getString("INDEX_WIZ_SNCM_SELECTED_COLUMNS"));
			_selectedColumnsTextLabel.setLabelFor(_selectedColumnsList);
			_moveUpButton.setToolTipText(Support.getString("INDEX_WIZ_TTIP_MOVE_UP"));
			_moveDownButton.setToolTipText(Support.getString("INDEX_WIZ_TTIP_MOVE_DOWN"));
			panel.add(_selectedColumnsTextLabel, 0, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			panel.add(_selectedColumnsList.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			// The move buttons sit side by side under the selected list, anchored toward each
			// other.
			panel.add(_moveUpButton, 0, 2, 1, 1, 0.5, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			panel.add(_moveDownButton, 1, 2, 1, 1, 0.5, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(panel, 2, 0, 0, 1, 0.5, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			_availableColumnsList.addListSelectionListener(this);
			_selectedColumnsList.addListSelectionListener(this);
			_addAscendingButton.addActionListener(this);
			_addDescendingButton.addActionListener(this);
			_removeButton.addActionListener(this);
			_moveUpButton.addActionListener(this);
			_moveDownButton.addActionListener(this);
		}

		/**
		 * Lists the columns of the object chosen on the first page, none of them selected yet.
		 */
		public void refresh() {
			// Both lists are cleared, so columns picked for the previous object are dropped.
			_availableColumnsList.clear();
			_selectedColumnsList.clear();
			try {
				// Columns come from the table's or the view's column set, depending on the
				// object's type.
				for (SAObject column : (_object instanceof SATable) ?
						((SATable) _object).getColumnSet().getObjects() : ((SAView) _object).getColumnSet().getObjects()) {
					_availableColumnsList.addItem(Support.createITU(column));
				}
			} catch (SAException e) {
				// On error the lists stay as far as they were filled, which may be empty.
				Support.showSAException(getJDialog(), e);
			}
		}

		public void enableComponents() {
			boolean availableSelection = !_availableColumnsList.isSelectionEmpty();
			boolean selectedSelection = !_selectedColumnsList.isSelectionEmpty();
			int selectedCount = _selectedColumnsList.getItemCount();
			_addAscendingButton.setEnabled(availableSelection);
			_addDescendingButton.setEnabled(availableSelection);
			_removeButton.setEnabled(selectedSelection);
			// Move up needs the topmost selected row to be below row 0, and move down needs the
			// bottom one above the last row; with 3 items and rows 1 and 2 selected, only up is
			// enabled.
			_moveUpButton.setEnabled(selectedSelection && _selectedColumnsList.getMinSelectionIndex() > 0);
			_moveDownButton.setEnabled(selectedSelection && _selectedColumnsList.getMaxSelectionIndex() < selectedCount - 1);
			// An index needs at least one column.
			setProceedButtonsEnabled(selectedCount > 0);
		}

		/**
		 * Adds the selected available columns in the given order; a column that is already in the
		 * index only takes the new order.
		 */
		protected void _addColumns(boolean ascending) {
			Icon icon = ascending ? ICON_COLUMN_ASCENDING : ICON_COLUMN_DESCENDING;
			for (int row : _availableColumnsList.getSelectedIndices()) {
				SAObject column = (SAObject) _availableColumnsList.getUserDataAt(row);
				// Matching is by display name; -1 means the column is not in the index yet.
				int selectedRow = _selectedColumnsList.findItem(column.getDisplayName());
				if (selectedRow == -1) {
					_selectedColumnsList.addItem(new SQLAnyIconTextUserData(icon, column.getDisplayName(), column));
				} else {
					// An existing entry keeps its place in the list and only changes order.
					_selectedColumnsList.setIconAt(selectedRow, icon);
				}
			}
		}

		protected void _removeColumns() {
			int[] selectedRows = _selectedColumnsList.getSelectedIndices();
			// Rows are removed from the bottom up so that each removal leaves the lower indices
			// valid: for rows 1 and 3, row 3 goes first, then row 1.
			for (int i = selectedRows.length - 1; i >= 0; i--) {
				_selectedColumnsList.removeItem(selectedRows[i]);
			}
		}

		/**
		 * Moves the selected columns one place up or down, keeping them selected.
		 */
		protected void _moveColumns(boolean up) {
			int[] selectedRows = _selectedColumnsList.getSelectedIndices();
			if (up) {
				for (int i = 0; i < selectedRows.length; i++) {
					// Going from the top down, each row moves into the slot above it, and the
					// array entry is decremented in place so that it then holds the new index:
					// rows 1 and 2 become 0 and 1.
					_selectedColumnsList.moveItem(selectedRows[i], --selectedRows[i]);
				}
			} else {
				for (int i = selectedRows.length - 1; i >= 0; i--) {
					// Going from the bottom up for the same reason: rows 1 and 2 become 2 and 3,
					// with 2 moved before 1.
					_selectedColumnsList.moveItem(selectedRows[i], ++selectedRows[i]);
				}
			}
			// Reselects the moved rows at their new indices.
			_selectedColumnsList.selectItems(selectedRows);
		}

		/**
		 * The list order becomes the order of the index columns.
		 */
		public boolean deploy() {
			int count = _selectedColumnsList.getItemCount();
			List<SAIndexColumn> columns = new ArrayList<SAIndexColumn>(count);
			for (int i = 0; i < count; i++) {
				SQLAnyIconTextUserData item = (SQLAnyIconTextUserData) _selectedColumnsList.getValueAt(i);
				SAIndexColumn indexColumn = new SAIndexColumn(_database, null);
				indexColumn.setColumnName(item.text);
				// The sequence counts from 0 in list order.
				indexColumn.setSequence((short) i);
				// The order is read from which icon instance the item carries.
				indexColumn.setAscending(item.icon == ICON_COLUMN_ASCENDING);
				columns.add(indexColumn);
			}
			// Replaces the index's whole column list with the one built here.
			_index.setColumns(columns);
			return true;
		}

		public void releaseResources() {
			_availableColumnsList.removeListSelectionListener(this);
			_selectedColumnsList.removeListSelectionListener(this);
			_addAscendingButton.removeActionListener(this);
			_addDescendingButton.removeActionListener(this);
			_removeButton.removeActionListener(this);
			_moveUpButton.removeActionListener(this);
			_moveDownButton.removeActionListener(this);
			_availableColumnsList.destroy();
			_selectedColumnsList.destroy();
			_availableColumnsTextLabel = null;
			_availableColumnsList = null;
			_addAscendingButton = null;
			_addDescendingButton = null;
			_removeButton = null;
			_selectedColumnsTextLabel = null;
			_selectedColumnsList = null;
			_moveUpButton = null;
			_moveDownButton = null;
			super.releaseResources();
		}

		public void valueChanged(ListSelectionEvent e) {
			enableComponents();
		}

		/**
		 * Every button changes the list contents, so the enabled state is recomputed after each
		 * action.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == _addAscendingButton || source == _addDescendingButton) {
				_addColumns(source == _addAscendingButton);
			} else if (source == _removeButton) {
				_removeColumns();
			} else if (source == _moveUpButton || source == _moveDownButton) {
				_moveColumns(source == _moveUpButton);
			}
			enableComponents();
		}
	}

	/**
	 * Sets whether the index is unique and clustered, and the dbspace that holds it. A second
	 * clustered index is not offered.
	 */
	protected class OptionsPage extends SQLAnyBaseWizardPageController {

		protected SybCheckBox _uniqueCheckBox = new SybCheckBox(Support.getString("INDEX_WIZ_CHKB_UNIQUE"));
		protected SQLAnyMultiLineLabel _uniqueMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("INDEX_WIZ_SENT_UNIQUE"));
		protected SybCheckBox _clusteredCheckBox = new SybCheckBox(Support.getString("INDEX_WIZ_CHKB_CLUSTERED"));
		protected SQLAnyMultiLineLabel _clusteredMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("INDEX_WIZ_SENT_CLUSTERED"));
		protected SQLAnyMultiLineLabel _noteMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("INDEX_WIZ_NOTE_ALREADY_CLUSTERED"));
		protected SybLabel _dbspaceTextLabel = new SybLabel(Support.getString("INDEX_WIZ_QUEM_DBSPACE"));
		protected SQLAnyComboBox _dbspaceComboBox = new SQLAnyComboBox();

		protected OptionsPage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, ICON_INDEX_WIZ, Support.getString("INDEX_WIZ_WIZT_OPTIONS"),
				Support.getString("INDEX_WIZ_WIZD_OPTIONS"), 16777312);

			_dbspaceTextLabel.setLabelFor(_dbspaceComboBox);
			_panel.add(_uniqueMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(_uniqueCheckBox, 0, 1, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_clusteredMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(_clusteredCheckBox, 0, 3, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_noteMultiLineLabel, 0, 4, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT);
			_panel.add(_dbspaceTextLabel, 0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_dbspaceComboBox, 1, 5, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(Box.createGlue(), 0, 6, 0, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

			// Filled once, when the page is built. Each item's user data is the dbspace name,
			// which refresh and deploy use to select and read the choice.
			for (SADbspace dbspace : _database.getDbspaceSet().getObjects(false)) {
				_dbspaceComboBox.addItem(new SQLAnyIconTextUserData(dbspace.getIcon(), dbspace.getName(), dbspace.getName()));
			}
		}

		/**
		 * Proposes the dbspace that the first page derived, and tells whether the object already
		 * has a clustered index.
		 */
		public void refresh() {
			// Selects the proposed dbspace by name: the container's dbspace, or else the object's.
			_dbspaceComboBox.setSelectedUserData(_initialDbspaceName);
			_noteMultiLineLabel.setVisible(_hasClusteredIndex);
			// An existing clustered index clears the box; otherwise the user's earlier choice is
			// kept.
			if (_hasClusteredIndex) {
				_clusteredCheckBox.setSelected(false);
			}
		}

		/**
		 * A global temporary table keeps its rows, and so its indexes, in the temporary file:
		 * no dbspace is chosen for it.
		 */
		protected boolean _isGlobalTemporary() {
			return _object instanceof SATable && ((SATable) _object).isGlobalTemporary();
		}

		public void enableComponents() {
			// A second clustered index can't be chosen.
			_clusteredCheckBox.setEnabled(!_hasClusteredIndex);
			_dbspaceTextLabel.setEnabled(!_isGlobalTemporary());
			_dbspaceComboBox.setEnabled(!_isGlobalTemporary());
		}

		public boolean deploy() {
			// Maps the check box onto the two Unique values that are used.
			_index.setUnique(_uniqueCheckBox.isSelected() ? SAIndex.Unique.UNIQUE_INDEX : SAIndex.Unique.NON_UNIQUE_INDEX);
			_index.setClustered(_clusteredCheckBox.isSelected());
			// A global temporary table gets a null dbspace whatever the combo box shows.
			_index.setDbspace(_isGlobalTemporary() ? null : (String) _dbspaceComboBox.getSelectedUserData());
			return true;
		}

		public void releaseResources() {
			_uniqueCheckBox = null;
			_uniqueMultiLineLabel = null;
			_clusteredCheckBox = null;
			_clusteredMultiLineLabel = null;
			_noteMultiLineLabel = null;
			_dbspaceTextLabel = null;
			_dbspaceComboBox = null;
			super.releaseResources();
		}
	}

	protected class CommentPage extends SQLAnyBaseWizardPageController {

		protected SybLabel _commentTextLabel;
		protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();
		protected SybLabel _finishTextLabel;

		protected CommentPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, ICON_INDEX_WIZ, Support.getString("INDEX_WIZ_WIZT_COMMENT"),
				Support.getString("INDEX_WIZ_WIZD_COMMENT"), 16777280);

			_commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
			_commentTextLabel = new SybLabel(Support.getString("INDEX_WIZ_SNTM_COMMENT"));
			_commentTextLabel.setLabelFor(_commentTextArea);
			_panel.add(_commentTextLabel, 0, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			_finishTextLabel = new SybLabel(Support.getString("INDEX_WIZ_SENT_FINISH"));
			_panel.add(_finishTextLabel, 0, 2, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
		}

		public boolean deploy() {
			// The comment is stored as typed, not trimmed, and may be an empty string.
			_index.setComment(_commentTextArea.getText());
			return true;
		}

		public void releaseResources() {
			_commentTextLabel = null;
			_commentTextArea = null;
			_finishTextLabel = null;
			super.releaseResources();
		}
	}
}
