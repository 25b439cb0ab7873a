package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Connections;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TableI;
import welredex.sa.plugin.TableTC;
import welredex.sa.plugin.ViewI;
import welredex.sa.plugin.ViewTC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  <code>TableUnloadDataDialog</code> is a dialog that asks users for parameters to unload data from tables or views, and for tables the reload file to generate.
 *
 */

public class TableUnloadDataDialog
extends SQLAnyBaseDialogController
{

	/**
	 *  Displays the table unload detail dialog for the given tables and/or views.
	 *
	 * @param   parent  The parent window.
	 * @param   items  The list of tables and views.
	 *
	 * @return  The result of rendering the dialog.
	 */
	public static boolean showDialog( Window parent, List items )
	{
		SCDialogSupport dialogSupport;
		SADatabase database;
		boolean isUnloadingTables;
		SAServerUtils.UnloadParms parms;
		TableUnloadDataDialog dialog;
		boolean result;

		dialogSupport = Support.createDialogSupport( parent );

		// If the result set panel queries cannot be closed, the dialog is never shown and false is
		// returned; the queries are reopened only after a dialog has actually been rendered.
		if( Support.closeResultSetPanelQueries() == false ) {
			return false;
		}

		database = null;
		isUnloadingTables = true;

		{
			// The first item alone decides the database and whether tables or views are unloaded.
			// An empty list fails here with an IndexOutOfBoundsException, and an item of any other
			// type raises an AssertionError.
			Object item = items.get( 0 );

			if( item instanceof TableTC ) {
				database = ( (TableTC)item ).getTable().getDatabase();
			} else if( item instanceof TableI ) {
				database = ( (TableI)item ).getTable().getDatabase();
			} else if( item instanceof ViewTC ) {
				database = ( (ViewTC)item ).getView().getDatabase();

				isUnloadingTables = false;
			} else if( item instanceof ViewI ) {
				database = ( (ViewI)item ).getView().getDatabase();

				isUnloadingTables = false;
			} else {
				throw new AssertionError( "Unexpected item type: " + item.getClass().getName() );
			}
		}

		// These values stay fixed for this dialog: IDs are preserved, no auxiliary output is made,
		// no reload is run and data is always unloaded. The page fills in the remaining fields in
		// deploy().
		parms = new SAServerUtils.UnloadParms();
		parms.preserveIds = true;
		parms.makeAuxiliary = false;
		parms.database = database;
		parms.reloadType = SAServerUtils.ReloadType.NO_RELOAD;
		parms.unloadData = true;

		// Every item must match the kind chosen from the first item. A selection mixing tables and
		// views reaches the AssertionError in the loop below, so callers must pass only tables or
		// only views.
		if( isUnloadingTables == true ) {
			parms.tables = new ArrayList<>();

			for( Object item : items ) {
				if( item instanceof TableTC ) {
					parms.tables.add( ( (TableTC)item ).getTable() );
				} else if( item instanceof TableI ) {
					parms.tables.add( ( (TableI)item ).getTable() );
				} else {
					throw new AssertionError( "Unexpected item type: " + item.getClass().getName() );
				}
			}
		} else {
			parms.views = new ArrayList<>();

			for( Object item : items ) {
				if( item instanceof ViewTC ) {
					parms.views.add( ( (ViewTC)item ).getView() );
				} else if( item instanceof ViewI ) {
					parms.views.add( ( (ViewI)item ).getView() );
				} else {
					throw new AssertionError( "Unexpected item type: " + item.getClass().getName() );
				}
			}
		}

		dialog = new TableUnloadDataDialog( dialogSupport, database, isUnloadingTables, parms );
		dialogSupport.setDialogController( dialog );

		dialogSupport.setTitle( Support.getString( "TABLE_UNLOAD_DLG_WINT" ) );

		dialogSupport.setResizable( true );
		dialogSupport.setStandardButtons( true );
		dialogSupport.setModal( true );

		result = dialogSupport.render();

		Support.openResultSetPanelQueries();

		return result;
	}

	/**
	 *  Constructor.
	 *
	 * @param  support         Dialog support to use.
	 * @param  database        The database object.
	 * @param  isUnloadingTables      True if tables are being unloaded.
	 * @param  parms  Parameters to use.
	 */
	protected TableUnloadDataDialog( SCDialogSupport support, SADatabase database, boolean isUnloadingTables, SAServerUtils.UnloadParms parms )
	{
		// The page array is created empty and filled only after the fields below are set.
		// DialogPage is an inner class whose constructor reads _isUnloadingTables and
		// _isConnectionLocal, so building it earlier would see default values.
		super( support, new SCPageController[1] );

		_database = database;
		_isUnloadingTables = isUnloadingTables;
		_parms = parms;

		_isConnectionLocal = _database.getServer().isLocal();

		_pageControllers[0] = new DialogPage( support );
	}

	/**
	 *  Cleans up resources after the dialog is no longer visible.
	 */
	@Override
	public void releaseResources()
	{
		// References are cleared so the database and parameters are not held after the dialog is
		// hidden, and the base class then releases its own resources.
		_items = null;
		_database = null;
		_parms = null;

		super.releaseResources();
	}

	/**
	 * The table or view items to use.
	 */
	protected List _items;

	/**
	 * The database the tables or views belong to.
	 */
	protected SADatabase _database;

	/**
	 * True if a selection contains only tables.
	 */
	protected boolean _isUnloadingTables;

	/**
	 * The parameters to use.
	 */
	protected SAServerUtils.UnloadParms _parms;

	/**
	 * True if the connection is local.
	 */
	protected boolean _isConnectionLocal;

	/**
	 *  <code>DialogPage</code> is a page in the dialog.
	 *
	 */
	protected class DialogPage
	extends SQLAnyBasePageController
	implements ItemListener,
		DocumentListener
	{

		/**
		 *  Constructor.
		 *
		 * @param   support  Dialog support to use.
		 */
		protected DialogPage( SCDialogSupport support )
		{
			super( support );

			// Grouping makes the internal and external unload choices mutually exclusive.
			SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]{ _internalUnloadRadioButton, _externalUnloadRadioButton } );

			_dataFilesPanel.add( _internalUnloadRadioButton,
				0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
			_dataFilesPanel.add( _externalUnloadRadioButton,
				0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );

			_unloadDirectoryNameEditor = new SQLAnyFileNameEditor( (byte)2,
				Support.getString( "TABLE_UNLOAD_DLG_BTTE_BROWSE_UNLOAD_DIRECTORY" ), 3 );

			_unloadDirectoryNameEditor.setDialogSupport( _dialogSupport );
			_unloadDirectoryNameEditor.getTextField().setPreferredWidth( 450 );

			_unloadDirectoryNameTextLabel = new SybLabel( Support.getString( "TABLE_UNLOAD_DLG_SNCM_UNLOAD_DIRECTORY" ) );
			_unloadDirectoryNameTextLabel.setLabelFor( _unloadDirectoryNameEditor.getTextField() );
			_dataFilesPanel.add( _unloadDirectoryNameTextLabel,
				0, 2, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
			_dataFilesPanel.add( _unloadDirectoryNameEditor,
				0, 3, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE );

			// The order data checkbox exists only when tables are unloaded. For views it stays
			// null, so every use of it is guarded by _isUnloadingTables.
			if( _isUnloadingTables == true ) {
				_orderDataCheckBox = new SybCheckBox( Support.getString( "TABLE_UNLOAD_DLG_CHKB_ORDER_DATA" ) );
				_dataFilesPanel.add( _orderDataCheckBox,
					0, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
			}

			_panel.add( _dataFilesPanel, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );

			// The reload file group, its editor and its radio buttons are built only for tables.
			// For views these fields stay null.
			if( _isUnloadingTables == true ) {
				_reloadFilePanel = new SQLAnyGroupBoxGridBagPanel( Support.getString( "TABLE_UNLOAD_DLG_TPNL_RELOAD_FILE" ) );

				_reloadFileNameEditor = new SQLAnyFileNameEditor( Support.getString( "TABLE_UNLOAD_DLG_BTTE_BROWSE_RELOAD_FILE_NAME" ),
					3, 64L, "sql" );

				_reloadFileNameEditor.setDialogSupport( _dialogSupport );
				_reloadFileNameEditor.getTextField().setPreferredWidth( 450 );

				_reloadFileNameTextLabel = new SybLabel( Support.getString( "TABLE_UNLOAD_DLG_SNCM_RELOAD_FILE_NAME" ) );
				_reloadFileNameTextLabel.setLabelFor( _reloadFileNameEditor.getTextField() );
				_reloadFilePanel.add( _reloadFileNameTextLabel,
					0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
				_reloadFilePanel.add( _reloadFileNameEditor,
					0, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE );

				_internalReloadRadioButton = new SybRadioButton( Support.getString( "TABLE_UNLOAD_DLG_RADB_INTERNAL_RELOAD" ) );
				_externalReloadRadioButton = new SybRadioButton( Support.getString( "TABLE_UNLOAD_DLG_RADB_EXTERNAL_RELOAD" ) );

				SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[]{ _internalReloadRadioButton, _externalReloadRadioButton } );

				_reloadFilePanel.add( _internalReloadRadioButton,
					0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
				_reloadFilePanel.add( _externalReloadRadioButton,
					0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );

				_panel.add( _reloadFilePanel, 0, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS );
			}

			// The glue in row 2 has vertical weight 1, so it takes up extra height when the dialog
			// is resized and keeps the group boxes at the top.
			_panel.add( Box.createGlue(), 0, 2, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE );

			_init();
		}

		/**
		 * Initialize the dialog fields.
		 */
		protected void _init()
		{
			// Default names are set before the listeners are added below, so filling them in does
			// not trigger the change handlers.
			_unloadDirectoryNameEditor.setFileName( SQLAnyUtils.buildFullPathName( Support.getTempDirectory(), "unload" ) );

			if( _isUnloadingTables == true ) {
				_orderDataCheckBox.setSelected( true );

				_reloadFileNameEditor.setFileName( SQLAnyUtils.buildFullPathName( Support.getTempDirectory(), "reload.sql" ) );
			}

			// This runs once at startup so the editor's local or remote mode matches the initial
			// radio selection before any item event arrives.
			_updateFileNameEditor();

			_internalUnloadRadioButton.addItemListener( this );
			_externalUnloadRadioButton.addItemListener( this );

			_unloadDirectoryNameEditor.addDocumentListener( this );

			if( _isUnloadingTables == true ) {
				_reloadFileNameEditor.addDocumentListener( this );
			}
		}

		/**
		 *  Treats the unload directory as local when the connection is local or an external unload is selected.
		 */
		protected void _updateFileNameEditor()
		{
			// The unload directory is on the client machine whenever the server is local or the
			// unload is external. Otherwise it is a path on the server's machine.
			_unloadDirectoryNameEditor.setConnectionLocal( _isConnectionLocal == true || _externalUnloadRadioButton.isSelected() == true );
		}

		/**
		 *  Enables the OK button only when the required file names have been entered.
		 */
		@Override
		public void enableComponents()
		{
			if( _isUnloadingTables == true ) {
				// Text made only of whitespace counts as empty, matching the trimming done in
				// deploy(). Tables need both an unload directory and a reload file name. Views
				// need only the directory.
				setOkButtonEnabled( _unloadDirectoryNameEditor.getFileName().trim().length() > 0 && _reloadFileNameEditor.getFileName().trim().length() > 0 );
			} else {
				setOkButtonEnabled( _unloadDirectoryNameEditor.getFileName().trim().length() > 0 );
			}
		}

		/**
		 * Closes the dialog when the OK button is pressed.
		 *
		 * @return  True if the dialog can be closed.
		 */
		public boolean deploy()
		{
			boolean internalUnload;
			String unloadDirectoryName;

			internalUnload = _internalUnloadRadioButton.isSelected();
			unloadDirectoryName = _unloadDirectoryNameEditor.getFileName().trim();

			// The unload directory is checked and created only when it is on the client machine.
			// For an internal unload on a remote server the path belongs to the server and is
			// passed on unchecked.
			if( _isConnectionLocal == true || internalUnload == false ) {
				if( SQLAnyUtils.isExistingDirectory( unloadDirectoryName ) == false ) {
					String confirmMessage = MessageText.format( Support.getString( "QUES_CONFIRM_CREATE_DIRECTORY" ), new Object[]{ unloadDirectoryName } );

					// Any answer other than yes (0) keeps the dialog open without changing _parms.
					if( Support.showQuestionYesNo( getJDialog(), confirmMessage ) != 0 ) {
						return false;
					}

					if( SQLAnyUtils.createDirectory( unloadDirectoryName ) == false ) {
						Support.showError( getJDialog(), MessageText.format( Support.getString( "ERRM_CREATE_DIRECTORY_FAILED" ), new Object[]{ unloadDirectoryName } ) );

						_unloadDirectoryNameEditor.getTextField().requestFocusInWindow();

						return false;
					}
				}
			}

			_parms.internalUnload = internalUnload;
			_parms.unloadDirectoryName = unloadDirectoryName;

			if( _isUnloadingTables == true ) {
				String reloadFileName;
				String reloadDirectoryName;
				boolean internalReload;

				reloadFileName = _reloadFileNameEditor.getFileName().trim();
				reloadDirectoryName = SQLAnyUtils.getDirectoryFromPath( reloadFileName );

				internalReload = _internalReloadRadioButton.isSelected();

				// The reload file's directory is always checked on the client machine, whatever
				// the connection or the internal or external choice.
				if( SQLAnyUtils.isExistingDirectory( reloadDirectoryName ) == false ) {
					String confirmMessage = MessageText.format( Support.getString( "QUES_CONFIRM_CREATE_DIRECTORY" ), new Object[]{ reloadDirectoryName } );

					if( Support.showQuestionYesNo( getJDialog(), confirmMessage ) != 0 ) {
						return false;
					}

					if( SQLAnyUtils.createDirectory( reloadDirectoryName ) == false ) {
						Support.showError( getJDialog(), MessageText.format( Support.getString( "ERRM_CREATE_DIRECTORY_FAILED" ), new Object[]{ reloadDirectoryName } ) );

						_reloadFileNameEditor.getTextField().requestFocusInWindow();

						return false;
					}
				}

				// An existing reload file is refused rather than overwritten, and focus goes back
				// to its editor.
				if( SQLAnyUtils.isExistingFile( reloadFileName ) == true ) {
					Support.showError( getJDialog(), MessageText.format( Support.getString( "ERRM_FILE_EXISTS" ), new Object[]{ reloadFileName } ) );

					_reloadFileNameEditor.getTextField().requestFocusInWindow();

					return false;
				}

				// Table-only settings are copied into _parms only after every check has passed, so
				// a refused attempt leaves them unchanged.
				_parms.orderData = _orderDataCheckBox.isSelected();
				_parms.reloadFileName = reloadFileName;
				_parms.internalReload = internalReload;
			} else {
				// Views produce no reload script, so the reload output goes to the null device
				// file name.
				_parms.reloadFileName = SQLAnyUtils.getNullDeviceFileName();
			}

			// generate connection name
			_parms.connectionName = Connections.createUniqueConnectionName( _database );

			// The dialog closes only when the unload messages dialog reports success. Otherwise it
			// stays open with the entered values.
			return Support.closeOnSuccess( _dialogSupport, UnloadDatabaseMessagesDialog.showDialog( getJDialog(), _parms, true, null ) );
		}

		/**
		 * Displays the help for the dialog.
		 *
		 * @param  isModal  True if shown from a modal context.
		 */
		public void showHelp( boolean isModal )
		{
			Support.showHelpIndex( "HELP_SA_TABLE_UNLOAD_DLG", _dialogSupport, isModal );
		}

		/**
		 * Cleans up resources after the page is no longer visible.
		 */
		@Override
		public void releaseResources()
		{
			// This removes exactly the listeners added in _init(), with the same guard for the
			// table-only reload editor.
			_internalUnloadRadioButton.removeItemListener( this );
			_externalUnloadRadioButton.removeItemListener( this );

			_unloadDirectoryNameEditor.removeDocumentListener( this );

			if( _isUnloadingTables == true ) {
				_reloadFileNameEditor.removeDocumentListener( this );
			}

			super.releaseResources();
		}

		/**
		 *  Invoked when an item has been selected or deselected by the user. The code written for this method performs the operations that need to occur when an item is selected (or deselected).
		 *
		 * @param  event  The event object.
		 */
		public void itemStateChanged( ItemEvent event )
		{
			// Switching between internal and external unload changes whether the unload directory
			// is treated as local.
			_updateFileNameEditor();
		}

		/**
		 *  Enables or disables components based on user input.
		 *
		 * @param  event  Change event details.
		 */
		public void changedUpdate( DocumentEvent event )
		{
			enableComponents();
		}

		/**
		 *  Enables or disables components based on user input.
		 *
		 * @param  event  Change event details.
		 */
		public void insertUpdate( DocumentEvent event )
		{
			enableComponents();
		}

		/**
		 *  Enables or disables components based on user input.
		 *
		 * @param  event  Change event details.
		 */
		public void removeUpdate( DocumentEvent event )
		{
			enableComponents();
		}

		/**
		 * Groupbox panel for the data files settings.
		 */
		protected SQLAnyGroupBoxGridBagPanel _dataFilesPanel = new SQLAnyGroupBoxGridBagPanel( Support.getString( "TABLE_UNLOAD_DLG_TPNL_DATA_FILES" ) );

		/**
		 * Internal unload radio button.
		 */
		protected SybRadioButton _internalUnloadRadioButton = new SybRadioButton( Support.getString( "TABLE_UNLOAD_DLG_RADB_INTERNAL_UNLOAD" ) );

		/**
		 * External unload radio button.
		 */
		protected SybRadioButton _externalUnloadRadioButton = new SybRadioButton( Support.getString( "TABLE_UNLOAD_DLG_RADB_EXTERNAL_UNLOAD" ) );

		/**
		 * Edit field label.
		 */
		protected SybLabel _unloadDirectoryNameTextLabel;

		/**
		 * Edit field and file chooser button for unload directory name.
		 */
		protected SQLAnyFileNameEditor _unloadDirectoryNameEditor;

		/**
		 * Order the data when selected.
		 */
		protected SybCheckBox _orderDataCheckBox;

		/**
		 * Groupbox panel for the reload file settings.
		 */
		protected SQLAnyGroupBoxGridBagPanel _reloadFilePanel;

		/**
		 * Edit field label.
		 */
		protected SybLabel _reloadFileNameTextLabel;

		/**
		 * Edit field and file chooser button for the reload file name.
		 */
		protected SQLAnyFileNameEditor _reloadFileNameEditor;

		/**
		 * Internal reload radio button.
		 */
		protected SybRadioButton _internalReloadRadioButton;

		/**
		 * External reload radio button.
		 */
		protected SybRadioButton _externalReloadRadioButton;
	}
}
