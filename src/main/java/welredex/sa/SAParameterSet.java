package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * The parameters (and result columns and return value) of a procedure or function.
 *
 * @see SAProcedure#getParameterSet
 */
public class SAParameterSet extends SAObjectSet<SAParameter>
{
	/**
	 * The columns, in the order SAParameter.load reads them: id, name, built-in type, width,
	 * scale, domain (user type), parameter type, in and out. {0} takes the procedure id.
	 */
	protected static final String SQL_SELECT = "SELECT M.parm_id, M.parm_name, D.domain_name, M.width, M.scale, Y.type_name, M.parm_type, M.parm_mode_in, M.parm_mode_out FROM SYS.SYSPROCPARM M JOIN SYS.SYSDOMAIN D ON D.domain_id = M.domain_id LEFT OUTER JOIN SYS.SYSUSERTYPE Y ON Y.type_id = M.user_type WHERE M.proc_id = {0} ORDER BY M.parm_id";

	/**
	 * Set once by the constructor and cleared by destroy. getQuerySQL and getQueryExceptionMessage
	 * read it, so they need it still set.
	 */
	protected SAProcedure _procedure;

	public static String getQuerySQL(SADatabase database, long procedureId)
	{
		// The id goes in as a plain decimal, e.g. 42 gives "WHERE M.proc_id = 42".
		return MessageText.format(SQL_SELECT, String.valueOf(procedureId));
	}

	public SAParameterSet(SADatabase database, SAProcedure procedure)
	{
		super(database);
		_procedure = procedure;
	}

	@Override
	public void destroy()
	{
		// A repeated destroy returns here, so super.destroy runs only once.
		if (_isDestroyed) {
			return;
		}
		super.destroy();
		_procedure = null;
	}


	@Override
	public String getQuerySQL()
	{
		return getQuerySQL(_database, _procedure.getProcedureId());
	}

	@Override
	public String getQueryExceptionMessage()
	{
		return MessageText.format(_procedure.getType()._errmLoadParametersFailed, _procedure.getDisplayName());
	}

	@Override
	public SAParameter getObjectInstance()
	{
		// Every row becomes a parameter bound to this set's procedure, not to any other.
		return new SAParameter(_database, _procedure);
	}
}
