/*
 * Runs a modal two-page wizard that creates a Java class in a database from a file the user picks,
 * then selects the new class in the object tree. The first page enables its proceed buttons only
 * while the file name is non-blank, derives the class name from that file in verify, and in deploy
 * copies name and file name into the shared _javaClass. The comment page's deploy adds the comment
 * text. The wizard's deploy calls create() and fills the OutputParm on success, which showDialog
 * reads once render returns true.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAJavaClass;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ExternalEnvSetTC;
import welredex.sa.plugin.JavaClassSetTC;
import welredex.sa.plugin.JavaClassTC;
import welredex.sa.plugin.JavaObjectSetTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Creates a Java class.
 */

public class JavaClassWizard extends SQLAnyBaseWizardDialogController {

    /**
     * Returns false when render reports the dialog did not complete. Otherwise it walks the tree
     * down to the Java class folder, expanding each folder on the way, and looks up the new class
     * by its display name.
     */
    public static boolean showDialog(Window parentWindow, SADatabase db) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parentWindow);
        OutputParm<SAJavaClass> javaClassRef = new OutputParm<SAJavaClass>();

        dialogSupport.setDialogController(new JavaClassWizard(dialogSupport, db, javaClassRef));
        dialogSupport.setTitle(Support.getString("JAVACLASS_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        if (! dialogSupport.render()) {
            return false;
        }

        // This value is filled in only by the wizard's deploy, after create() has succeeded.
        SAJavaClass javaClass = javaClassRef.value;
        DatabaseTC dbTC = ProviderTC.getDatabaseTC(db);
        JavaObjectSetTC javaObjectSetTC;

        // The Java objects folder sits under the external environments folder when the database
        // offers external environments, and directly under the database node otherwise.
        if (db.areExternalEnvironmentsAvailable()) {
            ExternalEnvSetTC externalEnvSetTC = dbTC.getExternalEnvSetTC();

            externalEnvSetTC.expand();
            javaObjectSetTC = externalEnvSetTC.getJavaObjectSetTC();
        } else {
            javaObjectSetTC = dbTC.getJavaObjectSetTC();
        }

        javaObjectSetTC.expand();

        JavaClassSetTC javaClassSetTC = javaObjectSetTC.getJavaClassSetTC();
        JavaClassTC javaClassTC;

        javaClassSetTC.expand();
        javaClassTC = (JavaClassTC) javaClassSetTC.findItem(javaClass.getDisplayName());

        // If no node matches the display name, nothing is selected, but the method still returns
        // true because the class was created.
        if (javaClassTC != null) {
            javaClassTC.select((byte) 2);
        }

        return true;
    }

    /**
     * On an SAException the error is shown over this dialog and false is returned. _javaClassRef
     * is then left unset, so no caller sees a class that was never created.
     */
    public boolean deploy() {
        try {
            _javaClass.create();
            _javaClassRef.value = _javaClass;
            return true;
        } catch (SAException exc) {
            Support.showSAException(getJDialog(), exc);
            return false;
        }
    }

    /**
     * Drops references to the database and the class so they are not kept alive by the dialog
     * after it closes, then lets the base class release the pages.
     */
    public void releaseResources() {
        _database = null;
        _javaClassRef = null;
        _javaClass = null;
        _javaClassName = null;

        super.releaseResources();
    }

    /**
     * The array index sets the page order: file name first, comment second. _javaClass starts
     * empty and is filled in by the pages' deploy methods.
     */
    protected JavaClassWizard(SCDialogSupport dialogSupport, SADatabase db,
        OutputParm<SAJavaClass> javaClassRef) {
        super(dialogSupport, new SCPageController[2]);

        _database = db;
        _javaClassRef = javaClassRef;
        _javaClass = new SAJavaClass(_database);
        _pageControllers[0] = new FileNamePage(dialogSupport);
        _pageControllers[1] = new CommentPage(dialogSupport);
    }

    protected static final Icon ICON_JAVACLASS_WIZ = SAUtils.getWizardIcon("javaclasswiz");

    protected SADatabase _database;
    protected OutputParm<SAJavaClass> _javaClassRef;
    protected SAJavaClass _javaClass;
    /**
     * Written by FileNamePage.verify and read by FileNamePage.deploy; the name does not come from
     * the text field directly.
     */
    protected String _javaClassName;

    protected class FileNamePage extends SQLAnyBaseWizardPageController implements DocumentListener {

        protected FileNamePage(SCDialogSupport dialogSupport) {
            super(dialogSupport, JavaClassWizard.ICON_JAVACLASS_WIZ, Support
                .getString("JAVACLASS_WIZ_WIZT_FILE_NAME"), Support
                .getString("JAVACLASS_WIZ_WIZD_FILE_NAME"), 16777312);
            _fileNameEditor.setDialogSupport(_dialogSupport);
            _fileNameEditor.getTextField().setPreferredWidth(500);
            _fileNameTextLabel = new SybLabel(Support.getString("JAVACLASS_WIZ_QUEM_FILE_NAME"));
            _fileNameTextLabel.setLabelFor(_fileNameEditor.getTextField());
            _panel.add(_fileNameTextLabel, 0, 0, 0, 1, 0.0D, 0.0D, 17, 0,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_fileNameEditor, 0, 1, 0, 1, 1.0D, 0.0D, 17, 2,
                SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0D, 1.0D, 10, 3,
                SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {
            _fileNameEditor.addDocumentListener(this);
        }

        /**
         * A file name made only of spaces trims to length 0, so for example "   " keeps the
         * proceed buttons disabled.
         */
        public void enableComponents() {
            boolean flag = false;

            if (_fileNameEditor.getFileName().trim().length() > 0) {
                flag = true;
            }

            setProceedButtonsEnabled(flag);
        }

        /**
         * A failed lookup shows the exception's message, puts focus back in the file name field
         * and returns false, so the user stays on this page to correct the path.
         */
        public boolean verify() {
            String fileName = _fileNameEditor.getFileName().trim();

            try {
                _javaClassName = SAJavaClass.retrieveClassNameFromFile(fileName);
                return true;
            } catch (SAException exc) {
                Support.showError(getJDialog(), exc.getLocalizedMessage());
                _fileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }
        }

        /**
         * Relies on verify having set _javaClassName. The file name is trimmed the same way here,
         * so the stored path matches the one the class name came from.
         */
        public boolean deploy() {
            _javaClass.setName(_javaClassName);
            _javaClass.setFileName(_fileNameEditor.getFileName().trim());
            return true;
        }

        /**
         * The listener is removed before the editor reference is nulled, because once it is null
         * the listener could no longer be detached.
         */
        public void releaseResources() {
            _fileNameEditor.removeDocumentListener(this);
            _fileNameTextLabel = null;
            _fileNameEditor = null;

            super.releaseResources();
        }

        /**
         * All three document callbacks route to enableComponents, so every insert, removal or
         * attribute change re-checks whether the field is blank.
         */
        public void changedUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent event) {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent event) {
            enableComponents();
        }

        protected SybLabel _fileNameTextLabel;
        protected SQLAnyFileNameEditor _fileNameEditor = new SQLAnyFileNameEditor(Support
            .getString("JAVACLASS_WIZ_BTTE_BROWSE"), 3, true, 256L);
    }

    protected class CommentPage extends SQLAnyBaseWizardPageController {

        protected CommentPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, JavaClassWizard.ICON_JAVACLASS_WIZ, Support
                .getString("JAVACLASS_WIZ_WIZT_COMMENT"), Support
                .getString("JAVACLASS_WIZ_WIZD_COMMENT"), 16777280);
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("JAVACLASS_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 0, 0, 1, 0.0D, 0.0D, 17, 0,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0D, 1.0D, 17, 1,
                SQLAnyPanelConstants.INSETS);
            _finishTextLabel = new SybLabel(Support.getString("JAVACLASS_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 2, 0, 1, 0.0D, 0.0D, 17, 0,
                SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        /**
         * The comment is stored exactly as typed, untrimmed. An empty area gives an empty string.
         */
        public boolean deploy() {
            _javaClass.setComment(_commentTextArea.getText());
            return true;
        }

        /**
         * Only drops the component references; unlike the file name page, no listener was added
         * here, so none needs removing.
         */
        public void releaseResources() {
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;

            super.releaseResources();
        }

        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();
        protected SybLabel _finishTextLabel;
    }
}
