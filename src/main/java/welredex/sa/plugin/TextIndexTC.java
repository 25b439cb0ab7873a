/*
 * Shows one text index as a container in the plugin tree. Its children are TextIndexColumnI items
 * built from the index's column set, and its details area pairs a column list with a
 * ResultSetDetailsPanel that is created only when first requested. The constructor subscribes to
 * the owning table's column set, so objectSetChanged can redraw the child whose column changed.
 * Menus, task lists, display text and command routing sit in static helpers that take the item and
 * index as parameters; the helpers that take an item accept any SQLAnyBaseItem. The result panel
 * is destroyed on notification 204, on close and on releaseResources, and several methods return
 * early once areResourcesReleased reports true.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SATextIndex;
import welredex.sa.SATextIndexColumn;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.TextIndexRefreshDataDialog;
import welredex.sa.plugin.properties.TextIndexProperties;
import welredex.sa.plugin.wizards.TextIndexWizard;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class TextIndexTC extends SQLAnyBaseContainer {
    
    /**
     * Column ids handed to the SQLAnyHeader entries in the constructor for the child column rows;
     * they are separate from the 0-based indexes that _getDisplayName switches on for this
     * container's own row.
     */
    protected static final int COL_NAME = 1;
    protected static final int COL_COLUMN_ID = 2;
    protected static final int COL_OBJECT_ID = 3;
    protected static final int COL_DATA_TYPE = 4;
    protected static final int COL_COMPRESSED = 5;
    protected static final int COL_NULLS = 6;
    protected static final int COL_UNIQUE = 7;
    protected static final int COL_VALUE = 8;
    protected static final int COL_COMMENT = 9;

    /**
     * Set on the first getResultSetDetailsPanel call and nulled each time it is destroyed, so the
     * next request builds a new panel rather than reusing a destroyed one.
     */
    protected ResultSetDetailsPanel _resultSetDetailsPanel;

    protected TextIndexSetTC _textIndexSetTC;
    protected SATextIndex _textIndex;
    protected SADatabase _database;
    
    /**
     * Looks up the open container for this index through its database's text index set, matched by
     * display name, and closes any query its result panel holds. If no container with that name is
     * found, nothing happens. Because getResultSetDetailsPanel creates the panel on demand, a
     * container without a panel gets one here before the open-query check. _truncateData calls
     * this before it clears the index data.
     */
    public static void closeQueryForResultSetDetailsPanel(SATextIndex textIndex) {
        TextIndexTC textIndexTC =
            (TextIndexTC)ProviderTC.getDatabaseTC(textIndex.
                                                  getDatabase()).
            getTextIndexSetTC().findItem(textIndex.getDisplayName());
        if (textIndexTC != null) {
            ResultSetDetailsPanel rsdp = 
                textIndexTC.getResultSetDetailsPanel();
            if (rsdp.isQueryOpen()) {
                rsdp.closeQuery();
            }
        }
    }

    public TextIndexTC(TextIndexSetTC tistc, SATextIndex textIndex) {
        super(textIndex.getDisplayName(), false, tistc, textIndex, null);
        _textIndexSetTC = tistc;
        _textIndex = textIndex;
        _database = textIndex.getDatabase();

        // Only a loaded index has its table id resolved. The table's column set becomes the
        // semantic object set whose events reach objectSetChanged. An unknown table leaves no set,
        // and a lookup failure is reported while construction still goes on.
        if (textIndex.isLoaded()) {
            try {
                SATable table = 
                    _database.getTableSet().getTable(textIndex.getTableId());
                if (table != null) {
                    setSemanticObjectSet(table.getColumnSet());
                }
            }
            catch (SAException saex) {
                Support.handleSAException(saex);
            }
        }

        // Nine headers are defined, one per COL_ constant. The int array picks six of them for the
        // initial layout, leaving out object id, compressed and value.
        setHeadingInfo(new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support.
                                 getString("TXTINDEXCOL_TABP_SORT_MENU_NAME"),
                                 Support.
                                 getString("TXTINDEXCOL_TABP_TBLH_ABRV_NAME"),
                                 COL_NAME, 100),
                SQLAnyHeader.getInstance(Support.
                                 getString("TXTINDEXCOL_TABP_SORT_MENU_ID"),
                                 Support.
                                 getString("TXTINDEXCOL_TABP_TBLH_ABRV_ID"),
                                 COL_COLUMN_ID,
                                 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEXCOL_TABP_SORT_MENU_OBJECT_ID"), 
                                 Support.getString("TXTINDEXCOL_TABP_TBLH_ABRV_OBJECT_ID"),
                                 COL_OBJECT_ID,
                                 55,
                                 true),
                SQLAnyHeader.getInstance(Support.
                                 getString("TXTINDEXCOL_TABP_SORT_MENU_DATA_TYPE"),
                                 Support.
                                 getString("TXTINDEXCOL_TABP_TBLH_ABRV_DATA_TYPE"),
                                 COL_DATA_TYPE, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEXCOL_TABP_SORT_MENU_COMPRESSED"),
                                 Support.getString("TXTINDEXCOL_TABP_TBLH_ABRV_COMPRESSED"),
                                 COL_COMPRESSED, 75),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEXCOL_TABP_SORT_MENU_ALLOWS_NULL"),
                                 Support.getString("TXTINDEXCOL_TABP_TBLH_ABRV_ALLOWS_NULL"),
                                 COL_NULLS, 75),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEXCOL_TABP_SORT_MENU_UNIQUE"),
                                 Support.getString("TXTINDEXCOL_TABP_TBLH_ABRV_UNIQUE"),
                                 COL_UNIQUE, 50),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEXCOL_TABP_SORT_MENU_VALUE"),
                                 Support.getString("TXTINDEXCOL_TABP_TBLH_ABRV_VALUE"),
                                 COL_VALUE, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEXCOL_TABP_SORT_MENU_COMMENT"),
                                 Support.getString("TXTINDEXCOL_TABP_TBLH_ABRV_COMMENT"),
                                 COL_COMMENT, 75)}
                     ,
                     new int[] {COL_NAME, COL_COLUMN_ID, COL_DATA_TYPE, 
                                COL_NULLS, COL_UNIQUE, COL_COMMENT}
                     , 
                     2);
    }

    public TextIndexSetTC getTextIndexSetTC() {
        return _textIndexSetTC;
    }
    
    public SATextIndex getTextIndex() {
        return _textIndex;
    }
    
    /**
     * Creates the panel on first use and returns the same instance afterwards, until close,
     * releaseResources or notification 204 clears it.
     */
    public ResultSetDetailsPanel getResultSetDetailsPanel() {
        if (_resultSetDetailsPanel != null) {
            return _resultSetDetailsPanel;
        }

        _resultSetDetailsPanel = new ResultSetDetailsPanel(_textIndex);
        return _resultSetDetailsPanel;
    }

    /**
     * Acts only on CHANGE events and only while resources are still held. The changed table column
     * is matched to a child through findItemByKey with its column id, and only that child is
     * redrawn. Table columns that are not part of the index find no child and are ignored.
     */
    public void objectSetChanged(SQLAnySemanticObjectSetEvent saosevent) {
        if (areResourcesReleased()) {
            return;
        }
        if (saosevent.getEventType() != SQLAnySemanticObjectSetEvent.EventType.CHANGE) {
            return;
        }
        SAColumn tcol = (SAColumn)saosevent.getObject();
        TextIndexColumnI tici = 
            (TextIndexColumnI)findItemByKey(tcol.getColumnId());
        if (tici != null) {
            tici.redisplay();
        }
    }

    /**
     * Reloads the index with load(true). On success it returns true; on failure it reports the
     * SAException and returns false.
     */
    public boolean refreshFolder() {
        try {
            _textIndex.load(true);
            return true;
        }
        catch (SAException saex) {
            Support.handleSAException(saex);
            return false;
        }
    }

    /**
     * Builds the children only once; a container that is already opened returns true at once. Each
     * index column becomes one TextIndexColumnI in the order the column set yields them. An
     * SAException during the loop is reported and false is returned, and any children added before
     * the failure remain.
     */
    public boolean open() {
        if (isOpened()) {
            return true;
        }

        try {
            for (SATextIndexColumn textIndexColumn : _textIndex.getColumnSet().getObjects()) {
                textIndexColumn.getTableColumn();
                addItem(new TextIndexColumnI(this, textIndexColumn));
            }
            
            return true;
        }
        catch (SAException saex) {
            Support.handleSAException(saex);            
            return false;
        }
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    public boolean onNotify(JFrame owner, int notificationType, 
                            Enumeration enumeration, int param) {
        // The superclass handles the notification first. If it rejects it, false is returned and
        // the result panel is left untouched.
        if (!super.onNotify(owner, notificationType, enumeration, param)) {
            return false;
        }

        switch (notificationType) {
        // For notification 204 the result panel is destroyed and dropped, so a later
        // getResultSetDetailsPanel builds a new one.
        case 204:
            if (_resultSetDetailsPanel != null) {
                _resultSetDetailsPanel.destroy();
            }
            _resultSetDetailsPanel = null;
            break;
        default:
        }

        return true;
    }

    /**
     * Destroys the result panel before the superclass closes the container, and nulls the field so
     * a destroyed panel is never handed out again.
     */
    public void close() {
        if (_resultSetDetailsPanel != null) {
            _resultSetDetailsPanel.destroy();
        }
        _resultSetDetailsPanel = null;
        super.close();
    }

    /**
     * Built once and cached in the inherited _creationMenu field; the single entry is
     * NEW_TXTINDEX, which _onCommand answers by opening the text index wizard.
     */
    public SCMenu getCreationMenu() {
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_TXTINDEX, 
                                                 TextIndexSetTC.ICON_NEW_TXTINDEX, 
                                                 Support.
                                                 getString("TXTINDEXCOL_TABP_CREA_MENE_TEXT_INDEX"), 
                                                 Support.
                                                 getString("CREA_MHNT_NEW_TEXT_INDEX")));
        return _creationMenu;
    }

    /**
     * Cached in the inherited _creationToolBar field the same way as the creation menu, with one
     * NEW_TXTINDEX button.
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        _creationToolBar = 
                new SQLAnyToolBarButton[] {new SQLAnyToolBarButton(NEW_TXTINDEX, 
                                                                   TextIndexSetTC.ICON_NEW_TXTINDEX, 
                                                                   Support.
                                                                   getString("CREA_TTIP_NEW_TEXT_INDEX"))};
        return _creationToolBar;
    }

    /**
     * A new array is built on every call, but its second entry is the cached result panel. After
     * release it returns null so no panel is created for a released container.
     */
    public Object[] getDetailsPanels(JFrame frame) {
        if (areResourcesReleased()) {
            return null;
        }

        _detailsPanels = new Object[] {Support.createDetailsListPanel(Support.
                                                                      getString("TABP_COLUMNS")), getResultSetDetailsPanel()};
        return _detailsPanels;
    }

    /**
     * The number of lists depends on the mode. PROFILE and DEBUG put a mode-specific list first,
     * giving three lists; DESIGN gives two. The counter i hands each list the next expansion-state
     * slot in order, so in DESIGN mode the connected-databases list reads slot 0, and in PROFILE
     * or DEBUG it reads slot 1. Any other mode raises an AssertionError.
     */
    public SCTaskList[] getSCTaskLists() {
        int i = 0;
        
        SQLAnyTaskList topTaskList = null;
        switch(ModeManager.getMode()) {
            case PROFILE:
            case DEBUG:
                topTaskList = DatabaseTC.getDebugOrProfileModeTaskList(_database);
                topTaskList.setExpanded(getTaskListExpansionState(i++));
                break;
            case DESIGN:
                break;
            default:
                throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
        }

        SQLAnyTaskList connectedTaskList = 
            Support.getConnectedDatabasesTaskList(getTaskListExpansionState(i++),
                                                  _database);

        // The other-tasks list carries two entries, WORK_WITH_ANOTHER_TXTINDEX and
        // HELP_ON_TXTINDEXES, which _onCommand routes to the text index set and to the help index.
        SQLAnyTaskList otherTaskList = 
            Support.getOtherTaskList(getTaskListExpansionState(i++),
                                     new SQLAnyTaskItem(WORK_WITH_ANOTHER_TXTINDEX, 
                                                        SAUtils.getTaskIcon("txtindex"),
                                                        Support.getString("TASK_WORK_WITH_TXTINDEX")),
                                     _database,
                                     new SQLAnyTaskItem(HELP_ON_TXTINDEXES,
                                                        SAUtils.getMiscIcon("help16.png"),
                                                        Support.getString("TASK_HELP_ON_TXTINDEXES")));
                                                        
        if (topTaskList != null) {
            return new SCTaskList[] {topTaskList, connectedTaskList, 
                    otherTaskList};
        } else {
            return new SCTaskList[] {connectedTaskList, otherTaskList};
        }
    }

    public Icon getLargeImage() {
        return _textIndex.getLargeIcon();
    }

    /**
     * Deletion goes through the shared static helper, so the same dialog and delete loop serve
     * every caller.
     */
    public void deleteItems(JFrame owner, ArrayList items, 
                            boolean showDeleteDialog) {
        _deleteItems(owner, items, showDeleteDialog);
    }

    public Icon getImage(boolean open) {
        if (areResourcesReleased()) {
            return null;
        }

        return _textIndex.getIcon();
    }

    public String getSCItemType() {
        return _textIndex.getDisplayType();
    }

    /**
     * Returns null once resources are released; otherwise the shared _getDisplayName chooses the
     * text for the given column index.
     */
    public String getDisplayName(int index) {
        if (areResourcesReleased()) {
            return null;
        }

        return _getDisplayName(_textIndex, index);
    }

    public SCMenu getContextMenu(boolean selected, Enumeration enumeration) {
        return _getContextMenu(this, _textIndex);
    }

    public int getEnabledViewerToolBarButtons(Enumeration enumeration) {
        return _getEnabledViewerToolBarButtons();
    }

    public boolean isOkToBatch(int operationNum) {
        return _isOkToBatch(operationNum);
    }

    public SCItem4 getDuplicateItem() {
        return _getDuplicateItem(this);
    }

    public void onCommand(JFrame owner, int commandNum, 
                          Enumeration enumeration, int modifiers) {
        _onCommand(this, _textIndex, owner, commandNum, enumeration, modifiers);
    }

    /**
     * Destroys the result panel, then clears every reference to the set container, index and
     * database before the superclass releases its own state. After this call, methods that check
     * areResourcesReleased return early.
     */
    public void releaseResources() {
        if (_resultSetDetailsPanel != null) {
            _resultSetDetailsPanel.destroy();
        }
        _resultSetDetailsPanel = null;
        
        _textIndexSetTC = null;
        _textIndex = null;
        _database = null;
        
        super.releaseResources();
    }
    

    /**
     * Maps a 0-based display column to text. Indexes 0 to 19 each pick one index attribute: ids
     * through String.valueOf, counts and lengths through SQLAnyUtils.toString, the last refresh
     * time as a display timestamp, and the comment with whitespace compressed. Any other index
     * returns null. For example, index 5 gives the table id as a decimal string, and index 12
     * gives the localized name of the refresh type.
     */
    static String _getDisplayName(SATextIndex textIndex, int index) {
        switch(index) {
            case 0:
                return textIndex.getDisplayName();
            case 1:
                return textIndex.getIndexName();
            case 2:
                return String.valueOf(textIndex.getIndexId());
            case 3:
                return String.valueOf(textIndex.getObjectId());
            case 4:
                return textIndex.getTableName();
            case 5:
                return String.valueOf(textIndex.getTableId());
            case 6:
                return textIndex.getTableOwner();
            case 7:
                return String.valueOf(textIndex.getOwnerId());
            case 8:
                return textIndex.getDisplayColumnList();
            case 9:
                return textIndex.getDbspace();
            case 10:
                return textIndex.getTextConfigurationName();
            case 11:
                return textIndex.getTextConfigurationOwner();
            case 12:
                return textIndex.getRefreshType().getLocalizedName();
            case 13:
                return textIndex.getDisplayRefreshInterval();
            case 14:
                return SQLAnyUtils.getDisplayTimestamp(textIndex.getLastRefreshTime(), false);
            case 15:
                return SQLAnyUtils.toString(textIndex.getDocCount());
            case 16:
                return SQLAnyUtils.toString(textIndex.getDocLength());
            case 17:
                return SQLAnyUtils.toString(textIndex.getPendingLength());
            case 18:
                return SQLAnyUtils.toString(textIndex.getDeletedLength());
            case 19:
                return SQLAnyUtils.compressWhitespace(textIndex.getComment());
        }

        return null;
    }
                
    /**
     * Builds a new menu on every call, or returns null for a released item. The first entry
     * depends on the caller. On this container it offers GO_TO_TABLE, and on any other item it
     * offers GO_TO_TXTINDEX. Both use G with the platform's menu shortcut modifier.
     */
    protected static SCMenu _getContextMenu(SQLAnyBaseItem item, SATextIndex textIndex) {
        if (item.areResourcesReleased()) {
            return null;
        }
        
        SQLAnyMenu contextMenu = new SQLAnyMenu();
        boolean onReferencedObject = item instanceof TextIndexTC;
        // refreshEnabled is true only for IMMEDIATE indexes, and the refresh item receives its
        // negation. truncateEnabled is true only for an index that is not IMMEDIATE and has a
        // non-null last refresh time. For example, a non-immediate index that has never been
        // refreshed passes true to the refresh item and false to the truncate item.
        boolean refreshEnabled = 
            textIndex.getRefreshType() == SATextIndex.RefreshType.IMMEDIATE;
        boolean truncateEnabled = !refreshEnabled &&
            textIndex.getLastRefreshTime() != null;
            
        if (!onReferencedObject) {
            contextMenu.addItem(new SQLAnyMenuItem(GO_TO_TXTINDEX, 
                                                   Support.getString("TXTINDEX_CTXT_MENU_GO_TO_TEXT_INDEX"), 
                                                   Support.
                                                   getString("TXTINDEX_CTXT_MHNT_GO_TO_TEXT_INDEX"), 
                                                   KeyStroke.getKeyStroke(KeyEvent.VK_G, 
                                                                          Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())))
            ;
        } else {
            contextMenu.addItem(new SQLAnyMenuItem(GO_TO_TABLE, 
                                                   Support.getString("TXTINDEX_CTXT_MENU_GO_TO_TABLE"), 
                                                   Support.
                                                   getString("TXTINDEX_CTXT_MHNT_GO_TO_TABLE"), 
                                                   KeyStroke.getKeyStroke(KeyEvent.VK_G, 
                                                                          Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())))
            ;
        }
        contextMenu.addItem(new SQLAnyMenuItem());
        contextMenu.addItem(new SQLAnyMenuItem(VIEW_DATA_IN_ISQL, 
                                               Support.ICON_ISQL,
                                               Support.
                                               getString("TXTINDEX_CTXT_MENU_VIEW_DATA_IN_ISQL"), 
                                               Support.getString("MHNT_VIEW_DATA_IN_ISQL"),
                                               null));
        contextMenu.addItem(new SQLAnyMenuItem(REFRESH_DATA, 
                                               null, 
                                               Support.
                                               getString("TXTINDEX_CTXT_MENE_REFRESH_DATA"), 
                                               Support.
                                               getString("TXTINDEX_CTXT_MHNT_REFRESH_DATA"), 
                                               null,
                                               !refreshEnabled));
        contextMenu.addItem(new SQLAnyMenuItem(TRUNCATE_DATA, 
                                               null, 
                                               Support.
                                               getString("TXTINDEX_CTXT_MENU_TRUNCATE_DATA"), 
                                               Support.
                                               getString("TXTINDEX_CTXT_MHNT_TRUNCATE_DATA"), 
                                               null,
                                               truncateEnabled));
        contextMenu.addItem(new SQLAnyMenuItem());
        // Ids 102, 106 and 107 match the cases in _onCommand that call copyItems, deleteItems and
        // the properties dialog.
        contextMenu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY, 
                                               Support.getString("TXTINDEX_CTXT_MENU_COPY"), 
                                               Support.
                                               getString("MHNT_COPY")));
        contextMenu.addItem(new SQLAnyMenuItem(106, 
                                               Support.ICON_DELETE, 
                                               Support.
                                               getString("TXTINDEX_CTXT_MENU_DELETE"), 
                                               Support.
                                               getString("MHNT_DELETE")));
        contextMenu.addItem(new SQLAnyMenuItem());
        contextMenu.addItem(new SQLAnyMenuItem(107, 
                                               Support.ICON_PROPERTIES, 
                                               Support.
                                               getString("TXTINDEX_CTXT_MENU_PROPERTIES"), 
                                               Support.
                                               getString("MHNT_PROPERTIES")));

        return contextMenu;
    }

    /**
     * Returns the same fixed value whatever the selection.
     */
    protected static int _getEnabledViewerToolBarButtons() {
        return 104;
    }

    /**
     * Ids 102, 106 and REFRESH_DATA may be applied to several selected items at once. 107 and any
     * other id may not.
     */
    protected static boolean _isOkToBatch(int operationNum) {
        switch(operationNum) {
            case 102:
            case 106:
            case REFRESH_DATA:
                return true;
            case 107:
                return false;
        }

        return false;
    }

    /**
     * The item itself is returned as its own duplicate.
     */
    protected static SCItem4 _getDuplicateItem(SQLAnyBaseItem item) {
        return item;
    }

    /**
     * Routes a command for either a text index container or another text index item. The enclosing
     * DatabaseTC is looked up first because several cases, and the default branch, go through it.
     * Any command not listed here is forwarded to that database container.
     */
    protected static void _onCommand(SQLAnyBaseItem item, SATextIndex textIndex, 
                                     JFrame owner, int commandNum, 
                                     Enumeration enumeration, 
                                     int modifiers) {
        DatabaseTC databaseTC = 
            (DatabaseTC)item.getAncestor(DatabaseTC.class);

        switch(commandNum) {
            case WORK_WITH_ANOTHER_TXTINDEX:
                databaseTC.getTextIndexSetTC().select();
                break;
            case GO_TO_TXTINDEX:
                // Casts the item to TextIndexI. The context menu offers this command only on items
                // that are not a TextIndexTC.
                _goToTextIndex((TextIndexI)item);
                break;
            case GO_TO_TABLE:
                databaseTC.goToTreeContainer(Filters.ObjectType.TABLE, 
                                      SATable.getDisplayName(textIndex.getTableName(), 
                                                             textIndex.getTableOwner()));
                break;
            case HELP_ON_TXTINDEXES:
                Support.showHelpIndex("HELP_SA_TXTINDEX_TASK", owner, true);
                break;
            case NEW_TXTINDEX:
                TextIndexWizard.showDialog(owner, databaseTC.
                                           getTextIndexSetTC(), (byte) 1);
                break;
            case VIEW_DATA_IN_ISQL:
                _viewDataInISQL(owner, textIndex);
                break;
            case REFRESH_DATA:
                // The batch list built from the selection lets one dialog refresh several indexes,
                // which _isOkToBatch permits for REFRESH_DATA.
                TextIndexRefreshDataDialog.showDialog(owner, 
                                                      item.getBatchList(REFRESH_DATA,
                                                                        enumeration));
                break;
            case TRUNCATE_DATA:
                _truncateData(owner, textIndex);
                break;

            case 210:
            case 211:
                // Only containers keep task list expansion states, so a plain item ignores these
                // two commands.
                if (item instanceof SQLAnyBaseContainer) {
                    ((SQLAnyBaseContainer)item).updateTaskListExpansionStates(commandNum, 
                                                                              modifiers);
                }
                break;

            case 102:
                item.copyItems(owner, enumeration);
                break;
            case 106:
                item.deleteItems(owner, enumeration);
                break;
            case 107:
            // Both ids open the same properties dialog for the index.
            case 100:
                TextIndexProperties.showDialog(owner, textIndex);
                break;
            default:
                databaseTC.onCommand(owner, commandNum, enumeration, modifiers);
                break;
        }
    }
    
    protected static void _goToTextIndex(TextIndexI textIndexItem) {
        textIndexItem.getTextIndexSetDC().getDatabaseTC().
            goToTreeContainer(Filters.ObjectType.TXTINDEX, 
                              textIndexItem.getTextIndex().getDisplayName());
    }

    protected static void _viewDataInISQL(JFrame owner, SATextIndex textIndex) {
        // Joins the vocabulary SELECT and its default ORDER BY clause with one space and opens the
        // statement through Support.openISQL on the index's own database connection.
        String stmt = textIndex.getVocabularySelectStatement() +
            ' ' + textIndex.getVocabularyDefaultOrderByClause();
            
        Support.openISQL(owner, textIndex.getDatabase().getConnectionInfo(), stmt, true, 
                         (byte) 0);
    }

    /**
     * textIndex is final so the anonymous task can capture it.
     */
    protected static void _truncateData(JFrame owner, final SATextIndex textIndex) {
        // Any open query in the index's result panel is closed before the truncation runs.
        closeQueryForResultSetDetailsPanel(textIndex);
        
        String statusText = 
            MessageText.format(Support.getString("TXTINDEX_WINT_TRUNCATING_DATA"),
                               new Object[] {textIndex.getDisplayName()});

        // The truncation runs as a cancelable task with a status text naming the index. Cancelling
        // asks the index's database to cancel its current statement.
        CancelableTaskRunner.runTask(owner, statusText, new CancelableTask() {
                public void run() throws SAException {
                    textIndex.truncateData();
                }
                public void cancel() {
                    textIndex.getDatabase().cancelCurrentStatement();
                }
            });
    }

    /**
     * When showDeleteDialog is true and the dialog is declined, nothing is deleted; when it is
     * false, deletion proceeds without asking. Each item's semantic object is cast to SATextIndex
     * and deleted in list order. The first SAException ends the loop, so later items are not
     * attempted, and the error is reported against owner.
     */
    protected static void _deleteItems(JFrame owner, List items, 
                                       boolean showDeleteDialog) {
        if (showDeleteDialog && !DeleteObjectsDialog.showDialog(owner, items)) {
            return;
        }

        try {
            for (SQLAnyBaseItem item : (List<SQLAnyBaseItem>)items) {
                ((SATextIndex)item.getSemanticObject()).delete();
            }
        }
        catch (SAException saex) {
            Support.handleSAException(owner, saex);
        }
    }
}
