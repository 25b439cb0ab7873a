/*
 * Lets the user edit a ModeManager's Java source path in a modal dialog, one entry per line.
 * open() builds the GUI from the manager's current path with path separators turned into newlines,
 * blocks in setVisible until the dialog is hidden, then tears it down with destroyGUI.
 * actionPerformed routes button clicks and the F1/Escape key bindings. Only the OK path writes
 * back, joining lines with the platform path separator, so Cancel, Escape and the close button
 * leave the manager unchanged.
 */
package welredex.sa.plugin.debugger;

import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybFileChooser;
import com.sybase.util.SybFileFilter;
import com.sybase.util.SybLabel;
import com.sybase.util.SybTextArea;
import com.sybase.util.UIUtils;

import welredex.sa.plugin.ModeManager;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class DebuggerSourcePathDialog extends JDialog implements ActionListener {

	protected static final int V_SPACING = 5;
	protected static final int H_SPACING = 5;
	/**
	 * Conversions use only the first character of each separator; with ';' as path.separator,
	 * "C:\src;D:\lib" is shown as two lines and is joined back the same way on OK.
	 */
	protected static final String _lineSeparator = "\n";
	protected static final String _pathSeparator = System.getProperty("path.separator");
	
	/**
	 * Action commands of the root pane key bindings; actionPerformed matches these strings because
	 * those events do not come from one of the buttons.
	 */
	protected static final String F1_KEY_RELEASE = "F1_KEY_RELEASE";
	protected static final String ESC_KEY_RELEASE = "ESC_KEY_RELEASE";
    
	protected SybTextArea                   _path = null;
	protected SybButton                     _browseFile = null;
	protected SybButton                     _browseFolder = null;
	protected SybButton                     _ok = null;	
	protected SybButton                     _cancel = null;        
	protected SybButton                     _help = null;
	protected JFrame						_parent = null;
	protected ModeManager                   _modeManager = null;
	
 
    public static void open(JFrame parent, ModeManager manager) {
        String   filterText = "";
        DebuggerSourcePathDialog dialog = new DebuggerSourcePathDialog(parent, manager);
        // createGUI must run before setVisible; because the dialog is modal, setVisible(true)
        // returns only once it is hidden, and destroyGUI then drops listeners and disposes it.
        dialog.createGUI(manager.getJavaSourcePath().replace(_pathSeparator.charAt(0), _lineSeparator.charAt(0)));
        UIUtils.ensureWindowIsVisible(dialog);
        dialog.setVisible(true);
        dialog.destroyGUI();
  	}


	/**
	 * The true argument makes the dialog modal, which open relies on to block until the user is
	 * done.
	 */
	protected DebuggerSourcePathDialog(JFrame parent, ModeManager manager) {
		super(parent, true);
		_parent = parent;
		_modeManager = manager;
	}
	
	protected void createGUI(String previous) {
        JPanel      panel = new JPanel();
        JPanel      btnPanel = null;
        GridBagConstraints gridbagconstraints = null;    
        SybLabel anytText = null;
        int         row = 0;

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setLayout(new GridBagLayout());
        // One constraints object is reused for every row, so each row sets the fields it needs;
        // the weighty of 1 given to the text area must be reset to 0 for the button row.
        gridbagconstraints = new GridBagConstraints();		
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;

       	anytText = new SybLabel(Support.getString("DEBUG_JAVA_SOURCE_DLG_SNTM_SOURCE_WINDOW"));
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = row++;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 1;
        gridbagconstraints.insets = new Insets(0, 0, V_SPACING, 0);
        panel.add(anytText, gridbagconstraints);


    	// Ten rows by fifty columns sets the preferred size that pack uses; Tab then moves focus
    	// instead of inserting a tab character.
    	_path = new SybTextArea(previous, 10, 50);
        _path.setTabMovesFocus(true);
		_path.setEditable(true); 
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = row++;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.weightx = 1;
        gridbagconstraints.weighty = 1;
        gridbagconstraints.insets = new Insets(0, 0, V_SPACING, 0);
        panel.add(new JScrollPane(_path), gridbagconstraints);     	

        anytText.setLabelFor(_path);

       	btnPanel = new JPanel();
       	btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
       	btnPanel.add(Box.createHorizontalGlue()); 

       	_browseFolder= new SybButton(Support.getString("DEBUG_JAVA_SOURCE_DLG_BTTN_BROWSE_FOLDER"));
       	_browseFolder.addActionListener(this);
   		btnPanel.add(_browseFolder);
   		btnPanel.add(Box.createHorizontalStrut(H_SPACING));
   		_browseFile= new SybButton(Support.getString("DEBUG_JAVA_SOURCE_DLG_BTTN_BROWSE_FILE"));
   		_browseFile.addActionListener(this);
   		btnPanel.add(_browseFile);
   		btnPanel.add(Box.createHorizontalStrut(H_SPACING));
   		_ok = new SybButton(Support.getString("BTTN_OK"));
   		_ok.addActionListener(this);
   		btnPanel.add(_ok);
   		btnPanel.add(Box.createHorizontalStrut(H_SPACING));
   		_cancel = new SybButton(Support.getString("BTTN_CANCEL"));
   		_cancel.addActionListener(this);
   		btnPanel.add(_cancel);
   		btnPanel.add(Box.createHorizontalStrut(H_SPACING));
   		_help = new SybButton(Support.getString("BTTN_HELP"));
   		_help.addActionListener(this);
   		// Only OK, Cancel and Help are equalized below; the two browse buttons keep widths taken
   		// from their labels.
   		btnPanel.add(_help);

   		// Make the buttons the same size
   		DialogUtils.makeComponentsSameWidth(new JComponent[] {_ok, _cancel, _help});		
		
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = row++;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.anchor = GridBagConstraints.EAST;
        gridbagconstraints.weightx = 1;
        gridbagconstraints.weighty = 0;
        gridbagconstraints.insets = new Insets(V_SPACING, 0, V_SPACING, 0);
        panel.add(btnPanel, gridbagconstraints);
        
        getContentPane().add(panel);

        setTitle(Support.getString("DEBUG_JAVA_SOURCE_DLG_WINT"));
        
        getRootPane().setDefaultButton(_ok);
        // Hiding rather than disposing on close lets open's setVisible call return and run
        // destroyGUI, which disposes the dialog itself.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        // pack must come before setLocationRelativeTo so the final size is known when centering
        // over the parent.
        pack();
        setLocationRelativeTo(_parent);

        // Add keyboard actions for help and cancel.
        getRootPane().registerKeyboardAction(this, F1_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(this, ESC_KEY_RELEASE, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

    protected void destroyGUI() {
    	_ok.removeActionListener(this);
    	_ok = null;
    	_cancel.removeActionListener(this);
    	_cancel = null;
    	_help.removeActionListener(this);
    	_help = null;
    	_browseFolder.removeActionListener(this);
    	_browseFolder = null;
    	_browseFile.removeActionListener(this);
    	_browseFile = null;
        getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true));
        _path = null;
    	DialogUtils.removeComponents(this);
        dispose();
        _parent = null;
        _modeManager = null;
    }

	
    /**
     * Handles the button actions.
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event)
    {
        Object obj = event.getSource();

        // OK is tested first; Cancel and Help also match their key-binding commands, whose events
        // come from the root pane rather than a button.
        if (obj == _ok)
        {
        	handleOK();
        }
        else if (obj == _cancel || event.getActionCommand().equals(ESC_KEY_RELEASE))
        {
            setVisible(false);
        }
        else if (obj == _help || event.getActionCommand().equals(F1_KEY_RELEASE))
        {
        	Support.showHelpIndex("HELP_SA_DEBUGGER_JAVA_SOURCE_DLG",this,true);
        }
        else if (obj == _browseFolder)
        {
        	handleBrowseFolder();
        }
        else if (obj == _browseFile)
        {
        	handleBrowseFile();
        }
    }

    protected void handleOK() {
    	// Reverses the conversion done in open: each newline becomes the path separator, so lines
    	// "a" and "b" are stored as "a;b" where the separator is ';'.
    	String newPath = _path.getText().replace(_lineSeparator.charAt(0), _pathSeparator.charAt(0));
    	_modeManager.setJavaSourcePath(newPath);
        setVisible(false);
    }
    
    // SybFileChooser mode for selecting files.
    protected void handleBrowseFile() {
    	browse(17);
    }

    // SybFileChooser mode for selecting folders.
    protected void handleBrowseFolder() {
    	browse(33);
    }
  
	protected void browse(int type) {
		// The type value comes from handleBrowseFile or handleBrowseFolder; only the all-files
		// filter is offered, and a cancelled chooser leaves the text unchanged.
		SybFileChooser chooser = new SybFileChooser(type);
		chooser.setFilters(new SybFileFilter[] {SybFileFilter.getAllFilesFilter()}, 0);
		boolean result = chooser.showDialog(this, null, null);
		if (result) {
			File file = chooser.getSelectedFile();
	        // With no selection the chosen path is added as a new last line; with text selected it
	        // replaces just that text, so a selected line can be swapped for another path.
	        if ( _path.getSelectionStart() == _path.getSelectionEnd() ) {
	        	_path.append(_lineSeparator);
	            _path.append(file.getAbsolutePath());
	        }
	        else {
	            _path.replaceSelection(file.getAbsolutePath());
	    	}
		}
	}
	

}
