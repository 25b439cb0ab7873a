/*
 * Shared static state and helpers for the plug-in. initialize must run before getModeManager, and
 * startup fills in the install directory and the native-capability flags and collations, which
 * keep their defaults (false or null) until it has run. Editor panels, editor frames and
 * result-set panels register themselves in static lists, and closeEditors and the query open/close
 * methods walk those lists. Text lookups search three resource bundles in turn. The show and
 * handle methods pick how to report an exception by the type of its cause; the handle variants
 * also report whether the connection was found closed.
 */
package welredex.sa.plugin;

import com.sybase.asa.logon.ASAConnect;
import com.sybase.central.SCProfile;
import com.sybase.central.SCProviderLoader;
import com.sybase.central.SCProviderLoader2;
import com.sybase.central.SCViewerSupport6;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.NativeSupport;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.util.Platform;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAObject;
import welredex.sa.plugin.lang.SAPluginResourceBundle1;
import welredex.sa.plugin.lang.SAPluginResourceBundle2;
import welredex.sa.plugin.lang.SAPluginResourceBundle3;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * This class provides static utility methods used by the components of the
 * plug-in.
 */
public class Support extends SQLAnySupport {
    //################################################################
    // Member variables
    //################################################################

    protected final static ResourceBundle BUNDLE_1;
    /**
     * All three bundles are loaded in the static initializer, so a missing bundle makes getBundle
     * throw MissingResourceException and class initialization fails.
     */
    protected final static ResourceBundle BUNDLE_2;
    protected final static ResourceBundle BUNDLE_3;

    /**
     * Registries filled and emptied by the add/remove methods below. They are created once and
     * never replaced, allow duplicates, and are kept in registration order.
     */
    protected static List<TableEditorPanel> _tableEditorPanels;
    protected static List<SQLEditorPanel>   _sqlEditorPanels;
    protected static List<SQLEditorFrame>   _sqlEditorFrames;
    protected static List<ResultSetDetailsPanel> _resultSetPanels;

    /**
     * Set by initialize; getModeManager throws NullPointerException if called before that.
     */
    protected static SAPlugin _saPlugin;
    protected static SCProfile _profile;
    protected static String _sqlAnyDirectory;
    /**
     * These flags stay false when the native library is not loaded or a probe throws
     * UnsatisfiedLinkError.
     */
    protected static boolean _isJavaAvailable;
    protected static boolean _isFipsAvailable;
    protected static boolean _isWindowsCEInstalled;
    /**
     * Null under the same conditions as the flags above.
     */
    protected static String _defaultCollation;
    protected static String _defaultNcharCollation;
    /**
     * Only set through setProviderTC; the two task-list helpers dereference it and throw
     * NullPointerException while it is unset.
     */
    protected static ProviderTC _providerTC;
    protected static Set<String> _sqlKeywords;

    static {
        BUNDLE_1 = ResourceBundle.getBundle(SAPluginResourceBundle1.class.getName());
        BUNDLE_2 = ResourceBundle.getBundle(SAPluginResourceBundle2.class.getName());
        BUNDLE_3 = ResourceBundle.getBundle(SAPluginResourceBundle3.class.getName());
        // Plain ArrayLists with no synchronization.
        _tableEditorPanels = new ArrayList<TableEditorPanel>();
        _sqlEditorPanels = new ArrayList<SQLEditorPanel>();
        _sqlEditorFrames = new ArrayList<SQLEditorFrame>();
        _resultSetPanels = new ArrayList<ResultSetDetailsPanel>();
    }

    //################################################################
    // Initializing
    //################################################################

    public static void initialize(SCViewerSupport6 viewerSupport, SAPlugin saPlugin) {
        // Must run before anything that needs the viewer support or the plug-in instance.
        SQLAnySupport.initialize(viewerSupport);
        _saPlugin = saPlugin;
    }

    public static void startup(SCProfile profile, SCProviderLoader providerLoader) {
        // Stored first so later code in startup and any caller of getProfile sees it.
        _profile = profile;

        //================================================================
        // Initialize the SQL Anywhere directory.
        //================================================================
        if (providerLoader != null)
            _sqlAnyDirectory = new File(providerLoader.getProviderDirectory()).getParent();
        else
            _sqlAnyDirectory = ".";
        // The install directory is the parent of the provider directory, so a provider directory
        // "a/b/java" gives "a/b"; with no loader it is ".". The cast lets null through but throws
        // ClassCastException for a loader that is not an SCProviderLoader2.
        SQLAnySupport.startup((SCProviderLoader2) providerLoader, _sqlAnyDirectory);

        //================================================================
        // Disable DBLIB loading.
        //================================================================
        ASAConnect.disableDBLIBLoading();

        //================================================================
        // Load the utility DLL if it isn't loaded already.
        //================================================================
        if (!isUtilityDLLLoaded()) {
            // A failed load only shows an error. Startup carries on, and the re-check below then
            // skips every capability probe.
            try {
                loadUtilityDLL(_sqlAnyDirectory);
            }
            catch (UnsatisfiedLinkError ule) {
                // Both catch blocks show the same message, filled in with the library's file name.
                showError(MessageText.format(getString("SAPLUGIN_ERRM_NO_SCJSERV"),
                                new Object[] { getUtilityDLLFileName() }));
            }
            catch (SecurityException se) {
                showError(MessageText.format(getString("SAPLUGIN_ERRM_NO_SCJSERV"),
                                new Object[] { getUtilityDLLFileName() }));
            }
        }

        // Checked again rather than reusing the first result, because the load above may just have
        // succeeded.
        if (isUtilityDLLLoaded()) {
            try {
                // Each probe has its own try block, so one missing native entry point does not
                // stop the others from being read.
                _isJavaAvailable = NativeSupport.isJavaVMAvailable();
            }
            catch (UnsatisfiedLinkError ule) {
                // Ignored.
            }

            try {
                _isFipsAvailable = NativeSupport.isFipsDLLAvailable();
            }
            catch (UnsatisfiedLinkError ule) {
                // Ignored.
            }

            try {
                // isWindows short-circuits the check, so the native CE probe is only called on
                // Windows.
                _isWindowsCEInstalled = Platform.isWindows() && NativeSupport.ceIsInstalled();
            }
            catch (UnsatisfiedLinkError ule) {
                // Ignored.
            }

            try {
                // If the first call throws, the second is never reached and both collations keep
                // their earlier values.
                _defaultCollation     = NativeSupport.getDefaultCollation();
                _defaultNcharCollation = NativeSupport.getDefaultNCharCollation();
            }
            catch (UnsatisfiedLinkError ule) {
                // Ignored.
            }
        }
    }

    //================================================================
    // Public methods
    //================================================================

    public static SAPlugin getSAPlugin() {
        return _saPlugin;
    }

    public static ModeManager getModeManager() {
        return _saPlugin.getModeManager();
    }

    public static SCProfile getProfile() {
        return _profile;
    }

    public static String getSQLAnyDirectory() {
        return _sqlAnyDirectory;
    }

    public static boolean isJavaAvailable() {
        return _isJavaAvailable;
    }

    public static boolean isFipsAvailable() {
        return _isFipsAvailable;
    }

    public static boolean isWindowsCEInstalled() {
        return _isWindowsCEInstalled;
    }

    public static String getDefaultCollation() {
        return _defaultCollation;
    }

    public static String getDefaultNcharCollation() {
        return _defaultNcharCollation;
    }

    public static ProviderTC getProviderTC() {
        return _providerTC;
    }

    public static void setProviderTC(ProviderTC providerTC) {
        _providerTC = providerTC;
    }

    public static SQLAnyTaskList getConnectedDatabasesTaskList(boolean includeLabel, SADatabase database) {
        // Delegates to the provider TC with the same arguments.
        return _providerTC.getConnectedDatabasesTaskList(includeLabel, database);
    }

    public static SQLAnyTaskList getOtherTaskList(boolean includeLabel,
                                                SQLAnyTaskItem item, SADatabase database,
                                                SQLAnyTaskItem... additionalItems) {
        return _providerTC.getOtherTaskList(includeLabel, item, database, additionalItems);
    }

    /**
     * Searches the bundles in order 1, 2, 3 and returns the first match, so a key defined in
     * several bundles takes BUNDLE_1's value. For example, a key only in BUNDLE_3 misses twice and
     * is then found. A key found nowhere gives null rather than an exception.
     */
    public static String getString(String key) {
        String value;

        try {
            value = BUNDLE_1.getString(key);
        }
        catch (MissingResourceException mre) {
            try {
                value = BUNDLE_2.getString(key);
            }
            catch (MissingResourceException mre2) {
                try {
                    value = BUNDLE_3.getString(key);
                }
                catch (MissingResourceException mre3) {
                    value = null;
                }
            }
        }

        return value;
    }

    public static void addTableEditorPanel(TableEditorPanel tableEditorPanel) {
        // No duplicate check; each remove call below takes out only the first equal entry.
        _tableEditorPanels.add(tableEditorPanel);
    }

    public static void removeTableEditorPanel(TableEditorPanel tableEditorPanel) {
        _tableEditorPanels.remove(tableEditorPanel);
    }

    public static void addSQLEditorPanel(SQLEditorPanel sqlEditorPanel) {
        _sqlEditorPanels.add(sqlEditorPanel);
    }

    public static void removeSQLEditorPanel(SQLEditorPanel sqlEditorPanel) {
        _sqlEditorPanels.remove(sqlEditorPanel);
    }

    public static void addSQLEditorFrame(SQLEditorFrame sqlEditorFrame) {
        _sqlEditorFrames.add(sqlEditorFrame);
    }

    public static void removeSQLEditorFrame(SQLEditorFrame sqlEditorFrame) {
        _sqlEditorFrames.remove(sqlEditorFrame);
    }

    public static void addResultSetPanel(ResultSetDetailsPanel rsDetailsPanel) {
        _resultSetPanels.add(rsDetailsPanel);
    }

    public static void removeResultSetPanel(ResultSetDetailsPanel rsDetailsPanel) {
        _resultSetPanels.remove(rsDetailsPanel);
    }

    /**
     * Walks newest-first and stops at the first panel that returns false, so panels already
     * handled stay open. Going backwards keeps the indices still to be visited valid if an entry
     * at the current index is removed during the call.
     */
    public static boolean openResultSetPanelQueries() {
        for (int i = _resultSetPanels.size() - 1; i >= 0; --i) {
            if (!_resultSetPanels.get(i).openQuery())
                return false;
        }
        return true;
    }

    /**
     * Same backward walk and early stop as openResultSetPanelQueries, calling closeQuery instead.
     */
    public static boolean closeResultSetPanelQueries() {
        for (int i = _resultSetPanels.size() - 1; i >= 0; --i) {
            if (!_resultSetPanels.get(i).closeQuery())
                return false;
        }
        return true;
    }

    /**
     * Closes the open editors for the given database, or for all databases
     * when it is null. Returns false as soon as one of them refuses to close.
     */
    public static boolean closeEditors(SADatabase database) {
        // The registries are processed in a fixed order: table editors, SQL editor panels, SQL
        // editor frames, then result-set panels. Databases are matched by identity (==). Anything
        // closed before a false result stays closed.
        for (int i = _tableEditorPanels.size() - 1; i >= 0; --i) {
            TableEditorPanel tableEditorPanel = _tableEditorPanels.get(i);

            if (database == null || tableEditorPanel.getDatabase() == database) {
                if (!tableEditorPanel.onKillActiveNotification())
                    return false;
            }
        }

        for (int i = _sqlEditorPanels.size() - 1; i >= 0; --i) {
            SQLEditorPanel sqlEditorPanel = _sqlEditorPanels.get(i);

            if (database == null || sqlEditorPanel.getDatabase() == database) {
                if (!sqlEditorPanel.onKillActiveNotification())
                    return false;
            }
        }

        for (int i = _sqlEditorFrames.size() - 1; i >= 0; --i) {
            SQLEditorFrame sqlEditorFrame = _sqlEditorFrames.get(i);

            if (database == null || sqlEditorFrame.getDatabase() == database) {
                // dispatchEvent delivers WINDOW_CLOSING synchronously. Only afterwards does
                // isOkToClose tell whether the frame's closing handler accepted the close.
                sqlEditorFrame.dispatchEvent(
                                new WindowEvent(sqlEditorFrame, WindowEvent.WINDOW_CLOSING));

                if (!sqlEditorFrame.isOkToClose())
                    return false;
            }
        }

        for (int i = _resultSetPanels.size() - 1; i >= 0; --i) {
            ResultSetDetailsPanel resultSetPanel = _resultSetPanels.get(i);

            if (database == null || resultSetPanel.getDatabase() == database) {
                if (!resultSetPanel.onKillActiveNotification())
                    return false;
            }
        }

        return true;
    }

    public static boolean handleSQLException(Window window, SQLException se, String msg,
                                             SAConnection conn) {
        // A closed connection is cleaned up with no message shown and gives true. Any other error
        // is shown with the connection's last error SQL and gives false.
        if (Connections.isConnectionClosed(conn)) {
            Connections.deleteClosedConnections(conn);
            return true;
        }

        showSQLException(window, se, msg, conn.getLastErrorSQL());
        return false;
    }

    public static void showSAException(SAException se) {
        showSAException(getViewerFrame(), se);
    }

    public static void showSAException(Window window, SAException se) {
        // Three cases: no cause shows a plain error; a SQLException cause shows its details with
        // the last error SQL; any other cause shows a details error.
        String msg = se.getLocalizedMessage();
        Throwable cause = se.getCause();

        if (cause == null)
            showError(window, msg);

        else if (cause instanceof SQLException)
            showSQLException(window, (SQLException) cause, msg, se.getSAConnection().getLastErrorSQL());

        else
            showDetailsError(window, cause, msg);
    }

    public static void showSAException(SAException se, String msg) {
        showSAException(getViewerFrame(), se, msg);
    }

    public static void showSAException(Window window, SAException se, String msg) {
        // Same routing as the overload above, but the caller's text replaces the exception's
        // localized message.
        Throwable cause = se.getCause();

        if (cause == null)
            showError(window, msg);

        else if (cause instanceof SQLException)
            showSQLException(window, (SQLException) cause, msg, se.getSAConnection().getLastErrorSQL());

        else
            showDetailsError(window, cause, msg);
    }

    public static boolean handleSAException(SAException se) {
        return handleSAException(getViewerFrame(), se);
    }

    /**
     * Returns true only when the cause is a SQLException and handleSQLException found the
     * connection closed; every other path returns false after showing an error.
     */
    public static boolean handleSAException(Window window, SAException se) {
        String msg = se.getLocalizedMessage();
        Throwable cause = se.getCause();

        if (cause == null)
            showError(window, msg);

        else if (cause instanceof SQLException)
            return handleSQLException(window, (SQLException) cause, msg, se.getSAConnection());

        else
            showDetailsError(window, cause, msg);

        return false;
    }

    public static boolean handleSAException(SAException se, String msg) {
        return handleSAException(getViewerFrame(), se, msg);
    }

    /**
     * Same as the overload above, with the caller's message in place of the exception's own.
     */
    public static boolean handleSAException(Window window, SAException se, String msg) {
        Throwable cause = se.getCause();

        if (cause == null)
            showError(window, msg);

        else if (cause instanceof SQLException)
            return handleSQLException(window, (SQLException) cause, msg, se.getSAConnection());

        else
            showDetailsError(window, cause, msg);

        return false;
    }

    public static boolean handleSQLAnyException(SQLAnyException se) {
        return handleSQLAnyException(getViewerFrame(), se);
    }

    /**
     * An SAException cause is unwrapped and handled with this exception's getMessage text, so the
     * result can be true through handleSQLException. Other causes only show an error and give
     * false.
     */
    public static boolean handleSQLAnyException(Window window, SQLAnyException se) {
        Throwable cause = se.getCause();
        String msg = se.getMessage();

        if (cause == null)
            showError(window, msg);

        else if (cause instanceof SAException)
            return handleSAException(window, (SAException) cause, msg);

        else
            showDetailsError(window, cause, msg);

        return false;
    }

    public static boolean isDetailsTabSelected(String detailsTabName) {
        // A null selected tab counts as not selected.
        String tabName = getViewerSupport().getSelectedDetailsTabName();
        return (tabName != null && tabName.equals(detailsTabName));
    }

    public static SQLAnyIconTextUserData createITU(SAObject saObject) {
        return new SQLAnyIconTextUserData(saObject.getIcon(),
                                        saObject.getDisplayName(), saObject);
    }

    public static void enableDBMessageLogging(boolean enable) {
        DesignDetails.getInstance().enableDBMessageLogging(enable);
    }

    /**
     * Returns true when the identifier is rejected, and each rejection path has already shown an
     * error. The checks run in order: empty or null, forbidden characters, then byte length
     * measured by the database connection. Because length is counted in bytes, 50 characters that
     * each encode to 3 bytes give 150, which is over the 128 limit.
     */
    public static boolean errorIfIdentifierInvalid(Window window, SADatabase database, String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            showError(getString("ERRM_IDENTIFIER_EMPTY"));
            return true;
        }

        // Check for the presence of control characters, double quotes and
        // backslashes.
        if (identifier.indexOf('"') != -1 || identifier.contains("\\")
                || _containsControlCharacters(identifier)) {
            showError(MessageText.format(getString("ERRM_IDENTIFIER_INVALID"),
                                            new Object[] { identifier }));
            return true;
        }

        try {
            if (database.getSAConnection().getByteLength(identifier) > 128L) {
                showError(MessageText.format(getString("ERRM_IDENTIFIER_TOO_LONG"),
                                                new Object[] { identifier }));
                return true;
            }
            return false;
        }
        catch (SAException saEx) {
            // A failed length lookup is reported and treated as invalid, so the caller does not go
            // on.
            showSAException(window, saEx, MessageText.format(
                            getString("ERRM_BYTE_LENGTH_FAILED"),
                            new Object[] { identifier }));
            return true;
        }
    }

    /**
     * Uses Character.isISOControl, which covers U+0000–U+001F and U+007F–U+009F, so "a\tb" returns
     * true.
     */
    protected static boolean _containsControlCharacters(String text) {
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            if (Character.isISOControl(text.charAt(i)))
                return true;
        }

        return false;
    }

    /**
     * Returns false for empty input, for words that are not reserved, and when the lookup fails,
     * so in those cases the caller goes ahead. For a reserved word it returns the negated result
     * of the warning dialog, which is tied to the profile key "WarnNameIsSQLReservedWord".
     */
    public static boolean warnIfSQLReservedWord(Window window, SADatabase database, String identifier) {
        if (identifier == null || identifier.isEmpty())
            return false;

        try {
            if (!database.isReservedWord(identifier))
                return false;

            String message =
                            MessageText.format(Support.getString("WARN_NAME_IS_SQL_RESERVED_WORD"),
                            new Object[] { identifier.toUpperCase() });
            // The identifier is upper-cased only for display in the warning.
            return !DoNotShowAgainDialog.showWarningOkCancelDialog(window, message,
                            Support.getProfile(), "WarnNameIsSQLReservedWord", true);
        }
        catch (SAException saEx) {
            Support.showSAException(window, saEx);
            return false;
        }
    }
}
