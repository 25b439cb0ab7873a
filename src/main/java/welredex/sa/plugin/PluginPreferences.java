/*
 * Declares String constants whose values serve as preference key names; the interface has no
 * methods, so code picks a key by naming a constant here. Every field in an interface is
 * implicitly public, static and final, and each is set from a string literal, so each is a
 * compile-time constant that Java copies into any class that refers to it.
 */
package welredex.sa.plugin;

// Interface declaring various Plugin Preference Keys.
public interface PluginPreferences {

  /**
   * Because these literals are inlined at compile time, editing any value here takes effect in a
   * calling class only after that class is recompiled too.
   */
  public static final String WARN_IF_DATABASE_READ_ONLY = "WarnIfDatabaseReadOnly";
  public static final String WARN_IF_USER_NOT_DBA = "WarnIfUserNotDba";
  public static final String WARN_SERVER_NEWER_THAN_PLUGIN = "WarnServerNewerThanPlugin";
  public static final String WARN_APPROX_DATATYPE_IN_INDEX = "WarnApproxDataTypeInIndex";
  public static final String WARN_NAME_IS_SQL_RESERVED_WORD = "WarnNameIsSQLReservedWord";
  public static final String WARN_WHEN_MODIFYING_MATVIEW_SQL =
    "WarnWhenModifyingMaterializedViewSQL";
  /**
   * Each value is the exact key text, so renaming a constant leaves callers' key unchanged, while
   * editing the literal changes the key they pass.
   */
  public static final String INFORM_WHEN_SQL_REFORMATTED = "InformWhenSQLReformatted";
  public static final String INFORM_OF_BREAKPOINT_HIT = "InformOfBreakpointHit";
  public static final String INFORM_OF_BREAKPOINT_CANCEL = "InformOfBreakpointCancel";
  /**
   * Keys are compared as text, so each value must stay distinct from every other one in this
   * interface; the shown values currently are.
   */
  public static final String CONFIRM_ADD_USER_TO_GROUP = "ConfirmAddUserToGroup";
  public static final String CONFIRM_GRANT_PERMS = "ConfirmGrantPermissions";
  public static final String CONFIRM_CREATE_SQLREMOTE_SUB = "ConfirmCreateSQLRemoteSubscription";
  public static final String CONFIRM_CREATE_SYNCH_SUB = "ConfirmCreateSynchronizationSubscription";
  public static final String CONFIRM_DELETE_ROW = "ConfirmDeleteRow";
  public static final String CONFIRM_UPDATE_ROW = "ConfirmUpdateRow";
  public static final String CONFIRM_IMPLICIT_UPDATE_ROW = "ConfirmImplicitUpdateRow";
  public static final String CONFIRM_CANCEL_ROW = "ConfirmCancelRow";
  public static final String SHOW_MAINTPLAN_STARTED_DIALOG = "ShowMaintenancePlanStartedDialog";
  public static final String SHOW_MAINTPLAN_WARNING_DIALOG = "ShowMaintenancePlanWarningdDialog";

  // Wizard intro page preferences.
  public static final String SHOW_DATABASE_WIZ_INTRO = "ShowCreateDatabaseWizIntro";
  /**
   * This and the intro keys below follow the Show...WizIntro pattern of the key above.
   */
  public static final String SHOW_UPGRADE_WIZ_INTRO = "ShowUpgradeDatabaseWizIntro";
  public static final String SHOW_BACKUP_WIZ_INTRO = "ShowBackupDatabaseWizIntro";
  public static final String SHOW_RESTORE_WIZ_INTRO = "ShowRestoreDatabaseWizIntro";
  public static final String SHOW_CREATE_IMAGES_WIZ_INTRO = "ShowCreateBackupImagesWizIntro";
  public static final String SHOW_UNLOAD_WIZ_INTRO = "ShowUnloadDatabaseWizIntro";
  public static final String SHOW_EXTRACT_WIZ_INTRO = "ShowExtractDatabaseWizIntro";
  public static final String SHOW_VALIDATE_WIZ_INTRO = "ShowValidateDatabaseWizIntro";
  public static final String SHOW_COMPRESS_WIZ_INTRO = "ShowCompressDatabaseWizIntro";
  public static final String SHOW_UNCOMPRESS_WIZ_INTRO = "ShowUncompressDatabaseWizIntro";
  public static final String SHOW_WRITE_FILE_WIZ_INTRO = "ShowCreateWriteFileWizIntro";
  public static final String SHOW_TRANSLATE_LOG_WIZ_INTRO = "ShowTranslateLogFileWizIntro";
  public static final String SHOW_CHANGE_LOG_WIZ_INTRO = "ShowChangeLogFileSettingsWizIntro";
  public static final String SHOW_ERASE_WIZ_INTRO = "ShowEraseDatabaseWizIntro";
  public static final String SHOW_MIGRATE_WIZ_INTRO = "ShowMigrateDatabaseWizIntro";
  public static final String SHOW_INDEX_CONSULTANT_WIZ_INTRO = "ShowIndexConsultantWizIntro";
  public static final String SHOW_PROFILE_WIZ_INTRO = "ShowProfileWizIntro";
  /**
   * Differs from the key above only by the missing Intro suffix, so the two are separate keys.
   */
  public static final String SHOW_PROFILE_WIZ = "ShowProfileWiz";
  public static final String SHOW_TRACING_WIZ_INTRO = "ShowTracingWizIntro";
  public static final String SHOW_SQLDOC_WIZ_INTRO = "ShowSQLDocWizIntro";

  /**
   * Not part of the intro group above; it is declared on its own.
   */
  public static final String CLOSE_WIZ_MESSAGES_WINDOW = "CloseWizMessagesWindow";

  // Warn user about unloading running (started) database .
  public static final String WARN_UNLOAD_RUNNING_DATABASE = "WarnUnloadRunningDatabase";
  public static final String WARN_UPGRADE_LEGACY_DATABASE = "WarnUpgradeLegacyDatabase";

  /**
   * The interface fixes only the key text, not the type of value stored under it.
   */
  public static final String TABLE_DATA_FONT = "TableDataFont";
  public static final String CODE_DETAILS_SPLIT_HEIGHT = "CodeDetailsSplitHeight";
}
