/*
 * Holds one column's name with two flags: whether a permission is held and whether it may be
 * granted on. The name is fixed at construction, and only the flags change afterwards.
 */
package welredex.sa;

public class SAColumnPermission
{
	protected String _columnName;
	protected boolean _hasPerm;
	protected boolean _isGrantable;

	public SAColumnPermission( String columnName, boolean hasPerm, boolean isGrantable )
	{
		_columnName = columnName;
		_hasPerm = hasPerm;
		_isGrantable = isGrantable;
	}

	public String getColumnName()
	{
		return _columnName;
	}

	public boolean hasPermission()
	{
		return _hasPerm;
	}

	public void setPermission( boolean hasPerm )
	{
		_hasPerm = hasPerm;
	}

	public boolean isGrantable()
	{
		return _isGrantable;
	}

	/**
	 * Changes only the grantable flag. It is stored apart from the permission flag, so the two
	 * setters may be called in either order.
	 */
	public void setGrantable( boolean isGrantable )
	{
		_isGrantable = isGrantable;
	}
}
