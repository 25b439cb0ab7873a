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
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SAException;
import welredex.sa.SAExternalLogin;
import welredex.sa.SAExternalLoginSet;
import welredex.sa.SAUser;
import welredex.sa.plugin.wizards.DirectoryServerWizard;
import welredex.sa.plugin.wizards.ExternalLoginWizard;
import welredex.sa.plugin.wizards.RemoteServerWizard;
import welredex.sa.plugin.wizards.UserWizard;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Details container that represents list of configured external logins for a
 * remote server, directory access server or user.
 *
 */
public class ExternalLoginSetDC extends SQLAnyBaseDetailsContainer {

    /**
     * enumerate the possible container types.  these are:
     *
     *   REMSERVER - container corresponding to remote server
     *   DIRSERVER - container corresponding to directory access server
     *   USER - container corresponding to user
     *
     */
    public static enum ContainerType {
        REMSERVER, DIRSERVER, USER
    }

    /**
     * container type for this details container.
     */
    protected ContainerType _containerType;

    /**
     * reference to the parent remote server tree container.  This is
     * only set when the container type is REMSERVER.
     */
    protected RemoteServerTC _remoteServerTC;

    /**
     * reference to the parent directory server tree container.  This is
     * only set when the container type is DIRSERVER.
     */
    protected DirectoryServerTC _directoryServerTC;

    /**
     * reference to the parent user tree container.  This is only set when the
     * container type is USER.
     */
    protected UserTC _userTC;

    /**
     * reference to the database tree container.
     */
    protected DatabaseTC _databaseTC;

    /**
     * reference to the external login set.
     */
    protected SAExternalLoginSet _externalLoginSet;

    /**
     * creates a new external login set details container for a given
     * remote server.
     *
     * @param   remoteServerTC    remote server tree container
     *
     */
    public ExternalLoginSetDC(RemoteServerTC remoteServerTC) {

        // Every container type passes the database-wide external login set to the base class, not
        // a per-server subset, so the set reports changes for every login in the database and
        // objectSetChanged and open must filter by _isMemberOfSet.
        super(Support.getString("TABP_EXTERNAL_LOGINS"), remoteServerTC,
                remoteServerTC.getRemoteServer().getDatabase()
                        .getExternalLoginSet());

        _containerType = ContainerType.REMSERVER;
        _remoteServerTC = remoteServerTC;
        // The database container is reached through the remote server set container here, while
        // the USER constructor asks the user container directly, so each constructor needs its own
        // lookup path.
        _databaseTC = remoteServerTC.getRemoteServerSetTC().getDatabaseTC();
        _externalLoginSet = remoteServerTC.getRemoteServer().getDatabase()
                .getExternalLoginSet();

        // The prefix includes the container type, so the three kinds of external login lists keep
        // separate saved column and sort settings even though they share one class.
        setProfileKeyPrefix(getClass().getName() + '.'
                + _containerType.toString());

        // Server columns are left out because every row belongs to the same remote server. The int
        // array lists the columns offered for sorting and the last argument is the default sort
        // column; the same column constants are used by ExternalLoginSetTC.
        setHeadingInfo(new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support
                        .getString("EXTLOGIN_TABP_SORT_MENU_USER"), Support
                        .getString("EXTLOGIN_TABP_TBLH_ABRV_USER"),
                        ExternalLoginSetTC.COL_USER, 150),
                SQLAnyHeader.getInstance(Support
                        .getString("EXTLOGIN_TABP_SORT_MENU_USER_ID"), Support
                        .getString("EXTLOGIN_TABP_TBLH_ABRV_USER_ID"),
                        ExternalLoginSetTC.COL_USER_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("EXTLOGIN_TABP_SORT_MENU_LOGIN_NAME"),
                        Support.getString("EXTLOGIN_TABP_TBLH_ABRV_LOGIN_NAME"),
                        ExternalLoginSetTC.COL_LOGIN_NAME, 150) }, new int[] {
                ExternalLoginSetTC.COL_USER, ExternalLoginSetTC.COL_LOGIN_NAME },
                ExternalLoginSetTC.COL_USER);
    }

    /**
     * creates a new external login set details container for a given
     * directory access server.
     *
     * @param   directoryServerTC    directory access server tree container
     *
     */
    public ExternalLoginSetDC(DirectoryServerTC directoryServerTC) {

        // As with the remote server constructor, the whole database login set is observed and rows
        // are filtered by server id.
        super(Support.getString("TABP_EXTERNAL_LOGINS"), directoryServerTC,
                directoryServerTC.getDirectoryServer().getDatabase()
                        .getExternalLoginSet());

        _containerType = ContainerType.DIRSERVER;
        _directoryServerTC = directoryServerTC;
        _databaseTC = directoryServerTC.getDirectoryServerSetTC()
                .getDatabaseTC();
        _externalLoginSet = directoryServerTC.getDirectoryServer().getDatabase()
                .getExternalLoginSet();

        setProfileKeyPrefix(getClass().getName() + '.'
                + _containerType.toString());

        // A directory access server list has no login name column, so only user and user id are
        // shown, and sorting is by user alone.
        setHeadingInfo(new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support
                        .getString("EXTLOGIN_TABP_SORT_MENU_USER"), Support
                        .getString("EXTLOGIN_TABP_TBLH_ABRV_USER"),
                        ExternalLoginSetTC.COL_USER, 150),
                SQLAnyHeader.getInstance(Support
                        .getString("EXTLOGIN_TABP_SORT_MENU_USER_ID"), Support
                        .getString("EXTLOGIN_TABP_TBLH_ABRV_USER_ID"),
                        ExternalLoginSetTC.COL_USER_ID, 50, true) }, new int[] {
                ExternalLoginSetTC.COL_USER }, ExternalLoginSetTC.COL_USER);
    }

    /**
     * creates a new external login set details container for a given
     * user.
     *
     * @param   userTC    user tree container
     *
     */
    public ExternalLoginSetDC(UserTC userTC) {

        // A user's list is filtered by user id instead of server id, so its columns describe the
        // server side of each login.
        super(Support.getString("TABP_EXTERNAL_LOGINS"), userTC, userTC
                .getUser().getDatabase().getExternalLoginSet());

        _containerType = ContainerType.USER;
        _userTC = userTC;
        _databaseTC = userTC.getDatabaseTC();
        _externalLoginSet = userTC.getUser().getDatabase()
                .getExternalLoginSet();

        setProfileKeyPrefix(getClass().getName() + '.'
                + _containerType.toString());

        // Server type is offered for sorting here, but the two id columns are not.
        setHeadingInfo(new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support
                        .getString("EXTLOGIN_TABP_SORT_MENU_SERVER"), Support
                        .getString("EXTLOGIN_TABP_TBLH_ABRV_SERVER"),
                        ExternalLoginSetTC.COL_SERVER, 150),
                SQLAnyHeader.getInstance(Support
                        .getString("EXTLOGIN_TABP_SORT_MENU_SERVER_ID"), Support
                        .getString("EXTLOGIN_TABP_TBLH_ABRV_SERVER_ID"),
                        ExternalLoginSetTC.COL_SERVER_ID, 50, true),
                SQLAnyHeader.getInstance(Support
                        .getString("EXTLOGIN_TABP_SORT_MENU_SERVER_TYPE"),
                        Support.getString("EXTLOGIN_TABP_TBLH_ABRV_SERVER_TYPE"),
                        ExternalLoginSetTC.COL_SERVER_TYPE, 100),
                SQLAnyHeader.getInstance(Support
                        .getString("EXTLOGIN_TABP_SORT_MENU_LOGIN_NAME"),
                        Support.getString("EXTLOGIN_TABP_TBLH_ABRV_LOGIN_NAME"),
                        ExternalLoginSetTC.COL_LOGIN_NAME, 150) }, new int[] {
                ExternalLoginSetTC.COL_SERVER, ExternalLoginSetTC.COL_SERVER_TYPE,
                ExternalLoginSetTC.COL_LOGIN_NAME },
                ExternalLoginSetTC.COL_SERVER);
    }

    /**
     * determine the container type of this details container.
     *
     * @return  container type
     */
    public ContainerType getContainerType() {
        return _containerType;
    }

    /**
     * if this details container corresponds to a remote server, obtain
     * the remote server tree container.
     *
     * If this details container does not correspond to a remote server,
     * this method will return null.
     *
     * @return  remote server tree container if details container is
     *          of type REMSERVER, otherwise null
     */
    public RemoteServerTC getRemoteServerTC() {
        return _remoteServerTC;
    }

    /**
     * if this details container corresponds to a directory access server, obtain
     * the directory access server tree container.
     *
     * If this details container does not correspond to a directory access,
     * this method will return null.
     *
     * @return  directory access server tree container if details container is
     *          of type DIRSERVER, otherwise null
     */
    public DirectoryServerTC getDirectoryServerTC() {
        return _directoryServerTC;
    }

    /**
     * if this details container corresponds to a user, obtain
     * the user tree container.
     *
     * If this details container does not correspond to a user,
     * this method will return null.
     *
     * @return  user tree container if details container is
     *          of type USER, otherwise null
     */
    public UserTC getUserTC() {
        return _userTC;
    }

    /**
     * obtain parent database tree container.
     *
     * @return  parent database tree container.
     */
    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    /**
     * obtain the external login set associated with this details container.
     *
     * @return  the external login set
     */
    public SAExternalLoginSet getExternalLoginSet() {
        return _externalLoginSet;
    }

    /**
     * Callback when an object in the associated external login set changes.
     *
     * @param ev
     *            event describing the change
     */
    public void objectSetChanged(SQLAnySemanticObjectSetEvent ev) {

        // Ignore notifications that aren't for us
        if (areResourcesReleased()) {
            return;
        }
        // The set covers the whole database, so a change to another server's or user's login must
        // not add, update or remove a row in this list. This check runs after the
        // released-resources test because _isMemberOfSet dereferences fields that releaseResources
        // sets to null.
        if (!_isMemberOfSet((SAExternalLogin) ev.getObject())) {
            return;
        }

        super.objectSetChanged(ev);
    }

    /**
     * Add items to this details container.
     *
     * @return true if the container was opened successfully
     */
    public boolean open() {

        // Nothing to do if we're already opened
        if (isOpened()) {
            return true;

        } else {
            try {
                // Only logins that match this container's server or user become items. An empty
                // database set, or one with no matching logins, leaves the list empty and still
                // returns true.
                for (SAExternalLogin externalLogin : _externalLoginSet.getObjects()) {
                    if (!_isMemberOfSet(externalLogin)) {
                        continue;
                    }

                    addItem(new ExternalLoginI(this, externalLogin));
                }
                return true;

            } catch (SAException ex) {
                // A failed load is reported and open returns false, but items added before the
                // failure remain in the container.
                Support.handleSAException(ex);
                return false;
            }
        }
    }

    /**
     *
     * getItemInstance obtain the item instance that is to be stored in the
     * details container.
     *
     * @param object       associated semantic object for which an item gets generated
     * @return   a newy created external login item.
     */
    public ExternalLoginI getItemInstance(SQLAnySemanticObject object) {
        // No membership check is made here; objectSetChanged has already filtered the object
        // before the base class asks for an item.
        return new ExternalLoginI(this, (SAExternalLogin) object);
    }

    /**
     * get the profile object that is used for this details container.
     *
     * @return  profile object used for this details container
     */
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * get the creation menu for this details container. The menu may
     * be used from the details panel's pop-up menu or the panel's
     * menu bar.
     *
     * @return creation menu, may be null
     */
    public SCMenu getCreationMenu() {

        // If we've already created it, just return it
        if (_creationMenu != null) {
            return _creationMenu;
        }

        // The menu is built once and cached in _creationMenu, so its contents follow the container
        // type and user parent seen on the first call.
        _creationMenu = new SQLAnyMenu();

        // Append external login menu item
        _creationMenu.addItem(new SQLAnyMenuItem(
                NEW_EXTLOGIN, ExternalLoginSetTC.ICON_NEW_EXTLOGIN,
                Support.getString("EXTLOGIN_TABP_CREA_MENE_EXTERNAL_LOGIN"),
                Support.getString("CREA_MHNT_NEW_EXTERNAL_LOGIN")));

        // A separator that keeps the external login entry apart from the entries for the owning
        // object type.
        _creationMenu.addItem(new SQLAnyMenuItem());

        // Append creatable object menu items based on container type
        switch (_containerType) {
            case REMSERVER:
                _creationMenu.addItem(new SQLAnyMenuItem(
                        NEW_REMSERVER,
                        RemoteServerSetTC.ICON_NEW_REMSERVER, Support
                                .getString("EXTLOGIN_TABP_CREA_MENE_REMOTE_SERVER"),
                        Support.getString("CREA_MHNT_NEW_REMOTE_SERVER")));
                break;

            case DIRSERVER:
                _creationMenu.addItem(new SQLAnyMenuItem(
                        NEW_DIRSERVER,
                        DirectoryServerSetTC.ICON_NEW_DIRSERVER, Support
                                .getString("EXTLOGIN_TABP_CREA_MENE_DIRECTORY_ACCESS_SERVER"),
                        Support.getString("CREA_MHNT_NEW_DIRECTORY_ACCESS_SERVER")));
                break;

            case USER:

                // Outside the SQL Remote user set, offer user and group creation
                if (!(_userTC.getParent() instanceof SQLRemoteUserSetTC)) {
                    _creationMenu.addItem(new SQLAnyMenuItem(
                            NEW_USER, UserSetTC.ICON_NEW_USER,
                            Support.getString("EXTLOGIN_TABP_CREA_MENE_USER"),
                            Support.getString("CREA_MHNT_NEW_USER")));
                    _creationMenu.addItem(new SQLAnyMenuItem(
                            NEW_GROUP, UserSetTC.ICON_NEW_GROUP,
                            Support.getString("EXTLOGIN_TABP_CREA_MENE_GROUP"),
                            Support.getString("CREA_MHNT_NEW_GROUP")));
                } else {
                    _creationMenu.addItem(new SQLAnyMenuItem(
                            NEW_SRUSER,
                            SQLRemoteUserSetTC.ICON_NEW_SRUSER, Support
                                    .getString("EXTLOGIN_TABP_CREA_MENE_SQL_REMOTE_USER"),
                            Support.getString("CREA_MHNT_NEW_SQL_REMOTE_USER")));
                }
                break;

            default:
                // Reached only if a new ContainerType constant is added without a matching case,
                // or after releaseResources has set _containerType to null. In the null case the
                // switch throws NullPointerException before this line is reached.
                throw new AssertionError("Unexpected container type: "
                        + _containerType);
        }

        return _creationMenu;
    }

    /**
     * get the creation toolbar used for this details container. The toolbar
     * may be assigned to the details panel to present to the user.
     *
     * @return creation toolbar buttons, may be null or empty array
     */
    public SCToolBarButton[] getCreationToolBarButtons() {

        // If we've already created them, just return them
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        // Create creation toolbar buttons required for the associated container type
        switch (_containerType) {

            case REMSERVER:

                // A null entry in the button array acts as a toolbar separator between the
                // owner-creation button and the external login button.
                _creationToolBar = new SQLAnyToolBarButton[] {
                        new SQLAnyToolBarButton(NEW_REMSERVER,
                                RemoteServerSetTC.ICON_NEW_REMSERVER, Support
                                        .getString("CREA_TTIP_NEW_REMOTE_SERVER")),
                        null,
                        new SQLAnyToolBarButton(NEW_EXTLOGIN,
                                ExternalLoginSetTC.ICON_NEW_EXTLOGIN, Support
                                        .getString("CREA_TTIP_NEW_EXTERNAL_LOGIN")) };
                break;

            case DIRSERVER:

                _creationToolBar = new SQLAnyToolBarButton[] {
                        new SQLAnyToolBarButton(NEW_DIRSERVER,
                                DirectoryServerSetTC.ICON_NEW_DIRSERVER,
                                Support
                                        .getString("CREA_TTIP_NEW_DIRECTORY_ACCESS_SERVER")),
                        null,
                        new SQLAnyToolBarButton(NEW_EXTLOGIN,
                                ExternalLoginSetTC.ICON_NEW_EXTLOGIN, Support
                                        .getString("CREA_TTIP_NEW_EXTERNAL_LOGIN")) };
                break;

            case USER:

                // The parent is tested the same way as in getCreationMenu, so the toolbar and the
                // menu offer the same creation commands.
                if (!(_userTC.getParent() instanceof SQLRemoteUserSetTC)) {
                    _creationToolBar = new SQLAnyToolBarButton[] {
                            new SQLAnyToolBarButton(NEW_USER,
                                    UserSetTC.ICON_NEW_USER, Support
                                            .getString("CREA_TTIP_NEW_USER")),
                            new SQLAnyToolBarButton(NEW_GROUP,
                                    UserSetTC.ICON_NEW_GROUP, Support
                                            .getString("CREA_TTIP_NEW_GROUP")),
                            null,
                            new SQLAnyToolBarButton(NEW_EXTLOGIN,
                                    ExternalLoginSetTC.ICON_NEW_EXTLOGIN, Support
                                            .getString("CREA_TTIP_NEW_EXTERNAL_LOGIN")) };
                } else {
                    _creationToolBar = new SQLAnyToolBarButton[] {
                            new SQLAnyToolBarButton(NEW_SRUSER,
                                    SQLRemoteUserSetTC.ICON_NEW_SRUSER, Support
                                            .getString("CREA_TTIP_NEW_SQL_REMOTE_USER")),
                            null,
                            new SQLAnyToolBarButton(NEW_EXTLOGIN,
                                    ExternalLoginSetTC.ICON_NEW_EXTLOGIN, Support
                                            .getString("CREA_TTIP_NEW_EXTERNAL_LOGIN")) };
                }
                break;

            default:
                throw new AssertionError("Unexpected container type: "
                        + _containerType);
        }

        return _creationToolBar;
    }

    /**
     * handle the specified command.
     *
     * @param parentFrame   parent frame reference
     * @param id            command id
     * @param args          command arguments
     * @param mode          command mode flag
     */
    public void onCommand(JFrame parentFrame, int id, Enumeration args, int mode) {

        // Ids 3039, 3040, 3024, 3025 and 3030 are handled in every container type, not only the
        // type whose menu shows them. Unknown ids are passed to the parent tree container.
        switch (id) {

            case NEW_EXTLOGIN:
                // The wizard receives this container, so it can see the container type and its
                // owning server or user.
                ExternalLoginWizard.showDialog(parentFrame, this);
                break;

            case NEW_GROUP:
                UserWizard.showDialog(parentFrame, _externalLoginSet.getDatabase(),
                        SAUser.UserType.GROUP, (byte) 1);
                break;

            case NEW_REMSERVER:
                RemoteServerWizard.showDialog(parentFrame,
                        _externalLoginSet.getDatabase(),
                        (byte) 1);
                break;

            case NEW_DIRSERVER:
                DirectoryServerWizard.showDialog(parentFrame,
                        _externalLoginSet.getDatabase(),
                        (byte) 1);
                break;

            case NEW_SRUSER:
                UserWizard.showDialog(parentFrame, _externalLoginSet.getDatabase(),
                        SAUser.UserType.REMOTE, (byte) 1);
                break;

            case NEW_USER:
                UserWizard.showDialog(parentFrame, _externalLoginSet.getDatabase(),
                        SAUser.UserType.USER, (byte) 1);
                break;

            default:
                getParent().onCommand(parentFrame, id, args, mode);
                break;
        }
    }

    /**
     * release the resources used by this details container.
     *
     */
    public void releaseResources() {
        // Fields are cleared before the base class releases its resources. Afterwards
        // areResourcesReleased makes objectSetChanged return early, because _isMemberOfSet would
        // fail on these null fields.
        _containerType = null;
        _remoteServerTC = null;
        _directoryServerTC = null;
        _userTC = null;
        _databaseTC = null;
        _externalLoginSet = null;
        super.releaseResources();
    }

    // ========================================
    // NON-PUBLIC METHODS
    // ========================================

    /**
     * determines whether the specified external login is a member of this
     * set.
     *
     * @param   externalLogin   external login to examine
     *
     * @return  true if external login is member  otherwise false
     */
    protected boolean _isMemberOfSet(SAExternalLogin externalLogin) {

        switch (_containerType) {

        case REMSERVER:
            // Ids are compared with ==, which matches by value only when the getters return
            // primitive types.
            return externalLogin.getServerId() == _remoteServerTC
                    .getRemoteServer().getServerId();

        case DIRSERVER:
            return externalLogin.getServerId() == _directoryServerTC
                    .getDirectoryServer().getServerId();

        case USER:
            // Only the user id is compared, so a user's list shows that user's logins for every
            // remote and directory server.
            return externalLogin.getUserId() == _userTC.getUser().getUserId();

        default:
            throw new AssertionError("Unexpected container type: "
                    + _containerType);
        }
    }
}
