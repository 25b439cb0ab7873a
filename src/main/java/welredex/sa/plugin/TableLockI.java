package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SATable;
import welredex.sa.SATableLock;
import welredex.sa.SAView;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * An SCItem that contains an SATableLock.
 * 
 * @see welredex.sa.SATableLock
 */
public class TableLockI extends SQLAnyBaseItem {

	/**
	 * Constructor for a new SCItem representing an SATableLock object.
	 * @param   tableLockSetDC
	 *              The details container we will get displayed in.
	 * @see welredex.sa.plugin.TableLockSetDC
	 * @param   tableLock
	 *              The table lock this item is displaying information for.
	 * @see welredex.sa.SATableLock
	 */
	public TableLockI(TableLockSetDC tableLockSetDC, SATableLock tableLock) {
		super(tableLock.getDisplayName(), tableLockSetDC, tableLock);

		_tableLockSetDC = tableLockSetDC;
		_tableLock = tableLock;
	}
	
	//---------------------------------------------------------------------------------------------
	// public methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Gets the details container where this object will be displayed.
	 * @return  The details container we are being displayed in.
	 * @see     welredex.sa.plugin.TableLockSetDC
	 */
	public TableLockSetDC getTableLockSetDC() {
		return _tableLockSetDC;
	}

	/**
	 * Gets the table lock associated with this SCItem.
	 * @return  The associated table lock.
	 * @see welredex.sa.SATableLock
	 */
	public SATableLock getTableLock() {
		return _tableLock;
	}

	//---------------------------------------------------------------------------------------------
	// public overrides
	//---------------------------------------------------------------------------------------------

	/**
	 * Returns the large image.
	 * @return  The large icon of the table lock.
	 */
	public Icon getLargeImage() {
		return _tableLock.getLargeIcon();
	}
	
	/**
	 * Gets the icon associated with this container.
	 * @return  The associated SCIcon.
	 * @param   expanded
	 *              true if the container is expanded, false otherwise.
	 */
	public Icon getImage(boolean expanded) {
		return _tableLock.getIcon();
	}

	/**
	 * Gets the type of this item.
	 * @return  The localized type.
	 */
	public String getSCItemType() {
		return _tableLock.getDisplayType();
	}

	/**
	 * Gets the name that will be displayed in the details pane.
	 * @return  The appropriate name as a string based on viewType.
	 * @param   viewType
	 *              The column being displayed; 0 is the item's display name.
	 */	
	public String getDisplayName(int viewType) {

		// Legacy and current databases use different column sets with overlapping numbers, so the
		// same viewType means different columns depending on this branch; it must match the
		// headers set in TableLockSetDC.
		if (_tableLock.getDatabase().isLegacy()) {
			switch (viewType) {
				case 0:
					return _tableLock.getDisplayName();
				// Legacy columns: 1 connection id, 2 user, 3 owner.name table, 4 lock description,
				// 5 lock name.
				case TableLockSetDC.LEGACY_COL_CONN_ID:
					return String.valueOf(_tableLock.getConnectionId());
				case TableLockSetDC.LEGACY_COL_USER:
					return _tableLock.getUserName();
				case TableLockSetDC.LEGACY_COL_TABLE:
					return _tableLock.getTableOwnerDotName();
				case TableLockSetDC.LEGACY_COL_LOCK_TYPE:
					return _tableLock.getLockDescription();
				case TableLockSetDC.LEGACY_COL_LOCK_NAME:
					// SQLAnyUtils.toString is used for values that may be absent, unlike
					// String.valueOf on the numeric connection id.
					return SQLAnyUtils.toString(_tableLock.getLockName());
				default:
					// Unknown columns yield null rather than an empty string.
					return null;
			}
		} else {
			switch (viewType) {
				case 0:
					return _tableLock.getDisplayName();
				// Current columns run 1 to 11, from connection name to row identifier, matching
				// TableLockSetDC.
				case TableLockSetDC.COL_CONN_NAME:
					return _tableLock.getDisplayConnectionName();
				case TableLockSetDC.COL_CONN_ID:
					return String.valueOf(_tableLock.getConnectionId());
				case TableLockSetDC.COL_USER_ID:
					return _tableLock.getUserName();
				case TableLockSetDC.COL_TABLE_TYPE:
					return _tableLock.getTableType().getLocalizedName();
				case TableLockSetDC.COL_TABLE_NAME:
					return _tableLock.getTableName();
				case TableLockSetDC.COL_TABLE_OWNER:
					return _tableLock.getTableOwner();
				case TableLockSetDC.COL_INDEX_ID:
					return SQLAnyUtils.toString(_tableLock.getIndexId());
				case TableLockSetDC.COL_LOCK_CLASS:
					return _tableLock.getLockClass().getLocalizedName();
				case TableLockSetDC.COL_LOCK_DURATION:
					return _tableLock.getLockDuration().getLocalizedName();
				case TableLockSetDC.COL_LOCK_TYPE:
					return _tableLock.getLockType().getLocalizedName();
				case TableLockSetDC.COL_ROW_IDENTIFIER:
					return SQLAnyUtils.toString(_tableLock.getRowIdentifier());
				default:
					return null;
			}
		}
	}

	/**
	 * Gets a menu that is associated with this SCItem.
	 * @return  The associated context menu.
	 * @param   propertiesEnabled
	 *              Boolean that is true if the properties sheet menu item is enabled,
	 *              and false otherwise.
	 * @param   items
	 *              The enumeration of items which are selected in the UI.
	 */
	public SCMenu getContextMenu(boolean propertiesEnabled, Enumeration items) {

		// The menu is built once and cached; the enabled state is computed only on the first call,
		// so later owner filter changes are not reflected.
		if (_contextMenu != null) {
			return _contextMenu;
		}
		
		Set filteredOwners = _tableLock.getDatabase().getFilteredOwners();
	    
		_contextMenu = new SQLAnyMenu();

		boolean enabled = true;
		// Navigation is disabled for legacy databases and for tables whose owner is filtered out,
		// since such a table would not be found in the tree.
		if (_tableLock.getDatabase().isLegacy() ||
			(filteredOwners != null &&
			 filteredOwners.contains(_tableLock.getTableOwner()))) {
			enabled = false;
		}
		 

		// Only base, global temporary and materialized view locks are supported; any other type
		// throws, so adding a table type requires a new case here.
		switch (_tableLock.getTableType()) {
			case BASE:
			// Global temporary tables share the base table entry because both are opened as tables
			// in the tree.
			case GBLTEMP:
				_contextMenu.addItem(new SQLAnyMenuItem(GO_TO_TABLE_ID,
									 null,
									 Support.getString("TABLELOCK_CTXT_MENU_GO_TO_TABLE"),
									 Support.getString("TABLELOCK_CTXT_MHNT_GO_TO_TABLE"),
									 KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
									 enabled)); 
				break;
			case MATVIEW: {
				_contextMenu.addItem(new SQLAnyMenuItem(GO_TO_VIEW_ID,
									 null,
									 Support.getString("TABLELOCK_CTXT_MENU_GO_TO_MATERIALIZED_VIEW"),
									 Support.getString("TABLELOCK_CTXT_MHNT_GO_TO_MATERIALIZED_VIEW"),
									 KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
									 enabled)); 
				break;
			}
			default:
				throw new AssertionError("Unexpected table type: " + _tableLock.getTableType());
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
		// No viewer toolbar buttons are enabled for lock items.
		return 0;
	}

	/**
	 * Gets the item to be duplicated when the Duplicate command is used and is
	 * called by the item being duplicated.
	 * @return  this.
	 */
	public SCItem4 getDuplicateItem() {
		// Locks are not copied elsewhere, so the item duplicates itself.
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

		// Unrecognised command ids are ignored.
		switch (id) {
			case GO_TO_TABLE_ID:
				_goToTable();
				break;
			case GO_TO_VIEW_ID:
				_goToView();
				break;
		}
	}

	/**
	 * Releases this item's resources.
	 */
	public void releaseResources() {
		_tableLockSetDC = null;
		_tableLock = null;
		
		super.releaseResources();
	}

	//---------------------------------------------------------------------------------------------
	// protected methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Selects the associated table in the tree pane.
	 */
	protected void _goToTable() {
		// The tree is located by the owner-qualified display name formed by SATable, so it must
		// match how table containers are named.
		_tableLockSetDC.getDatabaseTC().goToTreeContainer(Filters.ObjectType.TABLE,
				SATable.getDisplayName(_tableLock.getTableName(),
				_tableLock.getTableOwner()));
	}

	/**
	 * Selects the associated view in the tree pane.
	 */
	protected void _goToView() {
		// Materialized views are located under the VIEW filter using SAView's naming.
		_tableLockSetDC.getDatabaseTC().goToTreeContainer(Filters.ObjectType.VIEW,
				SAView.getDisplayName(_tableLock.getTableName(),
				_tableLock.getTableOwner()));
	}
		
	//---------------------------------------------------------------------------------------------
	// data members
	//---------------------------------------------------------------------------------------------

	protected TableLockSetDC _tableLockSetDC;
	protected SATableLock _tableLock;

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
