/*
 * Orders table editor rows by the model's current sort column and direction. Each call reads both
 * from the model and asks the model for one Comparable per row. Empty strings count as null and
 * nulls sort lowest. Strings go through a locale collator and other values through compareTo, and
 * descending order negates the result.
 */
package welredex.sa.plugin.tableeditor;

import welredex.sa.SAColumn;

import java.text.Collator;
import java.util.Comparator;

public class TableEditorComparator implements Comparator<SAColumn>
{
    protected static final Collator COLLATOR = Collator.getInstance();
    
    protected TableEditorTableModel _model;
    
    public TableEditorComparator( TableEditorTableModel model )
    {
        _model = model;
    }
    
    /**
     * compare reads the model, so it must not be called after destroy.
     */
    public void destroy()
    {
        /*
         * Remove all references.
         */
        _model = null;
    }
    
    public int compare( SAColumn column1, SAColumn column2 )
    {
        int column = _model.getSortColumn();
        boolean ascending = _model.isAscending();
        
        Comparable value1 = _model.getComparable( column1, column );
        Comparable value2 = _model.getComparable( column2, column );
        
        if ( value1 != null && value1 instanceof String && ( ( String ) value1 ).length() == 0 )
        {
            value1 = null;
        }
        if ( value2 != null && value2 instanceof String && ( ( String ) value2 ).length() == 0 )
        {
            value2 = null;
        }
        
        int result;
        // Reference equality; it covers two nulls, including two empty strings turned into null
        // above.
        if ( value1 == value2 )
        {
            result = 0;
        }
        else if ( value1 == null )
        {
            result = -1; // Null values sort lowest
        }
        else if ( value2 == null )
        {
            result = 1; // Null values sort lowest
        }
        else
        {
            if ( value1 instanceof String && value2 instanceof String )
            {
                result = COLLATOR.compare( value1, value2 );
            }
            else
            {
                result = value1.compareTo( value2 );
            }
        }
        
        // Example: an empty value against "abc" gives -1, so empty cells come first when ascending
        // and last when descending.
        return ascending ? result : -result;
    }
}
