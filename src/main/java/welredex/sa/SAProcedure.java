/*
 * Models one stored procedure, function or remote procedure of a SQL Anywhere database. It reads
 * the routine's catalog row, definition, source and execute grants, and it issues CREATE, ALTER,
 * COMMENT ON, DROP, GRANT and REVOKE statements. Source text is kept without its CREATE/ALTER
 * header: removePrefixFromSource strips the header on the way in, and addPrefixToSource rebuilds
 * it from the current owner, name and type on the way out. A new object is filled through setters
 * or buildSource and then create() is called; a loaded object is refreshed by load(), and modify()
 * compares comment and source against cached baselines to decide what to execute.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

/**
 * The _isLoaded flag inherited from SAObject splits instances into two modes: new (identity
 * setters allowed, ids unavailable) and existing (ids available, identity frozen).
 */
public class SAProcedure extends SAObject<SAProcedure>
{
	/**
	 * Each constant bundles an icon image name, a localized display name, the SQL keyword used in
	 * CREATE/ALTER/DROP, and localized message templates that are formatted with the display name
	 * when an operation fails.
	 */
	public static enum ProcedureType
	{
		PROC		("proc",	SAUtils.getLocalizedString("PROC_TYPE_PROC"),	"PROCEDURE",	SAUtils.getLocalizedString("PROC_ERRM_LOAD_FAILED_PROC"),						SAUtils.getLocalizedString("PROC_ERRM_LOAD_PARAMETER_SET_FAILED_PROC"),	SAUtils.getLocalizedString("PROC_ERRM_LOAD_DEFINITION_FAILED_PROC"),	SAUtils.getLocalizedString("PROC_ERRM_LOAD_SOURCE_FAILED_PROC"),	SAUtils.getLocalizedString("PROC_ERRM_LOAD_PERMISSIONS_FAILED_PROC"),	SAUtils.getLocalizedString("PROC_ERRM_SAVE_PERMISSIONS_FAILED_PROC"),	SAUtils.getLocalizedString("PROC_ERRM_CREATE_FAILED_PROC"),	SAUtils.getLocalizedString("PROC_ERRM_MODIFY_FAILED_PROC"),	SAUtils.getLocalizedString("PROC_ERRM_DELETE_FAILED_PROC"),	SAUtils.getLocalizedString("PROC_ERRM_WAS_DELETED_PROC"),	SAUtils.getLocalizedString("PROC_ERRM_SET_COMMENT_FAILED_PROC")	),
		FUNC		("func",	SAUtils.getLocalizedString("PROC_TYPE_FUNC"),	"FUNCTION",		SAUtils.getLocalizedString("PROC_ERRM_LOAD_FAILED_FUNC"),						SAUtils.getLocalizedString("PROC_ERRM_LOAD_PARAMETER_SET_FAILED_FUNC"),	SAUtils.getLocalizedString("PROC_ERRM_LOAD_DEFINITION_FAILED_FUNC"),	SAUtils.getLocalizedString("PROC_ERRM_LOAD_SOURCE_FAILED_FUNC"),	SAUtils.getLocalizedString("PROC_ERRM_LOAD_PERMISSIONS_FAILED_FUNC"),	SAUtils.getLocalizedString("PROC_ERRM_SAVE_PERMISSIONS_FAILED_FUNC"),	SAUtils.getLocalizedString("PROC_ERRM_CREATE_FAILED_FUNC"),	SAUtils.getLocalizedString("PROC_ERRM_MODIFY_FAILED_FUNC"),	SAUtils.getLocalizedString("PROC_ERRM_DELETE_FAILED_FUNC"),	SAUtils.getLocalizedString("PROC_ERRM_WAS_DELETED_FUNC"),	SAUtils.getLocalizedString("PROC_ERRM_SET_COMMENT_FAILED_FUNC")	),
		/**
		 * REMPROC shares the PROCEDURE keyword with PROC, so generated headers and DROP statements
		 * are the same for both; only icon, display name and messages differ.
		 */
		REMPROC	("remproc",	SAUtils.getLocalizedString("PROC_TYPE_REMPROC"),"PROCEDURE",	SAUtils.getLocalizedString("PROC_ERRM_LOAD_FAILED_REMPROC"),					SAUtils.getLocalizedString("PROC_ERRM_LOAD_PARAMETER_SET_FAILED_REMPROC"),SAUtils.getLocalizedString("PROC_ERRM_LOAD_DEFINITION_FAILED_REMPROC"),SAUtils.getLocalizedString("PROC_ERRM_LOAD_SOURCE_FAILED_REMPROC"),SAUtils.getLocalizedString("PROC_ERRM_LOAD_PERMISSIONS_FAILED_REMPROC"),SAUtils.getLocalizedString("PROC_ERRM_SAVE_PERMISSIONS_FAILED_REMPROC"),SAUtils.getLocalizedString("PROC_ERRM_CREATE_FAILED_REMPROC"),SAUtils.getLocalizedString("PROC_ERRM_MODIFY_FAILED_REMPROC"),SAUtils.getLocalizedString("PROC_ERRM_DELETE_FAILED_REMPROC"),SAUtils.getLocalizedString("PROC_ERRM_WAS_DELETED_REMPROC"),SAUtils.getLocalizedString("PROC_ERRM_SET_COMMENT_FAILED_REMPROC")	);
		
		protected String _imageName;
		protected String _localizedName;
		protected String _sqlKeyword;
		protected String _errmLoadFailed;
		protected String _errmLoadParametersFailed;
		protected String _errmLoadDefinitionFailed;
		protected String _errmLoadSourceFailed;
		protected String _errmLoadPermissionsFailed;
		protected String _errmSavePermissionsFailed;
		protected String _errmCreateFailed;
		protected String _errmModifyFailed;
		protected String _errmDeleteFailed;
		protected String _errmWasDeleted;
		protected String _errmSetCommentFailed;
		
		/**
		 * Function takes priority: a row flagged as a function yields FUNC even with a server id;
		 * otherwise a non-null server id yields REMPROC and null yields PROC.
		 */
		protected static ProcedureType _decode(boolean isFunction, Long serverId)
		{
			return(isFunction ? FUNC : (serverId != null ? REMPROC : PROC));
		}
		
		private ProcedureType(String imageName, String localizedName, String sqlKeyword, String errmLoadFailed, String errmLoadParametersFailed, String errmLoadDefinitionFailed, String errmLoadSourceFailed, String errmLoadPermissionsFailed, String errmSavePermissionsFailed, String errmCreateFailed, String errmModifyFailed, String errmDeleteFailed, String errmWasDeleted, String errmSetCommentFailed)
		{
			_imageName = imageName;
			_localizedName = localizedName;
			_sqlKeyword = sqlKeyword;
			_errmLoadFailed = errmLoadFailed;
			_errmLoadParametersFailed = errmLoadParametersFailed;
			_errmLoadDefinitionFailed = errmLoadDefinitionFailed;
			_errmLoadSourceFailed = errmLoadSourceFailed;
			_errmLoadPermissionsFailed = errmLoadPermissionsFailed;
			_errmSavePermissionsFailed = errmSavePermissionsFailed;
			_errmCreateFailed = errmCreateFailed;
			_errmModifyFailed = errmModifyFailed;
			_errmDeleteFailed = errmDeleteFailed;
			_errmWasDeleted = errmWasDeleted;
			_errmSetCommentFailed = errmSetCommentFailed;
		}
		
		public String getLocalizedName()
		{
			return(_localizedName);
		}
	}
	
	protected final static String REG_WC = "(?:\\s+|//[^\\n]*\\n|--[^\\n]*\\n|/\\*(?:[^*]|\\*[^/])*\\*/)";
	/**
	 * Capturing wrappers: WC0 matches zero or more units and WC1 one or more; their groups are
	 * what removePrefixFromSource scans to keep comments written inside the header.
	 */
	protected final static String REG_WC0 = "("+REG_WC+"*)";
	protected final static String REG_WC1 = "("+REG_WC+"+)";
	/**
	 * QI is a double-quoted identifier of at least one character in which a doubled quote stands
	 * for one quote; UI is an unquoted run that stops at space, tab, newline, quote, dot, slash or
	 * parenthesis.
	 */
	protected final static String REG_QI = "(?:\"(?:\"\"|[^\"])+\")";
	protected final static String REG_UI = "(?:[^ \t\n\"./()]+)";
	
	/**
	 * Anchored at the start of the text: optional leading comments, CREATE or ALTER, optional
	 * AGGREGATE, then PROCEDURE, PROC or FUNCTION, followed by owner.name or a bare name, each
	 * part quoted or not. An unquoted name needs at least one separator before it; a quoted one
	 * does not. Everything after the name, such as the parameter list, is left unmatched.
	 */
	protected final static String REG_PREFIX = "\\A"+REG_WC0+"(?:CREATE|ALTER)"+REG_WC1+"(?:AGGREGATE"+REG_WC1+")?(?:PROCEDURE|PROC|FUNCTION)(?:(?:"+REG_WC0+REG_QI+"|"+REG_WC1+REG_UI+")"+REG_WC0+"\\."+REG_WC0+"(?:"+REG_QI+"|"+REG_UI+")|(?:"+REG_WC0+REG_QI+"|"+REG_WC1+REG_UI+"))";
	/**
	 * CASE_INSENSITIVE lets lowercase keywords match; DOTALL lets the block-comment alternatives
	 * span lines.
	 */
	protected final static Pattern PAT_PREFIX = Pattern.compile(REG_PREFIX,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	
	/**
	 * Produces headers such as CREATE PROCEDURE "dbo"."p", glued directly to the stripped source,
	 * so that source is expected to begin with its parameter list or a newline.
	 */
	protected final static String SQL_PREFIX = "{0} {1} \"{2}\".\"{3}\"";
	
	/**
	 * Legacy databases resolve the owner name through SYS.SYSUSERPERMS instead of SYS.SYSUSER;
	 * _database.isLegacy() chooses between each pair of queries.
	 */
	protected final static String SQL_SELECT_DEFINITION = "SELECT P.proc_defn FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSER U ON U.user_id = P.creator WHERE P.proc_name = '{0}' AND U.user_name = '{1}'";	
	protected final static String SQL_LEGACY_SELECT_DEFINITION = "SELECT P.proc_defn FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSERPERMS U ON U.user_id = P.creator WHERE P.proc_name = '{0}' AND U.user_name = '{1}'";	
	/**
	 * The first placeholder is a dialect conversion function wrapped around the text; ISNULL falls
	 * back to proc_defn when no separately stored source exists (SYSSOURCE on current catalogs,
	 * the source column on legacy ones).
	 */
	protected final static String SQL_SELECT_SOURCE = "SELECT {0}( ISNULL( S.source, P.proc_defn ) ) FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSER U ON U.user_id = P.creator LEFT OUTER JOIN SYS.SYSSOURCE S ON S.object_id = P.object_id WHERE P.proc_name = '{1}' AND U.user_name = '{2}'";
	protected final static String SQL_LEGACY_SELECT_SOURCE = "SELECT {0}( ISNULL( P.source, P.proc_defn ) ) FROM SYS.SYSPROCEDURE P JOIN SYS.SYSUSERPERMS U ON U.user_id = P.creator WHERE P.proc_name = '{1}' AND U.user_name = '{2}'";
	
	/**
	 * Result column positions of the permission queries: grantee name, then a Y/N group flag.
	 */
	protected final static int RSC_GRANTEE = 1;
	protected final static int RSC_GROUP = 2;
	/**
	 * The three-argument IFNULL returns 'N' when no GROUP authority row was joined and 'Y' when
	 * one was, so RSC_GROUP reads as yes only for group grantees. Rows are sorted by grantee name.
	 */
	protected final static String SQL_SELECT_PERMS = "SELECT E.user_name, IFNULL( A.auth, 'N', 'Y' ) AS user_group FROM SYS.SYSPROCPERM R JOIN SYS.SYSUSER E ON E.user_id = R.grantee LEFT OUTER JOIN SYS.SYSUSERAUTHORITY A ON A.user_id = R.grantee AND A.auth = 'GROUP' JOIN SYS.SYSPROCEDURE P ON P.proc_id = R.proc_id JOIN SYS.SYSUSER U ON U.user_id = P.creator WHERE P.proc_name = '{0}' AND U.user_name = '{1}' ORDER BY E.user_name"; 
	protected final static String SQL_LEGACY_SELECT_PERMS = "SELECT E.user_name, E.user_group FROM SYS.SYSPROCPERM R JOIN SYS.SYSUSERPERMS E ON E.user_id = R.grantee JOIN SYS.SYSPROCEDURE P ON P.proc_id = R.proc_id JOIN SYS.SYSUSERPERMS U ON U.user_id = P.creator WHERE P.proc_name = '{0}' AND U.user_name = '{1}' ORDER BY E.user_name";
	
	public static String getDisplayName(String name, String owner)
	{
		return(SQLAnyUtils.buildNameWithOwner(name,owner));
	}
	
	/**
	 * Verb NONE returns the source untouched, which callers use to get header-less text. Example:
	 * CREATE, PROC, owner dbo, name p and source "(IN a INT)..." give CREATE PROCEDURE
	 * "dbo"."p"(IN a INT)..., with owner and name passed through prepareIdentifier first.
	 */
	public static String addPrefixToSource(SADatabase database, SADatabase.Verb verb, SAProcedure.ProcedureType type, String owner, String name, String source)
	{
		if(verb == SADatabase.Verb.NONE) return(source);
		return(MessageText.format(SQL_PREFIX,verb.getSQLKeyword(),type._sqlKeyword,database.prepareIdentifier(owner),database.prepareIdentifier(name)) + source);
	}
	
	/**
	 * Strips any header already present before adding the new one, so text typed with CREATE can
	 * be re-emitted as ALTER without a doubled header.
	 */
	public static String replacePrefixOfSource(SADatabase database, SADatabase.Verb verb, SAProcedure.ProcedureType type, String owner, String name, String source)
	{
		return(addPrefixToSource(database,verb,type,owner,name,removePrefixFromSource(source)));
	}
	
	public static String removePrefixFromSource(String source)
	{
		String sourceR;
		String group;
		StringBuilder builder;
		int i,cGroups;
		
		Matcher match = PAT_PREFIX.matcher(source);
		if(!match.find()) return(source);
		sourceR = source.substring(match.end());
		
		builder = null;
		// Groups are visited left to right, so kept comments stay in written order; groups of an
		// alternative that did not match are null and skipped.
		for(i=1,cGroups=match.groupCount();i<=cGroups;i++)
		{
			group = match.group(i);
			if(group == null) continue;
			// Plain whitespace trims to empty and is dropped, so a header without comments yields
			// just the text after the name.
			if((group = group.trim()).isEmpty()) continue;
			if(builder == null)
			{
				builder = new StringBuilder(128);
				builder.append('\n');
			}
			builder.append(group);
			// trim() already removed trailing newlines, so this always appends one, which keeps a
			// kept -- or // comment from running into the next group or the remaining source.
			if(group.charAt(group.length()-1) != '\n') builder.append('\n');
		}
		
		return(builder != null ? builder.toString()+sourceR : sourceR);
	}
	
	/**
	 * Catalog identity, read through getters that refuse while the object is new.
	 */
	protected long _procedureId;
	protected long _ownerId;
	protected BigDecimal _objectId;
	protected String _name;
	protected String _owner;
	protected boolean _isSystemProcedure;
	protected ProcedureType _type;
	protected SADatabase.Dialect _dialect;
	/**
	 * Null for local routines; non-null marks a remote procedure (see _decode).
	 */
	protected Long _serverId;
	protected String _remoteServerName;
	protected boolean _isDebuggable;
	protected String _comment;
	/**
	 * Created lazily by getParameterSet and marked dirty whenever the catalog row is reloaded or
	 * the source is altered.
	 */
	protected SAParameterSet _parameterSet;
	protected String _definition;
	/**
	 * Kept without a header: it is assigned through removePrefixFromSource, buildSource or the
	 * cached baseline.
	 */
	protected String _source;
	protected boolean _isDeterministic;
	protected boolean _isExternal;
	/**
	 * Null selects the C/C++ external placeholder in buildSource; otherwise it picks the EXTERNAL
	 * NAME placeholder and LANGUAGE keyword.
	 */
	protected SAExternalEnv.EnvType _builtinEnvType;
	protected String _returnName;
	protected String _returnType;
	/**
	 * Read only by buildSource for REMPROC, which requires it to be set.
	 */
	protected SARemoteProcedure _remoteProcedure;
	
	/**
	 * Lazy-load flags cleared by unload so the next getDefinition or getSource refetches.
	 * _sourceDialectLoaded records which dialect conversion produced _source, so asking for
	 * another dialect triggers a reload.
	 */
	protected boolean _isDefinitionLoaded;
	protected boolean _isSourceLoaded;
	protected SADatabase.Dialect _sourceDialectLoaded;
	/**
	 * Baselines taken when text was last loaded or executed; modify compares against them to skip
	 * unchanged statements and revert restores them.
	 */
	protected String _commentCache;
	protected String _sourceCache;
	
	public SAProcedure(SADatabase database)
	{
		super(database);
	}
	
	@Override
	public void destroy()
	{
		// The guard makes repeated destroy calls harmless; the parameter set is destroyed here as
		// well since this object creates it.
		if(_isDestroyed) return;
		
		_objectId = null;
		_name = null;
		_owner = null;
		_type = null;
		_dialect = null;
		_serverId = null;
		_remoteServerName = null;
		_comment = null;
		if(_parameterSet != null) _parameterSet.destroy();
		_parameterSet = null;
		_definition = null;
		_source = null;
		_returnName = null;
		_returnType = null;
		_sourceDialectLoaded = null;
		_commentCache = null;
		_sourceCache = null;
		
		super.destroy();
	}
	
	/**
	 * Ids exist only after load, so a new object gets an exception rather than a zero value.
	 */
	public long getProcedureId()
	{
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new procedure's procedure id");
		return(_procedureId);
	}
	
	public long getOwnerId()
	{
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new procedure's owner id");
		return(_ownerId);
	}
	
	public BigDecimal getObjectId()
	{
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new procedure's object id");
		return(_objectId);
	}
	
	public String getName()
	{
		return(_name);
	}
	
	/**
	 * Name, owner, type, dialect, remote server and the generation settings below may only be set
	 * on a new object; an existing object changes only through its source and comment.
	 */
	public void setName(String name)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's name");
		_name = name;
	}
	
	public String getOwner()
	{
		return(_owner);
	}
	
	public void setOwner(String owner)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's owner");
		_owner = owner;
	}
	
	public boolean isSystemProcedure()
	{
		return(_isSystemProcedure);
	}
	
	public ProcedureType getType()
	{
		return(_type);
	}
	
	public boolean isProcedure()
	{
		return(_type == ProcedureType.PROC);
	}
	
	public boolean isFunction()
	{
		return(_type == ProcedureType.FUNC);
	}
	
	public boolean isRemote()
	{
		return(_type == ProcedureType.REMPROC);
	}
	
	public void setType(ProcedureType type)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's type");
		_type = type;
	}
	
	public SADatabase.Dialect getDialect()
	{
		return(_dialect);
	}
	
	public void setDialect(SADatabase.Dialect dialect)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's dialect via setDialect() (use setSource() instead)");
		_dialect = dialect;
	}
	
	public Long getServerId()
	{
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new procedure's server id");
		return(_serverId);
	}
	
	public String getRemoteServerName()
	{
		return(_remoteServerName);
	}
	
	public void setRemoteServerName(String serverName)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's remote server");
		_remoteServerName = serverName;
	}
	
	public boolean isDebuggable()
	{
		return(_isDebuggable);
	}
	
	public String getComment()
	{
		return(_comment);
	}
	
	public void setComment(String comment)
	{
		_comment = comment;
	}
	
	/**
	 * Lazily creates and caches the set on first request; only a loaded procedure has catalog
	 * parameters to read.
	 */
	public SAParameterSet getParameterSet()
	{
		if(!_isLoaded) throw new UnsupportedOperationException("Can't obtain a new procedure's parameter set");

		if(_parameterSet != null) return(_parameterSet);
		_parameterSet = new SAParameterSet(_database,this);
		return(_parameterSet);
	}
	
	/**
	 * Fetched on the first call after load or unload; a new object returns whatever was stored,
	 * usually null.
	 */
	public String getDefinition() throws SAException
	{
		if(_isLoaded && !_isDefinitionLoaded) _loadDefinition();
		return(_definition);
	}
	
	/**
	 * Refetches when the source was never loaded or was loaded in a different dialect, then adds
	 * the verb's header; a new object just prefixes the text from setSource or buildSource.
	 */
	public String getSource(SADatabase.Verb prefixVerb, SADatabase.Dialect dialect) throws SAException
	{
		if(_isLoaded && (!_isSourceLoaded || dialect != _sourceDialectLoaded)) _loadSource(dialect);
		return(addPrefixToSource(_database,prefixVerb,_type,_owner,_name,_source));
	}
	
	/**
	 * Any header the caller typed is discarded, so owner, name and type come from the fields when
	 * the text is later prefixed.
	 */
	public void setSource(String source)
	{
		_source = removePrefixFromSource(source);
	}
	
	/**
	 * Generates a header-less skeleton for a new object that varies by type, dialect and external
	 * setting. isForRepository forces an INTEGER return type, DETERMINISTIC and a localized
	 * placeholder return variable instead of the configured ones. returnNameOut receives rtmp:
	 * null for REMPROC, the external-name text for external routines, and the "type here" comment
	 * otherwise.
	 */
	public void buildSource(boolean isForRepository, OutputParm<String> returnNameOut)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's source via buildSource() (use setSource() instead)");
		
		StringBuilder builder = new StringBuilder(128);
		String rrName = null;
		String rtmp = null;
		
		if(_type == ProcedureType.REMPROC)
		{
			// The location is built from the remote procedure's server, database, owner and name
			// joined with ';' and is quoted as a string literal after AT.
			String location = SARemoteServer.buildLocation(_remoteProcedure.getRemoteServer().getName(),_remoteProcedure.getDatabaseName(),_remoteProcedure.getOwner(),_remoteProcedure.getName(),';');
			builder.append("() AT ").append(_database.quoteString(location)).append('\n');
		}
		else
		{	
			if(_type == ProcedureType.FUNC)
			{
				if(_dialect == SADatabase.Dialect.TRANSACT_SQL && !_isExternal)
				{
					// Transact-SQL local variables need an '@' prefix and no spaces, so "my
					// result" becomes @my_result; other cases quote the name as an identifier.
					rrName = '@'+_returnName.replace(' ','_');
				}
				else
				{
					rrName = _database.quoteIdentifier(_returnName);
				}
			}
			
			// External routines get an empty parameter list; otherwise a commented template shows
			// the dialect's parameter syntax, offering OUTPUT only for Transact-SQL procedures and
			// only IN for Watcom functions.
			if(_isExternal) builder.append("()\n");
			else if(_dialect == SADatabase.Dialect.TRANSACT_SQL)
			{
				builder.append("( /* @")
				.append(SAUtils.getLocalizedString("PROC_SRCGEN_PARAMETER_NAME"))
				.append(' ')
				.append(SAUtils.getLocalizedString("PROC_SRCGEN_PARAMETER_TYPE"))
				.append(" [= ")
				.append(SAUtils.getLocalizedString("PROC_SRCGEN_DEFAULT_VALUE"))
				.append(']');
				if(_type != ProcedureType.FUNC) builder.append(" [OUTPUT]");
				builder.append(", ... */ )\n");
			}
			else
			{
				if(_type == ProcedureType.FUNC) builder.append("( /* [IN] ");
				else builder.append("( /* [IN | OUT | INOUT] ");
				builder.append(SAUtils.getLocalizedString("PROC_SRCGEN_PARAMETER_NAME"))
				.append(' ')
				.append(SAUtils.getLocalizedString("PROC_SRCGEN_PARAMETER_TYPE"))
				.append(" [DEFAULT ")
				.append(SAUtils.getLocalizedString("PROC_SRCGEN_DEFAULT_VALUE"))
				.append("], ... */ )\n");
			}
			
			if(_type == ProcedureType.FUNC)
			{
				builder.append("RETURNS ").append(isForRepository ? "INTEGER" : _returnType).append('\n');
				// A DETERMINISTIC clause is written only for Watcom-dialect or external functions;
				// Watcom non-external procedures get a commented RESULT template instead.
				if(_dialect == SADatabase.Dialect.WATCOM_SQL || _isExternal) builder.append(isForRepository ? "DETERMINISTIC" : (_isDeterministic ? "DETERMINISTIC" : "NOT DETERMINISTIC")).append('\n');
			}
			else if(_dialect == SADatabase.Dialect.WATCOM_SQL && !_isExternal)
			{
				builder.append("/* RESULT( ")
				.append(SAUtils.getLocalizedString("PROC_SRCGEN_COLUMN_NAME"))
				.append(' ')
				.append(SAUtils.getLocalizedString("PROC_SRCGEN_COLUMN_TYPE"))
				.append(", ... ) */\n");
			}
			
			if(_isExternal)
			{
				builder.append("EXTERNAL NAME '");
				// Without a built-in environment the placeholder is closed as a string literal
				// with no LANGUAGE clause; with one, the LANGUAGE keyword comes from the
				// environment type.
				if(_builtinEnvType == null) builder.append((rtmp = SAUtils.getLocalizedString("PROC_SRCGEN_EXTERNAL_C_CPP"))).append('\'');
				else
				{					
					switch(_builtinEnvType)
					{
						case C_ODBC64:
						case C_ODBC32:
							rtmp = SAUtils.getLocalizedString("PROC_SRCGEN_EXTERNAL_C_ODBC");
							break;
						case C_ESQL64:
						case C_ESQL32:
							rtmp = SAUtils.getLocalizedString("PROC_SRCGEN_EXTERNAL_C_ESQL");
							break;
						case CLR:
							rtmp = SAUtils.getLocalizedString("PROC_SRCGEN_EXTERNAL_CLR");
							break;
						case JAVA:
							rtmp = SAUtils.getLocalizedString("PROC_SRCGEN_EXTERNAL_JAVA");
							break;
						case PERL:
							rtmp = SAUtils.getLocalizedString("PROC_SRCGEN_EXTERNAL_PERL");
							break;
						case PHP:
							rtmp = SAUtils.getLocalizedString("PROC_SRCGEN_EXTERNAL_PHP");
							break;
						// Any environment type not listed aborts generation.
						default:
							throw new AssertionError("Unexpected external environment: "+_builtinEnvType);
					}
					builder.append(rtmp).append("' LANGUAGE ").append(_builtinEnvType.getSQLKeyword());
				}
			}
			else
			{
				// Transact-SQL adds AS before BEGIN; Watcom terminates DECLARE and RETURN with
				// semicolons while Transact-SQL does not.
				if(_dialect == SADatabase.Dialect.TRANSACT_SQL) builder.append("AS\n");
				builder.append("BEGIN\n");
				
				if(_type == ProcedureType.FUNC)
				{
					builder.append("\tDECLARE ")
					.append(isForRepository ? SAUtils.getLocalizedString("PROC_SRCGEN_RETURN_NAME") : rrName)
					.append(' ').append(isForRepository ? "INTEGER" : _returnType)
					.append(_dialect == SADatabase.Dialect.WATCOM_SQL ? ";\n" : "\n");
				}
				builder.append('\t');
				if(_type == ProcedureType.FUNC) rtmp = "/* "+SAUtils.getLocalizedString("PROC_SRCGEN_TYPE_HERE_FUNC")+" */";
				else rtmp = "/* "+SAUtils.getLocalizedString("PROC_SRCGEN_TYPE_HERE_PROC")+" */";
				builder.append(rtmp).append('\n');
				if(_type == ProcedureType.FUNC)
				{
					builder.append("\tRETURN ")
					.append(isForRepository ? SAUtils.getLocalizedString("PROC_SRCGEN_RETURN_NAME") : rrName)
					.append(_dialect == SADatabase.Dialect.WATCOM_SQL ? ";\n" : "\n");
				}
				builder.append("END\n");
			}
		}
		
		_source = builder.toString();
		if(returnNameOut != null) returnNameOut.value = rtmp;
	}
	
	public void setDeterministic(boolean isDeterministic)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's deterministic setting via setDeterministic() (use setSource() instead)");
		_isDeterministic = isDeterministic;
	}
	
	public void setExternal(boolean isExternal)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's external setting via setExternal() (use setSource() instead)");
		_isExternal = isExternal;
	}
	
	public void setBuiltinEnvType(SAExternalEnv.EnvType builtinEnvType)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's built-in external environment type via setBuiltinEnvType() (use setSource() instead)");
		_builtinEnvType = builtinEnvType;
	}
	
	public void setReturnName(String returnName)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's return variable name via setReturnName() (use setSource() instead)");
		_returnName = returnName;
	}
	
	public void setReturnType(String returnType)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's return variable data type via setReturnType() (use setSource() instead)");
		_returnType = returnType;
	}
	
	public void setRemoteProcedure(SARemoteProcedure remoteProcedure)
	{
		if(_isLoaded) throw new UnsupportedOperationException("Can't modify an existing procedure's remote procedure via setRemoteProcedure()");
		_remoteProcedure = remoteProcedure;
	}
	
	/**
	 * Runs one query and makes one SAPermission per grantee in name order; the code starts at 8192
	 * and gains 0x1000 for groups, e.g. 12288 for a group grantee. On failure the exception's
	 * message is replaced with the type's localized text and rethrown; the query is closed either
	 * way.
	 */
	public List<SAPermission> getPermissions() throws SAException
	{
		SAQuery query = _database.createQuery();
		int code;
		String name;
		List<SAPermission> list = new ArrayList<SAPermission>();
		
		try
		{
			query.open(MessageText.format((_database.isLegacy() ? SQL_LEGACY_SELECT_PERMS : SQL_SELECT_PERMS),_database.prepareString(_name),_database.prepareString(_owner)));
			while(query.next())
			{
				name = query.getString(RSC_GRANTEE);
				code = 8192;
				// Grantee is a group
				if(query.isYes(RSC_GROUP)) code |= 0x1000;
				list.add(new SAPermission(_name,_owner,name,code,0,8192));
			}
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(_type._errmLoadPermissionsFailed,getDisplayName()));
			throw e;
		}
		finally
		{
			query.close();
		}
		
		return(list);
	}
	
	/**
	 * An empty array is a no-op, so no statement with an empty grantee list is sent. Failures are
	 * reported with the save-permissions message for the procedure's type.
	 */
	public static void grant(SADatabase database, SAProcedure procedure, String[] usersAndGroups) throws SAException
	{
		if(usersAndGroups.length == 0) return;
		
		StringBuilder builder = new StringBuilder(128);
		builder.append("GRANT EXECUTE ON ").append(database.quoteIdentifier(procedure.getOwner())).append('.').append(database.quoteIdentifier(procedure.getName()))
		.append(" TO ").append(SQLAnyUtils.buildSQLIdentifierList(usersAndGroups));
		
		try
		{
			database.execute(builder.toString());
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(procedure.getType()._errmSavePermissionsFailed,procedure.getDisplayName()));
			throw e;
		}
	}
	
	/**
	 * Mirror of grant using REVOKE ... FROM, with the same empty-array shortcut and failure
	 * message.
	 */
	public static void revoke(SADatabase database, SAProcedure procedure, String[] usersAndGroups) throws SAException
	{
		if(usersAndGroups.length == 0) return;
		
		StringBuilder builder = new StringBuilder(128);
		builder.append("REVOKE EXECUTE ON ").append(database.quoteIdentifier(procedure.getOwner())).append('.').append(database.quoteIdentifier(procedure.getName()))
		.append(" FROM ").append(SQLAnyUtils.buildSQLIdentifierList(usersAndGroups));
		
		try
		{
			database.execute(builder.toString());
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(procedure.getType()._errmSavePermissionsFailed,procedure.getDisplayName()));
			throw e;
		}
	}
	
	/*
	 * =============================================================
	 * SAObject methods
	 * =============================================================
	 */
	
	@Override
	public void load(boolean reload) throws SAException
	{
		// wasLoaded chooses the procedure-set notification: a reload reports a change, a first
		// load an addition, and a vanished object is reported removed before the was-deleted
		// exception is thrown.
		boolean wasLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		
		SAProcedureSet procedureSet = _database.getProcedureSet();
		
		// With reload, unload clears _isLoaded first so a missing row leaves the object unloaded;
		// without reload an already loaded object stays loaded even if no row comes back.
		if(reload && wasLoaded) unload();
		try
		{
			// Uses the procedure set's own query, so load(SAQuery) reads columns by position.
			query.open(SAProcedureSet.getQuerySQL(_database,_name,_owner),null,true);
			if(query.next()) load(query);
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(_type._errmLoadFailed,getDisplayName()));
			throw e;
		}
		finally
		{
			query.close();
		}
		
		if(_isLoaded)
		{
			if(wasLoaded) procedureSet.objectChanged(this);
			else procedureSet.objectAdded(this);
		}
		else
		{
			if(wasLoaded) procedureSet.objectRemoved(this);
			throw new SAException(MessageText.format(_type._errmWasDeleted,getDisplayName()));
		}
	}
	
	@Override
	public void load(SAQuery query) throws SAException
	{
		// Column positions must match that query: ids in 1 to 3, name and owner in 4 and 5,
		// function flag 6, server id and name 7 and 8, dialect code 9, debuggable flag 10, comment
		// 11.
		_procedureId = query.getLong(1);
		_ownerId = query.getLong(2);
		_objectId = query.getBigDecimal(3);
		_name = query.getString(4);
		_owner = query.getString(5);
		boolean isFunction = query.isYes(6);
		_serverId = query.getLongObject(7);
		_remoteServerName = query.getString(8);
		String dialectCode = query.getString(9);
		_isDebuggable = query.isYes(10);
		_comment = query.getString(11);
		
		// _owner must be non-null here; the type and dialect are derived after all columns are
		// read, and only then is the object marked loaded.
		_isSystemProcedure = _owner.equals("SYS");
		_type = ProcedureType._decode(isFunction,_serverId);
		_dialect = SADatabase.Dialect.decode(dialectCode);
		_isLoaded = true;
		// An existing parameter set is kept and marked dirty rather than recreated, and the
		// freshly read comment becomes the baseline for modify and revert.
		if(_parameterSet != null) _parameterSet.markDirty();
		
		_commentCache = _comment;
	}
	
	@Override
	public void unload() throws SAException
	{
		// Clears flags only; fields keep their old values until the lazy getters refetch them.
		_isLoaded = false;
		_isDefinitionLoaded = false;
		_isSourceLoaded = false;
		_sourceDialectLoaded = null;
	}
	
	@Override
	public void create() throws SAException
	{
		// load(false) runs in finally whenever CREATE succeeded, so the object becomes loaded and
		// is added to the procedure set even if the following COMMENT ON fails and its exception
		// propagates.
		boolean success = false;		
		try
		{
			success = _executeCreateProcedure();
			_executeSetComment(false);
		}
		finally
		{
			if(success) load(false);
		}
	}
	
	@Override
	public boolean modify() throws SAException
	{
		// The non-short-circuit & runs both steps, so a changed comment is saved even when the
		// source is unchanged and vice versa; only when neither ran is false returned without
		// reloading.
		if(!_executeAlterProcedure() & !_executeSetComment(true)) return(false);
		load(true);
		return(true);
	}
	
	@Override
	public void revert()
	{
		// Restores the text last loaded or executed, discarding unsaved edits to comment and
		// source only.
		_comment = _commentCache;
		_source = _sourceCache;
	}
	
	@Override
	public void delete() throws SAException
	{
		// The DROP runs first, so a failure throws before the procedure set is notified or the
		// object is torn down.
		_executeDropProcedure();
		_database.getProcedureSet().objectRemoved(this);
		unload();
		destroy();
	}
	
	@Override
	public SAProcedure duplicate() throws SAException
	{
		// The copy is new and unloaded, so identity setters are allowed; it receives header-less
		// source in the default dialect, and because it is unloaded its getScript returns the
		// script copied here.
		SAProcedure duplicate = new SAProcedure(null);
		
		duplicate.setName(_name);
		duplicate.setOwner(_owner);
		duplicate.setType(_type);
		if(_type == ProcedureType.REMPROC) duplicate.setRemoteServerName(_remoteServerName);
		duplicate.setComment(_comment);
		duplicate.setSource(getSource(SADatabase.Verb.NONE,SADatabase.Dialect.DEFAULT));
		
		duplicate._script = getScript();
		return(duplicate);
	}
	
	@Override
	public Icon getIcon(boolean smallOnly)
	{
		return(SAUtils.getIcon(_type._imageName,smallOnly));
	}
	
	@Override
	public String getDisplayName()
	{
		return(getDisplayName(_name,_owner));
	}
	
	public String getDisplayType()
	{
		return(_type._localizedName);
	}
	
	/**
	 * The procedure id is zero until the object has been loaded.
	 */
	@Override
	public Object getKey()
	{
		return(_procedureId);
	}
	
	@Override
	public String getDuplicateObjectName()
	{
		return(_name);
	}
	
	/**
	 * An unloaded object returns the stored _script instead of building one; a loaded one rebuilds
	 * it from the CREATE source plus a COMMENT ON statement, the latter null when there is no
	 * comment.
	 */
	public String getScript() throws SAException
	{
		if(!_isLoaded) return(_script);
		_script = SQLAnyUtils.buildScript(new String[]{
			getSource(SADatabase.Verb.CREATE,SADatabase.Dialect.DEFAULT),
			_getSetCommentStatement(false),
		});
		return(_script);
	}
	
	/*
	 * =============================================================
	 * Protected methods
	 * =============================================================
	 */
	
	protected void _loadDefinition() throws SAException
	{
		SAQuery query = _database.createQuery();
		boolean found = false;
		
		int code = 1;
		// Name and owner are embedded as string literals via prepareString; no row means the
		// procedure was dropped since it was listed, reported with the was-deleted message.
		String sql = MessageText.format((_database.isLegacy() ? SQL_LEGACY_SELECT_DEFINITION : SQL_SELECT_DEFINITION),_database.prepareString(_name),_database.prepareString(_owner));
		try
		{
			query.open(sql);
			if(found = query.next()) _definition = query.getStringViaReader(code++);
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(_type._errmLoadDefinitionFailed,getDisplayName()));
			throw e;
		}
		finally
		{
			query.close();
		}
		if(!found) throw new SAException(MessageText.format(_type._errmWasDeleted,this.getDisplayName()));
		
		_isDefinitionLoaded = true;
	}
	
	protected void _loadSource(SADatabase.Dialect dialect) throws SAException
	{
		SAQuery query = _database.createQuery();
		boolean found = false;
		
		int code = 1;
		// The dialect's conversion function fills the first slot; the result is stripped of its
		// header, tagged with the dialect it was loaded in, and becomes the baseline for modify
		// and revert.
		String sql = MessageText.format((_database.isLegacy() ? SQL_LEGACY_SELECT_SOURCE : SQL_SELECT_SOURCE),dialect.getConversionFunctionName(),_database.prepareString(_name),_database.prepareString(_owner));
		try
		{
			query.open(sql);
			if(found = query.next()) _source = removePrefixFromSource(query.getStringViaReader(code++));
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(_type._errmLoadSourceFailed,getDisplayName()));
			throw e;
		}
		finally
		{
			query.close();
		}
		if(!found) throw new SAException(MessageText.format(_type._errmWasDeleted,this.getDisplayName()));
		
		_isSourceLoaded = true;
		_sourceDialectLoaded = dialect;
		_sourceCache = _source;
	}
	
	protected boolean _executeCreateProcedure() throws SAException
	{
		try
		{
			// Creation uses the default dialect with a CREATE header; on success the executed text
			// becomes the baseline so an immediate modify sees no source change.
			_database.execute(getSource(SADatabase.Verb.CREATE,SADatabase.Dialect.DEFAULT));
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(_type._errmCreateFailed,this.getDisplayName()));
			throw e;
		}
		_sourceCache = _source;
		return(true);
	}
	
	protected boolean _executeAlterProcedure() throws SAException
	{
		String script;
		
		// Returns false without executing when the source equals the baseline; otherwise sends it
		// with an ALTER header and marks the parameter set dirty, since the parameter list is part
		// of that source.
		if(SQLAnyUtils.equals(_source,_sourceCache)) return(false);
		script = addPrefixToSource(_database,SADatabase.Verb.ALTER,_type,_owner,_name,_source);
		
		try
		{
			_database.execute(script);
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(_type._errmModifyFailed,this.getDisplayName()));
			throw e;
		}
		_sourceCache = _source;
		if(_parameterSet != null) _parameterSet.markDirty();
		return(true);
	}
	
	protected boolean _executeSetComment(boolean modified) throws SAException
	{
		// Returns false when there is no statement to run; after success the comment becomes the
		// new baseline.
		String script = _getSetCommentStatement(modified);
		if(script == null) return(false);
		try
		{
			_database.execute(script);
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(_type._errmSetCommentFailed,this.getDisplayName()));
			throw e;
		}
		_commentCache = _comment;
		return(true);
	}
	
	protected String _getSetCommentStatement(boolean modified)
	{
		// For create (modified false) a null or empty comment yields no statement; for modify an
		// unchanged comment yields none. A modify that empties the comment emits IS NULL to clear
		// it. COMMENT ON PROCEDURE is used for every type.
		if((!modified && (_comment == null || _comment.isEmpty())) || (modified && SQLAnyUtils.equals(_comment,_commentCache))) return(null);
		
		StringBuilder builder = new StringBuilder(128);
		builder.append("COMMENT ON PROCEDURE ").append(_database.quoteIdentifier(_owner)).append('.').append(_database.quoteIdentifier(_name)).append(" IS ");
		if(_comment != null && !_comment.isEmpty()) builder.append(_database.quoteString(_comment));
		else builder.append("NULL");
		return(builder.toString());
	}
	
	protected void _executeDropProcedure() throws SAException
	{
		StringBuilder builder = new StringBuilder(128);
		// Uses the type's keyword, so a remote procedure is dropped with DROP PROCEDURE.
		builder.append("DROP ").append(_type._sqlKeyword).append(' ').append(_database.quoteIdentifier(_owner)).append('.').append(_database.quoteIdentifier(_name));
		try
		{
			_database.execute(builder.toString());
		}
		catch(SAException e)
		{
			e.setLocalizedMessage(MessageText.format(_type._errmDeleteFailed,this.getDisplayName()));
			throw e;
		}
	}
}
