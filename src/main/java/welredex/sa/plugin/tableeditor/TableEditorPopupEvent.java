package welredex.sa.plugin.tableeditor;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Asks for the context menu of a {@link TableEditor}, at the place of the mouse event that
 * triggered it.
 */
public class TableEditorPopupEvent extends EventObject
{
    protected MouseEvent _mouseEvent;
    
    public TableEditorPopupEvent( TableEditor source, MouseEvent mouseEvent )
    {
        super( source );
        // Kept so that the menu can be placed at the click point within the clicked component.
        _mouseEvent = mouseEvent;
    }
    
    /**
     * Returns the mouse event; its source is the component clicked (the grid or its row header).
     */
    public MouseEvent getMouseEvent()
    {
        return _mouseEvent;
    }
}
