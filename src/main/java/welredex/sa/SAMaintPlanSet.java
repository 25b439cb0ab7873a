/*
 * Lists the database's maintenance plans, each with its last run report, and whether its event is
 * running now. getQuerySQL builds one SELECT, either for every plan ordered by name or for a
 * single plan name. getObjects creates the plan and report tables if either is missing, and only
 * then hands off to the superclass. getObjectInstance gives a new SAMaintPlan bound to the same
 * database.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Set;

/**
 * SAMaintPlanSet provides access to all SA Maintenance Plan objects in the
 * current database.
 */
public class SAMaintPlanSet extends SAObjectSet<SAMaintPlan> {

    /**
     * These are 1-based column positions in the SQL_SELECT select list, so reordering that list
     * means renumbering them. For example, plan_id is 1, the computed running flag is 4 and
     * R.success is 35.
     */
    protected static final int RSC_PLAN_ID = 1;
    protected static final int RSC_PLAN_NAME = 2;
    protected static final int RSC_EVENT_NAME = 3;
    /**
     * Computed rather than stored. It is 'Y' when some connection's EventName property equals the
     * plan's event_name. It is 'N' when none does or when event_name is NULL.
     */
    protected static final int RSC_RUNNING = 4;
    protected static final int RSC_DISABLE_NEW_CONNECTIONS = 5;
    protected static final int RSC_DISCONNECT_ALL_USERS = 6;
    protected static final int RSC_DO_VALIDATE = 7;
    protected static final int RSC_VALIDATE_DATABASE_CHECK = 8;
    protected static final int RSC_VALIDATE_CHECKSUM_CHECK = 9;
    protected static final int RSC_VALIDATE_EXPRESS_CHECK = 10;
    protected static final int RSC_VALIDATE_NORMAL_CHECK = 11;
    protected static final int RSC_DO_BACKUP = 12;
    protected static final int RSC_DISK_BACKUP = 13;
    protected static final int RSC_FULL_BACKUP = 14;
    protected static final int RSC_ARCHIVE_BACKUP = 15;
    protected static final int RSC_BACKUP_PATH = 16;
    protected static final int RSC_TAPE_BACKUP_PROMPT = 17;
    protected static final int RSC_TAPE_BACKUP_COMMENT = 18;
    protected static final int RSC_SAVE_REPORT_COUNT = 19;
    protected static final int RSC_REPORT_TO_CONSOLE = 20;
    protected static final int RSC_EMAIL_SUCCESS = 21;
    protected static final int RSC_EMAIL_FAILURE = 22;
    protected static final int RSC_EMAIL_RECIPIENTS = 23;
    protected static final int RSC_EMAIL_SMTP_SERVER_NAME = 24;
    protected static final int RSC_EMAIL_SMTP_PORT = 25;
    protected static final int RSC_EMAIL_SMTP_SENDER_NAME = 26;
    protected static final int RSC_EMAIL_SMTP_SENDER_ADDRESS = 27;
    protected static final int RSC_EMAIL_SMTP_AUTH_USER_NAME = 28;
    protected static final int RSC_EMAIL_SMTP_AUTH_PASSWORD = 29;
    protected static final int RSC_EMAIL_USER_ID = 30;
    protected static final int RSC_EMAIL_USER_PASSWORD = 31;
    /**
     * Read from the event's NextScheduleTime extended property and cast to TIMESTAMP.
     */
    protected static final int RSC_NEXT_SCHEDULE_TIME = 32;
    /**
     * Columns 33 to 35 come from the outer-joined report, so they are NULL for a plan that has
     * never produced a report.
     */
    protected static final int RSC_LAST_START_TIME = 33;
    protected static final int RSC_LAST_FINISH_TIME = 34;
    protected static final int RSC_LAST_SUCCESS = 35;

    /**
     * The LEFT OUTER JOIN keeps plans that have no reports. The subquery limits the joined report
     * to the one whose start_time is that plan's maximum.
     */
    protected static final String SQL_SELECT = "SELECT P.plan_id, P.plan_name, P.event_name, "
            + "IF P.event_name IS NOT NULL AND EXISTS( SELECT Number FROM dbo.sa_conn_list() "
            + "WHERE CONNECTION_PROPERTY( 'EventName', Number ) = P.event_name ) THEN 'Y' ELSE 'N' ENDIF "
            + "AS running, P.disable_new_connections, P.disconnect_all_users, P.do_validate, "
            + "P.validate_database_check, P.validate_checksum_check, P.validate_express_check, "
            + "P.validate_normal_check, P.do_backup, P.disk_backup, P.full_backup, "
            + "P.archive_backup, P.backup_path, P.tape_backup_prompt, P.tape_backup_comment, "
            + "P.save_report_count, P.report_to_console, P.email_success, "
            + "P.email_failure, P.email_recipients, P.email_smtp_server_name, "
            + "P.email_smtp_port, P.email_smtp_sender_name, P.email_smtp_sender_address, "
            + "P.email_smtp_auth_user_name, P.email_smtp_auth_password, "
            + "P.email_user_id, P.email_user_password, "
            + "CAST( DB_EXTENDED_PROPERTY( 'NextScheduleTime', P.event_name ) AS TIMESTAMP ) AS next_schedule_time, "
            + "R.start_time, R.finish_time, R.success "
            + "FROM dbo.maint_plan P LEFT OUTER JOIN dbo.maint_plan_report R "
            + "ON R.plan_id = P.plan_id "
            + "AND R.start_time = (SELECT MAX( start_time ) FROM dbo.maint_plan_report WHERE plan_id = P.plan_id)";

    /**
     * {0} sits inside single quotes and is filled by MessageText.format in getQuerySQL with the
     * name after database.prepareString.
     */
    protected static final String SQL_SELECT_MAINTPLAN = SQL_SELECT
            + " WHERE plan_name = '{0}'";

    /**
     * Used for the full listing, so plans come back sorted by plan_name.
     */
    protected static final String SQL_SELECT_MAINTPLANS = SQL_SELECT
            + " ORDER BY plan_name";

    /**
     * A null planName gives every plan sorted by name. Any other name gives the WHERE plan_name =
     * '{0}' form, with the prepared name in place of {0}.
     */
    public static String getQuerySQL(SADatabase database, String planName) {
        if (planName == null) {
            return SQL_SELECT_MAINTPLANS;
        }

        return MessageText.format(SQL_SELECT_MAINTPLAN, new Object[] { database
                .prepareString(planName) });
    }

    /**
     * Creates a new SAMaintPlanSet object that can be used to access all SA
     * maintenance plan objects accessible in specified database.
     * 
     * @param database
     *            the database to which the maintenance plan set is connected
     */
    public SAMaintPlanSet(SADatabase database) {
        super(database);
        setCommitOnClose(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<SAMaintPlan> getObjects() throws SAException {
        // SQL_SELECT reads both dbo.maint_plan and dbo.maint_plan_report. Both tables must
        // therefore exist before the superclass runs the query.
        if (!_database.isMaintPlanTableAvailable()
                || !_database.isMaintPlanReportTableAvailable())
            _database.createMaintPlanTables();

        return super.getObjects();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getQuerySQL() {
        // Passing null selects every plan rather than one named plan.
        return getQuerySQL(_database, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getQueryExceptionMessage() {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_MAINTPLAN_SET_FAILED");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SAMaintPlan getObjectInstance() {
        return new SAMaintPlan(_database);
    }
}
