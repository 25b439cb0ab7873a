package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SASystemTriggerSet class is used to maintain a set of SASystemTrigger objects
 * (i.e. system triggers on foreign keys).
 */
public class SASystemTriggerSet extends SAObjectSet<SASystemTrigger>
	{
	/**
	 * These are 1-based column positions in the SELECT lists below, and every query in this class
	 * must keep its columns in this same order. The legacy queries fill position 6 (RSC_OBJECT_ID)
	 * with NULL and position 7 (RSC_INDEX_NAME) with F.role, so a reader of these positions must
	 * accept a null object id on legacy databases.
	 */
	protected static final int
		RSC_TRIGGER_ID = 1,
		RSC_INDEX_ID = 2,
		RSC_CONSTRAINT_ID = 3,
		RSC_FOREIGN_TABLE_ID = 4,
		RSC_FOREIGN_OWNER_ID = 5,
		RSC_OBJECT_ID = 6,
		RSC_INDEX_NAME = 7,
		RSC_CONSTRAINT_NAME = 8,
		RSC_FOREIGN_TABLE_NAME = 9,
		RSC_FOREIGN_TABLE_OWNER = 10,
		RSC_EVENT = 11,
		RSC_PRIMARY_TABLE_ID = 12,
		RSC_PRIMARY_OWNER_ID = 13,
		RSC_PRIMARY_TABLE_NAME = 14,
		RSC_PRIMARY_TABLE_OWNER = 15,
		RSC_TIMING = 16,
		RSC_ACTION = 17;
	
	/** Query SQL to use to fetch trigger rows from the database. */
	protected static final String SQL_SELECT =
		"SELECT G.trigger_id, I.index_id, C.constraint_id, T.table_id, T.creator, G.object_id, I.index_name, C.constraint_name, "+
		"T.table_name, U.user_name, G.\"event\", PT.table_id AS p_table_id, PT.creator AS p_creator, PT.table_name AS p_table_name, "+
		"PU.user_name AS p_user_name, G.trigger_time, G.referential_action "+
		"FROM SYS.SYSTRIGGER G "+
		"JOIN SYS.SYSIDX I "+
			"ON I.table_id = G.foreign_table_id "+
			"AND I.index_id = G.foreign_key_id "+
		"JOIN SYS.SYSCONSTRAINT C "+
			"ON C.ref_object_id = I.object_id "+
		"JOIN SYS.SYSTAB T "+
			"ON T.table_id = G.foreign_table_id "+
		"JOIN SYS.SYSUSER U "+
			"ON U.user_id = T.creator "+
		"JOIN SYS.SYSTAB PT "+
			"ON PT.table_id = G.table_id "+
		"JOIN SYS.SYSUSER PU "+
			"ON PU.user_id = PT.creator "+
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	/** Query SQL to use to fetch the system trigger of a foreign key for a given event. */
	protected static final String SQL_SELECT_SYSTRIG =
		"SELECT G.trigger_id, I.index_id, C.constraint_id, T.table_id, T.creator, G.object_id, I.index_name, C.constraint_name, "+
		"T.table_name, U.user_name, G.\"event\", PT.table_id AS p_table_id, PT.creator AS p_creator, PT.table_name AS p_table_name, "+
		"PU.user_name AS p_user_name, G.trigger_time, G.referential_action "+
		"FROM SYS.SYSTRIGGER G "+
		"JOIN SYS.SYSIDX I "+
			"ON I.table_id = G.foreign_table_id "+
			"AND I.index_id = G.foreign_key_id "+
		"JOIN SYS.SYSCONSTRAINT C "+
			"ON C.ref_object_id = I.object_id "+
		"JOIN SYS.SYSTAB T "+
			"ON T.table_id = G.foreign_table_id "+
		"JOIN SYS.SYSUSER U "+
			"ON U.user_id = T.creator "+
		"JOIN SYS.SYSTAB PT "+
			"ON PT.table_id = G.table_id "+
		"JOIN SYS.SYSUSER PU "+
			"ON PU.user_id = PT.creator "+
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "+
		"AND C.constraint_name = '{0}' "+
		"AND T.table_name = '{1}' "+
		"AND U.user_name = '{2}' "+
		"AND G.\"event\" = '{3}'";

	/** Query SQL to use to fetch system triggers for a foreign key. */
	protected static final String SQL_SELECT_FKEY_SYSTRIGS =
		"SELECT G.trigger_id, I.index_id, C.constraint_id, T.table_id, T.creator, G.object_id, I.index_name, C.constraint_name, "+
		"T.table_name, U.user_name, G.\"event\", PT.table_id AS p_table_id, PT.creator AS p_creator, PT.table_name AS p_table_name, "+
		"PU.user_name AS p_user_name, G.trigger_time, G.referential_action "+
		"FROM SYS.SYSTRIGGER G "+
		"JOIN SYS.SYSIDX I "+
			"ON I.table_id = G.foreign_table_id "+
			"AND I.index_id = G.foreign_key_id "+
		"JOIN SYS.SYSCONSTRAINT C "+
			"ON C.ref_object_id = I.object_id "+
		"JOIN SYS.SYSTAB T "+
			"ON T.table_id = G.foreign_table_id "+
		"JOIN SYS.SYSUSER U "+
			"ON U.user_id = T.creator "+
		"JOIN SYS.SYSTAB PT "+
			"ON PT.table_id = G.table_id "+
		"JOIN SYS.SYSUSER PU "+
			"ON PU.user_id = PT.creator "+
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "+
		"AND C.constraint_name = '{0}' "+
		"AND T.table_name = '{1}' "+
		"AND U.user_name = '{2}' ORDER BY G.\"event\"";
	
	/** Query SQL to use to fetch all system triggers, ordered by constraint name,
	 *  then foreign table name, owner and event type. */
	protected static final String SQL_SELECT_ALL_SYSTRIGS =
		"SELECT G.trigger_id, I.index_id, C.constraint_id, T.table_id, T.creator, G.object_id, I.index_name, C.constraint_name, "+
		"T.table_name, U.user_name, G.\"event\", PT.table_id AS p_table_id, PT.creator AS p_creator, PT.table_name AS p_table_name, "+
		"PU.user_name AS p_user_name, G.trigger_time, G.referential_action "+
		"FROM SYS.SYSTRIGGER G "+
		"JOIN SYS.SYSIDX I "+
			"ON I.table_id = G.foreign_table_id "+
			"AND I.index_id = G.foreign_key_id "+
		"JOIN SYS.SYSCONSTRAINT C "+
			"ON C.ref_object_id = I.object_id "+
		"JOIN SYS.SYSTAB T "+
			"ON T.table_id = G.foreign_table_id "+
		"JOIN SYS.SYSUSER U "+
			"ON U.user_id = T.creator "+
		"JOIN SYS.SYSTAB PT "+
			"ON PT.table_id = G.table_id "+
		"JOIN SYS.SYSUSER PU "+
			"ON PU.user_id = PT.creator "+
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "+
		"ORDER BY C.constraint_name, T.table_name, U.user_name, G.\"event\"";

	/** Query SQL to use to fetch trigger rows from the database. */
	protected static final String SQL_LEGACY_SELECT =
		"SELECT G.trigger_id, F.foreign_key_id, C.constraint_id, T.table_id, T.creator, NULL, F.role, C.constraint_name, "+
		"T.table_name, U.user_name, G.\"event\", PT.table_id AS p_table_id, PT.creator AS p_creator, PT.table_name AS p_table_name, "+
		"PU.user_name AS p_user_name, G.trigger_time, G.referential_action "+
		"FROM SYS.SYSTRIGGER G "+
		"JOIN SYS.SYSFOREIGNKEY F "+
			"ON F.foreign_table_id = G.foreign_table_id "+
			"AND F.foreign_key_id = G.foreign_key_id "+
		"JOIN SYS.SYSCONSTRAINT C "+
			"ON C.table_id = F.foreign_table_id "+
			"AND C.fkey_id = F.foreign_key_id "+
		"JOIN SYS.SYSTABLE T "+
			"ON T.table_id = G.foreign_table_id "+
		"JOIN SYS.SYSUSERPERMS U "+
			"ON U.user_id = T.creator "+
		"JOIN SYS.SYSTABLE PT "+
			"ON PT.table_id = G.table_id "+
		"JOIN SYS.SYSUSERPERMS PU "+
			"ON PU.user_id = PT.creator "+
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list)";

	/** Query SQL to use to fetch the system trigger of a foreign key for a given event. */
	protected static final String SQL_LEGACY_SELECT_SYSTRIG =
		"SELECT G.trigger_id, F.foreign_key_id, C.constraint_id, T.table_id, T.creator, NULL, F.role, C.constraint_name, "+
		"T.table_name, U.user_name, G.\"event\", PT.table_id AS p_table_id, PT.creator AS p_creator, PT.table_name AS p_table_name, "+
		"PU.user_name AS p_user_name, G.trigger_time, G.referential_action "+
		"FROM SYS.SYSTRIGGER G "+
		"JOIN SYS.SYSFOREIGNKEY F "+
			"ON F.foreign_table_id = G.foreign_table_id "+
			"AND F.foreign_key_id = G.foreign_key_id "+
		"JOIN SYS.SYSCONSTRAINT C "+
			"ON C.table_id = F.foreign_table_id "+
			"AND C.fkey_id = F.foreign_key_id "+
		"JOIN SYS.SYSTABLE T "+
			"ON T.table_id = G.foreign_table_id "+
		"JOIN SYS.SYSUSERPERMS U "+
			"ON U.user_id = T.creator "+
		"JOIN SYS.SYSTABLE PT "+
			"ON PT.table_id = G.table_id "+
		"JOIN SYS.SYSUSERPERMS PU "+
			"ON PU.user_id = PT.creator "+
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "+
		"AND C.constraint_name = '{0}' "+
		"AND T.table_name = '{1}' "+
		"AND U.user_name = '{2}' "+
		"AND G.\"event\" = '{3}'";

	/** Query SQL to use to fetch system triggers for a foreign key. */
	protected static final String SQL_LEGACY_SELECT_FKEY_SYSTRIGS =
		"SELECT G.trigger_id, F.foreign_key_id, C.constraint_id, T.table_id, T.creator, NULL, F.role, C.constraint_name, "+
		"T.table_name, U.user_name, G.\"event\", PT.table_id AS p_table_id, PT.creator AS p_creator, PT.table_name AS p_table_name, "+
		"PU.user_name AS p_user_name, G.trigger_time, G.referential_action "+
		"FROM SYS.SYSTRIGGER G "+
		"JOIN SYS.SYSFOREIGNKEY F "+
			"ON F.foreign_table_id = G.foreign_table_id "+
			"AND F.foreign_key_id = G.foreign_key_id "+
		"JOIN SYS.SYSCONSTRAINT C "+
			"ON C.table_id = F.foreign_table_id "+
			"AND C.fkey_id = F.foreign_key_id "+
		"JOIN SYS.SYSTABLE T "+
			"ON T.table_id = G.foreign_table_id "+
		"JOIN SYS.SYSUSERPERMS U "+
			"ON U.user_id = T.creator "+
		"JOIN SYS.SYSTABLE PT "+
			"ON PT.table_id = G.table_id "+
		"JOIN SYS.SYSUSERPERMS PU "+
			"ON PU.user_id = PT.creator "+
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "+
		"AND C.constraint_name = '{0}' "+
		"AND T.table_name = '{1}' "+
		"AND U.user_name = '{2}' ORDER BY G.\"event\"";
	
	/** Query SQL to use to fetch all system triggers, ordered by constraint name,
	 *  then foreign table name, owner and event type. */
	protected static final String SQL_LEGACY_SELECT_ALL_SYSTRIGS =
		"SELECT G.trigger_id, F.foreign_key_id, C.constraint_id, T.table_id, T.creator, NULL, F.role, C.constraint_name, "+
		"T.table_name, U.user_name, G.\"event\", PT.table_id AS p_table_id, PT.creator AS p_creator, PT.table_name AS p_table_name, "+
		"PU.user_name AS p_user_name, G.trigger_time, G.referential_action "+
		"FROM SYS.SYSTRIGGER G "+
		"JOIN SYS.SYSFOREIGNKEY F "+
			"ON F.foreign_table_id = G.foreign_table_id "+
			"AND F.foreign_key_id = G.foreign_key_id "+
		"JOIN SYS.SYSCONSTRAINT C "+
			"ON C.table_id = F.foreign_table_id "+
			"AND C.fkey_id = F.foreign_key_id "+
		"JOIN SYS.SYSTABLE T "+
			"ON T.table_id = G.foreign_table_id "+
		"JOIN SYS.SYSUSERPERMS U "+
			"ON U.user_id = T.creator "+
		"JOIN SYS.SYSTABLE PT "+
			"ON PT.table_id = G.table_id "+
		"JOIN SYS.SYSUSERPERMS PU "+
			"ON PU.user_id = PT.creator "+
		"WHERE U.user_id NOT IN (SELECT creator FROM dbx_filter_list) "+
		"ORDER BY C.constraint_name, T.table_name, U.user_name, G.\"event\"";

	/**
	 * Get the query SQL to use to fetch objects in the set.  If categoryFkeyName is
	 * null, then all system trigger objects are returned.  If categoryFkeyName is
	 * non-null, then all system triggers on foreign keys whose constraint name is 
	 * categoryFkeyName, foreign owner categoryFowner, foreign table categoryFtableName
	 * and (if non-null) event type categoryEvent will be returned.
	 * 
	 * Note that this is a static utility method that can be called without creating
	 * an SASystemTriggerSet object.
	 *
	 * @param database The Database from which to retrieve the objects.
	 * @param categoryFkeyName Name of foreignkey for the foreignKey whose system triggers to retrieve.
	 * @param categoryFtableName Name of foreign table for the foreignKey whose system triggers to retrieve.
	 * @param categoryFowner Name of foreign table owner for the foreignKey whose system triggers to retrieve.
	 * @param categoryEvent trigger event type for the foreignKey whose system triggers to retrieve, or null to get all event types. 
	 */
	public static String getQuerySQL(SADatabase database, String categoryFkeyName,
	                                 String categoryFtableName, String categoryFowner,
	                                 SASystemTrigger.Event categoryEvent)
		{
		// Only two argument shapes are accepted. The first is all four null, which means every
		// system trigger. The second is name, table and owner all non-null, with the event
		// optional. Anything else, such as a name without an owner, or an event with no foreign
		// key, throws IllegalArgumentException.
		if ( (categoryFkeyName == null && categoryFtableName == null && categoryFowner == null && categoryEvent == null)
			|| (categoryFkeyName != null && categoryFtableName != null && categoryFowner != null) )
			{
			String sql;
			
			// Legacy databases read from SYS.SYSFOREIGNKEY, SYS.SYSTABLE and SYS.SYSUSERPERMS and
			// join constraints by table_id and fkey_id. Other databases use SYS.SYSIDX, SYS.SYSTAB
			// and SYS.SYSUSER and join by object id. Both branches must pick the same query shape
			// so callers see identical columns.
			if (database.isLegacy())
				{
				// The check above guarantees the other three arguments are null here as well, so
				// the unfiltered query is used, ordered by constraint name, foreign table, owner
				// and event.
				if (categoryFkeyName == null)
					sql = SQL_LEGACY_SELECT_ALL_SYSTRIGS;
				else if (categoryEvent == null)
					sql = MessageText.format(SQL_LEGACY_SELECT_FKEY_SYSTRIGS, new Object[] {
						database.prepareString(categoryFkeyName),
						database.prepareString(categoryFtableName),
						database.prepareString(categoryFowner)});
				else
					sql = MessageText.format(SQL_LEGACY_SELECT_SYSTRIG, new Object[] {
						database.prepareString(categoryFkeyName),
						database.prepareString(categoryFtableName),
						database.prepareString(categoryFowner),
						categoryEvent._event});
				}				
			else
				{
				// This mirrors the legacy branch. The names go through prepareString before being
				// placed inside the quoted placeholders {0} to {2}, while the event's _event value
				// is inserted into {3} as it stands.
				if (categoryFkeyName == null)
					sql = SQL_SELECT_ALL_SYSTRIGS;
				else if (categoryEvent == null)
					sql = MessageText.format(SQL_SELECT_FKEY_SYSTRIGS, new Object[] {
						database.prepareString(categoryFkeyName),
						database.prepareString(categoryFtableName),
						database.prepareString(categoryFowner)});
				else
					sql = MessageText.format(SQL_SELECT_SYSTRIG, new Object[] {
						database.prepareString(categoryFkeyName),
						database.prepareString(categoryFtableName),
						database.prepareString(categoryFowner),
						categoryEvent._event});					
				}
			
			return sql;
			}
		else
			throw new IllegalArgumentException("Constraint name, foreign table name and foreign table owner must be either all null"
				+" or all non-null; event must be null if constraint name, foreign table name and foreign table owner are null");
		}

	/**
	 * Instantiates a new SASystemTriggerSet.
	 *
	 * @param database The Database to fetch system trigger objects from.
	 */
	public SASystemTriggerSet(SADatabase database)
		{
 		super(database);
		}
	
	/**
	 * The set's own load uses the unfiltered query, which brings in every system trigger that the
	 * dbx_filter_list creators do not exclude.
	 */
	@Override
	public String getQuerySQL()
		{
		return getQuerySQL(_database, null, null, null, null);
		}

	/**
	 * Get an exception message to use when an exception occurs during the query
	 * processing.
	 *
	 * @return The localized exception message.
	 */
	@Override
	public String getQueryExceptionMessage()
		{
		return(SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_SYSTRIG_SET_FAILED"));
		}

	/**
	 * Instantiate a default SASystemTrigger object, with an associated Database of _database.
	 */
	@Override
	public SASystemTrigger getObjectInstance()
		{
		// Each fetched row is loaded into a new instance bound to this set's database.
		return(new SASystemTrigger(_database));
		}

	/**
	 * Fetch all system triggers of the given foreign key from the database and add
	 * them to this set.
	 *
	 * @param nkeyName name of foreign key whose system triggers should be fetched.
	 * @param table the foreign table name of the foreign key.
	 * @param owner the foreign table owner of the foreign key.
	 *
	 * @throws SAException if the objects can't be loaded.
	 */
	protected void _addAllForForeignKey(String nkeyName, String table, String owner) throws SAException
		{
		SASystemTrigger obj;
		
 		// If the set has not been loaded, this returns without querying, so nothing is added.
 		if (!_isLoaded)
			return;
        
        try
	        {
	        // No event is passed, so this fetches every trigger of the foreign key, ordered by
	        // event, and it throws only if the name, table and owner are null.
	        _query.open(getQuerySQL(_database, nkeyName, table, owner, null));
	        while (_query.next())
	        	{
				// A new object is created for each row, because load fills it from the current row
				// of _query.
				obj = new SASystemTrigger(_database);
				obj.load(_query);
				_addObject(obj);
	        	}
	        }
        catch (SAException e)
	        {
			// Any load failure is reported with the same localized message as a failed full set
			// load, and the original exception object is rethrown.
			e.setLocalizedMessage(SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_SYSTRIG_SET_FAILED")); //$NON-NLS-1$
			throw e;
	        }
        finally
        	{
        	// The query is closed on both success and failure, so _query can be opened again by
        	// the next call.
        	_query.close();
        	}
		}

	/**
	 * Update the foreign and primary table names of system triggers in this set whose
	 * foreign or primary table is the table whose id is tableId. Any system triggers
	 * affected by the rename are notified of the change.
	 *
	 * @param tableId The id of the renamed table.
	 * @param newName The new name of the table.
	 * @throws SAException
	 */     
	protected void _tableRenamed(long tableId, String newName) throws SAException
		{
		SASystemTrigger obj;
		Iterator<SASystemTrigger> iter;
		boolean notify;
		
		if (!_isLoaded)
			return;
		iter = _objects.iterator();
		while (iter.hasNext())
			{
			obj = iter.next();
			notify = false;
			// The foreign and primary checks are independent. For a table that references itself,
			// both names are updated, and objectChanged is still called only once.
			if (obj.getForeignTableId() == tableId)
				{
				obj._foreignTableName = newName;
				notify = true;
				}
			if (obj.getPrimaryTableId() == tableId)
				{
				obj._primaryTableName = newName;
				notify = true;
				}
			
			// Listeners are notified only for triggers whose names actually changed.
			if (notify)
				objectChanged(obj);
			}
		}
	
	/**
	 * Remove all system triggers from this set where either the foreign table owner
	 * or the primary table owner is the user whose user id is userId.
	 *
	 * @param userId The id of the user whose objects should be removed from the set.
     * @throws SAException
     */
	protected void _removeAllForUser(long userId) throws SAException
		{
		SASystemTrigger obj;
		Iterator<SASystemTrigger> iter;
        
 		if (!_isLoaded)
			return;
 		// The loop walks a copy because _removeAndDestroyObject removes entries from the set being
 		// examined. A LinkedHashSet keeps the copy in the original order.
 		Set<SASystemTrigger> cloneSet = new LinkedHashSet<SASystemTrigger>(_objects);
        iter = cloneSet.iterator();
        while (iter.hasNext())
			{
			obj = iter.next();
			// A trigger is dropped when either side's owner matches. A foreign key between two
			// owners' tables therefore disappears when either owner is removed.
			if (obj.getForeignOwnerId() == userId || obj.getPrimaryOwnerId() == userId)
				_removeAndDestroyObject(obj);
			}
		}

	/**
	 * Remove all system triggers from the set where either the foreign table is the one 
	 * whose ID is tableId, or the primary table is the one whose ID is tableId.
	 *
	 * @param tableId The ID of the table whose system triggers to remove from the set.
     * @throws SAException
     */     
	protected void _removeAllForTable(long tableId) throws SAException
		{
		SASystemTrigger obj;
		Iterator<SASystemTrigger> iter;
        
 		if (!_isLoaded)
			return;
 		// A copy is taken for the same reason as in _removeAllForUser, so removals do not disturb
 		// the iteration.
 		Set<SASystemTrigger> cloneSet = new LinkedHashSet<SASystemTrigger>(_objects);
		iter = cloneSet.iterator();
        while (iter.hasNext())
			{
			obj = iter.next();
			// Either table matching is enough, so removing a primary table also removes the
			// triggers of foreign keys that reference it.
			if (obj.getForeignTableId() == tableId || obj.getPrimaryTableId() == tableId)
				_removeAndDestroyObject(obj);
			}
		}

	/**
	 * Remove all system triggers with constraint id fkeyId (this corresponds to a foreign key's
	 * id) from this set.
	 *
	 * @param fkeyId The id of the foreign key whose system triggers to remove from the set.
     * @throws SAException
     */
	protected void _removeAllForForeignKey(long fkeyId) throws SAException
		{
		SASystemTrigger obj;
		Iterator<SASystemTrigger> iter;
        
 		if (!_isLoaded)
			return;
 		// A copy is taken for the same reason as in _removeAllForUser, so removals do not disturb
 		// the iteration.
 		Set<SASystemTrigger> cloneSet = new LinkedHashSet<SASystemTrigger>(_objects);
		iter = cloneSet.iterator();
        while (iter.hasNext())
			{
			obj = iter.next();
			// The trigger's constraint id is compared with fkeyId, so callers must pass the
			// foreign key's constraint id.
			if (obj.getConstraintId() == fkeyId)
				_removeAndDestroyObject(obj);
			}
		}
}
