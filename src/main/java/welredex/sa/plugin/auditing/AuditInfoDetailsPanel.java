/*
 * Shows a database's audit log as a filterable list of entries with a details view and a summary
 * of counts. At first only an intro panel is visible, with an encryption key field and a fetch
 * button. A successful fetch loads the temp "audit.log" into the AuditFileTable, registers this
 * panel as a listener on its model and calls refresh, which applies the filter. When the model
 * reports a change, tableChanged decides whether to keep the intro panel or show the tabbed pane.
 * refresh removes the row-selection listener and tableChanged adds it back, so the two calls must
 * run in that order.
 */
package welredex.sa.plugin.auditing;

import com.sybase.central.SCContainer;
import com.sybase.central.SCDetailsPanel2;
import com.sybase.central.SCItem;
import com.sybase.central.SCViewerManager;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.util.CollapsiblePanel;
import com.sybase.util.DialogUtils;
import com.sybase.util.LabelBar;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybMultiLineLabel;
import com.sybase.util.SybRadioButton;
import com.sybase.util.UIUtils;

import welredex.sa.SADatabase;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.properties.DatabaseProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * One grid holds two views that take turns: the intro panel in row 0 and the tabbed pane in row 1.
 * tableChanged shows one and hides the other.
 */
public class AuditInfoDetailsPanel extends SQLAnyGridBagPanel
            implements SCDetailsPanel2, TableModelListener, ListSelectionListener, ItemListener, ActionListener {

    protected DatabaseTC         _databaseTC;

    protected SADatabase         _database;

    protected SCViewerManager    _viewerManager;

    /**
     * Set from a resource string in _init. setPanelName can overwrite it.
     */
    protected String             _panelName                 = "";

    protected SQLAnyGridBagPanel _auditIntroPanel;

    protected JTabbedPane        _auditTabbedPane;

    protected SQLAnyGridBagPanel _auditMessages;

    /**
     * Its text is passed to the generation dialog as the key for reading the audit data.
     */
    protected SQLAnyPasswordField _encryptionKeyTextField;

    protected SybButton          _fetchInfo;

    protected SQLAnyGridBagPanel _auditSummary;

    protected CollapsiblePanel   _cp;

    protected SybRadioButton     _all;

    protected SybRadioButton     _errors;

    protected SybRadioButton     _contain;

    protected JTextField         _containing;

    protected SybButton          _apply;

    /**
     * Holds the list of audit entries. Its model supplies the AuditFileIndexer used for both the
     * details text and the summary counts.
     */
    protected AuditFileTable     _aet;

    protected SQLAnyGridBagPanel _detailsPanel;

    protected SQLAnyEditor       _editor;

    protected JTable             _summaryTable;

    /**
     * Ten rows by two columns. Column 0 holds labels and column 1 holds counts. The row order is
     * fixed in _init and must match the indices that updateSummaryTable writes.
     */
    protected Object[][]         _summaryData;

    protected Object[]           _summaryTableColumnNames;

    /**
     * databaseTC must not be null, because its database is read here before the UI is built.
     */
    public AuditInfoDetailsPanel(DatabaseTC databaseTC) {
        super();
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder());
        setBackground(SystemColor.window);
        setForeground(SystemColor.controlText);

        _databaseTC = databaseTC;
        _database = _databaseTC.getDatabase();
        _init();
    }

    /**
     * Builds both views up front. The intro panel is left visible and the tabbed pane is hidden,
     * so the fetch button is the only way in until a log has loaded.
     */
    protected void _init() {

        // What to do if there is no audit file

        _auditIntroPanel = new SQLAnyGridBagPanel();
        _auditIntroPanel.setOpaque(true);
        _auditIntroPanel.setBorder(BorderFactory.createEmptyBorder());
        _auditIntroPanel.setBackground(SystemColor.window);
        _auditIntroPanel.setForeground(SystemColor.controlText);

        SybMultiLineLabel auditIntroLabel2 = new SybMultiLineLabel(Support.getString("AUDIT_TABP_LABL_INTRO1"));

        _auditIntroPanel.add(auditIntroLabel2, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);

        auditIntroLabel2 = new SybMultiLineLabel(Support.getString("AUDIT_TABP_LABL_INTRO2"));
        _auditIntroPanel.add(auditIntroLabel2, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);

        auditIntroLabel2 = new SybMultiLineLabel(Support.getString("AUDIT_TABP_LABL_INTRO3"));
        _auditIntroPanel.add(auditIntroLabel2, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST, 0, 0);

        _encryptionKeyTextField = new SQLAnyPasswordField();
        // Gives the key field a preferred width of 600 so it can hold a long key.
        _encryptionKeyTextField.setPreferredWidth(600);
        SybLabel encryptionKeyLabel = new SybLabel(Support.getString("TRANSLATE_WIZ_QUEM_ENCRYPTION_KEY"));
        encryptionKeyLabel.setLabelFor(_encryptionKeyTextField);
        _auditIntroPanel.add(encryptionKeyLabel, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);
        _auditIntroPanel.add(_encryptionKeyTextField, 0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);

        _fetchInfo = new SybButton(Support.getString("AUDIT_TABP_BTTN_GET"));
        _auditIntroPanel.add(_fetchInfo, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS, 0, 0);
        _auditIntroPanel.add(Box.createGlue(), 0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS, 0, 0);
        add(_auditIntroPanel, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        // The fetch button is handled in actionPerformed, which opens the generation dialog.
        _fetchInfo.addActionListener(this);

        // what to do if there is an audit file

        _auditTabbedPane = new JTabbedPane(JTabbedPane.TOP);
        _auditMessages = new SQLAnyGridBagPanel();
        _auditMessages.setOpaque(true);
        _auditMessages.setBorder(BorderFactory.createEmptyBorder());
        _auditMessages.setBackground(SystemColor.window);
        _auditMessages.setForeground(SystemColor.controlText);

        _panelName = Support.getString("AUDIT_TABP_NAME");

        _cp = new CollapsiblePanel(Support.getString("AUDIT_TABP_LABL_FILTER"), null);
        _cp.add(_createFilterPanel());
        JPanel collapsiblePanel = UIUtils.createExplorerBar();
        collapsiblePanel.setLayout(new GridBagLayout());
        collapsiblePanel.setBorder(BorderFactory.createEmptyBorder());
        SQLAnyGridBagPanel.add(collapsiblePanel, _cp, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);
        _auditMessages.add(collapsiblePanel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        JPanel tablePanel = new JPanel(new BorderLayout());
        LabelBar auditEntriesLabelBar = new LabelBar(Support.getString("AUDIT_TABP_LABL_ENTRIES"));
        auditEntriesLabelBar.putClientProperty("jsyblib.preservecolor", "1");
        tablePanel.add(auditEntriesLabelBar, BorderLayout.NORTH);
        _aet = new AuditFileTable();
        ListSelectionModel rowSM = _aet.getSelectionModel();
        // Single selection means valueChanged only ever has one row whose details go into the
        // editor.
        rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rowSM.addListSelectionListener(this);
        // The table sits in a scroll pane below the entries label bar.
        tablePanel.add(new JScrollPane(_aet));

        _detailsPanel = new SQLAnyGridBagPanel();
        _detailsPanel.setOpaque(true);
        _detailsPanel.setBorder(BorderFactory.createEmptyBorder());
        _detailsPanel.setBackground(SystemColor.window);
        _detailsPanel.setForeground(SystemColor.controlText);
        LabelBar auditDetailsLabelBar = new LabelBar(Support.getString("AUDIT_TABP_LABL_DETAILS"));
        auditDetailsLabelBar.putClientProperty("jsyblib.preservecolor", "1");
        _detailsPanel.add(auditDetailsLabelBar, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
            GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        // The editor is read-only and only shows the details text of the selected entry.
        _editor = new SQLAnyEditor(true);
        _editor.setEditable(false);
        _detailsPanel.add(_editor.getScrollPane(), 0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.LINE_START,
            GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        // Build a split pane of the table and the details panel
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, _detailsPanel);
        // Starts with the entry list 320 pixels wide and the details panel taking the rest.
        splitPane.setDividerLocation(320);
        _auditMessages.add(splitPane, 0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS, 0, 0);
        _auditTabbedPane.addTab(Support.getString("AUDIT_TABP_MSGS"), _auditMessages);

        // Create the JTable containing our summary data
        _auditSummary = new SQLAnyGridBagPanel();

        // Labels fill column 0 in the same index order that updateSummaryTable uses for the
        // counts.
        _summaryData = new Object[10][2];
        _summaryData[0][0] = Support.getString("AUDIT_TABP_LABL_MESSAGES");
        _summaryData[1][0] = Support.getString("AUDIT_TABP_LABL_DDL_CHANGES");
        _summaryData[2][0] = Support.getString("AUDIT_TABP_LABL_CONNECTIONS");
        _summaryData[3][0] = Support.getString("AUDIT_TABP_LABL_FAILED_CONNECTIONS");
        _summaryData[4][0] = Support.getString("AUDIT_TABP_LABL_TRIGGERS");
        _summaryData[5][0] = Support.getString("AUDIT_TABP_LABL_OPTION_CHANGES");
        _summaryData[6][0] = Support.getString("AUDIT_TABP_LABL_PERMISSIONS");
        _summaryData[7][0] = Support.getString("AUDIT_TABP_LABL_DENIED_PERMISSIONS");
        _summaryData[8][0] = Support.getString("AUDIT_TABP_LABL_ENABLE_AUDITING");
        _summaryData[9][0] = Support.getString("AUDIT_TABP_LABL_DISABLE_AUDITING");

        // Every count row shares this one zero until the first updateSummaryTable replaces them.
        Integer zero = new Integer(0);
        _summaryData[0][1] = zero;
        _summaryData[1][1] = zero;
        _summaryData[2][1] = zero;
        _summaryData[3][1] = zero;
        _summaryData[4][1] = zero;
        _summaryData[5][1] = zero;
        _summaryData[6][1] = zero;
        _summaryData[7][1] = zero;
        _summaryData[8][1] = zero;
        _summaryData[9][1] = zero;

        _summaryTableColumnNames = new Object[] {Support.getString("LABL_STATISTIC"), Support.getString("LABL_VALUE")};

        // Built on _summaryData itself, not a copy, so later writes to the array are what the
        // summary shows once the model is replaced.
        _summaryTable = new MyTable(_summaryData, _summaryTableColumnNames);
        JScrollPane summaryScrollPane = new JScrollPane(_summaryTable);
        _auditSummary.add(summaryScrollPane, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        _auditTabbedPane.addTab(Support.getString("AUDIT_TABP_SUMMARY"), _auditSummary);

        add(_auditTabbedPane, 0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS_NONE, 0, 0);

        // Stays hidden until tableChanged confirms the log could be read.
        _auditTabbedPane.setVisible(false);
    }

    /**
     * Builds the filter controls that refresh reads: three radio buttons, the containing text
     * field and the Apply button.
     */
    protected SQLAnyGridBagPanel _createFilterPanel() {
        SQLAnyGridBagPanel filterPanel = new SQLAnyGridBagPanel();
        filterPanel.setBorder(BorderFactory.createEmptyBorder());
        filterPanel.setOpaque(false);

        SybLabel showMeLabel = new SybLabel(Support.getString("AUDIT_TABP_LABC_SHOW_ME"));
        filterPanel.add(showMeLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_FIRST, 0, 0);

        _all = new SybRadioButton(Support.getString("AUDIT_TABP_RADB_ALL"));
        _all.setOpaque(false);
        _all.setSelected(true);
        filterPanel.add(_all, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_FIRST, 0, 0);

        _apply = new SybButton(Support.getString("AUDIT_TABP_BTTN_APPLY"));
        filterPanel.add(Box.createGlue(), 2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS, 0, 0);
        filterPanel.add(_apply, 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_FIRST, 0, 0);

        _errors = new SybRadioButton(Support.getString("AUDIT_TABP_RADB_ERRORS"));
        _errors.setOpaque(false);
        _errors.setSelected(true);
        filterPanel.add(_errors, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_MIDDLE, 0, 0);

        _contain = new SybRadioButton(Support.getString("AUDIT_TABP_RADB_CONTAINING"));
        _contain.setOpaque(false);
        _contain.setSelected(true);
        filterPanel.add(_contain, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_LAST, 0, 0);
        // The three buttons are grouped here, after each was set selected above.
        SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_all, _errors, _contain});

        _containing = new JTextField();
        // Binds Enter in the text field to a click on Apply, so typing a term and pressing Enter
        // runs refresh just as the button does.
        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        String enterKeyID = "Apply";
        AbstractAction enterKeyAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                _apply.doClick();
            }
        };
        _containing.getInputMap().put(enterKey, enterKeyID);
        _containing.getActionMap().put(enterKeyID, enterKeyAction);
        // The "show me" label is tied to the text field, not to a radio button.
        showMeLabel.setLabelFor(_containing);
        filterPanel.add(_containing, 1, 3, 0, 0, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS_INDENT_LAST, 0, 0);

        _apply.addActionListener(this);
        // Only _contain is watched. A change in its selected state turns the text field on or off
        // through itemStateChanged.
        _contain.addItemListener(this);
        return filterPanel;
    }

    /**
     * commitEdit moves any typed text into the model first. If that text cannot be parsed, the
     * exception is ignored and the model's previous date is returned.
     */
    protected Date getSpinnerTime(JSpinner spinner) {
        try {
            spinner.commitEdit();
        } catch (ParseException e) {
        }
        SpinnerDateModel spinnerDateModel = (SpinnerDateModel)spinner.getModel();
        return spinnerDateModel.getDate();
    }

    /**
     * The view row is converted to a model row because the table uses a row sorter, so a view
     * index may differ from the log's order. For example, view row 2 might map to model row 7, and
     * the indexer then reads entry 7. On an IOException or a null result nothing is appended. Text
     * is appended, not replaced, so callers clear the editor first.
     */
    protected void buildDetailsPanelForRow(int row) {
        String sDetails = null;
        int actualRow = _aet.convertRowIndexToModel(row);
        AuditFileIndexer indexer = ((AuditFileTableModel)_aet.getModel()).getIndexer();
        try {
            sDetails = indexer.readDetailsFromLogFile(actualRow);
        } catch (IOException ioe) {
        }
        if (sDetails != null) {
            _editor.append(sDetails);
            _editor.goTo(0);
        }
    }

    /**
     * Enables the text field only while _contain is selected. Deselecting _contain also fires an
     * item event, which disables it.
     */
    public void itemStateChanged(ItemEvent e) {
        _containing.setEnabled(_contain.isSelected());
    }

    /**
     * Apply simply re-runs refresh with the current filter. Fetch needs the dialog to succeed
     * before anything is loaded.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == _apply) {
            refresh();
        } else if (source == _fetchInfo) {
            // The log is only loaded when the dialog reports success. It is then read from
            // "audit.log" in the temp directory using the platform default encoding. If it cannot
            // be opened, the error is shown and the log already shown stays.
            if (GenerateAuditFileMessagesDialog.showDialog(Support.getViewerFrame(),
                _database.getConnectionInfo().getConnectionString(), _encryptionKeyTextField.getPasswordString())) {
                File auditFile = new File(Support.getTempDirectory() + File.separator + "audit.log");
                try {
                    // The file is read with the platform default encoding, taken from the
                    // file.encoding system property.
                    _aet.setLogFile(auditFile, System.getProperty("file.encoding"));
                } catch (IOException ex) {
                    Support.showError(Support.getViewerFrame(), ex.getLocalizedMessage());
                    return;
                }
                // The listener is added after setLogFile and before refresh, so the change that
                // refresh causes reaches tableChanged.
                _aet.getModel().addTableModelListener(this);
                refresh();
            }
        }
    }

    /**
     * Ends the busy cursor started in refresh. It removes the selection listener before adding it
     * back, so exactly one registration exists whether or not refresh removed it first.
     */
    public void tableChanged(TableModelEvent e) {
        Support.getViewerSupport().endWait();
        _aet.getSelectionModel().removeListSelectionListener(this);
        _aet.getSelectionModel().addListSelectionListener(this);
        boolean doAudit = true;
        // When the log cannot be used it is closed and the intro panel stays. If the user answers
        // with option 0, the database properties dialog opens with page argument 32.
        if (_aet.logFilesAreBad()) {
            _aet.closeLogFile();
            doAudit = false;
            if (Support.showQuestionYesNo(Support.getViewerFrame(), Support.getString("AUDIT_TABP_QUES_NO_AUDIT_INFO"),
                0) == 0)
                DatabaseProperties.showDialog(Support.getViewerFrame(), _databaseTC, 32);
        } else {
            doAudit = true;
            _editor.setText("");
            // Only select the first row if there are entries to show
            if (_aet.getRowCount() > 0) {
                // The first row is selected later on the event thread. The row count is checked
                // again inside, because it may change before the task runs. Selecting the row
                // fires valueChanged, which fills the details editor.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (_aet.getRowCount() > 0) {
                            _aet.getSelectionModel().setSelectionInterval(0, 0);
                        }
                    }
                });
            }
            // The counts come from the indexer of whichever log was just loaded.
            updateSummaryTable();
        }
        // Exactly one of the two views is visible after this point.
        _auditIntroPanel.setVisible(!doAudit);
        _auditTabbedPane.setVisible(doAudit);
        // While the intro panel shows, Enter presses the fetch button. Once the tabbed pane shows,
        // Enter is released for the filter field.
        if (!doAudit) {
            Support.getViewerFrame().getRootPane().setDefaultButton(_fetchInfo);
        } else {
            Support.getViewerFrame().getRootPane().setDefaultButton(null);
        }
    }

    /**
     * Ignores intermediate events while a selection is still changing. The editor is cleared every
     * time, so an empty selection (row -1) leaves it blank.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            int row = _aet.getSelectedRow();
            _editor.setText("");
            if (row >= 0) {
                buildDetailsPanelForRow(row);
            }
        }
    }

    public void setViewerManager(SCViewerManager manager) {
        _viewerManager = manager;
    }

    public void setPanelName(String name) {
        _panelName = name;
    }

    public String getPanelName() {
        return _panelName;
    }

    /**
     * Starts the busy cursor that tableChanged ends. The selection listener is removed so that
     * selection changes during refiltering do not load details; tableChanged re-adds it. The
     * "containing" text is passed even when another radio button is chosen.
     */
    public void refresh() {
        Support.getViewerSupport().startWait();
        _editor.setText("");
        _aet.getSelectionModel().removeListSelectionListener(this);
        _aet.setFilter(_all.isSelected(), _errors.isSelected(), _containing.getText());
    }

    /**
     * Repeats the default-button rule from tableChanged, based on which view is visible, each time
     * this pane becomes active.
     */
    public void onSetActive() {
        if (!_auditTabbedPane.isVisible()) {
            Support.getViewerFrame().getRootPane().setDefaultButton(_fetchInfo);
        } else {
            Support.getViewerFrame().getRootPane().setDefaultButton(null);
        }
    }

    /**
     * Clears the default button so Enter in other panes no longer presses fetch.
     */
    public void onKillActive() {
        Support.getViewerFrame().getRootPane().setDefaultButton(null);
    }

    /**
     * Does nothing here. The teardown is in releaseAllResources.
     */
    public void releaseResources() {
    }

    public void onOpen(SCContainer c) {
    }

    public JComponent getJComponent() {
        return this;
    }

    public void redisplayItem(SCItem item) {
    }

    public void addItem(SCItem item) {
    }

    public void deleteItem(SCItem item) {
    }

    /**
     * A read-only summary table. Header reordering is off, and auto-resize is off so the widths
     * from setColumnWidths are kept.
     */
    static class MyTable extends JTable {

        MyTable(Object rows[][], Object columns[]) {
            setModel(new MyTableModel(rows, columns));
            getTableHeader().setReorderingAllowed(false);
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setDefaultRenderer(java.lang.Object.class, new AuditFileTable.VariableHeightRenderer());
            setDefaultRenderer(java.util.Date.class, new DateRenderer());
        }

        /**
         * Formats times as HH:mm:ss. One static formatter is created on first construction and
         * shared by every later instance.
         */
        static class DateRenderer extends AuditFileTable.DateRenderer {

            static protected SimpleDateFormat DefaultFormatter;

            DateRenderer() {
                super();
                if (DefaultFormatter == null) {
                    DefaultFormatter = new SimpleDateFormat("HH:mm:ss");
                }

                _formatter = DefaultFormatter;
            }
        }

        /**
         * Every model swap recomputes the column widths and installs a new sorter bound to the new
         * model. updateSummaryTable relies on this.
         */
        public void setModel(TableModel tm) {
            super.setModel(tm);
            setColumnWidths();
            setRowSorter(new TableRowSorter<TableModel>(getModel()));
        }

        /**
         * Each column's width is the larger of its header's preferred width and its widest cell,
         * plus 4. For example, a 60-pixel header with cells of 45 and 72 gives 72 + 4 = 76. Only
         * cells whose renderer is a MeasuringRenderer are measured. Columns with other renderers
         * take the header width.
         */
        protected void setColumnWidths() {
            int rowCount = getRowCount();
            JTableHeader tableHeader = getTableHeader();
            TableColumnModel tableColumnModel = getColumnModel();
            int columnCount = tableColumnModel.getColumnCount();
            int[] minWidths = new int[columnCount];
            for (int i = 0; i < columnCount; i++) {
                TableColumn tableColumn = tableColumnModel.getColumn(i);
                TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
                if (headerRenderer == null) {
                    headerRenderer = tableHeader.getDefaultRenderer();
                }
                // The header renderer is asked for its component with row 0 and the column index,
                // only to read its preferred size.
                Component component = headerRenderer.getTableCellRendererComponent(this, getColumnName(i), false, false,
                    0, i);
                minWidths[i] = component.getPreferredSize().width;
            }
            for (int row = 0; row < rowCount; ++row) {
                for (int column = 0; column < columnCount; ++column) {
                    Object value = getValueAt(row, column);
                    TableCellRenderer dataRenderer = getCellRenderer(row, column);
                    if (dataRenderer instanceof AuditFileTable.MeasuringRenderer) {
                        minWidths[column] = Math.max(minWidths[column],
                            ((AuditFileTable.MeasuringRenderer)dataRenderer).getPreferredWidth(value));
                    }
                }
            }
            int sum = 0;
            for (int i = 0; i < columnCount; i++) {
                minWidths[i] += 4;
                sum += minWidths[i];
                TableColumn resizingColumn = tableColumnModel.getColumn(i);
                resizingColumn.setPreferredWidth(minWidths[i]);
            }
            // Lays out again so the new preferred widths take effect at once.
            doLayout();
        }
    };

    /**
     * Wraps the given arrays directly without copying them. It never fires change events, which is
     * why updateSummaryTable installs a new instance instead of only editing the array.
     */
    static class MyTableModel extends AbstractTableModel {
        Object _rowData[][];

        Object _columnNames[];

        MyTableModel(Object rows[][], Object columns[]) {
            _rowData = rows;
            _columnNames = columns;
        }

        public String getColumnName(int col) {
            // Uses toString, so column names may be any objects.
            return _columnNames[col].toString();
        }

        public int getRowCount() {
            return _rowData.length;
        }

        public int getColumnCount() {
            return _columnNames.length;
        }

        public Object getValueAt(int row, int col) {
            return _rowData[row][col];
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Writes are ignored, which keeps the table read-only along with isCellEditable.
         */
        public void setValueAt(Object value, int row, int col) {
        }
    }

    /**
     * Writes the indexer's counts into column 1 at the indices whose labels _init set. It then
     * installs a fresh model so that MyTable.setModel recomputes widths and the sorter and the
     * table repaints with the new values.
     */
    protected void updateSummaryTable() {
        AuditFileTableModel atm = (AuditFileTableModel)_aet.getModel();
        AuditFileIndexer indexer = atm.getIndexer();

        _summaryData[0][1] = new Integer(indexer.getMessageCount()); // total message count
        _summaryData[1][1] = new Integer(indexer.getDDLCount()); // total DDL count
        _summaryData[2][1] = new Integer(indexer.getConnectionCount()); // # connections
        _summaryData[3][1] = new Integer(indexer.getFailedConnectionCount()); // # failed connections
        _summaryData[4][1] = new Integer(indexer.getTriggerCount());
        _summaryData[5][1] = new Integer(indexer.getOptionCount());
        _summaryData[6][1] = new Integer(indexer.getPermissionCount());
        _summaryData[7][1] = new Integer(indexer.getDeniedPermissionCount());
        _summaryData[8][1] = new Integer(indexer.getEnableAudtingCount());
        _summaryData[9][1] = new Integer(indexer.getDisableAuditingCount());

        MyTableModel tableModel = new MyTableModel(_summaryData, _summaryTableColumnNames);
        _summaryTable.setModel(tableModel);
    }

    /**
     * Removes every listener this panel registered before destroying or dropping each component.
     * Nothing may be called on the panel afterwards, since handlers such as refresh and
     * tableChanged dereference the fields set to null here.
     */
    public void releaseAllResources() {
        Support.getViewerFrame().getRootPane().setDefaultButton(null);
        _auditIntroPanel = null;
        _auditTabbedPane = null;
        _aet.getModel().removeTableModelListener(this);
        _aet.getSelectionModel().removeListSelectionListener(this);
        // The model and selection listeners are removed from _aet before it is destroyed and
        // cleared.
        _aet.destroy();
        _aet = null;
        _databaseTC = null;
        _database = null;
        _viewerManager = null;
        _auditMessages = null;
        _auditSummary = null;
        _cp = null;
        _all = null;
        _errors = null;
        _contain.removeItemListener(this);
        _contain = null;
        _containing = null;
        _apply.removeActionListener(this);
        _apply = null;
        _fetchInfo.removeActionListener(this);
        _fetchInfo = null;
        _editor.destroy();
        _editor = null;
        _summaryTable = null;
        _summaryData = null;
        _summaryTableColumnNames = null;
        _detailsPanel = null;
        // Removes the child components last, after all references and listeners are gone.
        DialogUtils.removeComponents(this);
    }

}
