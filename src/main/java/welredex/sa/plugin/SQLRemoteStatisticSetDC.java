/*
 * Lists the SQL Remote statistics of one user as a two-column name/value details list beneath that
 * user's tree container. Each open clears the list, asks the user object to refresh its
 * statistics, and then adds one item per SAUser.SQLRemoteStatistic constant holding its current
 * value. The creation menu and toolbar depend on whether the user's parent is the SQL Remote users
 * folder. There they offer a new remote user; elsewhere they offer a new user and a new group, and
 * both are cached after the first build. onCommand opens the user wizard with the matching user
 * type, and search answers non-dynamic searches by reporting completion at once.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySearchOption;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;

import welredex.sa.SAException;
import welredex.sa.SAUser;
import welredex.sa.plugin.wizards.UserWizard;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class SQLRemoteStatisticSetDC extends SQLAnyBaseDetailsContainer {

    // *******************************************************
    // Data members
    // *****************************************************************

    protected static final int COL_NAME = 1;
    /**
     * Column ids are 1 for the statistic name and 2 for its value.
     */
    protected static final int COL_VALUE = 2;

    /**
     * Both fields are set in the constructor and nulled by releaseResources.
     */
    protected UserTC _sqlRemoteUserTC;
    protected SAUser _sqlRemoteUser;

    // *******************************************************
    // Constructors
    // *****************************************************************

    public SQLRemoteStatisticSetDC(UserTC sqlRemoteUserTC) {

        // Unlike the message-type list, no object set is passed to the base class, so rows come
        // only from the enum loop in open.
        super(Support.getString("TABP_STATISTICS"), sqlRemoteUserTC);

        _sqlRemoteUserTC = sqlRemoteUserTC;
        // The user is read once here, and every later open works on this same object.
        _sqlRemoteUser = sqlRemoteUserTC.getUser();

        // Two columns are defined, 200 and 350 wide. Both ids are also given in the int array, and
        // no further id is passed after it.
        setHeadingInfo(new SQLAnyHeader[]{
            SQLAnyHeader.getInstance
            (Support.getString("SRSTAT_TABP_SORT_MENU_NAME"),
            Support.getString("SRSTAT_TABP_TBLH_ABRV_NAME"),
            COL_NAME, 200),
            SQLAnyHeader.getInstance(Support.
            getString("SRSTAT_TABP_SORT_MENU_VALUE"),
            Support.getString("SRSTAT_TABP_TBLH_ABRV_VALUE"),
            COL_VALUE, 350)},
        new int[]{COL_NAME, COL_VALUE});
    }

    public UserTC getUserTC() {
        return _sqlRemoteUserTC;
    }

    public SAUser getUser() {
        return _sqlRemoteUser;
    }

    // *******************************************************
    // Methods - open
    // *****************************************************************

    public boolean open()
    {
        // open has no isOpened check, so clearing first keeps repeated opens from piling up
        // duplicate rows and makes each open rebuild the list.
        clearItems();

        try {
            // The refresh runs before the reads below so that they return refreshed values.
            _sqlRemoteUser.refreshSQLRemoteStatistics();

            // Rows follow enum declaration order, and every constant gets a row holding whatever
            // object getSQLRemoteStatisticValue returns.
            for (SAUser.SQLRemoteStatistic name : SAUser.SQLRemoteStatistic.values()) {
                Object obj = _sqlRemoteUser.getSQLRemoteStatisticValue(name);
                SQLRemoteStatisticI sqlRemoteStatistic_I = new SQLRemoteStatisticI(this, name, obj);
                // The sorting type is the constant's ordinal, so the first constant gets 0 and the
                // third gets 2.
                sqlRemoteStatistic_I.setSortingType(name.ordinal());
                addItem(sqlRemoteStatistic_I);
            }

            return true;
        }
        catch(SAException saEx) {
            // Because clearItems already ran, the list keeps only the rows added before the
            // failure.
            Support.handleSAException(saEx);
            return false;
        }
    }


    // *******************************************************
    // Methods - Creation Menu and Toolbar
    // *****************************************************************

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    public SCMenu getCreationMenu() {

        if (_creationMenu != null) {
             return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();

        // The parent is tested only when the menu is first built; after that the cached menu is
        // returned.
        if (_sqlRemoteUserTC.getParent() instanceof SQLRemoteUserSetTC) {
            // in the SQL Remote Users folder

            _creationMenu.addItem(new SQLAnyMenuItem(NEW_SRUSER,
                SQLRemoteUserSetTC.ICON_NEW_SRUSER,
                Support.getString("SRSTAT_TABP_CREA_MENE_SQL_REMOTE_USER"),
                Support.getString("CREA_MHNT_NEW_SQL_REMOTE_USER")));

        } else {
            // in the Users & Groups folder

            _creationMenu.addItem(new SQLAnyMenuItem(NEW_USER,
                    UserSetTC.ICON_NEW_USER,
                    Support.getString("SRSTAT_TABP_CREA_MENE_USER"),
                    Support.getString("CREA_MHNT_NEW_USER")));
            _creationMenu.addItem(new SQLAnyMenuItem(NEW_GROUP,
                    UserSetTC.ICON_NEW_GROUP,
                    Support.getString("SRSTAT_TABP_CREA_MENE_GROUP"),
                    Support.getString("CREA_MHNT_NEW_GROUP")));
        }

        return _creationMenu;
    }

    public SCToolBarButton[] getCreationToolBarButtons() {

        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        // This uses the same parent test as the menu, so the toolbar and the menu offer the same
        // creation commands.
        if (_sqlRemoteUserTC.getParent() instanceof SQLRemoteUserSetTC) {
            // in the SQL Remote Users folder

            _creationToolBar = new SQLAnyToolBarButton[] {
                new SQLAnyToolBarButton(NEW_SRUSER,
                    SQLRemoteUserSetTC.ICON_NEW_SRUSER,
                    Support.getString("CREA_TTIP_NEW_SQL_REMOTE_USER"))
            };

       } else {
            // in the Users & Groups folder

            _creationToolBar = new SQLAnyToolBarButton[] {
                new SQLAnyToolBarButton(NEW_USER,
                    UserSetTC.ICON_NEW_USER,
                    Support.getString("CREA_TTIP_NEW_USER")),
                new SQLAnyToolBarButton(NEW_GROUP,
                    UserSetTC.ICON_NEW_GROUP,
                    Support.getString("CREA_TTIP_NEW_GROUP"))
            };
        }

        return _creationToolBar;
    }

    public void onCommand(JFrame frame, int actionID,
            Enumeration selectedItems, int enabledTBBs) {

        switch (actionID) {
            case NEW_USER:
                // All three commands open the same wizard for the user's database and differ only
                // in the user type.
                UserWizard.showDialog(frame, _sqlRemoteUser.getDatabase(),
                        SAUser.UserType.USER, (byte) 1);
                break;
            case NEW_GROUP:
                UserWizard.showDialog(frame, _sqlRemoteUser.getDatabase(),
                        SAUser.UserType.GROUP, (byte) 1);
                break;
            case NEW_SRUSER:
                UserWizard.showDialog(frame, _sqlRemoteUser.getDatabase(),
                        SAUser.UserType.REMOTE, (byte) 1);
                break;
            // Other ids are ignored here and are not passed on to the user's tree container.
            default:
        }
    }

    // *******************************************************
    // Methods - SQLAnyBaseDetailsContainer override
    // *****************************************************************

    @Override
    public void releaseResources() {
        // Both fields are cleared before the base class releases its own resources.
        _sqlRemoteUserTC = null;
        _sqlRemoteUser = null;
        super.releaseResources();
    }

    public boolean search(String strToSearch, int[] searchOptions,
            String[] eligibleValues) {

        // Without the dynamic option, completion is reported at once and true is returned. With
        // it, false is returned and no event is fired here.
        if (!SQLAnySearchOption.isOptionSelected(
                ProviderTC.SEARCH_OPTION_DYNAMIC, searchOptions)) {

            // Just fire a searchComplete( ) event.

            Support.getViewerSupport().searchComplete(this);
            return true;
        }

        return false;
    }
}
