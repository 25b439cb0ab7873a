package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.Icon;

/**
 * Contains information about and methods to manipulate a Jar file.
 *
 */
public class SAJarFile extends SAObject<SAJarFile> {
	protected int _jarId;
	protected long _creatorId;
	protected BigDecimal _objectId;
	protected String _name;
	protected String _creator;
	protected String _fileName;
	protected Timestamp _createTime;
	protected Timestamp _updateTime;
	protected String _comment;
	protected List<String> _javaClassNames;

	protected String _commentCache;
	protected boolean _isFileNameModified;
	protected boolean _areJavaClassNamesModified;

	/**
	 * Returns a string suitable for displaying a jar file's name and owner to the user.
	 */
	public static String getDisplayName(String name, String owner) {
		return SQLAnyUtils.buildNameWithOwner(name, owner);
	}

	/**
	 * Creates a new empty Jar file.
	 *
	 * @param database database connection
	 */
	public SAJarFile(SADatabase database) {
		super(database);
	}

	/**
	 * Destroys the object and frees up memory.
	 */
	@Override
	public void destroy() {
		if (_isDestroyed) {
			return;
		}

		_objectId = null;
		_name = null;
		_creator = null;
		_fileName = null;
		_createTime = null;
		_updateTime = null;
		_comment = null;
		_javaClassNames = null;

		_commentCache = null;

		super.destroy();
	}

	/**
	 * Returns the jar id.
	 */
	public int getJarId() {
		if (!_isLoaded) {
			// The ids come only from a database row; a jar file that was never loaded has none
			// yet.
			throw new UnsupportedOperationException("Can't obtain a new Jar file's Jar id");
		}
		return _jarId;
	}

	/**
	 * Returns the creator id.
	 */
	public long getCreatorId() {
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new Jar file's creator id");
		}
		return _creatorId;
	}

	/**
	 * Returns the object id.
	 */
	public BigDecimal getObjectId() {
		if (!_isLoaded) {
			throw new UnsupportedOperationException("Can't obtain a new Jar file's object id");
		}
		return _objectId;
	}

	/**
	 * Returns the name.
	 */
	public String getName() {
		return _name;
	}
	
	
	/**
	 * Sets the name. Note: not possible to modify an existing jar file's name.
	 *
	 * @param name jar file name
	 */
	public void setName(String name) {
		// The name identifies the jar in reload, comment and remove statements, so it can be set
		// only before creation.
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't modify an existing Jar file's name");
		}
		_name = name;
	}

	/**
	 * Returns the creator.
	 */
	public String getCreator() {
		return _creator;
	}

	/**
	 * Returns the file name.
	 */
	public String getFileName() {
		return _fileName;
	}

	/**
	 * Sets the file name.
	 *
	 * @param fileName file name
	 */
	public void setFileName(String fileName) {
		_fileName = fileName;
		// Flags the jar for modify() to resend; load(SAQuery) clears the file name and class names
		// flags.
		_isFileNameModified = true;
	}

	/**
	 * Returns the time that the jar file was created.
	 */
	public Timestamp getCreateTime() {
		return _createTime;
	}

	/**
	 * Returns the time that the jar file was last updated.
	 */
	public Timestamp getUpdateTime() {
		return _updateTime;
	}

	/**
	 * Returns the comment.
	 */
	public String getComment() {
		return _comment;
	}

	/**
	 * Sets the comment.
	 *
	 * @param comment jar file comment
	 */
	public void setComment(String comment) {
		_comment = comment;
	}

	/**
	 * Sets the Java class names.
	 *
	 * @param javaClassNames Java class names
	 */
	public void setJavaClassNames(List<String> javaClassNames) {
		_javaClassNames = javaClassNames;
		_areJavaClassNamesModified = true;
	}

	/**
	 * Loads information from the database about the object.
	 *
	 * @param reload true if information should be forcibly be reloaded from the database, or false if it can
	 * be taken from cached information
	 */
	@Override
	public void load(boolean reload) throws SAException {
		// Taken before any unload so the later notice can tell "changed" from "added".
		boolean wasLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		SAJarFileSet jarFileSet = _database.getJarFileSet();

		if (reload && wasLoaded) {
			unload();
		}

		try {
			// Looks the jar up again by name; a row that is no longer found leaves _isLoaded
			// false.
			query.open(SAJarFileSet.getQuerySQL(_database, _name));
			if (query.next()) {
				load(query);
			}
		} catch (SAException ex) {
			// Replaces the message with a load failure naming this jar, then rethrows the same
			// exception.
			ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("JARFILE_ERRM_LOAD_FAILED"), new Object[] { getDisplayName() }));
			throw ex;
		} finally {
			query.close();
		}

		// If no row came back, the jar counts as dropped. Listeners learn of the removal only if
		// the jar had been loaded, and the caller always gets an exception.
		if (_isLoaded) { // if we successfully loaded the object from the database
			if (wasLoaded) {
				jarFileSet.objectChanged(this); // if the object already existed, notify that it changed
			} else {
				jarFileSet.objectAdded(this); // if the object didn't already exist, notify that it was added
			}
		} else {
			if (wasLoaded) {
				jarFileSet.objectRemoved(this); // if the object was removed, notify that it was removed
			}
			throw new SAException(MessageText.format(SAUtils.getLocalizedString("JARFILE_ERRM_WAS_REMOVED"), new Object[] { getDisplayName() }));
		}
	}

	/**
	 * Loads the object from a query result set. The cursor should be positioned on the row to load.
	 *
	 * @param query query result positioned on the jar file's row
	 */
	@Override
	public void load(SAQuery query) throws SAException {
		// Column order must match the query from SAJarFileSet.getQuerySQL.
		_jarId = query.getInt(1);
		_creatorId = query.getLong(2);
		_objectId = query.getBigDecimal(3);
		_name = query.getString(4);
		_creator = query.getString(5);
		_fileName = query.getString(6);
		_createTime = query.getTimestamp(7);
		_updateTime = query.getTimestamp(8);
		_comment = query.getString(9);

		_isLoaded = true;
		_isFileNameModified = false;
		_areJavaClassNamesModified = false;

		// The comment just read becomes the baseline that modify() and revert() compare against.
		_commentCache = _comment;
	}

	/**
	 * Tells the object it has become unloaded.
	 */
	@Override
	public void unload() throws SAException {
		_isLoaded = false;
	}

	/**
	 * Creates the object using the current settings. This object must not already exist in the database.
	 */
	@Override
	public void create() throws SAException {
		boolean added = false;

		try {
			// A failed add throws before the comment step, so nothing is reloaded. If the comment
			// step fails after the jar exists, the finally block still reloads it.
			added = _executeAddJarFile(); // if the jar file isn't added, an exception will be thrown
			_executeSetComment(false);
		} finally {
			// if one of those wrote something to the database, reload from the database to ensure that everything is synchronized
			if (added) {
				load(false);
			}
		}
	}

	/**
	 * Applies any changes which have been made to properties to the database (for example: by setting
	 * properties).
	 *
	 * @return true if the object was changed, or false if nothing was changed
	 */
	@Override
	public boolean modify() throws SAException {
		// The non-short-circuit & makes both updates run even when the first already reports a
		// change.
		if (!_executeUpdateJarFile() & !_executeSetComment(true)) {
			return false;
		}
		// A reload also notifies the jar file set with objectChanged.
		load(false); // update from database to ensure that everything has been updated correctly
		return true;
	}

	/**
	 * Undoes any changes which were made to an existing object and not yet applied to the database.
	 */
	@Override
	public void revert() {
		// Only the comment is reverted; file name and class name edits stay pending.
		_comment = _commentCache;
	}

	/**
	 * Deletes the object (sends commands to delete the object to the database and removes all references
	 * to the object).
	 */
	@Override
	public void delete() throws SAException {
		_executeRemoveJarFile();

		// The set is notified before unload and destroy so listeners still see the name and key.
		_database.getJarFileSet().objectRemoved(this);

		unload();
		// Runs only after the remove succeeds; a failed remove throws and leaves the object
		// intact.
		destroy(); // truly destroy the object (remove all references), so that it can properly be garbage collected
	}

	/**
	 * Jar files can't be duplicated; always throws.
	 *
	 * @return never returns normally
	 */
	@Override
	public SAJarFile duplicate() throws SAException {
		throw new UnsupportedOperationException("Can't duplicate a Jar file");
	}

	/**
	 * Returns the icon to be used when displaying the object as an item of the given size.
	 *
	 * @param large true if a large icon should be returned, or false if a small icon should be returned
	 */
	@Override
	public Icon getIcon(boolean large) {
		return SAUtils.getIcon("jarfile", large);
	}

	/**
	 * Returns the name to display for the object.
	 */
	@Override
	public String getDisplayName() {
		return _name;
	}

	/**
	 * Returns the type to display for the object (for example: "Table", "View").
	 */
	public String getDisplayType() {
		return SAUtils.getLocalizedString("JARFILE_TYPE_JARFILE");
	}

	/**
	 * Returns a key which uniquely identifies the object within its object set.
	 *
	 * @return object key
	 */
	@Override
	public Object getKey() {
		// Key is the jar id, so an unloaded jar keys on 0 until load sets it.
		return _jarId;
	}

	/**
	 * Returns the script for the jar file, which is its name.
	 *
	 * @return jar file name
	 */
	public String getScript() throws SAException {		
		return _name;
	}

	/**
	 * Executes the statement to create the jar file.
	 *
	 * @return true if the statement was executed, or false if there was nothing to execute
	 */
	protected boolean _executeAddJarFile() throws SAException {
		try {
			// Only the add decides success; the class set is refreshed for the new jar after that.
			_database.addJarFile(_fileName, _name, _javaClassNames);
		} catch (SAException ex) {
			ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("JARFILE_ERRM_ADD_FAILED"), new Object[] { getDisplayName() }));
			throw ex;
		}
		
		// since we created a new jar file which contains Java classes, we need to load the Java classes for the jar file
		_database.getJavaClassSet()._addAllForJarFile(_name);
		
		return true;
	}

	/**
	 * Executes the statement to update the jar file.
	 *
	 * @return true if the statement was executed, or false if there was nothing to execute
	 */
	protected boolean _executeUpdateJarFile() throws SAException {
		// Nothing is sent unless the file name or class names were set since the last load.
		if (!_isFileNameModified && ! _areJavaClassNamesModified) {
			return false;
		}

		try {
			_database.updateJarFile(_fileName, _name, _javaClassNames);
		} catch (SAException ex) {
			ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("JARFILE_ERRM_UPDATE_FAILED"), new Object[] { getDisplayName() }));
			throw ex;
		}
		
		// since we updated the database, we need to update the loaded state of all Java classes for this jar file
		_database.getJavaClassSet()._updateAllForJarFile(_name, _javaClassNames);
		
		return true;
	}

	/**
	 * Executes the command to set the comment for the jar file.
	 *
	 * @param modifying true if a command to modify the jar file comment is being tested, or false if a command to create the jar file comment is being tested
	 * @return true if the statement was executed, or false if there was nothing to execute
	 */
	protected boolean _executeSetComment(boolean modifying) throws SAException {
		String statement = _getSetCommentStatement(modifying);

		if (statement == null) {
			return false;
		}

		try {
			_database.execute(statement);
		} catch (SAException ex) {
			ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("JARFILE_ERRM_SET_COMMENT_FAILED"), new Object[] { getDisplayName() }));
			throw ex;
		}

		// Runs only after the statement succeeds, so a failed comment stays pending for revert or
		// retry.
		_commentCache = _comment;
		return true;
	}

	/**
	 * Returns the statement to set the comment for the jar file.
	 *
	 * @param modifying true if a command to modify the jar file is being generated, or false if a command to create the jar file is being generated
	 */
	protected String _getSetCommentStatement(boolean modifying) {
		// A new jar with an empty or null comment needs no statement. An existing jar needs one
		// only when the comment differs from the cached value, which includes clearing it to null.
		if (!modifying && (_comment == null || _comment.isEmpty()) || modifying && SQLAnyUtils.equals(_comment, _commentCache)) { // skip commenting the object if it's identical to the cached value
			return null;
		}

		StringBuilder statement = new StringBuilder(128);
		statement.append("COMMENT ON JAVA JAR ");
		statement.append(_database.quoteString(_name));
		statement.append(" IS ");

		// An empty comment is written as NULL, so the database stores no comment rather than an
		// empty string.
		if (_comment != null && !_comment.isEmpty()) {
			statement.append(_database.quoteString(_comment));
		} else {
			statement.append("NULL"); // if the comment is null or blank, use the keyword NULL in place of a string
		}

		return statement.toString();
	}

	/**
	 * Executes the statement to remove the jar file.
	 *
	 */
	protected void _executeRemoveJarFile() throws SAException {
		StringBuilder statement = new StringBuilder(128);
		statement.append("REMOVE JAVA JAR ");
		statement.append(_database.quoteString(_name));

		try {
			_database.execute(statement.toString());
		} catch (SAException ex) {
			ex.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("JARFILE_ERRM_REMOVE_FAILED"), new Object[] { getDisplayName() }));
			throw ex;
		}

		// since we removed the jar file, we assume that any classes in database for the jar file have also been deleted
		_database.getJavaClassSet()._removeAllForJarFile(_jarId);

	}
}
