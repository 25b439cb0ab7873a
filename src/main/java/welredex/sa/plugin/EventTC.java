/*
 * Presents one database event as a folder whose children are ScheduleI items built from the
 * event's schedule set, and supplies everything the viewer asks of it: column headers, details
 * panels, creation and context menus, toolbar masks, per-mode task lists and display strings.
 * Commands arrive in onCommand and go to local helpers, to the SQL editor panel, or to the
 * database container reached through the parent event set. The SQL editor panel, the profiling
 * panel and the cached _detailsPanels array are built lazily on first use. close() tears down the
 * panels but keeps the event, while releaseResources() also drops the event, event set and
 * database references. After that, methods guarded by areResourcesReleased return null.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SASchedule;
import welredex.sa.SATriggerCondition;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.EventTriggerDialog;
import welredex.sa.plugin.dialogs.ScheduleDuplicateDialog;
import welredex.sa.plugin.profiling.ProfileItemDetailsPanel;
import welredex.sa.plugin.properties.EventProperties;
import welredex.sa.plugin.wizards.EventWizard;
import welredex.sa.plugin.wizards.ScheduleWizard;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

//-------------------------------------------------------------------
/**
** EventTC is the container representing an Event item in Sybase Central.
*/
public class EventTC extends SQLAnyBaseContainer
{
//-------------------------------------------------------------------

  //===================================================================
  //  Variables and Constants
  //===================================================================

	//.................................................................
	//  Table fields
	//.................................................................

	protected static final int COL_NAME = 1;
	/**
	 * Column identifiers shared by the header definitions and the default column order in the
	 * constructor; COL_NAME is also passed as the final header argument.
	 */
	protected static final int COL_START_DATE = 2;
	protected static final int COL_START_TIME = 3;
	protected static final int COL_RECURRENCE = 4;

	//.................................................................
	//  Icons
	//.................................................................

	protected static final ImageIcon ICON_NEW_SCHEDULE = SAUtils.getToolBarIcon("newschedule");


  //===================================================================
  //  Initialization section
  //===================================================================

	//.................................................................
	//  Setup the Pasteable class name list
	//.................................................................

	protected static final String[] PASTABLE_CLASS_NAMES = new String[] {
		"welredex.sa.plugin.ScheduleI",
	};


  //===================================================================
  //  Instance Variables
  //===================================================================

	/** SQL Editor panel */
	protected SQLEditorPanel _sqlEditorPanel;

	/** Profiling details panel. */
	protected ProfileItemDetailsPanel _profileItemDetailsPanel;

	/** Event set */
	protected EventSetTC _eventSetTC;

	/** Event */
	protected SAEvent _event;

	/** Database */
	protected SADatabase _database;

	//-------------------------------------------------------------------
	public EventTC(EventSetTC eventSetTC, SAEvent event)
	//-------------------------------------------------------------------
	{
		// getScheduleSet is only called on an event that is already loaded; an unloaded event
		// passes null as the last argument instead.
		super(event.getDisplayName(), false, eventSetTC, event,
				(event.isLoaded() ? event.getScheduleSet() : null));

		// The database is read from the event once here and reused by the profiling panel, the
		// task lists and the new-event wizard.
		_eventSetTC = eventSetTC;
		_event = event;
		_database = event.getDatabase();

		//.................................................................
		//  Adds headers and folders to the right pane.
		//.................................................................

		setHeadingInfo(
			new SQLAnyHeader[] {
				SQLAnyHeader.getInstance(
					Support.getString("SCHEDULE_TABP_SORT_MENU_NAME"),
					Support.getString("SCHEDULE_TABP_TBLH_ABRV_NAME"),
					COL_NAME,
					100),
				SQLAnyHeader.getInstance(
					Support.getString("SCHEDULE_TABP_SORT_MENU_START_DATE"),
					Support.getString("SCHEDULE_TABP_TBLH_ABRV_START_DATE"),
					COL_START_DATE,
					100),
				SQLAnyHeader.getInstance(
					Support.getString("SCHEDULE_TABP_SORT_MENU_START_TIME"),
					Support.getString("SCHEDULE_TABP_TBLH_ABRV_START_TIME"),
					COL_START_TIME,
					125),
				SQLAnyHeader.getInstance(
					Support.getString("SCHEDULE_TABP_SORT_MENU_RECURRENCE"),
					Support.getString("SCHEDULE_TABP_TBLH_ABRV_RECURRENCE"),
					COL_RECURRENCE,
					225),
			},
			new int[] {
				COL_NAME,
				COL_START_DATE,
				COL_START_TIME,
			  COL_RECURRENCE,
			},
			COL_NAME);
	}

  //-------------------------------------------------------------------
	public EventSetTC getEventSetTC()
	//-------------------------------------------------------------------
	{
		// Null for a container made by getDuplicateItem, which passes no event set.
		return _eventSetTC;
	}

  //-------------------------------------------------------------------
	public SAEvent getEvent()
	//-------------------------------------------------------------------
	{
		return _event;
	}


  //===================================================================
  //  Event Details Panel
  //===================================================================

  //-------------------------------------------------------------------
	public SQLEditorPanel getSQLEditorPanel()
	//-------------------------------------------------------------------
	{
		// Lazily created and then reused until close() or releaseResources() sets the field to
		// null; the next call after that builds a fresh panel.
		if (_sqlEditorPanel != null)
		{
			return _sqlEditorPanel;
		}

		_sqlEditorPanel = new SQLEditorPanel(this);

		return _sqlEditorPanel;
	}

  //-------------------------------------------------------------------
	public ProfileItemDetailsPanel getProfileItemDetailsPanel()
	//-------------------------------------------------------------------
	{
		if (_profileItemDetailsPanel != null)
		{
			return _profileItemDetailsPanel;
		}

		// Unlike the SQL editor panel, which receives this container, the profiling panel is built
		// from the database alone.
		_profileItemDetailsPanel = new ProfileItemDetailsPanel(_database);

		return _profileItemDetailsPanel;
	}

  //-------------------------------------------------------------------
	public boolean refreshFolder()
	//-------------------------------------------------------------------
	{
		try
		{
			// Reloads the event with load(true); on SAException the error is reported through
			// Support and false is returned instead of propagating.
			_event.load(true);
			return true;
		}
		catch (SAException xMain)
		{
			Support.handleSAException(xMain);
			return false;
		}
	}

	
  //===================================================================
  //  Folder management
  //===================================================================

  //-------------------------------------------------------------------
	public boolean open()
	//-------------------------------------------------------------------
	{
		// Calling open again is a no-op once opened, so schedules are not added twice.
		if (isOpened())
		{
			return true;
		}

		try
		{
			// One ScheduleI is added for each schedule in the event's set. If an exception
			// interrupts the loop, items added before it stay in the folder and false is returned.
			for (SASchedule schedule : _event.getScheduleSet().getObjects())
			{
				addItem(new ScheduleI(this, schedule));
			}
		}
		catch (SAException xMain)
		{
			Support.handleSAException(xMain);
			return false;
		}

		return true;
	}

  //-------------------------------------------------------------------
	public ScheduleI getItemInstance(SQLAnySemanticObject object)
	//-------------------------------------------------------------------
	{
		// The object must be an SASchedule; any other type fails the cast with ClassCastException.
		return new ScheduleI(this, (SASchedule)object);
	}

  //-------------------------------------------------------------------
	public SCProfile getSCProfile()
	//-------------------------------------------------------------------
	{
		return Support.getProfile();
	}

  //===================================================================
  //  Closing the tab container
  //===================================================================

  //-------------------------------------------------------------------
	public void close()
	//-------------------------------------------------------------------
	{
		// Tears down the same panels as releaseResources but keeps _event, _eventSetTC and
		// _database. Clearing _detailsPanels makes the next getDetailsPanels call rebuild the
		// array with new panel instances.
		if (_sqlEditorPanel != null)
		{
			_sqlEditorPanel.destroy();
		}
		if (_profileItemDetailsPanel != null)
		{
			_profileItemDetailsPanel.releaseAllResources();
		}

		_sqlEditorPanel = null;
		_profileItemDetailsPanel = null;
		_detailsPanels = null;

		super.close();
	}


  //===================================================================
  //  String handling
  //===================================================================

  //-------------------------------------------------------------------
	public String getContextString()
	//-------------------------------------------------------------------
	{
		//.................................................................
		//  If the container is deleted, return null.
		//.................................................................

		if (areResourcesReleased())
		{
			// Returning null here keeps the code below from reading _event after releaseResources
			// has cleared it.
			return null;
		}

		//.................................................................
		//  If another tab is selected, send the default string
		//.................................................................

		if (!SQLEditorPanel.isSQLDetailsTabSelected())
		{
			// The name-with-asterisk form applies only while the SQL details tab is showing.
			return super.getContextString();
		}

		// Adds "*" to the name while the editor holds unsaved changes, e.g. "MyEvent*". The SQL
		// editor panel may not exist while its tab is selected, for example after close().
		String contextString = _event.getDisplayName();

		return (_sqlEditorPanel != null && _sqlEditorPanel.getEditor().isChanged()
				? contextString + '*'
				: contextString);
	}

	
  //===================================================================
  //  Creation
  //===================================================================

  //-------------------------------------------------------------------
	public SCMenu getCreationMenu()
	//-------------------------------------------------------------------
	{
		// The menu is rebuilt on every call, so its contents follow whichever details tab is
		// selected at that moment.
		_creationMenu = new SQLAnyMenu();

		// New Schedule and the empty item after it appear only while the Schedules tab is
		// selected; New Event is added in every case.
		if (Support.isDetailsTabSelected(Support.getString("TABP_SCHEDULES")))
		{
			_creationMenu.addItem(
				new SQLAnyMenuItem(
					NEW_SCHEDULE,
					ICON_NEW_SCHEDULE,
					Support.getString("SCHEDULE_TABP_CREA_MENE_SCHEDULE"),
					Support.getString("CREA_MHNT_NEW_SCHEDULE")));

			_creationMenu.addItem(new SQLAnyMenuItem());
		}

		_creationMenu.addItem(
				new SQLAnyMenuItem(
					NEW_EVENT,
					EventSetTC.ICON_NEW_EVENT,
					Support.getString("SCHEDULE_TABP_CREA_MENE_EVENT"),
					Support.getString("CREA_MHNT_NEW_EVENT")));

		return _creationMenu;
	}

  //-------------------------------------------------------------------
	public SCToolBarButton[] getCreationToolBarButtons()
	//-------------------------------------------------------------------
	{
		// With the Schedules tab selected, the array is New Event, a null entry, then New Schedule
		// (three elements); otherwise it holds only New Event.
		if (Support.isDetailsTabSelected(Support.getString("TABP_SCHEDULES")))
		{
			_creationToolBar = new SQLAnyToolBarButton[] {
				new SQLAnyToolBarButton(
					NEW_EVENT,
					EventSetTC.ICON_NEW_EVENT,
					Support.getString("CREA_TTIP_NEW_EVENT")),
				null,
				new SQLAnyToolBarButton(
					NEW_SCHEDULE,
					ICON_NEW_SCHEDULE,
					Support.getString("CREA_TTIP_NEW_SCHEDULE"))};
		}
		else
		{
			_creationToolBar = new SQLAnyToolBarButton[] {
				new SQLAnyToolBarButton(
					NEW_EVENT,
					EventSetTC.ICON_NEW_EVENT,
					Support.getString("CREA_TTIP_NEW_EVENT"))};
		}

		return _creationToolBar;
	}


  //===================================================================
  //  Details
  //===================================================================

  //-------------------------------------------------------------------
	public Object[] getDetailsPanels(JFrame source)
	//-------------------------------------------------------------------
	{
		//.................................................................
		//  If the container is deleted, return null.
		//.................................................................

		if (areResourcesReleased())
		{
			return null;
		}

		// Once built, the array is returned unchanged. A later switch between profiling and other
		// modes does not swap panels until close() clears the cache.
		if (_detailsPanels != null)
		{
			return _detailsPanels;
		}

		// In profiling mode the profiling panel replaces the SQL editor panel in the first slot;
		// the second slot is always the Schedules list.
		if (ModeManager.isProfiling())
		{
			_detailsPanels = new Object[] {
				getProfileItemDetailsPanel(),
				Support.createDetailsListPanel(Support.getString("TABP_SCHEDULES"))
			};
		}
		else
		{
			_detailsPanels = new Object[] {
				getSQLEditorPanel(),
				Support.createDetailsListPanel(Support.getString("TABP_SCHEDULES"))
			};
		}

		return _detailsPanels;
	}
	
  //-------------------------------------------------------------------
	public SCTaskList[] getSCTaskLists()
	//-------------------------------------------------------------------
	{
		if (areResourcesReleased())
		{
			return null;
		}

		SQLAnyTaskList taskList;

		// PROFILE gets four tasks and DESIGN and DEBUG get only Trigger. Any other mode throws
		// AssertionError, which is thrown whether or not assertions are enabled.
		switch (ModeManager.getMode())
		{
			case PROFILE:
				taskList = new SQLAnyTaskList(
					Support.getString("TSKL_EVENT_PROFILE"),
					new SQLAnyTaskItem[] {
						new SQLAnyTaskItem(
							TRIGGER_EVENT,
							_event.getIcon(),
							Support.getString("TASK_EVENT_TRIGGER")),
						new SQLAnyTaskItem(
							PROFILE_EVENT_SET_RESULTS,
							SAUtils.getTaskIcon("event"),
							Support.getString("TASK_PROFILE_EVENT_SET_RESULTS")),
						new SQLAnyTaskItem(
							PROFILE_DB_RESULTS,
							SAUtils.getTaskIcon("database"),
							Support.getString("TASK_PROFILE_DATABASE_RESULTS")),
						new SQLAnyTaskItem(
							PROFILE_DB_SETTINGS,
							SAUtils.getTaskIcon("modeprofile"),
							Support.getString(
								_database.isProfilingEnabled()
									?	"TASK_PROFILE_SETTINGS_ON"
									: "TASK_PROFILE_SETTINGS_OFF")),
					});
				break;

			case DESIGN:
				taskList = new SQLAnyTaskList(
					Support.getString("TSKL_EVENT_DESIGN"),
					new SQLAnyTaskItem[] {
						new SQLAnyTaskItem(
							TRIGGER_EVENT,
							_event.getIcon(),
							Support.getString("TASK_EVENT_TRIGGER")),
					});
				break;

			case DEBUG:
				taskList = new SQLAnyTaskList(
					Support.getString("TSKL_EVENT_DEBUG"),
					new SQLAnyTaskItem[] {
						new SQLAnyTaskItem(
							TRIGGER_EVENT,
							_event.getIcon(),
							Support.getString("TASK_EVENT_TRIGGER")),
					});
				break;

			default:
				throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
		}

		// Expansion-state indexes are positional: 0 for the mode task list, 1 for connected
		// databases, 2 for the other-tasks list built below.
		taskList.setExpanded(getTaskListExpansionState(0));

		return new SCTaskList[] {
			taskList,
			Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1),
							_database),
			Support.getOtherTaskList(getTaskListExpansionState(2),
				new SQLAnyTaskItem(
					WORK_WITH_ANOTHER_EVENT,
					SAUtils.getTaskIcon("event"),
					Support.getString("TASK_WORK_WITH_EVENT")),
				_database,
				new SQLAnyTaskItem(
					HELP_ON_EVENTS,
					SAUtils.getMiscIcon("help16.png"),
					Support.getString("TASK_HELP_ON_EVENTS"))),
		};
	}

  //-------------------------------------------------------------------
	public Icon getLargeImage()
	//-------------------------------------------------------------------
	{
		return _event.getLargeIcon();
	}

  //-------------------------------------------------------------------
	public Comparable getComparable(int columnIndex)
	//-------------------------------------------------------------------
	{
		// Only column 8 has a sort key. It is the raw next scheduled time, which getDisplayName
		// formats for display in the same column; other columns return null.
		switch (columnIndex)
		{
			// next scheduled time
			case 8:
				return _event.getNextScheduledTime();

			default:
				return null;
		}
	}


  //===================================================================
  //  Deleting and pasting
  //===================================================================

  //-------------------------------------------------------------------
	public void deleteItems(JFrame source, ArrayList itemList,
						boolean showDialog)
	//-------------------------------------------------------------------
	{
		//.................................................................
		//  Check if any maintenance plan events are being deleted.
		//.................................................................

		for (Iterator i = itemList.iterator(); i.hasNext(); )
		{
			// Every element of itemList is cast to EventTC. The maintenance-plan warnings are
			// shown before the confirmation dialog, so they appear even if the user then cancels.
			EventTC eventTC = (EventTC)i.next();
			SAEvent event = eventTC.getEvent();

			if (event.isMaintenancePlanEvent())
			{
				// Uses the same profile key as the disabling warning in _toggleEnabled.
				DoNotShowAgainDialog.showWarningDialog(
							source,
							MessageText.format(
										Support.getString(
											"MAINTPLAN_WARN_DELETING_EVENT"),
										new Object[] {
											event.getName(),
											event.getMaintenancePlanName()}),
							Support.getProfile(),
							"ShowMaintenancePlanWarningdDialog");
			}
		}

		// With showDialog false no confirmation is asked. When the dialog returns false, nothing
		// is deleted.
		if (showDialog
				&& !DeleteObjectsDialog.showDialog(source, itemList))
		{
			return;
		}

		// One try spans the whole loop. The first failing delete stops the remaining ones, while
		// events deleted before it stay deleted, and the error is reported against source.
		try
		{
			for (Iterator i = itemList.iterator(); i.hasNext(); )
			{
				EventTC eventTC = (EventTC)i.next();
				eventTC.getEvent().delete();
			}
		}
		catch (SAException xMain)
		{
			Support.handleSAException(source, xMain);
		}
	}

  //-------------------------------------------------------------------
	public boolean pasteItem(JFrame source, Object sourceObject,
						OutputParm<SQLAnySemanticObject> targetObject)
	//-------------------------------------------------------------------
	{
		// The assert runs only with assertions enabled; without them, a non-ScheduleI source fails
		// at the cast below with ClassCastException.
		assert (sourceObject instanceof ScheduleI) :
			"Unexpected item class: " + sourceObject.getClass().getName();

		// Returns the duplicate dialog's boolean result. The dialog receives the source schedule,
		// this event as the target and the output parameter.
		return ScheduleDuplicateDialog.showDialog(source,
						((ScheduleI)sourceObject).getSchedule(),
						_event,
						targetObject);
	}

  //-------------------------------------------------------------------
	public Icon getImage(boolean small)
	//-------------------------------------------------------------------
	{
		return _event.getIcon();
	}


  //===================================================================
  //  Viewer
  //===================================================================
	
  //-------------------------------------------------------------------
	public String getSCItemType()
	//-------------------------------------------------------------------
	{
		return _event.getDisplayType();
	}

  //-------------------------------------------------------------------
	public String getDisplayName(int columnIndex)
	//-------------------------------------------------------------------
	{
		// Column 0 is the display name and 1 the raw name. Numeric ids are converted with
		// String.valueOf (columns 2 and 5), flags become yes/no strings (6 and 12), and the
		// comment has its whitespace compressed (11). Any index outside 0 to 12 gives null.
		switch(columnIndex)
		{
			case 0:
				return _event.getDisplayName();

			case 1:
				return _event.getName();

			case 2:
				return String.valueOf(_event.getEventId());

			case 3:
				return SQLAnyUtils.toString(_event.getObjectId());

			case 4:
				return _event.getCreator();

			case 5:
				return String.valueOf(_event.getCreatorId());

			case 6:
				return Support.getYesNoString(_event.isEnabled());

			case 7:
				return _event.getLocation().getLocalizedName();

			case 8:
				return SQLAnyUtils.getDisplayTimestamp(
						_event.getNextScheduledTime(), false);

			case 9:
				return SAEvent.SystemEvent.getLocalizedName(
						_event.getSystemEvent());

			case 10:
				return SATriggerCondition.getDisplayTriggerConditions(
						_event.getTriggerConditions());

			case 11:
				return SQLAnyUtils.compressWhitespace(_event.getComment());

			case 12:
				 return Support.getYesNoString(_event.isRunning());

			default:
				return null;
		}
	}
	
  //===================================================================
  //  Menus and toolbars
  //===================================================================

	//.................................................................
	//  Context menu
	//.................................................................

  //-------------------------------------------------------------------
	public SCMenu getContextMenu(boolean itemMenu, Enumeration selectedObjects)
	//-------------------------------------------------------------------
	{
		// Rebuilt on every call. Save and Revert appear only for the container's own menu
		// (itemMenu false) and only while the SQL tab is selected.
		_contextMenu = new SQLAnyMenu();

		//.................................................................
		//  Save Changes to Database menu item
		//.................................................................

		if (!itemMenu && SQLEditorPanel.isSQLDetailsTabSelected())
		{
			_contextMenu.addItem(new SQLAnyMenuItem(
				SAVE,
				Support.ICON_SAVE_TO_DB,
				Support.getString("EVENT_CTXT_MENU_SAVE"),
				Support.getString("EVENT_CTXT_MHNT_SAVE"),
				KeyStroke.getKeyStroke(KeyEvent.VK_S,
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));

			_contextMenu.addItem(new SQLAnyMenuItem(
				REVERT,
				Support.getString("EVENT_CTXT_MENU_REVERT"),
				Support.getString("EVENT_CTXT_MHNT_REVERT")));

			_contextMenu.addItem(new SQLAnyMenuItem());
		}

		//.................................................................
		//  Print
		//.................................................................

		if (SQLEditorPanel.isSQLDetailsTabSelected())
		{
			// Both print entries use the same label and menu-shortcut P. With the SQL tab
			// selected, PRINT goes to the editor panel; otherwise PRINT_BATCHED is batchable and
			// printed for the whole selection by _printItems.
			_contextMenu.addItem(new SQLAnyMenuItem(
				PRINT,
				Support.ICON_PRINT,
				Support.getString("EVENT_CTXT_MENE_PRINT"),
				Support.getString("MHNT_PRINT"),
				KeyStroke.getKeyStroke(KeyEvent.VK_P,
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		}
		else
		{
			_contextMenu.addItem(new SQLAnyMenuItem(
				PRINT_BATCHED,
				Support.ICON_PRINT,
				Support.getString("EVENT_CTXT_MENE_PRINT"),
				Support.getString("MHNT_PRINT"),
				KeyStroke.getKeyStroke(KeyEvent.VK_P,
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
		}

		//.................................................................
		//  Trigger, Enable, Edit in New Window
		//.................................................................

		_contextMenu.addItem(new SQLAnyMenuItem());

		// The event's current enabled flag is passed as the final argument, in the same position
		// where Edit in New Window passes design mode and Paste passes the pastable check.
		_contextMenu.addItem(new SQLAnyMenuItem(
				TRIGGER_EVENT,
				null,
				Support.getString("EVENT_CTXT_MENE_TRIGGER"),
				Support.getString("EVENT_CTXT_MHNT_TRIGGER"),
				null,
				_event.isEnabled()));

		_contextMenu.addItem(new SQLAnyMenuItem());

		SQLAnyMenuItem mi = new SQLAnyMenuItem(
				4,
				ENABLED,
				null,
				Support.getString("EVENT_CTXT_MENU_ENABLED"),
				Support.getString("EVENT_CTXT_MHNT_ENABLED"));
		// The item's selected state mirrors this event's enabled flag. Choosing it runs
		// _toggleEnabled over the batch list.
		mi.setSelected(_event.isEnabled());
		_contextMenu.addItem(mi);

		_contextMenu.addItem(new SQLAnyMenuItem(
				EDIT_IN_NEW_WINDOW,
				null,
				Support.getString("EVENT_CTXT_MENU_EDIT_IN_NEW_WINDOW"),
				Support.getString("EVENT_CTXT_MHNT_EDIT_IN_NEW_WINDOW"),
				KeyStroke.getKeyStroke(KeyEvent.VK_E,
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				ModeManager.isDesign()));

		//.................................................................
		//  Standard actions
		//.................................................................

		_contextMenu.addItem(new SQLAnyMenuItem());

		// The numeric discriminators here pair with onCommand: 101 cut, 102 copy, 106 delete, 103
		// paste and 107 properties.
		_contextMenu.addItem(new SQLAnyMenuItem(
				101,
				Support.ICON_CUT,
				Support.getString("EVENT_CTXT_MENU_CUT"),
				Support.getString("MHNT_CUT")));

		_contextMenu.addItem(new SQLAnyMenuItem(
				102,
				Support.ICON_COPY,
				Support.getString("EVENT_CTXT_MENU_COPY"),
				Support.getString("MHNT_COPY")));

		_contextMenu.addItem(new SQLAnyMenuItem(
				106,
				Support.ICON_DELETE,
				Support.getString("EVENT_CTXT_MENU_DELETE"),
				Support.getString("MHNT_DELETE")));

		//.................................................................
		//  Paste
		//.................................................................

		_contextMenu.addItem(new SQLAnyMenuItem());

		// Paste is governed by whether the selected objects match PASTABLE_CLASS_NAMES, which
		// holds only the schedule item class.
		_contextMenu.addItem(new SQLAnyMenuItem(
				103,
				Support.ICON_PASTE,
				Support.getString("EVENT_CTXT_MENU_PASTE"),
				Support.getString("MHNT_PASTE"),
				null,
				arePastable(selectedObjects, PASTABLE_CLASS_NAMES)));

		//.................................................................
		//  Properties
		//.................................................................

		_contextMenu.addItem(new SQLAnyMenuItem());

		_contextMenu.addItem(new SQLAnyMenuItem(
				107,
				Support.ICON_PROPERTIES,
				Support.getString("EVENT_CTXT_MENU_PROPERTIES"),
				Support.getString("MHNT_PROPERTIES")));

		return _contextMenu;
	}
	
	//.................................................................
	//  Viewer toolbar
	//.................................................................

  //-------------------------------------------------------------------
	public int getEnabledViewerToolBarButtons(Enumeration selectedObjects)
	//-------------------------------------------------------------------
	{
		// Combines the fixed mask 108 with the paste check over PASTABLE_CLASS_NAMES for the
		// current selection.
		return addPasteToMask(108,
				selectedObjects, PASTABLE_CLASS_NAMES);
	}
	
	
  //===================================================================
  //  Dragging & Dropping
  //===================================================================

  //-------------------------------------------------------------------
	public int queryDropItems(int dropAction, DataFlavor[] transferFlavors,
			Enumeration sourceItems)
	//-------------------------------------------------------------------
	{
		//.................................................................
		//	Returning zero (0) disables the window as a drop target.
		//.................................................................

		return (arePastable(sourceItems, PASTABLE_CLASS_NAMES)
				? DnDConstants.ACTION_COPY
				: DnDConstants.ACTION_NONE);
	}

  //===================================================================
  //  Batching
  //===================================================================

  //-------------------------------------------------------------------
	public boolean isOkToBatch(int discriminator)
	//-------------------------------------------------------------------
	{
		// Only PRINT_BATCHED and ENABLED are batchable here, matching the two onCommand cases that
		// call getBatchList. Everything else is decided by the base class.
		switch (discriminator)
		{
			case PRINT_BATCHED:
			case ENABLED:
				return true;

			default:
				return super.isOkToBatch(discriminator);
		}
	}

  //===================================================================
  //  This section handles duplication
  //===================================================================

  //-------------------------------------------------------------------
	public SCItem4 getDuplicateItem()
	//-------------------------------------------------------------------
	{
		try
		{
			// The duplicate gets a container with no parent event set, so any command path that
			// goes through _eventSetTC needs a parent set before use.
			SAEvent duplicatedEvent = _event.duplicate();
			return new EventTC(null, duplicatedEvent);
		}

		catch (SAException xMain)
		{
			Support.handleSAException(xMain);
		}

		// Reached only after an SAException has been reported.
		return null;
	}

  //===================================================================
  //  This deals with user interaction
  //===================================================================

  //-------------------------------------------------------------------
	public void onCommand(JFrame source, int discriminator,
			Enumeration selectedObjects, int keyModifiers)
	//-------------------------------------------------------------------
	{
		switch (discriminator)
		{
			// 210 and 211 only update task-list expansion states, using keyModifiers.
			case 210:
			case 211:
				updateTaskListExpansionStates(discriminator, keyModifiers);
				break;

			case 101:
				cutItems(source, selectedObjects);
				break;

			case 102:
				copyItems(source, selectedObjects);
				break;

			case 103:
			case 104:
			case 105:
				pasteItems(source, selectedObjects, PASTABLE_CLASS_NAMES, null);
				break;

			case 106:
				deleteItems(source, selectedObjects);
				break;

			case 107:
				EventProperties.showDialog(source, _event);
				break;

			// new event
			case NEW_EVENT:
				// Unsaved SQL edits trigger a save prompt before the wizard opens; if promptToSave
				// returns false, the wizard is skipped.
				if (SQLEditorPanel.isSQLDetailsTabSelected())
				{
					if (_sqlEditorPanel != null
							&& _sqlEditorPanel.isChanged()
							&& !_sqlEditorPanel.promptToSave())
					{
						break;
					}
				}
				EventWizard.showDialog(source, _database);
				break;

			case TRIGGER_EVENT:
				_triggerEvent(source);
				break;

			case ENABLED:
				// The toggle works on the batch list rather than only this event, since ENABLED is
				// batchable.
				_toggleEnabled(source, getBatchList(discriminator,
							selectedObjects));
				break;

			case EDIT_IN_NEW_WINDOW:
				SQLEditorFrame.createInstance(_event);
				// Returns instead of breaking; nothing follows the switch, so the effect is the
				// same.
				return;

			// new schedule
			case NEW_SCHEDULE:
				ScheduleWizard.showDialog(source, _event);
				break;

			//.................................................................
			//  SQL Editor Tab page
			//.................................................................

			case SAVE:
			case REVERT:
			case PRINT:
			case FIND_REPLACE:
			case FIND_NEXT:
			case GO_TO:
			case QUERY_EDITOR:
			case CUSTOMIZE_EDITOR:
				// Editor commands go to the SQL editor panel's item. getSQLEditorPanel creates the
				// panel if it is missing, so these commands work even before the tab was shown.
				getSQLEditorPanel().getSCItem().onCommand(source, discriminator,
					selectedObjects, keyModifiers);
				break;

			case PRINT_BATCHED:
				_printItems(source, getBatchList(discriminator, selectedObjects));
				break;

			//.................................................................
			//  Other tasks
			//.................................................................

			case WORK_WITH_ANOTHER_EVENT:
				// Depends on a non-null parent event set.
				_eventSetTC.select();
				break;

			case HELP_ON_EVENTS:
				Support.showHelpIndex(
						"HELP_SA_EVENT_TASK", source, true);
				break;

			//.................................................................
			//  Default
			//.................................................................

			default:
				// Unmatched discriminators are handed to the database container reached through
				// the parent event set.
				_eventSetTC.getDatabaseTC()
					.onCommand(source, discriminator, selectedObjects, keyModifiers);
				break;
		}
	}

  //===================================================================
  //  Release all resources
  //===================================================================

  //-------------------------------------------------------------------
	public void releaseResources()
	//-------------------------------------------------------------------
	{
		// Performs the same panel teardown as close(), then also drops the event, event set and
		// database, after which only methods guarded by areResourcesReleased return early.
		if (_sqlEditorPanel != null)
		{
			_sqlEditorPanel.destroy();
		}
		if (_profileItemDetailsPanel != null)
		{
			_profileItemDetailsPanel.releaseAllResources();
		}

		_sqlEditorPanel = null;
		_profileItemDetailsPanel = null;
		_eventSetTC = null;
		_event = null;
		_database = null;

		super.releaseResources();
	}

  //===================================================================
  //  Search Panel
  //===================================================================

  //-------------------------------------------------------------------
	public SCSearchOption[] getSCSearchOptions()
	//-------------------------------------------------------------------
	{
		// Search options are read from this container's profile using the SQL option set defined
		// on ProviderTC.
		return SQLAnySupport.loadSearchOptions(getSCProfile(),
				ProviderTC.SEARCH_OPTIONS_SQL);
	}


  //===================================================================
  //  Utilities
  //===================================================================

  //-------------------------------------------------------------------
	protected static void _printItems(JFrame source, List itemList)
	//-------------------------------------------------------------------
	{
		// Static so it can serve a whole batch list of EventTC items, not just this one.
		int itemCount = itemList.size();

		// The early return on an empty list is required: with no names appended, setLength(-1)
		// below would throw StringIndexOutOfBoundsException.
		if (itemCount == 0)
		{
			return;
		}

		StringBuilder buf = new StringBuilder();
		List list = new ArrayList(itemCount);

		EventTC itemTC;
		SAEvent event = null;

		try
		{
			for (Iterator i = itemList.iterator(); i.hasNext(); )
			{
			 	itemTC = (EventTC)i.next();
			 	event = itemTC.getEvent();

				// Each name is followed by a space, and one handler source is collected per event.
				buf.append(event.getDisplayName()).append(' ');

				list.add(event.getHandlerSource());
			}

			// Drops the trailing space. For events A and B, the buffer "A B " becomes the title "A
			// B" and the list holds two handler sources.
			buf.setLength(buf.length() - 1);

			SQLEditorPanel.print(source, buf.toString(), list,
					WsqlParser.getInstance());
		}
		catch (SAException xMain)
		{
			// event still holds the item being processed when the exception occurred, so the
			// message names the event whose handler source could not be read.
			Support.handleSAException(source, xMain,
					MessageText.format(Support.getString("ERRM_COULD_NOT_PRINT"),
					new Object[] {event.getDisplayName()}));
		}
	}

  //-------------------------------------------------------------------
	protected void _triggerEvent(JFrame source)
	//-------------------------------------------------------------------
	{
		// Only this container's event is triggered, whatever the selection; TRIGGER_EVENT is not
		// batchable.
		EventTriggerDialog.showDialog(source, _event);
	}

  //-------------------------------------------------------------------
	protected static void _toggleEnabled(JFrame source, List itemList)
	//-------------------------------------------------------------------
	{
		EventTC itemTC;
		SAEvent event;

		//.................................................................
		//  First, figure out if the events are to be enabled or disabled.
		//  If at least one event is disabled, enable all; otherwise,
		//  disable all.
		//.................................................................

		boolean enable = false;

		// Scanning stops at the first disabled event. Example: enabled and disabled gives enable
		// true, so both become enabled; all enabled gives enable false, so all are disabled. An
		// empty list changes nothing.
		for (Iterator i = itemList.iterator(); i.hasNext(); )
		{
			itemTC = (EventTC)i.next();
			event = itemTC.getEvent();

			if (!event.isEnabled())
			{
				enable = true;
				break;
			}
		}

		//.................................................................
		//  Check if any maintenance plan events are being disabled.
		//.................................................................

		if (!enable)
		{
			// Maintenance-plan warnings are shown only when disabling, one per such event, before
			// any change is made.
			for (Iterator i = itemList.iterator(); i.hasNext(); )
			{
				itemTC = (EventTC)i.next();
				event = itemTC.getEvent();

				if (event.isMaintenancePlanEvent())
				{
					DoNotShowAgainDialog.showWarningDialog(
								source,
								MessageText.format(
											Support.getString(
												"MAINTPLAN_WARN_DISABLING_EVENT"),
											new Object[] {
												event.getName(),
												event.getMaintenancePlanName()}),
								Support.getProfile(),
								"ShowMaintenancePlanWarningdDialog");
				}
			}
		}

		//.................................................................
		//  Perform the batch action
		//.................................................................

		for (Iterator i = itemList.iterator(); i.hasNext(); )
		{
			itemTC = (EventTC)i.next();
			event = itemTC.getEvent();

			// The try is inside the loop, so a failure on one event is shown and the remaining
			// events are still updated.
			try
			{
				event.setEnabled(enable);
				event.modify();
			}
			catch (SAException xMain)
			{
				Support.showSAException(source, xMain);
			}
		}
	}


//-------------------------------------------------------------------
}	// EventTC
//-------------------------------------------------------------------
