package welredex.sa.plugin.tableeditor;

import java.util.EventObject;

/**
 * Tells that the caret moved in the text of the cell being edited in a {@link TableEditor}, so
 * that the state of the cut, copy and paste commands may have changed.
 */
public class TableEditorCaretEvent extends EventObject
{
    /**
     * getSource() returns the editor, not the text component that holds the caret.
     */
    public TableEditorCaretEvent( TableEditor source )
    {
        super( source );
    }
}
