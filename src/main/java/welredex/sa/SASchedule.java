package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * One schedule of an event: when it starts (a start time, or a time range), on which date, and
 * how it recurs (every so many hours, minutes or seconds, and/or on some days of the week or of
 * the month). A schedule without an interval and without days runs once.
 */
public class SASchedule extends SAObject<SASchedule>
{
	/** The units of a schedule's interval. */
	public enum IntervalUnits
	{
		/**
		 * The first code is what the catalog's interval_units column holds; the SQL keyword
		 * follows EVERY in the schedule clause.
		 */
		HOURS("HH", "HOURS", "SCHEDULE_INTERVAL_UNITS_HOURS"),
		MINUTES("NN", "MINUTES", "SCHEDULE_INTERVAL_UNITS_MINUTES"),
		SECONDS("SS", "SECONDS", "SCHEDULE_INTERVAL_UNITS_SECONDS");

		/** Returns null for a code the catalog doesn't use. */
		protected static IntervalUnits _decode(String code)
		{
			for (IntervalUnits units : values()) {
				// Matching ignores case, and a null code matches nothing, so it decodes to null.
				if (units._code.equalsIgnoreCase(code)) {
					return units;
				}
			}
			return null;
		}

		IntervalUnits(String code, String sqlKeyword, String localizedName)
		{
			_code = code;
			_sqlKeyword = sqlKeyword;
			// The localized name is looked up once, when the enum is initialized.
			_localizedName = SAUtils.getLocalizedString(localizedName);
		}

		public String getLocalizedName()
		{
			return _localizedName;
		}

		protected String _code;
		protected String _sqlKeyword;
		protected String _localizedName;
	}

	/**
	 * What a schedule's days are: days of the week (Calendar.SUNDAY to Calendar.SATURDAY) or days
	 * of the month (1 to 31, and 0 for the last day of the month).
	 */
	public enum DaysUnits
	{
		DAYS_OF_WEEK,
		DAYS_OF_MONTH
	}

	/** The catalog's bit for the last day of the month. */
	protected static final long LAST_DAY_OF_MONTH_BIT = 0x80000000L;

	/** The day names that the SQL takes, indexed by Calendar.SUNDAY to Calendar.SATURDAY. */
	protected static final String[] SQL_DAY_NAMES = { null, "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	protected static final String SQL_SELECT_CURRENT_TIMESTAMP = "SELECT CURRENT TIMESTAMP";

	public SASchedule(SADatabase database, SAEvent event)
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
		_event = null;
		_name = null;
		_startTime = _startTimeCache = null;
		_endTime = _endTimeCache = null;
		_startDate = _startDateCache = null;
		_interval = _intervalCache = null;
		_intervalUnits = _intervalUnitsCache = null;
		_days = _daysCache = null;
		_daysUnits = _daysUnitsCache = null;
		super.destroy();
	}

	//
	// Accessor Methods
	//

	public SAEvent getEvent()
	{
		return _event;
	}

	public void setEvent(SAEvent event)
	{
		_event = event;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		// The name is the key and what the load query finds the row by, so it can only be set
		// before the schedule is loaded.
		if (_isLoaded) {
			throw new UnsupportedOperationException("Can't rename an existing schedule");
		}
		_name = name;
	}

	public Time getStartTime()
	{
		return _startTime;
	}

	public void setStartTime(Time startTime)
	{
		_startTime = startTime;
	}

	/** Returns the end of the time range, or null when the schedule starts at its start time only. */
	public Time getEndTime()
	{
		return _endTime;
	}

	public void setEndTime(Time endTime)
	{
		_endTime = endTime;
	}

	/** Returns the first date on which the schedule runs, or null for any date. */
	public Date getStartDate()
	{
		return _startDate;
	}

	public void setStartDate(Date startDate)
	{
		_startDate = startDate;
	}

	/** Returns how often the schedule recurs in its interval units, or null when it doesn't. */
	public Integer getInterval()
	{
		return _interval;
	}

	public IntervalUnits getIntervalUnits()
	{
		return _intervalUnits;
	}

	public void setInterval(Integer interval, IntervalUnits intervalUnits)
	{
		_interval = interval;
		_intervalUnits = intervalUnits;
	}

	/** Returns the days on which the schedule runs (see {@link DaysUnits}), or null for every day. */
	public int[] getDays()
	{
		return _days;
	}

	public DaysUnits getDaysUnits()
	{
		return _daysUnits;
	}

	public void setDays(int[] days, DaysUnits daysUnits)
	{
		_days = days;
		_daysUnits = daysUnits;
	}

	public boolean isRecurring()
	{
		// An empty days array counts as no days.
		return _interval != null || (_days != null && _days.length > 0);
	}

	/**
	 * Returns whether a schedule that runs once has a start date and time that are still to come
	 * on the server.
	 */
	public boolean hasValidNonRecurringStartDateAndTime() throws SAException
	{
		// Without both a date and a time there is no start to compare, so the answer is false.
		if (_startDate == null || _startTime == null) {
			return false;
		}
		// Date.toString and Time.toString give the yyyy-mm-dd and hh:mm:ss forms that
		// Timestamp.valueOf needs.
		Timestamp start = Timestamp.valueOf(_startDate.toString() + ' ' + _startTime.toString());
		SAQuery query = _getDatabase().createQuery();
		try {
			query.open(SQL_SELECT_CURRENT_TIMESTAMP);
			query.next();
			// Compares with the server's clock, not the client's; a start equal to now doesn't
			// count as still to come.
			return start.after(query.getTimestamp(1));
		} finally {
			query.close();
		}
	}

	/** Returns the start time, or the time range, for display. */
	public String getDisplayTime()
	{
		DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
		// Without a start time there is nothing to show, even when an end time is set.
		if (_startTime == null) {
			return "";
		}
		return format.format(_startTime) + ((_endTime != null) ? " - " + format.format(_endTime) : "");
	}

	/** Returns how the schedule recurs for display, or "" for a schedule that runs once. */
	public String getDisplayRecurrence()
	{
		boolean hasDays = (_days != null && _days.length > 0);
		String units = (_intervalUnits != null) ? _intervalUnits._localizedName : "";
		if (!hasDays) {
			return (_interval != null) ? MessageText.format(SAUtils.getLocalizedString("SCHEDULE_RECURRENCE_INTERVAL_ONLY"), _interval, units) : "";
		}

		String key;
		String days;
		if (_daysUnits == DaysUnits.DAYS_OF_WEEK) {
			// getWeekdays is indexed by Calendar.SUNDAY to Calendar.SATURDAY, the same numbers the
			// days use.
			String[] names = new DateFormatSymbols().getWeekdays();
			List<String> list = new ArrayList<String>();
			for (int day : _days) {
				list.add(names[day]);
			}
			days = SQLAnyUtils.buildDisplayStringList(list);
			key = (_interval != null) ? "SCHEDULE_RECURRENCE_INTERVAL_AND_DAYS_OF_WEEK" : "SCHEDULE_RECURRENCE_DAYS_OF_WEEK_ONLY";
		} else if (_days.length == 1 && _days[0] == 0) {
			days = "";
			key = (_interval != null) ? "SCHEDULE_RECURRENCE_INTERVAL_AND_LAST_DAY_OF_MONTH" : "SCHEDULE_RECURRENCE_LAST_DAY_OF_MONTH_ONLY";
		} else {
			List<String> list = new ArrayList<String>();
			for (int day : _days) {
				// A 0 among other days is shown as the localized last day.
				list.add((day == 0) ? SAUtils.getLocalizedString("SCHEDULE_RECURRENCE_LAST_DAY") : String.valueOf(day));
			}
			days = SQLAnyUtils.buildDisplayStringList(list);
			key = (_interval != null) ? "SCHEDULE_RECURRENCE_INTERVAL_AND_DAYS_OF_MONTH" : "SCHEDULE_RECURRENCE_DAYS_OF_MONTH_ONLY";
		}
		// Messages with an interval take interval, units and days; the others take the days only.
		return (_interval != null) ? MessageText.format(SAUtils.getLocalizedString(key), _interval, units, days)
			: MessageText.format(SAUtils.getLocalizedString(key), days);
	}

	//
	// Standard Load/Unload Methods
	//

	@Override
	public void load(boolean force) throws SAException
	{
		// Taken before any unload, so the outcome can be reported as a change rather than an
		// addition.
		boolean wasLoaded = _isLoaded;
		SAQuery query = _database.createQuery();
		SAScheduleSet scheduleSet = _event.getScheduleSet();

		// A forced reload clears _isLoaded first, so a schedule whose row is gone ends up in the
		// deleted branch.
		if (force && wasLoaded) {
			unload();
		}
		try {
			query.open(SAScheduleSet.getQuerySQL(_database, _event.getName(), _name));
			if (query.next()) {
				load(query);
			}
		} catch (SAException e) {
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SCHEDULE_ERRM_LOAD_FAILED"), getDisplayName()));
			throw e;
		} finally {
			query.close();
		}
		// Loaded means the row was found: the set is told of a change or an addition. Otherwise a
		// schedule it held is removed from it, and the caller always gets an exception.
		if (_isLoaded) {
			if (wasLoaded) {
				scheduleSet.objectChanged(this);
			} else {
				scheduleSet.objectAdded(this);
			}
		} else {
			if (wasLoaded) {
				scheduleSet.objectRemoved(this);
			}
			throw new SAException(MessageText.format(SAUtils.getLocalizedString("SCHEDULE_ERRM_WAS_DELETED"), getDisplayName()));
		}
	}

	/**
	 * Reads one row of the schedule query: name, start time, stop time, start date, days of the
	 * week (bit 0x01 Sunday to 0x40 Saturday), days of the month (bit 0x01 the 1st to 0x40000000
	 * the 31st, 0x80000000 the last day), interval units and interval.
	 */
	@Override
	public void load(SAQuery query) throws SAException
	{
		_name = query.getString(1);
		_startTime = query.getTime(2);
		_endTime = query.getTime(3);
		_startDate = query.getDate(4);
		Long daysOfWeek = query.getLongObject(5);
		Long daysOfMonth = query.getLongObject(6);
		String intervalUnits = query.getString(7);
		_interval = query.getIntegerObject(8);

		// Units only matter with an interval; an unknown code gives null.
		_intervalUnits = (_interval != null) ? IntervalUnits._decode(intervalUnits) : null;
		_days = null;
		_daysUnits = null;
		// Days of the week win; days of the month are read only when no weekday bit is set.
		if (daysOfWeek != null && daysOfWeek != 0) {
			_days = _decodeDays(daysOfWeek, 1, 7);
			_daysUnits = DaysUnits.DAYS_OF_WEEK;
		} else if (daysOfMonth != null && daysOfMonth != 0) {
			// Only bits 0x01 to 0x40000000 are decoded here. For example, 0x80000005 gives {1, 3},
			// and the last-day bit then appends 0, giving {1, 3, 0}.
			_days = _decodeDays(daysOfMonth, 1, 31);
			if ((daysOfMonth & LAST_DAY_OF_MONTH_BIT) != 0) {
				// the added element is 0, the last day of the month
				_days = Arrays.copyOf(_days, _days.length + 1);
			}
			_daysUnits = DaysUnits.DAYS_OF_MONTH;
		}
		_isLoaded = true;
		// The cache keeps what was read, for modify to compare against and revert to return to.
		_cacheSet();
	}

	/** Returns the days whose bits are set, bit 0x01 standing for the first day. */
	protected static int[] _decodeDays(long bits, int first, int last)
	{
		// For example, bits 0x22 with days 1 to 7 set bits 1 and 5, giving {2, 6}: Monday and
		// Friday.
		int[] days = new int[last - first + 1];
		int count = 0;
		for (int day = first; day <= last; day++) {
			if ((bits & (1L << (day - first))) != 0) {
				days[count++] = day;
			}
		}
		// Trims to the days found; no bits set gives an empty array.
		return Arrays.copyOf(days, count);
	}

	protected void _cacheSet()
	{
		_startTimeCache = _startTime;
		_endTimeCache = _endTime;
		_startDateCache = _startDate;
		_intervalCache = _interval;
		_intervalUnitsCache = _intervalUnits;
		_daysCache = _days;
		_daysUnitsCache = _daysUnits;
	}

	@Override
	public void unload() throws SAException
	{
		// Only the flag is cleared; the values and cache stay until the next load or destroy.
		_isLoaded = false;
	}

	//
	// Create/Modify/Delete Methods
	//

	@Override
	public void create() throws SAException
	{
		_execute("ADD ", "SCHEDULE_ERRM_CREATE_FAILED");
		// Reloads to read back what the server stored and to let the set know of the new schedule.
		load(false);
	}

	@Override
	public boolean modify() throws SAException
	{
		// The name is left out, since it can't change once loaded. Days compare by content, the
		// enums by identity.
		if (SQLAnyUtils.equals(_startTime, _startTimeCache) && SQLAnyUtils.equals(_endTime, _endTimeCache)
				&& SQLAnyUtils.equals(_startDate, _startDateCache) && SQLAnyUtils.equals(_interval, _intervalCache)
				&& _intervalUnits == _intervalUnitsCache && Arrays.equals(_days, _daysCache) && _daysUnits == _daysUnitsCache) {
			return false;
		}
		_execute("MODIFY ", "SCHEDULE_ERRM_MODIFY_FAILED");
		load(false);
		return true;
	}

	@Override
	public void revert()
	{
		// Name and loaded state stay as they are.
		_startTime = _startTimeCache;
		_endTime = _endTimeCache;
		_startDate = _startDateCache;
		_interval = _intervalCache;
		_intervalUnits = _intervalUnitsCache;
		_days = _daysCache;
		_daysUnits = _daysUnitsCache;
	}

	@Override
	public void delete() throws SAException
	{
		try {
			_database.execute("ALTER EVENT " + _database.quoteIdentifier(_event.getName()) + " DELETE SCHEDULE "
				+ _database.quoteIdentifier(_name));
		} catch (SAException e) {
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SCHEDULE_ERRM_DELETE_FAILED"), getDisplayName()));
			throw e;
		}
		// The set is told before destroy, which clears _event.
		_event.getScheduleSet().objectRemoved(this);
		unload();
		destroy();
	}

	/**
	 * Returns a new, unloaded schedule with this one's name and settings, for no database and no
	 * event yet.
	 */
	@Override
	public SASchedule duplicate() throws SAException
	{
		// The copy has no database and no event; building its SQL needs an event set first.
		SASchedule schedule = new SASchedule(null, null);
		schedule._name = _name;
		schedule._startTime = _startTime;
		schedule._endTime = _endTime;
		schedule._startDate = _startDate;
		schedule._interval = _interval;
		schedule._intervalUnits = _intervalUnits;
		// The days array is copied so edits to either schedule's array stay apart; the other
		// values are shared.
		schedule._days = (_days != null) ? _days.clone() : null;
		schedule._daysUnits = _daysUnits;
		return schedule;
	}

	//
	// UI Methods
	//

	@Override
	public Icon getIcon(boolean large)
	{
		return SAUtils.getIcon("schedule", large);
	}

	@Override
	public String getDisplayName()
	{
		return _name;
	}

	public String getDisplayType()
	{
		return SAUtils.getLocalizedString("SCHEDULE_TYPE_SCHEDULE");
	}

	@Override
	public Object getKey()
	{
		return _name;
	}

	public String getScript() throws SAException
	{
		// An unloaded schedule returns the script last built, if any.
		if (!_isLoaded) {
			return _script;
		}
		_script = SQLAnyUtils.buildScript(new String[] { _getAlterEventStatement("ADD ") });
		return _script;
	}

	//
	// Protected Methods
	//

	/** Returns the database to ask, which a new schedule of a new event takes from its event. */
	protected SADatabase _getDatabase()
	{
		// A schedule of an event not yet created has no database of its own.
		return (_database != null) ? _database : _event.getDatabase();
	}

	/**
	 * Returns the schedule's clause for CREATE EVENT and ALTER EVENT: SCHEDULE name, START TIME or
	 * BETWEEN ... AND ..., then EVERY, ON and START DATE where they apply.
	 */
	protected String _getScheduleSQL()
	{
		SADatabase database = _getDatabase();
		StringBuilder sql = new StringBuilder(128);

		sql.append("SCHEDULE ").append(database.quoteIdentifier(_name));
		if (_endTime == null) {
			// Needs a start time: both branches call _startTime.toString().
			sql.append(" START TIME ").append(database.quoteString(_startTime.toString()));
		} else {
			sql.append(" BETWEEN ").append(database.quoteString(_startTime.toString()))
				.append(" AND ").append(database.quoteString(_endTime.toString()));
		}
		if (_interval != null) {
			// Needs units whenever an interval is set; for example, 30 MINUTES gives " EVERY 30
			// MINUTES".
			sql.append(" EVERY ").append(_interval).append(' ').append(_intervalUnits._sqlKeyword);
		}
		if (_days != null && _days.length > 0) {
			List<String> days = new ArrayList<String>();
			for (int day : _days) {
				// Weekdays go out as quoted day names, days of the month as bare numbers, with 0
				// for the last day; for example, month days {1, 15} give "ON ( 1, 15 )".
				days.add((_daysUnits == DaysUnits.DAYS_OF_WEEK) ? database.quoteString(SQL_DAY_NAMES[day]) : String.valueOf(day));
			}
			sql.append(" ON ( ").append(SQLAnyUtils.buildStringList(days, ", ", '\0', '\0', false, false)).append(" )");
		}
		if (_startDate != null) {
			sql.append(" START DATE ").append(database.quoteString(_startDate.toString()));
		}
		return sql.toString();
	}

	/** Returns ALTER EVENT with the given action (ADD or MODIFY) and this schedule's clause. */
	protected String _getAlterEventStatement(String action)
	{
		// Uses _database directly, so the schedule needs a database of its own here.
		return "ALTER EVENT " + _database.quoteIdentifier(_event.getName()) + ' ' + action + _getScheduleSQL();
	}

	protected void _execute(String action, String errorKey) throws SAException
	{
		try {
			_database.execute(_getAlterEventStatement(action));
		} catch (SAException e) {
			// The message names the schedule; the original exception is rethrown with it.
			e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString(errorKey), getDisplayName()));
			throw e;
		}
	}

	//
	// Protected Members
	//

	protected SAEvent _event;
	protected String _name;
	protected Time _startTime;
	protected Time _endTime;
	protected Date _startDate;
	protected Integer _interval;
	protected IntervalUnits _intervalUnits;
	protected int[] _days;
	protected DaysUnits _daysUnits;

	// The values last read from the database, for revert and modify.
	protected Time _startTimeCache;
	protected Time _endTimeCache;
	protected Date _startDateCache;
	protected Integer _intervalCache;
	protected IntervalUnits _intervalUnitsCache;
	protected int[] _daysCache;
	protected DaysUnits _daysUnitsCache;
}
