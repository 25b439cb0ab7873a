/*
 * Represents one Java class installed in a SQL Anywhere database, and can read a compiled class
 * file to find the fully qualified class name it declares. A loaded instance is filled column by
 * column from a catalog query row. From its dotted name it derives the package, the simple class
 * name and a platform-specific relative file path, and it fetches its description lazily through a
 * database function. create, modify and delete issue the add, update, COMMENT ON and REMOVE
 * statements, then reload the object or drop it from the database's Java class set so the set
 * stays in step. The _isLoaded flag separates new objects, whose name and jar may be set, from
 * existing ones, whose ids may be read.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.Platform;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.swing.Icon;

/** A Java class stored within a SQL Anywhere database.
 */
public class SAJavaClass extends SAObject<SAJavaClass> {

  /**
   * Constant-pool tag values of the JVM class file format; any other tag makes
   * retrieveClassNameFromFile throw the invalid-class-file error.
   */
  protected static final int TYPE_UTF8 = 1;
  protected static final int TYPE_INTEGER = 3;
  protected static final int TYPE_FLOAT = 4;
  protected static final int TYPE_LONG = 5;
  protected static final int TYPE_DOUBLE = 6;
  protected static final int TYPE_CLASS = 7;
  protected static final int TYPE_STRING = 8;
  protected static final int TYPE_FIELD_REF = 9;
  protected static final int TYPE_METHOD_REF = 10;
  protected static final int TYPE_INTERFACE_METHOD_REF = 11;
  protected static final int TYPE_NAME_AND_TYPE = 12;

  /**
   * Single-row query that calls a database-side function; {0} receives the class name after
   * prepareString.
   */
  protected static final String SQL_SELECT_DESCRIPTION = "SELECT dbo.sybase_sql_ASAUtils_retrieveClassDescription( '{0}' )";


  /**
   * Rereads the file because the this_class index is only known once the whole constant pool has
   * been walked. Pass one skips entries and then reads that index. Pass two notes which UTF8 entry
   * the matching Class entry points to, and returns it if that entry comes later. Pass three
   * returns it when it came earlier. Example: this_class 7 pointing at UTF8 entry 12 holding
   * pkg/sub/Foo returns pkg.sub.Foo on pass two.
   */
  public static String retrieveClassNameFromFile(String fileName) throws SAException {
    short thisClassIndex = 0;
    short classNameIndex = 0;
    File classFile = new File(fileName);
    FileInputStream stream = null;
    DataInputStream dataStream = null;

    try {
      for (int a = 0; a < 3; a++) { // up to 3 passes over the file
        try {
          stream = new FileInputStream(classFile);
          dataStream = new DataInputStream(stream);
          if (dataStream.readInt() != (int)-889275714) { // CAFEBABE
            // The finally block still closes the streams. Every pass rereads the same bytes, so a
            // wrong header fails all three passes and ends in the invalid-class-file exception
            // after the loop.
            continue; // Not a class file
          }
          dataStream.readShort(); // Minor version
          dataStream.readShort(); // Major version

          short constPoolSize = dataStream.readShort();
          short constPoolIndex;
          // Pool indices run from 1 to count minus one; thisClassIndex is 0 on the first pass, so
          // no Class entry matches until the index is known.
          for (constPoolIndex = 1; constPoolIndex < constPoolSize; constPoolIndex++) {
            switch (dataStream.readByte()) {
            case TYPE_UTF8:
              // readUTF consumes the two-byte length prefix and then the modified UTF-8 bytes, the
              // layout the class file uses for these entries.
              String utf8Value = dataStream.readUTF();
              // If the UTF8 value is the class name, return it
              if (constPoolIndex == classNameIndex) {
                return utf8Value.replace('/', '.');
              }
              break;
            case TYPE_INTEGER:
              dataStream.readInt();
              break;
            case TYPE_FLOAT:
              dataStream.readFloat();
              break;
            case TYPE_LONG:
              dataStream.readLong();
              constPoolIndex++; // Long type takes 2 entries
              break;
            case TYPE_DOUBLE:
              dataStream.readDouble();
              constPoolIndex++; // Double type takes 2 entries
              break;
            case TYPE_CLASS:
              // If this record is the "this_class" record, save the index
              // of the class name
              if (constPoolIndex == thisClassIndex) {
                classNameIndex = dataStream.readShort();
              } else {
                dataStream.readShort();
              }
              break;
            case TYPE_STRING:
              dataStream.readShort();
              break;
            case TYPE_FIELD_REF:
            case TYPE_METHOD_REF:
            case TYPE_INTERFACE_METHOD_REF:
            case TYPE_NAME_AND_TYPE:
              dataStream.readShort();
              dataStream.readShort();
              break;
            default:
              throw new SAException(MessageText.format(
                SAUtils.getLocalizedString("JAVACLASS_ERRM_INVALID_CLASS_FILE"),
                new Object[] { fileName }));
            }
          }
          // Reached only after the whole pool has been consumed; the fields after this_class are
          // left unread because the later passes need only this index.
          dataStream.readShort(); // Access flags
          thisClassIndex = dataStream.readShort(); // This class
        } finally {
          if (dataStream != null) {
            dataStream.close();
            dataStream = null;
          }
          if (stream != null) {
            stream.close();
            stream = null;
          }
        }
      }
    } catch (FileNotFoundException fnfe) {
      // A missing file is reported apart from other read errors, and each keeps the original
      // exception as its cause.
      throw new SAException(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_FILE_NOT_FOUND"),
        new Object[] { fileName }), fnfe);
    } catch (IOException ioe) {
      throw new SAException(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_CANT_READ_FILE"),
        new Object[] { fileName }), ioe);
    }

    throw new SAException(MessageText.format(
      SAUtils.getLocalizedString("JAVACLASS_ERRM_INVALID_CLASS_FILE"),
      new Object[] { fileName }));
  }


  /**
   * Valid only once loaded, like the creator and object ids; their getters throw
   * UnsupportedOperationException otherwise.
   */
  protected int _classId;
  protected long _creatorId;
  protected BigDecimal _objectId;
  protected String _name;
  protected String _creator;
  protected String _packageName;
  protected String _className;
  protected String _fileName;
  /**
   * Boxed so that null marks a class belonging to no jar, which is what isMemberOfJar tests.
   */
  protected Integer _jarId;
  protected Long _jarCreatorId;
  protected String _jarName;
  protected String _jarCreator;
  protected Timestamp _createTime;
  protected Timestamp _updateTime;
  protected String _comment;
  /**
   * Fetched on the first getDescription call for a loaded class; _isDescriptionLoaded says whether
   * it is current and is cleared by unload.
   */
  protected String _description;
  protected boolean _isDescriptionLoaded;
  /**
   * Comment as last loaded or written to the database; revert restores it, and
   * _getSetCommentStatement compares against it to skip unchanged comments.
   */
  protected String _commentCache;
  /**
   * Set by setFileName and cleared by load(SAQuery); modify issues the update only while it is
   * true.
   */
  protected boolean _isFileNameModified;


  public SAJavaClass(final SADatabase database) {
    super(database);
  }


  public void destroy() {
    // Returns early so a second call neither repeats the cleanup nor calls the superclass again.
    if (_isDestroyed) return;

    _objectId = null;
    _name = null;
    _creator = null;
    _packageName = null;
    _className = null;
    _fileName = null;
    _jarId = null;
    _jarCreatorId = null;
    _jarName = null;
    _jarCreator = null;
    _createTime = null;
    _updateTime = null;
    _comment = null;
    _description = null;
    _commentCache = null;

    super.destroy();
  }


  public int getClassId() {
    if (!_isLoaded) {
      throw new UnsupportedOperationException("Can't obtain a new Java class's class id");
    }

    return _classId;
  }


  public long getCreatorId() {
    if (!_isLoaded) {
      throw new UnsupportedOperationException("Can't obtain a new Java class's creator id");
    }

    return _creatorId;
  }


  public BigDecimal getObjectId() {
    if (!_isLoaded) {
      throw new UnsupportedOperationException("Can't obtain a new Java class's object id");
    }

    return _objectId;
  }


  public String getName() {
    return _name;
  }


  /**
   * Names can only be set on new classes; the package and simple names are recomputed at once so
   * their getters agree with the new name.
   */
  public void setName(final String name) {
    if (_isLoaded) {
      throw new UnsupportedOperationException("Can't modify an existing Java class's name");
    }

    _name = name;
    _setPackageAndClassNames();
  }


  public String getCreator() {
    return _creator;
  }


  public String getPackageName() {
    return _packageName;
  }


  public String getClassName() {
    return _className;
  }


  public String getFileName() {
    if (!_isLoaded) {
      throw new UnsupportedOperationException("Can't obtain a new Java class's file name");
    }

    return _fileName;
  }


  /**
   * Unlike the name, the file path may change on a loaded class; modify then uses it to update the
   * stored class.
   */
  public void setFileName(String fileName) {
    _fileName = fileName;
    _isFileNameModified = true;
  }


  public boolean isMemberOfJar() {
    return (_jarId != null);
  }


  public Integer getJarId() {
    if (!_isLoaded) {
      throw new UnsupportedOperationException("Can't obtain a new Java class's Jar id");
    }

    return _jarId;
  }


  public Long getJarCreatorId() {
    if (!_isLoaded) {
      throw new UnsupportedOperationException("Can't obtain a new Java class's Jar creator id");
    }

    return _jarCreatorId;
  }


  public String getJarName() {
    return _jarName;
  }


  public void setJarName(String jarName) {
    if (_isLoaded) {
      throw new UnsupportedOperationException("Can't modify an existing Java class's Jar name");
    }

    _jarName = jarName;
  }


  public String getJarCreator() {
    return _jarCreator;
  }


  public void setJarCreator(String jarCreator) {
    if (_isLoaded) {
      throw new UnsupportedOperationException("Can't modify an existing Java class's Jar creator");
    }

    _jarCreator = jarCreator;
  }


  public Timestamp getCreateTime() {
    return _createTime;
  }


  public Timestamp getUpdateTime() {
    return _updateTime;
  }


  public String getComment() {
    return _comment;
  }


  public void setComment(final String comment) {
    _comment = comment;
  }


  /**
   * For a class that is not loaded this returns the field as it is, without querying.
   */
  public String getDescription() throws SAException {
    if (_isLoaded && !_isDescriptionLoaded) {
      _loadDescription();
    }

    return _description;
  }


  /**
   * Looks the class up by name, refills it from the first row, then tells the Java class set
   * whether it was added, changed or removed. If unloadFirst is false and the object was already
   * loaded, _isLoaded stays true even when no row comes back, so the set is told of a change
   * rather than a removal.
   */
  public void load(final boolean unloadFirst) throws SAException {
    boolean wasLoaded = _isLoaded;
    SAQuery query = _database.createQuery();
    SAJavaClassSet javaClassSet = _database.getJavaClassSet();

    if (unloadFirst && wasLoaded) unload();

    try {
      query.open(SAJavaClassSet.getQuerySQL(_database, null, _name));

      if (query.next()) {
        load(query);
      }
    } catch (SAException se) {
      // The query error is kept and rethrown with a localized message naming the class; the
      // finally block still closes the query.
      se.setLocalizedMessage(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_LOAD_FAILED"),
        new Object[] { getDisplayName() }));
      throw se;
    } finally {
      query.close();
    }

    if (_isLoaded) {
      if (wasLoaded) { // Java class was already loaded
        javaClassSet.objectChanged(this);
      } else { // The Java class wasn't loaded
        javaClassSet.objectAdded(this);
      }
    } else { // The Java class was deleted elsewhere
      if (wasLoaded) { // The Java class was loaded
        javaClassSet.objectRemoved(this);
      }

      // Reached when no row matched; the set has already been notified when the caller gets this
      // exception.
      throw new SAException(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_WAS_REMOVED"),
        new Object[] { getDisplayName() }));
    }
  }


  /**
   * Column numbers follow the select list of SAJavaClassSet.getQuerySQL; jar id and jar creator id
   * are read as objects so that SQL NULL stays null.
   */
  public void load(SAQuery query) throws SAException {
    _classId = query.getInt(1);
    _creatorId = query.getLong(2);
    _objectId = query.getBigDecimal(3);
    _name = query.getString(4);
    _creator = query.getString(5);
    _jarId = query.getIntegerObject(6);
    _jarCreatorId = query.getLongObject(7);
    _jarName = query.getString(8);
    _jarCreator = query.getString(9);
    _createTime = query.getTimestamp(10);
    _updateTime = query.getTimestamp(11);
    _comment = query.getString(12);

    _setPackageAndClassNames();
    // Turns the dotted name into a relative path, e.g. pkg.Foo becomes pkg\Foo.class on Windows
    // and pkg/Foo.class elsewhere.
    _fileName = _name.replace('.', (Platform.isWindows()) ? '\\' : '/') + '.' + "class";

    _isLoaded = true;
    _isFileNameModified = false;
    // Resets change tracking so a freshly loaded class counts as unmodified.
    _commentCache = _comment;
  }


  public void unload() throws SAException {
    _isLoaded = false;
    _isDescriptionLoaded = false;
  }


  /**
   * The reload sits in finally so that, once the class has been added, a failing comment statement
   * still leaves the object loaded and registered in the set before the exception propagates. If
   * the add itself fails, doLoad stays false and nothing is reloaded.
   */
  public void create() throws SAException {
    boolean doLoad = false;

    try {
      // Add the Java class
      doLoad = _executeAddJavaClass();

      // Add the comment if any
      _executeSetComment(false); // is not a modify
    } finally {
      if (doLoad) {
        load(false); // This will set the java class set accordingly
      }
    }
  }


  public boolean modify() throws SAException {
    // &= evaluates its right side every time, so the comment is written even when the file update
    // already ran; the reload happens only if either step issued a statement.
    boolean nothingChanged = !_executeUpdateJavaClass();
    nothingChanged &= !_executeSetComment(true); // is a modify

    if (nothingChanged) return false;

    load(false); // This will set the java class set accordingly in this case
    return true;
  }


  public void revert() {
    _comment = _commentCache;
  }


  /**
   * If the REMOVE statement throws, the set is not notified and the object is left intact; on
   * success it leaves the set before being unloaded and destroyed.
   */
  public void delete() throws SAException {
    _executeRemoveJavaClass();

    _database.getJavaClassSet().objectRemoved(this);

    unload();
    destroy();
  }


  public SAJavaClass duplicate() throws SAException {
    throw new UnsupportedOperationException("Can't duplicate a Java class");
  }


  public Icon getIcon(boolean isExpanded) {
    return SAUtils.getIcon("javaclass", isExpanded);
  }


  public String getDisplayName() {
    return _name;
  }


  public String getDisplayType() {
    return SAUtils.getLocalizedString("JAVACLASS_TYPE_JAVACLASS");
  }


  /**
   * Autoboxes the id; an unloaded class yields 0.
   */
  public Object getKey() {
    return _classId;
  }


  public String getScript() throws SAException {
    // Simply return the name of the Java class.
    return _name;
  }


  protected void _setPackageAndClassNames() {
    int lastIndexOf;

    // For example, a.b.C gives package a.b and class C, while a name with no dot gives a null
    // package; _name must be non-null here.
    if ((lastIndexOf = _name.lastIndexOf('.')) != -1) {
      _packageName = _name.substring(0, lastIndexOf);
      _className = _name.substring(lastIndexOf + 1);
    } else {
      _packageName = null;
      _className = _name;
    }
  }


  protected void _loadDescription() throws SAException {
    SAQuery query = _database.createQuery();
    String sql = MessageText.format(SQL_SELECT_DESCRIPTION,
      new Object[] { _database.prepareString(_name) });

    boolean found = false;

    try {
      query.open(sql);
      // found records whether the function returned a row; it is tested after the finally so the
      // query is closed before the removal error is thrown.
      if (found = query.next()) {
        _description = query.getStringViaReader(1);
      }
    } catch (SAException se) {
      se.setLocalizedMessage(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_LOAD_DESCRIPTION_FAILED"),
        new Object[] { getDisplayName() }));
      throw se;
    } finally {
      query.close();
    }

    if (!found) { // The Java class was deleted elsewhere
      throw new SAException(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_WAS_REMOVED"),
        new Object[] { getDisplayName() }));
    }

    // Set only on success, so a failed fetch is tried again on the next getDescription.
    _isDescriptionLoaded = true;
  }


  protected boolean _executeAddJavaClass() throws SAException {
    try {
      _database.addJavaClass(_fileName);
    } catch (SAException se) {
      se.setLocalizedMessage(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_ADD_FAILED"),
        new Object[] { getDisplayName() }));
      throw se;
    }

    // Always true on return, since failures leave through the exception; create's doLoad therefore
    // becomes true only after a successful add.
    return true;
  }


  protected boolean _executeUpdateJavaClass() throws SAException {
    if (!_isFileNameModified) return false;

    try {
      _database.updateJavaClass(_fileName);
    } catch (SAException se) {
      se.setLocalizedMessage(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_UPDATE_FAILED"),
        new Object[] { getDisplayName() }));
      throw se;
    }

    return true;
  }


  protected boolean _executeSetComment(boolean isModify) throws SAException {
    String statement = _getSetCommentStatement(isModify);
    if (statement == null) return false;

    try {
      _database.execute(statement);
    } catch (SAException se) {
      se.setLocalizedMessage(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_SET_COMMENT_FAILED"),
        new Object[] { getDisplayName() }));
      throw se;
    }

    // The cache moves only after the statement succeeds, so a failed write can still be reverted
    // and is tried again on the next modify.
    _commentCache = _comment;
    return true;
  }


  protected String _getSetCommentStatement(boolean isModify) {
    // On create, a null or empty comment writes nothing; on modify, nothing is written while the
    // comment equals _commentCache under SQLAnyUtils.equals.
    if (!isModify && ((_comment == null) || _comment.isEmpty())) return null;
    if (isModify && SQLAnyUtils.equals(_comment, _commentCache)) return null;

    StringBuilder builder = new StringBuilder(128);

    builder.append("COMMENT ON JAVA CLASS ");
    builder.append(_database.quoteIdentifier(_name));
    builder.append(" IS ");

    // An emptied comment is written as NULL, e.g. changing x to an empty string on modify yields
    // COMMENT ON JAVA CLASS followed by the quoted name and IS NULL.
    if ((_comment != null) && !_comment.isEmpty()) {
      builder.append(_database.quoteString(_comment));
    } else {
      builder.append("NULL");
    }

    return builder.toString();
  }


  protected void _executeRemoveJavaClass() throws SAException {
    StringBuilder builder = new StringBuilder(128);

    // Issued by delete before any local state changes.
    builder.append("REMOVE JAVA CLASS ");
    builder.append(_database.quoteIdentifier(_name));

    try {
      _database.execute(builder.toString());
    } catch (SAException se) {
      se.setLocalizedMessage(MessageText.format(
        SAUtils.getLocalizedString("JAVACLASS_ERRM_REMOVE_FAILED"),
        new Object[] { getDisplayName() }));
      throw se;
    }
  }

} // class SAJavaClass
