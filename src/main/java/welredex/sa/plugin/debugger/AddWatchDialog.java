package welredex.sa.plugin.debugger;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.MRUComboBox;
import com.sybase.util.SybLabel;

import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog that asks for a watch expression and remembers earlier entries in the user profile.
 */
class AddWatchDialog extends SQLAnyBaseDialogController {
    /**
     * Profile key under which the most-recently-used watch expressions are stored between
     * sessions.
     */
    protected static String PREVIOUS_WATCHES = "PreviousWatches";
    
    protected AddWatchDialog(SCDialogSupport support, String[] watches) {
        super(support, new SCPageController[1]);

        // The dialog has one page; the array slot reserved in the super call is filled here.
        _pageControllers[0] = new AddWatchDialogPage(support, watches);
    }
    
    /**
     * Static method to show the dialog and get the information from the user.
     *  
     * @param parent The parent window.
     * @param watches An array of size 1 where the add watch information can be stored.
     * @return True if User hit the Ok button, else False is returned.
     */
    static boolean showDialog(Window parent, String[] watches) {
        SCDialogSupport dialogSupport =
        Support.createDialogSupport(parent);

        AddWatchDialog dialogController = 
        	new AddWatchDialog(dialogSupport, watches);
        dialogSupport.setDialogController(dialogController);

        dialogSupport.setTitle(Support.getString("DEBUG_ADD_WATCH_DLG_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        // Blocks until the modal dialog closes; on true, watches[0] holds the entered expression.
        return dialogSupport.render();
    }
    
    public void releaseResources()
    {
        super.releaseResources();
    }
    
    
	/**
	 * Class that controls the user input page.
	 */
	static class AddWatchDialogPage extends SQLAnyBasePageController implements DocumentListener
	{
        protected String[] _newWatch;
        
        protected MRUComboBox expressionComboBox;
        protected SybLabel label;
	  
		/**
		 * Constructor that creates an input page dialog that expects
		 * a string input.
		 *
		 * @param dialogSupport The dialog that this page will be
		 *                      displayed within.
		 * @param watches An array of size 1 that receives the new watch.
		 */
		protected AddWatchDialogPage(SCDialogSupport dialogSupport, String[] watches)
		{
			super(dialogSupport);
			
            // The stored MRU list seeds the combo box so earlier expressions can be picked again.
            String previousWatches = Support.getProfile().readString(PREVIOUS_WATCHES);
            
            label = new SybLabel(Support.getString("DEBUG_ADD_WATCH_DLG_LBCM_ADD_WATCH"));            
            _panel.add(label, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                        GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);
            expressionComboBox = new MRUComboBox(previousWatches);
            label.setLabelFor(expressionComboBox);
            _panel.add(expressionComboBox, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                        GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);
            
                        
            // The caller's array is kept, not copied, so onOk can hand the result back through
            // watches[0].
            _newWatch = watches;
		}
	  
		/**
		 * Perform the initialization for the dialog. This can be after any 
         * data has been set up.
		 *  
		 */
		public void onInitDialog()
		{
            // OK starts disabled because the editor is empty; the document listener enables it
            // once text is typed.
            setOkButtonEnabled(false);
            
			// Clearing the selection leaves the editor empty even when the MRU list has entries.
			expressionComboBox.setSelectedItem(null);
			expressionComboBox.requestFocus();
			
            ((JTextField)expressionComboBox.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
            super.onInitDialog();
		}

		/**
		 * Handles the ok.
		 * 
		 * @return True if the dialog should be closed.
		 */
		public boolean onOk()
		{
            _newWatch[0] = expressionComboBox.getStringValue();
            // The MRU list is saved only on OK, so cancelled entries are not remembered.
            Support.getProfile().writeString(PREVIOUS_WATCHES, expressionComboBox.getMRUList());
			return super.onOk();
		}
	  
		/**
		 * Displays the help, respecting the context of the dialog.
		 */
		public void showHelp(boolean modal)
		{
			Support.showHelpIndex("HELP_DEBUGGER_ADD_WATCH_DLG", _dialogSupport,modal);
		}
        
        public void releaseResources()
        {
            ((JTextField)expressionComboBox.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this);
            // The document listener added in onInitDialog is removed here so the page is not kept
            // alive by the editor's document.
            super.releaseResources();
        }
        
    
        // DocumentListener interface.
        public void changedUpdate(DocumentEvent e) {
            enableOkButton();
        }

        public void insertUpdate(DocumentEvent e) {
            enableOkButton();
        }
    
        public void removeUpdate(DocumentEvent e) {
            enableOkButton();
        }

        protected void enableOkButton() {
            String expr = expressionComboBox.getStringValue();
            // Any non-empty text enables OK, including text of only spaces.
            setOkButtonEnabled(expr != null && expr.length() > 0);
        }      	  
		
	}
}
