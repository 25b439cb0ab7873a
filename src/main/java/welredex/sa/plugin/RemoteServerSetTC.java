/*
 * Builds the folder node that lists a database's remote servers, wrapping each SARemoteServer from
 * the database's remote-server set in a RemoteServerTC child when the folder is opened. The column
 * ids declared here are shared with RemoteServerTC.getDisplayName, which fills each cell for one
 * server. The creation menu, toolbar, details panel and context menu are built on first use and
 * cached in inherited fields, while paste enablement is recomputed from the current selection on
 * each call. Commands not handled here are passed on to the owning DatabaseTC, and
 * releaseResources drops this class's references before the base class releases its own.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SARemoteServer;
import welredex.sa.SARemoteServerSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.RemoteServerDuplicateDialog;
import welredex.sa.plugin.wizards.RemoteServerWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class RemoteServerSetTC extends SQLAnyBaseContainer {

    /**
     * Column ids used in the header definition below and switched on by
     * RemoteServerTC.getDisplayName, where column 0 is handled separately; adding a column means
     * adding a header entry here and a case there.
     */
    protected static final int COL_NAME = 1;
    protected static final int COL_SERVER_ID = 2;
    protected static final int COL_SERVER_TYPE = 3;
    protected static final int COL_CONNECTION_TYPE = 4;
    protected static final int COL_CONNECTION_INFO = 5;
    protected static final int COL_READ_ONLY = 6;

    protected static final ImageIcon ICON_NEW_REMSERVER = SAUtils.getToolBarIcon("newremserver");

    /**
     * One static list is shared by every instance; getSCTaskLists sets its expansion state on each
     * call before handing it out.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support.getString("TSKL_REMSERVER_DESIGN"),
	    new SQLAnyTaskItem[]{
		new SQLAnyTaskItem(NEW_REMSERVER /* new remote server */, SAUtils.getTaskIcon("newremserver"), Support.getString("TASK_CREATE_REMSERVER"))
	    }
    );

    /**
     * Held as a fully qualified class-name string, so renaming or moving RemoteServerTC turns off
     * paste and drop here without any compile error.
     */
    protected static final String[] PASTABLE_CLASS_NAMES = {
	"welredex.sa.plugin.RemoteServerTC"
    };

    protected DatabaseTC _databaseTC;
    protected SARemoteServerSet _remoteServerSet;
    protected SADatabase _database;
    /**
     * Kept after the context menu is built so getContextMenu can enable or disable it for each
     * selection without rebuilding the menu.
     */
    protected SQLAnyMenuItem _pasteMenuItem;

    public RemoteServerSetTC(DatabaseTC databaseTC) {
	// The database's remote-server set is passed to the base class as the collection this folder
	// shows, and the folder has no semantic object of its own.
	super(Support.getString("REMSERVER_FOLD_FLDR_REMOTE_SERVERS"), true, databaseTC, null, databaseTC.getDatabase().getRemoteServerSet());
	_databaseTC = databaseTC;
	_database = _databaseTC.getDatabase();
	_remoteServerSet = _database.getRemoteServerSet();
	// Applied only when tables, procedures and external logins are all filtered out, the three
	// kinds of object a remote server's details panels can show.
	if(_databaseTC.isFiltered(Filters.ObjectType.TABLE) && _databaseTC.isFiltered(Filters.ObjectType.PROC) && _databaseTC.isFiltered(Filters.ObjectType.EXTLOGIN)) {
	    // clear attribute bit 1 when every child object type is filtered out
	    _attribs &= ~1;
	}

	// The int array names four of the six columns and leaves out the server id and read-only
	// columns.
	setHeadingInfo(new SQLAnyHeader[] {
           SQLAnyHeader.getInstance(Support.getString("REMSERVER_TABP_SORT_MENU_NAME"), Support.getString("REMSERVER_TABP_TBLH_ABRV_NAME"), COL_NAME, 150 /* width */),
	   SQLAnyHeader.getInstance(Support.getString("REMSERVER_TABP_SORT_MENU_ID"), Support.getString("REMSERVER_TABP_TBLH_ABRV_ID"), COL_SERVER_ID, 50, true),
	   SQLAnyHeader.getInstance(Support.getString("REMSERVER_TABP_SORT_MENU_SERVER_TYPE"), Support.getString("REMSERVER_TABP_TBLH_ABRV_SERVER_TYPE"), COL_SERVER_TYPE, 200),
	   SQLAnyHeader.getInstance(Support.getString("REMSERVER_TABP_SORT_MENU_CONNECTION_TYPE"), Support.getString("REMSERVER_TABP_TBLH_ABRV_CONNECTION_TYPE"), COL_CONNECTION_TYPE, 75),
	   SQLAnyHeader.getInstance(Support.getString("REMSERVER_TABP_SORT_MENU_CONNECTION_INFORMATION"), Support.getString("REMSERVER_TABP_TBLH_ABRV_CONNECTION_INFORMATION"), COL_CONNECTION_INFO, 125),
	   SQLAnyHeader.getInstance(Support.getString("REMSERVER_TABP_SORT_MENU_READ_ONLY"), Support.getString("REMSERVER_TABP_TBLH_ABRV_READ_ONLY"), COL_READ_ONLY, 75)
	}, new int[] {COL_NAME, COL_SERVER_TYPE, COL_CONNECTION_TYPE, COL_CONNECTION_INFO}, 1);
    }

    public DatabaseTC getDatabaseTC() {
	return _databaseTC;
    }

    public SARemoteServerSet getRemoteServerSet() {
	return _remoteServerSet;
    }

    /**
     * Marks the sets dirty rather than reloading them. The table, procedure and external-login
     * sets are included because each RemoteServerTC shows proxy tables, remote procedures and
     * external logins. Any SAException is reported and false is returned.
     */
    public boolean refreshFolder() {
	try {
	    _remoteServerSet.markDirty();
	    _database.getTableSet().markDirty();
	    _database.getProcedureSet().markDirty();
	    _database.getExternalLoginSet().markDirty();
	    return true;
	}
	catch (SAException ex) {
	    Support.handleSAException(ex);
	    return false;
	}
    }

    public boolean open() {
	// Returning early once opened keeps repeated opens from adding the same servers twice.
	if(isOpened()) return true;

	try {
	    // Each server gets exactly one RemoteServerTC child; if fetching the set throws, the error
	    // is reported and false is returned.
	    for(Iterator iter = _remoteServerSet.getObjects().iterator(); iter.hasNext();) {
		SARemoteServer remoteServer = (SARemoteServer)iter.next(); //get next object
		RemoteServerTC remoteServerTC = new RemoteServerTC(this, remoteServer); //create wrapper
		addItem(remoteServerTC); //add to folder
	    }
	    return true;
	}
	catch (SAException ex) {
	    Support.handleSAException(ex);
	    return false;
	}
    }

    public RemoteServerTC getItemInstance(SQLAnySemanticObject obj) {
	// Wraps one object the same way open does; the cast throws ClassCastException if the object is
	// not an SARemoteServer.
	return new RemoteServerTC(this, (SARemoteServer)obj);
    }

    public SCProfile getSCProfile() {
	return Support.getProfile();
    }

    public SCMenu getCreationMenu() {
	// Built on the first call and reused afterwards. Its single entry issues NEW_REMSERVER, which
	// onCommand turns into the remote server wizard.
	if(_creationMenu != null) return _creationMenu;

	_creationMenu = new SQLAnyMenu();
	SQLAnyMenuItem menuItem = new SQLAnyMenuItem(NEW_REMSERVER /* new remote server */, ICON_NEW_REMSERVER, Support.getString("REMSERVER_TABP_CREA_MENE_REMOTE_SERVER"), Support.getString("CREA_MHNT_NEW_REMOTE_SERVER"));
	_creationMenu.addItem(menuItem);

	return _creationMenu;
    }

    public SCToolBarButton[] getCreationToolBarButtons() {
	if(_creationToolBar != null) return _creationToolBar;

	_creationToolBar = new SQLAnyToolBarButton[] {
	    new SQLAnyToolBarButton(NEW_REMSERVER /* new remote server */, ICON_NEW_REMSERVER, Support.getString("CREA_TTIP_NEW_REMOTE_SERVER"))
	};
	return _creationToolBar;
    }

    public Object[] getDetailsPanels(JFrame frame) {
	// Returns null once resources are released; otherwise one list panel is created on the first
	// call and cached.
	if(areResourcesReleased()) return null;
	if(_detailsPanels != null) return _detailsPanels;
	_detailsPanels = new Object[] {
	    Support.createDetailsListPanel(Support.getString("TABP_REMOTE_SERVERS"))
	};
	return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists() {
	// Design mode uses the shared TASKS list and other modes use the database's debug or profile
	// list. Expansion-state indexes 0, 1 and 2 match the positions in the returned array.
	SQLAnyTaskList designTasks = ModeManager.isDesign() ? TASKS : DatabaseTC.getDebugOrProfileModeTaskList(_database);
	designTasks.setExpanded(getTaskListExpansionState(0));

	SCTaskList connectedDatabasesTaskList = Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database);
	SCTaskList otherTasks = Support.getOtherTaskList(getTaskListExpansionState(2),
						         null, /* Actions -- none here */
						         _database,
							 new SQLAnyTaskItem(HELP_ON_REMSERVERS /* help */, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_REMSERVERS"))
					);

	return new SCTaskList[] {designTasks, connectedDatabasesTaskList, otherTasks};
    }

    public boolean pasteItem(JFrame frame, Object item, OutputParm<SQLAnySemanticObject> childItem) {
	// The assert runs only with assertions enabled; without them a wrong item fails at the cast
	// instead. The result, and the new object placed in childItem, come from the duplicate dialog.
	assert item instanceof RemoteServerTC: "Unexpected item class: "+item.getClass().getName();
	return RemoteServerDuplicateDialog.showDialog(frame, ((RemoteServerTC)item).getRemoteServer(), _database, childItem);
    }

    public Icon getImage(boolean isOpen) {
	return SAUtils.getIcon("remserver", false);
    }

    public String getDisplayName(int col) {
        // Column 0 and the name column both show the folder's own name; every other column is
        // blank for the folder row.
        switch(col) {
            case 0:
            case COL_NAME:
                return getDisplayName();
        }
        return null;
    }

    public SCMenu getContextMenu(boolean oneObjectSelected, Enumeration selectedItems) {
	if(_contextMenu == null) {
	    _contextMenu = new SQLAnyMenu();
	    _pasteMenuItem = new SQLAnyMenuItem(103 /* paste */, Support.ICON_PASTE, Support.getString("REMSERVER_FOLD_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE"));
	    _contextMenu.addItem(_pasteMenuItem);
	}

	// Recomputed on every call, so paste is enabled only while arePastable accepts the current
	// selection.
	_pasteMenuItem.setEnabled(arePastable(selectedItems, PASTABLE_CLASS_NAMES));
	return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {

	// Starts from no buttons, so paste is the only button this folder can enable.
	int mask = 0;

	// Is paste enabled?
	mask = addPasteToMask(mask, selectedItems, PASTABLE_CLASS_NAMES);

        return mask;
    }

    public int queryDropItems(int action, DataFlavor[] flavors, Enumeration draggedItems) {
	// Returns 1 to accept a drop only for items that would also be pastable, which keeps drag and
	// drop in line with paste.
	return arePastable(draggedItems, PASTABLE_CLASS_NAMES) ? 1 : 0;
    }

    public void onCommand(JFrame frame, int commandId, Enumeration selectedItems, int modifiers) {
	switch(commandId) {
	    // paste commands
	    case 103:
	    case 104:
	    case 105:
		// All three paste ids take the same route, limited to the classes in PASTABLE_CLASS_NAMES.
		pasteItems(frame, selectedItems, PASTABLE_CLASS_NAMES, null);
		break;

	    // task list expansion changes
            case 210:
            case 211:
        	updateTaskListExpansionStates(commandId, modifiers);
        	break;

	    // new remote server
	    case NEW_REMSERVER:
		RemoteServerWizard.showDialog(frame, _database, (byte) 2);
		break;

	    // help
	    case HELP_ON_REMSERVERS:
		Support.showHelpIndex("HELP_SA_REMSERVER_TASK", frame, true);
		break;

	    default:
	        // Commands this folder does not know, including database-level ones, are handled by
	        // the owning DatabaseTC.
	        _databaseTC.onCommand(frame, commandId, selectedItems, modifiers); //Forward onCommand to the database
	        break;
	}
    }

    public String getItemScript() {
	return null;
    }

    public void releaseResources() {
	// Clears the references to the database objects and the paste item before the base class
	// releases its own state.
	_databaseTC = null;
	_remoteServerSet = null;
	_database = null;
	_pasteMenuItem = null;

	super.releaseResources();
    }
}
