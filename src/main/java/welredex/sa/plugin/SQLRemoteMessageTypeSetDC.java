/*
 * Shows a database's SQL Remote message types as a details list under a SQL Remote user-set tree
 * container, and offers commands to create message types and remote users. The constructor takes
 * the message-type set from the parent's user set's database and defines five columns. open fills
 * the list once by wrapping each message type in an item, and getItemInstance wraps objects that
 * arrive later. The creation menu and toolbar are built on first request and then cached.
 * onCommand opens a wizard for the two creation ids and passes any other id to the parent tree
 * container; releaseResources drops both references before the base class cleans up.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SAException;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.SASQLRemoteMessageTypeSet;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.SQLRemoteMessageTypeWizard;
import welredex.sa.plugin.wizards.UserWizard;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class SQLRemoteMessageTypeSetDC extends SQLAnyBaseDetailsContainer {

    // *******************************************************
    // Data members
    // *****************************************************************

    protected static final int COL_NAME = 1;
    /**
     * Column ids run from 1 to 5 in header order, with COL_NAME being 1; the constructor uses them
     * to tie each header to a column.
     */
    protected static final int COL_TYPE_ID = 2;
    protected static final int COL_OBJECT_ID = 3;
    protected static final int COL_PUB_ADDRESS = 4;
    protected static final int COL_COMMENT = 5;

    /**
     * The creation menu and the toolbar both use this icon, so a new message type looks the same
     * in each.
     */
    protected static final ImageIcon ICON_NEW_SRMSGTYPE =
            SAUtils.getToolBarIcon("newmsgtype");

    /**
     * Both references are set in the constructor and nulled by releaseResources, so open or
     * onCommand called after release would dereference null.
     */
    protected SQLRemoteUserSetTC _sqlRemoteUserSetTC;
    protected SASQLRemoteMessageTypeSet _sqlRemoteMessageTypeSet;

    // *******************************************************
    // Constructors
    // *****************************************************************

    public SQLRemoteMessageTypeSetDC(SQLRemoteUserSetTC sqlRemoteUserSetTC) {

        // The base class receives the message-type set as the container's object set. The same set
        // is fetched again below and kept in a field for open and onCommand.
        super(Support.getString("TABP_MESSAGE_TYPES"),
                sqlRemoteUserSetTC,
                sqlRemoteUserSetTC.getUserSet().getDatabase().
                getSQLRemoteMessageTypeSet());
        _sqlRemoteUserSetTC = sqlRemoteUserSetTC;
        _sqlRemoteMessageTypeSet = sqlRemoteUserSetTC.getUserSet().getDatabase().getSQLRemoteMessageTypeSet();

        // Five columns are defined, with widths 150, 50, 55, 150 and 250, and the two id columns
        // pass an extra true. An int array of the name, publisher address and comment ids follows,
        // and COL_NAME is passed last.
        setHeadingInfo(new SQLAnyHeader[]{
            SQLAnyHeader.getInstance(
            Support.getString("SRMSGTYPE_TABP_SORT_MENU_NAME"),
            Support.getString("SRMSGTYPE_TABP_TBLH_ABRV_NAME"),
            COL_NAME, 150),
            SQLAnyHeader.getInstance(
            Support.getString("SRMSGTYPE_TABP_SORT_MENU_ID"),
            Support.getString("SRMSGTYPE_TABP_TBLH_ABRV_ID"),
            COL_TYPE_ID, 50, true),
            SQLAnyHeader.getInstance(
            Support.getString("SRMSGTYPE_TABP_SORT_MENU_OBJECT_ID"),
            Support.getString("SRMSGTYPE_TABP_TBLH_ABRV_OBJECT_ID"),
            COL_OBJECT_ID, 55, true),
            SQLAnyHeader.getInstance(
            Support.getString("SRMSGTYPE_TABP_SORT_MENU_PUBLISHER_ADDRESS"),
            Support.getString("SRMSGTYPE_TABP_TBLH_ABRV_PUBLISHER_ADDRESS"),
            COL_PUB_ADDRESS, 150),
            SQLAnyHeader.getInstance(
            Support.getString("SRMSGTYPE_TABP_SORT_MENU_COMMENT"),
            Support.getString("SRMSGTYPE_TABP_TBLH_ABRV_COMMENT"),
            COL_COMMENT, 250)},
        new int[]{COL_NAME, COL_PUB_ADDRESS, COL_COMMENT},
        COL_NAME);
    }

    public SQLRemoteUserSetTC getSQLRemoteUserSetTC() {
        return _sqlRemoteUserSetTC;
    }

    public SASQLRemoteMessageTypeSet getSQLRemoteMessageTypeSet() {
        return _sqlRemoteMessageTypeSet;
    }

    // *******************************************************
    // Methods - SQLAnyBaseDetailsContainer override
    // *****************************************************************

    public boolean open() {

        // Returning early stops a second open from adding every message type again.
        if (isOpened()) {
            return true;
        }

        try {
            // getObjects may throw SAException. Any items added before a failure stay in the list.
            for (SASQLRemoteMessageType mtItem : _sqlRemoteMessageTypeSet.getObjects()) {
                addItem(new SQLRemoteMessageTypeI(this, mtItem));

            }
        } catch (SAException exception) {
            // The error is reported through Support, and false tells the caller that the open
            // failed.
            Support.handleSAException(exception);
            return false;
        }

        return true;
    }

    @Override
    public SQLRemoteMessageTypeI getItemInstance(SQLAnySemanticObject object) {
         // The cast assumes the object is an SASQLRemoteMessageType; any other type throws
         // ClassCastException.
         return new SQLRemoteMessageTypeI(this, (SASQLRemoteMessageType)object);
    }

    // *******************************************************
    // Methods - Creation Menu and Toolbar
    // *****************************************************************

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    public SCMenu getCreationMenu() {

        // _creationMenu is inherited. Once built it is reused, so the menu is created at most once
        // per container.
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(
                NEW_SRMSGTYPE, ICON_NEW_SRMSGTYPE,
                Support.
                getString("SRMSGTYPE_TABP_CREA_MENE_MESSAGE_TYPE"),
                Support.getString("CREA_MHNT_NEW_MESSAGE_TYPE")));
        // This no-argument item sits between the message-type entry and the remote-user entry.
        _creationMenu.addItem(new SQLAnyMenuItem());
        _creationMenu.addItem(new SQLAnyMenuItem(
                NEW_SRUSER, SQLRemoteUserSetTC.ICON_NEW_SRUSER,
                Support.
                getString("SRMSGTYPE_TABP_CREA_MENE_SQL_REMOTE_USER"),
                Support.
                getString("CREA_MHNT_NEW_SQL_REMOTE_USER")));

        return _creationMenu;
    }

    public SCToolBarButton[] getCreationToolBarButtons() {

        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        // The toolbar puts the remote-user button first and the message-type button second, the
        // reverse of the menu, with a null entry between them.
        _creationToolBar = new SQLAnyToolBarButton[]{
                    new SQLAnyToolBarButton(
                    NEW_SRUSER, SQLRemoteUserSetTC.ICON_NEW_SRUSER,
                    Support.getString("CREA_TTIP_NEW_SQL_REMOTE_USER")),
                    null,
                    new SQLAnyToolBarButton(
                    NEW_SRMSGTYPE, ICON_NEW_SRMSGTYPE,
                    Support.getString("CREA_TTIP_NEW_MESSAGE_TYPE"))
                };

        return _creationToolBar;
    }

    public void onCommand(final JFrame frame, final int actionID, final Enumeration selectedItems,
            final int enabledTBBs) {

        switch (actionID) {
            case NEW_SRMSGTYPE :
                // The wizard receives the database that owns the message-type set.
                SQLRemoteMessageTypeWizard.showDialog(frame,
                            _sqlRemoteMessageTypeSet.getDatabase());
                break;

            case NEW_SRUSER :
                // Remote-user creation reuses the general user wizard and selects the REMOTE user
                // type.
                UserWizard.showDialog(frame,
                            _sqlRemoteMessageTypeSet.getDatabase(),
                            SAUser.UserType.REMOTE,
                            (byte) 1);
                break;

            default :
                // Ids not handled here go to the parent tree container, so its commands still work
                // from inside this list.
                _sqlRemoteUserSetTC.onCommand(frame, actionID,
                        selectedItems, enabledTBBs);
        }
    }

    @Override
    public void releaseResources() {
        // Both fields are cleared before the base class releases its own resources.
        _sqlRemoteUserSetTC = null;
        _sqlRemoteMessageTypeSet = null;
        super.releaseResources();
    }
}
