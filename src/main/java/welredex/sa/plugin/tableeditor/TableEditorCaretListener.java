package welredex.sa.plugin.tableeditor;

import java.util.EventListener;

/**
 * Listens for caret moves in the cell being edited in a {@link TableEditor}.
 */
public interface TableEditorCaretListener extends EventListener
{
    /**
     * The event carries no caret position, only the editor as its source.
     */
    public void caretUpdate( TableEditorCaretEvent e );
}
