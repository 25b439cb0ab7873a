/*
 * Collects the connections of a whole server, or of one database, into an insertion-ordered set of
 * SAConnectedUser objects. The constructor fixes the strategy. One strategy walks NEXT_DATABASE
 * and NEXT_CONNECTION one row at a time and builds each user with the id-based constructor, which
 * runs its own property query. The other runs a single sa_conn_list query and builds each user
 * from a result row. getConnectedUsers clears and refills the same set on every call, and destroy
 * releases every user in it.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

  public class SAConnectedUserSet {


    

    /**
     * The <i>SAConnectedUserSet</i> object determines the set of users
     * connected to a server or to one of its databases.
     */
  


    // ##############################################################################################
  
    public SAConnectedUserSet ( SAServer server )
    {
      _server = server;
      _connectedUsers = new LinkedHashSet<SAConnectedUser> ();
      // For a whole server, the step-by-step walk is chosen when the server's connection is a
      // utility connection or the server is legacy.
      _useSystemFunctions = _server.getSAConnection().isUtility() || _server.isLegacy();
    }


    
    public SAConnectedUserSet ( SADatabase database )
    {
      _database = database;
      _server = _database.getServer();
      _connectedUsers = new LinkedHashSet<SAConnectedUser> ();
      // For one database, its own utility flag decides when it is connected, the server
      // connection's flag decides when it is not, and a legacy database always uses the walk.
      _useSystemFunctions = _database.isConnected() && _database.isUtility() ||
          !_database.isConnected() && _server.getSAConnection().isUtility() ||
          _database.isLegacy();
    }
  
  
  
    public void destroy()
    {
      _server = null;
      _database = null;

      if ( _connectedUsers != null ) {
        Iterator currentConnectedUsers = _connectedUsers.iterator();
        while ( currentConnectedUsers.hasNext() ) {
          SAConnectedUser user = ( SAConnectedUser ) currentConnectedUsers.next();
          user.destroy();
        }
      }
      _connectedUsers = null;
    }


    
    // ##############################################################################################
  

    public Set<SAConnectedUser> getConnectedUsers()
      throws SAException
    {
      // The query comes from the database when one was given, otherwise from the server.
      welredex.sa.SAQuery query =
        _database != null
        ? _database.createQuery()
        : _server.createQuery();

      // The set returned to callers is this same object, so earlier results are discarded here.
      _connectedUsers.clear();

      if ( _useSystemFunctions ) {
        if ( _database != null ) {
          // Database specifics...
          _enumerateConnections( query, _database.getDatabaseId() );
        } else { // _server != null
          _enumerateDatabases( query );
        }
      } else {
        try {
          // {0} is the database number, or the literal NULL for a whole-server listing; e.g.
          // database 2 gives sa_conn_list( NULL, 2 ).
          query.open( MessageText.format( SQL_SELECT_CONNECTIONS, new Object[] { _database != null ? String.valueOf( _database.getDatabaseId() ) : SQL_NULL } ) );
          while ( query.next() ) {
            _connectedUsers.add( new SAConnectedUser( _server, query ) );
          }
        } catch ( SAException exception ) {
          exception.setLocalizedMessage( SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_CONNECTED_USER_SET_FAILED" ) );
          throw exception;
        } finally {
          if ( query != null ) {
            query.close();
          }
        }
      }
      // Users appear in the order they were read.
      return _connectedUsers;
   }

  
    protected void _enumerateDatabases ( welredex.sa.SAQuery query )
      throws SAException
    {
      // Starting from NULL returns the first database; each pass feeds the last number back to get
      // the next.
      String lastDbId = SQL_NULL;

      while ( true ) {
        int dbId;
        try {
          query.open( MessageText.format( SQL_SELECT_NEXT_DATABASE, new Object[] { lastDbId } ) );
          query.next();

          assert ! query.isAfterLast() : "Result set is empty (expecting singleton row)";

          dbId = query.getInt( 1 );
          // wasNull must follow getInt directly; a SQL null result means no further database and
          // ends the walk.
          if ( query.wasNull() ) {
            return;
          }
        } catch ( SAException exception ) {
          exception.setLocalizedMessage( SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_CONNECTED_USER_SET_FAILED" ) );
          throw exception;
        } finally {
          query.close();
        }
        // Runs after the finally block has closed the query, so the same query object can be
        // reopened for the connection walk.
        _enumerateConnections( query, dbId );
        lastDbId = String.valueOf( dbId );
      }
    }

  
    
    protected void _enumerateConnections ( welredex.sa.SAQuery query,
        int dbId )
      throws SAException
    {
      // E.g. for database 3, the first call is NEXT_CONNECTION( NULL, 3 ); after connection 12 it
      // becomes NEXT_CONNECTION( 12, 3 ), until a null result.
      String sdbId = String.valueOf( dbId );
      String lastConnId = SQL_NULL;
      while ( true ) {
        int connId;
        try {
          query.open( MessageText.format( SQL_SELECT_NEXT_CONNECTION, new Object[] { lastConnId, sdbId } ) );

          query.next();
          assert ! query.isAfterLast() : "Result set is empty (expecting singleton row)";

          connId = query.getInt( 1 );
          if ( query.wasNull() ) {
            return;
          }
        } catch ( SAException exception ) {
          exception.setLocalizedMessage( SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_CONNECTED_USER_SET_FAILED" ) );
          throw exception;
        } finally {
          query.close();
        }
        // Each user runs one more query through the server during construction, separate from the
        // query passed in.
        _connectedUsers.add( new SAConnectedUser( _server, dbId, connId ) );
        lastConnId = String.valueOf( connId );
      }
    }



    // ##############################################################################################



    protected static final String SQL_SELECT_CONNECTIONS =
      "SELECT Number, CONNECTION_PROPERTY( 'DBNumber', Number ) AS dbid, " +
        "DB_PROPERTY( 'Name', CAST( dbid AS INTEGER ) ), " +
        "CONNECTION_PROPERTY( 'Userid', Number ), " +
        "CONNECTION_PROPERTY( 'Name', Number ), " +
        "CONNECTION_PROPERTY( 'CommLink', Number ), " +
        "CONNECTION_PROPERTY( 'NodeAddress', Number ), " +
        "CONNECTION_PROPERTY( 'ReqType', Number ), " +
        "CONNECTION_PROPERTY( 'LastReqTime', Number ), " +
        "CONNECTION_PROPERTY( 'BlockedOn', Number ) " +
      "FROM dbo.sa_conn_list( NULL, {0} )";
    protected static final String SQL_SELECT_NEXT_DATABASE = "SELECT NEXT_DATABASE( {0} )";
    protected static final String SQL_SELECT_NEXT_CONNECTION = "SELECT NEXT_CONNECTION( {0}, {1} )";

    /**
     * Substituted as plain SQL text, so the functions receive a SQL null rather than a number.
     */
    protected static final String SQL_NULL = "NULL";



    // ##############################################################################################



    protected SAServer _server;
    protected SADatabase _database;
    protected Set<SAConnectedUser> _connectedUsers;
    /**
     * Fixed at construction, so a later change in utility or legacy status does not switch
     * strategies.
     */
    protected boolean _useSystemFunctions;
  
}
