/*
 * Runs a modal, multi-page wizard that collects the settings for a new database web service and
 * then creates it. Every page writes into one shared SAWebService held by the outer controller.
 * ServiceTypePage stores the service type in its verify method, and later pages read that type to
 * decide which controls apply, which value to store and which page comes next. Routing is done by
 * onWizardNext overrides that return saved index fields instead of always stepping to the next
 * page. When the wizard finishes, the controller's deploy creates the service and passes it back
 * through an OutputParm, and showDialog then selects the new item in the database's web-service
 * folder.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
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
import welredex.sa.SAUtils;
import welredex.sa.SAWebService;
import welredex.sa.SAWebService.DataType;
import welredex.sa.SAWebService.Format;
import welredex.sa.SAWebService.Method;
import welredex.sa.SAWebService.ServiceType;
import welredex.sa.SAWebService.URLPath;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.WebServiceI;
import welredex.sa.plugin.WebServiceSetTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumSet;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Owns the page array and the SAWebService being built. Its index fields and page references let
 * the inner page classes jump over pages that do not apply and ask other pages to reload their
 * defaults.
 */
public class WebServiceWizard extends SQLAnyBaseWizardDialogController {
    
    /**
     * One wizard icon, loaded once and passed to every page's base constructor so all pages share
     * the same header image.
     */
    protected static final Icon ICON_WEBSERVICE_WIZ = SAUtils.getWizardIcon("webservicewiz");
    
    /**
     * Returns true only when the wizard has been finished and the service created. It returns
     * false when building the controller throws, after the error has been shown to the user, or
     * when render reports false. In both false cases the object tree is left untouched.
     */
    public static boolean showDialog(Window owner, SADatabase database) {
        // The OutputParm is empty until the controller's deploy succeeds. It is how the created
        // SAWebService gets back to this method after the modal dialog closes.
        SCDialogSupport ds = Support.createDialogSupport(owner);
        OutputParm<SAWebService> webServiceRef = new OutputParm<SAWebService>();
        // Building the controller can throw SAException because AuthorizationPage reads the
        // database's user list in its constructor. The error is routed to the owner window and the
        // dialog is never shown.
        try {
            ds.setDialogController(new WebServiceWizard(ds, database, webServiceRef));
        } catch (SAException ex) {
            Support.handleSAException(owner, ex);
            return false;
        }
        ds.setTitle(Support.getString("WEBSERVICE_WIZ_WINT"));
        ds.setResizable(true);
        ds.setStandardButtons(true);
        ds.setHelpButton(false);
        ds.setModal(true);
        // If render returns false, nothing below runs, so the web-service folder is neither
        // expanded nor searched.
        if (!ds.render()) {
            return false;
        }

        // This was filled in by deploy right after create() succeeded, so it is the same object
        // the pages configured.
        SAWebService webService = webServiceRef.value;

        // Finds the tree controller for this database's web services and expands it. It then looks
        // the new service up by its display name and selects it, so the user lands on the object
        // just created.
        WebServiceSetTC webServiceSetTC = ProviderTC.getDatabaseTC(database).getWebServiceSetTC();
        webServiceSetTC.expand();
        webServiceSetTC.selectListItem((WebServiceI)webServiceSetTC.findItem(webService.getDisplayName()));

        return true;
    }
    
    /**
     * The database the service is created in. It is also used by the pages for the user list, name
     * checks and per-type rules.
     */
    protected SADatabase _database;
    /**
     * Cached once at construction. The service-type list, the enable option and the routing to
     * MethodsPage all read this cached flag, while MethodsPage itself asks the database again on
     * each call.
     */
    protected boolean _areEnhancedWebServicesAvailable;
    /**
     * The caller's holder for the result. It is set only by deploy, after creation succeeds.
     */
    protected OutputParm<SAWebService> _webServiceRef;
    /**
     * The single object every page writes its settings into. It is created empty here and only
     * becomes a real database object when create() runs in deploy.
     */
    protected SAWebService _webService;
    
    /**
     * The array has exactly eleven slots, one per page added below, in display order: name,
     * service type, URL path, format, data type, prefix, methods, authorization, security, SQL
     * statement and comment.
     */
    protected WebServiceWizard(SCDialogSupport ds, SADatabase database, OutputParm<SAWebService> webServiceRef) throws SAException {
        super(ds, new SCPageController[11]);
        _database = database;
        _areEnhancedWebServicesAvailable = _database.areEnhancedWebServicesAvailable();
        _webServiceRef = webServiceRef;
        _webService = new SAWebService(_database);
        // Each index field below is assigned after i++, so it holds the page's array slot plus
        // one. For example, URLPathPage goes into slot 2 and _urlPathPageIndex becomes 3, while
        // CommentPage goes into slot 10 and _commentPageIndex becomes 11. These stored values are
        // exactly what the onWizardNext overrides return.
        int i = 0;
        _pageControllers[i++] = new NamePage(ds);
        _pageControllers[i++] = new ServiceTypePage(ds);
        _pageControllers[i++] = new URLPathPage(ds);
        _urlPathPageIndex = i;
        _pageControllers[i++] = new FormatTypePage(ds);
        _formatPageIndex = i;
        _pageControllers[i++] = new DataTypePage(ds);
        _dataTypePageIndex = i;
        _pageControllers[i++] = new ServiceNamePrefixPage(ds);
        _serviceNamePrefixPage = i;
        // The methods and SQL statement pages are also kept as fields so that ServiceTypePage and
        // AuthorizationPage can call setRefresh on them when a choice they depend on changes.
        _pageControllers[i++] = _methodsPage = new MethodsPage(ds);
        _methodsPageIndex = i;
        _pageControllers[i++] = new AuthorizationPage(ds);
        _authorizationPageIndex = i;
        _pageControllers[i++] = new SecurityPage(ds);
        _pageControllers[i++] = _sqlStatementPage = new SQLStatementPage(ds);
        _sqlStatementPageIndex = i;
        _pageControllers[i++] = new CommentPage(ds);
        _commentPageIndex = i;
    }
    
    /**
     * Wizard-level finish step. It creates the configured service in the database. On SAException
     * it shows the error on the wizard dialog and returns false, leaving the result holder empty.
     */
    public boolean deploy() {
        try {
            _webService.create();
            // Publishing only after create() has returned means showDialog never receives a
            // service that failed to be created.
            _webServiceRef.value = _webService;
            return true;
        } catch (SAException ex) {
            Support.showSAException(getJDialog(), ex);
            return false;
        }
    }
    
    /**
     * Drops the outer references first and lets the base class release the pages last. After this
     * call the wizard cannot be used again.
     */
    public void releaseResources() {
        _database = null;
        _webServiceRef = null;
        _webService = null;
        _methodsPage = null;
        _sqlStatementPage = null;
        super.releaseResources();
    }
    
    /**
     * First page. It asks for the service name and keeps Next disabled until the trimmed name is
     * non-empty. Before allowing the user to leave the page, it checks that the name is a valid
     * identifier and not already taken.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener {
        
        protected SybLabel _nameTextLabel;
        /**
         * Created at field initialisation so the constructor can size and place it before the
         * label is built.
         */
        protected SQLAnyTextField _nameTextField = new SQLAnyTextField();
        
        protected NamePage(SCDialogSupport ds) {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_NAME"), Support.getString("WEBSERVICE_WIZ_WIZD_NAME"));
            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(_nameTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
            // Listener registration is done after the layout so the field is fully set up before
            // edits start driving enableComponents.
            _init();
        }
        
        protected void _init() {
            _nameTextField.getDocument().addDocumentListener(this);
        }
        
        /**
         * A name made only of spaces trims to length 0, so it keeps the proceed buttons disabled
         * just like an empty field.
         */
        public void enableComponents() {
            setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0);
        }
        
        /**
         * Runs when the page is left. If Support reports that the trimmed name is an SQL reserved
         * word, focus returns to the field and the page stays put. Otherwise leaving is allowed.
         */
        public boolean verifyOnDeactivation() {
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, _nameTextField.getText().trim())) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }
        
        /**
         * Two checks in order. First, identifier syntax, where Support shows its own error.
         * Second, a case-insensitive lookup among the existing web services. So "Orders" is
         * rejected when "orders" already exists.
         */
        public boolean verify() {
            String name = _nameTextField.getText().trim();
            boolean errorShown = Support.errorIfIdentifierInvalid(getJDialog(), _database, name);
            if (errorShown) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            // The lookup itself can fail with SAException. That error is shown and treated as a
            // failed check so the wizard does not continue with an unverified name.
            try {
                SAWebService webService = _database.getWebServiceSet().getObjectByNameIgnoreCase(name);
                if (webService == null) {
                    return true;
                }
                Support.showError(getJDialog(), Support.getString("WEBSERVICE_ERRM_NAME_EXISTS"));
                _nameTextField.requestFocus();
                return false;
            } catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
                return false;
            }
        }
        
        /**
         * Stores the trimmed name, the same text that verify checked.
         */
        public boolean deploy() {
            _webService.setName(_nameTextField.getText().trim());
            return true;
        }
        
        /**
         * The listener is removed before the field is nulled. Doing it the other way round would
         * dereference null when calling getDocument.
         */
        public void releaseResources() {
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextLabel = null;
            _nameTextField = null;
            super.releaseResources();
        }
        
        /**
         * All three document callbacks re-run enableComponents, so the proceed buttons follow
         * every insert, removal or attribute change in the name field.
         */
        public void changedUpdate(DocumentEvent e) {
            enableComponents();
        }
        
        public void insertUpdate(DocumentEvent e) {
            enableComponents();
        }
        
        public void removeUpdate(DocumentEvent e) {
            enableComponents();
        }
        
    }
    
    /**
     * Second page. It lists the service types in a one-column table and shows the selected type's
     * description. Its verify stores the chosen type on the shared service, and that type drives
     * what every later page shows, stores and routes to.
     */
    protected class ServiceTypePage extends SQLAnyBaseWizardPageController implements ListSelectionListener {
        
        protected SybLabel _serviceTypesTextLabel;
        /**
         * One unnamed column whose cells are SQLAnyTextUserData. Each cell pairs the localized
         * name shown to the user with the ServiceType enum value that is read back through
         * getUserDataAt.
         */
        protected SQLAnyTable _serviceTypesTable = new SQLAnyTable(new String[] {null});
        protected SybLabel _descriptionTextLabel;
        protected SQLAnyTextArea _descriptionTextArea;
        protected SQLAnyMultiLineLabel _enableTextMultiLineLabel;
        protected SybCheckBox _enableCheckBox;
        
        protected ServiceTypePage(SCDialogSupport ds) {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_SERVICE_TYPE"), Support.getString("WEBSERVICE_WIZ_WIZD_SERVICE_TYPE"));
            // With no header and single selection, the table behaves like a plain list where
            // getSelectedRow identifies at most one type.
            _serviceTypesTable.setTableHeader(null);
            _serviceTypesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _serviceTypesTable.getScrollPane().setPreferredSize(new Dimension(500, 150));
            _serviceTypesTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_QUEM_SERVICE_TYPE"));
            _serviceTypesTextLabel.setLabelFor(_serviceTypesTable);
            _panel.add(_serviceTypesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_serviceTypesTable.getScrollPane(), 0, 1, 0, 1, 1.0, 0.75, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _descriptionTextArea = new SQLAnyTextArea();
            _descriptionTextArea.getScrollPane().setPreferredSize(new Dimension(500, 50));
            _descriptionTextArea.setEditable(false);
            _descriptionTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_LBCM_SERVICE_TYPE_DESCRIPTION"));
            _descriptionTextLabel.setLabelFor(_descriptionTextArea);
            _panel.add(_descriptionTextLabel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_descriptionTextArea.getScrollPane(), 0, 3, 0, 1, 1.0, 0.25, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _enableTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_QUES_ENABLE"));
            _enableCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKB_ENABLE"));
            _panel.add(_enableTextMultiLineLabel, 0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_enableCheckBox, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _init();
        }
        
        protected void _init() {
            // Enhanced service types are listed only when the database supports enhanced web
            // services. Types that are not enhanced are always listed.
            for (ServiceType serviceType : ServiceType.values()) {
                if (_areEnhancedWebServicesAvailable || !serviceType.isEnhanced()) {
                    _serviceTypesTable.addRow(new Object[] {new SQLAnyTextUserData(serviceType.getLocalizedName(), serviceType)});
                }
            }
            // Defaults the new service to enabled. When enhanced services are unavailable, the box
            // is disabled and deploy ignores it.
            _enableCheckBox.setSelected(true);
            _serviceTypesTable.addListSelectionListener(this);
        }
        
        /**
         * The enable option only matters for databases with enhanced web services, so its label
         * and check box follow the cached flag. Next requires a selected row.
         */
        public void enableComponents() {
            _enableTextMultiLineLabel.setEnabled(_areEnhancedWebServicesAvailable);
            _enableCheckBox.setEnabled(_areEnhancedWebServicesAvailable);
            setProceedButtonsEnabled(_serviceTypesTable.getSelectedRow() != -1);
        }
        
        /**
         * Fills the read-only description area from the selected type, or clears it when nothing
         * is selected.
         */
        protected void _showDescription() {
            int row = _serviceTypesTable.getSelectedRow();
            if (row != -1) {
                ServiceType serviceType = (ServiceType)_serviceTypesTable.getUserDataAt(row, 0);
                _descriptionTextArea.setText(serviceType.getLocalizedDescription());
                // Moving the caret to 0 scrolls a long description back to its first line after
                // the text is replaced.
                _descriptionTextArea.setCaretPosition(0);
            } else {
                _descriptionTextArea.setText("");
            }
        }
        
        /**
         * Stores the selected type on the shared service. It relies on a row being selected:
         * enableComponents keeps the proceed buttons disabled at -1, and onSetActive selects row
         * 0.
         */
        public boolean verify() {
            int row = _serviceTypesTable.getSelectedRow();
            _webService.setServiceType((ServiceType)_serviceTypesTable.getUserDataAt(row, 0));
            return true;
        }
        
        /**
         * Without enhanced web services the user's check box is not used and the service is always
         * stored as enabled.
         */
        public boolean deploy() {
            if (_areEnhancedWebServicesAvailable) {
                _webService.setEnabled(_enableCheckBox.isSelected());
            } else {
                _webService.setEnabled(true);
            }
            return true;
        }
        
        /**
         * Selecting row 0 on first entry gives the page a valid selection, so Next is enabled and
         * a description is shown without any click.
         */
        public boolean onSetActive() {
            if (_serviceTypesTable.getSelectedRow() == -1) {
                _serviceTypesTable.selectRow(0);
            }
            return super.onSetActive();
        }
        
        /**
         * A -1 from the base class is passed straight back and none of the routing below runs.
         * Otherwise the type stored by verify picks the next page: the URL path page first, then
         * the format page, then the prefix page, and finally the authorization page when none of
         * those apply.
         */
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            ServiceType serviceType = _webService.getServiceType();
            if (serviceType.isURLPathApplicable()) {
                return _urlPathPageIndex;
            }
            if (serviceType.isFormatApplicable(_database)) {
                return _formatPageIndex;
            }
            if (serviceType.isServiceNamePrefixApplicable()) {
                return _serviceNamePrefixPage;
            }
            return _authorizationPageIndex;
        }
        
        public void releaseResources() {
            _serviceTypesTable.removeListSelectionListener(this);
            _serviceTypesTable.destroy();
            _serviceTypesTextLabel = null;
            _serviceTypesTable = null;
            _descriptionTextLabel = null;
            _descriptionTextArea = null;
            _enableTextMultiLineLabel = null;
            _enableCheckBox = null;
            super.releaseResources();
        }
        
        /**
         * Changing the type changes the default methods and whether an SQL statement is required
         * or allowed. The methods and SQL statement pages are therefore marked for refresh before
         * the description and button state are updated.
         */
        public void valueChanged(ListSelectionEvent e) {
            _showDescription();
            _methodsPage.setRefresh();
            _sqlStatementPage.setRefresh();
            enableComponents();
        }
        
    }
    
    /**
     * Value returned to route to URLPathPage; it holds the page's array slot plus one.
     */
    protected int _urlPathPageIndex;
    
    /**
     * Asks how the URL path is handled, using three mutually exclusive radio buttons, each with an
     * explanatory label indented beneath it.
     */
    protected class URLPathPage extends SQLAnyBaseWizardPageController {
        
        protected SQLAnyMultiLineLabel _urlPathTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_QUES_URL_PATH"));
        protected SybRadioButton _offRadioButton;
        protected SQLAnyMultiLineLabel _offTextMultiLineLabel;
        protected SybRadioButton _onRadioButton;
        protected SQLAnyMultiLineLabel _onTextMultiLineLabel;
        protected SybRadioButton _elementsRadioButton;
        protected SQLAnyMultiLineLabel _elementsTextMultiLineLabel;
        
        protected URLPathPage(SCDialogSupport ds) {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_URL_PATH"), Support.getString("WEBSERVICE_WIZ_WIZD_URL_PATH"));
            _panel.add(_urlPathTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            SQLAnyGridBagPanel panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _offRadioButton = new SybRadioButton(Support.getString("WEBSERVICE_WIZ_RADB_OFF"));
            _offTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_SENT_OFF"));
            panel.add(_offRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            panel.add(_offTextMultiLineLabel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            _onRadioButton = new SybRadioButton(Support.getString("WEBSERVICE_WIZ_RADB_ON"));
            _onTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_SENT_ON"));
            panel.add(_onRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            panel.add(_onTextMultiLineLabel, 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            _elementsRadioButton = new SybRadioButton(Support.getString("WEBSERVICE_WIZ_RADB_ELEMENTS"));
            _elementsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_SENT_ELEMENTS"));
            panel.add(_elementsRadioButton, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            panel.add(_elementsTextMultiLineLabel, 0, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST);
            // Grouping the three buttons makes them mutually exclusive, so at most one URLPath
            // value can be chosen.
            SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {_offRadioButton, _onRadioButton, _elementsRadioButton});
            _panel.add(panel, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
        }
        
        /**
         * Maps the selected radio button to OFF, ON or ELEMENTS. If no button is selected, no call
         * is made. When the stored service type has no URL path setting, the path is cleared to
         * null instead.
         */
        public boolean deploy() {
            if (_webService.getServiceType().isURLPathApplicable()) {
                if (_offRadioButton.isSelected()) {
                    _webService.setURLPath(URLPath.OFF);
                } else if (_onRadioButton.isSelected()) {
                    _webService.setURLPath(URLPath.ON);
                } else if (_elementsRadioButton.isSelected()) {
                    _webService.setURLPath(URLPath.ELEMENTS);
                }
            } else {
                _webService.setURLPath(null);
            }
            return true;
        }
        
        /**
         * After the URL path, the format, data type and prefix pages are skipped. Routing goes to
         * the methods page on databases with enhanced web services, otherwise straight to
         * authorization.
         */
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            if (_areEnhancedWebServicesAvailable) {
                return _methodsPageIndex;
            }
            return _authorizationPageIndex;
        }
        
        public void releaseResources() {
            _urlPathTextMultiLineLabel = null;
            _offRadioButton = null;
            _offTextMultiLineLabel = null;
            _onRadioButton = null;
            _onTextMultiLineLabel = null;
            _elementsRadioButton = null;
            _elementsTextMultiLineLabel = null;
            super.releaseResources();
        }
        
    }
    
    /**
     * Value returned to route to FormatTypePage; it holds the page's array slot plus one.
     */
    protected int _formatPageIndex;
    
    /**
     * Lets the user choose the output format from a one-column list with a description. It also
     * shows an explicit option that is enabled only for formats where the database allows it.
     */
    protected class FormatTypePage extends SQLAnyBaseWizardPageController implements ListSelectionListener {
        
        protected SybLabel _formatTypesTextLabel;
        protected SQLAnyTable _formatTypesTable = new SQLAnyTable(new String[] {null});
        protected SybLabel _descriptionTextLabel;
        protected SQLAnyTextArea _descriptionTextArea;
        protected SQLAnyMultiLineLabel _explicitMultiLineLabel;
        protected SybCheckBox _explicitCheckBox;
        
        protected FormatTypePage(SCDialogSupport ds) {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_FORMAT_TYPE"), Support.getString("WEBSERVICE_WIZ_WIZD_FORMAT_TYPE"));
            _formatTypesTable.setTableHeader(null);
            _formatTypesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _formatTypesTable.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _formatTypesTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_QUEM_FORMAT_TYPE"));
            _formatTypesTextLabel.setLabelFor(_formatTypesTable);
            _panel.add(_formatTypesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_formatTypesTable.getScrollPane(), 0, 1, 0, 1, 1.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _descriptionTextArea = new SQLAnyTextArea();
            _descriptionTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _descriptionTextArea.setEditable(false);
            _descriptionTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_LBCM_FORMAT_TYPE_DESCRIPTION"));
            _descriptionTextLabel.setLabelFor(_descriptionTextArea);
            _panel.add(_descriptionTextLabel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_descriptionTextArea.getScrollPane(), 0, 3, 0, 1, 1.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _explicitMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_SENT_EXPLICIT"));
            _explicitCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKB_EXPLICIT"));
            _panel.add(_explicitMultiLineLabel, 0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_explicitCheckBox, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _init();
        }
        
        protected void _init() {
            // Every Format value is listed, paired with its localized name. Unlike the
            // service-type list, nothing is filtered here.
            for (Format format : Format.values()) {
                _formatTypesTable.addRow(new Object[] {new SQLAnyTextUserData(Format.getLocalizedName(format), format)});
            }
            _formatTypesTable.addListSelectionListener(this);
        }
        
        /**
         * Label and check box are enabled together only when the selected format reports
         * isExplicitConfigurable for this database. Next requires a selected row.
         */
        public void enableComponents() {
            int row = _formatTypesTable.getSelectedRow();
            if (row != -1) {
                Format format = (Format)_formatTypesTable.getUserDataAt(row, 0);
                boolean enable = format.isExplicitConfigurable(_database);
                _explicitMultiLineLabel.setEnabled(enable);
                _explicitCheckBox.setEnabled(enable);
            } else {
                _explicitCheckBox.setEnabled(false);
            }
            setProceedButtonsEnabled(_formatTypesTable.getSelectedRow() != -1);
        }
        
        protected void _showDescription() {
            int row = _formatTypesTable.getSelectedRow();
            if (row != -1) {
                Format format = (Format)_formatTypesTable.getUserDataAt(row, 0);
                _descriptionTextArea.setText(Format.getLocalizedDescription(format));
                _descriptionTextArea.setCaretPosition(0);
            } else {
                _descriptionTextArea.setText("");
            }
        }
        
        /**
         * Resets the explicit check box to the selected format's default whenever the selection
         * changes, so a value ticked for an earlier format is not carried over.
         */
        protected void _updateExplicit() {
            int row = _formatTypesTable.getSelectedRow();
            if (row != -1) {
                Format format = (Format)_formatTypesTable.getUserDataAt(row, 0);
                Boolean explicit = format.getDefaultExplicitValue(_database);
                // The default is a Boolean that can be null. Testing for null before unboxing
                // avoids a NullPointerException: a null default shows as unchecked, and so does
                // FALSE.
                _explicitCheckBox.setSelected(explicit != null && explicit);
            } else {
                _explicitCheckBox.setSelected(false);
            }
        }
        
        /**
         * When the stored service type uses a format, it stores the selected one. Explicit is
         * stored only if that format can be configured, otherwise it is cleared to null. When the
         * type has no format setting, the format is cleared instead.
         */
        public boolean deploy() {
            if (_webService.getServiceType().isFormatApplicable(_database)) {
                int row = _formatTypesTable.getSelectedRow();
                Format format = (Format)_formatTypesTable.getUserDataAt(row, 0);
                _webService.setFormat(format);
                if (format.isExplicitConfigurable(_database)) {
                    _webService.setExplicit(_explicitCheckBox.isSelected());
                } else {
                    _webService.setExplicit(null);
                }
            } else {
                _webService.setFormat(null);
            }
            return true;
        }
        
        /**
         * As on the service-type page, row 0 is selected on first entry so there is always a
         * format to store.
         */
        public boolean onSetActive() {
            if (_formatTypesTable.getSelectedRow() == -1) {
                _formatTypesTable.selectRow(0);
            }
            return super.onSetActive();
        }
        
        /**
         * The prefix page takes priority over the data-type page. When neither applies to the
         * stored service type, the wizard jumps to authorization.
         */
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            ServiceType serviceType = _webService.getServiceType();
            if (serviceType.isServiceNamePrefixApplicable()) {
                return _serviceNamePrefixPage;
            }
            if (serviceType.isDataTypeApplicable(_database)) {
                return _dataTypePageIndex;
            }
            return _authorizationPageIndex;
        }
        
        public void releaseResources() {
            _formatTypesTable.removeListSelectionListener(this);
            _formatTypesTable.destroy();
            _formatTypesTextLabel = null;
            _formatTypesTable = null;
            _descriptionTextLabel = null;
            _descriptionTextArea = null;
            _explicitMultiLineLabel = null;
            _explicitCheckBox = null;
            super.releaseResources();
        }
        
        public void valueChanged(ListSelectionEvent e) {
            _showDescription();
            _updateExplicit();
            enableComponents();
        }
        
    }
    
    /**
     * Value returned to route to DataTypePage; it holds the page's array slot plus one.
     */
    protected int _dataTypePageIndex;
    
    /**
     * Lets the user pick the data type from a one-column list with a description. The list and its
     * labels are disabled when the stored service type does not use a data type.
     */
    protected class DataTypePage extends SQLAnyBaseWizardPageController implements ListSelectionListener {
        
        protected SybLabel _dataTypesTextLabel;
        protected SQLAnyTable _dataTypesTable = new SQLAnyTable(new String[] {null});
        protected SybLabel _descriptionTextLabel;
        protected SQLAnyTextArea _descriptionTextArea;
        
        protected DataTypePage(SCDialogSupport ds) {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_DATA_TYPE"), Support.getString("WEBSERVICE_WIZ_WIZD_DATA_TYPE"));
            _dataTypesTable.setTableHeader(null);
            _dataTypesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            _dataTypesTable.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _dataTypesTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_QUEM_DATA_TYPE"));
            _dataTypesTextLabel.setLabelFor(_dataTypesTable);
            _panel.add(_dataTypesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_dataTypesTable.getScrollPane(), 0, 1, 0, 1, 1.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _descriptionTextArea = new SQLAnyTextArea();
            _descriptionTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _descriptionTextArea.setEditable(false);
            _descriptionTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_LBCM_DATA_TYPE_DESCRIPTION"));
            _descriptionTextLabel.setLabelFor(_descriptionTextArea);
            _panel.add(_descriptionTextLabel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_descriptionTextArea.getScrollPane(), 0, 3, 0, 1, 1.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _init();
        }
        
        /**
         * Every DataType value is listed in enum order, each paired with its localized name.
         */
        protected void _init() {
            for (DataType dataType : DataType.values()) {
                _dataTypesTable.addRow(new Object[] {new SQLAnyTextUserData(DataType.getLocalizedName(dataType), dataType)});
            }
            _dataTypesTable.addListSelectionListener(this);
        }
        
        /**
         * The controls follow isDataTypeApplicable for the stored service type. Next still
         * requires a selected row even while the controls are disabled.
         */
        public void enableComponents() {
            boolean enable = _webService.getServiceType().isDataTypeApplicable(_database);
            _dataTypesTextLabel.setEnabled(enable);
            _dataTypesTable.setEnabled(enable);
            _descriptionTextLabel.setEnabled(enable);
            _descriptionTextArea.setEnabled(enable);
            setProceedButtonsEnabled(_dataTypesTable.getSelectedRow() != -1);
        }
        
        protected void _showDescription() {
            int row = _dataTypesTable.getSelectedRow();
            if (row != -1) {
                DataType dataType = (DataType)_dataTypesTable.getUserDataAt(row, 0);
                _descriptionTextArea.setText(DataType.getLocalizedDescription(dataType));
                _descriptionTextArea.setCaretPosition(0);
            } else {
                _descriptionTextArea.setText("");
            }
        }

        /**
         * Stores the selected data type only when the stored service type uses one, and clears it
         * to null otherwise. The applicable branch depends on a selected row, which onSetActive
         * provides.
         */
        public boolean deploy() {
            if (_webService.getServiceType().isDataTypeApplicable(_database)) {
                _webService.setDataType((DataType)_dataTypesTable.getUserDataAt(_dataTypesTable.getSelectedRow(), 0));
            } else {
                _webService.setDataType(null);
            }
            return true;
        }
        
        /**
         * Selects row 0 on first entry so a data type is always selected when the page is used.
         */
        public boolean onSetActive() {
            if (_dataTypesTable.getSelectedRow() == -1) {
                _dataTypesTable.selectRow(0);
            }
            return super.onSetActive();
        }
        
        /**
         * Next goes to the methods page when enhanced web services are available, otherwise to
         * authorization.
         */
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            if (_areEnhancedWebServicesAvailable) {
                return _methodsPageIndex;
            }
            return _authorizationPageIndex;
        }
        
        public void releaseResources() {
            _dataTypesTable.removeListSelectionListener(this);
            _dataTypesTable.destroy();
            _dataTypesTextLabel = null;
            _dataTypesTable = null;
            _descriptionTextLabel = null;
            _descriptionTextArea = null;
            super.releaseResources();
        }

        public void valueChanged(ListSelectionEvent e) {
            _showDescription();
            enableComponents();
        }
        
    }
    
    /**
     * Value returned to route to ServiceNamePrefixPage; it holds the page's array slot plus one.
     */
    protected int _serviceNamePrefixPage;
    
    /**
     * Collects a free-text service name prefix. The field has no validation and Next is never
     * disabled here.
     */
    protected class ServiceNamePrefixPage extends SQLAnyBaseWizardPageController {
        
        protected SybLabel _serviceNamePrefixTextLabel;
        protected SQLAnyTextField _serviceNamePrefixTextField = new SQLAnyTextField();
        
        protected ServiceNamePrefixPage(SCDialogSupport ds) {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_SERVICE_NAME_PREFIX"), Support.getString("WEBSERVICE_WIZ_WIZD_SERVICE_NAME_PREFIX"));
            _serviceNamePrefixTextField.setPreferredWidth(500);
            _serviceNamePrefixTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_QUEM_SERVICE_NAME_PREFIX"));
            _serviceNamePrefixTextLabel.setLabelFor(_serviceNamePrefixTextField);
            _panel.add(_serviceNamePrefixTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_serviceNamePrefixTextField, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
        }
        
        /**
         * When a prefix applies, the trimmed text is stored, which can be an empty string if the
         * field is blank. When the stored service type has no prefix setting, it is cleared to
         * null.
         */
        public boolean deploy() {
            if (_webService.getServiceType().isServiceNamePrefixApplicable()) {
                _webService.setServiceNamePrefix(_serviceNamePrefixTextField.getText().trim());
            } else {
                _webService.setServiceNamePrefix(null);
            }
            return true;
        }
        
        /**
         * Same routing as the URL path and data type pages: methods on databases with enhanced web
         * services, otherwise authorization.
         */
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            if (_areEnhancedWebServicesAvailable) {
                return _methodsPageIndex;
            }
            return _authorizationPageIndex;
        }
        
        public void releaseResources() {
            _serviceNamePrefixTextLabel = null;
            _serviceNamePrefixTextField = null;
            super.releaseResources();
        }
        
    }
    
    /**
     * Value used to route to MethodsPage; it holds the page's array slot plus one.
     */
    protected int _methodsPageIndex;
    /**
     * Kept so ServiceTypePage can call setRefresh on it when the service type changes.
     */
    protected MethodsPage _methodsPage;
    
    /**
     * Shows one check box per method (HEAD, GET, POST, PUT and DELETE), each with a label.
     * Defaults and enabled state come from the stored service type. Every method here first asks
     * the database whether enhanced web services exist and does nothing when they do not.
     */
    protected class MethodsPage extends SQLAnyBaseWizardPageController {
        
        protected SQLAnyMultiLineLabel _methodsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_QUES_METHODS"));
        protected SybCheckBox _headCheckBox;
        protected SQLAnyMultiLineLabel _headTextMultiLineLabel;
        protected SybCheckBox _getCheckBox;
        protected SQLAnyMultiLineLabel _getTextMultiLineLabel;
        protected SybCheckBox _postCheckBox;
        protected SQLAnyMultiLineLabel _postTextMultiLineLabel;
        protected SybCheckBox _putCheckBox;
        protected SQLAnyMultiLineLabel _putTextMultiLineLabel;
        protected SybCheckBox _deleteCheckBox;
        protected SQLAnyMultiLineLabel _deleteTextMultiLineLabel;
        
        protected MethodsPage(SCDialogSupport ds) {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_METHODS"), Support.getString("WEBSERVICE_WIZ_WIZD_METHODS"));
            _panel.add(_methodsTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _headCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKB_HEAD"));
            _headTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_LABL_HEAD"));
            _getCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKB_GET"));
            _getTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_LABL_GET"));
            _postCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKB_POST"));
            _postTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_LABL_POST"));
            _putCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKB_PUT"));
            _putTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_LABL_PUT"));
            _deleteCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKB_DELETE"));
            _deleteTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_LABL_DELETE"));
            _panel.add(_headCheckBox, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_headTextMultiLineLabel, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_getCheckBox, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_getTextMultiLineLabel, 1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_postCheckBox, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_postTextMultiLineLabel, 1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_putCheckBox, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_putTextMultiLineLabel, 1, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_deleteCheckBox, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(_deleteTextMultiLineLabel, 1, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);
            _panel.add(Box.createGlue(), 0, 6, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
        }
        
        /**
         * Reloads the check boxes from the service type's default methods. A null default set
         * leaves all five boxes unchecked.
         */
        public void refresh() {
            if (!_database.areEnhancedWebServicesAvailable()) {
                return;
            }
            EnumSet<Method> defaultMethods = _webService.getServiceType().getDefaultMethods(_database);
            _headCheckBox.setSelected(defaultMethods != null && defaultMethods.contains(Method.HEAD));
            _getCheckBox.setSelected(defaultMethods != null && defaultMethods.contains(Method.GET));
            _postCheckBox.setSelected(defaultMethods != null && defaultMethods.contains(Method.POST));
            _putCheckBox.setSelected(defaultMethods != null && defaultMethods.contains(Method.PUT));
            _deleteCheckBox.setSelected(defaultMethods != null && defaultMethods.contains(Method.DELETE));
        }
        
        /**
         * A method's box is editable only when the type supports it and does not require it.
         * Required methods keep whatever state refresh gave them, and unsupported ones cannot be
         * changed either. A null supported set disables every box, and a null required set
         * requires nothing.
         */
        public void enableComponents() {
            if (!_database.areEnhancedWebServicesAvailable()) {
                return;
            }
            ServiceType serviceType = _webService.getServiceType();
            EnumSet<Method> supportedMethods = serviceType.getSupportedMethods(_database);
            EnumSet<Method> requiredMethods = serviceType.getRequiredMethods(_database);
            // Worked case: if the supported set is {GET, POST} and the required set is {GET}, then
            // GET is supported but required, so it is disabled. POST is supported and not
            // required, so it is enabled. HEAD, PUT and DELETE are not supported, so they are
            // disabled.
            boolean headEnable = supportedMethods != null && supportedMethods.contains(Method.HEAD) && (requiredMethods == null || !requiredMethods.contains(Method.HEAD));
            boolean getEnable = supportedMethods != null && supportedMethods.contains(Method.GET) && (requiredMethods == null || !requiredMethods.contains(Method.GET));
            boolean postEnable = supportedMethods != null && supportedMethods.contains(Method.POST) && (requiredMethods == null || !requiredMethods.contains(Method.POST));
            boolean putEnable = supportedMethods != null && supportedMethods.contains(Method.PUT) && (requiredMethods == null || !requiredMethods.contains(Method.PUT));
            boolean deleteEnable = supportedMethods != null && supportedMethods.contains(Method.DELETE) && (requiredMethods == null || !requiredMethods.contains(Method.DELETE));
            _headCheckBox.setEnabled(headEnable);
            _headTextMultiLineLabel.setEnabled(headEnable);
            _getCheckBox.setEnabled(getEnable);
            _getTextMultiLineLabel.setEnabled(getEnable);
            _postCheckBox.setEnabled(postEnable);
            _postTextMultiLineLabel.setEnabled(postEnable);
            _putCheckBox.setEnabled(putEnable);
            _putTextMultiLineLabel.setEnabled(putEnable);
            _deleteCheckBox.setEnabled(deleteEnable);
            _deleteTextMultiLineLabel.setEnabled(deleteEnable);
        }
        
        /**
         * Builds the method set from the five boxes, disabled ones included. On databases without
         * enhanced web services the service's methods are left untouched.
         */
        public boolean deploy() {
            if (!_database.areEnhancedWebServicesAvailable()) {
                return true;
            }
            EnumSet<Method> methods = EnumSet.noneOf(Method.class);
            if (_headCheckBox.isSelected()) {
                methods.add(Method.HEAD);
            }
            if (_getCheckBox.isSelected()) {
                methods.add(Method.GET);
            }
            if (_postCheckBox.isSelected()) {
                methods.add(Method.POST);
            }
            if (_putCheckBox.isSelected()) {
                methods.add(Method.PUT);
            }
            if (_deleteCheckBox.isSelected()) {
                methods.add(Method.DELETE);
            }
            // An empty selection is stored as the single value NONE rather than as an empty set.
            // So with all boxes cleared the service gets {NONE}, while GET and POST ticked gives
            // {GET, POST}.
            _webService.setMethods(methods.isEmpty() ? EnumSet.of(Method.NONE) : methods);
            return true;
        }
        
        public void releaseResources() {
            _methodsTextMultiLineLabel = null;
            _headCheckBox = null;
            _headTextMultiLineLabel = null;
            _getCheckBox = null;
            _getTextMultiLineLabel = null;
            _postCheckBox = null;
            _postTextMultiLineLabel = null;
            _putCheckBox = null;
            _putTextMultiLineLabel = null;
            _deleteCheckBox = null;
            _deleteTextMultiLineLabel = null;
            super.releaseResources();
        }
        
    }
    
    /**
     * Value returned to route to AuthorizationPage; it holds the page's array slot plus one.
     */
    protected int _authorizationPageIndex;
    
    /**
     * Asks whether callers must authenticate and, optionally, which database user the service runs
     * as. The two check boxes drive each other through itemStateChanged.
     */
    protected class AuthorizationPage extends SQLAnyBaseWizardPageController implements ItemListener {
        
        protected SQLAnyMultiLineLabel _authorizationRequiredTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_SENT_AUTHORIZATION_REQUIRED"));
        protected SybCheckBox _authorizationRequiredCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKB_AUTHORIZATION_REQUIRED"));
        protected SQLAnyMultiLineLabel _userTextMultiLineLabel;
        protected SybCheckBox _userCheckBox;
        protected SQLAnyComboBox _userComboBox;
        
        /**
         * Declared to throw because _init reads the database's user list. This is why the wizard
         * constructor and showDialog handle SAException.
         */
        protected AuthorizationPage(SCDialogSupport ds) throws SAException {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_AUTHORIZATION"), Support.getString("WEBSERVICE_WIZ_WIZD_AUTHORIZATION"));
            _panel.add(_authorizationRequiredTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_authorizationRequiredCheckBox, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _userTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_SENT_USER"));
            _userCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKC_USER"));
            _userComboBox = new SQLAnyComboBox();
            _panel.add(_userTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_userCheckBox, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_userComboBox, 1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 4, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }
        
        /**
         * Fills the combo with one item per database user built by Support.createITU. It then sets
         * the default before adding the listeners, so that initial setSelected(true) does not run
         * itemStateChanged.
         */
        protected void _init() throws SAException {
            for (SAUser user : _database.getUserSet().getObjects()) {
                _userComboBox.addItem(Support.createITU(user));
            }
            _authorizationRequiredCheckBox.setSelected(true);
            _authorizationRequiredCheckBox.addItemListener(this);
            _userCheckBox.addItemListener(this);
        }
        
        /**
         * The user option can only be toggled while authorization is required, and the user combo
         * is usable only while the user option is ticked.
         */
        public void enableComponents() {
            _userCheckBox.setEnabled(_authorizationRequiredCheckBox.isSelected());
            _userComboBox.setEnabled(_userCheckBox.isSelected());
        }
        
        /**
         * When authorization is turned off, the user option is forced on. Together with
         * enableComponents disabling that box, this means a user must be picked from the combo
         * whenever authorization is not required.
         */
        protected void _updateUserCheckBox() {
            if (!_authorizationRequiredCheckBox.isSelected()) {
                _userCheckBox.setSelected(true);
            }
        }
        
        /**
         * Stores the settings in verify rather than deploy. SQLStatementPage reads
         * isAuthorizationRequired from the shared service to decide whether a statement is
         * required. The user name is the combo's selected text, or null when the user option is
         * off.
         */
        public boolean verify() {
            _webService.setAuthorizationRequired(_authorizationRequiredCheckBox.isSelected());
            if (_userCheckBox.isSelected()) {
                _webService.setUserName(_userComboBox.getSelectedString());
            } else {
                _webService.setUserName(null);
            }
            return true;
        }
        
        public void releaseResources() {
            _authorizationRequiredCheckBox.removeItemListener(this);
            _userCheckBox.removeItemListener(this);
            _authorizationRequiredTextMultiLineLabel = null;
            _authorizationRequiredCheckBox = null;
            _userTextMultiLineLabel = null;
            _userCheckBox = null;
            _userComboBox = null;
            super.releaseResources();
        }
        
        /**
         * Only a change to the authorization box alters which user option is forced and whether an
         * SQL statement is required, so only that source triggers _updateUserCheckBox and the SQL
         * page refresh. Both boxes re-run enableComponents.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == _authorizationRequiredCheckBox) {
                _updateUserCheckBox();
                _sqlStatementPage.setRefresh();
            }
            enableComponents();
        }
        
    }
    
    /**
     * Single check box for whether the service requires a secure connection. Its routing decides
     * whether the SQL statement page is shown.
     */
    protected class SecurityPage extends SQLAnyBaseWizardPageController {
        
        protected SQLAnyMultiLineLabel _securityRequiredTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("WEBSERVICE_WIZ_SENT_SECURITY_REQUIRED"));
        protected SybCheckBox _securityRequiredCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKB_SECURITY_REQUIRED"));
        
        protected SecurityPage(SCDialogSupport ds) {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_SECURITY"), Support.getString("WEBSERVICE_WIZ_WIZD_SECURITY"));
            _panel.add(_securityRequiredTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_securityRequiredCheckBox, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
        }
        
        /**
         * Copies the check box state to the shared service; unchecked stores false.
         */
        public boolean deploy() {
            _webService.setSecurityRequired(_securityRequiredCheckBox.isSelected());
            return true;
        }
        
        /**
         * Service types that take an SQL statement go to the statement page. All others skip it
         * and go straight to the comment page.
         */
        public int onWizardNext() {
            if (super.onWizardNext() == -1) {
                return -1;
            }
            if (_webService.getServiceType().isSQLStatementSupported()) {
                return _sqlStatementPageIndex;
            }
            return _commentPageIndex;
        }
        
        public void releaseResources() {
            _securityRequiredTextMultiLineLabel = null;
            _securityRequiredCheckBox = null;
            super.releaseResources();
        }
        
    }
    
    /**
     * Value returned to route to SQLStatementPage; it holds the page's array slot plus one.
     */
    protected int _sqlStatementPageIndex;
    /**
     * Kept so ServiceTypePage and AuthorizationPage can mark this page for refresh, since both the
     * service type and the authorization choice affect whether a statement is required.
     */
    protected SQLStatementPage _sqlStatementPage;
    
    /**
     * Collects the optional or required SQL statement. A check box switches the editor on and off,
     * and the page keeps the proceed buttons disabled while a statement is switched on but empty.
     */
    protected class SQLStatementPage extends SQLAnyBaseWizardPageController implements ItemListener, DocumentListener {
        
        protected SQLAnyMultiLineLabel _sqlStatementTextMultiLineLabel = new SQLAnyMultiLineLabel();
        protected SybCheckBox _sqlStatementCheckBox;
        protected SQLAnyEditor _sqlStatementEditor;
        
        protected SQLStatementPage(SCDialogSupport ds) {
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_SQL_STATEMENT"), Support.getString("WEBSERVICE_WIZ_WIZD_SQL_STATEMENT"));
            // Starts the label with whichever of the two possible sentences renders wider. The
            // layout is then sized for the longer text before refresh swaps in the actual
            // sentence.
            _sqlStatementTextMultiLineLabel.setText(DialogUtils.getWidestString(_sqlStatementTextMultiLineLabel, new String[] {Support.getString("WEBSERVICE_WIZ_SENT_SQL_STATEMENT_REQUIRED"), Support.getString("WEBSERVICE_WIZ_SENT_SQL_STATEMENT_OPTIONAL")}));
            _sqlStatementCheckBox = new SybCheckBox(Support.getString("WEBSERVICE_WIZ_CHKC_SQL_STATEMENT"));
            _sqlStatementEditor = new SQLAnyEditor();
            // The editor's completion helper uses the database's open connection to suggest names
            // while the statement is typed.
            _sqlStatementEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(_database.getSAConnection().getConnection()));
            _sqlStatementEditor.getScrollPane().setPreferredSize(new Dimension(475, 100));
            _panel.add(_sqlStatementTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_sqlStatementCheckBox, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_sqlStatementEditor.getScrollPane(), 0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);
            _init();
        }
        
        protected void _init() {
            _sqlStatementCheckBox.addItemListener(this);
            _sqlStatementEditor.getDocument().addDocumentListener(this);
        }
        
        /**
         * Types that take no statement leave the page unchanged. Otherwise the label shows the
         * required or optional sentence, and a required statement forces the check box on. The
         * optional case keeps whatever the user had ticked.
         */
        public void refresh() {
            if (!_webService.getServiceType().isSQLStatementSupported()) {
                return;
            }
            // Whether a statement is required depends on both the service type and the
            // authorization flag that AuthorizationPage.verify stored on the shared service.
            if (_webService.getServiceType().isSQLStatementRequired(_webService.isAuthorizationRequired())) {
                _sqlStatementTextMultiLineLabel.setText(Support.getString("WEBSERVICE_WIZ_SENT_SQL_STATEMENT_REQUIRED"));
                _sqlStatementCheckBox.setSelected(true);
            } else {
                _sqlStatementTextMultiLineLabel.setText(Support.getString("WEBSERVICE_WIZ_SENT_SQL_STATEMENT_OPTIONAL"));
            }
        }
        
        /**
         * The check box is editable only when a statement is supported but not required, and the
         * editor follows the box. Next is blocked only in one case: statement supported, box
         * ticked, editor text blank after trimming.
         */
        public void enableComponents() {
            ServiceType serviceType = _webService.getServiceType();
            boolean statementSupported = serviceType.isSQLStatementSupported();
            boolean statementRequired = serviceType.isSQLStatementRequired(_webService.isAuthorizationRequired());
            boolean selected = _sqlStatementCheckBox.isSelected();
            _sqlStatementCheckBox.setEnabled(statementSupported && !statementRequired);
            _sqlStatementEditor.setEnabled(selected);
            // Worked case: a type that requires a statement makes refresh tick the box and this
            // method disable it, so Next stays off until non-blank SQL is typed. A type with no
            // statement support always leaves Next on.
            setProceedButtonsEnabled(!statementSupported || !selected || _sqlStatementEditor.getText().trim().length() > 0);
        }
        
        /**
         * Stores the trimmed editor text only when statements are supported and the box is ticked.
         * In every other case the statement is cleared to null, so unticking discards any typed
         * text.
         */
        public boolean deploy() {
            if (_webService.getServiceType().isSQLStatementSupported()) {
                if (_sqlStatementCheckBox.isSelected()) {
                    _webService.setSQLStatement(_sqlStatementEditor.getText().trim());
                } else {
                    _webService.setSQLStatement(null);
                }
            } else {
                _webService.setSQLStatement(null);
            }
            return true;
        }
        
        /**
         * Listeners are removed and the editor destroyed while the fields are still set. Nulling
         * them first would make these calls dereference null.
         */
        public void releaseResources() {
            _sqlStatementCheckBox.removeItemListener(this);
            _sqlStatementEditor.getDocument().removeDocumentListener(this);
            _sqlStatementEditor.destroy();
            _sqlStatementTextMultiLineLabel = null;
            _sqlStatementCheckBox = null;
            _sqlStatementEditor = null;
            super.releaseResources();
        }
        
        /**
         * Ticking or unticking the box changes whether the editor is enabled and whether Next is
         * allowed, so the state is recomputed.
         */
        public void itemStateChanged(ItemEvent e) {
            enableComponents();
        }
        
        /**
         * Each document callback re-checks whether the statement is blank, so Next follows the
         * typed text.
         */
        public void changedUpdate(DocumentEvent e) {
            enableComponents();
        }
        
        public void insertUpdate(DocumentEvent e) {
            enableComponents();
        }
        
        public void removeUpdate(DocumentEvent e) {
            enableComponents();
        }
        
    }
    
    /**
     * Value returned to route to CommentPage; it holds the page's array slot plus one.
     */
    protected int _commentPageIndex;
    
    /**
     * Final page. It collects a free-text comment for the service and shows a closing sentence
     * under the text area.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController {
        
        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();
        protected SybLabel _finishTextLabel;
        
        /**
         * Uses the base-class constructor that also takes button flags, so this page can act as
         * the end of the wizard.
         */
        protected CommentPage(SCDialogSupport ds) {
            // last page: button flags for the final wizard step
            super(ds, ICON_WEBSERVICE_WIZ, Support.getString("WEBSERVICE_WIZ_WIZT_COMMENT"), Support.getString("WEBSERVICE_WIZ_WIZD_COMMENT"), 16777280);
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
            _finishTextLabel = new SybLabel(Support.getString("WEBSERVICE_WIZ_SENT_FINISH"));
            // The closing sentence uses the wizard-finish insets, which set it apart from the
            // comment area above.
            _panel.add(_finishTextLabel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        /**
         * Unlike the name, prefix and SQL statement, the comment is stored exactly as typed,
         * without trimming.
         */
        public boolean deploy() {
            _webService.setComment(_commentTextArea.getText());
            return true;
        }
        
        /**
         * Nulls the page's fields, then lets the base class release the rest of the page.
         */
        public void releaseResources() {
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;
            super.releaseResources();
        }
        
    }
    
}
