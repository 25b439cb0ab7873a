/*
 * Presents one profiling summary record, for a trigger, system trigger, procedure, function or
 * event, as a list item. getDisplayName supplies the text for columns 0 through 11. getContextMenu
 * builds a menu once and caches it; the menu holds a type-specific go-to command and a profiling
 * settings entry. onCommand handles those commands, and a double-click (100) is re-dispatched to
 * the go-to command for the item's type. Each go-to asks the parent set's database container to
 * navigate to the object by its display name. releaseResources drops the held references.
 */
package welredex.sa.plugin.profiling;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;

import welredex.sa.SAProcedure;
import welredex.sa.SAProfileSummary;
import welredex.sa.SASystemTrigger;
import welredex.sa.SATrigger;
import welredex.sa.plugin.Filters;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.properties.DatabaseProperties;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

class ProfileSummaryI extends SQLAnyBaseItem {
	protected ProfileSummarySetDC _profileSummarySetDC = null;
	protected SAProfileSummary _profileSummary = null;
	protected SAProfileSummary.ObjectType _type = null;
	
	ProfileSummaryI(ProfileSummarySetDC profileSummarySetDC, SAProfileSummary profileSummary) {
		super(profileSummary.getDisplayName(), profileSummarySetDC, profileSummary);
		_profileSummarySetDC = profileSummarySetDC;
		_profileSummary = profileSummary;
		// The object type is read once here. Both the menu switch and the command switch use this
		// cached value.
		_type = _profileSummary.getType();
	}
	
	ProfileSummarySetDC getProfileSummarySetDC() {
		return _profileSummarySetDC;
	}

	SAProfileSummary getProfileSummary() {
		return _profileSummary;
	}
	
	public Icon getLargeImage() {
		return _profileSummary.getLargeIcon();
	}
	
	public Icon getImage(boolean isOpen) {
		return _profileSummary.getIcon();
	}
	
	public String getSCItemType() {
		return _profileSummary.getDisplayType();
	}
		
	/**
	 * Columns 2 and 3 depend on the type: for a system trigger they give the foreign table owner
	 * and name, and for other types they give the object owner and table name. Columns 4 and 5
	 * always give the object owner and table name, and any column ID outside 0 to 11 gives null.
	 */
	public String getDisplayName(int columnID) {
		switch(columnID) {
			case 0:
				return _profileSummary.getDisplayName();
			case 1:
				return _profileSummary.getObjectName();
			case 2:
				return _type == SAProfileSummary.ObjectType.SYSTRIG ? _profileSummary.getForeignTableOwner() : _profileSummary.getObjectOwner();
			case 3:
				return _type == SAProfileSummary.ObjectType.SYSTRIG ? _profileSummary.getForeignTableName() : _profileSummary.getTableName();
			case 4:
				return _profileSummary.getObjectOwner();
			case 5:
				return _profileSummary.getTableName();
			case 6:
				// When there is no event, null is returned instead of calling getLocalizedName on
				// it.
				return _profileSummary.getEvent() != null ? _profileSummary.getEvent().getLocalizedName() : null;
			case 7:
				return _profileSummary.getType().getLocalizedName();
			case 8:
				// Counts, times and their changes are turned into text with String.valueOf.
				return String.valueOf(_profileSummary.getExecutions());
			case 9:
				return String.valueOf(_profileSummary.getExecutionsChange());
			case 10:
				return String.valueOf(_profileSummary.getMillisecs());
			case 11:
				return String.valueOf(_profileSummary.getMillisecsChange());
		}
		
		return null;
	}
					
	public SCMenu getContextMenu(boolean isDoubleClick, Enumeration items) {
		// Once a menu has been built, the same menu is returned on every later call, whatever
		// isDoubleClick and items hold.
		if (_contextMenu != null) return _contextMenu;
		
		int commandID = 0;
		String menuLabel = null;
		String menuHint = null;
		
		_contextMenu = new SQLAnyMenu();
		// Each type picks a command ID and the resource keys for its label and hint.
		// Support.getString resolves those keys below.
		switch(_type) {
			case TRIGGER: 
				commandID = GO_TO_TRIGGER;
				menuLabel = "PROFILESUMMARY_CTXT_MENU_GO_TO_TRIGGER";
				menuHint  = "PROFILESUMMARY_CTXT_MHNT_GO_TO_TRIGGER";				
				break;
			case SYSTRIG:
				commandID = GO_TO_SYSTRIG;
				menuLabel = "PROFILESUMMARY_CTXT_MENU_GO_TO_SYSTEM_TRIGGER";
				menuHint  = "PROFILESUMMARY_CTXT_MHNT_GO_TO_SYSTEM_TRIGGER";
				break;
			case PROC:
				commandID = GO_TO_PROC;
				menuLabel = "PROFILESUMMARY_CTXT_MENU_GO_TO_PROCEDURE";
				menuHint  = "PROFILESUMMARY_CTXT_MHNT_GO_TO_PROCEDURE";		
				break;
			case FUNC:
				// functions share the procedure command
				commandID = GO_TO_PROC;
				menuLabel = "PROFILESUMMARY_CTXT_MENU_GO_TO_FUNCTION";
				menuHint  = "PROFILESUMMARY_CTXT_MHNT_GO_TO_FUNCTION";		
				break;
			case EVENT:
				commandID = GO_TO_EVENT;
				menuLabel = "PROFILESUMMARY_CTXT_MENU_GO_TO_EVENT";
				menuHint  = "PROFILESUMMARY_CTXT_MHNT_GO_TO_EVENT";		
				break;
			default:
				return null;
		}
		
		// The go-to item's shortcut is G combined with the platform's menu shortcut modifier, for
		// example Ctrl on Windows.
		_contextMenu.addItem(
				new SQLAnyMenuItem(
						commandID,
						Support.getString(menuLabel),
						Support.getString(menuHint),
						KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())
				)
		);
		_contextMenu.addItem(new SQLAnyMenuItem());
		_contextMenu.addItem(
				new SQLAnyMenuItem(
						PROFILE_DB_SETTINGS,
						Support.getString("PROFILESUMMARY_CTXT_MENU_PROF_SETTINGS"),
						Support.getString("PROFILESUMMARY_CTXT_MHNT_PROF_SETTINGS")
				)
		);
		return _contextMenu;
	}
	
	public int getEnabledViewerToolBarButtons(Enumeration items) {
		return 0;
	}
		
	public SCItem4 getDuplicateItem() {
		// The item returns itself rather than a copy.
		return this;
	}
	
	public void onCommand(JFrame frame, int commandID, Enumeration items, int count) {
		switch(commandID) {
			// double-click
			case 100:
				// A double-click maps the type to the same command the context menu offers, and a
				// function uses GO_TO_PROC. The recursive call goes only one level deep, because
				// no go-to case re-enters case 100. Types outside these five do nothing.
				switch(_type) {
					case TRIGGER:
						onCommand(frame, GO_TO_TRIGGER, items, count);
						break;
					case SYSTRIG:
						onCommand(frame, GO_TO_SYSTRIG, items, count);
						break;
					case PROC:
						onCommand(frame, GO_TO_PROC, items, count);
						break;
					case FUNC:
						onCommand(frame, GO_TO_PROC, items, count);
						break;
					case EVENT:
						onCommand(frame, GO_TO_EVENT, items, count);
						break;
				}				
				break;

			// go to trigger
			case GO_TO_TRIGGER:
				// The trigger's display name is built from its name, its table and its owner, and
				// that name is used to locate the trigger.
				_profileSummarySetDC.getDatabaseTC().goToTreeContainer(
						Filters.ObjectType.TRIGGER,
						SATrigger.getDisplayName(
								_profileSummary.getObjectName(),
								_profileSummary.getTableName(),
								_profileSummary.getObjectOwner()
						)
				);
				break;
				
			// go to system trigger
			case GO_TO_SYSTRIG:
				// A system trigger is located using the foreign table name and owner together with
				// its event.
				_profileSummarySetDC.getDatabaseTC().goToTreeContainer(
						Filters.ObjectType.SYSTRIG,
						SASystemTrigger.getDisplayName(
								_profileSummary.getObjectName(),
								_profileSummary.getForeignTableName(),
								_profileSummary.getForeignTableOwner(),
								_profileSummary.getEvent()
						)
				);
				break;
				
			// go to procedure or function
			case GO_TO_PROC:
				_profileSummarySetDC.getDatabaseTC().goToTreeContainer(
						Filters.ObjectType.PROC, 
						SAProcedure.getDisplayName(
								_profileSummary.getObjectName(), 
								_profileSummary.getObjectOwner()
						)
				);
				break;
				
			// go to event
			case GO_TO_EVENT:
				// An event is located by its object name alone.
				_profileSummarySetDC.getDatabaseTC().goToTreeContainer(
						Filters.ObjectType.EVENT,
						_profileSummary.getObjectName()
				);
				break;	
				
			// profiling settings
			case PROFILE_DB_SETTINGS:
				DatabaseProperties.showDialog(frame, _profileSummarySetDC.getDatabaseTC(), 16);
				break;
		}		
	}

	public void releaseResources() {
		// The references are cleared before the base class releases its own resources.
		_profileSummarySetDC = null;
		_profileSummary = null;
		_type = null;
		super.releaseResources();
	}
}
