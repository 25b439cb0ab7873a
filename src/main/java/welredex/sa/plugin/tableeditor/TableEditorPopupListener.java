package welredex.sa.plugin.tableeditor;

import java.util.EventListener;

/**
 * Listens for context menu requests on a {@link TableEditor}.
 */
public interface TableEditorPopupListener extends EventListener
{
    /**
     * Place the menu relative to getMouseEvent().getSource(), which is the grid or its row header.
     */
    public void popupMenuRequested( TableEditorPopupEvent e );
}
