/*
 * Data type cell editor for the table editor. It is a combo box listing built-in type names and
 * domain names, sorted with a locale collator, next to an ellipsis button that opens the column
 * properties. The table editor supplies both lists and handles the button. destroy detaches the
 * button listener and drops all references.
 */
package welredex.sa.plugin.tableeditor;

import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.util.Platform;
import com.sybase.util.SybButton;

import welredex.sa.SABuiltinType;
import welredex.sa.SADomain;
import welredex.sa.SAException;
import welredex.sa.plugin.Support;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

public class TableEditorDataTypeEditor extends JPanel implements ActionListener
{
    protected static final Collator COLLATOR = Collator.getInstance();
    protected static final String STR_ELLIPSES = "...";
    
    protected TableEditor _tableEditor;
    protected SQLAnyComboBox _comboBox;
    protected SybButton _button;
    
    public TableEditorDataTypeEditor( TableEditor tableEditor )
    {
        _tableEditor = tableEditor;
        
        // Neither the panel nor the button takes focus, so keyboard focus goes to the combo box.
        setFocusable( false );
        
        _comboBox = new SQLAnyComboBox();
        
        _button = new SybButton( STR_ELLIPSES );
        _button.setFocusable( false );
        
        _button.setMargin( new Insets( 2, 2, 2, 2 ) );
        if ( Platform.isMacOS() )
        {
            _tableEditor.overrideEllipsisButtonWidth( _button, 8 );
        }
        
        _comboBox.setBorder( BorderFactory.createLineBorder( _comboBox.getForeground() ) );
        
        setLayout( new BorderLayout() );
        add( _comboBox, BorderLayout.CENTER );
        add( _button, BorderLayout.EAST );
        
        // Names are added without removing duplicates, so a domain sharing a built-in type's
        // display name appears twice.
        Vector datatypes = new Vector();
        
        //
        // Add built-in types
        //
        for ( SABuiltinType builtinType : _tableEditor.getBuiltinTypes().getTypes() )
        {
            datatypes.add( builtinType.getDisplayName() );
        }
        
        //
        // Add domains
        //
        try
        {
            for ( SADomain domain : _tableEditor.getDatabase().getDomainSet().getObjects() )
            {
                datatypes.add( domain.getDisplayName() );
            }
        }
        catch ( SAException ex )
        {
            // If the domains cannot be read, the error is shown and construction stops: the combo
            // box gets no model and the button gets no listener.
            Support.showSAException( ex );
            return;
        }
        
        // Both kinds of name are sorted together, so built-in types and domains are interleaved
        // alphabetically rather than grouped.
        Collections.sort( datatypes, COLLATOR );
        
        _comboBox.setModel( new DefaultComboBoxModel( datatypes ) );
        _button.addActionListener( this );
    }
    
    public void destroy()
    {
        _button.removeActionListener( this );
        _tableEditor = null;
        _comboBox = null;
        _button = null;
    }
    
    public SQLAnyComboBox getComboBox()
    {
        return _comboBox;
    }
    
    public SybButton getButton()
    {
        return _button;
    }
    
    public void actionPerformed( ActionEvent ev )
    {
        if ( ev.getSource() == _button )
        {
            // Open the column properties with the viewer frame as parent.
            _tableEditor.showColumnProperties( Support.getViewerFrame(), 1 );
        }
    }
}
