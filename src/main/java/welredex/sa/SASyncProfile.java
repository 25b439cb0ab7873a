/*
 * Mirrors one SQL Anywhere synchronization profile. Its name, definition and comment are read from
 * a catalog query row and changed by building CREATE, ALTER, COMMENT ON and DROP statements that
 * run through the owning SADatabase. The cache fields hold the last values read or successfully
 * written, so modify sends statements only for what changed and revert can undo unsaved edits. The
 * write paths either reload the profile or tell the database's SASyncProfileSet that it was
 * removed, and load reports each profile to the set as added, changed or removed. A new profile
 * gets its name set and then calls create; a loaded one keeps its name and is edited through
 * setDefinition, setComment and modify.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;

import javax.swing.Icon;

public class SASyncProfile extends SAObject<SASyncProfile>
{
	protected BigDecimal _objectId;
	protected String _name;
	protected String _definition;
	protected String _displayObfuscatedDefinition;
	protected String _comment;
	/**
	 * Holds the last definition loaded or written; _executeAlterSyncProfile compares against it
	 * and revert restores it.
	 */
	protected String _definitionCache;
	protected String _commentCache;

	public SASyncProfile( SADatabase database )
	{
		super( database );
	}

	/**
	 * Returns at once when already destroyed; otherwise it drops every field before the superclass
	 * teardown.
	 */
	public void destroy()
	{
		if ( _isDestroyed )
			return;

		_objectId = null;
		_name = null;
		_definition = null;
		_displayObfuscatedDefinition = null;
		_comment = null;
		_definitionCache = null;
		_commentCache = null;

		super.destroy();
	}

	/**
	 * The id only exists once a catalog row has been read, so asking a new profile for it throws.
	 */
	public BigDecimal getObjectId()
	{
		if ( _isLoaded == false )
			throw new UnsupportedOperationException(
					"Can't obtain a new synchronization profile's object id" );

		return _objectId;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * Every statement identifies the profile by name, so the name may only be set before the
	 * profile is loaded.
	 */
	public void setName( String name )
	{
		if ( _isLoaded )
			throw new UnsupportedOperationException(
					"Can't modify an existing synchronization profile's name" );

		_name = name;
	}

	public String getDefinition()
	{
		return _definition;
	}

	public void setDefinition( String definition )
	{
		_definition = definition;
	}

	public String getDisplayObfuscatedDefinition()
	{
		return _displayObfuscatedDefinition;
	}

	public String getComment()
	{
		return _comment;
	}

	public void setComment( String comment )
	{
		_comment = comment;
	}

	/**
	 * Reads this profile's row by name and reports the outcome to the set. With refresh true on a
	 * loaded profile, unload clears the flag first, so a missing row leaves it false: the set gets
	 * objectRemoved and an SAException says the profile was deleted. A found row gives
	 * objectChanged if the profile was loaded before, or objectAdded if not.
	 */
	public void load( boolean refresh ) throws SAException
	{
		boolean wasLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		SASyncProfileSet syncProfileSet = _database.getSyncProfileSet();

		if ( refresh && wasLoaded )
			unload();

		try
		{
			query.open( SASyncProfileSet.getQuerySQL( _database, _name ) );

			if ( query.next() )
				load( query );
		}
		catch ( SAException ex )
		{
			String errorMessage = SAUtils
					.getLocalizedString( "SYNCPROF_ERRM_LOAD_FAILED" );

			// The same exception is rethrown with a localized message naming the profile; the
			// finally block still closes the query.
			ex.setLocalizedMessage( MessageText.format( errorMessage,
					new Object[] { getDisplayName() } ) );

			throw ex;
		}
		finally
		{
			query.close();
		}

		if ( _isLoaded )
		{
			if ( wasLoaded )
				syncProfileSet.objectChanged( this );
			else
				syncProfileSet.objectAdded( this );
		}
		else
		{
			if ( wasLoaded )
				syncProfileSet.objectRemoved( this );

			throw new SAException( MessageText.format( SAUtils
					.getLocalizedString( "SYNCPROF_ERRM_WAS_DELETED" ),
					new Object[] { getDisplayName() } ) );
		}
	}

	/**
	 * Columns 1 to 4 follow the SELECT list in SASyncProfileSet. Resetting both caches here marks
	 * the values just read as unmodified.
	 */
	public void load( SAQuery query ) throws SAException
	{
		_objectId = query.getBigDecimal( 1 );
		_name = query.getString( 2 );
		_definition = query.getString( 3 );
		_comment = query.getString( 4 );
		_displayObfuscatedDefinition = SAMobiLinkSettings
				.getDisplayObfuscatedDefinition( _definition );

		_isLoaded = true;

		_definitionCache = _definition;
		_commentCache = _comment;
	}

	public void unload() throws SAException
	{
		_isLoaded = false;
	}

	/**
	 * The create step throws on failure, so notified is only true once the profile exists. The
	 * finally block then reloads it even if setting the comment fails, so the set still hears of
	 * the new profile.
	 */
	public void create() throws SAException
	{
		boolean notified = false;

		try
		{
			notified = _executeCreateSyncProfile();
			_executeSetComment( false );
		}
		finally
		{
			if ( notified )
				load( false );
		}
	}

	public boolean modify() throws SAException
	{
		// both statements run, even when the first one changes nothing
		if ( ( _executeAlterSyncProfile() | _executeSetComment( true ) ) == false )
			return false;

		// Reloading after a change picks up the stored values and sends objectChanged to the set.
		load( false );

		return true;
	}

	/**
	 * Discards unsaved edits, going back to the last loaded or successfully written values; the
	 * name is left as it is.
	 */
	public void revert()
	{
		_definition = _definitionCache;
		_comment = _commentCache;
	}

	public void delete() throws SAException
	{
		_executeDropSyncProfile();

		// The set is notified before destroy, because destroy nulls _name and _objectId, which
		// getDisplayName and getKey return.
		_database.getSyncProfileSet().objectRemoved( this );

		unload();
		destroy();
	}

	public SASyncProfile duplicate() throws SAException
	{
		SASyncProfile syncProfile = new SASyncProfile( null );

		syncProfile.setName( _name );
		syncProfile.setDefinition( _definition );
		syncProfile.setComment( _comment );

		// A profile that is not loaded returns this stored script from getScript.
		syncProfile._script = getScript();

		return syncProfile;
	}

	public Icon getIcon( boolean large )
	{
		return SAUtils.getIcon( "syncprof", large );
	}

	public String getDisplayName()
	{
		return _name;
	}

	public String getDisplayType()
	{
		return SAUtils.getLocalizedString( "SYNCPROF_TYPE_SYNCPROF" );
	}

	public Object getKey()
	{
		return _objectId;
	}

	public String getDuplicateObjectName()
	{
		return _name;
	}

	/**
	 * A profile that is not loaded returns whatever script was stored, such as one copied by
	 * duplicate. A loaded one rebuilds it from the create statement, using the display form of the
	 * definition when one was produced, followed by the comment statement when the comment is not
	 * empty.
	 */
	public String getScript() throws SAException
	{
		if ( _isLoaded == false )
			return _script;

		OutputParm<String> sql = new OutputParm<String>();
		String statement = _getCreateSyncProfileStatement( sql );

		_script = SQLAnyUtils.buildScript( new String[] {
		sql.value != null ? sql.value : statement,
		_getSetCommentStatement( false ) } );

		return _script;
	}

	protected boolean _executeCreateSyncProfile() throws SAException
	{
		OutputParm<String> sql = new OutputParm<String>();
		String statement = _getCreateSyncProfileStatement( sql );

		try
		{
			// The second argument is the display form of the same statement, built from the
			// definition as passed through SAMobiLinkSettings.
			_database.execute( statement, sql.value, null );
		}
		catch ( SAException ex )
		{
			String errorMessage = SAUtils
					.getLocalizedString( "SYNCPROF_ERRM_CREATE_FAILED" );

			ex.setLocalizedMessage( MessageText.format( errorMessage,
					new Object[] { getDisplayName() } ) );

			throw ex;
		}

		return true;
	}

	/**
	 * Builds the statement with the definition as a quoted string. When outSql is given, it
	 * receives the same statement built from the display form of the definition.
	 */
	protected String _getCreateSyncProfileStatement( OutputParm<String> outSql )
			throws SAException
	{
		// CREATE SYNCHRONIZATION PROFILE name profile_definition

		StringBuilder buffer = new StringBuilder( 0x80 );

		buffer.append( "CREATE SYNCHRONIZATION PROFILE " );
		buffer.append( _database.quoteIdentifier( _name ) );
		buffer.append( ' ' );

		String prefix = buffer.toString();

		if ( outSql != null )
		{
			outSql.value = prefix
					+ _database.quoteString( SAMobiLinkSettings
							.getDisplayObfuscatedDefinition( _definition ) );
		}

		return prefix + _database.quoteString( _definition );
	}

	protected boolean _executeAlterSyncProfile() throws SAException
	{
		// When the definition is unchanged, no statement runs, and false tells modify that nothing
		// changed here.
		if ( SQLAnyUtils.equals( _definition, _definitionCache ) )
			return false;

		OutputParm<String> sql = new OutputParm<String>();
		StringBuilder buffer = new StringBuilder( 0x80 );

		// ALTER SYNCHRONIZATION PROFILE name REPLACE profile_definition

		buffer.append( "ALTER SYNCHRONIZATION PROFILE " );
		buffer.append( _database.quoteIdentifier( _name ) );
		buffer.append( " REPLACE " );

		String prefix = buffer.toString();

		if ( sql != null )
		{
			sql.value = prefix
					+ _database.quoteString( SAMobiLinkSettings
							.getDisplayObfuscatedDefinition( _definition ) );
		}

		String statement = prefix + _database.quoteString( _definition );

		try
		{
			_database.execute( statement, sql.value, null );
		}
		catch ( SAException ex )
		{
			String errorMessage = SAUtils
					.getLocalizedString( "SYNCPROF_ERRM_MODIFY_FAILED" );

			ex.setLocalizedMessage( MessageText.format( errorMessage,
					new Object[] { getDisplayName() } ) );

			throw ex;
		}

		// The cache only moves after success, so a failed ALTER leaves the edit pending and
		// revertible.
		_definitionCache = _definition;

		return true;
	}

	protected boolean _executeSetComment( boolean altering ) throws SAException
	{
		String comment = _getSetCommentStatement( altering );

		if ( comment == null )
			return false;

		try
		{
			_database.execute( comment );
		}
		catch ( SAException ex )
		{
			String errorMessage = SAUtils
					.getLocalizedString( "SYNCPROF_ERRM_SET_COMMENT_FAILED" );

			ex.setLocalizedMessage( MessageText.format( errorMessage,
					new Object[] { getDisplayName() } ) );

			throw ex;
		}

		// The cache follows the written comment, so a later modify sees no difference.
		_commentCache = _comment;

		return true;
	}

	/**
	 * When creating, a null or empty comment needs no statement. When altering, a statement is
	 * built only for a comment that differs from the cache, and an empty comment becomes IS NULL,
	 * which clears the remark: with cache "old" and comment "", the result is COMMENT ON
	 * SYNCHRONIZATION PROFILE followed by the quoted name and IS NULL.
	 */
	protected String _getSetCommentStatement( boolean altering )
	{
		if ( ( altering == false )
				&& ( ( _comment == null ) || _comment.isEmpty() ) )
			return null;

		if ( ( altering != false )
				&& SQLAnyUtils.equals( _comment, _commentCache ) )
			return null;

		StringBuilder buffer = new StringBuilder( 0x80 );

		buffer.append( "COMMENT ON SYNCHRONIZATION PROFILE " );
		buffer.append( _database.quoteIdentifier( _name ) );
		buffer.append( " IS " );

		if ( ( _comment != null ) && ( _comment.isEmpty() == false ) )
			buffer.append( _database.quoteString( _comment ) );
		else
			buffer.append( "NULL" );

		return buffer.toString();
	}

	/**
	 * Drops the profile by its quoted name and rewraps any failure with a localized message naming
	 * it.
	 */
	protected void _executeDropSyncProfile() throws SAException
	{
		StringBuilder buffer = new StringBuilder( 0x80 );

		buffer.append( "DROP SYNCHRONIZATION PROFILE " );
		buffer.append( _database.quoteIdentifier( _name ) );

		try
		{
			_database.execute( buffer.toString() );
		}
		catch ( SAException ex )
		{
			String errorMessage = SAUtils
					.getLocalizedString( "SYNCPROF_ERRM_DELETE_FAILED" );

			ex.setLocalizedMessage( MessageText.format( errorMessage,
					new Object[] { getDisplayName() } ) );

			throw ex;
		}
	}
}
