/*
 * Shows the domains of one database as a folder of DomainI items, taking the database and its
 * domain set from the parent DatabaseTC given to the constructor. open wraps each SADomain from
 * the set in a DomainI, and refreshFolder only calls markDirty on the set. The creation menu,
 * toolbar buttons, context menu and details panel are each built once and then kept in inherited
 * fields. onCommand opens DomainWizard for new domains, sends paste commands to the inherited
 * pasteItems limited to DomainI items, and forwards any command it does not recognize to the
 * parent DatabaseTC. releaseResources clears the references before the base class releases its
 * own.
 */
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
import welredex.sa.SADomain;
import welredex.sa.SADomainSet;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.DomainDuplicateDialog;
import welredex.sa.plugin.wizards.DomainWizard;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class DomainSetTC extends SQLAnyBaseContainer
{
	/**
	 * Parent container; onCommand forwards every command it does not handle to this object.
	 */
	protected DatabaseTC _databaseTC;
	protected SADomainSet _domainSet;
	protected SADatabase _database;
	/**
	 * Kept so getContextMenu can update the enabled state of the cached paste item on each call.
	 */
	protected SQLAnyMenuItem _pasteMenuItem;

	/**
	 * Column ids handed to the headers in the constructor, and reused there as the chosen column
	 * subset and the sort column.
	 */
	protected final static int COL_NAME = 1;
	protected final static int COL_TYPE_ID = 2;
	protected final static int COL_CREATOR = 3;
	protected final static int COL_CREATOR_ID= 4;
	protected final static int COL_BASE_TYPE= 5;
	protected final static int COL_NULLS = 6;
	protected final static int COL_DEFAULT = 7;
	protected final static int COL_CHECK = 8;

	protected final static ImageIcon ICON_NEW_DOMAIN = SAUtils.getToolBarIcon("newdomain");

	/**
	 * One list shared by all instances; getSCTaskLists sets its expanded flag on each call, so
	 * that flag is written onto this single shared object.
	 */
	protected final static SQLAnyTaskList TASKS = new SQLAnyTaskList(
		Support.getString("TSKL_DOMAIN_DESIGN"), new SQLAnyTaskItem[] {
		new SQLAnyTaskItem(NEW_DOMAIN, SAUtils.getTaskIcon("newdomain"),
			Support.getString("TASK_CREATE_DOMAIN")) });

	/**
	 * Restricts paste and drop to DomainI items; the same array is passed to arePastable,
	 * addPasteToMask and pasteItems.
	 */
	protected final static String[] PASTABLE_CLASS_NAMES = new String[] {DomainI.class.getName()};

	public DomainSetTC(DatabaseTC parent)
	{
		// The domain set is passed to the base class as the container's object and is also cached
		// in _domainSet below.
		super(Support.getString("DOMAIN_FOLD_FLDR_DOMAINS"), false, parent, null, parent.getDatabase().getDomainSet());
		_databaseTC = parent;
		_database = parent.getDatabase();
		_domainSet = _database.getDomainSet();

		// Eight headers are defined, but the int array picks only five of their column ids,
		// leaving out type id, creator id and check; the final argument is COL_NAME.
		setHeadingInfo(new SQLAnyHeader[] {
			SQLAnyHeader.getInstance(Support.getString("DOMAIN_TABP_SORT_MENU_NAME"), Support.getString("DOMAIN_TABP_TBLH_ABRV_NAME"), COL_NAME, 100),
			SQLAnyHeader.getInstance(Support.getString("DOMAIN_TABP_SORT_MENU_ID"), Support.getString("DOMAIN_TABP_TBLH_ABRV_ID"), COL_TYPE_ID, 50, true),
			SQLAnyHeader.getInstance(Support.getString("DOMAIN_TABP_SORT_MENU_CREATOR"), Support.getString("DOMAIN_TABP_TBLH_ABRV_CREATOR"), COL_CREATOR, 100),
			SQLAnyHeader.getInstance(Support.getString("DOMAIN_TABP_SORT_MENU_CREATOR_ID"), Support.getString("DOMAIN_TABP_TBLH_ABRV_CREATOR_ID"), COL_CREATOR_ID, 50, true),
			SQLAnyHeader.getInstance(Support.getString("DOMAIN_TABP_SORT_MENU_BASE_TYPE"), Support.getString("DOMAIN_TABP_TBLH_ABRV_BASE_TYPE"), COL_BASE_TYPE, 100),
			SQLAnyHeader.getInstance(Support.getString("DOMAIN_TABP_SORT_MENU_ALLOWS_NULL"), Support.getString("DOMAIN_TABP_TBLH_ABRV_ALLOWS_NULL"), COL_NULLS, 100),
			SQLAnyHeader.getInstance(Support.getString("DOMAIN_TABP_SORT_MENU_DEFAULT_VALUE"), Support.getString("DOMAIN_TABP_TBLH_ABRV_DEFAULT_VALUE"), COL_DEFAULT, 150),
			SQLAnyHeader.getInstance(Support.getString("DOMAIN_TABP_SORT_MENU_CHECK_CONSTRAINT"), Support.getString("DOMAIN_TABP_TBLH_ABRV_CHECK_CONSTRAINT"), COL_CHECK, 150) },
			new int[]
		{
			COL_NAME,
			COL_CREATOR,
			COL_BASE_TYPE,
			COL_NULLS,
			COL_DEFAULT
		},
			COL_NAME);
	}

	public DatabaseTC getDatabaseTC()
	{
		return _databaseTC;
	}

	public SADomainSet getDomainSet()
	{
		return _domainSet;
	}

	// ********************************************************************************
	// ItemContainer Methods
	// ********************************************************************************
	public boolean refreshFolder()
	{
		try {
			// A failure is reported through Support and reported to the caller as false.
			_domainSet.markDirty();
		} catch (SAException saex) {
			Support.handleSAException(saex);
			return false;
		}

		return true;
	}

	public boolean open()
	{
		// If already open then just return.
		if (isOpened()) {
			return true;
		}

		// Load the domains.
		try {
			// Each call to addItem gets a new DomainI; if an exception is thrown partway through,
			// the domains already added stay in the folder and open returns false.
			for (SADomain domain : _domainSet.getObjects()) {
				// Add the domain information object to the set.
				addItem(new DomainI(this, domain));
			}
		} catch (SAException saex) {
			// Report the error and return false so the caller knows the open failed.
			Support.handleSAException(saex);
			return false;
		}

		return true;
	}

	/**
	 * Call this to retrieve the wrapper for an object which is managed by this container.
	 * 
	 * @param obj the object to get the wrapper for.
	 * @return the wrapper for obj.
	 */
	public DomainI getItemInstance(SQLAnySemanticObject obj)
	{
		// Builds a new wrapper on every call, so two calls for the same domain give two distinct
		// objects; obj must be an SADomain or the cast throws ClassCastException.
		return new DomainI(this, (SADomain)obj);
	}

	// ********************************************************************************
	// SCItemContainer Methods
	// ********************************************************************************
	public SCProfile getSCProfile()
	{
		return Support.getProfile();
	}

	public SCMenu getCreationMenu()
	{
		// Built on the first call only; later calls return the same menu object.
		if (_creationMenu != null) {
			return _creationMenu;
		}

		_creationMenu = new SQLAnyMenu();
		_creationMenu.addItem(new SQLAnyMenuItem(NEW_DOMAIN, ICON_NEW_DOMAIN, Support.getString("DOMAIN_TABP_CREA_MENE_DOMAIN"), Support.getString("CREA_MHNT_NEW_DOMAIN")));
		return _creationMenu;
	}

	public SCToolBarButton[] getCreationToolBarButtons()
	{
		if (_creationToolBar != null) {
			return _creationToolBar;
		}

		_creationToolBar = new SQLAnyToolBarButton[] {
			 new SQLAnyToolBarButton(NEW_DOMAIN, ICON_NEW_DOMAIN, Support.getString("CREA_TTIP_NEW_DOMAIN")) };
		return _creationToolBar;
	}

	public Object[] getDetailsPanels(JFrame frame)
	{
		// If the object is released then just return null.
		if (areResourcesReleased()) {
			// After release no panel is created, so callers get null instead of a fresh panel.
			return null;
		}

		// Return the details panel if it has already been created.
		if (_detailsPanels != null) {
			return _detailsPanels;
		}

		// Create details panel.
		Object panel = Support.createDetailsListPanel(Support.getString("TABP_DOMAINS"));
		_detailsPanels = new Object[] { panel };
		return _detailsPanels;
	}

	public SCTaskList[] getSCTaskLists()
	{
		// Slot 0 depends on the mode: design mode uses the shared TASKS list, and other modes use
		// the list built by DatabaseTC. Slots 1 and 2 are built anew on each call, and each slot
		// reads its expansion state by its index, 0 to 2.
		SCTaskList taskLists[] = new SCTaskList[3];
		SQLAnyTaskList tmp;
		if (ModeManager.isDesign()) {
			tmp = TASKS;
		} else {
			tmp = DatabaseTC.getDebugOrProfileModeTaskList(_database);
		}
		tmp.setExpanded(getTaskListExpansionState(0));
		taskLists[0] = tmp;
		taskLists[1] = Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database);
		taskLists[2] = Support.getOtherTaskList(getTaskListExpansionState(2), null, _database, new SQLAnyTaskItem(HELP_ON_DOMAINS,
			SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_DOMAINS")));

		return taskLists;
	}

	public boolean pasteItem(JFrame frame, Object target, OutputParm<SQLAnySemanticObject> newItemRef)
	{
		// With assertions disabled, a target that is not a DomainI fails at the cast instead. The
		// dialog's result is returned as the paste result, and newItemRef is handed on to the
		// dialog unchanged.
		assert target instanceof DomainI : "Unexpected item class: " + target.getClass().getName();
		DomainI domain = (DomainI)target;
		return DomainDuplicateDialog.showDialog(frame, domain.getDomain(), _database, newItemRef);
	}

	public Icon getImage(boolean smart)
	{
		return SAUtils.getIcon("domain", false);
	}

	public String getDisplayName(int type)
	{
		// Types 0 and 1 both return the folder's own display name; every other type returns null.
		switch (type) {
			case 0:
			case 1:
				return getDisplayName();
			default:
				return null;
		}
	}

	public SCMenu getContextMenu(boolean isToc, Enumeration itemsEnum)
	{
		// The menu is built once, but whether paste is enabled is worked out again from the
		// current items on every call.
		if (_contextMenu == null) {
			_contextMenu = new SQLAnyMenu();

			// Add paste menu
			_pasteMenuItem = new SQLAnyMenuItem(103, Support.ICON_PASTE, Support.getString("DOMAIN_FOLD_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE"));
			_contextMenu.addItem(_pasteMenuItem);
		}

		_pasteMenuItem.setEnabled(arePastable(itemsEnum, PASTABLE_CLASS_NAMES));
		return _contextMenu;
	}

	public int getEnabledViewerToolBarButtons(Enumeration itemsEnum)
	{
		return addPasteToMask(0, itemsEnum, PASTABLE_CLASS_NAMES);
	}

	public int queryDropItems(int action, DataFlavor[] transferFlavors, Enumeration itemsEnum)
	{
		// The requested action is ignored: a drop is offered only as a copy, and only when
		// arePastable accepts the dragged items.
		if (arePastable(itemsEnum, PASTABLE_CLASS_NAMES)) {
			return DnDConstants.ACTION_COPY;
		}
		return DnDConstants.ACTION_NONE;
	}

	public String getItemScript()
	{
		return null;
	}

	// ********************************************************************************
	// SCCommandPerformer Methods
	// ********************************************************************************
	public void onCommand(JFrame frame, int commandID, Enumeration itemsEnum, int flags)
	{
		switch (commandID) {
			case NEW_DOMAIN:
				DomainWizard.showDialog(frame, _database);
				break;
			case 103:
			case 104:
			case 105:
				pasteItems(frame, itemsEnum, PASTABLE_CLASS_NAMES, null);
				break;
			case 210:
			case 211:
				// flags is passed through so the stored expansion state of the task lists can be
				// updated.
				updateTaskListExpansionStates(commandID, flags);
				break;
			case HELP_ON_DOMAINS:
				Support.showHelpIndex("HELP_SA_DOMAIN_TASK", frame, true);
				break;
			default:
				// Forward on.
				_databaseTC.onCommand(frame, commandID, itemsEnum, flags);
				break;
		}
	}

	// ********************************************************************************
	// ItemContainerPanel Methods
	// ********************************************************************************
	public void releaseResources()
	{
		// The references are cleared before the base release; after this, any method that uses
		// _domainSet, _database or _databaseTC would hit null.
		_databaseTC = null;
		_domainSet = null;
		_database = null;
		_pasteMenuItem = null;
		super.releaseResources();
	}
}
