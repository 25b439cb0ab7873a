package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Set;

/**
 * This class represents all of the SATextConfiguration objects in the database.
 */
public class SATextConfigurationSet extends SAObjectSet<SATextConfiguration> {

    // --- static constants ---

    /**
     * The index of the OBJECT_ID column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_OBJECT_ID        = 1;

    /**
     * The index of the OWNER_ID column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_OWNER_ID         = 2;

    /**
     * The index of the TEXT_CONFIG_NAME column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_NAME             = 3;

    /**
     * The index of the USER_NAME column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_OWNER            = 4;

    /**
     * The index of the TERM_BREAKER column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_TERM_BREAKER     = 5;

    /**
     * The index of the MIN_TERM_LENGTH column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_MIN_TERM_LENGTH  = 6;

    /**
     * The index of the MAX_TERM_LENGTH column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_MAX_TERM_LENGTH  = 7;

    /**
     * The index of the CHAR_STOPLIST column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_CHAR_STOPLIST    = 8;

    /**
     * The index of the NCHAR_STOPLIST column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_NCHAR_STOPLIST   = 9;


    /**
     * The index of the REMARKS column in result sets generated from SQL_SELECT.
     */
    protected static final int RSC_COMMENT          = 10;

    // --- SQL string constants ---

    /**
     * The query used to retrieve the result set used to load objects in this set.
     */
    protected static final String SQL_SELECT =
        "SELECT C.object_id," +
        " C.creator," +
        " C.text_config_name," +
        " U.user_name," +
        " C.term_breaker," +
        " C.min_term_length," +
        " C.max_term_length," +
        " C.char_stoplist," +
        " C.nchar_stoplist," +
        " R.remarks" +
        " FROM SYS.SYSTEXTCONFIG C" +
        " JOIN SYS.SYSUSER U ON U.user_id = C.creator" +
        " LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = C.object_id";

    /**
     * The query used to retrieve a single result for a
     *  particular owner and text configuration name
     *
     *  Parameter indices:
     *      0   text configuration name
     *      1   user name
     */
    protected static final String SQL_SELECT_TXTCONFIG =
         "SELECT C.object_id," +
         " C.creator," +
         " C.text_config_name," +
         " U.user_name," +
         " C.term_breaker," +
         " C.min_term_length," +
         " C.max_term_length," +
         " C.char_stoplist," +
         " C.nchar_stoplist," +
         " R.remarks" +
         " FROM SYS.SYSTEXTCONFIG C" +
         " JOIN SYS.SYSUSER U ON U.user_id = C.creator" +
         " LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = C.object_id" +
         " WHERE C.text_config_name = '{0}' AND U.user_name = '{1}'";

    /**
     * The query used to retrieve the result set used to load objects in this set,
     *  ordered by text configuration name and owner.
     */
    protected static final String SQL_SELECT_TXTCONFIGS =
         "SELECT C.object_id," +
         " C.creator," +
         " C.text_config_name," +
         " U.user_name," +
         " C.term_breaker," +
         " C.min_term_length," +
         " C.max_term_length," +
         " C.char_stoplist," +
         " C.nchar_stoplist," +
         " R.remarks" +
         " FROM SYS.SYSTEXTCONFIG C" +
         " JOIN SYS.SYSUSER U ON U.user_id = C.creator" +
         " LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = C.object_id" +
         " ORDER BY C.text_config_name, U.user_name";

    /**
     * Statement executed when no text configurations are found, so that the
     * default text configurations show up when the set is reloaded.
     */
    protected static final String SQL_CREATE_DEFAULTS = "COMMENT ON TEXT CONFIGURATION \"SYS\".\"default_char\" IS NULL";
    // --- Static methods ---
    /**
     * Get the SQL used to retrieve the set of text configurations.
     *
     * @param	database    the database
     * @param   name        target configuration name or null for all text configurations
     * @param   owner       target configuration owner or null for all text configurations
     *
     * @return	a String of the desired query
     */
    public static String getQuerySQL(SADatabase database, String name, String owner) {

        String sql;

        // Name and owner go together: the single-object query filters on both, so passing just one
        // would leave a '{n}' placeholder unfilled or filter on a null, and is rejected here
        // instead.
        if ((name == null) != (owner == null)) {
            throw new IllegalArgumentException("Text configuration object name and owner must be either both null or both non-null");
        }

        // The query is used for both the set and for an individual object, their only difference
        // is that the individual object's query includes a WHERE clause
        if (name == null) {
            // The set query is the only variant with ORDER BY, so loaded sets come back sorted by
            // configuration name, then owner.
            sql = SQL_SELECT_TXTCONFIGS;
        }
        else {
            // Both values are passed through prepareString before being spliced into the quoted
            // '{0}' and '{1}' slots, since the template uses string substitution rather than bound
            // parameters; parameter 0 is the configuration name and 1 is the owner, matching the
            // WHERE clause order.
            sql = MessageText.format(SQL_SELECT_TXTCONFIG,
                                     new Object[]
                                     {
                                         database.prepareString(name),
                                         database.prepareString(owner)
                                     });
        }

        return sql;
    }


    // --- Instance methods ---

    /**
     * Create a SATextConfigurationSet object.
     *
     * @param	database	the database this is in
     */
    public SATextConfigurationSet(SADatabase database) {
        super(database);
    }

    @Override
    public Set<SATextConfiguration> getObjects() throws SAException {
        // Loads the set once normally; an empty result triggers the defaults step below.
        super.getObjects();

        // If no text configurations were found, make the defaults
        // show up and load the set again.
        if (_objects.isEmpty()) {
            // Running the COMMENT statement against the default configuration is what makes the
            // defaults appear in SYSTEXTCONFIG, so the second load can see them.
            _database.execute(SQL_CREATE_DEFAULTS);
            // Clearing the loaded flag is required: without it the second super.getObjects() call
            // would keep the cached empty set rather than run the query again.
            _isLoaded = false;
            // Only one retry is made; if the set is still empty after this, that empty set is
            // returned as is.
            super.getObjects();
        }
        return _objects;
    }

    /**
     * Get the SQL to be executed to retrieve the result set used to load objects in this set.
     *
     * @return	a String
     */
    @Override
    public String getQuerySQL() {
        // Passing null for both name and owner picks the ordered query for the whole set and
        // satisfies the both-or-neither rule.
        return getQuerySQL(_database, null, null);
    }

    /**
     * @return	an appropriate exception message if loading the set fails.
     */
    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_TXTCONFIG_SET_FAILED");
    }

    /**
     * Create and return a new object instance, appropriate to this set, that represents an item
     *  in this set.
     *
     * @return	an SATextConfiguration
     */
    @Override
    public SATextConfiguration getObjectInstance() {
        return new SATextConfiguration(_database);
    }
}
