/*
 * Shows a modal, resizable two-tab properties dialog for one web service and writes the edits back
 * into that service object. There is a General tab and a SQL statement tab. showDialog builds the
 * controller, and its constructor creates both pages in tab order. Each page's _init fills its
 * controls from the service and only then attaches its listeners, so every later control change
 * marks the page modified and recomputes which controls are enabled from the chosen service type.
 * GeneralPage.verify copies the General controls into the service, GeneralPage.deploy hands off to
 * the SQL page, which validates and stores the statement, and the outer deploy calls modify on the
 * service while cancel reverts it. The pages share the outer service, database and
 * enhanced-services flag; the General page reads the SQL page's controls directly, while the SQL
 * page reads the type and authorization flag stored in the service rather than the General
 * controls.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAUser;
import welredex.sa.SAWebService;
import welredex.sa.SAWebService.DataType;
import welredex.sa.SAWebService.Format;
import welredex.sa.SAWebService.Method;
import welredex.sa.SAWebService.ServiceType;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumSet;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog controller holding the service, its database and both page controllers; the inner page
 * classes are non-static, so they reach these fields directly.
 */
public class WebServiceProperties extends SQLAnyBasePropertiesDialogController {
    
    /**
     * Returns false without showing anything when building the controller throws, after passing
     * the exception to the shared handler; otherwise returns the result of render.
     */
    public static boolean showDialog(Window parent, SAWebService webService) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        try {
            dialogSupport.setDialogController(new WebServiceProperties(dialogSupport, webService));
        } catch (SAException ex) {
            Support.handleSAException(parent, ex);
            return(false);
        }
        // The title is a localized pattern filled in with the service's display name.
        dialogSupport.setTitle(MessageText.format(Support.getString("WEBSERVICE_PROP_WINT"), new Object[] { webService.getDisplayName() }));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);
        return(dialogSupport.render());
    }
    
    /**
     * Builds both pages at once; each page constructor fills its controls from the service
     * straight away.
     */
    protected WebServiceProperties(SCDialogSupport dialogSupport, SAWebService webService) throws SAException {
        super(dialogSupport, new SCPageController[2]);
        int count = 0;
        // These fields are assigned before either page is built because both page constructors
        // read _webService, _database and the enhanced flag. The General page is built while
        // _sqlStatementPage is still null; that works only because the General page attaches its
        // listeners at the end of _init, so nothing can reach _checkForSQLStatement during
        // construction.
        _webService = webService;
        _database = _webService.getDatabase();
        _areEnhancedWebServicesAvailable = _database.areEnhancedWebServicesAvailable();
        _pageControllers[count++] = _generalPage = new GeneralPage(dialogSupport);
        // count is 0 for the General page and 1 here, so _sqlStatementPageIndex ends as 1, the tab
        // index SQLStatementPage.deploy selects to bring its tab forward on an error.
        _pageControllers[_sqlStatementPageIndex = count++] = _sqlStatementPage = new SQLStatementPage(dialogSupport);
        return;
    }
    
    /**
     * Sends the values the pages have already written into the service to the database through
     * modify. On success the General page's icon is reloaded from the service and the modified
     * flag is cleared; on an SAException the error is shown and false is returned.
     */
    public boolean deploy() {
        try {
            _webService.modify();
            _generalPage._updateIcon();
            clearModified();
            return(true);
        } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return(false);
        }
    }
    
    /**
     * The pages edit the service object in place through its setters, so any values verify wrote
     * are discarded here by reverting the service.
     */
    public boolean cancel() {
        _webService.revert();
        return(true);
    }
    
    /**
     * Drops the references to the service, database and pages before delegating to the base class.
     */
    public void releaseResources() {
        _webService = null;
        _database = null;
        _generalPage = null;
        _sqlStatementPage = null;
        super.releaseResources();
        return;
    }
    
    /**
     * Tab for the service's type, URL path mode, format, explicit flag, data type, name prefix,
     * HTTP methods, authorization, user, security and comment. It listens to its own controls and
     * reacts to every change by marking the page modified and recomputing enablement.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements ItemListener, DocumentListener {
        
        protected GeneralPage(SCDialogSupport dialogSupport) throws SAException {
            super(dialogSupport, Support.getString("TABP_GENERAL"));
            // All controls go into one grid: column 0 holds labels and column 1 the control. A
            // width of 0 is GridBagConstraints.REMAINDER, so that component takes the rest of its
            // row.
            _panel.add(_iconLabel, 0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 0, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 1, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 3, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _enabledCheckBox = new SybCheckBox(Support.getString("EVENT_PROP_CHKB_ENABLED"));
            _panel.add(_enabledCheckBox, 0, 4, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _serviceTypeComboBox = new SQLAnyComboBox();
            _serviceTypeTextLabel = new SybLabel(Support.getString("WEBSERVICE_PROP_LBCM_SERVICE_TYPE"));
            _serviceTypeTextLabel.setLabelFor(_serviceTypeComboBox);
            _panel.add(_serviceTypeTextLabel, 0, 5, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_serviceTypeComboBox, 1, 5, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _urlPathTextLabel = new SybLabel(Support.getString("LABC_URL_PATH"));
            _panel.add(_urlPathTextLabel, 0, 6, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            SQLAnyGridBagPanel urlPathPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _offRadioButton = new SybRadioButton(Support.getString("WEBSERVICE_PROP_RADB_OFF"));
            _onRadioButton = new SybRadioButton(Support.getString("WEBSERVICE_PROP_RADB_ON"));
            _elementsRadioButton = new SybRadioButton(Support.getString("WEBSERVICE_PROP_RADB_ELEMENTS"));
            // Grouping the three radio buttons makes them mutually exclusive; _init selects one
            // only when the service reports a URL path.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] { _offRadioButton, _onRadioButton, _elementsRadioButton });
            urlPathPanel.add(_offRadioButton, 0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            urlPathPanel.add(_onRadioButton, 1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            urlPathPanel.add(_elementsRadioButton, 2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(urlPathPanel, 1, 6, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);
            _formatComboBox = new SQLAnyComboBox();
            _formatTextLabel = new SybLabel(Support.getString("WEBSERVICE_PROP_LBCM_FORMAT"));
            _formatTextLabel.setLabelFor(_formatComboBox);
            _explicitCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKB_EXPLICIT"));
            _panel.add(_formatTextLabel, 0, 7, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_formatComboBox, 1, 7, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_explicitCheckBox, 2, 7, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _dataTypeComboBox = new SQLAnyComboBox();
            _dataTypeTextLabel = new SybLabel(Support.getString("WEBSERVICE_PROP_LBCM_DATA_TYPE"));
            _dataTypeTextLabel.setLabelFor(_dataTypeComboBox);
            _panel.add(_dataTypeTextLabel, 0, 8, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_dataTypeComboBox, 1, 8, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _serviceNamePrefixTextField = new SQLAnyTextField();
            _serviceNamePrefixTextField.setPreferredWidth(250);
            _serviceNamePrefixTextLabel = new SybLabel(Support.getString("WEBSERVICE_PROP_LBCM_SERVICE_NAME_PREFIX"));
            _serviceNamePrefixTextLabel.setLabelFor(_serviceNamePrefixTextField);
            _panel.add(_serviceNamePrefixTextLabel, 0, 9, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // Only the prefix field and the comment area get a nonzero weight, so on resize they
            // absorb the extra width, and the comment area also the extra height.
            _panel.add(_serviceNamePrefixTextField, 1, 9, 0, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _methodsTextLabel = new SybLabel(Support.getString("LABC_METHODS"));
            _panel.add(_methodsTextLabel, 0, 10, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            SQLAnyGridBagPanel methodsPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _headCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKB_HEAD"));
            _getCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKB_GET"));
            _postCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKB_POST"));
            _putCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKB_PUT"));
            _deleteCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKB_DELETE"));
            methodsPanel.add(_headCheckBox, 0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            methodsPanel.add(_getCheckBox, 1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            methodsPanel.add(_postCheckBox, 2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            methodsPanel.add(_putCheckBox, 3, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            methodsPanel.add(_deleteCheckBox, 4, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(methodsPanel, 1, 10, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(new JSeparator(), 0, 11, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _authorizationRequiredCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKB_AUTHORIZATION_REQUIRED"));
            _panel.add(_authorizationRequiredCheckBox, 0, 12, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _userCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKC_USER"));
            _userComboBox = new SQLAnyComboBox();
            _panel.add(_userCheckBox, 0, 13, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_userComboBox, 1, 13, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _securityRequiredCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKB_SECURITY_REQUIRED"));
            _panel.add(_securityRequiredCheckBox, 0, 14, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(new JSeparator(), 0, 15, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(250, 50));
            _commentTextLabel = new SybLabel(Support.getString("WEBSERVICE_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 17, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 1, 17, 0, 1, 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            // _init reads and writes every control, so all of them must exist by this point.
            _init();
            return;
        }
        
        /**
         * Fills the combo boxes first, then copies each service value into its control, and
         * registers the listeners last. Setting the initial values therefore neither marks the
         * page modified nor runs the change handlers, which would otherwise call into the SQL page
         * before it has been created.
         */
        protected void _init() throws SAException {
            SAWebService.URLPath urlPath;
            SAWebService.Format format;
            SAWebService.DataType dataType;
            EnumSet<SAWebService.Method> methods;
            for (SAWebService.ServiceType st : SAWebService.ServiceType.values()) {
                // Enhanced service types are offered only when the database supports them; every
                // format and data type is listed regardless.
                if (_areEnhancedWebServicesAvailable || !st.isEnhanced()) {
                    _serviceTypeComboBox.addItem(new SQLAnyTextUserData(st.getLocalizedName(), st));
                }
            }
            for (SAWebService.Format f : SAWebService.Format.values()) {
                _formatComboBox.addItem(new SQLAnyTextUserData(Format.getLocalizedName(f), f));
            }
            for (SAWebService.DataType dt : SAWebService.DataType.values()) {
                _dataTypeComboBox.addItem(new SQLAnyTextUserData(DataType.getLocalizedName(dt), dt));
            }
            // Sizes the three combo boxes alike so their column lines up.
            DialogUtils.makeComponentsSameWidth(new JComponent[] { _serviceTypeComboBox, _formatComboBox, _dataTypeComboBox });
            // The user combo lists every user of the service's database.
            for (SAUser user : _webService.getDatabase().getUserSet().getObjects()) {
                _userComboBox.addItem(Support.createITU(user));
            }
            _updateIcon();
            _nameLabel.setText(_webService.getDisplayName());
            _typeLabel.setText(_webService.getDisplayType());
            _enabledCheckBox.setSelected(_webService.isEnabled());
            _serviceTypeComboBox.setSelectedUserData(_webService.getServiceType());
            // A null URL path leaves all three radio buttons unselected; verify then makes no URL
            // path call for an applicable type, so the service keeps its stored value.
            if ((urlPath = _webService.getURLPath()) != null) {
                switch (urlPath) {
                    case OFF:
                        _offRadioButton.setSelected(true);
                        break;
                    case ON:
                        _onRadioButton.setSelected(true);
                        break;
                    case  ELEMENTS:
                        _elementsRadioButton.setSelected(true);
                        break;
                    default:
                        // A new URLPath constant needs a case here, or opening the dialog throws
                        // this error.
                        throw new AssertionError("Unexpected URL path setting: " + urlPath);
                }
            }
            if ((format = _webService.getFormat()) != null) {
                _formatComboBox.setSelectedUserData(format);
                // The explicit flag is read only when a format is set, and a null flag is shown
                // unchecked.
                Boolean explicit = _webService.isExplicit();
                _explicitCheckBox.setSelected(explicit != null && explicit.booleanValue());
            }
            if ((dataType = _webService.getDataType()) != null) {
                _dataTypeComboBox.setSelectedUserData(dataType);
            }
            _serviceNamePrefixTextField.setText(_webService.getServiceNamePrefix());
            methods = _webService.getMethods();
            _headCheckBox.setSelected(methods != null && methods.contains(Method.HEAD));
            _getCheckBox.setSelected(methods != null && methods.contains(Method.GET));
            _postCheckBox.setSelected(methods != null && methods.contains(Method.POST));
            _putCheckBox.setSelected(methods != null && methods.contains(Method.PUT));
            _deleteCheckBox.setSelected(methods != null && methods.contains(Method.DELETE));
            _authorizationRequiredCheckBox.setSelected(_webService.isAuthorizationRequired());
            // The user box is ticked only for a non-null, non-empty name; the combo box is asked
            // to select that name as given.
            String userName = _webService.getUserName();
            _userCheckBox.setSelected(userName != null && userName.length() > 0);
            _userComboBox.setSelectedItem(userName);
            _securityRequiredCheckBox.setSelected(_webService.isSecurityRequired());
            _commentTextArea.setText(_webService.getComment());
            _enabledCheckBox.addItemListener(this);
            _serviceTypeComboBox.addItemListener(this);
            _offRadioButton.addItemListener(this);
            _onRadioButton.addItemListener(this);
            _elementsRadioButton.addItemListener(this);
            _formatComboBox.addItemListener(this);
            _explicitCheckBox.addItemListener(this);
            _dataTypeComboBox.addItemListener(this);
            _serviceNamePrefixTextField.getDocument().addDocumentListener(this);
            _headCheckBox.addItemListener(this);
            _getCheckBox.addItemListener(this);
            _postCheckBox.addItemListener(this);
            _putCheckBox.addItemListener(this);
            _deleteCheckBox.addItemListener(this);
            _authorizationRequiredCheckBox.addItemListener(this);
            _userCheckBox.addItemListener(this);
            _securityRequiredCheckBox.addItemListener(this);
            _userComboBox.addItemListener(this);
            _commentTextArea.getDocument().addDocumentListener(this);
            return;
        }
        
        /**
         * Also called by the outer deploy after modify, so the icon reflects the saved service.
         */
        protected void _updateIcon() {
            _iconLabel.setIcon(_webService.getLargeIcon());
            return;
        }
        
        /**
         * Runs when a new format is chosen. The box is reset to that format's default explicit
         * value for this database, with a null default shown unchecked, or cleared when explicit
         * does not apply to the format. Any choice the user made in the box before the format
         * change is lost.
         */
        protected void _updateExplicit() {
            Format format = (Format) _formatComboBox.getSelectedUserData();
            if (format.isExplicitApplicable()) {
                Boolean explicit = format.getDefaultExplicitValue(_database);
                _explicitCheckBox.setSelected(explicit != null && explicit.booleanValue());
            } else {
                _explicitCheckBox.setSelected(false);
            }
            return;
        }
        
        /**
         * Runs when a new service type is chosen. Unsupported methods are cleared first and
         * required ones set second, so a method in both sets ends up checked. A null supported set
         * clears all five boxes, and a null required set forces none. Example: supported {GET,
         * POST} with required {GET} clears HEAD, PUT and DELETE, checks GET and leaves POST as the
         * user had it.
         */
        protected void _updateMethods() {
            ServiceType st = (ServiceType) _serviceTypeComboBox.getSelectedUserData();
            EnumSet<Method> supportedMethods = st.getSupportedMethods(_database);
            EnumSet<Method> requiredMethods = st.getRequiredMethods(_database);
            // Make sure all methods that are not supported are set to false.
            if (supportedMethods == null || !supportedMethods.contains(Method.HEAD)) {
                _headCheckBox.setSelected(false);
            }
            if (supportedMethods == null || !supportedMethods.contains(Method.GET)) {
                _getCheckBox.setSelected(false);
            }
            if (supportedMethods == null || !supportedMethods.contains(Method.POST)) {
                _postCheckBox.setSelected(false);
            }
            if (supportedMethods == null || !supportedMethods.contains(Method.PUT)) {
                _putCheckBox.setSelected(false);
            }
            if (supportedMethods == null || !supportedMethods.contains(Method.DELETE)) {
                _deleteCheckBox.setSelected(false);
            }
            // Then make sure all methods that are required are set to true.
            if (requiredMethods != null && requiredMethods.contains(Method.HEAD)) {
                _headCheckBox.setSelected(true);
            }
            if (requiredMethods != null && requiredMethods.contains(Method.GET)) {
                _getCheckBox.setSelected(true);
            }
            if (requiredMethods != null && requiredMethods.contains(Method.POST)) {
                _postCheckBox.setSelected(true);
            }
            if (requiredMethods != null && requiredMethods.contains(Method.PUT)) {
                _putCheckBox.setSelected(true);
            }
            if (requiredMethods != null && requiredMethods.contains(Method.DELETE)) {
                _deleteCheckBox.setSelected(true);
            }
            return;
        }
        
        /**
         * Recomputes enablement from the selected type on every change. It only enables or
         * disables controls and never changes a selection.
         */
        public void enableComponents() {
            ServiceType st = (ServiceType) _serviceTypeComboBox.getSelectedUserData();
            boolean enableURLPath = st.isURLPathApplicable();
            boolean enableFormat = st.isFormatApplicable(_database);
            boolean enableDataType = st.isDataTypeApplicable(_database);
            boolean enableServiceNamePrefix = st.isServiceNamePrefixApplicable();
            EnumSet<Method> supportedMethods = st.getSupportedMethods(_database);
            EnumSet<Method> requiredMethods = st.getRequiredMethods(_database);
            // The enabled box is editable only with enhanced web services, and verify writes its
            // value only then.
            _enabledCheckBox.setEnabled(_areEnhancedWebServicesAvailable);
            _urlPathTextLabel.setEnabled(enableURLPath);
            _offRadioButton.setEnabled(enableURLPath);
            _onRadioButton.setEnabled(enableURLPath);
            _elementsRadioButton.setEnabled(enableURLPath);
            _formatTextLabel.setEnabled(enableFormat);
            _formatComboBox.setEnabled(enableFormat);
            // The explicit box needs both an applicable format and a format whose explicit flag
            // can be configured for this database.
            _explicitCheckBox.setEnabled(enableFormat && ((Format) _formatComboBox.getSelectedUserData()).isExplicitConfigurable(_database));
            _dataTypeTextLabel.setEnabled(enableDataType);
            _dataTypeComboBox.setEnabled(enableDataType);
            _serviceNamePrefixTextLabel.setEnabled(enableServiceNamePrefix);
            _serviceNamePrefixTextField.setEnabled(enableServiceNamePrefix);
            // A method box is enabled only when its method is supported and not required. Required
            // methods, already checked by _updateMethods, therefore stay checked and locked. With
            // the earlier example, only POST stays editable.
            _methodsTextLabel.setEnabled(supportedMethods != null && !supportedMethods.isEmpty());
            _headCheckBox.setEnabled(supportedMethods != null && supportedMethods.contains(Method.HEAD)
                                        && (requiredMethods == null || !requiredMethods.contains(Method.HEAD)));
            _getCheckBox.setEnabled(supportedMethods != null && supportedMethods.contains(Method.GET)
                                        && (requiredMethods == null || !requiredMethods.contains(Method.GET)));
            _postCheckBox.setEnabled(supportedMethods != null && supportedMethods.contains(Method.POST)
                                        && (requiredMethods == null || !requiredMethods.contains(Method.POST)));
            _putCheckBox.setEnabled(supportedMethods != null && supportedMethods.contains(Method.PUT)
                                        && (requiredMethods == null || !requiredMethods.contains(Method.PUT)));
            _deleteCheckBox.setEnabled(supportedMethods != null && supportedMethods.contains(Method.DELETE)
                                        && (requiredMethods == null || !requiredMethods.contains(Method.DELETE)));
            // The user box follows the authorization box, and the user combo follows the user box.
            // Unticking authorization also ticks the user box in _updateUserCheckBox, so the box
            // becomes disabled but checked while the combo stays enabled.
            _userCheckBox.setEnabled(_authorizationRequiredCheckBox.isSelected());
            _userComboBox.setEnabled(_userCheckBox.isSelected());
            return;
        }
        
        /**
         * Reads the SQL page's controls directly. It warns when the newly chosen type does not
         * support SQL statements while a non-blank statement is ticked there. It only warns; the
         * statement is cleared later, when the SQL page syncs its check box against the service's
         * stored type.
         */
        protected void _checkForSQLStatement() {
            ServiceType st = (ServiceType) _serviceTypeComboBox.getSelectedUserData();
            if (!st.isSQLStatementSupported() && _sqlStatementPage._sqlStatementCheckBox.isSelected() &&
                    _sqlStatementPage._sqlStatementEditor.getText().trim().length() > 0) {
                Support.showWarning(Support.getString("WEBSERVICE_PROP_WARN_SQL_STATEMENT_WILL_BE_DELETED"));
            }
            return;
        }
        
        /**
         * When authorization is switched off, the user box is forced on; switching authorization
         * back on leaves the box as it is.
         */
        protected void _updateUserCheckBox() {
            if (!_authorizationRequiredCheckBox.isSelected()) {
                _userCheckBox.setSelected(true);
            }
            return;
        }
        
        /**
         * Copies every control into the service object and always returns true, because nothing
         * here is rejected. Values that do not apply to the chosen type are set to null.
         */
        public boolean verify() {
            SAWebService.ServiceType st = (SAWebService.ServiceType) _serviceTypeComboBox.getSelectedUserData();
            EnumSet<SAWebService.Method> methods = EnumSet.noneOf(SAWebService.Method.class);
            if (_areEnhancedWebServicesAvailable) {
                _webService.setEnabled(_enabledCheckBox.isSelected());
            }
            _webService.setServiceType(st);
            // If no radio button is selected, setURLPath is not called at all and the service
            // keeps its current URL path.
            if (st.isURLPathApplicable()) {
                if (_offRadioButton.isSelected()) {
                    _webService.setURLPath(SAWebService.URLPath.OFF);
                } else if (_onRadioButton.isSelected()) {
                    _webService.setURLPath(SAWebService.URLPath.ON);
                } else if (_elementsRadioButton.isSelected()) {
                    _webService.setURLPath(SAWebService.URLPath.ELEMENTS);
                }
            } else {
                _webService.setURLPath(null);
            }
            if (st.isFormatApplicable(_database)) {
                SAWebService.Format f = (SAWebService.Format) _formatComboBox.getSelectedUserData();
                _webService.setFormat(f);
                // When the format does not let explicit be configured, the format's default for
                // this database is stored instead of the check box state.
                if (f.isExplicitConfigurable(_database)) {
                    _webService.setExplicit(_explicitCheckBox.isSelected());
                } else {
                    _webService.setExplicit(f.getDefaultExplicitValue(_database));
                }
            } else {
                _webService.setFormat(null);
                _webService.setExplicit(null);
            }
            // The data type is stored only for types it applies to; otherwise null. The prefix is
            // stored trimmed, so an empty field stores an empty string, not null.
            _webService.setDataType(st.isDataTypeApplicable(_database) ? (SAWebService.DataType) _dataTypeComboBox.getSelectedUserData() : null);
            _webService.setServiceNamePrefix(st.isServiceNamePrefixApplicable() ? _serviceNamePrefixTextField.getText().trim() : null);
            _webService.setAuthorizationRequired(_authorizationRequiredCheckBox.isSelected());
            // With the user box unticked, the user name is set to null.
            _webService.setUserName(_userCheckBox.isSelected() ? _userComboBox.getSelectedString() : null);
            _webService.setSecurityRequired(_securityRequiredCheckBox.isSelected());
            // Methods are written only with enhanced web services; otherwise the service's methods
            // are left untouched. An empty selection is stored as the single value NONE: nothing
            // ticked gives {NONE}, while HEAD and GET ticked give {HEAD, GET}.
            if (_areEnhancedWebServicesAvailable) {
                if (_headCheckBox.isSelected()) {
                    methods.add(SAWebService.Method.HEAD);
                }
                if (_getCheckBox.isSelected()) {
                    methods.add(SAWebService.Method.GET);
                }
                if (_postCheckBox.isSelected()) {
                    methods.add(SAWebService.Method.POST);
                }
                if (_putCheckBox.isSelected()) {
                    methods.add(SAWebService.Method.PUT);
                }
                if (_deleteCheckBox.isSelected()) {
                    methods.add(SAWebService.Method.DELETE);
                }
                _webService.setMethods(methods.isEmpty() ? EnumSet.of(SAWebService.Method.NONE) : methods);
            }
            _webService.setComment(_commentTextArea.getText());
            return(true);
        }
        
        /**
         * The General page's commit step hands off to the SQL page, so its result is the SQL
         * page's validation result.
         */
        public boolean deploy() {
            return _sqlStatementPage.deploy();
        }
        
        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_WEBSERVICE_PROP_GENERAL", _dialogSupport, modal);
            return;
        }
        
        /**
         * Each listener attached in _init is detached here before the fields are nulled, so no
         * late event can reach a handler that uses a nulled control.
         */
        public void releaseResources() {
            _enabledCheckBox.removeItemListener(this);
            _serviceTypeComboBox.removeItemListener(this);
            _offRadioButton.removeItemListener(this);
            _onRadioButton.removeItemListener(this);
            _elementsRadioButton.removeItemListener(this);
            _formatComboBox.removeItemListener(this);
            _explicitCheckBox.removeItemListener(this);
            _dataTypeComboBox.removeItemListener(this);
            _serviceNamePrefixTextField.getDocument().removeDocumentListener(this);
            _authorizationRequiredCheckBox.removeItemListener(this);
            _securityRequiredCheckBox.removeItemListener(this);
            _headCheckBox.removeItemListener(this);
            _getCheckBox.removeItemListener(this);
            _postCheckBox.removeItemListener(this);
            _putCheckBox.removeItemListener(this);
            _deleteCheckBox.removeItemListener(this);
            _userCheckBox.removeItemListener(this);
            _userComboBox.removeItemListener(this);
            _commentTextArea.getDocument().removeDocumentListener(this);
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _enabledCheckBox = null;
            _serviceTypeTextLabel = null;
            _serviceTypeComboBox = null;
            _urlPathTextLabel = null;
            _offRadioButton = null;
            _onRadioButton = null;
            _elementsRadioButton = null;
            _formatTextLabel = null;
            _formatComboBox = null;
            _explicitCheckBox = null;
            _dataTypeTextLabel = null;
            _dataTypeComboBox = null;
            _serviceNamePrefixTextLabel = null;
            _serviceNamePrefixTextField = null;
            _authorizationRequiredCheckBox = null;
            _methodsTextLabel = null;
            _headCheckBox = null;
            _getCheckBox = null;
            _postCheckBox = null;
            _putCheckBox = null;
            _deleteCheckBox = null;
            _userCheckBox = null;
            _userComboBox = null;
            _securityRequiredCheckBox = null;
            _commentTextLabel = null;
            _commentTextArea = null;
            super.releaseResources();
            return;
        }
        
        /**
         * A combo box reports both a deselect and a select for one change. The type and format
         * handlers act only on SELECTED, so they run once per change. Every event, including
         * deselects and events from other controls, marks the page modified and recomputes
         * enablement.
         */
        public void itemStateChanged(ItemEvent e) {
            Object source = e.getSource();
            if (source == _serviceTypeComboBox) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    _updateMethods();
                    _checkForSQLStatement();
                }
            } else {
                if (source == _formatComboBox) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        _updateExplicit();
                    }
                } else {
                    if (source == _authorizationRequiredCheckBox) {
                        _updateUserCheckBox();
                    }
                }
            }
            setModified(true);
            enableComponents();
            return;
        }
        
        /**
         * Text edits in the prefix field or comment area mark the page modified and recompute
         * enablement the same way item changes do.
         */
        public void changedUpdate(DocumentEvent e) {
            setModified(true);
            enableComponents();
            return;
        }
        
        public void insertUpdate(DocumentEvent e) {
            setModified(true);
            enableComponents();
            return;
        }
        
        public void removeUpdate(DocumentEvent e) {
            setModified(true);
            enableComponents();
            return;
        }
        
        /**
         * These two labels are created by field initialization, which runs before the constructor
         * body places them in row 0.
         */
        protected SybLabel _iconLabel = new SybLabel();
        protected SybLabel _nameLabel = new SybLabel();
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybCheckBox _enabledCheckBox;
        protected SybLabel _serviceTypeTextLabel;
        protected SQLAnyComboBox _serviceTypeComboBox;
        protected SybLabel _urlPathTextLabel;
        protected SybRadioButton _offRadioButton;
        protected SybRadioButton _onRadioButton;
        protected SybRadioButton _elementsRadioButton;
        protected SybLabel _formatTextLabel;
        protected SQLAnyComboBox _formatComboBox;
        protected SybCheckBox _explicitCheckBox;
        protected SybLabel _dataTypeTextLabel;
        protected SQLAnyComboBox _dataTypeComboBox;
        protected SybLabel _serviceNamePrefixTextLabel;
        protected SQLAnyTextField _serviceNamePrefixTextField;
        protected SybCheckBox _authorizationRequiredCheckBox;
        protected SybLabel _methodsTextLabel;
        protected SybCheckBox _headCheckBox;
        protected SybCheckBox _getCheckBox;
        protected SybCheckBox _postCheckBox;
        protected SybCheckBox _putCheckBox;
        protected SybCheckBox _deleteCheckBox;
        protected SybCheckBox _userCheckBox;
        protected SQLAnyComboBox _userComboBox;
        protected SybCheckBox _securityRequiredCheckBox;
        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;
        
    }
    
    /**
     * Tab holding an optional SQL statement. Unlike the General page, it takes the service type
     * and authorization flag from the service object, which GeneralPage.verify writes, rather than
     * from the General page's controls.
     */
    protected class SQLStatementPage extends SQLAnyBasePropertiesPageController implements ItemListener, DocumentListener {
        
        protected SQLStatementPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_SQL_STATEMENT"));
            // The editor's completer is built on the database's connection.
            _sqlStatementEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(_database.getSAConnection().getConnection()));
            _sqlStatementEditor.getScrollPane().setPreferredSize(new Dimension(350, 250));
            _panel.add(_sqlStatementCheckBox, 0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_sqlStatementEditor.getScrollPane(), 0, 1, 1, 1, 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);
            _init();
            return;
        }
        
        /**
         * A null or empty statement leaves the box unticked. Listeners are attached after the
         * initial text is set, so loading does not mark the page modified.
         */
        protected void _init() {
            String sqlStatement = _webService.getSQLStatement();
            _sqlStatementCheckBox.setSelected(sqlStatement != null && sqlStatement.length() > 0);
            _sqlStatementEditor.setText(sqlStatement);
            _sqlStatementCheckBox.addItemListener(this);
            _sqlStatementEditor.getDocument().addDocumentListener(this);
            return;
        }
        
        /**
         * The box is editable only when the stored type supports a statement and does not require
         * one for the stored authorization flag. The editor follows the box's selection, not its
         * enablement, so a required, ticked statement stays editable.
         */
        public void enableComponents() {
            ServiceType st = _webService.getServiceType();
            _sqlStatementCheckBox.setEnabled(st.isSQLStatementSupported() &&
                                             !st.isSQLStatementRequired(_webService.isAuthorizationRequired()));
            _sqlStatementEditor.setEnabled(_sqlStatementCheckBox.isSelected());
            return;
        }
        
        /**
         * Forces the box off for a type without SQL statements, and on when the type requires one
         * for the current authorization setting; otherwise the user's choice stands.
         */
        protected void _updateSQLStatementCheckBox() {
            ServiceType st = _webService.getServiceType();
            if (!st.isSQLStatementSupported()) {
                _sqlStatementCheckBox.setSelected(false);
            } else if (st.isSQLStatementRequired(_webService.isAuthorizationRequired())) {
                _sqlStatementCheckBox.setSelected(true);
            }
            return;
        }
        
        /**
         * Resyncs the box with the stored type first, so a type changed on the General page takes
         * effect. A ticked but disabled box can only mean the statement is required, so leaving it
         * empty is an error. A non-empty statement goes through the database's syntax check. On
         * either failure the SQL tab is brought forward, the error is shown, the editor gets focus
         * and false is returned. An optional box left ticked with blank text passes and stores an
         * empty string.
         */
        public boolean deploy() {
            _updateSQLStatementCheckBox();
            enableComponents();
            if (_sqlStatementCheckBox.isSelected()) {
                String statement = _sqlStatementEditor.getText().trim();
                int len = statement.length();
                if (!_sqlStatementCheckBox.isEnabled() && len == 0) {
                    ((JTabbedPane) getJPanel().getParent()).setSelectedIndex(_sqlStatementPageIndex);
                    Support.showError(getJDialog(), Support.getString("WEBSERVICE_ERRM_SQL_STATEMENT_EMPTY"));
                    _sqlStatementEditor.requestFocusInWindow();
                    return(false);
                }
                if (len > 0) {
                    try {
                        _database.verifySyntax(statement);
                    } catch (SAException ex) {
                        ((JTabbedPane) getJPanel().getParent()).setSelectedIndex(_sqlStatementPageIndex);
                        Support.showSAException(getJDialog(), ex, Support.getString("ERRM_SQL_SYNTAX_INVALID"));
                        _sqlStatementEditor.requestFocusInWindow();
                        return(false);
                    }
                }
            }
            // The stored statement is trimmed. With the box unticked it is set to null, and any
            // text left in the editor is dropped.
            if (_sqlStatementCheckBox.isSelected()) {
                _webService.setSQLStatement(_sqlStatementEditor.getText().trim());
            } else {
                _webService.setSQLStatement(null);
            }
            return(true);
        }
        
        /**
         * Resyncs the box each time the tab is shown, since the stored type or authorization flag
         * may have changed on the General page.
         */
        public boolean onSetActive() {
            _updateSQLStatementCheckBox();
            return super.onSetActive();
        }
        
        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_WEBSERVICE_PROP_SQL", _dialogSupport, modal);
            return;
        }
        
        /**
         * Listeners are detached and the editor destroyed before the fields are nulled.
         */
        public void releaseResources() {
            _sqlStatementCheckBox.removeItemListener(this);
            _sqlStatementEditor.getDocument().removeDocumentListener(this);
            _sqlStatementEditor.destroy();
            _sqlStatementCheckBox = null;
            _sqlStatementEditor = null;
            super.releaseResources();
            return;
        }
        
        /**
         * Toggling the box changes whether the editor is enabled, so it recomputes enablement; the
         * text handlers below only mark the page modified.
         */
        public void itemStateChanged(ItemEvent e) {
            setModified(true);
            enableComponents();
            return;
        }
        
        public void changedUpdate(DocumentEvent e) {
            setModified(true);
            return;
        }
        
        public void insertUpdate(DocumentEvent e) {
            setModified(true);
            return;
        }
        
        public void removeUpdate(DocumentEvent e) {
            setModified(true);
            return;
        }
        
        protected SybCheckBox _sqlStatementCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_PROP_CHKC_SQL_STATEMENT"));
        protected SQLAnyEditor _sqlStatementEditor = new SQLAnyEditor();
        
    }
    
    protected SAWebService _webService;
    protected SADatabase _database;
    /**
     * Read once at construction. It decides which service types are listed, whether the enabled
     * and method boxes are editable, and whether verify writes those values.
     */
    protected boolean _areEnhancedWebServicesAvailable;
    protected GeneralPage _generalPage;
    protected SQLStatementPage _sqlStatementPage;
        /**
         * Tab index of the SQL page, set to 1 in the constructor and used to bring that tab
         * forward on a validation error.
         */
        protected int _sqlStatementPageIndex;
    
}
