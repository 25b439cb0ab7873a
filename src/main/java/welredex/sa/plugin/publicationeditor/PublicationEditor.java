/*
 * Keeps a working list of a publication's articles, sorted by display name, plus three batches of
 * pending additions, modifications and deletions that a caller reads through the getBatched
 * methods and then empties with clearBatchedChanges. Five pages are built lazily; each reads the
 * shared article list and reports edits back through _addTable, _removeArticle and
 * _articleChanged. Adding or removing tables refreshes every page built so far and notifies the
 * listeners. Column, WHERE and SUBSCRIBE BY edits are written into the article objects straight
 * away, while upload procedure SQL is saved to its procedure separately from the batches. destroy
 * must come last, since it reverts still-batched modifications and nulls every field.
 */
package welredex.sa.plugin.publicationeditor;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAArticle;
import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SADatabase.Dialect;
import welredex.sa.SADatabase.Verb;
import welredex.sa.SAException;
import welredex.sa.SAObject;
import welredex.sa.SAProcedure;
import welredex.sa.SAPublication;
import welredex.sa.SATable;
import welredex.sa.plugin.Support;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Viewer/editor for the articles of a {@link SAPublication}.
 *
 * It provides the pages on which the user picks the publication's tables, the columns of each
 * article, its WHERE clause, its SUBSCRIBE BY restriction and its upload procedures. New articles
 * and changes to existing ones are batched: the caller hands the additions, modifications and
 * deletions to the publication, which applies them when it is saved. Changes to existing articles
 * that were never handed over are reverted when the editor is destroyed.
 */
public class PublicationEditor {

    /** Matches a leading WHERE keyword that the user may type before a WHERE clause. */
    public static final Pattern REGEX_WHERE =
        Pattern.compile("^\\s*WHERE\\b\\s*", Pattern.CASE_INSENSITIVE);

    /** Matches a leading SUBSCRIBE BY that the user may type before a restriction. */
    public static final Pattern REGEX_SUBSCRIBE_BY =
        Pattern.compile("^\\s*SUBSCRIBE\\s+BY\\b\\s*", Pattern.CASE_INSENSITIVE);

    /**
     * Built for the default locale, so display names sort by that locale's collation rules rather
     * than by raw character codes.
     */
    protected static final Collator COLLATOR = Collator.getInstance();

    /** Orders objects by display name. */
    protected static final Comparator<SAObject<?>> DISPLAY_NAME_ORDER = new Comparator<SAObject<?>>() {
        public int compare(SAObject<?> o1, SAObject<?> o2) {
            // Both the article list and the candidate table and procedure lists are sorted with
            // this comparator, so every page shows the same order.
            return COLLATOR.compare(o1.getDisplayName(), o2.getDisplayName());
        }
    };

    /** Upload procedure kinds, in tab order. */
    protected static final int INSERT = 0;
    /**
     * These values are also indexes into UploadScriptsPage._panels, and the tabs are added in the
     * same order, so a tab index and a kind always agree.
     */
    protected static final int UPDATE = 1;
    protected static final int DELETE = 2;

    /**
     * Set by the constructor and nulled by destroy; getOwner and getSyncType are read from it
     * later, when procedures are listed and when batches are taken.
     */
    protected SAPublication _publication;
    protected SADatabase _database;
    /**
     * Read only by _dropLogScanSettingsIfNeeded.
     */
    protected boolean _isSyncTypeChangeable;
    /**
     * Null until setParentWindow is called; it is passed as the owner of every error and question
     * dialog.
     */
    protected Window _parent;

    /** The articles in the publication as edited, by display name. */
    protected List<SAArticle> _articles = new ArrayList<SAArticle>();
    /**
     * Articles created here and not yet applied; each is also in _articles, and it is never also
     * in _modifications.
     */
    protected List<SAArticle> _additions = new ArrayList<SAArticle>();
    /**
     * Existing articles whose settings were edited; each stays in _articles, and destroy reverts
     * whatever is still listed here.
     */
    protected List<SAArticle> _modifications = new ArrayList<SAArticle>();
    /**
     * Existing articles taken out of the publication; none of them is in _articles or in either
     * other batch.
     */
    protected List<SAArticle> _deletions = new ArrayList<SAArticle>();

    /**
     * Holds (listener class, listener) pairs, which _fireValueChanged walks two slots at a time.
     */
    protected EventListenerList _listeners = new EventListenerList();

    /**
     * Each page is null until its getter is first called, which is why _articlesChanged and
     * destroy test for null.
     */
    protected TablesPage _tablesPage;
    protected ColumnsPage _columnsPage;
    protected WhereClausesPage _whereClausesPage;
    protected SubscribeByRestrictionsPage _subscribeByRestrictionsPage;
    protected UploadScriptsPage _uploadScriptsPage;

    /**
     * @param publication          the publication, new or existing; an existing one's articles are
     *                             read at once.
     * @param isSyncTypeChangeable whether the publication's synchronization type may still change
     *                             (in a wizard that asks for it); the WHERE clauses and SUBSCRIBE BY
     *                             restrictions are then handed over only if the type is log scan
     *                             when the articles are taken.
     */
    public PublicationEditor(SAPublication publication, boolean isSyncTypeChangeable) throws SAException {
        // The database is cached because new articles, table lookups and procedure lists all need
        // it.
        _publication = publication;
        _database = publication.getDatabase();
        _isSyncTypeChangeable = isSyncTypeChangeable;
        // A publication that is not loaded starts with an empty article list, so every table
        // begins on the available side.
        if (_publication.isLoaded()) {
            _articles.addAll(_publication.getArticleSet().getObjects());
            Collections.sort(_articles, DISPLAY_NAME_ORDER);
        }
    }

    /** Must be called when the editor is no longer needed. */
    public void destroy() {
        // Runs before the batches are nulled; after clearBatchedChanges nothing is listed here, so
        // applied changes are not reverted.
        for (SAArticle article : _modifications) {
            article.revert();
        }
        // Only the upload page holds editors that get an explicit destroy; it exists only if its
        // getter was called.
        if (_uploadScriptsPage != null) {
            _uploadScriptsPage._destroy();
        }
        // Once the fields are null, any further call into the editor fails with a
        // NullPointerException, so destroy must be the last call.
        _publication = null;
        _database = null;
        _parent = null;
        _articles = null;
        _additions = null;
        _modifications = null;
        _deletions = null;
        _tablesPage = null;
        _columnsPage = null;
        _whereClausesPage = null;
        _subscribeByRestrictionsPage = null;
        _uploadScriptsPage = null;
    }

    /** Sets the parent window for any dialogs that the editor shows. */
    public void setParentWindow(Window window) {
        _parent = window;
    }

    public void addPublicationChangeListener(PublicationChangeListener listener) {
        // Listeners are stored under the PublicationChangeListener class key, which
        // _fireValueChanged matches on.
        _listeners.add(PublicationChangeListener.class, listener);
    }

    public void removePublicationChangeListener(PublicationChangeListener listener) {
        _listeners.remove(PublicationChangeListener.class, listener);
    }

    /** Returns the number of tables in the publication as edited. */
    public int getSelectedTableCount() {
        // Counts articles added in this session and excludes any that were removed, so it reflects
        // the edit and not the saved publication.
        return _articles.size();
    }

    /** Returns the new articles, to be added to the publication. */
    public List<SAArticle> getBatchedAdditions() {
        // Runs before the copy is made, so the WHERE clauses and restrictions are nulled inside
        // the article objects themselves and stay cleared if the pages are shown again.
        _dropLogScanSettingsIfNeeded(_additions);
        // Returns a copy, so the caller can keep the list while further edits change the batch.
        return new ArrayList<SAArticle>(_additions);
    }

    /** Returns the existing articles whose settings were changed. */
    public List<SAArticle> getBatchedModifications() {
        // Gets the same log-scan cleanup as the additions, so modified existing articles also lose
        // these settings when the type is not log scan.
        _dropLogScanSettingsIfNeeded(_modifications);
        return new ArrayList<SAArticle>(_modifications);
    }

    /** Returns the existing articles removed from the publication. */
    public List<SAArticle> getBatchedDeletions() {
        // Deletions carry no settings to drop, so they are copied as they stand.
        return new ArrayList<SAArticle>(_deletions);
    }

    /** Forgets the batched changes once the publication has applied them. */
    public void clearBatchedChanges() {
        // Call this only after the publication has applied the lists; otherwise the edits stay in
        // the article objects without being recorded anywhere.
        _additions.clear();
        _modifications.clear();
        _deletions.clear();
    }

    public SQLAnyGridBagPanel getTablesPage() {
        if (_tablesPage == null) {
            // The page constructor fills itself from _articles, so a page first built late still
            // shows the current tables.
            _tablesPage = new TablesPage();
        }
        return _tablesPage;
    }

    public SQLAnyGridBagPanel getColumnsPage() {
        if (_columnsPage == null) {
            // Built on first use and filled at once from the current articles.
            _columnsPage = new ColumnsPage();
        }
        return _columnsPage;
    }

    public SQLAnyGridBagPanel getWhereClausesPage() {
        if (_whereClausesPage == null) {
            // Built on first use; the editor text comes from the selected article's WHERE clause.
            _whereClausesPage = new WhereClausesPage();
        }
        return _whereClausesPage;
    }

    public SQLAnyGridBagPanel getSubscribeByRestrictionsPage() {
        if (_subscribeByRestrictionsPage == null) {
            // Built on first use, showing the first article's restriction.
            _subscribeByRestrictionsPage = new SubscribeByRestrictionsPage();
        }
        return _subscribeByRestrictionsPage;
    }

    public SQLAnyGridBagPanel getUploadScriptsPage() {
        if (_uploadScriptsPage == null) {
            // Built on first use; its three panels show the procedures of the first article.
            _uploadScriptsPage = new UploadScriptsPage();
        }
        return _uploadScriptsPage;
    }

    /**
     * If the upload procedure shown on the upload scripts page has unsaved changes, asks whether to
     * save them; returns false if the user cancels or the save fails.
     */
    public boolean promptToSaveActiveUploadScriptProcedureIfModified() {
        // Returns true without asking when the page was never built. Only the active tab's panel
        // is asked, because stateChanged prompts whenever a tab is left, so the other tabs' panels
        // should not hold unsaved SQL.
        return _uploadScriptsPage == null || _uploadScriptsPage._getActivePanel()._promptToSave();
    }

    //------------------------------------------
    //-------- Changing the articles -----------
    //------------------------------------------

    protected void _addTable(SATable table) {
        // Null means no earlier deletion matched; set by the loop below.
        SAArticle article = null;
        // A table removed earlier gets its article back rather than a new one.
        for (SAArticle deleted : _deletions) {
            // Matching is by table name and owner. The loop does not break, so if several deleted
            // articles match, the last one is used.
            if (_isArticleOf(deleted, table)) {
                article = deleted;
            }
        }
        if (article != null) {
            // The restored article keeps its old settings; _removeArticle reverted any edits it
            // had, so it comes back as saved and enters no batch.
            _deletions.remove(article);
        } else {
            // A new article starts with only the table's name and owner and goes into _additions,
            // not _modifications.
            article = new SAArticle(_database, _publication);
            article.setTableName(table.getName());
            article.setTableOwner(table.getOwner());
            _additions.add(article);
        }
        _articles.add(article);
        // Re-sorting after every add keeps _articles in display-name order, which the pages list
        // without sorting again.
        Collections.sort(_articles, DISPLAY_NAME_ORDER);
    }

    /** A removed existing article loses its pending changes. */
    protected void _removeArticle(SAArticle article) {
        // A new article in _additions is simply dropped, so it never reaches the publication; it
        // also gets no revert.
        _articles.remove(article);
        if (!_additions.remove(article)) {
            // An existing article that had edits is reverted first, so restoring it later through
            // _addTable gives back its saved settings.
            if (_modifications.remove(article)) {
                article.revert();
            }
            // For example, removing an existing, edited article takes it out of _modifications,
            // reverts it and adds it here.
            _deletions.add(article);
        }
    }

    /** Records a change to an article's settings. */
    protected void _articleChanged(SAArticle article) {
        // A new article's settings go out with its addition, and the contains checks keep any
        // article from being listed twice.
        if (!_additions.contains(article) && !_modifications.contains(article)) {
            _modifications.add(article);
        }
        // Fires on every call, which means once per keystroke in the WHERE and restriction
        // editors.
        _fireValueChanged();
    }

    /** Refreshes the pages after tables were added or removed and tells the listeners. */
    protected void _articlesChanged() {
        // Pages not yet built are null in this array and are skipped; each built page rebuilds its
        // lists from _articles.
        for (ArticlesPage page : new ArticlesPage[] { _tablesPage, _columnsPage, _whereClausesPage,
                _subscribeByRestrictionsPage, _uploadScriptsPage }) {
            if (page != null) {
                page._refresh();
            }
        }
        // Listeners are told only after all pages have been refreshed.
        _fireValueChanged();
    }

    protected void _fireValueChanged() {
        // Created on first use and shared by all listeners, so no event is made when nobody
        // listens.
        PublicationChangeEvent event = null;
        Object[] listeners = _listeners.getListenerList();
        // Goes from the end in steps of two, as EventListenerList stores class then listener; the
        // last listener added is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PublicationChangeListener.class) {
                if (event == null) {
                    event = new PublicationChangeEvent(this);
                }
                ((PublicationChangeListener)listeners[i + 1]).valueChanged(event);
            }
        }
    }

    protected void _dropLogScanSettingsIfNeeded(List<SAArticle> articles) {
        // Only acts when the type may still change and is not LOGSCAN; for example, a wizard now
        // set to another type gets its WHERE clauses and SUBSCRIBE BY restrictions nulled, while
        // the columns and procedures stay.
        if (_isSyncTypeChangeable && _publication.getSyncType() != SAPublication.SyncType.LOGSCAN) {
            for (SAArticle article : articles) {
                article.setWhereClause(null);
                article.setSubscribeByRestriction(null);
            }
        }
    }

    protected static boolean _isArticleOf(SAArticle article, SATable table) {
        // Uses String.equals, so the name and owner must match exactly, case included.
        return table.getName().equals(article.getTableName()) && table.getOwner().equals(article.getTableOwner());
    }

    /** Returns the table an article publishes. */
    protected SATable _getTable(SAArticle article) throws SAException {
        // The lookup key is the display name built from the article's table name and owner;
        // _getColumns handles a null result.
        return _database.getTableSet().getObjectByName(
            SATable.getDisplayName(article.getTableName(), article.getTableOwner()));
    }

    /** Returns the table's columns in column order. */
    protected List<SAColumn> _getColumns(SAArticle article) throws SAException {
        SATable table = _getTable(article);
        // A table that cannot be found gives no columns, so such an article appears on the columns
        // page with nothing on either side.
        return table != null ? table.getColumns() : new ArrayList<SAColumn>();
    }

    /** Returns the names of the columns an article publishes; none listed means all. */
    protected List<String> _getPublishedColumnNames(SAArticle article) throws SAException {
        // The article's own list may be returned, so callers copy it before changing it, as
        // ColumnsPage._move does.
        List<String> names = article.getColumnNames();
        if (names == null || names.isEmpty()) {
            names = new ArrayList<String>();
            // When all columns are published, the names are rebuilt in the table's column order.
            for (SAColumn column : _getColumns(article)) {
                names.add(column.getName());
            }
        }
        return names;
    }

    protected static String _stripPrefix(Pattern prefix, String text) {
        // Trimmed first, so leading spaces and the keyword are both removed. For example "  where
        // a = 1 " becomes "a = 1", and "WHEREVER" stays as typed because the \b needs a word
        // boundary after the keyword.
        text = text.trim();
        text = prefix.matcher(text).replaceFirst("");
        // Blank text, or the keyword alone such as "WHERE", becomes null, which clears the setting
        // rather than storing an empty string.
        return text.length() == 0 ? null : text;
    }

    /**
     * The model is passed in because the pages fill the models themselves.
     */
    protected static JList<Object> _createList(final DefaultListModel<Object> model) {
        JList<Object> list = new JList<Object>(model);
        list.setCellRenderer(new DefaultListCellRenderer() {
            // The default renderer sets colours, font and border first; only the text and icon are
            // replaced here.
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean hasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
                // Articles and tables show their display name and icon, column entries show their
                // table-qualified text with the column's icon, and any other value keeps the
                // default toString text.
                if (value instanceof SAObject) {
                    setText(((SAObject<?>)value).getDisplayName());
                    setIcon(((SAObject<?>)value).getIcon());
                } else if (value instanceof ColumnEntry) {
                    setText(((ColumnEntry)value)._text);
                    setIcon(((ColumnEntry)value)._column.getIcon());
                }
                return this;
            }
        });
        return list;
    }

    protected static JScrollPane _scroll(Component component) {
        JScrollPane scrollPane = new JScrollPane(component);
        // Every list gets the same preferred size, and the layout weights decide how they grow
        // past it.
        scrollPane.setPreferredSize(new Dimension(200, 150));
        return scrollPane;
    }

    //------------------------------------------
    //-------- Pages ---------------------------
    //------------------------------------------

    /** A page that shows the publication's articles and is refreshed when they change. */
    protected abstract class ArticlesPage extends SQLAnyGridBagPanel {

        protected ArticlesPage() {
            // The pages carry no outer insets; each component sets its own insets when it is
            // added.
            super(SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * Must rebuild everything shown from _articles; it is called on construction and after
         * every table add or remove.
         */
        protected abstract void _refresh();
    }

    /**
     * Two lists with Add and Remove buttons between them: what is available on the left, what is
     * chosen on the right. Double-clicking an item moves it too.
     */
    protected abstract class TwoListPage extends ArticlesPage implements ActionListener, ListSelectionListener {

        protected DefaultListModel<Object> _availableModel = new DefaultListModel<Object>();
        protected DefaultListModel<Object> _selectedModel = new DefaultListModel<Object>();
        /**
         * Created in field initializers, so the lists exist before the constructor body wires them
         * up and calls _refresh.
         */
        protected JList<Object> _availableList = _createList(_availableModel);
        protected JList<Object> _selectedList = _createList(_selectedModel);
        protected SybButton _addButton;
        protected SybButton _removeButton;

        protected TwoListPage(String availableKey, String addKey, String removeKey, String selectedKey) {
            SybLabel availableLabel = new SybLabel(Support.getString(availableKey));
            availableLabel.setLabelFor(_availableList);
            SybLabel selectedLabel = new SybLabel(Support.getString(selectedKey));
            selectedLabel.setLabelFor(_selectedList);
            _addButton = new SybButton(Support.getString(addKey));
            _removeButton = new SybButton(Support.getString(removeKey));

            SQLAnyGridBagPanel buttons = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            // Add is above Remove in a one-column panel placed between the two lists.
            buttons.add(_addButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            buttons.add(_removeButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Row 0 holds the labels and row 1 the lists; grid column 0 is available, 1 the
            // buttons, 2 selected, and only the lists have weight, so they take all the extra
            // space.
            add(availableLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            add(selectedLabel, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            add(_scroll(_availableList), 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            add(buttons, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            add(_scroll(_selectedList), 2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _addButton.addActionListener(this);
            _removeButton.addActionListener(this);
            _availableList.addListSelectionListener(this);
            _selectedList.addListSelectionListener(this);
            // The first click of a double-click has already selected the item, so _move finds it
            // among the selected values; the source list gives the direction.
            MouseAdapter doubleClick = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        _move(e.getSource() == _availableList);
                    }
                }
            };
            _availableList.addMouseListener(doubleClick);
            _selectedList.addMouseListener(doubleClick);
            // This runs inside the superclass constructor, which works because TablesPage and
            // ColumnsPage declare no fields that _refresh reads; fields added there would still be
            // unset at this point.
            _refresh();
        }

        public void requestFocus() {
            // Focus starts on the available list, from which items are added.
            _availableList.requestFocus();
        }

        public boolean requestFocusInWindow() {
            return _availableList.requestFocusInWindow();
        }

        public void actionPerformed(ActionEvent e) {
            // Any source other than the Add button, that is Remove, moves items back.
            _move(e.getSource() == _addButton);
        }

        public void valueChanged(ListSelectionEvent e) {
            _enableButtons();
        }

        protected void _enableButtons() {
            // Each button is enabled only while its source list has a selection; this runs after
            // each fill as well as on each selection change.
            _addButton.setEnabled(!_availableList.isSelectionEmpty());
            _removeButton.setEnabled(!_selectedList.isSelectionEmpty());
        }

        protected void _move(boolean add) {
            // The selection is copied to a list before _move changes the models, so refilling them
            // cannot alter the items being moved.
            List<Object> items = (add ? _availableList : _selectedList).getSelectedValuesList();
            // Nothing selected means nothing to do, and subclasses need not handle an empty list.
            if (!items.isEmpty()) {
                _move(items, add);
            }
        }

        /** Moves the given items to the chosen list (add) or back (remove). */
        protected abstract void _move(List<Object> items, boolean add);

        /** Fills both lists, keeping the selected items selected. */
        protected void _fill(List<?> available, List<?> selected) {
            _fill(_availableList, _availableModel, available);
            _fill(_selectedList, _selectedModel, selected);
            _enableButtons();
        }

        protected void _fill(JList<Object> list, DefaultListModel<Object> model, List<?> items) {
            // Taken before clear(), which drops the selection along with the items.
            List<Object> wasSelected = list.getSelectedValuesList();
            model.clear();
            for (Object item : items) {
                model.addElement(item);
            }
            for (Object item : wasSelected) {
                // indexOf goes by equals, so an item reselects if an equal one is still listed;
                // moved items are no longer on this side and are not selected again.
                int index = model.indexOf(item);
                if (index != -1) {
                    list.addSelectionInterval(index, index);
                }
            }
        }
    }

    /** The base tables of the database on the left, those in the publication on the right. */
    protected class TablesPage extends TwoListPage {

        protected TablesPage() {
            // The four keys give the labels for the available list, Add, Remove and the selected
            // list.
            super("PUBEDIT_LBCM_AVAILABLE_TABLES", "PUBEDIT_BTTN_TABLE_ADD_ARROWS",
                "PUBEDIT_BTTN_TABLE_REMOVE_ARROWS", "PUBEDIT_LBCM_SELECTED_TABLES");
        }

        protected void _refresh() {
            List<SATable> available = new ArrayList<SATable>();
            try {
                for (SATable table : _database.getTableSet().getObjects()) {
                    // Lists only base tables that are not system tables and not already published,
                    // so each table is on exactly one side.
                    if (table.isBase() && !table.isSystemTable() && _findArticle(table) == null) {
                        available.add(table);
                    }
                }
            } catch (SAException ex) {
                // After a failure the error is shown and the page still fills with the tables
                // collected so far.
                Support.showSAException(_parent, ex);
            }
            Collections.sort(available, DISPLAY_NAME_ORDER);
            // The right side is _articles itself, already in display-name order.
            _fill(available, _articles);
        }

        protected SAArticle _findArticle(SATable table) {
            // Linear search by name and owner through the working list, not the saved one.
            for (SAArticle article : _articles) {
                if (_isArticleOf(article, table)) {
                    return article;
                }
            }
            return null;
        }

        protected void _move(List<Object> items, boolean add) {
            for (Object item : items) {
                if (add) {
                    // Items from the available side are SATable objects and items from the
                    // selected side are SAArticle objects, so the direction decides the cast.
                    _addTable((SATable)item);
                } else {
                    _removeArticle((SAArticle)item);
                }
            }
            // Called once after the whole batch, which refreshes this page too and fires the
            // listeners a single time.
            _articlesChanged();
        }
    }

    /** A column of an article's table, as listed on the columns page. */
    protected static class ColumnEntry {

        /**
         * Identifies which article's table the column belongs to, as different articles may list
         * columns with the same name.
         */
        protected SAArticle _article;
        protected SAColumn _column;
        protected String _text;

        protected ColumnEntry(SAArticle article, SAColumn column) {
            _article = article;
            _column = column;
            // Qualified by table name only, for example "orders.id"; two owners' tables with the
            // same name give the same text.
            _text = article.getTableName() + '.' + column.getName();
        }

        public boolean equals(Object other) {
            // Compares the article and column objects by identity; this is what lets _fill
            // reselect entries across a refresh whenever _getColumns hands back the same column
            // objects.
            return other instanceof ColumnEntry && ((ColumnEntry)other)._article == _article
                && ((ColumnEntry)other)._column == _column;
        }

        public int hashCode() {
            // Hashing only the column stays consistent with equals, since equal entries always
            // share the column object.
            return _column.hashCode();
        }
    }

    /**
     * The columns of the publication's tables: those not published on the left, the published ones
     * on the right. An article keeps at least one column; one that publishes all its table's
     * columns lists none.
     */
    protected class ColumnsPage extends TwoListPage {

        protected ColumnsPage() {
            // The four keys give the labels for the unpublished and published column lists and
            // their buttons.
            super("PUBEDIT_LBCM_AVAILABLE_COLUMNS", "PUBEDIT_BTTN_COLUMN_ADD_ARROWS",
                "PUBEDIT_BTTN_COLUMN_REMOVE_ARROWS", "PUBEDIT_LBCM_SELECTED_COLUMNS");
        }

        protected void _refresh() {
            // Entries are grouped by article in _articles order and, within an article, follow the
            // table's column order.
            List<ColumnEntry> available = new ArrayList<ColumnEntry>();
            List<ColumnEntry> selected = new ArrayList<ColumnEntry>();
            try {
                for (SAArticle article : _articles) {
                    List<String> published = _getPublishedColumnNames(article);
                    for (SAColumn column : _getColumns(article)) {
                        (published.contains(column.getName()) ? selected : available)
                            .add(new ColumnEntry(article, column));
                    }
                }
            } catch (SAException ex) {
                // After a failure, the articles read so far are still shown.
                Support.showSAException(_parent, ex);
            }
            _fill(available, selected);
        }

        protected void _move(List<Object> items, boolean add) {
            try {
                for (Object item : items) {
                    ColumnEntry entry = (ColumnEntry)item;
                    // Copied because _getPublishedColumnNames may return the article's own list.
                    List<String> published = new ArrayList<String>(_getPublishedColumnNames(entry._article));
                    if (add) {
                        // Appended at the end; the rebuild below restores table order.
                        published.add(entry._column.getName());
                    } else if (published.size() > 1) {
                        published.remove(entry._column.getName());
                    } else {
                        continue;
                    }
                    // Listed in table order; all of them is stored as none.
                    List<String> names = new ArrayList<String>();
                    List<SAColumn> columns = _getColumns(entry._article);
                    for (SAColumn column : columns) {
                        if (published.contains(column.getName())) {
                            names.add(column.getName());
                        }
                    }
                    entry._article.setColumnNames(names.size() == columns.size() ? null : names);
                    // Recorded per item, so moving several columns fires the listeners several
                    // times.
                    _articleChanged(entry._article);
                }
            } catch (SAException ex) {
                Support.showSAException(_parent, ex);
            }
            // Only this page is refreshed, since the set of tables is unchanged and no other page
            // lists the published columns.
            _refresh();
        }
    }

    /**
     * The list of articles on the left and the selected article's setting on the right; a change
     * to the setting is stored in the article at once.
     */
    protected abstract class ArticleSettingPage extends ArticlesPage implements ListSelectionListener {

        protected DefaultListModel<Object> _articlesModel = new DefaultListModel<Object>();
        /**
         * The list holds the SAArticle objects from _articles, which _getArticle casts back.
         */
        protected JList<Object> _articlesList = _createList(_articlesModel);
        /** Set while the setting's components are being filled, so that it is not stored back. */
        protected boolean _isShowing;

        protected ArticleSettingPage(String articlesKey, String settingKey) {
            SybLabel articlesLabel = new SybLabel(Support.getString(articlesKey));
            articlesLabel.setLabelFor(_articlesList);
            // With one selection at most, _getArticle always names a single article or none.
            _articlesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            add(articlesLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // The articles list takes 40 percent of the extra width and the setting 60 percent.
            add(_scroll(_articlesList), 0, 1, 1, 1, 0.4, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            add(new SybLabel(Support.getString(settingKey)), 1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Subclasses react to selection changes through valueChanged, and UploadScriptsPage
            // overrides it to prompt first.
            _articlesList.addListSelectionListener(this);
        }

        /** Places the component that shows the setting; called by the constructors. */
        protected void _addSetting(Component setting) {
            // The setting goes in the cell to the right of the list, below its label.
            add(setting, 1, 1, 1, 1, 0.6, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
        }

        protected void _refresh() {
            // Read before clear(), which would drop it.
            Object selected = _articlesList.getSelectedValue();
            _articlesModel.clear();
            for (SAArticle article : _articles) {
                _articlesModel.addElement(article);
            }
            // The previous article is found again by equals; for example, if it was removed, or
            // nothing was selected, index 0 is chosen instead.
            int index = selected != null ? _articlesModel.indexOf(selected) : -1;
            // On an empty list setSelectedIndex(0) selects nothing, so _getArticle returns null
            // and the setting is cleared and disabled.
            _articlesList.setSelectedIndex(index != -1 ? index : 0);
            // Called directly because the selection may not change, in which case no selection
            // event would show the article.
            _show();
        }

        public void valueChanged(ListSelectionEvent e) {
            // Adjusting events during a mouse drag are skipped, and only the final selection is
            // shown.
            if (!e.getValueIsAdjusting()) {
                _show();
            }
        }

        protected SAArticle _getArticle() {
            return (SAArticle)_articlesList.getSelectedValue();
        }

        protected void _show() {
            // The flag stops the document and item listeners from writing the values being loaded
            // back into the article; finally clears it even if showing fails.
            _isShowing = true;
            try {
                _show(_getArticle());
            } finally {
                _isShowing = false;
            }
        }

        /** Shows the given article's setting, or clears and disables it for none. */
        protected abstract void _show(SAArticle article);

        protected SQLAnyEditor _createEditor() {
            SQLAnyEditor editor = new SQLAnyEditor();
            // Completion uses the database's connection, so the editor can complete names from
            // that database.
            editor.setTextCompleterClient(new SQLAnyTextCompleterClient(
                _database.getSAConnection().getConnection()));
            return editor;
        }
    }

    /** The WHERE clause of each article. */
    protected class WhereClausesPage extends ArticleSettingPage implements DocumentListener {

        protected SQLAnyEditor _editor;

        protected WhereClausesPage() {
            // The keys give the labels for the articles list and the setting.
            super("PUBEDIT_LBCM_WHERE_ARTICLES", "PUBEDIT_SNCM_WHERE_CLAUSE");
            // The editor must exist before _refresh, because _show writes into it.
            _editor = _createEditor();
            _addSetting(_editor.getScrollPane());
            // Registered after the editor is built and before _refresh, and the _isShowing flag
            // keeps _refresh's text load from being stored.
            _editor.getDocument().addDocumentListener(this);
            _refresh();
        }

        protected void _show(SAArticle article) {
            // A null clause shows as empty text, and with no article the editor is cleared and
            // disabled.
            _editor.setText(article != null && article.getWhereClause() != null ? article.getWhereClause() : "");
            _editor.setEnabled(article != null);
        }

        public void insertUpdate(DocumentEvent e) {
            // Every edit stores the whole text again, so the article always holds what is typed.
            _store();
        }

        public void removeUpdate(DocumentEvent e) {
            _store();
        }

        public void changedUpdate(DocumentEvent e) {
            _store();
        }

        protected void _store() {
            SAArticle article = _getArticle();
            // Skips the text set by _show and any change with no article selected.
            if (!_isShowing && article != null) {
                // Typing "WHERE x > 0" stores "x > 0", and clearing the text stores null.
                article.setWhereClause(_stripPrefix(REGEX_WHERE, _editor.getText()));
                _articleChanged(article);
            }
        }
    }

    /** The SUBSCRIBE BY restriction of each article: none, a column, or an expression. */
    protected class SubscribeByRestrictionsPage extends ArticleSettingPage implements ItemListener, DocumentListener {

        protected SybRadioButton _noneRadioButton;
        protected SybRadioButton _columnRadioButton;
        protected SQLAnyComboBox _columnComboBox;
        protected SybRadioButton _expressionRadioButton;
        protected SQLAnyEditor _expressionEditor;

        protected SubscribeByRestrictionsPage() {
            // The keys give the labels for the articles list and the restriction setting.
            super("PUBEDIT_LBCM_SUBSCRIBE_BY_ARTICLES", "PUBEDIT_SENC_SUBSCRIBE_BY_RESTRICTION");
            SQLAnyGridBagPanel setting = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            // The panel is placed first and filled below; its components are built before
            // _refresh.
            _addSetting(setting);
            _noneRadioButton = new SybRadioButton(Support.getString("PUBEDIT_RADB_SUBSCRIBE_BY_NONE"));
            _columnRadioButton = new SybRadioButton(Support.getString("PUBEDIT_RADC_SUBSCRIBE_BY_COLUMN"));
            _columnComboBox = new SQLAnyComboBox();
            _expressionRadioButton = new SybRadioButton(Support.getString("PUBEDIT_RADC_SUBSCRIBE_BY_EXPRESSION"));
            _expressionEditor = _createEditor();
            // Grouping makes the three choices exclusive, so at most one is selected.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                _noneRadioButton, _columnRadioButton, _expressionRadioButton });

            setting.add(_noneRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            setting.add(_columnRadioButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            setting.add(_columnComboBox, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            setting.add(_expressionRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            setting.add(_expressionEditor.getScrollPane(), 0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);

            // The radios and the combo report through itemStateChanged and the editor through the
            // document methods, and all of them end in _store.
            _noneRadioButton.addItemListener(this);
            _columnRadioButton.addItemListener(this);
            _columnComboBox.addItemListener(this);
            _expressionRadioButton.addItemListener(this);
            _expressionEditor.getDocument().addDocumentListener(this);
            _refresh();
        }

        protected void _show(SAArticle article) {
            // Cleared first, so an article with no columns, or none at all, leaves both the combo
            // and the expression empty.
            _columnComboBox.clear();
            _expressionEditor.setText("");
            String restriction = article != null ? article.getSubscribeByRestriction() : null;
            int index = -1;
            if (article != null) {
                try {
                    // The combo lists every column of the table, not only the published ones.
                    for (SAColumn column : _getColumns(article)) {
                        _columnComboBox.addItem(column.getName());
                    }
                } catch (SAException ex) {
                    Support.showSAException(_parent, ex);
                }
            }
            // The choice is worked out in order: an empty or null restriction selects none; one
            // that findItem locates among the column names selects that column, for example
            // "region"; anything else, for example "UPPER(region)", goes in the expression editor.
            if (restriction == null || restriction.length() == 0) {
                _noneRadioButton.setSelected(true);
            } else if ((index = _columnComboBox.findItem(restriction)) != -1) {
                _columnRadioButton.setSelected(true);
                _columnComboBox.setSelectedIndex(index);
            } else {
                _expressionRadioButton.setSelected(true);
                _expressionEditor.setText(restriction);
            }
            // Runs after the radio is chosen, since enabling depends on which radio is selected.
            _enableComponents(article != null);
        }

        protected void _enableComponents(boolean hasArticle) {
            _noneRadioButton.setEnabled(hasArticle);
            // The column choice is offered only when the table has columns to pick from.
            _columnRadioButton.setEnabled(hasArticle && _columnComboBox.getItemCount() > 0);
            _expressionRadioButton.setEnabled(hasArticle);
            // The combo and the editor are usable only while their own radio is selected.
            _columnComboBox.setEnabled(hasArticle && _columnRadioButton.isSelected());
            _expressionEditor.setEnabled(hasArticle && _expressionRadioButton.isSelected());
        }

        public void itemStateChanged(ItemEvent e) {
            // Each event recomputes the restriction from the components' current state, so
            // whichever event comes last leaves the right value.
            _store();
        }

        public void insertUpdate(DocumentEvent e) {
            _store();
        }

        public void removeUpdate(DocumentEvent e) {
            _store();
        }

        public void changedUpdate(DocumentEvent e) {
            _store();
        }

        protected void _store() {
            SAArticle article = _getArticle();
            // Ignores the changes _show makes while loading an article.
            if (_isShowing || article == null) {
                return;
            }
            // Re-enables for the radio just picked, for example enabling the combo and disabling
            // the editor when the column radio is chosen.
            _enableComponents(true);
            String restriction = null;
            // The none radio leaves the restriction null, and so does picking the expression radio
            // with empty text, which shows as none the next time the article is displayed.
            if (_columnRadioButton.isSelected()) {
                restriction = _columnComboBox.getSelectedString();
            } else if (_expressionRadioButton.isSelected()) {
                // Typing "subscribe by  region_id" stores "region_id".
                restriction = _stripPrefix(REGEX_SUBSCRIBE_BY, _expressionEditor.getText());
            }
            article.setSubscribeByRestriction(restriction);
            _articleChanged(article);
        }
    }

    /** The upload procedures (INSERT, UPDATE and DELETE) of each article. */
    protected class UploadScriptsPage extends ArticleSettingPage implements ChangeListener {

        /**
         * Holds one tab for each kind of upload procedure.
         */
        protected JTabbedPane _tabbedPane;
        protected UploadProcedurePanel[] _panels;
        /**
         * The tab whose panel may hold unsaved SQL; it starts at 0, the INSERT tab, which a new
         * JTabbedPane shows first.
         */
        protected int _activeIndex;

        protected UploadScriptsPage() {
            super("PUBEDIT_LBCM_UPLOAD_PROCEDURES_ARTICLES", "PUBEDIT_SENC_UPLOAD_PROCEDURES");
            _tabbedPane = new JTabbedPane();
            // The tabbed pane is placed before the panels exist, which is why _show and
            // valueChanged test _panels for null.
            _addSetting(_tabbedPane);
            // Each panel's kind equals its index in the array and its tab position.
            _panels = new UploadProcedurePanel[] { new UploadProcedurePanel(INSERT),
                new UploadProcedurePanel(UPDATE), new UploadProcedurePanel(DELETE) };
            _tabbedPane.addTab(Support.getString("PUBEDIT_TABP_INSERT"), _panels[INSERT]);
            _tabbedPane.addTab(Support.getString("PUBEDIT_TABP_UPDATE"), _panels[UPDATE]);
            _tabbedPane.addTab(Support.getString("PUBEDIT_TABP_DELETE"), _panels[DELETE]);
            _tabbedPane.addChangeListener(this);
            // Shows the first article in all three panels, now that they exist.
            _refresh();
        }

        protected UploadProcedurePanel _getActivePanel() {
            // Used by promptToSaveActiveUploadScriptProcedureIfModified.
            return _panels[_activeIndex];
        }

        /** Leaving a tab with an edited procedure offers to save it; cancelling stays. */
        public void stateChanged(ChangeEvent e) {
            int index = _tabbedPane.getSelectedIndex();
            // The reselection below triggers this handler again with index equal to _activeIndex,
            // and the check ends that nested call.
            if (index == _activeIndex) {
                return;
            }
            // For example, leaving tab 0 with edited SQL for tab 2 asks about tab 0's procedure;
            // if the user cancels or the save fails, tab 0 is selected again and _activeIndex
            // stays 0.
            if (_panels[_activeIndex]._promptToSave()) {
                _activeIndex = index;
            } else {
                _tabbedPane.setSelectedIndex(_activeIndex);
            }
        }

        public void valueChanged(ListSelectionEvent e) {
            // The article is switched only once the shown procedure is saved or abandoned.
            if (!e.getValueIsAdjusting() && !_isShowing && _panels != null) {
                for (UploadProcedurePanel panel : _panels) {
                    // A panel already on the new article is skipped; for the others, _promptToSave
                    // returns true at once unless they hold unsaved SQL.
                    if (panel._article != _getArticle() && !panel._promptToSave()) {
                        _isShowing = true;
                        // After a cancel or a failed save, the list goes back to the panel's
                        // article, and the flag keeps that change from prompting again.
                        _articlesList.setSelectedValue(panel._article, true);
                        _isShowing = false;
                        return;
                    }
                }
                // Reached only once every panel has saved or dropped its edits, and it shows the
                // new article in all three.
                _show();
            }
        }

        protected void _show(SAArticle article) {
            // Null only while the constructor is still running.
            if (_panels != null) {
                for (UploadProcedurePanel panel : _panels) {
                    // Each panel reads only the procedure for its own kind.
                    panel._show(article);
                }
            }
        }

        protected void _destroy() {
            for (UploadProcedurePanel panel : _panels) {
                // Called from PublicationEditor.destroy; the page is not used after this.
                panel._editor.destroy();
            }
        }
    }

    /**
     * One kind of upload procedure of the selected article: whether one is used, which (among the
     * procedures of the publication's owner), and its SQL, which can be saved or reverted here.
     */
    protected class UploadProcedurePanel extends SQLAnyGridBagPanel implements ActionListener, ItemListener, DocumentListener {

        /**
         * One of INSERT, UPDATE or DELETE; the getters and setters treat any other value as
         * DELETE.
         */
        protected int _kind;
        /**
         * The article the panel shows, or null when none is selected; valueChanged compares it
         * with the new selection.
         */
        protected SAArticle _article;
        /**
         * The procedure whose SQL is in the editor; null when the check box is clear, nothing is
         * chosen, or the chosen name matches no candidate.
         */
        protected SAProcedure _procedure;
        protected SybCheckBox _checkBox;
        protected SQLAnyComboBox _comboBox;
        protected SybButton _saveButton;
        protected SybButton _revertButton;
        protected SQLAnyEditor _editor;
        /**
         * Set during _show, so the item events raised by filling the combo and check box are not
         * taken as user choices.
         */
        protected boolean _isShowing;
        /** Set while the procedure's SQL is being put in the editor. */
        protected boolean _isLoading;

        protected UploadProcedurePanel(int kind) {
            super(SQLAnyPanelConstants.INSETS_NONE);
            _kind = kind;
            _checkBox = new SybCheckBox(Support.getString("PUBEDIT_CHKC_UPLOAD_PROCEDURE"));
            _comboBox = new SQLAnyComboBox();
            // Save shows an icon with a tooltip, while Revert uses a text label.
            _saveButton = new SybButton(Support.ICON_SAVE_TO_DB);
            _saveButton.setToolTipText(Support.getString("PUBEDIT_TTIP_SAVE_PROCEDURE_NOW"));
            _revertButton = new SybButton(Support.getString("SQLEDIT_CTXT_MENU_REVERT"));
            _revertButton.setToolTipText(Support.getString("PUBEDIT_TTIP_REVERT_PROCEDURE_NOW"));
            _editor = new SQLAnyEditor();

            // Check box on top, combo with Save and Revert below it, and the SQL editor filling
            // the rest of the panel.
            add(_checkBox, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            add(_comboBox, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT);
            add(_saveButton, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            add(_revertButton, 2, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            add(_editor.getScrollPane(), 0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);

            // User choices arrive through itemStateChanged, button clicks through actionPerformed
            // and SQL edits through the document methods.
            _checkBox.addItemListener(this);
            _comboBox.addItemListener(this);
            _saveButton.addActionListener(this);
            _revertButton.addActionListener(this);
            _editor.getDocument().addDocumentListener(this);
        }

        protected void _show(SAArticle article) {
            _isShowing = true;
            try {
                _article = article;
                // Cleared first, so with no article the combo is empty and the check box is clear.
                _comboBox.clear();
                String name = null;
                String owner = null;
                if (article != null) {
                    name = _getProcedureName(article);
                    owner = _getProcedureOwner(article);
                    // The combo holds candidate display names; _showProcedure matches them back to
                    // SAProcedure objects.
                    for (SAProcedure procedure : _getProcedures()) {
                        _comboBox.addItem(procedure.getDisplayName());
                    }
                }
                // Checked exactly when the article names a procedure of this kind.
                _checkBox.setSelected(name != null);
                if (name != null) {
                    // The display name is built from the name and owner stored in the article, the
                    // same form the combo holds.
                    _comboBox.setSelectedItem(SAProcedure.getDisplayName(name, owner));
                }
                // Loads the chosen procedure's SQL while _isShowing is still set.
                _showProcedure();
            } finally {
                _isShowing = false;
            }
        }

        /** The procedures a publication's upload may use: those of its owner. */
        protected List<SAProcedure> _getProcedures() {
            List<SAProcedure> procedures = new ArrayList<SAProcedure>();
            try {
                for (SAProcedure procedure : _database.getProcedureSet().getObjects()) {
                    // Only plain procedures owned by the publication's owner are offered.
                    if (procedure.getOwner().equals(_publication.getOwner())
                            && procedure.getType() == SAProcedure.ProcedureType.PROC) {
                        procedures.add(procedure);
                    }
                }
            } catch (SAException ex) {
                // After a failure the list holds whatever was gathered before it.
                Support.showSAException(_parent, ex);
            }
            // Sorted so the combo matches the order used on the other pages.
            Collections.sort(procedures, DISPLAY_NAME_ORDER);
            return procedures;
        }

        /** Shows the chosen procedure's SQL, unchanged. */
        protected void _showProcedure() {
            // Reset first, so leaving the check box clear or choosing nothing shows no procedure.
            _procedure = null;
            String source = "";
            if (_checkBox.isSelected() && _comboBox.getSelectedItem() != null) {
                // The candidates are read again on each call and matched by display name; the loop
                // does not break, so the last match wins.
                for (SAProcedure procedure : _getProcedures()) {
                    if (procedure.getDisplayName().equals(_comboBox.getSelectedItem())) {
                        _procedure = procedure;
                    }
                }
            }
            if (_procedure != null) {
                try {
                    // The text comes from getSource with Verb.ALTER and Dialect.DEFAULT, and _save
                    // hands the edited text back to setSource.
                    source = _procedure.getSource(Verb.ALTER, Dialect.DEFAULT);
                } catch (SAException ex) {
                    Support.showSAException(_parent, ex);
                }
            }
            // The flag keeps setText's document events from locking the choice, and
            // setChanged(false) must follow setText so the loaded SQL counts as unchanged for
            // _promptToSave and _enableComponents.
            _isLoading = true;
            _editor.setText(source);
            _editor.setChanged(false);
            _isLoading = false;
            // The editor is enabled only when a procedure is shown.
            _editor.setEnabled(_procedure != null);
            _enableComponents();
        }

        /** While the procedure's SQL has unsaved changes, the choice of procedure is locked. */
        protected void _enableComponents() {
            // No article, or unsaved SQL in the editor, locks both the check box and the combo.
            boolean isFree = _article != null && !_editor.isChanged();
            _checkBox.setEnabled(isFree);
            _comboBox.setEnabled(isFree && _checkBox.isSelected());
            // Save and Revert stay enabled whenever a procedure is shown, even if its SQL is
            // unchanged.
            _saveButton.setEnabled(_procedure != null);
            _revertButton.setEnabled(_procedure != null);
        }

        public void itemStateChanged(ItemEvent e) {
            // && binds before ||, so only the combo's DESELECTED half of a switch is dropped; the
            // check box passes in both states, as do the events that _show raises while loading.
            if (_isShowing || _article == null || e.getStateChange() == ItemEvent.DESELECTED && e.getSource() == _comboBox) {
                return;
            }
            // Loads the new choice first, so _procedure names the procedure actually found; for
            // example, a checked box with an empty combo stores a null name and owner.
            _showProcedure();
            _setProcedure(_article, _procedure != null ? _procedure.getName() : null,
                _procedure != null ? _procedure.getOwner() : null);
            // The choice goes into the article at once and the article is batched as modified, or
            // kept as an addition if it is new.
            _articleChanged(_article);
        }

        public void insertUpdate(DocumentEvent e) {
            // Each document change runs this, so typing locks the choice.
            _lockChoice();
        }

        public void removeUpdate(DocumentEvent e) {
            _lockChoice();
        }

        public void changedUpdate(DocumentEvent e) {
            _lockChoice();
        }

        protected void _lockChoice() {
            // Text loaded by _showProcedure does not lock anything; _enableComponents unlocks the
            // choice after a save or a reload.
            if (!_isLoading) {
                _checkBox.setEnabled(false);
                _comboBox.setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent e) {
            // Any other source is Revert, which reloads the SQL without asking when nothing was
            // edited.
            if (e.getSource() == _saveButton) {
                _save();
            } else if (!_editor.isChanged() || Support.showQuestionYesNo(_parent, MessageText.format(
                    Support.getString("PUBEDIT_QUES_CONFIRM_REVERT_PROC"),
                    new Object[] { _procedure.getDisplayName() })) == 0) {
                // Reached on a Yes answer, which returns 0; any other answer keeps the edits.
                _showProcedure();
            }
        }

        /**
         * Requires a shown procedure, which the enabled Save button and the checks in
         * _promptToSave ensure.
         */
        protected boolean _save() {
            try {
                _procedure.setSource(_editor.getText());
                // modify() runs at once, outside the batches that getBatched returns, so the
                // procedure is saved even if the publication never is.
                _procedure.modify();
                // Marks the text as saved, so _enableComponents unlocks the choice and later
                // prompts do not ask again.
                _editor.setChanged(false);
                _enableComponents();
                return true;
            } catch (SAException ex) {
                // The procedure object is reverted, but the editor keeps the text and its changed
                // state so the user can correct it.
                _procedure.revert();
                Support.showSAException(_parent, ex);
                return false;
            }
        }

        /**
         * Asks whether to save the shown procedure if it was edited; returns false if the user
         * cancels or the save fails. Abandoned edits are dropped.
         */
        protected boolean _promptToSave() {
            // Returns true without asking when there is nothing to lose.
            if (_procedure == null || !_editor.isChanged()) {
                return true;
            }
            switch (Support.showQuestionYesNoCancel(_parent, MessageText.format(
                    Support.getString("PUBEDIT_QUES_CONFIRM_SAVE_PROC"),
                    new Object[] { _procedure.getDisplayName() }))) {
                // 0 saves and passes on the save's success, 1 drops the edits by reloading the
                // stored SQL, and any other answer, such as cancel, returns false.
                case 0:
                    return _save();
                case 1:
                    _showProcedure();
                    return true;
                default:
                    return false;
            }
        }

        protected String _getProcedureName(SAArticle article) {
            // Selects the article's getter by kind, and any value other than INSERT or UPDATE
            // reads the DELETE procedure.
            switch (_kind) {
                case INSERT:
                    return article.getInsertProcedureName();
                case UPDATE:
                    return article.getUpdateProcedureName();
                default:
                    return article.getDeleteProcedureName();
            }
        }

        protected String _getProcedureOwner(SAArticle article) {
            // Paired with _getProcedureName so the two together build the display name that _show
            // selects.
            switch (_kind) {
                case INSERT:
                    return article.getInsertProcedureOwner();
                case UPDATE:
                    return article.getUpdateProcedureOwner();
                default:
                    return article.getDeleteProcedureOwner();
            }
        }

        protected void _setProcedure(SAArticle article, String name, String owner) {
            // Sets both the name and the owner of this kind's procedure together, so they always
            // agree; a null pair removes the procedure.
            switch (_kind) {
                case INSERT:
                    article.setInsertProcedureName(name);
                    article.setInsertProcedureOwner(owner);
                    break;
                case UPDATE:
                    article.setUpdateProcedureName(name);
                    article.setUpdateProcedureOwner(owner);
                    break;
                default:
                    article.setDeleteProcedureName(name);
                    article.setDeleteProcedureOwner(owner);
                    break;
            }
        }
    }
}
