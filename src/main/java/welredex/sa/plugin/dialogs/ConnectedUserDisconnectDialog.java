/*
 * Asks for a user id and password to use when disconnecting a connected user, and hands them back
 * through OutputParm holders; no disconnect happens here. The page shows a message naming the
 * database, connection id and user name, and listens to both fields' documents. Each edit re-runs
 * enableComponents, which enables OK only when the trimmed user id and the password are both
 * non-empty. On OK, deploy copies the trimmed user id and the password into the holders, and the
 * caller reads them after showDialog returns.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogController;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SAConnectedUser;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConnectedUserDisconnectDialog extends SQLAnyBaseDialogController {

    /**
     * The user to disconnect.
     */
    protected SAConnectedUser _connectedUser;

    /**
     * The user id of the user who wishes to perform the disconnection.
     */
    protected OutputParm<String> _userid;

    /**
     * The password of the user who wishes to perform the disconnection.
     */
    protected OutputParm<String> _password;

    /**
     * A static method to show the dialog. Returns true if the operation
     * was successful. Upon return, the OutputParms will be set to the
     * user id and password required to perform the disconnect.
     */
    public static boolean showDialog( Window owner, SAConnectedUser connectedUser,
	OutputParm<String> userid, OutputParm<String>password ) 
    {
	SCDialogSupport dialogSupport;
	SCDialogController dialogController;
	boolean retValue;

	dialogSupport = Support.createDialogSupport( owner );
	dialogController = new ConnectedUserDisconnectDialog( dialogSupport, connectedUser, userid, password );
	dialogSupport.setDialogController( dialogController );
	dialogSupport.setTitle( Support.getString( "CONNUSER_DISCONNECT_DLG_WINT" ) );
	dialogSupport.setResizable( true );
	// Standard buttons are on and help is off, so OK comes from the dialog support and is gated by
	// enableComponents.
	dialogSupport.setStandardButtons( true );
	dialogSupport.setHelpButton( false );
	dialogSupport.setModal( true );
	retValue = dialogSupport.render();
	return retValue;
    }

    /**
     * Constructor to set up the dialog.
     */
    protected ConnectedUserDisconnectDialog( SCDialogSupport dialogSupport, SAConnectedUser connectedUser,
	OutputParm<String> userid, OutputParm<String>password ) 
    {
	// There is one page slot, filled with the page below.
	super( dialogSupport, new SCPageController[ 1 ] );

	_connectedUser = connectedUser;
	_userid = userid;
	_password = password;
	_pageControllers[ 0 ] = new DialogPage( dialogSupport );
    }

    /**
     * This nulls only the dialog's own references; the caller's holders keep whatever deploy wrote
     * into them.
     */
    public void releaseResources() {
	_connectedUser = null;
	_userid = null;
	_password = null;
	super.releaseResources();	
    }

    /**
     * The page that is used throughout the dialog.
     */
    protected class DialogPage extends SQLAnyBasePageController implements DocumentListener {

 	protected SQLAnyMultiLineLabel _disconnectMultiLineLabel;
	protected SybLabel _userTextLabel;
	protected SQLAnyTextField _userTextField;
	protected SQLAnyPasswordField _passwordTextField;
	protected SybLabel _passwordTextLabel;
	
	/**
	 * Constructor to set up the page.
	 */
	protected DialogPage( SCDialogSupport dialogSupport ) {
	    super( dialogSupport );

	    // The label's text is filled in _init once the connected user is known.
	    _disconnectMultiLineLabel = new SQLAnyMultiLineLabel();
	    _panel.add( _disconnectMultiLineLabel, 0, 0, 0, 1, 1, 0,
		GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );

	    _userTextField = new SQLAnyTextField();
	    _userTextField.setPreferredWidth( 300 );
	    _userTextLabel = new SybLabel( Support.getString( "CONNUSER_DISCONNECT_DLG_LBCM_USER" ) );
	    _userTextLabel.setLabelFor( _userTextField );
	    _panel.add( _userTextLabel, 0, 1, 1, 1, 0, 0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
	    _panel.add( _userTextField, 1, 1, 0, 1, 1, 0,
			GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );

	    _passwordTextField = new SQLAnyPasswordField();
	    _passwordTextField.setPreferredWidth( 300 );
	    _passwordTextLabel = new SybLabel( Support.getString( "CONNUSER_DISCONNECT_DLG_LBCM_PASSWORD" ) );
	    _passwordTextLabel.setLabelFor( _passwordTextField );
	    _panel.add( _passwordTextLabel, 0, 2, 1, 1, 0, 0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
	    _panel.add( _passwordTextField, 1, 2, 0, 1, 1, 0,
			GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );

	    // The glue takes any extra space when the resizable dialog grows.
	    _panel.add( Box.createGlue(), 0, 3, 0, 1, 1, 1,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE );

	    _init();
	}

	/**
	 * Implemented for custom initialization.
	 */
	protected void _init() {
	    // The message receives three arguments in this order: database name, connection id
	    // converted to a string, and user name. The resource text decides where each one appears.
	    _disconnectMultiLineLabel.setText(
		MessageText.format( Support.getString( "CONNUSER_DISCONNECT_DLG_SENT_DISCONNECT" ),
			new Object[] {
				_connectedUser.getDatabaseName(),
				String.valueOf( _connectedUser.getConnectionId() ),
				_connectedUser.getUserName() } ) );

	    // Both documents report edits to this page so that the OK state tracks typing;
	    // releaseResources removes these listeners.
	    _userTextField.getDocument().addDocumentListener( this );
	    _passwordTextField.getDocument().addDocumentListener( this );

	}
	
	/**
	 * Implemented to enable or disable the OK button.
	 */
	public void enableComponents() {
	    // Only the user id is trimmed. A user id of "   " leaves OK disabled, while "  dba "
	    // counts as 3 characters and a password of a single space counts as 1, so OK is enabled.
	    setOkButtonEnabled( (_userTextField.getText().trim().length() > 0) &&
		(_passwordTextField.getPasswordString().length() > 0) );
	}

	/**
	 * Implemented to set the output parameters.
	 */
	public boolean deploy() {
	    // The user id is trimmed exactly as in enableComponents, so "  dba " is returned as "dba".
	    // The password is returned as typed, spaces included.
	    _userid.value = _userTextField.getText().trim();
	    _password.value = _passwordTextField.getPasswordString();
	    return true;
	}


	/**
	 * Implemented to clean up resources
	 */
	public void releaseResources() {
	    // The listeners are detached before the base class releases the page.
	    _userTextField.getDocument().removeDocumentListener( this );
	    _passwordTextField.getDocument().removeDocumentListener( this );
	    super.releaseResources();
	}

        /**
         * Implemented to update buttons.
         */
        public void changedUpdate( DocumentEvent e ) {
            // Every kind of document change re-evaluates the OK button, so insertions, removals
            // and attribute changes all stay in sync.
            enableComponents();
        }

        /**
         * Implemented to update buttons.
         */
        public void insertUpdate( DocumentEvent e ) {
            enableComponents();
        }

        /**
         * Implemented to update buttons.
         */
        public void removeUpdate( DocumentEvent e ) {
            enableComponents();
        }
	
    }

}
