package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

/**
 * The schedules of an event.
 *
 * @see SAEvent#getScheduleSet
 */
public class SAScheduleSet extends SAObjectSet<SASchedule>
{
	/**
	 * The columns, in the order SASchedule.load reads them: name, start time, stop time, start
	 * date, days of the week, days of the month, interval units and interval. {0} takes the event
	 * name.
	 */
	protected static final String SQL_SELECT = "SELECT S.sched_name, S.start_time, S.stop_time, S.start_date, S.days_of_week, S.days_of_month, S.interval_units, S.interval_amt FROM SYS.SYSSCHEDULE S JOIN SYS.SYSEVENT E ON E.event_id = S.event_id WHERE E.event_name = '{0}'";
	/**
	 * Both names go inside quotes, so getQuerySQL passes them through prepareString.
	 */
	protected static final String SQL_SELECT_SCHEDULE = SQL_SELECT + " AND S.sched_name = '{1}'";
	protected static final String SQL_SELECT_SCHEDULES = SQL_SELECT + " ORDER BY S.sched_name";

	protected SAEvent _event;

	/**
	 * Returns the query for the schedules of an event, or for the one of the given name.
	 */
	public static String getQuerySQL(SADatabase database, String eventName, String scheduleName)
	{
		// A null schedule name selects all of the event's schedules, sorted by name.
		if (scheduleName == null) {
			return MessageText.format(SQL_SELECT_SCHEDULES, database.prepareString(eventName));
		}
		return MessageText.format(SQL_SELECT_SCHEDULE, database.prepareString(eventName), database.prepareString(scheduleName));
	}

	public SAScheduleSet(SADatabase database, SAEvent event)
	{
		super(database);
		_event = event;
	}

	@Override
	public void destroy()
	{
		if (_isDestroyed) {
			return;
		}
		super.destroy();
		_event = null;
	}

	@Override
	public String getQuerySQL()
	{
		return getQuerySQL(_database, _event.getName(), null);
	}

	@Override
	public String getQueryExceptionMessage()
	{
		return MessageText.format(SAUtils.getLocalizedString("EVENT_ERRM_LOAD_SCHEDULE_SET_FAILED"), _event.getDisplayName());
	}

	@Override
	public SASchedule getObjectInstance()
	{
		// Each schedule is bound to this set's event, and its load reports back to that event's
		// schedule set.
		return new SASchedule(_database, _event);
	}
}
