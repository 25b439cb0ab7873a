package welredex.sa.plugin.tableeditor;

import java.util.EventListener;

/**
 * Listens for column width and sorting changes made through the header of a {@link TableEditor}.
 */
public interface TableEditorHeaderListener extends EventListener
{
    public void columnWidthsChanged( TableEditorHeaderEvent e );
    
    /**
     * getSortColumn() may be -1 here, which means the grid is no longer sorted.
     */
    public void sortingChanged( TableEditorHeaderEvent e );
}
