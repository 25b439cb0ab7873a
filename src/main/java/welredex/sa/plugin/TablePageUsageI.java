package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SATablePageUsage;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * An SCItem that contains an SATablePageUsage.
 * 
 * @see welredex.sa.SATablePageUsage
 */
public class TablePageUsageI extends SQLAnyBaseItem {

	/**
	 * Constructor for a new SCItem representing an SATablePageUsage object.
	 * @param   tablePageUsageSetDC
	 *              The details container we will get displayed in.
	 * @see welredex.sa.plugin.TablePageUsageSetDC
	 * @param   tablePageUsage
	 *              The table page usage this item is displaying information for.
	 * @see welredex.sa.SATablePageUsage
	 */
	public TablePageUsageI(TablePageUsageSetDC tablePageUsageSetDC,
			SATablePageUsage tablePageUsage) {
		// The display name is fixed at construction from the page usage object.
		super(tablePageUsage.getDisplayName(), tablePageUsageSetDC,
				tablePageUsage);

		_tablePageUsageSetDC = tablePageUsageSetDC;
		_tablePageUsage = tablePageUsage;
	}
	
	
	//---------------------------------------------------------------------------------------------
	// public methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Gets the details container where this object will be displayed.
	 * @return  The details container we are being displayed in.
	 * @see     welredex.sa.plugin.TablePageUsageSetDC
	 */
	public TablePageUsageSetDC getTablePageUsageSetDC() {
		return _tablePageUsageSetDC;
	}	

	/**
	 * Gets the table page usage associated with this SCItem.
	 * @return  The associated table page usage.
	 * @see welredex.sa.SATablePageUsage
	 */
	public SATablePageUsage getTablePageUsage() {
		return _tablePageUsage;
	}	

	//---------------------------------------------------------------------------------------------
	// public overrides
	//---------------------------------------------------------------------------------------------

	/**
	 * Returns the large image.
	 * @return  The large icon of the table page usage.
	 */
	public Icon getLargeImage() {
		return _tablePageUsage.getLargeIcon();
	}
	
	/**
	 * Gets the icon associated with this container.
	 * @return  The associated SCIcon.
	 * @param   expanded
	 *              true if the container is expanded, false otherwise.
	 */
	public Icon getImage(boolean expanded) {
		return _tablePageUsage.getIcon();
	}

	/**
	 * Gets the type of this item.
	 * @return  The localized type.
	 */
	public String getSCItemType() {
		return _tablePageUsage.getDisplayType();
	}

	/**
	 * Gets the name that will be displayed in the details pane.
	 * @return  The appropriate name as a string based on viewType.
	 * @param   viewType
	 *              The column being displayed; 0 is the item's display name.
	 */	
	public String getDisplayName(int viewType) {
		// Column ids 1 to 11 are plain literals here and must line up with the header setup in
		// TablePageUsageSetDC.
		switch (viewType) {
			case 0:
				return _tablePageUsage.getDisplayName();
			case 1:
				return _tablePageUsage.getName();
			case 2:
				return String.valueOf(_tablePageUsage.getTableId());
			case 3:
				// SQLAnyUtils.toString is used for the object id, which may be absent; the other
				// numbers are formatted with String.valueOf.
				return SQLAnyUtils.toString(_tablePageUsage.getObjectId());
			case 4:
				return _tablePageUsage.getOwner();
			case 5:
				return String.valueOf(_tablePageUsage.getOwnerId());
			case 6:
				return _tablePageUsage.getType().getLocalizedName();
			case 7:
				return String.valueOf(_tablePageUsage.getTablePagesCount());
			case 8:
				return String.valueOf(_tablePageUsage.getTablePagesPercentUsed());
			case 9:
				return String.valueOf(_tablePageUsage.getIndexPagesCount());
			case 10:
				return String.valueOf(_tablePageUsage.getIndexPagesPercentUsed());
			case 11:
				return String.valueOf(_tablePageUsage.getPercentOfFile());
			 default:
				return null;
		 }
	}	

	/**
	 * Gets a menu that is associated with this SCItem.
	 * @return  The associated context menu.
	 * @param   propertiesEnabled
	 *              Boolean that is true if the properties sheet menu item is enabled,
	 *              false otherwise.
	 * @param   items
	 *              The enumeration of items which are selected in the UI.
	 */
	public SCMenu getContextMenu(boolean propertiesEnabled, Enumeration items) {

		// The menu is built once and cached, so its enabled state reflects the owner filter at
		// first use only.
		if (_contextMenu != null) {
			return _contextMenu;
		} 
		
		_contextMenu = new SQLAnyMenu();

		Set filteredOwners = _tablePageUsage.getDatabase().getFilteredOwners();
		boolean enabled = true;
		// The navigation item is disabled when the owner is filtered out, as the object would not
		// be shown in the tree.
		if (filteredOwners != null && 
			filteredOwners.contains(_tablePageUsage.getOwner())) {
			enabled = false;
		}

		// Unlike locks, global temporary tables are not accepted here and any type other than base
		// or materialized view throws.
		switch (_tablePageUsage.getType()) {
			case BASE:
				_contextMenu.addItem(new SQLAnyMenuItem(GO_TO_TABLE_ID,
									 null,
									 Support.getString("TABLEPAGEUSAGE_CTXT_MENU_GO_TO_TABLE"),
									 Support.getString("TABLEPAGEUSAGE_CTXT_MHNT_GO_TO_TABLE"),
									 KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), enabled)); 
				break;
			case MATVIEW: {
				_contextMenu.addItem(new SQLAnyMenuItem(GO_TO_VIEW_ID,
									 null,
									 Support.getString("TABLEPAGEUSAGE_CTXT_MENU_GO_TO_MATERIALIZED_VIEW"),
									 Support.getString("TABLEPAGEUSAGE_CTXT_MHNT_GO_TO_MATERIALIZED_VIEW"),
									 KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), enabled)); 
				break;
			}
			default:
				throw new AssertionError("Unexpected table type: " + _tablePageUsage.getType());
		}

		return _contextMenu;
	}

	/**
	 * Gets the enabled viewer toolbar buttons.
	 * @return  The int representing the buttons to enable.
	 * @param   items
	 *              The selected items.
	 */
	public int getEnabledViewerToolBarButtons(Enumeration items) {
		// No viewer toolbar buttons are enabled for page usage items.
		return 0;
	}

	/**
	 * Gets the item to be duplicated when the Duplicate command is used and is
	 * called by the item being duplicated.
	 * @return  this.
	 */
	public SCItem4 getDuplicateItem() {
		return this;
	}

	/**
	 * Handles any custom commands.
	 * @param   frame
	 *              The SCFrame that is the parent of the UI.
	 * @param   id
	 *              The id of the command being performed.
	 * @param   items
	 *              The items to perform the action on.
	 * @param   param
	 *              An extra param which is only interpreted by the
	 *              type that is selected.
	 * @see com.sybase.central.SCMenuItem
	 */
	public void onCommand(JFrame frame, int id, Enumeration items, int param) {

		switch (id) {
			case GO_TO_TABLE_ID:
				// The tree container is looked up by this item's display name, which therefore
				// must equal the name the table or view container uses.
				_tablePageUsageSetDC.getDatabaseTC().goToTreeContainer(
						Filters.ObjectType.TABLE,
						_tablePageUsage.getDisplayName());
				break;
			case GO_TO_VIEW_ID:
				_tablePageUsageSetDC.getDatabaseTC().goToTreeContainer(
						Filters.ObjectType.VIEW,
						_tablePageUsage.getDisplayName());
				break;
		}
	}

	/**
	 * Releases this item's resources.
	 */
	public void releaseResources() {
		_tablePageUsageSetDC = null;
		_tablePageUsage = null;
		
		super.releaseResources();
	}

	//---------------------------------------------------------------------------------------------
	// data members
	//---------------------------------------------------------------------------------------------

	protected TablePageUsageSetDC _tablePageUsageSetDC;
	protected SATablePageUsage _tablePageUsage;

	//---------------------------------------------------------------------------------------------
	
    /**
     * The id for the &quot;Go To Table&quot; context menu item.
     */
    private static final int GO_TO_TABLE_ID = GO_TO_TABLE;

    /**
     * The id for the &quot;Go To View&quot; context menu item.
     */
    private static final int GO_TO_VIEW_ID = GO_TO_VIEW;
    
}
