package welredex.sa;

import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class allows to view and alter MobiLink settings of the supported SQL objects.
 * Predefined constants represent the supported MobiLink options.
 * The settings are stored in a parsed form, e.g.:
 * <PRE>'myhost'    -&gt;    myhost</PRE>
 */
public class SAMobiLinkSettings
{

    /**
     * Enumeration for MobiLink network protocol options.
     */
    public enum ConnectionType
    {

        /**
         * _isLegacy and _isNonLegacy mark which database kind accepts the type. TLS is non-legacy
         * only, and HTTPS_FIPS is legacy only.
         */
        TCPIP(SAUtils.getLocalizedString("ML_CONN_TYPE_TCPIP"), //$NON-NLS-1$
                "TCPIP", //$NON-NLS-1$
                true, //_isLegacy
                true //_isNonLegacy
        ),
        TLS(SAUtils.getLocalizedString("ML_CONN_TYPE_TLS"), //$NON-NLS-1$
                "TLS", //$NON-NLS-1$
                false, //_isLegacy
                true //_isNonLegacy
        ),
        HTTP(SAUtils.getLocalizedString("ML_CONN_TYPE_HTTP"), //$NON-NLS-1$
                "HTTP", //$NON-NLS-1$
                true, //_isLegacy
                true //_isNonLegacy
        ),
        HTTPS(SAUtils.getLocalizedString("ML_CONN_TYPE_HTTPS"), //$NON-NLS-1$
                "HTTPS", //$NON-NLS-1$
                true, //_isLegacy
                true //_isNonLegacy
        ),
        HTTPS_FIPS(SAUtils.getLocalizedString("ML_CONN_TYPE_HTTPS_FIPS"), //$NON-NLS-1$
                "HTTPS_FIPS", //$NON-NLS-1$
                true, //_isLegacy
                false //_isNonLegacy
        );

        protected static final String SERVER_CONN_TYPE_ACTIVESYNC = "ACTIVESYNC";

        /**
         * For a legacy database, ACTIVESYNC is not a protocol of its own. The real protocol comes
         * from the stream parameter (TCPIP when it has none), and the ActiveSync flag is returned
         * through activeSyncParm. A null server type means the TCPIP default with ActiveSync off.
         */
        protected static ConnectionType _decode(SADatabase database, String serverConnType,
                String streamParm, OutputParm<Boolean>activeSyncParm) {
            ConnectionType connType;
            boolean isActiveSync;
            if (serverConnType != null) {
                if (database.isLegacy()) {
                    ConnectionType mapConnType;
                    if (serverConnType.equalsIgnoreCase(SERVER_CONN_TYPE_ACTIVESYNC)) {
                        isActiveSync = true;
                        mapConnType = (streamParm != null) ? CONN_TYPE_MAP.get(streamParm.toUpperCase()) : ConnectionType.TCPIP;
                    } else {
                        isActiveSync = false;
                        mapConnType = CONN_TYPE_MAP.get(serverConnType.toUpperCase());
                    }
                    // The assert runs only when assertions are enabled. Without them a type not
                    // marked for this database kind is returned as is.
                    assert mapConnType._isLegacy : "Connection type " + mapConnType + " not supported in legacy database";
                    connType = mapConnType;
                } else {
                    isActiveSync = false;
                    connType = CONN_TYPE_MAP.get(serverConnType.toUpperCase());
                    assert connType._isNonLegacy : "Connection type " + connType + " not supported in non-legacy database";
                }
            } else {
                connType = ConnectionType.TCPIP;
                isActiveSync = false;
            }
            activeSyncParm.value = isActiveSync;
            return connType;
        }

        protected String _localizedName;
        protected String _serverConnType;
        protected boolean _isLegacy;
        protected boolean _isNonLegacy;

        private ConnectionType(String localizedName, String serverConnType, boolean isLegacy, boolean isNonLegacy) {
            _localizedName = localizedName;
            _serverConnType = serverConnType;
            _isLegacy = isLegacy;
            _isNonLegacy = isNonLegacy;
        }

        /**
         * Returns the localized name of this enumeration element.
         * @return localized name
         */
        public String getLocalizedName() {
            return _localizedName;
        }
    }

    /**
     * Enumeration for MobiLink network connection parameters.
     */
    public enum ConnectionParm
    {

        /**
         * "stream" parameter (legacy database only)
         */
        STREAM(false,//_isVersion11
                false,//_isVersion10
                true//_isVersion9
        ),
        /**
         * "host" parameter
         */
        HOST(true, //_isVersion11
                true, //_isVersion10
                true //_isVersion9
        ),
        /**
         * "port" parameter
         */
        PORT(true, //_isVersion11
                true, //_isVersion10
                true //_isVersion9
        ),
        /**
         * "proxy_host" parameter
         */
        PROXY_HOST(true, //_isVersion11
                true, //_isVersion10
                true //_isVersion9
        ),
        /**
         * "proxy_port" parameter
         */
        PROXY_PORT(true, //_isVersion11
                true, //_isVersion10
                true //_isVersion9
        ),
        /**
         * "url_suffix" parameter
         */
        URL_SUFFIX(true, //_isVersion11
                true, //_isVersion10
                true //_isVersion9
        ),
        /**
         * "version" parameter
         */
        VERSION(true, //_isVersion11
                true, //_isVersion10
                true //_isVersion9
        ),
        /**
         * "network_name" parameter
         */
        NETWORK_NAME(true,//_isVersion11
                true,//_isVersion10
                true//_isVersion9
        ),
        /**
         * "network_leave_open" parameter
         */
        NETWORK_LEAVE_OPEN(true,//_isVersion11
                true,//_isVersion10
                true//_isVersion9
        ),
        /**
         * "security" parameter (legacy database only)
         */
        SECURITY(false,//_isVersion11
                false,//_isVersion10
                true//_isVersion9
        ),
        /**
         * "tls_type" parameter (non-legacy database only)
         */
        TLS_TYPE(true,//_isVersion11
                true,//_isVersion10
                false//_isVersion9
        ),
        /**
         * "fips" parameter (non-legacy database only)
         */
        FIPS(true,//_isVersion11
                true,//_isVersion10
                false//_isVersion9
        ),
        /**
         * "certificate_company" parameter
         */
        CERTIFICATE_COMPANY(true,//_isVersion11
                true,//_isVersion10
                true//_isVersion9
        ),
        /**
         * "certificate_unit" parameter
         */
        CERTIFICATE_UNIT(true,//_isVersion11
                true,//_isVersion10
                true//_isVersion9
        ),
        /**
         * "certificate_name" parameter
         */
        CERTIFICATE_NAME(true,//_isVersion11
                true,//_isVersion10
                true//_isVersion9
        ),
        /**
         * "trusted_certificates" parameter
         */
        TRUSTED_CERTIFICATES(true,//_isVersion11
                true,//_isVersion10
                true//_isVersion9
        );

        /**
         * The constant name lower-cased is the server parameter name, for example TLS_TYPE becomes
         * tls_type.
         */
        protected static String _encode(ConnectionParm connParm) {
            return connParm.name().toLowerCase();
        }

        protected static ConnectionParm _decode(String name) {
            try {
                // Names match case-insensitively, and an unknown name gives null instead of an
                // exception.
                return Enum.valueOf(ConnectionParm.class, name.toUpperCase());
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }

        protected boolean _isVersion11;
        protected boolean _isVersion10;
        protected boolean _isVersion9;

        private ConnectionParm(boolean isVersion11, boolean isVersion10, boolean isVersion9) {
            _isVersion11 = isVersion11;
            _isVersion10 = isVersion10;
            _isVersion9 = isVersion9;
        }
    }

    /**
     * Enumeration for MobiLink network security options.
     */
    public enum Cipher
    {

        /**
         * ECC
         */
        ECC,
        /**
         * RSA non-FIPS
         */
        RSA,
        /**
         * RSA FIPS
         */
        RSA_FIPS;
        
        protected static final String STR_CERTICOM_TLS = "certicom_tls";
        protected static final String STR_ECC_TLS = "ecc_tls";
        protected static final String STR_RSA_TLS = "rsa_tls";
        protected static final String STR_RSA_TLS_FIPS = "rsa_tls_fips";
        protected static final String STR_ECC = "ecc";
        protected static final String STR_RSA = "rsa";
        protected static final String STR_1 = "1";
        protected static final String STR_Y = "Y";

        protected static void _encode(Cipher cipher, SADatabase database, EnumMap<ConnectionParm, String> connParms) {
            boolean isLegacy = database.isLegacy();
            if (cipher != null) {
                switch (cipher) {
                case ECC:
                    if (isLegacy) {
                        connParms.put(ConnectionParm.SECURITY, STR_ECC_TLS);
                    } else {
                        connParms.put(ConnectionParm.TLS_TYPE, STR_ECC);
                        // FIPS is put with a null value instead of being removed. The key stays in
                        // the map, so the parameter keeps counting as recognized and stays in the
                        // supported set.
                        connParms.put(ConnectionParm.FIPS, null);
                    }
                    break;
                case RSA:
                    if (isLegacy) {
                        connParms.put(ConnectionParm.SECURITY, STR_RSA_TLS);
                    } else {
                        connParms.put(ConnectionParm.TLS_TYPE, STR_RSA);
                        connParms.put(ConnectionParm.FIPS, null);
                    }
                    break;
                case RSA_FIPS:
                    if (isLegacy) {
                        connParms.put(ConnectionParm.SECURITY, STR_RSA_TLS_FIPS);
                    } else {
                        connParms.put(ConnectionParm.TLS_TYPE, STR_RSA);
                        connParms.put(ConnectionParm.FIPS, STR_1);
                    }
                    break;
                default:
                    throw new AssertionError("Unexpected cipher: " + cipher);
                }
            } else {
                // A null cipher clears only the parameters of the matching database kind. The
                // legacy security value and the non-legacy tls_type and fips values never both
                // change in one call.
                if (isLegacy) {
                    connParms.put(ConnectionParm.SECURITY, null);
                } else {
                    connParms.put(ConnectionParm.TLS_TYPE, null);
                    connParms.put(ConnectionParm.FIPS, null);
                }
            }
        }

        protected static Cipher _decode(SADatabase database, EnumMap<ConnectionParm, String> connParms) {
        	Cipher cipher;
            boolean isLegacy = database.isLegacy();
            String value;
            if (isLegacy) {
                value = connParms.get(ConnectionParm.SECURITY);
                if ((value == null) || value.isEmpty()) {
                    cipher = null;
                } else if (value.equalsIgnoreCase(STR_CERTICOM_TLS) || value.equalsIgnoreCase(STR_ECC_TLS)) {
                    cipher = ECC;
                } else if (value.equalsIgnoreCase(STR_RSA_TLS)) {
                    cipher = RSA;
                } else if (value.equalsIgnoreCase(STR_RSA_TLS_FIPS)) {
                    cipher = RSA_FIPS;
                } else {
                	// An unknown value throws even with assertions disabled, because this is an
                	// explicit AssertionError and not an assert statement.
                	throw new AssertionError("Unexpected security connection parameter value: \"" + value + '"');
                }
            } else {
                value = connParms.get(ConnectionParm.TLS_TYPE);
                // For a non-legacy database a missing or empty tls_type means RSA, so this branch
                // never yields null. The fips value then decides between RSA and RSA_FIPS.
                if ((value == null) || value.isEmpty() || value.equalsIgnoreCase(STR_RSA)) {
                    cipher = Cipher.RSA;
                } else if (value.equalsIgnoreCase(STR_ECC)) {
                    cipher = ECC;
                } else {
                	throw new AssertionError("Unexpected tls_type connection parameter value: \"" + value + '"');
                }
                if (cipher == Cipher.RSA) {
                    value = connParms.get(ConnectionParm.FIPS);
                    // fips is compared case-insensitively and only 1 or Y enables FIPS. Any other
                    // value, including ON, leaves plain RSA.
                    if ((value != null) && (value.equalsIgnoreCase(STR_1) || value.equalsIgnoreCase(STR_Y))) {
                        cipher = Cipher.RSA_FIPS;
                    }
                }
            }
            return cipher;
        }
    }

    /**
     * Enumeration for MobiLink extended options.
     */
    public enum ExtendedOption
    {

        /**
         * Columns: long name, short name, boolean, password, profile v11, v11, v10, v9, linked
         * dbmlsync option. In a profile, an option with a linked dbmlsync option is moved to that
         * option.
         */
        COMMUNICATION_TYPE                      ("CommunicationType",                   "ctp",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        COMMUNICATION_ADDRESS                   ("CommunicationAddress",                "adr",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        CONFLICT_RETRIES                        ("ConflictRetries",                     "cr",       false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        CONTINUE_DOWNLOAD                       ("ContinueDownload",                    "cd",       true,  false, true, true, true, true, DbmlsyncOption.CONTINUE_DOWNLOAD                 ),//$NON-NLS-1$ //$NON-NLS-2$
        DISABLE_POLLING                         ("DisablePolling",                      "p",        true,  false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        DOWNLOAD_BUFFER_SIZE                    ("DownloadBufferSize",                  "dbs",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        DOWNLOAD_ONLY                           ("DownloadOnly",                        "ds",       true,  false, true, true, true, true, DbmlsyncOption.DOWNLOAD_ONLY                     ),//$NON-NLS-1$ //$NON-NLS-2$
        DOWNLOAD_READ_SIZE                      ("DownloadReadSize",                    "drs",      false, false, true, true, true, true, DbmlsyncOption.DOWNLOAD_READ_SIZE                ),//$NON-NLS-1$ //$NON-NLS-2$
        ERROR_LOG_SEND_LIMIT                    ("ErrorLogSendLimit",                   "el",       false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        FIRE_TRIGGERS                           ("FireTriggers",                        "ft",       true,  false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        HOVER_RESCAN_THRESHOLD                  ("HoverRescanThreshold",                "hrt",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        IGNORE_HOOK_ERRORS                      ("IgnoreHookErrors",                    "eh",       true,  false, true, true, true, true, DbmlsyncOption.IGNORE_HOOK_ERRORS                ),//$NON-NLS-1$ //$NON-NLS-2$
        IGNORE_SCHEDULING                       ("IgnoreScheduling",                    "isc",      true,  false, true, true, true, true, DbmlsyncOption.IGNORE_SCHEDULING                 ),//$NON-NLS-1$ //$NON-NLS-2$
        INCREMENT                               ("Increment",                           "inc",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        LOCK_TABLES                             ("LockTables",                          "lt",       true,  false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        MEMORY                                  ("Memory",                              "mem",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        MIRROR_LOG_DIRECTORY                    ("MirrorLogDirectory",                  "mld",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        MOBILINK_PWD                            ("MobiLinkPwd",                         "mp",       false, true,  true, true, true, true, DbmlsyncOption.MOBILINK_PWD                       ),//$NON-NLS-1$ //$NON-NLS-2$
        NEW_MOBILINK_PWD                        ("NewMobiLinkPwd",                      "mn",       false, true,  true, true, true, true, DbmlsyncOption.NEW_MOBILINK_PWD                   ),//$NON-NLS-1$ //$NON-NLS-2$
        NO_SYNC_ON_STARTUP                      ("NoSyncOnStartup",                     "nss",      true,  false, true, true, true, false,null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        OFFLINE_DIRECTORY                       ("OfflineDirectory",                    "dir",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        POLLING_PERIOD                          ("PollingPeriod",                       "pp",       false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        SCHEDULE                                ("Schedule",                            "sch",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        SCRIPT_VERSION                          ("ScriptVersion",                       "sv",       false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        SEND_COLUMN_NAMES                       ("SendColumnNames",                     "scn",      true,  false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        SEND_DOWNLOAD_ACK                       ("SendDownloadACK",                     "sa",       true,  false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        SEND_TRIGGERS                           ("SendTriggers",                        "st",       true,  false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        TABLE_ORDER                             ("TableOrder",                          "tor",      false, false, true, true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        TABLE_ORDER_CHECKING                    ("TableOrderChecking",                  "toc",      true,  false, true, true, true, false,null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        UPLOAD_ONLY                             ("UploadOnly",                          "uo",       true,  false, true, true, true, true, DbmlsyncOption.UPLOAD_ONLY                       ),//$NON-NLS-1$ //$NON-NLS-2$
        VERBOSE                                 ("Verbose",                             "v",        true,  false, false,true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        VERBOSE_HOOKS                           ("VerboseHooks",                        "vs",       true,  false, false,true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        VERBOSE_MIN                             ("VerboseMin",                          "vm",       true,  false, false,true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        VERBOSE_OPTIONS                         ("VerboseOptions",                      "vo",       true,  false, false,true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        VERBOSE_ROW_COUNTS                      ("VerboseRowCounts",                    "vn",       true,  false, false,true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        VERBOSE_ROW_VALUES                      ("VerboseRowValues",                    "vr",       true,  false, false,true, true, true, null                                              ),//$NON-NLS-1$ //$NON-NLS-2$
        VERBOSE_UPLOAD                          ("VerboseUpload",                       "vu",       true,  false, false,true, true, true, null                                              );//$NON-NLS-1$ //$NON-NLS-2$

        protected static ExtendedOption _decode(String name) {
            return EXT_OPTION_MAP.get(name.toLowerCase());
        }

        protected String _longName;
        protected String _shortName;
        protected boolean _isBoolean;
        protected boolean _isPassword;
        protected boolean _isSyncProfileVersion11;
        protected boolean _isVersion11;
        protected boolean _isVersion10;
        protected boolean _isVersion9;
        protected DbmlsyncOption _dbmlsyncOption;

        private ExtendedOption(String longName, String shortName, boolean isBoolean, boolean isPassword, boolean isSyncProfileVersion11, boolean isVersion11, boolean isVersion10, boolean isVersion9, DbmlsyncOption dbmlsyncOption) {
            _longName = longName;
            _shortName = shortName;
            _isBoolean = isBoolean;
            _isPassword = isPassword;
            _isSyncProfileVersion11 = isSyncProfileVersion11;
            _isVersion11 = isVersion11;
            _isVersion10 = isVersion10;
            _isVersion9 = isVersion9;
            _dbmlsyncOption = dbmlsyncOption;
        }

        /**
         * Returns the name of this extended option.
         * @return display name
         */
        public String getDisplayName() {
            return _longName;
        }

        /**
         * Specifies whether the corresponding value is boolean.
         * @return <code>true</code> if the corresponding value is boolean (ON, 1) or (OFF, 0);
         * <code>false</code> otherwise
         */
        public boolean isBoolean() {
            return _isBoolean;
        }

        /**
         * Specifies whether the corresponding value should be hidden.
         * @return <code>true</code> if the corresponding (password) value should be hidden;
         * <code>false</code> otherwise
         */
        public boolean isPassword() {
            return _isPassword;
        }
    }

    /**
     * Enumeration for MobiLink dbmlsync options.
     */
    public enum DbmlsyncOption
    {

        /**
         * Columns: long name, short name, boolean, password, needs double quotes. Some short names
         * differ from the extended twin: ContinueDownload is dc here and cd there, and
         * IgnoreScheduling is is here and isc there.
         */
        EXT_OPT                                 ("ExtOpt",                              "e",        false, false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        PUBLICATION                             ("Publication",                         "n",        false, false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        ML_USER                                 ("MLUser",                              "u",        false, false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        UPLOAD_ONLY                             ("UploadOnly",                          "uo",       true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        DOWNLOAD_ONLY                           ("DownloadOnly",                        "ds",       true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        CONTINUE_DOWNLOAD                       ("ContinueDownload",                    "dc",       true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        CREATE_DNLD_FILE                        ("CreateDnldFile",                      "bc",       false, false, true          ),//$NON-NLS-1$ //$NON-NLS-2$
        APPLY_DNLD_FILE                         ("ApplyDnldFile",                       "ba",       false, false, true          ),//$NON-NLS-1$ //$NON-NLS-2$
        PING                                    ("Ping",                                "pi",       true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        DNLD_FILE_EXTRA                         ("DnldFileExtra",                       "be",       false, false, true          ),//$NON-NLS-1$ //$NON-NLS-2$
        UPDATE_GEN_NUM                          ("UpdateGenNum",                        "bg",       true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        TRANSACTIONAL_UPLOAD                    ("TransactionalUpload",                 "tu",       true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        DOWNLOAD_READ_SIZE                      ("DownloadReadSize",                    "drs",      false, false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        MOBILINK_PWD                            ("MobiLinkPwd",                         "mp",       false, true,  true          ),//$NON-NLS-1$ //$NON-NLS-2$
        NEW_MOBILINK_PWD                        ("NewMobiLinkPwd",                      "mn",       false, true,  true          ),//$NON-NLS-1$ //$NON-NLS-2$
        VERBOSITY                               ("Verbosity",                           null,       false, false, false         ),//$NON-NLS-1$
        AUTH_PARMS                              ("AuthParms",                           "ap",       false, false, true          ),//$NON-NLS-1$ //$NON-NLS-2$
        UPLOAD_ROW_COUNT                        ("UploadRowCnt",                        "urc",      false, false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        LOG_RENAME_SIZE                         ("LogRenameSize",                       "x",        false, false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        IGNORE_HOOK_ERRORS                      ("IgnoreHookErrors",                    "eh",       true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        IGNORE_SCHEDULING                       ("IgnoreScheduling",                    "is",       true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        KILL_CONNECTIONS                        ("KillConnections",                     "d",        true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        REMOTE_PROGRESS_LESS                    ("RemoteProgressLess",                  "rb",       true,  false, false         ),//$NON-NLS-1$ //$NON-NLS-2$
        REMOTE_PROGRESS_GREATER                 ("RemoteProgressGreater",               "ra",       true,  false, false         );//$NON-NLS-1$ //$NON-NLS-2$

        protected static DbmlsyncOption _decode(String name) {
            return DBMLSYNC_OPTION_MAP.get(name.toLowerCase());
        }

        protected String _longName;
        protected String _shortName;
        protected boolean _isBoolean;
        protected boolean _isPassword;
        protected boolean _needsQuotes;

        private DbmlsyncOption(String longName, String shortName, boolean isBoolean, boolean isPassword, boolean needsQuotes) {
            _longName = longName;
            _shortName = shortName;
            _isBoolean = isBoolean;
            _isPassword = isPassword;
            _needsQuotes = needsQuotes;
        }

        /**
         * Returns the name of this dbmlsync option.
         * @return display name
         */
        public String getDisplayName() {
            return _longName;
        }

        /**
         * Returns the shortest name of this dbmlsync option.
         * @return shortest name
         */
        public String getShortestName() {
            return (_shortName != null) ? _shortName : _longName;
        }

        /**
         * Specifies whether the corresponding value is boolean.
         * @return <code>true</code> if the corresponding value is boolean (ON, 1) or (OFF, 0);
         * <code>false</code> otherwise
         */
        public boolean isBoolean() {
            return _isBoolean;
        }

        /**
         * Specifies whether the corresponding value should be hidden.
         * @return <code>true</code> if the corresponding (password) value should be hidden;
         * <code>false</code> otherwise
         */
        public boolean isPassword() {
            return _isPassword;
        }
    }

    /**
     * Enumeration for MobiLink synchronization types.
     */
    public enum SyncType
    {

        /**
         * Columns: linked dbmlsync option, then whether TransactionalUpload applies, then whether
         * DownloadReadSize applies.
         */
        BIDIRECTIONAL       (null                           ,true ,true ),
        UPLOAD_ONLY         (DbmlsyncOption.UPLOAD_ONLY     ,true ,false),
        DOWNLOAD_ONLY       (DbmlsyncOption.DOWNLOAD_ONLY   ,false,true ),
        CONTINUE_DOWNLOAD   (DbmlsyncOption.CONTINUE_DOWNLOAD,false,true ),
        CREATE_DNLD_FILE    (DbmlsyncOption.CREATE_DNLD_FILE,false,true ),
        APPLY_DNLD_FILE     (DbmlsyncOption.APPLY_DNLD_FILE ,false,true ),
        PING                (DbmlsyncOption.PING            ,false,false);

        protected static void _encode(SyncType syncType, String dnldFileValue, EnumMap<DbmlsyncOption, String> dbmlsyncOptions) {
            DbmlsyncOption dbmlsyncOption;
            // Exactly the chosen type's option is written and every other type's option is
            // removed, so at most one survives. BIDIRECTIONAL has no option and so clears them
            // all.
            for (SyncType st : SyncType.values()) {
                if ((dbmlsyncOption = st._dbmlsyncOption) != null) {
                    if (st == syncType) {
                        // Boolean options get ON and file options get dnldFileValue. A null
                        // dnldFileValue is stored as null, which getDefinition then skips.
                        dbmlsyncOptions.put(dbmlsyncOption, dbmlsyncOption._isBoolean ? STR_ON : dnldFileValue);
                    } else {
                        dbmlsyncOptions.remove(dbmlsyncOption);
                    }
                }
            }
        }

        protected static SyncType _decode(EnumMap<DbmlsyncOption, String> dbmlsyncOptions) {
            SyncType syncType;
            String value;
            // The checks run in a fixed precedence when several options are present: PING,
            // APPLY_DNLD_FILE, CREATE_DNLD_FILE, CONTINUE_DOWNLOAD, DOWNLOAD_ONLY, UPLOAD_ONLY.
            // Boolean values are matched against the upper-case TRUE_VALUES, which holds because
            // _normalizeValue upper-cases them.
            if (((value = dbmlsyncOptions.get(DbmlsyncOption.PING)) != null) && TRUE_VALUES.contains(value)) {
                syncType = PING;
            } else if (((value = dbmlsyncOptions.get(DbmlsyncOption.APPLY_DNLD_FILE)) != null) && !value.isEmpty()) {
                syncType = APPLY_DNLD_FILE;
            } else if (((value = dbmlsyncOptions.get(DbmlsyncOption.CREATE_DNLD_FILE)) != null) && !value.isEmpty()) {
                syncType = CREATE_DNLD_FILE;
            } else if (((value = dbmlsyncOptions.get(DbmlsyncOption.CONTINUE_DOWNLOAD)) != null) && TRUE_VALUES.contains(value)) {
                syncType = CONTINUE_DOWNLOAD;
            } else if (((value = dbmlsyncOptions.get(DbmlsyncOption.DOWNLOAD_ONLY)) != null) && TRUE_VALUES.contains(value)) {
                syncType = DOWNLOAD_ONLY;
            } else if (((value = dbmlsyncOptions.get(DbmlsyncOption.UPLOAD_ONLY)) != null) && TRUE_VALUES.contains(value)) {
                syncType = UPLOAD_ONLY;
            } else {
                syncType = BIDIRECTIONAL;
            }
            return syncType;
        }

        protected DbmlsyncOption _dbmlsyncOption;
        protected boolean _isTransactionalUploadApplicable;
        protected boolean _isDownloadReadSizeApplicable;

        private SyncType(DbmlsyncOption dbmlsyncOption, boolean isTransactionalUploadApplicable, boolean isDownloadReadSizeApplicable) {
            _dbmlsyncOption = dbmlsyncOption;
            _isTransactionalUploadApplicable = isTransactionalUploadApplicable;
            _isDownloadReadSizeApplicable = isDownloadReadSizeApplicable;
        }

        /**
         * Specifies whether the dbmlsync "TransactionalUpload" option is applicable for this synchronization type.
         * @return <code>true</code> if the "TransactionalUpload" option is applicable; <code>false</code> otherwise
         */
        public boolean isTransactionalUploadApplicable() {
            return _isTransactionalUploadApplicable;
        }

        /**
         * Specifies whether the dbmlsync "DownloadReadSize" option is applicable for this synchronization type.
         * @return <code>true</code> if the "DownloadReadSize" option is applicable; <code>false</code> otherwise
         */
        public boolean isDownloadReadSizeApplicable() {
            return _isDownloadReadSizeApplicable;
        }
    }

    /**
     * Enumeration for MobiLink synchronization verbosity options.
     */
    public enum Verbosity
    {

        NONE,
        BASIC,
        UPLOAD,
        DOWNLOAD,
        ROW_CNT,
        ROW_DATA,
        OPTIONS,
        HOOK,
        HIGH,
        CONNECT_STR,
        ML_PASSWORD;

        protected static void _encode(EnumSet<Verbosity> verbosities, EnumMap<DbmlsyncOption, String> dbmlsyncOptions) {
            StringBuilder sb = new StringBuilder(64);
            // EnumSet iterates in declaration order, so {ROW_CNT, BASIC} is written as
            // BASIC,ROW_CNT. NONE is never written. An empty set, or one holding only NONE, stores
            // an empty string, which getDefinition skips.
            for (Verbosity v : verbosities) {
                if (v == NONE) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(v.name().toUpperCase());
            }
            dbmlsyncOptions.put(DbmlsyncOption.VERBOSITY, sb.toString());
        }

        protected static EnumSet<Verbosity> _decode(EnumMap<DbmlsyncOption, String> dbmlsyncOptions) {
            String value;
            EnumSet<Verbosity> verbosities;
            // The set starts as {NONE}, and tokens that are not Verbosity names are ignored.
            // Tokens are upper-cased but not trimmed.
            verbosities = EnumSet.of(NONE);
            if (((value = dbmlsyncOptions.get(DbmlsyncOption.VERBOSITY)) != null) && !value.isEmpty()) {
                for (StringTokenizer st = new StringTokenizer(value, ","); st.hasMoreTokens(); ) {
                    try {
                        verbosities.add(Enum.valueOf(Verbosity.class, st.nextToken().toUpperCase()));
                    } catch (IllegalArgumentException ex) {
                        //ignore it
                    }
                }
                // HIGH subsumes NONE through HOOK, so BASIC,HIGH decodes to {HIGH}. CONNECT_STR
                // and ML_PASSWORD lie outside that range and survive. Any detailed flag drops NONE
                // and BASIC, so basic,upload decodes to {UPLOAD}. A value with only CONNECT_STR
                // keeps NONE beside it.
                if (verbosities.contains(HIGH)) {
                    verbosities.removeAll(EnumSet.range(NONE, HOOK));
                } else if (verbosities.contains(UPLOAD) || verbosities.contains(DOWNLOAD) || verbosities.contains(ROW_CNT) || verbosities.contains(ROW_DATA) || verbosities.contains(OPTIONS) || verbosities.contains(HOOK)) {
                    verbosities.removeAll(EnumSet.range(NONE, BASIC));
                } else if (verbosities.contains(BASIC)) {
                    verbosities.remove(NONE);
                }
            }
            return verbosities;
        }
    }

    /**
     * Enumeration for MobiLink accepted rename log size suffixes.
     */
    public enum LogRenameSizeUnits
    {

        BYTES   (SAUtils.getLocalizedString("ML_LOGRENAMESIZE_UNITS_BYTES"   ),null),//$NON-NLS-1$
        KILOBYTES(SAUtils.getLocalizedString("ML_LOGRENAMESIZE_UNITS_KILOBYTES"),'K'),//$NON-NLS-1$
        MEGABYTES(SAUtils.getLocalizedString("ML_LOGRENAMESIZE_UNITS_MEGABYTES"),'M'),//$NON-NLS-1$
        GIGABYTES(SAUtils.getLocalizedString("ML_LOGRENAMESIZE_UNITS_GIGABYTES"),'G');//$NON-NLS-1$

        /**
         * BYTES is stored under a null key, which HashMap allows. A last character that is not K,
         * M or G, such as a digit, maps to BYTES. Lookup upper-cases the character, so 512k reads
         * as kilobytes.
         */
        protected static LogRenameSizeUnits _decode(Character ch) {
            LogRenameSizeUnits u = LOG_RENAME_SIZE_UNITS_MAP.get(Character.toUpperCase(ch));
            return (u != null) ? u : BYTES;
        }

        protected String _localizedName;
        protected Character _suffix;

        private LogRenameSizeUnits(String localizedName, Character suffix) {
            _localizedName = localizedName;
            _suffix = suffix;
        }

        public String getLocalizedName() {
            return _localizedName;
        }

        public Character getSuffix() {
            return _suffix;
        }
    }

    /**
     * Enumeration for MobiLink remote progress synchronization options.
     */
    public enum UseRemoteProgress
    {

        NEVER,
        IF_LESS,
        IF_GREATER,
        ALWAYS;

        /**
         * NEVER removes both options instead of writing OFF. _decode treats an absent option as
         * false, so the outcome is the same.
         */
        protected static void _encode(UseRemoteProgress urp, EnumMap<DbmlsyncOption, String> dbmlsyncOptions) {
            switch (urp) {
            case NEVER:
                dbmlsyncOptions.remove(DbmlsyncOption.REMOTE_PROGRESS_LESS);
                dbmlsyncOptions.remove(DbmlsyncOption.REMOTE_PROGRESS_GREATER);
                break;
            case IF_LESS:
                dbmlsyncOptions.put(DbmlsyncOption.REMOTE_PROGRESS_LESS, STR_ON);
                dbmlsyncOptions.remove(DbmlsyncOption.REMOTE_PROGRESS_GREATER);
                break;
            case IF_GREATER:
                dbmlsyncOptions.remove(DbmlsyncOption.REMOTE_PROGRESS_LESS);
                dbmlsyncOptions.put(DbmlsyncOption.REMOTE_PROGRESS_GREATER, STR_ON);
                break;
            case ALWAYS:
                dbmlsyncOptions.put(DbmlsyncOption.REMOTE_PROGRESS_LESS, STR_ON);
                dbmlsyncOptions.put(DbmlsyncOption.REMOTE_PROGRESS_GREATER, STR_ON);
                break;
            default:
                throw new AssertionError("Unexpected use remote progress setting: " + urp);
            }
        }

        /**
         * Only values in the upper-case TRUE_VALUES count as true. An OFF value and an absent
         * option both read as false.
         */
        protected static UseRemoteProgress _decode(EnumMap<DbmlsyncOption, String> dbmlsyncOptions) {
            //RemoteProgressLess && RemoteProgressGreater
            //  true,true - ALWAYS
            //  true,false - IF_LESS
            //  false,true - IF_GREATER
            //  false,false - NEVER
            String value;
            boolean isUseRemoteProgressLess;
            boolean isUseRemoteProgressGreater;
            UseRemoteProgress urp;
            if (((value = dbmlsyncOptions.get(DbmlsyncOption.REMOTE_PROGRESS_LESS)) != null) && TRUE_VALUES.contains(value)) {
                isUseRemoteProgressLess = true;
            } else {
                isUseRemoteProgressLess = false;
            }
            if (((value = dbmlsyncOptions.get(DbmlsyncOption.REMOTE_PROGRESS_GREATER)) != null) && TRUE_VALUES.contains(value)) {
                isUseRemoteProgressGreater = true;
            } else {
                isUseRemoteProgressGreater = false;
            }
            if (isUseRemoteProgressLess && isUseRemoteProgressGreater) {
                urp = ALWAYS;
            } else if (!isUseRemoteProgressLess && isUseRemoteProgressGreater) {
                urp = IF_GREATER;
            } else if (isUseRemoteProgressLess && !isUseRemoteProgressGreater) {
                urp = IF_LESS;
            } else {
                urp = NEVER;
            }
            return urp;
        }
    }

    /**
     * Returns a client-side localized display name of the server-side connection type.
     * @param serverConnType server-side connection type
     * @return client-side localized display name of the server-side connection type
     */
    public static String getDisplayServerConnType(String serverConnType) {
        String name;
        if (serverConnType != null) {
            if (serverConnType.equalsIgnoreCase(ConnectionType.SERVER_CONN_TYPE_ACTIVESYNC)) {
                name = SAUtils.getLocalizedString("ML_CONN_TYPE_ACTIVESYNC");//$NON-NLS-1$
            } else {
                // The map is keyed by upper-case names, so the name is upper-cased for the lookup.
                name = CONN_TYPE_MAP.get(serverConnType.toUpperCase()).getLocalizedName();
            }
        } else {
            // A null server type means the TCPIP default, the same default that
            // ConnectionType._decode uses.
            name = SAUtils.getLocalizedString("ML_CONN_TYPE_TCPIP");//$NON-NLS-1$
        }
        return name;
    }

    /**
     * Returns an obfuscated text representation of a MobiLink synchronization profile definition;
     * passwords are replaced with asterisks.
     * @param definition synchronization profile definition
     * @see #getDisplayObfuscatedExtendedOptions
     * @return obfuscated text representation of a MobiLink synchronization profile definition
     */
    public static String getDisplayObfuscatedDefinition(String definition) {
        String displayDefinition;
        if ((definition != null) && !definition.isEmpty()) {
            DbmlsyncOption dbmlsyncOption;
            Matcher matcher = PATTERN_DEFINITION.matcher(definition);
            StringBuilder sb = new StringBuilder(128);
            String name;
            String value;
            boolean isExtOpt;
            boolean isPassword;
            boolean needsQuotes;
            // Recognized and unrecognized pairs are both copied. Only values of password options
            // are masked, and unknown names are copied unmasked.
            while (matcher.find()) {
                name = matcher.group(1);
                value = matcher.group(2);
                dbmlsyncOption = DbmlsyncOption._decode(name);
                isExtOpt = ((dbmlsyncOption != null) && (dbmlsyncOption == DbmlsyncOption.EXT_OPT));
                isPassword = ((dbmlsyncOption != null) && dbmlsyncOption.isPassword());
                needsQuotes = ((dbmlsyncOption != null) && dbmlsyncOption._needsQuotes);
                if (isExtOpt) {
                    // The ExtOpt value still carries its braces. The inner pattern cannot match a
                    // brace in a name, so only the inner pairs come back, and the braces are
                    // written again here.
                    sb.append(name).append("={").append(getDisplayObfuscatedExtendedOptions(value)).append("};");
                } else {
                    sb.append(name).append('=');
                    if (isPassword) {
                        // Quotes are kept around the mask for options whose value is written
                        // quoted. A password shows as mp="***", keeping the layout of
                        // getDefinition.
                        if (needsQuotes) {
                            sb.append('"');
                        }
                        sb.append("***");
                        if (needsQuotes) {
                            sb.append('"');
                        }
                    } else {
                        sb.append(value);
                    }
                    sb.append(';');
                }
            }
            int sbLength;
            // The trailing separator of the last pair is removed. For an ExtOpt pair that is the
            // semicolon after the closing brace.
            if ((sbLength = sb.length()) > 1) {
                sb.setLength(sbLength - 1);
            }
            displayDefinition = sb.toString();
        } else {
            displayDefinition = definition;
        }
        return displayDefinition;
    }

    /**
     * Returns an obfuscated text representation of a MobiLink extended options;
     * passwords are replaced with asterisks.
     * @param extendedOptions extended options
     * @see #getDisplayObfuscatedDefinition
     * @return obfuscated text representation of a MobiLink extended options
     */
    public static String getDisplayObfuscatedExtendedOptions(String extendedOptions) {
        String displayExtendedOptions;
        if ((extendedOptions != null) && !extendedOptions.isEmpty()) {
            ExtendedOption extendedOption;
            Matcher matcher = PATTERN_EXT_OPTIONS.matcher(extendedOptions);
            StringBuilder sb = new StringBuilder(128);
            String name;
            String value;
            boolean isPassword;
            while (matcher.find()) {
                name = matcher.group(1);
                value = matcher.group(2);
                extendedOption = ExtendedOption._decode(name);
                isPassword = ((extendedOption != null) && extendedOption.isPassword());
                // The mask replaces the whole value, including any quotes matched with it.
                sb.append(name).append('=').append(isPassword ? "***" : value).append(';');//$NON-NLS-1$
            }
            int sbLength;
            if ((sbLength = sb.length()) > 1) {
                sb.setLength(sbLength - 1);
            }
            displayExtendedOptions = sb.toString();
        } else {
            displayExtendedOptions = extendedOptions;
        }
        return displayExtendedOptions;
    }

    /**
     * Appends the SQL-formatted MobiLink extended options to an SQL script.
     * <p>
     *   If <i>insertMLUsername</i> is <code>false</code>, the options are appended only when extended options are specified;
     *   otherwise they are appended only when <i>fullEngineSyntaxSupport</i> is <code>true</code>.
     * </p>
     * @param baseSQL initial SQL script
     * @param insertMLUsername selects which of the two conditions above applies
     * @param extendedOptions extended options
     * @param fullEngineSyntaxSupport whether the options are appended when <i>insertMLUsername</i> is <code>true</code>
     * @param reportOutputParm receives the modified SQL script with obfuscated passwords, or <code>null</code> if nothing was obfuscated
     * @return modified SQL script
     * @see #getExtendedOptionsSQL
     */
    public static String appendExtendedOptionsSQL(String baseSQL, boolean insertMLUsername, String extendedOptions, boolean fullEngineSyntaxSupport, OutputParm<String>reportOutputParm) {
        String script;
        reportOutputParm.value = null;
        script = baseSQL;
        // Without insertMLUsername the clause is appended only when there are extended options.
        // With insertMLUsername it is appended whenever fullEngineSyntaxSupport is true, so empty
        // options then produce DELETE ALL OPTION.
        if ((!insertMLUsername && (extendedOptions != null) && !extendedOptions.isEmpty()) || (insertMLUsername && fullEngineSyntaxSupport)) {
            OutputParm<String>mlUserOutputParm = new OutputParm<String>();
            String mlUser = getExtendedOptionsSQL(extendedOptions, mlUserOutputParm);
            // The masked copy of the script is built only when the option text held a password.
            // Otherwise reportOutputParm stays null.
            if (mlUserOutputParm.value != null) {
                reportOutputParm.value = baseSQL + ' ' + mlUserOutputParm.value;
            }
            script = baseSQL + ' ' + mlUser;
        }
        return script;
    }

    /**
     * Returns a string comprising comma-separated extended options, formatted in SQL, with the leading "OPTION" keyword
     * or
     * "DELETE ALL OPTION" if the extended options are not specified.
     * @param extendedOptions extended options
     * @param reportOutputParm optional; receives the SQL with obfuscated passwords, or <code>null</code> if nothing was obfuscated
     * @return SQL-formatted string
     */
    public static String getExtendedOptionsSQL(String extendedOptions, OutputParm<String> reportOutputParm) {
        StringBuilder sb = new StringBuilder(128);
        List<Integer> obf = null;
        if ((extendedOptions != null) && !extendedOptions.isEmpty()) {
            sb.append("OPTION ");
            ExtendedOption extendedOption;
            Matcher matcher = PATTERN_EXT_OPTIONS.matcher(extendedOptions);
            String name;
            String value;
            String quotedValue;
            boolean isPassword;
            obf = new ArrayList<Integer>();
            while (matcher.find()) {
                name = matcher.group(1);
                value = matcher.group(2);
                quotedValue = SQLAnyUtils.quote(value, '\'', '\\', false, true);
                extendedOption = ExtendedOption._decode(name);
                isPassword = ((extendedOption != null) && extendedOption.isPassword());
                sb.append(name).append("='");//$NON-NLS-1$
                if (isPassword) {
                    // The start and end offsets of each password's quoted text are recorded as
                    // pairs into the builder. Trimming the final comma later only shortens the
                    // tail, so the recorded offsets stay valid. For mp=abc the start offset is 11,
                    // right after the text OPTION mp='.
                    obf.add(sb.length());
                    sb.append(quotedValue);
                    obf.add(sb.length());
                } else {
                    sb.append(quotedValue);
                }
                sb.append("', ");//$NON-NLS-1$
            }
            int sbLength;
            // Each pair ends with a comma and a space, and the last two characters are cut.
            if ((sbLength = sb.length()) > 2) {
                sb.setLength(sbLength - 2);
            }
        } else {
            sb.append("DELETE ALL OPTION");//$NON-NLS-1$
        }
        if (reportOutputParm != null) {
            // Ranges are masked only when at least one password was seen. Empty options give
            // DELETE ALL OPTION and a null report.
            reportOutputParm.value = (obf != null) && (obf.size() > 0) ? SQLAnyUtils.obfuscateRanges(sb, obf.toArray(new Integer[obf.size()])) : null;
        }
        return sb.toString();
    }

    protected static Map<String, ConnectionType> CONN_TYPE_MAP;
    protected static Map<String, ExtendedOption> EXT_OPTION_MAP;
    protected static Map<String, DbmlsyncOption> DBMLSYNC_OPTION_MAP;
    protected static Map<Character,LogRenameSizeUnits>LOG_RENAME_SIZE_UNITS_MAP;

    static {
        // Connection types are keyed by their upper-case server names. Callers upper-case the
        // input first, so tcpip and TCPIP both resolve.
        CONN_TYPE_MAP = new HashMap<String, ConnectionType>();
        for (ConnectionType ct : ConnectionType.values()) {
            CONN_TYPE_MAP.put(ct._serverConnType, ct);
        }
        EXT_OPTION_MAP = new HashMap<String, ExtendedOption>();
        for (ExtendedOption eo : ExtendedOption.values()) {
            // Long and short names share one lower-cased map, so both CommunicationType and ctp
            // decode. A name that repeats across entries would silently keep the later entry.
            EXT_OPTION_MAP.put(eo._longName.toLowerCase(), eo);
            EXT_OPTION_MAP.put(eo._shortName.toLowerCase(), eo);
        }
        DBMLSYNC_OPTION_MAP = new HashMap<String, DbmlsyncOption>();
        for (DbmlsyncOption dbo : DbmlsyncOption.values()) {
            DBMLSYNC_OPTION_MAP.put(dbo._longName.toLowerCase(), dbo);
            // VERBOSITY has no short name and is reachable only by its long name. getShortestName
            // then writes the long name.
            if (dbo._shortName != null) {
                DBMLSYNC_OPTION_MAP.put(dbo._shortName.toLowerCase(), dbo);
            }
        }
        LOG_RENAME_SIZE_UNITS_MAP = new HashMap<Character,LogRenameSizeUnits>();
        for (LogRenameSizeUnits u : LogRenameSizeUnits.values()) {
            // The BYTES entry goes in under a null key, which is what lets an unrecognized suffix
            // fall back to bytes in _decode.
            LOG_RENAME_SIZE_UNITS_MAP.put(u._suffix, u);
        }
    }

    /**
     * The REG_ pieces spell out the parts that the three patterns below inline. Names cannot
     * contain whitespace or any of = ; quotes braces parentheses. Unquoted values may contain
     * spaces.
     */
    protected static final String REG_NAME = "(?:[^=;'\"\\{\\}\\(\\)\\s]+)";//$NON-NLS-1$
    protected static final String REG_VALUE = "(?:[^=;'\"\\{\\}\\(\\)]+)";//$NON-NLS-1$
    protected static final String REG_VALUE_SQ = "(?:'[^=;'\"\\{\\}\\(\\)]+')";//$NON-NLS-1$
    protected static final String REG_VALUE_DQ = "(?:\"[^=;'\"\\{\\}\\(\\)]+\")";//$NON-NLS-1$
    protected static final String REG_VALUE_EXTOPTS = "(?:\\{[^\\{\\}]+\\})";//$NON-NLS-1$
    protected static final String REG_VALUE_ADR_SQ = "(?:'[^']+')";//$NON-NLS-1$
    protected static final String REG_VALUE_ADR_DQ = "(?:\"[^\"]+\")";//$NON-NLS-1$
    /**
     * Definition values may also be a brace group holding the ExtOpt option list, as in
     * e={ctp=http;v=on}.
     */
    protected static final Pattern PATTERN_DEFINITION = Pattern.compile("((?:[^=;'\"\\{\\}\\(\\)\\s]+))=((?:[^=;'\"\\{\\}\\(\\)]+)|(?:'[^=;'\"\\{\\}\\(\\)]+')|(?:\"[^=;'\"\\{\\}\\(\\)]+\")|(?:\\{[^\\{\\}]+\\}))");//$NON-NLS-1$
    protected static final Pattern PATTERN_CONN_PARMS = Pattern.compile("((?:[^=;'\"\\{\\}\\(\\)\\s]+))=((?:[^=;'\"\\{\\}\\(\\)]+)|(?:'[^=;'\"\\{\\}\\(\\)]+')|(?:\"[^=;'\"\\{\\}\\(\\)]+\"))");//$NON-NLS-1$
    /**
     * Only extended options accept a quoted value holding = or ;, as an address needs, for example
     * adr='host=h;port=80'. A plain quoted value is tried first, and the looser quoted forms catch
     * the rest.
     */
    protected static final Pattern PATTERN_EXT_OPTIONS = Pattern.compile("((?:[^=;'\"\\{\\}\\(\\)\\s]+))=((?:[^=;'\"\\{\\}\\(\\)]+)|(?:'[^=;'\"\\{\\}\\(\\)]+')|(?:\"[^=;'\"\\{\\}\\(\\)]+\")|(?:'[^']+')|(?:\"[^\"]+\"))");//$NON-NLS-1$
    /**
     * Both lists are upper case and matched case-sensitively. Values must be upper-cased before
     * the lookup.
     */
    protected static final List<String> TRUE_VALUES = Arrays.asList("ON", "1", "TRUE", "T", "YES", "Y");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
    protected static final List<String> FALSE_VALUES = Arrays.asList("OFF", "0", "FALSE", "F", "NO", "N");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
    protected static final String STR_ON = "ON";//$NON-NLS-1$
    protected static final String STR_OFF = "OFF";//$NON-NLS-1$

    protected SADatabase _database;
    protected boolean _isLegacy;
    protected int _majorServerVersion;
    protected boolean _isSyncProfile;
    protected EnumMap<DbmlsyncOption, String> _dbmlsyncOptions;
    protected String _dbmlsyncOptionsUnrecognized;
    protected ConnectionType _connectionType;
    protected boolean _isActiveSync;
    protected EnumMap<ConnectionParm, String>_connectionParms;
    protected String _connectionParmsUnrecognized;
    protected EnumMap<ExtendedOption, String> _extendedOptions;
    protected String _extendedOptionsUnrecognized;

    /**
     * Constructs a MobiLink synchronization profile settings object based on the provided MobiLink synchronization profile.
     * @param syncProfile MobiLink synchronization profile to construct the object around
     */
    public SAMobiLinkSettings(SASyncProfile syncProfile) {
        // The profile definition carries connection settings inside its ExtOpt block, so only one
        // string is passed.
        _init(syncProfile.getDatabase(), syncProfile.getDefinition());
    }

    /**
     * Constructs a MobiLink settings object based on the provided MobiLink synchronization publication.
     * @param publication MobiLink synchronization publication to construct the object around
     */
    public SAMobiLinkSettings(SAPublication publication) {
        _init(publication.getDatabase(), publication.getServerConnType(), publication.getServerConnect(), publication.getOptions());
    }

    /**
     * Constructs a MobiLink settings object based on the provided MobiLink user.
     * @param user MobiLink user to construct the object around
     */
    public SAMobiLinkSettings(SAMobiLinkUser user) {
        _init(user.getDatabase(), user.getServerConnType(), user.getServerConnect(), user.getOptions());
    }

    /**
     * Constructs a MobiLink settings object based on the provided MobiLink synchronization subscription.
     * @param subscription MobiLink synchronization subscription to construct the object around
     */
    public SAMobiLinkSettings(SAMobiLinkSubscription subscription) {
        _init(subscription.getDatabase(), subscription.getServerConnType(), subscription.getServerConnect(), subscription.getOptions());
    }

    protected void _init(SADatabase database, String definition) {
        this._database = database;
        this._isLegacy = database.isLegacy();
        this._majorServerVersion = this._database.getServer().getMajorVersionNumber();
        // Profiles are parsed only for server version 11. The assert is active only when
        // assertions are enabled.
        assert _majorServerVersion == 11 : "Unsupported server version for SYS.SYSYNCPROFILE: " + _majorServerVersion;
        this._isSyncProfile = true;
        this._dbmlsyncOptions = new EnumMap<DbmlsyncOption, String>(DbmlsyncOption.class);
	    this._dbmlsyncOptionsUnrecognized = null;
        this._connectionType = ConnectionType.TCPIP;
        this._isActiveSync = false;
        this._connectionParms = new EnumMap<ConnectionParm, String>(ConnectionParm.class);
	    this._connectionParmsUnrecognized = null;
        this._extendedOptions = new EnumMap<ExtendedOption, String>(ExtendedOption.class);
	    this._extendedOptionsUnrecognized = null;
        _initDbmlsyncOptions(definition);
    }

    protected void _init(SADatabase database, String serverConnType, String serverConnect, String extendedOptions) {
        this._database = database;
        this._isLegacy = database.isLegacy();
        this._majorServerVersion = this._database.getServer().getMajorVersionNumber();
        assert (_majorServerVersion >= 9) && (_majorServerVersion <= 11) : "Unsupported server version for SYS.SYSYNC: " + _majorServerVersion;
        this._isSyncProfile = false;
        this._connectionType = ConnectionType.TCPIP;
        this._isActiveSync = false;
        this._connectionParms = new EnumMap<ConnectionParm, String>(ConnectionParm.class);
	    this._connectionParmsUnrecognized = null;
        this._extendedOptions = new EnumMap<ExtendedOption, String>(ExtendedOption.class);
	    this._extendedOptionsUnrecognized = null;
        // The server columns are parsed first. Extended options come second, because they may
        // carry ctp and adr that override them.
        _initConnectionTypeAndParameters(serverConnType, serverConnect);
        _initExtendedOptions(extendedOptions);
    }

    protected void _initDbmlsyncOptions(String definition) {
        String extOpt = null;
        if ((definition != null) && !definition.isEmpty()) {
            Matcher matcher = PATTERN_DEFINITION.matcher(definition);
            StringBuilder unrecognizedDbmlsyncOptions = new StringBuilder(128);
            String name;
            String value;
            DbmlsyncOption dbmlsyncOption;
            String normalizedValue;
            while (matcher.find()) {
                name = matcher.group(1);
                value = matcher.group(2);
                dbmlsyncOption = DbmlsyncOption._decode(name);
                if (dbmlsyncOption != null) {
                    if (dbmlsyncOption == DbmlsyncOption.EXT_OPT) {
                        // Only the braces are stripped here. The inner name-value pairs are parsed
                        // later by _initExtendedOptions.
                        extOpt = _normalizeValue(value, false, true);
                    } else {
                        normalizedValue = _normalizeValue(value, dbmlsyncOption._isBoolean, false);
                        // Empty values are dropped so the map never holds an empty entry. This
                        // matches setDbmlsyncOptionValue, which removes the option on null or
                        // empty.
                        if ((normalizedValue != null) && !normalizedValue.isEmpty()) {
                            this._dbmlsyncOptions.put(dbmlsyncOption, normalizedValue);
                        }
                    }
                } else {
                    _appendUnrecognized(unrecognizedDbmlsyncOptions, name, value);
                }
            }
            this._dbmlsyncOptionsUnrecognized = unrecognizedDbmlsyncOptions.length() > 0 ? unrecognizedDbmlsyncOptions.toString() : null;
        }
        // This call sits outside the if on purpose. With a null or empty definition the extended
        // option keys and connection parameters are still seeded.
        _initExtendedOptions(extOpt);
    }

    protected void _initConnectionTypeAndParameters(String serverConnType, String connParms) {
    	OutputParm<Boolean> isActiveSyncOutputParm = new OutputParm<Boolean>();
        // The keys are seeded only while the map is empty, so the second call from
        // _initExtendedOptions keeps values parsed by the first call. The seeded key set decides
        // which parameter names count as recognized for this server version, and the containsKey
        // test below relies on it.
        if (this._connectionParms.isEmpty()) {
            for (ConnectionParm cp : ConnectionParm.values()) {
                if (((this._majorServerVersion == 11) && cp._isVersion11) || ((this._majorServerVersion == 10) && cp._isVersion10) || ((this._majorServerVersion == 9) && cp._isVersion9)) {
                    this._connectionParms.put(cp, null);
                }
            }
        }
        if (connParms != null) {
            ConnectionParm connParm;
            Matcher matcher = PATTERN_CONN_PARMS.matcher(connParms);
            StringBuilder unrecognizedConnParms = new StringBuilder(128);
            String name;
            String value;
            while (matcher.find()) {
                name = matcher.group(1);
                value = matcher.group(2);
                connParm = ConnectionParm._decode(name);
                // A known parameter outside the version's seeded set is kept as unrecognized text,
                // so it is still written back unchanged.
                if ((connParm != null) && this._connectionParms.containsKey(connParm)) {
                    this._connectionParms.put(connParm, _normalizeValue(value, false, false));
                } else {
                    _appendUnrecognized(unrecognizedConnParms, name, value);
                }
            }
            this._connectionParmsUnrecognized = unrecognizedConnParms.length() > 0 ? unrecognizedConnParms.toString() : null;
        }
        if (serverConnType != null) {
        	// The STREAM value is read only after the parameters above are parsed, so a legacy
        	// ActiveSync type can be mapped to its real protocol through the stream parameter.
        	// Moving this above the parsing loop would decode against an empty stream.
        	this._connectionType = ConnectionType._decode(this._database, serverConnType, this._connectionParms.get(ConnectionParm.STREAM), isActiveSyncOutputParm);
        	this._isActiveSync = isActiveSyncOutputParm.value;
        }
    }

    protected void _initExtendedOptions(String extendedOptions) {
        // Keys are seeded with null so the key set lists exactly the options supported for this
        // source and server version. The containsKey test below treats any other name as
        // unrecognized, and getSupportedExtendedOptions exposes this same key set.
        for (ExtendedOption eo : ExtendedOption.values()) {
            // A synchronization profile uses the profile flag, and other sources use the
            // per-version flags. Verbose options are therefore offered only outside profiles, and
            // NoSyncOnStartup and TableOrderChecking are not offered for version 9.
            if (_isSyncProfile && (_majorServerVersion == 11) && eo._isSyncProfileVersion11) {
                this._extendedOptions.put(eo, null);
            } else if (!_isSyncProfile && (_majorServerVersion == 11) && eo._isVersion11) {
                this._extendedOptions.put(eo, null);
            } else if (!_isSyncProfile && (_majorServerVersion == 10) && eo._isVersion10) {
                this._extendedOptions.put(eo, null);
            } else if (!_isSyncProfile && (_majorServerVersion == 9) && eo._isVersion9) {
                this._extendedOptions.put(eo, null);
            }
        }
        ExtendedOption extendedOption;
        String name;
        String value;
        DbmlsyncOption dbmlsyncOption;
        String connType = null;
        String connParms = null;
        if ((extendedOptions != null) && !extendedOptions.isEmpty()) {
            StringBuilder unrecognizedExtOpts = new StringBuilder(128);
            Matcher matcher = PATTERN_EXT_OPTIONS.matcher(extendedOptions);
            while (matcher.find()) {
                name = matcher.group(1);
                value = matcher.group(2);
                extendedOption = ExtendedOption._decode(name);
                if ((extendedOption != null) && this._extendedOptions.containsKey(extendedOption)) {
                    if (extendedOption == ExtendedOption.COMMUNICATION_TYPE) {
                        connType = _normalizeValue(value, false, false);
                    } else if (extendedOption == ExtendedOption.COMMUNICATION_ADDRESS) {
                        connParms = _normalizeValue(value, false, false);
                    } else {
                        this._extendedOptions.put(extendedOption, _normalizeValue(value, extendedOption._isBoolean, false));
                    }
                } else {
                    _appendUnrecognized(unrecognizedExtOpts, name, value);
                }
            }
            this._extendedOptionsUnrecognized = unrecognizedExtOpts.length() > 0 ? unrecognizedExtOpts.toString() : null;
        }
        // ctp and adr are held only as the connection type and parameters. They are removed so
        // getExtendedOptions never writes them twice; getDefinition writes them back from those
        // fields.
        this._extendedOptions.remove(ExtendedOption.COMMUNICATION_TYPE);
        this._extendedOptions.remove(ExtendedOption.COMMUNICATION_ADDRESS);
        if (this._isSyncProfile) {
            // extended options with a dbmlsync counterpart move to the dbmlsync options unless already set there
            for (Map.Entry<ExtendedOption, String>eo : new EnumMap<ExtendedOption, String>(this._extendedOptions).entrySet()) {
                extendedOption = eo.getKey();
                if ((dbmlsyncOption = extendedOption._dbmlsyncOption) != null) {
                    value = eo.getValue();
                    name = this._dbmlsyncOptions.get(dbmlsyncOption);
                    // A value already set among the dbmlsync options wins over its extended-option
                    // twin. The twin is still removed below, so each setting ends up in only one
                    // map. Here name holds the existing dbmlsync value, not an option name.
                    if (((value != null) && !value.isEmpty()) && ((name == null) || name.isEmpty())) {
                        this._dbmlsyncOptions.put(dbmlsyncOption, value);
                    }
                    // Removing the entry here is allowed because the loop walks a copy of the map.
                    // Removing from the live EnumMap while iterating its entry set would throw
                    // ConcurrentModificationException.
                    this._extendedOptions.remove(extendedOption);
                }
            }
        }
        // The connection type and address are parsed only now, because in a synchronization
        // profile they arrive as the ctp and adr extended options. For the other sources this is a
        // second call. A null connType leaves the type set by the first call, and a null connParms
        // leaves the parameters parsed by the first call. A ctp or adr given inside the extended
        // options is applied after the first call and overrides its values.
        _initConnectionTypeAndParameters(connType, connParms);
    }

    /**
     * Quotes are stripped only when the same quote character opens and closes the value, and
     * braces only for an ExtOpt value. For example 'myhost' becomes myhost, and {ctp=tcpip}
     * becomes ctp=tcpip when isExtendedOptionsValue is true. A null or empty value is returned as
     * given.
     */
    protected String _normalizeValue(String value, boolean isBoolean, boolean isExtendedOptionsValue) {
        String v;
        if ((value != null) && !value.isEmpty()) {
            int valueLength;
            char ch1;
            char ch2;
            v = value;
            if ((valueLength = v.length()) >= 2) {
                ch1 = v.charAt(0);
                ch2 = v.charAt(valueLength - 1);
                if (isExtendedOptionsValue) {
                    if ((ch1 == '{') && (ch2 == '}')) {
                        v = v.substring(1, valueLength - 1);//remove braces
                    }
                } else {
                    if ((ch1 == '\'') && (ch2 == '\'')) {
                        v = SQLAnyUtils.unquote(v, '\'', '\0', true, true);//remove single quotes
                    } else if ((ch1 == '"') && (ch2 == '"')) {
                        v = SQLAnyUtils.unquote(v, '"', '\0', true, true);//remove double quotes
                    }
                }
            }
            // Boolean values are upper-cased before the lookup, so yes becomes ON and 0 becomes
            // OFF. An unknown value such as maybe is kept as MAYBE rather than rejected. The
            // decoders that test TRUE_VALUES match case-sensitively and depend on this step.
            if (isBoolean) {
                v = v.toUpperCase();
                if (FALSE_VALUES.contains(v)) {
                    v = STR_OFF;
                } else if (TRUE_VALUES.contains(v)) {
                    v = STR_ON;
                }
            }
        } else {
            v = value;
        }
        return v;
    }

    protected void _appendUnrecognized(StringBuilder unrecognizedOptions, String name, String value) {
        if (unrecognizedOptions.length() > 0) {
            unrecognizedOptions.append(';');
        }
        unrecognizedOptions.append(name).append('=').append(value);
    }

    /**
     * Clears all the underlying object references maintained by this MobiLink synchronization settings object,
     * making it unusable.
     */
    public void destroy() {
        this._database = null;
        this._dbmlsyncOptions = null;
        this._dbmlsyncOptionsUnrecognized = null;
        this._connectionType = null;
        this._connectionParms = null;
        this._connectionParmsUnrecognized = null;
        this._extendedOptions = null;
        this._extendedOptionsUnrecognized = null;
    }

    /**
     * Returns a dbmlsync option value.
     * @param dbmlsyncOption dbmlsync option to return the value of
     * @see #setDbmlsyncOptionValue
     * @see #getUnrecognizedDbmlsyncOptions
     * @see #setUnrecognizedDbmlsyncOptions
     * @return dbmlsync option value
     */
    public String getDbmlsyncOptionValue(DbmlsyncOption dbmlsyncOption) {
        return this._dbmlsyncOptions.get(dbmlsyncOption);
    }

    /**
     * Sets a dbmlsync option value.<br>
     * A <code>null</code> or <em>empty</em> value removes the option.
     * @param dbmlsyncOption dbmlsync option to set the value of
     * @param value dbmlsync option value
     * @see #getDbmlsyncOptionValue
     * @see #getUnrecognizedDbmlsyncOptions
     * @see #setUnrecognizedDbmlsyncOptions
     */
    public void setDbmlsyncOptionValue(DbmlsyncOption dbmlsyncOption, String value) {
        if ((value != null) && !value.isEmpty()) {
            this._dbmlsyncOptions.put(dbmlsyncOption, value);
        } else {
            this._dbmlsyncOptions.remove(dbmlsyncOption);
        }
    }

    /**
     * Returns unrecognized dbmlsync options represented as <code>name-value</code> pairs separated by semicolon.
     * @see #setUnrecognizedDbmlsyncOptions
     * @return unrecognized dbmlsync options represented as <code>name-value</code> pairs separated by semicolon
     */
    public String getUnrecognizedDbmlsyncOptions() {
        return this._dbmlsyncOptionsUnrecognized;
    }

    /**
     * Sets unrecognized dbmlsync options specified as <code>name-value</code> pairs separated by semicolon.<br>
     * This method should be used only when compelled to manually manage settings.
     * @param unrecognizedDbmlsyncOptions unrecognized dbmlsync options represented as <code>name-value</code> pairs separated by semicolon
     * @see #getUnrecognizedDbmlsyncOptions
     */
    public void setUnrecognizedDbmlsyncOptions(String unrecognizedDbmlsyncOptions) {
        this._dbmlsyncOptionsUnrecognized = unrecognizedDbmlsyncOptions;
    }

    /**
     * Returns the MobiLink synchronization type.
     * @see #setSyncType
     * @return MobiLink synchronization type
     */
    public SyncType getSyncType() {
        return SyncType._decode(this._dbmlsyncOptions);
    }

    /**
     * Sets the MobiLink synchronization type to <i>syncType</i> and the download file value to <i>dnldFileValue</i>.<br>
     * The download file value must be specified for the following MobiLink synchronization types:
     * {@link SyncType#CREATE_DNLD_FILE},
     * {@link SyncType#APPLY_DNLD_FILE}.
     * @param syncType MobiLink synchronization type to set
     * @param dnldFileValue MobiLink download file name
     * @see #getSyncType
     */
    public void setSyncType(SyncType syncType, String dnldFileValue) {
        SyncType._encode(syncType, dnldFileValue, this._dbmlsyncOptions);
    }

    /**
     * Returns MobiLink synchronization verbosity options.
     * @see #setVerbosities
     * @return MobiLink synchronization verbosity options
     */
    public EnumSet<Verbosity> getVerbosities() {
        return Verbosity._decode(this._dbmlsyncOptions);
    }

    /**
     * Sets MobiLink synchronization verbosity options.<br>
     * @param verbosities MobiLink synchronization verbosity options
     * @see #getVerbosities
     */
    public void setVerbosities(EnumSet<Verbosity> verbosities) {
        Verbosity._encode(verbosities, this._dbmlsyncOptions);
    }

    /**
     * Returns the size of the synchronization log file after which a new one is created.
     * @param logRenameSizeUnitsOutputParm optional {@link LogRenameSizeUnits} parameter;
     * this parameter will contain the size units value upon the completion of this method.
     * @see #setLogRenameSize
     * @return size of the synchronization log file (in the returned units) after which a new one is created or <code>null</code>
     */
    public Integer getLogRenameSize(OutputParm<LogRenameSizeUnits>logRenameSizeUnitsOutputParm) {
        String value = this._dbmlsyncOptions.get(DbmlsyncOption.LOG_RENAME_SIZE);
        Integer result = null;
        LogRenameSizeUnits units = LogRenameSizeUnits.BYTES;
        int len;
        if ((value != null) && !value.isEmpty()) {
            // Only values of two or more characters are checked for a suffix. Examples: 512K gives
            // 512 KILOBYTES. 2048 has last character 8, so it gives BYTES and the whole string is
            // parsed. 10X also gives BYTES, the parse fails, and the result is null with BYTES in
            // the output parameter.
            if ((len = value.length()) >= 2) {
                units = LogRenameSizeUnits._decode(Character.valueOf(value.charAt(len - 1)));
            }
            try {
                // The suffix is cut off only when a non-BYTES unit was found. A number too large
                // for int also yields null.
                result = Integer.parseInt((units == LogRenameSizeUnits.BYTES) ? value : value.substring(0, len - 1));
            } catch (NumberFormatException ex) {
                //ignore it and return null
            }
        }
        if (logRenameSizeUnitsOutputParm != null) {
            logRenameSizeUnitsOutputParm.value = units;
        }
        return result;
    }

    /**
     * Sets the size of the synchronization log file after which a new one is created and the units of that size.<br>
     * The size is stored with the units' suffix (K, M or G); bytes have no suffix.
     * @param logRenameSize size of the synchronization log file (in {@link LogRenameSizeUnits logRenameSizeUnits}) after which a new one should be created
     * @param logRenameSizeUnits size units for the {@code logRenameSize} parameter;
     * if {@code logRenameSize} is <code>null</code> or 0, then this parameter is ignored.
     * @see #getLogRenameSize
     */
    public void setLogRenameSize(Integer logRenameSize, LogRenameSizeUnits logRenameSizeUnits) {
        // A size of null or 0 removes the option and ignores the units. Otherwise the units must
        // be non-null, because their suffix is read.
        if ((logRenameSize == null) || (logRenameSize.intValue() == 0)) {
            this._dbmlsyncOptions.remove(DbmlsyncOption.LOG_RENAME_SIZE);
        } else {
            String value = String.valueOf(logRenameSize);
            if (logRenameSizeUnits._suffix != null) {
                // For example 10 MEGABYTES is stored as 10M, and 4096 BYTES as 4096 because BYTES
                // has no suffix.
                value = value + logRenameSizeUnits._suffix;
            }
            this._dbmlsyncOptions.put(DbmlsyncOption.LOG_RENAME_SIZE, value);
        }
    }

    /**
     * Returns MobiLink download remote progress synchronization type.
     * @see #setUseRemoteProgress
     * @return MobiLink download remote progress synchronization type
     */
    public UseRemoteProgress getUseRemoteProgress() {
        return UseRemoteProgress._decode(this._dbmlsyncOptions);
    }

    /**
     * Sets MobiLink download remote progress synchronization type.<br>
     * @param useRemoteProgress MobiLink download remote progress synchronization type
     * @see #getUseRemoteProgress
     */
    public void setUseRemoteProgress(UseRemoteProgress useRemoteProgress) {
        UseRemoteProgress._encode(useRemoteProgress, this._dbmlsyncOptions);
    }

    /**
     * Returns the MobiLink network protocol option.
     * @see #isActiveSync
     * @see #setConnectionType
     * @return MobiLink network protocol option
     */
    public ConnectionType getConnectionType() {
        return this._connectionType;
    }

    /**
     * Returns <code>true</code> if the MobiLink ActiveSync network protocol is used; <code>false</code> otherwise.
     * @see #getConnectionType
     * @see #setConnectionType
     * @return <code>true</code> if the MobiLink ActiveSync network protocol is used; <code>false</code> otherwise
     */
    public boolean isActiveSync() {
        return this._isActiveSync;
    }

    /**
     * Sets the MobiLink network protocol option.
     * @param connectionType MobiLink network protocol option
     * @param isActiveSync <code>true</code> if the MobiLink ActiveSync network protocol is used; <code>false</code> otherwise
     * @see #getConnectionType
     * @see #isActiveSync
     */
    public void setConnectionType(ConnectionType connectionType, boolean isActiveSync) {
        this._connectionType = connectionType;
        this._isActiveSync = isActiveSync;
        // stream carries the protocol name only under ActiveSync. getServerConnType then reports
        // ACTIVESYNC, and the legacy getServerConnect writes stream first so the real protocol
        // survives a round trip.
        this._connectionParms.put(ConnectionParm.STREAM, isActiveSync ? connectionType._serverConnType : null);
    }

    /**
     * Returns a MobiLink connection parameter value.<br>
     * @param connectionParameter MobiLink connection parameter to return the value of
     * @see #setConnectionParameterValue
     * @see #getUnrecognizedConnectionParameters
     * @see #setUnrecognizedConnectionParameters
     * @return MobiLink connection parameter value
     */
    public String getConnectionParameterValue(ConnectionParm connectionParameter) {
        return this._connectionParms.get(connectionParameter);
    }

    /**
     * Sets a MobiLink connection parameter value.<br>
     * @param connectionParameter MobiLink connection parameter to set the value of
     * @param value MobiLink connection parameter value to set
     * @see #getConnectionParameterValue
     * @see #getUnrecognizedConnectionParameters
     * @see #setUnrecognizedConnectionParameters
     */
    public void setConnectionParameterValue(ConnectionParm connectionParameter, String value) {
        // The value is stored as given. null or empty parameters are skipped when the connection
        // string is written.
        this._connectionParms.put(connectionParameter, value);
    }

    /**
     * Returns unrecognized MobiLink connection parameters represented as <code>name-value</code> pairs separated by semicolon.
     * @see #setUnrecognizedConnectionParameters
     * @return unrecognized MobiLink connection parameters represented as <code>name-value</code> pairs separated by semicolon
     */
    public String getUnrecognizedConnectionParameters() {
        return this._connectionParmsUnrecognized;
    }

    /**
     * Sets unrecognized MobiLink connection parameters specified as <code>name-value</code> pairs separated by semicolon.<br>
     * This method should be used only when compelled to manually manage connection parameters.
     * @see #getUnrecognizedConnectionParameters
     * @param unrecognizedConnectionParameters unrecognized MobiLink connection parameters represented as <code>name-value</code> pairs separated by semicolon
     */
    public void setUnrecognizedConnectionParameters(String unrecognizedConnectionParameters) {
        this._connectionParmsUnrecognized = unrecognizedConnectionParameters;
    }

    /**
     * Returns the MobiLink network security option.
     * @see #setCipher
     * @return MobiLink network security option
     */
    public Cipher getCipher() {
        // For a non-legacy database this never returns null, because a missing tls_type reads as
        // RSA.
        return Cipher._decode(this._database, this._connectionParms);
    }

    /**
     * Sets the MobiLink network security option.<br>
     * @param cipher MobiLink network security option
     * @see #getCipher
     */
    public void setCipher(Cipher cipher) {
        Cipher._encode(cipher, this._database, this._connectionParms);
    }

    /**
     * Returns supported MobiLink extended options.
     * @see #getExtendedOptionValue
     * @see #setExtendedOptionValue
     * @return supported MobiLink extended options
     */
    public Set<ExtendedOption> getSupportedExtendedOptions() {
        // This is the EnumMap's live key set, so removing a key here removes the option from these
        // settings.
        return this._extendedOptions.keySet();
    }

    /**
     * Returns a MobiLink extended option value.
     * @param extendedOption MobiLink extended option to return the value of
     * @see #setExtendedOptionValue
     * @see #getUnrecognizedExtendedOptions
     * @see #setUnrecognizedExtendedOptions
     * @return MobiLink extended option value
     */
    public String getExtendedOptionValue(ExtendedOption extendedOption) {
        return this._extendedOptions.get(extendedOption);
    }

    /**
     * Sets a MobiLink extended option value.<br>
     * A <code>null</code> or <em>empty</em> value leaves the option out of the generated options.
     * @param extendedOption MobiLink extended option to set the value of
     * @param value MobiLink extended option value
     * @see #getExtendedOptionValue
     * @see #getUnrecognizedExtendedOptions
     * @see #setUnrecognizedExtendedOptions
     */
    public void setExtendedOptionValue(ExtendedOption extendedOption, String value) {
        // The value is stored as given. null or empty entries are skipped when the options are
        // written.
        this._extendedOptions.put(extendedOption, value);
    }

    /**
     * Returns unrecognized MobiLink extended options represented as <code>name-value</code> pairs separated by semicolon.
     * @see #setUnrecognizedExtendedOptions
     * @return unrecognized MobiLink extended options represented as <code>name-value</code> pairs separated by semicolon
     */
    public String getUnrecognizedExtendedOptions() {
        return this._extendedOptionsUnrecognized;
    }

    /**
     * Sets unrecognized MobiLink extended options specified as <code>name-value</code> pairs separated by semicolon.<br>
     * This method should be used only when compelled to manually manage extended options.
     * @see #getUnrecognizedExtendedOptions
     * @param unrecognizedExtendedOptions unrecognized MobiLink extended options represented as <code>name-value</code> pairs separated by semicolon
     */
    public void setUnrecognizedExtendedOptions(String unrecognizedExtendedOptions) {
        this._extendedOptionsUnrecognized = unrecognizedExtendedOptions;
    }

    /**
     * Returns the MobiLink synchronization profile definition.
     * @see #getServerConnType
     * @see #getServerConnect
     * @see #getExtendedOptions
     * @return MobiLink synchronization definition
     */
    public String getDefinition() {
        StringBuilder definitionSB = new StringBuilder(128);
        String serverConnType = getServerConnType();
        String serverConnect = getServerConnect();
        String extendedOptions = getExtendedOptions();
        // TCPIP is the default, so it is not written as ctp. An empty or TCPIP type adds nothing
        // to the ExtOpt block.
        final boolean isConnTypeSet = (serverConnType != null) && !serverConnType.isEmpty() && !serverConnType.equals(ConnectionType.TCPIP._serverConnType);
        final boolean isConnParmsSet = (serverConnect != null) && !serverConnect.isEmpty();
        final boolean isExtendedOptionsSet = (extendedOptions != null) && !extendedOptions.isEmpty();
        String name;
        String value;
        for (Map.Entry<DbmlsyncOption, String> oe : this._dbmlsyncOptions.entrySet()) {
            name = oe.getKey().getShortestName();
            value = oe.getValue();
            if ((value == null) || value.isEmpty()) {
                continue;
            }
            // Options are written in enum order under their shortest names. Options marked as
            // needing quotes get double quotes, as in mp="secret".
            definitionSB.append(name).append('=').append(oe.getKey()._needsQuotes ? SQLAnyUtils.quote(value, '"', '\0', true, true) : value).append(';');
        }
        //server parameters are not escaped
        if (isConnTypeSet || isConnParmsSet || isExtendedOptionsSet) {
            definitionSB.append(DbmlsyncOption.EXT_OPT.getShortestName()).append("={");//$NON-NLS-1$
            if (isConnTypeSet) {
                definitionSB.append(ExtendedOption.COMMUNICATION_TYPE._shortName).append('=').append(serverConnType).append(';');
            }
            if (isConnParmsSet) {
                // The address is wrapped in single quotes so its own semicolons do not split the
                // ExtOpt block. For example: e={ctp=HTTP;adr='host=h;port=80';v=ON}.
                definitionSB.append(ExtendedOption.COMMUNICATION_ADDRESS._shortName).append("='").append(serverConnect).append("';");
            }
            if (isExtendedOptionsSet) {
                definitionSB.append(extendedOptions).append(extendedOptions.endsWith(";") ? "" : ";");
            }
            // The block's last semicolon is replaced by the closing brace. ctp and adr always end
            // in a semicolon, and so does each recognized option.
            definitionSB.setLength(definitionSB.length() - 1);//remove final semicolon
            definitionSB.append("};");//$NON-NLS-1$
        }
        if ((this._dbmlsyncOptionsUnrecognized != null) && !this._dbmlsyncOptionsUnrecognized.isEmpty()) {
            definitionSB.append(this._dbmlsyncOptionsUnrecognized);
        }
        int definitionSBLength;
        // The whole definition ends without a trailing semicolon.
        if (((definitionSBLength = definitionSB.length()) > 1) && (definitionSB.charAt(definitionSBLength - 1) == ';')) {
            definitionSB.setLength(definitionSBLength - 1);//remove final semicolon
        }
        return definitionSB.toString();
    }

    /**
     * Returns the server-side connection type.
     * @see #getDefinition
     * @see #getServerConnect
     * @see #getExtendedOptions
     * @return server-side connection type
     */
    public String getServerConnType() {
        String connName;
        if (this._isActiveSync) {
            connName = ConnectionType.SERVER_CONN_TYPE_ACTIVESYNC;
        } else {
            connName = this._connectionType._serverConnType;
        }
        return connName;
    }

    /**
     * Returns network client parameters appropriate for a server-side connection type.
     * @see #getDefinition
     * @see #getServerConnType
     * @see #getExtendedOptions
     * @return network client parameters appropriate for a server-side connection type
     */
    public String getServerConnect() {
        StringBuilder result = new StringBuilder(128);
        // Output order follows the ConnectionParm declaration order. The ranges below depend on
        // it, so reordering the enum changes the text written.
        if (this._isLegacy) {//the stream parameter leads for the legacy database
            _appendConnectionSetting(result, ConnectionParm.STREAM, ';');
        }
        for (ConnectionParm connParm : EnumSet.range(ConnectionParm.HOST, ConnectionParm.NETWORK_LEAVE_OPEN)) {
            _appendConnectionSetting(result, connParm, ';');
        }
        if (this._isLegacy) {
            if ((this._connectionType == ConnectionType.HTTPS) || (this._connectionType == ConnectionType.HTTPS_FIPS)) {
                for (ConnectionParm connParm : EnumSet.range(ConnectionParm.CERTIFICATE_COMPANY, ConnectionParm.TRUSTED_CERTIFICATES)) {
                    _appendConnectionSetting(result, connParm, ';');
                }
            } else {
                ConnectionParm last = null;
                String value;
                for (ConnectionParm connParm : EnumSet.range(ConnectionParm.CERTIFICATE_COMPANY, ConnectionParm.TRUSTED_CERTIFICATES)) {
                    value = this._connectionParms.get(connParm);
                    if ((value != null) && !value.isEmpty()) {
                        last = connParm;
                    }
                }
                // For legacy non-HTTPS types, certificate parameters sit in parentheses after
                // security, as in security=rsa_tls(certificate_name=x;trusted_certificates=y). The
                // last non-empty one closes the bracket, so an empty trailing parameter cannot
                // leave it open.
                if (last != null) {//require both opening and closing brackets
                    _appendConnectionSetting(result, ConnectionParm.SECURITY, '(');
                    for (ConnectionParm connParm : EnumSet.range(ConnectionParm.CERTIFICATE_COMPANY, ConnectionParm.TRUSTED_CERTIFICATES)) {
                        _appendConnectionSetting(result, connParm, (connParm != last) ? ';' : ')');
                    }
                    result.append(';');
                } else {
                    _appendConnectionSetting(result, ConnectionParm.SECURITY, ';');
                }
            }
        } else {
            // Non-legacy TLS settings are written only for TLS and HTTPS. For other types any
            // stored values are kept but not written.
            if ((this._connectionType == ConnectionType.TLS) || (this._connectionType == ConnectionType.HTTPS)) {
                _appendConnectionSetting(result, ConnectionParm.TLS_TYPE, ';');
                _appendConnectionSetting(result, ConnectionParm.FIPS, ';');
                for (ConnectionParm connParm : EnumSet.range(ConnectionParm.CERTIFICATE_COMPANY, ConnectionParm.TRUSTED_CERTIFICATES)) {
                    _appendConnectionSetting(result, connParm, ';');
                }
            }
        }
        if ((this._connectionParmsUnrecognized != null) && !this._connectionParmsUnrecognized.isEmpty()) {
            result.append(this._connectionParmsUnrecognized);
        }
        // An empty result gives the empty string rather than null.
        if (result.length() == 0) {
            return "";//$NON-NLS-1$
        }
        int len;
        return ((len = result.length()) >= 1) && (result.charAt(len - 1) == ';') ? result.substring(0, len - 1) : result.toString();
    }

    protected void _appendConnectionSetting(StringBuilder result, ConnectionParm connParm, char sep) {
        String value = this._connectionParms.get(connParm);
        if ((value == null) || value.isEmpty()) {
            return;
        }
        // The parameter name is the lower-cased constant name, for example PROXY_HOST becomes
        // proxy_host.
        result.append(ConnectionParm._encode(connParm)).append('=').append(value).append(sep);
    }

    /**
     * Returns the extended options as <code>name-value</code> pairs, each followed by a semicolon,
     * followed by the unrecognized extended options.
     * @see #getDefinition
     * @see #getServerConnType
     * @see #getServerConnect
     * @return extended options
     */
    public String getExtendedOptions() {
        StringBuilder result = new StringBuilder(128);
        String value;
        for (Map.Entry<ExtendedOption, String> ee : this._extendedOptions.entrySet()) {
            value = ee.getValue();
            if ((value == null) || value.isEmpty()) {
                continue;
            }
            // Each recognized option is written under its short name and followed by a semicolon.
            // Unrecognized text is appended as given after them.
            result.append(ee.getKey()._shortName).append('=').append(value).append(';');
        }
        if ((this._extendedOptionsUnrecognized != null) && !this._extendedOptionsUnrecognized.isEmpty()) {
            result.append(this._extendedOptionsUnrecognized);
        }
        return result.toString();
    }

}
