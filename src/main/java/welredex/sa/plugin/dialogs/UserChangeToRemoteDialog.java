package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAException;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.SAUser;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog to change a user to a remote user or a consolidated user.
 * 
 */
public class UserChangeToRemoteDialog extends SQLAnyBaseDialogController {

    /**
     * Shows the dialog to change a user to a remote user or a consolidated
     * user.
     * 
     * @param parentWindow
     *            the parent window
     * @param user
     *            the user
     * @param setConsolidated
     *            true to set the user to be a consolidated user; false to set
     *            the user to be a remote user
     * 
     * @return True indicates the dialog was accepted; false, otherwise.
     */
    public static boolean showDialog( Window parentWindow, SAUser user,
            boolean setConsolidated ) {

        // creating dialog support
        SCDialogSupport dialogSupport = Support
                .createDialogSupport( parentWindow );

        // The controller is built before the title is set, so a failure in the page constructor or
        // in loading message types ends the dialog here without rendering it.
        try {

            // creating and initializing dialog controller
            dialogSupport.setDialogController( new UserChangeToRemoteDialog(
                    dialogSupport, user, setConsolidated ) );
            // setting dialog title
            final String dlgWINome = setConsolidated ? "USER_CHANGE_REMOTE_DLG_WINT_CONSOLIDATED"
                    : "USER_CHANGE_REMOTE_DLG_WINT_REMOTE";
            dialogSupport.setTitle( Support.getString( dlgWINome ) );

        } catch( SAException exception ) {
            // error creating or initializing dialog controller
            Support.handleSAException( parentWindow, exception );
            // canceling dialog
            return false;
        }

        // setting remaining dialog properties
        dialogSupport.setResizable( true );
        // Standard OK and Cancel buttons are used, so accepting runs deploy on the page and
        // cancelling runs cancel on this controller.
        dialogSupport.setStandardButtons( true );
        dialogSupport.setModal( true );
        // rendering dialog
        return dialogSupport.render();
    }

    // <<================= UserChangeToRemoteDialog CONSTANTS ===============>>

    /** Time format, which gives hour and minutes. */
    protected static final DateFormat TIME_FORMAT = new SimpleDateFormat(
            "HH:mm" );

    /** The time mask. */
    protected static final String STR_MASK = "##:##";

    // <<============= UserChangeToRemoteDialog MEMBER VARIABLES ============>>

    /** The user for which a dialog will display. */
    protected SAUser _user;

    /**
     * True indicates the controller is controlling a consolidated user; false,
     * otherwise.
     */
    protected boolean _setConsolidated;

    // <<============== UserChangeToRemoteDialog CONSTRUCTORS ===============>>

    /** Constructs a UserChangeToRemoteDialog. */
    protected UserChangeToRemoteDialog( SCDialogSupport dialogSupport,
            SAUser user, boolean setConsolidated ) throws SAException {

        // calling super
        super( dialogSupport, new SCPageController[ 1 ] );
        // These fields must be assigned before the page is constructed, because the page
        // constructor calls _init, which reads _user to list message types and show the name.
        _user = user;
        _setConsolidated = setConsolidated;

        // creating and setting the dialog page
        _pageControllers[ 0 ] = new DialogPage( dialogSupport );
    }

    // <<================ UserChangeToRemoteDialog METHODS ==================>>

    /** Cancels the dialog by reverting the user that is changing. */
    public boolean cancel() {

        // Setters called in deploy change the user object in place; reverting here discards them
        // when the dialog is cancelled, including after a failed modify.
        _user.revert();
        return true;
    }

    /** Releases dialog resources. */
    public void releaseResources() {

        // Clearing the user after the superclass has not yet run keeps the page from being used
        // with this user once resources are released.
        _user = null;
        super.releaseResources();
    }

    // <<================= DialogPage NESTED CLASS ==========================>>

    /** The dialog page for the UserChangeToRemoteDialog class. */
    protected class DialogPage extends SQLAnyBasePageController implements
            ItemListener, DocumentListener {

        // <<================= PAGE ELEMENT VARIABLES =======================>>

        /** User: lab comp. */
        protected SybLabel _userNameTextLabel;
        /** User: displays name of user. */
        protected SybLabel _userNameLabel;
        /** Message type: lab comp. */
        protected SybLabel _messageTypeTextLabel;
        /** Message type: combo box for selecting the message type. */
        protected SQLAnyComboBox _messageTypeComboBox;
        /** Address: lab comp. */
        protected SybLabel _addressTextLabel;
        /** Address: text field for specifying a valid address. */
        protected SQLAnyTextField _addressTextField;
        /** Send frequency: lab comp. */
        protected SybLabel _sendFrequencyTextLabel;
        /** Send then close: radio button. */
        protected SybRadioButton _sendThenCloseRadioButton;
        /** Send every: radio button and text field. */
        protected SybRadioButton _sendEveryRadioButton;
        /**
         * Masked to two digits, a colon and two digits; it is enabled only while the matching
         * radio button is selected.
         */
        protected SQLAnyMaskedTextField _sendEveryMaskedTextField;
        /** Send daily: radio button and text field. */
        protected SybRadioButton _sendDailyRadioButton;
        /**
         * Same mask as the periodic field; enabled only while the daily radio button is selected.
         */
        protected SQLAnyMaskedTextField _sendDailyMaskedTextField;

        // <<=============== DialogPage CONSTRUCTORS =======================>>

        /** Constructs a DialogPage; for one-pass completion. */
        protected DialogPage( SCDialogSupport dialogSupport )
                throws SAException {

            // calling super
            super( dialogSupport );

            // user
            _userNameTextLabel = new SybLabel(
                    Support.getString( "LABC_USER" ) );
            _panel.add( _userNameTextLabel, 0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS );
            _userNameLabel = new SybLabel();
            _panel.add( _userNameLabel, 1, 0, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS );

            // message type
            _messageTypeComboBox = new SQLAnyComboBox();
            _messageTypeTextLabel = new SybLabel(
                    Support
                            .getString( "USER_CHANGE_REMOTE_DLG_LBCM_MESSAGE_TYPE" ) );
            _messageTypeTextLabel.setLabelFor( _messageTypeComboBox );
            _panel.add( _messageTypeTextLabel, 0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS );
            _panel.add( _messageTypeComboBox, 1, 1,
                    GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS );

            // address
            _addressTextField = new SQLAnyTextField();
            // A preferred width of 250 pixels gives the address room even though the field also
            // stretches horizontally with the dialog.
            _addressTextField.setPreferredWidth( 250 );
            _addressTextLabel = new SybLabel(
                    Support.getString( "USER_CHANGE_REMOTE_DLG_LBCM_ADDRESS" ) );
            _addressTextLabel.setLabelFor( _addressTextField );
            _panel.add( _addressTextLabel, 0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS );
            _panel.add( _addressTextField, 1, 2,
                    GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS );

            // send frequency
            _sendFrequencyTextLabel = new SybLabel(
                    Support.getString( "LABC_SEND_FREQUENCY" ) );
            _panel.add( _sendFrequencyTextLabel, 0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_FIRST );
            SQLAnyGridBagPanel sendFrequencyPanel = new SQLAnyGridBagPanel(
                    SQLAnyPanelConstants.INSETS_NONE );
            // send frequency - send then close
            _sendThenCloseRadioButton = new SybRadioButton(
                    Support
                            .getString( "USER_CHANGE_REMOTE_DLG_RADB_SEND_THEN_CLOSE" ) );
            // send frequency - send every
            _sendEveryRadioButton = new SybRadioButton(
                    Support
                            .getString( "USER_CHANGE_REMOTE_DLG_RADB_SEND_EVERY" ) );
            _sendEveryMaskedTextField = new SQLAnyMaskedTextField( STR_MASK );
            // Sizes the field to fit its five character mask rather than stretching it.
            _sendEveryMaskedTextField.setPreferredWidthToFit();
            // send frequency - send daily
            _sendDailyRadioButton = new SybRadioButton(
                    Support
                            .getString( "USER_CHANGE_REMOTE_DLG_RADB_SEND_DAILY" ) );
            _sendDailyMaskedTextField = new SQLAnyMaskedTextField( STR_MASK );
            _sendDailyMaskedTextField.setPreferredWidthToFit();
            // grouping send frequency radio buttons
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                    _sendThenCloseRadioButton, _sendEveryRadioButton,
                    _sendDailyRadioButton } );
            // adding components to panel
            sendFrequencyPanel.add( _sendThenCloseRadioButton, 0, 0,
                    GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_FIRST );
            sendFrequencyPanel.add( _sendEveryRadioButton, 0, 1, 1, 1, 0.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_MIDDLE );
            sendFrequencyPanel.add( _sendEveryMaskedTextField, 1, 1,
                    GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS );
            sendFrequencyPanel.add( _sendDailyRadioButton, 0, 2, 1, 1, 0.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS_LAST );
            sendFrequencyPanel.add( _sendDailyMaskedTextField, 1, 2,
                    GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS );
            // adding the send frequency panel to the main panel
            _panel.add( sendFrequencyPanel, 1, 3, GridBagConstraints.REMAINDER,
                    1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE );

            // glue component
            _panel.add( Box.createGlue(), 0, 4, GridBagConstraints.REMAINDER, 1,
                    0.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE );

            // init
            _init();
        }

        // <<============ DialogPage METHODS =====================>>

        /** Initializes the page. */
        protected void _init() throws SAException {

            // putting message type in combo box
            for( SASQLRemoteMessageType messageType : _user.getDatabase()
                    .getSQLRemoteMessageTypeSet().getObjects() ) {

                // Each message type is wrapped for display; getSelectedString later reads the
                // chosen entry back as a string. With no message types the combo box stays empty.
                _messageTypeComboBox.addItem( Support.createITU( messageType ) );
            }

            // setting default values

            // send frequency
            _sendEveryMaskedTextField
                    .setText( SAUser.SendFrequency.PERIODICALLY
                            .getDefaultValue() );
            // Defaults are set before listeners are attached, so filling these fields does not
            // fire enableComponents during construction.
            _sendDailyMaskedTextField
                    .setText( SAUser.SendFrequency.DAILY.getDefaultValue() );
            // user name
            _userNameLabel.setText( _user.getName() );

            // adding listeners

            _addressTextField.getDocument().addDocumentListener( this );
            // Radio buttons and both time fields call enableComponents on every change, keeping
            // the time fields and the OK button in step with the selection.
            _sendThenCloseRadioButton.addItemListener( this );
            _sendEveryRadioButton.addItemListener( this );
            _sendEveryMaskedTextField.getDocument().addDocumentListener( this );
            _sendDailyRadioButton.addItemListener( this );
            _sendDailyMaskedTextField.getDocument().addDocumentListener( this );
        }

        /** Enables components based on user input. */
        public void enableComponents() {

            // Only the time field belonging to the selected send frequency can be edited.
            _sendEveryMaskedTextField.setEnabled( _sendEveryRadioButton
                    .isSelected() );
            _sendDailyMaskedTextField.setEnabled( _sendDailyRadioButton
                    .isSelected() );

            // OK requires a non blank address and, for the periodic or daily choice, a time field
            // with every mask position filled, for example 01:30 but not 1_:30.
            setOkButtonEnabled( _addressTextField.getText().trim().length() > 0
                    && ( !_sendEveryRadioButton.isSelected() || _sendEveryMaskedTextField
                            .isFullySpecified() )
                    && ( !_sendDailyRadioButton.isSelected() || _sendDailyMaskedTextField
                            .isFullySpecified() ) );
        }

        /**
         * Performs validation and a series of commands that deploy the user.
         * 
         * @return true indicates that the ok process was not canceled by this
         *         method; false, otherwise.
         */
        public boolean deploy() {

            // validating inputs

            // address text field
            if( _addressTextField.getText().trim().length() == 0 ) {

                // The address is checked again here because OK enabling depends on listener
                // events, not on this method.
                Support.showError( getJDialog(), Support
                        .getString( "SRUSER_ERRM_ADDRESS_EMPTY" ) );
                _addressTextField.requestFocusInWindow();
                return false;
            }
            // send every
            if( _sendEveryRadioButton.isSelected() ) {

                // A fully filled mask can still hold a value such as 25:99; this range check
                // rejects it before parsing.
                if( !SQLAnyUtils.isValid24HourTime( _sendEveryMaskedTextField
                        .getText( false ) ) ) {

                    Support.showError( getJDialog(), Support
                            .getString( "SRUSER_ERRM_SEND_EVERY_OUT_OF_RANGE" ) );
                    _sendEveryMaskedTextField.requestFocusInWindow();
                    return false;
                }
            }
            // send daily
            else if( _sendDailyRadioButton.isSelected() ) {

                // Periodic and daily are exclusive in the button group, so only one time field is
                // ever validated.
                if( !SQLAnyUtils.isValid24HourTime( _sendDailyMaskedTextField
                        .getText( false ) ) ) {

                    Support.showError( getJDialog(), Support
                            .getString( "SRUSER_ERRM_SEND_DAILY_OUT_OF_RANGE" ) );
                    _sendDailyMaskedTextField.requestFocusInWindow();
                    return false;
                }
            }
            // Past validation, this method returns false when modify fails so the dialog stays
            // open; when parsing fails the error is only shown and the dialog closes.
            try {

                // putting user changes together
                String messageType = _messageTypeComboBox.getSelectedString();
                String address = _addressTextField.getText().trim();
                SAUser.SendFrequency sendFrequency;
                Time sendTime;
                if( _sendDailyRadioButton.isSelected() ) {

                    sendFrequency = SAUser.SendFrequency.DAILY;
                    // HH:mm parses to a time on the epoch day in the default time zone, so 02:15
                    // becomes a Time whose date part carries no meaning.
                    sendTime = new Time( TIME_FORMAT.parse(
                            _sendDailyMaskedTextField.getText() ).getTime() );
                }
                else if( _sendEveryRadioButton.isSelected() ) {

                    sendFrequency = SAUser.SendFrequency.PERIODICALLY;
                    sendTime = new Time( TIME_FORMAT.parse(
                            _sendEveryMaskedTextField.getText() ).getTime() );
                }
                else {
                    // by default we always use SEND_THEN_CLOSE
                    sendFrequency = SAUser.SendFrequency.ALWAYS;
                    // A send then close user has no send time, so null is stored.
                    sendTime = null;
                }

                // Only one of the two flags is set to true; the other is left as it was on the
                // user.
                if( _setConsolidated ) {
                    _user.setConsolidated( true );
                }
                else {
                    _user.setRemote( true );
                }
                _user.setMessageType( messageType );
                _user.setAddress( address );
                _user.setSendFrequency( sendFrequency );
                _user.setSendTime( sendTime );

                // modifying the user
                _user.modify();

            } catch( SAException exception ) {

                // A failed modify leaves the setter changes on the user object; they are not
                // reverted here.
                Support.showSAException( getJDialog(), exception );
                return false;

            } catch( ParseException exception ) {

                // A parse failure means no setter after this point has run for the chosen
                // frequency, but the consolidated or remote flag may already be set.
                Support.showDetailsError( getJDialog(), exception, Support
                        .getString( _setConsolidated ? "USER_ERRM_SET_CONSOLIDATED_FAILED"
                                : "USER_ERRM_SET_REMOTE_FAILED" ) );
            }
            return true;
        }

        /** Shows the page help topic. */
        public void showHelp( boolean popUp ) {

            Support.showHelpIndex(
                    _setConsolidated ? "HELP_SA_USER_CHANGE_REMOTE_DLG_CONSOLIDATED"
                            : "HELP_SA_USER_CHANGE_REMOTE_DLG_REMOTE",
                    _dialogSupport, popUp );
        }

        /** Releases page resources. */
        public void releaseResources() {

            // removing listeners

            _addressTextField.getDocument().removeDocumentListener( this );
            // Each listener removed here matches one added in _init, so the page no longer reacts
            // to field changes after release.
            _sendThenCloseRadioButton.removeItemListener( this );
            _sendEveryRadioButton.removeItemListener( this );
            _sendEveryMaskedTextField.getDocument()
                    .removeDocumentListener( this );
            _sendDailyRadioButton.removeItemListener( this );
            _sendDailyMaskedTextField.getDocument()
                    .removeDocumentListener( this );

            // destroying the masked text fields
            _sendEveryMaskedTextField.destroy();
            // The masked fields are destroyed only after their document listeners are removed.
            _sendDailyMaskedTextField.destroy();
            // call to the super
            super.releaseResources();
        }

        // <<============= DialogPage LISTENER METHODS ====================>>

        /** Called when an item's state changes. */
        public void itemStateChanged( ItemEvent event ) {

            enableComponents();
        }

        /** Called when document contents change. */
        public void changedUpdate( DocumentEvent event ) {

            enableComponents();
        }

        /** Called when document contents change. */
        public void insertUpdate( DocumentEvent event ) {

            enableComponents();
        }

        /** Called when document contents change. */
        public void removeUpdate( DocumentEvent event ) {

            enableComponents();
        }

    }
}
