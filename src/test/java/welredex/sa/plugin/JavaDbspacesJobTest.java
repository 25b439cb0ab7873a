/*
 * Runs thirteen ordered console jobs on one database connected for the whole class, so each test
 * starts from what earlier ones left. The class installed in test 1 is updated in 2 and deleted in
 * 5, the Perl environment set up in 6 holds the object of 7 to 9, and dbspace d2 from test 10 is
 * moved in 12 and deleted in 13. Each job sends an item's command, waits for the modal dialog it
 * opens, fills its showing fields in order and finishes it. It then checks the outcome through a
 * folder's details list, a property sheet or the object model.
 */
package welredex.sa.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welredex.sa.plugin.JobHarness.*;

import com.sybase.central.SCItem;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import welredex.sa.SADatabase;
import welredex.sa.SAExternalEnv;
import welredex.sa.SAPermission;
import welredex.sa.plugin.tableeditor.TableEditorTableModel;

/**
 * Jobs on Java classes and JAR files, external environments and their objects, and dbspaces, run
 * from the start: the console connects, each folder's New command and wizard installs or creates
 * the object, its update dialog and property sheet change it, and Delete removes it. The class
 * files are compiled here for Java 8.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JavaDbspacesJobTest {
	@TempDir
	static Path home;
	static SADatabase database;
	static DatabaseTC databaseTC;
	/** The error messages that came up during a job; each is closed as it shows, so that the job does not block. */
	static List<String> errors = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("user.home", home.toString());
		// Started before connecting, so error messages during logon are noted too, each as the
		// texts of its labels and fields.
		watchErrors(errors, window -> texts(window).toString());
		database = connect("java_dbspaces_job_test");
		databaseTC = ProviderTC.getDatabaseTC(database);
	}

	@AfterAll
	static void stop() throws Exception {
		disconnect(database);
	}

	@AfterEach
	void showedNoError() {
		// Only error dialogs are checked; this class installs no stderr copy or uncaught-exception
		// handler.
		assertNoErrors(errors);
	}

	@Test
	@Order(1)
	void javaClassWizardInstallsAClassInItsPackage() throws Exception {
		JavaObjectSetTC java = databaseTC.getExternalEnvSetTC().getJavaObjectSetTC();
		File hello = compile("demo/pkg/Hello", "package demo.pkg; public class Hello { public static String greet() { return \"hi\"; } }");
		JDialog wizard = command(java, 3022);
		// The class file path goes into the first editable field. The next page's first field
		// takes the comment that the property sheet must show below.
		type(wizard, hello.getPath());
		click(wizard, "Next >");
		type(wizard, "greets");
		finish(wizard);
		// shown drops the header row, so row.get(0) is each class's first-column value.
		assertTrue(shown(java.getJavaClassSetTC()).stream().anyMatch(row -> row.get(0).equals("demo.pkg.Hello")));
		// The package folder nests one container per name part: demo, then pkg, which holds the
		// class Hello.
		SQLAnyBaseContainer demo = (SQLAnyBaseContainer)java.getJavaPackageSetTC().findItem("demo");
		SQLAnyBaseContainer pkg = (SQLAnyBaseContainer)demo.findItem("pkg");
		assertTrue(properties(pkg.findItem("Hello")).contains("greets"));
	}

	@Test
	@Order(2)
	void classUpdatesFromItsFile() throws Exception {
		// count() is added so that the description checked below can only come from this new file,
		// not the one installed in test 1.
		File hello = compile("demo/pkg/Hello", "package demo.pkg; public class Hello { public static String greet() { return \"hi\"; }"
			+ " public static int count() { return 2; } }");
		SCItem item = databaseTC.getExternalEnvSetTC().getJavaObjectSetTC().getJavaClassSetTC().findItem("demo.pkg.Hello");
		JDialog dialog = command(item, 3241);
		type(dialog, hello.getPath());
		finish(dialog);
		assertTrue(database.getJavaClassSet().getObjectByName("demo.pkg.Hello").getDescription().contains("public static int count()"));
	}

	@Test
	@Order(3)
	void jarWizardInstallsAJarAndItsClasses() throws Exception {
		JavaObjectSetTC java = databaseTC.getExternalEnvSetTC().getJavaObjectSetTC();
		JDialog wizard = command(java, 3023);
		type(wizard, jar("shapes.jar", "Circle", "Square").getPath());
		click(wizard, "Next >");
		click(wizard, "Next >");
		type(wizard, "two shapes");
		finish(wizard);
		assertTrue(properties(java.getJarFileSetTC().findItem("shapes")).contains("two shapes"));
		// Filtering to the shapes package keeps the class from test 1 out; both classes are
		// expected, in this order.
		assertEquals(List.of("shapes.Circle", "shapes.Square"), shown(java.getJavaClassSetTC()).stream().map(row -> row.get(0))
			.filter(name -> name.startsWith("shapes.")).toList());
	}

	@Test
	@Order(4)
	void jarUpdatesFromItsFile() throws Exception {
		JavaObjectSetTC java = databaseTC.getExternalEnvSetTC().getJavaObjectSetTC();
		JDialog dialog = command(java.getJarFileSetTC().findItem("shapes"), 3241);
		type(dialog, jar("shapes2.jar", "Circle", "Square", "Triangle").getPath());
		finish(dialog);
		// The class folder is read again so the class that only the new JAR contains can be found.
		java.getJavaClassSetTC().refresh();
		assertNotNull(java.getJavaClassSetTC().findItem("shapes.Triangle"));
	}

	@Test
	@Order(5)
	void deleteRemovesAClassAndAJar() throws Exception {
		JavaObjectSetTC java = databaseTC.getExternalEnvSetTC().getJavaObjectSetTC();
		delete(java.getJavaClassSetTC().findItem("demo.pkg.Hello"));
		delete(java.getJarFileSetTC().findItem("shapes"));
		// Both lists are empty, so the JAR's classes went with the JAR.
		assertEquals(List.of(), shown(java.getJavaClassSetTC()));
		assertEquals(List.of(), shown(java.getJarFileSetTC()));
	}

	@Test
	@Order(6)
	void externalEnvironmentSettingsAreSaved() throws Exception {
		ExternalEnvSetTC folder = databaseTC.getExternalEnvSetTC();
		// The folder lists one row per environment type.
		assertEquals(SAExternalEnv.EnvType.values().length, shown(folder).size());
		SCItem perl = folder.findItem(SAExternalEnv.EnvType.PERL.getLocalizedName());
		JDialog sheet = command(perl, 107);
		SwingUtilities.invokeAndWait(() -> {
			// The first and the last editable fields are set, inside one event-thread task.
			fields(sheet).get(0).setText("/usr/local/bin/perl");
			fields(sheet).get(fields(sheet).size() - 1).setText("scripts");
		});
		finish(sheet);
		assertTrue(properties(perl).containsAll(List.of("/usr/local/bin/perl", "scripts")));
	}

	@Test
	@Order(7)
	void externalObjectWizardInstallsAnObject() throws Exception {
		ExternalEnvTC perl = (ExternalEnvTC)databaseTC.getExternalEnvSetTC().findItem(SAExternalEnv.EnvType.PERL.getLocalizedName());
		// Selecting the environment loads its items before its New command runs.
		open(perl);
		JDialog wizard = command(perl, 3021);
		// writeString returns the file's path, whose text goes into the first field.
		type(wizard, Files.writeString(home.resolve("hello.pl"), "print 'hello';").toString());
		click(wizard, "Next >");
		type(wizard, "says hello");
		finish(wizard);
		assertTrue(properties(perl.findItem("hello")).contains("says hello"));
	}

	@Test
	@Order(8)
	void externalObjectUpdatesFromItsFile() throws Exception {
		ExternalEnvTC perl = (ExternalEnvTC)databaseTC.getExternalEnvSetTC().findItem(SAExternalEnv.EnvType.PERL.getLocalizedName());
		// This relies on the object installed by test 7.
		assertEquals("print 'hello';", database.getExternalEnvObjectSet().getObjectByName("hello").getContentsAsString());
		JDialog dialog = command(perl.findItem("hello"), 3241);
		type(dialog, Files.writeString(home.resolve("hello2.pl"), "print 'hello again';").toString());
		finish(dialog);
		assertEquals("print 'hello again';", database.getExternalEnvObjectSet().getObjectByName("hello").getContentsAsString());
	}

	@Test
	@Order(9)
	void deleteRemovesAnExternalObject() throws Exception {
		ExternalEnvTC perl = (ExternalEnvTC)databaseTC.getExternalEnvSetTC().findItem(SAExternalEnv.EnvType.PERL.getLocalizedName());
		delete(perl.findItem("hello"));
		assertEquals(List.of(), shown(perl));
	}

	@Test
	@Order(10)
	void dbspaceWizardCreatesDbspacesListedInTheFolderAndOverview() throws Exception {
		DbspaceSetTC folder = databaseTC.getDbspaceSetTC();
		open(folder);
		// For each dbspace, the first page takes the name and the next the file path; finishing
		// must create that file.
		for (String name : List.of("d1", "d2")) {
			JDialog wizard = command(folder, 3038);
			type(wizard, name);
			click(wizard, "Next >");
			type(wizard, home.resolve(name + ".db").toString());
			finish(wizard);
			assertTrue(Files.exists(home.resolve(name + ".db")));
		}
		// The two new dbspaces are expected ahead of system, in this order.
		assertEquals(List.of("d1", "d2", "system"), shown(folder).stream().map(row -> row.get(0)).toList());
		DBDiagramDetailsPanel overview = databaseTC.getDBDiagramDetailsPanel();
		List<String> diagram = new ArrayList<String>();
		// onOpen and onSetActive are called directly on the event thread to fill the overview's
		// tree. The text of every visible row, shown as "name (file)", is collected.
		SwingUtilities.invokeAndWait(() -> {
			overview.onOpen(databaseTC);
			overview.onSetActive();
			JTree tree = components(overview, JTree.class).get(0);
			for (int row = 0; row < tree.getRowCount(); row++) {
				diagram.add(tree.getPathForRow(row).getLastPathComponent().toString());
			}
		});
		assertTrue(diagram.contains("d2 (" + home.resolve("d2.db") + ")"), diagram.toString());
	}

	@Test
	@Order(11)
	void tableCreatedInADbspaceBelongsToIt() throws Exception {
		DbspaceTC d1 = (DbspaceTC)databaseTC.getDbspaceSetTC().findItem("d1");
		open(d1);
		JDialog wizard = command(d1.getTableSetDC(), 3001);
		type(wizard, "kept");
		// Clicks Next four times, on pages 1 to 4.
		for (int page = 1; page < 5; page++) {
			click(wizard, "Next >");
		}
		finish(wizard);
		// After the wizard, the table editor is the selected details panel. A column named id is
		// typed into row 0, and a command is sent to the editor's item, as its menu does.
		TableEditorPanel panel = (TableEditorPanel)Support.getViewerSupport().getSelectedDetailsPanel();
		SwingUtilities.invokeAndWait(() -> {
			JobHarness.type(panel.getTableEditor(), 0, TableEditorTableModel.COL_NAME, "id");
			panel.getTableEditorItem().onCommand(Support.getViewerFrame(), 3214, null, 0);
		});
		SwingUtilities.invokeAndWait(() -> d1.getTableSetDC().refresh());
		// Table items are named "table (owner)".
		assertNotNull(d1.getTableSetDC().findItem("kept (DBA)"));
	}

	@Test
	@Order(12)
	void dbspacePropertiesKeepPermissionsAndTheFileName() throws Exception {
		DbspaceTC d2 = (DbspaceTC)databaseTC.getDbspaceSetTC().findItem("d2");
		JDialog sheet = command(d2, 107);
		JTabbedPane tabs = find(sheet, JTabbedPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// The first editable field holds the dbspace's file name; changing it to moved.db must
			// move the file.
			fields(sheet).get(0).setText(home.resolve("moved.db").toString());
			tabs.setSelectedIndex(tabs.indexOfTab("Permissions"));
		});
		// Uses clickLater because the grant dialog it opens is modal.
		clickLater(sheet, "Grant...");
		JDialog users = dialog("Grant Permissions");
		JTable table = find(users, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> selectRow(table, "DBA"));
		clickLater(users, "OK");
		finish(sheet);
		assertTrue(Files.exists(home.resolve("moved.db")));
		assertEquals(home.resolve("moved.db").toString(), d2.getDbspace().getFileName());
		// DBA, selected in the grant dialog, must be the only grantee.
		assertEquals(List.of("DBA"), d2.getDbspace().getPermissions().stream().map(SAPermission::getGrantee).toList());
	}

	@Test
	@Order(13)
	void deleteRemovesADbspaceAndItsFile() throws Exception {
		delete(databaseTC.getDbspaceSetTC().findItem("d2"));
		assertNull(databaseTC.getDbspaceSetTC().findItem("d2"));
		// Deleting the dbspace must also remove its moved file.
		assertFalse(Files.exists(home.resolve("moved.db")));
	}

	/** Deletes the item with its Delete command, answering Yes, and waits for the deletion. */
	static void delete(SCItem item) throws Exception {
		// The command opens a confirmation that is answered Yes. The empty invokeAndWait returns
		// only after the events queued before it are handled.
		click(command(item, 106), "Yes");
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Makes a JAR file of classes of those names in the package "shapes". */
	static File jar(String name, String... classes) throws Exception {
		// Each class is compiled into its own directory, and its bytes are copied into the JAR
		// under shapes/.
		File jar = home.resolve(name).toFile();
		try (JarOutputStream out = new JarOutputStream(new java.io.FileOutputStream(jar))) {
			for (String shape : classes) {
				out.putNextEntry(new JarEntry("shapes/" + shape + ".class"));
				out.write(Files.readAllBytes(compile("shapes/" + shape, "package shapes; public class " + shape + " { }").toPath()));
			}
		}
		return jar;
	}

	/** Sends a command to an item, as its menu does, and returns the dialog that it opens. */
	static JDialog command(SCItem item, int command) throws Exception {
		// The harness's command posts with invokeLater and returns at once. dialog() then polls
		// about ten seconds for any showing modal dialog and throws if none appears.
		JobHarness.command(item, command);
		return dialog();
	}

	/** Types the texts into the dialog's showing text fields, in order. */
	static void type(JDialog dialog, String... texts) throws Exception {
		// The fields are looked up again for each text. Passing more texts than there are showing
		// fields makes get throw on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < texts.length; i++) {
				fields(dialog).get(i).setText(texts[i]);
			}
		});
	}

	/** Clicks Finish (or OK) and waits for the dialog to close. */
	static void finish(JDialog dialog) throws Exception {
		// find gives null when no Finish button shows, so OK is clicked instead.
		click(dialog, find(dialog, AbstractButton.class, b -> "Finish".equals(b.getText())) != null ? "Finish" : "OK");
		// Waits at most five seconds; a dialog still showing fails with its texts and any noted
		// errors.
		for (int i = 0; i < 50 && dialog.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertFalse(dialog.isShowing(), () -> texts(dialog).toString() + errors);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Compiles the source of the class of that path for Java 8 and returns its class file. */
	static File compile(String path, String source) throws Exception {
		// nanoTime gives each call fresh directories, so repeated compiles of one class do not
		// clash. The replaceAll keeps the text after the last slash, so "demo/pkg/Hello" gives
		// Hello.java.
		Path java = Files.createDirectories(home.resolve("src-" + System.nanoTime())).resolve(path.replaceAll(".*/", "") + ".java");
		Files.writeString(java, source);
		Path classes = Files.createDirectories(home.resolve("classes-" + System.nanoTime()));
		// The compiler returns 0 on success. With -d, the class file lands under its package
		// directories, which is the path returned.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", classes.toString(), java.toString()));
		return classes.resolve(path + ".class").toFile();
	}
}
