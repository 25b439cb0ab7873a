package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAParameter;
import welredex.sa.SAProcedure;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.ProcedureCallDialog;
import welredex.sa.plugin.profiling.ProfileItemDetailsPanel;
import welredex.sa.plugin.properties.ProcedureProperties;
import welredex.sa.plugin.wizards.ProcedureWizard;
import welredex.sa.plugin.wizards.RemoteProcedureWizard;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 *  The container for procedure item UI
 */
public class ProcedureTC extends SQLAnyBaseContainer {

    //
    // Type of a procedure
    //
    protected enum ItemType {
        PROC(Support.getString("PROC_CTXT_MHNT_SAVE_PROC"),
             Support.getString("PROC_CTXT_MHNT_REVERT_PROC")),
        FUNC(Support.getString("PROC_CTXT_MHNT_SAVE_FUNC"),
             Support.getString("PROC_CTXT_MHNT_REVERT_FUNC")),
        REMPROC(Support.getString("PROC_CTXT_MHNT_SAVE_REMPROC"),
                Support.getString("PROC_CTXT_MHNT_REVERT_REMPROC"));

        protected static ItemType decode(SAProcedure.ProcedureType type) {
            switch (type) {
            case PROC:
                return PROC;
            case FUNC:
                return FUNC;
            case REMPROC:
                return REMPROC;
            default:
                throw new AssertionError("Unexpected procedure type: " + type);
            }
        }

        private ItemType(String ctxtMhntSave, String ctxtMhntRevert) {
            _ctxtMhntSave = ctxtMhntSave;
            _ctxtMhntRevert = ctxtMhntRevert;
        }

        protected String _ctxtMhntSave;
        protected String _ctxtMhntRevert;
    }

    //
    // Names of classes whose items are pastable into this one
    //
    protected static final String[] PASTABLE_CLASS_NAMES = new String[] {
        "welredex.sa.plugin.UserTC",
        "welredex.sa.plugin.UserI"
    };

    static final protected int COL_NAME = 1;
    static final protected int COL_PARM_ID = 2;
    static final protected int COL_DATA_TYPE = 3;
    static final protected int COL_PARM_TYPE = 4;
    static final protected int COL_MODE = 5;

    /**
     * Construct a new ProcedureTC object.
     *
     * @param parent the ProcedureSetTC that owns this
     * @param procedure the procedure for this item
     */
    public ProcedureTC(ProcedureSetTC parent, SAProcedure procedure) {
        // Parameters are passed to the base class only when the procedure is already loaded, so
        // building this item never forces a load.
        super(procedure.getDisplayName(), false, parent, procedure,
            procedure.isLoaded() ? procedure.getParameterSet() : null);
        _procedureSetTC = parent;
        _procedure = procedure;
        _database = procedure.getDatabase();
        // The final argument, 2, is handed to the base class together with the column order. The
        // column ids here must match the ids that ParameterI reports.
        setHeadingInfo(new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(Support.getString("PROCPARM_TABP_SORT_MENU_NAME"),
                Support.getString("PROCPARM_TABP_TBLH_ABRV_NAME"), COL_NAME,
                150),
            SQLAnyHeader.getInstance(Support.getString("PROCPARM_TABP_SORT_MENU_ID"),
                Support.getString("PROCPARM_TABP_TBLH_ABRV_ID"), COL_PARM_ID,
                50, true),
            SQLAnyHeader.getInstance(Support.getString("PROCPARM_TABP_SORT_MENU_DATA_TYPE"),
                Support.getString("PROCPARM_TABP_TBLH_ABRV_DATA_TYPE"), COL_DATA_TYPE,
                150),
            SQLAnyHeader.getInstance(Support.getString("PROCPARM_TABP_SORT_MENU_PARAMETER_TYPE"),
                Support.getString("PROCPARM_TABP_TBLH_ABRV_PARAMETER_TYPE"), COL_PARM_TYPE,
                100),
            SQLAnyHeader.getInstance(Support.getString("PROCPARM_TABP_SORT_MENU_MODE"),
                Support.getString("PROCPARM_TABP_TBLH_ABRV_MODE"), COL_MODE,
                100)
        }, new int[] {
            COL_NAME, COL_PARM_ID, COL_DATA_TYPE, COL_PARM_TYPE, COL_MODE
        }, 2);
    }

    /**
     * Get the ProcedureSetTC object that owns this item.
     *
     * @return the ProcedureSetTC object
     */
    public ProcedureSetTC getProcedureSetTC() {
        return _procedureSetTC;
    }

    /**
     * Get the procedure contained inside this item.
     *
     * @return the procedure
     */
    public SAProcedure getProcedure() {
        return _procedure;
    }

    /**
     * Get the SQL editor panel for this item.
     *
     * @return the SQL editor panel
     */
    public SQLEditorPanel getSQLEditorPanel() {
        if (_sqlEditorPanel != null) {
            return _sqlEditorPanel;
        }
        //
        // Lazily created
        //
        _sqlEditorPanel = new SQLEditorPanel(this);
        return _sqlEditorPanel;
    }

    /**
     * Get the profiling details panel for this item.
     *
     * @return the profiling item details panel
     */
    public ProfileItemDetailsPanel getProfileItemDetailsPanel() {
        if (_profileItemDetailsPanel != null) {
            return _profileItemDetailsPanel;
        }

        //
        // Lazily created
        //
        _profileItemDetailsPanel = new ProfileItemDetailsPanel(_database);
        return _profileItemDetailsPanel;
    }

    /**
     * Open this container.
     *
     * @return <CODE>true</CODE> if successful;  <CODE>false</CODE>
     *   otherwise
     */
    public boolean open() {
        if (isOpened()) {
            return true;
        }
        try {
            // Any SAException from loading the parameters is reported, and the container stays
            // unopened so that a later open can retry.
            for (SAParameter parameter : _procedure.getParameterSet().getObjects()) {
                addItem(new ParameterI(this, parameter));
            }
            return true;
        } catch (SAException ex) {
            Support.handleSAException(ex);
            return false;
        }
    }

    /**
     * Create the UI item for a parameter of this procedure.
     *
     * @param object the parameter
     * @return the parameter item
     */
    public ParameterI getItemInstance(SQLAnySemanticObject object) {
        return new ParameterI(this, (SAParameter)object);
    }

    /**
     * Refresh all children in this UI tree container.
     *
     * @return <CODE>true</CODE> if successful;  <CODE>false</CODE>
     *   otherwise
     */
    public boolean refreshFolder() {
        try {
            // Forces a reload of the procedure. The base class is expected to rebuild its children
            // from the reloaded parameter set.
            _procedure.load(true);
            return true;
        } catch (SAException ex) {
            Support.handleSAException(ex);
            return false;
        }
    }

    /**
     * Get the profile for the current plug-in item.
     *
     * @return the profile for the current plug-in item
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Close this container and release its children.
     */
    public void close() {
        // Releases the lazily created panels so that the next open creates fresh ones through the
        // getters.
        if (_sqlEditorPanel != null) {
            _sqlEditorPanel.destroy();
        }
        if (_profileItemDetailsPanel != null) {
            _profileItemDetailsPanel.releaseAllResources();
        }
        _sqlEditorPanel = null;
        _profileItemDetailsPanel = null;
        _detailsPanels = null;
        super.close();
    }

    /**
     * Get the context string for this UI item.
     *
     * @return the context string for this UI item
     */
    public String getContextString() {
        // Returns null once releaseResources has cleared _procedure, because the code below would
        // dereference it.
        if (areResourcesReleased()) {
            return null;
        }
        if (!SQLEditorPanel.isSQLDetailsTabSelected()) {
            return super.getContextString();
        }
        String ctxt = _procedure.getDisplayName();
        // Only reached when the SQL tab is selected; _sqlEditorPanel may not exist then, for example
        // after close(). A trailing '*' marks unsaved edits, for example "p1" becomes "p1*".
        return (_sqlEditorPanel != null && _sqlEditorPanel.getEditor().isChanged()) ? (ctxt + '*') : ctxt;
    }

    /**
     * Get the creation menu for this container.
     *
     * @return the creation menu for this container
     */
    public SCMenu getCreationMenu() {
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(
            NEW_PROC,    // New procedure
            ProcedureSetTC.ICON_NEW_PROC,
            Support.getString("PROCPARM_TABP_CREA_MENE_PROCEDURE"),
            Support.getString("CREA_MHNT_NEW_PROCEDURE")));
        _creationMenu.addItem(new SQLAnyMenuItem(
            NEW_FUNC,    // New function
            ProcedureSetTC.ICON_NEW_FUNC,
            Support.getString("PROCPARM_TABP_CREA_MENE_FUNCTION"),
            Support.getString("CREA_MHNT_NEW_FUNCTION")));
        _creationMenu.addItem(new SQLAnyMenuItem(
            NEW_REMPROC,    // New remote procedure
            ProcedureSetTC.ICON_NEW_REMPROC,
            Support.getString("PROCPARM_TABP_CREA_MENE_REMOTE_PROCEDURE"),
            Support.getString("CREA_MHNT_NEW_REMOTE_PROCEDURE"),
            null,    // Accelerator
            !_database.getServer().isWindowsCE()));
        return _creationMenu;
    }

    /**
     * Get the creation tool bar buttons for this container.
     *
     * @return the creation tool bar buttons for this container
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(
                NEW_PROC,
                ProcedureSetTC.ICON_NEW_PROC,
                Support.getString("CREA_TTIP_NEW_PROCEDURE")),
            new SQLAnyToolBarButton(
                NEW_FUNC,
                ProcedureSetTC.ICON_NEW_FUNC,
                Support.getString("CREA_TTIP_NEW_FUNCTION")),
            new SQLAnyToolBarButton(
                NEW_REMPROC,
                ProcedureSetTC.ICON_NEW_REMPROC,
                Support.getString("CREA_TTIP_NEW_REMOTE_PROCEDURE"),
                !_database.getServer().isWindowsCE())
        };
        return _creationToolBar;
    }

    /**
     * Get the details panel(s) for this proxy object.
     *
     * @param parent the JFrame that owns them
     * @return the details panel(s) of the underlying proxy object
     */
    public Object[] getDetailsPanels(javax.swing.JFrame parent) {
        // Once resources are released, no panels are built, because the getters need _database.
        if (areResourcesReleased()) {
            return null;
        }
        if (_detailsPanels != null) {
            return _detailsPanels;
        }

        //
        // Lazily initialized
        //
        if (ModeManager.isProfiling()) {
            _detailsPanels = new Object[] {
                getProfileItemDetailsPanel(),
                Support.createDetailsListPanel(
                    Support.getString("TABP_PARAMETERS"))
            };
        } else {
            _detailsPanels = new Object[] {
                getSQLEditorPanel(),
                Support.createDetailsListPanel(
                    Support.getString("TABP_PARAMETERS"))
            };
        }
        return _detailsPanels;
    }

    /**
     * Get an array of the <CODE>SCTaskList</CODE> objects for this container.
     *
     * @return an array of the <CODE>SCTaskList</CODE> objects for this container
     */
    public SCTaskList[] getSCTaskLists() {
        SQLAnyTaskList procedureTaskList = null;
        // Commands 3623, 3617 and 3616 appear only in profile mode. The profiling settings label
        // shows the current enabled state of the database.
        switch (ModeManager.getMode()) {
        case DESIGN:
            procedureTaskList = new SQLAnyTaskList(
                Support.getString("TSKL_PROC_DESIGN"),
                new SQLAnyTaskItem[] {
                    new SQLAnyTaskItem(EXECUTE_FROM_ISQL,
                                       _procedure.getIcon(),
                                       Support.getString("TASK_PROC_EXECUTE_FROM_ISQL"))
                } );
            break;
        case PROFILE:
            procedureTaskList = new SQLAnyTaskList(
                Support.getString("TSKL_PROC_PROFILE"),
                new SQLAnyTaskItem[] {
                    new SQLAnyTaskItem(EXECUTE_FROM_ISQL,
                                       _procedure.getIcon(),
                                       Support.getString("TASK_PROC_EXECUTE_FROM_ISQL")),
                    new SQLAnyTaskItem(PROFILE_PROC_SET_RESULTS,
                                       SAUtils.getTaskIcon("proc"),
                                       Support.getString("TASK_PROFILE_PROC_SET_RESULTS")),
                    new SQLAnyTaskItem(PROFILE_DB_RESULTS,
                                       SAUtils.getTaskIcon("database"),
                                       Support.getString("TASK_PROFILE_DATABASE_RESULTS")),
                    new SQLAnyTaskItem(PROFILE_DB_SETTINGS,
                                       SAUtils.getTaskIcon("modeprofile"),
                                       Support.getString(_database.isProfilingEnabled() ? "TASK_PROFILE_SETTINGS_ON"
                                                                                        : "TASK_PROFILE_SETTINGS_OFF"))
                } );
            break;
        case DEBUG:
            procedureTaskList = new SQLAnyTaskList(
                Support.getString("TSKL_PROC_DEBUG"),
                new SQLAnyTaskItem[] {
                    new SQLAnyTaskItem(EXECUTE_FROM_ISQL,
                                       _procedure.getIcon(),
                                       Support.getString("TASK_PROC_EXECUTE_FROM_ISQL"))
                } );
            break;
        default:
            throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
        }
        // Index 0 is this procedure's list, and indexes 1 and 2 below are the connected-databases
        // list and the other list. These indexes must stay aligned with the order of the returned
        // array.
        procedureTaskList.setExpanded(getTaskListExpansionState(0));

        return new SCTaskList[] {
            // task list describing operations on this object
            procedureTaskList,
            // task list describing operations on connected databases
            Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
            // task list describing other operations
            Support.getOtherTaskList(getTaskListExpansionState(2),
                new SQLAnyTaskItem(WORK_WITH_ANOTHER_PROC,
                                   SAUtils.getTaskIcon("proc"),
                                   Support.getString("TASK_WORK_WITH_PROC")),
                                   _database,
                                   new SQLAnyTaskItem(HELP_ON_PROCS,
                                   SAUtils.getMiscIcon("help16.png"),
                                   Support.getString("TASK_HELP_ON_PROCS")))
        };
    }

    /**
     * Get an image representing this ProcedureTC object.
     *
     * @return an image representing this ProcedureTC object
     */
    public Icon getLargeImage() {
        return _procedure.getLargeIcon();
    }

    /**
     * Delete the passed items from the database.
     *
     * @param parent the JFrame object whose UI the method should synchronize
     *   on to run successfully
     * @param items the list of the items to be deleted
     * @param confirm <CODE>true</CODE> if deletion dialog should be shown;
     *   otherwise <CODE>false</CODE>
     */
    public void deleteItems(javax.swing.JFrame parent, ArrayList items,
        boolean confirm) {
        _deleteItems(parent, items, confirm);
    }

    /**
     * Paste the passed item into this procedure.
     *
     * @param parent the JFrame object whose UI the method should synchronize
     *   on to run successfully
     * @param clipboardItem the user item being pasted
     * @param properties placeholder for the newly pasted item
     * @return <CODE>true</CODE> if successful;  <CODE>false</CODE>
     *   otherwise
     */
    public boolean pasteItem(javax.swing.JFrame parent,
        Object clipboardItem,
        OutputParm<SQLAnySemanticObject> properties) {
        return _pasteItem(_procedure, parent, clipboardItem);
    }

    /**
     * Get an image that represents the whole item.
     *
     * @param largeImage ignored;  the small procedure icon is always returned
     * @return the procedure icon
     */
    public Icon getImage(boolean largeImage) {
        return _procedure.getIcon();
    }

    /**
     * Get the type of the item.
     *
     * @return the type of the item
     */
    public String getSCItemType() {
        return _procedure.getDisplayType();
    }

    /**
     * Get a string for this semantic object in a given column.
     * This string may differ from the value returned by the <CODE>
     * getDisplayName()</CODE> method.
     *
     * @param columnId the internal id of the column for which to return the
     *   display name
     * @return the string for this object in a given column
     */
    public String getDisplayName(int columnId) {
        return _getDisplayName(_procedure, columnId);
    }

    /**
     * Get the context menu for this container.
     *
     * @param isMainMenu <CODE>true</CODE> if this context menu is for the
     *   main menu;  <CODE>false</CODE> if this context menu is for
     *   the contents viewer
     * @param targets an enumeration of the objects for which the user requested the menu
     * @return the context menu for this container
     */
    public SCMenu getContextMenu(boolean isMainMenu, Enumeration targets) {
        return _getContextMenu(this, _procedure, isMainMenu, targets);
    }

    /**
     * Returns the enabled toolbar buttons for the container.
     *
     * @param interestingItems An enumeration of the selected objects for which the user requested the menu
     * @return the  enabled toolbar buttons for the container
     */
    public int getEnabledViewerToolBarButtons(Enumeration interestingItems) {
        return _getEnabledViewerToolBarButtons(this, _procedure, interestingItems);
    }

    /**
     * Return the effects that will be allowed if the specified items are
     * dragged/dropped onto an instance of this proxy.  If nothing is allowed,
     * return <CODE>DnDConstants.ACTION_NONE</CODE>.
     *
     * @param sourceActions the effects supported by the drag source
     * @param flavors the data flavors in which the objects can be dropped
     * @param droppedObjects the objects that will be dropped as a result of
     *   this operation
     * @return the effects under which the operation will be allowed if
     *   it is actually performed
     */
    public int queryDropItems(int sourceActions, DataFlavor[] flavors,
        Enumeration droppedObjects) {
        return _queryDropItems(this, droppedObjects);
    }

    /**
     * Return <CODE>true</CODE> if the specified operation is permitted to
     * be batched.
     *
     * @param commandId the command identifier
     * @return <CODE>true</CODE> if the operation is OK to be batched,
     *   otherwise <CODE>false</CODE>
     */
    public boolean isOkToBatch(int commandId) {
        return _isOkToBatch(commandId);
    }

    /**
     * Create and return a duplicate item.
     *
     * @return the duplicate item, created from the contained proxy object
     */
    public SCItem4 getDuplicateItem() {
        return _getDuplicateItem(_procedure);
    }

    /**
     * The user chose the specified command.  Take the necessary action in
     * this data item context for the current plug-in item.
     *
     * @param parent the JFrame object whose UI the method should synchronize
     *   on to run successfully
     * @param commandId the code of the action/command to take
     * @param targets the ContainerTC's children which are targets of this action
     * @param detailsTabIndex the index of the tab selected on the details pane
     */
    public void onCommand(javax.swing.JFrame parent, int commandId,
        Enumeration targets, int detailsTabIndex) {
        _onCommand(this, _procedure, parent, commandId, targets, detailsTabIndex);
    }

    /**
     * Release the resources associated with this container and its
     * children to prevent memory leaks.
     *
     * @see #areResourcesReleased
     */
    public void releaseResources() {
        if (_sqlEditorPanel != null) {
            _sqlEditorPanel.destroy();
        }
        if (_profileItemDetailsPanel != null) {
            _profileItemDetailsPanel.releaseAllResources();
        }
        _sqlEditorPanel = null;
        _profileItemDetailsPanel = null;
        // Clearing the references means that any method dereferencing _procedure will fail after
        // this call. getContextString and getDetailsPanels check areResourcesReleased for that
        // reason.
        _procedureSetTC = null;
        _procedure = null;
        _database = null;
        super.releaseResources();
    }

    /**
     * Return the search options used for this container
     *
     * @return an array of the search options used for this container
     */
    public SCSearchOption[] getSCSearchOptions() {
        return SQLAnySupport.loadSearchOptions(getSCProfile(), ProviderTC.SEARCH_OPTIONS_SQL);
    }

    //----------------------------------------------------------------------
    // Protected methods
    //----------------------------------------------------------------------

    protected static String _getDisplayName(SAProcedure procedure, int columnId) {
        // Column 0 is the tree display name. Columns 1 to 9 serve the list columns. Any other id
        // gives null.
        switch (columnId) {
        case 0:
            return procedure.getDisplayName();
        case 1:
            return procedure.getName();
        case 2:
            return String.valueOf(procedure.getProcedureId());
        case 3:
            return SQLAnyUtils.toString(procedure.getObjectId());
        case 4:
            return procedure.getOwner();
        case 5:
            return String.valueOf(procedure.getOwnerId());
        case 6:
            return procedure.getDisplayType();
        case 7:
            return procedure.getDialect().getLocalizedName();
        case 8:
            return procedure.getRemoteServerName();
        case 9:
            return SQLAnyUtils.compressWhitespace(procedure.getComment());
        }
        return null;
    }

    /**
     * This method is shared by the container (ProcedureTC) and by other items. Save and Revert are
     * offered only on the container's contents viewer when the SQL tab is selected and the
     * procedure is not a system procedure.
     */
    protected static SCMenu _getContextMenu(SQLAnyBaseItem scItem,
        SAProcedure procedure, boolean isMainMenu, Enumeration targets) {
        SQLAnyMenu contextMenu = new SQLAnyMenu();
        boolean isCtr = scItem instanceof ProcedureTC;

        //
        // Get some additional information about the item
        //
        ItemType type = ItemType.decode(procedure.getType());
        boolean isSystem = procedure.isSystemProcedure();

        //
        // Build the list.
        //
        if (isCtr && !isMainMenu && SQLEditorPanel.isSQLDetailsTabSelected() &&
                !isSystem) {
            contextMenu.addItem(new SQLAnyMenuItem(
                SAVE, Support.ICON_SAVE_TO_DB,
                Support.getString("PROC_CTXT_MENU_SAVE"),
                type._ctxtMhntSave,
                KeyStroke.getKeyStroke(KeyEvent.VK_S,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
            contextMenu.addItem(new SQLAnyMenuItem(
                REVERT, Support.getString("PROC_CTXT_MENU_REVERT"),
                type._ctxtMhntRevert));
            contextMenu.addItem(new SQLAnyMenuItem());
        }
        // Command 3221 prints from the editor, while 3222 prints the selected items. Only 3222 is
        // batchable.
        if (SQLEditorPanel.isSQLDetailsTabSelected()) {
            contextMenu.addItem(new SQLAnyMenuItem(
                PRINT, Support.ICON_PRINT,
                Support.getString("PROC_CTXT_MENE_PRINT"),
                Support.getString("MHNT_PRINT"),
                KeyStroke.getKeyStroke(KeyEvent.VK_P,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
        }
        else {
            contextMenu.addItem(new SQLAnyMenuItem(PRINT_BATCHED,
                Support.ICON_PRINT, Support.getString("PROC_CTXT_MENE_PRINT"),
                Support.getString("MHNT_PRINT"),
                KeyStroke.getKeyStroke(KeyEvent.VK_P,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
        }
        contextMenu.addItem(new SQLAnyMenuItem());

        // Go to remote procedure is offered only to items other than the container, because the
        // 3108 handler casts the item to ProcedureI.
        if (!isCtr) {
            contextMenu.addItem(new SQLAnyMenuItem(
                GO_TO_PROC,
                Support.getString("PROC_CTXT_MENU_GO_TO_REMOTE_PROCEDURE"),
                Support.getString("PROC_CTXT_MHNT_GO_TO_REMOTE_PROCEDURE"),
                KeyStroke.getKeyStroke(KeyEvent.VK_G,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
            contextMenu.addItem(new SQLAnyMenuItem());
        }

        contextMenu.addItem(new SQLAnyMenuItem(EXECUTE_FROM_ISQL,
            Support.ICON_ISQL,
            Support.getString("PROC_CTXT_MENU_EXECUTE_FROM_ISQL"),
            Support.getString("MHNT_EXECUTE_FROM_ISQL")));

        contextMenu.addItem(new SQLAnyMenuItem());
        contextMenu.addItem(new SQLAnyMenuItem(EDIT_IN_NEW_WINDOW, null,
            Support.getString("PROC_CTXT_MENU_EDIT_IN_NEW_WINDOW"),
            Support.getString("PROC_CTXT_MHNT_EDIT_IN_NEW_WINDOW"),
            KeyStroke.getKeyStroke(KeyEvent.VK_E,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
            ModeManager.isDesign() && !isSystem));

        contextMenu.addItem(new SQLAnyMenuItem());
        contextMenu.addItem(new SQLAnyMenuItem(101, Support.ICON_CUT,
            Support.getString("PROC_CTXT_MENU_CUT"),
            Support.getString("MHNT_CUT"),
            null,    // Accelerator
            !isSystem));     // Enabled
        contextMenu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY,
            Support.getString("PROC_CTXT_MENU_COPY"),
            Support.getString("MHNT_COPY")));
        contextMenu.addItem(new SQLAnyMenuItem(106, Support.ICON_DELETE,
            Support.getString("PROC_CTXT_MENU_DELETE"),
            Support.getString("MHNT_DELETE"),
            null,    // Accelerator
            !isSystem));     // Enabled
        contextMenu.addItem(new SQLAnyMenuItem());
        contextMenu.addItem(new SQLAnyMenuItem(103, Support.ICON_PASTE,
            Support.getString("PROC_CTXT_MENU_PASTE"),
            Support.getString("MHNT_PASTE"),
            null,    // Accelerator
            scItem.arePastable(targets, PASTABLE_CLASS_NAMES) && !isSystem));
        contextMenu.addItem(new SQLAnyMenuItem());

        contextMenu.addItem(new SQLAnyMenuItem(107,
            Support.ICON_PROPERTIES,
            Support.getString("PROC_CTXT_MENU_PROPERTIES"),
            Support.getString("MHNT_PROPERTIES")));
        return contextMenu;
    }

    protected static int _getEnabledViewerToolBarButtons(SQLAnyBaseItem scItem,
            SAProcedure procedure, Enumeration interestingItems) {
        int enableMask = 72;
        if (!procedure.isSystemProcedure()) {
            // Adds the buttons that system procedures must not offer, matching the Cut and Delete
            // menu items, which are disabled for system procedures. The base mask 72 is 0x48, so a
            // non-system procedure gives 0x48 | 0x24 = 0x6C.
            enableMask |= 0x24;
        }
        return scItem.addPasteToMask(enableMask, interestingItems, PASTABLE_CLASS_NAMES);
    }

    protected static int _queryDropItems(SQLAnyBaseItem scItem, Enumeration droppedObjects) {
        if (scItem.arePastable(droppedObjects, PASTABLE_CLASS_NAMES)) {
            // Users may be dropped only as a link. The link triggers a grant rather than a copy or
            // a move.
            return DnDConstants.ACTION_LINK;
        }

        return DnDConstants.ACTION_NONE;
    }

    /**
     * These are Cut, Copy, Delete and print-items. Only these commands may be applied to several
     * selected items at once.
     */
    protected static boolean _isOkToBatch(int commandId) {
        switch (commandId) {
        case 101:
        case 102:
        case 106:
        case PRINT_BATCHED:
            return true;
        }
        return false;
    }

    protected static SCItem4 _getDuplicateItem(SAProcedure procedure) {
        try {
            SAProcedure procedure2 = procedure.duplicate();
            // The duplicate has no parent ProcedureSetTC, so getProcedureSetTC returns null for
            // it.
            return new ProcedureTC(null, procedure2);
        } catch (SAException ex) {
            Support.handleSAException(ex);
            return null;
        }
    }

    protected static void _onCommand(SQLAnyBaseItem scItem,
            SAProcedure procedure, javax.swing.JFrame parent, int commandId,
            Enumeration targets, int detailsTabIndex) {
        // The DatabaseTC ancestor is needed by the creation wizards, by 3510 and by the default
        // case.
        DatabaseTC tc = (DatabaseTC)scItem.getAncestor(DatabaseTC.class);
        switch (commandId) {
        case 100:
        case 107:
            ProcedureProperties.showDialog(parent, procedure);
            break;
        case 210:
        case 211:
            if (scItem instanceof SQLAnyBaseContainer) {
                ((SQLAnyBaseContainer)scItem).updateTaskListExpansionStates(commandId, detailsTabIndex);
            }
            break;
        case NEW_PROC:
            {
                //
                // Give the user a chance to save pending SQL edits first
                //
                SQLEditorPanel editor = SQLEditorPanel.isSQLDetailsTabSelected() ? _getSQLEditorPanelForItem(scItem) : null;
                // The wizard opens only when there is no editor, the editor has no changes, or the
                // user's save prompt lets it proceed.
                if (editor == null || !editor.isChanged() || editor.promptToSave()) {
                    ProcedureWizard.showDialog(parent, tc.getDatabase(), false);
                }
            }
            break;
        case NEW_FUNC:
            //
            // Give the user a chance to save pending SQL edits first
            //
            SQLEditorPanel editor = SQLEditorPanel.isSQLDetailsTabSelected() ? _getSQLEditorPanelForItem(scItem) : null;
            if (editor == null || !editor.isChanged() || editor.promptToSave()) {
                ProcedureWizard.showDialog(parent, tc.getDatabase(), true);
            }
            break;
        case NEW_REMPROC:
            //
            // Give the user a chance to save pending SQL edits first
            //
            editor = SQLEditorPanel.isSQLDetailsTabSelected() ? _getSQLEditorPanelForItem(scItem) : null;
            if (editor == null || !editor.isChanged() || editor.promptToSave()) {
                RemoteProcedureWizard.showDialog(parent, tc.getDatabase(), null);
            }
            break;
        case GO_TO_PROC:
            // This cast is valid only for ProcedureI items, which is why the menu adds 3108 only
            // when the item is not the container.
            _goToProcedure((ProcedureI)scItem);
            break;
        case EDIT_IN_NEW_WINDOW:
            SQLEditorFrame.createInstance(procedure);
            break;
        case 102:
            scItem.copyItems(parent, targets);
            break;
        case 101:
            scItem.cutItems(parent, targets,
                Support.getString("PROC_WARN_OBJECTS_NOT_COPIED"));
            break;
        case 103:
        case 104:
        case 105:
            scItem.pasteItems(parent, targets, PASTABLE_CLASS_NAMES, null);
            break;
        case 106:
            scItem.deleteItems(parent, targets);
            break;
        case WORK_WITH_ANOTHER_PROC:
            tc.getProcedureSetTC().select();
            break;
        // Commands handled by the SQL editor
        case SAVE:
        case REVERT:
        case PRINT:
        case FIND_REPLACE:
        case FIND_NEXT:
        case GO_TO:
        case QUERY_EDITOR:
        case TRANSLATE_TO_WATCOM_SQL:
        case TRANSLATE_TO_TRANSACT_SQL:
        case CUSTOMIZE_EDITOR:
            // Only the container has an SQL editor, so these commands do nothing for other items.
            editor = _getSQLEditorPanelForItem(scItem);
            if (editor != null) {
                editor.getSCItem().onCommand(parent, commandId, targets,
                    detailsTabIndex);
            }
            break;
        case EXECUTE_FROM_ISQL:
            _executeFromISQL(parent, procedure);
            break;
        case PRINT_BATCHED:
            // Gathers every batched target for 3222 so that they are printed together as one job.
            _printItems(parent,
                scItem.getBatchList(PRINT_BATCHED, targets));
            break;
        case HELP_ON_PROCS:
            Support.showHelpIndex("HELP_SA_PROC_TASK", parent, true);
            break;
        default:
            // Any command not handled here goes to the database container.
            tc.onCommand(parent, commandId, targets, detailsTabIndex);
            break;
        }
    }

    /**
     * Returns null for items that are not containers. Callers treat null as having no unsaved
     * edits.
     */
    protected static SQLEditorPanel _getSQLEditorPanelForItem(SQLAnyBaseItem scItem) { 
        return scItem instanceof ProcedureTC ? ((ProcedureTC)scItem).getSQLEditorPanel() : null;
    }

    protected static void _goToProcedure(ProcedureI procI) {
        // Assumes that this item sits under a remote server's procedure set and walks up to the
        // database to select the procedure by name.
        procI.getProcedureSetDC()
            .getRemoteServerTC()
                .getRemoteServerSetTC()
                    .getDatabaseTC()
                        .goToTreeContainer(Filters.ObjectType.PROC,
                            procI.getProcedure().getDisplayName());
    }

    protected static void _executeFromISQL(javax.swing.JFrame parent,
            SAProcedure procedure) {
        boolean hasInParms = false;
        try {
            for (SAParameter parm : procedure.getParameterSet().getObjects()) {
                // Only VARIABLE parameters count toward prompting for input, so result or return
                // entries never trigger the call dialog.
                if (parm.getParameterType() != SAParameter.ParameterType.VARIABLE) {
                    continue;
                }
                switch (parm.getMode()) {
                case IN:
                case INOUT:
                    // This switch has no break, but IN and INOUT are the last labels, so there is
                    // no fall-through into another case.
                    hasInParms = true;
                }
            }
        } catch (SAException ex) {
            Support.handleSAException(parent, ex);
            return;
        }
        SADatabase db = procedure.getDatabase();
        String query;
        // With IN or INOUT parameters the user must supply values, and a null result means the
        // dialog was cancelled, so ISQL is not opened. Otherwise a call with no arguments is
        // built. For a function owned by u named f, the query is SELECT "u"."f"(), with quoting
        // left to quoteIdentifier.
        if (hasInParms) {
            query = ProcedureCallDialog.showDialog(parent,
                        db.getConnection(), procedure);
            if (query == null) {
                return;
            }
        } else {
            StringBuilder sb = new StringBuilder(procedure.getType()
                == SAProcedure.ProcedureType.FUNC ? "SELECT" : "CALL").append(' ');
            sb.append(db.quoteIdentifier(procedure.getOwner())).append('.');
            sb.append(db.quoteIdentifier(procedure.getName())).append("()");
            query = sb.toString();
        }
        Support.openISQL(parent, db.getConnectionInfo(), query, true,
            (byte) 0);
    }

    protected static void _printItems(javax.swing.JFrame parent, List objects) {

        int count = objects.size();
        if (count == 0) {
            return;
        }

        StringBuilder title = new StringBuilder();
        // One ALTER source per procedure, in selection order, is printed under a title that joins
        // the display names with spaces.
        List queries = new ArrayList(count);
        SAProcedure procedure = null;
        try {
            for (Object object : objects) {
                SQLAnyBaseItem item = (SQLAnyBaseItem)object;
                procedure = (SAProcedure)item.getSemanticObject();
                title.append(procedure.getDisplayName()).append(' ');
                queries.add(procedure.getSource(SADatabase.Verb.ALTER,
                    SADatabase.Dialect.DEFAULT));
            }
            // Runs only when at least one object was appended, since an empty list returns early
            // above, so the length is always at least 1 here. Example: "A B " is trimmed to "A B".
            title.setLength(title.length() - 1);    // Trim trailing space
            SQLEditorPanel.print(parent, title.toString(), queries,
                WsqlParser.getInstance());
        } catch (SAException ex) {
            // The message names the procedure being processed when the exception was thrown, which
            // is the last one assigned in the loop. Procedure is non-null here because the loop
            // assigns it before any call that can throw.
            Support.handleSAException(parent, ex, MessageText.format(
                Support.getString("ERRM_COULD_NOT_PRINT"),
                new Object[] { procedure.getDisplayName() }));
        }
    }

    protected static void _deleteItems(javax.swing.JFrame parent,
            List objects, boolean confirm) {

        // When confirm is true, a cancelled confirmation dialog means nothing is deleted.
        if (confirm) {
            if (!DeleteObjectsDialog.showDialog(parent, objects)) {
                return;
            }
        }

        // The first failure stops the loop, so any procedures after it are left undeleted.
        try {
            for (Object object : objects) {
                SQLAnyBaseItem item = (SQLAnyBaseItem)object;
                SAProcedure procedure = (SAProcedure)item.getSemanticObject();
                procedure.delete();
            }
        } catch (SAException ex) {
            Support.handleSAException(parent, ex);
        }
    }

    protected static boolean _pasteItem(SAProcedure procedure,
            javax.swing.JFrame parent, Object clipboardItem) {

        // Only users and user groups can be pasted, as PASTABLE_CLASS_NAMES also states. Anything
        // else is a programming error.
        if (!(clipboardItem instanceof UserTC) && !(clipboardItem instanceof UserI)) {
            throw new AssertionError("Unexpected item class: " + clipboardItem.getClass().getName());
        }

        SAUser user = (SAUser)((SQLAnyBaseItem)clipboardItem).getSemanticObject();
        return _pasteUser(parent, procedure.getDatabase(), procedure, user);
    }

    protected static boolean _pasteUser(javax.swing.JFrame parent,
            SADatabase database, SAProcedure procedure, SAUser user) {

        String userName = user.getName();
        String beanKey;
        // The prompt key depends on both the procedure kind and the user kind. An unknown
        // combination triggers an assertion.
        switch (procedure.getType()) {
        case PROC:
            switch (user.getType()) {
            case USER:
                beanKey = "PROC_QUES_GRANT_PERMS_PROC_USER";
                break;
            case GROUP:
                beanKey = "PROC_QUES_GRANT_PERMS_PROC_GROUP";
                break;
            case PUBLISHER:
                beanKey = "PROC_QUES_GRANT_PERMS_PROC_PUBLISHER";
                break;
            case REMOTE:
                beanKey = "PROC_QUES_GRANT_PERMS_PROC_REMOTE";
                break;
            case CONSOLIDATED:
                beanKey = "PROC_QUES_GRANT_PERMS_PROC_CONSOLIDATED";
                break;
            default:
                throw new AssertionError("Unexpected user type: " + user.getType());
            }
            break;
        case FUNC:
            switch (user.getType()) {
            case USER:
                beanKey = "PROC_QUES_GRANT_PERMS_FUNC_USER";
                break;
            case GROUP:
                beanKey = "PROC_QUES_GRANT_PERMS_FUNC_GROUP";
                break;
            case PUBLISHER:
                beanKey = "PROC_QUES_GRANT_PERMS_FUNC_PUBLISHER";
                break;
            case REMOTE:
                beanKey = "PROC_QUES_GRANT_PERMS_FUNC_REMOTE";
                break;
            case CONSOLIDATED:
                beanKey = "PROC_QUES_GRANT_PERMS_FUNC_CONSOLIDATED";
                break;
            default:
                throw new AssertionError("Unexpected user type: " + user.getType());
            }
            break;
        case REMPROC:
            switch (user.getType()) {
            case USER:
                beanKey = "PROC_QUES_GRANT_PERMS_REMPROC_USER";
                break;
            case GROUP:
                beanKey = "PROC_QUES_GRANT_PERMS_REMPROC_GROUP";
                break;
            case PUBLISHER:
                beanKey = "PROC_QUES_GRANT_PERMS_REMPROC_PUBLISHER";
                break;
            case REMOTE:
                beanKey = "PROC_QUES_GRANT_PERMS_REMPROC_REMOTE";
                break;
            case CONSOLIDATED:
                beanKey = "PROC_QUES_GRANT_PERMS_REMPROC_CONSOLIDATED";
                break;
            default:
                throw new AssertionError("Unexpected user type: " + user.getType());
            }
            break;
        default:
            throw new AssertionError("Unexpected procedure type: " + procedure.getType());
        }

        // The "ConfirmGrantPermissions" profile key lets the user suppress this question. The
        // permissions are granted only when the user answers yes.
        if (!DoNotShowAgainDialog.showQuestionYesNoDialog(parent,
                MessageText.format(Support.getString(beanKey),
                    new Object[] {
                        procedure.getDisplayName(),
                        userName
                    }),
                Support.getProfile(),
                "ConfirmGrantPermissions", true)) {

            return false;
        }

        String[] userNames = { userName };
        try {
            SAProcedure.grant(database, procedure, userNames);
            return true;
        } catch (SAException ex) {
            Support.handleSAException(parent, ex);
            return false;
        }
    }

    protected ProcedureSetTC _procedureSetTC;
    protected SAProcedure _procedure;
    protected SADatabase _database;
    protected SQLEditorPanel _sqlEditorPanel;
    protected ProfileItemDetailsPanel _profileItemDetailsPanel;

}
