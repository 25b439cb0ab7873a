/*
 * Builds SQL that reads Java class rows from the SQL Anywhere catalog and keeps the loaded
 * SAJavaClass objects grouped by package name, so package trees can be browsed without querying
 * again. The static getQuerySQL picks one of ten statements from three inputs: whether the
 * database is legacy, whether a JAR name is given, and whether class names are given. The
 * inherited loading path adds each object through _addObject, which keeps the base set and
 * _classMap in step, and _removeObject undoes both. The JAR methods run their own query on the
 * shared _query and merge, replace or drop objects only after the set has loaded.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  Represents a class set for the database
 */
public class SAJavaClassSet extends SAObjectSet<SAJavaClass>
{
    /*
     *  Constants that represent column indices in the result set of this class' query
     */
    protected static final int RSC_CLASS_ID = 1;
    protected static final int RSC_CREATOR_ID = 2;
    protected static final int RSC_OBJECT_ID = 3;
    protected static final int RSC_NAME = 4;
    protected static final int RSC_CREATOR = 5;
    protected static final int RSC_JAR_ID = 6;
    protected static final int RSC_JAR_CREATOR_ID = 7;
    protected static final int RSC_JAR_NAME = 8;
    protected static final int RSC_JAR_CREATOR = 9;
    protected static final int RSC_CREATE_TIME = 10;
    protected static final int RSC_UPDATE_TIME = 11;
    protected static final int RSC_COMMENT = 12;
    
    /*
     *  The query's predicate and suffix
     */
    protected static final String SQL_SELECT = "SELECT" +
                                                   " C.class_id," +
                                                   " C.creator," +
                                                   " C.object_id," +
                                                   " C.class_name," +
                                                   " UC.user_name," +
                                                   " C.jar_id," +
                                                   " J.creator AS jar_creator," +
                                                   " J.jar_name," +
                                                   " UJ.user_name AS jar_user_name," +
                                                   " O.creation_time," +
                                                   " C.update_time," +
                                                   " R.remarks" +
                                               " FROM SYS.SYSJAVACLASS C" +
                                                   " JOIN SYS.SYSUSER UC" +
                                                       " ON UC.user_id = C.creator" +
                                                   " LEFT OUTER JOIN (" +
                                                       " SYS.SYSJAR J" +
                                                       " JOIN SYS.SYSUSER UJ" +
                                                           " ON UJ.user_id = J.creator" +
                                                       " )" +
                                                       " ON J.jar_id = C.jar_id" +
                                                   " JOIN SYS.SYSOBJECT O" +
                                                       " ON O.object_id = C.object_id" +
                                                   " LEFT OUTER JOIN SYS.SYSREMARK R" +
                                                       " ON R.object_id = C.object_id";
    /**
     * These filters start with WHERE because SQL_SELECT has no WHERE clause; {0} and {1} are
     * filled in by getQuerySQL through MessageText.format.
     */
    protected static final String SQL_WHERE_CLASS = " WHERE C.class_name = '{0}'";
    protected static final String SQL_WHERE_CLASSES = " WHERE C.class_name IN ( {0} )";
    protected static final String SQL_WHERE_JAR_CLASSES = " WHERE J.jar_name = '{0}'" +
                                                          " AND C.class_name IN ( {1} )";
    protected static final String SQL_WHERE_JAR = " WHERE J.jar_name = '{0}'";
    protected static final String SQL_ORDER_BY = " ORDER BY C.class_name";
    
    /**
     * The lookups by one name and by a name list carry no ORDER BY; only the JAR and all-class
     * variants sort by class name.
     */
    protected static final String SQL_SELECT_CLASS =
        SQL_SELECT + SQL_WHERE_CLASS;
    protected static final String SQL_SELECT_SELECTED_CLASSES =
        SQL_SELECT + SQL_WHERE_CLASSES;
    protected static final String SQL_SELECT_SELECTED_CLASSES_FOR_JAR =
        SQL_SELECT + SQL_WHERE_JAR_CLASSES + SQL_ORDER_BY;
    protected static final String SQL_SELECT_ALL_CLASSES_FOR_JAR =
        SQL_SELECT + SQL_WHERE_JAR + SQL_ORDER_BY;
    protected static final String SQL_SELECT_ALL_CLASSES =
        SQL_SELECT + SQL_ORDER_BY;
    
    /**
     * Legacy catalog form: a literal NULL keeps the object id at column 3, so the column positions
     * stay aligned with the modern query. Creation time and remarks come straight from
     * SYSJAVACLASS, and user names from SYSUSERPERMS. Only rows with a null replaced_by are kept.
     */
    protected static final String SQL_LEGACY_SELECT = "SELECT" +
                                                          " C.class_id," +
                                                          " C.creator," +
                                                          " NULL," +
                                                          " C.class_name," +
                                                          " UC.user_name," +
                                                          " C.jar_id," +
                                                          " J.creator AS jar_creator," +
                                                          " J.jar_name," +
                                                          " UJ.user_name AS jar_user_name," +
                                                          " C.create_time," +
                                                          " C.update_time," +
                                                          " C.remarks" +
                                                      " FROM SYS.SYSJAVACLASS C" +
                                                          " JOIN SYS.SYSUSERPERMS UC" +
                                                              " ON UC.user_id = C.creator" +
                                                          " LEFT OUTER JOIN (" +
                                                              " SYS.SYSJAR J" +
                                                              " JOIN SYS.SYSUSERPERMS UJ" +
                                                                  " ON UJ.user_id = J.creator" +
                                                              " )" +
                                                              " ON J.jar_id = C.jar_id" +
                                                      " WHERE C.replaced_by IS NULL";
    /**
     * These start with AND because SQL_LEGACY_SELECT already ends in a WHERE clause on
     * replaced_by.
     */
    protected static final String SQL_LEGACY_WHERE_CLASS = " AND C.class_name = '{0}'";
    protected static final String SQL_LEGACY_WHERE_CLASSES = " AND C.class_name IN ( {0} )";
    protected static final String SQL_LEGACY_WHERE_JAR_CLASSES = " AND J.jar_name = '{0}'" +
                                                                 " AND C.class_name IN ( {1} )";
    protected static final String SQL_LEGACY_WHERE_JAR = " AND J.jar_name = '{0}'";
    protected static final String SQL_LEGACY_ORDER_BY = " ORDER BY C.class_name";
    
    protected static final String SQL_LEGACY_SELECT_CLASS =
        SQL_LEGACY_SELECT + SQL_LEGACY_WHERE_CLASS;
    protected static final String SQL_LEGACY_SELECT_SELECTED_CLASSES =
        SQL_LEGACY_SELECT + SQL_LEGACY_WHERE_CLASSES;
    protected static final String SQL_LEGACY_SELECT_SELECTED_CLASSES_FOR_JAR =
        SQL_LEGACY_SELECT + SQL_LEGACY_WHERE_JAR_CLASSES + SQL_LEGACY_ORDER_BY;
    protected static final String SQL_LEGACY_SELECT_ALL_CLASSES_FOR_JAR =
        SQL_LEGACY_SELECT + SQL_LEGACY_WHERE_JAR + SQL_LEGACY_ORDER_BY;
    protected static final String SQL_LEGACY_SELECT_ALL_CLASSES =
        SQL_LEGACY_SELECT + SQL_LEGACY_ORDER_BY;

    
    /**
     * Returns the statement text for a database, an optional JAR name and optional class names.
     * For example, with no JAR and the names {"a.B"}, it formats SQL_SELECT_CLASS with
     * prepareString("a.B"). With two names it uses the IN form with buildSQLStringList. Once a JAR
     * is given, even one name goes through the IN list.
     */
    public static String getQuerySQL(SADatabase database,
                                     String jarName,
                                     String... classNames)
    {
        String sql_ret;
        
        // Turning an empty varargs array into null means a call such as getQuerySQL(db, null)
        // falls into the all-classes branches, not the name-filter branches.
        if (classNames != null && classNames.length == 0)
            classNames = null;
        
        // The legacy and modern branches mirror each other and differ only in the constant chosen.
        if (database.isLegacy())
        {
            if (jarName == null)
            {
                if (classNames == null)
                {
                    sql_ret = SQL_LEGACY_SELECT_ALL_CLASSES;
                }
                else if (classNames.length > 1)
                {
                    sql_ret =
                        MessageText.format(SQL_LEGACY_SELECT_SELECTED_CLASSES,
                                           SQLAnyUtils.buildSQLStringList(classNames));
                }
                else
                {
                    sql_ret =
                        MessageText.format(SQL_LEGACY_SELECT_CLASS,
                                           database.prepareString(classNames[0]));
                }
            }
            else
            {
                if (classNames == null)
                {
                    sql_ret =
                        MessageText.format(SQL_LEGACY_SELECT_ALL_CLASSES_FOR_JAR,
                                           database.prepareString(jarName));
                }
                else
                {
                    sql_ret =
                        MessageText.format(SQL_LEGACY_SELECT_SELECTED_CLASSES_FOR_JAR,
                                           database.prepareString(jarName),
                                           SQLAnyUtils.buildSQLStringList(classNames));
                }
            }
        }
        else
        {
            if (jarName == null)
            {
                if (classNames == null)
                {
                    sql_ret = SQL_SELECT_ALL_CLASSES;
                }
                else if (classNames.length > 1)
                {
                    sql_ret =
                        MessageText.format(SQL_SELECT_SELECTED_CLASSES,
                                           SQLAnyUtils.buildSQLStringList(classNames));
                }
                else
                {
                    sql_ret =
                        MessageText.format(SQL_SELECT_CLASS,
                                           database.prepareString(classNames[0]));
                }
            }
            else
            {
                if (classNames == null)
                {
                    sql_ret =
                        MessageText.format(SQL_SELECT_ALL_CLASSES_FOR_JAR,
                                           database.prepareString(jarName));
                }
                else
                {
                    sql_ret =
                        MessageText.format(SQL_SELECT_SELECTED_CLASSES_FOR_JAR,
                                           database.prepareString(jarName),
                                           SQLAnyUtils.buildSQLStringList(classNames));
                }
            }
        }
        
        return sql_ret;
    }
    
    /*
     *  A map containing sets of Java classes keyed by their package name
     */
    protected Map<String, Set<SAJavaClass>> _classMap = new HashMap<String, Set<SAJavaClass>>();
    
    
    /**
     *  Constructs a <code>SAJavaClassSet</code> object.
     *  @param database              The instance of {@link SADatabase} to which this set belongs
     */
    public SAJavaClassSet(SADatabase database)
    {
        super(database);
    }
    
    /**
     *  Destroys the <code>SAJavaClassSet</code> object. Invoking any method afterward is an error.
     */
    @Override
    public void destroy()
    {
        // A second destroy call returns early, so super.destroy runs only once.
        if (_isDestroyed)
            return;
        
        super.destroy();
        
        // Dropped after super.destroy; later calls that touch the map would then fail, in line
        // with the class comment.
        _classMap = null;
    }
    
    /**
     *  Returns all top-level classes contained in a package.
     *  @param packageName         The name of the parent package
     *  @return                    Set of {@link SAJavaClass}. The set may be empty.
     *  @throws SAException
     */
    public Set<SAJavaClass> getClasses(String packageName) throws SAException
    {
        // Loads the set first, so the map is filled before the lookup.
        _loadObjects();
        
        // An empty name is treated like null, so both look up the null key in _classMap.
        if (packageName == null || packageName.isEmpty())
            packageName = null;
        
        // Returns the internal package set when one exists, otherwise the immutable empty set.
        Set<SAJavaClass> classes = _classMap.get(packageName);
        if (classes == null)
            classes = Collections.emptySet();
        
        return classes;
    }
    
    /**
     *  Returns all packages that are contained in another package.
     *  @param parentName          The name of the parent package
     *  @return                    Set of names of packages. The set may be empty.
     *  @throws SAException
     */
    public Set<String> getPackageNames(String parentName) throws SAException
    {
        // Collects the names of the direct child packages of parentName, built from the keys of
        // _classMap.
        _loadObjects();
        
        Set<String> packageNames = new HashSet<String>();
        
        String prefix;
        // The trailing dot stops a parent such as "com.a" from matching a package named "com.ab".
        if (parentName == null || parentName.isEmpty())
            prefix = "";
        else
            prefix = parentName + '.';
        
        int length = prefix.length();
        
        int index;
        for (String pack : _classMap.keySet())
        {
            // The null key has no dotted name, so it never counts as a child package.
            if (pack == null || !pack.startsWith(prefix))
                continue;
            
            // Keeps only the first name segment after the prefix. For example, with prefix "com."
            // and keys "com.a.b" and "com.c", the results are "com.a" and "com.c". A parent with
            // no classes of its own still appears, because deeper keys produce its name.
            if ((index = pack.indexOf('.', length)) != -1)
                pack = pack.substring(length, index);
            else
                pack = pack.substring(length);
            
            packageNames.add(prefix + pack);
        }
        
        return packageNames;
    }
    
    /**
     *  Returns a flag indicating whether a package or its sub-packages contain no classes.
     *  @param packageName         The name of the package
     *  @return                    <code>true</code> if there are no classes anywhere in the package
     */
    public boolean isEmpty(String packageName)
    {
        // Unlike the getters above, this method does not call _loadObjects and checks whatever is
        // already in memory. With no package name it checks the whole set.
        if (packageName == null || packageName.isEmpty())
            return _objects.isEmpty();
        
        String prefix = packageName + '.';
        
        for (String pack : _classMap.keySet())
        {
            if (pack == null)
            {
                continue;
            }
            else if (pack.equals(packageName) || pack.startsWith(prefix))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     *  Returns the SQL statement from which Java class objects are queried.
     *  @return                    The SQL statement
     */
    @Override
    public String getQuerySQL()
    {
        // Casting null to String binds it to jarName, which leaves classNames as an empty array.
        // That array becomes null, which gives the unfiltered all-classes query for this
        // database's form.
        return getQuerySQL(_database, (String) null);
    }
    
    /**
     *  Returns the localized error message to display when an error occurs while querying the Java
     *  classes.
     *  @return                    The error message
     */
    @Override
    public String getQueryExceptionMessage()
    {
        return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_JAVACLASS_SET_FAILED");
    }
    
    /**
     *  Returns an empty Java class object that this object set can contain.
     *  @return                    The Java class object
     */
    @Override
    public SAJavaClass getObjectInstance()
    {
        // Returns a new, unloaded instance bound to this set's database; the caller fills it from
        // a result row.
        return new SAJavaClass(_database);
    }
    
    /**
     *  Adds a Java class object to this set and to the set of its package.
     *  @param javaClass           Java class object to add
     */
    @Override
    protected void _addObject(SAJavaClass javaClass)
    {
        // The package bucket is created the first time a class from that package is added, and
        // then the object is added to the base set too.
        String packageName = javaClass.getPackageName();
        
        Set<SAJavaClass> classes = _classMap.get(packageName);
        if (classes == null)
        {
            classes = new HashSet<SAJavaClass>();
            _classMap.put(packageName,  classes);
        }
        classes.add(javaClass);
        
        super._addObject(javaClass);
    }
    
    /**
     *  Removes a Java class object from this set and from the set of its package.
     *  @param javaClass           Java class object to remove
     */
    @Override
    protected void _removeObject(SAJavaClass javaClass)
    {
        // Uses the same package key as _addObject, so the bucket is found as long as
        // getPackageName() returns the same value it did when the class was added.
        String packageName = javaClass.getPackageName();
        
        Set<SAJavaClass> classes = _classMap.get(packageName);
        assert classes != null : "Package name \"" + packageName + "\" not found in class map";
        classes.remove(javaClass);
        // Removing an empty bucket keeps getPackageNames and isEmpty from reporting a package that
        // no longer has any classes.
        if (classes.isEmpty())
            _classMap.remove(packageName);
        
        super._removeObject(javaClass);
    }
    
    /**
     *  Loads all Java classes contained in a JAR file and adds them to this set.
     *  @param jarFileName         The name of the JAR file
     *  @throws SAException
     */
    protected void _addAllForJarFile(String jarFileName) throws SAException
    {
        // Until the set has loaded there is nothing to merge into, so no query runs.
        if (!_isLoaded)
            return;
        
        try
        {
            // Rows are added with no check for existing objects of the same name, unlike
            // _updateAllForJarFile.
            _query.open(getQuerySQL(_database, jarFileName));
            
            while (_query.next())
            {
                SAJavaClass javaClass = new SAJavaClass(_database);
                javaClass.load(_query);
                
                _addObject(javaClass);
            }
        }
        catch (SAException e)
        {
            // Replaces the message with one that names the JAR, then throws the same exception
            // again.
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("JARFILE_ERRM_LOAD_JAVACLASS_SET_FAILED"),
                                                     jarFileName));
            throw e;
        }
        finally
        {
            // Closes the shared query on both success and failure, so later queries on _query can
            // open it again.
            _query.close();
        }
    }
    
    /**
     *  Re-loads Java classes contained in a JAR file and updates this set.
     *  @param jarFileName         The name of the JAR file
     *  @param classNames          List containing names of classes.
     *                             Can be <code>null</code> to mean "all" classes.
     *  @throws SAException
     */
    protected void _updateAllForJarFile(String jarFileName,
                                        List<String> classNames) throws SAException
    {
        if (!_isLoaded)
            return;
        
        // A null list gives null names, which means every class in the JAR. An empty list gives an
        // empty array, which getQuerySQL also turns into every class.
        String[] names = (classNames != null) ? classNames.toArray(new String[classNames.size()])
                                              : null;
        
        try
        {
            _query.open(getQuerySQL(_database, jarFileName, names));
            
            SAJavaClass javaClass;
            SAJavaClass oldJavaClass;
            
            while (_query.next())
            {
                javaClass = new SAJavaClass(_database);
                javaClass.load(_query);
                
                // Any object already in the set with the same display name is removed and
                // destroyed before the new one is added, so neither the base set nor the package
                // bucket keeps both. Classes that are no longer in the JAR are not removed here.
                if ((oldJavaClass = getObjectByName(javaClass.getDisplayName())) != null)
                    _removeAndDestroyObject(oldJavaClass);
                
                _addObject(javaClass);
            }
        }
        catch (SAException e)
        {
            // Same message rewrite as in _addAllForJarFile, so callers see which JAR failed.
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("JARFILE_ERRM_LOAD_JAVACLASS_SET_FAILED"),
                                                     jarFileName));
            throw e;
        }
        finally
        {
            _query.close();
        }
    }
    
    /**
     *  Removes all Java classes contained in a JAR file from this set.
     *  @param jarId               The ID of the JAR file
     *  @throws SAException
     */
    protected void _removeAllForJarFile(int jarId) throws SAException
    {
        // Works only on objects already in memory and never queries the database.
        if (!_isLoaded)
            return;
        
        SAJavaClass javaClass;
        Integer classJarId;
        
        // Use a copy of the set because of in-loop removal
        Set<SAJavaClass> objects = new LinkedHashSet<SAJavaClass>(_objects);
        
        for (Iterator<SAJavaClass> iter = objects.iterator(); iter.hasNext();)
        {
            javaClass = iter.next();
            
            // Classes with no JAR are skipped. Otherwise the Integer is unboxed and compared as a
            // number with jarId.
            if ((classJarId = javaClass.getJarId()) == null || classJarId != jarId)
                continue;
            
            // Removes the object from _objects and its package bucket through _removeObject. That
            // is why the loop walks a copy instead of the live set.
            _removeAndDestroyObject(javaClass);
        }
    }
}
