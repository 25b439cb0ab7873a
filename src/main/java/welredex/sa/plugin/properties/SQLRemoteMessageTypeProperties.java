/*
 * Shows a modal, resizable two-tab properties dialog for a SQL Remote message type. The General
 * tab edits the publisher address and comment, and the second tab lists the remote or consolidated
 * users whose message type matches this one. showDialog builds the controller, which creates both
 * pages and subscribes to the database's user set, then titles and renders the dialog. Each page's
 * deploy copies field values into the message type object, the controller's deploy commits that
 * object with modify, and cancel calls revert. While the dialog is open, user CHANGE events are
 * passed to the users page so its table follows edits made elsewhere.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetListener;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.SAUser;
import welredex.sa.SAUserSet;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SQLRemoteMessageTypeProperties extends SQLAnyBasePropertiesDialogController
implements SQLAnySemanticObjectSetListener<SAUser>
{
    /**
     * Returns false without rendering if the constructor throws SAException, for example while
     * reading the user set or filling the users table, after the error has been reported to the
     * owner window; otherwise returns whatever render reports.
     */
    public static boolean showDialog(Window owner, SASQLRemoteMessageType messageType)
    {
        SCDialogSupport dialog = Support.createDialogSupport(owner);
        try {
            dialog.setDialogController(new SQLRemoteMessageTypeProperties(dialog, messageType));
        } catch(SAException ex) {
            Support.handleSAException(owner, ex);
            return false;
        }

        // The title pattern gets the message type's display name as its only format argument.
        dialog.setTitle(
            MessageText.format(Support.getString("SRMSGTYPE_PROP_WINT"),
                new Object[]{messageType.getDisplayName()}));
        dialog.setResizable(true);
        dialog.setStandardButtons(true);
        dialog.setModal(true);
        return dialog.render();
    }

    protected SASQLRemoteMessageType _messageType;
    protected SAUserSet _userSet;
    protected UsersPage _usersPage;

    protected SQLRemoteMessageTypeProperties(SCDialogSupport dialogSupport,
        SASQLRemoteMessageType messageType)
    throws SAException
    {
        // Two page slots are allocated here and filled just below: index 0 is the General page and
        // index 1 is the users page.
        super(dialogSupport, new SCPageController[2]);
        _messageType = messageType;

        // This must run before UsersPage is constructed, because that page's _init iterates the
        // outer _userSet field and would fail on null.
        _userSet = _messageType.getDatabase().getUserSet();

        _pageControllers[0] = new GeneralPage(dialogSupport);
        // The users page is also kept in its own field so objectSetChanged can reach _updateUser
        // without casting an array element.
        _pageControllers[1] = _usersPage = new UsersPage(dialogSupport);

        // The listener is registered last, after _usersPage is assigned, because objectSetChanged
        // dereferences it. If an earlier step throws, no listener is left behind.
        _userSet.addObjectSetListener(this);
    }

    @Override
    public boolean deploy()
    {
        // modify commits whatever the message type object holds. clearModified runs only when that
        // succeeds, so a failed commit leaves the dialog marked modified and returns false after
        // showing the error.
        try {
            _messageType.modify();
            clearModified();
        } catch(SAException ex) {
            Support.showSAException(getJDialog(), ex);
            return false;
        }

        return true;
    }

    @Override
    public boolean cancel()
    {
        // revert discards values set on the message type object but not committed, such as those
        // copied in by GeneralPage.deploy.
        _messageType.revert();
        return true;
    }

    @Override
    public void releaseResources()
    {
        // Unsubscribing comes before the fields are nulled, so a late user-set event cannot reach
        // a cleared _usersPage.
        _userSet.removeObjectSetListener(this);

        _messageType = null;
        _userSet = null;
        _usersPage = null;

        super.releaseResources();
    }

    @Override
    public void objectSetChanged(SQLAnySemanticObjectSetEvent<SAUser> e)
    {
        // Only CHANGE events update the table; other event types are ignored here.
        if(e.getEventType() != SQLAnySemanticObjectSetEvent.EventType.CHANGE) {
            return;
        }

        _usersPage._updateUser(e.getObject());
    }

    /**
     * General tab: shows the icon, name and type read-only, and edits the publisher address and
     * comment, marking the page modified on any text edit.
     */
    protected class GeneralPage
    extends SQLAnyBasePropertiesPageController
    implements DocumentListener
    {
        protected SybLabel _iconLabel = new SybLabel();
        protected SybLabel _nameLabel = new SybLabel();
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _publisherAddressTextLabel;
        protected SQLAnyTextField _publisherAddressTextField;
        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;

        /**
         * The grid rows are 0 icon and name, 1 separator, 2 type, 3 separator, 4 publisher
         * address, 5 separator, 6 comment. Only the comment scroll pane has vertical weight, so it
         * takes the extra height when the dialog is resized.
         */
        protected GeneralPage(SCDialogSupport ds) {
            super(ds, Support.getString("TABP_GENERAL"));

            _panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _panel.add(new JSeparator(), 0, 3, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _publisherAddressTextField = new SQLAnyTextField();
            _publisherAddressTextField.setPreferredWidth(250);
            _publisherAddressTextLabel = new SybLabel(
                Support.getString("SRMSGTYPE_PROP_LBCM_PUBLISHER_ADDRESS"));
            _publisherAddressTextLabel.setLabelFor(_publisherAddressTextField);
            _panel.add(_publisherAddressTextLabel, 0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_publisherAddressTextField, 1, 4, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _panel.add(new JSeparator(), 0, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(250, 100));
            _commentTextLabel = new SybLabel(Support.getString("SRMSGTYPE_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 1, 6,
                GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);

            _init();
        }

        /**
         * Copies the current values into the widgets and only then attaches the document
         * listeners, so filling the fields does not mark the page modified.
         */
        protected void _init() {
            _iconLabel.setIcon(_messageType.getLargeIcon());
            _nameLabel.setText(_messageType.getDisplayName());
            _typeLabel.setText(_messageType.getDisplayType());
            _publisherAddressTextField.setText(_messageType.getPublisherAddress());
            _commentTextArea.setText(_messageType.getComment());

            _publisherAddressTextField.getDocument().addDocumentListener(this);
            _commentTextArea.getDocument().addDocumentListener(this);
        }

        @Override
        public boolean deploy()
        {
            // The address is trimmed but the comment is stored as typed; for example, "  hub1 " is
            // saved as "hub1".
            _messageType.setPublisherAddress(_publisherAddressTextField.getText().trim());
            _messageType.setComment(_commentTextArea.getText());
            return true;
        }

        @Override
        public void showHelp(boolean createNew)
        {
            Support.showHelpIndex("HELP_SA_MSGTYPE_PROP_GENERAL", _dialogSupport, createNew);
        }

        @Override
        public void releaseResources()
        {
            // Listeners are detached while the widgets still exist, before the references are
            // cleared.
            _publisherAddressTextField.getDocument().removeDocumentListener(this);
            _commentTextArea.getDocument().removeDocumentListener(this);
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _publisherAddressTextLabel = null;
            _publisherAddressTextField = null;
            _commentTextLabel = null;
            _commentTextArea = null;
            super.releaseResources();
        }

        @Override
        public void changedUpdate(DocumentEvent e)
        {
            // Any document event marks the page modified without comparing to the original text,
            // so typing a character and deleting it still counts as a change.
            setModified(true);
        }

        @Override
        public void insertUpdate(DocumentEvent e)
        {
            setModified(true);
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        {
            setModified(true);
        }
    }

    /**
     * Second tab: a table of the matching users, with a button and double-click that open the
     * properties dialog of each selected user.
     */
    protected class UsersPage
    extends SQLAnyBasePropertiesPageController
    implements ListSelectionListener, MouseListener, ActionListener
    {
        protected SybLabel _usersTextLabel;
        /**
         * Column order matters: _showProperties reads the SAUser from the user data of column 0,
         * which holds the item built by createITU.
         */
        protected SQLAnyTable _usersTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_NAME"),
                    Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_ADDRESS"),
                    Support.getString("TBLH_ADDRESS_TTIP")),
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_COMMENT"),
                    Support.getString("TBLH_COMMENT_TTIP"))});
        protected SybButton _propertiesButton;

        protected UsersPage(SCDialogSupport ds) throws SAException {
            super(ds, Support.getString("TABP_SQL_REMOTE_USERS"));

            _usersTable.getScrollPane().setPreferredSize(new Dimension(350, 250));
            _usersTextLabel = new SybLabel(Support.getString("SRMSGTYPE_PROP_SNCM_REMOTE_USERS"));
            _usersTextLabel.setLabelFor(_usersTable);
            _panel.add(_usersTextLabel, 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_usersTable.getScrollPane(), 0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);

            _propertiesButton = new SybButton(Support.getString("SRMSGTYPE_PROP_BTTN_PROPERTIES"));
            _panel.add(_propertiesButton, 0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _init();
        }

        protected void _init() throws SAException {
            // List only remote or consolidated users that use this message type.
            for(SAUser rec : _userSet.getObjects()) {
                if(!rec.isRemote() && !rec.isConsolidated()) continue;
                // The match ignores letter case, so a user whose message type is "File" is listed
                // for a type named "FILE".
                if(!rec.getMessageType().equalsIgnoreCase(_messageType.getName())) {
                    continue;
                }

                _usersTable.addRow(new Object[] {
                    Support.createITU(rec),
                    rec.getAddress(),
                    SQLAnyUtils.compressWhitespace(rec.getComment())
                });
            }

            // The listeners are attached after the rows are added.
            _usersTable.addListSelectionListener(this);
            _usersTable.addMouseListener(this);

            _propertiesButton.addActionListener(this);
        }

        /**
         * Finds the row by display name, where -1 means it is absent. A matching user has its row
         * replaced if present or appended if absent. A non-matching user has its row removed if
         * present and is otherwise ignored.
         */
        protected void _updateUser(SAUser user) {
            int idx = _usersTable.findRow(user.getDisplayName());

            if(user.getMessageType().equals(_messageType.getName())) {
                if(idx != -1) {
                    _usersTable.setRow(idx, new Object[] {
                        Support.createITU(user),
                        user.getAddress(),
                        SQLAnyUtils.compressWhitespace(user.getComment())});
                } else {
                    _usersTable.addRow(new Object[] {
                        Support.createITU(user),
                        user.getAddress(),
                        SQLAnyUtils.compressWhitespace(user.getComment())});
                }
            } else {
                if(idx != -1) {
                    _usersTable.removeRow(idx);
                }
            }
        }

        @Override
        public void enableComponents()
        {
            // The button is enabled only while at least one row is selected; valueChanged calls
            // this on every selection change.
            _propertiesButton.setEnabled(_usersTable.getSelectedRowCount() > 0);
        }

        protected void _showProperties()
        {
            // The selected users are collected before any dialog opens. Each modal UserProperties
            // dialog can trigger CHANGE events that replace or remove rows through _updateUser,
            // which would shift row indices taken later.
            int[] selRows = _usersTable.getSelectedRows();
            List<SAUser> objects = new ArrayList<SAUser>(selRows.length);
            for(int row : _usersTable.getSelectedRows()) {
                objects.add((SAUser)_usersTable.getUserDataAt(row, 0));
            }

            // The dialogs open one after another, one for each selected user, each waiting for the
            // previous one to close.
            for(SAUser obj : objects) {
                UserProperties.showDialog(getJDialog(), obj);
            }
        }

        @Override
        public void showHelp(boolean createNew)
        {
            Support.showHelpIndex("HELP_SA_MSGTYPE_PROP_REMUSERS", _dialogSupport, createNew);
        }

        @Override
        public void releaseResources()
        {
            _usersTable.removeListSelectionListener(this);
            _usersTable.removeMouseListener(this);
            _propertiesButton.removeActionListener(this);

            // The table is destroyed after its listeners are removed, and only then are the
            // references cleared.
            _usersTable.destroy();
            _usersTextLabel = null;
            _usersTable = null;
            _propertiesButton = null;

            super.releaseResources();
        }

        @Override
        public void valueChanged(ListSelectionEvent evt)
        {
            enableComponents();
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            // A click count above one (a double-click) opens the properties of the whole current
            // selection, not only the clicked row.
            if(e.getClickCount() > 1) {
                _showProperties();
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {}

        @Override
        public void mouseExited(MouseEvent e) {}

        @Override
        public void mousePressed(MouseEvent e) {}

        @Override
        public void mouseReleased(MouseEvent e) {}

        /**
         * The Properties button does the same as a double-click on the table.
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            _showProperties();
        }
    }
}
