package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SAException;
import welredex.sa.SAMembership;
import welredex.sa.SAMembershipSet;
import welredex.sa.SAUser;
import welredex.sa.SAUserSet;
import welredex.sa.plugin.dialogs.UserListDialog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Memberships tab of a single user. Each row is a UserI for one group the user belongs to, and
 * rows are keyed by the group's user id. The rows are kept in step with the database through
 * set-change events.
 */
public class UserSetDC extends SQLAnyBaseDetailsContainer
{

    // Fields


    // UserTC containing this DC
    protected UserTC _userTC;

    // Convenience fields
    protected SAUserSet _userSet;
    protected SAMembershipSet _membershipSet;

    // ================================================
    //
    // UserSetDC()
    //
    // ================================================

    /**
     * Create this object with the given container. Each object of this type is
     * associated with exactly one user. Hence, a UserSetDC contains a subset of
     * a SAUserSet and a SAMembershipSet.
     *
     * @param userTC
     *                       The parent of this object. Must not be null.
     *
     * @throws NullPointerException
     *                        if parent is null.
     */
    public UserSetDC(UserTC userTC)
    {
        // Call the superclass
        super(Support.getString("TABP_MEMBERSHIPS"), //$NON-NLS-1$
              userTC,
              userTC.getUser().getDatabase().getUserSet());

        // Save fields
        _userTC = userTC;
        _userSet = userTC.getUser().getDatabase().getUserSet();
        _membershipSet = userTC.getUser().getDatabase().getMembershipSet();

        // Set the prefix string used on the profile
        setProfileKeyPrefix(_userTC.getDatabaseTC().getUserSetTC().getClass().getName());

        // Configure the column info.
        setHeadingInfo(UserSetTC._getHeader(),
                       UserSetTC._getDefaultHeaderIds(),
                       UserSetTC._getDefaultSortedHeaderId());
    }

    // ================================================
    //
    // GET methods
    //
    // ================================================

    public UserTC getUserTC()
    {
        return _userTC;
    }

    public SAUserSet getUserSet()
    {
        return _userSet;
    }

    public SAMembershipSet getSAMembershipSet()
    {
        return _membershipSet;
    }


    // ================================================
    //
    // ISemanticObjectSetListener methods
    //
    // ================================================

    /**
     * @see com.sybase.sqlanywhere.util.ISemanticObjectSetListener#objectSetChanged(SQLAnySemanticObjectSetEvent)
     */
    @Override
    public void
    objectSetChanged(SQLAnySemanticObjectSetEvent event)
    {
        if (areResourcesReleased())
            return;

        SQLAnySemanticObject obj = event.getObject();
        // Events from the whole database set arrive here. Only events for this user's groups or
        // memberships are handled.
        if ( ! _isMemberOfSet(obj))
            return;

        SQLAnySemanticObjectSetEvent.EventType eventType = event.getEventType();

        if (obj instanceof SAUser)
        {
            SAUser user = (SAUser)obj;
            long userId = user.getUserId();

            // Determine if this User is already shown in the list.
            UserI list_item = (UserI)findItemByKey(userId);

            // Perform the appropriate action for the type
            switch (eventType)
            {
                // A user event reaches here only if that user is one of this user's groups, which
                // open() has already listed. The row is therefore expected to exist.
                case CHANGE:

                    assert list_item != null
                                : "CHANGE: Item for user \"" + user.getName()  //$NON-NLS-1$
                                  + "\" (" + userId + ") does not exist"; //$NON-NLS-1$ //$NON-NLS-2$

                    // Update item in the list.
                    redisplayItem(list_item);
                    break;

                // REMOVE tolerates a missing row. The row may already be gone through the matching
                // membership event.
                case REMOVE:

                    // Remove item from the list.
                    if (list_item != null)
                        removeItem(list_item);
                    break;

                // Users are never added through this container; new rows come only from membership
                // ADD events.
                default:
                    throw new AssertionError("Unexpected event type: " + eventType); //$NON-NLS-1$
            }
        }
        else if (obj instanceof SAMembership)
        {
            SAMembership m = (SAMembership)obj;
            long groupId = m.getGroupId();

            // Determine if this Membership is already shown in the list.
            UserI list_item = (UserI)findItemByKey(groupId);

            // Perform the appropriate action for the type
            switch (eventType)
            {
                case ADD:

                    assert list_item == null
                                : "ADD: Item for user \"" + m.getMemberName() //$NON-NLS-1$
                                  + "\" (" + groupId + ") already exists"; //$NON-NLS-1$ //$NON-NLS-2$

                    // This can be null if the group lookup threw an SAException, which
                    // getItemInstance() has already reported.
                    list_item = getItemInstance(m);

                    assert list_item != null
                                : "ADD: Null item returned by getItemInstance()"; //$NON-NLS-1$

                    // Add item to the list.
                    addItem(list_item, true, false);
                    break;

                case REMOVE:

                    // Remove item from the list.
                    if (list_item != null)
                        removeItem(list_item);
                    break;

                default:
                    throw new AssertionError("Unexpected event type: " + eventType); //$NON-NLS-1$
            }
        }
        else
        {
            throw new IllegalArgumentException("Unexpected object type: " + obj.getClass().getName()); //$NON-NLS-1$
        }
    }


    // ================================================
    //
    // Public methods
    //
    // From SCItemSetDC
    //
    // ================================================

    /**
     * Opens the details container.
     *
     * This method loops through all groups the User belongs to. It
     * creates a UserI object for each group found and adds it to the list.
     *
     * @return Whether the details container was opened.
     */
    public boolean
    open()
    {
        // Opening is idempotent, so rows are never added twice.
        if (isOpened())
            return true;

        String userName = _userTC.getUser().getName();
        try
        {
            List<String> groups = _userTC.getUser().getGroups();
            // Each group name yields one row. An empty group list opens a container with no rows.
            // Membership names are built from the group and user name pair.
            for (String groupName : groups)
            {
                // Look up the SAMembership
                SAMembership membership = _membershipSet.getObjectByName(
                                                SAMembership.getDisplayName(groupName, userName));

                assert membership != null : "Membership \"" //$NON-NLS-1$
                                            + SAMembership.getDisplayName(groupName, userName)
                                            + "\" not found in SAMembershipSet"; //$NON-NLS-1$

                // Create the UserI around the SAUser (group) and the SAMembership
                SAUser user = _userSet.getObjectByName(groupName);

                assert user != null : "User \"" + groupName + "\" not found in SAUserSet"; //$NON-NLS-1$ //$NON-NLS-2$

                // Add the UserI object to the ListView
                addItem(new UserI(this, user, membership));
            }
            return true;
        }
        catch (SAException e)
        {
            // The failure is reported here, and false tells the caller the container did not open.
            Support.handleSAException(e);
            return false;
        }
    }

    /**
     * Returns a new instance of a UserI associated with the
     * specified membership.
     *
     * @param object An SAMembership.
     *
     * @return The item, or null if the group could not be looked up.
     */
    @Override
    public UserI getItemInstance(SQLAnySemanticObject object)
    {
        SAUser group;
        SAMembership membership = (SAMembership)object;

        try
        {
            // Get the group (User)
            group = _userSet.getObjectByName(
                        membership.getGroupName());

            assert group != null : "User \"" + membership.getGroupName() //$NON-NLS-1$
                                   + "\" not found in SAUserSet"; //$NON-NLS-1$

            // Return a UserI object
            return new UserI(this, group, membership);
        }
        catch (SAException e)
        {
            Support.handleSAException(e);
            return null;
        }
    }


    // ================================================
    //
    // Public methods
    //
    // From SCDetailsContainer
    //
    // ================================================

    public SCProfile
    getSCProfile()
    {
        return Support.getProfile();
    }
    
    @Override
    public boolean onNotify(
            JFrame frame,
            int notifyCode,
            Enumeration items,
            int viewType)
    {
        switch (notifyCode)
        {
            case 100:
                // Only add the listener if we weren't previously open.
                boolean wasOpen = isOpened();
                boolean isOpen = super.onNotify(frame, notifyCode, items, viewType);

                // Register for membership events only on the transition from closed to open.
                // Re-delivering notify code 100 to a container that is already open must not add
                // this object as a listener a second time, or every membership event would be
                // handled twice.
                if (isOpen && ! wasOpen && _membershipSet != null)
                    _membershipSet.addObjectSetListener(this);
                return isOpen;
                
            default:
                return super.onNotify(frame, notifyCode, items, viewType);
        }
    }

    @Override
    public
    void close()
    {
        // This mirrors the registration in onNotify: the listener was only added while opened, so
        // it is only removed while opened, and before super.close() changes the opened state.
        if (isOpened() && _membershipSet != null)
            _membershipSet.removeObjectSetListener(this);

        super.close();
    }

    // ------------------------------------------------
    //
    // Public methods
    //
    // From SCDataContainer
    //
    // ------------------------------------------------

    /**
     * Returns the creation menu which is displayed when the user selects the
     * pop up menu of this object.
     *
     * @return The menu.
     */
    public SCMenu
    getCreationMenu()
    {
        // The menu is built once and cached. Later calls return the same instance even if the
        // parent changes.
        if (_creationMenu != null)
            return _creationMenu;

        // Create the menu
        _creationMenu = new SQLAnyMenu();

        // Populate the menu
        _creationMenu.addItem(new SQLAnyMenuItem(
                NEW_MEMBERSHIPS, UserTC.ICON_NEW_MEMBERSHIPS,
                Support.getString("MEMBERSHIP_TABP_CREA_MENE_MEMBERSHIPS"), //$NON-NLS-1$
                Support.getString("CREA_MHNT_NEW_MEMBERSHIPS"))); //$NON-NLS-1$
        // This is a separator between the membership item and the creation items.
        _creationMenu.addItem(new SQLAnyMenuItem());
        // Users under a SQL Remote user set offer only the SQL Remote user item. Other users offer
        // both new user and new group.
        if (_userTC.getParent() instanceof SQLRemoteUserSetTC)
        {
            _creationMenu.addItem(new SQLAnyMenuItem(
                        NEW_SRUSER, SQLRemoteUserSetTC.ICON_NEW_SRUSER,
                        Support.getString("MEMBERSHIP_TABP_CREA_MENE_SQL_REMOTE_USER"), //$NON-NLS-1$
                        Support.getString("CREA_MHNT_NEW_SQL_REMOTE_USER"))); //$NON-NLS-1$
        }
        else
        {
            _creationMenu.addItem(new SQLAnyMenuItem(
                        NEW_USER, UserSetTC.ICON_NEW_USER,
                        Support.getString("MEMBERSHIP_TABP_CREA_MENE_USER"), //$NON-NLS-1$
                        Support.getString("CREA_MHNT_NEW_USER"))); //$NON-NLS-1$
            _creationMenu.addItem(new SQLAnyMenuItem(
                        NEW_GROUP, UserSetTC.ICON_NEW_GROUP,
                        Support.getString("MEMBERSHIP_TABP_CREA_MENE_GROUP"), //$NON-NLS-1$
                        Support.getString("CREA_MHNT_NEW_GROUP"))); //$NON-NLS-1$
        }

        return _creationMenu;
    }

    /**
     * Returns the toolbar buttons which are displayed to create new objects.
     *
     * @return The buttons.
     */
    public SCToolBarButton[]
    getCreationToolBarButtons()
    {
        // The toolbar is cached after the first call, with the same parent-dependent choice as the
        // creation menu.
        if (_creationToolBar != null)
            return _creationToolBar;

        if (_userTC.getParent() instanceof SQLRemoteUserSetTC)
        {
            _creationToolBar = new SQLAnyToolBarButton[]
            {
                new SQLAnyToolBarButton(
                        NEW_SRUSER,
                        SQLRemoteUserSetTC.ICON_NEW_SRUSER,
                        Support.getString("CREA_TTIP_NEW_SQL_REMOTE_USER")) //$NON-NLS-1$
            };
        }
        else
        {
            _creationToolBar = new SQLAnyToolBarButton[]
            {
                new SQLAnyToolBarButton(
                        NEW_USER,
                        UserSetTC.ICON_NEW_USER,
                        Support.getString("CREA_TTIP_NEW_USER")), //$NON-NLS-1$
                new SQLAnyToolBarButton(
                        NEW_GROUP,
                        UserSetTC.ICON_NEW_GROUP,
                        Support.getString("CREA_TTIP_NEW_GROUP")) //$NON-NLS-1$
            };
        }

        return _creationToolBar;
    }

    /**
     * Returns the contextual toolbar buttons which are displayed to operate
     * on selected objects.
     *
     * @return The buttons.
     */
    public SCToolBarButton[]
    getContextToolBarButtons()
    {
        if (_contextToolBar != null)
            return _contextToolBar;

        _contextToolBar = new SQLAnyToolBarButton[]
        {
            new SQLAnyToolBarButton(
                    NEW_MEMBERSHIPS,
                    UserTC.ICON_NEW_MEMBERSHIPS,
                    Support.getString("CREA_TTIP_NEW_MEMBERSHIPS")), //$NON-NLS-1$
            new SQLAnyToolBarButton(
                    REMOVE_MEMBERSHIPS,
                    UserTC.ICON_REMOVE_MEMBERSHIPS,
                    Support.getString("USER_CTXT_TTIP_REMOVE_MEMBERSHIPS")) //$NON-NLS-1$
        };
        return _contextToolBar;
    }

    /**
     * Returns an array of the supported command ids for current row selections.
     *
     * @return An array of the supported command ids.
     */
    public int[]
    getEnabledContextCmdIds()
    {
        // Only command 3027 is reported enabled, whatever the selection.
        return new int[] {NEW_MEMBERSHIPS};
    }

    /**
     * Performs the action associated with the specified command.
     *
     * @param frame The parent frame.
     * @param cmdId The command ID.
     * @param selected The selected items.
     * @param viewType The view type.
     */
    public void
    onCommand(
        JFrame             frame,
        int                cmdId,
        Enumeration        selected,
        int                viewType)
    {
        // Perform the action associated with the command id
        switch (cmdId)
        {
            case NEW_MEMBERSHIPS:
                _newMemberships(frame);
                break;

            // Commands not handled here are passed to the owning UserTC.
            default:
                // Hand the other commands to our parent.
                _userTC.onCommand(frame, cmdId, selected, viewType);
                break;
        }
    }


    // ------------------------------------------------
    //
    // Public methods
    //
    // From SCAbstractDataContainer
    //
    // ------------------------------------------------

    /**
     * @see SCAbstractDataContainer#releaseResources()
     */
    @Override
    public void
    releaseResources()
    {
        // close() any objects we have open().
        if (isOpened())
            close();

        // Clear these only after close() has run, because close() still reads _membershipSet to
        // unregister the listener.
        _userTC = null;
        _userSet = null;
        _membershipSet = null;
        super.releaseResources();
    }


    // ================================================
    //
    // Helper methods
    //
    // ================================================

    /**
     * The object could be either an SAUser or an SAMembership, depending on which
     * SA*Set sent the event.
     */
    protected boolean
    _isMemberOfSet(Object o)
    {
        // Ignore events once the parent has released its resources.
        if (_userTC.areResourcesReleased())
            return false;

        // Determine which type we got
        if (o instanceof SAUser)
            return _isMemberOfSet((SAUser)o); // event came from SAUserSet
        else if (o instanceof SAMembership)
            return _isMemberOfSet((SAMembership)o); // event came from SAMembershipSet
        else
            throw new AssertionError("Unexpected object type: " + o.getClass().getName()); //$NON-NLS-1$
    }

    /**
     * A user event is relevant only when that user is one of the groups this user belongs to. A
     * lookup failure is shown to the user and the event is ignored.
     */
    protected boolean
    _isMemberOfSet(SAUser user)
    {
        try
        {
            return _userTC.getUser().getGroups().contains(user.getName());
        }
        catch (SAException e)
        {
            Support.showSAException(e);
            return false;
        }
    }

    /**
     * A membership is relevant only when this user is its member. The comparison is by name.
     */
    protected boolean
    _isMemberOfSet(SAMembership m)
    {
        return m.getMemberName().equals(_userTC.getUser().getName());
    }


    /**
     * Add the user to the groups chosen in a dialog
     * 
     * @param parent The parent frame.
     */
    protected void
    _newMemberships(JFrame parent)
    {
        SAUser user = _userTC.getUser();

        // The dialog fills this list with the chosen groups. A false return means the user
        // cancelled, and nothing is changed.
        List <SAUser> group = new ArrayList<SAUser>();
        if (!UserListDialog.showDialog(parent, UserListDialog.DialogType.NEW_MEMBERSHIPS, user.getDatabase(), group))
            return;
        
        try
        {
            List <String> groups = new ArrayList<String>();
            List <String> currentGroups = user.getGroups();
            for (SAUser newGroup : group)
            {
                String groupName = newGroup.getName();
                // Groups the user already belongs to are skipped, so only new memberships are
                // requested. If every choice is already a membership, an empty list is still
                // passed to modify().
                if (currentGroups.contains(groupName))
                {
                    continue;
                }
                
                groups.add(groupName);
            }
            
            // The join list takes effect only when modify() runs.
            user.setGroupsToJoin(groups);
            user.modify();
        }
        catch (SAException e)
        {
            Support.showSAException(parent, e);
        }
    }


    /**
     * Remove the user from the list of groups
     * 
     * @param parent The parent frame.
     * @param removed The UserI items of the groups to leave.
     */
    @SuppressWarnings("unchecked")
    protected void
    _removeMemberships(JFrame parent, List removed)
    {
        SAUser user = _userTC.getUser();

        List <String> groups = new ArrayList<String>();
 
        try
        {
            // The caller must pass UserI items; the unchecked cast relies on it.
            for (UserI musi : ((List <UserI>)removed))
            {
                // If the group is DIAGNOSTICS, don't allow this!
                if (musi.getUser().isDiagnosticsGroup())
                {
                    Support.showInfo(parent,
                                     Support.getString("USER_INFO_REMOVE_USERS_FROM_DIAGNOSTICS_GROUP")); //$NON-NLS-1$
                    return;
                }
                groups.add(musi.getUser().getName());
            }
            
            // The leave list takes effect only when modify() runs.
            user.setGroupsToLeave(groups);
            user.modify();            
        }
        catch (SAException e)
        {
            Support.handleSAException(parent, e);
        }
    }
}
