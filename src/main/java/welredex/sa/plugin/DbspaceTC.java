/*
 * Presents one dbspace as a container node in the plugin tree. It supplies the node's icons,
 * column texts, task lists, context menu and toolbar mask, and routes command ids to dialogs, to
 * clipboard helpers or to the owning database node. Its details view is made of list panels for
 * tables, materialized views, indexes and text indexes. Each panel is backed by a detail container
 * that is created lazily and cached in a field. Pasting a user onto the node grants that user
 * permissions on the dbspace after a confirmation.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.DbspacePreallocateSpaceDialog;
import welredex.sa.plugin.properties.DbspaceProperties;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class DbspaceTC extends SQLAnyBaseContainer {

    //
    // INSTANCE VARIABLES
    //

    protected static final String[] PASTABLE_CLASS_NAMES =
        { "welredex.sa.plugin.UserTC",
          "welredex.sa.plugin.UserI", };

    /**
     * Each detail container stays null until its getter first runs, and close and releaseResources
     * set it back to null.
     */
    protected TableSetDC _tableSetDC;
    protected ViewSetDC _viewSetDC;
    protected IndexSetDC _indexSetDC;
    protected TextIndexSetDC _textIndexSetDC;
    protected DbspaceSetTC _dbspaceSetTC;
    protected SADbspace _dbspace;
    protected SADatabase _database;

    /**
     * Kept so that getContextMenu can re-enable or disable the paste entry on every call while the
     * rest of the cached menu stays as built.
     */
    protected SQLAnyMenuItem _pasteMenuItem;

    //
    // METHODS
    //

    public DbspaceTC(DbspaceSetTC dbspaceSetTC, SADbspace dbspace) {
        // The dbspace name becomes the node's label, and the database is read from the dbspace
        // once and cached for the other methods.
        super(dbspace.getName(), false, dbspaceSetTC, dbspace, null);

        _dbspaceSetTC = dbspaceSetTC;
        _dbspace = dbspace;
        _database = _dbspace.getDatabase();
    }

    public DbspaceSetTC getDbspaceSetTC() {
        return _dbspaceSetTC;
    }

    public SADbspace getDbspace() {
        return _dbspace;
    }

    /**
     * Creates the table container on the first call and returns that same instance after that; the
     * view, index and text index getters below follow the same pattern.
     */
    public TableSetDC getTableSetDC() {
        if (_tableSetDC != null)
            return _tableSetDC;
        _tableSetDC = new TableSetDC(this);
        return _tableSetDC;
    }

    public ViewSetDC getViewSetDC() {
        if (_viewSetDC != null)
            return _viewSetDC;
        _viewSetDC = new ViewSetDC(this);
        return _viewSetDC;
    }

    public IndexSetDC getIndexSetDC() {
        if (_indexSetDC != null)
            return _indexSetDC;
        _indexSetDC = new IndexSetDC(this);
        return _indexSetDC;
    }

    public TextIndexSetDC getTextIndexSetDC() {
        if (_textIndexSetDC != null)
            return _textIndexSetDC;
        _textIndexSetDC = new TextIndexSetDC(this);
        return _textIndexSetDC;
    }

    /**
     * The dbspace reload runs first, so an SAException from it leaves all four database-wide sets
     * unmarked. On any SAException the error is reported and false is returned.
     */
    public boolean refreshFolder() {
        try {
            _dbspace.load(true);

            _database.getTableSet().markDirty();
            _database.getViewSet().markDirty();
            _database.getIndexSet().markDirty();
            _database.getTextIndexSet().markDirty();

            return true;
        } catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    @Override
    public void close() {
        // Release any resources allocated by the detail object containers.

        if (_tableSetDC != null)
            _tableSetDC.releaseResources();

        if (_viewSetDC != null)
            _viewSetDC.releaseResources();

        if (_indexSetDC != null)
            _indexSetDC.releaseResources();

        if (_textIndexSetDC != null)
            _textIndexSetDC.releaseResources();

        // Clearing the fields lets the lazy getters build new containers later instead of handing
        // back released ones.
        _tableSetDC = null;
        _viewSetDC = null;
        _indexSetDC = null;
        _textIndexSetDC = null;

        // Continue the cleanup.

        super.close();
    }

    /**
     * Returns null once resources are released. Otherwise the panel array is built once and cached
     * in _detailsPanels, so filters and database features are checked only on that first build,
     * and later calls return the same panels even if filtering changes.
     */
    public Object[] getDetailsPanels(JFrame mainWindow) {

        // Have the resources been released?

        if (areResourcesReleased()) {
            return null;
        }

        // Has this method already been called?

        if (_detailsPanels != null) {
            return _detailsPanels;
        }

        // Build a list of details panels (filtering
        // folders as required).

        List panels = new ArrayList();

        DatabaseTC databaseTC = (DatabaseTC) _dbspaceSetTC.getDatabaseTC();

        if (!databaseTC.isFiltered(Filters.ObjectType.TABLE)) {
            panels.add(Support.createDetailsListPanel(Support.getString("TABP_TABLES"), getTableSetDC()));
        }

        // The materialized views panel is skipped for legacy databases as well as when views are
        // filtered. The text index panel likewise needs the database to report text indexes as
        // available.
        if (!_database.isLegacy() && !databaseTC.isFiltered(Filters.ObjectType.VIEW)) {
            panels.add(Support.createDetailsListPanel(Support.getString("TABP_MATERIALIZED_VIEWS"), getViewSetDC()));
        }

        if (!databaseTC.isFiltered(Filters.ObjectType.INDEX)) {
            panels.add(Support.createDetailsListPanel(Support.getString("TABP_INDEXES"), getIndexSetDC()));
        }

        if (_database.areTextIndexesAvailable() &&
            !databaseTC.isFiltered(Filters.ObjectType.TXTINDEX)) {
            panels.add(Support.createDetailsListPanel(Support.getString("TABP_TEXT_INDEXES"),
                                                      getTextIndexSetDC()));
        }

        _detailsPanels = panels.toArray(new Object[panels.size()]);

        return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists() {
        // Always three lists: slot 0 depends on the mode, slot 1 lists connected databases and
        // slot 2 holds other tasks. Each slot's index is also the key passed to
        // getTaskListExpansionState.
        SCTaskList[] result = new SCTaskList[3];

        SQLAnyTaskList taskList;

        // Design mode offers the preallocate task, and debug and profile modes reuse the database
        // node's list. Any other mode fails with an AssertionError.
        switch (ModeManager.getMode()) {
        case DESIGN:
            taskList = new SQLAnyTaskList(Support.getString("TSKL_DBSPACE_DESIGN"),
                new SQLAnyTaskItem[] {
                    new SQLAnyTaskItem(PREALLOCATE,
                                       _dbspace.getIcon(), Support.getString("TASK_DBSPACE_PREALLOCATE")),
                });
            break;

        case DEBUG:
        case PROFILE:
            taskList = DatabaseTC.getDebugOrProfileModeTaskList(_database);
            break;

        default:
            throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
        }

        taskList.setExpanded(getTaskListExpansionState(0));

        result[0] = taskList;
        result[1] = Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database);
        result[2] = Support.getOtherTaskList(getTaskListExpansionState(2),
                                             new SQLAnyTaskItem(WORK_WITH_ANOTHER_DBSPACE, SAUtils.getTaskIcon("dbspace"), Support.getString("TASK_WORK_WITH_DBSPACE")),
                                             _database,
                                             new SQLAnyTaskItem(HELP_ON_DBSPACES, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_DBSPACES")));

        return result;
    }

    @Override
    public Icon getLargeImage() {
        return _dbspace.getLargeIcon();
    }

    /**
     * With confirm true, the dialog must be accepted before anything is deleted. Each item is cast
     * to DbspaceTC and deleted in list order. The first SAException ends the loop, so later
     * dbspaces are not attempted, and the error is reported once.
     */
    public void deleteItems(JFrame mainWindow, ArrayList items, boolean confirm) {
        if (confirm && !DeleteObjectsDialog.showDialog(mainWindow, items)) {
            return;
        }

        try {
            for (DbspaceTC dbspaceTC : (ArrayList<DbspaceTC>) items) {
                SADbspace dbspace = dbspaceTC.getDbspace();
                dbspace.delete();
            }
        } catch (SAException e) {
            Support.handleSAException(mainWindow, e);
        }
    }

    /**
     * The answer ignores the object and depends only on whether the database supports dbspace
     * permissions. Which classes may be pasted is checked separately against PASTABLE_CLASS_NAMES,
     * which lists the same two user classes that pasteItem accepts.
     */
    public boolean isPastable(Object object) {
        return _database.areDbspacePermissionsAvailable();
    }

    /**
     * The item's semantic object is cast to SAUser and passed to _pasteUser, whose result is
     * returned; newItem is left unset.
     */
    public boolean pasteItem(JFrame mainWindow, Object object, OutputParm<SQLAnySemanticObject> newItem)
    {
        if (!(object instanceof UserTC) && !(object instanceof UserI)) {
            throw new AssertionError("Unexpected item class: " + object.getClass().getName());
        }

        SAUser user = (SAUser) ((SQLAnyBaseItem) object).getSemanticObject();

        return _pasteUser(mainWindow, _dbspace.getDatabase(), _dbspace, user);
    }

    public Icon getImage(boolean opened) {
        return _dbspace.getIcon();
    }

    @Override
    public String getSCItemType() {
        return _dbspace.getDisplayType();
    }

    /**
     * Column 0 is the display name, 1 the raw name, 2 the dbspace id as a decimal string (id 3
     * gives "3") and 3 the file name. Any other column id yields null.
     */
    @Override
    public String getDisplayName(int columnId) {
        switch (columnId) {
        case 0:
            return _dbspace.getDisplayName();
        case 1:
            return _dbspace.getName();
        case 2:
            return String.valueOf(_dbspace.getDbspaceId());
        case 3:
            return _dbspace.getFileName();
        default:
            return null;
        }
    }

    @Override
    public SCMenu getContextMenu(boolean viewerContext, Enumeration selectedItems) {
        // The menu is built only on the first call. The delete entry's enabled state is fixed at
        // that point by whether the dbspace is a system or temporary one, while the paste entry is
        // re-evaluated against the current selection on every call.
        if (_contextMenu == null) {
            _contextMenu = new SQLAnyMenu();

            _contextMenu.addItem(new SQLAnyMenuItem(PREALLOCATE,
                                                    Support.getString("DBSPACE_CTXT_MENE_PREALLOCATE_SPACE"),
                                                    Support.getString("DBSPACE_CTXT_MHNT_PREALLOCATE_SPACE")));
            _contextMenu.addItem(new SQLAnyMenuItem());

            _contextMenu.addItem(new SQLAnyMenuItem(102,
                                                    Support.ICON_COPY,
                                                    Support.getString("DBSPACE_CTXT_MENU_COPY"),
                                                    Support.getString("MHNT_COPY")));

            _contextMenu.addItem(new SQLAnyMenuItem(106,
                                                    Support.ICON_DELETE,
                                                    Support.getString("DBSPACE_CTXT_MENU_DELETE"),
                                                    Support.getString("MHNT_DELETE"),
                                                    null,
                                                    !_dbspace.isSystem() && !_dbspace.isTemporary()));

            _contextMenu.addItem(new SQLAnyMenuItem());

            _pasteMenuItem = new SQLAnyMenuItem(103,
                                                Support.ICON_PASTE,
                                                Support.getString("DBSPACE_CTXT_MENU_PASTE"),
                                                Support.getString("MHNT_PASTE"));

            _contextMenu.addItem(_pasteMenuItem);

            _contextMenu.addItem(new SQLAnyMenuItem());

            _contextMenu.addItem(new SQLAnyMenuItem(107,
                                                    Support.ICON_PROPERTIES,
                                                    Support.getString("DBSPACE_CTXT_MENU_PROPERTIES"),
                                                    Support.getString("MHNT_PROPERTIES")));
        }

        _pasteMenuItem.setEnabled(arePastable(selectedItems, PASTABLE_CLASS_NAMES));

        return _contextMenu;
    }

    @Override
    public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {
        // Delete is only offered for user dbspaces.
        int result =
            !_dbspace.isSystem() && !_dbspace.isTemporary() ?
            104 :
            72;

        // Adds the paste flag to the base mask only when the selection holds one of the pastable
        // classes.
        return addPasteToMask(result, selectedItems, PASTABLE_CLASS_NAMES);
    }

    public int queryDropItems(int dropAction, DataFlavor[] dataFlavors, Enumeration destinations) {
        // Accepts a drop only when the destinations hold pastable classes, returning the fixed
        // constant in that case and 0 otherwise.
        return arePastable(destinations, PASTABLE_CLASS_NAMES) ? 1073741824 : 0;
    }

    @Override
    public SCItem4 getDuplicateItem() {
        return this;
    }

    @Override
    public void onCommand(JFrame mainWindow, int id, Enumeration selection, int viewerContext) {

        // Ids 102, 103, 106 and 107 match the context menu entries built above, and 104 and 105
        // are handled the same as 103. Ids 210 and 211 update the task list expansion states.
        // Every unhandled id goes to the database node, so its commands also work from here.
        switch (id) {
        case 102:
            copyItems(mainWindow, selection);
            break;

        case 103:
        case 104:
        case 105:
            pasteItems(mainWindow, selection, PASTABLE_CLASS_NAMES, null);
            break;

        case 106:
            deleteItems(mainWindow, selection);
            break;

        case 107:
            DbspaceProperties.showDialog(mainWindow, _dbspace);
            break;

        case 210:
        case 211:
            updateTaskListExpansionStates(id, viewerContext);
            break;

        case PREALLOCATE:
            DbspacePreallocateSpaceDialog.showDialog(mainWindow, _dbspace);
            break;

        case HELP_ON_DBSPACES:
            Support.showHelpIndex("HELP_SA_DBSPACE_TASK", mainWindow, true);
            break;

        case WORK_WITH_ANOTHER_DBSPACE:
            // Select the dbspaces node to work with dbspaces.
            _dbspaceSetTC.select();
            break;

        default:
            _dbspaceSetTC.getDatabaseTC().onCommand(mainWindow, id, selection, viewerContext);
            break;
        }
    }

    /**
     * Releases the detail containers the same way as close, then drops the parent, dbspace,
     * database and menu references before the base class cleanup.
     */
    @Override
    public void releaseResources() {

        // Release any detail object container resources first.

        if (_tableSetDC != null) {
            _tableSetDC.releaseResources();
        }

        if (_viewSetDC != null) {
            _viewSetDC.releaseResources();
        }

        if (_indexSetDC != null) {
            _indexSetDC.releaseResources();
        }

        if (_textIndexSetDC != null) {
            _textIndexSetDC.releaseResources();
        }

        _tableSetDC = null;
        _viewSetDC = null;
        _indexSetDC = null;
        _textIndexSetDC = null;

        // Release instance variables.

        _dbspaceSetTC = null;

        _dbspace = null;
        _database = null;

        _pasteMenuItem = null;

        // Continue the cleanup.
        super.releaseResources();
    }

    // Helper methods.

    protected static boolean _pasteUser(JFrame mainWindow, SADatabase database, SADbspace dbspace, SAUser user) {
        String name = user.getName();
        String key;

        // The user type only selects the confirmation text, which is formatted with the dbspace
        // display name and the user name in that order. Any type outside the five handled ones
        // raises an AssertionError before a dialog appears.
        switch (user.getType()) {
        case USER:
            key = "DBSPACE_QUES_GRANT_PERMS_USER";
            break;

        case GROUP:
            key = "DBSPACE_QUES_GRANT_PERMS_GROUP";
            break;

        case PUBLISHER:
            key = "DBSPACE_QUES_GRANT_PERMS_PUBLISHER";
            break;

        case REMOTE:
            key = "DBSPACE_QUES_GRANT_PERMS_REMOTE";
            break;

        case CONSOLIDATED:
            key = "DBSPACE_QUES_GRANT_PERMS_CONSOLIDATED";
            break;

        default:
            throw new AssertionError("Unexpected user type: " + user.getType());
        }

        // The question goes through a do-not-show-again dialog keyed "ConfirmGrantPermissions" in
        // the plugin profile. Declining returns false with nothing granted.
        if (!DoNotShowAgainDialog.showQuestionYesNoDialog(
            mainWindow,
            MessageText.format(Support.getString(key), new Object[] { dbspace.getDisplayName(), name }),
            Support.getProfile(),
            "ConfirmGrantPermissions",
            true)) {
            return false;
        }

        // Grants to the single user name and returns true only when the grant succeeds. Otherwise
        // the SAException is reported and false is returned.
        try {
            SADbspace.grant(database, dbspace, new String[] { name });
            return true;
        } catch (SAException e) {
            Support.handleSAException(mainWindow, e);
            return false;
        }
    }
}
