/*
 * Runs a fixed series of database health checks and turns each positive finding into a
 * ProfilingRecommendation carrying a running number, a "WARN" or "INFO" severity, a subject, a
 * wrapped description, work text and a type tag. The integer mode selects the source: mode 1 reads
 * one logging session from the diagnostic tables in _captureDb, and mode 2 queries the catalog,
 * options and helper procedures of _db. Each check reports its subject through messageUpdate,
 * gathers rows, then builds text whose lines end with '~'. An SAException in one check is shown to
 * the user and only that check yields nothing. An empty result comes back as null, not as an empty
 * array.
 */
package welredex.sa.plugin.profiling;

import com.sybase.indexConsultant.IxtAnalysis;
import com.sybase.indexConsultant.IxtDB;
import com.sybase.indexConsultant.IxtDriver;
import com.sybase.indexConsultant.IxtIndex;
import com.sybase.indexConsultant.Workload;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.LineSplitter;
import com.sybase.util.Platform;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAQuery;
import welredex.sa.SATable;
import welredex.sa.plugin.Support;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * One instance serves both analysis modes; every getter reads the three fields set by the
 * constructor, so it must be called before releaseResources clears them.
 */
class ProfilingAnalysis {

    /**
     * db is the profiled database used by the overall checks, captureDb holds the diagnostic
     * tables used by the application checks and the index consultant, and msgListener may be null,
     * in which case progress messages are dropped.
     */
    ProfilingAnalysis( SADatabase db, SADatabase captureDb, ProfilingAnalysisMessageListener msgListener ) {
	_db = db;
	_captureDb = captureDb;
	_messageListener = msgListener;
    }

    /**
     * Mode 1 returns application warnings for loggingSessionId; mode 2 ignores the session id,
     * creates the helper procedures and runs the overall warning checks; any other value returns
     * null. The called check methods declare no checked exceptions, so a declared SAException can
     * only come from creating the procedures.
     */
    ProfilingRecommendation[] getProfilingRecommendationWarnings(
        int profilingConfiguration,
        String loggingSessionId ) throws SAException
    {
        if ( profilingConfiguration == DB_APP_PROFILING )
        {
            return getDbAppProfilingRecommendationWarnings(loggingSessionId);
        }
        else if ( profilingConfiguration == OVERALL_DB_PROFILING )
        {
            // Create the temporary stored procedures used by the overall
            // database checks
            _db.createTemporaryProfilingProcedures();
            // The procedure must exist first, because find_fragmented_indexes and
            // find_fragmented_tables are called inside this method.
            return getOverallDbProfilingRecommendationWarnings();
        }
        else
        {
            return null;
        }
    }

    /**
     * Same dispatch as the warning getter but for the informational checks. Each getter requests
     * the helper procedures itself, so fetching both warnings and info in mode 2 makes two
     * creation calls.
     */
    ProfilingRecommendation[] getProfilingRecommendationInfo(
        int profilingConfiguration,
        String loggingSessionId ) throws SAException
    {
        if ( profilingConfiguration == DB_APP_PROFILING )
        {
            return getDbAppProfilingRecommendationInfo(loggingSessionId);
        }
        else if ( profilingConfiguration == OVERALL_DB_PROFILING )
        {
            // Create the temporary stored procedures used by the overall
            // database checks
            _db.createTemporaryProfilingProcedures();
            // find_nonkeyed_tables and find_fragmented_dbspaces, called inside this method, depend
            // on the procedures created just above.
            return getOverallDbProfilingRecommendationInfo();
        }
        else
        {
            return null;
        }
    }

    /**
     * After this, any getter fails on a null _db or _captureDb, while messageUpdate still
     * tolerates the null listener.
     */
    void releaseResources() {
	_db = null;
	_captureDb = null;
	_messageListener = null;
    }

    /**
     * Checks in this order: missing transaction log, database and log on the same location,
     * fragmented indexes, fragmented tables, database file fragments (only when
     * Platform.isWindows() is true), tables with many triggers and background priority. Every
     * finding is added as "WARN" and numbered recNum+1, so numbers run 1..n in the order found.
     */
    protected ProfilingRecommendation[] getOverallDbProfilingRecommendationWarnings() {
	String               recSubj  = null;
	String               recDesc  = null;
	String               recWork  = null;
	int                  recNum   = 0;
	// Holds ProfilingRecommendation objects; recNum equals its size after each add.
	ArrayList            recArray = new ArrayList();
        SAQuery           query    = null;
	// sb holds a check's description, sb2 its work text and sb3 one row's line; they are reused by
	// every check, so each check resets their length before writing.
	StringBuilder        sb       = new StringBuilder();
	StringBuilder        sb2      = new StringBuilder();
	StringBuilder        sb3      = new StringBuilder();
        // Per-check list of row strings; cleared before each check so findings never carry over.
        ArrayList            arrList  = new ArrayList();
        ProfilingRecommendation[] recarr;
        boolean              boolVal, boolBool;
	int                  intVal, intCnt;
        char                 fileSep;

	//
	// We will get the file separator based on the type of server where
        // the profiled database is running
	//
	if (_db.getServer().getPlatformName().startsWith("Win")) {
	    fileSep = '\\';
	} else {
	    fileSep = '/';
	}

        //
        // Retrieve the database name and the various file names
        //
	String dbName = _db.getName();
	String db = _db.getFileName();
	String log = _db.getLogFileName();

	// 
	// check if the database has no transaction log
	//
	messageUpdate( Support.getString( "PROFILE_LABL_LOG_FILE_SUBJECT" ) );
	// Suggests a dblog command that creates a log beside the database file. With directory D, name
	// N and file F the work text is the label, '~', then dblog -t "D\N.log" "F" on a Windows
	// server.
	if (log == null || log.length() == 0) {
	    sb.setLength(0);
	    // The description is looked up by resource id and wrapped to 75 columns.
	    splitDescription( sb, "PROFILE_SENT_LOG_FILE_DESC" );
	    sb2.setLength(0);
	    sb2.append(Support.getString( "PROFILE_LABC_LOG_FILE" ));
	    // The label ends its own line; the command goes on the next one.
	    sb2.append(NEWLINE_CHAR);
	    sb2.append("dblog -t \"");
	    sb2.append(SQLAnyUtils.getDirectoryFromPath(db));
	    sb2.append(fileSep);
	    sb2.append(dbName).append(".log\" \"");
	    sb2.append(db).append("\"");
	    recWork = sb2.toString();

	    // Tagged "CMDS" for command-line work text, where the other checks use "SQL" or "DETAILS".
	    recArray.add( new ProfilingRecommendation(
	    recNum+1,
	    "WARN",
	    Support.getString("PROFILE_LABL_LOG_FILE_SUBJECT"),
	    sb.toString(),
	    recWork,
	    "CMDS" ) );
            // Keeps recNum in step with recArray so the next number is one higher.
            ++recNum;
	}

	//
	// Check if the database file and log file are on the same device
	//
	messageUpdate( Support.getString( "PROFILE_LABL_SAME_DEVICE_SUBJECT" ) );
	// Skipped entirely when either file name is null or the log name is empty. A database with no
	// log was already reported by the previous check.
	if (db != null && log != null && log.length() > 0) {
            // Stays false unless one of the comparisons below finds a shared location.
            boolean problemFound = false;
	    // On Windows only the first character is compared, ignoring case: "c:\db\x.db" and
	    // "C:\log\x.log" both give 'C', so the warning is raised.
	    if (Platform.isWindows())
	       problemFound = (db.toUpperCase().charAt(0) == log.toUpperCase().charAt(0));
	    else {
		// Elsewhere the text before the first '/' after the first character is compared, so an
		// absolute path gives its top directory. For example "/data/x.db" and "/data/y.log" both
		// give "/data", so the warning is raised, while "/logs/x.log" gives "/logs". Names without
		// such a '/' are treated as the same location. If only one of the two names has one, they
		// are treated as different.
		int dbstart = db.indexOf('/', 1);
		int logstart = log.indexOf('/', 1);
		if (dbstart == -1 && logstart == -1)
		    problemFound = true;
		else if (dbstart < 0 || logstart < 0)
		    problemFound = false;
		else
		    problemFound = (db.substring(0,dbstart).equals(log.substring(0,logstart)));
	    }

            // This recommendation has a description but an empty work text.
            if (problemFound) {
		sb.setLength(0);
		splitDescription( sb, "PROFILE_SENT_SAME_DEVICE_DESC" );

                sb2.setLength( 0 );
                // recWork becomes the empty string, not null, so the recommendation always gets a
                // string.
                recWork = sb2.toString();

		recArray.add( new ProfilingRecommendation(
		recNum+1,
		"WARN",
		Support.getString( "PROFILE_LABL_SAME_DEVICE_SUBJECT" ),
                sb.toString(),
                recWork,
                "DETAILS" ) );
                ++recNum;
            }
	}

	// check for fragmented indexes
	boolBool            = false;
	// sb2 and arrList are reset so the index check starts from nothing.
	sb2.setLength( 0 );
	arrList.clear();
	// The subject is sent before the query runs, so a listener shows which check is in progress
	// even if it fails.
	messageUpdate( Support.getString( "PROFILE_LABL_FRAG_INDEXES_SUBJECT" ) );
	try {
	    query = _db.createQuery();
	    // find_fragmented_indexes is one of the helper procedures created before this method is
	    // called.
	    query.open( "CALL find_fragmented_indexes()" );
	    while( query.next() == true ) {
		sb3.setLength( 0 );
		sb3.append( "REORGANIZE TABLE " );
		// Builds "REORGANIZE TABLE owner.table INDEX index;" from result columns 2, 1 and 4; a row
		// (orders, DBA, x, ix_date) gives "REORGANIZE TABLE DBA.orders INDEX ix_date;". Column 3
		// is not used.
		sb3.append( query.getString( 2 ) ).append( '.' ).append( query.getString( 1 ) );
		sb3.append( " INDEX " );
		sb3.append( query.getString( 4 ) );
                sb3.append( ';' );
                arrList.add(sb3.toString());
	    }
            // Set only after the loop completes, so an error while reading rows leaves boolBool
            // false and the partial list unused.
            boolBool = ! arrList.isEmpty();
	}
	catch( SAException e ) {
	    // The error is shown to the user and the method moves on; the finally block below closes
	    // the query either way.
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        // The work text is a script: a "// " label line followed by one REORGANIZE statement per
        // line, each ended with '~'.
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_FRAG_INDEXES_DESC" );

            sb2.setLength(0);
            // The "// " prefix makes the label read as an SQL comment above the statements.
            sb2.append("// ");
            sb2.append(Support.getString( "PROFILE_LABC_FRAG_INDEXES" ));
            sb2.append(NEWLINE_CHAR);

            for (Iterator i = arrList.iterator(); i.hasNext(); ) {
                sb2.append(i.next()).append(NEWLINE_CHAR);
            }

            recWork = sb2.toString();

            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_FRAG_INDEXES_SUBJECT" ),
            sb.toString(),
            recWork,
            "SQL" ) );
            ++recNum;
        }

	// check for fragmented tables
	boolBool            = false;
	sb2.setLength( 0 );
	arrList.clear();
	messageUpdate( Support.getString( "PROFILE_LABL_FRAG_TABLES_SUBJECT" ) );
	try {
	    query = _db.createQuery();
	    // Same pattern as the index check, using the second helper procedure.
	    query.open( "CALL find_fragmented_tables()" );
	    while( query.next() == true ) {
		sb3.setLength( 0 );
		sb3.append( "REORGANIZE TABLE " );
		// Builds "REORGANIZE TABLE owner.table;" from columns 2 and 1, e.g. "REORGANIZE TABLE
		// DBA.orders;".
		sb3.append( query.getString( 2 ) ).append( '.' ).append( query.getString( 1 ) );
                sb3.append( ';' );
                arrList.add(sb3.toString());
	    }
            // As in the index check, only a completed read sets the flag.
            boolBool = ! arrList.isEmpty();
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_FRAG_TABLES_DESC" );

            sb2.setLength(0);
            sb2.append("// ");
            sb2.append(Support.getString( "PROFILE_LABC_FRAG_TABLES" ));
            sb2.append(NEWLINE_CHAR);

            for (Iterator i = arrList.iterator(); i.hasNext(); ) {
                sb2.append(i.next()).append(NEWLINE_CHAR);
            }

            recWork = sb2.toString();

            // One recommendation lists every fragmented table found.
            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_FRAG_TABLES_SUBJECT" ),
            sb.toString(),
            recWork,
            "SQL" ) );
            ++recNum;
        }

        // check for fragmented database, windows only
	if (Platform.isWindows())
	{
	    // Runs only when Platform.isWindows() is true; the rest of this check stays inside that
	    // branch.
	    boolBool            = false;
	    // Starts at 0, so a missing row or a non-integer value leaves intCnt below the threshold
	    // and raises no warning.
	    intCnt              = 0;
	    messageUpdate( Support.getString( "PROFILE_LABL_FRAG_DB_SUBJECT" ) );
	    try {
		query = _db.createQuery();
		// Reads a single database property; the first column of the only row holds the count as
		// text.
		query.open( "SELECT db_property ( 'DbFileFragments' )" );
		if( query.next() == true ) {
		    try {
			// intVal is parsed first and copied to intCnt only on success, so a parse failure
			// keeps 0.
			intVal = Integer.parseInt( query.getString( 1 ) );
			intCnt = intVal;
		    }
		    catch( NumberFormatException e ) {
                        // ignore non-integer value
		    }
		}
		// The threshold is inclusive: 20 raises the warning, 19 does not.
		if( intCnt >= 20 ) {
		    boolBool = true;
		}
	    }
	    catch( SAException e ) {
		Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	    }
	    finally {
		query.close();
	    }
            if (boolBool) {
                sb.setLength( 0 );
                // The fragment count is the single argument substituted into the description text.
                splitDescription( sb, "PROFILE_SENT_FRAG_DB_WARN_DESC", String.valueOf(intCnt).trim() );

                sb2.setLength( 0 );
                // Like the same-location check, this recommendation has an empty work text.
                recWork = sb2.toString();

                recArray.add( new ProfilingRecommendation(
                recNum+1,
                "WARN",
                Support.getString( "PROFILE_LABL_FRAG_DB_SUBJECT" ),
                sb.toString(),
                recWork,
                "DETAILS" ) );
                ++recNum;
            }
	}

	//
	// Check tables with too many triggers
	//
	boolBool            = false;
	sb2.setLength( 0 );
	arrList.clear();
	// Reports tables whose trigger count passes the threshold set in TRIGGER_COUNT_HIGH_SQL.
	messageUpdate( Support.getString( "PROFILE_LABL_TRIG_COUNT_SUBJECT" ) );
	try {
	    query = _db.createQuery();
	    // Each row gives table name, owner and trigger count, most triggers first.
	    query.open( TRIGGER_COUNT_HIGH_SQL );
	    while( query.next() == true ) {
                // The first row is enough to make this a finding.
                boolBool = true;

                // arrList holds pairs: the display name first, then the count, so entries
                // alternate name, count, name, count.
                arrList.add(SATable.getDisplayName(query.getString( 1 ),
                                                   query.getString( 2 )));
                arrList.add(query.getString( 3 ));
	    }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_TRIG_COUNT_DESC" );

            sb2.setLength(0);
            sb2.append(Support.getString( "PROFILE_LABC_TRIG_COUNT_TABLES" ));
            sb2.append(NEWLINE_CHAR);

            // Each pass reads two entries and prints "Table name  Trigger count n" on one line;
            // with an odd entry count the last name would print alone because of the hasNext
            // guard.
            for (Iterator i = arrList.iterator(); i.hasNext(); ) {
                sb2.append(Support.getString("LABC_TABLE")).append(" ").append(i.next());
                if (i.hasNext()) {
                    sb2.append(" ").append(" ");
                    sb2.append(Support.getString("PROFILE_LABC_TRIGGER_COUNT")).append(" ").append(i.next());
                }
                sb2.append(NEWLINE_CHAR);
            }

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_TRIG_COUNT_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check for background priority
	//
	boolBool            = false;
	// boolVal is the flag actually tested below; it copies boolBool after the query is closed.
	boolVal             = false;
	messageUpdate( Support.getString( "PROFILE_LABL_BACKGROUND_PRIORITY_SUBJECT" ) );
	try {
	    query = _db.createQuery();
	    // Reads the connection's background_priority option as a single value.
	    query.open( BACKGROUND_PRIORITY_SQL );
	    if( query.next() == true ) {
		// isOn turns the option's text into a boolean; only a true value leads to a
		// recommendation.
		boolBool = query.isOn( 1 );
	    }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
	if( boolBool == true ) {
	    boolVal = true;
	}
        if (boolVal)
        {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_BACKGROUND_PRIORITY_DESC" );

            sb2.setLength(0);
            sb2.append("// ");
            sb2.append(Support.getString( "PROFILE_LABC_BACKGROUND_PRIORITY" ));
            sb2.append(NEWLINE_CHAR);
            // The suggested statement switches the option off for PUBLIC.
            sb2.append("SET OPTION PUBLIC.background_priority = 'Off'");

            recWork = sb2.toString();

            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_BACKGROUND_PRIORITY_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Return the profiling recommendations
	//
        if( recArray.isEmpty() == true ) {
	    recarr = null;
	}
	else {
	    recarr = new ProfilingRecommendation[recArray.size()];
            recArray.toArray(recarr);
	}

	return recarr;
    }
    
    /**
     * Informational checks, in order: cascading foreign keys, tables without keys, fragmented
     * dbspaces (only when Platform.isWindows() is true), unassigned publications,
     * max_statement_count, max_cursor_count, max_plans_cached and auditing. Every finding is added
     * as "INFO" and numbered recNum+1.
     */
    protected ProfilingRecommendation[] getOverallDbProfilingRecommendationInfo() {
	String               recWork  = null;
	int                  recNum   = 0;
	ArrayList            recArray = new ArrayList();
        SAQuery           query    = null;
	StringBuilder        sb       = new StringBuilder();
	StringBuilder        sb2      = new StringBuilder();
	StringBuilder        sb3      = new StringBuilder();
        ArrayList            arrList  = new ArrayList();
        ProfilingRecommendation[] recarr;
        boolean              boolVal, boolBool;
	int                  intRes, intVal, intCnt;

	//
	// Check for cascading deletes or updates
	//
	boolBool = false;
	sb2.setLength( 0 );
	arrList.clear();
        // The subject is sent before the index set is walked so the listener shows progress.
        messageUpdate(Support.getString( "PROFILE_LABL_CASCADING_SUBJECT" ));
	try {
            // This check walks _db's index objects in memory instead of running a query, so no
            // query needs closing and there is no finally block.
            Iterator itIdx = _db.getIndexSet().getObjects().iterator();

            while (itIdx.hasNext())
            {
                SAIndex saIdx = (SAIndex)itIdx.next();

                // A foreign key counts when either its update or its delete action is CASCADE.
                if (saIdx.getCategory() == SAIndex.Category.FOREIGN &&
                    (saIdx.getUpdateAction() == SAIndex.Action.CASCADE ||
                     saIdx.getDeleteAction() == SAIndex.Action.CASCADE))
                {
                    //
                    // We found a foreign key with a cascading action
                    //
                    arrList.add(SATable.getDisplayName(saIdx.getObjectName(),
                                                       saIdx.getObjectOwner()));
                    // arrList holds pairs of table display name and foreign key name.
                    arrList.add(saIdx.getIndexName());
                }
            }
            boolBool = ! arrList.isEmpty();
	}
	catch( SAException e ) {
	    // Shown without the extra row-read message used by the query-based checks.
	    Support.showSAException( e );
	}
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_CASCADING_DESC" );

            sb2.setLength(0);
            sb2.append(Support.getString( "PROFILE_LABC_CASCADING_TABLES" ));
            sb2.append(NEWLINE_CHAR);

            // Two entries per pass give one line "Table T  Foreign key K".
            for (Iterator i = arrList.iterator(); i.hasNext(); ) {
                sb2.append(Support.getString("LABC_TABLE")).append(" ").append(i.next());
                if (i.hasNext()) {
                    sb2.append(" ").append(" ");
                    sb2.append(Support.getString("LABC_FOREIGN_KEY")).append(" ").append(i.next());
                }
                sb2.append(NEWLINE_CHAR);
            }

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "INFO",
            Support.getString( "PROFILE_LABL_CASCADING_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check if underlying tables have no primary keys or unique constraints
	//
	boolBool = false;
	sb2.setLength( 0 );
	arrList.clear();
        messageUpdate(Support.getString( "PROFILE_LABL_NO_PKEY_SUBJECT" ));
	try {
            query = _db.createQuery();
            // find_nonkeyed_tables is a helper procedure created before this method runs; each
            // row's columns 1 and 2 are joined with '.' after the table label.
            query.open( "CALL find_nonkeyed_tables()" );
            while( query.next() == true ) {
                sb3.setLength( 0 );
                sb3.append(Support.getString("LABC_TABLE")).append(" ");
                sb3.append(query.getString(1)).append('.').append(query.getString(2));
                arrList.add(sb3.toString());
            }
            // As elsewhere, only a fully read result sets the flag.
            boolBool = ! arrList.isEmpty();
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_NO_PKEY_DESC" );

            sb2.setLength(0);
            sb2.append(Support.getString( "PROFILE_LABC_NO_PKEY" ));
            sb2.append(NEWLINE_CHAR);

            for (Iterator i = arrList.iterator(); i.hasNext(); ) {
                sb2.append(i.next()).append(NEWLINE_CHAR);
            }

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "INFO",
            Support.getString( "PROFILE_LABL_NO_PKEY_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

        // The dbspace check runs only when Platform.isWindows() is true.
        if (Platform.isWindows())
        {
            //
            // Check for fragmented dbspaces
            //
            boolBool            = false;
            sb2.setLength( 0 );
            arrList.clear();
            messageUpdate( Support.getString( "PROFILE_LABL_FILE_FRAG_SUBJECT" ) );
            try {
                query = _db.createQuery();
                // Each row gives a dbspace name and its file, printed on one line with their
                // labels.
                query.open( "CALL find_fragmented_dbspaces()" );
                while( query.next() == true ) {
                    sb3.setLength( 0 );
                    sb3.append(Support.getString( "LABC_DBSPACE_NAME" )).append(" ");
                    sb3.append(query.getString(1));
                    sb3.append(" ").append(" ");
                    sb3.append(Support.getString( "LABC_DBSPACE_FILE" )).append(" ");
                    sb3.append(query.getString(2));
                    arrList.add(sb3.toString());
                }
                // A single fragmented dbspace is enough to add the recommendation.
                boolBool = ! arrList.isEmpty();
            }
            catch( SAException e ) {
                Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
            }
            finally {
                query.close();
            }
            if (boolBool) {
                sb.setLength( 0 );
                splitDescription( sb, "PROFILE_SENT_FILE_FRAG_DESC" );

                sb2.setLength(0);
                sb2.append(Support.getString( "PROFILE_LABC_FILE_FRAG" ));
                sb2.append(NEWLINE_CHAR);

                for (Iterator i = arrList.iterator(); i.hasNext(); ) {
                    sb2.append(i.next()).append(NEWLINE_CHAR);
                }

                recWork = sb2.toString();


                recArray.add( new ProfilingRecommendation(
                recNum+1,
                "INFO",
                Support.getString( "PROFILE_LABL_FILE_FRAG_SUBJECT" ),
                sb.toString(),
                recWork,
                "DETAILS" ) );
                ++recNum;
            }
        }

	//
	// Check for unassigned publications
	//
        boolBool = false;
	sb2.setLength( 0 );
	arrList.clear();
        messageUpdate(Support.getString( "PROFILE_LABL_UNASSIGNED_PUBLICATIONS_SUBJECT" ));
	try {
            query = _db.createQuery();
            // UNASSIGNED_PUBLICATIONS_SQL returns publications referenced by neither a
            // synchronization entry nor a subscription, as owner and name.
            query.open( UNASSIGNED_PUBLICATIONS_SQL );
            while( query.next() == true ) {
                sb3.setLength( 0 );
                sb3.append(Support.getString("LABC_PUBLICATION")).append(" ");
                // Printed as "Publication owner.name".
                sb3.append(query.getString( 1 )).append('.');
                sb3.append(query.getString( 2 ));
                arrList.add(sb3.toString());
	    }
            boolBool = ! arrList.isEmpty();
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
	if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_UNASSIGNED_PUBLICATIONS_DESC" );

            sb2.setLength(0);
            sb2.append(Support.getString( "PROFILE_LABC_UNASSIGNED_PUBLICATIONS" ));
            sb2.append(NEWLINE_CHAR);

            for (Iterator i = arrList.iterator(); i.hasNext(); ) {
                sb2.append(i.next()).append(NEWLINE_CHAR);
            }

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "INFO",
            Support.getString( "PROFILE_LABL_UNASSIGNED_PUBLICATIONS_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check max_statement_count
	//
	boolBool            = false;
	boolVal             = false;
	// intVal is both the threshold and the fallback; intCnt starts at it, so a missing row or
	// non-integer value never triggers the check.
	intVal              = 50;
	intCnt              = intVal;
	messageUpdate( Support.getString( "PROFILE_LABL_MAX_STMT_COUNT_SUBJECT" ) );
	try {
	    query = _db.createQuery();
	    // Reads the connection's max_statement_count value as text.
	    query.open( MAX_STATEMENT_COUNT_SQL );
	    if( query.next() == true ) {
		try {
		    intRes = Integer.parseInt( query.getString( 1 ) );
		    intCnt = intRes;
		}
		catch( NumberFormatException e ) {
		    // keep the default for a non-integer value
		    intCnt = intVal;
		}
	    }
            // Strictly greater: "100" gives 100 > 50 and a recommendation that quotes 100 and
            // suggests 50, while "50" or "0" give nothing.
            if( intCnt > intVal ) {
                boolBool = true;
            }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool)
        {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_MAX_STMT_COUNT_DESC", String.valueOf(intCnt).trim());

            sb2.setLength(0);
            sb2.append("// ");
            sb2.append(Support.getString( "PROFILE_LABC_MAX_STMT_COUNT" ));
            sb2.append(NEWLINE_CHAR);
            // The suggested statement sets the option back to the same value used as the
            // threshold.
            sb2.append("SET OPTION PUBLIC.max_statement_count = 50;");

            recWork = sb2.toString();

            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "INFO",
            Support.getString( "PROFILE_LABL_MAX_STMT_COUNT_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check max_cursor_count
	//
	boolBool            = false;
	boolVal             = false;
	// Same threshold and fallback logic as the statement count, applied to max_cursor_count.
	intVal              = 50;
	intCnt              = intVal;
	messageUpdate( Support.getString( "PROFILE_LABL_MAX_CURSOR_COUNT_SUBJECT" ) );
	try {
	    query = _db.createQuery();
	    query.open( MAX_CURSOR_COUNT_SQL );
	    if( query.next() == true ) {
		try {
		    intRes = Integer.parseInt( query.getString( 1 ) );
		    intCnt = intRes;
		}
		catch( NumberFormatException e ) {
		    // keep the default for a non-integer value
		    intCnt = intVal;
		}
	    }
            // E.g. "75" gives 75 > 50 and a recommendation; "50" does not.
            if( intCnt > intVal )  {
                boolBool = true;
            }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool)
        {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_MAX_CURSOR_COUNT_DESC", String.valueOf(intCnt).trim());

            sb2.setLength(0);
            sb2.append("// ");
            sb2.append(Support.getString( "PROFILE_LABC_MAX_CURSOR_COUNT" ));
            sb2.append(NEWLINE_CHAR);
            sb2.append("SET OPTION PUBLIC.max_cursor_count = 50;");

            recWork = sb2.toString();

            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "INFO",
            Support.getString( "PROFILE_LABL_MAX_CURSOR_COUNT_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check max_plans_cached
	//
	boolBool            = false;
	boolVal             = false;
	// Here 20 is only the fallback and the suggested value; the test below flags a value of 0 and
	// nothing else.
	intVal              = 20;
	intCnt              = intVal;
	messageUpdate( Support.getString( "PROFILE_LABL_PLANS_CACHED_SUBJECT" ) );
	try {
	    query = _db.createQuery();
	    query.open( MAX_PLANS_CACHED_SQL );
	    if( query.next() == true ) {
		try {
		    intRes = Integer.parseInt( query.getString( 1 ) );
		    intCnt = intRes;
		}
		catch( NumberFormatException e ) {
		    // keep the default for a non-integer value
		    intCnt = intVal;
		}
	    }
            // "0" raises the recommendation to set 20; "10", a missing row or a non-integer value
            // raise nothing.
            if( intCnt == 0 ) {
                boolBool = true;
            }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool)
        {
            sb.setLength( 0 );
            // No value is substituted into this description, unlike the two count checks above.
            splitDescription( sb, "PROFILE_SENT_PLANS_CACHED_DESC" );

            sb2.setLength(0);
            sb2.append("// ");
            sb2.append(Support.getString( "PROFILE_LABC_PLANS_CACHED" ));
            sb2.append(NEWLINE_CHAR);
            sb2.append("SET OPTION PUBLIC.max_plans_cached = 20;");

            recWork = sb2.toString();

            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "INFO",
            Support.getString( "PROFILE_LABL_PLANS_CACHED_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check for auditing on
	//
	boolBool            = false;
	boolVal             = false;
	messageUpdate( Support.getString( "PROFILE_LABL_AUDITING_SUBJECT" ) );
	try {
	    query = _db.createQuery();
	    // AUDITING_SQL reads the Auditing entry from the connection property list; isOn decides
	    // whether it counts as on.
	    query.open( AUDITING_SQL );
	    if( query.next() == true ) {
		boolBool = query.isOn( 1 );
	    }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
	// boolVal copies the result after the query is closed and is the flag tested below.
	if( boolBool == true ) {
	    boolVal = true;
	}
        if (boolVal)
        {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_AUDITING_DESC" );

            sb2.setLength(0);
            sb2.append("// ");
            sb2.append(Support.getString( "PROFILE_LABC_AUDITING" ));
            sb2.append(NEWLINE_CHAR);
            sb2.append("SET OPTION PUBLIC.auditing = 'Off'");

            recWork = sb2.toString();

            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "INFO",
            Support.getString( "PROFILE_LABL_AUDITING_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Return the profiling recommendations
	//
        if( recArray.isEmpty() == true ) {
	    recarr = null;
	}
	else {
	    recarr = new ProfilingRecommendation[recArray.size()];
            recArray.toArray(recarr);
	}

	return recarr;
    }

    /**
     * Application checks read the capture database for one logging session: unscheduled requests,
     * rows blocking several connections, client-side joins, outdated optimizer statistics,
     * optimizer goal mismatch and deadlocks. Every finding is added as "WARN" and numbered
     * recNum+1.
     */
    protected ProfilingRecommendation[] getDbAppProfilingRecommendationWarnings(
        String loggingSessionId ) {
	String               recWork  = null;
	int                  recNum   = 0;
	ArrayList            recArray = new ArrayList();
        SAQuery           query    = null;
	StringBuilder        sb       = new StringBuilder();
	StringBuilder        sb2      = new StringBuilder();
        ProfilingRecommendation[] recarr;
        boolean              boolBool;

        // With no session given, the lowest logging_session_id among recorded requests is used.
        if (loggingSessionId == null) {
            try {
                //
                // Default to the first captured logging session
                //
                query = _captureDb.createQuery();
                // LOGGING_SESSION_SQL sorts ascending and takes the first row, so the smallest id
                // wins.
                query.open( LOGGING_SESSION_SQL );
                if (query.next())
                    loggingSessionId = query.getString(1);
                query.close();
            }
            catch( SAException e ) {
                Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
            }
            finally {
                query.close();
            }
        }

        // No session given and none recorded means no checks run and the result is null.
        if (loggingSessionId == null)
            return null;

	//
	// Check for requests that were not scheduled
	//
	boolBool = false;
	sb2.setLength( 0 );
        messageUpdate(Support.getString( "PROFILE_LABL_UNSCH_REQ_SUBJECT" ));
	try {
            query = _captureDb.createQuery();
            // MessageText.format puts the session id text in place of {0}, so the id becomes part
            // of the SQL statement.
            query.open( MessageText.format( UNSCHEDULED_REQUESTS_SQL, new Object[] {loggingSessionId} ) );
            // Only the existence of a row matters; the returned connection numbers are not shown.
            if( query.next() == true ) {
                boolBool = true;
            }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_UNSCH_REQ_DESC" );

            sb2.setLength(0);
            sb2.append(Support.getString( "PROFILE_LABC_UNSCH_REQ" ));
            sb2.append(NEWLINE_CHAR);
            // The work text shows the server command line with a placeholder for the -gn value.
            sb2.append("{ dbsrv10 | dbeng10 } -gn <integer> ... ");
            sb2.append(NEWLINE_CHAR);

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_UNSCH_REQ_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check for multiple connection blocks
	//
	boolBool = false;
	sb2.setLength( 0 );
        messageUpdate(Support.getString( "PROFILE_LABL_MC_BLOCK_SUBJECT" ));
	try {
            query = _captureDb.createQuery();
            // The inner format builds "AND a.logging_session_id = id", which the outer format
            // inserts at {0}. With id 3 the WHERE clause ends "...= b.logging_session_id AND
            // a.logging_session_id = 3 GROUP BY a.rowid".
            query.open( MessageText.format( MULT_CONN_BLOCKS_SQL, new Object[] {MessageText.format(MULT_CONN_BLOCKS_LOG_SESS_SQL, new Object[] {loggingSessionId})} ) );
	    // Here the work text is built while reading rows: one five-line block per row, then a
	    // blank line; TOP 40 caps the list.
	    sb2.setLength(0);
            while( query.next() == true ) {
                if( boolBool == false) {
                    boolBool = true;
                }
                sb2.append(Support.getString("PROFILE_LABC_MC_BLOCK_REQ1")).append(" ").append(query.getString( 1 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_MC_BLOCK_REQ2")).append(" ").append(query.getString( 2 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_MC_BLOCK_REQ3")).append(" ").append(query.getString( 3 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_MC_BLOCK_REQ4")).append(" ").append(query.getString( 4 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_MC_BLOCK_REQ5")).append(" ").append(query.getString( 5 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(NEWLINE_CHAR);
	    }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        // Unlike the overall checks, the work text already holds the row blocks, and sb is filled
        // only now with the description.
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_MC_BLOCK_DESC" );

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_MC_BLOCK_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check for client side joins
	//
	boolBool = false;
	sb2.setLength( 0 );
        messageUpdate(Support.getString( "PROFILE_LABL_CS_JOIN_SUBJECT" ));
	try {
            query = _captureDb.createQuery();
            // Two session clauses are built: {0} becomes "AND r.logging_session_id = id" inside
            // the derived table, and {1} becomes "os.logging_session_id = id AND" ahead of the
            // signature match. With id 3 the outer WHERE reads "os.logging_session_id = 3 AND
            // os.signature = dt.signature".
            query.open( MessageText.format( CLIENT_SIDE_JOIN_SQL, new Object[] {MessageText.format(CLIENT_SIDE_JOIN_LOG_SESS1_SQL, new Object[] {loggingSessionId}),
                MessageText.format(CLIENT_SIDE_JOIN_LOG_SESS2_SQL, new Object[] {loggingSessionId})} ) );
	    sb2.setLength(0);
            // Each row adds five labeled lines and a blank line.
            while( query.next() == true ) {
                if( boolBool == false) {
                    boolBool = true;
                }
                sb2.append(Support.getString("PROFILE_LABC_CS_JOIN_REQ1")).append(" ").append(query.getString( 1 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_CS_JOIN_REQ2")).append(" ").append(query.getString( 2 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_CS_JOIN_REQ3")).append(" ").append(query.getString( 3 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_CS_JOIN_REQ4")).append(" ").append(query.getString( 4 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_CS_JOIN_REQ5")).append(" ").append(query.getString( 5 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(NEWLINE_CHAR);

	    }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_CS_JOIN_DESC" );

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_CS_JOIN_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check for outdated optimizer statistics
	//
	boolBool = false;
	sb2.setLength( 0 );
        messageUpdate(Support.getString( "PROFILE_LABL_OUTDATED_STATS_SUBJECT" ));
	try {
            query = _captureDb.createQuery();
            // Lists queries whose total fetch time is over four times the estimated cost, both
            // above 50. An estimate of 60 with a fetch time of 300 is listed (240 < 300); with a
            // fetch time of 200 it is not.
            query.open( MessageText.format( OUTDATED_OPT_STATS_SQL, new Object[] {MessageText.format(OUTDATED_OPT_STATS_LOG_SESS_SQL, new Object[] {loggingSessionId})} ) );
	    sb2.setLength(0);
            while( query.next() == true ) {
                if( boolBool == false) {
                    boolBool = true;
                }
                sb2.append(Support.getString("PROFILE_LABC_OUTDATED_STATS_REQ1")).append(" ").append(query.getString( 1 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_OUTDATED_STATS_REQ2")).append(" ").append(query.getString( 2 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_OUTDATED_STATS_REQ3")).append(" ").append(query.getString( 3 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_OUTDATED_STATS_REQ4")).append(" ").append(query.getString( 4 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_OUTDATED_STATS_REQ5")).append(" ").append(query.getString( 5 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(NEWLINE_CHAR);

	    }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_OUTDATED_STATS_DESC" );

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_OUTDATED_STATS_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check for mismatched optimizer goal options
	//
	boolBool = false;
	sb2.setLength( 0 );
        messageUpdate(Support.getString( "PROFILE_LABL_MIS_FR_OPT_SUBJECT" ));
	try {
            query = _captureDb.createQuery();
            // Here the session clause comes first in the WHERE, so its form ends with "AND": with
            // id 3 it reads "WHERE r.logging_session_id = 3 AND r.request_type = 3 ...".
            query.open( MessageText.format( FR_OPT_GOAL_OPT_SQL, new Object[] {MessageText.format(FR_OPT_GOAL_OPT_LOG_SESS_SQL, new Object[] {loggingSessionId})} ) );
	    sb2.setLength(0);
            while( query.next() == true ) {
                if( boolBool == false) {
                    boolBool = true;
                }
                sb2.append(Support.getString("PROFILE_LABC_MIS_FR_OPT_REQ1")).append(" ").append(query.getString( 1 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_MIS_FR_OPT_REQ2")).append(" ").append(query.getString( 2 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_MIS_FR_OPT_REQ3")).append(" ").append(query.getString( 3 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_MIS_FR_OPT_REQ4")).append(" ").append(query.getString( 4 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(Support.getString("PROFILE_LABC_MIS_FR_OPT_REQ5")).append(" ").append(query.getString( 5 ));
                sb2.append(NEWLINE_CHAR);
                // This check prints six columns per row, the last being forward plus absolute
                // fetches.
                sb2.append(Support.getString("PROFILE_LABC_MIS_FR_OPT_REQ6")).append(" ").append(query.getString( 6 ));
                sb2.append(NEWLINE_CHAR);
                sb2.append(NEWLINE_CHAR);

	    }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool) {
            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_MIS_FR_OPT_DESC" );

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_MIS_FR_OPT_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Check for deadlocks
	//
	// no details are collected for this check
	boolBool    = false;
	// As with the other checks, the subject goes out before the query runs.
	messageUpdate(Support.getString( "PROFILE_LABL_DEADLOCK_SUBJECT" ));
	try {
            query = _captureDb.createQuery();
            sb.setLength( 0 );
            // The deadlock statement is built in sb and only a row's existence is tested; sb is
            // cleared later before the description is written into it.
            sb.append( "SELECT d.snapshot_id, d.snapshot_at, d.waiter, c.user_name, s.statement_text, d.original_table_object_id, d.rowid, d.owner, IF ( r.sql_code IS NOT NULL AND r.sql_code IN (-306, -307) ) THEN CAST(1 AS bit) ELSE CAST(0 AS bit) ENDIF AS victim, d.rollback_operation_count, t.table_name, u.user_name FROM dbo.sa_diagnostic_deadlock d JOIN dbo.sa_diagnostic_connection c ON d.logging_session_id = c.logging_session_id AND d.waiter = c.connection_number JOIN dbo.sa_diagnostic_request r ON d.logging_session_id = r.logging_session_id AND d.request_id = r.request_id JOIN dbo.sa_diagnostic_statement s ON r.logging_session_id = s.logging_session_id AND r.statement_id = s.statement_id LEFT OUTER JOIN dbo.sa_diagnostic_auxiliary_catalog a ON d.original_table_object_id = a.original_object_id LEFT OUTER JOIN SYS.SYSTAB t ON IF a.local_object_id IS NULL THEN d.original_table_object_id ELSE a.local_object_id ENDIF = t.object_id LEFT OUTER JOIN SYS.SYSUSER u ON t.creator = u.user_id " );
            // The session id is appended as the WHERE clause of the deadlock statement.
            sb.append( MessageText.format( "WHERE d.logging_session_id = {0} ", new Object[] {loggingSessionId} ) );
            query.open( sb.toString() );
            if( query.next() == true ) {
                boolBool = true;
            }
	}
	catch( SAException e ) {
	    Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
	}
	finally {
	    query.close();
	}
        if (boolBool) {
            // No row details are shown, so the work text stays empty.
            sb2.setLength( 0 );

            sb.setLength( 0 );
            splitDescription( sb, "PROFILE_SENT_DEADLOCK_DESC" );

            recWork = sb2.toString();


            recArray.add( new ProfilingRecommendation(
            recNum+1,
            "WARN",
            Support.getString( "PROFILE_LABL_DEADLOCK_SUBJECT" ),
            sb.toString(),
            recWork,
            "DETAILS" ) );
            ++recNum;
        }

	//
	// Return the profiling recommendations
	//
        if( recArray.isEmpty() == true ) {
	    recarr = null;
	}
	else {
	    recarr = new ProfilingRecommendation[recArray.size()];
            recArray.toArray(recarr);
	}

	return recarr;
    }
    
    /**
     * Runs the index consultant over one logging session in _captureDb and returns at most one
     * "INFO" recommendation holding its suggested indexes and script, or null.
     */
    protected ProfilingRecommendation[] getDbAppProfilingRecommendationInfo(
        String loggingSessionId ) {
	int                  recNum   = 0;
	ArrayList            recArray = new ArrayList();
        SAQuery           query    = null;
	StringBuilder        sb       = new StringBuilder();
	StringBuilder        sb2      = new StringBuilder();
        ProfilingRecommendation[] recarr;

        // Same fallback as the warnings: the lowest recorded logging session id.
        if (loggingSessionId == null) {
            try {
                //
                // Default to the first captured logging session
                //
                query = _captureDb.createQuery();
                query.open( LOGGING_SESSION_SQL );
                if (query.next())
                    loggingSessionId = query.getString(1);
                query.close();
            }
            catch( SAException e ) {
                Support.showSAException( e, Support.getString( "DATA_TABP_ERRM_CANNOT_GET_ROW" ) );
            }
            finally {
                query.close();
            }
        }

        // Without a session there is no workload to analyze, so null is returned.
        if (loggingSessionId == null)
            return null;

	//
	// Check for index consultant recommendations
	//
	sb2.setLength( 0 );
        messageUpdate(Support.getString( "PROFILE_LABL_INDEX_CONSULTANT_SUBJECT" ));

        try
        {
            IxtAnalysis analysis;
            IxtDriver driver;
            int num_tables;
            Object updated_total_benefit, updated_base_cost;
            Workload workload;

            // The analysis runs on the capture database's connection with the server's major
            // version.
            analysis = new IxtAnalysis(_captureDb.getConnection(), "Profile",
                0, null, _captureDb.getServer().getMajorVersionNumber());
            // The table page count from the same connection is passed to the driver.
            num_tables = IxtDB.getNumberTablePages(_captureDb.getConnection());
            driver = new IxtDriver(false, true, num_tables, analysis, _captureDb.getConnection());
            updated_total_benefit = null;
            updated_base_cost = null;

            // loggingSessionId must be decimal digits here; otherwise parseInt throws
            // NumberFormatException, which the SQLException handler below does not catch.
            workload = new Workload(_captureDb.getConnection(), "Profile",
               _captureDb.getServer().getMajorVersionNumber(),
               Integer.parseInt(loggingSessionId));
            // The workload must be applied before tune() runs, and results are read only after
            // tuning.
            workload.applyWorkload(analysis);

            driver.tune();

            Vector ixs = analysis.getIndexResults();
            // No suggested indexes means no recommendation.
            if (ixs.size() > 0) {
                sb.setLength( 0 );
		sb.append("/*").append(NEWLINE_CHAR);
		sb.append(Support.getString("PROFILE_LABC_INDEX_CONSULTANT_TITLE")).append(NEWLINE_CHAR);
                sb.append(Support.getString("PROFILE_SENT_INDEX_CONSULTANT_BENEFIT")).append(NEWLINE_CHAR);
                // Relative benefit is explained and printed only when there is more than one index
                // to compare.
                if (ixs.size() > 1)
                    sb.append(Support.getString("PROFILE_SENT_INDEX_CONSULTANT_REL_BENEFIT")).append(NEWLINE_CHAR);

                Iterator it = ixs.iterator();
                while (it.hasNext()) {
                    IxtIndex ix = (IxtIndex)(it.next());
                    sb.append(NEWLINE_CHAR);
                    sb.append(Support.getString("PROFILE_LABC_INDEX_CONSULTANT_IDX_NAME")).append(" ");
                    sb.append(ix.getName()).append(NEWLINE_CHAR);
                    sb.append(Support.getString("PROFILE_LABC_INDEX_CONSULTANT_IDX_BENEFIT")).append(" ");
                    // The total benefit is printed divided by 1000.0; a value of 2500 prints as
                    // 2.5.
                    sb.append(ix.retrieveTotalBenefit() / 1000.0).append(NEWLINE_CHAR);
                    if (ixs.size() > 1) {
                        sb.append(Support.getString("PROFILE_LABC_INDEX_CONSULTANT_IDX_REL_BENEFIT")).append(" ");
                        sb.append(ix.retrieveRelativeBenefit()).append(NEWLINE_CHAR);
                    }
                }
		sb.append("*/").append(NEWLINE_CHAR);
                // The script is appended after the comment block; its '\n' line breaks are
                // converted by the loop below.
                sb.append(analysis.getUserScript(true));

                //
                // Replace new line (hard-coded as \n) by NEWLINE_CHAR
                //
                for (int i = 0; i < sb.length(); i++)
                    if (sb.charAt(i) == '\n')
                        sb.setCharAt(i, NEWLINE_CHAR);

                // Here sb2 gets the description and sb the details, the reverse of the other
                // checks.
                sb2.setLength( 0 );
                splitDescription(sb2, "PROFILE_SENT_INDEX_CONSULTANT_DESC");

                recArray.add( new ProfilingRecommendation(
                recNum+1,
                "INFO",
                Support.getString( "PROFILE_LABL_INDEX_CONSULTANT_SUBJECT" ),
                sb2.toString(),
                sb.toString(),
                "DETAILS" ) );
                ++recNum;
            }

        }
        catch (SQLException e)
        {
            // Any SQLException from the consultant is printed and shown; recArray stays empty, so
            // the method returns null.
            e.printStackTrace();
            Support.showSAException(new SAException(e), Support.getString( "INDEX_CONSULTANT_ERRM_GENERAL"));
        }

	//
	// Return the profiling recommendations
	//
        if( recArray.isEmpty() == true ) {
	    recarr = null;
	}
	else {
	    recarr = new ProfilingRecommendation[recArray.size()];
            recArray.toArray(recarr);
	}

	return recarr;
    }

    // Wraps the description text at 75 columns and terminates each line
    // with NEWLINE_CHAR
    protected void splitDescription( StringBuilder sb, String id ) {
	// Looks up the text by resource id and wraps it.
	splitDescription( Support.getString( id ), sb );
    }

    /**
     * The value replaces {0} in the looked-up text before wrapping.
     */
    protected void splitDescription( StringBuilder sb, String id, String value ) {
	splitDescription( MessageText.format( Support.getString( id ), new Object[] {value} ), sb );
    }

    /**
     * LineSplitter breaks str into lines of at most 75 columns; each line, the first included, is
     * appended followed by '~'.
     */
    protected void splitDescription( String str, StringBuilder sb ) {
	String          strRet     = null;
        LineSplitter    splitter   = null;
	int             skip;

        skip = 0;
        splitter = new LineSplitter(str,75);
	while (splitter.hasMoreLines()) {
            if( skip > 0 ) {
                sb.append(splitter.nextLine()).append(NEWLINE_CHAR);
            }
            else {
                skip = 1;
                sb.append(splitter.nextLine()).append(NEWLINE_CHAR);
            }
	}
    }

    /**
     * The listener may be null when none was given or after releaseResources; the message is then
     * dropped.
     */
    protected void messageUpdate( String message ) {
	if( _messageListener != null ) {
	    _messageListener.messageUpdate( message );
	}
    }

    /**
     * Profiled database used by the overall checks; cleared by releaseResources.
     */
    protected SADatabase                          _db               = null;
    /**
     * Database holding the diagnostic tables and the index consultant's connection.
     */
    protected SADatabase                          _captureDb        = null;
    protected ProfilingAnalysisMessageListener    _messageListener  = null;

    /**
     * Mode values tested by both public getters; anything else yields null.
     */
    static final int        DB_APP_PROFILING           = 1;
    static final int        OVERALL_DB_PROFILING       = 2;

    /**
     * Line terminator used in every description and work text instead of '\n'; the index
     * consultant output is converted to it.
     */
    static final char       NEWLINE_CHAR               = '~';

    static final String     EMPTY_STRING               = "";

    /**
     * Same text as the "// " literal written before labels in SQL work text.
     */
    static final String     COMMENT_STRING             = "// ";

    /**
     * Smallest logging session id with at least one recorded request.
     */
    static final String LOGGING_SESSION_SQL =
        "SELECT FIRST logging_session_id " +
        "FROM dbo.sa_diagnostic_request " +
        "ORDER BY logging_session_id";

    /**
     * Connections whose counter for the 'UnschReq' property is above zero in the given session.
     */
    static final String UNSCHEDULED_REQUESTS_SQL =
        "SELECT connection_number " +
        "FROM dbo.sa_diagnostic_statistics " +
        "WHERE counter_id = ( " +
        "SELECT property_number( 'UnschReq' ) " +
        ") AND " +
        "counter_value > 0 AND " +
        "logging_session_id = {0}";

    /**
     * Pairs blocking rows on the same rowid where b blocked while a was still blocked, keeps
     * rowids with more than one such pair, and returns rowid, connections, requests, first block
     * time and last unblock time, at most 40 rows. {0} takes the session clause.
     */
    static final String MULT_CONN_BLOCKS_SQL =
        "SELECT TOP 40 a.rowid,  LIST(distinct connection_number), " +
        "LIST(/*distinct*/ a.request_id), " +
        "MIN(a.block_time), MAX(b.unblock_time) " +
        "FROM dbo.sa_diagnostic_blocking a, dbo.sa_diagnostic_blocking b, " +
        "dbo.sa_diagnostic_request r " +
        "WHERE a.rowid = b.rowid AND a.block_time < b.block_time AND " +
        "a.unblock_time > b.block_time AND " +
        "r.logging_session_id = a.logging_session_id AND " +
        "r.request_id = a.request_id AND " +
        "a.logging_session_id = b.logging_session_id {0} " +
        "GROUP BY a.rowid " +
        "HAVING COUNT(*) > 1 " +
        "ORDER BY COUNT(*) ";

    static final String MULT_CONN_BLOCKS_LOG_SESS_SQL =
        "AND a.logging_session_id = {0}";

    /**
     * Finds a connection running the same statement signature more than 30 times within one
     * minute, from statements with no line number. It returns connection, run count, first and
     * last start time and statement text, most runs first, at most 40 rows.
     */
    static final String CLIENT_SIDE_JOIN_SQL =
        "SELECT TOP 40 connection_number, MIN(numexecs), MIN(mintime), " +
        "MIN(maxtime), MIN(os.statement_text) " +
        "FROM ( " +
        "SELECT r.connection_number connection_number,  " +
        "MIN(r.start_time) mintime, MAX(r.start_time) maxtime, " +
        "MINUTES(r.start_time) mingroup, signature, " +
        "COUNT(*) numexecs " +
        "FROM dbo.sa_diagnostic_request r " +
        "KEY JOIN dbo.sa_diagnostic_cursor c " +
        "KEY JOIN dbo.sa_diagnostic_query q " +
        "JOIN dbo.sa_diagnostic_statement s " +
        "ON s.logging_session_id = q.logging_session_id AND " +
        "s.statement_id = q.statement_id " +
        "WHERE s.line_number IS NULL {0} " +
        "GROUP BY connection_number, mingroup, signature " +
        "HAVING numexecs > 30 " +
        ") dt, dbo.sa_diagnostic_statement os " +
        "WHERE {1} os.signature = dt.signature " +
        "GROUP BY connection_number, dt.signature " +
        "ORDER BY MIN(dt.numexecs) DESC ";

    static final String CLIENT_SIDE_JOIN_LOG_SESS1_SQL =
        "AND r.logging_session_id = {0}";

    static final String CLIENT_SIDE_JOIN_LOG_SESS2_SQL =
        "os.logging_session_id = {0} AND";

    /**
     * Requests of type 3 whose fetch time exceeds four times the estimated cost, both above 50,
     * ordered by estimate over fetch time, at most 40 rows.
     */
    static final String OUTDATED_OPT_STATS_SQL =
        "SELECT TOP 40 r.connection_number, q.start_time, " +
        "s.statement_text, q.estimated_cost_ms, c.total_fetch_time_ms " +
        "FROM dbo.sa_diagnostic_request r " +
        "KEY JOIN dbo.sa_diagnostic_cursor c " +
        "KEY JOIN dbo.sa_diagnostic_query q " +
        "JOIN dbo.sa_diagnostic_statement s " +
        "ON s.logging_session_id = q.logging_session_id AND " +
        "s.statement_id = q.statement_id " +
        "WHERE r.request_type = 3 AND " +
        "q.estimated_cost_ms * 4 < c.total_fetch_time_ms AND " +
        "q.estimated_cost_ms > 50 AND " +
        "c.total_fetch_time_ms > 50 {0} " +
        "ORDER BY q.estimated_cost_ms / c.total_fetch_time_ms ";

    static final String OUTDATED_OPT_STATS_LOG_SESS_SQL =
        "AND r.logging_session_id = {0}";

    /**
     * Queries with optimization_goal 1 and more than 500 forward fetches, most fetches first; the
     * sixth column adds forward and absolute fetches.
     */
    static final String FR_OPT_GOAL_OPT_SQL =
        "SELECT TOP 40 r.connection_number, r.start_time, " +
        "s.statement_text, c.first_fetch_time_ms, " +
        "c.total_fetch_time_ms, " +
        "c.forward_fetches + c.absolute_fetches total_rows_fetched " +
        "FROM dbo.sa_diagnostic_request r " +
        "KEY JOIN dbo.sa_diagnostic_cursor c " +
        "KEY JOIN dbo.sa_diagnostic_query q " +
        "JOIN dbo.sa_diagnostic_statement s " +
        "ON q.statement_id = s.statement_id AND " +
        "q.logging_session_id = s.logging_session_id " +
        "WHERE {0} r.request_type = 3 AND " +
        "q.optimization_goal = 1 AND c.forward_fetches > 500 " +
        "ORDER BY c.forward_fetches desc ";

    static final String FR_OPT_GOAL_OPT_LOG_SESS_SQL =
        "r.logging_session_id = {0} AND";

    /**
     * Owner and name of each publication that has no synchronization entry and no subscription.
     */
    static final String UNASSIGNED_PUBLICATIONS_SQL =
        "SELECT user_name, publication_name " +
        "FROM SYS.SYSPUBLICATION P " +
        "JOIN SYS.SYSUSER U " +
        "ON U.user_id = P.creator " +
        "WHERE P.publication_id NOT IN ( " +
        "SELECT publication_id " +
        "FROM SYS.SYSSYNC ) AND " +
        "P.publication_id NOT IN ( " +
        "SELECT publication_id " +
        "FROM SYS.SYSSUBSCRIPTION )";

    static final String DB_FILE_FRAGMENTS_SQL =
        "SELECT db_property ( 'DbFileFragments' )";

    /**
     * Tables with more than 20 triggers not tied to a foreign key, with owner and count, most
     * triggers first.
     */
    static final String TRIGGER_COUNT_HIGH_SQL =
        "SELECT T.table_name, U.user_name, count(*) TCOUNT " +
        "FROM SYS.SYSTRIGGER G JOIN SYS.SYSTAB T " +
        "ON T.table_id = G.table_id " +
        "JOIN SYS.SYSUSER U " +
        "ON U.user_id = T.creator " +
        "WHERE G.foreign_key_id IS NULL " +
        "GROUP BY U.user_name, T.table_name " +
        "HAVING TCOUNT > 20 " +
        "ORDER BY TCOUNT desc, U.user_name, T.table_name";

    /**
     * Each of these option queries returns one row with one column, read as getString(1) or
     * isOn(1).
     */
    static final String BACKGROUND_PRIORITY_SQL =
        "SELECT CONNECTION_PROPERTY( 'background_priority' )";

    static final String MAX_STATEMENT_COUNT_SQL =
        "SELECT CONNECTION_PROPERTY( 'max_statement_count' )";

    static final String MAX_CURSOR_COUNT_SQL =
        "SELECT CONNECTION_PROPERTY( 'max_cursor_count' )";

    static final String MAX_PLANS_CACHED_SQL =
        "SELECT CONNECTION_PROPERTY( 'max_plans_cached' )";

    /**
     * Reads the Auditing value from the connection property list rather than through
     * CONNECTION_PROPERTY.
     */
    static final String AUDITING_SQL =
        "SELECT Value FROM sa_conn_properties() " +
        "where PropName = 'Auditing'";

}
