/*
 * Shows a modal properties dialog for a unique constraint on a base or global temporary table. The
 * dialog has a General page for the constraint name and comment and a Columns page listing the
 * indexed columns. Both pages read from the SAIndex held by the outer controller. The General page
 * only stages the name and comment on that index; nothing reaches the database until the outer
 * deploy calls modify, and cancel calls revert to drop the staged values.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SACheckConstraint;
import welredex.sa.SAColumn;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SATable;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Outer dialog controller; it owns the shared index and the values derived from it, which the two
 * inner pages read.
 */
public class UniqueConstraintProperties extends SQLAnyBasePropertiesDialogController {

	protected SAIndex _index;
	/**
	 * Read once at construction; when true, the General page disables editing and its verify and
	 * deploy do nothing.
	 */
	protected boolean _isSystem;
	protected SAIndex.IndexedObjectType _objectType;
	/**
	 * Caption for the table row on the General page, chosen in the constructor from the indexed
	 * object's type.
	 */
	protected String _tableTextLabelText;

	/**
	 * Returns false without showing anything if building the controller throws, after reporting
	 * the error to the owner; otherwise returns whatever render reports.
	 */
	public static boolean showDialog(Window owner, SAIndex index) {
		SCDialogSupport dialog = Support.createDialogSupport(owner);
		try {
			dialog.setDialogController(new UniqueConstraintProperties(dialog, index));
		} catch (SAException e) {
			Support.handleSAException(owner, e);
			return false;
		}
		// The localized title pattern receives the constraint's display name as its single
		// argument.
		dialog.setTitle(MessageText.format(Support.getString("UNIQUE_PROP_WINT"), new Object[] {SAIndex.getDisplayConstraintName(index)}));
		dialog.setResizable(true);
		dialog.setStandardButtons(true);
		dialog.setModal(true);
		return dialog.render();
	}

	protected UniqueConstraintProperties(SCDialogSupport dialogSupport, SAIndex index) throws SAException {
		// The base class gets a two-slot array, and the slots are filled below once the label text
		// is known, because the pages read that text during their own construction.
		super(dialogSupport, new SCPageController[2]);
		_index = index;
		_isSystem = _index.isSystemIndex();
		_objectType = _index.getObjectType();
		// Only base and global temporary tables are handled; any other object type raises
		// AssertionError, so the dialog cannot be built for it.
		switch (_objectType) {
			case BASE:
				_tableTextLabelText = Support.getString("LABC_TABLE");
				break;
			case GBLTEMP:
				_tableTextLabelText = Support.getString("LABC_GLOBAL_TEMPORARY_TABLE");
				break;
			default:
				throw new AssertionError("Unexpected object type: " + _objectType);
		}
		((Object[]) _pageControllers)[0] = new GeneralPage(dialogSupport);
		((Object[]) _pageControllers)[1] = new ColumnsPage(dialogSupport);
	}

	/**
	 * Applies the changes the pages staged on the index; on failure the error is shown, false is
	 * returned and the modified state is left set.
	 */
	public boolean deploy() {
		try {
			_index.modify();
			clearModified();
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);
			return false;
		}
		return true;
	}

	/**
	 * Discards any name or comment staged by GeneralPage.deploy, so a later dialog starts from the
	 * stored values.
	 */
	public boolean cancel() {
		_index.revert();
		return true;
	}

	/**
	 * Drops references so the index and strings can be collected after the dialog closes.
	 */
	public void releaseResources() {
		_index = null;
		_objectType = null;
		_tableTextLabelText = null;
		super.releaseResources();
	}

	/**
	 * Editable name and comment plus read-only type, table and index labels; any text edit marks
	 * the page modified.
	 */
	protected class GeneralPage
			extends SQLAnyBasePropertiesPageController
			implements DocumentListener {

		protected SybLabel _iconLabel = new SybLabel();
		protected SQLAnyTextField _nameTextField = new SQLAnyTextField();
		protected SybLabel _typeTextLabel;
		protected SybLabel _typeLabel;
		protected SybLabel _tableTextLabel;
		protected SybLabel _tableLabel;
		protected SybLabel _indexTextLabel;
		protected SybLabel _indexLabel;
		protected SybLabel _commentTextLabel;
		protected SQLAnyTextArea _commentTextArea;

		protected GeneralPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, Support.getString("TABP_GENERAL"));

			// first row

			_panel.add(_iconLabel, 0,0, 1,1, 0.0,0.0, 17, 0, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameTextField, 1,0, 0,1, 1.0,0.0, 17, 2, SQLAnyPanelConstants.INSETS);

			// first separator

			_panel.add(new JSeparator(), 0,1, 0,1, 0.0,0.0, 17, 2, SQLAnyPanelConstants.INSETS);

			// second, third and fourth rows

			_typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
			_typeLabel = new SybLabel();
			_panel.add(_typeTextLabel, 0,2, 1,1, 0.0,0.0, 17, 0, SQLAnyPanelConstants.INSETS);
			_panel.add(_typeLabel, 1,2, 0,1, 0.0,0.0, 17, 0, SQLAnyPanelConstants.INSETS);

			_tableTextLabel = new SybLabel();
			_tableLabel = new SybLabel();
			_panel.add(_tableTextLabel, 0,3, 1,1, 0.0,0.0, 17, 0, SQLAnyPanelConstants.INSETS);
			_panel.add(_tableLabel, 1,3, 0,1, 0.0,0.0, 17, 0, SQLAnyPanelConstants.INSETS);

			_indexTextLabel = new SybLabel(Support.getString("LABC_INDEX"));
			_indexLabel = new SybLabel();
			_panel.add(_indexTextLabel, 0,4, 1,1, 0.0,0.0, 17, 0, SQLAnyPanelConstants.INSETS);
			_panel.add(_indexLabel, 1,4, 1,1, 0.0,0.0, 17, 0, SQLAnyPanelConstants.INSETS);

			// second separator

			_panel.add(new JSeparator(), 0,5, 0,1, 0.0,0.0, 17, 2, SQLAnyPanelConstants.INSETS);

			// the fifth row

			_commentTextArea = new SQLAnyTextArea();
			// Gives the comment box an initial 250 by 100 size inside its scroll pane.
			_commentTextArea.getScrollPane().setPreferredSize(new Dimension(250, 100));

			_commentTextLabel = new SybLabel(Support.getString("UNIQUE_PROP_LBCM_COMMENT"));
			_commentTextLabel.setLabelFor(_commentTextArea);

			_panel.add(_commentTextLabel, 0,6, 1,1, 0.0,0.0, 18, 0, SQLAnyPanelConstants.INSETS);
			_panel.add(_commentTextArea.getScrollPane(), 1,6, 0,1, 1.0,1.0, 17, 1, SQLAnyPanelConstants.INSETS);

			// Filled in here because the fields above must already exist before _init writes into
			// them.
			_init();
		}

		/**
		 * Listeners are attached only after the initial setText calls, so loading the stored
		 * values does not mark the page modified.
		 */
		protected void _init() {
			_iconLabel.setIcon(SAIndex.getIcon(_index, true, true));
			_nameTextField.setText(_index.getConstraintName());
			_typeLabel.setText(SAIndex.IndexType.getLocalizedConstraintTypeName(_index.getIndexType()));
			_tableTextLabel.setText(_tableTextLabelText);
			_tableLabel.setText(SATable.getDisplayName(_index.getObjectName(), _index.getObjectOwner()));
			_indexLabel.setText(_index.getDisplayIndexName());
			_commentTextArea.setText(_index.getComment());
			_nameTextField.getDocument().addDocumentListener(this);
			_commentTextArea.getDocument().addDocumentListener(this);
		}

		/**
		 * System indexes are shown read-only: both editable fields are disabled.
		 */
		public void enableComponents() {
			_nameTextField.setEnabled(!_isSystem);
			_commentTextArea.setEnabled(!_isSystem);
		}

		/**
		 * Accepts an unchanged name at once, so typing " uq_a " when the stored name is "uq_a"
		 * trims to equal and skips every other check. A changed name must be non-empty, a valid
		 * identifier, not a reserved word, and unique among this table's constraints.
		 */
		public boolean verify() {
			if (_isSystem) {return true;}
			String oldConstraintName = _index.getConstraintName();
			String newConstraintName = _nameTextField.getText().trim();
			if (oldConstraintName.equals(newConstraintName)) {return true;}
			if (newConstraintName.length() == 0) {
				Support.showError(getJDialog(), Support.getString("CONSTRAINT_ERRM_NAME_EMPTY"));
				_nameTextField.requestFocusInWindow();
				return false;
			}
			if (Support.errorIfIdentifierInvalid(getJDialog(), _index.getDatabase(), newConstraintName)) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			if (Support.warnIfSQLReservedWord(getJDialog(), _index.getDatabase(), newConstraintName)) {
				_nameTextField.requestFocusInWindow();
				return false;
			}
			try {
				long tableId = _index.getTableId();
				long constraintId = _index.getConstraintId();
				// Searches every index in the database but only considers constraints on the same
				// table.
				for (SAIndex index : _index.getDatabase().getIndexSet().getObjects()) {
					if (!index.isConstraint()) {continue;}
					if (index.getTableId() != tableId) {continue;}
					// Skips this constraint itself by id, so its own current name never counts as
					// a clash.
					if (index.getConstraintId().longValue() == constraintId) {continue;}
					// The comparison ignores case, so "UQ_A" collides with an existing "uq_a".
					if (!index.getConstraintName().equalsIgnoreCase(newConstraintName)) {continue;}
					String key;
					switch (index.getIndexType()) {
						case PRIMARY_KEY:
							key = "CONSTRAINT_ERRM_NAME_EXISTS_PRIMARY_KEY";
							break;
						case FOREIGN_KEY:
							key = "CONSTRAINT_ERRM_NAME_EXISTS_FOREIGN_KEY";
							break;
						case UNIQUE_CONSTRAINT:
							key = "CONSTRAINT_ERRM_NAME_EXISTS_UNIQUE_CONSTRAINT";
							break;
						// Only the three constraint kinds above are expected here; any other type
						// raises AssertionError.
						default:
							throw new AssertionError("Unexpected index type: " + index.getIndexType());
					}
					Support.showError(getJDialog(), Support.getString(key));
					_nameTextField.requestFocusInWindow();
					return false;
				}
				// Check constraints share the name space on the table, and none of them can be
				// this index, so there is no self-exclusion here.
				for (SACheckConstraint constraint : _index.getDatabase().getCheckConstraintSet().getObjects()) {
					if (constraint.getTableId() != tableId) {continue;}
					if (!constraint.getConstraintName().equalsIgnoreCase(newConstraintName)) {continue;}
					String key;
					switch (constraint.getConstraintType()) {
						case TABLE_CHECK:
							key = "CHECK_ERRM_NAME_EXISTS_TABLE_CHECK";
							break;
						case COLUMN_CHECK:
							key = "CHECK_ERRM_NAME_EXISTS_COLUMN_CHECK";
							break;
						default:
							throw new AssertionError("Unexpected check constraint type: " + constraint.getConstraintType());
					}
					Support.showError(getJDialog(), Support.getString(key));
					_nameTextField.requestFocusInWindow();
					return false;
				}
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
				return false;
			}
			return true;
		}

		/**
		 * Stages the values only; the name is trimmed the same way verify checked it, while the
		 * comment is stored exactly as typed.
		 */
		public boolean deploy() {
			if (_isSystem) {return true;}
			_index.setConstraintName(_nameTextField.getText().trim());
			_index.setComment(_commentTextArea.getText());
			return true;
		}

		public void showHelp(boolean f) {
			Support.showHelpIndex("HELP_SA_UNIQUE_PROP_GENERAL", _dialogSupport, f);
		}

		/**
		 * Listeners are removed before the fields are nulled, because the documents are reached
		 * through those fields.
		 */
		public void releaseResources() {
			_nameTextField.getDocument().removeDocumentListener(this);
			_commentTextArea.getDocument().removeDocumentListener(this);
			_iconLabel = null;
			_nameTextField = null;
			_typeTextLabel = null;
			_typeLabel = null;
			_tableTextLabel = null;
			_tableLabel = null;
			_indexTextLabel = null;
			_indexLabel = null;
			_commentTextLabel = null;
			_commentTextArea = null;
			super.releaseResources();
		}

		/**
		 * Any change to either document, including attribute changes, marks the page modified.
		 */
		public void changedUpdate(DocumentEvent event) {
			setModified(true);
		}

		public void insertUpdate(DocumentEvent event) {
			setModified(true);
		}

		public void removeUpdate(DocumentEvent event) {
			setModified(true);
		}

	}

	/**
	 * Read-only list of the columns in the constraint; the details button or a double click opens
	 * a details dialog for each selected column.
	 */
	protected class ColumnsPage
			extends SQLAnyBasePropertiesPageController
			implements ListSelectionListener, MouseListener, ActionListener {

		protected SybLabel _columnsTextLabel;
		protected SQLAnyTable _columnsTable;
		protected SybButton _detailsButton;

		protected ColumnsPage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, Support.getString("TABP_COLUMNS"));

			// Four columns: name, id, data type and comment; the id column is typed Long, matching
			// the Long values added in _init.
			_columnsTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_ID"), Support.getString("TBLH_ID_TTIP"), Long.class),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"), Support.getString("TBLH_DATA_TYPE_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))
					});
			_columnsTable.getScrollPane().setPreferredSize(new Dimension(350, 250));

			_columnsTextLabel = new SybLabel(Support.getString("UNIQUE_PROP_SNCM_COLUMNS"));
			_columnsTextLabel.setLabelFor(_columnsTable);

			_panel.add(_columnsTextLabel, 0,0, 1,1, 0.0,0.0, 17, 0, SQLAnyPanelConstants.INSETS);
			_panel.add(_columnsTable.getScrollPane(), 0,1, 0,1, 1.0,1.0, 17, 1, SQLAnyPanelConstants.INSETS);
			_detailsButton = new SybButton(Support.getString("UNIQUE_PROP_BTTN_DETAILS"));
			_panel.add(_detailsButton, 0,2, 0,1, 0.0,0.0, 13, 0, SQLAnyPanelConstants.INSETS);

			_init();
		}

		/**
		 * Adds one row per index column, in the order the column set returns them.
		 */
		protected void _init() throws SAException {
			for (SAIndexColumn indexColumn : _index.getColumnSet().getObjects()) {
				SAColumn column = indexColumn.getTableColumn();
				_columnsTable.addRow(new Object[] {
						Support.createITU(column),
						Long.valueOf(column.getColumnId()),
						column.getDisplayDataType(),
						SQLAnyUtils.compressWhitespace(column.getComment())
						});
			}
			// Listeners are attached after the rows are added.
			_columnsTable.addListSelectionListener(this);
			_columnsTable.addMouseListener(this);
			_detailsButton.addActionListener(this);
		}

		/**
		 * The details button is enabled only while at least one row is selected; valueChanged
		 * keeps this current.
		 */
		public void enableComponents() {
			_detailsButton.setEnabled(_columnsTable.getSelectedRowCount() > 0);
		}

		/**
		 * Opens one details dialog per selected row, in row order, each owned by this dialog; with
		 * no selection nothing opens.
		 */
		protected void _showColumnDetails() {
			for (int row : _columnsTable.getSelectedRows()) {
				SAColumn column = (SAColumn) _columnsTable.getUserDataAt(row, 0);
				ColumnDetailsDialog.showDialog(getJDialog(), column);
			}
		}

		public void showHelp(boolean f) {
			Support.showHelpIndex("HELP_SA_UNIQUE_PROP_COLUMNS", _dialogSupport, f);
		}

		public void releaseResources() {
			_columnsTable.removeListSelectionListener(this);
			_columnsTable.removeMouseListener(this);
			_detailsButton.removeActionListener(this);
			// The table is destroyed after its listeners are removed and before the reference is
			// dropped.
			_columnsTable.destroy();
			_columnsTextLabel = null;
			_columnsTable = null;
			_detailsButton = null;
			super.releaseResources();
		}

		public void valueChanged(ListSelectionEvent event) {
			enableComponents();
		}

		public void mouseClicked(MouseEvent event) {
			// A single click only selects; a second click in the sequence opens the details for
			// the current selection.
			if (event.getClickCount() > 1) {
				_showColumnDetails();
			}
		}

		public void mousePressed(MouseEvent event) {}
		public void mouseReleased(MouseEvent event) {}
		public void mouseEntered(MouseEvent event) {}
		public void mouseExited(MouseEvent event) {}

		/**
		 * Only the details button is registered for actions, so any action event opens the
		 * details.
		 */
		public void actionPerformed(ActionEvent event) {
			_showColumnDetails();
		}

	}

}
