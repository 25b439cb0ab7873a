/*
 * Loads the run reports of one maintenance plan, newest first. The query joins the report table to
 * the plan table on plan id and filters on the plan's name, so each call needs a name. Before the
 * base class loads, getObjects calls createMaintPlanTables if either table is reported
 * unavailable. Each row becomes an SAMaintPlanReport tied to this set's plan.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Set;

public class SAMaintPlanReportSet extends SAObjectSet<SAMaintPlanReport> {

	/**
	 * Column positions that SAMaintPlanReport.load reads and that must match the order of the
	 * select list.
	 */
	protected static final int RSC_START_TIME = 1;
	protected static final int RSC_FINISH_TIME = 2;
	protected static final int RSC_SUCCESS = 3;
	protected static final int RSC_REPORT = 4;

	protected static final String SQL_SELECT_MAINTPLANREPS =
	  "SELECT R.start_time, R.finish_time, R.success, R.report " +
	  "FROM dbo.maint_plan_report R " +
	  "JOIN dbo.maint_plan M ON M.plan_id = R.plan_id " +
	  "WHERE M.plan_name = '{0}' " +
	  "ORDER BY R.start_time DESC";

	// constructor

	public static String getQuerySQL(SADatabase database, String maintPlanName) {
		// Unlike the login policy set, this set has no query that covers every plan, so a null
		// name is rejected at once.
		if (maintPlanName == null)
			throw new IllegalArgumentException("Maintenance plan name must not be null");
		return
		  MessageText.format(
		    SQL_SELECT_MAINTPLANREPS, new Object[] { database.prepareString(maintPlanName) }
		  );
	}

	protected SAMaintPlan _maintPlan;

	public SAMaintPlanReportSet(SADatabase database, SAMaintPlan maintPlan) {
		super(database);
		setCommitOnClose(true);
		_maintPlan = maintPlan;
	}

	public void destroy() {
		if (_isDestroyed)
			return;
		_maintPlan = null;
		super.destroy();
	}

	// accessors/modifiers

	public SAMaintPlan getMaintPlan() {
		return _maintPlan;
	}

	// methods overriden from SAObjectSet

	public Set<SAMaintPlanReport> getObjects() throws SAException {
		// The table check runs on every call, before the base class executes the query.
		if (!_database.isMaintPlanTableAvailable() || !_database.isMaintPlanReportTableAvailable())
			_database.createMaintPlanTables();
		return super.getObjects();
	}

	public String getQuerySQL() {
		return getQuerySQL(_database, _maintPlan.getPlanName());
	}

	public String getQueryExceptionMessage() {
		String message = SAUtils.getLocalizedString("MAINTPLAN_ERRM_LOAD_REPORT_SET_FAILED");
		return MessageText.format(message, new Object[] { _maintPlan.getDisplayName() });
	}

	public SAMaintPlanReport getObjectInstance() {
		// Binding each report to the plan lets delete find this set through the plan and remove
		// the report from it.
		return new SAMaintPlanReport(_database, _maintPlan);
	}

}
