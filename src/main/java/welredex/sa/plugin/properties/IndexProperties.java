/*
 * Shows a modal properties dialog for one database index, made of a General page and a Columns
 * page that share the outer controller's state. The static entry point builds the controller and
 * renders it. The constructor caches the index, its database and the kind of indexed object, and
 * derives the table-or-view flag and the comment-editable flag before it builds either page,
 * because both page constructors read those fields. The General page displays the index
 * attributes, checks a rename in verify, and writes the name and comment onto the index object in
 * its deploy. The controller's deploy then calls modify on the index, and cancel calls revert on
 * it. The Columns page lists the index columns, with each underlying column kept as row user data,
 * and opens a details dialog for selected rows.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.FontHelper;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.SAViewColumn;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;
import welredex.sa.plugin.dialogs.TableSetClusteredIndexDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IndexProperties extends SQLAnyBasePropertiesDialogController
{

    /**
     * Displays the index properties dialog box.
     * @return true if the user selected OK, otherwise false.
     */
    public static boolean showDialog(Window owner, SAIndex index)
    {
        // If the controller cannot be built, for example because the Columns page fails to read
        // the index column set, the error is reported against the owner window and false is
        // returned without showing the dialog.
        SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
        try
        {
            dialogSupport.setDialogController(new IndexProperties(dialogSupport, index));
        }
        catch(SAException e)
        {
            Support.handleSAException(owner, e);
            return false;
        }

        // The localized title template receives a single argument, the index display name.
        dialogSupport.setTitle(MessageText.format(Support.getString("INDEX_PROP_WINT"), new Object[] {index.getDisplayName()}));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        // The dialog is resizable and modal with the standard buttons; the javadoc ties the
        // returned value to the user choosing OK.
        return dialogSupport.render();
    }

    //-------------------------------------------------------------------------
    //
    // Item Listed In Properties Dialog
    //
    //-------------------------------------------------------------------------

    protected IndexProperties(SCDialogSupport dialogSupport, SAIndex index) throws SAException
    {
        // Two page slots are reserved here; they are filled at the end of the constructor, once
        // the fields the pages depend on are set.
        super(dialogSupport, new SCPageController[2]);

        _index = index;
        _isSystem = _index.isSystemIndex();
        _database = _index.getDatabase();
        _objectType = _index.getObjectType();

        // Maps the indexed object kind to the table-or-view flag and the caption shown beside the
        // object name. For example, GBLTEMP gives a table with the global temporary table caption,
        // and MATVIEW gives a view. Any other enum value throws AssertionError here whether or not
        // assertions are enabled, so the dialog cannot be built for it.
        switch(_objectType)
        {
            case BASE:
            {
                _isForTable = true;
                _objectTextLabelText = Support.getString("LABC_TABLE");
                break;
            }
            case GBLTEMP:
            {
                _isForTable = true;
                _objectTextLabelText = Support.getString("LABC_GLOBAL_TEMPORARY_TABLE");
                break;
            }
            case PROXY:
            {
                _isForTable = true;
                _objectTextLabelText = Support.getString("LABC_PROXY_TABLE");
                break;
            }
            case MATVIEW:
            {
                _isForTable = false;
                _objectTextLabelText = Support.getString("LABC_MATERIALIZED_VIEW");
                break;
            }
            default:
            {
                throw new AssertionError("Unexpected object type: " + _objectType);
            }
        }

        // The comment is editable unless the index is a primary-key index in a legacy database.
        // For example, PRIMARY on a legacy database gives false, PRIMARY on a non-legacy database
        // gives true, and any other category gives true.
        _isCommentAvailable = _index.getCategory() != SAIndex.Category.PRIMARY || !_database.isLegacy();

        // The pages are built last because their constructors and _init methods read _index,
        // _objectType, _isForTable, _objectTextLabelText and _isCommentAvailable; building them
        // earlier would see null and false values.
        _pageControllers[0] = new GeneralPage(dialogSupport);
        _pageControllers[1] = new ColumnsPage(dialogSupport);
    }

    //-------------------------------------------------------------------------
    //
    // Deploy / Cancel
    //
    //-------------------------------------------------------------------------

    public boolean deploy()
    {
        try
        {
            // modify is called on the index, then the modified state is cleared. If modify throws,
            // the error is shown over this dialog, clearModified is skipped, and false is
            // returned.
            _index.modify();
            clearModified();
        }
        catch(SAException e)
        {
            Support.showSAException(getJDialog(), e);
            return false;
        }
        return true;
    }

    public boolean cancel()
    {
        // Always returns true; revert is called on the index unconditionally, even when nothing
        // was edited.
        _index.revert();
        return true;
    }

    public void releaseResources()
    {
        // Only the outer references are cleared here; each page clears its own components in its
        // own releaseResources.
        _index = null;
        _database = null;
        _objectType = null;
        _objectTextLabelText = null;

        super.releaseResources();
    }

    //-------------------------------------------------------------------------
    //
    // Fields
    //
    //-------------------------------------------------------------------------

    /** The index that this dialog refers to. */
    protected SAIndex _index;

    /** Set to true if the index is a system index. */
    protected boolean _isSystem;

    /** The database that this index belongs to. */
    protected SADatabase _database;

    /** The type of object that this index indexes. */
    protected SAIndex.IndexedObjectType _objectType;

    /** Set to true if the index is a table index or false if it is a view index. */
    protected boolean _isForTable;

    /** The text to display for the object type. */
    protected String _objectTextLabelText;

    /** Set to true if the index comment is available for editing. */
    protected boolean _isCommentAvailable;

    //-------------------------------------------------------------------------
    //
    // General Page
    //
    //-------------------------------------------------------------------------

    protected class GeneralPage extends SQLAnyBasePropertiesPageController
                                implements DocumentListener,
                                           ActionListener
    {

        /**
         * Lays the page out in grid rows. Row 0 holds the icon and name, rows 1, 5 and 9 are
         * separators, and rows 2 to 4 hold type, unique and object. Row 6 holds the dbspace and is
         * added only for BASE and MATVIEW. Row 7 holds clustered status with its button in the
         * third column, row 8 holds the format, and row 10 holds the comment. _init then fills in
         * values and registers listeners.
         */
        protected GeneralPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            // name icon label
            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);

            // name text field
            _panel.add(_nameTextField, 1, 0, 0, 1, 1, 0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);

            // separator
            _panel.add(new JSeparator(), 0, 1, 0, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);

            // type label
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, 0, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);

            // unique label
            _uniqueTextLabel = new SybLabel(Support.getString("LABC_UNIQUE"));
            _uniqueLabel = new SybLabel();
            _panel.add(_uniqueTextLabel, 0, 3, 1, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            _panel.add(_uniqueLabel, 1, 3, 0, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);

            // object label
            _objectTextLabel = new SybLabel();
            _objectLabel = new SybLabel();
            // Applied to the object-name label only.
            new FontHelper(_objectLabel);
            _panel.add(_objectTextLabel, 0, 4, 1, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            _panel.add(_objectLabel, 1, 4, 0, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);

            // separator
            _panel.add(new JSeparator(), 0, 5, 0, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);

            // dbspace (not shown for proxy or global temporary table indexes)
            if(_objectType == SAIndex.IndexedObjectType.BASE ||
               _objectType == SAIndex.IndexedObjectType.MATVIEW)
            {
                // These labels are created only for BASE and MATVIEW indexes, so for PROXY and
                // GBLTEMP they stay null. Any code that touches them must repeat this same type
                // test, as _init does.
                _dbspaceTextLabel = new SybLabel(Support.getString("LABC_DBSPACE"));
                _dbspaceLabel = new SybLabel();
                _panel.add(_dbspaceTextLabel, 0, 6, 1, 1, 0, 0,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               SQLAnyPanelConstants.INSETS);
                _panel.add(_dbspaceLabel, 1, 6, 1, 1, 0, 0,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               SQLAnyPanelConstants.INSETS);
            }

            // clustered label
            _clusteredTextLabel = new SybLabel(Support.getString("LABC_CLUSTERED"));
            _clusteredLabel = new SybLabel();
            // The button sits in a third grid column anchored east, on the same row as the
            // clustered yes/no label.
            _setClusteredIndexNowButton = new SybButton(Support.getString("INDEX_PROP_BTTE_SET_CLUSTERED_INDEX_NOW"));
            _panel.add(_clusteredTextLabel, 0, 7, 1, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            _panel.add(_clusteredLabel, 1, 7, 1, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            _panel.add(_setClusteredIndexNowButton, 2, 7, 0, 1, 0, 0,
                           GridBagConstraints.EAST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS_MIDDLE);

            // format label
            _formatTextLabel = new SybLabel(Support.getString("LABC_FORMAT"));
            _formatLabel = new SybLabel();
            _panel.add(_formatTextLabel, 0, 8, 1, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            _panel.add(_formatLabel, 1, 8, 1, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);

            // separator
            _panel.add(new JSeparator(), 0, 9, 0, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);

            // comment text area
            _commentTextArea = new SQLAnyTextArea();
            // The comment scroll pane asks for 250 by 100 pixels as its preferred size.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(250, 100));
            _commentTextLabel = new SybLabel(Support.getString("INDEX_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 10, 1, 1, 0, 0,
                           GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            // This is the only row with both weights set and fill BOTH, so the comment area takes
            // up extra space when the resizable dialog is enlarged.
            _panel.add(_commentTextArea.getScrollPane(), 1, 10, 0, 1, 1, 1,
                           GridBagConstraints.WEST, GridBagConstraints.BOTH,
                           SQLAnyPanelConstants.INSETS);

            // _init runs after every component exists. It sets the initial text before it adds the
            // document listeners, so filling the name and comment does not mark the page modified.
            _init();
        } // GeneralPage(SCDialogSupport)

        //---------------------------------------------------------------------
        //
        // Initializing (Called by Constructor)
        //
        //---------------------------------------------------------------------

        protected void _init()
        {
            // name
            _iconLabel.setIcon(SAIndex.getIcon(_index, false, true));
            // The field is filled from getDisplayIndexName, while verify compares the edited text
            // with getIndexName.
            _nameTextField.setText(_index.getDisplayIndexName());

            // type
            _typeLabel.setText(_index.getDisplayType());

            // unique
            _uniqueLabel.setText(Support.getYesNoString(_index.isUnique()));

            // object
            _objectTextLabel.setText(_objectTextLabelText);
            if(_isForTable)
            {
                // The owner and name are formatted with the table or view helper according to
                // _isForTable, matching the caption chosen in the outer constructor.
                _objectLabel.setText(SATable.getDisplayName(_index.getObjectName(), _index.getObjectOwner()));
            }
            else // view
            {
                _objectLabel.setText(SAView.getDisplayName(_index.getObjectName(), _index.getObjectOwner()));
            }

            // dbspace (not shown for proxy or global temporary table indexes)
            if(_objectType == SAIndex.IndexedObjectType.BASE ||
               _objectType == SAIndex.IndexedObjectType.MATVIEW)
            {
                // This uses the same BASE or MATVIEW test as the constructor, because
                // _dbspaceLabel is null for the other kinds.
                _dbspaceLabel.setText(_index.getDbspace());
            }

            // clustered
            _updateClusteredLabel();

            // format
            _formatLabel.setText(_index.getFormat().getLocalizedName());

            // comment
            _commentTextArea.setText(_index.getComment());

            // register listeners
            _nameTextField.getDocument().addDocumentListener(this);
            // Listeners are attached only after all initial values are set, so only user edits and
            // button presses reach them.
            _setClusteredIndexNowButton.addActionListener(this);
            _commentTextArea.getDocument().addDocumentListener(this);
        }

        /**
         * Updates the clustered label to match the index's clustered status.
         * This method is called when the dialog first show and also when the
         * "Set Clustered Index Now" button is pressed.
         */
        protected void _updateClusteredLabel()
        {
            // Re-reads isClustered on each call, so after the clustered-index dialog closes the
            // label shows whatever that dialog left on the index.
            _clusteredLabel.setText(Support.getYesNoString(_index.isClustered()));
        }

        public void enableComponents()
        {
            // The name can be edited only for a non-system index in a non-legacy database, which
            // is the same condition under which verify checks the name. The clustered button needs
            // only a non-system index, and the comment also needs _isCommentAvailable.
            _nameTextField.setEnabled(!_isSystem && !_database.isLegacy());
            _setClusteredIndexNowButton.setEnabled(!_isSystem);
            _commentTextArea.setEnabled(!_isSystem && _isCommentAvailable);
        }

        /**
         * Displays the "Set Clustered Index Now" dialog.
         * This method is called when the user presses the "Set Clustered Index Now" button.
         */
        protected void _showSetClusteredIndexDialog()
        {
            try
            {
                // The owning table or view is looked up by the index's table id in the matching
                // set of the database. The assert runs only when assertions are enabled; otherwise
                // a missing entry passes null to the dialog.
                if(_isForTable)
                {
                    SATable table = _database.getTableSet().getObjectByKey(_index.getTableId());
                    assert table != null : "Table " + _index.getTableId() + " not found in SATableSet";
                    TableSetClusteredIndexDialog.showDialog(getJDialog(), table);
                }
                else // view
                {
                    SAView view = _database.getViewSet().getObjectByKey(_index.getTableId());
                    assert view != null : "View " + _index.getTableId() + " not found in SAViewSet";
                    TableSetClusteredIndexDialog.showDialog(getJDialog(), view);
                }
                // The label is refreshed after the clustered dialog returns, whatever the user did
                // there. It is skipped if the lookup or the dialog throws SAException, which is
                // then shown over this dialog.
                _updateClusteredLabel();
            }
            catch(SAException e)
            {
                Support.showSAException(getJDialog(), e);
            }
        }

        //---------------------------------------------------------------------
        //
        // Verify
        //
        //---------------------------------------------------------------------

        public boolean verify()
        {
            // System indexes and indexes of legacy databases can't be renamed.
            if(_isSystem || _database.isLegacy())
            {
                // For these indexes the name field is disabled, so there is nothing to check and
                // the page always passes.
                return true;
            }

            String oldName = _index.getIndexName();
            // The new name is trimmed, and deploy writes the same trimmed text. The comparison is
            // case-sensitive, so renaming "ix_a" to "IX_A" counts as a change and runs the
            // remaining checks.
            String newName = _nameTextField.getText().trim();

            // If name is unchanged, there is no need to check anything.

            if(oldName.equals(newName))
            {
                return true;
            }

            // Verify new name is not empty.
            if(newName.length() == 0)
            {
                // An empty or all-blank name is rejected, and focus returns to the name field so
                // the user can correct it.
                Support.showError(getJDialog(), Support.getString("INDEX_ERRM_NAME_EMPTY"));
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // Verify new name is a valid identifier.
            if(Support.errorIfIdentifierInvalid(getJDialog(), _index.getDatabase(), newName))
            {
                // The identifier helper shows its own error; a true result means invalid, and
                // verify fails with focus on the name field.
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // Verify new name does not match an SQL reserved word.
            if(Support.warnIfSQLReservedWord(getJDialog(), _index.getDatabase(), newName))
            {
                // A true result from the reserved-word helper stops verification just as an error
                // does, with focus returned to the name field.
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // Verify new name is a unique index name.

            try
            {
                // Scans every index in the database and keeps only those on the same table id,
                // other than this index itself, and in the same namespace according to
                // isSameNamespace. The names are compared ignoring case. For example, an existing
                // "Idx1" in the same namespace on the same table rejects the new name "IDX1". The
                // case-only rename "ix_a" to "IX_A" still passes, because the index's own id is
                // skipped.
                long tableID = _index.getTableId();
                long indexID = _index.getIndexId();
                for(SAIndex index : _database.getIndexSet().getObjects())
                {
                    // Skip indexes on other tables.
                    if(index.getTableId() != tableID)
                    {
                        continue;
                    }

                    // Skip itself.
                    if(index.getIndexId() == indexID)
                    {
                        continue;
                    }

                    // Skip namespaces that are different than the index's namespace.
                    if(!SAIndex.isSameNamespace(index, _index))
                    {
                        continue;
                    }

                    // Check for conflict.
                    if(index.getIndexName().equalsIgnoreCase(newName))
                    {
                        Support.showError(getJDialog(), Support.getString("INDEX_ERRM_NAME_EXISTS"));
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }
                }
            }
            catch(SAException e)
            {
                // If the index set cannot be read, the error is shown and the page fails
                // verification instead of accepting an unchecked name.
                Support.showSAException(getJDialog(), e);
                return false;
            }

            return true;
        }

        //---------------------------------------------------------------------
        //
        // Deploy
        //
        //---------------------------------------------------------------------

        public boolean deploy()
        {
            // A system index writes nothing back. Its controls are disabled, so any text in them
            // is ignored.
            if(_isSystem)
            {
                return true;
            }

            // The trimmed name is always set, even when it is unchanged. The comment is set
            // untrimmed, and only when it is editable, so a primary-key index in a legacy database
            // keeps its comment.
            _index.setIndexName(_nameTextField.getText().trim());
            if(_isCommentAvailable)
            {
                _index.setComment(_commentTextArea.getText());
            }

            return true;
        }

        //---------------------------------------------------------------------
        //
        // Help
        //
        //---------------------------------------------------------------------

        public void showHelp(final boolean isContextSensitive)
        {
            // Opens the help entry for the General page, passing on whether the request is
            // context-sensitive.
            Support.showHelpIndex("HELP_SA_INDEX_PROP_GENERAL", _dialogSupport,
                                                  isContextSensitive);
        }

        /**
         * Listeners are removed before the component references are cleared, because removal needs
         * the name field document, the button and the comment document.
         */
        public void releaseResources()
        {
            // remove all listeners
            _nameTextField.getDocument().removeDocumentListener(this);
            _setClusteredIndexNowButton.removeActionListener(this);
            _commentTextArea.getDocument().removeDocumentListener(this);

            // release components
            _iconLabel = null;
            _nameTextField = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _uniqueTextLabel = null;
            _uniqueLabel = null;
            _objectTextLabel = null;
            _objectLabel = null;
            _dbspaceTextLabel = null;
            _dbspaceLabel = null;
            _clusteredTextLabel = null;
            _clusteredLabel = null;
            _setClusteredIndexNowButton = null;
            _formatTextLabel = null;
            _formatLabel = null;
            _commentTextLabel = null;
            _commentTextArea = null;

            super.releaseResources();
        }

        //---------------------------------------------------------------------
        //
        // Listeners
        //
        //---------------------------------------------------------------------

        @Override
        public void changedUpdate(DocumentEvent e)
        {
            // Any change to the name or comment document, including attribute changes, marks the
            // page modified. The listeners are attached only in _init after the initial text is
            // set.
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

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The clustered-index button is the only action source registered on this page.
            _showSetClusteredIndexDialog();
        }

        //---------------------------------------------------------------------
        //
        // Components
        //
        //---------------------------------------------------------------------

        protected SybLabel _iconLabel = new SybLabel();

        /**
         * The icon label and name field are created by field initializers, which run before the
         * constructor body adds them to the panel. The other components are created in the
         * constructor.
         */
        protected SQLAnyTextField _nameTextField = new SQLAnyTextField();

        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;

        protected SybLabel _uniqueTextLabel;
        protected SybLabel _uniqueLabel;

        protected SybLabel _objectTextLabel;
        protected SybLabel _objectLabel;

        /**
         * These stay null when the indexed object is a proxy or global temporary table.
         */
        protected SybLabel _dbspaceTextLabel;
        protected SybLabel _dbspaceLabel;

        protected SybLabel _clusteredTextLabel;
        protected SybLabel _clusteredLabel;
        protected SybButton _setClusteredIndexNowButton;

        protected SybLabel _formatTextLabel;
        protected SybLabel _formatLabel;

        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;
    }

    //-------------------------------------------------------------------------
    //
    // Columns Page
    //
    //-------------------------------------------------------------------------

    protected class ColumnsPage extends SQLAnyBasePropertiesPageController
                                implements ListSelectionListener,
                                           MouseListener,
                                           ActionListener
    {

        /**
         * Can throw SAException from _init while it reads the index column set. The exception
         * propagates out of the IndexProperties constructor to showDialog, which reports it.
         */
        protected ColumnsPage(SCDialogSupport dialogSupport) throws SAException
        {
            super(dialogSupport, Support.getString("TABP_COLUMNS"));

            // Four display columns are defined: name, sequence, order and data type. Only sequence
            // is declared with a value class, Short.
            _columnsTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]
            {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),
                                              Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_SEQUENCE"),
                                              Support.getString("TBLH_SEQUENCE_TTIP"),
                                              Short.class),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_ORDER"),
                                              Support.getString("TBLH_ORDER_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"),
                                              Support.getString("TBLH_DATA_TYPE_TTIP"))
            });
            // The table scroll pane asks for 350 by 250 pixels as its preferred size.
            _columnsTable.getScrollPane().setPreferredSize(new Dimension(250 + 100, 250));
            // The order column is sized to fit the widest of its header and the localized
            // ascending and descending strings, so its width does not depend on which values the
            // rows contain.
            _columnsTable.setColumnWidthToFit(2, new String[] {Support.getString("TBLH_ORDER"), SAUtils.getLocalizedString("INDEXCOL_ORDER_ASCENDING"), SAUtils.getLocalizedString("INDEXCOL_ORDER_DESCENDING")});

            _columnsTextLabel = new SybLabel(Support.getString("INDEX_PROP_SNCM_COLUMNS"));
            _columnsTextLabel.setLabelFor(_columnsTable);
            _panel.add(_columnsTextLabel, 0, 0, 1, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            // The table scroll pane gets both weights and fill BOTH, so it takes up any extra
            // space in the page.
            _panel.add(_columnsTable.getScrollPane(), 0, 1, 0, 1, 1, 1,
                           GridBagConstraints.WEST, GridBagConstraints.BOTH,
                           SQLAnyPanelConstants.INSETS);
            _detailsButton = new SybButton(Support.getString("INDEX_PROP_BTTN_DETAILS"));
            _panel.add(_detailsButton, 0, 2, 0, 1, 0, 0,
                           GridBagConstraints.EAST, GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);

            _init();
        } // ColumnsPage(SCDialogSupport)

        //---------------------------------------------------------------------
        //
        // Initializing (Called by Constructor)
        //
        //---------------------------------------------------------------------

        protected void _init() throws SAException
        {
            // One row per index column; the user data of the name cell is the
            // table or view column, used to show its details.

            if(_isForTable)
            {
                for(SAIndexColumn indexColumn : _index.getColumnSet().getObjects())
                {
                    SAColumn column = indexColumn.getTableColumn();
                    // Each row's name cell is built from the table column here. _showColumnDetails
                    // casts that user data back to SAColumn, so the object types must match.
                    _columnsTable.addRow(new Object[] {Support.createITU(column), indexColumn.getSequence(), indexColumn.getDisplayOrder(), column.getDisplayDataType()});
                }

                // The sequence column is fitted after the rows are added, because its width is
                // measured from their values.
                _columnsTable.setColumnWidthToFit(1);
            }
            else // view
            {
                for(SAIndexColumn indexColumn : _index.getColumnSet().getObjects())
                {
                    SAViewColumn viewColumn = indexColumn.getViewColumn();
                    // For a view index the name cell holds an SAViewColumn, which is the type
                    // _showColumnDetails casts to when _isForTable is false.
                    _columnsTable.addRow(new Object[] {Support.createITU(viewColumn), indexColumn.getSequence(), indexColumn.getDisplayOrder(), viewColumn.getDisplayDataType()});
                }

                _columnsTable.setColumnWidthToFit(1);
            }

            // register listeners
            _columnsTable.addListSelectionListener(this);
            // A double click on the table and the details button both lead to _showColumnDetails.
            // A selection change only refreshes the button state.
            _columnsTable.addMouseListener(this);
            _detailsButton.addActionListener(this);
        }

        public void enableComponents()
        {
            // The details button is enabled only while at least one row is selected. valueChanged
            // calls this method on every selection change.
            _detailsButton.setEnabled(_columnsTable.getSelectedRowCount() > 0);
        }

        /**
         * Opens the column details dialog for each selected column.
         */
        protected void _showColumnDetails()
        {
            // Opens one details dialog per selected row, in the order the indices are returned.
            // With no selection, for example after a double click on empty space, the array is
            // empty and nothing opens.
            int selectedRows[] = _columnsTable.getSelectedRows();

            if(_isForTable)
            {
                // NOTE: The "details" button is disabled if there is no selection.
                for(int i : selectedRows)
                {
                    // The cast relies on _init storing an SAColumn in column 0 of every row when
                    // the index is on a table.
                    SAColumn column = (SAColumn) _columnsTable.getUserDataAt(i, 0);
                    ColumnDetailsDialog.showDialog(getJDialog(), column);
                }
            }
            else //view
            {
                // NOTE: The "details" button is disabled if there is no selection.
                for(int i : selectedRows)
                {
                    // For a view index, _init stored an SAViewColumn in the name cell, so this
                    // cast matches it.
                    SAViewColumn viewColumn = (SAViewColumn) _columnsTable.getUserDataAt(i, 0);
                    ColumnDetailsDialog.showDialog(getJDialog(), viewColumn);
                }
            }
        }

        //---------------------------------------------------------------------
        //
        // Help
        //
        //---------------------------------------------------------------------

        public void showHelp(final boolean isContextSensitive)
        {
            // Opens the help entry for the Columns page, passing on whether the request is
            // context-sensitive.
            Support.showHelpIndex("HELP_SA_INDEX_PROP_COLUMNS", _dialogSupport,
                                                  isContextSensitive);
        }

        //---------------------------------------------------------------------
        //
        // Release Resources
        //
        //---------------------------------------------------------------------

        public void releaseResources()
        {
            // remove all listeners
            _columnsTable.removeListSelectionListener(this);
            _columnsTable.removeMouseListener(this);
            _detailsButton.removeActionListener(this);

            // destroy components
            _columnsTable.destroy();

            // release components
            _columnsTextLabel = null;
            _columnsTable = null;
            _detailsButton = null;

            super.releaseResources();
        }

        //---------------------------------------------------------------------
        //
        // ListSelectionListener
        //
        //---------------------------------------------------------------------

        public void valueChanged(ListSelectionEvent e)
        {
            // Keeps the details button in step with the current selection.
            enableComponents();
        }

        //---------------------------------------------------------------------
        //
        // MouseListener
        //
        //---------------------------------------------------------------------

        public void mouseClicked(MouseEvent e)
        {
            // Any click count above one opens details. A triple click therefore reports count 2
            // and then 3, and opens the dialogs twice.
            if(e.getClickCount() > 1)
            {
                _showColumnDetails();
            }
        }

        /**
         * The remaining mouse callbacks are required by MouseListener and do nothing.
         */
        public void mouseEntered(MouseEvent event)
        {
        }

        public void mouseExited(MouseEvent event)
        {
        }

        public void mousePressed(MouseEvent event)
        {
        }

        public void mouseReleased(MouseEvent event)
        {
        }

        //---------------------------------------------------------------------
        //
        // ActionListener
        //
        //---------------------------------------------------------------------

        public void actionPerformed(ActionEvent e)
        {
            // The details button is the only action source on this page.
            _showColumnDetails();
        }

        //---------------------------------------------------------------------
        //
        // Components
        //
        //---------------------------------------------------------------------

        protected SybLabel _columnsTextLabel;
        /**
         * Created in the constructor and released in releaseResources after destroy is called.
         */
        protected SQLAnyTable _columnsTable;
        protected SybButton _detailsButton;
    }
}
