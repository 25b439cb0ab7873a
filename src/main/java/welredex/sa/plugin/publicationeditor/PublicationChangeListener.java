package welredex.sa.plugin.publicationeditor;

import java.util.EventListener;

/**
 * Listens for changes made in a {@link PublicationEditor}: tables added or removed, or the columns,
 * WHERE clause, SUBSCRIBE BY restriction or upload procedures of an article changed.
 */
public interface PublicationChangeListener extends EventListener {

    /**
     * Called once per listener after each change, with one event shared by all of them.
     */
    public void valueChanged(PublicationChangeEvent event);
}
