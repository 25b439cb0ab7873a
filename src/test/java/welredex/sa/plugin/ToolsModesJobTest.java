package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import com.sybase.JGraph.Connection;
import com.sybase.JGraph.JGraph;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;

import java.awt.Component;
import java.awt.Container;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welredex.sa.SADatabase;

/**
 * The database's tools run from the console: the diagnostic tracing wizard and the ER diagram tab,
 * through the plug-in's own code and the database stand-in.
 */
class ToolsModesJobTest {
	@TempDir
	static java.nio.file.Path home;
	static SADatabase database;
	/** The first lines of the error messages that came up (each is closed as it shows), and the exceptions that nothing caught. */
	static List<String> errors = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		watchErrors(errors, window -> components(window, JLabel.class).stream().map(JLabel::getText)
			.filter(text -> text != null && !text.isBlank()).findFirst().orElse(""));
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e.toString()));
		database = connect("tools_modes_job_test");
	}

	@AfterAll
	static void stop() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(null);
		SwingUtilities.invokeAndWait(() -> Connections.disconnect(Support.getViewerFrame(), database, true));
	}

	@BeforeEach
	void forget() {
		errors.clear();
	}

	@Test
	void applicationProfilingEndsAtTheUnloadWithAMessageAndDesignModeComesBack() throws Exception {
		SwingUtilities.invokeLater(() -> ModeManager.modeMenuItems[ModeManager.PROFILE_MENUITEM].doClick());
		JDialog wizard = dialog("Profiling Wizard");
		assertEquals(ModeManager.Mode.PROFILE, ModeManager.getMode());
		click(wizard, "Next >");
		click(wizard, "Application profiling");
		click(wizard, "Next >");
		SwingUtilities.invokeAndWait(() -> components(wizard, JTextComponent.class).stream().filter(text -> text.isShowing() && text.isEditable())
			.findFirst().get().setText(home.resolve("run.alg").toString()));
		SwingUtilities.invokeLater(() -> button(wizard, "Next >").doClick());
		for (int i = 0; i < 20 && errors.isEmpty(); i++) {
			JDialog logon = dialog("Connect");
			if (logon != null && errors.isEmpty()) {
				SwingUtilities.invokeLater(() -> {
					if (logon.isShowing()) {
						button(logon, "OK").doClick();
					}
				});
			}
		}
		assertEquals(List.of("The tracing database could not be created."), errors);
		assertTrue(home.resolve("run.adb.mv.db").toFile().isFile());
		click(wizard, "Cancel");
		SwingUtilities.invokeAndWait(() -> ModeManager.modeMenuItems[ModeManager.DESIGN_MENUITEM].doClick());
		assertEquals(ModeManager.Mode.DESIGN, ModeManager.getMode());
	}

	@Test
	void tracingWizardAddsALevelAndEndsAtAttachingWithAMessage() throws Exception {
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
		SwingUtilities.invokeLater(() -> databaseTC.onCommand(Support.getViewerFrame(), 3626, null, 0));
		JDialog wizard = dialog("Diagnostic Tracing Wizard");
		click(wizard, "Next >");
		click(wizard, "Next >");
		SwingUtilities.invokeLater(() -> button(wizard, "Add").doClick());
		JDialog add = dialog("Add Tracing Level");
		SwingUtilities.invokeAndWait(() -> ((JTextComponent)components(add, JComboBox.class).stream()
			.filter(box -> box.isEditable() && box.isShowing()).findFirst().get().getEditor().getEditorComponent()).setText("statements"));
		click(add, "OK");
		SQLAnyCheckTable levels = components(wizard, SQLAnyCheckTable.class).stream().filter(Component::isShowing).findFirst().get();
		for (int i = 0; i < 50 && levels.getRowCount() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, levels.getRowCount());
		try (ResultSet rs = database.getConnection().createStatement()
				.executeQuery("SELECT scope, trace_type, enabled FROM dbo.sa_diagnostic_tracing_level")) {
			assertTrue(rs.next());
			assertEquals(List.of("database", "statements", true), List.of(rs.getString(1), rs.getString(2), rs.getBoolean(3)));
		}
		assertEquals(List.of(), errors);

		click(wizard, "Next >");
		click(wizard, "Next >");
		SwingUtilities.invokeLater(() -> button(wizard, "Finish").doClick());
		for (int i = 0; i < 50 && errors.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(List.of("Tracing could not be attached to the tracing database."), errors);
		click(wizard, "Cancel");
	}

	@Test
	void erDiagramShowsBothTablesAndTheirForeignKey() throws Exception {
		database.execute("CREATE TABLE er_parent ( id INT PRIMARY KEY, name VARCHAR(20) )");
		database.execute("CREATE TABLE er_child ( id INT PRIMARY KEY, parent_id INT, CONSTRAINT er_link FOREIGN KEY ( parent_id ) REFERENCES er_parent ( id ) )");
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
		List<String> shown = new ArrayList<String>();
		List<String> lines = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			Support.getViewerSupport().selectTreeNode(databaseTC);
			Support.getViewerSupport().setSelectedDetailsTabByName(Support.getString("TABP_ER_DIAGRAM"));
		});
		SwingUtilities.invokeAndWait(() -> {
			JGraph graph = components(Support.getViewerFrame().getContentPane(), JGraph.class).get(0);
			components(graph, JLabel.class).stream().filter(Component::isShowing).forEach(label -> shown.add(label.getText()));
			for (Connection line : databaseTC.getERDiagramDetailsPanel()._model.getConnections()) {
				lines.add(line.getOrigin().getKey() + " -> " + line.getDestination().getKey() + " " + line.getUserObject());
			}
		});
		assertTrue(shown.containsAll(List.of("er_child (DBA)", "er_parent (DBA)")), shown.toString());
		assertEquals(List.of("er_child (DBA) -> er_parent (DBA) er_link"), lines);
		assertEquals(List.of(), errors);
	}

	static AbstractButton button(Container container, String text) {
		return components(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText()) && b.isShowing()).findFirst().get();
	}
}
