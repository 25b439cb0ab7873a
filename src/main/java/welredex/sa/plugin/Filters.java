package welredex.sa.plugin;

import com.sybase.central.SCProfile;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Provides utilities for maintaining user and object filters.
 */
public class Filters {

    /**
     * Enum of possible database object types for which folder items can be shown or hidden.
     */
    public enum ObjectType {

        /** 
         * Tables.
         */
        TABLE("table", Support.getString("TABLE_FOLD_FLDR_TABLES")),
        /** 
         * Views.
         */
        VIEW("view", Support.getString("VIEW_FOLD_FLDR_VIEWS")),
        /** 
         * Indexes.
         */
        INDEX("index", Support.getString("INDEX_FOLD_FLDR_INDEXES")),
        /** 
         * Text indexes.
         */
        TXTINDEX("txtindex", Support.getString("TXTINDEX_FOLD_FLDR_TEXT_INDEXES")) {
            // Text indexes and text configuration objects share one availability check, so the two
            // folders are always shown or hidden together.
            @Override
            public boolean isApplicable(SADatabase database) {
                return database.areTextIndexesAvailable();
            }
        },
        /** 
         * Text configuration objects.
         */
        TXTCONFIG("txtconfig", Support.getString("TXTCONFIG_FOLD_FLDR_TEXT_CONFIGURATION_OBJECTS")) {
            // Uses the same check as TXTINDEX; changing one without the other would let the two
            // folders disagree.
            @Override
            public boolean isApplicable(SADatabase database) {
                return database.areTextIndexesAvailable();
            }
        },
        /** 
         * Triggers.
         */
        TRIGGER("trigger", Support.getString("TRIGGER_FOLD_FLDR_TRIGGERS")),
        /** 
         * System triggers.
         */
        SYSTRIG("fkey", Support.getString("SYSTRIG_FOLD_FLDR_SYSTEM_TRIGGERS")),
        /** 
         * Stored procedures and functions.
         */
        PROC("proc", Support.getString("PROC_FOLD_FLDR_PROCEDURES_AND_FUNCTIONS")),
        /** 
         * Events.
         */
        EVENT("event", Support.getString("EVENT_FOLD_FLDR_EVENTS")),
        /** 
         * Domains.
         */
        DOMAIN("domain", Support.getString("DOMAIN_FOLD_FLDR_DOMAINS")),
        /** 
         * Java objects.
         */
        JAVAOBJ("javaclass", Support.getString("JAVAOBJ_FOLD_FLDR_JAVA_OBJECTS")) {
            // Java objects and external environments are mutually exclusive here: when external
            // environments are available, this type is reported as not applicable and EXTENV is
            // used instead.
            @Override
            public boolean isApplicable(SADatabase database) {
                return database.isJavaAvailable() && !database.areExternalEnvironmentsAvailable();
            }
        },
        /** 
         * External environments.
         */
        EXTENV("extenv", Support.getString("EXTENV_FOLD_FLDR_EXTERNAL_ENVIRONMENTS")) {
            // Applicable exactly when JAVAOBJ is not applicable on a Java-enabled database, so at
            // most one of the two appears.
            @Override
            public boolean isApplicable(SADatabase database) {
                return database.areExternalEnvironmentsAvailable();
            }
        },
        /** 
         * Users and groups.
         */
        USER("user", Support.getString("USER_FOLD_FLDR_USERS_AND_GROUPS")),
        /** 
         * Login policies.
         */
        LOGINPOL("loginpolicy", Support.getString("LOGINPOL_FOLD_FLDR_LOGIN_POLICIES")) {
            @Override
            public boolean isApplicable(SADatabase database) {
                return database.areLoginPoliciesAvailable();
            }
        },
        /** 
         * Login mappings.
         */
        LOGINMAP("loginmap", Support.getString("LOGINMAP_FOLD_FLDR_LOGIN_MAPPINGS")) {
            // Login mappings depend on the server rather than the database, so every database on
            // the same server gives the same answer.
            @Override
            public boolean isApplicable(SADatabase database) {
                final SAServer server = database.getServer();
                return (server.areIntegratedLoginsSupported() || server.areKerberosLoginsSupported());
            }
        },
        /** 
         * SQL Remote users.
         */
        SRUSER("sruser", Support.getString("SRUSER_FOLD_FLDR_SQL_REMOTE_USERS")),
        /** 
         * MobiLink users.
         */
        MLUSER("mluser", Support.getString("MLUSER_FOLD_FLDR_MOBILINK_USERS")),
        /** 
         * Publications. 
         */
        PUB("publication", Support.getString("PUB_FOLD_FLDR_PUBLICATIONS")),
        /** 
         * SQL Remote subscriptions.
         */
        SRSUB("srsub", Support.getString("SRSUB_FOLD_FLDR_SQL_REMOTE_SUBSCRIPTIONS")),
        /** 
         * Synchronization subscriptions.
         */
        MLSUB("mlsub", Support.getString("MLSUB_FOLD_FLDR_SYNCHRONIZATION_SUBSCRIPTIONS")),
        /** 
         * Synchronization profiles.
         */
        SYNCPROF("syncprof", Support.getString("SYNCPROF_FOLD_FLDR_SYNCHRONIZATION_PROFILES")) {
            @Override
            public boolean isApplicable(SADatabase database) {
                return database.areSyncProfilesAvailable();
            }
        },
        /** 
         * DBSpaces. 
         */
        DBSPACE("dbspace", Support.getString("DBSPACE_FOLD_FLDR_DBSPACES")),
        /** 
         * Remote servers.
         */
        REMSERVER("remserver", Support.getString("REMSERVER_FOLD_FLDR_REMOTE_SERVERS")) {
            // Remote servers are never applicable on a Windows CE server.
            @Override
            public boolean isApplicable(SADatabase database) {
                return !database.getServer().isWindowsCE();
            }
        },
        /** 
         * Directory access servers.
         */
        DIRSERVER("dirserver", Support.getString("DIRSERVER_FOLD_FLDR_DIRECTORY_ACCESS_SERVERS")) {
            // Requires both a non-Windows CE server and a non-legacy database; failing either
            // hides the type.
            @Override
            public boolean isApplicable(SADatabase database) {
                return (!database.getServer().isWindowsCE() && !database.isLegacy());
            }
        },
        /** 
         * External logins.
         */        
        EXTLOGIN("extlogin", Support.getString("EXTLOGIN_FOLD_FLDR_EXTERNAL_LOGINS")),
        /** 
         * Web Services.
         */        
        WEBSERVICE("webservice", Support.getString("WEBSERVICE_FOLD_FLDR_WEB_SERVICES")),
        /** 
         * Maintenance Plans.
         */        
        MAINTPLAN("maintplan", Support.getString("MAINTPLAN_FOLD_FLDR_MAINTENANCE_PLANS")) {
            // Applicable only for non-legacy databases.
            @Override
            public boolean isApplicable(SADatabase database) {
                return (!database.isLegacy());
            }
        };

        /**
         * Encodes the given object type as a string for storage in profile files.
         *
         * @param
         *     type An object type, such as ObjectType.TABLE.
         *
         * @return
         *     An encoded string representation of the object type, for example, "TABLE".
         *
         * @throws
         *     NullPointerException If <code>type</code> is <code>null</code>.
         */
        protected static String _encode(ObjectType type) {
            // The stored form is the constant name, so renaming a constant makes existing profile
            // entries fail to decode and silently drops them from the filter.
            return type.name();
        }

        /**
         * Decodes an object type from the given encoded string. 
         *
         * @param
         *     str A string representation of an object type, as was generated
         *     by _encode().
         *
         * @return
         *     The corresponding object type, or <code>null</code> if none
         *     was decoded.
         *
         * @throws
         *     NullPointerException If <code>str</code> is <code>null</code>.
         */
        protected static ObjectType _decode(String str) {
            // Decoding upper-cases the input, so "table" and "TABLE" both map to TABLE; an unknown
            // name yields null instead of an exception.
            ObjectType type;

            try {
                // A null str throws NullPointerException here before valueOf is reached, and it is
                // not caught.
                type = Enum.valueOf(ObjectType.class, str.toUpperCase());
            } catch (IllegalArgumentException exc) {
                type = null;
            }

            return type;
        }

        /** 
         * The name of the image that represents the object type.
         */
        protected String _imageName;

        /** 
         * The localized name to use for the object type.
         */
        protected String _localizedName;

        /**
         * ObjectType constructor.
         */
        private ObjectType(String imageName, String localizedName) {
            // The image name is only a lookup key for SAUtils.getIcon, not a type name; SYSTRIG,
            // for example, uses the "fkey" image.
            _imageName = imageName;
            _localizedName = localizedName;
        }

        /**
         * Gets the icon to use when displaying this object type in
         * the GUI.
         *
         * @return
         *     An icon object.
         */
        public Icon getIcon() {
            return SAUtils.getIcon(_imageName);
        }

        /**
         * Gets the localized user-friendly text to use when displaying
         * this object type in the GUI.
         *
         * @return
         *     The name of this object type.
         */
        public String getLocalizedName() {
            return _localizedName;
        }

        /**
         * Checks whether the object type is supported by the given database.
         *
         * @param
         *     database The database object.
         *
         * @return
         *     <code>true</code> if the object type is supported, <code>false</code> if not.
         *
         * @throws
         *     NullPointerException If <code>database</code> is <code>null</code>.
         */
        public boolean isApplicable(SADatabase database) {
            // Enum subclasses override this for types that may not always be applicable.
            return true;
        }

    } // End enum ObjectType.

    // Default sets to use if there is no profile entry.
    /** 
     * Default owner filter - default is dba and system user names.
     */
    public static final Set<String> DEFAULT_OWNER_FILTER =
        new TreeSet<String>(
            Arrays.asList(new String[] {
                "dbo",                
                "ml_server",
                "rs_systabgroup",
                "SA_DEBUG",
                "SYS"
            }));

    /** 
     * Default type filter - default is nothing filtered out.
     */
    public static final EnumSet<ObjectType> DEFAULT_TYPE_FILTER =
        EnumSet.noneOf(ObjectType.class);

    // Profile used to store settings.
    protected static final SCProfile PROFILE = Support.getProfile();
    
    // Keys used when reading from or writing to the profile.
    protected static final String PROFKEY_OWNER_FILTER =
        "OwnerFilter:{0}:{1}";
    /**
     * Each key holds two placeholders, filled with the server name and then the database name, so
     * every database on every server has its own filter. For example, server "s1" and database
     * "d1" give "OwnerFilterEnabled:s1:d1".
     */
    protected static final String PROFKEY_OWNER_FILTER_ENABLED =
        "OwnerFilterEnabled:{0}:{1}";
    protected static final String PROFKEY_TYPE_FILTER =
        "TypeFilter:{0}:{1}";
    protected static final String PROFKEY_TYPE_FILTER_ENABLED =
        "TypeFilterEnabled:{0}:{1}";

    /**
     * Loads the owner filter setting from the persistent data store.
     *
     * @param
     *     database The database.
     *
     * @return
     *     The owner filter, or the default owner filter if none is stored.
     */
    public static Set<String> loadOwnerFilter(SADatabase database) {
        // When the profile has no entry, this returns the shared DEFAULT_OWNER_FILTER instance,
        // and callers that remove elements change that shared default.
        return _loadOwnerFilter(database);
    }

    /**
     * Checks whether an owner filter is defined, i.e. whether the
     * owner filter has elements.
     *
     * @param
     *     database The database.
     *
     * @return
     *     <code>true</code> if an owner filter is defined, <code>false</code> if not.
     */
    public static boolean isOwnerFilterDefined(SADatabase database) {
        // An entry that is stored but empty counts as not defined, even though it overrides the
        // default owners.
        Set<String> filter;

        // Load the owner filter.
        filter = _loadOwnerFilter(database);

        // Determine whether the filter is defined.
        return ((filter != null) && !filter.isEmpty());
    }
    
    /**
     * Checks whether the owner filter is enabled.
     *
     * @param
     *     database The database.
     *
     * @return
     *     <code>true</code> if the owner filter is enabled, <code>false</code> if not.
     */
    public static boolean isOwnerFilterEnabled(SADatabase database) {
        // Owner filter must be defined and enabled.
        return (isOwnerFilterDefined(database) && _loadOwnerFilterEnabled(database));
    }
    
    /**
     * Loads the owner filter setting from the persistent data store and applies it.
     * Applies only if the current user is not in the filter, prompting for confirmation
     * as necessary.
     *
     * @param
     *     database The database.
     */
    public static void loadAndApplyOwnerFilter(SADatabase database) {
        // The order matters here. The current user is removed first, then the filter is saved, and
        // only then applied, so the filter never hides the connected user's own objects.
        Set<String> filter;
        boolean enabled;

        // Load the owner filter.
        filter = _loadOwnerFilter(database);

        // Determine the enabled state.
        enabled = ((filter != null) && !filter.isEmpty() && _loadOwnerFilterEnabled(database));

        // Check for removal of current user.
        if (_removedCurrentUser(database, filter)) {
            // If the user was the only owner listed, removing them empties the filter, and the
            // filter is saved as disabled.
            enabled = (enabled && !filter.isEmpty());

            // Save off the reduced filter, and the enabled state so
            // it will be used next time.
            _saveOwnerFilter(database, filter);
            _saveOwnerFilterEnabled(database, enabled);
        }

        // Apply the owner filter.
        if (enabled) {
            // When disabled, nothing is applied at all, so any owner filter already set on the
            // database stays in place.
            _applyOwnerFilter(database, filter);
        }
    }
    
    /**
     * Saves the given filter settings to the persistent data store, enables
     * the setting, and then applies the filter.
     *
     * @param
     *     database The database.
     *
     * @param
     *     filter The owner filter as a collection of owner names.
     */
    public static void saveAndApplyOwnerFilter(SADatabase database, Set<String> filter) {
        // A null filter is saved as disabled and passed to the database as null, which disables
        // filtering.
        boolean enabled;

        // Enable the filter if 1 or more owners are specified.
        enabled = ((filter != null) && !filter.isEmpty());

        // Check for removal of current user.
        if (_removedCurrentUser(database, filter)) {
            // Enable the filter if 1 or more owners are specified.
            enabled = ((filter != null) && !filter.isEmpty());
        }

        // Store the filter.
        _saveOwnerFilter(database, filter);

        // Update the enabled state.
        _saveOwnerFilterEnabled(database, enabled);

        // Apply the filter.
        _applyOwnerFilter(database, filter);
    }
    
    /**
     * Toggles the enabled state of the owner filter.  If there is no 
     * filter configured, no action is taken.
     *
     * @param
     *     database The database.
     */
    public static void toggleOwnerFilterEnabled(SADatabase database) {
        // The enabled state is toggled only when a non-empty filter exists; otherwise the stored
        // flag stays as it is.
        Set<String> filter;
        boolean enabled;

        // Load the filter.
        filter = _loadOwnerFilter(database);

        // Bail if no filter is set.
        if ((filter == null) || filter.isEmpty()) {
            // Nothing is saved or applied when there is no filter.
            return;
        }

        // Toggle the enabled state.
        enabled = !_loadOwnerFilterEnabled(database);

        // Apply the filter, using null to disable.
        _applyOwnerFilter(database, (enabled ? filter : null));

        // Update the enabled state.
        _saveOwnerFilterEnabled(database, enabled);
    }

    /**
     * Loads the object type filter from the persistent data store.
     *
     * @param
     *     database The database.
     *
     * @return
     *     The object type filter, or an empty set if none is defined.
     */
    public static Set<ObjectType> loadTypeFilter(SADatabase database) {
        // With no profile entry, this returns the shared DEFAULT_TYPE_FILTER EnumSet, which must
        // not be changed by callers.
        return _loadTypeFilter(database);
    }

    /**
     * Checks whether a filter is defined, i.e. whether the filter has elements.
     *
     * @param
     *     database The database.
     *
     * @return
     *     <code>true</code> if a filter is defined, <code>false</code> if not.
     */
    public static boolean isTypeFilterDefined(SADatabase database) {
        // An empty type set means every type is shown, so it counts as not defined.
        Set<?> filter;

        // Load the type filter.
        filter = _loadTypeFilter(database);

        // Determine whether the filter is defined.
        return ((filter != null) && !filter.isEmpty());
    }
    
    /**
     * Checks whether the type filter is enabled.
     *
     * @param
     *     database The database.
     *
     * @return
     *     <code>true</code> if the type filter is enabled, <code>false</code> if not.
     */
    public static boolean isTypeFilterEnabled(SADatabase database) {
        // Filter must be defined and enabled.
        return (isTypeFilterDefined(database) && _loadTypeFilterEnabled(database));
    }

    /**
     * Loads the type filter setting from the persistent data store and applies it, if
     * it is enabled.  If <code>null</code> is returned from _loadTypeFilter(), then
     * the type filter will not be applied.
     *
     * @param
     *     database The database.
     */
    public static void loadAndApplyTypeFilter(SADatabase database) {
        // The filter is applied even when it is disabled, so the enabled flag is always passed on
        // to the tree container.
        Set<ObjectType> filter;
        boolean enabled;

        // Load the filter.
        filter = _loadTypeFilter(database);

        // Determine the enabled state.
        enabled = ((filter != null) && !filter.isEmpty() && _loadTypeFilterEnabled(database));

        // Apply the filter.
        _applyTypeFilter(database, filter, enabled);
    }
    
    /**
     * Saves the given filter settings to the persistent data store and 
     * applies the filter.
     *
     * @param
     *     database The database.
     *
     * @param
     *     filter The filter object.
     */
    public static void saveAndApplyTypeFilter(SADatabase database, Set<ObjectType> filter) {
        // A null filter is passed to _saveTypeFilter, which iterates over it and so throws
        // NullPointerException.
        boolean enabled;

        // Enable the filter if 1 or more types are specified.
        enabled = ((filter != null) && !filter.isEmpty());

        // Store the filter.
        _saveTypeFilter(database, filter);

        // Update the enabled state.
        _saveTypeFilterEnabled(database, enabled);

        // Apply the filter with its enabled state.
        _applyTypeFilter(database, filter, enabled);
    }
    
    /**
     * Toggles the enabled state of the type filter.  If there is no 
     * filter configured, no action is taken.
     *
     * @param
     *     database The database.
     */
    public static void toggleTypeFilterEnabled(SADatabase database) {
        // Unlike the owner toggle, this saves the enabled state before applying the filter.
        Set<ObjectType> filter;
        boolean enabled;

        // Load the filter.
        filter = _loadTypeFilter(database);

        // Bail if no filter is set.
        if ((filter == null) || filter.isEmpty()) {
            // Nothing changes when there is no filter.
            return;
        }

        // Toggle the enabled state.
        enabled = !_loadTypeFilterEnabled(database);

        // Update the enabled state.
        _saveTypeFilterEnabled(database, enabled);

        // Apply the filter, using null to disable.
        _applyTypeFilter(database, (enabled ? filter : null), enabled);
    }

    /**
     * Removes the object type from the type filter setting, without modifying
     * the enabled state.
     *
     * @param
     *     tc The database TC.  Database information is extracted from this and
     *     used to update the persistent data store and the GUI.
     *
     * @param
     *     type The object type.
     */
    public static void unfilterType(DatabaseTC tc, ObjectType type) {
        // This works from the state held by the tree container, not from the profile, and leaves
        // the stored enabled flag unchanged.
        Set<ObjectType> filter;
        SADatabase database;

        // Exit now if the enabled state of the filter is false or
        // the specified type is not in the filter.
        filter = tc.getFilteredTypes();
        // If the filter is disabled or does not contain this type, the call does nothing and
        // persists nothing.
        if (!(tc.isTypeFilterEnabled() && filter.contains(type))) {
            // Nothing is saved or applied when there is nothing to unfilter.
            return;
        }

        // Get the database.
        database = tc.getDatabase();

        // Copy the filter.
        filter = EnumSet.copyOf(filter);

        // Remove the type we wish to unfilter.
        filter.remove(type);

        // Save off the filter.
        _saveTypeFilter(database, filter);

        // Apply the filter.
        _applyTypeFilter(database, filter, true);
    }

    // HELPER FUNCTIONS
    
    // Owner filter helpers.
    
    /**
     * Loads the owner filter configuration from the profile.
     *
     * @param
     *     database The database object.
     *
     * @return
     *     A set of owner names.
     */
    protected static Set<String> _loadOwnerFilter(SADatabase database) {
        // An entry that is present but blank gives whatever the parser returns, which may be an
        // empty set; only a missing entry gives the defaults.
        Set<String> ownerSet;
        String profileKey;
        String profileEntry;

        // Build the profile key to use.
        profileKey = MessageText.format(
            PROFKEY_OWNER_FILTER, new Object[] { database.getServer().getName(), database.getName() });

        // Attempt to load the filter.
        profileEntry = PROFILE.readString(profileKey);

        // Initialize the set.
        if (profileEntry != null) {
            // Build the set using the elements listed in the profile.
            ownerSet = new TreeSet<String>(
                Arrays.asList(SQLAnyUtils.parseProfileStringList(profileEntry)));
        } else {
            // This returns the shared constant, not a copy.
            ownerSet = DEFAULT_OWNER_FILTER;
        }

        return ownerSet;
    }

    /**
     * Loads the owner filter enabled setting from the profile.  This value determines
     * whether the filter setting should be applied or not.
     *
     * @param
     *     database The database object.
     *
     * @return
     *     The user filter enabled state.
     */
    protected static boolean _loadOwnerFilterEnabled(SADatabase database) {
        String profileKey;
        boolean enabled;

        // Build the profile key to use.
        profileKey = MessageText.format(
            PROFKEY_OWNER_FILTER_ENABLED, new Object[] { database.getServer().getName(), database.getName() });

        // Load the setting, defaulting to enabled.
        enabled = Support.getBooleanPreference(PROFILE, profileKey, true);

        // A missing flag means enabled, so the default owners are filtered on first use.
        return enabled;
    }

    /**
     * Saves the given owner filter profile entry.
     *
     * @param
     *     database The database object.
     *
     * @param
     *     ownerSet A set of owner names.
     */
    protected static void _saveOwnerFilter(SADatabase database, Set<String> ownerSet) {
        // An empty set is still written as an entry, which later loads as an empty filter instead
        // of the default owners.
        String profileKey;
        String profileEntry;

        // Build the profile key to use.
        profileKey = MessageText.format(
            PROFKEY_OWNER_FILTER, new Object[] { database.getServer().getName(), database.getName() });

        // Build the filter profile entry.
        profileEntry = SQLAnyUtils.buildProfileStringList(ownerSet);

        // Save the filter to the profile file.
        PROFILE.writeString(profileKey, profileEntry);
    }

    /**
     * Saves the value of the owner filter enabled preference.
     *
     * @param
     *     database The database object.
     *
     * @param
     *     enabled The user filter enabled state.
     */
    protected static void _saveOwnerFilterEnabled(SADatabase database, boolean enabled) {
        // The key must match the one used by _loadOwnerFilterEnabled, so the two key formats are
        // shared through the constant.
        String profileKey;

        // Build the profile key to use.
        profileKey = MessageText.format(
            PROFKEY_OWNER_FILTER_ENABLED, new Object[] { database.getServer().getName(), database.getName() });

        // Save the filter enabled setting to the profile file.
        Support.setBooleanPreference(PROFILE, profileKey, enabled);
    }

    /**
     * Checks whether the current user is in a filter being applied to the given database.
     * If so, removes that user from the filter after prompting for confirmation that
     * they really want to do this.
     *
     * @param
     *     database The database.
     *
     * @param
     *     filter The filter.
     *
     * @return
     *     <code>true</code> if and only if the current user is removed from the filter.
     */
    protected static boolean _removedCurrentUser(SADatabase database, Set<String> filter) {
        // The caller's set is modified in place when the user confirms, which is how the callers
        // see the reduced filter.
        String currentUser;

        // Get prepared to check the filter.
        currentUser = database.getCurrentUser();

        // Check whether the current user is in the filter.
        if ((filter != null) && filter.contains(currentUser)) {
            // Prompt to confirm removal of the current user.
            if (Support.showQuestionYesNo(
                    MessageText.format(Support.getString("QUES_REMOVE_FROM_FILTER"),
                        new Object[] { currentUser })) == JOptionPane.YES_OPTION) {
                // This removal can affect DEFAULT_OWNER_FILTER when the caller passed in the
                // shared default.
                filter.remove(currentUser);
                // The method returns true only after a yes answer. Declining leaves the user in
                // the filter and returns false.
                return true;
            }
        }

        // Also returned when filter is null or does not contain the current user.
        return false;
    }

    /**
     * Applies the given owner filter to the given database.
     *
     * @param
     *     database The database.
     *
     * @param
     *     filter The filter.  A null value here disables the filter.
     */
    protected static void _applyOwnerFilter(SADatabase database, Set<String> filter) {
        // A failure is reported to the user and not rethrown, so the profile may already hold a
        // setting that was never applied.
        try {
            // Passing null turns owner filtering off.
            database.setFilteredOwners(filter);
        } catch (SAException exc) {
            // Show the error.
            Support.handleSAException(exc);
        }
    }
    
    // Type filter helpers.

    /**
     * Loads the type filter configuration from the profile.
     *
     * @param
     *     database The database object.
     *
     * @return
     *     A set of object types.
     */
    protected static Set<ObjectType> _loadTypeFilter(SADatabase database) {
        // Unknown type names in the stored entry are skipped, so an entry with only unknown names
        // loads as an empty, undefined filter.
        Set<ObjectType> typeSet;
        String profileKey;
        String profileEntry;

        // Build the profile key to use.
        profileKey = MessageText.format(
            PROFKEY_TYPE_FILTER, new Object[] { database.getServer().getName(), database.getName() });

        // Attempt to load the filter.
        profileEntry = PROFILE.readString(profileKey);

        // Initialize the set.
        if (profileEntry != null) {
            // Read in the elements from the profile, creating
            // an EnumSet of ObjectType elements.

            // Initialize the set.
            typeSet = EnumSet.noneOf(ObjectType.class);

            // Tokenize the profile entry and build the set.
            for (String typeStr : SQLAnyUtils.parseProfileStringList(profileEntry)) {
                // Each token is decoded on its own; one invalid token does not discard the others.
                ObjectType type;

                // Decode to the object type.
                type = ObjectType._decode(typeStr);

                // Add the value if it is valid.
                if (type != null) {
                    // EnumSet ignores duplicates, so a repeated name is stored only once.
                    typeSet.add(type);
                }
            }

            // If nothing was added to the set, then it should remain empty.
            if (typeSet.isEmpty()) {
                // This creates a fresh empty set, never the shared default, so callers can change
                // it.
                typeSet = EnumSet.noneOf(ObjectType.class);
            } else {
                // Return a copy of the set.
                typeSet = EnumSet.copyOf(typeSet);
            }
        } else {
            // The shared empty default is returned here; callers such as unfilterType copy the set
            // before changing it.
            typeSet = DEFAULT_TYPE_FILTER;
        }

        return typeSet;
    }

    /**
     * Loads the type filter enabled setting from the profile.  This value determines
     * whether the filter setting should be applied or not.
     *
     * @param
     *     database The database object.
     *
     * @return
     *     The type filter enabled state.
     */
    protected static boolean _loadTypeFilterEnabled(SADatabase database) {
        // Unlike the owner flag, a missing type flag means disabled.
        String profileKey;
        boolean enabled;

        // Build the profile key to use.
        profileKey = MessageText.format(
            PROFKEY_TYPE_FILTER_ENABLED, new Object[] { database.getServer().getName(), database.getName() });

        // Load the setting, defaulting to disabled.
        enabled = Support.getBooleanPreference(PROFILE, profileKey, false);

        // The value is returned unchanged from the profile or the default.
        return enabled;
    }

    /**
     * Saves the given type filter profile entry.
     *
     * @param
     *     database The database object.
     *
     * @param
     *     typeSet A set of type objects.
     */
    protected static void _saveTypeFilter(SADatabase database, Set<ObjectType> typeSet) {
        // The profile entry lists names in the set's order; for an EnumSet that is declaration
        // order.
        String profileKey;
        String profileEntry;

        // Encode the set.
        Set<String> encodedTypeSet = new LinkedHashSet<String>();
        // A null typeSet throws NullPointerException here.
        for (ObjectType type : typeSet) {
            encodedTypeSet.add(ObjectType._encode(type));
        }

        // Build the profile key to use.
        profileKey = MessageText.format(
            PROFKEY_TYPE_FILTER, new Object[] { database.getServer().getName(), database.getName() });

        // Build the filter profile entry.
        profileEntry = SQLAnyUtils.buildProfileStringList(encodedTypeSet);

        // Save the filter to the profile file.
        PROFILE.writeString(profileKey, profileEntry);
    }

    /**
     * Saves the value of the type filter enabled preference.
     *
     * @param
     *     database The database object.
     *
     * @param
     *     enabled The type filter enabled state.
     */
    protected static void _saveTypeFilterEnabled(SADatabase database, boolean enabled) {
        // The key must match the one used by _loadTypeFilterEnabled.
        String profileKey;

        // Build the profile key to use.
        profileKey = MessageText.format(
            PROFKEY_TYPE_FILTER_ENABLED, new Object[] { database.getServer().getName(), database.getName() });

        // Save the filter enabled setting to the profile file.
        Support.setBooleanPreference(PROFILE, profileKey, enabled);
    }

    /**
     * Applies the given type filter to the database and updates the GUI.
     *
     * @param
     *     database The database.
     *
     * @param
     *     typeSet The set of object types to filter.
     *
     * @param
     *     enabled The enabled state.
     */
    protected static void _applyTypeFilter(SADatabase database, Set<ObjectType> typeSet, boolean enabled) {
        // This only updates the tree container; the database object itself holds no type filter.
        ProviderTC.getDatabaseTC(database).setFilteredTypes(typeSet, enabled);
    }

} // End public class Filters.
