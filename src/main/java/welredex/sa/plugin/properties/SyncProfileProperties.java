/*
 * Shows a modal, resizable properties dialog for a sync profile, with six tabbed pages that share
 * one MobiLinkSettingsEditor built from the profile. Five of the pages each embed one sub-page of
 * that editor and mark the dialog modified whenever it reports a change. The General page edits
 * the profile's comment directly and flags changes through its text document. Saving happens in
 * the dialog's deploy, which copies the editor's definition into the profile and calls modify.
 * Cancel calls revert, and releaseResources destroys the shared editor before dropping references.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SASyncProfile;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsChangeEvent;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsChangeListener;
import welredex.sa.plugin.mobilinksettingseditor.MobiLinkSettingsEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for viewing and altering a SQL Anywhere sync profile's properties.
 * <p>
 * This dialog consists of the following pages:
 *
 *     <ul>
 *       <li>General</li>
 *       <li>Basic</li>
 *       <li>Advanced</li>
 *       <li>Miscellaneous</li>
 *       <li>Connection</li>
 *       <li>Extended Options</li>
 *     </ul>
 *
 * @see SQLAnyBasePropertiesDialogController
 */
public class SyncProfileProperties extends SQLAnyBasePropertiesDialogController {
    /**
     * Shared by the dialog and every inner page through the enclosing instance; it is nulled in
     * releaseResources, so no page may touch it after that.
     */
    protected SASyncProfile _syncProfile;
    /**
     * Index into _pageControllers of the tab shown first, returned by getInitialPageNumber; 0 is
     * the General page, 4 the Connection page.
     */
    protected int _initialPageNumber;
    /**
     * One editor backs the Basic, Advanced, Miscellaneous, Connection and Extended Options pages,
     * so all of them edit the same definition that deploy reads.
     */
    protected MobiLinkSettingsEditor _settingsEditor;

    /**
     * Opens on page 0, the General page.
     */
    public static boolean showDialog(Window owner, SASyncProfile profile) {
        return showDialog(owner, profile, 0);
    }

    /**
     * The title is formatted from the SYNCPROF_PROP_WINT string with the profile's display name as
     * its only argument; the result is whatever render returns.
     */
    public static boolean showDialog(Window owner, SASyncProfile profile, int initialPageNumber) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(owner);

        dialogSupport.setDialogController(new SyncProfileProperties(dialogSupport, profile, initialPageNumber));
        dialogSupport.setTitle(MessageText.format(Support.getString("SYNCPROF_PROP_WINT"), new Object[] { profile.getDisplayName() }));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        return dialogSupport.render();
    }

    /**
     * Order matters here: the profile and the editor must be assigned before the pages are built,
     * because GeneralPage reads _syncProfile in its constructor and the other pages ask
     * _settingsEditor for their sub-pages.
     */
    protected SyncProfileProperties(SCDialogSupport dialogSupport, SASyncProfile profile, int initialPageNumber) {
        // The array length of 6 must match the six page assignments below; each index is also the
        // page number that initialPageNumber refers to.
        super(dialogSupport, new SCPageController[6]);

        _syncProfile = profile;

        _initialPageNumber = initialPageNumber;

        _settingsEditor = new MobiLinkSettingsEditor(_syncProfile);

        _pageControllers[0] = new GeneralPage(dialogSupport);
        _pageControllers[1] = new BasicPage(dialogSupport);
        _pageControllers[2] = new AdvancedPage(dialogSupport);
        _pageControllers[3] = new MiscellaneousPage(dialogSupport);
        _pageControllers[4] = new ConnectionPage(dialogSupport);
        _pageControllers[5] = new ExtendedOptionsPage(dialogSupport);
    }

    /**
     * Copies the editor's definition into the profile, then persists it with modify; the modified
     * flag is cleared only when both succeed. On an SAException the error is shown over this
     * dialog and false is returned, leaving the modified state set.
     */
    public boolean deploy() {
        try {
            _syncProfile.setDefinition(_settingsEditor.getDefinition());
            _syncProfile.modify();

            clearModified();
        } catch (SAException error) {
            Support.showSAException(getJDialog(), error);
            return false;
        }

        return true;
    }

    /**
     * Calls revert on the profile so that comment or definition values set on it in this session
     * are undone; it always returns true.
     */
    public boolean cancel() {
        _syncProfile.revert();
        return true;
    }

    public int getInitialPageNumber() {
        return _initialPageNumber;
    }

    /**
     * The editor is destroyed while the reference is still live, then both shared references are
     * nulled before the base class releases the pages.
     */
    public void releaseResources() {
        _settingsEditor.destroy();

        _syncProfile = null;
        _settingsEditor = null;

        super.releaseResources();
    }

    /**
     * Shows the profile's icon, name and type as read-only labels and its comment in an editable
     * text area; the comment is the only value this page writes back.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements DocumentListener {
        protected SybLabel _iconLabel = new SybLabel();
        protected SybLabel _nameLabel = new SybLabel();

        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;

        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;

        protected GeneralPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            // Create header components.
            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Column 0 holds the icon and the name spans the rest of row 0; later rows use the
            // same two-column layout.
            _panel.add(_nameLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _panel.add(new JSeparator(), 0, 1, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Create type field.
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();

            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _panel.add(new JSeparator(), 0, 3, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Create comment field.
            _commentTextArea = new SQLAnyTextArea();
            // The size is set on the scroll pane, because the scroll pane, not the text area, is
            // what gets added to the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _commentTextLabel = new SybLabel(Support.getString("SYNCPROF_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);

            _panel.add(_commentTextLabel, 0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Weights of 1 and 1 with BOTH fill are the only nonzero weights on this page, so the
            // comment area takes all extra space when the dialog is resized.
            _panel.add(_commentTextArea.getScrollPane(), 1, 4, GridBagConstraints.REMAINDER, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            // Init components.
            _init();
        }

        /**
         * The document listener is added only after setText, so loading the stored comment does
         * not itself mark the page modified.
         */
        protected void _init() {
            // Header components.
            _iconLabel.setIcon(_syncProfile.getLargeIcon());
            _nameLabel.setText(_syncProfile.getDisplayName());

            // Type field.
            _typeLabel.setText(_syncProfile.getDisplayType());

            // Comment fields.
            _commentTextArea.setText(_syncProfile.getComment());
            _commentTextArea.getDocument().addDocumentListener(this);
        }

        /**
         * Only stores the text on the profile object; it is saved when the dialog's deploy calls
         * modify.
         */
        public boolean deploy() {
            _syncProfile.setComment(_commentTextArea.getText());
            return true;
        }

        /**
         * Each time this page becomes active, the shared editor is given this dialog as its parent
         * window before the base handling runs.
         */
        public boolean onSetActive() {
            _settingsEditor.setParentWindow(getJDialog());
            return super.onSetActive();
        }

        public void showHelp(boolean helping) {
            Support.showHelpIndex("HELP_SA_SYNCPROF_PROP_GENERAL", _dialogSupport, helping);
        }

        public void releaseResources() {
            // The listener is removed before the text area is nulled, since the document cannot be
            // reached afterwards.
            _commentTextArea.getDocument().removeDocumentListener(this);

            _iconLabel = null;
            _nameLabel = null;

            _typeTextLabel = null;
            _typeLabel = null;

            _commentTextLabel = null;
            _commentTextArea = null;

            super.releaseResources();
        }


        /**
         * Any insert, remove or attribute change marks the page modified, with no comparison to
         * the stored comment, so typing a character and deleting it still counts as a change.
         */
        public void changedUpdate(DocumentEvent documentEvent) { setModified(true); }

        public void insertUpdate(DocumentEvent documentEvent) { setModified(true); }

        public void removeUpdate(DocumentEvent documentEvent) { setModified(true); }
    }

    /**
     * Embeds the editor's basic sub-page so it fills the panel, delegates validation to it, and
     * turns its change events into the page's modified flag.
     */
    protected class BasicPage extends SQLAnyBasePropertiesPageController implements MobiLinkSettingsChangeListener {
        protected MobiLinkSettingsEditor.Page _editorBasicPage;

        protected BasicPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_BASIC_DBMLSYNC"));

            _editorBasicPage = _settingsEditor.getBasicPage();
            // A width and height of 0 equal GridBagConstraints.REMAINDER, so the sub-page spans
            // the whole panel; weights of 1 and 1 with BOTH let it grow with the dialog.
            _panel.add(_editorBasicPage, 0, 0, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _editorBasicPage.addSettingsChangeListener(this);
        }

        /**
         * Returns the sub-page's own verify result.
         */
        public boolean verify() {
            return _editorBasicPage.verify();
        }

        public void showHelp(boolean helping) {
            Support.showHelpIndex("HELP_SA_SYNCPROF_PROP_BASIC", _dialogSupport, helping);
        }

        public void releaseResources() {
            // Unregistering before nulling keeps the shared editor's sub-page from calling back
            // into a released page.
            _editorBasicPage.removeSettingsChangeListener(this);
            _editorBasicPage = null;
            super.releaseResources();
        }

        public void valueChanged(MobiLinkSettingsChangeEvent settingsChangeEvent) {
            setModified(true);
        }
    }

    /**
     * Same structure as BasicPage, wrapping the editor's advanced sub-page.
     */
    protected class AdvancedPage extends SQLAnyBasePropertiesPageController implements MobiLinkSettingsChangeListener {
        protected MobiLinkSettingsEditor.Page _editorAdvancedPage;

        protected AdvancedPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_ADVANCED_DBMLSYNC"));

            _editorAdvancedPage = _settingsEditor.getAdvancedPage();
            _panel.add(_editorAdvancedPage, 0, 0, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _editorAdvancedPage.addSettingsChangeListener(this);
        }

        public boolean verify() {
            return _editorAdvancedPage.verify();
        }

        public void showHelp(boolean helping) {
            Support.showHelpIndex("HELP_SA_SYNCPROF_PROP_ADVANCED", _dialogSupport, helping);
        }

        public void releaseResources() {
            _editorAdvancedPage.removeSettingsChangeListener(this);
            _editorAdvancedPage = null;
            super.releaseResources();
        }

        public void valueChanged(MobiLinkSettingsChangeEvent settingsChangeEvent) {
            setModified(true);
        }
    }

    /**
     * Same structure as BasicPage, wrapping the editor's miscellaneous sub-page.
     */
    protected class MiscellaneousPage extends SQLAnyBasePropertiesPageController implements MobiLinkSettingsChangeListener {
        protected MobiLinkSettingsEditor.Page _editorMiscPage;

        protected MiscellaneousPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_MISC_DBMLSYNC"));

            _editorMiscPage = _settingsEditor.getMiscPage();
            _panel.add(_editorMiscPage, 0, 0, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _editorMiscPage.addSettingsChangeListener(this);
        }

        public boolean verify() {
            return _editorMiscPage.verify();
        }

        public void showHelp(boolean helping) {
            Support.showHelpIndex("HELP_SA_SYNCPROF_PROP_MISC", _dialogSupport, helping);
        }

        public void releaseResources() {
            _editorMiscPage.removeSettingsChangeListener(this);
            _editorMiscPage = null;
            super.releaseResources();
        }

        public void valueChanged(MobiLinkSettingsChangeEvent settingsChangeEvent) {
            setModified(true);
        }
    }

    /**
     * Same structure as BasicPage, wrapping the editor's connection sub-page.
     */
    protected class ConnectionPage extends SQLAnyBasePropertiesPageController implements MobiLinkSettingsChangeListener {
        protected MobiLinkSettingsEditor.Page _editorConnectionPage;

        protected ConnectionPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_CONNECTION"));

            _editorConnectionPage = _settingsEditor.getConnectionPage();
            _panel.add(_editorConnectionPage, 0, 0, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _editorConnectionPage.addSettingsChangeListener(this);
        }

        public boolean verify() {
            return _editorConnectionPage.verify();
        }

        public void showHelp(boolean helping) {
            Support.showHelpIndex("HELP_SA_SYNCPROF_PROP_CONNECTION", _dialogSupport, helping);
        }

        public void releaseResources() {
            _editorConnectionPage.removeSettingsChangeListener(this);
            _editorConnectionPage = null;
            super.releaseResources();
        }

        public void valueChanged(MobiLinkSettingsChangeEvent settingsChangeEvent) {
            setModified(true);
        }
    }

    /**
     * Same structure as BasicPage, wrapping the editor's extended options sub-page.
     */
    protected class ExtendedOptionsPage extends SQLAnyBasePropertiesPageController implements MobiLinkSettingsChangeListener {
        protected MobiLinkSettingsEditor.Page _editorExtendedOptionsPage;

        protected ExtendedOptionsPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_EXTENDED_OPTIONS"));

            _editorExtendedOptionsPage = _settingsEditor.getExtendedOptionsPage();
            _panel.add(_editorExtendedOptionsPage, 0, 0, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _editorExtendedOptionsPage.addSettingsChangeListener(this);
        }

        public boolean verify() {
            return _editorExtendedOptionsPage.verify();
        }

        public void showHelp(boolean helping) {
            Support.showHelpIndex("HELP_SA_SYNCPROF_PROP_OPTIONS", _dialogSupport, helping);
        }

        public void releaseResources() {
            _editorExtendedOptionsPage.removeSettingsChangeListener(this);
            _editorExtendedOptionsPage = null;
            super.releaseResources();
        }

        /**
         * Every change event marks the page modified; the event's content is not inspected.
         */
        public void valueChanged(MobiLinkSettingsChangeEvent settingsChangeEvent) {
            setModified(true);
        }
    }
}
