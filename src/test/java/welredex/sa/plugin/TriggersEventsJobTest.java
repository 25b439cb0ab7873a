/*
 * Tests the console's folders for triggers, system triggers, events with their schedules, and
 * maintenance plans, working from the tree items the console shows. start connects once and
 * creates table part, which every test shares. Each test makes its own uniquely named objects,
 * either with SQL or by driving a wizard on the event thread. It then sends commands to items,
 * answers the dialogs that come up and checks results either in the folder's items or in catalog
 * objects. The lookup helpers call markDirty on a set before reading it, so what they return is
 * read again from the database after each change.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;
import static welredex.sa.plugin.ObjectsJobTest.dialog;

import java.awt.Container;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;

import welredex.sa.SADatabase;
import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SAMaintPlan;
import welredex.sa.SASchedule;
import welredex.sa.SATrigger;
import welredex.sa.SATriggerCondition;

/**
 * Triggers, system triggers, events and their schedules, and maintenance plans, run from the
 * start: the folders' wizards create them, their SQL and property sheets read back what was given,
 * and edits, comments, commands and deletes reach the database stand-in's catalog.
 */
class TriggersEventsJobTest {
	/**
	 * One temporary directory shared by the class, used as user.home and as the place for the
	 * backup archive.
	 */
	@TempDir
	static java.nio.file.Path home;
	/**
	 * Shared by all tests and helpers. Objects made by one test stay for the others, hence the
	 * distinct names.
	 */
	static SADatabase database;
	/**
	 * The database's tree item. The trigger, system trigger, event and maintenance plan folders
	 * are all reached through it.
	 */
	static DatabaseTC databaseTC;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		database = connect("triggers_events_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
		database.execute("CREATE TABLE part ( id INT PRIMARY KEY, name VARCHAR(40), price INT )");
		// The table set is marked dirty after part is created, so the next read of that set
		// includes part.
		markDirty(database.getTableSet());
	}

	@AfterAll
	static void stop() throws Exception {
		disconnect(database);
	}

	@Test
	void triggerWizardCreatesTwoTriggersOnOneTable() throws Exception {
		TriggerSetTC triggers = databaseTC.getTriggerSetTC();
		// The first call sets Insert and Update, statement level, after the event and order "2".
		// The asserts below expect INSERT and UPDATE, AFTER, STATEMENT and order 2. The second
		// call sets UPDATE OF price, row level and before the event.
		createTrigger(triggers, "part_added", "Insert", "Update", null, "Statement-level", "After the event", "2");
		createTrigger(triggers, "part_priced", null, null, "price", "Row-level", "Before the event", null);

		// Trigger items are named "trigger (owner.table)".
		SATrigger added = ((TriggerTC)triggers.findItem("part_added (DBA.part)")).getTrigger();
		assertEquals(EnumSet.of(SATrigger.Event.INSERT, SATrigger.Event.UPDATE), added.getEvents());
		assertEquals(SATrigger.Timing.AFTER, added.getTiming());
		assertEquals(SATrigger.Level.STATEMENT, added.getLevel());
		assertEquals((short)2, added.getOrder());
		TriggerTC priced = (TriggerTC)triggers.findItem("part_priced (DBA.part)");
		assertEquals(EnumSet.of(SATrigger.Event.UPDATE_COLUMNS), priced.getTrigger().getEvents());
		assertEquals(SATrigger.Timing.BEFORE, priced.getTrigger().getTiming());
		assertEquals(SATrigger.Level.ROW, priced.getTrigger().getLevel());
		// The SQL tab must open with the UPDATE OF clause on the price column.
		assertTrue(priced.getSQLEditorPanel().getEditor().getText().startsWith("ALTER TRIGGER \"part_priced\" BEFORE UPDATE OF \"price\"\n"),
			priced.getSQLEditorPanel().getEditor().getText());
	}

	@Test
	void triggerEditedInItsSQLTabIsSavedAndReadsBack() throws Exception {
		TriggerTC trigger = trigger("part_edited", "AFTER INSERT ON part FOR EACH ROW BEGIN END");
		// Changes the event from INSERT to DELETE and adds a declaration to the body. The whole
		// text must read back unchanged.
		String altered = "ALTER TRIGGER \"part_edited\" AFTER DELETE ON \"DBA\".\"part\"\nFOR EACH ROW\nBEGIN\n\tDECLARE n INT;\nEND";
		SwingUtilities.invokeAndWait(() -> {
			trigger.getSQLEditorPanel().getEditor().setText(altered);
			// An assertion that fails on the event thread reaches invokeAndWait as an
			// InvocationTargetException, so it still fails the test.
			assertTrue(trigger.getSQLEditorPanel().save());
		});

		// A null rest creates nothing and only re-reads the folder.
		TriggerTC read = trigger("part_edited", null);
		assertEquals(altered, read.getSQLEditorPanel().getEditor().getText());
		assertEquals(EnumSet.of(SATrigger.Event.DELETE), read.getTrigger().getEvents());
		assertEquals(SATrigger.Level.ROW, read.getTrigger().getLevel());
	}

	@Test
	void triggerPropertiesShowItsSettingsAndStoreAComment() throws Exception {
		TriggerTC trigger = trigger("part_shown", "BEFORE INSERT, DELETE ORDER 3 ON part FOR EACH ROW BEGIN END");
		command(trigger, 107);
		JDialog sheet = dialog("part_shown");
		// The expected text puts each property label and its value on separate lines. Order 3
		// comes from the ORDER clause in the SQL.
		assertTrue(describe(sheet).contains("Events:\nInsert, Delete\nTiming:\nBefore\nLevel:\nRow\nOrder:\n3\n"), describe(sheet));
		// The first text field on the sheet is the comment.
		SwingUtilities.invokeAndWait(() -> fields(sheet).get(0).setText("Checks new parts."));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertEquals("Checks new parts.", trigger("part_shown", null).getTrigger().getComment());
	}

	@Test
	void triggerDeleteDropsItByItsThreePartName() throws Exception {
		TriggerTC trigger = trigger("part_dropped", "AFTER UPDATE ON part BEGIN END");
		command(trigger, 106);
		// The delete confirmation is found by its "Yes" title.
		clickLater(dialog("Yes"), "Yes");
		assertNull(trigger("part_dropped", null));
	}

	@Test
	void systemTriggerPropertiesNameThePrimaryTableAndTheEvent() throws Exception {
		// The cascading foreign key on part_order is what the system-trigger item below is found
		// by: constraint name, table and the Delete event.
		database.execute("CREATE TABLE part_order ( id INT PRIMARY KEY, part_id INT, CONSTRAINT order_part FOREIGN KEY ( part_id ) REFERENCES part ( id ) ON DELETE CASCADE )");
		markDirty(database.getTableSet());
		SystemTriggerSetTC triggers = databaseTC.getSystemTriggerSetTC();
		// Marked dirty and then refreshed on the event thread, so the new item exists before
		// findItem runs.
		SwingUtilities.invokeAndWait(triggers::refresh);
		command((SystemTriggerTC)triggers.findItem("order_part (DBA.part_order) - Delete"), 107);
		JDialog sheet = dialog("order_part");
		assertTrue(describe(sheet).contains("part_order (DBA)\nPrimary table:\npart (DBA)\n"), describe(sheet));
		assertTrue(describe(sheet).contains("Event:\nDelete\n"), describe(sheet));
		clickLater(sheet, "Cancel");
	}

	@Test
	void eventWizardCreatesAnEventOnASchedule() throws Exception {
		EventSetTC events = databaseTC.getEventSetTC();
		// Command 3018 opens the modal wizard, so it is queued with invokeLater.
		SwingUtilities.invokeLater(() -> events.onCommand(Support.getViewerFrame(), 3018, null, 0));
		JDialog wizard = dialog("Create Event Wizard");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("nightly"));
		clickLater(wizard, "Next >");
		clickLater(wizard, "On a schedule");
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("nightly_run"));
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("22:30"));
		clickLater(wizard, "Next >");
		clickLater(wizard, "Repeat every");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("6"));
		clickLater(wizard, "Trigger only on these days:");
		clickLater(wizard, "Days of the week:");
		// Ticks Monday and Thursday in the days check table.
		check(wizard, "Monday", "Thursday");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		// The first JTextArea on the page holds the comment.
		SwingUtilities.invokeAndWait(() -> find(wizard, JTextArea.class).get(0).setText("Runs each night."));
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing(), describe(wizard));

		assertNotNull(events.findItem("nightly"));
		SAEvent event = event("nightly");
		assertEquals("Runs each night.", event.getComment());
		SASchedule schedule = event.getSchedules().get(0);
		// Traced through text(): name nightly_run, start 22:30 stored as 22:30:00, interval 6 in
		// HOURS, DAYS_OF_WEEK, then [2, 5], because Calendar.MONDAY is 2 and Calendar.THURSDAY is
		// 5.
		assertEquals("nightly_run 22:30:00 6 HOURS DAYS_OF_WEEK " + List.of(Calendar.MONDAY, Calendar.THURSDAY), text(schedule));
	}

	@Test
	void scheduleWizardAddsASecondScheduleToAnEvent() throws Exception {
		// The event starts with one schedule made by SQL. The wizard adds the second.
		EventTC event = eventTC("weekly", "SCHEDULE weekly_run START TIME '01:00' EVERY 12 HOURS HANDLER BEGIN END");
		command(event, 3019);
		JDialog wizard = dialog("Create Schedule");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("weekly_noon"));
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("12:00"));
		clickLater(wizard, "Next >");
		clickLater(wizard, "Trigger on these days:");
		clickLater(wizard, "Days of the month:");
		check(wizard, "1", "15");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing(), describe(wizard));

		List<SASchedule> schedules = event("weekly").getSchedules();
		assertEquals(2, schedules.size());
		// The new schedule comes first in the list. It has no repeat, so interval and units read
		// "null null".
		assertEquals("weekly_noon 12:00:00 null null DAYS_OF_MONTH [1, 15]", text(schedules.get(0)));
	}

	@Test
	void schedulePropertiesChangeTheStartTime() throws Exception {
		EventTC event = eventTC("daily", "SCHEDULE daily_run START TIME '01:00' EVERY 2 HOURS HANDLER BEGIN END");
		// Refreshes the event item so that its schedule items exist for findItem.
		SwingUtilities.invokeAndWait(event::refresh);
		command((SQLAnyBaseItem)event.findItem("daily_run"), 107);
		JDialog sheet = dialog("daily_run");
		SwingUtilities.invokeAndWait(() -> fields(sheet).get(0).setText("03:45"));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing(), describe(sheet));
		// Only the start time changes, from 01:00 to 03:45. The 2 HOURS interval stays, and no
		// days gives "null null".
		assertEquals("daily_run 03:45:00 2 HOURS null null", text(event("daily").getSchedules().get(0)));
	}

	@Test
	void scheduleDeleteRemovesIt() throws Exception {
		// Two schedules are created so that after the delete exactly hourly_b is left.
		EventTC event = eventTC("hourly", "SCHEDULE hourly_a START TIME '01:00' EVERY 1 HOURS, SCHEDULE hourly_b START TIME '02:00' HANDLER BEGIN END");
		SwingUtilities.invokeAndWait(event::refresh);
		command((SQLAnyBaseItem)event.findItem("hourly_a"), 106);
		clickLater(dialog("Yes"), "Yes");
		assertEquals(List.of("hourly_b"), event("hourly").getSchedules().stream().map(SASchedule::getName).toList());
	}

	@Test
	void triggerEventIsAcceptedForAnEventThatExists() throws Exception {
		EventTC event = eventTC("on_demand", "HANDLER BEGIN END");
		command(event, 3238);
		JDialog trigger = dialog("Trigger Event");
		clickLater(trigger, "OK");
		assertFalse(trigger.isShowing(), describe(trigger));
		// A TRIGGER EVENT naming an event that does not exist must throw, in contrast to the
		// command above.
		assertThrows(SAException.class, () -> database.execute("TRIGGER EVENT no_such_event"));
	}

	@Test
	void eventEnabledCommandDisablesAndEnablesIt() throws Exception {
		EventTC event = eventTC("toggled", "SCHEDULE START TIME '01:00' EVERY 1 HOURS HANDLER BEGIN END");
		command(event, 3239);
		// Lets the event thread finish the command's work before the event is read again.
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(event("toggled").isEnabled());
		// The item is fetched again, after the change, before command 3239 is sent a second time.
		command(eventTC("toggled", null), 3239);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(event("toggled").isEnabled());
	}

	@Test
	void eventPropertiesShowItsSystemEventAndStoreAComment() throws Exception {
		// A system event of type GrowDB with a condition. getDisplayTriggerConditions must render
		// it as "DBSize > 100".
		EventTC event = eventTC("grown", "TYPE GrowDB WHERE EVENT_CONDITION( 'DBSize' ) > 100 HANDLER BEGIN END");
		command(event, 107);
		JDialog sheet = dialog("grown Properties");
		SwingUtilities.invokeAndWait(() -> find(sheet, JTextArea.class).get(0).setText("Watches the size."));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing(), describe(sheet));
		SAEvent read = event("grown");
		assertEquals("Watches the size.", read.getComment());
		assertEquals(SAEvent.SystemEvent.GROW_DB, read.getSystemEvent());
		assertEquals("DBSize > 100", SATriggerCondition.getDisplayTriggerConditions(read.getTriggerConditions()));
	}

	@Test
	void eventDeleteDropsIt() throws Exception {
		EventTC event = eventTC("dropped", "HANDLER BEGIN END");
		command(event, 106);
		clickLater(dialog("Yes"), "Yes");
		assertNull(event("dropped"));
	}

	@Test
	void maintenancePlanWizardCreatesABackupPlanOnItsSchedule() throws Exception {
		JDialog wizard = maintPlanWizard("nightly_backup");
		// The masked field takes the start time, which reads back as 23:15:00.
		SwingUtilities.invokeAndWait(() -> find(wizard, SQLAnyMaskedTextField.class).get(0).setText("23:15"));
		clickLater(wizard, "Repeat every");
		// The schedule read back must still show 6 HOURS, so moving on from this page has to take
		// the text typed into the spinner.
		SwingUtilities.invokeAndWait(() -> find(wizard, SQLAnyIntegerSpinner.class).get(0).getTextField().setText("6"));  // typed, not yet taken
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Back up the database");
		clickLater(wizard, "Back up to disk");
		clickLater(wizard, "Full backup to an archive file");
		String archive = home.resolve("backups").toString();
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText(archive));
		clickLater(wizard, "Next >");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing(), describe(wizard));

		assertNotNull(databaseTC.getMaintPlanSetTC().findItem("nightly_backup"));
		SAMaintPlan plan = maintPlan("nightly_backup");
		// Backup on, validation off, and the archive path exactly as typed.
		assertEquals(List.of(true, false, archive), List.of(plan.doBackup(), plan.doValidate(), plan.getBackupPath()));
		String schedule = text(plan.getEvent().getSchedules().get(0));
		// The plan's schedule is named after the plan with "_schedule" appended.
		assertTrue(schedule.startsWith("nightly_backup_schedule 23:15:00 6 HOURS"), schedule);
	}

	@Test
	void maintenancePlanWizardCreatesAValidatePlan() throws Exception {
		JDialog wizard = maintPlanWizard("weekly_check");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Validate the database");
		clickLater(wizard, "Validate tables and indexes");
		clickLater(wizard, "Normal check:");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing(), describe(wizard));

		assertNotNull(databaseTC.getMaintPlanSetTC().findItem("weekly_check"));
		SAMaintPlan plan = maintPlan("weekly_check");
		// Backup off, validation on with the normal check, and the plan's event enabled.
		assertEquals(List.of(false, true, true, true), List.of(plan.doBackup(), plan.doValidate(), plan.isValidateNormalCheck(), plan.getEvent().isEnabled()));
	}

	@Test
	void maintenancePlanPropertiesChangeItsSchedule() throws Exception {
		MaintPlanTC plan = maintPlanTC("changed");
		command(plan, 107);
		// The properties command opens a wizard titled with the plan's name, not a property sheet.
		JDialog wizard = dialog("Modify Maintenance Plan 'changed'");
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> find(wizard, SQLAnyMaskedTextField.class).get(0).setText("05:30"));
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing(), describe(wizard));
		String schedule = text(maintPlan("changed").getEvent().getSchedules().get(0));
		assertTrue(schedule.startsWith("changed_schedule 05:30:00"), schedule);
	}

	@Test
	void maintenancePlanRunsNowAndListsItsReports() throws Exception {
		MaintPlanTC plan = maintPlanTC("run");
		command(plan, 3256);
		clickLater(dialog("The maintenance plan 'run' has been started."), "OK");
		// The stand-in runs no handler, so the report that the plan's run writes is written here.
		database.execute("INSERT INTO dbo.maint_plan_report SELECT plan_id, '2025-03-01 02:00:00', '2025-03-01 02:01:30', 1, 'Validation succeeded.'"
			+ " FROM dbo.maint_plan WHERE plan_name = 'run'");
		// Opening the plan loads its reports as child items. The only one is the row inserted
		// above.
		SwingUtilities.invokeAndWait(() -> plan.open());
		SQLAnyBaseItem report = (SQLAnyBaseItem)plan.getItems().nextElement();
		command(report, 107);
		JDialog sheet = dialog("Validation succeeded.");
		clickLater(sheet, "OK");
		// The plan, read again, must report its last run as successful after that report row.
		assertTrue(maintPlan("run").wasLastRunSuccessful());
	}

	@Test
	void maintenancePlanCopyAndPasteMakesADuplicate() throws Exception {
		MaintPlanTC plan = maintPlanTC("copied");
		MaintPlanSetTC plans = databaseTC.getMaintPlanSetTC();
		// Command 102 is sent with the plan as the selection, then command 103 to the folder. The
		// duplicate dialog that follows asks for the new name.
		SwingUtilities.invokeAndWait(() -> plan.onCommand(Support.getViewerFrame(), 102, Collections.enumeration(List.of(plan)), 0));
		command(plans, 103);
		JDialog duplicate = dialog("Duplicate Maintenance Plan");
		SwingUtilities.invokeAndWait(() -> fields(duplicate).get(0).setText("copied_again"));
		clickLater(duplicate, "OK");
		assertFalse(duplicate.isShowing(), describe(duplicate));
		assertNotNull(plans.findItem("copied_again"));
		// The copy's event is named after the copy with "_event" appended.
		assertEquals("copied_again_event", maintPlan("copied_again").getEvent().getName());
	}

	@Test
	void maintenancePlanDeleteRemovesItAndItsEvent() throws Exception {
		MaintPlanTC plan = maintPlanTC("dropped_plan");
		command(plan, 106);
		clickLater(dialog("Yes"), "Yes");
		assertNull(maintPlan("dropped_plan"));
		// Deleting a plan also drops its event, which is named after the plan with "_event".
		assertNull(event("dropped_plan_event"));
	}

	/** Makes a plan with the wizard, its choices left as they come, and returns its item in the Maintenance Plans folder. */
	static MaintPlanTC maintPlanTC(String name) throws Exception {
		JDialog wizard = maintPlanWizard(name);
		// The name page was passed in maintPlanWizard. Four more Next clicks and Finish accept
		// every default.
		for (int page = 0; page < 4; page++) {
			clickLater(wizard, "Next >");
		}
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing(), describe(wizard));
		return (MaintPlanTC)databaseTC.getMaintPlanSetTC().findItem(name);
	}

	/** Opens the Maintenance Plans folder, starts its wizard, checks that an empty name goes no further, names the plan and goes to the schedule page. */
	static JDialog maintPlanWizard(String name) throws Exception {
		MaintPlanSetTC plans = databaseTC.getMaintPlanSetTC();
		SwingUtilities.invokeAndWait(() -> plans.open());
		SwingUtilities.invokeLater(() -> plans.onCommand(Support.getViewerFrame(), 3043, null, 0));
		JDialog wizard = dialog("Create Maintenance Plan Wizard");
		// While the name is still empty, Next stays disabled.
		assertFalse(button(wizard, "Next >").isEnabled());
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText(name));
		clickLater(wizard, "Next >");
		return wizard;
	}

	/** The maintenance plan of that name, read anew from the database. */
	static SAMaintPlan maintPlan(String name) throws Exception {
		// Both sets are marked dirty, because the plan's getEvent must also be read again.
		markDirty(database.getMaintPlanSet());
		markDirty(database.getEventSet());
		return database.getMaintPlanSet().getObjectByName(name);
	}

	/** Creates an event with SQL (unless the rest is null) and returns its item in the Events folder, read anew. */
	static EventTC eventTC(String name, String rest) throws Exception {
		if (rest != null) {
			// Builds the statement by concatenation. name and rest come only from the tests.
			database.execute("CREATE EVENT " + name + " " + rest);
		}
		markDirty(database.getEventSet());
		EventSetTC events = databaseTC.getEventSetTC();
		SwingUtilities.invokeAndWait(events::refresh);
		return (EventTC)events.findItem(name);
	}

	/** A schedule's name, start time, interval and its units, and days and their units. */
	static String text(SASchedule schedule) {
		// Nulls print as "null". For example, interval 6 in HOURS with Monday and Thursday of the
		// week gives "nightly_run 22:30:00 6 HOURS DAYS_OF_WEEK [2, 5]". Arrays.toString of a null
		// array gives "null".
		return schedule.getName() + ' ' + schedule.getStartTime() + ' ' + schedule.getInterval() + ' ' + schedule.getIntervalUnits() + ' '
			+ schedule.getDaysUnits() + ' ' + Arrays.toString(schedule.getDays());
	}

	/** The event of that name, read anew from the database. */
	static SAEvent event(String name) throws Exception {
		markDirty(database.getEventSet());
		return database.getEventSet().getObjectByName(name);
	}

	/** Creates a trigger on part with SQL (unless the rest is null) and returns its item in the Triggers folder, read anew, or null. */
	static TriggerTC trigger(String name, String rest) throws Exception {
		if (rest != null) {
			// The rest must name the table part, because the item is looked up as "name
			// (DBA.part)".
			database.execute("CREATE TRIGGER " + name + " " + rest);
		}
		markDirty(database.getTriggerSet());
		TriggerSetTC triggers = databaseTC.getTriggerSetTC();
		// The folder is marked dirty and then refreshed on the event thread, so a trigger just
		// created or dropped shows up, or is gone, in findItem.
		SwingUtilities.invokeAndWait(triggers::refresh);
		return (TriggerTC)triggers.findItem(name + " (DBA.part)");
	}

	/** Runs the trigger wizard on the table part: the events (or the one column of UPDATE OF), the level, the timing and the order. */
	static void createTrigger(TriggerSetTC triggers, String name, String event, String event2, String column, String level, String timing, String order)
			throws Exception {
		// Command 3014 opens the modal wizard, so it is queued.
		SwingUtilities.invokeLater(() -> triggers.onCommand(Support.getViewerFrame(), 3014, null, 0));
		JDialog wizard = dialog("Create Trigger Wizard");
		// Selects table part on the first page before the name is typed.
		select(wizard, "part");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText(name));
		clickLater(wizard, "Next >");
		for (String e : new String[] { event, event2 }) {
			// Clicks each event label that is not null. Passing null for both, with a column
			// given, leaves only UPDATE OF.
			if (e != null) {
				clickLater(wizard, e);
			}
		}
		if (column != null) {
			clickLater(wizard, "Update of these columns:");
			check(wizard, column);
		}
		clickLater(wizard, "Next >");
		// level and timing must be the exact label texts of the radio buttons on their pages.
		clickLater(wizard, level);
		clickLater(wizard, "Next >");
		clickLater(wizard, timing);
		if (order != null) {
			// The first text field on the timing page takes the order.
			SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText(order));
		}
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing(), describe(wizard));
		assertNotNull(triggers.findItem(name + " (DBA.part)"));
	}

	/** Checks the rows of that text in the showing check tables, as the space bar does. */
	static void check(Container container, String... texts) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (SQLAnyCheckTable table : find(container, SQLAnyCheckTable.class)) {
				for (int row = 0; row < table.getRowCount(); row++) {
					// Matches the text in column 0 of each row of every check table found. The
					// action toggles the checkmark, so a row that is already checked becomes
					// unchecked.
					if (List.of(texts).contains(table.getTextAt(row, 0))) {
						table.setRowSelectionInterval(row, row);
						table.getActionMap().get("toggleCheck").actionPerformed(null);
					}
				}
			}
		});
	}
}
