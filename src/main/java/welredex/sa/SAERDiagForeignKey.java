package welredex.sa;

/**
 * Represents a foreign key between two tables. Used for generating foreign-key diagrams.
 */
public class SAERDiagForeignKey
{
    /** The name. */
    protected String _name;

    /** The name and owner of the table that holds the foreign key. */
    protected String _foreignTableName;
    /**
     * The owner is needed with the name because tables of different owners may share a name.
     */
    protected String _foreignTableOwner;

    /** The name and owner of the table that the foreign key references. */
    protected String _primaryTableName;
    protected String _primaryTableOwner;

    /**
     * Constructor.
     */
    public SAERDiagForeignKey(String name, String foreignTableName, String foreignTableOwner,
                              String primaryTableName, String primaryTableOwner)
    {
        // Values are kept as passed and never checked.
        _name = name;
        _foreignTableName = foreignTableName;
        _foreignTableOwner = foreignTableOwner;
        _primaryTableName = primaryTableName;
        _primaryTableOwner = primaryTableOwner;
    }

    /**
     * @return Gets the name.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Table that holds the foreign key; it pairs with getForeignTableOwner.
     */
    public String getForeignTableName()
    {
        return _foreignTableName;
    }

    public String getForeignTableOwner()
    {
        return _foreignTableOwner;
    }

    /**
     * Table that the foreign key references; it pairs with getPrimaryTableOwner.
     */
    public String getPrimaryTableName()
    {
        return _primaryTableName;
    }

    public String getPrimaryTableOwner()
    {
        return _primaryTableOwner;
    }
}
