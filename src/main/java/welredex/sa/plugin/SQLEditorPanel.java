package welredex.sa.plugin;

import com.sybase.asa.QueryEditor.DefaultQueryModel;
import com.sybase.asa.QueryEditor.ParseException;
import com.sybase.asa.QueryEditor.QueryEditorDialog;
import com.sybase.asa.debugger.BreakInfo;
import com.sybase.asa.debugger.DebugException;
import com.sybase.asa.debugger.DebugPositionInfo;
import com.sybase.asa.debugger.Debugger;
import com.sybase.asa.debugger.ProcedureInfo;
import com.sybase.central.SCContainer;
import com.sybase.central.SCDetailsContainer;
import com.sybase.central.SCDetailsPanel4;
import com.sybase.central.SCItem;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchHit;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.SCViewerManager;
import com.sybase.central.editor.BreakPointClient;
import com.sybase.central.editor.BreakPointEvent;
import com.sybase.central.editor.BreakPointListener;
import com.sybase.central.editor.BreakPointLocation;
import com.sybase.central.editor.JavaParser;
import com.sybase.central.editor.Parser;
import com.sybase.central.editor.PlainParser;
import com.sybase.central.editor.SCEditor;
import com.sybase.central.editor.ToolTipClient;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.plugin.DoNotShowAgainDialog;
import com.sybase.sqlanywhere.plugin.PrintingDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHelpManager;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;
import com.sybase.sqlanywhere.plugin.SQLAnySearchOption;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyEditorPopupMenuGenerator;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetListener;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SADatabase.Dialect;
import welredex.sa.SADatabase.Verb;
import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.SAExternalEnvObject;
import welredex.sa.SAJavaClass;
import welredex.sa.SAProcedure;
import welredex.sa.SASystemTrigger;
import welredex.sa.SATrigger;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.debugger.BreakpointInfo;
import welredex.sa.plugin.debugger.DatabaseDebugger;
import welredex.sa.plugin.debugger.EditBreakpointDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Caret;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * The editable text panel which displays the definition of stored procedures,
 * user-defined functions, views, triggers, and events. The text panel makes
 * use of an enhanced SQL text editor to provide additional functionality, such
 * as line numbers and search.
 */
public class SQLEditorPanel extends SQLAnyGridBagPanel
                            implements SCDetailsPanel4,
                                       CaretListener,
                                       FocusListener,
                                       UndoableEditListener,
                                       SQLAnyEditorPopupMenuGenerator,
                                       BreakPointListener,
                                       BreakPointClient,
                                       ToolTipClient,
                                       ModeChangeListener
{
    // Icon for SQL statement search hits.
    static final ImageIcon ICON_STATEMENT_HIT = SAUtils.getIcon("new");

    // Strings which are unique to this class.
    protected static final String STR_PANEL_NAME_SQL = Support.getString("TABP_SQL");
    protected static final String STR_PANEL_NAME_DESCRIPTION = Support.getString("TABP_DESCRIPTION");
    protected static final String STR_PANEL_NAME_SOURCE = Support.getString("TABP_SOURCE");
    protected static final String STR_PANEL_NAME_CONTENTS = Support.getString("TABP_CONTENTS");

    protected static final String STR_1 = "1"; //$NON-NLS-1$
    protected static final String STR_99999 = "99999"; //$NON-NLS-1$

    protected SQLAnyBaseContainer _treeContainer;
    protected SQLEditorObject _sqlEditorObject;
    protected SADatabase _database;
    protected SQLEditorItem _item;
    protected SQLEditorItem[] _itemArray;
    protected SQLEditorDetailsContainer _detailsContainer;
    protected String _panelName;
    protected SQLEditorPanelEditor _editor;
    protected SQLEditorDocumentFilter _documentFilter;
    protected SQLAnyGridBagPanel _statusBarPanel;
    protected SybLabel _lineLabel;
    protected SybLabel _columnLabel;
    protected SCViewerManager _viewerManager;
    protected boolean _wasModified;
    protected boolean _isActive;
    protected boolean _isDeactivating;
    protected int[] _breakLines;
    protected boolean _isModifyingSemanticObject;
    protected boolean _isPopulating;

    /**
     * Determines if the "SQL" tab in a DetailsTable is currently selected.
     *
     * @return Whether the "SQL" tab is selected.
     */
    public static boolean isSQLDetailsTabSelected() {

        return Support.isDetailsTabSelected(STR_PANEL_NAME_SQL);
    }

    /**
     * Determines if the "Description" tab in a DetailsTable is currently
     * selected.
     *
     * @return Whether the "Description" tab is selected.
     */
    public static boolean isDescriptionDetailsTabSelected() {

        return Support.isDetailsTabSelected(STR_PANEL_NAME_DESCRIPTION);
    }

    /**
     * Determines if the "Source" tab in a DetailsTable is currently selected.
     *
     * @return Whether the "Source" tab is selected.
     */
    public static boolean isSourceDetailsTabSelected() {

        return Support.isDetailsTabSelected(STR_PANEL_NAME_SOURCE);
    }

    /**
     * Determines if the "Contents" tab in a DetailsTable is currently selected.
     *
     * @return Whether the "Contents" tab is selected.
     */
    public static boolean isContentsDetailsTabSelected() {

        return Support.isDetailsTabSelected(STR_PANEL_NAME_CONTENTS);
    }

    /**
     * Prints the specified SQL statements from the specified list of SQL
     * statements, using the specified SQL parser, and displaying the specified
     * title for the print job.
     *
     * @param  frame
     *         The parent frame.
     * @param  title
     *         The print job title.
     * @param  sqlList
     *         The list of SQL statements to print.
     * @param  parser
     *         The SQL parser.
     */
    public static void print(JFrame frame, String title, List<String> sqlList, Parser parser) {

        int size = sqlList.size();
        // An empty list returns before an editor is built, so no print dialog appears at all.
        if(size == 0) {
            // Warning: no SQL to print.
            return;
        }

        // Create a temporary invisible editor.
        SCEditor editor = new SCEditor();

        // Set the editor's parser up to highlight the SQL.
        editor.setEditorType(parser);

        // Append each SQL statement to the temporary editor.
        for(int i = 0; i < size; i++) {
            String sql = sqlList.get(i);
            int len;
            // Null or empty entries are skipped entirely, so they add no blank line and do not
            // shift the separator logic for the statements that follow.
            if(sql != null && (len = sql.length()) != 0) {
                editor.append(sql);
                // Each statement is forced to end with a newline so that the next statement always
                // starts on a fresh line, whatever its source ends with.
                if(sql.charAt(len - 1) != '\n') {
                    editor.append("\n"); //$NON-NLS-1$
                }
                // A blank line separates consecutive statements, but none follows the last one.
                // Example: ["a", "b\n"] prints "a\n\nb\n".
                if(i < size - 1) {
                    editor.append("\n"); //$NON-NLS-1$
                }
            }
        }

        // Call the editor's print method.
        editor.print(frame, title, PrintingDialog.create(frame, title, editor));
    }

    /**
     * Constructs a SQLEditorPanel for viewing and editing the definition of a
     * database view.
     *
     * @param  viewTC
     *         The SAView tree container.
     */
    public SQLEditorPanel(ViewTC viewTC) {

        super(SQLAnyPanelConstants.INSETS_NONE);

        SAView view = viewTC.getView();
        _treeContainer = viewTC;
        _sqlEditorObject = new SQLEditorView(view);
        _database = view.getDatabase();

        _init();
    }

    /**
     * Constructs a SQLEditorPanel for viewing and editing the definition of a
     * database trigger.
     *
     * @param  triggerTC
     *         The SATrigger tree container.
     */
    public SQLEditorPanel(TriggerTC triggerTC) {

        super(SQLAnyPanelConstants.INSETS_NONE);

        SATrigger trigger = triggerTC.getTrigger();
        _treeContainer = triggerTC;
        _sqlEditorObject = new SQLEditorTrigger(trigger);
        _database = trigger.getDatabase();

        _init();
    }

    /**
     * Constructs a SQLEditorPanel for viewing the definition of a database
     * system trigger.
     *
     * @param  systemTriggerTC
     *         The SASystemTrigger tree container.
     */
    public SQLEditorPanel(SystemTriggerTC systemTriggerTC) {

        super(SQLAnyPanelConstants.INSETS_NONE);

        SASystemTrigger systemTrigger = systemTriggerTC.getSystemTrigger();
        _treeContainer = systemTriggerTC;
        _sqlEditorObject = new SQLEditorSystemTrigger(systemTrigger);
        _database = systemTrigger.getDatabase();

        _init();
    }

    /**
     * Constructs a SQLEditorPanel for viewing and editing the definition of a
     * database procedure.
     *
     * @param  procedureTC
     *         The SAProcedure tree container.
     */
    public SQLEditorPanel(ProcedureTC procedureTC) {

        super(SQLAnyPanelConstants.INSETS_NONE);

        SAProcedure procedure = procedureTC.getProcedure();
        _treeContainer = procedureTC;
        _sqlEditorObject = new SQLEditorProcedure(procedure);
        _database = procedure.getDatabase();

        _init();
    }

    /**
     * Constructs a SQLEditorPanel for viewing and editing the definition of a
     * database event.
     *
     * @param  eventTC
     *         The SAEvent tree container.
     */
    public SQLEditorPanel(EventTC eventTC) {

        super(SQLAnyPanelConstants.INSETS_NONE);

        SAEvent event = eventTC.getEvent();
        _treeContainer = eventTC;
        _sqlEditorObject = new SQLEditorEvent(event);
        _database = event.getDatabase();

        _init();
    }

    /**
     * Constructs a SQLEditorPanel for viewing the description and source of a
     * Java class in a database.
     *
     * @param  javaClassTC
     *         The SAJavaClass tree container.
     * @param  isDescription
     *         Whether to show the description or the source. If
     *         <code>true</code>, the description/signature of the Java class
     *         is shown.
     */
    public SQLEditorPanel(JavaClassTC javaClassTC, boolean isDescription) {

        super(SQLAnyPanelConstants.INSETS_NONE);

        SAJavaClass javaClass = javaClassTC.getJavaClass();
        _treeContainer = javaClassTC;
        _sqlEditorObject = new SQLEditorJavaClass(javaClass, isDescription);
        _database = javaClass.getDatabase();

        _init();
    }

    /**
     * Constructs a SQLEditorPanel for viewing the contents of an external
     * environment object in a database.
     *
     * @param  externalEnvObjectTC
     *         The SAExternalEnvObject tree container.
     */
    public SQLEditorPanel(ExternalEnvObjectTC externalEnvObjectTC) {

        super(SQLAnyPanelConstants.INSETS_NONE);

        SAExternalEnvObject externalEnvObject = externalEnvObjectTC.getExternalEnvObject();
        _treeContainer = externalEnvObjectTC;
        _sqlEditorObject = new SQLEditorExternalEnvObject(externalEnvObject);
        _database = externalEnvObject.getDatabase();

        _init();
    }

    /**
     * Initializes this panel when it is created by a constructor.
     */
    protected void _init() {

        _item = new SQLEditorItem();
        _itemArray = new SQLEditorItem[] { _item };
        _panelName = _sqlEditorObject.getPanelName();
        _detailsContainer = new SQLEditorDetailsContainer();

        _editor = new SQLEditorPanelEditor();
        _editor.setEditable(_sqlEditorObject.isEditable());
        // A text completer client is set here from the SA connection's underlying connection and
        // then replaced by _setupTextCompleter() a few lines later, so the later call decides
        // which client is in effect.
        _editor.setTextCompleterClient(new SQLAnyTextCompleterClient(_database.getSAConnection().getConnection()));
        add(_editor.getScrollPane(), 0, 0, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

        _setupDocumentFilter();
        _setupStatusBarPanel();
        _setupTextCompleter();
        // _populate() must run after the editor and its document filter exist, because it sets
        // text through the editor using the object's parser.
        _populate();

        // The object set listener is registered last, so change notifications can only reach a
        // panel that is already populated.
        _sqlEditorObject.addObjectSetListener();
    }

    /**
     * Initializes the document filter for a materialized view (do nothing if
     * the semantic object is not a materialized view).
     */
    protected void _setupDocumentFilter() {

        // Only materialized views get a document filter; for every other object type the editor's
        // document keeps whatever filter it already has.
        if(_sqlEditorObject.getType() != SQLEditorObjectType.MATVIEW) {
            // The semantic object is not a materialized view.
            return;
        }

        // The document filter is rebuilt whenever this runs, for example after customize(). The
        // previous filter's _hasAnsweredYes is carried over so that an answer the user already
        // gave survives the rebuild. On the first call _documentFilter is null, so false is
        // passed.
        _documentFilter = new SQLEditorDocumentFilter(Support.getViewerFrame(),
            this,
            _documentFilter != null && _documentFilter._hasAnsweredYes);

        ((AbstractDocument)_editor.getDocument()).setDocumentFilter(_documentFilter);
    }

    /**
     * Initializes the status bar for this panel.
     */
    protected void _setupStatusBarPanel() {

        _statusBarPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

        SybLabel line = new SybLabel(Support.getString("SQLEDIT_LABC_LINE")); //$NON-NLS-1$
        _lineLabel = new SybLabel(STR_1, SwingConstants.RIGHT);

        SybLabel column = new SybLabel(Support.getString("SQLEDIT_LABC_COLUMN")); //$NON-NLS-1$
        _columnLabel = new SybLabel(STR_1, SwingConstants.RIGHT);

        // Both labels are sized to the pixel width of "99999", so line and column numbers up to
        // five digits fit without the status bar resizing as the caret moves.
        int largestWidth = _lineLabel.getFontMetrics(_lineLabel.getFont()).stringWidth(STR_99999);
        Dimension prefSize = new Dimension(largestWidth, _lineLabel.getPreferredSize().height);
        _lineLabel.setPreferredSize(prefSize);
        _columnLabel.setPreferredSize(prefSize);

        _statusBarPanel.add(line, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE, 0, 2);
        _statusBarPanel.add(_lineLabel, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 2);
        _statusBarPanel.add(column, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE, 0, 2);
        _statusBarPanel.add(_columnLabel, 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 2);
    }

    /**
     * Initializes the text completer.
     */
    protected void _setupTextCompleter() {

        _editor.setTextCompleterClient(new SQLAnyTextCompleterClient(_database.getConnection()));
    }

    /**
     * Does any clean up prior to releasing this panel.
     */
    public void destroy() {

        // The listener is removed before onKillActive() and before the fields below are nulled,
        // because the remove methods read _database.
        _sqlEditorObject.removeObjectSetListener();
        // onKillActive() runs while _editor is still set, so that it can detach this panel's
        // listeners from the editor before the editor is destroyed.
        onKillActive();
        _editor.destroy();

        _treeContainer = null;
        _sqlEditorObject = null;
        _database = null;
        _item = null;
        _itemArray = null;
        _detailsContainer = null;
        _panelName = null;
        _editor = null;
        _statusBarPanel = null;
        _lineLabel = null;
        _columnLabel = null;
        _viewerManager = null;
        _breakLines = null;

        DialogUtils.removeComponents(this);
    }

    /**
     * Returns the tree container whose definition or description is being shown
     * by this panel.
     *
     * @return The tree container whose definition or description is being shown
     *         by this panel.
     */
    public SQLAnyBaseContainer getSQLAnyBaseContainer() {

        return _treeContainer;
    }

    /**
     * Returns the database of the semantic object whose definition or
     * description is being shown by this panel.
     *
     * @return The database of the semantic object whose definition or
     *         description is being shown by this panel.
     */
    public SADatabase getDatabase() {

        return _database;
    }

    /**
     * Returns the root item for this panel.
     *
     * @return The root item for this panel.
     */
    public SQLEditorItem getSCItem() {

        return _item;
    }

    /**
     * Returns the editor panel.
     *
     * @return The editor panel.
     */
    public SQLAnyEditor getEditor() {

        return _editor;
    }

    /**
     * Fetches a value indicating whether the contents have been modified.
     *
     * @return 'true' if the contents have been modified.
     */
    public boolean isChanged() {

        return _editor.isChanged();
    }

    /**
     * Fetches a value indicating whether the editor contents have been
     * saved since this panel was last activated.
     *
     * @return 'true' if the editor was modified.
     */
    public boolean wasModified() {

        return _wasModified;
    }

    /**
     * Fetches the procedure key id for this panel.
     *
     * @return The procedure key id.
     */
    public long getProcedureKeyId() {

        return _sqlEditorObject.getDebugProcedureKeyId();
    }

    /**
     * Presents a confirmation dialog asking the user if he wants to save the
     * changes that were made or to revert all changes.
     *
     * @return 'true' if changes were saved or reverted;
     *         'false' if the operation was canceled.
     */
    public boolean promptToSave() {

        // The option index decides the outcome: 0 saves, 1 discards edits without another prompt,
        // and any other value (cancel or closing the dialog) keeps the panel active.
        switch(Support.showQuestionYesNoCancel(MessageText.format(_sqlEditorObject.getType()._quesConfirmSave,
                _treeContainer.getDisplayName()))) {
            case 0 : // yes
                return save();

            case 1 : // no
                revert(false);
                return true;

            default : // cancel
                return false;
        }
    }

    /**
     * Saves the contents of the editor. If an error occurs, a message is
     * shown.
     *
     * @return 'true' if the contents were saved.
     */
    public boolean save() {

        String source = _editor.getText();
        try {
            // _wasModified records whether the object's modify() reported a change, and
            // onSetActive() clears it again. setChanged(false) runs only if save did not throw.
            _wasModified = _sqlEditorObject.save(source);
            _editor.setChanged(false);
            // If the "alter" source for the semantic object does not match what was input, re-populate this
            // panel.
            if(!SQLAnyUtils.equals(_sqlEditorObject.getSource(Verb.ALTER, Dialect.DEFAULT), source)) {
                _populate();
                DoNotShowAgainDialog.showInfoDialog(Support.getViewerFrame(),
                    Support.getString("SQLEDIT_INFO_SQL_REFORMATTED"), //$NON-NLS-1$
                    Support.getProfile(),
                    "InformWhenSQLReformatted"); //$NON-NLS-1$
            }
        } catch(SAException ex) {
            Support.showSAException(ex);
            _editor.requestFocus();
            return false;
        }
        _editor.requestFocus();
        return true;
    }

    /**
     * Reverts the contents of the editor. If the 'confirm' flag is set, the
     * user is shown a dialog before reverting changes.
     *
     * @param confirm
     *        Whether or not to show a dialog before reverting the changes.
     */
    public void revert(boolean confirm) {

        // A null editor means the panel has been destroyed; unchanged text needs no revert, so
        // nothing is asked.
        if(_editor == null || !(_editor.isChanged())) {
            return;
        }
        if(confirm) {
            // The trailing 1 is passed to the yes/no question. Only choice 0 goes on to revert.
            int choice = Support.showQuestionYesNo(MessageText.format(_sqlEditorObject.getType()._quesConfirmRevert,
                    _treeContainer.getDisplayName()),
                    1);
            if(choice != 0) {
                return;
            }
        }
        // The semantic object is reverted first so that _populate() reads its restored source
        // rather than the unsaved edit.
        _sqlEditorObject.revert();
        _populate();
    }

    /**
     * Prints the database definition being displayed.
     */
    public void print() {

        _editor.print(Support.getViewerFrame(),
            _treeContainer.getDisplayName(),
            PrintingDialog.create(Support.getViewerFrame(), _treeContainer.getDisplayName(), _editor));
    }

    /**
     * Shows the query editor populated with the SQL text that was selected in
     * the SQL editor or, if no text was selected, an empty SQL statement.
     */
    public void showQueryEditor() {

        // Returns quietly once the panel has been destroyed or the editor has no document.
        if(_editor == null || _editor.getDocument() == null) {
            return;
        }
        String selText = _editor.getSelectedText();
        DefaultQueryModel model;
        if(selText != null && selText.length() > 0) {
            try {
                model = new DefaultQueryModel(selText);
            } catch(ParseException e) {
                // If the selected text does not parse, the user may still open the editor with an
                // empty query. Any answer other than 0 cancels.
                if(Support.showQuestionYesNo(Support.getString("ERRM_QUERY_PARSE_FAILED")) != 0) { //$NON-NLS-1$
                    return;
                }
                model = new DefaultQueryModel();
            }
        } else {
            model = new DefaultQueryModel();
        }

        QueryEditorDialog queryDialog = new QueryEditorDialog(Support.getViewerFrame(),
            _database.getConnection(),
            false,
            ""); //$NON-NLS-1$

        queryDialog.getQueryEditor().setHelpFolder(SQLAnyHelpManager.getJavaPath(),
            SQLAnyHelpManager.getHelpPrefix(),
            SQLAnyHelpManager.getHelpSuffix());

        queryDialog.setModel(model);
        // Only a result of 0 from the dialog writes the built query back, replacing the current
        // selection, or inserting at the caret when nothing is selected.
        if(queryDialog.open() == 0) {
            _editor.replaceSelection(queryDialog.getModel().getSQLQuery());
        }
    }

    /**
     * Converts the source for the semantic object being managed by this panel
     * to the specified SQL dialect and displays it. The user is prompted if the
     * source was modified and has not been saved.
     *
     * @param dialect
     *        The dialect to translate the source to.
     */
    public void translate(Dialect dialect) {

        if(_editor.isChanged()) {
            int choice = Support.showQuestionYesNo(MessageText.format(_sqlEditorObject.getType()._quesConfirmTranslate,
                    _treeContainer.getDisplayName()),
                    1);
            if(choice != 0) {
                return;
            }
        }
        try {
            // The translated text is shown but not saved, so the undo history is cleared and the
            // editor is marked changed. This makes a later kill-active prompt to save the
            // translation.
            _editor.setText(_sqlEditorObject.getSource(Verb.ALTER, dialect));
            _editor.getUndoManager().discardAllEdits();
            _editor.setChanged(true);
        } catch(SAException ex) {
            Support.showSAException(ex);
        }
    }

    /**
     * Lets the user customize the editor, then re-initializes the document
     * filter.
     */
    public void customize() {

        _editor.customizeActionPerformed();
        // Customizing can change the editor's document, so the materialized-view filter is
        // attached again afterwards.
        _setupDocumentFilter();
    }

    /**
     * Configures the editor to allow breakpoints and tool tips if we are
     * debugging.
     */
    protected void _setupEditor() {

        DatabaseDebugger databaseDebugger = _sqlEditorObject.getDatabaseDebugger();
        // Debugging support needs both a debugger for this object and debug mode. If either is
        // missing, every breakpoint and tool-tip hook is detached.
        if(databaseDebugger != null && ModeManager.isDebugging()) {
            _editor.setDebuggingEditor(true);
            try {
                // _breakLines is sorted because canBreakOnLine, _restoreBreakpoints and
                // breakPointChanged all use Arrays.binarySearch on it. A null result means no
                // restriction: any line may hold a breakpoint.
                _breakLines = databaseDebugger.getDebugger().getProcedureLineNumbers(getProcedureKeyId());
                if (_breakLines != null)
                    Arrays.sort(_breakLines);
            } catch(DebugException e) {
                // When this fails, _breakLines keeps its earlier value, but the listeners below
                // are still attached.
                Support.showDetailsError(e, Support.getString("DEBUG_ERRM_SETUP_FAILED")); //$NON-NLS-1$
            }
            _editor.addBreakPointListener(this);
            _editor.setBreakPointClient(this);
            _editor.setToolTipClient(this);
        } else {
            _editor.setDebuggingEditor(false);
            _editor.removeBreakPointListener(this);
            _editor.setBreakPointClient(null);
            _editor.setToolTipClient(null);
        }
    }

    /**
     * Updates the editor.
     */
    protected void _updateEditor() {

        if(ModeManager.isDebugging()) {
            Support.getModeManager().enableDebuggerButtonsAndMenus(1);
            DatabaseDebugger databaseDebugger = _sqlEditorObject.getDatabaseDebugger();
            if(databaseDebugger != null) {
                databaseDebugger.setCurrentCodeDetailsPanel(this);
                // All markers are cleared before the debugger's list is replayed, so breakpoints
                // removed elsewhere do not linger in the editor.
                _editor.setBreakPoints(new BreakPointLocation[0]);
                _restoreBreakpoints();
                _restorePointer();
            } else {
                _editor.setDebuggingEditor(false);
            }
        } else {
            _editor.setDebuggingEditor(false);
            Support.getModeManager().enableDebuggerButtonsAndMenus(0);
        }
    }

    /**
     * Goes through the list of breakpoints and restore breakpoints related to
     * this procedure onto the text editor.
     */
    protected void _restoreBreakpoints() {

        DatabaseDebugger databaseDebugger = _sqlEditorObject.getDatabaseDebugger();
        if(databaseDebugger != null) {
            long procedureKeyId = getProcedureKeyId();
            ArrayList breaks = databaseDebugger.getBreakpoints();
            // The listener is detached while markers are set from the debugger's list, so that
            // setBreakPoint does not fire breakPointChanged and send the same breakpoints back to
            // the debugger.
            _editor.removeBreakPointListener(this);
            // The loop walks backwards because clearBreakpoint may remove entries from the same
            // list while it is being walked.
            for(int i = breaks.size() - 1; i >= 0; i--) {
                BreakpointInfo bp = (BreakpointInfo)(breaks.get(i));
                if(bp.bi.getProcedureKeyId() == procedureKeyId) {
                    // A stored breakpoint on a line that can no longer take one, for example after
                    // the procedure was edited, is cleared in the debugger instead of being shown.
                    // Failures are ignored so the rest still restore.
                    if(_breakLines != null && Arrays.binarySearch(_breakLines, bp.bi.getLine()) < 0) {
                        try {
                            databaseDebugger.clearBreakpoint(_database.getName(), bp.bi);
                        } catch(DebugException e) {
                            // Ignore.
                        }
                    } else if(bp.bi.isEnabled()) {
                        // State 0 marks an enabled breakpoint and state 1 a disabled one;
                        // breakPointChanged reads the same codes.
                        _editor.setBreakPoint(bp.bi.getLine(), 0);
                    } else {
                        _editor.setBreakPoint(bp.bi.getLine(), 1);
                    }
                }
            }
            _editor.addBreakPointListener(this);
        }
    }

    /**
     * Restores the pointer (if current position is in the current procedure).
     */
    protected void _restorePointer() {

        DatabaseDebugger databaseDebugger = _sqlEditorObject.getDatabaseDebugger();
        if(databaseDebugger != null) {
            long procedureKeyId = getProcedureKeyId();

            if(databaseDebugger.getCurrentConn() != null) {
                try {
                    // The pointer is shown only while the current connection is stopped at a
                    // breakpoint inside this very procedure. In every other case
                    // setCurrentLine(-1) clears it.
                    if(databaseDebugger.getDebugger().atBreakpoint(databaseDebugger.getCurrentConn().id)) {
                        DebugPositionInfo pi = databaseDebugger.getDebugger().getDebugPosition(databaseDebugger.getCurrentConn().id);
                        if(pi.getProcedureKeyId() == procedureKeyId) {
                            // The value 3 passed here is the button state used when stopped in
                            // this panel's code. The other paths pass 1 for debugging elsewhere
                            // and 0 for not debugging.
                            Support.getModeManager().enableDebuggerButtonsAndMenus(3);
                            if(pi.getLine() != DebugPositionInfo.RETURNING_LINE_POSITION) {
                                // Ask the editor for the line that is at the top of the viewport.
                                int firstLine = _editor.getCaretLineAndColumn(_editor.viewToModel(_editor.getScrollPane().getViewport().getViewPosition())).y;
                                _editor.setCurrentLine(pi.getLine());
                                // Ensure the code line is visible.
                                if(firstLine < pi.getLine()) {
                                    // Going down, also show some lines around the current line.
                                    _editor.goTo(pi.getLine() + 3);
                                } else {
                                    // Going back up so just show the 'current' line at the top.
                                    _editor.goTo(pi.getLine());
                                }
                            } else {
                                // A returning position has no source line, so the pointer is put
                                // on the last line of the text.
                                _editor.setCurrentLine(_editor.getLineCount());
                                _editor.goTo(_editor.getLineCount());
                            }
                        } else {
                            // Pausing in another procedure.
                            _editor.setCurrentLine(-1);
                        }
                    } else {
                        // Not at a breakpoint.
                        _editor.setCurrentLine(-1);
                    }
               } catch(DebugException e) {
                    Support.showDetailsError(e, Support.getString("DEBUG_ERRM_RESTORE_POINTER_FAILED")); //$NON-NLS-1$
                    return;
               }
            } else {
                // No current connection.
                _editor.setCurrentLine(-1);
            }
        }
    }

    /**
     * Sets the viewer manager.
     *
     * @param viewerManager
     *        The viewer manager.
     */
    public void setViewerManager(SCViewerManager viewerManager) {

        _viewerManager = viewerManager;
    }

    public void onSetActive() {

        // This guard makes repeated activation a no-op, so listeners and panel registrations are
        // never added twice.
        if(_isActive) {
            return;
        }

        _editor.addCaretListener(this);
        _editor.addFocusListener(this);
        _editor.getDocument().addUndoableEditListener(this);
        Support.addSQLEditorPanel(this);
        Support.getViewerSupport().setStatusBarJComponent(_statusBarPanel, Support.getSAPlugin());
        Support.getModeManager().addModeChangeListener(this);

        // The editor is reconfigured only when its debugging flag no longer matches the current
        // mode. _updateEditor() then refreshes breakpoints and the pointer every time.
        if(ModeManager.isDebugging() != _editor.isDebuggingEditor()) {
            _setupEditor();
        }
        _updateEditor();
        // _wasModified now counts saves made since this activation.
        _wasModified = false;
        _isActive = true;
    }

    public void onKillActive() {

        // Re-entrancy guard: destroy() calls onKillActive(), and removing the listeners can
        // trigger activation callbacks.
        if(_isDeactivating) {
            return;
        }
        _isDeactivating = true;

        // _editor is null once destroy() has run. The global registrations below are still undone
        // in that case.
        if(_editor != null) {
            if(ModeManager.isDebugging()) {
                Support.getModeManager().enableDebuggerButtonsAndMenus(1);
            }
            _editor.removeBreakPointListener(this);
            _editor.setBreakPointClient(null);
            _editor.setToolTipClient(null);
            _editor.removeCaretListener(this);
            _editor.removeFocusListener(this);
            _editor.getDocument().removeUndoableEditListener(this);
        }
        Support.removeSQLEditorPanel(this);
        Support.getViewerSupport().setStatusBarJComponent(null, Support.getSAPlugin());
        Support.getModeManager().removeModeChangeListener(this);

        DatabaseDebugger databaseDebugger;
        // The debugger's current code panel is released only if this panel still has an object,
        // because destroy() nulls _sqlEditorObject afterwards.
        if(_sqlEditorObject != null && (databaseDebugger = _sqlEditorObject.getDatabaseDebugger()) != null) {
            databaseDebugger.setCurrentCodeDetailsPanel(null);
        }

        _isActive = false;
        _isDeactivating = false;
    }

    public void onOpen(SCContainer scContainer) {

        // Don't need to do anything here.
    }

    public String getPanelName() {

        return _panelName;
    }

    public void setPanelName(String panelName) {

        _panelName = panelName;
    }

    public void refresh() {

        // Don't need to do anything here.
    }

    public void releaseResources() {

        // Don't need to do anything here.
    }

    public JComponent getJComponent() {

        return this;
    }

    public void redisplayItem(SCItem item) {

        // Don't need to do anything here.
    }

    public void addItem(SCItem item) {

        // Don't need to do anything here.
    }

    public void deleteItem(SCItem item) {

        // Don't need to do anything here.
    }

    public boolean onKillActiveNotification() {

        // Deactivation goes ahead without asking when the panel is destroyed or has nothing
        // unsaved. Otherwise it depends on the user's answer to promptToSave().
        return _editor == null || !_editor.isChanged() || promptToSave();
    }

    public SCDetailsContainer getSCDetailsContainer() {

        return _detailsContainer;
    }

    public void setSCDetailsContainer(SCDetailsContainer detailsContainer) {

        // Don't need to do anything here.
    }

    public void selectFirstItem() {

        // Don't need to do anything here.
    }

    public void selectAllItems() {

        _editor.selectAll();
    }

    public void invertSelectedItems() {

        Caret caret = _editor.getCaret();
        int dot = caret.getDot();
        // Inverting turns a selection into a plain caret at the dot, and turns a plain caret into
        // select-all.
        if(dot != caret.getMark()) {
            caret.setDot(dot);
        } else {
            _editor.selectAll();
        }
    }

    public void caretUpdate(CaretEvent caretEvent) {

        _updateViewerItemSelection();
        _updateLineAndColumnLabel(caretEvent.getDot());
    }

    public void focusGained(FocusEvent e) {

        _updateViewerItemSelection();
    }

    public void focusLost(FocusEvent e) {

        // Don't need to do anything here.
    }

    public void undoableEditHappened(UndoableEditEvent e) {

        _updateViewerItemSelection();
    }

    public JPopupMenu getEditorPopupMenu() {

        if(_viewerManager != null) {
            JMenuItem[] items = _viewerManager.buildContextMenuItems();
            if(items != null) {
                JPopupMenu menu = new JPopupMenu(null);
                // A null entry in the viewer's item array stands for a separator.
                for(int i = 0, max = items.length; i < max; i++) {
                    if(items[i] == null) {
                        menu.addSeparator();
                    } else {
                        menu.add(items[i]);
                    }
                }
                return menu;
            }
        }
        // A null result comes back when there is no viewer manager or no context items.
        return null;
    }

    public void breakPointChanged(BreakPointEvent e) {

        int line = e.getLine();
        int state = e.getBreakPoint().getState();
        try {
            DatabaseDebugger databaseDebugger = _sqlEditorObject.getDatabaseDebugger();
            if(databaseDebugger != null) {
                String userName = _treeContainer.getDisplayName(0);
                // The BreakInfo is built for this procedure key and the clicked line. Clear and
                // set calls identify the breakpoint by this pair.
                BreakInfo info = new BreakInfo(getProcedureKeyId(), line, null, 0, true);
                if(state == 0) {
                    // With no line list from the debugger, every line is accepted. Otherwise a
                    // breakpoint is set only on an executable line of a debuggable object; any
                    // other request is turned back by forcing the marker to state 2 and clearing
                    // it in the debugger.
                    if(_breakLines == null) {
                        databaseDebugger.setBreakpoint(_database.getName(), userName, info);
                    } else {
                        if(Arrays.binarySearch(_breakLines, line) >= 0 && _sqlEditorObject.isDebuggable()) {
                            databaseDebugger.setBreakpoint(_database.getName(), userName, info);
                        } else {
                            e.getBreakPoint().setState(2);
                            databaseDebugger.clearBreakpoint(_database.getName(), info);
                        }
                    }
                } else if(state == 1) {
                    databaseDebugger.clearBreakpoint(_database.getName(), info);
                    info.setEnabled(false);
                    databaseDebugger.setBreakpoint(_database.getName(), userName, info);
                } else {
                    databaseDebugger.clearBreakpoint(_database.getName(), info);
                }
            }
        } catch(Exception x) {
            // Any failure, including runtime ones, is reported to the user rather than propagated
            // into the editor's event dispatch.
            Support.showDetailsError(x, Support.getString("DEBUG_ERRM_UPDATE_BREAK_FAILED"));
        }
    }

    public String getToolTipForBreakPoint(int line) {
        long procedureKeyId = getProcedureKeyId();
        DatabaseDebugger databaseDebugger = _sqlEditorObject.getDatabaseDebugger();
        if(databaseDebugger != null) {
            ArrayList breaks = databaseDebugger.getBreakpoints();
            // The first match from the end of the list supplies the tool tip text. If no
            // breakpoint matches, null means no tool tip.
            for(int i = breaks.size() - 1; i >= 0; i--) {
                BreakpointInfo bp = (BreakpointInfo)(breaks.get(i));
                if(bp.bi.getProcedureKeyId() == procedureKeyId && (bp.bi.getLine() == line)) {
                    return MessageText.format(Support.getString("DEBUG_INFO_TTIP_BREAKPOINT"),
                                             _treeContainer.getDisplayName(0) + ":" + String.valueOf(bp.bi.getLine()));
                }
            }
        }
        return null;
    }

    public void showProperties(int line) {
        DatabaseDebugger databaseDebugger = _sqlEditorObject.getDatabaseDebugger();
        if(databaseDebugger != null) {
            // Connection 0 is passed because only the procedure key and line take part in matching
            // breakpoints here.
            DebugPositionInfo dpi = new DebugPositionInfo(0, getProcedureKeyId(), line);
            ArrayList breaks = databaseDebugger.getBreakpoints();
            for(Iterator iter = breaks.iterator(); iter.hasNext(); ) {
                BreakpointInfo bp = (BreakpointInfo)(iter.next());
                if(bp.bi.equals(dpi)) {
                    if(EditBreakpointDialog.showDialog(Support.getViewerFrame(), bp)) {
                        // The listener is detached while the marker is updated, so the dialog's
                        // change is not echoed back through breakPointChanged; updateBreakpoint
                        // sends it once instead.
                        _editor.removeBreakPointListener(this);
                        if(bp.bi.isEnabled()) {
                            _editor.setBreakPoint(bp.bi.getLine(), 0);
                        } else {
                            _editor.setBreakPoint(bp.bi.getLine(), 1);
                        }
                         _editor.addBreakPointListener(this);
                        try {
                            databaseDebugger.updateBreakpoint(bp);
                        } catch(DebugException e) {
                            Support.showDetailsError(e, Support.getString("DEBUG_ERRM_UPDATE_BREAK_FAILED"));
                        }
                    }
                }
            }
        }
    }

    public boolean canBreakOnLine(int line) {
        // A null line list means no restriction, which matches how breakPointChanged treats it.
        return _breakLines == null || Arrays.binarySearch(_breakLines, line) >= 0;
    }

    public String getToolTipForString(String s) {
        DatabaseDebugger databaseDebugger = _sqlEditorObject.getDatabaseDebugger();
        if(databaseDebugger != null && databaseDebugger.getCurrentConn() != null) {
            try {
                String value = databaseDebugger.getDebugger().evaluateSourceExpression(s, databaseDebugger.getCurrentConn().id);
                // A null value or an evaluation error means no tool tip. The debugger's special
                // null and Java markers are shown as readable placeholders.
                if(value == null) {
                    return null;
                } else if(value.equals(Debugger.NULL_VALUE)) {
                    return "(NULL)";
                } else if(value.equals(Debugger.JAVA_VALUE)) {
                    return "(JAVA)";
                } else {
                    return value;
                }
            } catch(DebugException e) {
                return null;
            }
        }
        return null;
    }

    public boolean canModeChange() {

        // Remove the focus listener while we may be showing dialogs.
        if(_editor != null) {
            // The focus listener is removed while the save prompt may be showing, so that focus
            // moving to the dialog and back does not reselect the item in the viewer in the middle
            // of the mode change.
            _editor.removeFocusListener(this);
        }
        boolean ok = onKillActiveNotification();
        if(_editor != null) {
            _editor.addFocusListener(this);
        }
        return ok;
    }

    public void modeChanged(boolean isSwitchingToDebugging) {

        if(_editor != null) {
            _setupEditor();
            _updateEditor();
        }
    }

    public void modeChanged(ModeManager.Mode oldMode, ModeManager.Mode newMode) {

        // Don't need to do anything here.
    }

    /**
     * Populates the editor.
     */
    protected void _populate() {

        try {
            // _isPopulating is set around the text reload and reset in finally, so it is cleared
            // even when fetching the source throws.
            _isPopulating = true;
            // In debug mode, procedures, triggers and events supply their stored definition rather
            // than the ALTER source, so the line numbers match the debugger's.
            _editor.setText(_sqlEditorObject.getSource(Verb.ALTER, Dialect.DEFAULT), _sqlEditorObject.getParser());
            // After a reload the undo history is cleared, so undo cannot restore text that was
            // replaced, and the editor is marked unchanged.
            _editor.getUndoManager().discardAllEdits();
            _editor.setChanged(false);
        } catch(SAException ex) {
            Support.showSAException(ex);
        } finally {
            _isPopulating = false;
        }
    }

    /**
     * Re-populates the editor, first asking the user whether to discard
     * unsaved changes.
     */
    protected void _repopulate() {

        // Another client changed the object. Unsaved edits are discarded only if the user answers
        // 0; otherwise the stale text and its edits are kept.
        if(isChanged()) {
            int choice = Support.showQuestionYesNo(MessageText.format(_sqlEditorObject.getType()._quesConfirmDiscardOutOfDate,
                    _treeContainer.getDisplayName()),
                    1);
            if(choice != 0) {
                return;
            }
        }

        _populate();
    }

    /**
     * Updates the viewer's item selection. The item which is selected is the
     * one which contains this editor.
     */
    protected void _updateViewerItemSelection() {

        // _viewerManager must have been set through setViewerManager() before caret, focus or edit
        // events arrive, because it is dereferenced without a check.
        _viewerManager.setSelectedDetailsItems(_itemArray);
    }

    /**
     * Updates the value of the 'line' and 'column' labels based on the position
     * of the caret in the editor.
     *
     * @param offset
     *        The current position of the caret in the editor.
     */
    protected void _updateLineAndColumnLabel(int offset) {

        Point loc = _editor.getCaretLineAndColumn(offset);
        // The caret position is a Point with x as the column and y as the line.
        _lineLabel.setText(String.valueOf(loc.y));
        _columnLabel.setText(String.valueOf(loc.x));
    }

    /**
     * A simple SQLAnyEditor subclass that redisplays the tree container when
     * its changed state changes.
     */
    protected class SQLEditorPanelEditor extends SQLAnyEditor {

        /**
         * Constructs a SQLEditorPanelEditor.
         */
        protected SQLEditorPanelEditor() {

            super(SQLEditorPanel.this);
        }

        @Override
        public void setChanged(boolean changed) {

            boolean oldChanged = isChanged();

            super.setChanged(changed);

            // The redisplay happens only on a real transition, so repeated setChanged calls with
            // the same value cost nothing.
            if(changed != oldChanged) {
                _treeContainer.redisplay();
            }
        }
    }

    /**
     * SQLEditorObject for a database View.
     */
    protected class SQLEditorView implements SQLEditorObject, SQLAnySemanticObjectSetListener<SAView> {

        SAView view;
        SQLEditorObjectType sqlEditorObjectType;

        SQLEditorView(SAView view) {

            this.view = view;
            // Only plain and materialized views are accepted; any other view type fails at
            // construction.
            switch(view.getType()) {
                case VIEW:
                    sqlEditorObjectType = SQLEditorObjectType.VIEW;
                    break;
                case MATVIEW:
                    sqlEditorObjectType = SQLEditorObjectType.MATVIEW;
                    break;
                default:
                    throw new AssertionError("Unexpected view type: " + view.getType());
            }
        }

        public SQLEditorObjectType getType() {

            return sqlEditorObjectType;
        }

        public String getPanelName() {

            return STR_PANEL_NAME_SQL;
        }

        public Parser getParser() {

            return WsqlParser.getInstance();
        }

        public boolean isEditable() {

            return ModeManager.isDesign();
        }

        public boolean isDebuggable() {

            return false;
        }

        public boolean supportsQueryEditor() {

            return true;
        }

        public boolean supportsTranslation() {

            return false;
        }

        public String getSource(Verb verb, Dialect dialect) throws SAException {

            // Materialized view source is always requested with 'CREATE'.
            return view.getSource(sqlEditorObjectType == SQLEditorObjectType.MATVIEW ?
                    Verb.CREATE : verb);
        }

        public DatabaseDebugger getDatabaseDebugger() {

            return null;
        }

        public long getDebugProcedureKeyId() {

            return 0;
        }

        public boolean save(String source) throws SAException {

            view.setSource(source);
            try {
                // Indicate that the semantic object cache is being modified by this panel,
                // so it can ignore the semantic object set notification.
                _isModifyingSemanticObject = true;

                return view.modify();
            } finally {
                // Resume handling semantic object set events.
                _isModifyingSemanticObject = false;
            }
        }

        public void revert() {

            view.revert();
        }

        public void addObjectSetListener() {

            _database.getViewSet().addObjectSetListener(this);
        }

        public void removeObjectSetListener() {

            // Removal is skipped while disconnected, so the listener is left registered on the
            // view set.
            if(!_database.isConnected()) {
                // Can only remove the object set listener if still connected.
                return;
            }
            _database.getViewSet().removeObjectSetListener(this);
        }

        public void objectSetChanged(SQLAnySemanticObjectSetEvent semObjectSetEvent) {

            // Ignore the semantic object set event if it was received while a
            // modify operation was underway by this panel.
            if(_isModifyingSemanticObject) {
                return;
            }

            // If the event type is not a change then return.
            if(semObjectSetEvent.getEventType() != SQLAnySemanticObjectSetEvent.EventType.CHANGE) {
                return;
            }

            // If the semantic objects do not refer to the same objects then return.
            SAView changedView = (SAView)semObjectSetEvent.getObject();
            // Only CHANGE events for the same key trigger a reload; additions, deletions and other
            // objects are ignored.
            if(!view.getKey().equals(changedView.getKey())) {
                return;
            }

            _repopulate();
        }
    }

    /**
     * SQLEditorObject for a database trigger.
     */
    protected class SQLEditorTrigger implements SQLEditorObject, SQLAnySemanticObjectSetListener<SATrigger> {

        SATrigger trigger;

        SQLEditorTrigger(SATrigger trigger) {

            this.trigger = trigger;
        }

        public SQLEditorObjectType getType() {

            return SQLEditorObjectType.TRIGGER;
        }

        public String getPanelName() {

            return STR_PANEL_NAME_SQL;
        }

        public Parser getParser() {

            return WsqlParser.getInstance();
        }

        public boolean isEditable() {

            return ModeManager.isDesign();
        }

        public boolean isDebuggable() {

            return trigger.isDebuggable();
        }

        public boolean supportsQueryEditor() {

            return true;
        }

        public boolean supportsTranslation() {

            return true;
        }

        public String getSource(Verb verb, Dialect dialect) throws SAException {

            // In debug mode the definition is shown in place of the verb and dialect form, so
            // breakpoint lines match the debugger's numbering.
            return ModeManager.isDebugging() ? trigger.getDefinition() : trigger.getSource(verb, dialect);
        }

        public DatabaseDebugger getDatabaseDebugger() {

            return Support.getModeManager().getDatabaseDebugger(trigger);
        }

        public long getDebugProcedureKeyId() {

            // The trigger id is narrowed to int before the key is built; an id outside int range
            // would wrap.
            return ProcedureInfo.getProcedureKeyIdForTriggerIdAndTableId((int)trigger.getTriggerId(), trigger.getTableId());
        }

        public boolean save(String source) throws SAException {

            trigger.setSource(source);
            try {
                // Indicate that the semantic object cache is being modified by this panel,
                // so it can ignore the semantic object set notification.
                _isModifyingSemanticObject = true;

                return trigger.modify();
            } finally {
                // Resume handling semantic object set events.
                _isModifyingSemanticObject = false;
            }
        }

        public void revert() {

            trigger.revert();
        }

        public void addObjectSetListener() {

            _database.getTriggerSet().addObjectSetListener(this);
        }

        public void removeObjectSetListener() {

            if(!_database.isConnected()) {
                // Can only remove the object set listener if still connected.
                return;
            }
            _database.getTriggerSet().removeObjectSetListener(this);
        }

        public void objectSetChanged(SQLAnySemanticObjectSetEvent semObjectSetEvent) {

            // Ignore the semantic object set event if it was received while a
            // modify operation was underway by this panel.
            if(_isModifyingSemanticObject) {
                return;
            }

            // If the event type is not a change then return.
            if(semObjectSetEvent.getEventType() != SQLAnySemanticObjectSetEvent.EventType.CHANGE) {
                return;
            }

            // If the semantic objects do not refer to the same objects then return.
            SATrigger changedTrigger = (SATrigger)semObjectSetEvent.getObject();
            if(!trigger.getKey().equals(changedTrigger.getKey())) {
                return;
            }

            _repopulate();
        }
    }

    /**
     * SQLEditorObject for a database system trigger.
     */
    protected class SQLEditorSystemTrigger implements SQLEditorObject {

        SASystemTrigger systemTrigger;

        SQLEditorSystemTrigger(SASystemTrigger systemTrigger) {

            this.systemTrigger = systemTrigger;
        }

        public SQLEditorObjectType getType() {

            return SQLEditorObjectType.SYSTRIG;
        }

        public String getPanelName() {

            return STR_PANEL_NAME_SQL;
        }

        public Parser getParser() {

            return WsqlParser.getInstance();
        }

        public boolean isEditable() {

            return false;
        }

        public boolean isDebuggable() {

            return false;
        }

        public boolean supportsQueryEditor() {

            return false;
        }

        public boolean supportsTranslation() {

            return false;
        }

        public String getSource(Verb verb, Dialect dialect) throws SAException {

            return systemTrigger.getDefinition();
        }

        public DatabaseDebugger getDatabaseDebugger() {

            return null;
        }

        public long getDebugProcedureKeyId() {

            return 0;
        }

        public boolean save(String source) throws SAException {

            // System triggers cannot be edited.
            throw new UnsupportedOperationException("Can't modify a system trigger"); //$NON-NLS-1$
        }

        public void revert() {

            // System triggers cannot be edited.
            throw new UnsupportedOperationException("Can't modify a system trigger"); //$NON-NLS-1$
        }

        public void addObjectSetListener() {

            // Do nothing.
        }

        public void removeObjectSetListener() {

            // Do nothing.
        }
    }

    /**
     * SQLEditorObject for a database procedure.
     */
    protected class SQLEditorProcedure implements SQLEditorObject, SQLAnySemanticObjectSetListener<SAProcedure> {

        SAProcedure procedure;
        SQLEditorObjectType sqlEditorObjectType;

        SQLEditorProcedure(SAProcedure procedure) {

            this.procedure = procedure;
            // Procedures, functions and remote procedures are accepted; any other type fails at
            // construction.
            switch(procedure.getType()) {
                case PROC:
                    sqlEditorObjectType = SQLEditorObjectType.PROC;
                    break;
                case FUNC:
                    sqlEditorObjectType = SQLEditorObjectType.FUNC;
                    break;
                case REMPROC:
                    sqlEditorObjectType = SQLEditorObjectType.REMPROC;
                    break;
                default:
                    throw new AssertionError("Unexpected procedure type: " + procedure.getType());
            }
        }

        public SQLEditorObjectType getType() {

            return sqlEditorObjectType;
        }

        public String getPanelName() {

            return STR_PANEL_NAME_SQL;
        }

        public Parser getParser() {

            return WsqlParser.getInstance();
        }

        public boolean isEditable() {

            return ModeManager.isDesign();
        }

        public boolean isDebuggable() {

            return procedure.isDebuggable();
        }

        public boolean supportsQueryEditor() {

            return true;
        }

        public boolean supportsTranslation() {

            return true;
        }

        public String getSource(Verb verb, Dialect dialect) throws SAException {

            return ModeManager.isDebugging() ? procedure.getDefinition() : procedure.getSource(verb, dialect);
        }

        public DatabaseDebugger getDatabaseDebugger() {

            return Support.getModeManager().getDatabaseDebugger(procedure);
        }

        public long getDebugProcedureKeyId() {

            return ProcedureInfo.getProcedureKeyIdForStoredProcedureId(procedure.getProcedureId());
        }

        public boolean save(String source) throws SAException {

            procedure.setSource(source);
            try {
                // Indicate that the semantic object cache is being modified by this panel,
                // so it can ignore the semantic object set notification.
                _isModifyingSemanticObject = true;

                return procedure.modify();
            } finally {
                // Resume handling semantic object set events.
                _isModifyingSemanticObject = false;
            }
        }

        public void revert() {

            procedure.revert();
        }

        public void addObjectSetListener() {

            _database.getProcedureSet().addObjectSetListener(this);
        }

        public void removeObjectSetListener() {

            if(!_database.isConnected()) {
                // Can only remove the object set listener if still connected.
                return;
            }
            _database.getProcedureSet().removeObjectSetListener(this);
        }

        public void objectSetChanged(SQLAnySemanticObjectSetEvent semObjectSetEvent) {

            // Ignore the semantic object set event if it was received while a
            // modify operation was underway by this panel.
            if(_isModifyingSemanticObject) {
                return;
            }

            // If the event type is not a change then return.
            if(semObjectSetEvent.getEventType() != SQLAnySemanticObjectSetEvent.EventType.CHANGE) {
                return;
            }

            // If the semantic objects do not refer to the same objects then return.
            SAProcedure changedProcedure = (SAProcedure)semObjectSetEvent.getObject();
            if(!procedure.getKey().equals(changedProcedure.getKey())) {
                return;
            }

            _repopulate();
        }
    }

    /**
     * SQLEditorObject for a database event.
     */
    protected class SQLEditorEvent implements SQLEditorObject, SQLAnySemanticObjectSetListener<SAEvent> {

        SAEvent event;

        SQLEditorEvent(SAEvent event) {

            this.event = event;
        }

        public SQLEditorObjectType getType() {

            return SQLEditorObjectType.EVENT;
        }

        public String getPanelName() {

            return STR_PANEL_NAME_SQL;
        }

        public Parser getParser() {

            return WsqlParser.getInstance();
        }

        public boolean isEditable() {

            return ModeManager.isDesign();
        }

        public boolean isDebuggable() {

            return true;
        }

        public boolean supportsQueryEditor() {

            return true;
        }

        public boolean supportsTranslation() {

            return false;
        }

        public String getSource(Verb verb, Dialect dialect) throws SAException {

            return ModeManager.isDebugging() ? event.getHandlerAction() : event.getHandlerSource();
        }

        public DatabaseDebugger getDatabaseDebugger() {

            return Support.getModeManager().getDatabaseDebugger(event);
        }

        public long getDebugProcedureKeyId() {

            // The event id is narrowed to int before the key is built.
            return ProcedureInfo.getProcedureKeyIdForEventId((int)(event.getEventId()));
        }

        public boolean save(String source) throws SAException {

            event.setHandlerSource(source);
            try {
                // Indicate that the semantic object cache is being modified by this panel,
                // so it can ignore the semantic object set notification.
                _isModifyingSemanticObject = true;

                return event.modify();
            } finally {
                // Resume handling semantic object set events.
                _isModifyingSemanticObject = false;
            }
        }

        public void revert() {

            event.revert();
        }

        public void addObjectSetListener() {

            _database.getEventSet().addObjectSetListener(this);
        }

        public void removeObjectSetListener() {

            if(!_database.isConnected()) {
                // Can only remove the object set listener if still connected.
                return;
            }
            _database.getEventSet().removeObjectSetListener(this);
        }

        public void objectSetChanged(SQLAnySemanticObjectSetEvent semObjectSetEvent) {

            // Ignore the semantic object set event if it was received while a
            // modify operation was underway by this panel.
            if(_isModifyingSemanticObject) {
                return;
            }

            // If the event type is not a change then return.
            if(semObjectSetEvent.getEventType() != SQLAnySemanticObjectSetEvent.EventType.CHANGE) {
                return;
            }

            // If the semantic objects do not refer to the same objects then return.
            SAEvent changedEvent = (SAEvent)semObjectSetEvent.getObject();
            if(!event.getKey().equals(changedEvent.getKey())) {
                return;
            }

            _repopulate();
        }
    }

    /**
     * SQLEditorObject for a database external environment object.
     */
    protected class SQLEditorExternalEnvObject implements SQLEditorObject {

        SAExternalEnvObject externalEnvObject;

        SQLEditorExternalEnvObject(SAExternalEnvObject externalEnvObject) {

            this.externalEnvObject = externalEnvObject;
        }

        public SQLEditorObjectType getType() {

            return SQLEditorObjectType.EXTENVOBJ;
        }

        public String getPanelName() {

            return STR_PANEL_NAME_CONTENTS;
        }

        public Parser getParser() {

            return PlainParser.getInstance();
        }

        public boolean isEditable() {

            return false;
        }

        public boolean isDebuggable() {

            return false;
        }

        public boolean supportsQueryEditor() {

            return false;
        }

        public boolean supportsTranslation() {

            return false;
        }

        public String getSource(Verb verb, Dialect dialect) throws SAException {

            return externalEnvObject.getContentsAsString();
        }

        public DatabaseDebugger getDatabaseDebugger() {

            return null;
        }

        public long getDebugProcedureKeyId() {

            return 0;
        }

        public boolean save(String source) throws SAException {

            // External environment objects cannot be edited.
            throw new UnsupportedOperationException("Can't modify an external environment object's contents via a SQLEditorPanel"); //$NON-NLS-1$
        }

        public void revert() {

            // External environment objects cannot be edited.
            throw new UnsupportedOperationException("Can't modify an external environment object's contents via a SQLEditorPanel"); //$NON-NLS-1$
        }

        public void addObjectSetListener() {

            // Do nothing.
        }

        public void removeObjectSetListener() {

            // Do nothing.
        }
    }

    /**
     * SQLEditorObject for a database Java class.
     */
    protected class SQLEditorJavaClass implements SQLEditorObject {

        SAJavaClass javaClass;
        boolean isDescription;
        /**
         * The parser may be set to null when loading fails, so the error text is not highlighted
         * as Java. _populate() reads the parser after calling getSource, so the null takes effect
         * on that load.
         */
        Parser parser;

        SQLEditorJavaClass(SAJavaClass javaClass, boolean isDescription) {

            this.javaClass = javaClass;
            this.isDescription = isDescription;
            parser = JavaParser.getInstance();
        }

        public SQLEditorObjectType getType() {

            return SQLEditorObjectType.JAVACLASS;
        }

        public String getPanelName() {

            return isDescription ? STR_PANEL_NAME_DESCRIPTION : STR_PANEL_NAME_SOURCE;
        }

        public Parser getParser() {

            return parser;
        }

        public boolean isEditable() {

            return false;
        }

        public boolean isDebuggable() {

            // Debuggable only on legacy databases.
            return javaClass.getDatabase().isLegacy();
        }

        public boolean supportsQueryEditor() {

            return false;
        }

        public boolean supportsTranslation() {

            return false;
        }

        public String getSource(Verb verb, Dialect dialect) throws SAException {

            String source;

            // If this panel is supposed to display the description of the Java class (ie. class signature) then do this...
            if(isDescription) {
                try {
                    source = javaClass.getDescription();
                } catch(SAException ex) {
                    source = _getExceptionMessage(ex);
                    parser = null;
                    _editor.setLineWrap(true);
                    _editor.setWrapStyleWord(true);
                }

            // ... otherwise this panel is supposed to display the source for the Java class...
            } else {
                try {
                    // getDatabaseDebugger() may be null outside debug mode, in which case this
                    // line throws NullPointerException, which the DebugException handler does not
                    // catch.
                    String[] sourceArray = getDatabaseDebugger().getDebugger().getSource(getProcedureKeyId());
                    // A null or empty source array is shown as an error message rather than as
                    // blank text.
                    if(sourceArray != null && sourceArray.length > 0) {
                        // Join all of the source statements into one string.
                        source = SQLAnyUtils.buildStringList(
                            sourceArray,
                            "\n", //$NON-NLS-1$
                            (char) 0,
                            (char) 0,
                            false,
                            false);
                    } else {
                        source = Support.getString("SQLEDIT_ERRM_GET_SOURCE_FAILED"); //$NON-NLS-1$
                        parser = null;
                        _editor.setLineWrap(true);
                        _editor.setWrapStyleWord(true);
                    }
                } catch(DebugException e) {
                    source = Support.getString("DEBUG_ERRM_COMM_FAILED"); //$NON-NLS-1$
                    parser = null;
                    _editor.setLineWrap(true);
                    _editor.setWrapStyleWord(true);
                }
            }
            return source;
        }

        public DatabaseDebugger getDatabaseDebugger() {

            return Support.getModeManager().getDatabaseDebugger(javaClass);
        }

        public long getDebugProcedureKeyId() {

            DatabaseDebugger dd = getDatabaseDebugger();
            if(dd != null) {
                try {
                    return dd.getDebugger().getProcedureKeyId(javaClass.getDisplayName());
                } catch(DebugException e) {
                    return 0;
                }
            }
            return 0;
        }

        public boolean save(String source) throws SAException {

            // Java classes cannot be edited.
            throw new UnsupportedOperationException("Can't modify a Java class"); //$NON-NLS-1$
        }

        public void revert() {

            // Java classes cannot be edited.
            throw new UnsupportedOperationException("Can't modify a Java class"); //$NON-NLS-1$
        }

        public void addObjectSetListener() {

            // Do nothing;
        }

        public void removeObjectSetListener() {

            // Do nothing;
        }

        /**
         * Builds a message for the specified <code>SAException</code> suitable
         * for display in a panel.
         *
         * @param  ex
         *         The <code>SAexception</code> to display.
         *
         * @return The exception message.
         */
        protected String _getExceptionMessage(SAException ex) {

            StringBuilder buf = new StringBuilder(128);

            // Add the exception's localized message to the buffer.
            Throwable cause = ex.getCause();
            buf.append(ex.getLocalizedMessage()).append('\n');

            // If the cause message is available add it as well; otherwise add a default message.
            String msg;
            // The cause's message is used only if it is non-empty; otherwise a generic
            // unknown-error line follows the main message.
            if(cause != null && (msg = cause.getMessage()) != null && msg.length() > 0) {
                buf.append(msg);
            } else {
                buf.append(SQLAnySupport.getString("ERRM_UNKNOWN_ERROR")); //$NON-NLS-1$
            }

            return buf.toString();
        }
    }

    /**
     * The root TreeItem for the enhanced SQL text editor.
     */
    public class SQLEditorItem extends SQLAnyBaseItem {

        /**
         * Constructs a SQLEditorItem.
         */
        SQLEditorItem() {

            super("", _treeContainer); //$NON-NLS-1$
        }

        /**
         * Returns the context menu for this item.
         *
         * @param active
         *        Whether the context menu should show the full set of options
         *        (ie. 'active' is 'false') or only a subset (ie. 'active' is
         *        'true').
         * @param items
         *        A TreeItem enumeration of the currently selected items.
         *
         * @return The context menu for this item.
         */
        public SCMenu getContextMenu(boolean active, Enumeration items) {

            // The edit actions are computed with a null check, because a context menu can be asked
            // for after destroy().
            boolean isCut = _editor != null && _editor.canCutOrDelete();
            boolean isCopy = _editor != null && _editor.canCopy();
            boolean isPaste = _editor != null && _editor.canPaste();

            _contextMenu = new SQLAnyMenu();

            // active true gives the reduced menu without save, revert and print.
            if(!active) {
                if(_sqlEditorObject.isEditable()) {
                    _contextMenu.addItem(new SQLAnyMenuItem(
                        SAVE,
                        Support.ICON_SAVE_TO_DB,
                        Support.getString("SQLEDIT_CTXT_MENU_SAVE"), //$NON-NLS-1$
                        _sqlEditorObject.getType()._ctxtMhntSave,
                        KeyStroke.getKeyStroke(
                            KeyEvent.VK_S,
                            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
                    _contextMenu.addItem(new SQLAnyMenuItem(
                        REVERT,
                        Support.getString("SQLEDIT_CTXT_MENU_REVERT"), //$NON-NLS-1$
                        _sqlEditorObject.getType()._ctxtMhntRevert));
                    _contextMenu.addItem(new SQLAnyMenuItem());
                }
                _contextMenu.addItem(new SQLAnyMenuItem(
                    PRINT,
                    Support.ICON_PRINT,
                    Support.getString("SQLEDIT_CTXT_MENE_PRINT"), //$NON-NLS-1$
                    Support.getString("SQLEDIT_CTXT_MHNT_PRINT"), //$NON-NLS-1$
                    KeyStroke.getKeyStroke(
                        KeyEvent.VK_P,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
                _contextMenu.addItem(new SQLAnyMenuItem());
            }

            _contextMenu.addItem(new SQLAnyMenuItem(
                FIND_REPLACE,
                Support.ICON_FIND_IN_TEXT,
                Support.getString("SQLEDIT_CTXT_MENE_FIND_REPLACE"), //$NON-NLS-1$
                Support.getString("SQLEDIT_CTXT_MHNT_FIND_REPLACE"), //$NON-NLS-1$
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_F,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
            _contextMenu.addItem(new SQLAnyMenuItem(
                FIND_NEXT,
                Support.getString("SQLEDIT_CTXT_MENU_FIND_NEXT"), //$NON-NLS-1$
                Support.getString("SQLEDIT_CTXT_MHNT_FIND_NEXT"), //$NON-NLS-1$
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_F3,
                    0)));
            _contextMenu.addItem(new SQLAnyMenuItem(
                GO_TO,
                Support.getString("SQLEDIT_CTXT_MENE_GO_TO"), //$NON-NLS-1$
                Support.getString("SQLEDIT_CTXT_MHNT_GO_TO"), //$NON-NLS-1$
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_G,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
            SQLAnyMenu m_advanced = new SQLAnyMenu(Support.getString("SQLEDIT_MENU_ADVANCED")); //$NON-NLS-1$
            int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
            _contextMenu.addItem(m_advanced);
            m_advanced.addItem(new SQLAnyMenuItem(
                INCREASE_INDENT,
                null,
                Support.getString("SQLEDIT_CTXT_MENE_INCREASE_INDENT"), //$NON-NLS-1$
                Support.getString("SQLEDIT_CTXT_MHNT_INCREASE_INDENT"), //$NON-NLS-1$
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_PERIOD,
                    mask | KeyEvent.SHIFT_MASK),
                _editor.isEditable()));
            m_advanced.addItem(new SQLAnyMenuItem(
                DECREASE_INDENT,
                null,
                Support.getString("SQLEDIT_CTXT_MENE_DECREASE_INDENT"), //$NON-NLS-1$
                Support.getString("SQLEDIT_CTXT_MHNT_DECREASE_INDENT"), //$NON-NLS-1$
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_COMMA,
                    mask | KeyEvent.SHIFT_MASK),
                _editor.isEditable()));
            m_advanced.addItem(new SQLAnyMenuItem(
                ADD_REMOVE_DOUBLE_HYPHEN_COMMENT,
                null,
                Support.getString("SQLEDIT_CTXT_MENE_ADD_REMOVE_DOUBLE_HYPHEN_COMMENT"), //$NON-NLS-1$
                Support.getString("SQLEDIT_CTXT_MHNT_ADD_REMOVE_DOUBLE_HYPHEN_COMMENT"), //$NON-NLS-1$
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_MINUS,
                    mask),
                _editor.isEditable()));
            m_advanced.addItem(new SQLAnyMenuItem(
                ADD_REMOVE_DOUBLE_SLASH_COMMENT,
                null,
                Support.getString("SQLEDIT_CTXT_MENE_ADD_REMOVE_DOUBLE_SLASH_COMMENT"), //$NON-NLS-1$
                Support.getString("SQLEDIT_CTXT_MHNT_ADD_REMOVE_DOUBLE_SLASH_COMMENT"), //$NON-NLS-1$
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_SLASH,
                    mask),
                _editor.isEditable()));

            _contextMenu.addItem(new SQLAnyMenuItem());

            // Query Editor is only offered if the SQL editor object supports it.
            if(_sqlEditorObject.supportsQueryEditor()) {
                _contextMenu.addItem(new SQLAnyMenuItem(
                    QUERY_EDITOR,
                    QueryEditorAction.ICON_QUERY_EDITOR_TOOLBAR,
                    Support.getString("SQLEDIT_CTXT_MENU_QUERY_EDITOR"), //$NON-NLS-1$
                    Support.getString("SQLEDIT_CTXT_MHNT_QUERY_EDITOR"))); //$NON-NLS-1$

                _contextMenu.addItem(new SQLAnyMenuItem());
            }

            // Translation is supported by triggers and procedures.
            if(_sqlEditorObject.supportsTranslation()) {
                _contextMenu.addItem(new SQLAnyMenuItem(
                    TRANSLATE_TO_WATCOM_SQL,
                    Support.getString("SQLEDIT_CTXT_MENU_TRANSLATE_TO_WATCOM_SQL"), //$NON-NLS-1$
                    Support.getString("SQLEDIT_CTXT_MHNT_TRANSLATE_TO_WATCOM_SQL"))); //$NON-NLS-1$
                _contextMenu.addItem(new SQLAnyMenuItem(
                    TRANSLATE_TO_TRANSACT_SQL,
                    Support.getString("SQLEDIT_CTXT_MENU_TRANSLATE_TO_TRANSACT_SQL"), //$NON-NLS-1$
                    Support.getString("SQLEDIT_CTXT_MHNT_TRANSLATE_TO_TRANSACT_SQL"))); //$NON-NLS-1$

                _contextMenu.addItem(new SQLAnyMenuItem());
            }

            _contextMenu.addItem(new SQLAnyMenuItem(
                CUSTOMIZE_EDITOR,
                Support.getString("SQLEDIT_CTXT_MENE_CUSTOMIZE_EDITOR"), //$NON-NLS-1$
                Support.getString("SQLEDIT_CTXT_MHNT_CUSTOMIZE_EDITOR"))); //$NON-NLS-1$
            _contextMenu.addItem(new SQLAnyMenuItem());
            _contextMenu.addItem(new SQLAnyMenuItem(
                101,
                Support.ICON_CUT,
                Support.getString("SQLEDIT_CTXT_MENU_CUT"), //$NON-NLS-1$
                Support.getString("MHNT_CUT"), //$NON-NLS-1$
                null,
                isCut));
            _contextMenu.addItem(new SQLAnyMenuItem(
                102,
                Support.ICON_COPY,
                Support.getString("SQLEDIT_CTXT_MENU_COPY"), //$NON-NLS-1$
                Support.getString("MHNT_COPY"), //$NON-NLS-1$
                null,
                isCopy));
            _contextMenu.addItem(new SQLAnyMenuItem(
                106,
                Support.ICON_DELETE,
                Support.getString("SQLEDIT_CTXT_MENU_DELETE"), //$NON-NLS-1$
                Support.getString("MHNT_DELETE"), //$NON-NLS-1$
                null,
                isCut));
            _contextMenu.addItem(new SQLAnyMenuItem());
            _contextMenu.addItem(new SQLAnyMenuItem(
                103,
                Support.ICON_PASTE,
                Support.getString("SQLEDIT_CTXT_MENU_PASTE"), //$NON-NLS-1$
                Support.getString("MHNT_PASTE"), //$NON-NLS-1$
                null,
                isPaste));
            _contextMenu.addItem(new SQLAnyMenuItem());
            _contextMenu.addItem(new SQLAnyMenuItem(
                107,
                Support.ICON_PROPERTIES,
                Support.getString("SQLEDIT_CTXT_MENU_PROPERTIES"), //$NON-NLS-1$
                Support.getString("MHNT_PROPERTIES"))); //$NON-NLS-1$

            return _contextMenu;
        }

        /**
         * Returns an <code>int</code> value indicating which of the standard
         * viewer tool bar buttons are enabled.
         *
         * @param items
         *        A TreeItem enumeration of the currently selected items.
         *
         * @return An <code>int</code> value indicating the currently enabled
         *         viewer tool bar buttons.
         */
        public int getEnabledViewerToolBarButtons(Enumeration items) {

            if(_editor == null) {
                return 0;
            }
            int mask = 64;

            if(_editor.canUndo()) {
                mask |= 0x80;
            }

            if(_editor.canRedo()) {
                mask |= 0x100;
            }

            // 0x24 enables the cut and delete buttons together, matching the context menu, where
            // both use canCutOrDelete. The base value 64 is always present.
            if(_editor.canCutOrDelete()) {
                // Cut and delete.
                mask |= 0x24;
            }

            if(_editor.canCopy()) {
                mask |= 8;
            }

            if(_editor.canPaste()) {
                mask |= 0x10;
            }
            return mask;
        }

        /**
         * Returns a list IDs of the commands that are enabled for this item.
         * Call 'onCommand' to pick the enabled command that you want to execute.
         *
         * @return An array of the enabled comamnd IDs.
         */
        public int[] getEnabledContextCmdIds() {

            return _detailsContainer.getEnabledContextCmdIds();
        }

        /**
         * Executes the specified command ID with the specified context menu
         * flags.
         *
         * @param  owner
         *         The owner (ie. typically the Viewer's JFrame).
         * @param  id
         *         The command ID.
         * @param  selectedItems
         *         An enumeration containing the currently selected items
         *         (ie. TreeItems).
         * @param  contextMenuFlags
         *         The context menu flags.
         */
        public void onCommand(JFrame owner, int id, Enumeration selectedItems, int contextMenuFlags) {

            if(_editor == null) {
                return;
            }

            // The IDs here must match the ones given to the menu items and toolbar buttons above.
            // Unknown IDs go to the tree container.
            switch(id) {
                case SAVE :
                    save();
                    break;
                case REVERT :
                    revert(true);
                    break;
                case PRINT :
                    print();
                    break;
                case FIND_REPLACE :
                    _editor.findReplaceActionPerformed();
                    break;
                case FIND_NEXT :
                    _editor.findNextActionPerformed();
                    break;
                case GO_TO :
                    _editor.goToLineActionPerformed();
                    break;
                case QUERY_EDITOR :
                    showQueryEditor();
                    break;
                case TRANSLATE_TO_WATCOM_SQL :
                    translate(Dialect.WATCOM_SQL);
                    break;
                case TRANSLATE_TO_TRANSACT_SQL :
                    translate(Dialect.TRANSACT_SQL);
                    break;
                case CUSTOMIZE_EDITOR :
                    customize();
                    break;
                case INCREASE_INDENT :
                    _editor.indentText(true);
                    break;
                case ADD_REMOVE_DOUBLE_HYPHEN_COMMENT :
                    _editor.addRemoveComment("--"); //$NON-NLS-1$
                    break;
                case DECREASE_INDENT :
                    _editor.indentText(false);
                    break;
                case ADD_REMOVE_DOUBLE_SLASH_COMMENT :
                    _editor.addRemoveComment("//"); //$NON-NLS-1$
                    break;
                case 102 :
                    _editor.copyActionPerformed();
                    break;
                case 101 :
                    _editor.cutActionPerformed();
                    break;
                case 106 :
                    _editor.deleteSelection();
                    break;
                case 103 :
                    _editor.pasteActionPerformed();
                    break;
                case 108 :
                    _editor.redo();
                    break;
                case 109 :
                    _editor.undo();
                    break;
                default :
                    _treeContainer.onCommand(owner, id, selectedItems, contextMenuFlags);
                    break;
            }
        }
    }

    /**
     * The SCDetailsContainer for the enhanced SQL text editor.
     */
    class SQLEditorDetailsContainer extends SQLAnyBaseDetailsContainer {

        int[] _enabledContextCmdIds;

        /**
         * Constructs a SQLEditorDetailsContainer.
         */
        SQLEditorDetailsContainer() {

            // _panelName must already be set when this container is created, which _init()
            // arranges before constructing it.
            super(_panelName, null);
        }

        /**
         * Returns the editor.
         *
         * @return The editor.
         */
        SQLAnyEditor getEditor() {

            return _editor;
        }

        public boolean open() {

            return true;
        }

        public void populate() throws SQLAnyException {

            // Don't do anything here.
        }

        public SCProfile getSCProfile() {

            return Support.getProfile();
        }

        public SCMenu getContextMenu(boolean isMenuBar, Enumeration selectedItems) {

            return _treeContainer.getContextMenu(isMenuBar, selectedItems);
        }

        public SCMenu getCreationMenu() {

            return _treeContainer.getCreationMenu();
        }

        public SCToolBarButton[] getCreationToolBarButtons() {

            return _treeContainer.getCreationToolBarButtons();
        }

        public SCToolBarButton[] getContextToolBarButtons() {

            // The toolbar is built once and cached. Because isEditable() depends on the mode for
            // views, procedures, triggers and events, the cached set does not follow later mode
            // changes.
            if(_contextToolBar != null) {
                return _contextToolBar;
            }
            List toolbar = new ArrayList();
            if(_sqlEditorObject.isEditable()) {
                toolbar.add(new SQLAnyToolBarButton(
                    SAVE,
                    Support.ICON_SAVE_TO_DB,
                    Support.getString("SQLEDIT_CTXT_TTIP_SAVE"))); //$NON-NLS-1$
            }
            toolbar.add(new SQLAnyToolBarButton(
                PRINT,
                Support.ICON_PRINT,
                Support.getString("TTIP_PRINT"))); //$NON-NLS-1$
            // A null entry is a toolbar separator.
            toolbar.add(null);
            toolbar.add(new SQLAnyToolBarButton(
                FIND_REPLACE,
                Support.ICON_FIND_IN_TEXT,
                Support.getString("SQLEDIT_CTXT_TTIP_FIND_REPLACE"))); //$NON-NLS-1$
            // Query Editor is only offered if the SQL editor object supports it.
            if(_sqlEditorObject.supportsQueryEditor()) {
                toolbar.add(new SQLAnyToolBarButton(
                    QUERY_EDITOR,
                    QueryEditorAction.ICON_QUERY_EDITOR_TOOLBAR,
                    Support.getString("SQLEDIT_CTXT_TTIP_QUERY_EDITOR"))); //$NON-NLS-1$
            }
            _contextToolBar = (SQLAnyToolBarButton[])toolbar.toArray(new SQLAnyToolBarButton[toolbar.size()]);
            return _contextToolBar;
        }

        public int[] getEnabledContextCmdIds() {

            // Cached like the toolbar, so the editable state is fixed at the first call.
            if(_enabledContextCmdIds != null) {
                return _enabledContextCmdIds;
            }
            // At most four IDs (save, print, find, query editor) are possible, so four slots are
            // enough; the result is trimmed to the count used.
            int[] result = new int[4];
            int i = 0;
            if(_sqlEditorObject.isEditable()) {
                result[i++] = SAVE;
            }
            result[i++] = PRINT;
            result[i++] = FIND_REPLACE;
            // Query Editor is only offered if the SQL editor object supports it.
            if(_sqlEditorObject.supportsQueryEditor()) {
                result[i++] = QUERY_EDITOR;
            }
            _enabledContextCmdIds = new int[i];
            System.arraycopy(result, 0, _enabledContextCmdIds, 0, i);
            return _enabledContextCmdIds;
        }

        public void onCommand(JFrame owner, int id, Enumeration selectedItems, int contextMenuFlags) {

            // Delegate to the tree container.
            _treeContainer.onCommand(owner, id, selectedItems, contextMenuFlags);
        }

        public boolean search(String expression, int[] options, String[] parents) {

            if(SQLAnySearchOption.isOptionSelected(ProviderTC.SEARCH_OPTION_SQL, options)) {

                String sql = _editor.getText();
                Matcher matcher = SQLAnySearchHit.getPattern(expression, options).matcher(sql);
                // At most one batch of hits is added per panel. searchComplete runs in every case,
                // even when the SQL option is off, and the method always returns true.
                if(matcher.find()) {

                    // Assemble the tree.
                    ArrayList tree = new ArrayList();
                    // The hit's tree path is the given parents followed by this panel's name.
                    if(parents != null && parents.length > 0) {
                        tree.addAll(Arrays.asList(parents));
                    }
                    tree.add(_panelName);

                    // Create the search hit.
                    String[] path = _treeContainer.getFullDisplayNameAsStringArray();
                    ArrayList newHits = new ArrayList();
                    newHits.addAll(SQLSearchHit.getSearchHits(
                        matcher,
                        sql,
                        ICON_STATEMENT_HIT,
                        _treeContainer.getDisplayName(),
                        Support.getString("TBLC_SQL_STATEMENT"), //$NON-NLS-1$
                        (String[])tree.toArray(new String[tree.size()]),
                        Support.getProviderTC(),
                        path,
                        _panelName,
                        true));
                    Support.getViewerSupport().addSearchHits((SCSearchHit[])newHits.toArray(new SCSearchHit[newHits.size()]));
                }
            }
            Support.getViewerSupport().searchComplete(this);
            return true;
        }
    }

    /**
     * An interface to abstract out the operations of a SQL editor for a
     * database definition.
     */
    protected interface SQLEditorObject {

        /**
         * Returns the type of SQL editor object.
         *
         * @return The type of SQL editor object.
         */
        public SQLEditorObjectType getType();

        /**
         * Returns a String used to identify this object's panel.
         *
         * @return A String used to identify this object's panel.
         */
        public String getPanelName();

        /**
         * Returns a parser to use for this text.
         *
         * @return a parser to use for this text.
         */
        public Parser getParser();

        /**
         * Returns an indication of whether the object being managed by this
         * SQL editor can be modified by the user.
         *
         * @return <code>true</code> if the object being managed by this SQL
         *         editor can be modified by the user.
         */
        public boolean isEditable();

        /**
         * Returns an indication of whether this semantic object supports
         * debugging.
         *
         * @return <code>true</code> if this semantic object supports debugging.
         */
        public boolean isDebuggable();

        /**
         * Returns an indication of whether SQL Query Editor is supported.
         *
         * @return <code>true</code> if SQL Query Editor is supported.
         */
        public boolean supportsQueryEditor();

        /**
         * Returns an indication of whether this semantic object supports
         * translation.
         *
         * @return <code>true</code> if this semantic object supports
         *         translation.
         */
        public boolean supportsTranslation();

        /**
         * Returns the source for the semantic object, in the specified SQL
         * verb and dialect.
         *
         * @param  verb
         *         The SQL verb (ie. the default is 'ALTER').
         * @param  dialect
         *         The SQL dialect (ie. the default is <code>DEFAULT</code>).
         *
         * @return The source for the semantic object, is a String object.
         *
         * @exception SAException
         *            If an error occurs.
         */
        public String getSource(Verb verb, Dialect dialect) throws SAException;

        /**
         * Returns the database debugger for the semantic object being managed
         * by this SQL editor.
         *
         * @return The database debugger for the semantic object being managed
         *         by this SQL editor.
         */
        public DatabaseDebugger getDatabaseDebugger();

        /**
         * Returns the procedure key id for the semantic object being managed by
         * this SQL editor panel.
         *
         * @return The procedure key id for the semantic object being managed by
         *         this SQL editor.
         */
        public long getDebugProcedureKeyId();

        /**
         * Saves the specified SQL statement.
         *
         * @param sql
         *        The SQL statement to save.
         *
         * @return <code>true</code> if changes were saved.
         *
         * @exception SAException
         *            If an error has occurred.
         */
        public boolean save(String sql) throws SAException;

        /**
         * Reverts unsaved changes to the semantic object.
         */
        public void revert();

        /**
         * Adds an object set listener for the semantic object being managed the
         * SQL editor so that this panel can handle appropriately when the
         * object is modified.
         */
        public void addObjectSetListener();

        /**
         * Removes the object set listener for the semantic object being managed
         * the SQL editor so that this panel no longer handles any modification
         * for the object.
         */
        public void removeObjectSetListener();
    }

    /**
     * Enumeration used to differentiate the various SQL editor's object type.
     */
    protected enum SQLEditorObjectType {

        VIEW(
            Support.getString("VIEW_CTXT_MHNT_SAVE_VIEW"), //$NON-NLS-1$
            Support.getString("VIEW_CTXT_MHNT_REVERT_VIEW"), //$NON-NLS-1$
            Support.getString("VIEW_QUES_CONFIRM_SAVE_VIEW"), //$NON-NLS-1$
            Support.getString("VIEW_QUES_CONFIRM_REVERT_VIEW"), //$NON-NLS-1$
            null,
            Support.getString("VIEW_QUES_CONFIRM_DISCARD_OUT_OF_DATE_VIEW")), //$NON-NLS-1$

        MATVIEW(
            Support.getString("VIEW_CTXT_MHNT_SAVE_MATVIEW"), //$NON-NLS-1$
            Support.getString("VIEW_CTXT_MHNT_REVERT_MATVIEW"), //$NON-NLS-1$
            Support.getString("VIEW_QUES_CONFIRM_SAVE_MATVIEW"), //$NON-NLS-1$
            Support.getString("VIEW_QUES_CONFIRM_REVERT_MATVIEW"), //$NON-NLS-1$
            null,
            Support.getString("VIEW_QUES_CONFIRM_DISCARD_OUT_OF_DATE_MATVIEW")), //$NON-NLS-1$

        TRIGGER(
            Support.getString("TRIGGER_CTXT_MHNT_SAVE"), //$NON-NLS-1$
            Support.getString("TRIGGER_CTXT_MHNT_REVERT"), //$NON-NLS-1$
            Support.getString("TRIGGER_QUES_CONFIRM_SAVE"), //$NON-NLS-1$
            Support.getString("TRIGGER_QUES_CONFIRM_REVERT"), //$NON-NLS-1$
            Support.getString("TRIGGER_QUES_CONFIRM_TRANSLATE"), //$NON-NLS-1$
            Support.getString("TRIGGER_QUES_CONFIRM_DISCARD_OUT_OF_DATE")), //$NON-NLS-1$

        // System triggers cannot be edited.
        SYSTRIG(
            null,
            null,
            null,
            null,
            null,
            null),

        PROC(
            Support.getString("PROC_CTXT_MHNT_SAVE_PROC"), //$NON-NLS-1$
            Support.getString("PROC_CTXT_MHNT_REVERT_PROC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_SAVE_PROC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_REVERT_PROC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_TRANSLATE_PROC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_DISCARD_OUT_OF_DATE_PROC")), //$NON-NLS-1$

        FUNC(
            Support.getString("PROC_CTXT_MHNT_SAVE_FUNC"), //$NON-NLS-1$
            Support.getString("PROC_CTXT_MHNT_REVERT_FUNC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_SAVE_FUNC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_REVERT_FUNC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_TRANSLATE_FUNC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_DISCARD_OUT_OF_DATE_FUNC")), //$NON-NLS-1$

        REMPROC(
            Support.getString("PROC_CTXT_MHNT_SAVE_REMPROC"), //$NON-NLS-1$
            Support.getString("PROC_CTXT_MHNT_REVERT_REMPROC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_SAVE_REMPROC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_REVERT_REMPROC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_TRANSLATE_REMPROC"), //$NON-NLS-1$
            Support.getString("PROC_QUES_CONFIRM_DISCARD_OUT_OF_DATE_REMPROC")), //$NON-NLS-1$

        EVENT(
            Support.getString("EVENT_CTXT_MHNT_SAVE"), //$NON-NLS-1$
            Support.getString("EVENT_CTXT_MHNT_REVERT"), //$NON-NLS-1$
            Support.getString("EVENT_QUES_CONFIRM_SAVE"), //$NON-NLS-1$
            Support.getString("EVENT_QUES_CONFIRM_REVERT"), //$NON-NLS-1$
            null,
            Support.getString("EVENT_QUES_CONFIRM_DISCARD_OUT_OF_DATE")), //$NON-NLS-1$

        // External environment objects cannot be edited.
        EXTENVOBJ(
            null,
            null,
            null,
            null,
            null,
            null),

        // Java classes cannot be edited.
        JAVACLASS(
            null,
            null,
            null,
            null,
            null,
            null);

        /** Displayed by the SQL editor context menu if the panel is in an editable state. */
        protected String _ctxtMhntSave;

        /** Displayed by SQL editor context menu if the panel is in an editable state. */
        protected String _ctxtMhntRevert;

        /** Displayed in a confirmation dialog before saving changes. */
        protected String _quesConfirmSave;

        /** Displayed in a confirmation dialog before reverting changes. */
        protected String _quesConfirmRevert;

        /** Displayed in a confirmation dialog before translating the source. */
        protected String _quesConfirmTranslate;

        /** Displayed in a confirmation dialog before overwriting changes that might be out-of-date. */
        protected String _quesConfirmDiscardOutOfDate;

        /**
         * Constructor for the enum types.
         *
         * @param  ctxtMhntSave
         *         The context menu item message hint for save.
         * @param  ctxtMhntRevert
         *         The context menu item message hint for revert.
         * @param  quesConfirmSave
         *         The confirmation dialog question for saving.
         * @param  quesConfirmRevert
         *         The confirmation dialog question for reverting.
         * @param  quesConfirmTranslate
         *         The confirmation dialog question for translating.
         * @param  quesConfirmDiscardOutOfDate
         *         The confirmation dialog question for overwriting changes that
         *         might be out of date.
         */
        SQLEditorObjectType(String ctxtMhntSave,
                           String ctxtMhntRevert,
                           String quesConfirmSave,
                           String quesConfirmRevert,
                           String quesConfirmTranslate,
                           String quesConfirmDiscardOutOfDate) {

            _ctxtMhntSave = ctxtMhntSave;
            _ctxtMhntRevert = ctxtMhntRevert;
            _quesConfirmSave = quesConfirmSave;
            _quesConfirmRevert = quesConfirmRevert;
            _quesConfirmTranslate = quesConfirmTranslate;
            _quesConfirmDiscardOutOfDate = quesConfirmDiscardOutOfDate;
        }
    }
}
