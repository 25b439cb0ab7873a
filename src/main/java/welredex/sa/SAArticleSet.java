package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * The articles (published tables) of a publication.
 *
 * @see SAPublication#getArticleSet
 */
public class SAArticleSet extends SAObjectSet<SAArticle>
{
	/**
	 * The columns, in the order SAArticle.load reads them: table id, table owner id, table name
	 * and owner, WHERE clause, SUBSCRIBE BY restriction, the published columns for display (NULL
	 * when the article lists none), then the name and owner of the upload procedures for insert,
	 * update and delete. {0} takes the publication id, {1} the user catalog.
	 */
	protected static final String SQL_SELECT =
		"SELECT A.table_id, T.creator, T.table_name, U.user_name, A.where_expr, A.subscribe_by_expr," +
		" (SELECT LIST( C.column_name, ', ' ORDER BY C.column_id ) FROM SYS.SYSARTICLECOL AC" +
			" JOIN SYS.SYSTABCOL C ON C.table_id = AC.table_id AND C.column_id = AC.column_id" +
			" WHERE AC.publication_id = A.publication_id AND AC.table_id = A.table_id)," +
		" IP.proc_name, IPU.user_name, UP.proc_name, UPU.user_name, DP.proc_name, DPU.user_name" +
		" FROM SYS.SYSARTICLE A" +
		" JOIN SYS.SYSTAB T ON T.table_id = A.table_id" +
		" JOIN SYS.SYSUSER U ON U.user_id = T.creator" +
		" LEFT OUTER JOIN ( SYS.SYSSYNCSCRIPT SI JOIN SYS.SYSPROCEDURE IP ON IP.proc_id = SI.proc_id JOIN SYS.SYSUSER IPU ON IPU.user_id = IP.creator )" +
			" ON SI.pub_id = A.publication_id AND SI.table_id = A.table_id AND SI.\"type\" = 'I'" +
		" LEFT OUTER JOIN ( SYS.SYSSYNCSCRIPT SU JOIN SYS.SYSPROCEDURE UP ON UP.proc_id = SU.proc_id JOIN SYS.SYSUSER UPU ON UPU.user_id = UP.creator )" +
			" ON SU.pub_id = A.publication_id AND SU.table_id = A.table_id AND SU.\"type\" = 'U'" +
		" LEFT OUTER JOIN ( SYS.SYSSYNCSCRIPT SD JOIN SYS.SYSPROCEDURE DP ON DP.proc_id = SD.proc_id JOIN SYS.SYSUSER DPU ON DPU.user_id = DP.creator )" +
			" ON SD.pub_id = A.publication_id AND SD.table_id = A.table_id AND SD.\"type\" = 'D'" +
		" WHERE A.publication_id = {0}";

	/** Legacy catalogs have no upload procedures. */
	protected static final String SQL_LEGACY_SELECT =
		"SELECT A.table_id, T.creator, T.table_name, U.user_name, A.where_expr, A.subscribe_by_expr," +
		" (SELECT LIST( C.column_name, ', ' ORDER BY C.column_id ) FROM SYS.SYSARTICLECOL AC" +
			" JOIN SYS.SYSCOLUMN C ON C.table_id = AC.table_id AND C.column_id = AC.column_id" +
			" WHERE AC.publication_id = A.publication_id AND AC.table_id = A.table_id)," +
		" NULL, NULL, NULL, NULL, NULL, NULL" +
		" FROM SYS.SYSARTICLE A" +
		" JOIN SYS.SYSTABLE T ON T.table_id = A.table_id" +
		" JOIN SYS.SYSUSERPERMS U ON U.user_id = T.creator" +
		" WHERE A.publication_id = {0}";

	/**
	 * The name and owner sit inside string literals, so getQuerySQL passes them through
	 * prepareString first.
	 */
	protected static final String SQL_WHERE_ARTICLE = " AND T.table_name = '{0}' AND U.user_name = '{1}'";
	protected static final String SQL_ORDER_BY = " ORDER BY T.table_name, U.user_name";

	protected SAPublication _publication;

	/**
	 * Returns the query for the articles of a publication, or (with a table name and owner) for
	 * the article of one table.
	 */
	public static String getQuerySQL(SADatabase database, long publicationId, String tableName, String tableOwner)
	{
		// {0} takes the publication id. The legacy query reads the older catalog tables and
		// returns NULL for the six procedure columns, so SAArticle.load reads both alike.
		String sql = MessageText.format(database.isLegacy() ? SQL_LEGACY_SELECT : SQL_SELECT, String.valueOf(publicationId));
		// No table name means every article of the publication, ordered by table name, then owner;
		// a single article needs no order.
		if (tableName == null) {
			return sql + SQL_ORDER_BY;
		}
		return sql + MessageText.format(SQL_WHERE_ARTICLE, database.prepareString(tableName), database.prepareString(tableOwner));
	}

	public SAArticleSet(SADatabase database, SAPublication publication)
	{
		super(database);
		_publication = publication;
	}

	@Override
	public void destroy()
	{
		if (_isDestroyed) {
			return;
		}
		super.destroy();
		_publication = null;
	}

	@Override
	public String getQuerySQL()
	{
		// A null name and owner select every article.
		return getQuerySQL(_database, _publication.getPublicationId(), null, null);
	}

	@Override
	public String getQueryExceptionMessage()
	{
		return MessageText.format(SAUtils.getLocalizedString("PUB_ERRM_LOAD_ARTICLE_SET_FAILED"), _publication.getDisplayName());
	}

	@Override
	public SAArticle getObjectInstance()
	{
		// Built for this set's database and publication; load(SAQuery) then fills it from a row.
		return new SAArticle(_database, _publication);
	}
}
