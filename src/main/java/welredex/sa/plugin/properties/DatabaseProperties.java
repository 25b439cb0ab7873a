/*
 * Builds a modal, tabbed properties dialog for one database node and writes the user's changes
 * back to the database. showDialog picks which of six page kinds apply from the connection kind,
 * the legacy flag and the profiling mode, checks that the requested start page is among them, and
 * maps it to a tab index. The constructor creates one page controller per chosen kind in a fixed
 * order, and that index mapping relies on the order. Each inner page reads the shared database and
 * node fields, loads its widgets once, marks itself modified from listener events, and applies its
 * changes in verify and deploy.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.MRUComboBox;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAProperty;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.SAUser;
import welredex.sa.SAUserSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.UserListDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

/**
 * The controller for the Database Properties dialog.  This dialog displays general
 * information (such as the database id, file names, java Locations) and adds the 
 * ability to clear or reset any profiling information saved by the database.
 */
public class DatabaseProperties extends SQLAnyBasePropertiesDialogController {
  /**
   * Display the General page.
   */
  public static final int PAGE_GENERAL = 1;
  /**
   * Display settings pages (collation stats, recovery urgency, enabled deadlock
   * information).
   */
  public static final int PAGE_SETTINGS = 2;
  /**
   * Display extended information (database properties).
   */
  public static final int PAGE_EXTENDED = 4;
  /**
   * Display SQL Remote pages (publisher, consolidated user, subscriptions).
   */
  public static final int PAGE_SQLREMOTE = 8;
  /**
   * Display profiling pages (enable/disable, clear, reset).
   */
  public static final int PAGE_PROFILING = 16;
  /**
   * Display the auditing page.
   */
  public static final int PAGE_AUDITING = 32;

  /**
   * Shared icon drawn beside every property name in the extended info table. It is loaded once,
   * when the class is initialized.
   */
  protected static final ImageIcon ICON_PROPERTIES = SAUtils.getIcon("properties");

  /**
   * Input mask for both send-time fields on the SQL Remote page: two digit slots, a colon, then
   * two digit slots. This matches the HH:mm pattern below, so a fully specified field always has
   * the shape that pattern parses, for example 01:30.
   */
  protected static final String STR_MASK = "##:##";
  /**
   * Formats stored send times into the masked fields and parses them back in deploy; one static
   * instance serves every dialog opened in the process. Only hours and minutes are read, so for
   * example 14:05 parses to a time of day with zero seconds.
   */
  protected static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

  /**
   * Key under which the profiling page reads and writes its most-recently-used list of user ids in
   * the application profile. The list is written only after a successful deploy with the
   * single-user option selected.
   */
  protected static final String PREVIOUS_PROF_USER = "PreviousProfiledUser";

  /**
   * Tree node whose properties are shown. Pages call its refresh after actions that change server
   * state, such as clearing deadlock or profiling data.
   */
  protected DatabaseTC _databaseTC;
  /**
   * Database behind the node, taken once in the constructor. Every inner page reads it through the
   * enclosing instance.
   */
  protected SADatabase _database;
  /**
   * Zero-based tab index computed by showDialog and handed back through getInitialPageNumber.
   */
  protected int _initialPageNumber;

  /**
   * Shows the database properties dialog with the appropriate sub-pages according
   * to the type of database selected.
   *
   * @param owner     The top-level window that should own the dialog.
   * @param dtc       The database for which properties are displayed/configured.
   * @return          the result of rendering the dialog.
   */
  public static boolean showDialog(Window owner, DatabaseTC dtc) {
    // Delegates with the General page as the start page. Every mask includes that page, so the
    // validity check in the three-argument form always passes here.
    return(showDialog(owner, dtc, PAGE_GENERAL));
  }

  /**
   * Shows the database properties dialog with the appropriate sub-pages according
   * to the type of database that is bring connected to.
   *
   * @param owner     The top-level window that should own the dialog.
   * @param dtc       The database for which properties are displayed/configured.
   * @param initPage  A PAGE_XXX constant.
   * @return          the result of rendering the dialog.
   */
  public static boolean showDialog(Window owner, DatabaseTC dtc, int initPage) {
    // The dialog support object is created first so that it can be handed to the controller and to
    // each page before the dialog is configured and rendered.
    SCDialogSupport dialogSupport = Support.createDialogSupport(owner);
    SADatabase database = dtc.getDatabase();
    // Read once here. The same flag decides both whether the profiling page is in the mask and
    // which tab index the auditing page gets below, so the two always agree.
    boolean profiling = ModeManager.isProfiling();
    int validPageMask;
    int initialPageNumber;

    // select page mode (utility connections show only the General page)
    if(database.isUtility() || database.getServer().getSAConnection().isUtility()) {
      // A utility database, or a server reached over a utility connection, gets only the General
      // page. That page itself hides the rows that need a full database.
      validPageMask = PAGE_GENERAL;
    } else if(!(database.isConnected())) {
      // Without a live connection only the informational pages are offered; the SQL Remote,
      // profiling and auditing pages all query or change server state.
      validPageMask = (PAGE_GENERAL | PAGE_SETTINGS | PAGE_EXTENDED);
    } else {
      if(database.isLegacy()) {
        // Legacy databases get every connected page except auditing.
        validPageMask = (PAGE_GENERAL | PAGE_SETTINGS | PAGE_EXTENDED | PAGE_SQLREMOTE);
      } else {
        validPageMask = (PAGE_GENERAL | PAGE_SETTINGS | PAGE_EXTENDED | PAGE_SQLREMOTE | PAGE_AUDITING);
      }
      if(profiling) {
        // Profiling is added only for connected, non-utility databases and only while the
        // application is in profiling mode. Worked example: connected, not legacy, profiling on
        // gives 1|2|4|8|32|16 = 63, which has six bits set, so six pages.
        validPageMask |= PAGE_PROFILING;
      }
    }
    // Rejects a start page that the chosen mask excludes. For example, PAGE_SETTINGS (2) on a
    // utility connection whose mask is 1 gives 2 & 1 = 0, so an AssertionError is thrown. A value
    // that combines bits, such as 3, passes this check but falls to the default branch of the
    // switch.
    if((validPageMask & initPage) == 0) { // ensure the initial page is being displayed
      throw new AssertionError("Invalid initial page mask (page is not being displayed): " + initPage);
    }

    // select the initial settings page
    switch(initPage) {
      // Each case yields the position the page will occupy in the controller array. The fixed
      // numbers rely on the constructor filling pages in General, Settings, Extended, SQL Remote,
      // Profiling, Auditing order. They also rely on every earlier page being present whenever the
      // later one is, which the masks above guarantee for every case except auditing, handled
      // separately.
      case PAGE_GENERAL      :
        initialPageNumber = 0;
        break;
      case PAGE_SETTINGS     :
        initialPageNumber = 1;
        break;
      case PAGE_EXTENDED     :
        initialPageNumber = 2;
        break;
      case PAGE_SQLREMOTE    :
        initialPageNumber = 3;
        break;
      case PAGE_PROFILING    :
        initialPageNumber = 4;
        break;
      // Auditing comes after profiling when profiling is shown. Example: connected, non-legacy,
      // profiling off gives mask 47 and five pages, so auditing is index 4; with profiling on the
      // mask is 63 and auditing is index 5.
      case PAGE_AUDITING     :
        if (profiling)
          initialPageNumber = 5;
        else
          initialPageNumber = 4;
        break;
      default :
        // Reached only for values that passed the mask check but are not a single page constant.
        throw new AssertionError("Unexpected initial page mask: " + initPage);
    }

    try {
      // Page controllers query the database while being built, so an SAException from that work
      // surfaces here. It is reported against the owner window, false is returned, and the dialog
      // is never shown.
      dialogSupport.setDialogController(new DatabaseProperties(dialogSupport, dtc, validPageMask, initialPageNumber));
    } catch(SAException exception) {
      Support.handleSAException(owner, exception);
      return(false);
    }

    // The title is built from a resource pattern with the node's display name as its single
    // argument.
    dialogSupport.setTitle(MessageText.format(Support.getString("DATABASE_PROP_WINT"), new Object[] { dtc.getDisplayName() } ));
    dialogSupport.setResizable(true);
    dialogSupport.setStandardButtons(true);
    dialogSupport.setModal(true);

    // The result of rendering the configured dialog is returned to the caller unchanged.
    return(dialogSupport.render());
  }

  /**
   * Constructs the list of pages according to valid ones, and remembers the
   * initially selected page.
   *
   * @param dialogSupport   The dialog being controlled.
   * @param dtc             The TreeNode whose properties are being shown.
   * @param validPageMask   The set of valid pages (according to the selected TreeNode).
   * @param initialPageNumber The page initially valid/selected.
   * @throws SAException thrown if initialization of any of the Page Controllers fails.
   */
  protected DatabaseProperties(SCDialogSupport dialogSupport, DatabaseTC dtc, int validPageMask, int initialPageNumber) throws SAException {
    // The page array is sized to the number of set bits in the mask; for example, 47 yields five
    // slots. The blocks below fill exactly one slot per bit, so both must stay in step if a page
    // kind is added.
    super(dialogSupport, new SCPageController[Integer.bitCount(validPageMask)]);

    int pageIndex = 0;

    // These fields are assigned after super returns but before any page is constructed, because
    // each page constructor reads _database through the enclosing instance.
    _databaseTC = dtc;
    _database = dtc.getDatabase();
    _initialPageNumber = initialPageNumber;

    // instantiate the valid page controllers
    if((validPageMask & PAGE_GENERAL) != 0) {
      // The order of these blocks fixes each page's tab index and must match the numbers chosen in
      // showDialog.
      _pageControllers[pageIndex++] = new GeneralPage(dialogSupport);
    }
    if((validPageMask & PAGE_SETTINGS) != 0) {
      _pageControllers[pageIndex++] = new SettingsPage(dialogSupport);
    }
    if((validPageMask & PAGE_EXTENDED) != 0) {
      _pageControllers[pageIndex++] = new ExtendedInfoPage(dialogSupport);
    }
    if((validPageMask & PAGE_SQLREMOTE) != 0) {
      _pageControllers[pageIndex++] = new SQLRemotePage(dialogSupport);
    }
    if((validPageMask & PAGE_PROFILING) != 0) {
      _pageControllers[pageIndex++] = new ProfilingPage(dialogSupport);
    }
    if((validPageMask & PAGE_AUDITING) != 0) {
      _pageControllers[pageIndex++] = new AuditingPage(dialogSupport);
    }
  }

  /**
   * Clears the modified state of the dialog.
   *
   * @return true.
   */
  public boolean deploy() {
    // Writes nothing itself; the database changes are made by each page's own deploy method.
    clearModified();
    return(true);
  }

  /**
   * @return the initially selected page.
   */
  public int getInitialPageNumber() {
    return(_initialPageNumber);
  }

  /**
   * Releases the associated SADatabase.
   */
  public void releaseResources() {
    // Drops the references to the node and the database. The inner pages read these fields, so
    // they must not touch the database once this has run.
    _databaseTC = null;
    _database = null;
    super.releaseResources();
  }

  /**
   * The General Properties Page
   */
  protected class GeneralPage extends SQLAnyBasePropertiesPageController {
    // informational labels
    protected SybLabel _databaseIconLabel;
    /**
     * Fields come in pairs: a caption label built from a resource string and a value label filled
     * in _init. This lets each pair be hidden together when its value does not apply.
     */
    protected SybLabel _databaseNameLabel;
    protected SybLabel _typeTextLabel;
    protected SybLabel _typeLabel;
    protected SybLabel _databaseIdTextLabel;
    protected SybLabel _databaseIdLabel;
    protected SybLabel _capabilityIdTextLabel;
    protected SybLabel _capabilityIdLabel;
    protected SybLabel _javaLocationTextLabel;
    protected SybLabel _javaLocationLabel;
    protected SybLabel _javaMainUseridTextLabel;
    protected SybLabel _javaMainUseridLabel;
    protected SybLabel _javaJDKVersionTextLabel;
    protected SybLabel _javaJDKVersionLabel;
    protected SybLabel _pageSizeTextLabel;
    protected SybLabel _pageSizeLabel;
    protected SybLabel _databaseFileNameTextLabel;
    protected SybLabel _databaseFileNameLabel;
    protected SybLabel _logFileNameTextLabel;
    protected SybLabel _logFileNameLabel;
    protected SybLabel _mirrorLogFileNameTextLabel;
    protected SybLabel _mirrorLogFileNameLabel;
    protected SybLabel _tempFileNameTextLabel;
    protected SybLabel _tempFileNameLabel;
    protected JSeparator _fileNamesSeparator;
    protected SybLabel _userNameTextLabel;
    protected SybLabel _userNameLabel;
    protected SybLabel _connectionIdTextLabel;
    protected SybLabel _connectionIdLabel;
    protected SybLabel _connectionNameTextLabel;
    protected SybLabel _connectionNameLabel;
    protected SybLabel _communicationLinkTextLabel;
    protected SybLabel _communicationLinkLabel;
    protected SybLabel _totalConnectionsTextLabel;
    protected SybLabel _totalConnectionsLabel;

    /**
     * Initializes the page and retrieves the current settings.
     *
     * @param dialogSupport   The dialog being controlled.
     */
    protected GeneralPage(SCDialogSupport dialogSupport) {
      // The tab title comes from the resource bundle, and the widgets are laid out on the base
      // class panel.
      super(dialogSupport, Support.getString("TABP_GENERAL"));

      // database icon and initially empty name label
      _databaseIconLabel = new SybLabel(_database.getIcon(true));
      _databaseNameLabel = new SybLabel();

      // Rows use a two-column grid, with captions in column 0 and values in column 1. A grid width
      // of 0 is GridBagConstraints.REMAINDER, so separators added with it span the full row.
      _panel.add(_databaseIconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_databaseNameLabel, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(new JSeparator(), 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
      _typeLabel = new SybLabel();

      _panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_typeLabel, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _databaseIdTextLabel = new SybLabel(Support.getString("LABC_ID"));
      _databaseIdLabel = new SybLabel();

      _panel.add(_databaseIdTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_databaseIdLabel, 1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _capabilityIdTextLabel = new SybLabel(Support.getString("LABC_CAPABILITY_ID"));
      _capabilityIdLabel = new SybLabel();

      _panel.add(_capabilityIdTextLabel, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_capabilityIdLabel, 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _javaLocationTextLabel = new SybLabel(Support.getString("LABC_JAVA_LOCATION"));
      _javaLocationLabel = new SybLabel();

      _panel.add(_javaLocationTextLabel, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_javaLocationLabel, 1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _javaMainUseridTextLabel = new SybLabel(Support.getString("LABC_JAVA_MAIN_USERID"));
      _javaMainUseridLabel = new SybLabel();

      _panel.add(_javaMainUseridTextLabel, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_javaMainUseridLabel, 1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _javaJDKVersionTextLabel = new SybLabel(Support.getString("LABC_JAVA_JDK_VERSION"));
      _javaJDKVersionLabel = new SybLabel();

      _panel.add(_javaJDKVersionTextLabel, 0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_javaJDKVersionLabel, 1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _pageSizeTextLabel = new SybLabel(Support.getString("LABC_PAGE_SIZE"));
      _pageSizeLabel = new SybLabel();

      _panel.add(_pageSizeTextLabel, 0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_pageSizeLabel, 1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      // This separator splits the database facts above from the file names below.
      _panel.add(new JSeparator(), 0, 9, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _databaseFileNameTextLabel = new SybLabel(Support.getString("LABC_DATABASE_FILE"));
      _databaseFileNameLabel = new SybLabel();

      _panel.add(_databaseFileNameTextLabel, 0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_databaseFileNameLabel, 1, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _logFileNameTextLabel = new SybLabel(Support.getString("LABC_LOG_FILE"));
      _logFileNameLabel = new SybLabel();

      _panel.add(_logFileNameTextLabel, 0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_logFileNameLabel, 1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _mirrorLogFileNameTextLabel = new SybLabel(Support.getString("LABC_MIRROR_LOG_FILE"));
      _mirrorLogFileNameLabel = new SybLabel();

      _panel.add(_mirrorLogFileNameTextLabel, 0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_mirrorLogFileNameLabel, 1, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _tempFileNameTextLabel = new SybLabel(Support.getString("LABC_TEMP_FILE"));
      _tempFileNameLabel = new SybLabel();

      _panel.add(_tempFileNameTextLabel, 0, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_tempFileNameLabel, 1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _fileNamesSeparator = new JSeparator();
      // Kept in a field, unlike the other separators, because _init hides it together with the
      // file-name rows for utility databases.
      _panel.add(_fileNamesSeparator, 0, 14, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _userNameTextLabel = new SybLabel(Support.getString("LABC_USER"));
      _userNameLabel = new SybLabel();

      _panel.add(_userNameTextLabel, 0, 15, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      // Connection-related value labels span the remaining width so that long user or connection
      // names can extend across the row.
      _panel.add(_userNameLabel, 1, 15, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _connectionIdTextLabel = new SybLabel(Support.getString("LABC_CONNECTION_ID"));
      _connectionIdLabel = new SybLabel();

      _panel.add(_connectionIdTextLabel, 0, 16, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_connectionIdLabel, 1, 16, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _connectionNameTextLabel = new SybLabel(Support.getString("LABC_CONNECTION_NAME"));
      _connectionNameLabel = new SybLabel();

      _panel.add(_connectionNameTextLabel, 0, 17, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_connectionNameLabel, 1, 17, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _communicationLinkTextLabel = new SybLabel(Support.getString("LABC_COMMUNICATION_LINK"));
      _communicationLinkLabel = new SybLabel();

      _panel.add(_communicationLinkTextLabel, 0, 18, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_communicationLinkLabel, 1, 18, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _totalConnectionsTextLabel = new SybLabel(Support.getString("LABC_TOTAL_CONNECTIONS"));
      _totalConnectionsLabel = new SybLabel();

      _panel.add(_totalConnectionsTextLabel, 0, 19, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_totalConnectionsLabel, 1, 19, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      // The glue in the last row takes all the extra weight, so resizing the dialog leaves the
      // rows packed at the top.
      _panel.add(Box.createGlue(), 0, 20, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

      // Values are filled after layout so that the rows _init hides are already hidden when the
      // page is first shown.
      _init();
    }

    /**
     * Fills the labels displaying database information.
     */
    protected void _init() {
      _databaseNameLabel.setText(_database.getName());
      _typeLabel.setText(_database.getDisplayType());
      _databaseIdLabel.setText(String.valueOf(_database.getDatabaseId()));
      // The page size is formatted through a resource pattern with the size as a decimal string;
      // for example, a 4096-byte page passes "4096".
      _pageSizeLabel.setText(MessageText.format(Support.getString("DATABASE_PROP_LABL_BYTES"), new Object[] { String.valueOf(_database.getPageSize().getValue()) }));
      // Three-way split: non-legacy databases show the Java location and main user id, legacy
      // databases show only the JDK version, and utility databases hide every Java, capability and
      // file row.
      if(!_database.isUtility()) {
        _capabilityIdLabel.setText(_database.getDisplayCapabilityId());
        if(_database.isLegacy()) {
          _javaLocationTextLabel.setVisible(false);
          _javaLocationLabel.setVisible(false);
          _javaMainUseridTextLabel.setVisible(false);
          _javaMainUseridLabel.setVisible(false);
          // For legacy databases the JDK version row is filled, while the location and main user
          // rows stay hidden.
          _javaJDKVersionLabel.setText(_database.getDisplayJDKVersion());
        } else {
          _javaLocationLabel.setText(_database.getDisplayJavaLocation());
          _javaMainUseridLabel.setText(_database.getDisplayJavaMainUserid());
          _javaJDKVersionTextLabel.setVisible(false);
          _javaJDKVersionLabel.setVisible(false);
        }
        // File names are available only for a full database, so they are filled in this branch and
        // hidden in the utility branch.
        _databaseFileNameLabel.setText(_database.getFileName());
        _logFileNameLabel.setText(_database.getLogFileName());
        _mirrorLogFileNameLabel.setText(_database.getMirrorLogFileName());
        _tempFileNameLabel.setText(_database.getTempFileName());
      } else {
        _capabilityIdTextLabel.setVisible(false);
        _capabilityIdLabel.setVisible(false);
        _javaLocationTextLabel.setVisible(false);
        _javaLocationLabel.setVisible(false);
        _javaMainUseridTextLabel.setVisible(false);
        _javaMainUseridLabel.setVisible(false);
        _javaJDKVersionTextLabel.setVisible(false);
        _javaJDKVersionLabel.setVisible(false);
        _databaseFileNameTextLabel.setVisible(false);
        _databaseFileNameLabel.setVisible(false);
        _logFileNameTextLabel.setVisible(false);
        _logFileNameLabel.setVisible(false);
        _mirrorLogFileNameTextLabel.setVisible(false);
        _mirrorLogFileNameLabel.setVisible(false);
        _tempFileNameTextLabel.setVisible(false);
        _tempFileNameLabel.setVisible(false);
        _fileNamesSeparator.setVisible(false);
      }
      // Connection details need a live connection. When there is none, the four rows are hidden
      // rather than left blank.
      if(_database.isConnected()) {
        _userNameLabel.setText(_database.getCurrentUser());
        _connectionIdLabel.setText(String.valueOf(_database.getSAConnection().getConnectionId()));
        _connectionNameLabel.setText(_database.getSAConnection().getConnectionName());
        _communicationLinkLabel.setText(_database.getSAConnection().getConnectionType());
      } else {
        _userNameTextLabel.setVisible(false);
        _userNameLabel.setVisible(false);
        _connectionIdTextLabel.setVisible(false);
        _connectionIdLabel.setVisible(false);
        _connectionNameTextLabel.setVisible(false);
        _connectionNameLabel.setVisible(false);
        _communicationLinkTextLabel.setVisible(false);
        _communicationLinkLabel.setVisible(false);
      }
      // The total connection count is shown in every case, connected or not.
      _totalConnectionsLabel.setText(_database.getDisplayConnectionCount());
    }

    /**
     * Shows help for the General page.
     */
    public void showHelp(boolean async) {
      Support.showHelpIndex("HELP_SA_DATABASE_PROP_GENERAL", _dialogSupport, async);
    }

    /**
     * Null out all fields so that the dialog can finish closing with potentially 
     * less retained garbage.
     */
    public void releaseResources() {
      // Nulls every widget reference before delegating, including those that _init hid.
      _databaseIconLabel = null;
      _databaseNameLabel = null;
      _typeTextLabel = null;
      _typeLabel = null;
      _databaseIdTextLabel = null;
      _databaseIdLabel = null;
      _capabilityIdTextLabel = null;
      _capabilityIdLabel = null;
      _javaLocationTextLabel = null;
      _javaLocationLabel = null;
      _javaMainUseridTextLabel = null;
      _javaMainUseridLabel = null;
      _javaJDKVersionTextLabel = null;
      _javaJDKVersionLabel = null;
      _pageSizeTextLabel = null;
      _pageSizeLabel = null;
      _databaseFileNameTextLabel = null;
      _databaseFileNameLabel = null;
      _logFileNameTextLabel = null;
      _logFileNameLabel = null;
      _mirrorLogFileNameTextLabel = null;
      _mirrorLogFileNameLabel = null;
      _tempFileNameTextLabel = null;
      _tempFileNameLabel = null;
      _fileNamesSeparator = null;
      _userNameTextLabel = null;
      _userNameLabel = null;
      _connectionIdTextLabel = null;
      _connectionIdLabel = null;
      _connectionNameTextLabel = null;
      _connectionNameLabel = null;
      _communicationLinkTextLabel = null;
      _communicationLinkLabel = null;
      _totalConnectionsTextLabel = null;
      _totalConnectionsLabel = null;
      super.releaseResources();
    }
  }

  /**
   * Settings tab that shows read-only database values and edits two linked options: collection of
   * deadlock information, and whether the server remembers the last statement. Encryption,
   * collation and character set values are read once at construction. The urgency bars reload on
   * every activation and on Refresh or F5. Clear deletes stored deadlock data immediately, outside
   * deploy.
   */
  protected class SettingsPage extends SQLAnyBasePropertiesPageController implements ActionListener, ItemListener {
    // informational labels
    protected SybLabel _encryptionTypeTextLabel;
    protected SybLabel _encryptionTypeLabel;
    protected SybLabel _encryptionScopeTextLabel;
    protected SybLabel _encryptionScopeLabel;
    protected SybLabel _caseSensitiveTextLabel;
    protected SybLabel _caseSensitiveLabel;
    protected SybLabel _ignoreTrailingBlanksTextLabel;
    protected SybLabel _ignoreTrailingBlanksLabel;
    protected SybLabel _charCollationTextLabel;
    protected SybLabel _charCollationLabel;
    protected SybLabel _charCharSetTextLabel;
    protected SybLabel _charCharSetLabel;
    protected SybLabel _charCaseSensitivityTextLabel;
    protected SybLabel _charCaseSensitivityLabel;
    protected SybLabel _ncharCollationTextLabel;
    protected SybLabel _ncharCollationLabel;
    protected SybLabel _ncharCharSetTextLabel;
    protected SybLabel _ncharCharSetLabel;
    protected SybLabel _ncharCaseSensitivityTextLabel;
    protected SybLabel _ncharCaseSensitivityLabel;
    protected SybLabel _checkpointUrgencyTextLabel;
    protected JProgressBar _checkpointUrgencyProgressBar;
    protected SybLabel _recoveryUrgencyTextLabel;
    protected JProgressBar _recoveryUrgencyProgressBar;
    protected SybButton _refreshButton;
    /**
     * Deadlock options: enableComponents enables the statement box only while the collect box is
     * checked.
     */
    protected SybCheckBox _collectDeadlockInfo;
    protected SybCheckBox _includeSQLStatement;
    protected SybButton _clearButton;

    // initial state
    protected boolean _originalSQLSetting;

    /**
     * Initializes the page and retrieves the current settings.
     *
     * @param dialogSupport   The dialog being controlled.
     */
    protected SettingsPage(SCDialogSupport dialogSupport) {
      // Constructed only when the mask includes the settings page.
      super(dialogSupport, Support.getString("TABP_SETTINGS"));

      // initialize database settings
      _encryptionTypeTextLabel = new SybLabel(Support.getString("LABC_ENCRYPTION_TYPE"));
      // Value labels are created already holding the database's values; unlike on the General
      // page, there is no separate fill step for them.
      _encryptionTypeLabel = new SybLabel(_database.getEncryptionType().getPropertyValue());
      _panel.add(_encryptionTypeTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_encryptionTypeLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _encryptionScopeTextLabel = new SybLabel(Support.getString("LABC_ENCRYPTION_SCOPE"));
      _encryptionScopeLabel = new SybLabel(_database.getEncryptionScope().getPropertyValue());
      _panel.add(_encryptionScopeTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_encryptionScopeLabel, 1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      
      // without collation tailorings only the plain case sensitivity flag is shown
      if (!_database.getServer().areCollationTailoringsSupported()) {
        _caseSensitiveTextLabel = new SybLabel(Support.getString("LABC_CASE_SENSITIVE"));
        // Row 2 appears only when collation tailorings are unsupported. Otherwise rows 7 and 10
        // show char and nchar case sensitivity, so only one of the two ways of reporting case is
        // laid out, and the fields for the omitted rows stay null.
        _caseSensitiveLabel = new SybLabel(Support.getYesNoString(Boolean.valueOf(_database.isCaseSensitive())));
      
        _panel.add(_caseSensitiveTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
        _panel.add(_caseSensitiveLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      }
      _ignoreTrailingBlanksTextLabel = new SybLabel(Support.getString("LABC_IGNORE_TRAILING_BLANKS"));
      // The Yes/No text is built from the boolean through the shared helper.
      _ignoreTrailingBlanksLabel = new SybLabel(Support.getYesNoString(Boolean.valueOf(_database.hasBlankPadding())));

      _panel.add(_ignoreTrailingBlanksTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_ignoreTrailingBlanksLabel, 1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(new JSeparator(), 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      // Legacy databases use the plain collation and charset captions, because they get no nchar
      // rows.
      _charCollationTextLabel = new SybLabel(Support.getString(_database.isLegacy() ? "LABC_COLLATION" : "LABC_CHAR_COLLATION"));
      _charCollationLabel = new SybLabel(_database.getCollation());
      _panel.add(_charCollationTextLabel, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_charCollationLabel, 1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _charCharSetTextLabel = new SybLabel(Support.getString(_database.isLegacy() ? "LABC_CHARSET" : "LABC_CHAR_CHARSET"));
      _charCharSetLabel = new SybLabel(_database.getCharSet());
      _panel.add(_charCharSetTextLabel, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_charCharSetLabel, 1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      if(_database.getServer().areCollationTailoringsSupported()) {
        _charCaseSensitivityTextLabel = new SybLabel(Support.getString("LABC_CHAR_CASE_SENSITIVITY"));
        _charCaseSensitivityLabel = new SybLabel(_database.getCharCaseSensitivity());
        _panel.add(_charCaseSensitivityTextLabel, 0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
        _panel.add(_charCaseSensitivityLabel, 1, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      }
      // The nchar collation and charset rows exist only for non-legacy databases. The rows left
      // empty in the grid take no space in GridBagLayout.
      if(!_database.isLegacy()) {
        _ncharCollationTextLabel = new SybLabel(Support.getString("LABC_NCHAR_COLLATION"));
        _ncharCollationLabel = new SybLabel(_database.getNcharCollation());
        _panel.add(_ncharCollationTextLabel, 0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
        _panel.add(_ncharCollationLabel, 1, 8, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
        _ncharCharSetTextLabel = new SybLabel(Support.getString("LABC_NCHAR_CHARSET"));
        _ncharCharSetLabel = new SybLabel(_database.getNcharCharSet());
        _panel.add(_ncharCharSetTextLabel, 0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
        _panel.add(_ncharCharSetLabel, 1, 9, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      }
      if(_database.getServer().areCollationTailoringsSupported()) {
        _ncharCaseSensitivityTextLabel = new SybLabel(Support.getString("LABC_NCHAR_CASE_SENSITIVITY"));
        _ncharCaseSensitivityLabel = new SybLabel(_database.getNcharCaseSensitivity());
        _panel.add(_ncharCaseSensitivityTextLabel, 0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
        _panel.add(_ncharCaseSensitivityLabel, 1, 10, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      }
      _panel.add(new JSeparator(), 0, 11, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _checkpointUrgencyTextLabel = new SybLabel(Support.getString("LABC_CHECKPOINT_URGENCY"));
      // The bars paint their own caption text, which is set to a percentage string when the
      // urgency is read.
      _checkpointUrgencyProgressBar = new JProgressBar();
      _checkpointUrgencyProgressBar.setStringPainted(true);
      _panel.add(_checkpointUrgencyTextLabel, 0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_checkpointUrgencyProgressBar, 1, 12, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _recoveryUrgencyTextLabel = new SybLabel(Support.getString("LABC_RECOVERY_URGENCY"));
      _recoveryUrgencyProgressBar = new JProgressBar();
      _recoveryUrgencyProgressBar.setStringPainted(true);
      _panel.add(_recoveryUrgencyTextLabel, 0, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_recoveryUrgencyProgressBar, 1, 13, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _refreshButton = new SybButton(Support.getString("DATABASE_PROP_BTTN_REFRESH"));
      // Refresh sits in a third column and spans both urgency rows (grid height 2).
      _panel.add(_refreshButton, 2, 12, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(new JSeparator(), 0, 14, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _collectDeadlockInfo = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_DEADLOCK_INFO"));
      _includeSQLStatement = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_DEADLOCK_SQL"));
      _clearButton = new SybButton(Support.getString("DATABASE_PROP_BTTN_CLEAR_DLOCK"));
      // The statement box uses indented insets to show that it depends on the collect box above
      // it.
      _panel.add(_collectDeadlockInfo, 0, 15, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
      _panel.add(_includeSQLStatement, 0, 16, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT);
      _panel.add(_clearButton, 0, 17, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
      _panel.add(Box.createGlue(), 0, 18, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

      _init();
    }

    /**
     * Loads the deadlock settings, or disables the deadlock options when deadlock
     * information is not available.
     */
    protected void _init() {
      // Both deadlock boxes are enabled and loaded only when the database reports deadlock
      // information as available. Otherwise they stay disabled and deploy writes nothing.
      if (_database.isDeadlockInformationAvailable()) {
        _collectDeadlockInfo.setEnabled(true);
        _includeSQLStatement.setEnabled(true);

        try {
          // initialize components
          _collectDeadlockInfo.setSelected(_database.isDeadlockInformationCollectionEnabled());
          // The server's current remember-last-statement setting is stored so that deploy can
          // restore it when deadlock collection is turned off. If the read throws, the error is
          // shown and the field keeps its default of false.
          _originalSQLSetting = _database.getServer().getRememberLastStatement();
          _includeSQLStatement.setSelected(_originalSQLSetting);
        } catch(SAException exception) {
          Support.showSAException(exception, Support.getString("DATABASE_ERRM_DEADLOCK_READ_FAIL"));
        }
        // Applies the dependency once at startup, so the statement box starts disabled when
        // collection starts unchecked.
        enableComponents();
      } else {
        _collectDeadlockInfo.setEnabled(false);
        _includeSQLStatement.setEnabled(false);
      }
      // Clearing is offered only for non-legacy databases, whether or not deadlock information is
      // available.
      _clearButton.setEnabled(!_database.isLegacy());

      // listen to buttons
      _refreshButton.addActionListener(this);
      // F5 triggers the same refresh while any component in the dialog window has focus.
      _refreshButton.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

      // listen to changes made in components
      _collectDeadlockInfo.addItemListener(this);
      // Item listeners are attached only after the boxes were set from the database, so the
      // initial load does not fire itemStateChanged and mark the page modified.
      _includeSQLStatement.addItemListener(this);
      _clearButton.addActionListener(this);
    }
    
    /**
     * Gets the current values from the server to populate the progress bars.
     */
    protected void _refreshProgressBars() {
      // Each urgency is read in its own try, so a failure loading one still lets the other bar
      // update. Example: a checkpoint urgency of 37 sets the bar to 37 and formats the percentage
      // pattern with "37".
      try {
        int i = _database.getCheckpointUrgency();
        _checkpointUrgencyProgressBar.setValue(i);
        _checkpointUrgencyProgressBar.setString(MessageText.format(Support.getString("LABL_PERCENTAGE"), new Object[] { String.valueOf(i) } ));
      } catch(SAException exception) {
        Support.showSAException(getJDialog(), exception, Support.getString("DATABASE_ERRM_LOAD_CHECKPOINT_URGENCY_FAILED"));
      }
      try {
        int i = _database.getRecoveryUrgency();
        _recoveryUrgencyProgressBar.setValue(i);
        _recoveryUrgencyProgressBar.setString(MessageText.format(Support.getString("LABL_PERCENTAGE"), new Object[] { String.valueOf(i) } ));
      } catch(SAException exception) {
        Support.showSAException(getJDialog(), exception, Support.getString("DATABASE_ERRM_LOAD_RECOVERY_URGENCY_FAILED"));
      }
    }
    
    /**
     * Enables or disables the components depending on the possible interactions
     * between components.
     */
    public void enableComponents() {
      _includeSQLStatement.setEnabled(_collectDeadlockInfo.isSelected());
    }

    /**
     * Sets the deadlock collection values accordingly and restores previous SQL
     * Statement recording if deadlock information is not captured.
     */
    public boolean deploy() {
      // Nothing is written when deadlock information is unavailable, which matches the disabled
      // boxes.
      if (_database.isDeadlockInformationAvailable()) {
        try {
          // Collection is set first. When it is on, remember-last-statement follows the statement
          // box; when it is off, the value captured in _init is put back, so the statement option
          // is not left changed after collection stops. A failure returns false, so the dialog
          // stays open.
          _database.enableDeadlockInformationCollection(_collectDeadlockInfo.isSelected());
          if (_collectDeadlockInfo.isSelected())
            _database.getServer().setRememberLastStatement(_includeSQLStatement.isSelected());
          else
            _database.getServer().setRememberLastStatement(_originalSQLSetting);
        } catch(SAException exception) {
          Support.showSAException(getJDialog(), exception, Support.getString("DATABASE_ERRM_DEADLOCK_SET_FAIL"));
          return(false);
        }
      }
      return(true);
    }
    
    /**
     * Refreshes the progress bars.
     */      
    public boolean onSetActive() {
      // Runs on every activation of the tab, so the bars show current values after switching tabs.
      _refreshProgressBars();
      return super.onSetActive();
    }

    /**
     * Shows the index help for the settings page.
     */
    public void showHelp(boolean async) {
      Support.showHelpIndex("HELP_SA_DATABASE_PROP_SETTINGS", _dialogSupport, async);
    }

    public void releaseResources() {
      // Listener removal mirrors _init, including the F5 keystroke binding, before the references
      // are dropped.
      _refreshButton.removeActionListener(this);
      _refreshButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
      _collectDeadlockInfo.removeItemListener(this);
      _includeSQLStatement.removeItemListener(this);
      _clearButton.removeActionListener(this);
      _encryptionTypeTextLabel = null;
      _encryptionTypeLabel = null;
      _encryptionScopeTextLabel = null;
      _encryptionScopeLabel = null;
      _caseSensitiveTextLabel = null;
      _caseSensitiveLabel = null;
      _ignoreTrailingBlanksTextLabel = null;
      _ignoreTrailingBlanksLabel = null;
      _charCollationTextLabel = null;
      _charCollationLabel = null;
      _charCharSetTextLabel = null;
      _charCharSetLabel = null;
      _charCaseSensitivityTextLabel = null;
      _charCaseSensitivityLabel = null;
      _ncharCollationTextLabel = null;
      _ncharCollationLabel = null;
      _ncharCharSetTextLabel = null;
      _ncharCharSetLabel = null;
      _ncharCaseSensitivityTextLabel = null;
      _ncharCaseSensitivityLabel = null;
      _checkpointUrgencyTextLabel = null;
      _checkpointUrgencyProgressBar = null;
      _recoveryUrgencyTextLabel = null;
      _recoveryUrgencyProgressBar = null;
      _refreshButton = null;
      _collectDeadlockInfo = null;
      _includeSQLStatement = null;
      _clearButton = null;

      super.releaseResources();
    }

    public void actionPerformed(ActionEvent event) {
      // Dispatches by source. Refresh reloads the bars; Clear deletes stored deadlock data at once
      // and refreshes the node, whether or not the dialog is later confirmed.
      Object source = event.getSource();

      if (source == _refreshButton) {
        _refreshProgressBars();
      } else if (source == _clearButton) {
        try {
          _databaseTC.getDatabase().clearDeadlockInformation();
          // The node is refreshed after clearing so that it reflects the cleared state.
          _databaseTC.refresh();
        } catch(SAException exception) {
          Support.showSAException(getJDialog(), exception, Support.getString("DATABASE_ERRM_DEADLOCK_CLEAR_FAIL"));
        }
      }
    }
    
    /**
     * Marks the page as modified and updates which components are enabled.
     *
     * @param event   The selected check box.
     */
    public void itemStateChanged(ItemEvent event) {
      setModified(true);
      enableComponents();
    }
  }

  /**
   * The Extended Info Page displays the database-level properties, their values
   * and descriptions.  Values can be refreshed but not modified.
   */
  protected class ExtendedInfoPage extends SQLAnyBasePropertiesPageController implements ActionListener, ListSelectionListener {
    protected SybLabel _propertiesTextLabel;
    /**
     * Two columns: column 0 holds an icon-text cell whose user data is the property description,
     * and column 1 holds the value. The table is built during field initialization, before the
     * constructor body runs.
     */
    protected SQLAnyTable _propertiesTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
      new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
      new SQLAnyTableColumnInfo(Support.getString("TBLH_VALUE"), Support.getString("TBLH_VALUE_TTIP"))
    });

    protected SybButton _refreshButton;
    protected SQLAnyTextField _descriptionTextField;
    protected SybLabel _descriptionTextLabel;

    /**
     * Constructs the Extended Info Page.
     *
     * @param dialogSupport The dialog being controlled.
     */
    protected ExtendedInfoPage(SCDialogSupport dialogSupport) throws SAException {
      super(dialogSupport, Support.getString("TABP_EXTENDED_INFO"));
      // Single selection, so the description field always reflects exactly one property.
      _propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // A 400 by 300 pixel preferred size sets the table's starting area. The table grows with the
      // dialog through its BOTH fill and full weights.
      _propertiesTable.getScrollPane().setPreferredSize(new Dimension(400, 300));

      _propertiesTextLabel = new SybLabel(Support.getString("DATABASE_PROP_SNCM_PROPERTIES"));
      _propertiesTextLabel.setLabelFor(_propertiesTable);
      _refreshButton = new SybButton(Support.getString("DATABASE_PROP_BTTN_REFRESH_PROPERTIES"));

      _panel.add(_propertiesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_propertiesTable.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
      // Refresh shares row 2 with the Description caption: the caption is in column 0 and the
      // button in column 1, anchored northeast.
      _panel.add(_refreshButton, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _descriptionTextField = new SQLAnyTextField();
      // The description field is read-only because it only mirrors the selected row.
      _descriptionTextField.setEditable(false);

      _descriptionTextLabel = new SybLabel(Support.getString("DATABASE_PROP_LBCM_DESCRIPTION"));
      _descriptionTextLabel.setLabelFor(_descriptionTextField);

      _panel.add(_descriptionTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      _panel.add(_descriptionTextField, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _init();
    }

    /**
     * Fills the table with the database-level properties and registers the
     * listeners.
     */
    protected void _init() throws SAException {
      SQLAnyIconTextUserData iconTextUserData;

      // one row per property: name (with description as user data) and value
      for(SAProperty property : _database.getDatabaseLevelProperties()) {
        // Rows are added in the order the database returns its properties. _refreshProperties
        // relies on that order to update values by position.
        iconTextUserData = new SQLAnyIconTextUserData(ICON_PROPERTIES, property.name, property.description);
        _propertiesTable.addRow(new Object[] { iconTextUserData, property.value });
      }
      // Called before any row is selected, so this first call clears the description field.
      _showPropertyDescription();
      // Listeners attach after the rows are filled, so loading does not trigger selection
      // handling.
      _propertiesTable.addListSelectionListener(this);
      _refreshButton.addActionListener(this);
      _refreshButton.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Shows the description for the properties provided by the server.
     */
    protected void _showPropertyDescription() {
      // View row index from the table; -1 means nothing is selected.
      int viewRow = _propertiesTable.getSelectedRow();

      if(viewRow != -1) {
        String description = (String)_propertiesTable.getUserDataAt(viewRow, 0);

        // A missing or blank description, or one identical to the property name, is replaced by a
        // no-description message. Example: a property whose description equals its name shows the
        // message instead of repeating the name.
        if((description == null) || (description.trim().length() == 0) || description.equals(_propertiesTable.getTextAt(viewRow, 0))) {
          _descriptionTextField.setText(Support.getString("LABL_NO_DESCRIPTION_AVAILABLE"));
        } else {
          _descriptionTextField.setText(description);
        }
        // Moves the caret to the start, so a long description shows its beginning.
        _descriptionTextField.setCaretPosition(0);
      } else {
        _descriptionTextField.setText("");
      }
    }

    /**
     * Reloads the values of all displayed properties from the database.
     */
    protected void _refreshProperties() {
      int viewRow;
      // row counts model positions in the order the properties are returned. Each is converted to
      // the current view index because sorting can reorder rows. Example: if model row 0 is
      // displayed third after a sort, convertRowIndexToView(0) returns 2 and the value lands in
      // that view row's value column.
      int row = 0;

      try {
        // update property values
        for(SAProperty property : _database.getDatabaseLevelProperties()) {
          viewRow = _propertiesTable.convertRowIndexToView(row++);
          _propertiesTable.setValueAt(property.value, viewRow, 1);
        }
      } catch(SAException exception) {
        // A failure while reading properties is shown, and rows updated before the failure keep
        // their new values.
        Support.showSAException(getJDialog(), exception);
      }
    }

    /**
     * Selects the first property so the description panel is displayed correctly
     * when first shown.
     */
    public boolean onSetActive() {
      // Selecting row 0 fires the selection listener, which fills the description. An existing
      // selection is kept when the user returns to the tab.
      if((_propertiesTable.getRowCount() > 0) && (_propertiesTable.getSelectedRow() == -1)) {
        _propertiesTable.selectRow(0);
      }
      return(super.onSetActive());
    }

    /**
     * Shows the index help for the extended info page.
     */
    public void showHelp(boolean async) {
      Support.showHelpIndex("HELP_SA_DATABASE_PROP_EXTENDED", _dialogSupport, async);
    }

    public void releaseResources() {
      // Listeners and the F5 binding are removed before the table is destroyed and the references
      // are dropped.
      _propertiesTable.removeListSelectionListener(this);
      _refreshButton.removeActionListener(this);
      _refreshButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

      _propertiesTable.destroy();

      _propertiesTextLabel = null;
      _propertiesTable = null;
      _refreshButton = null;
      _descriptionTextField = null;
      _descriptionTextLabel = null;

      super.releaseResources();
    }

    public void actionPerformed(ActionEvent event) {
      // The refresh button, through a click or F5, is this page's only action source, so no source
      // check is made.
      _refreshProperties();
    }

    /**
     * Updates the description on a user selection event.
     *
     * @param event   The user event.
     */
    public void valueChanged(ListSelectionEvent event) {
      _showPropertyDescription();
    }
  }

  /**
   * The SQL Remote page configures the publisher and the consolidated user, and
   * shows subscriber and subscription counts.
   */
  protected class SQLRemotePage extends SQLAnyBasePropertiesPageController implements ActionListener, ItemListener, DocumentListener {
    /**
     * Publisher found in _init or picked in the user list dialog; null means none. deploy passes
     * this object to the user set.
     */
    protected SAUser _publisher = null;
    /**
     * Consolidated user found the same way and also counted as a subscriber in _init; null means
     * none.
     */
    protected SAUser _consolidatedUser = null;

    // publisher
    protected SQLAnyGroupBoxGridBagPanel _publisherPanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("DATABASE_PROP_TPNL_PUBLISHER"));
    /**
     * Created during field initialization, together with the publisher group panel; the other
     * widgets are created in the constructor.
     */
    protected SybCheckBox _enablePublisherCheckBox = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_ENABLE_PUBLISHER"));
    protected SybLabel _publisherNameTextLabel;
    protected SybLabel _publisherNameLabel;
    protected SybButton _changePublisherButton;

    // consolidated
    protected SQLAnyGroupBoxGridBagPanel _consolidatedDatabasePanel;
    protected SybCheckBox _enableConsolidatedCheckBox;
    protected SybLabel _consolidatedUserTextLabel;
    protected SybLabel _consolidatedUserLabel;
    protected SybButton _changeConsolidatedUserButton;
    protected SybLabel _messageTypeTextLabel;
    protected SQLAnyComboBox _messageTypeComboBox;
    protected SybLabel _addressTextLabel;
    protected SQLAnyTextField _addressTextField;
    protected SybLabel _sendFrequencyTextLabel;
    protected SybRadioButton _sendThenCloseRadioButton;
    protected SybRadioButton _sendEveryRadioButton;
    /**
     * The masked fields for the every and daily send times both use the HH:mm mask.
     */
    protected SQLAnyMaskedTextField _sendEveryMaskedTextField;
    protected SybRadioButton _sendDailyRadioButton;
    protected SQLAnyMaskedTextField _sendDailyMaskedTextField;

    // subscription
    protected SybLabel _subscribersTextLabel;
    protected SybLabel _subscribersLabel;
    protected SybLabel _subscriptionsTextLabel;
    protected SybLabel _subscriptionsLabel;
    protected SybLabel _startedSubscriptionsTextLabel;
    protected SybLabel _startedSubscriptionsLabel;

    /**
     * Lays out three stacked sections: the publisher group, the consolidated database group and a
     * plain subscriptions panel, then fills them in _init. Each group holds an enable check box on
     * top and an indented inner panel of the controls that depend on it.
     */
    protected SQLRemotePage(SCDialogSupport dialogSupport) throws SAException {
      super(dialogSupport, Support.getString("TABP_SQL_REMOTE"));

      // publisher group
      _publisherPanel.add(_enablePublisherCheckBox, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

      // publisher options
      SQLAnyGridBagPanel sqlAnyPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

      _publisherNameTextLabel = new SybLabel(Support.getString("LABC_PUBLISHER"));
      _publisherNameLabel = new SybLabel();
      _changePublisherButton = new SybButton(Support.getString("DATABASE_PROP_BTTE_CHANGE_PUBLISHER"));

      sqlAnyPanel.add(_publisherNameTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      sqlAnyPanel.add(_publisherNameLabel, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
      sqlAnyPanel.add(_changePublisherButton, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      sqlAnyPanel.add(Box.createGlue(), 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
      // The inner panel is indented under the check box through its indent insets, so it reads as
      // dependent on that box.
      _publisherPanel.add(sqlAnyPanel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE);
      _panel.add(_publisherPanel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _consolidatedDatabasePanel = new SQLAnyGroupBoxGridBagPanel(Support.getString("DATABASE_PROP_TPNL_CONSOLIDATED_DB"));
      _enableConsolidatedCheckBox = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_ENABLE_CONSOLIDATED_DB"));
      _consolidatedDatabasePanel.add(_enableConsolidatedCheckBox, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

      // consolidated user options
      SQLAnyGridBagPanel consolidatedPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
      _consolidatedUserTextLabel = new SybLabel(Support.getString("LABC_CONSOLIDATED_USER"));
      _consolidatedUserLabel = new SybLabel();
      _changeConsolidatedUserButton = new SybButton(Support.getString("DATABASE_PROP_BTTE_CHANGE_USER"));

      consolidatedPanel.add(_consolidatedUserTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      consolidatedPanel.add(_consolidatedUserLabel, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
      consolidatedPanel.add(_changeConsolidatedUserButton, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      // send via
      _messageTypeComboBox = new SQLAnyComboBox();
      _messageTypeTextLabel = new SybLabel(Support.getString("DATABASE_PROP_LBCM_MESSAGE_TYPE"));
      _messageTypeTextLabel.setLabelFor(_messageTypeComboBox);

      consolidatedPanel.add(_messageTypeTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      consolidatedPanel.add(_messageTypeComboBox, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      // send to address
      _addressTextField = new SQLAnyTextField();
      // The address field gets a preferred width of 150 and fills the remaining row width.
      _addressTextField.setPreferredWidth(150);
      _addressTextLabel = new SybLabel(Support.getString("DATABASE_PROP_LBCM_ADDRESS"));
      _addressTextLabel.setLabelFor(_addressTextField);

      consolidatedPanel.add(_addressTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      consolidatedPanel.add(_addressTextField, 1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      // send schedule
      _sendFrequencyTextLabel = new SybLabel(Support.getString("LABC_SEND_FREQUENCY"));

      // The caption is anchored northwest so it lines up with the first of the three radio rows.
      consolidatedPanel.add(_sendFrequencyTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);

      SQLAnyGridBagPanel optionsPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

      _sendThenCloseRadioButton = new SybRadioButton(Support.getString("DATABASE_PROP_RADB_SEND_THEN_CLOSE"));
      _sendEveryRadioButton = new SybRadioButton(Support.getString("DATABASE_PROP_RADB_SEND_EVERY"));
      _sendEveryMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
      // The field is sized to fit the mask, so it is just wide enough for its five characters.
      _sendEveryMaskedTextField.setPreferredWidthToFit();
      _sendDailyRadioButton = new SybRadioButton(Support.getString("DATABASE_PROP_RADB_SEND_DAILY"));
      _sendDailyMaskedTextField = new SQLAnyMaskedTextField(STR_MASK);
      _sendDailyMaskedTextField.setPreferredWidthToFit();

      // Groups the three send-frequency radios, so selecting one deselects the others.
      SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _sendThenCloseRadioButton, _sendEveryRadioButton, _sendDailyRadioButton });

      optionsPanel.add(_sendThenCloseRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
      optionsPanel.add(_sendEveryRadioButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
      optionsPanel.add(_sendEveryMaskedTextField, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      optionsPanel.add(_sendDailyRadioButton, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
      optionsPanel.add(_sendDailyMaskedTextField, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      optionsPanel.add(Box.createGlue(), 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

      consolidatedPanel.add(optionsPanel, 1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
      _consolidatedDatabasePanel.add(consolidatedPanel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE);
      _panel.add(_consolidatedDatabasePanel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      // subscriptions panel
      SQLAnyGridBagPanel subscriptionsPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

      _subscribersTextLabel = new SybLabel(Support.getString("LABC_SUBSCRIBERS"));
      _subscribersLabel = new SybLabel();

      subscriptionsPanel.add(_subscribersTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      subscriptionsPanel.add(_subscribersLabel, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _subscriptionsTextLabel = new SybLabel(Support.getString("LABC_SUBSCRIPTIONS"));
      _subscriptionsLabel = new SybLabel();

      subscriptionsPanel.add(_subscriptionsTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      subscriptionsPanel.add(_subscriptionsLabel, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _startedSubscriptionsTextLabel = new SybLabel(Support.getString("LABC_STARTED_SUBSCRIPTIONS"));
      _startedSubscriptionsLabel = new SybLabel();

      subscriptionsPanel.add(_startedSubscriptionsTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      subscriptionsPanel.add(_startedSubscriptionsLabel, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
      subscriptionsPanel.add(Box.createGlue(), 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

      _panel.add(subscriptionsPanel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
      // Bottom glue keeps the sections packed against the top edge.
      _panel.add(Box.createGlue(), 0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

      _init();
    }

    /**
     * Retrieves SQL Remote details about the publisher (if any), consolidated user
     * (if any), and subscriptions from the server.  Registers itself as a listener
     * to each of the components.
     */
    protected void _init() throws SAException {
      // Counts the users of consolidated or remote type found below.
      int subscriberCount = 0;

      // populate message type combo box
      for(SASQLRemoteMessageType messageType : _database.getSQLRemoteMessageTypeSet().getObjects()) {
        // Combo items are built from the database's message type set before the consolidated
        // user's type is selected below.
        _messageTypeComboBox.addItem(Support.createITU(messageType));
      }

      // default send times
      _sendEveryMaskedTextField.setText(SAUser.SendFrequency.PERIODICALLY.getDefaultValue());
      // Defaults go in first, so both time fields show a value even when the stored frequency does
      // not use them. The stored time overwrites the matching field below.
      _sendDailyMaskedTextField.setText(SAUser.SendFrequency.DAILY.getDefaultValue());

      // get the publisher and consolidated user off the user set; the consolidated
      // user and remote users are counted as subscribers
      for(SAUser utempUser : _database.getUserSet().getObjects()) {
        // CONSOLIDATED has no break and falls through into REMOTE, so the consolidated user is
        // both recorded and counted. Example: one consolidated user and three remote users give a
        // subscriber count of 4. Other user types match no case and are skipped; if several
        // publishers appear, the last one seen is kept.
        switch(utempUser.getType()) {
          case PUBLISHER:
            _publisher = utempUser;
            break;
          case CONSOLIDATED:
            _consolidatedUser = utempUser;
          case REMOTE:
            subscriberCount++;
        }
      }

      // populate publisher information
      if(_publisher != null) {
        // A found publisher pre-checks the enable box and shows its icon and name. Otherwise the
        // label shows the parenthesized none text, which verify later uses to detect that no
        // publisher was chosen.
        _enablePublisherCheckBox.setSelected(true);
        _publisherNameLabel.setIcon(_publisher.getIcon());
        _publisherNameLabel.setText(_publisher.getDisplayName());
      } else {
        _publisherNameLabel.setIcon(null);
        _publisherNameLabel.setText(Support.getString("LABL_NONE_PARENTHESIZED"));
      }

      // populate consolidate user information
      if(_consolidatedUser != null) {
        _enableConsolidatedCheckBox.setSelected(true);
        _consolidatedUserLabel.setIcon(_consolidatedUser.getIcon());
        _consolidatedUserLabel.setText(_consolidatedUser.getDisplayName());
        _messageTypeComboBox.setSelectedItem(_consolidatedUser.getMessageType());
        _addressTextField.setText(_consolidatedUser.getAddress());
        // Maps the stored frequency to one radio. Periodic and daily times are formatted with
        // TIME_FORMAT, so a stored time of 2:05 in the afternoon appears as 14:05. A frequency
        // outside the three known values raises an AssertionError.
        switch(_consolidatedUser.getSendFrequency()) {
          case ALWAYS :
            _sendThenCloseRadioButton.setSelected(true);
            break;
          case PERIODICALLY :
            _sendEveryRadioButton.setSelected(true);
            _sendEveryMaskedTextField.setText(TIME_FORMAT.format(_consolidatedUser.getSendTime()));
            break;
          case DAILY :
            _sendDailyRadioButton.setSelected(true);
            _sendDailyMaskedTextField.setText(TIME_FORMAT.format(_consolidatedUser.getSendTime()));
            break;
          default :
            throw new AssertionError("Unexpected send frequency: " + _consolidatedUser.getSendFrequency());
        }
      } else {
        // With no consolidated user, this code preselects no send-frequency radio, and the label
        // shows the none text.
        _consolidatedUserLabel.setIcon(null);
        _consolidatedUserLabel.setText(Support.getString("LABL_NONE_PARENTHESIZED"));
      }

      // populate subscription information
      _subscribersLabel.setText(String.valueOf(subscriberCount));
      // Subscription counts are read from the database once and are not refreshed while the dialog
      // is open.
      _subscriptionsLabel.setText(String.valueOf(_database.getSQLRemoteSubscriptionCount()));
      _startedSubscriptionsLabel.setText(String.valueOf(_database.getStartedSQLRemoteSubscriptionCount()));

      // register as a listener for all the components
      _enablePublisherCheckBox.addItemListener(this);
      // Listeners are added only after every field is populated, so filling them does not mark the
      // page modified. Text fields get document listeners; the buttons and the combo get action or
      // item listeners.
      _changePublisherButton.addActionListener(this);
      _enableConsolidatedCheckBox.addItemListener(this);
      _changeConsolidatedUserButton.addActionListener(this);
      _messageTypeComboBox.addItemListener(this);
      _addressTextField.getDocument().addDocumentListener(this);
      _sendThenCloseRadioButton.addItemListener(this);
      _sendEveryRadioButton.addItemListener(this);
      _sendEveryMaskedTextField.getDocument().addDocumentListener(this);
      _sendDailyRadioButton.addItemListener(this);
      _sendDailyMaskedTextField.getDocument().addDocumentListener(this);
    }

    /**
     * Enables and disables components according to whether the current user wishes
     * to define a publisher or consolidated user.
     */
    public void enableComponents() {
      boolean publisherEnable = _enablePublisherCheckBox.isSelected();
      boolean consolidatedEnable = _enableConsolidatedCheckBox.isSelected();

      // publisher panel
      _publisherNameTextLabel.setEnabled(publisherEnable);
      _publisherNameLabel.setEnabled(publisherEnable);
      _changePublisherButton.setEnabled(publisherEnable);

      // consolidated panel
      _consolidatedUserTextLabel.setEnabled(consolidatedEnable);
      _consolidatedUserLabel.setEnabled(consolidatedEnable);
      _changeConsolidatedUserButton.setEnabled(consolidatedEnable);
      _messageTypeTextLabel.setEnabled(consolidatedEnable);
      _messageTypeComboBox.setEnabled(consolidatedEnable);
      _addressTextLabel.setEnabled(consolidatedEnable);
      _addressTextField.setEnabled(consolidatedEnable);
      _sendFrequencyTextLabel.setEnabled(consolidatedEnable);
      _sendThenCloseRadioButton.setEnabled(consolidatedEnable);
      _sendEveryRadioButton.setEnabled(consolidatedEnable);
      // Each time field needs both the consolidated box and its own radio; the send-then-close
      // option has no field.
      _sendEveryMaskedTextField.setEnabled(consolidatedEnable && _sendEveryRadioButton.isSelected());
      _sendDailyRadioButton.setEnabled(consolidatedEnable);
      _sendDailyMaskedTextField.setEnabled(consolidatedEnable && _sendDailyRadioButton.isSelected());

    }

    /**
     * Pulls up the User List Dialog to select a Publisher.
     */
    protected void _changePublisher() {
      List<SAUser> output = new ArrayList<SAUser>();

      // The user list dialog fills this list. Nothing changes if the dialog returns false.
      if(UserListDialog.showDialog(getJDialog(), UserListDialog.DialogType.SET_PUBLISHER, _database, output)) {
        // Only the first entry of the output list is used.
        _publisher = output.get(0);
        _publisherNameLabel.setIcon(_publisher.getIcon());
        _publisherNameLabel.setText(_publisher.getDisplayName());
        // Marked modified directly, because choosing a user fires no item or document event.
        setModified(true);
      }
    }

    /**
     * Pulls the User List Dialog up to select a Consolidated User.
     */
    protected void _changeConsolidatedUser() {
      List<SAUser> output = new ArrayList<SAUser>();

      if(UserListDialog.showDialog(getJDialog(), UserListDialog.DialogType.SET_CONSOLIDATED_USER, _database, output)) {
        _consolidatedUser = output.get(0);
        _consolidatedUserLabel.setIcon(_consolidatedUser.getIcon());
        _consolidatedUserLabel.setText(_consolidatedUser.getDisplayName());
        setModified(true);
      }
    }

    /**
     * Verifies the publisher and consolidated user settings (if enabled) before
     * committing.
     */
    public boolean verify() {
      // Only enabled sections are checked, so values left in a disabled section are never
      // validated.
      if(_enablePublisherCheckBox.isSelected()) {
        // A missing publisher is detected by the label still showing the none text set in _init.
        if(_publisherNameLabel.getText().equals(Support.getString("LABL_NONE_PARENTHESIZED"))) {
          Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_PUBLISHER_EMPTY"));
          _changePublisherButton.requestFocusInWindow();
          return(false);
        }
      }

      if(_enableConsolidatedCheckBox.isSelected()) {
        if(_consolidatedUserLabel.getText().equals(Support.getString("LABL_NONE_PARENTHESIZED"))) {
          Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_CONSOLIDATED_USER_EMPTY"));
          _changeConsolidatedUserButton.requestFocusInWindow();
          return(false);
        } else if(_addressTextField.getText().length() == 0) {
          Support.showError(getJDialog(), Support.getString("SRUSER_ERRM_ADDRESS_EMPTY"));
          _addressTextField.requestFocusInWindow();
          return(false);
        } else if(_sendEveryRadioButton.isSelected()) {
          // A time is first checked for every mask slot being filled, then for being a valid
          // 24-hour time; for example, 25:00 fills the mask but fails the range check.
          if(_sendEveryMaskedTextField.isFullySpecified() == false) {
            Support.showError(getJDialog(), Support.getString("SRUSER_ERRM_SEND_EVERY_INVALID"));
            _sendEveryMaskedTextField.requestFocusInWindow();
            return(false);
          } else if(SQLAnyUtils.isValid24HourTime(_sendEveryMaskedTextField.getText(false)) == false) {
            Support.showError(getJDialog(), Support.getString("SRUSER_ERRM_SEND_EVERY_OUT_OF_RANGE"));
            _sendEveryMaskedTextField.requestFocusInWindow();
            return(false);
          }
        } else if(_sendDailyRadioButton.isSelected()) {
          if(_sendDailyMaskedTextField.isFullySpecified() == false) {
            Support.showError(getJDialog(), Support.getString("SRUSER_ERRM_SEND_DAILY_INVALID"));
            _sendDailyMaskedTextField.requestFocusInWindow();
            return(false);
          } else if(SQLAnyUtils.isValid24HourTime(_sendDailyMaskedTextField.getText(false)) == false) {
            Support.showError(getJDialog(), Support.getString("SRUSER_ERRM_SEND_DAILY_OUT_OF_RANGE"));
            _sendDailyMaskedTextField.requestFocusInWindow();
            return(false);
          }
        }
      }
      return(true);
    }

    /**
     * Commits the publisher and consolidated user definitions to the server.
     */
    public boolean deploy() {
      // Publisher and consolidated user are applied in two separate steps. If setting the
      // publisher fails, the consolidated step is skipped and the dialog stays open.
      SAUserSet userSet = _database.getUserSet();

      // set or clear the publisher
      try {
        if(_enablePublisherCheckBox.isSelected()) {
          userSet.setPublisher(_publisher);
        } else {
          // Unchecking the box clears the publisher by passing null, even when one was loaded.
          userSet.setPublisher(null);
        }
      } catch(SAException exception) {
        Support.showSAException(getJDialog(), exception);
        return(false);
      }

      // set or clear the consolidated user
      try {
        if(_enableConsolidatedCheckBox.isSelected()) {
          SAUser.SendFrequency sendFrequency;
          Time sendTime;

          // The frequency comes from the selected radio, and send-then-close sends no time. When
          // neither of the first two radios is selected, the daily branch is taken.
          if(_sendThenCloseRadioButton.isSelected()) {
            sendFrequency = SAUser.SendFrequency.ALWAYS;
            sendTime = null;
          } else if(_sendEveryRadioButton.isSelected()) {
            sendFrequency = SAUser.SendFrequency.PERIODICALLY;
            // Parses the masked text with HH:mm and wraps the resulting millisecond value as a SQL
            // Time. Example: 02:15 parses to a time of day of two hours and fifteen minutes.
            sendTime = new Time(TIME_FORMAT.parse(_sendEveryMaskedTextField.getText()).getTime());
          } else {
            sendFrequency = SAUser.SendFrequency.DAILY;
            sendTime = new Time(TIME_FORMAT.parse(_sendDailyMaskedTextField.getText()).getTime());
          }
          // The address is trimmed of surrounding spaces and sent together with the selected
          // message type name, the frequency and the time.
          userSet.setConsolidatedUser(_consolidatedUser, _messageTypeComboBox.getSelectedString(), _addressTextField.getText().trim(), sendFrequency, sendTime);
        } else {
          // Disabling passes all nulls to clear the consolidated user.
          userSet.setConsolidatedUser(null, null, null, null, null);
        }
        return(true);
      } catch(SAException exception) {
        Support.showSAException(getJDialog(), exception);
        return(false);
      } catch(ParseException exception) {
        // A parse failure in a time field is reported as a detailed modify-failed error and keeps
        // the dialog open.
        Support.showDetailsError(getJDialog(), exception, Support.getString("USER_ERRM_MODIFY_FAILED"));
        return(false);
      }
    }

    /**
     * Shows the SQL Remote section of online help.
     */
    public void showHelp(boolean async) {
      Support.showHelpIndex("HELP_SA_DATABASE_PROP_SQL_REMOTE", _dialogSupport, async);
    }

    /**
     * Removes all the listeners and nulls all the components so that the dialog
     * finishes closing with potentially less retained garbage.
     */
    public void releaseResources() {
      // Listener removal mirrors every registration in _init. The masked fields are destroyed only
      // after their document listeners are gone.
      _enablePublisherCheckBox.removeItemListener(this);
      _changePublisherButton.removeActionListener(this);
      _enableConsolidatedCheckBox.removeItemListener(this);
      _changeConsolidatedUserButton.removeActionListener(this);
      _messageTypeComboBox.removeItemListener(this);
      _addressTextField.getDocument().removeDocumentListener(this);
      _sendThenCloseRadioButton.removeItemListener(this);
      _sendEveryRadioButton.removeItemListener(this);
      _sendEveryMaskedTextField.getDocument().removeDocumentListener(this);
      _sendDailyRadioButton.removeItemListener(this);
      _sendDailyMaskedTextField.getDocument().removeDocumentListener(this);
      _sendEveryMaskedTextField.destroy();
      _sendDailyMaskedTextField.destroy();

      _publisher = null;
      _consolidatedUser = null;
      _publisherPanel = null;
      _enablePublisherCheckBox = null;
      _publisherNameTextLabel = null;
      _publisherNameLabel = null;
      _changePublisherButton = null;
      _consolidatedDatabasePanel = null;
      _enableConsolidatedCheckBox = null;
      _consolidatedUserTextLabel = null;
      _consolidatedUserLabel = null;
      _changeConsolidatedUserButton = null;
      _messageTypeTextLabel = null;
      _messageTypeComboBox = null;
      _addressTextLabel = null;
      _addressTextField = null;
      _sendFrequencyTextLabel = null;
      _sendThenCloseRadioButton = null;
      _sendEveryRadioButton = null;
      _sendEveryMaskedTextField = null;
      _sendDailyRadioButton = null;
      _sendDailyMaskedTextField = null;
      _subscribersTextLabel = null;
      _subscribersLabel = null;
      _subscriptionsTextLabel = null;
      _subscriptionsLabel = null;
      _startedSubscriptionsTextLabel = null;
      _startedSubscriptionsLabel = null;
      super.releaseResources();
    }

    /**
     * Handles pressing the buttons to change the publisher or consolidated user.
     *
     * @param event   The event from which the Action occurred.
     */
    public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();

      if(source == _changePublisherButton) {
        _changePublisher();
      } else if(source == _changeConsolidatedUserButton) {
        _changeConsolidatedUser();
      }
    }

    /**
     * Enables and disables components depending on the selections.
     *
     * @param event   The event wrapping the user generated item change.
     */
    public void itemStateChanged(ItemEvent event) {
      setModified(true);
      enableComponents();
    }

    public void changedUpdate(DocumentEvent event) {
      // All three document callbacks route to the same handler, so every kind of text edit is
      // treated alike.
      _handleDocumentEvent(event);
    }

    public void insertUpdate(DocumentEvent event) {
      _handleDocumentEvent(event);
    }

    public void removeUpdate(DocumentEvent event) {
      _handleDocumentEvent(event);
    }

    /**
     * Address edits always mark the page modified. Edits to a masked time field count only when
     * that field is not handling a focus event, so text the field rewrites during a focus change
     * does not mark the page.
     */
    protected void _handleDocumentEvent(DocumentEvent event) {
      Document doc = event.getDocument();

      if((doc == _addressTextField.getDocument()) || ((doc == _sendEveryMaskedTextField.getDocument()) && (_sendEveryMaskedTextField.isHandlingFocusEvent() == false)) || ((doc == _sendDailyMaskedTextField.getDocument()) && (_sendDailyMaskedTextField.isHandlingFocusEvent() == false))) {
        setModified(true);
      }
    }
  }

  /**
   * Allows enabling profiling for all connections or a single user, profiling
   * from a log file, comparing against a baseline file, saving the profiling data
   * to a file, and clearing or resetting the collected statistics.
   */
  protected class ProfilingPage extends SQLAnyBasePropertiesPageController implements ActionListener, ItemListener, DocumentListener {
    /**
     * The intro label is created during field initialization; the rest of the widgets are made in
     * the constructor.
     */
    protected SybLabel _textLabel = new SybLabel(Support.getString("DATABASE_PROP_SENT_PROFILING"));
    protected SybCheckBox _enableCheckBox;
    protected SybRadioButton _allConnRadioButton;
    protected SybRadioButton _connUserIDRadioButton;
    /**
     * Editable combo of recent user ids for per-user profiling. Its list is restored from the
     * profile under PREVIOUS_PROF_USER and saved back there.
     */
    protected MRUComboBox _connUserIDMCB;
    protected SybCheckBox _logFileCheckBox;
    protected SQLAnyFileNameEditor _logFileNameEditor;
    protected SybCheckBox _baselineFileCheckBox;
    protected SQLAnyFileNameEditor _baselineFileNameEditor;
    protected SybCheckBox _saveFileCheckBox;
    protected SQLAnyFileNameEditor _saveFileNameEditor;
    protected SybButton _resetNowButton;
    protected SybButton _clearNowButton;
    protected SQLAnyMultiLineLabel _clearMultiLineLabel;
    protected SQLAnyMultiLineLabel _multiLineLabel;

    /**
     * Construct the profiling page with initial settings and add as listeners for
     * all components.
     *
     * @param dialogSupport   The dialog being controlled.
     */
    protected ProfilingPage(SCDialogSupport dialogSupport) {
      super(dialogSupport, Support.getString("TABP_PROFILING_SETTINGS"));
      _panel.add(_textLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _enableCheckBox = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_ENABLE_PROFILING"));
      _panel.add(_enableCheckBox, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);

      // Profiling radio buttons
      SQLAnyGridBagPanel sqlAnyPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

      _allConnRadioButton = new SybRadioButton(Support.getString("DATABASE_PROP_RADB_CAPTURE_ALL_CONN"));
      sqlAnyPanel.add(_allConnRadioButton, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
      _connUserIDRadioButton = new SybRadioButton(Support.getString("DATABASE_PROP_RADB_CAPTURE_USERID"));
      sqlAnyPanel.add(_connUserIDRadioButton, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
      // Groups the two capture-scope radios, so selecting one deselects the other.
      SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _allConnRadioButton, _connUserIDRadioButton });

      // Retrieve the MRU data for the MRUComboBox
      _connUserIDMCB = new MRUComboBox(Support.getProfile().readString(PREVIOUS_PROF_USER));
      sqlAnyPanel.add(_connUserIDMCB, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);

      SQLAnyGridBagPanel sqlAnyPanel2 = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

      _clearNowButton = new SybButton(Support.getString("DATABASE_PROP_BTTN_CLEAR_NOW"));
      _clearMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_PROP_SENT_CLEAR_NOW"));
      sqlAnyPanel2.add(_clearNowButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
      sqlAnyPanel2.add(_clearMultiLineLabel, 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      sqlAnyPanel.add(sqlAnyPanel2, 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
      // Glue inside the inner panel takes its spare space, keeping the radios and Clear Now at its
      // top.
      sqlAnyPanel.add(Box.createGlue(), 0, 4, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

      _panel.add(sqlAnyPanel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE);

      // Profiling to file section
      _logFileCheckBox = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_ENABLE_PROFILING_FILE"));
      _panel.add(_logFileCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
      // The three file editors are built with identical arguments except the boolean, which is
      // true for the log and baseline editors and false for the save editor. verify likewise
      // checks existence only for the log and baseline files.
      _logFileNameEditor = new SQLAnyFileNameEditor(Support.getString("DATABASE_PROP_BTTN_BROWSE"), 4, true, 70368744177664L);
      _panel.add(_logFileNameEditor, 0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);

      // Baseline file section
      _panel.add(new JSeparator(), 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _baselineFileCheckBox = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_BASELINE"));
      _panel.add(_baselineFileCheckBox, 0, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
      _baselineFileNameEditor = new SQLAnyFileNameEditor(Support.getString("DATABASE_PROP_BTTN_BASELINE_BROWSE"), 4, true, 70368744177664L);
      _panel.add(_baselineFileNameEditor, 0, 7, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);

      // Separator for the save file
      _panel.add(new JSeparator(), 0, 8, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      // Save results
      _saveFileCheckBox = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_SAVE"));
      _panel.add(_saveFileCheckBox, 0, 9, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
      _saveFileNameEditor = new SQLAnyFileNameEditor(Support.getString("DATABASE_PROP_BTTN_SAVE_BROWSE"), 4, false, 70368744177664L);
      _panel.add(_saveFileNameEditor, 0, 10, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);

      // Separator for the reset
      _panel.add(new JSeparator(), 0, 11, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      // Reset now
      _resetNowButton = new SybButton(Support.getString("DATABASE_PROP_BTTN_RESET_NOW"));
      _multiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DATABASE_PROP_SENT_RESET_NOW"));
      // Reset Now and its explanation share a row; the button is anchored north so it lines up
      // with the first line of a wrapped label.
      _panel.add(_resetNowButton, 0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
      _panel.add(_multiLineLabel, 1, 12, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      // ensure the components stick to the top of the panel
      _panel.add(Box.createGlue(), 0, 13, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

      _init();
    }

    /**
     * Initialize the state of the server at this point, and register any listener
     * interested in receiving event related to profiling properties.
     */
    protected void _init() {
      // Initial state comes from the database. Listeners attach only at the end, so these
      // setSelected calls do not mark the page modified.
      _enableCheckBox.setSelected(_database.isProfilingEnabled());

      String inputString = _database.getProfilingConnectionId();
      // An empty connection id means all connections, so the all-connections button, which the
      // button group selected, stays selected.
      if(inputString.length() > 0) {
        // A stored connection id is shown in the combo and switches capture to the per-user radio.
        _connUserIDMCB.setSelectedItem(inputString);
        _connUserIDRadioButton.setSelected(true);
      }

      _logFileCheckBox.setSelected(_database.isProfilingFromFile());
      _logFileNameEditor.setDialogSupport(_dialogSupport);
      // Each file editor is told which machine to browse on: one value when the server runs
      // locally and another otherwise. The same choice is repeated for the baseline and save
      // editors.
      if(_database.getServer().isLocal()) {
        _logFileNameEditor.setMachine((byte) 1);
      } else {
        _logFileNameEditor.setMachine((byte) 2);
      }

      // The log file name is loaded only when the database is currently profiling from a file.
      if(_database.isProfilingFromFile()) {
        _logFileNameEditor.setFileName(_database.getProfilingFileName());
      }

      _baselineFileNameEditor.setDialogSupport(_dialogSupport);
      if(_database.getServer().isLocal()) {
        _baselineFileNameEditor.setMachine((byte) 1);
      } else {
        _baselineFileNameEditor.setMachine((byte) 2);
      }
      // The baseline box and name are filled only when the database currently profiles against a
      // baseline.
      if(_database.isProfilingWithBaseline()) {
        _baselineFileCheckBox.setSelected(true);
        _baselineFileNameEditor.setFileName(_database.getProfilingBaselineFileName());
      }

      // The save editor starts empty, because no save file name is read from the database.
      _saveFileNameEditor.setDialogSupport(_dialogSupport);
      if(_database.getServer().isLocal()) {
        _saveFileNameEditor.setMachine((byte) 1);
      } else {
        _saveFileNameEditor.setMachine((byte) 2);
      }

      // Per-connection options are disabled when the server cannot profile by connection.
      // enableComponents repeats this, so later events cannot re-enable them.
      if (!_database.getServer().isProfilingByConnectionSupported()) {
        _connUserIDRadioButton.setEnabled(false);
        _connUserIDMCB.setEnabled(false);
      }

      // disable file names from the server
      if (_database.isLegacy()) {
        // Legacy databases never get the log-file option, and enableComponents re-applies this
        // after every event.
        _logFileCheckBox.setEnabled(false);
        _logFileNameEditor.setEnabled(false);
      }

      // Listeners attach last, after every widget holds its loaded value.
      listenToComponents(true);
    }

    /**
     * Register this page as a listener or de-register this page as a listener for
     * state-changing events.
     *
     * @param listen  <code>true</code> if this component wants to be notified of
     *                state changes; <code>false</code> otherwise.
     */
    protected void listenToComponents(boolean listen) {
      // Get a reference to the MRU combo and extract its text component
      JComboBox botBox = _connUserIDMCB;
      // The MRU combo is editable. Its editor's text field document is watched so that typing a
      // user id marks the page modified, which item events alone would not catch.
      JTextField textField = (JTextField)botBox.getEditor().getEditorComponent();

      // The add and remove lists must match one to one. Swing keeps duplicate registrations, so
      // calling this with true twice without a false in between would deliver each event twice.
      if(listen) {
        _enableCheckBox.addItemListener(this);
        _allConnRadioButton.addItemListener(this);
        _connUserIDRadioButton.addItemListener(this);
        botBox.addItemListener(this);
        textField.getDocument().addDocumentListener(this);
        _logFileCheckBox.addItemListener(this);
        _logFileNameEditor.addDocumentListener(this);
        _baselineFileCheckBox.addItemListener(this);
        _baselineFileNameEditor.addDocumentListener(this);
        _clearNowButton.addActionListener(this);
        _saveFileCheckBox.addItemListener(this);
        _saveFileNameEditor.addDocumentListener(this);
        _resetNowButton.addActionListener(this);
      } else {
        _enableCheckBox.removeItemListener(this);
        _allConnRadioButton.removeItemListener(this);
        _connUserIDRadioButton.removeItemListener(this);
        botBox.removeItemListener(this);
        textField.getDocument().removeDocumentListener(this);
        _logFileCheckBox.removeItemListener(this);
        _logFileNameEditor.removeDocumentListener(this);
        _baselineFileCheckBox.removeItemListener(this);
        _baselineFileNameEditor.removeDocumentListener(this);
        _clearNowButton.removeActionListener(this);
        _saveFileCheckBox.removeItemListener(this);
        _saveFileNameEditor.removeDocumentListener(this);
        _resetNowButton.removeActionListener(this);
      }
    }

    /**
     * Enables or disables the components, representing user selected options, and
     * disabling options that are not related or possible to be modified according
     * to the state of the components.
     */
    public void enableComponents() {
      boolean enableProfiling = _enableCheckBox.isSelected();
      boolean enableLogging = _logFileCheckBox.isSelected();
      boolean enableSave = _saveFileCheckBox.isSelected();
      // Profiling connections and profiling from a log file exclude each other. logging holds only
      // when the log box is checked and profiling is not, so profiling reduces to the enable box.
      // Example: with only the log box checked, the enable box is disabled and the log editor
      // enabled; with both checked, profiling wins and the log box is disabled.
      boolean logging = (enableLogging && !enableProfiling);
      boolean profiling = (enableProfiling && !logging);

      _enableCheckBox.setEnabled(!logging);
      _allConnRadioButton.setEnabled(profiling);
      _connUserIDRadioButton.setEnabled(profiling);
      _connUserIDMCB.setEnabled(profiling);
      // Clear Now follows profiling mode, while Reset Now has no enablement rule and stays
      // enabled.
      _clearNowButton.setEnabled(profiling);
      _clearMultiLineLabel.setEnabled(profiling);

      _logFileCheckBox.setEnabled(!profiling);
      _logFileNameEditor.setEnabled(logging);

      // Re-applies the per-connection capability after the general settings above and overrides
      // them. When the capability is supported, the user combo is enabled only while its radio is
      // selected.
      if (!_database.getServer().isProfilingByConnectionSupported()) {
        _connUserIDRadioButton.setEnabled(false);
        _connUserIDMCB.setEnabled(false);
      } else {
        _connUserIDRadioButton.setEnabled(profiling);
        _connUserIDMCB.setEnabled(profiling && _connUserIDRadioButton.isSelected());
      }

      // disable file names from the server
      if (_database.isLegacy()) {
        _logFileCheckBox.setEnabled(false);
        _logFileNameEditor.setEnabled(false);
      }

      // Baseline applies to either mode, and its editor also needs the baseline box checked. The
      // save box always stays enabled and gates only its editor.
      _baselineFileCheckBox.setEnabled(profiling || logging);
      _baselineFileNameEditor.setEnabled((profiling || logging) && _baselineFileCheckBox.isSelected());
      _saveFileNameEditor.setEnabled(enableSave);
    }

    /**
     * Verifies that the options selected are valid before proceeding.
     */
    public boolean verify() {
      // Names are trimmed before the checks, so whitespace-only names count as empty.
      String logFileName = _logFileNameEditor.getFileName().trim();
      String baselineFileName = _baselineFileNameEditor.getFileName().trim();
      String saveFileName = _saveFileNameEditor.getFileName().trim();

      if(_enableCheckBox.isSelected()) {
        // With per-user capture, a null or empty user id is rejected first.
        if(_connUserIDRadioButton.isSelected() && (_connUserIDMCB.getStringValue() == null || _connUserIDMCB.getStringValue().length() == 0)) {
          Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_USER_ID_EMPTY"));
          _connUserIDMCB.requestFocusInWindow();
          return(false);
        }
      }

      if(_logFileCheckBox.isSelected()) {
        if(logFileName.length() == 0) {
          Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_LOG_FILE_NAME_EMPTY"));
          _logFileNameEditor.getTextField().requestFocusInWindow();
          return(false);
        } else if(SQLAnyUtils.isExistingFile(logFileName) == false) {
          Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_LOG_FILE_NOT_EXISTING"));
          _logFileNameEditor.getTextField().requestFocusInWindow();
          return(false);
        }
      }

      // If the profiling is enabled or the profiling-to-file is enabled, the baseline
      // should not be empty or non-existing if chosen
      if((_enableCheckBox.isSelected() || _logFileCheckBox.isSelected()) && _baselineFileCheckBox.isSelected()) {
        // The baseline is validated only when it applies, that is, when either mode is on and its
        // box is checked; it must be non-empty and must exist.
        if(baselineFileName.length() == 0) {
          Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_BLOG_FILE_NAME_EMPTY"));
          _baselineFileNameEditor.getTextField().requestFocusInWindow();
          return(false);
        } else if(SQLAnyUtils.isExistingFile(baselineFileName) == false) {
          Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_BLOG_FILE_NOT_EXISTING"));
          _baselineFileNameEditor.getTextField().requestFocusInWindow();
          return(false);
        }
      }

      // The save file is an output, so only emptiness is checked.
      if(_saveFileCheckBox.isSelected()) {
        if(saveFileName.length() == 0) {
          Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_SAVE_FILE_NAME_EMPTY"));
          _saveFileNameEditor.getTextField().requestFocusInWindow();
          return(false);
        }
      }

      return(true);
    }

    /**
     * Resets the profiling data collected by the database.  Shows an error if
     * the reset fails.
     */
    protected void _resetProfiling() {
      // Reset runs immediately on the button press, outside deploy, and then refreshes the node. A
      // failure is reported and leaves the page unchanged.
      try {
        _database.resetProfiling();
        _databaseTC.refresh();
      } catch(SAException exception) {
        Support.showSAException(getJDialog(), exception, Support.getString("DATABASE_ERRM_RESET_PROFILING_FAILED"));
      }
    }

    /**
     * Clears the profiling data, unchecks the enable box and refreshes the list of
     * profiled databases.  Shows an error if the clear fails.
     */
    protected void _clearProfiling() {
      try {
        // Clearing also happens at once on the button press. If the enable box was checked,
        // unchecking it below fires itemStateChanged, so the page is marked modified and the
        // controls are updated to match.
        _database.clearProfiling();

        // profiling is off after clearing
        _enableCheckBox.setSelected(false);

        _databaseTC.refresh();

        // update the ProcedureProfiler's list
        Support.getModeManager().refreshProcedureProfilingDatabasesTable();
      } catch(SAException exception) {
        Support.showSAException(getJDialog(), exception, Support.getString("DATABASE_ERRM_CLEAR_PROFILING_FAILED"));
      }
    }

    /**
     * Applies the profiling settings to the database, optionally saves the
     * profiling data, and remembers the profiled user in the MRU list.
     */
    public boolean deploy() {
      // All check box states and trimmed names are captured before any server call, so the
      // sequence below works on one consistent snapshot.
      boolean enableProfiling = _enableCheckBox.isSelected();
      boolean enableLogging = _logFileCheckBox.isSelected();
      boolean enableBaseline = _baselineFileCheckBox.isSelected();
      boolean enableSave = _saveFileCheckBox.isSelected();
      String logFileName = _logFileNameEditor.getFileName().trim();
      String baselineFileName = _baselineFileNameEditor.getFileName().trim();
      String saveFileName = _saveFileNameEditor.getFileName().trim();

      try {
        // Settings are applied in order: profiling on or off, connection scope, log file,
        // baseline, then the optional save. A failure stops the rest, and the error message is
        // chosen by the enable box state.
        _database.setProfiling(enableProfiling);
        if(_connUserIDRadioButton.isSelected()) {
          _database.setProfilingConnectionId(_connUserIDMCB.getStringValue());
        } else {
          // A null scope means all connections.
          _database.setProfilingConnectionId(null);
        }

        if(enableLogging) {
          _database.setProfilingFileName(logFileName);
        } else {
          // Null clears the log file, and the baseline below, when their boxes are unchecked.
          _database.setProfilingFileName(null);
        }
        if(enableBaseline) {
          _database.setProfilingBaselineFileName(baselineFileName);
        } else {
          _database.setProfilingBaselineFileName(null);
        }

        // Saving runs only when the save box is checked and a name was entered.
        if(enableSave && saveFileName != null && saveFileName.length() > 0) {
          // append the default extension when none is given
          if(saveFileName.toLowerCase().indexOf('.') == -1) {
            // A name with no dot gets .plg appended, and the editor is updated to show it.
            // Example: results becomes results.plg, while results.out is used unchanged.
            saveFileName += ".plg";
            _saveFileNameEditor.setFileName(saveFileName);
          }
          _database.saveProfilingData(saveFileName);
        }

        // update the ProcedureProfiler's list
        Support.getModeManager().refreshProcedureProfilingDatabasesTable();

        // The node is refreshed after the profiler's list, so both reflect the new settings.
        _databaseTC.refresh();
      } catch(SAException exception) {
        Support.showSAException(getJDialog(), exception, Support.getString(enableProfiling ? "DATABASE_ERRM_START_PROFILING_FAILED" : "DATABASE_ERRM_STOP_PROFILING_FAILED"));
        return(false);
      }

      // The MRU list is saved only after every server call has succeeded, and only when per-user
      // capture was chosen.
      if(_connUserIDRadioButton.isSelected()) {
        Support.getProfile().writeString(PREVIOUS_PROF_USER, _connUserIDMCB.getMRUList());
      }
      return(true);
    }

    /**
     * Shows the Profiling section online help for the Settings Page.
     */
    public void showHelp(boolean async) {
      Support.showHelpIndex("HELP_SA_DATABASE_PROP_PROFILING", _dialogSupport, async);
    }

    public void releaseResources() {
      // Listeners are removed through listenToComponents, so removal stays in step with
      // registration.
      listenToComponents(false);
      _textLabel = null;
      _enableCheckBox = null;
      _allConnRadioButton = null;
      _connUserIDRadioButton = null;
      _connUserIDMCB = null;
      _logFileCheckBox = null;
      _logFileNameEditor = null;
      _baselineFileCheckBox = null;
      _baselineFileNameEditor = null;
      _saveFileCheckBox = null;
      _saveFileNameEditor = null;
      _resetNowButton = null;
      _clearNowButton = null;
      _clearMultiLineLabel = null;
      _multiLineLabel = null;

      super.releaseResources();
    }

    public void actionPerformed(ActionEvent event) {
      // Both buttons act immediately on the server, independent of deploy.
      Object source = event.getSource();
      if(source == _resetNowButton) {
        _resetProfiling();
      } else if(source == _clearNowButton) {
        _clearProfiling();
      }
    }

    public void itemStateChanged(ItemEvent event) {
      // Each item event both recomputes enablement and marks the page modified.
      enableComponents();
      setModified(true);
    }

    public void changedUpdate(DocumentEvent event) {
      // A text change in the user id editor or in any file editor marks the page modified.
      // Enablement does not depend on text, so it is not recomputed here.
      setModified(true);
    }

    public void insertUpdate(DocumentEvent event) {
      setModified(true);
    }

    public void removeUpdate(DocumentEvent event) {
      setModified(true);
    }
  }

  /**
   * Sets auditing (on or off), as well as the types of auditing to be performed
   * on the database: connections, failed connections, DDL, options, permissions,
   * denied permissions and triggers.
   */
  protected class AuditingPage extends SQLAnyBasePropertiesPageController implements ItemListener {
    /**
     * The three radios choose none, all or selected. The seven check boxes apply only with
     * selected and map one to one onto the auditing type names written in deploy.
     */
    protected SQLAnyMultiLineLabel _auditDescription = new SQLAnyMultiLineLabel(Support.getString("DATABASE_PROP_SENT_AUDITING"));
    protected SybRadioButton _collectNoAuditInfo;
    protected SybRadioButton _collectAllAuditInfo;
    protected SybRadioButton _collectSelectedAuditInfo;
    protected SybCheckBox _collectConnectionAuditInfo;
    protected SybCheckBox _collectFailedConnectionAuditInfo;
    protected SybCheckBox _collectDDLAuditInfo;
    protected SybCheckBox _collectOptionsAuditInfo;
    protected SybCheckBox _collectPermissionAuditInfo;
    protected SybCheckBox _collectDeniedPermissionAuditInfo;
    protected SybCheckBox _collectTriggerAuditInfo;
    protected SybLabel _auditNote;

    /**
     * Construct the auditing page with initial settings, and registers self to
     * listen for any changes in state made to the component.
     *
     * @param dialogSupport   The dialog being controlled.
     */
    protected AuditingPage(SCDialogSupport dialogSupport) {
      super(dialogSupport, Support.getString("TABP_AUDITING"));

      _panel.add(_auditDescription, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

      _collectNoAuditInfo = new SybRadioButton(Support.getString("DATABASE_PROP_RADB_NONE_AUDIT"));
      _panel.add(_collectNoAuditInfo, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _collectAllAuditInfo = new SybRadioButton(Support.getString("DATABASE_PROP_RADB_ALL_AUDIT"));
      _panel.add(_collectAllAuditInfo, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      _collectSelectedAuditInfo = new SybRadioButton(Support.getString("DATABASE_PROP_RADB_SELECTED_AUDIT"));
      // The selected radio uses INSETS_FIRST and the check boxes use indented insets, so the boxes
      // appear nested under it.
      _panel.add(_collectSelectedAuditInfo, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
      SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _collectNoAuditInfo, _collectAllAuditInfo, _collectSelectedAuditInfo });

      _collectConnectionAuditInfo = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_SUCC_CONN"));
      _collectFailedConnectionAuditInfo = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_FAIL_CONN"));
      _collectDDLAuditInfo = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_DDL"));
      _collectOptionsAuditInfo = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_OPT"));
      _collectPermissionAuditInfo = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_PERM"));
      _collectDeniedPermissionAuditInfo = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_DENIED_PERM"));
      _collectTriggerAuditInfo = new SybCheckBox(Support.getString("DATABASE_PROP_CHKB_TRIG"));

      _panel.add(_collectConnectionAuditInfo, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
      _panel.add(_collectFailedConnectionAuditInfo, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
      _panel.add(_collectDDLAuditInfo, 0, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
      _panel.add(_collectOptionsAuditInfo, 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
      _panel.add(_collectPermissionAuditInfo, 0, 8, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
      _panel.add(_collectDeniedPermissionAuditInfo, 0, 9, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
      _panel.add(_collectTriggerAuditInfo, 0, 10, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST);

      // Note box at the bottom
      _auditNote = new SybLabel(Support.getString("DATABASE_PROP_NOTE_AUDIT"));
      // The note sits below the last check box, above the glue that keeps everything at the top.
      _panel.add(_auditNote, 0, 11, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

      // ensure the components stick to the top of the panel
      _panel.add(Box.createGlue(), 0, 12, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

      _init();
    }

    /**
     * Initializes values for the state of the components when this page is first
     * shown.
     */
    protected void _init() {
      try {
        // Auditing off, or types that are null, empty or none, selects the none radio. All selects
        // the all radio. Anything else is parsed case-insensitively into the check boxes.
        if(_database.isAuditing()) {
          String auditingTypes;

          if(((auditingTypes = _database.getAuditingTypes()) == null) || (auditingTypes.length() == 0) || auditingTypes.equalsIgnoreCase("none")) {
            _collectNoAuditInfo.setSelected(true);
          } else if(auditingTypes.equalsIgnoreCase("all")) {
            _collectAllAuditInfo.setSelected(true);
          } else {
            String lowercaseAuditingTypes = auditingTypes.toLowerCase();

            _collectSelectedAuditInfo.setSelected(true);
            // connect is a prefix of connectfailed, so a match counts only when its first
            // occurrence is not also the start of connectfailed. Example: connectfailed,ddl gives
            // index 0 for both, so the connection box stays off; connect,connectfailed gives 0
            // versus 8, so it is checked.
            _collectConnectionAuditInfo.setSelected((lowercaseAuditingTypes.indexOf("connect") != -1) && (lowercaseAuditingTypes.indexOf("connect") != lowercaseAuditingTypes.indexOf("connectfailed")));
            _collectFailedConnectionAuditInfo.setSelected(lowercaseAuditingTypes.indexOf("connectfailed") != -1);
            _collectDDLAuditInfo.setSelected(lowercaseAuditingTypes.indexOf("ddl") != -1);
            _collectOptionsAuditInfo.setSelected(lowercaseAuditingTypes.indexOf("options") != -1);
            // The same prefix rule separates permission from permissiondenied.
            _collectPermissionAuditInfo.setSelected((lowercaseAuditingTypes.indexOf("permission") != -1) && (lowercaseAuditingTypes.indexOf("permission") != lowercaseAuditingTypes.indexOf("permissiondenied")));
            _collectDeniedPermissionAuditInfo.setSelected(lowercaseAuditingTypes.indexOf("permissiondenied") != -1);
            _collectTriggerAuditInfo.setSelected(lowercaseAuditingTypes.indexOf("trigger") != -1);
          }
        } else {
          _collectNoAuditInfo.setSelected(true);
        }
      } catch(SAException exception) {
        // If reading fails, no radio is preselected; the listeners are still attached below.
        Support.showSAException(getJDialog(), exception, Support.getString("DATABASE_ERRM_GET_AUDIT_FAILED"));
      }

      // Listeners attach after loading, so the initial selections do not mark the page modified.
      listenToComponents(true);
    }

    /**
     * Enables/disables the components depending on the choice made between "no audit,"
     * "all," or at least 1 option selected.
     */
    public void enableComponents() {
      // The item listeners are detached while enablement changes and reattached afterwards, so
      // these updates cannot re-enter itemStateChanged. Removing before adding also keeps exactly
      // one registration per box.
      listenToComponents(false);
      // Each box is enabled only while the selected radio is on, and a box keeps its checked state
      // while disabled.
      _collectConnectionAuditInfo.setEnabled(_collectSelectedAuditInfo.isSelected());
      _collectFailedConnectionAuditInfo.setEnabled(_collectSelectedAuditInfo.isSelected());
      _collectDDLAuditInfo.setEnabled(_collectSelectedAuditInfo.isSelected());
      _collectOptionsAuditInfo.setEnabled(_collectSelectedAuditInfo.isSelected());
      _collectPermissionAuditInfo.setEnabled(_collectSelectedAuditInfo.isSelected());
      _collectDeniedPermissionAuditInfo.setEnabled(_collectSelectedAuditInfo.isSelected());
      _collectTriggerAuditInfo.setEnabled(_collectSelectedAuditInfo.isSelected());
      listenToComponents(true);
    }

    /**
     * Register the page as a listener if asState is true, or remove the listeners
     * if the parameter is false.
     *
     * @param asState   Indicates true for register the listeners, and false for
     *                  removing them.
     */
    protected void listenToComponents(boolean asState) {
      if(asState) {
        _collectNoAuditInfo.addItemListener(this);
        _collectAllAuditInfo.addItemListener(this);
        _collectSelectedAuditInfo.addItemListener(this);
        _collectConnectionAuditInfo.addItemListener(this);
        _collectFailedConnectionAuditInfo.addItemListener(this);
        _collectDDLAuditInfo.addItemListener(this);
        _collectOptionsAuditInfo.addItemListener(this);
        _collectPermissionAuditInfo.addItemListener(this);
        _collectDeniedPermissionAuditInfo.addItemListener(this);
        _collectTriggerAuditInfo.addItemListener(this);
      } else {
        _collectNoAuditInfo.removeItemListener(this);
        _collectAllAuditInfo.removeItemListener(this);
        _collectSelectedAuditInfo.removeItemListener(this);
        _collectConnectionAuditInfo.removeItemListener(this);
        _collectFailedConnectionAuditInfo.removeItemListener(this);
        _collectDDLAuditInfo.removeItemListener(this);
        _collectOptionsAuditInfo.removeItemListener(this);
        _collectPermissionAuditInfo.removeItemListener(this);
        _collectDeniedPermissionAuditInfo.removeItemListener(this);
        _collectTriggerAuditInfo.removeItemListener(this);
      }
    }

    /**
     * Verifies before proceeding to the deployment of the settings whether the
     * options selected are valid.
     */
    public boolean verify() {
      // Precondition for deploy: when selected auditing is chosen, at least one box must be
      // checked.
      if(_collectSelectedAuditInfo.isSelected()) { // at least one must be specified
        if(!_collectConnectionAuditInfo.isSelected() && !_collectFailedConnectionAuditInfo.isSelected() && !_collectDDLAuditInfo.isSelected() && !_collectOptionsAuditInfo.isSelected() && !_collectPermissionAuditInfo.isSelected() && !_collectDeniedPermissionAuditInfo.isSelected() && !_collectTriggerAuditInfo.isSelected()) {
          Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_GET_AUDIT_TYPES_FAILED"));
          _collectConnectionAuditInfo.requestFocusInWindow();
          return(false);
        }
      }
      return(true);
    }

    /**
     * Enable auditing on the server for the selected options.
     */
    public boolean deploy() {
      try {
        // None only disables auditing and leaves the stored types untouched.
        if(_collectNoAuditInfo.isSelected()) {
          _database.enableAuditing(false);
        } else if(_collectAllAuditInfo.isSelected()) {
          // All enables auditing first and then sets the types, whereas the selected branch sets
          // the types first and then enables.
          _database.enableAuditing(true);
          _database.setAuditingTypes("all");
        } else if(_collectSelectedAuditInfo.isSelected()) {
          StringBuilder auditingTypes = new StringBuilder();

          // Each checked box appends its type name and a comma, in a fixed order. Example:
          // connection and DDL give connect,DDL, and the trailing comma is dropped below.
          if(_collectConnectionAuditInfo.isSelected()) {
            auditingTypes.append("connect,");
          }
          if(_collectFailedConnectionAuditInfo.isSelected()) {
            auditingTypes.append("connectFailed,");
          }
          if(_collectDDLAuditInfo.isSelected()) {
            auditingTypes.append("DDL,");
          }
          if(_collectOptionsAuditInfo.isSelected()) {
            auditingTypes.append("options,");
          }
          if(_collectPermissionAuditInfo.isSelected()) {
            auditingTypes.append("permission,");
          }
          if(_collectDeniedPermissionAuditInfo.isSelected()) {
            auditingTypes.append("permissionDenied,");
          }
          if(_collectTriggerAuditInfo.isSelected()) {
            auditingTypes.append("trigger,");
          }

          // Relies on verify having ensured that at least one box is checked, so there is always a
          // trailing comma to remove.
          auditingTypes.setLength(auditingTypes.length() - 1); // remove the last comma
          _database.setAuditingTypes(auditingTypes.toString());
          _database.enableAuditing(true);
        }
      } catch(SAException exception) {
        // A failure is reported with the auditing set-failed message.
        Support.showSAException(getJDialog(), exception, Support.getString("DATABASE_ERRM_SET_AUDIT_FAILED"));
      }
      return(true);
    }

    /**
     * Shows online help for the auditing page.
     */
    public void showHelp(boolean async) {
      Support.showHelpIndex("HELP_SA_DATABASE_PROP_AUDITING", _dialogSupport, async);
    }

    public void releaseResources() {
      // Listeners are removed first so that no event reaches the page while its references are
      // being dropped.
      listenToComponents(false);

      _auditDescription = null;
      _collectNoAuditInfo = null;
      _collectAllAuditInfo = null;
      _collectSelectedAuditInfo = null;
      _collectConnectionAuditInfo = null;
      _collectFailedConnectionAuditInfo = null;
      _collectDDLAuditInfo = null;
      _collectOptionsAuditInfo = null;
      _collectPermissionAuditInfo = null;
      _collectDeniedPermissionAuditInfo = null;
      _collectTriggerAuditInfo = null;
      _auditNote = null;

      super.releaseResources();
    }

    /**
     * Enables or disables the components depending on the selection made in the
     * radio buttons.
     */
    public void itemStateChanged(ItemEvent event) {
      // Every radio or box change marks the page modified and updates which boxes are enabled.
      setModified(true);
      enableComponents();
    }
  }
}
