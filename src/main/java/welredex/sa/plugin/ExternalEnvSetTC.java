/*
 * Shows the folder of a database's external environments and builds its children when it is
 * opened: a JavaObjectSetTC for the built-in Java environment and an ExternalEnvTC for each other
 * environment. The constructor sets up the list columns. getSCTaskLists chooses its task lists by
 * the current ModeManager mode, and ExternalEnvObjectTC nodes further down reuse those lists.
 * Commands this folder does not handle go to the owning DatabaseTC, and refreshFolder marks the
 * environment, environment object, Java class and JAR file sets dirty together.
 */
package welredex.sa.plugin;

import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAExternalEnv;
import welredex.sa.SAExternalEnvSet;
import welredex.sa.SAUtils;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class ExternalEnvSetTC extends SQLAnyBaseContainer {

    /**
     * Column ids used by the headers below; ExternalEnvObjectTC reuses COL_NAME and COL_OBJECT_ID
     * for its own columns.
     */
    protected static final int COL_NAME              = 1;
    protected static final int COL_OBJECT_ID         = 2;
    protected static final int COL_SCOPE             = 3;
    protected static final int COL_SUPPORTS_RESULT_SETS = 4;
    protected static final int COL_LOCATION          = 5;
    protected static final int COL_USER              = 6;
    protected static final int COL_USER_ID           = 7;
    protected static final int COL_COMMENT           = 8;

    protected DatabaseTC      _databaseTC;
    protected SAExternalEnvSet _externalEnvSet;
    protected SADatabase      _database;

    public ExternalEnvSetTC(DatabaseTC databaseTC) {
        // The folder label comes from the string resources, and the database's external
        // environment set is passed to the base class, which is why databaseTC.getDatabase() must
        // already be usable here.
        super(Support.getString("EXTENV_FOLD_FLDR_EXTERNAL_ENVIRONMENTS"), true, databaseTC, null, 
                databaseTC.getDatabase().getExternalEnvSet());

        _databaseTC = databaseTC;
        _database = databaseTC.getDatabase();
        _externalEnvSet = _database.getExternalEnvSet();

        // Eight headers with their widths are defined; the object id and user id headers pass an
        // extra true. The second array lists six of the eight columns, leaving out COL_OBJECT_ID
        // and COL_USER_ID, and COL_NAME is the last argument.
        setHeadingInfo(new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(Support.getString("EXTENV_TABP_SORT_MENU_NAME"),
                    Support.getString("EXTENV_TABP_TBLH_ABRV_NAME"), COL_NAME, 100),
            SQLAnyHeader.getInstance(Support.getString("EXTENV_TABP_SORT_MENU_OBJECT_ID"),
                    Support.getString("EXTENV_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50, true),
            SQLAnyHeader.getInstance(Support.getString("EXTENV_TABP_SORT_MENU_SCOPE"),
                    Support.getString("EXTENV_TABP_TBLH_ABRV_SCOPE"), COL_SCOPE, 75),
            SQLAnyHeader.getInstance(Support.getString("EXTENV_TABP_SORT_MENU_SUPPORTS_RESULT_SETS"),
                    Support.getString("EXTENV_TABP_TBLH_ABRV_SUPPORTS_RESULT_SETS"), COL_SUPPORTS_RESULT_SETS, 75),
            SQLAnyHeader.getInstance(Support.getString("EXTENV_TABP_SORT_MENU_LOCATION"),
                    Support.getString("EXTENV_TABP_TBLH_ABRV_LOCATION"), COL_LOCATION, 200),
            SQLAnyHeader.getInstance(Support.getString("EXTENV_TABP_SORT_MENU_USER"),
                    Support.getString("EXTENV_TABP_TBLH_ABRV_USER"), COL_USER, 100),
            SQLAnyHeader.getInstance(Support.getString("EXTENV_TABP_SORT_MENU_USER_ID"),
                    Support.getString("EXTENV_TABP_TBLH_ABRV_USER_ID"), COL_USER_ID, 50, true),
            SQLAnyHeader.getInstance(Support.getString("EXTENV_TABP_SORT_MENU_COMMENT"),
                    Support.getString("EXTENV_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 100)
        }, new int[] {
            COL_NAME, COL_SCOPE, COL_SUPPORTS_RESULT_SETS, COL_LOCATION, COL_USER, COL_COMMENT
        }, COL_NAME);
    }

    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    public SAExternalEnvSet getExternalEnvSet() {
        return _externalEnvSet;
    }

    /**
     * Return the <code>JavaObjectSetTC</code> associated with this <code>ExternalEnvSetTC</code>.
     */
    public JavaObjectSetTC getJavaObjectSetTC() {
        // The assertion runs only when assertions are enabled; without them the method goes on
        // regardless of database version.
        assert _database.areExternalEnvironmentsAvailable() :
            "ExternalEnvSetTC.getJavaObjectSetTC() not supported for pre-11.0.0 databases";
        // Opens the folder first if needed so the children exist, and returns null if opening
        // fails.
        if (!isOpened() && !open()) {
            return null;
        }

        // Returns the first JavaObjectSetTC child, or null when no environment had the JAVA
        // built-in type.
        for (Object child : Collections.list(getItems())) {
            if (child instanceof JavaObjectSetTC) {
                return (JavaObjectSetTC) child;
            }
        }
        return null;
    }

    /**
     * Refresh <code>SAExternalEnvSet</code>, <code>SAExternalEnvObjectSet</code>,
     * <code>JavaClassSet</code>, and <code>JarFileSet</code>.
     */
    public boolean refreshFolder() {
        try {
            // The four sets are only marked dirty, not reloaded, so they are read again the next
            // time someone asks for them; an SAException is reported and gives false.
            _externalEnvSet.markDirty();
            _database.getExternalEnvObjectSet().markDirty();
            _database.getJavaClassSet().markDirty();
            _database.getJarFileSet().markDirty();
            return true;
        } catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    public boolean open() {
        // An already-open folder is left alone, so its children are not added twice.
        if (isOpened())
            return true;
        try {
            for (SAExternalEnv env : _externalEnvSet.getObjects()) {
                // Only the environment whose built-in type is JAVA gets a JavaObjectSetTC; all
                // others get an ExternalEnvTC. If getObjects throws, the error is reported and
                // false is returned.
                if (env.getBuiltinEnvType() == SAExternalEnv.EnvType.JAVA) {
                    addItem(new JavaObjectSetTC(this, env));
                } else {
                    addItem(new ExternalEnvTC(this, env));
                }
            }
            return true;
        } catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    @Override
    public ExternalEnvTC getItemInstance(SQLAnySemanticObject obj) {
        // Casts without checking, so obj must be an SAExternalEnv.
        return new ExternalEnvTC(this, (SAExternalEnv) obj);
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    public Object[] getDetailsPanels(JFrame mainFrame) {
        if (areResourcesReleased()) {
            return null;
        }

        // The list panel is created once and reused; after resources are released, null is
        // returned instead.
        if (_detailsPanels != null)
	        return _detailsPanels;
        _detailsPanels = new Object[]{Support.createDetailsListPanel(Support.getString("TABP_EXTERNAL_ENVIRONMENTS"))};
        return _detailsPanels;
    }

    public SCTaskList[] getSCTaskLists() {
        // the expansion-state index depends on which task lists are shown
        int taskListIndex = 0;
        SQLAnyTaskList debugOrProfileTaskList;
        // Indexes are handed out in display order. In DESIGN mode the connected-databases list
        // gets 0 and the other list gets 1, giving two lists; in DEBUG or PROFILE mode the debug
        // or profile list gets 0, then 1 and 2, giving three lists. Any other mode throws an
        // AssertionError whether or not assertions are enabled.
        switch (ModeManager.getMode()) {
            case DESIGN:
                debugOrProfileTaskList = null;
                break;
            case DEBUG:
            case PROFILE:
                debugOrProfileTaskList = DatabaseTC.getDebugOrProfileModeTaskList(_database);
                debugOrProfileTaskList.setExpanded(getTaskListExpansionState(taskListIndex++));
                break;
            default:
                throw new AssertionError("Unexpected mode: " + ModeManager.getMode());
        }
        SQLAnyTaskList myConnectedDatabasesTaskList =
            Support.getConnectedDatabasesTaskList(getTaskListExpansionState(taskListIndex++), _database);
        SQLAnyTaskList myOtherTaskList =
            Support.getOtherTaskList(getTaskListExpansionState(taskListIndex++), null, _database,
                                     new SQLAnyTaskItem(HELP_ON_EXTENVS,
                                                        SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_EXTENVS")));

        return debugOrProfileTaskList != null ? new SCTaskList[]{
		        debugOrProfileTaskList, myConnectedDatabasesTaskList, myOtherTaskList} : new SCTaskList[]{
		        myConnectedDatabasesTaskList, myOtherTaskList};
    }

    public Icon getImage(boolean opened) {
        return SAUtils.getIcon("extenv", false);
    }

    @Override
    public String getDisplayName(int columnIndex) {
        // The folder only has text for columns 0 and COL_NAME; every other column gives null.
        switch (columnIndex) {
        case COL_NAME:
        case 0:
            return getDisplayName();
        default:
            return null;
        }
    }

    @Override
    public String getItemScript() {
        return null;
    }

    @Override
    public void onCommand(JFrame mainFrame, int actionId, Enumeration selectedItems, int actionExtra) {
        // Actions 210 and 211 update the stored task-list expansion states that getSCTaskLists
        // reads back; everything not handled here goes to the DatabaseTC.
        switch (actionId) {
        case 210:
        case 211:
            updateTaskListExpansionStates(actionId, actionExtra);
            break;
        case HELP_ON_EXTENVS:
            Support.showHelpIndex("HELP_SA_EXTENV_TASK", mainFrame, true);
            break;
        default:
            _databaseTC.onCommand(mainFrame, actionId, selectedItems, actionExtra);
            break;
        }
    }

    @Override
    public void releaseResources() {
        // Clears the links before the base class releases its state, so methods that use _database
        // or _databaseTC cannot be called afterwards.
        _databaseTC = null;
        _externalEnvSet = null;
        _database = null;
        super.releaseResources();
    }

}
