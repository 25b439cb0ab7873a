/*
 * Represents one Java package inside a database's Java class set as a tree container. The
 * constructor takes the label from the last segment of the package name. It finds the enclosing
 * JavaObjectSetTC, gets the database from it and defines twelve list columns. open() fills the
 * node with nested JavaPackageTC nodes for sub-packages, then JavaClassTC items for the package's
 * classes. objectSetChanged passes class add and delete events to the superclass only when they
 * concern this package, and always hands them to JavaPackageSetTC. The creation menu, toolbar and
 * details panels are built on first request and reused. releaseResources clears the fields, and
 * objectSetChanged and getDetailsPanels return early once resources are released.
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
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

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

public class JavaPackageTC extends SQLAnyBaseContainer
{
    /* This method returns just the last portion of the Java package name,
     * which is the part that is displayed in labels.
     * For example, the Java package "a.b.c" would be returned as "c".
     */
    static String getDisplayName(String packageName) {
        // lastIndexOf gives -1 when there is no dot, so a name such as "util" is returned whole; a
        // trailing dot, as in "a.", yields an empty label.
        int index = packageName.lastIndexOf('.');
        return (index != -1) ? packageName.substring(index + 1)
                             : packageName;
    }

    /**
     * Creates a new JavaPackageTC as a child of <code>parent</code>.
     * <code>packageName</code> is the name of the Java package that this
     * JavaPackageTC represents; its child Java packages and Java classes
     * are displayed when it is opened.
     * @eq.pre parent != null
     */
    public JavaPackageTC(SQLAnyBaseContainer parent, String packageName) {
        // The ancestor lookup is repeated inline because arguments to super cannot read instance
        // fields. The _javaObjectSetTC field initializer runs only after super returns, just
        // before the next statement. The cast assumes some ancestor of parent is a
        // JavaObjectSetTC.
        super(getDisplayName(packageName), true, parent, null,
              ((JavaObjectSetTC)parent.getAncestor(JavaObjectSetTC.class)).
              getDatabase().getJavaClassSet());

        this._packageName = packageName;
        // By this point the field initializer for _javaObjectSetTC has run, so the database comes
        // from the same ancestor used in the super call.
        this._database = _javaObjectSetTC.getDatabase();
        // The profile key prefix is the class name of the sibling JavaClassSetTC, not of this
        // class.
        String prefix =_javaObjectSetTC.getJavaClassSetTC().getClass().getName();
        setProfileKeyPrefix(prefix);

        // Twelve headers numbered 1 through 12, each with a sort-menu label, a short column label,
        // its number and a width. Some pass a trailing true.
        SQLAnyHeader[] headingInfo = new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(
                            Support.getString("JAVACLASS_TABP_SORT_MENU_NAME"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_NAME"),
                            1,
                            300),
            SQLAnyHeader.getInstance(
                            Support.getString("JAVACLASS_TABP_SORT_MENU_ID"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_ID"),
                            2,
                            50,
                            true),
            SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_OBJECT_ID"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_OBJECT_ID"),
                            3,
                            50,
                            true),
            SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_CREATOR"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_CREATOR"),
                            4,
                            100),
            SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_CREATOR_ID"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_CREATOR_ID"),
                            5,
                            50,
                            true),
            SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_NAME"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_NAME"),
                            6,
                            100),
            SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_ID"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_ID"),
                            7,
                            50,
                            true),
            SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_CREATOR"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_CREATOR"),
                            8,
                            100),
            SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_CREATOR_ID"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_CREATOR_ID"),
                            9,
                            50,
                            true),
            SQLAnyHeader.getInstance(
                            Support.getString("JAVACLASS_TABP_SORT_MENU_DATE_CREATED"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_DATE_CREATED"),
                            10,
                            150),
            SQLAnyHeader.getInstance(
                            Support.getString("JAVACLASS_TABP_SORT_MENU_DATE_MODIFIED"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_DATE_MODIFIED"),
                            11,
                            150),
            SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_COMMENT"),
                            Support.getString("JAVACLASS_TABP_TBLH_ABRV_COMMENT"),
                            12,
                            150),
        };
        // The int array picks the headers numbered 1, 4 and 11 from the list above.
        setHeadingInfo(headingInfo,
            new int[] { 1,
                                4,
                                11 },
                            1);
    }

    // auxiliary methods
    public JavaObjectSetTC getJavaObjectSetTC() {
        return _javaObjectSetTC;
    }

    public String getPackageName() {
        return this._packageName;
    }

    // overrides
    public void objectSetChanged(SQLAnySemanticObjectSetEvent x) {
        // Only the released check guards the field reads below. After releaseResources,
        // _packageName is null.
        if (areResourcesReleased()) { // notifications may still arrive after resources were released
            return; // just get out
        }
        // if the event was caused by a class in this package being added or
        // deleted, then let super.objectSetChanged handle it...
        String eventPackage =
            ((SAJavaClass)x.getObject()).getPackageName();
        // The event object is cast to SAJavaClass, so events on this set must carry Java classes.
        // Events for classes in other packages skip the superclass, so this node's item list is
        // not changed for them.
        if (SQLAnyUtils.equals(eventPackage, _packageName)) {
            super.objectSetChanged(x);
        }
        // in any event, we need to ensure that the java package item (for
        // example, in the java packages folder) is doing its thing.
        JavaPackageSetTC.handleObjectSetChanged(this, _packageName, x);
    }

    public boolean open() {
        // This guard stops a second call from adding every child again.
        if (isOpened()) {
            return true;
        }

        SAJavaClassSet jcset = _database.getJavaClassSet();

        try {
            // First add all of the Java packages.
            String[] packages = jcset.getPackageNames(_packageName).toArray(new String[0]);
            for(int i = 0; i < packages.length; i++) {
                JavaPackageTC javap = new JavaPackageTC(this, packages[i]);
                // Sub-packages get sorting type 10 and classes get 20, which keeps the two kinds
                // apart when the list is sorted.
                javap.setSortingType(10);
                this.addItem(javap);
            }

            // Next add all of the Java classes in the current Java package.
            SAJavaClass[] javaClasses = jcset.getClasses(_packageName).toArray(new SAJavaClass[0]);

            for(int i = 0; i < javaClasses.length; ++i) {
                JavaClassTC jcl = new JavaClassTC(this, javaClasses[i]);
                jcl.setSortingType(20);
                this.addItem(jcl);
            }
        }
        catch(SAException saex) {
            // Children added before the exception stay in place. The false result reports the
            // failed open to the caller.
            Support.handleSAException(saex);
            return false;
        }

        return true;
    }

    //Creates a JavaClassTC for the given Java class.
    public JavaClassTC getItemInstance(SQLAnySemanticObject saso)
    {
        // The cast requires the semantic object to be an SAJavaClass.
        return new JavaClassTC(this, (SAJavaClass)saso);
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    public boolean onNotify(JFrame frame, int notification,
                Enumeration items, int style)
    {
        boolean isHandled = false;

        switch (notification)
        {
            // Notification 206 refreshes the whole Java object set but still reports the
            // notification as unhandled, and the superclass is not called.
            case 206 :
                this._javaObjectSetTC.refresh();
                isHandled = false;
                break;
            default :
                isHandled = super.onNotify(frame, notification, items, style);
        }
        return isHandled;
    }

    public String getContextString()
    {
        return _packageName;
    }

    public SCMenu getCreationMenu()
    {
        // The menu is built once; later calls return the same instance.
        if (_creationMenu != null)
            return _creationMenu;

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_JAVACLASS,
            JavaObjectSetTC.ICON_NEW_JAVACLASS,
            Support.getString("JAVAOBJ_TABP_CREA_MENE_JAVA_CLASS"),
            Support.getString("CREA_MHNT_NEW_JAVA_CLASS")));
        return _creationMenu;
    }

    public SCToolBarButton[]
                getCreationToolBarButtons()
    {
        if (_creationToolBar != null)
            return _creationToolBar;

        _creationToolBar = new SQLAnyToolBarButton[] {
                        new SQLAnyToolBarButton(NEW_JAVACLASS,
                                                JavaObjectSetTC.ICON_NEW_JAVACLASS,
                                                Support.getString("CREA_TTIP_NEW_JAVA_CLASS"))};
        return _creationToolBar;
    }

    public Object[] getDetailsPanels(JFrame frame)
    {
        // After resources are released, no panel is returned.
        if(areResourcesReleased()) {
            return null;
        }

        if(_detailsPanels != null)
            return _detailsPanels;

        // The single panel lists this node's contents, meaning sub-packages and classes.
        _detailsPanels = new Object[] {
            Support.createDetailsListPanel(
                Support.getString("TABP_CONTENTS"))
            };
        return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists()
    {
        // In design mode the list object held by JavaClassSetTC.TASKS is used, and its expansion
        // flag is overwritten on every call. Otherwise the debug or profile task list for the
        // database is used.
        SQLAnyTaskList debugTasks = ModeManager.isDesign() ? JavaClassSetTC.TASKS : DatabaseTC.getDebugOrProfileModeTaskList(_database);
        // Expansion states are read by position: 0 for this first list, 1 for connected databases
        // and 2 for the other tasks list.
        debugTasks.setExpanded(getTaskListExpansionState(
                               0));

        SCTaskList[] tasks = {
                             debugTasks,
                             Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1),
                                                                   _database),
                             Support.getOtherTaskList(getTaskListExpansionState(2),
                               new SQLAnyTaskItem(WORK_WITH_ANOTHER_JAVAOBJ,
                                      SAUtils.getTaskIcon("javaclass"),
                                      Support.getString("TASK_WORK_WITH_JAVAOBJ")),
                                      _database,
                                      new SQLAnyTaskItem(HELP_ON_JAVACLASSES,
                                           SAUtils.getMiscIcon("help16.png"),
                                           Support.getString("TASK_HELP_ON_JAVACLASSES")))};
        return tasks;
    }

    public Icon getLargeImage()
    {
        return SAUtils.getIcon("javapackage", true);
    }

    public Icon getImage(boolean isSelected)
    {
        return SAUtils.getIcon("javapackage", false);
    }

    public String getSCItemType()
    {
        return SAUtils.getLocalizedString("JAVAPACKAGE_TYPE_JAVAPACKAGE");
    }

    public String getDisplayName(int column)
    {
        // Columns 0 and 1 show the short package name. Every other column returns null, so class
        // columns such as creator or dates stay empty for package rows.
        switch (column)
        {
        case 0 :
        case 1 :
            return getDisplayName();
        default :
            return null;
        }
    }

	/**
	 * Returns the script for this item, which is the package name.
	 *
	 * @return the script of this item.
	 */
	public String getItemScript() {
        return _packageName;
	}
	
    public SCItem4 getDuplicateItem()
    {
        // There is no corresponding duplicate item for this type.
        return this;
    }

    public void onCommand(JFrame frame, int command, Enumeration items,
                                                                                                                    int style)
    {
        switch (command)
        {
        // Commands 210 and 211 pass the command and style on to update the stored task list
        // expansion states.
        case 210 :
        case 211 :
            updateTaskListExpansionStates(command, style);
            break;
        case NEW_JAVACLASS :
            JavaClassWizard.showDialog(frame, this._database);
            break;
        case WORK_WITH_ANOTHER_JAVAOBJ :
            // This selects the enclosing Java object set node.
            this._javaObjectSetTC.select();
            break;
        case HELP_ON_JAVACLASSES :
            Support.showHelpIndex("HELP_SA_JAVACLASS_TASK", frame, true);
            break;
        default :
            // Any command not handled here goes to the database's tree container.
            _javaObjectSetTC.getDatabaseTC().onCommand(frame, command, items,
                                                                                                               style);
        }
    }



    // data members
    protected JavaObjectSetTC _javaObjectSetTC = (JavaObjectSetTC) getAncestor(JavaObjectSetTC.class);
    protected String _packageName;
    protected SADatabase _database;

	public void releaseResources() {
		// The references are cleared before the superclass releases its own resources.
		_javaObjectSetTC = null;
		_packageName = null;
		_database = null;
		super.releaseResources();
	}
}
