/*
 * Holds a database's domains, keeping a name-indexed map alongside the base set's storage so that
 * getDomain can find one by exact name once _loadObjects has filled the set. getQuerySQL chooses
 * between two families of catalog queries: the legacy form joins SYSUSERPERMS and excludes the
 * java.lang.Object domain, while the other joins SYSUSER. Each family has a variant listing all
 * domains ordered by name and one filtered to a single name. Every query returns its columns in
 * the positions given by the RSC_ constants that SADomain.load reads.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a set of database domains.
 *
 */
public class SADomainSet extends SAObjectSet<SADomain>
{
	/**
	 * One-based column positions in the SELECT lists below; changing the column order in any query
	 * requires changing these.
	 */
	protected static final int RSC_TYPE_ID = 1;
	protected static final int RSC_CREATOR_ID = 2;
	protected static final int RSC_NAME = 3;
    protected static final int RSC_CREATOR = 4;
    protected static final int RSC_BASE_TYPE_ID = 5;
    protected static final int RSC_BASE_TYPE = 6;
    protected static final int RSC_WIDTH = 7;
    protected static final int RSC_SCALE = 8;
    protected static final int RSC_NULLS = 9;
    protected static final int RSC_DEFAULT = 10;
    protected static final int RSC_CHECK = 11;
	
	protected static final String SQL_SELECT = "SELECT Y.type_id, Y.creator, Y.type_name, U.user_name, Y.domain_id, D.domain_name, Y.width, Y.scale, Y.\"nulls\", Y.\"default\", Y.\"check\" FROM SYS.SYSUSERTYPE Y JOIN SYS.SYSUSER U ON U.user_id = Y.creator JOIN SYS.SYSDOMAIN D ON D.domain_id = Y.domain_id";
	/**
	 * MessageText.format fills {0}, which sits inside single quotes, with the name after
	 * database.prepareString.
	 */
	protected static final String SQL_SELECT_DOMAIN = "SELECT Y.type_id, Y.creator, Y.type_name, U.user_name, Y.domain_id, D.domain_name, Y.width, Y.scale, Y.\"nulls\", Y.\"default\", Y.\"check\" FROM SYS.SYSUSERTYPE Y JOIN SYS.SYSUSER U ON U.user_id = Y.creator JOIN SYS.SYSDOMAIN D ON D.domain_id = Y.domain_id AND Y.type_name = '{0}'";
    protected static final String SQL_SELECT_DOMAINS = "SELECT Y.type_id, Y.creator, Y.type_name, U.user_name, Y.domain_id, D.domain_name, Y.width, Y.scale, Y.\"nulls\", Y.\"default\", Y.\"check\" FROM SYS.SYSUSERTYPE Y JOIN SYS.SYSUSER U ON U.user_id = Y.creator JOIN SYS.SYSDOMAIN D ON D.domain_id = Y.domain_id ORDER BY Y.type_name";
	
	protected static final String SQL_LEGACY_SELECT = "SELECT Y.type_id, Y.creator, Y.type_name, U.user_name, Y.domain_id, D.domain_name, Y.width, Y.scale, Y.\"nulls\", Y.\"default\", Y.\"check\" FROM SYS.SYSUSERTYPE Y JOIN SYS.SYSUSERPERMS U ON U.user_id = Y.creator JOIN SYS.SYSDOMAIN D ON D.domain_id = Y.domain_id WHERE D.domain_name <> 'java.lang.Object'";
	protected static final String SQL_LEGACY_SELECT_DOMAIN = "SELECT Y.type_id, Y.creator, Y.type_name, U.user_name, Y.domain_id, D.domain_name, Y.width, Y.scale, Y.\"nulls\", Y.\"default\", Y.\"check\" FROM SYS.SYSUSERTYPE Y JOIN SYS.SYSUSERPERMS U ON U.user_id = Y.creator JOIN SYS.SYSDOMAIN D ON D.domain_id = Y.domain_id WHERE D.domain_name <> 'java.lang.Object' AND Y.type_name = '{0}'";
	protected static final String SQL_LEGACY_SELECT_DOMAINS = "SELECT Y.type_id, Y.creator, Y.type_name, U.user_name, Y.domain_id, D.domain_name, Y.width, Y.scale, Y.\"nulls\", Y.\"default\", Y.\"check\" FROM SYS.SYSUSERTYPE Y JOIN SYS.SYSUSERPERMS U ON U.user_id = Y.creator JOIN SYS.SYSDOMAIN D ON D.domain_id = Y.domain_id WHERE D.domain_name <> 'java.lang.Object' ORDER BY Y.type_name";
	
    /**
     * A null name gives the all-domains query ordered by type name; a non-null name gives the
     * single-domain query of the same family.
     */
    public static String getQuerySQL(SADatabase database,String domainName)
    {
    	String sql;
    	
    	if (database.isLegacy() == true)
    	{
			if (domainName == null)
				sql = SQL_LEGACY_SELECT_DOMAINS;
			else
				sql = MessageText.format(SQL_LEGACY_SELECT_DOMAIN,new Object[]{database.prepareString(domainName)});
    	}
    	else
    	{
			if (domainName == null)
				sql = SQL_SELECT_DOMAINS;
			else
				sql = MessageText.format(SQL_SELECT_DOMAIN,new Object[]{database.prepareString(domainName)});
    	}
    	
		return sql;
    }

	/**
	 * Keys are the names returned by getName. _addObject and _removeObject keep the map in step
	 * with the base set.
	 */
	protected Map<String,SADomain> _domainMap;
	
	public SADomainSet(SADatabase database)
	{
		super(database);
		_domainMap = new HashMap<String,SADomain>();
	}
	
	public void destroy()
	{
		if (_isDestroyed == true)
			return;
		
        super.destroy();
        _domainMap = null;
	}
	
	/**
	 * Loads the set first, then looks up the exact, case-sensitive name; returns null when there
	 * is no match.
	 */
	public SADomain getDomain(String domainName) throws SAException
	{
		_loadObjects();
		
		return _domainMap.get(domainName);
	}
	
	protected void _addObject(SADomain domain)
	{
		String name = domain.getName();
		
		// The assertion is checked only when assertions are enabled. Without them, a duplicate
		// name replaces the earlier map entry while the base set still adds the object.
		assert _domainMap.containsKey(name) == false : "Domain \"" + name + "\" already present in domain map";
		_domainMap.put(name,domain);
		
		super._addObject(domain);
	}
	
	protected void _removeObject(SADomain domain)
	{
		String name = domain.getName();
		
		// Likewise, with assertions off, removing an unmapped name leaves the map unchanged and
		// still removes the object from the base set.
		assert _domainMap.containsKey(name) == true : "Domain \"" + name + "\" not present in domain map";
		_domainMap.remove(name);
		
		super._removeObject(domain);
	}

	/**
	 * Passes a null name, so it returns the ordered all-domains query for the set's load.
	 */
	public String getQuerySQL()
	{
		return getQuerySQL(_database,null);
	}
	
	public String getQueryExceptionMessage()
	{
		return SAUtils.getLocalizedString("DATABASE_ERRM_LOAD_DOMAIN_SET_FAILED");
	}
	
	/**
	 * Returns a new, unloaded domain bound to this set's database.
	 */
	public SADomain getObjectInstance()
	{
		return new SADomain(_database);
	}
	
}
