package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAArticle;
import welredex.sa.SAColumn;
import welredex.sa.SAException;
import welredex.sa.SAPublication;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.plugin.ArticleI;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.PublicationSetTC;
import welredex.sa.plugin.PublicationTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.publicationeditor.PublicationEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard that controls the creation of new instances of
 * {@link welredex.sa.SAArticle}.
 */
public class ArticleWizard
extends SQLAnyBaseWizardDialogController {

    //--------------------------------------------------------------------------
    // PROTECTED MEMBERS
    //--------------------------------------------------------------------------

    /** The article wizard icon. */
    protected static final Icon ICON_ARTICLE_WIZ = SAUtils.getWizardIcon("articlewiz");

    /** The parent publication where articles will be created. */
    protected SAPublication _publication;

    /** A reference used to output the article created by the wizard. */
    protected OutputParm<SAArticle> _articleRef;

    /** The article to be created. */
    protected SAArticle _article;

    /** List of columns of the table to be articled. */
    protected List<SAColumn> _columns;

    /**
     * A flag that indicates whether the columns array list needs to be
     * reinitialized.
     */
    protected boolean _doColumnsArrayListRefresh = true;

    /**
     * A flag that indicates whether the columns check table needs to be
     * reinitialized.
     */
    protected boolean _doColumnsCheckTableRefresh = true;

    /**
     * A flag that indicates whether the columns combo box needs to be
     * reinitialized.
     */
    protected boolean _doColumnsComboBoxRefresh = true;


    //--------------------------------------------------------------------------
    // PUBLIC METHODS: Wizard Execution
    //--------------------------------------------------------------------------

    /**
     * Creates an ArticleWizard dialog controller and displays the wizard.
     *
     * @param window the parent for new dialogs
     * @param publication the parent publication for all new articles
     * @return true if an article was deployed successfully, false otherwise
     */
    public static boolean showDialog(Window window, SAPublication publication) {
        SCDialogSupport dialog;
        OutputParm articleRef;
        PublicationSetTC publicationSetTC;
        PublicationTC publicationTC;
        SAArticle article;
        int numPages;

        dialog = Support.createDialogSupport(window);
        articleRef = new OutputParm();

        // The page count depends on the sync type. Scripted-upload and download-only publications
        // get only the table and columns pages. Log-scan publications also get the WHERE and
        // subscribe-by pages. Any other sync type is treated as impossible.
        switch (publication.getSyncType()) {
            case SCRIPTED_UPLOAD:
            case DOWNLOAD_ONLY:
                numPages = 2;
                break;
            case LOGSCAN:
                numPages = 4;
                break;
            default:
                throw new AssertionError(
                        "Unexpected publication sync type: " + publication.getSyncType());
        }

        try {
            dialog.setDialogController(new ArticleWizard(dialog, publication, numPages, articleRef));
        } catch(SAException e) {
            Support.handleSAException(window, e);
        }

        dialog.setTitle(Support.getString("ARTICLE_WIZ_WINT"));

        dialog.setResizable(true);
        dialog.setStandardButtons(true);
        dialog.setHelpButton(false);
        dialog.setModal(true);

        // A false result from render ends the method here, and the publication tree is left
        // untouched. Past this point deploy succeeded and articleRef holds the created article.
        if(!dialog.render())
            return false;

        article = (SAArticle)articleRef.value;

        // The publication set is expanded first so that findItem can locate the publication's
        // node. The new article is then found by its display name and selected in the list.
        publicationSetTC =
                ProviderTC.getDatabaseTC(publication.getDatabase()).getPublicationSetTC();

        publicationSetTC.expand();

        publicationTC =
                (PublicationTC)publicationSetTC.findItem(publication.getDisplayName());

        publicationTC.selectListItem((ArticleI)publicationTC.findItem(article.getDisplayName()));

        return true;
    }


    //--------------------------------------------------------------------------
    // PROTECTED METHODS: Article Wizard
    //--------------------------------------------------------------------------

    /**
     * Creates a new article wizard.
     *
     * @param dialog the dialog support for the wizard
     * @param publication the parent publication for all new articles
     * @param numPages the number of pages in the wizard
     * @param articleRef the output reference for an article created by the
     * wizard
     */
    protected ArticleWizard(SCDialogSupport dialog, SAPublication publication, int numPages, OutputParm<SAArticle> articleRef)
    throws SAException {
        super(dialog, new SCPageController[numPages]);

        _publication = publication;
        _articleRef = articleRef;

        // The article is built up page by page through its setters and is created in the database
        // only in deploy.
        _article = new SAArticle(_publication.getDatabase(), _publication);

        _columns = new ArrayList();

        _pageControllers[0] = new TablePage(dialog);
        _pageControllers[1] = new ColumnsPage(dialog);

        // Pages 2 and 3 exist only in the four-page (log-scan) wizard, which is why the columns
        // page shows a finish label only when the sync type is not log-scan.
        if(numPages == 4) {
            _pageControllers[2] = new WherePage(dialog);
            _pageControllers[3] = new SubscribeByPage(dialog);
        }
    }

    public boolean deploy() {
        try {
            _article.create();
            // The output reference is set only after create succeeds. A failed create leaves it
            // unset and returns false, so the wizard stays open.
            _articleRef.value = _article;
            return true;
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    @Override
    public void releaseResources() {
        // Fields are cleared before the base class releases the pages.
        _publication = null;
        _article = null;

        super.releaseResources();
    }

    //--------------------------------------------------------------------------
    // INTERNAL CLASSES: Wizard Pages
    //--------------------------------------------------------------------------

    /**
     * Page that presents the selection of the table to be articled.
     */
    protected class TablePage
    extends SQLAnyBaseWizardPageController
    implements ListSelectionListener {

        //----------------------------------------------------------------------
        // PROTECTED MEMBERS
        //----------------------------------------------------------------------

        /** The label for the table table. */
        protected SybLabel _tableTextLabel;

        /** A table that lists the tables that can be articled. */
        protected SQLAnyTable _tableTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_OWNER"), Support.getString("TBLH_OWNER_TTIP"))});


        //----------------------------------------------------------------------
        // PROTECTED METHODS: Pages
        //----------------------------------------------------------------------

        /**
         * Creates a new table page.
         *
         * @param dialog the dialog support for the page
         */
        protected TablePage(SCDialogSupport dialog)
        throws SAException {
            super(dialog, ICON_ARTICLE_WIZ,
                    Support.getString("ARTICLE_WIZ_WIZT_TABLE"),
                    Support.getString("ARTICLE_WIZ_WIZD_TABLE"),
                    16777312);

            // Single selection matches the article model, which holds one table per article.
            _tableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _tableTable.getScrollPane().setPreferredSize(new Dimension(500, 100));

            _tableTextLabel = new SybLabel(Support.getString("ARTICLE_WIZ_QUEM_TABLE"));
            _tableTextLabel.setLabelFor(_tableTable);

            _panel.add(_tableTextLabel, 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_tableTable.getScrollPane(), 1, 3, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _init();
        }

        /**
         * Initializes the page.
         *
         * @throws SAException if there is an error connecting to the database
         * or retrieving data from the database
         */
        protected void _init()
        throws SAException {
            // Only base tables are listed. Each row's first cell carries the SATable itself as
            // user data, which verify reads back later.
            for(SATable table : _publication.getDatabase().getTableSet().getObjects()) {

                // Ignore non-base tables.

                if(!table.isBase())
                    continue;

                _tableTable.addRow(new Object[] {
                    new SQLAnyIconTextUserData(table.getIcon(), table.getName(), table),
                    table.getOwner()});
            }

            // The listener is attached only after all rows are added. Filling the table therefore
            // does not fire valueChanged or reset the refresh flags.
            _tableTable.addListSelectionListener(this);
        }

        /**
         * Reinitializes the columns array list with columns for the specified
         * table.
         *
         * @param table the table
         * @return true if the array list was refreshed successfully, false
         * otherwise
         */
        protected boolean _refreshColumnsArrayList(SATable table) {
            // The list is shared with the columns page and the subscribe-by page, so it is cleared
            // and refilled in place rather than replaced. If the column set throws partway
            // through, the list holds only the columns read so far, and the caller leaves the
            // refresh flag set.
            _columns.clear();

            try {
                for(SAColumn column : table.getColumnSet().getObjects())
                    _columns.add(column);
            } catch(SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }

            return true;
        }

        @Override
        public void enableComponents() {
            boolean enabled;

            // Next is enabled only while some table row is selected.
            enabled = (_tableTable.getSelectedRow() != -1);

            setProceedButtonsEnabled(enabled);
        }

        public boolean verify() {
            int rowIndex;
            String name;
            String owner;

            rowIndex = _tableTable.getSelectedRow();
            // This relies on enableComponents, which keeps the proceed buttons disabled until a
            // row is selected. Without a selection the row index would be -1.
            name = _tableTable.getTextAt(rowIndex, 0);
            owner = _tableTable.getTextAt(rowIndex, 1);

            // See if this table/view is already articled.

            try {
                // Articles are looked up by the display name built from the table name and owner.
                // Choosing a table that already has an article in this publication is refused
                // here, before any column work is done.
                if(_publication.getArticleSet().getObjectByName(SAArticle.getDisplayName(name, owner)) != null) {
                    Support.showError(getJDialog(),
                            Support.getString("ARTICLE_ERRM_ARTICLE_EXISTS"));

                    _tableTable.requestFocusInWindow();

                    return false;
                } else {

                    // Only reload the columns if the selected table has changed
                    // since the columns were last loaded.

                    if(_doColumnsArrayListRefresh) {
                        // The user data in column 0 is the SATable that _init stored with the row.
                        // Reading it back here avoids a second lookup by name and owner.
                        if(!_refreshColumnsArrayList((SATable)_tableTable.getUserDataAt(rowIndex, 0)))
                            return false;

                        // The flag is cleared only after a successful load. If loading fails, the
                        // next press of Next tries again instead of going on with a partial or
                        // empty list.
                        _doColumnsArrayListRefresh = false;
                    }
                }
            } catch (SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }

            // The table name and owner are stored on the article only after the duplicate check
            // and the column load have both passed. A rejected selection therefore never reaches
            // the article.
            _article.setTableName(name);
            _article.setTableOwner(owner);

            return true;
        }

        @Override
        public void releaseResources() {
            _tableTable.removeListSelectionListener(this);

            super.releaseResources();
        }

        /**
         * Any change of selection, even back to the table already chosen, marks all three column
         * caches stale, so the columns list, the check table and the combo box are all rebuilt the
         * next time they are needed. This is what keeps the later pages from showing columns of a
         * table that is no longer selected.
         */
        public void valueChanged(ListSelectionEvent e) {
            // Inform the article wizard that the table/view has changed.

            _doColumnsArrayListRefresh = true;
            _doColumnsCheckTableRefresh = true;
            _doColumnsComboBoxRefresh = true;

            enableComponents();
        }
    }

    /**
     * Page that presents the selection of the table/view columns to be
     * articled.
     */
    protected class ColumnsPage
    extends SQLAnyBaseWizardPageController
    implements ActionListener, ItemListener, SQLAnyTableCheckListener {

        //----------------------------------------------------------------------
        // PROTECTED MEMBERS
        //----------------------------------------------------------------------

        /** Describes the instructions for this page. */
        protected SQLAnyMultiLineLabel _columnsTextMultiLineLabel =
                new SQLAnyMultiLineLabel(Support.getString("ARTICLE_WIZ_QUES_COLUMNS"));

        /** This radio button selects all columns to be articled. */
        protected SybRadioButton _allColumnsRadioButton;

        /** This radio button selects some columns to be articled. */
        protected SybRadioButton _selectedColumnsRadioButton;

        /** A check table that lists the columns that can be articled. */
        protected SQLAnyCheckTable _columnsCheckTable;

        /** This button selects all columns to be articled. */
        protected SybButton _selectAllButton;

        /** This button clears the selection of all columns. */
        protected SybButton _clearAllButton;

        /**
         * The label explaining that the user needs to click finish to continue,
         * in the case of SCRIPTED_UPLOAD or DOWNLOAD_ONLY publications.
         */
        protected SybLabel _finishTextLabel;

        //----------------------------------------------------------------------
        // PROTECTED METHODS: Pages
        //----------------------------------------------------------------------

        /**
         * Creates a new columns page.
         *
         * @param dialog the dialog support for the page
         */
        protected ColumnsPage(SCDialogSupport dialog) {
            super(dialog, ICON_ARTICLE_WIZ,
                    Support.getString("ARTICLE_WIZ_WIZT_COLUMNS"),
                    Support.getString("ARTICLE_WIZ_WIZD_COLUMNS"),
                    _publication.getSyncType() == SAPublication.SyncType.LOGSCAN
                    ? 16777312
                    : 16777280);

            _panel.add(_columnsTextMultiLineLabel, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _allColumnsRadioButton      = new SybRadioButton(Support.getString("ARTICLE_WIZ_RADB_ALL_COLUMNS"));
            _selectedColumnsRadioButton = new SybRadioButton(Support.getString("ARTICLE_WIZ_RADC_SELECTED_COLUMNS"));

            // The two radio buttons are grouped so that exactly one mode is in effect at a time.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_allColumnsRadioButton, _selectedColumnsRadioButton});

            _panel.add(_allColumnsRadioButton, 1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_selectedColumnsRadioButton, 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

            _columnsCheckTable = new SQLAnyCheckTable(new SQLAnyTableColumnInfo[] {
                    new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
                    new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_ID"), Support.getString("TBLH_ID_TTIP"), Long.class),
                    new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_DATA_TYPE"), Support.getString("TBLH_DATA_TYPE_TTIP")),
                    new SQLAnyTableColumnInfo(
                            Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))});

            _columnsCheckTable.getScrollPane().setPreferredSize(new Dimension(300, 200));

            _panel.add(_columnsCheckTable.getScrollPane(), 1, 3, 1, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);

            _selectAllButton = new SybButton(Support.getString("ARTICLE_WIZ_BTTN_SELECT_ALL"));
            _clearAllButton = new SybButton(Support.getString("ARTICLE_WIZ_BTTN_CLEAR_ALL"));

            _panel.add(_selectAllButton, 2, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_clearAllButton, 2, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Only the two-page wizard ends on this page, so only then is the finish hint shown.
            if(_publication.getSyncType() != SAPublication.SyncType.LOGSCAN) {
                _finishTextLabel = new SybLabel(Support.getString("ARTICLE_WIZ_SENT_FINISH"));
                _panel.add(_finishTextLabel, 1, 5, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            }

            _init();
        }

        /**
         * Initializes the page.
         */
        protected void _init() {
            _allColumnsRadioButton.addItemListener(this);
            _selectedColumnsRadioButton.addItemListener(this);

            _columnsCheckTable.addTableCheckListener(this);

            _selectAllButton.addActionListener(this);
            _clearAllButton.addActionListener(this);
        }

        /**
         * Populates the table with the current array list of columns. Also sets
         * the all columns radio button to be selected.
         */
        protected void _refreshColumnsCheckTable() {
            SAColumn column;
            Iterator iterator;

            _columnsCheckTable.clear();

            for(iterator = _columns.iterator(); iterator.hasNext(); ) {
                column = (SAColumn)iterator.next();

                _columnsCheckTable.addRow(new Object[] {
                        new SQLAnyCheckIconTextUserData(false, true, column.getIcon(), column.getName(), column),
                        column.getColumnId(),
                        column.getDisplayDataType(),
                        SQLAnyUtils.compressWhitespace(column.getComment())});
            }

            // Column 1 holds the numeric column ID and is sized to fit its contents. The other
            // columns are then auto-resized to share the rest of the width.
            _columnsCheckTable.setColumnWidthToFit(1);
            _columnsCheckTable.autoResizeColumns();

            // Every rebuild resets the page to "all columns" with nothing checked. Any earlier
            // choice of columns is lost when the table changes.
            _allColumnsRadioButton.setSelected(true);
        }

        @Override
        public void enableComponents() {
            boolean enabled;

            enabled = _allColumnsRadioButton.isSelected();

            // The column selection components are only enabled when specific
            // columns are to be selected.

            _columnsCheckTable.setEnabled(!enabled);
            _selectAllButton.setEnabled(!enabled);
            _clearAllButton.setEnabled(!enabled);

            // Proceeding is allowed either with "all columns" or with at least one checked column.
            // This prevents an empty explicit column list.
            enabled = enabled || (_columnsCheckTable.getCheckedRowCount() > 0);

            setProceedButtonsEnabled(enabled);
        }

        /**
         * Specifies that all columns are to be articled.
         */
        protected void _selectAllColumns() {
            _columnsCheckTable.checkAllRows();
        }

        /**
         * Specifies that no columns are to be articled.
         */
        protected void _clearAllColumns() {
            _columnsCheckTable.uncheckAllRows();
        }

        public boolean deploy() {
            List columns;
            int rowIndex;
            int i;

            // With "all columns" selected, the column names are set to null rather than to a full
            // list. The article then covers every column of the table, including columns not in
            // the check table.
            if(_allColumnsRadioButton.isSelected())
                _article.setColumnNames(null);
            else {
                columns = new ArrayList();

                // Names are taken from the text in column 0 of each checked row, in checked-row
                // order. enableComponents keeps Next disabled while this list would be empty.
                for(i = 0; i < _columnsCheckTable.getCheckedRows().length; i++) {
                    rowIndex = _columnsCheckTable.getCheckedRows()[i];
                    columns.add(_columnsCheckTable.getTextAt(rowIndex, 0));
                }

                _article.setColumnNames(columns);
            }

            return true;
        }

        @Override
        public boolean onSetActive() {

            // Check whether this is the first time we are coming to this page, or
            // the table/view has changed since we last left this page. If either
            // is true, we need to update the check table.

            if(_doColumnsCheckTableRefresh) {
                // The check table is rebuilt only on first entry or after the selected table
                // changes. Moving Back and Next again keeps the user's checks.
                _refreshColumnsCheckTable();

                _doColumnsCheckTableRefresh = false;
            }

            return super.onSetActive();
        }

        @Override
        public void releaseResources() {
            _allColumnsRadioButton.removeItemListener(this);
            _selectedColumnsRadioButton.removeItemListener(this);

            _columnsCheckTable.removeTableCheckListener(this);

            _selectAllButton.removeActionListener(this);
            _clearAllButton.removeActionListener(this);

            // Listeners are removed before the check table is destroyed, so teardown cannot call
            // back into this page.
            _columnsCheckTable.destroy();

            super.releaseResources();
        }

        public void actionPerformed(ActionEvent e) {
            Object object;

            object = e.getSource();

            if(object == _selectAllButton)
                _selectAllColumns();
            else if(object == _clearAllButton)
                _clearAllColumns();

            // The proceed state is updated after the select-all and clear-all buttons act, because
            // the checked-row count has changed.
            enableComponents();
        }

        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }

        public void valueChanged(SQLAnyTableCheckEvent e) {
            enableComponents();
        }
    }

    /**
     * Page that presents the entry of the WHERE clause of the article.
     */
    protected class WherePage
    extends SQLAnyBaseWizardPageController {

        //----------------------------------------------------------------------
        // PROTECTED MEMBERS
        //----------------------------------------------------------------------

        /** The label for the WHERE clause editor. */
        protected SybLabel _whereClauseTextLabel;

        /** Allows for entry of the WHERE clause. */
        protected SQLAnyEditor _whereClauseEditor = new SQLAnyEditor();


        //----------------------------------------------------------------------
        // PROTECTED METHODS: Pages
        //----------------------------------------------------------------------

        /**
         * Creates a new where page.
         *
         * @param dialog the dialog support for the page
         */
        protected WherePage(SCDialogSupport dialog) {
            super(dialog, ICON_ARTICLE_WIZ,
                    Support.getString("ARTICLE_WIZ_WIZT_WHERE"),
                    Support.getString("ARTICLE_WIZ_WIZD_WHERE"),
                    16777312);

            // The completer uses the publication database's live connection to suggest names while
            // the user types.
            _whereClauseEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(_publication.getDatabase().getSAConnection().getConnection()));
            _whereClauseEditor.getScrollPane().setPreferredSize(new Dimension(500, 100));

            _whereClauseTextLabel = new SybLabel(Support.getString("ARTICLE_WIZ_SNTM_WHERE_CLAUSE"));
            _whereClauseTextLabel.setLabelFor(_whereClauseEditor);

            _panel.add(_whereClauseTextLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_whereClauseEditor.getScrollPane(), 1, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
        }

        public boolean deploy() {
            String config;
            Matcher matcher;

            config = _whereClauseEditor.getText().trim();

            // If the text begins with the pattern from PublicationEditor.REGEX_WHERE, everything
            // up to the end of the match is removed. The article then stores only the condition.
            // The text is trimmed first so that leading blanks do not hide the match.
            matcher = PublicationEditor.REGEX_WHERE.matcher(config);

            if(matcher.find())
                config = config.substring(matcher.end());

            // An empty editor yields an empty string here, not null.
            _article.setWhereClause(config);

            return true;
        }

        @Override
        public void releaseResources() {
            _whereClauseEditor.destroy();

            super.releaseResources();
        }
    }

    /**
     * Page that presents the entry of the subscribe-by restriction.
     */
    protected class SubscribeByPage
    extends SQLAnyBaseWizardPageController
    implements ItemListener, DocumentListener {

        //----------------------------------------------------------------------
        // PROTECTED MEMBERS
        //----------------------------------------------------------------------

        /** Describes the subscribe-by restriction entered on this page. */
        protected SybLabel _subscribeRestrictionTextLabel = new SybLabel(Support.getString("ARTICLE_WIZ_SENT_SUBSCRIBE_BY_RESTRICTION"));

        /** This radio button specifies no subscribe-by restriction. */
        protected SybRadioButton _subscribeByNoneRadioButton;

        /** This radio button specifies a subscribe-by column restriction. */
        protected SybRadioButton _subscribeByColumnRadioButton;

        /** This combo box allows the selection of the subscribe-by column. */
        protected SQLAnyComboBox _subscribeByColumnComboBox;

        /** This radio button specifies a subscribe-by expression restriction. */
        protected SybRadioButton _subscribeByExpressionRadioButton;

        /** Allows for entry of the subscribe-by expression. */
        protected SQLAnyEditor _subscribeByExpressionEditor;

        /** The label explaining that the user needs to click finish to continue. */
        protected SybLabel _finishTextLabel;


        //----------------------------------------------------------------------
        // PROTECTED METHODS: Pages
        //----------------------------------------------------------------------

        /**
         * Creates a new subscribe-by page.
         *
         * @param dialog the dialog support for the page
         */
        protected SubscribeByPage(SCDialogSupport dialog) {
            super(dialog, ICON_ARTICLE_WIZ,
                    Support.getString("ARTICLE_WIZ_WIZT_SUBSCRIBE_BY"),
                    Support.getString("ARTICLE_WIZ_WIZD_SUBSCRIBE_BY"),
                    16777280);

            _panel.add(_subscribeRestrictionTextLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _subscribeByNoneRadioButton   = new SybRadioButton(Support.getString("ARTICLE_WIZ_RADB_SUBSCRIBE_BY_NONE"));

            _panel.add(_subscribeByNoneRadioButton, 1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);

            _subscribeByColumnRadioButton = new SybRadioButton(Support.getString("ARTICLE_WIZ_RADC_SUBSCRIBE_BY_COLUMN"));
            _subscribeByColumnComboBox    = new SQLAnyComboBox();

            _panel.add(_subscribeByColumnRadioButton, 1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(_subscribeByColumnComboBox, 2, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _subscribeByExpressionRadioButton = new SybRadioButton(Support.getString("ARTICLE_WIZ_RADC_SUBSCRIBE_BY_EXPRESSION"));
            _subscribeByExpressionEditor      = new SQLAnyEditor();

            _subscribeByExpressionEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(_publication.getDatabase().getSAConnection().getConnection()));
            _subscribeByExpressionEditor.getScrollPane().setPreferredSize(new Dimension(475, 100));

            _panel.add(_subscribeByExpressionRadioButton, 1, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(_subscribeByExpressionEditor.getScrollPane(), 1, 4, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);

            // The three restriction modes are grouped so that selecting one clears the others.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]
                    {_subscribeByNoneRadioButton, _subscribeByColumnRadioButton, _subscribeByExpressionRadioButton});

            _finishTextLabel = new SybLabel(Support.getString("ARTICLE_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 1, 5, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            _init();
        }

        /**
         * Initializes the page.
         */
        protected void _init() {
            _subscribeByNoneRadioButton.addItemListener(this);
            _subscribeByColumnRadioButton.addItemListener(this);
            _subscribeByColumnComboBox.addItemListener(this);
            _subscribeByExpressionRadioButton.addItemListener(this);

            _subscribeByExpressionEditor.getDocument().addDocumentListener(this);
        }

        /**
         * Populates the column combo box with the current array list of columns.
         * Also sets the no subscribe-by restriction radio button to be selected.
         */
        protected void _refreshColumnsComboBox() {
            SAColumn column;
            Iterator iterator;

            _subscribeByColumnComboBox.clear();

            for(iterator = _columns.iterator(); iterator.hasNext(); ) {
                column = (SAColumn)iterator.next();

                _subscribeByColumnComboBox.addItem(new SQLAnyIconTextData(column.getIcon(), column.getName()));
            }

            // Every rebuild resets the restriction choice to "none", because a column chosen for
            // the previous table may not exist in the new one.
            _subscribeByNoneRadioButton.setSelected(true);
        }

        @Override
        public void enableComponents() {
            // Only the input that belongs to the selected radio button is enabled. Proceeding does
            // not depend on this page, so finishing with an empty expression is possible.
            _subscribeByColumnComboBox.setEnabled(_subscribeByColumnRadioButton.isSelected());
            _subscribeByExpressionEditor.setEnabled(_subscribeByExpressionRadioButton.isSelected());
        }

        public boolean deploy() {
            String expression;
            Matcher matcher;

            // Exactly one of the three radio buttons is in the group, so the else branch means
            // expression mode.
            if(_subscribeByNoneRadioButton.isSelected())
                _article.setSubscribeByRestriction(null);
            else if(_subscribeByColumnRadioButton.isSelected()) {
                // In column mode the restriction is just the selected column's name, stored as is.
                _article.setSubscribeByRestriction(_subscribeByColumnComboBox.getSelectedString());
            } else {
                expression = _subscribeByExpressionEditor.getText().trim();

                // The same pattern-stripping rule applies to the subscribe-by expression as to the
                // WHERE clause, this time using REGEX_SUBSCRIBE_BY.
                matcher = PublicationEditor.REGEX_SUBSCRIBE_BY.matcher(expression);

                if(matcher.find())
                    expression = expression.substring(matcher.end());

                _article.setSubscribeByRestriction(expression);
            }

            return true;
        }

        @Override
        public boolean onSetActive() {

            // Check whether this is the first time we are coming to this page, or
            // the table/view has changed since we last left this page. If either
            // is true, we need to update the combo box.

            if(_doColumnsComboBoxRefresh) {
                // The combo box is rebuilt only on first entry or after the table changes. It uses
                // the same shared _columns list that the table page loaded.
                _refreshColumnsComboBox();

                _doColumnsComboBoxRefresh = false;
            }

            return super.onSetActive();
        }

        @Override
        public void releaseResources() {
            _subscribeByNoneRadioButton.removeItemListener(this);
            _subscribeByColumnRadioButton.removeItemListener(this);
            _subscribeByColumnComboBox.removeItemListener(this);
            _subscribeByExpressionRadioButton.removeItemListener(this);

            // The document listener is removed before the editor is destroyed, so no event reaches
            // this page during teardown.
            _subscribeByExpressionEditor.getDocument().removeDocumentListener(this);
            _subscribeByExpressionEditor.destroy();

            super.releaseResources();
        }

        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }

        /**
         * Document events only refresh the enabled state. The text itself is read in deploy.
         */
        public void changedUpdate(DocumentEvent e) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent e) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent e) {
            enableComponents();
        }
    }
}
