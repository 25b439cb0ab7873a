/*
 * Builds a navigator folder that groups a database's Java objects into three child folders:
 * packages, classes and JAR files. The folder can be the database's own Java Objects folder, or a
 * Java sub-folder under external environments when the second constructor passes an environment.
 * In the second case, the image, type, display name, context menu, duplicate item and script
 * overrides delegate to that environment or to ExternalEnvTC helpers instead of the base
 * container. Child folders are created lazily by their getters, added by open, and released and
 * nulled by close and releaseResources. Commands this folder does not handle are forwarded to the
 * owning DatabaseTC.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAExternalEnv;
import welredex.sa.SAUtils;
import welredex.sa.plugin.properties.ExternalEnvProperties;
import welredex.sa.plugin.wizards.JarFileWizard;
import welredex.sa.plugin.wizards.JavaClassWizard;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class JavaObjectSetTC
	extends SQLAnyBaseContainer
{
	/**
	 * Column index of the single heading set in _init; getDisplayName answers column 0 and this
	 * column with the same name.
	 */
	protected static final int COL_FOLDERS = 1;

	protected static final ImageIcon ICON_NEW_JAVACLASS = SAUtils.getToolBarIcon("newjavaclass");
	protected static final ImageIcon ICON_NEW_JARFILE = SAUtils.getToolBarIcon("newjarfile");
	/**
	 * Static, so every instance shares this one task list; getSCTaskLists uses it only in design
	 * mode.
	 */
	protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
			Support.getString("TSKL_JAVAOBJ_DESIGN"),
			new SQLAnyTaskItem[] {
				new SQLAnyTaskItem(NEW_JAVACLASS, SAUtils.getTaskIcon("newjavaclass"),
					Support.getString("TASK_CREATE_JAVACLASS")),
				new SQLAnyTaskItem(NEW_JARFILE, SAUtils.getTaskIcon("newjarfile"),
					Support.getString("TASK_CREATE_JARFILE")),
			});

	/**
	 * Set by both constructors and cleared by releaseResources, after which the getters return
	 * null.
	 */
	protected DatabaseTC _databaseTC;
	protected SADatabase _database;
	/**
	 * Null for the Java Objects folder and non-null for a Java sub-folder; most overrides below
	 * branch on this to pick their behaviour.
	 */
	protected SAExternalEnv _javaExternalEnv;

	/**
	 * The three child folders stay null until their getter first runs, and are reset to null in
	 * close and releaseResources so that they are rebuilt later.
	 */
	protected JavaPackageSetTC _javaPackageSetTC;
	protected JavaClassSetTC _javaClassSetTC;
	protected JarFileSetTC _jarFileSetTC;

	// Java Objects folder
	public JavaObjectSetTC(DatabaseTC databaseTC) {
		// Java Objects folder form: no environment object, so _javaExternalEnv stays null.
		super(Support.getString("JAVAOBJ_FOLD_FLDR_JAVA_OBJECTS"), true, databaseTC);
		_databaseTC = databaseTC;
		_database = databaseTC.getDatabase();
		_init();
	}

	// Java sub-folder
	public JavaObjectSetTC(ExternalEnvSetTC externalEnvSetTC, SAExternalEnv javaExternalEnv) {
		// The environment is handed to the base container as this item's object, with no object
		// set.
		super(javaExternalEnv.getDisplayName(), true, externalEnvSetTC, javaExternalEnv, null);
		_databaseTC = externalEnvSetTC.getDatabaseTC();
		_database = _databaseTC.getDatabase();
		_javaExternalEnv = javaExternalEnv;
		_init();
	}

	/**
	 * One column, width 550, shared by both folder forms.
	 */
	protected void _init() {
		setHeadingInfo(new SQLAnyHeader[]
			{
				SQLAnyHeader.getInstance(Support.getString("JAVAOBJ_TABP_SORT_MENU_FOLDERS"),
					Support.getString("JAVAOBJ_TABP_TBLH_ABRV_FOLDERS"), COL_FOLDERS, 550),
			});
	}

	public DatabaseTC getDatabaseTC() {
		return _databaseTC;
	}

	public SADatabase getDatabase() {
		return _database;
	}

	public SAExternalEnv getJavaExternalEnv() {
		return _javaExternalEnv;
	}

	public JavaPackageSetTC getJavaPackageSetTC() {
		if (_javaPackageSetTC != null) {
			return _javaPackageSetTC;
		}
		// The JavaPackageSetTC constructor itself calls getJavaClassSetTC, so creating the package
		// folder also creates the class folder.
		_javaPackageSetTC = new JavaPackageSetTC(this);
		// Each child gets its own sorting type, 1, 2 and 3, in the same order that open adds them.
		_javaPackageSetTC.setSortingType(1);

		return _javaPackageSetTC;
	}

	public JavaClassSetTC getJavaClassSetTC() {
		if (_javaClassSetTC != null) {
			return _javaClassSetTC;
		}
		_javaClassSetTC = new JavaClassSetTC(this);
		_javaClassSetTC.setSortingType(2);

		return _javaClassSetTC;
	}

	public JarFileSetTC getJarFileSetTC() {
		if (_jarFileSetTC != null) {
			return _jarFileSetTC;
		}
		_jarFileSetTC = new JarFileSetTC(this);
		_jarFileSetTC.setSortingType(3);

		return _jarFileSetTC;
	}

	/**
	 * Reloads the environment, if there is one, and marks the class and JAR sets dirty so they are
	 * re-read. Returns false only after an SAException has been reported.
	 */
	public boolean refreshFolder() {
		try {
			if (_javaExternalEnv != null) {
				_javaExternalEnv.load(true);
			}
			_database.getJavaClassSet().markDirty();
			_database.getJarFileSet().markDirty();
		}
		catch (SAException ex) {
			Support.handleSAException(ex);
			return false;
		}
		return true;
	}

	public boolean open() {
		// Idempotent: once opened, it returns at once; otherwise it adds packages, classes and
		// JARs in that order, reusing any children already built.
		if (isOpened()) {
			return true;
		}
		addItem(getJavaPackageSetTC());
		addItem(getJavaClassSetTC());
		addItem(getJarFileSetTC());
		return true;
	}

	public SCProfile getSCProfile() {
		return Support.getProfile();
	}

	/**
	 * Children release their resources first, then are dropped so the next open builds fresh ones
	 * before the base close runs.
	 */
	public void close() {
		if (_javaPackageSetTC != null) {
			_javaPackageSetTC.releaseResources();
		}
		if (_javaClassSetTC != null) {
			_javaClassSetTC.releaseResources();
		}
		if (_jarFileSetTC != null) {
			_jarFileSetTC.releaseResources();
		}
		_javaPackageSetTC = null;
		_javaClassSetTC = null;
		_jarFileSetTC = null;

		super.close();
	}

	/**
	 * Built on first call and cached in the inherited field, so later calls return the same menu.
	 */
	public SCMenu getCreationMenu() {
		if (_creationMenu != null) {
			return _creationMenu;
		}
		_creationMenu = new SQLAnyMenu();
		_creationMenu.addItem(new SQLAnyMenuItem(NEW_JAVACLASS, ICON_NEW_JAVACLASS,
				Support.getString("JAVAOBJ_TABP_CREA_MENE_JAVA_CLASS"),
				Support.getString("CREA_MHNT_NEW_JAVA_CLASS")));
		_creationMenu.addItem(new SQLAnyMenuItem(NEW_JARFILE, ICON_NEW_JARFILE,
				Support.getString("JAVAOBJ_TABP_CREA_MENE_JAR_FILE"),
				Support.getString("CREA_MHNT_NEW_JAR_FILE")));
		return _creationMenu;
	}

	public SCToolBarButton[] getCreationToolBarButtons() {
		if (_creationToolBar != null) {
			return _creationToolBar;
		}
		_creationToolBar = new SQLAnyToolBarButton[] {
			new SQLAnyToolBarButton(NEW_JAVACLASS, ICON_NEW_JAVACLASS,
				Support.getString("CREA_TTIP_NEW_JAVA_CLASS")),
			new SQLAnyToolBarButton(NEW_JARFILE, ICON_NEW_JARFILE,
				Support.getString("CREA_TTIP_NEW_JAR_FILE")),
		};
		return _creationToolBar;
	}

	/**
	 * Returns null once resources are released, and otherwise one cached contents panel.
	 */
	public Object[] getDetailsPanels(JFrame jframe) {
		if (areResourcesReleased()) {
			return null;
		}
		if (_detailsPanels != null) {
			return _detailsPanels;
		}
		_detailsPanels = new Object[] {
			Support.createDetailsListPanel(Support.getString("TABP_CONTENTS")),
		};
		return _detailsPanels;
	}

	/**
	 * Task lists sit at expansion-state indexes 0, 1 and 2. In design mode the setExpanded call
	 * below changes the shared static TASKS object.
	 */
	public SCTaskList[] getSCTaskLists() {
		SQLAnyTaskList debugOrProfileTaskList = ModeManager.isDesign()
				? TASKS
				: DatabaseTC.getDebugOrProfileModeTaskList(_database);

		debugOrProfileTaskList.setExpanded(getTaskListExpansionState(0));

		return new SCTaskList[] {
			debugOrProfileTaskList,
			Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
			Support.getOtherTaskList(getTaskListExpansionState(2), null, _database,
				new SQLAnyTaskItem(HELP_ON_JAVACLASSES, SAUtils.getMiscIcon("help16.png"),
					Support.getString("TASK_HELP_ON_JAVACLASSES")),
				new SQLAnyTaskItem(HELP_ON_JARFILES, SAUtils.getMiscIcon("help16.png"),
					Support.getString("TASK_HELP_ON_JARFILES"))),
		};
	}

	public Icon getLargeImage() {
		// Java Objects folder uses the base image; a sub-folder shows its environment's large
		// icon.
		if (_javaExternalEnv == null) {
			return super.getLargeImage();
		}
		return _javaExternalEnv.getLargeIcon();
	}

	public Icon getImage(boolean isSmall) {
		return (_javaExternalEnv != null) ? _javaExternalEnv.getIcon() : SAUtils.getIcon("javaclass", false);
	}

	public String getSCItemType() {
		if (_javaExternalEnv == null) {
			return super.getSCItemType();
		}
		return _javaExternalEnv.getDisplayType();
	}

	public String getDisplayName(int col) {
		// A sub-folder delegates every column to the external-environment display logic.
		if (_javaExternalEnv != null) { // Java sub-folder
			return ExternalEnvTC._getDisplayName(_javaExternalEnv, col);
		}
		switch (col) {
		case 0:
		case COL_FOLDERS:
			return getDisplayName(); // Java Objects folder
		}
		return null;
	}

	public SCMenu getContextMenu(boolean isTable, Enumeration items) {
		if (_javaExternalEnv == null) {
			return super.getContextMenu(isTable, items);
		}
		return ExternalEnvTC._getContextMenu(_javaExternalEnv);
	}

	/**
	 * A Java sub-folder returns the fixed value 64 instead of asking the base container.
	 */
	public int getEnabledViewerToolBarButtons(Enumeration items) {
		if (_javaExternalEnv == null) {
			return super.getEnabledViewerToolBarButtons(items);
		}
		return 64;
	}

	/**
	 * A Java sub-folder returns itself as its duplicate.
	 */
	public SCItem4 getDuplicateItem() {
		if (_javaExternalEnv == null) {
			return super.getDuplicateItem();
		}
		return this;
	}

	public String getItemScript() {
		// Only a Java sub-folder has a script; the Java Objects folder returns null.
		return (_javaExternalEnv == null) ? null: super.getItemScript();
	}

	public void onCommand(JFrame jframe, int command, Enumeration items, int source) {
		switch (command) {
		// Properties dialog
		case 107:
			// Opens the external-environment properties dialog for this folder's _javaExternalEnv.
			ExternalEnvProperties.showDialog(jframe, _javaExternalEnv);
			break;

		// Java commands
		case NEW_JAVACLASS:
			JavaClassWizard.showDialog(jframe, _database);
			break;
		case NEW_JARFILE:
			JarFileWizard.showDialog(jframe, _database, (byte) 2);
			break;

		// External Environment task list
		case TEST_CONFIGURATION:
			ExternalEnvTC.testConfiguration(jframe, _javaExternalEnv);
			break;

		// task list folding
		case 210:
		case 211:
			updateTaskListExpansionStates(command, source);
			break;

		// Miscellaneous commands
		case HELP_ON_JAVACLASSES:
			Support.showHelpIndex("HELP_SA_JAVACLASS_TASK", jframe, true);
			break;
		case HELP_ON_JARFILES:
			Support.showHelpIndex("HELP_SA_JARFILE_TASK", jframe, true);
			break;
		default:
			// Anything not matched here is handled by the database folder.
			_databaseTC.onCommand(jframe, command, items, source);
			break;
		}
	}

	/**
	 * Like close, but it also drops the database references, so this object must not be used
	 * afterwards.
	 */
	public void releaseResources() {
		if (_javaPackageSetTC != null) {
			_javaPackageSetTC.releaseResources();
		}
		if (_javaClassSetTC != null) {
			_javaClassSetTC.releaseResources();
		}
		if (_jarFileSetTC != null) {
			_jarFileSetTC.releaseResources();
		}
		_javaPackageSetTC = null;
		_javaClassSetTC = null;
		_jarFileSetTC = null;
		_databaseTC = null;
		_database = null;
		super.releaseResources();
	}
}
