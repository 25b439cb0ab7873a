/*
 * Represents one row in a view-dependency list and adapts an SAViewDependency to the plugin
 * framework's item interface. At construction it reads its container's type once. For a VIEW_REF
 * container the item presents the referenced object's side; otherwise it presents the dependent
 * view's side. That choice drives the icons, the context menu and navigation. Choosing the single
 * context-menu entry sends a go-to command back to onCommand, which asks the database node to show
 * the matching table or view.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;

import welredex.sa.SATable;
import welredex.sa.SAView;
import welredex.sa.SAViewDependency;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class ViewDependencyI extends SQLAnyBaseItem {

	// references to parent objects
	protected ViewDependencySetDC _viewDependencySetDC;
	protected DatabaseTC _databaseTC;
	protected SAViewDependency _viewDependency;
	/**
	 * True only when the container lists the objects a view references (VIEW_REF). TABLE_DEP and
	 * VIEW_DEP containers leave it false, so their items present the dependent view instead.
	 */
	protected boolean _isReferencedObjectSet;

	public ViewDependencyI(ViewDependencySetDC vdscontainer,
			SAViewDependency viewDependency) {
		super(viewDependency.getDisplayName(), vdscontainer, viewDependency);

		_viewDependencySetDC = vdscontainer;
		// Walks up from the container to the database node, which onCommand later uses to
		// navigate. The cast expects such an ancestor to exist above the container.
		_databaseTC = (DatabaseTC) vdscontainer
				.getAncestor(DatabaseTC.class);
		_viewDependency = viewDependency;
		_isReferencedObjectSet = _viewDependencySetDC
		.getContainerType() == ViewDependencySetDC.ContainerType.VIEW_REF;
	}

	public DatabaseTC getDatabaseTC() {
		return _databaseTC;
	}

	public SAViewDependency getViewDependency() {
		return _viewDependency;
	}

	public Icon getLargeImage() {
		// Picks the same side as the constructor's flag and asks the dependency for the large icon
		// variant.
		return _isReferencedObjectSet ? _viewDependency
				.getReferencedObjectIcon(true) : _viewDependency
				.getDependentViewIcon(true);
	}

	public Icon getImage(boolean largeIcon) {
		return _isReferencedObjectSet ? _viewDependency
				.getReferencedObjectIcon(false) : _viewDependency
				.getDependentViewIcon(false);
	}

	public String getSCItemType() {
		return _viewDependency.getDisplayType();
	}

	/**
	 * Column 0 gives the item's own display name, and the other cases map the container's column
	 * constants. Numeric ids are turned into text with String.valueOf, and the type columns use
	 * the enum's localized name. For example, column 7 (COL_REF_TABLE_ID) with referenced table id
	 * 42 yields "42". A column number that matches no case returns null.
	 */
	public String getDisplayName(int colNum) {
		String displayString = null;
		switch (colNum) {
		case 0:
			displayString = _viewDependency.getDisplayName();
			break;
		case ViewDependencySetDC.COL_DEP_VIEW_NAME:
			displayString = _viewDependency.getDependentViewName();
			break;
		case ViewDependencySetDC.COL_DEP_VIEW_ID:
			displayString = String.valueOf(_viewDependency.getDependentViewId());
			break;
		case ViewDependencySetDC.COL_DEP_VIEW_OWNER:
			displayString = _viewDependency.getDependentViewOwner();
			break;
		case ViewDependencySetDC.COL_DEP_OWNER_ID:
			displayString = String.valueOf(_viewDependency.getDependentOwnerId());
			break;
		case ViewDependencySetDC.COL_DEP_VIEW_TYPE:
			displayString = _viewDependency.getDependentViewType().getLocalizedName();
			break;
		case ViewDependencySetDC.COL_REF_OBJECT_NAME:
			displayString = _viewDependency.getReferencedObjectName();
			break;
		case ViewDependencySetDC.COL_REF_TABLE_ID:
			displayString = String.valueOf(_viewDependency.getReferencedTableId());
			break;
		case ViewDependencySetDC.COL_REF_OBJECT_OWNER:
			displayString = _viewDependency.getReferencedObjectOwner();
			break;
		case ViewDependencySetDC.COL_REF_OWNER_ID:
			displayString = String.valueOf(_viewDependency.getReferencedOwnerId());
			break;
		case ViewDependencySetDC.COL_REF_OBJECT_TYPE:
			displayString = _viewDependency.getReferencedObjectType().getLocalizedName();
			break;
		case ViewDependencySetDC.COL_REF_COLUMNS:
			displayString = _viewDependency.getReferencedDisplayColumnList();
			break;
		case ViewDependencySetDC.COL_TYPE:
			displayString = _viewDependency.getDisplayDependencyType();
			break;
		default:
		break;
		}
		return displayString;
	}

	public SCMenu getContextMenu(boolean permitSelectedItemsOnly,
			Enumeration items) {
		// The menu is built once and cached in _contextMenu, so later calls return the same
		// single-entry menu whatever the arguments are.
		if (_contextMenu != null) return _contextMenu;

		_contextMenu = new SQLAnyMenu();

		int commandId;
		String menuString;
		String hintText;	
		KeyStroke accelerator = null;

		// 3101 = go to table, 3103 = go to view
		if (_isReferencedObjectSet) {
			// A referenced object may be one of three table kinds, all mapped to GO_TO_TABLE, or a
			// plain or materialized view, mapped to GO_TO_VIEW. Only the label and hint text
			// differ between kinds. Any other type stops with an AssertionError.
			switch (_viewDependency.getReferencedObjectType()) {
			case BASE:
				commandId = GO_TO_TABLE;
				menuString = Support.getString("VIEWDEP_CTXT_MENU_GO_TO_TABLE");
				hintText = Support.getString("VIEWDEP_CTXT_MHNT_GO_TO_TABLE");
				break;
			case GBLTEMP:
				commandId = GO_TO_TABLE;
				menuString = Support.getString("VIEWDEP_CTXT_MENU_GO_TO_GLOBAL_TEMPORARY_TABLE");
				hintText = Support.getString("VIEWDEP_CTXT_MHNT_GO_TO_GLOBAL_TEMPORARY_TABLE");
				break;
			case PROXY:
				commandId = GO_TO_TABLE;
				menuString = Support.getString("VIEWDEP_CTXT_MENU_GO_TO_PROXY_TABLE");
				hintText = Support.getString("VIEWDEP_CTXT_MHNT_GO_TO_PROXY_TABLE");
				break;
			case VIEW:
				commandId = GO_TO_VIEW;
				menuString = Support.getString("VIEWDEP_CTXT_MENU_GO_TO_VIEW");
				hintText = Support.getString("VIEWDEP_CTXT_MHNT_GO_TO_VIEW");
				break;
			case MATVIEW:
				commandId = GO_TO_VIEW;
				menuString = Support.getString("VIEWDEP_CTXT_MENU_GO_TO_MATERIALIZED_VIEW");
				hintText = Support.getString("VIEWDEP_CTXT_MHNT_GO_TO_MATERIALIZED_VIEW");
				break;
			default:
				throw new AssertionError("Unexpected referenced object type: "
						+ _viewDependency.getReferencedObjectType());
			}
		} else {
			// A dependent object can only be a plain or materialized view, so this side never
			// produces GO_TO_TABLE. That is why onCommand reads only the referenced fields when
			// going to a table.
			switch (_viewDependency.getDependentViewType()) {
			case VIEW:
				commandId = GO_TO_VIEW;
				menuString = Support.getString("VIEWDEP_CTXT_MENU_GO_TO_VIEW");
				hintText = Support.getString("VIEWDEP_CTXT_MHNT_GO_TO_VIEW");
				break;
			case MATVIEW:
				commandId = GO_TO_VIEW;
				menuString = Support.getString("VIEWDEP_CTXT_MENU_GO_TO_MATERIALIZED_VIEW");
				hintText = Support.getString("VIEWDEP_CTXT_MHNT_GO_TO_MATERIALIZED_VIEW");
				break;
			default:
				throw new AssertionError("Unexpected dependent object type: "
						+ _viewDependency.getDependentViewType());
			}
		}

		// The shortcut is G combined with the platform's menu shortcut modifier from the AWT
		// toolkit, for example Ctrl on Windows.
		accelerator = KeyStroke.getKeyStroke(
				KeyEvent.VK_G,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

		SQLAnyMenuItem item = new SQLAnyMenuItem(commandId, menuString, hintText, accelerator);
		_contextMenu.addItem(item);

		return _contextMenu;
	}

	/**
	 * Returns 0, so these items enable no viewer toolbar buttons.
	 */
	public int getEnabledViewerToolBarButtons(Enumeration items) {
		return 0;
	}

	public SCItem4 getDuplicateItem() {
		return this;
	}

	/**
	 * Handles user-selections of the context and tool-bar menu items.
	 * 
	 * @param parentFrame
	 *            the frame that the user performed the command items
	 * @param commandId
	 *            the command ID of the clicked menu item or pressed toolbar
	 *            button
	 * @param items
	 *            an enumeration of the selected items
	 * @param numItems
	 *            the number of items enumerated
	 */
	public void onCommand(
			JFrame parentFrame,
			int commandId,
			Enumeration items,
			int numItems) {
		// GO_TO_TABLE navigates using the referenced object's name and owner, formatted by
		// SATable. GO_TO_VIEW formats with SAView and uses the referenced side for VIEW_REF items
		// and the dependent side otherwise. Any other command id is ignored.
		switch (commandId) {
		case GO_TO_TABLE:
			_databaseTC.goToTreeContainer(Filters.ObjectType.TABLE, SATable.getDisplayName(_viewDependency.getReferencedObjectName(), _viewDependency.getReferencedObjectOwner()));
			break;
		case GO_TO_VIEW:
			_databaseTC.goToTreeContainer(Filters.ObjectType.VIEW, _isReferencedObjectSet? SAView.getDisplayName(_viewDependency.getReferencedObjectName(),_viewDependency.getReferencedObjectOwner()) : SAView.getDisplayName(_viewDependency.getDependentViewName(),_viewDependency.getDependentViewOwner()));
			break;
		}
	}

	/**
	 * Drops the references to the container, the database node and the dependency, then lets the
	 * base class release its own resources.
	 */
	public void releaseResources() {
		_viewDependencySetDC = null;
		_databaseTC = null;
		_viewDependency = null;

		super.releaseResources();
	}
}
