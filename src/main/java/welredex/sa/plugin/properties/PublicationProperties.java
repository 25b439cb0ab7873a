/*
 * Builds and runs a modal properties dialog for one publication, with a set of tabs that depends
 * on its sync type. showDialog sizes the page array from the sync type, and the constructor fills
 * that array in a fixed order. Every page is an inner class that shares the outer publication,
 * PublicationEditor and MobiLinkSettingsEditor, mostly by hosting a panel taken from one of the
 * two editors. Page deploy methods copy name, comment and batched article changes onto the
 * publication, while the dialog's own deploy copies the connection settings and calls modify.
 * Cancel reverts the publication, and releaseResources unhooks listeners and destroys both
 * editors.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAPublication;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsChangeEvent;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsChangeListener;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsEditor;
import welredex.sa.plugin.publicationeditor.PublicationChangeEvent;
import welredex.sa.plugin.publicationeditor.PublicationChangeListener;
import welredex.sa.plugin.publicationeditor.PublicationEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Properties dialog controller for a
 * {@link welredex.sa.SAPublication publication}.
 */
public class PublicationProperties extends SQLAnyBasePropertiesDialogController {

    //----------------------------
    //-------- Factories ---------
    //----------------------------

    public static boolean showDialog(final Window parent, final SAPublication pub) {
        // The dialog support is tied to the caller's window and later receives this controller,
        // title and button settings before render is called.
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        // tabCount must equal the number of pages the constructor adds: three common pages plus
        // Connection and Extended Options make 5 for DOWNLOAD_ONLY, LOGSCAN adds two to make 7,
        // and SCRIPTED_UPLOAD adds one to make 6. If it is too small the constructor overruns the
        // array; if it is too large, slots stay null.
        final int tabCount;
        switch (pub.getSyncType()) {
            case DOWNLOAD_ONLY:
                tabCount = 5;
                break;
            case LOGSCAN:
                tabCount = 7;
                break;
            case SCRIPTED_UPLOAD:
                tabCount = 6;
                break;
            // An unknown sync type fails here, before any controller is built. The AssertionError
            // is thrown explicitly, so it does not depend on assertions being enabled.
            default:
                throw new AssertionError("Unexpected publication sync type: " +
                        pub.getSyncType());
        }
        // Building the controller can throw SAException. In that case the error is reported
        // against the parent window and the dialog is never rendered.
        try {
            dialogSupport.setDialogController(
                    new PublicationProperties(dialogSupport, pub, tabCount));
        } catch(SAException ex) {
            Support.handleSAException(parent, ex);
            return false;
        }

        // The localized title pattern gets the publication's display name as its single argument.
        dialogSupport.setTitle(MessageText.format(
                Support.getString("PUB_PROP_WINT"),
                new Object[] { pub.getDisplayName() }));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        // The dialog is modal, so this call returns the render result only once the dialog closes.
        return dialogSupport.render();
    }

    protected PublicationProperties(final SCDialogSupport dialogSupport,
            final SAPublication pub, final int tabCount) throws SAException
    {
        // The base class receives an array of tabCount empty slots, which the code below fills
        // through the inherited _pageControllers.
        super(dialogSupport, new SCPageController[tabCount]);

        // Both editors must exist before any page is built, because the page constructors read
        // _publicationEditor and _settingsEditor to get their panels.
        _publication = pub;
        _publicationEditor = new PublicationEditor(_publication, false);
        _settingsEditor = new MobiLinkSettingsEditor(_publication);

        // pnum advances once for each page added, so tab order follows the order of these
        // assignments.
        int pnum = 0;
        _pageControllers[pnum++] = new GeneralPage(dialogSupport);
        // The tables page is also kept in a field so it can be added as a publication change
        // listener below and removed again in releaseResources.
        _pageControllers[pnum++] = _tablesPage = new TablesPage(dialogSupport);
        _pageControllers[pnum++] = new ColumnsPage(dialogSupport);

        // The sync-type-specific tabs sit between Columns and Connection. DOWNLOAD_ONLY adds none
        // here.
        switch (_publication.getSyncType()) {
            case LOGSCAN:
                _pageControllers[pnum++] = new WhereClausesPage(dialogSupport);
                _pageControllers[pnum++] = new SubscribeByRestrictionsPage(dialogSupport);
                break;
            case SCRIPTED_UPLOAD:
                _pageControllers[pnum++] = new UploadScriptsPage(dialogSupport);
                break;
            case DOWNLOAD_ONLY:
                break;
            default:
                throw new AssertionError("Unexpected publication sync type: " +
                        _publication.getSyncType());
        }

        // Connection and Extended Options are always the last two tabs, whatever the sync type.
        _pageControllers[pnum++] = new ConnectionPage(dialogSupport);
        _pageControllers[pnum++] = new ExtendedOptionsPage(dialogSupport);

        // From here on, every change the publication editor reports marks the tables page as
        // modified.
        _publicationEditor.addPublicationChangeListener(_tablesPage);
    }

    /**
     * The connection type, connect string and extended options are read from the shared settings
     * editor and set on the publication, and then modify is called. Batched editor changes and the
     * modified flag are cleared only after modify succeeds. On SAException the error is shown and
     * false is returned with both left intact, so the user can correct the input and apply again.
     */
    public boolean deploy() {
        try {
            _publication.setServerConnType(_settingsEditor.getServerConnType());
            _publication.setServerConnect(_settingsEditor.getServerConnect());
            _publication.setOptions(_settingsEditor.getExtendedOptions());
            _publication.modify();
            _publicationEditor.clearBatchedChanges();
            clearModified();
            return true;
        } catch (SAException ex) {
            Support.showSAException(getJDialog(), ex);
            return false;
        }
    }

    /**
     * @see #deploy()
     */
    public boolean cancel() {
        // Reverting discards whatever the pages have set on the publication. Cancelling never
        // fails, so this always returns true.
        _publication.revert();
        return true;
    }

    /**
     * The tables page is removed as a listener before the publication editor is destroyed. Fields
     * are nulled before the base release runs, so any use after this point fails.
     */
    public void releaseResources() {
        _publicationEditor.removePublicationChangeListener(_tablesPage);
        _publicationEditor.destroy();
        _settingsEditor.destroy();
        _publication = null;
        _publicationEditor = null;
        _settingsEditor = null;
        _tablesPage = null;
        super.releaseResources();
    }

    /**
     * This publication, shared by every inner page, is the object all deploy methods write to and
     * that modify and revert act on.
     */
    protected SAPublication _publication;
    /**
     * This editor supplies the Tables, Columns, Where Clauses, Subscribe By and Upload Scripts
     * panels, and it holds the batched article changes.
     */
    protected PublicationEditor _publicationEditor;
    /**
     * This editor supplies the Connection and Extended Options panels and the values the outer
     * deploy copies onto the publication.
     */
    protected MobiLinkSettingsEditor _settingsEditor;

    protected TablesPage _tablesPage;

    //----------------------------
    //-------- GeneralPage --------
    //----------------------------

    /**
     * General properties page.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController
        implements DocumentListener
    {

        //------------------------
        //-------- Def -----------
        //------------------------

        protected GeneralPage(SCDialogSupport parent) {
            // In the layout that follows, column 0 holds labels and column 1 holds values. A
            // gridwidth of 0 is GridBagConstraints.REMAINDER, so those cells and the separators
            // span to the end of their row.
            super(parent, Support.getString("TABP_GENERAL"));

            // The icon label and name field already exist at this point, because their field
            // initializers run right after the super call and before the rest of this constructor.
            _panel.add(_iconLabel, 0,0,1,1,0.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(_nameTextField, 1,0,0,1,1.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // Separators on rows 1 and 5 split the layout into the name row, the read-only type,
            // owner and sync type rows, and the comment row.
            _panel.add(new JSeparator(), 0,1,0,1,0.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0,2,1,1,0.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(_typeLabel, 1,2,0,1,0.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _ownerTextLabel = new SybLabel(Support.getString("LABC_OWNER"));
            _ownerLabel = new SybLabel();
            _panel.add(_ownerTextLabel, 0,3,1,1,0.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(_ownerLabel, 1,3,0,1,0.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _syncTypeTextLabel = new SybLabel(
                    Support.getString("LABC_SYNCHRONIZATION_TYPE"));
            _syncTypeLabel = new SybLabel();
            _panel.add(_syncTypeTextLabel, 0,4,1,1,0.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(_syncTypeLabel, 1,4,0,1,0.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(new JSeparator(), 0,5,0,1,0.0,0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // The comment area is added through its scroll pane. With weights of 1.0 and 1.0 and
            // BOTH fill, that pane absorbs any extra space when the resizable dialog grows.
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(
                    new Dimension(300,100));

            _commentTextLabel = new SybLabel(Support.getString("PUB_PROP_LBCM_COMMENT"));
            // Setting the label target lets the label's mnemonic move focus into the comment area.
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0,6,1,1,0.0,0.0,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            _panel.add(_commentTextArea.getScrollPane(), 1,6,0,1,1.0,1.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);

            // _init runs last, once every widget it fills has been created.
            _init();
        }

        protected void _init() {
            // Type, owner and sync type are shown only as labels, so deploy writes back just the
            // name and the comment.
            _iconLabel.setIcon(_publication.getLargeIcon());
            _nameTextField.setText(_publication.getName());
            _typeLabel.setText(_publication.getDisplayType());
            _ownerLabel.setText(_publication.getOwner());
            _syncTypeLabel.setText(_publication.getSyncType().getLocalizedName());
            _commentTextArea.setText(_publication.getComment());

            // Listeners are added after the text is set, so filling the fields does not mark the
            // page as modified.
            _nameTextField.getDocument().addDocumentListener(this);
            _commentTextArea.getDocument().addDocumentListener(this);
        }

        //------------------------------
        //-------- Validation ----------
        //------------------------------

        public boolean verify() {
            // The name is trimmed and compared case-sensitively with the current name. If they
            // match, every other check is skipped: typing " Pub1 " for a publication named "Pub1"
            // passes at once.
            String currentName = _publication.getName();
            String nameToUse = _nameTextField.getText().trim();
            if (currentName.equals(nameToUse)) return true;

            // A name that is blank or all spaces trims to length 0 and is rejected.
            if (nameToUse.length() == 0) {
                Support.showError(getJDialog(),
                        Support.getString("PUB_ERRM_NAME_EMPTY"));
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // When this helper returns true, the name is refused as an identifier for this
            // database. Focus goes back to the name field and the page stays open.
            if (Support.errorIfIdentifierInvalid(getJDialog(),
                    _publication.getDatabase(), nameToUse))
            {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // A true result from the reserved-word helper blocks the rename in the same way as an
            // invalid identifier does.
            if (Support.warnIfSQLReservedWord(getJDialog(),
                    _publication.getDatabase(), nameToUse))
            {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // The new name is rejected if another publication with the same owner id and a
            // different publication id already has it, ignoring case. For example, "SALES" clashes
            // with an existing "Sales". Because the publication's own id is skipped, a case-only
            // rename such as "pub1" to "PUB1" is allowed.
            try {
                long oid = _publication.getOwnerId();
                long pid = _publication.getPublicationId();
                Iterator iter = _publication.getDatabase().
                        getPublicationSet().getObjects().iterator();
                while (iter.hasNext()) {
                    SAPublication pub = (SAPublication)iter.next();
                    if (pub.getOwnerId() == oid &&
                            pub.getPublicationId() != pid &&
                            pub.getName().equalsIgnoreCase(nameToUse))
                    {
                        Support.showError(getJDialog(),
                                Support.getString("PUB_ERRM_NAME_AND_OWNER_EXISTS"));
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }
                }
                return true;
            } catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
                return false;
            }
        }

        //------------------------
        //-------- Deploy --------
        //------------------------

        public boolean deploy() {
            // The name is stored trimmed, matching what verify checked, but the comment is stored
            // exactly as typed.
            _publication.setName(_nameTextField.getText().trim());
            _publication.setComment(_commentTextArea.getText());
            return true;
        }

        //------------------------
        //-------- Page ----------
        //------------------------

        public boolean onSetActive() {
            // Both editors are given this dialog as their parent window each time the General page
            // becomes active.
            _publicationEditor.setParentWindow(getJDialog());
            _settingsEditor.setParentWindow(getJDialog());
            return super.onSetActive();
        }

        public void showHelp(boolean reserved) {
            Support.showHelpIndex("HELP_SA_PUB_PROP_GENERAL",
                    _dialogSupport, reserved);
        }

        //------------------------------------
        //-------- Release Resources ---------
        //------------------------------------

        public void releaseResources() {
            // Listeners are removed from the documents before the fields that reach those
            // documents are nulled.
            _nameTextField.getDocument().removeDocumentListener(this);
            _commentTextArea.getDocument().removeDocumentListener(this);

            _iconLabel = null;
            _nameTextField = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _ownerTextLabel = null;
            _ownerLabel = null;
            _syncTypeTextLabel = null;
            _syncTypeLabel = null;
            _commentTextLabel = null;
            _commentTextArea = null;

            super.releaseResources();
        }

        //--------------------------------------
        //-------- DocumentListener  -----------
        //--------------------------------------
        public void changedUpdate(DocumentEvent e) { setModified(true); }
        /**
         * Every edit to the name or the comment, whether an insertion, removal or attribute
         * change, marks the page as modified.
         */
        public void insertUpdate(DocumentEvent e) { setModified(true); }
        public void removeUpdate(DocumentEvent e) { setModified(true); }

        /**
         * These two are created at declaration so the constructor can lay them out directly. The
         * other widgets are created inside the constructor.
         */
        protected SybLabel _iconLabel = new SybLabel();
        protected SQLAnyTextField _nameTextField = new SQLAnyTextField();
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _ownerTextLabel;
        protected SybLabel _ownerLabel;
        protected SybLabel _syncTypeTextLabel;
        protected SybLabel _syncTypeLabel;
        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;
    }

    //----------------------------
    //-------- TablesPage --------
    //----------------------------

    /**
     * Wrapper of the tables tab on the property pages of MobiLink Synchronization Publications
     */
    protected class TablesPage extends SQLAnyBasePropertiesPageController
        implements PublicationChangeListener
    {
        /**
         * This panel belongs to the shared publication editor and is hosted here, not copied.
         */
        protected SQLAnyGridBagPanel _pubEditorTablesPage;

        protected TablesPage(final SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_TABLES"));
            _pubEditorTablesPage = _publicationEditor.getTablesPage();
            // The preferred size of 550 by 350 sets the tab's starting size. With BOTH fill and
            // weights of 1.0, the panel fills the whole tab.
            _pubEditorTablesPage.setPreferredSize(new Dimension(550, 350));
            _panel.add(_pubEditorTablesPage, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * A publication needs at least one selected table. With zero, the error is shown and focus
         * moves to the editor's tables panel.
         */
        public boolean verify() {
            if(_publicationEditor.getSelectedTableCount() == 0) {
                Support.showError(getJDialog(), Support.getString("PUB_ERRM_NO_TABLES"));
                _publicationEditor.getTablesPage().requestFocusInWindow();
                return false;
            }
            return true;
        }

        /**
         * The editor's batched additions, modifications and deletions of articles are staged on
         * the publication. The outer deploy clears those batches only after modify succeeds.
         */
        public boolean deploy() {
            _publication.setArticlesToAdd(_publicationEditor.getBatchedAdditions());
            _publication.setArticlesToModify(_publicationEditor.getBatchedModifications());
            _publication.setArticlesToRemove(_publicationEditor.getBatchedDeletions());
            return true;
        }

        public void showHelp(boolean reserved) {
            Support.showHelpIndex("HELP_SA_PUB_PROP_TABLES", _dialogSupport, reserved);
        }

        public void releaseResources() {
            _pubEditorTablesPage = null;
            super.releaseResources();
        }

        //-----------------------------------------
        //-------- PublicationChangeListener ------
        //-----------------------------------------
        public void valueChanged(PublicationChangeEvent pce) {
            // Each change event from the publication editor marks this page as modified, so the
            // dialog knows there is something to apply.
            setModified(true);
        }
    }

    //----------------------------
    //-------- ColumnsPage --------
    //----------------------------

    /**
     * Column selection page in publication properties.
     */
    protected class ColumnsPage extends SQLAnyBasePropertiesPageController {

        //------------------------
        //-------- Def -----------
        //------------------------

        protected ColumnsPage(final SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_COLUMNS"));
            // This page has no verify or deploy of its own. It only hosts the publication editor's
            // columns panel at the same size as the tables page.
            _pubEditorColumnsPage = _publicationEditor.getColumnsPage();
            _pubEditorColumnsPage.setPreferredSize(new Dimension(550, 350));
            _panel.add(_pubEditorColumnsPage, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
        }

        public void showHelp(boolean reserved) {
            Support.showHelpIndex("HELP_SA_PUB_PROP_COLUMNS", _dialogSupport, reserved);
        }

        public void releaseResources() {
            _pubEditorColumnsPage = null;
            super.releaseResources();
        }

        protected SQLAnyGridBagPanel _pubEditorColumnsPage;
    }

    //-------------------------------
    //-------- WhereClausesPage --------
    //-------------------------------

    /**
     * WhereClause selection page in publication properties.
     */
    protected class WhereClausesPage extends SQLAnyBasePropertiesPageController {

        //------------------------
        //-------- Def -----------
        //------------------------

        protected WhereClausesPage(final SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_WHERE_CLAUSES"));
            // This tab is created only for LOGSCAN publications. Like the columns page, it just
            // hosts a panel from the publication editor.
            _pubEditorWhereClausesPage = _publicationEditor.getWhereClausesPage();
            _pubEditorWhereClausesPage.setPreferredSize(new Dimension(550, 350));
            _panel.add(_pubEditorWhereClausesPage, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
        }

        public void showHelp(boolean reserved) {
            Support.showHelpIndex("HELP_SA_PUB_PROP_WHERE", _dialogSupport, reserved);
        }

        public void releaseResources() {
            _pubEditorWhereClausesPage = null;
            super.releaseResources();
        }

        protected SQLAnyGridBagPanel _pubEditorWhereClausesPage;
    }

    //-------------------------------
    //-------- SubscribeByRestrictionsPage --------
    //-------------------------------

    /**
     * SubscribeByRestriction selection page in publication properties.
     */
    protected class SubscribeByRestrictionsPage extends SQLAnyBasePropertiesPageController {

        //------------------------
        //-------- Def -----------
        //------------------------

        protected SubscribeByRestrictionsPage(final SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_SUBSCRIBE_BY_RESTRICTIONS"));
            // This tab exists only for LOGSCAN publications and hosts the publication editor's
            // subscribe-by panel.
            _pubEditorSubscribeByRestrictionsPage = _publicationEditor.getSubscribeByRestrictionsPage();
            _pubEditorSubscribeByRestrictionsPage.setPreferredSize(new Dimension(550, 350));
            _panel.add(_pubEditorSubscribeByRestrictionsPage, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
        }

        public void showHelp(boolean reserved) {
            Support.showHelpIndex("HELP_SA_PUB_PROP_SUBSCRIBE", _dialogSupport, reserved);
        }

        public void releaseResources() {
            _pubEditorSubscribeByRestrictionsPage = null;
            super.releaseResources();
        }

        protected SQLAnyGridBagPanel _pubEditorSubscribeByRestrictionsPage;
    }

    //-------------------------------
    //-------- UploadScriptsPage --------
    //-------------------------------

    /**
     * UploadScripts selection page in publication properties.
     */
    protected class UploadScriptsPage extends SQLAnyBasePropertiesPageController {

        //------------------------
        //-------- Def -----------
        //------------------------

        protected UploadScriptsPage(final SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_UPLOAD_PROCEDURES"));
            // This tab exists only for SCRIPTED_UPLOAD publications and hosts the editor's upload
            // scripts panel.
            _pubEditorUploadScriptsPage = _publicationEditor.getUploadScriptsPage();
            _pubEditorUploadScriptsPage.setPreferredSize(new Dimension(550, 350));
            _panel.add(_pubEditorUploadScriptsPage, 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
        }

        /**
         * Leaving the tab is allowed only if the prompt about an unsaved upload script procedure
         * returns true. Because && short-circuits, a false result skips the base check and keeps
         * this tab active.
         */
        public boolean onKillActive() {
            return _publicationEditor.promptToSaveActiveUploadScriptProcedureIfModified() &&
                    super.onKillActive();
        }

        public void showHelp(boolean reserved) {
            Support.showHelpIndex("HELP_SA_PUB_PROP_UPLOAD_SCRIPTS", _dialogSupport, reserved);
        }

        public void releaseResources() {
            _pubEditorUploadScriptsPage = null;
            super.releaseResources();
        }

        protected SQLAnyGridBagPanel _pubEditorUploadScriptsPage;
    }

    //------------------------------
    //-------- ConnectionPage ------
    //------------------------------

    /**
     * Connection tab of publication properties.
     */
    protected class ConnectionPage extends SQLAnyBasePropertiesPageController
        implements MobiLinkSettingsChangeListener
    {

        //------------------------
        //-------- Def ----------
        //------------------------

        protected ConnectionPage(final SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_CONNECTION"));
            // The connection panel comes from the shared settings editor, which is also where the
            // outer deploy reads the connection type and connect string.
            _editorConnectionPage = _settingsEditor.getConnectionPage();
            _panel.add(_editorConnectionPage, 0, 0, 0, 0, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_NONE);
            // The page listens to its own panel, so any settings change marks this page as
            // modified. The listener is removed again in releaseResources.
            _editorConnectionPage.addSettingsChangeListener(this);
        }

        /**
         * Validation is left entirely to the editor's connection panel, and its result decides
         * whether the dialog may apply.
         */
        public boolean verify() {
            return _editorConnectionPage.verify();
        }

        public void showHelp(final boolean reserved) {
            Support.showHelpIndex("HELP_SA_PUB_PROP_CONNECTION",
                    _dialogSupport, reserved);
        }

        public void releaseResources() {
            // The listener is removed while the panel reference is still set; nulling the field
            // first would leave this page registered on the panel.
            _editorConnectionPage.removeSettingsChangeListener(this);
            _editorConnectionPage = null;
            super.releaseResources();
        }

        //-------------------------------
        //-------- SettingsChange -------
        //-------------------------------
        public void valueChanged(final MobiLinkSettingsChangeEvent ev) {
            setModified(true);
        }

        protected MobiLinkSettingsEditor.Page _editorConnectionPage;
    }

    //----------------------------------
    //-------- ExtendedOptionsPage ------
    //----------------------------------

    /**
     * Extended options tab of publication properties.
     */
    protected class ExtendedOptionsPage extends SQLAnyBasePropertiesPageController
        implements MobiLinkSettingsChangeListener
    {

        //------------------------
        //-------- Def ----------
        //------------------------

        protected ExtendedOptionsPage(final SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_EXTENDED_OPTIONS"));
            // The extended options panel comes from the shared settings editor, which also
            // supplies the options the outer deploy writes to the publication.
            _editorExtendedOptionsPage = _settingsEditor.getExtendedOptionsPage();
            _panel.add(_editorExtendedOptionsPage, 0, 0, 0, 0, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_NONE);
            // Registering on the panel means that each edit to the extended options marks this
            // page as modified.
            _editorExtendedOptionsPage.addSettingsChangeListener(this);
        }

        /**
         * Whether the options can be applied is decided by the editor panel's own verify.
         */
        public boolean verify() {
            return _editorExtendedOptionsPage.verify();
        }

        public void showHelp(final boolean reserved) {
            Support.showHelpIndex("HELP_SA_PUB_PROP_OPTIONS",
                    _dialogSupport, reserved);
        }

        public void releaseResources() {
            // As on the connection page, the listener is removed first and the panel reference is
            // nulled afterwards.
            _editorExtendedOptionsPage.removeSettingsChangeListener(this);
            _editorExtendedOptionsPage = null;
            super.releaseResources();
        }

        //-------------------------------
        //-------- SettingsChange -------
        //-------------------------------
        public void valueChanged(final MobiLinkSettingsChangeEvent ev) {
            // Any reported settings change marks this page as modified, whatever the event
            // carries.
            setModified(true);
        }

        protected MobiLinkSettingsEditor.Page _editorExtendedOptionsPage;
    }

}
