package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SATable;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * An SCItem that contains an SATable.
 * Most of the work is delegated to the static helpers in TableTC so that
 * the logic is shared with the SCContainer and not duplicated.
 * 
 * @see welredex.sa.SATable
 */
public class TableI extends SQLAnyBaseItem {

	/**
	 * Constructs a new SCItem that wraps an SATable.
	 * @param   tableSetDC
	 *              The details container parent.
	 * @see welredex.sa.SATableSet
	 * @param   table
	 *              The SATable we are wrapping.
	 * @see welredex.sa.SATable
	 */
	public TableI(TableSetDC tableSetDC, SATable table) {
		// The display name is taken from the table once, at construction, and passed to the base
		// item; later renames of the table are not reflected through this argument.
		super(table.getDisplayName(), tableSetDC, table);

		// Both references are kept so the item can reach its container and table without casting
		// the base item's stored object.
		_tableSetDC = tableSetDC;
		_table = table;
	}
	
	//---------------------------------------------------------------------------------------------
	// public methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Gets the details container we are being displayed in.
	 * @return  The details container parent.
	 * @see welredex.sa.plugin.TableSetDC
	 */
	public TableSetDC getTableSetDC() {
		return _tableSetDC;
	}

	/**
	 * Gets the SATable associated with the SCItem.
	 * @return  The associated table.
	 * @see welredex.sa.SATable
	 */
	public SATable getTable() {
		return _table;
	}

	//---------------------------------------------------------------------------------------------
	// public overrides
	//---------------------------------------------------------------------------------------------

	/**
	 * Returns the large image to be used to represent this container in the details pane.
	 * @return  The large image for this TableI.
	 */
	public Icon getLargeImage() {
		return _table.getLargeIcon();
	}
	
	/**
	 * Deletes the tables that match the given names from the Database.
	 * @param   frame
	 *              The SCFrame that is the parent of the UI.
	 * @param   names
	 *              The list of names of the tables to delete.
	 * @param   confirm
	 *              True to ask the user for confirmation first, false otherwise.
	 */
	public void deleteItems(JFrame frame, ArrayList names, boolean confirm) {
		TableTC._deleteItems(frame, names, confirm);
	}

	/**
	 * Is this table pastable?
	 * @return  boolean true if the paste data can be pasted onto this table.
	 * @param   pData the object for paste
	 */
	public boolean isPastable(Object pData) {
		// Delegates to TableTC so item and container apply the same paste rules; the table passed
		// is this item's own table, so the check is per target table.
		return TableTC._isPastable(_table, pData);
        
	}

	/**
	 * Pastes the data into this table.
	 * @return  true if successful, false if an error occurred
	 * @param   frame
	 *              The SCFrame that is the parent of the UI.
	 * @param   pData
	 *              The SATable that will be cloned and pasted.
	 * @param   ownerAdjusted
	 *              Output parameter receiving the resulting semantic object.
	 */
	public boolean pasteItem(JFrame frame, Object pData, OutputParm<SQLAnySemanticObject> ownerAdjusted) {
		// Passes this item as well as its table so TableTC can act on the item in the UI; the
		// resulting semantic object is returned through ownerAdjusted.
		return TableTC._pasteItem(this, _table, frame, pData, ownerAdjusted);
	}

	/**
	 * Gets the icon associated with this container.
	 * @return  The associated SCIcon.
	 * @param   expanded
	 *              true if the container is expanded, false otherwise.
	 */
	public Icon getImage(boolean expanded) {
		// The expanded flag is ignored: an item has no children, so the same icon is shown either
		// way.
		return _table.getIcon();
	}
	
	/**
	 * Gets the type of this item.
	 * @return  The localized table display type.
	 */
	public String getSCItemType() {
		return _table.getDisplayType();
	}

	/**
	 * Gets the display name of this container within the tree pane.
	 * @return  The translated name.
	 * @param   viewType
	 *              The type of view we are getting a name for.
	 */
	public String getDisplayName(int viewType) {
		// Column text comes from TableTC so the details pane and the container show identical
		// values for each viewType.
		return TableTC._getDisplayName(_table, viewType);
	}

	/**
	 * Returns the context menu for this container.
	 * @return  The associated SCMenu.
	 * @param   propertiesEnabled
	 *              Is the Properties menu item enabled?
	 * @param   items
	 *              The selected items.
	 */
	public SCMenu getContextMenu(boolean propertiesEnabled, Enumeration items) {
		return TableTC._getContextMenu(this, _table, propertiesEnabled, items);
	}

	/**
	 * Gets the enabled viewer toolbar buttons.
	 * @return  The int corresponding to the buttons to enable.
	 * @param   items
	 *              The selected items.
	 */
	public int getEnabledViewerToolBarButtons(Enumeration items) {
		return TableTC._getEnabledViewerToolBarButtons(this, _table, items);
	}

	/**
	 * Determines if the items in the copy buffer can be dropped into
	 * this container based on the given DataFlavors.
	 * @return  true if the items can be dropped, false otherwise.
	 * @param   dropLocation
	 *              The integer representation of the location where this copy buffer data
	 *              will be dropped.
	 * @param   copyFlavors
	 *              The array of DataFlavors to check against.
	 * @param   items
	 *              The drop targets.
	 */
	public int queryDropItems(int dropLocation, DataFlavor[] copyFlavors, Enumeration items) {
		// dropLocation is not forwarded; only the flavors and drop targets decide whether a drop
		// is accepted.
		return TableTC._queryDropItems(this, copyFlavors, items);
	}

	/**
	 * Checks if an operation can be batched.
	 * @return  true if it can be batched, false otherwise.
	 * @param   command
	 *              The command to check against.
	 */
	public boolean isOkToBatch(int command) {
		// Batching is decided by the command alone, independent of this table.
		return TableTC._isOkToBatch(command);
	}

	/**
	 * Gets the item to be duplicated when the Duplicate command is used and is
	 * called by the item being duplicated.
	 * @return  The table.
	 */
	public SCItem4 getDuplicateItem() {
		// The duplicate source is derived from the table, not this item, so TableTC chooses what
		// gets copied.
		return TableTC._getDuplicateItem(_table);
	}

	/**
	 * Handles any custom commands.
	 * @param   frame
	 *              The SCFrame that is the parent of the UI.
	 * @param   id
	 *              The id of the toolbar or menu button.
	 * @param   items
	 *              The items to do the action on.
	 * @param   param
	 *              A cookie, context sensitive based on the call.
	 */
	public void onCommand(JFrame frame, int id, Enumeration items, int param) {
        	TableTC._onCommand(this, _table, frame, id, items, param);
	}

	//---------------------------------------------------------------------------------------------

	public void releaseResources() {
		// Fields are cleared before the base class releases its own state; any call on this item
		// afterwards will fail with a NullPointerException.
		_tableSetDC = null;
		_table = null;
		
		super.releaseResources();
	}
	
	//---------------------------------------------------------------------------------------------
	// data members
	//---------------------------------------------------------------------------------------------

	protected TableSetDC _tableSetDC;
	protected SATable _table;

}
