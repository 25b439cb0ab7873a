/*
 * Describes one connection to a database on a server, filled either from one row of a
 * multi-connection result set or by querying the server for a given database number and connection
 * number. The row constructor reads columns in a fixed order that must match the query producing
 * the row, while the id-based constructor runs SQL_SELECT_PROPERTIES through _init. Both paths end
 * by deriving a display name that marks connection numbers also held by any SAConnection.
 * Per-connection properties are loaded on demand into a name-sorted map, and destroy releases
 * every reference the object holds.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;

  public class SAConnectedUser implements Comparable<SAConnectedUser> {

    

    /**
     * The <i>SAConnectedUser</i> object describes a single connection to a database
     * on the server.
     */
  


    // ##############################################################################################
  
    public static boolean isSybaseCentralConnection ( int connectionId )
    {      
      // Linear scan over every SAConnection; only the connection number is compared, so a match on
      // any server counts.
      for ( SAConnection connection : SAConnection.getAllSAConnections() ) {
        if ( connection.getConnectionId() == connectionId ) {
          return true;
        }
      }
      return false;
    }



    // ##############################################################################################
  

    protected static final String SQL_SELECT_PROPERTIES =
      "SELECT DB_PROPERTY( 'Name', {0} ), " +
        "CONNECTION_PROPERTY( 'Userid', {1} ), " +
        "CONNECTION_PROPERTY( 'Name', {1} ), " +
        "CONNECTION_PROPERTY( 'CommLink', {1} ), " +
        "CONNECTION_PROPERTY( 'NodeAddress', {1} ), " +
        "CONNECTION_PROPERTY( 'ReqType', {1} ), " +
        "CONNECTION_PROPERTY( 'LastReqTime', {1} ), " +
        "CONNECTION_PROPERTY( 'BlockedOn', {1} )";

    /**
     * {0} is replaced by the connection number in getConnectionLevelProperties.
     */
    protected static final String SQL_CALL_SA_CONN_PROPERTIES =
      "CALL dbo.sa_conn_properties( {0} )";



    // ##############################################################################################
  


    public SAConnectedUser ( SAServer server, SAQuery queryFromSet )
      throws SAException
    {
      _server = server;

      // Column order matches SQL_SELECT_CONNECTIONS in SAConnectedUserSet: 1 connection number, 2
      // database number, then database name, user id, connection name, link, node address, request
      // type, request time and blocked-on connection.
      _connectionId = queryFromSet.getInt( 1 );
      _databaseId = queryFromSet.getInt( 2 );
      _databaseName = queryFromSet.getString( 3 );
      _userName = queryFromSet.getString( 4 );
      _connectionName = queryFromSet.getString( 5 );
      _communicationLink = queryFromSet.getString( 6 );
      _nodeAddress = queryFromSet.getString( 7 );
      _lastRequestType = queryFromSet.getString( 8 );
      _lastRequestTime = queryFromSet.getString( 9 );
      // Kept as an Integer object rather than an int, so the field can hold null.
      _blockedOnConnectionId = queryFromSet.getIntegerObject( 10 );

      // Must come after _userName and _connectionId are set, since both feed the display name.
      _displayUserName = _getDisplayUserName( _userName, _connectionId );
    }



    /**
     * Only the two numbers are supplied; every other field is fetched by _init, which throws
     * SAException when the lookup fails.
     */
    public SAConnectedUser ( SAServer server, int databaseId, int connectionId )
      throws SAException
    {
      _server = server;

      _databaseId = databaseId;
      _connectionId = connectionId;

      // Relies on _server, _databaseId and _connectionId being assigned above.
      _init();
    }


  
    protected void _init()
      throws SAException
    {
      SAQuery query = _server.createQuery();
      try {
        // {0} becomes the database number and {1} the connection number, e.g. database 0 and
        // connection 5 give DB_PROPERTY( 'Name', 0 ) and CONNECTION_PROPERTY( ..., 5 ); columns
        // here start one earlier than in the row constructor because the ids are not selected.
        query.open( MessageText.format( SQL_SELECT_PROPERTIES, new Object[] { String.valueOf( _databaseId ), String.valueOf( _connectionId ) } ) );
        
        query.next();
        // A single row is expected; the check runs only when assertions are enabled.
        assert ! query.isAfterLast() : "Result set is empty (expecting singleton row)";
        
        _databaseName = query.getString( 1 );
        _userName = query.getString( 2 );
        _connectionName = query.getString( 3 );
        _communicationLink = query.getString( 4 );
        _nodeAddress = query.getString( 5 );
        _lastRequestType = query.getString( 6 );
        _lastRequestTime = query.getString( 7 );
        _blockedOnConnectionId = query.getIntegerObject( 8 );
      } catch ( SAException exception ) {
        // The same exception is rethrown with a localized message, and the finally block closes
        // the query on both the success and failure paths.
        exception.setLocalizedMessage( SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_CONNECTED_USER_SET_FAILED" ) );
        throw exception;
      } finally {
        query.close();
      }

      // Outside the try, so it is reached only after all columns were read.
      _displayUserName = _getDisplayUserName( _userName, _connectionId );
    }
  
  
  
    /**
     * The object is not meant to be used after this call, since _server and the property map
     * become null.
     */
    public void destroy()
    {
      _server = null;

      _databaseName              = null;
      _userName                  = null;
      _displayUserName           = null;
      _connectionName            = null;
      _communicationLink         = null;
      _nodeAddress               = null;
      _lastRequestType           = null;
      _lastRequestTime           = null;
      _blockedOnConnectionId     = null;

      // Each property is destroyed before the map reference is dropped.
      if ( _connectionLevelProperties != null ) {
        Collection<SAProperty> propertySet = _connectionLevelProperties.values();
        for ( SAProperty property : propertySet )
          property.destroy();
      }
      _connectionLevelProperties = null;
    }


  
    // ##############################################################################################
  

    public Icon getIcon ( boolean opened )
    {
      return SAUtils.getIcon( "connuser", opened );
    }


    
    public String getDisplayType()
    {
      return SAUtils.getLocalizedString( "CONNUSER_TYPE_CONNUSER" );
    }


    
    public SAServer getServer()
    {
      return _server;
    }


    
    public int getConnectionId()
    {
      return _connectionId;
    }



    public int getDatabaseId()
    {
      return _databaseId;
    }



    public String getDatabaseName()
    {
      return _databaseName;
    }


    
    public String getUserName()
    {
      return _userName;
    }


    
    public String getDisplayUserName()
    {
      return _displayUserName;
    }


    
    public String getConnectionName()
    {
      return _connectionName;
    }


  
    public String getCommunicationLink()
    {
      return _communicationLink;
    }


    
    public String getNodeAddress()
    {
      return _nodeAddress;
    }


    
    public String getLastRequestType()
    {
      return _lastRequestType;
    }



    public String getLastRequestTime()
    {
      return _lastRequestTime;
    }



    public Integer getBlockedOnConnectionId()
    {
      return _blockedOnConnectionId;
    }



    /**
     * Runs sa_conn_properties for this connection number, clearing the shared map first and then
     * refilling it. The TreeMap orders values by property name, and a repeated name keeps the last
     * row. The returned collection is the map's live values view, so a later call changes it. On
     * failure the map stays empty or partly filled.
     */
    public Collection<SAProperty> getConnectionLevelProperties()
      throws SAException
    {
      SAQuery query = _server.createQuery();
      _connectionLevelProperties.clear();

      try {
        String propertyName;
        String propertyValue;
        String defaultValue;

        query.open( MessageText.format( SQL_CALL_SA_CONN_PROPERTIES, new Object[] { String.valueOf( _connectionId ) } ) );
        while ( query.next() ) {
          // Columns 1 and 2 are read and discarded; name, value and default are in columns 3 to 5.
          query.getInt( 1 );
          query.getInt( 2 );
          propertyName = query.getString( 3 );
          propertyValue = query.getString( 4 );
          defaultValue = query.getString( 5 );
          _connectionLevelProperties.put( propertyName, new SAProperty( propertyName, propertyValue, defaultValue ) );
        }
      } catch ( SAException exception ) {
        // The localized message has the connection number formatted into it.
        exception.setLocalizedMessage( MessageText.format( SAUtils.getLocalizedString( "CONNUSER_ERRM_LOAD_PROPERTIES_FAILED" ), new Object[] { String.valueOf( _connectionId ) } ) );
        throw exception;
      } finally {
        query.close();
      }
      return _connectionLevelProperties.values();
    }



    /**
     * Returns the first connected database with the same name whose own SAConnection has a
     * different connection number, or null. For example, if this user is connection 7 on db1 and
     * the server's connection to db1 is also 7, that database is skipped.
     */
    public SADatabase getDropConnectionDatabase()
    {
      for ( SADatabase database : _server.getConnectedDatabases() ) {
        String databaseName = database.getName();
        SAConnection saConnection = database.getSAConnection();
        if ( databaseName.equals( _databaseName ) && saConnection.getConnectionId() != _connectionId ) {
          return database;
        }
      }
      return null;
    }



    // ##############################################################################################
  


    public int compareTo ( SAConnectedUser user )
    {
      // Distinct objects never compare as 0: a smaller connection number gives -1 and anything
      // else gives 1. For example, 3 against 8 gives -1, and 8 against 3 gives 1.
      if ( user == this ) {
        return 0;
      } else
        return _connectionId < user.getConnectionId() ? -1 : 1;
    }



    // ##############################################################################################
  


    protected static String _getDisplayUserName ( String userName,
        int connectionId )
    {
      // A matching connection number has its user name formatted into the CONNUSER_CURRENT
      // pattern; otherwise the name is returned unchanged.
      return isSybaseCentralConnection( connectionId ) ? MessageText.format( SAUtils.getLocalizedString( "CONNUSER_CURRENT" ), new Object[] { userName } ) : userName;
    }
  


    // ##############################################################################################



    protected SAServer _server;
    protected int _connectionId;
    protected int _databaseId;
    protected String _databaseName;
    protected String _userName;
    protected String _displayUserName;
    protected String _connectionName;
    protected String _communicationLink;
    protected String _nodeAddress;
    protected String _lastRequestType;
    protected String _lastRequestTime;
    protected Integer _blockedOnConnectionId;
    /**
     * Created once per object and only replaced by null in destroy.
     */
    protected Map<String, SAProperty> _connectionLevelProperties = new TreeMap<String, SAProperty>();
  
}
