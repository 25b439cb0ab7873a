package welredex.sa.plugin.tableeditor;

import welredex.sa.SABuiltinType;
import welredex.sa.SABuiltinTypes;
import welredex.sa.SAColumn;
import welredex.sa.plugin.Support;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a {@link TableEditor}: one {@link SAColumn} a row, edited in place. The rows are
 * sorted in the model itself, so a view row is always the model row. A value set on a cell goes
 * straight to the column object; nothing reaches the database until the editor saves.
 */
public class TableEditorTableModel extends AbstractTableModel
{
    /**
     * These are model column indices from 0 to 9. They index HEADING_KEYS, so both must stay in
     * step.
     */
    public static final int COL_PKEY = 0;
    public static final int COL_NAME = 1;
    public static final int COL_DATA_TYPE = 2;
    public static final int COL_SIZE = 3;
    public static final int COL_SCALE = 4;
    public static final int COL_NULLS = 5;
    public static final int COL_UNIQUE = 6;
    public static final int COL_COMPRESSED = 7;
    public static final int COL_VALUE = 8;
    public static final int COL_COMMENT = 9;
    
    /** The bundle key of each column's heading; its tool tip key adds "_TTIP". */
    protected static final String[] HEADING_KEYS =
    {
        "TBLH_PRIMARY_KEY", "TBLH_NAME", "TBLH_DATA_TYPE", "TBLH_SIZE", "TBLH_SCALE",
        "TBLH_NULLS", "TBLH_UNIQUE_COLUMN", "TBLH_COMPRESSED", "TBLH_VALUE", "TBLH_COMMENT"
    };
    
    protected static final String STR_EMPTY = "";
    
    protected TableEditor _tableEditor;
    protected SABuiltinTypes _builtinTypes;
    protected Vector<SAColumn> _rows;
    protected TableEditorComparator _comparator;
    /**
     * -1 means no grid column is sorted; the rows then follow database creation order.
     */
    protected int _sortColumn = -1;
    protected boolean _isAscending = true;
    
    public TableEditorTableModel( TableEditor tableEditor )
    {
        _tableEditor = tableEditor;
        _builtinTypes = tableEditor.getBuiltinTypes();
        _comparator = new TableEditorComparator( this );
    }
    
    /**
     * Afterwards the model is unusable, because the comparator, editor and type references become
     * null.
     */
    public void destroy()
    {
        _comparator.destroy();
        _comparator = null;
        _tableEditor = null;
        _builtinTypes = null;
        _rows = null;
    }
    
    /**
     * Returns the rows, or <code>null</code> when the editor has not been populated yet.
     */
    public Vector<SAColumn> getDataVector()
    {
        return _rows;
    }
    
    /**
     * Replaces the rows and sorts them by the current sort setting.
     */
    public void setDataVector( Vector<SAColumn> rows )
    {
        _rows = rows;
        if ( _rows != null )
        {
            // The caller's vector is sorted in place and kept by the model as it is, not copied.
            Collections.sort( _rows, _comparator );
        }
        fireTableDataChanged();
    }
    
    /**
     * Returns the column shown on the given row, or <code>null</code> if there is no such row.
     */
    public SAColumn getRow( int row )
    {
        // An unpopulated model and an out-of-range row both give null, so callers need no bounds
        // check.
        return ( _rows != null && row >= 0 && row < _rows.size() ) ? _rows.get( row ) : null;
    }
    
    public int indexOf( SAColumn column )
    {
        return _rows != null ? _rows.indexOf( column ) : -1;
    }
    
    /**
     * Appends a row (whatever the sorting) and returns its index.
     */
    public int addRow( SAColumn column )
    {
        if ( _rows == null )
        {
            _rows = new Vector<SAColumn>();
        }
        // The row is not sorted in; it stays last until the next sort or setDataVector.
        _rows.add( column );
        int row = _rows.size() - 1;
        fireTableRowsInserted( row, row );
        return row;
    }
    
    public void removeRow( int row )
    {
        // The row must be a valid index of a populated model, because nothing is checked here.
        _rows.remove( row );
        fireTableRowsDeleted( row, row );
    }
    
    public int getSortColumn()
    {
        return _sortColumn;
    }
    
    public boolean isAscending()
    {
        return _isAscending;
    }
    
    /**
     * Sorts the rows by the given model column, or -1 for the order in which the columns were
     * created in the database (new columns last, in the order they were added).
     */
    public void sort( int column, boolean ascending )
    {
        _sortColumn = column;
        // Creation order is always ascending; the ascending flag is ignored for -1.
        _isAscending = column == -1 || ascending;
        setDataVector( _rows );
    }
    
    /**
     * Returns the value the rows are sorted by for the given model column.
     */
    public Comparable getComparable( SAColumn column, int modelColumn )
    {
        // Null marks a value that does not apply, such as no size, no scale or no default. The
        // comparator decides where nulls go.
        switch ( modelColumn )
        {
            case COL_PKEY:
                return Boolean.valueOf( column.isInPrimaryKey() );
            case COL_NAME:
                return column.getName();
            case COL_DATA_TYPE:
                return _getDataTypeName( column );
            case COL_SIZE:
                return column.hasWidth() ? Integer.valueOf( column.getWidth() ) : null;
            case COL_SCALE:
                return column.hasScale() ? Integer.valueOf( column.getScale() ) : null;
            case COL_NULLS:
                return Boolean.valueOf( column.isNullAllowed() );
            case COL_UNIQUE:
                return Boolean.valueOf( column.isUnique() );
            case COL_COMPRESSED:
                return column.isCompressed();
            // This is already a Boolean and may be null, unlike the other check columns.
            case COL_VALUE:
                return column.getValueType() != null ? column.getValue() : null;
            case COL_COMMENT:
                return column.getComment();
            default:
                // Any other index, including -1, sorts by column id. Unsaved columns get
                // Long.MAX_VALUE, so ids 1 and 2 come first and new columns come last.
                // Collections.sort is stable, so tied new columns keep their current order.
                return Long.valueOf( column.isLoaded() ? column.getColumnId() : Long.MAX_VALUE );
        }
    }
    
    public int getRowCount()
    {
        return _rows != null ? _rows.size() : 0;
    }
    
    public int getColumnCount()
    {
        return HEADING_KEYS.length;
    }
    
    public String getColumnName( int column )
    {
        return Support.getString( HEADING_KEYS[column] );
    }
    
    /**
     * Returns the heading's tool tip, or <code>null</code> if it has none.
     */
    public String getColumnToolTip( int column )
    {
        // An empty or null string gives no tool tip.
        String toolTip = Support.getString( HEADING_KEYS[column] + "_TTIP" );
        return ( toolTip == null || toolTip.length() == 0 ) ? null : toolTip;
    }
    
    public Class getColumnClass( int column )
    {
        // Boolean makes the check columns render as check boxes. Size and scale are given as
        // display text, so they are String too.
        return isCheckColumn( column ) ? Boolean.class : String.class;
    }
    
    public static boolean isCheckColumn( int column )
    {
        return column == COL_PKEY || column == COL_NULLS || column == COL_UNIQUE || column == COL_COMPRESSED;
    }
    
    public boolean isCellEditable( int row, int column )
    {
        SAColumn saColumn = getRow( row );
        // Rows past the end are never editable; otherwise the editor decides for each column
        // object and model column.
        return saColumn != null && _tableEditor.isColumnEditable( saColumn, column );
    }
    
    /**
     * Check columns give a Boolean, or <code>null</code> where the setting does not apply; the
     * other columns give display text.
     */
    public Object getValueAt( int row, int column )
    {
        SAColumn c = getRow( row );
        if ( c == null )
        {
            return null;
        }
        switch ( column )
        {
            case COL_PKEY:
                return Boolean.valueOf( c.isInPrimaryKey() );
            case COL_NAME:
                return _nonNull( c.getName() );
            case COL_DATA_TYPE:
                return _nonNull( _getDataTypeName( c ) );
            case COL_SIZE:
                // The size text comes from the built-in types, so it can differ from the raw width
                // depending on character length semantics.
                return c.hasWidth()
                    ? _builtinTypes.getDisplayWidth( c.getBuiltinType(), c.getWidth(), c.isUsingOptionalCharacterLengthSemantics() )
                    : STR_EMPTY;
            case COL_SCALE:
                return c.hasScale() ? String.valueOf( c.getScale() ) : STR_EMPTY;
            case COL_NULLS:
                return Boolean.valueOf( c.isNullAllowed() );
            case COL_UNIQUE:
                return Boolean.valueOf( c.isUnique() );
            case COL_COMPRESSED:
                // Null for a type without compression, so no value is shown. A null setting shows
                // as unchecked.
                return _builtinTypes.supportsCompression( c.getBuiltinType() )
                    ? Boolean.valueOf( c.isCompressed() != null && c.isCompressed().booleanValue() )
                    : null;
            case COL_VALUE:
                return c.getValueType() != null ? _nonNull( c.getValue() ) : STR_EMPTY;
            case COL_COMMENT:
                return _nonNull( c.getComment() );
            default:
                return null;
        }
    }
    
    public void setValueAt( Object value, int row, int column )
    {
        SAColumn c = getRow( row );
        if ( c == null )
        {
            return;
        }
        // A non-Boolean value counts as unchecked and a non-String value as empty text.
        boolean isChecked = value instanceof Boolean && ( ( Boolean ) value ).booleanValue();
        String text = value instanceof String ? ( ( String ) value ).trim() : STR_EMPTY;
        switch ( column )
        {
            case COL_PKEY:
                // Checking needs confirmation for an approximate type. Declining leaves the column
                // unchanged and fires no update. Unchecking never asks.
                if ( isChecked && _builtinTypes.isApproximate( c.getBuiltinType() )
                    && !_tableEditor.confirm( "TABLEEDIT_WARN_APPROX_DATATYPE_IN_PKEY" ) )
                {
                    return;
                }
                c.setInPrimaryKey( isChecked );
                break;
            case COL_NAME:
                c.setName( text );
                break;
            case COL_DATA_TYPE:
                _tableEditor.setDataType( c, text );
                break;
            case COL_SIZE:
            case COL_SCALE:
                // Only leading digits count, so "10 char" sets 10. Text without leading digits
                // leaves the value unchanged.
                int number = _parseLeadingNumber( text );
                if ( number < 0 )
                {
                    return;
                }
                if ( column == COL_SIZE )
                {
                    c.setWidth( number );
                }
                else
                {
                    // Scale is a short, so values above 32767 are clamped to it.
                    c.setScale( ( short ) Math.min( number, Short.MAX_VALUE ) );
                }
                break;
            case COL_NULLS:
                c.setNullAllowed( isChecked );
                break;
            case COL_UNIQUE:
                if ( isChecked && _builtinTypes.isApproximate( c.getBuiltinType() )
                    && !_tableEditor.confirm( "TABLEEDIT_WARN_APPROX_DATATYPE_IN_UNIQUE" ) )
                {
                    return;
                }
                c.setUnique( isChecked );
                break;
            case COL_COMPRESSED:
                c.setCompressed( Boolean.valueOf( isChecked ) );
                break;
            case COL_VALUE:
                _setUserDefinedValue( c, text );
                break;
            case COL_COMMENT:
                // An empty comment is stored as null, which removes it.
                c.setComment( text.length() == 0 ? null : text );
                break;
            default:
                return;
        }
        // Setting one property may change others (a primary key column cannot allow nulls), so
        // the whole row is redrawn.
        fireTableRowsUpdated( row, row );
    }
    
    /**
     * The grid edits only user-defined defaults; computed and system-defined values are edited in
     * the column properties. An empty text removes the default.
     */
    protected void _setUserDefinedValue( SAColumn c, String text )
    {
        SAColumn.ValueType valueType = c.getValueType();
        // Computed and system-defined defaults are left untouched, even by empty text.
        if ( valueType != null && valueType != SAColumn.ValueType.USER_DEFINED )
        {
            return;
        }
        if ( text.length() == 0 )
        {
            c.setValueType( null );
            c.setValue( null );
            c.setValueLiteralString( null );
            return;
        }
        if ( valueType == null )
        {
            // The quoting flag is set only when the default is first created. Later edits keep it,
            // even after the data type changes.
            c.setValueType( SAColumn.ValueType.USER_DEFINED );
            c.setValueLiteralString( Boolean.valueOf( _builtinTypes.needsQuotes( c.getBuiltinType() ) ) );
        }
        c.setValue( text );
    }
    
    /**
     * Returns the built-in type's name, or the domain's name for a domain.
     */
    protected static String _getDataTypeName( SAColumn column )
    {
        // Checked first, so a domain column shows the domain's name rather than a built-in type
        // name.
        if ( column.isDomain() )
        {
            return column.getDomainName();
        }
        SABuiltinType type = column.getBuiltinType();
        // Null when the column has no built-in type; getValueAt shows it as empty.
        return type != null ? type.getDisplayName() : null;
    }
    
    /**
     * Reads the digits at the start of the text ("10 char" gives 10); returns -1 if there are none.
     */
    protected static int _parseLeadingNumber( String text )
    {
        int end = 0;
        // At most 9 digits are read, so Integer.parseInt cannot overflow: "1234567890" gives
        // 123456789.
        while ( end < text.length() && end < 9 && Character.isDigit( text.charAt( end ) ) )
        {
            end++;
        }
        // Character.isDigit also accepts non-ASCII decimal digits, and Integer.parseInt parses
        // those too.
        return end == 0 ? -1 : Integer.parseInt( text.substring( 0, end ) );
    }
    
    protected static String _nonNull( String text )
    {
        return text != null ? text : STR_EMPTY;
    }
}
