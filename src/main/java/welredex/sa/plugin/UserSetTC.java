/*
 * Presents the database's users and groups as one folder container. The constructor binds it to a
 * DatabaseTC and that database's user set, then installs the column headers built by the static
 * helpers at the end of the class. open fills the folder with one UserTC per user, and
 * objectSetChanged refreshes the matching UserTC when a user changes. Menus, toolbar buttons and
 * details panels are built on first request and cached in inherited fields. onCommand handles
 * paste, the creation wizards, help and task-list toggles, and hands every other command id to the
 * owning DatabaseTC.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAUser;
import welredex.sa.SAUserSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.UserDuplicateDialog;
import welredex.sa.plugin.wizards.UserWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * The <code>UserSetTC</code> class represents a Folder TC which contains
 * <code>User</code> TCs for each user in the database.
 */
public class UserSetTC extends SQLAnyBaseContainer {

  // column numbers
  protected static final int COL_NAME                   = 1;
  /**
   * Column ids run from 1 to 24 with no gaps. Each one is passed to SQLAnyHeader.getInstance in
   * _getHeader and may appear in _getDefaultHeaderIds. A new column therefore needs an entry in
   * _getHeader, and it also needs one in the default list if it should show initially.
   */
  protected static final int COL_USER_ID                = 2;
  protected static final int COL_OBJECT_ID              = 3;
  protected static final int COL_TYPE                   = 4;
  protected static final int COL_DBA                    = 5;
  protected static final int COL_RESOURCE               = 6;
  protected static final int COL_REMOTE_DBA             = 7;
  protected static final int COL_BACKUP                 = 8;
  protected static final int COL_VALIDATE               = 9;
  protected static final int COL_PROFILE                = 10;
  protected static final int COL_READFILE               = 11;
  protected static final int COL_READCLIENTFILE         = 12;
  protected static final int COL_WRITECLIENTFILE        = 13;
  protected static final int COL_PASSWORD_CREATION_TIME = 14;
  protected static final int COL_PASSWORD_EXPIRED       = 15;
  protected static final int COL_LOGIN_POLICY           = 16;
  protected static final int COL_LOGIN_POLICY_ID        = 17;
  protected static final int COL_LAST_LOGIN_TIME        = 18;
  protected static final int COL_FAILED_LOGIN_ATTEMPTS  = 19;
  protected static final int COL_LOCKED                 = 20;
  protected static final int COL_MESSAGE_TYPE           = 21;
  protected static final int COL_ADDRESS                = 22;
  protected static final int COL_FREQUENCY              = 23;
  protected static final int COL_COMMENT                = 24;

  /**
   * These two icons are shared by the creation menu and the creation toolbar buttons, so both
   * controls show the same image for the same command.
   */
  protected static final ImageIcon ICON_NEW_USER  = SAUtils.getToolBarIcon("newuser");
  protected static final ImageIcon ICON_NEW_GROUP = SAUtils.getToolBarIcon("newgroup");

  /**
   * Task list used by the <code>UserSetTC</code> class in design mode.
   */
  protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
      Support.getString("TSKL_USER_DESIGN"), new SQLAnyTaskItem[] {
      new SQLAnyTaskItem(NEW_USER, SAUtils.getTaskIcon("newuser"), 
                         Support.getString("TASK_CREATE_USER")),
      new SQLAnyTaskItem(NEW_GROUP, SAUtils.getTaskIcon("newgroup"), 
                         Support.getString("TASK_CREATE_GROUP")) });

  /**
   * These class names are passed to arePastable, addPasteToMask and pasteItems to decide which
   * selected items may be pasted or dropped here. pasteItem separately accepts only UserTC and
   * UserI instances, so the two checks must name the same classes.
   */
  protected static final String[] PASTABLE_CLASS_NAMES = { "welredex.sa.plugin.UserTC", "welredex.sa.plugin.UserI" };

  /**
   * These references are set once in the constructor and set to null in releaseResources.
   */
  protected DatabaseTC _databaseTC;
  protected SAUserSet  _userSet;
  protected SADatabase _database;
  /**
   * The paste item is kept after the context menu is built once, so that its enabled state can be
   * recomputed from each new selection.
   */
  protected SQLAnyMenuItem _pasteMenuItem;   // paste menu item


  /**
   * Constructs a <code>UserSetTC</code> from the given <code>DatabaseTC</code>.
   */
  public UserSetTC(DatabaseTC databaseTC) {
    // create a folder TC backed by the database's user set
    super(Support.getString("USER_FOLD_FLDR_USERS_AND_GROUPS"), true, 
          databaseTC, null, databaseTC.getDatabase().getUserSet());

    // _database and _userSet are cached from the same DatabaseTC whose user set was passed to the
    // superclass. The folder and its backing set therefore refer to the same objects.
    _databaseTC = databaseTC;
    _database   = databaseTC.getDatabase();
    _userSet    = _database.getUserSet();
    
    // set headers for this folder
    this.setHeadingInfo(_getHeader(), _getDefaultHeaderIds(),
                _getDefaultSortedHeaderId());
  }

  /**
   * Returns the <code>DatabaseTC</code> associated with this TC.
   */
  public DatabaseTC getDatabaseTC() {
    return _databaseTC;
  }

  /**
   * Returns the <code>SAUserSet</code> associated with this TC.
   */
  public SAUserSet getUserSet() {
    return _userSet;
  }

  /**
   * The base container handles the event first. Only CHANGE events then get extra work: the
   * changed user's id is used as the item key to find its existing UserTC, which is told to
   * refresh. Every other event type ends after the base handling.
   */
  public void objectSetChanged(SQLAnySemanticObjectSetEvent e) {
    // After release, this folder's references are null, so events that arrive late are ignored
    // before the superclass or the lookup can use them.
    if (areResourcesReleased()) {
      return;
    }
    
    super.objectSetChanged(e);

    if( e.getEventType() != SQLAnySemanticObjectSetEvent.EventType.CHANGE ) {
      return;
    }

    SAUser user = (SAUser)e.getObject();
    long userId = user.getUserId();

    UserTC tc = (UserTC)findItemByKey(userId);
    // The assertion runs only when assertions are enabled. It states that a CHANGE event is
    // expected only for a user that already has an item in this folder.
    assert (tc != null) : "CHANGE: Item for user \"" + user.getName() 
           + "\" (" + userId + ") does not exist";
    tc.refresh();
  }

  /**
   * Refreshes this folder and related sets.
   * @return True if the refresh operation succeeds; false otherwise.
   */
  public boolean refreshFolder() {
    // Marks the user set dirty, together with three related sets from the same database:
    // memberships, external logins and SQL Remote subscriptions. If any markDirty throws
    // SAException, the sets already marked stay marked, the exception is reported through Support,
    // and false is returned.
    try {
      _userSet.markDirty();
      _database.getMembershipSet().markDirty();
      _database.getExternalLoginSet().markDirty();
      _database.getSQLRemoteSubscriptionSet().markDirty();
      return true;
    } catch (SAException ex) {
      Support.handleSAException(ex);
      return false;
    }
  }

  /**
   * Opens this <code>UserSetTC</code> folder, including the instantiation
   * of all <code>UserTC</code> items.
   * @return True if successful; false otherwise.
   */
  public boolean open() {
    // nothing to do if the object is already opened
    if (isOpened()) {
      // A second open call returns success without adding duplicate items for users already shown.
      return true;
    }

    // Adds one UserTC per user, in the order getObjects yields them. If an SAException is thrown
    // partway through, any items already added remain, the error is reported, and false is
    // returned.
    try {
      // loop through all users and add them as items to this container
      for (SAUser user : _userSet.getObjects()) {
        addItem(new UserTC(this, user));
      }
      return true;
    } catch (SAException ex) {
      Support.handleSAException(ex);
      return false;
    }
  }

  // creates the item for the given user
  public UserTC getItemInstance(SQLAnySemanticObject object) {
    // Builds the same kind of item that open creates. The cast is unchecked, so the object passed
    // in must be an SAUser.
    return new UserTC(this, (SAUser)object);
  }

  /**
   * Returns the <code>SCProfile</code> to use with this TC.
   */
  public SCProfile getSCProfile() {
    return Support.getProfile();
  }

  /**
   * Returns the creation menu for this TC.
   * @returns The creation menu.
   */
  public SCMenu getCreationMenu() {
    // The menu is cached in the inherited _creationMenu field, so later calls return the same
    // instance without rebuilding it.
    if (_creationMenu != null) {
      return _creationMenu;
    }

    _creationMenu = new SQLAnyMenu();
    // The NEW_USER and NEW_GROUP command ids used here match the cases in onCommand that launch
    // UserWizard for a user or a group.
    _creationMenu.addItem(new SQLAnyMenuItem(NEW_USER,
                                             ICON_NEW_USER,
                                             Support.getString("USER_TABP_CREA_MENE_USER"),
                                             Support.getString("CREA_MHNT_NEW_USER")));
    _creationMenu.addItem(new SQLAnyMenuItem(NEW_GROUP,
                                             ICON_NEW_GROUP,
                                             Support.getString("USER_TABP_CREA_MENE_GROUP"),
                                             Support.getString("CREA_MHNT_NEW_GROUP")));
    return _creationMenu;
  }

  /**
   * Returns the toolbar menu buttons for this TC.
   * @returns The toolbar buttons.
   */
  public SCToolBarButton[] getCreationToolBarButtons() {
    if (_creationToolBar != null) {
      return _creationToolBar;
    }

    // The toolbar buttons use the same two command ids as the creation menu, so both controls
    // reach the same onCommand cases. The button array is cached after it is first built.
    _creationToolBar = new SQLAnyToolBarButton[] {
      new SQLAnyToolBarButton(NEW_USER, ICON_NEW_USER, Support.getString("CREA_TTIP_NEW_USER")),
      new SQLAnyToolBarButton(NEW_GROUP, ICON_NEW_GROUP, Support.getString("CREA_TTIP_NEW_GROUP")) };

    return _creationToolBar;
  }

  /**
   * Returns the panels associated with this TC.
   * @returns The details panels if the object hasn't been released; 
   *          otherwise <code>null</code>.
   */
  public Object[] getDetailsPanels(JFrame parentFrame) {
    // Once resources are released, null is returned instead of a cached or newly built panel
    // array.
    if (areResourcesReleased()) {
      return null;
    }

    if (_detailsPanels != null) {
      return _detailsPanels;
    }

    // The folder shows a single details panel: a list panel titled with the users-and-groups
    // string.
    _detailsPanels = new Object[] { Support.createDetailsListPanel(Support.getString("TABP_USERS_AND_GROUPS")) };
    return _detailsPanels;
  }

  /**
   * Returns the task lists that will appear in the task pane.
   * @returns The newly created task lists.
   */
  public SCTaskList[] getSCTaskLists() {
    // In design mode the static TASKS list is used. In other modes, DatabaseTC supplies the debug
    // or profile task list for this database.
    SQLAnyTaskList tsklUserTaskList = (ModeManager.isDesign()) ? 
      TASKS : DatabaseTC.getDebugOrProfileModeTaskList(_database);
    // TASKS is static, so setting its expansion here changes the same object for every UserSetTC.
    // It takes the state stored at index 0.
    tsklUserTaskList.setExpanded(getTaskListExpansionState(0));

    // The three lists are placed in the same order as the expansion-state indices 0, 1 and 2 that
    // each one reads. The third list adds the two help tasks, which onCommand handles by command
    // id.
    return new SCTaskList[] {
      tsklUserTaskList,    /* Specific tasks for this folder */
      Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
      Support.getOtherTaskList(getTaskListExpansionState(2), null, _database,
                               new SQLAnyTaskItem(HELP_ON_USERS, SAUtils.getMiscIcon("help16.png"), 
                                                  Support.getString("TASK_HELP_ON_USERS")),
                               new SQLAnyTaskItem(HELP_ON_GROUPS, SAUtils.getMiscIcon("help16.png"), 
                                                  Support.getString("TASK_HELP_ON_GROUPS"))) };
  }

  /**
   * Only UserTC and UserI sources are accepted. Any other class throws AssertionError whether or
   * not assertions are enabled. The source's SAUser is handed to the duplicate dialog, which
   * reports back through toSemanticObject; its boolean result is returned unchanged.
   */
  public boolean pasteItem(JFrame frame, Object fromObject, OutputParm<SQLAnySemanticObject> toSemanticObject) {
    if( !(fromObject instanceof UserTC || fromObject instanceof UserI) ) {
      throw new AssertionError("Unexpected item class: " + fromObject.getClass().getName());
    }

    return UserDuplicateDialog.showDialog(frame, (SAUser)((SQLAnyBaseItem)fromObject).getSemanticObject(), _database, toSemanticObject);
  }

  public Icon getImage(boolean b) {
    // The flag is ignored, and the same non-large user icon is returned for both sizes.
    return SAUtils.getIcon("user",false);
  }

  public String getDisplayName(int id) {
    // Ids 0 and 1 both return the folder's own display name. Any other id returns null.
    switch (id) {
    case 0:
    case 1:
      return getDisplayName();
    default:
      return null;
    }
  }
  
  public SCMenu getContextMenu(boolean multipleObjects, Enumeration selectedItems) {
    // The menu and its paste item are built on the first call only. Later calls reuse them and
    // just update the item's state.
    if(_contextMenu == null) {
      _contextMenu = new SQLAnyMenu();
      
      // Command id 103 is the same id that onCommand routes to pasteItems.
      _pasteMenuItem  = new SQLAnyMenuItem(103,  Support.ICON_PASTE,  
                                           Support.getString("USER_FOLD_CTXT_MENU_PASTE"),  
                                           Support.getString("MHNT_PASTE"));
      _contextMenu.addItem(_pasteMenuItem);
    }
    
    // The enabled state is recomputed on every call, because the selection passed in can differ
    // each time the menu is shown.
    _pasteMenuItem.setEnabled(arePastable(selectedItems, PASTABLE_CLASS_NAMES));

    return _contextMenu;    
  }

  public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {
    // The mask starts empty, and only the paste bit is added, and only when addPasteToMask finds
    // the selection pastable.
    int enabledButtons = 0;
    enabledButtons = addPasteToMask(enabledButtons, selectedItems, PASTABLE_CLASS_NAMES);
    return enabledButtons;
  }

  /**
   * Returns whether or not the <code>users</code> can be dropped onto this
   * TC.
   * @return 1 if the <code>user</code> can be dropped onto this 
   *         TC; otherwise 0.
   */
  public int queryDropItems(int modifiers, DataFlavor flavors[], Enumeration selectedItems) {
    // A drop is allowed under the same rule as paste. The modifiers and flavors are not consulted,
    // so any drag of pastable items returns 1.
    return arePastable(selectedItems, PASTABLE_CLASS_NAMES) ? 1 : 0;
  }

  public String getItemScript() {
    return null;
  }

  /**
   * Called when the user selects any of the action toolbar or menu buttons 
   * associated with <code>UserSetTC</code>.
   * @param frame - A <code>JFrame</code> used as the parent to any frame or
   *                dialog that is shown.
   * @param actionId - The identifying number of the action with which this
   *                   method responds.
   * @param selectedItems - A list of all user selected items.
   * @param toggleState - Value used when expanding or contracting a task list.
   */
  public void onCommand(JFrame frame, int actionId, Enumeration selectedItems, int toggleState) {
    // Commands are dispatched by id. Any id not matched here falls through to the DatabaseTC, so
    // database-level commands still work while this folder is selected.
    switch (actionId) {
      // Id 103 is the paste menu item's id. Ids 104 and 105 take the same paste path.
      case 103:
      case 104:
      case 105:
        pasteItems(frame, selectedItems, PASTABLE_CLASS_NAMES, null);
        break; 
      case 210:
      case 211:
        // The toggle ids 210 and 211 update the stored expansion states that getSCTaskLists reads
        // back by index.
        updateTaskListExpansionStates(actionId, toggleState);
        break;
      case NEW_USER:
        UserWizard.showDialog(frame, _database, SAUser.UserType.USER, 
                              (byte) 2); // user
        break;
      case NEW_GROUP:
        UserWizard.showDialog(frame, _database, SAUser.UserType.GROUP, 
                              (byte) 2); // group
        break;
      case HELP_ON_USERS:
        Support.showHelpIndex( "HELP_SA_USER_TASK", frame, true );
        break;                 
      case HELP_ON_GROUPS:
        Support.showHelpIndex( "HELP_SA_GROUP_TASK", frame, true );
        break;                 
      default:
        // This delegation relies on _databaseTC being set, so it is only valid before
        // releaseResources.
        _databaseTC.onCommand(frame, actionId, selectedItems, toggleState);
        break;
    }
  }

  public void releaseResources() {
    // This class's references are cleared before the base release runs. objectSetChanged and
    // getDetailsPanels check areResourcesReleased before touching them.
    _databaseTC = null;
    _userSet = null;
    _database = null;
    _pasteMenuItem = null;
    super.releaseResources();
  }

  public SCSearchOption[] getSCSearchOptions() {
    // Search options are loaded for this folder's profile using the provider's dynamic option set.
    return SQLAnySupport.loadSearchOptions(getSCProfile(), ProviderTC.SEARCH_OPTIONS_DYNAMIC);
  }

  protected static SQLAnyHeader[] _getHeader() {
    // The header array lists every column id once, in id order, each with a default width. The
    // user id, object id, login policy id and failed login attempts headers are the ones that pass
    // an extra true argument.
    return new SQLAnyHeader[] {
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_NAME"),
                                Support.getString("USER_TABP_TBLH_ABRV_NAME"),
                                COL_NAME, 125),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_ID"),
                                Support.getString("USER_TABP_TBLH_ABRV_ID"),
                                COL_USER_ID, 50, 
                                true), 
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_OBJECT_ID"),
                                Support.getString("USER_TABP_TBLH_ABRV_OBJECT_ID"),
                                COL_OBJECT_ID, 55, 
                                true),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_TYPE"),
                                Support.getString("USER_TABP_TBLH_ABRV_TYPE"),
                                COL_TYPE, 100), 
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_DBA_AUTHORITY"),
                                Support.getString("USER_TABP_TBLH_ABRV_DBA_AUTHORITY"),
                                COL_DBA, 50), 
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_RESOURCE_AUTHORITY"),
                                Support.getString("USER_TABP_TBLH_ABRV_RESOURCE_AUTHORITY"),
                                COL_RESOURCE, 50),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_REMOTE_DBA_AUTHORITY"),
                                Support.getString("USER_TABP_TBLH_ABRV_REMOTE_DBA_AUTHORITY"),
                                COL_REMOTE_DBA, 50),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_BACKUP_AUTHORITY"),
                                Support.getString("USER_TABP_TBLH_ABRV_BACKUP_AUTHORITY"),
                                COL_BACKUP, 50),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_VALIDATE_AUTHORITY"),
                                Support.getString("USER_TABP_TBLH_ABRV_VALIDATE_AUTHORITY"),
                                COL_VALIDATE, 50),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_PROFILE_AUTHORITY"),
                                Support.getString("USER_TABP_TBLH_ABRV_PROFILE_AUTHORITY"),
                                COL_PROFILE, 50),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_READFILE_AUTHORITY"),
                                Support.getString("USER_TABP_TBLH_ABRV_READFILE_AUTHORITY"),
                                COL_READFILE, 50),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_READCLIENTFILE_AUTHORITY"),
                                Support.getString("USER_TABP_TBLH_ABRV_READCLIENTFILE_AUTHORITY"),
                                COL_READCLIENTFILE, 50),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_WRITECLIENTFILE_AUTHORITY"),
                                Support.getString("USER_TABP_TBLH_ABRV_WRITECLIENTFILE_AUTHORITY"),
                                COL_WRITECLIENTFILE, 50),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_PASSWORD_CREATION_TIME"),
                                Support.getString("USER_TABP_TBLH_ABRV_PASSWORD_CREATION_TIME"),
                                COL_PASSWORD_CREATION_TIME, 150),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_PASSWORD_EXPIRED"),
                                Support.getString("USER_TABP_TBLH_ABRV_PASSWORD_EXPIRED"),
                                COL_PASSWORD_EXPIRED, 50),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_LOGIN_POLICY"),
                                Support.getString("USER_TABP_TBLH_ABRV_LOGIN_POLICY"),
                                COL_LOGIN_POLICY, 100),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_LOGIN_POLICY_ID"),
                                Support.getString("USER_TABP_TBLH_ABRV_LOGIN_POLICY_ID"),
                                COL_LOGIN_POLICY_ID, 50,
                                true),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_LAST_LOGIN_TIME"),
                                Support.getString("USER_TABP_TBLH_ABRV_LAST_LOGIN_TIME"),
                                COL_LAST_LOGIN_TIME, 150),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_FAILED_LOGIN_ATTEMPTS"),
                                Support.getString("USER_TABP_TBLH_ABRV_FAILED_LOGIN_ATTEMPTS"),
                                COL_FAILED_LOGIN_ATTEMPTS, 50, true),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_LOCKED"),
                                Support.getString("USER_TABP_TBLH_ABRV_LOCKED"),
                                COL_LOCKED, 150),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_MESSAGE_TYPE"),
                                Support.getString("USER_TABP_TBLH_ABRV_MESSAGE_TYPE"),
                                COL_MESSAGE_TYPE, 75),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_ADDRESS"),
                                Support.getString("USER_TABP_TBLH_ABRV_ADDRESS"),
                                COL_ADDRESS, 100),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_SEND_FREQUENCY"),
                                Support.getString("USER_TABP_TBLH_ABRV_SEND_FREQUENCY"),
                                COL_FREQUENCY, 150),
      SQLAnyHeader.getInstance( Support.getString("USER_TABP_SORT_MENU_COMMENT"),
                                Support.getString("USER_TABP_TBLH_ABRV_COMMENT"),
                                COL_COMMENT, 75) };
  }

  protected static int[] _getDefaultHeaderIds() {
    // Eighteen of the 24 columns are listed here as the default set given to setHeadingInfo. User
    // id, object id, login policy id, message type, address and frequency are left out.
    return new int[] {COL_NAME, COL_TYPE, COL_DBA, COL_RESOURCE, COL_REMOTE_DBA, 
                      COL_BACKUP, COL_VALIDATE, COL_PROFILE, COL_READFILE,
                      COL_READCLIENTFILE, COL_WRITECLIENTFILE, COL_PASSWORD_CREATION_TIME, 
                      COL_PASSWORD_EXPIRED, COL_LOGIN_POLICY, COL_LAST_LOGIN_TIME,
                      COL_FAILED_LOGIN_ATTEMPTS, COL_LOCKED, COL_COMMENT};
  }

  protected static int _getDefaultSortedHeaderId() {
    // The folder is sorted by the name column at first.
    return COL_NAME;
  }
}
