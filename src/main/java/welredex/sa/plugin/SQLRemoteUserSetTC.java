/*
 * Shows a database's users folder narrowed to users that are remote or consolidated, beside a
 * second details tab for message types. The folder listens to the database's full user set, so set
 * events pass through _isMemberOfSet before items are added, redrawn or removed. Users dropped or
 * pasted from other user nodes are duplicated through UserDuplicateDialog, and new remote users
 * come from UserWizard. Commands this folder doesn't handle go to the owning DatabaseTC. After
 * releaseResources the references are null, which is why event and panel callbacks check
 * areResourcesReleased first.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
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
 * Tree container whose items are UserTC nodes for the members of the database's user set that pass
 * _isMemberOfSet.
 */
public class SQLRemoteUserSetTC extends SQLAnyBaseContainer
{
	protected static final ImageIcon ICON_NEW_SRUSER = SAUtils.getToolBarIcon("newsruser");

	protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
		Support.getString("TSKL_SRUSER_DESIGN"),
		new SQLAnyTaskItem[] {new SQLAnyTaskItem(
			NEW_SRUSER,
			SAUtils.getTaskIcon("newsruser"),
			Support.getString("TASK_CREATE_SRUSER"))});

	/**
	 * Class names accepted by arePastable and pasteItems; isPastable and pasteItem throw
	 * AssertionError for anything else.
	 */
	protected static final String[] PASTABLE_CLASS_NAMES = new String[] {
		"welredex.sa.plugin.UserTC",
		"welredex.sa.plugin.UserI"};

	/**
	 * Created on first use by getSQLRemoteMessageTypeSetDC and released and cleared in close and
	 * releaseResources, so the next call builds a fresh one.
	 */
	protected SQLRemoteMessageTypeSetDC _sqlRemoteMessageTypeSetDC;

	protected DatabaseTC _databaseTC;
	protected SAUserSet _userSet;
	protected SADatabase _database;

	protected SQLAnyMenuItem _pasteMenuItem;

	public SQLRemoteUserSetTC(DatabaseTC databaseTC)
	{
		// The semantic set passed to the base class is the database's whole user set, not a
		// filtered one, so every user event reaches objectSetChanged.
		super(Support.getString("SRUSER_FOLD_FLDR_SQL_REMOTE_USERS"), true, databaseTC, null, databaseTC.getDatabase().getUserSet());

		_databaseTC = databaseTC;
		_database = databaseTC.getDatabase();
		_userSet = _database.getUserSet();

		// The profile key prefix is the class name of the database's user set container rather
		// than this class, so the stored column settings are shared with that folder.
		setProfileKeyPrefix(_databaseTC.getUserSetTC().getClass().getName());

		// Column headings, default columns and sort column are taken from UserSetTC, matching the
		// shared profile prefix above.
		setHeadingInfo(UserSetTC._getHeader(),
			UserSetTC._getDefaultHeaderIds(),
			UserSetTC._getDefaultSortedHeaderId());
	}

	public DatabaseTC getDatabaseTC()
	{
		return _databaseTC;
	}

	public SAUserSet getUserSet()
	{
		return _userSet;
	}

	public SQLRemoteMessageTypeSetDC getSQLRemoteMessageTypeSetDC()
	{
		if (_sqlRemoteMessageTypeSetDC != null)
			return _sqlRemoteMessageTypeSetDC;

		_sqlRemoteMessageTypeSetDC = new SQLRemoteMessageTypeSetDC(this);

		return _sqlRemoteMessageTypeSetDC;
	}

	public void objectSetChanged(SQLAnySemanticObjectSetEvent evt)
	{
		// Events can still arrive after releaseResources, when _userSet and _databaseTC are null.
		if (areResourcesReleased())
			return;

		SAUser user = (SAUser)evt.getObject();

		switch (evt.getEventType()) {
			case ADD:
			case REMOVE:
			{
				// Adds and removes of users that are neither remote nor consolidated belong to
				// other folders and are ignored here.
				if (!_isMemberOfSet(user))
					return;

				super.objectSetChanged(evt);

				return;
			}

			case CHANGE:
			{
				// A change can flip membership, so the existing item is looked up by user id
				// before deciding what to do.
				SQLAnyBaseItem item = findItemByKey(user.getUserId());

				if (_isMemberOfSet(user))
				{
					// A user just made remote has no item yet and is added; one still a member is
					// only redrawn.
					if (item == null)
						addItem(getItemInstance(user), true, false);
					else
						redisplayItem(item);
				}
				else
				{
					// A user no longer remote or consolidated loses its item if it had one.
					if (item != null)
						removeItem(item);
				}

				return;
			}
		}

		throw new AssertionError("Unexpected event type: " + evt.getEventType());
	}

	public boolean refreshFolder()
	{
		try {
			// Marks the user set and the membership, external login and subscription sets dirty so
			// they reload on next access; any SAException is reported and yields false.
			_userSet.markDirty();
			_database.getMembershipSet().markDirty();
			_database.getExternalLoginSet().markDirty();
			_database.getSQLRemoteSubscriptionSet().markDirty();

			return true;
		}
		catch (SAException e) {
			Support.handleSAException(e);
			return false;
		}
	}

	public boolean open()
	{
		if (isOpened())
			return true;

		try {
			// Builds one UserTC per qualifying user; an SAException stops the loop, is reported,
			// and returns false.
			for (SAUser user : _userSet.getObjects())
			{
				if (!_isMemberOfSet(user))
					continue;

				addItem(new UserTC(this, user));
			}
		}
		catch (SAException e) {
			Support.handleSAException(e);
			return false;
		}

		return true;
	}

	public UserTC getItemInstance(SQLAnySemanticObject semanticObject)
	{
		return new UserTC(this, (SAUser)semanticObject);
	}

	public SCProfile getSCProfile()
	{
		return Support.getProfile();
	}

	public void close()
	{
		if (_sqlRemoteMessageTypeSetDC != null)
			_sqlRemoteMessageTypeSetDC.releaseResources();

		_sqlRemoteMessageTypeSetDC = null;

		super.close();
	}

	public SCMenu getCreationMenu()
	{
		// Built once and cached in the inherited field; later calls return the same menu.
		if (_creationMenu != null)
			return _creationMenu;

		_creationMenu = new SQLAnyMenu();

		_creationMenu.addItem(new SQLAnyMenuItem(
			NEW_SRUSER,
			ICON_NEW_SRUSER,
			Support.getString("SRUSER_TABP_CREA_MENE_SQL_REMOTE_USER"),
			Support.getString("CREA_MHNT_NEW_SQL_REMOTE_USER")));

		return _creationMenu;
	}

	public SCToolBarButton[] getCreationToolBarButtons()
	{
		if (_creationToolBar != null)
			return _creationToolBar;

		_creationToolBar = new SQLAnyToolBarButton[] {new SQLAnyToolBarButton(
			NEW_SRUSER,
			ICON_NEW_SRUSER,
			Support.getString("CREA_TTIP_NEW_SQL_REMOTE_USER"))
		};

		return _creationToolBar;
	}

	public Object[] getDetailsPanels(JFrame contextFrame)
	{
		// Returns null once resources are released.
		if (areResourcesReleased())
			return null;

		if (_detailsPanels != null)
			return _detailsPanels;

		// The second panel is bound to the message type container, which creates it on first use.
		_detailsPanels = new Object[] {
			Support.createDetailsListPanel(Support.getString("TABP_SQL_REMOTE_USERS")),
			Support.createDetailsListPanel(Support.getString("TABP_MESSAGE_TYPES"), getSQLRemoteMessageTypeSetDC())};

		return _detailsPanels;
	}

	public SCTaskList[] getSCTaskLists()
	{
		// Design mode uses the static TASKS list, shared by every instance, so setExpanded below
		// changes that shared object.
		SQLAnyTaskList designTasks = ModeManager.isDesign() ?
			TASKS :
			DatabaseTC.getDebugOrProfileModeTaskList(_database);

		// Indexes 0, 1 and 2 pair each task list with its stored expansion state.
		designTasks.setExpanded(getTaskListExpansionState(0));

		return new SCTaskList[] {
			designTasks,
			Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
			Support.getOtherTaskList(
				getTaskListExpansionState(2),
				null,
				_database,
				new SQLAnyTaskItem(
					HELP_ON_SRUSERS,
					SAUtils.getMiscIcon("help16.png"),
					Support.getString("TASK_HELP_ON_SRUSERS")))};
	}

	public boolean isPastable(Object item)
	{
		// A null item also fails here, with a NullPointerException from item.getClass().
		if (!(item instanceof UserTC) && !(item instanceof UserI))
			throw new AssertionError("Unexpected item class: " + item.getClass().getName());

		SAUser user = (SAUser)((SQLAnyBaseItem)item).getSemanticObject();

		// Same test as _isMemberOfSet: only remote or consolidated users may be pasted into this
		// folder.
		return user.isRemote() || user.isConsolidated();
	}

	public boolean pasteItem(JFrame contextFrame, Object item, OutputParm<SQLAnySemanticObject> createdObject)
	{
		if (!(item instanceof UserTC) && !(item instanceof UserI))
			throw new AssertionError("Unexpected item class: " + item.getClass().getName());

		SAUser user = (SAUser)((SQLAnyBaseItem)item).getSemanticObject();

		// Pasting doesn't move the user; the dialog creates a duplicate in this database and
		// returns it through createdObject.
		return UserDuplicateDialog.showDialog(contextFrame, user, _database, createdObject);
	}

	public Icon getImage(boolean arg0)
	{
		return SAUtils.getIcon("sruser", false);
	}

	public String getDisplayName(int idx)
	{
		switch (idx) {
			// The first two columns both show the folder's name; any other column shows nothing.
			case 0:
			case 1:
				return getDisplayName();
			default:
				return null;
		}
	}

	public SCMenu getContextMenu(boolean isOnObject, Enumeration selectedItems)
	{
		// No context menu while the Message Types tab is showing, since those rows aren't users.
		if (Support.isDetailsTabSelected(Support.getString("TABP_MESSAGE_TYPES")))
			return null;

		if (_contextMenu != null)
		{
			// The cached menu is reused, but the paste item's enabled state is recomputed for the
			// current selection each time.
			_pasteMenuItem.setEnabled(arePastable(selectedItems, PASTABLE_CLASS_NAMES));

			return _contextMenu;
		}

		_contextMenu = new SQLAnyMenu();

		_pasteMenuItem = new SQLAnyMenuItem(
			103,
			Support.ICON_PASTE,
			Support.getString("SRUSER_FOLD_CTXT_MENU_PASTE"),
			Support.getString("MHNT_PASTE"));
		_contextMenu.addItem(_pasteMenuItem);

		_pasteMenuItem.setEnabled(arePastable(selectedItems, PASTABLE_CLASS_NAMES));

		return _contextMenu;
	}

	public int getEnabledViewerToolBarButtons(Enumeration selectedItems)
	{
		if (Support.isDetailsTabSelected(Support.getString("TABP_MESSAGE_TYPES")))
			return 0;

		return addPasteToMask(0, selectedItems, PASTABLE_CLASS_NAMES);
	}

	public int queryDropItems(int dropLocation, DataFlavor[] flavors, Enumeration selectedItems)
	{
		if (Support.isDetailsTabSelected(Support.getString("TABP_MESSAGE_TYPES")))
			return 0;

		// Accepts a drop (1) only when every selected item can be pasted here, else refuses (0).
		return arePastable(selectedItems, PASTABLE_CLASS_NAMES) ?
			1 :
			0;
	}

	public String getItemScript()
	{
		return null;
	}

	public void onCommand(JFrame contextFrame, int ID, Enumeration selectedItems, int mask)
	{
		switch (ID) {
			// These three IDs, including the paste menu item's 103, all run the same paste of the
			// selected items.
			case 103:
			case 104:
			case 105:
				pasteItems(contextFrame, selectedItems, PASTABLE_CLASS_NAMES, null);
				return;

			case NEW_SRUSER:
				// The wizard is opened with the user type fixed to REMOTE.
				UserWizard.showDialog(contextFrame, _database, SAUser.UserType.REMOTE, (byte) 2);
				return;

			case 210:
			case 211:
				updateTaskListExpansionStates(ID, mask);
				return;

			case HELP_ON_SRUSERS:
				Support.showHelpIndex("HELP_SA_SRUSER_TASK", contextFrame, true);
				return;
		}

		// Every ID not matched above is handled by the owning database container.
		_databaseTC.onCommand(contextFrame, ID, selectedItems, mask);
	}

	public void releaseResources()
	{
		// The message type container is released before the references below are cleared.
		if (_sqlRemoteMessageTypeSetDC != null)
			_sqlRemoteMessageTypeSetDC.releaseResources();
		_sqlRemoteMessageTypeSetDC = null;

		_databaseTC = null;
		_userSet = null;
		_database = null;

		_pasteMenuItem = null;

		super.releaseResources();
	}

	public SCSearchOption[] getSCSearchOptions()
	{
		return SQLAnySupport.loadSearchOptions(getSCProfile(), ProviderTC.SEARCH_OPTIONS_DYNAMIC);
	}

	protected boolean _isMemberOfSet(SAUser user)
	{
		// A user belongs in this folder when it is remote, consolidated, or both.
		return user.isRemote() || user.isConsolidated();
	}
}
