package welredex.sa.plugin;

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

/**
 * A Java Client Container class. This represents the node folder
 * for a collection of all Java Classes.
 */
public class JavaClassSetTC extends SQLAnyBaseContainer {

    /**
     * Table column for quick indexing
     */
    protected static final int COL_CLASS_NAME      = 1;
    /**
     * Column ids are shared with JavaClassTC.getDisplayName(int) and getComparable(int), so
     * renumbering one side breaks the other. Column 0 is also treated as the name column, so ids
     * start at 1.
     */
    protected static final int COL_CLASS_ID        = 2;
    protected static final int COL_OBJECT_ID       = 3;
    protected static final int COL_CREATOR         = 4;
    protected static final int COL_CREATOR_ID      = 5;
    protected static final int COL_JAR_NAME        = 6;
    protected static final int COL_JAR_ID          = 7;
    protected static final int COL_JAR_CREATOR     = 8;
    protected static final int COL_JAR_CREATOR_ID  = 9;
    protected static final int COL_CREATE_TIME     = 10;
    protected static final int COL_UPDATE_TIME     = 11;
    protected static final int COL_COMMENT         = 12;

    /**
     * All static tasks hold here.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support.getString("TSKL_JAVACLASS_DESIGN"), new SQLAnyTaskItem[] {
        new SQLAnyTaskItem(NEW_JAVACLASS, SAUtils.getTaskIcon("newjavaclass"), Support.getString("TASK_CREATE_JAVACLASS")),
    });

    /**
     * The parent of the class view
     */
    protected JavaObjectSetTC _javaObjectSetTC;

    /**
     * The java SAJavaClassSet object this container holds
     */
    protected SAJavaClassSet _javaClassSet;

    /**
     * The database SADatabase object this container holds
     */
    protected SADatabase _database;

    /**
     * C O N S T R U C T O R
     */
    public JavaClassSetTC(JavaObjectSetTC tc) {
        // The super call runs before any field is assigned, so the class set is fetched from tc
        // directly here. The fields set below are not yet usable at this point.
        super(Support.getString("JAVACLASS_FOLD_FLDR_ALL_JAVA_CLASSES"), true, tc, null, tc.getDatabase().getJavaClassSet());

        // Get a reference to the parent JavaObject folder
        _javaObjectSetTC = tc;

        // Get a reference to the database object
        _database = _javaObjectSetTC.getDatabase();

        // Get a reference to the java class set object
        _javaClassSet = _database.getJavaClassSet();

        // Twelve headers, one per COL_ constant. The first int array lists the columns shown by
        // default, and the last argument is the initial sort column.
        setHeadingInfo(new SQLAnyHeader[] {
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_NAME"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_NAME"), COL_CLASS_NAME, 300),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_ID"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_ID"), COL_CLASS_ID, 50, true),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_OBJECT_ID"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50, true),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_CREATOR"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_CREATOR"), COL_CREATOR, 100),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_CREATOR_ID"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_CREATOR_ID"), COL_CREATOR_ID, 50, true),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_NAME"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_NAME"), COL_JAR_NAME, 100),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_ID"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_ID"), COL_JAR_ID, 50, true),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_CREATOR"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_CREATOR"), COL_JAR_CREATOR, 100),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_JAR_CREATOR_ID"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_JAR_CREATOR_ID"), COL_JAR_CREATOR_ID, 50, true),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_DATE_CREATED"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_DATE_CREATED"), COL_CREATE_TIME, 150),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_DATE_MODIFIED"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_DATE_MODIFIED"), COL_UPDATE_TIME, 150),
                    SQLAnyHeader.getInstance(Support.getString("JAVACLASS_TABP_SORT_MENU_COMMENT"), Support.getString("JAVACLASS_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 150),
                }, new int[] { COL_CLASS_NAME, COL_CREATOR, COL_UPDATE_TIME }, COL_CLASS_NAME);
    }

    /**
     * Return the JavaObject folder
     */
    public JavaObjectSetTC getJavaObjectSetTC() {
        return _javaObjectSetTC;
    }

    /**
     * Returns the java class set object this container references.
     */
    public SAJavaClassSet getJavaClassSet() {
        return _javaClassSet;
    }

    /** 
     * Return the database this container lives on
     */
    public SADatabase getDatabase() {
        return _database;
    }

    /**
     * Load the list of java classes
     */
    public boolean open() {
        // Cache the classes if we have not done so already
        if (isOpened())
            return true;

        // Each child wraps one SAJavaClass from the set. If getObjects throws part way through,
        // the items already added stay in the container while false is returned.
        try {
            // Iterate over all would-be children and their classes
            for (SAJavaClass sajc : _javaClassSet.getObjects()) {
                addItem(new JavaClassTC(this, sajc));
            }

            return true;
        } catch (SAException sae) {
            // The error is reported here rather than rethrown, so callers only see the false
            // result.
            Support.handleSAException(sae);
            return false;
        }
    }


    /**
     * Most containers have to implement this method, given an object, 
     * to get the item. They can cache results to avoid recreating items
     * repeatedly.
     */
    public JavaClassTC getItemInstance(SQLAnySemanticObject data) {
        // A new JavaClassTC is built on every call with no caching. The cast assumes only
        // SAJavaClass objects reach this container.
        return new JavaClassTC(this, (SAJavaClass)data);
    }

    /** 
     * Return the most applicable scitem profile to use for this container.
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Called in response to another SCItem sending it an event. 
     */
    public boolean onNotify(JFrame ifFrame, int id, Enumeration items, int value) {
        switch (id) {
            // Notification 206 refreshes the parent JavaObject folder instead of this one.
            // Returning false skips the superclass handling for that id.
            case 206: 
                _javaObjectSetTC.refresh();
                return false;
        }
        return super.onNotify(ifFrame, id, items, value);
    }

    /** 
     * Return the available creation items for this object type.
     */
    public SCMenu getCreationMenu() {
        // If we already created it, return it.
        if (_creationMenu != null) 
            return _creationMenu;

        // Built once and reused. The 3022 id must match the onCommand case that opens the Java
        // class wizard.
        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_JAVACLASS, JavaObjectSetTC.ICON_NEW_JAVACLASS, Support.getString("JAVAOBJ_TABP_CREA_MENE_JAVA_CLASS"), Support.getString("CREA_MHNT_NEW_JAVA_CLASS")));

        return _creationMenu;
    }

    /**
     * Get the instances of the creation toolbar buttons, pointing to the 
     * same handlers as the creation menu items that match the positions
     * within the array returned from getCreationMenu
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (_creationToolBar != null) 
            return _creationToolBar;

        // This array must stay position-aligned with the items in getCreationMenu.
        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(NEW_JAVACLASS, JavaObjectSetTC.ICON_NEW_JAVACLASS, Support.getString("CREA_TTIP_NEW_JAVA_CLASS")),
        };

        return _creationToolBar;
    }


    /**
     * Provides the details panels that should be placed on the detail
     * tool window for this item.
     * @param ifFrame is the SCCentral frame providing the context for the request (for modal dialogs)
     */
    public Object[] getDetailsPanels(JFrame ifFrame) { 
        // After releaseResources the fields are null, so no panels are built for a released
        // container.
        if (areResourcesReleased())     // prevent orphaned working, if released
            return null;            
        if (_detailsPanels != null)     // only construct once
            return _detailsPanels;
        _detailsPanels = new Object[] { Support.createDetailsListPanel(Support.getString("TABP_ALL_JAVA_CLASSES")) };
        return _detailsPanels;
    }

    /**
     * SCTaskList is an object that determines how the task panel appears 
     * when this SCCentral object is selected.
     */
    public SCTaskList[] getSCTaskLists() {
        // TASKS is a shared static list. setExpanded below changes it for every instance that uses
        // it in design mode.
        SQLAnyTaskList dmt = null;
        
        // Set up the debug mode task list if we are debugging or profiling
        if (ModeManager.isDesign()) 
            dmt = TASKS;
        else
            dmt = DatabaseTC.getDebugOrProfileModeTaskList(_database);

        // Slot 0 is the design or debug list, slot 1 is connected databases and slot 2 is the
        // other list. These indexes must match the order of the returned array.
        dmt.setExpanded(getTaskListExpansionState(0));

        return new SCTaskList[] {     
            dmt,
            Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
            Support.getOtherTaskList(getTaskListExpansionState(2),
                                     null,
                                     _database,
                                     new SQLAnyTaskItem(HELP_ON_JAVACLASSES, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_JAVACLASSES"))),
        };
    }

    /**
     * Provides the image, using the SCCentral image database.
     * @param expanded is true if this item is expanded, or false if it is closed.
     */
    public Icon getImage(boolean expanded) { 
        // Return the image from the image collection
        return SAUtils.getIcon("javaclass", false);
    }

    /** 
     * Get the column information for table rendering.
     */
    public String getDisplayName(int column) { 
        // Only the name column has a value at folder level. Every other column shows nothing.
        if (column == 0 || column == COL_CLASS_NAME) 
            return getDisplayName();
        else
            return null;
    }

    /**
     * Get the sql item value; this is no value
     */
    public String getItemScript() { return null; }

    /**
     * Called when a SCItem suggests to do something.
     */
    public void onCommand(JFrame ifFrame, int id, Enumeration items, int value) {
        switch (id) {
            // Ids 210 and 211 report task list expansion changes, which are stored for
            // getTaskListExpansionState.
            case 210:
            case 211:
                updateTaskListExpansionStates(id, value);
                break;

            case NEW_JAVACLASS:
                JavaClassWizard.showDialog(ifFrame, _database);
                break;

            case HELP_ON_JAVACLASSES:
                Support.showHelpIndex("HELP_SA_JAVACLASS_TASK", ifFrame, true);
                break;
            default:
                // Unhandled ids go to the database container. This relies on _javaObjectSetTC
                // still being set, so it fails after releaseResources.
                _javaObjectSetTC.getDatabaseTC().onCommand(ifFrame, id, items, value);
                break;
        }
    }

    /**
     * Called when we should release resources and wind down activity.
     */
    public void releaseResources() {
        // References are dropped before the superclass release so this container no longer holds
        // the database objects.
        _javaObjectSetTC = null;
        _javaClassSet = null;
        _database = null;
        super.releaseResources();
    }

}
