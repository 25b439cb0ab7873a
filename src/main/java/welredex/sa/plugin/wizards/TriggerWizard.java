/*
 * Runs a modal, six-page wizard that gathers a trigger's name and target object, firing events,
 * level, timing, optional conflict template and comment, then creates the trigger and selects it
 * in the tree with its SQL shown. The static entry points all go through _showDialog, which builds
 * the controller. The inner page classes share the outer fields, above all one SATrigger that the
 * pages fill in through their verify or deploy methods before the outer deploy builds its source
 * and creates it. Pages call setRefresh on later pages when a choice changes what those pages may
 * offer: the object picked on the name page changes the column list, and events or level change
 * the allowed timings.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SATrigger;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TriggerTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard controller that owns the state the inner pages read and write. The pages are non-static
 * inner classes, so each reaches that state through its enclosing TriggerWizard instance and
 * cannot exist without one.
 */
public class TriggerWizard extends SQLAnyBaseWizardDialogController
{
    //----------------------------------------------------------------------
    // STATIC
    //----------------------------------------------------------------------

    protected static final Icon ICON_TRIGGER_WIZ = SAUtils.getWizardIcon("triggerwiz");

    /**
     * Entry point with no preselected object. Both table and view reach the constructor as null,
     * which makes the name page show the table and view picker.
     */
    public static boolean showDialog(Window parent, SADatabase database)
    {
        return _showDialog(parent, database, null, null);
    }

    /**
     * Entry point for a known table. The database is taken from the table, and the name page skips
     * the object picker.
     */
    public static boolean showDialog(Window parent, SATable table)
    {
        return _showDialog(parent, table.getDatabase(), table, null);
    }

    /**
     * Entry point for a known view. A view that is not VALID is rejected in _showDialog before any
     * wizard is built.
     */
    public static boolean showDialog(Window parent, SAView view)
    {
        return _showDialog(parent, view.getDatabase(), null, view);
    }

    /**
     * Returns false without building a wizard when the view is not VALID, false when the
     * constructor throws, and false when render reports failure. Otherwise it expands the trigger
     * folder, selects the new trigger's node, switches to the SQL details tab and, when a comment
     * string came back, searches the editor for it before returning true.
     */
    protected static boolean _showDialog(Window parent, SADatabase database, SATable table, SAView view)
    {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        // Holders that the wizard fills in: deploy stores the created trigger in the first one,
        // and buildSource receives the second one to fill in.
        OutputParm<SATrigger> outputTriggerRef = new OutputParm<SATrigger>();
        OutputParm<String> commentRef = new OutputParm<String>();

        // Validate the view
        if (view != null && view.getStatus() != SAView.Status.VALID)
        {
            // Only VALID views pass. The same check runs again in NamePage.verify for views picked
            // inside the wizard, because the picker lists views of any status.
            Support.showError(parent, Support.getString("TRIGGER_ERRM_VIEW_NOT_VALID"));
            return false;
        }

        // Set up the wizard dialog controller
        try
        {
            // The constructor can throw SAException, for example while NamePage loads the table
            // and view lists, so no dialog is shown in that case.
            dialogSupport.setDialogController(
                new TriggerWizard(dialogSupport, database, table, view, outputTriggerRef, commentRef));
        }
        catch (SAException ex)
        {
            Support.handleSAException(parent, ex);
            return false;
        }
        dialogSupport.setTitle(Support.getString("TRIGGER_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // Render the wizard
        if (!dialogSupport.render())
            return false;

        // Expand the trigger folder
        SATrigger trigger = outputTriggerRef.value;
        // Tree node for the database. Its trigger set node is expanded first and then searched for
        // the new trigger.
        DatabaseTC dbtc = ProviderTC.getDatabaseTC(database);
        dbtc.getTriggerSetTC().expand();

        // Select the new trigger
        TriggerTC triggerTC = (TriggerTC)dbtc.getTriggerSetTC().findItem(trigger.getDisplayName());
        // The node is looked up by the trigger's display name, which SATrigger builds from the
        // trigger, object and owner names.
        triggerTC.selectInTree();

        // Open the SQL view and find the comment if the user entered one
        Support.setSelectedDetailsTab(Support.getString("TABP_SQL"));
        // The SQL tab is selected before this editor takes focus, so the panel that holds the
        // editor is the visible one.
        SQLAnyEditor editor = triggerTC.getSQLEditorPanel().getEditor();
        editor.requestFocusInWindow();
        // The comment holder is filled during deploy by buildSource. When it stays null, no search
        // runs and the editor just keeps focus.
        if (commentRef.value != null)
            editor.find(commentRef.value, true, false, false, true);

        return true;
    }

    //----------------------------------------------------------------------
    // MEMBERS
    //----------------------------------------------------------------------

    // DATA MEMBERS
    protected SADatabase _database;
    /**
     * Target table, either passed in by the caller or set by NamePage.verify when the user picks a
     * table. It is not cleared when the user later picks a view, so _isTriggerOnTable, not a null
     * check, decides whether _table or _view applies.
     */
    protected SATable _table;
    /**
     * Target view, set the same way as _table. It is read only when _isTriggerOnTable is false.
     */
    protected SAView _view;
    /**
     * Receives _trigger only after create succeeds, which is how _showDialog learns which node to
     * select.
     */
    protected OutputParm<SATrigger> _triggerRef;
    protected OutputParm<String> _commentRef;
    /**
     * The single trigger that all pages fill in. It is created empty in the constructor and sent
     * to the database in deploy.
     */
    protected SATrigger _trigger;

    // OTHER MEMBERS
    protected boolean _areInsteadOfTriggersSupported;
    /**
     * True only when the wizard was opened with neither a table nor a view. It is fixed for the
     * life of the wizard and controls whether NamePage shows the picker.
     */
    protected boolean _showObjectSelection;
    /**
     * Set by NamePage.verify. EventsPage and TimingPage use it to offer UPDATE OF columns, and the
     * BEFORE, AFTER and conflict timings, only for table targets.
     */
    protected boolean _isTriggerOnTable;
    /**
     * Held in a field so that listeners on earlier pages can call setRefresh on this page.
     */
    protected EventsPage _eventsPage;
    protected TimingPage _timingPage;

    //----------------------------------------------------------------------
    // CONSTRUCTION
    //----------------------------------------------------------------------

    protected TriggerWizard(SCDialogSupport dialogSupport, SADatabase database, SATable table, SAView view,
        OutputParm<SATrigger> triggerRef, OutputParm<String> commentRef) throws SAException
    {
        // Six slots, filled below in page order. TimingPage.onWizardNext relies on this order when
        // it skips the conflict template page.
        super(dialogSupport, new SCPageController[6]);

        _database = database;
        _table = table; // Non-null if opened from table IE
        _view = view; // Non-null if opened from view IE
        _triggerRef = triggerRef;
        _commentRef = commentRef;
        // Starts empty and each page writes its part into it. When isLoaded is true, the pages
        // skip writing events, level, timing and template.
        _trigger = new SATrigger(_database);

        // Read once. It decides whether views appear in the picker and whether the INSTEAD OF
        // timing can be chosen.
        _areInsteadOfTriggersSupported = _database.getServer().areInsteadOfTriggersSupported();

        // If both table and view are null then we are not opened from IE, so we need
        //   to ask the user to pick an object
        _showObjectSelection = (_table == null) && (_view == null);

        // The events and timing pages are also kept in fields so that listeners on other pages can
        // mark them for refresh.
        _pageControllers[0] = new NamePage(dialogSupport);
        _pageControllers[1] = _eventsPage = new EventsPage(dialogSupport);
        _pageControllers[2] = new LevelPage(dialogSupport);
        _pageControllers[3] = _timingPage = new TimingPage(dialogSupport);
        _pageControllers[4] = new ConflictTemplatePage(dialogSupport);
        _pageControllers[5] = new CommentPage(dialogSupport);
    }

    //----------------------------------------------------------------------
    // IMPLEMENTATION
    //----------------------------------------------------------------------

    @Override
    public boolean deploy()
    {
        // The source is built first, passing the comment holder to buildSource, and then the
        // trigger is created. If either call throws, the error is shown on this dialog,
        // _triggerRef stays unset and false is returned.
        try
        {
            _trigger.buildSource(_commentRef);
            _trigger.create();

            // Set only after create returns, so _showDialog only ever sees a trigger that was
            // created.
            _triggerRef.value = _trigger;

            return true;
        }
        catch (SAException e)
        {
            Support.showSAException(getJDialog(), e);

            return false;
        }
    }

    @Override
    public void releaseResources()
    {
        // Drops the references to the database objects and to the two page fields before the base
        // class releases the rest.
        _database = null;
        _table = null;
        _view = null;
        _triggerRef = null;
        _commentRef = null;
        _trigger = null;
        _eventsPage = null;
        _timingPage = null;

        super.releaseResources();
    }

    //----------------------------------------------------------------------
    // COMPONENTS
    //----------------------------------------------------------------------

    // PAGE: _pageControllers[0]
    protected class NamePage extends SQLAnyBaseWizardPageController
        implements DocumentListener, ListSelectionListener
    {
        // COMPONENT MEMBERS
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel =
            new SQLAnyMultiLineLabel(Support.getString("TRIGGER_WIZ_SENT_INTRO"));
        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField;
        protected SybLabel _objectsTextLabel;
        /**
         * Exists only when _showObjectSelection is true and otherwise stays null, so every use of
         * it is guarded by that flag.
         */
        protected SQLAnyTable _objectsTable;

        // CONSTRUCTION

        protected NamePage(SCDialogSupport dialogSupport) throws SAException
        {
            super(dialogSupport, ICON_TRIGGER_WIZ, Support.getString("TRIGGER_WIZ_WIZT_NAME"),
                Support.getString("TRIGGER_WIZ_WIZD_NAME"));

            // Grid rows: the intro text is row 0, the object label and table are rows 1 and 2 when
            // the picker is shown, the name label and field are rows 3 and 4, and the glue is row
            // 5 when there is no picker.
            _panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            if (_showObjectSelection)
            {
                // Column 0 carries the SATable or SAView as user data, which verify reads back to
                // tell the two kinds of target apart.
                _objectsTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"), Support.getString("TBLH_OWNER_TTIP")),
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_TYPE"), Support.getString("TBLH_TYPE_TTIP")) });
                // Single selection, because verify reads only getSelectedRow.
                _objectsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                _objectsTable.getScrollPane().setPreferredSize(new Dimension(500, 200));

                _objectsTextLabel = new SybLabel(Support.getString("TRIGGER_WIZ_QUEM_TABLE"));
                _objectsTextLabel.setLabelFor(_objectsTable);

                _panel.add(_objectsTextLabel, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(_objectsTable.getScrollPane(), 0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            }

            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel(Support.getString("TRIGGER_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);

            _panel.add(_nameTextLabel, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 0, 4, 0, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            // Without the picker, the glue in row 5 takes the extra vertical space so the name
            // field stays near the top. With the picker, the table's 1.0 vertical weight takes
            // that space instead.
            if (!_showObjectSelection)
                _panel.add(Box.createGlue(), 0, 5, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_NONE);

            // _init can throw SAException, which propagates out of the wizard constructor to
            // _showDialog.
            _init();
        }

        /**
         * Fills the picker with tables first and then views, and attaches the listeners. Nothing
         * is loaded when the wizard was opened on a known object.
         */
        protected void _init() throws SAException
        {
            // Database detail object list
            if (_showObjectSelection)
            {
                // Tables
                Collection<SATable> tables = _database.getTableSet().getObjects();
                for (SATable table : tables)
                {
                    // Proxy tables are left out of the list.
                    if (table.isProxy())
                        continue;
                    _objectsTable.addRow(new Object[] {
                        new SQLAnyIconTextUserData(table.getIcon(), table.getName(), table),
                        table.getOwner(),
                        table.getDisplayType() });
                }

                // Views, only if InsteadOf triggers are supported
                if (_areInsteadOfTriggersSupported)
                {
                    // Views are listed only when the server supports INSTEAD OF triggers. Views of
                    // any status are listed, and verify rejects any that are not VALID.
                    Collection<SAView> views = _database.getViewSet().getObjects();
                    for (SAView view : views)
                    {
                        // Materialized views are left out.
                        if (view.isMaterialized())
                            continue;
                        _objectsTable.addRow(new Object[] {
                            new SQLAnyIconTextUserData(view.getIcon(), view.getName(), view),
                            view.getOwner(),
                            view.getDisplayType() });
                    }
                }
            }

            // Listeners
            _nameTextField.getDocument().addDocumentListener(this);
            // The selection listener exists only when the picker is shown, and releaseResources
            // removes it under the same condition.
            if (_showObjectSelection)
                _objectsTable.addListSelectionListener(this);
        }

        // PUBLIC METHODS

        @Override
        public void enableComponents()
        {
            // Proceed is allowed when the trimmed name is non-empty and, with the picker shown, a
            // row is selected. For example, a name made only of spaces trims to length 0 and keeps
            // proceed disabled.
            setProceedButtonsEnabled(
                _nameTextField.getText().trim().length() > 0 &&
                (!_showObjectSelection || _objectsTable.getSelectedRow() != -1));
        }

        // SCPageController METHODS

        @Override
        public boolean verifyOnDeactivation()
        {
            // Check for SQL reserved word
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, _nameTextField.getText().trim()))
            {
                // When warnIfSQLReservedWord returns true, focus returns to the name field and the
                // page refuses to deactivate. When it returns false, the user may leave the page.
                _nameTextField.requestFocusInWindow();
                return false;
            }

            return true;
        }

        @Override
        public boolean verify()
        {
            // Resolves the target object, then rejects invalid views, invalid identifiers and
            // duplicates. On every false return _trigger is left untouched; the name, object and
            // owner are written only when all checks pass.
            String name = _nameTextField.getText().trim();
            String objName, ownerName;

            // Type
            int row;
            if (_showObjectSelection)
            {
                // enableComponents keeps proceed disabled while no row is selected, so row is
                // expected to be a real index here.
                row = _objectsTable.getSelectedRow();
                Object userData = _objectsTable.getUserDataAt(row, 0);
                // The type of the user data decides the target: an SATable means a table trigger,
                // and anything else is cast to SAView.
                if (userData instanceof SATable)
                {
                    _isTriggerOnTable = true;
                    // The target of the other kind from an earlier pick is left in place; only
                    // _isTriggerOnTable records which one applies.
                    _table = (SATable)userData;
                }
                else
                {
                    _isTriggerOnTable = false;
                    _view = (SAView)userData;

                    // Validate the view
                    if (_view.getStatus() != SAView.Status.VALID)
                    {
                        // A view picked in the list may have any status, so the VALID check from
                        // _showDialog is repeated here.
                        Support.showError(getJDialog(), Support.getString("TRIGGER_ERRM_VIEW_NOT_VALID"));
                        return false;
                    }
                }
            }
            else
            {
                // Opened on a known object: a non-null _table means a table trigger, and otherwise
                // the caller passed a view.
                _isTriggerOnTable = (_table != null);
            }

            if (_isTriggerOnTable)
            {
                objName = _table.getName();
                ownerName = _table.getOwner();
            }
            else
            {
                objName = _view.getName();
                ownerName = _view.getOwner();
            }

            // Invalid identifier?
            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name))
            {
                // errorIfIdentifierInvalid reports its own message. When it returns true, the
                // field gets focus and verify fails.
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // Duplicate?
            String triggerDisplayName = SATrigger.getDisplayName(name, objName, ownerName);
            // The duplicate key is the display name built from the trigger, object and owner
            // names, looked up in the database's trigger set ignoring case. A name that differs
            // from an existing one only in case therefore counts as taken.
            try
            {
                SATrigger dupTrigger = (SATrigger)_database.getTriggerSet().getObjectByNameIgnoreCase(triggerDisplayName);
                if (dupTrigger != null)
                {
                    Support.showError(getJDialog(), Support.getString("TRIGGER_ERRM_NAME_EXISTS"));
                    _nameTextField.requestFocus();
                    return false;
                }
            }
            catch (SAException ex)
            {
                // A failed lookup is shown and blocks the page, rather than being treated as
                // finding no duplicate.
                Support.showSAException(getJDialog(), ex);
                return false;
            }

            // Set the values on the SATrigger object
            _trigger.setTriggerName(name);
            // Together with the name set just above, the object and owner complete the trigger's
            // target. These writes happen only after every check above has passed.
            _trigger.setObjectName(objName);
            _trigger.setObjectOwner(ownerName);

            return true;
        }

        // SGPageControllerImpl METHODS

        @Override
        public void releaseResources()
        {
            // Listeners
            _nameTextField.getDocument().removeDocumentListener(this);
            // Guarded the same way as in _init, because the table listener exists only with the
            // picker.
            if (_showObjectSelection)
                _objectsTable.removeListSelectionListener(this);

            // Components
            _introTextMultiLineLabel = null;
            _nameTextLabel = null;
            _nameTextField = null;
            _objectsTextLabel = null;
            _objectsTable = null;

            super.releaseResources();
        }

        // INTERFACE IMPLEMENTATION DocumentListener

        public void changedUpdate(DocumentEvent e)
        {
            // Every edit to the name document rechecks whether proceed is allowed.
            enableComponents();
        }

        public void insertUpdate(DocumentEvent e)
        {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent e)
        {
            enableComponents();
        }

        // INTERFACE IMPLEMENTATION ListSelectionListener

        public void valueChanged(ListSelectionEvent e)
        {
            // If the object has changed we need to refresh the columns on the next
            //   EventsPage screen
            _eventsPage.setRefresh();

            // The selection also feeds the proceed rule, which needs a selected row.
            enableComponents();
        }
    }

    // PAGE: _pageControllers[1]
    protected class EventsPage extends SQLAnyBaseWizardPageController
        implements ItemListener, SQLAnyTableCheckListener, ActionListener
    {
        // COMPONENT MEMBERS
        protected SQLAnyMultiLineLabel _eventsTextMultiLineLabel =
            new SQLAnyMultiLineLabel(Support.getString("TRIGGER_WIZ_QUES_EVENTS"));
        protected SybCheckBox _insertCheckBox;
        protected SybCheckBox _deleteCheckBox;
        protected SybCheckBox _updateCheckBox;
        /**
         * Excludes the three boxes above. enableComponents enforces this rather than a button
         * group, and also keeps the box off for view targets.
         */
        protected SybCheckBox _updateOfColumnsCheckBox;
        /**
         * Lists the target table's columns. It is refilled in refresh and enabled only while the
         * UPDATE OF columns box is checked.
         */
        protected SQLAnyCheckTable _columnsCheckTable;
        protected SybButton _selectAllButton;
        protected SybButton _clearAllButton;

        // CONSTRUCTION

        protected EventsPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, ICON_TRIGGER_WIZ, Support.getString("TRIGGER_WIZ_WIZT_EVENTS"),
                Support.getString("TRIGGER_WIZ_WIZD_EVENTS"));

            // Grid: the intro is row 0, the four event boxes are rows 1 to 4, and the column table
            // sits at row 5 in column 0, with the select-all and clear-all buttons beside it in
            // column 1, rows 5 and 6.
            _panel.add(_eventsTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _insertCheckBox = new SybCheckBox(Support.getString("TRIGGER_WIZ_CHKB_INSERT"));
            _deleteCheckBox = new SybCheckBox(Support.getString("TRIGGER_WIZ_CHKB_DELETE"));
            _updateCheckBox = new SybCheckBox(Support.getString("TRIGGER_WIZ_CHKB_UPDATE"));
            _updateOfColumnsCheckBox = new SybCheckBox(Support.getString("TRIGGER_WIZ_CHKC_UPDATE_OF_COLUMNS"));

            _panel.add(_insertCheckBox, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_deleteCheckBox, 0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_updateCheckBox, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_updateOfColumnsCheckBox, 0, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);

            // Columns are the name, a numeric ID declared as Long, the data type and the comment.
            // verify reads the column names back from column 0.
            _columnsCheckTable = new SQLAnyCheckTable(new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_ID"), Support.getString("TBLH_ID_TTIP"),
                    Long.class),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"), Support.getString("TBLH_DATA_TYPE_TTIP")),
                new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP")) });
            _columnsCheckTable.getScrollPane().setPreferredSize(new Dimension(200, 150));
            _panel.add(_columnsCheckTable.getScrollPane(), 0, 5, 1, 0, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);

            _selectAllButton = new SybButton(Support.getString("TRIGGER_WIZ_BTTN_SELECT_ALL"));
            _clearAllButton = new SybButton(Support.getString("TRIGGER_WIZ_BTTN_CLEAR_ALL"));

            _panel.add(_selectAllButton, 1, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_clearAllButton, 1, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _init();
        }

        protected void _init()
        {
            // Listeners
            _insertCheckBox.addItemListener(this);
            _deleteCheckBox.addItemListener(this);
            _updateCheckBox.addItemListener(this);
            _updateOfColumnsCheckBox.addItemListener(this);
            _columnsCheckTable.addTableCheckListener(this);
            _selectAllButton.addActionListener(this);
            _clearAllButton.addActionListener(this);
        }

        // SCPageController METHODS

        @Override
        public void refresh()
        {
            // Reset the columns UPDATE OF event checkbox if needed
            if (!_isTriggerOnTable && _updateOfColumnsCheckBox.isSelected())
                _updateOfColumnsCheckBox.setSelected(false);

            // Remove all rows before we start adding
            _columnsCheckTable.clear();

            // Add database specific columns
            if (_isTriggerOnTable)
            {
                // Only table targets get columns. For a view the table stays empty after clear,
                // which matches the disabled UPDATE OF box.
                try
                {
                    // Every column of _table is added, each row carrying its SAColumn as user
                    // data, with whitespace in the comment compressed.
                    Collection<SAColumn> columns = _table.getColumnSet().getObjects();
                    for (SAColumn column : columns)
                    {
                        _columnsCheckTable.addRow(new Object[] {
                            new SQLAnyCheckIconTextUserData(false, true, column.getIcon(), column.getName(), column),
                            column.getColumnId(),
                            column.getDisplayDataType(),
                            SQLAnyUtils.compressWhitespace(column.getComment()) });
                    }
                    // Sizes the ID column to fit its contents.
                    _columnsCheckTable.setColumnWidthToFit(1);
                }
                catch (SAException ex)
                {
                    // On failure the error is shown and the table stays empty, because clear has
                    // already run.
                    Support.showSAException(getJDialog(), ex);
                }
            }
        }

        // PUBLIC METHODS

        @Override
        public void enableComponents()
        {
            // Example: with INSERT checked, UPDATE OF columns is disabled and proceed is on. With
            // UPDATE OF columns checked and no column rows checked, the other three boxes and
            // proceed are off while the table and its buttons are on. Checking one column then
            // turns proceed on.
            boolean insertSelected = _insertCheckBox.isSelected();
            boolean deleteSelected = _deleteCheckBox.isSelected();
            boolean updateSelected = _updateCheckBox.isSelected();
            boolean updateOfColumnsSelected = _updateOfColumnsCheckBox.isSelected();

            // UPDATE OF columns excludes the other events and vice versa
            _insertCheckBox.setEnabled(!updateOfColumnsSelected);
            _deleteCheckBox.setEnabled(!updateOfColumnsSelected);
            _updateCheckBox.setEnabled(!updateOfColumnsSelected);
            // Also off for view targets, which have no column list.
            _updateOfColumnsCheckBox.setEnabled(
                !insertSelected && !deleteSelected && !updateSelected && _isTriggerOnTable);

            _columnsCheckTable.setEnabled(updateOfColumnsSelected);
            _selectAllButton.setEnabled(updateOfColumnsSelected);
            _clearAllButton.setEnabled(updateOfColumnsSelected);

            // Proceed button
            setProceedButtonsEnabled(
                insertSelected ||
                deleteSelected ||
                updateSelected ||
                (updateOfColumnsSelected && _columnsCheckTable.getCheckedRowCount() > 0));
        }

        // PROTECTED METHODS

        protected void _selectAllColumns()
        {
            // enableComponents runs after the bulk check so that proceed reflects the new
            // checked-row count.
            _columnsCheckTable.checkAllRows();

            enableComponents();
        }

        protected void _clearAllColumns()
        {
            // After clearing, no rows are checked, so proceed turns off while UPDATE OF columns is
            // chosen.
            _columnsCheckTable.uncheckAllRows();

            enableComponents();
        }

        // SGPageControllerImpl METHODS

        @Override
        public boolean verify()
        {
            // The events and columns cannot be updated for loaded triggers
            if (_trigger.isLoaded())
                return true;

            // Get the events and columns
            EnumSet<SATrigger.Event> events;
            // With UPDATE OF columns chosen, the result is exactly the UPDATE_COLUMNS event plus
            // the checked column names. Otherwise the event set holds each checked plain event and
            // the column list is null.
            List<String> columnNames;
            if (_updateOfColumnsCheckBox.isSelected())
            {
                events = EnumSet.of(SATrigger.Event.UPDATE_COLUMNS);
                columnNames = new ArrayList<String>();
                // The names come from the text of column 0 in the checked rows, in the order
                // getCheckedRows returns them.
                int[] checkedRows = _columnsCheckTable.getCheckedRows();
                for (int checkedRow : checkedRows)
                    columnNames.add(_columnsCheckTable.getTextAt(checkedRow, 0));
            }
            else
            {
                events = EnumSet.noneOf(SATrigger.Event.class);
                if (_insertCheckBox.isSelected())
                    events.add(SATrigger.Event.INSERT);
                if (_deleteCheckBox.isSelected())
                    events.add(SATrigger.Event.DELETE);
                if (_updateCheckBox.isSelected())
                    events.add(SATrigger.Event.UPDATE);

                // Null, so a column list stored on an earlier pass is cleared when the user
                // switches back to plain events.
                columnNames = null;
            }

            // Set them on the SATrigger object
            _trigger.setEvents(events);
            _trigger.setColumnNames(columnNames);

            return true;
        }

        @Override
        public void releaseResources()
        {
            // The listeners are removed before destroy runs and before the fields are set to null.
            _insertCheckBox.removeItemListener(this);
            _deleteCheckBox.removeItemListener(this);
            _updateCheckBox.removeItemListener(this);
            _updateOfColumnsCheckBox.removeItemListener(this);
            _columnsCheckTable.removeTableCheckListener(this);
            _selectAllButton.removeActionListener(this);
            _clearAllButton.removeActionListener(this);

            _columnsCheckTable.destroy();

            _eventsTextMultiLineLabel = null;
            _insertCheckBox = null;
            _deleteCheckBox = null;
            _updateCheckBox = null;
            _updateOfColumnsCheckBox = null;
            _columnsCheckTable = null;
            _selectAllButton = null;
            _clearAllButton = null;

            super.releaseResources();
        }

        // INTERFACE IMPLEMENTATION ItemListener

        public void itemStateChanged(ItemEvent e)
        {
            // This event can change the timing
            _timingPage.setRefresh();

            // Also reapplies the exclusion between UPDATE OF columns and the other events, and the
            // proceed rule.
            enableComponents();
        }

        // INTERFACE IMPLEMENTATION SQLAnyTableCheckListener

        public void valueChanged(SQLAnyTableCheckEvent e)
        {
            // Checking or unchecking a column changes whether proceed is allowed.
            enableComponents();
        }

        // INTERFACE IMPLEMENTATION ActionListener

        public void actionPerformed(ActionEvent e)
        {
            // One listener serves both buttons, which are told apart by comparing the source with
            // each button.
            Object source = e.getSource();

            if (source == _selectAllButton)
                _selectAllColumns();
            else if (source == _clearAllButton)
                _clearAllColumns();
        }
    }

    // PAGE: _pageControllers[2]
    protected class LevelPage extends SQLAnyBaseWizardPageController
        implements ItemListener
    {
        // COMPONENT MEMBERS
        protected SybLabel _triggerLevelTextLabel = new SybLabel(Support.getString("TRIGGER_WIZ_QUES_LEVEL"));
        protected SybRadioButton _rowLevelRadioButton;
        protected SQLAnyMultiLineLabel _rowLevelTextMultiLineLabel;
        protected SybRadioButton _statementLevelRadioButton;
        protected SQLAnyMultiLineLabel _statementLevelTextMultiLineLabel;

        // CONSTRUCTION

        protected LevelPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, ICON_TRIGGER_WIZ, Support.getString("TRIGGER_WIZ_WIZT_LEVEL"),
                Support.getString("TRIGGER_WIZ_WIZD_LEVEL"));

            // Grid: the question label is row 0, each radio button is followed by its explanation
            // in rows 1 to 4, and vertical glue fills row 5.
            _panel.add(_triggerLevelTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _rowLevelRadioButton = new SybRadioButton(Support.getString("TRIGGER_WIZ_RADB_ROW_LEVEL"));
            _rowLevelTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TRIGGER_WIZ_SENT_ROW_LEVEL"));
            _panel.add(_rowLevelRadioButton, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_rowLevelTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);

            _statementLevelRadioButton = new SybRadioButton(Support.getString("TRIGGER_WIZ_RADB_STATEMENT_LEVEL"));
            _statementLevelTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TRIGGER_WIZ_SENT_STATEMENT_LEVEL"));
            _panel.add(_statementLevelRadioButton, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_statementLevelTextMultiLineLabel, 0, 4, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);

            // The group makes the row and statement buttons exclusive.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _rowLevelRadioButton, _statementLevelRadioButton });

            _panel.add(Box.createGlue(), 0, 5, 0, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init()
        {
            // Listeners
            _rowLevelRadioButton.addItemListener(this);
            _statementLevelRadioButton.addItemListener(this);
        }

        // SCPageController METHODS

        @Override
        public boolean verify()
        {
            // The level cannot be updated for loaded triggers
            if (_trigger.isLoaded())
                return true;

            // Get the level
            SATrigger.Level level = (_statementLevelRadioButton.isSelected() ?
                SATrigger.Level.STATEMENT : SATrigger.Level.ROW);
            // Any state other than the statement button being selected, including neither button
            // being selected, is stored as ROW.
            _trigger.setLevel(level);

            return true;
        }

        // SGPageControllerImpl METHODS

        @Override
        public void releaseResources()
        {
            _rowLevelRadioButton.removeItemListener(this);
            _statementLevelRadioButton.removeItemListener(this);

            _triggerLevelTextLabel = null;
            _rowLevelRadioButton = null;
            _rowLevelTextMultiLineLabel = null;
            _statementLevelRadioButton = null;
            _statementLevelTextMultiLineLabel = null;

            super.releaseResources();
        }

        // INTERFACE IMPLEMENTATION ItemListener

        public void itemStateChanged(ItemEvent e)
        {
            // This event can change the timing
            _timingPage.setRefresh();

            // Keeps this page's enabled state current after the change.
            enableComponents();
        }
    }

    // PAGE: _pageControllers[3]
    protected class TimingPage extends SQLAnyBaseWizardPageController
        implements ItemListener
    {
        // COMPONENT MEMBERS
        protected SQLAnyMultiLineLabel _timingTextMultiLineLabel =
            new SQLAnyMultiLineLabel(Support.getString("TRIGGER_WIZ_QUES_TIMING"));
        protected SybRadioButton _beforeEventRadioButton;
        protected SybRadioButton _insteadOfEventRadioButton;
        protected SybRadioButton _afterEventRadioButton;
        /**
         * Maps to the RESOLVE timing in deploy and is the only choice that leads to the conflict
         * template page.
         */
        protected SybRadioButton _onSQLRemoteConflictRadioButton;
        protected SQLAnyMultiLineLabel _orderTextMultiLineLabel;
        protected SybLabel _orderTextLabel;
        /**
         * Trigger order value, which is not used for the INSTEAD OF timing.
         */
        protected SQLAnyIntegerSpinner _orderSpinner;

        // CONSTRUCTION

        protected TimingPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, ICON_TRIGGER_WIZ, Support.getString("TRIGGER_WIZ_WIZT_TIMING"),
                Support.getString("TRIGGER_WIZ_WIZD_TIMING"), 16777312);

            _panel.add(_timingTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _beforeEventRadioButton = new SybRadioButton(Support.getString("TRIGGER_WIZ_RADB_BEFORE_EVENT"));
            _insteadOfEventRadioButton = new SybRadioButton(Support.getString("TRIGGER_WIZ_RADB_INSTEAD_OF_EVENT"));
            _afterEventRadioButton = new SybRadioButton(Support.getString("TRIGGER_WIZ_RADB_AFTER_EVENT"));
            _onSQLRemoteConflictRadioButton = new SybRadioButton(
                Support.getString("TRIGGER_WIZ_RADB_ON_SQL_REMOTE_CONFLICT"));

            // One group spans all four timing buttons, so at most one of them is selected.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _beforeEventRadioButton, _insteadOfEventRadioButton, _afterEventRadioButton,
                    _onSQLRemoteConflictRadioButton } );

            _panel.add(_beforeEventRadioButton, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_insteadOfEventRadioButton, 0, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_afterEventRadioButton, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_onSQLRemoteConflictRadioButton, 0, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);

            _orderTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TRIGGER_WIZ_SENT_ORDER"));
            // Starts at 1 and is bounded by Short.MAX_VALUE, so the cast to short in deploy keeps
            // the value; 32767 is the largest it can hold.
            _orderSpinner = new SQLAnyIntegerSpinner(1, 1, Short.MAX_VALUE);
            _orderTextLabel = new SybLabel(Support.getString("TRIGGER_WIZ_QUEM_ORDER"));
            _orderTextLabel.setLabelFor(_orderSpinner);

            _panel.add(_orderTextMultiLineLabel, 0, 5, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_orderTextLabel, 0, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_orderSpinner, 0, 7, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(), 0, 8, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init()
        {
            // Listeners
            _beforeEventRadioButton.addItemListener(this);
            _insteadOfEventRadioButton.addItemListener(this);
            _afterEventRadioButton.addItemListener(this);
            _onSQLRemoteConflictRadioButton.addItemListener(this);
        }

        // SCPageController METHODS

        @Override
        public void refresh()
        {
            // Reads the level and events that LevelPage.verify and EventsPage.verify stored in
            // _trigger, so those must be current. Each flag matches a setEnabled rule in
            // enableComponents, and the two must change together.
            boolean rowEnabled = _isTriggerOnTable && _trigger.getLevel() == SATrigger.Level.ROW;
            // INSTEAD OF needs server support and any event set other than exactly
            // {UPDATE_COLUMNS}.
            boolean insteadOfEnabled = _areInsteadOfTriggersSupported &&
                !_trigger.getEvents().equals(EnumSet.of(SATrigger.Event.UPDATE_COLUMNS));
            boolean afterEnabled = _isTriggerOnTable;
            // The conflict option needs a row-level table trigger whose events are exactly
            // {UPDATE} or exactly {UPDATE_COLUMNS}. For example, events {INSERT, UPDATE} rule it
            // out.
            boolean remoteEnabled = _isTriggerOnTable &&
                _trigger.getLevel() == SATrigger.Level.ROW &&
                (_trigger.getEvents().equals(EnumSet.of(SATrigger.Event.UPDATE)) ||
                _trigger.getEvents().equals(EnumSet.of(SATrigger.Event.UPDATE_COLUMNS)));

            // Reset the selected radio button if needed
            if ((_beforeEventRadioButton.isSelected() && !rowEnabled) ||
                (_insteadOfEventRadioButton.isSelected() && !insteadOfEnabled) ||
                (_afterEventRadioButton.isSelected() && !afterEnabled) ||
                (_onSQLRemoteConflictRadioButton.isSelected() && !remoteEnabled))
            {
                // When the current choice is no longer allowed, tables fall back to AFTER and
                // views fall back to INSTEAD OF, because views never allow BEFORE, AFTER or the
                // conflict option.
                if (_isTriggerOnTable)
                    _afterEventRadioButton.setSelected(true);
                else
                    _insteadOfEventRadioButton.setSelected(true);
            }
        }

        // PUBLIC METHODS

        @Override
        public void enableComponents()
        {
            // The enable rules mirror the flags in refresh. refresh only corrects the selection,
            // while this method only greys out buttons and the order widgets.
            boolean insteadOfEventSelected = _insteadOfEventRadioButton.isSelected();

            // Radio buttons
            _beforeEventRadioButton.setEnabled(
                _isTriggerOnTable && _trigger.getLevel() == SATrigger.Level.ROW);
            _insteadOfEventRadioButton.setEnabled(
                _areInsteadOfTriggersSupported && !_trigger.getEvents().equals(EnumSet.of(SATrigger.Event.UPDATE_COLUMNS)));
            _afterEventRadioButton.setEnabled(_isTriggerOnTable);
            _onSQLRemoteConflictRadioButton.setEnabled(_isTriggerOnTable &&
                _trigger.getLevel() == SATrigger.Level.ROW &&
                (_trigger.getEvents().equals(EnumSet.of(SATrigger.Event.UPDATE)) ||
                _trigger.getEvents().equals(EnumSet.of(SATrigger.Event.UPDATE_COLUMNS))));

            // Order widgets
            _orderTextMultiLineLabel.setEnabled(!insteadOfEventSelected);
            // The order widgets are off for INSTEAD OF, for which deploy stores a null order.
            _orderTextLabel.setEnabled(!insteadOfEventSelected);
            _orderSpinner.setEnabled(!insteadOfEventSelected);
        }

        // SGPageControllerImpl METHODS

        @Override
        public boolean deploy()
        {
            // The timing cannot be updated for loaded triggers
            if (_trigger.isLoaded())
                return true;

            // Get the timing
            SATrigger.Timing timing;
            // The buttons are tested in order, and the final else stands for the conflict button,
            // which gives RESOLVE.
            if (_beforeEventRadioButton.isSelected())
                timing = SATrigger.Timing.BEFORE;
            else if (_insteadOfEventRadioButton.isSelected())
                timing = SATrigger.Timing.INSTEAD_OF;
            else if (_afterEventRadioButton.isSelected())
                timing = SATrigger.Timing.AFTER;
            else
                timing = SATrigger.Timing.RESOLVE;

            // Set them on the SATrigger object
            _trigger.setTiming(timing);

            // INSTEAD OF triggers have no order
            if (timing != SATrigger.Timing.INSTEAD_OF)
                _trigger.setOrder((short)_orderSpinner.getIntValue());
            else
                _trigger.setOrder(null);

            return true;
        }

        /**
         * Returns -1 when the base check fails. Otherwise the result counts the six slots from
         * one: 5 is ConflictTemplatePage at index 4 when the conflict timing is chosen, and 6 is
         * CommentPage at index 5, skipping the template page for every other timing.
         */
        @Override
        public int onWizardNext()
        {
            // Standard behaviour
            if (super.onWizardNext() == -1)
                return -1;

            // Skip the conflict template page if it's not needed
            if (_onSQLRemoteConflictRadioButton.isSelected())
                return 5;
            return 6;
        }

        @Override
        public void releaseResources()
        {
            _beforeEventRadioButton.removeItemListener(this);
            _insteadOfEventRadioButton.removeItemListener(this);
            _afterEventRadioButton.removeItemListener(this);
            _onSQLRemoteConflictRadioButton.removeItemListener(this);

            _timingTextMultiLineLabel = null;
            _beforeEventRadioButton = null;
            _insteadOfEventRadioButton = null;
            _afterEventRadioButton = null;
            _onSQLRemoteConflictRadioButton = null;
            _orderTextMultiLineLabel = null;
            _orderTextLabel = null;
            _orderSpinner = null;

            super.releaseResources();
        }

        // INTERFACE IMPLEMENTATION ItemListener

        public void itemStateChanged(ItemEvent e)
        {
            // A change of timing only affects whether the order widgets are enabled.
            enableComponents();
        }
    }

    // PAGE: _pageControllers[4]
    protected class ConflictTemplatePage extends SQLAnyBaseWizardPageController
        implements ListSelectionListener
    {
        // COMPONENT MEMBERS
        protected SQLAnyMultiLineLabel _conflictTemplateTextMultiLineLabel =
            new SQLAnyMultiLineLabel(Support.getString("TRIGGER_WIZ_SENT_CONFLICT_TEMPLATE"));
        protected SybLabel _conflictTemplateTextLabel;
        /**
         * Single-selection list with one entry per SATrigger.ConflictTemplate constant, each entry
         * carrying the constant itself as user data.
         */
        protected SQLAnyList _conflictTemplatesList;

        // CONSTRUCTION

        protected ConflictTemplatePage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, ICON_TRIGGER_WIZ, Support.getString("TRIGGER_WIZ_WIZT_CONFLICT_TEMPLATE"),
                Support.getString("TRIGGER_WIZ_WIZD_CONFLICT_TEMPLATE"), 16777312);

            _panel.add(_conflictTemplateTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _conflictTemplatesList = new SQLAnyList();
            _conflictTemplatesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _conflictTemplatesList.getScrollPane().setPreferredSize(new Dimension(500, 100));

            _conflictTemplateTextLabel = new SybLabel(Support.getString("TRIGGER_WIZ_QUEM_CONFLICT_TEMPLATE"));
            _conflictTemplateTextLabel.setLabelFor(_conflictTemplatesList);

            _panel.add(_conflictTemplateTextLabel, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_conflictTemplatesList.getScrollPane(), 0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _init();
        }

        protected void _init()
        {
            // Conflict template types
            for (SATrigger.ConflictTemplate conflictTemplate : SATrigger.ConflictTemplate.values())
            {
                // The display text is the localized name. deploy reads the enum back from the user
                // data at the selected index.
                _conflictTemplatesList.addItem(
                    new SQLAnyTextUserData(conflictTemplate.getLocalizedName(), conflictTemplate));
            }

            // Listeners
            _conflictTemplatesList.addListSelectionListener(this);
        }

        // PUBLIC METHODS

        @Override
        public void enableComponents()
        {
            // Proceed needs a template selected; getSelectedIndex returns -1 when none is.
            setProceedButtonsEnabled(_conflictTemplatesList.getSelectedIndex() != -1);
        }

        // SGPageControllerImpl METHODS

        @Override
        public boolean deploy()
        {
            // The conflict template cannot be updated for loaded triggers
            if (_trigger.isLoaded())
                return true;

            // Only set the conflict template on the trigger if the timing is RESOLVE
            if (_trigger.getTiming() == SATrigger.Timing.RESOLVE)
            {
                // Relies on TimingPage.deploy having already stored the timing. The selected index
                // is the one that enableComponents requires before proceeding.
                _trigger.setConflictTemplate(
                    (SATrigger.ConflictTemplate)_conflictTemplatesList.getUserDataAt(_conflictTemplatesList.getSelectedIndex()));
            }
            // Otherwise clear the conflict template
            else
            {
                // Clearing here drops a template chosen earlier if the timing has since moved away
                // from RESOLVE.
                _trigger.setConflictTemplate(null);
            }

            return true;
        }

        @Override
        public void releaseResources()
        {
            _conflictTemplatesList.removeListSelectionListener(this);

            _conflictTemplateTextMultiLineLabel = null;
            _conflictTemplateTextLabel = null;
            _conflictTemplatesList = null;

            super.releaseResources();
        }

        // INTERFACE IMPLEMENTATION ListSelectionListener

        public void valueChanged(ListSelectionEvent e)
        {
            enableComponents();
        }
    }

    // PAGE: _pageControllers[5]
    protected class CommentPage extends SQLAnyBaseWizardPageController
    {
        // COMPONENT MEMBERS
        protected SybLabel _commentTextLabel;
        /**
         * Created by the field initializer, so it already exists when the constructor body sizes
         * its scroll pane.
         */
        protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();
        protected SQLAnyMultiLineLabel _commentDocLabel;
        protected SybLabel _finishTextLabel;

        // CONSTRUCTION

        protected CommentPage(SCDialogSupport dialogSupport)
        {
            super(dialogSupport, ICON_TRIGGER_WIZ, Support.getString("TRIGGER_WIZ_WIZT_COMMENT"),
                Support.getString("TRIGGER_WIZ_WIZD_COMMENT"), 16777280);

            // Grid: the comment label, then the text area taking all the extra space, then a note
            // label, then the closing sentence with the wizard finish insets.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("TRIGGER_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);

            _panel.add(_commentTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _commentDocLabel = new SQLAnyMultiLineLabel(Support.getString("SQLDOC_NOTE_COMMENT"));
            _panel.add(_commentDocLabel, 0, 2, 0, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _finishTextLabel = new SybLabel(Support.getString("TRIGGER_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        // SCPageController METHODS

        @Override
        public void enableComponents()
        {
            // The finish button is only available to new triggers
            _dialogSupport.getStandardButtonById(16)
                .setEnabled(!_trigger.isLoaded());
        }

        // SGPageControllerImpl METHODS

        @Override
        public boolean deploy()
        {
            // Set the comment on the SATrigger object
            _trigger.setComment(_commentTextArea.getText());

            return true;
        }

        @Override
        public void releaseResources()
        {
            // This page registers no listeners, so only the component fields are cleared.
            _commentTextLabel = null;
            _commentTextArea = null;
            _commentDocLabel = null;
            _finishTextLabel = null;

            super.releaseResources();
        }
    }
}
