/*
 * Models one row of dbo.maint_plan and turns its settings into SQL: an INSERT, an UPDATE of only
 * the changed columns, and a compound statement that carries out the plan's connection,
 * validation, backup, email and report steps. Editable properties live in plain fields, each
 * paired with a cache field. load(SAQuery) and a successful update refresh the caches, revert
 * copies them back, and the update compares against them to find changed columns. load(boolean)
 * reads the row through SAMaintPlanSet's query and reports the result to the database's plan set
 * as an add, a change or a removal. Database, event and plan id are fixed once the plan is loaded,
 * while the event and report set are fetched lazily. Wherever a password enters generated SQL, its
 * character range is recorded so a masked copy can be produced next to the real text.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

/**
 * Represents a maintenance plan in a database. This class mirrors a row in the <code>dbo.maint_plan</code> table.
 * The plan's tasks are carried out by the SQL returned from {@link #getPlanSource(OutputParm)}, which is run by
 * the plan's <code>SAEvent</code>.<p>
 *
 * @see SAMaintPlanSet
 */
public class SAMaintPlan extends SAObject<SAMaintPlan> {

    /**
     * Default SMTP port. Any other port is passed explicitly to the SMTP procedures.
     */
    public static final int DEFAULT_SMTP_PORT                   = 25;

    /**
     * Suffix for the name of a maintenance plan's event.
     */
    public static final String      EVENT_NAME_SUFFIX           = "_event";

    /**
     * Suffix for the name of a maintenance plan's event schedule.
     */
    public static final String      SCHEDULE_NAME_SUFFIX        = "_schedule";

    /**
     * Text that precedes an SMTP password in generated SQL.
     */
    protected static final String   STR_SMTP_PASSWORD_EQUALS    = "smtp_auth_password = ";

    /**
     * Text that precedes a MAPI password in generated SQL.
     */
    protected static final String   STR_MAPI_PASSWORD_EQUALS    = "mail_password = ";

    /**
     * Regular expression for a single-quoted SQL string literal.
     */
    protected static final String   REG_STRING                  = "(?:'(?:''|[^'])+')";

    /**
     * Compiled regular expression for the SMTP password portion of the {@link #getPlanSource( OutputParm) plan source}.
     */
    protected static final Pattern  PAT_SMTP                    = Pattern.compile( 
            STR_SMTP_PASSWORD_EQUALS + REG_STRING, Pattern.CASE_INSENSITIVE | Pattern.DOTALL );

    /**
     * Compiled regular expression for the MAPI password portion of the {@link #getPlanSource( OutputParm) plan source}.
     */
    protected static final Pattern  PAT_MAPI                    = Pattern.compile( 
            STR_MAPI_PASSWORD_EQUALS + REG_STRING, Pattern.CASE_INSENSITIVE | Pattern.DOTALL );

    /**
     * SQL template for deleting an {@link SAMaintPlan} object.
     *
     * <ul>
     * <li>{0} is replaced with the plan name, escaped for use inside a string literal
     * </ul>
     */
    protected static final String SQL_DELETE_MAINTPLAN = "DELETE FROM dbo.maint_plan WHERE plan_name = '{0}'";

    /**
     * Zero-offset zone for the Calendar in _getDisplayDuration. A millisecond count then maps to
     * clock fields with no local zone or daylight shift; in a local zone, 0 ms could read as a
     * nonzero hour.
     */
    protected static final String   STR_GMT0                    = "GMT+0";
    /**
     * Written into INSERT and UPDATE statements when a string property is null or empty, so an
     * empty value is stored as NULL rather than as an empty literal.
     */
    protected static final String   SQL_NULL                    = "NULL";
    /**
     * Bit values produced by _getBitString for boolean columns. load(SAQuery) reads them back as
     * bytes and treats exactly 1 as true.
     */
    protected static final String   SQL_ONE                     = "1";
    protected static final String   SQL_ZERO                    = "0";

    //
    // Property values, returned by the associated get methods.
    //
    protected long                  _planId;
    protected String                _planName;
    /**
     * Name of the event that runs the plan. setEvent keeps it in step with _event, and getEvent
     * uses it to fetch the event lazily; null means the plan has no event.
     */
    protected String                _eventName;
    /**
     * Read-only state. load(SAQuery) fills it from column 4 and trigger refreshes it; it has no
     * setter and is not part of the revert cache.
     */
    protected boolean               _isRunning;
    /**
     * When set, the generated source turns off new connections before the tasks and turns them
     * back on after the inner block, whether or not the tasks succeeded.
     */
    protected boolean               _isDisableNewConnections;
    /**
     * When set, the generated source drops every other connection to this database and keeps the
     * one running the plan.
     */
    protected boolean               _isDisconnectAllUsers;
    /**
     * Master switch for validation. The four check flags below shape the generated SQL only while
     * this is true.
     */
    protected boolean               _doValidate;
    /**
     * The database check takes precedence: if both it and the checksum check are set, only
     * VALIDATE DATABASE is emitted.
     */
    protected boolean               _isValidateDatabaseCheck;
    protected boolean               _isValidateChecksumCheck;
    /**
     * The normal check takes precedence over the express check for tables and materialized views.
     * Either one alone turns on the per-object loops.
     */
    protected boolean               _isValidateExpressCheck;
    protected boolean               _isValidateNormalCheck;
    /**
     * The backup runs only when this is true and _backupPath is non-empty; otherwise the backup
     * section is left out of the plan source.
     */
    protected boolean               _doBackup;
    /**
     * Chooses disk over tape. With false, the backup goes to tape and uses _isTapeBackupPrompt and
     * _tapeBackupComment.
     */
    protected boolean               _isDiskBackup;
    /**
     * Used for disk backups only. False backs up just the transaction log to a directory; true
     * backs up the whole database, as an archive or as an image according to _isArchiveBackup.
     */
    protected boolean               _isFullBackup;
    protected boolean               _isArchiveBackup;
    protected String                _backupPath;
    protected boolean               _isTapeBackupPrompt;
    protected String                _tapeBackupComment;
    /**
     * Number of the newest reports to keep in dbo.maint_plan_report. Zero or a negative value
     * emits no cleanup DELETE, so every report is kept.
     */
    protected int                   _saveReportCount;
    protected boolean               _isReportToConsole;
    protected boolean               _isEmailSuccess;
    protected boolean               _isEmailFailure;
    protected String                _emailRecipients;
    /**
     * A non-empty SMTP server name selects the SMTP procedures. Null or empty selects the MAPI
     * procedures, which use _emailUserId and _emailUserPassword.
     */
    protected String                _emailSmtpServerName;
    /**
     * Only a port different from DEFAULT_SMTP_PORT is declared and passed in the generated mail
     * call.
     */
    protected int                   _emailSmtpPort;
    protected String                _emailSmtpSenderName;
    protected String                _emailSmtpSenderAddress;
    protected String                _emailSmtpAuthUserName;
    /**
     * Stored in the row and written into the plan source. Each time it enters SQL, its character
     * range is recorded so a masked copy can be made.
     */
    protected String                _emailSmtpAuthPassword;
    protected String                _emailUserId;
    protected String                _emailUserPassword;
    /**
     * Schedule and last-run timestamps come from columns 32 to 34 and have no setters.
     */
    protected Timestamp             _nextScheduledTime;
    protected Timestamp             _lastStartTime;
    protected Timestamp             _lastFinishTime;
    /**
     * Milliseconds from the last start to the last finish, or null unless both timestamps were
     * present at load. Example: a start of 10:00:00.000 and a finish of 10:01:30.250 give 90250.
     */
    protected Long                  _lastRunDuration;
    /**
     * _lastRunDuration formatted by _getDisplayDuration; the 90250 ms example becomes
     * 00:01:30.250.
     */
    protected String                _displayLastRunDuration;
    /**
     * Three states: null when the last run lacks a start or a finish, otherwise whether column 35
     * held 1.
     */
    protected Boolean               _wasLastRunSuccessful;
    /**
     * Cached event object. For a loaded plan, _loadEvent replaces it on the first getEvent after
     * each load; for a new plan, it is whatever setEvent supplied.
     */
    protected SAEvent               _event;
    /**
     * Created on first request by getMaintPlanReportSet. Each later load and unload marks it dirty
     * instead of recreating it.
     */
    protected SAMaintPlanReportSet  _maintPlanReportSet;
    /**
     * Cleared by every load and unload, so the next getEvent fetches the event again by name.
     */
    protected boolean               _isEventLoaded;

    //
    // Revert fallback cache. The cache is loaded when the object is loaded and is reloaded
    // when a modify action succeeds.
    //
    protected String                _planNameCache;
    /**
     * Each cache field pairs with the property of the same name. _executeUpdateMaintPlan compares
     * each pair to decide which columns to update, and revert copies the caches back. Run state,
     * timestamps and the plan id have no cache.
     */
    protected String                _eventNameCache;
    protected boolean               _isDisableNewConnectionsCache;
    protected boolean               _isDisconnectAllUsersCache;
    protected boolean               _doValidateCache;
    protected boolean               _isValidateDatabaseCheckCache;
    protected boolean               _isValidateChecksumCheckCache;
    protected boolean               _isValidateExpressCheckCache;
    protected boolean               _isValidateNormalCheckCache;
    protected boolean               _doBackupCache;
    protected boolean               _isDiskBackupCache;
    protected boolean               _isFullBackupCache;
    protected boolean               _isArchiveBackupCache;
    protected String                _backupPathCache;
    protected boolean               _isTapeBackupPromptCache;
    protected String                _tapeBackupCommentCache;
    protected int                   _saveReportCountCache;
    protected boolean               _isReportToConsoleCache;
    protected boolean               _isEmailSuccessCache;
    protected boolean               _isEmailFailureCache;
    protected String                _emailRecipientsCache;
    protected String                _emailSmtpServerNameCache;
    protected int                   _emailSmtpPortCache;
    protected String                _emailSmtpSenderNameCache;
    protected String                _emailSmtpSenderAddressCache;
    protected String                _emailSmtpAuthUserNameCache;
    /**
     * Cached like any other text property, so a password edit is detected by the update and undone
     * by revert.
     */
    protected String                _emailSmtpAuthPasswordCache;
    protected String                _emailUserIdCache;
    protected String                _emailUserPasswordCache;

    /**
     * Obfuscates certain passwords, replacing each with <code>***</code>.
     *
     * @param   source  Source text to modify.
     *
     * @return  Modified text.
     *
     * @category Utility
     * @see     SQLAnyUtils#obfuscateRanges(StringBuilder, Integer[])
     */
    public static String obfuscatePasswords( final String source ) {
        // A null source comes back as null.
        if ( source == null ) {
            return source;
        }

        String result = source;
        Matcher matcher;

        // Only the first match of each pattern is replaced. The keyword is rewritten from the
        // constant, so a case-insensitive match such as SMTP_AUTH_PASSWORD = 'abc' becomes
        // smtp_auth_password = '***'. Text after the closing quote is kept as is.
        if ( ( matcher = PAT_SMTP.matcher( result ) ).find() ) {
            result = result.substring( 0, matcher.start() ) + STR_SMTP_PASSWORD_EQUALS +
                    new StringBuilder().append( '\'' ).append( "***" ).append( '\'' ) +
                    result.substring( matcher.end() );
        }

        // Runs on the already rewritten text, so an SMTP and a MAPI password in the same source
        // are both masked. The literal must hold at least one character to match, and a doubled
        // quote inside it, as in 'a''b', is taken as part of the password.
        if ( ( matcher = PAT_MAPI.matcher( result ) ).find() ) {
            result = result.substring( 0, matcher.start() ) + STR_MAPI_PASSWORD_EQUALS +
                    new StringBuilder().append( '\'' ).append( "***" ).append( '\'' ) +
                    result.substring( matcher.end() );
        }

        return result;
    }

    /**
     * Sends a test email to the specified user ID through SMTP.<p>
     *
     * @param   database        Database connection to use.
     * @param   planName        Plan name to use in the subject line of the email.
     * @param   userId          User ID to send the test email to.
     * @param   smtpServerName  SMTP server name to use.
     * @param   smtpPort        SMTP port to use.
     * @param   smtpSenderName  SMTP sender name to use.
     * @param   smtpSenderAddress   SMTP sender address to use.
     * @param   smtpUserId      SMTP user ID to use.
     * @param   smtpPassword    SMTP password to use.
     *
     * @throws  SAException     Thrown if the test email couldn't be sent successfully.
     *
     * @category Static
     */
    public static void sendTestEmail(
            final SADatabase    database,
            final String        planName,
            final String        userId,
            final String        smtpServerName,
            final int           smtpPort,
            final String        smtpSenderName,
            final String        smtpSenderAddress,
            final String        smtpUserId,
            final String        smtpPassword ) throws SAException {

        // Passes useSmtp as true and nulls for the two MAPI arguments, which the SMTP branch of
        // _sendTestEmail does not read.
        _sendTestEmail( database, true, planName, userId, smtpServerName, smtpPort, smtpSenderName,
                smtpSenderAddress, smtpUserId, smtpPassword, null, null );
    }

    /**
     * Sends a test email to the specified user ID through MAPI.<p>
     *
     * @param   database        Database connection to use.
     * @param   planName        Plan name to use in the subject line of the email.
     * @param   userId          User ID to send the test email to.
     * @param   mailUser        MAPI user ID to use.
     * @param   mailPassword    MAPI password to use.
     *
     * @throws  SAException     Thrown if the test email couldn't be sent successfully.
     *
     * @category Static
     */
    public static void sendTestEmail(
            final SADatabase    database,
            final String        planName,
            final String        userId,
            final String        mailUser,
            final String        mailPassword ) throws SAException {

        // Passes useSmtp as false; the SMTP arguments are null and the port is 0, none of which
        // the MAPI branch reads.
        _sendTestEmail( database, false, planName, userId, null, 0, null, null, null, null, mailUser, mailPassword );
    }

    /**
     * Constructs an <code>SAMaintPlan</code> object with the specified {@link #getDatabase() database}.
     *
     * @param   database    Database that the plan exists in.
     */
    public SAMaintPlan(
            final SADatabase    database ) {

        // A plan built here is not loaded yet, so setDatabase and setEvent may still be called on
        // it.
        super( database );
    }

    //--------------------------------------------------------------------------------------------------------------
    // (begin) SAObject implementation
    //--------------------------------------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // Returns at once on a repeated call, so the already cleared report set is not touched
        // again.
        if ( _isDestroyed ) {
            return;
        }

        _planName                   = null;
        _eventName                  = null;
        _backupPath                 = null;
        _tapeBackupComment          = null;
        _emailRecipients            = null;
        _emailSmtpServerName        = null;
        _emailSmtpSenderName        = null;
        _emailSmtpSenderAddress     = null;
        _emailSmtpAuthUserName      = null;
        _emailSmtpAuthPassword      = null;
        _emailUserId                = null;
        _emailUserPassword          = null;
        _nextScheduledTime          = null;
        _lastStartTime              = null;
        _lastFinishTime             = null;
        _lastRunDuration            = null;
        _displayLastRunDuration     = null;
        _wasLastRunSuccessful       = null;
        _event                      = null;

        // The report set exists only if getMaintPlanReportSet was called while the plan was
        // loaded; when present, it is destroyed along with the plan.
        if ( _maintPlanReportSet != null ) {
            _maintPlanReportSet.destroy();
        }

        _maintPlanReportSet         = null;

        _planNameCache              = null;
        _eventNameCache             = null;
        _backupPathCache            = null;
        _tapeBackupCommentCache     = null;
        _emailRecipientsCache       = null;
        _emailSmtpServerNameCache   = null;
        _emailSmtpSenderNameCache   = null;
        _emailSmtpSenderAddressCache = null;
        _emailSmtpAuthUserNameCache = null;
        _emailSmtpAuthPasswordCache = null;
        _emailUserIdCache           = null;
        _emailUserPasswordCache     = null;

        // Runs after the plan's own references are dropped. Primitive fields such as _planId and
        // the boolean flags keep their values.
        super.destroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDatabase(
            final SADatabase    database ) {

        // Once loaded, the plan stays bound to the database its row was read from, so moving it is
        // refused.
        if ( _isLoaded ) {
            throw new UnsupportedOperationException( "Can't modify an existing maintenance plan's database" );
        }

        super.setDatabase( database );

        // Keeps an attached event on the same database. This matters for a plan built with a null
        // database, as duplicate builds it.
        if ( _event != null ) {
            _event.setDatabase( database );
        }
    }

    public long getPlanId() {
        // A new plan has no row yet, so its id field would still hold the default 0; asking for it
        // is treated as a usage error.
        if ( !_isLoaded ) {
            throw new UnsupportedOperationException( "Can't obtain a new maintenance plan's plan id" );
        }

        return _planId;
    }

    public String getPlanName() {
        return _planName;
    }

    /**
     * Renaming a loaded plan is allowed. modify updates the row found by the old name, which
     * _planNameCache still holds.
     */
    public void setPlanName(
            final String    planName ) {

        _planName = planName;
    }

    public String getEventName() {
        return _eventName;
    }

    /**
     * Changes only the name. Unlike setEvent, it works on loaded plans and leaves any cached
     * _event object in place.
     */
    public void setEventName(
            final String    eventName ) {

        _eventName = eventName;
    }

    public boolean isRunning() {
        return _isRunning;
    }

    public boolean isDisableNewConnections() {
        return _isDisableNewConnections;
    }

    public void setDisableNewConnections(
            final boolean    disableNewConnections ) {

        _isDisableNewConnections = disableNewConnections;
    }

    public boolean isDisconnectAllUsers() {
        return _isDisconnectAllUsers;
    }

    public void setDisconnectAllUsers(
            final boolean    disconnectAllUsers ) {

        _isDisconnectAllUsers = disconnectAllUsers;
    }

    public boolean doValidate() {
        return _doValidate;
    }

    public void setValidate(
            final boolean    validate ) {

        _doValidate = validate;
    }

    public boolean isValidateDatabaseCheck() {
        return _isValidateDatabaseCheck;
    }

    public void setValidateDatabaseCheck(
            final boolean    validateDatabaseCheck ) {

        _isValidateDatabaseCheck = validateDatabaseCheck;
    }

    public boolean isValidateChecksumCheck() {
        return _isValidateChecksumCheck;
    }

    public void setValidateChecksumCheck(
            final boolean    validateChecksumCheck ) {

        _isValidateChecksumCheck = validateChecksumCheck;
    }

    public boolean isValidateExpressCheck() {
        return _isValidateExpressCheck;
    }

    public void setValidateExpressCheck(
            final boolean    validateExpressCheck ) {

        _isValidateExpressCheck = validateExpressCheck;
    }

    public boolean isValidateNormalCheck() {
        return _isValidateNormalCheck;
    }

    public void setValidateNormalCheck(
            final boolean    validateNormalCheck ) {

        _isValidateNormalCheck = validateNormalCheck;
    }

    public boolean doBackup() {
        return _doBackup;
    }

    public void setBackup(
            final boolean    backup ) {

        _doBackup = backup;
    }

    public boolean isDiskBackup() {
        return _isDiskBackup;
    }

    public void setDiskBackup(
            final boolean    diskBackup ) {

        _isDiskBackup = diskBackup;
    }

    public boolean isFullBackup() {
        return _isFullBackup;
    }

    public void setFullBackup(
            final boolean    fullBackup ) {

        _isFullBackup = fullBackup;
    }

    public boolean isArchiveBackup() {
        return _isArchiveBackup;
    }

    public void setArchiveBackup(
            final boolean    archiveBackup ) {

        _isArchiveBackup = archiveBackup;
    }

    public String getBackupPath() {
        return _backupPath;
    }

    public void setBackupPath(
            final String    backupPath ) {

        _backupPath = backupPath;
    }

    public boolean isTapeBackupPrompt() {
        return _isTapeBackupPrompt;
    }

    public void setTapeBackupPrompt(
            final boolean    tapeBackupPrompt ) {

        _isTapeBackupPrompt = tapeBackupPrompt;
    }

    public String getTapeBackupComment() {
        return _tapeBackupComment;
    }

    public void setTapeBackupComment(
            final String    tapeBackupComment ) {

        _tapeBackupComment = tapeBackupComment;
    }

    public int getSaveReportCount() {
        return _saveReportCount;
    }

    public void setSaveReportCount(
            final int    saveReportCount ) {

        _saveReportCount = saveReportCount;
    }

    public boolean isReportToConsole() {
        return _isReportToConsole;
    }

    public void setReportToConsole(
            final boolean    reportToConsole ) {

        _isReportToConsole = reportToConsole;
    }

    public boolean isEmailSuccess() {
        return _isEmailSuccess;
    }

    public void setEmailSuccess(
            final boolean   emailSuccess ) {

        _isEmailSuccess = emailSuccess;
    }

    public boolean isEmailFailure() {
        return _isEmailFailure;
    }

    public void setEmailFailure(
            final boolean   emailFailure ) {

        _isEmailFailure = emailFailure;
    }

    public String getEmailRecipients() {
        return _emailRecipients;
    }

    public void setEmailRecipients(
            final String    emailRecipients ) {

        _emailRecipients = emailRecipients;
    }

    public String getEmailSmtpServerName() {
        return _emailSmtpServerName;
    }

    public void setEmailSmtpServerName(
            final String    emailSmtpServerName ) {

        _emailSmtpServerName = emailSmtpServerName;
    }

    public int getEmailSmtpPort() {
        return _emailSmtpPort;
    }

    /**
     * No range check is made; any value other than DEFAULT_SMTP_PORT is written into the plan
     * source and the insert.
     */
    public void setEmailSmtpPort(
            final int    emailSmtpPort ) {

        _emailSmtpPort = emailSmtpPort;
    }

    public String getEmailSmtpSenderName() {
        return _emailSmtpSenderName;
    }

    public void setEmailSmtpSenderName(
            final String    emailSmtpSenderName ) {

        _emailSmtpSenderName = emailSmtpSenderName;
    }

    public String getEmailSmtpSenderAddress() {
        return _emailSmtpSenderAddress;
    }

    public void setEmailSmtpSenderAddress(
            final String    emailSmtpSenderAddress ) {

        _emailSmtpSenderAddress = emailSmtpSenderAddress;
    }

    public String getEmailSmtpAuthUserName() {
        return _emailSmtpAuthUserName;
    }

    public void setEmailSmtpAuthUserName(
            final String    emailSmtpAuthUserName ) {

        _emailSmtpAuthUserName = emailSmtpAuthUserName;
    }

    public String getEmailSmtpAuthPassword() {
        return _emailSmtpAuthPassword;
    }

    /**
     * The value is kept as given; masking happens only when SQL is generated from it.
     */
    public void setEmailSmtpAuthPassword(
            final String    emailSmtpAuthPassword ) {

        _emailSmtpAuthPassword = emailSmtpAuthPassword;
    }

    public String getEmailUserId() {
        return _emailUserId;
    }

    public void setEmailUserId(
            final String    emailUserId ) {

        _emailUserId = emailUserId;
    }

    public String getEmailUserPassword() {
        return _emailUserPassword;
    }

    public void setEmailUserPassword(
            final String    emailUserPassword ) {

        _emailUserPassword = emailUserPassword;
    }

    public Timestamp getNextScheduledTime() {
        return _nextScheduledTime;
    }

    public Timestamp getLastStartTime() {
        return _lastStartTime;
    }

    public Timestamp getLastFinishTime() {
        return _lastFinishTime;
    }

    public Long getLastRunDuration() {
        return _lastRunDuration;
    }

    public String getDisplayLastRunDuration() {
        return _displayLastRunDuration;
    }

    public Boolean wasLastRunSuccessful() {
        return _wasLastRunSuccessful;
    }

    public SAEvent getEvent() throws SAException {

        // Checked before any lookup, so a plan without an event name never queries the event set,
        // and a null name hides any cached _event.
        if ( _eventName == null ) {
            return null;
        }

        // A loaded plan fetches its event lazily, once per load. An unloaded plan returns whatever
        // setEvent stored, without a query.
        if ( _isLoaded && !_isEventLoaded ) {
            _loadEvent();
        }

        return _event;
    }

    public void setEvent(
            final SAEvent    event ) {

        // The event is fixed once the plan row exists. A new or duplicated plan sets it before
        // create.
        if ( _isLoaded ) {
            throw new UnsupportedOperationException( "Can't modify an existing maintenance plan's event" );
        }

        _event = event;
        // The name follows the object, so the INSERT writes the matching event_name; a null event
        // clears both.
        _eventName = _event != null ? _event.getName() : null;
    }

    public SAMaintPlanReportSet getMaintPlanReportSet() {
        // Report rows belong to the stored plan, so they can be listed only after the plan has
        // been loaded.
        if ( !_isLoaded ) {
            throw new UnsupportedOperationException( "Can't obtain a new maintenance plan's report set" );
        }

        if ( _maintPlanReportSet != null ) {
            return _maintPlanReportSet;
        }

        // Created once and reused. Later loads and unloads only mark it dirty.
        _maintPlanReportSet = new SAMaintPlanReportSet( _database, this );
        return _maintPlanReportSet;

    }

    /**
     * Generates the SQL that carries out this plan's tasks.
     *
     * @param   obfuscationListOP   If not null, receives the source with passwords masked, or null if the
     *                              source contains no passwords.
     *
     * @return  Plan source.
     */
    public String getPlanSource(
            final OutputParm<String>
                                obfuscationListOP ) {

        // Each call builds the text again from the current property values, so unsaved edits are
        // included.
        return _generatePlanSource( obfuscationListOP );
    }

    public void trigger(
            final SAEvent    event ) throws SAException {

        // Triggers the given event, which need not be this plan's cached one, with a null
        // argument, then copies that event's running state.
        event.trigger( null );
        _isRunning = event.isRunning();

        // Notify the plan set that this plan's running state changed
        _database.getMaintPlanSet().objectChanged( this );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void load(
            final boolean   reload ) throws SAException {

        // Remembers the state before any unload, so the end of the method can tell a first load
        // from a refresh.
        final boolean       wasLoaded   = _isLoaded;
        final SAQuery       query       = _database.createQuery();
        final SAMaintPlanSet
                            planSet     = _database.getMaintPlanSet();

        // Only a reload of a loaded plan clears _isLoaded first. With reload false on a loaded
        // plan, the flag stays true, so a missing row then goes through the changed branch rather
        // than the deleted one.
        if ( reload && wasLoaded ) {
            unload();
        }

        try {
            // The row is looked up by the current _planName, so a rename must already be written
            // to the table when this runs, as modify ensures.
            query.open( SAMaintPlanSet.getQuerySQL( _database, _planName ), null, true );

            // An empty result set means this plan got deleted out from under us
            if ( query.next() ) {
                // Fills every property and cache from the first row and sets _isLoaded; any
                // further row is ignored.
                load( query );
            }
        } catch ( SAException ex ) {
            // The database error keeps its details but gets a message naming the plan before it is
            // rethrown; the finally block still closes the query.
            ex.setLocalizedMessage( MessageText.format(
                    SAUtils.getLocalizedString( "MAINTPLAN_ERRM_LOAD_FAILED" ),
                    new Object[] { getDisplayName() } ) );

            throw ex;
        } finally {
            query.close();
        }

        // A loaded plan is reported to the set as added or as changed, depending on wasLoaded.
        if ( _isLoaded ) {

            if ( wasLoaded ) {
                planSet.objectChanged( this );
            } else {
               planSet.objectAdded( this );
            }
        } else {

            // A plan that was loaded but is no longer found is removed from the set before the
            // error is thrown. A new plan that was never loaded only throws.
            if ( wasLoaded ) {
                planSet.objectRemoved( this );
            }

            throw new SAException( MessageText.format(
                    SAUtils.getLocalizedString( "MAINTPLAN_ERRM_WAS_DELETED" ),
                    new Object[] { getDisplayName() } ) );
        }
    }

    /**
     * Loads this object's property values from the specified query.
     *
     * @param   query           Result set of table retrieval SQL. The query must have been
     *                          {@link SAQuery#next() advanced one row} of data.
     *
     * @throws  SAException     Thrown if values could not be retrieved for all expected columns.
     *
     * @see     #unload()
     */
    @Override
    public void load(
            final SAQuery    query ) throws SAException {

        // Column positions 1 to 35 must match the select list built by SAMaintPlanSet.getQuerySQL;
        // a reordered query would shift every property.
        _planId                     = query.getLong( 1 );
        _planName                   = query.getString( 2 );
        _eventName                  = query.getString( 3 );
        // The running state is read as a yes/no value. The option flags below are bytes where only
        // 1 counts as true, so 0, 2 or any other value reads as false.
        _isRunning                  = query.isYes( 4 );
        _isDisableNewConnections    = query.getByte( 5 ) == 1;
        _isDisconnectAllUsers       = query.getByte( 6 ) == 1;
        _doValidate                 = query.getByte( 7 ) == 1;
        _isValidateDatabaseCheck    = query.getByte( 8 ) == 1;
        _isValidateChecksumCheck    = query.getByte( 9 ) == 1;
        _isValidateExpressCheck     = query.getByte( 10 ) == 1;
        _isValidateNormalCheck      = query.getByte( 11 ) == 1;
        _doBackup                   = query.getByte( 12 ) == 1;
        _isDiskBackup               = query.getByte( 13 ) == 1;
        _isFullBackup               = query.getByte( 14 ) == 1;
        _isArchiveBackup            = query.getByte( 15 ) == 1;
        _backupPath                 = query.getString( 16 );
        _isTapeBackupPrompt         = query.getByte( 17 ) == 1;
        _tapeBackupComment          = query.getString( 18 );
        _saveReportCount            = query.getInt( 19 );
        _isReportToConsole          = query.getByte( 20 ) == 1;
        _isEmailSuccess             = query.getByte( 21 ) == 1;
        _isEmailFailure             = query.getByte( 22 ) == 1;
        _emailRecipients            = query.getString( 23 );
        _emailSmtpServerName        = query.getString( 24 );
        _emailSmtpPort              = query.getInt( 25 );
        _emailSmtpSenderName        = query.getString( 26 );
        _emailSmtpSenderAddress     = query.getString( 27 );
        _emailSmtpAuthUserName      = query.getString( 28 );
        _emailSmtpAuthPassword      = query.getString( 29 );
        _emailUserId                = query.getString( 30 );
        _emailUserPassword          = query.getString( 31 );
        _nextScheduledTime          = query.getTimestamp( 32 );
        _lastStartTime              = query.getTimestamp( 33 );
        _lastFinishTime             = query.getTimestamp( 34 );

        // Read here every time, but used only when the run has both a start and a finish.
        final byte lastRunSuccessFlag = query.getByte( 35 );

        // If the run never started or has not finished, duration, display text and success all
        // become null, and wasLastRunSuccessful then returns null rather than false.
        if ( _lastStartTime != null && _lastFinishTime != null ) {
            _lastRunDuration = _lastFinishTime.getTime() - _lastStartTime.getTime();
            _displayLastRunDuration = _getDisplayDuration( _lastRunDuration );
            _wasLastRunSuccessful = lastRunSuccessFlag == 1;
        } else {
            _lastRunDuration = null;
            _displayLastRunDuration = null;
            _wasLastRunSuccessful = null;
        }

        // _isEventLoaded is cleared so the event is fetched again after any reload. The report set
        // is marked dirty because its rows may have changed.
        _isLoaded = true;
        _isEventLoaded = false;

        if ( _maintPlanReportSet != null ) {
            _maintPlanReportSet.markDirty();
        }

        // Initialize cache members
        _planNameCache              = _planName;
        // These copies become the baseline for revert and for the next change check; run state and
        // timestamps are not included.
        _eventNameCache             = _eventName;
        _isDisableNewConnectionsCache = _isDisableNewConnections;
        _isDisconnectAllUsersCache  = _isDisconnectAllUsers;
        _doValidateCache            = _doValidate;
        _isValidateDatabaseCheckCache = _isValidateDatabaseCheck;
        _isValidateChecksumCheckCache = _isValidateChecksumCheck;
        _isValidateExpressCheckCache = _isValidateExpressCheck;
        _isValidateNormalCheckCache = _isValidateNormalCheck;
        _doBackupCache              = _doBackup;
        _isDiskBackupCache          = _isDiskBackup;
        _isFullBackupCache          = _isFullBackup;
        _isArchiveBackupCache       = _isArchiveBackup;
        _backupPathCache            = _backupPath;
        _isTapeBackupPromptCache    = _isTapeBackupPrompt;
        _tapeBackupCommentCache     = _tapeBackupComment;
        _saveReportCountCache       = _saveReportCount;
        _isReportToConsoleCache     = _isReportToConsole;
        _isEmailSuccessCache        = _isEmailSuccess;
        _isEmailFailureCache        = _isEmailFailure;
        _emailRecipientsCache       = _emailRecipients;
        _emailSmtpServerNameCache   = _emailSmtpServerName;
        _emailSmtpPortCache         = _emailSmtpPort;
        _emailSmtpSenderNameCache   = _emailSmtpSenderName;
        _emailSmtpSenderAddressCache = _emailSmtpSenderAddress;
        _emailSmtpAuthUserNameCache = _emailSmtpAuthUserName;
        _emailSmtpAuthPasswordCache = _emailSmtpAuthPassword;
        _emailUserIdCache           = _emailUserId;
        _emailUserPasswordCache     = _emailUserPassword;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unload() throws SAException {
        // Only the flags are cleared. Property values stay in place, so a following load(boolean)
        // can still query by _planName.
        _isLoaded = false;
        _isEventLoaded = false;

        if ( _maintPlanReportSet != null ) {
            _maintPlanReportSet.markDirty();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void create() throws SAException {
        // The row is inserted first, then read back. This fills in the plan id, run state and
        // caches from the database and makes the plan set see an add.
        _executeInsertMaintPlan();
        load( false );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean modify() throws SAException {
        // If nothing changed, no SQL is sent, no reload happens and false is returned.
        if ( !_executeUpdateMaintPlan() ) {
            return false;
        }

        // After a successful update, the row is read back under the possibly new name; the update
        // has already moved the caches forward.
        load( false );
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void revert() {

        // Restore the values cached at the last load or modify
        _planName                   = _planNameCache;
        // Only editable properties are restored. _planId, _isRunning, the timestamps and the
        // _event object are left as they are.
        _eventName                  = _eventNameCache;
        _isDisableNewConnections    = _isDisableNewConnectionsCache;
        _isDisconnectAllUsers       = _isDisconnectAllUsersCache;
        _doValidate                 = _doValidateCache;
        _isValidateDatabaseCheck    = _isValidateDatabaseCheckCache;
        _isValidateChecksumCheck    = _isValidateChecksumCheckCache;
        _isValidateExpressCheck     = _isValidateExpressCheckCache;
        _isValidateNormalCheck      = _isValidateNormalCheckCache;
        _doBackup                   = _doBackupCache;
        _isDiskBackup               = _isDiskBackupCache;
        _isFullBackup               = _isFullBackupCache;
        _isArchiveBackup            = _isArchiveBackupCache;
        _backupPath                 = _backupPathCache;
        _isTapeBackupPrompt         = _isTapeBackupPromptCache;
        _tapeBackupComment          = _tapeBackupCommentCache;
        _saveReportCount            = _saveReportCountCache;
        _isReportToConsole          = _isReportToConsoleCache;
        _isEmailSuccess             = _isEmailSuccessCache;
        _isEmailFailure             = _isEmailFailureCache;
        _emailRecipients            = _emailRecipientsCache;
        _emailSmtpServerName        = _emailSmtpServerNameCache;
        _emailSmtpPort              = _emailSmtpPortCache;
        _emailSmtpSenderName        = _emailSmtpSenderNameCache;
        _emailSmtpSenderAddress     = _emailSmtpSenderAddressCache;
        _emailSmtpAuthUserName      = _emailSmtpAuthUserNameCache;
        _emailSmtpAuthPassword      = _emailSmtpAuthPasswordCache;
        _emailUserId                = _emailUserIdCache;
        _emailUserPassword          = _emailUserPasswordCache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete() throws SAException {
        // Failures while finding or deleting the event are swallowed, so the plan row is still
        // deleted.
        try {
            final SAEvent event;

            // If the associated event doesn't exist, fall through to the next line
            if ( ( event = getEvent() ) != null ) {
                event.delete();
            }
        } catch ( SAException ignored ) {}

        // The row is deleted first. Only then is the plan removed from the set, unloaded (which
        // marks the report set dirty) and destroyed (which clears the name and other fields).
        _executeDeleteMaintPlan();
        _database.getMaintPlanSet().objectRemoved( this );
        unload();
        destroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SAMaintPlan duplicate() throws SAException {
        final SAMaintPlan maintPlan;

        // The copy has no database and is not loaded, so setDatabase and setEvent remain open on
        // it. The plan id, run state and last-run details are not copied.
        maintPlan = new SAMaintPlan( null );
        maintPlan.setPlanName( _planName );
        maintPlan.setDisableNewConnections( _isDisableNewConnections );
        maintPlan.setDisconnectAllUsers( _isDisconnectAllUsers );
        maintPlan.setValidate( _doValidate );
        maintPlan.setValidateDatabaseCheck( _isValidateDatabaseCheck );
        maintPlan.setValidateChecksumCheck( _isValidateChecksumCheck );
        maintPlan.setValidateExpressCheck( _isValidateExpressCheck );
        maintPlan.setValidateNormalCheck( _isValidateNormalCheck );
        maintPlan.setBackup( _doBackup );
        maintPlan.setDiskBackup( _isDiskBackup );
        maintPlan.setFullBackup( _isFullBackup );
        maintPlan.setArchiveBackup( _isArchiveBackup );
        maintPlan.setBackupPath( _backupPath );
        maintPlan.setTapeBackupPrompt( _isTapeBackupPrompt );
        maintPlan.setTapeBackupComment( _tapeBackupComment );
        maintPlan.setSaveReportCount( _saveReportCount );
        maintPlan.setReportToConsole( _isReportToConsole );
        maintPlan.setEmailSuccess( _isEmailSuccess );
        maintPlan.setEmailFailure( _isEmailFailure );
        maintPlan.setEmailRecipients( _emailRecipients );
        maintPlan.setEmailSmtpServerName( _emailSmtpServerName );
        maintPlan.setEmailSmtpPort( _emailSmtpPort );
        maintPlan.setEmailSmtpSenderName( _emailSmtpSenderName );
        maintPlan.setEmailSmtpSenderAddress( _emailSmtpSenderAddress );
        maintPlan.setEmailSmtpAuthUserName( _emailSmtpAuthUserName );
        maintPlan.setEmailSmtpAuthPassword( _emailSmtpAuthPassword );
        maintPlan.setEmailUserId( _emailUserId );
        maintPlan.setEmailUserPassword( _emailUserPassword );

        // Copying the event is best effort; if fetching it fails, the copy simply has no event.
        try {
            final SAEvent event;

            if ( ( event = getEvent() ) != null ) {
                // setEvent also copies the duplicated event's name into the new plan's event name.
                maintPlan.setEvent( event.duplicate() );
            }
        } catch ( SAException ignored ) {}

        // The script is taken while this plan is loaded. On the unloaded copy, getScript returns
        // only this stored value.
        maintPlan._script = getScript();
        return maintPlan;
    }

    /**
     * {@inheritDoc}
     *
     * @return  Maintenance plan icon.
     */
    @Override
    public Icon getIcon(
            final boolean   large ) {

        // The icon key is fixed; large only selects the size.
        return SAUtils.getIcon( "maintplan", large );
    }

    /**
     * {@inheritDoc}
     *
     * @return  Plan name.
     */
    @Override
    public String getDisplayName() {
        // Every error message of this class passes this name as its only argument.
        return _planName;
    }

    /**
     * Localized type label, the same for every plan.
     */
    public String getDisplayType() {
        return SAUtils.getLocalizedString( "MAINTPLAN_TYPE_MAINTPLAN" );
    }

    /**
     * {@inheritDoc}
     *
     * @return  Plan id (a {@link Long} instance).
     */
    @Override
    public Object getKey() {
        // The key is the plan id, which stays at its default of 0 until the plan is loaded.
        return Long.valueOf( _planId );
    }

    public String getScript() throws SAException {
        // An unloaded plan, such as a duplicate, returns the script stored earlier, which may be
        // null.
        if ( !_isLoaded ) {
            return _script;
        }

        SAEvent                 event   = null;
        final OutputParm        parm    = new OutputParm();
        // parm receives the masked INSERT when the plan has passwords, or null when it has none.
        String                  script  = _getInsertMaintPlanStatement( parm );

        try {
            // An event that cannot be fetched is left out of the script instead of failing the
            // call.
            event = getEvent();
        } catch ( SAException ignored ) {}

        // The event script comes before the INSERT. The masked INSERT replaces the real one
        // whenever a password range was recorded, and the result is stored in _script for later
        // unloaded calls.
        _script = SQLAnyUtils.buildScript( new String[] {
                event != null ? event.getScript() : null,
                parm.value != null ? (String) parm.value : script
        } );

        return _script;
    }

    //--------------------------------------------------------------------------------------------------------------
    // (begin) protected implementation
    //--------------------------------------------------------------------------------------------------------------

    protected static String _getDisplayDuration(
            final Long    duration ) {

        // A null duration, as for a plan whose last run is incomplete, gives null display text.
        if ( duration == null ) {
            return null;
        }

        final Calendar  calendar    = Calendar.getInstance( TimeZone.getTimeZone( STR_GMT0 ) );
        final StringBuilder
                        buffer      = new StringBuilder();
        final int       days;
        final int       hours;
        final int       minutes;
        final int       seconds;
        final int       milliseconds;

        // The duration is treated as an instant after the epoch in GMT and split into calendar
        // fields. Example: 3723045 ms gives day-of-year 1, hour 1, minute 2, second 3 and 45 ms.
        calendar.setTimeInMillis( duration );

        // Day-of-year counts from 1, so subtracting 1 gives the whole elapsed days. Example:
        // 90061001 ms gives 1 day, 1 hour, 1 minute, 1 second and 1 ms.
        days = calendar.get( Calendar.DAY_OF_YEAR ) - 1;
        hours = calendar.get( Calendar.HOUR_OF_DAY );
        minutes = calendar.get( Calendar.MINUTE );
        seconds = calendar.get( Calendar.SECOND );
        milliseconds = calendar.get( Calendar.MILLISECOND );

        // Days appear only when nonzero, so 3723045 ms formats as 01:02:03.045 and 90061001 ms as
        // 1:01:01:01.001.
        if ( days > 0 ) {
            buffer.append( days ).append( ':' );
        }

        // Pad the hours value to two digits
        if ( hours < 10 ) {
            buffer.append( '0' );
        }

        buffer.append( hours ).append( ':' );

        // Pad the minutes value appropriately, as above
        if ( minutes < 10 ) {
            buffer.append( '0' );
        }

        buffer.append( minutes ).append( ':' );

        // Pad the seconds value appropriately, as above
        if ( seconds < 10 ) {
            buffer.append( '0' );
        }

        // Format the milliseconds as a fractional portion of a second
        buffer.append( seconds ).append( '.' );

        // Milliseconds are padded to three digits: 5 becomes 005, 45 becomes 045 and 450 stays
        // 450.
        if ( milliseconds < 10 ) {
            buffer.append( '0' );
        }

        if ( milliseconds < 100 ) {
            buffer.append( '0' );
        }

        buffer.append( milliseconds );

        return buffer.toString();
    }

    protected void _loadEvent() throws SAException {
        // Looks the event up by name in the database's event set. A null result is cached too, and
        // the flag stops further lookups until the next load or unload.
        _event = _database.getEventSet().getObjectByName( _eventName );
        _isEventLoaded = true;
    }

    protected void _executeInsertMaintPlan() throws SAException {
        final OutputParm    parm        = new OutputParm();
        // parm is filled with the masked statement, or null when there are no passwords.
        final String        maintPlan   = _getInsertMaintPlanStatement( parm );

        try {
            // The real statement and its masked twin are passed as parallel arrays. The second
            // array holds null when the plan has no passwords.
            _database.executeTransaction( new String[] {
                    maintPlan
            }, new String[] {
                    (String) parm.value
            } );
        } catch ( SAException ex ) {
            // The error is relabelled with the plan name and rethrown. No plan set notification
            // happens here; create does that through load.
            ex.setLocalizedMessage( MessageText.format(
                    SAUtils.getLocalizedString( "MAINTPLAN_ERRM_CREATE_FAILED" ),
                    new Object[] { getDisplayName() } ) );

            throw ex;
        }
    }

    protected String _getInsertMaintPlanStatement(
            final OutputParm<String>
                                obfuscationListOP ) {

        final StringBuilder buffer  = new StringBuilder( 128 );
        // Holds offsets in pairs, one pair per password written. Each start is taken just after
        // the opening quote, and each end just after the escaped text.
        final List<Integer> list    = new ArrayList<Integer>();

        // The column names here and the values below must stay in the same order: 29 columns,
        // without the plan id or any run-state column.
        buffer.append( "INSERT INTO dbo.maint_plan ( " );
        buffer.append( "plan_name, " );
        buffer.append( "event_name, " );
        buffer.append( "disable_new_connections, " );
        buffer.append( "disconnect_all_users, " );
        buffer.append( "do_validate, " );
        buffer.append( "validate_database_check, " );
        buffer.append( "validate_checksum_check, " );
        buffer.append( "validate_express_check, " );
        buffer.append( "validate_normal_check, " );
        buffer.append( "do_backup, " );
        buffer.append( "disk_backup, " );
        buffer.append( "full_backup, " );
        buffer.append( "archive_backup, " );
        buffer.append( "backup_path, " );
        buffer.append( "tape_backup_prompt, " );
        buffer.append( "tape_backup_comment, " );
        buffer.append( "save_report_count, " );
        buffer.append( "report_to_console, " );
        buffer.append( "email_success, " );
        buffer.append( "email_failure, " );
        buffer.append( "email_recipients, " );
        buffer.append( "email_smtp_server_name, " );
        buffer.append( "email_smtp_port, " );
        buffer.append( "email_smtp_sender_name, " );
        buffer.append( "email_smtp_sender_address, " );
        buffer.append( "email_smtp_auth_user_name, " );
        buffer.append( "email_smtp_auth_password, " );
        buffer.append( "email_user_id, " );
        buffer.append( "email_user_password " );
        buffer.append( ") VALUES ( " );
        // The plan name is always quoted, even when null or empty; the other text columns fall
        // back to NULL. quoteString's result is used as a complete literal, while prepareString
        // output is wrapped in quotes written here.
        buffer.append( _database.quoteString( _planName ) ).append( ", " );
        buffer.append( _eventName != null && !_eventName.isEmpty() ? _database.quoteString( _eventName ) : SQL_NULL ).append( ", " );
        buffer.append( _getBitString( _isDisableNewConnections ) ).append( ", " );
        buffer.append( _getBitString( _isDisconnectAllUsers ) ).append( ", " );
        buffer.append( _getBitString( _doValidate ) ).append( ", " );
        buffer.append( _getBitString( _isValidateDatabaseCheck ) ).append( ", " );
        buffer.append( _getBitString( _isValidateChecksumCheck ) ).append( ", " );
        buffer.append( _getBitString( _isValidateExpressCheck ) ).append( ", " );
        buffer.append( _getBitString( _isValidateNormalCheck ) ).append( ", " );
        buffer.append( _getBitString( _doBackup ) ).append( ", " );
        buffer.append( _getBitString( _isDiskBackup ) ).append( ", " );
        buffer.append( _getBitString( _isFullBackup ) ).append( ", " );
        buffer.append( _getBitString( _isArchiveBackup ) ).append( ", " );
        buffer.append( _backupPath != null && !_backupPath.isEmpty() ? _database.quoteString( _backupPath ) : SQL_NULL ).append( ", " );
        buffer.append( _getBitString( _isTapeBackupPrompt ) ).append( ", " );
        buffer.append( _tapeBackupComment != null && !_tapeBackupComment.isEmpty() ? _database.quoteString( _tapeBackupComment ) : SQL_NULL ).append( ", " );
        // Integer columns are written as plain decimal text, so zero and negative counts go in as
        // given.
        buffer.append( String.valueOf( _saveReportCount ) ).append( ", " );
        buffer.append( _getBitString( _isReportToConsole ) ).append( ", " );
        buffer.append( _getBitString( _isEmailSuccess ) ).append( ", " );
        buffer.append( _getBitString( _isEmailFailure ) ).append( ", " );
        buffer.append( _emailRecipients != null && !_emailRecipients.isEmpty() ? _database.quoteString( _emailRecipients ): SQL_NULL ).append( ", " );
        buffer.append( _emailSmtpServerName != null && !_emailSmtpServerName.isEmpty() ? _database.quoteString( _emailSmtpServerName ) : SQL_NULL ).append( ", " );
        buffer.append( String.valueOf( _emailSmtpPort ) ).append( ", " );
        buffer.append( _emailSmtpSenderName != null && !_emailSmtpSenderName.isEmpty() ? _database.quoteString( _emailSmtpSenderName) : SQL_NULL ).append( ", " );
        buffer.append( _emailSmtpSenderAddress != null && !_emailSmtpSenderAddress.isEmpty() ? _database.quoteString( _emailSmtpSenderAddress) : SQL_NULL ).append( ", " );
        buffer.append( _emailSmtpAuthUserName != null && !_emailSmtpAuthUserName.isEmpty() ? _database.quoteString( _emailSmtpAuthUserName ) : SQL_NULL ).append( ", " );

        if ( _emailSmtpAuthPassword != null && !_emailSmtpAuthPassword.isEmpty() ) {
            // Record where the password starts and ends so it can be masked
            buffer.append( '\'' );
            // Example: if the buffer is 300 characters long after the quote and the escaped
            // password is pw, the pair 300, 302 is recorded. It covers only the password
            // characters, not the quotes.
            list.add( Integer.valueOf( buffer.length() ) );
            buffer.append( _database.prepareString( _emailSmtpAuthPassword ) );
            list.add( Integer.valueOf( buffer.length() ) );
            buffer.append( '\'' );
        } else {
            buffer.append( SQL_NULL );
        }

        buffer.append( ", " );
        buffer.append( _emailUserId != null && !_emailUserId.isEmpty() ? _database.quoteString( _emailUserId ) : SQL_NULL ).append( ", " );

        if ( _emailUserPassword != null && !_emailUserPassword.isEmpty() ) {
            // Record where the password starts and ends so it can be masked
            buffer.append( '\'' );
            list.add( Integer.valueOf( buffer.length() ) );
            buffer.append( _database.prepareString( _emailUserPassword ) );
            list.add( Integer.valueOf( buffer.length() ) );
            buffer.append( '\'' );
        } else {
            buffer.append( SQL_NULL );
        }

        buffer.append( " )" );

        // Masked text is produced only when asked for and only when at least one password was
        // written; otherwise the caller sees null.
        if ( obfuscationListOP != null ) {
            obfuscationListOP.value = list.size() > 0 ? SQLAnyUtils.obfuscateRanges( buffer, list.toArray(
                    new Integer[ list.size() ] ) ) : null;
        }

        // The returned text always contains the real passwords; only the output parameter is
        // masked.
        return buffer.toString();
    }

    protected String _getBitString(
            final boolean   value ) {

        return value ? SQL_ONE : SQL_ZERO;
    }

    protected boolean _executeUpdateMaintPlan() throws SAException {
        // Text properties are compared with SQLAnyUtils.equals and primitives with !=. A value
        // edited and then set back to its cached value counts as unchanged.
        final boolean       planNameChanged = !SQLAnyUtils.equals( _planName, _planNameCache );
        final boolean       eventNameChanged = !SQLAnyUtils.equals( _eventName, _eventNameCache );
        final boolean       disableNewConnectionsChanged = _isDisableNewConnections != _isDisableNewConnectionsCache;
        final boolean       disconnectAllUsersChanged = _isDisconnectAllUsers != _isDisconnectAllUsersCache;
        final boolean       validateChanged = _doValidate != _doValidateCache;
        final boolean       validateDatabaseCheckChanged = _isValidateDatabaseCheck != _isValidateDatabaseCheckCache;
        final boolean       validateChecksumCheckChanged = _isValidateChecksumCheck != _isValidateChecksumCheckCache;
        final boolean       validateExpressCheckChanged = _isValidateExpressCheck != _isValidateExpressCheckCache;
        final boolean       validateNormalCheckChanged = _isValidateNormalCheck != _isValidateNormalCheckCache;
        final boolean       doBackupChanged = _doBackup != _doBackupCache;
        final boolean       diskBackupChanged = _isDiskBackup != _isDiskBackupCache;
        final boolean       fullBackupChanged = _isFullBackup != _isFullBackupCache;
        final boolean       archiveBackupChanged = _isArchiveBackup != _isArchiveBackupCache;
        final boolean       backupPathChanged = !SQLAnyUtils.equals( _backupPath, _backupPathCache );
        final boolean       tapeBackupPromptChanged = _isTapeBackupPrompt != _isTapeBackupPromptCache;
        final boolean       tapeBackupCommentChanged = !SQLAnyUtils.equals( _tapeBackupComment, _tapeBackupCommentCache );
        final boolean       saveReportCountChanged = _saveReportCount != _saveReportCountCache;
        final boolean       reportToConsoleChanged = _isReportToConsole != _isReportToConsoleCache;
        final boolean       emailSuccessChanged = _isEmailSuccess != _isEmailSuccessCache;
        final boolean       emailFailureChanged = _isEmailFailure != _isEmailFailureCache;
        final boolean       emailRecipientsChanged = !SQLAnyUtils.equals( _emailRecipients, _emailRecipientsCache );
        final boolean       emailSmtpServerNameChanged = !SQLAnyUtils.equals( _emailSmtpServerName, _emailSmtpServerNameCache );
        final boolean       emailSmtpPortChanged = _emailSmtpPort != _emailSmtpPortCache;
        final boolean       emailSmtpSenderNameChanged = !SQLAnyUtils.equals( _emailSmtpSenderName, _emailSmtpSenderNameCache );
        final boolean       emailSmtpSenderAddressChanged = !SQLAnyUtils.equals( _emailSmtpSenderAddress, _emailSmtpSenderAddressCache );
        final boolean       emailSmtpAuthUserNameChanged = !SQLAnyUtils.equals( _emailSmtpAuthUserName, _emailSmtpAuthUserNameCache );
        final boolean       emailSmtpAuthPasswordChanged = !SQLAnyUtils.equals( _emailSmtpAuthPassword, _emailSmtpAuthPasswordCache );
        final boolean       emailUserIdChanged = !SQLAnyUtils.equals( _emailUserId, _emailUserIdCache );
        final boolean       emailUserPasswordChanged = !SQLAnyUtils.equals( _emailUserPassword, _emailUserPasswordCache );

        // If nothing changed, the method returns false before building any SQL. This also
        // guarantees that the SET list below has at least one entry.
        if ( !planNameChanged && !disableNewConnectionsChanged && !disconnectAllUsersChanged && !eventNameChanged &&
                !validateChanged && !validateDatabaseCheckChanged && !validateChecksumCheckChanged &&
                !validateExpressCheckChanged && !validateNormalCheckChanged && !doBackupChanged &&
                !diskBackupChanged && !fullBackupChanged && !archiveBackupChanged && !backupPathChanged &&
                !tapeBackupPromptChanged && !tapeBackupCommentChanged && !saveReportCountChanged &&
                !reportToConsoleChanged && !emailSuccessChanged && !emailFailureChanged && !emailRecipientsChanged &&
                !emailSmtpServerNameChanged && !emailSmtpPortChanged && !emailSmtpSenderNameChanged &&
                !emailSmtpSenderAddressChanged && !emailSmtpAuthUserNameChanged && !emailSmtpAuthPasswordChanged &&
                !emailUserIdChanged && !emailUserPasswordChanged ) {

            return false;
        }

        final StringBuilder buffer  = new StringBuilder( 128 );
        final List<Integer> list    = new ArrayList<Integer>();

        // Only changed columns are added, each followed by a comma and a space; the last two
        // characters are trimmed afterwards.
        buffer.append( "UPDATE dbo.maint_plan SET " );

        // A rename writes the new name here, while the WHERE clause still matches the old name
        // from _planNameCache.
        if ( planNameChanged ) {
            buffer.append( "plan_name = " );
            buffer.append( _database.quoteString( _planName ) ).append( ", " );
        }

        if ( eventNameChanged ) {
            buffer.append( "event_name = " );
            buffer.append( _eventName != null && !_eventName.isEmpty() ? _database.quoteString( _eventName ) : SQL_NULL );
            buffer.append( ", " );
        }

        if ( disableNewConnectionsChanged ) {
            buffer.append( "disable_new_connections = " );
            buffer.append( _getBitString( _isDisableNewConnections ) ).append( ", " );
        }

        if ( disconnectAllUsersChanged ) {
            buffer.append( "disconnect_all_users = " );
            buffer.append( _getBitString( _isDisconnectAllUsers ) ).append( ", " );
        }

        if ( validateChanged ) {
            buffer.append( "do_validate = " );
            buffer.append( _getBitString( _doValidate ) ).append( ", " );
        }

        if ( validateDatabaseCheckChanged ) {
            buffer.append( "validate_database_check = " );
            buffer.append( _getBitString( _isValidateDatabaseCheck ) ).append( ", " );
        }

        if ( validateChecksumCheckChanged ) {
            buffer.append( "validate_checksum_check = " );
            buffer.append( _getBitString( _isValidateChecksumCheck ) ).append( ", " );
        }

        if ( validateExpressCheckChanged ) {
            buffer.append( "validate_express_check = " );
            buffer.append( _getBitString( _isValidateExpressCheck ) ).append( ", " );
        }

        if ( validateNormalCheckChanged ) {
            buffer.append( "validate_normal_check = " );
            buffer.append( _getBitString( _isValidateNormalCheck ) ).append( ", " );
        }

        if ( doBackupChanged ) {
            buffer.append( "do_backup = " );
            buffer.append( _getBitString( _doBackup ) ).append( ", " );
        }

        if ( diskBackupChanged ) {
            buffer.append( "disk_backup = " );
            buffer.append( _getBitString( _isDiskBackup ) ).append( ", " );
        }

        if ( fullBackupChanged ) {
            buffer.append( "full_backup = " );
            buffer.append( _getBitString( _isFullBackup ) ).append( ", " );
        }

        if ( archiveBackupChanged ) {
            buffer.append( "archive_backup = " );
            buffer.append( _getBitString( _isArchiveBackup ) ).append( ", " );
        }

        if ( backupPathChanged ) {
            buffer.append( "backup_path = " );
            buffer.append( _backupPath != null && !_backupPath.isEmpty() ? _database.quoteString( _backupPath ) : SQL_NULL );
            buffer.append( ", " );
        }

        if ( tapeBackupPromptChanged ) {
            buffer.append( "tape_backup_prompt = " );
            buffer.append( _getBitString( _isTapeBackupPrompt ) ).append( ", " );
        }

        if ( tapeBackupCommentChanged ) {
            buffer.append( "tape_backup_comment = " );
            buffer.append( _tapeBackupComment != null && !_tapeBackupComment.isEmpty() ? _database.quoteString( _tapeBackupComment ) : SQL_NULL );
            buffer.append( ", " );
        }

        if ( saveReportCountChanged ) {
            buffer.append( "save_report_count = " );
            buffer.append( String.valueOf( _saveReportCount ) ).append( ", " );
        }

        if ( reportToConsoleChanged ) {
            buffer.append( "report_to_console = " );
            buffer.append( _getBitString( _isReportToConsole ) ).append( ", " );
        }

        if ( emailSuccessChanged ) {
            buffer.append( "email_success = " );
            buffer.append( _getBitString( _isEmailSuccess ) ).append( ", " );
        }

        if ( emailFailureChanged ) {
            buffer.append( "email_failure = " );
            buffer.append( _getBitString( _isEmailFailure ) ).append( ", " );
        }

        if ( emailRecipientsChanged ) {
            buffer.append( "email_recipients = " );
            buffer.append( _emailRecipients != null && !_emailRecipients.isEmpty() ? _database.quoteString( _emailRecipients ) : SQL_NULL );
            buffer.append( ", " );
        }

        if ( emailSmtpServerNameChanged ) {
            buffer.append( "email_smtp_server_name = " );
            buffer.append( _emailSmtpServerName != null && !_emailSmtpServerName.isEmpty() ? _database.quoteString( _emailSmtpServerName ) : SQL_NULL );
            buffer.append( ", " );
        }

        if ( emailSmtpPortChanged ) {
            buffer.append( "email_smtp_port = " );
            buffer.append( String.valueOf( _emailSmtpPort ) ).append( ", " );
        }

        if ( emailSmtpSenderNameChanged ) {
            buffer.append( "email_smtp_sender_name = " );
            buffer.append( _emailSmtpSenderName != null && !_emailSmtpSenderName.isEmpty() ? _database.quoteString( _emailSmtpSenderName) : SQL_NULL );
            buffer.append( ", " );
        }

        if ( emailSmtpSenderAddressChanged ) {
            buffer.append( "email_smtp_sender_address = " );
            buffer.append( _emailSmtpSenderAddress != null && !_emailSmtpSenderAddress.isEmpty() ? _database.quoteString( _emailSmtpSenderAddress) : SQL_NULL );
            buffer.append( ", " );
        }

        if ( emailSmtpAuthUserNameChanged ) {
            buffer.append( "email_smtp_auth_user_name = " );
            buffer.append( _emailSmtpAuthUserName != null && !_emailSmtpAuthUserName.isEmpty() ? _database.quoteString( _emailSmtpAuthUserName ) : SQL_NULL );
            buffer.append( ", " );
        }

        if ( emailSmtpAuthPasswordChanged ) {
            buffer.append( "email_smtp_auth_password = " );

            if ( _emailSmtpAuthPassword != null && !_emailSmtpAuthPassword.isEmpty() ) {
                // Record where the password starts and ends so it can be masked
                buffer.append( '\'' );
                // Offsets are taken exactly as in the INSERT, so one masked text covers both the
                // SMTP and the MAPI passwords when both changed.
                list.add( Integer.valueOf( buffer.length() ) );
                buffer.append( _database.prepareString( _emailSmtpAuthPassword ) );
                list.add( Integer.valueOf( buffer.length() ) );
                buffer.append( '\'' );
            } else {
                buffer.append( SQL_NULL );
            }

            buffer.append( ", " );
        }

        if ( emailUserIdChanged ) {
            buffer.append( "email_user_id = " );
            buffer.append( _emailUserId != null && !_emailUserId.isEmpty() ? _database.quoteString( _emailUserId ) : SQL_NULL );
            buffer.append( ", " );
        }

        if ( emailUserPasswordChanged ) {
            buffer.append( "email_user_password = " );

            if ( _emailUserPassword != null && !_emailUserPassword.isEmpty() ) {
                // Record where the password starts and ends so it can be masked
                buffer.append( '\'' );
                list.add( Integer.valueOf( buffer.length() ) );
                buffer.append( _database.prepareString( _emailUserPassword ) );
                list.add( Integer.valueOf( buffer.length() ) );
                buffer.append( '\'' );
            } else {
                buffer.append( SQL_NULL );
            }

            buffer.append( ", " );
        }

        // Drops the trailing comma and space left by the last SET entry. Example: "do_backup = 1,
        // " becomes "do_backup = 1" before the WHERE clause is added.
        buffer.setLength( buffer.length() - 2 );
        // The cache still holds the name the row had at the last load or update, because the
        // caches are refreshed only after this statement succeeds.
        buffer.append( " WHERE plan_name = " ).append( _database.quoteString( _planNameCache ) );

        try {
            // The masked twin is built only if a password was among the changed columns; otherwise
            // null goes with the real statement.
            _database.executeTransaction( new String[] {
                    buffer.toString()
            }, list.size() > 0 ? new String[] {
                    SQLAnyUtils.obfuscateRanges( buffer, list.toArray( new Integer[ list.size() ] ) )
            } : null );
        } catch ( SAException ex ) {
            // On failure the caches stay untouched, so the same changes are found again on the
            // next attempt and revert still restores the old values.
            ex.setLocalizedMessage( MessageText.format(
                    SAUtils.getLocalizedString( "MAINTPLAN_ERRM_MODIFY_FAILED" ),
                    new Object[] { getDisplayName() } ) );

            throw ex;
        }

        // The new values become the baseline only after success. modify then reloads, which sets
        // the caches again from the stored row.
        _planNameCache              = _planName;
        _eventNameCache             = _eventName;
        _isDisableNewConnectionsCache = _isDisableNewConnections;
        _isDisconnectAllUsersCache  = _isDisconnectAllUsers;
        _doValidateCache            = _doValidate;
        _isValidateDatabaseCheckCache = _isValidateDatabaseCheck;
        _isValidateChecksumCheckCache = _isValidateChecksumCheck;
        _isValidateExpressCheckCache = _isValidateExpressCheck;
        _isValidateNormalCheckCache = _isValidateNormalCheck;
        _doBackupCache              = _doBackup;
        _isDiskBackupCache          = _isDiskBackup;
        _isFullBackupCache          = _isFullBackup;
        _isArchiveBackupCache       = _isArchiveBackup;
        _backupPathCache            = _backupPath;
        _isTapeBackupPromptCache    = _isTapeBackupPrompt;
        _tapeBackupCommentCache     = _tapeBackupComment;
        _saveReportCountCache       = _saveReportCount;
        _isReportToConsoleCache     = _isReportToConsole;
        _isEmailSuccessCache        = _isEmailSuccess;
        _isEmailFailureCache        = _isEmailFailure;
        _emailRecipientsCache       = _emailRecipients;
        _emailSmtpServerNameCache   = _emailSmtpServerName;
        _emailSmtpPortCache         = _emailSmtpPort;
        _emailSmtpSenderNameCache   = _emailSmtpSenderName;
        _emailSmtpSenderAddressCache = _emailSmtpSenderAddress;
        _emailSmtpAuthUserNameCache = _emailSmtpAuthUserName;
        _emailSmtpAuthPasswordCache = _emailSmtpAuthPassword;
        _emailUserIdCache           = _emailUserId;
        _emailUserPasswordCache     = _emailUserPassword;

        return true;
    }

    protected void _executeDeleteMaintPlan() throws SAException {
        // The name is escaped with prepareString rather than quoted, because SQL_DELETE_MAINTPLAN
        // already supplies the surrounding quotes.
        final String    sql = MessageText.format( SQL_DELETE_MAINTPLAN, new Object[] {
                _database.prepareString( _planName )
            } );

        try {
            // Runs as a single statement; delete has already handled the event, if any.
            _database.executeTransaction( sql );
        } catch ( SAException ex ) {
            // The failure is reported with the plan's name, and delete stops before any set
            // notification, unload or destroy.
            ex.setLocalizedMessage( MessageText.format(
                    SAUtils.getLocalizedString( "MAINTPLAN_ERRM_DELETE_FAILED" ),
                    new Object[] { getDisplayName() } ) );

            throw ex;
        }
    }

    protected String _generatePlanSource(
            final OutputParm<String>
                                obfuscationListOP ) {

        // Offsets of each password in the text go into list, so a masked copy can be produced at
        // the end.
        final StringBuilder buffer  = new StringBuilder( 2048 );
        final List<Integer> list    = new ArrayList<Integer>();

        // The generated source is one compound statement: setup, then an inner block holding the
        // tasks and an exception handler. After that come steps that run in every case:
        // re-enabling connections, the closing report line, the email and saving the report.
        buffer.append( "BEGIN \n" );
        buffer.append( "    // " ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_GENERATED" ), new Object[] {
                _planName
            } ) ).append( '\n' );
        buffer.append( "    // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_DO_NOT_MODIFY" ) ).append( '\n' );
        // These variables are shared by every later section. @SUCCESS stays 1 unless the handler
        // sets it to 0, @REPORT collects every message, and @START_TIME and @PLAN_ID feed the
        // saved report row.
        buffer.append( "    DECLARE @SUCCESS        BIT;\n" );
        buffer.append( "    DECLARE @START_TIME     TIMESTAMP;\n" );
        buffer.append( "    DECLARE @PLAN_ID        UNSIGNED INT;\n" );
        buffer.append( "    DECLARE @REPORT         LONG VARCHAR;\n" );
        buffer.append( "    DECLARE @MSG            LONG VARCHAR;\n" );
        buffer.append( "    DECLARE @ERROR_MSG      LONG VARCHAR;\n" );
        buffer.append( "    DECLARE @ERROR_STATE    LONG VARCHAR;\n" );
        buffer.append( "    DECLARE @ERROR_CODE     INT;\n" );
        buffer.append( '\n' );
        buffer.append( "    SET @SUCCESS = 1;\n" );
        buffer.append( "    SET @START_TIME = CURRENT_TIMESTAMP;\n" );
        // The id is found at run time from the plan name embedded now, so the text is tied to the
        // name it was generated with.
        buffer.append( "    SET @PLAN_ID = (SELECT plan_id FROM dbo.maint_plan WHERE plan_name = '" 
                ).append( _database.prepareString( _planName ) ).append( "');\n" );
        buffer.append( "    SET @REPORT = NULL;\n" );
        buffer.append( '\n' );
        buffer.append( "    // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_REPORT_BEGIN" ) ).append( '\n' );
        // Each placeholder is filled with a fragment that closes the literal, concatenates a
        // run-time expression and reopens the literal. Example: template Plan {0} on {1} with plan
        // p gives SET @MSG = 'Plan p on ' || DB_PROPERTY( 'Name' ) || ''; The plan name goes
        // through prepareString because it sits inside the literal.
        buffer.append( "    SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_BEGIN" ),
                new Object[] { _database.prepareString( _planName ), "' || DB_PROPERTY( 'Name' ) || '", "' || PROPERTY( 'Name' ) || '", "' || CURRENT DATE || '",
                    "' || CURRENT TIME || '" } ) ).append( "';\n" );
        // Every message is appended to @REPORT followed by a newline. The same pattern repeats for
        // each step below, followed by MESSAGE when console reporting is on.
        buffer.append( "    SET @REPORT = @REPORT || @MSG || '\\n';\n" );

        if ( _isReportToConsole ) {
            buffer.append( "    MESSAGE @MSG;\n" );
        }

        buffer.append( '\n' );
        // Start of the inner block. Any error raised by a task inside it jumps to the handler at
        // its end, skipping the remaining tasks.
        buffer.append( "    BEGIN\n" );

        if ( _isDisableNewConnections ) {
            buffer.append( '\n' );
            buffer.append( "        // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_DISABLE_NEW_CONNECTIONS" ) ).append( '\n' );
            buffer.append( "        SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_DISABLE_NEW_CONNECTIONS_START" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" } ) ).append( "';\n" );
            buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole ) {
                buffer.append( "        MESSAGE @MSG;\n" );
            }

            // Turns off new connections for this database. The call that turns them back on sits
            // after the inner block, so it runs even when a task fails.
            buffer.append( "        CALL SA_SERVER_OPTION( 'ConnsDisabledForDB', 'Yes' );\n" );
            buffer.append( "        SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_DISABLE_NEW_CONNECTIONS_FINISH" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" } ) ).append( "';\n" );
            buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole ) {
                buffer.append( "        MESSAGE @MSG;\n" );
            }
        }

        if ( _isDisconnectAllUsers ) {
            buffer.append( '\n' );
            buffer.append( "        // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_DISCONNECT_ALL_USERS" ) ).append( '\n' );
            buffer.append( "        SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_DISCONNECT_ALL_USERS_START" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" } ) ).append( "';\n" );
            buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole ) {
                buffer.append( "        MESSAGE @MSG;\n" );
            }

            buffer.append( "        BEGIN\n" );
            buffer.append( "            DECLARE @MY_CONNECTION_ID   INT;\n" );
            buffer.append( "            DECLARE @DBID               INT;\n" );
            buffer.append( "            DECLARE @CID                INT;\n" );
            buffer.append( '\n' );
            // Records this connection's number so the loop below does not drop the connection
            // running the plan.
            buffer.append( "            SET @MY_CONNECTION_ID = CONNECTION_PROPERTY( 'Number' );\n" );
            buffer.append( "            SET @DBID = DB_ID();\n" );
            buffer.append( "            SET @CID = NULL;\n" );
            buffer.append( "            CONNECTION_LOOP_LABEL:\n" );
            buffer.append( "            LOOP\n" );
            // NEXT_CONNECTION walks the connections of the database given by @DBID. It starts from
            // NULL, and the loop ends when it returns NULL.
            buffer.append( "                SET @CID = NEXT_CONNECTION( @CID, @DBID );\n" );
            buffer.append( "                IF @CID IS NULL THEN\n" );
            buffer.append( "                    LEAVE CONNECTION_LOOP_LABEL;\n" );
            buffer.append( "                END IF;\n" );
            buffer.append( "                IF @CID <> @MY_CONNECTION_ID THEN\n" );
            // Each other connection is dropped through dynamic SQL, because the connection number
            // has to become part of the DROP CONNECTION statement text.
            buffer.append( "                    EXECUTE IMMEDIATE 'DROP CONNECTION ' || @CID;\n" );
            buffer.append( "                END IF;\n" );
            buffer.append( "            END LOOP CONNECTION_LOOP_LABEL;\n" );
            buffer.append( "        END;\n" );
            buffer.append( "        SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_DISCONNECT_ALL_USERS_FINISH" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" } ) ).append( "';\n" );
            buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole ) {
                buffer.append( "        MESSAGE @MSG;\n" );
            }
        }

        if ( _doValidate ) {
            buffer.append( '\n' );
            buffer.append( "        // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_VALIDATE" ) ).append( '\n' );
            buffer.append( "        SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_VALIDATE_START" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" } ) ).append( "';\n" );
            buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole ) {
                buffer.append( "        MESSAGE @MSG;\n" );
            }

            // The database and checksum checks exclude each other: the else-if emits VALIDATE
            // CHECKSUM only when the database check is off.
            if ( _isValidateDatabaseCheck ) {
                buffer.append( "        SET @MSG = '" ).append( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_VALIDATING_DATABASE_PAGES" ) ).append( "';\n" );
                buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

                if ( _isReportToConsole ) {
                    buffer.append( "        MESSAGE @MSG;\n" );
                }

                buffer.append( "        VALIDATE DATABASE;\n" );
            } else if ( _isValidateChecksumCheck ) {
                buffer.append( "        SET @MSG = '" ).append( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_VALIDATING_DATABASE_PAGE_CHECKSUMS" ) ).append( "';\n" );
                buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

                if ( _isReportToConsole ) {
                    buffer.append( "        MESSAGE @MSG;\n" );
                }

                buffer.append( "        VALIDATE CHECKSUM;\n" );
            }

            // Either table-level flag produces both loops; the flags differ only in the VALIDATE
            // statement emitted inside them.
            if ( _isValidateExpressCheck || _isValidateNormalCheck ) {
                buffer.append( "        BEGIN\n" );
                buffer.append( "            FOR OWNER_TABLE_FOR AS OWNER_TABLE_CURSOR CURSOR FOR\n" );
                // Produces "owner"."table" for each selected row, ordered by owner and then name.
                // The quoted identifier can be pasted into EXECUTE IMMEDIATE, and the report lists
                // objects in a stable order.
                buffer.append( "                SELECT '\"' + U.user_name + '\".\"' + T.table_name + '\"' AS OWNER_TABLE\n" );
                buffer.append( "                FROM SYS.SYSTAB T\n" );
                buffer.append( "                JOIN SYS.SYSUSER U ON U.user_id = T.creator\n" );
                buffer.append( "                WHERE T.table_type = 1 AND T.server_type = 1\n" );
                buffer.append( "                ORDER BY U.user_name, T.table_name\n" );
                buffer.append( "            DO\n" );
                buffer.append( "                SET @MSG = '" ).append( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_VALIDATING_TABLE" ) ).append( " ' || OWNER_TABLE;\n" );
                buffer.append( "                SET @REPORT = @REPORT || @MSG || '\\n';\n" );

                if ( _isReportToConsole ) {
                    buffer.append( "                MESSAGE @MSG;\n" );
                }

                // Normal wins when both flags are set; express alone appends WITH EXPRESS CHECK.
                if ( _isValidateNormalCheck ) {
                    buffer.append( "                EXECUTE IMMEDIATE 'VALIDATE TABLE ' || OWNER_TABLE;\n" );
                } else if ( _isValidateExpressCheck ) {
                    buffer.append( "                EXECUTE IMMEDIATE 'VALIDATE TABLE ' || OWNER_TABLE" );
                    buffer.append( " || ' WITH EXPRESS CHECK';\n" );
                }

                buffer.append( "            END FOR;\n" );
                buffer.append( "        END;\n" );
                buffer.append( "        BEGIN\n" );
                buffer.append( "            FOR OWNER_VIEW_FOR AS OWNER_VIEW_CURSOR CURSOR FOR\n" );
                buffer.append( "                SELECT '\"' + U.user_name + '\".\"' + T.table_name + '\"' AS OWNER_VIEW\n" );
                buffer.append( "                FROM SYS.SYSTAB T\n" );
                buffer.append( "                JOIN SYS.SYSUSER U ON U.user_id = T.creator\n" );
                // The view loop joins SYSOBJECT for status and SYSVIEW for the last refresh time.
                // The left join plus the IS NOT NULL test keeps only views that have a refresh
                // time recorded.
                buffer.append( "                JOIN SYS.SYSOBJECT J ON J.object_id = T.object_id\n" );
                buffer.append( "                LEFT OUTER JOIN SYS.SYSVIEW V ON V.view_object_id = T.object_id\n" );
                buffer.append( "                WHERE T.table_type = 2 AND J.\"status\" = 1 AND V.mv_last_refreshed_at IS NOT NULL\n" );
                buffer.append( "                ORDER BY U.user_name, T.table_name\n" );
                buffer.append( "            DO\n" );
                buffer.append( "                SET @MSG = '" ).append( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_VALIDATING_MATERIALIZED_VIEW" ) ).append( " ' || OWNER_VIEW;\n" );
                buffer.append( "                SET @REPORT = @REPORT || @MSG || '\\n';\n" );

                if ( _isReportToConsole ) {
                    buffer.append( "                MESSAGE @MSG;\n" );
                }

                if ( _isValidateNormalCheck ) {
                    buffer.append( "                EXECUTE IMMEDIATE 'VALIDATE MATERIALIZED VIEW ' || OWNER_VIEW;\n" );
                } else if ( _isValidateExpressCheck ) {
                    buffer.append( "                EXECUTE IMMEDIATE 'VALIDATE MATERIALIZED VIEW ' || OWNER_VIEW" );
                    buffer.append( " || ' WITH EXPRESS CHECK';\n" );
                }

                buffer.append( "            END FOR;\n" );
                buffer.append( "        END;\n" );
            }

            buffer.append( "        SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_VALIDATE_FINISH" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" } ) ).append( "';\n" );
            buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole ) {
                buffer.append( "        MESSAGE @MSG;\n" );
            }
        }

        // A backup flag with a null or empty path produces no backup section at all and no report
        // line about it.
        if ( _doBackup && _backupPath != null && !_backupPath.isEmpty() ) {
            buffer.append( '\n' );
            buffer.append( "        // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_BACKUP" ) ).append( '\n' );
            buffer.append( "        SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_BACKUP_START" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" } ) ).append( "';\n" );
            buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole ) {
                buffer.append( "        MESSAGE @MSG;\n" );
            }

            // There are four outcomes: a disk full archive, a disk full image to a directory, a
            // disk log-only backup to a directory, and tape. Each waits before starting.
            if ( _isDiskBackup ) {

                if ( _isFullBackup ) {
                    if ( _isArchiveBackup ) {
                        // The path is shown between doubled quotes, which become single quotes
                        // inside the literal. Example: path C:\bk gives SET @MSG = 'text
                        // ''C:\bk''';
                        buffer.append( "        SET @MSG = '" ).append( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_BACKING_UP_TO_ARCHIVE" ) ).append(
                                " ''" ).append( _database.prepareString( _backupPath ) ).append( "''';\n" );
                        buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

                        if ( _isReportToConsole ) {
                            buffer.append( "        MESSAGE @MSG;\n" );
                        }

                        buffer.append( "        BACKUP DATABASE TO '" ).append( _database.prepareString( _backupPath ) ).append( "'\n" );
                        buffer.append( "        WAIT BEFORE START;\n" );
                    } else {
                        buffer.append( "        SET @MSG = '" ).append( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_BACKING_UP_TO_IMAGE" ) ).append(
                                " ''" ).append( _database.prepareString( _backupPath ) ).append( "''';\n" );
                        buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

                        if ( _isReportToConsole ) {
                            buffer.append( "        MESSAGE @MSG;\n" );
                        }

                        buffer.append( "        BACKUP DATABASE DIRECTORY '" ).append( _database.prepareString( _backupPath ) ).append( "'\n" );
                        buffer.append( "        WAIT BEFORE START;\n" );
                    }
                } else {
                    buffer.append( "        SET @MSG = '" ).append( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_BACKING_UP_TRANSACTION_LOG_TO_IMAGE" )).append(
                            " ''" ).append( _database.prepareString( _backupPath ) ).append( "''';\n" );
                    buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

                    if ( _isReportToConsole ) {
                        buffer.append( "        MESSAGE @MSG;\n" );
                    }

                    buffer.append( "        BACKUP DATABASE DIRECTORY '" ).append( _database.prepareString( _backupPath ) ).append( "'\n" );
                    // TRANSACTION LOG ONLY limits the directory backup to the log when the
                    // full-backup flag is off.
                    buffer.append( "        WAIT BEFORE START TRANSACTION LOG ONLY;\n" );
                }
            } else {
                buffer.append( "        SET @MSG = '" ).append( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_BACKING_UP_TO_TAPE" ) ).append(
                        " ''" ).append( _database.prepareString( _backupPath ) ).append( "''';\n" );
                buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

                if ( _isReportToConsole ) {
                    buffer.append( "        MESSAGE @MSG;\n" );
                }

                buffer.append( "        BACKUP DATABASE TO '" ).append( _database.prepareString( _backupPath ) ).append( "'\n" );
                // The tape prompt flag maps to ATTENDED ON or OFF. The comment is escaped with
                // prepareString because it sits inside a literal.
                buffer.append( "        WAIT BEFORE START ATTENDED " ).append( _isTapeBackupPrompt ? "ON" : "OFF" ).append( '\n' );
                buffer.append( "        WITH COMMENT '" ).append( _database.prepareString( _tapeBackupComment ) ).append( "';\n" );
            }

            buffer.append( "        SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_BACKUP_FINISH" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" } ) ).append( "';\n" );
            buffer.append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole ) {
                buffer.append( "        MESSAGE @MSG;\n" );
            }
        }

        buffer.append( '\n' );
        // The handler captures the error text, SQLSTATE and SQLCODE, clears @SUCCESS and appends
        // the details to the report. Execution then continues after the inner block instead of
        // ending the run.
        buffer.append( "        EXCEPTION WHEN OTHERS THEN\n" );
        buffer.append( "            SELECT ERRORMSG(), SQLSTATE, SQLCODE INTO @ERROR_MSG, @ERROR_STATE, @ERROR_CODE;\n" );
        buffer.append( "            SET @SUCCESS = 0;\n" );
        buffer.append( "            SET @MSG = '" ).append( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_ERROR" ) ).append( "\\n'\n" );
        buffer.append( "                || @ERROR_MSG || '\\nSQLSTATE: ' || @ERROR_STATE ||" );
        buffer.append( " '\\nSQLCODE:  ' || @ERROR_CODE;\n" );
        buffer.append( "            SET @REPORT = @REPORT || @MSG || '\\n';\n" );

        if ( _isReportToConsole ) {
            buffer.append( "            MESSAGE @MSG;\n" );
        }

        buffer.append( "    END;\n" );

        // Emitted outside the inner block, so connections are re-enabled after both success and
        // failure.
        if ( _isDisableNewConnections ) {
            buffer.append( '\n' );
            buffer.append( "    // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_ENABLE_NEW_CONNECTIONS" ) ).append( '\n' );
            buffer.append( "    SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_ENABLE_NEW_CONNECTIONS_START" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" })).append( "';\n" );
            buffer.append( "    SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole ) {
                buffer.append( "    MESSAGE @MSG;\n" );
            }

            buffer.append( "    CALL SA_SERVER_OPTION( 'ConnsDisabledForDB', 'No' );\n" );
            buffer.append( "    SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_ENABLE_NEW_CONNECTIONS_FINISH" ),
                    new Object[] { "' || CURRENT DATE || '", "' || CURRENT TIME || '" } ) ).append( "';\n" );
            buffer.append( "    SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( _isReportToConsole) {
                buffer.append( "    MESSAGE @MSG;\n" );
            }
        }

        buffer.append( '\n' );
        buffer.append( "    // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_REPORT_END" ) ).append( '\n' );
        // Uses the same placeholder technique as the opening message. This closing line is added
        // before the email, so the mailed report includes it.
        buffer.append( "    SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_REPORT_END" ),
                new Object[] { _database.prepareString( _planName ), "' || DB_PROPERTY( 'Name' ) || '", "' || PROPERTY( 'Name' ) || '", "' || CURRENT DATE || '",
                    "' || CURRENT TIME || '" } ) ).append( "';\n" );
        buffer.append( "    SET @REPORT = @REPORT || @MSG || '\\n';\n" );

        if ( _isReportToConsole )
        {
            buffer.append( "    MESSAGE @MSG;\n" );
        }

        if ( _isEmailSuccess || _isEmailFailure ) {
            final String        retCodeVar;
            final String        procSmtpStart;
            final String        procSmtpStop;
            final String        procSendmail;
            // The transport depends on whether an SMTP server name is set; without one, the MAPI
            // procedures and the user id and password fields are used.
            final boolean       useSmtp         = _emailSmtpServerName != null && !_emailSmtpServerName.isEmpty();
            // With both flags set, mail goes out in every case, so no IF is written and inner
            // lines get no extra indent. With one flag, an IF on @SUCCESS wraps the block and
            // every inner line is indented four more spaces.
            final boolean       noRealConditional = _isEmailSuccess && _isEmailFailure;
            final String        indent          = noRealConditional ? "" : "    ";

            if ( useSmtp ) {
                retCodeVar = "@SMTP_RETURN_CODE";
                procSmtpStart = "dbo.xp_startsmtp";
                procSmtpStop = "dbo.xp_stopsmtp";
            } else {
                retCodeVar = "@MAIL_RETURN_CODE";
                procSmtpStart = "dbo.xp_startmail";
                procSmtpStop = "dbo.xp_stopmail";
            }

            procSendmail = "dbo.xp_sendmail";

            buffer.append( '\n' );
            buffer.append( "    // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_EMAIL_REPORT" ) ).append( '\n' );

            if ( !noRealConditional ) {
                if ( _isEmailSuccess ) {
                    buffer.append( "    IF @SUCCESS = 1 THEN\n" );
                } else {
                    buffer.append( "    IF @SUCCESS = 0 THEN\n" );
                }
            }

            // The label lets a failed start procedure leave the mail block through LEAVE email,
            // skipping the send and stop calls.
            buffer.append( indent ).append( "    email: BEGIN\n" );

            if ( useSmtp ) {
                buffer.append( indent ).append( "        DECLARE @SMTP_SENDER        LONG VARCHAR;\n" );
                buffer.append( indent ).append( "        DECLARE @SMTP_SERVER        LONG VARCHAR;\n" );

                // The port variable, its SET line and the smtp_port argument are all written only
                // for a non-default port, so these three checks must stay in agreement.
                if ( _emailSmtpPort != DEFAULT_SMTP_PORT ) {
                    buffer.append( indent ).append( "        DECLARE @SMTP_PORT          INT;\n" );
                }

                if ( _emailSmtpSenderName != null && !_emailSmtpSenderName.isEmpty() ) {
                    buffer.append( indent ).append( "        DECLARE @SMTP_SENDER_NAME   LONG VARCHAR;\n" );
                }

                if ( _emailSmtpAuthUserName != null && !_emailSmtpAuthUserName.isEmpty() ) {
                    buffer.append( indent ).append( "        DECLARE @SMTP_AUTH_USERNAME LONG VARCHAR;\n" );
                }

                if ( _emailSmtpAuthPassword != null && !_emailSmtpAuthPassword.isEmpty() ) {
                    buffer.append( indent ).append( "        DECLARE @SMTP_AUTH_PASSWORD LONG VARCHAR;\n" );
                }
            } else {
                buffer.append( indent ).append( "        DECLARE @MAIL_USER          LONG VARCHAR;\n" );
                buffer.append( indent ).append( "        DECLARE @MAIL_PASSWORD      LONG VARCHAR;\n" );
            }

            buffer.append( indent ).append( "        DECLARE @RECIPIENTS         LONG VARCHAR;\n" );
            buffer.append( indent ).append( "        DECLARE @MAIL_SUBJECT       LONG VARCHAR;\n" );
            buffer.append( indent ).append( "        DECLARE " ).append( retCodeVar ).append(
                    "   INT;\n\n" );

            // Values are assigned to variables first and the procedure is then called with
            // variable references, so passwords appear as literals only in these SET lines.
            if ( useSmtp ) {
                buffer.append( indent ).append( "        SET @SMTP_SENDER = '" ).append( _database.prepareString( _emailSmtpSenderAddress ) ).append( "';\n" );
                buffer.append( indent ).append( "        SET @SMTP_SERVER = '" ).append( _database.prepareString( _emailSmtpServerName ) ).append( "';\n" );

                if ( _emailSmtpPort != DEFAULT_SMTP_PORT ) {
                    buffer.append( indent ).append( "        SET @SMTP_PORT = " ).append( _emailSmtpPort ).append( ";\n" );
                }

                if ( _emailSmtpSenderName != null && !_emailSmtpSenderName.isEmpty() ) {
                    buffer.append( indent ).append( "        SET @SMTP_SENDER_NAME = '" ).append( _database.prepareString( _emailSmtpSenderName ) ).append( "';\n" );
                }

                if ( _emailSmtpAuthUserName != null && !_emailSmtpAuthUserName.isEmpty() ) {
                    buffer.append( indent ).append( "        SET @SMTP_AUTH_USERNAME = '" ).append( _database.prepareString( _emailSmtpAuthUserName ) ).append( "';\n" );
                }

                if ( _emailSmtpAuthPassword != null && !_emailSmtpAuthPassword.isEmpty() ) {
                    buffer.append( indent ).append( "        SET @SMTP_AUTH_PASSWORD = '" );
                    // The offset pair brackets the escaped password between the quotes of the SET
                    // line, the same way as in the INSERT.
                    list.add( Integer.valueOf( buffer.length() ) );
                    buffer.append( _database.prepareString( _emailSmtpAuthPassword ) );
                    list.add( Integer.valueOf( buffer.length() ) );
                    buffer.append( "';\n" );
                }
            } else {
                // The MAPI branch always writes both the user line and the password line.
                buffer.append( indent ).append( "        SET @MAIL_USER = '" ).append( _database.prepareString( _emailUserId ) ).append( "';\n" );
                buffer.append( indent ).append( "        SET @MAIL_PASSWORD = '" );
                list.add( Integer.valueOf( buffer.length() ) );
                buffer.append( _database.prepareString( _emailUserPassword ) );
                list.add( Integer.valueOf( buffer.length() ) );
                buffer.append( "';\n" );
            }

            buffer.append( indent ).append( "        SET @RECIPIENTS = '" ).append( _database.prepareString( _emailRecipients ) ).append( "';\n" );
            // The subject is chosen at run time from @SUCCESS, so one block serves both outcomes
            // when both email flags are set.
            buffer.append( indent ).append( "        IF @SUCCESS = 1 THEN\n" );
            buffer.append( indent ).append( "            SET @MAIL_SUBJECT = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_MAIL_SUCCESS" ),
                    new Object[] { _database.prepareString( _planName ), "' || DB_PROPERTY( 'Name' ) || '", "' || PROPERTY( 'Name' ) || '" } ) ).append( "';\n" );
            buffer.append( indent ).append( "        ELSE\n" );
            buffer.append( indent ).append( "            SET @MAIL_SUBJECT = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_MAIL_FAILURE" ),
                    new Object[] { _database.prepareString( _planName ), "' || DB_PROPERTY( 'Name' ) || '", "' || PROPERTY( 'Name' ) || '" } ) ).append( "';\n" );
            buffer.append( indent ).append( "        END IF;\n\n" );
            // The start call's argument list mirrors the declarations above. The password argument
            // is STR_SMTP_PASSWORD_EQUALS or STR_MAPI_PASSWORD_EQUALS followed by a variable, not
            // a literal.
            buffer.append( indent ).append( "        " ).append( retCodeVar ).append( " = CALL " ).append(
                    procSmtpStart ).append( "( " );

            if ( useSmtp ) {
                buffer.append( "smtp_sender = @SMTP_SENDER, smtp_server = @SMTP_SERVER" );

                if ( _emailSmtpPort != DEFAULT_SMTP_PORT ) {
                    buffer.append( ", smtp_port = @SMTP_PORT" );
                }

                if ( _emailSmtpSenderName != null && !_emailSmtpSenderName.isEmpty() ) {
                    buffer.append( ", smtp_sender_name = @SMTP_SENDER_NAME" );
                }

                if ( _emailSmtpAuthUserName != null && !_emailSmtpAuthUserName.isEmpty() ) {
                    buffer.append( ", smtp_auth_username = @SMTP_AUTH_USERNAME" );
                }

                if ( _emailSmtpAuthPassword != null && !_emailSmtpAuthPassword.isEmpty() ) {
                    buffer.append( ", " ).append( STR_SMTP_PASSWORD_EQUALS )
                            .append( "@SMTP_AUTH_PASSWORD" );
                }
            } else {
                buffer.append( "mail_user = @MAIL_USER, " ).append(
                        STR_MAPI_PASSWORD_EQUALS ).append( "@MAIL_PASSWORD" );
            }

            buffer.append( " );\n" );

            // Passing true as the fifth argument makes each failed mail step add a message to
            // @REPORT instead of raising an error, so the report is still saved. Only the start
            // check leaves the block; send and stop failures fall through to the next step.
            _appendReturnCodeCheck( buffer, true, procSmtpStart, retCodeVar, true, _isReportToConsole, indent );

            buffer.append( indent ).append( "        " ).append( retCodeVar ).append( " = CALL " ).append( procSendmail ).append( "( " );
            // The whole @REPORT becomes the message body. It includes the closing line but not any
            // mail errors appended after this call.
            buffer.append( "recipient = @RECIPIENTS, subject = @MAIL_SUBJECT, \"message\" = " ).append( "@REPORT" ).append(
                    " );\n" );

            _appendReturnCodeCheck( buffer, false, procSendmail, retCodeVar, true, _isReportToConsole, indent );

            buffer.append( indent ).append( "        " ).append( retCodeVar ).append( " = CALL " ).append( procSmtpStop ).append( "();\n");

            _appendReturnCodeCheck( buffer, false, procSmtpStop, retCodeVar, true, _isReportToConsole, indent );

            buffer.append( indent ).append( "    END;\n" );

            if ( !noRealConditional ) {
                buffer.append( "    END IF;\n" );
            }
        }

        buffer.append( '\n' );
        buffer.append( "    // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_SAVE_REPORT" ) ).append( '\n' );
        // The report row is inserted after the email, so mail failures recorded by the return code
        // checks are part of the saved text.
        buffer.append( "    INSERT INTO dbo.maint_plan_report ( plan_id, start_time, finish_time, success, report )\n" );
        buffer.append( "    VALUES ( @PLAN_ID, @START_TIME, CURRENT TIMESTAMP, @SUCCESS, @REPORT );\n" );

        // Keeps this plan's newest _saveReportCount reports by start time. Example: with a count
        // of 3 and five saved reports, the two oldest are deleted. Reports that share a start time
        // are kept or deleted together.
        if ( _saveReportCount > 0 ) {
            buffer.append( '\n' );
            buffer.append( "    // " ).append( SAUtils.getLocalizedString( "MAINTPLAN_COMMENT_KEEP_MOST_RECENT_REPORTS" ) ).append( '\n' );
            buffer.append( "    DELETE FROM dbo.maint_plan_report\n" );
            buffer.append( "    WHERE plan_id = @PLAN_ID AND start_time NOT IN\n" );
            buffer.append( "        (SELECT TOP " ).append( _saveReportCount ).append( " start_time FROM dbo.maint_plan_report\n" );
            buffer.append( "        WHERE plan_id = @PLAN_ID ORDER BY start_time DESC);\n" );
        }

        buffer.append( '\n' );
        buffer.append( "END" );

        // The masked copy is produced only when a password was written. The SMTP branch without an
        // auth password leaves the list empty, so the result is null.
        if ( obfuscationListOP != null ) {
            obfuscationListOP.value = list.size() > 0 ? SQLAnyUtils.obfuscateRanges( buffer, list.toArray( new Integer[ list.size() ] ) ) : null;
        }

        // The return value always holds the real text; only the output parameter carries the
        // masked version.
        return buffer.toString();
    }

    /**
     * Builds one compound statement that starts the mail session, sends a single test message and
     * stops the session, then runs it directly. Unlike the plan source, values are written as
     * literals inside the calls, and each failure raises an error so the caller receives an
     * SAException.
     */
    protected static void _sendTestEmail(
            final SADatabase    database,
            final boolean       useSmtp,
            final String        planName,
            final String        userId,
            final String        smtpServerName,
            final int           smtpPort,
            final String        smtpSenderName,
            final String        smtpSenderAddress,
            final String        smtpUserId,
            final String        smtpPassword,
            final String        mailUser,
            final String        mailPassword ) throws SAException {

        final StringBuilder buffer  = new StringBuilder( 2048 );
        final List<Integer> list    = new ArrayList<Integer>();
        final String        retCodeVar;
        final String        procSmtpStart;
        final String        procSmtpStop;
        final String        procSendmail;

        // Ensure the get_mail_error_message() function is created
        database.createIfNecessaryGetMailErrorMessageFunction();

        // Same procedure choice as the plan source: the SMTP start and stop procedures when
        // useSmtp is true, the MAPI ones otherwise, with xp_sendmail in both cases.
        if ( useSmtp ) {
            retCodeVar = "@SMTP_RETURN_CODE";
            procSmtpStart = "dbo.xp_startsmtp";
            procSmtpStop = "dbo.xp_stopsmtp";
        } else {
            retCodeVar = "@MAIL_RETURN_CODE";
            procSmtpStart = "dbo.xp_startmail";
            procSmtpStop = "dbo.xp_stopmail";
        }

        procSendmail = "dbo.xp_sendmail";

        // The email label is the target of the LEAVE written by the start check.
        buffer.append( "email: BEGIN\n" );
        buffer.append( "    DECLARE " ).append( retCodeVar ).append( " INT;\n" );
        buffer.append( "    " ).append( retCodeVar ).append( " = CALL " ).append( procSmtpStart ).append(
                "( " );

        if ( useSmtp ) {
            // Sender address and server are always passed; the port is passed only when it is not
            // the default, and the sender name and user name only when non-empty.
            buffer.append( "smtp_sender = '" ).append( database.prepareString( smtpSenderAddress ) ).append( "', smtp_server = '" ).append( database.prepareString( smtpServerName ) ).append( '\'' );

            if ( smtpPort != DEFAULT_SMTP_PORT ) {
                buffer.append( ", smtp_port = " ).append( smtpPort );
            }

            if ( smtpSenderName != null && !smtpSenderName.isEmpty() ) {
                buffer.append( ", smtp_sender_name = '" ).append( database.prepareString( smtpSenderName ) ).append( '\'' );
            }

            if ( smtpUserId != null && !smtpUserId.isEmpty() ) {
                buffer.append( ", smtp_auth_username = '" ).append( database.prepareString( smtpUserId ) ).append( '\'' );
            }

            // The password is written as a literal after STR_SMTP_PASSWORD_EQUALS, the form that
            // PAT_SMTP matches, and its offsets are recorded for the masked copy.
            if ( smtpPassword != null && !smtpPassword.isEmpty() ) {
                buffer.append( ", " ).append( STR_SMTP_PASSWORD_EQUALS );
                buffer.append( '\'' );
                list.add( Integer.valueOf( buffer.length() ) );
                buffer.append( database.prepareString( smtpPassword ) );
                list.add( Integer.valueOf( buffer.length() ) );
                buffer.append( '\'' );
            }
        } else {
            // The MAPI branch always passes both user and password, with the password in the form
            // that PAT_MAPI matches.
            buffer.append( "mail_user = '" ).append( database.prepareString( mailUser ) ).append( "', " ).append( STR_MAPI_PASSWORD_EQUALS );
            buffer.append( '\'' );
            list.add( Integer.valueOf( buffer.length() ) );
            buffer.append( database.prepareString( mailPassword ) );
            list.add( Integer.valueOf( buffer.length() ) );
            buffer.append( '\'' );
        }

        buffer.append( " );\n" );

        // Passing false as the fifth argument turns each check into a RAISERROR, so a failing
        // procedure raises an error out of the block; the start check also writes the only LEAVE.
        _appendReturnCodeCheck( buffer, true, procSmtpStart, retCodeVar, false, false, "" );

        // The plan name is placed inside string literals, so escape it
        final String escapedPlanName = planName != null ? database.prepareString( planName ) : null;

        // The recipient is the userId argument. Subject and body use the same close, concatenate
        // and reopen placeholders as the plan source, with the escaped plan name as the first
        // value.
        buffer.append( "    " ).append( retCodeVar ).append( " = CALL " ).append( procSendmail ).append( "( ");
        buffer.append( "recipient = '" ).append( database.prepareString( userId ) ).append(
                "', subject = '" );
        buffer.append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_MAIL_TEST_MESSAGE" ), new Object[] {
                escapedPlanName, "' || DB_PROPERTY( 'Name' ) || '", "' || PROPERTY( 'Name' ) || '" } ) ).append( "', \"message\" = '" );
        buffer.append( MessageText.format( SAUtils.getLocalizedString(
                "MAINTPLAN_MAIL_TEST_BODY" ), new Object[] {
                escapedPlanName, "' || DB_PROPERTY( 'Name' ) || '", "' || PROPERTY( 'Name' ) || '", "' || CURRENT DATE || '",
                    "' || CURRENT TIME || '" } ) ).append( "' );\n" );

        _appendReturnCodeCheck( buffer, false, procSendmail, retCodeVar, false, false, "" );

        buffer.append( "    " ).append( retCodeVar ).append( " = CALL " ).append( procSmtpStop ).append(
                "();\n" );

        _appendReturnCodeCheck( buffer, false, procSmtpStop, retCodeVar, false, false, "" );

        buffer.append( "END;\n" );

        try {
            // Runs the real statement and passes the masked copy as the second argument, with null
            // as the third.
            database.execute( buffer.toString(), SQLAnyUtils.obfuscateRanges( buffer, list.toArray( new Integer[ list.size() ] ) ), null );
        } catch ( SAException ex ) {
            // Any failure, including a raised mail error, is relabelled with a generic test email
            // message and rethrown.
            ex.setLocalizedMessage( SAUtils.getLocalizedString( "MAINTPLAN_ERRM_SEND_TEST_EMAIL_FAILED" ) );
            throw ex;
        }
    }

    protected static void _appendReturnCodeCheck(
            final StringBuilder
                                buffer,
            final boolean       leaveEmail,
            final String        procName,
            final String        retCodeVar,
            final boolean       isSmtp,
            final boolean       reportToConsole,
            final String        indent ) {

        // Example: an indent of four spaces with isSmtp true gives eight spaces before each line,
        // matching the deeper nesting of the plan's mail block.
        final String indentation = isSmtp ? "    " + indent : indent;

        buffer.append( indentation ).append( "    IF " ).append( retCodeVar ).append(
                " <> 0 THEN\n" );
        // The indentation is written once here, and the SET or RAISERROR text that follows
        // continues on the same line.
        buffer.append( indentation );

        if ( isSmtp ) {
            // Produces a line such as SET @MSG = 'text (label = ' || @SMTP_RETURN_CODE || ')'; so
            // the numeric code is joined into the message at run time.
            buffer.append( "        SET @MSG = '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_ERRM_MAIL_PROCEDURE_FAILED" ),
                    new Object[] {
                        procName } ) ).append( " (" ).append( SAUtils.getLocalizedString( "MAINTPLAN_ERRM_RETURN_CODE" ) ).append( " = ' || " ).append( retCodeVar ).append( " || ')';\n" );
            buffer.append( indentation ).append( "        SET @REPORT = @REPORT || @MSG || '\\n';\n" );

            if ( reportToConsole ) {
                buffer.append( indentation ).append( "        MESSAGE @MSG;\n" );
            }
        } else {
            // This text calls get_mail_error_message, which is why _sendTestEmail makes sure that
            // function exists before building its block.
            buffer.append( "        RAISERROR 20001 '" ).append( MessageText.format( SAUtils.getLocalizedString( "MAINTPLAN_ERRM_MAIL_PROCEDURE_FAILED" ),
                    new Object[] {
                        procName } ) ).append( " ' || get_mail_error_message( " ).append( retCodeVar ).append( " ) || ' (" ).append( SAUtils.getLocalizedString( "MAINTPLAN_ERRM_RETURN_CODE" ) ).append( " = ' || " ).append( retCodeVar ).append( " || ')';\n" );
        }

        // Only a check after a start call leaves the block. In the plan source, checks without
        // LEAVE let the stop procedure run even after a failed send.
        if ( leaveEmail ) {
            buffer.append( indentation ).append( "        LEAVE email;\n" );
        }

        buffer.append( indentation ).append( "    END IF;\n" );
    }

    //--------------------------------------------------------------------------------------------------------------
    // (end) protected implementation
    //--------------------------------------------------------------------------------------------------------------

}
