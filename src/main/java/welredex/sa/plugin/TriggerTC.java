package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SATrigger;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.profiling.ProfileItemDetailsPanel;
import welredex.sa.plugin.properties.TriggerProperties;
import welredex.sa.plugin.wizards.TriggerWizard;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * This class is the TreeContainer that represents an SA trigger.
 *
 */
public class TriggerTC extends SQLAnyBaseContainer {

    //##################################################################
    // Fields
    //##################################################################

    /** SQL Editor Panel. */
    protected SQLEditorPanel _sqlEditorPanel;

    /** Profile Item Details Panel. */
    protected ProfileItemDetailsPanel _profileItemDetailsPanel;

    //
    // Parent Data Containers
    //

    /**
     * Parent TriggerSetTC for this TC.
     */
    protected TriggerSetTC _triggerSetTC;

    //
    // Semantic Objects
    //

    /** Trigger. */
    protected SATrigger _trigger;

    //
    // Convenience
    //

    /** Unique database that owns this trigger. */
    protected SADatabase _database;

    //##################################################################
    // Constructors
    //##################################################################

    /**
     * Constructor.
     *
     * @param  triggerSetTC  Parent TriggerSetTC.
     * @param  trigger  Trigger.
     */
    public TriggerTC(TriggerSetTC triggerSetTC, SATrigger trigger) {

        // The trigger is read for the name before any field is set, so a null trigger fails here.
        // _database is cached from the trigger once and is not re-read by refreshFolder.
        super(trigger.getDisplayName(),     // name
              false,                        // folder?  (no)
              triggerSetTC,                 // parent
              trigger,
              null);

        // Cache Parent TC.
        _triggerSetTC = triggerSetTC;

        // Cache Semantic Objects.
        _trigger = trigger;

        // Cache Convenience Data.
        _database = _trigger.getDatabase();
    }

    //##################################################################
    // Methods
    //##################################################################

    // - Parent Data Containers -

    /**
     * Returns the parent TriggerSetTC for this TC.
     *
     * @return  TriggerSetTC
     */
    public TriggerSetTC getTriggerSetTC() {
        return _triggerSetTC;
    }

    // - Semantic Objects -

    /**
     * Returns the semantic object for this TC.
     *
     * @return  Trigger
     */
    public SATrigger getTrigger() {
        return _trigger;
    }

    // - Details Panels -

    /**
     * Returns the SQLEditorPanel for this TC.
     *
     * @return  SQLEditorPanel
     *
     * @see  SQLEditorPanel
     */
    public SQLEditorPanel getSQLEditorPanel() {

        // Created on first use and reused. close and releaseResources destroy it and clear the
        // field, so a later call builds a fresh panel.
        if (_sqlEditorPanel != null) return _sqlEditorPanel;

        // Create SQL Editor Panel; set SC Item.
        _sqlEditorPanel = new SQLEditorPanel(this);

        return _sqlEditorPanel;
    }

    /**
     * Returns the ProfileItemDetailsPanel for this TC.
     *
     * @return  ProfileItemDetailsPanel
     *
     * @see  ProfileItemDetailsPanel
     */
    public ProfileItemDetailsPanel getProfileItemDetailsPanel() {

        // Built on first use against the database cached at construction, and reused until close
        // or releaseResources clears it.
        if (_profileItemDetailsPanel != null) return _profileItemDetailsPanel;

        // Create Panel.
        _profileItemDetailsPanel = new ProfileItemDetailsPanel(_database);

        return _profileItemDetailsPanel;
    }

    // - Miscellaneous -

    /**
     * Reloads the trigger of this TC from the database.
     *
     * @return  true, if the trigger was reloaded;
     *          false, otherwise.
     */
    public boolean refreshFolder() {
        try {
            // A reload failure is reported through Support and turned into false rather than
            // thrown, so callers see only the boolean.
            _trigger.load(true);
        }
        catch (SAException exc) {
            Support.handleSAException(exc);
            return false;
        }
        return true;
    }

    /**
     * Returns the profile for this TC.
     *
     * @return  SCProfile
     *
     * @see  com.sybase.central.SCProfile
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Closes this TC.
     */
    @Override
    public void close() {

        // Release resources.
        if (_sqlEditorPanel != null) _sqlEditorPanel.destroy();
        // Panels are released while their references are still held. _detailsPanels is cleared
        // too, so the next getDetailsPanels call rebuilds the array with new panels instead of
        // returning destroyed ones. close leaves _trigger, _triggerSetTC and _database set; only
        // releaseResources clears those.
        if (_profileItemDetailsPanel != null) {
            _profileItemDetailsPanel.releaseAllResources();
        }

        _sqlEditorPanel = null;
        _profileItemDetailsPanel = null;
        _detailsPanels = null;

        super.close();
    }

    /**
     * Returns the context string.
     *
     * @return  the context string.
     */
    @Override
    public String getContextString() {

        // This check must come before _trigger is read, because releaseResources sets _trigger to
        // null. When the SQL tab is not shown, the inherited context string is used.
        if (areResourcesReleased()) return null;
        if (!SQLEditorPanel.isSQLDetailsTabSelected()) {
            return super.getContextString();
        }

        String contextString = _trigger.getDisplayName();

        // Decorate context string if changes have been made.
        if (_sqlEditorPanel != null && _sqlEditorPanel.getEditor().isChanged()) {
            // Example: a trigger shown as "trg_audit" with unsaved editor changes gives
            // "trg_audit*". No marker is added while the editor panel has never been created.
            contextString = contextString + '*';
        }

        return contextString;
    }

    // - Myriad Listeners -

    /**
     * Returns a menu that "offers the capability to create SC items that are
     * <i>similar</i> to this item."
     *
     * @return  SCMenu
     */
    @Override
    public SCMenu getCreationMenu() {

        // Built once and kept in the inherited field; later calls return the same menu.
        if (_creationMenu != null) return _creationMenu;

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(
            new SQLAnyMenuItem(
                NEW_TRIGGER,                                               // id
                TriggerSetTC.ICON_NEW_TRIGGER,                      // icon
                Support.getString("TRIGGER_TABP_CREA_MENE_TRIGGER"),// text
                Support.getString("CREA_MHNT_NEW_TRIGGER")          // hint
            )
        );
        return _creationMenu;
    }

    /**
     * Returns a list of tool bar buttons that "offers the capability to
     * create SC items that are <i>similar</i> to this item."
     *
     * @return  array of SCToolBarButtons
     */
    @Override
    public SCToolBarButton[] getCreationToolBarButtons() {

        if (_creationToolBar != null) return _creationToolBar;

        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(
                NEW_TRIGGER,                                           // id
                TriggerSetTC.ICON_NEW_TRIGGER,                      // icon
                Support.getString("CREA_TTIP_NEW_TRIGGER")      // tool tip
            )
        };
        return _creationToolBar;
    }

    /**
     * Returns a list of details panels associated with this item.
     *
     * @param   frame  frame of SC that is requesting the details panels.
     *
     * @return  array of details panels
     */
    public Object[] getDetailsPanels(JFrame frame) {

        // A released container returns null before anything else. The array is cached, so the mode
        // is read only when it is first built. A switch into or out of profiling shows up only
        // after close clears _detailsPanels.
        if (areResourcesReleased()) return null;
        if (_detailsPanels != null) return _detailsPanels;

        if (ModeManager.isProfiling()) {
            _detailsPanels = new Object[] { getProfileItemDetailsPanel() };
        }
        else {
            _detailsPanels = new Object[] { getSQLEditorPanel() };
        }

        return _detailsPanels;
    }

    /**
     * Returns an array of task lists for this container.
     *
     * @return  array of {@link com.sybase.central.SCTaskList} objects
     *
     * @see  com.sybase.central.SCTaskList
     */
    public SCTaskList[] getSCTaskLists() {

        // i indexes the stored expansion states and advances once per list, in display order. In
        // PROFILE mode the profiling list takes 0, the connected-database list 1 and the other
        // list 2. In DESIGN or DEBUG the connected-database list takes 0 and the other list 1. The
        // returned array must keep the same order as these indexes.
        int i = 0;
        SQLAnyTaskList profilingTaskList;

        switch (ModeManager.getMode()) {
            case DESIGN:
            case DEBUG:

                profilingTaskList = null;
                break;

            case PROFILE:

                // Create and add the Profiling Task List.
                profilingTaskList = new SQLAnyTaskList(
                    Support.getString("TSKL_TRIGGER_PROFILE"),
                    new SQLAnyTaskItem[] {
                        new SQLAnyTaskItem(
                            PROFILE_TRIGGER_SET_RESULTS,
                            SAUtils.getTaskIcon("trigger"),
                            Support.getString(
                                "TASK_PROFILE_TRIGGER_SET_RESULTS")
                        ),
                        new SQLAnyTaskItem(
                            PROFILE_DB_RESULTS,
                            SAUtils.getTaskIcon("database"),
                            Support.getString("TASK_PROFILE_DATABASE_RESULTS")
                        ),
                        new SQLAnyTaskItem(
                            PROFILE_DB_SETTINGS,
                            SAUtils.getTaskIcon("modeprofile"),
                            Support.getString(
                                _database.isProfilingEnabled()
                                    ? "TASK_PROFILE_SETTINGS_ON"
                                    : "TASK_PROFILE_SETTINGS_OFF")
                        ),
                    }
                );
                profilingTaskList.setExpanded(getTaskListExpansionState(i++));
                break;

            default:
                // Any mode other than DESIGN, DEBUG or PROFILE fails at once instead of returning
                // an incomplete set of task lists.
                throw new AssertionError(
                    "Unexpected mode: " + ModeManager.getMode());
        }

        // Create the "Connected Database" and "Other" Task Lists.
        SQLAnyTaskList connectedDatabaseTaskList =
            Support.getConnectedDatabasesTaskList(
                getTaskListExpansionState(i++), _database
            );

        SQLAnyTaskList otherTaskList =
            Support.getOtherTaskList(
                getTaskListExpansionState(i++),
                new SQLAnyTaskItem(
                    WORK_WITH_ANOTHER_TRIGGER,
                    SAUtils.getTaskIcon("trigger"),
                    Support.getString("TASK_WORK_WITH_TRIGGER")
                ),
                _database,
                new SQLAnyTaskItem(
                    HELP_ON_TRIGGERS,
                    SAUtils.getMiscIcon("help16.png"),
                    Support.getString("TASK_HELP_ON_TRIGGERS")
                )
            );

        // Return an array of the Task Lists.
        return (profilingTaskList != null)
            ? new SCTaskList[] { profilingTaskList,
                                 connectedDatabaseTaskList,
                                 otherTaskList }
            : new SCTaskList[] { connectedDatabaseTaskList,
                                 otherTaskList };
    }

    // - LinkedListItem (Inherited) -

    /**
     * Returns the large icon representing this TC.
     *
     * @return  trigger large icon
     *
     * @see  javax.swing.Icon
     */
    @Override
    public Icon getLargeImage() {
        return _trigger.getLargeIcon();
    }

    // - LinkedItem (Inherited) -

    /**
     * Attempts to delete the specified items from System Central or the object
     * browser. If <code>userConfirm</code> is set to true and if deletions are
     * permitted, then the user is first asked for confirmation before
     * proceeding with deletions. Deletions may fail if:
     *
     * <ul>
     *   <li>
     *     the user explicitly disallows them when asked for confirmation;
     *   </li>
     *   <li>
     *     the underlying items are, or are considered to be, protected from
     *     deletions (for any variety of reasons); or
     *   </li>
     *   <li>
     *     attempting to delete underlying items results in some other error.
     *   </li>
     * </ul>
     *
     * @param  frame  frame in which deletion operations are to be displayed
     * @param  items  list of items to delete
     * @param  userConfirm  whether or not to ask for user permission in order
     *                      to perform deletions
     */
    public void deleteItems(JFrame frame, ArrayList items, boolean userConfirm) {
        // Delegates to the shared static routine, so a TriggerTC and other trigger items delete
        // the same way.
        _deleteItems(frame, items, userConfirm);
    }

    /**
     * Returns the icon that represents this item in System Central or the
     * object browser.
     *
     * @param  opened  whether this item represents an open or a closed state
     *
     * @return  icon that represents this item in System Central or the
     *          object browser.
     *
     * @see  javax.swing.Icon
     */
    public Icon getImage(boolean opened) {
        return _trigger.getIcon();
    }

    /**
     * Gets the type of this SC item.
     *
     * @return  type of this item
     */
    @Override
    public String getSCItemType() {
        return _trigger.getDisplayType();
    }

    // - SCItem (Inherited) -

    /**
     * Gets a localized column display value for the given column index.
     *
     * @param  type  localized column to display
     *
     * @return  the information to display
     */
    @Override
    public String getDisplayName(int type) {
        return _getDisplayName(_trigger, type);
    }

    // - SCItem2 (Inherited) -

    /**
     * Gets the context menu for a single item. A context menu generally shows
     * up in the hierarchical tree or list view as a right mouse pop-up menu
     * when the mouse is right-clicked on this item.
     *
     * @param  batch  whether this menu is to offer a batch the command for all
     *                items or a single command for this item
     * @param  enumeration  all the currently selected items (may be
     *                      non-homogeneous and include this item)
     *
     * @return  context menu
     */
    @Override
    public SCMenu getContextMenu(boolean batch, Enumeration enumeration) {
        return _getContextMenu(this, _trigger, batch);
    }

    // - SCItem7 (Inherited) -

    /**
     * Gets the bit-mask representation of all the tool bar buttons in the
     * generic viewer for a single item. The viewer tool bar definitions could
     * be different for different types of items and for multiple selection of
     * items. This method is only called when there is just one item selected.
     *
     * @param  enumeration  all the currently selected items (may contain this
     *                      item)
     *
     * @return  int bit-mask of all the tool bar buttons.
     */
    @Override
    public int getEnabledViewerToolBarButtons(Enumeration enumeration) {
        return _getEnabledViewerToolBarButtons();
    }

    /**
     * Checks whether this item supports given command ID as a batch command.
     *
     * @param  cmdId  command ID
     *
     * @return  <code>true</code> if the command is supported as a batch command;
     *          <code>false</code> otherwise
     */
    @Override
    public boolean isOkToBatch(int cmdId) {
        return _isOkToBatch(cmdId);
    }

    /**
     * Gets an object that can be cloned.
     *
     * @return  an object implementing the <code>java.lang.Cloneable</code>
     *          interface. In general, it is just the same object since most
     *          items are represented by smart wrappers which can be cloned, but
     *          some items actually return another object that implements the
     *          <code>java.lang.Cloneable</code> interface (such as the
     *          <code>SQLAnyBaseItem</code> type).
     */
    @Override
    public SCItem4 getDuplicateItem() {
        // Returns this container itself; no separate object is made.
        return _getDuplicateItem(this);
    }

    /**
     * Invokes a command on this item. This method may be invoked when an
     * enabled menu item is selected or when the corresponding enabled tool bar
     * button is clicked on, or even as a result of another command being
     * invoked.
     *
     * <p>If this command has no effect on the item, or if the item cannot
     * handle this command, then the containing System Central or object
     * browser should handle it.</p>
     *
     * @param  frame  frame in which the command is to be performed or
     *                displayed
     * @param  cmdId  command ID
     * @param  enumeration  all the currently selected items (could be more
     *                      than one, and must include this item)
     * @param  value  integer value corresponding to the select item index,
     *                menu item index, and the tool bar button index (if
     *                applicable)
     */
    @Override
    public void onCommand(
                    JFrame frame,
                    int cmdId,
                    Enumeration enumeration,
                    int value) {

        _onCommand(this, _trigger, frame, cmdId, enumeration, value);
    }

    // - Disposable (Inherited) -

    /**
     * Notifies this item that it is about to be deleted, and that all
     * references to it must be dropped.
     *
     * <p>Override to perform additional work.</p>
     */
    @Override
    public void releaseResources() {

        // Release resources.
        if (_sqlEditorPanel != null) _sqlEditorPanel.destroy();
        if (_profileItemDetailsPanel != null) {
            // Panels are released while their references are still held. Then every field,
            // including _trigger and _database, is set to null before the inherited release.
            _profileItemDetailsPanel.releaseAllResources();
        }

        // Null out fields.

        // Parents.
        _triggerSetTC = null;

        // Semantic Object.
        _trigger = null;

        // Convenience.
        _database = null;

        _sqlEditorPanel = null;
        _profileItemDetailsPanel = null;

        super.releaseResources();
    }

    /**
     * Gets the search options that this container supports.
     *
     * @return  <code>SCSearchOption[]</code>
     *
     * @see  com.sybase.central.SCSearchOption
     */
    public SCSearchOption[] getSCSearchOptions() {
        return SQLAnySupport.loadSearchOptions(
            getSCProfile(), ProviderTC.SEARCH_OPTIONS_SQL);
    }

    //##################################################################
    // (Protected) Methods
    //##################################################################

    // - get... -

    /**
     * Gets a localized column display value for the given column index.
     *
     * @param  trigger {@link SATrigger}
     * @param  type  localized column to display
     *
     * @return  the information to display
     */
    protected static String _getDisplayName(SATrigger trigger,
                                                    int type) {

        // The column index runs 0 to 14, and any other index returns null rather than failing. The
        // numeric ids go through String.valueOf, while object id and order go through
        // SQLAnyUtils.toString.
        switch (type) {
            case 0:
                return trigger.getDisplayName();

            case 1:
                return trigger.getTriggerName();

            case 2:
                return String.valueOf(trigger.getTriggerId());

            case 3:
                return SQLAnyUtils.toString(trigger.getObjectId());

            case 4:
                return trigger.getObjectName();

            case 5:
                return String.valueOf(trigger.getTableId());

            case 6:
                return trigger.getObjectOwner();

            case 7:
                return String.valueOf(trigger.getOwnerId());

            case 8:
                return trigger.getObjectType().getLocalizedName();

            case 9:
                return trigger.getDialect().getLocalizedName();

            case 10:
                return SATrigger.Event.getLocalizedName(
                    trigger.getEvents());

            case 11:
                return trigger.getTiming().getLocalizedName();

            case 12:
                return trigger.getLevel().getLocalizedName();

            case 13:
                return SQLAnyUtils.toString(trigger.getOrder());

            case 14:
                return SQLAnyUtils.compressWhitespace(trigger.getComment());

            default:
                return null;
        }
    }

    /**
     * Gets the context menu for a given trigger.
     *
     * <p>The user can use this method without instantiating the SC Item object.
     * This method captures the common implementation of the Context Menu for a
     * trigger.</p>
     *
     * @param  item {@link SQLAnyBaseItem} that is the parent SC item for this
     *              action.
     * @param  trigger {@link SATrigger}
     * @param  batch  whether this menu is to offer a batch the command for all
     *                items or a single command for this item.
     *
     * @return  context menu
     *
     * @see  com.sybase.central.SCMenu
     */
    protected static SCMenu _getContextMenu(SQLAnyBaseItem item,
                                            SATrigger trigger,
                                            boolean batch) {
        SQLAnyMenu ctxtMenu = new SQLAnyMenu();
        // isTrigger separates a TriggerTC from other trigger items that share this menu. It
        // decides whether Save and Revert appear and which Go To entry is offered.
        boolean isTrigger = (item instanceof TriggerTC);

        // Save and Revert act on one open editor. They appear only for a TriggerTC, only outside
        // batch selection, and only while the SQL tab is shown; a separator follows them.
        if (isTrigger && !batch && SQLEditorPanel.isSQLDetailsTabSelected()) {

            // Save...
            ctxtMenu.addItem(
                new SQLAnyMenuItem(
                    SAVE,
                    Support.ICON_SAVE_TO_DB,
                    Support.getString("TRIGGER_CTXT_MENU_SAVE"),
                    Support.getString("TRIGGER_CTXT_MHNT_SAVE"),
                    KeyStroke.getKeyStroke(
                        KeyEvent.VK_S,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                    )
                )
            );

            // Revert...
            ctxtMenu.addItem(
                new SQLAnyMenuItem(
                    REVERT,
                    Support.getString("TRIGGER_CTXT_MENU_REVERT"),
                    Support.getString("TRIGGER_CTXT_MHNT_REVERT")
                )
            );

            // Separator.
            ctxtMenu.addItem(new SQLAnyMenuItem());
        }

        // Print...
        if (SQLEditorPanel.isSQLDetailsTabSelected()) {
            // With the SQL tab shown, Print uses PRINT and is handed to the editor panel.
            // Otherwise PRINT_BATCHED prints the source of every selected trigger. Both share one
            // label and shortcut.
            ctxtMenu.addItem(
                new SQLAnyMenuItem(
                    PRINT,
                    Support.ICON_PRINT,
                    Support.getString("TRIGGER_CTXT_MENE_PRINT"),
                    Support.getString("MHNT_PRINT"),
                    KeyStroke.getKeyStroke(
                        KeyEvent.VK_P,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                    )
                )
            );
        }
        else {
            ctxtMenu.addItem(
                new SQLAnyMenuItem(
                    PRINT_BATCHED,
                    Support.ICON_PRINT,
                    Support.getString("TRIGGER_CTXT_MENE_PRINT"),
                    Support.getString("MHNT_PRINT"),
                    KeyStroke.getKeyStroke(
                        KeyEvent.VK_P,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                    )
                )
            );
        }

        // Separator.
        ctxtMenu.addItem(new SQLAnyMenuItem());

        // Go To Custom.
        if (isTrigger) {
            // A TriggerTC links to its owning object. Base and global temporary tables share
            // GO_TO_TABLE with different labels, and views use GO_TO_VIEW. Any other object type
            // throws AssertionError, so no menu is built for it.
            switch (trigger.getObjectType()) {
                case BASE:
                    ctxtMenu.addItem(
                        new SQLAnyMenuItem(
                            GO_TO_TABLE,
                            Support.getString("TRIGGER_CTXT_MENU_GO_TO_TABLE"),
                            Support.getString("TRIGGER_CTXT_MHNT_GO_TO_TABLE"),
                            KeyStroke.getKeyStroke(
                                KeyEvent.VK_G,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                            )
                        )
                    );
                    break;
                case GBLTEMP:
                    ctxtMenu.addItem(
                        new SQLAnyMenuItem(
                            GO_TO_TABLE,
                            Support.getString("TRIGGER_CTXT_MENU_GO_TO_GLOBAL_TEMPORARY_TABLE"),
                            Support.getString("TRIGGER_CTXT_MHNT_GO_TO_GLOBAL_TEMPORARY_TABLE"),
                            KeyStroke.getKeyStroke(
                                KeyEvent.VK_G,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                            )
                        )
                    );
                    break;
                case VIEW:
                    ctxtMenu.addItem(
                        new SQLAnyMenuItem(
                            GO_TO_VIEW,
                            Support.getString("TRIGGER_CTXT_MENU_GO_TO_VIEW"),
                            Support.getString("TRIGGER_CTXT_MHNT_GO_TO_VIEW"),
                            KeyStroke.getKeyStroke(
                                KeyEvent.VK_G,
                                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                            )
                        )
                    );
                    break;
                default:
                    throw new AssertionError("Unexpected object type: "
                                             + trigger.getObjectType());
            }
        }
        else {
            // Items that are not a TriggerTC get GO_TO_TRIGGER instead, which _onCommand handles
            // by casting the item to TriggerI.
            ctxtMenu.addItem(
                new SQLAnyMenuItem(
                    GO_TO_TRIGGER,
                    Support.getString("TRIGGER_CTXT_MENU_GO_TO_TRIGGER"),
                    Support.getString("TRIGGER_CTXT_MHNT_GO_TO_TRIGGER"),
                    KeyStroke.getKeyStroke(
                        KeyEvent.VK_G,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                    )
                )
            );
        }

        // Separator.
        ctxtMenu.addItem(new SQLAnyMenuItem());

        // Edit in New Window...
        ctxtMenu.addItem(
            new SQLAnyMenuItem(
                EDIT_IN_NEW_WINDOW,
                null,
                Support.getString("TRIGGER_CTXT_MENU_EDIT_IN_NEW_WINDOW"),
                Support.getString("TRIGGER_CTXT_MHNT_EDIT_IN_NEW_WINDOW"),
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_E,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                ),
                ModeManager.isDesign()
            )
        );

        // Separator.
        ctxtMenu.addItem(new SQLAnyMenuItem());

        // Copy.
        ctxtMenu.addItem(
            new SQLAnyMenuItem(
                102,
                Support.ICON_COPY,
                Support.getString("TRIGGER_CTXT_MENU_COPY"),
                Support.getString("MHNT_COPY")
            )
        );

        // Delete...
        ctxtMenu.addItem(
            new SQLAnyMenuItem(
                106,
                Support.ICON_DELETE,
                Support.getString("TRIGGER_CTXT_MENU_DELETE"),
                Support.getString("MHNT_DELETE")
            )
        );

        // Separator.
        ctxtMenu.addItem(new SQLAnyMenuItem());

        // Properties
        ctxtMenu.addItem(
            new SQLAnyMenuItem(
                107,
                Support.ICON_PROPERTIES,
                Support.getString("TRIGGER_CTXT_MENU_PROPERTIES"),
                Support.getString("MHNT_PROPERTIES")
            )
        );

        return ctxtMenu;
    }

    /**
     * Gets the enabled viewer tool bar buttons for a given trigger.
     *
     * <p>The user can use this method without instantiating the SC Item object.
     * This method captures the common implementation of the Viewer Toolbar
     * buttons for a trigger.</p>
     *
     * @return  int bit-mask of all the tool bar buttons.
     */
    protected static int _getEnabledViewerToolBarButtons() {
        // A fixed mask, the same for every trigger whatever the item or selection.
        return 104;
    }

    /**
     * Checks whether this item supports given command ID as a batch command.
     *
     * @param  cmdId  command ID
     *
     * @return  <code>true</code> if the command is supported as a batch command;
     *          <code>false</code> otherwise
     */
    protected static boolean _isOkToBatch(int cmdId) {
        // Only these ids are batch commands. PRINT is left out, so it acts on the single item
        // whose editor panel is shown, while PRINT_BATCHED covers the whole selection.
        switch (cmdId) {

            case 101:
            case 102:
            case 106:
            case PRINT_BATCHED:

                return true;

            default:
                return false;
        }
    }

    /**
     * Gets a smart wrapper around the semantic object.
     *
     * <p>We return the same object since it is a smart wrapper that can be
     * cloned.</p>
     *
     * @return  an object implementing the <code>java.lang.Cloneable</code>
     *          interface. In general, it is just the same object since most
     *          items are represented by smart wrappers which can be cloned, but
     *          some items actually return another object that implements the
     *          <code>java.lang.Cloneable</code> interface (such as the
     *          <code>SQLAnyBaseItem</code> type).
     */
    protected static SCItem4 _getDuplicateItem(SQLAnyBaseItem item) {
        return item;
    }

    /**
     * Invokes a command on this item. This method may be invoked when an
     * enabled menu item is selected or when the corresponding enabled tool bar
     * button is clicked on, or even as a result of another command being
     * invoked.
     *
     * <p>If this command has no effect on the item, or if the item cannot
     * handle this command, then the containing System Central or object
     * browser should handle it.</p>
     *
     * @param  item {@link SQLAnyBaseItem} that is the parent SC item for this
     *              action.
     * @param  trigger {@link SATrigger}
     * @param  frame  frame in which the command is to be performed or
     *                displayed
     * @param  cmdId  command ID
     * @param  enumeration  all the currently selected items (could be more
     *                      than one, and must include this item)
     * @param  value  integer value corresponding to the select item index,
     *                menu item index, and the tool bar button index (if
     *                applicable)
     */
    protected static void _onCommand(SQLAnyBaseItem item,
                                     SATrigger trigger,
                                     JFrame frame,
                                     int cmdId,
                                     Enumeration enumeration,
                                     int value) {

        // sqlEditorPanel is assigned inside the case conditions below. The DatabaseTC ancestor
        // looked up next serves the navigation cases and the fallback branch.
        SQLEditorPanel sqlEditorPanel;

        // Cache DatabaseTC for navigation purposes.
        DatabaseTC databaseTC =
            (DatabaseTC) item.getAncestor(DatabaseTC.class);

        switch (cmdId) {

            // - Properties -

            case 100:
            case 107:
                TriggerProperties.showDialog(frame, trigger);
                break;

            // - Myriad Listeners -

            case NEW_TRIGGER:

                // Unsaved edits in the shown SQL tab are offered for saving before the wizard
                // opens. If promptToSave returns false, the wizard is not opened.
                // _getSQLEditorPanelForItem creates the panel if this TriggerTC has none yet.
                if (SQLEditorPanel.isSQLDetailsTabSelected() &&
                    (sqlEditorPanel = _getSQLEditorPanelForItem(item)) != null &&
                    sqlEditorPanel.isChanged()) {

                    if (!sqlEditorPanel.promptToSave()) break;
                }

                TriggerWizard.showDialog(frame, trigger.getDatabase());
                break;

            // - LinkedItem (Inherited) -

            case 102:
                item.copyItems(frame, enumeration);
                break;

            case 106:
                item.deleteItems(frame, enumeration);
                break;

            // - Task Lists -

            case 210:
            // Only containers keep task list expansion states; for plain items these ids are
            // ignored.
            case 211:

                // Update Task List Expansion States.
                if (item instanceof SQLAnyBaseContainer) {
                    ((SQLAnyBaseContainer) item).
                        updateTaskListExpansionStates(cmdId, value);
                }
                break;

            // - SCItem (Inherited) -

            case PRINT_BATCHED:

                // getBatchList turns the selection into a list. _printItems then casts each
                // entry's semantic object to SATrigger.
                _printItems(frame, item.getBatchList(cmdId, enumeration));
                break;

            // - Navigation -

            case WORK_WITH_ANOTHER_TRIGGER:
                databaseTC.getTriggerSetTC().select();
                break;

            case GO_TO_TABLE:
                // GBLTEMP triggers also reach this case, so both table kinds are looked up under
                // the TABLE filter. The lookup uses the display name built from object name and
                // owner.
                databaseTC.goToTreeContainer(
                    Filters.ObjectType.TABLE,
                    SATable.getDisplayName(
                        trigger.getObjectName(), trigger.getObjectOwner()
                    )
                );
                break;

            case GO_TO_VIEW:
                databaseTC.goToTreeContainer(
                    Filters.ObjectType.VIEW,
                    SAView.getDisplayName(
                        trigger.getObjectName(), trigger.getObjectOwner()
                    )
                );
                break;

            case GO_TO_TRIGGER:
                // This id is offered only in menus built for items that are not a TriggerTC. The
                // cast requires the item to be a TriggerI.
                _goToTrigger((TriggerI) item);
                break;

            case EDIT_IN_NEW_WINDOW:
                SQLEditorFrame.createInstance(trigger);
                break;

            // - Help -

            case HELP_ON_TRIGGERS:

                Support.showHelpIndex("HELP_SA_TRIGGER_TASK", frame, true);
                break;

            // - SQLEditor -

            case PRINT:

                // PRINT is re-dispatched to the editor panel's own SC item. Items other than a
                // TriggerTC have no panel, so the command is dropped for them.
                if ((sqlEditorPanel = _getSQLEditorPanelForItem(item)) == null) {
                    break;
                }

                sqlEditorPanel.getSCItem().onCommand(frame, cmdId, enumeration, value);
                break;

            case SAVE:
            case REVERT:
            case FIND_REPLACE:
            case FIND_NEXT:
            case GO_TO:
            case QUERY_EDITOR:
            case TRANSLATE_TO_WATCOM_SQL:
            case TRANSLATE_TO_TRANSACT_SQL:
            case CUSTOMIZE_EDITOR:

                // Editor commands are re-dispatched the same way and do nothing for items that are
                // not a TriggerTC.
                if ((sqlEditorPanel = _getSQLEditorPanelForItem(item)) == null) {
                    break;
                }

                // Re-dispatch command.
                sqlEditorPanel.getSCItem().onCommand(frame, cmdId, enumeration, value);
                break;

            // Ids not handled here fall back to the DatabaseTC ancestor.
            default:

                // Fall back to current context.
                databaseTC.onCommand(frame, cmdId, enumeration, value);
                break;
        }
    }

    /**
     * Returns the SQL editor panel of the given item, if it is a TriggerTC.
     *
     * @param  item {@link SQLAnyBaseItem} that is the parent SC item for the
     *              action.
     *
     * @return the SQL editor panel, or <code>null</code> if the item is not a
     *         TriggerTC.
     */
    protected static SQLEditorPanel _getSQLEditorPanelForItem(SQLAnyBaseItem item) {

        if (item instanceof TriggerTC) {
            // This creates the panel on the first call as a side effect.
            return ((TriggerTC) item).getSQLEditorPanel();
        }
        return null;
    }

    /** Handles "Go to Trigger"... */
    protected static void _goToTrigger(TriggerI triggerI) {

        // Get parent Database Item.
        DatabaseTC databaseTC =
            triggerI.getTriggerSetDC().getDatabaseTC();

        // Go to Trigger.
        databaseTC.goToTreeContainer(
            Filters.ObjectType.TRIGGER, triggerI.getTrigger().getDisplayName());
    }

    /**
     * Handles printing of list of trigger items.
     *
     * <p>Common method for context menu and tool bar; handles one or more items.</p>
     *
     * @param  frame  frame in which the command is to be performed or
     *                displayed
     * @param  batchList  list of selected items (could be more than one, and
     *                    must include this item).  items must be instances of
     *                    TriggerI or TriggerTC.
     */
    protected static void _printItems(JFrame frame, List batchList) {

        int batchSize = batchList.size();
        // An empty batch returns at once. This also guarantees at least one name plus a space is
        // appended, so the trailing space removed below always exists.
        if (batchSize == 0) return;

        // Example: names "t1" and "t2" build "t1 t2 ", trimmed to "t1 t2" as the print title. Each
        // trigger adds its ALTER source in the default dialect to triggerList, in selection order.
        StringBuilder sbName = new StringBuilder();
        List triggerList = new ArrayList(batchSize);

        // Iterate through all items.
        SATrigger trigger = null;
        // trigger is declared outside the try so the handler can name it. A failure inside the
        // loop names the trigger being processed; a failure in the print call names the last
        // trigger of the batch.
        try {
            for (Iterator iter = batchList.iterator(); iter.hasNext();) {

                // Get Trigger.
                trigger = (SATrigger) (
                    (SQLAnyBaseItem) iter.next()).getSemanticObject();

                // Append Trigger name.
                sbName.append(trigger.getDisplayName()).append(' ');

                // Append Trigger source.
                triggerList.add(trigger.getSource(
                    SADatabase.Verb.ALTER,
                    SADatabase.Dialect.DEFAULT
                ));
            }

            // Remove trailing space.
            sbName.setLength(sbName.length() - 1);

            // Print.
            SQLEditorPanel.print(
                frame,
                sbName.toString(),
                triggerList,
                WsqlParser.getInstance()
            );
        }
        catch (SAException exc) {
            Support.handleSAException(
                frame,
                exc,
                MessageText.format(Support.getString("ERRM_COULD_NOT_PRINT"),
                                   new Object[]{ trigger.getDisplayName() })
            );
        }
    }

    /**
     * Attempts to delete the specified items from System Central or the object
     * browser. If <code>userConfirm</code> is set to true and if deletions are
     * permitted, then the user is first asked for confirmation before
     * proceeding with deletions. Deletions may fail if:
     *
     * <ul>
     * <li>the user explicitly disallows them when asked for confirmation;</li>
     * <li>the underlying items are, or are considered to be, protected from
     * deletions (for any variety of reasons); or</li>
     * <li>attempting to delete underlying items results in some other error.</li>
     * </ul>
     *
     * <p>Common method for context menu and tool bar; handles one or more items.</p>
     *
     * @param  frame  frame in which deletion operations are to be displayed
     * @param  batchList  list of items to delete (could be more than one, and
     *                    must include this item).  items must be instances of
     *                    TriggerI or TriggerTC.
     * @param  userConfirm  whether or not to ask for user permission in order
     *                      to perform deletions
     */
    protected static void _deleteItems(JFrame frame, List batchList, boolean userConfirm) {
        // When confirmation is requested, a declined dialog aborts before any deletion.
        if (userConfirm &&
            !DeleteObjectsDialog.showDialog(frame, batchList)) return;

        // Delete.
        try {
            // Deletions run in list order. The first SAException stops the loop: triggers already
            // deleted stay deleted and the rest are not attempted. One error is reported for the
            // whole batch.
            for (Iterator iter = batchList.iterator(); iter.hasNext();) {

                // Get Trigger.
                SATrigger trigger = (SATrigger) (
                    (SQLAnyBaseItem) iter.next()).getSemanticObject();

                // Delete.
                trigger.delete();
            }
        }
        catch (SAException exc) {
            Support.handleSAException(frame, exc);
        }
    }
}
