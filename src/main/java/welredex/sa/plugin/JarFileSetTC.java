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
import welredex.sa.SAJarFile;
import welredex.sa.SAJarFileSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.JarFileWizard;
import welredex.sa.plugin.wizards.JavaClassWizard;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * TeamConnect for a SAJarFileSet.
 */
public class JarFileSetTC extends SQLAnyBaseContainer {
    
    /**
     * JarFiles folder columns.
     */
    protected static final int COL_JAR_NAME     = 1;
    /**
     * Column numbers start at 1 and double as the keys that JarFileTC.getDisplayName and
     * getComparable switch on. Renumbering one changes which value fills that column and which
     * value it sorts by.
     */
    protected static final int COL_JAR_ID       = 2;
    protected static final int COL_OBJECT_ID    = 3;
    protected static final int COL_CREATOR      = 4;
    protected static final int COL_CREATOR_ID   = 5;
    protected static final int COL_FILE_NAME    = 6;
    protected static final int COL_CREATE_TIME  = 7;
    protected static final int COL_UPDATE_TIME  = 8;
    protected static final int COL_COMMENT      = 9;

    /**
     * JarFiles folder tasks.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
        Support.getString("TSKL_JARFILE_DESIGN"),
        new SQLAnyTaskItem[] {
            new SQLAnyTaskItem(NEW_JAVACLASS,
                               SAUtils.getTaskIcon("newjavaclass"),
                               Support.getString("TASK_CREATE_JAVACLASS")),
            new SQLAnyTaskItem(NEW_JARFILE,
                               SAUtils.getTaskIcon("newjarfile"),
                               Support.getString("TASK_CREATE_JARFILE"))
        }
    );

    /**
     * My owner JavaObjectSetTC.
     */
    protected JavaObjectSetTC _javaObjectSetTC;

    /**
     * The SAJarFileSet being teamconnected.
     */
    protected SAJarFileSet _jarFileSet;

    /**
     * The SADatabase to which the row set belongs.
     */
    protected SADatabase _database;

    /**
     * Constructor.
     */
    public JarFileSetTC(JavaObjectSetTC parent) {
        // The base container is built on the database's jar file set, and open() fills from that
        // same set. Events from that set therefore reach this folder.
        super(Support.getString("JARFILE_FOLD_FLDR_JAR_FILES"), 
            true, parent, null, parent.getDatabase().getJarFileSet());

        // Initialize members.
        _javaObjectSetTC = parent;
        // The database comes from the parent, so the parent must already have one when this folder
        // is constructed.
        _database = _javaObjectSetTC.getDatabase();
        _jarFileSet = _database.getJarFileSet();

        // Set the heading information.
        setHeadingInfo(new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(
                Support.getString("JARFILE_TABP_SORT_MENU_NAME"), 
                Support.getString("JARFILE_TABP_TBLH_ABRV_NAME"), 
                COL_JAR_NAME, 150),
            SQLAnyHeader.getInstance(
                Support.getString("JARFILE_TABP_SORT_MENU_ID"), 
                Support.getString("JARFILE_TABP_TBLH_ABRV_ID"), 
                COL_JAR_ID, 50, true),
            SQLAnyHeader.getInstance(
                Support.getString("JARFILE_TABP_SORT_MENU_OBJECT_ID"), 
                Support.getString("JARFILE_TABP_TBLH_ABRV_OBJECT_ID"), 
                COL_OBJECT_ID, 50, true),
            SQLAnyHeader.getInstance(
                Support.getString("JARFILE_TABP_SORT_MENU_CREATOR"), 
                Support.getString("JARFILE_TABP_TBLH_ABRV_CREATOR"), 
                COL_CREATOR, 100),
            SQLAnyHeader.getInstance(
                Support.getString("JARFILE_TABP_SORT_MENU_CREATOR_ID"), 
                Support.getString("JARFILE_TABP_TBLH_ABRV_CREATOR_ID"), 
                COL_CREATOR_ID, 50, true),
            SQLAnyHeader.getInstance(
                Support.getString("JARFILE_TABP_SORT_MENU_FILE"), 
                Support.getString("JARFILE_TABP_TBLH_ABRV_FILE"), 
                COL_FILE_NAME, 150),
            SQLAnyHeader.getInstance(
                Support.getString("JARFILE_TABP_SORT_MENU_DATE_CREATED"), 
                Support.getString("JARFILE_TABP_TBLH_ABRV_DATE_CREATED"), 
                COL_CREATE_TIME, 150),
            SQLAnyHeader.getInstance(
                Support.getString("JARFILE_TABP_SORT_MENU_DATE_MODIFIED"), 
                Support.getString("JARFILE_TABP_TBLH_ABRV_DATE_MODIFIED"), 
                COL_UPDATE_TIME, 150),
            SQLAnyHeader.getInstance(
                Support.getString("JARFILE_TABP_SORT_MENU_COMMENT"), 
                Support.getString("JARFILE_TABP_TBLH_ABRV_COMMENT"), 
                COL_COMMENT, 150)
            },
            new int[] { 1, 4, 8, 9 },
            1
        );
    }

    //--------------------------------------------------------------------------
    // Public get Accessors
    //--------------------------------------------------------------------------

    /**
     * Returns the parent JavaObjectSetTC.
     */
    public JavaObjectSetTC getJavaObjectSetTC() {
        // After releaseResources this returns null.
        return _javaObjectSetTC;
    }

    /**
     * Returns the teamconnected SAJarFileSet.
     */
    public SAJarFileSet getJarFileSet() {
        return _jarFileSet;
    }

    /**
     * Returns the SADatabase to which this SAJarFileSet belongs.
     */
    public SADatabase getDatabase() {
        return _database;
    }

    //--------------------------------------------------------------------------
    // SCItem3 overrides
    //--------------------------------------------------------------------------

    /**
     * Opens this item by creating its child items.
     * 
     * @return True if successful.
     */
    public boolean open() {
        // The child items are only created the first time, so reopening does not add duplicate
        // JarFileTCs.
        if (isOpened()) {
            return true;
        }

        try {
            // Create child items for this set.
            for (SAJarFile jarFile : _jarFileSet.getObjects()) {
                // One JarFileTC is made per SAJarFile. If getObjects throws partway, the items
                // added so far remain, and false is returned.
                addItem(new JarFileTC(this, jarFile));
            }
            return true;
        }
        catch (SAException e) {
            Support.handleSAException(e);
            // This returns false after the exception has been reported. The folder is then not
            // treated as opened.
            return false;
        }
    }

    //--------------------------------------------------------------------------
    // SQLAnyBaseContainer overrides
    //--------------------------------------------------------------------------

    /**
     * Returns a new TeamConnect instance for the specified SQLAnySemanticObject
     * paired with this SCItem3.
     * 
     * @param obj The SQLAnySemanticObject to pair with the SCItem3 returned.
     */
    public JarFileTC getItemInstance(SQLAnySemanticObject obj) {
        // The cast assumes every object in the backing set is an SAJarFile, which holds because
        // the container is built on the jar file set.
        return new JarFileTC(this, (SAJarFile) obj);
    }

    /**
     * Returns the SCProfile that should be used to store all profile settings.
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Processes a specified notification.
     * 
     * @param frame (JFrame) The parent frame.
     * @param id (int) The given notification's ID.
     * @param scitems (Enumeration) The items appropriate for the notification.
     * @param intUnused (int) Unused.
     */
    public boolean onNotify(JFrame frame, int id, Enumeration scitems, int intUnused) {
        switch (id) {
        // Notification 206 refreshes the whole parent Java objects folder rather than this folder
        // alone. It returns false without reaching the superclass handler.
        case 206 :
            // Refresh the parent JavaObjectSetTC.
            _javaObjectSetTC.refresh();
            return false;
        default :
            return super.onNotify(frame, id, scitems, intUnused);
        }
    }

    /** 
     * Returns the creation menu for the Details pane of the parent folder of 
     * this SQLAnyContainer.
     */
    public SCMenu getCreationMenu() {
        // The menu is built once and cached. Later calls return the same instance even if strings
        // or icons would now differ.
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();

        // New Java Class
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_JAVACLASS,
            JavaObjectSetTC.ICON_NEW_JAVACLASS,
            Support.getString("JAVAOBJ_TABP_CREA_MENE_JAVA_CLASS"),
            Support.getString("CREA_MHNT_NEW_JAVA_CLASS")));

        // New JAR File
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_JARFILE,
            JavaObjectSetTC.ICON_NEW_JARFILE,
            Support.getString("JAVAOBJ_TABP_CREA_MENE_JAR_FILE"),
            Support.getString("CREA_MHNT_NEW_JAR_FILE")));
        
        return _creationMenu;
    }

    /**
     * Returns an array of creation SCToolBarButtons for this SCItem3's Details 
     * panel toolbar.
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        // The toolbar is built once and cached. Its command codes 3022 and 3023 must match the
        // cases in onCommand.
        if (_creationToolBar != null) {
            return _creationToolBar;
        }
        
        _creationToolBar = new SQLAnyToolBarButton[] {

            // New Java Class
            new SQLAnyToolBarButton(NEW_JAVACLASS, 
                JavaObjectSetTC.ICON_NEW_JAVACLASS, 
                Support.getString("CREA_TTIP_NEW_JAVA_CLASS")),

            // New JAR File
            new SQLAnyToolBarButton(NEW_JARFILE, 
                JavaObjectSetTC.ICON_NEW_JARFILE, 
                Support.getString("CREA_TTIP_NEW_JAR_FILE"))
        };
        
        return _creationToolBar;
    }

    /**
     * Returns an array of details panels for this SCItem3, or null once its
     * resources have been released.
     * 
     * @param frame (JFrame) The parent frame.
     */
    public Object[] getDetailsPanels(JFrame frame) {
        // After release no panels are rebuilt, and null is returned even when the panels were
        // cached earlier.
        if (areResourcesReleased()) {
            return null;
        }
        
        if (_detailsPanels != null) {
            return _detailsPanels;
        }
        
        // Details list
        _detailsPanels = new Object[] { 
            Support.createDetailsListPanel(Support.getString("TABP_JAR_FILES"))
        };

        return _detailsPanels;
    }

    /**
     * Returns an array of SCTaskListS for this SCItem3.
     */
    public SCTaskList[] getSCTaskLists() {
        // Slots 0 to 2 line up with the indexes passed to getTaskListExpansionState. Moving a list
        // changes which saved expansion state it uses.
        SCTaskList [] sctaskLists = new SCTaskList[3];
        
        // JAR Files task list
        SQLAnyTaskList jarFilesTaskList = 
            ModeManager.isDesign() ? TASKS :
                DatabaseTC.getDebugOrProfileModeTaskList(_database);
        // In design mode TASKS is a shared static list. setExpanded therefore changes that one
        // instance for every folder that returns it.
        jarFilesTaskList.setExpanded(getTaskListExpansionState(0));
        sctaskLists[0] = jarFilesTaskList;
        
        // Connected Databases task list
        sctaskLists[1] = Support.getConnectedDatabasesTaskList(
            getTaskListExpansionState(1), _database);
            
        // Other Objects task list
        sctaskLists[2] = Support.getOtherTaskList(getTaskListExpansionState(2), 
            null, _database,
            new SQLAnyTaskItem(HELP_ON_JAVACLASSES, 
                SAUtils.getMiscIcon("help16.png"),
                Support.getString("TASK_HELP_ON_JAVACLASSES")),
            new SQLAnyTaskItem(HELP_ON_JARFILES, 
                SAUtils.getMiscIcon("help16.png"),
                Support.getString("TASK_HELP_ON_JARFILES")));

        return sctaskLists;
    }

    /**
     * Returns the icon for this SCItem.
     */
    public Icon getImage(boolean useCachedImage) {
        // The icon does not depend on useCachedImage.
        return SAUtils.getIcon("jarfile", false);
    }

    /**
     * Returns the text which should be displayed for the specified column.
     * 
     * @param column (int) The column number.
     */
    public String getDisplayName(int column) {
        switch (column) {
        case 0 :
        // Columns 0 and COL_JAR_NAME both show the folder's own name, and every other column is
        // blank for the folder row.
        case 1 :    // COL_JAR_NAME
            return getDisplayName();
        default :
            return null;
        }
    }

    /**
     * Returns the script used by this SCItem3.
     */
    public String getItemScript() {
        // No script is associated with this folder.
        return null;
    }

    /**
     * Handles a command from an SCMenuItem, SCToolBarButton or SCTask.
     * 
     * @param frame (JFrame) The parent frame.
     * @param commandCode (int) The command code.
     * @param scitems (Enumeration) The items the command applies to.
     * @param intUnused (int) Unused.
     */
    public void onCommand(JFrame frame, int commandCode, Enumeration scitems, int intUnused) {
        switch (commandCode) {

        // Codes 210 and 211 carry the task list index in intUnused, so that argument is used here
        // despite its name.
        case 210 :
        case 211 :
            updateTaskListExpansionStates(commandCode, intUnused);
            break;

        case NEW_JAVACLASS :
            JavaClassWizard.showDialog(frame, _database);
            break;
        case NEW_JARFILE :
            // The byte passed to the wizard is 2 here and 1 in JarFileTC. Each caller hands its
            // own value to the same wizard.
            JarFileWizard.showDialog(frame, _database, (byte) 2);
            break;
        case HELP_ON_JAVACLASSES :
            Support.showHelpIndex("HELP_SA_JAVACLASS_TASK", frame, true);
            break;
        case HELP_ON_JARFILES :
            Support.showHelpIndex("HELP_SA_JARFILE_TASK", frame, true);
            break;
        default :
            // Pass undeclared commands to the parent JavaObjectSetTC's DatabaseTC.
            _javaObjectSetTC.getDatabaseTC().onCommand(frame, commandCode, 
                scitems, intUnused);
            // The default branch forwards every other command to the database's handler. That
            // handler is reached through the parent, which is null after releaseResources.
            break;
        }
    }

    /**
     * The references are cleared before the superclass releases its resources. Any callback
     * arriving after this point will see null fields.
     */
    public void releaseResources() {
        _javaObjectSetTC = null;
        _jarFileSet = null;
        _database = null;

        super.releaseResources();
    }
}
