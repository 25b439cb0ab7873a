/*
 * Represents one server connection as a row item in a connected-users container, giving the viewer
 * column text, icons and a type string read from the wrapped SAConnectedUser. Its context menu and
 * commands let the user open the properties dialog or drop the connection. To drop it, the code
 * uses the database the user object offers for that purpose; if there is none, it asks for DBA
 * credentials, opens a temporary connection, drops the target and closes the temporary connection
 * again. It then calls refreshParent.
 */
package welredex.sa.plugin;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAConnectedUser;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.plugin.dialogs.ConnectedUserDisconnectDialog;
import welredex.sa.plugin.properties.ConnectedUserProperties;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Connected user item.
 */
public class ConnectedUserI
    extends SQLAnyBaseItem
{
    /////////////////////////////
    // Protected Data Members
    /////////////////////////////

    protected ConnectedUserSetDC _connectedUserSetDC;
    /**
     * The wrapped connection. Every display and command method reads from it, so the item must not
     * be used after releaseResources sets it to null.
     */
    protected SAConnectedUser    _connectedUser;

    /**
     * Kept so getContextMenu can reset its enabled state on every call, even though the menu
     * itself is built only once.
     */
    protected SQLAnyMenuItem     _disconnectMenuItem;

    /////////////////////////////
    // Constructors
    /////////////////////////////

    public ConnectedUserI( ConnectedUserSetDC connUserSetDC, SAConnectedUser connUser )
    {
        // The connection id becomes the item's name, so connection 42 is named "42". This is the
        // same text that getDisplayName returns for column 0 and COL_CONN_ID, and that _disconnect
        // passes to dropConnection.
        super( String.valueOf( connUser.getConnectionId() ), connUserSetDC );

        _connectedUserSetDC = connUserSetDC;
        _connectedUser = connUser;
    }

    /////////////////////////////
    // Public Methods
    /////////////////////////////

    public ConnectedUserSetDC getConnectedUserSetDC()
    {
        return _connectedUserSetDC;
    }

    public SAConnectedUser getConnectedUser()
    {
        return _connectedUser;
    }

    /////////////////////////////
    // Public SCItem Methods
    /////////////////////////////

    public Icon getLargeImage()
    {
        // Large icon supplied by the connected user object, which chooses the image itself.
        return _connectedUser.getIcon( true );
    }

    public Icon getImage( boolean largeIcon )
    {
        return _connectedUser.getIcon( false );
    }

    public String getSCItemType()
    {
        return _connectedUser.getDisplayType();
    }

    public String getDisplayName( int which )
    {
        // Column 0 and COL_CONN_ID both yield the connection id text, and any value outside 0 to 9
        // falls through to null. For example, which = 9 returns the blocked-on connection id
        // converted by SQLAnyUtils.toString.
        switch( which )
        {
        case 0:  // name, full text
        case ConnectedUserSetDC.COL_CONN_ID:         return String.valueOf( _connectedUser.getConnectionId() );
        case ConnectedUserSetDC.COL_DATABASE:        return _connectedUser.getDatabaseName();
        case ConnectedUserSetDC.COL_USER:            return _connectedUser.getDisplayUserName();
        case ConnectedUserSetDC.COL_CONN_NAME:       return _connectedUser.getConnectionName();
        case ConnectedUserSetDC.COL_COMM_LINK:      return _connectedUser.getCommunicationLink();
        case ConnectedUserSetDC.COL_NODE_ADDRESS:    return _connectedUser.getNodeAddress();
        case ConnectedUserSetDC.COL_LAST_REQ_TYPE:   return _connectedUser.getLastRequestType();
        case ConnectedUserSetDC.COL_LAST_REQ_TIME:   return _connectedUser.getLastRequestTime();
        case ConnectedUserSetDC.COL_BLOCKED_ON:      return SQLAnyUtils.toString( _connectedUser.getBlockedOnConnectionId() );
        }

        return null;
    }

    public SCMenu getContextMenu( boolean menuBar, Enumeration selectedSCEnum )
    {
        // The menu is built lazily on the first request and reused afterwards, so its items are
        // created once per item.
        if( _contextMenu == null )
        {
            _contextMenu = new SQLAnyMenu();

            // 3213: disconnect command, 107: properties command
            _disconnectMenuItem = new SQLAnyMenuItem( DISCONNECT, Support.ICON_DISCONNECT, Support.getString( "CONNUSER_CTXT_MENU_DISCONNECT" ), Support.getString( "MHNT_DISCONNECT" ) );
            _contextMenu.addItem( _disconnectMenuItem );
            _contextMenu.addItem( new SQLAnyMenuItem() );
            // The command id given here must match the 107 case in onCommand, which opens the
            // properties dialog.
            _contextMenu.addItem( new SQLAnyMenuItem( 107, Support.ICON_PROPERTIES, Support.getString( "CONNUSER_CTXT_MENU_PROPERTIES" ), Support.getString( "MHNT_PROPERTIES" ) ) );
        }

        // Only allow disconnect if this is not a Sybase Central connection
        // to the server
        _disconnectMenuItem.setEnabled( !SAConnectedUser.isSybaseCentralConnection( _connectedUser.getConnectionId() ) );

        return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons( Enumeration selectedSCEnum )
    {
        // Properties button only
        return 64;
    }

    /**
     * Returns this same instance rather than a copy, so any duplicate shares this item's state.
     */
    public SCItem4 getDuplicateItem()
    {
        return this;
    }

    public void onCommand( JFrame parent, int command, Enumeration selectedSCEnum, int viewType )
    {
        switch( command )
        {
        // DISCONNECT comes from the statically imported SAPluginCommandIdConstants. 107 is the
        // menu id set in getContextMenu, and 100 leads to the same properties dialog.
        case DISCONNECT: _disconnect( parent ); break;
        case 107: // fall through
        case 100: ConnectedUserProperties.showDialog( parent, _connectedUser ); break;
        }
    }

    /////////////////////////////
    // Public SCBaseItem Methods
    /////////////////////////////

    public void releaseResources()
    {
        // Release references
        _connectedUserSetDC = null;
        _connectedUser = null;
        _disconnectMenuItem = null;

        // Fields are cleared before the superclass release, so afterwards getConnectedUser and
        // getConnectedUserSetDC return null.
        super.releaseResources();
    }

    /////////////////////////////
    // Protected Methods
    /////////////////////////////

    protected void _disconnect( JFrame parent )
    {
        // Attempt to obtain a database to use to perform this action.
        // First, see if the C API connection that obtained this item is
        // still alive.
        SADatabase database = _connectedUser.getDropConnectionDatabase();
        // Records whether a temporary connection is opened here, so the last step knows to close
        // it again after the drop.
        boolean mustConnect = ( database == null );

        OutputParm dbaUserIdBuffer = new OutputParm();
        OutputParm dbaPasswordBuffer = new OutputParm();

        // If the connection is dead, obtain a login from caller and attempt
        // to make the connection.
        if( mustConnect )
        {
            // A false return from the dialog means the user cancelled, so nothing is connected or
            // dropped.
            if( !ConnectedUserDisconnectDialog.showDialog( parent, _connectedUser, dbaUserIdBuffer, dbaPasswordBuffer ) )
                return;

            // Connect to the server using the parameters obtained from
            // the user.
            ASAConnectionInfo connectionInfo = new ASAConnectionInfo( _connectedUser.getServer().getConnectionInfo() );
            // Starts from a copy of the server's connection settings and overrides only the
            // database name and the credentials typed into the dialog, which come back through the
            // OutputParm buffers as Strings.
            connectionInfo.databaseName = _connectedUser.getDatabaseName();
            connectionInfo.userid = (String)dbaUserIdBuffer.value;
            connectionInfo.password = (String)dbaPasswordBuffer.value;

            // A null result means the connection could not be made, so the method gives up without
            // dropping anything.
            database = Connections.connect( parent, connectionInfo, false, false );
            if( database == null )
                return;
        }
        else
        {
            // Bail out unless the user confirms the disconnect.
            if( Support.showQuestionYesNo( parent, MessageText.format( Support.getString( "CONNUSER_QUES_DISCONNECT" ),
                new Object[] { String.valueOf( _connectedUser.getConnectionId() ), _connectedUser.getUserName() } ) ) != 0 )
                return;
        }

        // Attempt to disconnect the connection.
        try
        {
            // The drop is addressed by the connection id as a string, the same text used as this
            // item's name.
            database.dropConnection( String.valueOf( _connectedUser.getConnectionId() ) );
        }
        catch( SAException ex )
        {
            // Display error message.
            Support.handleSAException( parent, ex );
            // On failure the error is shown and refreshParent is not reached, so the list is not
            // refreshed.
            return;
        }

        // If we made a connection above to drop this connection, then
        // disconnect the connection to the server/database.
        if( mustConnect )
        {
            // Closes only the temporary connection opened above. A database obtained from
            // getDropConnectionDatabase is left open.
            Connections.disconnect( parent, database, false );
        }

        // Asks the parent container to refresh so its list reflects the drop.
        refreshParent();
    }
}
