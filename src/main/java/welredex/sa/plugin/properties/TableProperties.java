/*
 * Builds and runs the modal properties dialog for one base, global temporary or proxy table, with
 * General, Columns, Permissions and Miscellaneous pages. showDialog first settles unsaved edits in
 * an open table editor, then builds the controller. The controller's constructor caches type flags
 * from the table before it creates the pages, because each page's constructor reads those flags to
 * decide which controls exist. Page deploy methods copy edits into the shared SATable through
 * setters; the dialog's deploy calls modify on that object, and cancel calls revert. Permissions
 * load on a background worker that starts when the dialog initializes; the Permissions page waits
 * for it when shown and interrupts it on OK or Cancel.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMultiColumnLabel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TableEditorPanel;
import welredex.sa.plugin.TableTC;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;
import welredex.sa.plugin.permissions.PermissionsGrid;
import welredex.sa.plugin.tableeditor.TableEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

//------------------------------------------------------------------------
// TableProperties
//------------------------------------------------------------------------

public class TableProperties
    extends SQLAnyBasePropertiesDialogController {

    //------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------

    protected static final String ACTN_GRANT_PERMISSION  = "0";
    /**
     * These three command strings are bound to the Insert, Delete and Space keys on the
     * permissions grid in the worker's finished step. actionPerformed compares against them only
     * when the event source is the grid itself, so the values just have to differ from one
     * another.
     */
    protected static final String ACTN_REVOKE_PERMISSION = "1";
    protected static final String ACTN_CHANGE_PERMISSION = "2";
    
    /**
     * Legend for the permissions grid, with three rows of six cells each. Every row holds three
     * pairs: an abbreviation and its full label, twice, then an icon-with-colon cell and its
     * meaning. The page's extra column spacing array is written against this six-column shape.
     */
    protected static final Object[][] STRS_LEGEND = {
        { Support.getString("LABC_SELECT_ABBREV"),
          Support.getString("LABL_SELECT"),
          Support.getString("LABC_UPDATE_ABBREV"),
          Support.getString("LABL_UPDATE"),
          new SQLAnyIconTextData(SAUtils.getMiscIcon("permgrant20x12"), ":"),
          Support.getString("LABL_GRANT") },
        { Support.getString("LABC_INSERT_ABBREV"),
          Support.getString("LABL_INSERT"),
          Support.getString("LABC_ALTER_ABBREV"),
          Support.getString("LABL_ALTER"),
          new SQLAnyIconTextData(SAUtils.getMiscIcon("permwithgrant20x12"), ":"),
          Support.getString("LABL_WITH_GRANT_OPTION") },
        { Support.getString("LABC_DELETE_ABBREV"),
          Support.getString("LABL_DELETE"),
          Support.getString("LABC_REFERENCES_ABBREV"),
          Support.getString("LABL_REFERENCES"),
          new SQLAnyIconTextData(SAUtils.getMiscIcon("permcolumn20x12"), ":"),
          Support.getString("LABL_COLUMN_SPECIFIC") },
    };

    //------------------------------------------------------------------------
    // Member variables
    //------------------------------------------------------------------------

    protected SATable       _table;
    /**
     * May be null when the dialog is opened without a table tree context; showDialog and deploy
     * both test for null before touching the table editor through it.
     */
    protected TableTC       _tableTC;
    /**
     * Type flags copied once from _table in the constructor. Every page constructor, _init and
     * enableComponents branches on them, so they must be set before any page is created.
     */
    protected boolean       _isBase;
    protected boolean       _isGlobalTemporary;
    protected boolean       _isProxy;
    /**
     * Set only when _isProxy is true, and at most one of the two is set; for base and global
     * temporary tables both stay false.
     */
    protected boolean       _isProxyToRemoteServer;
    protected boolean       _isProxyToDirectoryServer;
    /**
     * For system tables, enableComponents disables the editable controls on every page, and the
     * permissions worker skips wiring the grid's edit handlers.
     */
    protected boolean       _isSystem;
    protected SADatabase    _database;
    /**
     * Kept so the dialog's deploy can rebuild the column list after modify succeeds.
     */
    protected ColumnsPage   _columnsPage;
    /**
     * Kept so GeneralPage.onInitDialog can start the permissions load as soon as the dialog opens,
     * before the Permissions page is ever shown.
     */
    protected PermissionsPage _permissionsPage;

    //------------------------------------------------------------------------
    // showDialog()
    //------------------------------------------------------------------------

    public static boolean showDialog(Window owner, SATable table, TableTC tc) {
        //---------------------------------------------------------------------
        //
        //  If the Column Details tab of the TableEditorPanel is currently
        //  selected, then prompt the user to save changes to the TableEditor.
        //
        //---------------------------------------------------------------------

        if (tc != null && TableEditorPanel.isColumnDetailsTabSelected()) {
            // Only reached when a context is supplied and the Column Details tab is showing. An
            // editor with no pending changes is left alone and the dialog opens directly.
            TableEditor te = tc.getTableEditorPanel().getTableEditor();
            if (te.isModified()) {
                // Any answer other than 0 abandons opening the dialog, so the editor's unsaved
                // changes are never overwritten by the properties dialog.
                if (Support.showQuestionYesNo(Support.getString("PKEY_WIZ_QUES_SAVE_TABLE_EDITOR_CHANGES")) != 0) {
                    return false;
                }

                // Saving requires the owner to be a JFrame because of this cast. If the save
                // fails, the dialog is not opened and false is returned.
                if (!te.save((JFrame)owner)) {
                    return false;
                }
            }
        }

        //---------------------------------------------------------------------
        // Create the dialog support
        //---------------------------------------------------------------------

        SCDialogSupport ds = Support.createDialogSupport(owner);

        //---------------------------------------------------------------------
        // Set the dialog title
        //---------------------------------------------------------------------

        String titleKey;
        
        // The title key is picked before the controller is built. An unsupported table type
        // therefore throws the AssertionError before any page exists. The throw is explicit, so it
        // happens whether or not assertions are enabled.
        switch (table.getType()) {
            case BASE:
                titleKey = "TABLE_PROP_WINT_TABLE";
                break;
            
            case GBLTEMP:
                titleKey = "TABLE_PROP_WINT_GLOBAL_TEMPORARY_TABLE";
                break;
            
            case PROXY:
                titleKey = "TABLE_PROP_WINT_PROXY_TABLE";
                break;
            
            default:
                throw new AssertionError("Unexpected table type: " + table.getType());
        }
        
        //---------------------------------------------------------------------
        // Create the dialog controller
        //---------------------------------------------------------------------

        try {
            // Page construction reads columns, row counts and other table data and can throw
            // SAException. In that case the error is shown over the owner and false is returned
            // without rendering anything.
            ds.setDialogController(new TableProperties(ds, table, tc));
        }
        catch (SAException e) {
            Support.handleSAException(owner, e);
            return false;
        }

        // The localized title pattern receives the table's display name as its single argument.
        ds.setTitle(MessageText.format(Support.getString(titleKey),
                                       new Object[] { table.getDisplayName() }));

        //---------------------------------------------------------------------
        // Finish and show the dialog
        //---------------------------------------------------------------------

        ds.setResizable(true);
        // The dialog is modal and has the standard buttons. Whatever render reports is passed
        // straight back as showDialog's result.
        ds.setStandardButtons(true);
        ds.setModal(true);

        return ds.render();
    }

    //------------------------------------------------------------------------
    // Protected constructor
    //------------------------------------------------------------------------

    protected TableProperties(SCDialogSupport ds, SATable table, TableTC tc)
        throws SAException {

        // The base controller receives a four-slot array that the constructor fills below. Adding
        // a page requires enlarging this array to match, or the extra assignment throws
        // ArrayIndexOutOfBoundsException.
        super(ds, new SCPageController[4]);

        int i = 0;
        _table = table;
        _tableTC = tc;

        // These flags must be assigned before any page is constructed, because the inner page
        // constructors read them to decide which components to create.
        _isBase = _table.isBase();
        _isGlobalTemporary = _table.isGlobalTemporary();
        _isProxy = _table.isProxy();
        if (_isProxy) {
            // A proxy table must point at either a remote server or a directory server; any other
            // server type aborts construction with an AssertionError.
            switch (_table.getServerType()) {
                case REMSERVER:
                    _isProxyToRemoteServer = true;
                    break;
                    
                case DIRSERVER:
                    _isProxyToDirectoryServer = true;
                    break;
                    
                default:
                    throw new AssertionError("Unexpected server type: " + table.getServerType());
            }
        }
        
        // Cached for the same reason as the type flags: pages read it while building and enabling
        // controls.
        _isSystem = _table.isSystemTable();

        _database = _table.getDatabase();

        // Slots are filled in a fixed sequence: General, Columns, Permissions, Miscellaneous. The
        // Columns and Permissions pages are also kept in fields because other methods call into
        // them.
        _pageControllers[i++] = new GeneralPage(ds);
        _pageControllers[i++] = _columnsPage = new ColumnsPage(ds);
        _pageControllers[i++] = _permissionsPage = new PermissionsPage(ds);
        _pageControllers[i++] = new MiscellaneousPage(ds);
    }

    //------------------------------------------------------------------------
    // deploy()
    //------------------------------------------------------------------------

    public boolean deploy() {
        // Page deploy methods have already written values into _table through setters; this method
        // commits that object with modify, then brings the Columns page and any open table editor
        // up to date.
        try {
            //-----------------------------------------------------------------
            // Modify the table
            //-----------------------------------------------------------------

            _table.modify();
            // The modified state is cleared only after modify succeeds. When modify throws, this
            // line is skipped and the pages stay marked as modified.
            clearModified();

            //-----------------------------------------------------------------
            // Refresh the Columns page
            //-----------------------------------------------------------------

            _columnsPage._refreshColumns();

            //-----------------------------------------------------------------
            // If the table editor is open and the Column Details tab is
            // currently selected, then refresh the table editor.
            //-----------------------------------------------------------------

            if (_tableTC != null && TableEditorPanel.isColumnDetailsTabSelected()) {
                // Reloads the table editor so its Column Details view matches what modify just
                // wrote. As in showDialog, this happens only when a context exists and that tab is
                // selected.
                TableEditor te = _tableTC.getTableEditorPanel().getTableEditor();
                te.populate();
            }

            return true;
        }
        catch (SAException e) {
            // An SAException from modify, the column refresh or the editor reload is shown over
            // this dialog, and false tells the caller that the deploy failed.
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    //------------------------------------------------------------------------
    // cancel()
    //------------------------------------------------------------------------

    public boolean cancel() {
        // Discards whatever the page deploy methods or earlier edits set on _table without
        // committing it; cancelling never fails.
        _table.revert();
        return true;
    }

    //------------------------------------------------------------------------
    // releaseResources()
    //------------------------------------------------------------------------

    public void releaseResources() {
        // Drops the dialog's references to the table, context, database and pages before the base
        // class releases its own resources.
        _table = null;
        _tableTC = null;
        _database = null;
        _columnsPage = null;
        _permissionsPage = null;
        super.releaseResources();
    }

    //------------------------------------------------------------------------
    //                        GeneralPage
    //------------------------------------------------------------------------

    protected class GeneralPage
        extends SQLAnyBasePropertiesPageController
        implements DocumentListener {

        //---------------------------------------------------------------------
        // Member variables
        //---------------------------------------------------------------------

        protected SybLabel      _iconLabel;
        /**
         * Editable name field. verify and deploy trim its text, and its document listener marks
         * the page modified on any edit.
         */
        protected SQLAnyTextField _nameTextField;
        /**
         * Caption and value label pairs. The dbspace, commit action, shared, remote location,
         * directory server and subdirectory pairs are created only for matching table types and
         * otherwise stay null.
         */
        protected SybLabel      _typeTextLabel;
        protected SybLabel      _typeLabel;
        protected SybLabel      _ownerTextLabel;
        protected SybLabel      _ownerLabel;
        protected SybLabel      _dbspaceTextLabel;
        protected SybLabel      _dbspaceLabel;
        protected SybLabel      _commitActionTextLabel;
        protected SybLabel      _commitActionLabel;
        protected SybLabel      _sharedTextLabel;
        protected SybLabel      _sharedLabel;
        protected SybLabel      _remoteLocationTextLabel;
        protected SybLabel      _remoteLocationLabel;
        protected SybLabel      _directoryServerTextLabel;
        protected SybLabel      _directoryServerLabel;
        protected SybLabel      _subDirectoryTextLabel;
        protected SybLabel      _subDirectoryLabel;
        protected SybLabel      _commentTextLabel;
        protected SQLAnyTextArea  _commentTextArea;

        //---------------------------------------------------------------------
        // Protected constructor
        //---------------------------------------------------------------------

        protected GeneralPage(SCDialogSupport ds) {
            // Lays the page out on fixed grid rows 0 to 11. Rows for absent optional components
            // are simply left empty, so GridBagLayout collapses them and no row numbers shift.
            super(ds, Support.getString("TABP_GENERAL"));

            //-----------------------------------------------------------------
            // Instantiate member components
            //-----------------------------------------------------------------

            _iconLabel = new SybLabel();
            _nameTextField = new SQLAnyTextField();

            //-----------------------------------------------------------------
            // Add icon label and name text field
            //-----------------------------------------------------------------

            _panel.add(_iconLabel,
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // A width of 0 equals GridBagConstraints.REMAINDER, so the field spans to the end of
            // row 0. Its horizontal weight of 1.0 lets it absorb extra width.
            _panel.add(_nameTextField,
                1, 0, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            //-----------------------------------------------------------------
            // Add separator
            //-----------------------------------------------------------------

            _panel.add(new JSeparator(),
                0, 1, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            //-----------------------------------------------------------------
            // Add type components
            //-----------------------------------------------------------------

            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            
            // Each caption sits in column 0 and each value label in column 1 with remainder width.
            // The same pattern is reused for every info row below.
            _panel.add(_typeTextLabel,
                0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel,
                1, 2, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            //-----------------------------------------------------------------
            // Add owner components
            //-----------------------------------------------------------------

            _ownerTextLabel = new SybLabel(Support.getString("LABC_OWNER"));
            _ownerLabel = new SybLabel();

            _panel.add(_ownerTextLabel,
                0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_ownerLabel,
                1, 3, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            //-----------------------------------------------------------------
            // Add dbspace components
            //-----------------------------------------------------------------

            if (_isBase) {
                // Created only for base tables; _init's BASE branch writes to _dbspaceLabel and
                // relies on this.
                _dbspaceTextLabel = new SybLabel(Support.getString("LABC_DBSPACE"));
                _dbspaceLabel = new SybLabel();

                _panel.add(_dbspaceTextLabel,
                    0, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_dbspaceLabel,
                    1, 4, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            }

            //-----------------------------------------------------------------
            // Add commit action components
            //-----------------------------------------------------------------

            if (_isGlobalTemporary) {
                // Commit action and shared rows exist only for global temporary tables, matching
                // the GBLTEMP branch in _init.
                _commitActionTextLabel = new SybLabel(Support.getString("LABC_COMMIT_ACTION"));
                _commitActionLabel = new SybLabel();

                _panel.add(_commitActionTextLabel,
                    0, 5, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_commitActionLabel,
                    1, 5, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            }

            //-----------------------------------------------------------------
            // Add shared components
            //-----------------------------------------------------------------

            if (_isGlobalTemporary) {
                _sharedTextLabel = new SybLabel(Support.getString("LABC_SHARED"));
                _sharedLabel = new SybLabel();

                _panel.add(_sharedTextLabel,
                    0, 6, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_sharedLabel,
                    1, 6, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            }

            //-----------------------------------------------------------------
            // Add remote location components
            // (proxy for remote server only)
            //-----------------------------------------------------------------

            if (_isProxyToRemoteServer) {
                // Only a remote-server proxy gets the remote location row; a directory-server
                // proxy gets rows 8 and 9 instead.
                _remoteLocationTextLabel = new SybLabel(Support.getString("LABC_REMOTE_LOCATION"));
                _remoteLocationLabel = new SybLabel();
                _panel.add(_remoteLocationTextLabel,
                    0, 7, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_remoteLocationLabel,
                    1, 7, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            }

            //-----------------------------------------------------------------
            // Add directory server and subdirectory components
            // (proxy for directory server only)
            //-----------------------------------------------------------------

            if (_isProxyToDirectoryServer) {
                //-------------------------------------------------------------
                // Add directory server components
                //-------------------------------------------------------------

                _directoryServerTextLabel = new SybLabel(Support.getString("LABC_DIRECTORY_ACCESS_SERVER"));
                _directoryServerLabel = new SybLabel();
                // Rows 8 and 9 are filled only for a directory-server proxy. The DIRSERVER branch
                // in _init writes both value labels created here.
                _panel.add(_directoryServerTextLabel,
                    0, 8, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_directoryServerLabel,
                    1, 8, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                
                //-------------------------------------------------------------
                // Add subdirectory components
                //-------------------------------------------------------------

                _subDirectoryTextLabel = new SybLabel(Support.getString("LABC_SUBDIRECTORY"));
                _subDirectoryLabel = new SybLabel();
                _panel.add(_subDirectoryTextLabel,
                    0, 9, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_subDirectoryLabel,
                    1, 9, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            }

            //-----------------------------------------------------------------
            // Add separator
            //-----------------------------------------------------------------

            _panel.add(new JSeparator(),
                0, 10, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            //-----------------------------------------------------------------
            // Add comment components
            //-----------------------------------------------------------------

            _commentTextArea = new SQLAnyTextArea();
            // The preferred size is set on the scroll pane that wraps the text area, and that
            // scroll pane is what gets added to the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));

            _commentTextLabel = new SybLabel(Support.getString("TABLE_PROP_LBCM_COMMENT"));
            // Associating the caption with the text area lets the caption's mnemonic move focus
            // into the comment.
            _commentTextLabel.setLabelFor(_commentTextArea);

            _panel.add(_commentTextLabel,
                0, 11, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // Weights of 1.0 in both directions with BOTH fill give all spare space of the
            // resizable dialog to the comment area.
            _panel.add(_commentTextArea.getScrollPane(),
                1, 11, 0, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);

            //-----------------------------------------------------------------
            // Initialize components
            //-----------------------------------------------------------------

            _init();
        }

        //---------------------------------------------------------------------
        // _init()
        //---------------------------------------------------------------------

        protected void _init() {

            //-----------------------------------------------------------------
            // Set _labels and icon
            //-----------------------------------------------------------------

            _iconLabel.setIcon(_table.getLargeIcon());
            // Fields are filled before any document listener is attached, so loading the current
            // values does not mark the page modified.
            _nameTextField.setText(_table.getName());
            _typeLabel.setText(_table.getDisplayType());
            _ownerLabel.setText(_table.getOwner());

            // Fills only the value labels created for this table type. An unexpected type or
            // server type throws AssertionError, as in the constructor.
            switch (_table.getType()) {
                case BASE:
                    _dbspaceLabel.setText(_table.getDbspace());
                    break;
                
                case GBLTEMP:
                    _commitActionLabel.setText(
                        SATable.CommitAction.getLocalizedName(_table.getCommitAction()));
                    _sharedLabel.setText(Support.getYesNoString(_table.isShared()));
                    break;
                
                case PROXY:
                    // Both proxy branches set the comment and attach the two listeners themselves,
                    // then return. They never reach the shared code after the switch, so any new
                    // setup added after the switch must be copied here too.
                    switch (_table.getServerType()) {
                        case REMSERVER:
                            _remoteLocationLabel.setText(_table.getRemoteLocation());
                            _commentTextArea.setText(_table.getComment());
                            _nameTextField.getDocument().addDocumentListener(this);
                            _commentTextArea.getDocument().addDocumentListener(this);
                            return;
                    
                        case DIRSERVER:
                            _directoryServerLabel.setText(_table.getDirectoryServerName());
                            _subDirectoryLabel.setText(_table.getSubDirectoryName());
                            _commentTextArea.setText(_table.getComment());
                            _nameTextField.getDocument().addDocumentListener(this);
                            _commentTextArea.getDocument().addDocumentListener(this);
                            return;
                    
                        default:
                            throw new AssertionError("Unexpected server type: " + _table.getServerType());
                    }
                
                default:
                    throw new AssertionError("Unexpected table type: " + _table.getType());
            }

            // Reached only for BASE and GBLTEMP. The comment text is set before the two document
            // listeners are attached for the same reason as the name: loading must not count as an
            // edit.
            _commentTextArea.setText(_table.getComment());

            //-----------------------------------------------------------------
            // Add listeners
            //-----------------------------------------------------------------

            _nameTextField.getDocument().addDocumentListener(this);
            _commentTextArea.getDocument().addDocumentListener(this);
        }

        //---------------------------------------------------------------------
        // enableComponents()
        //---------------------------------------------------------------------

        public void enableComponents() {
            // A proxy's name is never editable, and a system table's name and comment are both
            // read-only. A proxy's comment stays editable unless the table is also a system table.
            _nameTextField.setEnabled(!_isProxy && !_isSystem);
            _commentTextArea.setEnabled(!_isSystem);
        }

        //---------------------------------------------------------------------
        // verify()
        //---------------------------------------------------------------------

        public boolean verify() {
            // Proxies skip name checking entirely, because deploy never writes a proxy's name.
            if (_isProxy) {
                return true;
            }

            String oldName = _table.getName();
            // Surrounding spaces are dropped here exactly as deploy drops them, so " T1 " and "T1"
            // are treated as the same name.
            String newName = _nameTextField.getText().trim();

            // The comparison is case-sensitive. Renaming "Orders" to "orders" therefore runs every
            // check below, and the duplicate loop skips the table's own id, so it cannot report a
            // clash with itself.
            if (oldName.equals(newName)) {
                return true;
            }

            // An empty or all-space name fails with an error, and focus returns to the field so
            // the user can correct it.
            if (newName.length() == 0) {
                Support.showError(getJDialog(),
                    Support.getString("TABLE_ERRM_TABLE_NAME_EMPTY"));
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // When either helper returns true, verification fails and focus goes back to the name
            // field. Reserved-word handling reports through the same true result.
            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, newName)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            if (Support.warnIfSQLReservedWord(getJDialog(), _database, newName)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            try {
                //-------------------------------------------------------------------
                // Make sure that no other table or view with the same owner
                // already has the new name.
                //-------------------------------------------------------------------

                long oldOwnerId = _table.getOwnerId();
                long oldTableId = _table.getTableId();
                
                // Scans every table in the database. A clash requires the same owner id, a
                // different table id and a name equal ignoring case. For example, another table
                // "ORDERS" owned by the same user blocks renaming this one to "orders".
                for (Iterator i = _table.getDatabase().getTableSet().getObjects().iterator(); 
                     i.hasNext(); ) {
    
                    SATable dbTable = (SATable)i.next();
                    if (dbTable.getOwnerId() == oldOwnerId &&
                        dbTable.getTableId() != oldTableId &&
                        dbTable.getName().equalsIgnoreCase(newName)) {
                        Support.showError(getJDialog(),
                            Support.getString("TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE"));
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }
                }
    
                // Views share the name space checked here. No id exclusion is needed because the
                // table being renamed is never among the views, so any same-owner view whose name
                // matches ignoring case blocks the rename.
                for (Iterator i = _table.getDatabase().getViewSet().getObjects().iterator(); 
                     i.hasNext(); ) {
    
                    SAView dbView = (SAView)i.next();
                    if (dbView.getOwnerId() == oldOwnerId &&
                        dbView.getName().equalsIgnoreCase(newName)) {
                        Support.showError(getJDialog(),
                            Support.getString("VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW"));
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }
                }
            } catch (SAException e) {
                // Loading the table or view sets can throw SAException; the error is shown and
                // verification fails.
                Support.showSAException(getJDialog(), e);
                return false;
            }

            return true;
        }

        //---------------------------------------------------------------------
        // deploy()
        //---------------------------------------------------------------------

        public boolean deploy() {
            //-----------------------------------------------------------------
            // Set the name (if not a proxy)
            //-----------------------------------------------------------------

            if (!_isProxy) {
                // Only the setter is called here; nothing is committed until the dialog's deploy
                // calls modify. The name is trimmed again to match the value verify checked.
                _table.setName(_nameTextField.getText().trim());
            }

            //-----------------------------------------------------------------
            // Set the comment
            //-----------------------------------------------------------------

            _table.setComment(_commentTextArea.getText());

            //-----------------------------------------------------------------
            // Return true
            //-----------------------------------------------------------------

            return true;
        }

        //---------------------------------------------------------------------
        // onInitDialog()
        //---------------------------------------------------------------------

        public void onInitDialog() {
            // Starts the permissions load when the dialog first initializes, so it can run while
            // the user is on this first page. The base initialization runs before it.
            super.onInitDialog();
            _permissionsPage._startWorker();
        }

        //---------------------------------------------------------------------
        // showHelp()
        //---------------------------------------------------------------------

        public void showHelp(boolean onlyIfAlreadyLoaded) {
            // Proxy tables get their own help topic; every other table type shares one topic.
            Support.showHelpIndex(_isProxy ?
                "HELP_SA_TABLE_PROP_GENERAL_PROXY_TABLE" :
                "HELP_SA_TABLE_PROP_GENERAL_TABLE", _dialogSupport,
                onlyIfAlreadyLoaded);
        }

        //---------------------------------------------------------------------
        // releaseResources()
        //---------------------------------------------------------------------

        public void releaseResources() {
            // Detaches the listeners added in _init before nulling the fields. Optional labels
            // that were never created are already null, so nulling them is harmless.
            _nameTextField.getDocument().removeDocumentListener(this);
            _commentTextArea.getDocument().removeDocumentListener(this);

            _iconLabel = null;
            _nameTextField = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _ownerTextLabel = null;
            _ownerLabel = null;
            _dbspaceTextLabel = null;
            _dbspaceLabel = null;
            _commitActionTextLabel = null;
            _commitActionLabel = null;
            _sharedTextLabel = null;
            _sharedLabel = null;
            _remoteLocationTextLabel = null;
            _remoteLocationLabel = null;
            _directoryServerTextLabel = null;
            _directoryServerLabel = null;
            _subDirectoryTextLabel = null;
            _subDirectoryLabel = null;
            _commentTextLabel = null;
            _commentTextArea = null;

            super.releaseResources();
        }

        //---------------------------------------------------------------------
        // Implementation of DocumentListener
        //---------------------------------------------------------------------

        public void changedUpdate(DocumentEvent e) {
            // Every insert, remove or attribute change marks the page modified, even an edit that
            // restores the original text.
            setModified(true);
        }

        public void insertUpdate(DocumentEvent e) {
            setModified(true);
        }

        public void removeUpdate(DocumentEvent e) {
            setModified(true);
        }
    }

    //------------------------------------------------------------------------
    //                          ColumnsPage
    //------------------------------------------------------------------------

    protected class ColumnsPage
        extends SQLAnyBasePropertiesPageController
        implements ListSelectionListener, MouseListener, ActionListener {

        //---------------------------------------------------------------------
        // Member variables
        //---------------------------------------------------------------------

        protected SybLabel      _columnsTextLabel;
        /**
         * The columns table shows one row per table column. The details button acts on the current
         * selection.
         */
        protected SQLAnyTable   _columnsTable;
        protected SybButton     _detailsButton;

        //---------------------------------------------------------------------
        // Protected constructor
        //---------------------------------------------------------------------

        protected ColumnsPage(SCDialogSupport ds)
            throws SAException {

            // The ID column is declared with Long.class, matching the Long values added in
            // _refreshColumns.
            super(ds, Support.getString("TABP_COLUMNS"));

            //-----------------------------------------------------------------
            // Create member components
            //-----------------------------------------------------------------

            _columnsTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_ID"), Support.getString("TBLH_ID_TTIP"), Long.class),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"), Support.getString("TBLH_DATA_TYPE_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP")),
            });
            // The preferred size goes on the scroll pane, which is the component actually placed
            // in the panel below.
            _columnsTable.getScrollPane().setPreferredSize(new Dimension(400, 100));
            _columnsTextLabel = new SybLabel(Support.getString("TABLE_PROP_SNCM_COLUMNS"));
            _columnsTextLabel.setLabelFor(_columnsTable);
            _detailsButton = new SybButton(Support.getString("TABLE_PROP_BTTN_DETAILS"));

            //-----------------------------------------------------------------
            // Add components to the panel
            //-----------------------------------------------------------------

            _panel.add(_columnsTextLabel,
                0, 0, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // The table's scroll pane spans the full row and takes all spare space. The details
            // button sits in column 1 of the next row, aligned east.
            _panel.add(_columnsTable.getScrollPane(),
                0, 1, 0, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_detailsButton,
                1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            //-----------------------------------------------------------------
            // Initialize components
            //-----------------------------------------------------------------

            _init();
        }

        //---------------------------------------------------------------------
        // _init()
        //---------------------------------------------------------------------

        protected void _init()
            throws SAException {

            // The rows are loaded before the listeners are attached. A failure here propagates as
            // SAException out of the constructor and into showDialog.
            _refreshColumns();
            _columnsTable.addListSelectionListener(this);
            _columnsTable.addMouseListener(this);
            _detailsButton.addActionListener(this);
        }

        //---------------------------------------------------------------------
        // _refreshColumns()
        //---------------------------------------------------------------------

        protected void _refreshColumns()
            throws SAException {

            // Clears and then rebuilds every row from the table's current column set. It is called
            // at construction and again after the dialog's deploy, so the list reflects whatever
            // modify changed.
            _columnsTable.clear();
            for (SAColumn column : _table.getColumnSet().getObjects()) {
                // Cell 0 is built from the SAColumn itself; _showColumnDetails reads that cell's
                // user data back as an SAColumn. Comment whitespace is compressed so that
                // multi-line comments fit one cell.
                _columnsTable.addRow(new Object[] {
                    Support.createITU(column),
                    Long.valueOf(column.getColumnId()),
                    column.getDisplayDataType(),
                    SQLAnyUtils.compressWhitespace(column.getComment()),
                });
            }
            // Sizes the ID column, index 1, to fit its contents.
            _columnsTable.setColumnWidthToFit(1);
        }

        //---------------------------------------------------------------------
        // enableComponents()
        //---------------------------------------------------------------------

        public void enableComponents() {
            // The details button is usable only while at least one row is selected; valueChanged
            // calls this on every selection change.
            _detailsButton.setEnabled(_columnsTable.getSelectedRows().length > 0);
        }

        //---------------------------------------------------------------------
        // _showColumnDetails()
        //---------------------------------------------------------------------

        protected void _showColumnDetails() {
            // Opens one ColumnDetailsDialog per selected row, one after another, in
            // selection-index order. With no selection the loop does nothing.
            int[] rows = _columnsTable.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                SAColumn column = (SAColumn)_columnsTable.getUserDataAt(rows[i], 0);
                ColumnDetailsDialog.showDialog(getJDialog(), column);
            }
        }

        //---------------------------------------------------------------------
        // showHelp()
        //---------------------------------------------------------------------

        public void showHelp(boolean onlyIfAlreadyLoaded) {
            // Proxy tables have a separate help topic for this page.
            Support.showHelpIndex(_isProxy ? 
                "HELP_SA_TABLE_PROP_COLUMNS_PROXY_TABLE" :
                "HELP_SA_TABLE_PROP_COLUMNS_TABLE", _dialogSupport, 
                onlyIfAlreadyLoaded);
        }

        //---------------------------------------------------------------------
        // releaseResources()
        //---------------------------------------------------------------------

        public void releaseResources() {
            // Detaches the three listeners attached in _init, then destroys the table before
            // dropping the references.
            _columnsTable.removeListSelectionListener(this);
            _columnsTable.removeMouseListener(this);
            _detailsButton.removeActionListener(this);
            _columnsTable.destroy();

            _columnsTextLabel = null;
            _columnsTable = null;
            _detailsButton = null;

            super.releaseResources();
        }

        //---------------------------------------------------------------------
        // Implementation of ListSelectionListener
        //---------------------------------------------------------------------

        public void valueChanged(ListSelectionEvent e) {
            enableComponents();
        }

        //---------------------------------------------------------------------
        // Implementation of MouseListener
        //---------------------------------------------------------------------

        public void mouseClicked(MouseEvent e) {
            // Any click count above one opens the details for the selected rows, the same as
            // pressing the details button.
            if (e.getClickCount() > 1) {
                _showColumnDetails();
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        //---------------------------------------------------------------------
        // Implementation of ActionListener
        //---------------------------------------------------------------------

        public void actionPerformed(ActionEvent e) {
            _showColumnDetails();
        }
    }

    //------------------------------------------------------------------------
    //                        PermissionsPage
    //------------------------------------------------------------------------

    protected class PermissionsPage
        extends SQLAnyBasePropertiesPageController
        implements ListSelectionListener, MouseListener, ActionListener {

        //---------------------------------------------------------------------
        // Member variables
        //---------------------------------------------------------------------

        protected SwingWorker           _worker;
        /**
         * _worker loads permissions in the background. The grid and the column-permission controls
         * are filled or enabled only after it finishes.
         */
        protected PermissionsGrid       _permissionsGrid;
        protected SybButton             _grantButton;
        protected SybButton             _revokeButton;
        protected SybLabel              _columnPermissionsTextLabel;
        protected SybLabel              _referencesTextLabel;
        protected SQLAnyTextField         _referencesTextField;
        protected SybLabel              _selectTextLabel;
        protected SQLAnyTextField         _selectTextField;
        protected SybLabel              _updateTextLabel;
        protected SQLAnyTextField         _updateTextField;
        protected SybLabel              _columnLegendLabel;
        protected SybButton             _changeButton;
        protected SybLabel              _permissionsTextLabel;
        protected SQLAnyMultiColumnLabel  _legendLabel;

        //---------------------------------------------------------------------
        // Protected constructor
        //---------------------------------------------------------------------

        protected PermissionsPage(SCDialogSupport ds) {
            // Builds the grid and the buttons, but attaches no listeners here. Those are wired in
            // the worker's finished step, and only after a successful load.
            super(ds, Support.getString("TABP_PERMISSIONS"));

            //-----------------------------------------------------------------
            // Create and initialize the permissions grid; it is filled
            // later by the worker
            //-----------------------------------------------------------------

            _permissionsGrid = new PermissionsGrid();
            // The grid is created empty, and its preferred size is set on the scroll pane that
            // gets added to the panel.
            _permissionsGrid.getScrollPane().setPreferredSize(new Dimension(400, 140));

            //-----------------------------------------------------------------
            // Create and initialize member components
            //-----------------------------------------------------------------

            _permissionsTextLabel = new SybLabel(Support.getString("TABLE_PROP_SNCM_PERMISSIONS"));
            _permissionsTextLabel.setLabelFor(_permissionsGrid);
            
            _grantButton = new SybButton(Support.getString("TABLE_PROP_BTTE_GRANT"));
            _revokeButton = new SybButton(Support.getString("TABLE_PROP_BTTN_REVOKE"));

            // STRS_LEGEND has six cells per row. The five extra spacing values cover the five gaps
            // between them, adding 10 pixels after cells 1 and 3 to separate the three label
            // pairs.
            _legendLabel = new SQLAnyMultiColumnLabel(STRS_LEGEND);
            _legendLabel.setIntercellSpacing(new Dimension(5, 0));
            _legendLabel.setExtraIntercolumnSpacing(new int[] { 0, 10, 0, 10, 0 });

            //-----------------------------------------------------------------
            // Add the components to the panel
            //-----------------------------------------------------------------

            _panel.add(_permissionsTextLabel,
                0, 0, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // The grid occupies rows 1 and 2 with full weight, so the Grant and Revoke buttons in
            // column 1 stack beside it.
            _panel.add(_permissionsGrid.getScrollPane(),
                0, 1, 1, 2, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_grantButton,
                1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_revokeButton,
                1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_legendLabel, 
                0, 3, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(),
                0, 4, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            //-----------------------------------------------------------------
            // Create and initialize member components
            //-----------------------------------------------------------------

            SQLAnyGridBagPanel columnPermissionsPanel = new SQLAnyGridBagPanel(
                SQLAnyPanelConstants.INSETS_NONE);
            _columnPermissionsTextLabel = new SybLabel(Support.getString("TABLE_PROP_SENC_COLUMN_PERMISSIONS"));
            columnPermissionsPanel.add(_columnPermissionsTextLabel, 0, 0, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            // The three column fields are read-only displays, painted in the disabled text color.
            // _updateColumnPermissions is their only writer.
            _selectTextField = new SQLAnyTextField();
            _selectTextField.setEditable(false);
            _selectTextField.setForeground(_selectTextField.getDisabledTextColor());
            _selectTextLabel = new SybLabel(Support.getString("TABLE_PROP_LBCM_SELECT"));
            _selectTextLabel.setLabelFor(_selectTextField);
            columnPermissionsPanel.add(_selectTextLabel, 0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            columnPermissionsPanel.add(_selectTextField, 1, 1, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _updateTextField = new SQLAnyTextField();
            _updateTextField.setEditable(false);
            _updateTextField.setForeground(_updateTextField.getDisabledTextColor());
            _updateTextLabel = new SybLabel(Support.getString("TABLE_PROP_LBCM_UPDATE"));
            _updateTextLabel.setLabelFor(_updateTextField);
            columnPermissionsPanel.add(_updateTextLabel, 0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            columnPermissionsPanel.add(_updateTextField, 1, 2, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _referencesTextField = new SQLAnyTextField();
            _referencesTextField.setEditable(false);
            _referencesTextField.setForeground(_referencesTextField.getDisabledTextColor());
            _referencesTextLabel = new SybLabel(Support.getString("TABLE_PROP_LBCM_REFERENCES"));
            _referencesTextLabel.setLabelFor(_referencesTextField);
            columnPermissionsPanel.add(_referencesTextLabel, 0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            columnPermissionsPanel.add(_referencesTextField, 1, 3, 0, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            // The column legend label and the Change button share row 4 of the inner panel, under
            // the three field rows.
            _columnLegendLabel = new SybLabel(Support.getString("TABLE_PROP_LABL_COLUMN_LEGEND"));
            columnPermissionsPanel.add(_columnLegendLabel, 1, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _changeButton = new SybButton(Support.getString("TABLE_PROP_BTTE_CHANGE"));
            columnPermissionsPanel.add(_changeButton, 2, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            //-----------------------------------------------------------------
            // Add column permissions panel to the panel
            //-----------------------------------------------------------------

            _panel.add(columnPermissionsPanel,
                0, 5, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_NONE);
        }

        //---------------------------------------------------------------------
        // _startWorker()
        //---------------------------------------------------------------------

        protected void _startWorker() {
            // The dialog support is captured in a final local so that both worker callbacks can
            // reach it.
            final SCDialogSupport dialogSupport = _dialogSupport;
            // construct runs off the event thread and returns null on success or the Throwable
            // that stopped it. finished reads that result through get and does all component
            // wiring.
            _worker = new SwingWorker(1, false) {
                public Object construct() {
                    try {
                        //-----------------------------------------------------------------
                        // Disable database message logging while the permissions
                        // are being loaded.
                        //-----------------------------------------------------------------

                        Support.enableDBMessageLogging(false);

                        //-----------------------------------------------------------------
                        // Set the parent window, database and grid type, then load
                        // the table permissions
                        //-----------------------------------------------------------------

                        _permissionsGrid.setParentWindow(dialogSupport.getJDialog());
                        // The grid is given its parent window and database before it is filled
                        // from the table's permissions.
                        _permissionsGrid.setDatabase(_database);
                        _permissionsGrid.setGridType(33);
                        _permissionsGrid.fillTableList(_table.getPermissions());
                    }
                    catch (Throwable th) {
                        // Any failure becomes the worker's result instead of propagating, so
                        // finished can report it. The finally block still re-enables logging.
                        return th;
                    }
                    finally {
                        // Runs on success, failure and return alike, so message logging is
                        // switched back on whatever happens inside the load.
                        Support.enableDBMessageLogging(true);
                    }

                    return null;
                }
                public void finished() {
                    // A null result means the grid was filled. A non-null result is either an
                    // SAException, shown as a database error, or any other Throwable, shown with a
                    // generic load-failure message.
                    Throwable th = (Throwable)get();
                    if (th == null) {
                        // After a successful load the grid is populated and selection tracking is
                        // attached for every table type. Editing input is attached only below.
                        _permissionsGrid.populate();
                        _permissionsGrid.getSelectionModel().addListSelectionListener(PermissionsPage.this);
                        // System tables get no mouse, keyboard or button handlers, so their
                        // permissions can be viewed but not changed. releaseResources mirrors this
                        // same test.
                        if (!_isSystem) {
                            _permissionsGrid.addMouseListener(PermissionsPage.this);
                            // Insert grants, Delete revokes and Space toggles the selected cell
                            // while the grid has focus. Each binding delivers its ACTN command to
                            // actionPerformed with the grid as the source.
                            _permissionsGrid.registerKeyboardAction(PermissionsPage.this, ACTN_GRANT_PERMISSION,
                                KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
                            _permissionsGrid.registerKeyboardAction(PermissionsPage.this, ACTN_REVOKE_PERMISSION,
                                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
                            _permissionsGrid.registerKeyboardAction(PermissionsPage.this, ACTN_CHANGE_PERMISSION,
                                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);
                            _grantButton.addActionListener(PermissionsPage.this);
                            _revokeButton.addActionListener(PermissionsPage.this);
                            _changeButton.addActionListener(PermissionsPage.this);
                        }
                    }
                    else if (th instanceof SAException) {
                        Support.showSAException(dialogSupport.getJDialog(), (SAException)th);
                    }
                    else {
                        Support.showDetailsError(dialogSupport.getJDialog(), th, Support.getString("TABLE_ERRM_LOAD_PERMISSIONS_FAILED"));
                    }

                    // Ends the wait state on both the success and failure paths; _waitForWorker
                    // starts it if the user opens this page during the load.
                    dialogSupport.endWait();
                }
            };
            _worker.start();
        }

        //---------------------------------------------------------------------
        // _waitForWorker()
        //---------------------------------------------------------------------

        protected void _waitForWorker() {
            // Blocks until the worker thread ends, showing the wait state only when the worker is
            // still running. The loop polls every 100 milliseconds and ignores interrupts, so it
            // returns only after the worker is no longer alive.
            if (_worker.isAlive()) {
                _dialogSupport.startWait();
                while (_worker.isAlive()) {
                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
        }

        //-------------------------------------------------------------------------
        // _interruptWorker()
        //-------------------------------------------------------------------------

        protected void _interruptWorker() {
            // Interrupts a running worker and ends the wait state. A missing or already-finished
            // worker is left alone, and a SecurityException from the interrupt is ignored.
            try {
                if (_worker != null && _worker.isAlive()) {
                    _worker.interrupt();
                    _dialogSupport.endWait();
                }
            }
            catch (SecurityException e) {
            }
        }

        //---------------------------------------------------------------------
        // enableComponents()
        //---------------------------------------------------------------------

        public void enableComponents() {
            // Grant needs no selection, Revoke needs at least one row, and the column fields and
            // Change need exactly one. With three rows selected on a non-system table, for
            // example, Grant and Revoke are enabled while the column area and Change are disabled.
            int    numSelected   = _permissionsGrid.getSelectedRowCount();
            boolean onePermissionSelected = (numSelected == 1);

            _grantButton.setEnabled(!_isSystem);
            _revokeButton.setEnabled(!_isSystem && numSelected > 0);
            _columnPermissionsTextLabel.setEnabled(onePermissionSelected);
            _selectTextLabel.setEnabled(onePermissionSelected);
            _selectTextField.setEnabled(onePermissionSelected);
            _updateTextLabel.setEnabled(onePermissionSelected);
            _updateTextField.setEnabled(onePermissionSelected);
            _referencesTextLabel.setEnabled(onePermissionSelected);
            _referencesTextField.setEnabled(onePermissionSelected);
            _columnLegendLabel.setEnabled(onePermissionSelected);
            _changeButton.setEnabled(!_isSystem && onePermissionSelected);
        }

        //---------------------------------------------------------------------
        // _updateColumnPermissions()
        //---------------------------------------------------------------------

        protected void _updateColumnPermissions() {
            // The fields show the selected row's column lists only when exactly one row is
            // selected; any other count clears all three.
            if (_permissionsGrid.getSelectedRowCount() == 1) {
                //-------------------------------------------------------------
                try {
                    int row = _permissionsGrid.getSelectedRow();

                    // A newly added permission row gets default column lists first, so the three
                    // queries below have data to read.
                    if (_permissionsGrid.isNewPermission(row)) {
                        _permissionsGrid.fillDefaultColumnLists(_table, row);
                    }

                    // 1 = SELECT, 8 = UPDATE, 16 = REFERENCES
                    _selectTextField.setText(_permissionsGrid.getColumnsInPermission(row, 1));
                    _updateTextField.setText(_permissionsGrid.getColumnsInPermission(row, 8));
                    _referencesTextField.setText(_permissionsGrid.getColumnsInPermission(row, 16));
                }
                catch (SAException e) {
                    Support.showSAException(getJDialog(), e);
                }
            }
            else {
                // Clears stale text when the selection is zero or several rows.
                _selectTextField.setText("");
                _updateTextField.setText("");
                _referencesTextField.setText("");
            }
        }

        //---------------------------------------------------------------------
        // _grantPermission()
        //---------------------------------------------------------------------

        protected void _grantPermission() {
            // The grid performs the grant and reports whether anything changed. Only a change
            // marks the page modified and refreshes the column fields; the buttons are re-enabled
            // either way because rows may have been added.
            if (_permissionsGrid.onClickedGrant(_table.getName(), _table.getOwner(), 63)) {
                setModified(true);
                _updateColumnPermissions();
            }

            enableComponents();
        }

        //---------------------------------------------------------------------
        // _revokePermission()
        //---------------------------------------------------------------------

        protected void _revokePermission() {
            // Same pattern as granting: the modified flag and the field refresh depend on the
            // grid's result, and enableComponents always runs.
            if (_permissionsGrid.onClickedRevoke()) {
                setModified(true);
                _updateColumnPermissions();
            }

            enableComponents();
        }

        //---------------------------------------------------------------------
        // _changePermission()
        //---------------------------------------------------------------------

        protected void _changePermission(int row, int column) {
            // Reached from a click or from the Space key. Only a change reported by the grid marks
            // the page modified and refreshes the column fields.
            if (_permissionsGrid.onClickedCell(row, column)) {
                setModified(true);
                _updateColumnPermissions();
            }
        }

        //---------------------------------------------------------------------
        // _showTableColumnPermissionsDialog()
        //---------------------------------------------------------------------

        protected void _showTableColumnPermissionsDialog() {
            try {
                // Opens the grid's column-permissions editor for the selected permission using the
                // table's columns. Reading the columns can throw SAException, which is shown over
                // the dialog.
                if (_permissionsGrid.onClickedChangeColumnPermissions(_table, _table.getColumns())) {
                    setModified(true);
                    _updateColumnPermissions();
                }
            }
            catch (SAException e) {
                Support.showSAException(getJDialog(), e);
            }
        }

        //---------------------------------------------------------------------
        // deploy()
        //---------------------------------------------------------------------

        public boolean deploy() {
            try {
                // Permissions are written by the grid itself, separately from the table changes
                // committed through modify in the dialog's deploy.
                _permissionsGrid.saveTablePermissions();
                return true;
            }
            catch (SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }
        }

        //---------------------------------------------------------------------
        // onSetActive()
        //---------------------------------------------------------------------

        public boolean onSetActive() {
            // Waits for the background load before the base class activates the page, so the page
            // is never shown half-filled.
            _waitForWorker();
            return super.onSetActive();
        }

        //---------------------------------------------------------------------
        // onOk()
        //---------------------------------------------------------------------

        public boolean onOk() {
            // Stops a load that is still running before OK proceeds; onCancel does the same before
            // cancelling.
            _interruptWorker();
            return super.onOk();
        }

        //---------------------------------------------------------------------
        // onCancel()
        //---------------------------------------------------------------------

        public boolean onCancel() {
            _interruptWorker();
            return super.onCancel();
        }

        //---------------------------------------------------------------------
        // showHelp()
        //---------------------------------------------------------------------

        public void showHelp(boolean onlyIfAlreadyLoaded) {
            // Proxy tables have a separate help topic for this page.
            Support.showHelpIndex(_isProxy ?
                "HELP_SA_TABLE_PROP_PERMS_PROXY_TABLE" :
                "HELP_SA_TABLE_PROP_PERMS_TABLE", _dialogSupport,
                onlyIfAlreadyLoaded);
        }

        //---------------------------------------------------------------------
        // releaseResources()
        //---------------------------------------------------------------------

        public void releaseResources() {
            // The selection listener is removed for every table type. The editing handlers are
            // removed only for non-system tables, matching where finished added them.
            _permissionsGrid.getSelectionModel().removeListSelectionListener(this);
            if (!_isSystem) {
                _permissionsGrid.removeMouseListener(this);
                _permissionsGrid.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
                _permissionsGrid.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
                _permissionsGrid.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
                _grantButton.removeActionListener(this);
                _revokeButton.removeActionListener(this);
                _changeButton.removeActionListener(this);
            }
            _permissionsGrid.destroy();

            _worker = null;
            _permissionsGrid = null;
            _grantButton = null;
            _revokeButton = null;
            _columnPermissionsTextLabel = null;
            _referencesTextLabel = null;
            _referencesTextField = null;
            _selectTextLabel = null;
            _selectTextField = null;
            _updateTextLabel = null;
            _updateTextField = null;
            _columnLegendLabel = null;
            _changeButton = null;
            _permissionsTextLabel = null;
            _legendLabel = null;

            super.releaseResources();
        }

        //---------------------------------------------------------------------
        // Implementation of ListSelectionListener
        //---------------------------------------------------------------------

        public void valueChanged(ListSelectionEvent e) {
            _updateColumnPermissions();
            enableComponents();
        }

        //---------------------------------------------------------------------
        // Implementation of MouseListener
        //---------------------------------------------------------------------

        int _pressedRow    = -1;
        /**
         * The cell under the last mouse press; -1 means no press has been recorded yet.
         */
        int _pressedColumn = -1;

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            Point point = e.getPoint();
            // Records the cell under the press so that mouseReleased can require the release to
            // land on the same cell.
            _pressedRow    = _permissionsGrid.rowAtPoint(point);
            _pressedColumn = _permissionsGrid.columnAtPoint(point);
        }

        public void mouseReleased(MouseEvent e) {
            Point point = e.getPoint();
            int   row   = _permissionsGrid.rowAtPoint(point);
            int   col   = _permissionsGrid.columnAtPoint(point);
            // A cell changes only when press and release hit the same valid cell. Pressing at row
            // 2, column 3 and releasing there toggles it; releasing at row 3, column 3 does
            // nothing, and a negative index from outside the grid is ignored.
            if (row >= 0 && col >= 0 && row == _pressedRow && col == _pressedColumn) {
                _changePermission(row, col);
            }
        }

        //---------------------------------------------------------------------
        // Implementation of ActionListener
        //---------------------------------------------------------------------

        public void actionPerformed(ActionEvent e) {
            Object src  = e.getSource();
            String actn = e.getActionCommand();
            // Events whose source is the grid come from the key bindings and are told apart by
            // command string. A null command is ignored; button events are matched by their
            // source.
            if (src == _permissionsGrid) {
                if (actn != null) {
                    if (actn.equals(ACTN_GRANT_PERMISSION)) {
                        _grantPermission();
                    }
                    else if (actn.equals(ACTN_REVOKE_PERMISSION)) {
                        _revokePermission();
                    }
                    else if (actn.equals(ACTN_CHANGE_PERMISSION)) {
                        // Space acts on the grid's current selected row and column, not on a mouse
                        // position.
                        _changePermission(
                            _permissionsGrid.getSelectedRow(),
                            _permissionsGrid.getSelectedColumn());
                    }
                }
            }
            else if (src == _grantButton) {
                _grantPermission();
            }
            else if (src == _revokeButton) {
                _revokePermission();
            }
            else if (src == _changeButton) {
                _showTableColumnPermissionsDialog();
            }
        }
    }

    //------------------------------------------------------------------------
    //                      MiscellaneousPage
    //------------------------------------------------------------------------

    protected class MiscellaneousPage
        extends SQLAnyBasePropertiesPageController
        implements ActionListener, ItemListener, ChangeListener, DocumentListener {

        //---------------------------------------------------------------------
        // Member variables
        //---------------------------------------------------------------------

        protected SybLabel      _numberOfRowsTextLabel;
        /**
         * The row-count controls are created only for non-global-temporary tables, the free-space
         * controls only for non-proxies, and the two check boxes only for base tables. Every
         * method tests the same flags before touching them.
         */
        protected SybLabel      _numberOfRowsLabel;
        protected SybButton     _calculateButton;
        protected SQLAnyMultiLineLabel _numberOfRowsNoteMultiLineLabel;
        protected SybLabel      _freeSpaceTextLabel;
        protected SybRadioButton _freeSpaceDefaultRadioButton;
        protected SybRadioButton _freeSpacePercentageRadioButton;
        protected SQLAnyIntegerSpinner _freeSpacePercentageSpinner;
        protected SybLabel      _freeSpaceBytesLabel;
        protected SybCheckBox   _isEncryptedCheckBox;
        protected SybCheckBox   _isReplicatingCheckBox;

        //---------------------------------------------------------------------
        // Protected constructor
        //---------------------------------------------------------------------

        protected MiscellaneousPage(SCDialogSupport ds)
            throws SAException {

            // Base tables show all three sections, global temporary tables only free space, and
            // proxies only the row count.
            super(ds, Support.getString("TABP_MISCELLANEOUS"));

            //-----------------------------------------------------------------
            // Add the number of rows components
            //-----------------------------------------------------------------

            if (!_isGlobalTemporary) {
                // The Calculate button replaces the approximate count with an exact one through
                // _updateRowCount.
                _numberOfRowsTextLabel = new SybLabel(
                    Support.getString("LABC_NUMBER_OF_ROWS"));
                _numberOfRowsLabel = new SybLabel();
                _calculateButton = new SybButton(
                    Support.getString("TABLE_PROP_BTTN_CALCULATE"));
                _numberOfRowsNoteMultiLineLabel = new SQLAnyMultiLineLabel(
                    Support.getString("TABLE_PROP_NOTE_NUMBER_OF_ROWS"));

                _panel.add(_numberOfRowsTextLabel,
                    0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_numberOfRowsLabel,
                    1, 0, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_calculateButton,
                    1, 1, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_numberOfRowsNoteMultiLineLabel,
                    0, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);
                // The separator is added only for base tables, because only they have a row-count
                // section followed by a free-space section.
                if (_isBase) {
                    _panel.add(new JSeparator(),
                        0, 3, 0, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS);
                }
            }

            //-----------------------------------------------------------------
            // Add the free space components
            //-----------------------------------------------------------------

            if (!_isProxy) {
                // The two radio buttons form one group, so exactly one is selected; choosing
                // Default means no explicit percentage is stored.
                _freeSpaceTextLabel = new SybLabel(
                    Support.getString("LABC_FREE_SPACE"));
                _freeSpaceDefaultRadioButton = new SybRadioButton(
                    Support.getString("TABLE_PROP_RADB_PCTFREE_DEFAULT"));
                _freeSpacePercentageRadioButton = new SybRadioButton(
                    Support.getString("TABLE_PROP_RABC_PCTFREE_PERCENTAGE"));
                SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                    _freeSpaceDefaultRadioButton,
                    _freeSpacePercentageRadioButton,
                });
                // The spinner is limited to 0 through 100 and starts at 0. _initPercentFree
                // overwrites the value before any listener is attached.
                _freeSpacePercentageSpinner = new SQLAnyIntegerSpinner(0, 0, 100);
                _freeSpaceBytesLabel = new SybLabel();

                _panel.add(_freeSpaceTextLabel,
                    0, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_freeSpaceDefaultRadioButton,
                    1, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_freeSpacePercentageRadioButton,
                    2, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_freeSpacePercentageSpinner,
                    3, 4, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                // The bytes label sits on the row below the radio buttons and shows the figure
                // computed by _updateFreeSpaceBytes.
                _panel.add(_freeSpaceBytesLabel,
                    1, 5, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_LAST);
            }

            //-----------------------------------------------------------------
            // Add the encrypted and replicating components
            //-----------------------------------------------------------------

            if (_isBase) {
                // Encryption and replication options exist only for base tables.
                _panel.add(new JSeparator(),
                    0, 6, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);
                _isEncryptedCheckBox = new SybCheckBox(
                    Support.getString("TABLE_PROP_CHKB_TABLE_IS_ENCRYPTED"));
                _isReplicatingCheckBox = new SybCheckBox(
                    Support.getString("TABLE_PROP_CHKB_TABLE_IS_REPLICATING_DATA"));
                _panel.add(_isEncryptedCheckBox,
                    0, 7, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_FIRST);
                _panel.add(_isReplicatingCheckBox,
                    0, 8, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_LAST);
            }

            //-----------------------------------------------------------------
            // Add glue to eat up extra space
            //-----------------------------------------------------------------

            _panel.add(Box.createGlue(),
                0, 9, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);

            //-----------------------------------------------------------------
            // Initialize components
            //-----------------------------------------------------------------

            _init();
        }

        //---------------------------------------------------------------------
        // _init()
        //---------------------------------------------------------------------

        protected void _init()
            throws SAException {

            //-----------------------------------------------------------------
            // Set the value of the _labels
            //-----------------------------------------------------------------

            if (!_isGlobalTemporary) {
                // A proxy shows an "unknown" text instead of a count. Other tables show the
                // approximate count inserted into a localized pattern.
                _numberOfRowsLabel.setText(_isProxy ? Support.getString("LABL_UNKNOWN_PARENTHESIZED") :
					   MessageText.format(Support.getString("TABLE_PROP_LABL_APPROXIMATE_ROW_COUNT"), 
							      new Object[] { String.valueOf(_table.getApproxRowCount()) }));
            }
            if (!_isProxy) {
                _initPercentFree();
            }
            if (_isBase) {
                // A null isEncrypted is treated as false. The box is also checked whenever the
                // database is encrypted at DATABASE scope, whatever the table's own flag says.
                _isEncryptedCheckBox.setSelected(
                    (_table.isEncrypted() != null && _table.isEncrypted()) ||
                    _database.getEncryptionScope() == SADatabase.EncryptionScope.DATABASE);
                // A null isReplicating is treated as not replicating.
                _isReplicatingCheckBox.setSelected(
                    _table.isReplicating() != null &&
                    _table.isReplicating());
            }

            //-----------------------------------------------------------------
            // Add listeners
            //-----------------------------------------------------------------

            if (!_isGlobalTemporary) {
                // Listeners are attached only after every value above is loaded, so initialization
                // does not mark the page modified.
                _calculateButton.addActionListener(this);
            }

            if (!_isProxy) {
                _freeSpaceDefaultRadioButton.addItemListener(this);
                _freeSpacePercentageRadioButton.addItemListener(this);
                _freeSpacePercentageSpinner.addChangeListener(this);
                _freeSpacePercentageSpinner.getTextField().getDocument().addDocumentListener(this);
            }

            if (_isBase) {
                _isEncryptedCheckBox.addItemListener(this);
                _isReplicatingCheckBox.addItemListener(this);
            }
        }

        //---------------------------------------------------------------------
        // _initPercentFree()
        //---------------------------------------------------------------------

        protected void _initPercentFree() {
            // A null percent-free means the default: the Default button is selected and the
            // spinner is preset to 10, ready in case the user switches. Otherwise the stored
            // percentage is shown with the percentage button selected.
            Long percentFree = _table.getPercentFree();
            if (percentFree == null) {
                _freeSpaceDefaultRadioButton.setSelected(true);
                _freeSpacePercentageSpinner.setValue(10);
            }
            else {
                _freeSpacePercentageRadioButton.setSelected(true);
                _freeSpacePercentageSpinner.setValue(percentFree);
            }
            // Updates the bytes label to match whatever was just selected.
            _updateFreeSpaceBytes();
        }

        //---------------------------------------------------------------------
        // _updateFreeSpaceBytes()
        //---------------------------------------------------------------------

        protected void _updateFreeSpaceBytes() {
            int bytesPerPage;

            // With Default selected the label always shows 200, whatever the page size.
            if (_freeSpaceDefaultRadioButton.isSelected()) {
                bytesPerPage = 200;
            }
            else {
                int percentage = _freeSpacePercentageSpinner.getIntValue();
                // Integer math truncates the result. With a page size of 4096 and 10 percent, 4096
                // * 10 / 100 = 40960 / 100 = 409 bytes per page.
                bytesPerPage = _database.getPageSize().getValue() * percentage / 100;
            }

            _freeSpaceBytesLabel.setText(MessageText.format(
                Support.getString("TABLE_PROP_LABL_BYTES_PER_PAGE"),
                new Object[] { String.valueOf(bytesPerPage) }));
        }

        //---------------------------------------------------------------------
        // _updateRowCount()
        //---------------------------------------------------------------------

        protected void _updateRowCount() {
            try {
                // Replaces the label with the exact count. On an SAException the error is shown
                // and the label keeps its previous text.
                _numberOfRowsLabel.setText(String.valueOf(_table.getExactRowCount()));
            }
            catch (SAException e) {
                Support.showSAException(getJDialog(), e);
            }
        }

        //---------------------------------------------------------------------
        // enableComponents()
        //---------------------------------------------------------------------

        public void enableComponents() {
            // Each block tests the same flag that created its components, so no null control is
            // touched. On system tables everything here is disabled.
            if (!_isGlobalTemporary) {
                _calculateButton.setEnabled(!_isSystem);
                _numberOfRowsNoteMultiLineLabel.setEnabled(!_isSystem);
            }

            if (!_isProxy) {
                _freeSpaceDefaultRadioButton.setEnabled(!_isSystem);
                _freeSpacePercentageRadioButton.setEnabled(!_isSystem);
                // The spinner is enabled only while the percentage option is selected;
                // itemStateChanged re-runs this method when the choice changes.
                _freeSpacePercentageSpinner.setEnabled(!_isSystem && _freeSpacePercentageRadioButton.isSelected());
                _freeSpaceBytesLabel.setEnabled(!_isSystem);
            }

            if (_isBase) {
                // The encryption box is editable only when the database uses TABLE encryption
                // scope, matching the test in deploy.
                _isEncryptedCheckBox.setEnabled(
                    !_isSystem &&
                    _database.getEncryptionScope() == SADatabase.EncryptionScope.TABLE);
                _isReplicatingCheckBox.setEnabled(!_isSystem);
            }
        }

        //---------------------------------------------------------------------
        // deploy()
        //---------------------------------------------------------------------

        public boolean deploy() {
            //-----------------------------------------------------------------
            // Set the free space
            //-----------------------------------------------------------------

            if (!_isProxy) {
                // Stores the spinner's value as a Long. Selecting Default stores null, which
                // _initPercentFree reads back as the default choice.
                if (_freeSpacePercentageRadioButton.isSelected()) {
                    _table.setPercentFree(
                        (long)_freeSpacePercentageSpinner.getIntValue());
                }
                else {
                    _table.setPercentFree(null);
                }
            }

            //-----------------------------------------------------------------
            // Set the encrypted and replicating
            //-----------------------------------------------------------------

            if (_isBase) {
                // The encryption flag is written only under TABLE scope. Under DATABASE scope the
                // forced check from _init is never written back to the table.
                if (_database.getEncryptionScope() == SADatabase.EncryptionScope.TABLE) {
                    _table.setEncrypted(_isEncryptedCheckBox.isSelected());
                }

                // The replication flag is written for every base table, changed or not.
                _table.setReplicating(_isReplicatingCheckBox.isSelected());
            }

            //-----------------------------------------------------------------
            // Return true
            //-----------------------------------------------------------------

            return true;
        }

        //---------------------------------------------------------------------
        // showHelp()
        //---------------------------------------------------------------------

        public void showHelp(boolean onlyIfAlreadyLoaded) {
            Support.showHelpIndex(_isProxy ?
                "HELP_SA_TABLE_PROP_MISC_PROXY_TABLE" :
                "HELP_SA_TABLE_PROP_MISC_TABLE", _dialogSupport,
                onlyIfAlreadyLoaded);
        }

        //---------------------------------------------------------------------
        // releaseResources()
        //---------------------------------------------------------------------

        public void releaseResources() {
            // Detaches listeners under the same flags used to attach them, then drops the
            // references.
            if (!_isGlobalTemporary) {
                _calculateButton.removeActionListener(this);
            }

            if (!_isProxy) {
                _freeSpaceDefaultRadioButton.removeItemListener(this);
                _freeSpacePercentageRadioButton.removeItemListener(this);
                _freeSpacePercentageSpinner.removeChangeListener(this);
                _freeSpacePercentageSpinner.getTextField().getDocument().removeDocumentListener(this);
            }

            if (_isBase) {
                _isEncryptedCheckBox.removeItemListener(this);
                _isReplicatingCheckBox.removeItemListener(this);
            }

            _numberOfRowsTextLabel = null;
            _numberOfRowsLabel = null;
            _calculateButton = null;
            _numberOfRowsNoteMultiLineLabel = null;
            _freeSpaceTextLabel = null;
            _freeSpaceDefaultRadioButton = null;
            _freeSpacePercentageRadioButton = null;
            _freeSpacePercentageSpinner = null;
            _freeSpaceBytesLabel = null;
            _isEncryptedCheckBox = null;

            super.releaseResources();
        }

        //---------------------------------------------------------------------
        // Implementation of ActionListener
        //---------------------------------------------------------------------

        public void actionPerformed(ActionEvent e) {
            // Only the Calculate button is registered, so every action here means recount.
            _updateRowCount();
        }

        //---------------------------------------------------------------------
        // Implementation of ItemListener
        //---------------------------------------------------------------------

        public void itemStateChanged(ItemEvent e) {
            // Radio buttons and check boxes both arrive here. Marking modified is idempotent, so
            // the two events from one radio switch are harmless, and enableComponents re-evaluates
            // the spinner's enabled state.
            setModified(true);
            _updateFreeSpaceBytes();
            enableComponents();
        }

        //---------------------------------------------------------------------
        // Implementation of ChangeListener
        //---------------------------------------------------------------------

        public void stateChanged(ChangeEvent e) {
            // Spinner value commits mark the page modified and recompute the bytes label.
            setModified(true);
            _updateFreeSpaceBytes();
        }

        //---------------------------------------------------------------------
        // Implementation of DocumentListener
        //---------------------------------------------------------------------

        public void changedUpdate(DocumentEvent e) {
            // All three document callbacks share one handler, so text typed into the spinner marks
            // the page modified even before the value is committed.
            _handleDocumentEvent(e);
        }

        public void insertUpdate(DocumentEvent e) {
            _handleDocumentEvent(e);
        }

        public void removeUpdate(DocumentEvent e) {
            _handleDocumentEvent(e);
        }

        protected void _handleDocumentEvent(DocumentEvent e) {
            Document doc = e.getDocument();
            
            //-----------------------------------------------------------------
            // Ignore document changes made while a formatted text field is
            // handling a focus event
            //-----------------------------------------------------------------

            if (!SQLAnyUtils.isJFormattedTextFieldHandlingFocusEvent()) {
                // Only edits to the spinner's own text field count. Other documents, and changes
                // the formatted field makes while handling a focus event, leave the modified flag
                // alone.
                if (doc == 
                    _freeSpacePercentageSpinner.getTextField().getDocument()) {
                    setModified(true);
                }
            }
        }
    }
}

//End of source: TableProperties.java
