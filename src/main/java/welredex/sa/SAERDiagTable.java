package welredex.sa;

import java.text.Collator;
import java.util.List;

/**
 * Represents a table. Used for generating foreign-key diagrams.
 */
public class SAERDiagTable implements Comparable<SAERDiagTable>
{
	/** Collator. */
	protected static final Collator COLLATOR = Collator.getInstance();

    /** The id. */
    protected long _id;
    
    /** The name. */
    protected String _name;
    
    /** The owner. */
    protected String _owner;
    
    /** The columns. */
    protected List<SAERDiagColumn> _columns;
    
    /**
     * Constructor.
     */
    public SAERDiagTable(long id, String name, String owner, List<SAERDiagColumn> columns)
    {
        _id = id;
        _name = name;
        _owner = owner;
        _columns = columns;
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
    * @return Gets the owner.
    */
    public String getOwner()
    {
        return _owner;
    }
    
    /**
     * @return Returns the columns.
     */
    public List<SAERDiagColumn> getColumns()
    {
        return _columns;
    }

    /**
     * Orders by name and then by owner, using the default-locale Collator. Tables with the same
     * name and owner compare as equal.
     */
    @Override
    public int compareTo(SAERDiagTable other)
    {
        if (other == this)
        {
            return 0;
        }
        String otherName = other.getName();
        int comparison = COLLATOR.compare(_name, otherName);
        if (0 != comparison)
        {
            return comparison;
        }
        String otherOwner = other.getOwner();
        return COLLATOR.compare(_owner, otherOwner);
    }
    
}
