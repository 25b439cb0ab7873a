package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAArticle;
import welredex.sa.SAColumn;
import welredex.sa.SAColumnSet;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAProcedure;
import welredex.sa.SAPublication;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.PublicationSetTC;
import welredex.sa.plugin.PublicationTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.publicationeditor.PublicationChangeEvent;
import welredex.sa.plugin.publicationeditor.PublicationChangeListener;
import welredex.sa.plugin.publicationeditor.PublicationEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is responsible for displaying a series of windows to
 * step the user through the creation of the object.
 */
public class PublicationWizard extends SQLAnyBaseWizardDialogController
{
    // Images
    protected static final Icon ICON_PUBLICATION_WIZ    = SAUtils.getWizardIcon("publicationwiz");

    // Script types for scripted upload
    protected static final byte UPLOAD_SCRIPT_TYPE_INSERT = 0;
    protected static final byte UPLOAD_SCRIPT_TYPE_UPDATE = 1;
    protected static final byte UPLOAD_SCRIPT_TYPE_DELETE = 2;

    // Script suffixes for scripted upload
    protected static final String UPLOAD_SCRIPT_SUFFIX_INSERT = "insert";
    protected static final String UPLOAD_SCRIPT_SUFFIX_UPDATE = "update";
    protected static final String UPLOAD_SCRIPT_SUFFIX_DELETE = "delete";

    /**
     * The database to which the publication is being added.
     */
    protected SADatabase _database;

    /**
     * The reference which will receive the newly-created publication if
     * the wizard is successful.
     */
    protected OutputParm<SAPublication> _publicationRef;

    /**
     * The publication being created.
     */
    protected SAPublication _publication;

    /**
     * The editor which does the actual configuration of the publication.
     */
    protected PublicationEditor _publicationEditor;

    /**
     * The stored procedures which will be created for scripted upload publications.
     */
    protected List<SAProcedure> _procedures;

    /**
     * Names of stored procedures which are already in use.
     */
    protected Set<String> _procedureNames;

    /**
     * The "Tables" page.
     */
    protected TablesPage _wizardTablesPage;

    /**
     * The index of the "Where" page within the wizard.
     */
    protected int _wherePageIndex;

    /**
     * The index of the "Upload Scripts" page within the wizard.
     */
    protected int _scriptsPageIndex;

    /**
     * The index of the "Comment" page within the wizard.
     */
    protected int _commentPageIndex;


    /**
     * Static creation method.  This can be used to create this dialog box.
     *
     * @param owner The parent window.
     * @param database The database to which the publication will be added.
     * @param syncType The value passed to select() on the new publication's node.
     * @return True if the publication was created.
     */
    public static boolean showDialog(
        final Window     owner,
        final SADatabase database,
        final byte       syncType)
    {
        SCDialogSupport     scDialogSupport = Support.createDialogSupport(owner);
        OutputParm<SAPublication> publication = new OutputParm<SAPublication>();
        int                 pageCount;

        // Legacy databases get six pages because the constructor leaves out the sync type page and
        // the upload scripts page. The constructor reads the count back to decide which pages to
        // build, so the two values must stay in step.
        if (database.isLegacy())
        {
            pageCount = 6;
        }
        else
        {
            pageCount = 8;
        }

        try
        {
            // If building any page throws, for example while the owner list is being loaded, the
            // error is shown and the wizard never opens.
            scDialogSupport.setDialogController(new PublicationWizard(
                scDialogSupport,
                database,
                pageCount,
                publication));
        }
        catch (SAException caughtException)
        {
            Support.handleSAException(owner, caughtException);
            return false;
        }

        scDialogSupport.setTitle(Support.getString("PUB_WIZ_WINT"));
        scDialogSupport.setResizable(true);
        scDialogSupport.setStandardButtons(true);
        scDialogSupport.setHelpButton(false);
        scDialogSupport.setModal(true);

        // A false result from render() means the wizard was cancelled or deploy() failed, so
        // publication.value was never set.
        if (scDialogSupport.render() == false)
        {
            return false;
        }
        else
        {
            SAPublication           newPublication;
            PublicationTC           newNode;
            PublicationSetTC        publications;

            // This is only reached when deploy() succeeded, so the output reference holds the
            // created publication.
            newPublication = publication.value;
            publications = ProviderTC.getDatabaseTC(database).getPublicationSetTC();
            // The set is expanded before the lookup so that its child nodes exist and the new
            // publication's node can be found by display name.
            publications.expand();
            newNode = (PublicationTC) publications.findItem(newPublication.getDisplayName());
            // The caller's sync type is passed to the new node as given. It is not the type chosen
            // on the sync type page.
            newNode.select(syncType);

            return true;
        }
    }

    /**
     * Constructor, this initializes the array of wizard pages.
     *
     * @param scDialogSupport The dialog support.
     * @param database The database to which the publication will be added.
     */
    protected PublicationWizard(
        SCDialogSupport                 scDialogSupport,
        final SADatabase                database,
        final int                       pageCount,
        final OutputParm<SAPublication> publication) throws SAException
    {
        // The array is sized by pageCount, which must be 6 or 8. With 8, the two optional pages
        // fill the extra slots.
        super(scDialogSupport, new SCPageController[pageCount]);

        int                 index = 0;

        _database = database;
        _publicationRef = publication;
        _publication = new SAPublication(_database);
        // The editor gets true only for non-legacy databases, the same condition that adds the
        // sync type and upload scripts pages.
        _publicationEditor = new PublicationEditor(_publication, _database.isLegacy() == false);
        _procedures = new ArrayList<SAProcedure>();
        _procedureNames = new HashSet<String>();

        // Pages are stored in the order they are shown. With 8 pages the order is Name, SyncType,
        // Tables, Columns, Where, SubscribeBy, UploadScripts, Comment. With 6 pages, SyncType and
        // UploadScripts are left out.
        _pageControllers[index++] = new NamePage(scDialogSupport);
        if (pageCount == 8)
        {
            _pageControllers[index++] = new SyncTypePage(scDialogSupport);
        }
        _pageControllers[index++] = _wizardTablesPage = new TablesPage(scDialogSupport);
        _pageControllers[index++] = new ColumnsPage(scDialogSupport);
        _pageControllers[index++] = new WherePage(scDialogSupport);
        // Each stored index is the count of pages added so far, which is one past the array slot
        // just filled. With 8 pages, _wherePageIndex is 5, _scriptsPageIndex is 7 and
        // _commentPageIndex is 8. With 6 pages they are 4, 0 and 6. These values are what the
        // onWizardNext() overrides return.
        _wherePageIndex = index;
        _pageControllers[index++] = new SubscribeByPage(scDialogSupport);
        if (pageCount == 8)
        {
            _pageControllers[index++] = new UploadScriptsPage(scDialogSupport);
            // In the 6-page layout this is never assigned and stays 0.
            _scriptsPageIndex = index;
        }
        _pageControllers[index++] = new CommentPage(scDialogSupport);
        _commentPageIndex = index;

        // The tables page listens to the editor so that its Next button follows the number of
        // selected tables. The listener is removed again in releaseResources().
        _publicationEditor.addPublicationChangeListener(_wizardTablesPage);
    }

    /**
     * Final deployment, this creates the objects.
     *
     * @return True if the object was successfully created.
     */
    public boolean deploy()
    {
        try
        {
            // Upload procedures are created only for scripted upload publications. They are
            // created before the publication itself because UploadScriptsPage.deploy() has already
            // set their names and owners on the articles.
            if ((_publication.getSyncType() ==
                SAPublication.SyncType.SCRIPTED_UPLOAD) &&
                (_procedures.size() > 0))
            {
                for (SAProcedure procedure : _procedures)
                {
                    procedure.create();
                }
            }

            _publication.create();
            // The output reference is filled only after create() succeeds. showDialog relies on
            // this to find the new node.
            _publicationRef.value = _publication;
        }
        catch (SAException caughtException)
        {
            Support.showSAException(getJDialog(), caughtException);
            return false;
        }

        return true;
    }

    /**
     * Releases any SQLAnyResources held by this WizardDialogController.
     */
    public void releaseResources()
    {
        // The listener is removed before the editor is destroyed so that no change event reaches a
        // released page.
        _publicationEditor.removePublicationChangeListener(_wizardTablesPage);
        _publicationEditor.destroy();
        _procedureNames = null;
        _wizardTablesPage = null;

        super.releaseResources();
    }

    /**
     * The page where the user enters in the name of the publication to create.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController
        implements DocumentListener
    {
        protected SybLabel              _nameTextLabel;
        protected SQLAnyTextField       _nameTextField;
        protected SybLabel              _ownerTextLabel;
        protected SQLAnyComboBox        _ownerComboBox;


        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected NamePage(SCDialogSupport dialogSupport) throws SAException
        {
            super(
                dialogSupport,
                ICON_PUBLICATION_WIZ,
                Support.getString("PUB_WIZ_WIZT_NAME"),
                Support.getString("PUB_WIZ_WIZD_NAME"));

            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(550);

            _nameTextLabel = new SybLabel(Support.getString("PUB_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(
                _nameTextLabel,
                0, 0, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _nameTextField,
                0, 1, 0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _ownerComboBox = new SQLAnyComboBox();
            _ownerTextLabel = new SybLabel(Support.getString("PUB_WIZ_QUEM_OWNER"));
            _ownerTextLabel.setLabelFor(_ownerComboBox);
            _panel.add(
                _ownerTextLabel,
                0, 2, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _ownerComboBox,
                0, 3, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _panel.add(
                Box.createGlue(),
                0, 4, 0, 1,
                0.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * Initialize the controls.
         */
        protected void _init() throws SAException
        {
            // Every database user is offered as an owner. The current user is preselected below.
            for (SAUser curUser : _database.getUserSet().getObjects(false, false, false))
            {
                _ownerComboBox.addItem(Support.createITU(curUser));
            }

            _ownerComboBox.setSelectedItem(_database.getCurrentUser());

            _nameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Enables/disables buttons based upon other data on the page.
         */
        public void enableComponents()
        {
            // Next stays disabled until the name has non-blank text and an owner is selected.
            // Blank text means text that is empty after trim().
            setProceedButtonsEnabled(
                (_nameTextField.getText().trim().length() > 0) &&
                    (_ownerComboBox.getSelectedIndex() != -1));
        }

        /**
         * Verifies the data on the page.
         *
         * @return True if no errors were found.
         */
        public boolean verifyOnDeactivation()
        {
            // This check only warns when the name is a reserved word. Returning false keeps the
            // user on the page with focus on the name field.
            if (Support.warnIfSQLReservedWord(
                getJDialog(),
                _database,
                _nameTextField.getText().trim()))
            {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            else
            {
                return true;
            }
        }

        /**
         * Validates the information on this page and stores it in the page.
         *
         * @return True if no errors were found.
         */
        public boolean verify()
        {
            String                  name;
            String                  owner;
            String                  displayName;

            name = _nameTextField.getText().trim();
            owner = _ownerComboBox.getSelectedString();
            // The duplicate check below looks up this owner-qualified name in the publication set,
            // ignoring case.
            displayName = SAProcedure.getDisplayName(name, owner);

            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name))
            {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            try
            {
                // A name that differs only in case from an existing publication of the same owner
                // is rejected.
                if (_database.getPublicationSet().getObjectByNameIgnoreCase(displayName) != null)
                {
                    Support.showError(
                        getJDialog(),
                        Support.getString("PUB_ERRM_NAME_AND_OWNER_EXISTS"));
                    _nameTextField.requestFocusInWindow();
                    return false;
                }
            }
            catch (SAException caughtException)
            {
                Support.showSAException(getJDialog(), caughtException);
                return false;
            }


            // The name and owner are stored only after both checks pass. UploadScriptsPage later
            // reads them to name and own the generated procedures.
            _publication.setName(name);
            _publication.setOwner(owner);

            return true;
        }

        /**
         * Initializes the editor when the page is set active.
         */
        public boolean onSetActive()
        {
            // The editor's parent window is set here rather than in the constructor. The dialog
            // window is only available once the wizard is showing.
            _publicationEditor.setParentWindow(getJDialog());

            return super.onSetActive();
        }

        /**
         * Frees resources.
         */
        public void releaseResources()
        {
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextLabel = null;
            _nameTextField = null;
            _ownerTextLabel = null;
            _ownerComboBox = null;

            super.releaseResources();
        }

        /**
         * Enables/disables the data-entry buttons which allow the user to move
         * between pages.
         *
         * @param event DocumentEvent which is not used.
         */
        public void changedUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        /**
         * Enables/disables the data-entry buttons which allow the user to move
         * between pages.
         *
         * @param event DocumentEvent which is not used.
         */
        public void insertUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        /**
         * Enables/disables the data-entry buttons which allow the user to move
         * between pages.
         *
         * @param event DocumentEvent which is not used.
         */
        public void removeUpdate(DocumentEvent event)
        {
            enableComponents();
        }
    }

    /**
     * The page where the user selects the type of synchronization to use.
     */
    protected class SyncTypePage extends SQLAnyBaseWizardPageController
    {
        protected SybLabel              _typeTextLabel;
        protected SybRadioButton        _logscanRadioButton;
        protected SQLAnyMultiLineLabel  _logscanTextMultiLineLabel;
        protected SybRadioButton        _scriptedUploadRadioButton;
        protected SQLAnyMultiLineLabel  _scriptedUploadTextMultiLineLabel;
        protected SybRadioButton        _downloadOnlyRadioButton;
        protected SQLAnyMultiLineLabel  _downloadOnlyTextMultiLineLabel;


        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected SyncTypePage(SCDialogSupport dialogSupport)
        {
            super(
                dialogSupport,
                ICON_PUBLICATION_WIZ,
                Support.getString("PUB_WIZ_WIZT_TYPE"),
                Support.getString("PUB_WIZ_WIZD_TYPE"));

            _typeTextLabel = new SybLabel(Support.getString("PUB_WIZ_QUES_TYPE"));
            _panel.add(
                _typeTextLabel,
                0, 0, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            _logscanRadioButton = new SybRadioButton(Support.getString("PUB_WIZ_RADB_LOG_SCAN"));
            _logscanTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("PUB_WIZ_SENT_LOG_SCAN"));
            _panel.add(
                _logscanRadioButton,
                0, 1, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _logscanTextMultiLineLabel,
                0, 2, 0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);

            _scriptedUploadRadioButton = new SybRadioButton(Support.getString("PUB_WIZ_RADB_SCRIPTED_UPLOAD"));
            _scriptedUploadTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("PUB_WIZ_SENT_SCRIPTED_UPLOAD"));
            _panel.add(
                _scriptedUploadRadioButton,
                0, 3, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _scriptedUploadTextMultiLineLabel,
                0, 4, 0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);

            _downloadOnlyRadioButton = new SybRadioButton(Support.getString("PUB_WIZ_RADB_DOWNLOAD_ONLY"));
            _downloadOnlyTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("PUB_WIZ_SENT_DOWNLOAD_ONLY"));
            _panel.add(
                _downloadOnlyRadioButton,
                0, 5, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _downloadOnlyTextMultiLineLabel,
                0, 6, 0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS_INDENT_LAST);

            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _logscanRadioButton,
                    _scriptedUploadRadioButton,
                    _downloadOnlyRadioButton});

            _panel.add(
                Box.createGlue(),
                0, 7, 0, 1,
                0.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * Always verifies the information on this page.  This just stores
         * the selected item and does not bother validating it.
         *
         * @return True.
         */
        public boolean verify()
        {
            SAPublication.SyncType  type;

            // The radio buttons form one group, so at most one is selected. If none is selected,
            // the publication falls back to LOGSCAN.
            if (_logscanRadioButton.isSelected())
            {
                type = SAPublication.SyncType.LOGSCAN;
            }
            else if (_scriptedUploadRadioButton.isSelected())
            {
                type = SAPublication.SyncType.SCRIPTED_UPLOAD;
            }
            else if (_downloadOnlyRadioButton.isSelected())
            {
                type = SAPublication.SyncType.DOWNLOAD_ONLY;
            }
            else
            {
                type = SAPublication.SyncType.LOGSCAN;
            }

            // The sync type chosen here decides which page ColumnsPage.onWizardNext() goes to, and
            // whether UploadScriptsPage and PublicationWizard.deploy() create procedures.
            _publication.setSyncType(type);

            return true;
        }

        /**
         * Frees resources.
         */
        public void releaseResources()
        {
            _typeTextLabel = null;
            _logscanRadioButton = null;
            _logscanTextMultiLineLabel = null;
            _scriptedUploadRadioButton = null;
            _scriptedUploadTextMultiLineLabel = null;
            _downloadOnlyRadioButton = null;
            _downloadOnlyTextMultiLineLabel = null;

            super.releaseResources();
        }
    }   // end of SyncTypePage

    /**
     * The page where the user selects the tables to include in the publication.
     */
    protected class TablesPage extends SQLAnyBaseWizardPageController
        implements PublicationChangeListener
    {
        protected SQLAnyGridBagPanel    _tablesPage;


        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected TablesPage(SCDialogSupport dialogSupport)
        {
            super(
                dialogSupport,
                ICON_PUBLICATION_WIZ,
                Support.getString("PUB_WIZ_WIZT_TABLES"),
                Support.getString("PUB_WIZ_WIZD_TABLES"),
                16777312);

            // This page, the columns page, the where page and the subscribe-by page all show
            // panels owned by the shared editor. They only size and place those panels.
            _tablesPage = _publicationEditor.getTablesPage();
            _tablesPage.setPreferredSize(new Dimension(550, 350));

            _panel.add(
                _tablesPage,
                0, 0, 0, 0,
                1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * Enables/disables buttons based upon other data on the page.
         */
        public void enableComponents()
        {
            // Next stays disabled until at least one table is selected in the editor.
            setProceedButtonsEnabled(_publicationEditor.getSelectedTableCount() > 0);
        }

        /**
         * Verifies the data on the page.
         *
         * @return True if no errors were found.
         */
        public boolean verify()
        {
            // verify() repeats the table count check that enableComponents() already makes for the
            // button state.
            if (_publicationEditor.getSelectedTableCount() == 0)
            {
                Support.showError(
                    getJDialog(),
                    Support.getString("PUB_ERRM_NO_TABLES"));
                _publicationEditor.getTablesPage().requestFocusInWindow();
                return false;
            }

            return true;
        }

        /**
         * Adds the selected tables to the publication.
         *
         * @return True if the articles were successfully added.
         */
        public boolean deploy()
        {
            // The editor's batched additions replace the publication's article list.
            // UploadScriptsPage.deploy() later iterates those articles, so this must happen before
            // it.
            _publication.setArticles(
                _publicationEditor.getBatchedAdditions());

            return true;
        }

        /**
         * Frees resources.
         */
        public void releaseResources()
        {
            _tablesPage = null;

            super.releaseResources();
        }

        /**
         * Enables/disables buttons based upon other data on the page.
         */
        public void valueChanged(final PublicationChangeEvent event)
        {
            enableComponents();
        }
    }   // end of TablesPage

    /**
     * The page where the user selects the columns of the articles.
     */
    protected class ColumnsPage extends SQLAnyBaseWizardPageController
    {
        protected SQLAnyGridBagPanel    _columnsPage;


        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected ColumnsPage(SCDialogSupport dialogSupport)
        {
            super(
                dialogSupport,
                ICON_PUBLICATION_WIZ,
                Support.getString("PUB_WIZ_WIZT_COLUMNS"),
                Support.getString("PUB_WIZ_WIZD_COLUMNS"),
                16777312);

            _columnsPage = _publicationEditor.getColumnsPage();
            _columnsPage.setPreferredSize(new Dimension(550, 350));

            _panel.add(
                _columnsPage,
                0, 0, 0, 0,
                1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * Chooses the next page according to the synchronization type.
         */
        public int onWizardNext()
        {
            // A result of -1 from the base class means the page is staying put, so it is passed
            // through unchanged.
            if (super.onWizardNext() == -1)
            {
                return -1;
            }
            else
            {
                // LOGSCAN goes on to the where page. SCRIPTED_UPLOAD skips the where and
                // subscribe-by pages. DOWNLOAD_ONLY and any other type go straight to the comment
                // page.
                switch (_publication.getSyncType())
                {
                    case LOGSCAN:
                        return _wherePageIndex;
                    case SCRIPTED_UPLOAD:
                        // In the 6-page layout this index is 0, but that layout has no sync type
                        // page to choose SCRIPTED_UPLOAD.
                        return _scriptsPageIndex;
                    case DOWNLOAD_ONLY:
                        return _commentPageIndex;
                    default:
                        return _commentPageIndex;
                }
            }
        }

        /**
         * Frees resources.
         */
        public void releaseResources()
        {
            _columnsPage = null;

            super.releaseResources();
        }
    }   // end of ColumnsPage

    /**
     * The page where the user enters the "WHERE" clauses of the articles.
     */
    protected class WherePage extends SQLAnyBaseWizardPageController
    {
        protected SQLAnyGridBagPanel    _wherePage;


        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected WherePage(SCDialogSupport dialogSupport)
        {
            super(
                dialogSupport,
                ICON_PUBLICATION_WIZ,
                Support.getString("PUB_WIZ_WIZT_WHERE"),
                Support.getString("PUB_WIZ_WIZD_WHERE"),
                16777312);

            _wherePage = _publicationEditor.getWhereClausesPage();
            _wherePage.setPreferredSize(new Dimension(550, 350));

            _panel.add(
                _wherePage,
                0, 0, 0, 0,
                1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * Frees resources.
         */
        public void releaseResources()
        {
            _wherePage = null;

            super.releaseResources();
        }
    }   // end of WherePage

    /**
     * The page where the user enters data for the SUBSCRIBE BY clause
     * for the articles.
     */
    protected class SubscribeByPage extends SQLAnyBaseWizardPageController
    {
        protected SQLAnyGridBagPanel    _subscribeByPage;


        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected SubscribeByPage(SCDialogSupport dialogSupport)
        {
            super(
                dialogSupport,
                ICON_PUBLICATION_WIZ,
                Support.getString("PUB_WIZ_WIZT_SUBSCRIBE_BY"),
                Support.getString("PUB_WIZ_WIZD_SUBSCRIBE_BY"),
                16777312);

            _subscribeByPage = _publicationEditor.getSubscribeByRestrictionsPage();
            _subscribeByPage.setPreferredSize(new Dimension(550, 350));

            _panel.add(
                _subscribeByPage,
                0, 0, 0, 0,
                1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * Skips straight to the comment page.
         */
        public int onWizardNext()
        {
            if (super.onWizardNext() == -1)
            {
                return -1;
            }
            else
            {
                // After subscribe-by, the upload scripts page is always skipped because it is only
                // used for scripted upload.
                return _commentPageIndex;
            }
        }

        /**
         * Frees resources.
         */
        public void releaseResources()
        {
            _subscribeByPage = null;

            super.releaseResources();
        }
    }   // end of SubscribeByPage

    /**
     * The page where the user selects which upload scripts to create.
     */
    protected class UploadScriptsPage extends SQLAnyBaseWizardPageController
    {
        protected SQLAnyMultiLineLabel  _uploadScriptsMultiLineLabel;
        protected SybCheckBox           _insertCheckBox;
        protected SybCheckBox           _updateCheckBox;
        protected SybCheckBox           _deleteCheckBox;


        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected UploadScriptsPage(SCDialogSupport dialogSupport)
        {
            super(
                dialogSupport,
                ICON_PUBLICATION_WIZ,
                Support.getString("PUB_WIZ_WIZT_UPLOAD_SCRIPTS"),
                Support.getString("PUB_WIZ_WIZD_UPLOAD_SCRIPTS"),
                16777312);

            _uploadScriptsMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("PUB_WIZ_SENC_UPLOAD_SCRIPTS"));

            _panel.add(
                _uploadScriptsMultiLineLabel,
                0, 0, 0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);

            _insertCheckBox = new SybCheckBox(Support.getString("PUB_WIZ_CHKB_INSERT"));
            _deleteCheckBox = new SybCheckBox(Support.getString("PUB_WIZ_CHKB_DELETE"));
            _updateCheckBox = new SybCheckBox(Support.getString("PUB_WIZ_CHKB_UPDATE"));

            _panel.add(
                _insertCheckBox,
                0, 1, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(
                _updateCheckBox,
                0, 2, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_MIDDLE);
            _panel.add(
                _deleteCheckBox,
                0, 3, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_LAST);

            _panel.add(
                Box.createGlue(),
                0, 4, 0, 1,
                0.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * Creates upload procedures.
         *
         * @return True on success.
         */
        public boolean deploy()
        {
            SAProcedure             newProc;

            // Only scripted upload publications get procedures. For every other sync type this
            // step succeeds without doing anything.
            if (_publication.getSyncType() !=
                SAPublication.SyncType.SCRIPTED_UPLOAD)
            {
                return true;
            }

            try
            {
                // Initialize the set of procedure names
                _procedures.clear();
                // Both collections are rebuilt on every deploy, so running deploy again does not
                // add duplicate procedures or keep stale names.
                _procedureNames.clear();
                for (SAProcedure proc : _database.getProcedureSet().getObjects())
                {
                    // Only procedures owned by the publication's owner are collected, because the
                    // new procedures get that same owner.
                    if (proc.getOwner().equals(_publication.getOwner()))
                    {
                        _procedureNames.add(proc.getName());
                    }
                }

                // Each article can get up to three procedures, one for each checked box. The
                // article records each procedure's name and owner.
                for (SAArticle article : _publication.getArticles())
                {
                    if (_insertCheckBox.isSelected())
                    {
                        newProc = _createProcedure(article, UPLOAD_SCRIPT_TYPE_INSERT);
                        article.setInsertProcedureName(newProc.getName());
                        article.setInsertProcedureOwner(newProc.getOwner());
                        _procedures.add(newProc);
                    }
                    if (_updateCheckBox.isSelected())
                    {
                        newProc = _createProcedure(article, UPLOAD_SCRIPT_TYPE_UPDATE);
                        article.setUpdateProcedureName(newProc.getName());
                        article.setUpdateProcedureOwner(newProc.getOwner());
                        _procedures.add(newProc);
                    }
                    if (_deleteCheckBox.isSelected())
                    {
                        newProc = _createProcedure(article, UPLOAD_SCRIPT_TYPE_DELETE);
                        article.setDeleteProcedureName(newProc.getName());
                        article.setDeleteProcedureOwner(newProc.getOwner());
                        _procedures.add(newProc);
                    }
                }
            }
            catch (SAException caughtException)
            {
                Support.showSAException(getJDialog(), caughtException);
                return false;
            }

            return true;
        }

        /**
         * Creates an SAProcedure for the article and script type selected.
         *
         * @param article The article on which the procedure should be based.
         * @param scriptType The type of procedure to create.
         */
        protected SAProcedure _createProcedure(
            final SAArticle  article,
            final byte       scriptType) throws SAException
        {
            String                  scriptTypeName = null;
            String                  procName;
            SAProcedure             proc;

            // Get the string that will be a key part of the generated name
            switch (scriptType)
            {
                case UPLOAD_SCRIPT_TYPE_INSERT:
                    scriptTypeName = UPLOAD_SCRIPT_SUFFIX_INSERT;
                    break;
                case UPLOAD_SCRIPT_TYPE_UPDATE:
                    scriptTypeName = UPLOAD_SCRIPT_SUFFIX_UPDATE;
                    break;
                case UPLOAD_SCRIPT_TYPE_DELETE:
                    scriptTypeName = UPLOAD_SCRIPT_SUFFIX_DELETE;
                    break;
            }

            // The name has the form publication_table_suffix, for example "pub_T_insert". It is
            // made unique against _procedureNames.
            procName = _generateUniqueProcedureName(
                _publication.getName(),
                article.getTableName(),
                scriptTypeName);

            proc = new SAProcedure(_database);
            proc.setType(SAProcedure.ProcedureType.PROC);
            proc.setName(procName);
            proc.setOwner(_publication.getOwner());
            proc.setSource(_buildProcedureSource(article, scriptType));

            return proc;
        }

        /**
         * Generates a unique name for the stored procedure.  The procedure will
         * be named with a descriptive name with keys parts of the name being
         * the publication, article, and procedure type.  However, since procedure
         * names have a limit of 128 characters while the publication and table names
         * could be at their limit and therefore make for a very long stored procedure
         * name, this method will truncate the names to fit in the name limit.
         * In the event the generated name is not unique or too long, a numeric
         * suffix will be added to ensure uniqueness.
         *
         * @param publicationName The base name of the publication.
         * @param tableName The base name of the table.
         * @param scriptTypeName INSERT/UPDATE/DELETE
         */
        protected String _generateUniqueProcedureName(
            final String                publicationName,
            final String                tableName,
            final String                scriptTypeName)
        {
            String              name;
            int                 len;

            name = publicationName + '_' + tableName + '_' + scriptTypeName;
            len = name.length();
            // A name that is free and at most 128 characters is used as is. Anything else gets a
            // numeric suffix.
            if (_procedureNames.contains(name) || (len > 128))
            {
                int             tableNameLength;
                int             publicationNameLength;
                int             maxLength;
                int             totalLength;
                int             uniqueValue;
                String          name2;

                // Take the table and publication names, and make sure they won't
                // lead to a name which is too long to be valid.
                tableNameLength = tableName.length();
                publicationNameLength = publicationName.length();
                // The 9 reserved characters cover three underscores plus up to six digits of
                // counter. For "insert" the result is (128 - 9 - 6) / 2 = 56. Two 56-character
                // parts give 56+1+56+1+6+1 = 121 characters, which leaves 7 for the number.
                maxLength = (128 - 9 - scriptTypeName.length()) / 2;
                totalLength = publicationNameLength + tableNameLength;
                // The combined length is compared with the limit for a single part. If it is
                // larger, each name is cut to at most maxLength characters.
                if (totalLength > maxLength)
                {
                    name2 = publicationName.substring(0, Math.min(maxLength, publicationName.length()))
                        + '_'
                        + tableName.substring(0, Math.min(maxLength, tableName.length()))
                        + '_'
                        + scriptTypeName
                        + '_';
                }
                else
                {
                    name2 = name + '_';
                }

                // Get a unique value to add to the name
                uniqueValue = 1;
                // Counting starts at 1 and goes up until an unused name is found. For example,
                // "pub_T_insert" is taken, so "pub_T_insert_1" is tried next.
                do
                {
                    name = name2 + String.valueOf(uniqueValue);
                    uniqueValue++;
                } while (_procedureNames.contains(name));
            }

            // The chosen name is recorded so that later calls in the same deploy never produce it
            // again.
            _procedureNames.add(name);

            return name;
        }

        /**
         * Generates the source of a new stored procedure.
         */
        protected String _buildProcedureSource(
            final SAArticle      article,
            final byte           upload_script_type) throws SAException
        {
            List<String>        columnNames = article.getColumnNames();
            String              tableName = SATable.getDisplayName(article.getTableName(), article.getTableOwner());
            // The table is looked up by its owner-qualified display name, which is built from the
            // article's table name and owner.
            SATable             table = _database.getTableSet().getObjectByName(tableName);
            SAColumnSet         columnSet = table.getColumnSet();
            List<SAColumn>      columnList = new ArrayList<SAColumn>();
            SAColumn            column;
            StringBuilder       source = new StringBuilder(128);

            // If the article has no explicit column list, every column of the table is used.
            if ((columnNames != null) && (columnNames.size() > 0))
            {
                for (String curName : article.getColumnNames())
                {
                    column = (SAColumn) columnSet.getObjectByName(curName);
                    columnList.add(column);
                }
            }
            else
            {
                for (SAColumn curColumn : columnSet.getObjects())
                {
                    columnList.add(curColumn);
                }
            }

            // Add column to the procedure RESULT
            source.append("()");
            source.append("\nRESULT(");
            // Update procedures list each column twice. First come all columns with the "old_"
            // prefix, then all with "new_", for example "old_id, old_x, new_id, new_x".
            if (upload_script_type == UPLOAD_SCRIPT_TYPE_UPDATE)
            {
                for (SAColumn resultColumn : columnList)
                {
                    _appendResultColumn(source, resultColumn, "old_");
                }
                for (SAColumn resultColumn : columnList)
                {
                    _appendResultColumn(source, resultColumn, "new_");
                }
            }
            else
            {
                for (SAColumn resultColumn : columnList)
                {
                    _appendResultColumn(source, resultColumn, null);
                }
            }
            // This drops the trailing comma that _appendResultColumn() leaves after the last
            // column.
            source.setLength(source.length() - 1);
            source.append("\n)");

            source.append("\nBEGIN\n\t/* ");
            source.append(SAUtils.getLocalizedString("PROC_SRCGEN_TYPE_HERE_PROC"));
            source.append(" */\nEND");

            return source.toString();
        }

        /**
         * Appends a result column to the source definition.
         */
        protected void _appendResultColumn(
            final StringBuilder     source,
            final SAColumn      column,
            final String            prefix)
        {
            // Each column goes on its own indented line as "prefix name type," with the comma
            // always appended.
            source.append("\n\t");
            if (prefix != null)
            {
                source.append(prefix);
            }
            source.append(column.getName());
            source.append(' ');
            source.append(column.getSQLDataType());
            source.append(',');
        }

        /**
         * Frees resources.
         */
        public void releaseResources()
        {
            _uploadScriptsMultiLineLabel = null;
            _insertCheckBox = null;
            _updateCheckBox = null;
            _deleteCheckBox = null;

            super.releaseResources();
        }
    }   // end of UploadScriptsPage

    /**
     * This is the page for the summary and the final title.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController
    {
        protected SybLabel              _commentTextLabel;
        protected SQLAnyTextArea        _commentTextArea;
        protected SybLabel              _finishTextLabel;


        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected CommentPage(SCDialogSupport dialogSupport)
        {
            super(
                dialogSupport,
                ICON_PUBLICATION_WIZ,
                Support.getString("PUB_WIZ_WIZT_COMMENT"),
                Support.getString("PUB_WIZ_WIZD_COMMENT"),
                16777280);

            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(550, 100));

            _commentTextLabel = new SybLabel(Support.getString("PUB_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(
                _commentTextLabel,
                0, 0, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _commentTextArea.getScrollPane(),
                0, 1, 0, 1,
                1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);

            _finishTextLabel = new SybLabel(Support.getString("PUB_WIZ_SENT_FINISH"));
            _panel.add(
                _finishTextLabel,
                0, 2, 0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        /**
         * Sets the comment on the publication.
         *
         * @return True.
         */
        public boolean deploy()
        {
            _publication.setComment(_commentTextArea.getText());
            return true;
        }

        /**
         * Frees resources.
         */
        public void releaseResources()
        {
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;

            super.releaseResources();
        }
    }   // end of CommentPage

}
