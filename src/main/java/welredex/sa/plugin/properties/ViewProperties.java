/*
 * Builds and runs the modal properties dialog for a view or a materialized view. showDialog picks
 * the title and page count from the view type, and the constructor creates the pages in a fixed
 * order; the framework then drives each page. Every page reads and writes the one SAView held by
 * the outer class, along with the _isMaterialized and _isSystem flags fixed at construction.
 * General and Miscellaneous edits are stored through the view's setters and sent by modify in the
 * outer deploy, while the Permissions page saves its own grid and cancel reverts the view. The
 * General page's action buttons act on the view at once and then refresh both the General and the
 * Columns page.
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
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.FontHelper;
import com.sybase.util.HypertextButton;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;
import com.sybase.util.UIUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAMVOption;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.SAViewColumn;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.ViewTC;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;
import welredex.sa.plugin.dialogs.ViewRefreshDataDialog;
import welredex.sa.plugin.permissions.PermissionsGrid;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

/**
 * Controller for the view properties dialog.
 */
public class ViewProperties extends SQLAnyBasePropertiesDialogController {

    /**
     * Action command strings bound to the Insert, Delete and Space keys on the permissions grid.
     * PermissionsPage.actionPerformed compares against them with equals, so each value only has to
     * differ from the other two.
     */
    protected static final String ACTN_GRANT_PERMISSION = "0";
    protected static final String ACTN_REVOKE_PERMISSION = "1";
    protected static final String ACTN_CHANGE_PERMISSION = "2";

    /**
     * Two rows of six cells for the permissions legend: an abbreviation and its meaning, a second
     * abbreviation and its meaning, then an icon with a colon and the meaning of that icon.
     * PermissionsPage spaces these cells as three pairs.
     */
    protected static final Object[][] STRS_LEGEND = new Object[][] {
            {
                Support.getString("LABC_SELECT_ABBREV"),
                Support.getString("LABL_SELECT"),
                Support.getString("LABC_DELETE_ABBREV"),
                Support.getString("LABL_DELETE"),
                new SQLAnyIconTextData(SAUtils.getMiscIcon("permgrant20x12"),
                                       ":"),
                Support.getString("LABL_GRANT")
            },
            {
                Support.getString("LABC_INSERT_ABBREV"),
                Support.getString("LABL_INSERT"),
                Support.getString("LABC_UPDATE_ABBREV"),
                Support.getString("LABL_UPDATE"),
                new SQLAnyIconTextData(
                        SAUtils.getMiscIcon("permwithgrant20x12"), ":"),
                Support.getString("LABL_WITH_GRANT_OPTION")
            }
    };

    /**
     * Keeps the standard top and bottom insets but drops left and right, so the compatibility
     * label sits directly beside the Immediate radio button and the Why link in the refresh type
     * row.
     */
    protected static final Insets INSETS_NO_LEFT_OR_RIGHT =
            new Insets(SQLAnyPanelConstants.INSETS.top, 0, SQLAnyPanelConstants.INSETS.bottom, 0);

    /**
     * The view whose properties we're editing.
     */
    protected SAView _view;
    /**
     * Whether the view is a materialized view.
     */
    protected boolean _isMaterialized;

    /**
     * Whether the view is a system view.
     */
    protected boolean _isSystem;

    /**
     * The view's database.
     */
    protected SADatabase _database;

    /**
     * Help ID of the help page for the "General" page.
     */
    protected String _generalPageHelp;
    /**
     * Help ID of the help page for the "Columns" page.
     */
    protected String _columnsPageHelp;
    /**
     * Help ID of the help page for the "Permissions" page.
     */
    protected String _permissionsPageHelp;
    /**
     * The resource name of the label for the "Columns" page for the type of
     * object we're editing (view or materialized view).
     */
    protected String _columnsPageLabelResource;
    /**
     * The resource name of the label for the "Permissions" page for the type
     * of object we're editing (view or materialized view).
     */
    protected String _permissionsPageLabelResource;

    /**
     * The "General" page; refreshed after the dialog's changes are deployed.
     */
    protected GeneralPage _generalPage;

    /**
     * The "Columns" page; refreshed after the dialog's changes are deployed.
     */
    protected ColumnsPage _columnsPage;

    //================================================================
    //  Static Methods
    //================================================================

    public static boolean showDialog(Window parent, SAView view) {
        // The page count must match what the constructor adds: three base pages for a plain view,
        // plus Options and Miscellaneous for a materialized view.
        SCDialogSupport fDialog = Support.createDialogSupport(parent);
        String fTitleKey;
        int fPageCount;

        // Any type other than VIEW or MATVIEW fails with an AssertionError before a controller is
        // built.
        switch (view.getType()) {
            case VIEW: {
                fTitleKey = "VIEW_PROP_WINT_VIEW";
                // General, Columns, Permissions
                fPageCount = 3;
                break;
            }
            case MATVIEW: {
                fTitleKey = "VIEW_PROP_WINT_MATERIALIZED_VIEW";
                // General, Columns, Permissions, Options, Miscellaneous
                fPageCount = 5;
                break;
            }
            default:
                throw new AssertionError("Unexpected view type: " + view.getType());
        }
        // Building the controller runs every page's constructor, and several of them query the
        // view and can throw SAException. On failure the error is shown and false is returned
        // without the dialog ever being rendered.
        try {
            fDialog.setDialogController(new ViewProperties(fDialog, view, fPageCount));
        }
        catch (SAException e) {
            Support.handleSAException(parent, e);
            return false;
        }
        // The localized title pattern receives the view's display name as its only argument.
        fDialog.setTitle(
            MessageText.format(
                Support.getString(fTitleKey),
                new Object[] {
                    view.getDisplayName()
                }));
        fDialog.setResizable(true);
        fDialog.setStandardButtons(true);
        fDialog.setModal(true);

        // Returns whatever render reports once the modal dialog closes.
        return fDialog.render();
    }

    //================================================================
    //  Constructors
    //================================================================

    protected ViewProperties(
        SCDialogSupport dialogSupport, SAView view, int pageCount)
            throws SAException
    {
        // The controller array is sized by pageCount, and the body below fills it in order. For
        // VIEW, three slots get General, Columns and Permissions; for MATVIEW, five slots also get
        // Options and Miscellaneous. The counter i must end equal to pageCount.
        super(dialogSupport, new SCPageController[pageCount]);

        // These flags and the database are read once here, and the inner pages rely on them from
        // their constructors onward. They must therefore be set before any page is created.
        _view = view;
        _isMaterialized = _view.isMaterialized();
        _isSystem = _view.isSystemView();
        _database = _view.getDatabase();

        // Help IDs and page label resources are chosen before the pages are built, because
        // ColumnsPage._init and PermissionsPage._init read the label resources while they are
        // being constructed.
        switch (_view.getType()) {
            case VIEW: {
                _generalPageHelp = "HELP_SA_VIEW_PROP_GENERAL_VIEW";
                _columnsPageHelp = "HELP_SA_VIEW_PROP_COLUMNS_VIEW";
                _permissionsPageHelp = "HELP_SA_VIEW_PROP_PERMS_VIEW";
                _columnsPageLabelResource = "VIEW_PROP_SNCM_COLUMNS_VIEW";
                _permissionsPageLabelResource = "VIEW_PROP_SNCM_PERMISSIONS_VIEW";
                break;
            }
            case MATVIEW: {
                _generalPageHelp = "HELP_SA_VIEW_PROP_GENERAL_MATVIEW";
                _columnsPageHelp = "HELP_SA_VIEW_PROP_COLUMNS_MATVIEW";
                _permissionsPageHelp = "HELP_SA_VIEW_PROP_PERMS_MATVIEW";
                _columnsPageLabelResource = "VIEW_PROP_SNCM_COLUMNS_MATVIEW";
                _permissionsPageLabelResource="VIEW_PROP_SNCM_PERMISSIONS_MATVIEW";
                break;
            }
            default:
                throw new AssertionError("Unexpected view type: " +
                        _view.getType());
        }

        int i = 0;

        // The General and Columns pages are also kept in fields because deploy, and the General
        // page's action buttons, refresh them directly. _columnsPage is still null while
        // GeneralPage is being constructed, so that constructor must not touch it.
        _generalPage = new GeneralPage(dialogSupport);
        _pageControllers[i++] = _generalPage;
        _columnsPage = new ColumnsPage(dialogSupport);
        _pageControllers[i++] = _columnsPage;
        _pageControllers[i++] = new PermissionsPage(dialogSupport);
        // Only materialized views have an "Options" page.
        if (_isMaterialized) {
            // The two conditional pages go after Permissions, so a materialized view's tab order
            // is General, Columns, Permissions, Options, Miscellaneous.
            _pageControllers[i++] = new OptionsPage(dialogSupport);
        }
        // Only materialized views have a "Miscellaneous" page.
        if (_isMaterialized) {
            _pageControllers[i++] = new MiscellaneousPage(dialogSupport);
        }
    }

    //================================================================
    //  SQLAnyBasePropertiesDialogController Abstract Members
    //================================================================

    public boolean deploy() {
        // Page deploy methods only call setters on _view or save permissions. This method then
        // calls modify, and only if that succeeds does it clear the modified state and refresh the
        // data labels, button states and column list so they show the view after the change.
        try {
            _view.modify();
            clearModified();

            _generalPage._updateDataProperties();
            _generalPage.enableComponents();
            _columnsPage._refreshColumns();
        }
        catch (SAException e) {
            // On failure the modified state is left set and false is returned, so the edits stay
            // pending in the dialog.
            Support.showSAException(getJDialog(), e);
            return false;
        }
        return true;
    }

    public boolean cancel() {
        // Calls revert on the view so values stored by page setters are dropped, and always
        // returns true.
        _view.revert();
        return true;
    }

    /**
     * Releases resources held by this object.
     */
    public void releaseResources() {
        // Drops the references held by the outer controller and then lets the base class release
        // the page controllers.
        _view = null;
        _database = null;
        _generalPageHelp = null;
        _columnsPageHelp = null;
        _permissionsPageHelp = null;
        _columnsPageLabelResource = null;
        _permissionsPageLabelResource = null;
        _generalPage = null;
        _columnsPage = null;
        super.releaseResources();
    }

    //================================================================
    //  Protected Classes
    //================================================================

    /**
     * Implements the "General" page of the view properties dialog.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController
        implements ActionListener, ItemListener, DocumentListener
    {
        /**
         * The dialog that lists why the materialized view can't be refreshed
         * immediately.
         */
        protected ImmediateErrorDialog _ied;
        /**
         * The label that shows the view's icon.
         */
        protected SybLabel _iconLabel;
        /**
         * The label that shows the view's name.
         */
        protected SybLabel _nameLabel;
        /**
         * The text label for the "Type" field.
         */
        protected SybLabel _typeTextLabel;
        /**
         * The label that shows the view's type.
         */
        protected SybLabel _typeLabel;
        /**
         * The text label for the "Owner" field.
         */
        protected SybLabel _ownerTextLabel;
        /**
         * The label that shows the view's owner.
         */
        protected SybLabel _ownerLabel;
        /**
         * The text label for the "Dbspace" field.
         */
        protected SybLabel _dbspaceTextLabel;
        /**
         * The label that shows the materialized view's dbspace.
         */
        protected SybLabel _dbspaceLabel;
        /**
         * The text label for the "Status" field.
         */
        protected SybLabel _statusTextLabel;
        /**
         * The label that shows the view's status.
         */
        protected SybLabel _statusLabel;
        /**
         * The "Recompile Now" button.
         */
        protected SybButton _recompileNowButton;
        /**
         * The "Disable Now" button.
         */
        protected SybButton _disableNowButton;
        /**
         * The "Used in Optimization" check box (for materialized views).
         */
        protected SybCheckBox _usedInOptimizationCheckBox;
        /**
         * The text label for the "Initialized" data (for materialized views).
         */
        protected SybLabel _initializedTextLabel;
        /**
         * The label that shows whether the materialized view has been
         * initialized.
         */
        protected SybLabel _initializedLabel;
        /**
         * The "Refresh Now" button (for materialized views).
         */
        protected SybButton _refreshNowButton;
        /**
         * The "Truncate Now" button (for materialized views).
         */
        protected SybButton _truncateNowButton;
        /**
         * The text label for the "Refresh type" field (for materialized views).
         */
        protected SybLabel _refreshTypeTextLabel;
        /**
         * The "Manual" radio button (for materialized views).
         */
        protected SybRadioButton _manualRadioButton;
        /**
         * The "Immediate" button (for materialized views).
         */
        protected SybRadioButton _immediateRadioButton;
        /**
         * The "(...view is incompatible)" label (for materialized views).
         */
        protected SybLabel _immediateCompatibleLabel;
        /**
         * The "Why?" button (for materialized views).
         */
        protected HypertextButton _whyButton;
        /**
         * The text label for the "Last refresh time" data (for materialized
         * views).
         */
        protected SybLabel _lastRefreshTimeTextLabel;
        /**
         * The label that shows the date and time of the last refresh (for
         * materialized views).
         */
        protected SybLabel _lastRefreshTimeLabel;
        /**
         * The text label for the "Known stale time" data (for materialized
         * views).
         */
        protected SybLabel _knownStaleTimeTextLabel;
        /**
         * The label that shows the date and time the materialized view became
         * stale.
         */
        protected SybLabel _knownStaleTimeLabel;
        /**
         * The text label for the view's comment.
         */
        protected SybLabel _commentTextLabel;
        /**
         * The text area that shows and permits editing of the view's comment.
         */
        protected SQLAnyTextArea _commentTextArea;
        /**
         * The note shown below the comment.
         */
        protected SQLAnyMultiLineLabel _commentSQLDocMultiLineLabel;

        /**
         * Constructor for {@link ViewProperties.GeneralPage}.
         */
        protected GeneralPage(SCDialogSupport dialogSupport) {
            // Lays out the page's rows top to bottom, with materialized-only rows added only when
            // _isMaterialized is set, and then calls _init to fill values and attach listeners.
            super(dialogSupport, Support.getString("TABP_GENERAL"));
            // Collects every status name so the status label can be sized once for the longest of
            // them.
            List<Object> blankRowText = new ArrayList<Object>();

            // View icon and name.
            _iconLabel = new SybLabel();
            // The FontHelper is created for the name label and not kept; whatever it changes on
            // the label happens in its constructor.
            _nameLabel = new SybLabel();
            new FontHelper(_nameLabel);
            _panel.add(_iconLabel,
                    0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel,
                    1, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Separator.
            _panel.add(new JSeparator(),
                    0, 1, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // View type.
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel,
                    0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel,
                    1, 2, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // View owner.
            _ownerTextLabel = new SybLabel(Support.getString("LABC_OWNER"));
            _ownerLabel = new SybLabel();
            _panel.add(_ownerTextLabel,
                    0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_ownerLabel,
                    1, 3, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Dbspace
            if (_isMaterialized) {
                // Dbspace applies only to materialized views. For a plain view this row is left
                // empty and the dbspace fields stay null.
                _dbspaceTextLabel=new SybLabel(Support.getString("LABC_DBSPACE"));
                _dbspaceLabel = new SybLabel();
                _panel.add(_dbspaceTextLabel,
                        0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                _panel.add(_dbspaceLabel,
                        1, 4, 0, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            }

            // Separator.
            _panel.add(new JSeparator(),
                    0, 5, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _statusTextLabel = new SybLabel(Support.getString("LABC_STATUS"));
            _statusLabel = new SybLabel();
            // Each status is measured in both of its localized forms, the materialized and the
            // non-materialized one. This matches the way _updateStatusLabel picks a name from
            // isMaterialized.
            for (SAView.Status status : SAView.Status.values()) {
                blankRowText.add(status.getLocalizedName(true));
                blankRowText.add(status.getLocalizedName(false));
            }
            // The label first holds the widest candidate string so that its size fits every
            // status. onSetActive replaces this text with the real status before the page is
            // shown.
            _statusLabel.setText(DialogUtils.getWidestString(
                _statusLabel, blankRowText.toArray(new String[blankRowText.size()])));
            _recompileNowButton= new SybButton(Support.getString("VIEW_PROP_BTTN_RECOMPILE_NOW"));
            _disableNowButton= new SybButton(Support.getString("VIEW_PROP_BTTN_DISABLE_NOW"));
            _panel.add(_statusTextLabel,
                    0, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_statusLabel,
                    1, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Stretchable glue in the middle of the row pushes the Recompile Now and Disable Now
            // buttons to the right edge.
            _panel.add(Box.createGlue(),
                    2, 6, 1, 1, 1, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(_recompileNowButton,
                    3, 6, 1, 1, 0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_disableNowButton,
                    4, 6, 0, 1, 0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Every component in this block exists only for materialized views. Each later use of
            // these fields is guarded by _isMaterialized, and for plain views they stay null.
            if (_isMaterialized) {
                _usedInOptimizationCheckBox = new SybCheckBox(Support.getString("VIEW_PROP_CHKB_USED_IN_OPTIMIZATION"));
                _panel.add(_usedInOptimizationCheckBox,
                        0, 7, 0, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

                // Separator.
                _panel.add(new JSeparator(),
                        0, 8, 0, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

                _initializedTextLabel = new SybLabel(Support.getString("LABC_INITIALIZED"));
                _initializedLabel = new SybLabel();
                _refreshNowButton= new SybButton(Support.getString("VIEW_PROP_BTTE_REFRESH_NOW"));
                _truncateNowButton= new SybButton(Support.getString("VIEW_PROP_BTTN_TRUNCATE_NOW"));
                _panel.add(_initializedTextLabel,
                        0, 9, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                _panel.add(_initializedLabel,
                        1, 9, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                _panel.add(Box.createGlue(),
                        2, 9, 1, 1, 1, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
                _panel.add(_refreshNowButton,
                        3, 9, 1, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                _panel.add(_truncateNowButton,
                        4, 9, 0, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

                _refreshTypeTextLabel = new SybLabel(Support.getString("LABC_REFRESH_TYPE"));
                _panel.add(_refreshTypeTextLabel,
                        0, 10, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                SQLAnyGridBagPanel refreshTypePanel =
                    new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
                _manualRadioButton=
                    new SybRadioButton(Support.getString("VIEW_PROP_RADB_MANUAL"));
                _immediateRadioButton =
                    new SybRadioButton(Support.getString("VIEW_PROP_RADB_IMMEDIATE"));
                // Grouping the two radio buttons makes them mutually exclusive. A switch then
                // fires item events on both buttons, and both reach itemStateChanged.
                SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] {
                    _manualRadioButton, _immediateRadioButton});
                // Its text is set in _updateDataProperties from the view's immediate
                // compatibility, and enableComponents shows or hides it.
                _immediateCompatibleLabel = new SybLabel();
                _whyButton = new HypertextButton(Support.getString("VIEW_PROP_HBTN_WHY"));
                // The Why link takes the explorer bar group text colour from UIUtils.
                _whyButton.setForeground(UIUtils.getExplorerBarGroupTextColor());
                refreshTypePanel.add(_manualRadioButton,
                        0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                refreshTypePanel.add(_immediateRadioButton,
                        1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                refreshTypePanel.add(_immediateCompatibleLabel,
                        2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, INSETS_NO_LEFT_OR_RIGHT);
                refreshTypePanel.add(_whyButton,
                        3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                refreshTypePanel.add(Box.createGlue(),
                        4, 0, 0, 1, 1, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
                _panel.add(refreshTypePanel,
                        1, 10, 0, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

                _lastRefreshTimeTextLabel = new SybLabel(Support.getString("LABC_LAST_REFRESH_TIME"));
                _lastRefreshTimeLabel = new SybLabel();
                _panel.add(_lastRefreshTimeTextLabel,
                        0, 11, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                _panel.add(_lastRefreshTimeLabel,
                        1, 11, 0, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

                _knownStaleTimeTextLabel = new SybLabel(Support.getString("LABC_KNOWN_STALE_TIME"));
                _knownStaleTimeLabel = new SybLabel();
                _panel.add(_knownStaleTimeTextLabel,
                        0, 12, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
                _panel.add(_knownStaleTimeLabel,
                        1, 12, 0, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

                // Give the "Disable Now" and "Truncate Now" buttons the same
                // width.
                DialogUtils.makeComponentsSameWidth(new JComponent[] {
                        _disableNowButton, _truncateNowButton});
            }

            // Separator.
            _panel.add(new JSeparator(),
                    0, 13, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // The comment area's scroll pane carries the 300 by 100 preferred size and is what
            // gets added to the panel. It is given weights in both directions, so it absorbs any
            // extra space when the dialog is resized.
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _commentTextLabel = new SybLabel(Support.getString("VIEW_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _commentSQLDocMultiLineLabel =
                    new SQLAnyMultiLineLabel(Support.getString("SQLDOC_NOTE_COMMENT"));
            _panel.add(_commentTextLabel,
                    0, 14, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(),
                    1, 14, 0, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentSQLDocMultiLineLabel,
                    1, 15, 0, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Values are filled and listeners attached only after every component exists, because
            // _init touches all of them.
            _init();
        }

        /**
         * Sets every displayed value first and attaches listeners after that. Because of this
         * order, the setSelected and setText calls below do not reach itemStateChanged or the
         * document methods, and opening the page does not mark it modified.
         */
        protected void _init() {
            _updateIcon();
            _nameLabel.setText(_view.getName());
            _typeLabel.setText(_view.getDisplayType());
            _ownerLabel.setText(_view.getOwner());
            if (_isMaterialized) {
                _dbspaceLabel.setText(_view.getDbspace());
                _usedInOptimizationCheckBox.setSelected(_view.isUsedInOptimization());
                // Any refresh type other than IMMEDIATE selects Manual, so exactly one of the two
                // buttons starts selected.
                if (_view.getRefreshType() == SAView.RefreshType.IMMEDIATE) {
                    _immediateRadioButton.setSelected(true);
                }
                else {
                    _manualRadioButton.setSelected(true);
                }
                // Fills the initialized, compatibility and timestamp labels. deploy and the action
                // methods call it again after they change the view.
                _updateDataProperties();
            }
            _commentTextArea.setText(_view.getComment());

            // For a plain view only the two status buttons and the comment document get listeners.
            // releaseResources removes the same set under the same condition.
            _recompileNowButton.addActionListener(this);
            _disableNowButton.addActionListener(this);
            if (_isMaterialized) {
                _usedInOptimizationCheckBox.addItemListener(this);
                _refreshNowButton.addActionListener(this);
                _truncateNowButton.addActionListener(this);
                _manualRadioButton.addItemListener(this);
                _immediateRadioButton.addItemListener(this);
                _whyButton.addActionListener(this);
            }
            _commentTextArea.getDocument().addDocumentListener(this);
        }

        /**
         * Updates the view's icon.
         */
        protected void _updateIcon() {
            // Called again after recompile and disable, since the view's large icon is fetched
            // anew each time.
            _iconLabel.setIcon(_view.getLargeIcon());
        }

        /**
         * Reads the current status from the view and picks its localized form for the materialized
         * or non-materialized case. It runs on every page activation and after recompile or
         * disable.
         */
        protected void _updateStatusLabel() {
            _statusLabel.setText(
                _view.getStatus().getLocalizedName(
                    _view.isMaterialized()));
        }

        /**
         * Does nothing for plain views, because the labels it writes exist only for materialized
         * views. Everything shown here is read fresh from _view, so it reflects the latest
         * recompile, refresh, truncate or deploy.
         */
        protected void _updateDataProperties() {
            if (!_isMaterialized) {
                return;
            }

            _initializedLabel.setText(
                Support.getYesNoString(_view.isInitialized()));

            String compatibilityText;
            // YES clears the label, SERVER_INCOMPATIBLE gets the server wording, and every other
            // value falls to the default view wording. enableComponents shows the Why link only in
            // that default case.
            switch (_view.getImmediateCompatibility()) {
                case YES: {
                    compatibilityText = "";
                    break;
                }
                case SERVER_INCOMPATIBLE: {
                    compatibilityText =
                        Support.getString("VIEW_PROP_LABL_SERVER_INCOMPATIBLE_PARENTHESIZED");
                    break;
                }
                default: {
                    compatibilityText =
                        Support.getString("VIEW_PROP_LABL_VIEW_INCOMPATIBLE_PARENTHESIZED");
                    break;
                }
            }
            _immediateCompatibleLabel.setText(compatibilityText);

            // Both timestamps go through getDisplayTimestamp with true as the second argument.
            _lastRefreshTimeLabel.setText(
                SQLAnyUtils.getDisplayTimestamp(_view.getLastRefreshTime(), true));
            _knownStaleTimeLabel.setText(
                SQLAnyUtils.getDisplayTimestamp(_view.getKnownStaleTime(), true));
        }

        /**
         * Recomputes enabled and visible states from the view's current status and flags. It is
         * called after each action that changes the view, and after the outer deploy.
         */
        public void enableComponents() {
            SAView.Status status = _view.getStatus();
            /* Enable the "Recompile Now" button unless the view is already
             * valid or is a system view.
             */
            _recompileNowButton.setEnabled(
                status != SAView.Status.VALID && !_isSystem);
            /* Enable the "Disable Now" button unless the view is already
             * disabled or is a system view.
             */
            _disableNowButton.setEnabled(
                status != SAView.Status.DISABLED && !_isSystem);
            if (_isMaterialized) {
                boolean isInitialized = _view.isInitialized();
                SAView.RefreshType refreshType = _view.getRefreshType();
                // The server is asked here whether it supports TRUNCATE MATERIALIZED VIEW, because
                // truncation depends on the server as well as on the view's state.
                SAServer server = _view.getDatabase().getServer();
                /* Enable the "Refresh Now" button if
                 * - the view is valid, and
                 * - either:
                 *   - the refresh type isn't IMMEDIATE, or
                 *   - the view is not initialized
                 */
                _refreshNowButton.setEnabled(
                    status == SAView.Status.VALID &&
                    (refreshType != SAView.RefreshType.IMMEDIATE ||
                        !isInitialized));
                /* Enable the "Truncate Now" button if:
                 * - the server supports TRUNCATE MATERIALIZED VIEW, and
                 * - the view is valid, and
                 * - the view is initialized
                 */
                _truncateNowButton.setEnabled(
                    server.isTruncateMaterializedViewSupported() &&
                    status == SAView.Status.VALID && isInitialized);
                SAView.ImmediateCompatibility immediateCompatibility =
                    _view.getImmediateCompatibility();
                // Enable "Immediate" if the view is fully compatible.
                _immediateRadioButton.setEnabled(
                    immediateCompatibility == SAView.ImmediateCompatibility.YES);
                // The compatibility label is hidden when compatibility is YES. In that case its
                // text is also empty.
                _immediateCompatibleLabel.setVisible(
                    immediateCompatibility != SAView.ImmediateCompatibility.YES);
                // Example: with SERVER_INCOMPATIBLE, the label shows the server wording and Why
                // stays hidden. With any other non-YES value, the label and Why both show.
                _whyButton.setVisible(
                    immediateCompatibility != SAView.ImmediateCompatibility.YES &&
                    immediateCompatibility != SAView.ImmediateCompatibility.SERVER_INCOMPATIBLE);
            }
            // System views show their comment read-only. deploy still writes the text area's
            // content back with setComment.
            _commentTextArea.setEnabled(!_isSystem);
        }

        /**
         * Recompiles the view immediately, outside deploy, and then refreshes the icon, status,
         * data labels, button states and column list. Any SAException from recompile or from the
         * column refresh is shown, and the later steps in the try are skipped.
         */
        protected void _recompileNow() {
            try {
                _view.recompile();
                _updateIcon();
                _updateStatusLabel();
                _updateDataProperties();
                enableComponents();
                _columnsPage._refreshColumns();
            }
            catch (SAException e) {
                Support.showSAException(getJDialog(), e);
            }
        }

        protected void _disableNow() {
            // Called before the disable attempt and outside the try, so it runs even if disable
            // then fails.
            ViewTC.closeQueryForResultSetDetailsPanel(_view);
            try {
                _view.disable();
                // A disabled view can't be refreshed immediately, so select
                // Manual now.
                if (_isMaterialized && _immediateRadioButton.isSelected()) {
                    // This programmatic selection fires itemStateChanged and marks the page
                    // modified, so the Manual refresh type is written on the next deploy.
                    _manualRadioButton.setSelected(true);
                }
                _updateIcon();
                _updateStatusLabel();
                _updateDataProperties();
                enableComponents();
                _columnsPage._refreshColumns();
            }
            catch (SAException e) {
                Support.showSAException(getJDialog(), e);
            }
        }

        /**
         * The refresh happens inside ViewRefreshDataDialog. If that dialog returns false, nothing
         * on this page is updated; otherwise the data labels, buttons and columns are refreshed.
         */
        protected void _refreshNow() {
            if (!ViewRefreshDataDialog.showDialog(getJDialog(), _view)) {
                return;
            }
            _updateDataProperties();
            enableComponents();
            try {
                _columnsPage._refreshColumns();
            }
            catch (SAException e) {
                Support.showSAException(getJDialog(), e);
            }
        }

        /**
         * Truncates the view's data at once, then refreshes the data labels, button states and
         * columns. Like disable, it first calls closeQueryForResultSetDetailsPanel for the view.
         */
        protected void _truncateNow() {
            ViewTC.closeQueryForResultSetDetailsPanel(_view);
            try {
                _view.truncateData();
                _updateDataProperties();
                enableComponents();
                _columnsPage._refreshColumns();
            }
            catch (SAException e) {
                Support.showSAException(getJDialog(), e);
            }
        }

        /**
         * Displays a dialog containing the immediate compatibility errors
         * for the view.
         */
        protected void _showImmediateErrorMessages() {
            // Do not reopen the dialog if it was closed within the last 250 ms.
            if (_ied != null &&
                    System.currentTimeMillis() - _ied.getDeactivationTime() < 250) {
                // _ied is null until the first successful call, so the first click on Why always
                // reaches the message building below.
                return;
            }
            // Builds one heading line followed by numbered lines. With two messages, the text is
            // the heading, then "1. " plus the first message, then "2. " plus the second, each
            // ending in a newline.
            StringBuilder text = new StringBuilder(128);
            int i = 1;

            try {
                text.append(
                    MessageText.format(
                        Support.getString("VIEW_PROP_SENC_IMMEDIATE_INCOMPATIBLE"),
                        new Object[] {
                            _view.getDisplayName()
                        }));
                text.append('\n');
                for (String string : _view.getImmediateErrorMessages()) {
                    text.append(String.valueOf(i++));
                    text.append(". "); //$NON-NLS-1$
                    text.append(string);
                    text.append('\n');
                }
            }
            catch (SAException e) {
                // If the messages can't be read, the error is shown, no dialog opens, and the
                // previous _ied is kept.
                Support.showSAException(getJDialog(), e);
                return;
            }

            // Place the dialog just below the "Why?" button, in screen
            // coordinates.
            Rectangle bounds = _whyButton.getBounds();
            // Converting the button's origin to screen coordinates and adding its height gives its
            // bottom-left corner. For a button at screen point 400,300 that is 20 pixels tall, the
            // dialog is placed at 400,320.
            Point point = new Point(0, 0);
            SwingUtilities.convertPointToScreen(point, _whyButton);
            point.y += bounds.height;

            // The returned dialog is kept so the next call can check its deactivation time.
            _ied = ImmediateErrorDialog.create(
                getJDialog(), text.toString(), point);
        }

        /**
         * Only copies widget values into the view's setters; the outer deploy then calls modify.
         * Refresh type and Used in optimization are written only for materialized views, the
         * comment is always written, and the method never fails.
         */
        public boolean deploy() {
            if (_isMaterialized) {
                _view.setUsedInOptimization(_usedInOptimizationCheckBox.isSelected());
                _view.setRefreshType(
                    _immediateRadioButton.isSelected() ?
                        SAView.RefreshType.IMMEDIATE : SAView.RefreshType.MANUAL);
            }
            _view.setComment(_commentTextArea.getText());
            return true;
        }

        /**
         * The status can change through another page's actions or through deploy, so it is reread
         * every time this page becomes active.
         */
        public boolean onSetActive() {
            _updateStatusLabel();
            return super.onSetActive();
        }

        /**
         * Opens the help page chosen in the outer constructor for a view or a materialized view.
         */
        public void showHelp(boolean tree) {
            Support.showHelpIndex(_generalPageHelp, _dialogSupport, tree);
        }

        /**
         * Listeners must be removed before the fields are nulled below. The _isMaterialized
         * condition matches _init, so only listeners that were actually added are removed.
         */
        public void releaseResources() {
            _recompileNowButton.removeActionListener(this);
            _disableNowButton.removeActionListener(this);
            if (_isMaterialized) {
                _usedInOptimizationCheckBox.removeItemListener(this);
                _refreshNowButton.removeActionListener(this);
                _truncateNowButton.removeActionListener(this);
                _manualRadioButton.removeItemListener(this);
                _immediateRadioButton.removeItemListener(this);
                _whyButton.removeActionListener(this);
            }
            _commentTextArea.getDocument().removeDocumentListener(this);

            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _ownerTextLabel = null;
            _ownerLabel = null;
            _dbspaceTextLabel = null;
            _dbspaceLabel = null;
            _statusTextLabel = null;
            _statusLabel = null;
            _recompileNowButton = null;
            _disableNowButton = null;
            _usedInOptimizationCheckBox = null;
            _initializedTextLabel = null;
            _initializedLabel = null;
            _refreshNowButton = null;
            _truncateNowButton = null;
            _refreshTypeTextLabel = null;
            _manualRadioButton = null;
            _immediateRadioButton = null;
            _lastRefreshTimeTextLabel = null;
            _lastRefreshTimeLabel = null;
            _knownStaleTimeTextLabel = null;
            _knownStaleTimeLabel = null;
            _commentTextLabel = null;
            _commentTextArea = null;
            _commentSQLDocMultiLineLabel = null;
            super.releaseResources();
        }

        /**
         * One listener serves all five buttons, so the event source selects the action. For plain
         * views only the recompile and disable buttons are registered.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            if (source == _recompileNowButton) {
                _recompileNow();
            }
            else if (source == _disableNowButton) {
                _disableNow();
            }
            else if (source == _refreshNowButton) {
                _refreshNow();
            }
            else if (source == _truncateNowButton) {
                _truncateNow();
            }
            else if (source == _whyButton) {
                _showImmediateErrorMessages();
            }
        }

        /**
         * Any item change, whether from the Used in optimization check box or either refresh-type
         * radio button, marks the page modified. A radio switch fires here twice, with the same
         * result.
         */
        public void itemStateChanged(ItemEvent e) {
            setModified(true);
        }

        /**
         * Any edit to the comment document marks the page modified, whether it changes attributes,
         * inserts text or removes text.
         */
        public void changedUpdate(DocumentEvent e) {
            setModified(true);
        }

        public void insertUpdate(DocumentEvent e) {
            setModified(true);
        }

        public void removeUpdate(DocumentEvent e) {
            setModified(true);
        }
    }

    /**
     * Implements the "Columns" page of the view properties dialog.
     */
    protected class ColumnsPage extends SQLAnyBasePropertiesPageController implements
            ListSelectionListener, MouseListener, ActionListener
    {
        /**
         * The text label that labels the view's columns.
         */
        protected SybLabel _columnsTextLabel;

        /**
         * The table of the view's columns.
         */
        protected SQLAnyTable _columnsTable = new SQLAnyTable(
            new SQLAnyTableColumnInfo[] {
                    new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_NAME"),
                        Support.getString("TBLH_NAME_TTIP")),
                    new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_ID"),
                        Support.getString("TBLH_ID_TTIP"),
                        Long.class),
                    new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_DATA_TYPE"),
                        Support.getString("TBLH_DATA_TYPE_TTIP")),
                    new SQLAnyTableColumnInfo(
                        Support.getString("TBLH_ALLOWS_NULL"),
                        Support.getString("TBLH_ALLOWS_NULL_TTIP"))});

        /**
         * The "Details" button.
         */
        protected SybButton _detailsButton;

        /**
         * Constructor for {@link ViewProperties.ColumnsPage}.
         */
        protected ColumnsPage(SCDialogSupport dialogSupport)
                throws SAException
        {
            // The table field initializer has already run, so the table's four columns exist
            // before this body sizes it and adds it to the panel.
            super(dialogSupport, Support.getString("TABP_COLUMNS"));

            _columnsTable.getScrollPane().setPreferredSize(new Dimension(350, 250));
            // Sizes column 3, the Allows null column, to the widest of its header and the
            // localized yes and no strings, so it fits whatever values appear in it.
            _columnsTable.setColumnWidthToFit( 3, new String[] {
                Support.getString("TBLH_ALLOWS_NULL"),
                Support.getString("LABL_YES"),
                Support.getString("LABL_NO")});

            // The label's text is filled in _init from the resource chosen by the outer
            // constructor. setLabelFor ties the label to the table.
            _columnsTextLabel = new SybLabel();
            _columnsTextLabel.setLabelFor(_columnsTable);
            _panel.add(_columnsTextLabel,
                    0, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_columnsTable.getScrollPane(),
                    0, 1, 0, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            // Placed at grid x 1 on the row under the table and anchored east, so it sits at the
            // bottom right.
            _detailsButton= new SybButton(Support.getString("TABLE_PROP_BTTN_DETAILS"));
            _panel.add(_detailsButton,
                    1, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // An SAException from reading the columns propagates out of this constructor to
            // showDialog, which reports it and does not open the dialog.
            _init();
        }

        protected void _init() throws SAException {
            // The label resource differs between views and materialized views, as chosen in the
            // outer constructor.
            _columnsTextLabel.setText(Support.getString(_columnsPageLabelResource));

            // Rows are loaded before the selection and mouse listeners are attached, so filling
            // the table does not trigger enableComponents or details.
            _refreshColumns();
            _columnsTable.addListSelectionListener(this);
            _columnsTable.addMouseListener(this);
            _detailsButton.addActionListener(this);
        }

        protected void _refreshColumns() throws SAException {
            // Clearing first lets this method run repeatedly after recompile, disable, refresh,
            // truncate and deploy without duplicating rows.
            _columnsTable.clear();

            for (SAViewColumn column : _view.getColumnSet().getObjects()) {
                // Cell 0 is built by createITU from the column. _showColumnDetails casts the user
                // data of cell 0 back to SAViewColumn, so this cell must keep carrying the column
                // object.
                _columnsTable.addRow(new Object[] {
                    Support.createITU(column),
                    Long.valueOf(column.getColumnId()),
                    column.getDisplayDataType(),
                    Support.getYesNoString(
                        Boolean.valueOf(column.isNullAllowed()))});
            }
            // The ID column is refitted after every reload, since the widest ID can change.
            _columnsTable.setColumnWidthToFit(1);
        }

        public void enableComponents() {
            // Details is enabled whenever at least one row is selected.
            _detailsButton.setEnabled(_columnsTable.getSelectedRows().length > 0);
        }

        protected void _showColumnDetails() {
            // Opens one details dialog per selected row, in selection order. With three rows
            // selected, showDialog is called three times.
            for (int i : _columnsTable.getSelectedRows()) {
                SAViewColumn column =
                    (SAViewColumn) _columnsTable.getUserDataAt(i, 0);

                ColumnDetailsDialog.showDialog(getJDialog(), column);
            }
        }

        public void showHelp(boolean tree) {
            Support.showHelpIndex(_columnsPageHelp, _dialogSupport, tree);
        }

        /**
         * Listeners are detached before the table is destroyed, and the fields are nulled only
         * after both steps.
         */
        public void releaseResources() {
            _columnsTable.removeListSelectionListener(this);
            _columnsTable.removeMouseListener(this);
            _detailsButton.removeActionListener(this);
            _columnsTable.destroy();
            _columnsTextLabel = null;
            _columnsTable = null;
            _detailsButton = null;
            super.releaseResources();
        }

        //--------------------------------------------------------------------
        //  Event Handlers
        //--------------------------------------------------------------------

        public void valueChanged(ListSelectionEvent e) {
            // Keeps the Details button in step with the selection.
            enableComponents();
        }

        public void mouseClicked(MouseEvent e) {
            // A double click on the table opens details for every selected row, not only for the
            // row under the pointer.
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

        /**
         * Only the Details button is registered for actions on this page, so there is no need to
         * check the source.
         */
        public void actionPerformed(ActionEvent e) {
            _showColumnDetails();
        }
    }

    /**
     * Implements the "Permissions" page of the view properties dialog.
     */
    protected class PermissionsPage extends SQLAnyBasePropertiesPageController implements
            ListSelectionListener, MouseListener, ActionListener
    {

        /**
         * The text label that labels the grid of the view's permissions.
         */
        protected SybLabel _permissionsTextLabel;

        /**
         * The grid of the view's permissions.
         */
        protected PermissionsGrid _permissionsGrid;

        /**
         * The "Grant" button.
         */
        protected SybButton _grantButton;

        /**
         * The "Revoke" button.
         */
        protected SybButton _revokeButton;

        /**
         * The permission legend.
         */
        protected SQLAnyMultiColumnLabel _legendLabel;

        /**
         * Constructor for {@link ViewProperties.PermissionsPage}.
         */
        protected PermissionsPage(SCDialogSupport dialogSupport) throws SAException {
            // The grid is created, sized and added to the panel here. Its data is loaded in _init.
            super(dialogSupport, Support.getString("TABP_PERMISSIONS"));
            _permissionsGrid = new PermissionsGrid();
            _permissionsGrid.getScrollPane().setPreferredSize(new Dimension(300, 250));

            _permissionsTextLabel = new SybLabel();
            _permissionsTextLabel.setLabelFor(_permissionsGrid);
            _panel.add(_permissionsTextLabel,
                    0, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // The grid spans two rows, so the Grant and Revoke buttons stacked in rows 1 and 2 sit
            // to its right.
            _panel.add(_permissionsGrid.getScrollPane(),
                    0, 1, 1, 2, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _grantButton= new SybButton(Support.getString("VIEW_PROP_BTTE_GRANT"));
            _revokeButton= new SybButton(Support.getString("VIEW_PROP_BTTN_REVOKE"));
            _panel.add(_grantButton,
                    1, 1, 0, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_revokeButton,
                    1, 2, 0, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // The legend is drawn from STRS_LEGEND with 5 pixels between cells. The five extra
            // gaps, 0, 10, 0, 10, 0, widen only the gaps after the second and fourth columns, so
            // the six cells read as three pairs.
            _legendLabel = new SQLAnyMultiColumnLabel(STRS_LEGEND);
            _legendLabel.setIntercellSpacing(new Dimension(5, 0));
            _legendLabel.setExtraIntercolumnSpacing(new int[] {0, 10, 0, 10, 0});
            _panel.add(_legendLabel,
                    0, 3, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _init();
        }

        /**
         * Loads the view's permissions into the grid before any listener is attached, so loading
         * does not mark the page modified.
         */
        protected void _init() throws SAException {
            _permissionsTextLabel.setText(Support.getString(_permissionsPageLabelResource));
            _permissionsGrid.setDatabase(_view.getDatabase());
            _permissionsGrid.setGridType(34);
            _permissionsGrid.fillViewList(
                _view.getPermissions());
            _permissionsGrid.populate();

            // Selection tracking is attached for every view so the Revoke button state stays
            // current. Editing input is wired only for non-system views.
            _permissionsGrid.getSelectionModel().addListSelectionListener(this);

            // Permissions can only be edited on non-system views.
            if (!_isSystem) {
                _permissionsGrid.addMouseListener(this);
                // Insert grants, Delete revokes and Space changes the selected cell, and each is
                // active only while the grid has focus. Each key sends its ACTN_ command to
                // actionPerformed with the grid as the source.
                _permissionsGrid.registerKeyboardAction(
                    this, ACTN_GRANT_PERMISSION,
                    KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
                    JComponent.WHEN_FOCUSED);
                _permissionsGrid.registerKeyboardAction(
                    this, ACTN_REVOKE_PERMISSION,
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                    JComponent.WHEN_FOCUSED);
                _permissionsGrid.registerKeyboardAction(
                    this, ACTN_CHANGE_PERMISSION,
                    KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
                    JComponent.WHEN_FOCUSED);
                _grantButton.addActionListener(this);
                _revokeButton.addActionListener(this);
            }
        }

        /**
         * For system views both buttons stay disabled. Otherwise Grant is always enabled and
         * Revoke needs at least one selected grid row.
         */
        public void enableComponents() {
            _grantButton.setEnabled(!_isSystem);
            _revokeButton.setEnabled(!_isSystem &&
                _permissionsGrid.getSelectedRowCount() > 0);
        }

        /**
         * The grid handles the grant itself and returns true only when something changed; only
         * then is the page marked modified. The button states are refreshed either way.
         */
        protected void _grantPermission() {
            if (_permissionsGrid.onClickedGrant(
                    _view.getName(), _view.getOwner(), 15)) {
                setModified(true);
            }
            enableComponents();
        }

        /**
         * Revoke follows the same pattern as grant. The refresh afterwards matters because the
         * selection can change and Revoke depends on it.
         */
        protected void _revokePermission() {
            if (_permissionsGrid.onClickedRevoke()) {
                setModified(true);
            }
            enableComponents();
        }

        /**
         * Changes the single cell at row and column and marks the page modified only when the grid
         * reports a change. Button states are not refreshed here.
         */
        protected void _changePermission(int row, int column) {
            if (_permissionsGrid.onClickedCell(row, column)) {
                setModified(true);
            }
        }

        /**
         * Permissions are saved through the grid rather than through the view's modify call. On
         * failure the error is shown and false is returned.
         */
        public boolean deploy() {
            try {
                _permissionsGrid.saveViewPermissions();
            }
            catch (SAException e) {
                Support.showSAException(getJDialog(), e);
                return false;
            }
            return true;
        }

        public void onInitDialog() {
            super.onInitDialog();
            // The grid is given the dialog's window as its parent once the base class has
            // initialized the dialog.
            _permissionsGrid.setParentWindow(_dialogSupport.getJDialog());
        }

        public void showHelp(boolean tree) {
            Support.showHelpIndex(_permissionsPageHelp, _dialogSupport, tree);
        }

        /**
         * Mirrors the _isSystem condition in _init. Keyboard actions are unregistered by the same
         * keystrokes they were registered with, and the grid is destroyed only after its listeners
         * are gone.
         */
        public void releaseResources() {
            _permissionsGrid.getSelectionModel().removeListSelectionListener(this);
            // The listeners were only added for non-system views.
            if (!_isSystem) {
                _permissionsGrid.removeMouseListener(this);
                _permissionsGrid.unregisterKeyboardAction(
                    KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
                _permissionsGrid.unregisterKeyboardAction(
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
                _permissionsGrid.unregisterKeyboardAction(
                    KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
                _grantButton.removeActionListener(this);
                _revokeButton.removeActionListener(this);
            }
            _permissionsGrid.destroy();
            _permissionsTextLabel = null;
            _permissionsGrid = null;
            _grantButton = null;
            _revokeButton = null;
            _legendLabel = null;
            super.releaseResources();
        }

        //--------------------------------------------------------------------
        //  Event Handlers
        //--------------------------------------------------------------------

        public void valueChanged(ListSelectionEvent e) {
            // Refreshes the Revoke button whenever the grid selection changes.
            enableComponents();
        }

        /**
         * The cell under the last mouse press, with -1 meaning no cell. mouseReleased compares
         * against these values.
         */
        int _pressedRow = -1;
        int _pressedColumn = -1;

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * rowAtPoint and columnAtPoint return -1 when the press lands outside any cell.
         */
        public void mousePressed(MouseEvent e) {
            Point point = e.getPoint();
            _pressedRow = _permissionsGrid.rowAtPoint(point);
            _pressedColumn = _permissionsGrid.columnAtPoint(point);
        }

        /**
         * A cell changes only when the press and release land on the same valid cell. Pressing at
         * row 2, column 3 and releasing there changes that cell; releasing at row 3 or outside the
         * grid changes nothing.
         */
        public void mouseReleased(MouseEvent e) {
            Point point = e.getPoint();
            int releasedRow = _permissionsGrid.rowAtPoint(point);
            int releasedColumn = _permissionsGrid.columnAtPoint(point);

            if (releasedRow >= 0 && releasedColumn >= 0 &&
                    releasedRow == _pressedRow && releasedColumn == _pressedColumn) {
                _changePermission(releasedRow, releasedColumn);
            }
        }

        /**
         * Keyboard actions arrive with the grid as their source, while button clicks arrive with
         * the buttons as their source.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            String actionCommand = e.getActionCommand();

            if (source == _permissionsGrid) {
                // A null command from the grid is ignored, and any command other than the three
                // ACTN_ values falls through with no effect.
                if (actionCommand != null) {
                    if (actionCommand.equals(ACTN_GRANT_PERMISSION)) {
                        _grantPermission();
                    }
                    else if (actionCommand.equals(ACTN_REVOKE_PERMISSION)) {
                        _revokePermission();
                    }
                    else if (actionCommand.equals(ACTN_CHANGE_PERMISSION)) {
                        // Space acts on the grid's current selected row and column, not on a mouse
                        // position.
                        _changePermission(
                            _permissionsGrid.getSelectedRow(),
                            _permissionsGrid.getSelectedColumn());
                    }
                }
            }
            else if (source == _grantButton) {
                _grantPermission();
            }
            else if (source == _revokeButton) {
                _revokePermission();
            }
        }
    }

    /**
     * Implements the "Options" page of the view properties dialog.
     */
    protected class OptionsPage extends SQLAnyBasePropertiesPageController {
        /**
         * The text label that labels the view's options.
         */
        protected SybLabel _optionsTextLabel;
        /**
         * The table of the view's options.
         */
        protected SQLAnyTable _optionsTable = new SQLAnyTable(
            new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_NAME"),
                    Support.getString("TBLH_NAME_TTIP")),
                new SQLAnyTableColumnInfo(
                    Support.getString("TBLH_VALUE"),
                    Support.getString("TBLH_VALUE_TTIP"))});

        /**
         * Constructor for {@link ViewProperties.OptionsPage}.
         */
        protected OptionsPage(SCDialogSupport dialogSupport) throws SAException {
            // Options are read only here. The page has no listeners, no deploy and no
            // enableComponents of its own.
            super(dialogSupport, Support.getString("TABP_OPTIONS"));

            _optionsTable.getScrollPane().setPreferredSize(new Dimension(350, 250));
            _optionsTextLabel = new SybLabel(Support.getString("VIEW_PROP_SNCM_OPTIONS"));
            _optionsTextLabel.setLabelFor(_optionsTable);
            _panel.add(_optionsTextLabel,
                    0, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_optionsTable.getScrollPane(),
                    0, 1, 0, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _init();
        }

        /**
         * Adds one name and value row per option returned by getMVOptions. The table is filled
         * once, and the outer deploy does not reload it.
         */
        protected void _init() throws SAException {
            for (SAMVOption option : _view.getMVOptions()) {
                _optionsTable.addRow(new Object[] {
                    option.getName(),
                    option.getValue()});
            }
        }

        /**
         * Uses a single fixed help ID, since this page exists only for materialized views.
         */
        public void showHelp(boolean tree) {
            Support.showHelpIndex("HELP_SA_VIEW_PROP_OPTIONS", _dialogSupport, tree);
        }

        /**
         * Destroys the table before dropping references to it.
         */
        public void releaseResources() {
            _optionsTable.destroy();
            _optionsTextLabel = null;
            _optionsTable = null;
            super.releaseResources();
        }
    }

    /**
     * Implements the "Miscellaneous" page of the view properties dialog.
     */
    protected class MiscellaneousPage extends SQLAnyBasePropertiesPageController
        implements ActionListener, ItemListener, ChangeListener, DocumentListener
    {
        /**
         * Whether the "Calculate" button has been clicked.
         */
        protected boolean _wasCalculateButtonClicked;
        /**
         * The text label for the row count data.
         */
        protected SybLabel _numberOfRowsTextLabel = new SybLabel(Support.getString("LABC_NUMBER_OF_ROWS"));
        /**
         * The label that shows the approximate or exact number of rows in the
         * view.
         */
        protected SybLabel _numberOfRowsLabel = new SybLabel();
        /**
         * The "Calculate" button.
         */
        protected SybButton _calculateButton = new SybButton(
                Support.getString("VIEW_PROP_BTTN_CALCULATE"));
        /**
         * The note SybLabel explaining the "Number of rows" value.
         */
        protected SQLAnyMultiLineLabel _numberOfRowsNoteMultiLineLabel =
            new SQLAnyMultiLineLabel(
                Support.getString("VIEW_PROP_NOTE_NUMBER_OF_ROWS"));
        /**
         * The text SybLabel for the "Free space" data.
         */
        protected SybLabel _freeSpaceTextLabel;
        /**
         * The radio button for default percent free.
         */
        protected SybRadioButton _freeSpaceDefaultRadioButton;
        /**
         * The radio button for percentage percent free.
         */
        protected SybRadioButton _freeSpacePercentageRadioButton;
        /**
         * The spinner for the percentage percent free.
         */
        protected SQLAnyIntegerSpinner _freeSpacePercentageSpinner;
        /**
         * The label that shows how many bytes each database page will have
         * based on the entered percentage.
         */
        protected SybLabel _freeSpaceBytesLabel;
        /**
         * The "View is encrypted" check box.
         */
        protected SybCheckBox _isEncryptedCheckBox;

        /**
         * Constructor for {@link ViewProperties.MiscellaneousPage}.
         */
        protected MiscellaneousPage(SCDialogSupport dialogSupport)
                throws SAException
        {
            // The row count components come from field initializers and already exist here. The
            // free space and encryption components are created below, and values are filled in
            // _init.
            super(dialogSupport, Support.getString("TABP_MISCELLANEOUS"));

            // Number of rows.
            _panel.add(_numberOfRowsTextLabel,
                    0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_numberOfRowsLabel,
                    1, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_calculateButton,
                    1, 1, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_numberOfRowsNoteMultiLineLabel,
                    0, 2, 0, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Separator.
            _panel.add(new JSeparator(),
                    0, 3, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Free space.
            _freeSpaceTextLabel= new SybLabel(Support.getString("LABC_FREE_SPACE"));
            _freeSpaceDefaultRadioButton =
                new SybRadioButton(Support.getString("VIEW_PROP_RADB_PCTFREE_DEFAULT"));
            _freeSpacePercentageRadioButton =
                    new SybRadioButton(Support.getString("VIEW_PROP_RABC_PCTFREE_PERCENTAGE"));
            // Makes the default and percentage radio buttons mutually exclusive. Switching between
            // them fires itemStateChanged, which recomputes the bytes label and the spinner's
            // enabled state.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                    _freeSpaceDefaultRadioButton, _freeSpacePercentageRadioButton});
            _freeSpacePercentageSpinner = new SQLAnyIntegerSpinner(0, 0, 100);
            _freeSpaceBytesLabel = new SybLabel();
            _panel.add(_freeSpaceTextLabel,
                    0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_freeSpaceDefaultRadioButton,
                    1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_freeSpacePercentageRadioButton,
                    2, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_freeSpacePercentageSpinner,
                    3, 4, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // This row holds only the computed bytes-per-page text, placed under the radio buttons
            // and spinner.
            _panel.add(_freeSpaceBytesLabel,
                    1, 5, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

            // Separator.
            _panel.add(new JSeparator(),
                    0, 6, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // "View is encrypted" check box.
            _isEncryptedCheckBox = new SybCheckBox(Support.getString("VIEW_PROP_CHKB_VIEW_IS_ENCRYPTED"));
            _panel.add(_isEncryptedCheckBox,
                    0, 7, 0, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

            // Glue with weight in both directions takes any extra space below the last row.
            _panel.add(Box.createGlue(),
                    0, 8, 0, 1, 1, 1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * Sets percent free and encryption before attaching listeners, so these initial values do
         * not mark the page modified.
         */
        protected void _init() throws SAException {
            _initPercentFree();
            // Checked when the view reports encryption, with null treated as not encrypted, or
            // whenever the database's encryption scope is DATABASE.
            _isEncryptedCheckBox.setSelected(
                (_view.isEncrypted() != null && _view.isEncrypted()) ||
                _database.getEncryptionScope() == SADatabase.EncryptionScope.DATABASE);

            _calculateButton.addActionListener(this);
            _isEncryptedCheckBox.addItemListener(this);
            _freeSpaceDefaultRadioButton.addItemListener(this);
            _freeSpacePercentageRadioButton.addItemListener(this);
            // The spinner is watched twice: value changes through stateChanged, and typing through
            // its text field's document.
            _freeSpacePercentageSpinner.addChangeListener(this);
            _freeSpacePercentageSpinner.getTextField().getDocument().
                addDocumentListener(this);
        }

        /**
         * A null percent free means the default setting: the default radio is selected and the
         * spinner preset to 10, so choosing Percentage starts at 10. Otherwise the stored
         * percentage is shown.
         */
        protected void _initPercentFree() {
            Long percentFree = _view.getPercentFree();
            if (percentFree == null) {
                _freeSpaceDefaultRadioButton.setSelected(true);
                _freeSpacePercentageSpinner.setValue(10);
            }
            else {
                _freeSpacePercentageRadioButton.setSelected(true);
                _freeSpacePercentageSpinner.setValue(percentFree);
            }
            _refreshFreeSpaceBytes();
        }

        /**
         * Rewrites the bytes label from the current radio choice and spinner value. It runs at
         * init and after every radio or spinner change.
         */
        protected void _refreshFreeSpaceBytes() {
            int freeBytes;

            if (_freeSpaceDefaultRadioButton.isSelected()) {
                // With the default radio selected, the label always shows 200 and neither the
                // spinner nor the page size is consulted.
                freeBytes = 200;
            }
            else {
                int percentage = _freeSpacePercentageSpinner.getIntValue();
                int bytesPerPage =
                    _database.getPageSize().getValue();

                // Integer division truncates. A 4096-byte page at 10 percent gives 4096 times 10,
                // which is 40960, divided by 100, which is 409 bytes.
                freeBytes = (bytesPerPage * percentage) / 100;

            }
            _freeSpaceBytesLabel.setText(
                MessageText.format(Support.getString("VIEW_PROP_LABL_BYTES_PER_PAGE"),
                new Object[] {
                    String.valueOf(freeBytes)}));
        }

        /**
         * An uninitialized view shows the not-applicable text. An initialized view shows the
         * approximate count until Calculate is clicked and the exact count after that.
         */
        protected void _updateRowCount() {
            if (_view.isInitialized()) {
                if (!_wasCalculateButtonClicked) {
                    _numberOfRowsLabel.setText(
                        MessageText.format(
                            Support.getString("VIEW_PROP_LABL_APPROXIMATE_ROW_COUNT"),
                            new Object[] {
                                String.valueOf( _view.getApproxRowCount())}));
                }
                else {
                    // The exact count queries the view. If it fails, the error is shown and the
                    // label falls back to the unknown text.
                    try {
                        _numberOfRowsLabel.setText(
                            String.valueOf(_view.getExactRowCount()));
                    }
                    catch (SAException e) {
                        Support.showSAException(getJDialog(), e);
                        _numberOfRowsLabel.setText(Support.getString("LABL_UNKNOWN_PARENTHESIZED"));
                    }
                }
            }
            else {
                _numberOfRowsLabel.setText(
                    Support.getString("LABL_NOT_APPLICABLE_PARENTHESIZED"));
            }
        }

        /**
         * The row count controls follow whether the view is initialized, and the spinner follows
         * the percentage radio button.
         */
        public void enableComponents() {
            boolean initialized = _view.isInitialized();
            boolean isCustomPercentFree = _freeSpacePercentageRadioButton.isSelected();
            _numberOfRowsTextLabel.setEnabled(initialized);
            _numberOfRowsLabel.setEnabled(initialized);
            _calculateButton.setEnabled(initialized);
            _numberOfRowsNoteMultiLineLabel.setEnabled(initialized);
            _freeSpacePercentageSpinner.setEnabled(isCustomPercentFree);

            // "View is encrypted" is only editable if the encryption scope is
            // set to TABLE.
            _isEncryptedCheckBox.setEnabled(
                _database.getEncryptionScope() == SADatabase.EncryptionScope.TABLE);
        }

        /**
         * Encryption is written only when the database scope is TABLE, matching when the check box
         * is editable. Percent free is written as the spinner value for Percentage, or as null for
         * Default.
         */
        public boolean deploy() {
            if( _database.getEncryptionScope() == SADatabase.EncryptionScope.TABLE) {
                _view.setEncrypted(_isEncryptedCheckBox.isSelected());
            }
            if (_freeSpacePercentageRadioButton.isSelected()) {
                _view.setPercentFree( (long)_freeSpacePercentageSpinner.getIntValue());
            }
            else {
                _view.setPercentFree(null);
            }
            return true;
        }

        /**
         * Recounts each time the page becomes active. After Calculate has been clicked once, every
         * later activation runs the exact count again.
         */
        public boolean onSetActive() {
            _updateRowCount();
            return super.onSetActive();
        }

        public void showHelp(boolean tree) {
            Support.showHelpIndex("HELP_SA_VIEW_PROP_MISC", _dialogSupport, tree);
        }

        /**
         * Removes the same listeners _init added, including the one on the spinner text field's
         * document, before nulling the fields.
         */
        public void releaseResources() {
            _calculateButton.removeActionListener(this);
            _isEncryptedCheckBox.removeItemListener(this);
            _freeSpaceDefaultRadioButton.removeItemListener(this);
            _freeSpacePercentageRadioButton.removeItemListener(this);
            _freeSpacePercentageSpinner.removeChangeListener(this);
            _freeSpacePercentageSpinner.getTextField().getDocument().
                removeDocumentListener(this);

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

        /**
         * Only the Calculate button is registered for actions here. The flag stays set for the
         * life of the page, so exact counts are used from then on.
         */
        public void actionPerformed(ActionEvent e) {
             _wasCalculateButtonClicked = true;
            _updateRowCount();
        }

        /**
         * Comes from the encrypted check box or either free space radio button. Besides marking
         * the page modified, it recomputes the bytes label and the spinner's enabled state for the
         * new radio choice.
         */
        public void itemStateChanged(ItemEvent e) {
            setModified(true);
            _refreshFreeSpaceBytes();
            enableComponents();
        }

        /**
         * A spinner value change marks the page modified and recomputes the bytes label. Enable
         * states do not depend on the value, so they are not refreshed here.
         */
        public void stateChanged(ChangeEvent e) {
            setModified(true);
            _refreshFreeSpaceBytes();
        }

        public void changedUpdate(DocumentEvent e) {
            _handleDocumentEvent(e);
        }

        public void insertUpdate(DocumentEvent e) {
            _handleDocumentEvent(e);
        }

        public void removeUpdate(DocumentEvent e) {
            _handleDocumentEvent(e);
        }

        /**
         * Marks the page modified only for events on the spinner's own text field document, and
         * not while isJFormattedTextFieldHandlingFocusEvent reports true. Value changes themselves
         * are handled by stateChanged.
         */
        protected void _handleDocumentEvent(DocumentEvent e) {
            Document document = e.getDocument();
            if (!SQLAnyUtils.isJFormattedTextFieldHandlingFocusEvent() &&
                    document == _freeSpacePercentageSpinner.getTextField().getDocument()) {
                setModified(true);
            }
        }
    }
}
