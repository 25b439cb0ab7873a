package welredex.sa.plugin.debugger;

import com.sybase.util.JREUtils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Result grid with fixed column order and no auto-resize; columns are sized once from the header
 * and the first rows after each new model.
 */
class QueryTable extends JTable {

	/**
	 * True while the widths for the current model are still to be set.
	 */
	boolean _setColumnWidths;

	QueryTable()
	{
		getTableHeader().setReorderingAllowed( false );
		setAutoResizeMode( AUTO_RESIZE_OFF );
		_setColumnWidths = true;
	} // QueryTable


	// Force the viewport to show no more than 8 rows, so that the dialog
	// doesn't take up the entire screen for long queries.
	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		Dimension size = super.getPreferredScrollableViewportSize();
		final int rh = getRowHeight();
		// For example, with 16-pixel rows the viewport is at most 128 pixels high.
		if( size.height > rh * 8 )
			size.height = rh * 8;
		return size;
	} // getPreferredScrollableViewportSize


	/**
	 * Set the data model for this table; the column widths are recomputed
	 * on the next update of its rows.
	 * @param model the table's data model
	 */
	public void setModel( TableModel model )
	{
		super.setModel( model );
		// Widths are set on the first row update the new model sends, because this model supplies
		// rows only when they are read.
		_setColumnWidths = true;
	}


	public void tableChanged( TableModelEvent e )
	{
		super.tableChanged( e );

		// Rows arrive lazily, so the first UPDATE with a real row range is the first time there is
		// data worth measuring.
		if( ( e.getType() == TableModelEvent.UPDATE )
			 && ( e.getFirstRow() >= 0 )
			 && ( e.getLastRow() >= 0 )
			 && _setColumnWidths )
		{
			// Cleared first, because reading cells below can fire more events back into this
			// method.
			_setColumnWidths = false;
			setInitialColumnWidths();
		}
	}


	/**
	 * setInitialColumnWidths:
	 * Pretty naive algorithm for setting column widths.
	 * Each column gets the largest preferred width of the renderers for its
	 * header and for a sampling of its rows.
	 */
	protected void setInitialColumnWidths()
	{
		TableModel tableModel = getModel();
		TableColumnModel colModel = getColumnModel();

		final int numCols = tableModel.getColumnCount();
		// At most 8 rows, because the viewport height is capped at 8 rows.
		final int visibleRows = getPreferredScrollableViewportSize().height / getRowHeight();

		// The number of rows we may sample.  This value may have to be adjusted as we go
		// in case the table actually has a small number of rows.
		int rowsToExamine = Math.min( getRowCount(), visibleRows );
		// For example, with 8 rows visible and 500 rows reported, 10 rows are sampled.
		if( rowsToExamine < 10 && getRowCount() >= 10 )
			rowsToExamine = 10;

		TableColumn col;
		for( int c = 0; c < numCols; c++ )
		{
			col = colModel.getColumn( c );

			TableCellRenderer renderer = JREUtils.getTableCellRenderer( this, c );
			// The header renderer is measured first, so a column is never narrower than its title.
			Component rawRend = renderer.getTableCellRendererComponent( null, col.getHeaderValue(),
																		false, false, 0, 0 );
			Dimension dim = rawRend.getPreferredSize();
			int width = dim.width;

			// getRowCount is read on every pass because reading a value can shrink the count.
			for( int r = 0; r < rowsToExamine && r != getRowCount(); r++ )
			{
				renderer = getCellRenderer( r, c );
				Object value = tableModel.getValueAt( r, c );
				if( value == null )
				{
					// Reading the value may have shrunk the row count; limit the
					// sample to the rows that are left, at most 10.
					rowsToExamine = Math.min( getRowCount(), 10 );
					if( r >= rowsToExamine )
						break;
				}

				rawRend = renderer.getTableCellRendererComponent( this, value, false, false, r, c );
				dim = rawRend.getPreferredSize();

				width = Math.max( width, dim.width );
			}
			// Add a few pixels of padding to the result
			col.setPreferredWidth( width + 2 );
		}

		// Column widths are kept as set; the table does not stretch them to fit.
		sizeColumnsToFit( -1 );
	} // setInitialColumnWidths


	protected boolean dbgEnabled()
	{
		return false;
	} // dbgEnabled

} // QueryTable
