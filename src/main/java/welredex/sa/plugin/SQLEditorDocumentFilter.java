package welredex.sa.plugin;

import java.awt.Window;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Guards the SQL of a materialized view. Changing it makes the server drop and re-create the view,
 * so the first edit the user makes asks for confirmation; once the user agrees, later edits pass
 * through, and if the user declines, the edit is dropped. Text loaded by the editor itself is never
 * questioned.
 */
public class SQLEditorDocumentFilter extends DocumentFilter
{
    /**
     * Owner of the confirmation dialog, so the question appears over the editor that asked it.
     */
    protected Window _parent;
    protected SQLEditorPanel _panel;

    /** Whether the user has agreed to modify the materialized view's SQL. */
    protected boolean _hasAnsweredYes;

    /**
     * @param parent         the parent of the confirmation dialog.
     * @param panel          the panel whose editor this filter guards, or <code>null</code> when the
     *                       filter is installed only after the text has been loaded.
     * @param hasAnsweredYes whether the user has already agreed to modify the SQL.
     */
    public SQLEditorDocumentFilter(Window parent, SQLEditorPanel panel, boolean hasAnsweredYes)
    {
        _parent = parent;
        _panel = panel;
        _hasAnsweredYes = hasAnsweredYes;
    }

    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
        throws BadLocationException
    {
        // A refused edit is dropped without notice and the document keeps its text.
        if (_isEditAllowed()) {
            super.insertString(fb, offset, string, attr);
        }
    }

    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
    {
        if (_isEditAllowed()) {
            super.remove(fb, offset, length);
        }
    }

    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
        throws BadLocationException
    {
        if (_isEditAllowed()) {
            super.replace(fb, offset, length, text, attrs);
        }
    }

    /**
     * Asks the user once; the answer "yes" is remembered, "no" is asked again at the next edit.
     */
    protected boolean _isEditAllowed()
    {
        // Text the panel loads itself passes without a question. With no panel, only an answer
        // already given lets an edit through.
        if (_hasAnsweredYes || (_panel != null && _panel._isPopulating)) {
            return true;
        }
        // Only result 0 counts as yes. Any other result drops this edit and leaves the question to
        // be asked again at the next one.
        _hasAnsweredYes = Support.showQuestionYesNo(_parent,
            Support.getString("SQLEDIT_WARN_MODIFYING_MATVIEW_SQL")) == 0;
        return _hasAnsweredYes;
    }
}
