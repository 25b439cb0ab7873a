package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.util.regex.Pattern;

import javax.swing.Icon;

/**
 * A check constraint of a table: a table check constraint, or a column check constraint bound to
 * one of the table's columns. Its definition is the whole "CHECK( ... )" text.
 */
public class SACheckConstraint extends SAObject<SACheckConstraint>
{
	/** The kinds of check constraint, with the catalog's code for each. */
	public enum ConstraintType
	{
		/**
		 * Each code is the one the catalog row carries for that type; _decode maps it back.
		 */
		TABLE_CHECK('T', "tablecheck", "TABLECHECK"),
		COLUMN_CHECK('C', "columncheck", "COLUMNCHECK");

		/** Returns null for a code other than 'T' and 'C'. */
		protected static ConstraintType _decode(char code)
		{
			for (ConstraintType type : values()) {
				if (type._code == code) {
					return type;
				}
			}
			return null;
		}

		/**
		 * Each message key ends in the suffix, e.g. CHECK_ERRM_LOAD_FAILED_TABLECHECK, and is read
		 * once here.
		 */
		ConstraintType(char code, String imageName, String suffix)
		{
			_code = code;
			_imageName = imageName;
			_localizedName = SAUtils.getLocalizedString("CHECK_TYPE_" + suffix);
			_errmLoadFailed = SAUtils.getLocalizedString("CHECK_ERRM_LOAD_FAILED_" + suffix);
			_errmCreateFailed = SAUtils.getLocalizedString("CHECK_ERRM_CREATE_FAILED_" + suffix);
			_errmModifyFailed = SAUtils.getLocalizedString("CHECK_ERRM_MODIFY_FAILED_" + suffix);
			_errmDeleteFailed = SAUtils.getLocalizedString("CHECK_ERRM_DELETE_FAILED_" + suffix);
			_errmWasDeleted = SAUtils.getLocalizedString("CHECK_ERRM_WAS_DELETED_" + suffix);
			_errmRenameFailed = SAUtils.getLocalizedString("CHECK_ERRM_RENAME_FAILED_" + suffix);
		}

		public String getLocalizedName()
		{
			return _localizedName;
		}

		protected char _code;
		protected String _imageName;
		protected String _localizedName;
		protected String _errmLoadFailed;
		protected String _errmCreateFailed;
		protected String _errmModifyFailed;
		protected String _errmDeleteFailed;
		protected String _errmWasDeleted;
		protected String _errmRenameFailed;
	}

	/** A definition of the form CHECK( ... ). */
	protected static final Pattern PAT_DEFINITION = Pattern.compile("\\A\\s*CHECK\\s*\\(.*\\)\\s*\\z", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/** A definition with nothing between the parentheses, as the wizards start it. */
	protected static final Pattern PAT_EMPTY_DEFINITION = Pattern.compile("\\A\\s*(CHECK\\s*\\(\\s*\\))?\\s*\\z", Pattern.CASE_INSENSITIVE);

	/**
	 * Returns whether the definition is empty or an empty CHECK( ).
	 */
	public static boolean isCheckConstraintEmpty(String definition)
	{
		// Null counts as empty; the pattern matches "", blanks, "CHECK()" and "check ( )", in any
		// case.
		return definition == null || PAT_EMPTY_DEFINITION.matcher(definition).matches();
	}

	/**
	 * Checks that the definition has the form CHECK( ... ) and has the server check its syntax.
	 */
	public static void verifyCheckConstraintSyntax(SADatabase database, String definition) throws SAException
	{
		// The pattern checks only the CHECK( start and a closing parenthesis at the very end,
		// across lines. "CHECK( a > 0 ) AND ( b )" passes it, so the server's parse below does the
		// rest.
		if (definition == null || !PAT_DEFINITION.matcher(definition).matches()) {
			throw new SAException(SAUtils.getLocalizedString("CHECK_ERRM_DEFINITION_INVALID"));
		}
		try {
			// The definition sits in a throwaway CREATE TABLE with one INT column "c";
			// verifySyntax only prepares it, so no table is created.
			database.verifySyntax("CREATE TABLE \"check_syntax\" ( \"c\" INT, " + definition + " )");
		} catch (SAException e) {
			// The server's text is replaced by one general message.
			e.setLocalizedMessage(SAUtils.getLocalizedString("CHECK_ERRM_DEFINITION_SYNTAX_INVALID"));
			throw e;
		}
	}

	public SACheckConstraint(SADatabase database)
	{
		super(database);
	}

	@Override
	public void destroy()
	{
		if (_isDestroyed) {
			return;
		}
		_constraintName = _constraintNameCache = null;
		_tableName = null;
		_tableOwner = null;
		_tableType = null;
		_constraintType = null;
		_columnName = null;
		_definition = _definitionCache = null;
		super.destroy();
	}

	//
	// Accessor Methods
	//

	public long getConstraintId()
	{
		// The ids come only from the catalog row, so a new constraint has none.
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new check constraint's constraint id");
		}
		return _constraintId;
	}

	public long getTableId()
	{
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new check constraint's table id");
		}
		return _tableId;
	}

	public long getOwnerId()
	{
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new check constraint's owner id");
		}
		return _ownerId;
	}

	public String getConstraintName()
	{
		return _constraintName;
	}

	public void setConstraintName(String constraintName)
	{
		_constraintName = constraintName;
	}

	public String getTableName()
	{
		return _tableName;
	}

	public void setTableName(String tableName)
	{
		// The table, type and column are fixed once the constraint exists: modify only renames and
		// redefines.
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing check constraint's table");
		}
		_tableName = tableName;
	}

	public String getTableOwner()
	{
		return _tableOwner;
	}

	public void setTableOwner(String tableOwner)
	{
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing check constraint's table");
		}
		_tableOwner = tableOwner;
	}

	/** Returns the kind of the constrained table (base or global temporary). */
	public SATable.TableType getConstrainedTableType()
	{
		return _tableType;
	}

	public ConstraintType getConstraintType()
	{
		return _constraintType;
	}

	public void setConstraintType(ConstraintType constraintType)
	{
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing check constraint's type");
		}
		_constraintType = constraintType;
	}

	/** Returns the constrained column of a column check constraint, or null. */
	public String getColumnName()
	{
		return _columnName;
	}

	public void setColumnName(String columnName)
	{
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing check constraint's column");
		}
		_columnName = columnName;
	}

	/** Returns the definition, "CHECK( ... )". */
	public String getDefinition()
	{
		return _definition;
	}

	public void setDefinition(String definition)
	{
		_definition = definition;
	}

	//
	// Standard Load/Unload Methods
	//

	@Override
	public void load(boolean force) throws SAException
	{
		boolean wasLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		SACheckConstraintSet checkConstraintSet = _database.getCheckConstraintSet();

		if (force && wasLoaded) {
			unload();
		}
		try {
			// Finds the row by constraint name, table name and owner; after a rename, modify
			// reloads under the new name.
			query.open(SACheckConstraintSet.getQuerySQL(_database, _constraintName, _tableName, _tableOwner));
			if (query.next()) {
				load(query);
			}
		} catch (SAException e) {
			// The messages come from _constraintType, so it must be set before a new constraint is
			// created or loaded.
			e.setLocalizedMessage(MessageText.format(_constraintType._errmLoadFailed, getDisplayName()));
			throw e;
		} finally {
			query.close();
		}
		if (_isLoaded) {
			if (wasLoaded) {
				checkConstraintSet.objectChanged(this);
			} else {
				checkConstraintSet.objectAdded(this);
			}
		} else {
			// A known constraint whose row is gone leaves the set before the error.
			if (wasLoaded) {
				checkConstraintSet.objectRemoved(this);
			}
			throw new SAException(MessageText.format(_constraintType._errmWasDeleted, getDisplayName()));
		}
	}

	/**
	 * Reads one row of the check constraint query, in the order of SACheckConstraintSet's RSC_*
	 * columns.
	 */
	@Override
	public void load(SAQuery query) throws SAException
	{
		_constraintId = query.getLong(SACheckConstraintSet.RSC_CONSTRAINT_ID);
		_tableId = query.getLong(SACheckConstraintSet.RSC_TABLE_ID);
		_ownerId = query.getLong(SACheckConstraintSet.RSC_OWNER_ID);
		_constraintName = query.getString(SACheckConstraintSet.RSC_CONSTRAINT_NAME);
		_tableName = query.getString(SACheckConstraintSet.RSC_TABLE_NAME);
		_tableOwner = query.getString(SACheckConstraintSet.RSC_TABLE_OWNER);
		_tableType = SATable.TableType.decode(query.getShort(SACheckConstraintSet.RSC_TABLE_TYPE), '\0');
		_constraintType = ConstraintType._decode(query.getChar(SACheckConstraintSet.RSC_CONSTRAINT_TYPE));
		_columnName = query.getString(SACheckConstraintSet.RSC_COLUMN_NAME);
		_definition = query.getString(SACheckConstraintSet.RSC_CHECK_DEFN);
		// Only the name and definition are cached, the two values modify can change.
		_isLoaded = true;
		_constraintNameCache = _constraintName;
		_definitionCache = _definition;
	}

	@Override
	public void unload() throws SAException
	{
		_isLoaded = false;
	}

	//
	// Create/Modify/Delete Methods
	//

	@Override
	public void create() throws SAException
	{
		_execute(_getCreateStatement(), _constraintType._errmCreateFailed);
		load(false);
	}

	/**
	 * Renames the constraint and changes its definition where they changed; returns false when
	 * nothing changed.
	 */
	@Override
	public boolean modify() throws SAException
	{
		// Both are compared against the values last read, before either statement runs.
		boolean renamed = !SQLAnyUtils.equals(_constraintName, _constraintNameCache);
		boolean redefined = !SQLAnyUtils.equals(_definition, _definitionCache);

		if (renamed) {
			// The rename runs first, and the ALTER CONSTRAINT below uses the new name.
			_execute(_alterTable().append(" RENAME CONSTRAINT ").append(_database.quoteIdentifier(_constraintNameCache))
				.append(" TO ").append(_database.quoteIdentifier(_constraintName)).toString(), _constraintType._errmRenameFailed);
			// Each cache moves as soon as its statement succeeds, so if the redefinition fails, a
			// retry won't repeat the rename and revert keeps the new name.
			_constraintNameCache = _constraintName;
		}
		if (redefined) {
			_execute(_alterTable().append(" ALTER CONSTRAINT ").append(_database.quoteIdentifier(_constraintName))
				.append(' ').append(_definition).toString(), _constraintType._errmModifyFailed);
			_definitionCache = _definition;
		}
		if (!renamed && !redefined) {
			return false;
		}
		// Reloaded only after a change, to refresh the row values.
		load(false);
		return true;
	}

	@Override
	public void revert()
	{
		_constraintName = _constraintNameCache;
		_definition = _definitionCache;
	}

	@Override
	public void delete() throws SAException
	{
		_execute(_alterTable().append(" DROP CONSTRAINT ").append(_database.quoteIdentifier(_constraintName)).toString(),
			_constraintType._errmDeleteFailed);
		// Done before destroy, while the object still holds its values.
		_database.getCheckConstraintSet().objectRemoved(this);
		unload();
		destroy();
	}

	/**
	 * Returns a new, unloaded check constraint of the same type, column and definition, for no
	 * database and no table yet.
	 */
	@Override
	public SACheckConstraint duplicate() throws SAException
	{
		// The id stays zero, so the copy's key is null; table and owner are left for the caller to
		// set.
		SACheckConstraint checkConstraint = new SACheckConstraint(null);
		checkConstraint._constraintName = _constraintName;
		checkConstraint._constraintType = _constraintType;
		checkConstraint._columnName = _columnName;
		checkConstraint._definition = _definition;
		return checkConstraint;
	}

	//
	// UI Methods
	//

	@Override
	public Icon getIcon(boolean large)
	{
		return SAUtils.getIcon(_constraintType._imageName, large);
	}

	@Override
	public String getDisplayName()
	{
		return _constraintName;
	}

	public String getDisplayType()
	{
		return _constraintType._localizedName;
	}

	@Override
	public Object getKey()
	{
		// a new constraint has no id yet, so until its first load it equals only itself
		return (_constraintId != 0) ? (Object)_constraintId : null;
	}

	public String getScript() throws SAException
	{
		// A new constraint has no catalog row to script; it returns the script last built, or
		// null.
		if (!_isLoaded) {
			return _script;
		}
		_script = SQLAnyUtils.buildScript(new String[] { _getCreateStatement() });
		return _script;
	}

	//
	// Protected Methods
	//

	/** Returns a new "ALTER TABLE owner.table" statement to complete. */
	protected StringBuilder _alterTable()
	{
		return new StringBuilder(128).append("ALTER TABLE ").append(_database.quoteIdentifier(_tableOwner)).append('.')
			.append(_database.quoteIdentifier(_tableName));
	}

	/** Returns the ALTER TABLE statement that adds the constraint (to its column, for a column check). */
	protected String _getCreateStatement()
	{
		// E.g. ALTER TABLE "DBA"."T" ALTER "c" ADD CONSTRAINT "ck" CHECK( c > 0 ); a table check
		// has no ALTER column part.
		StringBuilder sql = _alterTable();
		if (_constraintType == ConstraintType.COLUMN_CHECK) {
			sql.append(" ALTER ").append(_database.quoteIdentifier(_columnName));
		}
		sql.append(" ADD ");
		// With no name, the CONSTRAINT clause is left out.
		if (_constraintName != null && !_constraintName.isEmpty()) {
			sql.append("CONSTRAINT ").append(_database.quoteIdentifier(_constraintName)).append(' ');
		}
		return sql.append(_definition).toString();
	}

	protected void _execute(String sql, String errorMessage) throws SAException
	{
		try {
			_database.execute(sql);
		} catch (SAException e) {
			e.setLocalizedMessage(MessageText.format(errorMessage, getDisplayName()));
			throw e;
		}
	}

	//
	// Protected Members
	//

	protected long _constraintId;
	protected long _tableId;
	protected long _ownerId;
	protected String _constraintName;
	protected String _tableName;
	protected String _tableOwner;
	protected SATable.TableType _tableType;
	protected ConstraintType _constraintType;
	protected String _columnName;
	protected String _definition;

	// The values last read from the database, for revert and modify.
	protected String _constraintNameCache;
	protected String _definitionCache;
}
