package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAArticle;
import welredex.sa.SAColumn;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.publicationeditor.PublicationEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Controller for the Article properties dialog.
 */
public class ArticleProperties extends SQLAnyBasePropertiesDialogController {

	/** Article being edited. */
	protected SAArticle _article;

	/** Table that the article is based on. */
	protected SATable _table;

	/**
	 * Method called to bring up the Article Properties dialog.
	 * 
	 * <p>
	 * The article passed in will be modified.
	 * </p>
	 * 
	 * @param owner
	 *            The <code>Window</code> that triggered the event.
	 * @param article
	 *            The <code>SAArticle</code> for which the properties will be
	 *            edited.
	 * @return <code>true</code> if the properties are successfully changed,
	 *         <code>false</code> otherwise.
	 */
	public static boolean showDialog(Window owner, SAArticle article) {
		SCDialogSupport dlgSupport = Support.createDialogSupport(owner);
		ArticleProperties controller;
		int pageControllerCount;

		// Create the appropriate page controllers based on the article's
		// publication sync type.
		switch (article.getPublication().getSyncType()) {
		case LOGSCAN:

			// The log-based synchronization model includes the general,
			// columns, where clause, and subscribe by restrictions pages.
			pageControllerCount = 4;
			break;

		case SCRIPTED_UPLOAD:
		case DOWNLOAD_ONLY:

			// The download-only and script-based synchronization model includes
			// the general and columns pages.
			pageControllerCount = 2;
			break;

		default:
			// Any other sync type fails fast instead of building a dialog with the wrong page
			// count.
			throw new AssertionError("Unexpected publication sync type: "
					+ article.getPublication().getSyncType());
		}

		// Initialize the controller, showing an error message if an error
		// occurred.
		try {
			controller = new ArticleProperties(dlgSupport, article,
					pageControllerCount);
		} catch (SAException ex) {
			Support.handleSAException(owner, ex);
			return false;
		}

		dlgSupport.setDialogController(controller);
		dlgSupport.setTitle(MessageText.format(Support
				.getString("ARTICLE_PROP_WINT"), new Object[] { article
				.getDisplayName() }));
		dlgSupport.setResizable(true);
		dlgSupport.setStandardButtons(true);
		dlgSupport.setModal(true);

		// The result is the dialog's outcome; the article itself is saved by deploy or rolled back
		// by cancel.
		return dlgSupport.render();
	}

	/**
	 * Constructs a new <code>ArticleProperties</code> object with the
	 * specified <code>SCDialogSupport</code>, article and number of page
	 * controllers.
	 * 
	 * @param dlgSupport
	 *            The <code>SCDialogSupport</code> for this controller.
	 * @param article
	 *            The <code>SAArticle</code> for which the properties will be
	 *            modified.
	 * @param pageControllerCount
	 *            The number of page controllers to create. Valid values are 2
	 *            or 4.
	 */
	protected ArticleProperties(SCDialogSupport dlgSupport, SAArticle article,
			int pageControllerCount) throws SAException {
		// The array must be sized before any page is stored, so pageControllerCount has to be 2 or
		// 4 to match the slots filled below.
		super(dlgSupport, new SCPageController[pageControllerCount]);

		_article = article;
		// The table is found by the article's table id; the columns and subscribe-by pages build
		// their lists from its columns.
		_table = (SATable) article.getDatabase().getTableSet().getObjectByKey(
				article.getTableId());

		// Create the general page.
		_pageControllers[0] = new GeneralPage(dlgSupport);

		// Create the columns page.
		_pageControllers[1] = new ColumnsPage(dlgSupport);

		// Create the where clause and subscribe by restriction pages, if this
		// article supports them.
		if (pageControllerCount == 4) {
			_pageControllers[2] = new WhereClausePage(dlgSupport);
			_pageControllers[3] = new SubscribeByRestrictionPage(dlgSupport);
		}
	}

	/**
	 * Modifies the article with the UI changes. This method is called by the
	 * dialog when no errors exist in the user interface.
	 * 
	 * @return <code>true</code> if the article is successfully modified,
	 *         <code>false</code> otherwise.
	 */
	public boolean deploy() {
		// The pages' deploy methods only set values on the article; this modify call is what saves
		// them.
		try {
			_article.modify();
			// The modified flag is cleared only after a successful save, so a failed save keeps
			// the dialog's changes pending.
			clearModified();
			return true;
		} catch (SAException ex) {
			Support.showSAException(getJDialog(), ex);
		}

		return false;
	}

	/**
	 * Changes made to the article are reverted.
	 * 
	 * @return <code>true</code> when users cancel the article properties
	 *         dialog.
	 */
	public boolean cancel() {
		// Rolls back any values the pages set on the article, so it matches what was stored before
		// the dialog opened.
		_article.revert();
		return true;
	}

	/**
	 * Release any resources held by this dialog controller. This method is
	 * called by the dialog when it is being disposed.
	 */
	public void releaseResources() {
		// Fields are cleared before super.releaseResources so the dialog no longer holds on to the
		// article or table after it is disposed.
		_article = null;
		_table = null;
		super.releaseResources();
	}

	/**
	 * Page controller for the general page.
	 */
	protected class GeneralPage extends SQLAnyBasePropertiesPageController {

		/** Article icon label. */
		protected SybLabel _iconLabel;

		/** Article name label. */
		protected SybLabel _nameLabel;

		/** Type text label. */
		protected SybLabel _typeTextLabel;

		/** Type label. */
		protected SybLabel _typeLabel;

		/** Publication text label. */
		protected SybLabel _publicationTextLabel;

		/** Publication label. */
		protected SybLabel _publicationLabel;

		/**
		 * Constructs a new <code>GeneralPage</code> object with the
		 * specified <code>SCDialogSupport</code>.
		 * 
		 * @param dlgSupport
		 *            The <code>SCDialogSupport</code> for this controller.
		 */
		protected GeneralPage(SCDialogSupport dlgSupport) {
			super(dlgSupport, Support.getString("TABP_GENERAL"));

			// Initialize components.
			_iconLabel = new SybLabel();
			_nameLabel = new SybLabel();

			// Add sub-panel for icon, name and separator.
			_panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_nameLabel, 1, 0, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 1, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);

			// Add type row.
			_typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
			_typeLabel = new SybLabel();
			_panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_typeLabel, 1, 2, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);

			// Add publication row.
			_publicationTextLabel = new SybLabel(Support
					.getString("LABC_PUBLICATION"));
			_publicationLabel = new SybLabel();
			_panel.add(_publicationTextLabel, 0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_publicationLabel, 1, 3, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);

			// Add glue to fill remaining vertical space.
			_panel.add(Box.createGlue(), 0, 4, 0, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					SQLAnyPanelConstants.INSETS_NONE);

			_init();
		}

		/**
		 * Initializes GUI components.
		 */
		protected void _init() {

			// Set article icon, name, type and publication.
			_iconLabel.setIcon(_article.getLargeIcon());
			_nameLabel.setText(_article.getDisplayName());
			_typeLabel.setText(_article.getDisplayType());
			_publicationLabel.setText(_article.getPublication()
					.getDisplayName());
		}

		/**
		 * Invoke the online help.
		 * 
		 * @param bDialog
		 *            Whether the call was triggered by the button at the bottom
		 *            of the dialog or a "F1" button in a page.
		 */
		public void showHelp(boolean bDialog) {
			Support.showHelpIndex("HELP_SA_ARTICLE_PROP_GENERAL", _dialogSupport, bDialog);
		}

		/**
		 * Release any resources held by this page. This is called when the
		 * dialog is disposed.
		 */
		public void releaseResources() {
			_iconLabel = null;
			_nameLabel = null;
			_typeTextLabel = null;
			_typeLabel = null;
			_publicationTextLabel = null;
			_publicationLabel = null;
			super.releaseResources();
		}
	}

	/**
	 * Page controller for the columns page.
	 */
	protected class ColumnsPage extends SQLAnyBasePropertiesPageController
			implements ActionListener, ItemListener, SQLAnyTableCheckListener {

		/** All/selected columns text label. */
		protected SybLabel _columnsTextLabel;

		/** All columns radio button. */
		protected SybRadioButton _allColumnsRadioButton;

		/** Selected columns radio button. */
		protected SybRadioButton _selectedColumnsRadioButton;

		/** Column check table. */
		protected SQLAnyCheckTable _columnsCheckTable;

		/** Select all columns button. */
		protected SybButton _selectAllButton;

		/** Clear all columns button. */
		protected SybButton _clearAllButton;

		/**
		 * Constructs a new <code>ColumnsPage</code> object with the
		 * specified <code>SCDialogSupport</code>.
		 * 
		 * @param dlgSupport
		 *            The <code>SCDialogSupport</code> for this controller.
		 */
		protected ColumnsPage(SCDialogSupport dlgSupport) throws SAException {
			super(dlgSupport, Support.getString("TABP_COLUMNS"));
			SQLAnyTableColumnInfo[] columnInfos;

			// Initialize components.
			_columnsTextLabel = new SybLabel(Support
					.getString("ARTICLE_PROP_SENC_COLUMNS"));

			// Add all/selected columns text label.
			_panel.add(_columnsTextLabel, 0, 0, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);

			// Add all/selected columns radio buttons.
			_allColumnsRadioButton = new SybRadioButton(Support
					.getString("ARTICLE_PROP_RADB_ALL_COLUMNS"));
			_selectedColumnsRadioButton = new SybRadioButton(Support
					.getString("ARTICLE_PROP_RADC_SELECTED_COLUMNS"));
			SQLAnyButtonGroup
					.createButtonGroup(new SybRadioButton[] {
							_allColumnsRadioButton, _selectedColumnsRadioButton });
			_panel.add(_allColumnsRadioButton, 0, 1, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_selectedColumnsRadioButton, 0, 2, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_LAST);

			// Add columns check table.
			columnInfos = new SQLAnyTableColumnInfo[] {
					new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),
							Support.getString("TBLH_NAME_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_ID"),
							Support.getString("TBLH_ID_TTIP"), Long.class),
					new SQLAnyTableColumnInfo(Support
							.getString("TBLH_DATA_TYPE"), Support
							.getString("TBLH_DATA_TYPE_TTIP")),
					new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"),
							Support.getString("TBLH_COMMENT_TTIP")) };
			// Columns are name, id, data type and comment; column 0 holds the check box and is the
			// one searched and read by name.
			_columnsCheckTable = new SQLAnyCheckTable(columnInfos);
			_columnsCheckTable.getScrollPane().setPreferredSize(
					new Dimension(350, 230));
			_panel.add(_columnsCheckTable.getScrollPane(), 0, 3, 1, 0, 1.0,
					1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					SQLAnyPanelConstants.INSETS_INDENT);

			// Add select/clear all buttons.
			_selectAllButton = new SybButton(Support
					.getString("ARTICLE_PROP_BTTN_SELECT_ALL"));
			_clearAllButton = new SybButton(Support
					.getString("ARTICLE_PROP_BTTN_CLEAR_ALL"));
			_panel.add(_selectAllButton, 1, 3, 0, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_clearAllButton, 1, 4, 0, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);

			_init();
		}

		/**
		 * Initializes GUI components.
		 */
		protected void _init() throws SAException {
			List columnNames = _article.getColumnNames();

			// Create table rows with Column objects in first column.
			for (SAColumn column : _table.getColumns()) {
				_columnsCheckTable
						.addRow(new Object[] {
								new SQLAnyCheckIconTextUserData(false, true,
										column.getIcon(), column.getName(),
										column),
								column.getColumnId(),
								column.getDisplayDataType(),
								SQLAnyUtils.compressWhitespace(column
										.getComment()) });
			}

			// Column 1 is the id column, sized to fit its values.
			_columnsCheckTable.setColumnWidthToFit(1);

			// A null or empty column list means the article publishes every column, so the "all
			// columns" button is selected and no row is checked.
			if (columnNames == null || columnNames.size() == 0) {
				_allColumnsRadioButton.setSelected(true);
			} else {
				int i;

				_selectedColumnsRadioButton.setSelected(true);

				// Check all selected columns.
				for (Iterator iter = columnNames.iterator(); iter.hasNext();) {
					String columnName = (String) iter.next();

					// Stored column names that no longer match a table column are skipped, so
					// after deploy they drop out of the article.
					if ((i = _columnsCheckTable.findRow(columnName)) != -1) {
						_columnsCheckTable.setCheckedAt(true, i, 0);
					}
				}
			}

			// Add listeners.
			_allColumnsRadioButton.addItemListener(this);
			_selectedColumnsRadioButton.addItemListener(this);
			_columnsCheckTable.addTableCheckListener(this);
			_selectAllButton.addActionListener(this);
			_clearAllButton.addActionListener(this);
		}

		/**
		 * Enable or disable components based on any current settings.
		 */
		public void enableComponents() {
			boolean bTableEnabled = _selectedColumnsRadioButton.isSelected();

			_columnsCheckTable.setEnabled(bTableEnabled);
			_selectAllButton.setEnabled(bTableEnabled);
			_clearAllButton.setEnabled(bTableEnabled);
		}

		// -------------------------------------------------------------------
		// ColumnsPage implementation
		// -------------------------------------------------------------------

		/**
		 * Selects all columns in the check table.
		 */
		protected void _selectAllColumns() {
			_columnsCheckTable.checkAllRows();
		}

		/**
		 * Clears all selected columns in the check table.
		 */
		protected void _clearAllColumns() {
			_columnsCheckTable.uncheckAllRows();
		}

		/**
		 * Verify the page contents based on user-specified values. This is the
		 * final verification before deploying the page's UI changes to the data
		 * store.
		 * 
		 * @return <code>true</code> if correct, <code>false</code> if not.
		 */
		public boolean verify() {
			// Only the selected-columns mode needs a check; an empty list there would be saved the
			// same as "all columns", so at least one checked row is required.
			if (_selectedColumnsRadioButton.isSelected()
					&& _columnsCheckTable.getCheckedRowCount() == 0) {
				Support.showError(getJDialog(), Support
						.getString("ARTICLE_ERRM_NO_COLUMNS"));
				_columnsCheckTable.requestFocusInWindow();
				return false;
			}

			return true;
		}

		/**
		 * Deploys changes made to the UI to the data store.
		 * 
		 * @return <code>true</code> if changes were successfully deployed,
		 *         <code>false</code> if not.
		 */
		public boolean deploy() {
			// Deploy writes null rather than an empty list, keeping "no column list" as the one
			// way to say all columns.
			if (_allColumnsRadioButton.isSelected()) {
				// No column list means all columns.
				_article.setColumnNames(null);
			} else {
				List columnNames = new ArrayList();
				int[] rows = _columnsCheckTable.getCheckedRows();

				// Names come from the first table column, the one built from the SAColumn name in
				// _init, in checked-row order.
				for (int i = 0, l = rows.length; i < l; i++) {
					columnNames.add(_columnsCheckTable.getTextAt(rows[i], 0));
				}

				_article.setColumnNames(columnNames);
			}

			return true;
		}

		/**
		 * Invoke help by dialog.
		 * 
		 * @param bDialog
		 *            Whether the call was triggered by the button at the bottom
		 *            of the dialog or a "F1" button in a page.
		 */
		public void showHelp(boolean bDialog) {
			Support.showHelpIndex("HELP_SA_ARTICLE_PROP_COLUMNS", _dialogSupport, bDialog);
		}

		/**
		 * Release any resources held by this page. This is called when the
		 * dialog is disposed.
		 */
		public void releaseResources() {
			// Listeners are removed before the table is destroyed and the fields are set to null,
			// so no late event reaches a null field.
			_allColumnsRadioButton.removeItemListener(this);
			_selectedColumnsRadioButton.removeItemListener(this);
			_columnsCheckTable.removeTableCheckListener(this);
			_selectAllButton.removeActionListener(this);
			_clearAllButton.removeActionListener(this);
			_columnsCheckTable.destroy();

			_columnsTextLabel = null;
			_allColumnsRadioButton = null;
			_selectedColumnsRadioButton = null;
			_columnsCheckTable = null;
			_selectAllButton = null;
			_clearAllButton = null;

			super.releaseResources();
		}

		// -------------------------------------------------------------------
		// ActionListener interface
		// -------------------------------------------------------------------

		/**
		 * Receives notification of column action events.
		 * 
		 * @param ev
		 *            The <code>ActionEvent</code> that triggered the
		 *            notification.
		 */
		public void actionPerformed(ActionEvent ev) {
			Object component = ev.getSource();

			if (component == _selectAllButton) {
				_selectAllColumns();
			} else if (component == _clearAllButton) {
				_clearAllColumns();
			}

			// Any button press marks the page as modified, even when it leaves the checks as they
			// were.
			setModified(true);
		}

		// -------------------------------------------------------------------
		// ItemListener interface
		// -------------------------------------------------------------------

		/**
		 * Receives notification of radio button item events.
		 * 
		 * @param ev
		 *            The <code>ItemEvent</code> that triggered the
		 *            notification.
		 */
		public void itemStateChanged(ItemEvent ev) {
			enableComponents();
			setModified(true);
		}

		// -------------------------------------------------------------------
		// SQLAnyTableCheckListener interface
		// -------------------------------------------------------------------

		/**
		 * Receives notification when the column selection changes.
		 * 
		 * @param ev
		 *            The <code>SQLAnyTableCheckEvent</code> that triggered
		 *            the notification.
		 */
		public void valueChanged(SQLAnyTableCheckEvent ev) {
			setModified(true);
		}
	}

	/**
	 * Page controller for the where clause page.
	 */
	protected class WhereClausePage extends
			SQLAnyBasePropertiesPageController implements DocumentListener {

		/** Where Clause label. */
		protected SybLabel _whereClauseTextLabel;

		/** Where Clause editor. */
		protected SQLAnyEditor _whereClauseEditor;

		/**
		 * Constructs a new <code>WhereClausePage</code> object with the
		 * specified <code>SCDialogSupport</code>.
		 * 
		 * @param dlgSupport
		 *            The <code>SCDialogSupport</code> for this controller.
		 */
		protected WhereClausePage(SCDialogSupport dlgSupport) {
			super(dlgSupport, Support.getString("TABP_WHERE_CLAUSE"));

			// Initialize components.
			_whereClauseEditor = new SQLAnyEditor();
			// The completer uses the article's live database connection to suggest names while
			// typing.
			_whereClauseEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(
					_article.getDatabase().getSAConnection().getConnection()));
			_whereClauseEditor.getScrollPane().setPreferredSize(
					new Dimension(350, 200));
			_whereClauseTextLabel = new SybLabel(Support
					.getString("ARTICLE_PROP_SNCM_WHERE_CLAUSE"));
			_whereClauseTextLabel.setLabelFor(_whereClauseEditor);

			// Add where clause syntax editor.
			_panel.add(_whereClauseTextLabel, 0, 0, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_whereClauseEditor.getScrollPane(), 0, 1, 0, 1, 1.0,
					1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					SQLAnyPanelConstants.INSETS);

			_init();
		}

		/**
		 * Initializes GUI components.
		 */
		protected void _init() {
			_whereClauseEditor.setText(_article.getWhereClause());
			_whereClauseEditor.getDocument().addDocumentListener(this);
		}

		/**
		 * Deploys changes made to the UI to the data store.
		 * 
		 * @return <code>true</code> if changes were successfully deployed,
		 *         <code>false</code> if not.
		 */
		public boolean deploy() {
			// The text is trimmed before matching so that leading blanks before a typed WHERE
			// keyword do not stop the prefix from being stripped.
			String query = _whereClauseEditor.getText().trim();
			Matcher matcher = PublicationEditor.REGEX_WHERE.matcher(query);

			// Only the first match is used and everything before its end is dropped; text without
			// a match is stored as typed.
			if (matcher.find()) {
				// Strip everything up to the end of the WHERE match.
				query = query.substring(matcher.end());
			}

			// Set new where clause.
			_article.setWhereClause(query);
			return true;
		}

		/**
		 * Invoke help by <code>Dialog</code>.
		 * 
		 * @param bDialog
		 *            Whether the call was triggered by the button at the bottom
		 *            of the dialog or a "F1" button in a page.
		 */
		public void showHelp(boolean bDialog) {
			Support.showHelpIndex("HELP_SA_ARTICLE_PROP_WHERE", _dialogSupport, bDialog);
		}

		/**
		 * Release any resources held by this page. This is called when the
		 * dialog is disposed.
		 */
		public void releaseResources() {
			// The listener is removed before destroy so disposing the editor does not call
			// setModified.
			_whereClauseEditor.getDocument().removeDocumentListener(this);
			_whereClauseEditor.destroy();

			_whereClauseTextLabel = null;
			_whereClauseEditor = null;

			super.releaseResources();
		}

		// -------------------------------------------------------------------
		// DocumentListener interface
		// -------------------------------------------------------------------

		/**
		 * Receives notification when an attribute of the edit control
		 * document changed.
		 * 
		 * @param ev
		 *            The <code>DocumentEvent</code> that triggered the
		 *            notification.
		 */
		public void changedUpdate(DocumentEvent ev) {
			setModified(true);
		}

		/**
		 * Receives notification when some object was inserted into the edit
		 * control document.
		 * 
		 * @param ev
		 *            The <code>DocumentEvent</code> that triggered the
		 *            notification.
		 */
		public void insertUpdate(DocumentEvent ev) {
			setModified(true);
		}

		/**
		 * Receives notification when some object was removed from the edit
		 * control document.
		 * 
		 * @param ev
		 *            The <code>DocumentEvent</code> that triggered the
		 *            notification.
		 */
		public void removeUpdate(DocumentEvent ev) {
			setModified(true);
		}
	}

	/**
	 * Page controller for the subscribe by restriction page.
	 */
	protected class SubscribeByRestrictionPage extends
			SQLAnyBasePropertiesPageController implements ItemListener,
			DocumentListener {

		/** Subscribe by restriction label. */
		protected SybLabel _subscribeByRestrictionTextLabel;
		
		/** Subscribe by none radio button. */
		protected SybRadioButton _subscribeByNoneRadioButton;

		/** Subscribe by column radio button. */
		protected SybRadioButton _subscribeByColumnRadioButton;

		/** Subscribe by column combo box. */
		protected SQLAnyComboBox _subscribeByColumnComboBox;

		/** Subscribe by expression radio button. */
		protected SybRadioButton _subscribeByExpressionRadioButton;

		/** Subscribe by expression editor. */
		protected SQLAnyEditor _subscribeByExpressionEditor;

		/**
		 * Constructs a new <code>SubscribeByRestrictionPage</code> object
		 * with the specified <code>SCDialogSupport</code>.
		 * 
		 * @param dlgSupport
		 *            The <code>SCDialogSupport</code> for this controller.
		 */
		protected SubscribeByRestrictionPage(SCDialogSupport dlgSupport) throws SAException {
			super(dlgSupport, Support.getString("TABP_SUBSCRIBE_BY_RESTRICTION"));

			// Initialize components.
			_subscribeByRestrictionTextLabel = new SybLabel(Support
					.getString("ARTICLE_PROP_SENC_SUBSCRIBE_BY_RESTRICTION"));

			// Add none radio button.
			_subscribeByNoneRadioButton = new SybRadioButton(Support
					.getString("ARTICLE_PROP_RADB_SUBSCRIBE_BY_NONE"));
			_panel.add(_subscribeByRestrictionTextLabel, 0, 0, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);			
			_panel.add(_subscribeByNoneRadioButton, 0, 1, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);

			// Add column radio button and combo box.
			_subscribeByColumnRadioButton = new SybRadioButton(Support
					.getString("ARTICLE_PROP_RADC_SUBSCRIBE_BY_COLUMN"));
			_subscribeByColumnComboBox = new SQLAnyComboBox();
			_panel.add(_subscribeByColumnRadioButton, 0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_MIDDLE);
			_panel.add(_subscribeByColumnComboBox, 1, 2, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);

			// Add expression radio button and editor.
			_subscribeByExpressionRadioButton = new SybRadioButton(Support
					.getString("ARTICLE_PROP_RADC_SUBSCRIBE_BY_EXPRESSION"));
			_subscribeByExpressionEditor = new SQLAnyEditor();
			_subscribeByExpressionEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(
					_article.getDatabase().getSAConnection().getConnection()));
			_subscribeByExpressionEditor.getScrollPane().setPreferredSize(
					new Dimension(300, 150));
			_panel.add(_subscribeByExpressionRadioButton, 0, 3, 0, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_LAST);
			_panel.add(_subscribeByExpressionEditor.getScrollPane(), 0, 4, 0,
					1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH,
					SQLAnyPanelConstants.INSETS_INDENT);

			// Add button group.
			SQLAnyButtonGroup
					.createButtonGroup(new SybRadioButton[] {
							_subscribeByNoneRadioButton,
							_subscribeByColumnRadioButton,
							_subscribeByExpressionRadioButton });

			_init();
		}

		/**
		 * Initializes GUI components.
		 */
		protected void _init() throws SAException {
			String restriction;
			int i;

			for (SAColumn column : _table.getColumns()) {
				_subscribeByColumnComboBox.addItem(Support.createITU(column));
			}

			restriction = _article.getSubscribeByRestriction();

			// Null and empty restrictions both mean "none", and deploy writes null for "none", so
			// they round-trip the same way.
			if (restriction == null || restriction.length() == 0) {
				_subscribeByNoneRadioButton.setSelected(true);
			} else if ((i = _subscribeByColumnComboBox
					.findItem(restriction)) != -1) {
				_subscribeByColumnRadioButton.setSelected(true);
				_subscribeByColumnComboBox.setSelectedIndex(i);
			} else {
				_subscribeByExpressionRadioButton.setSelected(true);
				_subscribeByExpressionEditor.setText(restriction);
			}

			// Add listeners.
			_subscribeByNoneRadioButton.addItemListener(this);
			_subscribeByColumnRadioButton.addItemListener(this);
			_subscribeByColumnComboBox.addItemListener(this);
			_subscribeByExpressionRadioButton.addItemListener(this);
			_subscribeByExpressionEditor.getDocument().addDocumentListener(
					this);
		}

		/**
		 * Enable or disable components based on any current settings.
		 */
		public void enableComponents() {
			// The combo box and editor are enabled only for their own radio button, so hidden
			// values are neither edited nor saved.
			_subscribeByColumnComboBox
					.setEnabled(_subscribeByColumnRadioButton.isSelected());
			_subscribeByExpressionEditor
					.setEnabled(_subscribeByExpressionRadioButton.isSelected());
		}

		/**
		 * Deploys changes made to the UI to the data store.
		 * 
		 * @return <code>true</code> if changes were successfully deployed,
		 *         <code>false</code> if not.
		 */
		public boolean deploy() {
			// Exactly one of the three buttons in the group is selected, so the final else branch
			// handles the expression button.
			if (_subscribeByNoneRadioButton.isSelected()) {
				_article.setSubscribeByRestriction(null);
			} else if (_subscribeByColumnRadioButton.isSelected()) {
				_article.setSubscribeByRestriction(_subscribeByColumnComboBox
						.getSelectedString());
			} else {
				// The same trimmed text is matched and then cut at match.end(); both must use
				// trim() or the offset would point into different text.
				Matcher match = PublicationEditor.REGEX_SUBSCRIBE_BY.matcher(_subscribeByExpressionEditor
						.getText().trim());

				// If the editor is empty, a blank restriction is stored rather than null.
				if (match.find()) {
					// Strip everything up to the end of the SUBSCRIBE BY
					// match.
					_article.setSubscribeByRestriction(_subscribeByExpressionEditor
							.getText().trim().substring(match.end()));
				} else {
					_article.setSubscribeByRestriction(_subscribeByExpressionEditor
							.getText().trim());
				}
			}

			return true;
		}

		/**
		 * Invoke help.
		 * 
		 * @param bDialog
		 *            Whether the call was triggered by the button at the bottom
		 *            of the dialog or a "F1" button in a page.
		 */
		public void showHelp(boolean bDialog) {
			Support.showHelpIndex("HELP_SA_ARTICLE_PROP_SUBSCRIBE", _dialogSupport, bDialog);
		}

		/**
		 * Release any resources held by this page. This is called when the
		 * dialog is disposed.
		 */
		public void releaseResources() {
			// Every listener added in _init is removed here before the editor is destroyed.
			_subscribeByNoneRadioButton.removeItemListener(this);
			_subscribeByColumnRadioButton.removeItemListener(this);
			_subscribeByColumnComboBox.removeItemListener(this);
			_subscribeByExpressionRadioButton.removeItemListener(this);
			_subscribeByExpressionEditor.getDocument().removeDocumentListener(
					this);
			_subscribeByExpressionEditor.destroy();

			_subscribeByRestrictionTextLabel = null;
			_subscribeByNoneRadioButton = null;
			_subscribeByColumnRadioButton = null;
			_subscribeByColumnComboBox = null;
			_subscribeByExpressionRadioButton = null;
			_subscribeByExpressionEditor = null;

			super.releaseResources();
		}

		// -------------------------------------------------------------------
		// ItemListener interface
		// -------------------------------------------------------------------

		/**
		 * Receives notification of radio button item events.
		 * 
		 * @param ev
		 *            The <code>ItemEvent</code> that triggered the
		 *            notification.
		 */
		public void itemStateChanged(ItemEvent ev) {
			// Combo box selection changes also arrive here, so they both mark the page as modified
			// and refresh the enabled states.
			enableComponents();
			setModified(true);
		}

		// -------------------------------------------------------------------
		// DocumentListener interface
		// -------------------------------------------------------------------

		/**
		 * Receives notification when an attribute of the edit control
		 * document changed.
		 * 
		 * @param ev
		 *            The <code>DocumentEvent</code> that triggered the
		 *            notification.
		 */
		public void changedUpdate(DocumentEvent ev) {
			setModified(true);
		}

		/**
		 * Receives notification when some object was inserted into the edit
		 * control document.
		 * 
		 * @param ev
		 *            The <code>DocumentEvent</code> that triggered the
		 *            notification.
		 */
		public void insertUpdate(DocumentEvent ev) {
			setModified(true);
		}

		/**
		 * Receives notification when some object was removed from the edit
		 * control document.
		 * 
		 * @param ev
		 *            The <code>DocumentEvent</code> that triggered the
		 *            notification.
		 */
		public void removeUpdate(DocumentEvent ev) {
			setModified(true);
		}
	}
}
