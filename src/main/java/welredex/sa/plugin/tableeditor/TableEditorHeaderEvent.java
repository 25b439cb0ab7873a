package welredex.sa.plugin.tableeditor;

import java.util.EventObject;

/**
 * Tells that the user changed the column widths or the sorting of a {@link TableEditor} through
 * its header. It carries the widths of all grid columns in view order and the sort setting.
 */
public class TableEditorHeaderEvent extends EventObject
{
    protected int[] _columnWidths;
    protected int _sortColumn;
    protected boolean _isAscending;
    
    public TableEditorHeaderEvent( TableEditor source, int[] columnWidths, int sortColumn, boolean isAscending )
    {
        super( source );
        // The array is stored as given, not copied, so listeners share it with the sender.
        _columnWidths = columnWidths;
        _sortColumn = sortColumn;
        _isAscending = isAscending;
    }
    
    /**
     * Widths are in view order, so index i is the i-th displayed grid column, not model column i.
     */
    public int[] getColumnWidths()
    {
        return _columnWidths;
    }
    
    /**
     * Returns the sorted model column, or -1 when the grid is not sorted.
     */
    public int getSortColumn()
    {
        return _sortColumn;
    }
    
    public boolean isAscending()
    {
        return _isAscending;
    }
}
