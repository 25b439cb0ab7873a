/*
 * Walks the user through choosing a connected server and the source and target file names for
 * uncompressing a database, then hands those values to a messages dialog that runs the operation.
 * showDialog builds the wizard with an optional intro page, a server page and a file-names page.
 * Each page writes its choices into the wizard's shared fields: _server from the server page's
 * verify, and the file names and key from the file-names page's deploy. The wizard's own deploy
 * then passes these fields on. The file-names page reads _server in refresh and verify, so it
 * relies on the server page having set it first, and the intro page's checkbox is saved as a
 * preference that decides whether the next wizard includes the intro page.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SAConnection;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.UncompressDatabaseMessagesDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard dialog, handles uncompressing a database.  It has pages for
 * specifying the server and file names; messages from the utility
 * execution are displayed in a separate dialog.
 *
 */
public class UncompressDatabaseWizard extends SQLAnyBaseWizardDialogController
{
    /**
     * Server chosen on the server page. It starts as the caller's preselection, which may be null,
     * and is overwritten in ServerPage.verify before the file-names page reads it.
     */
    protected SAServer _server;
    /**
     * Set only in FileNamesPage.deploy, trimmed, and read by the wizard's deploy when running the
     * uncompress.
     */
    protected String _originalFileName;
    /**
     * Stored exactly as typed, without trimming; it may be empty because no page requires it.
     */
    protected String _encryptionKey;
    protected String _newFileName;

    /**
     * Kept so the server page can flag this page when its selection changes. It is assigned only
     * after the server page has been constructed.
     */
    protected FileNamesPage _fileNamesPage;

    protected final static Icon ICON_UNCOMPRESS_DB_WIZ =
        SAUtils.getWizardIcon("uncompressdbwiz");

    /** Show dialog. */
    public static boolean showDialog(
        final Window window,     // in
        final SAServer server)   // in null or server to preselect
    {
        // Reads the intro preference, defaulting to true when none is saved, and passes it to the
        // constructor to size the page list. The modal dialog's render result is returned to the
        // caller.
        SCDialogSupport dialogSupport = Support.createDialogSupport(window);
        UncompressDatabaseWizard controller = new UncompressDatabaseWizard(
            dialogSupport,
            server,
            Support.getBooleanPreference(Support.getProfile(),
                "ShowUncompressDatabaseWizIntro", true));
        dialogSupport.setDialogController(controller);
        dialogSupport.setTitle(Support.getString("UNCOMPRESS_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }

    /** Constructor. */
    protected UncompressDatabaseWizard(
        final SCDialogSupport support,   // in
        final SAServer server,           // in
        final boolean showIntro)         // in
    {
        // The array is sized to the page count. With the intro there are 3 slots (intro, server,
        // file names); without it there are 2, so the server page sits at index 0 and the
        // file-names page at index 1.
        super(support, new SCPageController[showIntro ? 3 : 2]);

        _server = server;

        int index = 0;
        if(showIntro)
        {
            _pageControllers[index++] = new IntroPage(support);
        }
        _pageControllers[index++] = new ServerPage(support);
        // The file-names page is created after the server page, so _fileNamesPage is still null
        // while the server page's constructor runs.
        _pageControllers[index++] = _fileNamesPage = new FileNamesPage(support);
    }

    /* (non-Javadoc)
     * @see com.sybase.central.SCDialogController#deploy()
     */
    public boolean deploy()
    {
        // Runs the uncompress through the messages dialog using the values gathered by the pages.
        // A false result keeps the wizard open; otherwise the true result goes to Support, which
        // decides whether the dialog closes.
        boolean result = UncompressDatabaseMessagesDialog.showDialog(
            getJDialog(), _server, _originalFileName, _encryptionKey,
                _newFileName);
        if(result == false)
        {
            return false;
        }
        return Support.closeOnSuccess(_dialogSupport, result);
    }

    /**
     * Called by the super class when the dialog is finished to release
     * the resources held by the receiver. It's assumed that the receiver will
     * not be used after this call.
     *
     * Can be overridden to clean up.
     */
    public void releaseResources()
    {
        // Drops the references to the gathered values, including the encryption key, before the
        // base class releases the pages.
        _server = null;
        _originalFileName = null;
        _encryptionKey = null;
        _newFileName = null;

        _fileNamesPage = null;
        super.releaseResources();
    }

    /**
     * Intro page.
     *
     */
    protected class IntroPage extends SQLAnyBaseWizardPageController
    {
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel;
        protected SybCheckBox _doNotShowAgainCheckBox;

        /** Constructor. */
        protected IntroPage(
            SCDialogSupport dialogSupport)  // in
        {
            super(dialogSupport, ICON_UNCOMPRESS_DB_WIZ,
                Support.getString("UNCOMPRESS_WIZ_WIZT_INTRO"),
                Support.getString("UNCOMPRESS_WIZ_WIZD_INTRO"));

            _introTextMultiLineLabel = new SQLAnyMultiLineLabel(
                Support.getString("UNCOMPRESS_WIZ_SENT_INTRO"));

            // Row 0 holds the intro text. Row 1 is glue that takes all spare vertical space, so
            // the checkbox in row 2 sits at the bottom of the page.
            _panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 1, 0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            _doNotShowAgainCheckBox = new SybCheckBox(
                Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
            _panel.add(_doNotShowAgainCheckBox, 0, 2, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
        }

        /** Save setting. */
        public boolean deploy()
        {
            // Stores the inverse of the checkbox, so ticking it saves false. showDialog then
            // builds the next wizard with only two pages.
            Support.setBooleanPreference(Support.getProfile(),
                "ShowUncompressDatabaseWizIntro",
                !_doNotShowAgainCheckBox.isSelected());

            return true;
        }

        /**
         * Releases the resources the receiver holds.
         */
        public void releaseResources()
        {
            _introTextMultiLineLabel = null;
            _doNotShowAgainCheckBox = null;
            super.releaseResources();
        }
    }

    /**
     * Server page.
     */
    protected class ServerPage
        extends SQLAnyBaseWizardPageController
        implements ListSelectionListener
    {
        protected SybLabel _serversTextLabel;
        protected SQLAnyTable _serversTable;

        /** Constructor. */
        protected ServerPage(
            SCDialogSupport dialogSupport)  // in
        {
            super(dialogSupport, ICON_UNCOMPRESS_DB_WIZ,
                Support.getString("UNCOMPRESS_WIZ_WIZT_SERVER"),
                Support.getString("UNCOMPRESS_WIZ_WIZD_SERVER"));

            _serversTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_NAME"),
                        Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_COMPUTER"),
                        Support.getString("TBLH_COMPUTER_TTIP"))});
            _serversTable.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
            _serversTable.getScrollPane().setPreferredSize(
                new Dimension(575, 100));

         _serversTextLabel = new SybLabel(
             Support.getString("UNCOMPRESS_WIZ_QUEM_COMPUTER"));
         _serversTextLabel.setLabelFor(_serversTable);
         _panel.add(_serversTextLabel, 0, 0, 0, 1, 1.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
             SQLAnyPanelConstants.INSETS);

         _panel.add(_serversTable.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0,
             GridBagConstraints.WEST, GridBagConstraints.BOTH,
             SQLAnyPanelConstants.INSETS);

            _init();
        }

        /** Load servers. */
        protected void _init()
        {
            // Only servers for which isLegacy returns true are added to the table; every other
            // server is skipped.
            int selectedRow = -1;
            for(SAServer server :
                SAConnection.getConnectedServersWithRegisteredConnections())
            {
                if(!server.isLegacy())
                {
                    continue;
                }

                _serversTable.addRow(new Object[] {
                    new SQLAnyIconTextUserData(
                        server.getIcon(false), server.getName(), server),
                    server.getDisplayMachineName(),
                });
            }

            // Sorting by the name column happens before the lookup, so the index findRow returns
            // is taken from the sorted rows that selectRow then uses.
            _serversTable.setSortColumn(0);

            // Preselects the caller's server when its name is found in the table. If the server is
            // null or not listed, no row is selected and enableComponents keeps the proceed
            // buttons disabled.
            if((_server != null) && ((selectedRow =
                _serversTable.findRow(_server.getName())) != -1))
            {
                _serversTable.selectRow(selectedRow);
            }

            // The listener is added only after the preselection. Selecting that row therefore does
            // not call valueChanged while the wizard's _fileNamesPage field is still null.
            _serversTable.addListSelectionListener(this);
        }

        /**
         * Handles any initialization just prior to this page being rendered.
         * The default implementation does nothing.
         */
        public void refresh()
        {
            // Brings the selected row into view, for example a preselected server that sorted
            // below the visible part of the list.
            int selectedRow = _serversTable.getSelectedRow();
            if(selectedRow != -1)
            {
                _serversTable.scrollRectToVisible(_serversTable.getCellRect(
                    selectedRow, 0, true));
            }
        }

        /**
         * Incrementally enables/disables and resets the contents of
         * the components on the page.
         */
        public void enableComponents()
        {
            // The user can move on only once a server row is selected.
            setProceedButtonsEnabled(_serversTable.getSelectedRow() != -1);
        }

        /* (non-Javadoc)
         * @see com.sybase.central.SCPageController#verify()
         */
        public boolean verify()
        {
            // Takes the SAServer stored as user data in column 0 of the selected row.
            // enableComponents keeps the proceed buttons disabled until a row is selected, so
            // getSelectedRow is not -1 here.
            _server = (SAServer)_serversTable.getUserDataAt(
                _serversTable.getSelectedRow(), 0);

            return true;
        }

        /**
         * Releases the resources the receiver holds.
         */
        public void releaseResources()
        {
            // The listener is removed before the table is destroyed, so no selection event reaches
            // this page during teardown.
            _serversTable.removeListSelectionListener(this);

            _serversTable.destroy();
            _serversTextLabel = null;
            _serversTable = null;
            super.releaseResources();
        }

        /**
         * Called whenever the value of the selection changes.
         *
         * @param e the event that characterizes the change.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            // A newly chosen server may differ in whether it is local, which the file-names page
            // applies in its refresh. That page is therefore flagged before the proceed buttons
            // are re-evaluated.
            _fileNamesPage.setRefresh();
            enableComponents();
        }
    }

    /**
     * FileNames page.
     *
     */
    protected class FileNamesPage
        extends SQLAnyBaseWizardPageController
        implements DocumentListener
    {
        protected SybLabel _originalFileNameTextLabel;
        protected SQLAnyFileNameEditor _originalFileNameEditor;
        protected SybLabel _encryptionKeyTextLabel;
        protected SQLAnyPasswordField _encryptionKeyTextField;
        protected SybLabel _newFileNameTextLabel;
        protected SQLAnyFileNameEditor _newFileNameEditor;
        protected SybLabel _finishTextLabel;

        /** Constructor. */
        protected FileNamesPage(
            SCDialogSupport dialogSupport)  // in
        {
            super(dialogSupport, ICON_UNCOMPRESS_DB_WIZ,
                Support.getString("UNCOMPRESS_WIZ_WIZT_FILE_NAMES"),
                Support.getString("UNCOMPRESS_WIZ_WIZD_FILE_NAMES"),
                16777280);

            _originalFileNameEditor = new SQLAnyFileNameEditor(
                Support.getString(
                    "UNCOMPRESS_WIZ_BTTE_BROWSE_ORIGINAL_FILE"),
                3,
                true, 68719476736L);
            _originalFileNameEditor.getTextField().setPreferredWidth(600);

            _originalFileNameTextLabel = new SybLabel(
                Support.getString("UNCOMPRESS_WIZ_QUEM_ORIGINAL_FILE"));
            _originalFileNameTextLabel.setLabelFor(
                _originalFileNameEditor.getTextField());

            // Rows 0 to 5 alternate a label and its field for the original file, the encryption
            // key and the new file. Row 6 is glue that pushes the finish text in row 7 to the
            // bottom.
            _panel.add(_originalFileNameTextLabel, 0, 0, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _panel.add(_originalFileNameEditor, 0, 1, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);

            _encryptionKeyTextField = new SQLAnyPasswordField();
            _encryptionKeyTextField.setPreferredWidth(600);

            _encryptionKeyTextLabel = new SybLabel(
                Support.getString("UNCOMPRESS_WIZ_QUEM_ENCRYPTION_KEY"));
            _encryptionKeyTextLabel.setLabelFor(_encryptionKeyTextField);

            _panel.add(_encryptionKeyTextLabel, 0, 2, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _panel.add(_encryptionKeyTextField, 0, 3, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _newFileNameEditor = new SQLAnyFileNameEditor(
                Support.getString("UNCOMPRESS_WIZ_BTTE_BROWSE_NEW_FILE"),
                3,
                34359738368L,
                "db");
            _newFileNameEditor.getTextField().setPreferredWidth(600);

            _newFileNameTextLabel = new SybLabel(
                Support.getString("UNCOMPRESS_WIZ_SNCM_NEW_FILE"));
            _newFileNameTextLabel.setLabelFor(
                _newFileNameEditor.getTextField());

            _panel.add(_newFileNameTextLabel, 0, 4, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _panel.add(_newFileNameEditor, 0, 5, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);

            _panel.add(Box.createGlue(), 0, 6, 0, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            _finishTextLabel = new SybLabel(
                Support.getString("UNCOMPRESS_WIZ_SENT_FINISH"));

            _panel.add(_finishTextLabel, 0, 7, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _init();
        }

        /** Initialize. */
        protected void _init()
        {
            _originalFileNameEditor.setDialogSupport(_dialogSupport);
            _newFileNameEditor.setDialogSupport(_dialogSupport);

            // Only the two file-name editors are listened to. Typing in the key field never
            // changes the proceed state, which matches the key being optional.
            _originalFileNameEditor.addDocumentListener(this);
            _newFileNameEditor.addDocumentListener(this);
        }

        /**
         * Handles any initialization just prior to this page being rendered.
         * The default implementation does nothing.
         */
        public void refresh()
        {
            // Uses _server, which the server page's verify sets. Both editors are told whether
            // that server is local before the page is shown.
            _originalFileNameEditor.setConnectionLocal(_server.isLocal());
            _newFileNameEditor.setConnectionLocal(_server.isLocal());
        }

        /**
         * Incrementally enables/disables and resets the contents of
         * the components on the page.
         */
        public void enableComponents()
        {
            // Proceeds only when both trimmed names are non-empty. A name made only of spaces,
            // such as "  ", trims to length 0 and keeps the buttons disabled.
            setProceedButtonsEnabled(
                _originalFileNameEditor.getFileName().trim().length() > 0 &&
                    _newFileNameEditor.getFileName().trim().length() > 0);
        }

        /* (non-Javadoc)
         * @see com.sybase.central.SCPageController#verify()
         */
        public boolean verify()
        {
            String originalFileName =
                _originalFileNameEditor.getFileName().trim();

            String newFileName = _newFileNameEditor.getFileName().trim();
            // Directory part of the new file name; it is checked, and possibly created, below.
            String newFileNameDirectory =
                SQLAnyUtils.getDirectoryFromPath(newFileName);

            // Every check applies only to a local server. For a remote server the names are
            // accepted as typed and verify returns true.
            if(_server.isLocal())
            {
                // The source file must already exist. On failure the error names the path and
                // focus returns to its field so the user can correct it.
                if(!SQLAnyUtils.isExistingFile(originalFileName))
                {
                    // File does not exist.
                    Support.showError(
                        getJDialog(),
                        MessageText.format(
                            Support.getString("ERRM_FILE_DOES_NOT_EXIST"),
                            new Object[] {originalFileName}));
                    _originalFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }

                // A missing target directory is created only after the user answers yes. Answering
                // no returns false with no error message and leaves the page open.
                if(!SQLAnyUtils.isExistingDirectory(newFileNameDirectory))
                {
                    // Directory does not exist.
                    String confirm = MessageText.format(
                        Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
                        new Object[] {newFileNameDirectory});
                    if(Support.showQuestionYesNo(getJDialog(), confirm)
                        != JOptionPane.YES_OPTION)
                    {
                        // User chose not to make directory.
                        return false;
                    }

                    // If the directory cannot be created, an error is shown and focus moves to the
                    // new-file field, so the user can pick another location.
                    if(!SQLAnyUtils.createDirectory(newFileNameDirectory))
                    {
                        // Failed to create directory.
                        Support.showError(
                            getJDialog(),
                            MessageText.format(
                                Support.getString(
                                    "ERRM_CREATE_DIRECTORY_FAILED"),
                                    new Object[] {newFileNameDirectory}));
                        _newFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }
                }

                // Checked after the directory step, so a directory created just now simply holds
                // no such file. An existing target file is refused rather than overwritten.
                if(SQLAnyUtils.isExistingFile(newFileName))
                {
                    // File exists.
                    Support.showError(
                        getJDialog(),
                        MessageText.format(
                            Support.getString("ERRM_FILE_EXISTS"),
                            new Object[] {newFileName}));
                    _newFileNameEditor.getTextField().requestFocusInWindow();
                    return false;
                }
            }

            return true;
        }

        /** Save settings. */
        public boolean deploy()
        {
            // Copies the trimmed names and the untrimmed key into the wizard's fields. The
            // wizard's deploy then passes them to the messages dialog.
            _originalFileName = _originalFileNameEditor.getFileName().trim();
            _encryptionKey = _encryptionKeyTextField.getPasswordString();
            _newFileName = _newFileNameEditor.getFileName().trim();

            return true;
        }

        /**
         * Releases the resources the receiver holds.
         */
        public void releaseResources()
        {
            // Listeners are detached while the editors are still referenced, before the fields are
            // nulled.
            _originalFileNameEditor.removeDocumentListener(this);
            _newFileNameEditor.removeDocumentListener(this);

            _originalFileNameTextLabel = null;
            _originalFileNameEditor = null;
            _encryptionKeyTextLabel = null;
            _encryptionKeyTextField = null;
            _newFileNameTextLabel = null;
            _newFileNameEditor = null;
            _finishTextLabel = null;
            super.releaseResources();
        }

        /**
         * Notifies registered listeners that the text in the associated
         * document has changed in some manner.
         *
         * @param e the event that characterizes the change.
         */
        public void changedUpdate(DocumentEvent e)
        {
            // Each of the three document callbacks only recomputes the proceed state, so any edit
            // to either file name updates the buttons at once.
            enableComponents();
        }

        /**
         * Notifies registered listeners that one or more characters
         * have been inserted into the associated document.
         *
         * @param e the event that characterizes the change.
         */
        public void insertUpdate(DocumentEvent e)
        {
            enableComponents();
        }

        /**
         * Notifies registered listeners that one or more characters
         * have been removed from the associated document.
         *
         * @param e the event that characterizes the change.
         */
        public void removeUpdate(DocumentEvent e)
        {
            enableComponents();
        }
    }
}
