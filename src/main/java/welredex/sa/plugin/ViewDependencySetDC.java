/*
 * Lists the view dependencies that concern one table or view node, drawn from the single
 * dependency set its database holds. The container type fixed at construction chooses the member
 * test in _isMemberOfSet, the columns, and the creation menu and toolbar. open wraps each member
 * as a ViewDependencyI, and objectSetChanged forwards only events about members. onCommand starts
 * a table or view wizard or passes the command up to the parent node. Items read the container's
 * type and database node back through its getters.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SAException;
import welredex.sa.SAViewDependency;
import welredex.sa.SAViewDependencySet;
import welredex.sa.plugin.wizards.ProxyTableWizard;
import welredex.sa.plugin.wizards.TableWizard;
import welredex.sa.plugin.wizards.ViewWizard;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class ViewDependencySetDC extends SQLAnyBaseDetailsContainer {

	// constants representing the column index per ViewDependency info
	protected static final int COL_DEP_VIEW_NAME = 1;
	protected static final int COL_DEP_VIEW_ID = 2;
	protected static final int COL_DEP_VIEW_OWNER = 3;
	protected static final int COL_DEP_OWNER_ID = 4;
	protected static final int COL_DEP_VIEW_TYPE = 5;
	protected static final int COL_REF_OBJECT_NAME = 6;
	protected static final int COL_REF_TABLE_ID = 7;
	protected static final int COL_REF_OBJECT_OWNER = 8;
	protected static final int COL_REF_OWNER_ID = 9;
	protected static final int COL_REF_OBJECT_TYPE = 10;
	protected static final int COL_REF_COLUMNS = 11;
	/**
	 * The column constants run from 1 to 12. Column 0 has no constant here because
	 * ViewDependencyI.getDisplayName answers it with the item's own display name.
	 */
	protected static final int COL_TYPE = 12;

	/**
	 * Chooses both which dependencies the container keeps and which columns, menus and buttons it
	 * offers. TABLE_DEP keeps dependencies that reference the table, VIEW_DEP keeps those that
	 * reference the view, and VIEW_REF keeps those in which the view is the dependent.
	 */
	public enum ContainerType {
		TABLE_DEP, 
		VIEW_DEP, 
		VIEW_REF
	}

	protected ContainerType _containerType;
	/**
	 * _tableTC is set only by the table constructor and _viewTC only by the view constructor; the
	 * other one stays null.
	 */
	protected TableTC _tableTC;
	protected ViewTC _viewTC;
	protected DatabaseTC _databaseTC;
	/**
	 * The database-wide dependency set, shared by every mode and filtered for each container by
	 * _isMemberOfSet.
	 */
	protected SAViewDependencySet _viewDependencySet;

	// Table Constructor
	public ViewDependencySetDC(TableTC table) {
		super(Support.getString("TABP_DEPENDENT_VIEWS"), table, table
				.getTable().getDatabase().getViewDependencySet());

		// The type is assigned first because the profile key prefix below is built from it, for
		// example welredex.sa.plugin.ViewDependencySetDC.TABLE_DEP. This gives each mode a
		// distinct prefix.
		_containerType = ContainerType.TABLE_DEP;
		_tableTC = table;
		_databaseTC = table.getTableSetTC().getDatabaseTC();
		_viewDependencySet = table.getTable()
				.getDatabase().getViewDependencySet();

		// set profile key prefix
		setProfileKeyPrefix(getClass().getName() + '.'
				+ _containerType.toString());

		// Seven columns describe each dependent view, plus its referenced columns and the
		// dependency type. The int array names five of them, and the last argument is
		// COL_DEP_VIEW_NAME.
		SQLAnyHeader[] headings = new SQLAnyHeader[] {
				SQLAnyHeader.getInstance(Support
						.getString("VIEWDEP_TABP_SORT_MENU_NAME"), Support
						.getString("VIEWDEP_TABP_TBLH_ABRV_NAME"),
						COL_DEP_VIEW_NAME, 150),
				SQLAnyHeader.getInstance(Support
						.getString("VIEWDEP_TABP_SORT_MENU_ID"), Support
						.getString("VIEWDEP_TABP_TBLH_ABRV_ID"), COL_DEP_VIEW_ID,
						50, true),
				SQLAnyHeader.getInstance(Support
						.getString("VIEWDEP_TABP_SORT_MENU_OWNER"), Support
						.getString("VIEWDEP_TABP_TBLH_ABRV_OWNER"),
						COL_DEP_VIEW_OWNER, 150),
				SQLAnyHeader.getInstance(Support
						.getString("VIEWDEP_TABP_SORT_MENU_OWNER_ID"), Support
						.getString("VIEWDEP_TABP_TBLH_ABRV_OWNER_ID"), COL_DEP_OWNER_ID,
						50, true),
				SQLAnyHeader.getInstance(Support
						.getString("VIEWDEP_TABP_SORT_MENU_VIEW_TYPE"),
						Support.getString("VIEWDEP_TABP_TBLH_ABRV_VIEW_TYPE"),
						COL_DEP_VIEW_TYPE, 100),
				SQLAnyHeader.getInstance(Support
						.getString("VIEWDEP_TABP_SORT_MENU_REFERENCED_COLUMNS"),
						Support
								.getString("VIEWDEP_TABP_TBLH_ABRV_REFERENCED_COLUMNS"),
						COL_REF_COLUMNS, 250), 
				SQLAnyHeader.getInstance(Support
						.getString("VIEWDEP_TABP_SORT_MENU_DEPENDENCY_TYPE"),
						Support.getString("VIEWDEP_TABP_TBLH_ABRV_DEPENDENCY_TYPE"),
						COL_TYPE, 50) };
		
		setHeadingInfo(headings, new int[] {
				COL_DEP_VIEW_NAME, 
				COL_DEP_VIEW_OWNER,
				COL_DEP_VIEW_TYPE, 
				COL_REF_COLUMNS,
				COL_TYPE }, COL_DEP_VIEW_NAME);	
	}

	// View DependencySet Constructor
	public ViewDependencySetDC(ViewTC view, ContainerType containerType) {
		super(Support.getString("TABP_DEPENDENT_VIEWS"),
				view, view.getView().getDatabase().getViewDependencySet());

		// Only VIEW_DEP and VIEW_REF are accepted. The fields and profile prefix are set before
		// the switch, and TABLE_DEP reaches the AssertionError.
		_containerType = containerType;
		_viewTC = view;
		_databaseTC = view.getViewSetTC().getDatabaseTC();
		_viewDependencySet = view.getView().getDatabase()
				.getViewDependencySet();

		// set profile key prefix
		setProfileKeyPrefix(getClass().getName() + '.'
				+ _containerType.toString());

		SQLAnyHeader[] headings;
		switch (containerType) {
		case VIEW_DEP:
			// VIEW_DEP shows six dependent-view columns and leaves out the referenced columns. The
			// shared name, id and owner labels are bound to the dependent-view constants.
			headings = new SQLAnyHeader[] {
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_NAME"), Support
							.getString("VIEWDEP_TABP_TBLH_ABRV_NAME"),
							COL_DEP_VIEW_NAME, 150),
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_ID"), Support
							.getString("VIEWDEP_TABP_TBLH_ABRV_ID"), COL_DEP_VIEW_ID,
							50, true),
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_OWNER"), Support
							.getString("VIEWDEP_TABP_TBLH_ABRV_OWNER"),
							COL_DEP_VIEW_OWNER, 150),
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_OWNER_ID"), Support
							.getString("VIEWDEP_TABP_TBLH_ABRV_OWNER_ID"), COL_DEP_OWNER_ID,
							50, true),
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_VIEW_TYPE"),
							Support.getString("VIEWDEP_TABP_TBLH_ABRV_VIEW_TYPE"),
							COL_DEP_VIEW_TYPE, 100), 
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_DEPENDENCY_TYPE"),
							Support.getString("VIEWDEP_TABP_TBLH_ABRV_DEPENDENCY_TYPE"),
							COL_TYPE, 50) };
			setHeadingInfo(headings, new int[] {
					COL_DEP_VIEW_NAME, 
					COL_DEP_VIEW_OWNER,
					COL_DEP_VIEW_TYPE,
					COL_TYPE }, COL_DEP_VIEW_NAME);
			break;
		case VIEW_REF:
			// VIEW_REF reuses the same name, id and owner labels but binds them to the
			// referenced-object constants. It also adds the object type and referenced columns.
			headings = new SQLAnyHeader[] {
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_NAME"), Support
							.getString("VIEWDEP_TABP_TBLH_ABRV_NAME"),
							COL_REF_OBJECT_NAME, 150),
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_ID"), Support
							.getString("VIEWDEP_TABP_TBLH_ABRV_ID"), COL_REF_TABLE_ID,
							50, true),
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_OWNER"), Support
							.getString("VIEWDEP_TABP_TBLH_ABRV_OWNER"),
							COL_REF_OBJECT_OWNER, 150),
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_OWNER_ID"), Support
							.getString("VIEWDEP_TABP_TBLH_ABRV_OWNER_ID"), COL_REF_OWNER_ID,
							50, true),
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_OBJECT_TYPE"),
							Support.getString("VIEWDEP_TABP_TBLH_ABRV_OBJECT_TYPE"),
							COL_REF_OBJECT_TYPE, 100), 
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_REFERENCED_COLUMNS"),
							Support.getString("VIEWDEP_TABP_TBLH_ABRV_REFERENCED_COLUMNS"),
							COL_REF_COLUMNS, 250), 
					SQLAnyHeader.getInstance(Support
							.getString("VIEWDEP_TABP_SORT_MENU_DEPENDENCY_TYPE"),
							Support.getString("VIEWDEP_TABP_TBLH_ABRV_DEPENDENCY_TYPE"),
							COL_TYPE, 50) };
			setHeadingInfo(headings, new int[] {
					COL_REF_OBJECT_NAME, 
					COL_REF_OBJECT_OWNER,
					COL_REF_OBJECT_TYPE,
					COL_REF_COLUMNS,
					COL_TYPE }, COL_REF_OBJECT_NAME);
			break;
		default:
			throw new AssertionError("Unexpected container type: "
					+ containerType);
		}
	}

	// Getter Methods
	
	public ContainerType getContainerType() {
		return _containerType;
	}

	public TableTC getTableTC() {
		return _tableTC;
	}

	public ViewTC getViewTC() {
		return _viewTC;
	}
	
	public DatabaseTC getDatabaseTC() {
		return _databaseTC;
	}
	
	public SAViewDependencySet getViewDependencySet() {
		return _viewDependencySet;
	}
	
	// Notification Methods
	
	public void objectSetChanged(SQLAnySemanticObjectSetEvent evt) {
		// The release check must come first. After releaseResources the container type is null,
		// and switching on a null enum in _isMemberOfSet throws NullPointerException. Events about
		// dependencies outside this container are dropped before the base class sees them. The
		// cast expects the event's object to be an SAViewDependency.
		if (areResourcesReleased())
			return;
		if (!_isMemberOfSet((SAViewDependency) evt.getObject()))
			return;
		super.objectSetChanged(evt);
	}
	
	public boolean open() {
		// The items are built only once; later calls return true without rebuilding them.
		if (isOpened()) return true;
		try {		
			// Reads every dependency in the database and wraps only the members as items. On
			// SAException the error is passed to Support.handleSAException and open returns false.
			for (SAViewDependency item : _viewDependencySet.getObjects()) {
				if (!_isMemberOfSet(item)) continue;
				addItem(new ViewDependencyI(this, item));
			}
		} catch (SAException ex) {
			Support.handleSAException(ex);
			return false;
		}
		return true;
	}
	
	public ViewDependencyI getItemInstance(SQLAnySemanticObject obj) {
		// Casts obj, so callers must pass an SAViewDependency. No membership check is made here.
		return new ViewDependencyI(this, (SAViewDependency) obj);
	}
	
	public SCProfile getSCProfile() {
		return Support.getProfile();
	}
	
	public SCMenu getCreationMenu() {
		// Built once per container and then cached. TABLE_DEP offers three table kinds, and both
		// view modes offer plain and materialized views.
		if (_creationMenu != null)
			return _creationMenu;
		
		_creationMenu = new SQLAnyMenu();
		
		switch (_containerType) {
		case TABLE_DEP:			
			_creationMenu.addItem(new SQLAnyMenuItem(NEW_TABLE,
					TableSetTC.ICON_NEW_TABLE, Support.getString("VIEWDEP_TABP_CREA_MENE_TABLE"),
					Support.getString("CREA_MHNT_NEW_TABLE")));

			_creationMenu.addItem(new SQLAnyMenuItem(
					NEW_GBLTEMP,
					TableSetTC.ICON_NEW_GBLTEMPTABLE, Support
							.getString("VIEWDEP_TABP_CREA_MENE_GLOBAL_TEMPORARY_TABLE"),
					Support.getString("CREA_MHNT_NEW_GLOBAL_TEMPORARY_TABLE")));

			// The proxy-table entry's last argument is false on a Windows CE server.
			_creationMenu.addItem(new SQLAnyMenuItem(NEW_PROXY,
					TableSetTC.ICON_NEW_PROXYTABLE, Support
							.getString("VIEWDEP_TABP_CREA_MENE_PROXY_TABLE"), Support
							.getString("CREA_MHNT_NEW_PROXY_TABLE"), null,
							!_databaseTC.getDatabase().getServer().isWindowsCE()));
		break;
		case VIEW_DEP:
		case VIEW_REF:			
			_creationMenu.addItem(new SQLAnyMenuItem(NEW_VIEW,
			ViewSetTC.ICON_NEW_VIEW, Support.getString("VIEWDEP_TABP_CREA_MENE_VIEW"),
			Support.getString("CREA_MHNT_NEW_VIEW")));

			_creationMenu.addItem(new SQLAnyMenuItem(NEW_MATVIEW,
			ViewSetTC.ICON_NEW_MATVIEW, Support.getString("VIEWDEP_TABP_CREA_MENE_MATERIALIZED_VIEW"),
			Support.getString("CREA_MHNT_NEW_MATERIALIZED_VIEW")));
		break;		
		default:
			throw new AssertionError("Unexpected container type: "
					+ _containerType);			
	
		}
		return _creationMenu;
	}

	public SCToolBarButton[] getCreationToolBarButtons() {
		// Cached like the creation menu, with one button per menu entry and the same Windows CE
		// condition on the proxy-table button.
		if (_creationToolBar != null) {
			return _creationToolBar;
		}
		
		switch (_containerType) {
		case TABLE_DEP:
			_creationToolBar = new SQLAnyToolBarButton[] {
					new SQLAnyToolBarButton(NEW_TABLE,
							TableSetTC.ICON_NEW_TABLE, Support
									.getString("CREA_TTIP_NEW_TABLE")),
					new SQLAnyToolBarButton(
							NEW_GBLTEMP,
							TableSetTC.ICON_NEW_GBLTEMPTABLE, Support
									.getString("CREA_TTIP_NEW_GLOBAL_TEMPORARY_TABLE")),
					new SQLAnyToolBarButton(NEW_PROXY,
							TableSetTC.ICON_NEW_PROXYTABLE, Support
									.getString("CREA_TTIP_NEW_PROXY_TABLE"),
									!_databaseTC.getDatabase().getServer().isWindowsCE())};
			break;
		case VIEW_DEP:
		case VIEW_REF:
			_creationToolBar = new SQLAnyToolBarButton[] {
					new SQLAnyToolBarButton(NEW_VIEW,
							ViewSetTC.ICON_NEW_VIEW, Support
									.getString("CREA_TTIP_NEW_VIEW")),
					new SQLAnyToolBarButton(
							NEW_MATVIEW,
							ViewSetTC.ICON_NEW_MATVIEW, Support
									.getString("CREA_TTIP_NEW_MATERIALIZED_VIEW"))};
			break;		
		default:
			throw new AssertionError("Unexpected container type: "
					+ _containerType);			
		}
		return _creationToolBar;
	}
	
	// 3001/3002/3003 create tables, 3009/3010 create views; others go to the parent
	public void onCommand(JFrame parentFrame
			, int commandId
			, Enumeration selectedItems
			, int numItems) {
		// The table wizards use _tableTC, which only the table constructor sets, and only
		// TABLE_DEP menus and buttons offer those commands. The view wizards take the database
		// from the shared dependency set, so they work in both view modes. Unhandled ids go to the
		// parent node.
		switch (commandId) {
			case NEW_TABLE:
				TableWizard.showDialog(parentFrame, _tableTC.getTableSetTC(), false);
				break;
			case NEW_GBLTEMP:
				TableWizard.showDialog(parentFrame, _tableTC.getTableSetTC(), true);
				break;
			case NEW_PROXY:
				ProxyTableWizard.showDialog(parentFrame, _tableTC.getTableSetTC(), (byte) 1);
				break;
			case NEW_VIEW:
				ViewWizard.showDialog(parentFrame, _viewDependencySet.getDatabase(), false);
				break;
			case NEW_MATVIEW:
				ViewWizard.showDialog(parentFrame, _viewDependencySet.getDatabase(), true);
				break;
			default:
				getParent().onCommand(parentFrame, commandId, selectedItems, numItems);
				break;
		}
	}
	
	public void releaseResources() {
		// Clears every reference before the base class releases its own. The null container type
		// left here is why objectSetChanged checks for release first.
		_containerType = null;
		_tableTC = null;
		_viewTC = null;
		_databaseTC = null;
		_viewDependencySet = null;

		super.releaseResources();
	}
	
	/**
	 * Compares one id of the dependency with this node's id. For example, a view with id 42 in
	 * VIEW_REF mode keeps any dependency whose dependent view id is 42, whatever that dependency
	 * references. VIEW_DEP and TABLE_DEP match on the referenced table id instead.
	 */
	protected boolean _isMemberOfSet(SAViewDependency dependency) {
		switch (_containerType) {
		case VIEW_DEP:
			return dependency.getReferencedTableId() == _viewTC.getView().getViewId();
		case VIEW_REF:
			return dependency.getDependentViewId() == _viewTC.getView().getViewId();
		case TABLE_DEP:
			return dependency.getReferencedTableId() == _tableTC.getTable().getTableId();
		default:
			throw new AssertionError("Unexpected container type: "
					+ _containerType);
		}
	}
}
