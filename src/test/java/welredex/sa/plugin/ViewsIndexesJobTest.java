/*
 * Exercises the view, materialized view, index, text index and text configuration folders against
 * one database connected for the class, with a two-row part table as shared data. Each test makes
 * its objects with SQL or a wizard, works the UI through command(), onCommand or its dialogs, then
 * checks the outcome by reading the plug-in's object sets afresh with reread(). After each test
 * open windows are closed, and any error message collected in errors or failure caught by the
 * harness fails that test.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;

import welredex.sa.SADatabase;
import welredex.sa.SAIndex;
import welredex.sa.SAObject;
import welredex.sa.SAObjectSet;
import welredex.sa.SATextConfiguration;
import welredex.sa.SATextIndex;
import welredex.sa.SAView;

/**
 * Views, materialized views, indexes, text indexes and text configurations as a user meets them
 * in the console: their folders, wizards, SQL tab, property sheets and the commands on them.
 */
class ViewsIndexesJobTest {
	/**
	 * One directory for the class, used as user.home for the whole run.
	 */
	@TempDir
	static java.nio.file.Path home;
	static SADatabase database;
	static DatabaseTC databaseTC;
	/**
	 * Synchronized because entries can be added from a thread other than the test thread.
	 */
	static List<String> errors = Collections.synchronizedList(new ArrayList<String>());

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		database = connect("views_indexes_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
		// The rows drive later counts: bolt weighs 5 and has a note, nut weighs 2 and has none, so
		// weight < 3 selects only nut and weight > 3 only bolt.
		database.execute("CREATE TABLE part ( id INT PRIMARY KEY, name VARCHAR(40), note VARCHAR(200), weight INT )");
		database.execute("INSERT INTO part VALUES ( 1, 'bolt', 'a steel bolt', 5 ), ( 2, 'nut', NULL, 2 )");
		watchErrors(errors, JobHarness::describe);
		// Failures caught from here on are checked after each test and released again in stop().
		catchFailures();
	}

	@AfterAll
	static void stop() throws Exception {
		disconnect(database);
		releaseFailures();
	}

	/** A dialog left open by a failed test would block the next one; an error message or exception fails the job. */
	@AfterEach
	void closeDialogs() throws Exception {
		closeWindows();
		assertNoErrors(errors);
		try {
			// forgetFailures in finally clears the record even when the check throws, so one
			// test's failure cannot fail the next.
			assertNoFailures();
		} finally {
			forgetFailures();
		}
	}

	@Test
	void viewSqlSavedFromItsSqlTab() throws Exception {
		database.execute("CREATE VIEW part_names AS SELECT name FROM part");
		ViewTC view = (ViewTC)item(databaseTC.getViewSetTC(), "part_names (DBA)");
		String altered = "ALTER VIEW \"DBA\".\"part_names\" AS SELECT name, weight FROM part WHERE weight > 3";
		// The editor is changed on the event thread, and the command after it saves that text as
		// the view's SQL.
		SwingUtilities.invokeAndWait(() -> view.getSQLEditorPanel().getEditor().setText(altered));
		command(view, 3214);
		// An empty task waits until every event queued before it has run, so work the command
		// posted is done before the asserts.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(altered, view.getSQLEditorPanel().getEditor().getText());
		// The saved SQL added weight, so the view's columns now read back as name and weight.
		assertEquals(List.of("name", "weight"), view.getView().getColumns().stream().map(c -> c.getName()).toList());
	}

	@Test
	void viewPropertiesStoreANewComment() throws Exception {
		database.execute("CREATE VIEW part_weights AS SELECT name, weight FROM part");
		SQLAnyBaseItem view = item(databaseTC.getViewSetTC(), "part_weights (DBA)");
		command(view, 107);
		JDialog sheet = dialog();
		SwingUtilities.invokeAndWait(() -> find(sheet, JTextArea.class).get(0).setText("Weights in grams."));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertEquals("Weights in grams.", reread(database.getViewSet(), v -> v.getName().equals("part_weights")).getComment());
	}

	@Test
	void viewWizardEnablePageSpeaksOfAView() throws Exception {
		SQLAnyBaseContainer views = databaseTC.getViewSetTC();
		// invokeLater because the command opens a modal wizard; dialog() then waits for it.
		SwingUtilities.invokeLater(() -> views.onCommand(Support.getViewerFrame(), 3009, null, 0));
		JDialog wizard = dialog();
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("bolt_names"));
		clickLater(wizard, "Use this wizard");
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("SELECT name FROM part WHERE name LIKE 'b%'"));
		clickLater(wizard, "Next >");
		// The page is described before Finish, since the wizard is gone afterwards.
		String enablePage = describe(wizard);
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		// The enable page must offer to enable a view and must not mention a materialized one.
		assertTrue(enablePage.contains("Enable the view [x]") && !enablePage.contains("materialized"), enablePage);
		SAView view = ((ViewTC)item(views, "bolt_names (DBA)")).getView();
		assertEquals(SAView.ViewType.VIEW, view.getType());
		assertEquals(SAView.Status.VALID, view.getStatus());
	}

	@Test
	void materializedViewWizardCreatesOne() throws Exception {
		SQLAnyBaseContainer views = databaseTC.getViewSetTC();
		SwingUtilities.invokeLater(() -> views.onCommand(Support.getViewerFrame(), 3010, null, 0));
		JDialog wizard = dialog();
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("heavy_parts"));
		clickLater(wizard, "Use this wizard");
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("SELECT id, name FROM part WHERE weight > 3"));
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		SAView view = ((ViewTC)item(views, "heavy_parts (DBA)")).getView();
		assertEquals(SAView.ViewType.MATVIEW, view.getType());
		assertEquals(SAView.Status.VALID, view.getStatus());
		assertEquals(List.of("id", "name"), view.getColumns().stream().map(c -> c.getName()).toList());
	}

	@Test
	void materializedViewPropertiesShowItsOptionsAndStoreAComment() throws Exception {
		database.execute("CREATE MATERIALIZED VIEW part_ids AS SELECT id FROM part");
		ViewTC view = (ViewTC)item(databaseTC.getViewSetTC(), "part_ids (DBA)");
		command(view, 107);
		JDialog sheet = dialog();
		SwingUtilities.invokeAndWait(() -> find(sheet, JTextArea.class).get(0).setText("Kept for lookups."));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		SAView saved = reread(database.getViewSet(), v -> v.getName().equals("part_ids"));
		assertEquals("Kept for lookups.", saved.getComment());
		// The view's options are an array; findFirst().get() throws if no date_format option is
		// there.
		assertEquals("YYYY-MM-DD", List.of(saved.getMVOptions()).stream().filter(o -> o.getName().equals("date_format")).findFirst().get().getValue());
	}

	@Test
	void materializedViewRefreshFillsIt() throws Exception {
		database.execute("CREATE MATERIALIZED VIEW light_parts AS SELECT id, name FROM part WHERE weight < 3");
		ViewTC view = (ViewTC)item(databaseTC.getViewSetTC(), "light_parts (DBA)");
		// Created without a refresh, the view has no refresh time until the command runs.
		assertNull(view.getView().getLastRefreshTime());
		command(view, 3223);
		clickLater(dialog(), "OK");
		// The command runs as a task with its own dialog, so settle() waits for that to end.
		settle();
		assertNotNull(view.getView().getLastRefreshTime());
		// Only nut weighs under 3, so the refreshed view holds one row.
		assertEquals(1, view.getView().getExactRowCount());
	}

	@Test
	void materializedViewRefreshWithTheViewSelectedShowsItsRows() throws Exception {
		database.execute("CREATE MATERIALIZED VIEW small_parts AS SELECT id, name FROM part WHERE weight < 3");
		ViewTC view = (ViewTC)item(databaseTC.getViewSetTC(), "small_parts (DBA)");
		open(view);
		command(view, 3223);
		clickLater(dialog(), "OK");
		settle();
		// The Data tab shows a header row followed by the single row for nut, id 2.
		SwingUtilities.invokeAndWait(() -> Support.getViewerSupport().setSelectedDetailsTabByName("Data"));
		assertEquals(List.of(List.of("id", "name"), List.of("2", "nut")), rows(details()));
		List<String> shown = properties(view);
		// The value follows its label in the properties text, so the text after the label is the
		// refresh time.
		assertFalse(shown.get(shown.indexOf("Last refresh time:") + 1).isEmpty(), shown.toString());
	}

	@Test
	void materializedViewDisableAndEnable() throws Exception {
		database.execute("CREATE MATERIALIZED VIEW named_parts AS SELECT id, name FROM part WHERE name IS NOT NULL");
		// Refreshed here so that the disable can be seen clearing the refresh time.
		database.execute("REFRESH MATERIALIZED VIEW named_parts");
		ViewTC view = (ViewTC)item(databaseTC.getViewSetTC(), "named_parts (DBA)");
		command(view, 3226);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(SAView.Status.DISABLED, view.getView().getStatus());
		assertNull(view.getView().getLastRefreshTime());
		command(view, 3225);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(SAView.Status.VALID, view.getView().getStatus());
	}

	@Test
	void indexPropertiesStoreANewComment() throws Exception {
		database.execute("CREATE INDEX part_name ON part ( name )");
		SQLAnyBaseItem index = item(databaseTC.getIndexSetTC(), "part_name (DBA.part)");
		command(index, 107);
		JDialog sheet = dialog();
		SwingUtilities.invokeAndWait(() -> find(sheet, JTextArea.class).get(0).setText("Looked up by name."));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertEquals("Looked up by name.", index("part_name").getComment());
	}

	@Test
	void indexRebuildReportsSuccess() throws Exception {
		database.execute("CREATE INDEX part_weight ON part ( weight )");
		SQLAnyBaseItem index = item(databaseTC.getIndexSetTC(), "part_weight (DBA.part)");
		// The command reports through a dialog whose text names the index, and the index must
		// still exist afterwards.
		command(index, 3236);
		JDialog done = dialog();
		assertTrue(describe(done).contains("'part_weight (DBA.part)' was rebuilt successfully"), describe(done));
		clickLater(done, "OK");
		assertNotNull(index("part_weight"));
	}

	@Test
	void indexDeleteDropsIt() throws Exception {
		database.execute("CREATE INDEX part_note ON part ( note )");
		SQLAnyBaseContainer indexes = databaseTC.getIndexSetTC();
		SQLAnyBaseItem index = item(indexes, "part_note (DBA.part)");
		command(index, 106);
		clickLater(dialog(), "Yes");
		settle();
		// Deleting removes the item from the folder and the index from the database.
		assertNull(indexes.findItem("part_note (DBA.part)"));
		assertNull(index("part_note"));
	}

	@Test
	void textIndexWizardIndexesTwoColumns() throws Exception {
		SQLAnyBaseContainer textIndexes = databaseTC.getTextIndexSetTC();
		SwingUtilities.invokeLater(() -> textIndexes.onCommand(Support.getViewerFrame(), 3012, null, 0));
		JDialog wizard = dialog();
		// The table is chosen before the index name is typed on the same page.
		select(wizard, "part");
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("part_text"));
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> {
			JTable columns = find(wizard, JTable.class).get(0);
			for (int row = 0; row < columns.getRowCount(); row++) {
				// Rows for name and note are added to the selection, and then one toggleCheck acts
				// on all selected rows.
				if (List.of("name", "note").contains(String.valueOf(columns.getValueAt(row, 0)))) {
					columns.addRowSelectionInterval(row, row);
				}
			}
			columns.getActionMap().get("toggleCheck").actionPerformed(null);
		});
		clickLater(wizard, "Next >");
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		item(textIndexes, "part_text (DBA.part)");
		SATextIndex index = textIndex("part_text");
		assertEquals("name, note", index.getDisplayColumnList());
		// Both rows have a name, so two documents; the length is 4 for bolt, 3 for nut and 12 for
		// a steel bolt, 19 in all, as nut's note is NULL.
		assertEquals(2, index.getDocCount().intValue());
		assertEquals("bolt".length() + "nut".length() + "a steel bolt".length(), index.getDocLength().intValue());
	}

	@Test
	void textIndexRefreshAndTruncate() throws Exception {
		// With a manual refresh nothing is indexed yet, so the refresh time starts empty.
		database.execute("CREATE TEXT INDEX part_notes ON part ( note ) MANUAL REFRESH");
		TextIndexTC item = (TextIndexTC)item(databaseTC.getTextIndexSetTC(), "part_notes (DBA.part)");
		assertNull(item.getTextIndex().getLastRefreshTime());
		command(item, 3223);
		clickLater(dialog(), "OK");
		settle();
		// Only bolt has a note, so after the refresh the length is that of a steel bolt alone, 12.
		assertEquals("a steel bolt".length(), item.getTextIndex().getDocLength().intValue());
		command(item, 3224);
		settle();
		// After the second command the index again has no refresh time.
		assertNull(item.getTextIndex().getLastRefreshTime());
	}

	@Test
	void textIndexPropertiesStoreACommentAndDeleteDropsIt() throws Exception {
		database.execute("CREATE TEXT INDEX part_names_text ON part ( name ) AUTO REFRESH EVERY 2 HOURS");
		SQLAnyBaseContainer textIndexes = databaseTC.getTextIndexSetTC();
		TextIndexTC item = (TextIndexTC)item(textIndexes, "part_names_text (DBA.part)");
		// AUTO REFRESH EVERY 2 HOURS reads back as an interval of 2.
		assertEquals(2L, item.getTextIndex().getRefreshInterval());
		command(item, 107);
		JDialog sheet = dialog();
		SwingUtilities.invokeAndWait(() -> find(sheet, JTextArea.class).get(0).setText("Names to search."));
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		assertEquals("Names to search.", item.getTextIndex().getComment());

		command(item, 106);
		clickLater(dialog(), "Yes");
		settle();
		assertNull(textIndexes.findItem("part_names_text (DBA.part)"));
		assertNull(textIndex("part_names_text"));
	}

	@Test
	void textConfigurationWizardKeepsItsStoplist() throws Exception {
		SQLAnyBaseContainer configurations = databaseTC.getTextConfigurationSetTC();
		SwingUtilities.invokeLater(() -> configurations.onCommand(Support.getViewerFrame(), 3013, null, 0));
		JDialog wizard = dialog();
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("part_words"));
		// Two Next clicks lead to the stoplist page, whose text area is the first editable one.
		clickLater(wizard, "Next >");
		clickLater(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> find(wizard, JTextArea.class).stream().filter(JTextArea::isEditable).findFirst().get().setText("a the"));
		clickLater(wizard, "Finish");
		assertFalse(wizard.isShowing());
		item(configurations, "part_words (DBA)");
		// The typed words a the come back as a set of two words.
		assertEquals(Set.of("a", "the"), textConfiguration("part_words").getStoplist());
	}

	@Test
	void textConfigurationPropertiesStoreACommentAndTermBreaker() throws Exception {
		database.execute("CREATE TEXT CONFIGURATION part_terms FROM SYS.default_char");
		SQLAnyBaseItem item = item(databaseTC.getTextConfigurationSetTC(), "part_terms (DBA)");
		command(item, 107);
		JDialog sheet = dialog();
		SwingUtilities.invokeAndWait(() -> find(sheet, JTextArea.class).get(0).setText("Terms of parts."));
		// Choosing N-gram on the sheet is saved with the comment and reads back as the NGRAM term
		// breaker.
		clickLater(sheet, "N-gram");
		clickLater(sheet, "OK");
		assertFalse(sheet.isShowing());
		SATextConfiguration saved = textConfiguration("part_terms");
		assertEquals("Terms of parts.", saved.getComment());
		assertEquals(SATextConfiguration.TermBreaker.NGRAM, saved.getTermBreaker());
	}

	static SAIndex index(String name) throws Exception {
		return reread(database.getIndexSet(), index -> index.getIndexName().equals(name));
	}

	static SATextIndex textIndex(String name) throws Exception {
		return reread(database.getTextIndexSet(), index -> index.getIndexName().equals(name));
	}

	static SATextConfiguration textConfiguration(String name) throws Exception {
		return reread(database.getTextConfigurationSet(), configuration -> configuration.getName().equals(name));
	}

	/** Waits until no dialog shows: a task that the job runs shows its own until it ends. */
	static void settle() throws Exception {
		// Polls at most 100 times, 100 ms apart, about ten seconds, then goes on even if a dialog
		// still shows.
		for (int i = 0; i < 100 && List.of(Window.getWindows()).stream().anyMatch(w -> w instanceof JDialog && w.isShowing()); i++) {
			Thread.sleep(100);
		}
		// An empty task flushes events queued as the last dialog closed.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Reads the set again, on the event thread where the plug-in reads it, and returns its object that passes the test, or null. */
	static <T extends SAObject<T>> T reread(SAObjectSet<T> set, Predicate<T> test) throws Exception {
		return onEventThread(() -> {
			// Marks the set stale so getObjects reads from the database instead of returning what
			// was cached.
			set.markDirty();
			return set.getObjects().stream().filter(test).findFirst().orElse(null);
		});
	}

	/** Refreshes the folder and returns its item of that name. */
	static SQLAnyBaseItem item(SQLAnyBaseContainer folder, String name) throws Exception {
		// Refresh runs on the event thread and finishes before findItem, so objects made since the
		// last look are found.
		SwingUtilities.invokeAndWait(folder::refresh);
		SQLAnyBaseItem item = folder.findItem(name);
		// A missing item fails the test with its name as the message.
		assertNotNull(item, name);
		return item;
	}
}
