package welredex.sa.plugin.profiling;

import com.sybase.resultSetTable.ResultSetTableListener;
import welredex.sa.plugin.Support;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

public class ProfilingInformationDetails
    implements MouseListener,
               ActionListener,
               ChangeListener,
               ResultSetTableListener,
               ListSelectionListener,
               DocumentListener,
               ItemListener,
               FocusListener
{
    //Statement strings
    protected static final String CLIENT_HOST_VARIABLES_SQL;
    protected static final String SERVER_HOST_VARIABLES_SQL;
    protected static final String BLOCKS_DT_SQL;
    protected static final String BLOCKS_SQL;
    protected static final String BLOCK_STATEMENTS_CONTAINING_SQL;
    protected static final String BLOCKED_SQL;
    protected static final String BLOCKER_SQL;
    protected static final String BLOCKS_FILTER_TIME_BETWEEN_SQL;
    protected static final String TIME_BETWEEN_FILTER_SQL;
    protected static final String REQUESTS_LOG_SESSION_ID_FILTER_SQL;
    protected static final String QUERY_SQL;
    protected static final String JOIN_STRATEGY_SQL;
    protected static final String JOIN_STRATEGY_FILTER_EMPTY_SQL;
    protected static final String JOIN_STRATEGY_FOR_QUERY_FILTER_SQL;
    /**
     * {2} carries the comparison as well as the value, for example "= 5" or "IS NULL".
     */
    protected static final String JOIN_STRATEGY_INDEX_FILTER_SQL;
    protected static final String JOIN_STRATEGY_TYPE_FILTER_SQL;
    protected static final String JOIN_STRATEGY_TYPE_TABLE_FILTER_IN_FROM;
    /**
     * Fill its {0} with the table object id before it is placed in {3} of the type filter.
     */
    protected static final String JOIN_STRATEGY_TYPE_TABLE_FILTER_IN_WHERE;
    protected static final String JOIN_STRATEGY_BLOCK_FILTER_SQL;
    protected static final String GET_HAVE_OPT_DATA_SQL;
    protected static final String OPT_TABLE_LIST_SQL;
    protected static final String OPT_BLOCK_ID_LIST_SQL;
    protected static final String OPT_PRIMARY_KEY_SQL;
    /**
     * The foreign table id is appended directly, as in OPT_SECONDARY_INDEX.
     */
    protected static final String OPT_FOREIGN_KEY_SQL;
    protected static final String OPT_SECONDARY_INDEX;
    protected static final String SERVER_STATISTICS_ID_SQL;
    /**
     * Property numbers are scanned only from 0 to 500. In the file rows, the fourth column holds a
     * file id instead of a connection number.
     */
    protected static final String DATABASE_STATISTICS_ID_SQL;
    // Order results by connection number
    protected static final String CONNECTIONS_SQL;
    protected static final String STATISTICS_VALUES_SQL_PREFIX;
    protected static final String STATISTICS_VALUES_SET_LOG_SESSION_SQL;
    protected static final String STATISTICS_TIME_BETWEEN_SQL;
    protected static final String STATISTICS_OF_INTEREST_SQL;
    protected static final String STATISTICS_VALUES_SQL_SUFFIX;
    protected static final String STATISTICS_LOG_SESSION_ID_FILTER_SQL;
    /**
     * A victim is a request that ended with SQL code -306 or -307, and a NULL code counts as not a
     * victim. The table name is taken from the auxiliary catalog's local object when a mapping
     * exists. Deadlock rows without a matching connection, request or statement are dropped by the
     * inner joins.
     */
    static final String DEADLOCKS_SQL;
    static final String DEADLOCKS_LOG_SESSION_ID_FILTER_SQL;
    protected static final String DEADLOCKS_ORDER_BY_SQL;
    protected static final String SQL_REPORT_DEADLOCK_ROW_ID;
    // Looks up the auxiliary catalog table used when tracing a database
    protected static final String SQL_IS_TRACING_DB;
    protected static final String WHERE_SQL;
    static final String AND_SQL;
    protected static final String ORDER_BY_SQL;
    protected static final String DESC_SQL;
    protected static final String RETURN_DATE_TIME_AS_STRING_SQL;
    protected static final String DO_NOT_RETURN_DATE_TIME_AS_STRING_SQL;
    public static boolean testOnly;

    static
    {
        CLIENT_HOST_VARIABLES_SQL =
        "SELECT hv.hostvar_value FROM " +
        "dbo.sa_diagnostic_request r JOIN dbo.sa_diagnostic_hostvariable hv " +
        "ON r.logging_session_id = hv.logging_session_id " +
        "AND r.request_id = hv.request_id " +
        "WHERE r.logging_session_id = {0} AND r.request_id = {1}";
        SERVER_HOST_VARIABLES_SQL =
        "SELECT iv.variable_name, iv.variable_value FROM " +
        "dbo.sa_diagnostic_request r JOIN dbo.sa_diagnostic_internalvariable iv " +
        "ON r.logging_session_id = iv.logging_session_id " +
        "AND r.request_id = iv.request_id " +
        "WHERE r.logging_session_id = {0} AND r.request_id = {1} ";
        // Blocking rows are matched to requests by request_id in one branch and by cursor_id in
        // the other, so a row matching both ways appears twice. Both branches must keep the same
        // column list for UNION ALL.
        BLOCKS_DT_SQL = "SELECT r.*, b.blocked_by, b.block_time, b.unblock_time, b.original_table_object_id FROM dbo.sa_diagnostic_blocking b JOIN dbo.sa_diagnostic_request r ON r.logging_session_id = b.logging_session_id and r.request_id = b.request_id UNION ALL SELECT r.*, b.blocked_by, b.block_time, b.unblock_time, b.original_table_object_id FROM dbo.sa_diagnostic_blocking b JOIN dbo.sa_diagnostic_request r ON r.logging_session_id = b.logging_session_id and r.cursor_id = b.cursor_id ";
        // Columns are named by localized strings, and BLOCKS_FILTER_TIME_BETWEEN_SQL refers to
        // them by the same keys, so the keys must change together. The text of a key must not
        // contain a double quote.
        BLOCKS_SQL =
        "SELECT r.connection_number AS \"" + Support.getString("PROFILE_TBLH_CONN_ID") + "\", " +
        "conn.user_name AS \"" + Support.getString("PROFILE_TBLH_CONN_USER") + "\", " +
        "s.statement_text AS \"" + Support.getString("PROFILE_TBLH_STMT_TEXT") + "\", " +
        "r.block_time AS \"" + Support.getString("PROFILE_TBLH_BLOCK_TIME") + "\", " +
        "r.unblock_time AS \"" + Support.getString("PROFILE_TBLH_UNBLOCK_TIME") + "\", " +
        "datediff( millisecond, r.block_time, r.unblock_time ) AS \"" + Support.getString("PROFILE_TBLH_BLOCK_DURATION") + "\", " +
        "r.blocked_by AS \"" + Support.getString("PROFILE_TBLH_BLOCK_BY_CONN") + "\", " +
        "blocker.user_name AS \"" + Support.getString("PROFILE_TBLH_BLOCK_BY_USER") + "\", " +
        "r.logging_session_id AS \"" + Support.getString("PROFILE_TBLH_LOG_SESS_ID") +"\", " +
        "r.request_id AS \"" + Support.getString("PROFILE_TBLH_REQ_ID") + "\" " +
        "FROM ( " +
        BLOCKS_DT_SQL +
        ") r " +
        "JOIN dbo.sa_diagnostic_statement s ON r.logging_session_id = s.logging_session_id " +
        "AND r.statement_id = s.statement_id " +
        "LEFT OUTER JOIN dbo.sa_diagnostic_connection conn " +
        "ON r.logging_session_id = conn.logging_session_id " +
        "AND r.connection_number = conn.connection_number " +
        "LEFT OUTER JOIN dbo.sa_diagnostic_connection blocker " +
        "ON r.logging_session_id = blocker.logging_session_id " +
        "AND r.blocked_by = blocker.connection_number " +
        "LEFT OUTER JOIN SYS.SYSTAB T ON T.object_id = r.original_table_object_id ";

        // Substring match, so % and _ in the value act as wildcards.
        BLOCK_STATEMENTS_CONTAINING_SQL = "s.statement_text LIKE '%{0}%' ";
        // Filters on the waiting connection, while BLOCKER_SQL filters on the connection that
        // blocked it.
        BLOCKED_SQL = "r.connection_number = {0} ";
        BLOCKER_SQL = "r.blocked_by = {0} ";
        // The same three overlap tests as TIME_BETWEEN_FILTER_SQL, applied to block and unblock
        // times.
        BLOCKS_FILTER_TIME_BETWEEN_SQL =
        "( ( \"" + Support.getString("PROFILE_TBLH_BLOCK_TIME") + "\" " +
        "BETWEEN '{0}' AND '{1}' ) OR ( \"" +
        Support.getString("PROFILE_TBLH_UNBLOCK_TIME") +
        "\" " +
        "BETWEEN '{0}' AND '{1}' ) OR ( \"" +
        Support.getString("PROFILE_TBLH_BLOCK_TIME") +
        "\" " +
        "<= '{0}' AND \"" +
        Support.getString("PROFILE_TBLH_UNBLOCK_TIME") +
        "\" " +
        ">= '{1}' ) ) ";
        // Matches a request that starts in the range, ends in it, or spans all of it. For the
        // range 10:00 to 11:00, a request from 9:30 to 11:30 passes only by the third test. The
        // outer parentheses keep the ORs together when the filter is joined with AND.
        TIME_BETWEEN_FILTER_SQL =
        "( ( r.start_time BETWEEN '{0}' AND '{1}' ) OR " +
        "  ( r.finish_time BETWEEN '{0}' AND '{1}' ) OR " +
        "  ( r.start_time <= '{0}' AND r.finish_time >= '{1}' ) ) ";
        // Parenthesized so it can be ANDed with the OR-based time filter.
        REQUESTS_LOG_SESSION_ID_FILTER_SQL =
        "( r.logging_session_id = {0} ) ";

        QUERY_SQL =
        "SELECT q.start_time, " +
        "q.cache_size_bytes, " +
        "q.sql_rewritten " +
        "FROM dbo.sa_diagnostic_query q " +
        "WHERE q.logging_session_id = {0} AND q.query_id = {1}";

        // Total cost is the sum of the three costs, for example 2.5 + 0.5 + 1 = 4. Access types
        // other than 1 to 5, including NULL, show as NONE.
        JOIN_STRATEGY_SQL =
        "SELECT js.joinstrategy_id AS \"" + Support.getString("PROFILE_TBLH_OPT_JOIN_STRATEGY_ID") + "\", " +
        "js.block_id AS \"" + Support.getString("PROFILE_TBLH_OPT_BLOCK_ID") + "\", " +
        "CASE js.access_type " +
        "   WHEN 1 THEN 'NON_PARALLEL_SCAN' " +
        "   WHEN 2 THEN 'DEPENDENT_NONPARALLEL_SCAN' " +
        "   WHEN 3 THEN 'INDEPENDENT_NONPARALLEL_SCAN' " +
        "   WHEN 4 THEN 'DEPENDENT_PARALLEL_SCAN' " +
        "   WHEN 5 THEN 'INDEPENDENT_PARALLEL_SCAN' " +
        "   ELSE 'NONE'" +
        " END AS \"" + Support.getString("PROFILE_TBLH_OPT_ACCESS_TYPE") + "\", " +
        "js.read_cost + js.write_cost + js.cpu_cost AS \"" + Support.getString("PROFILE_TBLH_OPT_TOTAL_COST") + "\", " +
        "js.pruning_order AS \"" + Support.getString("PROFILE_TBLH_OPT_PRUNING_ORDER") + "\", " +
        "js.write_cost AS \"" + Support.getString("PROFILE_TBLH_OPT_WRITE_COST") + "\", " +
        "js.read_cost AS \"" + Support.getString("PROFILE_TBLH_OPT_READ_COST") + "\", " +
        "js.cpu_cost AS \"" + Support.getString("PROFILE_TBLH_OPT_CPU_COST") + "\", " +
        "js.num_reads AS \"" + Support.getString("PROFILE_TBLH_OPT_NUM_READS") + "\", " +
        "js.num_writes AS \"" + Support.getString("PROFILE_TBLH_OPT_NUM_WRITES") + "\" " +
        "FROM dbo.sa_diagnostic_optjoinstrategy AS js ";
        // Show no data (we can't have an empty where clause)
        JOIN_STRATEGY_FILTER_EMPTY_SQL = "js.query_id = 0";
        // Query id comes first here and logging session second, the reverse of the other
        // templates.
        JOIN_STRATEGY_FOR_QUERY_FILTER_SQL =
        "js.query_id = {0} and js.logging_session_id = {1} ";
        // The various filter options for the where clause
        JOIN_STRATEGY_INDEX_FILTER_SQL =
        " EXISTS ( " +
        "SELECT * " +
        "FROM dbo.sa_diagnostic_optorder ixo, " +
        "dbo.sa_diagnostic_optquantifier ixq " +
        "WHERE ixo.quantifier_id = ixq.quantifier_id AND " +
        "   ixq.block_id = js.block_id AND " +
        "   ixo.joinstrategy_id = js.joinstrategy_id AND " +
        "   ixo.logging_session_id = {0} AND " +
        "   ixq.original_table_object_id = {1} AND " +
        "   ixo.index_id {2} )";
        // {2} and {3} are both empty, or are filled with the two TABLE_FILTER strings together.
        // {3} without {2} names an unknown jq. {3} goes right before jo1.parent_id, which is why
        // the WHERE part ends in AND.
        JOIN_STRATEGY_TYPE_FILTER_SQL =
        " EXISTS ( " +
        "SELECT * " +
        "FROM dbo.sa_diagnostic_optorder jo1, " +
        "dbo.sa_diagnostic_optorder jo2{2} " +
        "WHERE {3}" +
        "jo1.parent_id = jo2.order_id AND " +
        "jo1.joinstrategy_id = js.joinstrategy_id AND " +
        "jo2.node_type = {0} AND " +
        "jo1.logging_session_id = jo2.logging_session_id AND " +
        "jo1.logging_session_id = {1} " +
        ") ";
        // {2} of the type filter: extra table in the from clause
        JOIN_STRATEGY_TYPE_TABLE_FILTER_IN_FROM =
        ", dbo.sa_diagnostic_optquantifier jq ";
        // {3} of the type filter: associates the extra table in the where clause
        JOIN_STRATEGY_TYPE_TABLE_FILTER_IN_WHERE =
        "jo1.quantifier_id = jq.quantifier_id AND jq.original_table_object_id = {0} AND ";
        // The block id is appended directly, with no placeholder.
        JOIN_STRATEGY_BLOCK_FILTER_SQL = "js.block_id = ";

        // Counts the optimizer blocks that have been logged
        GET_HAVE_OPT_DATA_SQL = "SELECT COUNT( * ) FROM dbo.sa_diagnostic_optblock";
        // For a query, find the list of original tables
        OPT_TABLE_LIST_SQL = "SELECT DISTINCT U.user_name, " +
        "T.table_name, " +
        "T.object_id, " +
        "T.table_id " +
        "FROM ( dbo.sa_diagnostic_optquantifier Q " +
        "JOIN SYS.SYSTABLE T ON Q.original_table_object_id = T.object_id ) " +
        "JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator " +
        "WHERE Q.logging_session_id = {0} AND Q.query_id ={1} ";
        // For a query, find the list of block ids
        OPT_BLOCK_ID_LIST_SQL = "SELECT OP.block_id FROM dbo.sa_diagnostic_optblock OP WHERE OP.logging_session_id = {0} AND OP.query_id = {1}";
        // Find the object id of the primary key index
        OPT_PRIMARY_KEY_SQL = "SELECT idx.object_id FROM SYS.SYSIDX idx " +
        "WHERE idx.index_id = 0 AND idx.table_id = {0}";
        // Find the name and id of the foreign keys
        OPT_FOREIGN_KEY_SQL = "SELECT f.role, f.object_id FROM SYS.SYSFOREIGNKEY f WHERE f.foreign_table_id = ";
        // Find the names of all of the indexes for the original table
        OPT_SECONDARY_INDEX = "SELECT ix.index_name, ix.object_id FROM SYS.SYSINDEX ix WHERE ix.table_id = ";

        // {0} follows "type = 0" directly, so it must be empty or start with AND, for example
        // AND_SQL plus STATISTICS_LOG_SESSION_ID_FILTER_SQL.
        SERVER_STATISTICS_ID_SQL =
                                   "select pnum, property_name( pnum ) as prop, property_description( pnum ) " +
                                   "from ( select distinct counter_id from dbo.sa_diagnostic_statistics A where  type = 0" +
                                   " {0} ) dt (pnum)  order by pnum ";

        // Only numeric properties are listed; the file properties are listed once per database file
        // and once for the temporary file
        DATABASE_STATISTICS_ID_SQL =
                                     "select row_num, property_name( row_num ) as prop, property_description( row_num ), NULL as connection_number, 1 as \"type\" " +
                                     "\t\t\t\t\t from  sa_rowgenerator(0,500)  " +
                                     "\t\t\t\t\t where db_property( row_num ) is not null  " +
                                     "\t\t\t\t\t and property_is_numeric( row_num ) = 1                      " +
                                     "and row_num not in (property_number( 'FileSize' ), property_number( 'DBFileFragments' ), property_number( 'FreePages' )) " +
                                     "union all select row_num, property_name( row_num ) || ' (' || F.file_name || ')'as prop, property_description( row_num ), F.file_id, 4" +
                                     " \t\t\t\t\t from  sa_rowgenerator(0,500),                      sys.sysfile F  \t\t\t\t\t where db_property( row_num ) is not null  " +
                                     "\t\t\t\t\t and property_is_numeric( row_num ) = 1                      " +
                                     "and row_num in (property_number( 'FileSize' ), property_number( 'DBFileFragments' ), property_number( 'FreePages' )) " +
                                     "union all select row_num, property_name( row_num ) || ' (temporary file)' as prop, property_description( row_num ), 15, 4 " +
                                     "\t\t\t\t\t from  sa_rowgenerator(0,500),                      sys.sysfile F  \t\t\t\t\t " +
                                     "where db_property( row_num ) is not null  " +
                                     "\t\t\t\t\t and property_is_numeric( row_num ) = 1                      " +
                                     "and row_num in (property_number( 'FileSize' ), property_number( 'DBFileFragments' ), property_number( 'FreePages' )) " +
                                     "order by 1 ";

        // {0} sits between the join conditions and GROUP BY, so it must be empty or begin with
        // AND. MIN and MAX give each connection's first and last sample time.
        CONNECTIONS_SQL =
        "SELECT A.connection_number, B.connection_name, B.user_name, B.appinfo, MIN( A.\"time\" ), MAX( A.\"time\" ) " +
        "FROM dbo.sa_diagnostic_statistics A, dbo.sa_diagnostic_connection B " +
        "WHERE A.type = 2 AND " +
        "A.connection_number = B.connection_number AND " +
        "A.logging_session_id = B.logging_session_id {0} " +
        "GROUP BY A.connection_number, B.connection_name, B.user_name, B.appinfo ORDER BY A.connection_number ";

        // Batch that samples each statistic of interest at every logged time of the
        // PacketsSent server counter; the prefix, the optional settings, the statistics
        // of interest and the suffix are concatenated into one statement
        STATISTICS_VALUES_SQL_PREFIX =
        "begin " +
        "declare notfound exception for sqlstate '02000'; " +
        "declare standard_time timestamp; " +
        "declare my_time timestamp; " +
        "declare my_value unsigned int; " +
        "declare my_id unsigned smallint; " +
        "declare my_type tinyint; " +
        "declare my_conn unsigned int; " +
        "declare lsid unsigned int; " +
        "declare stime timestamp; " +
        "declare etime timestamp; " +
        "declare local temporary table res( " +
        "cid unsigned smallint, " +
        "ctype tinyint, " +
        "conn unsigned int, " +
        "cvalue unsigned int, " +
        "ctime timestamp " +
        "); " +
        "declare local temporary table stats( " +
        "cid unsigned smallint, " +
        "ctype tinyint, " +
        "conn unsigned int " +
        "); " +
        "declare standard cursor for select \"time\" t from sa_diagnostic_statistics where " +
        "counter_id = property_number( 'PacketsSent' ) " +
        " and \"type\" = 0" +
        " and ( logging_session_id = lsid or lsid = 0 or lsid is null ) " +
        " and \"time\" <= etime and \"time\" >= stime order by t desc; " +
        "declare me cursor for select counter_id, \"type\", connection_number, counter_value, \"time\" from sa_diagnostic_statistics " +
        " where counter_id = my_id and \"type\" = my_type and connection_number = my_conn" +
        " and ( logging_session_id = lsid or lsid = 0 or lsid is null ) " +
        "and \"time\" <= etime and \"time\" >= stime order by \"time\" desc; " +
        "declare stats_cursor cursor for select cid, ctype, conn from stats; " +
        "set stime = '1900-1-1'; set etime = '2200-1-1'; ";
        // An lsid of 0 or NULL selects every session, so leaving this out is the same as setting
        // 0.
        STATISTICS_VALUES_SET_LOG_SESSION_SQL =
        "set lsid = {0}; ";
        // Must come after the prefix, which sets the defaults from 1900 to 2200 that this
        // overrides.
        STATISTICS_TIME_BETWEEN_SQL =
        "set stime = '{0}'; set etime = '{1}'; ";
        // One insert per statistic, as counter id, type and connection number. The cursor matches
        // each of these by equality.
        STATISTICS_OF_INTEREST_SQL =
        "insert into stats values( {0}, {1}, {2} ); ";

        // Batch tail that pairs each statistic with the PacketsSent sample times, both newest
        // first. The statistic cursor only advances when the current sample time is earlier than
        // the statistic's last fetched time, so every statistic yields exactly one row per
        // PacketsSent sample in range, each repeating the latest value at or after that time.
        // Example: samples at 10, 8, 6 and statistic values 5 at 9 and 3 at 5 give (5,9), (3,5),
        // (3,5). Once the statistic runs out, the last value repeats stamped with the sample time.
        // my_time is reset for each statistic so the first fetch always happens. The cursors are
        // opened only here, after all settings and inserts have run.
        STATISTICS_VALUES_SQL_SUFFIX =
        "open stats_cursor; " +
        "outer_loop: " +
        "loop " +
        "    set my_time = '2200-1-1'; " +
        "    fetch next stats_cursor into my_id, my_type, my_conn; " +
        "    if sqlstate = notfound then leave outer_loop end if; " +
        "    open standard; " +
        "    open me; " +
        "    main_loop: " +
        "    loop " +
        "\tfetch next standard into standard_time; " +
        "\tif sqlstate = notfound then leave main_loop end if; " +
        "\tif standard_time < my_time then " +
        "\t    fetch next me into my_id, my_type, my_conn, my_value, my_time; " +
        "\t    if sqlstate = notfound then set my_time = standard_time end if; " +
        "\tend if; " +
        "\tinsert into res values( my_id, my_type, my_conn, my_value, my_time ); " +
        "    end loop main_loop; " +
        "    close standard; " +
        "    close me; " +
        "end loop outer_loop; " +
        "select * from res order by cid, ctype, conn, ctime asc; " +
        "end; ";

        STATISTICS_LOG_SESSION_ID_FILTER_SQL =
        "( A.logging_session_id = {0} ) ";

        // Table for displaying deadlock data
        DEADLOCKS_SQL =
        "SELECT " +
        "d.snapshot_id, " +
        "d.snapshot_at, " +
        "d.waiter, " +
        "c.user_name, " +
        "s.statement_text, " +
        "d.original_table_object_id, " +
        "d.rowid, " +
        "d.owner, " +
        "IF ( r.sql_code IS NOT NULL AND r.sql_code IN (-306, -307) ) " +
        "THEN CAST(1 AS bit) ELSE CAST(0 AS bit) ENDIF AS victim, " +
        "d.rollback_operation_count, " +
        "t.table_name, " +
        "u.user_name " +
        "FROM dbo.sa_diagnostic_deadlock d " +
        "JOIN dbo.sa_diagnostic_connection c " +
        "ON d.logging_session_id = c.logging_session_id " +
        "AND d.waiter = c.connection_number " +
        "JOIN dbo.sa_diagnostic_request r " +
        "ON d.logging_session_id = r.logging_session_id " +
        "AND d.request_id = r.request_id " +
        "JOIN dbo.sa_diagnostic_statement s " +
        "ON r.logging_session_id = s.logging_session_id " +
        "AND r.statement_id = s.statement_id " +
        "LEFT OUTER JOIN dbo.sa_diagnostic_auxiliary_catalog a " +
        "ON d.original_table_object_id = a.original_object_id " +
        "LEFT OUTER JOIN SYS.SYSTAB t " +
        "ON IF a.local_object_id IS NULL THEN d.original_table_object_id ELSE a.local_object_id ENDIF = t.object_id " +
        "LEFT OUTER JOIN SYS.SYSUSER u ON t.creator = u.user_id ";
        // Begins with WHERE, so it goes straight after DEADLOCKS_SQL and before
        // DEADLOCKS_ORDER_BY_SQL.
        DEADLOCKS_LOG_SESSION_ID_FILTER_SQL =
        "WHERE d.logging_session_id = {0} ";
        DEADLOCKS_ORDER_BY_SQL =
        "ORDER BY d.snapshot_id";

        // {0} is a table name. The alias a is needed by ROWID( a ), and the row id is appended
        // after the equals sign.
        SQL_REPORT_DEADLOCK_ROW_ID =
        "SELECT * FROM {0} a WHERE ROWID( a ) = ";

        SQL_IS_TRACING_DB =
        "SELECT t.creator, t.object_id FROM SYS.SYSTAB t WHERE t.table_name = 'sa_diagnostic_auxiliary_catalog'";
        WHERE_SQL =
        "WHERE ";
        AND_SQL =
        "AND ";
        ORDER_BY_SQL =
        "ORDER BY ";
        // Leading space so it can follow a column name directly. The keyword fragments above end
        // in a space for the same reason.
        DESC_SQL =
        " DESC";
        // A temporary option lasts only for this connection. Pair it with
        // DO_NOT_RETURN_DATE_TIME_AS_STRING_SQL to restore the setting.
        RETURN_DATE_TIME_AS_STRING_SQL =
        "SET TEMPORARY OPTION \"Return_date_time_as_string\" = 'ON'";
        DO_NOT_RETURN_DATE_TIME_AS_STRING_SQL =
        "SET TEMPORARY OPTION \"Return_date_time_as_string\" = 'OFF'";
        testOnly = false;
    }
}
