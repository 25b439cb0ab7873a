/*
 * Runs a multi-page modal wizard that collects settings for writing backup images of one connected
 * database, then passes them to a messages dialog that carries out the backup. showDialog gathers
 * the connected databases and builds the pages: an optional intro page, then database, image
 * directory and log file pages. Each page writes the user's choices into the shared outer fields
 * (_database, _server, _imageDirectory, _whichFiles, _waitBeforeStart, _logFileAction,
 * _waitAfterEnd) from its verify or deploy method. Later pages read what earlier pages stored, and
 * a page calls setRefresh on a later page when its own selection changes. The wizard's deploy then
 * hands all stored values to CreateBackupImagesMessagesDialog.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.CreateBackupImagesMessagesDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This wizard allows the user to create backup images of a database.
 */
public class CreateBackupImagesWizard extends SQLAnyBaseWizardDialogController
{
   /** This wizard's icon. */
   protected static final Icon ICON_BACKUPIMAGES_WIZ = SAUtils.getWizardIcon("backupimageswiz"); //$NON-NLS-1$
   /** The database. */
   protected SADatabase _database;
   /** List of all connected databases. */
   protected List<SADatabase> _connectedDatabases;
   /** The database server. */
   protected SAServer _server;
   /** The directory in which the backup images are created. */
   protected String _imageDirectory;
   /** Indicates which files are to be backed up. */
   protected SAServerUtils.ImageBackupFileSelection _whichFiles;
   /** Whether to wait before starting the backup. */
   protected boolean _waitBeforeStart;
   /** Indicates what is done with the transaction log file. */
   protected SAServerUtils.ImageBackupLogFileAction _logFileAction;
   /** Whether to wait after the backup ends. */
   protected boolean _waitAfterEnd;
   /** Page controller for image directory page. */
   protected ImageDirectoryPage _imageDirectoryPage;
   /** Page controller for log file page. */
   protected LogFilePage _logFilePage;

   /**
    * Show this dialog.
    * @param   parent   the parent window
    * @param   database the database to select initially, or null
    * @return  true if the dialog was closed due to user choosing OK, false otherwise
    */
   public static boolean showDialog(Window parent, SADatabase database)
   {
      // The list covers databases reachable through every registered connection, so the user can
      // choose a database other than the one passed in.
      List<SADatabase> connectedDatabases = SAConnection.getAllConnectedDatabasesForRegisteredConnections();

      // With nothing connected there is nothing to back up, so the wizard is never built and the
      // caller gets false, as if the user had cancelled.
      if (connectedDatabases.isEmpty())
      {
         Support.showError(parent, Support.getString("IMAGES_WIZ_ERRM_NO_CONNECTIONS")); //$NON-NLS-1$

         return false;
      }

      SCDialogSupport scDialogSupport = Support.createDialogSupport(parent);
      // The intro page preference defaults to true, so the intro is shown until the user ticks the
      // checkbox on that page.
      CreateBackupImagesWizard sccontroller = new CreateBackupImagesWizard(scDialogSupport, database, connectedDatabases, Support.getBooleanPreference(Support.getProfile(), "ShowCreateBackupImagesWizIntro", true)); //$NON-NLS-1$

      scDialogSupport.setDialogController(sccontroller);
      scDialogSupport.setTitle(Support.getString("IMAGES_WIZ_WINT")); //$NON-NLS-1$
      scDialogSupport.setResizable(true);
      scDialogSupport.setStandardButtons(true);
      scDialogSupport.setHelpButton(false);
      scDialogSupport.setModal(true);

      // render shows the modal dialog and returns its outcome, which becomes the result of
      // showDialog.
      return scDialogSupport.render();
   }

   /**
    * Fills _pageControllers in display order, and nPage counts the pages already placed. _database
    * is assigned here, before DatabasePage is built, because that page's constructor reads it to
    * preselect a row.
    */
   protected CreateBackupImagesWizard(SCDialogSupport scDialogSupport, SADatabase database, List<SADatabase> connectedDatabases, boolean showWizardIntro)
   {
      // Sizes the page array to the pages actually added: 4 when the intro is shown (intro,
      // database, directory, log file), otherwise 3.
      super(scDialogSupport, new SCPageController[showWizardIntro ? 4 : 3]);

      int nPage = 0;

      _database = database;
      _connectedDatabases = connectedDatabases;

      // The intro page, when present, takes slot 0 and shifts the other pages up by one.
      if (showWizardIntro)
         _pageControllers[nPage++] = new IntroPage(scDialogSupport);

      _pageControllers[nPage++] = new DatabasePage(scDialogSupport);
      // References to the directory and log file pages are kept in fields because earlier pages
      // call setRefresh on them when their own selections change.
      _pageControllers[nPage++] = _imageDirectoryPage = new ImageDirectoryPage(scDialogSupport);
      _pageControllers[nPage++] = _logFilePage = new LogFilePage(scDialogSupport);
   }

   /**
    * Deploy this dialog.
    * <P>
    * Create the backup images.
    * </P>
    * @return     true if the dialog was closed due to user choosing OK, false otherwise
    */
   public boolean deploy()
   {
      // Runs after the pages have stored their settings. The messages dialog receives every
      // collected value and reports whether the backup succeeded.
      boolean deployOK = CreateBackupImagesMessagesDialog.showDialog(getJDialog(), _database, _imageDirectory,
         _whichFiles, _waitBeforeStart, _logFileAction, _waitAfterEnd);

      // closeOnSuccess decides from deployOK whether the wizard dialog closes, and its result is
      // what deploy returns.
      return Support.closeOnSuccess(_dialogSupport, deployOK);
   }

   /**
    * Release resources.
    * <P>
    * Ensure that any resources used are freed up. Also set previously non-null
    * members to null.
    * </P>
    */
   @Override
   public void releaseResources()
   {
      // Drops references to the selected database, the connection list and the collected settings
      // before the base class releases the pages.
      _database = null;
      _connectedDatabases = null;
      _server = null;
      _imageDirectory = null;
      _whichFiles = null;
      _logFileAction = null;
      _imageDirectoryPage = null;
      _logFilePage = null;

      super.releaseResources();
   }

   /**
    * Optional first page with explanatory text and a checkbox. Its deploy saves the checkbox
    * choice to the preference that showDialog reads when deciding whether to create this page.
    */
   protected class IntroPage extends SQLAnyBaseWizardPageController
   {
      protected SQLAnyMultiLineLabel _introTextMultiLineLabel;
      protected SybCheckBox _doNotShowAgainCheckBox;

      protected IntroPage(SCDialogSupport scDialogSupport)
      {
         super(scDialogSupport, ICON_BACKUPIMAGES_WIZ, Support.getString("IMAGES_WIZ_WIZT_INTRO"), Support.getString("IMAGES_WIZ_WIZD_INTRO")); //$NON-NLS-1$ //$NON-NLS-2$

         _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("IMAGES_WIZ_SENT_INTRO")); //$NON-NLS-1$
         _panel.add(_introTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         _panel.add(Box.createGlue(), 0, 1, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
         _doNotShowAgainCheckBox = new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN")); //$NON-NLS-1$
         _panel.add(_doNotShowAgainCheckBox, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      }

      public boolean deploy()
      {
         // The preference stores the inverse of the checkbox. Ticking "do not show again" writes
         // false, so the next showDialog builds only three pages.
         Support.setBooleanPreference(Support.getProfile(), "ShowCreateBackupImagesWizIntro", !_doNotShowAgainCheckBox.isSelected()); //$NON-NLS-1$

         return true; // nothing to verify on this page
      }

      /**
       * Release resources.
       * <P>
       * Ensure that any resources used are freed up. Also set previously non-null
       * members to null.
       * </P>
       */
      @Override
      public void releaseResources()
      {
         _introTextMultiLineLabel = null;
         _doNotShowAgainCheckBox = null;

         super.releaseResources();
      }
   }

   /**
    * Lists the connected databases in a single-selection table. verify records the chosen database
    * and its server in the outer fields, and the later pages read them from there.
    */
   protected class DatabasePage extends SQLAnyBaseWizardPageController implements ListSelectionListener
   {
      protected SybLabel _databaseTextLabel;
      protected SQLAnyTable _databasesTable;

      protected DatabasePage(SCDialogSupport scDialogSupport)
      {
         super(scDialogSupport, ICON_BACKUPIMAGES_WIZ, Support.getString("IMAGES_WIZ_WIZT_DATABASE"), Support.getString("IMAGES_WIZ_WIZD_DATABASE")); //$NON-NLS-1$ //$NON-NLS-2$

         // Column order matters: column 0 holds the user data read back in verify, and the first
         // three columns are the ones matched by findRow in _init.
         _databasesTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]
         {
            new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
            new SQLAnyTableColumnInfo(Support.getString("TBLH_USER"), Support.getString("TBLH_USER_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
            new SQLAnyTableColumnInfo(Support.getString("TBLH_SERVER"), Support.getString("TBLH_SERVER_TTIP")), //$NON-NLS-1$ //$NON-NLS-2$
            new SQLAnyTableColumnInfo(Support.getString("TBLH_COMPUTER"), Support.getString("TBLH_COMPUTER_TTIP")) //$NON-NLS-1$ //$NON-NLS-2$
         });

         _databasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         _databasesTable.getScrollPane().setPreferredSize(new Dimension(600, 100));
         _databaseTextLabel = new SybLabel(Support.getString("IMAGES_WIZ_QUEM_DATABASE")); //$NON-NLS-1$
         _databaseTextLabel.setLabelFor(_databasesTable);
         _panel.add(_databaseTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(_databasesTable.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
         _init();
      }

      protected void _init()
      {
         SADatabase database;

         // Adds one row per connected database, in list order, before the table is sorted.
         for (Iterator<SADatabase> iter = _connectedDatabases.iterator(); iter.hasNext();)
         {
            database = (SADatabase)iter.next();

            SAServer server = database.getServer();

            // The first cell wraps the SADatabase object itself as user data, so verify can
            // recover the selected database from the row without a lookup by name.
            _databasesTable.addRow(new Object[]
            {
                  new SQLAnyIconTextUserData(database.getIcon(false), database.getName(), database), database.getCurrentUser(), server.getName(), server.getDisplayMachineName()
            });
         }
         
         // Sort by name.
         _databasesTable.setSortColumn(0);

         // Preselects the database passed to showDialog, if any. With null, no row is selected and
         // the proceed buttons stay disabled until the user picks one.
         if (_database != null)
         {
            String[] target = { _database.getName(), _database.getCurrentUser(), _database.getServer().getName() };
            int row;

            // The match uses name, current user and server name, so the same database opened under
            // two users gives two distinct rows. findRow returns -1 when nothing matches, and then
            // nothing is selected.
            if ((row = _databasesTable.findRow(target)) != -1)
               _databasesTable.selectRow(row);
         }

         // The listener is added only after the preselection. valueChanged calls
         // _imageDirectoryPage.setRefresh, and that field is still null while this constructor
         // runs, because the outer constructor creates the directory page afterwards.
         _databasesTable.addListSelectionListener(this);
      }

      @Override
      public void refresh()
      {
         // Scrolls the selected row into view each time the page is refreshed, so a preselected
         // database further down the sorted table stays visible.
         int row = _databasesTable.getSelectedRow();

         if (row != -1)
         {
            Rectangle rect = _databasesTable.getCellRect(row, 0, true);

            _databasesTable.scrollRectToVisible(rect);
         }
      }

      @Override
      public void enableComponents()
      {
         // Proceeding needs a selected row. This is what lets verify read getSelectedRow without
         // checking for -1.
         setProceedButtonsEnabled(_databasesTable.getSelectedRow() != -1);
      }

      public boolean verify()
      {
         // Reads the SADatabase stored in column 0 of the selected row. _server is cached here
         // because the directory page uses it in refresh and verify.
         _database = (SADatabase)_databasesTable.getUserDataAt(_databasesTable.getSelectedRow(), 0);
         _server = _database.getServer();

         return true;
      }

      /**
       * Release resources.
       * <P>
       * Ensure that any resources used are freed up. Also set previously non-null
       * members to null.
       * </P>
       */
      @Override
      public void releaseResources()
      {
         // The listener is removed before the table is destroyed, so no selection events reach
         // this page while it is being torn down.
         _databasesTable.removeListSelectionListener(this);
         _databasesTable.destroy();
         _databaseTextLabel = null;
         _databasesTable = null;
         super.releaseResources();
      }

      /**
       * A new selection may mean a different server. Marking the directory page for refresh lets
       * its refresh reapply the local or remote setting from the new _server.
       */
      public void valueChanged(ListSelectionEvent e)
      {
         _imageDirectoryPage.setRefresh();
         enableComponents();
      }
   }

   /**
    * Collects the target directory, which files to back up and the wait-before-start choice. When
    * proceeding, verify checks the directory and stores _imageDirectory, _whichFiles and
    * _waitBeforeStart.
    */
   protected class ImageDirectoryPage extends SQLAnyBaseWizardPageController implements DocumentListener, ItemListener
   {
      protected SybLabel _imageDirectoryTextLabel;
      protected SQLAnyFileNameEditor _imageDirectoryFileNameEditor;
      protected SQLAnyMultiLineLabel _whichFilesTextMultiLineLabel;
      protected SybRadioButton _allFilesRadioButton;
      protected SybRadioButton _databaseFilesOnly;
      protected SybRadioButton _logFileOnlyRadioButton;
      protected SQLAnyMultiLineLabel _waitBeforeStartTextMultiLineLabel;
      protected SybCheckBox _waitBeforeStartCheckBox;

      protected ImageDirectoryPage(SCDialogSupport scDialogSupport)
      {
         super(scDialogSupport, ICON_BACKUPIMAGES_WIZ, Support.getString("IMAGES_WIZ_WIZT_IMAGE_DIRECTORY"), Support.getString("IMAGES_WIZ_WIZD_IMAGE_DIRECTORY")); //$NON-NLS-1$ //$NON-NLS-2$

         // Directory chooser
         _imageDirectoryFileNameEditor = new SQLAnyFileNameEditor((byte) 2, Support.getString("IMAGES_WIZ_BTTE_BROWSE"), 3); //$NON-NLS-1$
         _imageDirectoryFileNameEditor.getTextField().setPreferredWidth(600);
         _imageDirectoryTextLabel = new SybLabel(Support.getString("IMAGES_WIZ_SNCM_IMAGE_DIRECTORY")); //$NON-NLS-1$
         _imageDirectoryTextLabel.setLabelFor(_imageDirectoryFileNameEditor.getTextField());
         _panel.add(_imageDirectoryTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(_imageDirectoryFileNameEditor, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
         _whichFilesTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("IMAGES_WIZ_QUES_WHICH_FILES")); //$NON-NLS-1$
         _allFilesRadioButton = new SybRadioButton(Support.getString("IMAGES_WIZ_RADB_ALL_FILES")); //$NON-NLS-1$
         _databaseFilesOnly = new SybRadioButton(Support.getString("IMAGES_WIZ_RADB_MAIN_FILE_ONLY")); //$NON-NLS-1$
         _logFileOnlyRadioButton = new SybRadioButton(Support.getString("IMAGES_WIZ_RADB_LOG_FILE_ONLY")); //$NON-NLS-1$
         _panel.add(_whichFilesTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         _panel.add(_allFilesRadioButton, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
         _panel.add(_databaseFilesOnly, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
         _panel.add(_logFileOnlyRadioButton, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
         // Groups the three file-selection radio buttons so that selecting one clears the others.
         SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]
         { _allFilesRadioButton, _databaseFilesOnly, _logFileOnlyRadioButton });
         _waitBeforeStartTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("IMAGES_WIZ_SENT_WAIT_BEFORE_START")); //$NON-NLS-1$
         _waitBeforeStartCheckBox = new SybCheckBox(Support.getString("IMAGES_WIZ_CHKB_WAIT_BEFORE_START")); //$NON-NLS-1$
         _panel.add(_waitBeforeStartTextMultiLineLabel, 0, 6, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         _panel.add(_waitBeforeStartCheckBox, 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(Box.createGlue(), 0, 8, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
         _init();
      }

      protected void _init()
      {
         // The editor gets the dialog support and this page as a document listener, so every edit
         // to the path text calls enableComponents.
         _imageDirectoryFileNameEditor.setDialogSupport(_dialogSupport);
         _imageDirectoryFileNameEditor.addDocumentListener(this);
         _allFilesRadioButton.addItemListener(this);
         _databaseFilesOnly.addItemListener(this);
         _logFileOnlyRadioButton.addItemListener(this);
      }

      @Override
      public void refresh()
      {
         // Tells the editor whether the server is on this machine, using the _server that
         // DatabasePage.verify stored.
         _imageDirectoryFileNameEditor.setConnectionLocal(_server.isLocal());
      }

      @Override
      public void enableComponents()
      {
         // Waiting before start only applies when database files are included, so the wait
         // controls are disabled for a log-only backup.
         boolean isLogFileOnly = _logFileOnlyRadioButton.isSelected();

         _waitBeforeStartTextMultiLineLabel.setEnabled(!isLogFileOnly);
         _waitBeforeStartCheckBox.setEnabled(!isLogFileOnly);
         // The path is trimmed first, so a path of only spaces, such as "   ", has length 0 and
         // keeps the proceed buttons disabled.
         setProceedButtonsEnabled((_imageDirectoryFileNameEditor.getFileName().trim().length() > 0));
      }

      public boolean verify()
      {
         // The path is trimmed here as well, so the existence check and the value stored later use
         // the same string.
         String imageDirectory = _imageDirectoryFileNameEditor.getFileName().trim();

         // The directory is checked against this machine's file system only when the server is
         // local. For a remote server the path is stored unchecked.
         if (_server.isLocal() && !SQLAnyUtils.isExistingDirectory(imageDirectory))
         {
            String message = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[]
            { imageDirectory });

            // Any answer other than Yes returns false and leaves the directory uncreated.
            if (Support.showQuestionYesNo(getJDialog(), message) != JOptionPane.YES_OPTION)
               return false;

            // If creation fails, an error is shown and focus moves back to the path field so the
            // user can correct it. false is returned.
            if (!SQLAnyUtils.createDirectory(imageDirectory))
            {
               Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[]
               { imageDirectory }));
               _imageDirectoryFileNameEditor.getTextField().requestFocusInWindow();

               return false;
            }
         }

         // Reached for a remote server, an existing local directory, or one created just above.
         _imageDirectory = _imageDirectoryFileNameEditor.getFileName().trim();

         // For a log-only backup _waitBeforeStart is forced to false, matching the checkbox that
         // enableComponents disabled, whatever its ticked state.
         if (_logFileOnlyRadioButton.isSelected())
         {
            _whichFiles = SAServerUtils.ImageBackupFileSelection.LOG;
            _waitBeforeStart = false;
         }
         else
         {
            // Any selection that is neither log-only nor database-files-only, including no
            // selection, yields ALL.
            if (_databaseFilesOnly.isSelected())
               _whichFiles = SAServerUtils.ImageBackupFileSelection.DBFILE;
            else
               _whichFiles = SAServerUtils.ImageBackupFileSelection.ALL;

            _waitBeforeStart = _waitBeforeStartCheckBox.isSelected();
         }

         return true;
      }

      /**
       * Detaches this page from the editor and radio buttons before releasing the editor and
       * dropping the component references.
       */
      @Override
      public void releaseResources()
      {
         _imageDirectoryFileNameEditor.removeDocumentListener(this);
         _allFilesRadioButton.removeItemListener(this);
         _databaseFilesOnly.removeItemListener(this);
         _logFileOnlyRadioButton.removeItemListener(this);
         _imageDirectoryFileNameEditor.releaseResources();
         _imageDirectoryTextLabel = null;
         _imageDirectoryFileNameEditor = null;
         _whichFilesTextMultiLineLabel = null;
         _allFilesRadioButton = null;
         _databaseFilesOnly = null;
         _logFileOnlyRadioButton = null;
         _waitBeforeStartTextMultiLineLabel = null;
         _waitBeforeStartCheckBox = null;

         super.releaseResources();
      }

      /**
       * All three document callbacks do the same thing: the proceed state is recomputed on any
       * kind of text change.
       */
      public void changedUpdate(DocumentEvent event)
      {
         enableComponents();
      }

      public void insertUpdate(DocumentEvent event)
      {
         enableComponents();
      }

      public void removeUpdate(DocumentEvent event)
      {
         enableComponents();
      }

      /**
       * A change of file selection can alter which log file options apply, so the log file page is
       * marked for refresh in addition to the local update.
       */
      public void itemStateChanged(ItemEvent e)
      {
         enableComponents();
         _logFilePage.setRefresh();
      }
   }

   /**
    * Chooses what happens to the transaction log and whether to wait after the backup. Its enable
    * logic and refresh read the _whichFiles value that ImageDirectoryPage.verify stored.
    */
   protected class LogFilePage extends SQLAnyBaseWizardPageController implements ItemListener
   {
      protected SQLAnyMultiLineLabel _logFileTextMultiLineLabel;
      protected SybRadioButton _continueRadioButton;
      protected SybRadioButton _renameRadioButton;
      protected SybCheckBox _renameMatchCheckBox;
      protected SybRadioButton _truncateRadioButton;
      protected SQLAnyMultiLineLabel _waitAfterEndTextMultiLineLabel;
      protected SybCheckBox _waitAfterEndCheckBox;
      protected SybLabel _finishTextLabel;

      protected LogFilePage(SCDialogSupport scDialogSupport)
      {
         // Last argument holds the page's scroll bar flags
         super(scDialogSupport, ICON_BACKUPIMAGES_WIZ, Support.getString("IMAGES_WIZ_WIZT_LOG_FILE"), Support.getString("IMAGES_WIZ_WIZD_LOG_FILE"), 16777280); //$NON-NLS-1$ //$NON-NLS-2$

         _logFileTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("IMAGES_WIZ_QUES_LOG_FILE")); //$NON-NLS-1$
         _panel.add(_logFileTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         _continueRadioButton = new SybRadioButton(Support.getString("IMAGES_WIZ_RADB_CONTINUE")); //$NON-NLS-1$
         _renameRadioButton = new SybRadioButton(Support.getString("IMAGES_WIZ_RADB_RENAME")); //$NON-NLS-1$
         _renameMatchCheckBox = new SybCheckBox(Support.getString("IMAGES_WIZ_CHKB_RENAME_MATCH")); //$NON-NLS-1$
         _truncateRadioButton = new SybRadioButton(Support.getString("IMAGES_WIZ_RADB_TRUNCATE")); //$NON-NLS-1$
         _panel.add(_continueRadioButton, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
         _panel.add(_renameRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
         _panel.add(_renameMatchCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
         _panel.add(_truncateRadioButton, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
         // Groups continue, rename and truncate as one exclusive choice. The rename-match checkbox
         // sits outside the group and only qualifies rename.
         SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]
         { _continueRadioButton, _renameRadioButton, _truncateRadioButton });
         _waitAfterEndTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("IMAGES_WIZ_SENT_WAIT_AFTER_END")); //$NON-NLS-1$
         _waitAfterEndCheckBox = new SybCheckBox(Support.getString("IMAGES_WIZ_CHKB_WAIT_AFTER_END")); //$NON-NLS-1$
         _panel.add(_waitAfterEndTextMultiLineLabel, 0, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         _panel.add(_waitAfterEndCheckBox, 0, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(Box.createGlue(), 0, 7, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
         _finishTextLabel = new SybLabel(Support.getString("IMAGES_WIZ_SENT_FINISH")); //$NON-NLS-1$
         _panel.add(_finishTextLabel, 0, 8, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
         _init();
      }

      protected void _init()
      {
         // The checkbox has no listener, because its own state never changes what is enabled. Only
         // the radio buttons trigger enableComponents.
         _continueRadioButton.addItemListener(this);
         _renameRadioButton.addItemListener(this);
         _truncateRadioButton.addItemListener(this);
      }

      /**
       * Forcing continue here keeps the selection consistent with enableComponents, which disables
       * rename and truncate in the same DBFILE case.
       */
      @Override
      public void refresh()
      {
         // When backing up database files only, continue is the only possibility.
			
			if ( _whichFiles == SAServerUtils.ImageBackupFileSelection.DBFILE)
				_continueRadioButton.setSelected(true);
      }

      @Override
      public void enableComponents()
      {
         // isDatabaseFilesOnly is based on the stored _whichFiles, not on the directory page's
         // radio buttons, so it reflects the value from that page's last verify.
         boolean isDatabaseFilesOnly = _whichFiles == SAServerUtils.ImageBackupFileSelection.DBFILE;
         boolean isContinueSelected = _continueRadioButton.isSelected();

         _renameRadioButton.setEnabled(!isDatabaseFilesOnly);
         // The match option only applies to rename. Choosing continue or truncate disables it, but
         // its ticked state is kept.
         _renameMatchCheckBox.setEnabled(_renameRadioButton.isSelected());
         _truncateRadioButton.setEnabled(!isDatabaseFilesOnly);
         // The wait-after-end controls are disabled while continue is selected.
         _waitAfterEndTextMultiLineLabel.setEnabled(!isContinueSelected);
         _waitAfterEndCheckBox.setEnabled(!isContinueSelected);
      }

      /**
       * Maps the radio buttons to _logFileAction. For example, rename with the match box ticked
       * gives RENAME_MATCH, and rename without it gives RENAME.
       */
      public boolean deploy()
      {
         if (_continueRadioButton.isSelected())
         {
            _logFileAction = SAServerUtils.ImageBackupLogFileAction.CONTINUE;
            _waitAfterEnd = false;
         }
         else
         {
            // When neither continue nor rename is selected, the action falls through to TRUNCATE.
            // _waitAfterEnd is then taken from the checkbox, which is enabled in that case.
            if (_renameRadioButton.isSelected())
            {
               if (_renameMatchCheckBox.isSelected())
                  _logFileAction = SAServerUtils.ImageBackupLogFileAction.RENAME_MATCH;
               else
                  _logFileAction = SAServerUtils.ImageBackupLogFileAction.RENAME;
            }
            else
               _logFileAction = SAServerUtils.ImageBackupLogFileAction.TRUNCATE;

            _waitAfterEnd = _waitAfterEndCheckBox.isSelected();
         }

         return true; // nothing to verify on this page
      }

      /**
       * Release resources.
       * <P>
       * Ensure that any resources used are freed up. Also set previously non-null
       * members to null.
       * </P>
       */
      @Override
      public void releaseResources()
      {
         // Removes the radio button listeners first, so a late item event cannot call
         // enableComponents on fields that are about to become null.
         _continueRadioButton.removeItemListener(this);
         _renameRadioButton.removeItemListener(this);
         _truncateRadioButton.removeItemListener(this);
         _logFileTextMultiLineLabel = null;
         _continueRadioButton = null;
         _renameRadioButton = null;
         _renameMatchCheckBox = null;
         _truncateRadioButton = null;
         _waitAfterEndTextMultiLineLabel = null;
         _waitAfterEndCheckBox = null;
         _finishTextLabel = null;

         super.releaseResources();
      }

      /**
       * Any radio button change re-runs the enable rules, which updates the rename-match and
       * wait-after-end controls.
       */
      public void itemStateChanged(ItemEvent e)
      {
         enableComponents();
      }
   }
}
