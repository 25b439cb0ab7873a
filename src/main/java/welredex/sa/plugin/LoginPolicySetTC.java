/*
 * Shows a database's login policies as a folder whose rows are LoginPolicyI items, with ten
 * columns defined once in the constructor. open() fills the folder from the database's login
 * policy set, and refreshFolder() only marks that set dirty. The creation menu, toolbar, details
 * panels and context menu are each built on first request and cached in fields. onCommand handles
 * paste, task-list, new-policy and help commands and forwards every other id to the parent
 * DatabaseTC. Pasting a LoginPolicyI goes through LoginPolicyDuplicateDialog rather than copying
 * the object directly.
 */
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
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SALoginPolicy;
import welredex.sa.SALoginPolicySet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.LoginPolicyDuplicateDialog;
import welredex.sa.plugin.wizards.LoginPolicyWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class LoginPolicySetTC extends SQLAnyBaseContainer
{

    public LoginPolicySetTC(DatabaseTC databasetc)
    {
        // Passes the localized folder name, the parent DatabaseTC and the database's login policy
        // set to the base container; the set is fetched again below into a field of its own.
        super(Support.getString("LOGINPOL_FOLD_FLDR_LOGIN_POLICIES"), false, databasetc, null, databasetc.getDatabase().getLoginPolicySet());
        _databaseTC = databasetc;
        _database = databasetc.getDatabase();
        _loginPolicySet = _database.getLoginPolicySet();
        // Ten headers with ids 1 to 10, matching the COL_ constants below; name and comment are
        // 150 wide and the rest 50. The true flag is given only to the five numeric limit columns.
        // The second array lists every id except 2, the ID column.
        setHeadingInfo(new SQLAnyHeader[] {
            SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_NAME"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_NAME"), 1, 150), SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_ID"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_ID"), 2, 50), SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_PASSWORD_LIFE_TIME"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_PASSWORD_LIFE_TIME"), 3, 50, true), SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_PASSWORD_GRACE_TIME"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_PASSWORD_GRACE_TIME"), 4, 50, true), SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_PASSWORD_EXPIRED"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_PASSWORD_EXPIRED"), 5, 50), SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_LOCKED"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_LOCKED"), 6, 50), SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_MAX_CONNECTIONS"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_MAX_CONNECTIONS"), 7, 50, true), SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_MAX_FAILED_LOGIN_ATTEMPTS"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_MAX_FAILED_LOGIN_ATTEMPTS"), 8, 50, true), SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_MAX_DAYS_SINCE_LOGIN"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_MAX_DAYS_SINCE_LOGIN"), 9, 50, true), SQLAnyHeader.getInstance(Support.getString("LOGINPOL_TABP_SORT_MENU_COMMENT"), Support.getString("LOGINPOL_TABP_TBLH_ABRV_COMMENT"), 10, 150)
        }, new int[] {
            1, 3, 4, 5, 6, 7, 8, 9, 10
        }, 1);
    }

    public DatabaseTC getDatabaseTC()
    {
        return _databaseTC;
    }

    public SALoginPolicySet getLoginPolicySet()
    {
        return _loginPolicySet;
    }

    /**
     * Returns true once the set is marked dirty; on SAException the error goes to
     * Support.handleSAException and false is returned.
     */
    public boolean refreshFolder()
    {
        try
        {
            _loginPolicySet.markDirty();
            return true;
        }
        catch(SAException ex)
        {
            Support.handleSAException(ex);
        }
        return false;
    }

    /**
     * The isOpened check keeps a second call from adding every policy again. If getObjects throws,
     * any items already added stay in the folder and false is returned.
     */
    public boolean open()
    {
        if(isOpened())
            return true;
        try
        {
            for(SALoginPolicy policy : _loginPolicySet.getObjects())
                addItem(new LoginPolicyI(this, policy));
            return true;
        }
        catch(SAException ex)
        {
            Support.handleSAException(ex);
        }
        return false;
    }

    /**
     * The cast throws ClassCastException for any object that is not an SALoginPolicy.
     */
    public LoginPolicyI getItemInstance(SQLAnySemanticObject obj)
    {
        return new LoginPolicyI(this, (SALoginPolicy)obj);
    }

    public SCProfile getSCProfile()
    {
        return Support.getProfile();
    }

    /**
     * Built once; later calls return the same menu, so its items cannot change afterwards.
     */
    public SCMenu getCreationMenu()
    {
        if(_creationMenu != null)
        {
            return _creationMenu;
        } else
        {
            _creationMenu = new SQLAnyMenu();
            _creationMenu.addItem(new SQLAnyMenuItem(NEW_LOGINPOL, ICON_NEW_LOGINPOL, Support.getString("LOGINPOL_TABP_CREA_MENE_LOGIN_POLICY"), Support.getString("CREA_MHNT_NEW_LOGIN_POLICY")));
            return _creationMenu;
        }
    }

    public SCToolBarButton[] getCreationToolBarButtons()
    {
        if(_creationToolBar != null)
        {
            return _creationToolBar;
        } else
        {
            _creationToolBar = (new SQLAnyToolBarButton[] {
                new SQLAnyToolBarButton(NEW_LOGINPOL, ICON_NEW_LOGINPOL, Support.getString("CREA_TTIP_NEW_LOGIN_POLICY"))
            });
            return _creationToolBar;
        }
    }

    /**
     * Returns null once resources have been released, otherwise a single cached list panel.
     */
    public Object[] getDetailsPanels(JFrame frame)
    {
        if(areResourcesReleased())
            return null;
        if(_detailsPanels != null)
        {
            return _detailsPanels;
        } else
        {
            _detailsPanels = new Object[] {
                Support.createDetailsListPanel(Support.getString("TABP_LOGIN_POLICIES"))
            };
            return _detailsPanels;
        }
    }

    public SCTaskList[] getSCTaskLists()
    {
        // In design mode the list is the static TASKS, which every instance shares, so setExpanded
        // here changes it for all folders. Expansion-state indices 0, 1 and 2 belong to the three
        // lists in the order they are returned.
        SQLAnyTaskList list = ModeManager.isDesign() ? TASKS : DatabaseTC.getDebugOrProfileModeTaskList(_database);
        list.setExpanded(getTaskListExpansionState(0));
        return (new SCTaskList[] {
            list, Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database), Support.getOtherTaskList(getTaskListExpansionState(2), null, _database, new SQLAnyTaskItem(HELP_ON_LOGINPOLS, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_LOGINPOLS")))
        });
    }

    public boolean pasteItem(JFrame frame, Object obj, OutputParm<SQLAnySemanticObject> outputparm)
    {
        // Asserts run only with -ea; without it, a wrong type fails as ClassCastException at the
        // cast below.
        assert obj instanceof LoginPolicyI : "Unexpected item class: " + obj.getClass().getName();
        return LoginPolicyDuplicateDialog.showDialog(frame, ((LoginPolicyI)obj).getLoginPolicy(), _database, outputparm);
    }

    public Icon getImage(boolean flag)
    {
        return SAUtils.getIcon("loginpolicy", false);
    }

    /**
     * Tabs 0 and 1 both show the folder name; every other tab gets null.
     */
    public String getDisplayName(int tabIndex)
    {
        if(tabIndex == 0 || tabIndex == 1)
            return getDisplayName();
        else
            return null;
    }

    /**
     * The menu is built once, but the paste item's enabled state is recomputed from the current
     * items on every call. Its id, 103, falls into the paste case of onCommand.
     */
    public SCMenu getContextMenu(boolean flag, Enumeration enumeration)
    {
        if(_contextMenu == null)
        {
            _contextMenu = new SQLAnyMenu();
            _pasteMenuItem = new SQLAnyMenuItem(103, Support.ICON_PASTE, Support.getString("LOGINPOL_FOLD_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE"));
            _contextMenu.addItem(_pasteMenuItem);
        }
        _pasteMenuItem.setEnabled(arePastable(enumeration, PASTABLE_CLASS_NAMES));
        return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons(Enumeration enumeration)
    {
        return addPasteToMask(0, enumeration, PASTABLE_CLASS_NAMES);
    }

    /**
     * Answers 1 when the items are pastable and 0 otherwise; the action argument and the data
     * flavors are not consulted.
     */
    public int queryDropItems(int i, DataFlavor aDataFlavor[], Enumeration enumeration)
    {
        return arePastable(enumeration, PASTABLE_CLASS_NAMES) ? 1 : 0;
    }

    public String getItemScript()
    {
        return null;
    }

    /**
     * Ids 103, 104 and 105 all lead to the same paste path, and 210 and 211 both only record
     * task-list expansion. Unmatched ids go to the database container, so commands it handles also
     * work from this folder.
     */
    public void onCommand(JFrame frame, int cmd, Enumeration items, int checkboxState)
    {
        switch(cmd)
        {
        case 103:
        case 104:
        case 105:
            pasteItems(frame, items, PASTABLE_CLASS_NAMES, null);
            break;

        case 210: 
        case 211: 
            updateTaskListExpansionStates(cmd, checkboxState);
            break;

        case NEW_LOGINPOL: 
            LoginPolicyWizard.showDialog(frame, _database);
            break;

        case HELP_ON_LOGINPOLS: 
            Support.showHelpIndex("HELP_SA_LOGINPOL_TASK", frame, true);
            break;

        default:
            _databaseTC.onCommand(frame, cmd, items, checkboxState);
            break;
        }
    }

    /**
     * Drops the references to the database objects and the paste item before the base class
     * releases its own resources.
     */
    public void releaseResources()
    {
        _databaseTC = null;
        _loginPolicySet = null;
        _database = null;
        _pasteMenuItem = null;
        super.releaseResources();
    }

    /**
     * Column ids, matching the header ids passed in the constructor.
     */
    protected static final int COL_NAME = 1;
    protected static final int COL_ID = 2;
    protected static final int COL_PASSWORD_LIFE_TIME = 3;
    protected static final int COL_PASSWORD_GRACE_TIME = 4;
    protected static final int COL_PASSWORD_EXPIRY_ON_NEXT_LOGIN = 5;
    protected static final int COL_LOCKED = 6;
    protected static final int COL_MAX_CONNECTIONS = 7;
    protected static final int COL_MAX_FAILED_LOGIN_ATTEMPTS = 8;
    protected static final int COL_MAX_DAYS_SINCE_LOGIN = 9;
    protected static final int COL_COMMENT = 10;
    protected static final ImageIcon ICON_NEW_LOGINPOL = SAUtils.getToolBarIcon("newloginpolicy");
    /**
     * Static, so one task list and its expansion state are shared by every LoginPolicySetTC.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support.getString("TSKL_LOGINPOL_DESIGN"), (new SQLAnyTaskItem[] {
        new SQLAnyTaskItem(NEW_LOGINPOL, SAUtils.getTaskIcon("newloginpolicy"), Support.getString("TASK_CREATE_LOGINPOL"))
    }));
    /**
     * Matched as strings, so this entry must follow LoginPolicyI if that class is renamed or
     * moved.
     */
    protected static final String PASTABLE_CLASS_NAMES[] = {
        "welredex.sa.plugin.LoginPolicyI"
    };
    protected DatabaseTC _databaseTC;
    protected SALoginPolicySet _loginPolicySet;
    protected SADatabase _database;
    protected SQLAnyMenuItem _pasteMenuItem;

}
