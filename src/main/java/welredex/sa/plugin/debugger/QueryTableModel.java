package welredex.sa.plugin.debugger;

import com.sybase.asa.debugger.DebugException;
import com.sybase.asa.debugger.Debugger;

import welredex.sa.plugin.Support;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel that knows about SQL results.
 */
class QueryTableModel extends AbstractTableModel
{
	// Initial estimate of the number of rows.  As we near the current estimate,
	// we expand it by 20% more.
	static final int INITIAL_ROW_COUNT_ESTIMATE = 100;

	protected Debugger	_debugger;
	protected int		_connectionID;
	
	// The number of columns in the result set.
	protected int _columnCount;

	// The current estimate of the number of rows in the result set.
	protected int _rowCount;
	protected boolean _cachingComplete;	
	/**
	 * Rows read so far, in order; every value is a String, with engine nulls stored as "(NULL)".
	 */
	protected ArrayList<String[]> _rowData = null;
	protected String[] _columnName	= null;

	/**
	 * Create a new model that moves through the results of an executed statement.
	 */
    QueryTableModel( Debugger debugger, int connectionID )
    		throws DebugException
    {
    	_debugger 	  = debugger;
    	_connectionID = connectionID;

		_columnCount = debugger.getColumnCountForLastQuery( connectionID );
		_columnName  = new String[_columnCount];

		for( int i = 0; i < _columnCount; i++ )
		{
			_columnName[ i ] = debugger.getColumnNameForLastQuery( i, connectionID );
		}
		_rowData		= new ArrayList<String[]>();
		_rowCount		= INITIAL_ROW_COUNT_ESTIMATE;
		_cachingComplete	= false;
    } // QueryTableModel


	/**
	 * Release internal references.
	 */
	void releaseResources()
	{
		_rowCount		= 0;
		_columnCount	= 0;
		if( _rowData != null )
		{
			_rowData.clear();
			_rowData 	= null;
		}
		_columnName		= null;
		_debugger		= null;
		_connectionID	= 0;
	}


    /**
     * Identifies the class of data within a column.
     */
    public Class getColumnClass( int columnIndex )
    {
    	return String.class;
    } // getColumnClass


    /** Identifies the number of columns in the model. */
    public int getColumnCount()
    {
    	return _columnCount;
    }


	/**
	 * Returns the name of the column at index position. If the column
	 * index is invalid, throw an IllegalArgumentException.
	 */
	public String getColumnName( int columnIndex )
	{
	    if ((columnIndex >= 0) && (columnIndex < _columnCount))
	    {
	        return _columnName[columnIndex];
		}
		else
		{
	        throw new IllegalArgumentException( "Invalid index: " + columnIndex + 
	            ". Must be between 0 and " + (_columnCount - 1) + ", inclusive." );
	    }
    } // getColumnName

    /**
     * Identifies the number of rows in the model.
     * Until the last row has been read, this returns the current estimate of the
     * model's row count; once the last row has been read, it shrinks to the
     * actual number of rows.
     */
    public int getRowCount()
    {
    	return _rowCount;
    } // getRowCount


    /** Returns the value to be displayed at position (row, column). */
    public Object getValueAt( int row, int column )
    {
        String value = null;
        
	    // Rows are not checked: a row the result set does not have gives null.
	    if ((column < 0) || (column >= _columnCount))
	    {
	        throw new IllegalArgumentException( "Invalid column: " + column +
	            ". Must be between 0 and " + (_columnCount - 1) + ", inclusive." );
	    }

	    // Reading far ahead fetches every row in between, since the engine gives rows one after
	    // another.
	    if( !_cachingComplete && row >= _rowData.size() )
	    	cacheUpToRow( row );

	    // For example, with 100 estimated rows, asking for row 81 raises the estimate to 120 and
	    // reports rows 100 to 119 as added.
	    if( !_cachingComplete && row > (_rowCount * 8) / 10 )
	    {
	    	// We're nearing the end of the row count that we'd estimated.
	    	// Extend the estimate by another 20%.  Tell the client that a
	    	// bunch more rows have just showed up.
	    	int oldCount = _rowCount;
	    	_rowCount = (_rowCount * 12) / 10;
	    	fireTableRowsInserted( oldCount, _rowCount - 1 );
	    }
	    
		if( row < _rowData.size() )
			value = _rowData.get(row)[column];
        
		return value;
    } // getValueAt


    /**
     * Read rows from the Debug engine until the specified row is found, or until
     * we have discovered that we have read the last row in the result set.
     */
    protected void cacheUpToRow( int row )
    {
    	int oldRowCount = _rowData.size();
    	while( _rowData.size() - 1 < row )
    	{
    		if( !cacheNextRow() )
    		{
    			// The debugger indicated that the current row was the last one in the 
    			// result set.  We have our row count once and for all.
    			_cachingComplete = true;
    			// Fired after _rowCount is cut, with the range that was reported before.
    			int estimatedRowCount = _rowCount;
    			_rowCount = _rowData.size();
    			fireTableRowsDeleted( _rowCount, estimatedRowCount - 1 );
    			break;
    		}
    	}
    	
    	int newRowCount = _rowData.size();
		if( oldRowCount != newRowCount )
			fireTableRowsUpdated( oldRowCount, newRowCount - 1 );
    } // cacheUpToRow
    
    
    /**
     * Reads the current row into the cache, then moves to the next. False means no row follows or
     * a fetch error occurred; either way caching stops.
     */
    protected boolean cacheNextRow()
    {
    	boolean more = false;
    	
    	try
    	{
	    	String[] rowValues = new String[_columnCount];
			for( int i = 0; i != _columnCount; i++ )
			{
				try
				{
					rowValues[i] = _debugger.getColumnValueForLastQuery( i, _connectionID );
				}
				catch( DebugException e )
				{
					// Show an error marker for a column whose value could not be read.
					rowValues[i] = Support.getString("DEBUG_QUERY_DLG_ERRM_RESULT");
				}

				// A column that could not be read holds the error marker, so equals never sees
				// null here.
				if( rowValues[i].equals( Debugger.NULL_VALUE ) )
					rowValues[i] = "(NULL)";					
			}
			_rowData.add( rowValues );
			
			// The row just read is kept even when the fetch that follows fails.
			more = _debugger.fetchRowForLastQuery( _connectionID );
    	} 
    	catch( DebugException e )
    	{
    		more = false;
    	}

    	return more;
    } // cacheNextRow
    
    

    /**
     * For a read-only table model, there is no need to implement this method.
     * The implementation of this method overrides an empty method from the super
     * class.
     */
    public void setValueAt( Object value, int row, int column )
    {
	} // setValueAt


    /** Identifies column and row cells as not editable in the table view. */
    public boolean isCellEditable( int rowIndex, int columnIndex )
    {
	    return false;
    };

    
    protected boolean dbgEnabled()
    {
    	return false;
    }

} // QueryTableModel
