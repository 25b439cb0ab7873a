/*
 * Runs a database compression on a background SwingWorker inside a modal dialog, animating a pulse
 * label while it runs and then reporting success, or the failure text, in a messages area.
 * showDialog builds the controller, and the controller's constructor creates the single page. The
 * page constructor lays out the widgets, restores the close-when-completed preference, and starts
 * both the worker and a 100 ms timer. When compression returns, the worker's finished callback
 * stops the timer, sets _hasCompleted and turns the Cancel button into Close. Every way of closing
 * goes through _closeDialog, which cancels the running statement only while _hasCompleted is
 * false, saves the preference, and passes _wasSuccessful to closeDialog.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogController;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPulseLabel;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.DialogUtils;
import com.sybase.util.SwingWorker;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class CompressDatabaseMessagesDialog extends SQLAnyBaseDialogController {

    /**
     * The server to use.
     */
    protected SAServer _server;

    /**
     * The name of the uncompressed database.
     */
    protected String _uncompressedFileName;
    
    /**
     * The database encryption key.
     */
    protected String _encryptionKey;
    
    /**
     * The name of the compressed database.
     */
    protected String _compressedFileName;
    
    /**
     * True if compression of the database has completed.
     */
    protected boolean _hasCompleted;

    /**
     * True if the operation was successful. 
     */
    protected boolean _wasSuccessful;
    
    /**
     * True if the operation was cancelled by the user.
     */
    protected boolean _wasCancelled;

    /**
     * The only page.
     */
    protected DialogPage _page;

    /**
     * A static method to show the dialog. Returns true if the operation
     * was successful.
     */
    public static boolean showDialog( Window owner, SAServer server, String uncompressedFileName, 
    		String encryptionKey, String compressedFileName ) 
    {
	SCDialogSupport dialogSupport;
	SCDialogController dialogController;
	boolean             retValue;

	dialogSupport = Support.createDialogSupport( owner );
	dialogController = new CompressDatabaseMessagesDialog( dialogSupport, server, uncompressedFileName, 
			encryptionKey, compressedFileName );
	dialogSupport.setDialogController( dialogController );
	dialogSupport.setTitle( Support.getString( "COMPRESS_MESSAGES_DLG_WINT" ) );
	dialogSupport.setResizable( true );
	// Standard buttons are off because the page supplies its own Cancel/Close button.
	dialogSupport.setStandardButtons( false );
	dialogSupport.setModal( true );
	// The dialog is modal, and _closeDialog passes _wasSuccessful to closeDialog, so a run that
	// was cancelled or failed yields false here.
	retValue = dialogSupport.render();
	
	return retValue;
    }

    /**
     * Constructor to set up the dialog.
     */
    protected CompressDatabaseMessagesDialog( SCDialogSupport dialogSupport, 
    		SAServer server, String uncompressedFileName, String encryptionKey, String compressedFileName ) 
    {
	// The page array has exactly one slot, which the constructor fills below.
	super( dialogSupport, new SCPageController[ 1 ] );
	
	_server = server;
	_uncompressedFileName = uncompressedFileName;
	_encryptionKey = encryptionKey;
	_compressedFileName = compressedFileName;
	// The page is also kept in _page so that _closeDialog can reach the page's _cancel and
	// _saveProfileSetting methods.
	_pageControllers[ 0 ] = _page = new DialogPage( dialogSupport );
    }

    /**
     * Reimplemented to close the dialog, cancelling the operation if
     * it has not yet completed.
     */
    public boolean cancel() {
	// This closes the dialog whether or not compression is still running; _closeDialog decides
	// whether a cancel is needed.
	_closeDialog();
	return true;
    }

    /**
     * Closes the dialog by invoking _cancel on the page if necessary,
     * saving the profile settings, and closing the dialog.
     */
    protected void _closeDialog() {
	// _hasCompleted is set only by the worker's finished callback. While compression runs, the
	// server statement is cancelled first, and _wasCancelled then makes finished ignore the
	// result.
	if ( !_hasCompleted )
	    _page._cancel();
	_page._saveProfileSetting();
	// _wasSuccessful stays false unless finished saw no exception, so a cancelled or failed run
	// closes with false.
	_dialogSupport.closeDialog( _wasSuccessful );
	_dialogSupport.releaseResources();
    }

    /**
     * Implemented to clean up resources
     */
    public void releaseResources() {
	_server = null;
	_uncompressedFileName = null;
	_encryptionKey = null;
	_compressedFileName = null;
	_page = null;
	
	super.releaseResources();
    }

    /**
     * The page that is used throughout the dialog.
     */
    protected class DialogPage extends SQLAnyBasePageController
	implements ActionListener
    {
	/**
	 * The SwingWorker used to perform the compression.
	 */
	protected SwingWorker _worker;

	/**
	 * This Timer is used to periodically update
	 * the pulse label.
	 */
	protected Timer _timer;

	protected SybLabel _messagesTextLabel;
	protected SQLAnyTextArea _messagesTextArea;
	protected SybLabel _statusTextLabel;
	protected SybLabel _statusLabel;
	protected SQLAnyPulseLabel _pulseLabel;
	protected SybCheckBox _closeWhenCompletedCheckBox;
	protected SybButton _cancelCloseButton;

	/**
	 * Constructor to set up the page.
	 */
	protected DialogPage( SCDialogSupport dialogSupport ) {
	    super( dialogSupport );

	    _messagesTextArea = new SQLAnyTextArea();
	    _messagesTextArea.setEditable( false );
	    _messagesTextArea.getScrollPane().setPreferredSize(
		new Dimension( 400, 150 ) );
	    _messagesTextLabel = new SybLabel( Support.getString(
		"UTILITY_MESSAGES_DLG_LBCM_MESSAGES" ) );
	    _messagesTextLabel.setLabelFor( _messagesTextArea );
	    _panel.add( _messagesTextLabel, 0, 0, 0, 1, 0, 0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
	    _panel.add( _messagesTextArea.getScrollPane(), 0, 1, 0, 1, 1, 1,
		GridBagConstraints.WEST,
		GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS );

	    _statusTextLabel = new SybLabel( Support.getString( "LABC_STATUS" ) );
	    _statusLabel = new SybLabel();
	    _pulseLabel = new SQLAnyPulseLabel();
	    _panel.add( _statusTextLabel, 0, 2, 1, 1, 0, 0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
	    _panel.add( _statusLabel, 1, 2, 1, 1, 0, 0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
	    _panel.add( _pulseLabel, 2, 2, 0, 1, 0, 0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

	    _closeWhenCompletedCheckBox = new SybCheckBox( Support.getString(
		"UTILITY_MESSAGES_DLG_CHKB_CLOSE_WHEN_COMPLETED" ) );
	    _panel.add( _closeWhenCompletedCheckBox, 0, 3, 0, 1, 0, 0,
		GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

	    _cancelCloseButton = new SybButton( Support.getString(
		"BTTN_CANCEL" ) );
	    SybButton closeButton = new SybButton( Support.getString(
		"BTTN_CLOSE" ) );
	    // closeButton is never added to the panel. It exists only so that the Cancel button is
	    // sized wide enough for the Close text it receives later.
	    DialogUtils.makeComponentsSameWidth(
		new SybButton[] { _cancelCloseButton, closeButton } );
	    _panel.add( _cancelCloseButton, 0, 4, 0, 1, 0, 0,
		GridBagConstraints.CENTER,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

	    // _init runs before _startWorker so that the checkbox state and the button listener are in
	    // place before finished can read or trigger them.
	    _init();
	    _startWorker();
	}

	/**
	 * Implemented for custom initialization.
	 */
	protected void _init() {
	    // This restores the "CloseWizMessagesWindow" preference, defaulting to false;
	    // _saveProfileSetting writes it back on close.
	    _closeWhenCompletedCheckBox.setSelected(
		Support.getBooleanPreference(
		    Support.getProfile(), "CloseWizMessagesWindow", false ) );
	    _cancelCloseButton.addActionListener( this );
	}


	/**
	 * Starts the SwingWorker.
	 */
	protected void _startWorker() {
	    final SCDialogSupport dialogSupport;
	    
	    dialogSupport = _dialogSupport;
	    _statusLabel.setText( Support.getString(
		"UTILITY_MESSAGES_DLG_SENE_WORKING" ) );
	    // The worker runs at minimum thread priority. construct runs the compression off the UI
	    // thread, and finished updates the widgets afterwards.
	    _worker = new SwingWorker( Thread.MIN_PRIORITY, false ) {
		public Object construct() {
		    // construct returns the Throwable instead of throwing it, so finished can fetch it
		    // through get(); null means success.
		    Throwable e = null;
		    try {
			// Message logging is disabled only for the duration of the compression, and the
			// finally block re-enables it even when compression throws.
			Support.enableDBMessageLogging( false );
			SAServerUtils.compressDatabase(_server, _uncompressedFileName, _encryptionKey, _compressedFileName );
		    } catch( Throwable t ) {
			e = t;
		    } finally {
			Support.enableDBMessageLogging( true );
		    }

		    return e;
		}
		public void finished() {
		    Throwable e;

		    // After _cancel, the dialog is already closing and the timer is stopped, so the result
		    // is dropped without touching the widgets.
		    if (_wasCancelled) return;

		    e = (Throwable)get();
		    _timer.stop();
		    _pulseLabel.clear();
		    if (e == null) {
			_wasSuccessful = true;
			_statusLabel.setText( Support.getString(
			    "UTILITY_MESSAGES_DLG_SENT_COMPLETED" ) );
		    } else {
			// The code falls back to toString() when the exception has no message, so the area
			// never receives the text "null".
			String message = e.getMessage();
			_messagesTextArea.append(
				message != null ? message :e.toString());
			_messagesTextArea.append( "\n" );
			// The failure text is formatted with the uncompressed file name as its only argument.
			_messagesTextArea.append( MessageText.format(
			    Support.getString(
				"COMPRESS_MESSAGES_DLG_ERRM_COMPRESS_FAILED" ),
			    new Object[] { _uncompressedFileName } ) );
			_statusLabel.setText( Support.getString(
			    "UTILITY_MESSAGES_DLG_SENT_FAILED" ) );
		    }

		    // Once this is set, closing no longer cancels the server statement.
		    _hasCompleted = true;
		    _cancelCloseButton.setText( Support.getString(
			"BTTN_CLOSE" ) );
		    // Making the renamed Close button the default lets Enter close the dialog.
		    dialogSupport.getJDialog().getRootPane().setDefaultButton(
			_cancelCloseButton );

		    // The dialog closes automatically only on success with the box ticked; failures stay
		    // open so the messages can be read.
		    if (_wasSuccessful &&
			_closeWhenCompletedCheckBox.isSelected()) {
			_closeDialog();
		    }
		}
	    };

	    _worker.start();
	    // Every 100 ms the timer calls actionPerformed on this page, which advances the pulse
	    // image.
	    _timer = new Timer( 100, this );
	    _timer.start();
	}

	/**
	 * Updates the pulse label.
	 */
	protected void _updatePulseLabel() {
	    // Any exception from nextImage is discarded so that one bad frame cannot break the timer's
	    // event handling.
	    try {
		_pulseLabel.nextImage();
	    } catch( Throwable t ) {
	    }
	}

	/**
	 * Saves the profile settings.
	 */
	protected void _saveProfileSetting() {
	    Support.setBooleanPreference(
		Support.getProfile(), "CloseWizMessagesWindow",
		_closeWhenCompletedCheckBox.isSelected() );
	}

	/**
	 * Cancels the operation if it has not yet completed
	 */
	protected synchronized void _cancel() {
	    // This stops the animation, asks the server to cancel its current statement, and flags the
	    // cancellation for finished.
	    _timer.stop();
	    _server.cancelCurrentStatement();
	    _wasCancelled = true;
	}

	/**
	 * Implemented to clean up resources.
	 */
	public void releaseResources() {
	    // This removes the listener that _init registered.
	    _cancelCloseButton.removeActionListener( this );
	    _worker = null;
	    _timer = null;
	    _messagesTextLabel = null;
	    _messagesTextArea = null;
	    _statusTextLabel = null;
	    _statusLabel = null;
	    _pulseLabel = null;
	    _closeWhenCompletedCheckBox = null;
	    _cancelCloseButton = null;

	    super.releaseResources();
	}

	/**
	 * Implemented to update the pulse label and to handle the
	 * cancel/close button.
	 */
	public void actionPerformed( ActionEvent e ) {
	    Object source = e.getSource();
	    
	    // One listener serves both the timer and the button by comparing the event source. The
	    // button both cancels and closes, because _closeDialog checks _hasCompleted.
	    if ( source == _timer )
		_updatePulseLabel();
	    else if ( source == _cancelCloseButton )
		_closeDialog();
	}
    }
}
