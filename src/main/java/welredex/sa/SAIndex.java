/*
 * Models one database index or key constraint (primary key, foreign key, unique constraint or
 * plain index) on a table or materialized view. It holds either a catalog row read by load or a
 * pending definition built with setters before create. The nested enums decode catalog codes, and
 * IndexType carries the icon names and localized error texts used by every SQL step. create,
 * modify, delete, validate and rebuild turn the fields into SQL, run it through the SADatabase,
 * and then update the database's index, table, view and system trigger sets. After each load the
 * editable fields are copied into the *Cache fields; modify compares against that copy to emit
 * only the needed statements, and revert restores it.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class SAIndex extends SAObject<SAIndex> {
    /**
     * Picks the constraint image name or the index image name from the index's type. INDEX has a
     * null constraint image name, so isConstraint should be false for a plain index.
     */
    static public Icon getIcon(SAIndex index, boolean isConstraint, boolean isSmall) {
	return(SAUtils.getIcon(isConstraint ? index._indexType._constraintImageName : index._indexType._indexImageName, isSmall));
    }

    /**
     * A null or empty name shows as a localized "unnamed" placeholder, so unnamed indexes still
     * get a visible label.
     */
    static public String getDisplayIndexName(String indexName) {
	return((indexName != null) && !indexName.isEmpty() ? indexName : SAUtils.getLocalizedString("MISC_UNNAMED_PARENTHESIZED"));
    }

    static public String getDisplayConstraintName(String constraintName) {
	return((constraintName != null) && !constraintName.isEmpty() ? constraintName : SAUtils.getLocalizedString("MISC_UNNAMED_PARENTHESIZED"));
    }

    /**
     * Qualifies the index's display name with its indexed object and owner through SQLAnyUtils.
     */
    static public String getDisplayIndexName(SAIndex index) {
	return(getDisplayIndexName(index.getIndexName(), index.getObjectName(), index.getObjectOwner()));
    }

    static public String getDisplayConstraintName(SAIndex index) {
	return(getDisplayConstraintName(index.getConstraintName(), index.getObjectName(), index.getObjectOwner()));
    }

    static public String getDisplayIndexName(String indexName, String objectName, String ownerName) {
	return(SQLAnyUtils.buildNameWithNameWithOwner(getDisplayIndexName(indexName), objectName, ownerName));
    }

    static public String getDisplayConstraintName(String constraintName, String objectName, String ownerName) {
	return(SQLAnyUtils.buildNameWithNameWithOwner(getDisplayConstraintName(constraintName), objectName, ownerName));
    }

    /**
     * Two indexes count as one namespace only when their categories match. For example, a foreign
     * key and a secondary index may share a name.
     */
    static public boolean isSameNamespace(SAIndex index1, SAIndex index2) {
	return(index1.getCategory() == index2.getCategory());
    }

    /**
     * Maps the catalog's numeric index category to the SQL keyword used when building ALTER,
     * COMMENT and VALIDATE statements.
     */
    static public enum Category {
	PRIMARY((short) 1, "PRIMARY KEY"),
	FOREIGN((short) 2, "FOREIGN KEY"),
	SECONDARY((short) 3, "INDEX");

	/**
	 * Looks the code up in CATEGORY_MAP and returns null for a code outside 1 to 3.
	 */
	static public Category decode(short indexCategory) {
	    return(CATEGORY_MAP.get(indexCategory));
	}

	public String getSQLKeyword() {
	    return(_sqlKeyword);
	}

	protected short _indexCategory;
	protected String _sqlKeyword;
	Category(short indexCategory, String sqlKeyword) {
	    _indexCategory = indexCategory;
	    _sqlKeyword = sqlKeyword;
	}
    }
    /**
     * Built once by the static block below from each Category's code, giving decode a
     * constant-time lookup.
     */
    static protected Map<Short, Category> CATEGORY_MAP;
    static {
	CATEGORY_MAP = new HashMap<Short, Category>();
	for (Category category: Category.values())
	    CATEGORY_MAP.put(category._indexCategory, category);
    }

    /**
     * Catalog uniqueness codes 1, 2 and 4. decode returns null for any other value.
     */
    static public enum Unique {
	UNIQUE_INDEX((short) 1),
	UNIQUE_CONSTRAINT((short) 2),
	NON_UNIQUE_INDEX((short) 4);

	static public Unique decode(short unique) {
	    return(UNIQUE_MAP.get(unique));
	}

	protected short _unique;
	Unique(short unique) {
	    _unique = unique;
	}
    }
    static protected Map<Short, Unique> UNIQUE_MAP;
    static {
	UNIQUE_MAP = new HashMap<Short, Unique>();
	for (Unique unique: Unique.values())
	    UNIQUE_MAP.put(unique._unique, unique);
    }

    /**
     * Each constant holds its icon names, localized type names and a set of localized error texts.
     * The texts are fetched from SAUtils once, when this enum class is first initialized.
     */
    static public enum IndexType {
	PRIMARY_KEY(
	 "indexpkey",
	 "pkey",
	 SAUtils.getLocalizedString("INDEX_TYPE_PKEY"),
	 SAUtils.getLocalizedString("INDEX_TYPE_PKEY_CONSTRAINT"),
	 SAUtils.getLocalizedString("INDEX_ERRM_LOAD_FAILED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_LOAD_COLUMN_SET_FAILED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_CREATE_FAILED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_DELETE_FAILED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_WAS_DELETED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_SET_COMMENT_FAILED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_SET_CLUSTERED_FAILED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_VALIDATE_FAILED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_REBUILD_FAILED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_RENAME_FAILED_PKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_RENAME_FAILED_PKEY_CONSTRAINT")
	),
	FOREIGN_KEY(
	 "indexfkey",
	 "fkey",
	 SAUtils.getLocalizedString("INDEX_TYPE_FKEY"),
	 SAUtils.getLocalizedString("INDEX_TYPE_FKEY_CONSTRAINT"),
	 SAUtils.getLocalizedString("INDEX_ERRM_LOAD_FAILED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_LOAD_COLUMN_SET_FAILED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_CREATE_FAILED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_DELETE_FAILED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_WAS_DELETED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_SET_COMMENT_FAILED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_SET_CLUSTERED_FAILED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_VALIDATE_FAILED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_REBUILD_FAILED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_RENAME_FAILED_FKEY"),
	 SAUtils.getLocalizedString("INDEX_ERRM_RENAME_FAILED_FKEY_CONSTRAINT")
	),
	UNIQUE_CONSTRAINT(
	 "indexuniqueconstraint",
	 "unique",
	 SAUtils.getLocalizedString("INDEX_TYPE_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_TYPE_UNIQUE_CONSTRAINT"),
	 SAUtils.getLocalizedString("INDEX_ERRM_LOAD_COLUMN_SET_FAILED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_LOAD_FAILED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_CREATE_FAILED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_DELETE_FAILED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_WAS_DELETED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_SET_COMMENT_FAILED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_SET_CLUSTERED_FAILED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_VALIDATE_FAILED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_REBUILD_FAILED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_RENAME_FAILED_UNIQUE"),
	 SAUtils.getLocalizedString("INDEX_ERRM_RENAME_FAILED_UNIQUE_CONSTRAINT")
	),
	/**
	 * Plain indexes have no constraint icon, no constraint type name and no constraint-rename
	 * message, so those slots are null.
	 */
	INDEX(
	 "index",
	 null,
	 SAUtils.getLocalizedString("INDEX_TYPE_INDEX"),
	 null,
	 SAUtils.getLocalizedString("INDEX_ERRM_LOAD_FAILED_INDEX"),
	 SAUtils.getLocalizedString("INDEX_ERRM_LOAD_COLUMN_SET_FAILED_INDEX"),
	 SAUtils.getLocalizedString("INDEX_ERRM_CREATE_FAILED_INDEX"),
	 SAUtils.getLocalizedString("INDEX_ERRM_DELETE_FAILED_INDEX"),
	 SAUtils.getLocalizedString("INDEX_ERRM_WAS_DELETED_INDEX"),
	 SAUtils.getLocalizedString("INDEX_ERRM_SET_COMMENT_FAILED_INDEX"),
	 SAUtils.getLocalizedString("INDEX_ERRM_SET_CLUSTERED_FAILED_INDEX"),
	 SAUtils.getLocalizedString("INDEX_ERRM_VALIDATE_FAILED_INDEX"),
	 SAUtils.getLocalizedString("INDEX_ERRM_REBUILD_FAILED_INDEX"),
	 SAUtils.getLocalizedString("INDEX_ERRM_RENAME_FAILED_INDEX"),
	 null
	);

	static public String getLocalizedIndexTypeName(IndexType indexType) {
	    return(indexType != null ? indexType._localizedIndexTypeName : null);
	}

	static public String getLocalizedConstraintTypeName(IndexType indexType) {
	    return(indexType != null ? indexType._localizedConstraintTypeName : null);
	}

	/**
	 * Derives the type from both codes. Primary and foreign categories ignore the unique code,
	 * while a secondary category splits on it: code 3 with unique 2 gives UNIQUE_CONSTRAINT, and
	 * code 3 with unique 1 or 4 gives INDEX. An unknown category decodes to null, and a switch on
	 * null throws NullPointerException before either AssertionError is reached.
	 */
	static public IndexType decode(short indexCategory, short unique) {
	    Category category;

	    category = Category.decode(indexCategory);
	    switch (category) {
	    case PRIMARY:
		return(PRIMARY_KEY);
	    case FOREIGN:
		return(FOREIGN_KEY);
	    case SECONDARY:
		switch (Unique.decode(unique)) {
		case UNIQUE_CONSTRAINT:
		    return(UNIQUE_CONSTRAINT);
		case UNIQUE_INDEX:
		case NON_UNIQUE_INDEX:
		    return(INDEX);
		default:
		    throw(new AssertionError("Unexpected unique setting: " + Unique.decode(unique)));
		}
	    }
	    // For the three known categories, every path of the switch has already returned or thrown,
	    // so this line is reached only for a category outside the enum.
	    throw(new AssertionError("Unexpected index category: " + Category.decode(indexCategory)));
	}

	protected String _indexImageName, _constraintImageName, _localizedIndexTypeName, _localizedConstraintTypeName,
	 _errmLoadFailed, _errmLoadColumnsFailed, _errmCreateFailed, _errmDeleteFailed, _errmWasDeleted,
	 _errmSetCommentFailed, _errmSetClusteredFailed, _errmValidateFailed, _errmRebuildFailed,
	 _errmRenameIndexFailed, _errmRenameConstraintFailed;

	IndexType(String indexImageName, String constraintImageName,
	 String localizedIndexTypeName, String localizedConstraintTypeName,
	 String errmLoadFailed, String errmLoadColumnsFailed, String errmCreateFailed,
	 String errmDeleteFailed, String errmWasDeleted,
	 String errmSetCommentFailed, String errmSetClusteredFailed, String errmValidateFailed,
	 String errmRebuildFailed, String errmRenameIndexFailed, String errmRenameConstraintFailed)
	{
	    _indexImageName = indexImageName;
	    _constraintImageName = constraintImageName;
	    _localizedIndexTypeName = localizedIndexTypeName;
	    _localizedConstraintTypeName = localizedConstraintTypeName;
	    _errmLoadFailed = errmLoadFailed;
	    _errmLoadColumnsFailed = errmLoadColumnsFailed;
	    _errmCreateFailed = errmCreateFailed;
	    _errmDeleteFailed = errmDeleteFailed;
	    _errmWasDeleted = errmWasDeleted;
	    _errmSetCommentFailed = errmSetCommentFailed;
	    _errmSetClusteredFailed = errmSetClusteredFailed;
	    _errmValidateFailed = errmValidateFailed;
	    _errmRebuildFailed = errmRebuildFailed;
	    _errmRenameIndexFailed = errmRenameIndexFailed;
	    _errmRenameConstraintFailed = errmRenameConstraintFailed;
	}
    }

    /**
     * Kinds of object an index can belong to, each with a localized name for display.
     */
    static public enum IndexedObjectType {
	BASE(SAUtils.getLocalizedString("TABLE_TYPE_TABLE")),
	GBLTEMP(SAUtils.getLocalizedString("TABLE_TYPE_GBLTEMP")),
	PROXY(SAUtils.getLocalizedString("TABLE_TYPE_PROXY")),
	MATVIEW(SAUtils.getLocalizedString("VIEW_TYPE_MATVIEW"));

	/**
	 * Type 1 is a table, which is a proxy when the proxy attribute is any nonzero character. Types
	 * 2 and 3 are a materialized view and a global temporary table. Any other code throws
	 * AssertionError.
	 */
	static public IndexedObjectType decode(short objectObjectType, char proxyAttribute) {
	    switch (objectObjectType) {
	    case 1:
		return(proxyAttribute != ((char) 0) ? PROXY : BASE);
	    case 2:
		return(MATVIEW);
	    case 3:
		return(GBLTEMP);
	    default:
		throw(new AssertionError("Unexpected table type: " + objectObjectType));
	    }
	}

	public String getLocalizedName() {
	    return(_localizedName);
	}

	protected String _localizedName;

	IndexedObjectType(String localizedName) {
	    _localizedName = localizedName;
	}
    }

    /**
     * Foreign key match type. Only the two values the decoder can produce are kept.
     */
    static public enum Match {
	SIMPLE(SAUtils.getLocalizedString("INDEX_MATCH_SIMPLE")),
	FULL(SAUtils.getLocalizedString("INDEX_MATCH_FULL"));

	static public String getLocalizedName(Match value) {
	    return(value != null ? value._localizedName : null);
	}

	/**
	 * Legacy databases always report SIMPLE. Otherwise bit 0x0002 of the options selects FULL; for
	 * example, options 3 gives 3 & 2 = 2, which is FULL, and options 1 gives 0, which is SIMPLE.
	 */
	static public Match decode(SADatabase database, short options) {
	    if (database.isLegacy())
		return(SIMPLE);
	    return(((options & 0x0002) > 0) ? FULL : SIMPLE);
	}

	protected String _localizedName;
	Match(String localizedName) {
	    _localizedName = localizedName;
	}
    }

    /**
     * Referential actions. Each pairs the catalog character with its SQL keyword; RESTRICT is
     * stored as character 0 and is never written into generated SQL.
     */
    static public enum Action {
	RESTRICT(SAUtils.getLocalizedString("INDEX_FKEY_ACTION_RESTRICT"), (char) 0, "RESTRICT"),
	CASCADE(SAUtils.getLocalizedString("INDEX_FKEY_ACTION_CASCASE"), 'C', "CASCADE"),
	SET_NULL(SAUtils.getLocalizedString("INDEX_FKEY_ACTION_SET_NULL"), 'N', "SET NULL"),
	SET_DEFAULT(SAUtils.getLocalizedString("INDEX_FKEY_ACTION_SET_DEFAULT"), 'D', "SET DEFAULT");

	static public String getLocalizedName(Action value) {
	    return(value != null ? value._localizedName : null);
	}

	/**
	 * Unknown action characters return null from ACTION_MAP.
	 */
	static public Action decode(char referentialAction) {
	    return(ACTION_MAP.get(referentialAction));
	}

	public char getReferentialAction() {
	    return(_referentialAction);
	}

	public String getSQLKeyword() {
	    return(_sqlKeyword);
	}

	protected String _localizedName;
	protected char _referentialAction;
	protected String _sqlKeyword;
	Action(String localizedName, char referentialAction, String sqlKeyword) {
	    _localizedName = localizedName;
	    _referentialAction = referentialAction;
	    _sqlKeyword = sqlKeyword;
	}
    }
    /**
     * Keyed by each Action's catalog character and filled by the static block below.
     */
    static protected Map<Character, Action> ACTION_MAP;
    static {
	ACTION_MAP = new HashMap<Character, Action>();
	for (Action action: Action.values())
	    ACTION_MAP.put(action._referentialAction, action);
    }

    /**
     * Storage format of the index, decoded from flag bits read by load.
     */
    static public enum Format {
	COMPRESSED_BTREE(SAUtils.getLocalizedString("INDEX_FORMAT_COMPRESSED_BTREE")),
	HASH_BTREE(SAUtils.getLocalizedString("INDEX_FORMAT_HASH_BTREE"));

	/**
	 * A null flag value, such as a row with no physical index, counts as COMPRESSED_BTREE.
	 * Otherwise bit 0x2000 set means compressed, and clear means hash; for example, 0x2001 gives
	 * compressed and 0x0001 gives hash.
	 */
	static public Format decode(Short indexFlags) {
	    return((indexFlags != null) ? ((indexFlags & 0x2000) > 0 ? COMPRESSED_BTREE : HASH_BTREE) : COMPRESSED_BTREE);
	}

	public String getLocalizedName() {
	    return(_localizedName);
	}

	protected String _localizedName;
	Format(String localizedName) {
	    _localizedName = localizedName;
	}
    }

    public SAIndex(SADatabase database) {
	super(database);
    }

    /**
     * Guarded by _isDestroyed, so a second call does nothing. It drops every reference and also
     * destroys the loaded column set and any columns held for create.
     */
    public void destroy() {
	if (_isDestroyed) return;
	_physicalIndexId = null;
	_constraintId = null;
	_objectId = null;
	_indexName = null;
	_constraintName = null;
	_objectName = null;
	_objectOwner = null;
	_objectType = null;
	_indexType = null;
	_category = null;
	_unique = null;
	_displayColumnList = null;
	_primaryIndexId = null;
	_primaryConstraintId = null;
	_primaryTableId = null;
	_primaryOwnerId = null;
	_primaryIndexName = null;
	_primaryConstraintName = null;
	_primaryTableName = null;
	_primaryTableOwner = null;
	_primaryIndexType = null;
	_primaryCategory = null;
	_displayPrimaryColumnList = null;
	_checkOnCommit = null;
	_isNullAllowed = null;
	_matchType = null;
	_updateAction = null;
	_deleteAction = null;
	_dbspaceId = null;
	_dbspace = null;
	_format = null;
	_comment = null;
	if (_columnSet != null)
	    _columnSet.destroy();
	_columnSet = null;
	if (_columnsForCreate != null)
	    for (SAIndexColumn column: _columnsForCreate)
		column.destroy();
	_columnsForCreate = null;
	_indexNameCache = null;
	_constraintNameCache = null;
	_commentCache = null;
	_checkOnCommitCache = null;
	_isNullAllowedCache = null;
	_matchTypeCache = null;
	_updateActionCache = null;
	_deleteActionCache = null;
	super.destroy();
    }

    /**
     * Moving to another database is allowed only before load. The columns held for create follow
     * so that they quote and execute against the same database.
     */
    public void setDatabase(SADatabase database) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's database"));
	super.setDatabase(database);
	if (_columnsForCreate != null)
	    for (SAIndexColumn column: _columnsForCreate)
		column.setDatabase(database);
    }

    /**
     * Ids come only from the catalog row, so this getter and the other id getters throw until load
     * has run.
     */
    public long getIndexId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's index id"));
	return(_indexId);
    }

    public Long getPhysicalIndexId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's physical index id"));
	return(_physicalIndexId);
    }

    public Long getConstraintId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's constraint id"));
	return(_constraintId);
    }

    public long getTableId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's table id"));
	return(_tableId);
    }

    public long getOwnerId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's table's owner id"));
	return(_ownerId);
    }

    public BigDecimal getObjectId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's object id"));
	return(_objectId);
    }

    public String getIndexName() {
	return(_indexName);
    }

    public String getDisplayIndexName() {
	return(getDisplayIndexName(_indexName));
    }

    public void setIndexName(String indexName) {
	_indexName = indexName;
    }

    public String getConstraintName() {
	return(_constraintName);
    }

    public String getDisplayConstraintName() {
	return(getDisplayConstraintName(_constraintName));
    }

    public void setConstraintName(String constraintName) {
	_constraintName = constraintName;
    }

    public String getObjectName() {
	return(_objectName);
    }

    public void setObjectName(String objectName) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's indexed object name"));
	_objectName = objectName;
    }

    public String getObjectOwner() {
	return(_objectOwner);
    }

    public void setObjectOwner(String objectOwner) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's indexed object owner"));
	_objectOwner = objectOwner;
    }

    public boolean isSystemIndex() {
	return(_isSystemIndex);
    }

    public IndexedObjectType getObjectType() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's object type"));
	return(_objectType);
    }

    public IndexType getIndexType() {
	return(_indexType);
    }

    /**
     * Anything except a plain INDEX, including while _indexType is still null, counts as a
     * constraint.
     */
    public boolean isConstraint() {
	return(_indexType != IndexType.INDEX);
    }

    public Category getCategory() {
	return(_category);
    }

    /**
     * _indexType is derived only once both category and unique are set, so callers can set them in
     * either order. For example, SECONDARY followed by UNIQUE_CONSTRAINT yields
     * IndexType.UNIQUE_CONSTRAINT.
     */
    public void setCategory(Category category) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's category"));
	_category = category;
	if ((_category != null) && (_unique != null))
	    _indexType = IndexType.decode(_category._indexCategory, _unique._unique);
    }

    public Unique getUnique() {
	return(_unique);
    }

    /**
     * True for both unique kinds and also while _unique is still null.
     */
    public boolean isUnique() {
	return(_unique != Unique.NON_UNIQUE_INDEX);
    }

    public void setUnique(Unique unique) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's unique setting"));
	_unique = unique;
	if ((_category != null) && (_unique != null))
	    _indexType = IndexType.decode(_category._indexCategory, _unique._unique);
    }

    public String getDisplayColumnList() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's display column list"));
	return(_displayColumnList);
    }

    public Long getPrimaryIndexId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's primary index id"));
	return(_primaryIndexId);
    }

    public Long getPrimaryConstraintId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's primary constraint id"));
	return(_primaryConstraintId);
    }

    public Long getPrimaryTableId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's primary table id"));
	return(_primaryTableId);
    }

    public Long getPrimaryOwnerId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's primary table's owner id"));
	return(_primaryOwnerId);
    }

    public String getPrimaryIndexName() {
	return(_primaryIndexName);
    }

    /**
     * Only foreign keys reference a primary index, so other categories get null rather than the
     * placeholder.
     */
    public String getDisplayPrimaryIndexName() {
	if (_category != Category.FOREIGN) return(null);
	return(getDisplayIndexName(_primaryIndexName));
    }

    public void setPrimaryIndexName(String primaryIndexName) {
	_primaryIndexName = primaryIndexName;
    }

    public String getPrimaryConstraintName() {
	return(_primaryConstraintName);
    }

    public String getDisplayPrimaryConstraintName() {
	if (_category != Category.FOREIGN) return(null);
	return(getDisplayConstraintName(_primaryConstraintName));
    }

    public void setPrimaryConstraintName(String primaryConstraintName) {
	_primaryConstraintName = primaryConstraintName;
    }

    public String getPrimaryTableName() {
	return(_primaryTableName);
    }

    public void setPrimaryTableName(String primaryTableName) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's primary table"));
	_primaryTableName = primaryTableName;
    }

    public String getPrimaryTableOwner() {
	return(_primaryTableOwner);
    }

    public void setPrimaryTableOwner(String primaryTableOwner) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's primary table"));
	_primaryTableOwner = primaryTableOwner;
    }

    public IndexType getPrimaryIndexType() {
	return(_primaryIndexType);
    }

    public Category getPrimaryCategory() {
	return(_primaryCategory);
    }

    public void setPrimaryCategory(Category primaryCategory) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's primary category"));
	_primaryCategory = primaryCategory;
    }

    public String getDisplayPrimaryColumnList() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's display primary column list"));
	return(_displayPrimaryColumnList);
    }

    public Boolean isCheckOnCommit() {
	return(_checkOnCommit);
    }

    public void setCheckOnCommit(Boolean checkOnCommit) {
	_checkOnCommit = checkOnCommit;
    }

    public Boolean isNullAllowed() {
	return(_isNullAllowed);
    }

    public void setNullAllowed(Boolean isNullAllowed) {
	_isNullAllowed = isNullAllowed;
    }

    public Match getMatchType() {
	return(_matchType);
    }

    public void setMatchType(Match matchType) {
	_matchType = matchType;
    }

    public Action getUpdateAction() {
	return(_updateAction);
    }

    public void setUpdateAction(Action updateAction) {
	_updateAction = updateAction;
    }

    public Action getDeleteAction() {
	return(_deleteAction);
    }

    public void setDeleteAction(Action deleteAction) {
	_deleteAction = deleteAction;
    }

    public Short getDbspaceId() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's dbspace id"));
	return(_dbspaceId);
    }

    public String getDbspace() {
	return(_dbspace);
    }

    public void setDbspace(String dbspace) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's dbspace"));
	_dbspace = dbspace;
    }

    public boolean isClustered() {
	return(_isClustered);
    }

    public void setClustered(boolean isClustered) {
	_isClustered = isClustered;
    }

    public Format getFormat() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's format"));
	return(_format);
    }

    public String getComment() {
	return(_comment);
    }

    public void setComment(String comment) {
	_comment = comment;
    }

    /**
     * The column set is created on first request and reused afterwards. It exists only for loaded
     * indexes; new ones keep their columns in _columnsForCreate.
     */
    public SAIndexColumnSet getColumnSet() {
	if (!_isLoaded) throw(new UnsupportedOperationException("Can't obtain a new index's column set"));
	if (_columnSet != null) return(_columnSet);
	_columnSet = new SAIndexColumnSet(_database, this);
	return(_columnSet);
    }

    /**
     * A new index returns the list given to setColumns, which may be null. A loaded index returns
     * a fresh ArrayList copy of the column set's objects, so editing the returned list leaves the
     * set unchanged.
     */
    public List<SAIndexColumn> getColumns() throws SAException {
	if (!_isLoaded) return(_columnsForCreate);
	return(new ArrayList<SAIndexColumn>(getColumnSet().getObjects()));
    }

    /**
     * Each column is attached to this index and its database, which the column must have before it
     * builds SQL.
     */
    public void setColumns(List<SAIndexColumn> columns) {
	if (_isLoaded) throw(new UnsupportedOperationException("Can't modify an existing index's columns"));
	_columnsForCreate = columns;
	if (_columnsForCreate != null)
	    for (SAIndexColumn column: _columnsForCreate) {
		column.setDatabase(_database);
		column._index = this;
	    }
    }

    public String getPrimaryKeySQL() throws SAException {
	return(_getPrimaryKeySQL());
    }

    public boolean executeSetComment(boolean isComparing) throws SAException {
	return(_executeSetComment(isComparing));
    }

    public void validate() throws SAException {
	_executeValidateIndex();
    }

    public void rebuild() throws SAException {
	_executeRebuildIndex();
    }

    /**
     * Re-reads this index by name, object, owner and category. When comparing, the object is first
     * marked unloaded, so a missing row leaves _isLoaded false; the index is then reported as
     * removed, and a was-deleted error is thrown. If a row is found, the index set is told the
     * object changed or was added, depending on whether it was loaded before.
     */
    public void load(boolean isComparing) throws SAException {
	boolean wasLoaded;
	SAQuery query;
	SAIndexSet indexSet;

	wasLoaded = _isLoaded;
	query = _database.createQuery();
	indexSet = _database.getIndexSet();
	// Without this unload, a vanished row would leave _isLoaded true, and the index would be
	// reported as changed instead of deleted.
	if (isComparing && wasLoaded)
	    unload();
	try {
	    query.open(SAIndexSet.getQuerySQL(_database, _indexName, _objectName, _objectOwner, _category));
	    if (query.next())
		load(query);
	} catch (SAException e) {
	    // Replaces the driver's message with the type-specific load error but keeps the exception
	    // itself, with its underlying cause.
	    e.setLocalizedMessage(MessageText.format(_indexType._errmLoadFailed, new Object[] {getDisplayName()}));
	    throw(e);
	} finally {
	    // Closing in finally frees the query whether open, next or load(query) threw.
	    query.close();
	}
	if (_isLoaded) {
	    if (wasLoaded)
		indexSet.objectChanged(this);
	    else
		indexSet.objectAdded(this);
	} else {
	    if (wasLoaded)
		indexSet.objectRemoved(this);
	    throw(new SAException(MessageText.format(_indexType._errmWasDeleted, new Object[] {getDisplayName()})));
	}
    }

    /**
     * Reads the current row strictly by position, 1 through 35, so these numbers are tied to the
     * select list of the query that produced the row, such as SAIndexSet.getQuerySQL used in
     * load(boolean). Foreign key settings are filled only for the FOREIGN category and cleared
     * otherwise. The call ends by marking the object loaded and taking the cache copy.
     */
    public void load(SAQuery query) throws SAException {
	Short formatFlags;
	char updateAction, deleteAction, proxyAttribute;
	short matchOptions;
	short tableObjectType, indexCategory, uniqueSetting, primaryCategory;
	boolean checkOnCommit, isNullAllowed;

	_indexId = query.getLong(1);
	_physicalIndexId = query.getLongObject(2);
	_constraintId = query.getLongObject(3);
	_tableId = query.getLong(4);
	_ownerId = query.getLong(5);
	_objectId = query.getBigDecimal(6);
	_indexName = query.getString(7);
	_constraintName = query.getString(8);
	_objectName = query.getString(9);
	_objectOwner = query.getString(10);
	tableObjectType = query.getShort(11);
	proxyAttribute = query.getChar(12);
	indexCategory = query.getShort(13);
	uniqueSetting = query.getShort(14);
	_displayColumnList = query.getString(15);
	_primaryIndexId = query.getLongObject(16);
	_primaryConstraintId = query.getLongObject(17);
	_primaryTableId = query.getLongObject(18);
	_primaryOwnerId = query.getLongObject(19);
	_primaryIndexName = query.getString(20);
	_primaryConstraintName = query.getString(21);
	_primaryTableName = query.getString(22);
	_primaryTableOwner = query.getString(23);
	primaryCategory = query.getShort(24);
	_displayPrimaryColumnList = query.getString(25);
	checkOnCommit = query.isYes(26);
	isNullAllowed = query.isYes(27);
	matchOptions = query.getShort(28);
	updateAction = query.getChar(29);
	deleteAction = query.getChar(30);
	_dbspaceId = query.getShortObject(31);
	_dbspace = query.getString(32);
	_isClustered = query.isYes(33);
	formatFlags = query.getShortObject(34);
	_comment = query.getString(35);
	// System indexes are recognized only by an owner of exactly "SYS".
	_isSystemIndex = _objectOwner.equals("SYS");
	_objectType = IndexedObjectType.decode(tableObjectType, proxyAttribute);
	_indexType = IndexType.decode(indexCategory, uniqueSetting);
	_category = Category.decode(indexCategory);
	_unique = Unique.decode(uniqueSetting);
	if (_category == Category.FOREIGN) {
	    // The referenced key is decoded as if it had the unique-constraint setting: a referenced
	    // primary category gives PRIMARY_KEY, and a referenced secondary category gives
	    // UNIQUE_CONSTRAINT.
	    _primaryIndexType = IndexType.decode(primaryCategory, Unique.UNIQUE_CONSTRAINT._unique);
	    _primaryCategory = Category.decode(primaryCategory);
	    _checkOnCommit = checkOnCommit;
	    _isNullAllowed = isNullAllowed;
	    _matchType = Match.decode(_database, matchOptions);
	    _updateAction = Action.decode(updateAction);
	    _deleteAction = Action.decode(deleteAction);
	} else {
	    _primaryIndexType = null;
	    _primaryCategory = null;
	    _checkOnCommit = null;
	    _isNullAllowed = null;
	    _matchType = null;
	    _updateAction = null;
	    _deleteAction = null;
	}
	_format = Format.decode(formatFlags);
	_isLoaded = true;
	// Taken after every load, so modify and revert work against what the catalog last reported.
	_cacheSet();
    }

    /**
     * Copies the editable fields only. Ids, names of the indexed object and the referenced key are
     * not editable after load, so they need no copy.
     */
    private void _cacheSet() {
	_indexNameCache = _indexName;
	_constraintNameCache = _constraintName;
	_isClusteredCache = _isClustered;
	_commentCache = _comment;
	_checkOnCommitCache = _checkOnCommit;
	_isNullAllowedCache = _isNullAllowed;
	_matchTypeCache = _matchType;
	_updateActionCache = _updateAction;
	_deleteActionCache = _deleteAction;
    }
    
    /**
     * Only clears the loaded flag; field values stay in place for the following load or destroy.
     */
    public void unload() throws SAException {
	_isLoaded = false;
    }

    /**
     * Runs the type-specific create steps in order: add the key or index, rename the underlying
     * index where needed, then set the comment. The finally block reloads and refreshes view
     * dependencies whenever the first step succeeded, even if a later step threw, so in-memory
     * state matches the catalog before the exception propagates.
     */
    public void create() throws SAException {
	boolean wasCreated;
	
	SAViewDependencySet._prepareForUpdateViewDependencies(_database);
	wasCreated = false;
	try {
	    switch (_indexType) {
	    case PRIMARY_KEY:
		wasCreated = _executeAddPrimaryKey();
		_executeRenameIndex(false);
		_executeSetComment(false);
		break;
	    case FOREIGN_KEY:
		wasCreated = _executeAddForeignKey();
		_executeRenameIndex(false);
		_executeSetComment(false);
		break;
	    case UNIQUE_CONSTRAINT:
		wasCreated = _executeAddUniqueConstraint();
		_executeRenameIndex(false);
		// A unique constraint created without an index name gets one built from the table and
		// columns, because _getSetCommentStatement addresses it by _indexName. For table orders
		// with columns id and code, the name is "orders UNIQUE (id,code)".
		if ((_indexName == null) || _indexName.isEmpty()) _indexName = _buildDefaultUniqueConstraintIndexName();
		_executeSetComment(false);
		
		break;
	    case INDEX:
		wasCreated = _executeCreateIndex();
		_executeSetComment(false);
		break;
	    default:
		throw(new AssertionError("Unexpected index type: " + _indexType));
	    }
	} finally {
	    if (wasCreated) {
		load(false);
		// Uses _tableId and _objectType set by the load just above. Before that load, a new index
		// has neither.
		SAViewDependencySet._updateViewDependencies(_database, _tableId, _objectType == IndexedObjectType.MATVIEW);
	    }
	    // A unique index on a materialized view triggers a reload of that view whether or not
	    // creation succeeded.
	    if ((_indexType == IndexType.INDEX) && (_objectType == IndexedObjectType.MATVIEW) && (_unique == Unique.UNIQUE_INDEX))
		_reloadMaterializedView();
	}
    }

    /**
     * Applies only the differences from the cache copy. All four steps run in turn, and each
     * reports true if it executed SQL. Renames run before the clustered change, because that
     * statement addresses the index by its new _indexName. It returns false when no statement ran
     * and otherwise reloads and returns true. For a foreign key, any change to a referential
     * setting, or a call on an unloaded index, goes through doRecreate instead.
     */
    public boolean modify() throws SAException {
	boolean renamed, commented, changed;

	switch (_indexType) {
	case PRIMARY_KEY:
	    renamed = !_executeRenameIndex(true);
	    renamed &= !_executeRenameConstraint();
	    changed = !_executeChangeClustered();
	    commented = !_executeSetComment(true);
	    // Non-short-circuit & is used here, though each step has already run on the lines above;
	    // the value is true only when no step executed a statement.
	    if (renamed & changed & commented) return(false);
	    break;
	case UNIQUE_CONSTRAINT:
	    renamed = !_executeRenameIndex(true);
	    renamed &= !_executeRenameConstraint();
	    changed = !_executeChangeClustered();
	    commented = !_executeSetComment(true);
	    if (renamed & changed & commented) return(false);
	    break;
	case FOREIGN_KEY:
	    if (!_isLoaded || !SQLAnyUtils.equals(_checkOnCommit, _checkOnCommitCache, false) ||
	     !SQLAnyUtils.equals(_isNullAllowed, _isNullAllowedCache, true) ||
	     !SQLAnyUtils.equals(_matchType, _matchTypeCache) ||
	     !SQLAnyUtils.equals(_updateAction, _updateActionCache) ||
	     !SQLAnyUtils.equals(_deleteAction, _deleteActionCache))
		return(doRecreate());
	    renamed = !_executeRenameIndex(true);
	    renamed &= !_executeRenameConstraint();
	    changed = !_executeChangeClustered();
	    commented = !_executeSetComment(true);
	    if (renamed & changed & commented) return(false);
	    break;
	case INDEX:
	    renamed = !_executeRenameIndex(true);
	    renamed &= !_executeRenameConstraint();
	    changed = !_executeChangeClustered();
	    commented = !_executeSetComment(true);
	    if (renamed & changed & commented) return(false);
	    break;
	default:
	    throw(new AssertionError("Unexpected index type: " + _indexType));
	}
	load(false);
	return(true);
    }

    /**
     * Drops the existing foreign key by its cached name, since _indexName may already hold an
     * unapplied new name, and then creates it again from the current fields. An unloaded index
     * skips the drop and is just created.
     */
    public boolean doRecreate() throws SAException {
	if (_isLoaded) {
	    _executeDropForeignKey(true);
	    _isLoaded = true;
	}
	create();
	return(true);
    }

    /**
     * Restores the editable fields from the copy taken at the last load or at the last successful
     * rename, comment or clustered change.
     */
    public void revert() {
	_indexName = _indexNameCache;
	_constraintName = _constraintNameCache;
	_isClustered = _isClusteredCache;
	_comment = _commentCache;
	_checkOnCommit = _checkOnCommitCache;
	_isNullAllowed = _isNullAllowedCache;
	_matchType = _matchTypeCache;
	_updateAction = _updateActionCache;
	_deleteAction = _deleteActionCache;
    }

    /**
     * Drops by type, refreshes dependent views, removes the index from the database's index set,
     * and then destroys this object, which must not be used afterwards.
     */
    public void delete() throws SAException {
	SAViewDependencySet._prepareForUpdateViewDependencies(_database);
	switch (_indexType) {
	case PRIMARY_KEY:
	    _executeDropPrimaryKey();
	    break;
	case FOREIGN_KEY:
	    _executeDropForeignKey(false);
	    break;
	case UNIQUE_CONSTRAINT:
	    _executeDropUniqueConstraint();
	    break;
	case INDEX:
	    _executeDropIndex();
	    break;
	default:
	    throw(new AssertionError("Unexpected index type: " + _indexType));
	}
	// Uses _tableId and _objectType before destroy clears them, so this must stay ahead of
	// destroy.
	SAViewDependencySet._updateViewDependencies(_database, _tableId, _objectType == IndexedObjectType.MATVIEW);
	_database.getIndexSet().objectRemoved(this);
	unload();
	destroy();
    }

    /**
     * Builds an unloaded copy with no database, carrying the editable settings and duplicated
     * columns. setCategory and setUnique both run so that the copy derives its own _indexType.
     */
    public SAIndex duplicate() throws SAException {
	SAIndex index;

	index = new SAIndex(null);
	index.setIndexName(_indexName);
	index.setConstraintName(_constraintName);
	index.setObjectName(_objectName);
	index.setObjectOwner(_objectOwner);
	index.setCategory(_category);
	index.setUnique(_unique);
	index.setDbspace(_dbspace);
	index.setClustered(_isClustered);
	index.setComment(_comment);
	index.setColumns(_duplicateColumns(getColumns()));
	// The copy is unloaded, so its getScript returns this stored text rather than building SQL
	// from fields it lacks.
	index._script = getScript();
	return(index);
    }

    public Icon getIcon(boolean isSmall) {
	return(getIcon(this, false, isSmall));
    }

    public String getDisplayName() {
	return(getDisplayIndexName(this));
    }

    public String getDisplayType() {
	return(_indexType._localizedIndexTypeName);
    }

    /**
     * Combines table id and index id, for example table 5 and index 2 give "5:2". The index id
     * alone is repeated across tables.
     */
    public Object getKey() {
	return(String.valueOf(_tableId) + ':' + String.valueOf(_indexId));
    }

    /**
     * A loaded index rebuilds its script from current fields on each call and passes no output
     * parameter to the foreign key builder. An unloaded index returns whatever script was stored,
     * possibly null.
     */
    public String getScript() throws SAException {
	if (!_isLoaded)
	    return(_script);
	switch (_indexType) {
	case PRIMARY_KEY:
	    _script = SQLAnyUtils.buildScript(new String[] {
	     _getAddPrimaryKeyStatement(),
	     _getRenameIndexStatement(false),
	     _getSetCommentStatement(false)
	    });
	    break;
	case FOREIGN_KEY:
	    _script = SQLAnyUtils.buildScript(new String[] {
	     _getAddForeignKeyStatement(null),
	     _getRenameIndexStatement(false),
	     _getSetCommentStatement(false)
	    });
	    break;
	case UNIQUE_CONSTRAINT:
	    _script = SQLAnyUtils.buildScript(new String[] {
	     _getAddUniqueConstraintStatement(),
	     _getRenameIndexStatement(false),
	     _getSetCommentStatement(false)
	    });
	    break;
	case INDEX:
	    _script = SQLAnyUtils.buildScript(new String[] {
	     _getCreateIndexStatement(),
	     _getSetCommentStatement(false)
	    });
	    break;
	default:
	    throw(new AssertionError("Unexpected index type: " + _indexType));
	}
	return(_script);
    }

    /**
     * Each column is duplicated, so the copy shares no column objects with the source. An empty
     * input gives an empty list.
     */
    static protected List<SAIndexColumn> _duplicateColumns(List<SAIndexColumn> columns) throws SAException {
	List<SAIndexColumn> duplicates;

	duplicates = new ArrayList<SAIndexColumn>(columns.size());
	for (SAIndexColumn column: columns)
	    duplicates.add(column.duplicate());
	return(duplicates);
    }

    /**
     * After the key is added, the table set is told this index is the table's primary key;
     * _executeDropPrimaryKey passes null instead.
     */
    protected boolean _executeAddPrimaryKey() throws SAException {
	try {
	    _database.execute(_getAddPrimaryKeyStatement());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmCreateFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	_database.getTableSet()._primaryKeyCreatedOrDropped(_objectName, _objectOwner, this);
	return(true);
    }

    protected String _getAddPrimaryKeyStatement() throws SAException {
	StringBuilder sb;

	sb = new StringBuilder(128);
	sb.append("ALTER TABLE ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName)).append(" ADD ").append(_getPrimaryKeySQL());
	return(sb.toString());
    }

    /**
     * Returns null when there are no columns. A constraint name is written only when it is
     * non-empty and not one SADatabase reports as generated, so generated names are left for the
     * server to assign again. Non-legacy databases get ASC or DESC on each column. Example:
     * "CONSTRAINT \"pk\" PRIMARY KEY CLUSTERED ( \"id\" ASC )".
     */
    protected String _getPrimaryKeySQL() throws SAException {
	List<SAIndexColumn> columns;
	StringBuilder sb;

	columns = getColumns();
	if ((columns == null) || columns.isEmpty()) return(null);
	sb = new StringBuilder(128);
	if ((_constraintName != null) && !_constraintName.isEmpty() && !SADatabase.isGeneratedConstraintName(_constraintName))
	    sb.append("CONSTRAINT ").append(_database.quoteIdentifier(_constraintName)).append(' ');
	sb.append("PRIMARY KEY");
	if (_isClustered)
	    sb.append(" CLUSTERED");
	sb.append(" ( ").append(_getColumnListSQL(!_database.isLegacy())).append(" )");
	return(sb.toString());
    }

    /**
     * The output parameter reports whether any column is newly created as a foreign column; if so,
     * the table's column set is marked dirty. System triggers are registered whenever an update or
     * delete action other than RESTRICT was set.
     */
    protected boolean _executeAddForeignKey() throws SAException {
        OutputParm<Boolean> haveForeignIndex;
        
        haveForeignIndex = new OutputParm<Boolean>();
        try {
            _database.execute(_getAddForeignKeyStatement(haveForeignIndex));
        } catch (SAException e) {
            e.setLocalizedMessage(MessageText.format(_indexType._errmCreateFailed, new Object[] {getDisplayName()}));
            throw (e);
        }
        if (haveForeignIndex.value)
            _database.getTableSet()._markColumnSetDirty(_objectName, _objectOwner);
        if (((_updateAction != null) && (_updateAction != Action.RESTRICT)) || ((_deleteAction != null) && (_deleteAction != Action.RESTRICT)))
	    _database.getSystemTriggerSet()._addAllForForeignKey(_constraintName, _objectName, _objectOwner);
        return (true);
    }

    /**
     * Either the constraint name follows ADD CONSTRAINT or, with no constraint name, the index
     * name follows FOREIGN KEY. A MATCH clause is written only when the index is UNIQUE_INDEX, or
     * when nulls are allowed (null counting as allowed) with FULL matching. A unique index with
     * FULL matching and nulls allowed gives " MATCH UNIQUE FULL"; the same with NOT NULL gives "
     * MATCH UNIQUE SIMPLE". RESTRICT actions are left out.
     */
    protected String _getAddForeignKeyStatement(OutputParm<Boolean> haveForeignColumn) throws SAException {
	StringBuilder sb;
	boolean isProhibitEmpty, isForceForeign;

	sb = new StringBuilder(128);
	isProhibitEmpty = _unique == Unique.UNIQUE_INDEX;
	isForceForeign = ((_isNullAllowed == null) || _isNullAllowed) && (_matchType == Match.FULL);
	sb.append("ALTER TABLE ").append(_database.quoteIdentifier(_objectOwner));
	sb.append('.').append(_database.quoteIdentifier(_objectName));
	sb.append(" ADD");
	if ((_constraintName != null) && !_constraintName.isEmpty()) {
	    sb.append(" CONSTRAINT ");
	    sb.append(_database.quoteIdentifier(_constraintName));
	}
	if ((_isNullAllowed != null) && !_isNullAllowed) sb.append(" NOT NULL");
	sb.append(" FOREIGN KEY");
	if ((_constraintName == null) || _constraintName.isEmpty()) {
	    sb.append(' ');
	    sb.append(_database.quoteIdentifier(_indexName));
	}
	sb.append(" ( ");
	sb.append(_getColumnListSQL(!_database.isLegacy(), false, haveForeignColumn));
	sb.append(" ) REFERENCES ");
	sb.append(_database.quoteIdentifier(_primaryTableOwner)).append('.').append(_database.quoteIdentifier(_primaryTableName));
	sb.append(" ( ");
	sb.append(_getPrimaryColumnListSQL());
	sb.append(" )");
	if (isProhibitEmpty || isForceForeign) {
	    sb.append(" MATCH ");
	    if (isProhibitEmpty)
		sb.append("UNIQUE ");
	    sb.append(isForceForeign ? "FULL" : "SIMPLE");
	}
	if ((_updateAction != null) && (_updateAction != Action.RESTRICT)) {
	    sb.append(" ON UPDATE ");
	    sb.append(_updateAction._sqlKeyword);
	}
	if ((_deleteAction != null) && (_deleteAction != Action.RESTRICT)) {
	    sb.append(" ON DELETE ");
	    sb.append(_deleteAction._sqlKeyword);
	}
	if ((_checkOnCommit != null) && _checkOnCommit)
	    sb.append(" CHECK ON COMMIT");
	if (_isClustered)
	    sb.append(" CLUSTERED");
	return(sb.toString());
    }

    /**
     * The column count is read before execution so the single-column case can be reported
     * afterwards. The table set receives the column name and a null constraint id here, and the
     * constraint id on drop.
     */
    protected boolean _executeAddUniqueConstraint() throws SAException {
	List<SAIndexColumn> columns;
	boolean isSingle;

	columns = getColumns();
	isSingle = columns.size() == 1;
	try {
	    _database.execute(_getAddUniqueConstraintStatement());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmCreateFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	if (isSingle)
	    _database.getTableSet()._singleColumnUniqueConstraintCreatedOrDropped(_objectName, _objectOwner,  columns.get(0).getColumnName(), null);
	return(true);
    }

    protected String _getAddUniqueConstraintStatement() throws SAException {
	StringBuilder sb;

	sb = new StringBuilder(128);
	sb.append("ALTER TABLE ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName)).append(" ADD");
	if ((_constraintName != null) && !_constraintName.isEmpty())
	    sb.append(" CONSTRAINT ").append(_database.quoteIdentifier(_constraintName));
	sb.append(" UNIQUE");
	if (_isClustered)
	    sb.append(" CLUSTERED");
	sb.append(" ( ").append(_getColumnListSQL(!_database.isLegacy())).append(" )");
	return(sb.toString());
    }

    /**
     * Joins raw, unquoted column names with "," and no sort order, using _getColumnListSQL's
     * auto-created mode.
     */
    protected String _buildDefaultUniqueConstraintIndexName() throws SAException{    
    	StringBuilder sb;

    	sb = new StringBuilder(64);
    	sb.append(_objectName);
    	sb.append(" UNIQUE (");
    	sb.append(_getColumnListSQL(false, true, null));
    	sb.append(')');
    	return sb.toString();
    }
    
    /**
     * Returns true only when execution succeeds. A failure rethrows with the type's create
     * message, so create sees wasCreated stay false.
     */
    protected boolean _executeCreateIndex() throws SAException {
	try {
	    _database.execute(_getCreateIndexStatement());
	    return(true);
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmCreateFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
    }

    /**
     * Does nothing when the view set has not been loaded, or when no view matches the indexed
     * object's display name.
     */
    protected void _reloadMaterializedView() throws SAException {
	SAViewSet viewSet;
	SAView view;
	
	if (!(viewSet = _database.getViewSet()).isLoaded())
	    return;
	if ((view = viewSet.getObjectByName(SAView.getDisplayName(_objectName, _objectOwner))) == null)
	    return;
	view.load(false);
    }
    
    /**
     * Example for a unique clustered index: CREATE UNIQUE CLUSTERED INDEX "ix" ON "o"."t" ( "a"
     * ASC, "b" DESC ) IN "space". The dbspace clause appears only for a non-empty dbspace, and
     * column order is always written.
     */
    protected String _getCreateIndexStatement() throws SAException {
	StringBuilder sb;

	sb = new StringBuilder(128);
	sb.append("CREATE ");
	if (_unique == Unique.UNIQUE_INDEX)
	    sb.append("UNIQUE ");
	if (_isClustered)
	    sb.append("CLUSTERED ");
	sb.append("INDEX ");
	sb.append(_database.quoteIdentifier(_indexName)).append(" ON ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	sb.append(" ( ").append(_getColumnListSQL(true)).append(" )");
	if ((_dbspace != null) && !_dbspace.isEmpty())
	    sb.append(" IN ").append(_database.quoteIdentifier(_dbspace));
	return(sb.toString());
    }


    protected String _getColumnListSQL(boolean isOrderConstrained) throws SAException {
	return(_getColumnListSQL(isOrderConstrained, false, null));
    }

    /**
     * In auto-created mode, names are unquoted and joined by ","; otherwise they are quoted,
     * optionally followed by ASC or DESC, and joined by ", ". The final separator is cut by its
     * length, so the list must hold at least one column. A trailing separator is never left
     * behind. When an output parameter is given, it ends true if any column is a new foreign
     * column.
     */
    protected String _getColumnListSQL(boolean isOrderConstrained, boolean isAutoCreatedUnique, OutputParm<Boolean> haveForeignColumn) throws SAException {
	StringBuilder sb;
	List<SAIndexColumn> columns;

	sb = new StringBuilder(128);
	columns = getColumns();
	if (haveForeignColumn != null)
	    haveForeignColumn.value = false;
	for (SAIndexColumn column: columns) {
	    if (isAutoCreatedUnique)
	    	sb.append(column.getColumnName());
	    else {
	    sb.append(_database.quoteIdentifier(column.getColumnName()));
	    if (isOrderConstrained)sb.append(column.isAscending() ? " ASC" : " DESC");
	    }
	    sb.append(!isAutoCreatedUnique ? ", " : ",");
	    if ((haveForeignColumn != null) && column.isNewForeignColumn())
		haveForeignColumn.value = true;
	}
	sb.setLength(sb.length() - (isAutoCreatedUnique ? 1 : 2));
	return(sb.toString());
    }

    /**
     * Lists each column's referenced column in the same order as the foreign columns, so the pairs
     * line up by position. It expects at least one column.
     */
    protected String _getPrimaryColumnListSQL() throws SAException {
	StringBuilder sb;

	sb = new StringBuilder(128);
	for (SAIndexColumn column: getColumns())
	    sb.append(_database.quoteIdentifier(column.getPrimaryColumnName())).append(", ");
	sb.setLength(sb.length() - 2);
	return(sb.toString());
    }

    /**
     * Returns false without touching the database when there is nothing to set. After success, the
     * comment copy is updated so a later modify sees no change.
     */
    protected boolean _executeSetComment(boolean isComparing) throws SAException {
	String statement;

	statement = _getSetCommentStatement(isComparing);
	if (statement == null) return(false);
	try {
	    _database.execute(statement);
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmSetCommentFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	_commentCache = _comment;
	return(true);
    }

    /**
     * Legacy databases never comment primary keys. On create, an empty comment emits nothing. On
     * modify, an unchanged comment emits nothing, while a comment cleared to empty emits IS NULL.
     * Primary keys are addressed by table; others by keyword and index name, as in COMMENT ON
     * INDEX "o"."t"."ix" IS 'text'.
     */
    protected String _getSetCommentStatement(boolean isComparing) {
	StringBuilder sb;

	if (_database.isLegacy() && (_category == Category.PRIMARY))
	    return(null);
	if ((!isComparing && ((_comment == null) || _comment.isEmpty())) || (isComparing && SQLAnyUtils.equals(_comment, _commentCache)))
	    return(null);
	sb = new StringBuilder(128);
	sb.append("COMMENT ON ");
	if (_category == Category.PRIMARY)
	    sb.append("PRIMARY KEY ON ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	else
	    sb.append(_category._sqlKeyword).append(' ').append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName)).append('.').append(_database.quoteIdentifier(_indexName));
	sb.append(" IS ");
	if ((_comment != null) && !_comment.isEmpty())
	    sb.append(_database.quoteString(_comment));
	else
	    sb.append("NULL");
	return(sb.toString());
    }

    /**
     * After success, the index-name copy is updated, so later steps in modify and a later revert
     * treat the new name as current.
     */
    protected boolean _executeRenameIndex(boolean isComparing) throws SAException {
	String statement;

	statement = _getRenameIndexStatement(isComparing);
	if (statement == null) return(false);
	try {
	    _database.execute(statement);
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmRenameIndexFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	_indexNameCache = _indexName;
	return(true);
    }

    /**
     * On create, only secondary-category objects are renamed: their index starts under the
     * constraint name and is renamed when _indexName is non-empty and different. On modify, a
     * rename runs when the name differs from the copy and uses the old name as the source. Primary
     * keys need no source name: ALTER PRIMARY KEY ON "o"."t" RENAME TO "new".
     */
    protected String _getRenameIndexStatement(boolean isComparing) {
	StringBuilder sb;

	if (_database.isLegacy() && (_category == Category.PRIMARY))
	    return(null);
	if (!isComparing && (_category != Category.SECONDARY)) return(null);
	if ((!isComparing && ((_indexName == null) || _indexName.isEmpty() || _indexName.equals(_constraintName))) || (isComparing && SQLAnyUtils.equals(_indexName, _indexNameCache)))
	    return(null);
	sb = new StringBuilder(128);
	sb.append("ALTER ");
	if (_category == Category.PRIMARY)
	    sb.append("PRIMARY KEY");
	else {
	      sb.append(_category._sqlKeyword).append(' ');
	      if (!isComparing)
		  sb.append(_database.quoteIdentifier(_constraintName));
	      else
	    	  sb.append(_database.quoteIdentifier(_indexNameCache));
	}
	sb.append(" ON ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	sb.append(" RENAME TO ").append(_database.quoteIdentifier(_indexName));
	return(sb.toString());
    }

    /**
     * Renames from the name in the copy to the current name, and returns false with no SQL when
     * the two are equal.
     */
    protected boolean _executeRenameConstraint() throws SAException {
	StringBuilder sb;
	
	if (SQLAnyUtils.equals(_constraintName, _constraintNameCache)) return(false);
	sb = new StringBuilder(128);
	sb.append("ALTER TABLE ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	sb.append(" RENAME CONSTRAINT ").append(_database.quoteIdentifier(_constraintNameCache));
	sb.append(" TO ").append(_database.quoteIdentifier(_constraintName));
	try {
	    _database.execute(sb.toString());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmRenameConstraintFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	_constraintNameCache = _constraintName;
	return(true);
    }

    /**
     * Addresses primary keys by table only and other indexes by current _indexName, for example
     * ALTER INDEX "ix" ON "o"."t" NONCLUSTERED.
     */
    protected boolean _executeChangeClustered() throws SAException {
	StringBuilder sb;

	if (_isClustered == _isClusteredCache) return(false);
	sb = new StringBuilder(128);
	sb.append("ALTER ").append(_category._sqlKeyword);
	if (_category != Category.PRIMARY)
	    sb.append(' ').append(_database.quoteIdentifier(_indexName));
	sb.append(" ON ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	sb.append(_isClustered ? " CLUSTERED" : " NONCLUSTERED");
	try {
	    _database.execute(sb.toString());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmSetClusteredFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	_isClusteredCache = _isClustered;
	return(true);
    }

    /**
     * Builds the same target as the clustered change, followed by REBUILD.
     */
    protected boolean _executeRebuildIndex() throws SAException {
	StringBuilder sb;

	sb = new StringBuilder(128);
	sb.append("ALTER ").append(_category._sqlKeyword);
	if (_category != Category.PRIMARY)
	    sb.append(' ').append(_database.quoteIdentifier(_indexName));
	sb.append(" ON ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	sb.append(" REBUILD");
	try {
	    _database.execute(sb.toString());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmRebuildFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	return(true);
    }

    /**
     * Legacy databases use VALIDATE INDEX owner.table.name, with the table name standing in for a
     * primary key's index name. Newer databases use the category keyword, as in VALIDATE PRIMARY
     * KEY ON "o"."t" or VALIDATE INDEX "ix" ON "o"."t".
     */
    protected void _executeValidateIndex() throws SAException {
	StringBuilder sb;

	sb = new StringBuilder(128);
	sb.append("VALIDATE ");
	if (_database.isLegacy()) {
	    sb.append("INDEX ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName)).append('.').append(_database.quoteIdentifier((_category == Category.PRIMARY) ? _objectName : _indexName));
	} else {
	    sb.append(_category._sqlKeyword);
	    if (_category != Category.PRIMARY)
		sb.append(' ').append(_database.quoteIdentifier(_indexName));
	    sb.append(" ON ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	}
	try {
	    _database.execute(sb.toString());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmValidateFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
    }

    protected void _executeDropPrimaryKey() throws SAException {
	StringBuilder sb;

	sb = new StringBuilder(128);
	sb.append("ALTER TABLE ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	sb.append(" DROP PRIMARY KEY");
	try {
	    _database.execute(sb.toString());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmDeleteFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	// Clears the table's primary key reference and then passes this constraint id to the index
	// set's foreign key cleanup.
	_database.getTableSet()._primaryKeyCreatedOrDropped(_objectName, _objectOwner, null);
	_database.getIndexSet()._removeAllForForeignKey(_constraintId);
    }

    /**
     * When recreating, the cached name is used because it is the name the key still has in the
     * database. After the drop, the system triggers tied to this constraint id are removed.
     */
    protected void _executeDropForeignKey(boolean isComparing) throws SAException {
	StringBuilder sb;

	sb = new StringBuilder(128);
	sb.append("ALTER TABLE ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	sb.append(" DROP FOREIGN KEY ").append(_database.quoteIdentifier(!isComparing ? _indexName : _indexNameCache));
	try {
	    _database.execute(sb.toString());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmDeleteFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	_database.getSystemTriggerSet()._removeAllForForeignKey(_constraintId);
    }

    /**
     * Reads the columns before dropping so a single-column constraint can be reported to the table
     * set along with its constraint id.
     */
    protected void _executeDropUniqueConstraint() throws SAException {
	StringBuilder sb;
	List<SAIndexColumn> columns;
	boolean isSingle;

	sb = new StringBuilder(128);
	columns = getColumns();
	isSingle = columns.size() == 1;
	sb.append("ALTER TABLE ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName));
	sb.append(" DROP CONSTRAINT ").append(_database.quoteIdentifier(_constraintName));
	try {
	    _database.execute(sb.toString());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmDeleteFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	if (isSingle)
	    _database.getTableSet()._singleColumnUniqueConstraintCreatedOrDropped(_objectName, _objectOwner,  columns.get(0).getColumnName(), _constraintId);
	_database.getIndexSet()._removeAllForForeignKey(_constraintId);
    }

    protected void _executeDropIndex() throws SAException {
	StringBuilder sb;

	sb = new StringBuilder(128);
	sb.append("DROP INDEX ").append(_database.quoteIdentifier(_objectOwner)).append('.').append(_database.quoteIdentifier(_objectName)).append('.').append(_database.quoteIdentifier(_indexName));
	try {
	    _database.execute(sb.toString());
	} catch (SAException e) {
	    e.setLocalizedMessage(MessageText.format(_indexType._errmDeleteFailed, new Object[] {getDisplayName()}));
	    throw(e);
	}
	// A unique index on a materialized view also reloads the view after the drop.
	if ((_objectType == IndexedObjectType.MATVIEW) && (_unique == Unique.UNIQUE_INDEX))
	    _reloadMaterializedView();
    }

    protected long _indexId;
    protected Long _physicalIndexId, _constraintId;
    protected long _tableId, _ownerId;
    protected BigDecimal _objectId;
    protected String _indexName, _constraintName, _objectName, _objectOwner;
    protected boolean _isSystemIndex;
    protected IndexedObjectType _objectType;
    protected IndexType _indexType;
    protected Category _category;
    protected Unique _unique;
    protected String _displayColumnList;
    protected Long _primaryIndexId, _primaryConstraintId, _primaryTableId, _primaryOwnerId;
    protected String _primaryIndexName, _primaryConstraintName, _primaryTableName, _primaryTableOwner;
    protected IndexType _primaryIndexType;
    protected Category _primaryCategory;
    protected String _displayPrimaryColumnList;
    protected Boolean _checkOnCommit, _isNullAllowed;
    protected Match _matchType;
    protected Action _updateAction, _deleteAction;
    protected Short _dbspaceId;
    protected String _dbspace;
    protected boolean _isClustered;
    protected Format _format;
    protected String _comment;
    protected SAIndexColumnSet _columnSet;
    /**
     * Columns for an index not yet created. Loaded indexes read theirs through _columnSet instead.
     */
    protected List<SAIndexColumn> _columnsForCreate;
    /**
     * The cache fields hold values from the last load or successful change. modify compares
     * against them, and revert copies them back.
     */
    protected String _indexNameCache, _constraintNameCache;
    protected boolean _isClusteredCache;
    protected String _commentCache;
    protected Boolean _checkOnCommitCache, _isNullAllowedCache;
    protected Match _matchTypeCache;
    protected Action _updateActionCache, _deleteActionCache;
}
