package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SAMembership;
import welredex.sa.SAUser;
import welredex.sa.plugin.dialogs.UserRemoveMembershipsDialog;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * This class is the item that represents an SA user in the hierarchical System
 * Central tree view.
 *
 */
public class UserI extends SQLAnyBaseItem {

    //##################################################################
    // Fields
    //##################################################################

    //
    // Parent Data Containers
    //

    /** Data container for the parent item. */
    protected UserSetDC _userSetDC;

    //
    // Semantic Objects
    //

    /** User. */
    protected SAUser _user;

    /** Membership. */
    protected SAMembership _membership;

    //##################################################################
    // Constructors
    //##################################################################

    /**
     * Constructor.
     *
     * @param  userSetDC  Data container for the parent item.
     * @param  user  User.
     * @param  membership  Membership.
     */
    public UserI(UserSetDC userSetDC, SAUser user, SAMembership membership) {

        // The user is read for the display name before the fields are set. The membership is
        // stored as given and is only read back through getMembership.
        super(
            user.getDisplayName(),  // name
            userSetDC,              // parent
            user
        );

        // Cache Parent DC.
        _userSetDC = userSetDC;

        // Cache Semantic Objects.
        _user = user;
        _membership = membership;
    }

    //##################################################################
    // Methods
    //##################################################################

    // - Parent Containers -

    /**
     * Returns the parent data container.
     *
     * @return  UserSetDC
     */
    public UserSetDC getUserSetDC() {
        return _userSetDC;
    }

    // - Semantic Objects -

    /**
     * Returns the semantic object for this item.
     *
     * @return  User
     */
    public SAUser getUser() {
        return _user;
    }

    /**
     * Returns the Membership.
     *
     * @return  Membership
     */
    public SAMembership getMembership() {
        return _membership;
    }

    // - LinkedListItem (Inherited) -

    /**
     * Returns the large icon representing this item.
     *
     * @return  user large icon
     *
     * @see  javax.swing.Icon
     */
    public Icon getLargeImage() {
        return _user.getLargeIcon();
    }

    // - LinkedItem (Inherited) -

    /**
     * Attempts to delete the specified items from System Central or the object
     * browser. If <code>userConfirm</code> is set to true and if deletions are
     * permitted, then the user is first asked for confirmation before
     * proceeding with deletions. Deletions may fail if:
     *
     * <ul>
     *   <li>
     *     the user explicitly disallows them when asked for confirmation;
     *   </li>
     *   <li>
     *     the underlying items are, or are considered to be, protected from
     *     deletions (for any variety of reasons); or
     *   </li>
     *   <li>
     *     attempting to delete underlying items results in some other error.
     *   </li>
     * </ul>
     *
     * @param  frame  frame in which deletion operations are to be displayed
     * @param  items  list of items to delete
     * @param  userConfirm  whether or not to ask for user permission in order
     *                      to perform deletions
     */
    public void deleteItems(JFrame frame, ArrayList items, boolean userConfirm) {
        // This public delete path goes straight to UserTC._deleteUsers. Command 106 in onCommand
        // instead first offers removing only the memberships.
        UserTC._deleteUsers(frame, items, userConfirm);
    }

    /**
     * Determines if the designated object can be pasted into this linked list
     * item.
     *
     * @param  obj object to paste
     *
     * @return  <code>true</code> if the object is pastable;
     *          <code>false</code> otherwise
     */
    public boolean isPastable(Object obj) {
        // Pastability is judged against the user, not this item or its membership.
        return UserTC._isPastable(_user, obj);
    }

    /**
     * Pastes a special designated object into this linked list item.
     *
     * @param  frame  parent frame
     * @param  obj  object to paste
     * @param  outputParm  new duplicate for the designated object
     *
     * @return  <code>true</code> if successful;
     *          <code>false</code> otherwise
     */
    public boolean pasteItem(
                        JFrame frame,
                        Object obj,
                        OutputParm<SQLAnySemanticObject> outputParm) {
        // The paste targets the user; any new duplicate comes back through outputParm.
        return UserTC._pasteItem(_user, frame, obj, outputParm);
    }

    /**
     * Gets the icon that represents this item in System Central or the
     * object browser.
     *
     * @param  opened  whether this item represents an open or a closed state
     *
     * @return  icon that represents this item in System Central or the
     *          object browser
     *
     * @see  javax.swing.Icon
     */
    public Icon getImage(boolean opened) {
        return _user.getIcon();
    }

    /**
     * Gets the type of this SC item.
     *
     * @return  type of this item
     */
    public String getSCItemType() {
        return _user.getDisplayType();
    }

    // - SCItem (Inherited) -

    /**
     * Gets a localized column display value for the given column index.
     *
     * @param  type  localized column to display
     *
     * @return  the information to display
     */
    public String getDisplayName(int type) {
        return UserTC._getDisplayName(_user, type);
    }

    // - SCItem2 (Inherited) -

    /**
     * Gets the context menu for a single item. A context menu generally shows
     * up in the hierarchical tree or list view as a right mouse pop-up menu
     * when the mouse is right-clicked on this item.
     *
     * @param  batch  whether this menu is to offer a batch the command for all
     *                items or a single command for this item
     * @param  enumeration  all the currently selected items (may be
     *                      non-homogeneous and include this item)
     *
     * @return  context menu
     */
    public SCMenu getContextMenu(boolean batch, Enumeration enumeration) {
        // The batch flag is not passed on; UserTC receives the selection enumeration instead.
        return UserTC._getContextMenu(this, _user, enumeration);
    }

    // - SCItem7 (Inherited) -

    /**
     * Gets the enabled command IDs for the items in the context menu of this
     * item.
     *
     * @return  array of enabled command IDs used in the context menu.
     *
     * @see  #getContextMenu
     */
    public int[] getEnabledContextCmdIds() {
        return UserTC._getEnabledContextCmdIds(this, _user);
    }

    /**
     * Gets the bit-mask representation of all the tool bar buttons in the
     * generic viewer for a single item. The viewer tool bar definitions could
     * be different for different types of items and for multiple selection of
     * items. This method is only called when there is just one item selected.
     *
     * @param  enumeration  all the currently selected items (may contain this
     *                      item)
     *
     * @return  int bit-mask of all the tool bar buttons
     */
    public int getEnabledViewerToolBarButtons(Enumeration enumeration) {
        return UserTC._getEnabledViewerToolBarButtons(this, _user, enumeration);
    }

    /**
     * Checks whether the designated items can be pasted over this item or not.
     *
     * @param  action  an integer constants that represents one of the following
     *                 drop operations:  <code>DROP_MOVE</code>,
     *                 <code>DROP_COPY</code>, or <code>DROP_LINK</code>
     * @param  flavors  list of data flavors representing the data to be pasted
     * @param  enumeration  all the currently selected items
     *
     * @return  new action that represents the requested operation of pasting the
     *          selected items on top of this item or 0 if the pasting of these
     *          items over this item is not possible or should be ignored.
     *
     * @see  java.awt.dnd.DnDConstants
     */
    public int queryDropItems(int action, DataFlavor[] flavors, Enumeration enumeration) {
        // action and flavors are ignored; only the selection is passed to UserTC.
        return UserTC._queryDropItems(this, enumeration);
    }

    /**
     * Checks whether this item supports given command ID as a batch command.
     *
     * @param  cmdId  command ID
     *
     * @return  <code>true</code> if the command is supported as a batch command;
     *          <code>false</code> otherwise
     */
    @Override
    public boolean isOkToBatch(int cmdId) {
        return UserTC._isOkToBatch(cmdId);
    }

    /**
     * Gets an object that can be cloned.
     *
     * @return  an object implementing the <code>java.lang.Cloneable</code>
     *          interface. In general, it is just the same object since most items
     *          are represented by smart wrappers which can be cloned, but some
     *          items actually return another object that implements the
     *          <code>java.lang.Cloneable</code> interface (such as the
     *          <code>SQLAnyBaseItem</code> type).
     */
    public SCItem4 getDuplicateItem() {
        // Unlike TriggerTC, the duplicate is taken from the user object rather than from this
        // item.
        return UserTC._getDuplicateItem(_user);
    }

    /**
     * Invokes a command on this item. This method may be invoked when an
     * enabled menu item is selected or when the corresponding enabled tool bar
     * button is clicked on, or even as a result of another command being
     * invoked.
     *
     * <p>If this command has no effect on the item, or if the item cannot
     * handle this command, then the containing System Central or object
     * browser should handle it.</p>
     *
     * @param  frame  frame in which the command is to be performed or
     *                displayed
     * @param  cmdId  command ID
     * @param  enumeration  all the currently selected items (could be more
     *                      than one, and must include this item)
     * @param  value  integer value corresponding to the select item index,
     *                menu item index, and the tool bar button index (if
     *                applicable)
     */
    public void onCommand(
                    JFrame frame,
                    int cmdId,
                    Enumeration enumeration,
                    int value) {

        switch (cmdId) {

            // - LinkedItem (Inherited) -

            case 106:

                // Deletion from a command goes through the memberships dialog below rather than
                // straight to user deletion, using the batch list for this command.
                _deleteItems(frame, getBatchList(cmdId, enumeration));
                break;

            // - SAUser -

            case NEW_MEMBERSHIPS:

                // New memberships are handled by the parent data container, and the selection is
                // not used.
                _userSetDC._newMemberships(frame);
                break;

            case REMOVE_MEMBERSHIPS:

                // Membership removal here skips the choice dialog and works on the batch list
                // directly.
                _userSetDC._removeMemberships(frame, getBatchList(cmdId, enumeration));
                break;

            default:
                // Ids not handled here go to the shared user handling in UserTC.
                UserTC._onCommand(this, _user, frame, cmdId, enumeration, value);
        }
    }

    // - Disposable (Inherited) -

    /**
     * Notifies this item that it is about to be deleted, and that all
     * references to it must be dropped.
     *
     * <p>Override to perform additional work.</p>
     */
    @Override
    public void releaseResources() {

        // Null out fields.

        // Parents.
        _userSetDC = null;

        // Semantic objects.
        _user = null;
        _membership = null;

        // Parent, user and membership references are dropped before the inherited release.
        super.releaseResources();
    }

    //##################################################################
    // (Protected) Methods
    //##################################################################

    // - "remove" -

    /**
     * Handles memberships removal.
     *
     * <p>Common method for context menu and tool bar; handles one or more items.</p>
     *
     * @param  frame  frame in which the command is to be performed or
     *                displayed
     * @param  batchList  list of items (could be more than one, and must
     *                    include this item)
     */
    protected void _deleteItems(JFrame frame, List batchList) {
        OutputParm outputParm = new OutputParm();
        // The dialog reports its answer through outputParm, and nothing happens when it returns
        // false. After a true return, value must hold a Boolean. True deletes the users outright;
        // userConfirm is false because the dialog has already asked. False removes only the
        // memberships, through the parent data container.
        if (!UserRemoveMembershipsDialog.showDialog(frame, batchList, outputParm)) return;

        // User responded to a question...
        if ((Boolean) outputParm.value) {

            // Delete users.
            UserTC._deleteUsers(frame, batchList, false);
        }
        else {

            // Remove memberships only.
            _userSetDC._removeMemberships(frame, batchList);
        }
    }
}
