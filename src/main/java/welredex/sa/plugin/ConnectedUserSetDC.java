/*
 * Lists the connections of either a whole server or one database as a details container, with one
 * ConnectedUserI row per SAConnectedUser. Each constructor fixes the container type, the parent
 * tree node, the SAConnectedUserSet to read from, a profile key prefix and the column headers. The
 * COL_ ids defined here are the values ConnectedUserI switches on to fill each cell. open discards
 * the current rows and rebuilds them from the set, and search reports completion at once without
 * matching any text itself.
 */
package welredex.sa.plugin;

import com.sybase.central.SCProfile;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnySearchOption;

import welredex.sa.SAConnectedUser;
import welredex.sa.SAConnectedUserSet;
import welredex.sa.SAException;

/**
 * Set of connected users.
 */
public class ConnectedUserSetDC
    extends SQLAnyBaseDetailsContainer
{
    /////////////////////////////
    // Public Types
    /////////////////////////////

    public static enum ContainerType { SERVER, DATABASE }

    /////////////////////////////
    // Protected Data Members
    /////////////////////////////

    // Column identifiers.
    protected static final int COL_CONN_ID = 1;
    /**
     * Ids run from 1 to 9, and ConnectedUserI.getDisplayName treats 0 as the item name. A new
     * column therefore needs an unused id and a matching case there.
     */
    protected static final int COL_DATABASE = 2;
    protected static final int COL_USER = 3;
    protected static final int COL_CONN_NAME = 4;
    protected static final int COL_COMM_LINK = 5;
    protected static final int COL_NODE_ADDRESS = 6;
    protected static final int COL_LAST_REQ_TYPE = 7;
    protected static final int COL_LAST_REQ_TIME = 8;
    protected static final int COL_BLOCKED_ON = 9;

    /**
     * Fixed by the constructor. A SERVER container has _serverTC set and _databaseTC null; a
     * DATABASE container has the reverse.
     */
    protected ContainerType _containerType;
    protected ServerTC      _serverTC;
    protected DatabaseTC    _databaseTC;

    /**
     * Source of the rows that open loads, taken from the server or from the database depending on
     * which constructor ran.
     */
    protected SAConnectedUserSet _connectedUserSet;

    /////////////////////////////
    // Constructors
    /////////////////////////////

    ///
    /// Server-level set of connected users.
    ///
    public ConnectedUserSetDC( ServerTC serverTC )
    {
        // The server container takes its tab title from a different string key than the database
        // container.
        super( Support.getString( "TABP_ALL_CONNECTED_USERS" ), serverTC );

        _containerType = ContainerType.SERVER;
        _serverTC = serverTC;

        // Each container type keeps its settings under its own profile key prefix.
        _connectedUserSet = serverTC.getServer().getConnectedUserSet();
        // Server and database containers share a class, so the container type is added to the key
        // to keep their saved column layouts apart, for example
        // "welredex.sa.plugin.ConnectedUserSetDC.SERVER".
        setProfileKeyPrefix( getClass().getName() + '.' + _containerType.toString() );

        // Each header gives a sort menu label, an abbreviated column title, the COL_ id and a
        // width. Only the connection id header passes the extra true argument. At server level all
        // nine columns are offered.
        SQLAnyHeader[] headingInfo = new SQLAnyHeader[]
        {
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_CONNECTION_ID" ),    Support.getString( "CONNUSER_TABP_TBLH_ABRV_CONNECTION_ID" ),    COL_CONN_ID,         100, true ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_DATABASE" ),         Support.getString( "CONNUSER_TABP_TBLH_ABRV_DATABASE" ),         COL_DATABASE,         75       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_USER" ),             Support.getString( "CONNUSER_TABP_TBLH_ABRV_USER" ),             COL_USER,             75       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_CONNECTION_NAME" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_CONNECTION_NAME" ), COL_CONN_NAME,       100       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_COMMUNICATION_LINK" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_COMMUNICATION_LINK" ), COL_COMM_LINK,       75       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_NODE_ADDRESS" ),     Support.getString( "CONNUSER_TABP_TBLH_ABRV_NODE_ADDRESS" ),     COL_NODE_ADDRESS,     75       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_LAST_REQUEST_TYPE" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_LAST_REQUEST_TYPE" ), COL_LAST_REQ_TYPE, 125       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_LAST_REQUEST_TIME" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_LAST_REQUEST_TIME" ), COL_LAST_REQ_TIME, 125       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_BLOCKED_ON_CONNECTION" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_BLOCKED_ON_CONNECTION" ), COL_BLOCKED_ON,       100       )
        };

        // The middle array names the columns shown by default: six of the nine, leaving out node
        // address, last request time and blocked-on. COL_CONN_ID is passed as the last argument.
        setHeadingInfo( headingInfo, new int[] { COL_CONN_ID, COL_DATABASE, COL_USER, COL_CONN_NAME, COL_COMM_LINK, COL_LAST_REQ_TYPE }, COL_CONN_ID );
    }

    ///
    /// Database-level set of connected users.
    ///
    public ConnectedUserSetDC( DatabaseTC databaseTC )
    {
        // Database-level title, read from its own string key.
        super( Support.getString( "TABP_CONNECTED_USERS" ), databaseTC );

        _containerType = ContainerType.DATABASE;
        _databaseTC = databaseTC;

        // Each container type keeps its settings under its own profile key prefix.
        _connectedUserSet = databaseTC.getDatabase().getConnectedUserSet();
        // Gives keys such as "welredex.sa.plugin.ConnectedUserSetDC.DATABASE", kept apart from the
        // server container's keys.
        setProfileKeyPrefix( getClass().getName() + '.' + _containerType.toString() );

        // The same headers as the server container minus the database column, so eight headers
        // here.
        SQLAnyHeader[] headingInfo = new SQLAnyHeader[]
        {
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_CONNECTION_ID" ),    Support.getString( "CONNUSER_TABP_TBLH_ABRV_CONNECTION_ID" ),    COL_CONN_ID,         100, true ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_USER" ),             Support.getString( "CONNUSER_TABP_TBLH_ABRV_USER" ),             COL_USER,             75       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_CONNECTION_NAME" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_CONNECTION_NAME" ), COL_CONN_NAME,       100       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_COMMUNICATION_LINK" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_COMMUNICATION_LINK" ), COL_COMM_LINK,       75       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_NODE_ADDRESS" ),     Support.getString( "CONNUSER_TABP_TBLH_ABRV_NODE_ADDRESS" ),     COL_NODE_ADDRESS,     75       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_LAST_REQUEST_TYPE" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_LAST_REQUEST_TYPE" ), COL_LAST_REQ_TYPE, 125       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_LAST_REQUEST_TIME" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_LAST_REQUEST_TIME" ), COL_LAST_REQ_TIME, 125       ),
            SQLAnyHeader.getInstance( Support.getString( "CONNUSER_TABP_SORT_MENU_BLOCKED_ON_CONNECTION" ), Support.getString( "CONNUSER_TABP_TBLH_ABRV_BLOCKED_ON_CONNECTION" ), COL_BLOCKED_ON,       100       )
        };

        // Five default columns: the server default without the database column.
        setHeadingInfo( headingInfo, new int[] { COL_CONN_ID, COL_USER, COL_CONN_NAME, COL_COMM_LINK, COL_LAST_REQ_TYPE }, COL_CONN_ID );
    }

    /////////////////////////////
    // Public Methods
    /////////////////////////////

    public ContainerType getContainerType() { return _containerType; }

    /**
     * Null for a DATABASE container, just as getDatabaseTC returns null for a SERVER one.
     */
    public ServerTC getServerTC() { return _serverTC; }

    public DatabaseTC getDatabaseTC() { return _databaseTC; }

    public SAConnectedUserSet getConnectedUserSet()
    {
        return _connectedUserSet;
    }

    /////////////////////////////
    // Public SCContainer Methods
    /////////////////////////////

    public boolean open()
    {
        // Discard any existing items before reloading.
        clearItems();

        // The set is copied into an array before any rows are added. An empty set yields no rows
        // and a true result.
        try
        {
            // Obtain the connected users.
            SAConnectedUser[] connUsers = _connectedUserSet.getConnectedUsers().toArray(new SAConnectedUser[0]);

            // Add the array to the container's list of items.
            for( SAConnectedUser connUser : connUsers )
                addItem( new ConnectedUserI( this, connUser ) );
        }
        catch( SAException ex )
        {
            // The error is shown without a parent frame, and false reports that the container did
            // not open.
            Support.handleSAException( ex );
            return false;
        }

        return true;
    }

    public SCProfile getSCProfile()
    {
        // All containers share the plugin-wide profile from Support, and the prefix set in the
        // constructor keeps this container's keys separate.
        return Support.getProfile();
    }

    /////////////////////////////
    // Public SCBaseContainer Methods
    /////////////////////////////

    public void releaseResources()
    {
        // Clears references before the superclass release. Afterwards getConnectedUserSet and the
        // tree getters return null, and open must not be called.
        _containerType = null;
        _serverTC = null;
        _databaseTC = null;
        _connectedUserSet = null;

        super.releaseResources();
    }

    /////////////////////////////
    // Public SQLAnyBaseViewerSegment Methods
    /////////////////////////////

    public boolean search( String searchText, int[] options, String[] fields )
    {
        // When the dynamic option is selected, the method returns false and does not signal
        // completion.
        if( SQLAnySearchOption.isOptionSelected( ProviderTC.SEARCH_OPTION_DYNAMIC, options ) )
            return false;

        // Otherwise completion is reported at once. searchText and fields are never examined, so
        // this container adds no matches of its own.
        Support.getViewerSupport().searchComplete( this );

        return true;
    }
}
