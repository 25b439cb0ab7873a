package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCheckIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyCheckTable;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckEvent;
import com.sybase.sqlanywhere.util.SQLAnyTableCheckListener;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAJarFile;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ExternalEnvSetTC;
import welredex.sa.plugin.JarFileSetTC;
import welredex.sa.plugin.JarFileTC;
import welredex.sa.plugin.JavaObjectSetTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Provides wizard for installing a JAR file into the database.
 */
public class JarFileWizard extends SQLAnyBaseWizardDialogController {

    //##############################################################
    // Constants
    //##############################################################

    /** The wizard icon. */
    protected static final Icon ICON_JARFILE_WIZ = SAUtils.getWizardIcon("jarfilewiz");

    /** ".class" string. */
    protected static final String STR_DOT_CLASS = ".class";

    //##############################################################
    // Variables
    //##############################################################
  
    /** The current database. */
    protected SADatabase _database;

    /** The JAR file. (output) */
    protected OutputParm<SAJarFile> _jarFileRef;
    
    /** The JAR file. */
    protected SAJarFile _jarFile;
    
    /** The JAR file name. */
    protected String _jarFileName;

    /** The JAR file classes page. */
    protected ClassesPage _classesPage;

    //##############################################################
    // Methods - Public static
    //##############################################################

    /**
     * Shows the dialog.
     *
     * @param owner The owner window.
     * @param database The database.
     * @param changeView Should the view be changed to the item. (If item is in
     * table display mode, selecting the item is futile if the table view is
     * active.)
     */
    public static boolean showDialog(
        Window owner, SADatabase database, byte changeView) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
        OutputParm<SAJarFile> jarFileRef = new OutputParm<SAJarFile>();
        dialogSupport.setDialogController(
            new JarFileWizard(dialogSupport, database, jarFileRef));

        // Set up dialog support.
        dialogSupport.setTitle(Support.getString("JARFILE_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // Show dialog.
        if (!dialogSupport.render()) {
            return false;
        }

        // The dialog only returns true after deploy has stored the new JAR file, so the value here
        // is set.
        SAJarFile jarFile = jarFileRef.value;
        DatabaseTC dt = ProviderTC.getDatabaseTC(database);
        JavaObjectSetTC jost;

        // The JAR file folder lives under the external environments folder when those are
        // available, and directly under the database otherwise; each level is expanded in turn so
        // the new item can be found.
        if (database.areExternalEnvironmentsAvailable()) {
            ExternalEnvSetTC existtc = dt.getExternalEnvSetTC();
            existtc.expand();
            jost = existtc.getJavaObjectSetTC();
        } else {
            jost = dt.getJavaObjectSetTC();
        }

        jost.expand();

        JarFileSetTC jft = jost.getJarFileSetTC();

        jft.expand();

        // Select the new object in the table view if we are viewing the table.
        JarFileTC tc = (JarFileTC)jft.findItem(jarFile.getDisplayName());
        if (tc != null) {
            tc.select(changeView);
        }

        return true;
    }

    //##############################################################
    // Methods - Constructors
    //##############################################################

    /**
     * Constructor.
     *
     * @param dialogSupport The dialog support.
     * @param database The database.
     * @param jarFileRef A reference (output) to the new JAR file.
     */
    protected JarFileWizard(SCDialogSupport dialogSupport,
        SADatabase database, OutputParm<SAJarFile> jarFileRef) {
        // The array holds exactly three pages, filled in wizard order below; _classesPage keeps a
        // direct reference so the file name page can mark it for refresh.
        super(dialogSupport, new SCPageController[3]);

        _database = database;
        _jarFileRef = jarFileRef;
        // One SAJarFile is shared by all pages; each page's deploy sets its own part before the
        // outer deploy creates it in the database.
        _jarFile = new SAJarFile(_database);

        _pageControllers[0] = new FileNamePage(dialogSupport);
        _pageControllers[1] = _classesPage = new ClassesPage(dialogSupport);
        _pageControllers[2] = new CommentPage(dialogSupport);
    }

    //##############################################################
    // Methods - Overrides
    //##############################################################

    /**
     * Deploys the wizard.
     *
     * @return True, if deployment is successful.
     */
    public boolean deploy() {

        try {
            // The output reference is set only after create succeeds, so a failure leaves it unset
            // and the dialog shows the error instead.
            _jarFile.create();
            _jarFileRef.value = _jarFile;
            return true;
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    /**
     * Releases resources.
     */
    public void releaseResources() {
        // Fields are cleared before the base release so nothing here holds on to the database or
        // pages after the dialog closes.
        _database = null;
        _jarFileRef = null;
        _jarFile = null;
        _jarFileName = null;
        _classesPage = null;

        super.releaseResources();
    }

    //##############################################################
    // Methods - Inner class
    //##############################################################

    /**
     * Provides page for the JAR file name page.
     */
    protected class FileNamePage extends SQLAnyBaseWizardPageController
        implements DocumentListener {

        /** Are we programmatically changing the JAR name (so that we don't
         * continually change the name that the user enters). */
        protected boolean _isAutomaticallyUpdatingName;

        /** Has the JAR name been overridden by typing it in? */
        protected boolean _isNameOverridden;

        /** File name text label. */
        protected SybLabel _fileNameTextLabel;

        /** File name editor. */
        protected SQLAnyFileNameEditor _fileNameEditor = new SQLAnyFileNameEditor(
            Support.getString("JARFILE_WIZ_BTTE_BROWSE"), 3,
            true, 2048L);

        /** Text area for jar name question. */
        protected SQLAnyMultiLineLabel _jarNameTextMultiLineLabel;

        /** The JAR name label. */
        protected SybLabel _jarNameTextLabel;

        /** The JAR name text field. */
        protected SQLAnyTextField _jarNameTextField;

        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected FileNamePage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_JARFILE_WIZ,
                Support.getString("JARFILE_WIZ_WIZT_FILE_NAME"),
                Support.getString("JARFILE_WIZ_WIZD_FILE_NAME"),
                16777312);

            // Create components.
            _fileNameEditor.setDialogSupport(_dialogSupport);
            _fileNameEditor.getTextField().setPreferredWidth(500);
            _fileNameTextLabel = new SybLabel(Support.getString(
                "JARFILE_WIZ_QUEM_FILE_NAME"));
            _fileNameTextLabel.setLabelFor(_fileNameEditor.getTextField());

            // Add components to proprietor.
            _panel.add(_fileNameTextLabel, 0, 0, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_fileNameEditor, 0, 1, 0, 1, 1.0, 0.0, 17, 2,
                SQLAnyPanelConstants.INSETS_NONE);

            _jarNameTextMultiLineLabel = new SQLAnyMultiLineLabel(
                Support.getString("JARFILE_WIZ_SENT_JAR_NAME"));
            _jarNameTextField = new SQLAnyTextField();
            _jarNameTextField.setPreferredWidth(500);
            _jarNameTextLabel = new SybLabel(Support.getString(
                "JARFILE_WIZ_QUEM_JAR_NAME"));
            _jarNameTextLabel.setLabelFor(_jarNameTextField);

            _panel.add(_jarNameTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0, 17,
                2, SQLAnyPanelConstants.INSETS);
            _panel.add(_jarNameTextLabel, 0, 3, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_jarNameTextField, 0, 4, 0, 1, 1.0, 0.0, 17, 2,
                SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(), 0, 5, 0, 1, 0.0, 1.0, 10, 3,
                SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * Initializes fields in the panel.
         */
        protected void _init() {

            // Handle automatic updating of JAR name.
            _fileNameEditor.addDocumentListener(this);
            _jarNameTextField.getDocument().addDocumentListener(this);
        }

        /**
         * Enables/Disables components in the panel.
         */
        public void enableComponents() {
            // Both fields must hold more than whitespace before Next or Finish is allowed; a name
            // of only spaces counts as empty.
            setProceedButtonsEnabled( (_fileNameEditor.getFileName().trim().
                length() > 0) &&
                (_jarNameTextField.getText().trim().length() > 0));
        }

        /**
         * Refresh the JAR name automatically from file name.
         */
        protected void _updateJarName() {

            // Only update if user hasn't typed in the JAR name.
            if (_isNameOverridden) {
                return;
            }

            // This flag is set around setText so the resulting document events on the JAR name
            // field are not taken as user typing; without it, the first automatic fill would set
            // _isNameOverridden and stop all further updates.
            _isAutomaticallyUpdatingName = true;

            // The JAR name is taken from the file name without directory or extension, so a path
            // ending in "lib/util.jar" gives "util".
            String rawName = SQLAnyUtils.getFileWithoutExtensionFromPath(
                _fileNameEditor.getFileName().trim());

            _jarNameTextField.setText(rawName);

            _isAutomaticallyUpdatingName = false;
        }

        public boolean verifyOnDeactivation() {

            // Don't allow reserved names.
            if (Support.warnIfSQLReservedWord(getJDialog(),
                _database, _jarNameTextField.getText().trim())) {
                _jarNameTextField.requestFocusInWindow();
                return false;
            }

            return true;
        }

        public boolean verify() {
            String fileName = _fileNameEditor.getFileName().trim();
            String jarName = _jarNameTextField.getText().trim();

            // State whether the file exists.
            if (!SQLAnyUtils.isExistingFile(fileName)) {
                Support.showError(getJDialog(), MessageText.format(
                    Support.getString("ERRM_FILE_DOES_NOT_EXIST"),
                    new Object[] {fileName}));
                _fileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }

            // State whether the file is a JAR file.
            ZipFile jarFile;

            try {
                // The file is opened only to prove it parses as a ZIP archive, then closed at
                // once; a non-archive file fails here with an IOException. If close throws, the
                // same invalid-file error is shown.
                jarFile = new ZipFile(fileName);
                jarFile.close();
            } catch (IOException e) {
                Support.showDetailsError(getJDialog(), e, MessageText.format(
                    Support.getString("JARFILE_ERRM_INVALID_JAR_FILE"),
                    new Object[] {fileName}));
                _fileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }

            // Check on the identifier.
            if (Support.errorIfIdentifierInvalid(getJDialog(),
                _database, jarName)) {
                _jarNameTextField.requestFocusInWindow();
                return false;
            }

            // Make sure an JAR file by the given name doesn't already exist.
            try {
                // The name is compared without regard to case, so "Util" is rejected when "util"
                // already exists.
                if (_database.getJarFileSet().getObjectByNameIgnoreCase(
                    jarName) != null) {
                    Support.showError(getJDialog(),
                        Support.getString("JARFILE_ERRM_NAME_EXISTS"));
                    // Focus goes to the file name field here, even though the conflict is with the
                    // JAR name.
                    _fileNameEditor.getTextField().requestFocus();
                    return false;
                }
            } catch (SAException saException) {
                Support.showSAException(getJDialog(), saException);
                return false;
            }

            // Okay.
            _jarFileName = fileName;
            return true;
        }

        public boolean deploy() {
            _jarFile.setName(_jarNameTextField.getText().trim());
            _jarFile.setFileName(_fileNameEditor.getFileName().trim());
            return true;
        }

        public void releaseResources() {
            // Listeners are removed before the components are dropped so no document event reaches
            // a page whose fields are already null.
            _fileNameEditor.removeDocumentListener(this);
            _jarNameTextField.getDocument().removeDocumentListener(this);
            _fileNameTextLabel = null;
            _fileNameEditor = null;
            _jarNameTextMultiLineLabel = null;
            _jarNameTextLabel = null;
            _jarNameTextField = null;

            super.releaseResources();
        }

        //##############################################################
        // Methods - DocumentListener
        //##############################################################

        /**
         * Handles document events.
         *
         * @param e The document event.
         */
        protected void _handleDocumentEvent(DocumentEvent e) {
            Document document = e.getDocument();

            // File name edited; update JAR name (if it hasn't been typed).
            if (document == _fileNameEditor.getTextField().getDocument()) {
                // The classes list depends on the file name, so any edit to it marks the next page
                // stale; otherwise it would keep showing classes from the previously chosen JAR.
                _classesPage.setRefresh(); // Force refresh of classes in next page.
                _updateJarName();

            } else if (document == _jarNameTextField.getDocument()) {

                // If we're updating the name, changes don't affect jar name.
                if (!_isAutomaticallyUpdatingName) {
                    // Only a user edit reaches here. Typing a name locks it against later
                    // file-name changes, and clearing the field to empty unlocks it so the name
                    // follows the file again.
                    _isNameOverridden = _jarNameTextField.getText().length() > 0;
                }
            }
            enableComponents();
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
    }

    /**
     * Provides page for the JAR file classes page.
     */
    protected class ClassesPage extends SQLAnyBaseWizardPageController
        implements ItemListener, SQLAnyTableCheckListener, ActionListener {

        /** Text area for classes question. */
        protected SQLAnyMultiLineLabel _classesTextMultiLineLabel =
            new SQLAnyMultiLineLabel(
            Support.getString("JARFILE_WIZ_QUES_CLASSES"));

        /** Install all classes radio button. */
        protected SybRadioButton _installAllRadioButton;

        /** Install only selected classes radio button. */
        protected SybRadioButton _installSelectedRadioButton;

        /** Class names to install for the JAR file. */
        protected SQLAnyCheckTable _classesCheckTable;

        /** The select all classes button. */
        protected SybButton _selectAllButton;

        /** The clear all classes button. */
        protected SybButton _clearAllButton;

        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected ClassesPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_JARFILE_WIZ,
                Support.getString("JARFILE_WIZ_WIZT_CLASSES"),
                Support.getString("JARFILE_WIZ_WIZD_CLASSES"),
                16777312);

            // Add components to proprietor.
            _panel.add(_classesTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
                17, 2, SQLAnyPanelConstants.INSETS);
            _installAllRadioButton = new SybRadioButton(
                Support.getString("JARFILE_WIZ_RADB_ALL"));
            _installSelectedRadioButton = new SybRadioButton(
                Support.getString("JARFILE_WIZ_RADC_SELECTED"));
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
                _installAllRadioButton, _installSelectedRadioButton});
            _panel.add(_installAllRadioButton, 0, 1, 0, 1, 0.0, 0.0, 17,
                0, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_installSelectedRadioButton, 0, 2, 0, 1, 0.0, 0.0, 17,
                0, SQLAnyPanelConstants.INSETS_LAST);

            // Class names table.
            _classesCheckTable = new SQLAnyCheckTable(new String []{null});
            _classesCheckTable.setTableHeader(null);
            _classesCheckTable.getScrollPane().setPreferredSize(
                new Dimension(300, 175));

            // Select/Clear All Buttons.
            _selectAllButton = new SybButton(
                Support.getString("JARFILE_WIZ_BTTN_SELECT_ALL"));
            _clearAllButton = new SybButton(
                Support.getString("JARFILE_WIZ_BTTN_CLEAR_ALL"));

            _panel.add(_classesCheckTable.getScrollPane(), 0, 3, 1, 0, 1.0, 1.0, 17,
                1, SQLAnyPanelConstants.INSETS_INDENT);
            _panel.add(_selectAllButton, 1, 3, 1, 1, 0.0, 0.0, 18,
                2, SQLAnyPanelConstants.INSETS);
            _panel.add(_clearAllButton, 1, 4, 1, 1, 0.0, 0.0, 18,
                2, SQLAnyPanelConstants.INSETS);

            _init ();
        }

        /**
         * Initializes class members.
         */
        protected void _init() {
            _installAllRadioButton.addItemListener(this);
            _installSelectedRadioButton.addItemListener(this);
            _classesCheckTable.addTableCheckListener(this);
            _selectAllButton.addActionListener(this);
            _clearAllButton.addActionListener(this);
        }

        /**
         * Refresh the page.
         */
        public void refresh() {

            // Clear out the page.
            _classesCheckTable.clear();

            // Add the proper classes based on the JAR file.
            try {
                // The JAR is read again here rather than reused from verify, which closes its
                // handle; a read failure shows the error and returns before sorting and radio
                // selection, leaving the table empty.
                ZipFile jarFile = new ZipFile(_jarFileName);
                Enumeration entries = jarFile.entries();
                ZipEntry entry;
                String entryName;
                String jobjectName;
                String lowerCaseName;
                boolean isDirectory;

                while (entries.hasMoreElements()) {
                    entry = (ZipEntry)entries.nextElement();
                    isDirectory = entry.isDirectory();

                    // Handle only files.
                    if (!isDirectory) {
                        entryName = entry.getName();
                        lowerCaseName = entryName.toLowerCase();

                        // If the name ends with ".class", then add the name
                        // to the table.
                        if (lowerCaseName.endsWith(STR_DOT_CLASS)) {
                            jobjectName = entryName.substring(0,
                                (entryName.length() - STR_DOT_CLASS.length()));
                            jobjectName = jobjectName.replace('/', '.');

                            // Each row starts unchecked, so choosing "selected" classes begins
                            // with none chosen until the user checks some or uses Select All.
                            _classesCheckTable.addRow(
                                new Object[] {new SQLAnyCheckIconTextUserData(
                                false, true, SAUtils.getIcon("javaclass", false),
                                jobjectName, null)});
                        }
                    }
                }

                jarFile.close();

            } catch (IOException e) {
                Support.showDetailsError(getJDialog(), e, MessageText.format(
                    Support.getString("JARFILE_ERRM_INVALID_JAR_FILE"),
                    new Object[] {_jarFileName}));
                return;
            }

            _classesCheckTable.setSortColumn(0);
            _classesCheckTable.setColumnWidthToFit(0);
            // Each refresh resets the choice to installing all classes, dropping any earlier row
            // selection.
            _installAllRadioButton.setSelected(true);
        }

        /**
         * Enables/Disables components in the panel.
         */
        public void enableComponents() {
            boolean installSelected = _installSelectedRadioButton.isSelected();
            _classesCheckTable.setEnabled(installSelected);
            _selectAllButton.setEnabled(installSelected);
            _clearAllButton.setEnabled(installSelected);
            // Proceeding is always allowed when all classes are installed; in selected mode at
            // least one row must be checked.
            setProceedButtonsEnabled((!installSelected) ||
                (installSelected && (_classesCheckTable.getCheckedRowCount() > 0)));
        }

        public boolean deploy() {
            List classNames;

            // Put all the checked classes in the table in a list.
            if (_installSelectedRadioButton.isSelected()) {
                classNames = new ArrayList();
                int[] checkedRows = _classesCheckTable.getCheckedRows();
                int length = checkedRows.length;

                for (int i = 0; i < length; i++) {
                    // Checked row indices map to the table's current order, so the value is read
                    // back from column 0 rather than from the order of entries in the JAR.
                    classNames.add( (_classesCheckTable.getValueAt(
                        checkedRows[i], 0)).toString());
                }
            } else {
                classNames = null;
            }

            _jarFile.setJavaClassNames(classNames);
            return true;
        }

        /**
         * Releases resources.
         */
        public void releaseResources() {
            _installAllRadioButton.removeItemListener(this);
            _installSelectedRadioButton.removeItemListener(this);
            _classesCheckTable.removeTableCheckListener(this);
            _selectAllButton.removeActionListener(this);
            _clearAllButton.removeActionListener(this);
            // Listeners are detached before the table is destroyed so no check event reaches
            // enableComponents during teardown.
            _classesCheckTable.destroy();

            _classesTextMultiLineLabel = null;
            _installAllRadioButton = null;
            _installSelectedRadioButton = null;
            _classesCheckTable = null;
            _selectAllButton = null;
            _clearAllButton = null;

            super.releaseResources();
        }

        //##############################################################
        // Methods: Listeners
        //##############################################################

        /**
         * Handles item state changed events.
         *
         * @param e The item event.
         */
        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }

        /**
         * Handles check row added/removed events.
         *
         * @param e The table check event.
         */
        public void valueChanged(SQLAnyTableCheckEvent e) {
            enableComponents();
        }

        /**
         * Handles the select all and clear all button actions.
         *
         * @param e The action event.
         */
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            if (source == _selectAllButton) {
                _classesCheckTable.checkAllRows();
            } else if (source == _clearAllButton) {
                _classesCheckTable.uncheckAllRows();
            }
            // The proceed state is recomputed after a bulk check or uncheck, since Clear All can
            // leave no rows checked.
            enableComponents();
        }
    }

    /**
     * Provides page for the JAR file comment page.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController {

        /** Comment text label. */
        protected SybLabel _commentTextLabel;

        /** Comment text area. */
        protected SQLAnyTextArea _commentTextArea;

        /** Text label for finish text. */
        protected SybLabel _finishTextLabel;

        /**
         * Constructor.
         *
         * @param dialogSupport The dialog support.
         */
        protected CommentPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_JARFILE_WIZ,
                Support.getString("JARFILE_WIZ_WIZT_COMMENT"),
                Support.getString("JARFILE_WIZ_WIZD_COMMENT"),
                16777280);

            // Create comment text area.
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(
                500, 100));
            _commentTextLabel = new SybLabel(Support.getString(
                "JARFILE_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);

            // Add components to proprietor.
            // View components.
            _panel.add(_commentTextLabel, 0, 0, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, 17,
                1, SQLAnyPanelConstants.INSETS);

            _finishTextLabel = new SybLabel(
                Support.getString("JARFILE_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 0, 2, 0, 1, 0.0, 0.0, 17, 0,
                SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        public boolean deploy() {
            // The comment text is stored as typed, without trimming, unlike the name and file
            // name.
            _jarFile.setComment(_commentTextArea.getText());
            return true;
        }

        public void releaseResources() {
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;

            super.releaseResources();
        }
    }
}
