/*
 * Presents one database user or group as a node in the plugin's tree, and for a group lists its
 * members as child UserTC nodes. The node builds the details panels, menus, toolbars and task
 * lists shown for its SAUser, and routes commands through the static _onCommand to instance
 * actions that change the SAUser and call modify(). Those actions never edit the tree themselves;
 * member children are added and removed in objectSetChanged as user-set and membership-set events
 * arrive. The membership listener is registered in onNotify once the node first opens and removed
 * in close. Lazily created details containers live until close or releaseResources clears them.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SAMembership;
import welredex.sa.SAProcedure;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUserSet;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.dialogs.PublicationCreateSQLRemoteSubscriptionDialog;
import welredex.sa.plugin.dialogs.UserChangeToRemoteDialog;
import welredex.sa.plugin.dialogs.UserListDialog;
import welredex.sa.plugin.dialogs.UserOptionsDialog;
import welredex.sa.plugin.dialogs.UserRemoveMembersDialog;
import welredex.sa.plugin.properties.UserProperties;
import welredex.sa.plugin.wizards.ExtractDatabaseWizard;
import welredex.sa.plugin.wizards.UserWizard;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class UserTC extends SQLAnyBaseContainer {
  /**
   * Toolbar and menu icons for the member and membership commands; the remove-membership icon is
   * used only in context menus built by _getContextMenu.
   */
  protected static final ImageIcon ICON_NEW_MEMBERS          = SAUtils.getToolBarIcon("newmembers");
  protected static final ImageIcon ICON_REMOVE_MEMBERS       = SAUtils.getToolBarIcon("removemembers");
  protected static final ImageIcon ICON_NEW_MEMBERSHIPS      = SAUtils.getToolBarIcon("newmemberships");
  protected static final ImageIcon ICON_REMOVE_MEMBERSHIPS   = SAUtils.getToolBarIcon("removememberships");

  /**
   * List of class names for items that can be pasted into this or one of its
   * detail panels. See _isPastable().
   */
  protected static final String[] PASTABLE_CLASS_NAMES = new String[]
  {
    "welredex.sa.plugin.TableTC",
    "welredex.sa.plugin.TableI",
    "welredex.sa.plugin.ViewTC",
    "welredex.sa.plugin.ViewI",
    "welredex.sa.plugin.ProcedureTC",
    "welredex.sa.plugin.ProcedureI",
    "welredex.sa.plugin.DbspaceTC",
    "welredex.sa.plugin.PublicationTC",
    "welredex.sa.plugin.UserTC",
    "welredex.sa.plugin.UserI"
  };

  /**
   * Details containers, each created on first use by its getter and reset to null by close and
   * releaseResources so the next getter call builds a fresh one.
   */
  protected UserSetDC _membershipSetDC;
  protected ExternalLoginSetDC _externalLoginSetDC;
  protected SQLRemoteSubscriptionSetDC _sqlRemoteSubscriptionSetDC;
  protected SQLRemoteStatisticSetDC _statisticSetDC;
  /**
   * Stays null when the node is built with no parent, as the duplicate from _getDuplicateItem is,
   * so code that reaches through it must not run on such a node.
   */
  protected DatabaseTC _databaseTC;
  protected SAUser _user;
  protected SADatabase _database;
  protected SQLAnyMenuItem _pasteMenuItem;

  /**
   * The parent may be null; only a node with a parent finds its DatabaseTC and gets heading
   * settings.
   */
  public UserTC(SQLAnyBaseContainer parent, SAUser user)
  {
    // The user set is passed as this container's object set only when the user is loaded; an
    // unloaded user gets null.
    super(
      user.getDisplayName(),
      user.isGroup(),
      parent,
      user,
      user.isLoaded() ? user.getDatabase().getUserSet() : null);

    if (parent != null)
      _databaseTC = (DatabaseTC)parent.getAncestor(DatabaseTC.class);

    _user = user;
    _database = user.getDatabase();

    if (parent != null)
    {
      // Storing settings under the user set container's class name, with that container's header,
      // default columns and sort column, gives this member list the same column layout as the full
      // user list.
      setProfileKeyPrefix(_databaseTC.getUserSetTC().getClass().getName());
      setHeadingInfo(
        UserSetTC._getHeader(),
        UserSetTC._getDefaultHeaderIds(),
        UserSetTC._getDefaultSortedHeaderId());
    }
  }

  public DatabaseTC getDatabaseTC()
  {
    return _databaseTC;
  }

  public SAUser getUser()
  {
    return _user;
  }

  /**
   * Lazy getter: the first call creates the container with this node as owner, and later calls
   * return the cached one until close or releaseResources sets the field back to null.
   */
  public UserSetDC getMembershipSetDC()
  {
    if (_membershipSetDC != null)
      return _membershipSetDC;

    _membershipSetDC = new UserSetDC(this);
    return _membershipSetDC;
  }

  public ExternalLoginSetDC getExternalLoginSetDC()
  {
    if (_externalLoginSetDC != null)
      return _externalLoginSetDC;

    _externalLoginSetDC = new ExternalLoginSetDC(this);
    return _externalLoginSetDC;
  }

  public SQLRemoteSubscriptionSetDC getSQLRemoteSubscriptionSetDC()
  {
    if (_sqlRemoteSubscriptionSetDC != null)
      return _sqlRemoteSubscriptionSetDC;

    _sqlRemoteSubscriptionSetDC = new SQLRemoteSubscriptionSetDC(this);
    return _sqlRemoteSubscriptionSetDC;
  }

  public SQLRemoteStatisticSetDC getStatisticSetDC()
  {
    if (_statisticSetDC != null)
      return _statisticSetDC;

    _statisticSetDC = new SQLRemoteStatisticSetDC(this);
    return _statisticSetDC;
  }

  /**
   * Receives events from the user set passed to the constructor and from the membership set
   * registered in onNotify, and keeps the child member nodes in step with them.
   */
  public void objectSetChanged(final SQLAnySemanticObjectSetEvent event)
  {
    // After releaseResources, _user is null and the member check below could not run, so late
    // events are dropped here.
    if (areResourcesReleased())
      return;

    SQLAnySemanticObject obj = event.getObject();
    // Events for users outside this group are ignored: a user counts only if its name is in this
    // group's member list, a membership only if its group name matches this user's name.
    if (!_isMemberOfSet(obj))
      return;

    SQLAnySemanticObjectSetEvent.EventType type = event.getEventType();
    if (obj instanceof SAUser)
    {
      SAUser user = (SAUser)obj;
      // Child nodes are keyed by user id, so a lookup by id finds the member's node whichever kind
      // of event arrives.
      long userId = user.getUserId();
      UserTC userTC = (UserTC)findItemByKey(userId);

      switch (type)
      {
        case ADD:
        {
          assert userTC == null : "ADD: Item for user \"" + user.getName() +
            "\" (" + userId + ") already exists";
          userTC = (UserTC)getItemInstance(user);
          assert userTC != null : "ADD: Null item returned by getItemInstance()";
          addItem(userTC, true, false);
          break;
        }
        case CHANGE:
        {
          assert userTC != null : "CHANGE: Item for user \"" + user.getName() +
            "\" (" + userId + ") does not exist";
          // A CHANGE both redraws the child's row and refreshes the child node itself.
          redisplayItem(userTC);
          userTC.refresh();
          break;
        }
        case REMOVE:
        {
          assert userTC != null : "REMOVE: Item for user \"" + user.getName() +
            "\" (" + userId + ") does not exist";
          removeItem(userTC);
          break;
        }
        default:
          throw new AssertionError("Unexpected event type: " + type);
      }
    }
    else if (obj instanceof SAMembership)
    {
      SAMembership membership = (SAMembership)obj;
      // The member id of a membership is the same key used for user children, so a membership ADD
      // and a later user REMOVE for the same person reach one child node.
      long userId = membership.getMemberId();
      UserTC userTC = (UserTC)findItemByKey(userId);

      // Only ADD and REMOVE are expected for memberships; any other type, including CHANGE, throws
      // AssertionError.
      switch (type)
      {
        case ADD:
        {
          assert userTC == null : "ADD: Item for user \"" +
            membership.getMemberName() + "\" (" + userId + ") already exists";
          userTC = (UserTC)getItemInstance(membership);
          assert userTC != null : "ADD: Null item returned by getItemInstance()";
          addItem(userTC, true, false);
          break;
        }
        case REMOVE:
        {
          // When the user set unloads, the member's own REMOVE event has taken its item away already.
          if (userTC != null)
            removeItem(userTC);
          break;
        }
        default:
          throw new AssertionError("Unexpected event type: " + type);
      }
    }
    else
      throw new IllegalArgumentException("Unexpected object type: " +
        obj.getClass().getName());
  }

  /**
   * Fills the children of a group with one UserTC per member name; a non-group has no children and
   * reports success at once.
   */
  public boolean open()
  {
    if (!_user.isGroup())
    {
      // A non-group cannot have members.
      return true;
    }

    // Returning early keeps a second open from adding every member again.
    if (isOpened())
      return true;

    SAUserSet userSet = _database.getUserSet();

    try
    {
      // Member names are resolved through the database's user set, so each child wraps that set's
      // SAUser object.
      List memberNames = _user.getMembers();
      for (Iterator iter = memberNames.iterator(); iter.hasNext();)
      {
        String name = (String)iter.next();
        SAUser user = userSet.getObjectByName(name);
        assert user != null : "User \"" + name + "\" not found in SAUserSet";
        addItem(new UserTC(this, user));
      }
    }
    catch (SAException e)
    {
      // On failure the exception is reported and false is returned, but children added before the
      // failure stay in place.
      Support.handleSAException(e);
      return false;
    }

    return true;
  }

  /**
   * Builds the child node for an ADD event, taking the SAUser directly or looking it up by the
   * membership's member name; returns null if that lookup throws, which objectSetChanged asserts
   * against.
   */
  public UserTC getItemInstance(SQLAnySemanticObject obj)
  {
    SAUser user;
    if (obj instanceof SAUser)
      user = (SAUser)obj;
    else if (obj instanceof SAMembership)
    {
      SAMembership membership = (SAMembership)obj;
      try
      {
        user = _database.getUserSet().getObjectByName(membership.getMemberName());
        assert user != null : "User \"" + membership.getMemberName() +
          "\" not found in SAUserSet";
      }
      catch (SAException e)
      {
        Support.handleSAException(e);
        return null;
      }
    }
    else
      throw new AssertionError("Unexpected object type: " +
        obj.getClass().getName());

    return new UserTC(this, user);
  }

  public SCProfile getSCProfile()
  {
    return Support.getProfile();
  }

  public boolean onNotify(JFrame frame, int command, Enumeration children,
    int detailsIndex)
  {
    switch (command)
    {
      case 100:
      {
        // The open state is read before the superclass runs so the listener is added only when
        // this call takes the node from closed to open; close removes it again.
        boolean wasOpened = isOpened();
        boolean status = super.onNotify(frame, command, children, detailsIndex);
        // A null database skips registration, and close checks for null the same way.
        if (status && !wasOpened && _database != null)
          _database.getMembershipSet().addObjectSetListener(this);

        return status;
      }
      case 206:
      {
        // The nearest SQLRemoteUserSetTC ancestor is refreshed when the node sits under one;
        // otherwise the database's main user set container is refreshed. This command then reports
        // false.
        SQLRemoteUserSetTC userSetTC =
          (SQLRemoteUserSetTC)getAncestor(SQLRemoteUserSetTC.class);
        if (userSetTC != null)
          userSetTC.refresh();
        else
          _databaseTC.getUserSetTC().refresh();

        return false;
      }
      default:
        return super.onNotify(frame, command, children, detailsIndex);
    }
  }

  public void close()
  {
    // The listener is removed only if the node is open and the database still connected; close
    // releases the details containers in every case.
    if (isOpened() && _database != null && _database.isConnected())
      _database.getMembershipSet().removeObjectSetListener(this);

    // Release these whenever the item is closed.
    if (_membershipSetDC != null)
      _membershipSetDC.releaseResources();
    if (_externalLoginSetDC != null)
      _externalLoginSetDC.releaseResources();
    if (_sqlRemoteSubscriptionSetDC != null)
      _sqlRemoteSubscriptionSetDC.releaseResources();
    if (_statisticSetDC != null)
      _statisticSetDC.releaseResources();

    _membershipSetDC = null;
    _externalLoginSetDC = null;
    _sqlRemoteSubscriptionSetDC = null;
    _statisticSetDC = null;
    // Clearing the cached panels forces getDetailsPanels to rebuild them around new details
    // containers on the next call.
    _detailsPanels = null;

    super.close();
  }

  /**
   * Built once and cached in _creationMenu, so later calls return the same menu object.
   */
  public SCMenu getCreationMenu()
  {
    if (_creationMenu != null)
      return _creationMenu;

    _creationMenu = new SQLAnyMenu();

    _creationMenu.addItem(new SQLAnyMenuItem(
      NEW_MEMBERS,
      ICON_NEW_MEMBERS,
      Support.getString("MEMBER_TABP_CREA_MENE_MEMBERS"),
      Support.getString("CREA_MHNT_NEW_MEMBERS")));

    // A menu item built with no arguments is a separator between the member entry and the new user
    // and group entries.
    _creationMenu.addItem(new SQLAnyMenuItem());

    _creationMenu.addItem(new SQLAnyMenuItem(
      NEW_USER,
      UserSetTC.ICON_NEW_USER,
      Support.getString("MEMBER_TABP_CREA_MENE_USER"),
      Support.getString("CREA_MHNT_NEW_USER")));

    _creationMenu.addItem(new SQLAnyMenuItem(
      NEW_GROUP,
      UserSetTC.ICON_NEW_GROUP,
      Support.getString("MEMBER_TABP_CREA_MENE_GROUP"),
      Support.getString("CREA_MHNT_NEW_GROUP")));

    return _creationMenu;
  }

  /**
   * Cached after the first build, like the creation menu; offers only new user and new group.
   */
  public SCToolBarButton[] getCreationToolBarButtons()
  {
    if (_creationToolBar != null)
      return _creationToolBar;

    _creationToolBar = new SQLAnyToolBarButton[]
    {
      new SQLAnyToolBarButton(
        NEW_USER,
        UserSetTC.ICON_NEW_USER,
        Support.getString("CREA_TTIP_NEW_USER")),
      new SQLAnyToolBarButton(
        NEW_GROUP,
        UserSetTC.ICON_NEW_GROUP,
        Support.getString("CREA_TTIP_NEW_GROUP"))
    };

    return _creationToolBar;
  }

  /**
   * Cached context toolbar holding the add and remove member buttons.
   */
  public SCToolBarButton[] getContextToolBarButtons()
  {
    if (_contextToolBar != null)
      return _contextToolBar;

    _contextToolBar = new SQLAnyToolBarButton[]
    {
      new SQLAnyToolBarButton(
        NEW_MEMBERS,
        ICON_NEW_MEMBERS,
        Support.getString("CREA_TTIP_NEW_MEMBERS")),
      new SQLAnyToolBarButton(
        REMOVE_MEMBERS,
        ICON_REMOVE_MEMBERS,
        Support.getString("USER_CTXT_TTIP_REMOVE_MEMBERS"))
    };

    return _contextToolBar;
  }

  /**
   * Panel order: members for groups only, then memberships, external logins unless filtered out,
   * then SQL Remote subscriptions (unless filtered) and statistics for consolidated or remote
   * users. For example a remote non-group user with no filters gets four panels: memberships,
   * external logins, subscriptions and statistics.
   */
  public Object[] getDetailsPanels(JFrame frame)
  {
    if (areResourcesReleased())
      return null;

    if (_detailsPanels != null)
      return _detailsPanels;

    List panels = new ArrayList();

    if (_user.isGroup())
      panels.add(Support.createDetailsListPanel(Support.getString("TABP_MEMBERS")));

    panels.add(Support.createDetailsListPanel(Support.getString("TABP_MEMBERSHIPS"),
      getMembershipSetDC()));

    if (!_databaseTC.isFiltered(Filters.ObjectType.EXTLOGIN))
      panels.add(Support.createDetailsListPanel(Support.getString("TABP_EXTERNAL_LOGINS"),
        getExternalLoginSetDC()));

    if (_user.isConsolidated() || _user.isRemote())
    {
      if (!_databaseTC.isFiltered(Filters.ObjectType.SRSUB))
        panels.add(Support.createDetailsListPanel(Support.getString("TABP_SQL_REMOTE_SUBSCRIPTIONS"),
          getSQLRemoteSubscriptionSetDC()));

      panels.add(Support.createDetailsListPanel(Support.getString("TABP_STATISTICS"),
        getStatisticSetDC()));
    }

    // The array is cached until close or releaseResources clears it, so a filter or user-type
    // change is not seen until then.
    _detailsPanels = panels.toArray(new Object[panels.size()]);
    return _detailsPanels;
  }

  /**
   * Each task list reads its stored expansion state by position, so the index grows in display
   * order: in DESIGN mode the connections list uses index 0, while in DEBUG or PROFILE mode the
   * mode list takes 0 and connections takes 1.
   */
  public SCTaskList[] getSCTaskLists()
  {
    // Index of the next task list whose expansion state is looked up.
    int taskListIndex = 0;
    SQLAnyTaskList modeTaskList;
    SQLAnyTaskList connectionsTaskList;
    SQLAnyTaskList otherTaskList;

    switch (ModeManager.getMode())
    {
      case DESIGN:
        modeTaskList = null;
        break;
      case DEBUG:
      case PROFILE:
      {
        modeTaskList = DatabaseTC.getDebugOrProfileModeTaskList(_database);
        modeTaskList.setExpanded(getTaskListExpansionState(taskListIndex++));
        break;
      }
      // A mode other than DESIGN, DEBUG or PROFILE throws AssertionError.
      default:
        throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
    }

    connectionsTaskList = Support.getConnectedDatabasesTaskList(
      getTaskListExpansionState(taskListIndex++),
      _database);

    otherTaskList = Support.getOtherTaskList(
      getTaskListExpansionState(taskListIndex++),
      new SQLAnyTaskItem(
        WORK_WITH_ANOTHER_USER_OR_GROUP,
        SAUtils.getTaskIcon("user"),
        Support.getString("TASK_WORK_WITH_USER_OR_GROUP")),
      _database,
      new SQLAnyTaskItem(
        HELP_ON_USERS,
        SAUtils.getMiscIcon("help16.png"),
        Support.getString("TASK_HELP_ON_USERS")),
      new SQLAnyTaskItem(
        HELP_ON_GROUPS,
        SAUtils.getMiscIcon("help16.png"),
        Support.getString("TASK_HELP_ON_GROUPS")));

    // Only the mode list is optional; connections and other tasks are always returned.
    if (modeTaskList != null)
      return new SCTaskList[] { modeTaskList, connectionsTaskList, otherTaskList };

    return new SCTaskList[] { connectionsTaskList, otherTaskList };
  }

  public Icon getLargeImage()
  {
    return _user.getLargeIcon();
  }

  /**
   * The confirm flag becomes _deleteUsers' isUserSetChild argument, which decides whether the
   * delete confirmation dialog is shown.
   */
  public void deleteItems(JFrame frame, ArrayList items, boolean confirm)
  {
    _deleteUsers(frame, items, confirm);
  }

  public boolean isPastable(Object clientObj)
  {
    return _isPastable(_user, clientObj);
  }

  public boolean pasteItem(JFrame frame, Object clientObj,
    OutputParm<SQLAnySemanticObject> pastedObj)
  {
    return _pasteItem(_user, frame, clientObj, pastedObj);
  }

  public Icon getImage(boolean large)
  {
    return _user.getIcon();
  }

  public String getSCItemType()
  {
    return _user.getDisplayType();
  }

  public String getDisplayName(int columnIndex)
  {
    return _getDisplayName(_user, columnIndex);
  }

  public SCMenu getContextMenu(boolean isSmallIcon, Enumeration children)
  {
    return _getContextMenu(this, _user, children);
  }

  public int[] getEnabledContextCmdIds()
  {
    return _getEnabledContextCmdIds(this, _user);
  }

  public int getEnabledViewerToolBarButtons(Enumeration children)
  {
    return _getEnabledViewerToolBarButtons(this, _user, children);
  }

  /**
   * The drop action and data formats are not consulted; only whether the children are pastable
   * decides the result.
   */
  public int queryDropItems(int dropAction, DataFlavor[] formats, Enumeration children)
  {
    return _queryDropItems(this, children);
  }

  public boolean isOkToBatch(int command)
  {
    return _isOkToBatch(command);
  }

  public SCItem4 getDuplicateItem()
  {
    return _getDuplicateItem(_user);
  }

  public void onCommand(JFrame frame, int command, Enumeration children,
    int detailsIndex)
  {
    _onCommand(this, _user, frame, command, children, detailsIndex);
  }

  /**
   * Clears every reference this node holds, including _user and _database, so after this call
   * objectSetChanged returns at once and most other methods would fail.
   */
  public void releaseResources()
  {
    if (_membershipSetDC != null)
      _membershipSetDC.releaseResources();
    if (_externalLoginSetDC != null)
      _externalLoginSetDC.releaseResources();
    if (_sqlRemoteSubscriptionSetDC != null)
      _sqlRemoteSubscriptionSetDC.releaseResources();
    if (_statisticSetDC != null)
      _statisticSetDC.releaseResources();

    _membershipSetDC = null;
    _externalLoginSetDC = null;
    _sqlRemoteSubscriptionSetDC = null;
    _statisticSetDC = null;
    _databaseTC = null;
    _user = null;
    _database = null;
    _pasteMenuItem = null;

    super.releaseResources();
  }

  public SCSearchOption[] getSCSearchOptions()
  {
    return SQLAnySupport.loadSearchOptions(getSCProfile(),
      ProviderTC.SEARCH_OPTIONS_DYNAMIC);
  }

  /**
   * Maps column indexes 0 to 24 to the user's text for that column; any other index yields null.
   * For example column 2 gives the user id as a decimal string and column 5 the yes/no text for
   * DBA authority.
   */
  protected static String _getDisplayName(SAUser user, int column)
  {
    switch (column)
    {
      case 0:
        return user.getDisplayName();
      case 1:
        return user.getName();
      case 2:
        return String.valueOf(user.getUserId());
      case 3:
        return SQLAnyUtils.toString(user.getObjectId());
      case 4:
        return user.getDisplayType();
      case 5:
        return Support.getYesNoString(user.hasDBAAuthority());
      case 6:
        return Support.getYesNoString(user.hasResourceAuthority());
      case 7:
        return Support.getYesNoString(user.hasRemoteDBAAuthority());
      case 8:
        return Support.getYesNoString(user.hasBackupAuthority());
      case 9:
        return Support.getYesNoString(user.hasValidateAuthority());
      case 10:
        return Support.getYesNoString(user.hasProfileAuthority());
      case 11:
        return Support.getYesNoString(user.hasReadFileAuthority());
      case 12:
        return Support.getYesNoString(user.hasReadClientFileAuthority());
      case 13:
        return Support.getYesNoString(user.hasWriteClientFileAuthority());
      case 14:
        return SQLAnyUtils.getDisplayTimestamp(user.getPasswordCreationTime(), false);
      case 15:
        return Support.getYesNoString(user.isPasswordExpired());
      case 16:
        return user.getLoginPolicy();
      case 17:
        return SQLAnyUtils.toString(user.getLoginPolicyId());
      case 18:
        return SQLAnyUtils.getDisplayTimestamp(user.getLastLoginTime(), false);
      case 19:
        return SQLAnyUtils.toString(user.getFailedLoginAttempts());
      case 20:
        return user.getDisplayLocked();
      case 21:
        return user.getMessageType();
      case 22:
        return user.getAddress();
      case 23:
        return user.getDisplaySendTime();
      case 24:
        return SQLAnyUtils.compressWhitespace(user.getComment());
    }

    return null;
  }

  /**
   * Builds a new menu on every call. For every user type, a node not placed directly under the
   * user set container first gets Go To, then Remove Members if its parent is a group node, or
   * Remove Memberships if it sits in a membership details panel; the type-specific change commands
   * and the shared edit commands follow.
   */
  protected static SCMenu _getContextMenu(SQLAnyBaseItem tc, SAUser user, Enumeration children)
  {
    SQLAnyMenu contextMenu = new SQLAnyMenu();

    SQLAnyBaseContainer parent = tc.getParent();
    SQLAnyBaseDetailsContainer detailsParent = tc.getDetailsParent();
    // The explicit null checks are redundant with instanceof but make the three placement flags
    // read alike.
    boolean parentIsUserSetTC = parent != null && parent instanceof UserSetTC;
    boolean parentIsUserTC = parent != null && parent instanceof UserTC;
    boolean detailsParentIsMembershipSetDC = detailsParent != null && detailsParent instanceof UserSetDC;

    SADatabase database = user.getDatabase();

    switch (user.getType())
    {
      case USER:
      {
        if (!parentIsUserSetTC)
        {
          contextMenu.addItem(new SQLAnyMenuItem(
            GO_TO_USER,
            Support.getString("USER_CTXT_MENU_GO_TO_USER"),
            Support.getString("USER_CTXT_MHNT_GO_TO_USER"),
            KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          contextMenu.addItem(new SQLAnyMenuItem());

          if (parentIsUserTC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERS,
              ICON_REMOVE_MEMBERS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERS")));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
          else if (detailsParentIsMembershipSetDC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERSHIPS,
              ICON_REMOVE_MEMBERSHIPS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERSHIPS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERSHIPS"),
              null,
              !user.isRestrictedUser()));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
        }

        // A plain user can be changed to a group, publisher, remote or consolidated user.
        contextMenu.addItem(new SQLAnyMenuItem(
          SET_GROUP,
          Support.getString("USER_CTXT_MENU_CHANGE_TO_GROUP"),
          Support.getString("USER_CTXT_MHNT_CHANGE_TO_GROUP")));

        contextMenu.addItem(new SQLAnyMenuItem(
          SET_PUBLISHER,
          Support.getString("USER_CTXT_MENU_CHANGE_TO_PUBLISHER"),
          Support.getString("USER_CTXT_MHNT_CHANGE_TO_PUBLISHER")));

        contextMenu.addItem(new SQLAnyMenuItem(
          SET_REMOTE,
          Support.getString("USER_CTXT_MENE_CHANGE_TO_REMOTE_USER"),
          Support.getString("USER_CTXT_MHNT_CHANGE_TO_REMOTE_USER")));

        contextMenu.addItem(new SQLAnyMenuItem(
          SET_CONSOLIDATED,
          Support.getString("USER_CTXT_MENE_CHANGE_TO_CONSOLIDATED_USER"),
          Support.getString("USER_CTXT_MHNT_CHANGE_TO_CONSOLIDATED_USER")));

        break;
      }
      case GROUP:
      {
        if (!parentIsUserSetTC)
        {
          contextMenu.addItem(new SQLAnyMenuItem(
            GO_TO_USER,
            Support.getString("USER_CTXT_MENU_GO_TO_GROUP"),
            Support.getString("USER_CTXT_MHNT_GO_TO_GROUP"),
            KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          contextMenu.addItem(new SQLAnyMenuItem());

          if (parentIsUserTC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERS,
              ICON_REMOVE_MEMBERS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERS")));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
          else if (detailsParentIsMembershipSetDC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERSHIPS,
              ICON_REMOVE_MEMBERSHIPS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERSHIPS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERSHIPS"),
              null,
              !user.isRestrictedUser()));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
        }

        // Changing a group back to a user is disabled for restricted and semi-restricted users.
        boolean isEnabled = !user.isRestrictedUser() && !user.isSemiRestrictedUser();

        contextMenu.addItem(new SQLAnyMenuItem(
          SET_USER,
          null,
          Support.getString("USER_CTXT_MENU_CHANGE_TO_USER"),
          Support.getString("USER_CTXT_MHNT_CHANGE_TO_USER"),
          null,
          isEnabled));

        break;
      }
      case PUBLISHER:
      {
        if (!parentIsUserSetTC)
        {
          contextMenu.addItem(new SQLAnyMenuItem(
            GO_TO_USER,
            Support.getString("USER_CTXT_MENU_GO_TO_PUBLISHER"),
            Support.getString("USER_CTXT_MHNT_GO_TO_PUBLISHER"),
            KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          contextMenu.addItem(new SQLAnyMenuItem());

          if (parentIsUserTC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERS,
              ICON_REMOVE_MEMBERS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERS")));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
          else if (detailsParentIsMembershipSetDC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERSHIPS,
              ICON_REMOVE_MEMBERSHIPS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERSHIPS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERSHIPS"),
              null,
              !user.isRestrictedUser()));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
        }

        contextMenu.addItem(new SQLAnyMenuItem(
          REVOKE_PUBLISHER,
          Support.getString("USER_CTXT_MENU_REVOKE_PUBLISHER"),
          Support.getString("USER_CTXT_MHNT_REVOKE_PUBLISHER")));

        break;
      }
      case REMOTE:
      {
        if (!parentIsUserSetTC)
        {
          contextMenu.addItem(new SQLAnyMenuItem(
            GO_TO_USER,
            Support.getString("USER_CTXT_MENU_GO_TO_REMOTE_USER"),
            Support.getString("USER_CTXT_MHNT_GO_TO_REMOTE_USER"),
            KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          contextMenu.addItem(new SQLAnyMenuItem());

          if (parentIsUserTC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERS,
              ICON_REMOVE_MEMBERS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERS")));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
          else if (detailsParentIsMembershipSetDC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERSHIPS,
              ICON_REMOVE_MEMBERSHIPS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERSHIPS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERSHIPS"),
              null,
              !user.isRestrictedUser()));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
        }

        contextMenu.addItem(new SQLAnyMenuItem(
          REVOKE_REMOTE,
          Support.getString("USER_CTXT_MENU_REVOKE_REMOTE_USER"),
          Support.getString("USER_CTXT_MHNT_REVOKE_REMOTE_USER")));

        // Extraction is disabled when the server runs on Windows CE; the same rule holds for
        // consolidated users below.
        boolean isEnabled = !database.getServer().isWindowsCE();

        contextMenu.addItem(new SQLAnyMenuItem(
          EXTRACT,
          null,
          Support.getString("USER_CTXT_MENE_EXTRACT_DATABASE"),
          Support.getString("USER_CTXT_MHNT_EXTRACT_DATABASE"),
          null,
          isEnabled));

        break;
      }
      case CONSOLIDATED:
      {
        if (!parentIsUserSetTC)
        {
          contextMenu.addItem(new SQLAnyMenuItem(
            GO_TO_USER,
            Support.getString("USER_CTXT_MENU_GO_TO_CONSOLIDATED_USER"),
            Support.getString("USER_CTXT_MHNT_GO_TO_CONSOLIDATED_USER"),
            KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          contextMenu.addItem(new SQLAnyMenuItem());

          if (parentIsUserTC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERS,
              ICON_REMOVE_MEMBERS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERS")));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
          else if (detailsParentIsMembershipSetDC)
          {
            contextMenu.addItem(new SQLAnyMenuItem(
              REMOVE_MEMBERSHIPS,
              ICON_REMOVE_MEMBERSHIPS,
              Support.getString("USER_CTXT_MENU_REMOVE_MEMBERSHIPS"),
              Support.getString("USER_CTXT_MHNT_REMOVE_MEMBERSHIPS"),
              null,
              !user.isRestrictedUser()));
            contextMenu.addItem(new SQLAnyMenuItem());
          }
        }

        contextMenu.addItem(new SQLAnyMenuItem(
          REVOKE_CONSOLIDATED,
          Support.getString("USER_CTXT_MENU_REVOKE_CONSOLIDATED"),
          Support.getString("USER_CTXT_MHNT_REVOKE_CONSOLIDATED")));

        boolean isEnabled = !database.getServer().isWindowsCE();

        contextMenu.addItem(new SQLAnyMenuItem(
          EXTRACT,
          null,
          Support.getString("USER_CTXT_MENE_EXTRACT_DATABASE"),
          Support.getString("USER_CTXT_MHNT_EXTRACT_DATABASE"),
          null,
          isEnabled));

        break;
      }
      default:
        // A user type outside the five handled here throws AssertionError.
        throw new AssertionError("Unexpected user type: " + user.getType());
    }

    contextMenu.addItem(new SQLAnyMenuItem());
    contextMenu.addItem(new SQLAnyMenuItem(
      OPTIONS,
      Support.getString("USER_CTXT_MENU_OPTIONS"),
      Support.getString("MHNT_OPTIONS")));
    contextMenu.addItem(new SQLAnyMenuItem());
    // Cut and delete are disabled for restricted and semi-restricted users, while copy and
    // properties stay enabled for all.
    contextMenu.addItem(new SQLAnyMenuItem(
      101,
      Support.ICON_CUT,
      Support.getString("USER_CTXT_MENU_CUT"),
      Support.getString("MHNT_CUT"),
      null,
      !user.isRestrictedUser() && !user.isSemiRestrictedUser()));
    contextMenu.addItem(new SQLAnyMenuItem(
      102,
      Support.ICON_COPY,
      Support.getString("USER_CTXT_MENU_COPY"),
      Support.getString("MHNT_COPY")));
    contextMenu.addItem(new SQLAnyMenuItem(
      106,
      Support.ICON_DELETE,
      Support.getString("USER_CTXT_MENU_DELETE"),
      Support.getString("MHNT_DELETE"),
      null,
      !user.isRestrictedUser() && !user.isSemiRestrictedUser()));
    contextMenu.addItem(new SQLAnyMenuItem());
    // Paste is enabled by arePastable, checked against PASTABLE_CLASS_NAMES.
    contextMenu.addItem(new SQLAnyMenuItem(
      103,
      Support.ICON_PASTE,
      Support.getString("USER_CTXT_MENU_PASTE"),
      Support.getString("MHNT_PASTE"),
      null,
      tc.arePastable(children, PASTABLE_CLASS_NAMES)));

    contextMenu.addItem(new SQLAnyMenuItem());
    contextMenu.addItem(new SQLAnyMenuItem(
      107,
      Support.ICON_PROPERTIES,
      Support.getString("USER_CTXT_MENU_PROPERTIES"),
      Support.getString("MHNT_PROPERTIES")));

    return contextMenu;
  }

  /**
   * Chooses the context commands to enable from where the node sits: under the user set or SQL
   * Remote user set only add members; under a group add and remove members; in a membership panel
   * add memberships, plus remove memberships unless the user is restricted. Any other placement,
   * including no parent at all, throws AssertionError.
   */
  protected static int[] _getEnabledContextCmdIds(SQLAnyBaseItem tc, SAUser user)
  {
    SQLAnyBaseContainer parent = tc.getParent();
    SQLAnyBaseDetailsContainer detailsParent = tc.getDetailsParent();
    boolean parentIsUserSetTC = parent != null && parent instanceof UserSetTC;
    boolean parentIsRemoteUserSetTC = parent != null && parent instanceof SQLRemoteUserSetTC;
    boolean parentIsUserTC = parent != null && parent instanceof UserTC;
    boolean detailsParentIsMembershipSetDC = detailsParent != null && detailsParent instanceof UserSetDC;

    if (parentIsUserSetTC || parentIsRemoteUserSetTC)
      return new int[] { NEW_MEMBERS };
    else if (parentIsUserTC)
      return new int[] { NEW_MEMBERS, REMOVE_MEMBERS };
    else if (detailsParentIsMembershipSetDC)
    {
      if (!user.isRestrictedUser())
        return new int[] { NEW_MEMBERSHIPS, REMOVE_MEMBERSHIPS };

      return new int[] { NEW_MEMBERSHIPS };
    }
    else
      throw new AssertionError("Item \"" + tc.getDisplayName() +
        "\" (" + tc.getClass().getName() + ") is not a UserSetTC, " +
        "SQLRemoteUserSetTC, UserTC or MembershipSetDC");
  }

  protected static int _getEnabledViewerToolBarButtons(SQLAnyBaseItem tc, SAUser user,
    Enumeration children)
  {
    // The base mask is fixed; for a user that is neither restricted nor semi-restricted the extra
    // bits are ORed in, giving 72 | 0x24 = 108 before paste bits are added.
    int toolbarButtons = 72;
    if (!user.isRestrictedUser() && !user.isSemiRestrictedUser())
      toolbarButtons |= 0x24;

    return tc.addPasteToMask(toolbarButtons, children, PASTABLE_CLASS_NAMES);
  }

  protected static int _queryDropItems(SQLAnyBaseItem tc, Enumeration children)
  {
    // Returns one fixed flag when the children are pastable and 0 otherwise.
    return tc.arePastable(children, PASTABLE_CLASS_NAMES) ?
      1073741824 : 0;
  }

  /**
   * Commands listed here are applied to the whole selection: _onCommand passes them a batch list.
   * The publisher and consolidated revokes are absent and act only on this node's own user, while
   * SET_PUBLISHER is batchable but _setPublisher refuses more than one item.
   */
  protected static boolean _isOkToBatch(int command)
  {
    switch (command)
    {
      case 101:
      case 102:
      case 106:
      case REMOVE_MEMBERS:
      case REMOVE_MEMBERSHIPS:
      case SET_USER:
      case SET_PUBLISHER:
      case SET_REMOTE:
      case SET_CONSOLIDATED:
      case REVOKE_REMOTE:
        return true;
      default:
        return false;
    }
  }

  /**
   * The copy is wrapped in a node with no parent, so it has no DatabaseTC and no heading settings;
   * a failed duplicate is reported and yields null.
   */
  protected static SCItem4 _getDuplicateItem(SAUser user)
  {
    try
    {
      SAUser newUser = user.duplicate();
      return new UserTC(null, newUser);
    }
    catch (SAException e)
    {
      Support.handleSAException(e);
      return null;
    }
  }

  protected static void _onCommand(SQLAnyBaseItem tc, SAUser user, JFrame frame,
    int command, Enumeration children, int detailsIndex)
  {
    // The database container is found up front because the task, go-to and default branches need
    // it.
    DatabaseTC databaseTC = (DatabaseTC)tc.getAncestor(DatabaseTC.class);

    switch (command)
    {
      // Commands 101, 102 and 106 match the cut, copy and delete entries that _getContextMenu
      // adds; 103 to 105 all paste.
      case 101:
        tc.cutItems(frame, children, Support.getString("USER_WARN_OBJECTS_NOT_COPIED"));
        break;
      case 102:
        tc.copyItems(frame, children);
        break;
      case 103:
      case 104:
      case 105:
        tc.pasteItems(frame, children, PASTABLE_CLASS_NAMES, null);
        break;
      case 106:
        ((UserTC)tc)._deleteItems(frame, tc.getBatchList(106, children));
        break;
      case 107:
        UserProperties.showDialog(frame, user);
        break;
      case NEW_USER:
        UserWizard.showDialog(frame, user.getDatabase(), SAUser.UserType.USER, (byte)1);
        break;
      case NEW_GROUP:
        UserWizard.showDialog(frame, user.getDatabase(), SAUser.UserType.GROUP, (byte)1);
        break;
      case NEW_SRUSER:
        UserWizard.showDialog(frame, user.getDatabase(), SAUser.UserType.REMOTE, (byte)1);
        break;
      case NEW_MEMBERS:
        ((UserTC)tc)._newMembers(frame);
        break;
      case REMOVE_MEMBERS:
        ((UserTC)tc)._removeMembers(frame, tc.getBatchList(REMOVE_MEMBERS, children));
        break;
      case SET_USER:
        _setUser(frame, tc.getBatchList(SET_USER, children));
        break;
      case SET_GROUP:
        ((UserTC)tc)._setGroup(frame);
        break;
      case SET_PUBLISHER:
        ((UserTC)tc)._setPublisher(frame, tc.getBatchList(SET_PUBLISHER, children));
        break;
      case SET_REMOTE:
        ((UserTC)tc)._setRemote(frame, tc.getBatchList(SET_REMOTE, children));
        break;
      case SET_CONSOLIDATED:
        ((UserTC)tc)._setConsolidated(frame, tc.getBatchList(SET_CONSOLIDATED, children));
        break;
      case REVOKE_PUBLISHER:
        ((UserTC)tc)._revokePublisher(frame);
        break;
      case REVOKE_REMOTE:
        ((UserTC)tc)._revokeRemote(frame, tc.getBatchList(REVOKE_REMOTE, children));
        break;
      case REVOKE_CONSOLIDATED:
        ((UserTC)tc)._revokeConsolidated(frame);
        break;
      case EXTRACT:
        ExtractDatabaseWizard.showDialog(frame, user.getDatabase(), user);
        break;
      case OPTIONS:
        UserOptionsDialog.showDialog(frame, user);
        break;
      case 210:
      case 211:
        // Only containers track task list expansion, so other items ignore these two commands.
        if (tc instanceof SQLAnyBaseContainer)
          ((SQLAnyBaseContainer)tc).updateTaskListExpansionStates(command, detailsIndex);
        break;
      case WORK_WITH_ANOTHER_USER_OR_GROUP:
        databaseTC.getUserSetTC().select();
        break;
      case HELP_ON_USERS:
        Support.showHelpIndex("HELP_SA_USER_TASK", frame, true);
        break;
      case HELP_ON_GROUPS:
        Support.showHelpIndex("HELP_SA_GROUP_TASK", frame, true);
        break;
      case GO_TO_USER:
        databaseTC.goToTreeContainer(Filters.ObjectType.USER, tc.getDisplayName());
        break;
      default:
        // Unrecognised commands fall through to the database container.
        databaseTC.onCommand(frame, command, children, detailsIndex);
        break;
    }
  }

  /**
   * Dispatches on the event object's type; anything other than a user or membership throws
   * AssertionError.
   */
  protected boolean _isMemberOfSet(Object obj)
  {
    if (obj instanceof SAUser)
      return _isMemberOfSet((SAUser)obj);
    else if (obj instanceof SAMembership)
      return _isMemberOfSet((SAMembership)obj);
    else
      throw new AssertionError("Unexpected object type: " + obj.getClass().getName());
  }

  protected boolean _isMemberOfSet(SAUser user)
  {
    try
    {
      // Membership is decided by name against this group's current member list; a lookup failure
      // is shown and treated as not a member, so the event is ignored.
      return _user.getMembers().contains(user.getName());
    }
    catch (SAException e)
    {
      Support.showSAException(e);
      return false;
    }
  }

  protected boolean _isMemberOfSet(SAMembership membership)
  {
    return membership.getGroupName().equals(_user.getName());
  }

  protected void _newMembers(JFrame frame)
  {
    // The diagnostics group cannot be given members here; the user is told so and nothing changes.
    if (_user.isDiagnosticsGroup())
    {
      Support.showInfo(Support.getString("USER_INFO_ADD_USERS_TO_DIAGNOSTICS_GROUP"));
      return;
    }

    List usersToAdd = new ArrayList();
    boolean b = UserListDialog.showDialog(frame, UserListDialog.DialogType.NEW_MEMBERS,
      _database, usersToAdd);
    // Cancelling the user list dialog changes nothing.
    if (!b)
      return;

    try
    {
      List namesToAdd = new ArrayList();
      List memberNames = _user.getMembers();
      for (Iterator iter = usersToAdd.iterator(); iter.hasNext();)
      {
        SAUser user = (SAUser)iter.next();
        String name = user.getName();
        // Names already in the group are skipped. For example with members A and B and a selection
        // of B and C, only C is added. If every selected user is already a member, an empty list
        // is still passed and modify still runs.
        if (memberNames.contains(name))
          continue;

        namesToAdd.add(name);
      }

      _user.setMembersToAdd(namesToAdd);
      _user.modify();
    }
    catch (SAException e)
    {
      Support.showSAException(frame, e);
    }
  }

  /**
   * Runs on a member node: the group whose members are removed is this node's parent, and the list
   * holds the member nodes to remove.
   */
  protected void _removeMembers(JFrame parentFrame, List users)
  {
    SQLAnyBaseContainer parent = getParent();
    SAUser parentUser = parent instanceof UserTC ? ((UserTC)parent).getUser() : null;
    if (parentUser != null && parentUser.isDiagnosticsGroup())
    {
      Support.showInfo(parentFrame, Support.getString("USER_INFO_REMOVE_USERS_FROM_DIAGNOSTICS_GROUP"));
      return;
    }

    // The parent is cast without a check, so this must only be called when the parent is a UserTC.
    parentUser = ((UserTC)getParent()).getUser();

    List userNames = new ArrayList();

    try
    {
      for (Iterator iter = users.iterator(); iter.hasNext();)
      {
        UserTC userTC = (UserTC)iter.next();
        userNames.add(userTC.getUser().getName());
      }

      // All names go into one modify call, so the members are removed together.
      parentUser.setMembersToRemove(userNames);
      parentUser.modify();
    }
    catch (SAException e)
    {
      Support.handleSAException(parentFrame, e);
    }
  }

  /**
   * Every item is first converted to its SAUser, so an unexpected item type throws before any user
   * is changed. The changes then run one by one, and the first SAException stops the loop with the
   * earlier users already changed.
   */
  protected static void _setUser(JFrame frame, List users)
  {
    List validUsers = new ArrayList();
    for (Iterator iter = users.iterator(); iter.hasNext();)
    {
      Object obj = iter.next();

      SAUser user;
      if (obj instanceof UserTC)
        user = ((UserTC)obj).getUser();
      else if (obj instanceof UserI)
        user = ((UserI)obj).getUser();
      else
        throw new AssertionError("Unexpected item type: " + obj.getClass().getName());

      validUsers.add(user);
    }

    try
    {
      for (Iterator iter = validUsers.iterator(); iter.hasNext();)
      {
        SAUser user = (SAUser)iter.next();
        user.setGroup(false);
        user.modify();
      }
    }
    catch (SAException e)
    {
      Support.handleSAException(frame, e);
    }
  }

  protected void _setGroup(JFrame frame)
  {
    try
    {
      _user.setGroup(true);
      _user.modify();
    }
    catch (SAException e)
    {
      Support.handleSAException(frame, e);
    }
  }

  /**
   * Only one publisher is allowed: with more than one selected item an error is shown. Otherwise
   * the first user found as publisher is cleared and this node's user becomes publisher; the
   * selection list itself is not used further.
   */
  protected void _setPublisher(JFrame frame, List users)
  {
    if (users.size() > 1)
    {
      Support.showError(frame, Support.getString("USER_ERRM_CANT_SET_MULTIPLE_PUBLISHERS"));
      return;
    }

    try
    {
      SAUserSet userSet = _database.getUserSet();
      for (Iterator iter = userSet.getObjects().iterator(); iter.hasNext();)
      {
        SAUser user = (SAUser)iter.next();
        if (user.isPublisher())
        {
          // The old publisher is cleared before the new one is set; if this user was already
          // publisher it is cleared and then set again.
          user.setPublisher(false);
          user.modify();
          break;
        }
      }

      _user.setPublisher(true);
      _user.modify();
    }
    catch (SAException e)
    {
      Support.handleSAException(frame, e);
    }
  }

  /**
   * Opens the change-to-remote dialog once per selected user; a false result, such as a cancel,
   * stops the remaining users from being offered.
   */
  protected void _setRemote(JFrame frame, List users)
  {
    for (Iterator iter = users.iterator(); iter.hasNext();)
    {
      UserTC userTC = (UserTC)iter.next();

      boolean ok = UserChangeToRemoteDialog.showDialog(frame, userTC.getUser(), false);
      if (!ok)
        break;
    }
  }

  /**
   * Only one consolidated user may be chosen. If another user is already consolidated, the user is
   * asked before it is cleared; any answer other than 0 leaves everything unchanged.
   */
  protected void _setConsolidated(JFrame frame, List users)
  {
    if (users.size() > 1)
    {
      Support.showError(frame, Support.getString("USER_ERRM_CANT_SET_MULTIPLE_CONSOLIDATEDS"));
      return;
    }

    try
    {
      SAUserSet userSet = _database.getUserSet();
      for (Iterator iter = userSet.getObjects().iterator(); iter.hasNext();)
      {
        SAUser user = (SAUser)iter.next();
        if (user.isConsolidated())
        {
          int answer = Support.showQuestionYesNo(frame,
            MessageText.format(Support.getString("USER_QUES_CHANGE_CONSOLIDATED_USER"),
            new Object[] { user.getDisplayName(), _user.getDisplayName() }));

          if (answer != 0)
            return;

          user.setConsolidated(false);
          user.modify();
          break;
        }
      }

      // The change itself is made through the same dialog as _setRemote, with its flag set to
      // true.
      UserChangeToRemoteDialog.showDialog(frame, _user, true);
    }
    catch (SAException e)
    {
      Support.handleSAException(frame, e);
    }
  }

  protected void _revokePublisher(JFrame frame)
  {
    try
    {
      _user.setPublisher(false);
      _user.modify();
    }
    catch (SAException e)
    {
      Support.handleSAException(frame, e);
    }
  }

  /**
   * A single question covers the whole selection; each user is then changed and saved in turn,
   * stopping at the first failure.
   */
  protected void _revokeRemote(JFrame frame, List users)
  {
    int answer = Support.showQuestionYesNo(frame,
      Support.getString("USER_QUES_REVOKE_REMOTE"));

    if (answer != 0)
      return;

    try
    {
      for (Iterator iter = users.iterator(); iter.hasNext();)
      {
        UserTC userTC = (UserTC)iter.next();
        SAUser user = userTC.getUser();
        user.setRemote(false);
        user.modify();
      }
    }
    catch (SAException e)
    {
      Support.handleSAException(frame, e);
    }
  }

  protected void _revokeConsolidated(JFrame frame)
  {
    int answer = Support.showQuestionYesNo(frame,
      Support.getString("USER_QUES_REVOKE_CONSOLIDATED"));

    if (answer != 0)
      return;

    try
    {
      _user.setConsolidated(false);
      _user.modify();
    }
    catch (SAException e)
    {
      Support.handleSAException(frame, e);
    }
  }

  /**
   * Inside a group, a dialog lets the user choose between deleting the selected users outright,
   * with no further confirmation, and only removing them from the group; elsewhere the users are
   * deleted after the standard delete confirmation.
   */
  protected void _deleteItems(JFrame frame, List userTCs)
  {
    OutputParm deleteUsers = new OutputParm();

    if (getParent() instanceof UserTC)
    {
      boolean ok = UserRemoveMembersDialog.showDialog(frame, userTCs,
        deleteUsers);

      if (!ok)
        return;

      // deleteUsers.value is unboxed; the dialog is expected to set it whenever it returns
      // true, and a null value would throw NullPointerException.
      if ((Boolean)deleteUsers.value)
        _deleteUsers(frame, userTCs, false);
      else
        _removeMembers(frame, userTCs);
    }
    else
      _deleteUsers(frame, userTCs, true);
  }

  /**
   * The isUserSetChild flag only controls whether DeleteObjectsDialog confirms first; a cancel
   * there deletes nothing.
   */
  protected static void _deleteUsers(JFrame frame, List userTCs, boolean isUserSetChild)
  {
    if (isUserSetChild && !DeleteObjectsDialog.showDialog(frame, userTCs))
      return;

    List userList = new ArrayList();
    for (Iterator iter = userTCs.iterator(); iter.hasNext();)
    {
      Object obj = iter.next();

      SAUser user;
      if (obj instanceof UserTC)
        user = ((UserTC)obj).getUser();
      else if (obj instanceof UserI)
        user = ((UserI)obj).getUser();
      else
        throw new AssertionError("Unexpected item type: " + obj.getClass().getName());

      userList.add(user);
    }

    // Deletions run one at a time; the first SAException stops the loop and earlier users stay
    // deleted.
    try
    {
      for (Iterator iter = userList.iterator(); iter.hasNext();)
       ((SAUser)iter.next()).delete();
    }
    catch (SAException e)
    {
      Support.handleSAException(frame, e);
    }
  }

  /**
   * Tables, views and procedures may always be pasted onto a user; dbspaces only when the database
   * has dbspace permissions available. Any class outside PASTABLE_CLASS_NAMES throws
   * AssertionError.
   */
  protected static boolean _isPastable(SAUser user, Object clientObj)
  {
    if (clientObj instanceof TableTC || clientObj instanceof TableI)
      return true;
    else if (clientObj instanceof ViewTC || clientObj instanceof ViewI)
      return true;
    else if (clientObj instanceof ProcedureTC || clientObj instanceof ProcedureI)
      return true;
    else if (clientObj instanceof DbspaceTC)
      return user.getDatabase().areDbspacePermissionsAvailable();
    else if (clientObj instanceof PublicationTC)
    {
      // You may only paste a publication to a remote or consolidated user.
      return user.isRemote() || user.isConsolidated();
    }
    else if (clientObj instanceof UserTC || clientObj instanceof UserI)
    {
      // A user may only be pasted into a different group.
      SAUser srcUser = (SAUser)((SQLAnyBaseItem)clientObj).getSemanticObject();
      // The target must be a group and a different user from the source, so a group cannot be
      // pasted into itself.
      return user.isGroup() && user.getKey() != srcUser.getKey();
    }
    else
      throw new AssertionError("Unexpected item class: " + clientObj.getClass().getName());
  }

  /**
   * Hands each source type to its own paste routine with this user as target; only the publication
   * and user branches receive pastedObj.
   */
  protected static boolean _pasteItem(SAUser user, JFrame frame, Object clientObj,
    OutputParm<SQLAnySemanticObject> pastedObj)
  {
    if (clientObj instanceof TableTC || clientObj instanceof TableI)
    {
      SATable src = (SATable)((SQLAnyBaseItem)clientObj).getSemanticObject();
      return TableTC._pasteUser(frame, user.getDatabase(), src, user);
    }
    else if (clientObj instanceof ViewTC || clientObj instanceof ViewI)
    {
      SAView src = (SAView)((SQLAnyBaseItem)clientObj).getSemanticObject();
      return ViewTC._pasteUser(frame, user.getDatabase(), src, user);
    }
    else if (clientObj instanceof ProcedureTC || clientObj instanceof ProcedureI)
    {
      SAProcedure src = (SAProcedure)((SQLAnyBaseItem)clientObj).getSemanticObject();
      return ProcedureTC._pasteUser(frame, user.getDatabase(), src, user);
    }
    else if (clientObj instanceof DbspaceTC)
    {
      // It is legal to paste a dbspace to a user.
      SADbspace src = (SADbspace)((SQLAnyBaseItem)clientObj).getSemanticObject();
      return DbspaceTC._pasteUser(frame, user.getDatabase(), src, user);
    }
    else if (clientObj instanceof PublicationTC)
    {
      return PublicationCreateSQLRemoteSubscriptionDialog.showDialog(frame,
        user.getDatabase(), ((PublicationTC)clientObj).getPublication(), user,
        pastedObj);
    }
    else if (clientObj instanceof UserTC || clientObj instanceof UserI)
    {
      SAUser srcUser = (SAUser)((SQLAnyBaseItem)clientObj).getSemanticObject();
      return _pasteUser(frame, srcUser, user, pastedObj);
    }
    else
      throw new AssertionError("Unexpected item class: " + clientObj.getClass().getName());
  }

  /**
   * Asks to add the source to the destination group, with the question text chosen by the source's
   * user type and a do-not-show-again option stored in the profile under "ConfirmAddUserToGroup".
   * Declining returns false.
   */
  protected static boolean _pasteUser(JFrame frame, SAUser src, SAUser dest,
    OutputParm<SQLAnySemanticObject> pastedObj)
  {
    String userName = src.getName();
    String key;
    switch (src.getType())
    {
      case USER:
        key = "USER_QUES_GROUP_ADD_USER";
        break;
      case GROUP:
        key = "USER_QUES_GROUP_ADD_GROUP";
        break;
      case PUBLISHER:
        key = "USER_QUES_GROUP_ADD_PUBLISHER";
        break;
      case REMOTE:
        key = "USER_QUES_GROUP_ADD_REMOTE";
        break;
      case CONSOLIDATED:
        key = "USER_QUES_GROUP_ADD_CONSOLIDATED";
        break;
      default:
        throw new AssertionError("Unexpected user type: " + src.getType());
    }

    String msg = MessageText.format(Support.getString(key),
      new Object[] { userName, dest.getName() });

    boolean b = DoNotShowAgainDialog.showQuestionYesNoDialog(frame, msg,
      Support.getProfile(), "ConfirmAddUserToGroup", true);
    if (!b)
      return false;

    try
    {
      // A source already in the group counts as success, but nothing is modified and pastedObj is
      // left unset.
      if (dest.getMembers().contains(userName))
        return true;

      dest.setMembersToAdd(Collections.singletonList(userName));
      dest.modify();

      // pastedObj is set only after the membership was saved.
      pastedObj.value = src;

      return true;
    }
    catch (SAException e)
    {
      Support.handleSAException(frame, e);
      return false;
    }
  }
}
