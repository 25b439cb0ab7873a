/*
 * Gathers the inputs for creating a write file for a database on a chosen server, then passes them
 * to SAServerUtils.createWriteFile. The outer wizard holds the shared state: the server, the
 * database file, the encryption key, the write file, and optional log and mirror log file names.
 * The inner pages read and fill that state directly. The pages run in a fixed order: an optional
 * intro, server choice, database and write file, log file, then mirror log file. The server page
 * sets _server, which the file pages use to decide whether local file checks apply, and the write
 * file name supplies default names on both log pages.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SAConnection;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The pages are inner classes, so each page reads and writes this wizard's protected fields
 * directly. No page holds a value another page needs except through those fields and the three
 * page references below.
 */
public class CreateWriteFileWizard extends SQLAnyBaseWizardDialogController {
   /**
    * Asks for an existing database file, an optional encryption key and the name of the new write
    * file. It listens to both file name editors so that the proceed buttons and the later pages
    * react to every edit.
    */
   protected class DatabaseFilePage
   extends SQLAnyBaseWizardPageController
   implements DocumentListener {
      protected SybLabel _databaseFileNameTextLabel;
      protected SQLAnyFileNameEditor _databaseFileNameEditor;
      protected SybLabel _encryptionKeyTextLabel;
      protected SQLAnyPasswordField _encryptionKeyTextField;
      protected SybLabel _writeFileNameTextLabel;
      protected SQLAnyFileNameEditor _writeFileNameEditor;

      /**
       * Lays out label and field pairs down column 0 in rows 0 to 5. Each field row has horizontal
       * weight 1.0 so the field stretches with the dialog, while the labels keep their natural
       * size.
       */
      protected DatabaseFilePage(SCDialogSupport dialogSupport) {
         super(
            dialogSupport,
            CreateWriteFileWizard.ICON_CREATE_WRITEFILE_WIZ,
            Support.getString("WRITEFILE_WIZ_WIZT_DATABASE_FILE"),
            Support.getString("WRITEFILE_WIZ_WIZD_DATABASE_FILE"),
            16777312);

         _databaseFileNameEditor =
            new SQLAnyFileNameEditor(
               Support.getString("WRITEFILE_WIZ_BTTE_BROWSE_DATABASE_FILE"),
               3,
               true,
               8589934592L);
         _databaseFileNameEditor.getTextField().setPreferredWidth(600);
         _databaseFileNameTextLabel =
            new SybLabel(Support.getString("WRITEFILE_WIZ_QUEM_DATABASE_FILE"));
         _databaseFileNameTextLabel.setLabelFor(_databaseFileNameEditor.getTextField());
         _panel.add(
            _databaseFileNameTextLabel,
            0, 0, 0, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS);
         _panel.add(
            _databaseFileNameEditor,
            0, 1, 0, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS_NONE);

         _encryptionKeyTextField = new SQLAnyPasswordField();
         _encryptionKeyTextField.setPreferredWidth(600);
         _encryptionKeyTextLabel =
            new SybLabel(Support.getString("WRTIEFILE_WIZ_QUEM_ENCRYPTION_KEY"));
         _encryptionKeyTextLabel.setLabelFor(_encryptionKeyTextField);
         _panel.add(
            _encryptionKeyTextLabel,
            0, 2, 0, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS);
         _panel.add(
            _encryptionKeyTextField,
            0, 3, 0, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS);

         // The write file editor is given the extension wrt. The database editor above gets no
         // extension argument and uses a different constructor overload.
         _writeFileNameEditor =
            new SQLAnyFileNameEditor(
               Support.getString("WRITEFILE_WIZ_BTTE_BROWSE_WRITE_FILE"),
               3,
               137438953472L,
               "wrt");
         _writeFileNameEditor.getTextField().setPreferredWidth(600);
         _writeFileNameTextLabel =
            new SybLabel(Support.getString("WRITEFILE_WIZ_SNCM_WRITE_FILE"));
         _writeFileNameTextLabel.setLabelFor(_writeFileNameEditor.getTextField());
         _panel.add(
            _writeFileNameTextLabel,
            0, 4, 0, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS);
         _panel.add(
            _writeFileNameEditor,
            0, 5, 0, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS_NONE);

         // This glue row is the only row with vertical weight, so it absorbs extra height and
         // keeps the fields packed at the top when the resizable dialog grows.
         _panel.add(
            Box.createGlue(),
            0, 6, 0, 1, 0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            SQLAnyPanelConstants.INSETS_NONE);
         _init();
      }

      /**
       * Document listeners are attached here, after both editors exist. releaseResources removes
       * exactly these two.
       */
      protected void _init() {
         _databaseFileNameEditor.setDialogSupport(_dialogSupport);
         _writeFileNameEditor.setDialogSupport(_dialogSupport);
         _databaseFileNameEditor.addDocumentListener(this);
         _writeFileNameEditor.addDocumentListener(this);
      }

      /**
       * Tells both editors whether the chosen server is local. This relies on ServerPage.verify
       * having already set _server, which the page order guarantees because ServerPage comes
       * first.
       */
      public void refresh() {
         _databaseFileNameEditor.setConnectionLocal(_server.isLocal());
         _writeFileNameEditor.setConnectionLocal(_server.isLocal());
      }

      /**
       * Proceed is allowed only when both trimmed names are non-empty. The encryption key may stay
       * blank. For example, a database name of three spaces trims to length 0 and keeps the
       * buttons disabled.
       */
      public void enableComponents() {
         boolean enableProceedButtons;
         String databaseFileName;
         String writeFileName;

         databaseFileName = _databaseFileNameEditor.getFileName().trim();
         writeFileName = _writeFileNameEditor.getFileName().trim();

         enableProceedButtons =
            (databaseFileName.length() > 0)
            && (writeFileName.length() > 0);

         setProceedButtonsEnabled(enableProceedButtons);
      }

      /**
       * For a local server, checks the file system in this order: the database file must exist,
       * the write file's directory must exist or be created once the user agrees, and the write
       * file must not exist yet. Each failure returns false, and the error cases move focus to the
       * field at fault. For a non-local server none of these checks run and the names are accepted
       * as typed.
       */
      public boolean verify() {
         String databaseFileName;
         String writeFileName;
         String writeFileDirectory;

         databaseFileName = _databaseFileNameEditor.getFileName().trim();
         writeFileName = _writeFileNameEditor.getFileName().trim();
         // The directory is taken from the trimmed write file name before any check, because both
         // the directory prompt and the creation below use it.
         writeFileDirectory = SQLAnyUtils.getDirectoryFromPath(writeFileName);

         if (_server.isLocal()) {
            if (!SQLAnyUtils.isExistingFile(databaseFileName)) {
               Support.showError(
                  getJDialog(),
                  MessageText.format(
                     Support.getString("ERRM_FILE_DOES_NOT_EXIST"),
                     new Object[] { databaseFileName }));
               _databaseFileNameEditor.getTextField().requestFocusInWindow();
               return false;
            }
            if (!SQLAnyUtils.isExistingDirectory(writeFileDirectory)) {
               String message;

               message =
                  MessageText.format(
                     Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
                     new Object[] { writeFileDirectory });
               // Answering anything but yes returns false with no error message and no change of
               // focus.
               if (Support.showQuestionYesNo(getJDialog(), message) != JOptionPane.YES_OPTION) {
                  return false;
               }
               if (!SQLAnyUtils.createDirectory(writeFileDirectory)) {
                  Support.showError(
                     getJDialog(),
                     MessageText.format(
                        Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                        new Object[] { writeFileDirectory }));
                  _writeFileNameEditor.getTextField().requestFocusInWindow();
                  return false;
               }
            }
            // This check runs after the directory step, so a directory that was just created is
            // already in place when the file is tested.
            if (SQLAnyUtils.isExistingFile(writeFileName)) {
               Support.showError(
                  getJDialog(),
                  MessageText.format(
                     Support.getString("ERRM_FILE_EXISTS"),
                     new Object[] { writeFileName }));
               _writeFileNameEditor.getTextField().requestFocusInWindow();
               return false;
            }
         }

         // The names are stored here as well as in deploy, so _writeFileName is already set for
         // the log pages' refresh, which derives default names from it.
         _databaseFileName = databaseFileName;
         _writeFileName = writeFileName;

         return true;
      }

      /**
       * Captures all three values. The encryption key is read only here and never in verify.
       */
      public boolean deploy() {
         _databaseFileName = _databaseFileNameEditor.getFileName().trim();
         _encryptionKey = _encryptionKeyTextField.getPasswordString();
         _writeFileName = _writeFileNameEditor.getFileName().trim();

         return true;
      }

      /**
       * Removes the listeners added in _init before dropping the component references, then lets
       * the base class release the rest.
       */
      public void releaseResources() {
         _databaseFileNameEditor.removeDocumentListener(this);
         _writeFileNameEditor.removeDocumentListener(this);

         _databaseFileNameTextLabel = null;
         _databaseFileNameEditor = null;
         _encryptionKeyTextLabel = null;
         _encryptionKeyTextField = null;
         _writeFileNameTextLabel = null;
         _writeFileNameEditor = null;

         super.releaseResources();
      }

      /**
       * An edit to either name may change the write file name. The log and mirror pages are
       * therefore flagged with setRefresh, because their refresh rebuilds default names from
       * _writeFileName.
       */
      public void changedUpdate(DocumentEvent e) {
         _logFilePage.setRefresh();
         _mirrorLogFilePage.setRefresh();
         enableComponents();
      }

      /**
       * Same handling as changedUpdate, for inserted text.
       */
      public void insertUpdate(DocumentEvent e) {
         _logFilePage.setRefresh();
         _mirrorLogFilePage.setRefresh();
         enableComponents();
      }

      /**
       * Same handling as changedUpdate, for removed text.
       */
      public void removeUpdate(DocumentEvent e) {
         _logFilePage.setRefresh();
         _mirrorLogFilePage.setRefresh();
         enableComponents();
      }
   }

   /**
    * Offers an optional log file with the extension wlg. The check box decides whether a name is
    * required, whether it is checked on disk and whether it is passed on to deploy.
    */
   protected class LogFilePage
   extends SQLAnyBaseWizardPageController
   implements ItemListener, DocumentListener {
      protected SQLAnyMultiLineLabel _logFileNameTextMultiLineLabel;
      protected SybCheckBox _logFileNameCheckBox;
      protected SQLAnyFileNameEditor _logFileNameEditor;
      protected SybLabel _finishTextLabel;

      protected LogFilePage(SCDialogSupport dialogSupport) {
         super(
            dialogSupport,
            CreateWriteFileWizard.ICON_CREATE_WRITEFILE_WIZ,
            Support.getString("WRITEFILE_WIZ_WIZT_LOG_FILE"),
            Support.getString("WRITEFILE_WIZ_WIZD_LOG_FILE"),
            16777312);

         _logFileNameTextMultiLineLabel =
            new SQLAnyMultiLineLabel(Support.getString("WRITEFILE_WIZ_SENT_LOG_FILE"));
         _panel.add(
            _logFileNameTextMultiLineLabel,
            0, 0, 0, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS);

         _logFileNameEditor =
            new SQLAnyFileNameEditor(
               Support.getString("WRITEFILE_WIZ_BTTE_BROWSE_LOG_FILE"),
               3,
               1099511627776L,
               "wlg");
         _logFileNameEditor.getTextField().setPreferredWidth(575);
         _logFileNameCheckBox =
            new SybCheckBox(Support.getString("WRITEFILE_WIZ_CHKC_LOG_FILE"));
         _panel.add(
            _logFileNameCheckBox,
            0, 1, 0, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS);
         _panel.add(
            _logFileNameEditor,
            0, 2, 0, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS_INDENT_NONE);

         _panel.add(
            javax.swing.Box.createGlue(),
            0, 3, 0, 1, 0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            SQLAnyPanelConstants.INSETS_NONE);

         // The finish hint sits below the glue row and is shown or hidden by
         // _updateFinishTextLabel.
         _finishTextLabel =
            new SybLabel(Support.getString("WRITEFILE_WIZ_SENT_FINISH"));
         _panel.add(
            _finishTextLabel,
            0, 4, 0, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

         _init();
      }

      /**
       * The check box is selected before its listener is added, so no itemStateChanged call fires
       * while the page is still being built.
       */
      protected void _init() {
         _logFileNameEditor.setDialogSupport(_dialogSupport);
         _logFileNameCheckBox.setSelected(true);
         _logFileNameCheckBox.addItemListener(this);
         _logFileNameEditor.addDocumentListener(this);
      }

      /**
       * Rebuilds the default name from the write file on every refresh, which replaces any name
       * typed earlier. For example, a write file path ending in x.wrt gives a default ending in
       * x.wlg. The finish hint is then re-synced with the check box.
       */
      public void refresh() {
         _logFileNameEditor.setConnectionLocal(_server.isLocal());
         _logFileNameEditor.setFileName(
            SQLAnyUtils.getFileWithoutExtensionFromPath(_writeFileName) + '.' + "wlg");
         _updateFinishTextLabel();
      }

      /**
       * With the box checked, the editor is enabled, the mask 16777312 is used and a non-empty
       * name is required. With it unchecked, the editor is disabled, the mask becomes 16777280
       * (the same mask the mirror page is built with) and proceed is always enabled.
       */
      public void enableComponents() {
         boolean enableLogFileNameTextField;
         boolean enableProceedButtons;

         enableLogFileNameTextField = _logFileNameCheckBox.isSelected();
         _logFileNameEditor.setEnabled(enableLogFileNameTextField);
         setProceedButtonMask(
            enableLogFileNameTextField
            ? 16777312
            : 16777280);

         enableProceedButtons =
            !enableLogFileNameTextField
            || (_logFileNameEditor.getFileName().trim().length() > 0);

         setProceedButtonsEnabled(enableProceedButtons);
      }

      protected void _updateFinishTextLabel() {
         // The hint is visible only while no log file is wanted.
         _finishTextLabel.setVisible(!_logFileNameCheckBox.isSelected());
      }

      /**
       * Runs the checks only when a log file is wanted and the server is local. It uses the same
       * directory prompt as the database page, then rejects a file that already exists.
       */
      public boolean verify() {
         String logFileName;
         String logFileNameDirectory;

         logFileName = _logFileNameEditor.getFileName().trim();
         logFileNameDirectory = SQLAnyUtils.getDirectoryFromPath(logFileName);

         if (_logFileNameCheckBox.isSelected()
         && _server.isLocal()) {
            if (!SQLAnyUtils.isExistingDirectory(logFileNameDirectory)) {
               String message;

               message =
                  MessageText.format(
                     Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
                     new Object[] { logFileNameDirectory });
               if (Support.showQuestionYesNo(getJDialog(), message) != JOptionPane.YES_OPTION) {
                  return false;
               }
               if (!SQLAnyUtils.createDirectory(logFileNameDirectory)) {
                  Support.showError(
                     getJDialog(),
                     MessageText.format(
                        Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                        new Object[] { logFileNameDirectory }));
                  _logFileNameEditor.getTextField().requestFocusInWindow();
                  return false;
               }
            }

            String fullFileName;

            // A name with no directory part is resolved against the write file's directory for the
            // existence check. For example, log name x.wlg with a write file in folder D tests D
            // joined with x.wlg. A name that already carries a directory is tested as typed.
            fullFileName =
               (logFileNameDirectory.length() > 0)
               ? logFileName
               : SQLAnyUtils.buildFullPathName(
                     SQLAnyUtils.getDirectoryFromPath(_writeFileName),
                     logFileName);

            if (SQLAnyUtils.isExistingFile(fullFileName)) {
               Support.showError(
                  getJDialog(),
                  MessageText.format(
                     Support.getString("ERRM_FILE_EXISTS"),
                     new Object[] { fullFileName }));
               _logFileNameEditor.getTextField().requestFocusInWindow();
               return false;
            }
         }
         
         return true;
      }

      public boolean deploy() {
         // Null is passed on to createWriteFile when the box is unchecked. Otherwise the trimmed
         // editor text is passed.
         _logFileName = (_logFileNameCheckBox.isSelected() ? _logFileNameEditor.getFileName().trim() : null);
         return true;
      }

      /**
       * Only the document listener is removed here. The item listener on the check box is dropped
       * along with the check box reference.
       */
      public void releaseResources() {
         _logFileNameEditor.removeDocumentListener(this);

         _logFileNameTextMultiLineLabel = null;
         _logFileNameCheckBox = null;
         _logFileNameEditor = null;
         _finishTextLabel = null;

         super.releaseResources();
      }

      /**
       * Toggling the box updates both the finish hint and the button state and mask.
       */
      public void itemStateChanged(ItemEvent e) {
         _updateFinishTextLabel();
         enableComponents();
      }

      /**
       * Only the button state depends on the text. No other page reads this name before deploy.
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

   /**
    * Shows introductory text and a do-not-show-again box. Its deploy persists that choice for the
    * next time the wizard opens.
    */
   protected class IntroPage extends SQLAnyBaseWizardPageController {
      protected SQLAnyMultiLineLabel _introTextMultiLineLabel;
      protected SybCheckBox _doNotShowAgainCheckBox;

      protected IntroPage(SCDialogSupport dialogSupport) {
         super(
            dialogSupport,
            CreateWriteFileWizard.ICON_CREATE_WRITEFILE_WIZ,
            Support.getString("WRITEFILE_WIZ_WIZT_INTRO"),
            Support.getString("WRITEFILE_WIZ_WIZD_INTRO"));

         _introTextMultiLineLabel =
            new SQLAnyMultiLineLabel(Support.getString("WRITEFILE_WIZ_SENT_INTRO"));
         _panel.add(
            _introTextMultiLineLabel,
            0, 0, 0, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS);

         // The glue takes the vertical slack, which pushes the check box in row 2 to the bottom of
         // the page.
         _panel.add(
            javax.swing.Box.createGlue(),
            0, 1, 0, 1, 0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            SQLAnyPanelConstants.INSETS_NONE);

         _doNotShowAgainCheckBox =
            new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
         _panel.add(
            _doNotShowAgainCheckBox,
             0, 2, 0, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS);
      }

      /**
       * Stores the inverse of the box: checking do-not-show-again saves false. showDialog reads
       * that value to build the wizard with four pages instead of five.
       */
      public boolean deploy() {
         Support.setBooleanPreference(
            Support.getProfile(),
            "ShowCreateWriteFileWizIntro",
            !_doNotShowAgainCheckBox.isSelected());

         return true;
      }

      public void releaseResources() {
         _introTextMultiLineLabel = null;
         _doNotShowAgainCheckBox = null;

         super.releaseResources();
      }
   }

   /**
    * Follows the same pattern as LogFilePage for a mirror log file with the extension mlw. Unlike
    * LogFilePage, it is built with one fixed proceed button mask and never toggles the visibility
    * of its finish hint.
    */
   protected class MirrorLogFilePage
   extends SQLAnyBaseWizardPageController
   implements ItemListener, DocumentListener {
      protected SQLAnyMultiLineLabel _mirrorLogFileNameTextMultiLineLabel;
      protected SybCheckBox _mirrorLogFileNameCheckBox;
      protected SQLAnyFileNameEditor _mirrorLogFileNameEditor;
      protected SybLabel _finishTextLabel;

      protected MirrorLogFilePage(SCDialogSupport dialogSupport) {
         super(
            dialogSupport,
            CreateWriteFileWizard.ICON_CREATE_WRITEFILE_WIZ,
            Support.getString("WRITEFILE_WIZ_WIZT_MIRROR_LOG_FILE"),
            Support.getString("WRITEFILE_WIZ_WIZD_MIRROR_LOG_FILE"),
            16777280);

         _mirrorLogFileNameTextMultiLineLabel =
            new SQLAnyMultiLineLabel(Support.getString("WRITEFILE_WIZ_SENT_MIRROR_LOG_FILE"));
         _panel.add(
            _mirrorLogFileNameTextMultiLineLabel,
            0, 0, 0, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS);

         _mirrorLogFileNameEditor =
            new SQLAnyFileNameEditor(
               Support.getString("WRITEFILE_WIZ_BTTE_BROWSE_MIRROR_LOG_FILE"),
               3,
               2199023255552L,
               "mlw");
         _mirrorLogFileNameEditor.getTextField().setPreferredWidth(575);
         _mirrorLogFileNameCheckBox =
               new SybCheckBox(Support.getString("WRITEFILE_WIZ_CHKC_MIRROR_LOG_FILE"));
         _panel.add(
            _mirrorLogFileNameCheckBox,
            0, 1, 0, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS);
         _panel.add(
            _mirrorLogFileNameEditor,
            0, 2, 0, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS_INDENT_NONE);

         _panel.add(
            javax.swing.Box.createGlue(),
            0, 3, 0, 1, 0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            SQLAnyPanelConstants.INSETS_NONE);

         _finishTextLabel =
            new SybLabel(Support.getString("WRITEFILE_WIZ_SENT_FINISH"));
         _panel.add(
            _finishTextLabel,
            0, 4, 0, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

         _init();
      }

      /**
       * Unlike LogFilePage, the check box is not set selected here, so its starting state is
       * whatever SybCheckBox defaults to.
       */
      protected void _init() {
         _mirrorLogFileNameEditor.setDialogSupport(_dialogSupport);
         _mirrorLogFileNameCheckBox.addItemListener(this);
         _mirrorLogFileNameEditor.addDocumentListener(this);
      }

      /**
       * Like the log page, overwrites the name on every refresh with one derived from the write
       * file, using the mlw extension.
       */
      public void refresh() {
         _mirrorLogFileNameEditor.setConnectionLocal(_server.isLocal());
         _mirrorLogFileNameEditor.setFileName(
            SQLAnyUtils.getFileWithoutExtensionFromPath(_writeFileName) + '.' + "mlw");
      }

      /**
       * Only the editor's enabled state and the buttons change here. The proceed mask stays as set
       * in the constructor.
       */
      public void enableComponents() {
         boolean enableMirrorLogFileNameTextField;
         boolean enableProceedButtons;

         enableMirrorLogFileNameTextField = _mirrorLogFileNameCheckBox.isSelected();
         _mirrorLogFileNameEditor.setEnabled(enableMirrorLogFileNameTextField);

         enableProceedButtons =
            !enableMirrorLogFileNameTextField
            || (_mirrorLogFileNameEditor.getFileName().trim().length() > 0);

         setProceedButtonsEnabled(enableProceedButtons);
      }

      /**
       * Applies the same rules as LogFilePage.verify. Checks run only when the box is checked and
       * the server is local, and a bare name is resolved against the write file's directory before
       * testing whether it exists.
       */
      public boolean verify() {
         String mirrorLogFileName;
         String mirrorLogFileNameDirectory;

         mirrorLogFileName = _mirrorLogFileNameEditor.getFileName().trim();
         mirrorLogFileNameDirectory = SQLAnyUtils.getDirectoryFromPath(mirrorLogFileName);

         if (_mirrorLogFileNameCheckBox.isSelected()
         && _server.isLocal()) {
            if (!SQLAnyUtils.isExistingDirectory(mirrorLogFileNameDirectory)) {
               String message;

               message =
                  MessageText.format(
                     Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
                     new Object[] { mirrorLogFileNameDirectory });
               if (Support.showQuestionYesNo(getJDialog(), message) != JOptionPane.YES_OPTION) {
                  return false;
               }
               if (!SQLAnyUtils.createDirectory(mirrorLogFileNameDirectory)) {
                  Support.showError(
                     getJDialog(),
                     MessageText.format(
                        Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                        new Object[] { mirrorLogFileNameDirectory }));
                  _mirrorLogFileNameEditor.getTextField().requestFocusInWindow();
                  return false;
               }
            }

            String fullFileName;

            fullFileName =
               (mirrorLogFileNameDirectory.length() > 0)
               ? mirrorLogFileName
               : SQLAnyUtils.buildFullPathName(
                     SQLAnyUtils.getDirectoryFromPath(_writeFileName),
                     mirrorLogFileName);

            if (SQLAnyUtils.isExistingFile(fullFileName)) {
               Support.showError(
                  getJDialog(),
                  MessageText.format(
                     Support.getString("ERRM_FILE_EXISTS"),
                     new Object[] { fullFileName }));
               _mirrorLogFileNameEditor.getTextField().requestFocusInWindow();
               return false;
            }
         }
         
         return true;
      }

      public boolean deploy() {
         // Null means no mirror log file is passed to createWriteFile.
         _mirrorLogFileName = (_mirrorLogFileNameCheckBox.isSelected() ? _mirrorLogFileNameEditor.getFileName().trim() : null);
         return true;
      }

      public void releaseResources() {
         _mirrorLogFileNameEditor.removeDocumentListener(this);

         _mirrorLogFileNameTextMultiLineLabel = null;
         _mirrorLogFileNameCheckBox = null;
         _mirrorLogFileNameEditor = null;
         _finishTextLabel = null;

         super.releaseResources();
      }

      /**
       * Toggling the box only re-evaluates the editor's enabled state and the proceed buttons.
       */
      public void itemStateChanged(ItemEvent e) {
         enableComponents();
      }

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

   /**
    * Lets the user pick one server from a sorted, single-selection table. The chosen server
    * becomes the shared _server used by every later page and by deploy.
    */
   protected class ServerPage
   extends SQLAnyBaseWizardPageController
   implements ListSelectionListener {
      protected SybLabel _serversTextLabel;
      protected SQLAnyTable _serversTable;

      protected ServerPage(SCDialogSupport dialogSupport) {
         super(
            dialogSupport,
            CreateWriteFileWizard.ICON_CREATE_WRITEFILE_WIZ,
            Support.getString("WRITEFILE_WIZ_WIZT_SERVER"),
            Support.getString("WRITEFILE_WIZ_WIZD_SERVER"));

         _serversTable =
            new SQLAnyTable(
               new SQLAnyTableColumnInfo[] {
                  new SQLAnyTableColumnInfo(
                     Support.getString("TBLH_NAME"),
                     Support.getString("TBLH_NAME_TTIP")),
                  new SQLAnyTableColumnInfo(
                     Support.getString("TBLH_COMPUTER"),
                     Support.getString("TBLH_COMPUTER_TTIP"))});
         _serversTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         // The preferred size gives the table a visible height, and the BOTH fill and vertical
         // weight below let it grow with the dialog.
         _serversTable.getScrollPane().setPreferredSize(new Dimension(575, 100));

         _serversTextLabel =
            new SybLabel(Support.getString("WRITEFILE_WIZ_QUEM_COMPUTER"));
         _serversTextLabel.setLabelFor(_serversTable);
         _panel.add(
            _serversTextLabel,
            0, 0, 0, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS);
         _panel.add(
            _serversTable.getScrollPane(),
            0, 1, 0, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS);

         _init();
      }

      protected void _init() {
         int index;

         // Lists connected servers that have registered connections, keeping only those for which
         // isLegacy returns true. Each row carries the SAServer inside the column 0 cell so that
         // verify can read it back as user data.
         for (SAServer s : SAConnection.getConnectedServersWithRegisteredConnections()) {
            if (!s.isLegacy())
               continue;
            _serversTable.addRow(
               new Object[] {
                  new SQLAnyIconTextUserData(s.getIcon(false), s.getName(), s),
                  s.getDisplayMachineName()});
         }

         // Sort on name.
         _serversTable.setSortColumn(0);

         // If we are on an open server then select it.
         if ((_server != null) && ((index = _serversTable.findRow(_server.getName())) != -1)) {
            // The index comes from findRow after sorting, so it refers to the sorted position. It
            // is -1 when the passed-in server is not among the listed rows, and then nothing is
            // selected.
            _serversTable.selectRow(index);
         }

         // The listener is added only after the initial selection. This keeps selectRow from
         // calling valueChanged during construction, when _databaseFilePage and the other page
         // fields are still null because the wizard constructor assigns them after ServerPage is
         // built.
         _serversTable.addListSelectionListener(this);
      }

      public void refresh() {
         int selectedRow;

         // Scrolls the selected row into view, which matters when a preselected server sits below
         // the visible rows of the table.
         if ((selectedRow = _serversTable.getSelectedRow()) != -1) {
            _serversTable.scrollRectToVisible(_serversTable.getCellRect(selectedRow, 0, true));
         }
      }

      public void enableComponents() {
         // Proceed stays disabled while no row is selected.
         setProceedButtonsEnabled(_serversTable.getSelectedRow() != -1);
      }

      public boolean verify() {
         // This reads the selected row without checking for -1, so it depends on enableComponents
         // keeping proceed disabled when nothing is selected. The later pages call
         // _server.isLocal() on the value set here.
         _server = (SAServer)_serversTable.getUserDataAt(_serversTable.getSelectedRow(), 0);

         return true;
      }

      public void releaseResources() {
         _serversTable.removeListSelectionListener(this);
         // The table is destroyed after its listener is removed and before the reference is
         // cleared.
         _serversTable.destroy();

         _serversTextLabel = null;
         _serversTable = null;

         super.releaseResources();
      }

      /**
       * A different server can change isLocal, so all three file pages are flagged to refresh
       * their editors. Their default names are re-derived as well.
       */
      public void valueChanged(ListSelectionEvent e) {
         _databaseFilePage.setRefresh();
         _logFilePage.setRefresh();
         _mirrorLogFilePage.setRefresh();
         enableComponents();
      }
   }

   /**
    * One icon shared by every page of this wizard.
    */
   protected static final Icon ICON_CREATE_WRITEFILE_WIZ =
      SAUtils.getWizardIcon("createwritefilewiz");

   /**
    * Starts as the server passed to showDialog, which may be null. ServerPage.verify replaces it
    * with the row the user picked.
    */
   protected SAServer _server;
   /**
    * These values are filled by the pages and consumed by deploy. _logFileName and
    * _mirrorLogFileName stay null when their check boxes are off.
    */
   protected String _databaseFileName;
   protected String _encryptionKey;
   protected String _writeFileName;
   protected String _logFileName;
   protected String _mirrorLogFileName;

   /**
    * Kept so that listeners on other pages can call setRefresh on these pages. They are assigned
    * in the constructor after ServerPage is created, so they are null during ServerPage
    * construction.
    */
   protected DatabaseFilePage _databaseFilePage;
   protected LogFilePage _logFilePage;
   protected MirrorLogFilePage _mirrorLogFilePage;

   /**
    * Builds a modal, resizable dialog and reads the intro preference, defaulting to true when no
    * value is stored, to decide whether IntroPage is included. It returns whatever render returns.
    */
   public static boolean showDialog(Window owner, SAServer server) {
      SCDialogSupport dialogSupport;

      dialogSupport = Support.createDialogSupport(owner);
      dialogSupport.setDialogController(
         new CreateWriteFileWizard(
            dialogSupport,
            server,
            Support.getBooleanPreference(
               Support.getProfile(),
               "ShowCreateWriteFileWizIntro",
               true)));
      dialogSupport.setTitle(Support.getString("WRITEFILE_WIZ_WINT"));
      dialogSupport.setResizable(true);
      dialogSupport.setStandardButtons(true);
      dialogSupport.setHelpButton(false);
      dialogSupport.setModal(true);
      return dialogSupport.render();
   }

   protected CreateWriteFileWizard(SCDialogSupport dialogSupport, SAServer server, boolean showIntro) {
      // The array holds exactly the pages added below: five with the intro, four without.
      super(dialogSupport, new SCPageController[showIntro ? 5 : 4]);

      int pageIndex;

      // The passed-in server is stored before the pages are built, because ServerPage._init uses
      // it to preselect a row.
      _server = server;
      pageIndex = 0;
      // pageIndex fills the array in display order. Skipping the intro simply starts ServerPage at
      // index 0.
      if (showIntro) {
         _pageControllers[pageIndex++] = new IntroPage(dialogSupport);
      }
      _pageControllers[pageIndex++] = new ServerPage(dialogSupport);
      _pageControllers[pageIndex++] = _databaseFilePage = new DatabaseFilePage(dialogSupport);
      _pageControllers[pageIndex++] = _logFilePage = new LogFilePage(dialogSupport);
      _pageControllers[pageIndex++] = _mirrorLogFilePage = new MirrorLogFilePage(dialogSupport);
   }

   /**
    * Hands every collected value to createWriteFile in one call. An SAException is shown in a
    * dialog and turned into a false return, while success returns true.
    */
   public boolean deploy() {
      try {
         SAServerUtils.createWriteFile(
            _server,
            _databaseFileName,
            _encryptionKey,
            _writeFileName,
            _logFileName,
            _mirrorLogFileName);
         return true;
      }
      catch (SAException e) {
         Support.showSAException(getJDialog(), e);
         return false;
      }
   }

   /**
    * Clears the shared state, including the encryption key and the page references, before the
    * base class releases the pages.
    */
   public void releaseResources() {
      _server = null;
      _databaseFileName = null;
      _encryptionKey = null;
      _writeFileName = null;
      _logFileName = null;
      _mirrorLogFileName = null;

      _databaseFilePage = null;
      _logFilePage = null;
      _mirrorLogFilePage = null;

      super.releaseResources();
   }
}
