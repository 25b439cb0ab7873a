/*
 * Runs a modal wizard that gathers the settings for a new text index on a base table and then
 * creates that index in the database. Six page controllers (name and table, columns, text
 * configuration, refresh type, dbspace, comment) each write their answers into one shared
 * SATextIndex owned by the outer class. Earlier pages also leave values in outer fields (_table,
 * _defaultTextConfigurationName, _initlalDbspaceName), and they flag later pages to refresh, which
 * then preselect rows from those values. When the dialog is applied, the outer deploy creates the
 * index and stores it in the output slot. The static entry point then selects the new item in
 * whichever container opened the wizard.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SATextConfiguration;
import welredex.sa.SATextIndex;
import welredex.sa.SATextIndexColumn;
import welredex.sa.SAUtils;
import welredex.sa.plugin.CancelableTask;
import welredex.sa.plugin.CancelableTaskRunner;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TextIndexI;
import welredex.sa.plugin.TextIndexSetDC;
import welredex.sa.plugin.TextIndexSetTC;
import welredex.sa.plugin.TextIndexTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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

public class TextIndexWizard extends SQLAnyBaseWizardDialogController {
	/**
	 * Header icon passed to the base constructor of all six pages.
	 */
	protected static final Icon ICON_TXTINDEX_WIZ = SAUtils.getWizardIcon("txtindexwiz");

	protected SADatabase _database;
	protected TextIndexSetTC _textIndexSetTC;
	protected TextIndexSetDC _textIndexSetDC;
	/**
	 * Output slot that _showDialog reads after render returns true; it is filled only after create
	 * succeeds.
	 */
	protected OutputParm<SATextIndex> _textIndexRef;
	/**
	 * The index being assembled. Pages set its fields during verify or deploy, and the outer
	 * deploy calls create on it.
	 */
	protected SATextIndex _textIndex;

	/**
	 * True when the user must pick the table on the first page: opened from the tree container or
	 * from a dbspace container. False when a table container fixes the table.
	 */
	protected boolean _showTableList;
	/**
	 * Either fixed by the constructor from a table container or set by NamePage.verify from the
	 * selected row; ColumnsPage.refresh reads its columns.
	 */
	protected SATable _table;
	/**
	 * Set only for a dbspace container. When present, it overrides the table's own dbspace as the
	 * preselected default.
	 */
	protected SADbspace _dbspace;
	/**
	 * Written by ColumnsPage.verify and read by TextConfigurationPage.refresh to preselect a row.
	 */
	protected String _defaultTextConfigurationName;
	/**
	 * Written by NamePage.verify. DbspacePage uses it to preselect a row and as the fallback value
	 * in deploy.
	 */
	protected String _initlalDbspaceName;

	/**
	 * Kept in fields, unlike the other three pages, so that listeners on earlier pages can call
	 * setRefresh on these pages.
	 */
	protected ColumnsPage _columnsPage;
	protected TextConfigurationPage _textConfigurationPage;
	protected DbspacePage _dbspacePage;

	//--------------------------------------------------------------------------------

	public static boolean showDialog(Window owner, TextIndexSetTC textIndexSetTC, byte componentForSelection) {
		// Entry from the tree container. componentForSelection is handed through and later passed
		// to select on the new index node.
		SADatabase database = textIndexSetTC.getTextIndexSet().getDatabase();
		return _showDialog(owner, database, textIndexSetTC, null, componentForSelection);
	}

	public static boolean showDialog(Window owner, TextIndexSetDC textIndexSetDC) {
		// Entry from the details list. The database comes from the list's text index set, and the
		// new index is later selected in that list.
		final SADatabase database = textIndexSetDC.getTextIndexSet().getDatabase();
		return _showDialog(owner, database, null, textIndexSetDC, (byte) 2);
	}

	protected static boolean _showDialog(
		Window owner,
		SADatabase database,
		final TextIndexSetTC textIndexSetTC,
		final TextIndexSetDC textIndexSetDC,
		final byte componentForSelection) {

		// Returns true only when the user applied the wizard and creation succeeded far enough for
		// render to report apply.
		SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
		OutputParm<SATextIndex> textIndexRef = new OutputParm<SATextIndex>();

		// Building the wizard loads tables, text configurations and dbspaces, any of which may
		// throw. In that case the error is shown and no dialog appears.
		try {
			dialogSupport.setDialogController(
				new TextIndexWizard(
					dialogSupport, database, textIndexSetTC, textIndexSetDC, textIndexRef));
		} catch (SAException exception) {
			Support.handleSAException(owner, exception);
			return false;
		}

		dialogSupport.setTitle(Support.getString("TXTINDEX_WIZ_WINT"));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);

		// The dialog is modal, so render blocks until the user finishes or cancels; false means
		// nothing was created.
		boolean apply = dialogSupport.render();
		if (!apply) {
			return false;
		}

		// Filled by the outer deploy just before it returned true.
		final SATextIndex textIndex = (SATextIndex)textIndexRef.value;

		// Deferred to a later turn of the Swing event queue so that selection happens after render
		// has returned. The item is looked up by display name, and nothing is selected if no match
		// is found.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					// A non-null tree controller picks the tree branch; otherwise the details-list
					// controller, which the entry points always supply in that case, is used.
					if (textIndexSetTC != null) {
						TextIndexTC textIndexTC = (TextIndexTC)textIndexSetTC.findItem(textIndex.getDisplayName());
						if (textIndexTC != null) {
							textIndexTC.select(componentForSelection);
						}
					} else {
						TextIndexI textIndexI = (TextIndexI)textIndexSetDC.findItem(textIndex.getDisplayName());
						if (textIndexI != null) {
							textIndexSetDC.selectListItem(textIndexI);
						}
					}
				}
			}
		);

		return true;
	}

	//--------------------------------------------------------------------------------

	protected TextIndexWizard(
		SCDialogSupport dialogSupport,
		SADatabase database,
		final TextIndexSetTC textIndexSetTC,
		final TextIndexSetDC textIndexSetDC,
		OutputParm<SATextIndex> textIndexRef) throws SAException {

		// The base class receives a six-slot array that the constructor fills below; slot order is
		// page order.
		super(dialogSupport, new SCPageController[6]);

		_database = database;
		_textIndexSetTC = textIndexSetTC;
		_textIndexSetDC = textIndexSetDC;
		_textIndexRef = textIndexRef;
		_textIndex = new SATextIndex(_database);

		// A tree container always shows the table list. A details list decides by its container
		// type, and any other type ends construction with an AssertionError.
		if (_textIndexSetTC != null) {
			_showTableList = true;
		} else {
			switch (_textIndexSetDC.getContainerType()) {
			case TABLE:
				_showTableList = false;
				_table = _textIndexSetDC.getTableTC().getTable();
				break;
			case DBSPACE:
				_showTableList = true;
				_dbspace = _textIndexSetDC.getDbspaceTC().getDbspace();
				break;
			default:
				throw new AssertionError("Unexpected container type: " + _textIndexSetDC.getContainerType());
			}
		}

		// NamePage.valueChanged uses _columnsPage and _dbspacePage, which are assigned only after
		// NamePage is built. This works because selection events come from user action after
		// construction. Constructors that query the database may throw SAException, which reaches
		// _showDialog.
		_pageControllers[0] = new NamePage(dialogSupport);
		_pageControllers[1] = _columnsPage = new ColumnsPage(dialogSupport);
		_pageControllers[2] = _textConfigurationPage = new TextConfigurationPage(dialogSupport);
		_pageControllers[3] = new RefreshTypePage(dialogSupport);
		_pageControllers[4] = _dbspacePage = new DbspacePage(dialogSupport);
		_pageControllers[5] = new CommentPage(dialogSupport);
	}

	//--------------------------------------------------------------------------------

	public boolean deploy() {
		// Reads the refresh type that RefreshTypePage.deploy stored, so that page must have
		// deployed first. For IMMEDIATE, create runs under CancelableTaskRunner with a progress
		// title, and cancelling aborts the running statement. Other refresh types call create
		// directly.
		try {
			if (_textIndex.getRefreshType() == SATextIndex.RefreshType.IMMEDIATE) {
				boolean completed =
					CancelableTaskRunner.runTask(
						_dialogSupport.getJDialog(),
						Support.getString("TXTINDEX_WINT_CREATING_TEXT_INDEX"),
						new CancelableTask() {
							public void run() throws SAException {
								_textIndex.create();
							}

							public void cancel() {
    							_database.cancelCurrentStatement();
							}
						}
					);

				// The task was cancelled or did not finish, so the output slot stays empty and the
				// method returns false.
				if (!completed) {
					return false;
				}
			} else {
				_textIndex.create();
			}
			// The index is published only after create returned without an exception.
			_textIndexRef.value = _textIndex;
			return true;
		} catch (SAException exception) {
			// Any SAException from create is shown over the wizard, and the index is not
			// published.
			Support.showSAException(getJDialog(), exception);
			return false;
		}
	}

	public void releaseResources() {
		// Drops references to the database, containers, index and pages before the base class
		// releases its own resources.
		_database = null;
		_textIndexSetTC = null;
		_textIndexSetDC = null;
		_textIndexRef = null;
		_textIndex = null;
		_table = null;
		_dbspace = null;
		_defaultTextConfigurationName = null;
		_initlalDbspaceName = null;
		_columnsPage = null;
		_textConfigurationPage = null;
		_dbspacePage = null;
		super.releaseResources();
    }

	//--------------------------------------------------------------------------------

	protected class NamePage extends SQLAnyBaseWizardPageController
		implements DocumentListener, ListSelectionListener  {

		/**
		 * First page: the table (when _showTableList) and the index name. Its verify resolves the
		 * table, derives the default dbspace and writes name, table and owner into _textIndex.
		 */
		protected SQLAnyMultiLineLabel _introTextMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("TXTINDEX_WIZ_SENT_INTRO"));

		protected SybLabel _tableTextLabel;
		protected SQLAnyTable _tableTable;
		protected SybLabel _nameTextLabel;
		protected SQLAnyTextField _nameTextField;

		//----------------------------------------------------------------------------

		protected NamePage(SCDialogSupport controller) throws SAException {
			// Layout rows are counted with y so that the name row moves up when the table list is
			// omitted.
			super(controller,
				ICON_TXTINDEX_WIZ,
				Support.getString("TXTINDEX_WIZ_WIZT_NAME"),
				Support.getString("TXTINDEX_WIZ_WIZD_NAME"));

			_panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			int y = 1;

			if (_showTableList) {
				_tableTable =
					new SQLAnyTable(
						new SQLAnyTableColumnInfo[] {
							new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
							new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"), Support.getString("TBLH_OWNER_TTIP")),
							new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))
						}
					);

				// Single selection, because verify reads exactly one selected row.
				_tableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

				_tableTable.getScrollPane().setPreferredSize(new Dimension(500, 200));

				_tableTextLabel = new SybLabel(Support.getString("TXTINDEX_WIZ_QUEM_TABLE"));
				_tableTextLabel.setLabelFor(_tableTable);

				_panel.add(_tableTextLabel, 0, y++, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

				_panel.add(_tableTable.getScrollPane(), 0, y++, 0, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			}

			_nameTextField = new SQLAnyTextField();
			_nameTextField.setPreferredWidth(500);

			_nameTextLabel = new SybLabel(Support.getString("TXTINDEX_WIZ_QUEM_NAME"));
			_nameTextLabel.setLabelFor(_nameTextField);

			_panel.add(_nameTextLabel, 0, y++, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_panel.add(_nameTextField, 0, y++, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			// With no table list there is nothing to stretch vertically, so glue fills the rest
			// and keeps the name field at the top.
			if (!_showTableList) {
				_panel.add(Box.createGlue(), 0, y++, 0, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			}

			_init();
		}

		protected void _init() throws SAException {
			// Only base tables are listed. Column 0 carries the SATable as user data, which verify
			// casts back.
			if (_showTableList) {
				for (SATable table : _database.getTableSet().getObjects()) {
					if (!table.isBase()) {
						continue;
					}

					_tableTable.addRow(
						new Object[]{
							new SQLAnyIconTextUserData(table.getIcon(), table.getName(), table),
							table.getOwner(),
							SQLAnyUtils.compressWhitespace(table.getComment())
						}
					);
				}
			}

			// Typing in the name field and changing the table selection both re-run
			// enableComponents.
			_nameTextField.getDocument().addDocumentListener(this);
			if (_showTableList) {
				_tableTable.addListSelectionListener(this);
			}
		}

		public void enableComponents() {
			// Next is allowed only when the trimmed name is non-empty and, if the list is shown, a
			// row is selected. For example, a name of three spaces keeps Next disabled.
			setProceedButtonsEnabled(
				_nameTextField.getText().trim().length() > 0 &&
				(!_showTableList || _tableTable.getSelectedRow() != -1));
		}

		public boolean verifyOnDeactivation() {
			// A reserved-word warning keeps the user on this page with focus back in the name
			// field; any other name lets the page be left.
			if (Support.warnIfSQLReservedWord(getJDialog(), _database, _nameTextField.getText().trim())) {
				_nameTextField.requestFocusInWindow();
				return false;
			}

			return true;
		}

        public boolean verify() {
			// The order is: resolve the table, derive the default dbspace, validate the
			// identifier, reject duplicates, then write to _textIndex. Nothing is written if any
			// check fails.
			String indexName = _nameTextField.getText().trim();
			String tableName;
			String tableOwner;
			long tableId;

			// enableComponents has already required a selection, so row is not -1 here.
			if (_showTableList) {
				int row = _tableTable.getSelectedRow();
				_table = (SATable)_tableTable.getUserDataAt(row, 0);
			}

			// A dbspace container wins. Otherwise the chosen table's own dbspace becomes the
			// default.
			_initlalDbspaceName =
				(_dbspace != null) ? _dbspace.getName() : _table.getDbspace();

			tableName = _table.getName();
			tableOwner = _table.getOwner();
			tableId = _table.getTableId();

			if (Support.errorIfIdentifierInvalid(getJDialog(), _database, indexName)) {
				_nameTextField.requestFocusInWindow();
				return false;
			}

			try {
				// Scans every text index in the database and matches table id plus name, ignoring
				// case. For example, "Idx" is rejected when "IDX" exists on the same table, but it
				// is allowed on a different table.
				for (SATextIndex textIndex : _database.getTextIndexSet().getObjects()) {
					if (textIndex.getTableId() == tableId &&
						textIndex.getIndexName().equalsIgnoreCase(indexName)) {
						Support.showError(getJDialog(), Support.getString("TXTINDEX_ERRM_NAME_EXISTS"));
						_nameTextField.requestFocusInWindow();
						return false;
					}
				}
			} catch (SAException exception) {
				Support.showSAException(getJDialog(), exception);
				return false;
			}

			// Only name, table name and owner are set here; later pages fill the rest.
			_textIndex.setIndexName(indexName);
			_textIndex.setTableName(tableName);
			_textIndex.setTableOwner(tableOwner);
			return true;
        }

		public void releaseResources() {
			// Listeners are removed before the table is destroyed and references are cleared. The
			// table exists only when _showTableList is true.
			_nameTextField.getDocument().removeDocumentListener(this);
			if (_showTableList) {
				_tableTable.removeListSelectionListener(this);
			}

			if (_showTableList) {
				_tableTable.destroy();
			}

			_introTextMultiLineLabel = null;
			_tableTextLabel = null;
			_tableTable = null;
			_nameTextLabel = null;
			_nameTextField = null;
			super.releaseResources();
		}

		//----------------------------------------------------------------------------

		public void changedUpdate(DocumentEvent event) {
			// All three document callbacks just re-evaluate the Next button.
			enableComponents();
		}

		public void insertUpdate(DocumentEvent event) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent event) {
			enableComponents();
		}

		public void valueChanged(ListSelectionEvent event) {
			// A new table changes both its column list and its default dbspace, so those pages are
			// flagged to refresh before they are shown again.
			_columnsPage.setRefresh();
			_dbspacePage.setRefresh();
			enableComponents();
		}
	};

	//--------------------------------------------------------------------------------

	protected class ColumnsPage extends SQLAnyBaseWizardPageController
		implements SQLAnyTableCheckListener, ActionListener {
		/**
		 * Second page: the chosen table's columns as checkable rows. Its verify turns the checked
		 * rows into index columns and picks the default text configuration name.
		 */
		protected SybLabel _columnsTextLabel;
		protected SQLAnyCheckTable _columnsCheckTable =
			new SQLAnyCheckTable(
				new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_ID"), Support.getString("TBLH_ID_TTIP"), Long.class),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"), Support.getString("TBLH_DATA_TYPE_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))
				}
			);
		protected SybButton _selectAllButton;
		protected SybButton _clearAllButton;

		//----------------------------------------------------------------------------

		protected ColumnsPage(SCDialogSupport controller) {
			super(controller,
				ICON_TXTINDEX_WIZ,
				Support.getString("TXTINDEX_WIZ_WIZT_COLUMNS"),
				Support.getString("TXTINDEX_WIZ_WIZD_COLUMNS"));

			// Select All and Clear All sit in a second grid column beside the check table.
			_columnsCheckTable.getScrollPane().setPreferredSize(new Dimension(400, 300));

			_columnsTextLabel = new SybLabel(Support.getString("TXTINDEX_WIZ_QUEM_COLUMNS"));
			_columnsTextLabel.setLabelFor(_columnsCheckTable);

			_panel.add(_columnsTextLabel, 0, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_panel.add(_columnsCheckTable.getScrollPane(), 0, 1, 1, 0, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

			_selectAllButton = new SybButton(Support.getString("TXTINDEX_WIZ_BTTN_SELECT_ALL"));
			_clearAllButton = new SybButton(Support.getString("TXTINDEX_WIZ_BTTN_CLEAR_ALL"));

			_panel.add(_selectAllButton, 1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_panel.add(_clearAllButton, 1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_init();
		}

		protected void _init() {
			// Check changes and both buttons are routed to this page's listener methods.
			_columnsCheckTable.addTableCheckListener(this);
			_selectAllButton.addActionListener(this);
			_clearAllButton.addActionListener(this);
		}

		public void refresh() {
			// Rebuilds all rows from the current _table, so picking another table on the first
			// page replaces any earlier checks. Column 0 carries the SAColumn as user data.
			try {
				_columnsCheckTable.clear();
				for (SAColumn column : _table.getColumnSet().getObjects()) {
					_columnsCheckTable.addRow(
						new Object[]{
							new SQLAnyCheckIconTextUserData(false, true, column.getIcon(), column.getName(), column),
							column.getColumnId(),
							column.getDisplayDataType(),
							SQLAnyUtils.compressWhitespace(column.getComment())
						}
					);
				}
				// Column 1 holds the numeric column id and is narrowed to fit its contents.
				_columnsCheckTable.setColumnWidthToFit(1);
			} catch (SAException exception) {
				// A load failure is shown and the table is left with whatever rows were added
				// before the error.
				Support.showSAException(getJDialog(), exception);
			}
		}

		public void enableComponents() {
			// Next needs at least one checked column.
			setProceedButtonsEnabled(_columnsCheckTable.getCheckedRowCount() > 0);
		}

		protected void _selectAllColumns() {
			// Button actions still re-run enableComponents so that Next tracks the new check
			// state.
			_columnsCheckTable.checkAllRows();
			enableComponents();
		}

		protected void _clearAllColumns() {
			_columnsCheckTable.uncheckAllRows();
			enableComponents();
		}

        public boolean verify() {
			// Rows are processed in the order getCheckedRows returns them, and the index columns
			// keep that order.
			int [] checkedRows = _columnsCheckTable.getCheckedRows();
			List<SATextIndexColumn> textIndexColumns = new ArrayList<SATextIndexColumn>(checkedRows.length);
			boolean useNchar = false;

			for (int row : checkedRows) {
				SAColumn column = (SAColumn)_columnsCheckTable.getUserDataAt(row, 0);
				// Any one NCHAR, NVARCHAR or LONG_NVARCHAR column selects "default_nchar". For
				// example, a VARCHAR plus an NVARCHAR column gives default_nchar, while only CHAR
				// and VARCHAR columns give default_char. After the first match, type checks are
				// skipped.
				if (!useNchar) {
					switch (column.getBuiltinType()) {
					case NCHAR:
					case NVARCHAR:
					case LONG_NVARCHAR:
						useNchar = true;
						break;
					default:
						break;
					}
				}
				// Only the column name is set on each index column; the second constructor
				// argument is null.
				SATextIndexColumn textIndexColumn = new SATextIndexColumn(_database, null);
				textIndexColumn.setColumnName(column.getName());
				textIndexColumns.add(textIndexColumn);
			}

			// Replaces any columns set on an earlier pass, because verify rebuilds the whole list.
			_textIndex.setColumns(textIndexColumns);
			_defaultTextConfigurationName = useNchar ? "default_nchar" : "default_char";
			return true;
        }

		public void releaseResources() {
			// Listeners are removed before the check table is destroyed.
			_columnsCheckTable.removeTableCheckListener(this);
			_selectAllButton.removeActionListener(this);
			_clearAllButton.removeActionListener(this);
			_columnsCheckTable.destroy();
			_columnsTextLabel = null;
			_columnsCheckTable = null;
			_selectAllButton = null;
			_clearAllButton = null;
			super.releaseResources();
		}

		//----------------------------------------------------------------------------

		public void valueChanged(SQLAnyTableCheckEvent event) {
			// The checked columns decide the default configuration, so the configuration page is
			// flagged to preselect again.
			_textConfigurationPage.setRefresh();
			enableComponents();
		}

		public void actionPerformed(ActionEvent event) {
			// Dispatches on the event source because both buttons share this listener.
			Object source = event.getSource();

			if (source == _selectAllButton) {
				_selectAllColumns();
			} else if (source == _clearAllButton) {
				_clearAllColumns();
			}
		}
	};

	//--------------------------------------------------------------------------------

	protected class TextConfigurationPage extends SQLAnyBaseWizardPageController
		implements ListSelectionListener {
		/**
		 * Third page: lists every text configuration. Its refresh preselects the default chosen
		 * from the column types, and its deploy copies the selected name and owner into the index.
		 */
		protected SQLAnyMultiLineLabel _textConfigurationTextMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("TXTINDEX_WIZ_SENT_CONFIGURATION"));
		protected SybLabel _textConfigurationTextLabel;
		protected SQLAnyTable _textConfigurationTable =
			new SQLAnyTable(
				new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"), Support.getString("TBLH_OWNER_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))
				}
			);

		//----------------------------------------------------------------------------

		protected TextConfigurationPage(SCDialogSupport controller) throws SAException {
			super(controller,
				ICON_TXTINDEX_WIZ,
				Support.getString("TXTINDEX_WIZ_WIZT_CONFIGURATION"),
				Support.getString("TXTINDEX_WIZ_WIZD_CONFIGURATION"));

			// Single selection, because deploy reads one row.
			_textConfigurationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			_textConfigurationTable.getScrollPane().setPreferredSize(new Dimension(500, 100));

			_textConfigurationTextLabel = new SybLabel(Support.getString("TXTINDEX_WIZ_QUEM_CONFIGURATION"));
			_textConfigurationTextLabel.setLabelFor(_textConfigurationTable);

			_panel.add(_textConfigurationTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			_panel.add(_textConfigurationTextLabel, 0, 1, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_panel.add(_textConfigurationTable.getScrollPane(), 0, 2, 0, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

			_init();
		}

		protected void _init() throws SAException {
			// Filled once when the wizard is built; later refreshes only change the selection.
			for (SATextConfiguration textConfiguration : _database.getTextConfigurationSet().getObjects()) {
				_textConfigurationTable.addRow(
					new Object[]{
						new SQLAnyIconTextData(textConfiguration.getIcon(), textConfiguration.getName()),
						textConfiguration.getOwner(),
						SQLAnyUtils.compressWhitespace(textConfiguration.getComment())
					}
				);
			}

			_textConfigurationTable.addListSelectionListener(this);
		}

		public void refresh() {
			// Looks for the row whose name is the default and whose owner is "SYS". If no such row
			// exists, the current selection, possibly the user's own pick, is left unchanged.
			if (_defaultTextConfigurationName != null) {
				int row = _textConfigurationTable.findRow(new String[]{_defaultTextConfigurationName, "SYS"});
				if (row != -1) {
					_textConfigurationTable.selectRow(row);
				}
			}
		}

		public void enableComponents() {
			// Next requires a selected configuration.
			setProceedButtonsEnabled(_textConfigurationTable.getSelectedRow() != -1);
		}

		public boolean deploy() {
			// Column 0 gives the configuration name and column 1 its owner. The enableComponents
			// check guarantees a selected row here.
			_textIndex.setTextConfigurationName(_textConfigurationTable.getTextAt(_textConfigurationTable.getSelectedRow(), 0));
			_textIndex.setTextConfigurationOwner(_textConfigurationTable.getTextAt(_textConfigurationTable.getSelectedRow(), 1));
			return true;
		}

		public void releaseResources() {
			// Only the listener is removed here; the table is not destroyed, only dereferenced.
			_textConfigurationTable.removeListSelectionListener(this);
			_textConfigurationTextMultiLineLabel = null;
			_textConfigurationTextLabel = null;
			_textConfigurationTable = null;
			super.releaseResources();
		}

		//----------------------------------------------------------------------------

		public void valueChanged(ListSelectionEvent event) {
			// Selection changes re-evaluate Next.
			enableComponents();
		}
	};

	//--------------------------------------------------------------------------------

	protected class RefreshTypePage extends SQLAnyBaseWizardPageController
		implements ItemListener {
		/**
		 * Fourth page: immediate, manual or automatic refresh. The interval spinner and units list
		 * apply only to automatic.
		 */
		protected SybLabel _refreshTypeTextLabel =
			new SybLabel(Support.getString("TXTINDEX_WIZ_QUES_REFRESH_TYPE"));
		protected SybRadioButton _immediateRadioButton;
		protected SQLAnyMultiLineLabel _immediatelTextMultiLineLabel;
		protected SybRadioButton _manualRadioButton;
		protected SQLAnyMultiLineLabel _manualTextMultiLineLabel;
		protected SybRadioButton _automaticRadioButton;
		protected SybLabel _everyLabel;
		protected SQLAnyIntegerSpinner _intervalSpinner;
		protected SQLAnyComboBox _intervalUnitsComboBox;
		protected SQLAnyMultiLineLabel _automaticTextMultiLineLabel;

		//----------------------------------------------------------------------------

		protected RefreshTypePage(SCDialogSupport controller) {
			super(controller,
				ICON_TXTINDEX_WIZ,
				Support.getString("TXTINDEX_WIZ_WIZT_REFRESH_TYPE"),
				Support.getString("TXTINDEX_WIZ_WIZD_REFRESH_TYPE"),
				16777312);

			_panel.add(_refreshTypeTextLabel, 0, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			SQLAnyGridBagPanel radioPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_immediateRadioButton = new SybRadioButton(Support.getString("TXTINDEX_WIZ_RADB_IMMEDIATE"));
			_immediatelTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TXTINDEX_WIZ_SENT_IMMEDIATE"));
			radioPanel.add(_immediateRadioButton, 0, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			radioPanel.add(_immediatelTextMultiLineLabel, 0, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);

			_manualRadioButton = new SybRadioButton(Support.getString("TXTINDEX_WIZ_RADB_MANUAL"));
			_manualTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TXTINDEX_WIZ_SENT_MANUAL"));
			radioPanel.add(_manualRadioButton, 0, 2, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			radioPanel.add(_manualTextMultiLineLabel, 0, 3, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);

			_automaticRadioButton = new SybRadioButton(Support.getString("TXTINDEX_WIZ_RADC_AUTOMATIC"));
			// Interval range is 1 to 32767, starting at 1.
			_intervalSpinner = new SQLAnyIntegerSpinner(1, 1, 32767);
			_everyLabel = new SybLabel(Support.getString("TXTINDEX_WIZ_LBLM_EVERY"));
			_everyLabel.setLabelFor(_intervalSpinner);
			_intervalUnitsComboBox = new SQLAnyComboBox();
			_automaticTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TXTINDEX_WIZ_SENT_AUTOMATIC"));
			radioPanel.add(_automaticRadioButton, 0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			radioPanel.add(_everyLabel, 1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			radioPanel.add(_intervalSpinner, 2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			radioPanel.add(_intervalUnitsComboBox, 3, 4, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			radioPanel.add(_automaticTextMultiLineLabel, 0, 5, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);

			// The group makes the three choices mutually exclusive. None is selected in the code
			// shown here.
			SQLAnyButtonGroup.createButtonGroup(
				new SybRadioButton[]{_immediateRadioButton, _manualRadioButton, _automaticRadioButton});

			_panel.add(radioPanel, 0, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

			_panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

			_init();
		}

		protected void _init() {
			// One combo entry per RefreshIntervalUnits constant, carrying the constant as user
			// data so deploy can cast it back.
			for (SATextIndex.RefreshIntervalUnits refreshIntervalUnits : SATextIndex.RefreshIntervalUnits.values()) {
				_intervalUnitsComboBox.addItem(
					new SQLAnyTextUserData(refreshIntervalUnits.getLocalizedName(), refreshIntervalUnits)
				);
			}
			// Starting values: 1 and the index class's default unit.
			_intervalSpinner.setValue(1L);
			_intervalUnitsComboBox.setSelectedUserData(SATextIndex.DEFAULT_REFRESH_INTERVAL_UNITS);

			// Every state change of any of the three buttons re-runs enableComponents.
			_immediateRadioButton.addItemListener(this);
			_manualRadioButton.addItemListener(this);
			_automaticRadioButton.addItemListener(this);
		}

		public void enableComponents() {
			// The "every" label, spinner and units list are enabled only while automatic is
			// chosen.
			boolean selected = _automaticRadioButton.isSelected();
			_everyLabel.setEnabled(selected);
			_intervalSpinner.setEnabled(selected);
			_intervalUnitsComboBox.setEnabled(selected);
		}

		public boolean deploy() {
			// Immediate and manual set only the type. Any other state, including no selection,
			// takes the automatic branch and stores the interval. For example, a spinner value of
			// 5 with a chosen unit gives setRefreshInterval(5L, that unit).
			if (_immediateRadioButton.isSelected()) {
				_textIndex.setRefreshType(SATextIndex.RefreshType.IMMEDIATE);
			} else if (_manualRadioButton.isSelected()) {
				_textIndex.setRefreshType(SATextIndex.RefreshType.MANUAL);
			} else {
				_textIndex.setRefreshType(SATextIndex.RefreshType.AUTO);
				_textIndex.setRefreshInterval(
					(long)_intervalSpinner.getIntValue(), (SATextIndex.RefreshIntervalUnits)_intervalUnitsComboBox.getSelectedUserData());
			}
			return true;
		}

		public void releaseResources() {
			// Item listeners are detached before the fields are cleared.
			_immediateRadioButton.removeItemListener(this);
			_manualRadioButton.removeItemListener(this);
			_automaticRadioButton.removeItemListener(this);
			_refreshTypeTextLabel = null;
			_immediateRadioButton = null;
			_immediatelTextMultiLineLabel = null;
			_manualRadioButton = null;
			_manualTextMultiLineLabel = null;
			_automaticRadioButton = null;
			_everyLabel = null;
			_intervalSpinner = null;
			_intervalUnitsComboBox = null;
			_automaticTextMultiLineLabel = null;
			super.releaseResources();
		}

		//----------------------------------------------------------------------------

		public void itemStateChanged(ItemEvent event) {
			// Enables or disables the interval controls when the choice changes.
			enableComponents();
		}
	};

	//--------------------------------------------------------------------------------

	protected class DbspacePage extends SQLAnyBaseWizardPageController
		implements ListSelectionListener  {
		protected SybLabel _dbspaceTextLabel;
		/**
		 * Fifth page: lists dbspaces. Its refresh preselects the default derived on the first
		 * page, and its deploy copies the chosen name into the index.
		 */
		protected SQLAnyTable _dbspaceTable =
			new SQLAnyTable(
				new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_FILE"), Support.getString("TBLH_FILE_TTIP"))
				}
			);

		//----------------------------------------------------------------------------

		protected DbspacePage(SCDialogSupport controller) throws SAException {
			super(controller,
				ICON_TXTINDEX_WIZ,
				Support.getString("TXTINDEX_WIZ_WIZT_DBSPACE"),
				Support.getString("TXTINDEX_WIZ_WIZD_DBSPACE"),
				16777312);

			// Single selection, because deploy reads one row.
			_dbspaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			_dbspaceTable.getScrollPane().setPreferredSize(new Dimension(500, 100));

			_dbspaceTextLabel = new SybLabel(Support.getString("TXTINDEX_WIZ_QUEM_DBSPACE"));
			_dbspaceTextLabel.setLabelFor(_dbspaceTable);

			_panel.add(_dbspaceTextLabel, 0, 1, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_panel.add(_dbspaceTable.getScrollPane(), 0, 2, 0, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

			_init();
		}

		protected void _init() throws SAException {
			// Filled once at construction. Column 0 holds the dbspace item, whose text is the name
			// that findRow and getTextAt read.
			for (SADbspace dbspace : _database.getDbspaceSet().getObjects(false)) {
				_dbspaceTable.addRow(
					new Object[]{Support.createITU(dbspace), dbspace.getFileName()});
			}

			_dbspaceTable.addListSelectionListener(this);
		}

		public void refresh() {
			// Runs again after the table selection changes, so the preselection follows the newly
			// derived default. A name that is not found leaves the selection as it was.
			if (_initlalDbspaceName != null) {
				int row = _dbspaceTable.findRow(_initlalDbspaceName);
				if (row != -1) {
					_dbspaceTable.selectRow(row);
				}
			}
		}

		public void enableComponents() {
			// Next requires a selected dbspace.
			setProceedButtonsEnabled(_dbspaceTable.getSelectedRow() != -1);
		}

		public boolean deploy() {
			// Falls back to the derived default when no row is selected.
			int row = _dbspaceTable.getSelectedRow();
			if (row != -1) {
				_textIndex.setDbspace(_dbspaceTable.getTextAt(row, 0));
			} else {
				_textIndex.setDbspace(_initlalDbspaceName);
			}
			return true;
		}

		public void releaseResources() {
			// Only the listener is removed before the references are cleared.
			_dbspaceTable.removeListSelectionListener(this);
			_dbspaceTextLabel = null;
			_dbspaceTable = null;
			super.releaseResources();
		}

		//----------------------------------------------------------------------------

		public void valueChanged(ListSelectionEvent event) {
			// Selection changes re-evaluate Next.
			enableComponents();
		}
	};

	//--------------------------------------------------------------------------------

	protected class CommentPage extends SQLAnyBaseWizardPageController {
		protected SybLabel _commentTextLabel;
		/**
		 * Last page: an optional free-text comment and a closing sentence. It has no enable rules
		 * of its own.
		 */
		protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();
		protected SybLabel _finishTextLabel;

		//----------------------------------------------------------------------------

		protected CommentPage(SCDialogSupport controller) {
			super(controller,
				ICON_TXTINDEX_WIZ,
				Support.getString("TXTINDEX_WIZ_WIZT_COMMENT"),
				Support.getString("TXTINDEX_WIZ_WIZD_COMMENT"),
				16777280);

			// The text area is placed through its scroll pane, which receives the preferred size.
			_commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));

			_commentTextLabel = new SybLabel(Support.getString("TXTINDEX_WIZ_SNTM_COMMENT"));
			_commentTextLabel.setLabelFor(_commentTextArea);

			_panel.add(_commentTextLabel, 0, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

			_panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

			_finishTextLabel = new SybLabel(Support.getString("TXTINDEX_WIZ_SENT_FINISH"));

			_panel.add(_finishTextLabel, 0, 2, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
		}

		public boolean deploy() {
			// The comment is copied exactly as typed, with no trimming; an empty area gives an
			// empty string.
			_textIndex.setComment(_commentTextArea.getText());
			return true;
		}

		public void releaseResources() {
			// Clears the component references, then lets the base class release the rest.
			_commentTextLabel = null;
			_commentTextArea = null;
			_finishTextLabel = null;
			super.releaseResources();
		}

		//----------------------------------------------------------------------------
	};
};
