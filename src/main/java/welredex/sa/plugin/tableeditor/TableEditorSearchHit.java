package welredex.sa.plugin.tableeditor;

import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;

import welredex.sa.plugin.Support;
import welredex.sa.plugin.TableTC;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * A search match on a column name of a table whose columns are edited in a {@link TableEditor}.
 * Showing it selects the table, its Columns tab and the column's row in the editor.
 */
public class TableEditorSearchHit extends SQLAnySearchHit
{
    protected static final String STR_COLUMNS_TAB = Support.getString( "TABP_COLUMNS" );
    
    /**
     * @param icon               the column's icon.
     * @param columnName         the column's name.
     * @param type               the hit's type name.
     * @param context            the display path of the hit.
     * @param root               the plug-in's root container.
     * @param treeContainerNames the names of the tree containers from the root to the table.
     */
    public TableEditorSearchHit(
        Icon icon,
        String columnName,
        String type,
        String[] context,
        SQLAnyBaseContainer root,
        String[] treeContainerNames )
    {
        super( icon, columnName, type, context, root, treeContainerNames, STR_COLUMNS_TAB, false );
    }
    
    public boolean show()
    {
        Object container = selectTreeContainer( _pluginRoot, _treeContainerNames );
        // This fails if the tree path no longer leads to a table, or if the Columns tab cannot be
        // selected.
        if ( !( container instanceof TableTC ) || !selectDetailsTab( _detailsTabName ) )
        {
            return false;
        }
        
        final TableEditor tableEditor = ( ( TableTC ) container ).getTableEditorPanel().getTableEditor();
        // The row is selected once the tab switch has been processed and the editor populated.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                tableEditor.requestFocusInWindow();
                tableEditor.selectColumn( _name );
            }
        } );
        // True only means the table and its tab were found. The column is selected later, so it
        // may still turn out to be absent.
        return true;
    }
}
