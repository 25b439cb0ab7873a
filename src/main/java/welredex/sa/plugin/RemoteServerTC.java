/*
 * Represents one remote server as a node under RemoteServerSetTC. It fills that server's row in
 * the parent's list and can show up to three details panels, for proxy tables, remote procedures
 * and external logins. The containers behind those panels are created on demand by their getters
 * and limited by the database's object filters. close and releaseResources release them and reset
 * them to null, so the next request rebuilds them. Known menu and task commands are handled here
 * and the rest go through the parent folder to the DatabaseTC, while the static testConnection
 * helper runs a connection test and reports the outcome in a dialog.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAExternalLogin;
import welredex.sa.SARemoteServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.properties.RemoteServerProperties;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class RemoteServerTC extends SQLAnyBaseContainer {

    /**
     * With useExtLogins false the extLogin argument is ignored and the server's own test runs;
     * with it true the static test is given both server and login. Success and failure each
     * produce a dialog on parent, and SAException is caught here, so callers never see it.
     */
    public static void testConnection(Window parent, SARemoteServer testServer, SAExternalLogin extLogin, boolean useExtLogins) {
	try {
	    if(useExtLogins) {
		SARemoteServer.testConnection(testServer, extLogin);
	    }
	    else {
		testServer.testConnection();
	    }
	    Support.showInfo(parent, Support.getString("REMSERVER_INFO_CONNECTION_SUCCESSFUL"));
	}
	catch(SAException ex) {
	    Support.showSAException(parent, ex, Support.getString("REMSERVER_ERRM_CONNECTION_FAILED"));
	}
    }

    /**
     * The three detail containers stay null until first requested and return to null on close, so
     * code should reach them only through their getters.
     */
    protected TableSetDC _proxyTableSetDC;
    protected ProcedureSetDC _remoteProcedureSetDC;
    protected ExternalLoginSetDC _externalLoginSetDC;
    protected RemoteServerSetTC _remoteServerSetTC;
    protected SARemoteServer _remoteServer;
    protected SADatabase _database;

    public RemoteServerTC(RemoteServerSetTC remoteServerSetTC, SARemoteServer remoteServer) {
	// The server's name labels the node, the parent folder becomes the parent container and the
	// server is the semantic object; there is no collection.
	super(remoteServer.getName(), false, remoteServerSetTC, remoteServer, null);
	_remoteServerSetTC = remoteServerSetTC;
	_remoteServer = remoteServer;
	_database = _remoteServer.getDatabase();
    }

    public RemoteServerSetTC getRemoteServerSetTC() {
	return _remoteServerSetTC;
    }

    public SARemoteServer getRemoteServer() {
	return _remoteServer;
    }

    public TableSetDC getProxyTableSetDC() {
	if(_proxyTableSetDC != null) return _proxyTableSetDC;
	_proxyTableSetDC = new TableSetDC(this);
	return _proxyTableSetDC;
    }

    public ProcedureSetDC getRemoteProcedureSetDC() {
	if(_remoteProcedureSetDC != null) return _remoteProcedureSetDC;
	_remoteProcedureSetDC = new ProcedureSetDC(this);
	return _remoteProcedureSetDC;
    }

    public ExternalLoginSetDC getExternalLoginSetDC() {
	if(_externalLoginSetDC != null) return _externalLoginSetDC;
	_externalLoginSetDC = new ExternalLoginSetDC(this);
	return _externalLoginSetDC;
    }

    /**
     * Unlike the parent folder, which only marks its set dirty, this reloads the server itself and
     * then marks the database's table, procedure and external-login sets dirty. Any SAException is
     * reported and false is returned.
     */
    public boolean refreshFolder() {
	try {
	    _remoteServer.load(true);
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

    public SCProfile getSCProfile() {
	return Support.getProfile();
    }

    public void close() {
	// Each child container is released before it is dropped, so a later getter builds a fresh one;
	// the base close runs last.
	if(_proxyTableSetDC != null) _proxyTableSetDC.releaseResources();
	if(_remoteProcedureSetDC != null) _remoteProcedureSetDC.releaseResources();
	if(_externalLoginSetDC != null) _externalLoginSetDC.releaseResources();
	_proxyTableSetDC = null;
	_remoteProcedureSetDC = null;
	_externalLoginSetDC = null;

	super.close();
    }

    /**
     * Panels are added in a fixed order (proxy tables, then remote procedures, then external
     * logins), skipping any type the DatabaseTC filters out. For example, with procedures filtered
     * there are two panels. The array is cached, so the filters are checked only when the cache is
     * empty, and null is returned after resources are released.
     */
    public Object[] getDetailsPanels(JFrame frame) {
	if(areResourcesReleased()) return null;
	if(_detailsPanels != null) return _detailsPanels;

	List panels = new ArrayList();
	DatabaseTC databaseTC = _remoteServerSetTC.getDatabaseTC();
	if(!databaseTC.isFiltered(Filters.ObjectType.TABLE)) {
	    panels.add(Support.createDetailsListPanel(Support.getString("TABP_PROXY_TABLES"), getProxyTableSetDC()));
	}

	if(!databaseTC.isFiltered(Filters.ObjectType.PROC)) {
	    panels.add(Support.createDetailsListPanel(Support.getString("TABP_REMOTE_PROCEDURES"), getRemoteProcedureSetDC()));
	}

	if(!databaseTC.isFiltered(Filters.ObjectType.EXTLOGIN)) {
	    panels.add(Support.createDetailsListPanel(Support.getString("TABP_EXTERNAL_LOGINS"), getExternalLoginSetDC()));
	}

	//Convert to array and cache
	_detailsPanels = panels.toArray(new Object[panels.size()]);
	return _detailsPanels;
    }

    /**
     * The design list is rebuilt on each call because its test-connection item uses this server's
     * icon. Any mode other than design, profile or debug throws AssertionError whether or not
     * assertions are enabled.
     */
    public SCTaskList[] getSCTaskLists() {
	SQLAnyTaskList designTasks;
	switch(ModeManager.getMode()) {
	    case DESIGN:
		designTasks = new SQLAnyTaskList(
		    Support.getString("TSKL_REMSERVER_DESIGN"),
			new SQLAnyTaskItem[] {
			    new SQLAnyTaskItem(TEST_CONNECTION /* test connection */, _remoteServer.getIcon(), Support.getString("TASK_REMSERVER_TEST_CONNECTION")),
			}
		);
		break;

	    case PROFILE:
	    case DEBUG:
		designTasks = DatabaseTC.getDebugOrProfileModeTaskList(_database);
		break;

	    default:
		throw new AssertionError("Unexpected mode: "+ModeManager.getMode());
	}
	designTasks.setExpanded(getTaskListExpansionState(0));

	SCTaskList connectedDatabasesTaskList = Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database);
	SCTaskList otherTasks = Support.getOtherTaskList(
	    getTaskListExpansionState(2),
	    new SQLAnyTaskItem(WORK_WITH_ANOTHER_REMSERVER /* work with remote server */, SAUtils.getTaskIcon("remserver"), Support.getString("TASK_WORK_WITH_REMSERVER")),
	    _database,
	    new SQLAnyTaskItem(HELP_ON_REMSERVERS /* help */, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_REMSERVERS"))
	);

	return new SCTaskList[] { designTasks, connectedDatabasesTaskList, otherTasks };
    }

    public Icon getLargeImage() {
	return _remoteServer.getLargeIcon();
    }

    /**
     * Returns without deleting anything when confirmation is asked for and refused. Servers are
     * deleted in list order; the first SAException stops the loop, leaves earlier deletions in
     * place and is reported against frame. Every item must be a RemoteServerTC or the cast fails.
     */
    public void deleteItems(JFrame frame, ArrayList items, boolean confirm) {

	if(confirm) {
	    if(!DeleteObjectsDialog.showDialog(frame, items, false, Support.getString("REMSERVER_WARN_DELETE"))) {
		return;
	    }
	}

	try {
	    for(Iterator iter = items.iterator(); iter.hasNext();) {
		RemoteServerTC remoteServerTC = (RemoteServerTC)iter.next();
		remoteServerTC.getRemoteServer().delete();
	    }
	}
	catch(SAException ex) {
	    Support.handleSAException(frame, ex);
	}
    }

    public Icon getImage(boolean isOpen) {
	return _remoteServer.getIcon();
    }

    public String getSCItemType() {
	return _remoteServer.getDisplayType();
    }

    /**
     * Column 0 uses the server's display name while COL_NAME uses its plain name. The id is shown
     * as decimal text and read-only as a localized yes or no, and unknown columns give null.
     */
    public String getDisplayName(int col) {
	switch(col) {
	    case 0:
	        return _remoteServer.getDisplayName();

	    case RemoteServerSetTC.COL_NAME:
		return _remoteServer.getName();

	    case RemoteServerSetTC.COL_SERVER_ID:
		return String.valueOf(_remoteServer.getServerId());

	    case RemoteServerSetTC.COL_SERVER_TYPE:
		return _remoteServer.getServerType().getLocalizedName();

	    case RemoteServerSetTC.COL_CONNECTION_TYPE:
		return _remoteServer.getConnectionType().getLocalizedName();

	    case RemoteServerSetTC.COL_CONNECTION_INFO:
		return _remoteServer.getConnectionInfo();

	    case RemoteServerSetTC.COL_READ_ONLY:
		return Support.getYesNoString(_remoteServer.isReadOnly());
	}
	return null;
    }

    public SCMenu getContextMenu(boolean oneObjectSelected, Enumeration selectedItems) {
	// Built once and then returned unchanged, so the menu never varies with the selection.
	if(_contextMenu != null) return _contextMenu;

	_contextMenu = new SQLAnyMenu();
	_contextMenu.addItem(new SQLAnyMenuItem(TEST_CONNECTION /* test connection */, Support.getString("REMSERVER_CTXT_MENU_TEST_CONNECTION"), Support.getString("REMSERVER_CTXT_MHNT_TEST_CONNECTION")));
	_contextMenu.addItem(new SQLAnyMenuItem());
	_contextMenu.addItem(new SQLAnyMenuItem(101 /* cut */, Support.ICON_CUT, Support.getString("REMSERVER_CTXT_MENU_CUT"), Support.getString("MHNT_CUT")));
	_contextMenu.addItem(new SQLAnyMenuItem(102 /* copy */, Support.ICON_COPY, Support.getString("REMSERVER_CTXT_MENU_COPY"), Support.getString("MHNT_COPY")));
	_contextMenu.addItem(new SQLAnyMenuItem(106 /* delete */, Support.ICON_DELETE, Support.getString("REMSERVER_CTXT_MENU_DELETE"), Support.getString("MHNT_DELETE")));
	_contextMenu.addItem(new SQLAnyMenuItem());
	_contextMenu.addItem(new SQLAnyMenuItem(107 /* properties */, Support.ICON_PROPERTIES, Support.getString("REMSERVER_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES")));
    	return _contextMenu;
    }

    /**
     * The selection is not consulted.
     */
    public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {
	// fixed mask of enabled viewer toolbar buttons
	return 108;
    }

    /**
     * The copy is wrapped with no parent folder. If duplicating fails, the error is reported and
     * null is returned.
     */
    public SCItem4 getDuplicateItem() {
	try {
	    SARemoteServer duplicateRemoteServer = _remoteServer.duplicate();
	    return new RemoteServerTC(null, duplicateRemoteServer);
	}
	catch (SAException ex) {
	    Support.handleSAException(ex);
	}
	return null;
    }

    public void onCommand(JFrame frame, int commandId, Enumeration selectedItems, int modifiers) {
	switch(commandId) {
	    // properties
	    case 107:
		RemoteServerProperties.showDialog(frame, _remoteServer);
		break;

	    // copy
	    case 102:
		copyItems(frame, selectedItems);
		break;

	    // delete
	    case 106:
		deleteItems(frame, selectedItems);
		break;

	    // cut
	    case 101:
		cutItems(frame, selectedItems, Support.getString("REMSERVER_WARN_OBJECTS_NOT_COPIED"));
		break;

	    // test connection
	    case TEST_CONNECTION:
		// A test from here always uses the server's own settings and never an external login.
		testConnection(frame, _remoteServer, null /* extlogin */, false /* use ext logins */);
		break;

	    // work with remote server
	    case WORK_WITH_ANOTHER_REMSERVER:
		// Moves the selection back to the parent folder of remote servers.
		_remoteServerSetTC.select();
		break;

	    // task list expansion changes
	    case 210:
            case 211:
        	updateTaskListExpansionStates(commandId, modifiers);
        	break;

	    // help
	    case HELP_ON_REMSERVERS:
		Support.showHelpIndex("HELP_SA_REMSERVER_TASK", frame, true);
		break;

	    default:
	        // Unknown commands reach the database container through the parent folder, so this
	        // path relies on _remoteServerSetTC being set.
	        _remoteServerSetTC.getDatabaseTC().onCommand(frame, commandId, selectedItems, modifiers); //Forward onCommand to the database
	        break;
	}
    }

    /**
     * Does the same child cleanup as close, then also drops the server, database and parent
     * references before the base class releases its state; getRemoteServer returns null
     * afterwards.
     */
    public void releaseResources() {
	if(_proxyTableSetDC != null) _proxyTableSetDC.releaseResources();
	if(_remoteProcedureSetDC != null) _remoteProcedureSetDC.releaseResources();
	if(_externalLoginSetDC != null) _externalLoginSetDC.releaseResources();
	_proxyTableSetDC = null;
	_remoteProcedureSetDC = null;
	_externalLoginSetDC = null;
	_remoteServerSetTC = null;
	_remoteServer = null;
	_database = null;

	super.releaseResources();
    }
}
