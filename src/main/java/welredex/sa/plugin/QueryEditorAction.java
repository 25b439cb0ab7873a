/*
 * A Swing action that opens a query editor dialog on the SQL selected in an editor frame's editor
 * and writes the edited query back over that selection. createAction splits a label carrying an
 * embedded mnemonic into display text and a mnemonic character before constructing the action.
 * Each run of actionPerformed looks up the frame's current editor, builds a query model from the
 * selection, and shows the dialog on the connection given at construction. Only a dialog result of
 * 0 changes the editor text.
 */
package welredex.sa.plugin;

import com.sybase.asa.QueryEditor.DefaultQueryModel;
import com.sybase.asa.QueryEditor.QueryEditorDialog;
import com.sybase.central.editor.Editor;
import com.sybase.central.editor.EditorFrame;
import com.sybase.sqlanywhere.plugin.SQLAnyHelpManager;
import com.sybase.util.EmbeddedMnemonic;

import welredex.sa.SAUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class QueryEditorAction extends AbstractAction
{
//==============================================================================
// Constants
//==============================================================================

    public static final ImageIcon ICON_QUERY_EDITOR_TOOLBAR
        = SAUtils.getToolBarIcon( "queryeditor" );

//==============================================================================
// Members
//==============================================================================

    EditorFrame _editorFrame;
    /**
     * Null until actionPerformed first runs; after that it holds the editor found by the latest
     * run.
     */
    Editor _editor;
    Connection _connection;

//==============================================================================
// Statics
//==============================================================================

    public static QueryEditorAction createAction( String label, 
                                                  EditorFrame editorFrame,
                                                  Connection connection )
    {        
        EmbeddedMnemonic mnemonic = EmbeddedMnemonic.getEmbeddedMnemonic(
                                                                label );
        // The label text has its mnemonic marker removed, and the mnemonic character is passed on
        // separately.
        return new QueryEditorAction( mnemonic.getTextWithoutMnemonic(),
                                      mnemonic.getMnemonic(),
                                      editorFrame, connection );
    }

//==============================================================================
// Constructors
//==============================================================================

    protected QueryEditorAction( String label, char mnemonic, 
                                 EditorFrame editorFrame, 
                                 Connection connection )
    {     
        super( label, ICON_QUERY_EDITOR_TOOLBAR );

        // The char is widened to its int code, the form MNEMONIC_KEY takes.
        putValue( Action.MNEMONIC_KEY, new Integer( mnemonic ) );
        putValue( Action.SHORT_DESCRIPTION, Support.getString(
                                                "SQLEDIT_CTXT_TTIP_QUERY_EDITOR" ) );
        putValue( Action.LONG_DESCRIPTION, Support.getString(
                                                "SQLEDIT_CTXT_MHNT_QUERY_EDITOR" ) );

        _editorFrame = editorFrame;
        _connection = connection;
    }

//==============================================================================
// Abstract Method Implementations and Overrides
//==============================================================================

    // Inherited from javax.swing.Action:
    @Override
    public void actionPerformed( ActionEvent e )
    {
        // Fetched on every run rather than at construction, so the action follows whichever editor
        // the frame holds now.
        _editor = _editorFrame.getEditor();
        if ( _editor == null || _editor.getDocument() == null )
        {
            return;
        }

        String query = _editor.getSelectedText();
        DefaultQueryModel defaultQueryModel;
        // A null or empty selection skips parsing and starts the dialog with an empty model.
        if ( query != null && query.length() > 0 )
        {
            try
            {
                defaultQueryModel = new DefaultQueryModel(query);
            }
            catch ( Exception ex )
            {
                // Ask whether to continue with an empty query
                if ( Support.showQuestionYesNo(
                          (Frame)_editorFrame,
                          Support.getString("ERRM_QUERY_PARSE_FAILED")
                      )
                     != 0 )
                {
                    // Any answer other than 0 ends the action before the dialog opens, leaving the
                    // editor untouched.
                    return;
                }
                // Continuing after a parse failure discards the selected text and gives the dialog
                // an empty model.
                defaultQueryModel = new DefaultQueryModel();
            }
        }
        else
        {
            defaultQueryModel = new DefaultQueryModel();
        }


        // The editor frame is cast to java.awt.Frame to parent the dialog, so it must be one or
        // this line throws ClassCastException.
        QueryEditorDialog dialog
            = new QueryEditorDialog( (Frame)_editorFrame, _connection,
                                     SQLAnyHelpManager.getJavaPath(),
                                     SQLAnyHelpManager.getHelpPrefix(),
                                     SQLAnyHelpManager.getHelpSuffix() );

        dialog.setModel( defaultQueryModel );
        // Any result other than 0 leaves the selection as it was.
        if ( dialog.open() == 0 )
        {
            _editor.replaceSelection( dialog.getModel().getSQLQuery() );
        }
    }
}
