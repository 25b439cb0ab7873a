/*
 * Presents one database index as a tree container whose children are the index's columns, and
 * supplies the menus, toolbar buttons, task lists, icons and command handling for that node. The
 * constructor links the node to the column set of the indexed table or materialized view.
 * objectSetChanged then redisplays the child for any column that changes. open() loads each index
 * column's underlying column before adding it as a child. The static helpers take the item and
 * index as parameters, and some take a constraint flag, so other item classes can reuse them;
 * IndexTC always passes itself with isConstraint false. releaseResources clears the fields, and
 * several methods return early once resources are released.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.db.DBIndex;
import com.sybase.sqlanywhere.db.DBIndexColumn;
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
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.SAViewColumn;
import welredex.sa.plugin.indexconsultant.IndexConsultant;
import welredex.sa.plugin.properties.ForeignKeyProperties;
import welredex.sa.plugin.properties.IndexProperties;
import welredex.sa.plugin.properties.PrimaryKeyProperties;
import welredex.sa.plugin.properties.UniqueConstraintProperties;
import welredex.sa.plugin.wizards.IndexWizard;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * The node's semantic object is the SAIndex passed to the constructor. Children are IndexColumnI
 * items that open() creates.
 */
public class IndexTC extends SQLAnyBaseContainer
{
  /**
   * Column ids from 1 to 20 are used by the heading definitions and by _getDisplayName.
   * _getDisplayName also answers the literal ids 21 to 30 and column 0.
   */
  protected static final int  COL_NAME              = 1;
  protected static final int  COL_SEQ               = 2;
  protected static final int  COL_ORDER             = 3;
  protected static final int  COL_COLUMN_ID         = 4;
  protected static final int  COL_OBJECT_ID         = 5;
  protected static final int  COL_DATA_TYPE         = 6;
  protected static final int  COL_COMPRESSED        = 7;
  protected static final int  COL_NULLS             = 8;
  protected static final int  COL_UNIQUE            = 9;
  protected static final int  COL_VALUE             = 10;
  protected static final int  COL_COMMENT           = 11;
  protected static final int  COL_PRIMARY_NAME      = 12;
  protected static final int  COL_PRIMARY_COLUMN_ID = 13;
  protected static final int  COL_PRIMARY_OBJECT_ID = 14;
  protected static final int  COL_PRIMARY_DATA_TYPE = 15;
  protected static final int  COL_PRIMARY_COMPRESSED= 16;
  protected static final int  COL_PRIMARY_NULLS     = 17;
  protected static final int  COL_PRIMARY_UNIQUE    = 18;
  protected static final int  COL_PRIMARY_VALUE     = 19;
  protected static final int  COL_PRIMARY_COMMENT   = 20;

  /**
   * Returned by getEnabledContextCmdIds, and only for legacy databases.
   */
  protected static final int[]CONTEXT_CMD_IDS       = new int[] { INDEX_CONSULTANT };

  /**
   * These three fields are set in the constructor and nulled by releaseResources.
   */
  protected IndexSetTC        _indexSetTC;
  protected SAIndex           _index;
  protected SADatabase        _database; 
  
  /**
   * Builds a detached SAIndex of category PRIMARY from a DBIndex. The name, table and owner are
   * copied first. Each column is then converted with the new key as its parent, so the key object
   * must exist before the loop. The list is attached only after every column has been built.
   */
  public static SAIndex buildPrimaryKey(SADatabase database, DBIndex index)
  {
    SAIndex primaryKey = new SAIndex(database);
    List<SAIndexColumn> columns = new ArrayList<SAIndexColumn>();
    
    primaryKey.setIndexName(index.getName());    
    primaryKey.setObjectName(index.getTableName());

    // A null or empty table owner falls back to the database's current user. For example, an owner
    // of "" becomes whatever getCurrentUser returns.
    String current = index.getTableOwner();
    if (current == null || current.isEmpty())
      current = database.getCurrentUser();
    primaryKey.setObjectOwner(current);
    primaryKey.setCategory(SAIndex.Category.PRIMARY);
    
    // Column order follows the order of index.getColumns().
    for (DBIndexColumn indexCol : index.getColumns())
      columns.add(IndexColumnI.buildIndexColumn(primaryKey, indexCol));
    
    primaryKey.setColumns(columns);
    return primaryKey;
  }
  
  /**
   * The display name is taken once, at construction, from the index.
   */
  public IndexTC(IndexSetTC indexSetTC, SAIndex index)
  {
    super(index.getDisplayName(), false, indexSetTC, index, null);
    _indexSetTC = indexSetTC;
    _index = index;
    _database = index.getDatabase();

    // The column-set link is made only for an index that is already loaded. An unloaded index gets
    // headings but no link, so objectSetChanged has nothing to react to.
    if (index.isLoaded())
    {
      try
      {
        //
        // Initialize the relationship between the index and its table or view.
        // That way, we'll have a way to know when any column changes and update
        // the index's nodes...
        //

        switch (index.getObjectType())
        {
          case BASE :
          case GBLTEMP :
          case PROXY :
          {
            SATable table;

            // Tables are found by the index's table id. If no table matches, no link is made and
            // column changes are not redisplayed.
            if ((table = _database.getTableSet().getTable(index.getTableId())) != null)
              setSemanticObjectSet(table.getColumnSet());

            break;
          }

          case MATVIEW :
          {
            SAView view;

            // Materialized views are looked up in the view set with the same table id.
            if ((view = _database.getViewSet().getView(index.getTableId())) != null)
              setSemanticObjectSet(view.getColumnSet());

            break;
          }

          default :
            throw new AssertionError("Unexpected indexed object type: " + index.getObjectType());
        }
      }
      catch (SAException e)
      {
        // A failed lookup is reported, and construction still goes on to set the headings.
        Support.handleSAException(e);
      }
    }

    //
    // Set this container's details panel headers...
    //
    setHeadingInfo(new SQLAnyHeader[] {
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_NAME"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_NAME"), COL_NAME, 100),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_SEQUENCE"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_SEQUENCE"), COL_SEQ, 60, true),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_ORDER"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_ORDER"), COL_ORDER, 75),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_ID"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_ID"), COL_COLUMN_ID, 50, true),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_OBJECT_ID"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 55, true),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_DATA_TYPE"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_DATA_TYPE"), COL_DATA_TYPE, 100),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_COMPRESSED"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_COMPRESSED"), COL_COMPRESSED, 75),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_ALLOWS_NULL"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_ALLOWS_NULL"), COL_NULLS, 75),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_UNIQUE"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_UNIQUE"), COL_UNIQUE, 50),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_VALUE"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_VALUE"), COL_VALUE, 100),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_COMMENT"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 75),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_PRIMARY_NAME"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_PRIMARY_NAME"), COL_PRIMARY_NAME, 100),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_PRIMARY_ID"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_PRIMARY_ID"), COL_PRIMARY_COLUMN_ID, 55, true),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_PRIMARY_OBJECT_ID"),
            Support.getString("INDEXCOL_TABP_TBLH_ABRV_PRIMARY_OBJECT_ID"), COL_PRIMARY_OBJECT_ID,
            55, true),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_PRIMARY_DATA_TYPE"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_PRIMARY_DATA_TYPE"), COL_PRIMARY_DATA_TYPE, 100),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_PRIMARY_COMPRESSED"),
            Support.getString("INDEXCOL_TABP_TBLH_ABRV_PRIMARY_COMPRESSED"), COL_PRIMARY_COMPRESSED, 75),
        SQLAnyHeader
            .getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_PRIMARY_ALLOWS_NULL"), Support
                .getString("INDEXCOL_TABP_TBLH_ABRV_PRIMARY_ALLOWS_NULL"), COL_PRIMARY_NULLS, 75),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_PRIMARY_UNIQUE"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_PRIMARY_UNIQUE"), COL_PRIMARY_UNIQUE, 65),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_PRIMARY_VALUE"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_PRIMARY_VALUE"), COL_PRIMARY_VALUE, 100),
        SQLAnyHeader.getInstance(Support.getString("INDEXCOL_TABP_SORT_MENU_PRIMARY_COMMENT"), Support
            .getString("INDEXCOL_TABP_TBLH_ABRV_PRIMARY_COMMENT"), COL_PRIMARY_COMMENT, 75) },
        new int[] { COL_NAME, COL_SEQ, COL_ORDER, COL_DATA_TYPE, COL_NULLS, COL_UNIQUE, COL_COMMENT },
        COL_SEQ);
  }

  public IndexSetTC getIndexSetTC()
  {
    return _indexSetTC;
  }

  public SAIndex getIndex()
  {
    return _index;
  }

  /**
   * Reacts only to CHANGE events while resources are held. The changed column's id is used as the
   * key for the matching child item.
   */
  @Override
  public void objectSetChanged(SQLAnySemanticObjectSetEvent event)
  {
    IndexColumnI item;
    long objectId;

    // After releaseResources, _index is null, so this check must come before the switch.
    if (areResourcesReleased())
      return;

    if (event.getEventType() != SQLAnySemanticObjectSetEvent.EventType.CHANGE)
      return;

    switch (_index.getObjectType())
    {
      case BASE :
      case GBLTEMP :
      case PROXY :
        // The event object is cast by the index's object type. For BASE, GBLTEMP and PROXY indexes
        // it must be an SAColumn, otherwise a ClassCastException results.
        objectId = ((SAColumn) event.getObject()).getColumnId();
        break;

      case MATVIEW :
        objectId = ((SAViewColumn) event.getObject()).getColumnId();
        break;

      default :
        throw new AssertionError("Unexpected indexed object type: " + _index.getObjectType());
    }

    // A column that is not part of this index has no child with that key, so it is ignored.
    if ((item = (IndexColumnI) findItemByKey(objectId)) != null)
      item.redisplay();
  }

  /**
   * Forces a reload of the index with load(true). Returns false, after reporting the error, when
   * loading fails.
   */
  public boolean refreshFolder()
  {
    try
    {
      _index.load(true);
      return true;
    }
    catch (SAException e)
    {
      Support.handleSAException(e);
      return false;
    }
  }

  /**
   * Runs only once: a node that is already opened returns true at once. Children are added in the
   * order of the index's column set.
   */
  public boolean open()
  {
    SAIndexColumn indexColumn;
    SAIndex.IndexedObjectType indexedObjectType;
    boolean isForeignIndex;
    List<SAIndexColumn> indexColumns;

    if (isOpened())
      return true;

    indexedObjectType = _index.getObjectType();
    isForeignIndex = _index.getCategory() == SAIndex.Category.FOREIGN;

    try
    {
      // Iterates over a copy, so any change to the column set while columns load does not disturb
      // the loop.
      indexColumns = new ArrayList<>(_index.getColumnSet().getObjects());

      for (SAIndexColumn indexCol : indexColumns)
      {
        switch (indexedObjectType)
        {
          case BASE :
          case GBLTEMP :
          case PROXY :
            //
            // Load the underlying table columns before adding the item...
            //
            indexColumn = indexCol;
            // The return values are discarded; the calls are made only so the columns are loaded
            // before the child item is built.
            indexColumn.getTableColumn();
            
            // Only foreign-key indexes also load the referenced column in the primary table.
            if (isForeignIndex)
              indexColumn.getPrimaryTableColumn();
            break;

          case MATVIEW :
            //
            // Load the underlying view column before adding the item...
            //
            indexCol.getViewColumn();
            break;

          default :
            throw new AssertionError("Unexpected object type: " + indexedObjectType);
        }

        // If a later column fails to load, the children already added stay in place and open()
        // returns false.
        addItem(new IndexColumnI(this, indexCol));
      }

      return true;
    }
    catch (SAException e)
    {
      Support.handleSAException(e);
      return false;
    }
  }

  public SCProfile getSCProfile()
  {
    return Support.getProfile();
  }

  /**
   * Built on the first call and cached in the inherited _creationMenu, so later calls return the
   * same menu.
   */
  @Override
  public SCMenu getCreationMenu()
  {
    if (_creationMenu != null)
      return _creationMenu;

    _creationMenu = new SQLAnyMenu();
    _creationMenu.addItem(new SQLAnyMenuItem(NEW_INDEX, IndexSetTC.ICON_NEW_INDEX,
        Support.getString("INDEXCOL_TABP_CREA_MENE_INDEX"), Support
            .getString("CREA_MHNT_NEW_INDEX")));
    return _creationMenu;
  }

  @Override
  public SCToolBarButton[] getCreationToolBarButtons()
  {
    if (_creationToolBar != null)
      return _creationToolBar;

    // Cached in the same way as the creation menu, as a single New Index button.
    _creationToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton(NEW_INDEX,
        IndexSetTC.ICON_NEW_INDEX, Support.getString("CREA_TTIP_NEW_INDEX")) };
    return _creationToolBar;
  }

  /**
   * Non-legacy databases get no context toolbar. For legacy databases the Index Consultant button
   * is built once and cached.
   */
  public SCToolBarButton[] getContextToolBarButtons()
  {
    if (!_database.isLegacy())
      return null;

    if (_contextToolBar != null)
      return _contextToolBar;

    _contextToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton(
        INDEX_CONSULTANT, IndexSetTC.ICON_INDEX_CONSULTANT,
        Support.getString("TTIP_INDEX_CONSULTANT")) };
    return _contextToolBar;
  }

  /**
   * Returns null once resources are released. Otherwise it returns one cached columns list panel.
   */
  public Object[] getDetailsPanels(JFrame frame)
  {
    if (areResourcesReleased())
      return null;

    if (_detailsPanels != null)
      return _detailsPanels;

    _detailsPanels = new Object[] { Support.createDetailsListPanel(Support.getString("TABP_COLUMNS")) };
    return _detailsPanels;
  }

  /**
   * Each task list takes the next expansion-state slot in the order it is built. In DESIGN mode
   * the connected-databases list uses slot 0 and the other list uses slot 1. In DEBUG or PROFILE
   * mode the mode list uses slot 0 and the other two shift to slots 1 and 2.
   */
  public SCTaskList[] getSCTaskLists()
  {
    SQLAnyTaskList debugOrProfileTaskList;
    SQLAnyTaskList connectedDatabasesTaskList;
    SQLAnyTaskList otherTaskList;
    int firstTaskListIndex = 0;

    switch (ModeManager.getMode())
    {
      case DESIGN :
        debugOrProfileTaskList = null;
        break;

      case DEBUG :
      case PROFILE :
        debugOrProfileTaskList = DatabaseTC.getDebugOrProfileModeTaskList(_database);
        // The post-increment gives this list slot 0 and moves the counter to 1.
        debugOrProfileTaskList.setExpanded(getTaskListExpansionState(firstTaskListIndex++));
        break;

      default :
        throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
    }

    connectedDatabasesTaskList = Support.getConnectedDatabasesTaskList(
        getTaskListExpansionState(firstTaskListIndex++), _database);
    
    // The other-tasks list holds "work with another index" and "help on indexes" items, with the
    // database passed between them.
    otherTaskList = Support.getOtherTaskList(getTaskListExpansionState(firstTaskListIndex++), 
        new SQLAnyTaskItem(WORK_WITH_ANOTHER_INDEX, SAUtils.getTaskIcon("index"), Support
            .getString("TASK_WORK_WITH_INDEX")), _database, new SQLAnyTaskItem(HELP_ON_INDEXES,
            SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_INDEXES")));

    // The returned array has three lists in DEBUG or PROFILE mode and two in DESIGN mode.
    if (debugOrProfileTaskList != null)
    {
      return new SCTaskList[] { debugOrProfileTaskList, connectedDatabasesTaskList, otherTaskList };
    }

    return new SCTaskList[] { connectedDatabasesTaskList, otherTaskList };
  }

  @Override
  public Icon getLargeImage()
  {
    // The third argument selects the large icon here; getImage passes false for the small one and
    // ignores the selected flag.
    return SAIndex.getIcon(_index, false, true);
  }

  public void deleteItems(JFrame frame, ArrayList selection, boolean confirm)
  {
    // Delegates to the shared static deletion, which shows a confirmation dialog only when confirm
    // is true.
    _deleteItems(frame, selection, confirm);
  }

  public Icon getImage(boolean selected)
  {
    return SAIndex.getIcon(_index, false, false);
  }

  @Override
  public String getSCItemType()
  {
    return _index.getDisplayType();
  }

  @Override
  public String getDisplayName(int column)
  {
    // Column labels come from the shared mapping with isConstraint false, so index rather than
    // constraint names and type names are used.
    return _getDisplayName(_index, false, column);
  }

  @Override
  public SCMenu getContextMenu(boolean hasModifier, Enumeration selection)
  {
    // Both hasModifier and the selection are ignored; the menu depends only on this node and its
    // index.
    return _getContextMenu(this, _index);
  }

  public int[] getEnabledContextCmdIds()
  {
    // The Index Consultant command is enabled only for legacy databases.
    if (!_database.isLegacy())
      return null;

    return CONTEXT_CMD_IDS;
  }

  @Override
  public int getEnabledViewerToolBarButtons(Enumeration selection)
  {
    // Uses the shared mask, which depends only on whether the index is a system index.
    return _getEnabledViewerToolBarButtons(_index);
  }

  @Override
  public SCItem4 getDuplicateItem()
  {
    // The node stands for itself as its duplicate.
    return _getDuplicateItem(this);
  }

  @Override
  public void onCommand(JFrame frame, int cmdId, Enumeration selection, int modifiers)
  {
    // All commands go through the shared dispatcher with isConstraint false.
    _onCommand(this, _index, false, frame, cmdId, selection, modifiers);
  }

  @Override
  public void releaseResources()
  {
    // The fields are cleared before the superclass releases its resources. Methods that check
    // areResourcesReleased return early afterwards.
    _indexSetTC = null;
    _index = null;
    _database = null;
    
    super.releaseResources();
  }

  /**
   * Maps a details column number to a text value of the index. Column 0 is the node label. The
   * isConstraint flag switches the label and the type columns between constraint and index
   * wording. Column 29 and any number outside 0 to 30 give null.
   */
  static String _getDisplayName(SAIndex index, boolean isConstraint, int column)
  {
    switch (column)
    {
      case 0 :
        // For column 0 the constraint flag picks the constraint display name over the index
        // display name.
        return isConstraint ? SAIndex.getDisplayConstraintName(index) : SAIndex
            .getDisplayIndexName(index);
      
      case COL_NAME :
        return index.getDisplayIndexName();
        
      case COL_SEQ :
        return String.valueOf(index.getIndexId());
      
      case COL_ORDER :
        return SQLAnyUtils.toString(index.getPhysicalIndexId());
        
      case COL_COLUMN_ID :
        return SQLAnyUtils.toString(index.getObjectId());
      
      case COL_OBJECT_ID :
        return index.getDisplayConstraintName();
        
      case COL_DATA_TYPE :
        return SQLAnyUtils.toString(index.getConstraintId());
      
      case COL_COMPRESSED :
        return index.getObjectName();

      case COL_NULLS :
        return String.valueOf(index.getTableId());

      case COL_UNIQUE :
        return index.getObjectOwner();
      
      case COL_VALUE :
        return String.valueOf(index.getOwnerId());
      
      case COL_COMMENT :
        return index.getObjectType().getLocalizedName();

      case COL_PRIMARY_NAME :
        // The same index type is rendered either as a constraint type name or as an index type
        // name.
        return isConstraint ? SAIndex.IndexType.getLocalizedConstraintTypeName(index.getIndexType())
            : SAIndex.IndexType.getLocalizedIndexTypeName(index.getIndexType());

      case COL_PRIMARY_COLUMN_ID :
        return Support.getYesNoString(index.isUnique());
      
      case COL_PRIMARY_OBJECT_ID :
        return index.getDisplayColumnList();
      
      case COL_PRIMARY_DATA_TYPE :
        return index.getDisplayPrimaryIndexName();
      
      case COL_PRIMARY_COMPRESSED :
        return index.getDisplayPrimaryConstraintName();
      
      case COL_PRIMARY_NULLS :
        return index.getPrimaryTableName();
      
      case COL_PRIMARY_UNIQUE :
        return index.getPrimaryTableOwner();
      
      case COL_PRIMARY_VALUE :
        // The referenced primary index's type is rendered with the same constraint-or-index choice
        // as column 0.
        return isConstraint ? SAIndex.IndexType.getLocalizedConstraintTypeName(index
            .getPrimaryIndexType())
            : SAIndex.IndexType.getLocalizedIndexTypeName(index.getPrimaryIndexType());
            
      case COL_PRIMARY_COMMENT :
        return index.getDisplayPrimaryColumnList();

      case 21 :
        // Ids 21 to 30 have no named constants and cover the foreign-key, storage and comment
        // properties.
        return Support.getYesNoString(index.isNullAllowed());

      case 22 :
        return SAIndex.Match.getLocalizedName(index.getMatchType());

      case 23 :
        return SAIndex.Action.getLocalizedName(index.getUpdateAction());

      case 24 :
        return SAIndex.Action.getLocalizedName(index.getDeleteAction());

      case 25 :
        return Support.getYesNoString(index.isCheckOnCommit());

      case 26 :
        return index.getDbspace();

      case 27 :
        return Support.getYesNoString(index.isClustered());

      case 28 :
        return index.getFormat().getLocalizedName();

      case 29 :
        return null;

      case 30 :
        // Runs of whitespace in the comment are compressed so it fits on one line.
        return SQLAnyUtils.compressWhitespace(index.getComment());

      default :
        return null;
    }
  }

  /**
   * Builds a fresh menu on each call, in sections separated by blank items: optional Index
   * Consultant, then navigation, then validate and rebuild, then copy and delete, then properties.
   * Returns null once the item's resources are released.
   */
  protected static SCMenu _getContextMenu(SQLAnyBaseItem item, SAIndex index)
  {
    SQLAnyMenu menu;
    boolean isIndexTC, isSystemIndex;
    SAIndex.IndexedObjectType objectType;

    if (item.areResourcesReleased())
      return null;

    menu = new SQLAnyMenu();
    // Whether the caller is the index node itself decides which navigation entries appear.
    isIndexTC = item instanceof IndexTC;
    isSystemIndex = index.isSystemIndex();
    objectType = index.getObjectType();

    //
    // Build the context menu...
    //

    if (isIndexTC && (index.getDatabase().isLegacy()))
    {
      // Only the index node of a legacy database gets the Index Consultant entry, followed by its
      // own separator.
      menu.addItem(new SQLAnyMenuItem(INDEX_CONSULTANT, IndexSetTC.ICON_INDEX_CONSULTANT,
          Support.getString("INDEX_CTXT_MENE_INDEX_CONSULTANT"), Support
              .getString("INDEX_CTXT_MHNT_INDEX_CONSULTANT")));
      menu.addItem(new SQLAnyMenuItem());
    }

    // Items other than the index node can jump to the index node, using the shortcut key G.
    if (!isIndexTC)
    {
      menu.addItem(new SQLAnyMenuItem(GO_TO_INDEX, Support
          .getString("INDEX_CTXT_MENU_GO_TO_INDEX"), Support
          .getString("INDEX_CTXT_MHNT_GO_TO_INDEX"), KeyStroke.getKeyStroke(KeyEvent.VK_G,
          Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
    }

    // For foreign keys, an IndexTC gets both table entries: the foreign table with G and the
    // primary table with T. An IndexI listed under a table's referencing constraints gets only the
    // foreign table entry, with T. Any other item gets only the primary table entry, with T.
    if (index.getCategory() == SAIndex.Category.FOREIGN)
    {
      // The cast is reached only when item is an IndexI, because && short-circuits.
      boolean topTable = item instanceof IndexI && 
        ((IndexI) item).getIndexSetDC().getContainerType() == IndexSetDC.ContainerType.TABLE_REFERENCING_CONSTRAINTS;
      
      if (isIndexTC || topTable)
      {
        menu.addItem(new SQLAnyMenuItem(GO_TO_TABLE, Support
            .getString("INDEX_CTXT_MENU_GO_TO_FOREIGN_TABLE"), Support
            .getString("INDEX_CTXT_MHNT_GO_TO_FOREIGN_TABLE"), KeyStroke.getKeyStroke(
            (topTable ? KeyEvent.VK_T : KeyEvent.VK_G), Toolkit.getDefaultToolkit()
                .getMenuShortcutKeyMask())));
      }

      if (isIndexTC || !topTable)
      {
        menu.addItem(new SQLAnyMenuItem(GO_TO_PRIMARY_TABLE, Support
            .getString("INDEX_CTXT_MENU_GO_TO_PRIMARY_TABLE"), Support
            .getString("INDEX_CTXT_MHNT_GO_TO_PRIMARY_TABLE"), KeyStroke.getKeyStroke(
            KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
      }
    }
    else if (isIndexTC)
    {
      // A non-foreign index on the index node gets one go-to entry matching the indexed object's
      // type. Non-foreign indexes on other items get no table entry here.
      switch (index.getObjectType())
      {
        case BASE :
          menu.addItem(new SQLAnyMenuItem(GO_TO_TABLE, Support
              .getString("INDEX_CTXT_MENU_GO_TO_TABLE"), Support
              .getString("INDEX_CTXT_MHNT_GO_TO_TABLE"), KeyStroke.getKeyStroke(KeyEvent.VK_G,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          break;

        case GBLTEMP :
          menu.addItem(new SQLAnyMenuItem(GO_TO_TABLE, Support
              .getString("INDEX_CTXT_MENU_GO_TO_GLOBAL_TEMPORARY_TABLE"), Support
              .getString("INDEX_CTXT_MHNT_GO_TO_GLOBAL_TEMPORARY_TABLE"), KeyStroke.getKeyStroke(KeyEvent.VK_G,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          break;

        case PROXY :
          menu.addItem(new SQLAnyMenuItem(GO_TO_TABLE, Support
              .getString("INDEX_CTXT_MENU_GO_TO_PROXY_TABLE"), Support
              .getString("INDEX_CTXT_MHNT_GO_TO_PROXY_TABLE"), KeyStroke.getKeyStroke(
              KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          break;
          
        case MATVIEW :
          menu.addItem(new SQLAnyMenuItem(GO_TO_VIEW, Support
              .getString("INDEX_CTXT_MENU_GO_TO_MATERIALIZED_VIEW"), Support
              .getString("INDEX_CTXT_MHNT_GO_TO_MATERIALIZED_VIEW"), KeyStroke.getKeyStroke(KeyEvent.VK_G,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          break;

        default :
          throw new AssertionError("Unexpected object type: " + index.getObjectType());
      }
      
      
    }

    menu.addItem(new SQLAnyMenuItem());

    // Validate is enabled only for non-system indexes on base tables or materialized views.
    menu.addItem(new SQLAnyMenuItem(VALIDATE, null, Support
        .getString("INDEX_CTXT_MENU_VALIDATE"), Support.getString("MHNT_VALIDATE"), null,
            (objectType == SAIndex.IndexedObjectType.BASE || 
            objectType == SAIndex.IndexedObjectType.MATVIEW) && 
            !isSystemIndex));

    //
    // The rebuild item is only enabled for non-legacy databases...
    //
    menu.addItem(new SQLAnyMenuItem(REBUILD, null, Support
        .getString("INDEX_CTXT_MENU_REBUILD"), Support.getString("MHNT_REBUILD"), null, 
        !index.getDatabase().isLegacy() && (objectType == SAIndex.IndexedObjectType.BASE ||
            objectType == SAIndex.IndexedObjectType.MATVIEW) && !isSystemIndex));

    menu.addItem(new SQLAnyMenuItem());
    // The command ids 102, 106 and 107 on these entries are the ones _onCommand handles as copy,
    // delete and properties.
    menu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY, Support
        .getString("INDEX_CTXT_MENU_COPY"), Support.getString("MHNT_COPY")));

    // Delete is disabled for system indexes.
    menu.addItem(new SQLAnyMenuItem(106, Support.ICON_DELETE, Support
        .getString("INDEX_CTXT_MENU_DELETE"), Support.getString("MHNT_DELETE"), null,
        !isSystemIndex));

    menu.addItem(new SQLAnyMenuItem());
    menu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, Support
        .getString("INDEX_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES")));

    return menu;
  }

  /**
   * Starts from a fixed mask of 72 and adds 0x20 for non-system indexes. A user index gives 72 |
   * 32 = 104, and a system index gives 72.
   */
  protected static int _getEnabledViewerToolBarButtons(SAIndex index)
  {
    int bitMask = 72;

    if (!index.isSystemIndex())
      bitMask |= 0x20;

    return bitMask;
  }

  protected static SCItem4 _getDuplicateItem(SQLAnyBaseItem item)
  {
    // Returns the item passed in, unchanged.
    return item;
  }

  /**
   * Dispatches a command id for an index item. Navigation and creation commands go through the
   * enclosing DatabaseTC. Any id not listed here is passed on to that DatabaseTC.
   */
  protected static void _onCommand(SQLAnyBaseItem item, SAIndex index, boolean isConstraint,
      JFrame frame, int cmdId, Enumeration selection, int modifiers)
  {
    DatabaseTC databaseTC;

    // The ancestor DatabaseTC is looked up before the switch, even for commands that do not use
    // it.
    databaseTC = (DatabaseTC) item.getAncestor(DatabaseTC.class);

    switch (cmdId)
    {
      // Ids 100 and 107 both open properties. Constraints choose a dialog by index type, and any
      // other type fails with an AssertionError.
      case 107 :
      case 100 :
        if (isConstraint)
        {
          switch (index.getIndexType())
          {
            case PRIMARY_KEY :
              PrimaryKeyProperties.showDialog(frame, index);
              break;

            case FOREIGN_KEY :
              ForeignKeyProperties.showDialog(frame, index);
              break;

            case UNIQUE_CONSTRAINT :
              UniqueConstraintProperties.showDialog(frame, index);
              break;

            default :
              throw new AssertionError("Unexpected index type: " + index.getIndexType());
          }
        }
        else
        {
          IndexProperties.showDialog(frame, index);
        }
        break;

      case 102 :
        // 102 is the Copy entry's id from _getContextMenu.
        item.copyItems(frame, selection);
        break;

      case 106 :
        // 106 is the Delete entry's id; the item's two-argument deleteItems is called.
        item.deleteItems(frame, selection);
        break;

      case 210 :
      // Ids 210 and 211 only update task-list expansion states, and only when the item is a
      // container.
      case 211 :
        if (item instanceof SQLAnyBaseContainer)
          ((SQLAnyBaseContainer) item).updateTaskListExpansionStates(cmdId, modifiers);
        break;
        
      case NEW_INDEX :
        // The wizard is opened against the database's index set container, not this node.
        IndexWizard.showDialog(frame, databaseTC.getIndexSetTC(), (byte) 1);
        break;

      case WORK_WITH_ANOTHER_INDEX :
        databaseTC.getIndexSetTC().select();
        break;

      case GO_TO_TABLE :
        // The target table node is found by a display name built from the index's object name and
        // owner.
        databaseTC.goToTreeContainer(Filters.ObjectType.TABLE, SATable.getDisplayName(index
            .getObjectName(), index.getObjectOwner()));
        break;

      case GO_TO_VIEW :
        databaseTC.goToTreeContainer(Filters.ObjectType.VIEW, SAView.getDisplayName(index
            .getObjectName(), index.getObjectOwner()));
        break;

      case GO_TO_INDEX :
        // _getContextMenu adds GO_TO_INDEX only for items that are not IndexTC; this cast expects
        // an IndexI.
        _goToIndex((IndexI) item);
        break;

      case GO_TO_PRIMARY_TABLE :
        // Goes to the referenced table, using the primary table name and owner stored on the
        // index.
        databaseTC.goToTreeContainer(Filters.ObjectType.TABLE, SATable.getDisplayName(index
            .getPrimaryTableName(), index.getPrimaryTableOwner()));
        break;

      case VALIDATE :
        _validate(frame, index);
        break;

      case REBUILD :
        _rebuild(frame, index);
        break;

      case INDEX_CONSULTANT :
        // The consultant is opened for the whole database, not for the single index.
        IndexConsultant.showDialog(frame, index.getDatabase());
        break;

      case HELP_ON_INDEXES :
        Support.showHelpIndex("HELP_SA_INDEX_TASK", frame, true);
        break;

      default :
        databaseTC.onCommand(frame, cmdId, selection, modifiers);
        break;
    }
  }

  /**
   * Navigates from an index item to its index node, reaching the DatabaseTC through the item's
   * index set container and matching by the index display name.
   */
  protected static void _goToIndex(IndexI indexFO)
  {
    IndexSetDC indexSetDC;
    DatabaseTC databaseTC;

    indexSetDC = indexFO.getIndexSetDC();
    databaseTC = indexSetDC.getDatabaseTC();
    databaseTC.goToTreeContainer(Filters.ObjectType.INDEX, indexFO.getIndex().getDisplayName());
  }
  
  /**
   * Runs index validation as a cancelable task with a progress message naming the index.
   * Cancelling stops the database's current statement. The success message is shown only when
   * runTask returns true.
   */
  protected static void _validate(final Window window, final SAIndex index)
  {
    if (CancelableTaskRunner.runTask(
        window,
        MessageText.format(Support.getString("INDEX_WINT_VALIDATING_INDEX"), 
            new Object[]{ index.getDisplayName() }),
        new CancelableTask()
        {          
          @Override
          public void run() throws SAException 
          { 
            index.validate();
          }
    
          @Override
          public void cancel()
          {
            index.getDatabase().cancelCurrentStatement();
          }
        }))
    {
      Support.showInfo(
          window, 
          MessageText.format(Support.getString("INDEX_INFO_VALIDATE_SUCCESS"),
              new Object[]{ index.getDisplayName() }));
    }
  }
  
  /**
   * Rebuilds the index the same way as _validate runs validation, with its own progress and
   * success texts.
   */
  protected static void _rebuild(final Window window, final SAIndex index)
  {
    if (CancelableTaskRunner.runTask(
        window,
        MessageText.format(Support.getString("INDEX_WINT_REBUILDING_INDEX"), 
            new Object[]{ index.getDisplayName() }),
        new CancelableTask()
        {          
          @Override
          public void run() throws SAException 
          { 
            index.rebuild();
          }
    
          @Override
          public void cancel()
          {
            index.getDatabase().cancelCurrentStatement();
          }
        }))
    {
      Support.showInfo(
          window, 
          MessageText.format(Support.getString("INDEX_INFO_REBUILD_SUCCESS"),
              new Object[]{ index.getDisplayName()}));
    }
  }
  
  /**
   * Deletes each selected index or check constraint, after a confirmation dialog when confirm is
   * true; declining returns without deleting anything.
   */
  protected static void _deleteItems(JFrame frame, List selection, boolean confirm)
  {
    if (confirm && !DeleteObjectsDialog.showDialog(frame, selection))
      return;

    try
    {
      // Items are deleted one by one. The first SAException stops the loop, so earlier deletions
      // stay done and later items are left in place.
      for (Object object : selection)
      {      
        // Both index nodes and index items carry an SAIndex as their semantic object.
        if (object instanceof IndexTC || object instanceof IndexI)
        {
          ((SAIndex) ((SQLAnyBaseItem) object).getSemanticObject()).delete();
        }
        else if (object instanceof CheckConstraintI)
        {
          ((CheckConstraintI) object).getCheckConstraint().delete();          
        }       
        else
        {
          // A selection holding any other kind of item fails with an AssertionError, which is not
          // caught here.
          throw new AssertionError("Unexpected object type: " + object.getClass().getName());
        }
      }
    }
    catch (SAException e)
    {
      // The error is reported against the frame instead of being rethrown.
      Support.handleSAException(frame, e);
    }
  }
}
