package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAPublication;
import welredex.sa.SASQLRemoteSubscription;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.SQLRemoteSubscriptionI;
import welredex.sa.plugin.SQLRemoteSubscriptionSetDC;
import welredex.sa.plugin.SQLRemoteSubscriptionSetTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard for creating an SQL Remote subscription.
 */
public class SQLRemoteSubscriptionWizard
extends SQLAnyBaseWizardDialogController
{
    //##################################################################
    // Fields
    //##################################################################

    protected static final Icon ICON_SRSUB_WIZ = SAUtils.getWizardIcon("srsubwiz");

    /**
     * The database in which the SQL Remote subscription is created
     */
    protected SADatabase _database;

    /**
     * The SQL Remote Subscription container in the tree
     * This is null if the wizard was not launched from a container
     */
    protected SQLRemoteSubscriptionSetTC _sqlRemoteSubscriptionSetTC;
    
    /**
     * The SQL Remote Subscription data container on the right hand side
     * This is null if the wizard wasn't launched from a data container
     */
    protected SQLRemoteSubscriptionSetDC _sqlRemoteSubscriptionSetDC;

    /**
     * The output parameter is used to return the newly create SQL Remote
     * subscription.
     */
    protected OutputParm<SASQLRemoteSubscription> _sqlRemoteSubscriptionRef;

    /**
     * The SQL Remote subscription that gets created.
     */
    protected SASQLRemoteSubscription _sqlRemoteSubscription;

    /**
     * Indicates whether publications should be shown
     */
    protected boolean _showPublications;
    
    /**
     * Indicates whether SQL Remote users should be shown
     */
    protected boolean _showSQLRemoteUsers;
    
    /**
     * The selected publication
     */
    protected SAPublication _publication;
    
    /**
     * The selected SQL Remote user
     */
    protected SAUser _sqlRemoteUser;
    
    /**
     * Indicates whether the selected publication requires a subscription
     * value
     */
    protected boolean _isSubscriptionValueRequired;



    //##################################################################
    // Static Methods
    //##################################################################

    /**
     * Display the SQL Remote Subscription wizard dialog. Returns <b>true</b> 
     * if a subscription was created
     * @param window The window that will be the owner of the created dialog
     * @param sqlRemoteSubscriptionSetTC The SQL Remote Subscription container in the tree
     * @return <b>true</b> if dialog completes, <b>false</b> is wizard was
     * cancelled
     */
    public static boolean showDialog(
        Window window,
        SQLRemoteSubscriptionSetTC sqlRemoteSubscriptionSetTC)
    {
        return _showDialog(
            window,
            sqlRemoteSubscriptionSetTC.getSQLRemoteSubscriptionSet().getDatabase(),
            sqlRemoteSubscriptionSetTC,
            null);
    }

    /**
     * Display the SQL Remote Subscription wizard dialog. Returns <b>true</b> 
     * if a subscription was created.
     * @param window The window that will be the owner of the created dialog
     * @param sqlRemoteSubscriptionSetDC The SQL Remote Subscription DC on the
     * right hand side
     * @return <b>true</b> if dialog completes, <b>false</b> is wizard was
     * cancelled
     */
    public static boolean showDialog(
        Window window,
        SQLRemoteSubscriptionSetDC sqlRemoteSubscriptionSetDC)
    {
        return _showDialog(
            window,
            sqlRemoteSubscriptionSetDC.getSQLRemoteSubscriptionSet().getDatabase(),
            null,
            sqlRemoteSubscriptionSetDC);
    }

    /**
     * Display the SQL Remote Subscription wizard dialog. Returns <b>true</b> 
     * if a subscription was created.
     * @param window The window that will be the owner of the created dialog
     * @param database The database in which the SQL Remote subscription is 
     * created
     * @param sqlRemoteSubscriptionSetTC The SQL Remote Subscription container 
     * in the tree
     * @return <b>true</b> if dialog completes, <b>false</b> is wizard was
     * cancelled
     */
    protected static boolean _showDialog(
        Window window,
        SADatabase database,
        SQLRemoteSubscriptionSetTC sqlRemoteSubscriptionSetTC,
        SQLRemoteSubscriptionSetDC sqlRemoteSubscriptionSetDC)
    {
        boolean found = false;
        SAUser user;

        try
        {
            // Check if there are any publications in the database.
            if ( database.getPublicationSet().getObjects().size() == 0 )
            {
                Support.showError(window, Support.getString("SRSUB_ERRM_NO_PUBLICATIONS"));
                return false;
            }
            
            // Check if there are any SQL Remote users in the database.
            for (Object obj : database.getUserSet().getObjects())
            {
                // Only remote or consolidated users can take part in a subscription. The same
                // filter is used later to fill the users table.
                user = (SAUser) obj;

                // The search stops at the first qualifying user; one is enough to allow the wizard
                // to open.
                if ( user.isRemote() || user.isConsolidated() )
                {
                    found = true;
                    break;
                }
            }

            if ( !found )
            {
                Support.showError(window, Support.getString("SRSUB_ERRM_NO_SQL_REMOTE_USERS"));
                return false;
            }
        }
        catch ( SAException e )
        {
            Support.handleSAException(window, e);
            return false;
        }
        
        // Create the dialog
        SCDialogSupport dialogSupport = Support.createDialogSupport(window);

        // The new subscription will be returned to the output parameter.
        OutputParm<SASQLRemoteSubscription> sqlRemoteSubscriptionRef = 
            new OutputParm<SASQLRemoteSubscription>();

        try
        {
            dialogSupport.setDialogController(
                new SQLRemoteSubscriptionWizard(
                    dialogSupport,
                    database,
                    sqlRemoteSubscriptionSetTC,
                    sqlRemoteSubscriptionSetDC,
                    sqlRemoteSubscriptionRef));
        }
        catch ( SAException e )
        {
            Support.handleSAException(window, e);
            return false;
        }
    
        // Set some dialog attributes.
        dialogSupport.setTitle(Support.getString("SRSUB_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);
        
        // Draw the dialog.
        if ( !dialogSupport.render() )
        {
            return false;
        }
        
        // Return the subscription that was created.
        SASQLRemoteSubscription subscription = sqlRemoteSubscriptionRef.value;
        
        SQLRemoteSubscriptionI sqlRemoteSubscriptionI;
        
        // Exactly one of the tree container or the data container is non-null, depending on which
        // showDialog overload ran. The new item is found by display name in whichever one launched
        // the wizard.
        if ( sqlRemoteSubscriptionSetTC != null )
        {
            // This expects the container to already list the created subscription. If findItem
            // returns null, the select call below throws.
            sqlRemoteSubscriptionI =
                (SQLRemoteSubscriptionI) sqlRemoteSubscriptionSetTC.findItem(
                    subscription.getDisplayName());
        }
        else
        {
            sqlRemoteSubscriptionI =
                (SQLRemoteSubscriptionI) sqlRemoteSubscriptionSetDC.findItem(
                    subscription.getDisplayName());
        }
        
        // Select the subscription that was created.
        sqlRemoteSubscriptionI.select((byte) 2);        

        return true; // completed
    }



    //##################################################################
    // Public Constructors
    //##################################################################

    /**
     * Creates the SQL Remote Subscription wizard dialog.
     * @param dialogSupport The dialog that is controlled
     * @param database The database in which the SQL Remote subscription is 
     * created
     * @param sqlRemoteSubscriptionSetTC The SQL Remote Subscription container 
     * in the tree
     * @param sqlRemoteSubscriptionSetDC The SQL Remote Subscription DC on the
     * right hand side
     * @param sqlRemoteSubscriptionRef The new created SQL Remote subscription
     * @throws SAException Thrown if there is an error
     */
    protected SQLRemoteSubscriptionWizard(
        SCDialogSupport dialogSupport,
        SADatabase database,
        SQLRemoteSubscriptionSetTC sqlRemoteSubscriptionSetTC,
        SQLRemoteSubscriptionSetDC sqlRemoteSubscriptionSetDC,
        OutputParm<SASQLRemoteSubscription> sqlRemoteSubscriptionRef)
    throws SAException
    {
        // Construct the top level page controller.
        super(dialogSupport, new SCPageController[ 1 ]);

        _database = database;
        _sqlRemoteSubscriptionSetTC = sqlRemoteSubscriptionSetTC;
        _sqlRemoteSubscriptionSetDC = sqlRemoteSubscriptionSetDC;
        _sqlRemoteSubscriptionRef = sqlRemoteSubscriptionRef;
        // The subscription object is created up front, and the page's deploy fills in its fields
        // before this class's deploy creates it in the database.
        _sqlRemoteSubscription = new SASQLRemoteSubscription(_database);
        
        // If the wizard was launched from the tree then we must show
        // publications and SQL Remote users.
        if ( _sqlRemoteSubscriptionSetTC != null )
        {
            _showPublications = true;
            _showSQLRemoteUsers = true;
        }
        else
        {
            // Find out if user launched wizard from a publication or a SQL
            // Remote user.
            switch ( _sqlRemoteSubscriptionSetDC.getContainerType() )
            {
                // From a publication's data container the publication is fixed, and only the user
                // is chosen on the page.
                case PUBLICATION:
                    // Publication is fixed so show SQL Remote users.
                    _showSQLRemoteUsers = true;
                    _publication = _sqlRemoteSubscriptionSetDC.getPublicationTC().getPublication();
                    // This is read now because, with no publications table, enableComponents never
                    // refreshes it.
                    _isSubscriptionValueRequired = _publication.isSubscriptionValueRequired();
                    break;

                // From a user's data container the user is fixed, and only the publication is
                // chosen on the page.
                case SRUSER:
                    // SQL Remote user is fixed so show publications.
                    _showPublications = true;
                    _sqlRemoteUser = _sqlRemoteSubscriptionSetDC.getUserTC().getUser();
                    break;

                default:
                    // Only publication and user containers are expected to launch this wizard from
                    // the right-hand side.
                    throw new AssertionError(
                        "Unexpected container type: " + 
                        _sqlRemoteSubscriptionSetDC.getContainerType());
            }
        }

        // Construct the page controller.
        _pageControllers[ 0 ] = new PublicationPage(dialogSupport);
    }



    //##################################################################
    // Public Methods
    //##################################################################

    /**
     * Create the SQL Remote subscription
     * @return <b>true</b> if the subscription was created, <b>false</b> 
     * otherwise
     */
    public boolean deploy()
    {
        try
        {
            // If create throws, the output parameter stays unset and the wizard stays open.
            _sqlRemoteSubscription.create();
            
            // Return the new SQL Remote subscription to the calling window.
            _sqlRemoteSubscriptionRef.value = _sqlRemoteSubscription;
            
            return true;
        }
        catch ( SAException e )
        {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }


    
    //##################################################################
    // Overridden Methods
    //##################################################################

    /**
     * Releases any resources used by this object
     */
    public void releaseResources()
    {
        _database = null;
        _sqlRemoteSubscriptionSetTC = null;
        _sqlRemoteSubscriptionSetDC = null;
        _sqlRemoteSubscriptionRef = null;
        _sqlRemoteSubscription = null;
        _publication = null;
        _sqlRemoteUser = null;
        
        // The fields are cleared before the superclass releases the pages.
        super.releaseResources();
    }



    //##################################################################
    // Inner Classes
    //##################################################################

    /**
     * Reperesents the only page in the wizard.  On this page, the user
     * selects the publication and SQL Remote user for the subscription.
     */
    protected class PublicationPage
    extends SQLAnyBaseWizardPageController
    implements ListSelectionListener,
               DocumentListener
    {
        /**
         * The label above the publication list
         */
        protected SybLabel _publicationsTextLabel;

        /**
         * The list of publications
         */
        protected SQLAnyTable _publicationsTable;

        /**
         * The label above the SQL Remote user list
         */
        protected SybLabel _sqlRemoteUsersTextLabel;
        
        /**
         * The list of SQL Remote users
         */
        protected SQLAnyTable _sqlRemoteUsersTable;
        
        protected SybLabel _subscriptionValueTextLabel;
        protected SQLAnyTextField _subscriptionValueTextField;
        
        /**
         * The label at the bottom of the page
         */
        protected SybLabel _finishTextLabel;


        
        //##################################################################
        // Public Constructors
        //##################################################################

        /**
         * Create the wizard page.
         * @param dialogSupport The controller of the parent dialog.
         * @throws SAException If there is an SA error
         */
        protected PublicationPage(SCDialogSupport dialogSupport)
        throws SAException
        {
            // The last argument is a flag value passed through to the base page controller
            // unchanged.
            super(dialogSupport,
                  SQLRemoteSubscriptionWizard.ICON_SRSUB_WIZ,
                  Support.getString("SRSUB_WIZ_WIZT_PUBLICATION"), // title
                  Support.getString("SRSUB_WIZ_WIZD_PUBLICATION"), // description
                  16777280);

            // Create the tables.
            if ( _showPublications )
            {
                _publicationsTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_OWNER"), Support.getString("TBLH_OWNER_TTIP")),
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))});
                _publicationsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                _publicationsTable.getScrollPane().setPreferredSize(new Dimension(500, 150));

                _publicationsTextLabel = new SybLabel(Support.getString("SRSUB_WIZ_QUEM_PUBLICATION"));
                _publicationsTextLabel.setLabelFor(_publicationsTable);
                _panel.add(
                    _publicationsTextLabel,
                    1, 2,
                    0, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
                _panel.add(
                    _publicationsTable.getScrollPane(),
                    1, 3,
                    0, 1,
                    1.0, 0.5,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);
            }
            
            if ( _showSQLRemoteUsers )
            {
                // Create the SQL Remote users table.
                _sqlRemoteUsersTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
                    new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"), Support.getString("TBLH_COMMENT_TTIP"))});
                _sqlRemoteUsersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                _sqlRemoteUsersTable.getScrollPane().setPreferredSize(new Dimension(500, 150));
                
                _sqlRemoteUsersTextLabel = new SybLabel(Support.getString("SRSUB_WIZ_QUEM_SQL_REMOTE_USER"));
                _sqlRemoteUsersTextLabel.setLabelFor(_sqlRemoteUsersTable);
                _panel.add(
                    _sqlRemoteUsersTextLabel,
                    1, 4,
                    0, 1,
                    0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);            
                _panel.add(
                    _sqlRemoteUsersTable.getScrollPane(),
                    1, 5,
                    0, 1,
                    1.0, 0.5,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS);
            }
            
            // The value field is always created, but enableComponents disables it unless the
            // chosen publication requires a value.
            _subscriptionValueTextField = new SQLAnyTextField();
            
            _subscriptionValueTextLabel = new SybLabel(Support.getString("SRSUB_WIZ_LBCM_SUBSCRIPTION_VALUE"));
            _subscriptionValueTextLabel.setLabelFor(_subscriptionValueTextField);
            _panel.add(
                _subscriptionValueTextLabel,
                1, 6,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(
                _subscriptionValueTextField,
                2, 6,
                0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
                
            // Add the text at the bottom of the page.
            _finishTextLabel = new SybLabel(Support.getString("SRSUB_WIZ_SENT_FINISH"));
            _panel.add(
                _finishTextLabel,
                1, 7,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);

            // Rows are filled in before the listeners are attached in _init, so loading them does
            // not fire enableComponents.
            _init();
        }


        
        //##################################################################
        // Protected Methods
        //##################################################################

        protected void _init()
        throws SAException
        {
            if ( _showPublications )
            {
                // Create a row for each publication and add it to the table.
            
                SAPublication publication;
                
                // Row user data in column 0 holds the SAPublication itself; verify and
                // enableComponents read it back with getUserDataAt.
                for (Object obj: _database.getPublicationSet().getObjects())
                {
                    publication = (SAPublication) obj;

                    _publicationsTable.addRow(new Object[] {
                        new SQLAnyIconTextUserData(
                            publication.getIcon(),
                            publication.getName(),
                            publication),
                        publication.getOwner(),
                        SQLAnyUtils.compressWhitespace(publication.getComment())
                        });
                }
            }
            
            if ( _showSQLRemoteUsers )
            {
                // Add each SQL Remote user to the table.

                SAUser user;
                
                for (Object obj: _database.getUserSet().getObjects())
                {
                    user = (SAUser) obj;

                    // This must match the filter in _showDialog so that the listed users are
                    // exactly the ones that made the wizard open.
                    if ( user.isRemote() || user.isConsolidated() )
                    {
                        _sqlRemoteUsersTable.addRow(new Object[] {
                            Support.createITU(user),
                            SQLAnyUtils.compressWhitespace(user.getComment()) });
                    }
                }
            }

            // Add a listener to the tables.
            if ( _showPublications )
            {
                _publicationsTable.addListSelectionListener(this);
            }
            
            if ( _showSQLRemoteUsers )
            {
                _sqlRemoteUsersTable.addListSelectionListener(this);
            }
            
            _subscriptionValueTextField.getDocument().addDocumentListener(this);
        }

        

        //##################################################################
        // Overridden Methods
        //##################################################################

        /**
         * Update the enabled state of the buttons based on the table's 
         * selection.
         */
        public void enableComponents()
        {
            int selectedRow = -1;
            
            if ( _showPublications )
            {
                // This stays -1 when publications are not shown, and the expression below then
                // relies on the flag set in the constructor.
                selectedRow = _publicationsTable.getSelectedRow();
                
                if ( selectedRow != -1 )
                {
                    try
                    {
                        // The publication and its required flag are refreshed on every selection
                        // change, so the value field follows the current row. If the lookup
                        // throws, the earlier publication and flag stay in place.
                        _publication = (SAPublication) _publicationsTable.getUserDataAt(selectedRow, 0);
                        _isSubscriptionValueRequired = _publication.isSubscriptionValueRequired();                        
                    }
                    catch ( SAException e )
                    {
                        Support.showSAException(getJDialog(), e);
                    }
                }
            }
            
            // The value field is enabled only once a publication is known. When publications are
            // listed that means a row is selected; when the publication was fixed by the launching
            // container, the flag set in the constructor decides on its own.
            boolean enableSubscriptionValue =
                (!_showPublications || (selectedRow != -1)) &&
                _isSubscriptionValueRequired;
                
            _subscriptionValueTextLabel.setEnabled(enableSubscriptionValue);
            _subscriptionValueTextField.setEnabled(enableSubscriptionValue);
            
            // Finish stays disabled until every shown table has a selection and, if a value is
            // required, the trimmed text is non-empty. A value made only of spaces therefore does
            // not count.
            setProceedButtonsEnabled(
                // If showing publications then table must have a selection.
                (!_showPublications || (_publicationsTable.getSelectedRow() != -1)) &&
                // If showing SQL Remote users then table must have a selection.
                (!_showSQLRemoteUsers || (_sqlRemoteUsersTable.getSelectedRow() != -1)) &&
                // If subscription value is required then must have something.
                ((!_isSubscriptionValueRequired) || (_subscriptionValueTextField.getText().trim().length() > 0)));
        }


        /**
         * Verify the current set of parameters to see if they are incorrect or
         * not.
         * @return <b>true</b> is the parameters verify true, <b>false</b>
         * otherwise
         */
        public boolean verify()
        {
            String subscriptionValue = _subscriptionValueTextField.getText().trim();
            
            // If publications are shown, then the publication has not been
            // set yet, so we set it here from the selection in the list.
            if ( _showPublications )
            {
                int selectedRow;

                try
                {
                    selectedRow = _publicationsTable.getSelectedRow();
                    _publication = (SAPublication) _publicationsTable.getUserDataAt(selectedRow, 0);
                    // The required flag is re-read here so that the duplicate check and deploy use
                    // the current publication's setting.
                    _isSubscriptionValueRequired = _publication.isSubscriptionValueRequired();
                }
                catch (SAException e)
                {
                    Support.showSAException(getJDialog(), e);
                    return false;
                }
            }
            
            // If SQL Remote users are shown, then the SQL Remote user has
            // not been set yet, so we set it here.
            if ( _showSQLRemoteUsers )
            {
                // Set the SQL Remote user object in the subscription wizard
                // subscription object to the SQL Remote user selected in the 
                // list.
                int selectedRow = _sqlRemoteUsersTable.getSelectedRow();
                // The user table's column 0 holds the SAUser created by Support.createITU.
                _sqlRemoteUser = (SAUser) _sqlRemoteUsersTable.getUserDataAt(selectedRow, 0);
            }
            
            // See if the subscription already exists.
            
            try
            {
                for (Object o : 
                     _database.getSQLRemoteSubscriptionSet().getObjects())
                {
                    SASQLRemoteSubscription subscription = (SASQLRemoteSubscription) o;
                    
                    // A match needs the same publication id and user name; the subscription value
                    // is compared only when the publication requires one, so for other
                    // publications any existing pair counts as a duplicate regardless of value.
                    // The typed value is trimmed before comparing, the same way deploy stores it.
                    if ( subscription.getPublicationId() == _publication.getPublicationId() &&
                         subscription.getUserName().equals(_sqlRemoteUser.getName()) &&
                         (!_isSubscriptionValueRequired || SQLAnyUtils.equals(
                            subscription.getSubscriptionValue(),
                            subscriptionValue)) )
                    {
                        Support.showError(
                            getJDialog(),
                            Support.getString("SRSUB_ERRM_SUBSCRIPTION_EXISTS"));

                        // Focus goes to the first shown table; with only the users table shown, it
                        // goes there instead.
                        if ( _showPublications )
                        {
                            // Set focus to the publications table.
                            _publicationsTable.requestFocusInWindow();            
                            return false;
                        }
                        else if ( _showSQLRemoteUsers )
                        {
                            // Set focus to the SQL Remote users table.
                            _sqlRemoteUsersTable.requestFocusInWindow();    
                        }

                        return false;
                    }
                }    
            }
            catch ( SAException e )
            {
                Support.showSAException(getJDialog(), e);
                return false;
            }
            
            return true;
        }


        /**
         * Set the attributes of the new SQL Remote subscription based on the 
         * what the user selected.
         */
        public boolean deploy()
        {
            _sqlRemoteSubscription.setPublicationName(_publication.getName());
            _sqlRemoteSubscription.setPublicationOwner(_publication.getOwner());
            _sqlRemoteSubscription.setUserName(_sqlRemoteUser.getName());
            // A null value is stored when the publication requires no value, so stale text left in
            // a disabled field is ignored.
            _sqlRemoteSubscription.setSubscriptionValue(
                _isSubscriptionValueRequired
                    ? _subscriptionValueTextField.getText().trim() : null);
            
            return true;
        }


        /**
         * Releases resources allocated by this object.
         */ 
        public void releaseResources()
        {
            // Listeners are removed only from tables that were created, since the other one is
            // null.
            if ( _showPublications )
            {
                _publicationsTable.removeListSelectionListener(this);
            }
            
            if ( _showSQLRemoteUsers )
            {
                _sqlRemoteUsersTable.removeListSelectionListener(this);
            }
            
            _subscriptionValueTextField.getDocument().removeDocumentListener(this);

            // Every component is cleared here, including ones that were never created.
            _publicationsTextLabel = null;
            _publicationsTable = null;
            _sqlRemoteUsersTextLabel = null;
            _sqlRemoteUsersTable = null;
            _subscriptionValueTextLabel = null;
            _subscriptionValueTextField = null;
            _finishTextLabel = null;
            
            super.releaseResources();
        }



        //##################################################################
        // ListSelectionListener Methods
        //##################################################################

        /**
         * When the list selection changes the diaog must synchronize its
         * buttons.
         * @param event The selection event
         */
        public void valueChanged(ListSelectionEvent event)
        {
            // Selection changes in either table recompute the field and button states.
            enableComponents();
        }

        
        
        //##################################################################
        // DocumentListener Methods
        //##################################################################

        public void changedUpdate(DocumentEvent event)
        {
            // Every edit to the value text recomputes the Finish state, because a required value
            // must be non-empty.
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
    }
}
