package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATextIndex;
import welredex.sa.plugin.CancelableTask;
import welredex.sa.plugin.CancelableTaskRunner;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.ResultSetDetailsPanel;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TextIndexI;
import welredex.sa.plugin.TextIndexTC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * TextIndexRefreshDataDialog is a modal {@link SCDialogSupport dialog} which
 * allows specification of the isolation level to be used when one or more
 * {@link SATextIndex text index} objects is refreshed using
 * SATextIndex.refreshData().
 */
public class TextIndexRefreshDataDialog extends SQLAnyBaseDialogController {
    /**
     * A list of items; cleared when resources are released.
     */
    protected List _items;

    /** The database which owns the text index object(s) */
    protected SADatabase _database;

    /** The text index object(s) on which the refresh operation will be performed */
    protected Set<SATextIndex> _textIndexes;
    
    /** The refresh mode selected by the user */
    protected SATextIndex.RefreshMode _refreshMode;

    /**
     * Creates and displays a modal dialog that allows the isolation level to
     * be used when the text index object's data is refreshed to be selected.
     *
     * Returns true if the data was refreshed successfully.
     * 
     * @param owner the Window that will own the dialog
     * @param textIndex the text index object whose data will be refreshed
     *   if the operator confirms the operation and
     *   chooses an isolation level 
     * 
     * @return false if there was an error opening the dialog, or if
     *         the user pressed Cancel, or if there was a failure refreshing
     *         the data; true otherwise
     */
    public static boolean showDialog(Window owner, SATextIndex textIndex) {
        // A single index is wrapped as a one-element set. Because the set size is 1, _refreshData
        // re-opens that index's query afterward.
        return _showDialog(owner, textIndex.getDatabase(),
            Collections.singleton(textIndex));
    }

    /**
     * Creates and displays a modal dialog that allows the isolation level to
     * be used when the selected text indexes' data is refreshed to be selected.
     *
     * Returns true if the data was refreshed successfully.
     * 
     * @param owner the Window that will own the dialog
     * @param items the list of TextIndexTC or TextIndexI objects to process if
     *   this dialog returns true
     * 
     * @return false if there was an error opening the dialog, or if
     *         the user pressed Cancel, or if there was a failure refreshing
     *         the data; true otherwise
     */
    public static boolean showDialog(Window owner, List items) {
        // A LinkedHashSet drops duplicate indexes while keeping the selection order, which is the
        // order the refreshes run in.
        Set<SATextIndex> textIndexes = new LinkedHashSet<SATextIndex>(items.size());

        SADatabase db;

        // The database is taken from the first item only, on the assumption that all items belong
        // to it. An empty list throws IndexOutOfBoundsException here.
        Object item = items.get(0);

        if (item instanceof TextIndexTC) {
            db = ((TextIndexTC)item).getTextIndex().getDatabase();
        } else if (item instanceof TextIndexI) {
            db = ((TextIndexI)item).getTextIndex().getDatabase();
        } else {
            // Only TextIndexTC and TextIndexI items are accepted. Any other type stops the dialog
            // before it opens.
            throw new AssertionError("Unexpected item type: " + item.getClass().getName());
        }

        // Every item is treated as an SQLAnyBaseItem whose semantic object is an SATextIndex. An
        // item that is neither fails with ClassCastException.
        for (SQLAnyBaseItem i : (List<SQLAnyBaseItem>)items) {
            textIndexes.add((SATextIndex)i.getSemanticObject());
        }

        return _showDialog(owner, db, textIndexes);
    }

    protected static boolean _showDialog(Window owner, SADatabase db, Set<SATextIndex> textIndexes) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(owner);

        try {
            // Constructing the controller reads the database's default refresh mode through the
            // page's _init(), which can throw an SAException before the dialog is shown.
            TextIndexRefreshDataDialog dialogController = new TextIndexRefreshDataDialog(dialogSupport, db, textIndexes);
            
            dialogSupport.setDialogController(dialogController);
        } catch (SAException ex) {
            Support.handleSAException(owner, ex);
            return false;
        }

        dialogSupport.setTitle(Support.getString("TXTINDEX_REFRESH_DLG_WINT"));
        // The dialog is not resizable because the layout is a fixed stack of radio buttons.
        dialogSupport.setResizable(false);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        // Returns true only when the controller's deploy() finishes refreshing every index.
        return dialogSupport.render();
    }

    /**
     * Refreshes the data of each text index, running each refresh as a
     * cancelable task. Returns false as soon as one task does not complete.
     */
    protected static boolean _refreshData(
        final SCDialogSupport dialogSupport,
        final SADatabase database,
        final Set<SATextIndex> textIndexes,
        final SATextIndex.RefreshMode refreshMode
    ) {
        // Close any open queries on the text indexes.
        for (SATextIndex textIndex : textIndexes) {
            // Every open query is closed before any refresh starts, including for indexes later in
            // the set, so no open result set is left on an index when its data is refreshed.
            TextIndexTC.closeQueryForResultSetDetailsPanel(textIndex);
        }

        for (final SATextIndex textIndex : textIndexes) {
            // Each index is refreshed in its own cancelable task, owned by this dialog and titled
            // with that index's display name.
            boolean cancelled = !CancelableTaskRunner.runTask(
                dialogSupport.getJDialog(),
                MessageText.format(
                    Support.getString("TXTINDEX_WINT_REFRESHING_DATA"),
                    new Object[] { textIndex.getDisplayName() }
                ),
                new CancelableTask() {
                    public void run() throws SAException {
                        textIndex.refreshData(refreshMode);
                    }
                    public void cancel() {
                        // Cancelling interrupts whatever statement is currently running on the
                        // shared database connection, which is the refresh in progress.
                        database.cancelCurrentStatement();
                    }
                }
            );
            
            if (cancelled) {
                // Once a task does not complete, the remaining indexes are skipped. Indexes
                // already refreshed stay refreshed, and none of the closed queries are re-opened.
                return false;
            }
        }
        /*
         * If only one text index's data was refreshed, then re-open
         * the query on that index.
         */
        if (textIndexes.size() == 1) {
            // The tree item is found by display name within the database's text index set. If no
            // item matches, the re-open step is skipped.
            DatabaseTC dbTC = ProviderTC.getDatabaseTC(database);
            SATextIndex textIndex = textIndexes.iterator().next();
            TextIndexTC textIndexTC = (TextIndexTC)dbTC.getTextIndexSetTC().findItem(textIndex.getDisplayName());
    
            // Re-open the query if the Vocabulary Details tab is selected.
            if (textIndexTC != null && ResultSetDetailsPanel.isVocabularyDetailsTabSelected()) {
                // The query is re-opened only for a single index and only if that tab is showing.
                // With several indexes, their queries stay closed.
                textIndexTC.getResultSetDetailsPanel().openQuery();
            }
        }
        
        return true;
    }

    /**
     * Constructor.
     * 
     * @param dialogSupport the dialog in which this controller runs
     * @param db the database which owns the text indexes
     * @param textIndexes the text indexes whose data will be refreshed if
     *   the dialog returns true
     */
    protected TextIndexRefreshDataDialog(SCDialogSupport dialogSupport, SADatabase db, Set<SATextIndex> textIndexes) throws SAException {
        super(dialogSupport, new SCPageController[1]);
        _database = db;
        _textIndexes = textIndexes;
        // The fields above are set before the page is built, because the page's _init() reads
        // _database.
        _pageControllers[0] = new DialogPage(dialogSupport);
    }

    /**
     * Called when the operator clicks the OK button to complete the dialog.
     */
    public boolean deploy() {
        // The page's deploy() sets _refreshMode before this runs. Passing _dialogSupport makes the
        // progress tasks owned by this dialog.
        return _refreshData(_dialogSupport, _database, _textIndexes, _refreshMode);
    }

    /**
     * Releases all resources used by this object.
     * 
     * Derived classes must call the base-class implementation of this method.
     */
    public void releaseResources() {
        _items = null;
        _database = null;
        _textIndexes = null;
        _refreshMode = null;
        super.releaseResources();
    }

    /**
     * DialogPage allows the user to specify the isolation level to be used
     * when the text index object's data is refreshed.
     */
    protected class DialogPage extends SQLAnyBasePageController {
        protected SybLabel _isolationLevelTextLabel = new SybLabel(
            Support.getString("TXTINDEX_REFRESH_DLG_SENC_ISOLATION_LEVEL")
        );
        protected SybRadioButton _readUncommittedRadioButton;
        protected SybRadioButton _readCommittedRadioButton;
        protected SybRadioButton _repeatableReadRadioButton;
        protected SybRadioButton _serializableRadioButton;
        protected SybRadioButton _snapshotRadioButton;
        protected SybRadioButton _shareModeRadioButton;
        protected SybRadioButton _exclusiveModeRadioButton;

        /**
         * Constructor.
         * 
         * @param dialogSupport the dialog in which this controller runs
         */
        protected DialogPage(SCDialogSupport dialogSupport) throws SAException {
            super(dialogSupport);

            // Every row uses a gridwidth of 0, which is GridBagConstraints.RELATIVE. The label
            // sits in row 0 and the buttons in rows 1 to 7.
            _panel.add(
                _isolationLevelTextLabel,
                0, 0, 0, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS
            );

            /*
             * One radio button per isolation level, all in a single group.
             */
            _readUncommittedRadioButton = new SybRadioButton(
                Support.getString("TXTINDEX_REFRESH_DLG_RADB_READ_UNCOMMITTED")
            );
            _readCommittedRadioButton = new SybRadioButton(
                Support.getString("TXTINDEX_REFRESH_DLG_RADB_READ_COMMITTED")
            );
            _repeatableReadRadioButton = new SybRadioButton(
                Support.getString("TXTINDEX_REFRESH_DLG_RADB_REPEATABLE_READ")
            );
            _serializableRadioButton = new SybRadioButton(
                Support.getString("TXTINDEX_REFRESH_DLG_RADB_SERIALIZABLE")
            );
            _snapshotRadioButton = new SybRadioButton(
                Support.getString("TXTINDEX_REFRESH_DLG_RADB_SNAPSHOT")
            );
            _shareModeRadioButton = new SybRadioButton(
                Support.getString("TXTINDEX_REFRESH_DLG_RADB_SHARE_MODE")
            );
            _exclusiveModeRadioButton = new SybRadioButton(
                Support.getString("TXTINDEX_REFRESH_DLG_RADB_EXCLUSIVE_MODE")
            );
            // Grouping the buttons makes them mutually exclusive, so deploy() finds at most one
            // selected.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                _readUncommittedRadioButton,
                _readCommittedRadioButton,
                _repeatableReadRadioButton,
                _serializableRadioButton,
                _snapshotRadioButton,
                _shareModeRadioButton,
                _exclusiveModeRadioButton
            });

            // The first and last buttons use INSETS_FIRST and INSETS_LAST, and the middle ones use
            // INSETS_MIDDLE. A button moved to either end of the list should take the matching
            // insets.
            _panel.add(
                _readUncommittedRadioButton,
                0, 1, 0, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST
            );

            _panel.add(
                _readCommittedRadioButton,
                0, 2, 0, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE
            );

            _panel.add(
                _repeatableReadRadioButton,
                0, 3, 0, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE
            );

            _panel.add(
                _serializableRadioButton,
                0, 4, 0, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE
            );

            _panel.add(
                _snapshotRadioButton,
                0, 5, 0, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE
            );

            _panel.add(
                _shareModeRadioButton,
                0, 6, 0, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE
            );

            _panel.add(
                _exclusiveModeRadioButton,
                0, 7, 0, 1,
                0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST
            );

            _init();
        }

        /**
         * Selects the radio button matching the database's default
         * refresh mode.
         */
        protected void _init() throws SAException {
            // Default the isolation level to be used.
            
            switch (SATextIndex.RefreshMode.getDefaultRefreshMode(_database)) {
            case READ_UNCOMMITTED:
                _readUncommittedRadioButton.setSelected(true);
                break;
            case READ_COMMITTED:
                _readCommittedRadioButton.setSelected(true);
                break;
            case REPEATABLE_READ:
                _repeatableReadRadioButton.setSelected(true);
                break;
            case SERIALIZABLE:
                _serializableRadioButton.setSelected(true);
                break;
            case SNAPSHOT:
                _snapshotRadioButton.setSelected(true);
                break;
            case SHARE_MODE:
                _shareModeRadioButton.setSelected(true);
                break;
            case EXCLUSIVE_MODE:
                _exclusiveModeRadioButton.setSelected(true);
                break;
            default:
                // The default mode is looked up again only to build the error message.
                throw new AssertionError("Unexpected refresh mode: " + SATextIndex.RefreshMode.getDefaultRefreshMode(_database));
            }
        }

        /**
         * Returns true if the dialog completed successfully.
         * 
         * @return true if the dialog completed successfully
         */
        public boolean deploy() {
            // The checks run in button order. Since the buttons are grouped, at most one can
            // match.
            if (_readUncommittedRadioButton.isSelected()) {
                _refreshMode = SATextIndex.RefreshMode.READ_UNCOMMITTED;
            } else if (_readCommittedRadioButton.isSelected()) {
                _refreshMode = SATextIndex.RefreshMode.READ_COMMITTED;
            } else if (_repeatableReadRadioButton.isSelected()) {
                _refreshMode = SATextIndex.RefreshMode.REPEATABLE_READ;
            } else if (_serializableRadioButton.isSelected()) {
                _refreshMode = SATextIndex.RefreshMode.SERIALIZABLE;
            } else if (_snapshotRadioButton.isSelected()) {
                _refreshMode = SATextIndex.RefreshMode.SNAPSHOT;
            } else if (_shareModeRadioButton.isSelected()) {
                _refreshMode = SATextIndex.RefreshMode.SHARE_MODE;
            } else if (_exclusiveModeRadioButton.isSelected()) {
                _refreshMode = SATextIndex.RefreshMode.EXCLUSIVE_MODE;
            } else {
                // Returning false when no button is selected keeps the dialog open and leaves
                // _refreshMode unchanged.
                return false;
            }

            return true;
        }

        /**
         * Shows help for this dialog.
         */
        public void showHelp(boolean internal) {
            // The help key is specific to this dialog's help topic.
            Support.showHelpIndex("HELP_SA_TXTINDEX_REFRESH_DLG", _dialogSupport, internal);
        }
        
        /**
         * Releases all resources used by this object.
         * 
         * Derived classes must call the base-class implementation of this 
         * method.
         */
        public void releaseResources() {
            _isolationLevelTextLabel = null;
            _readUncommittedRadioButton = null;
            _readCommittedRadioButton = null;
            _repeatableReadRadioButton = null;
            _serializableRadioButton = null;
            _snapshotRadioButton = null;
            _shareModeRadioButton = null;
            _exclusiveModeRadioButton = null;
            
            super.releaseResources();
        }
        
    }
}
