package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPropertyData;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTable;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableChangeEvent;
import com.sybase.sqlanywhere.util.SQLAnyPropertyTableChangeListener;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SALoginPolicy;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal properties dialog for one login policy. The root policy shows two table columns with a
 * value for every option. Other policies show three columns: an override value that may be blank,
 * and the root policy's value for reference. Root-only options are hidden for them.
 */
public class LoginPolicyProperties extends SQLAnyBasePropertiesDialogController
{
    //################################################################
    // Static Fields
    //################################################################
    
    public static final String[]
        STRS_ROOT_POLICY_INTEGER_VALUES =
            new String[]{ SAUtils.getLocalizedString( "LOGINPOL_VALUE_UNLIMITED" ) };
        
    /**
     * The choice lists for non-root policies start with a blank entry, so an option can be left
     * without an override. verify and deploy trim that entry to an empty string. The root lists
     * have no blank entry, and verify rejects a blank integer for root.
     */
    public static final String[]
        STRS_OTHER_POLICY_INTEGER_VALUES =
            new String[]{ " ", SAUtils.getLocalizedString( "LOGINPOL_VALUE_UNLIMITED" ) };

    /**
     * Boolean choices for the root policy are Off and On only. The non-root list below adds the
     * same leading blank entry.
     */
    public static final String[]
        STRS_ROOT_POLICY_BOOLEAN_VALUES =
            new String[]{ SAUtils.getLocalizedString( "MISC_OFF" ), SAUtils.getLocalizedString( "MISC_ON" ) };
        
    public static final String[]
        STRS_OTHER_POLICY_BOOLEAN_VALUES =
            new String[]{ " ", SAUtils.getLocalizedString( "MISC_OFF" ), SAUtils.getLocalizedString( "MISC_ON" ) };

    //################################################################
    // Static Methods
    //################################################################

    public static boolean
        showDialog(
            Window          owner,
            SALoginPolicy   loginPolicy )
    {
        SCDialogSupport dialogSupport;

        // Create a dialog support.
        dialogSupport = Support.createDialogSupport( owner );

        // The constructor can throw SAException while the page looks up the root policy. In that
        // case the error is reported against owner, the dialog is never shown and false is
        // returned.
        try
        {
            // Set the login policy controller on the dialog support.
            dialogSupport.setDialogController(
                new LoginPolicyProperties( dialogSupport, loginPolicy ) );
        }
        catch( SAException e )
        {
            Support.handleSAException( owner, e );
            return false;
        }
        
        //Set the title and other basic properties on the dialog support.
        dialogSupport.setTitle(
            MessageText.format(
                Support.getString( "LOGINPOL_PROP_WINT" ),
                new Object[]{ loginPolicy.getDisplayName() } ) );
        dialogSupport.setResizable( true );
        dialogSupport.setStandardButtons( true );
        dialogSupport.setModal( true );

        // Show the dialog, and return true if the dialog exited with an 
        // okay command, false otherwise.
        return dialogSupport.render();
    }

    //################################################################
    // Constructors
    //################################################################

    protected
        LoginPolicyProperties(
            SCDialogSupport dialogSupport,
            SALoginPolicy   loginPolicy )
        throws SAException
    {
        super( dialogSupport, new SCPageController[ 1 ] );

        _loginPolicy = loginPolicy;
        // _isRoot is cached before the page is built, because the page constructor and _init
        // branch on it for columns, choice lists and which options appear.
        _isRoot = loginPolicy.isRoot();

        _pageControllers[ 0 ] = new GeneralPage( dialogSupport );
    }

    //################################################################
    // Methods - Dialog Controller
    //################################################################

    /**
    * Deploy the login policy.
    */

    @Override
    public boolean
        deploy()
    {
        boolean retOK;

        try
        {
            // clearModified runs only when modify succeeds. A failure shows the error, keeps the
            // modified state and returns false.
            _loginPolicy.modify();

            clearModified();

            retOK = true;
        }
        catch( SAException e )
        {
            Support.showSAException( getJDialog(), e );
 
            retOK = false;
        }

        return retOK;
    }

    /**
    * Cancel this dialog.
    */
    
    @Override
    public boolean
        cancel()
    {
        // Discards option values and the comment that page deploy may already have set on the
        // policy object.
        _loginPolicy.revert();
        return true;
    }
    
    /**
    * Release resources.
    */
    
    @Override
    public void
        releaseResources()
    {
        _loginPolicy = null;
        super.releaseResources();
    }

    //################################################################
    // Instance Fields
    //################################################################
    
    protected SALoginPolicy _loginPolicy;
    protected boolean       _isRoot;
    
    //################################################################
    // Key Classes
    //################################################################

    protected class GeneralPage
        extends     SQLAnyBasePropertiesPageController
        implements  DocumentListener, ActionListener, SQLAnyPropertyTableChangeListener
    {
        //################################################################
        // Instance Fields
        //################################################################

        protected SybLabel                  _iconLabel;
        protected SybLabel                  _nameLabel;
        protected SybLabel                  _typeTextLabel;
        protected SybLabel                  _typeLabel;
        protected SybLabel                  _optionsTextLabel;
        protected SQLAnyPropertyTable       _optionsPropertyTable;
        protected SybButton                 _clearAllOverriddenValuesButton;
        protected SybButton                 _resetToSQLAnywhereDefaultsButton;
        protected SybLabel                  _commentTextLabel;
        protected SQLAnyTextArea            _commentTextArea;
    
        //################################################################
        // Constructors
        //################################################################

        protected
            GeneralPage( SCDialogSupport dialogSupport )
        throws SAException
        {
            super( dialogSupport, Support.getString( "TABP_GENERAL" ) );

            //------------------------------------------------------------
            // Create the swing components.
            //------------------------------------------------------------

            _iconLabel = new SybLabel();
            _nameLabel = new SybLabel();

            _panel.add( _iconLabel,
                        0, 0, 1, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            _panel.add( _nameLabel,
                        1, 0, GridBagConstraints.REMAINDER, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            _panel.add( new JSeparator(),
                        0, 1, GridBagConstraints.REMAINDER, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS );

            _typeTextLabel = new SybLabel( Support.getString( "LABC_TYPE" ) );
            _typeLabel = new SybLabel();

            _panel.add( _typeTextLabel,
                        0, 2, 1, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            _panel.add( _typeLabel,
                        1, 2, GridBagConstraints.REMAINDER, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            _panel.add( new JSeparator(),
                        0, 3, GridBagConstraints.REMAINDER, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS );

            // Create the property table, and give it column headers 
            // appropriate for whether this is the root login policy 
            // or some other login policy.
            if ( _isRoot )
            {
                // The value column is index 1 in both layouts. _setValues, verify and deploy read
                // only that column.
                _optionsPropertyTable =
                    new SQLAnyPropertyTable(
                        new SQLAnyTableColumnInfo[]{
                            new SQLAnyTableColumnInfo( Support.getString( "TBLH_NAME" ), Support.getString( "TBLH_NAME_TTIP" ) ),
                            new SQLAnyTableColumnInfo( Support.getString( "TBLH_VALUE" ), Support.getString( "TBLH_VALUE_TTIP" ) ) } );
            }
            else
            {
                _optionsPropertyTable =
                    new SQLAnyPropertyTable(
                        new SQLAnyTableColumnInfo[]{
                            new SQLAnyTableColumnInfo( Support.getString( "TBLH_NAME" ), Support.getString( "TBLH_NAME_TTIP" ) ),
                            new SQLAnyTableColumnInfo( Support.getString( "TBLH_OVERRIDDEN_VALUE" ), Support.getString( "TBLH_OVERRIDDEN_VALUE_TTIP" ) ),
                            new SQLAnyTableColumnInfo( Support.getString( "TBLH_ROOT_POLICY_VALUE" ), Support.getString( "TBLH_ROOT_POLICY_VALUE_TTIP" ) )
                        } );
            }

            // The table starts at 500 by 200.
            _optionsPropertyTable.getScrollPane().setPreferredSize( new Dimension( 500, 200 ) );
            _optionsTextLabel = new SybLabel( Support.getString( "LOGINPOL_PROP_LBCM_OPTIONS" ) );
            _optionsTextLabel.setLabelFor( _optionsPropertyTable );

            _panel.add( _optionsTextLabel,
                        0, 4, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            // The table's weighty of .75 and the comment's .25 split extra height 3:1. For
            // example, 100 extra pixels gives 75 to the table and 25 to the comment, since the
            // button row's weighty is 0.
            _panel.add( _optionsPropertyTable.getScrollPane(),
                        1, 4, GridBagConstraints.REMAINDER, 1, 1, .75,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        SQLAnyPanelConstants.INSETS );

            _clearAllOverriddenValuesButton =
                new SybButton( Support.getString( "LOGINPOL_PROP_BTTN_CLEAR_ALL_OVERRIDDEN_VALUES" ) );
            _resetToSQLAnywhereDefaultsButton =
                new SybButton( Support.getString( "LOGINPOL_PROP_BTTN_RESET_TO_SQL_ANYWHERE_DEFAULTS" ) );

            // The glue takes all spare width in the button row, which pushes both buttons to the
            // right edge.
            _panel.add( Box.createGlue(),
                        1, 5, 1, 1, 1, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS_NONE );
            _panel.add( _clearAllOverriddenValuesButton,
                        2, 5, 1, 1, 0, 0,
                        GridBagConstraints.EAST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            _panel.add( _resetToSQLAnywhereDefaultsButton,
                        3, 5, GridBagConstraints.REMAINDER, 1, 0, 0,
                        GridBagConstraints.EAST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            _panel.add( new JSeparator(),
                        0, 6, GridBagConstraints.REMAINDER, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS );
            
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize( new Dimension( 250, 75 ) );
            _commentTextLabel = new SybLabel( Support.getString( "LOGINPOL_PROP_LBCM_COMMENT" ) );
            _commentTextLabel.setLabelFor( _commentTextArea );

            _panel.add( _commentTextLabel,
                        0, 7, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            _panel.add( _commentTextArea.getScrollPane(),
                        1, 7, GridBagConstraints.REMAINDER, 1, 1, .25,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        SQLAnyPanelConstants.INSETS );

            //------------------------------------------------------------
            // Complete initialization of this page.
            //------------------------------------------------------------

            _init();
        }

        //################################################################
        // Methods - Private
        //################################################################

        protected void
            _init()
        throws SAException
        {
            SALoginPolicy               rootLoginPolicy;
            String[]                    optionValues;
            int                         optionValueType;

            // Initialize the swing component states.
            _iconLabel.setIcon( _loginPolicy.getLargeIcon() );
            _nameLabel.setText( _loginPolicy.getDisplayName() );
            _typeLabel.setText( _loginPolicy.getDisplayType() );

            // If this is not the root login policy, go ahead and get the 
            // root login policy now, so we don't have to get it inside 
            // the loop below.
            if ( !_isRoot )
            {
                // The root policy is fetched once by the name "root". A failure propagates as
                // SAException out of the constructor.
                rootLoginPolicy = _loginPolicy.getDatabase().getLoginPolicySet().getObjectByName( "root" );
            }
            else
            {
                rootLoginPolicy = null;
            }

            // Loop through all the login policy options.
            for ( SALoginPolicy.Option loginPolicyOption : SALoginPolicy.Option.values() )
            {
                // Only do the rest of the processing for this option if 
                // 1) this is the root login policy, or
                // 2) the option is not a root-only option (root-only 
                //    options are not shown for non-root policies).
                if ( _isRoot || !loginPolicyOption.isRootOnly() )
                {
                    // Initialize the permissible values for this option.
                    switch ( loginPolicyOption.getOptionType() )
                    {
                        case OPT_INTEGER:

                            optionValueType = 5;

                            if ( _isRoot )
                            {
                                optionValues = STRS_ROOT_POLICY_INTEGER_VALUES;
                            }
                            else
                            {
                                optionValues = STRS_OTHER_POLICY_INTEGER_VALUES;
                            }

                            break;

                        case OPT_BOOLEAN:

                            optionValueType = 4;

                            if ( _isRoot )
                            {
                                optionValues = STRS_ROOT_POLICY_BOOLEAN_VALUES;
                            }
                            else
                            {
                                optionValues = STRS_OTHER_POLICY_BOOLEAN_VALUES;
                            }

                            break;

                        default:

                            // Every case assigns both optionValueType and optionValues before a
                            // row is added. A new option type added to the enum fails here instead
                            // of producing a row with no choices.
                            throw new AssertionError(
                                "Unexpected option type: " + loginPolicyOption.getOptionType() );
                    }

                    // If this is the root login policy, add a row (for the 
                    // current login policy option, which is guaranteed to 
                    // be for the root login policy) that contains the option 
                    // name, and the current option value (note that the root 
                    // login policy contains no overridden option values, so 
                    // there is no need to read or display an overridden option
                    // value for the root login policy).
                    if ( _isRoot )
                    {
                        // The option is stored as user data on the name cell. verify, deploy and
                        // _setValues read it back with getUserDataAt(i, 0), so rows stay matched
                        // to options even though root-only options are skipped for non-root
                        // policies.
                        _optionsPropertyTable.addRow(
                            new Object[]{
                                new SQLAnyTextUserData( loginPolicyOption.getLocalizedName(), loginPolicyOption ),
                                new SQLAnyPropertyData(
                                    optionValueType,
                                    _loginPolicy.getDisplayOptionValue( loginPolicyOption ),
                                    optionValues ) } );
                    }
                    // Otherwise, this is not the root login policy, so add 
                    // a row that contains the option name, the current option 
                    // value for this non-root login policy (which may or may 
                    // not be an overridden option value), and the currently 
                    // set value for this option in the root login policy (as 
                    // the default, shown for the user's information).
                    else
                    {
                        // The third cell holds the root value as plain display data. Nothing reads
                        // it back, so the root policy is never changed from this dialog.
                        _optionsPropertyTable.addRow(
                            new Object[]{
                                new SQLAnyTextUserData( loginPolicyOption.getLocalizedName(), loginPolicyOption ),
                                new SQLAnyPropertyData(
                                    optionValueType,
                                    _loginPolicy.getDisplayOptionValue( loginPolicyOption ),
                                    optionValues ),
                                rootLoginPolicy.getDisplayOptionValue( loginPolicyOption ) } );
                    }
                }
            }

            // Initialize the comment text display, and add listeners to all 
            // interactive swing components.
            _commentTextArea.setText( _loginPolicy.getComment() );
            // The listeners are registered only after every row and the comment are loaded, so
            // none of that loading reaches setModified.
            _optionsPropertyTable.addPropertyTableChangeListener( this );
            _clearAllOverriddenValuesButton.addActionListener( this );
            _resetToSQLAnywhereDefaultsButton.addActionListener( this );
            _commentTextArea.getDocument().addDocumentListener( this );
        }

        public void
            enableComponents()
        {
            // The root policy has no overridden values, so clearing is disabled there. Reset stays
            // enabled for every policy.
            _clearAllOverriddenValuesButton.setEnabled( !_isRoot );
        }

        /**
         * When setToNull is true, every shown option's value is cleared to null, meaning no
         * override. When it is false, each value is set to the option's display default. Only the
         * table changes; the policy object is updated in deploy.
         */
        protected void
            _setValues(
                boolean setToNull )
        {
            int                 i, count;
            SALoginPolicy.Option userData;
            SQLAnyPropertyData   propertyData;
            
            //------------------------------------------------------------
            // Stop editing before asking for values.
            //------------------------------------------------------------
            
            _optionsPropertyTable.stopCellEditing();

            //------------------------------------------------------------
            // Update the value shown for each option.
            //------------------------------------------------------------

            count = _optionsPropertyTable.getRowCount();

            for ( i = 0; i < count; i++ )
            {
                // Get the user data and property value for this row (which 
                // correspond to the option and the current (or overridden) 
                // property value for the option.
                userData = (SALoginPolicy.Option)_optionsPropertyTable.getUserDataAt( i, 0 );
                // The cell object is changed in place and then written back through setValueAt
                // below.
                propertyData = (SQLAnyPropertyData)_optionsPropertyTable.getValueAt( i, 1 );

                // If the given flag is set, clear the value (which clears 
                // any overridden value).  Otherwise, set the value to the 
                // default for this option.
                propertyData.value = ( setToNull ? null : userData.getDisplayDefaultValue() );

                // Re-set the property value at the current row (the 
                // underlying login policy object is only updated on deploy).
                _optionsPropertyTable.setValueAt( propertyData, i, 1 );
            }
        }
        
        //################################################################
        // Methods - Page Controller
        //################################################################

        public boolean
            verify()
        {
            int                 i, count;
            boolean             isInvalidValue;
            SALoginPolicy.Option userData;
            SQLAnyPropertyData  propertyData;
            String              propertyValue;

            //------------------------------------------------------------
            // Stop editing before asking for values.
            //------------------------------------------------------------
            
            _optionsPropertyTable.stopCellEditing();

            //------------------------------------------------------------
            // Verify each value.
            //------------------------------------------------------------

            count = _optionsPropertyTable.getRowCount();

            // Loop through each row of the property table.
            for ( i = 0; i < count; i++ )
            {
                // Get the user data for this row (which corresponds to the 
                // option), so we know whether to verify the type (is this an 
                // integer option or a boolean option).
                userData = (SALoginPolicy.Option)_optionsPropertyTable.getUserDataAt( i, 0 );

                // If this is an integer option, verify that the value entered 
                // in the current row is valid or blank (in case this is a 
                // non-root login policy, and so the value may be blank for 
                // this option).
                if ( userData.getOptionType() == SALoginPolicy.OptionType.OPT_INTEGER )
                {
                    // Get the property value, and trim it if necessary.
                    propertyData = (SQLAnyPropertyData)_optionsPropertyTable.getValueAt( i, 1 );
                    // Boolean rows skip this check, because their values come from the fixed
                    // choice list.
                    propertyValue = (String)propertyData.value;

                    if ( propertyValue != null )
                    {
                        propertyValue = propertyValue.trim();
                    }

                    // For the root policy, a null, empty or whitespace-only integer is rejected. A
                    // non-root policy accepts it as no override.
                    if ( _isRoot && ( propertyValue == null || propertyValue.isEmpty() ) )
                    {
                        isInvalidValue = true;
                    }
                    else if ( ( propertyValue == null || propertyValue.isEmpty() )
                    ||      propertyValue.equalsIgnoreCase(
                                SAUtils.getLocalizedString( "LOGINPOL_VALUE_UNLIMITED" ) ) )
                    {
                        // The localized unlimited word matches regardless of case and is accepted
                        // for root and non-root policies.
                        isInvalidValue = false;
                    }
                    else
                    {
                        // Assume that the value is invalid until proven 
                        // otherwise.
                        isInvalidValue = true;

                        // Verify that the text actually contains a number.
                        try
                        {
                            // After trimming, anything Integer.parseInt accepts passes, including
                            // a leading sign. For example, " 30 " passes, while "30s" and
                            // "2147483648" (above the int range) fail.
                            Integer.parseInt( propertyValue );
                            isInvalidValue = false;
                        }
                        catch ( NumberFormatException e )
                        {
                            // The text is invalid if this was reached.
                        }
                    }

                    // If an invalid value is found, update the UI state appropriately, 
                    // then show an error, and fail the verification.
                    if ( isInvalidValue )
                    {
                        // Request focus for the table.
                        _optionsPropertyTable.requestFocusInWindow();

                        // Select the row that contains the invalid value.
                        _optionsPropertyTable.setRowSelectionInterval( i, i );

                        // Start editing the cell.
                        _optionsPropertyTable.editCellAt( i, 1 );

                        // Show the error.
                        Support.showError(
                            getJDialog(),
                            MessageText.format(
                                Support.getString(
                                    _isRoot
                                    ? "LOGINPOL_ERRM_INTEGER_VALUE_INVALID_ROOT_POLICY"
                                    : "LOGINPOL_ERRM_INTEGER_VALUE_INVALID_OTHER_POLICY" ),
                                new Object[]{
                                    userData.getLocalizedName(),
                                    SAUtils.getLocalizedString( "LOGINPOL_VALUE_UNLIMITED" ) ,
                                    } ) );

                        // Checking stops at the first invalid row, which is left selected and in
                        // edit. Later rows are checked on the next verify.
                        return false;
                    }
                }
            }

            // If this method reached this point, there were no invalid 
            // values (return true).
            return true;
        }

        public boolean
            deploy()
        {
            int                 i, count;
            SALoginPolicy.Option userData;
            SQLAnyPropertyData  propertyData;
            String              propertyValue;
            
            //------------------------------------------------------------
            // Stop editing before asking for values.
            //------------------------------------------------------------
            
            _optionsPropertyTable.stopCellEditing();

            //------------------------------------------------------------
            // Update the value of each option.
            //------------------------------------------------------------

            count = _optionsPropertyTable.getRowCount();

            for ( i = 0; i < count; i++ )
            {
                userData = (SALoginPolicy.Option)_optionsPropertyTable.getUserDataAt( i, 0 );
                propertyData = (SQLAnyPropertyData)_optionsPropertyTable.getValueAt( i, 1 );
                
                // A null left by clearing is passed through as null. A blank choice becomes ""
                // after trimming.
                propertyValue = (String)( propertyData.value );

                if ( propertyValue != null )
                {
                    propertyValue = propertyValue.trim();
                }

                // Every shown row is written, whether or not it changed. Root-only options are not
                // written for non-root policies, because they have no row.
                _loginPolicy.setOptionValue( userData, propertyValue );
            }

            //------------------------------------------------------------
            // Update the comment.
            //------------------------------------------------------------

            _loginPolicy.setComment( _commentTextArea.getText() );
            
            return true;
        }

        public void
            showHelp( boolean isHelpContextEnabled )
        {
            Support.showHelpIndex(  "HELP_SA_LOGINPOL_PROP_GENERAL",
                                    _dialogSupport,
                                    isHelpContextEnabled );
        }

        public void
            releaseResources()
        {
            // Listeners are removed while the fields are still set, before destroy and the nulling
            // below.
            _optionsPropertyTable.removePropertyTableChangeListener( this );
            _clearAllOverriddenValuesButton.removeActionListener( this );
            _resetToSQLAnywhereDefaultsButton.removeActionListener( this );
            _commentTextArea.getDocument().removeDocumentListener( this );

            _optionsPropertyTable.destroy();

            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _optionsTextLabel = null;
            _optionsPropertyTable = null;
            _clearAllOverriddenValuesButton = null;
            _resetToSQLAnywhereDefaultsButton = null;
            _commentTextLabel = null;
            _commentTextArea = null;

            super.releaseResources();
        }

        //################################################################
        // Methods - Document Listener
        //################################################################

        public void
            changedUpdate( DocumentEvent e )
        {
            // Any comment edit marks the page modified, with no comparison against the original
            // text.
            setModified( true );
        }

        public void
            insertUpdate( DocumentEvent e )
        {
            setModified( true );
        }

        public void
            removeUpdate( DocumentEvent e )
        {
            setModified( true );
        }

        //################################################################
        // Methods - Action Listener
        //################################################################

        public void
            actionPerformed( ActionEvent e )
        {
            Object  source;
            
            source = e.getSource();

            // Only the two buttons are handled. Any other source just falls through to
            // setModified.
            if ( source == _clearAllOverriddenValuesButton )
            {
                _setValues( true );
            }
            else if ( source == _resetToSQLAnywhereDefaultsButton )
            {
                _setValues( false );
            }

            // The page is marked modified even when clearing or resetting leaves every value as it
            // was.
            setModified( true );
        }
        
        //################################################################
        // Methods - Property Table Change Listener
        //################################################################
        
        public void
        valueChanged( SQLAnyPropertyTableChangeEvent e )
        {
            // Any table change marks the page modified. Values are checked only in verify.
            setModified( true );
        }
    }
}
