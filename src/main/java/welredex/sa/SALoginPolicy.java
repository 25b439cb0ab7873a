/*
 * Models a SQL Anywhere login policy as an editable object that turns its edits into CREATE,
 * ALTER, COMMENT ON and DROP LOGIN POLICY statements run through the owning database. load reads
 * the id, name, eight option columns and comment from a query row. Option fixes each option's SQL
 * name, type, default and root-only flag, and OptionType converts values between server text,
 * display text and SQL clauses. _optionsCache and _commentCache snapshot the last loaded or
 * applied state: alter mode compares against them so only changed clauses are emitted, and revert
 * copies them back. A static check decides whether a named policy locks its users, falling back to
 * the root policy's values.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class SALoginPolicy extends SAObject<SALoginPolicy> {

   /**
    * Sentinel for "no limit". Comparisons use equals, so a server value decoded from "-1" also
    * counts as UNLIMITED and is written back to SQL as the keyword.
    */
   public static final Integer UNLIMITED = Integer.valueOf(-1);
   public static final String LOGIN_POLICY_ROOT = "root";
   public static final String STR_UNLIMITED = "UNLIMITED";
   public static final String STR_ON = "On";
   public static final String STR_OFF = "Off";

   /**
    * Returns true as soon as any effective value blocks logins: LOCKED on,
    * PASSWORD_EXPIRY_ON_NEXT_LOGIN on, MAX_CONNECTIONS 0, or MAX_FAILED_LOGIN_ATTEMPTS 0. An
    * effective value is the policy's own value, or the root policy's when the policy leaves it
    * undeclared. For example, a policy with MAX_CONNECTIONS undeclared under a root whose
    * MAX_CONNECTIONS is 0 yields true. A null effective value never counts as blocking.
    */
   public static boolean areUsersLockedByPolicy(SADatabase oDatabase, String strName)
                      throws SAException {
      boolean bRet;
      Boolean oBool;
      Integer oInt;
      SALoginPolicySet oPolicySet;
      SALoginPolicy oLoginPolicy;
      SALoginPolicy oDefaultPolicy;

      oPolicySet = oDatabase.getLoginPolicySet();
      oLoginPolicy = oPolicySet.getObjectByName(strName);
      oDefaultPolicy = oPolicySet.getObjectByName(LOGIN_POLICY_ROOT);

      // The do/while(false) lets each check break out with bRet still true.
      do {
         bRet = true;

         oBool = _getBooleanOptionValue(oLoginPolicy, oDefaultPolicy, Option.LOCKED);
         if (oBool != null && oBool.booleanValue()) {
            break;
         }

         oBool = _getBooleanOptionValue(oLoginPolicy, oDefaultPolicy, Option.PASSWORD_EXPIRY_ON_NEXT_LOGIN);
         if (oBool != null && oBool.booleanValue()) {
            break;
         }

         oInt = _getIntegerOptionValue(oLoginPolicy, oDefaultPolicy, Option.MAX_CONNECTIONS);
         if (oInt != null && oInt.intValue() == 0) {
            break;
         }

         oInt = _getIntegerOptionValue(oLoginPolicy, oDefaultPolicy, Option.MAX_FAILED_LOGIN_ATTEMPTS);
         if (oInt != null && oInt.intValue() == 0) {
            break;
         }

         // Reached only when none of the four checks broke out.
         bRet = false;
      }
      while (false);

      return bRet;
   }

   /**
    * Returns the declared value, or the root's when the declared value is null and the policy is
    * not root. The result can still be null if the root leaves the option undeclared too. The root
    * policy gets no fallback, so its own nulls stay null.
    */
   protected static Boolean _getBooleanOptionValue(SALoginPolicy oDeclaredPolicy, SALoginPolicy oDefaultPolicy, Option eOption) {
      Boolean oBool;

      oBool = (Boolean)oDeclaredPolicy.getOptionValue(eOption);

      // Value not specifically declared in the policy? Compute its default value.
      if (oBool == null && ! oDeclaredPolicy.isRoot()) {
         oBool = (Boolean)oDefaultPolicy.getOptionValue(eOption);
      }

      return oBool;
   }

   /**
    * Same fallback rule as the boolean variant; the cast assumes the option is OPT_INTEGER.
    */
   protected static Integer _getIntegerOptionValue(SALoginPolicy oDeclaredPolicy, SALoginPolicy oDefaultPolicy, Option eOption) {
      Integer oInt;

      oInt = (Integer)oDeclaredPolicy.getOptionValue(eOption);

      // Value not specifically declared in the policy? Compute its default value.
      if (oInt == null && ! oDeclaredPolicy.isRoot()) {
         oInt = (Integer)oDefaultPolicy.getOptionValue(eOption);
      }

      return oInt;
   }

   /**
    * Declaration order matters. load maps query columns 3 to 10 onto the constants in this order,
    * and _getOptionsSQL emits clauses in this order.
    */
   public enum Option {

      PASSWORD_LIFE_TIME(
         SAUtils.getLocalizedString("LOGINPOL_OPTION_PASSWORD_LIFE_TIME"), // localized name
         OptionType.OPT_INTEGER, // option type
         UNLIMITED, // default value
         false
      ),
      PASSWORD_GRACE_TIME(
         SAUtils.getLocalizedString("LOGINPOL_OPTION_PASSWORD_GRACE_TIME"), // localized name
         OptionType.OPT_INTEGER, // option type
         Integer.valueOf(0), // default value
         false
      ),
      PASSWORD_EXPIRY_ON_NEXT_LOGIN(
         SAUtils.getLocalizedString("LOGINPOL_OPTION_PASSWORD_EXPIRY_ON_NEXT_LOGIN"), // localized name
         OptionType.OPT_BOOLEAN, // option type
         Boolean.valueOf(false), // default value
         false
      ),
      LOCKED(
         SAUtils.getLocalizedString("LOGINPOL_OPTION_LOCKED"), // localized name
         OptionType.OPT_BOOLEAN, // option type
         Boolean.valueOf(false), // default value
         false
      ),
      MAX_CONNECTIONS(
         SAUtils.getLocalizedString("LOGINPOL_OPTION_MAX_CONNECTIONS"), // localized name
         OptionType.OPT_INTEGER, // option type
         UNLIMITED, // default value
         false
      ),
      MAX_FAILED_LOGIN_ATTEMPTS(
         SAUtils.getLocalizedString("LOGINPOL_OPTION_MAX_FAILED_LOGIN_ATTEMPTS"), // localized name
         OptionType.OPT_INTEGER, // option type
         UNLIMITED, // default value
         false
      ),
      MAX_DAYS_SINCE_LOGIN(
         SAUtils.getLocalizedString("LOGINPOL_OPTION_MAX_DAYS_SINCE_LOGIN"), // localized name
         OptionType.OPT_INTEGER, // option type
         UNLIMITED, // default value
         false
      ),
      /**
       * Kept last so that skipping it for non-root policies in load does not shift the column
       * index of any other option. Non-root policies also leave it out of every generated
       * statement.
       */
      MAX_NON_DBA_CONNECTIONS(
         SAUtils.getLocalizedString("LOGINPOL_OPTION_MAX_NON_DBA_CONNECTIONS"), // localized name
         OptionType.OPT_INTEGER, // option type
         UNLIMITED, // default value
         true // option that is valid only for the root login policy
      );

      /**
       * Lowercases the constant name to form the SQL option keyword, e.g.
       * MAX_FAILED_LOGIN_ATTEMPTS becomes max_failed_login_attempts.
       */
      protected static String _encode(Option eOption) {
         return eOption.name().toLowerCase();
      }

      Option(String strLocalizedName, OptionType eOptionType, Object oDefaultValue, boolean bRootOnly) {
         _localizedName = strLocalizedName;
         _optionName = _encode(this);
         _optionType = eOptionType;
         _defaultValue = oDefaultValue;
         _isRootOnly = bRootOnly;
      }

      public String getLocalizedName() {
         return _localizedName;
      }

      public String getOptionName() {
         return _optionName;
      }

      public OptionType getOptionType() {
         return _optionType;
      }

      public Object getDefaultValue() {
         return _defaultValue;
      }

      /**
       * E.g. PASSWORD_LIFE_TIME's UNLIMITED default shows as the localized
       * LOGINPOL_VALUE_UNLIMITED text, and PASSWORD_GRACE_TIME's 0 shows as "0".
       */
      public String getDisplayDefaultValue() {
         return _optionType._encodeDisplayValue(_defaultValue);
      }

      public boolean isRootOnly() {
         return _isRootOnly;
      }

      protected String _localizedName;
      protected String _optionName;
      protected OptionType _optionType;
      protected Object _defaultValue;   // Must be an instance of one of the Java simple data type wrapper classes.
      protected boolean _isRootOnly;
   }

   /**
    * Each constant implements four conversions: server text to value, value to one SQL clause,
    * value to display text, and display text back. A null value means the option is not declared.
    */
   public enum OptionType {

      OPT_INTEGER {
         // Null or empty text gives null (undeclared), and "UNLIMITED" in any case gives the -1
         // sentinel. Other text goes to Integer.valueOf, which throws NumberFormatException if it
         // is not numeric.
         protected Integer _decode(String strValue) {
            Integer oRet;

            if (strValue == null || strValue.isEmpty()) {
               oRet = null;
            } else if (strValue.equalsIgnoreCase(STR_UNLIMITED)) {
               oRet = UNLIMITED;      
            } else {
               oRet = Integer.valueOf(strValue);
            }

            return oRet;
         }

         // Returns null when no clause is needed: an unset value in create mode, or a value equal
         // to the cache in alter mode. Examples: alter with 5 against cache 3 gives
         // "max_connections = 5"; create with UNLIMITED gives "password_life_time = UNLIMITED";
         // alter with null against cache 10 gives "max_connections = DEFAULT".
         protected String _buildSQL(boolean bAlterMode, Option eOption, Object oValue, Object oValueCache) {
            Integer oIntValue;
            Integer oIntValueCache;
            StringBuilder oBuffer;
            String strRet;

            oIntValue = (Integer)oValue;
            oIntValueCache = (Integer)oValueCache;

            strRet = null;
            do {
               // Value not specified in create mode?
               if (! bAlterMode && oIntValue == null) {
                  break;
               }

               // Value unchanged in modify mode?
               if (bAlterMode && SQLAnyUtils.equals(oIntValue, oIntValueCache)) {
                  break;
               }

               oBuffer = new StringBuilder(64);
               oBuffer.append(eOption._optionName)
                  .append(" = ");

               // Value reset to default?
               if (oIntValue == null) {
                  oBuffer.append("DEFAULT");
               } else {
                  if (oIntValue.equals(UNLIMITED)) {
                     oBuffer.append(STR_UNLIMITED);
                  } else {
                     oBuffer.append(String.valueOf(oIntValue));
                  }
               }

               strRet = oBuffer.toString();
            }
            while (false);

            return strRet;
         }

         protected String _encodeDisplayValue(Object oValue) {
            Integer oIntValue;
            String strRet;

            oIntValue = (Integer)oValue;
            if (oIntValue == null) {
               strRet = null;
            } else if (oIntValue.equals(UNLIMITED)) {
               strRet = SAUtils.getLocalizedString("LOGINPOL_VALUE_UNLIMITED");
            } else {
               strRet = String.valueOf(oIntValue);
            }

            return strRet;
         }

         // Matches the localized unlimited text ignoring case. Non-numeric text throws
         // NumberFormatException.
         protected Object _decodeDisplayValue(Option eOption, String strValue) {
            Integer oRet;

            if (strValue == null || strValue.isEmpty()) {
               oRet = null;
            } else if (strValue.equalsIgnoreCase(SAUtils.getLocalizedString("LOGINPOL_VALUE_UNLIMITED"))) {
               oRet = UNLIMITED;      
            } else {
               oRet = Integer.valueOf(strValue);
            }

            return oRet;
         }
      },
      OPT_BOOLEAN {
         // Only On and Off, ignoring case, are accepted. Any other non-empty text raises
         // AssertionError, not a checked exception.
         protected Boolean _decode(String strValue) {
            Boolean oRet;

            if (strValue == null || strValue.isEmpty()) {
               oRet = null;
            } else if (strValue.equalsIgnoreCase(STR_OFF)) {
               oRet = Boolean.valueOf(false);
            } else if (strValue.equalsIgnoreCase(STR_ON)) {
               oRet = Boolean.valueOf(true);
            } else {
               throw new AssertionError("Unexpected value for boolean option: \"" + strValue + '"');
            }

            return oRet;
         }

         // Same skip rules as the integer variant. E.g. alter with true against cache false gives
         // "locked = On".
         protected String _buildSQL(boolean bAlterMode, Option eOption, Object oValue, Object oValueCache) {
            Boolean oBoolValue;
            Boolean oBoolValueCache;
            StringBuilder oBuffer;
            String strRet;

            oBoolValue = (Boolean)oValue;
            oBoolValueCache = (Boolean)oValueCache;

            strRet = null;
            do {
               // Value not specified in create mode?
               if (! bAlterMode && oBoolValue == null) {
                  break;
               }

               // Value unchanged in modify mode?
               if (bAlterMode && SQLAnyUtils.equals(oBoolValue, oBoolValueCache)) {
                  break;
               }

               oBuffer = new StringBuilder(64);
               oBuffer.append(eOption._optionName)
                  .append(" = ");

               // Value reset to default?
               if (oBoolValue == null) {
                  oBuffer.append("DEFAULT");
               } else {
                  if (oBoolValue.booleanValue()) {
                     oBuffer.append(STR_ON);
                  } else {
                     oBuffer.append(STR_OFF);
                  }
               }

               strRet = oBuffer.toString();
            }
            while (false);

            return strRet;
         }

         protected String _encodeDisplayValue(Object oValue) {
            Boolean oBoolValue;

            oBoolValue = (Boolean)oValue;
            if (oBoolValue == null) {
               return null;
            }

            return SAUtils.getLocalizedString(oBoolValue.booleanValue() ? "MISC_ON" : "MISC_OFF");
         }

         // Uses case-sensitive equals, unlike _decode, so the text must match the localized
         // MISC_ON or MISC_OFF exactly.
         protected Object _decodeDisplayValue(Option eOption, String strValue) {
            Boolean oRet;

            if (strValue == null || strValue.isEmpty()) {
               oRet = null;
            } else if (strValue.equals(SAUtils.getLocalizedString("MISC_OFF"))) {
               oRet = Boolean.valueOf(false);
            } else if (strValue.equals(SAUtils.getLocalizedString("MISC_ON"))) {
               oRet = Boolean.valueOf(true);
            } else {
               throw new AssertionError("Unexpected display text value for boolean option: \"" + strValue + '"');
            }

            return oRet;
         }
      };

      protected abstract Object _decode(String strValue);
      protected abstract String _buildSQL(boolean bAlterMode, Option eOption, Object oValue, Object oValueCache);
      protected abstract String _encodeDisplayValue(Object oValue);
      protected abstract Object _decodeDisplayValue(Option eOption, String strValue);
   }

   public SALoginPolicy(SADatabase oDatabase) {
      super(oDatabase);
   }

   /**
    * The _isDestroyed guard makes repeated calls no-ops. Fields are cleared before the superclass
    * is destroyed.
    */
   @Override
   public void destroy() {
      if (_isDestroyed) {
         return;
      }

      _objectId = null;
      _name = null;
      _options = null;
      _comment = null;

      _optionsCache = null;
      _commentCache = null;

      super.destroy();
   }

   /**
    * Only a loaded policy has a server id, so calling this on a new, unsaved policy throws.
    */
   public BigDecimal getObjectId() {
      if (! _isLoaded) {
         throw new UnsupportedOperationException("Can't obtain a new login policy's object id");
      }

      return _objectId;
   }

   public String getName() {
      return _name;
   }

   /**
    * The name is the identifier in every generated statement, so it is fixed once the policy has
    * been loaded.
    */
   public void setName(String strName) {
      if (_isLoaded) {
         throw new UnsupportedOperationException("Can't modify an existing login policy's name");
      }

      _name = strName;
   }

   public boolean isRoot() {
      return _isRoot;
   }

   /**
    * Null means the option is undeclared. Root-only options are always absent for non-root
    * policies after load.
    */
   public Object getOptionValue(Option eOption) {
      return _options.get(eOption);
   }

   public String getDisplayOptionValue(Option eOption) {
      return eOption._optionType._encodeDisplayValue(getOptionValue(eOption));
   }

   /**
    * The value must be the wrapper type of the option's OptionType (Integer or Boolean).
    * OptionType casts it, so a mismatch surfaces as a ClassCastException when encoding or building
    * SQL.
    */
   public void setOptionValue(Option eOption, Object oValue) {
      _options.put(eOption, oValue);
   }

   /**
    * Parses display text. Null or empty text stores null, which alter mode turns into "= DEFAULT".
    * A literal null argument resolves to this more specific overload.
    */
   public void setOptionValue(Option eOption, String strDisplayValue) {
      _options.put(eOption, eOption._optionType._decodeDisplayValue(eOption, strDisplayValue));
   }

   public String getComment() {
      return _comment;
   }

   public void setComment(String strComment) {
      _comment = strComment;
   }

   /**
    * Re-queries the policy by name and tells the policy set whether it was added, changed or
    * removed. Only a forced reload clears _isLoaded first. Without one, a previously loaded policy
    * stays loaded even if no row comes back, so the deleted error is raised only for forced
    * reloads or first loads.
    */
   @Override
   public void load(boolean bForceReload) throws SAException {
      boolean bPreviouslyLoaded;
      SAQuery oQuery;
      SALoginPolicySet oPolicySet;

      bPreviouslyLoaded = _isLoaded;
      oQuery = _database.createQuery();
      oPolicySet = _database.getLoginPolicySet();

      if (bForceReload && bPreviouslyLoaded) {
         unload();
      }

      try {
         oQuery.open(SALoginPolicySet.getQuerySQL(_database, _name));
         if (oQuery.next()) {
            load(oQuery);
         }
      } catch (SAException oException) {
         // Keeps the original exception but replaces its message with localized text naming the
         // policy.
         oException.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("LOGINPOL_ERRM_LOAD_FAILED"), new Object[] { getDisplayName() }));
         throw oException;
      } finally {
         oQuery.close();
      }

      if (_isLoaded) {
         if (bPreviouslyLoaded) {
            oPolicySet.objectChanged(this);
         } else {
            oPolicySet.objectAdded(this);
         }
      } else {
         if (bPreviouslyLoaded) {
            oPolicySet.objectRemoved(this);
         }
         throw new SAException(MessageText.format(SAUtils.getLocalizedString("LOGINPOL_ERRM_WAS_DELETED"), new Object[] { getDisplayName() }));
      }
   }

   @Override
   public void load(SAQuery oQueryData) throws SAException {
      List<String> oValues;

      oValues = new ArrayList<>();

      _objectId = oQueryData.getBigDecimal(1);
      _name = oQueryData.getString(2);
      for (int i = 3; i <= 10; i++) {
         oValues.add(oQueryData.getString(i));
      }
      _comment = oQueryData.getString(11);

      // Root status comes only from the name, compared ignoring case, and it decides which options
      // are decoded here and emitted in SQL.
      _isRoot = _name.equalsIgnoreCase(LOGIN_POLICY_ROOT);

      _options.clear();
      // i advances only for options actually consumed. For a non-root policy the eighth value is
      // read but never used.
      int i = 0;
      for (Option eOption : Option.values()) {
         if (_isRoot || ! eOption.isRootOnly()) {
            Object oValue = eOption._optionType._decode(oValues.get(i++));
            _options.put(eOption, oValue);
         }
      }

      _isLoaded = true;

      // Snapshots the loaded state for alter-mode comparisons and for revert. Root-only entries
      // are kept.
      _optionsCache = _duplicateOptions(_options, true);
      _commentCache = _comment;
   }

   /**
    * Only clears the flag; the loaded fields keep their values.
    */
   @Override
   public void unload() throws SAException {
      _isLoaded = false;
   }

   /**
    * If CREATE succeeds but the comment fails, the finally block still reloads so the policy set
    * learns of the new policy before the exception propagates. On full success load runs twice,
    * the second time reporting a change. A new policy is not root, so root-only options never
    * reach CREATE.
    */
   @Override
   public void create() throws SAException {
      boolean bModified;

      bModified = false;
      try {
         // Create login policy.
         bModified = _executeCreateLoginPolicy();

         // Set comment if provided.
         _executeSetComment(false);
      } finally {
         // Reload if required.
         if (bModified) {
            load(false);
         }
      }

      load(false);
   }

   /**
    * Returns true when something was sent to the server. &= evaluates both calls even when the
    * first already changed something. E.g. if only the comment changed, bRet goes true, then
    * false, and the policy is reloaded and true is returned.
    */
   @Override
   public boolean modify() throws SAException {
      boolean bRet;

      bRet = true;
      do {
         // Modify policy.
         bRet &= ! _executeAlterLoginPolicy();

         // Set comment if required.
         bRet &= ! _executeSetComment(true);

         // Any actual modification?
         if (bRet) {
            bRet = false;
            break;
         }

         // Reload server-side information.
         load(false);
         bRet = true;
      }
      while (false);

      return bRet;
   }

   /**
    * Restores the state from the last load or successful apply, including root-only entries.
    */
   @Override
   public void revert() {
      _options = _duplicateOptions(_optionsCache, true);
      _comment = _commentCache;
   }

   /**
    * The set is notified and the object torn down only after DROP succeeds. If DROP throws, this
    * object stays intact.
    */
   @Override
   public void delete() throws SAException {
      _executeDropLoginPolicy();

      _database.getLoginPolicySet().objectRemoved(this);

      unload();
      destroy();
   }

   /**
    * The copy has no database, is not loaded (so its name can change) and is not root. It drops
    * root-only options so it can be created as an ordinary policy, and keeps a ready script
    * because getScript on an unloaded policy returns the stored _script.
    */
   @Override
   public SALoginPolicy duplicate() throws SAException {
      SALoginPolicy oNewPolicy;

      oNewPolicy = new SALoginPolicy(null);

      oNewPolicy.setName(_name);
      oNewPolicy._options = _duplicateOptions(_options, false);
      oNewPolicy.setComment(_comment);
      oNewPolicy._script = getScript();     

      return oNewPolicy;
   }

   public Icon getIcon(boolean bLarge) {
      return SAUtils.getIcon("loginpolicy", bLarge);
   }

   public String getDisplayName() {
      return _name;
   }

   public String getDisplayType() {
      return SAUtils.getLocalizedString("LOGINPOL_TYPE_LOGINPOL");
   }

   /**
    * Null for a policy that has never been loaded.
    */
   public Object getKey() {
      return _objectId;
   }

   /**
    * A loaded policy rebuilds its script from the create-mode CREATE and COMMENT statements. An
    * unloaded one returns whatever _script holds, which is null unless duplicate set it.
    */
   public String getScript() throws SAException {
      if (! _isLoaded) {
         return _script;
      }

      _script = SQLAnyUtils.buildScript(new String[] { _getCreateLoginPolicyStatement(), _getSetCommentStatement(false) });

      return _script;
   }

   /**
    * Null input gives null. The copy is shallow, which is enough because the values are immutable
    * wrappers. With false, root-only entries are dropped.
    */
   protected static EnumMap<Option, Object> _duplicateOptions(EnumMap<Option, Object> oSourceOptions, boolean bDuplicateRootOnlyOptions) {
      EnumMap<Option, Object> oRet;

      do {
         if (oSourceOptions == null) {
            oRet = null;
            break;
         }

         // Non-root policies can't use root-only options.
         if (bDuplicateRootOnlyOptions) {
            oRet = new EnumMap<>(oSourceOptions);
         } else {
            oRet = new EnumMap<>(Option.class);
            for (Map.Entry<Option, Object> oEntry : oSourceOptions.entrySet()) {
               Option eOption = oEntry.getKey();
               if (eOption._isRootOnly) {
                  continue;
               }
               oRet.put(eOption, oEntry.getValue());
            }
         }
      }
      while (false);

      return oRet;
   }

   /**
    * Always returns true when no exception is thrown; create uses this to decide whether to
    * reload.
    */
   protected boolean _executeCreateLoginPolicy() throws SAException {
      try {
         _database.execute(_getCreateLoginPolicyStatement());
      } catch (SAException oException) {
         oException.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("LOGINPOL_ERRM_CREATE_FAILED"), new Object[] { getDisplayName() }));
         throw oException;
      }

      return true;
   }

   /**
    * Each emitted clause follows the quoted name on its own "\n\t" line. If no option is set the
    * statement is just the name.
    */
   protected String _getCreateLoginPolicyStatement() {
      StringBuilder oBuffer;

      oBuffer = new StringBuilder(128);
      oBuffer.append("CREATE LOGIN POLICY ")
         .append(_database.quoteIdentifier(_name))
         .append(_getOptionsSQL(false));

      return oBuffer.toString();
   }

   /**
    * Compares whole maps, so any differing entry triggers an ALTER that lists only the changed
    * clauses. After success the cache is refreshed, so a repeat call emits nothing, and the
    * database's user set is marked dirty.
    */
   protected boolean _executeAlterLoginPolicy() throws SAException {
      StringBuilder oBuffer;

      // Anything to change?
      if (_options.equals(_optionsCache)) {
         return false;
      }

      oBuffer = new StringBuilder(128);
      oBuffer.append("ALTER LOGIN POLICY ")
         .append(_database.quoteIdentifier(_name))
         .append(_getOptionsSQL(true));

      try {
         // Execute statement.
         _database.execute(oBuffer.toString());
      } catch (SAException oException) {
         oException.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("LOGINPOL_ERRM_MODIFY_FAILED"), new Object[] { getDisplayName() }));
         throw oException;
      }

      // Update cache.
      _optionsCache = _duplicateOptions(_options, true);

      _database.getUserSet().markDirty();

      return true;
   }

   /**
    * Alter mode needs _optionsCache, which only load sets. Root-only options are skipped unless
    * the policy is root.
    */
   protected String _getOptionsSQL(boolean bAlterMode) {
      StringBuilder oBuffer;
      String strOption;

      oBuffer = new StringBuilder(128);
      for (Option eOption : Option.values()) {
         if (! _isRoot && eOption.isRootOnly()) {
            continue;
         }

         strOption = eOption._optionType._buildSQL(bAlterMode, eOption, _options.get(eOption), bAlterMode? _optionsCache.get(eOption) : null);
         if (strOption != null) {
            oBuffer.append("\n\t")
               .append(strOption);
         }
      }

      return oBuffer.toString();
   }

   /**
    * Returns false without touching the server when no statement is needed. The comment cache is
    * updated only after success.
    */
   protected boolean _executeSetComment(boolean bAlterMode) throws SAException {
      String strStatement;

      // Anything to set?
      strStatement = _getSetCommentStatement(bAlterMode);
      if (strStatement == null) {
         return false;
      }

      try {
         // Execute statement.
         _database.execute(strStatement);
      } catch (SAException oException) {
         oException.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("LOGINPOL_ERRM_SET_COMMENT_FAILED"), new Object[] { getDisplayName() }));
         throw oException;
      }

      // Update cache.
      _commentCache = _comment;

      return true;
   }

   /**
    * Create mode emits a statement only for a non-empty comment, and alter mode only when the
    * comment differs from the cache. A null or empty comment is written as IS NULL, e.g. cache "x"
    * with comment "" gives "COMMENT ON LOGIN POLICY <name> IS NULL".
    */
   protected String _getSetCommentStatement(boolean bAlterMode) {
      StringBuilder oBuffer;
      String strRet;

      strRet = null;
      do {
         // No comment in create mode?
         if (! bAlterMode && (_comment == null || _comment.isEmpty())) {
            break;
         }

         // Comment unchanged in change mode?
         if (bAlterMode && SQLAnyUtils.equals(_comment, _commentCache)) {
            break;
         }

         oBuffer = new StringBuilder(128);
         oBuffer.append("COMMENT ON LOGIN POLICY ")
            .append(_database.quoteIdentifier(_name))
            .append(" IS ");

         // Null new comment?
         if (_comment == null || _comment.isEmpty()) {
            oBuffer.append("NULL");
         } else {
            oBuffer.append(_database.quoteString(_comment));
         }

         strRet = oBuffer.toString();
      }
      while (false);

      return strRet;
   }

   /**
    * Failure keeps the exception but replaces its message with localized delete-failed text.
    */
   protected void _executeDropLoginPolicy() throws SAException {
      StringBuilder oBuffer;

      oBuffer = new StringBuilder(128);
      oBuffer.append("DROP LOGIN POLICY ")
         .append(_database.quoteIdentifier(_name));

      try {
         // Execute statement.
         _database.execute(oBuffer.toString());
      } catch (SAException oException) {
         oException.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("LOGINPOL_ERRM_DELETE_FAILED"), new Object[] { getDisplayName() }));
         throw oException;
      }
   }

   protected BigDecimal _objectId;
   protected String _name;
   /**
    * Set only by load(SAQuery), so new and duplicated policies count as non-root.
    */
   protected boolean _isRoot;
   /**
    * Starts empty. Undeclared options are either absent or mapped to null.
    */
   protected EnumMap<Option, Object> _options = new EnumMap<>(Option.class);
   protected String _comment;

   /**
    * Null until the first load.
    */
   protected EnumMap<Option, Object> _optionsCache;
   protected String _commentCache;
}
