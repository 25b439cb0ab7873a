/*
 * Holds one stored run report of a maintenance plan. Its fields are filled only by load(SAQuery)
 * from a row of SAMaintPlanReportSet's query. Loading one report alone, create, modify, revert and
 * duplicate all throw UnsupportedOperationException. delete removes the row, which is identified
 * by plan id and start time, then takes the report out of its plan's report set, unloads it and
 * destroys it. The start time also serves as the object key.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.Icon;

public class SAMaintPlanReport extends SAObject<SAMaintPlanReport> {

	protected static final String SQL_DELETE_REPORT =
	  "DELETE FROM dbo.maint_plan_report " +
	  "WHERE plan_id = {0} AND " +
	  "start_time = '{1}'";

	/**
	 * Millisecond precision lets the quoted literal in the delete statement match the stored
	 * start_time down to the millisecond.
	 */
	protected static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	// constructor, destructor

	protected SAMaintPlan _maintPlan;
	protected Timestamp _startTime;
	protected Timestamp _finishTime;
	/**
	 * Duration in milliseconds, computed in load as finish time minus start time.
	 */
	protected long _duration;
	protected String _displayDuration;
	protected boolean _wasSuccessful;
	protected String _report;

	public SAMaintPlanReport(SADatabase database, SAMaintPlan maintPlan) {
		super(database);
		_maintPlan = maintPlan;
	}

	/**
	 * The guard makes a repeated destroy a no-op. Otherwise it drops the references before the
	 * base class cleans up.
	 */
	public void destroy() {
		if (_isDestroyed)
			return;
		_maintPlan = null;
		_startTime = null;
		_finishTime = null;
		_displayDuration = null;
		_report = null;
		super.destroy();
	}

	// accessors/modifiers

	public SAMaintPlan getMaintPlan() {
		return _maintPlan;
	}

	public Timestamp getStartTime() {
		return _startTime;
	}

	public Timestamp getFinishTime() {
		return _finishTime;
	}

	public long getDuration() {
		return _duration;
	}

	public String getDisplayDuration() {
		return _displayDuration;
	}

	public boolean wasSuccessful() {
		return _wasSuccessful;
	}

	public String getReport()
	{
		return _report;
	}

	// methods overriden from SAObject

	public void load(boolean reload) throws SAException {
		throw new UnsupportedOperationException("Can't load an individual maintenance plan report (use SAMaintPlanReportSet.getObjects() to load them all instead)");
	}

	/**
	 * Reads the row by the report set's column positions. Both timestamps must be non-null because
	 * getTime is called on them. For example, a start of 10:00:00.000 and a finish of 10:02:30.500
	 * give a duration of 150500. A success byte of 1 means successful, and any other value means
	 * failed.
	 */
	public void load(SAQuery query) throws SAException {
		_startTime = query.getTimestamp(SAMaintPlanReportSet.RSC_START_TIME);
		_finishTime = query.getTimestamp(SAMaintPlanReportSet.RSC_FINISH_TIME);
		byte wasSuccessful = query.getByte(SAMaintPlanReportSet.RSC_SUCCESS);
		_report = query.getString(SAMaintPlanReportSet.RSC_REPORT);
		_duration = _finishTime.getTime() - _startTime.getTime();
		_displayDuration = SAMaintPlan._getDisplayDuration(_duration);
		_wasSuccessful = (wasSuccessful == 1);
		_isLoaded = true;
	}

	/**
	 * Only the flag is cleared, so the loaded fields keep their values until destroy.
	 */
	public void unload() throws SAException {
		_isLoaded = false;
	}

	public void create() throws SAException {
		throw new UnsupportedOperationException("Can't create a maintenance plan report");
	}

	public boolean modify() throws SAException {
		throw new UnsupportedOperationException("Can't modify a maintenance plan report");
	}

	public void revert() {
		throw new UnsupportedOperationException("Can't modify a maintenance plan report");
	}

	public void delete() throws SAException {
		// The row is deleted first. If that throws, the report stays in its set and is not
		// destroyed. After destroy, _maintPlan is null, so no method that uses the plan may be
		// called.
		_executeDeleteMaintPlanReport();
		_maintPlan.getMaintPlanReportSet().objectRemoved(this);
		unload();
		destroy();
	}

	public SAMaintPlanReport duplicate() throws SAException {
		throw new UnsupportedOperationException("Can't duplicate a maintenance plan report");
	}

	public Icon getIcon(boolean isSmall) {
		return SAUtils.getIcon("maintplanreport", isSmall);
	}

	public String getDisplayName() {
		return _maintPlan.getDisplayName() + " - " + SQLAnyUtils.getDisplayTimestamp(_startTime, true);
	}

	public String getDisplayType() {
		return SAUtils.getLocalizedString("MAINTPLANREP_TYPE_MAINTPLANREP");
	}

	/**
	 * Reports of one plan are told apart by their start time.
	 */
	public Object getKey() {
		return _startTime;
	}

	public String getScript() throws SAException {
		return _report;
	}

	// private methods

	protected void _executeDeleteMaintPlanReport() throws SAException {
		// The plan id is placed into the statement unquoted as a number, and the formatted start
		// time goes inside quotes.
		String sql = MessageText.format(SQL_DELETE_REPORT, new Object[] {
		  String.valueOf(_maintPlan.getPlanId()),
		  TIMESTAMP_FORMAT.format(_startTime)
		});
		try {
			_database.executeTransaction(sql);
		}
		catch(SAException e) {
			// The exception keeps its type, but its localized message is replaced with one that
			// names this report before it is rethrown.
			String message = SAUtils.getLocalizedString("MAINTPLANREP_ERRM_DELETE_FAILED");
			e.setLocalizedMessage(MessageText.format(message, new Object[] { getDisplayName() }));
			throw e;
		}
	}

}
