/*
 * Builds a modal wizard that collects a legacy server, a source database file, an optional
 * encryption key and a target compressed file name, then hands them to a messages dialog that
 * performs the compression. The wizard holds an optional intro page, a server page and a
 * file-names page, and the pages talk to each other only through the outer wizard's fields. The
 * server page's verify stores the chosen server. The file-names page reads that server in refresh
 * and verify to decide whether local file checks apply, and its deploy copies the trimmed names
 * and the key into fields. The wizard's own deploy then passes those fields to the messages
 * dialog. The intro page stores a preference that showDialog reads the next time to decide whether
 * the intro page is built at all.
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
import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.CompressDatabaseMessagesDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* The "Compress Database" wizard compresses an ASA database into a CDB file.
*/
public class CompressDatabaseWizard
extends SQLAnyBaseWizardDialogController
{
   //*************************
   //*************************
   //***** Static Fields *****
   //*************************
   //*************************

   protected static final Icon ICON_COMPRESS_DB_WIZ =
   SAUtils.getWizardIcon("compressdbwiz"); //NOI18N

   //*************************
   //*************************
   //****** Static Methods ***
   //*************************
   //*************************

   public static boolean showDialog(final Window window, final SAServer server) {

      // create the dialog support
      final SCDialogSupport dialogSupport =
      Support.createDialogSupport(window);

      // set the dialog controller
      dialogSupport.setDialogController(new CompressDatabaseWizard(dialogSupport, server,
      Support.getBooleanPreference(Support.getProfile(), "ShowCompressDatabaseWizIntro", true)));

      // reset all the properties that the controller possibly changed
      dialogSupport.setTitle(Support.getString("COMPRESS_WIZ_WINT"));
      // These settings are applied after the controller is installed, so whatever the controller
      // changed on the dialog support is overridden here.
      dialogSupport.setResizable(true);
      dialogSupport.setStandardButtons(true);
      dialogSupport.setHelpButton(false);
      dialogSupport.setModal(true);

      // render the dialog and return the state
      return dialogSupport.render();
   }

   //************************
   //************************
   //****** Constructors ****
   //************************
   //************************

   protected CompressDatabaseWizard(
   final SCDialogSupport dialogSupport,
   final SAServer server,
   final boolean showIntro) {

      // The page array is sized to the pages actually built. For example, with showIntro false it
      // has two slots: the server page goes in 0 and the file-names page in 1, because i only
      // advances for pages that are added.
      super(dialogSupport, new SCPageController[showIntro ? 3 : 2]);
      _server = server;
      int i=0;
      if (showIntro) _pageControllers[i++] = new IntroPage(dialogSupport);
      _pageControllers[i++] = new ServerPage(dialogSupport);
      // The file-names page is also kept in its own field because the server page's selection
      // listener must reach it directly.
      _pageControllers[i++] = _fileNamesPage = new FileNamesPage(dialogSupport);
   }

   //************************
   //************************
   //****** Public Methods **
   //************************
   //************************

   /**
    * Executes the utility.
    *
    * @return true if the wizard was successfully completed.
    */
   public boolean deploy() {

      // The messages dialog receives the server and the three values that the file-names page's
      // deploy stored, and its boolean result decides the outcome.
      final boolean wasSuccess =
      CompressDatabaseMessagesDialog.showDialog(getJDialog(), _server,
      _originalFileName, _encryptionKey, _newFileName); // returns the success of the deploy
      // On failure the method returns false without calling closeOnSuccess.
      if (!wasSuccess) return false;

      // This line is reached only when wasSuccess is true, so closeOnSuccess always receives true
      // here.
      return Support.closeOnSuccess(_dialogSupport, wasSuccess);
   }

   /**
    * Clears the wizard's shared state before the base class releases the pages and dialog
    * resources.
    */
   public void releaseResources() {
      _server = null;
      _originalFileName = null;
      _encryptionKey = null;
      _newFileName = null;
      _fileNamesPage = null;
      super.releaseResources();
   }

   //*************************
   //*************************
   //****** Protected Fields *
   //*************************
   //*************************

   protected SAServer _server;
   /**
    * These are null until the file-names page deploys and are nulled again by releaseResources;
    * the encryption key is kept exactly as typed, without trimming.
    */
   protected String _originalFileName, _encryptionKey, _newFileName;
   protected FileNamesPage _fileNamesPage;

   //***********************
   //***********************
   //****** Inner Classes **
   //***********************
   //***********************

   // Intro Page
   protected class IntroPage
   extends SQLAnyBaseWizardPageController
   {
      /**
       * Lays out three rows: the intro text, stretching glue, and the opt-out check box. The label
       * used in the first add already exists because field initializers run as soon as the super
       * call returns.
       */
      protected IntroPage(final SCDialogSupport dialogSupport) {
         super(dialogSupport,
         ICON_COMPRESS_DB_WIZ,
         Support.getString("COMPRESS_WIZ_WIZT_INTRO"),
         Support.getString("COMPRESS_WIZ_WIZD_INTRO"));
         _panel.add(_introTextMultiLineLabel,
            0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         // The glue alone takes vertical weight 1.0, so extra height goes to row 1 and the check
         // box stays at the bottom.
         _panel.add(Box.createGlue(),
            0, 1, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
         _doNotShowAgainCheckBox = new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
         _panel.add(_doNotShowAgainCheckBox,
            0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      }
      /**
       * Stores the inverse of the check box, so a ticked box saves false and the next showDialog
       * builds the wizard with two pages and no intro.
       */
      public boolean deploy() {
         Support.setBooleanPreference(Support.getProfile(), "ShowCompressDatabaseWizIntro", !_doNotShowAgainCheckBox.isSelected());
         return true;
      }
      public void releaseResources() {
         _introTextMultiLineLabel = null;
         _doNotShowAgainCheckBox = null;
         super.releaseResources();
      }
      protected SQLAnyMultiLineLabel _introTextMultiLineLabel =
      new SQLAnyMultiLineLabel(Support.getString("COMPRESS_WIZ_SENT_INTRO"));
      protected SybCheckBox _doNotShowAgainCheckBox;
   }

   // Server Page
   protected class ServerPage
   extends SQLAnyBaseWizardPageController
   implements ListSelectionListener
   {
      /**
       * Builds a single-select table of servers with a label above it, then fills it in _init. The
       * table field is initialized before this body runs.
       */
      protected ServerPage(final SCDialogSupport dialogSupport) {
         super(dialogSupport,
         ICON_COMPRESS_DB_WIZ,
         Support.getString("COMPRESS_WIZ_WIZT_SERVER"),
         Support.getString("COMPRESS_WIZ_WIZD_SERVER"));
         // With single selection, verify can read exactly one row to find the chosen server.
         _serversTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // NO multi-select
         _serversTable.getScrollPane().setPreferredSize(new Dimension(575,100));
         _serversTextLabel = new SybLabel(Support.getString("COMPRESS_WIZ_QUEM_COMPUTER"));
         _serversTextLabel.setLabelFor(_serversTable);
         _panel.add(_serversTextLabel,
            0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         _panel.add(_serversTable.getScrollPane(),
            0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
         _init();
      }
      protected void _init() {
         int row;
         for (final Iterator i =
         SAConnection.getConnectedServersWithRegisteredConnections().iterator();
         i.hasNext();) {
            final SAServer server = (SAServer)i.next();
            // Only legacy servers are listed, so a non-legacy server passed to showDialog will not
            // be found and preselected.
            if (!server.isLegacy()) continue; // SKIP ALL NON-LEGACY SERVERS
            // The SAServer object travels as user data in column 0, and verify reads it back from
            // there.
            _serversTable.addRow(new Object[]{
               new SQLAnyIconTextUserData(server.getIcon(false),
               server.getName(), server), // name
               server.getDisplayMachineName() // computer
            });
         }
         // The sort runs before findRow, so the row index that is found refers to the sorted table
         // that the user sees.
         _serversTable.setSortColumn(0);

         // Preselects the server given to showDialog only when it is non-null and present in the
         // list; otherwise findRow gives -1 and nothing is selected.
         if ((CompressDatabaseWizard.this._server != null) &&
         ((row = _serversTable.findRow(
         CompressDatabaseWizard.this._server.getName())) != -1)) {

            _serversTable.selectRow(row);
         }

         // The listener is added after the preselection, so that initial selection does not fire
         // valueChanged. This matters while _fileNamesPage is still null during the wizard's
         // constructor.
         _serversTable.addListSelectionListener(this);
      }
      /**
       * Scrolls the selected row into view; with no selection the method does nothing.
       */
      public void refresh() {
         int selectedRow;
         if ((selectedRow = _serversTable.getSelectedRow()) != -1)
         _serversTable.scrollRectToVisible(_serversTable.getCellRect(selectedRow, 0, true));
      }
      public void enableComponents() {
         // Proceeding is allowed only with a row selected, which keeps the getSelectedRow call in
         // verify from returning -1 on the normal path.
         setProceedButtonsEnabled(_serversTable.getSelectedRow() != -1);
      }
      public boolean verify() {

         // Overwrites the server passed to showDialog with the one chosen here; every later page
         // and deploy uses this value.
         CompressDatabaseWizard.this._server =
         (SAServer)_serversTable.getUserDataAt(_serversTable.getSelectedRow(), 0);
         return true;
      }
      public void releaseResources() {
         // The listener is detached before the table is destroyed so that no selection event can
         // arrive on a half-released page.
         _serversTable.removeListSelectionListener(this);
         _serversTable.destroy();
         _serversTextLabel = null;
         _serversTable = null;
         super.releaseResources();
      }
      /**
       * Any selection change, including clearing it, marks the file-names page for refresh so that
       * it re-reads whether the server is local, then updates the buttons.
       */
      public void valueChanged(final ListSelectionEvent listSelectionEvent) {
         _fileNamesPage.setRefresh();
         enableComponents();
      }
      protected SybLabel _serversTextLabel;
      protected SQLAnyTable _serversTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]{
         new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),
         Support.getString("TBLH_NAME_TTIP")), // name
         new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"),
         Support.getString("TBLH_COMPUTER_TTIP"))}); // computer
   }

   // FileNames Page
   protected class FileNamesPage
   extends SQLAnyBaseWizardPageController
   implements DocumentListener
   {
      /**
       * Stacks eight rows: label and editor for the source file, label and password field for the
       * key, label and editor for the target file, glue, and a closing label. The source editor is
       * a field initializer and already exists here.
       */
      protected FileNamesPage(final SCDialogSupport dialogSupport) {
         super(dialogSupport,
            ICON_COMPRESS_DB_WIZ, // wizard dialog icon
            Support.getString("COMPRESS_WIZ_WIZT_FILE_NAMES"), // page title
            Support.getString("COMPRESS_WIZ_WIZD_FILE_NAMES"),   // page description
            16777280); // page flags
         // Original File Name
         _originalFileNameEditor.getTextField().setPreferredWidth(600);
         _originalFileNameTextLabel = new SybLabel(Support.getString("COMPRESS_WIZ_QUEM_ORIGINAL_FILE"));
         _originalFileNameTextLabel.setLabelFor(_originalFileNameEditor.getTextField());
         _panel.add(_originalFileNameTextLabel, // label
         0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(_originalFileNameEditor, // text field
         0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
         // Encryption Key
         _encryptionKeyTextField = new SQLAnyPasswordField();
         _encryptionKeyTextField.setPreferredWidth(600);
         _encryptionKeyTextLabel = new SybLabel(Support.getString("COMPRESS_WIZ_QUEM_ENCRYPTION_KEY"));
         _encryptionKeyTextLabel.setLabelFor(_encryptionKeyTextField);
         _panel.add(_encryptionKeyTextLabel, // label
         0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(_encryptionKeyTextField, // text field
         0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         // New File Name
         _newFileNameEditor = new SQLAnyFileNameEditor(
            Support.getString("COMPRESS_WIZ_BTTE_BROWSE_NEW_FILE"),
            3, 68719476736L, "cdb");
         _newFileNameEditor.getTextField().setPreferredWidth(600);
         _newFileNameTextLabel = new SybLabel(Support.getString("COMPRESS_WIZ_SNCM_NEW_FILE"));
         _newFileNameTextLabel.setLabelFor(_newFileNameEditor.getTextField());
         _panel.add(_newFileNameTextLabel, // label
         0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(_newFileNameEditor,   // text field
         0, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
         // The glue in row 6 takes all extra vertical space and pushes the finish label to the
         // bottom.
         _panel.add(Box.createGlue(),
         0, 6, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER,
         GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
         _finishTextLabel = new SybLabel(Support.getString("COMPRESS_WIZ_SENT_FINISH"));
         _panel.add(_finishTextLabel,
         0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _init();
      }
      protected void _init() {
         // Both editors get the dialog support, and this page listens to their documents so that
         // the buttons react to typing.
         _originalFileNameEditor.setDialogSupport(_dialogSupport);
         _newFileNameEditor.setDialogSupport(_dialogSupport);
         _originalFileNameEditor.addDocumentListener(this);
         _newFileNameEditor.addDocumentListener(this);
      }
      /**
       * Tells both editors whether the server chosen on the server page is local. This depends on
       * that page's verify having stored a server.
       */
      public void refresh() {
         _originalFileNameEditor.setConnectionLocal(
         CompressDatabaseWizard.this._server.isLocal());
         _newFileNameEditor.setConnectionLocal(
         CompressDatabaseWizard.this._server.isLocal());
      }
      public void enableComponents() {
         // Both trimmed names must be non-empty, while the key may be blank. For example, a source
         // name of three spaces trims to length 0 and disables proceeding.
         setProceedButtonsEnabled(_originalFileNameEditor.getFileName().trim().length() > 0 &&
         _newFileNameEditor.getFileName().trim().length() > 0);
      }
      /**
       * File checks run only for a local server; for a remote server verify returns true without
       * checking anything. Locally it checks, in order, that the source exists, that the target
       * directory exists or is created after the user agrees, and that the target file does not
       * yet exist.
       */
      public boolean verify() {

         final String originalFileName = _originalFileNameEditor.getFileName().trim();
         final String newFileName = _newFileNameEditor.getFileName().trim();
         // The directory is taken from the trimmed target name, so it matches the path that deploy
         // will hand on.
         final String newDirectory = SQLAnyUtils.getDirectoryFromPath(newFileName);

         if (CompressDatabaseWizard.this._server.isLocal()) { // LOCAL

            if (!SQLAnyUtils.isExistingFile(originalFileName)) {

               Support.showError(getJDialog(),
                  MessageText.format(Support.getString("ERRM_FILE_DOES_NOT_EXIST"),
                  new Object[]{originalFileName}));
               // Focus returns to the field that failed so that the user can correct it at once.
               _originalFileNameEditor.getTextField().requestFocusInWindow();
               return false;
            }

            if (!SQLAnyUtils.isExistingDirectory(newDirectory)) {

               final String question =
               MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[]{newDirectory});

               // Any answer other than YES returns false with no error message, which leaves the
               // user on this page.
               if (Support.showQuestionYesNo(getJDialog(), question) ==
               JOptionPane.YES_OPTION) {

                  // A failed create shows an error and keeps the user on the page, with focus on
                  // the target file field.
                  if (!SQLAnyUtils.createDirectory(newDirectory)) {

                     Support.showError(getJDialog(),
                        MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"),
                        new Object[]{newDirectory}));
                     _newFileNameEditor.getTextField().requestFocusInWindow();
                     return false;
                  }
               }
               else { // return to the wizard panel
                  return false;
               }
            }

            // make sure the file does NOT exist
            if (SQLAnyUtils.isExistingFile(newFileName)) {

               // display error
               Support.showError(getJDialog(),
                  MessageText.format(Support.getString("ERRM_FILE_EXISTS"), new Object[]{newFileName}));
               _newFileNameEditor.getTextField().requestFocusInWindow();
               return false;
            }
         } // LOCAL
         return true;
      }
      public boolean deploy() {
         // Trims the names again, as verify did, so the stored values match what was checked.
         CompressDatabaseWizard.this._originalFileName =
         _originalFileNameEditor.getFileName().trim();
         // The key is stored untrimmed, so leading or trailing spaces stay part of it.
         CompressDatabaseWizard.this._encryptionKey =
         _encryptionKeyTextField.getPasswordString(); // !!! - password returned in clear text
         CompressDatabaseWizard.this._newFileName =
         _newFileNameEditor.getFileName().trim();
         return true;
      }
      public void releaseResources() {
         // Detaches the document listeners before the editors are dropped, so no late event calls
         // enableComponents on nulled fields.
         _originalFileNameEditor.removeDocumentListener(this);
         _newFileNameEditor.removeDocumentListener(this);
         _originalFileNameTextLabel = null;
         _originalFileNameEditor = null;
         _encryptionKeyTextLabel = null;
         _encryptionKeyTextField = null;
         _newFileNameTextLabel = null;
         _newFileNameEditor = null;
         _finishTextLabel = null;
         super.releaseResources();
      }

      // DocumentListener Interface
      public void changedUpdate(final DocumentEvent documentEvent) {
         enableComponents();
      }
      public void insertUpdate(final DocumentEvent documentEvent) {
         enableComponents();
      }
      public void removeUpdate(final DocumentEvent documentEvent) {
         enableComponents();
      }

      protected SybLabel _originalFileNameTextLabel;
      /**
       * Built as a field initializer so that it exists before the constructor body sizes it and
       * lays it out; the target editor is created inside the constructor instead.
       */
      protected SQLAnyFileNameEditor _originalFileNameEditor =
         new SQLAnyFileNameEditor(
         Support.getString("COMPRESS_WIZ_BTTE_BROWSE_ORIGINAL_FILE"),
         3,
         true,
         34359738368L);
      protected SybLabel _encryptionKeyTextLabel;
      protected SQLAnyPasswordField _encryptionKeyTextField;
      protected SybLabel _newFileNameTextLabel;
      protected SQLAnyFileNameEditor _newFileNameEditor;
      protected SybLabel _finishTextLabel;
   }
}
