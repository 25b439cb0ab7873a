/*
 * Shows a modal, read-only properties dialog for one connected user of a database server, with a
 * General tab and an Extended Information tab. showDialog builds the outer controller, which first
 * records the user and whether the server connection is a utility connection, then creates both
 * page controllers. Each page fills its widgets from that shared user object as it is built. The
 * General page reads its values once and never updates them. The extended page lists
 * connection-level properties in a table whose values the Refresh button or F5 reloads, and it
 * shows the selected property's description below the table.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAConnectedUser;
import welredex.sa.SAException;
import welredex.sa.SAProperty;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConnectedUserProperties extends SQLAnyBasePropertiesDialogController
{
	/**
	 * Returns false without showing anything when building the controller throws SAException,
	 * after reporting the error against the parent window. Otherwise it returns whatever render()
	 * yields once the modal dialog closes; the title embeds the connection id as a string.
	 */
	public static boolean showDialog( final Window dialogParent, final SAConnectedUser user )
	{
		final SCDialogSupport ds = Support.createDialogSupport( dialogParent );
		try
		{
			ds.setDialogController( new ConnectedUserProperties( ds, user ) );
		}
		catch( SAException ex )
		{
			Support.handleSAException( dialogParent, ex );
			return false;
		}
		ds.setTitle( MessageText.format( Support.getString( "CONNUSER_PROP_WINT" ), new Object[]{ String.valueOf( user.getConnectionId() ) } ) );
		ds.setResizable( true );
		ds.setStandardButtons( true );
		ds.setModal( true );
		return ds.render();
	}
	
	/**
	 * Shared icon drawn beside every property name in the extended table.
	 */
	protected static final ImageIcon ICON_PROPERTIES = SAUtils.getIcon( "properties" );
	
	/**
	 * Read by both inner pages while they are built and, for the extended page, again on each
	 * refresh; nulled in releaseResources.
	 */
	protected SAConnectedUser _connectedUser;
	/**
	 * Decided once at construction; the extended page uses it to choose between a note and the
	 * property table and to guard every later use of the table.
	 */
	protected boolean _isUtilityConnection;
	
	/**
	 * The page controllers are inner classes whose constructors call _init, which reads
	 * _connectedUser and _isUtilityConnection. Both fields must be assigned before the pages are
	 * created, or _init would dereference null. An SAException from the extended page's property
	 * load aborts construction and reaches showDialog.
	 */
	protected ConnectedUserProperties( final SCDialogSupport ds, final SAConnectedUser user ) throws SAException
	{
		super( ds, new SCPageController[2] );
		_connectedUser = user;
		_isUtilityConnection = _connectedUser.getServer().getSAConnection().isUtility();
		_pageControllers[0] = new GeneralPage( ds );
		_pageControllers[1] = new ExtendedInfoPage( ds );
	}

	@Override
	public void releaseResources()
	{
		_connectedUser = null;
		super.releaseResources();
	}
	
	/**
	 * Fixed grid of caption/value label pairs: captions in column 0 and values in column 1, where
	 * a width argument of 0 (the value of GridBagConstraints.REMAINDER) lets the value fill the
	 * rest of its row. Separators split the pairs into groups.
	 */
	protected class GeneralPage extends SQLAnyBasePropertiesPageController
	{
		protected SybLabel _iconLabel;
		protected SybLabel _connectionIdLabel;
		
		protected SybLabel _typeTextLabel;
		protected SybLabel _typeLabel;
		protected SybLabel _userNameTextLabel;
		protected SybLabel _userNameLabel;
		protected SybLabel _connectionNameTextLabel;
		protected SybLabel _connectionNameLabel;
		protected SybLabel _communicationLinkTextLabel;
		protected SybLabel _communicationLinkLabel;
		protected SybLabel _nodeAddressTextLabel;
		protected SybLabel _nodeAddressLabel;
		protected SybLabel _lastRequestTypeTextLabel;
		protected SybLabel _lastRequestTypeLabel;
		protected SybLabel _lastRequestTimeTextLabel;
		protected SybLabel _lastRequestTimeLabel;
		protected SybLabel _blockedOnConnectionTextLabel;
		protected SybLabel _blockedOnConnectionLabel;
		
		protected GeneralPage( final SCDialogSupport ds )
		{
			super( ds, Support.getString( "TABP_GENERAL" ) );
			_iconLabel = new SybLabel();
			_connectionIdLabel = new SybLabel();
			_panel.add( _iconLabel, 0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( _connectionIdLabel, 1, 0, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( new JSeparator(), 0, 1, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS); 
			
			_typeTextLabel = new SybLabel( Support.getString( "LABC_TYPE" ) );
			_typeLabel = new SybLabel();
			_panel.add( _typeTextLabel, 0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( _typeLabel, 1, 2, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_userNameTextLabel = new SybLabel( Support.getString( "LABC_USER" ) );
			_userNameLabel = new SybLabel();
			_panel.add( _userNameTextLabel, 0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( _userNameLabel, 1, 3, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( new JSeparator(), 0, 4, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS); 
			
			_connectionNameTextLabel = new SybLabel( Support.getString( "LABC_CONNECTION_NAME" ) );
			_connectionNameLabel = new SybLabel();
			_panel.add( _connectionNameTextLabel, 0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( _connectionNameLabel, 1, 5, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_communicationLinkTextLabel = new SybLabel( Support.getString( "LABC_COMMUNICATION_LINK" ) );
			_communicationLinkLabel = new SybLabel();
			_panel.add( _communicationLinkTextLabel, 0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( _communicationLinkLabel, 1, 6, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_nodeAddressTextLabel = new SybLabel( Support.getString( "LABC_NODE_ADDRESS" ) );
			_nodeAddressLabel = new SybLabel();
			_panel.add( _nodeAddressTextLabel, 0, 7, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( _nodeAddressLabel, 1, 7, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( new JSeparator(), 0, 8, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS); 
			
			_lastRequestTypeTextLabel = new SybLabel( Support.getString( "LABC_LAST_REQUEST_TYPE" ) );
			_lastRequestTypeLabel = new SybLabel();
			_panel.add( _lastRequestTypeTextLabel, 0, 9, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( _lastRequestTypeLabel, 1, 9, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_lastRequestTimeTextLabel = new SybLabel( Support.getString( "LABC_LAST_REQUEST_TIME" ) );
			_lastRequestTimeLabel = new SybLabel();
			_panel.add( _lastRequestTimeTextLabel, 0, 10, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( _lastRequestTimeLabel, 1, 10, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			
			_blockedOnConnectionTextLabel = new SybLabel( Support.getString( "LABC_BLOCKED_ON_CONNECTION" ) );
			_blockedOnConnectionLabel = new SybLabel();
			_panel.add( _blockedOnConnectionTextLabel, 0, 11, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			_panel.add( _blockedOnConnectionLabel, 1, 11, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
			
			// Glue with weight 1.0 in both directions takes all spare height and width, so the
			// rows stay packed at the top-left when the resizable dialog grows.
			_panel.add( Box.createGlue(), 0, 13, 0, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			
			_init();
		}
		
		/**
		 * Copies a snapshot of the user's fields into the value labels; nothing on this page
		 * re-reads them later.
		 */
		protected void _init()
		{
			_iconLabel.setIcon( _connectedUser.getIcon( true ) );
			_connectionIdLabel.setText( String.valueOf( _connectedUser.getConnectionId() ) );
			_typeLabel.setText( _connectedUser.getDisplayType() );
			_userNameLabel.setText( _connectedUser.getDisplayUserName() );
			_connectionNameLabel.setText( _connectedUser.getConnectionName() );
			_communicationLinkLabel.setText( _connectedUser.getCommunicationLink() );
			_nodeAddressLabel.setText( _connectedUser.getNodeAddress() );
			_lastRequestTypeLabel.setText( _connectedUser.getLastRequestType() );
			_lastRequestTimeLabel.setText( _connectedUser.getLastRequestTime() );
			// The blocked-on id goes through SQLAnyUtils.toString instead of String.valueOf,
			// unlike the connection id above.
			_blockedOnConnectionLabel.setText( SQLAnyUtils.toString( _connectedUser.getBlockedOnConnectionId() ) );
		}

		/**
		 * Opens the help topic for the General tab.
		 */
		public void showHelp( boolean isModal )
		{
			Support.showHelpIndex( "HELP_SA_CONNUSER_PROP_GENERAL", _dialogSupport, isModal );
		}
		
		@Override
		public void releaseResources()
		{
			_iconLabel = null;
			_connectionIdLabel = null;
			_typeTextLabel = null;
			_typeLabel = null;
			_userNameTextLabel = null;
			_userNameLabel = null;
			_connectionNameTextLabel = null;
			_connectionNameLabel = null;
			_communicationLinkTextLabel = null;
			_communicationLinkLabel = null;
			_nodeAddressTextLabel = null;
			_nodeAddressLabel = null;
			_lastRequestTypeTextLabel = null;
			_lastRequestTypeLabel = null;
			_lastRequestTimeTextLabel = null;
			_lastRequestTimeLabel = null;
			_blockedOnConnectionTextLabel = null;
			_blockedOnConnectionLabel = null;
			super.releaseResources();
		}		
	}
	
	/**
	 * In the non-utility case the page lists name/value rows and a read-only description field. It
	 * listens to its own table selection to update that field, and to the Refresh button and F5 to
	 * reload values. In the utility case only _noteLabel exists and every other widget field stays
	 * null.
	 */
	protected class ExtendedInfoPage extends SQLAnyBasePropertiesPageController implements ActionListener, ListSelectionListener
	{
		protected SQLAnyMultiLineLabel _noteLabel;
		protected SybLabel _propertiesTextLabel;
		protected SQLAnyTable _propertiesTable;
		protected SybButton _refreshButton;
		protected SybLabel _descriptionTextLabel;
		protected SQLAnyTextField _descriptionTextField;
		
		protected ExtendedInfoPage( final SCDialogSupport ds ) throws SAException
		{
			super( ds, Support.getString( "TABP_EXTENDED_INFO" ) );
			
			// Connection-level properties are not shown for utility database connections
			if( _isUtilityConnection )
			{
				_noteLabel = new SQLAnyMultiLineLabel( Support.getString( "CONNUSER_PROP_ERRM_UTILITY_DB_CONNECTION" ) ); 
				_panel.add( _noteLabel, 0, 0, 0, 0, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS); 
			}
			else
			{
				// Column 0 holds an icon-and-text cell whose user data is the property
				// description; column 1 holds the plain value.
				_propertiesTable = new SQLAnyTable( new SQLAnyTableColumnInfo[] { 
					new SQLAnyTableColumnInfo( Support.getString( "TBLH_NAME" ), Support.getString( "TBLH_NAME_TTIP" ) ),
					new SQLAnyTableColumnInfo( Support.getString( "TBLH_VALUE" ), Support.getString( "TBLH_VALUE_TTIP" ) ) });
				_propertiesTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
				_propertiesTable.getScrollPane().setPreferredSize( new Dimension( 400, 300 ) );
				_propertiesTextLabel = new SybLabel( Support.getString( "CONNUSER_PROP_SNCM_PROPERTIES" ) );
				_propertiesTextLabel.setLabelFor( _propertiesTable );
				_refreshButton = new SybButton( Support.getString( "CONNUSER_PROP_BTTN_REFRESH" ) );
				
				_panel.add( _propertiesTextLabel, 0, 0, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				_panel.add( _propertiesTable.getScrollPane(), 0, 1, 0, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
				// The Refresh button and the description caption share row 2: the caption sits in
				// column 0 anchored south-west, and the button sits in column 1 anchored
				// north-east.
				_panel.add( _refreshButton, 1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS); 
				
				_descriptionTextField = new SQLAnyTextField();
				_descriptionTextField.setEditable( false );
				_descriptionTextLabel = new SybLabel( Support.getString( "CONNUSER_PROP_LBCM_DESCRIPTION" ) );
				_descriptionTextLabel.setLabelFor( _descriptionTextField );
				_panel.add( _descriptionTextLabel, 0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
				_panel.add( _descriptionTextField, 0, 3, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			}
			
			_init();
		}
		
		/**
		 * Listeners are attached only after the rows are loaded and the description is first set,
		 * so loading does not fire selection callbacks. For a utility connection it returns at
		 * once because the table and button were never created.
		 */
		protected void _init() throws SAException
		{
			if( _isUtilityConnection )
			{
				return;
			}
			for( final SAProperty property : _connectedUser.getConnectionLevelProperties() )
			{
				_propertiesTable.addRow( new Object[] { 
					new SQLAnyIconTextUserData( ICON_PROPERTIES, property.name, property.description ),
					property.value } );
			}
			// No row is selected yet at this point, so this leaves the description field empty.
			_updatePropertyDescription();
			
			_propertiesTable.addListSelectionListener( this );
			
			// F5 refreshes the property values as well
			_refreshButton.addActionListener( this );
			// WHEN_IN_FOCUSED_WINDOW makes F5 work while focus is anywhere in the dialog window,
			// not only on the button.
			_refreshButton.registerKeyboardAction( this, KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
		}
		
		/**
		 * The local called name actually holds the description stored as user data in column 0.
		 * The code shows the "no description" text when that value is null, blank, or identical to
		 * the displayed name. For example, user data "Sets timeout" with text "Foo" shows "Sets
		 * timeout", while user data "Foo" with text "Foo" shows the fallback.
		 */
		protected void _updatePropertyDescription()
		{
			final int selRow = _propertiesTable.getSelectedRow();
			if( selRow != -1 )
			{
				final String name = (String)_propertiesTable.getUserDataAt( selRow, 0 );
				if( name == null || name.trim().length() <= 0 || name.equals( _propertiesTable.getTextAt( selRow, 0 ) ) )
				{
					_descriptionTextField.setText( Support.getString( "LABL_NO_DESCRIPTION_AVAILABLE" ) ); 
				}
				else
				{
					_descriptionTextField.setText( name );
				}
				// Moves the caret back to the start so a long description shows its beginning
				// instead of its end.
				_descriptionTextField.setCaretPosition( 0 );
			}
			else
			{
				_descriptionTextField.setText( "" );
			}
		}		

		/**
		 * Assumes the properties come back in the same order and number as at load time, because
		 * the i-th property is written to model row i. convertRowIndexToView maps that model row
		 * to where the table currently shows it. For example, if sorting puts model row 2 first,
		 * its value goes to view row 0. On SAException the error is shown and rows written before
		 * the failure keep their new values.
		 */
		protected void _refreshProperties()
		{
			int i = 0;
			try
			{
				for( final SAProperty property : _connectedUser.getConnectionLevelProperties() )
				{
					final int row = _propertiesTable.convertRowIndexToView( i++ );
					_propertiesTable.setValueAt( property.value, row, 1 );
				}
			}
			catch( SAException ex )
			{
				Support.showSAException( getJDialog() , ex );
			}
		}
		
		/**
		 * When the tab becomes active with rows but no selection, the first row is selected so the
		 * description field is filled through valueChanged.
		 */
		@Override
		public boolean onSetActive()
		{
			if( !_isUtilityConnection )
			{
				if( _propertiesTable.getRowCount() > 0 && _propertiesTable.getSelectedRow() == -1 )
				{
					_propertiesTable.selectRow( 0 );
				}
			}
			return super.onSetActive();
		}		
		
		/**
		 * Opens the help topic for the Extended Information tab.
		 */
		public void showHelp( boolean isModal )
		{
			Support.showHelpIndex( "HELP_SA_CONNUSER_PROP_EXTENDED", _dialogSupport, isModal );
		}
		
		/**
		 * For a utility connection the table, button and listeners were never created, so there is
		 * nothing to detach.
		 */
		@Override
		public void releaseResources()
		{
			if( _isUtilityConnection )
			{
				return;
			}
			// Listeners and the F5 binding are removed before the table is destroyed and the
			// fields are nulled, so no late event reaches a nulled field.
			_propertiesTable.removeListSelectionListener( this );
			_refreshButton.removeActionListener( this );
			_refreshButton.unregisterKeyboardAction( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ) );
			_propertiesTable.destroy();
			_noteLabel = null;
			_propertiesTextLabel = null;
			_propertiesTable = null;
			_refreshButton = null;
			_descriptionTextLabel = null;
			_descriptionTextField = null;
			super.releaseResources();
		}
		
		/**
		 * Handles both the Refresh button click and the F5 keystroke, because both were registered
		 * with this listener.
		 */
		public void actionPerformed( ActionEvent evt )
		{
			_refreshProperties();
		}

		/**
		 * Called for every selection change, including intermediate ones while a selection is
		 * still adjusting, and each call recomputes the description from the current selected row.
		 */
		public void valueChanged( ListSelectionEvent evt )
		{
			_updatePropertyDescription();
		}		
	}
}
