package welredex.sa;

/**
 * Represents a column of a table. Used for generating foreign-key diagrams.
 */
public class SAERDiagColumn
{
    /** The id. */
    protected long _id;

    /** The name. */
    protected String _name;

    /** The data type as it is displayed. */
    protected String _displayDataType;

    /** Whether the column is in the table's primary key. */
    protected boolean _isInPrimaryKey;

    /**
     * Constructor.
     */
    public SAERDiagColumn(long id, String name, String displayDataType, boolean isInPrimaryKey)
    {
        // Values are kept exactly as passed; nothing is checked, so a null name or data type
        // reaches the getters unchanged.
        _id = id;
        _name = name;
        _displayDataType = displayDataType;
        _isInPrimaryKey = isInPrimaryKey;
    }

    /**
     * @return Gets the id.
     */
    public long getId()
    {
        return _id;
    }

    /**
     * @return Gets the name.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * @return Gets the data type as it is displayed.
     */
    public String getDisplayDataType()
    {
        return _displayDataType;
    }

    /**
     * @return Whether the column is in the table's primary key.
     */
    public boolean isInPrimaryKey()
    {
        // Key columns are those with this flag set.
        return _isInPrimaryKey;
    }
}
