package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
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
import welredex.sa.SAJarFile;
import welredex.sa.SAJavaClass;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.JarFileUpdateDialog;
import welredex.sa.plugin.properties.JarFileProperties;
import welredex.sa.plugin.wizards.JarFileWizard;
import welredex.sa.plugin.wizards.JavaClassWizard;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * TeamConnect for a SAJarFile.
 */
public class JarFileTC extends SQLAnyBaseContainer {

    /**
     * My owner JarFileSetTC.
     */
    protected JarFileSetTC _jarFileSetTC;

    /** 
     * The SAJarFile being teamconnected.
     */
    protected SAJarFile _jarFile;

    /**
     * The SADatabase to which the row set belongs.
     */
    protected SADatabase _database;

    /**
     * Constructor.
     */
    public JarFileTC(JarFileSetTC parent, SAJarFile jarFile) {
        // The container is bound to the whole Java class set, not to this jar. objectSetChanged
        // and open() filter the classes down by jar ID.
        super(jarFile.getName(), true, parent, jarFile, 
            parent.getDatabase().getJavaClassSet());

        // Initialize members.
        _jarFileSetTC = parent;
        _jarFile = jarFile;
        // The database is taken from the jar file itself rather than from the parent. This assumes
        // the two are the same database.
        _database = jarFile.getDatabase();

        // Set the heading information.
        setHeadingInfo(new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(
                Support.getString("JAVACLASS_TABP_SORT_MENU_NAME"), 
                Support.getString("JAVACLASS_TABP_TBLH_ABRV_NAME"), 
                JarFileSetTC.COL_JAR_NAME, 300),
            SQLAnyHeader.getInstance(
                Support.getString("JAVACLASS_TABP_SORT_MENU_ID"), 
                Support.getString("JAVACLASS_TABP_TBLH_ABRV_ID"), 
                JarFileSetTC.COL_JAR_ID, 50, true),
            SQLAnyHeader.getInstance(
                Support.getString("JAVACLASS_TABP_SORT_MENU_OBJECT_ID"), 
                Support.getString("JAVACLASS_TABP_TBLH_ABRV_OBJECT_ID"), 
                JarFileSetTC.COL_OBJECT_ID, 50, true),
            SQLAnyHeader.getInstance(
                Support.getString("JAVACLASS_TABP_SORT_MENU_CREATOR"), 
                Support.getString("JAVACLASS_TABP_TBLH_ABRV_CREATOR"), 
                JarFileSetTC.COL_CREATOR, 100),
            SQLAnyHeader.getInstance(
                Support.getString("JAVACLASS_TABP_SORT_MENU_CREATOR_ID"), 
                Support.getString("JAVACLASS_TABP_TBLH_ABRV_CREATOR_ID"), 
                JarFileSetTC.COL_CREATOR_ID, 50, true),
            SQLAnyHeader.getInstance(
                Support.getString("JAVACLASS_TABP_SORT_MENU_DATE_CREATED"), 
                Support.getString("JAVACLASS_TABP_TBLH_ABRV_DATE_CREATED"), 
                10, 150),
            SQLAnyHeader.getInstance(
                Support.getString("JAVACLASS_TABP_SORT_MENU_DATE_MODIFIED"), 
                Support.getString("JAVACLASS_TABP_TBLH_ABRV_DATE_MODIFIED"), 
                11, 150),
            SQLAnyHeader.getInstance(
                Support.getString("JAVACLASS_TABP_SORT_MENU_COMMENT"), 
                Support.getString("JAVACLASS_TABP_TBLH_ABRV_COMMENT"), 
                12, 150)
            },
            new int[] { 1, 4, 11 },
            1
        );
    }

    //--------------------------------------------------------------------------
    // Public get Accessors
    //--------------------------------------------------------------------------

    /**
     * Returns the parent JarFileSetTC.
     */
    public JarFileSetTC getJarFileSetTC() {
        return _jarFileSetTC;
    }

    /**
     * Returns the teamconnected SAJarFile.
     */
    public SAJarFile getJarFile() {
        return _jarFile;
    }

    //--------------------------------------------------------------------------
    // SCItem3 overrides
    //--------------------------------------------------------------------------

    /**
     * Called when one or more objects is added, deleted, or replaced in the 
     * SQLAnySemanticObjectSet upon which this SQLAnyBaseContainer was built.
     * 
     * @param event The SQLAnySemanticObjectSetEvent.
     */
    public void objectSetChanged(SQLAnySemanticObjectSetEvent event) {
        // Events arriving after release are ignored, because _jarFile is null by then and
        // _isMemberOfSet would fail.
        if (areResourcesReleased()) {
            return;
        }

        // Only SAJavaClasses in this SAJarFile are indexed.
        if (!_isMemberOfSet((SAJavaClass) event.getObject())) {
            return;
        }

        super.objectSetChanged(event);
    }

    /**
     * Opens this item by creating its child items.
     * 
     * @return True if successful.
     */
    public boolean open() {
        // The children are created once. Later changes arrive through objectSetChanged instead of
        // through reopening.
        if (isOpened()) {
            return true;
        }
        
        try {
            // Create child items for this set.
            for (SAJavaClass javaClass : _database.getJavaClassSet().getObjects()) {
                // Iterate over the entire set, only including SAJavaClasses 
                // which belong to this SAJarFile.
                if (!_isMemberOfSet(javaClass)) {
                    continue;
                }
                // The loop scans every class in the database. Cost therefore grows with the total
                // class count, not with this jar's size.
                addItem(new JavaClassTC(this, javaClass));
            }
            return true;
        }
        catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    //--------------------------------------------------------------------------
    // SQLAnyBaseContainer overrides
    //--------------------------------------------------------------------------

    /**
     * Returns a new teamconnect instance for the specified SQLAnySemanticObject
     * paired with this SCItem3.
     * 
     * @param obj The SQLAnySemanticObject to pair with the SCItem3 returned.
     */
    public JavaClassTC getItemInstance(SQLAnySemanticObject obj) {
        // The cast assumes the object comes from the Java class set that backs this container.
        return new JavaClassTC(this, (SAJavaClass) obj);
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
        case 206 :
            // Reload this JAR file, then refresh the parent JavaObjectSetTC.
            JavaObjectSetTC javaObjectSetTC = _jarFileSetTC.getJavaObjectSetTC();

            try {
                // If the reload fails, the exception is reported and the parent is still
                // refreshed.
                _jarFile.load(true);
            }
            catch (SAException e) {
                Support.handleSAException(e);
            }

            // The parent is fetched before the reload because the refresh of the Java objects
            // folder should follow the reload.
            javaObjectSetTC.refresh();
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
        if (_creationToolBar != null) {
            return _creationToolBar;
        }
        
        // The toolbar is cached after the first call, and its codes must match the onCommand
        // cases.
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
        if (areResourcesReleased()) {
            return null;
        }
        
        if (_detailsPanels != null) {
            return _detailsPanels;
        }
        
        // Details list
        _detailsPanels = new Object[] { 
            Support.createDetailsListPanel(Support.getString("TABP_JAVA_CLASSES"))
        };

        return _detailsPanels;
    }

    /**
     * Returns an array of SCTaskListS for this SCItem3.
     */
    public SCTaskList[] getSCTaskLists() {
        // Slots 0 to 2 match the task list expansion indexes 0 to 2.
        SCTaskList [] sctaskLists = new SCTaskList[3];
        
        // JAR File task list
        SQLAnyTaskList jarFileTaskList = 
            ModeManager.isDesign() ? JarFileSetTC.TASKS :
                DatabaseTC.getDebugOrProfileModeTaskList(_database);
        // JarFileSetTC.TASKS is a shared static instance. Setting its expansion here also changes
        // it for the jar files folder.
        jarFileTaskList.setExpanded(getTaskListExpansionState(0));
        sctaskLists[0] = jarFileTaskList;
        
        // Connected Databases task list
        sctaskLists[1] = Support.getConnectedDatabasesTaskList(
            getTaskListExpansionState(1), _database);
            
        // Other Objects task list
        sctaskLists[2] = Support.getOtherTaskList(getTaskListExpansionState(2), 
            new SQLAnyTaskItem(WORK_WITH_ANOTHER_JAVAOBJ,
                               SAUtils.getTaskIcon("javaclass"),
                               Support.getString("TASK_WORK_WITH_JAVAOBJ")),
            _database, 
            new SQLAnyTaskItem(HELP_ON_JAVACLASSES, 
                SAUtils.getMiscIcon("help16.png"),
                Support.getString("TASK_HELP_ON_JAVACLASSES")),
            new SQLAnyTaskItem(HELP_ON_JARFILES, 
                SAUtils.getMiscIcon("help16.png"),
                Support.getString("TASK_HELP_ON_JARFILES")));

        return sctaskLists;
    }

    /**
     * Returns a larger-sized image for this SCItem.
     */
    public javax.swing.Icon getLargeImage() {
        return _jarFile.getLargeIcon();
    }

    /**
     * Returns a Comparable used to sort the given column, or null for columns
     * which are sorted by their display text.
     */
    public Comparable getComparable(int column) {
        // The timestamp columns sort on the raw times rather than the formatted display text.
        // Other columns fall back to text by returning null.
        switch (column) {
        case JarFileSetTC.COL_CREATE_TIME :
            return _jarFile.getCreateTime();
        case JarFileSetTC.COL_UPDATE_TIME :
            return _jarFile.getUpdateTime();
        default :
            return null;
        }
    }

    /**
     * Deletes one or more SCItems. Prompts the user to confirm this action if 
     * the boolean requestUserConfirmation is true.
     * 
     * @param frame (JFrame) The parent frame for any dialogs.
     * @param scitems (ArrayList) The JarFileTCs to delete.
     * @param requestUserConfirmation (boolean) Set to true to have the user 
     *               confirm the deletion first.
     */
    public void deleteItems(JFrame frame, ArrayList scitems,
        boolean requestUserConfirmation) {

        // Confirm deletion.
        if (requestUserConfirmation) {
            // If the user cancels the dialog, nothing is deleted.
            if (!DeleteObjectsDialog.showDialog(frame, scitems)) {
                return;
            }
        }

        // Delete each SAJarFile.
        try {
            // The unchecked cast assumes every selected item is a JarFileTC. Deletion stops at the
            // first SAException, and the jars already deleted stay deleted.
            for (JarFileTC jarFileTC : (ArrayList<JarFileTC>) scitems) {
                jarFileTC.getJarFile().delete();
            }
        }
        catch (SAException e) {
            Support.handleSAException(frame, e);
        }
    }

    /**
     * Returns an icon for this SCItem.
     */
    public javax.swing.Icon getImage(boolean useCachedImage) {
        return _jarFile.getIcon();
    }

    /**
     * Returns the type of this SCItem.
     */
    public String getSCItemType() {
        return _jarFile.getDisplayType();
    }

    /**
     * Returns the text which should be displayed for the specified column.
     * 
     * @param column (int) The column number.
     */
    public String getDisplayName(int column) {
        switch (column) {
        // Column 0 uses the jar file's display name, while COL_JAR_NAME uses its raw name, so the
        // two can differ.
        case 0 :
            return _jarFile.getDisplayName();

        case JarFileSetTC.COL_JAR_ID :
            return String.valueOf(_jarFile.getJarId());
        case JarFileSetTC.COL_OBJECT_ID :
            return SQLAnyUtils.toString(_jarFile.getObjectId());
        case JarFileSetTC.COL_CREATOR :
            return _jarFile.getCreator();
        case JarFileSetTC.COL_CREATOR_ID :
            return String.valueOf(_jarFile.getCreatorId());
        case JarFileSetTC.COL_FILE_NAME :
            return _jarFile.getFileName();
        case JarFileSetTC.COL_CREATE_TIME :
            return SQLAnyUtils.getDisplayTimestamp(_jarFile.getCreateTime(), false);
        case JarFileSetTC.COL_UPDATE_TIME :
            return SQLAnyUtils.getDisplayTimestamp(_jarFile.getUpdateTime(), false);
        case JarFileSetTC.COL_COMMENT :
            // Runs of whitespace are compressed so that a multi-line comment fits on one row.
            return SQLAnyUtils.compressWhitespace(_jarFile.getComment());

        case JarFileSetTC.COL_JAR_NAME :
            return _jarFile.getName();
            
        default :
            return null;
        }
    }

    /**
     * Returns the context menu for this SCItem.
     * 
     * @param itemSelected (boolean) True if this item is selected.
     * @param scitems (Enumeration) The selected items.
     */
    public SCMenu getContextMenu(boolean itemSelected, Enumeration scitems) {
        // The menu is cached, so it ignores itemSelected and scitems on every call after the
        // first.
        if (_contextMenu != null) {
            return _contextMenu;
        }

        _contextMenu = new SQLAnyMenu();
        
        // &Update...
        _contextMenu.addItem(new SQLAnyMenuItem(UPDATE,
            Support.getString("JARFILE_CTXT_MENE_UPDATE"), 
            Support.getString("MHNT_UPDATE")));
        // The no-argument menu item acts as a separator between groups.
        _contextMenu.addItem(new SQLAnyMenuItem());

        // &Delete
        _contextMenu.addItem(new SQLAnyMenuItem(106, 
            Support.ICON_DELETE,
            Support.getString("JARFILE_CTXT_MENU_DELETE"), 
            Support.getString("MHNT_DELETE")));
        _contextMenu.addItem(new SQLAnyMenuItem());

        // Properties
        _contextMenu.addItem(new SQLAnyMenuItem(
            107, 
            Support.ICON_PROPERTIES,
            Support.getString("JARFILE_CTXT_MENU_PROPERTIES"), 
            Support.getString("MHNT_PROPERTIES")));

        return _contextMenu;
    }

    /**
     * Returns the bit mask of enabled viewer toolbar buttons.
     * 
     * @param scitems (Enumeration) The currently selected SCItem3s.
     */
    public int getEnabledViewerToolBarButtons(Enumeration scitems) {
        // The same mask is returned for every selection.
        return 96; 
    }

    /**
     * Returns the item to duplicate from; this item itself.
     */
    public SCItem4 getDuplicateItem() {
        // Duplication starts from this item itself.
        return this;
    }

    //--------------------------------------------------------------------------
    // Helper methods
    //--------------------------------------------------------------------------

    /**
     * Returns whether a given SAJavaClass is part of this SAJarFile.
     */
    protected boolean _isMemberOfSet(SAJavaClass jClass) {
        // Classes with a null jar ID do not belong to any jar and never match. Comparing with
        // equals works on the values, since the IDs are boxed.
        Integer classJarId = jClass.getJarId();
        return ((classJarId != null) && classJarId.equals(_jarFile.getJarId()));
    }

    //--------------------------------------------------------------------------
    // SCAdapter overrides
    //--------------------------------------------------------------------------

    /**
     * Handles a command from an SCMenuItem, SCToolBarButton or SCTask.
     * 
     * @param frame (JFrame) The parent frame.
     * @param commandCode (int) The command code.
     * @param scitems (Enumeration) The items the command applies to.
     * @param intUnused (int) Unused.
     */
    public void onCommand(JFrame frame, int commandCode, Enumeration scitems, 
        int intUnused) {

        switch (commandCode) {

        case 210 :
        case 211 :
            updateTaskListExpansionStates(commandCode, intUnused);
            break;

        case 106 :
            // This calls the two-argument deleteItems, which is inherited from the superclass, not
            // the three-argument overload above.
            deleteItems(frame, scitems);
            break;

        case 107 :
            JarFileProperties.showDialog(frame, _jarFile);
            break;

        case NEW_JAVACLASS :
            JavaClassWizard.showDialog(frame, _database);
            break;
        case NEW_JARFILE :
            // This wizard is given 1, whereas the jar files folder passes 2.
            JarFileWizard.showDialog(frame, _database, (byte) 1);
            break;
        case WORK_WITH_ANOTHER_JAVAOBJ :
            // Command 3514 moves the selection to the parent Java objects folder.
            _jarFileSetTC.getJavaObjectSetTC().select();
            break;
        case HELP_ON_JAVACLASSES :
            Support.showHelpIndex("HELP_SA_JAVACLASS_TASK", frame, true);
            break;
        case HELP_ON_JARFILES :
            Support.showHelpIndex("HELP_SA_JARFILE_TASK", frame, true);
            break;
            
        case UPDATE :
            JarFileUpdateDialog.showDialog(frame, _jarFile);
            break;
        // The default branch forwards commands to the database handler through the parent chain,
        // which fails once released.
        default :
            // Pass undeclared commands to the parent JavaObjectSetTC's DatabaseTC.
            _jarFileSetTC.getJavaObjectSetTC().getDatabaseTC().onCommand(
                frame, commandCode, scitems, intUnused);
            break;
        }
    }

    /**
     * The references are cleared before the superclass release. objectSetChanged checks
     * areResourcesReleased to avoid using them afterwards.
     */
    public void releaseResources() {
        _jarFileSetTC = null;
        _jarFile = null;
        _database = null;

        super.releaseResources();
    }
}
