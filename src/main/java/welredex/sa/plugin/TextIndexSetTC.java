package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchHit;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATextIndex;
import welredex.sa.SATextIndexSH;
import welredex.sa.SATextIndexSHSet;
import welredex.sa.SATextIndexSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.TextIndexWizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Folder node listing the text indexes of one database; children are TextIndexTC items built from
 * the database's SATextIndexSet.
 */
public class TextIndexSetTC extends SQLAnyBaseContainer {
    // Column identifiers
    protected static final int COL_INDEX_NAME = 1;
    /**
     * Column identifiers are passed to SQLAnyHeader and to the list of default visible columns, so
     * each value must stay unique; the ID, count and length columns are the ones built with the
     * extra true argument.
     */
    protected static final int COL_INDEX_ID = 2;
    protected static final int COL_OBJECT_ID = 3;
    protected static final int COL_TABLE_NAME = 4;
    protected static final int COL_TABLE_ID = 5;
    protected static final int COL_TABLE_OWNER = 6;
    protected static final int COL_OWNER_ID = 7;
    protected static final int COL_COLUMNS = 8;
    protected static final int COL_DBSPACE = 9;
    protected static final int COL_TEXT_CONFIG_NAME = 10;
    protected static final int COL_TEXT_CONFIG_OWNER = 11;
    protected static final int COL_REFRESH_TYPE = 12;
    protected static final int COL_REFRESH_INTERVAL = 13;
    protected static final int COL_LAST_REFRESH_TIME = 14;
    protected static final int COL_DOC_COUNT = 15;
    protected static final int COL_DOC_LENGTH = 16;
    protected static final int COL_PENDING_LENGTH = 17;
    protected static final int COL_DELETED_LENGTH = 18;
    protected static final int COL_COMMENT = 19;
    // General
    protected static final ImageIcon ICON_NEW_TXTINDEX =
        SAUtils.getToolBarIcon("newtxtindex");

    // Task list
    protected static final SQLAnyTaskList TASKS =
        new SQLAnyTaskList(Support.getString("TSKL_TXTINDEX_DESIGN"),
                           new SQLAnyTaskItem[] {
                               new SQLAnyTaskItem(NEW_TXTINDEX,
                                                  SAUtils.
                                                      getTaskIcon("newtxtindex"),
                                                  Support.
                                                      getString("TASK_CREATE_TXTINDEX"))
                           });

    protected DatabaseTC _databaseTC;
    protected SATextIndexSet _textIndexSet;
    protected SADatabase _database;

    /**
     * The superclass receives the database's text index set as the backing object, and the same
     * set is cached in _textIndexSet, so both refer to it until releaseResources clears the field.
     */
    public TextIndexSetTC(DatabaseTC databaseTC) {
        super(Support.getString("TXTINDEX_FOLD_FLDR_TEXT_INDEXES"), true,
              databaseTC, null, databaseTC.getDatabase().getTextIndexSet());

        _databaseTC = databaseTC;
        _database = databaseTC.getDatabase();
        _textIndexSet = _database.getTextIndexSet();
        // Header order here sets the column order; the int array that follows picks which columns
        // show by default (IDs and size counts are left out), and the last argument makes the
        // index name the initial sort column.
        setHeadingInfo(new SQLAnyHeader [] {
                           SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_NAME"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_NAME"),
                                                    COL_INDEX_NAME, 100),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_ID"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_ID"),
                                                    COL_INDEX_ID, 50, true),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_OBJECT_ID"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_OBJECT_ID"),
                                                    COL_OBJECT_ID, 50, true),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_TABLE_NAME"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_TABLE_NAME"),
                                                    COL_TABLE_NAME, 100),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_TABLE_ID"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_TABLE_ID"),
                                                    COL_TABLE_ID, 50, true),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_TABLE_OWNER"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_TABLE_OWNER"),
                                                    COL_TABLE_OWNER, 100),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_OWNER_ID"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_OWNER_ID"),
                                                    COL_OWNER_ID, 50, true),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_COLUMNS"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_COLUMNS"),
                                                    COL_COLUMNS, 100),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_DBSPACE"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_DBSPACE"),
                                                    COL_DBSPACE, 100),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_TEXT_CONFIGURATION_NAME"),
                                     Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_TEXT_CONFIGURATION_NAME"),
                                                    COL_TEXT_CONFIG_NAME, 100),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_TEXT_CONFIGURATION_OWNER"),
                                     Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_TEXT_CONFIGURATION_OWNER"),
                                                    COL_TEXT_CONFIG_OWNER, 100),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_REFRESH_TYPE"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_REFRESH_TYPE"),
                                                    COL_REFRESH_TYPE, 100),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_REFRESH_INTERVAL"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_REFRESH_INTERVAL"),
                                                    COL_REFRESH_INTERVAL, 100),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_LAST_REFRESH_TIME"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_LAST_REFRESH_TIME"),
                                                    COL_LAST_REFRESH_TIME, 150),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_NUMBER_OF_INDEXED_VALUES"),
                                     Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_NUMBER_OF_INDEXED_VALUES"),
                                                    COL_DOC_COUNT, 50, true),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_LENGTH_OF_INDEXED_VALUES"),
                                     Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_LENGTH_OF_INDEXED_VALUES"),
                                                    COL_DOC_LENGTH, 50, true),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_LENGTH_OF_PENDING_ADDITIONS"),
                                     Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_LENGTH_OF_PENDING_ADDITIONS"),
                                                    COL_PENDING_LENGTH, 50,
                                                    true),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_LENGTH_OF_PENDING_DELETIONS"),
                                     Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_LENGTH_OF_PENDING_DELETIONS"),
                                                    COL_DELETED_LENGTH, 50,
                                                    true),
            SQLAnyHeader.getInstance(Support.
            getString("TXTINDEX_TABP_SORT_MENU_COMMENT"), Support.
            getString("TXTINDEX_TABP_TBLH_ABRV_COMMENT"),
                                                    COL_COMMENT, 150),
        }, new int[] {
                            COL_INDEX_NAME, COL_TABLE_NAME, COL_TABLE_OWNER,
                            COL_COLUMNS, COL_DBSPACE, COL_TEXT_CONFIG_NAME,
                            COL_TEXT_CONFIG_OWNER, COL_REFRESH_TYPE,
                            COL_REFRESH_INTERVAL, COL_LAST_REFRESH_TIME,
                            COL_COMMENT,
                        }, COL_INDEX_NAME);
    }

    /**
     * Returns its parent DatabaseTC item.
     *
     * @return  The parent node.
     */
    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    /**
     * Returns the server container object represented by the folder.
     *
     * @return  The server container object represented by the folder.
     */
    public SATextIndexSet getTextIndexSet() {
        return _textIndexSet;
    }

    /**
     * A container informs its UI viewer representation to refresh itself
     * with the latest data.
     *
     * @return  true  refresh was completed successfully
     *          false refresh failed
     */
    public boolean refreshFolder() {
        // Only marks the set dirty so its contents are fetched again on next use; a failure is
        // reported to the user and the folder reports the refresh as failed.
        try {
            _textIndexSet.markDirty();
        } catch (SAException e) {
            Support.handleSAException(e);

            return false;
        }

        return true;
    }

    /**
     * Open and cache the contents of this folder.
     *
     * @return  true  open was completed successfully
     *          false open failed
     */
    public boolean open() {
        // Opening twice would add every index a second time, so an already opened folder returns
        // at once.
        if (isOpened()) {
            return true;
        }

        try {
            // If fetching fails partway, items added before the failure stay in the folder and
            // false is returned.
            SATextIndex[] indexes = _textIndexSet.getObjects().toArray(new SATextIndex[0]);

            for (int i = 0; i < indexes.length; ++i) {
                addItem(new TextIndexTC(this, indexes[i]));
            }
        } catch (SAException e) {
            Support.handleSAException(e);

            return false;
        }

        return true;
    }

    /**
     * Returns a new item instance of the particular type being sub-classed
     * that represents the passed in server container object.
     *
     * @param  so server container object.
     *
     * @return  new item representing so.
     */
    @Override
    public TextIndexTC getItemInstance(SQLAnySemanticObject so) {
        // The cast assumes the superclass only hands back objects from the text index set; any
        // other type throws ClassCastException.
        return new TextIndexTC(this, (SATextIndex)so);
    }

    /**
     * Return the SCProfile instance for this plug-in to
     * access plug-in specific resources.
     *
     * @return  The SCProfile this item belongs to.
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Returns the options for creating a text index.
     *
     * @return  menu items for create text index.
     */
    @Override
    public SCMenu getCreationMenu() {
        // The menu is built once and cached; later calls return the same instance.
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        // 3012 is the same command id used by the task item and toolbar button, and onCommand maps
        // it to the create wizard.
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_TXTINDEX,
                                                 ICON_NEW_TXTINDEX,
                                                 Support.
                                                     getString("TXTINDEX_TABP_CREA_MENE_TEXT_INDEX"),
                                                 Support.
                                                     getString("CREA_MHNT_NEW_TEXT_INDEX")));

        return _creationMenu;
    }

    /**
     * Returns the toolbar buttons for creating a text index.
     *
     * @return  toolbar button.
     */
    @Override
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        // Built once and cached like the creation menu; the button also carries command 3012.
        _creationToolBar = new SQLAnyToolBarButton[] {
                               new SQLAnyToolBarButton(NEW_TXTINDEX,
                                                       ICON_NEW_TXTINDEX,
                                                       Support.
                                                           getString("CREA_TTIP_NEW_TEXT_INDEX"))
                           };

        return _creationToolBar;
    }

    /**
     * Return the details panels that should be shown in the right side of the
     * Sybase Central UI when this item (folder) in the tree is selected.
     *
     * @param  contextFrame  context frame this details panel belongs to.
     *
     * @return  details panel representing the database objects list.
     */
    public Object[] getDetailsPanels(JFrame contextFrame) {
        // After releaseResources no panel is returned, so callers must accept null.
        if (areResourcesReleased()) {
            return null;
        }

        if (_detailsPanels != null) {
            return _detailsPanels;
        }

        _detailsPanels = new Object[] {
                             Support.createDetailsListPanel(Support.
                                 getString("TABP_TEXT_INDEXES"))
                         };

        return _detailsPanels;
    }

    /**
     * Returns the item's task list(s) that represents a list of tasks that
     * a user can perform on the item.  They will appear in the Sybase Central
     * tasks pane when this item or one of its immediate children is selected in
     * the tree.
     *
     * @return  item's task list
     */
    public SCTaskList[] getSCTaskLists() {
        SQLAnyTaskList tasks = null;
        // TASKS is a shared static list, so setting its expansion state below affects every folder
        // of this type in design mode.
        if (ModeManager.isDesign()) {
            tasks = TASKS;
        } else {
            tasks = DatabaseTC.getDebugOrProfileModeTaskList(_database);
        }
        tasks.setExpanded(getTaskListExpansionState(0));

        // The expansion state indexes 0, 1 and 2 match the positions of the three task lists
        // returned here.
        return new SCTaskList[] {
                   tasks,
                   Support.
                       getConnectedDatabasesTaskList(getTaskListExpansionState(1),
                                                     _database),
                   Support.getOtherTaskList(getTaskListExpansionState(2),
                                            null, _database,
                                            new SQLAnyTaskItem(HELP_ON_TXTINDEXES,
                                                               SAUtils.
                                                                   getMiscIcon("help16.png"),
                                                               Support.
                                                                   getString("TASK_HELP_ON_TXTINDEXES")))
               };
    }

    /**
     * Returns the icon to represent this item; the same icon is returned
     * whatever size is requested.
     *
     * @param  large  if true, a large image is requested; otherwise, small.
     *
     * @return  icon to represent the item.
     */
    public Icon getImage(boolean large) {
        // The large flag is ignored; the small icon is always returned.
        return SAUtils.getIcon("txtindex", false);
    }

    /**
     * Returns the display name for the normal (0) and open (1) states,
     * null for any other state.
     *
     * @param  state  get name for what state?
     */
    @Override
    public String getDisplayName(int state) {
        // States 0 and 1 share one name; any other state yields null.
        switch (state) {
        case 0:
        case 1:

            return getDisplayName();

        default:

            return null;
        }
    }

    /**
     * Returns the script, if any, used to create the item.
     *
     * @return  script for item or null if none.
     */
    @Override
    public String getItemScript() {
        return null;
    }

    /**
     * Standard Sybase Central method to handle tasks initiated in the user
     * interface.
     *
     * @param  contextFrame  context frame the command was initiated from.
     * @param  command       command selected.
     * @param  selectedItems  objects that are currently selected.
     * @param  sizeHints     container with object array of valid sizeHints.
     */
    @Override
    public void onCommand(JFrame contextFrame, int command,
                          Enumeration selectedItems, int sizeHints) {
        switch (command) {
        // Each case matches a command id registered by this folder; everything else is passed up
        // to the database node so its own commands still work while this folder is selected.
        case NEW_TXTINDEX:
            // The byte argument is passed to the wizard as given.
            TextIndexWizard.showDialog(contextFrame, this,
                                       (byte) 2);

            break;
        case 210:
        // Commands 210 and 211 update which task lists are expanded, using the index carried in
        // sizeHints.
        case 211:
            updateTaskListExpansionStates(command, sizeHints);

            break;
        case HELP_ON_TXTINDEXES:
            Support.showHelpIndex("HELP_SA_TXTINDEX_TASK",
                                  contextFrame, true);

            break;
        default:
            _databaseTC.onCommand(contextFrame, command, selectedItems,
                                  sizeHints);

            break;
        }
    }

    /**
     * Release resources. In this case, we release this item's reference to
     * the node's corresponding database object being viewed.  We need to do
     * this explicitly so that we don't force resources to not be garbage
     * collected.
     */
    @Override
    public void releaseResources() {
        // clear references to database objects
        _databaseTC = null;
        // Nulling these lets the database objects be garbage collected even if the node is still
        // referenced; no method that uses them may run afterwards.
        _textIndexSet = null;
        _database = null;

        super.releaseResources();
    }

    /////////////////////////////////////////////////////////////////////////
    // HELPER METHODS FOR SUPPORTING SEARCHES
    /////////////////////////////////////////////////////////////////////////

    /**
     * Search for items that match the specified pattern within the specified
     * properties.
     * @param  pattern  pattern to match against.
     * @param  properties  set of property names to search within, null for
     *         all properties.
     * @param  parentContainerNames  list of containers
     *         names that should be used for any search hits modified/filtered
     *         by the object searching within the passed in container.
     * @return true once the search is complete
     */
    public boolean search(String pattern, int[] properties,
                          String[] parentContainerNames) {
        // Hits are added before searchComplete is sent, so the viewer has every hit when it learns
        // the search is done.
        Support.getViewerSupport().addSearchHits(_getSearchHits(pattern,
                properties, parentContainerNames));

        // notify search is complete
        Support.getViewerSupport().searchComplete(this);

        return true;
    }

    protected SCSearchHit[] _getSearchHits(String pattern, int[] properties,
                                           String[] parentContainerNames) {
        // The pattern is built from both the text and the property filter; only display names are
        // tested against it below.
        Pattern p = SQLAnySearchHit.getPattern(pattern, properties);

        List searchHits = new ArrayList();
        List searchHitContainerNames = new ArrayList();
        List treeContainerNames = new ArrayList();
        // Scratch list shared across every hit for the column-hit case; each helper clears it and
        // copies it to an array before returning, so no hit keeps a reference to it.
        List tempNameList = new ArrayList();

        // Context names are added only when parent names were given; otherwise hits carry an empty
        // context list rather than just the folder name.
        if ((parentContainerNames != null) && (parentContainerNames.length > 0)) {
            searchHitContainerNames.addAll(Arrays.asList(parentContainerNames));
            searchHitContainerNames.add(Support.
                getString("TXTINDEX_FOLD_FLDR_TEXT_INDEXES"));
        }

        treeContainerNames.addAll(getFullDisplayNameAsStringList());

        try {
            // Searches a separate search-hit set queried from the database, not the cached folder
            // contents, so indexes not yet opened in the tree can still match.
            SATextIndexSHSet indexSH = new SATextIndexSHSet(_database);
            SATextIndexSH[] list = indexSH.getObjects();
            for (int i = 0; i < list.length; ++i) {
                SATextIndexSH dboSH = list[i];

                String name = dboSH.getDisplayName();
                if (!(p.matcher(name)).find()) {
                    continue;
                }

                Icon largeIcon = dboSH.getIcon();
                String desc = dboSH.getDisplayType();

                String[] itemParentNames =
                    _getSearchHitContext(dboSH, searchHitContainerNames,
                                         tempNameList);
                String[] itemContNames =
                    _getSearchHitTreeContainerNames(dboSH, treeContainerNames,
                                                    tempNameList);
                String detailsNodeName =
                    _getSearchHitDetailsTabName(dboSH);

                SCSearchHit hit =
                    new SQLAnySearchHit(largeIcon, name, desc, itemParentNames,
                                        Support.getProviderTC(), itemContNames,
                                        detailsNodeName, false);

                searchHits.add(hit);
            }
        } catch (SAException e) {
            // A failure is reported but hits found so far are still returned.
            Support.handleSAException(e);
        }

        return (SCSearchHit[]) searchHits.toArray(new SCSearchHit[searchHits.size()]);
    }

    protected String[] _getSearchHitContext(SATextIndexSH dboSH,
                                            List<String> searchHitContainerNames,
                                            List<String> tempNameList) {
        // An index hit uses the folder context as is; a column hit adds the owning index's display
        // name and the details tab name, so it points into the index's columns tab.
        switch (dboSH.getHitType()) {
        case TXTINDEX:
            // Reassigning the parameter leaves the caller's scratch list untouched; the array is
            // copied from the shared context list.
            tempNameList = searchHitContainerNames;
            break;

        case TXTINDEXCOL:
            tempNameList.clear();
            tempNameList.addAll(searchHitContainerNames);
            tempNameList.add(SATextIndex.getDisplayName(dboSH.getIndexName(),
                                                        dboSH.getTableName(),
                                                        dboSH.getTableOwner()));
            // Must come after the index name so the path reads container, index, tab.
            tempNameList.add(_getSearchHitDetailsTabName(dboSH));

            break;

        default:

            // This should never happen
            throw new AssertionError("Unexpected text index search hit type: " +
                                     dboSH.getHitType());
        }

        return tempNameList.toArray(new String[tempNameList.size()]);
    }

    protected String[] _getSearchHitTreeContainerNames(SATextIndexSH dboSH,
                                                       List<String> treeContainerNames,
                                                       List<String> tempNameList) {
        // Same split as the context, but the tree path stops at the index node and gets no tab
        // name.
        switch (dboSH.getHitType()) {
        case TXTINDEX:
            tempNameList = treeContainerNames;
            break;

        case TXTINDEXCOL:
            tempNameList.clear();
            tempNameList.addAll(treeContainerNames);
            tempNameList.add(SATextIndex.getDisplayName(dboSH.getIndexName(),
                                                        dboSH.getTableName(),
                                                        dboSH.getTableOwner()));

            break;

        default:

            // This should never happen
            throw new AssertionError("Unexpected text index search hit type: " +
                                     dboSH.getHitType());
        }

        return tempNameList.toArray(new String[tempNameList.size()]);
    }

    /**
     * Picks the tab that shows the hit: the text index list for an index, the columns tab for a
     * column.
     */
    protected String _getSearchHitDetailsTabName(SATextIndexSH dboSH) {
        switch (dboSH.getHitType()) {
        case TXTINDEX:
            return Support.getString("TABP_TEXT_INDEXES");

        case TXTINDEXCOL:
            return Support.getString("TABP_COLUMNS");

        default:

            // This should never happen
            throw new AssertionError("Unexpected text index search hit type: " +
                                     dboSH.getHitType());
        }
    }
}
