/*
 * Presents one system trigger as a node in the SQL Anywhere plugin tree. It supplies the node's
 * icons, column values, details panels, task lists, context menu and command handling. The
 * constructor binds the node to its parent set container and to its trigger, and takes the
 * database from that trigger. The editor and profiling panels are built lazily and cached until
 * close or releaseResources discards them, and which panel and task lists appear depends on the
 * current ModeManager mode. Commands not handled here go to the parent's database container, and
 * batched printing collects the definitions of the selected trigger nodes into one print call.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SASystemTrigger;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.plugin.profiling.ProfileItemDetailsPanel;
import welredex.sa.plugin.properties.SystemTriggerProperties;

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
 * All state lives in protected fields that releaseResources sets to null, so subclasses and
 * callers must not use the node after that call.
 */
public class SystemTriggerTC extends SQLAnyBaseContainer {

    /*
    * ********************************************************************************************
    * CONSTRUCTORS
    **********************************************************************************************
    */

    /**
     *  Constructs a <code>SystemTriggerTC</code> instance which belongs
     *  to the given <code>SystemTriggerSetTC</code> and represents the given
     *  <code>SystemTrigger</code>.  
     */
    public SystemTriggerTC(SystemTriggerSetTC systemTriggerSetTC, SASystemTrigger systemTrigger) { 
        // The trigger's display name is read before any field is assigned, so passing a null
        // trigger fails here with a NullPointerException.
        super(systemTrigger.getDisplayName(), false, systemTriggerSetTC, systemTrigger, null);
        _systemTriggerSetTC = systemTriggerSetTC;
        _systemTrigger = systemTrigger;
        // The database comes from the trigger rather than from the parent container, and the
        // profiling panel and task lists use it later.
        _database = systemTrigger.getDatabase();
    }

    /*
     * ********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************
     */

    /**
     *  Returns the <code>SystemTriggerSetTC</code> to which this container belongs.
     */
    public SystemTriggerSetTC getSystemTriggerSetTC() {
        return _systemTriggerSetTC;
    }

    /** 
     *  Returns the <code>SystemTrigger</code> represented by this container.
     */
    public SASystemTrigger getSystemTrigger() {
        return _systemTrigger;
    }

    /**
     *  Returns the details panel used to display the SQL for this systemtrigger in normal mode.
     *  Lazily created as needed.
     */
    public SQLEditorPanel getSQLEditorPanel() {
        
        // The cached panel is reused until close or releaseResources sets it to null; the next
        // call after that builds a fresh one.
        if (_sqlEditorPanel != null) {
            return _sqlEditorPanel;
        }
        _sqlEditorPanel = new SQLEditorPanel(this);
        return _sqlEditorPanel;
    }

    /**
     *  Returns the details panel used to display profiling data
     *  for this systemtrigger in profiling mode.
     *  Lazily created as needed.
     */
    public ProfileItemDetailsPanel getProfileItemDetailsPanel() {
        
        if (_profileItemDetailsPanel != null) {
            return _profileItemDetailsPanel;
        }
        // The profiling panel is bound to _database, so it has to be built before releaseResources
        // sets that field to null.
        _profileItemDetailsPanel = new ProfileItemDetailsPanel(_database);
        return _profileItemDetailsPanel;
    }

    public boolean refreshFolder() {
        try {
            // The trigger is reloaded with load(true); on failure the exception is reported
            // through Support and false is returned instead of true.
            _systemTrigger.load(true);
            return true;
        }
        catch (SAException sae) {
            Support.handleSAException(sae);
            return false;
        }
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }
    @Override
    public void close() { 
        // Destroys the editor panel and releases the profiling panel, then drops both so the
        // getters rebuild them later; unlike releaseResources, close keeps the trigger, parent and
        // database references.
        if (_sqlEditorPanel != null) {
            _sqlEditorPanel.destroy();
        }

        if (_profileItemDetailsPanel != null) {
            _profileItemDetailsPanel.releaseAllResources();
        }

        _sqlEditorPanel = null;
        _profileItemDetailsPanel = null;
        super.close();
    }

    public Object[] getDetailsPanels(JFrame frame) {
        
        // Once resources are released this returns null instead of building panels from fields
        // that are now null.
        if (areResourcesReleased()) {
            return null;
        }
        // The array is cached on the first call and the mode is checked only then, so later calls
        // return the same panel even if the mode has changed since.
        if (_detailsPanels != null) {
            return _detailsPanels;
        }
        if (ModeManager.isProfiling()) {
            _detailsPanels = new Object[] { getProfileItemDetailsPanel() };
        }
        else {
            _detailsPanels = new Object[] { getSQLEditorPanel() };
        }
        return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists() {
        
        SQLAnyTaskList[] taskLists;

        // i counts expansion-state slots, and each list that is built takes the next one. In
        // DESIGN mode the connected-databases list reads slot 0 and the other list reads slot 1;
        // in PROFILE or DEBUG mode the mode list takes slot 0 and shifts them to slots 1 and 2.
        int i = 0;  // Array index into SQLAnyTaskList array elements for appropriate panels.

        // The first Task List depends upon the mode the editor is in.
        SQLAnyTaskList modeTaskList;
        switch (ModeManager.getMode()) {
        case DESIGN:
            modeTaskList = null;
            break;
        case PROFILE:
        case DEBUG:
            modeTaskList = DatabaseTC.getDebugOrProfileModeTaskList(_database);
            modeTaskList.setExpanded(getTaskListExpansionState(i++));
            break;
        default:
            // Any mode other than the three listed raises an AssertionError instead of returning a
            // partial set of lists.
            throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
        }

        SQLAnyTaskList connectedDatabasesTaskList = Support.getConnectedDatabasesTaskList(getTaskListExpansionState(i++), _database);
        // The final task list holds the profile and help task items.
        SQLAnyTaskList otherTaskList = Support.getOtherTaskList(getTaskListExpansionState(i++), 
                                                                new SQLAnyTaskItem(WORK_WITH_ANOTHER_SYSTRIG,
                                                                                   SAUtils.getTaskIcon("fkey"),
                                                                                   Support.getString("TASK_PROFILE_SYSTRIG")),
                                                                _database,
                                                                new SQLAnyTaskItem(HELP_ON_SYSTRIGS,     
                                                                                   SAUtils.getMiscIcon("help16.png"), 
                                                                                   Support.getString("TASK_HELP_ON_SYSTRIGS")));

        // The mode list, when present, goes first, so the array order matches the order in which
        // the expansion slots were handed out.
        if (modeTaskList != null) {
            taskLists = new SQLAnyTaskList[] { modeTaskList, connectedDatabasesTaskList, otherTaskList };
        }
        else {
            taskLists = new SQLAnyTaskList[] { connectedDatabasesTaskList, otherTaskList };
        }
        return taskLists;
    }

    @Override
    public Icon getLargeImage() {
        
        return _systemTrigger.getLargeIcon();
    }

    public Icon getImage(boolean large) {
        
        return _systemTrigger.getIcon();
    }

    @Override
    public String getSCItemType() {
        
        return _systemTrigger.getDisplayType();
    }

    @Override
    public String getDisplayName(int field) {
        
        String displayName;
        // The field index selects a column. Numeric ids go through String.valueOf, the object id
        // goes through SQLAnyUtils.toString, and event, timing and action use their localized
        // names. Any index outside 0 to 17 gives null.
        switch (field) {
        case 0:
            displayName = _systemTrigger.getDisplayName();
            break;
        case 1:
            displayName = _systemTrigger.getConstraintName();
            break;
        case 2:
            displayName = String.valueOf(_systemTrigger.getConstraintId());
            break;
        case 3:
            displayName = String.valueOf(_systemTrigger.getTriggerId());
            break;
        case 4:
            displayName = SQLAnyUtils.toString(_systemTrigger.getObjectId());
            break;
        case 5:
            displayName = _systemTrigger.getIndexName();
            break;
        case 6:
            displayName = String.valueOf(_systemTrigger.getIndexId());
            break;
        case 7:
            displayName = _systemTrigger.getForeignTableName();
            break;
        case 8:
            displayName = String.valueOf(_systemTrigger.getForeignTableId());
            break;
        case 9:
            displayName = _systemTrigger.getForeignTableOwner();
            break;
        case 10:
            displayName = String.valueOf(_systemTrigger.getForeignOwnerId());
            break;
        case 11:
            displayName = _systemTrigger.getEvent().getLocalizedName();
            break;
        case 12:
            displayName = _systemTrigger.getPrimaryTableName();
            break;
        case 13:
            displayName = String.valueOf(_systemTrigger.getPrimaryTableId());
            break;
        case 14:
            displayName = _systemTrigger.getPrimaryTableOwner();
            break;
        case 15:
            displayName = String.valueOf(_systemTrigger.getPrimaryOwnerId());
            break;
        case 16:
            displayName = _systemTrigger.getTiming().getLocalizedName();
            break;
        case 17:
            displayName = _systemTrigger.getAction().getLocalizedName();
            break;
        default:
            displayName = null;
            break;
        }
        return displayName;
    }

    /**
     *  Returns a menu containing commands appropriate to selected portion (folder or systemtrigger) of the Systemtrigger Folder
     *  in the Systemtrigger Container.
     */
    @Override
    public SCMenu getContextMenu(boolean selected, Enumeration enums) {
        
        _contextMenu = new SQLAnyMenu();

        // With the SQL details tab selected, the print item carries PRINT, which onCommand
        // forwards to the editor panel; otherwise it carries PRINT_BATCHED, which prints every
        // selected trigger through _printItems. Both use the same label and the platform menu
        // shortcut modifier with P.
        if (SQLEditorPanel.isSQLDetailsTabSelected()) {
            _contextMenu.addItem(new SQLAnyMenuItem(PRINT, Support.ICON_PRINT, 
                                                    Support.getString("SYSTRIG_CTXT_MENE_PRINT"),
                                                    Support.getString("MHNT_PRINT"),
                                                    KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
        }
        else {
            _contextMenu.addItem(new SQLAnyMenuItem(PRINT_BATCHED, Support.ICON_PRINT, 
                                                    Support.getString("SYSTRIG_CTXT_MENE_PRINT"),
                                                    Support.getString("MHNT_PRINT"),
                                                    KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
        }
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(GO_TO_TABLE, 
                                                Support.getString("SYSTRIG_CTXT_MENU_GO_TO_TABLE"),
                                                Support.getString("SYSTRIG_CTXT_MHNT_GO_TO_TABLE"),
                                                KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
        _contextMenu.addItem(new SQLAnyMenuItem());
        // Id 102 matches the onCommand case that calls copyItems, and id 107 matches the case that
        // opens the properties dialog.
        _contextMenu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY, 
                                                Support.getString("SYSTRIG_CTXT_MENU_COPY"),
                                                Support.getString("MHNT_COPY")));
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, 
                                                Support.getString("SYSTRIG_CTXT_MENU_PROPERTIES"),
                                                Support.getString("MHNT_PROPERTIES")));

        return _contextMenu;
    }
    @Override
    public int getEnabledViewerToolBarButtons(Enumeration enums) {
        
        // The same fixed button mask is returned whatever the selection is.
        return 72;
    }
    @Override
    public boolean isOkToBatch(int command) {

        boolean canBeBatched;
        switch (command) {
        // Only PRINT_BATCHED is marked batchable here; every other command follows the base class
        // decision.
        case PRINT_BATCHED:
            canBeBatched = true;
            break;
        default:
            canBeBatched = super.isOkToBatch(command);
        }
        return canBeBatched;
    }

    @Override
    public SCItem4 getDuplicateItem() {
        // The node itself is returned as its own duplicate.
        return this;
    }
    @Override
    public void onCommand(JFrame frame, 
                          int command, 
                          Enumeration selectedItems, 
                          int id) {

        switch (command) {
          case 102: 
              copyItems(frame, selectedItems);
              break;
          // Both command ids pass the command and the id on to updateTaskListExpansionStates.
          case 210: 
          case 211: 
              updateTaskListExpansionStates(command, id);
              break;
          case GO_TO_TABLE:
              // The target table is named by combining the trigger's foreign table name and owner
              // through SATable.getDisplayName, so navigation goes to the foreign-key side.
              _systemTriggerSetTC.getDatabaseTC().goToTreeContainer(Filters.ObjectType.TABLE, 
                                                                    SATable.getDisplayName(_systemTrigger.getForeignTableName(), 
                                                                                           _systemTrigger.getForeignTableOwner()));
              break;
          case 107:
              SystemTriggerProperties.showDialog(frame, _systemTrigger);
              break;
          case PRINT:
          case FIND_REPLACE: 
          case FIND_NEXT:
          case GO_TO:
          case CUSTOMIZE_EDITOR:
              // Editor commands are forwarded to the SQL editor panel's item, which builds the
              // panel if it does not exist yet.
              getSQLEditorPanel().getSCItem().onCommand(frame, command, selectedItems, id);
              break;
          case PRINT_BATCHED:
              // getBatchList supplies the items gathered for this command, and the static printer
              // handles them all in one pass.
              _printItems(frame, getBatchList(command, selectedItems));
              break;
          case WORK_WITH_ANOTHER_SYSTRIG:
              // Selecting the parent set container returns the user to the list of system
              // triggers.
              _systemTriggerSetTC.select();
              break;
          case HELP_ON_SYSTRIGS:
              Support.showHelpIndex("HELP_SA_SYSTRIG_TASK", frame, true);
              break;
          default:
              // Unhandled commands go to the database container reached through the parent, so
              // this needs _systemTriggerSetTC and works only before releaseResources.
              _systemTriggerSetTC.getDatabaseTC().onCommand(frame, command, selectedItems, id);
        }
    }

    @Override
    public void releaseResources() {
        
        if (_sqlEditorPanel != null) {
            _sqlEditorPanel.destroy();
        }

        if (_profileItemDetailsPanel != null) {
            _profileItemDetailsPanel.releaseAllResources();
        }

        _sqlEditorPanel = null;
        _profileItemDetailsPanel = null;
        // Beyond what close does, this also drops the parent, trigger and database references, so
        // afterwards the getters return null and getDetailsPanels returns null.
        _systemTriggerSetTC = null;
        _systemTrigger = null;
        _database = null;
        super.releaseResources();
    }

    public SCSearchOption[] getSCSearchOptions() { 
        
        // Search options are read from the plugin profile under the shared SQL search-option key.
        return SQLAnySupport.loadSearchOptions(getSCProfile(), ProviderTC.SEARCH_OPTIONS_SQL);
    }
    protected static void _printItems(JFrame frame, List batchedItems) {
        
        int numTriggers = batchedItems.size();
        // An empty batch returns here before the title is trimmed, because setLength(-1) on an
        // empty builder would throw.
        if (numTriggers == 0) {
            return;
        }

        StringBuilder title = new StringBuilder();
        List definitions = new ArrayList(numTriggers);
        // Holds the trigger currently being read, so an error message names the trigger whose
        // definition failed to load.
        SASystemTrigger systemTrigger = null;        // For error reporting.
        try {
            Iterator it = batchedItems.iterator();
            while(it.hasNext()) {
                // Every batched item is cast to SystemTriggerTC, so any other item type raises a
                // ClassCastException.
                SystemTriggerTC systemTriggerTC = (SystemTriggerTC) it.next();
                systemTrigger = systemTriggerTC.getSystemTrigger();
                // Names are joined by single spaces and definitions are added in batch order. For
                // example, triggers T1 and T2 build the title "T1 T2 ", which the trim below turns
                // into "T1 T2".
                title.append(systemTrigger.getDisplayName()).append(' ');
                definitions.add(systemTrigger.getDefinition());
            }
            // Trim the trailing space from the title.
            title.setLength(title.length() - 1);

            // All definitions go to one print call under the joined title.
            SQLEditorPanel.print(frame, title.toString(), definitions, WsqlParser.getInstance());
        }
        catch (SAException sae) {
            Support.handleSAException(frame, 
                                      sae, 
                                      MessageText.format(Support.getString("ERRM_COULD_NOT_PRINT"), new Object[] { systemTrigger.getDisplayName() }));
        }
    }

    /*
     * ********************************************************************************************
     * PROTECTED FIELDS
     **********************************************************************************************
     */

    
    /**
     *  Panel for viewing/editing systemtrigger's SQL in design mode.
     */
    protected SQLEditorPanel _sqlEditorPanel;

    /**
     *  Details panel for profile item data.
     */
    protected ProfileItemDetailsPanel _profileItemDetailsPanel;


    /**
     *  The SystemTriggerSetTC to which this Systemtrigger belongs.
     */
    protected SystemTriggerSetTC _systemTriggerSetTC;

    /**
     *  The SystemTrigger represented by this container.
     */
    protected SASystemTrigger _systemTrigger;

    /**
     *  The SADatabase.
     */
    protected SADatabase _database;
}
