/*
 * Shows a modal, resizable properties dialog for one login mapping, with a single General page.
 * The page displays the mapping's icon, name, type and database user as read-only labels, and an
 * editable comment. Any edit to the comment marks the dialog modified. On deploy, the page copies
 * the comment into the mapping object and the dialog controller applies the mapping's pending
 * changes with modify(). Cancel discards them with revert(). releaseResources drops the references
 * the dialog and page hold.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SALoginMapping;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LoginMappingProperties extends SQLAnyBasePropertiesDialogController
{
    //################################################################
    // Static Methods
    //################################################################

    public static boolean
        showDialog(
            Window          owner,
            SALoginMapping  loginMapping )
    {
        boolean         retOK;
        SCDialogSupport dialogSupport;

        //------------------------------------------------------------
        // Create the dialog.
        //------------------------------------------------------------

        dialogSupport = Support.createDialogSupport( owner );
        // The controller must be installed before render(). Its constructor builds the page, and
        // the page immediately reads from loginMapping, so loginMapping must be non-null here.
        dialogSupport.setDialogController(
            new LoginMappingProperties( dialogSupport, loginMapping ) );
        // The localized title pattern gets the mapping's display name as its only argument, so the
        // title names the mapping being edited.
        dialogSupport.setTitle(
            MessageText.format(
                Support.getString( "LOGINMAP_PROP_WINT" ),
                new Object[]{ loginMapping.getDisplayName() } ) );
        dialogSupport.setResizable( true );
        dialogSupport.setStandardButtons( true );
        dialogSupport.setModal( true );

        //------------------------------------------------------------
        // Show the dialog.
        //------------------------------------------------------------

        retOK = dialogSupport.render();

        //------------------------------------------------------------
        // Return true if the dialog exited with an okay command, false
        // otherwise.
        //------------------------------------------------------------

        return retOK;
    }

    //################################################################
    // Constructors
    //################################################################

    protected
        LoginMappingProperties(
            SCDialogSupport dialogSupport,
            SALoginMapping  loginMapping )
    {
        // Allocates exactly one page slot. The base class holds the array as _pageControllers, and
        // the slot stays null until the page is created below.
        super( dialogSupport, new SCPageController[ 1 ] );

        // This assignment must come before the GeneralPage is built. That constructor calls
        // _init(), which reads _loginMapping from this enclosing instance, so swapping the two
        // lines would throw a NullPointerException.
        _loginMapping = loginMapping;

        _pageControllers[ 0 ] = new GeneralPage( dialogSupport );
    }

    //################################################################
    // Methods - Dialog Controller
    //################################################################

    /**
    * Deploy the login mapping.
    */

    @Override
    public boolean
        deploy()
    {
        boolean retOK;

        try
        {
            // Applies the pending changes held by the mapping object, including the comment the
            // page's deploy stored with setComment().
            _loginMapping.modify();

            // The modified flag is cleared only after modify() succeeds. On failure it stays set,
            // so the unsaved edits are still flagged.
            clearModified();

            retOK = true;
        }
        catch( SAException e )
        {
            // The error is shown with this dialog's JDialog as parent, and false reports that the
            // deploy failed.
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
        // Discards any changes pending on the mapping object, such as a comment already stored by
        // the page. The method returns true unconditionally.
        _loginMapping.revert();
        return true;
    }
    
    /**
    * Release resources.
    */
    
    @Override
    public void
        releaseResources()
    {
        // After this, any page method that uses _loginMapping, such as _init() or deploy(), would
        // throw a NullPointerException, so nothing may call them once resources are released.
        _loginMapping = null;
        super.releaseResources();
    }

    //################################################################
    // Instance Fields
    //################################################################
    
    protected SALoginMapping _loginMapping;
    
    //################################################################
    // Key Classes
    //################################################################

    protected class GeneralPage
        extends     SQLAnyBasePropertiesPageController
        implements  DocumentListener
    {
        //################################################################
        // Instance Fields
        //################################################################

        protected SybLabel          _iconLabel;
        /**
         * Labels whose names end in TextLabel carry fixed localized captions. The other labels
         * start empty and get their values from the mapping in _init().
         */
        protected SybLabel          _nameLabel;
        protected SybLabel          _typeTextLabel;
        protected SybLabel          _typeLabel;
        protected SybLabel          _databaseUserTextLabel;
        protected SybLabel          _databaseUserLabel;
        protected SybLabel          _commentTextLabel;
        /**
         * The only editable component on the page. Its document drives the modified flag and its
         * text is written back in deploy().
         */
        protected SQLAnyTextArea    _commentTextArea;
    
        //################################################################
        // Constructors
        //################################################################

        protected
            GeneralPage( SCDialogSupport dialogSupport )
        {
            // The page's tab title comes from the localized TABP_GENERAL string.
            super( dialogSupport, Support.getString( "TABP_GENERAL" ) );

            //------------------------------------------------------------
            // Create the swing components.
            //------------------------------------------------------------

            _iconLabel = new SybLabel();
            _nameLabel = new SybLabel();

            // Components are placed by column and row: row 0 holds the icon and name, row 1 a
            // separator, row 2 the type, row 3 the database user, row 4 another separator and row
            // 5 the comment. The value cells span the remaining columns.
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

            _databaseUserTextLabel = new SybLabel( Support.getString( "LABC_DATABASE_USER" ) );
            _databaseUserLabel = new SybLabel();

            _panel.add( _databaseUserTextLabel,
                        0, 3, 1, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            _panel.add( _databaseUserLabel,
                        1, 3, GridBagConstraints.REMAINDER, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            _panel.add( new JSeparator(),
                        0, 4, GridBagConstraints.REMAINDER, 1, 0, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        SQLAnyPanelConstants.INSETS );

            _commentTextArea = new SQLAnyTextArea();
            // Only the initial size is fixed here, at 250 by 100 pixels, because the comment cell
            // is later given weight to grow.
            _commentTextArea.getScrollPane().setPreferredSize( new Dimension( 250, 100 ) );
            _commentTextLabel = new SybLabel( Support.getString( "LOGINMAP_PROP_LBCM_COMMENT" ) );
            // Associates the caption with the text area, so the label refers to the comment field.
            _commentTextLabel.setLabelFor( _commentTextArea );

            _panel.add( _commentTextLabel,
                        0, 5, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE,
                        SQLAnyPanelConstants.INSETS );
            // The comment scroll pane is the only cell with non-zero weights (1, 1) and BOTH fill.
            // When the resizable dialog grows, all extra space goes to the comment area while the
            // rows above keep their preferred sizes.
            _panel.add( _commentTextArea.getScrollPane(),
                        1, 5, GridBagConstraints.REMAINDER, 1, 1, 1,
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
        {
            _iconLabel.setIcon( _loginMapping.getLargeIcon() );
            _nameLabel.setText( _loginMapping.getDisplayName() );
            _typeLabel.setText( _loginMapping.getDisplayType() );
            _databaseUserLabel.setText( _loginMapping.getDatabaseUserName() );
            _commentTextArea.setText( _loginMapping.getComment() );
            // The listener is attached only after setText() loads the stored comment. Otherwise
            // that initial load would fire insert events and mark an unedited dialog as modified.
            _commentTextArea.getDocument().addDocumentListener( this );
        }

        //################################################################
        // Methods - Page Controller
        //################################################################
        
        public boolean
            deploy()
        {
            // Only the mapping object in memory changes here. The database is updated by the
            // dialog controller's modify() call. The method always returns true, because any
            // comment text is accepted.
            _loginMapping.setComment( _commentTextArea.getText() );
            
            return true;
        }

        public void
            showHelp( boolean isHelpContextEnabled )
        {
            // Opens the help topic for this page, passing the page's dialog support and the
            // caller's help-context flag.
            Support.showHelpIndex(  "HELP_SA_LOGINMAP_PROP_GENERAL",
                                    _dialogSupport,
                                    isHelpContextEnabled );
        }

        public void
            releaseResources()
        {
            // The listener is removed before the text area reference is nulled below. Reversing
            // the order would throw a NullPointerException.
            _commentTextArea.getDocument().removeDocumentListener( this );

            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _databaseUserTextLabel = null;
            _databaseUserLabel = null;
            _commentTextLabel = null;
            _commentTextArea = null;

            // The base class is released last, after this page has dropped its own component
            // references.
            super.releaseResources();
        }

        //################################################################
        // Methods - Document Listener
        //################################################################

        public void
            changedUpdate( DocumentEvent e )
        {
            // Every document change, whether insert, remove or attribute change, marks the page
            // modified without comparing against the stored comment. Typing and then undoing still
            // leaves the dialog flagged.
            setModified( true );
        }

        public void
            insertUpdate( DocumentEvent e )
        {
            // Fires for each typed or pasted character run.
            setModified( true );
        }

        public void
            removeUpdate( DocumentEvent e )
        {
            // Fires for each deletion, including clearing the whole comment.
            setModified( true );
        }
    }
}
