package welredex.sa;

import com.sybase.asa.logon.ASAConnectionInfo;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.NativeSupport;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <p>
 * Contains various utility methods related to SAServer.
 * </p>
 */
public class SAServerUtils {

    //-----------------------------------------------
    // Public types
    //-----------------------------------------------

    /**
     * <p>
     * Specifies what files are included in a backup image.
     * </p>
     */
    public enum ImageBackupFileSelection {

        /*
         * Values:
         */

        /** Include both the database files and the transaction log file in the backup image. */
        ALL((String) null),

        /** Include only the database files in the backup image. */
        DBFILE("DBFILE ONLY"),

        /** Include only the transaction log file in the backup image. */
        LOG("TRANSACTION LOG ONLY");

        /*
         * Protected data members:
         */

        /** The SQL keywords for this enum value.  */
        protected String _sqlKeywords;

        /*
         * Constructor:
         */
        private ImageBackupFileSelection(String sqlKeywords) {
            _sqlKeywords = sqlKeywords;
        }
    }

    /**
     * <p>
     * Governs what action should be taken on an existing transaction log in a backup cycle.
     * </p>
     */
    public enum ImageBackupLogFileAction {

        /*
         * Values:
         */

        /** Continue backing up to the existing transaction log file.  */
        CONTINUE((String) null),

        /**
         * Rename the current log file <tt>&lt;foo&gt;.log</tt>,
         * creating a new empty transaction log using the name <tt>&lt;foo&gt;.log</tt>.
         */
        RENAME("TRANSACTION LOG RENAME"),

        /**
         * Rename the current log file <tt>&lt;foo&gt;.log</tt>,
         * creating a new empty transaction log using the name <tt>&lt;foo&gt;.log</tt>.
         * After the next Backup command, however, the log file
         * will be renamed to <tt>&lt;foo&gt;.nnn</tt>, where
         * <tt>nnn</tt> is a three-digit number chosen to avoid
         * overwriting existing log files.
         */
        RENAME_MATCH("TRANSACTION LOG RENAME MATCH"),

        /**
         * Merges any committed transactions on the transaction log
         * file into the database file and then erases the transaction
         * log file.
         */
        TRUNCATE("TRANSACTION LOG TRUNCATE");

        /*
         * Protected data members:
         */

        /** The SQL keywords for this enum value.  */
        protected String _sqlKeywords;

        /*
         * Constructor:
         */
        private ImageBackupLogFileAction(String sqlKeywords) {
            _sqlKeywords = sqlKeywords;
        }
    }

    /**
     * <p>
     * Specifies the possible types of validation callback messages.
     * </p>
     */
    public enum ValidationCallbackMessageType {

        /*
         * Values:
         */

        /** The message concerns page validation with a VALIDATE DATABASE statement.  */
        VAL_PAGES_FULL,

        /** The message concerns page validation with a VALIDATE CHECKSUM statement.  */
        VAL_PAGES_CHECKSUMS,

        /** The message concerns table validation with a VALIDATE TABLE statement.  */
        VAL_OBJ_TABLE,

        /** The message concerns materialized view validation with a VALIDATE MATERIALIZED VIEW statement.  */
        VAL_OBJ_MATVIEW;
    }

    /**
     * <p>
     * Specifies the possible types of page validation to execute.
     * </p>
     */
    public enum PageValidationType {

        /*
         * Values:
         */

        /** Don't validate the database's pages. */
        NONE(null, null),

        /** Validate all of the database's pages. */
        FULL("VALIDATE DATABASE", ValidationCallbackMessageType.VAL_PAGES_FULL),

        /** Check the checksums of the database's pages if checksum information is present. */
        CHECKSUMS("VALIDATE CHECKSUM", ValidationCallbackMessageType.VAL_PAGES_CHECKSUMS);

        /*
         * Protected data members:
         */

        /** The SQL keywords for this enum value.  */
        protected String _sqlKeywords;

        /** The type of validation callback message corresponding to this enum value.  */
        protected ValidationCallbackMessageType _callbackMessageType;

        /*
         * Constructor:
         */
        private PageValidationType(String sqlKeywords, ValidationCallbackMessageType callbackMessageType) {
            _sqlKeywords = sqlKeywords;
            _callbackMessageType = callbackMessageType;
        }
    }

    /**
     * <p>
     * Specifies the possible types of validation to perform on the database's objects.
     * </p>
     */
    public enum ObjectValidationType {

        /*
         * Values:
         */

        /** Don't validate the database's objects. */
        NONE((String) null),

        /** Perform a normal validation of each object's structures. */
        NORMAL((String) null),

        /** Perform NORMAL validation and validate each object's data. */
        DATA("WITH DATA CHECK"),

        /** Perform NORMAL validation and validate each object's indexes. */
        INDEX("WITH INDEX CHECK"),

        /** Perform NORMAL validation and validate each object's data and indexes. */
        FULL("WITH FULL CHECK"),

        /**
         * Perform an abbreviated validation of each object's structures
         * (performed by adding WITH EXPRESS CHECK to the validation statement).
         */
        EXPRESS("WITH EXPRESS CHECK");

        /*
         * Protected data members:
         */

        /** The SQL keywords for this enum value.  */
        protected String _sqlKeywords;

        /*
         * Constructor:
         */
        private ObjectValidationType(String sqlKeywords) {
            _sqlKeywords = sqlKeywords;
        }
    }

    /**
     * <p>
     * Specifies types of SQL objects.
     * </p>
     */
    public enum ObjectType {

        /*
         * Values:
         */

        /** Specifies a table. */
        TABLE((short) 1, "VALIDATE TABLE", ValidationCallbackMessageType.VAL_OBJ_TABLE),

        /** Specifies a MATERIALIZED VIEW. */
        MATVIEW((short) 2, "VALIDATE MATERIALIZED VIEW", ValidationCallbackMessageType.VAL_OBJ_MATVIEW);

        /*
         * Protected methods:
         */

        /** Decodes an enum value from a table type constant value.  */
        protected static ObjectType _decode(short tableType) {
            // Returns null for any table type that has no entry in OBJECT_TYPE_MAP.
            return OBJECT_TYPE_MAP.get(tableType);
        }

        /*
         * Protected data members:
         */

        /** The ASA internal table type constant value for this enum value.  */
        protected short _tableType;

        /** The SQL keywords for this enum value.  */
        protected String _sqlKeywords;

        /** The type of validation callback message corresponding to this enum value.  */
        protected ValidationCallbackMessageType _callbackMessageType;

        /*
         * Constructor.
         */
        private ObjectType(short tableType, String sqlKeywords, ValidationCallbackMessageType callbackMessageType) {
            _tableType = tableType;
            _sqlKeywords = sqlKeywords;
            _callbackMessageType = callbackMessageType;
        }
    }

    /**
     * <p>
     * Specifies the reload operation for an Unload operation.
     * </p>
     * 
     * @see SAServerUtils#unloadDatabase(Object, SAServerUtils.UnloadParms)
     * @see SAServerUtils#unloadData(Object, SAServerUtils.UnloadParms)
     */
    public enum ReloadType {

        /*
         * Values:
         */

        /** Generate a command file for a later reload. */
        NO_RELOAD(0),

        /** Reload the unloaded data directly into a new database. */
        NEW_DATABASE(1),

        /** Reload the unloaded data directly into a database that has already been created. */
        EXISTING_DATABASE(2);

        /*
         * Protected data members:
         */

        /** The corresponding value in {@link com.sybase.sqlanywhere.util.NativeSupport}.  */
        protected int _nativeSupportValue;

        /*
         * Constructor:
         */
        private ReloadType(int value) {
            _nativeSupportValue = value;
        }

        /**
         * <p>
         * Provides an integer representation of this enum value.
         * </p>
         * 
         * <p>
         * This method is provided primarily for internal use.
         * </p>
         * 
         * @return		The integer representation of this enum value.
         */
        public int getNativeSupportValue() {
            return _nativeSupportValue;
        }
    }

    //-----------------------------------------------
    // Public static methods
    //-----------------------------------------------

    /**
     * <p>
     * Starts a database on a running server.
     * </p>
     * 
     * @param	server			SAServer
     * 								The {@link SAServer} on which we should start a database.
     * @param	databaseFileName	String
     * 								The fully-qualified name of the database file.
     * @param	alias				String
     * 								The alias of the database on the server.
     * 								A blank string or <tt>null</tt> means no alias is specified.
     * @param	key				String
     * 								The database's encryption key. A blank string or <tt>null</tt> means the database is unencrypted.
     * @param	autoStop			boolean
     * 								If <i>false</i> then specify AUTOSTOP OFF.
     * @throws	SAException		<i>startDatabase()</i> failed.
     */
    static public void startDatabase(SAServer server, String databaseFileName, String alias, String key, boolean autoStop) throws SAException {

        StringBuilder buf = new StringBuilder(128);
        int keyStart = -1;
        int keyEnd = -1;

        buf.append("START DATABASE "); //$NON-NLS-1$
        buf.append(server.quoteString(databaseFileName));
        if (alias != null && !alias.isEmpty()) {
            buf.append(" AS "); //$NON-NLS-1$
            buf.append(server.quoteIdentifier(alias));
        }
        if (!autoStop) {
            buf.append(" AUTOSTOP OFF"); //$NON-NLS-1$
        }
        if (key != null && !key.isEmpty()) {
            buf.append(" KEY '"); //$NON-NLS-1$
            // keyStart is taken after the opening quote and before the key, so the recorded range
            // covers the prepared key text only.
            keyStart = buf.length();
            buf.append(server.prepareString(key));
            keyEnd = buf.length();
            buf.append('\'');
        }

        try {

            // Only the key's characters, between keyStart and keyEnd, are passed for masking. The
            // closing quote is appended after keyEnd is taken so that it stays outside the masked
            // range. When no key was given, keyStart stays -1 and null is passed instead of a
            // range.
            server.execute(buf.toString(), (keyStart != -1) ?
                SQLAnyUtils.obfuscateRanges(buf, new Integer[]{ keyStart, keyEnd }) : null, null);

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SERVER_ERRM_START_DATABASE_FAILED"), new Object[]{ databaseFileName, server.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Stops a database running on a server.
     * </p>
     * 
     * @param	server					SAServer
     * 										The {@link SAServer} from which we should stop the database.
     * @param	databaseName			String
     * 										The name of the database to stop.
     * @param	unconditionally		boolean
     * 										If <i>true</i> then specify UNCONDITIONALLY so we force-stop the database
     * 										not waiting for connections to disconnect.
     * @throws	SAException			<i>stopDatabase()</i> failed.
     */
    static public void stopDatabase(SAServer server, String databaseName, boolean unconditionally) throws SAException {

        StringBuilder buf = new StringBuilder(128);

        buf.append("STOP DATABASE "); //$NON-NLS-1$
        buf.append(server.quoteIdentifier(databaseName));

        if (unconditionally) {
            buf.append(" UNCONDITIONALLY"); //$NON-NLS-1$
        }

        try {

            server.execute(buf.toString());

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SERVER_ERRM_STOP_DATABASE_FAILED"), new Object[]{ databaseName, server.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Creates a database on an existing server.
     * </p>
     * 
     * @param	server			SAServer
     * 								The {@link SAServer} on which we should create the database.
     * @param	parms			CreateDatabaseParms
     * 								The parameters required to create the database.
     * @throws	SAException		<i>createDatabase()</i> failed.
     */
    static public void createDatabase(SAServer server, CreateDatabaseParms parms) throws SAException {

        StringBuilder buf = new StringBuilder(128);
        boolean areCollationTailoringsSupported = server.areCollationTailoringsSupported();
        String charCollationSuffix = null;
        String ncharCollationSuffix = null;
        // Holds start and end offsets in pairs, one pair for the encryption key and one for the
        // DBA password. Either pair or both may be present, and each start is immediately followed
        // by its end.
        List keyPositions = new ArrayList();

        buf.append("CREATE DATABASE "); //$NON-NLS-1$
        buf.append(server.quoteString(parms.databaseFileName));
        if (parms.logFileName != null && !parms.logFileName.isEmpty()) {

            buf.append(" LOG ON "); //$NON-NLS-1$
            buf.append(server.quoteString(parms.logFileName));

            if (parms.mirrorLogFileName != null && !parms.mirrorLogFileName.isEmpty()) {

                buf.append(" MIRROR "); //$NON-NLS-1$
                buf.append(server.quoteString(parms.mirrorLogFileName));
            }
        } else {
            buf.append(" LOG OFF"); //$NON-NLS-1$
        }
        if (parms.caseSensitiveValues) {
            buf.append(" CASE RESPECT"); //$NON-NLS-1$
        }
        // A separate PASSWORD CASE clause is emitted only for legacy servers, and only when
        // password case differs from value case. Otherwise it is omitted.
        if (server.isLegacy() && parms.caseSensitiveValues != parms.caseSensitivePasswords) {

            buf.append(" PASSWORD CASE "); //$NON-NLS-1$
            buf.append(parms.caseSensitivePasswords ? "RESPECT" : "IGNORE"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The page size is compared by reference against the server default. It is emitted only
        // when a size was chosen and it differs from that default.
        if (parms.pageSize != null && parms.pageSize != server.getDefaultPageSize()) {

            buf.append(" PAGE SIZE "); //$NON-NLS-1$
            buf.append(String.valueOf(parms.pageSize.getValue()));
        }
        // Both a positive size and units are required; if either is missing, the DATABASE SIZE
        // clause is dropped.
        if (parms.preallocationSize > 0 && parms.preallocationUnits != null) {

            buf.append(" DATABASE SIZE "); //$NON-NLS-1$
            buf.append(String.valueOf(parms.preallocationSize));
            buf.append(' ');
            buf.append(parms.preallocationUnits._sqlKeyword);
        }
        if (parms.charCollationName != null && !parms.charCollationName.isEmpty()) {

            // The tailoring suffix is appended directly to the collation name, inside a single
            // quoted string. When tailorings are unsupported or absent, the bare name is used.
            if (areCollationTailoringsSupported && parms.charCollationTailorings != null) {
                charCollationSuffix =
                    parms.charCollationTailorings.buildSQLString(server, true, parms.charCollationName,
                        parms.ncharCollationName, parms.caseSensitiveValues, parms.accentSensitivity);
            }
            buf.append(" COLLATION "); //$NON-NLS-1$
            if (charCollationSuffix != null && !charCollationSuffix.isEmpty()) {
                buf.append(server.quoteString(parms.charCollationName + charCollationSuffix));
            } else {
                buf.append(server.quoteString(parms.charCollationName));
            }
        }

        // ENCODING is added only for a UCA primary collation that has a non-null charSet, and
        // never when that charSet is UTF-8 in any letter case.
        if (parms.charCollationName != null && parms.charCollationName.equalsIgnoreCase("UCA") && //$NON-NLS-1$
            parms.charSet != null) {

            // Only give an encoding for UCA if it's not UTF-8.
            if (!parms.charSet.equalsIgnoreCase("UTF-8")) { //$NON-NLS-1$

                buf.append(" ENCODING "); //$NON-NLS-1$
                buf.append(server.quoteString(parms.charSet));
            }
        }

        if (parms.ncharCollationName != null && !parms.ncharCollationName.isEmpty()) {

            if (areCollationTailoringsSupported && parms.ncharCollationTailorings != null) {
                ncharCollationSuffix =
                    parms.ncharCollationTailorings.buildSQLString(server, false, parms.charCollationName,
                        parms.ncharCollationName, parms.caseSensitiveValues, parms.accentSensitivity);
            }
            buf.append(" NCHAR COLLATION "); //$NON-NLS-1$
            if (ncharCollationSuffix != null && !ncharCollationSuffix.isEmpty()) {
                buf.append(server.quoteString(parms.ncharCollationName + ncharCollationSuffix));
            } else {
                buf.append(server.quoteString(parms.ncharCollationName));
            }
        }
        if (parms.accentSensitivity != null && parms.accentSensitivity._sqlKeywordsForCreateDatabase != null &&
            !parms.accentSensitivity._sqlKeywordsForCreateDatabase.isEmpty()) {
            buf.append(' ');
            buf.append(parms.accentSensitivity._sqlKeywordsForCreateDatabase);
        }

        if (parms.encryptionType != null && parms.encryptionType != SADatabase.EncryptionType.NONE) {

            buf.append(" ENCRYPTED"); //$NON-NLS-1$
            if (parms.encryptTables) {
                buf.append(" TABLE"); //$NON-NLS-1$
            }
            // The KEY clause depends only on the encryption type, not on whether encryptionKey is
            // empty. The key's offsets are recorded for masking in the same way as in the other
            // methods.
            if (parms.encryptionType.isKeyRequired()) {

                buf.append(" KEY '"); //$NON-NLS-1$
                keyPositions.add(buf.length());
                buf.append(server.prepareString(parms.encryptionKey));
                keyPositions.add(buf.length());
                buf.append('\'');
            }
            if (parms.encryptionType._sqlKeywords != null && !parms.encryptionType._sqlKeywords.isEmpty()) {
                buf.append(' ');
                buf.append(parms.encryptionType._sqlKeywords);
            }
        }
        if (parms.ignoreTrailingBlanks) {
            buf.append(" BLANK PADDING ON"); //$NON-NLS-1$
        }
        // The ASE clause is emitted when system views are not requested.
        if (!parms.createSysViews) {
                buf.append(" ASE"); //$NON-NLS-1$
        }
        if (parms.includePageChecksums) {
            buf.append(" CHECKSUM ON"); //$NON-NLS-1$
        }
        if (server.isLegacy() && parms.installJava) {

            buf.append(" JAVA "); //$NON-NLS-1$
            buf.append(SADatabase.JDKVersion.getSQLKeywords(parms.jdkVersion));
        }
        if (!parms.installJConnect) {
            buf.append(" JCONNECT OFF"); //$NON-NLS-1$
        }
        // A DBA USER clause is added only for a non-null user other than "DBA"; the comparison is
        // case-sensitive.
        if ((parms.dbaUser != null) && !(parms.dbaUser.equals("DBA"))) {
            buf.append(" DBA USER "); //$NON-NLS-1$
            buf.append(server.quoteString(parms.dbaUser));
        }
        // A DBA PASSWORD clause is added only for a non-null password other than "sql"; its
        // offsets are recorded for masking.
        if ((parms.dbaPassword != null) && !(parms.dbaPassword.equals("sql"))) {
            buf.append(" DBA PASSWORD '"); //$NON-NLS-1$
            keyPositions.add(buf.length());
            buf.append(server.prepareString(parms.dbaPassword));
            keyPositions.add(buf.length());
            buf.append('\'');
        }

        try {

            // Every recorded range is masked in one call. When neither a key nor a non-default
            // password was appended, the list is empty and null is passed.
            server.execute(buf.toString(), (keyPositions.size() > 0) ?
                SQLAnyUtils.obfuscateRanges(buf, (Integer[]) keyPositions.toArray(new Integer[keyPositions.size()])) : null, null);

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SERVER_ERRM_CREATE_DATABASE_FAILED"), new Object[]{ parms.databaseFileName, server.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Restores a database from a backed-up database file.
     * </p>
     * 
     * @param	server				SAServer
     * 									The {@link SAServer} on which we should restore the database.
     * @param	backupFileName		String
     * 									The fully-qualified name of the backed up database file to restore.
     * @param	databaseFileName	String
     * 									The name of the database file to restore to.
     * @throws	SAException		<i>restoreDatabase()</i> failed.
     */
    static public void restoreDatabase(SAServer server, String backupFileName, String databaseFileName) throws SAException {

        StringBuilder buf = new StringBuilder(128);

        buf.append("RESTORE DATABASE "); //$NON-NLS-1$
        buf.append(server.quoteString(databaseFileName));
        buf.append(" FROM "); //$NON-NLS-1$
        buf.append(server.quoteString(backupFileName));

        try {

            server.execute(buf.toString());

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SERVER_ERRM_RESTORE_DATABASE_FAILED"), new Object[]{ backupFileName, server.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Creates a compressed copy of a database.
     * </p>
     * 
     * @param	server			SAServer
     * 								The {@link SAServer} on which we should compress the database.
     * @param	sourceFileName	String
     * 								The fully-qualified name of the source database file.
     * @param	key				String
     * 								The key required to access the database. Use <tt>null</tt> to indicate an unencrypted database.
     * @param	targetFileName	String
     * 								The name of the compressed database file to create.
     * @throws	SAException		<i>compressDatabase()</i> failed.
     */
    static public void compressDatabase(SAServer server, String sourceFileName, String key, String targetFileName)
        throws SAException {

        StringBuilder buf = new StringBuilder(128);
        int keyStart = -1;
        int keyEnd = -1;

        buf.append("CREATE COMPRESSED DATABASE "); //$NON-NLS-1$
        buf.append(server.quoteString(targetFileName));
        buf.append(" FROM "); //$NON-NLS-1$
        buf.append(server.quoteString(sourceFileName));
        if (key != null && !key.isEmpty()) {
            buf.append(" KEY '"); //$NON-NLS-1$
            keyStart = buf.length();
            buf.append(server.prepareString(key));
            keyEnd = buf.length();
            buf.append('\'');
        }

        try {

            server.execute(buf.toString(), (keyStart != -1) ?
                SQLAnyUtils.obfuscateRanges(buf, new Integer[]{ keyStart, keyEnd }) : null, null);

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SERVER_ERRM_COMPRESS_DATABASE_FAILED"), new Object[]{ sourceFileName, server.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Uncompresses a database.
     * </p>
     * 
     * @param	server			SAServer
     * 								The {@link SAServer} on which we should uncompress the database.
     * @param	sourceFileName	String
     * 								The fully-qualified name of the source database file.
     * @param	key				String
     * 								The key required to access the database. Use <tt>null</tt> to indicate an unencrypted database.
     * @param	targetFileName	String
     * 								The name of the uncompressed database file to create.
     * @throws	SAException		<i>uncompressDatabase()</i> failed.
     */
    static public void uncompressDatabase(SAServer server, String sourceFileName, String key, String targetFileName)
        throws SAException {

        StringBuilder buf = new StringBuilder(128);
        int keyStart = -1;
        int keyEnd = -1;

        buf.append("CREATE EXPANDED DATABASE "); //$NON-NLS-1$
        buf.append(server.quoteString(targetFileName));
        buf.append(" FROM "); //$NON-NLS-1$
        buf.append(server.quoteString(sourceFileName));
        if (key != null && !key.isEmpty()) {
            buf.append(" KEY '"); //$NON-NLS-1$
            keyStart = buf.length();
            buf.append(server.prepareString(key));
            keyEnd = buf.length();
            buf.append('\'');
        }

        try {

            server.execute(buf.toString(), (keyStart != -1) ?
                SQLAnyUtils.obfuscateRanges(buf, new Integer[]{ keyStart, keyEnd }) : null, null);

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SERVER_ERRM_UNCOMPRESS_DATABASE_FAILED"), new Object[]{ sourceFileName, server.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Creates a writefile for a database.
     * </p>
     * 
     * @param    server            SAServer
     *                                The {@link SAServer} on which we should create the writefile.
     * @param    databaseName            String
     *                                The database to base the writefile on.
     * @param    key                String
     *                                The key required to access the database. Use <tt>null</tt> to indicate an unencrypted database.
     * @param    writeFileName        String
     *                                The name of the writefile to create.
     * @param    logFileName            String
     *                                The name of the transaction log file for the writefile (comes after the keyword LOG ON in the SQL statement).
     *                                Use <tt>null</tt> or a blank string to omit the LOG ON clause.
     * @param    mirrorLogFileName    String
     *                                The name of the transaction log mirror file for the writefile (comes after the keyword MIRROR in the SQL statement).
     * @throws    SAException            <i>createWriteFile()</i> failed.
     */
    static public void createWriteFile(SAServer server, String databaseName, String key, String writeFileName,
        String logFileName, String mirrorLogFileName) throws SAException {

        StringBuilder buf = new StringBuilder(128);
        int keyStart = -1;
        int keyEnd = -1;

        buf.append("CREATE WRITEFILE "); //$NON-NLS-1$
        buf.append(server.quoteString(writeFileName));
        buf.append(" FOR DATABASE "); //$NON-NLS-1$
        buf.append(server.quoteString(databaseName));

        if (key != null && !key.isEmpty()) {
            buf.append(" KEY '"); //$NON-NLS-1$
            keyStart = buf.length();
            buf.append(server.prepareString(key));
            keyEnd = buf.length();
            buf.append('\'');
        }
        if (logFileName != null && !logFileName.isEmpty()) {
            buf.append(" LOG ON "); //$NON-NLS-1$
            buf.append(server.quoteString(logFileName));
            if (mirrorLogFileName != null && !mirrorLogFileName.isEmpty()) {
                buf.append(" MIRROR "); //$NON-NLS-1$
                buf.append(server.quoteString(mirrorLogFileName));
            }
        }

        try {

            server.execute(buf.toString(), (keyStart != -1) ?
                SQLAnyUtils.obfuscateRanges(buf, new Integer[]{ keyStart, keyEnd }) : null, null);

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SERVER_ERRM_CREATE_WRITE_FILE_FAILED"), new Object[]{ databaseName, server.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Drops (erases) a database file.
     * </p>
     *
     * <p>
     * <b>WARNING:</b> This method's implementation does <b>NOT</b> warn you or ask you if you
     * are sure you want to erase the database!
     * </p>
     *
     * @param	server				SAServer
     * 									The {@link SAServer} with which the database is associated.
     * @param	databaseFileName	String
     * 									The fully-qualified name of the database file to be erased.
     * @param	key					String
     * 									The key required to access the database. Use <tt>null</tt> to indicate an unencrypted database.
     * @throws	SAException		<i>dropDatabase()</i> failed.
     */
    static public void dropDatabase(SAServer server, String databaseFileName, String key) throws SAException {

        StringBuilder buf = new StringBuilder(128);
        int keyStart = -1;
        int keyEnd = -1;

        buf.append("DROP DATABASE "); //$NON-NLS-1$
        buf.append(server.quoteString(databaseFileName));
        if (key != null && !key.isEmpty()) {
            buf.append(" KEY '"); //$NON-NLS-1$
            keyStart = buf.length();
            buf.append(server.prepareString(key));
            keyEnd = buf.length();
            buf.append('\'');
        }

        try {

            server.execute(buf.toString(), (keyStart != -1) ?
                SQLAnyUtils.obfuscateRanges(buf, new Integer[]{ keyStart, keyEnd }) : null, null);

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SERVER_ERRM_ERASE_DATABASE_FAILED"), new Object[]{ databaseFileName, server.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Upgrades the database.
     * </p>
     * 
     * @param	database			SADatabase
     * 									The {@link SADatabase} to be upgraded.
     * @param	installJConnect		boolean
     * 									If <i>false</i> then JCONNECT OFF is specified.
     * @param	installJava			boolean
     * 									If <i>true</i> the Java VM is to be installed in the database. This argument is only used for legacy databases.
     * @param	jdkVersion			JDKVersion
     * 									The version of the Java VM to be installed in the database. 
     * 									This argument is ignored if <tt>installJava</tt> is <i>false</i> or if the database is not a legacy database.
     * @param	removeJavaBeforeUpgrade	boolean
     * 									If <i>true</i> any Java VM currently installed in the database will be removed before the database is upgraded.
     * @throws	SAException		<i>upgradeDatabase()</i> failed.
     */
    static public void upgradeDatabase(SADatabase database, boolean installJConnect, boolean installJava,
        SADatabase.JDKVersion jdkVersion, boolean removeJavaBeforeUpgrade) throws SAException {

        StringBuilder buf = new StringBuilder(128);

        try {

            // Remove the old Java VM first, if requested.
            if (removeJavaBeforeUpgrade) {
                database.execute("ALTER DATABASE REMOVE JAVA"); //$NON-NLS-1$
            }

            // Generate and execute the UPGRADE statement.
            buf.append("ALTER DATABASE UPGRADE"); //$NON-NLS-1$
            if (!installJConnect) {
                buf.append(" JCONNECT OFF"); //$NON-NLS-1$
            }
            // JAVA is only emitted for legacy databases; jdkVersion is ignored otherwise.
            if (database.isLegacy() && installJava) {
                buf.append(" JAVA "); //$NON-NLS-1$
                buf.append(SADatabase.JDKVersion.getSQLKeywords(jdkVersion));
            }
            database.execute(buf.toString());

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DATABASE_ERRM_UPGRADE_DATABASE_FAILED"), new Object[]{ database.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Performs online backup of a database.
     * </p>
     * 
     * @param	database			SADatabase
     * 									The {@link SADatabase} to be backed up.
     * @param	attended			boolean
     * 									If <i>true</i> then a user session is being performed.
     * @param	backupFileName		String
     * 									The destination file where the backup's output should be placed.
     * @param	attendedTape		boolean
     * 									If <i>true</i> then an operator is present for file and media changes.
     * @param	comment			String
     * 									A comment to be associated with the backup operation. If <i>null</i> or empty then no comment is set
     * 									for the backup file.
     * @throws	SAException		<i>backupDatabase()</i> failed.
     */
    static public void backupDatabase(SADatabase database, boolean attended, String backupFileName, boolean attendedTape,
        String comment) throws SAException {

        StringBuilder buf = new StringBuilder(128);

        // Build the SQL needed to backup the database.
        buf.append("BACKUP DATABASE TO "); //$NON-NLS-1$
        buf.append(database.quoteString(backupFileName));
        // ATTENDED OFF is added only when both attended and attendedTape are false.
        if (!attended && !attendedTape) {
            buf.append(" ATTENDED OFF"); //$NON-NLS-1$
        }
        if (comment != null && !comment.isEmpty()) {
            buf.append(" WITH COMMENT "); //$NON-NLS-1$
            buf.append(database.quoteString(comment));
        }

        // Execute the statement to backup the database.
        try {

            database.execute(buf.toString());

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DATABASE_ERRM_BACKUP_DATABASE_FAILED"), new Object[]{ database.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Creates backup images of a database and/or its transaction log file.
     * </p>
     * 
     * @param	database				SADatabase
     * 										The {@link SADatabase} to be backed up.
     * @param	directoryName			String
     * 										The destination directory where the backup's output should be placed.
     * @param	imageFileSelection		ImageBackupFileSelection
     * 										Specifies what files should be included in the backup image.
     * @param	waitBeforeStart			boolean
     * 										If <i>true</i> then WAIT BEFORE START is specified.
     * @param	logFileAction			ImageBackupLogFileAction
     * 										Governs what action should be taken on an existing transaction log in a backup cycle.
     * @param	waitAfterEnd			boolean
     * 										If <i>true</i> then WAIT AFTER END is specified.
     * @throws	SAException			<i>createBackupImages()</i> failed.
     */
    static public void createBackupImages(SADatabase database, String directoryName, ImageBackupFileSelection imageFileSelection,
        boolean waitBeforeStart, ImageBackupLogFileAction logFileAction, boolean waitAfterEnd) throws SAException {

        StringBuilder buf = new StringBuilder(128);

        // Build the SQL needed to backup the database.
        buf.append("BACKUP DATABASE DIRECTORY "); //$NON-NLS-1$
        buf.append(database.quoteString(directoryName));
        if (waitBeforeStart) {
            buf.append(" WAIT BEFORE START"); //$NON-NLS-1$
        }
        // ALL and CONTINUE carry null keywords, so they add nothing to the statement. Both enum
        // arguments must be non-null, or the field access throws.
        if (imageFileSelection._sqlKeywords != null && !imageFileSelection._sqlKeywords.isEmpty()) {
            buf.append(' ');
            buf.append(imageFileSelection._sqlKeywords);
        }
        if (waitAfterEnd) {
            buf.append(" WAIT AFTER END"); //$NON-NLS-1$
        }
        if (logFileAction._sqlKeywords != null && !logFileAction._sqlKeywords.isEmpty()) {
            buf.append(' ');
            buf.append(logFileAction._sqlKeywords);
        }

        // Execute the statement to backup the database.
        try {

            database.execute(buf.toString());

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DATABASE_ERRM_CREATE_BACKUP_IMAGES_FAILED"), new Object[]{ database.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Validates a database's pages and/or objects.
     * </p>
     * 
     * @param	listener					ValidationListener
     * 										If not <tt>null</tt> then it will receive validation callbacks during the validation operation.
     * @param	database					SADatabase
     * 										The {@link SADatabase} to be validated.
     * @param	pageValidationType			PageValidationType
     * 										Specifies the type of page validation to perform.
     * @param	objectValidationType		ObjectValidationType
     * 										Specifies the type of object validation to perform.
     * @throws	SAException				<i>validateDatabase()</i> failed.
     */
    static public void validateDatabase(ValidationListener listener, SADatabase database, PageValidationType pageValidationType,
        ObjectValidationType objectValidationType) throws SAException {

        // Compute the percent computation's range depending on the validation types specified.
        int pagePercentStart;
        int pagePercentRange;
        // Page validation is credited with a fixed share of progress rather than a measured one.
        // When both kinds run, pages end at VALIDATE_PAGES_PERCENT_OF_TOTAL and objects cover the
        // rest. When only pages run, the object band is empty, so start is 100 and range is 0.
        // When only objects run, they cover 0 to 100.
        if (pageValidationType != PageValidationType.NONE && objectValidationType != ObjectValidationType.NONE) {
            pagePercentStart = VALIDATE_PAGES_PERCENT_OF_TOTAL;
            pagePercentRange = 100 - pagePercentStart;
        } else if (pageValidationType != PageValidationType.NONE && objectValidationType == ObjectValidationType.NONE) {
            pagePercentStart = 100;
            pagePercentRange = 0;
        } else if (pageValidationType == PageValidationType.NONE && objectValidationType != ObjectValidationType.NONE) {
            pagePercentStart = 0;
            pagePercentRange = 100;
        } else {
            pagePercentStart = 0;
            pagePercentRange = 0;
        }

        try {

            // The user might have canceled already.
            if (listener != null && listener.percentCompleted(0)) {
                return;
            }

            // Validate pages, if called for.
            if (pageValidationType != PageValidationType.NONE) {

                if (listener != null && listener.messageReceived(pageValidationType._callbackMessageType, null)) {
                    return;
                }

                database.execute(pageValidationType._sqlKeywords);
                if (database.wasLastStatementCancelled()) {
                    return;
                }

                // This reports VALIDATE_PAGES_PERCENT_OF_TOTAL even when object validation is
                // NONE, so a pages-only run jumps from 10 straight to 100 at the end.
                if (listener != null && listener.percentCompleted(VALIDATE_PAGES_PERCENT_OF_TOTAL)) {
                    return;
                }
            }

            // Validate objects, if called for.
            if (objectValidationType != ObjectValidationType.NONE) {

                // Build a list of the references for the database's objects that we should validate, including the approximate number
                // of pages in each object's tables.  We do this so later we can compute the percent-complete when we validate
                // the database's objects.
                List objectInfoList = new ArrayList(256);
                String sql;
                ObjectInfo objectInfo;
                SAQuery query;
                int totalPageCount = 0;
                String objectOwner;
                String objectName;
                short tableType;
                ObjectType objectType;
                int pageCount;

                query = database.createQuery();
                try {

                    // The legacy query hard-codes table type 1, so legacy databases only ever
                    // yield TABLE entries.
                    sql = database.isLegacy() ?

                        SQL_LEGACY_SELECT_OBJECTS_FOR_VALIDATION :
                        SQL_SELECT_OBJECTS_FOR_VALIDATION;
                    query.open(sql);

                    // All rows are collected and the query is closed before any VALIDATE statement
                    // runs. Page counts must be summed first, because the percent for each object
                    // needs the final total.
                    while (query.next()) {

                        objectOwner = query.getString(1);
                        objectName = query.getString(2);
                        tableType = query.getShort(3);
                        pageCount = query.getInt(4);
                        // The lookup returns null for any table type not in OBJECT_TYPE_MAP, and a
                        // null type would fail later when its keywords are read. The query's WHERE
                        // clause only returns types 1 and 2, which keeps the lookup total.
                        objectType = ObjectType._decode(tableType);

                        objectInfo = new ObjectInfo(objectOwner, objectName, objectType, pageCount);
                        objectInfoList.add(objectInfo);
                        totalPageCount += pageCount;
                    }

                } finally {
                    query.close();
                }

                // If the operation was canceled then stop now.
                if (database.wasLastStatementCancelled()) {
                    return;
                }

                // Validate the database's objects, computing percent-complete along the way.
                StringBuilder buf = new StringBuilder(128);
                int pagesValidatedCount = 0;
                int percentComplete;
                for (Iterator i = objectInfoList.iterator(); i.hasNext();) {

                    objectInfo = (ObjectInfo) i.next();
                    objectOwner = objectInfo.objectOwner;
                    objectName = objectInfo.objectName;
                    objectType = objectInfo.objectType;
                    pageCount = objectInfo.pageCount;

                    // A true return from the listener cancels validation and skips the final 100%
                    // report. The same applies to every percentCompleted check in this method.
                    if (listener != null && listener.messageReceived(objectType._callbackMessageType, objectOwner + '.' + objectName)) {
                        return;
                    }

                    // Generate the validation statement for the next object.
                    buf.setLength(0);
                    buf.append(objectType._sqlKeywords);
                    buf.append(' ');
                    buf.append(database.quoteIdentifier(objectOwner));
                    buf.append('.');
                    buf.append(database.quoteIdentifier(objectName));
                    if (objectValidationType._sqlKeywords != null && !objectValidationType._sqlKeywords.isEmpty()) {
                        buf.append(' ');
                        buf.append(objectValidationType._sqlKeywords);
                    }

                    // Execute the VALIDATE statement.
                    database.execute(buf.toString());
                    if (database.wasLastStatementCancelled()) {
                        return;
                    }

                    // Compute the percent-complete and report it.
                    pagesValidatedCount += pageCount;
                    // Page validation owns the band from 0 to pagePercentStart and objects fill
                    // the remaining pagePercentRange, scaled by pages validated so far. With both
                    // kinds enabled, start is 10 and range is 90, so 300 of 1200 pages gives 10 +
                    // (int)(0.25 * 90) = 32. If totalPageCount is 0, the division of doubles gives
                    // NaN and the int cast yields 0, so the report falls back to pagePercentStart
                    // rather than throwing.
                    percentComplete = pagePercentStart + (int) (((double) pagesValidatedCount / (double) totalPageCount) * pagePercentRange);
                    if (listener != null && listener.percentCompleted(percentComplete)) {
                        return;
                    }
                }
            }

            // Report that we've finished.
            if (listener != null) {
                listener.percentCompleted(100);
            }

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DATABASE_ERRM_VALIDATE_DATABASE_FAILED"), new Object[]{ database.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Migrates schema and data from a remote database or other datastore to a local database.
     * </p>
     * 
     * @param	database				SADatabase
     * 									The {@link SADatabase} into which the remote datastore should be migrated.
     *                          
     * @param	parms					MigrateDatabaseParms
     * 									The remote datastore to be migrated.
     * @throws	SAException				<i>migrateDatabase()</i> failed.
     */
    static public void migrateDatabase(SADatabase database, MigrateDatabaseParms parms) throws SAException {

        // Both names are quoted once and reused in every statement below. The server name is also
        // stored in each row inserted into the list table.
        String quotedOwnerName = database.quoteString(parms.localOwnerName);
        String quotedServerName = database.quoteString(parms.remoteServerName);

        try {

            // Clear the migrate_remote_table_list table.
            database.execute("DELETE FROM dbo.migrate_remote_table_list"); //$NON-NLS-1$
            if (database.wasLastStatementCancelled()) {
                return;
            }

            // Insert each remote table we want to migrate into migrate_remote_table_list, one by one.
            SARemoteTable remoteTable;
            String remoteDatabaseName;
            String remoteOwnerName;
            String remoteTableName;
            SARemoteTable.TableType remoteTableType;
            for (Iterator i = parms.remoteTables.iterator(); i.hasNext();) {

                remoteTable = (SARemoteTable) i.next();
                remoteDatabaseName = remoteTable.getDatabaseName();
                remoteOwnerName = remoteTable.getOwner();
                remoteTableName = remoteTable.getName();
                remoteTableType = remoteTable.getType();

                // A null or empty database name, owner or table type is inserted as the literal
                // NULL. The table name is always quoted, and the quoted values go into the {n}
                // placeholders.
                database.execute(MessageText.format("INSERT INTO dbo.migrate_remote_table_list " + //$NON-NLS-1$
                    "( server_name, database_name, owner_name, table_name, table_type ) " + //$NON-NLS-1$
                    "VALUES( {0}, {1}, {2}, {3}, {4} )", new Object[]{ quotedServerName, //$NON-NLS-1$
                    ((remoteDatabaseName == null) || (remoteDatabaseName.isEmpty())) ?
                        SQL_NULL :
                        database.quoteString(remoteDatabaseName), ((remoteOwnerName == null) ||
                        (remoteOwnerName.isEmpty())) ?
                        SQL_NULL :
                        database.quoteString(remoteOwnerName), database.quoteString(remoteTableName),
                    ((remoteTableType._typeString == null) || (remoteTableType._typeString.isEmpty())) ?
                        SQL_NULL :
                        database.quoteString(remoteTableType._typeString) }));
                if (database.wasLastStatementCancelled()) {
                    return;
                }
            }

            // Call sa_migrate_create_tables to create the local tables.
            database.execute("CALL dbo.sa_migrate_create_tables( " + quotedOwnerName + " )"); //$NON-NLS-1$ //$NON-NLS-2$
            if (database.wasLastStatementCancelled()) {
                return;
            }

            // Call sa_migrate_data to insert all the data into the local tables.
            if (parms.migrateData) {

                database.execute("CALL dbo.sa_migrate_data( " + quotedOwnerName + " )"); //$NON-NLS-1$ //$NON-NLS-2$
                if (database.wasLastStatementCancelled()) {
                    return;
                }
            }

            // Call sa_migrate_create_remote_fks_list to list the remote foreign keys, and then call sa_migrate_create_fks to create the local foreign keys.
            if (parms.migrateFKeys) {

                database.execute("CALL dbo.sa_migrate_create_remote_fks_list( " + quotedServerName + " )"); //$NON-NLS-1$ //$NON-NLS-2$
                if (database.wasLastStatementCancelled()) {
                    return;
                }

                database.execute("CALL dbo.sa_migrate_create_fks( " + quotedOwnerName + " )"); //$NON-NLS-1$ //$NON-NLS-2$
                if (database.wasLastStatementCancelled()) {
                    return;
                }
            }

            // Call sa_migrate_create_proxy_tables to delete the remote table proxies.
            if (parms.dropProxyTables) {
                database.execute("CALL dbo.sa_migrate_create_proxy_tables( 'DROP', " + quotedOwnerName + " )"); //$NON-NLS-1$ //$NON-NLS-2$
            }

        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("DATABASE_ERRM_MIGRATE_DATABASE_FAILED"), new Object[]{ parms.remoteServerName, database.getName() })); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * <p>
     * Unload a database.
     * </p>
     * 
     * @param	callback			Object
     * 									The object that has the <i>messageReceived()</i> method to which unload messages should be sent.
     * @param	options				UnloadParms
     * 									The unload options.
     * @throws	SAException		<i>unloadDatabase()</i> failed.
     */
    static public void unloadDatabase(Object callback, UnloadParms options) throws SAException {
        _unload(callback, false, options);
    }

    /**
     * <p>
     * Unload a database's data.
     * </p>
     * 
     * @param	callback			Object
     * 									The object that has the <i>messageReceived()</i> method to which unload messages should be sent.
     * @param	options				UnloadParms
     * 									The unload options.
     * @throws	SAException		<i>unloadData()</i> failed.
     */
    static public void unloadData(Object callback, UnloadParms options) throws SAException {
        _unload(callback, true, options);
    }

    /**
     * <p>
     * Common implementation for unloading database structure and/or data.
     * </p>
     * 
     * @param	callback			Object
     * 									The object that has the <i>messageReceived()</i> method to which unload messages should be sent.
     * @param	isDataUnload		boolean
     * 									<i>true</i> when called from <i>unloadData()</i>; selects the error message reported on failure.
     * @param	options				UnloadParms
     * 									The unload options.
     * @throws	SAException		The unload failed.
     */
    static protected void _unload(Object callback, boolean isDataUnload, UnloadParms options) throws SAException {

        // Populate a connection info object with the source database connection parameters.
        String engineName;
        ASAConnectionInfo sourceDatabaseConnInfo;
        // For a connected database, a clone of its connection info is adjusted here, which leaves
        // the live object unchanged. A non-empty otherUnloadParms is appended after a ';' separator
        // when other parameters already exist. For a file, a fresh info is built and a random engine
        // name is used, which later adds -sa -so to the command line.
        if (options.isConnectedDatabase) {

            engineName = null;
            sourceDatabaseConnInfo = (ASAConnectionInfo) options.database.getConnectionInfo().clone();
            sourceDatabaseConnInfo.connectionName = options.connectionName;
            if (sourceDatabaseConnInfo.otherParms != null && !sourceDatabaseConnInfo.otherParms.isEmpty()) {
                if (options.otherUnloadParms != null && !options.otherUnloadParms.isEmpty()) {
                    sourceDatabaseConnInfo.otherParms = sourceDatabaseConnInfo.otherParms + ';' + options.otherUnloadParms;
                }
            } else {
                sourceDatabaseConnInfo.otherParms = options.otherUnloadParms;
            }

        } else {

            engineName = createRandomEngineName();
            sourceDatabaseConnInfo = new ASAConnectionInfo();

            sourceDatabaseConnInfo.userid = options.userId;
            sourceDatabaseConnInfo.password = options.password;
            sourceDatabaseConnInfo.databaseFile = options.databaseFileName;

            if (options.encryptionKey != null && !options.encryptionKey.isEmpty()) {
                sourceDatabaseConnInfo.databaseKey = options.encryptionKey;
            }
        }
        String sourceDatabaseConnStr = sourceDatabaseConnInfo.getConnectionString();

        // Set the new database encryption value.
        String newDatabaseEncryptionStr;
        // The encryption string is only used for NEW_DATABASE. A null type is sent as NONE, and
        // for every other reload type the value stays null.
        if (options.reloadType == ReloadType.NEW_DATABASE) {
            if (options.newEncryptionType != null) {
                newDatabaseEncryptionStr = options.newEncryptionType._propertyValue;
            } else {
                newDatabaseEncryptionStr = SADatabase.EncryptionType.NONE._propertyValue;
            }
        } else {
            newDatabaseEncryptionStr = null;
        }

        // If we're reloading into an existing database, populate a connection info object with that database's connection parameters.
        ASAConnectionInfo existingDatabaseConnInfo = null;
        String existingDatabaseConnStr = null;
        if (options.reloadType == ReloadType.EXISTING_DATABASE) {
            existingDatabaseConnInfo = (ASAConnectionInfo) options.existingDatabase.getConnectionInfo().clone();
            if (existingDatabaseConnInfo.otherParms != null && !existingDatabaseConnInfo.otherParms.isEmpty()) {
                if (options.otherReloadParms != null && !options.otherReloadParms.isEmpty()) {
                    existingDatabaseConnInfo.otherParms = existingDatabaseConnInfo.otherParms + ';' + options.otherReloadParms;
                }
            } else {
                existingDatabaseConnInfo.otherParms = options.otherReloadParms;
            }
            existingDatabaseConnStr = existingDatabaseConnInfo.getConnectionString();
        }

        // Concatenate the table and view lists.
        int tableCount = (options.tables != null) ? options.tables.size() : 0;
        int viewCount = (options.views != null) ? options.views.size() : 0;
        int objectCount = tableCount + viewCount;
        String[] objectList = null;
        if (objectCount > 0) {
            objectList = new String[objectCount];
            int i = 0;
            if (tableCount > 0) {
                for (Iterator k = options.tables.iterator(); k.hasNext();) {
                    SATable table = (SATable) k.next();
                    objectList[i++] = table.getOwner() + '.' + table.getName();
                }
            }
            if (viewCount > 0) {
                for (Iterator k = options.views.iterator(); k.hasNext();) {
                    SAView view = (SAView) k.next();
                    objectList[i++] = view.getOwner() + '.' + view.getName();
                }
            }
        }

        // Build the dbunload command line as a message to return to the caller.
        StringBuilder buf = new StringBuilder(512);
        // This command line is only reported to the callback for display. The native call below
        // gets the real values, while passwords and keys are shown here as *** and connection
        // names are cleared.
        buf.append("dbunload -v"); //$NON-NLS-1$
        if (sourceDatabaseConnStr != null && !sourceDatabaseConnStr.isEmpty()) {

            // Build a safe connection string by obfuscating the database password and key.
            ASAConnectionInfo safeConnInfo = (ASAConnectionInfo) (sourceDatabaseConnInfo.clone());
            safeConnInfo.connectionName = null;
            if (safeConnInfo.password != null && !safeConnInfo.password.isEmpty()) {
                safeConnInfo.password = "***"; //$NON-NLS-1$
            }
            if (safeConnInfo.databaseKey != null && !safeConnInfo.databaseKey.isEmpty()) {
                safeConnInfo.databaseKey = "***"; //$NON-NLS-1$
            }

            buf.append(" -c \""); //$NON-NLS-1$
            buf.append(safeConnInfo.getConnectionString());
            buf.append('"');
        }
        {
            // A null reloadType is shown as NO_RELOAD, as the native call below treats it.
            switch ((options.reloadType != null) ? options.reloadType : ReloadType.NO_RELOAD) {

                case NO_RELOAD:
                    buf.append(" -r \""); //$NON-NLS-1$
                    buf.append(options.reloadFileName);
                    buf.append('"');
                    break;

                case NEW_DATABASE:
                    buf.append(" -an \""); //$NON-NLS-1$
                    buf.append(options.newDatabaseFileName);
                    buf.append('"');
                    buf.append(" -ap "); //$NON-NLS-1$
                    // NEW_DATABASE requires newPageSize to be non-null here, although the native
                    // call below accepts null and passes 0.
                    buf.append(String.valueOf(options.newPageSize.getValue()));
                    buf.append(" -ea "); //$NON-NLS-1$
                    buf.append(newDatabaseEncryptionStr);

                    if (options.newEncryptionKey != null && !options.newEncryptionKey.isEmpty()) {
                        buf.append(" -ek \""); //$NON-NLS-1$
                        buf.append("***");
                        buf.append('"');
                    }
                    if (options.newEncryptTables) {
                        buf.append(" -et");
                    }
                    break;

                case EXISTING_DATABASE:

                    // Build a safe connection string by obfuscating the target existing database password and key.
                    ASAConnectionInfo safeConnInfo = (ASAConnectionInfo) (existingDatabaseConnInfo.clone());
                    safeConnInfo.connectionName = null;
                    if (safeConnInfo.password != null && !safeConnInfo.password.isEmpty()) {
                        safeConnInfo.password = "***"; //$NON-NLS-1$
                    }
                    if (safeConnInfo.databaseKey != null && !safeConnInfo.databaseKey.isEmpty()) {
                        safeConnInfo.databaseKey = "***"; //$NON-NLS-1$
                    }

                    buf.append(" -ac \""); //$NON-NLS-1$
                    buf.append(safeConnInfo.getConnectionString());
                    buf.append('"');
                    break;

                default:
                    throw new AssertionError("Unexpected reload type: " + options.reloadType); //$NON-NLS-1$
            }
        }

        if (options.removeEncryptionFromTables) {
            buf.append(" -er");
        }
        // -n is added when only structure is unloaded and -d when only data is. If both or neither
        // are set, no flag is added.
        if (options.unloadStructure && !options.unloadData) {
            buf.append(" -n");
        } else if (!options.unloadStructure && options.unloadData) {
            buf.append(" -d");
        }
        if (options.unloadData) {
            if (!options.orderData) {
                buf.append(" -u");
            }
            // The two booleans map to the pairs -ii, -ix, -xi and -xx, with the unload side first.
            if (options.internalUnload && options.internalReload) {
                buf.append(" -ii");
            } else if (options.internalUnload && !options.internalReload) {
                buf.append(" -ix");
            } else if (!options.internalUnload && options.internalReload) {
                buf.append(" -xi");
            } else {
                buf.append(" -xx");
            }
        }
        if (options.refreshMaterializedViews) {
            buf.append(" -g");
        }
        if (options.makeAuxiliary) {
            buf.append(" -k");
        }
        if (engineName != null) {
            buf.append(" -sa -so ");
            buf.append(engineName);
        }
        if (objectList != null && objectList.length > 0) {
            buf.append(" -t \""); //$NON-NLS-1$
            buf.append(SQLAnyUtils.buildStringList(objectList, ",", (char) 0, (char) 0, false, false)); //$NON-NLS-1$
            buf.append('"');
        }
        // The unload directory is only appended when data is unloaded without any reload.
        if (options.unloadData) {
            if (options.reloadType == ReloadType.NO_RELOAD || options.reloadType == null) {
                buf.append(" \"");
                buf.append(options.unloadDirectoryName);
                buf.append('"');
            }
        }

        // Send the dbunload command line as a message to the caller.
        try {

            Method method;
            Object params[] = new Object[1];

            // The callback is found by reflection, so any object with a public
            // messageReceived(String) method works. Any reflection failure, including an exception
            // thrown by the callback, becomes an SAException, and the unload does not start.
            method = callback.getClass().getMethod("messageReceived", new Class[]{ String.class }); //$NON-NLS-1$
            params[0] = buf.toString();
            method.invoke(callback, params);

        } catch (NoSuchMethodException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        } catch (SecurityException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        } catch (IllegalAccessException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        } catch (IllegalArgumentException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        } catch (InvocationTargetException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        }

        // Invoke the native method.
        try {

            int result;

            result = NativeSupport.unloadDatabase(callback, sourceDatabaseConnStr,
                (options.reloadType != null) ? options.reloadType.getNativeSupportValue() : ReloadType.NO_RELOAD.getNativeSupportValue(),
                options.reloadFileName, options.unloadDirectoryName, options.newDatabaseFileName,
                ((options.newPageSize != null) ? options.newPageSize.getValue() : 0), options.newEncryptionKey,
                newDatabaseEncryptionStr, options.newEncryptTables, existingDatabaseConnStr, options.unloadStructure,
                options.unloadData, options.orderData, options.internalUnload, options.internalReload,
                options.removeEncryptionFromTables, options.refreshMaterializedViews, options.preserveIds, options.makeAuxiliary,
                engineName, objectList);
            // Any non-zero native result is treated as failure. isDataUnload only chooses which
            // message text is reported.
            if (result != 0) {
                throw new SAException(MessageText.format(
                    SAUtils.getLocalizedString(isDataUnload
                        ? "DBTOOLS_ERRM_UNLOAD_DATA_FAILED"
                        : "DBTOOLS_ERRM_UNLOAD_DATABASE_FAILED"),
                    new Object[]{ (options.isConnectedDatabase) ?
                        options.database.getName() :
                        options.databaseFileName }));
            }

        } catch (UnsatisfiedLinkError e) {
            throw new SAException(e.toString() + '\n' + MessageText.format(
                SAUtils.getLocalizedString(isDataUnload
                    ? "DBTOOLS_ERRM_UNLOAD_DATA_FAILED"
                    : "DBTOOLS_ERRM_UNLOAD_DATABASE_FAILED"),
                new Object[]{ (options.isConnectedDatabase) ?
                    options.database.getName() :
                    options.databaseFileName }));
        }
    }

    /**
     * <p>
     * Extract a database.
     * </p>
     * 
     * @param    callback            Object
     *                                    The object that has the <i>messageReceived()</i> method to which messages should be sent.
     * @param    options                ExtractParms
     *                                    The extract options.
     * @throws    SAException        <i>extractDatabase()</i> failed.
     */
    static public void extractDatabase(Object callback, ExtractParms options) throws SAException {

        // Populate a connection info object with the source database connection parameters.
        ASAConnectionInfo sourceDatabaseConnInfo = (ASAConnectionInfo) options.database.getConnectionInfo().clone();
        sourceDatabaseConnInfo.connectionName = options.connectionName;
        String sourceDatabaseConnStr = sourceDatabaseConnInfo.getConnectionString();

        // Set the new database encryption value.
        String newDatabaseEncryptionStr;
        if (options.reloadType == ReloadType.NEW_DATABASE) {
            if (options.newEncryptionType != null) {
                newDatabaseEncryptionStr = options.newEncryptionType._propertyValue;
            } else {
                newDatabaseEncryptionStr = SADatabase.EncryptionType.NONE._propertyValue;
            }
        } else {
            newDatabaseEncryptionStr = null;
        }

        // If we're reloading into an existing database, populate a connection info object with that database's connection parameters.
        ASAConnectionInfo existingDatabaseConnInfo = null;
        String existingDatabaseConnStr = null;
        if (options.reloadType == ReloadType.EXISTING_DATABASE) {
            existingDatabaseConnInfo = (ASAConnectionInfo) options.existingDatabase.getConnectionInfo().clone();
            existingDatabaseConnStr = existingDatabaseConnInfo.getConnectionString();
        }

        // Build the dbxtract command line as a message to return to the caller.
        StringBuilder buf = new StringBuilder(512);
        buf.append("dbxtract -v"); //$NON-NLS-1$
        if (sourceDatabaseConnStr != null && !sourceDatabaseConnStr.isEmpty()) {

            // Build a safe connection string by obfuscating the database password and key.
            ASAConnectionInfo safeConnInfo = (ASAConnectionInfo) (options.database.getConnectionInfo().clone());
            safeConnInfo.connectionName = null;
            if (safeConnInfo.password != null && !safeConnInfo.password.isEmpty()) {
                safeConnInfo.password = "***"; //$NON-NLS-1$
            }
            if (safeConnInfo.databaseKey != null && !safeConnInfo.databaseKey.isEmpty()) {
                safeConnInfo.databaseKey = "***"; //$NON-NLS-1$
            }

            buf.append(" -c \""); //$NON-NLS-1$
            buf.append(safeConnInfo.getConnectionString());
            buf.append('"');
        }
        {
            switch ((options.reloadType != null) ? options.reloadType : ReloadType.NO_RELOAD) {

                case NO_RELOAD:
                    buf.append(" -r \""); //$NON-NLS-1$
                    buf.append(options.reloadFileName);
                    buf.append('"');
                    break;

                case NEW_DATABASE:
                    buf.append(" -an \""); //$NON-NLS-1$
                    buf.append(options.newDatabaseFileName);
                    buf.append('"');
                    buf.append(" -ap "); //$NON-NLS-1$
                    buf.append(String.valueOf(options.newPageSize.getValue()));
                    buf.append(" -ea "); //$NON-NLS-1$
                    buf.append(newDatabaseEncryptionStr);

                    if (options.newEncryptionKey != null && !options.newEncryptionKey.isEmpty()) {
                        buf.append(" -ek \""); //$NON-NLS-1$
                        buf.append("***");
                        buf.append('"');
                    }
                    if (options.newEncryptTables) {
                        buf.append(" -et");
                    }
                    break;

                case EXISTING_DATABASE:

                    // Build a safe connection string by obfuscating the target existing database password and key.
                    ASAConnectionInfo safeConnInfo = (ASAConnectionInfo) (existingDatabaseConnInfo.clone());
                    safeConnInfo.connectionName = null;
                    if (safeConnInfo.password != null && !safeConnInfo.password.isEmpty()) {
                        safeConnInfo.password = "***"; //$NON-NLS-1$
                    }
                    if (safeConnInfo.databaseKey != null && !safeConnInfo.databaseKey.isEmpty()) {
                        safeConnInfo.databaseKey = "***"; //$NON-NLS-1$
                    }

                    buf.append(" -ac \""); //$NON-NLS-1$
                    buf.append(safeConnInfo.getConnectionString());
                    buf.append('"');
                    break;

                default:
                    throw new AssertionError("Unexpected reload type: " + options.reloadType); //$NON-NLS-1$
            }
        }

        if (options.removeEncryptionFromTables) {
            buf.append(" -er");
        }
        if (options.extractStructure && !options.extractData) {
            buf.append(" -n");
        } else if (!options.extractStructure && options.extractData) {
            buf.append(" -d");
        }
        if (options.extractData) {
            if (!options.orderData) {
                buf.append(" -u");
            }
            if (options.internalExtract && options.internalReload) {
                buf.append(" -ii");
            } else if (options.internalExtract && !options.internalReload) {
                buf.append(" -ix");
            } else if (!options.internalExtract && options.internalReload) {
                buf.append(" -xi");
            } else {
                buf.append(" -xx");
            }
        }
        if (options.refreshMaterializedViews) {
            buf.append(" -g");
        }
        // The isolation level is always written. The exclusion flags below each end with a
        // trailing space, which leaves double spaces in the displayed line.
        buf.append(" -l ").append(options.isolationLevel);
        if (!options.startSubscriptions) {
            buf.append(" -b ");
        }
        if (!options.includeForeignKeys) {
            buf.append(" -xf ");
        }
        if (!options.includeProcedures) {
            buf.append(" -xp ");
        }
        if (!options.includeTriggers) {
            buf.append(" -xt ");
        }
        if (!options.includeViews) {
            buf.append(" -xv ");
        }
        if (options.fullyQualifiedPublications) {
            buf.append(" -f ");
        }
        if (options.extractData) {
            if (options.reloadType == ReloadType.NO_RELOAD || options.reloadType == null) {
                buf.append(" \"");
                buf.append(options.extractDirectoryName);
                buf.append('"');
            }
        }
        // The remote user name always ends the displayed command line, after the optional extract
        // directory.
        buf.append(' ').append(options.remoteUserName);

        // Send the dbxtract command line as a message to the caller.
        try {

            Method method;
            Object params[] = new Object[1];

            method = callback.getClass().getMethod("messageReceived", new Class[]{ String.class }); //$NON-NLS-1$
            params[0] = buf.toString();
            method.invoke(callback, params);

        } catch (NoSuchMethodException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        } catch (SecurityException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        } catch (IllegalAccessException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        } catch (IllegalArgumentException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        } catch (InvocationTargetException e) {
            throw new SAException("Can't obtain message callback method", e); //$NON-NLS-1$
        }

        // Invoke the native method.
        try {

            int result;

            result = NativeSupport.extractDatabase(callback, sourceDatabaseConnStr,
                (options.reloadType != null) ? options.reloadType.getNativeSupportValue() : ReloadType.NO_RELOAD.getNativeSupportValue(),
                options.reloadFileName, options.extractDirectoryName, options.newDatabaseFileName,
                ((options.newPageSize != null) ? options.newPageSize.getValue() : 0), options.newEncryptionKey,
                newDatabaseEncryptionStr, options.newEncryptTables, existingDatabaseConnStr, options.extractStructure,
                options.extractData, options.orderData, options.internalExtract, options.internalReload,
                options.removeEncryptionFromTables, options.refreshMaterializedViews, options.isolationLevel,
                options.remoteUserName, options.startSubscriptions, options.includeForeignKeys, options.includeProcedures,
                options.includeTriggers, options.includeViews, options.fullyQualifiedPublications);
            if (result != 0) {
                throw new SAException(MessageText.format(SAUtils.getLocalizedString("DBTOOLS_ERRM_EXTRACT_DATABASE_FAILED"), new Object[]{ options.database.getName() })); //$NON-NLS-1$
            }

        } catch (UnsatisfiedLinkError e) {
            throw new SAException(e.toString() + '\n' + MessageText.format(SAUtils.getLocalizedString("DBTOOLS_ERRM_EXTRACT_DATABASE_FAILED"), new Object[]{ options.database.getName() })); //$NON-NLS-1$
        }
    }

    /**
     * <p>
     * Translate an SQL Anywhere transaction log file (<tt>*.log</tt>).
     * </p>
     * 
     * @param	callback			Object
     * 									The object that has the <i>messageReceived()</i> method to which messages should be sent.
     * @param	options				TranslateLogFileParms
     * 									The translate options.
     * @throws	SAException		<i>translateLogFile()</i> failed.
     */
    static public void translateLogFile(Object callback, TranslateLogFileParms options) throws SAException {

        try {

            int result;

            result = NativeSupport.translateLogFile(callback, options.logFileName, options.encryptionKey, options.sqlFileName,
                options.includeUncommitted, options.generateAnsiSQLOnly, options.fromLastCheckpoint, options.fromSpecifiedCheckpoint,
                options.checkpointTime, options.forAllUsers, options.includeUsers, options.users, options.includeTriggerGenerated,
                options.commentTriggerGenerated);
            if (result != 0) {
                throw new SAException(MessageText.format(SAUtils.getLocalizedString("DBTOOLS_ERRM_TRANSLATE_LOG_FILE_FAILED"), new Object[]{ options.logFileName })); //$NON-NLS-1$
            }

        } catch (UnsatisfiedLinkError e) {
            throw new SAException(e.toString() + '\n' + MessageText.format(SAUtils.getLocalizedString("DBTOOLS_ERRM_TRANSLATE_LOG_FILE_FAILED"), new Object[]{ options.logFileName })); //$NON-NLS-1$
        }
    }

    /**
     * <p>
     * Gets an SQL Anywhere database's transaction log file settings.
     * </p>
     * 
     * @param	databaseFileName		String
     * 									The full path of the database.
     * @param	encryptionKey			String
     * 									The database's encryption key (if relevant).
     * @throws	SAException		<i>getLogFileSettings()</i> failed.
     * @return	LogFileSettings
     * 									@see {@link LogFileSettings}
     */
    static public LogFileSettings getLogFileSettings(String databaseFileName, String encryptionKey) throws SAException {

        // The settings object is passed to the native call so that messageReceived can fill in its
        // fields; it is returned only when the result is 0.
        LogFileSettings settings = new LogFileSettings(databaseFileName, encryptionKey);

        try {

            int result;

            result = NativeSupport.getLogFileSettings(settings, databaseFileName, encryptionKey);
            if (result != 0) {
                throw new SAException(MessageText.format(SAUtils.getLocalizedString("DBTOOLS_ERRM_GET_LOG_FILE_SETTINGS_FAILED"), new Object[]{ databaseFileName })); //$NON-NLS-1$
            }
            return settings;

        } catch (UnsatisfiedLinkError e) {
            throw new SAException(e.toString() + '\n' + MessageText.format(SAUtils.getLocalizedString("DBTOOLS_ERRM_GET_LOG_FILE_SETTINGS_FAILED"), new Object[]{ databaseFileName })); //$NON-NLS-1$
        }
    }

    /**
     * <p>
     * Persists an SQL Anywhere database's transaction log file settings.
     * </p>
     * 
     * @param	settings				LogFileSettings
     * 									@see {@link LogFileSettings}
     * @throws	SAException		<i>setLogFileSettings()</i> failed.
     */
    static public void setLogFileSettings(LogFileSettings settings) throws SAException {

        // If the log file name was cleared, clear the settings that depend on it as well.
        if (settings.isLogFileNameModified() && settings.getLogFileName() == null) {
            settings.setMirrorLogFileName(null);
            settings.setStartingOffset(null);
            settings.setCurrentRelativeOffset(null);
            settings.setGenerationNumber(null);
            settings.setIgnoreLtmOffset(true);
            settings.setIgnoreSQLRemoteOffset(true);
            settings.setIgnoreDBMLSyncOffset(true);
        }

        try {

            int result;

            // Each setting is sent with its modified flag, and names also carry a present flag
            // taken from a null check. This lets a cleared name be told apart from an unchanged
            // one.
            result = NativeSupport.setLogFileSettings(settings.isLogFileNameModified(),
                (settings.getLogFileName() != null), settings.getLogFileName(), settings.isMirrorLogFileNameModified(),
                (settings.getMirrorLogFileName() != null), settings.getMirrorLogFileName(), settings.isStartingOffsetModified(),
                settings.getStartingOffset(), settings.isCurrentRelativeOffsetModified(), settings.getCurrentRelativeOffset(),
                settings.isGenerationNumberModified(), settings.getGenerationNumber(), settings.getIgnoreLtmOffset(),
                settings.getIgnoreSQLRemoteOffset(), settings.getIgnoreDBMLSyncOffset(), settings.getDatabaseFileName(),
                settings.getEncryptionKey());
            if (result != 0) {
                throw new SAException(MessageText.format(SAUtils.getLocalizedString("DBTOOLS_ERRM_SET_LOG_FILE_SETTINGS_FAILED"), new Object[]{ settings.getDatabaseFileName() })); //$NON-NLS-1$
            }

        } catch (UnsatisfiedLinkError e) {
            throw new SAException(e.toString() + '\n' + MessageText.format(SAUtils.getLocalizedString("DBTOOLS_ERRM_SET_LOG_FILE_SETTINGS_FAILED"), new Object[]{ settings.getDatabaseFileName() })); //$NON-NLS-1$
        }
    }

    //-----------------------------------------------
    // Public static methods
    //-----------------------------------------------

    /**
     * <p>
     * Randomly creates an SA engine name (for use with <tt>dbunload</tt>'s -so switch).
     * </p>
     *
     * <p>
     * This method is provided primarily for internal use.
     * </p>
     *
     * @return		The new, random engine name.
     */
    static public String createRandomEngineName() {

        // Math.random gives a value in [0, 1), so the format always yields "." followed by twelve
        // digits. The substring keeps the 9 digits after the dot, since 12 minus the 3 prefix
        // characters leaves 9. For example, 0.123456789012 becomes "_sc123456789", which is 12
        // characters in all.
        double randomDouble = Math.random();
        String str = FMT_RANDOM_ENGINE_NAME_SUFFIX.format(randomDouble).substring(1,
            1 + 12 - LEN_RANDOM_ENGINE_NAME_PREFIX);
        return STR_RANDOM_ENGINE_NAME_PREFIX + str;
    }

    //-----------------------------------------------
    // Public static classes
    //-----------------------------------------------

    /**
     * <p>
     * Specifies the parameters needed to create a SA database.
     * </p>
     */
    public static class CreateDatabaseParms {

        /** The fully-qualified name of the database to create.  */
        public String databaseFileName;

        /** The name of the transaction log file.  */
        public String logFileName;

        /** The name of the transaction log mirror file.  */
        public String mirrorLogFileName;

        /** Specifies whether to add the Java feature set to the database (only used for legacy servers).  */
        public boolean installJava;

        /** The version of JDK to install (only used for legacy servers when <i>installJava</i> is <i>true</i>).  */
        public SADatabase.JDKVersion jdkVersion;

        /** If <i>false</i> then JCONNECT OFF is specified.  */
        public boolean installJConnect;

        /** The type of encryption to use on the database.  */
        public SADatabase.EncryptionType encryptionType;

        /** The database encryption key (only used if <i>encryptionType</i> is for a key-encrypted database).  */
        public String encryptionKey;

        /** Whether or not to also encrypt the database's tables.  */
        public boolean encryptTables;

        /** The database's page size (only specified if it differs from the server's default).  */
        public SADatabase.PageSize pageSize;

        /** The database's initial size (in <i>preallocationUnits</i>).  */
        public int preallocationSize;

        /** Initial database sized using a multiple of bytes, kilobytes, megabytes, or gigabytes.  */
        public SADbspace.PreallocationUnits preallocationUnits;

        /** If <i>true</i> then ignore trailing blanks in CHAR and VARCHAR columns.  */
        public boolean ignoreTrailingBlanks;

        /** If <i>true</i> then all object references in the database are case-sensitive.  */
        public boolean caseSensitiveValues;

        /** If <i>true</i> then case will be respected when comparing passwords in the database.  */
        public boolean caseSensitivePasswords;

        /** If <i>true</i> then the SQL Anywhere system views' preferred names are created; otherwise the ASE-compatible names are created.  */
        public boolean createSysViews;

        /** If <i>true</i> then add page checksums to the database, for extra robustness.  */
        public boolean includePageChecksums;

        /** The database's primary collation.  */
        public String charCollationName;

        /** The database's primary collation tailorings (only used when <i>charCollationName</i> is set and the server supports collation tailorings).  */
        public SACollationTailorings charCollationTailorings;

        /** The database's "nchar" collation.  */
        public String ncharCollationName;

        /** The database's "nchar" collation tailorings (only used when <i>ncharCollationName</i> is set and the server supports collation tailorings).  */
        public SACollationTailorings ncharCollationTailorings;

        /** The database's encoding (only used with UCA collations).  */
        public String charSet;

        /** The database's tailoring-independent default accent sensitivity (<tt>null</tt> = engine default). */
        public SACollationTailorings.AccentSensitivity accentSensitivity;

        /** User ID of the database creator. */
        public String dbaUser;

        /** Password of the database creator. (only used when it is not the default) */
        public String dbaPassword;
    }

    /**
     * <p>
     * Contains parameters required by {@link SAServerUtils#migrateDatabase(SADatabase, MigrateDatabaseParms)}.
     * </p>
     */
    public static class MigrateDatabaseParms {

        /** The name of the source remote server.  */
        public String remoteServerName;

        /** A list of {@link SARemoteTable} values that refer to remote tables that should be migrated to the local database.  */
        public List<SARemoteTable> remoteTables;

        /** The local owner (creator) name for the newly migrated tables.  */
        public String localOwnerName;

        /** <i>true</i> to migrate foreign keys, <i>false</i> to not.  */
        public boolean migrateFKeys; // true == migrate.

        /** <i>true</i> to migrate data, <i>false</i> to not.  */
        public boolean migrateData; // true == migrate.

        /** <i>true</i> to drop the proxy tables after migration, <i>false</i> to not.  */
        public boolean dropProxyTables; // true == drop.
    }

    /**
     * <p>
     * Specifies the parameters used for dbunload options.
     * </p>
     */
    public static class UnloadParms {

        /** If <i>true</i> then <i>database</i> refers to a connected database and <i>connectionName</i> and <i>otherUnloadParms</i> are used; if <i>false</i> then the <i>userId</i>, <i>password</i>, <i>databaseFileName</i>, and <i>encryptionKey</i> parameters are used.  */
        public boolean isConnectedDatabase = true;

        /** The database to unload (required if <i>isConnectedDatabase</i> is <i>true</i>).  */
        public SADatabase database;

        /** A connection name for accessing a connected database (used if <i>isConnectedDatabase</i> is <i>true</i>).  */
        public String connectionName;

        /** Other unload connection parameters (used if <i>isConnectedDatabase</i> is <i>true</i>).  */
        public String otherUnloadParms;

        /** The user ID used to connect to the database file to unload (required if <i>isConnectedDatabase</i> is <i>false</i>).  */
        public String userId;

        /** The password used to connect to the database file to unload (required if <i>isConnectedDatabase</i> is <i>false</i>).  */
        public String password;

        /** The fully-qualified name of the database file to unload (required if <i>isConnectedDatabase</i> is <i>false</i>).  */
        public String databaseFileName;

        /** The key used to connect to the database file, if it's needed (only used if <i>isConnectedDatabase</i> is <i>false</i>).  */
        public String encryptionKey;

        /** Specifies the reload operation for the unload.  */
        public ReloadType reloadType;

        /** If <i>reloadType</i> is <i>NO_RELOAD</i> then this is the fully-qualified name of the reload command file that will be generated.  */
        public String reloadFileName;

        /** The fully-qualified name of the directory into which the unloaded data should be placed.  */
        public String unloadDirectoryName;

        /** If <i>reloadType</i> is <i>NEW_DATABASE</i> then this is the fully-qualified name of the new database to create.  */
        public String newDatabaseFileName;

        /** If <i>reloadType</i> is <i>NEW_DATABASE</i> then this is the page size to use when creating the new database.  */
        public SADatabase.PageSize newPageSize;

        /** If <i>reloadType</i> is <i>NEW_DATABASE</i> then this is type of encryption to use when creating the new database.  */
        public SADatabase.EncryptionType newEncryptionType;

        /** If <i>newEncryptionType</i> is for a key-encrypted database then this is the encryption key to use when creating the new database.  */
        public String newEncryptionKey;

        /** If <i>newEncryptionType</i> is not NONE then if this is <i>true</i> then encrypt all the database's tables, not the whole database).  */
        public boolean newEncryptTables;

        /** If <i>reloadType</i> is <i>EXISTING_DATABASE</i> then this is the running database to which data should be reloaded.  */
        public SADatabase existingDatabase;

        /** Other connection parameters used to access the existing database specified by <i>existingDatabase</i>.  */
        public String otherReloadParms;

        /** If <i>true</i> then unload the source database's structure so a similar database can be created.  */
        public boolean unloadStructure;

        /** If <i>true</i> then unload the source database's data as well.  */
        public boolean unloadData;

        /** If <i>false</i> then the -u option is specified when unloading data.  */
        public boolean orderData;

        /** If <i>true</i> then unload the data internally; if <i>false</i> then unload it externally.  */
        public boolean internalUnload;

        /** If <i>true</i> then reload the data internally; if <i>false</i> then reload it externally.  */
        public boolean internalReload;

        /** If <i>true</i> then remove encryption from the tables (the -er option).  */
        public boolean removeEncryptionFromTables;

        /** If <i>true</i> then refresh immediately all the database's materialized views when unloading data.  */
        public boolean refreshMaterializedViews;

        /** If <i>true</i> then preserve IDs.  */
        public boolean preserveIds;

        /** If <i>true</i> then the -k option is specified.  */
        public boolean makeAuxiliary;

        /** The list of selected tables to unload (defaults to all tables).  */
        public List<SATable> tables;

        /** The list of selected views to unload (defaults to all views).  */
        public List<SAView> views;
    }

    /**
     * <p>
     * Specifies the parameters used for dbxtract options.
     * </p>
     */
    public static class ExtractParms {

        /** The source database for the extraction.  */
        public SADatabase database;

        /** A connection name for accessing a connected database.  */
        public String connectionName;

        /** Specifies the reload operation for the extraction.  */
        public ReloadType reloadType;

        /** If <i>reloadType</i> is <i>NO_RELOAD</i> then this is the fully-qualified name of the reload command file that will be generated.  */
        public String reloadFileName;

        /** The fully-qualified name of the directory into which the extracted data should be placed.  */
        public String extractDirectoryName;

        /** If <i>reloadType</i> is <i>NEW_DATABASE</i> then this is the fully-qualified name of the new database to create.  */
        public String newDatabaseFileName;

        /** If <i>reloadType</i> is <i>NEW_DATABASE</i> then this is the page size to use when creating the new database.  */
        public SADatabase.PageSize newPageSize;

        /** If <i>reloadType</i> is <i>NEW_DATABASE</i> then this is type of encryption to use when creating the new database.  */
        public SADatabase.EncryptionType newEncryptionType;

        /** If <i>newEncryptionType</i> is for a key-encrypted database then this is the encryption key to use when creating the new database.  */
        public String newEncryptionKey;

        /** If <i>newEncryptionType</i> is not NONE then if this is <i>true</i> then encrypt all the database's tables, not the whole database).  */
        public boolean newEncryptTables;

        /** If <i>reloadType</i> is <i>EXISTING_DATABASE</i> then this is the running database to which data should be reloaded.  */
        public SADatabase existingDatabase;

        /** If <i>true</i> then extract the source database's structure so a similar database can be created.  */
        public boolean extractStructure;

        /** If <i>true</i> then extract the source database's data as well.  */
        public boolean extractData;

        /** If <i>false</i> then the -u option is specified when extracting data.  */
        public boolean orderData;

        /** If <i>true</i> then extract the data internally; if <i>false</i> then extract it externally.  */
        public boolean internalExtract;

        /** If <i>true</i> then reload the data internally; if <i>false</i> then reload it externally.  */
        public boolean internalReload;

        /** If <i>true</i> then remove encryption from the tables (the -er option).  */
        public boolean removeEncryptionFromTables;

        /** If <i>true</i> then refresh immediately all the database's materialized views when unloading data.  */
        public boolean refreshMaterializedViews;

        /** Sets the isolation level when reading data.  */
        public int isolationLevel;

        /** If <i>true</i> then start SQL Remote subscriptions.  */
        public boolean startSubscriptions;

        /** If <i>true</i> then extract all foreign keys.  */
        public boolean includeForeignKeys;

        /** If <i>true</i> then extract all stored procedures.  */
        public boolean includeProcedures;

        /** If <i>true</i> then extract all triggers.  */
        public boolean includeTriggers;

        /** If <i>true</i> then extract all views.  */
        public boolean includeViews;

        /** If <i>true</i> then use qualified names for publications.  */
        public boolean fullyQualifiedPublications;

        /** The user name for which to extract data.  */
        public String remoteUserName;
    }

    /**
     * <p>
     * Specifies the parameters used for dbtran options.
     * </p>
     */
    public static class TranslateLogFileParms {

        /** The full path of the transaction log to translate.  */
        public String logFileName;

        /** The database's encryption key (if relevant).  */
        public String encryptionKey;

        /** The fully-qualified name of the SQL file to be created.  */
        public String sqlFileName;

        /** <i>true</i> to generate ANSI-compliant statements, <i>false</i> to generate default dbtran-compliant statements.  */
        public boolean generateAnsiSQLOnly; // true == ANSI-compliant, false == default dbtran-compliant.

        /** <i>true</i> to include uncommited transactions in the SQL file, <i>false</i> to not include them.  */
        public boolean includeUncommitted; // true == include uncommitted transactions, false == do not include them.

        /** <i>true</i> to include trigger-generated statements in the SQL file, <i>false</i> to not include them.  */
        public boolean includeTriggerGenerated; // true == include trigger-generated statements, false == exclude them.

        /** <i>true</i> to commment out the trigger-generated statements in the SQL file.  */
        public boolean commentTriggerGenerated; // true == comment trigger-generated statements.

        /** <i>true</i> to begin translation at the last checkpoint in the transaction log, <i>false</i> to not do so.  */
        public boolean fromLastCheckpoint; // if true, only translate from the last checkpoint in the log.

        /** <i>true</i> to begin translation at the specified checkpoint in the transaction log, <i>false</i> to not do so.  */
        public boolean fromSpecifiedCheckpoint; // if true, translate from the checkpoint indicated by checkpointTime.

        /** The checkpoint from which translation should begin.  */
        public String checkpointTime; // The checkpoint from which translation should begin.

        /** <i>true</i> to translate all users, <i>false</i> to translate only the users specifed in <i>users</i>.  */
        public boolean forAllUsers; // If true, translate for all users.

        /** <i>true</i> to include the users specified in <i>users</i>, <i>false</i> to exclude them.  */
        public boolean includeUsers; // If true, translate for only the users listed in users, otherwise exclude them.

        /** The list of users for which to translate, a comma-separated list.  */
        public String users; // A comma-separated list of users for which to translate or exclude from translation.
    }

    /**
     * <p>
     * Describes the settings kept in the database file.
     * </p>
     */
    public static class LogFileSettings {

        /** The database file.  */
        protected String _databaseFileName;

        /** The encryption key if the database is encrypted.  */
        protected String _encryptionKey;

        /** The name of the transaction log file.  */
        protected String _logFileName;

        /** The name of the mirror transaction log file.  */
        protected String _mirrorLogFileName;

        /** The starting offset into the transaction log file.  */
        protected String _startingOffset;

        /** The current offset into the transaction log.  */
        protected String _currentRelativeOffset;

        /** The generation number of the database.  */
        protected String _generationNumber;

        /** <i>true</i> to ignore this LTM-related setting, <i>false</i> to not do so.  */
        protected boolean _ignoreLtmOffset;

        /** <i>true</i> to ignore this SQL Remote-related setting, <i>false</i> to not do so.  */
        protected boolean _ignoreSQLRemoteOffset;

        /** <i>true</i> to ignore this DBMLSync-related setting, <i>false</i> to not do so.  */
        protected boolean _ignoreDBMLSyncOffset;

        /** <i>true</i> if <i>logFileName</i> was modified, <i>false</i> if it wasn't.  */
        protected boolean _isLogFileNameModified;

        /** <i>true</i> if <i>mirrorLogFileName</i> was modified, <i>false</i> if it wasn't.  */
        protected boolean _isMirrorLogFileNameModified;

        /** <i>true</i> if <i>startingOffset</i> was modified, <i>false</i> if it wasn't.  */
        protected boolean _isStartingOffsetModified;

        /** <i>true</i> if <i>currentRelativeOffset</i> was modified, <i>false</i> if it wasn't.  */
        protected boolean _isCurrentRelativeOffsetModified;

        /** <i>true</i> if <i>generationNumber</i> was modified, <i>false</i> if it wasn't.  */
        protected boolean _isGenerationNumberModified;

        /** The messages received.  */
        protected List<String> _messages;

        /** The number of message callbacks we've received, so each message can be parsed into the right setting.  */
        protected int _messageCount;

        /** Internal use only.  */
        protected LogFileSettings(String databaseFileName, String encryptionKey) {
            _messages = new ArrayList<String>();
            _databaseFileName = databaseFileName;
            _encryptionKey = encryptionKey;
        }

        /** Indicates whether <i>logFileName</i> was modified, <i>false</i> if it wasn't.  */
        public boolean isLogFileNameModified() {
            return _isLogFileNameModified;
        }

        /** Indicates whether <i>mirrorLogFileName</i> was modified, <i>false</i> if it wasn't.  */
        public boolean isMirrorLogFileNameModified() {
            return _isMirrorLogFileNameModified;
        }

        /** Indicates whether <i>startingOffset</i> was modified, <i>false</i> if it wasn't.  */
        public boolean isStartingOffsetModified() {
            return _isStartingOffsetModified;
        }

        /** Indicates whether <i>currentRelativeOffset</i> was modified, <i>false</i> if it wasn't.  */
        public boolean isCurrentRelativeOffsetModified() {
            return _isCurrentRelativeOffsetModified;
        }

        /** Indicates whether <i>generationNumber</i> was modified, <i>false</i> if it wasn't.  */
        public boolean isGenerationNumberModified() {
            return _isGenerationNumberModified;
        }

        /** Returns the database file name.  */
        public String getDatabaseFileName() {
            return _databaseFileName;
        }

        /** Returns the database file's encryption key.  */
        public String getEncryptionKey() {
            return _encryptionKey;
        }

        /** Returns the transaction log file name.  */
        public String getLogFileName() {
            return _logFileName;
        }

        /** Returns the mirror transaction log file name.  */
        public String getMirrorLogFileName() {
            return _mirrorLogFileName;
        }

        /** Returns the starting offset into the transaction log.  */
        public String getStartingOffset() {
            return _startingOffset;
        }

        /** Returns the current relative offset into the transaction log.  */
        public String getCurrentRelativeOffset() {
            return _currentRelativeOffset;
        }

        /** Returns the database's generation number.  */
        public String getGenerationNumber() {
            return _generationNumber;
        }

        /** <i>true</i> to ignore the LTM-related setting, <i>false</i> to not do so.  */
        public boolean getIgnoreLtmOffset() {
            return _ignoreLtmOffset;
        }

        /** <i>true</i> to ignore the SQL Remote-related setting, <i>false</i> to not do so.  */
        public boolean getIgnoreSQLRemoteOffset() {
            return _ignoreSQLRemoteOffset;
        }

        /** <i>true</i> to ignore the DBMLSync-related setting, <i>false</i> to not do so.  */
        public boolean getIgnoreDBMLSyncOffset() {
            return _ignoreDBMLSyncOffset;
        }

        /** Returns the remaining received messages (skipping the first three and the last), one per line.  */
        public String getOtherSettings() {

            StringBuilder buf = new StringBuilder();

            // Messages 1 to 3 hold the parsed log name, mirror name and starting offset, and the
            // last message holds the current offset; this loop returns the ones in between. With
            // fewer than five messages the result is empty.
            for (int i = 3, count = _messages.size() - 1; i < count; i++) {
                buf.append(_messages.get(i));
                buf.append('\n');
            }
            return buf.toString();
        }

        // Used internally.
        public void addMessage(String message) {
            _messages.add(message);
        }

        /** Specifies the new name of the database's transaction log file.  */
        public void setLogFileName(String value) {

            // Setting an equal value, with null compared too, leaves the modified flag untouched.
            // Once a value has been set, the flag stays true until clearChanges is called, even if
            // the original value is restored.
            if (SQLAnyUtils.equals(_logFileName, value)) {
                return;
            }
            _logFileName = value;
            _isLogFileNameModified = true;
        }

        /** Specifies the new name of the database's mirror transaction log file.  */
        public void setMirrorLogFileName(String value) {

            if (SQLAnyUtils.equals(_mirrorLogFileName, value)) {
                return;
            }
            _mirrorLogFileName = value;
            _isMirrorLogFileNameModified = true;
        }

        /** Specifies the new starting offset into the transaction log.  */
        public void setStartingOffset(String value) {

            if (SQLAnyUtils.equals(_startingOffset, value)) {
                return;
            }
            _startingOffset = value;
            _isStartingOffsetModified = true;
        }

        /** Specifies the new current relative offset.  */
        public void setCurrentRelativeOffset(String value) {

            if (SQLAnyUtils.equals(_currentRelativeOffset, value)) {
                return;
            }
            _currentRelativeOffset = value;
            _isCurrentRelativeOffsetModified = true;
        }

        /** Specifies the database's new generation number.  */
        public void setGenerationNumber(String value) {

            if (SQLAnyUtils.equals(_generationNumber, value)) {
                return;
            }
            _generationNumber = value;
            _isGenerationNumberModified = true;
        }

        /** Sets the flag specifying if we should ignore the LTM-related setting.  */
        public void setIgnoreLtmOffset(boolean value) {
            _ignoreLtmOffset = value;
        }

        /** Sets the flag specifying if we should ignore the SQL Remote-related setting.  */
        public void setIgnoreSQLRemoteOffset(boolean value) {
            _ignoreSQLRemoteOffset = value;
        }

        /** Sets the flag specifying if we should ignore the DBMLSync-related setting.  */
        public void setIgnoreDBMLSyncOffset(boolean value) {
            _ignoreDBMLSyncOffset = value;
        }

        /** Sets the "modified" flags so it looks like the settings were just fetched.  */
        public void clearChanges() {
            // This resets only the modified flags; the values and the ignore flags are kept.
            _isLogFileNameModified = _isMirrorLogFileNameModified = _isStartingOffsetModified =
                _isCurrentRelativeOffsetModified = _isGenerationNumberModified = false;
        }

        // Used internally.
        public void messageReceived(String message) {

            // Messages are assigned by arrival order. From the fourth message on, each one
            // overwrites _currentRelativeOffset, so the last message wins. These assignments
            // bypass the setters and leave the modified flags unset.
            ++_messageCount;

            switch (_messageCount) {

                case 1:
                    _logFileName = _parseFileName(message);
                    break;

                case 2:
                    _mirrorLogFileName = _parseFileName(message);
                    break;

                case 3:
                    _startingOffset = _parseOffset(message);
                    break;

                default:
                    _currentRelativeOffset = _parseOffset(message);
                    break;
            }
            addMessage(message);
        }

        /*
         * Utility methods:
         */
        protected String _parseFileName(String message) {

            int count = 0;

            // Backslashes are escaped first so that StreamTokenizer, which treats '\' inside
            // quotes as an escape, returns Windows paths unchanged.
            message = SQLAnyUtils.quote(message, '\0', '\\', false, false);

            StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(message));
            tokenizer.quoteChar('"');

            try {

                do {

                    tokenizer.nextToken();

                    if (tokenizer.ttype == '"') {

                        count++;
                        // The second double-quoted token in the message is taken as the file name.
                        // If there are fewer than two such tokens, the result is null.
                        if (count == 2) {

                            // This is the file name.
                            return tokenizer.sval;
                        }
                    }

                } while (tokenizer.ttype != StreamTokenizer.TT_EOF);

            } catch (IOException e) {
            }

            return null;
        }

        protected String _parseOffset(String message) {

            StringTokenizer tokenizer = new StringTokenizer(message);
            String token;

            while (tokenizer.hasMoreTokens()) {

                token = tokenizer.nextToken();
                // This returns the first whitespace-separated token that starts with a digit, or
                // null if there is none. Tokens from StringTokenizer are never empty, so charAt(0)
                // is always valid.
                if (Character.isDigit(token.charAt(0))) {
                    return token;
                }
            }

            return null;
        }
    }

    //-----------------------------------------------
    // Public static interfaces
    //-----------------------------------------------

    /**
     * <p>
     * This interface must be implemented by classes for which we send validation callback messages while validation occurs
     * during a {@link SAServerUtils#validateDatabase(SAServerUtils.ValidationListener, SADatabase, SAServerUtils.PageValidationType, SAServerUtils.ObjectValidationType)}
     * operation.
     * </p>
     */
    public interface ValidationListener {

        /**
         * <p>
         * Informs the listener that validation of pages or of an object has started.
         * </p>
         * 
         * @param	messageType		ValidationCallbackMessageType
         * 								Specifies what's starting to be validated.
         * 									@see ValidationCallbackMessageType
         * @param	objectName		String
         * 								The name of the object that's just started to be validated, or <tt>null</tt> if we've just started pages validation.
         * @return					Return <i>true</i> to cancel validation, <i>false</i> to let it continue.
         */
        public boolean messageReceived(ValidationCallbackMessageType messageType, String objectName);

        /**
         * <p>
         * Informs the listener of the current percent-complete status.
         * </p>
         * 
         * @param	value			The percent complete (0-100).
         * @return					Return <i>true</i> to cancel validation, <i>false</i> to let it continue.
         */
        public boolean percentCompleted(int value);
    }

    //-----------------------------------------------
    // Protected static constants
    //-----------------------------------------------

    /** The percentage of validation time that is spent validating all the database's pages (if page validation is enabled).  */
    static protected final int VALIDATE_PAGES_PERCENT_OF_TOTAL = 10;

    /** The SQL to select the list of objects that can be validated.  */
    static protected final String SQL_SELECT_OBJECTS_FOR_VALIDATION =
        "SELECT U.user_name, T.table_name, T.table_type, T.table_page_count + T.ext_page_count " + //$NON-NLS-1$
        "FROM SYS.SYSTAB T " + //$NON-NLS-1$
        "JOIN SYS.SYSUSER U ON U.user_id = T.creator " + //$NON-NLS-1$
        "JOIN SYS.SYSOBJECT J ON J.object_id = T.object_id " + //$NON-NLS-1$
        "LEFT OUTER JOIN SYS.SYSVIEW V ON V.view_object_id = T.object_id " + //$NON-NLS-1$
        "WHERE (T.table_type = 1 AND T.server_type = 1) " + //$NON-NLS-1$
        "OR (T.table_type = 2 AND J.\"status\" = 1 " + //$NON-NLS-1$
        "AND V.mv_last_refreshed_at IS NOT NULL) " + //$NON-NLS-1$
        "ORDER BY T.table_type, U.user_name, T.table_name"; //$NON-NLS-1$

    /** A legacy equivalent of SQL_SELECT_OBJECTS_FOR_VALIDATION.  We don't support processing of MatViews in legacy databases.  */
    static protected final String SQL_LEGACY_SELECT_OBJECTS_FOR_VALIDATION =
        "SELECT U.user_name, T.table_name, 1, T.table_page_count + T.ext_page_count " + //$NON-NLS-1$
        "FROM SYS.SYSTABLE T " + //$NON-NLS-1$
        "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " + //$NON-NLS-1$
        "WHERE T.table_type = 'BASE' AND T.existing_obj IS NULL " + //$NON-NLS-1$
        "ORDER BY U.user_name, T.table_name"; //$NON-NLS-1$

    /** The value for SQL NULL.  */
    static protected final String SQL_NULL = "NULL"; //$NON-NLS-1$

    /** The prefix in each name created by {@link #createRandomEngineName()}.  */
    static protected final String STR_RANDOM_ENGINE_NAME_PREFIX = "_sc"; //$NON-NLS-1$

    /** The length of {@link SAServerUtils#STR_RANDOM_ENGINE_NAME_PREFIX}. */
    static protected final int LEN_RANDOM_ENGINE_NAME_PREFIX = STR_RANDOM_ENGINE_NAME_PREFIX.length();

    /** The format for the second half of each name created by {@link #createRandomEngineName()}.  */
    static protected final DecimalFormat FMT_RANDOM_ENGINE_NAME_SUFFIX = new DecimalFormat(".000000000000");

    //-----------------------------------------------
    // Protected static data members
    //-----------------------------------------------

    static protected Map<Short, ObjectType> OBJECT_TYPE_MAP = new HashMap<Short, ObjectType>();
    static {
        // Maps each internal table type to its enum value for ObjectType._decode. Two values with
        // the same table type would overwrite each other.
        for (ObjectType objectType : ObjectType.values()) {
            OBJECT_TYPE_MAP.put(objectType._tableType, objectType);
        }
    }

    //-----------------------------------------------
    // Protected static classes
    //-----------------------------------------------

    /**
     * <p>
     * Specifies information about an object that's being temporarily stored so its object itself doesn't have to be re-fetched.
     * </p>
     */
    protected static class ObjectInfo {

        String objectOwner;
        String objectName;
        ObjectType objectType;
        int pageCount;

        /**
         * A value holder for one row of the object query, kept so the validation pass can run
         * after the query has closed.
         */
        ObjectInfo(String objectOwner, String objectName, ObjectType objectType, int pageCount) {
            this.objectOwner = objectOwner;
            this.objectName = objectName;
            this.objectType = objectType;
            this.pageCount = pageCount;
        }
    }
}

// EOF
