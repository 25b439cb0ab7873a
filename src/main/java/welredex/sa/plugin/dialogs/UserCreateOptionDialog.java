package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabaseOption;
import welredex.sa.SAException;
import welredex.sa.SAUser;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog to set the database option for a user.
 *
 */
public class UserCreateOptionDialog extends SQLAnyBaseDialogController {


    /**
     * Shows the dialog for creating a database option for a user.
     *
     * @param parentWindow    the parent window
     * @param user            the user
     * @param option          the database option
     *
     * @return True indicates the dialog was accepted; false, otherwise.
     */
    public static boolean showDialog( Window parentWindow, SAUser user,
            SADatabaseOption option ) {

        // creating dialog support
        SCDialogSupport dialogSupport =
                Support.createDialogSupport( parentWindow );
        // creating and initializing dialog controller
        dialogSupport.setDialogController(
                new UserCreateOptionDialog( dialogSupport, user, option ) );
        // setting dialog title
        dialogSupport.setTitle( Support.getString( "USER_CREATE_OPTION_DLG_WINT" ) );
        // setting remaining dialog properties
        dialogSupport.setResizable( true );
        // Standard buttons are off; this page supplies its own Set Permanent Now and Cancel
        // buttons and closes the dialog itself.
        dialogSupport.setStandardButtons( false );
        dialogSupport.setModal( true );
        // rendering dialog
        return dialogSupport.render();
    }


    // <<=========== UserCreateOptionDialog MEMBER VARIABLES ===============>>

    /** The user for which a dialog will display. */
    protected SAUser _user;

    /** The database option. */
    protected SADatabaseOption _option;


    // <<=============== UserCreateOptionDialog CONSTRUCTORS ===============>>

    /** Constructs a UserCreateOptionDialog. */
    protected UserCreateOptionDialog( SCDialogSupport dialogSupport,
            SAUser user, SADatabaseOption option ) {

        // calling super
        super( dialogSupport, new SCPageController[ 1 ] );
        // Both fields must be set before the page is created, since the page's buttons act on
        // them.
        _user = user;
        _option = option;
        // creating and setting the dialog page
        _pageControllers[ 0 ] = new DialogPage( dialogSupport );
    }


    // <<================ UserCreateOptionDialog METHODS =====================>>

    /** Releases dialog resources. */
    public void releaseResources() {

        // References are dropped so the dialog does not hold the user or option after release.
        _user = null;
        _option = null;
        super.releaseResources();
    }


    // <<================= DialogPage NESTED CLASS ==========================>>

    /** The dialog page for the UserCreateOptionDialog class. */
    protected class DialogPage extends SQLAnyBasePageController
            implements DocumentListener, ActionListener {


        // <<================= PAGE ELEMENT VARIABLES =======================>>

        /** New option: lab comp. */
        protected SybLabel _newOptionTextLabel;

        /** Option name: lab comp. */
        protected SybLabel _optionNameTextLabel;

        /** Option name: text field. */
        protected SQLAnyTextField _optionNameTextField;

        /** Option value: lab comp. */
        protected SybLabel _optionValueTextLabel;

        /** Option value: text field. */
        protected SQLAnyTextField _optionValueTextField;

        /** Button to set option now. */
        protected SybButton _setPermNowButton;
        
        /** Button to cancel the dialog. */
        protected SybButton _cancelButton;


        // <<=============== DialogPage CONSTRUCTORS =======================>>

        /** Constructs a DialogPage; for one-pass completion. */
        protected DialogPage( SCDialogSupport dialogSupport ) {

            // calling super
            super( dialogSupport );

            // new option
            _newOptionTextLabel = new SybLabel( Support.getString(
                    "USER_CREATE_OPTION_DLG_SENC_NEW_OPTION" ) );
            // The heading spans the whole row above the name and value fields.
            _panel.add( _newOptionTextLabel, 0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS );
            
            // option name
            _optionNameTextField = new SQLAnyTextField();
            _optionNameTextField.setPreferredWidth( 200 );
            _optionNameTextLabel = new SybLabel( Support.getString(
                    "USER_CREATE_OPTION_DLG_LBCM_OPTION_NAME" ) );
            _optionNameTextLabel.setLabelFor( _optionNameTextField );            
            _panel.add( _optionNameTextLabel, 0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            _panel.add( _optionNameTextField, 1, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS );
            
            // option value
            _optionValueTextField = new SQLAnyTextField();
            _optionValueTextField.setPreferredWidth( 200 );
            _optionValueTextLabel = new SybLabel( Support.getString(
                    "USER_CREATE_OPTION_DLG_LBCM_OPTION_VALUE" ) );
            _optionValueTextLabel.setLabelFor( _optionValueTextField );            
            _panel.add( _optionValueTextLabel, 0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            _panel.add( _optionValueTextField, 1, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS );

            // glue component
            _panel.add( Box.createGlue(), 0, 3, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS_NONE );

            // Leading glue with horizontal weight pushes the two buttons to the right edge of the
            // row.
            SQLAnyGridBagPanel buttonPanel = new SQLAnyGridBagPanel(
                    SQLAnyPanelConstants.INSETS_NONE );
            buttonPanel.add( Box.createGlue(),
                    0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_NONE );
            _setPermNowButton = new SybButton( Support.getString(
                    "USER_CREATE_OPTION_DLG_BTTN_SET_PERMANENT_NOW" ) );
            _cancelButton = new SybButton( Support.getString(
                    "BTTN_CANCEL" ) );
            // The set button starts enabled until the first text change calls enableComponents,
            // because _init does not call it.
            buttonPanel.add( _setPermNowButton,
                    1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS );
            buttonPanel.add( _cancelButton,
                    2, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS );
            _panel.add( buttonPanel,
                    0, 4, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS_NONE );

            // init
            _init();
        }


        // <<============ DialogPage METHODS =====================>>

        /** Initializes the page. */
        protected void _init() {

            // adding listeners to text fields
            _optionNameTextField.getDocument().addDocumentListener( this );
            _optionValueTextField.getDocument().addDocumentListener( this );

            // adding listeners to buttons
            _setPermNowButton.addActionListener( this );
            _cancelButton.addActionListener( this );
        }

        /** Enables components based on user input. */
        public void enableComponents() {

            // enabling the set permanent button
            _setPermNowButton.setEnabled( _optionNameTextField.getText()
                    .trim().length() > 0 &&
                    _optionValueTextField.getText().trim().length() > 0 );
        }

        /** Sets the database option for the user. */
        protected void _setOption() {

            // The option object itself is changed with the trimmed name and value before being
            // applied, so a failure leaves those changes on it.
            try {

                // setting option now
                _option.setName( _optionNameTextField.getText().trim() );
                _option.setValue( _optionValueTextField.getText().trim() );
                // If setOption fails, the error is shown and the dialog stays open so the input
                // can be corrected.
                _user.setOption( _option );

            } catch( SAException exception ) {

                Support.showSAException( getJDialog(), exception );
                return;
            }

            // closing the dialog
            _closeDialog( true );
        }

        /** Closes the dialog with the given "dialog closing status." */
        protected void _closeDialog( boolean accept ) {

            // The dialog is closed with the given status first, then its resources are released,
            // since no standard button handling does this here.
            _dialogSupport.closeDialog( accept );
            _dialogSupport.releaseResources();
        }


        /**
         * Called by this page after its dialog is initialized and is about
         * to be rendered.
         */
        public void onInitDialog() {

            // The superclass runs first; pressing Enter then triggers the set button, subject to
            // its enabled state.
            super.onInitDialog();
            // setting default button
            _dialogSupport.getJDialog().getRootPane().setDefaultButton( _setPermNowButton );
        }

         /** Releases page resources. */
        public void releaseResources() {

            // removing listeners from text fields
            _optionNameTextField.getDocument().removeDocumentListener( this );
            _optionValueTextField.getDocument().removeDocumentListener( this );

            // removing listeners from buttons
            _setPermNowButton.removeActionListener( this );
            // Listeners removed here match those added in _init, so button clicks and text edits
            // no longer reach this page.
            _cancelButton.removeActionListener( this );
            super.releaseResources();
        }


        // <<===== DialogPage LISTENER METHODS ========>>

        public void changedUpdate( DocumentEvent event ) {

            enableComponents();
        }

        /**
         * Insertions and removals share one handler, so every text change re-evaluates the set
         * button.
         */
        public void insertUpdate( DocumentEvent event ) { changedUpdate( event ); }

        public void removeUpdate( DocumentEvent event ) { changedUpdate( event ); }

        /** Performs actions when the user clicks buttons. */
        public void actionPerformed( ActionEvent event ) {

            // Buttons are told apart by identity, since this page is the single listener for both.
            Object source = event.getSource();

            // set permanent now
            if( source == _setPermNowButton ) {

                _setOption();
            } else if( source == _cancelButton ) {

                _closeDialog( false );
            }
        }
    }
}
