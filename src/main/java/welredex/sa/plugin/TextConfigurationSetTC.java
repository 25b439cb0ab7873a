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
import welredex.sa.SATextConfiguration;
import welredex.sa.SATextConfigurationSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.TextConfigurationDuplicateDialog;
import welredex.sa.plugin.wizards.TextConfigurationWizard;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Represents a text configuration object within a text configuration object.
 */
public class TextConfigurationSetTC extends SQLAnyBaseContainer
{

  // ======================= COLUMN ID CONSTANTS ============================

  protected static final int COL_NAME = 1;
  /**
   * The column ids run consecutively from COL_NAME = 1 to COL_COMMENT = 10. Id 0 stays free for
   * the implicit display name used in getDisplayName.
   */
  protected static final int COL_OBJECT_ID = COL_NAME + 1;
  protected static final int COL_OWNER = COL_OBJECT_ID + 1;
  protected static final int COL_OWNER_ID = COL_OWNER + 1;
  protected static final int COL_TERM_BREAKER = COL_OWNER_ID + 1;
  protected static final int COL_MIN_TERM_LENGTH = COL_TERM_BREAKER + 1;
  protected static final int COL_MAX_TERM_LENGTH = COL_MIN_TERM_LENGTH + 1;
  protected static final int COL_COLLATION = COL_MAX_TERM_LENGTH + 1;
  protected static final int COL_STOPLIST = COL_COLLATION + 1;
  protected static final int COL_COMMENT = COL_STOPLIST + 1;

  // =================== END COLUMN ID CONSTANTS ============================

  protected static final ImageIcon ICON_NEW_TXTCONFIG = SAUtils
    .getToolBarIcon("newtxtconfig");

  /**
   * The task id 3013 is shared with the creation menu and toolbar button, and onCommand opens the
   * creation wizard for it.
   */
  protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support
    .getString("TSKL_TXTCONFIG_DESIGN"), new SQLAnyTaskItem[] { new SQLAnyTaskItem(
    NEW_TXTCONFIG, SAUtils.getTaskIcon("newtxtconfig"), Support
      .getString("TASK_CREATE_TXTCONFIG")) });

  /**
   * Only items of this fully qualified class name are accepted for paste and drop, so renaming or
   * moving TextConfigurationI breaks pasting.
   */
  protected static final String[] PASTABLE_CLASS_NAMES = new String[] { "welredex.sa.plugin.TextConfigurationI" };

  //
  // Member variables
  //

  /** The DatabaseTC parent of this TextConfigurationSetTC instance. */
  protected DatabaseTC _databaseTC;

  /**
   * The SATextConfigurationSet instance represented by this TC instance.
   */
  protected SATextConfigurationSet _textConfigurationSet;

  /**
   * The SADatabase instance represented by this TC instance.
   */
  protected SADatabase _database;

  /**
   * Reference to the menu item that might need to be disabled if this
   * TextConfigurationSetTC has no paste items.
   */
  protected SQLAnyMenuItem _pasteMenuItem;

  /**
   * Creates a new TextConfigurationSetTC instance belonging to the specified
   * DatabaseTC instance.
   * 
   * @param databaseTC
   *          the DatabaseTC instance to which this container belongs.
   */
  public TextConfigurationSetTC(DatabaseTC databaseTC)
  {
    // getDatabase() is evaluated before the fields are assigned because the super call must come
    // first, so a null databaseTC throws NullPointerException here.
    super(Support
      .getString("TXTCONFIG_FOLD_FLDR_TEXT_CONFIGURATION_OBJECTS"),
      false, databaseTC, null, databaseTC.getDatabase()
        .getTextConfigurationSet());

    _databaseTC = databaseTC;
    _database = _databaseTC.getDatabase();
    _textConfigurationSet = _database.getTextConfigurationSet();

    // The first array defines all ten columns. The int array chooses which ones show by default,
    // leaving out the object id and owner id. The final argument makes COL_NAME the default sort.
    setHeadingInfo(new SQLAnyHeader[] {
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_NAME"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_NAME"), COL_NAME, 100),
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_OBJECT_ID"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50,
        true),
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_OWNER"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_OWNER"), COL_OWNER, 100),
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_OWNER_ID"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_OWNER_ID"), COL_OWNER_ID, 50,
        true),
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_TERM_BREAKER"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_TERM_BREAKER"), COL_TERM_BREAKER, 75),
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_MINIMUM_TERM_LENGTH"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_MINIMUM_TERM_LENGTH"), COL_MIN_TERM_LENGTH, 50,
        true),
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_MAXIMUM_TERM_LENGTH"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_MAXIMUM_TERM_LENGTH"), COL_MAX_TERM_LENGTH, 50,
        true),
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_COLLATION"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_COLLATION"), COL_COLLATION, 100),
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_STOPLIST"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_STOPLIST"), COL_STOPLIST, 150),
      SQLAnyHeader.getInstance(Support.getString("TXTCONFIG_TABP_SORT_MENU_COMMENT"),
        Support.getString("TXTCONFIG_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 100) },
      new int[] {
        COL_NAME, COL_OWNER, COL_TERM_BREAKER,
        COL_MIN_TERM_LENGTH, COL_MAX_TERM_LENGTH,
        COL_COLLATION, COL_STOPLIST, COL_COMMENT },
      COL_NAME);

  }

  /**
   * Gets the DatabaseTC parent of this TextConfigurationSetTC instance.
   * <p>
   * 
   * @return the DatabaseTC parent of this TC instance.
   */
  public DatabaseTC getDatabaseTC()
  {
    return _databaseTC;
  }

  /**
   * Gets the SATextConfigurationSet instance represented by this container.
   * <p>
   * 
   * @return the SATextConfigurationSet instance represented by this container.
   */
  public SATextConfigurationSet getTextConfigurationSet()
  {
    return _textConfigurationSet;
  }

  // ============ BEGIN SATELLITE REFRESH METHOD ============================

  /**
   * Marks the underlying text configuration set dirty so that its contents
   * are reloaded.
   * 
   * @return <code>true</code> on success, <code>false</code> if a database
   *         error occurred.
   */
  public boolean refreshFolder()
  {
    // Only the dirty mark is set here; the reload itself happens later, when the set's contents
    // are next requested.
    try
    {
      // Force a potential complete refresh of the text configurations list.
      _textConfigurationSet.markDirty();

      return true;
    }
    catch (SAException ex)
    {
      Support.handleSAException(ex);
      return false;
    }
  }

  // ============ END SATELLITE REFRESH METHOD ==============================

  /**
   * Opens the container for business. This is triggered by the "first" call to
   * getChildrenNames/getChildren.
   * 
   * @return true if the container has been successfully opened
   */
  public boolean open()
  {
    // The early return stops a second call from adding every configuration again as duplicate
    // children.
    if (isOpened())
    {
      return true;
    }
    // If getObjects or the iteration throws, items added so far remain in place and the method
    // reports failure.
    try
    {
      // get and add all text configurations
      Iterator itnr = _textConfigurationSet.getObjects()
        .iterator();
      SATextConfiguration nextItem;
      TextConfigurationI nextSCItem;

      while (itnr.hasNext())
      {
        nextItem = (SATextConfiguration) itnr.next();
        nextSCItem = new TextConfigurationI(this, nextItem);
        addItem(nextSCItem);
      }

      return true; // succeeded
    }
    catch (SAException ex)
    {
      Support.handleSAException(ex);
      return false;
    }
  }

  /**
   * This has no null check and an unchecked cast: a non-SATextConfiguration argument throws
   * ClassCastException.
   */
  public TextConfigurationI getItemInstance(SQLAnySemanticObject semanticObject)
  {
    SATextConfiguration textConfiguration = (SATextConfiguration) semanticObject;

    return new TextConfigurationI(this, textConfiguration);
  }

  /**
   * Returns the Plugin entry point for this container.
   */
  public SCProfile getSCProfile()
  {
    return Support.getProfile();
  }

  public SCMenu getCreationMenu()
  {
    // The creation menu is built once and then reused.
    if (_creationMenu != null)
    {
      return _creationMenu;
    }
    _creationMenu = new SQLAnyMenu();
    _creationMenu.addItem(new SQLAnyMenuItem(NEW_TXTCONFIG,
      ICON_NEW_TXTCONFIG, Support
        .getString("TXTCONFIG_TABP_CREA_MENE_TEXT_CONFIGURATION_OBJECT"),
      Support.getString("CREA_MHNT_NEW_TEXT_CONFIGURATION_OBJECT")));

    return _creationMenu;
  }

  /**
   * Obtain the creation toolbar buttons for the container.
   */
  public SCToolBarButton[] getCreationToolBarButtons()
  {
    if (_creationToolBar != null)
    {
      return _creationToolBar;
    }

    // The toolbar button array is cached in the same way as the creation menu.
    _creationToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton(
      NEW_TXTCONFIG, ICON_NEW_TXTCONFIG,
      Support
        .getString("CREA_TTIP_NEW_TEXT_CONFIGURATION_OBJECT")) };
    return _creationToolBar;
  }

  /**
   * Returns the details panel for this container.
   */
  public Object[] getDetailsPanels(JFrame ownerFrame)
  {
    // Just in case. Should not happen if this TextConfigurationSetTC has been
    // properly removed from its parent too.
    if (areResourcesReleased())
    {
      return null;
    }

    // The details panels are created once per container and reused on later calls.
    if (_detailsPanels != null)
    {
      return _detailsPanels;
    }

    _detailsPanels = new Object[] { Support
      .createDetailsListPanel(Support
        .getString("TABP_TEXT_CONFIGURATION_OBJECTS")) };

    return _detailsPanels;
  }

  // ================== BEGIN TASK PANE METHODS ============================

  /**
   * Gets the SCTaskList displayed for this container in SCTaskPane. This is
   * called when this container is selected in a Contents pane.
   * 
   * @return An instance of SCTaskList containing Tasks with which this
   *         container is associated. A null value indicates no Tasks are
   *         available for this container.
   */
  public SCTaskList[] getSCTaskLists()
  {
    SQLAnyTaskList tasks;

    // In design mode the shared static TASKS list is used; otherwise the database's debug or
    // profile task list is used.
    if (ModeManager.isDesign())
    {
      tasks = TASKS;
    }
    else
    {
      tasks = DatabaseTC.getDebugOrProfileModeTaskList(_database);
    }
    // setExpanded changes the shared TASKS instance, so the expansion state is common to every
    // container that returns it.
    tasks.setExpanded(getTaskListExpansionState(0));

    // Expansion-state slots 0, 1 and 2 follow the order of the three lists returned here.
    return new SCTaskList[] {
      tasks,
      Support.getConnectedDatabasesTaskList(
        getTaskListExpansionState(1), _database),
      Support.getOtherTaskList(getTaskListExpansionState(2), null,
        _database, new SQLAnyTaskItem(HELP_ON_TXTCONFIGS,
          SAUtils.getMiscIcon("help16.png"),
          Support.getString("TASK_HELP_ON_TXTCONFIGS")))
    };
  }

  // =================== END TASK PANE METHODS ==============================

  /**
   * Pastes the specified item into this container.
   * <p>
   * 
   * @param ownerFrame
   *          the frame inside which this method is performed.
   * @param sourceItem
   *          the source that will be pasted.
   * @param newItem
   *          an OutputParm through which the Pasted newly created item is
   *          returned.
   * 
   * @return true if the paste is successful.
   */
  public boolean pasteItem(JFrame ownerFrame, Object sourceItem,
    OutputParm<SQLAnySemanticObject> newItem)
  {
    // This check runs only when assertions are enabled. Without them, a wrong class fails at the
    // cast below instead, and a null sourceItem throws NullPointerException in the message
    // expression.
    assert sourceItem instanceof TextConfigurationI : "Unexpected item class: " + sourceItem.getClass().getName();

    TextConfigurationI sourceTextConfigItem;
    SATextConfiguration sourceTextConfig;

    sourceTextConfigItem = (TextConfigurationI) sourceItem;
    sourceTextConfig = sourceTextConfigItem
      .getTextConfiguration();

    // The paste copies the source configuration through the duplicate dialog into this container's
    // database; the dialog's result decides success and fills newItem.
    return TextConfigurationDuplicateDialog.showDialog(ownerFrame,
      sourceTextConfig, _database, newItem);
  }

  public Icon getImage(boolean forOpenState)
  {
    return SAUtils.getIcon("txtconfig", false);
  }

  // ==================== BEGIN OTHER METHODS ================================

  public String getDisplayName(int column)
  {
    switch (column)
    {
      case 0: // implicit display name
      // Column 0 and COL_NAME both show the folder name; the folder has no values for the other
      // columns.
      case COL_NAME:
        return getDisplayName();

      default:
        return null;
    }
  }

  /**
   * Gets the context menu that is displayed by Sybase Central for the item.
   * <p>
   * This returns a menu that contains all of the valid actions that can be
   * performed on this item. This is auto-magically added to any multi-page
   * properties sheets that are part of this item (so that this menu does not
   * have to be re-implemented for the Property Sheet context menu).
   * 
   * @param multipleTypes
   *          a boolean indicating whether items of multiple types are selected.
   *          false = multiple types selected. Input value is <code>true</code>
   *          when right-click menu is requested on a Item belonging to a
   *          selected multi-item group. In the context/right-click menu, this
   *          can be used to disable menu items that only make sense on a
   *          particular object type (for instance, an "Edit CliCASA Tag" menu
   *          item should be disabled in a multiple item item).
   *          <p>
   *          It is possible to vary the label displayed for a menu item
   *          depending on how many items are selected. But in case even the
   *          meaning of a given menu item is unclear given the particular
   *          selection of items, it is best to disable the menu item in that
   *          situation.
   * 
   * @param parentOfBatch
   *          an Enumeration containing all of the parents of the items that
   *          fall within the current selection, or null if none of the
   *          selection is batched.
   * 
   * @return an SCMenu containing all of the operations that are supported for
   *         the item.
   */
  public SCMenu getContextMenu(boolean multipleTypes,
    Enumeration parentOfBatch)
  {
    // Build up the static appearance menu the first time through.
    if (_contextMenu == null)
    {
      // The paste entry is created once and kept in _pasteMenuItem so its enabled state can be
      // updated on each request.
      _contextMenu = new SQLAnyMenu();

      _pasteMenuItem = new SQLAnyMenuItem(103,
        Support.ICON_PASTE, Support
          .getString("TXTCONFIG_FOLD_CTXT_MENU_PASTE"), Support
          .getString("MHNT_PASTE"));
      _contextMenu.addItem(_pasteMenuItem);

    }

    // The enabled state is recalculated on every call because the pastable content can change
    // between requests.
    _pasteMenuItem.setEnabled(arePastable(parentOfBatch,
      PASTABLE_CLASS_NAMES));

    return _contextMenu;
  }

  /**
   * Returns the IDs of the container's viewer items toolbar buttons that are
   * enabled.
   * </p>
   * 
   * @param parentOfBatch
   *          an Enumeration containing all of the parents of the items that
   *          fall within the current selection, or null if none of the
   *          selection is batched.
   * 
   * @return the IDs of the container's viewer items toolbar buttons that are
   *         enabled.
   */
  public int getEnabledViewerToolBarButtons(Enumeration parentOfContainers)
  {
    int buttons = 0;
    // The starting mask is 0, so the paste button is the only one that can be enabled.
    buttons = addPasteToMask(buttons, parentOfContainers, PASTABLE_CLASS_NAMES);

    return buttons;
  }

  /**
   * Queries the container to determine whether it will allow the provided items
   * to be dropped onto the container.
   * <p>
   * 
   * @param dropAction
   *          the drop action to use for the drop operation.
   * @param dataFlavors
   *          the DataFlavors of the drag/drop operation.
   * @param parentOfBatch
   *          an Enumeration containing all of the parents of the items that
   *          will be dropped, or null if none of the items are batched.
   * 
   * @return an int value indicating what drop actions the container allows,
   *         OR'ed from values in java.awt.dnd.DnDConstants, or 0 to indicate
   *         the container will not allow a drop of the specified items.
   *         <p>
   * 
   */
  public int queryDropItems(int dropAction, DataFlavor dataFlavors[],
    Enumeration parentOfBatch)
  {
    // Drops are accepted only as copies, whatever dropAction was requested.
    if (arePastable(parentOfBatch, PASTABLE_CLASS_NAMES))
    {
      return DnDConstants.ACTION_COPY;
    }

    return DnDConstants.ACTION_NONE;
  }

  /**
   * Returns the item script for this container; none is provided.
   * <p>
   * 
   * @return always null.
   */
  public String getItemScript()
  {
    return null;
  }

  // =================== END OTHER METHODS ==================================

  // =================== BEGIN COMMAND METHOD ===============================

  /**
   * Gets called when a menu command is performed on the container.
   */
  public void onCommand(JFrame ownerFrame, int command,
    Enumeration parentOfBatch, int viewID)
  {
    switch (command)
    {
      case 103: // paste
      case 104: // paste shortcut
      case 105: // paste append
        // The three paste variants are handled the same way.
        pasteItems(ownerFrame, parentOfBatch, PASTABLE_CLASS_NAMES, null);
        break;

      case NEW_TXTCONFIG: // new text configuration
        TextConfigurationWizard.showDialog(ownerFrame, _database);
        break;

      case HELP_ON_TXTCONFIGS: // help on text configurations
        Support.showHelpIndex("HELP_SA_TXTCONFIG_TASK",
          ownerFrame, true);
        break;

      case 210: // open task list
      case 211: // close task list
        // Commands 210 and 211 only record the task-list expansion state for the view given by
        // viewID.
        updateTaskListExpansionStates(command, viewID);
        break;

      default:
        /* Must call the DatabaseTC to get the remaining commands processed. */
        _databaseTC.onCommand(ownerFrame, command, parentOfBatch, viewID);
        // Any command not handled here goes to the parent DatabaseTC.
        break;
    }
  }

  // ==================== END COMMAND METHOD =================================

  public void releaseResources()
  {
    // The references are dropped before the base class releases its own resources;
    // getDetailsPanels checks for this state.
    _databaseTC = null;
    _textConfigurationSet = null;
    _database = null;
    _pasteMenuItem = null;

    super.releaseResources();
  }

}

// end of TextConfigurationSetTC
