/*
 * Builds a modal, resizable properties dialog for one database server with four tabs: a read-only
 * general summary, a refreshable table of server-level properties, server options, and
 * request-logging settings. The static showDialog creates the dialog support and this controller,
 * then renders it. The constructor refreshes the server's options and then builds the pages, and
 * each page constructor reads `_server` in its `_init`. The pages share the outer `_server` field.
 * Their verify and deploy methods check the controls and write them back to the server, and
 * releaseResources detaches listeners and drops references.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAConnectedUser;
import welredex.sa.SAConnection;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAProperty;
import welredex.sa.SAServer;
import welredex.sa.SAUtils;
import welredex.sa.plugin.ServerTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

/**
 * Dialog controller that owns four page controllers in tab order: general, extended info, options
 * and request logging. The inner page classes reach the server through the outer `_server` field.
 */
public class ServerProperties extends SQLAnyBasePropertiesDialogController {

	/**
	 * Server read by all four pages and written by the options and request-logging pages;
	 * releaseResources sets it to null, so no page may touch it after release.
	 */
	protected SAServer _server;
	/**
	 * Tree node the dialog was opened for; it supplies both `_server` and the display name used in
	 * the window title.
	 */
	protected ServerTC _serverTC;

    /**
     * Default maximum request-log size in KB, matching the KB label beside the size spinner;
     * deploy multiplies the spinner value by 1024, so 100 is written as 102400.
     */
    protected static final int DEFAULT_LOG_FILE_SIZE = 100;
    /**
     * Default number of request-log files shown before any server value is read; it is also the
     * spinner's initial value.
     */
    protected static final int DEFAULT_LOG_FILE_NUM = 1;
    /**
     * Icon drawn in the name cell of every row of the extended properties table.
     */
    protected static final ImageIcon ICON_PROPERTIES = SAUtils.getIcon("properties");
    /**
     * Fixed layout of the quitting-time field; verify rejects the field when only part of this
     * pattern is filled in.
     */
    protected static final String STR_MASK = "####-##-## ##:##:##";

    /**
     * Returns false without showing anything when building the controller throws SAException,
     * after reporting the error against the parent window; otherwise it returns whatever render
     * returns.
     */
    public static boolean showDialog(Window parentWindow, ServerTC serverTC) {
		SCDialogSupport dsm =  Support.createDialogSupport(parentWindow);
		try {
			// The constructor throws when refreshing server options or when a page's `_init` fails
			// to read from the server.
			dsm.setDialogController(new ServerProperties(dsm, serverTC));
		} catch(SAException ex) {
			Support.handleSAException(parentWindow, ex);
			return false;
		}

		// The title text comes from a resource pattern filled with the tree node's display name.
		dsm.setTitle(MessageText.format(Support.getString("SERVER_PROP_WINT"), new Object[] {serverTC.getDisplayName()}));
		dsm.setResizable(true);
		dsm.setStandardButtons(true);
		dsm.setModal(true);
		return dsm.render();
	}

	/**
	 * Throws SAException if the server cannot be refreshed or a page cannot load its initial
	 * values, and no dialog is shown in that case.
	 */
	protected ServerProperties(SCDialogSupport dsm, ServerTC serverTC) throws SAException {
		// Passes an empty four-slot array to the base class, which is filled in below in the order
		// the tabs appear.
		super(dsm, new SCPageController[4]);

        _serverTC = serverTC;
		_server = serverTC.getServer();
        // Options are refreshed before any page exists, so the options and logging pages read
        // current values in their constructors.
        _server.refreshServerOptions();

		// `_server` must be assigned before these lines because every page constructor calls its
		// own `_init`, which reads `_server` straight away.
		_pageControllers[0] = new GeneralPage(dsm);
		_pageControllers[1] = new ExtendedInfoPage(dsm);
		_pageControllers[2] = new OptionsPage(dsm);
		_pageControllers[3] = new RequestLoggingPage(dsm);
	}
	
	/**
	 * Only clears the modified flag and reports success; the writes to the server live in the page
	 * controllers' own deploy methods.
	 */
	public boolean deploy() {
        clearModified();

		return true;
	}

	/**
	 * References are dropped before the base class releases the page controllers.
	 */
	public void releaseResources() {
		_serverTC = null;
		_server = null;

		super.releaseResources();
	}
	
	/**
	 * Read-only summary tab: a header with the server icon and name, then type, product and
	 * version, then computer and operating-system details; no listeners are attached.
	 */
	protected class GeneralPage extends SQLAnyBasePropertiesPageController {
		/**
		 * Icon and name labels are created at field initialisation, while the caption and value
		 * labels are created in the constructor.
		 */
		protected SybLabel _serverIconLabel = new SybLabel();
		protected SybLabel _serverNameLabel = new SybLabel();
		protected SybLabel _typeTextLabel;
		protected SybLabel _typeLabel;
		protected SybLabel _productNameTextLabel;
		protected SybLabel _productNameLabel;
		protected SybLabel _productVersionTextLabel;
		protected SybLabel _productVersionLabel;
		protected SybLabel _computerNameTextLabel;
		protected SybLabel _computerNameLabel;
		protected SybLabel _platformNameTextLabel;
		protected SybLabel _platformNameLabel;
		protected SybLabel _platformVersionTextLabel;
		protected SybLabel _platformVersionLabel;
		
		/**
		 * Lays out pairs of a caption in column 0 and a value in column 1, with separators at rows
		 * 1 and 5 dividing the header, attributes and environment groups.
		 */
		protected GeneralPage(SCDialogSupport dsm) {
			super(dsm, Support.getString("TABP_GENERAL"));
			
			_panel.add(_serverIconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_serverNameLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			
			/* Attributes */
			_typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
			_typeLabel = new SybLabel();
			_panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_typeLabel, 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_productNameTextLabel = new SybLabel(Support.getString("LABC_PRODUCT"));
			_productNameLabel = new SybLabel();
			_panel.add(_productNameTextLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_productNameLabel, 1, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_productVersionTextLabel = new SybLabel(Support.getString("LABC_VERSION"));
			_productVersionLabel = new SybLabel();
			_panel.add(_productVersionTextLabel, 0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_productVersionLabel, 1, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 5, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			
			/* Environment */
			_computerNameTextLabel = new SybLabel(Support.getString("LABC_COMPUTER"));
            _computerNameLabel = new SybLabel();
			_panel.add(_computerNameTextLabel, 0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_computerNameLabel, 1, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_platformNameTextLabel = new SybLabel(Support.getString("LABC_OPERATING_SYSTEM"));
            _platformNameLabel = new SybLabel();
			_panel.add(_platformNameTextLabel, 0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_platformNameLabel, 1, 7, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_platformVersionTextLabel = new SybLabel(Support.getString("LABC_OPERATING_SYSTEM_VERSION"));
			_platformVersionLabel = new SybLabel();
			_panel.add(_platformVersionTextLabel, 0, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_platformVersionLabel, 1, 8, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			// Glue with weight 1 in both directions takes up any extra space when the resizable
			// dialog grows, keeping the rows packed at the top.
			_panel.add(Box.createGlue(), 0, 9, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			
			// Values are filled only once here; nothing on this page refreshes them later.
			_init();
		}
		
		/**
		 * Copies each display value from the server into its value label.
		 */
		protected void _init() {
			_serverIconLabel.setIcon(_server.getIcon(true));
			_serverNameLabel.setText(_server.getName());
			_typeLabel.setText(_server.getDisplayType());
            _productNameLabel.setText(_server.getProductName());
            _productVersionLabel.setText(_server.getProductVersion());
			_computerNameLabel.setText(_server.getDisplayMachineName());
			_platformNameLabel.setText(_server.getPlatformName());
            _platformVersionLabel.setText(_server.getPlatformVersion());
		}

        /**
         * Opens the help topic for this tab; the same pattern with a different key is used on
         * every page.
         */
        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_SERVER_PROP_GENERAL", _dialogSupport, modal);
        }

		/**
		 * Drops all label references before the base class releases the panel.
		 */
		public void releaseResources() {
			_serverIconLabel = null;
			_serverNameLabel = null;
			_typeTextLabel = null;
			_typeLabel = null;
			_productNameTextLabel = null;
			_productNameLabel = null;
			_productVersionTextLabel = null;
			_productVersionLabel = null;
			_computerNameTextLabel = null;
			_computerNameLabel = null;
			_platformNameTextLabel = null;
			_platformNameLabel = null;
			_platformVersionTextLabel = null;
			_platformVersionLabel = null;
			super.releaseResources();
		}
	}
	
	/**
	 * Tab listing server-level properties as name/value rows, with a read-only field showing the
	 * selected property's description and a refresh button bound to F5.
	 */
	protected class ExtendedInfoPage extends SQLAnyBasePropertiesPageController implements ActionListener, ListSelectionListener {
    	protected SybLabel _propertiesTextLabel;
    	/**
    	 * Column 0 holds an icon-text cell whose user data is the property description, and column
    	 * 1 holds the value; `_showPropertyDescription` reads the former and `_refreshProperties`
    	 * rewrites only the latter.
    	 */
    	protected SQLAnyTable _propertiesTable = new SQLAnyTable(
    		new SQLAnyTableColumnInfo[] { 
    			new SQLAnyTableColumnInfo(	Support.getString("TBLH_NAME"),
    										Support.getString("TBLH_NAME_TTIP")), 
    			new SQLAnyTableColumnInfo( 	Support.getString("TBLH_VALUE"), 
    										Support.getString("TBLH_VALUE_TTIP"))
    		}
    	);
        /**
         * Reloads the value column; its action is wired in `_init` to both clicks and F5.
         */
        protected SybButton _refreshButton;
        protected SybLabel _descriptionTextLabel;
        /**
         * Non-editable field that shows the selected row's description, or a fallback text.
         */
        protected SQLAnyTextField _descriptionTextField;

		/**
		 * Throws SAException when the server-level properties cannot be read in `_init`.
		 */
		protected ExtendedInfoPage(SCDialogSupport dsm) throws SAException {
			super(dsm, Support.getString("TABP_EXTENDED_INFO"));

    		// Single selection keeps a single description to show in the field.
    		_propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		_propertiesTable.getScrollPane().setPreferredSize(new Dimension(400, 300));
            
            _propertiesTextLabel = new SybLabel(Support.getString("SERVER_PROP_SNCM_PROPERTIES"));
            _propertiesTextLabel.setLabelFor(_propertiesTable);
            _refreshButton = new SybButton(Support.getString("SERVER_PROP_BTTN_REFRESH_PROPERTIES"));

            // The table's scroll pane gets weight 1 in both directions, so it alone grows with the
            // dialog; the refresh button shares row 2 with the description label.
            _panel.add(_propertiesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_propertiesTable.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _panel.add(_refreshButton, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _descriptionTextField = new SQLAnyTextField();
            _descriptionTextField.setEditable(false);
            _descriptionTextLabel = new SybLabel(Support.getString("SERVER_PROP_LBCM_DESCRIPTION"));
            _descriptionTextLabel.setLabelFor(_descriptionTextField);
            _panel.add(_descriptionTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_descriptionTextField, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _init();
		}

        /**
         * Adds one row per server-level property in the order the server returns them;
         * `_refreshProperties` depends on getting the same order again.
         */
        protected void _init() throws SAException {
            for (SAProperty p : _server.getServerLevelProperties()) {
                _propertiesTable.addRow(new Object[] {
                    new SQLAnyIconTextUserData(ICON_PROPERTIES, p.name,	p.description), p.value});
            }
            // No row is selected yet at this point, so this clears the description field.
            _showPropertyDescription();

    		// Listeners are attached only after the rows exist.
    		_propertiesTable.addListSelectionListener(this);
            _refreshButton.addActionListener(this);
            // Binding F5 with WHEN_IN_FOCUSED_WINDOW makes the key run the refresh from anywhere
            // in the dialog window, not only when the button has focus.
            _refreshButton.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        /**
         * Shows the description held as user data in column 0 of the selected row. A null or blank
         * description, or one equal to the row's name text, is replaced by the no-description
         * message, so a property whose description just repeats its name shows the fallback. With
         * no selection the field is emptied.
         */
        protected void _showPropertyDescription() {
            int row = _propertiesTable.getSelectedRow();
        
            if(row != -1) {
                String description = (String)_propertiesTable.getUserDataAt(row, 0);
                if(description == null || description.trim().length() == 0 || description.equals(_propertiesTable.getTextAt(row, 0))) {
                    _descriptionTextField.setText(Support.getString("LABL_NO_DESCRIPTION_AVAILABLE"));
                } else {
                    _descriptionTextField.setText(description);
                }
                // Moves the caret to the start so a long description is shown from its first
                // character.
                _descriptionTextField.setCaretPosition(0);
            } else {
                _descriptionTextField.setText("");
            }
        }

        /**
         * Fetches the properties again and writes each value into column 1. The counter `i` is a
         * model index, converted to a view index so the right row is updated even if the table
         * view is sorted. Names are not rewritten, so the method relies on the server returning
         * the same properties in the same order as in `_init`.
         */
        protected void _refreshProperties() {
            try {
                int i = 0;
                for (SAProperty p : _server.getServerLevelProperties()) {
                    int iRow = _propertiesTable.convertRowIndexToView(i);
                    _propertiesTable.setValueAt(p.value, iRow, 1);
                    i++;
                }
            } catch (SAException sae) {
                // A failure is shown to the user and the table keeps its previous values.
                Support.showSAException(getJDialog(), sae);
            }
        }

    	/**
    	 * Selects the first row when the tab is shown with rows but no selection, so the
    	 * description field is filled the first time the user arrives.
    	 */
    	public boolean onSetActive() {
    		if(_propertiesTable.getRowCount() > 0 && _propertiesTable.getSelectedRow() == -1)
    			_propertiesTable.selectRow(0);
    		return super.onSetActive();
    	}


        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_SERVER_PROP_EXTENDED", _dialogSupport, modal);
        }
        
        /**
         * Listeners and the F5 binding are removed before the table is destroyed and the fields
         * are set to null.
         */
        public void releaseResources() {
    		_propertiesTable.removeListSelectionListener(this);
            _refreshButton.removeActionListener(this);
            _refreshButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    		_propertiesTable.destroy();

            _propertiesTextLabel = null;
    		_propertiesTable = null;
            _refreshButton = null;
    		_descriptionTextLabel = null;
    		_descriptionTextField = null;
    		
    		super.releaseResources();
    	}

		/**
		 * Reached both from a button click and from the F5 binding.
		 */
		public void actionPerformed(ActionEvent e) {
            _refreshProperties();
        }

        /**
         * Keeps the description field in step with the selected row.
         */
        public void valueChanged(ListSelectionEvent e) {
            _showPropertyDescription();
    	}
	}
	
    /**
     * Options tab: the server's current time with a refresh button, an editable quitting time, and
     * two toggles for disabling new connections and remembering the last statement.
     */
    protected class OptionsPage extends SQLAnyBasePropertiesPageController implements ActionListener, DocumentListener, ItemListener {
        protected SybLabel _currentTimeTextLabel;
        protected SybLabel _currentTimeLabel;
        protected SybButton _refreshButton;

        protected SybLabel _quittingTimeTextLabel;
        /**
         * Masked field laid out by `STR_MASK`; deploy treats an empty mask as no quitting time.
         */
        protected SQLAnyMaskedTextField _quittingTimeMaskedTextField;

        protected SybCheckBox _disableNewConnectionsCheckBox;
        protected SybCheckBox _enableRememberLastStatementCheckBox;

        /**
         * Throws SAException when the quitting time or either toggle cannot be read from the
         * server.
         */
        protected OptionsPage(SCDialogSupport dsm) throws SAException{
            super(dsm, Support.getString("TABP_OPTIONS"));

            this._currentTimeTextLabel = new SybLabel(Support.getString("LABC_CURRENT_TIME"));
            this._currentTimeLabel = new SybLabel();
            this._refreshButton = new SybButton(Support.getString("SERVER_PROP_BTTN_REFRESH_TIME"));

            this._panel.add(_currentTimeTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            this._panel.add(_currentTimeLabel, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            this._panel.add(_refreshButton, 2, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // The field's preferred width is fitted to the mask, so it does not stretch with the
            // dialog.
            this._quittingTimeMaskedTextField = new SQLAnyMaskedTextField(STR_MASK); 
            this._quittingTimeMaskedTextField.setPreferredWidthToFit();
            this._quittingTimeTextLabel = new SybLabel(Support.getString("SERVER_PROP_LBCM_QUITTING_TIME"));
            this._quittingTimeTextLabel.setLabelFor(_quittingTimeMaskedTextField);

            this._panel.add(_quittingTimeTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            this._panel.add(_quittingTimeMaskedTextField, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            this._panel.add(new JSeparator(), 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            this._disableNewConnectionsCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHKB_DISABLE_NEW_CONN"));
            this._enableRememberLastStatementCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHKB_REM_LAST_STAT"));

            // The two checkboxes use first and last insets to form a single group below the
            // separator.
            this._panel.add(_disableNewConnectionsCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            this._panel.add(_enableRememberLastStatementCheckBox, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            this._panel.add(Box.createGlue(), 0, 5, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            this._init();
        }

        /**
         * Fills the controls from the server and only then attaches listeners, so the setText and
         * setSelected calls here never mark the page modified.
         */
        protected void _init() throws SAException {
            _refreshCurrentTime();
            // A null or empty quitting time leaves the mask blank, which deploy writes back as
            // null.
            String time = _server.getQuittingTime();
            if(time != null && time.length() > 0)
                _quittingTimeMaskedTextField.setText(time);

            _disableNewConnectionsCheckBox.setSelected(_server.areConnectionsDisabled());
            _enableRememberLastStatementCheckBox.setSelected(_server.getRememberLastStatement());

            this._refreshButton.addActionListener(this);
            // The F5 binding repeats the button's action anywhere in the window.
            this._refreshButton.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

            this._quittingTimeMaskedTextField.getDocument().addDocumentListener(this);

            this._disableNewConnectionsCheckBox.addItemListener(this);
            this._enableRememberLastStatementCheckBox.addItemListener(this);
        }

        /**
         * Reads the server timestamp and shows only the text before the first '.', so a value
         * ending in 12:34:56.789 is shown ending in 12:34:56. Errors are reported through Support
         * without changing the label.
         */
        protected void _refreshCurrentTime() {
            try {
                String timestamp = _server.getCurrentTimestampAsString();
                //chop off the fractions of a sec
                _currentTimeLabel.setText(timestamp.substring(0, timestamp.indexOf('.')));
            } catch(SAException e) {
                Support.showSAException(e);
            }
        }

        /**
         * A partly filled quitting time shows an error, focuses the field and blocks saving; an
         * empty or fully filled mask passes.
         */
        public boolean verify() {
            if(this._quittingTimeMaskedTextField.isPartiallySpecified()) {
                Support.showError(getJDialog(), Support.getString("SERVER_ERRM_QUITTING_TIME_INVALID"));
                this._quittingTimeMaskedTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }

        /**
         * Writes the quitting time (null when the mask is empty, otherwise the masked text as
         * typed), then the two toggles, in that order. If any call throws, an error is shown and
         * false is returned, and the writes already issued before the failing call are not undone
         * here.
         */
        public boolean deploy() {
            try {
                if(_quittingTimeMaskedTextField.isEmpty()) {
                    _server.setQuittingTime(null);
                } else {
                    _server.setQuittingTime(_quittingTimeMaskedTextField.getText());
                }

                _server.setConnectionsDisabled(_disableNewConnectionsCheckBox.isSelected());
                _server.setRememberLastStatement(_enableRememberLastStatementCheckBox.isSelected());

            } catch(SAException ex) {
                Support.showSAException(getJDialog(), ex, Support.getString("SERVER_ERRM_SAVE_OPTIONS_FAILED"));
                return false;
            }
            return true;
        }

        /**
         * Refreshes the clock each time the tab becomes active, so the time shown is current
         * whenever the user switches to it.
         */
        public boolean onSetActive() {
            this._refreshCurrentTime();
            return super.onSetActive();
        }

        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_SERVER_PROP_OPTIONS", _dialogSupport, modal);
        }

        /**
         * Removes every listener and the F5 binding before setting the fields to null.
         */
        public void releaseResources() {
            this._refreshButton.removeActionListener(this);
            this._refreshButton.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

            this._quittingTimeMaskedTextField.getDocument().removeDocumentListener(this);

            this._disableNewConnectionsCheckBox.removeItemListener(this);
            this._enableRememberLastStatementCheckBox.removeItemListener(this);

            this._currentTimeTextLabel = null;
            this._currentTimeLabel = null;
            this._refreshButton = null;

            this._quittingTimeTextLabel = null;
            this._quittingTimeMaskedTextField = null;

            this._disableNewConnectionsCheckBox = null;
            this._enableRememberLastStatementCheckBox = null;
            
            super.releaseResources();
        }

        public void actionPerformed(ActionEvent e) {
            //refresh button
            this._refreshCurrentTime();
        }

        public void changedUpdate(DocumentEvent e) { _handleDocumentEvent(e); }
        public void insertUpdate(DocumentEvent e) { _handleDocumentEvent(e); }
        public void removeUpdate(DocumentEvent e) { _handleDocumentEvent(e); }
        /**
         * Marks the page modified only for edits to the quitting-time document made while the
         * field is not handling a focus event, so changes the field makes to its own text on focus
         * do not count as user edits.
         */
        protected void _handleDocumentEvent(DocumentEvent e) {
            if((e.getDocument() == _quittingTimeMaskedTextField.getDocument()) && !_quittingTimeMaskedTextField.isHandlingFocusEvent())
                setModified(true);
        }

        /**
         * Either checkbox toggling marks the page modified; no other controls depend on them.
         */
        public void itemStateChanged(ItemEvent e) {
            setModified(true);
        }
    }

	/**
	 * Request-logging tab. A master checkbox gates the choice of scope (all connections, one
	 * database, or one connection) and of request types (all requests, or selected kinds), plus
	 * the log file name, the replace option, and the size and file-count limits. The state is read
	 * from and written back to the server as a bitmask.
	 */
	protected class RequestLoggingPage extends SQLAnyBasePropertiesPageController implements DocumentListener, ItemListener, ChangeListener {
		/**
		 * Explanatory text placed above the controls, stretched horizontally.
		 */
		protected SQLAnyMultiLineLabel _loggingTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SERVER_PROP_SENT_REQUEST_LOGGING"));
		/**
		 * Master switch; enableComponents disables every other control while it is cleared.
		 */
		protected SybCheckBox _enableLoggingCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHKB_ENABLE_LOGGING")); 
        /**
         * Scope radio buttons; they are grouped in the constructor, and each combo box is enabled
         * only while its radio is selected.
         */
        protected SybRadioButton _allConnectionsRadioButton;
        protected SybRadioButton _databaseNameRadioButton;
        protected SQLAnyComboBox _databaseNameComboBox;
        protected SybRadioButton _connectionNameRadioButton;
        protected SQLAnyComboBox _connectionNameComboBox;

		/**
		 * All requests versus selected request kinds; the six checkboxes below apply only to the
		 * selected choice.
		 */
		protected SybRadioButton _allRequestsRadioButton;
        protected SybRadioButton _selectedRequestsRadioButton;
		protected SybCheckBox _sqlRequestsCheckBox;
		protected SybCheckBox _hostVariablesCheckBox;
        protected SybCheckBox _procFuncCheckBox;
        protected SybCheckBox _triggersCheckBox;
        protected SybCheckBox _plansCheckBox;
        protected SybCheckBox _blocksCheckBox;

        protected SybLabel _logFileNameTextLabel;
        /**
         * File name editor whose browse button picks a file on the local or remote machine chosen
         * in `_init`.
         */
        protected SQLAnyFileNameEditor _logFileNameEditor;
        protected SybCheckBox _replaceCheckBox;
		protected SybCheckBox _maxLogFileSizeCheckBox;
        /**
         * Size limit in KB, enabled only while `_maxLogFileSizeCheckBox` is checked and the server
         * supports a maximum size.
         */
        protected SQLAnyIntegerSpinner _maxLogFileSizeSpinner;
        protected SybLabel _KBLabel;
        protected SybLabel _numFilesLabel;
        /**
         * Number of log files, enabled only while the size checkbox is checked and the server
         * supports log file management.
         */
        protected SQLAnyIntegerSpinner _maxLogFilesSpinner;
		
		/**
		 * Throws SAException with the load-failed message when `_init` cannot read the logging
		 * settings.
		 */
		protected RequestLoggingPage(SCDialogSupport dsm) throws SAException {
			super(dsm, Support.getString("TABP_REQUEST_LOGGING"));
			
			_panel.add(_loggingTextMultiLineLabel, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_enableLoggingCheckBox, 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);

            // Scope panel: the all-connections radio spans the full width, and the database and
            // connection radios each sit beside a horizontally stretching combo box.
            SQLAnyGridBagPanel connectionLoggingPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _allConnectionsRadioButton = new SybRadioButton(Support.getString("SERVER_PROP_RADB_ALL_CONN"));
			_databaseNameRadioButton = new SybRadioButton(Support.getString("SERVER_PROP_RADB_DATABASE"));
			_databaseNameComboBox = new SQLAnyComboBox();
			_connectionNameRadioButton = new SybRadioButton(Support.getString("SERVER_PROP_RADB_USER"));
			_connectionNameComboBox = new SQLAnyComboBox();

            connectionLoggingPanel.add(_allConnectionsRadioButton, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
			connectionLoggingPanel.add(_databaseNameRadioButton, 0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            connectionLoggingPanel.add(_databaseNameComboBox, 1, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_MIDDLE);
            connectionLoggingPanel.add(_connectionNameRadioButton, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            connectionLoggingPanel.add(_connectionNameComboBox, 1, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_MIDDLE);

            // Grouping makes the three scope radios mutually exclusive.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] { _allConnectionsRadioButton, _databaseNameRadioButton, _connectionNameRadioButton });

			_panel.add(connectionLoggingPanel, 0, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE);

            // Request-type panel: two radios followed by three rows of paired checkboxes, the left
            // column of which is indented.
            SQLAnyGridBagPanel requestTypePanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			_allRequestsRadioButton = new SybRadioButton(Support.getString("SERVER_PROP_RADB_ALL_REQUESTS"));
            _selectedRequestsRadioButton = new SybRadioButton(Support.getString("SERVER_PROP_RADB_SEL_REQUESTS"));
            
            requestTypePanel.add(_allRequestsRadioButton, 0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            requestTypePanel.add(_selectedRequestsRadioButton, 0, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);

            // Grouping makes the two request-type radios mutually exclusive.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] { _allRequestsRadioButton, _selectedRequestsRadioButton });


			_sqlRequestsCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHCK_SQL"));
			_hostVariablesCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHCK_HOST_VAR"));
            _procFuncCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHCK_PROC_FUNC"));
            _triggersCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHCK_TRIGGERS"));
            _plansCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHCK_PLAN"));
            _blocksCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHCK_BLOCKS"));

			requestTypePanel.add(_sqlRequestsCheckBox, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            requestTypePanel.add(_hostVariablesCheckBox, 1, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            requestTypePanel.add(_procFuncCheckBox, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_MIDDLE);
            requestTypePanel.add(_triggersCheckBox, 1, 3, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            requestTypePanel.add(_plansCheckBox, 0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            requestTypePanel.add(_blocksCheckBox, 1, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(requestTypePanel, 0, 3, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE);

            SQLAnyGridBagPanel logFilePanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            // chooser mode and file type flags
            _logFileNameEditor = new SQLAnyFileNameEditor(Support.getString("SERVER_PROP_BTTE_BROWSE"), 4, false, 35184372088832L);
            _logFileNameEditor.getTextField().setPreferredWidth(300);
			_logFileNameTextLabel = new SybLabel(Support.getString("SERVER_PROP_LBCM_LOG_FILE_NAME"));
            _logFileNameTextLabel.setLabelFor(_logFileNameEditor.getTextField());
            _logFileNameEditor.alignLeftLabel(_logFileNameTextLabel);
			_replaceCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHKB_REPLACE"));
			_maxLogFileSizeCheckBox = new SybCheckBox(Support.getString("SERVER_PROP_CHKB_LOG_SIZE"));

			// Range is 1 to 999999 KB; the initial 1 is replaced by `DEFAULT_LOG_FILE_SIZE` or the
			// server's value in `_init`.
			_maxLogFileSizeSpinner = new SQLAnyIntegerSpinner(1, 1, 999999);
            _KBLabel = new SybLabel(Support.getString("SERVER_PROP_LABL_KB"));

			_numFilesLabel = new SybLabel(Support.getString("SERVER_PROP_LABC_NUM_FILES"));
			// Range is 1 to 9999 files.
			_maxLogFilesSpinner = new SQLAnyIntegerSpinner(DEFAULT_LOG_FILE_NUM, 1, 9999);
            _numFilesLabel.setLabelFor(_maxLogFilesSpinner);

            logFilePanel.add(_logFileNameTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            logFilePanel.add(_logFileNameEditor, 1, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            logFilePanel.add(_replaceCheckBox, 1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            logFilePanel.add(_maxLogFileSizeCheckBox, 1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            logFilePanel.add(_maxLogFileSizeSpinner, 2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            logFilePanel.add(_KBLabel, 3, 2, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
            logFilePanel.add(_numFilesLabel, 1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            logFilePanel.add(_maxLogFilesSpinner, 2, 3, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
            _panel.add(logFilePanel, 0, 4, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE);
			_panel.add(Box.createGlue(), 0, 5, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
			_init();
		}
		
		/**
		 * Sets up the file editor, decodes the server's logging bitmask into the controls, fills
		 * both combo boxes, selects the scope, loads the file and size settings, applies
		 * enableComponents, and attaches listeners last so none of this marks the page modified.
		 */
		protected void _init() throws SAException {
            // 1 = local machine, 2 = remote machine
            if (_server.isLocal())
                _logFileNameEditor.setMachine((byte) 1);
            else
                _logFileNameEditor.setMachine((byte) 2);
            _logFileNameEditor.setDialogSupport(_dialogSupport);
            // The editor is told whether the server is local, matching the machine choice above.
            _logFileNameEditor.setConnectionLocal(_server.isLocal());

			try {
				// A value of 0 means logging is off. Otherwise each bit checks its control: 0x2
				// selects all requests; 0x1, 0x4, 0x10, 0x20, 0x8 and 0x80 select selected
				// requests and check SQL, host variables, procedures/functions, triggers, plans
				// and blocks. For example, 0x15 checks SQL, host variables and
				// procedures/functions. Bit 0x40 is read later for the replace checkbox.
				int loggingProp = _server.getRequestLevelLogging();
				if (loggingProp == 0)
				{
					_enableLoggingCheckBox.setSelected(false);
				}
				else
				{
					// The blocks that follow run after this one and select the selected-requests
					// radio, so when 0x2 is set along with any request-kind bit the
					// selected-requests radio wins.
					if ((loggingProp & 0x2) != 0)
					{
						_enableLoggingCheckBox.setSelected(true);
						_allRequestsRadioButton.setSelected(true);
					}
					if ((loggingProp & 0x1) != 0)
					{
						_enableLoggingCheckBox.setSelected(true);
						_selectedRequestsRadioButton.setSelected(true);
						_sqlRequestsCheckBox.setSelected(true);
					}
					if ((loggingProp & 0x4) != 0)
					{
						_enableLoggingCheckBox.setSelected(true);
						_selectedRequestsRadioButton.setSelected(true);
						_hostVariablesCheckBox.setSelected(true);
					}
					if ((loggingProp & 0x10) != 0)
					{
						_enableLoggingCheckBox.setSelected(true);
						_selectedRequestsRadioButton.setSelected(true);
						_procFuncCheckBox.setSelected(true);
					}
					if ((loggingProp & 0x20) != 0)
					{
						_enableLoggingCheckBox.setSelected(true);
						_selectedRequestsRadioButton.setSelected(true);
						_triggersCheckBox.setSelected(true);
					}
					if ((loggingProp & 0x8) != 0)
					{
						_enableLoggingCheckBox.setSelected(true);
						_selectedRequestsRadioButton.setSelected(true);
						_plansCheckBox.setSelected(true);
					}
					if ((loggingProp & 0x80) != 0)
					{
						_enableLoggingCheckBox.setSelected(true);
						_selectedRequestsRadioButton.setSelected(true);
						_blocksCheckBox.setSelected(true);
					}
				}

				// Lists only databases belonging to this server, taken from registered
				// connections, and skips utility databases; each entry keeps the database object
				// as user data for the scope search and for deploy.
				Vector<SQLAnyIconTextUserData> v = new Vector<>();
				for (SADatabase db : SAConnection.getAllConnectedDatabasesForRegisteredConnections()) {
					if(db.getServer() == _server && db.isUtility() == false) {
						SQLAnyIconTextUserData data = new SQLAnyIconTextUserData(db.getIcon(false), db.getDisplayName(), db);
						v.add(data);
					}
				}
				_databaseNameComboBox.setModel(new DefaultComboBoxModel<>(v));

				v = new Vector<>();

				// Lists connected users, skipping those on the database named utility_db. The
				// label nests buildNameWithUser around the connection id, database name and user
				// name, and the user object is kept as user data.
				for (SAConnectedUser cu : _server.getConnectedUserSet().getConnectedUsers()) {
					if(cu.getDatabaseName().equals("utility_db"))
						continue;
					
					SQLAnyIconTextUserData data = new SQLAnyIconTextUserData(cu.getIcon(false),
							SQLAnyUtils.buildNameWithUser(String.valueOf(cu.getConnectionId()), 
								SQLAnyUtils.buildNameWithUser(cu.getDatabaseName(), cu.getDisplayUserName())), cu);
					v.add(data);
				}
				_connectionNameComboBox.setModel(new DefaultComboBoxModel<>(v));
				
				// With logging on, the scope defaults to all connections and is narrowed when the
				// server reports a database id or a connection id other than -1. The database id
				// is checked first, and if no list entry matches the id, all connections stays
				// selected.
				if (loggingProp != 0)
				{
					_allConnectionsRadioButton.setSelected(true);
					int databaseId = _server.getRequestLevelLogDatabaseId();
					int connId = _server.getRequestLevelLogConnectionId();

					if(databaseId != -1) {
						int index = 0;
						SADatabase nextDb;
						SQLAnyIconTextUserData nextData;
						// Linear search for the entry whose database id matches, selecting both
						// the entry and its radio.
						DefaultComboBoxModel model = (DefaultComboBoxModel)_databaseNameComboBox.getModel();
						while(index < model.getSize()) {
							nextData = (SQLAnyIconTextUserData)model.getElementAt(index);
							nextDb = (SADatabase)nextData.userData;
							if(nextDb.getDatabaseId() == databaseId) {
								_databaseNameComboBox.setSelectedItem(nextData);
								_databaseNameRadioButton.setSelected(true);
								break;
							}
							index++;
						}
					} else if(connId != -1) {
						SAConnectedUser user;
						SQLAnyIconTextUserData nextData;
						// Same search over connected users, matching on connection id.
						DefaultComboBoxModel model = (DefaultComboBoxModel)_connectionNameComboBox.getModel();
						for(int index = 0; index < model.getSize(); index++) {
							nextData = (SQLAnyIconTextUserData)model.getElementAt(index);
							user = (SAConnectedUser)nextData.userData;
							if(user.getConnectionId() == connId) {
								_connectionNameComboBox.setSelectedItem(nextData);
								_connectionNameRadioButton.setSelected(true);
								break;
							}
						}
					} 
				}
					
				// default these values if they are not set
				_maxLogFilesSpinner.setValue(DEFAULT_LOG_FILE_NUM); 
				// Defaults are set before the server values below, so the spinners still show
				// sensible numbers when the server has no limit or logging is off.
				_maxLogFileSizeSpinner.setValue(DEFAULT_LOG_FILE_SIZE);
				
				if (loggingProp != 0)
				{
					// The file name and limits are read only when logging is on.
					_logFileNameEditor.setFileName(_server.getRequestLevelLogFile());
					if ((loggingProp & 0x40) != 0)
					{
						_replaceCheckBox.setSelected(true);
					}
					// The server gives the size in bytes, and integer division shows it in KB:
					// 204800 becomes 200. The size checkbox and spinner are then checked and
					// enabled.
					if (_server.getMaxLogFileSize() > 0)
					{
						// Get 0 if "Unlimited".
						_maxLogFileSizeSpinner.setValue(_server.getMaxLogFileSize()/1024);
						_maxLogFileSizeCheckBox.setEnabled(true);
						_maxLogFileSizeCheckBox.setSelected(true);
						_maxLogFileSizeSpinner.setEnabled(true);
						_KBLabel.setEnabled(true);
						// The file count is read only when a size limit exists, because the count
						// spinner is tied to the size checkbox.
						if (_server.getMaxLogFiles() > 0)
						{
							_maxLogFilesSpinner.setValue(_server.getMaxLogFiles());
							_numFilesLabel.setEnabled(true);
							_maxLogFilesSpinner.setEnabled(true);
						}
					}
				}
			}
			catch(SAException e) {
				e.setLocalizedMessage(Support.getString("SERVER_ERRM_LOAD_OPTIONS_FAILED"));
				throw e;
			}
			// Applies enabling before any listener exists.
			enableComponents();
			
			_enableLoggingCheckBox.addItemListener(this);
			_allRequestsRadioButton.addItemListener(this);
            _databaseNameRadioButton.addItemListener(this);
            _connectionNameRadioButton.addItemListener(this);
			_selectedRequestsRadioButton.addItemListener(this);
			_logFileNameEditor.addDocumentListener(this);
			_sqlRequestsCheckBox.addItemListener(this); 
			_hostVariablesCheckBox.addItemListener(this);
			_procFuncCheckBox.addItemListener(this);
			_triggersCheckBox.addItemListener(this);
			_plansCheckBox.addItemListener(this);
			_blocksCheckBox.addItemListener(this);
			_replaceCheckBox.addItemListener(this); 
			_maxLogFileSizeCheckBox.addItemListener(this); 
			_maxLogFileSizeSpinner.addChangeListener(this);
            _maxLogFileSizeSpinner.getTextField().getDocument().addDocumentListener(this);
			_maxLogFilesSpinner.addChangeListener(this);
            _maxLogFilesSpinner.getTextField().getDocument().addDocumentListener(this);
		}

		/**
		 * Recomputes which controls are enabled from the master checkbox, the radios and three
		 * server capability checks. A legacy server disables procedures/functions, triggers,
		 * plans, blocks and replace. Without log file management the database and connection
		 * scopes and the file count are disabled, and without max-size support the size limit is
		 * disabled. For example, on a legacy server with selected requests chosen, only SQL and
		 * host variables stay enabled among the request kinds. The single `&` here gives the same
		 * result as `&&` on these booleans.
		 */
		public void enableComponents() {
			boolean b = _enableLoggingCheckBox.isSelected();
			
			_allConnectionsRadioButton.setEnabled(b);
            _allRequestsRadioButton.setEnabled(b);
            _selectedRequestsRadioButton.setEnabled(b);
            // SQL requests depend only on logging and the selected-requests radio, never on the
            // legacy check.
            _sqlRequestsCheckBox.setEnabled(b && _selectedRequestsRadioButton.isSelected());
            _logFileNameTextLabel.setEnabled(b);
            _logFileNameEditor.setEnabled(b);

            if (b) {
                _procFuncCheckBox.setEnabled(_selectedRequestsRadioButton.isSelected() && !_server.isLegacy());
                _triggersCheckBox.setEnabled(_selectedRequestsRadioButton.isSelected() && !_server.isLegacy());
                _plansCheckBox.setEnabled(_selectedRequestsRadioButton.isSelected() && !_server.isLegacy());
                _blocksCheckBox.setEnabled(_selectedRequestsRadioButton.isSelected() && !_server.isLegacy());
    
                // Replace depends only on the legacy check, so it stays available when all
                // requests is chosen.
                _replaceCheckBox.setEnabled(!_server.isLegacy());
    
                _databaseNameRadioButton.setEnabled(_server.isRequestLogFileSizeManagementSupported());
                _databaseNameComboBox.setEnabled(_server.isRequestLogFileSizeManagementSupported() & _databaseNameRadioButton.isSelected());
                _connectionNameRadioButton.setEnabled(_server.isRequestLogFileSizeManagementSupported());
                _connectionNameComboBox.setEnabled(_server.isRequestLogFileSizeManagementSupported() & _connectionNameRadioButton.isSelected());
                
                // File-count controls need both log file management support and a checked size
                // limit.
                _numFilesLabel.setEnabled(_server.isRequestLogFileSizeManagementSupported() & _maxLogFileSizeCheckBox.isSelected());
                _maxLogFilesSpinner.setEnabled(_server.isRequestLogFileSizeManagementSupported() & _maxLogFileSizeCheckBox.isSelected());
                
                // The size checkbox itself depends only on max-size support; its spinner and KB
                // label also require it to be checked.
                _maxLogFileSizeCheckBox.setEnabled(_server.isMaxRequestLogSizeSupported());
                _maxLogFileSizeSpinner.setEnabled(_server.isMaxRequestLogSizeSupported() & _maxLogFileSizeCheckBox.isSelected());
                _KBLabel.setEnabled(_server.isMaxRequestLogSizeSupported() & _maxLogFileSizeCheckBox.isSelected());
    
                _hostVariablesCheckBox.setEnabled(_selectedRequestsRadioButton.isSelected());
            } else {
                _databaseNameRadioButton.setEnabled(false);
                _databaseNameComboBox.setEnabled(false);
                _connectionNameRadioButton.setEnabled(false);
                _connectionNameComboBox.setEnabled(false);
                
                _numFilesLabel.setEnabled(false);
                _maxLogFileSizeCheckBox.setEnabled(false);
                _maxLogFileSizeSpinner.setEnabled(false);
                _KBLabel.setEnabled(false);
                _maxLogFilesSpinner.setEnabled(false);
                _hostVariablesCheckBox.setEnabled(false);
                _procFuncCheckBox.setEnabled(false);
                _triggersCheckBox.setEnabled(false);
                _plansCheckBox.setEnabled(false);
                _blocksCheckBox.setEnabled(false);

                _replaceCheckBox.setEnabled(false);
            }
		}
		
        /**
         * Checks in order and stops at the first failure, which shows an error, focuses the
         * offending control and returns false. With selected requests chosen, host variables alone
         * does not count as a chosen kind. The two limit checks apply whenever the size checkbox
         * is checked, whether or not logging is enabled.
         */
        public boolean verify() {
            if(_enableLoggingCheckBox.isSelected() && _selectedRequestsRadioButton.isSelected() &&
                    !(_sqlRequestsCheckBox.isSelected() || _procFuncCheckBox.isSelected() ||
                    _triggersCheckBox.isSelected() || _plansCheckBox.isSelected() || _blocksCheckBox.isSelected())) {
            	Support.showError(getJDialog(), Support.getString("SERVER_ERRM_NO_REQUEST_CHOSEN"));
            	_sqlRequestsCheckBox.requestFocusInWindow();
            	return false;
        	} if(_enableLoggingCheckBox.isSelected() && _logFileNameEditor.getFileName().trim().length() == 0) {
                Support.showError(getJDialog(), Support.getString("SERVER_ERRM_LOG_FILE_NAME_EMPTY"));
                _logFileNameEditor.getTextField().requestFocusInWindow();
                return false;
			} else if(_maxLogFileSizeCheckBox.isSelected() && _maxLogFileSizeSpinner.getIntValue() < 1) {
                Support.showError(getJDialog(), Support.getString("SERVER_ERRM_LOG_FILE_SIZE"));
                _maxLogFileSizeSpinner.getTextField().requestFocusInWindow();
                return false;
			} else if(_maxLogFileSizeCheckBox.isSelected() && _maxLogFilesSpinner.getIntValue() < 1) {
                Support.showError(getJDialog(), Support.getString("SERVER_ERRM_LOG_FILES"));
                _maxLogFilesSpinner.getTextField().requestFocusInWindow();
            	return false;
        	}
            return true;
        }

		/**
		 * Writes the scope, the file name and the limits, then sets the logging bitmask last. With
		 * logging off only limits the server supports are cleared and the mask is set to 0. Any
		 * SAException shows the save-failed message and returns false.
		 */
		public boolean deploy() {
            int loggingValue = 0;

			boolean requestLoggingOn = _enableLoggingCheckBox.isSelected();
			try {
				if (requestLoggingOn) {
					// All connections resets both ids to -1, but only on servers that support log
					// file management.
					if(_allConnectionsRadioButton.isSelected() && _server.isRequestLogFileSizeManagementSupported()) {
						_server.setRequestLevelLogDatabaseId(-1);
						_server.setRequestLevelLogConnectionId(-1);
					} else if(_databaseNameRadioButton.isSelected()) {
						// The selected combo entry's user data is the database object chosen in
						// `_init`, and only the database id is written.
						SQLAnyIconTextUserData data = (SQLAnyIconTextUserData)((DefaultComboBoxModel)_databaseNameComboBox.getModel()).getSelectedItem();
						SADatabase db = (SADatabase)data.userData;
						_server.setRequestLevelLogDatabaseId(db.getDatabaseId());
					} else if(_connectionNameRadioButton.isSelected()) {
						SQLAnyIconTextUserData data = (SQLAnyIconTextUserData)((DefaultComboBoxModel)_connectionNameComboBox.getModel()).getSelectedItem();
						SAConnectedUser cu = (SAConnectedUser)data.userData;
						_server.setRequestLevelLogConnectionId(cu.getConnectionId());
					} 

					// The name is trimmed, and ".rlg" is appended when it contains no '.'; the
					// editor is updated so the user sees the final name. For example, requests
					// becomes requests.rlg, and req.log is kept as it is.
					String filename = _logFileNameEditor.getFileName().trim();
					if (filename.toLowerCase().indexOf('.') == -1) {
						filename += ".rlg";
						_logFileNameEditor.setFileName(filename);
					}
					_server.setRequestLevelLogFile(filename);

					// KB is converted to bytes, so 100 becomes 102400. The file count is written
					// only when supported, and an unchecked size limit writes 0 for both values.
					if (_maxLogFileSizeCheckBox.isSelected()) {
                        _server.setMaxLogFileSize(_maxLogFileSizeSpinner.getIntValue() * 1024);
						if (_server.isRequestLogFileSizeManagementSupported())
							_server.setMaxLogFiles(_maxLogFilesSpinner.getIntValue());
					} else {
						_server.setMaxLogFileSize(0);
						_server.setMaxLogFiles(0);
					}
					
					// All requests gives 0x2, plus 0x40 when replace is checked, so the result is
					// 0x42; the request-kind checkboxes are ignored.
					if (_allRequestsRadioButton.isSelected()) {
						
						loggingValue = 0x2;
						if (_replaceCheckBox.isSelected())
							loggingValue = loggingValue | 0x40;	
					} else if (_selectedRequestsRadioButton.isSelected()) {
						// SQL assigns 0x1 as the first bit, and the other kinds OR in their bits.
						// For example, SQL, plans and replace give 0x1|0x8|0x40 = 0x49.
						if (_sqlRequestsCheckBox.isSelected())
							loggingValue = 0x1;
						if (_hostVariablesCheckBox.isSelected())
							loggingValue = loggingValue | 0x4;
	                        if (_procFuncCheckBox.isSelected())
		                        loggingValue = loggingValue | 0x10;
	                        if (_triggersCheckBox.isSelected())
	                        	loggingValue = loggingValue | 0x20;
	                        if (_plansCheckBox.isSelected())
	                        	loggingValue = loggingValue | 0x8;
	                        if (_blocksCheckBox.isSelected())
	                        	loggingValue = loggingValue | 0x80;
	                        if (_replaceCheckBox.isSelected())
	                        	loggingValue = loggingValue | 0x40;
					}
				} else {
					// Clears only the settings the server supports; the log file name is left
					// unchanged.
					if(_server.isRequestLogFileSizeManagementSupported()) {
						_server.setRequestLevelLogDatabaseId(-1);
						_server.setRequestLevelLogConnectionId(-1);
					}
					if(_server.isMaxRequestLogSizeSupported())
						_server.setMaxLogFileSize(0);

					if(_server.isRequestLogFileSizeManagementSupported())
						_server.setMaxLogFiles(0);
				}

                // The mask is set after the other settings, and is 0 when logging is off.
                _server.setRequestLevelLogging(loggingValue);
			} catch(SAException ex) {
				Support.showSAException(getJDialog(), ex, Support.getString("SERVER_ERRM_SAVE_OPTIONS_FAILED"));
				return false;
			}
            return true;
		}

        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_SERVER_PROP_REQUEST_LOGGING", _dialogSupport, modal);
        }
		
		/**
		 * Detaches every listener registered in `_init` before the fields are set to null.
		 */
		public void releaseResources() {
			_enableLoggingCheckBox.removeItemListener(this);
			_allRequestsRadioButton.removeItemListener(this);
            _databaseNameRadioButton.removeItemListener(this);
            _connectionNameRadioButton.removeItemListener(this);
			_selectedRequestsRadioButton.removeItemListener(this);
			_logFileNameEditor.removeDocumentListener(this);
			_maxLogFileSizeCheckBox.removeItemListener(this);
			_hostVariablesCheckBox.removeItemListener(this);
			_procFuncCheckBox.removeItemListener(this);
			_triggersCheckBox.removeItemListener(this);
			_plansCheckBox.removeItemListener(this);
			_blocksCheckBox.removeItemListener(this);
			_sqlRequestsCheckBox.removeItemListener(this);
			_maxLogFileSizeSpinner.removeChangeListener(this);
            _maxLogFileSizeSpinner.getTextField().getDocument().removeDocumentListener(this);
			_maxLogFilesSpinner.removeChangeListener(this);
            _maxLogFilesSpinner.getTextField().getDocument().removeDocumentListener(this);
			_replaceCheckBox.removeItemListener(this);
			
			_loggingTextMultiLineLabel = null;
			_enableLoggingCheckBox = null;
			_allConnectionsRadioButton = null;
			_databaseNameRadioButton = null;
            _databaseNameComboBox = null;
            _connectionNameRadioButton = null;
			_connectionNameComboBox = null;
			_allRequestsRadioButton = null;
			_selectedRequestsRadioButton = null;
			_sqlRequestsCheckBox = null;
			_hostVariablesCheckBox = null;
			_procFuncCheckBox = null;
			_triggersCheckBox = null;
			_plansCheckBox = null;
			_blocksCheckBox = null;
            _logFileNameTextLabel = null;
			_logFileNameEditor = null;
			_replaceCheckBox = null;
			_maxLogFileSizeCheckBox = null;
			_maxLogFileSizeSpinner = null;
            _KBLabel = null;
			_numFilesLabel = null;
			_maxLogFilesSpinner = null;
				
			super.releaseResources();
		}

		public void changedUpdate(DocumentEvent e) { _handleDocumentEvent(e); }
        public void insertUpdate(DocumentEvent e) { _handleDocumentEvent(e); }
        public void removeUpdate(DocumentEvent e) { _handleDocumentEvent(e); }
        /**
         * Log file name edits always mark the page modified. Edits in either spinner's text field
         * count only when no formatted text field is handling a focus event, so text the spinner
         * reformats on focus changes is not treated as a user change.
         */
        protected void _handleDocumentEvent(DocumentEvent e) {
            Document doc = e.getDocument();
            if((doc == _logFileNameEditor.getTextField().getDocument()) || 
                    (!SQLAnyUtils.isJFormattedTextFieldHandlingFocusEvent() && (doc == _maxLogFileSizeSpinner.getTextField().getDocument() || doc == _maxLogFilesSpinner.getTextField().getDocument()))) {
                setModified(true);
            }
        }

		/**
		 * Any checkbox or radio change first recomputes enabling, so checking the master box
		 * enables the dependent controls, and then marks the page modified.
		 */
		public void itemStateChanged(ItemEvent e) {
            enableComponents();
            setModified(true);
		}

		/**
		 * A spinner value change recomputes enabling and marks the page modified, the same as an
		 * item change.
		 */
		public void stateChanged(ChangeEvent e) {
            enableComponents();
			setModified(true);
		}
	}
}
