/*
 * Shows a modal one-page dialog listing database users filtered by a DialogType and appends the
 * chosen users to a list the caller supplies. The DialogType constant provides the title, prompt,
 * help topic, whether several rows may be picked, and an _isCandidate filter applied to each user
 * in the database's user set while the table is filled. OK is enabled only while at least one row
 * is selected. deploy runs on OK or on a double-click, appending the selected users to _users in
 * the order getSelectedRows returns them.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAUser;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserListDialog extends SQLAnyBaseDialogController {

    /**
     * Constants without a body keep the base _isCandidate, which accepts every user. SET_PUBLISHER
     * and SET_CONSOLIDATED_USER list only USER entries and allow a single selection;
     * NEW_MEMBERSHIPS lists only groups, excluding the diagnostics group.
     */
    public enum DialogType {

        SET_PUBLISHER(
            false, "USER_LIST_DLG_WINT_SET_PUBLISHER",
            "USER_LIST_DLG_SNCM_CHOOSE_PUBLISHER",
            "HELP_SA_USER_LIST_DLG_PUBLISHER")
        {
            @Override
            protected boolean _isCandidate(final SAUser candidate) {
                return candidate.getType() == SAUser.UserType.USER;
            }
        },

        SET_CONSOLIDATED_USER(
            false, "USER_LIST_DLG_WINT_SET_CONSOLIDATED_USER",
            "USER_LIST_DLG_SNCM_CHOOSE_CONSOLIDATED_USER",
            "HELP_SA_USER_LIST_DLG_CONSOLIDATED_USER")
        {
            @Override
            protected boolean _isCandidate(final SAUser candidate) {
                return candidate.getType() == SAUser.UserType.USER;
            }
        },

        /**
         * Multi-select with no filter override, so users of every type are listed.
         */
        GRANT_PERMISSIONS(
            true, "USER_LIST_DLG_WINT_GRANT_PERMISSIONS",
            "USER_LIST_DLG_SNCM_CHOOSE_USERS",
            "HELP_SA_USER_LIST_DLG_PERMS"),

        NEW_MEMBERS(
            true, "USER_LIST_DLG_WINT_NEW_MEMBERS",
            "USER_LIST_DLG_SNCM_CHOOSE_USERS",
            "HELP_SA_USER_LIST_DLG_MEMBERS"),

        NEW_MEMBERSHIPS(
            true, "USER_LIST_DLG_WINT_NEW_MEMBERSHIPS",
            "USER_LIST_DLG_SNCM_CHOOSE_GROUPS",
            "HELP_SA_USER_LIST_DLG_MEMBERSHIPS")
        {
            @Override
            protected boolean _isCandidate(final SAUser candidate) {
                // Both conditions must hold: a GROUP that is the diagnostics group is still left
                // out.
                return candidate.getType() == SAUser.UserType.GROUP
                    && !candidate.isDiagnosticsGroup();
            }
        };

        protected boolean _isMultiSelect;
        protected String _titleResource;
        protected String _textLabelResource;
        protected String _helpIndex;

        DialogType(
            final boolean isMultiSelect,
            final String titleResource,
            final String textLabelResource,
            final String helpIndex)
        {
            _isMultiSelect = isMultiSelect;
            _titleResource = titleResource;
            _textLabelResource = textLabelResource;
            _helpIndex = helpIndex;
        }

        /**
         * Default filter that accepts every user; constants with a body override it.
         */
        protected boolean _isCandidate(final SAUser candidate) {
            return true;
        }
    }

    protected DialogType _type;
    protected SADatabase _database;
    /**
     * Caller-owned list that deploy appends to; it is never cleared here, so entries already in it
     * are kept.
     */
    protected List<SAUser> _users;

    public static boolean showDialog(
        final Window owner,
        final DialogType type,
        final SADatabase database,
        final List<SAUser> users) {
        final SCDialogSupport dlgSupport = Support.createDialogSupport(owner);
        try {
            dlgSupport.setDialogController(
                new UserListDialog(dlgSupport, type, database, users));
        } catch (final SAException e) {
            Support.handleSAException(owner, e);
            return false;
        }
        dlgSupport.setTitle(Support.getString(type._titleResource));
        dlgSupport.setResizable(true);
        dlgSupport.setStandardButtons(true);
        dlgSupport.setModal(true);
        return dlgSupport.render();
    }

    protected UserListDialog(
        final SCDialogSupport dlgSupport,
        final DialogType type,
        final SADatabase database,
        final List<SAUser> users)
            throws SAException {
        // The page is created after the fields are assigned because its constructor runs _init,
        // which reads _type and _database.
        super(dlgSupport, new SCPageController[1]);
        _type = type;
        _database = database;
        _users = users;
        _pageControllers[0] = new DialogPage(dlgSupport);
    }

    @Override
    public void releaseResources() {
        _type = null;
        _database = null;
        _users = null;
        super.releaseResources();
    }

    /////////////////////////////
    // PROTECTED INNER CLASSES //
    ///////////////////////////

    protected class DialogPage
        extends SQLAnyBasePageController
        implements ListSelectionListener, MouseListener {

        protected SybLabel _usersTextLabel;
        protected SQLAnyTable _usersTable;

        protected DialogPage(final SCDialogSupport dlgSupport)
            throws SAException {
            super(dlgSupport);
            _usersTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]{
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_NAME"),
                    Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_COMMENT"),
                    Support.getString("TBLH_COMMENT_TTIP"))});
            // Single-select types allow exactly one row; the others allow any set of rows,
            // including separate ranges.
            _usersTable.setSelectionMode(
                UserListDialog.this._type._isMultiSelect ?
                    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION :
                    ListSelectionModel.SINGLE_SELECTION);
            _usersTable.getScrollPane().setPreferredSize(
                new Dimension(300, 250));
            _usersTextLabel = new SybLabel();
            _usersTextLabel.setLabelFor(_usersTable);
            _panel.add(
                _usersTextLabel,
                0, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // The table's scroll pane takes all extra width and height, so resizing the dialog
            // grows only the table.
            _panel.add(
                _usersTable.getScrollPane(),
                0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            _init();
        }

        protected void _init() throws SAException {
            _usersTextLabel.setText(
                Support.getString(UserListDialog.this._type._textLabelResource));
            // Only users passing the type's filter get a row. Column 0 holds the value from
            // createITU, and deploy reads the SAUser back through that column's user data, so the
            // two must stay in step.
            for (final SAUser user : UserListDialog.this._database.getUserSet().getObjects()) {
                if (UserListDialog.this._type._isCandidate(user)) {
                    _usersTable.addRow(new Object[]{
                        Support.createITU(user),
                        SQLAnyUtils.compressWhitespace(user.getComment())});
                }
            }
            // Listeners are attached only after every row is in place.
            _usersTable.addListSelectionListener(this);
            _usersTable.addMouseListener(this);
        }

        ///////////////////////////////////////////////
        // SQLAnyBasePageController IMPLEMENTATION  //
        /////////////////////////////////////////////

        @Override
        public void enableComponents() {
            // OK follows the selection: for example, zero selected rows disables it and one or
            // more enables it.
            setOkButtonEnabled(_usersTable.getSelectedRowCount() > 0);
        }

        /**
         * Always returns true; with nothing selected it adds nothing. For example, with rows 0 and
         * 2 selected, those two users are appended to _users in that order.
         */
        public boolean deploy() {
            final int[] selectedRows = _usersTable.getSelectedRows();
            for (final int selectedRow : selectedRows) {
                final SAUser user = (SAUser) _usersTable.getUserDataAt(selectedRow, 0);
                UserListDialog.this._users.add(user);
            }
            return true;
        }

        public void showHelp(final boolean primary) {
            // Shows the help topic chosen by the dialog type.
            Support.showHelpIndex(UserListDialog.this._type._helpIndex, _dialogSupport, primary);
        }

        @Override
        public void releaseResources() {
            // Detaches both listeners before the table is destroyed, then lets the base class
            // release the rest.
            _usersTable.removeListSelectionListener(this);
            _usersTable.removeMouseListener(this);
            _usersTable.destroy();
            super.releaseResources();
        }

        ////////////////////////////////////////////////////////////////
        // CALLBACKS (javax.swing.event.ListSelectionListener)       //
        //////////////////////////////////////////////////////////////

        @Override
        public void valueChanged(final ListSelectionEvent e) {
            enableComponents();
        }

        ////////////////////////////////////////////////
        // CALLBACKS (java.awt.event.MouseListener)  //
        //////////////////////////////////////////////

        @Override
        public void mouseClicked(final MouseEvent e) {
            // A double-click (click count of 2 or more) with a selection acts like OK: deploy
            // appends the users, then the dialog is closed with a true result and released
            // directly. A single click only changes the selection.
            if (e.getClickCount() > 1 && _usersTable.getSelectedRowCount() > 0) {
                deploy();
                _dialogSupport.closeDialog(true);
                _dialogSupport.releaseResources();
            }
        }

        /**
         * Empty because only mouseClicked is used; the remaining MouseListener methods must still
         * be implemented.
         */
        @Override
        public void mouseEntered(final MouseEvent e) {
        }

        @Override
        public void mouseExited(final MouseEvent e) {
        }

        @Override
        public void mousePressed(final MouseEvent e) {
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
        }

    }
}
