/*
 * Wraps one database text configuration (a named, owner-qualified set of full-text indexing
 * settings) so it can be created, loaded, changed, reverted, dropped or scripted. load reads one
 * catalog row into the live fields and snapshots them into the matching *Cache fields. modify then
 * compares each live field with its cache to decide which ALTER or COMMENT statements to send.
 * create sends CREATE followed by the same statements in create mode, where only non-default
 * values produce SQL. Each change is reported to the database's SATextConfigurationSet so that
 * listeners see adds, changes and removals.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Icon;

public class SATextConfiguration extends SAObject<SATextConfiguration> {

    /**
     * Maps each catalog term-breaker code to its enum constant; filled once in the static block
     * below and read by TermBreaker._decode.
     */
    protected static Map<Short, TermBreaker> TERM_BREAKER_MAP;
    /**
     * MessageText.format fills {0} with the configuration name and {1} with the owner name; rows
     * come back sorted by option name, so the option array keeps that order.
     */
    protected static final String SQL_SELECT_MV_OPTIONS = "SELECT N.option_name, O.option_value"
        + " FROM SYS.SYSMVOPTION O"
        + " JOIN SYS.SYSMVOPTIONNAME N ON N.option_id = O.option_id"
        + " JOIN SYS.SYSTEXTCONFIG C ON C.object_id = O.view_object_id"
        + " JOIN SYS.SYSUSER U ON U.user_id = C.creator"
        + " WHERE C.text_config_name = '{0}' AND U.user_name = '{1}'"
        + " ORDER BY N.option_name";

    static {

        TERM_BREAKER_MAP = new HashMap<Short, TermBreaker>();
        for (TermBreaker termBreaker : TermBreaker.values()) {
            TERM_BREAKER_MAP.put(termBreaker._termBreaker, termBreaker);
        }
    }

    /**
     * Name of the system configuration that CREATE copies from when the object is not nchar.
     */
    public static final String TXTCONFIG_DEFAULT_CHAR_NAME = "default_char";
    public static final String TXTCONFIG_DEFAULT_NCHAR_NAME = "default_nchar";
    public static final String TXTCONFIG_DEFAULT_OWNER = "SYS";

    /**
     * Term breakers a configuration can use, each holding its display text, the short code stored
     * in the catalog and the keyword written after TERM BREAKER in ALTER statements.
     */
    public static enum TermBreaker {

        GENERIC(SAUtils.getLocalizedString("TXTCONFIG_TERM_BREAKER_GENERIC"), (short)0, "GENERIC") {

            @Override
            public int getDefaultMaximumTermLength(String collationName) {

                return 20;
            }
        },

        /**
         * The default maximum length depends on the collation: for a Chinese, Japanese or Korean
         * collation the result is 2, and for any other collation, such as a Latin one, it is 4.
         */
        NGRAM(SAUtils.getLocalizedString("TXTCONFIG_TERM_BREAKER_NGRAM"), (short)1, "NGRAM") {

            @Override
            public int getDefaultMaximumTermLength(String collationName) {

                return !SACollation.isChinese(collationName) &&
                        !SACollation.isJapanese(collationName) &&
                        !SACollation.isKorean(collationName)
                        ? 4 : 2;
            }
        };


        protected String _localizedName;
        protected short _termBreaker;
        protected String _sqlKeyword;

        /**
         * Returns null for a code with no constant, because it is a plain map lookup.
         */
        protected static TermBreaker _decode(short termBreaker) {

            return TERM_BREAKER_MAP.get(termBreaker);
        }

        private TermBreaker(String localizedName, short termBreaker, String sqlKeyword) {

            _localizedName = localizedName;
            _termBreaker = termBreaker;
            _sqlKeyword = sqlKeyword;
        }

        public abstract int getDefaultMaximumTermLength(String collationName);

        public String getLocalizedName() {

            return _localizedName;
        }
    }

    /**
     * Static form used by error messages and by the instance getDisplayName, so both build the
     * owner-qualified name in the same way.
     */
    public static String getDisplayName(String name, String owner) {

        return SQLAnyUtils.buildNameWithOwner(name, owner);
    }

    public SATextConfiguration(SADatabase db) {

        super(db);
    }

    @Override
    public void destroy() {

        // A second call returns at once instead of clearing the fields and calling super.destroy
        // again.
        if (_isDestroyed) {
            return;
        }

        _objectId = null;

        _name = null;
        _owner = null;

        _termBreaker = null;
        _minTermLength = null;
        _stoplist = null;
        _comment = null;
        _mvOptions = null;

        _termBreakerCache = null;
        _minTermLengthCache = null;
        _stoplistCache = null;
        _commentCache = null;

        super.destroy();
    }

    public BigDecimal getObjectId() {

        // Only an object read from the catalog has an object id; a new, unsaved one throws rather
        // than return a meaningless value.
        if (!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new "
                    + "text configuration object's object id");
        }

        return _objectId;
    }

    public long getOwnerId() {

        if (!_isLoaded) {
            throw new UnsupportedOperationException("Can't obtain a new "
                    + "text configuration object's owner id");
        }

        return _ownerId;
    }

    public String getName() {

        return _name;
    }

    /**
     * Name and owner identify the catalog object in every generated statement, so they may only be
     * set before the object is loaded, as in duplicate or a new object.
     */
    public void setName(String name) {

        if (_isLoaded) {
            throw new UnsupportedOperationException("Can't modify an existing "
                    + "text configuration object's name");
        }

        _name = name;
    }

    public String getOwner() {

        return _owner;
    }

    public void setOwner(String owner) {

        if (_isLoaded) {
            throw new UnsupportedOperationException("Can't modify an existing "
                    + "text configuration object's owner");
        }

        _owner = owner;
    }

    public TermBreaker getTermBreaker() {

        return _termBreaker;
    }

    public void setTermBreaker(TermBreaker termBreaker) {

        _termBreaker = termBreaker;
    }

    public Short getMinTermLength() {

        return _minTermLength;
    }

    public void setMinTermLength(Short minTermLength) {

        _minTermLength = minTermLength;
    }

    public short getMaxTermLength() {

        return _maxTermLength;
    }

    public void setMaxTermLength(short maxTermLength) {

        _maxTermLength = maxTermLength;
    }

    /**
     * Picks the database's nchar collation or its char collation according to the nchar flag; the
     * NGRAM default term length is based on this value.
     */
    public String getCollation() {

        return _isNchar ? _database.getNcharCollation()
                : _database.getCollation();
    }

    public boolean isNchar() {

        return _isNchar;
    }

    public void setNchar(boolean isNchar) {

        _isNchar = isNchar;
    }

    public Set<String> getStoplist() {

        return _stoplist;
    }

    public void setStoplist(Set<String> stoplist) {

        _stoplist = stoplist;
    }

    public String getComment() {

        return _comment;
    }

    public void setComment(String comment) {

        _comment = comment;
    }

    /**
     * Options are read lazily on the first call after a load, since load only resets the flag. An
     * object that was never loaded gets whatever array is held, which is null.
     */
    public SAMVOption[] getMVOptions() throws SAException {

        if (_isLoaded && !_areMVOptionsLoaded) {
            _loadMVOptions();
        }

        return _mvOptions;
    }

    @Override
    public void load(boolean cascade) throws SAException {

        // Captured before unload clears _isLoaded, so that it still tells whether to report a
        // change or an add afterwards.
        boolean wasLoaded = _isLoaded;

        SAQuery query = _database.createQuery();
        SATextConfigurationSet set = _database.getTextConfigurationSet();

        // With cascade, unload clears the loaded flag first, so a row missing from the catalog is
        // detected below instead of leaving the old state in place.
        if (cascade && wasLoaded) {
            unload();
        }

        try {
            query.open(SATextConfigurationSet.getQuerySQL(_database,
                    _name, _owner));

            // Only the first row is used; a configuration is identified by its name and owner.
            if (query.next()) {
                load(query);
            }
        }
        catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(
                    "TXTCONFIG_ERRM_LOAD_FAILED"), new Object [] {getDisplayName()}));
            throw e;
        }
        finally {
            query.close();
        }

        // The missing-row branch is reached only when _isLoaded is still false, that is on a first
        // load or after cascade called unload. The set is told of a removal only if the object had
        // been loaded before.
        if (_isLoaded) {

            if (wasLoaded) {
                set.objectChanged(this);
            }
            else {
                set.objectAdded(this);
            }
        }
        else {

            if (wasLoaded) {
                set.objectRemoved(this);
            }
            throw new SAException(MessageText.format(SAUtils.getLocalizedString(
                    "TXTCONFIG_ERRM_WAS_DELETED"), new Object [] {getDisplayName()}));
        }
    }

    @Override
    public void load(SAQuery query) throws SAException {

        _objectId = query.getBigDecimal(1);
        _ownerId = query.getLong(2);
        _name = query.getString(3);
        _owner = query.getString(4);

        // Columns are read by position in the order of SATextConfigurationSet.getQuerySQL: id,
        // owner id, name, owner, term breaker, minimum length, maximum length, char stoplist,
        // nchar stoplist, comment.
        short termBreaker = query.getShort(5);
        short minTermLength = query.getShort(6);
        _maxTermLength = query.getShort(7);

        String stoplist = query.getString(8);
        String ncharStoplist = query.getString(9);
        // wasNull refers to the column read just before it, so column 9 must stay the last read
        // before this line. A non-null nchar stoplist is what marks the configuration as nchar.
        _isNchar = !query.wasNull();
        _comment = query.getString(10);

        _termBreaker = TermBreaker._decode(termBreaker);

        // A minimum term length is kept only for GENERIC. For NGRAM it is set to null, so create
        // mode emits no MINIMUM TERM LENGTH and modify compares null with null.
        switch (_termBreaker) {

        case GENERIC:

            _minTermLength = minTermLength;
            break;

        case NGRAM:

            _minTermLength = null;
            break;

        default:

            throw new AssertionError("Unexpected term breaker: " +
                    _termBreaker);
        }

        // The stoplist is taken from the column that matches the configuration's type. For
        // example, the text "a the an the" becomes the ordered set [a, the, an].
        _stoplist = _parseStoplist(_isNchar ? ncharStoplist : stoplist);

        _isLoaded = true;
        _areMVOptionsLoaded = false;

        // These snapshots are the baseline for revert and for the change checks in the
        // _getSet*Statement methods. The stoplist is copied so that later edits to the live set do
        // not alter the cache.
        _termBreakerCache = _termBreaker;
        _minTermLengthCache = _minTermLength;

        _maxTermLengthCache = _maxTermLength;
        _stoplistCache = _duplicateStoplist(_stoplist);
        _commentCache = _comment;
    }

    @Override
    public void unload() throws SAException {

        _isLoaded = false;
        _areMVOptionsLoaded = false;
    }

    @Override
    public void create() throws SAException {

        // Stays false if CREATE throws. Once CREATE has run, the finally block reloads the object
        // even if a later ALTER or COMMENT fails, and that failure still propagates to the caller.
        boolean success = false;

        try {
            success = _executeCreateTextConfiguration();
            // Passing false selects create mode: each statement is emitted only when its field
            // holds a non-default value. For example, a GENERIC breaker, a null minimum, a maximum
            // of 0 or an empty stoplist adds nothing.
            _executeSetTermBreaker(false);
            _executeSetMinTermLength(false);
            _executeSetMaxTermLength(false);
            _executeSetStoplist(false);
            _executeSetComment(false);
        }
        finally {

            if (success) {
                load(false);
            }
        }
    }

    @Override
    public boolean modify() throws SAException {

        // Every setter runs; noop is 1 only when none of them changed anything
        int noop = !_executeSetTermBreaker(true)
                & !_executeSetMinTermLength(true)
                & !_executeSetMaxTermLength(true)
                & !_executeSetStoplist(true)
                & !_executeSetComment(true) ? 1 : 0;

        // At least one statement ran, so the object is reloaded to pick up the catalog's view of
        // the changes, and true is returned.
        if (noop == 0) {
            load(false);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Restores only the editable settings from the last snapshot. Name, owner and the nchar flag
     * are left unchanged.
     */
    @Override
    public void revert() {

        _termBreaker = _termBreakerCache;
        _minTermLength = _minTermLengthCache;

        _maxTermLength = _maxTermLengthCache;
        _stoplist = _duplicateStoplist(_stoplistCache);
        _comment = _commentCache;
    }

    @Override
    public void delete() throws SAException {

        // Dropping comes first; if it fails the exception leaves the object loaded and still
        // registered with the set.
        _executeDropTextConfiguration();

        _database.getTextConfigurationSet().objectRemoved(this);

        // After delete the object is unloaded and destroyed, so it must not be used again.
        unload();
        destroy();
    }

    @Override
    public SATextConfiguration duplicate() throws SAException {

        // The copy has no database and is not loaded, so setName and setOwner are allowed on it.
        // Taking this object's script lets the copy's getScript return it.
        SATextConfiguration dupe = new SATextConfiguration(null);

        dupe.setName(_name);
        dupe.setOwner(_owner);

        dupe.setTermBreaker(_termBreaker);
        dupe.setMinTermLength(_minTermLength);
        dupe.setMaxTermLength(_maxTermLength);

        dupe.setNchar(_isNchar);
        dupe.setStoplist(_duplicateStoplist(_stoplist));
        dupe.setComment(_comment);

        dupe._script = getScript();

        return dupe;
    }

    @Override
    public Icon getIcon(boolean open) {

        return SAUtils.getIcon("txtconfig", open);
    }

    @Override
    public String getDisplayName() {

        return getDisplayName(_name, _owner);
    }

    public String getDisplayType() {

        return SAUtils.getLocalizedString("TXTCONFIG_TYPE_TXTCONFIG");
    }

    @Override
    public Object getKey() {

        // Null until the object has been loaded.
        return _objectId;
    }

    @Override
    public String getDuplicateObjectName() {

        return _name;
    }

    /**
     * While loaded, the script is rebuilt from the current field values using the create-mode
     * statements, so it matches what create would run. Otherwise the last cached script is
     * returned, for example the one copied in duplicate.
     */
    public String getScript() throws SAException {

        if (!_isLoaded) {
            return _script;
        }

        _script = SQLAnyUtils.buildScript(new String [] {

                _getCreateTextConfigurationStatement(),
                _getSetTermBreakerStatement(false),
                _getSetMinTermLengthStatement(false),
                _getSetMaxTermLengthStatement(false),
                _getSetStoplistStatement(false),
                _getSetCommentStatement(false)
        });

        return _script;
    }

    /**
     * Builds a new list on each call and only replaces _mvOptions and sets the flag once every row
     * has been read, so a failed query leaves the previous state.
     */
    protected void _loadMVOptions() throws SAException {

        SAQuery query = _database.createQuery();

        String sql;
        List<SAMVOption> mvOptions;

        mvOptions = new ArrayList<SAMVOption>();

        sql = MessageText.format(SQL_SELECT_MV_OPTIONS, new Object [] {

                _database.prepareString(_name),
                _database.prepareString(_owner)
        });

        try {
            query.open(sql);

            while (query.next()) {

                String optionName = query.getString(1);
                String optionValue = query.getString(2);

                mvOptions.add(new SAMVOption(optionName, optionValue));
            }
        }
        catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(
                    "TXTCONFIG_ERRM_LOAD_MV_OPTIONS_FAILED"), new Object [] {getDisplayName()}));
            throw e;
        }
        finally {
            query.close();
        }

        _mvOptions = mvOptions.toArray(new SAMVOption[mvOptions.size()]);

        _areMVOptionsLoaded = true;
    }

    /**
     * Splits on StringTokenizer's default whitespace delimiters. The LinkedHashSet keeps
     * first-seen order and drops repeats. A null or empty input gives an immutable empty set.
     */
    protected static Set<String> _parseStoplist(String stoplist) {

        if (stoplist == null || stoplist.isEmpty()) {
            return Collections.emptySet();
        }

        Set<String> words = new LinkedHashSet<String>();
        StringTokenizer tokenizer = new StringTokenizer(stoplist);

        while (tokenizer.hasMoreTokens()) {
            words.add(tokenizer.nextToken());
        }

        return words;
    }

    /**
     * Gives a new mutable copy so that the live stoplist and its cache never share one set; null
     * stays null.
     */
    protected static Set<String> _duplicateStoplist(Set<String> stoplist) {

        return stoplist == null ? null : new LinkedHashSet<String>(stoplist);
    }

    /**
     * Returns true only when CREATE ran; a failure rethrows with a create-failed message for the
     * display name.
     */
    protected boolean _executeCreateTextConfiguration() throws SAException {

        try {
            _database.execute(_getCreateTextConfigurationStatement());
        }
        catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(
                    "TXTCONFIG_ERRM_CREATE_FAILED"), new Object [] {getDisplayName()}));
            throw e;
        }

        return true;
    }

    /**
     * The new configuration copies all its settings from SYS.default_nchar or SYS.default_char
     * according to the nchar flag. Later ALTERs then change only what differs. Every name goes
     * through quoteIdentifier.
     */
    protected String _getCreateTextConfigurationStatement() throws SAException {

        StringBuilder sql = new StringBuilder(128);

        sql.append("CREATE TEXT CONFIGURATION ");
        sql.append(_database.quoteIdentifier(_owner));
        sql.append('.');
        sql.append(_database.quoteIdentifier(_name));

        sql.append(" FROM ");
        sql.append(_database.quoteIdentifier(TXTCONFIG_DEFAULT_OWNER));
        sql.append('.');
        sql.append(_database.quoteIdentifier(_isNchar ?
                TXTCONFIG_DEFAULT_NCHAR_NAME : TXTCONFIG_DEFAULT_CHAR_NAME));

        return sql.toString();
    }

    /**
     * Each _executeSet* method returns false when its statement builder returns null, meaning
     * there is nothing to do. In modify mode the cache is updated only after the statement
     * succeeds, so a failed ALTER leaves the field still marked as changed.
     */
    protected boolean _executeSetTermBreaker(boolean modify)
            throws SAException {

        String sql = _getSetTermBreakerStatement(modify);

        if (sql == null) {
            return false;
        }

        try {
            _database.execute(sql);
        }
        catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(
                    modify ? "TXTCONFIG_ERRM_MODIFY_FAILED" :
                    "TXTCONFIG_ERRM_CREATE_FAILED"), new Object [] {getDisplayName()}));
            throw e;
        }

        if (modify) {
            _termBreakerCache = _termBreaker;
        }
        return true;
    }

    protected String _getSetTermBreakerStatement(boolean modify) {

        // In create mode a null or GENERIC breaker emits nothing, so only NGRAM produces an ALTER.
        if (!modify && (_termBreaker == null ||
                _termBreaker == TermBreaker.GENERIC)) {

            return null;
        }

        if (modify && _termBreaker == _termBreakerCache) {
            return null;
        }

        StringBuilder sql = new StringBuilder(128);

        sql.append("ALTER TEXT CONFIGURATION ");
        sql.append(_database.quoteIdentifier(_owner));
        sql.append('.');
        sql.append(_database.quoteIdentifier(_name));

        sql.append(" TERM BREAKER ");
        sql.append(_termBreaker._sqlKeyword);

        return sql.toString();
    }

    protected boolean _executeSetMinTermLength(boolean modify)
            throws SAException {

        String sql = _getSetMinTermLengthStatement(modify);

        if (sql == null) {
            return false;
        }

        try {
            _database.execute(sql);
        }
        catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(
                    modify ? "TXTCONFIG_ERRM_MODIFY_FAILED" :
                    "TXTCONFIG_ERRM_CREATE_FAILED"), new Object [] {getDisplayName()}));
            throw e;
        }

        if (modify) {
            _minTermLengthCache = _minTermLength;
        }
        return true;
    }

    /**
     * Create mode skips a null minimum. Modify mode skips a value equal to the cached one by
     * SQLAnyUtils.equals, since either side may be null.
     */
    protected String _getSetMinTermLengthStatement(boolean modify) {

        if (!modify && _minTermLength == null) {
            return null;
        }

        if (modify &&
                SQLAnyUtils.equals(_minTermLength, _minTermLengthCache)) {

            return null;
        }

        StringBuilder sql = new StringBuilder(128);

        sql.append("ALTER TEXT CONFIGURATION ");
        sql.append(_database.quoteIdentifier(_owner));
        sql.append('.');
        sql.append(_database.quoteIdentifier(_name));

        sql.append(" MINIMUM TERM LENGTH ");
        // The _getCreate* and _getSet* builders all use the name and owner as they are; nothing
        // here checks them for null.
        sql.append(String.valueOf(_minTermLength));

        return sql.toString();
    }

    protected boolean _executeSetMaxTermLength(boolean modify)
            throws SAException {

        String sql = _getSetMaxTermLengthStatement(modify);

        if (sql == null) {
            return false;
        }

        try {
            _database.execute(sql);
        }
        catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(
                    modify ? "TXTCONFIG_ERRM_MODIFY_FAILED" :
                    "TXTCONFIG_ERRM_CREATE_FAILED"), new Object [] {getDisplayName()}));
            throw e;
        }

        if (modify) {
            _maxTermLengthCache = _maxTermLength;
        }
        return true;
    }

    protected String _getSetMaxTermLengthStatement(boolean modify) {

        // Zero counts as unset in create mode. For example, a maximum of 0 gives null, while 6
        // gives "... MAXIMUM TERM LENGTH 6".
        if (!modify && _maxTermLength == 0) {
            return null;
        }

        if (modify && _maxTermLength == _maxTermLengthCache) {
            return null;
        }

        StringBuilder sql = new StringBuilder(128);

        sql.append("ALTER TEXT CONFIGURATION ");
        sql.append(_database.quoteIdentifier(_owner));
        sql.append('.');
        sql.append(_database.quoteIdentifier(_name));

        sql.append(" MAXIMUM TERM LENGTH ");
        sql.append(String.valueOf(_maxTermLength));

        return sql.toString();
    }

    protected boolean _executeSetStoplist(boolean modify)
            throws SAException {

        String sql = _getSetStoplistStatement(modify);

        if (sql == null) {
            return false;
        }

        try {
            _database.execute(sql);
        }
        catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(
                    modify ? "TXTCONFIG_ERRM_MODIFY_FAILED" :
                    "TXTCONFIG_ERRM_CREATE_FAILED"), new Object [] {getDisplayName()}));
            throw e;
        }

        if (modify) {
            _stoplistCache = _duplicateStoplist(_stoplist);
        }
        return true;
    }

    protected String _getSetStoplistStatement(boolean modify) {

        // Create mode emits nothing for a null or empty stoplist. In modify mode, a list emptied
        // since the last load passes the equality check and reaches the DROP STOPLIST branch
        // below.
        if (!modify && (_stoplist == null || _stoplist.isEmpty())) {
            return null;
        }

        if (modify && SQLAnyUtils.equals(_stoplist, _stoplistCache)) {
            return null;
        }

        StringBuilder sql = new StringBuilder(128);

        sql.append("ALTER TEXT CONFIGURATION ");
        sql.append(_database.quoteIdentifier(_owner));
        sql.append('.');
        sql.append(_database.quoteIdentifier(_name));

        if (_stoplist != null && !_stoplist.isEmpty()) {

            sql.append(" STOPLIST ");

            // The words are joined into one space-separated string and quoted as a single literal,
            // matching the form _parseStoplist splits on load.
            sql.append(_database.quoteString(SQLAnyUtils.buildStringList(
                    _stoplist, " ", '\0', '\0', false, false)));
        }
        else {
            sql.append(" DROP STOPLIST");
        }

        return sql.toString();
    }

    protected boolean _executeSetComment(boolean modify)
            throws SAException {

        String sql = _getSetCommentStatement(modify);

        if (sql == null) {
            return false;
        }

        try {
            _database.execute(sql);
        }
        catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(
                    "TXTCONFIG_ERRM_SET_COMMENT_FAILED"), new Object [] {getDisplayName()}));
            throw e;
        }

        // Unlike the other setters, the comment cache is updated in both create and modify mode.
        _commentCache = _comment;
        return true;
    }

    protected String _getSetCommentStatement(boolean modify) {

        if (!modify && (_comment == null || _comment.isEmpty())) {
            return null;
        }

        if (modify && SQLAnyUtils.equals(_comment, _commentCache)) {
            return null;
        }

        StringBuilder sql = new StringBuilder(128);

        sql.append("COMMENT ON TEXT CONFIGURATION ");
        sql.append(_database.quoteIdentifier(_owner));
        sql.append('.');
        sql.append(_database.quoteIdentifier(_name));

        sql.append(" IS ");

        // A comment cleared in modify mode produces IS NULL, which removes the stored comment.
        if (_comment != null && !_comment.isEmpty()) {
            sql.append(_database.quoteString(_comment));
        }
        else {
            sql.append("NULL");
        }

        return sql.toString();
    }

    protected void _executeDropTextConfiguration() throws SAException {

        StringBuilder sql = new StringBuilder(128);

        sql.append("DROP TEXT CONFIGURATION ");
        sql.append(_database.quoteIdentifier(_owner));
        sql.append('.');
        sql.append(_database.quoteIdentifier(_name));

        try {
            _database.execute(sql.toString());
        }
        catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(
                    "TXTCONFIG_ERRM_DELETE_FAILED"), new Object [] {getDisplayName()}));
            throw e;
        }
    }

    /**
     * Read from the catalog by load and used as the key; left null for new objects.
     */
    protected BigDecimal _objectId;
    protected long _ownerId;

    protected String _name;
    protected String _owner;

    protected TermBreaker _termBreaker;
    protected Short _minTermLength;
    /**
     * Primitive, so 0 is what marks it as unset for create mode.
     */
    protected short _maxTermLength;

    /**
     * Chooses the char or nchar collation, the SYS default configuration copied on create, and
     * which stoplist column load reads.
     */
    protected boolean _isNchar;
    protected Set<String> _stoplist;
    protected String _comment;

    /**
     * Filled lazily by _loadMVOptions; _areMVOptionsLoaded records whether it matches the current
     * load.
     */
    protected SAMVOption [] _mvOptions;
    protected boolean _areMVOptionsLoaded;

    /**
     * Values last read from or written to the catalog. revert restores from them and the
     * modify-mode change checks compare against them.
     */
    protected TermBreaker _termBreakerCache;
    protected Short _minTermLengthCache;

    protected short _maxTermLengthCache;
    protected Set<String> _stoplistCache;
    protected String _commentCache;
}
