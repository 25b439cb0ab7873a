/*
 * Shows a modal confirmation listing users and offering three choices: remove them as members,
 * delete the users, or cancel. The standard buttons are turned off and the page supplies its own
 * three. Its action handler stores false in the caller's OutputParm<Boolean> for remove members or
 * true for delete users, then closes with a true result. Cancel closes with false and leaves the
 * parameter untouched. The list is built from items expected to be UserTC nodes, each shown
 * through its user.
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
import welredex.sa.plugin.UserTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;

public class UserRemoveMembersDialog extends SQLAnyBaseDialogController {

    /**
     * No right inset, so adjacent buttons are separated by a single 5-pixel left inset; top and
     * bottom are 5 as well.
     */
    protected static final Insets INSETS_BUTTON = new Insets(5, 5, 5, 0);

    /**
     * Raw list whose elements must all be UserTC; _init asserts this when assertions are enabled,
     * and otherwise a wrong element fails at the cast.
     */
    protected List _items;
    protected OutputParm<Boolean> _doDeleteUsers;

    public static boolean showDialog(
        final Window owner,
        final List items,
        final OutputParm<Boolean> doDeleteUsers) {
        final SCDialogSupport dlgSupport = Support.createDialogSupport(owner);
        // Unlike the other dialogs, the constructor throws no checked exception, so no error path
        // is needed here.
        dlgSupport.setDialogController(
            new UserRemoveMembersDialog(dlgSupport, items, doDeleteUsers));
        dlgSupport.setTitle(SQLAnySupport.getString("DELETE_OBJECTS_DLG_WINT_DELETE"));
        dlgSupport.setResizable(true);
        // Standard buttons are off because the page supplies its own three and closes the dialog
        // itself.
        dlgSupport.setStandardButtons(false);
        dlgSupport.setModal(true);
        return dlgSupport.render();
    }

    protected UserRemoveMembersDialog(
        final SCDialogSupport dlgSupport,
        final List items,
        final OutputParm<Boolean> doDeleteUsers) {
        super(dlgSupport, new SCPageController[1]);
        _items = items;
        _doDeleteUsers = doDeleteUsers;
        _pageControllers[0] = new DialogPage(dlgSupport);
    }

    @Override
    public void releaseResources() {
        _items = null;
        _doDeleteUsers = null;
        super.releaseResources();
    }

    ///////////////////////////////////////////////////
    // PROTECTED INNER CLASSES //
    /////////////////////////////////////////////////////////////

    protected class DialogPage
        extends SQLAnyBasePageController
        implements ActionListener {


        protected SybLabel _iconLabel;
        protected SQLAnyMultiLineLabel _questionLabel;
        protected SQLAnyList _itemsList;
        protected SybButton _removeMembersButton;
        protected SybButton _deleteUsersButton;
        protected SybButton _cancelButton;

        protected DialogPage(final SCDialogSupport dlgSupport) {
            super(dlgSupport);
            _iconLabel = new SybLabel(
                new ImageIcon(Support.getWarningImage()));
            // Layout: warning icon and question text in row 0, the list in row 1 taking all extra
            // space, and the button row in row 2.
            _panel.add(
                _iconLabel,
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _questionLabel = new SQLAnyMultiLineLabel(
                Support.getString("USER_REMOVE_MEMBERS_DLG_QUES_CONFIRM_DELETE"));
            _panel.add(
                _questionLabel,
                1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _itemsList = new SQLAnyList();
            _itemsList.getScrollPane().setPreferredSize(new Dimension(250, 100));
            _panel.add(
                _itemsList.getScrollPane(),
                0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            final SQLAnyGridBagPanel buttonPanel =
                new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _removeMembersButton = new SybButton(
                Support.getString("USER_REMOVE_MEMBERS_DLG_BTTN_REMOVE_MEMBERS"));
            _deleteUsersButton = new SybButton(
                Support.getString("USER_REMOVE_MEMBERS_DLG_BTTN_DELETE_USERS"));
            _cancelButton = new SybButton(Support.getString("BTTN_CANCEL"));
            // The outer buttons each take weight 0.5, anchored EAST and WEST, while the middle one
            // takes 0, so all three stay together in the centre of the row.
            buttonPanel.add(
                _removeMembersButton,
                0, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                INSETS_BUTTON);
            buttonPanel.add(
                _deleteUsersButton,
                1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                INSETS_BUTTON);
            buttonPanel.add(
                _cancelButton,
                2, 0, GridBagConstraints.REMAINDER, 1, 0.5, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                INSETS_BUTTON);
            _panel.add(
                buttonPanel,
                0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {
            for (final Object item : UserRemoveMembersDialog.this._items) {
                // Reports the offending class name when assertions are enabled.
                assert (item instanceof UserTC)
                    : "Unexpected item type: " + item.getClass().getName();
                _itemsList.addItem(Support.createITU(((UserTC) item).getUser()));
            }
            _removeMembersButton.addActionListener(this);
            _deleteUsersButton.addActionListener(this);
            _cancelButton.addActionListener(this);
        }

        ///////////////////////////////////////////////////
        // OVERRIDES // SQLAnyBasePageController         //
        /////////////////////////////////////////////////////////////

        @Override
        public void onInitDialog() {
            super.onInitDialog();
            // Pressing Enter activates remove members, not delete users.
            _dialogSupport.getJDialog().getRootPane().setDefaultButton(_removeMembersButton);
        }

        @Override
        public boolean onSetActive() {
            // Focus starts on the same button that Enter activates.
            _removeMembersButton.requestFocusInWindow();
            return super.onSetActive();
        }

        @Override
        public void releaseResources() {
            // Detaches the page from all three buttons before the base class releases the rest.
            _removeMembersButton.removeActionListener(this);
            _deleteUsersButton.removeActionListener(this);
            _cancelButton.removeActionListener(this);
            super.releaseResources();
        }

        ////////////////////////////////////////////////
        // CALLBACKS (java.awt.event.ActionListener)        //
        ////////////////////////////////////////////////////////

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Each branch closes and then releases the dialog support itself, since no standard
            // buttons exist to do so. The stored value tells the caller which confirming button
            // was used.
            final Object source = e.getSource();
            if (source == _removeMembersButton) {
                UserRemoveMembersDialog.this._doDeleteUsers.value = false;
                _dialogSupport.closeDialog(true);
                _dialogSupport.releaseResources();
            } else if (source == _deleteUsersButton) {
                UserRemoveMembersDialog.this._doDeleteUsers.value = true;
                _dialogSupport.closeDialog(true);
                _dialogSupport.releaseResources();
            } else if (source == _cancelButton) {
                // Closes with false and leaves _doDeleteUsers as the caller set it.
                _dialogSupport.closeDialog(false);
                _dialogSupport.releaseResources();
            }
        }

    }
}
