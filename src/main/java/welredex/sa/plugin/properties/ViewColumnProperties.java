/*
 * Shows a modal, resizable properties dialog for one view column with a single General page, and
 * lets the user edit only the column's comment. showDialog builds the dialog support and attaches
 * this controller. The controller's constructor records whether the owning view is valid and which
 * label resource names its type, then creates the page, which reads those fields while it fills
 * its widgets. Only a valid view gets an editable comment: the page then listens for edits and
 * stores the text on the column in its deploy, and the controller's deploy applies the column's
 * changes with modify. Cancel reverts the column, and releaseResources drops the references.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.FontHelper;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAView;
import welredex.sa.SAViewColumn;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class represents a general properties dialog for a SAViewColumn.
 */
public class ViewColumnProperties extends SQLAnyBasePropertiesDialogController
{
    /**
     * Show a properties dialog for the given view column.
     * 
     * @param parent            The parent window.
     * @param column            The view column.
     * @return                  True if changes were deployed, false if not.
     */
    public static boolean showDialog( Window parent, SAViewColumn column )
    {
        // The support object is created first because both the controller and its page are built
        // on it, and the controller is attached to it before render is called.
        SCDialogSupport dialogSupport = Support.createDialogSupport( parent );
        ViewColumnProperties dialogController = new ViewColumnProperties( dialogSupport, column );
        dialogSupport.setDialogController( dialogController );
        // The window title is the VIEWCOL_PROP_WINT resource with the column's display name filled
        // in as its only argument.
        dialogSupport.setTitle( MessageText.format( Support.getString( "VIEWCOL_PROP_WINT" ), new Object[] { column.getDisplayName() } ) );
        dialogSupport.setResizable( true );
        dialogSupport.setStandardButtons( true );
        dialogSupport.setModal( true );
        return dialogSupport.render();
    }
    
    /**
     * The column being edited; releaseResources sets it to null, so deploy, cancel and the page
     * must not use it afterwards.
     */
    protected SAViewColumn _viewColumn;
    /**
     * Computed once, at construction: true only when the column's view has status VALID. It
     * decides whether the comment is enabled, listened to and stored on deploy.
     */
    protected boolean _isViewValid;
    /**
     * Resource key for the caption of the view row, chosen by the view's type in the constructor
     * and resolved in GeneralPage._init.
     */
    protected String _viewLabelResource;
    
    protected ViewColumnProperties( SCDialogSupport dialogSupport, SAViewColumn viewColumn )
    {
        // The page array has one slot, which is filled at the end of the constructor.
        super( dialogSupport, new SCPageController[1] );
        
        _viewColumn = viewColumn;
        _isViewValid = viewColumn.getView().getStatus() == SAView.Status.VALID;
        
        // Any view type other than VIEW or MATVIEW ends construction with an AssertionError, so
        // the dialog can only open for those two.
        switch ( _viewColumn.getView().getType() )
        {
            case VIEW:
                _viewLabelResource = "LABC_VIEW";
                break;
                
            case MATVIEW:
                _viewLabelResource = "LABC_MATERIALIZED_VIEW";
                break;
                
            default:
                throw new AssertionError( "Unexpected view type: " + _viewColumn.getView().getType() );
        }
        
        // The page is created last because its constructor calls _init, which reads _isViewValid
        // and _viewLabelResource; created any earlier, the label key would still be null.
        _pageControllers[0] = new GeneralPage( dialogSupport );
    }
    
    @Override
    public boolean deploy()
    {
        try
        {
            // modify applies the column's pending changes, such as the comment the page stored;
            // the modified state is cleared and true returned only when it succeeds.
            _viewColumn.modify();
            clearModified();
            
            return true;
        }
        catch ( SAException e )
        {
            // On failure the error is shown over this dialog, the modified state is kept, and
            // false is returned.
            Support.showSAException( getJDialog(), e );
        }
        
        return false;
    }
    
    @Override
    public boolean cancel()
    {
        // Pending changes on the column are discarded with revert, and cancelling always succeeds.
        _viewColumn.revert();
        return true;
    }
    
    @Override
    public void releaseResources()
    {
        _viewColumn = null;
        _viewLabelResource = null;
        
        super.releaseResources();
    }
    
    /**
     * The General tab shows a read-only summary of the column plus the comment area, laid out in
     * two grid columns: captions in column 0 and values in column 1.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements DocumentListener
    {
        protected SybLabel _iconLabel;
        protected SybLabel _nameLabel;
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _viewTextLabel;
        protected SybLabel _viewLabel;
        protected SybLabel _dataTypeTextLabel;
        protected SybLabel _dataTypeLabel;
        protected SybLabel _allowsNullTextLabel;
        protected SybLabel _allowsNullLabel;
        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;
        
        protected GeneralPage( SCDialogSupport dialogSupport )
        {
            super( dialogSupport, Support.getString( "TABP_GENERAL" ) );
            
            // yCount is the grid row and grows by one after each row: 0 icon and name, 1
            // separator, 2 type, 3 view, 4 separator, 5 data type, 6 allows null, 7 separator, 8
            // comment.
            int yCount = 0;
            
            _iconLabel = new SybLabel();
            _panel.add( _iconLabel,
                0, yCount, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            _nameLabel = new SybLabel();
            // A width of 0 equals GridBagConstraints.REMAINDER, so value cells and separators run
            // to the end of their row.
            _panel.add( _nameLabel,
                1, yCount, 0, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            yCount++;
            
            _panel.add( new JSeparator(),
                0, yCount, 0, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS );
            
            yCount++;
            
            _typeTextLabel = new SybLabel( Support.getString( "LABC_TYPE" ) );
            _panel.add( _typeTextLabel,
                0, yCount, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            _typeLabel = new SybLabel();
            _panel.add( _typeLabel,
                1, yCount, 0, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            yCount++;
            
            // The caption is left empty here; _init sets it from _viewLabelResource, so it names
            // either a view or a materialized view.
            _viewTextLabel = new SybLabel();
            _viewLabel = new SybLabel();
            new FontHelper( _viewLabel );
            
            _panel.add( _viewTextLabel,
                0, yCount, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            _panel.add( _viewLabel,
                1, yCount, 0, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            yCount++;
            
            _panel.add( new JSeparator(),
                0, yCount, 0, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS );
            
            yCount++;
            
            _dataTypeTextLabel = new SybLabel( Support.getString( "LABC_DATA_TYPE" ) );
            _dataTypeLabel = new SybLabel();
            
            _panel.add( _dataTypeTextLabel,
                0, yCount, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            _panel.add( _dataTypeLabel,
                1, yCount, 0, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            yCount++;
            
            _allowsNullTextLabel = new SybLabel( Support.getString( "LABC_ALLOWS_NULL" ) );
            _allowsNullLabel = new SybLabel();
            
            _panel.add( _allowsNullTextLabel,
                0, yCount, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            _panel.add( _allowsNullLabel,
                1, yCount, 0, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            yCount++;
            
            _panel.add( new JSeparator(),
                0, yCount, 0, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS );
            
            yCount++;
            
            _commentTextArea = new SQLAnyTextArea();
            // The preferred size is set on the scroll pane, because the scroll pane, not the text
            // area, is what the panel holds.
            _commentTextArea.getScrollPane().setPreferredSize( new Dimension( 350, 100 ) );
            
            _commentTextLabel = new SybLabel( Support.getString( "VIEWCOL_PROP_LBCM_COMMENT" ) );
            _commentTextLabel.setLabelFor( _commentTextArea );
            
            // Anchored NORTHWEST so the caption stays beside the first line of the comment as the
            // area grows taller.
            _panel.add( _commentTextLabel,
                0, yCount, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS );
            
            // This is the only cell with non-zero weights, so when the resizable dialog grows, all
            // extra space goes to the comment area.
            _panel.add( _commentTextArea.getScrollPane(),
                1, yCount, 0, 1, 1.0D, 1.0D,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS );
            
            _init();
        }
        
        protected void _init()
        {
            // Fills every label from the column and its view; this is also the only place the
            // comment listener is attached.
            _iconLabel.setIcon( _viewColumn.getLargeIcon() );
            _nameLabel.setText( _viewColumn.getDisplayName() );
            _typeLabel.setText( _viewColumn.getDisplayType() );
            _viewTextLabel.setText( Support.getString( _viewLabelResource ) );
            _viewLabel.setText( _viewColumn.getView().getDisplayName() );
            _dataTypeLabel.setText( _viewColumn.getDisplayDataType() );
            _allowsNullLabel.setText( Support.getYesNoString( _viewColumn.isNullAllowed() ) );
            
            // The comment is loaded before the listener is added, so filling the area does not
            // mark the page modified.
            _commentTextArea.setText( _viewColumn.getComment() );
            
            if ( _isViewValid )
            {
                // Only a valid view is listened to; for any other view, the modified flag is never
                // set from the comment.
                _commentTextArea.getDocument().addDocumentListener( this );
            }
        }
        
        public void enableComponents()
        {
            // The comment area is enabled only for a valid view; every other field on the page is
            // a label.
            _commentTextArea.setEnabled( _isViewValid );
        }
        
        /**
         * Stores the comment text on the column only for a valid view, and returns true in every
         * case, so this page never stops a deploy.
         */
        public boolean deploy()
        {
            if ( _isViewValid )
            {
                _viewColumn.setComment( _commentTextArea.getText() );
            }
            
            return true;
        }
        
        public void showHelp( boolean doRegister )
        {
            Support.showHelpIndex( "HELP_SA_VIEWCOL_PROP_GENERAL", _dialogSupport, doRegister );
        }
        
        public void releaseResources()
        {
            // The listener is removed under the same condition under which _init added it, and
            // before _commentTextArea is set to null.
            if ( _isViewValid )
            {
                _commentTextArea.getDocument().removeDocumentListener( this );
            }
            
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _viewTextLabel = null;
            _viewLabel = null;
            _dataTypeTextLabel = null;
            _dataTypeLabel = null;
            _allowsNullTextLabel = null;
            _allowsNullLabel = null;
            _commentTextLabel = null;
            _commentTextArea = null;
            
            super.releaseResources();
        }
        
        public void changedUpdate( DocumentEvent e )
        {
            // All three document events mark the page modified, so any insertion, removal or
            // attribute change counts as an edit.
            setModified( true );
        }
        
        public void insertUpdate( DocumentEvent e )
        {
            setModified( true );
        }
        
        public void removeUpdate( DocumentEvent e )
        {
            setModified( true );
        }
    }
}
