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
import welredex.sa.SAExternalLogin;
import welredex.sa.SAExternalLoginSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.ExternalLoginWizard;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 *
 * Tree container that represents the set of all external logins configured
 * for the connected database.
 *
 */
public class ExternalLoginSetTC extends SQLAnyBaseContainer {

    /**
     * columns for views
     */
    protected static final int COL_SERVER               = 1;
    /**
     * These ids are shared with ExternalLoginSetDC and ExternalLoginI; they must stay distinct
     * because each header and each sort column is keyed by them.
     */
    protected static final int COL_SERVER_ID            = 2;
    protected static final int COL_SERVER_TYPE          = 3;
    protected static final int COL_USER                 = 4;
    protected static final int COL_USER_ID              = 5;
    protected static final int COL_LOGIN_NAME           = 6;
    
    /**
     * static default task list
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(
            Support.getString("TSKL_EXTLOGIN_DESIGN"),
            new SQLAnyTaskItem[] {
                    new SQLAnyTaskItem(NEW_EXTLOGIN,
                            SAUtils.getTaskIcon("newextlogin"), 
                            Support.getString("TASK_CREATE_EXTLOGIN")) });

    /**
     * creation toolbar icons
     */
    protected static final ImageIcon ICON_NEW_EXTLOGIN = SAUtils.getToolBarIcon("newextlogin");

    /**
     * reference to the parent tree container.
     */
    protected DatabaseTC    _databaseTC;

    /**
     * reference to the external login set.
     */
    protected SAExternalLoginSet    _externalLoginSet;

    /**
     * reference to the database associated with the external login set.
     */
    protected SADatabase    _database;

    /**
     *
     * creates a new external login set tree container.
     *
     * @param   databaseTC      database tree container
     *
     */
    public ExternalLoginSetTC(DatabaseTC databaseTC) {

        // This tree container is bound to the database's whole external login set, so no
        // membership filtering is needed in open or in item creation.
        super(Support.getString("EXTLOGIN_FOLD_FLDR_EXTERNAL_LOGINS"),
                false, databaseTC, null,
                databaseTC.getDatabase().getExternalLoginSet());

        _databaseTC = databaseTC;
        _database = databaseTC.getDatabase();
        _externalLoginSet = _database.getExternalLoginSet();

        // All six columns appear because rows from every server and user are mixed. Sortable
        // columns are server, server type, user and login name, and the list is sorted by server
        // by default.
        setHeadingInfo(new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(Support.getString("EXTLOGIN_TABP_SORT_MENU_SERVER"),
                Support.getString("EXTLOGIN_TABP_TBLH_ABRV_SERVER"),
                COL_SERVER, 150),
            SQLAnyHeader.getInstance(Support.getString("EXTLOGIN_TABP_SORT_MENU_SERVER_ID"),
                Support.getString("EXTLOGIN_TABP_TBLH_ABRV_SERVER_ID"),
                COL_SERVER_ID, 50, true),
            SQLAnyHeader.getInstance(Support.getString("EXTLOGIN_TABP_SORT_MENU_SERVER_TYPE"),
                Support.getString("EXTLOGIN_TABP_TBLH_ABRV_SERVER_TYPE"),
                COL_SERVER_TYPE, 100),
            SQLAnyHeader.getInstance(Support.getString("EXTLOGIN_TABP_SORT_MENU_USER"),
                Support.getString("EXTLOGIN_TABP_TBLH_ABRV_USER"),
                COL_USER, 150),
            SQLAnyHeader.getInstance(Support.getString("EXTLOGIN_TABP_SORT_MENU_USER_ID"),
                Support.getString("EXTLOGIN_TABP_TBLH_ABRV_USER_ID"),
                COL_USER_ID, 50, true),
            SQLAnyHeader.getInstance(Support.getString("EXTLOGIN_TABP_SORT_MENU_LOGIN_NAME"),
                Support.getString("EXTLOGIN_TABP_TBLH_ABRV_LOGIN_NAME"),
                COL_LOGIN_NAME, 150)},
            new int[] {COL_SERVER, COL_SERVER_TYPE, COL_USER, COL_LOGIN_NAME},
            COL_SERVER);
    }

    /**
     * Obtain parent database tree container.
     *
     * @return  parent database tree container.
     */
    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    /**
     * Obtain the external login set underlying this tree container.
     *
     * @return  the external login set
     */
    public SAExternalLoginSet getExternalLoginSet() {
        return _externalLoginSet;
    }

    /**
     * Do actions necessary to refresh the tree container (e.g. discard cached
     * information and anything set up in the open() method).
     *
     *  @return     true if folder's cached contents were flushed
     */
    public boolean refreshFolder() {
        try {
            // This only marks the set dirty and returns true; items are reloaded when the set is
            // next read, and a failure is reported and returns false.
            _externalLoginSet.markDirty();
            return true;

        } catch (SAException ex) {
            Support.handleSAException(ex);
            return false;
        }
    }

    /**
     * Add items to this container.
     *
     * @return true if the container was opened successfully
     */
    public boolean open() {

        if (isOpened()) {
            return true;

        } else {
            try {
                // Every login in the set becomes an item; on an SAException, items added before
                // the failure remain.
                for (SAExternalLogin externalLogin : _externalLoginSet.getObjects()) {
                    addItem(new ExternalLoginI(this, externalLogin));
                }
                return true;

            } catch (SAException ex) {
                Support.handleSAException(ex);
                return false;
            }
        }
    }

    /**
     * get the SA item instance that is to be stored in the container.
     *
     * @param  object
     * @return  SA item instance
     */
    public ExternalLoginI getItemInstance(SQLAnySemanticObject object) {
        // cast object to proper SA type and instantiate a new external login item
        return new ExternalLoginI(this, (SAExternalLogin) object);
    }

    /**
     * get the profile object that is used for this container.
     *
     * @return   profile object used for this tree container
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * get the creation menu for this tree container. The menu item may
     * be used from the folder's menu item or the tree's pop-up menu.
     *
     * @return creation SCMenu
     */
    public SCMenu getCreationMenu() {

        // If we've already created it, just return it
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(
                NEW_EXTLOGIN, ICON_NEW_EXTLOGIN, 
                Support.getString("EXTLOGIN_TABP_CREA_MENE_EXTERNAL_LOGIN"),
                Support.getString("CREA_MHNT_NEW_EXTERNAL_LOGIN")));

        return _creationMenu;
    }

    /**
     * get the creation toolbar used for this tree container. The toolbar
     * may be assigned to the folder or object in the tree.
     *
     * @return creation SCToolBar
     */
    public SCToolBarButton[] getCreationToolBarButtons() {

        // If we've already created them, just return them
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        _creationToolBar = new SQLAnyToolBarButton[] {
                new SQLAnyToolBarButton(NEW_EXTLOGIN,
                        ICON_NEW_EXTLOGIN, 
                        Support.getString("CREA_TTIP_NEW_EXTERNAL_LOGIN")) };

        return _creationToolBar;
    }

    /**
     * Get the details panels within this tree container.
     *
     * @param   parentFrame parent frame reference
     * 
     * @return  object array of panels to add
     */
    public Object[] getDetailsPanels(JFrame parentFrame) {

        // After release, _detailsPanels may still hold old panels, so the released check comes
        // first and returns null.
        if (areResourcesReleased()) {
            return null;
        }

        // If we've created them already, just return them
        if (_detailsPanels != null) {
            return _detailsPanels;
        }

        // Create external login list details panel
        _detailsPanels = new Object[] { Support.createDetailsListPanel(
                Support.getString("TABP_EXTERNAL_LOGINS")) };

        return _detailsPanels;
    }

    /**
     * Get the task lists used by this tree container.
     *
     * @return the task lists, may be null
     */
    public SCTaskList[] getSCTaskLists() {

        // In design mode the static TASKS list is used; otherwise the database's debug or profile
        // list is used. Either way, index 0 of the expansion state controls it.
        SQLAnyTaskList debugOrProfileTaskList = ModeManager.isDesign() ? TASKS
                : DatabaseTC.getDebugOrProfileModeTaskList(_database);

        // The three task lists use expansion-state indexes 0, 1 and 2 in the order returned, so
        // reordering the array means changing these indexes as well.
        debugOrProfileTaskList.setExpanded(getTaskListExpansionState(0));

        return new SCTaskList[] {
                debugOrProfileTaskList,
                Support.getConnectedDatabasesTaskList(
                        getTaskListExpansionState(1), _database),
                Support.getOtherTaskList(getTaskListExpansionState(2), null,
                        _database, new SQLAnyTaskItem(HELP_ON_EXTLOGINS,
                                SAUtils.getMiscIcon("help16.png"),
                                Support.getString("TASK_HELP_ON_EXTLOGINS"))) };
    }

    /**
     * Get the icon for this tree container.
     *
     * @param expanded
     *            true if the tree container is expanded
     * @return The icon, may be null.
     */
    public Icon getImage(boolean expanded) {
        return SAUtils.getIcon("extlogin", false);
    }

    /**
     * Get the display name for this tree container.
     *
     * @param nameType Type of the name to return.
     *
     * @return String display name.
     */
    public String getDisplayName(int nameType) {
        // Only name types 0 and 1 return the folder name; any other type returns null.
        return ((nameType == 0)
                || (nameType == 1))
                ? getDisplayName() : null;
    }

    /**
     * Get the script for this container, if one is defined, for use with the
     * scripting extension. Maybe null.
     *
     * @return Script defined on this item.
     */
    public String getItemScript() {
        return null;
    }

    /**
     * Handle the specified command.
     *
     * @param parentFrame
     *            A parent frame reference
     * @param id
     *            A command identifier. This corresponds to those passed to
     *            SQLAnyMenuItem or its sub-classes.
     * @param args
     *            The arguments for the command
     * @param mode
     *            The mode in which the command was run.
     */
    public void onCommand(JFrame parentFrame, int id, Enumeration args, int mode) {

        switch (id) {

            // Ids 210 and 211 record expand and collapse of a task list so getSCTaskLists can
            // restore it.
            case 210:
            case 211:
                updateTaskListExpansionStates(id, mode);
                break;

            case NEW_EXTLOGIN:
                ExternalLoginWizard.showDialog(parentFrame, this);
                break;

            case HELP_ON_EXTLOGINS:
                Support.showHelpIndex("HELP_SA_EXTLOGIN_TASK",
                        parentFrame, true);
                break;

            default:
                // This is called on _databaseTC directly rather than through getParent, so it
                // fails with a NullPointerException once releaseResources has run.
                _databaseTC.onCommand(parentFrame, id, args, mode);
                break;
        }
    }

    /**
     * release the resources used by this tree container.
     *
     */
    public void releaseResources() {
        _databaseTC = null;
        _externalLoginSet = null;
        _database = null;
        super.releaseResources();
    }
}
