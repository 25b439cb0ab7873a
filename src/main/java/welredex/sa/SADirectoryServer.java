/*
 * Represents one directory-access remote server (CLASS 'DIRECTORY') as a managed database object.
 * A new instance is configured through its setters. create() runs a CREATE SERVER statement built
 * from those settings, then reloads the object from the server catalog. Once loaded, the settings
 * can no longer be set and are refreshed by parsing the stored srvinfo string. Sub-directory names
 * are fetched lazily and cached until unload(). delete() removes proxy tables bound to the server
 * id, drops the server and its cached external logins, and notifies the owning server set.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

public class SADirectoryServer extends SAObject<SADirectoryServer> {

    /**
     * Accepts only "server;;;root" with both parts non-empty and free of semicolons, anchored to
     * the whole input; "files;;;docs" gives groups "files" and "docs", while "files;;docs" fails.
     */
    protected static final Pattern REGEX_LOCATION_SEMICOLON_SEPARATED = Pattern.compile("\\A([^;]+);;;([^;]+)\\z");
    /**
     * The quoted server name fills {0}; only the first column, table_name, is read back as a
     * sub-directory name.
     */
    protected static final String SQL_SELECT_SUBDIRECTORIES = "SELECT table_name FROM dbo.sp_remote_tables( {0}, NULL, NULL, NULL, 1 )";

    /**
     * Keys recognised in the srvinfo string, compared case-insensitively when parsing.
     */
    protected static final String SQL_ROOT = "ROOT";
    protected static final String SQL_SUBDIRS = "SUBDIRS";
    protected static final String SQL_CREATEDIRS = "CREATEDIRS";
    protected static final String SQL_READONLY = "READONLY";
    /**
     * Values that _isPositiveValue treats as true, in any letter case.
     */
    protected static final String SQL_YES = "YES";
    protected static final String SQL_TRUE = "TRUE";
    protected static final String SQL_1 = "1";

    /**
     * Produces the form parseLocation accepts; a null or empty root becomes ".", so ("files",
     * null) yields "files;;;.".
     */
    public static String buildLocation(String serverName, String rootDirectory) {
        StringBuilder location = new StringBuilder(128);
        location.append(serverName);
        location.append(';');
        location.append(';');
        location.append(';');
        if (rootDirectory == null || rootDirectory.isEmpty()) {
            location.append('.');
        } else {
            location.append(rootDirectory);
        }

        return location.toString();
    }

    /**
     * Returns null for null or empty input, otherwise {server, root}; a root containing ';' or a
     * missing part throws IllegalArgumentException.
     */
    public static String[] parseLocation(String location) {
        if (location == null || location.isEmpty()) {
            return null;
        } else {
            Matcher locationMatcher = REGEX_LOCATION_SEMICOLON_SEPARATED.matcher(location);
            if (!locationMatcher.matches()) {
                throw new IllegalArgumentException("Can't parse location: \"" + location + '\"');
            }

            String[] locationParts = new String[2];
            for (int locationGroup = 0; locationGroup < 2; locationGroup++) {
                // Group 0 is the whole match, so the captured parts start at group 1.
                locationParts[locationGroup] = locationMatcher.group(locationGroup+1);
            }

            return locationParts;
        }
    }

    /**
     * Catalog srvid, valid only after loading; also used as the object key and to match proxy
     * tables and external logins.
     */
    protected long _serverId;
    protected String _name;
    protected String _rootDirectory;
    /**
     * Zero or less leaves SUBDIRS out of the generated server info.
     */
    protected int _subDirectoryLevels;
    protected boolean _isDirectoryCreationEnabled;
    /**
     * Stored inverted as READONLY in the server info.
     */
    protected boolean _isFileModificationEnabled;
    protected List<String> _subDirectoryNames;
    /**
     * Cleared by unload(), so the next getSubDirectoryNames() queries again.
     */
    protected boolean _areSubDirectoryNamesLoaded;


    public SADirectoryServer(SADatabase database) {
        super(database);
    }


    @Override
    public void destroy() {
        // A second destroy() returns here, so the base destroy runs once.
        if (_isDestroyed) return;

        _name = null;
        _rootDirectory = null;
        _subDirectoryNames = null;

        super.destroy();
    }


    public long getServerId() {
        if (!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new directory access server's server id");

        return _serverId;
    }

    public String getName() {
        return _name;
    }

    /**
     * Each setter works only before the object is loaded; an existing server can't be modified, so
     * changes after loading throw.
     */
    public void setName(String name) {
        if (_isLoaded) throw new UnsupportedOperationException("Can't modify an existing directory access server's name");

        _name = name;
    }

    public String getRootDirectory() {
        return _rootDirectory;
    }

    public void setRootDirectory(String rootDirectory) {
        if (_isLoaded) throw new UnsupportedOperationException("Can't modify an existing directory access server's root directory");

        _rootDirectory = rootDirectory;
    }

    public int getSubDirectoryLevels() {
        return _subDirectoryLevels;
    }

    public void setSubDirectoryLevels(int subDirectoryLevels) {
        if (_isLoaded) throw new UnsupportedOperationException("Can't modify an existing directory access server's sub-directory levels");

        _subDirectoryLevels = subDirectoryLevels;
    }

    public boolean isDirectoryCreationEnabled() {
        return _isDirectoryCreationEnabled;
    }

    public void setDirectoryCreationEnabled(boolean isDirectoryCreationEnabled) {
        if (_isLoaded) throw new UnsupportedOperationException("Can't modify an existing directory access server's directory creation setting");

        _isDirectoryCreationEnabled = isDirectoryCreationEnabled;
    }

    public boolean isFileModificationEnabled() {
        return _isFileModificationEnabled;
    }

    public void setFileModificationEnabled(boolean isFileModificationEnabled) {
        if (_isLoaded) throw new UnsupportedOperationException("Can't modify an existing directory access server's file modification setting");

        _isFileModificationEnabled = isFileModificationEnabled;
    }

    /**
     * Returns the cached list instance itself; a reload after unload() builds a new list rather
     * than changing this one.
     */
    public List<String> getSubDirectoryNames() throws SAException {
        if (!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new directory access server's sub-directory names");

        if (!_areSubDirectoryNamesLoaded) {
            _loadSubDirectoryNames();
        }

        return _subDirectoryNames;
    }

    @Override
    public void load(boolean reload) throws SAException {
        // Captured before unload() clears _isLoaded; it decides below whether the set hears of an
        // add, a change or a removal.
        boolean wasLoaded = _isLoaded;

        SAQuery query = _database.createQuery();
        SADirectoryServerSet directoryServerSet = _database.getDirectoryServerSet();

        if (reload && wasLoaded) {
            unload();
        }

        try {
            query.open(SADirectoryServerSet.getQuerySQL(_database, _name));
            // When no row matches the name, load(query) is not called, so after an unload
            // _isLoaded stays false.
            if (query.next()) {
                load(query);
            }
        } catch (SAException e) {
            // Replaces the message with localized text naming the server and rethrows the same
            // exception.
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DIRSERVER_ERRM_LOAD_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        } finally {
            query.close();
        }

        // A first load reports objectAdded and a reload reports objectChanged; a row that has
        // vanished reports objectRemoved and then throws WAS_DELETED.
        if (_isLoaded) {
            if (wasLoaded) {
                directoryServerSet.objectChanged(this);
            } else {
                directoryServerSet.objectAdded(this);
            }
        } else {
            if (wasLoaded) {
                directoryServerSet.objectRemoved(this);
            }

            throw new SAException(MessageText.format(SAUtils.getLocalizedString("DIRSERVER_ERRM_WAS_DELETED"), new Object[] { getDisplayName() }));
        }
    }

    @Override
    public void load(SAQuery query) throws SAException {
        // Columns are read by the position constants defined by the server set, matching its
        // SELECT order.
        _serverId = query.getLong(SADirectoryServerSet.RSC_SRV_ID);
        _name = query.getString(SADirectoryServerSet.RSC_NAME);

        _parseServerInfo(query.getString(SADirectoryServerSet.RSC_INFO));

        // Set last, so a failure while reading or parsing leaves the object marked unloaded.
        _isLoaded = true;
    }

    @Override
    public void unload() throws SAException {
        // Only the flags are reset; the cached field values stay until the next load or destroy().
        _isLoaded = false;
        _areSubDirectoryNamesLoaded = false;
    }

    @Override
    public void create() throws SAException {
        // load(false) reads back the new srvid and registers the object via objectAdded; if the
        // row can't be found it throws.
        _executeCreateDirectoryServer();
        load(false);
    }

    @Override
    public boolean modify() throws SAException {
        throw new UnsupportedOperationException("Can't modify a directory access server");
    }

    @Override
    public void revert() {
        throw new UnsupportedOperationException("Can't modify a directory access server");
    }

    @Override
    public void delete() throws SAException {
        // Proxy tables on this server are deleted before DROP SERVER runs.
        _dropProxyTables();
        _executeDropDirectoryServer();

        _database.getDirectoryServerSet().objectRemoved(this);

        // destroy() comes last because it nulls _name, which getDisplayName() relies on for error
        // text.
        unload();
        destroy();
    }

    @Override
    public SADirectoryServer duplicate() throws SAException {
        // The copy is unloaded and has no database, so its setters are allowed and its getScript()
        // returns the copied text.
        SADirectoryServer duplicate = new SADirectoryServer(null);

        duplicate.setName(_name);
        duplicate.setRootDirectory(_rootDirectory);
        duplicate.setSubDirectoryLevels(_subDirectoryLevels);
        duplicate.setDirectoryCreationEnabled(_isDirectoryCreationEnabled);
        duplicate.setFileModificationEnabled(_isFileModificationEnabled);

        duplicate._script = getScript();

        return duplicate;
    }

    @Override
    public Icon getIcon(boolean isEnabled) {
        return SAUtils.getIcon("dirserver", isEnabled);
    }

    @Override
    public String getDisplayName() {
        return _name;
    }

    public String getDisplayType() {
        return SAUtils.getLocalizedString("DIRSERVER_TYPE_DIRSERVER");
    }

    @Override
    public Object getKey() {
        // The long id is boxed to a Long key.
        return _serverId;
    }

    /**
     * Unloaded objects return the stored script, which may be null unless duplicate() set it;
     * loaded ones rebuild the CREATE SERVER text and cache it.
     */
    public String getScript() throws SAException {
        if (!_isLoaded) {
            return _script;
        } else {
            _script = SQLAnyUtils.buildScript(new String[] { _getCreateDirectoryServerStatement() });
            return _script;
        }
    }

    /**
     * Splits on ';' into key=value pairs; the first occurrence of each key wins, later duplicates
     * are ignored, and unknown keys are skipped. "ROOT=d;SUBDIRS=2;READONLY=yes" sets root "d", 2
     * levels and disables file modification, leaving directory creation as it was.
     */
    protected void _parseServerInfo(String srvinfo) {
        boolean rootFound = false;
        boolean subdirsFound = false;
        boolean createdirsFound = false;
        boolean readonlyFound = false;

        // Default for when READONLY is absent; the other fields keep their previous values if
        // their key is missing.
        _isFileModificationEnabled = true;

        StringTokenizer tokenizer = new StringTokenizer(srvinfo, ";");
        while (tokenizer.hasMoreTokens()) {
            String part = tokenizer.nextToken();
            int equals = part.indexOf('=');
            // Skips a pair with no '=', an empty key ("=x") or an empty value ("x="); only the
            // first '=' splits, so later ones stay in the value.
            if (equals == -1 || equals == 0 || equals == part.length() - 1) continue;

            String key = part.substring(0, equals);
            String value = part.substring(equals+1);

            if ((!rootFound) && key.equalsIgnoreCase(SADirectoryServer.SQL_ROOT)) {
                rootFound = true;
                _rootDirectory = value;
            } else
            if ((!subdirsFound) && key.equalsIgnoreCase(SADirectoryServer.SQL_SUBDIRS)) {
                subdirsFound = true;
                // A non-numeric SUBDIRS value throws NumberFormatException.
                _subDirectoryLevels = Integer.valueOf(value);
            } else
            if ((!createdirsFound) && key.equalsIgnoreCase(SADirectoryServer.SQL_CREATEDIRS)) {
                createdirsFound = true;
                _isDirectoryCreationEnabled = SADirectoryServer._isPositiveValue(value);
            } else
            if ((!readonlyFound) && key.equalsIgnoreCase(SADirectoryServer.SQL_READONLY)) {
                readonlyFound = true;
                _isFileModificationEnabled = !SADirectoryServer._isPositiveValue(value);
            }
        }
    }

    /**
     * Only YES, TRUE or 1 count as positive; "no", "on" and anything else are false.
     */
    protected static boolean _isPositiveValue(String value) {
        return value.equalsIgnoreCase(SADirectoryServer.SQL_YES) ||
               value.equalsIgnoreCase(SADirectoryServer.SQL_TRUE) ||
               value.equalsIgnoreCase(SADirectoryServer.SQL_1);
    }

    /**
     * ROOT is always written; the other keys only when they differ from the parse defaults. Root
     * "d", 2 levels, creation on, modification on gives "ROOT=d;SUBDIRS=2;CREATEDIRS=YES", which
     * _parseServerInfo reads back to the same settings.
     */
    protected String _buildServerInfo() {
        StringBuilder serverInfo = new StringBuilder(128);

        serverInfo.append(SADirectoryServer.SQL_ROOT).append('=');
        serverInfo.append(_rootDirectory);

        if (_subDirectoryLevels > 0) {
            serverInfo.append(';').append(SADirectoryServer.SQL_SUBDIRS).append('=').append(String.valueOf(_subDirectoryLevels));
        }

        if (_isDirectoryCreationEnabled) {
            serverInfo.append(';').append(SADirectoryServer.SQL_CREATEDIRS).append('=').append(SADirectoryServer.SQL_YES);
        }

        if (!_isFileModificationEnabled) {
            serverInfo.append(';').append(SADirectoryServer.SQL_READONLY).append('=').append(SADirectoryServer.SQL_YES);
        }

        return serverInfo.toString();
    }

    protected void _loadSubDirectoryNames() throws SAException {
        SAQuery query = _database.createQuery();

        // A fresh list is assigned before querying; if the query fails the flag stays false, so
        // the next call retries.
        _subDirectoryNames = new ArrayList<String>();

        String selectSubDirectories = MessageText.format(SADirectoryServer.SQL_SELECT_SUBDIRECTORIES, new Object[] { _database.quoteString(_name) });

        try {
            query.open(selectSubDirectories);
            while (query.next()) {
                String subDirectoryName = query.getString(1);
                _subDirectoryNames.add(subDirectoryName);
            }
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DIRSERVER_ERRM_LOAD_SUBDIRECTORY_SET_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        } finally {
            query.close();
        }

        // Makes sure "." is listed by adding it when the result is empty or its first row isn't
        // ".".
        if (_subDirectoryNames.isEmpty() || !_subDirectoryNames.get(0).equals(".")) {
            _subDirectoryNames.add(".");
        }

        // Natural String order places "." ahead of names starting with a digit or letter.
        Collections.sort(_subDirectoryNames);

        _areSubDirectoryNamesLoaded = true;
    }

    protected void _executeCreateDirectoryServer() throws SAException {
        try {
            _database.execute(_getCreateDirectoryServerStatement());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DIRSERVER_ERRM_CREATE_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        }
    }

    protected String _getCreateDirectoryServerStatement() {
        StringBuilder createStatement = new StringBuilder(128);

        createStatement.append("CREATE SERVER ");
        // The name is quoted as an identifier and the server info as a string literal, giving
        // CREATE SERVER <name> CLASS 'DIRECTORY' USING '<info>'.
        createStatement.append(_database.quoteIdentifier(_name));
        createStatement.append(" CLASS 'DIRECTORY' USING ");
        createStatement.append(_database.quoteString(_buildServerInfo()));

        return createStatement.toString();
    }

    protected void _dropProxyTables() throws SAException {
        // Delete every proxy table that points at this server.
        Collection<SATable> tables = new LinkedHashSet<SATable>(_database.getTableSet().getObjects());  // iterate over a copy while deleting
        for (SATable table : tables) {
            Long tableServerId = table.getServerId();
            // The null check is needed because comparing a null Long with the long id would throw
            // on unboxing.
            if ((tableServerId != null) && (tableServerId == _serverId)) {
                table.delete();
            }
        }
    }

    protected void _executeDropDirectoryServer() throws SAException {
        StringBuilder dropStatement = new StringBuilder(128);

        dropStatement.append("DROP SERVER ");
        dropStatement.append(_database.quoteIdentifier(_name));

        try {
            _database.execute(dropStatement.toString());
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DIRSERVER_ERRM_DELETE_FAILED"), new Object[] { getDisplayName() }));
            throw e;
        }

        // Reached only after DROP SERVER succeeds; on failure the exception leaves the external
        // logins in place.
        _database.getExternalLoginSet()._removeAllForServer(_serverId);
    }
}
