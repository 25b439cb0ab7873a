package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyGroupBoxGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAMobiLinkUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog for duplicating a MobiLink user.
 *
 *
 */
public class MobiLinkUserDuplicateDialog
                         extends SQLAnyBaseDialogController {

    /**
     * MobiLinkUser to be duplicated.
     */
    protected SAMobiLinkUser _mobiLinkUser;
    /**
     * Database that owns MobiLinkUser to be acted upon.
     */
    protected SADatabase _database;
    /**
     * Container for duplicated SemanticObject.
     */
    protected OutputParm<SQLAnySemanticObject> _newObject;

    /**
     * Displays a dialog for copying/duplicating a MobiLink user.
     * @param  owner ancestor Frame or Dialog of the dialog.
     * @param  mobiLinkUser MobiLinkUser to be duplicated.
     * @param  database Database that owns MobiLinkUser object being acted upon.
     * @param  newObject Container for duplicated SemanticObject.
     *
     * @return true if the user did not cancel the dialog, false otherwise.
     *
     */
    public static
    boolean
        showDialog( Window              owner,
                    SAMobiLinkUser      mobiLinkUser,
                    SADatabase          database,
                    OutputParm<SQLAnySemanticObject> newObject ) {

        SCDialogSupport dialog = Support.createDialogSupport( owner );

        try {
            dialog.setDialogController ( new MobiLinkUserDuplicateDialog (
                                              dialog, mobiLinkUser, database, newObject ) );
        }
        catch ( SAException sae ) {
            // A failure while building the page, such as generating the default name, is reported
            // here and the dialog is never shown.
            Support.handleSAException ( owner, sae );
            return false;
        }

        dialog.setTitle ( Support.getString ( "MLUSER_DUP_DLG_WINT" ) );
        dialog.setResizable ( true );
        // The standard OK/Cancel buttons are used; OK calls deploy(), and its result decides
        // whether the dialog closes.
        dialog.setStandardButtons ( true );
        dialog.setHelpButton ( false );
        dialog.setModal ( true );

        // The result is true only if OK succeeded, and in that case the new user is in
        // newObject.value.
        return dialog.render();
    }

    /**
     * Constructor for MobiLinkUserDuplicateDialog.
     * @param dialogSupport Supporting class for a dialog.
     * @param mobiLinkUser MobiLinkUser to be duplicated.
     * @param database Database that owns MobiLinkUser object being acted upon.
     * @param newObject Container for duplicated SemanticObject.
     *
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected
    MobiLinkUserDuplicateDialog (
             SCDialogSupport                    dialogSupport,
             SAMobiLinkUser                      mobiLinkUser,
             SADatabase                         database,
             OutputParm<SQLAnySemanticObject>    newObject )
                throws SAException {

        super ( dialogSupport, new SCPageController[ 1 ] );

        _mobiLinkUser = mobiLinkUser;
        _database = database;
        _newObject = newObject;

        ( ( SCPageController[] ) _pageControllers ) [ 0 ] = new DialogPage( dialogSupport );
    }

    //#########################################################################
    //## Public Methods
    //#########################################################################

    public
    void
        releaseResources() {
        _mobiLinkUser = null;
        _database = null;
        _newObject = null;
        super.releaseResources();
    }

    //#########################################################################
    //## Inner Classes
    //#########################################################################

    //#########################################################################
    //## Inner Class DialogPage
    //#########################################################################

    /**
     * DialogPage for MobiLinkUserDuplicateDialog, used for duplicating a MobiLink user.
     *
     */
    protected
    class DialogPage
             extends SQLAnyBasePageController
                     implements DocumentListener {

        /** Icon label. */
        protected SybLabel _iconLabel = new SybLabel();
        /** Original panel. */
        protected SQLAnyGroupBoxGridBagPanel _originalPanel;
        /** Original name text label. */
        protected SybLabel _originalNameTextLabel;
        /** Original name label. */
        protected SybLabel _originalNameLabel;
        /** Copy panel. */
        protected SQLAnyGroupBoxGridBagPanel _copyPanel;
        /** Copy name text label. */
        protected SybLabel _copyNameTextLabel;
        /** Copy name text field. */
        protected SQLAnyTextField _copyNameTextField;


        /**
         * Constructs a DialogPage for duplicating a MobiLink user.
         * @param dialogSupport the dialog container object.
         *
         */
        protected
        DialogPage( SCDialogSupport dialogSupport )
                      throws SAException {

            super( dialogSupport );


            _panel.add ( _iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                         SQLAnyPanelConstants.INSETS );


            _originalPanel = new SQLAnyGroupBoxGridBagPanel( Support.getString ( "TPNL_ORIGINAL" ) );
            _originalNameTextLabel = new SybLabel( Support.getString ( "LABC_NAME" ) );
            _originalNameLabel = new SybLabel();
            _originalPanel.add( _originalNameTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                     SQLAnyPanelConstants.INSETS_LAST );
            _originalPanel.add( _originalNameLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                     SQLAnyPanelConstants.INSETS_LAST );
            _originalPanel.add( javax.swing.Box.createGlue(), 2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                     SQLAnyPanelConstants.INSETS_NONE );
            _panel.add( _originalPanel, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                     SQLAnyPanelConstants.INSETS_NONE );


            _copyPanel = new SQLAnyGroupBoxGridBagPanel( Support.getString ( "TPNL_COPY" ) );
            _copyNameTextField = new SQLAnyTextField();
            _copyNameTextField.setPreferredWidth( 200 );
            _copyNameTextLabel = new SybLabel( Support.getString ( "MLUSER_DUP_DLG_LBCM_NAME" ) );
            _copyNameTextLabel.setLabelFor( _copyNameTextField );
            _copyPanel.add( _copyNameTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                     SQLAnyPanelConstants.INSETS_LAST );
            _copyPanel.add( _copyNameTextField, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                     SQLAnyPanelConstants.INSETS_LAST );
            _panel.add( _copyPanel, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                     SQLAnyPanelConstants.INSETS_NONE );
            _panel.add( javax.swing.Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                     SQLAnyPanelConstants.INSETS_NONE );

            _init();
        }

        /**
         * Initialize the page.
         */
        protected
        void
            _init()
                throws SAException {

            String originalName = _mobiLinkUser.getName();
            // The suggested copy name is produced by SAUtils.generateDuplicateObjectName from the
            // existing user set and the original name.
            String copyName = SAUtils.generateDuplicateObjectName(_database.getMobiLinkUserSet(), originalName);
            _iconLabel.setIcon( _mobiLinkUser.getLargeIcon() );
            _originalNameLabel.setText( originalName );
            _copyNameTextField.setText( copyName );

            // The listener is added after the text is set, so the initial setText does not fire
            // enableComponents.
            _copyNameTextField.getDocument().addDocumentListener( this );
        }

        //#####################################################################
        //## Public Methods
        //#####################################################################

        /**
         * Enable components on page.
         */
        public
        void
            enableComponents () {

            //OK is enabled only when the copy name is not blank.
            setOkButtonEnabled( _copyNameTextField.getText().trim().length() > 0);

        }

        /**
         * Set up duplicated object in container, ready for use by caller.
         * @return result of operation (true for success, false failure).
         *
         */
        public
        boolean
            deploy() {

            // Leading and trailing spaces are removed from the name before it is checked and used.
            String name = _copyNameTextField.getText().trim();


            //Check for invalid identifiers
            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
                _copyNameTextField.requestFocusInWindow();
                return false;
            }
            //Warn if it's a reserved word
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, name)) {
                _copyNameTextField.requestFocusInWindow();
                return false;
            }
            //Warn if it exists already
            try {
                Collection alreadyExistingUsers = _database.getMobiLinkUserSet().getObjects();
                Iterator existingUserIterator = alreadyExistingUsers.iterator();
                while (existingUserIterator.hasNext()) {
                    SAMobiLinkUser nextUser = (SAMobiLinkUser) existingUserIterator.next();
                    // Names are compared case-insensitively, so a name differing from an existing
                    // user only by case is rejected.
                    if (nextUser.getName().equalsIgnoreCase(name)) {
                        Support.showError(getJDialog(), Support.getString("MLUSER_ERRM_NAME_EXISTS"));
                        _copyNameTextField.requestFocusInWindow();
                        return false;
                    }
                }

                // Construct and create the new user
                SAMobiLinkUser newUser = _mobiLinkUser.duplicate();
                newUser.setDatabase( _database );
                newUser.setName( name );

                // Now create the user, set the container, and return true
                newUser.create ();
                // The output container is filled only after create() succeeds, so on any failure
                // it is left untouched.
                _newObject.value = newUser;
                return true;
            }
            //Show any SAExceptions
            catch (SAException sae) {
                Support.showSAException(getJDialog(), sae);
                return false;
            }
        }


        /**
         * Release any resources held.
         */
        public
        void
            releaseResources() {

            // The listener is removed before the field reference is cleared, because after that
            // the field can no longer be reached.
            _copyNameTextField.getDocument().removeDocumentListener( this );
            _iconLabel = null;
            _originalPanel = null;
            _originalNameTextLabel = null;
            _originalNameLabel = null;
            _copyPanel = null;
            _copyNameTextLabel = null;
            _copyNameTextField = null;

            super.releaseResources();
        }

        /**
         * Gives notification that there was an attribute or set of attributes change.
         * @param e the document event.
         *
         */
        @Override
        public
        void
            changedUpdate(DocumentEvent e) {

            enableComponents();
        }

        /**
         * Gives notification that there was an insert into the document.
         * @param e the document event.
         *
         */
        @Override
        public
        void
            insertUpdate(DocumentEvent e) {

            enableComponents();
        }

        /**
         * Gives notification that a portion of the document has been removed.
         * @param e the document event.
         *
         */
        @Override
        public
        void
            removeUpdate(DocumentEvent e) {

            enableComponents();
        }

    }   //## End class DialogPage

}   //## End class MobiLinkUserDuplicateDialog
