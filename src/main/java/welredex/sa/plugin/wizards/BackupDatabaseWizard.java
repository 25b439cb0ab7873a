/*
 * Runs a modal wizard that lets the user pick one connected database, choose a disk file or tape
 * as the archive target, and enter a comment, and then hands these choices to
 * BackupDatabaseMessagesDialog, which carries out the backup. The inner page classes do not return
 * values; each writes its results into the outer wizard's shared fields (_database, _server,
 * _toDisk, _archiveName, _isAttended, _comment). The outer deploy reads those fields. ArchivePage
 * reads _server, and only DatabasePage.verify assigns it, so the archive page depends on the
 * database page being verified first. DatabasePage tells ArchivePage when the selected database
 * changes, so the archive page refreshes against the new server.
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
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.BackupDatabaseMessagesDialog;

import java.awt.Dimension;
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

// <p>The wizard for backing up a database.</p>
public class BackupDatabaseWizard extends SQLAnyBaseWizardDialogController
{
  /**
   * All four pages share this one icon for their headers.
   */
  protected static final Icon ICON_BACKUP_DB_WIZ = SAUtils.getWizardIcon( "backupdbwiz" );

  /**
   * ArchivePage.verify appends this suffix before checking whether the file exists, and
   * ArchivePage.deploy strips it. For example, "C:\bak\db" is checked as "C:\bak\db.1", but
   * "C:\bak\db" is the name stored.
   */
  protected static final String STR_ARCHIVE_FILE_EXTENSION = ".1";

  /**
   * Starts as the caller's database and is used only to preselect a table row. DatabasePage.verify
   * then replaces it with the database in the selected row.
   */
  protected SADatabase _database;
  /**
   * Supplies the rows of the database table. showDialog makes sure this list is not empty before
   * the wizard is built.
   */
  protected List<SADatabase> _connectedDatabases;
  /**
   * Null until DatabasePage.verify sets it from the chosen database. ArchivePage.refresh and
   * ArchivePage.verify dereference it.
   */
  protected SAServer _server;
  /**
   * Set by ArchivePage.deploy: true for a disk file, false for tape.
   */
  protected boolean _toDisk;
  protected String _archiveName;
  /**
   * Assigned only on the tape branch of ArchivePage.deploy, from the "prompt for new tape" check
   * box.
   */
  protected boolean _isAttended;
  protected String _comment;

  /**
   * Kept as a field so that DatabasePage.valueChanged can mark this page for refresh when the
   * selected database changes.
   */
  protected ArchivePage _archivePage;


  // <p>Displays a dialog to backup a database.</p>
  public static boolean showDialog( Window parent,
                                    SADatabase database )
  {
    // get all the currently connected databases, if any
    List connectedDatabases = SAConnection.getAllConnectedDatabasesForRegisteredConnections();
    // With no registered connections there is nothing to back up, so the method shows an error and
    // returns false without building the wizard.
    if( connectedDatabases.isEmpty() )
    {
      Support.showError( parent, Support.getString( "BACKUP_WIZ_ERRM_NO_CONNECTIONS" ) );
      return false;
    }

    SCDialogSupport ds = Support.createDialogSupport( parent );
    // The preference defaults to true, so the intro page appears until the user turns it off on
    // that page.
    BackupDatabaseWizard dc = new BackupDatabaseWizard( ds, database, connectedDatabases,
      Support.getBooleanPreference( Support.getProfile(),
                                    "ShowBackupDatabaseWizIntro",
                                    true ) );

    // The controller has to be attached to the dialog support before render, because the dialog
    // takes its pages from it.
    ds.setDialogController( dc );
    ds.setTitle( Support.getString( "BACKUP_WIZ_WINT" ) );
    ds.setResizable( true );
    ds.setStandardButtons( true );
    ds.setHelpButton( false );
    ds.setModal( true );

    return ds.render();
  }


  // <p>Creates an instance of a <CODE>BackupDatabaseWizard</CODE> object.</p>
  protected BackupDatabaseWizard( SCDialogSupport dialogSupport,
                                             SADatabase database,
                                             List<SADatabase> connectedDatabases,
                                             boolean showIntro )
  {
    // The array holds exactly one slot per page: 4 when the intro is shown, 3 when it is not. The
    // running index below fills the slots in display order.
    super( dialogSupport, new SCPageController[showIntro ? 4 : 3] );

    _database = database;
    _connectedDatabases = connectedDatabases;


    int index = 0;

    if( showIntro )
    {
      _pageControllers[index++] = new IntroPage( dialogSupport );
    }

    _pageControllers[index++] = new DatabasePage( dialogSupport );
    // The page is stored in the array and also in _archivePage, so that the database page can
    // reach it.
    _pageControllers[index++] = _archivePage = new ArchivePage( dialogSupport );
    _pageControllers[index++] = new CommentPage( dialogSupport );
  }

  // <p>Backs up the chosen database.</p>
  public boolean deploy()
  {
    // The messages dialog receives the values gathered by the pages' deploy methods. Its boolean
    // result is passed to Support.closeOnSuccess to decide whether the wizard closes.
    boolean closeOnSuccess =
      BackupDatabaseMessagesDialog.showDialog( getJDialog(),
                                               _database,
                                               _toDisk,
                                               _archiveName,
                                               _isAttended,
                                               _comment );

    return Support.closeOnSuccess( _dialogSupport,
                                   closeOnSuccess );
  }


  // <p>Releases the resources used by the dialog.</p>
  public void releaseResources()
  {
    // Drops the references to the gathered data and the archive page before the base class
    // releases the page controllers.
    _database = null;
    _connectedDatabases = null;
    _server = null;

    _archiveName = null;
    _comment = null;

    _archivePage = null;

    super.releaseResources();
  }


  /*
   * <p>The INTRO page of the backup database wizard.</p>
   */
  protected class IntroPage extends SQLAnyBaseWizardPageController
  {
    /**
     * Static explanatory text shown at the top of the intro page.
     */
    protected SQLAnyMultiLineLabel _introTextMultiLineLabel =
      new SQLAnyMultiLineLabel( Support.getString( "BACKUP_WIZ_SENT_INTRO" ) );

    protected SybCheckBox _doNotShowAgainCheckBox;


    protected IntroPage( SCDialogSupport parent )
    {
      super( parent,
             ICON_BACKUP_DB_WIZ,
             Support.getString( "BACKUP_WIZ_WIZT_INTRO" ),
             Support.getString( "BACKUP_WIZ_WIZD_INTRO" ) );

      _panel.add( _introTextMultiLineLabel,
                  0, 0, 0, 1, 1, 0, 17, 2, SQLAnyPanelConstants.INSETS );

      _panel.add( Box.createGlue(),
                  0, 1, 0, 1, 0, 1, 10, 3, SQLAnyPanelConstants.INSETS_NONE );

      _doNotShowAgainCheckBox =
        new SybCheckBox( Support.getString( "UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN" ) );

      _panel.add( _doNotShowAgainCheckBox,
                  0, 2, 0, 1, 0, 0, 17, 0, SQLAnyPanelConstants.INSETS );
    }


    // <p>Stores whether the intro page is shown the next time the wizard is run.</p>
    public boolean deploy()
    {
      // Stores the inverse of the check box. Checking "do not show again" saves false, so the next
      // showDialog builds a three-page wizard with no intro.
      Support.setBooleanPreference( Support.getProfile(),
                                    "ShowBackupDatabaseWizIntro",
                                    !_doNotShowAgainCheckBox.isSelected() );

      return true;
    }

    public void releaseResources()
    {
      _introTextMultiLineLabel = null;
      _doNotShowAgainCheckBox = null;

      super.releaseResources();
    }
  }


  /*
   * <p>The DATABASE page of the backup database wizard.</p>
   */
  protected class DatabasePage extends SQLAnyBaseWizardPageController
    implements ListSelectionListener
  {
    protected SybLabel _databaseTextLabel;
    /**
     * Holds one row per connected database. Column 0 carries the SADatabase as user data, and
     * verify reads the object back from there.
     */
    protected SQLAnyTable _databasesTable = new SQLAnyTable( new SQLAnyTableColumnInfo[]
    {
      new SQLAnyTableColumnInfo( Support.getString( "TBLH_NAME" ),
                                 Support.getString( "TBLH_NAME_TTIP" ) ),
      new SQLAnyTableColumnInfo( Support.getString( "TBLH_USER" ),
                                 Support.getString( "TBLH_USER_TTIP" ) ),
      new SQLAnyTableColumnInfo( Support.getString( "TBLH_SERVER" ),
                                 Support.getString( "TBLH_SERVER_TTIP" ) ),
      new SQLAnyTableColumnInfo( Support.getString( "TBLH_COMPUTER" ),
                                 Support.getString( "TBLH_COMPUTER_TTIP" ) )
    } );


    protected DatabasePage( SCDialogSupport parent )
    {
      super( parent,
             ICON_BACKUP_DB_WIZ,
             Support.getString( "BACKUP_WIZ_WIZT_DATABASE" ),
             Support.getString( "BACKUP_WIZ_WIZD_DATABASE" ) );

      // Single selection guarantees that verify has exactly one row to read.
      _databasesTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      _databasesTable.getScrollPane().setPreferredSize( new Dimension( 600, 100 ) );

      _databaseTextLabel = new SybLabel( Support.getString( "BACKUP_WIZ_QUEM_DATABASE" ) );
      _databaseTextLabel.setLabelFor( _databasesTable );

      _panel.add( _databaseTextLabel,
                  0, 0, 0, 1, 0, 0, 17, 0, SQLAnyPanelConstants.INSETS );

      _panel.add( _databasesTable.getScrollPane(),
                  0, 1, 0, 1, 1, 1, 17, 1, SQLAnyPanelConstants.INSETS );

      _init();
    }


    protected void _init()
    {
      // Builds one row per connected database: its name and icon, current user, server name and
      // the server's display machine name.
      Iterator<SADatabase> i = _connectedDatabases.iterator();
      while( i.hasNext() )
      {
        SADatabase database = i.next();
        SAServer server = database.getServer();

        _databasesTable.addRow( new Object[]{
          new SQLAnyIconTextUserData( database.getIcon( false ),
                                      database.getName(),
                                      database ),
          database.getCurrentUser(),
          server.getName(),
          server.getDisplayMachineName()
        } );
      }

      // sort the table by database name
      _databasesTable.setSortColumn( 0 );

      // Preselects the caller's database when one was given. Rows are matched on name, current
      // user and server name, which are the first three columns. If no row matches (-1), nothing
      // is selected and the proceed buttons stay disabled.
      if( _database != null )
      {
        String[] names = new String[] { _database.getName(),
                                        _database.getCurrentUser(),
                                        _database.getServer().getName() };

        int rowInView;
        if( ( rowInView = _databasesTable.findRow( names ) ) != -1 )
        {
          _databasesTable.selectRow( rowInView );
        }
      }

      // The listener is added after the preselection, so selectRow above does not trigger
      // valueChanged while the page is being built.
      _databasesTable.addListSelectionListener( this );
    }


    public void refresh()
    {
      int row;
      // Scrolls the selected row into view. When nothing is selected (-1), the method does
      // nothing.
      if( ( row = _databasesTable.getSelectedRow() ) != -1 )
      {
        _databasesTable.scrollRectToVisible( _databasesTable.getCellRect( row, 0, true ) );
      }
    }


    public void enableComponents()
    {
      // Proceeding is allowed only while a row is selected. verify relies on this, because it
      // reads the selected row without checking for -1.
      setProceedButtonsEnabled( _databasesTable.getSelectedRow() != -1 );
    }


    public boolean verify()
    {
      // Reads the SADatabase stored as user data in column 0 of the selected row. This value
      // overwrites the caller's database and decides which database is backed up.
      _database = (SADatabase)_databasesTable.getUserDataAt( _databasesTable.getSelectedRow(), 0 );
      // This is the only place _server is set. The archive page reads it afterwards.
      _server = _database.getServer();

      // check for unsupported database types
      if( _server.isWindowsCE() )
      {
        // A database whose server runs on Windows CE is rejected. Returning false keeps the wizard
        // on this page.
        Support.showError( getJDialog(),
                           Support.getString( "BACKUP_WIZ_ERRM_WINDOWS_CE_NOT_SUPPORTED" ) );

        return false;
      }

      return true;
    }


    public void releaseResources()
    {
      // Removes the listener before destroying the table, so teardown does not call back into this
      // page.
      _databasesTable.removeListSelectionListener( this );
      _databasesTable.destroy();

      _databaseTextLabel = null;
      _databasesTable = null;

      super.releaseResources();
    }


    // <p>Called when item selection in the table is changed.</p>
    public void valueChanged( ListSelectionEvent lse )
    {
      // Marks the archive page for refresh, so its file editors are updated for the newly selected
      // database's server. enableComponents then re-evaluates the proceed buttons.
      _archivePage.setRefresh();
      enableComponents();
    }
  }


  /*
   * <p>The ARCHIVE page of the backup database wizard.</p>
   */
  protected class ArchivePage extends SQLAnyBaseWizardPageController
    implements ItemListener, DocumentListener
  {
    /**
     * The question shown at the top of the archive page.
     */
    protected SQLAnyMultiLineLabel _archiveNameTextMultiLineLabel =
      new SQLAnyMultiLineLabel( Support.getString( "BACKUP_WIZ_QUES_ARCHIVE" ) );

    protected SybRadioButton _diskFileNameRadioButton;
    protected SQLAnyFileNameEditor _diskFileNameEditor;
    protected SybRadioButton _tapeFileNameRadioButton;
    protected SQLAnyFileNameEditor _tapeFileNameEditor;
    protected SybCheckBox _promptForNewTapeCheckBox;


    protected ArchivePage( SCDialogSupport parent )
    {
      super( parent,
             ICON_BACKUP_DB_WIZ,
             Support.getString( "BACKUP_WIZ_WIZT_ARCHIVE" ),
             Support.getString( "BACKUP_WIZ_WIZD_ARCHIVE" ),
             16777312 );

      _panel.add( _archiveNameTextMultiLineLabel,
                  0, 0, 0, 1, 1, 0, 17, 2, SQLAnyPanelConstants.INSETS );

      _diskFileNameRadioButton = new SybRadioButton( Support.getString( "BACKUP_WIZ_RADC_DISK_FILE" ) );
      _diskFileNameEditor = new SQLAnyFileNameEditor( Support.getString( "BACKUP_WIZ_BTTE_BROWSE" ),
                                                      3,
                                                      false,
                                                      0L );

      _diskFileNameEditor.getTextField().setPreferredWidth( 575 );

      _panel.add( _diskFileNameRadioButton,
                  0, 1, 0, 1, 0, 0, 17, 0, SQLAnyPanelConstants.INSETS );

      _panel.add( _diskFileNameEditor,
                  0, 2, 0, 1, 1, 0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE );

      _tapeFileNameRadioButton = new SybRadioButton( Support.getString( "BACKUP_WIZ_RADC_TAPE_FILE" ) );
      // The tape editor is built without a browse label, unlike the disk editor.
      _tapeFileNameEditor = new SQLAnyFileNameEditor( (byte)3 );

      _tapeFileNameEditor.getTextField().setPreferredWidth( 575 );

      _panel.add( _tapeFileNameRadioButton,
                  0, 3, 0, 1, 0, 0, 17, 0, SQLAnyPanelConstants.INSETS );

      _panel.add( _tapeFileNameEditor,
                  0, 4, 0, 1, 1, 0, 17, 2, SQLAnyPanelConstants.INSETS_INDENT_NONE );

      _promptForNewTapeCheckBox =
        new SybCheckBox( Support.getString( "BACKUP_WIZ_CHKB_PROMPT_FOR_NEW_TAPE" ) );

      _panel.add( _promptForNewTapeCheckBox,
                  0, 5, 0, 1, 0, 0, 17, 0, SQLAnyPanelConstants.INSETS_INDENT );

      // Grouping the two radio buttons makes disk and tape mutually exclusive. enableComponents
      // treats "disk not selected" as the tape case.
      SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] { _diskFileNameRadioButton,
                                                                  _tapeFileNameRadioButton } );

      _panel.add( Box.createGlue(),
                  0, 6, 0, 1, 0, 1, 10, 3, SQLAnyPanelConstants.INSETS_NONE );

      _init();
    }


    protected void _init()
    {
      // Both editors get the wizard's dialog support before they are used.
      _diskFileNameEditor.setDialogSupport( _dialogSupport );
      _tapeFileNameEditor.setDialogSupport( _dialogSupport );

      // Toggling the radio buttons or typing in either editor reruns enableComponents, so the
      // enabled fields and the proceed buttons follow the user's input.
      _diskFileNameRadioButton.addItemListener( this );
      _diskFileNameEditor.addDocumentListener( this );
      _tapeFileNameRadioButton.addItemListener( this );
      _tapeFileNameEditor.addDocumentListener( this );
    }


    public void refresh()
    {
      // Tells both editors whether the chosen server is local. _server comes from
      // DatabasePage.verify, which runs before this page is shown.
      _diskFileNameEditor.setConnectionLocal( _server.isLocal() );
      _tapeFileNameEditor.setConnectionLocal( _server.isLocal() );
    }


    public void enableComponents()
    {
      // Only the editor for the selected target is enabled. The tape prompt check box follows the
      // tape editor.
      boolean isDisk = _diskFileNameRadioButton.isSelected();

      _diskFileNameEditor.setEnabled( isDisk );
      _tapeFileNameEditor.setEnabled( !isDisk );
      _promptForNewTapeCheckBox.setEnabled( !isDisk );

      // set the proceed buttons
      setProceedButtonsEnabled( ( isDisk &&
                                  _diskFileNameEditor.getFileName().trim().length() > 0 ) ||
                                ( !isDisk &&
                                  _tapeFileNameEditor.getFileName().trim().length() > 0 ) );
    }


    /**
     * Tape targets and remote servers skip all checks and return true. Only a disk file on a local
     * server has its directory and existing file checked here.
     */
    public boolean verify()
    {
      // only verify the file name if it is a disk file and the connection is local
      if( _server.isLocal() && _diskFileNameRadioButton.isSelected() )
      {
        String archiveName = _diskFileNameEditor.getFileName().trim();
        // The directory part of the typed path is what has to exist, or be created, before the
        // backup can be written.
        String archiveDirectory = SQLAnyUtils.getDirectoryFromPath( archiveName );

        // Make sure the directory exists.
        if( !SQLAnyUtils.isExistingDirectory( archiveDirectory ) )
        {
          String question =
            MessageText.format( Support.getString( "QUES_CONFIRM_CREATE_DIRECTORY" ),
                                new Object[] { archiveDirectory } );

          // ask the user if the directory should be created
          if( Support.showQuestionYesNo( getJDialog(), question ) == JOptionPane.YES_OPTION )
          {
            // create the directory
            if( !SQLAnyUtils.createDirectory( archiveDirectory ) )
            {
              // Creating the directory failed. The method reports the path, puts focus back on the
              // file name field and returns false.
              String errm = MessageText.format( Support.getString( "ERRM_CREATE_DIRECTORY_FAILED" ),
                                          new Object[] { archiveDirectory } );

              // report that the directory could not be created
              Support.showError( getJDialog(), errm );

              // Focus goes back to the file name field so the user can correct the path.
              _diskFileNameEditor.getTextField().requestFocusInWindow();

              // get out of here now and let the user try again
              return false;
            }

          }
          else
          {
            // get out of here now and let the user try again
            return false;
          }
        }

        // check for the applied file name extension
        if( !archiveName.endsWith( STR_ARCHIVE_FILE_EXTENSION ) )
        {
          archiveName += STR_ARCHIVE_FILE_EXTENSION;
        }

        // An existing archive file is refused rather than overwritten. The method shows the name
        // with the suffix and returns false.
        if( SQLAnyUtils.isExistingFile( archiveName ) )
        {
          String errm = MessageText.format( Support.getString( "ERRM_FILE_EXISTS" ),
                                            new Object[] { archiveName } );
          Support.showError( getJDialog(), errm );

          _diskFileNameEditor.getTextField().requestFocusInWindow();

          return false;
        }
      }

      return true;
    }

    // <p>Acquires the user selected page data.</p>
    public boolean deploy()
    {
      // store the given data
      if( _diskFileNameRadioButton.isSelected() )
      {
        // The disk name is trimmed in the same way as in verify, so both methods work from the
        // same text.
        _toDisk = true;
        _archiveName = _diskFileNameEditor.getFileName().trim();

        // strip the archive file name extension off
        if( _archiveName.endsWith( STR_ARCHIVE_FILE_EXTENSION ) )
        {
          // Removes the suffix if the user typed it. For example, "C:\bak\db.1" becomes
          // "C:\bak\db". A name without the suffix passes through unchanged.
          _archiveName = _archiveName.substring( 0, _archiveName.length() -
                                                    STR_ARCHIVE_FILE_EXTENSION.length() );
        }

      }
      else
      {
        _toDisk = false;
        // Tape names are trimmed only. No suffix is added or removed.
        _archiveName = _tapeFileNameEditor.getFileName().trim();
        _isAttended = _promptForNewTapeCheckBox.isSelected();
      }

      return true;
    }


    public void releaseResources()
    {
      // The listeners added in _init are removed before the editors release their own resources.
      _diskFileNameRadioButton.removeItemListener( this );
      _diskFileNameEditor.removeDocumentListener( this );
      _tapeFileNameRadioButton.removeItemListener( this );
      _tapeFileNameEditor.removeDocumentListener( this );

      _diskFileNameEditor.releaseResources();
      _tapeFileNameEditor.releaseResources();

      _archiveNameTextMultiLineLabel = null;
      _diskFileNameRadioButton = null;
      _diskFileNameEditor = null;
      _tapeFileNameRadioButton = null;
      _tapeFileNameEditor = null;
      _promptForNewTapeCheckBox = null;

      super.releaseResources();
    }


    // <p><CODE>ItemListener</CODE> method that updates the page.</p>
    public void itemStateChanged( ItemEvent ie )
    {
      // Switching between disk and tape changes which editor is enabled and which name decides the
      // proceed buttons.
      enableComponents();
    }

    // <p><CODE>DocumentListener</CODE> methods that enable the proceed buttons appropriately.</p>
    public void changedUpdate( DocumentEvent e )
    {
      // Every kind of text change in either editor re-evaluates the proceed buttons.
      enableComponents();
    }

    public void insertUpdate( DocumentEvent e )
    {
      enableComponents();
    }

    public void removeUpdate( DocumentEvent e )
    {
      enableComponents();
    }
  }


  /*
   * <p>The COMMENT page of the backup database wizard.</p>
   */
  protected class CommentPage extends SQLAnyBaseWizardPageController
  {
    protected SybLabel _commentTextLabel;
    /**
     * An optional comment. Nothing on this page enables or disables the buttons, so it may be left
     * empty.
     */
    protected SQLAnyTextField _commentTextField = new SQLAnyTextField();

    protected SQLAnyMultiLineLabel _noteTextMultiLineLabel;
    protected SybLabel _finishTextLabel;


    protected CommentPage( SCDialogSupport parent )
    {
      super( parent,
             ICON_BACKUP_DB_WIZ,
             Support.getString( "BACKUP_WIZ_WIZT_COMMENT" ),
             Support.getString( "BACKUP_WIZ_WIZD_COMMENT" ),
             16777280 );

      // Widened to match the disk and tape name fields on the archive page.
      _commentTextField.setPreferredWidth( 600 );

      _commentTextLabel = new SybLabel( Support.getString( "BACKUP_WIZ_SNTM_COMMENT" ) );
      _commentTextLabel.setLabelFor( _commentTextField );

      _panel.add( _commentTextLabel,
                  0, 0, 0, 1, 0, 0, 17, 0, SQLAnyPanelConstants.INSETS );

      _panel.add( _commentTextField,
                  0, 1, 0, 1, 1, 0, 17, 2, SQLAnyPanelConstants.INSETS );


      _noteTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "BACKUP_WIZ_NOTE_COMMENT" ) );

      _panel.add( _noteTextMultiLineLabel,
                  0, 2, 0, 1, 1, 0, 17, 2, SQLAnyPanelConstants.INSETS );


      _panel.add( Box.createGlue(),
                  0, 3, 0, 1, 0, 1, 10, 3, SQLAnyPanelConstants.INSETS_NONE );

      _finishTextLabel = new SybLabel( Support.getString( "BACKUP_WIZ_SENT_FINISH" ) );

      _panel.add( _finishTextLabel,
                  0, 4, 0, 1, 0, 0, 17, 0, SQLAnyPanelConstants.INSETS_WIZARD_FINISH );
    }


    // <p>Called when the FINISH button is pressed.</p>
    public boolean deploy()
    {
      // Stores the trimmed comment. A blank field gives an empty string, not null, and that value
      // is passed on to the messages dialog.
      _comment = _commentTextField.getText().trim();

      return true;
    }


    public void releaseResources()
    {
      _commentTextLabel = null;
      _commentTextField = null;
      _noteTextMultiLineLabel = null;
      _finishTextLabel = null;

      super.releaseResources();
    }
  }
}
