/*
 * Builds a Swing menu action that opens the help index for a fixed help id, parented on an editor
 * frame; createAction splits a label with an embedded mnemonic before the constructor stores the
 * frame and help id.
 */
package welredex.sa.plugin;

import com.sybase.central.editor.EditorFrame;
import com.sybase.util.EmbeddedMnemonic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

class HelpMenuItemAction extends AbstractAction {

    static HelpMenuItemAction createAction(EditorFrame editorFrame, String label, String shortDesc,
        String longDesc, String helpId) {
        // The stripped text becomes the action name and the extracted character its mnemonic.
        EmbeddedMnemonic embeddedMnemonic = EmbeddedMnemonic.getEmbeddedMnemonic(label);
        return new HelpMenuItemAction(editorFrame, embeddedMnemonic.getTextWithoutMnemonic(), embeddedMnemonic
            .getMnemonic(), shortDesc, longDesc, helpId);
    }

    HelpMenuItemAction(EditorFrame editorFrame, String label, char mnemonic, String shortDesc, String longDesc,
        String helpId) {
        super(label, null);
        // The char is widened and boxed as an Integer, the type MNEMONIC_KEY is read as.
        putValue(AbstractAction.MNEMONIC_KEY, new Integer(mnemonic));
        putValue(AbstractAction.SHORT_DESCRIPTION, shortDesc);
        putValue(AbstractAction.LONG_DESCRIPTION, longDesc);

        _editorFrame = editorFrame;
        _helpId = helpId;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The cast requires the editor frame to be a JFrame, otherwise a ClassCastException is
        // thrown here.
        Support.showHelpIndex(_helpId, (JFrame)_editorFrame, true);
    }

    EditorFrame _editorFrame;
    String _helpId;
}
