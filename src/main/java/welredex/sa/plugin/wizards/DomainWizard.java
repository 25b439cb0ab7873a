/*
 * Builds and runs a four-page modal wizard that collects the definition of a new database domain
 * and then creates it. showDialog wraps a DomainWizard controller in dialog support, renders it,
 * and on success selects the new domain in the database's domain folder. The inner page classes
 * share the outer controller's _domain, _builtinTypes and _baseType. NamePage.verify stores
 * _baseType, which NamePage.deploy and DefaultValuePage.refresh later read, so that verify must
 * succeed before either of them runs. Each page writes its choices into _domain, and the
 * controller's deploy calls _domain.create and hands the created domain back through _domainRef.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SABuiltinType;
import welredex.sa.SABuiltinTypes;
import welredex.sa.SACheckConstraint;
import welredex.sa.SADatabase;
import welredex.sa.SADomain;
import welredex.sa.SAException;
import welredex.sa.SASystemDefinedDefault;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DomainI;
import welredex.sa.plugin.DomainSetTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Controller for the whole wizard. It owns the shared domain being built and the page objects, and
 * it creates the domain in the database only in its own deploy.
 */
public class DomainWizard extends SQLAnyBaseWizardDialogController {
    //--------------------------------------------------------------------------
    protected static final Icon ICON_DOMAIN_WIZ = SAUtils.getWizardIcon("domainwiz");

    //
    // initialization parameters
    //
    protected SADatabase _database;
    /**
     * Output slot read by showDialog after the dialog closes. Its value is set only in deploy, and
     * only after _domain.create succeeds, so it stays unset when creation fails.
     */
    protected OutputParm  <SADomain>_domainRef;

    //
    // instantiated in the constructor
    //
    protected SADomain _domain;
    /**
     * Built-in type catalog taken from the database in the constructor. Every page uses it to
     * decide width, scale, units, quoting and system defaults for the chosen base type.
     */
    protected SABuiltinTypes _builtinTypes;

    //
    // moved from page to page
    //
    protected SABuiltinType _baseType;

    //
    // other page pointers
    //
    protected DefaultValuePage _defaultValuePage;
//------------------------------------------------------------------------------

    public static boolean showDialog(Window owner, SADatabase database) {
	// Runs the wizard from start to end. It builds the controller, sets the dialog's appearance,
	// renders it, and then locates the new domain in the tree.
	SCDialogSupport dialogSupport = Support.createDialogSupport(owner);

	// Local holder passed into the controller. After a successful deploy its value is the created
	// domain, which the tree selection below depends on.
	OutputParm<SADomain> _domainRef = new OutputParm<SADomain>();
	//
	// create dialog controller
	//
	try {
	    // Building the controller can fail because the constructor reads the database's built-in
	    // types and the nulls-page setup queries the database. Either failure is reported to the
	    // owner window, and the method returns false without showing a dialog.
	    dialogSupport.setDialogController(new DomainWizard(dialogSupport, database, _domainRef));
	} catch(SAException x) {
	    Support.handleSAException(owner, x);
	    return false;
	}
	dialogSupport.setTitle(Support.getString("DOMAIN_WIZ_WINT"));
	dialogSupport.setResizable(true);
	dialogSupport.setStandardButtons(true);
	dialogSupport.setHelpButton(false);
	dialogSupport.setModal(true);

	// When render returns false, the method returns false and leaves the domain folder untouched.
	if(!dialogSupport.render()) {
	    return false;
	}
	
	//Select the new domain within the domains folder
	SADomain newDomain = _domainRef.value;
	// The domain set node is expanded before findItem is called so the lookup runs on an expanded
	// folder; the matching item is then selected.
	DomainSetTC domainSetTC = ProviderTC.getDatabaseTC(database).getDomainSetTC();
	domainSetTC.expand();
	DomainI domainTC = (DomainI)domainSetTC.findItem(newDomain.getDisplayName());
	domainSetTC.selectListItem(domainTC);

	return true;
    }

//------------------------------------------------------------------------------

    protected DomainWizard( SCDialogSupport dialogSupport, SADatabase database, OutputParm<SADomain> domainRef) throws SAException {
	// Reserves four page slots. The constructor fills them in the order name, default value,
	// allows-null, check constraint, which is the page order the wizard uses.
	super(dialogSupport, new SCPageController[4]);
	_database  = database;
	_domainRef = domainRef;

	// A fresh, unsaved domain tied to this database. The pages fill in its fields, and it is only
	// created in deploy.
	_domain = new SADomain(_database);
	// Must be set before any page is constructed, because NamePage._init iterates these types to
	// fill its base-type list.
	_builtinTypes = _database.getBuiltinTypes();

	//
	// note: add page controllers after SABuiltinTypes has been instantiated
	//
	((Object[]) _pageControllers)[0] = new NamePage(dialogSupport);
	((Object[]) _pageControllers)[1] = _defaultValuePage = new DefaultValuePage(dialogSupport);
	((Object[]) _pageControllers)[2] = new AllowsNullPage(dialogSupport);
	((Object[]) _pageControllers)[3] = new CheckConstraintPage(dialogSupport);
    }

//------------------------------------------------------------------------------

    public boolean deploy() {
	// Persists the assembled domain. On success the result is published through _domainRef for
	// showDialog. On an SAException the error is shown over the dialog and false is returned,
	// leaving _domainRef unset.
	try {
	    _domain.create();
	    _domainRef.value = _domain;
	    return true;
	} catch(SAException x) {
	    Support.showSAException(getJDialog(), x);
	}
	return false;
    }

//------------------------------------------------------------------------------

    @Override
    public void releaseResources() {
	// Clears the controller's references to the database, domain, type catalog and pages so they
	// no longer stay reachable through this object. The super call then does the base controller's
	// own release.
	_database     = null;
	_domainRef    = null;
	_domain       = null;
	_builtinTypes = null;
	_baseType     = null;

	_defaultValuePage = null;

	super.releaseResources();
    }

//------------------------------------------------------------------------------

    protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener, ItemListener, ChangeListener {
	/**
	 * First page: it asks for the domain name, the base type, and for types that take them, a size
	 * with units and a scale. It listens to the name text, both combo boxes and the size spinner
	 * so the dependent controls stay consistent.
	 */
	protected SybLabel	     _nameTextLabel;
	protected SQLAnyTextField _nameTextField;
	protected SybLabel	     _baseTypeTextLabel;
	protected SQLAnyComboBox  _baseTypeComboBox;
	protected SybLabel	     _sizeTextLabel;
	protected SQLAnyIntegerSpinner _sizeSpinner;
	protected SybLabel	     _unitsTextLabel;
	protected SQLAnyComboBox  _unitsComboBox;
	protected SybLabel	     _scaleTextLabel;
	protected SQLAnyIntegerSpinner _scaleSpinner;
    //----------------------------------------------------------------------

	protected NamePage(SCDialogSupport dialogSupport) {
	    super(dialogSupport, ICON_DOMAIN_WIZ, Support.getString("DOMAIN_WIZ_WIZT_NAME"),
		  Support.getString("DOMAIN_WIZ_WIZD_NAME"), 16777312);

	    //
	    // create components
	    //
	    _nameTextField = new SQLAnyTextField();
	    _nameTextField.setPreferredWidth(500);
	    _nameTextLabel = new SybLabel(Support.getString("DOMAIN_WIZ_QUEM_NAME"));
	    _nameTextLabel.setLabelFor(_nameTextField);

	    _baseTypeComboBox = new SQLAnyComboBox();
	    _baseTypeTextLabel = new SybLabel(Support.getString("DOMAIN_WIZ_QUEM_BUILTIN_TYPE"));
	    _baseTypeTextLabel.setLabelFor(_baseTypeComboBox);

	    //
	    // layout
	    //
	    _panel.add(_nameTextLabel , 0, 0, 0, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE       , SQLAnyPanelConstants.INSETS);
	    _panel.add(_nameTextField , 0, 1, 0, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL , SQLAnyPanelConstants.INSETS);
	    _panel.add(_baseTypeTextLabel , 0, 2, 0, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE       , SQLAnyPanelConstants.INSETS);
	    _panel.add(_baseTypeComboBox , 0, 3, 0, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL , SQLAnyPanelConstants.INSETS);
	    _panel.add(Box.createGlue()      , 0, 4, 1, 2, 1.0f, 0.0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL , SQLAnyPanelConstants.INSETS_NONE);


	    // The size spinner's Short.MAX_VALUE bound is only a starting cap;
	    // _updateSizeSpinnerMaximum replaces it with the selected type's maximum width.
	    _sizeSpinner = new SQLAnyIntegerSpinner(1, 1, Short.MAX_VALUE);
	    _sizeTextLabel = new SybLabel(Support.getString("DOMAIN_WIZ_LBCM_SIZE"));
	    _sizeTextLabel.setLabelFor(_sizeSpinner);

	    _unitsComboBox = new SQLAnyComboBox();
	    _unitsTextLabel = new SybLabel(Support.getString("DOMAIN_WIZ_LBCM_UNITS"));
	    _unitsTextLabel.setLabelFor(_unitsComboBox);

	    _panel.add(_sizeTextLabel  , 1, 4, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
	    _panel.add(_sizeSpinner    , 2, 4, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
	    _panel.add(_unitsTextLabel , 3, 4, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
	    _panel.add(_unitsComboBox  , 4, 4, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);


	    // The scale spinner starts at 0. Its maximum is later narrowed by
	    // _updateScaleSpinnerMaximum, and deploy casts its value to short.
	    _scaleSpinner = new SQLAnyIntegerSpinner(0, 0, Short.MAX_VALUE);
	    _scaleTextLabel = new SybLabel(Support.getString("DOMAIN_WIZ_LBCM_SCALE"));
	    _scaleTextLabel.setLabelFor(_scaleSpinner);

	    _panel.add(_scaleTextLabel , 1, 5, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
	    _panel.add(_scaleSpinner   , 2, 5, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(Box.createGlue(), 1, 8, 0, 1, 0.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

	    // Fills the combo boxes and attaches listeners once every component exists.
	    _init();
	}

//------------------------------------------------------------------------------

	protected void _init() {

	    // Collects the localized name of every width unit so the units combo can be sized to the
	    // widest one, even though _updateUnitsComboBox later narrows the list to the units valid
	    // for one type.
	    List<String> unitsList = new ArrayList<String>();
	    // One base-type entry per built-in type, in the order getTypes returns them. Each entry
	    // carries the type object as user data, and every later lookup reads that user data back.
	    for(Iterator<SABuiltinType> it = _builtinTypes.getTypes().iterator(); it.hasNext(); ) {
		SABuiltinType type = it.next();
		_baseTypeComboBox.addItem(new SQLAnyTextUserData( type.getDisplayName(), type));
	    }

	    for(SABuiltinType.WidthUnits units : SABuiltinType.WidthUnits.values()) {
		_unitsComboBox.addItem(new SQLAnyTextUserData(units.getLocalizedString(), units));
		unitsList.add(units.getLocalizedString());
	    }
	    //
	    // set _unitsComboBox prototype to the widest string in units list
	    //
	    _unitsComboBox.setPrototypeDisplayValue(DialogUtils.getWidestString(_unitsComboBox, unitsList.toArray(new String[unitsList.size()])));

	    //
	    // add listeners
	    //
	    _nameTextField.getDocument().addDocumentListener(this);
	    _baseTypeComboBox.addItemListener(this);
	    _sizeSpinner.addChangeListener(this);
	    _unitsComboBox.addItemListener(this);
	}

//------------------------------------------------------------------------------

	public void enableComponents() {
	    // Enables size and units by whether the selected type has a width, and scale by whether it
	    // has a scale. The units combo itself is enabled only when the type supports optional
	    // character-length semantics, so a width type with a single unit shows an enabled label
	    // beside a disabled combo.
	    SABuiltinType baseType = (SABuiltinType)_baseTypeComboBox.getSelectedUserData();
	    boolean hasWidth = _builtinTypes.hasWidth(baseType);
	    boolean hasScale = _builtinTypes.hasScale(baseType);

	    _sizeTextLabel.setEnabled(hasWidth);
	    _sizeSpinner.setEnabled(hasWidth);
	    _unitsTextLabel.setEnabled(hasWidth);
	    _unitsComboBox.setEnabled(_builtinTypes.supportsOptionalCharacterLengthSemantics(baseType));
	    _scaleTextLabel.setEnabled(hasScale);
	    _scaleSpinner.setEnabled(hasScale);

	    // Next and Finish need a name that is not blank after trimming. For example, a name of
	    // three spaces keeps them disabled.
	    setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0);
	}

//------------------------------------------------------------------------------

	protected void _updateSpinnersAndUnits() {
	    // The order matters. The size maximum reads the selected unit, so units are rebuilt first,
	    // and the scale maximum reads the size value, so the size is capped before the scale.
	    _updateUnitsComboBox();
	    _updateSizeSpinnerMaximum();
	    _updateScaleSpinnerMaximum();
	}

//------------------------------------------------------------------------------

	protected void _updateUnitsComboBox() {
	    // For a type without width the old unit entries are left in place; enableComponents
	    // disables them in that case.
	    SABuiltinType baseType = (SABuiltinType)_baseTypeComboBox.getSelectedUserData();
	    if(!_builtinTypes.hasWidth(baseType)) {
		return;
	    }
	    // Rebuilds the list with the type's own width unit first. CHARS is added as a second
	    // choice only when the type allows optional character-length semantics.
	    _unitsComboBox.clear();

	    SABuiltinType.WidthUnits defaultUnit = _builtinTypes.getWidthUnits(baseType);
	    _unitsComboBox.addItem(new SQLAnyTextUserData(defaultUnit.getLocalizedString(), defaultUnit));

	    if(_builtinTypes.supportsOptionalCharacterLengthSemantics(baseType)) {
		defaultUnit = SABuiltinType.WidthUnits.CHARS;
		_unitsComboBox.addItem(new SQLAnyTextUserData(defaultUnit.getLocalizedString(), defaultUnit));
	    }
	}

//------------------------------------------------------------------------------

	protected void _updateSizeSpinnerMaximum() {
	    // Character-length semantics count only when the type supports them and CHARS is the
	    // selected unit. Otherwise the maximum width is taken in the type's default unit.
	    SABuiltinType baseType = (SABuiltinType)_baseTypeComboBox.getSelectedUserData();
	    if(!_builtinTypes.hasWidth(baseType)) {
		return;
	    }
	    boolean usingCharLengthSemantics = (_builtinTypes.supportsOptionalCharacterLengthSemantics(baseType) &&
						_unitsComboBox.getSelectedUserData() == SABuiltinType.WidthUnits.CHARS);

	    _sizeSpinner.setMaximum(_builtinTypes.getMaximumWidth(baseType, usingCharLengthSemantics));
	}

//------------------------------------------------------------------------------

	protected void _updateScaleSpinnerMaximum() {
	    // Caps scale at the smaller of the type's maximum scale and the current size. For example,
	    // a size of 10 with a type maximum scale of 30 gives a scale maximum of 10.
	    SABuiltinType baseType = (SABuiltinType)_baseTypeComboBox.getSelectedUserData();
	    if(!_builtinTypes.hasScale(baseType)) {
		return;
	    }
	    _scaleSpinner.setMaximum(Math.min(_builtinTypes.getMaximumScale(baseType), _sizeSpinner.getIntValue()));
	}

//------------------------------------------------------------------------------
// PageController Methods
//------------------------------------------------------------------------------

	public boolean verifyOnDeactivation() {
	    // When leaving the page, a name that is an SQL reserved word triggers a warning. A true
	    // result keeps the user on the page with focus back on the name.
	    if(Support.warnIfSQLReservedWord(getJDialog(), _database, _nameTextField.getText().trim() )) {
		_nameTextField.requestFocusInWindow();
		return false;
	    }
	    return true;
	}

//------------------------------------------------------------------------------

	public boolean verify() {
	    // Checks run in this order: identifier validity, name uniqueness, non-zero width, then
	    // scale not above width. The first failure shows its message, focuses the offending
	    // control and returns false, and _baseType is set only when every check passes.
	    String domainName = _nameTextField.getText().trim();
	    SABuiltinType baseType = (SABuiltinType)_baseTypeComboBox.getSelectedUserData();

	    if(Support.errorIfIdentifierInvalid(getJDialog(), _database, domainName)) {
		_nameTextField.requestFocusInWindow();
		return false;
	    }

	    try {
		// The lookup ignores case, so "Price" is rejected when "PRICE" already exists. A database
		// error during the lookup is shown and also fails verification.
		if(_database.getDomainSet().getObjectByNameIgnoreCase(domainName) != null) {
		    Support.showError(getJDialog(), Support.getString("DOMAIN_ERRM_NAME_EXISTS"));
		    _nameTextField.requestFocusInWindow();
		    return false;
		}
	    } catch(SAException x) {
		Support.showSAException(getJDialog(), x);
		return false;
	    }

	    if(_builtinTypes.hasWidth(baseType)) {
		int size;

		//
		// verify size
		//
		if((size = _sizeSpinner.getIntValue()) == 0) {
		    Support.showError(getJDialog(), Support.getString("ERRM_DATATYPE_SIZE_INVALID"));
		    _sizeSpinner.getTextField().requestFocusInWindow();
		    return false;
		}
		//
		// verify scale
		//
		if(_builtinTypes.hasScale(baseType)) {
		    // Scale is checked only for types that have both width and scale. For example, size 5
		    // with scale 7 fails, while scale 5 passes.
		    if(_scaleSpinner.getIntValue() > size) {
			Support.showError(getJDialog(), Support.getString("ERRM_DATATYPE_SCALE_INVALID"));
			_scaleSpinner.getTextField().requestFocusInWindow();
			return false;
		    }
		}
	    }

	    //
	    // ok - set _baseType
	    //
	    _baseType = baseType;
	    return true;
	}

//------------------------------------------------------------------------------

	public boolean deploy() {
	    // Copies the page into _domain using the _baseType saved by verify. Width, units flag and
	    // scale are set only when the type uses them, so a type without width leaves those fields
	    // as they were.
	    _domain.setName(_nameTextField.getText().trim());
	    _domain.setBaseType(_baseType);
	    if(_builtinTypes.hasWidth(_baseType)) {
		_domain.setWidth(_sizeSpinner.getIntValue());
		// The flag is true only for a supporting type with CHARS selected, which matches the rule
		// _updateSizeSpinnerMaximum used to cap the size.
		_domain.setUsingOptionalCharacterLengthSemantics(_builtinTypes.supportsOptionalCharacterLengthSemantics(_baseType) &&
								 _unitsComboBox.getSelectedUserData() == SABuiltinType.WidthUnits.CHARS);
		if(_builtinTypes.hasScale(_baseType))
		    _domain.setScale((short)_scaleSpinner.getIntValue());
	    }
	    return true;
	}

//------------------------------------------------------------------------------

	public void releaseResources() {
	    // Detaches this page from each component it listened to before dropping the references,
	    // then lets the base class release its part.
	    _nameTextField.getDocument().removeDocumentListener(this);
	    _baseTypeComboBox.removeItemListener(this);
	    _sizeSpinner.removeChangeListener(this);
	    _unitsComboBox.removeItemListener(this);

	    _nameTextLabel	  = null;
	    _nameTextField	  = null;
	    _baseTypeTextLabel	  = null;
	    _baseTypeComboBox	  = null;
	    _sizeTextLabel	  = null;
	    _sizeSpinner	  = null;
	    _unitsTextLabel	  = null;
	    _unitsComboBox	  = null;
	    _scaleTextLabel	  = null;
	    _scaleSpinner	  = null;

	    super.releaseResources();
	}

//------------------------------------------------------------------------------
// DocumentListener Methods
//------------------------------------------------------------------------------

	public void changedUpdate(DocumentEvent e) {
	    // Any edit to the name text only re-evaluates which buttons and fields are enabled.
	    enableComponents();
	}

	public void insertUpdate(DocumentEvent e) {
	    enableComponents();
	}

	public void removeUpdate(DocumentEvent e) {
	    enableComponents();
	}

//------------------------------------------------------------------------------
// ItemListener Methods
//------------------------------------------------------------------------------

	public void itemStateChanged(ItemEvent e) {
	    // Only SELECTED events trigger the spinner and unit updates; the matching DESELECTED
	    // events skip them. Every event, of either kind, still flags the default-value page and
	    // re-runs enableComponents.
	    Object source = e.getSource();
	    int stateChange = e.getStateChange();
	    if(source == _baseTypeComboBox && stateChange == ItemEvent.SELECTED) {
		_updateSpinnersAndUnits();
	    } else if(source == _unitsComboBox && stateChange == ItemEvent.SELECTED) {
		// A change of unit alone changes the maximum width, for example between a byte count and a
		// character count, so only the size cap is recomputed.
		_updateSizeSpinnerMaximum();
	    }
	    // The default-value page's system defaults and quoting depend on the base type, so that
	    // page is told it needs refreshing.
	    _defaultValuePage.setRefresh();
	    enableComponents();
	}

//------------------------------------------------------------------------------
// ChangeListener Methods
//------------------------------------------------------------------------------

	public void stateChanged(ChangeEvent e) {
	    // A new size can lower the scale cap. For example, shrinking the size from 12 to 4 limits
	    // the scale to at most 4.
	    _updateScaleSpinnerMaximum();
	}
//------------------------------------------------------------------------------
    }
//------------------------------------------------------------------------------

    protected class DefaultValuePage extends SQLAnyBaseWizardPageController implements ItemListener {
	/**
	 * Second page: it chooses whether the domain has a default value and whether that value is
	 * typed by the user or picked from the base type's system-defined defaults. Some system
	 * defaults also accept a partition size.
	 */
	protected SQLAnyMultiLineLabel _defaultValueTextMultiLineLabel;
	protected SybCheckBox	    _defaultValueCheckBox;
	protected SybRadioButton	  _userDefinedRadioButton;
	protected SQLAnyTextField _userDefinedTextField;
	protected SybCheckBox	    _literalStringCheckBox;
	protected SybRadioButton	  _systemDefinedRadioButton;
	protected SQLAnyComboBox  _systemDefinedComboBox;
	protected SybLabel	    _partitionSizeTextLabel;
	protected SQLAnyIntegerTextField _partitionSizeTextField;
    //--------------------------------------------------------------------------

	protected DefaultValuePage(SCDialogSupport dialogController) {
	    super(dialogController, ICON_DOMAIN_WIZ, Support.getString("DOMAIN_WIZ_WIZT_DEFAULT_VALUE"),
		  Support.getString("DOMAIN_WIZ_WIZD_DEFAULT_VALUE"), 16777312);

	    //
	    // create components
	    //
	    _defaultValueTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DOMAIN_WIZ_SENT_DEFAULT_VALUE"));
	    _defaultValueCheckBox = new SybCheckBox(Support.getString("DOMAIN_WIZ_CHKB_DEFAULT_VALUE"));

	    SQLAnyGridBagPanel definedPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
	    _userDefinedRadioButton = new SybRadioButton(Support.getString("DOMAIN_WIZ_RADC_USER_DEFINED"));
	    _userDefinedTextField = new SQLAnyTextField();
	    definedPanel.add(_userDefinedRadioButton, 0, 0, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS_FIRST);
	    definedPanel.add(_userDefinedTextField  , 1, 0, 0, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_FIRST);

	    _literalStringCheckBox = new SybCheckBox(Support.getString("DOMAIN_WIZ_CHKB_LITERAL_STRING"));
	    // This checkbox marks the user-typed value as a string literal. refresh presets it from
	    // whether the base type needs quotes.
	    definedPanel.add(_literalStringCheckBox, 1, 1, 0, 1, 0.0f, 0.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);

	    _systemDefinedRadioButton = new SybRadioButton(Support.getString("DOMAIN_WIZ_RADC_SYSTEM_DEFINED"));
	    _systemDefinedComboBox = new SQLAnyComboBox();
	    definedPanel.add(_systemDefinedRadioButton, 0, 2, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS_LAST);
	    definedPanel.add(_systemDefinedComboBox   , 1, 2, 0, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

	    _partitionSizeTextField = new SQLAnyIntegerTextField();
	    _partitionSizeTextField.setPreferredWidthToDigits(10);

	    _partitionSizeTextLabel = new SybLabel(Support.getString("DOMAIN_WIZ_LBCM_PARTITION_SIZE"));
	    _partitionSizeTextLabel.setLabelFor(_partitionSizeTextField);
	    definedPanel.add(_partitionSizeTextLabel, 2, 3, 1, 1, 1.0f, 0.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
	    definedPanel.add(_partitionSizeTextField, 3, 3, 0, 1, 0.0f, 0.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    // Groups the two source radio buttons so at most one of them is selected at a time.
	    SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[]{_userDefinedRadioButton, _systemDefinedRadioButton});

	    //
	    // layout
	    //
	    _panel.add(_defaultValueTextMultiLineLabel, 1, 0, 0, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
	    _panel.add(_defaultValueCheckBox          , 1, 1, 0, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE      , SQLAnyPanelConstants.INSETS);
	    _panel.add(definedPanel                   , 1, 2, 0, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL , SQLAnyPanelConstants.INSETS_INDENT_NONE);
	    _panel.add(Box.createGlue()               , 1, 3, 0, 1, 0.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL  , SQLAnyPanelConstants.INSETS_NONE);

	    _init();
	}

//------------------------------------------------------------------------------

	protected void _init() {

	    //
	    // add listeners
	    //
	    _defaultValueCheckBox.addItemListener(this);
	    // Every listened component only re-evaluates enablement; the values themselves are read in
	    // deploy.
	    _userDefinedRadioButton.addItemListener(this);
	    _systemDefinedRadioButton.addItemListener(this);
	    _systemDefinedComboBox.addItemListener(this);
	}
//------------------------------------------------------------------------------
// PageController Methods
//------------------------------------------------------------------------------

	public void refresh() {
	    // The current system default is captured before the combo is cleared, so it can be
	    // reselected if the new base type still offers it.
	    SASystemDefinedDefault defaultValue = (SASystemDefinedDefault)_systemDefinedComboBox.getSelectedUserData();
	    List<SASystemDefinedDefault> defaultValueList = _builtinTypes.getSystemDefinedDefaults(_baseType);

	    // The literal-string flag is reset on every refresh to match the current base type,
	    // replacing any choice the user made earlier.
	    _literalStringCheckBox.setSelected(_builtinTypes.needsQuotes(_baseType));
	    _systemDefinedComboBox.clear();
	    for(SASystemDefinedDefault sasdd : defaultValueList)  {
		_systemDefinedComboBox.addItem(new SQLAnyTextUserData(sasdd.getName(), sasdd));
	    }

	    int index;

	    // If the earlier system default is no longer available for the new base type and no
	    // user-defined default is chosen, the default value checkbox is cleared rather than
	    // keeping a stale choice.
	    if(defaultValue != null && (index = _systemDefinedComboBox.findUserData(defaultValue)) != -1) {
		_systemDefinedComboBox.setSelectedIndex(index);
	    } else if(!_userDefinedRadioButton.isSelected()) {
		_defaultValueCheckBox.setSelected(false);
	    }
	}

//------------------------------------------------------------------------------

	public void enableComponents() {
	    // Each control is enabled only when the default checkbox is on. The system radio also
	    // needs at least one system default for the type, and each input field needs its own radio
	    // selected.
	    boolean definedEnabled = _defaultValueCheckBox.isSelected();
	    boolean systemDefinedExists = (_systemDefinedComboBox.getItemCount() > 0);

	    _userDefinedRadioButton.setEnabled(definedEnabled);
	    _userDefinedTextField.setEnabled(definedEnabled && _userDefinedRadioButton.isSelected());
	    _literalStringCheckBox.setEnabled(definedEnabled && _userDefinedRadioButton.isSelected());
	    _systemDefinedRadioButton.setEnabled(definedEnabled && systemDefinedExists);
	    _systemDefinedComboBox.setEnabled(definedEnabled && systemDefinedExists && _systemDefinedRadioButton.isSelected());

	    // The partition size field is enabled only when the selected system default accepts a
	    // partition size; for every other choice both the label and the field stay disabled.
	    if(definedEnabled && systemDefinedExists && _systemDefinedRadioButton.isSelected() &&
	       ((SASystemDefinedDefault)_systemDefinedComboBox.getSelectedUserData()).supportsPartitionSize()) {

		_partitionSizeTextLabel.setEnabled(true);
		_partitionSizeTextField.setEnabled(true);
	    } else {
		_partitionSizeTextLabel.setEnabled(false);
		_partitionSizeTextField.setEnabled(false);
	    }
	}

//------------------------------------------------------------------------------

	public boolean deploy() {
	    // Writes one of three states. A user value is stored with the chosen literal flag, a
	    // system value is stored with the literal flag off, and when there is no default the value
	    // type and value are both null.
	    if(_defaultValueCheckBox.isSelected()) {
		if(_userDefinedRadioButton.isSelected()) {
		    _domain.setValueType(SADomain.ValueType.USER_DEFINED);
		    _domain.setValue(_userDefinedTextField.getText());
		    _domain.setValueLiteralString(_literalStringCheckBox.isSelected());
		} else {
		    _domain.setValueType(SADomain.ValueType.SYSTEM_DEFINED);
		    String value,partitionSize;
		    SASystemDefinedDefault sasdd = (SASystemDefinedDefault)_systemDefinedComboBox.getSelectedUserData();
		    // A partition size is appended only when the field is enabled and not empty. For
		    // example, a default named D with size 16 is stored as "D(16)", while an empty field
		    // stores just "D".
		    if(_partitionSizeTextField.isEnabled() && (partitionSize = _partitionSizeTextField.getText()).length() > 0) {
			value = sasdd.getName() + '(' + partitionSize + ')';
			_domain.setValue(value);
		    } else {
			_domain.setValue(sasdd.getName());
		    }
		    _domain.setValueLiteralString(false);
		}
	    } else {
		_domain.setValueType(null);
		_domain.setValue(null);
		_domain.setValueLiteralString(false);
	    }
	    return true;
	}

//------------------------------------------------------------------------------

	public void releaseResources() {
	    // Removes this page from all four components it listens to before clearing the fields.
	    _defaultValueCheckBox.removeItemListener(this);
	    _userDefinedRadioButton.removeItemListener(this);
	    _systemDefinedRadioButton.removeItemListener(this);
	    _systemDefinedComboBox.removeItemListener(this);

	    _defaultValueTextMultiLineLabel = null;
	    _defaultValueCheckBox	  = null;
	    _userDefinedRadioButton	  = null;
	    _userDefinedTextField	  = null;
	    _literalStringCheckBox	  = null;
	    _systemDefinedRadioButton	  = null;
	    _systemDefinedComboBox	  = null;
	    _partitionSizeTextLabel	  = null;
	    _partitionSizeTextField	  = null;

	    super.releaseResources();
	}

//------------------------------------------------------------------------------
// ItemListener Methods
//------------------------------------------------------------------------------

	public void itemStateChanged(ItemEvent e) {
	    enableComponents();
	}
//------------------------------------------------------------------------------
    }
//------------------------------------------------------------------------------

    protected class AllowsNullPage extends SQLAnyBaseWizardPageController {
	/**
	 * Third page: it chooses whether the domain accepts nulls, rejects them, or follows the
	 * database's own setting.
	 */
	protected SQLAnyMultiLineLabel _nullsTextMultiLineLabel;
	protected SybRadioButton _nullsRadioButton;
	protected SybRadioButton _noNullsRadioButton;
	protected SybRadioButton _useDatabaseDefaultRadioButton;
    //--------------------------------------------------------------------------

	protected AllowsNullPage(SCDialogSupport dialogController) throws SAException {
	    // The constructor can throw because _init asks the database for its default null setting,
	    // and that error propagates to the controller's constructor.
	    super(dialogController, ICON_DOMAIN_WIZ, Support.getString("DOMAIN_WIZ_WIZT_ALLOWS_NULL"),
		  Support.getString("DOMAIN_WIZ_WIZD_ALLOWS_NULL"), 16777312);

	    //
	    // create components
	    //
	    _nullsTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("DOMAIN_WIZ_QUES_ALLOWS_NULL"));

	    _nullsRadioButton	= new SybRadioButton(Support.getString("DOMAIN_WIZ_RADB_NULLS"));
	    _noNullsRadioButton = new SybRadioButton(Support.getString("DOMAIN_WIZ_RADB_NO_NULLS"));

	    _useDatabaseDefaultRadioButton = new SybRadioButton();
	    _panel.add(_nullsTextMultiLineLabel, 1, 0, 0, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
	    _panel.add(_nullsRadioButton, 1, 1, 0, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
	    _panel.add(_noNullsRadioButton, 1, 2, 0, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE);
	    _panel.add(_useDatabaseDefaultRadioButton, 1, 3, 0, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
	    SQLAnyButtonGroup.createButtonGroup(new SybRadioButton [] {_nullsRadioButton, _noNullsRadioButton, _useDatabaseDefaultRadioButton});
	    _panel.add(Box.createGlue(), 1, 4, 0, 1, 0.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

	    _init();
	}

	/**
	 * Puts the database's current behavior into the third radio button's label, showing either the
	 * allow text or the do-not-allow text according to SADomain.getAllowNullsByDefault.
	 */
	protected void _init() throws SAException {
	    //
	    // setup allow nulls by default
	    //
	    _useDatabaseDefaultRadioButton.setText(MessageText.format(Support.getString("DOMAIN_WIZ_RADC_USE_DATABASE_DEFAULT"),
								    new Object [] 
									{Support.getString(SADomain.getAllowNullsByDefault(_database) ? 
											   "DOMAIN_WIZ_SUBT_ALLOW_NULL_VALUES" :
											   "DOMAIN_WIZ_SUBT_DO_NOT_ALLOW_NULL_VALUES")}));

	}

//------------------------------------------------------------------------------
// PageController Methods
//------------------------------------------------------------------------------

	public boolean deploy() {
	    // If neither explicit choice is selected, including when no radio button is selected at
	    // all, the domain is set to DEFAULT, meaning it follows the database setting.
	    if(_nullsRadioButton.isSelected()) {
		_domain.setNulls(SADomain.Nulls.YES);
	    } else if(_noNullsRadioButton.isSelected()) {
		_domain.setNulls(SADomain.Nulls.NO);
	    } else {
		_domain.setNulls(SADomain.Nulls.DEFAULT);
	    }
	    return true;
	}

//------------------------------------------------------------------------------

	public void releaseResources() {
	    // No listeners were attached on this page, so releasing only drops the references.
	    _nullsTextMultiLineLabel = null;
	    _nullsRadioButton		 = null;
	    _noNullsRadioButton		 = null;
	    _useDatabaseDefaultRadioButton = null;

	    super.releaseResources();
	}
//------------------------------------------------------------------------------
    }
//------------------------------------------------------------------------------

    protected class CheckConstraintPage extends SQLAnyBaseWizardPageController {
	/**
	 * Last page: it takes an optional CHECK constraint in an SQL editor and carries the finish
	 * message.
	 */
	protected SybLabel _checkConstraintTextLabel;
	protected SQLAnyEditor _checkConstraintEditor;
	protected SybLabel	     _finishTextLabel;
    //------------------------------------------------------------------------------

	protected CheckConstraintPage(SCDialogSupport dialogController) {
	    super(dialogController, ICON_DOMAIN_WIZ, Support.getString("DOMAIN_WIZ_WIZT_CHECK_CONSTRAINT"),
		  Support.getString("DOMAIN_WIZ_WIZD_CHECK_CONSTRAINT"), 16777280);

	    //
	    // create components
	    //
	    _checkConstraintEditor = new SQLAnyEditor();
	    // Code completion in the editor uses the database's live connection.
	    _checkConstraintEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(_database.getSAConnection().getConnection()));
	    _checkConstraintEditor.getScrollPane().setPreferredSize(new Dimension(500, 100));
	    _checkConstraintTextLabel = new SybLabel(Support.getString("DOMAIN_WIZ_SNTM_CHECK_CONSTRAINT"));
	    _checkConstraintTextLabel.setLabelFor(_checkConstraintEditor);

	    _panel.add(_checkConstraintTextLabel	, 1, 0, 0, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE	 	   , SQLAnyPanelConstants.INSETS);
	    _panel.add(_checkConstraintEditor.getScrollPane() , 1, 1, 0, 1, 1.0f, 1.0f, GridBagConstraints.WEST, GridBagConstraints.BOTH   , SQLAnyPanelConstants.INSETS);

	    _finishTextLabel = new SybLabel(Support.getString("DOMAIN_WIZ_SENT_FINISH"));
	    _panel.add(_finishTextLabel ,1, 2 , 0, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE	       , SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

	    _init();
	}

//------------------------------------------------------------------------------
	protected void _init() {
	    // Starts from a "CHECK(  )" template with the caret at position 7, which falls between the
	    // two spaces inside the parentheses, ready for the condition.
	    _checkConstraintEditor.setText("CHECK(  )");
	    _checkConstraintEditor.setCaretPosition(7);
	}

//------------------------------------------------------------------------------
// PageController Methods
//------------------------------------------------------------------------------

	public boolean verify() {
	    // An empty constraint, such as the untouched template, is stored as null. Any other text
	    // is syntax-checked against the domain's database, and a failure is shown, focuses the
	    // editor and blocks leaving the page.
	    String checkConstraint = _checkConstraintEditor.getText().trim();

	    if(SACheckConstraint.isCheckConstraintEmpty(checkConstraint))
		checkConstraint = null;
	    else {
		try {
		    SACheckConstraint.verifyCheckConstraintSyntax(_domain.getDatabase(), checkConstraint);
		} catch(SAException x) {
		    Support.showSAException(getJDialog(), x);
		    _checkConstraintEditor.requestFocusInWindow();
		    return false;
		}
	    }
	    // Unlike the other pages, this page stores its value in verify rather than in deploy, so
	    // each successful verify overwrites the constraint on _domain.
	    _domain.setCheckConstraint(checkConstraint);
	    return true;
	}

//------------------------------------------------------------------------------

	public void releaseResources() {
	    // The editor is destroyed before its reference is dropped, so its own resources are
	    // released along with the page.
	    _checkConstraintEditor.destroy();

	    _checkConstraintTextLabel = null;
	    _checkConstraintEditor = null;
	    _finishTextLabel	   = null;

	    super.releaseResources();
	}
//------------------------------------------------------------------------------
    }
//------------------------------------------------------------------------------
}
