package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.LinkedHashSet;

/**
 * The class represents a set of {@link SATrigger}s. The triggers in the set are
 * owned by a specific database.
 */
public class SATriggerSet extends SAObjectSet<SATrigger> {
	// column index constants
	protected static final int RSC_TRIGGER_ID = 1;
	protected static final int RSC_TABLE_ID = 2;
	protected static final int RSC_OWNER_ID = 3;
	protected static final int RSC_OBJECT_ID = 4;
	protected static final int RSC_TRIGGER_NAME = 5;
	protected static final int RSC_OBJECT_NAME = 6;
	protected static final int RSC_OBJECT_OWNER = 7;
	protected static final int RSC_OBJECT_TYPE = 8;
	protected static final int RSC_DIALECT = 9;
	protected static final int RSC_EVENTS = 10;
	protected static final int RSC_TIMING = 11;
	protected static final int RSC_ORDER = 12;
	protected static final int RSC_DEBUGGABLE = 13;
	protected static final int RSC_COMMENT = 14;

	/**
	 * The column order must match the RSC_ constants, so SELECT column n is read with index n. The
	 * dialect is computed only for definitions of at most 65535 characters and is NULL otherwise.
	 */
	static protected final String SQL_SELECT
		= "SELECT G.trigger_id, G.table_id, T.creator, G.object_id, G.trigger_name, "
		+ "T.table_name, U.user_name, T.table_type, "
		+ "IF LENGTH( G.trigger_defn ) <= 65535 THEN SQLDIALECT( G.trigger_defn ) ENDIF AS dialect, "
		+ "G.\"event\", G.trigger_time, G.trigger_order, "
		+ "IF U.user_name = 'SYS' OR (U.user_name = 'dbo' AND E.\"name\" IS NOT NULL) THEN 'N' ELSE 'Y' ENDIF AS debuggable, "
		+ "G.remarks "
		+ "FROM SYS.SYSTRIGGER G "
		+ "JOIN SYS.SYSTAB T "
		+ "ON T.table_id = G.table_id "
		+ "JOIN SYS.SYSUSER U "
		+ "ON U.user_id = T.creator "
		+ "LEFT OUTER JOIN dbo.EXCLUDEOBJECT E "
		+ "ON E.\"name\" = G.trigger_name AND E.\"type\" = 'T' AND U.user_name = 'dbo' "
		+ "WHERE G.foreign_key_id IS NULL "
		+ "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";
	
	/**
	 * The filters are appended after the WHERE clause of SQL_SELECT, so they narrow the same
	 * catalog join to one trigger.
	 */
	static protected final String SQL_SELECT_TRIGGER
		= SQL_SELECT  + " "
			+ "AND G.trigger_name = '{0}' "
			+ "AND T.table_name = '{1}' "
			+ "AND U.user_name = '{2}'";

	/**
	 * The sort order is name, then table, then owner, because trigger names alone can repeat
	 * across tables.
	 */
	static protected final String SQL_SELECT_TRIGGERS
		= SQL_SELECT + " "
		+ "ORDER BY G.trigger_name, T.table_name, U.user_name";

	/**
	 * The legacy select returns NULL for the object id column so that every column after it keeps
	 * the same position as in SQL_SELECT.
	 */
	static protected final String SQL_LEGACY_SELECT
		= "SELECT G.trigger_id, G.table_id, T.creator, NULL, G.trigger_name, "
		+ "T.table_name, U.user_name, "
		+ "COALESCE( IF T.table_type = 'BASE' THEN 1 ENDIF, IF T.table_type = 'GBL TEMP' THEN 3 ENDIF ) AS table_type, "
		+ "IF LENGTH( G.trigger_defn ) <= 65535 THEN SQLDIALECT( G.trigger_defn ) ENDIF AS dialect, "
		+ "G.\"event\", G.trigger_time, G.trigger_order, "
		+ "IF U.user_name = 'SYS' OR (U.user_name = 'dbo' AND E.\"name\" IS NOT NULL) THEN 'N' ELSE 'Y' ENDIF AS debuggable, "
		+ "G.remarks "
		+ "FROM SYS.SYSTRIGGER G "
		+ "JOIN SYS.SYSTABLE T "
		+ "ON T.table_id = G.table_id "
		+ "JOIN SYS.SYSUSERPERMS U "
		+ "ON U.user_id = T.creator "
		+ "LEFT OUTER JOIN dbo.EXCLUDEOBJECT E "
		+ "ON E.\"name\" = G.trigger_name AND E.\"type\" = 'T' AND U.user_name = 'dbo' "
		+ "WHERE G.foreign_key_id IS NULL "
		+ "AND U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	static protected final String SQL_LEGACY_SELECT_TRIGGER
		= SQL_LEGACY_SELECT  + " "
			+ "AND G.trigger_name = '{0}' "
			+ "AND T.table_name = '{1}' "
			+ "AND U.user_name = '{2}'";

	static protected final String SQL_LEGACY_SELECT_TRIGGERS
		= SQL_LEGACY_SELECT + " "
		+ "ORDER BY G.trigger_name, T.table_name, U.user_name";

	/**
	 * Generates a query SQL statement for the given arguments. The arguments
	 * must be either all null or all non-null. If all are null, the statement
	 * queries all triggers of the set; otherwise it queries the single
	 * trigger identified by the arguments.
	 * 
	 * @param database database instance
	 * @param triggerName trigger name, null to query all triggers
	 * @param tableName table name, null to query all triggers
	 * @param tableOwnerName table owner name, null to query all triggers
	 * @return the built query SQL statement
	 */
	public static String getQuerySQL( SADatabase database, String triggerName,
		String tableName, String tableOwnerName )
	{
		// All three must be null (load the whole set) or all non-null (load one trigger); a mix
		// would filter on a partial key and is rejected here.
		if( !( ( triggerName == null && tableName == null && tableOwnerName == null )
			|| ( triggerName != null && tableName != null && tableOwnerName != null ) ) )
		{
			throw new IllegalArgumentException(
				"Trigger name, table name and table owner must be either all null or all non-null" );
		}
		
		String sql = null;
		// Legacy databases need the SYS.SYSTABLE and SYS.SYSUSERPERMS catalog views, and their
		// table_type text is turned into the numeric codes the newer query returns.
		if( !database.isLegacy() )
		{
			if( triggerName == null ) {
				sql = SQL_SELECT_TRIGGERS;
			}
			else{
				// Each value passes through prepareString before it is placed inside the quoted
				// '{0}', '{1}' and '{2}' literals of the template.
				sql = MessageText.format( SQL_SELECT_TRIGGER, new Object[] {
					database.prepareString( triggerName ),
					database.prepareString( tableName ),
					database.prepareString( tableOwnerName )
				});
			}
		}
		else{
			if( triggerName == null ) {
				sql = SQL_LEGACY_SELECT_TRIGGERS;
			}
			else {
				sql = MessageText.format( SQL_LEGACY_SELECT_TRIGGER, new Object[] {
					database.prepareString( triggerName ),
					database.prepareString( tableName ),
					database.prepareString( tableOwnerName )
				});
			}
		}
		return sql;
	}

	/**
	 * Creates a {@code SATriggerSet} which is associated with the given
	 * database. Any set created by this constructor does commit its database
	 * transaction after the set is closed.
	 * 
	 * @param database database instance
	 */
	public SATriggerSet( SADatabase database ) {
		super( database );
		// The set's database transaction is committed when the set is closed.
		setCommitOnClose( true );
	}

	/**
	 * Returns the trigger of the given trigger ID and table ID respectively.
	 * 
	 * @param triggerId trigger ID
	 * @param tableId table ID of the table to which the trigger is associated
	 * @return the trigger or null if the set contains no such object
	 * @throws SAException if fails to load the set from the system catalog
	 */
	public SATrigger getTrigger( long triggerId, long tableId ) throws SAException {
		// Triggers are looked up by the pair of ids because the code never relies on the trigger
		// id alone being unique.
		for( SATrigger trigger : getObjects() ) {
			if( trigger.getTriggerId() == triggerId
				&& trigger.getTableId() == tableId )
			{
				return trigger;
			}
		}
		return null;
	}

	@Override
	public String getQuerySQL() {
		return getQuerySQL( _database, null, null, null );
	}

	@Override
	public String getQueryExceptionMessage() {
		return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_TRIGGER_SET_FAILED" );
	}

	@Override
	public SATrigger getObjectInstance() {
		return new SATrigger( _database );
	}

	// called when a table is renamed
	protected void _tableRenamed( long tableId, String newName )
		throws SAException
	{
		// If the set has not been loaded, nothing is updated, since the next load reads the
		// current names from the catalog.
		if( !_isLoaded ) {
			return;
		}
		for( SATrigger trigger : _objects ) {
			if( trigger.getTableId() == tableId ) {
				// Only the cached table name of matching triggers is changed, and listeners are
				// told through objectChanged.
				trigger._objectName = newName;
				objectChanged( trigger );
			}
		}
	}

	// called when a user is dropped
	protected void _removeAllForUser( long userId )
		throws SAException
	{
		if( !_isLoaded ) {
			return;
		}
		// we will be removing some objects in the loop, so make a defensive copy
		for( SATrigger trigger : new LinkedHashSet<SATrigger>( _objects ) ) {
			if( trigger.getOwnerId() == userId ) {
				_removeAndDestroyObject( trigger );
			}
		}
	}

	// called when a table is dropped
	protected void _removeAllForTriggeredObject( long triggeredObjectId )
		throws SAException
	{
		if( !_isLoaded ) {
			return;
		}
		// we will be removing some objects in the loop, so make a defensive copy
		for( SATrigger trigger : new LinkedHashSet<SATrigger>( _objects ) ) {
			if( trigger.getTableId() == triggeredObjectId ) {
				_removeAndDestroyObject( trigger );
			}
		}
	}
}
