/*
 * Shows one database server as an expandable container node with sortable columns, details tabs,
 * task lists and a context menu. open() fills the node with a DatabaseTC for each database that
 * _getDatabases reports. That list merges connected databases that have a registered connection
 * with running databases, matched by name. The connected-users and statistics data collections and
 * the chart panel are built on first request and cached in fields. close() and releaseResources()
 * release them and set the fields to null; releaseResources() also drops the provider and server.
 * onCommand turns menu and task command IDs into dialogs and wizards that act on _server.
 */
package welredex.sa.plugin;

import com.sybase.central.SCDetailsPanel2;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyException;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.ServerStartDatabaseDialog;
import welredex.sa.plugin.properties.ServerProperties;
import welredex.sa.plugin.wizards.CompressDatabaseWizard;
import welredex.sa.plugin.wizards.CreateDatabaseWizard;
import welredex.sa.plugin.wizards.CreateWriteFileWizard;
import welredex.sa.plugin.wizards.EraseDatabaseWizard;
import welredex.sa.plugin.wizards.RestoreDatabaseWizard;
import welredex.sa.plugin.wizards.UncompressDatabaseWizard;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class ServerTC extends SQLAnyBaseContainer {
  /**
   * Column identifiers 1 to 17 are passed to SQLAnyHeader.getInstance and reused in the second
   * array given to setHeadingInfo, so renumbering one changes which header it refers to.
   */
  static final protected int COL_NAME = 1;
  static final protected int COL_TYPE = 2;
  static final protected int COL_ID = 3;
  static final protected int COL_CAPABILITY_ID = 4;
  static final protected int COL_JDK_LOCATION = 5;
  static final protected int COL_JDK_MAIN_USERID = 6;
  static final protected int COL_JDK_VER = 7;
  static final protected int COL_PAGE_SIZE = 8;
  static final protected int COL_FILE = 9;
  static final protected int COL_LOG_FILE = 10;
  static final protected int COL_MIRROR_FILE = 11;
  static final protected int COL_TEMP_FILE = 12;
  static final protected int COL_USER = 13;
  static final protected int COL_CONN_ID = 14;
  static final protected int COL_CONN_NAME = 15;
  static final protected int COL_COMM_LINK = 16;
  static final protected int COL_TOTAL_CONN = 17;

  /**
   * Built on first use by their getters and cached. close() and releaseResources() release them
   * and set them back to null, so the next getter call builds fresh instances.
   */
  protected ConnectedUserSetDC _connectedUserSetDC;
  protected ServerStatisticSetDC _statisticSetDC;
  protected ChartDetailsPanel _chartDetailsPanel;
  protected ProviderTC _providerTC;
  /**
   * Set once in the constructor and cleared only by releaseResources(); getDisplayName checks
   * areResourcesReleased() before reading it.
   */
  protected SAServer _server;


  public ServerTC(ProviderTC providerTC, SAServer server) {
    super(server.getName(), true, providerTC);
    _providerTC = providerTC;
    _server = server;
    _attribs |= 4; // Additional container attribute flag.

    // Each header takes a sort-menu label, an abbreviated column title, a column ID and a width;
    // ID, page size and total connections also pass true. The second array names seven of the
    // seventeen column IDs.
    setHeadingInfo(new SQLAnyHeader[] {
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_NAME"), Support.getString("DATABASE_TABP_TBLH_ABRV_NAME"), COL_NAME, 100),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_TYPE"), Support.getString("DATABASE_TABP_TBLH_ABRV_TYPE"), COL_TYPE, 100),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_ID"), Support.getString("DATABASE_TABP_TBLH_ABRV_ID"), COL_ID, 30, true),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_CAPABILITY_ID"), Support.getString("DATABASE_TABP_TBLH_ABRV_CAPABILITY_ID"), COL_CAPABILITY_ID, 75),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_JAVA_LOCATION"), Support.getString("DATABASE_TABP_TBLH_ABRV_JAVA_LOCATION"), COL_JDK_LOCATION, 150),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_JAVA_MAIN_USERID"), Support.getString("DATABASE_TABP_TBLH_ABRV_JAVA_MAIN_USERID"), COL_JDK_MAIN_USERID, 100),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_JAVA_JDK_VERSION"), Support.getString("DATABASE_TABP_TBLH_ABRV_JAVA_JDK_VERSION"), COL_JDK_VER, 75),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_PAGE_SIZE"), Support.getString("DATABASE_TABP_TBLH_ABRV_PAGE_SIZE"), COL_PAGE_SIZE, 75, true),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_DATABASE_FILE"), Support.getString("DATABASE_TABP_TBLH_ABRV_DATABASE_FILE"), COL_FILE, 140),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_LOG_FILE"), Support.getString("DATABASE_TABP_TBLH_ABRV_LOG_FILE"), COL_LOG_FILE, 140),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_MIRROR_LOG_FILE"), Support.getString("DATABASE_TABP_TBLH_ABRV_MIRROR_LOG_FILE"), COL_MIRROR_FILE, 140),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_TEMP_FILE"), Support.getString("DATABASE_TABP_TBLH_ABRV_TEMP_FILE"), COL_TEMP_FILE, 140),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_USER"), Support.getString("DATABASE_TABP_TBLH_ABRV_USER"), COL_USER, 70),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_CONNECTION_ID"), Support.getString("DATABASE_TABP_TBLH_ABRV_CONNECTION_ID"), COL_CONN_ID, 75),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_CONNECTION_NAME"), Support.getString("DATABASE_TABP_TBLH_ABRV_CONNECTION_NAME"), COL_CONN_NAME, 100),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_COMMUNICATION_LINK"), Support.getString("DATABASE_TABP_TBLH_ABRV_COMMUNICATION_LINK"), COL_COMM_LINK, 75),
      SQLAnyHeader.getInstance(Support.getString("DATABASE_TABP_SORT_MENU_TOTAL_CONNECTIONS"), Support.getString("DATABASE_TABP_TBLH_ABRV_TOTAL_CONNECTIONS"), COL_TOTAL_CONN, 60, true)
      }, new int[] {
        COL_NAME, COL_ID, COL_PAGE_SIZE, COL_FILE, COL_USER, COL_CONN_ID, COL_TOTAL_CONN
    });
  }

  public ProviderTC getProviderTC() {
    return _providerTC;
  }

  public SAServer getServer() {
    return _server;
  }

  /**
   * Returns the cached collection if there is one; otherwise it creates one bound to this
   * container and keeps it until close or release clears it.
   */
  public ConnectedUserSetDC getConnectedUserSetDC() {
    if (_connectedUserSetDC != null) {
      return _connectedUserSetDC;
    }
    _connectedUserSetDC = new ConnectedUserSetDC(this);
    return _connectedUserSetDC;
  }

  public ServerStatisticSetDC getStatisticSetDC() {
    if (_statisticSetDC != null) {
      return _statisticSetDC;
    }
    _statisticSetDC = new ServerStatisticSetDC(this);
    return _statisticSetDC;
  }

  /**
   * Builds the chart on getStatisticSetDC(), so asking for the chart also creates the statistics
   * collection; the chart and the Statistics tab then share one collection instance.
   */
  public SCDetailsPanel2 getChartDetailsPanel() {
    if (_chartDetailsPanel != null) {
      return _chartDetailsPanel;
    }
    _chartDetailsPanel = new ChartDetailsPanel(getStatisticSetDC());
    _chartDetailsPanel.setPanelName(Support.getString("TABP_PERFORMANCE_MONITOR"));
    return _chartDetailsPanel;
  }

  /**
   * Looks up a child by name and casts it to DatabaseTC; a SQLAnyException becomes an
   * AssertionError, so callers get an unchecked error instead of a checked one.
   */
  public DatabaseTC getDatabaseTC(String dbName) {
    try {
      return (DatabaseTC) getItem(dbName);
    }
    catch (SQLAnyException e) {
      throw new AssertionError("Unexpected SQLAnyException: " + e.getLocalizedMessage());
    }
  }

  /**
   * Same exception handling as getDatabaseTC; the boolean comes straight from selectTreeItem.
   */
  public boolean selectDatabaseTC(String itemName) {
    try {
      return selectTreeItem(itemName);
    }
    catch (SQLAnyException e) {
      throw new AssertionError("Unexpected SQLAnyException: " + e.getLocalizedMessage());
    }
  }


  /**
   * Only marks the server dirty and does not rebuild children here; an SAException is reported
   * through Support and gives false.
   */
  @Override
  public boolean refreshFolder() {
    try {
      _server.markDirty();
      return true;
    }
    catch (SAException sae) {
      Support.handleSAException(sae);
      return false;
    }
  }

  @Override
  public boolean open() {
    // Returning early when already opened keeps a second open() from adding every database again.
    if (isOpened()) {
      return true;
    }
    try {
      // _getDatabases builds its whole list before any addItem call, so if it throws, no children
      // are added.
      List<SADatabase> databases = _getDatabases();
      for (SADatabase database : databases) {
        addItem(new DatabaseTC(this, database));
      }
      return true;
    }
    catch (SAException ex) {
      Support.handleSAException(ex);
      return false;
    }
  }

  @Override
  public SCProfile getSCProfile() {
    return Support.getProfile();
  }


  /**
   * Unlike releaseResources(), keeps _providerTC and _server, so the node can be opened again and
   * its caches rebuilt on demand.
   */
  @Override
  public void close() {
    if (_connectedUserSetDC != null) {
      _connectedUserSetDC.releaseResources();
    }
    if (_statisticSetDC != null) {
      _statisticSetDC.releaseResources();
    }
    if (_chartDetailsPanel != null) {
      _chartDetailsPanel.releaseAllResources();
    }

    // Set unreleased variables to null.
    _connectedUserSetDC = null;
    _statisticSetDC = null;
    _chartDetailsPanel = null;

    // Call base method after.
    super.close();
  }

  /**
   * Returns null once resources are released; otherwise it builds the four tabs once (databases,
   * all connected users, statistics, performance chart) and reuses the cached array.
   */
  public Object[] getDetailsPanels(JFrame aFrame) {
    if (areResourcesReleased()) {
      return null;
    }
    if (_detailsPanels != null) {
      return _detailsPanels;
    }
    _detailsPanels = new Object[] {
      Support.createDetailsListPanel(Support.getString("TABP_DATABASES")),
      Support.createDetailsListPanel(Support.getString("TABP_ALL_CONNECTED_USERS"), getConnectedUserSetDC()),
      Support.createDetailsListPanel(Support.getString("TABP_STATISTICS"), getStatisticSetDC()), getChartDetailsPanel()
    };
    return _detailsPanels;
  }




  @Override
  public SCTaskList[] getSCTaskLists() {
    // The task lists are rebuilt on every call. Each list's expanded state is read by its index, 0
    // to 2, and onCommand passes commands 210 and 211 to updateTaskListExpansionStates to change
    // those states.
    SQLAnyTaskList serverTl = new SQLAnyTaskList(Support.getString("TSKL_SERVER"), new SQLAnyTaskItem[] {
      new SQLAnyTaskItem(START_DATABASE, _server.getIcon(false), MessageText.format(Support.getString("TASK_SERVER_START_DATABASE"), new Object[] { _server.getName() })),
      new SQLAnyTaskItem(CREATE_DATABASE, _server.getIcon(false), MessageText.format(Support.getString("TASK_CREATE_DATABASE"), new Object[] { _server.getName() }))
      });
    serverTl.setExpanded(getTaskListExpansionState(0));
    return new SCTaskList[] {
      serverTl,
      Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), null),
      Support.getOtherTaskList(getTaskListExpansionState(2), null, null,
      new SQLAnyTaskItem(OTHER_SA_TASKS, SAUtils.getTaskIcon("asa"), Support.getString("TASK_OTHER_SA")))
    };
  }

  @Override
  public Icon getLargeImage() {
    return _server.getIcon(true);
  }

  @Override
  public Icon getImage(boolean expanded) {
    return _server.getIcon(false);
  }

  @Override
  public String getSCItemType() {
    return _server.getDisplayType();
  }

  /**
   * Indexes 0 to 7 map to server attributes, in the order of the switch below; any other index, or
   * any call after release, gives null.
   */
  @Override
  public String getDisplayName(int index) {
    if (areResourcesReleased()) {
      return null;
    }

    switch (index) {
      case 0:
        return _server.getDisplayName();
      case 1:
        return _server.getName();
      case 2:
        return _server.getDisplayType();
      case 3:
        return _server.getProductName();
      case 4:
        return _server.getProductVersion();
      case 5:
        return _server.getDisplayMachineName();
      case 6:
        return _server.getPlatformName();
      case 7:
        return _server.getPlatformVersion();
      default:
        return null;
    }
  }

  @Override
  public SCMenu getContextMenu(boolean selectRequired, Enumeration selectedItems) {
    // Create, restore and erase are enabled only when writable is true and the server is not
    // Windows CE. For example, a legacy non-CE server outside design mode shows those three
    // disabled, while compress, uncompress and write file stay enabled.
    boolean writable = ModeManager.isDesign();
    boolean wce = _server.isWindowsCE();

    // The menu is rebuilt on each request and stored in the inherited _contextMenu field, so it
    // always reflects the current mode and server.
    _contextMenu = new SQLAnyMenu();
    _contextMenu.addItem(new SQLAnyMenuItem(START_DATABASE, Support.getString("SERVER_CTXT_MENE_START_DATABASE"), Support.getString("SERVER_CTXT_MHNT_START_DATABASE")));
    _contextMenu.addItem(new SQLAnyMenuItem());
    _contextMenu.addItem(new SQLAnyMenuItem(CREATE_DATABASE, null, Support.getString("SERVER_CTXT_MENE_CREATE_DATABASE"), Support.getString("SERVER_CTXT_MHNT_CREATE_DATABASE"), null, writable && !wce));
    _contextMenu.addItem(new SQLAnyMenuItem(RESTORE_DATABASE, null, Support.getString("SERVER_CTXT_MENE_RESTORE_DATABASE"), Support.getString("SERVER_CTXT_MHNT_RESTORE_DATABASE"), null, writable && !wce));
    _contextMenu.addItem(new SQLAnyMenuItem(ERASE_DATABASE, null, Support.getString("SERVER_CTXT_MENE_ERASE_DATABASE"), Support.getString("SERVER_CTXT_MHNT_ERASE_DATABASE"), null, writable && !wce));
    // Compress, uncompress and write-file items exist only for legacy servers; their enabled state
    // depends only on the Windows CE check, not on design mode.
    if (_server.isLegacy()) {
      _contextMenu.addItem(new SQLAnyMenuItem());
      _contextMenu.addItem(new SQLAnyMenuItem(COMPRESS_DATABASE, null, Support.getString("SERVER_CTXT_MENE_COMPRESS_DATABASE"), Support.getString("SERVER_CTXT_MHNT_COMPRESS_DATABASE"), null, !wce));
      _contextMenu.addItem(new SQLAnyMenuItem(UNCOMPRESS_DATABASE, null, Support.getString("SERVER_CTXT_MENE_UNCOMPRESS_DATABASE"), Support.getString("SERVER_CTXT_MHNT_UNCOMPRESS_DATABASE"), null, !wce));
      _contextMenu.addItem(new SQLAnyMenuItem(CREATE_WRITE_FILE, null, Support.getString("SERVER_CTXT_MENE_WRITE_FILE_DATABASE"), Support.getString("SERVER_CTXT_MHNT_WRITE_FILE_DATABASE"), null, !wce));
    }
    _contextMenu.addItem(new SQLAnyMenuItem());
    // Command 107 is also handled in onCommand, where it opens ServerProperties, so the two
    // numbers must stay equal.
    _contextMenu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, Support.getString("SERVER_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES")));
    return _contextMenu;
  }

  @Override
  public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {
    // Returns the same value whatever the selection.
    return 64;
  }


  @Override
  public void onCommand(JFrame aFrame, int commandID, Enumeration selectedItems, int buttonState) {
    // Each case hands the frame and either this container or _server to a dialog or wizard.
    switch (commandID) {
      case CONNECT:
        Support.getSAPlugin().connect(aFrame);
        break;

      case START_DATABASE:
        ServerStartDatabaseDialog.showDialog(aFrame, this);
        break;

      case CREATE_DATABASE:
        CreateDatabaseWizard.showDialog(aFrame, _server);
        break;

      case RESTORE_DATABASE:
        RestoreDatabaseWizard.showDialog(aFrame, _server);
        break;

      case ERASE_DATABASE:
        EraseDatabaseWizard.showDialog(aFrame, _server);
        break;

      case COMPRESS_DATABASE:
        CompressDatabaseWizard.showDialog(aFrame, _server);
        break;

      case UNCOMPRESS_DATABASE:
        UncompressDatabaseWizard.showDialog(aFrame, _server);
        break;

      case CREATE_WRITE_FILE:
        CreateWriteFileWizard.showDialog(aFrame, _server);
        break;

      case HELP_ON_SQLANY:
        Support.getSAPlugin().onHelpCommand(aFrame, HELP);
        break;

      // Both IDs go to updateTaskListExpansionStates along with buttonState, which updates the
      // states read by getSCTaskLists.
      case 210:
      case 211:
        updateTaskListExpansionStates(commandID, buttonState);
        break;

      case BACK_TO_THE_TOP:
        Support.getViewerSupport().selectTreeRootNode();
        break;

      case OTHER_SA_TASKS:
        _providerTC.select();
        break;

      // Matches the Properties item added in getContextMenu.
      case 107:
        ServerProperties.showDialog(aFrame, this);
        break;

      default:
        // Any ID not matched above goes to the static ProviderTC.handleDatabaseCmdId, so
        // database-level commands still work from this node.
        ProviderTC.handleDatabaseCmdId(commandID);
        break;
    }
  }


  /**
   * Final teardown. Besides the cached collections and panel, it clears _providerTC and _server,
   * so after this any method that reads _server, such as open() or getContextMenu, has no server
   * to use.
   */
  @Override
  public void releaseResources() {
    // Release all the resources allocated by this container
    if (_connectedUserSetDC != null) {
      _connectedUserSetDC.releaseResources();
    }
    if (_statisticSetDC != null) {
      _statisticSetDC.releaseResources();
    }
    if (_chartDetailsPanel != null) {
      _chartDetailsPanel.releaseAllResources();
    }

    // Set unreleased variables to null.
    _connectedUserSetDC = null;
    _statisticSetDC = null;
    _chartDetailsPanel = null;
    _providerTC = null;
    _server = null;

    // Call base method after.
    super.releaseResources();
  }

  @Override
  public SCSearchOption[] getSCSearchOptions() {
    // Reads the saved search options from the same profile that getSCProfile returns, using the
    // provider's full option set.
    return SQLAnySupport.loadSearchOptions(getSCProfile(), ProviderTC.SEARCH_OPTIONS_ALL);
  }


  /**
   * Registered connected databases come first, in connection order, followed by running databases
   * whose names were not already taken. For example, with A registered and B unregistered among
   * connected, and A, B, C running, the result is connected A, then running B and C.
   */
  protected List<SADatabase> _getDatabases() throws SAException {
    List<SADatabase> toRet = new ArrayList<SADatabase>();
    List<String> registered = new ArrayList<String>();
    List<SADatabase> connected = _server.getConnectedDatabases();
    for (SADatabase connectedDb : connected) {
      // Only connected databases with a registered connection are listed here.
      if (connectedDb.getSAConnection().isRegisteredConnection()) {
        toRet.add(connectedDb);
        registered.add(connectedDb.getName());
      }
    }
    List<SADatabase> running = _server.getRunningDatabases();
    for (SADatabase runningDb : running) {
      // List.contains compares names with String.equals, so a running database replaces nothing.
      // It is skipped only when a registered connected one has exactly the same name; otherwise it
      // is added.
      if (!registered.contains(runningDb.getName())) {
        toRet.add(runningDb);
      }
    }
    return toRet;
  }

}
