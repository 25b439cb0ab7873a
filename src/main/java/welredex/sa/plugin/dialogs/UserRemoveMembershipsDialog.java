/*
 * Shows a modal confirmation dialog that lists the given users and lets the caller remove their
 * memberships, delete the users, or cancel. showDialog builds the dialog support, installs this
 * controller with a single DialogPage, and returns what render() reports. The chosen action comes
 * back through the OutputParm: false for remove memberships, true for delete users, and left
 * unchanged on cancel. The page reads the outer controller's item list while it is being built, so
 * _items must be assigned before the page is constructed.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.plugin.Support;
import welredex.sa.plugin.UserI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class UserRemoveMembershipsDialog
extends SQLAnyBaseDialogController
{
    /**
     * Returns the result of render(). The remove and delete buttons close with true and cancel
     * closes with false, so doDeleteUsers only holds a choice when true comes back. Standard
     * buttons are switched off because the page adds its own three.
     */
    public static boolean showDialog(final Window owner, final List items, final OutputParm<Boolean> doDeleteUsers)
    {
        final SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
        dialogSupport.setDialogController(new UserRemoveMembershipsDialog(dialogSupport, items, doDeleteUsers));
        dialogSupport.setTitle(SQLAnySupport.getString("DELETE_OBJECTS_DLG_WINT_DELETE"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }

    protected UserRemoveMembershipsDialog(final SCDialogSupport dialogSupport, final List items, final OutputParm<Boolean> doDeleteUsers)
    {
        // The one-slot page array is filled below. The fields are assigned first because the
        // DialogPage constructor calls _init, which iterates _items.
        super(dialogSupport, new SCPageController[1]);

        this._items = items;
        this._doDeleteUsers = doDeleteUsers;

        this._pageControllers[0] = new DialogPage(dialogSupport);
    }

    /**
     * Drops the item list and output holder before the base class releases the rest.
     */
    public void releaseResources()
    {
        this._items = null;
        this._doDeleteUsers = null;
        super.releaseResources();
    }

    /**
     * Single page with a warning icon, the question text, the user list and a row of three
     * buttons, and it is the action listener for all three buttons.
     */
    protected class DialogPage
    extends SQLAnyBasePageController
    implements ActionListener
    {
        protected DialogPage(final SCDialogSupport dialogSupport)
        {
            super(dialogSupport);

            this._panel.add(
                this._iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            this._panel.add(
                this._questionLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            this._itemsList = new SQLAnyList();
            this._itemsList.getScrollPane().setPreferredSize(new Dimension(250, 100));
            this._panel.add(
                this._itemsList.getScrollPane(), 0, 1, GridBagConstraints.REMAINDER, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            // In the button row, remove memberships and cancel each get weight 0.5 and delete gets
            // 0. The spare width therefore splits evenly on both sides and the three buttons stay
            // together in the middle.
            final SQLAnyGridBagPanel buttonPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            this._removeMembershipsButton = new SybButton(Support.getString("USER_REMOVE_MEMBERSHIPS_DLG_BTTN_REMOVE_MEMBERSHIPS"));
            this._deleteUsersButton = new SybButton(Support.getString("USER_REMOVE_MEMBERSHIPS_DLG_BTTN_DELETE_USERS"));
            this._cancelButton = new SybButton(Support.getString("BTTN_CANCEL"));
            buttonPanel.add(
                this._removeMembershipsButton, 0, 0, 1, 1, 0.5, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, INSETS_BUTTON);
            buttonPanel.add(
                this._deleteUsersButton, 1, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, INSETS_BUTTON);
            buttonPanel.add(
                this._cancelButton, 2, 0, GridBagConstraints.REMAINDER, 1, 0.5, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_BUTTON);
            this._panel.add(
                buttonPanel, 0, 2, GridBagConstraints.REMAINDER, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

            // _init runs last, so the list and buttons already exist when it fills and wires them.
            this._init();
        }

        protected void _init()
        {
            // Each item must be a UserI. The assert only checks when assertions are enabled;
            // otherwise a non-UserI item fails at the cast. An empty list still shows the dialog
            // with an empty list box.
            for (final Iterator iter = UserRemoveMembershipsDialog.this._items.iterator(); iter.hasNext();)
            {
                final Object userObj = iter.next();
                assert userObj instanceof UserI : "Unexpected item type: " + userObj.getClass().getName();
                this._itemsList.addItem(Support.createITU(((UserI)userObj).getUser()));
            }

            this._removeMembershipsButton.addActionListener(this);
            this._deleteUsersButton.addActionListener(this);
            this._cancelButton.addActionListener(this);
        }

        public void onInitDialog()
        {
            super.onInitDialog();
            // Makes Enter activate the remove memberships button.
            this._dialogSupport.getJDialog().getRootPane().setDefaultButton(this._removeMembershipsButton);
        }

        public boolean onSetActive()
        {
            this._removeMembershipsButton.requestFocusInWindow();
            return super.onSetActive();
        }

        public void releaseResources()
        {
            // Detaches the page from the buttons so they no longer call back into it after
            // release.
            this._removeMembershipsButton.removeActionListener(this);
            this._deleteUsersButton.removeActionListener(this);
            this._cancelButton.removeActionListener(this);
            super.releaseResources();
        }

        public void actionPerformed(final ActionEvent event)
        {
            final Object source = event.getSource();
            // Remove sets the output to false and delete sets it to true, and both close with
            // true. Cancel closes with false and never writes the output, so it keeps whatever
            // value the caller passed in.
            if (source == this._removeMembershipsButton)
            {
                UserRemoveMembershipsDialog.this._doDeleteUsers.value = false;
                this._dialogSupport.closeDialog(true);
                this._dialogSupport.releaseResources();
            }
            else if (source == this._deleteUsersButton)
            {
                UserRemoveMembershipsDialog.this._doDeleteUsers.value = true;
                this._dialogSupport.closeDialog(true);
                this._dialogSupport.releaseResources();
            }
            else if (source == this._cancelButton)
            {
                this._dialogSupport.closeDialog(false);
                this._dialogSupport.releaseResources();
            }
        }

        protected SybLabel _iconLabel = new SybLabel(new ImageIcon(Support.getWarningImage()));
        protected SQLAnyMultiLineLabel _questionLabel = new SQLAnyMultiLineLabel(Support.getString("USER_REMOVE_MEMBERSHIPS_DLG_QUES_CONFIRM_DELETE"));
        protected SQLAnyList _itemsList;
        protected SybButton _removeMembershipsButton;
        protected SybButton _deleteUsersButton;
        protected SybButton _cancelButton;
    }

    protected List _items;
    protected OutputParm<Boolean> _doDeleteUsers;

    /**
     * Gives each button a 5-pixel gap above, below and on the left, with none on the right.
     */
    protected static final Insets INSETS_BUTTON = new Insets(5, 5, 5, 0);
}
