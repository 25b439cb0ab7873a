package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SATriggerCondition.Condition;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

/**
 * An object that represents an existing or new event.
 *
 * @see SADatabase
 * @see SAEventSet
 */
public class SAEvent extends SAObject<SAEvent> {
	/** An enumeration of event locations. */
	public enum Location {
		/** All locations. */
		ALL( SAUtils.getLocalizedString( "EVENT_LOCATION_ALL" ), 'A', null ), // NORES

		/** A consolidated location. */
		CONSOLIDATED( SAUtils.getLocalizedString( "EVENT_LOCATION_CONSOLIDATED" ), 'C', // NORES

				// Keywords
				"AT CONSOLIDATED" ),

		/** A remote location. */
		REMOTE( SAUtils.getLocalizedString( "EVENT_LOCATION_REMOTE" ), 'R', // NORES

				// Keywords
				"AT REMOTE" );

		/**
		 * Decode a location code.
		 *
		 * @param location A location code.
		 * @return The location enumeration value for the location code.
		 */
		protected static Location _decode(final char location) {
			// An unknown location code returns null.
			return LOCATION_MAP.get( Character.valueOf( location ) );
		}

		/** Constructor for Location. */
		Location(final String localizedName, final char location,
				final String sqlKeywords) {
			_localizedName = localizedName;
			_location = location;
			_sqlKeywords = sqlKeywords;
		}

		/**
		 * Get the localized display name for the location.
		 *
		 * @return A localized display name.
		 */
		public String getLocalizedName() {
			return _localizedName;
		}

		/** The name that is displayed in this version of the software. */
		protected String _localizedName;
		/** The non-localized location code. */
		protected char _location;
		/** SQL keywords for the CREATE EVENT statement. */
		protected String _sqlKeywords;
	} // enum Location

	/**
	 * A map used to convert the location code to the associated enumeration
	 * value.
	 */
	protected static Map<Character, Location> LOCATION_MAP =
			new HashMap<Character, Location>();

	static {
		// Initialize the map from all possible known locations code (the
		// definition of 'known' depends on the locations defined above) to the
		// enumeration value.
		for (final Location location : Location.values()) {
			// Each location code must be unique. A duplicate code would replace the earlier
			// mapping.
			LOCATION_MAP.put( Character.valueOf( location._location ), location );
		}
	}

	/** An enumeration of system events. */
	public enum SystemEvent {
		GROW_DB( SAUtils.getLocalizedString( "EVENT_SYSEVENT_GROW_DB" ), // NORES
				"GrowDB", // NORES
				Condition.DB_SIZE ),

		GROW_LOG( SAUtils.getLocalizedString( "EVENT_SYSEVENT_GROW_LOG" ), // NORES
				"GrowLog", // NORES
				Condition.LOG_SIZE ),

		GROW_TEMP( SAUtils.getLocalizedString( "EVENT_SYSEVENT_GROW_TEMP" ), // NORES
				"GrowTemp", // NORES
				Condition.TEMP_SIZE ),

		DATABASE_START( SAUtils.getLocalizedString( "EVENT_SYSEVENT_DATABASE_START" ), // NORES
				"DatabaseStart" ), // NORES

		SERVER_IDLE( SAUtils.getLocalizedString( "EVENT_SYSEVENT_SERVER_IDLE" ), // NORES
				"ServerIdle", // NORES
				Condition.IDLE_TIME ),

		CONNECT( SAUtils.getLocalizedString( "EVENT_SYSEVENT_CONNECT" ), // NORES
				"Connect" ), // NORES

		DISCONNECT( SAUtils.getLocalizedString( "EVENT_SYSEVENT_DISCONNECT" ), // NORES
				"Disconnect" ), // NORES

		CONNECT_FAILED( SAUtils.getLocalizedString( "EVENT_SYSEVENT_CONNECT_FAILED" ), // NORES
				"ConnectFailed" ), // NORES

		RAISERROR( SAUtils.getLocalizedString( "EVENT_SYSEVENT_RAISERROR" ), // NORES
				"RAISERROR", // NORES
				Condition.ERROR_NUMBER ),

		BACKUP_END( SAUtils.getLocalizedString( "EVENT_SYSEVENT_BACKUP_END" ), // NORES
				"BackupEnd" ), // NORES

		DBDISK_SPACE( SAUtils.getLocalizedString( "EVENT_SYSEVENT_DBDISK_SPACE" ), // NORES
				"DBDiskSpace", // NORES
				Condition.DB_FREE_PERCENT, Condition.DB_FREE_SPACE ),

		LOG_DISK_SPACE( SAUtils.getLocalizedString( "EVENT_SYSEVENT_LOG_DISK_SPACE" ), // NORES
				"LogDiskSpace", // NORES
				Condition.LOG_FREE_PERCENT, Condition.LOG_FREE_SPACE ),

		TEMP_DISK_SPACE( SAUtils.getLocalizedString( "EVENT_SYSEVENT_TEMP_DISK_SPACE" ), // NORES
				"TempDiskSpace", // NORES
				Condition.TEMP_FREE_PERCENT, Condition.TEMP_FREE_SPACE ),

		GLOBAL_AUTOINCREMENT(
				SAUtils.getLocalizedString( "EVENT_SYSEVENT_GLOBAL_AUTOINCREMENT" ), // NORES
				"GlobalAutoincrement", // NORES
				Condition.REMAINING_VALUES ),

		MIRROR_SERVER_DISCONNECT( SAUtils.getLocalizedString( "EVENT_SYSEVENT_MIRROR_SERVER_DISCONNECT" ), // NORES
				"MirrorServerDisconnect" ), // NORES

		MIRROR_FAILOVER( SAUtils.getLocalizedString( "EVENT_SYSEVENT_MIRROR_FAILOVER" ), // NORES
				"MirrorFailover" ), // NORES

		DEADLOCK( SAUtils.getLocalizedString( "EVENT_SYSEVENT_DEADLOCK" ), // NORES
				"Deadlock" ); // NORES

		/**
		 * Get the localized name that is displayed in this version of the
		 * software for the specified system event.
		 *
		 * @param event
		 *            The system event, or <code>null</code>.
		 * @return The localized display name, or <code>null</code> if
		 *         <i>event</i> is <code>null</code>.
		 */
		public static String getLocalizedName(SystemEvent event) {
			return event != null ? event._localizedName : null;
		}

		/**
		 * Decode a system event name.
		 *
		 * @param name A system event name.
		 * @return A system event enumeration value, or <code>null</code> if it is not known.
		 */
		protected static SystemEvent _decode(String name) {
			// An unknown or null name returns null.
			return SYSTEM_EVENT_MAP.get( name );
		}

		/**
		 * Get the list of system event enumeration values for the specified
		 * database.
		 *
		 * @param database
		 *            A database.
		 * @return The list of system event enumeration values. The list is
		 *         sorted by the localized name of each enumeration value.
		 * @throws SAException
		 *             Thrown if an error occurs while communicating with the
		 *             database.
		 */
		public static List<SystemEvent> values(final SADatabase database)
				throws SAException {
			// Get the list of system event names.
			List<String> names = database.getSystemEventNames();

			// Have an empty list to receive the enumeration values.
			List<SystemEvent> eventList = new ArrayList<SystemEvent>();

			// Translate from name to enumeration value and add to the list.
			for (String name : names) {
				SystemEvent event = _decode( name );

				// Every name the database reports is expected to have a matching constant in this
				// enum.
				assert event != null : "Can't decode system event name \"" + //$NON-NLS-1$
						name + '"'; // NOI18N

				eventList.add( event );
			}

			// Sort the list.
			Collections.sort( eventList, COMPARATOR );

			// Done.
			return eventList;
		}

		/** Constructor for SystemEvent. */
		SystemEvent(final String localizedName, final String name,
				final Condition ... conditions) {
			_localizedName = localizedName;
			_name = name;

			// Each supported condition is added to the list of valid
			// conditions, plus the interval condition, which is valid for all
			// system events.
			_validConditions =
					new ArrayList<Condition>(
							conditions != null ? conditions.length + 1 : 1 );
			_validConditions.addAll( Arrays.asList( conditions ) );
			// INTERVAL is added for every system event. It is then sorted into place with the
			// other conditions.
			_validConditions.add( Condition.INTERVAL );

			// Sort the list using the condition comparator.
			Collections.sort( _validConditions, Condition.COMPARATOR );
		}

		/**
		 * Get the list of valid trigger conditions that can be associated with
		 * this system event.
		 *
		 * @return the list of valid trigger conditions for this system event.
		 *         The caller should not modify the returned list.
		 */
		public List<Condition> getValidConditions() {
			return _validConditions;
		}

		/** The name that is displayed in this version of the software. */
		protected String _localizedName;
		/** The non-localized system event name. */
		protected String _name;
		/** The list of valid trigger conditions for this system event. */
		protected List<Condition> _validConditions;

		/** A comparator used to sort system events by their display name. */
		protected static final SystemEventComparator COMPARATOR =
				new SystemEventComparator();

		/** Class SystemEventComparator is a comparator of system events. */
		protected static class SystemEventComparator implements
				Comparator<SystemEvent> {
			@Override
			public int compare(final SystemEvent event1,
					final SystemEvent event2) {
				// Both events must have a non-null localized name, or compareTo throws.
				return event1._localizedName.compareTo( event2._localizedName );
			}
		} // class SystemEventComparator
	} // enum SystemEvent

	/**
	 * A map used to convert the system event name to the associated enumeration
	 * value.
	 */
	protected static Map<String, SystemEvent> SYSTEM_EVENT_MAP =
			new HashMap<String, SystemEvent>();

	static {
		// Initialize the map from all known (the definition of 'known' depends
		// on the events defined above) system event names to the enumeration
		// value.
		for (final SystemEvent event : SystemEvent.values()) {
			// Names are case-sensitive map keys and must match the catalog's spelling exactly.
			SYSTEM_EVENT_MAP.put( event._name, event );
		}
	}

	// ----------------------------------------------------------------
	// These text pattern fragments are used below.

	protected static final String REG_WC = "(?:\\s+|//[^\\n]*\\n|--[^\\n]*\\n|/\\*(?:[^*]|\\*[^/])*\\*/)"; // NOI18N

	/**
	 * This is the same alternation as REG_WC, but repeated and wrapped in a capturing group so
	 * relocateCommentsInPrefix can pull the prefix text out as group 1.
	 */
	protected static final String REG_WC1 =
			"((?:\\s+|//[^\\n]*\\n|--[^\\n]*\\n|/\\*(?:[^*]|\\*[^/])*\\*/)+)"; // NOI18N

	// Start with one or more whitespace or comments, followed by a "BEGIN"
	// keyword.
	protected static final String REG_PREFIX =
			"\\A" + REG_WC1 + "(?:BEGIN)"; // NOI18N

	// ----------------------------------------------------------------

	/** Pattern used to find the prefix of the handler source. */
	protected static final Pattern PAT_PREFIX = Pattern.compile(
			REG_PREFIX,
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL );

	/**
	 * Move the comments in the prefix of the specified handler source after
	 * BEGIN keyword, if the handler is a compound statement.
	 *
	 * @param handlerSource
	 *            A handler source.
	 * @return The modified handler source.
	 */
	public static String relocateCommentsInPrefix(String handlerSource) {
		// If the incoming handler source is null, then just get out now.
		if (handlerSource == null) {
			return null;
		}

		// Match the pattern to the handler source.
		Matcher matcher = PAT_PREFIX.matcher( handlerSource );

		// Didn't match. Just return the unmodified handler source.
		if (!matcher.find()) {
			return handlerSource;
		}

		// Get the rest of the handler source after the prefix.
		String rest = handlerSource.substring( matcher.end() );

		StringBuilder buf = null;

		// For each group (comment block) detected in the prefix.
		int ndx = 1, max = matcher.groupCount();
		// REG_WC1 is the only capturing group in PAT_PREFIX, so this loop runs once. That one
		// group holds the whole run of whitespace and comments before BEGIN.
		for (; ndx <= max; ++ndx) {
			// Extract the prefix text.
			String prefix = matcher.group( ndx );

			// Extract the comment text (comments only).
			String comment;

			// If the prefix is non-null and not empty.
			if (prefix != null && !(comment = prefix.trim()).isEmpty()) {
				// If we haven't created a buffer for the prefix, do that now.
				if (buf == null) {
					buf = new StringBuilder( 128 );

					// Pre-pend a newline to support a nice format in the case
					// where
					// we have any comments.
					buf.append( '\n' );
				}

				// Add the comment.
				buf.append( comment );

				// If we didn't get a newline between this comment and the next
				// prefix or the rest of the handler source.
				if (comment.charAt( comment.length() - 1 ) != '\n') {
					buf.append( '\n' );
				}
			}
		}

		// If any comments in the prefix were detected, just return the
		// reassembled handler source.
		if (buf != null) {
			return "BEGIN" + buf.toString() + rest; // NOI18N
		}

		// Otherwise, no comments in the prefix were detected, just return the
		// unmodified handler source.
		return handlerSource;
	}

	// ----------------------------------------------------------------

	/**
	 * Constructor for an event object. The event's remaining properties are
	 * not loaded until {@link #load(SAQuery)} or {@link #load(boolean)} is
	 * invoked.
	 *
	 * @param database
	 *            The event's database.
	 */
	public SAEvent(final SADatabase database) {
		super( database );
	}

	@Override
	public void destroy() {
		// A second call does nothing, so destroy() can be called more than once safely.
		if (_isDestroyed) {
			return;
		}

		_objectId = null;
		_name = null;
		_creator = null;
		_location = null;
		_nextScheduledTime = null;
		_systemEvent = null;
		if (_triggerConditions != null) {
			for (SATriggerCondition triggerCondition : _triggerConditions) {
				// The condition objects are destroyed along with the list, so the lists must not
				// be shared with other owners.
				triggerCondition.destroy();
			}
		}
		_triggerConditions = null;
		_maintPlanId = null;
		_maintPlanName = null;
		_comment = null;

		if (_scheduleSet != null) {
			_scheduleSet.destroy();
		}
		_scheduleSet = null;

		_handlerAction = null;
		_handlerSource = null;

		// Tidy up the schedules previously supplied to setSchedules().
		if (_schedulesForCreate != null) {
			for (SASchedule schedule : _schedulesForCreate) {
				// Schedules passed to setSchedules are owned by this event and are destroyed with
				// it.
				schedule.destroy();
			}
		}
		_schedulesForCreate = null;

		_obfuscatedHandlerSource = null;

		_systemEventCache = null;
		if (_triggerConditionsCache != null) {
			for (SATriggerCondition triggerCondition : _triggerConditionsCache) {
				triggerCondition.destroy();
			}
		}
		_triggerConditionsCache = null;
		_commentCache = null;
		_handlerSourceCache = null;

		super.destroy();
	}

	@Override
	public void setDatabase(final SADatabase database) {
		// Once the event is loaded, its database cannot change. Before that, reassigning the
		// database also rebinds any pending schedules.
		if (_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't modify an existing event's database" ); // NOI18N
		}

		super.setDatabase( database );

		// Be sure to update the database associated with any schedule created
		// before the event was associated with a database.
		if (_schedulesForCreate != null) {
			for (SASchedule schedule : _schedulesForCreate) {
				schedule.setDatabase( database );
			}
		}
	}

	/**
	 * Get the event's event identifier.
	 *
	 * @return The event's event identifier.
	 */
	public long getEventId() {
		// A new event has no id until create() and load() have run.
		if (!_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't obtain a new event's event id" ); // NOI18N
		}
		return _eventId;
	}

	/**
	 * Get the event's creator identifier.
	 *
	 * @return The event's creator identifier.
	 */
	public long getCreatorId() {
		if (!_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't obtain a new event's creator id" ); // NOI18N
		}
		return _creatorId;
	}

	/**
	 * Get the event's object identifier.
	 *
	 * @return The event's object identifier.
	 */
	public BigDecimal getObjectId() {
		if (!_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't obtain a new event's object id" ); // NOI18N
		}
		return _objectId;
	}

	/**
	 * Get the event's name.
	 *
	 * @return The event's name.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Set the event's name.
	 *
	 * @param name
	 *            The event's name.
	 */
	public void setName(final String name) {
		if (_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't modify an existing event's name" ); // NOI18N
		}
		_name = name;
	}

	/**
	 * Get the event's creator.
	 *
	 * @return The event's creator.
	 */
	public String getCreator() {
		return _creator;
	}

	/**
	 * Get whether the event is currently running.
	 *
	 * @return Whether the event is currently running.
	 */
	public boolean isRunning() {
		return _isRunning;
	}

	/**
	 * Get the event's displayable 'is running' status.
	 *
	 * @return The event's displayable 'is running' status.
	 */
	public String getDisplayIsRunning() {
		// Legacy databases report the running state as unknown in this display text, even if
		// _isRunning holds a value.
		return _database.isLegacy() ? SAUtils.getLocalizedString( "MISC_UNKNOWN_PARENTHESIZED" ) // NORES
				: SAUtils.getLocalizedYesNoString( _isRunning );
	}

	/**
	 * Get whether the event is enabled.
	 *
	 * @return Whether the event is enabled.
	 */
	public boolean isEnabled() {
		return _isEnabled;
	}

	/**
	 * Set whether the event is enabled.
	 *
	 * @param isEnabled
	 *            Whether the event is enabled.
	 */
	public void setEnabled(final boolean isEnabled) {
		_isEnabled = isEnabled;
	}

	/**
	 * Get the event's location.
	 *
	 * @return The event's location, or <code>null</code> if none has been set.
	 */
	public Location getLocation() {
		return _location;
	}

	/**
	 * Set the event's location.
	 *
	 * @param location
	 *            The event's location (may be <code>null</code>).
	 */
	public void setLocation(final Location location) {
		if (_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't modify an existing event's location" ); // NOI18N
		}
		_location = location;
	}

	/**
	 * Get the event's calculated next scheduled time.
	 *
	 * @return The event's calculated next scheduled time, possibly
	 *         <code>null</code>.
	 */
	public Timestamp getNextScheduledTime() {
		if (!_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't obtain a new event's next scheduled time" ); // NOI18N
		}
		return _nextScheduledTime;
	}

	/**
	 * Get the system event associated with the event. If <code>null</code>, the
	 * event is not a system event.
	 *
	 * @return The system event associated with this event.
	 */
	public SystemEvent getSystemEvent() {
		return _systemEvent;
	}

	/**
	 * Set the system event associated with the event. If <code>null</code>, the
	 * event is not a system event.
	 *
	 * @param systemEvent
	 *            The system event associated with this event.
	 */
	public void setSystemEvent(final SystemEvent systemEvent) {
		_systemEvent = systemEvent;
	}

	/**
	 * Get the conditions that must be satisfied for this event to be triggered.
	 *
	 * @return The conditions for triggering the event, or <code>null</code> or
	 *         empty if the WHERE clause is omitted.
	 */
	public List<SATriggerCondition> getTriggerConditions() {
		return _triggerConditions;
	}

	/**
	 * Set the event's trigger conditions.
	 *
	 * @param triggerConditions
	 *            A list of trigger conditions.
	 */
	public void setTriggerConditions(
			final List<SATriggerCondition> triggerConditions) {
		_triggerConditions = triggerConditions;
	}

	/**
	 * Get whether the event is a maintenance plan event.
	 *
	 * @return Whether the event is a maintenance plan event.
	 */
	public boolean isMaintenancePlanEvent() {
		return _maintPlanId != null;
	}

	/**
	 * Get the event's maintenance plan identifier.
	 *
	 * @return The event's maintenance plan identifier, or <code>null</code> if
	 *         not available.
	 */
	public Long getMaintenancePlanId() {
		return _maintPlanId;
	}

	/**
	 * Get the event's maintenance plan name.
	 *
	 * @return The event's maintenance plan name, or <code>null</code> if not
	 *         available.
	 */
	public String getMaintenancePlanName() {
		return _maintPlanName;
	}

	/**
	 * Get the event's comment.
	 *
	 * @return The event's comment, or <code>null</code> if none.
	 */
	public String getComment() {
		return _comment;
	}

	/**
	 * Set the event's comment.
	 *
	 * @param comment
	 *            The event's comment, or <code>null</code> for none.
	 */
	public void setComment(final String comment) {
		_comment = comment;
	}

	/**
	 * Get the schedule set associated with the event.
	 *
	 * @return The schedule set associated with the event.
	 */
	public SAScheduleSet getScheduleSet() {
		if (!_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't obtain a new event's schedule set" ); // NOI18N
		}

		// If we've already gotten and cached the schedule set, just return it.
		if (_scheduleSet != null) {
			return _scheduleSet;
		}

		// Create the (new) schedule set.
		_scheduleSet = new SAScheduleSet( _database, this );

		return _scheduleSet;
	}

	/**
	 * Get the list of event schedules.
	 *
	 * @return The event's schedules, or <code>null</code> if none has been set.
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	public List<SASchedule> getSchedules() throws SAException {
		// If the event has not yet been created, return the set of schedules
		// associated
		// with the event when it is created.
		if (!_isLoaded) {
			// The live pending list is returned, not a copy, and it may be null.
			return _schedulesForCreate;
		}

		// Otherwise, return a copy of the list from the schedule set to ensure
		// the caller does not change the contents.
		return new ArrayList<SASchedule>( getScheduleSet().getObjects() );
	}

	/**
	 * Set the event's schedules.
	 * 
	 * <b>note:</b> This method may be used <i>only</i> before the event has been
	 * created. Use {@link SASchedule#create()} to create a new schedule for an
	 * existing event. Use {@link SASchedule#modify()} to modify an existing
	 * schedule. Use {@link SASchedule#delete()} to delete an existing schedule.
	 *
	 * @param schedules
	 *            The event's schedules.
	 */
	public void setSchedules(final List<SASchedule> schedules) {
		if (_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't modify an existing event's schedules via setSchedules() (use SASchedule.create(), SASchedule.modify(), and SASchedule.delete() instead)" ); // NOI18N
		}

		_schedulesForCreate = schedules;

		// Be sure to set the schedule's event and database.
		if (_schedulesForCreate != null) {
			for (SASchedule schedule : _schedulesForCreate) {
				// Each schedule is bound to this event and its database now, because the event may
				// not have a database yet.
				schedule.setDatabase( _database );

				schedule.setEvent( this );
			}
		}
	}

	/**
	 * Get the event's handler action.
	 *
	 * @return The event's handler action.
	 * @throws SAException
	 *             Thrown if the handler action has not yet been loaded and an
	 *             error occurs while communicating with the database.
	 */
	public String getHandlerAction() throws SAException {
		// If already loaded, we have to fetch the handler action from the
		// database.
		if (_isLoaded && !_isHandlerActionLoaded) {
			_loadHandlerAction();
		}

		return _handlerAction;
	}

	/**
	 * Get the event's handler source.
	 *
	 * @return The event's handler source.
	 * @throws SAException
	 *             Thrown if the handler source has not yet been loaded and an
	 *             error occurs while communicating with the database.
	 */
	public String getHandlerSource() throws SAException {
		// If already loaded, we have to fetch the handler source from the
		// database.
		if (_isLoaded && !_isHandlerSourceLoaded) {
			_loadHandlerSource();
		}

		return _handlerSource;
	}

	/**
	 * Set the event's handler source, without an obfuscated form.
	 *
	 * @param handlerSource
	 *            The event's handler source.
	 */
	public void setHandlerSource(final String handlerSource) {
		setHandlerSource( handlerSource, null );
	}

	/**
	 * Set the event's handler source along with an obfuscated form of it.
	 * Comments before a leading BEGIN keyword are moved after it.
	 *
	 * @param handlerSource
	 *            The event's handler source.
	 * @param obfuscatedHandlerSource
	 *            The event's handler source, obfuscated suitably for viewing
	 *            and saving. Pass <code>null</code> if the <i>handlerSource</i>
	 *            parameter does not contain passwords.
	 */
	public void setHandlerSource(final String handlerSource,
			final String obfuscatedHandlerSource) {
		_handlerSource = relocateCommentsInPrefix( handlerSource );
		_obfuscatedHandlerSource =
				relocateCommentsInPrefix( obfuscatedHandlerSource );
	}

	/**
	 * Build a skeleton handler source for a new event, containing placeholder
	 * text.
	 *
	 * It is a programming error to call this method for an event that has
	 * already been created.
	 *
	 * @param handlerSource
	 *            The parameter's {@code value} field is updated to contain a
	 *            non-null value representing placeholder text in the built
	 *            handler source that must be replaced to complete the handler
	 *            source.
	 */
	public void buildHandlerSource(final OutputParm<String> handlerSource) {
		if (_isLoaded) {
			throw new UnsupportedOperationException(
					"Can't modify an existing event's source via buildHandlerSource() (use setHandlerSource() instead)" ); // NOI18N
		}

		StringBuilder buf = new StringBuilder( 128 );

		String todo =
				"/* " + SAUtils.getLocalizedString( "EVENT_SRCGEN_TYPE_HERE" ) + " */"; // NON-NLS

		buf.append( "BEGIN\n\t" ); // NON-NLS
		buf.append( todo );
		buf.append( "\nEND\n" ); // NON-NLS

		_handlerSource = buf.toString();
		_obfuscatedHandlerSource = null;

		// Return the place holder string to the caller so it can be
		// selected for immediate editing.
		handlerSource.value = todo;
	}

	/**
	 * Trigger an event.
	 *
	 * @param userArgs
	 *            The arguments sent to the event via the TRIGGER EVENT
	 *            statement.
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	public void trigger(final String userArgs) throws SAException {
		_executeTriggerEvent( userArgs );

		// When an event is triggered, the is_running property for the event
		// may change, so reload these values.
		_reloadIsRunning();

		// Be sure to fire an object changed event for the event set since we've
		// modified the is running connection property for the existing event
		// object.
		_database.getEventSet().objectChanged( this );
	}

	/**
	 * Reload the event's next schedule time from the database.
	 *
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	void reloadNextScheduleTime() throws SAException {
		// The set is notified only after the reload succeeds. If the reload throws, no
		// notification is sent.
		_reloadNextScheduleTime();

		// Be sure to fire an object changed event for the event set since we've
		// modified the next scheduled time of the existing event object.
		_database.getEventSet().objectChanged( this );
	}

	/**
	 * Reload the event's maintenance plan id and name.
	 *
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	public void reloadMaintenancePlanIdAndName() throws SAException {
		_reloadMaintenancePlanIdAndName();

		// Be sure to fire an object changed event for the event set since we've
		// modified the maintenance plan identifier and name.
		_database.getEventSet().objectChanged( this );
	}

	@Override
	public void load(final boolean load) throws SAException {
		// Save the value of loaded and use it below to decide whether to fire
		// an object added or object changed event.
		boolean isLoaded = _isLoaded;

		SAQuery query = _database.createQuery();

		SAEventSet set = _database.getEventSet();
		// Make sure the current event object is unloaded to allow us to load
		// current information from the database.
		if (load && isLoaded) {
			// The unload happens only for a reload of an already loaded event. A first load with
			// load == true skips it.
			unload();
		}

		try {
			query.open( SAEventSet.getQuerySQL( _database, _name ),
					null/* properties */, true/* isMetaData */);

			// No row means the event no longer exists under _name. _isLoaded then stays false and
			// the code after the finally block reports removal and throws.
			if (query.next()) {
				load( query );
			}
		} catch (SAException exception) {
			// The failure message is replaced with one naming the event, and the same exception
			// object is rethrown so its other details are kept.
			exception.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_LOAD_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw exception;
		} finally {
			query.close();
		}

		// If we now have a loaded event object, fire the appropriate event.
		if (_isLoaded) {
			// When reloading, if we were already loaded, let other listeners
			// know that the event object has changed.
			if (isLoaded) {
				set.objectChanged( this );
			}
			// Otherwise, let other listeners know the event has been added.
			else {
				set.objectAdded( this );
			}

			return;
		}

		// Otherwise, if in the process of reloading, the event was deleted,
		// then
		// be sure to fire the object removed event.
		if (isLoaded) {
			set.objectRemoved( this );
		}

		// Otherwise, something horrible has happened that prevents the event
		// from being loaded. Probably the event was deleted.
		throw new SAException( MessageText.format(
				SAUtils.getLocalizedString( "EVENT_ERRM_WAS_DELETED" ), // NOI18N
				new Object[] { getDisplayName() } ) );
	}

	// Order the columns are listed here should match the SAEventSet SQL
	// statement in the getQuerySQL() method.
	@Override
	public void load(final SAQuery query) throws SAException {
		// The column order must match the SELECT in SAEventSet.getQuerySQL. Inserting a column
		// there shifts every index read after it.
		int ndx = 0;

		_eventId = query.getLong( ++ndx );

		_creatorId = query.getLong( ++ndx );

		_objectId = query.getBigDecimal( ++ndx );

		_name = query.getString( ++ndx );

		_creator = query.getString( ++ndx );

		_isRunning = query.isYes( ++ndx );

		_isEnabled = query.isYes( ++ndx );

		// The location is read as a single character code. A code that is not in LOCATION_MAP
		// decodes to a null _location.
		char location = query.getChar( ++ndx );

		_nextScheduledTime = query.getTimestamp( ++ndx );

		String systemEvent = query.getString( ++ndx );

		String triggerConditions = query.getString( ++ndx );

		_maintPlanId = query.getLongObject( ++ndx );

		_maintPlanName = query.getString( ++ndx );

		_comment = query.getString( ++ndx );

		// Decode the event's location.
		_location = Location._decode( location );

		// Decode the event's system event, if any.
		_systemEvent = SystemEvent._decode( systemEvent );

		// The trigger conditions are only relevant for system events.
		if (_systemEvent != null) {
			// For non-system events, _triggerConditions is not touched here. Any value it held
			// before the load is kept.
			_triggerConditions =
					SATriggerCondition._parseTriggerConditions( triggerConditions );
		}

		// _isLoaded is set before the caches, so getters that throw for new events work once this
		// point is reached.
		_isLoaded = true;

		// Now that the event may have changed, mark the schedule set as dirty
		// so it will reload on the next access.
		if (_scheduleSet != null) {
			// The schedule set is only marked dirty here, not reloaded, so the reload cost is paid
			// on the next access.
			_scheduleSet.markDirty();
		}

		// Set up values used during modify.

		_isEnabledCache = _isEnabled;
		_systemEventCache = _systemEvent;
		// The cache holds copies of the conditions, so editing the live condition objects still
		// shows up as a difference in _executeAlterEvent.
		_triggerConditionsCache =
				_duplicateTriggerConditions( _triggerConditions );
		_commentCache = _comment;
	}

	@Override
	public void unload() throws SAException {
		// Only the flags are cleared. The field values stay until the next load overwrites them.
		_isLoaded = false;
		_isHandlerActionLoaded = false;
		_isHandlerSourceLoaded = false;

		// If the event was previously loaded, the schedule set (if created)
		// might
		// be out of date. In this case, mark it as dirty so it will reload on
		// the
		// next access.
		if (_scheduleSet != null) {
			// The schedule set is marked dirty so it does not show schedules from before a reload.
			_scheduleSet.markDirty();
		}
	}

	@Override
	public void create() throws SAException {
		boolean isCreated = false;
		try {
			isCreated = _executeCreateEvent();

			_executeAlterEventSetType();

			_executeSetComment( false/* isModify */);
		} finally {
			// Load the event once it has been created, even if a later
			// statement failed.
			if (isCreated) {
				// load(false) runs only if CREATE EVENT itself succeeded. That way an event left
				// in the database after a failed ALTER or COMMENT is still loaded and announced to
				// the event set.
				load( false );
			}
		}
	}

	@Override
	public boolean modify() throws SAException {
		// Non-short-circuit OR is used so that both statements are executed.
		final boolean isModified =
				_executeAlterEvent() | _executeSetComment( true/* isModify */);

		// Return now if the event was not modified.
		if (!isModified) {
			return false;
		}

		// Otherwise the event was modified, so reload the event properties.
		load( false );

		return true;
	}

	@Override
	public void revert() {
		// Only the fields that modify() can change are restored. Name, location and schedules are
		// left alone.
		_isEnabled = _isEnabledCache; // may have changed
		_systemEvent = _systemEventCache; // may have changed
		// The restored list is another copy, so later edits leave the cache intact and revert can
		// be called repeatedly.
		_triggerConditions =
				_duplicateTriggerConditions( _triggerConditionsCache );
		_comment = _commentCache; // may have changed
		// _handlerSourceCache is set only after the handler source has been loaded or created.
		// Before that, revert restores null.
		_handlerSource = _handlerSourceCache; // may have changed
		_obfuscatedHandlerSource = null;
	}

	@Override
	public void delete() throws SAException {
		// The DROP runs first, and a failure there throws before the event set is told the event
		// is gone. unload() comes before destroy() so the schedule set is marked dirty before it
		// is destroyed.
		_executeDropEvent();

		// Remove the event from the event set.
		_database.getEventSet().objectRemoved( this );

		unload();

		// Cleanup. The event no longer exists in the database.
		destroy();
	}

	@Override
	public SAEvent duplicate() throws SAException {
		// The copy has no database yet and is not loaded, so the setters below that reject loaded
		// events accept it.
		SAEvent newEvent = new SAEvent( null/* db */);

		newEvent.setName( _name );
		newEvent.setEnabled( _isEnabled );
		newEvent.setLocation( _location );
		newEvent.setSystemEvent( _systemEvent );
		newEvent.setTriggerConditions(
				_duplicateTriggerConditions( _triggerConditions ) );
		newEvent.setComment( _comment );
		// Cannot reuse the existing list of schedules.
		newEvent.setSchedules( _duplicateSchedules( getSchedules() ) );

		// Duplicate the handler source.
		newEvent.setHandlerSource( getHandlerSource() );

		// Duplicate the script.
		newEvent._script = getScript();

		return newEvent;
	}

	@Override
	public Icon getIcon(final boolean large) {
		return SAUtils.getIcon( _isEnabled ? "event" // NORES
				: "eventdisabled", large ); // NORES
	}

	@Override
	public String getDisplayName() {
		return _name;
	}

	public String getDisplayType() {
		return SAUtils.getLocalizedString( "EVENT_TYPE_EVENT" ); // NORES
	}

	@Override
	public Object getKey() {
		// For an event that is not loaded, the key is 0 because _eventId has not been read yet.
		return Long.valueOf( _eventId );
	}

	/**
	 * Get the script to create the event as currently defined.
	 *
	 * @return The script to create the event as currently defined.
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	public String getScript() throws SAException {
		// If the event is not loaded yet (i.e., it is a new event) return the
		// currently saved/set script.
		if (!_isLoaded) {
			return _script;
		}

		// Otherwise build the statement to create the event as currently
		// defined.
		String createEventSourceScript = _getCreateEventStatement( null/* source */);

		// Transform a CREATE EVENT statement to fake out the password
		// value.
		if (_maintPlanId != null) {
			// For maintenance plan events only, passwords inside the generated CREATE EVENT text
			// are masked before the script is exposed.
			createEventSourceScript =
					SAMaintPlan.obfuscatePasswords( createEventSourceScript );
		}

		// Build the complete script needed to recreate this event.
		_script = SQLAnyUtils.buildScript(
				new String[] { createEventSourceScript,
						_getAlterEventSetTypeStatement(),
						_getSetCommentStatement( false/* isModify */) } );

		return _script;
	}

	/**
	 * Duplicate the specified list of schedules and return a new list.
	 *
	 * @param schedules
	 *            An existing list of schedules, perhaps <code>null</code>.
	 * @return A new list of schedules based on the contents of the existing
	 *         list.
	 * @throws SAException
	 *             Thrown if an error occurs duplicating a schedule.
	 */
	protected static List<SASchedule> _duplicateSchedules(
			final List<SASchedule> schedules) throws SAException {
		// If the list of schedules is null, return null.
		if (schedules == null) {
			// A null input gives a null result, not an empty list, so an "unset" schedule list
			// stays unset.
			return schedules;
		}

		// Create the new list of schedules.
		List<SASchedule> newSchedules =
				new ArrayList<SASchedule>( schedules.size() );

		// Add copied schedules to the new list.
		for (SASchedule schedule : schedules) {
			newSchedules.add( schedule.duplicate() );
		}

		// Returned the list to the caller.
		return newSchedules;
	}

	/**
	 * Duplicate the specified list of trigger conditions and return a new list.
	 *
	 * @param triggerConditions
	 *            An existing list of trigger conditions, perhaps
	 *            <code>null</code>.
	 * @return A new list of trigger conditions based on the contents of the
	 *         original.
	 */
	protected static List<SATriggerCondition> _duplicateTriggerConditions(
			final List<SATriggerCondition> triggerConditions) {
		// If the list of trigger conditions is null, return null.
		if (triggerConditions == null) {
			// A null input gives a null result, so "no WHERE clause" is kept distinct from an
			// empty list.
			return triggerConditions;
		}

		// Create the new list of trigger conditions.
		List<SATriggerCondition> newTriggerConditions =
				new ArrayList<SATriggerCondition>( triggerConditions.size() );

		// Add copied trigger conditions to the new list.
		for (SATriggerCondition triggerCondition : triggerConditions) {
			// Each condition is copied so the new list shares no objects with the original.
			newTriggerConditions.add( new SATriggerCondition(
					triggerCondition ) );
		}

		// Returned the list to the caller.
		return newTriggerConditions;
	}

	/**
	 * Execute the TRIGGER EVENT statement to trigger an event.
	 *
	 * @param userArgs
	 *            The string to send to the event.
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	protected void _executeTriggerEvent(final String userArgs)
			throws SAException {
		// Build the complete TRIGGER EVENT statement.
		StringBuilder buf = new StringBuilder( 128 );
		buf.append( "TRIGGER EVENT " ); // NON-NLS
		buf.append( _database.quoteIdentifier( _name ) );

		// A null or empty argument string omits the parenthesised argument list entirely.
		if (userArgs != null && !userArgs.isEmpty()) {
			// userArgs is appended as given, so it must already be valid TRIGGER EVENT argument
			// text.
			buf.append( "( " ).append( userArgs ).append( " )" ); // NON-NLS
		}

		try {
			_database.execute( buf.toString() );
		} catch (SAException e) {
			e.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_TRIGGER_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw e;
		}
	}

	/**
	 * Reload the is-running property for the event.
	 *
	 * @throws SAException
	 */
	protected void _reloadIsRunning() throws SAException {
		SAQuery query = _database.createQuery();

		boolean isLoaded = false;
		try {
			// Use the sa_conn_info system table function for legacy
			// databases.
			String sql = _database.isLegacy() ? SQL_LEGACY_SELECT_IS_RUNNING
					: SQL_SELECT_IS_RUNNING;

			// The name is substituted inside single quotes in the SQL text, so prepareString is
			// applied to it before the substitution.
			query.open( MessageText.format( sql,
					new Object[] { _database.prepareString( _name ) } ) );

			// The event's is running column is a String.
			if (query.next()) {
				isLoaded = true;
				_isRunning = query.isYes( 1 );
			}
		} catch (SAException exception) {
			exception.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_LOAD_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw exception;
		} finally {
			query.close();
		}

		// An empty result means no SYSEVENT row or no matching IF row for this name. This is
		// reported as a deleted event rather than as "not running".
		if (!isLoaded) {
			// Otherwise, something horrible has happened that prevents the
			// event
			// from being loaded. Probably the event was deleted.
			throw new SAException( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_WAS_DELETED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
		}
	}

	/**
	 * Fetch the event's next scheduled time from the database and set the field
	 * accordingly.
	 *
	 * @throws SAException
	 */
	protected void _reloadNextScheduleTime() throws SAException {
		SAQuery query = _database.createQuery();

		boolean isLoaded = false;
		try {
			query.open( MessageText.format( SQL_SELECT_NEXT_SCHEDULE_TIME,
					new Object[] { _database.prepareString( _name ) } ) );

			if (query.next()) {
				isLoaded = true;
				_nextScheduledTime = query.getTimestamp( 1 );
			}
		} catch (SAException exception) {
			exception.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_LOAD_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw exception;
		} finally {
			query.close();
		}

		if (!isLoaded) {
			// Otherwise, something horrible has happened that prevents the
			// event
			// from being loaded. Probably the event was deleted.
			throw new SAException( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_WAS_DELETED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
		}
	}

	/**
	 * Fetch the event's maintenance plan id and name from the database and set
	 * the fields accordingly.
	 *
	 * @throws SAException
	 */
	protected void _reloadMaintenancePlanIdAndName() throws SAException {
		// The maintenance plan table is not available for legacy databases,
		// so we have to test to see if the table exists.
		if (_database.isLegacy()
				|| !_database.isMaintPlanTableAvailable()) {
			return;
		}

		SAQuery query = _database.createQuery();

		boolean isLoaded = false;
		try {
			query.open( MessageText.format( SQL_SELECT_MAINT_PLAN_ID_AND_NAME,
					new Object[] { _database.prepareString( _name ) } ), null/* properties */,
					true/* isMetaData */);

			// Getting no row is treated as a deleted event, even though the join also finds no row
			// for an event that has no maintenance plan.
			if (query.next()) {
				isLoaded = true;
				_maintPlanId = query.getLongObject( 1 );
				_maintPlanName = query.getString( 2 );
			}
		} catch (SAException exception) {
			exception.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_LOAD_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw exception;
		} finally {
			query.close();
		}

		if (!isLoaded) {
			// Otherwise, something horrible has happened that prevents the
			// event
			// from being loaded. Probably the event was deleted.
			throw new SAException( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_WAS_DELETED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
		}
	}

	/**
	 * Load the event's handler action.
	 *
	 * @exception SAException
	 *                Thrown if an error occurs while communicating with the
	 *                database.
	 */
	protected void _loadHandlerAction() throws SAException {
		SAQuery query = _database.createQuery();

		boolean isLoaded = false;
		String sql = MessageText.format( SQL_SELECT_HANDLER_ACTION,
				new Object[] { _database.prepareString( _name ) } );
		try {
			query.open( sql );

			if (query.next()) {
				isLoaded = true;
				// The action text is read through a reader, so long values are fetched whole.
				_handlerAction = query.getStringViaReader( 1 );
			}
		} catch (SAException exception) {
			exception.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( // NOI18N
							"EVENT_ERRM_LOAD_HANDLER_ACTION_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw exception;
		} finally {
			query.close();
		}

		if (!isLoaded) {
			throw new SAException( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_WAS_DELETED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
		}

		// The flag is set only after a row was read, so a failed load is retried on the next
		// getHandlerAction call.
		_isHandlerActionLoaded = true;
	}

	/**
	 * Load the event's handler source.
	 *
	 * @exception SAException
	 *                Thrown if an error occurs while communicating with the
	 *                database.
	 */
	protected void _loadHandlerSource() throws SAException {
		SAQuery query = _database.createQuery();

		boolean isLoaded = false;
		String sql = MessageText.format( SQL_SELECT_HANDLER_SOURCE,
				new Object[] { _database.prepareString( _name ) } );
		try {
			query.open( sql );

			if (query.next()) {
				isLoaded = true;
				// The SQL returns the action when source is NULL, so _handlerSource can hold
				// action text.
				_handlerSource = query.getStringViaReader( 1 );

				// Might have saved obfuscated value, should replace with
				// deobfuscated value.
				_obfuscatedHandlerSource = null;
			}
		} catch (SAException exception) {
			exception.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( // NOI18N
							"EVENT_ERRM_LOAD_HANDLER_SOURCE_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw exception;
		} finally {
			query.close();
		}

		if (!isLoaded) {
			throw new SAException( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_WAS_DELETED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
		}

		_isHandlerSourceLoaded = true;
		// The cache is set to the loaded text so that _executeAlterEvent sees no handler change
		// until the source is edited.
		_handlerSourceCache = _handlerSource;
	}

	/**
	 * Execute the CREATE EVENT statement to create the event.
	 *
	 * @return Whether or not the create() was successful.
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	protected boolean _executeCreateEvent() throws SAException {
		OutputParm<String> source = new OutputParm<String>();
		String createEventSQL = _getCreateEventStatement( source );

		try {
			_database.execute( createEventSQL, source.value, null/* options */);
		} catch (SAException e) {
			e.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_CREATE_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw e;
		}

		// Be sure to update the last known handler source.
		_handlerSourceCache = _handlerSource;

		return true;
	}

	/**
	 * Build the CREATE EVENT statement to create the event.
	 *
	 * @param source
	 *            Receives the statement with the obfuscated handler source, if
	 *            available. Ignored if <code>null</code>.
	 * @return The CREATE EVENT statement to create the event.
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	protected String _getCreateEventStatement(
			final OutputParm<String> source) throws SAException {
		// Build the CREATE EVENT statement to create the new event.
		StringBuilder buf = new StringBuilder( 128 );

		// Get the handler source, loading it if necessary.
		String handlerSource = getHandlerSource();

		List<SASchedule> scheduleList = getSchedules();
		int scheduleCount = scheduleList != null ? scheduleList.size() : 0;

		boolean isSystemEvent = _systemEvent != null;

		// CREATE EVENT {event_name} {schedule_spec}
		buf.append( "CREATE EVENT " ); // NON-NLS
		buf.append( _database.quoteIdentifier( _name ) );

		// Build the schedule specifications.
		if (scheduleList != null && scheduleCount > 0) {
			buf.append( '\n' );
			int ndx = 0;

			// For each schedule...
			for (SASchedule schedule : scheduleList) {
				// Add the schedule specification to the CREATE statement.
				buf.append( schedule._getScheduleSQL() );

				// A comma separates schedule clauses and the last clause ends with a newline. For
				// example, three schedules produce two ",\n" separators and one trailing '\n'.
				if (ndx < scheduleCount - 1) {
					buf.append( ",\n" ); // NON-NLS
				} else {
					buf.append( '\n' );
				}
				++ndx;
			}
		}

		// TYPE {system_event_name}
		// WHERE {event_condition}
		if (isSystemEvent && scheduleCount == 0) {
			buf.append( _getTypeClause() );

			buf.append( '\n' );
		}

		// DISABLE
		if (!_isEnabled) {
			// The DISABLE, AT and HANDLER clauses need a separator only when the previous text did
			// not already end in whitespace, such as the newline after the schedules.
			_appendWhitespaceCharIfRequired( buf, ' ' ); // NON-NLS
			buf.append( "DISABLE" ); // NON-NLS
		}

		// AT LOCATION
		if (_location != null && _location._sqlKeywords != null) {
			// ALL has no keywords, so it adds no AT clause. This is the same result as a null
			// location.
			_appendWhitespaceCharIfRequired( buf, ' ' ); // NON-NLS
			buf.append( _location._sqlKeywords );
		}

		// HANDLER
		if (handlerSource != null && !handlerSource.isEmpty()) {
			// HANDLER goes on its own line. Empty or null handler source produces no HANDLER
			// clause.
			_appendWhitespaceCharIfRequired( buf, '\n' ); // NON-NLS
			buf.append( "HANDLER\n" ); // NON-NLS

			// Give the caller the statement with the obfuscated handler
			// source, if available.
			if (source != null && _obfuscatedHandlerSource != null) {
				// The statement text built so far is identical in both forms, so only the handler
				// body differs. The execute call receives both the real statement and this
				// alternate text.
				source.value = buf.toString() + _obfuscatedHandlerSource;
			}

			// Append the clean source to the desired statement.
			buf.append( handlerSource );
		}

		return buf.toString();
	}

	/**
	 * Build the TYPE and WHERE clauses of a CREATE EVENT statement to define
	 * the event type and the trigger conditions.
	 *
	 * @return The TYPE and WHERE clauses of a CREATE EVENT statement.
	 */
	protected String _getTypeClause() {
		// TYPE {system_event_name}
		// [ WHERE {event_condition} ]
		StringBuilder buf = new StringBuilder( 128 );
		buf.append( " TYPE " ); // NON-NLS
		// The caller must make sure _systemEvent is not null. Both callers check this before
		// calling.
		buf.append( _database.quoteIdentifier( _systemEvent._name ) );

		if (_triggerConditions != null && !_triggerConditions.isEmpty()) {
			// An empty condition list gives no WHERE clause, the same as null.
			buf.append( "\nWHERE " ); // NON-NLS
			buf.append( SATriggerCondition._buildTriggerConditions(
					_triggerConditions ) );
		}

		return buf.toString();
	}

	/**
	 * Add the specified character to the end of the string builder if the
	 * current last character in the string builder is not already white space.
	 *
	 * @param buf
	 *            A string builder.
	 * @param ch
	 *            A character to conditionally append.
	 */
	protected void _appendWhitespaceCharIfRequired(final StringBuilder buf,
			final char ch) {
		// This reads the last character, so buf must not be empty. Every caller appends "CREATE
		// EVENT " and the name first, so that always holds.
		if (!Character.isWhitespace( buf.charAt( buf.length() - 1 ) )) {
			buf.append( ch );
		}
	}

	/**
	 * Execute the ALTER EVENT to re-associate an event with its type if
	 * necessary.
	 *
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	protected void _executeAlterEventSetType() throws SAException {
		String alterEventStmt = _getAlterEventSetTypeStatement();

		if (alterEventStmt == null) {
			return;
		}

		try {
			_database.execute( alterEventStmt );
		} catch (SAException e) {
			e.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_MODIFY_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw e;
		}
	}

	/**
	 * Get the ALTER EVENT statement to re-associate an event with its type if
	 * necessary.
	 *
	 * null indicates that no ALTER EVENT is necessary.
	 *
	 * @return The optional ALTER EVENT statement to re-associate an event with
	 *         its type.
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	protected String _getAlterEventSetTypeStatement() throws SAException {

		// When the event has both a system event and schedules, the CREATE
		// EVENT statement holds only the schedules, so an ALTER EVENT statement
		// is required to add the type and trigger condition.
		boolean isSystemEvent = _systemEvent != null;
		List<SASchedule> scheduleList = getSchedules();
		int scheduleCount = scheduleList != null ? scheduleList.size() : 0;
		// An ALTER is needed only when the event is a system event and also has at least one
		// schedule. In every other case the CREATE EVENT statement is already complete, and null
		// tells callers to skip it.
		if (!(isSystemEvent && scheduleCount != 0)) {
			return null;
		}

		// Build the ALTER EVENT statement to alter the event.
		// ALTER EVENT {event_name} TYPE ...
		StringBuilder buf = new StringBuilder( 128 );
		buf.append( "ALTER EVENT " ); // NON-NLS

		buf.append( _database.quoteIdentifier( _name ) );

		// TYPE {system_event_name}
		// WHERE {event_condition}
		buf.append( _getTypeClause() );

		return buf.toString();
	}

	/**
	 * Execute the ALTER EVENT statement to alter the event.
	 *
	 * @return Whether or not the modify was successful.
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	protected boolean _executeAlterEvent() throws SAException {
		// Determine whether the is-enabled, system event, trigger condition,
		// or handler source has changed. This determines whether we need to
		// modify (alter) the event.
		final boolean isModifyEnabled = _isEnabled != _isEnabledCache;
		final boolean isModifySystemEvent =
				!SQLAnyUtils.equals( _systemEvent, _systemEventCache );
		final boolean isModifyConditions =
				!SQLAnyUtils.equals( _triggerConditions,
						_triggerConditionsCache );
		final boolean isModifyHandlerSource =
				!SQLAnyUtils.equals( _handlerSource, _handlerSourceCache );

		// At this point the event may or may not have been modified.
		final boolean isModified = isModifyEnabled | isModifySystemEvent
				| isModifyConditions | isModifyHandlerSource;

		// If no change in the event's is-enabled, system event, trigger
		// condition, or handler source, then there's no reason build the ALTER
		// EVENT statement and execute it.
		if (!isModified) {
			return false;
		}

		// Build the ALTER EVENT statement to alter the event.
		// ALTER EVENT {event_name} TYPE ...
		StringBuilder buf = new StringBuilder( 128 );
		buf.append( "ALTER EVENT " ); // NON-NLS

		buf.append( _database.quoteIdentifier( _name ) );

		// TYPE {system_event_name}
		// WHERE {event_condition}
		if (isModifySystemEvent) {
			if (_systemEvent != null) {
				buf.append( " TYPE " ); // NON-NLS
				buf.append( _database.quoteIdentifier( _systemEvent._name ) );
			} else {
				// Clearing the system event emits DELETE TYPE to remove the type from the existing
				// event.
				buf.append( " DELETE TYPE" ); // NON-NLS
			}
		}

		// Add the trigger conditions clause only if it has changed.
		if (isModifyConditions) {
			buf.append( " WHERE " ); // NON-NLS

			// If present, build the trigger condition specification.
			if (_triggerConditions != null && !_triggerConditions.isEmpty()) {
				buf.append( SATriggerCondition._buildTriggerConditions(
						_triggerConditions ) );
			} else {
				// If no trigger conditions remain, set the condition to NULL.
				buf.append( "NULL" ); // NON-NLS
			}
		}

		// DISABLE/ENABLE
		if (isModifyEnabled) {
			buf.append( _isEnabled ? " ENABLE" : " DISABLE" ); // NON-NLS
		}

		// HANDLER
		if (isModifyHandlerSource) {
			if (_handlerSource != null && !_handlerSource.isEmpty()) {
				buf.append( " HANDLER " ); // NON-NLS
				buf.append( _handlerSource );
			} else {
				// An empty or null handler removes the existing handler instead of leaving it
				// unchanged.
				buf.append( " DELETE HANDLER" ); // NON-NLS
			}
		}

		// Execute the ALTER EVENT statement to alter the event.
		try {
			_database.execute( buf.toString(), _obfuscatedHandlerSource,
					null/* options */);
		} catch (SAException e) {
			e.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_MODIFY_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw e;
		}
		// Update the last known state of certain attributes of the event.
		_isEnabledCache = _isEnabled;
		_systemEventCache = _systemEvent;
		_triggerConditionsCache =
				_duplicateTriggerConditions( _triggerConditions );
		_handlerSourceCache = _handlerSource;

		return true;
	}

	/**
	 * Execute the COMMENT ON EVENT statement to create/modified the event's
	 * comment.
	 *
	 * @param isModify
	 *            Whether the event exists and thus must be modified.
	 * @return Whether or not the create/modify was successful.
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	protected boolean _executeSetComment(final boolean isModify)
			throws SAException {
		String sql = _getSetCommentStatement( isModify );

		if (sql == null) {
			return false;
		}

		try {
			_database.execute( sql );
		} catch (SAException e) {
			e.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_SET_COMMENT_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw e;
		}

		// Synchronize the cache.
		_commentCache = _comment;

		return true;
	}

	/**
	 * Get the COMMENT ON EVENT statement to create/modified the event's
	 * comment.
	 *
	 * @param isModify
	 *            Whether the event exists and thus must be modified.
	 * @return The COMMENT ON EVENT statement to create/modified the event's
	 *         comment.
	 */
	protected String _getSetCommentStatement(final boolean isModify) {
		// No statement is needed when creating without a comment, or when
		// the comment has not been modified.
		if (!isModify && (_comment == null || _comment.isEmpty()) || isModify
				&& SQLAnyUtils.equals( _comment, _commentCache )) {
			return null;
		} else {
			// COMMENT ON EVENT {event_name} IS {comment}
			StringBuilder buf = new StringBuilder( 128 );
			buf.append( "COMMENT ON EVENT " ); // NON-NLS
			buf.append( _database.quoteIdentifier( _name ) );

			// IS {comment}
			buf.append( " IS " ); // NON-NLS
			// On modify, clearing the comment sends IS NULL rather than an empty string.
			if (_comment != null && !_comment.isEmpty()) {
				buf.append( _database.quoteString( _comment ) );
			} else {
				buf.append( "NULL" ); // NON-NLS
			}

			return buf.toString();
		}
	}

	/**
	 * Execute a DROP EVENT statement to delete the event from a database.
	 *
	 * @throws SAException
	 *             Thrown if an error occurs while communicating with the
	 *             database.
	 */
	protected void _executeDropEvent() throws SAException {
		// DROP EVENT {event_name}
		StringBuilder buf = new StringBuilder( 128 );
		buf.append( "DROP EVENT " ); // NON-NLS
		buf.append( _database.quoteIdentifier( _name ) );

		try {
			_database.execute( buf.toString() );
		} catch (SAException e) {
			e.setLocalizedMessage( MessageText.format(
					SAUtils.getLocalizedString( "EVENT_ERRM_DELETE_FAILED" ), // NOI18N
					new Object[] { getDisplayName() } ) );
			throw e;
		}
	}

	// ----------------------------------------------------------------

	/**
	 * The event's event identifier.
	 *
	 * @see #getEventId()
	 * @see #load(SAQuery)
	 */
	protected long _eventId;

	/**
	 * The event's creator identifier.
	 *
	 * @see #getCreatorId()
	 * @see #load(SAQuery)
	 */
	protected long _creatorId;

	/**
	 * The event's object identifier.
	 *
	 * @see #getObjectId()
	 * @see #load(SAQuery)
	 */
	protected BigDecimal _objectId;

	/**
	 * The event's name.
	 *
	 * @see #getName()
	 * @see #load(SAQuery)
	 */
	protected String _name;

	/**
	 * The event's creator.
	 *
	 * @see #getCreator()
	 * @see #load(SAQuery)
	 */
	protected String _creator;

	/**
	 * The event's is currently running property.
	 *
	 * @see #isRunning()
	 * @see #load(SAQuery)
	 * @see #_reloadIsRunning()
	 */
	protected boolean _isRunning;

	/**
	 * Whether the event is enabled.
	 *
	 * @see #isEnabled()
	 * @see #setEnabled(boolean)
	 * @see #load(SAQuery)
	 * @see #_executeAlterEvent()
	 */
	protected boolean _isEnabled;

	/**
	 * The event's location.
	 *
	 * @see #getLocation()
	 * @see #setLocation(Location)
	 * @see #load(SAQuery)
	 * @see #_executeCreateEvent()
	 */
	protected Location _location;

	/**
	 * The event's next scheduled time.
	 *
	 * @see #getNextScheduledTime()
	 * @see #load(SAQuery)
	 * @see #_reloadNextScheduleTime()
	 */
	protected Timestamp _nextScheduledTime;

	/**
	 * The system event associated with the event, or <code>null</code>.
	 *
	 * @see #getSystemEvent()
	 * @see #setSystemEvent(SystemEvent)
	 * @see #load(SAQuery)
	 * @see #_executeCreateEvent()
	 */
	protected SystemEvent _systemEvent;

	/**
	 * Conditions that are used to determine whether the event should actually
	 * trigger when the system event is fired.
	 *
	 * @see #getTriggerConditions()
	 * @see #setTriggerConditions(List)
	 * @see #load(SAQuery)
	 * @see #_executeCreateEvent()
	 */
	protected List<SATriggerCondition> _triggerConditions;

	/**
	 * The event's maintenance plan identifier.
	 *
	 * @see #getMaintenancePlanId()
	 * @see #load(SAQuery)
	 * @see #_reloadMaintenancePlanIdAndName()
	 */
	protected Long _maintPlanId;

	/**
	 * The event's maintenance plan name.
	 *
	 * @see #getMaintenancePlanName()
	 * @see #load(SAQuery)
	 * @see #_reloadMaintenancePlanIdAndName()
	 */
	protected String _maintPlanName;

	/**
	 * The event's comment.
	 *
	 * @see #getComment()
	 * @see #setComment(String)
	 * @see #load(SAQuery)
	 * @see #_executeSetComment(boolean)
	 */
	protected String _comment;

	/**
	 * The event's schedule set.
	 *
	 * @see #getScheduleSet()
	 */
	protected SAScheduleSet _scheduleSet;

	/**
	 * The event's catalog handler action.
	 *
	 * @see #getHandlerAction()
	 * @see #_loadHandlerAction()
	 */
	protected String _handlerAction;

	/**
	 * The event's catalog handler source.
	 *
	 * @see #getHandlerSource()
	 * @see #setHandlerSource(String, String)
	 * @see #buildHandlerSource(OutputParm)
	 * @see #_loadHandlerSource()
	 * @see #_executeCreateEvent()
	 * @see #_executeAlterEvent()
	 */
	protected String _handlerSource;

	/**
	 * The event's obfuscated catalog handler source.
	 *
	 * @see #getHandlerSource()
	 * @see #setHandlerSource(String, String)
	 * @see #buildHandlerSource(OutputParm)
	 * @see #_loadHandlerSource()
	 * @see #_executeCreateEvent()
	 * @see #_executeAlterEvent()
	 */
	protected String _obfuscatedHandlerSource;

	/**
	 * The event's schedules, if the event has not yet been loaded.
	 *
	 * @see #getSchedules()
	 * @see #setSchedules(List)
	 * @see #_executeCreateEvent()
	 */
	protected List<SASchedule> _schedulesForCreate;

	/**
	 * Whether the event's handler action has been loaded.
	 *
	 * @see #_loadHandlerAction()
	 */
	protected boolean _isHandlerActionLoaded;

	/**
	 * Whether the event's handler source has been successfully loaded.
	 *
	 * @see #_loadHandlerSource()
	 */
	protected boolean _isHandlerSourceLoaded;

	// ----------------------------------------------------------------

	/** Use this instead of the actual field value to detect change. */
	protected boolean _isEnabledCache;

	/** Use this instead of the actual field value to detect change. */
	protected SystemEvent _systemEventCache;

	/** Use this instead of the actual field value to detect change. */
	protected List<SATriggerCondition> _triggerConditionsCache;

	/** Use this instead of the actual field value to detect change. */
	protected String _commentCache;

	/** Use this instead of the actual field value to detect change. */
	protected String _handlerSourceCache;

	// ----------------------------------------------------------------
	// These are SQL statements used throughout this class.

	/**
	 * Used by {@link #_reloadIsRunning()}.
	 * <p>
	 * Args: 0=event name
	 */
	protected static final String SQL_SELECT_IS_RUNNING =
			"SELECT " + // Is running
					"IF EXISTS( " +
					"SELECT Number " +
					"FROM dbo.sa_conn_list() " +
					"WHERE CONNECTION_PROPERTY( 'EventName', Number ) = '{0}' " +
					") " +
					"THEN 'Y' " +
					"ELSE 'N' " +
					"ENDIF";

	/**
	 * Used by {@link #_reloadIsRunning()} for legacy databases, where
	 * sa_conn_info is used to return connection properties.
	 * <p>
	 * Args: 0=event name
	 */
	protected static final String SQL_LEGACY_SELECT_IS_RUNNING =
			"SELECT " + // Is running
					"IF EXISTS( " +
					"SELECT Number " +
					"FROM dbo.sa_conn_info() " +
					"WHERE CONNECTION_PROPERTY( 'EventName', Number ) = '{0}' " +
					") " +
					"THEN 'Y' " +
					"ELSE 'N' " +
					"ENDIF";

	/**
	 * Used by {@link #_reloadNextScheduleTime()}.
	 * <p>
	 * Args: 0=event name
	 */
	protected static final String SQL_SELECT_NEXT_SCHEDULE_TIME =
	// Next scheduled run time of the event
			"SELECT " +
					"CAST( DB_EXTENDED_PROPERTY( 'NextScheduleTime', event_name )  AS TIMESTAMP ) " +
					"FROM SYS.SYSEVENT " +
					"WHERE event_name = '{0}'";

	/**
	 * Used by {@link #_reloadMaintenancePlanIdAndName()}.
	 * <p>
	 * Args: 0=event name
	 */
	protected static final String SQL_SELECT_MAINT_PLAN_ID_AND_NAME =
	// Fetch the maintenance plan id and name for maintenance plan events
			"SELECT M.plan_id, M.plan_name " +
					"FROM dbo.maint_plan M " +
					"JOIN SYS.SYSEVENT E ON E.event_name = M.event_name " +
					"WHERE E.event_name = '{0}'";

	/**
	 * Used by {@link #_loadHandlerAction()}. Args: 0=event name
	 */
	protected static final String SQL_SELECT_HANDLER_ACTION =
	// Fetch the handler action
			"SELECT \"action\" " + // 1
					"FROM SYS.SYSEVENT " +
					"WHERE event_name = '{0}'";

	/**
	 * Used by {@link #_loadHandlerSource()}. Args: 0=event name
	 */
	protected static final String SQL_SELECT_HANDLER_SOURCE =
	// Fetch the handler source, falling back to the handler action when
	// the source is NULL.
			"SELECT " + // 1
					"ISNULL( source, \"action\" ) " +
					"FROM SYS.SYSEVENT " +
					"WHERE event_name = '{0}'";
} // class SAEvent
