/*
 * A modal wizard that gathers settings for a SQLDoc run against one connected database and, on
 * Finish, writes them into the shared Config instance before handing it to SQLDocMessagesDialog.
 * showDialog will not open the wizard when no registered connection has a connected database. When
 * it does open, the wizard holds an optional intro page, a database page and an options page. The
 * database page's verify writes the chosen row back into the outer _database field. The options
 * page's refresh reads that field to fill its owner list, and deploy reads it for the DBN key, so
 * the database page must be verified before either runs. Next and Finish are enabled or disabled
 * by the listeners each page registers on its table or text field.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.sqldoc.Config;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybComboBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybMultiLineLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.SQLDocMessagesDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SQLDocWizard extends SQLAnyBaseWizardDialogController
{
   /**
    * One icon shared by every page header.
    */
   protected static final Icon ICON_SQLDOC_WIZ = SAUtils.getWizardIcon("migratecppapiwiz");

   /**
    * Starts as the caller's database, which may be null. The database page's verify replaces it
    * with the row the user picked, and releaseResources clears it.
    */
   protected SADatabase _database;
   /**
    * Fetched once in showDialog. The database page builds its table from this list only when it is
    * constructed.
    */
   protected List<SADatabase> _connectedDatabases;
   /**
    * Kept so deploy can read the option string, owner and output directory from the last page.
    */
   protected SQLDocWizOptionsPage _page;

   /**
    * Returns false without showing anything when no database is connected. Otherwise it returns
    * the result of render. A null database is allowed and simply leaves no row preselected.
    */
   public static boolean showDialog(Window parent, SADatabase database)
   {
      // Retrieve 'connected' databases
      List connectedDatabases =
         SAConnection.getAllConnectedDatabasesForRegisteredConnections();
      
      // Without any connected database there is nothing to document.
      if (connectedDatabases.isEmpty())
      {         
         Support.showError(parent, Support.getString("SQLDOC_WIZ_ERRM_NO_CONNECTIONS"));
         return false;
      }

      // Initialize and display the SQLDoc wizard dialog.
      SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
      
      // The ShowSQLDocWizIntro preference defaults to true when unset, and the intro page's deploy
      // is what changes it.
      dialogSupport.setDialogController(
         new SQLDocWizard(
            dialogSupport,
            database,
            connectedDatabases,
            Support.getBooleanPreference(Support.getProfile(), "ShowSQLDocWizIntro", true)
         )
      );
      dialogSupport.setTitle(Support.getString("SQLDOC_WIZ_WINT"));
      dialogSupport.setResizable(false);
      dialogSupport.setStandardButtons(true);
      dialogSupport.setHelpButton(false);
      dialogSupport.setModal(true);

      return dialogSupport.render();
   }

   /**
    * The page array has 3 slots with the intro page and 2 without, so every slot gets filled and
    * no null page reaches the base controller.
    */
   protected SQLDocWizard(
      SCDialogSupport        dialogSupport, 
      SADatabase             database,
      List<SADatabase>       connectedDatabases, 
      boolean                showIntro)
   {
      // Invoke the base class constructor passing in optional intro page.
      super(
         dialogSupport, 
         new SCPageController[showIntro ? 3 : 2]);

      _database = database;
      _connectedDatabases = connectedDatabases;

      // index counts the filled slots. Without the intro, the database page lands at 0 and the
      // options page at 1. With it, both shift up by one.
      int index =0;
      if (showIntro)
         _pageControllers[index++] = new SQLDocWizIntroPage(dialogSupport);
      // _connectedDatabases must be assigned before this line, because this page's constructor
      // calls init, which iterates that list; reversing the order would throw a
      // NullPointerException.
      _pageControllers[index++] = new SQLDocWizDatabasePage(dialogSupport);
      // The chained assignment stores the options page both in the page array and in _page, so
      // deploy can reach it directly.
      _pageControllers[index++] = _page = new SQLDocWizOptionsPage(dialogSupport);
   }




   /**
    * Writes four keys into the shared Config singleton before the run. OWNER is an empty string
    * when the blank owner entry is chosen, and option is an empty string when every option is left
    * at its default.
    */
   public boolean deploy()
   { // called when Finish button is clicked

      Config config = Config.getInstance();
      
      // For example, unchecking comments and choosing single page, name sort and system objects
      // gives the option string "nspy".
      config.put("option", _page.getOptions());
      config.put("DBN", _database.getName());
      config.put("OWNER", _page.getOwner());
      config.put("OUTDIR", _page.getDestDir());
      
      // Runs SQLDoc and shows its messages in a dialog.
      boolean result 
         = SQLDocMessagesDialog.showDialog(getJDialog(), _database, config);

      // Close the wizard only if the run succeeded.
      return Support.closeOnSuccess(_dialogSupport, result);
   }





   public void releaseResources()
   {
      // Drops the outer references first, then lets the base class release the page controllers.
      _database = null;
      _connectedDatabases = null;
      _page = null;
      
      super.releaseResources();
   }


   
   protected class SQLDocWizIntroPage extends SQLAnyBaseWizardPageController
   {
      protected SybCheckBox doNotShowAgainCheckBox;
      protected SybMultiLineLabel introTextMultiLineLabel;

      SQLDocWizIntroPage(SCDialogSupport dialogSupport)
      {
         super(
            dialogSupport, 
            ICON_SQLDOC_WIZ,
            Support.getString("SQLDOC_WIZ_WIZT_INTRO"),
            Support.getString("SQLDOC_WIZ_WIZD_INTRO"));

         introTextMultiLineLabel =
            new SybMultiLineLabel(Support.getString("SQLDOC_WIZ_SENT_INTRO"));
         
         doNotShowAgainCheckBox = 
            new SybCheckBox(Support.getString("UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN"));
         
         // Only the glue row has a vertical weight (1.0), so it absorbs any extra height and keeps
         // the checkbox pinned below the intro text.
         _panel.add(introTextMultiLineLabel, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         _panel.add(Box.createGlue(),        1, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,   SQLAnyPanelConstants.INSETS_NONE);
         _panel.add(doNotShowAgainCheckBox,  1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS);
      }

      /**
       * The preference stores the inverse of the checkbox. Checking "do not show again" saves
       * false, so the next showDialog builds only two pages.
       */
      public boolean deploy()
      { // Store "show next time" checkbox value.
         Support.setBooleanPreference(
            Support.getProfile(), "ShowSQLDocWizIntro",
            !doNotShowAgainCheckBox.isSelected());
         return true;
      }
  }

   protected class SQLDocWizDatabasePage
      extends SQLAnyBaseWizardPageController
      implements ListSelectionListener
   {
      protected SQLAnyTable databasesTable;
      protected SybLabel databaseTextLabel;

      SQLDocWizDatabasePage(SCDialogSupport dialogSupport)
      {
         super(
            dialogSupport, 
            ICON_SQLDOC_WIZ,
            Support.getString("SQLDOC_WIZ_WIZT_DATABASE"),
            Support.getString("SQLDOC_WIZ_WIZD_DATABASE"));

         databasesTable = 
            new SQLAnyTable(new SQLAnyTableColumnInfo[]
            {
               new SQLAnyTableColumnInfo(
                  Support.getString("TBLH_NAME"),
                  Support.getString("TBLH_NAME_TTIP")),
               new SQLAnyTableColumnInfo(
                  Support.getString("TBLH_USER"),
                  Support.getString("TBLH_USER_TTIP")),
               new SQLAnyTableColumnInfo(
                  Support.getString("TBLH_SERVER"),
                  Support.getString("TBLH_SERVER_TTIP")),
               new SQLAnyTableColumnInfo(
                  Support.getString("TBLH_COMPUTER"),
                  Support.getString("TBLH_COMPUTER_TTIP"))
            });

         // Single selection guarantees that verify reads exactly one row.
         databasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         databasesTable.getScrollPane().setPreferredSize(new Dimension(600, 100));

         databaseTextLabel =
            new SybLabel(Support.getString("SQLDOC_WIZ_QUEM_DATABASE"));
         databaseTextLabel.setLabelFor(databasesTable);


         _panel.add(databaseTextLabel,            1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(databasesTable.getScrollPane(), 1, 1, 1, 0, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

         // Runs after the table is on the panel. It fills the rows, applies the preselection, and
         // only then starts listening.
         SQLDocWizDatabasePage.this.init();

      }

      protected void init()
      { // List the connected databases.
         // Adds one row per connected database. The first cell carries the SADatabase as user
         // data, which is how verify recovers the object from a selected row.
         for (SADatabase database : _connectedDatabases)
         {
            SAServer server = database.getServer();
            String computerName = server.getMachineName();

            // A null or empty machine name is shown as the parenthesized "unknown" label rather
            // than a blank cell.
            databasesTable.addRow(
               new Object[]
               {
                  new SQLAnyIconTextUserData(
                     database.getIcon(false),
                     database.getName(),
                     database),
                  database.getCurrentUser(),
                  server.getName(),
                  ((computerName == null) || (computerName.length() == 0))
                  ? Support.getString("LABL_UNKNOWN_PARENTHESIZED") : computerName
            });

         }

         // Sorts by the name column before searching for the preselected row, so the row index
         // found below refers to the sorted order.
         databasesTable.setSortColumn(0);

         if (_database != null)
         {
            // The match uses name, current user and server name. The computer column is not
            // compared.
            String[] data = new String[]
            { 
               _database.getName(),
               _database.getCurrentUser(),
               _database.getServer().getName()
            };

            // findRow returns -1 when nothing matches. In that case no row is selected and the
            // proceed buttons stay disabled until the user picks one.
            int row = databasesTable.findRow(data);
            if (row != -1)
               databasesTable.selectRow(row);
         }

         // Registered after the preselection, so the selectRow call above never reaches
         // valueChanged.
         databasesTable.addListSelectionListener(this);
      }

      public void refresh()
      {
         // Scrolls a selected row into view. Nothing happens when no row is selected (-1).
         int row = databasesTable.getSelectedRow();
         if (row != -1)
            databasesTable.scrollRectToVisible(databasesTable.getCellRect(row, 0, true));
      }

      public void enableComponents()
      {
         // Next and Finish are allowed only while a row is selected.
         setProceedButtonsEnabled(databasesTable.getSelectedRow() != -1);
      }

      public boolean verify()
      {
         int row = databasesTable.getSelectedRow();
         // Assumes a selected row, which enableComponents ensures by disabling the proceed buttons
         // at -1. The chosen database overwrites the one the caller passed in.
         _database = (SADatabase) databasesTable.getUserDataAt(row, 0);

         return true;
      }

      public void releaseResources()
      {
         // The listener is detached before the table is destroyed, so no selection event reaches
         // this page during teardown.
         databasesTable.removeListSelectionListener(this);
         databasesTable.destroy();

         super.releaseResources();
      }
      
      public void valueChanged(ListSelectionEvent e)
      {
         enableComponents();
      }

   }

   protected class SQLDocWizOptionsPage
      extends SQLAnyBaseWizardPageController
      implements DocumentListener
   {
      protected SybLabel _destLabel;
      protected SQLAnyFileNameEditor _destField;
      protected SybLabel _ownerLabel;
      protected SybComboBox _ownerBox;
      protected SybLabel _formatLabel;
      protected SybRadioButton _singlePage;
      protected SybRadioButton _multiPage;
      protected SybCheckBox _processComments;
      protected SybCheckBox _includeSysObj;
      protected SybLabel _sortLabel;
      protected SybRadioButton _schemaSort;
      protected SybRadioButton _nameSort;

      SQLDocWizOptionsPage(SCDialogSupport dialogSupport)
      {
         super(
            dialogSupport,
            ICON_SQLDOC_WIZ,
            Support.getString("SQLDOC_WIZ_WIZT_OPTIONS"),
            Support.getString("SQLDOC_WIZ_WIZD_OPTIONS"),
            16777280);

         createGUI();
         init();
      }

      protected void createGUI()
      {
         _destLabel = new SybLabel(Support.getString("SQLDOC_WIZ_LBCM_OUTPUT"));
         // Editor for choosing the output directory
         _destField = new SQLAnyFileNameEditor(
            (byte) 2,
            Support.getString("SQLDOC_WIZ_BTTE_BROWSE"),
            3);
         _destLabel.setLabelFor(_destField.getTextField());
         _destField.getTextField().setPreferredWidth(600);
         
         _ownerLabel = new SybLabel(Support.getString("SQLDOC_WIZ_LBCM_OWNER"));
         _ownerBox = new SybComboBox();
         // Fixes the width at 300 but keeps the combo's own preferred height.
         _ownerBox.setPreferredSize(new Dimension(300, _ownerBox.getPreferredSize().height));
         _ownerLabel.setLabelFor(_ownerBox);

         _formatLabel = new SybLabel(Support.getString("SQLDOC_WIZ_LABC_FORMAT"));
         _singlePage = new SybRadioButton(Support.getString("SQLDOC_WIZ_RADB_SINGLE"));
         _multiPage = new SybRadioButton(Support.getString("SQLDOC_WIZ_RADB_MULTI"));
         _processComments = new SybCheckBox(Support.getString("SQLDOC_WIZ_CHKB_COMMENTS"));
         _includeSysObj = new SybCheckBox(Support.getString("SQLDOC_WIZ_CHKB_SYS_OBJ"));
         _sortLabel = new SybLabel(Support.getString("SQLDOC_WIZ_LABC_SORT_MODE"));
         _schemaSort = new SybRadioButton(Support.getString("SQLDOC_WIZ_RADB_SORT_SCHEMA"));
         _nameSort = new SybRadioButton(Support.getString("SQLDOC_WIZ_RADB_SORT_NAME"));

         // Layout controls
         _panel.add(_destLabel,      0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         // Controls are stacked in column 0, rows 0 to 11. The multi-page button is placed above
         // the single-page button.
         _panel.add(_destField,      0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
         _panel.add(_ownerLabel,     0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(_ownerBox,       0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
         _panel.add(_formatLabel,    0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         _panel.add(_multiPage,      0, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
         _panel.add(_singlePage,     0, 6, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
         _panel.add(_sortLabel,      0, 7, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
         _panel.add(_schemaSort,     0, 8, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
         _panel.add(_nameSort,       0, 9, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
         _panel.add(_processComments,0, 10, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_MIDDLE);
         _panel.add(_includeSysObj,  0, 11, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_LAST);
      }

      protected void init()
      {
         _destField.setDialogSupport(_dialogSupport);


         // Defaults are multi-page output, comments processed, system objects excluded and schema
         // sort. With these, getOptions returns an empty string.
         _singlePage.setSelected(false);
         _processComments.setSelected(true);
         _includeSysObj.setSelected(false);
         
         // Group the sort options
         ButtonGroup gpOpts1 = new ButtonGroup();
         gpOpts1.add(_schemaSort);
         gpOpts1.add(_nameSort);
         _schemaSort.setSelected(true);

         // Each ButtonGroup keeps exactly one of its two radio buttons selected, so the format and
         // sort choices can never both be off.
         ButtonGroup groupBox = new ButtonGroup();
         groupBox.add(_singlePage);
         groupBox.add(_multiPage);
         _multiPage.setSelected(true);

         
         // Added last, so the setup above never triggers enableComponents.
         _destField.addDocumentListener(this);
      }

      public void refresh()
      {
         // Rebuilt on every refresh, so owners from a previously chosen database do not linger.
         // The first item is always an empty string.
         _ownerBox.removeAllItems();
         _ownerBox.addItem("");

         if (_database != null)
         {
            // If listing users throws SAException, the combo keeps only the empty entry and the
            // wizard can still go on.
            try
            {
               // populate owner combo with some real data when it's available
               for(SAUser user : _database.getUserSet().getObjects())
                  _ownerBox.addItem(user.getName());
                  
            }
            catch (SAException e)
            {  // keep only the empty owner entry
            }
         }
      }

      public void enableComponents()
      {
         // The text is trimmed before the check, so a field holding only spaces keeps Next and
         // Finish disabled.
         setProceedButtonsEnabled(
            (_destField.getFileName().trim().length() > 0));
      }

      public boolean verify()
      {
         // An existing directory passes straight away. Otherwise the user is asked to create it:
         // answering No keeps the wizard on this page, and a failed creation shows an error and
         // returns focus to the field.
         String destDir = _destField.getFileName().trim();
         if (!SQLAnyUtils.isExistingDirectory(destDir))
         {
            String msg = MessageText.format(Support.getString("QUES_CONFIRM_CREATE_DIRECTORY"), new Object[] {destDir});
            if (Support.showQuestionYesNo(getJDialog(), msg) != JOptionPane.YES_OPTION)
            {
               return false;
            }

            if (!SQLAnyUtils.createDirectory(destDir))
            {
               Support.showError(getJDialog(), MessageText.format(Support.getString("ERRM_CREATE_DIRECTORY_FAILED"), new Object[] { destDir }));
               _destField.getTextField().requestFocusInWindow();
               return false;
            }
         }

         return true;
      }

      protected String getOptions()
      {
         // Letters are appended in a fixed order (n, s, p, y), and each appears only when its
         // option differs from the default set in init.
         StringBuilder options = new StringBuilder();
         options.append(_processComments.isSelected() ? "" : "n");
         options.append(_singlePage.isSelected() ? "s" : "");
         options.append(_nameSort.isSelected() ? "p" : "");
         options.append(_includeSysObj.isSelected() ? "y" : "");
         
         return options.toString();
      }

      protected String getOwner()
      {
         // Returns the displayed text of the chosen item; the blank first entry yields an empty
         // string.
         Object item = _ownerBox.getSelectedItem();
         return item.toString();
      }

      protected String getDestDir()
      {
         // Returns the same trimmed path that verify checked or created.
         return _destField.getFileName().trim();
      }

      public void releaseResources()
      {
         // Detaches this page from the editor's document before releasing the editor.
         _destField.removeDocumentListener(this);
         _destField.releaseResources();

         super.releaseResources();
      }

      /**
       * All three document callbacks rerun enableComponents, so the button state follows every
       * edit, paste or deletion in the path field.
       */
      public void changedUpdate(DocumentEvent e)
      {
         enableComponents();
      }

      public void insertUpdate(DocumentEvent e)
      {
         enableComponents();
      }

      public void removeUpdate(DocumentEvent e)
      {
         enableComponents();
      }
   }
}
