package welredex.sa.plugin;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.LogonDialogClient;
import com.sybase.asa.logon.LogonSource;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * ConnectionClient is responsible for attempting to make connections to
 * databases and keeping track of the information that was input by the
 * user on the logon dialog and the created objects (<code>Connection</code>,
 * <code>SADatabase</code>).
 */
public class ConnectionClient
    implements LogonDialogClient
{
    /////////////////////////////
    // Protected Data Fields
    /////////////////////////////

    protected boolean     _doConnect;
    /**
     * Passed unchanged to SAConnection.createDatabaseFromConnection.
     */
    protected boolean     _isRegisteredConnection;
    protected boolean     _isOK;
    protected ASAConnectionInfo _connectionInfo;
    protected Connection  _connection;
    protected SADatabase  _database;

    /////////////////////////////
    // Constructors
    /////////////////////////////

    /**
     * Constructs a <code>ConnectionClient</code>.
     * @param doConnect <code>true</code> if the dialog should attempt to make
     * a connection upon a user pressing the OK button.
     * @param isRegisteredConnection passed on when the <code>SADatabase</code>
     * is created from the connection.
     */
    public ConnectionClient( boolean doConnect, boolean isRegisteredConnection )
    {
        _doConnect = doConnect;
        _isRegisteredConnection = isRegisteredConnection;
    }

    /////////////////////////////
    // Public Methods
    /////////////////////////////

    /**
     * Returns whether the dialog was closed with the OK button or not.
     * @return <code>true</code> if the OK button was pressed and, if
     * appropriate, the connection was successfully made.
     */
    public boolean isOK()
    {
        return _isOK;
    }

    /**
     * Returns the connection information that was entered by the user.
     * @return the connection information that was entered by the user.
     */
    public ASAConnectionInfo getConnectionInfo()
    {
        return _connectionInfo;
    }

    /**
     * Returns the <code>Connection</code> that was made.
     *<p>
     *<b>Note</b> that this method returns <code>null</code> if the constructor
     * was called with <code>doConnect</code> set to <code>false</code>.
     * @return the <code>Connection</code> that was made.
     */
    public Connection getConnection()
    {
        return _connection;
    }

    /**
     * Returns the <code>SADatabase</code> that was made if a connection was
     * made.
     * @return the <code>SADatabase</code> that was made.
     */
    public SADatabase getDatabase()
    {
        return _database;
    }

    /////////////////////////////
    // Public LogonDialogClient Methods
    /////////////////////////////

    public boolean handleOK( JDialog dialog, LogonSource source )
    {
        // Without connecting, OK alone counts as success; with connecting, it stays false until
        // the database object is created.
        _isOK = !_doConnect;

        // Keep the connection information entered by the user.
        _connectionInfo = (ASAConnectionInfo)source.getConnectionInfo();

        // Cleared on every OK, so results from an earlier failed attempt never carry over to this
        // one.
        _connection = null;
        _database = null;

        // If we are to make a connection, do so now
        if( _doConnect )
        {
            // Connect using a separate ConnectionInfo instance that carries
            // a generated connection name.
            ArrayList warnings = new ArrayList();
            ASAConnectionInfo connInfo = new ASAConnectionInfo();

            // The generated name goes only into connInfo, which is then passed to source.connect
            // and merged into the database info below.
            connInfo.connectionName = Support.createConnectionName();

            // First, test the connection itself.
            _connection = source.connect( warnings, connInfo, null );

            // When connect returns null, _isOK stays false and the dialog is not accepted.
            if( _connection != null )
            {
                // Display any warnings that may have occurred.
                for( int warningNum = 0, warningCnt =
                    warnings.size(); warningNum < warningCnt; warningNum++ )
                    Support.showWarning( dialog,
                        ( (SQLWarning)warnings.get( warningNum ) ).toString() );

                try
                {
                    // Now that that was successful, instantiate an
                    // SADatabase object using the Connection from above.
                    ASAConnectionInfo dbConnInfo = new ASAConnectionInfo( _connectionInfo );

                    // Merge the generated connection name into the
                    // connection information obtained from the dialog.
                    dbConnInfo.merge( connInfo );

                    // Attempt to create database.
                    _database = SAConnection.createDatabaseFromConnection( _connection, _isRegisteredConnection, dbConnInfo );
                    _isOK = true;
                }
                catch( SAException ex )
                {
                    Throwable cause;

                    // This SQLSTATE and error code pair is handled as the server not being a SQL
                    // Anywhere database and gets its own message; every other cause gets the
                    // general one.
                    if( ( cause = ex.getCause() ) instanceof SQLException )
                    {
                        SQLException sqlEx = (SQLException)cause;
                        String sqlState = sqlEx.getSQLState();
                        int errorCode = sqlEx.getErrorCode();

                        if( sqlState != null && sqlState.equals( "99999" ) &&
                            errorCode == -10001 )
                            Support.showError( dialog, Support.getString(
                                "DATABASE_ERRM_DATABASE_NOT_SA" ) );
                        else
                            Support.showSAException( dialog, ex, Support
                                .getString(
                                    "DATABASE_ERRM_CANT_OBTAIN_DATABASE_INFO" ) );
                    }
                    else
                        Support.showSAException( dialog, ex, Support.getString(
                            "DATABASE_ERRM_CANT_OBTAIN_DATABASE_INFO" ) );

                    try
                    {
                        // The connection is closed so that a failed attempt does not leave it
                        // open, but _connection still holds the closed object afterwards.
                        _connection.close();
                    }
                    catch( SQLException sqlex )
                    {
                        // Ignore failures while closing.
                    }
                }
            }
        }

        // True means the dialog may close; false keeps it open so the user can try again.
        return _isOK;
    }
}
