package welredex.sa.plugin.publicationeditor;

import java.util.EventObject;

/**
 * Tells a {@link PublicationChangeListener} that the articles edited by a
 * {@link PublicationEditor} changed. The source is the editor.
 */
public class PublicationChangeEvent extends EventObject {

    /**
     * The source is always the editor, so listeners can cast getSource() to PublicationEditor.
     */
    public PublicationChangeEvent(PublicationEditor source) {
        super(source);
    }
}
