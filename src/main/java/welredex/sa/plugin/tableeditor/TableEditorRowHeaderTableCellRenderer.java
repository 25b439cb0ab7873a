/*
 * Renders the table editor's row header as a status icon on the left and the cell value,
 * right-aligned, on the right. Each call looks up the row's column in the editor's model. It picks
 * colours from whether the editor is enabled and the row selected, and picks the icon from the
 * column's state. Selected-row icons are recoloured copies built once at class load by
 * MonochromeImageFilter. One panel is reused for every cell, so each call that finds a column sets
 * its colours, icon, text and tool tip again.
 */
package welredex.sa.plugin.tableeditor;

import com.sybase.sqlanywhere.plugin.SQLAnySupport;

import welredex.sa.SAColumn;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.accessibility.AccessibleContext;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TableEditorRowHeaderTableCellRenderer extends JPanel implements TableCellRenderer
{
    /**
     * Looked up once from the look and feel when the class loads.
     */
    protected static final Color HEADER_FOREGROUND_COLOR = UIManager.getColor( "TableHeader.foreground" );
    protected static final Color HEADER_BACKGROUND_COLOR = UIManager.getColor( "TableHeader.background" );
    protected static final Color DISABLED_FOREGROUND_COLOR = UIManager.getColor( "Label.disabledForeground" );
    protected static final Color SELECTION_FOREGROUND_COLOR = UIManager.getColor( "Table.selectionForeground" );
    
    protected static final ImageIcon ICON_NEW = SAUtils.getIcon( "rownew" );
    protected static final ImageIcon ICON_MODIFIED = SAUtils.getIcon( "rowmodified" );
    protected static final ImageIcon ICON_DELETED = SAUtils.getIcon( "rowdeleted" );
    
    /**
     * These copies are built from the icons above, recoloured to the look and feel's selection
     * foreground.
     */
    protected static final ImageIcon ICON_NEW_SELECTED =
        new ImageIcon( MonochromeImageFilter.createImage( ICON_NEW.getImage(), SELECTION_FOREGROUND_COLOR ) );
    protected static final ImageIcon ICON_MODIFIED_SELECTED =
        new ImageIcon( MonochromeImageFilter.createImage( ICON_MODIFIED.getImage(), SELECTION_FOREGROUND_COLOR ) );
    protected static final ImageIcon ICON_DELETED_SELECTED =
        new ImageIcon( MonochromeImageFilter.createImage( ICON_DELETED.getImage(), SELECTION_FOREGROUND_COLOR ) );
    
    protected TableEditor _tableEditor;
    protected JLabel _iconLabel;
    protected JLabel _textLabel;
    
    public TableEditorRowHeaderTableCellRenderer( TableEditor tableEditor )
    {
        _tableEditor = tableEditor;
        
        setOpaque( true );
        setLayout( new BorderLayout() );
        
        _iconLabel = new JLabel();
        add( _iconLabel, BorderLayout.WEST );
        
        _textLabel = new JLabel();
        _textLabel.setHorizontalAlignment( SwingConstants.RIGHT );
        add( _textLabel, BorderLayout.EAST );
    }
    
    public void destroy()
    {
        _tableEditor = null;
        _iconLabel = null;
        _textLabel = null;
    }
    
    public AccessibleContext getAccessibleContext()
    {
        // Assistive technology gets the text label's context, which holds the row header's text;
        // after destroy the result is null.
        return ( _textLabel != null ) ? _textLabel.getAccessibleContext() : null;
    }
    
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean isFocused,
        int row,
        int column )
    {
        // After destroy, or for a row with no column, the panel is returned unchanged and still
        // shows whatever it last rendered.
        if ( _tableEditor != null )
        {
            TableEditorTableModel tableModel = ( TableEditorTableModel ) _tableEditor.getModel();
            SAColumn saColumn = tableModel.getRow( row );
            if ( saColumn != null )
            {
                // The table argument is not used: colours and focus come from the table editor
                // itself.
                boolean isFocusOwner = _tableEditor.isFocusOwner();
                Color foregroundColor;
                Color backgroundColor;
                
                // Disabled takes precedence over selection; a selected row in an enabled editor
                // uses the editor's selection colours, and any other row uses the header colours.
                if ( !_tableEditor.isEnabled() )
                {
                    foregroundColor = DISABLED_FOREGROUND_COLOR;
                    backgroundColor = HEADER_BACKGROUND_COLOR;
                }
                else if ( isSelected )
                {
                    foregroundColor = _tableEditor.getSelectionForeground();
                    backgroundColor = _tableEditor.getSelectionBackground();
                }
                else
                {
                    foregroundColor = HEADER_FOREGROUND_COLOR;
                    backgroundColor = HEADER_BACKGROUND_COLOR;
                }
                setForeground( foregroundColor );
                setBackground( backgroundColor );
                
                _iconLabel.setForeground( foregroundColor );
                _iconLabel.setBackground( backgroundColor );
                
                _textLabel.setForeground( foregroundColor );
                _textLabel.setBackground( backgroundColor );
                
                ImageIcon icon;
                String toolTip;
                
                // The states are checked in order, so a column that is not yet loaded shows the
                // new icon even if it is also marked for deletion or modified, and deletion
                // outranks modification.
                if ( !saColumn.isLoaded() )
                {
                    // The recoloured icon is used only when the row is selected and the editor
                    // owns focus; a selected row in an unfocused editor keeps the normal icon.
                    icon = ( isSelected && isFocusOwner ) ? ICON_NEW_SELECTED : ICON_NEW;
                    toolTip = Support.getString( "TBLT_COLUMN_NEW" );
                }
                else if ( saColumn.isMarkedForDeletion() )
                {
                    icon = ( isSelected && isFocusOwner ) ? ICON_DELETED_SELECTED : ICON_DELETED;
                    toolTip = Support.getString( "TBLT_COLUMN_MARKED_FOR_DELETION" );
                }
                else if ( saColumn.isModified() )
                {
                    icon = ( isSelected && isFocusOwner ) ? ICON_MODIFIED_SELECTED : ICON_MODIFIED;
                    toolTip = Support.getString( "TBLT_COLUMN_MODIFIED" );
                }
                else
                {
                    // An unchanged column gets the blank icon and no tool tip.
                    icon = SQLAnySupport.ICON_BLANK;
                    toolTip = null;
                }
                _iconLabel.setIcon( icon );
                
                // String.valueOf turns a null value into the text "null".
                _textLabel.setText( String.valueOf( value ) );
                
                setToolTipText( toolTip );
                
                return this;
            }
        }
        
        return this;
    }
    
    /**
     * An image filter that gives every pixel one colour, keeping the pixel's alpha.
     */
    protected static class MonochromeImageFilter extends RGBImageFilter
    {
        /**
         * Builds the recoloured copy by passing the source image's producer through a new filter
         * for the given colour.
         */
        static Image createImage( Image image, Color filterColor )
        {
            MonochromeImageFilter filter = new MonochromeImageFilter( filterColor );
            return Toolkit.getDefaultToolkit().createImage( new FilteredImageSource( image.getSource(), filter ) );
        }
        
        protected int _rgb;
        
        MonochromeImageFilter( Color color )
        {
            // filterRGB uses only the low 24 bits of this value, so the colour's own alpha is
            // dropped.
            _rgb = color.getRGB();
            
            // This is allowed because filterRGB ignores x and y, so an indexed image can be
            // recoloured through its colour table rather than pixel by pixel.
            canFilterIndexColorModel = true;
        }
        
        /**
         * Example: with a white filter colour 0xFFFFFFFF, a pixel 0x80123456 becomes 0x80FFFFFF.
         */
        public int filterRGB( int x, int y, int rgb )
        {
            // Coordinates and source colour are ignored; each pixel keeps its own alpha and takes
            // the filter colour's RGB value.
            return ( rgb & 0xFF000000 ) | ( _rgb & 0x00FFFFFF );
        }
    }
}
