package welredex.sa.plugin.deadlocks;

import com.sybase.central.SCContainer;
import com.sybase.central.SCContainer5;
import com.sybase.central.SCDetailsContainer;
import com.sybase.central.SCDetailsPanel4;
import com.sybase.central.SCItem;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.SCViewerManager;
import com.sybase.sqlanywhere.plugin.PrintingDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybMenuItem;

import welredex.sa.SAException;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.properties.DatabaseProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * This class represents the Deadlock information for a database in the right-hand side panel of the
 * Database Context.
 */
public class DeadlocksDetailsPanel extends DeadlocksPanel implements SCDetailsPanel4, ActionListener {

    /* ---------------------- instance variables --------------------------- */

    /** the database container */
    protected SCContainer5 _container = null;

    /** <code>DatabaseTC</code> this panel belongs to */
    protected DatabaseTC _databaseTC = null;

    /** is this panel open currently */
    protected boolean _isOpen = false;

    /** The details container for the Deadlocks Details panel */
    protected DeadlocksDetailsContainer _deadlocksDetailsContainer = new DeadlocksDetailsContainer(Support.getString("TABP_DEADLOCKS"));

    /** Print toolbar button for this panel. */
    protected SQLAnyToolBarButton _printToolBarButton = new SQLAnyToolBarButton(PRINT,
                                SQLAnyImageLoader.getImageIcon("print", 1000),
                                Support.getString("TTIP_PRINT"));

    /** Menu items to be bound to graph popup menu. */
    protected SybMenuItem[] _boundMenuItems = {new SybMenuItem(Support.getString("DATABASE_CTXT_MENE_PRINT")),};

    /* ---------------------- constructor --------------------------- */

    /**
     * Creates the Deadlocks tab for the Deadlocks Context.
     *
     * @param databaseTC the database context this panel belongs to
     */
    public DeadlocksDetailsPanel(DatabaseTC databaseTC) {

        /* set the database context */
        _databaseTC = databaseTC;

        // The message depends on _databaseTC, which must be set before this point. That is why the
        // assignment comes first in the constructor.
        _mlLabel.setText(getEmptyMessage());

        // _offSettingsBtn and _settingsBtn both lead to the same properties dialog, as
        // actionPerformed shows.
        _offSettingsBtn.setVisible(true);
        _offSettingsBtn.addActionListener(this);
        _clearBtn.setVisible(true);
        _settingsBtn.setVisible(true);

        /* add as action listener */
        _clearBtn.addActionListener(this);
        _settingsBtn.addActionListener(this);
        _boundMenuItems[0].addActionListener(this);

    } // constructor()

    /**
     * Returns the message to show when there is no deadlock information to display.
     *
     * @return the message to show when there is no deadlock information to display
     */
    String getEmptyMessage() {

        // If collection is turned on, the message prompts the user to refresh. Otherwise, or when
        // the check throws, the superclass message is used.
        try {
            if(_databaseTC != null
                && _databaseTC.getDatabase() != null
                && _databaseTC.getDatabase().isDeadlockInformationCollectionEnabled()) {
                return Support.getString("DEADLOCKS_TABP_SENT_EMPTY_REFRESH");
            }
        } catch (SAException e) {
            Support.handleSAException(e,Support.getString("DEADLOCKS_TABP_ERRM_INFO_FAILED"));
        }
        return super.getEmptyMessage();

    } // getEmptyMessage()

    /**
     * Notifies the SCDetailsPanel that it has been opened. Any expensive open tasks
     * should be delayed until the container is open. This lets the user close
     * containers for which they are not interested in working with without paying
     * the expense of open for that item.
     *
     * @param container the SCContainer containing this panel
     */
    public void onOpen(SCContainer container) {

        _container = (SCContainer5)container;
        // The deadlock information is loaded only on the first open. Later opens reuse what is
        // already shown until releaseAllResources resets _isOpen.
        if(!_isOpen){
            /* set as open */
            _isOpen = true;
            try {
                load(_databaseTC.getDatabase().getDeadlockInformation());
                _graph.setBoundPopupMenuItems(_boundMenuItems);
            } catch (SAException ex) {
                Support.handleSAException(ex, Support.getString("DEADLOCKS_TABP_ERRM_INFO_FAILED"));
            }
        } // if

    } // onOpen()

    /**
     * Returns the name of the panel displayed on the tab.
     *
     * @return the name of the panel
     */
    public String getPanelName() {

        return Support.getString("TABP_DEADLOCKS");

    } // getPanelName

    /**
     * Returns true if we allow the tab to be switched, false otherwise.
     *
     * @return true if we allow the tab to be switched, false otherwise
     */
    public boolean onKillActiveNotification() {
        return true;
    } // onKillActiveNotification()

    /**
     * Do nothing.
     *
     * @param items the item about which to show details
     */
    public void redisplayItem(SCItem items) {
    } // redisplayItem()

    /**
     * Do nothing.
     *
     * @param item the item that was added.
     */
    public void addItem(SCItem item) {
    } // addItem()

    /**
     * Do nothing.
     *
     * @param item the item that was removed.
     */
    public void deleteItem(SCItem item) {
    } // deleteItem()

    /**
     * Do nothing.
     */
    public void selectFirstItem() {
    } // selectFirstItem()

    /**
     * Do nothing.
     */
    public void selectAllItems() {
    } // selectAllItems()

    /**
     * Do nothing.
     */
    public void invertSelectedItems() {
    } // invertSelectedItems();

    /**
     * Do nothing.
     *
     * @param viewerManager the context's viewerManager that contains this page
     */
    public void setViewerManager(SCViewerManager viewerManager) {
    } // setViewerManager()

    /**
     * Do nothing.
     */
    public void refresh() {
    } // refresh()

    /**
     * Get the <code>JComponent</code> capable of being displayed in a
     * <code>JFrame</code>.
     *
     * @return the <code>JComponent</code> capable of being displayed in a
     *         <code>JFrame</code>
     */
    public JComponent getJComponent() {

        return this;

    } // getJComponent()

    /**
     * Returns the details container for this panel.
     *
     * @return the details container for this panel
     */
    public SCDetailsContainer getSCDetailsContainer() {

        return _deadlocksDetailsContainer;

    } // getSCDetailsContainer()

    /**
     * Do nothing.
     *
     * @param detailsContainer the details container for this panel
     */
    public void setSCDetailsContainer(SCDetailsContainer detailsContainer) {
    } // setSCDetailsContainer()

    public void onKillActive() {
    }

    /**
     *  Notifies the SCDetailsPanel that it has become active.
     *  Any operations necessary to prepare the panel for being
     *  active should be handled here, such as selecting a table, etc.
     */
    public void onSetActive() {
        if(_graph != null){
            _graph.requestFocus();
        }
    } // onSetActive()


    public void setPanelName(String panelName) {
    }

    public void releaseResources(){
    }



    /**
     * Listeners are detached first. After that, the print button, the container and _databaseTC
     * are cleared, so the panel cannot be used again without being rebuilt.
     */
    public void releaseAllResources() {

        _offSettingsBtn.removeActionListener(this);
        _clearBtn.removeActionListener(this);
        _settingsBtn.removeActionListener(this);
        _boundMenuItems[0].removeActionListener(this);

        super.releaseResources();

        _printToolBarButton.releaseResources();
        _printToolBarButton = null;

        _isOpen = false;

        _container = null;

        if(_deadlocksDetailsContainer != null) {
            _deadlocksDetailsContainer.releaseResources();
            _deadlocksDetailsContainer = null;
        } // if

        _databaseTC = null;

        DialogUtils.removeComponents(this);

    } // releaseAllResources()

    /**
     * Handle menu actions here.
     *
     * @param event command event
     */
    public void actionPerformed(final ActionEvent event) {

        // A local copy is kept so that refresh() is still called on the same context even if the
        // properties dialog leads to _databaseTC being cleared.
        final DatabaseTC databaseTC = _databaseTC;
        if(event.getSource() == _clearBtn) {
            try {
                _databaseTC.getDatabase().clearDeadlockInformation();
                _databaseTC.refresh();
            } catch (SAException e) {
                Support.showSAException(e, Support.getString("DATABASE_ERRM_DEADLOCK_CLEAR_FAIL"));
            }
        } else if( event.getSource() == _settingsBtn ||
                event.getSource() == _offSettingsBtn) {
            // The 2 passed here picks which page of the database properties dialog opens. After
            // the dialog closes, the context is refreshed to pick up any change in settings.
            DatabaseProperties.showDialog(Support.getViewerFrame(),_databaseTC,2);
            databaseTC.refresh();
        } else if (event.getSource() == _boundMenuItems[0]) {
            // The popup menu's Print item is routed through the container's command 3221, so it
            // prints the same way as the toolbar button.
            _deadlocksDetailsContainer.onCommand(Support.getViewerFrame(),
                                                 PRINT,
                                                 null,
                                                 0);
        } // else if...

    } // actionPerformed()

    /* ---------------------- nested classes --------------------------- */

    /**
     * This class represents the details container for DeadlocksDetailsPanel.
     */
    class DeadlocksDetailsContainer extends SQLAnyBaseDetailsContainer {

        /**
         * Constructs a details container with the given name.
         *
         * @param name the name of the Deadlocks Details container
         */
        DeadlocksDetailsContainer(String name) {

            super(name, null);

        } // constructor()

        /**
         * Returns the <code>SCProfile</code> with which to initialize the
         * container.
         *
         * @return the <code>SAProfile</code> with which to initialize the container.
         */
        public SCProfile getSCProfile() {

            return Support.getProfile();

        } // getSCProfile()

        /**
         * Return true. Used to determine if we should call the onInit() form of
         * the onInit/populate/onOpen container initialization style.
         *
         * @return true if we want the onInit() form of container initialization.
         */
        public boolean open() {

            return true;

        } // open()

        /**
         * Do nothing.
         */
        public void populate() throws SQLAnyException {
        } // populate()

        /**
         * Perform the specified command code. If the command code is not
         * handled, pass it up to be handled by the top level container.
         *
         * @param frame the JFrame context in which this command was executed
         * @param cmdId ID of the command to perform
         * @param items items in the panel for command to perform
         * @param cmdQualifier for extra info about the command
         */
        public void onCommand(JFrame frame, int cmdId, Enumeration items, int cmdQualifier) {

            // Command 3221 must match the id of the print toolbar button and the enabled command
            // ids. Any other command goes up to the enclosing container, which must already be set
            // by onOpen.
            switch (cmdId) {

                case PRINT: // print
                    DeadlocksDetailsPanel.this._graph.print(frame, DeadlocksDetailsPanel.this._databaseTC.getDatabase().getName(),
                            PrintingDialog.create(frame, DeadlocksDetailsPanel.this._databaseTC.getDatabase().getName(), DeadlocksDetailsPanel.this._graph));
                    break;

                default:
                    DeadlocksDetailsPanel.this._container.onCommand(frame, cmdId, items, cmdQualifier);
                    break;

            } // switch...

        } // onCommand()

        /**
         * Gets the context toolbar buttons for the DeadlocksDetails panel.
         *
         * @return the context toolbar buttons for the DeadlocksDetails panel.
         */
        public SCToolBarButton[] getContextToolBarButtons() {

            return new SCToolBarButton[] {DeadlocksDetailsPanel.this._printToolBarButton};

        } // getContextToolBarButtons()

        /**
         * Called to get the ids of commands that should be enabled on the
         * toolbar when this container is active.
         *
         * @return IDs of the toolbar commands to be enabled.
         */
        public int[] getEnabledContextCmdIds() {

            return new int[] {PRINT};

        } // getEnabledContextCmdIds()

        /**
         * Get the popup menu for this details container. Delegates to the
         * objects container for a menu.
         *
         * @param selectedItemsOnly boolean when true, the popup menu should
         *            have items that are applicable to selected items.
         * @param items items in the panel to get appropriate popup menu
         * @return menu for the popup menu
         */
        public SCMenu getContextMenu(boolean selectedItemsOnly, Enumeration items) {

            return DeadlocksDetailsPanel.this._container.getContextMenu(selectedItemsOnly, items);

        } // getContextMenu()

    } // class DeadlocksDetailsContainer

} // class DeadlocksDetailsPanel
