/*
 * Shows a database diagram as a details tab for one database. The constructor records the database
 * from its tree container and builds the print button, while the diagram itself is built only on
 * the first onOpen that has a database and then fills the panel. The inner details container
 * enables only the print command, runs it against the diagram, and hands every other command and
 * the context menu to the viewer container captured in onOpen. Activation starts the diagram and
 * deactivation stops it, and releaseAllResources drops the diagram, container, button and
 * references.
 */
package welredex.sa.plugin;

import com.sybase.central.SCContainer;
import com.sybase.central.SCContainer5;
import com.sybase.central.SCDetailsContainer;
import com.sybase.central.SCDetailsPanel4;
import com.sybase.central.SCItem;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.SCViewerManager;
import com.sybase.dbdiagram.DBDiagramPanel;
import com.sybase.sqlanywhere.plugin.PrintingDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.util.DialogUtils;

import welredex.sa.SADatabase;

import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class DBDiagramDetailsPanel extends JPanel implements SCDetailsPanel4 {

    /**========================================================================
     *	VARIABLES
     *========================================================================*/

    // viewer container
    protected SCContainer5 _container;

    // tree container
    protected DatabaseTC _databaseTC;
    /**
     * Read from the tree container at construction; while it is null, onOpen builds no diagram.
     */
    protected SADatabase _database;

    // diagram panel
    protected DBDiagramPanel _diagram;

    // details panel's container
    protected DBDiagramDetailsContainer _detailsContainer;

    // toolbar buttons
    protected SQLAnyToolBarButton _printToolBarButton;

    /**========================================================================
     *	INNER CLASSES
     *========================================================================*/

    /**
     * Class to represent the SC details container
     */
    protected class DBDiagramDetailsContainer extends SQLAnyBaseDetailsContainer {

        DBDiagramDetailsContainer(String name) {
            super(name, null);
        }

        /**
         * Opens this container
         */
        public boolean open() {
            return true;
        }

        /**
         * Populate this container; there is nothing to populate
         */
        public void populate() throws SQLAnyException {
        }

        /**
         * Relies on _container, which is set only in onOpen, so the menu is meaningful only after
         * the panel has been opened.
         */
        public SCMenu getContextMenu(boolean containerMenuNeeded, Enumeration selectedObjects) {
            return _container.getContextMenu(containerMenuNeeded, selectedObjects);
        }

        /**
         * PRINT is the only command this container enables; anything else that reaches onCommand
         * is forwarded rather than handled here.
         */
        public int[] getEnabledContextCmdIds() {
            // print command
            return new int[]{ PRINT };
        }

        public SCProfile getSCProfile() {
            return Support.getProfile();
        }

        /**
         * Hands out the single button created in the outer constructor, so every request shares
         * one instance.
         */
        public SCToolBarButton[] getContextToolBarButtons() {
            return new SCToolBarButton[] { _printToolBarButton };
        }

        public void onCommand(JFrame frame, int commandID,
          Enumeration param, int option) {
            // PRINT uses the diagram built in onOpen and titles the printing dialog with the
            // database name; all other command ids are delegated to the viewer container stored in
            // onOpen.
            switch (commandID) {
                case PRINT : // print
                    _diagram.print(frame, _database.getName(), PrintingDialog.create(frame,
                                                                                     _database.getName(),
                                                                                     _diagram));
                    break;
                default :
                    _container.onCommand(frame, commandID, param, option);
                    break;
            }
        }
    }

    /**========================================================================
     *	METHODS
     *========================================================================*/

    // =========================================================================
    //	CONSTRUCTORS
    // =========================================================================

    /**
     * Creates a new DBDiagramDetailsPanel
     *
     * @param container the database tree container for which this panel was created
     */
    public DBDiagramDetailsPanel(DatabaseTC container) {
        // The viewer container and the diagram stay null until onOpen, because both depend on the
        // panel actually being shown.
        _container = null;
        _databaseTC = container;
        _database = container.getDatabase();
        // The inner container is labelled with the same resource string that getPanelName returns,
        // so the tab and its container show the same name.
        _detailsContainer = new DBDiagramDetailsContainer(Support.getString("TABP_DB_DIAGRAM"));
        _diagram = null;

        // create the buttons
        _printToolBarButton = new SQLAnyToolBarButton(
          PRINT,
          SQLAnyImageLoader.getImageIcon("print", 1000), // NOI18N
          Support.getString("TTIP_PRINT")); // NOI18N
    }

    // =========================================================================
    //	ACCESSOR METHODS
    // =========================================================================

    /**
     * @return the details container for this details panel
     */
    public SCDetailsContainer getSCDetailsContainer() {
        return _detailsContainer;
    }

    // =========================================================================
    //	SCDetailsPanel IMPLEMENTATION
    // =========================================================================

    /**
     * @return this panel as a JComponent
     */
    public JComponent getJComponent() {
        return this;
    }

    /**
     * @return the panel's name
     */
    public String getPanelName() {
        // The name is always re-read from the resource, and setPanelName ignores its argument, so
        // callers cannot rename the tab.
        return Support.getString("TABP_DB_DIAGRAM");
    }

    /**
     * @param name the new name for this panel
     */
    public void setPanelName(String name) {
        // lock the panel name.
    }

    /**
     * Releases all held resources
     */
    public void releaseResources() {
    }

    // =========================================================================
    //	SCDetailsPanel3 IMPLEMENTATION
    // =========================================================================

    public void onKillActive() {
        // Null check needed because the diagram exists only after an onOpen that had a database,
        // or not at all after releaseAllResources.
        if (_diagram != null) {
            _diagram.stop();
        }
    }

    public boolean onKillActiveNotification() {
        // Never vetoes deactivation; onKillActive stops the diagram instead.
        return true;
    }

    public void onOpen(SCContainer container) {
        // The cast requires the viewer to pass an SCContainer5, and it is stored on every open so
        // delegated commands go to the latest container.
        _container = (SCContainer5)container;

        // create the diagram the first time the panel is opened
        if (_diagram == null && _database != null) {
            int options;
            // The option value given to the diagram depends only on whether the database reports
            // external environments as available.
            if (_database.areExternalEnvironmentsAvailable()) {
                options = 1100;
            } else {
                options = 1000;
            }
            _diagram = new DBDiagramPanel(_databaseTC, options, Support.getString("TABP_DB_DIAGRAM"));
            // A one-by-one grid makes the diagram the sole child and stretches it over the whole
            // panel.
            setLayout(new GridLayout(1, 1)); // add it as the only item
            add(_diagram);
        }
    }

    public void onSetActive() {
        if (_diagram != null) {
            // Counterpart of onKillActive: the diagram is restarted each time the tab becomes
            // active again.
            _diagram.start();
        }
    }

    public void refresh() {
    }

    public void releaseAllResources() {
        // Each resource is released and then nulled, so a second call skips it and does no further
        // work.
        if (_diagram != null) {
            _diagram.releaseResources();
            _diagram = null;
        }

        if (_detailsContainer != null) {
            _detailsContainer.releaseResources();
            _detailsContainer = null;
        }

        if (_printToolBarButton != null) {
            _printToolBarButton.releaseResources();
            _printToolBarButton = null;
        }

        // Dropping these references lets the database and tree container be collected once the
        // panel is discarded.
        _container = null;
        _databaseTC = null;
        _database = null;

        // lastly, release the components in this panel
        DialogUtils.removeComponents(this);
    }

    public void setSCDetailsContainer(SCDetailsContainer container) {
    }

    public void setViewerManager(SCViewerManager viewerManager) {}

    public void redisplayItem(SCItem item) {}

    public void addItem(SCItem item) {}

    public void deleteItem(SCItem item) {}

    public void selectFirstItem() {}

    public void selectAllItems() {}

    public void invertSelectedItems() {}
}
