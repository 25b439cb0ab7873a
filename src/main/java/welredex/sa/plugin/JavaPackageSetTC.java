/*
 * Builds the Packages folder for a database's Java classes. When it opens, it lists package names
 * as JavaPackageTC children and, from a null-package query, JavaClassTC children. As classes are
 * added or removed, handleObjectSetChanged keeps one child per next-level package segment: it adds
 * the child for a new package and removes it once the class set reports that package empty.
 * JavaPackageTC can share that logic by passing itself and its own package name. Classes in the
 * default package are also passed to the base container's event handling. Commands this folder
 * does not handle reach the database folder through JavaObjectSetTC.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAJavaClass;
import welredex.sa.SAJavaClassSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.JavaClassWizard;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class JavaPackageSetTC
	extends SQLAnyBaseContainer
{
	protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
			Support.getString("TSKL_JAVAPACK_DESIGN"),
			new SQLAnyTaskItem[]{
				new SQLAnyTaskItem(NEW_JAVACLASS, SAUtils.getTaskIcon("newjavaclass"),
					Support.getString("TASK_CREATE_JAVACLASS")),
			});

	/**
	 * packageName is null for the root Packages folder; any container other than the two package
	 * folder types is rejected with IllegalArgumentException. CHANGE events are ignored, since a
	 * changed class does not alter the package tree here.
	 */
	static void handleObjectSetChanged(SQLAnyBaseContainer containerTC, String packageName,
			SQLAnySemanticObjectSetEvent event)
	{
		if (!(containerTC instanceof JavaPackageSetTC) && !(containerTC instanceof JavaPackageTC)) {
			throw new IllegalArgumentException("Container \"" + containerTC.getDisplayName() + "\" ("
					+ containerTC.getClass().getName() + ") is not a JavaPackageSetTC nor a JavaPackageTC");
		}

		boolean isAdd;
		switch (event.getEventType()) {
		case ADD:
			isAdd = true;
			break;
		case CHANGE:
			return;
		case REMOVE:
			isAdd = false;
			break;
		default:
			throw new AssertionError("Unexpected event type: " + event.getEventType());
		}

		SAJavaClass javaClass = (SAJavaClass) event.getObject();
		String className = javaClass.getPackageName();
		String parentName = (packageName != null) ? packageName : "";
		// Skips classes in the default package, outside the parent, directly in the parent, or
		// whose package only shares a text prefix: parent "com.a" and package "com.ab" has 'b'
		// after the prefix, so it is skipped.
		if (className == null || className.length() == 0 || !className.startsWith(parentName)
				|| className.equals(parentName)
				|| (parentName.length() > 0 && className.charAt(parentName.length()) != '.'))
		{
			return;
		}

		// name of the next package level below the parent
		int startOffset = parentName.length();
		if (startOffset > 0) {
			startOffset++;
		}
		int dotIdx = className.indexOf('.', startOffset);
		String itemName = (dotIdx != -1) ? className.substring(startOffset, dotIdx) : className.substring(startOffset);

		// Children are looked up by that single segment name, not by the full package name.
		SQLAnyBaseItem existingItem = (SQLAnyBaseItem) containerTC.findItem(itemName);
		if (isAdd) { // Add event
			if (existingItem == null) {
				String fullPackageName = (parentName != null && parentName.length() > 0)
						? (parentName + '.' + itemName) : itemName;
				// A package child is added only if none exists yet, so many classes in one package
				// produce one child.
				containerTC.addItem(new JavaPackageTC(containerTC, fullPackageName), true);
			}
		}
		else if (existingItem != null) { // Remove event
			String fullPackageName = (parentName != null && parentName.length() > 0)
					? (parentName + '.' + itemName) : itemName;
			// On removal the child is dropped only when the class set reports no classes left
			// under the full package name; otherwise it stays.
			if (javaClass.getDatabase().getJavaClassSet().isEmpty(fullPackageName)) {
				containerTC.removeItem(existingItem);
			}
		}
	}

	protected JavaObjectSetTC _javaObjectSetTC;
	protected SADatabase _database;

	public JavaPackageSetTC(JavaObjectSetTC javaObjectSetTC) {
		// The database's Java class set is passed as this container's object set, and no single
		// object is given.
		super(Support.getString("JAVAPACKAGE_FOLD_FLDR_PACKAGES"), true,
				javaObjectSetTC, null, javaObjectSetTC.getDatabase().getJavaClassSet());
		_javaObjectSetTC = javaObjectSetTC;
		_database = javaObjectSetTC.getDatabase();
		// Uses the class folder's class name as the profile key prefix; calling getJavaClassSetTC
		// here creates that folder if needed.
		setProfileKeyPrefix(javaObjectSetTC.getJavaClassSetTC().getClass().getName());
		setHeadingInfo(new SQLAnyHeader[] {
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_NAME"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_NAME"), 1, 300),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_ID"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_ID"), 2, 50, true),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_OBJECT_ID"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_OBJECT_ID"), 3, 50, true),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_CREATOR"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_CREATOR"), 4, 100),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_CREATOR_ID"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_CREATOR_ID"), 5, 50, true),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_NAME"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_NAME"), 6, 100),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_ID"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_ID"), 7, 50, true),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_CREATOR"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_CREATOR"), 8, 100),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_CREATOR_ID"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_CREATOR_ID"), 9, 50, true),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_DATE_CREATED"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_DATE_CREATED"), 10, 150),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_DATE_MODIFIED"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_DATE_MODIFIED"), 11, 150),
			SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_COMMENT"),
				Support.getString("JAVACLASS_TABP_TBLH_ABRV_COMMENT"), 12, 150),
			},
			new int[] { 1, 4, 11 }, 1);
	}

	public JavaObjectSetTC getJavaObjectSetTC() {
		return _javaObjectSetTC;
	}

	public SADatabase getDatabase() {
		return _database;
	}

	public void objectSetChanged(SQLAnySemanticObjectSetEvent event) {
		// Events arriving after release are ignored.
		if (areResourcesReleased()) {
			return;
		}
		String className = ((SAJavaClass) event.getObject()).getPackageName();
		if (className == null || className.length() == 0) {
			// Default-package classes also go to the base handler. handleObjectSetChanged below
			// then returns early for them, so only packaged classes change the package children.
			super.objectSetChanged(event);
		}
		handleObjectSetChanged(this, null, event);
	}

	public boolean open() {
		if (isOpened()) {
			return true;
		}

		SAJavaClassSet classSet = _database.getJavaClassSet();
		try {
			// Called with null for this root folder; package children get sorting type 1 and class
			// children sorting type 2.
			String[] packageNames = classSet.getPackageNames(null).toArray(new String[0]);
			for (int i = 0; i < packageNames.length; i++) {
				JavaPackageTC javaPackageTC = new JavaPackageTC(this, packageNames[i]);
				javaPackageTC.setSortingType(1);
				addItem(javaPackageTC);
			}
			SAJavaClass[] classes = classSet.getClasses(null).toArray(new SAJavaClass[0]);
			for (int i = 0; i < classes.length; i++) {
				JavaClassTC javaClassTC = new JavaClassTC(this, classes[i]);
				javaClassTC.setSortingType(2);
				addItem(javaClassTC);
			}
		}
		catch (SAException ex) {
			Support.handleSAException(ex);
			return false;
		}
		return true;
	}

	/**
	 * New items built from the class set are wrapped as class nodes under this folder.
	 */
	public JavaClassTC getItemInstance(SQLAnySemanticObject object) {
		return new JavaClassTC(this, (SAJavaClass) object);
	}

	public SCProfile getSCProfile() {
		return Support.getProfile();
	}

	public boolean onNotify(JFrame jframe, int command, Enumeration items, int source) {
		switch (command) {
		// A refresh notification refreshes the parent Java Objects folder and returns false rather
		// than passing to the base.
		case 206: // notification to refresh the folder
			_javaObjectSetTC.refresh();
			return false;
		default:
			return super.onNotify(jframe, command, items, source);
		}
	}

	/**
	 * Offers only the Java class entry, using the parent's icon; built once and cached like the
	 * parent's menu.
	 */
	public SCMenu getCreationMenu() {
		if (_creationMenu != null) {
			return _creationMenu;
		}
		_creationMenu = new SQLAnyMenu();
		_creationMenu.addItem(new SQLAnyMenuItem(NEW_JAVACLASS,
				JavaObjectSetTC.ICON_NEW_JAVACLASS,
				Support.getString("JAVAOBJ_TABP_CREA_MENE_JAVA_CLASS"),
				Support.getString("CREA_MHNT_NEW_JAVA_CLASS")));
		return _creationMenu;
	}

	public SCToolBarButton[] getCreationToolBarButtons() {
		if (_creationToolBar != null) {
			return _creationToolBar;
		}
		_creationToolBar = new SQLAnyToolBarButton[] {
			new SQLAnyToolBarButton(NEW_JAVACLASS,
				JavaObjectSetTC.ICON_NEW_JAVACLASS,
				Support.getString("CREA_TTIP_NEW_JAVA_CLASS")),
		};
		return _creationToolBar;
	}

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

	public SCTaskList[] getSCTaskLists() {
		// Same layout as the parent's task lists, but with only the Java class help task.
		SQLAnyTaskList debugOrProfileTaskList = ModeManager.isDesign() ? TASKS
				: DatabaseTC.getDebugOrProfileModeTaskList(_database);

		debugOrProfileTaskList.setExpanded(getTaskListExpansionState(0));

		return new SCTaskList[] {
			debugOrProfileTaskList,
			Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
			Support.getOtherTaskList(getTaskListExpansionState(2), null, _database,
				new SQLAnyTaskItem(HELP_ON_JAVACLASSES, SAUtils.getMiscIcon("help16.png"),
					Support.getString("TASK_HELP_ON_JAVACLASSES"))),
		};
	}

	public Icon getImage(boolean isSmall) {
		return SAUtils.getIcon("javapackage", false);
	}

	/**
	 * Columns 0 and 1 show the folder name; every other column is empty.
	 */
	public String getDisplayName(int col) {
		switch (col) {
		case 0:
		case 1:
			return getDisplayName();
		default:
			return null;
		}
	}

	public String getItemScript() {
		return null;
	}

	public void onCommand(JFrame jframe, int command, Enumeration items, int source) {
		switch (command) {
		// Java commands
		case NEW_JAVACLASS:
			JavaClassWizard.showDialog(jframe, _database);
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

		default:
			// Forwarded through the parent to the database folder, so the parent must not yet be
			// released.
			_javaObjectSetTC.getDatabaseTC().onCommand(jframe, command, items, source);
			break;
		}
	}

	/**
	 * Only drops references; child items are left to the base release.
	 */
	public void releaseResources() {
		_javaObjectSetTC = null;
		_database = null;
		super.releaseResources();
	}
}
