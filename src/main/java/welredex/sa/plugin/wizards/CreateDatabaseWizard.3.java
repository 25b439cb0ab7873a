package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.NativeSupport;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard for creating a database. Its pages share the state in the fields below, so one page's
 * choices change how later pages fill in defaults and what they check.
 */
public class CreateDatabaseWizard extends SQLAnyBaseWizardDialogController {

  protected static final Icon ICON_CREATE_DB_WIZ =
      SAUtils.getWizardIcon("createdbwiz");

  protected boolean _useLocalEngine;
  protected SAServer _server;
  protected SAServerUtils.CreateDatabaseParms _parms;

  protected boolean _createForCe;
  protected boolean _copyToCe;
  protected String _ceFileName;
  protected boolean _deleteDesktopDatabase;

  protected LogFilePage _logFilePage;
  protected MirrorLogFilePage _mirrorLogFilePage;
  protected ConnectPage _connectPage;

  protected int _javaPageIndex;

  /**
   * Page offering to copy the new database to a Windows CE device, with an optional target name
   * and desktop-file deletion.
   */
  protected class CopyToCePage extends SQLAnyBaseWizardPageController
      implements ItemListener, DocumentListener {

    protected SQLAnyMultiLineLabel _copyToCeTextMultiLineLabel;
    protected SybCheckBox _copyToCeCheckBox;
    protected SybLabel _ceFileNameTextLabel;
    protected SQLAnyTextField _ceFileNameTextField;
    protected SybCheckBox _deleteDesktopDatabaseCheckBox;

    protected CopyToCePage(SCDialogSupport dialogSupport) {

      super(dialogSupport, ICON_CREATE_DB_WIZ,
          Support.getString("DATABASE_WIZ_WIZT_COPY_TO_WINDOWS_CE"),
          Support.getString("DATABASE_WIZ_WIZD_COPY_TO_WINDOWS_CE"),
          16777312);

      _copyToCeTextMultiLineLabel =
          new SQLAnyMultiLineLabel(
              Support.getString("DATABASE_WIZ_SENT_COPY_TO_CE"));
      _panel.add(_copyToCeTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          SQLAnyPanelConstants.INSETS);

      _copyToCeCheckBox =
          new SybCheckBox(Support.getString("DATABASE_WIZ_CHKB_COPY_TO_CE"));
      _panel.add(_copyToCeCheckBox, 0, 1, 0, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
          SQLAnyPanelConstants.INSETS);

      _ceFileNameTextField = new SQLAnyTextField();
      _ceFileNameTextField.setPreferredWidth(200);
      _ceFileNameTextLabel =
          new SybLabel(
              Support.getString("DATABASE_WIZ_LBCM_WINDOWS_CE_FILE_NAME"));
      _ceFileNameTextLabel.setLabelFor(_ceFileNameTextField);
      _panel.add(_ceFileNameTextLabel, 0, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
          SQLAnyPanelConstants.INSETS_INDENT);

      _panel.add(_ceFileNameTextField, 1, 2, 0, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          SQLAnyPanelConstants.INSETS);

      _deleteDesktopDatabaseCheckBox =
          new SybCheckBox(
              Support.getString("DATABASE_WIZ_CHKB_DELETE_DESKTOP_DATABASE"));
      _panel.add(_deleteDesktopDatabaseCheckBox, 1, 3, 0, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
          SQLAnyPanelConstants.INSETS_INDENT);

      _panel.add(Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
          SQLAnyPanelConstants.INSETS_NONE);

      _init();
    }

    protected void _init() {
      _copyToCeCheckBox.addItemListener(this);
      _deleteDesktopDatabaseCheckBox.addItemListener(this);
      _ceFileNameTextField.getDocument().addDocumentListener(this);
    }

    /**
     * Runs each time the page is refreshed and overwrites any earlier edit, defaulting the CE name
     * to the desktop database's file name joined to the root "\".
     */
    public void refresh() {
      _ceFileNameTextField.setText(SQLAnyUtils.buildFullPathName("\\",
          SQLAnyUtils.getFileFromPath(_parms.databaseFileName)));
    }

    /**
     * Next stays enabled while the copy is off; with it on, a blank or all-space name disables it.
     */
    public void enableComponents() {
      boolean enable = _copyToCeCheckBox.isSelected();
      _ceFileNameTextLabel.setEnabled(enable);
      _ceFileNameTextField.setEnabled(enable);
      _deleteDesktopDatabaseCheckBox.setEnabled(enable);
      setProceedButtonsEnabled(!enable
          || _ceFileNameTextField.getText().trim().length() > 0);
    }

    /**
     * Refuses to continue when the CE file already exists, and puts focus back on the name.
     */
    public boolean verify() {
      if (_copyToCeCheckBox.isSelected()) {
        String fileName = _ceFileNameTextField.getText().trim();
        try {
          if (NativeSupport.ceDoesFileExist(fileName)) {
            Support.showError(getJDialog(), MessageText.format(
                Support.getString("ERRM_CE_FILE_EXISTS"),
                new Object[] { fileName }));
            _ceFileNameTextField.requestFocusInWindow();
            return false;
          }

        } catch (UnsatisfiedLinkError ule) {
          Support.showDetailsError(getJDialog(),
              ule, MessageText.format(
              Support.getString("DATABASE_WIZ_ERRM_CHECK_FOR_CE_FILE"),
                  new Object[] { fileName }));
          return true;
        }
      }
      // _copyToCe can only be true when _createForCe is set, and _deleteDesktopDatabase only when
      // _copyToCe is true, whatever the check boxes show.
      _copyToCe = _createForCe && _copyToCeCheckBox.isSelected();
      _deleteDesktopDatabase =
          _copyToCe && _deleteDesktopDatabaseCheckBox.isSelected();
      return true;
    }

    public boolean deploy() {
      // Recomputed here from the check boxes, so the result does not depend on verify() having
      // reached its end.
      _copyToCe = _createForCe && _copyToCeCheckBox.isSelected();
      _ceFileName = _ceFileNameTextField.getText().trim();
      _deleteDesktopDatabase =
          _copyToCe && _deleteDesktopDatabaseCheckBox.isSelected();
      return true;
    }

    /**
     * Listeners are removed before the fields are cleared, since they can no longer be reached
     * afterwards.
     */
    public void releaseResources() {
      _copyToCeCheckBox.removeItemListener(this);
      _deleteDesktopDatabaseCheckBox.removeItemListener(this);
      _ceFileNameTextField.getDocument().removeDocumentListener(this);
      _copyToCeTextMultiLineLabel = null;
      _copyToCeCheckBox = null;
      _ceFileNameTextLabel = null;
      _ceFileNameTextField = null;
      _deleteDesktopDatabaseCheckBox = null;
      super.releaseResources();
    }

    public void itemStateChanged(ItemEvent event) {
      // The log and mirror pages pick their machine type from _copyToCe in refresh(), so a change
      // here marks them, and the connect page, for refresh.
      _logFilePage.setRefresh();
      _mirrorLogFilePage.setRefresh();
      _connectPage.setRefresh();
      enableComponents();
    }

    public void changedUpdate(DocumentEvent de) {
      enableComponents();
    }

    public void insertUpdate(DocumentEvent de) {
      enableComponents();
    }

    public void removeUpdate(DocumentEvent de) {
      enableComponents();
    }
  }

  /**
   * Page choosing whether the database gets a transaction log and where it goes. The check box
   * starts selected.
   */
  protected class LogFilePage extends SQLAnyBaseWizardPageController
      implements ItemListener, DocumentListener {

    protected SQLAnyMultiLineLabel _logFileNameTextMultiLineLabel;
    protected SybCheckBox _logFileNameCheckBox;
    protected SQLAnyFileNameEditor _logFileNameEditor;

    protected LogFilePage(SCDialogSupport dialogSupport) {

      super(dialogSupport, ICON_CREATE_DB_WIZ,
          Support.getString("DATABASE_WIZ_WIZT_LOG_FILE"),
          Support.getString("DATABASE_WIZ_WIZD_LOG_FILE"), 16777312);

      _logFileNameTextMultiLineLabel =
          new SQLAnyMultiLineLabel(
              Support.getString("DATABASE_WIZ_SENT_LOG_FILE"));

      _panel.add(_logFileNameTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          SQLAnyPanelConstants.INSETS);

      _logFileNameEditor =
          new SQLAnyFileNameEditor(
              Support.getString("DATABASE_WIZ_BTTE_BROWSE_LOG_FILE"),
              3, 274877906944L,
              "log");
      _logFileNameEditor.getTextField().setPreferredWidth(575);

      _logFileNameCheckBox =
          new SybCheckBox(Support.getString("DATABASE_WIZ_CHKC_LOG_FILE"));
      _panel.add(_logFileNameCheckBox, 0, 1, 0, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
          SQLAnyPanelConstants.INSETS);
      _panel.add(_logFileNameEditor, 0, 2, 0, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          SQLAnyPanelConstants.INSETS_INDENT_NONE);
      _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
          SQLAnyPanelConstants.INSETS_NONE);

      _init();
    }

    protected void _init() {
      _logFileNameEditor.setDialogSupport(_dialogSupport);
      _logFileNameCheckBox.setSelected(true);
      _logFileNameCheckBox.addItemListener(this);
      _logFileNameEditor.addDocumentListener(this);
    }

    /**
     * Machine type in priority order: a CE copy gives 3, then a local engine or local server gives
     * 1, and anything else gives 2.
     */
    public void refresh() {
      int cclType;
      if (_copyToCe) {
        cclType = 3;
      } else if (_useLocalEngine || _server.isLocal()) {
        cclType = 1;
      } else {
        cclType = 2;
      }
      _logFileNameEditor.setMachine((byte) cclType);
      // The default name is always rebuilt from the database file, so "demo.db" becomes "demo.log"
      // and any earlier edit is replaced.
      _logFileNameEditor.setFileName(SQLAnyUtils.getFileWithoutExtensionFromPath(
          _parms.databaseFileName) + '.' + "log");
    }

    /**
     * Next is disabled only when a log is wanted and its name is blank after trimming.
     */
    public void enableComponents() {
      boolean enable = _logFileNameCheckBox.isSelected();
      _logFileNameEditor.setEnabled(enable);
      setProceedButtonsEnabled(!enable
          || _logFileNameEditor.getFileName().trim().length() > 0);
    }

    public boolean verify() {
      String logFileName = _logFileNameEditor.getFileName().trim();
      String directoryPath =
          SQLAnyUtils.getDirectoryFromPath(logFileName);

      // The directory and file checks run only for a selected log on a local target, never for a
      // CE copy or a remote server.
      if (_logFileNameCheckBox.isSelected() && !_copyToCe
          && (_useLocalEngine || _server.isLocal())) {
        if (! SQLAnyUtils.isExistingDirectory(directoryPath)) {
          String question = MessageText.format(
              Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
              new Object[] { directoryPath });
          // Declining to create the missing directory keeps the user on this page.
          if (Support.showQuestionYesNo(
              getJDialog(), question) != JOptionPane.YES_OPTION) {
            return false;
          }
          if (! SQLAnyUtils.createDirectory(directoryPath)) {
            Support.showError(
                getJDialog(), MessageText.format(
                Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                new Object[] { directoryPath }));
            _logFileNameEditor.getTextField().requestFocusInWindow();
            return false;
          }
        }
        // A bare file name resolves against the database's directory: "demo.log" with database
        // "C:\db\demo.db" is checked as "C:\db\demo.log".
        String fileSpec = ! (directoryPath.length() > 0)
            ? SQLAnyUtils.buildFullPathName(SQLAnyUtils.getDirectoryFromPath(
            _parms.databaseFileName), logFileName)
            : logFileName;
        // An existing log file is rejected rather than reused.
        if (SQLAnyUtils.isExistingFile(fileSpec)) {
          Support.showError(getJDialog(), MessageText.format(
              Support.getString("ERRM_FILE_EXISTS"), new Object[] { fileSpec }));
          _logFileNameEditor.getTextField().requestFocusInWindow();
          return false;
        }
      }
      return true;
    }

    /**
     * A null log name means no transaction log; otherwise the name is stored trimmed.
     */
    public boolean deploy() {
      _parms.logFileName = _logFileNameCheckBox.isSelected()
          ? _logFileNameEditor.getFileName().trim() : null;
      return true;
    }

    public int onWizardNext() {
      // A -1 from the base class is passed on unchanged, so the page jump below never overrides
      // it.
      if (super.onWizardNext() == -1) {
        return -1;
      }
      // Without a log file, skip ahead to the Java page.
      return _logFileNameCheckBox.isSelected() ? 0 : _javaPageIndex;
    }

    public void releaseResources() {
      _logFileNameEditor.removeDocumentListener(this);
      _logFileNameTextMultiLineLabel = null;
      _logFileNameCheckBox = null;
      _logFileNameEditor = null;
      super.releaseResources();
    }

    public void itemStateChanged(ItemEvent event) {
      enableComponents();
    }

    public void changedUpdate(DocumentEvent de) {
      enableComponents();
    }

    public void insertUpdate(DocumentEvent de) {
      enableComponents();
    }

    public void removeUpdate(DocumentEvent de) {
      enableComponents();
    }
  }

  /**
   * Page choosing an optional mirror of the transaction log. Unlike the log page, its check box
   * starts unselected.
   */
  protected class MirrorLogFilePage extends SQLAnyBaseWizardPageController
      implements ItemListener, DocumentListener {

    protected SQLAnyMultiLineLabel _mirrorLogFileNameTextMultiLineLabel;
    protected SybCheckBox _mirrorLogFileNameCheckBox;
    protected SQLAnyFileNameEditor _mirrorLogFileNameEditor;

    protected MirrorLogFilePage(SCDialogSupport dialogSupport) {

      super(dialogSupport, ICON_CREATE_DB_WIZ,
          Support.getString("DATABASE_WIZ_WIZT_MIRROR_LOG_FILE"),
          Support.getString("DATABASE_WIZ_WIZD_MIRROR_LOG_FILE"),
          16777312);

      _mirrorLogFileNameTextMultiLineLabel =
          new SQLAnyMultiLineLabel(
              Support.getString("DATABASE_WIZ_SENT_MIRROR_LOG_FILE"));

      _panel.add(_mirrorLogFileNameTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          SQLAnyPanelConstants.INSETS);

      _mirrorLogFileNameEditor =
          new SQLAnyFileNameEditor(
              Support.getString("DATABASE_WIZ_BTTE_BROWSE_MIRROR_LOG_FILE"),
              3,
              549755813888L,
              "mlg");
      _mirrorLogFileNameEditor.getTextField().setPreferredWidth(575);

      _mirrorLogFileNameCheckBox =
          new SybCheckBox(
              Support.getString("DATABASE_WIZ_CHKC_MIRROR_LOG_FILE"));
      _panel.add(_mirrorLogFileNameCheckBox, 0, 1, 0, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
          SQLAnyPanelConstants.INSETS);
      _panel.add(_mirrorLogFileNameEditor, 0, 2, 0, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          SQLAnyPanelConstants.INSETS_INDENT_NONE);
      _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
          SQLAnyPanelConstants.INSETS_NONE);

      _init();
    }

    protected void _init() {
      _mirrorLogFileNameEditor.setDialogSupport(_dialogSupport);
      _mirrorLogFileNameCheckBox.addItemListener(this);
      _mirrorLogFileNameEditor.addDocumentListener(this);
    }

    /**
     * Same machine-type priority as the log page: CE copy, then local engine or server, then
     * remote.
     */
    public void refresh() {
      int cclType;
      if (_copyToCe) {
        cclType = 3;
      } else if (_useLocalEngine || _server.isLocal()) {
        cclType = 1;
      } else {
        cclType = 2;
      }
      _mirrorLogFileNameEditor.setMachine((byte) cclType);
      // Default mirror name is the database file name with ".mlg", e.g. "demo.db" becomes
      // "demo.mlg", replacing any earlier edit.
      _mirrorLogFileNameEditor.setFileName(SQLAnyUtils.getFileWithoutExtensionFromPath(
          _parms.databaseFileName) + '.' +
          "mlg");
    }

    public void enableComponents() {
      boolean enable = _mirrorLogFileNameCheckBox.isSelected();
      _mirrorLogFileNameEditor.setEnabled(enable);
      setProceedButtonsEnabled(!enable
          || _mirrorLogFileNameEditor.getFileName().trim().length() > 0);
    }

    public boolean verify() {
      String mirrorLogFileName =
          _mirrorLogFileNameEditor.getFileName().trim();
      String directoryPath =
          SQLAnyUtils.getDirectoryFromPath(mirrorLogFileName);

      // Checks apply only to a selected mirror on a local target, not a CE copy or a remote
      // server.
      if (_mirrorLogFileNameCheckBox.isSelected() && !_copyToCe
          && (_useLocalEngine || _server.isLocal())) {
        if (! SQLAnyUtils.isExistingDirectory(directoryPath)) {
          String question = MessageText.format(
              Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"),
              new Object[] { directoryPath });
          if (Support.showQuestionYesNo(
              getJDialog(), question) != JOptionPane.YES_OPTION) {
            return false;
          }
          if (! SQLAnyUtils.createDirectory(directoryPath)) {
            Support.showError(
                getJDialog(), MessageText.format(
                Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                new Object[] { directoryPath }));
            _mirrorLogFileNameEditor.getTextField().requestFocusInWindow();
            return false;
          }
        }
        // A name with no directory is checked beside the database file, as on the log page.
        String fileSpec = ! (directoryPath.length() > 0)
            ? SQLAnyUtils.buildFullPathName(
            SQLAnyUtils.getDirectoryFromPath(_parms.databaseFileName),
            mirrorLogFileName)
            : mirrorLogFileName;
        if (SQLAnyUtils.isExistingFile(fileSpec)) {
          Support.showError(getJDialog(), MessageText.format(
              Support.getString("ERRM_FILE_EXISTS"), new Object[] { fileSpec }));
          _mirrorLogFileNameEditor.getTextField().requestFocusInWindow();
          return false;
        }
      }
      return true;
    }

    /**
     * Null means no mirror log; otherwise the trimmed name is stored.
     */
    public boolean deploy() {
      _parms.mirrorLogFileName = _mirrorLogFileNameCheckBox.isSelected()
          ? _mirrorLogFileNameEditor.getFileName().trim() : null;
      return true;
    }

    public void releaseResources() {
      _mirrorLogFileNameEditor.removeDocumentListener(this);
      _mirrorLogFileNameTextMultiLineLabel = null;
      _mirrorLogFileNameCheckBox = null;
      _mirrorLogFileNameEditor = null;
      super.releaseResources();
    }

    public void itemStateChanged(ItemEvent event) {
      enableComponents();
    }

    public void changedUpdate(DocumentEvent de) {
      enableComponents();
    }

    public void insertUpdate(DocumentEvent de) {
      enableComponents();
    }

    public void removeUpdate(DocumentEvent de) {
      enableComponents();
    }
  }

}
