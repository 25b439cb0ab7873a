package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * This object represents a set of procedure profiling summary metrics.
 */
public class SAProfileSummarySet extends SAObjectSet<SAProfileSummary>
{
    
    //---------------------------------------------------------------------------
    //
    // Public methods
    //
    //---------------------------------------------------------------------------
    
    // Constructor
    public SAProfileSummarySet (SADatabase database)
    {
        super(database);
    }
    
    
    //---------------------------------------------------------------------------
    //
    // SAObjectSet abstract methods
    //
    //---------------------------------------------------------------------------
    
    // Query for all procedure profiling summaries
    public String getQuerySQL()
    {
        // Exactly one of the three templates is chosen below; {0} in each is replaced by the
        // profiling summary source text taken from the database object.
        String sQuery = "";
        String profSummarySQL = _database.getProcedureProfilingSummarySQL();
        
        // The legacy check comes first, so a legacy database never uses the baseline query even
        // when profiling with a baseline.
        if (_database.isLegacy())
        {
            // A legacy database filters owners through SYS.SYSUSERPERMS
            sQuery = MessageText.format(SQL_LEGACY_SELECT_SA_PROCEDURE_PROFILE_SUMMARY, profSummarySQL);
        }
        else if (_database.isProfilingWithBaseline())
        {
            // Use the summary table and join the baseline table for collected data
            sQuery = MessageText.format(SQL_SELECT_SA_PROCEDURE_PROFILE_SUMMARY_WITH_BASELINE, profSummarySQL);
        }
        else
        {
            // Standard case - use the summary table only
            sQuery = MessageText.format(SQL_SELECT_SA_PROCEDURE_PROFILE_SUMMARY, profSummarySQL);
        }
        
        return sQuery;
    }
    
    // Error message when the query fails
    public String getQueryExceptionMessage()
    {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_PROFILE_SUMMARY_SET_FAILED");
    }
    
    
    // Create the internal collection object that supports this list
    public SAProfileSummary getObjectInstance()
    {
        return new SAProfileSummary(_database);
    }
    
    
    //---------------------------------------------------------------------------
    //
    // Protected constants
    //
    //---------------------------------------------------------------------------
    
    // Column numbers for a full refresh of the set
    protected static final int RSC_OBJECT_TYPE = 1;
    /**
     * These positions must match the column order of the select templates. Columns 9 and 10 exist
     * only in the baseline query, which appends B.executions and B.millisecs after P.*.
     */
    protected static final int RSC_OBJECT_NAME = 2;
    protected static final int RSC_OBJECT_OWNER = 3;
    protected static final int RSC_TABLE_NAME = 4;
    protected static final int RSC_EXECUTIONS = 5;
    protected static final int RSC_MILLISECS = 6;
    protected static final int RSC_FOREIGN_OWNER = 7;
    protected static final int RSC_FOREIGN_NAME = 8;
    /**
     * The baseline columns come from a left outer join, so they are null for rows with no baseline
     * entry.
     */
    protected static final int RSC_BASELINE_EXECUTIONS = 9;
    protected static final int RSC_BASELINE_MILLISECS = 10;
    
    
    // SQL required to query the objects
    protected static final String SQL_SELECT_SA_PROCEDURE_PROFILE_SUMMARY_WITH_BASELINE =
        "SELECT P.*, B.executions, B.millisecs " +
        "FROM {0} P " +
        "LEFT OUTER JOIN #sa_procedure_profile_summary_baseline B " +
        "ON P.object_type = B.object_type AND P.object_name = B.object_name AND P.owner_name = B.owner_name " +
        "AND (P.table_name = B.table_name OR (P.table_name IS NULL AND B.table_name IS NULL)) " +
        "AND (P.foreign_table = B.foreign_table OR (P.foreign_table IS NULL AND B.foreign_table IS NULL)) " +
        "AND (P.foreign_owner = B.foreign_owner OR (P.foreign_owner IS NULL AND B.foreign_owner IS NULL)) " +
        "JOIN SYS.SYSUSER U ON U.user_name = P.owner_name " +
        "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) " +
        "ORDER BY P.millisecs DESC";
    
    /**
     * Owners whose user id appears in dbx_filter_list are excluded, and rows are ordered by
     * millisecs, highest first.
     */
    protected static final String SQL_SELECT_SA_PROCEDURE_PROFILE_SUMMARY =
        "SELECT P.* " +
        "FROM {0} P " +
        "JOIN SYS.SYSUSER U ON U.user_name = P.owner_name " +
        "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) " +
        "ORDER BY P.millisecs DESC";
    
    protected static final String SQL_LEGACY_SELECT_SA_PROCEDURE_PROFILE_SUMMARY =
        "SELECT P.* " +
        "FROM {0} P " +
        "JOIN SYS.SYSUSERPERMS U ON U.user_name = P.owner_name " +
        "WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) " +
        "ORDER BY P.millisecs DESC";
}
