package welredex.sa.plugin;

import com.sybase.asa.common.ChangePasswordDialog;
import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.asa.logon.ASADatabaseSource;
import com.sybase.asa.logon.LogonDialogFactory;
import com.sybase.asa.logon.LogonSource;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyHelpManager;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAConnectedUser;
import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAPostLoginProcedureResult;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.debugger.DatabaseDebugger;
import welredex.sa.plugin.wizards.UnloadDatabaseWizard;

import java.awt.Window;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class Connections {

    /*==================================================================
     *	CONSTANTS
     *=================================================================*/

    protected static final ModeManager MODE_MANAGER = Support.getModeManager();
    protected static final ProviderTC PROVIDER_TC = Support.getProviderTC();

    protected static final String STR_SPACE_DASH_SPACE = " - "; // NOI18N

    protected static final String STR_ENGINE_EXE = "dbeng" + String.valueOf(11); // NOI18N
    protected static final String STR_SERVER_EXE = "dbsrv" + String.valueOf(11); // NOI18N
    protected static final String STR_CACHE_SIZE_PARM = "-c 10M"; // NOI18N

    public static final String CONN_PARM_UNC_YES = ";UNC=YES"; // NOI18N

    /*==================================================================
     *	VARIABLES
     *=================================================================*/

    // keep track of the connections we've made.
    protected static List<SADatabase> _registeredConnections = new ArrayList<SADatabase>();

    protected static ASAConnectionInfo _defaultConnectionInfo;
    protected static String _sqlConnectPassword;

    /*==================================================================
     *	PUBLIC METHODS
     *=================================================================*/

    /**
     * Connect another database to the given server.
     */
    public static SADatabase connect(Window parent, ASAConnectionInfo initInfo,
      boolean modal, boolean saveConnection) {
        return connect(parent, initInfo, modal, saveConnection, null);
    }

    /**
     * Connect another database to the given server with a custom title
     */
    public static SADatabase connect(Window parent, ASAConnectionInfo initInfo,
      boolean modal, boolean saveConnection, String title) {

        LogonSource[] sources;
        if (initInfo == null) {
            sources = new LogonSource[] { createLogonSource(_getDefaultConnectionInfo()) };
        } else {
            sources = new LogonSource[] { createLogonSource(initInfo) };
        }
        // The connection client gathers the dialog result; isOK, getConnectionInfo and getDatabase
        // are read only after the dialog returns.
        ConnectionClient cc = new ConnectionClient(true, saveConnection);
        // dialog mode: 0 = modal, 1 = modeless
        LogonDialogFactory.create(
          parent,
          title,
          Support.getViewerFrame().getIconImage(),
          sources,
          0,
          cc,
          modal ? 0 : 1);

        if (cc.isOK()) {

            // The remembered default is updated only when the dialog was opened with the default
            // info, so an explicit initInfo never overwrites it.
            if (initInfo == null)
                _updateDefaultConnectionInfo(cc.getConnectionInfo());

            final SADatabase database = cc.getDatabase();

            // An unsupported database is handled and disconnected by _handleUnsupportedConnection,
            // and the method falls through to return null.
            if (!database.isSupported()) {
                _handleUnsupportedConnection(database);

            } else {

                // This duplicate-name check runs only for saved connections, and only registered
                // connections other than the new one count as a clash.
                if (saveConnection) {
                    // make sure this database isn't already connected under the same name
                    String newName = database.getName();
                    SAConnection newSAConnection = database.getSAConnection();

                    SAServer server = database.getServer();
                    for (SADatabase db : server.getConnectedDatabases()) {
                        String testName = db.getName();
                        SAConnection saConnection = db.getSAConnection();

                        if (saConnection.isRegisteredConnection() &&
                              testName.equals(newName) &&
                              saConnection != newSAConnection) {
                            Support.showError(Support
                              .getString("DATABASE_ERRM_ALREADY_CONNECTED")); //NOI18N
                            // The new connection is disconnected without unregistering because it
                            // has not been registered yet at this point; the caller then gets
                            // null.
                            disconnect(parent, database, false);
                            return null;
                        }
                    }
                }

                // check server version to see if newer than plugin
                int version = database.getServer().getMajorVersionNumber();
                // Versions above 11 are newer than this plugin; the warning is only shown and the
                // connection still proceeds and is returned.
                if (version > 11) {
                    // Server is newer than plugin
                    String msg = MessageText.format(
                      Support.getString("SERVER_WARN_SERVER_NEWER_THAN_PLUGIN"),
                      new Object[] { version, 11 });
                    DoNotShowAgainDialog.showWarningDialog(
                      parent,
                      msg,
                      Support.getProfile(),
                      "WarnServerNewerThanPlugin"); // NOI18N
                }

                // Check for a read-only or non-DBA connection.
                if (database.getSAConnection().isReadOnly()) {
                    DoNotShowAgainDialog.showWarningDialog(
                      parent,
                      Support.getString("WARN_DATABASE_READ_ONLY"),
                      Support.getProfile(),
                      "WarnIfDatabaseReadOnly"); // NOI18N
                }
                if (!database.isUserDBAAuthority()) {
                    DoNotShowAgainDialog.showWarningDialog(
                      parent,
                      Support.getString("WARN_USER_NOT_DBA"),
                      Support.getProfile(),
                      "WarnIfUserNotDba"); // NOI18N
                }

                // Registration, owner filtering, tree refresh and the connections manager are
                // touched only for saved connections; utility engines and started servers pass
                // false and stay unregistered.
                if (saveConnection) {
                    // Cache the owner for the connection for our filter
                    if (!database.isUtility())
                        Filters.loadAndApplyOwnerFilter(database);
                    // save connection
                    _registerConnection(database);

                    // get tree view to display
                    PROVIDER_TC.refreshServerTC(database, true);

                    // add database to the connections manager
                    MODE_MANAGER.getDesignDetails().addDatabase(database);
                }

                // execute any post-connection login procedure
                // except for the downleveled database and utility database
                if (!database.isUtility() && !database.isLegacy())
                    _runPostLoginProcedure(database);

                return database;
            }
        }
        return null;
    }

    /**
     * Disconnects the given database.  If the database is registered,
     * will remove it from the viewer and connections manager trees and
     * allow the plug-in to do additional cleanup.  If not registered,
     * will merely disconnect the object.
     */
    public static void disconnect(Window parent, SADatabase database,
      boolean unregister) {

        // The tree is refreshed only when the disconnect actually happened, that is when every
        // open editor agreed to close.
        if (_disconnect(database, unregister)) {
            PROVIDER_TC.refreshServerTC(database, false);
        }
    }

    /**
     * Disconnects all the databases in the given list.
     */
    public static void disconnect(Window parent, List<SADatabase> databases,
      boolean unregister) {

        // Refreshes the tree once for the last database disconnected; if any editor refuses to
        // close, the loop stops and no refresh happens, leaving earlier databases disconnected
        // without a refresh.
        SADatabase database = null;
        for (SADatabase db : databases) {
            database = db;
            if (!_disconnect(db, unregister)) {
                database = null;
                break;
            }
        }

        if (database != null) {
            PROVIDER_TC.refreshServerTC(database, false);
        }
    }

    /**
     * Disconnects all databases.
     */
    public static void disconnectAll() {

        // Iterates from the end of the list so later entries are handled first; only registered
        // connections are removed from the debugger, manager and tree, but every one is
        // disconnected.
        List allDatabases = SAConnection.getAllConnectedDatabases(true); // filter out disconnected connections
        for (int i = allDatabases.size() - 1; i >= 0; --i) {
            SADatabase database = (SADatabase) allDatabases.get(i);

            // only unregister databases we registered
            if (database.getSAConnection().isRegisteredConnection()) {
                // destroy the debugger for this database if it is
                // running, before the database is disconnected.
                DatabaseDebugger dd = MODE_MANAGER.getDatabaseDebugger(database.getServer().getName(), database.getName());
                // The debugger is destroyed only when it was started by the same user as this
                // connection.
                if (dd != null && dd.getUserId().equals(database.getCurrentUser()))
                    MODE_MANAGER.destroyDebuggerAndUnregisterDatabase(dd);

                // remove the connection from the Connections Manager
                MODE_MANAGER.getDesignDetails().removeDatabase(database);

                // remove database from tree
                _unregisterConnection(database);
            }
            database.disconnect();
        }
    }

    /*==================================================================
     *	UTILITY ENGINE METHODS
     *=================================================================*/

    /**
     * Start a utility engine and connect to the utility database.
     */
    public static SADatabase startUtilityEngine(Window parent) {
        return startUtilityEngine(parent, null, SADatabase.PageSize.MAXIMUM, false);
    }

    /**
     * Start a utility engine and connect to the utility database.
     */
    public static SADatabase startUtilityEngine(Window parent, String serverName,
      SADatabase.PageSize pageSize, boolean quiet) {

        StringBuilder startLine = new StringBuilder(64);
        ASAConnectionInfo initInfo = new ASAConnectionInfo();

        // Prepare the start line parameters for starting the utility engine
        startLine.append(STR_ENGINE_EXE);

        // specify the cache size
        startLine.append(' ');
        startLine.append(STR_CACHE_SIZE_PARM);

        // specify the page size
        if (pageSize != null) {
            // The page size value is appended right after -gp with no space, so a value of 4096
            // yields "-gp4096".
            startLine.append(" -gp");
            startLine.append(pageSize.getValue());
        }

        // run quietly
        if (quiet) {
            startLine.append(" -qi");
        }

        // use the given engine name or make up a random one
        initInfo.serverName = (serverName != null && serverName.length() > 0) ?
          serverName : SAServerUtils.createRandomEngineName();

        initInfo.startLine = startLine.toString();
        // connect to the utility database
        initInfo.databaseName = "utility_db"; // NOI18N
        initInfo.userid = "DBA"; // NOI18N
        initInfo.password = "sql"; // NOI18N
        // autoStop lets the engine stop when this last connection closes.
        initInfo.autoStop = true;

        // Modeless and not saved, so the utility database is never registered in the viewer tree.
        return connect(parent, initInfo, false, false);
    }

    /**
     * Disconnect from the utility database.
     */
    public static void stopUtilityEngine(Window parent, SADatabase database) {
        disconnect(parent, database, false);
    }

    /*==================================================================
     *	SA START / STOP SERVER METHODS
     *=================================================================*/

    /**
     * Start a server given a database file and some extra arguments.
     */
    public static SADatabase startServer(Window parent, String dbFile,
      String userid, String password, String extraArguments) {

        StringBuilder startLine = new StringBuilder(64);
        ASAConnectionInfo initInfo = new ASAConnectionInfo();

        // Prepare the start line parameters for starting the server
        startLine.append(STR_SERVER_EXE);

        // specify the cache size
        startLine.append(' ');
        startLine.append(STR_CACHE_SIZE_PARM);

        // add more arguments
        if (extraArguments != null && extraArguments.length() > 0) {
            // A separator space is added only when the extra arguments do not already start with
            // whitespace, avoiding a double space.
            if (!Character.isWhitespace(extraArguments.charAt(0)))
                startLine.append(' ');
            startLine.append(extraArguments);
        }

        // make up a random engine name
        initInfo.serverName = SAServerUtils.createRandomEngineName();
        initInfo.startLine = startLine.toString();
        // use the database file, or the utility database if none was given
        if (dbFile != null && dbFile.length() > 0)
            initInfo.databaseFile = dbFile;
        else
            initInfo.databaseName = "utility_db"; // NOI18N
        initInfo.userid = userid;
        initInfo.password = password;
        initInfo.autoStop = true;

        return connect(parent, initInfo, false, false);
    }

    /*==================================================================
     *	UNIQUE CONNECTION NAME METHODS
     *=================================================================*/

    /**
     * Create a unique name which can be used for a connection name, or anywhere else
     * up to an identifier size.
     */
    public static String createUniqueConnectionName(SADatabase database) {
        // The generated name is capped at 64 characters.
        return database.createTemporaryObjectName(SQLAnySupport.createConnectionName(), 64);
    }

    /**
     * Drop a named connection by finding out the connection id of the named
     * connection, and dropping the connection.
     */
    public static boolean dropNamedConnection(SADatabase database,
      String connectionName) {
        String connId = _getConnectionIdForConnectionName(
          database, connectionName);
        // False covers both an unknown connection name and a failed drop.
        if (connId == null)
            return false;

        try {
            database.dropConnection(connId);
            return true;

        } catch (SAException sqle) {
            return false;

        }
    }

    /*==================================================================
     *	CONNECTION HEALTH CHECK METHODS
     *=================================================================*/

    /**
     * Examine whether a connection is closed
     */
    public static boolean isConnectionClosed(SAConnection saconn) {

        Connection conn = null;
        boolean isClosed = false;

        try {
            conn = saconn.getConnection();
            // A SQLException is reported and the connection is treated as still open, so false is
            // returned.
            isClosed = conn.isClosed();
        } catch (SQLException se) {
            Support.handleSQLException(Support.getViewerFrame(), se, null, saconn);
        }

        return isClosed;
    }

    /**
     * Delete connections on the same server that have been closed. These
     * connections are invalid and should be removed.
     */
    public static void deleteClosedConnections(SAConnection source) {

        SADatabase database = SAConnection.findConnectedDatabase(source);
        if (database == null)
            return;

        SAServer server = database.getServer();
        if (server == null)
            return;

        // get all the connections and examine if they are closed
        List<SADatabase> connectedDatabases = server.getConnectedDatabases();
        final List<SADatabase> closedConnections = new ArrayList<SADatabase>();
        // Iterates over a copy so the server's list can change while the check shows errors.
        for (SADatabase db : new ArrayList<SADatabase>(connectedDatabases)) {

            if (isConnectionClosed(db.getSAConnection())) {
                Support.showError(MessageText.format(Support
                    .getString("DATABASE_ERRM_CONNECTION_CLOSED"),
                        new Object[] { db.getName() })); //NOI18N
                closedConnections.add(db);
            }
        }

        final String serverName = server.getName();
        // The disconnect is deferred to the event thread, so the plug-in cleanup below runs before
        // the closed connections are actually disconnected.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // disconnect all of the closed connections
                Connections.disconnect(Support.getViewerFrame(), closedConnections, true);
            }
        });
        // let the plug-in clean up after the closed connections
        Support.getSAPlugin().postDeleteClosedConnections();
    }

    /*==================================================================
     *	PRIVATE METHODS
     *=================================================================*/

    /** Create a new database source for logging on */
    public static LogonSource createLogonSource(ASAConnectionInfo initialConnectionInfo) {
        LogonSource source = new ASADatabaseSource();
        source.setInitialConnectionInfo(initialConnectionInfo);
        source.setHelpFolder(SQLAnyHelpManager.getJavaPath(),
          SQLAnyHelpManager.getHelpPrefix(), SQLAnyHelpManager.getHelpSuffix());
        return source;
    }

    /**
     * Lazily create the default connection info from the SQL Connect
     * connection info, remembering its password.
     */
    protected static ASAConnectionInfo _getDefaultConnectionInfo() {
        if (_defaultConnectionInfo == null) {
            _defaultConnectionInfo = SQLAnySupport.getSQLConnectConnectionInfo();
            // The SQL Connect password is captured once here and later used to decide whether a
            // new default may keep its password.
            _sqlConnectPassword = _defaultConnectionInfo.password;
        }
        return _defaultConnectionInfo;
    }

    /**
     * Update the default connection info
     */
    protected static void _updateDefaultConnectionInfo(ASAConnectionInfo newInfo) {
        // The info is cloned so later edits to the caller's object do not change the stored
        // default.
        _defaultConnectionInfo = (ASAConnectionInfo)newInfo.clone();

        // check if this is the same password used for the SQL Connect connection.
        // If it is not, then null it out
        if (!SQLAnyUtils.equals(_defaultConnectionInfo.password, _sqlConnectPassword))
            _defaultConnectionInfo.password = null;
    }

    /**
     * Save a connection information in the global list and in the viewer.
     */
    protected static void _registerConnection(SADatabase database) {
        String name = database.getSAConnection().getConnectionInfo().connectionName;
        // Display name has the form "server:database - user", such as "eng1:demo - DBA".
        String fullName = database.getServer().getName() + ':' +
          database.getName() + STR_SPACE_DASH_SPACE + database.getCurrentUser();
        Support.getViewerSupport().registerConnection(Support.getSAPlugin(),
                                                      name, fullName, database);
        _registeredConnections.add(database);
        MODE_MANAGER.refreshProcedureProfilingDatabasesTable();
    }

    /**
     * Remove a connection information from the global list and in the viewer.
     */
    protected static void _unregisterConnection(SADatabase database) {

        _registeredConnections.remove(database);
        Support.getViewerSupport().unregisterConnection(database);
        MODE_MANAGER.refreshProcedureProfilingDatabasesTable();
    }

    /**
     * Get the Connection Id of a particular Connection Name
     */
    protected static String _getConnectionIdForConnectionName(SADatabase database,
      String connectionName) {

        try {
            List connectedUsers = new ArrayList<>(database.getConnectedUserSet().getConnectedUsers());
            for (Iterator i = connectedUsers.iterator(); i.hasNext();) {
                SAConnectedUser connectedUser =
                  (SAConnectedUser)i.next();
                String connName = connectedUser.getConnectionName();
                // Compares with the stored name as receiver, so a user with no connection name
                // would throw; a lookup failure gives null, the same as not found.
                if (connName.equals(connectionName)) {
                    return String.valueOf(connectedUser.getConnectionId());
                }
            }
        } catch (SAException se) {
            return null;
        }

        return null;
    }

    protected static void _runPostLoginProcedure(SADatabase database) {
        // Returns quietly when there is no procedure or its results cannot be read; no error is
        // shown.
        if (!database.doesPostLoginProcedureExist())
            return;
        SAPostLoginProcedureResult[] result = null;
        // warning messages retrieved
        try {
            result = database.getPostLoginProcedureResults();
        } catch (SAException e) {
            return;
        }

        for (int i = 0; i < result.length; ++i) {
            switch(result[i].warningAction) {
            // Action 0 shows the text, 1 offers a password change, any other value just shows the
            // text.
            case 0:
                // show the warning message
                Support.showInfo(result[i].warningText);
                break;
            case 1:
                // offer to change the password
                int answer = Support.showQuestionYesNo(result[i].warningText + '\n' +
                  Support.getString("USER_QUES_CHANGE_PASSWORD"));
                // 0 is the yes answer; the statement runs only if the dialog is confirmed.
                if (answer == 0) {
                    ChangePasswordDialog dialog = new ChangePasswordDialog(
                            Support.getViewerFrame(), SQLAnySupport.getViewerName(),
                            0, null, database.getCurrentUser());

                    if (dialog.open()) {
                        String changeString =
                          dialog.getChangePasswordStatement(database.getCurrentUser());

                        try {
                            database.execute(changeString);
                            Support.showInfo(
                              Support.getString("USER_INFO_PASSWORD_WAS_UPDATED")); //NOI18N
                        } catch (SAException sae) {
                            Support.handleSAException(sae,
                              Support.getString("USER_ERRM_PASSWORD_WAS_NOT_UPDATED")); //NOI18N
                        }
                    }
                }
                break;
            default:
                Support.showInfo(result[i].warningText);
            }
        }

        return;
    }

    protected static void _handleUnsupportedConnection(SADatabase database) {
        // find out if this is a 'runtime' database and if it is, do
        // nothing about this. If it is not a 'runtime' but still
        // unsupported, we can ask the user if we should
        // unload/reload it.
        SAServer server = database.getServer();
        // Runtime servers get only an error; no rebuild is offered.
        if (server.isRuntimeServer()) {
            Support.showError(Support
              .getString("DATABASE_ERRM_RUNTIME_NOT_SUPPORTED")); // NOI18N
        } else {
            int version = database.getUnsupportedDatabaseVersion();

            // if the version is at least version 5, then we can
            // probably unload/reload into a later version
            if (version >= 5) {
                String pluginVersion = server.getProductVersion();
                if (server.isLocal()) {
                    // determine if we should rebuild this local database
                    int choice = Support
                      .showQuestionYesNo(MessageText
                        .format(
                          Support
                            .getString("DATABASE_QUES_UNLOAD_UNSUPPORTED_DATABASE"), // NOI18N
                          new Object[] { String.valueOf(version),
                            pluginVersion })); //NOI18N
                    if (choice == 0) {
                        // Registered only for the duration of the wizard, then unregistered again.
                        _registerConnection(database);
                        UnloadDatabaseWizard.showDialog(Support.getViewerFrame(), database);
                        _unregisterConnection(database);
                    }

                } else {
                    // disallow rebuilding this database file because it
                    // is on a remote server
                    Support
                      .showError(MessageText
                        .format(
                          Support
                            .getString("DATABASE_ERRM_CANT_UNLOAD_UNSUPPORTED_DATABASE"), // NOI18N
                          new Object[] { String.valueOf(version),
                            pluginVersion })); //NOI18N
                }

            } else {
                // display message box saying this database version is
                // older than we support
                Support.showError(Support
                  .getString("DATABASE_ERRM_DATABASE_TOO_OLD")); // NOI18N
            }
        }
        // Every path ends by disconnecting without unregistering.
        disconnect(Support.getViewerFrame(), database, false);
    }

    /**
     * Disconnects the given database.  If the database is registered, will
     * remove it from the viewer and allow the plugin to do additional cleanup.
     * If not registered, will merely disconnect the object.
     */
    protected static boolean _disconnect(SADatabase database, boolean unregister) {

        // close all opened editors for the given database
        if (!Support.closeEditors(database))
            return false;

        // destroy the debugger if it belongs to this database and user
        DatabaseDebugger dd = MODE_MANAGER.getDatabaseDebugger(database.getServer().getName(), database.getName());
        if (dd != null && dd.getUserId().equals(database.getCurrentUser())) {
            MODE_MANAGER.destroyDebuggerAndUnregisterDatabase(dd);
        }

        // remove the connection from the Connections Manager
        MODE_MANAGER.getDesignDetails().removeDatabase(database);

        if (unregister) {
            // ask the user to save the analysis and stop data collection
            // before the database is disconnected
            MODE_MANAGER.askUserToSaveAnalysisAndStopDataCollectionIfNecessary(database);
        }
        // disconnect database
        database.disconnect();

        // disconnect the database from profiling
        MODE_MANAGER.disconnectProfilingDatabase(database);
        if (unregister)
            _unregisterConnection(database);

        return true;
    }
}
