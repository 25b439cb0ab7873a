/*
 * Runs a modal wizard that collects the settings for a new stored procedure or function and then
 * creates it in the given database. The outer class owns one SAProcedure that the pages fill in
 * turn: NamePage sets the name and owner and picks wizard or template mode, DialectPage picks the
 * language, and, for functions only, ReturnPage and DeterministicPage set the return value and the
 * deterministic flag. CommentPage stores the comment, and the outer deploy builds the source and
 * creates the object. The shared _useTemplate flag is set by NamePage.verify, and later pages read
 * it to skip their own settings. After a successful create, _showDialog can select the new object
 * in the tree and focus its SQL editor.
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
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SABuiltinType;
import welredex.sa.SABuiltinTypes;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAExternalEnv;
import welredex.sa.SAProcedure;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.ProcedureTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ProcedureWizard extends SQLAnyBaseWizardDialogController {
	/**
	 * Header icons; each page picks one of these two by _createFunction, so all pages of one
	 * wizard show the same icon.
	 */
	protected static final Icon ICON_PROC_WIZ = SAUtils
			.getWizardIcon("procwiz");
	protected static final Icon ICON_FUNC_WIZ = SAUtils
			.getWizardIcon("funcwiz");

	/**
	 * State shared by every inner page. The pages read _database, _createFunction and
	 * _builtinTypes, and they write their choices into _procedure, which deploy turns into SQL.
	 */
	protected SADatabase _database;
	protected boolean _createFunction;
	protected OutputParm<SAProcedure> _procedureRef;
	protected OutputParm<String> _commentRef;
	protected SAProcedure _procedure;
	protected SABuiltinTypes _builtinTypes;

	/**
	 * Set only by NamePage.verify from the template radio button. DialectPage, ReturnPage,
	 * DeterministicPage and CommentPage read it and skip or override their own settings when it is
	 * true.
	 */
	protected boolean _useTemplate;

	/**
	 * Returned by ReturnPage.onWizardNext when the chosen dialect is Transact-SQL; it holds the
	 * value of the page counter after the comment page is added.
	 */
	protected int _commentPageIndex;

	/**
	 * Entry point for the normal create action: it passes fresh, unread output holders and asks
	 * _showDialog to select the new object in the tree afterwards.
	 */
	public static boolean showDialog(Window owner, SADatabase database,
			boolean createFunction) {
		return _showDialog(owner, database, createFunction, true,
				new OutputParm<SAProcedure>(), new OutputParm<String>());
	}

	/**
	 * Variant for callers that read the created procedure and comment back through their own
	 * holders; it always builds a procedure (never a function) and does no tree selection.
	 */
	public static boolean showDialog(Window owner, SADatabase database,
			OutputParm<SAProcedure> procRef, OutputParm<String> commentRef) {
		return _showDialog(owner, database, false, false, procRef, commentRef);
	}

	/**
	 * Returns false if building the wizard throws SAException or the dialog is cancelled, and true
	 * otherwise. When selectProcedure is set it reads procRef.value, which the outer deploy fills
	 * once create succeeds, to locate the new object in the tree.
	 */
	protected static boolean _showDialog(Window owner, SADatabase database,
			boolean createFunction, boolean selectProcedure,
			OutputParm<SAProcedure> procRef, OutputParm<String> commentRef) {
		SCDialogSupport dialogSupport;
		String key;

		// key is assigned inside the try so that a failed wizard construction returns before the
		// title is looked up.
		dialogSupport = Support.createDialogSupport(owner);

		try {
			dialogSupport.setDialogController(new ProcedureWizard(
					dialogSupport, database, createFunction, procRef,
					commentRef));

			key = createFunction ? "PROC_WIZ_WINT_FUNCTION"
					: "PROC_WIZ_WINT_PROCEDURE";
		} catch (SAException e) {
			Support.handleSAException(owner, e);
			return false;
		}

		dialogSupport.setTitle(Support.getString(key));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setHelpButton(false);
		dialogSupport.setModal(true);

		// render shows the modal dialog and blocks; a false result (the user cancelled or deploy
		// failed) ends the call with no tree update.
		if (!dialogSupport.render()) {
			return false;
		}

		if (!selectProcedure) {
			return true;
		}

		// The procedure set is expanded before findItem so that its child nodes exist when the new
		// object is looked up by its display name.
		SAProcedure proc = procRef.value;
		DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);

		databaseTC.getProcedureSetTC().expand();

		ProcedureTC procTC = (ProcedureTC) databaseTC.getProcedureSetTC()
				.findItem(proc.getDisplayName());

		// Select the node, switch the details view to the SQL tab and focus the editor, so the
		// user lands in the generated source.
		procTC.selectInTree();
		Support.setSelectedDetailsTab(Support.getString("TABP_SQL"));
		SQLAnyEditor sqlEditor = procTC.getSQLEditorPanel().getEditor();
		sqlEditor.requestFocusInWindow();
		// _commentRef is passed to buildSource during deploy; when it holds a non-null string, the
		// editor searches for that text in the new source.
		if (commentRef.value != null) {
			sqlEditor.find(commentRef.value, true, false, false, true);
		}
		return true;
	}

	/**
	 * Throws SAException when a page constructor fails; NamePage reads the user list from the
	 * database while it is built.
	 */
	protected ProcedureWizard(SCDialogSupport dialogSupport,
			SADatabase database, boolean createFunction,
			OutputParm<SAProcedure> procRef, OutputParm<String> commentRef)
			throws SAException {
		// The page array is sized for the pages added below: name, dialect and comment always,
		// plus return and deterministic for a function, giving 5 or 3.
		super(dialogSupport, new SCPageController[createFunction ? 5 : 3]);

		int i = 0;

		// These fields must be set before any page is built, because the page constructors read
		// _createFunction, _database and _builtinTypes.
		_database = database;
		_createFunction = createFunction;
		_procedureRef = procRef;
		_commentRef = commentRef;
		// The procedure's type is fixed here from the constructor flag; pages never change it, so
		// the same wizard cannot switch between function and procedure.
		_procedure = new SAProcedure(_database);
		_procedure
				.setType(createFunction ? SAProcedure.ProcedureType.FUNC
						: SAProcedure.ProcedureType.PROC);
		_builtinTypes = _database.getBuiltinTypes();

		// i is the next free slot, so pages fill the array in the order they are shown.
		_pageControllers[i++] = new NamePage(dialogSupport);
		_pageControllers[i++] = new DialectPage(dialogSupport);

		if (_createFunction) {
			_pageControllers[i++] = new ReturnPage(dialogSupport);
			_pageControllers[i++] = new DeterministicPage(dialogSupport);
		}

		// The comment page is added last in both layouts; _commentPageIndex records i after this
		// increment, so it equals the page count, 5 for a function and 3 for a procedure.
		_pageControllers[i++] = new CommentPage(dialogSupport);
		_commentPageIndex = i;
	}

	/**
	 * Builds the source from the values the pages stored in _procedure, then creates the object.
	 * It returns false and keeps the dialog open when either step throws.
	 */
	public boolean deploy() {
		try {
			_procedure.buildSource(_useTemplate, _commentRef);
			_procedure.create();
			// The output holder is filled only after create succeeds, so on failure the caller's
			// holder keeps its previous value.
			_procedureRef.value = _procedure;

			return true;
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);
			return false;
		}
	}

	/**
	 * Drops references to the database and the model objects so the closed dialog does not keep
	 * them alive.
	 */
	public void releaseResources() {
		_procedureRef = null;
		_database = null;
		_builtinTypes = null;
		_procedure = null;
		super.releaseResources();
	}

	/**
	 * First page: the name, the owner and the choice between the step-by-step wizard and a
	 * template. It listens to the name text and the radio buttons to keep its button state
	 * current.
	 */
	protected class NamePage extends SQLAnyBaseWizardPageController implements
			DocumentListener, ItemListener {
		protected SybLabel _nameTextLabel;
		protected SQLAnyTextField _nameTextField;
		protected SybLabel _ownerTextLabel;
		protected SQLAnyComboBox _ownerComboBox;
		protected SybLabel _methodTextLabel;
		protected SybRadioButton _wizardRadioButton;
		protected SybRadioButton _templateRadioButton;
		protected SybLabel _finishTextLabel;

		/**
		 * The layout is one column of rows 0 to 8; the glue in row 7 takes all the extra height,
		 * so the finish text stays at the bottom.
		 */
		protected NamePage(SCDialogSupport dialogSupport)
				throws SAException {
			super(dialogSupport,
					_createFunction ? ICON_FUNC_WIZ : ICON_PROC_WIZ, Support
							.getString("PROC_WIZ_WIZT_NAME"), Support
							.getString(_createFunction ? "PROC_WIZ_WIZD_NAME_FUNCTION"
									: "PROC_WIZ_WIZD_NAME_PROCEDURE"),
					16777312);
			_nameTextField = new SQLAnyTextField();
			_nameTextField.setPreferredWidth(500);
			_nameTextLabel = new SybLabel();
			_nameTextLabel.setLabelFor(_nameTextField);
			_panel.add(_nameTextLabel, 0, 0, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_nameTextField, 0, 1, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			_ownerComboBox = new SQLAnyComboBox();
			_ownerTextLabel = new SybLabel();
			_ownerTextLabel.setLabelFor(_ownerComboBox);
			_panel.add(_ownerTextLabel, 0, 2, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_ownerComboBox, 0, 3, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_methodTextLabel = new SybLabel();
			_wizardRadioButton = new SybRadioButton(Support
					.getString("PROC_WIZ_RADB_WIZARD"));
			_templateRadioButton = new SybRadioButton(Support
					.getString("PROC_WIZ_RADB_TEMPLATE"));
			SQLAnyButtonGroup.createButtonGroup(new SybRadioButton[] {
					_wizardRadioButton, _templateRadioButton });
			_panel.add(_methodTextLabel, 0, 4, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_wizardRadioButton, 0, 5, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_templateRadioButton, 0, 6, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_LAST);
			_panel.add(Box.createGlue(), 0, 7, 0, 1, 0.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					SQLAnyPanelConstants.INSETS_NONE);
			_finishTextLabel = new SybLabel();
			_panel.add(_finishTextLabel, 0, 8, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

			// Labels are left empty above and filled by _init, which also loads the owner list and
			// can throw SAException.
			_init();
		}

		/**
		 * Fills the owner combo box with one entry for each user in the database, sets the label
		 * texts for a function or a procedure, and then preselects the current user.
		 */
		protected void _init() throws SAException {
			for (SAUser user : _database.getUserSet().getObjects(false,
					false, false)) {
				_ownerComboBox.addItem(Support.createITU(user));
			}

			if (_createFunction) {
				_nameTextLabel.setText(Support
						.getString("PROC_WIZ_QUEM_NAME_FUNCTION"));
				_ownerTextLabel.setText(Support
						.getString("PROC_WIZ_QUEM_OWNER_FUNCTION"));
				_methodTextLabel.setText(Support
						.getString("PROC_WIZ_QUES_METHOD_FUNCTION"));
				_finishTextLabel.setText(Support
						.getString("PROC_WIZ_SENT_FINISH_FUNCTION"));
			} else {
				_nameTextLabel.setText(Support
						.getString("PROC_WIZ_QUEM_NAME_PROCEDURE"));
				_ownerTextLabel.setText(Support
						.getString("PROC_WIZ_QUEM_OWNER_PROCEDURE"));
				_methodTextLabel.setText(Support
						.getString("PROC_WIZ_QUES_METHOD_PROCEDURE"));
				_finishTextLabel.setText(Support
						.getString("PROC_WIZ_SENT_FINISH_PROCEDURE"));
			}

			// select the current user as the owner
			_ownerComboBox.setSelectedItem(_database.getCurrentUser());
			// Listeners are attached last, so filling the owners and labels does not trigger
			// enableComponents before setup is done.
			_nameTextField.getDocument().addDocumentListener(this);
			_wizardRadioButton.addItemListener(this);
			_templateRadioButton.addItemListener(this);
		}

		/**
		 * Recomputes the button state after each text or radio change. The finish hint appears
		 * only in template mode, where no further settings are collected.
		 */
		public void enableComponents() {
			boolean wizardSelected = _wizardRadioButton.isSelected();

			_finishTextLabel.setVisible(!wizardSelected);
			// The proceed-button mask differs between wizard mode and template mode.
			setProceedButtonMask(wizardSelected ? 32 : 16777280);

			// Proceed is enabled only when the trimmed name is non-empty and an owner is selected;
			// a name of only spaces, for example, trims to length 0 and disables it.
			setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0
					&& _ownerComboBox.getSelectedIndex() != -1);
		}

		/**
		 * Runs when the user leaves the page; if the name is an SQL reserved word and the warning
		 * returns true, focus goes back to the name field and the page stays.
		 */
		public boolean verifyOnDeactivation() {
			if (Support.warnIfSQLReservedWord(getJDialog(), _database,
					_nameTextField.getText().trim())) {
				_nameTextField.requestFocusInWindow();

				return false;
			}

			return true;
		}

		/**
		 * Checks the name, rejects any existing object with the same owner and name, and only then
		 * copies the name, owner and mode into the shared state.
		 */
		public boolean verify() {
			String name = _nameTextField.getText().trim();
			String owner = _ownerComboBox.getSelectedString();
			String displayName = SAProcedure.getDisplayName(name, owner);

			// An invalid identifier stops the check before the database is queried.
			if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
				_nameTextField.requestFocusInWindow();

				return false;
			}

			// The lookup ignores case, so a new name that differs from an existing one only by
			// letter case is still rejected.
			try {
				SAProcedure proc = _database.getProcedureSet()
						.getObjectByNameIgnoreCase(displayName);

				if (proc != null) {
					String key = null;

					// The error message names the kind of object that already exists; any type
					// other than PROC, FUNC or REMPROC gets the procedure message.
					switch (proc.getType()) {
					case PROC:
						key = "PROC_ERRM_NAME_AND_OWNER_EXISTS_PROCEDURE";
						break;

					case FUNC:
						key = "PROC_ERRM_NAME_AND_OWNER_EXISTS_FUNCTION";
						break;

					case REMPROC:
						key = "PROC_ERRM_NAME_AND_OWNER_EXISTS_REMOTE";
						break;

					default:
						key = "PROC_ERRM_NAME_AND_OWNER_EXISTS_PROCEDURE";
						break;
					}

					Support.showError(getJDialog(), Support.getString(key));
					_nameTextField.requestFocusInWindow();

					return false;
				}
			} catch (SAException e) {
				Support.showSAException(getJDialog(), e);
				return false;
			}

			// _procedure and _useTemplate are written only after every check passes; later pages
			// read _useTemplate, so this verify must run before theirs.
			_procedure.setName(name);
			_procedure.setOwner(owner);
			_useTemplate = _templateRadioButton.isSelected();

			return true;
		}

		/**
		 * Listeners are removed before the fields are cleared, so no late event reaches
		 * enableComponents with null components.
		 */
		public void releaseResources() {
			_nameTextField.getDocument().removeDocumentListener(this);
			_wizardRadioButton.removeItemListener(this);
			_templateRadioButton.removeItemListener(this);
			_nameTextLabel = null;
			_nameTextField = null;
			_ownerTextLabel = null;
			_ownerComboBox = null;
			_methodTextLabel = null;
			_wizardRadioButton = null;
			_templateRadioButton = null;
			_finishTextLabel = null;
			super.releaseResources();
		}

		/**
		 * All three document callbacks and the item callback simply re-run enableComponents, so
		 * any edit of the name or change of mode updates the buttons.
		 */
		public void changedUpdate(DocumentEvent event) {
			enableComponents();
		}

		public void insertUpdate(DocumentEvent event) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent event) {
			enableComponents();
		}

		public void itemStateChanged(ItemEvent event) {
			enableComponents();
		}
	}

	/**
	 * Second page: picks the language of the routine from four radio buttons, and an external
	 * environment type when the last one is chosen.
	 */
	protected class DialectPage extends SQLAnyBaseWizardPageController implements
			ItemListener {
		protected SQLAnyMultiLineLabel _dialectTextMultiLineLabel;
		protected SybRadioButton _watcomSQLRadioButton;
		protected SQLAnyMultiLineLabel _watcomSQLTextMultiLineLabel;
		protected SybRadioButton _transactSQLRadioButton;
		protected SQLAnyMultiLineLabel _transactSQLTextMultiLineLabel;
		protected SybRadioButton _ccppRadioButton;
		protected SQLAnyMultiLineLabel _ccppTextMultiLineLabel;
		protected SybRadioButton _externalEnvironmentRadioButton;
		protected SQLAnyComboBox _externalEnvironmentComboBox;
		protected SQLAnyMultiLineLabel _externalEnvironmentTextMultiLineLabel;

		/**
		 * The proceed-button mask passed to the base class differs for a function and for a
		 * procedure.
		 */
		protected DialectPage(SCDialogSupport dialogSupport) {
			super(
					dialogSupport,
					_createFunction ? ICON_FUNC_WIZ : ICON_PROC_WIZ,
					Support.getString("PROC_WIZ_WIZT_DIALECT"),
					Support.getString("PROC_WIZ_WIZD_DIALECT"),
					_createFunction ? 32 : 16777312);
			_dialectTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("PROC_WIZ_QUES_DIALECT"));
			_panel.add(_dialectTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			_watcomSQLRadioButton = new SybRadioButton(Support
					.getString("PROC_WIZ_RADB_WATCOM_SQL"));
			_watcomSQLTextMultiLineLabel = new SQLAnyMultiLineLabel(Support
					.getString("PROC_WIZ_LABL_WATCOM_SQL"));
			_transactSQLRadioButton = new SybRadioButton(Support
					.getString("PROC_WIZ_RADB_TRANSACT_SQL"));
			_transactSQLTextMultiLineLabel = new SQLAnyMultiLineLabel(Support
					.getString("PROC_WIZ_LABL_TRANSACT_SQL"));
			_ccppRadioButton = new SybRadioButton(Support
					.getString("PROC_WIZ_RADB_EXTERNAL_C_CPP"));
			_ccppTextMultiLineLabel = new SQLAnyMultiLineLabel(Support
					.getString("PROC_WIZ_LABL_EXTERNAL_C_CPP"));
			_externalEnvironmentRadioButton = new SybRadioButton(Support
					.getString("PROC_WIZ_RADC_EXTERNAL_ENVIRONMENT"));
			// The environment combo box lists every EnvType value; it is enabled only while the
			// external environment button is selected.
			_externalEnvironmentComboBox = new SQLAnyComboBox(
					SAExternalEnv.EnvType.values());
			_externalEnvironmentTextMultiLineLabel = new SQLAnyMultiLineLabel(Support
					.getString("PROC_WIZ_LABL_EXTERNAL_ENVIRONMENT"));
			// Putting the four buttons in one group makes them mutually exclusive, which verify
			// relies on when it checks them in order.
			SQLAnyButtonGroup
					.createButtonGroup(new SybRadioButton[] {
							_watcomSQLRadioButton, _transactSQLRadioButton,
							_ccppRadioButton, _externalEnvironmentRadioButton });
			_panel.add(_watcomSQLRadioButton, 0, 1, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_watcomSQLTextMultiLineLabel, 0, 2, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_INDENT_LAST);
			_panel.add(_transactSQLRadioButton, 0, 3, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_transactSQLTextMultiLineLabel, 0, 4, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_INDENT_LAST);
			_panel.add(_ccppRadioButton, 0, 5, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_ccppTextMultiLineLabel, 0, 6, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_INDENT_LAST);
			// The external environment button and its combo box share row 7; the button spans one
			// column and the combo box starts at column 1.
			_panel.add(_externalEnvironmentRadioButton, 0, 7, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_externalEnvironmentComboBox, 1, 7, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_externalEnvironmentTextMultiLineLabel, 0, 8, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_INDENT_LAST);
			_panel.add(Box.createGlue(), 0, 9, 0, 1, 0.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					SQLAnyPanelConstants.INSETS_NONE);
			_init();
		}

		/**
		 * Each radio button gets the same listener, so any change of selection re-runs
		 * enableComponents.
		 */
		private void _init() {
			_watcomSQLRadioButton.addItemListener(this);
			_transactSQLRadioButton.addItemListener(this);
			_ccppRadioButton.addItemListener(this);
			_externalEnvironmentRadioButton.addItemListener(this);
		}

		public void enableComponents() {
			_externalEnvironmentComboBox
					.setEnabled(_externalEnvironmentRadioButton.isSelected());
		}

		/**
		 * Maps the radio selection onto the three procedure settings. Dialect is null for the two
		 * external choices, and the environment type is null for every choice except the last; it
		 * always returns true.
		 */
		public boolean verify() {
			SADatabase.Dialect dialect = null;
			boolean external = false;
			SAExternalEnv.EnvType builtinEnvType = null;

			// Template mode forces Watcom SQL whatever the radio buttons show.
			if (_useTemplate) {
				dialect = SADatabase.Dialect.WATCOM_SQL;
			} else if (_watcomSQLRadioButton.isSelected()) {
				dialect = SADatabase.Dialect.WATCOM_SQL;
			} else if (_transactSQLRadioButton.isSelected()) {
				dialect = SADatabase.Dialect.TRANSACT_SQL;
			} else if (_ccppRadioButton.isSelected()) {
				external = true;
			} else {
				external = true;
				builtinEnvType = (SAExternalEnv.EnvType) _externalEnvironmentComboBox
						.getSelectedItem();
			}

			// All three setters run on every verify, so going back and choosing again replaces the
			// earlier values in full.
			_procedure.setDialect(dialect);
			_procedure.setExternal(external);
			_procedure.setBuiltinEnvType(builtinEnvType);

			return true;
		}

		/**
		 * Removes the item listeners before clearing the fields, so a late selection event cannot
		 * reach enableComponents with null components.
		 */
		public void releaseResources() {
			_watcomSQLRadioButton.removeItemListener(this);
			_transactSQLRadioButton.removeItemListener(this);
			_ccppRadioButton.removeItemListener(this);
			_externalEnvironmentRadioButton.removeItemListener(this);
			_dialectTextMultiLineLabel = null;
			_watcomSQLRadioButton = null;
			_watcomSQLTextMultiLineLabel = null;
			_transactSQLRadioButton = null;
			_transactSQLTextMultiLineLabel = null;
			_ccppRadioButton = null;
			_ccppTextMultiLineLabel = null;
			_externalEnvironmentRadioButton = null;
			_externalEnvironmentComboBox = null;
			_externalEnvironmentTextMultiLineLabel = null;
			super.releaseResources();
		}

		public void itemStateChanged(ItemEvent event) {
			enableComponents();
		}
	}

	/**
	 * Function-only page: the return data type with optional size, units and scale, and the name
	 * of the return variable. It keeps the spinner limits and the unit choices in step with the
	 * selected type.
	 */
	protected class ReturnPage extends SQLAnyBaseWizardPageController implements
			ItemListener, DocumentListener, ChangeListener {
		protected SybLabel _returnTypeTextLabel;
		protected SQLAnyComboBox _returnTypeComboBox;
		protected SybLabel _sizeTextLabel;
		protected SQLAnyIntegerSpinner _sizeSpinner;
		protected SybLabel _unitsTextLabel;
		protected SQLAnyComboBox _unitsComboBox;
		protected SybLabel _scaleTextLabel;
		protected SQLAnyIntegerSpinner _scaleSpinner;
		protected SybLabel _variableNameTextLabel;
		protected SQLAnyTextField _variableNameTextField;

		protected ReturnPage(SCDialogSupport dialogSupport) {
			super(
					dialogSupport,
					_createFunction ? ICON_FUNC_WIZ : ICON_PROC_WIZ,
					Support.getString("PROC_WIZ_WIZT_RETURN"),
					Support.getString("PROC_WIZ_WIZD_RETURN"),
					16777312);
			_returnTypeComboBox = new SQLAnyComboBox();
			_returnTypeTextLabel = new SybLabel(Support.getString("PROC_WIZ_QUEM_RETURN_TYPE"));
			_returnTypeTextLabel.setLabelFor(_returnTypeComboBox);
			_panel.add(_returnTypeTextLabel, 0, 0, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_returnTypeComboBox, 0, 1, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			_panel.add(Box.createGlue(), 0, 2, 1, 2, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS_NONE);
			// The size and scale spinners sit on rows 2 and 3 starting at column 1; the glue in
			// column 0 indents them under the type combo box.
			_sizeSpinner = new SQLAnyIntegerSpinner(1, 1, 32767);
			_sizeTextLabel = new SybLabel(Support.getString("PROC_WIZ_LBCM_SIZE"));
			_sizeTextLabel.setLabelFor(_sizeSpinner);
			_unitsComboBox = new SQLAnyComboBox();
			_unitsTextLabel = new SybLabel(Support.getString("PROC_WIZ_LBCM_UNITS"));
			_unitsTextLabel.setLabelFor(_unitsComboBox);
			_panel.add(_sizeTextLabel, 1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_sizeSpinner, 2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_unitsTextLabel, 3, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_unitsComboBox, 4, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_scaleSpinner = new SQLAnyIntegerSpinner(0, 0, 32767);
			_scaleTextLabel = new SybLabel(Support.getString("PROC_WIZ_LBCM_SCALE"));
			_scaleTextLabel.setLabelFor(_scaleSpinner);
			_panel.add(_scaleTextLabel, 1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_scaleSpinner, 2, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_variableNameTextField = new SQLAnyTextField();
			_variableNameTextField.setPreferredWidth(500);
			_variableNameTextLabel = new SybLabel(Support.getString("PROC_WIZ_QUEM_VARIABLE_NAME"));
			_variableNameTextLabel.setLabelFor(_variableNameTextField);
			_panel.add(_variableNameTextLabel, 0, 4, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(_variableNameTextField, 0, 5, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			_panel.add(Box.createGlue(), 0, 6, 0, 1, 0.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					SQLAnyPanelConstants.INSETS_NONE);
			_init();
		}

		/**
		 * Loads every built-in type with the type object as user data, and loads every width unit.
		 * The combo boxes then hand back SABuiltinType and WidthUnits objects through
		 * getSelectedUserData.
		 */
		protected void _init() {
			List<String> unitsTexts = new ArrayList<String>();

			for (SABuiltinType type : _builtinTypes.getTypes()) {
				_returnTypeComboBox
						.addItem(new SQLAnyTextUserData(type
								.getDisplayName(), type));
			}

			for (SABuiltinType.WidthUnits units : SABuiltinType.WidthUnits
					.values()) {
				_unitsComboBox.addItem(new SQLAnyTextUserData(units
						.getLocalizedString(), units));
				unitsTexts.add(units.getLocalizedString());
			}

			// The units combo box is sized for the widest unit text of all units, so its width
			// stays stable when _updateUnitsComboBox later leaves only one or two items.
			_unitsComboBox.setPrototypeDisplayValue(DialogUtils
					.getWidestString(_unitsComboBox, unitsTexts
							.toArray(new String[unitsTexts.size()])));
			// The return type and units combo boxes share itemStateChanged, the size spinner
			// drives stateChanged, and the variable name feeds the document callbacks.
			_returnTypeComboBox.addItemListener(this);
			_sizeSpinner.addChangeListener(this);
			_unitsComboBox.addItemListener(this);
			_variableNameTextField.getDocument().addDocumentListener(this);
		}

		/**
		 * Enables the size and scale controls only for types that have them, and enables Next only
		 * once a return variable name has been typed.
		 */
		public void enableComponents() {
			SABuiltinType type = (SABuiltinType) _returnTypeComboBox
					.getSelectedUserData();
			boolean hasLength = _builtinTypes.hasWidth(type);
			boolean hasScale = _builtinTypes.hasScale(type);

			_sizeTextLabel.setEnabled(hasLength);
			_sizeSpinner.setEnabled(hasLength);
			_unitsTextLabel.setEnabled(hasLength);
			// The units combo box follows optional character-length support rather than plain
			// width, so a type with a width but no such support shows an active size spinner and a
			// disabled units combo box.
			_unitsComboBox.setEnabled(_builtinTypes
					.supportsOptionalCharacterLengthSemantics(type));
			_scaleTextLabel.setEnabled(hasScale);
			_scaleSpinner.setEnabled(hasScale);

			setProceedButtonsEnabled(_variableNameTextField.getText().trim()
					.length() > 0);
		}

		/**
		 * Units are refreshed before the size limit because the size limit reads the selected
		 * unit, and the scale limit reads the size value last.
		 */
		protected void _updateSpinnersAndUnits() {
			_updateUnitsComboBox();
			_updateSizeSpinnerMaximum();
			_updateScaleSpinnerMaximum();
		}

		/**
		 * Rebuilds the units list for the selected type: its own width unit first, then CHARS when
		 * the type supports optional character-length semantics. Types without a width keep the
		 * old list, which enableComponents leaves disabled.
		 */
		protected void _updateUnitsComboBox() {
			SABuiltinType type = (SABuiltinType) _returnTypeComboBox
					.getSelectedUserData();

			if (!_builtinTypes.hasWidth(type)) {
				return;
			}

			_unitsComboBox.clear();
			{
				SABuiltinType.WidthUnits units = _builtinTypes
						.getWidthUnits(type);

				_unitsComboBox.addItem(new SQLAnyTextUserData(units
						.getLocalizedString(), units));
			}

			if (_builtinTypes.supportsOptionalCharacterLengthSemantics(type)) {
				SABuiltinType.WidthUnits units = SABuiltinType.WidthUnits.CHARS;

				_unitsComboBox.addItem(new SQLAnyTextUserData(units
						.getLocalizedString(), units));
			}
		}

		/**
		 * For a type with a width, the size maximum comes from the builtin types and depends on
		 * whether character length is in effect.
		 */
		protected void _updateSizeSpinnerMaximum() {
			SABuiltinType type = (SABuiltinType) _returnTypeComboBox
					.getSelectedUserData();

			if (!_builtinTypes.hasWidth(type)) {
				return;
			}

			// Character length counts only when the type allows it and CHARS is the selected unit;
			// a type that does not allow it always uses its default measure.
			boolean setCharacterLength = _builtinTypes
					.supportsOptionalCharacterLengthSemantics(type)
					&& _unitsComboBox.getSelectedUserData() == SABuiltinType.WidthUnits.CHARS;

			_sizeSpinner.setMaximum(_builtinTypes.getMaximumWidth(type,
					setCharacterLength));
		}

		/**
		 * Limits the scale to the smaller of the type's maximum scale and the current size. If a
		 * type allowed a scale of 30 and the size were 10, the scale maximum would become 10.
		 */
		protected void _updateScaleSpinnerMaximum() {
			SABuiltinType type = (SABuiltinType) _returnTypeComboBox
					.getSelectedUserData();

			if (!_builtinTypes.hasScale(type)) {
				return;
			}

			_scaleSpinner.setMaximum(Math.min(
					_builtinTypes.getMaximumScale(type), _sizeSpinner
							.getIntValue()));
		}

		/**
		 * Template mode needs no return type, so nothing is checked.
		 */
		public boolean verify() {
			if (_useTemplate) {
				return true;
			}

			SABuiltinType type = (SABuiltinType) _returnTypeComboBox
					.getSelectedUserData();

			if (_builtinTypes.hasWidth(type)) {
				int size = _sizeSpinner.getIntValue();

				// A size of 0 is rejected for types with a width, and focus moves to the size
				// field.
				if (size == 0) {
					Support.showError(getJDialog(), Support.getString("ERRM_DATATYPE_SIZE_INVALID"));
					_sizeSpinner.getTextField().requestFocusInWindow();

					return false;
				}

				// Checked as well because the spinner maximum follows the size only when
				// stateChanged runs; a size of 5 with a scale of 6, for example, is refused here.
				if (_builtinTypes.hasScale(type)) {
					if (_scaleSpinner.getIntValue() > size) {
						Support.showError(getJDialog(), Support.getString("ERRM_DATATYPE_SCALE_INVALID"));
						_scaleSpinner.getTextField().requestFocusInWindow();

						return false;
					}
				}
			}

			return true;
		}

		/**
		 * Writes the return type SQL and the variable name into the procedure; in template mode it
		 * writes nothing.
		 */
		public boolean deploy() {
			if (_useTemplate) {
				return true;
			}

			SABuiltinType type = (SABuiltinType) _returnTypeComboBox
					.getSelectedUserData();
			// The same character-length rule as _updateSizeSpinnerMaximum, so the generated type
			// string matches the limit the spinner applied.
			boolean setCharacterLength = _builtinTypes
					.supportsOptionalCharacterLengthSemantics(type)
					&& _unitsComboBox.getSelectedUserData() == SABuiltinType.WidthUnits.CHARS;

			// The scale is narrowed to short to fit getSQLString; the spinner's values stay within
			// the limits set above.
			_procedure.setReturnType(_builtinTypes.getSQLString(type,
					_sizeSpinner.getIntValue(), (short) _scaleSpinner
							.getIntValue(), setCharacterLength));
			_procedure.setReturnName(_variableNameTextField.getText().trim());

			return true;
		}

		/**
		 * A -1 from the base class is passed on unchanged, so a failed check still keeps the
		 * wizard on this page.
		 */
		public int onWizardNext() {
			// With the Transact-SQL dialect this returns _commentPageIndex and the deterministic
			// page is skipped; otherwise it returns 0.
			if (super.onWizardNext() == -1) {
				return -1;
			}

			// Transact-SQL functions skip the deterministic page
			return _procedure.getDialect() == SADatabase.Dialect.TRANSACT_SQL ? _commentPageIndex
					: 0;
		}

		/**
		 * Detaches every listener added in _init before the fields are cleared.
		 */
		public void releaseResources() {
			_returnTypeComboBox.removeItemListener(this);
			_sizeSpinner.removeChangeListener(this);
			_unitsComboBox.removeItemListener(this);
			_variableNameTextField.getDocument().removeDocumentListener(this);
			_returnTypeTextLabel = null;
			_returnTypeComboBox = null;
			_sizeTextLabel = null;
			_sizeSpinner = null;
			_unitsTextLabel = null;
			_unitsComboBox = null;
			_scaleTextLabel = null;
			_scaleSpinner = null;
			_variableNameTextLabel = null;
			_variableNameTextField = null;
			super.releaseResources();
		}

		/**
		 * Combo boxes fire a DESELECTED and a SELECTED event for each change, so only SELECTED is
		 * handled, to avoid working on the outgoing item.
		 */
		public void itemStateChanged(ItemEvent event) {
			Object source = event.getSource();
			int stateChange = event.getStateChange();

			// A new type can change the units list and both limits, while a new unit changes only
			// the size limit; in either case enableComponents runs afterwards.
			if (source == _returnTypeComboBox
					&& stateChange == ItemEvent.SELECTED) {
				_updateSpinnersAndUnits();
			} else if (source == _unitsComboBox
					&& stateChange == ItemEvent.SELECTED) {
				_updateSizeSpinnerMaximum();
			}

			enableComponents();
		}

		public void changedUpdate(DocumentEvent event) {
			enableComponents();
		}

		public void insertUpdate(DocumentEvent event) {
			enableComponents();
		}

		public void removeUpdate(DocumentEvent event) {
			enableComponents();
		}

		/**
		 * Each change of size moves the scale maximum with it; the button state does not depend on
		 * size, so enableComponents is not called.
		 */
		public void stateChanged(ChangeEvent event) {
			_updateScaleSpinnerMaximum();
		}
	}

	/**
	 * Function-only page with one check box for the deterministic flag; ReturnPage.onWizardNext
	 * skips it for the Transact-SQL dialect.
	 */
	protected class DeterministicPage extends SQLAnyBaseWizardPageController {
		protected SQLAnyMultiLineLabel _deterministicTextMultiLineLabel;
		protected SybCheckBox _deterministicCheckBox;

		protected DeterministicPage(SCDialogSupport dialogSupport) {
			super(dialogSupport,
					_createFunction ? ICON_FUNC_WIZ : ICON_PROC_WIZ, Support
							.getString("PROC_WIZ_WIZT_DETERMINISTIC"), Support
							.getString("PROC_WIZ_WIZD_DETERMINISTIC"),
					16777312);
			_deterministicTextMultiLineLabel = new SQLAnyMultiLineLabel(Support
					.getString("PROC_WIZ_SENT_DETERMINISTIC"));
			_panel.add(_deterministicTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			_deterministicCheckBox = new SybCheckBox(Support
					.getString("PROC_WIZ_CHKB_DETERMINISTIC"));
			_panel.add(_deterministicCheckBox, 0, 1, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			_panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					SQLAnyPanelConstants.INSETS_NONE);
			_init();
		}

		protected void _init() {
			// New functions start marked as deterministic.
			_deterministicCheckBox.setSelected(true);
		}

		/**
		 * In template mode the flag is not written, so _procedure keeps its default.
		 */
		public boolean deploy() {
			if (_useTemplate) {
				return true;
			}

			_procedure.setDeterministic(_deterministicCheckBox.isSelected());

			return true;
		}

		public void releaseResources() {
			_deterministicTextMultiLineLabel = null;
			_deterministicCheckBox = null;
			super.releaseResources();
		}
	}

	/**
	 * Last page in both layouts: takes a free-text comment and shows the finish hint for a
	 * function or a procedure.
	 */
	protected class CommentPage extends SQLAnyBaseWizardPageController {
		protected SybLabel _commentTextLabel;
		protected SQLAnyTextArea _commentTextArea;
		protected SQLAnyMultiLineLabel _commentDocLabel;
		protected SybLabel _finishTextLabel;

		protected CommentPage(SCDialogSupport dialogSupport) {
			super(dialogSupport,
					_createFunction ? ICON_FUNC_WIZ : ICON_PROC_WIZ, Support
							.getString("PROC_WIZ_WIZT_COMMENT"), Support
							.getString("PROC_WIZ_WIZD_COMMENT"),
					16777280);
			_commentTextArea = new SQLAnyTextArea();
			// The size is set on the scroll pane, which is what goes into the panel.
			_commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
			_commentTextLabel = new SybLabel();
			_commentTextLabel.setLabelFor(_commentTextArea);
			_panel.add(_commentTextLabel, 0, 0, 0, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS);
			// Weights of 1.0 in both directions with BOTH fill let the comment area take all extra
			// space when the dialog is resized.
			_panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1,
					1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			_commentDocLabel = new SQLAnyMultiLineLabel(Support.getString("SQLDOC_NOTE_COMMENT"));
			_panel.add(_commentDocLabel, 0, 2, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					SQLAnyPanelConstants.INSETS);
			_finishTextLabel = new SybLabel();
			_panel.add(_finishTextLabel, 0, 3, 0, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
			_init();
		}

		protected void _init() {
			if (_createFunction) {
				_commentTextLabel.setText(Support
						.getString("PROC_WIZ_SNTM_COMMENT_FUNCTION"));
				_finishTextLabel.setText(Support
						.getString("PROC_WIZ_SENT_FINISH_FUNCTION"));
			} else {
				_commentTextLabel.setText(Support
						.getString("PROC_WIZ_SNTM_COMMENT_PROCEDURE"));
				_finishTextLabel.setText(Support
						.getString("PROC_WIZ_SENT_FINISH_PROCEDURE"));
			}
		}

		/**
		 * Writes the comment into the procedure, except in template mode.
		 */
		public boolean deploy() {
			if (_useTemplate) {
				return true;
			}

			// The text is stored as typed, with no trimming, so leading and trailing blank lines
			// stay in the comment.
			_procedure.setComment(_commentTextArea.getText());

			return true;
		}

		/**
		 * Only clears references; this page registered no listeners to remove.
		 */
		public void releaseResources() {
			_commentTextLabel = null;
			_commentTextArea = null;
			_commentDocLabel = null;
			_finishTextLabel = null;
			super.releaseResources();
		}
	}
}
