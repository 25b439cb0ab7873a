/*
 * Represents one schedule of an event as an item showing its name, start date, time and
 * recurrence, read from the SASchedule it wraps. Its context menu offers cut, copy, delete and
 * properties, and onCommand sends each one to the inherited clipboard and delete helpers or to the
 * properties dialog. Deleting warns first when the schedule's event belongs to a maintenance plan,
 * then asks for confirmation if requested. A duplicate wraps a copy of the schedule with no parent
 * EventTC.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SASchedule;
import welredex.sa.plugin.properties.ScheduleProperties;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

public class ScheduleI extends SQLAnyBaseItem
{
	protected EventTC _eventTC;
	protected SASchedule _schedule;

	public ScheduleI(EventTC eventTC, SASchedule schedule)
	{
		super(schedule.getDisplayName(), eventTC, schedule);

		_eventTC = eventTC;
		_schedule = schedule;
	}

	public EventTC getEventTC()
	{
		return _eventTC;
	}

	public SASchedule getSchedule()
	{
		return _schedule;
	}

	public Icon getLargeImage()
	{
		return _schedule.getLargeIcon();
	}

	/**
	 * Sort values per column: column 2 sorts by start date, column 3 by a time built from the
	 * start and end times, and other columns have no sort value.
	 */
	public Comparable getComparable(int columnId)
	{
		switch (columnId) {
			case 2:
				return _schedule.getStartDate();

			case 3:
				Time startTime = _schedule.getStartTime();
				Time endTime = _schedule.getEndTime();

				// With no end time, column 3 sorts by the start time alone.
				if (endTime == null)
					return startTime;

				Calendar endCal = Calendar.getInstance();
				endCal.setTime(endTime);
				long endSum = startTime.getTime() +
					endCal.get(Calendar.HOUR) * 100 +
					endCal.get(Calendar.MINUTE);

				return new Time(endSum);

			default:
				return null;
		}
	}

	public void deleteItems(JFrame contextFrame, ArrayList items, boolean showConfirmDialog)
	{
		SAEvent event = _schedule.getEvent();

		// The warning appears before the delete confirmation and is shown even if the user then
		// cancels; the profile key lets the user stop it from showing again.
		if (event.isMaintenancePlanEvent())
		{
			DoNotShowAgainDialog.showWarningDialog(
				contextFrame,
				MessageText.format(
					Support.getString("MAINTPLAN_WARN_DELETING_SCHEDULE"),
					new Object[] {event.getName(), event.getMaintenancePlanName()}),
				Support.getProfile(),
				"ShowMaintenancePlanWarningdDialog");
		}

		if (showConfirmDialog && !DeleteObjectsDialog.showDialog(contextFrame, items))
			return;

		try {
			// Every selected item must be a ScheduleI. The first SAException stops the loop, so
			// schedules deleted before it stay deleted.
			for (ScheduleI scheduleI : (ArrayList<ScheduleI>)items)
				scheduleI.getSchedule().delete();
		}
		catch (SAException e) {
			Support.handleSAException(contextFrame, e);
		}
	}

	public Icon getImage(boolean arg0)
	{
		return _schedule.getIcon();
	}

	public String getSCItemType()
	{
		return _schedule.getDisplayType();
	}

	/**
	 * Columns 0 to 4 show the display name, name, formatted start date, time text and recurrence;
	 * any other index shows nothing.
	 */
	public String getDisplayName(int idx)
	{
		switch (idx) {
			case 0:
				return _schedule.getDisplayName();
			case 1:
				return _schedule.getName();
			case 2:
				return SQLAnyUtils.getDisplayDate(_schedule.getStartDate());
			case 3:
				return _schedule.getDisplayTime();
			case 4:
				return _schedule.getDisplayRecurrence();
		}

		return null;
	}

	public SCMenu getContextMenu(boolean isOnObject, Enumeration selectedItems)
	{
		// Built once and reused, so the menu doesn't depend on the selection.
		if (_contextMenu != null)
			return _contextMenu;

		_contextMenu = new SQLAnyMenu();

		_contextMenu.addItem(new SQLAnyMenuItem(
			101,
			Support.ICON_CUT,
			Support.getString("SCHEDULE_CTXT_MENU_CUT"),
			Support.getString("MHNT_CUT")));

		_contextMenu.addItem(new SQLAnyMenuItem(
			102,
			Support.ICON_COPY,
			Support.getString("SCHEDULE_CTXT_MENU_COPY"),
			Support.getString("MHNT_COPY")));

		_contextMenu.addItem(new SQLAnyMenuItem(
			106,
			Support.ICON_DELETE,
			Support.getString("SCHEDULE_CTXT_MENU_DELETE"),
			Support.getString("MHNT_DELETE")));

		_contextMenu.addItem(new SQLAnyMenuItem());

		_contextMenu.addItem(new SQLAnyMenuItem(
			107,
			Support.ICON_PROPERTIES,
			Support.getString("SCHEDULE_CTXT_MENU_PROPERTIES"),
			Support.getString("MHNT_PROPERTIES")));

		return _contextMenu;
	}

	public int getEnabledViewerToolBarButtons(Enumeration selectedItems)
	{
		return 108;
	}

	public SCItem4 getDuplicateItem()
	{
		try {
			SASchedule duplicateSchedule = _schedule.duplicate();

			// The copy has no EventTC, so getEventTC on it returns null; on failure the error is
			// reported and null is returned.
			return new ScheduleI(null, duplicateSchedule);
		}
		catch (SAException e) {
			Support.handleSAException(e);

			return null;
		}
	}

	public void onCommand(JFrame contextFrame, int ID, Enumeration selectedItems, int mask)
	{
		switch (ID) {
			case 101:
				cutItems(contextFrame, selectedItems);
				return;

			case 102:
				copyItems(contextFrame, selectedItems);
				return;

			case 106:
				deleteItems(contextFrame, selectedItems);
				return;

			// The Properties menu item (107) and ID 100 both open the properties dialog for this
			// item's schedule.
			case 100:
			case 107:
				ScheduleProperties.showDialog(contextFrame, _schedule);
				return;
		}
	}

	public void releaseResources()
	{
		_eventTC = null;
		_schedule = null;

		super.releaseResources();
	}
}
