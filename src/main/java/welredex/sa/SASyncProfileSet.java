/*
 * Supplies the catalog query that lists synchronization profiles with their remarks, and creates
 * SASyncProfile objects bound to the same database. SASyncProfile.load uses the same query text,
 * filtered by name, to reread a single profile.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

public class SASyncProfileSet extends SAObjectSet<SASyncProfile>
{
	/**
	 * Result-set column indexes; SASyncProfile.load(SAQuery) reads the same positions.
	 */
	protected static final int RSC_OBJECT_ID = 1;
	protected static final int RSC_NAME = 2;
	protected static final int RSC_DEFINITION = 3;
	protected static final int RSC_COMMENT = 4;

	/**
	 * The outer join keeps profiles that have no remark, returning null remarks for them.
	 */
	protected static final String SQL_SELECT = "SELECT S.object_id, S.profile_name, S.profile_defn, R.remarks"
			+ " FROM SYS.SYSSYNCPROFILE S"
			+ " LEFT OUTER JOIN SYS.SYSREMARK R ON R.object_id = S.object_id";

	protected static final String SQL_SELECT_SYNCPROF = SQL_SELECT
			+ " WHERE S.profile_name = '{0}'";

	protected static final String SQL_SELECT_SYNCPROFS = SQL_SELECT
			+ " ORDER BY S.profile_name";

	/**
	 * A null name selects every profile ordered by name. Otherwise the name goes through
	 * prepareString before it is put into the WHERE clause.
	 */
	public static String getQuerySQL( SADatabase database, String syncProfile )
	{
		String sql;

		if ( syncProfile == null )
		{
			sql = SQL_SELECT_SYNCPROFS;
		}
		else
		{
			sql = MessageText.format( SQL_SELECT_SYNCPROF, new Object[] { database
					.prepareString( syncProfile ) } );
		}

		return sql;
	}

	public SASyncProfileSet( SADatabase database )
	{
		super( database );
	}

	public String getQuerySQL()
	{
		return getQuerySQL( _database, null );
	}

	public String getQueryExceptionMessage()
	{
		return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_SYNCPROF_SET_FAILED" );
	}

	public SASyncProfile getObjectInstance()
	{
		return new SASyncProfile( _database );
	}
}
