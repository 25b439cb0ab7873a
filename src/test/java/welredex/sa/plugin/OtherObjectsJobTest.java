package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.central.SCItem;

import welredex.sa.SADatabase;
import welredex.sa.SADomain;
import welredex.sa.SADomainSet;
import welredex.sa.SAException;

/**
 * Jobs on a database's domains, dbspaces and text configuration objects, run from the start: the
 * console connects, the Domains folder's New command and wizard create a domain, and the property
 * sheets of the system dbspace and of a default text configuration object show and close.
 */
class OtherObjectsJobTest {
	@TempDir
	static java.nio.file.Path home;
	static SADatabase database;
	static DatabaseTC databaseTC;
	/** The error messages that came up during a job; each is closed as it shows, so that the job does not block. */
	static List<String> errors = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		watchErrors(errors, window -> texts(window).toString());
		database = connect("other_objects_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
	}

	@AfterAll
	static void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Connections.disconnect(Support.getViewerFrame(), database, true);
			Support.getViewerFrame().dispose();
		});
	}

	@AfterEach
	void showedNoError() {
		assertNoErrors(errors);
	}

	@Test
	void domainWizardCreatesADomain() throws Exception {
		DomainSetTC folder = databaseTC.getDomainSetTC();
		open(folder);
		SwingUtilities.invokeLater(() -> folder.onCommand(Support.getViewerFrame(), 3020, null, 0));
		JDialog wizard = dialog();
		SwingUtilities.invokeAndWait(() -> {
			fields(wizard).get(0).setText("part_code");
			JComboBox<?> types = components(wizard, JComboBox.class).get(0);
			for (int i = 0; i < types.getItemCount(); i++) {
				if (types.getItemAt(i).toString().equals("varchar")) {
					types.setSelectedIndex(i);
				}
			}
			components(wizard, JSpinner.class).get(0).setValue(12);
		});
		for (int page = 1; page < 4; page++) {
			click(wizard, "Next >");
		}
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("CHECK( @code <> '' )"));
		click(wizard, "Finish");
		for (int i = 0; i < 50 && wizard.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertFalse(wizard.isShowing());
		AtomicReference<SADomain> made = new AtomicReference<SADomain>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				made.set(new SADomainSet(database).getObjectByName("part_code"));
			} catch (SAException e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("varchar(12)", made.get().getDisplayBaseType());
		assertEquals("CHECK ( @\"code\" <> '' )", made.get().getCheckConstraint());
		assertTrue(shown(folder).contains(List.of("part_code", "DBA", "varchar(12)", "Database default", "")), shown(folder).toString());
	}

	@Test
	void dbspacePropertiesShow() throws Exception {
		DbspaceSetTC folder = databaseTC.getDbspaceSetTC();
		open(folder);
		List<String> texts = properties(folder.findItem("system"));
		assertTrue(texts.containsAll(List.of("system", "Dbspace")), texts.toString());
	}

	@Test
	void textConfigurationPropertiesShow() throws Exception {
		TextConfigurationSetTC folder = databaseTC.getTextConfigurationSetTC();
		open(folder);
		List<String> texts = properties(folder.findItem("default_char (SYS)"));
		assertTrue(texts.containsAll(List.of("default_char", "Text configuration object", "SYS", "General", "Stoplist", "Options")), texts.toString());
	}

	/** Opens the item's property sheet with its Properties command, returns the texts of its tabs, and closes it with OK. */
	static List<String> properties(SCItem item) throws Exception {
		SwingUtilities.invokeLater(() -> item.onCommand(Support.getViewerFrame(), 107, Collections.enumeration(List.of(item)), 0));
		JDialog sheet = dialog();
		List<String> texts = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			for (JTabbedPane tabs : components(sheet, JTabbedPane.class)) {
				for (int i = 0; i < tabs.getTabCount(); i++) {
					tabs.setSelectedIndex(i);
					texts.add(tabs.getTitleAt(i));
					texts.addAll(texts(sheet));
				}
			}
		});
		click(sheet, "OK");
		assertFalse(sheet.isShowing());
		return texts;
	}

	/** Selects a folder in the tree, as a user does before its New command, and waits for its items. */
	static void open(SQLAnyBaseContainer folder) throws Exception {
		SwingUtilities.invokeAndWait(() -> Support.getViewerSupport().selectTreeNode(folder));
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The rows that the selected folder's details list shows. */
	static List<List<String>> shown(SQLAnyBaseContainer folder) throws Exception {
		open(folder);
		List<List<String>> rows = new ArrayList<List<String>>();
		SwingUtilities.invokeAndWait(() -> {
			JTable table = components((Container)Support.getViewerSupport().getSelectedDetailsPanel().getJComponent(), JTable.class).get(0);
			for (int row = 0; row < table.getRowCount(); row++) {
				List<String> values = new ArrayList<String>();
				for (int column = 0; column < table.getColumnCount(); column++) {
					values.add(String.valueOf(table.getValueAt(row, column)));
				}
				rows.add(values);
			}
		});
		return rows;
	}

	/** The texts of the showing labels and text fields. */
	static List<String> texts(Container container) {
		return components(container, Component.class).stream().filter(Component::isShowing)
			.map(c -> c instanceof JLabel ? ((JLabel)c).getText() : c instanceof JTextComponent ? ((JTextComponent)c).getText() : null)
			.filter(text -> text != null).toList();
	}
}
