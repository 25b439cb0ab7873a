package welredex.sa.plugin.tracing;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SATracingLevel;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Dialog that fills in a new tracing level: its scope and the object the scope names, the level
 * traced, and an optional condition with its value. The caller inserts the level.
 */
class AddTracingLevelDialog extends SQLAnyBaseDialogController {

	/** The scopes, as dbo.sa_diagnostic_tracing_level names them; the first names no object. */
	protected static final String[] SCOPES = {"database", "user", "connection_name", "connection_number",
		"procedure", "function", "trigger", "event", "table"};

	/**
	 * Keyed by scope index, like SCOPES and the object components. Entry 0 is null because the
	 * database scope has no object to label. Reordering one of these arrays means reordering all
	 * three.
	 */
	protected static final String[] SCOPE_LABEL_KEYS = {null, "TRACING_WIZ_LABL_USER", "TRACING_WIZ_LABL_CONNECTION_NAME",
		"TRACING_WIZ_LABL_CONNECTION_NUMBER", "LABC_PROCEDURE", "LABC_FUNCTION", "TRACING_ADD_LEVEL_DLG_LABC_TRIGGER",
		"LABC_EVENT", "LABC_TABLE"};

	/**
	 * The column name replaces both {0} placeholders. Rows where that column is null are left out,
	 * so the list holds only values actually used.
	 */
	protected static final String SELECT_USED_VALUES = "SELECT DISTINCT {0} FROM dbo.sa_diagnostic_tracing_level WHERE {0} IS NOT NULL ORDER BY 1";

	/**
	 * On an empty table MAX is null, so COALESCE turns it into 0 and the first id is 1. With ids
	 * 1, 2 and 5 present the next id is 6.
	 */
	protected static final String SELECT_NEXT_ID = "SELECT COALESCE( MAX( id ), 0 ) + 1 FROM dbo.sa_diagnostic_tracing_level";

	/**
	 * Fills level from the user's choices, with the next free id, and returns true on OK. The
	 * levels and conditions already in the table are offered, and any other can be typed; the
	 * choices start from template when there is one. The pick lists of objects come from the
	 * wizard, which loads them before the call.
	 */
	static boolean showDialog(Window parent, SATracingLevel level, SATracingLevel template, TracingWizard wizard)
			throws SAException {
		SCDialogSupport ds = Support.createDialogSupport(parent);
		ds.setDialogController(new AddTracingLevelDialog(ds, level, template, wizard));
		ds.setTitle(Support.getString("TRACING_ADD_LEVEL_DLG_WINT"));
		ds.setResizable(true);
		ds.setStandardButtons(true);
		ds.setModal(true);
		return ds.render();
	}

	protected SATracingLevel _level;

	protected AddTracingLevelDialog(SCDialogSupport ds, SATracingLevel level, SATracingLevel template,
			TracingWizard wizard) throws SAException {
		super(ds, new SCPageController[1]);
		_level = level;
		// The id is read once, when the dialog opens. It is set on level even if the user then
		// cancels.
		_level.setId(Integer.parseInt(wizard.getOneColumnResultOfSelectQuery(SELECT_NEXT_ID)[0]));
		_pageControllers[0] = new DialogPage(ds, template, wizard);
	}

	protected class DialogPage extends SQLAnyBasePageController implements ItemListener, DocumentListener {

		protected JComponent[] _objectComponents;
		protected TracingSwaperGridBagPanel _scopePanel;
		protected SQLAnyComboBox _typeComboBox;
		protected SQLAnyComboBox _conditionComboBox;
		protected SQLAnyIntegerTextField _valueTextField;

		protected DialogPage(SCDialogSupport ds, SATracingLevel template, TracingWizard wizard) throws SAException {
			super(ds);
			// Parallel to SCOPES. Scope 0 has no component, the connection name is free text, the
			// connection number is an integer field, and the other scopes pick from the wizard's
			// lists.
			_objectComponents = new JComponent[] {null, new SQLAnyComboBox(wizard._users), new SQLAnyTextField(),
				new SQLAnyIntegerTextField(8), new SQLAnyComboBox(wizard._procedures), new SQLAnyComboBox(wizard._functions),
				new SQLAnyComboBox(wizard._triggers), new SQLAnyComboBox(wizard._events), new SQLAnyComboBox(wizard._tables)};
			// A template whose scope is not in SCOPES gives -1 from indexOf, which falls back to
			// the database scope.
			int scope = template == null ? 0 : Math.max(0, Arrays.asList(SCOPES).indexOf(template.getScope()));
			_scopePanel = new TracingSwaperGridBagPanel("TRACING_WIZ_LABL_SCOPE", SCOPES, SCOPE_LABEL_KEYS, _objectComponents, scope, true);
			_panel.add(_scopePanel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);

			_typeComboBox = _addComboBox(wizard, "trace_type", "LABC_LEVEL", 1);
			_conditionComboBox = _addComboBox(wizard, "trace_condition", "TRACING_ADD_LEVEL_DLG_LABC_CONDITION", 2);
			_valueTextField = new SQLAnyIntegerTextField(8);
			_addRow("TRACING_ADD_LEVEL_DLG_LABC_VALUE", _valueTextField, 3);
			_panel.add(Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

			if (template != null) {
				_typeComboBox.setSelectedItem(template.getTraceType());
				_conditionComboBox.setSelectedItem(template.getTraceCondition());
				_valueTextField.setValue(template.getValue());
				_setObject(_objectComponents[scope], template.getIdentifier());
			} else {
				// A combo box built from a list selects its first item; clearing it makes the
				// condition start blank rather than as the first used value.
				_conditionComboBox.setSelectedItem(null);
			}

			// Listeners are added once the starting values are in, so filling them fires nothing.
			_scopePanel.addItemListenerToMainComboBox(this);
			// Only text fields and combo boxes get listeners; the null entry for scope 0 matches
			// neither.
			for (JComponent c : _objectComponents) {
				if (c instanceof JTextField) {
					((JTextField)c).getDocument().addDocumentListener(this);
				} else if (c instanceof SQLAnyComboBox) {
					((SQLAnyComboBox)c).addItemListener(this);
				}
			}
			((JTextComponent)_typeComboBox.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
		}

		/** Adds an editable combo box, on the given row, that offers the values the column already holds. */
		protected SQLAnyComboBox _addComboBox(TracingWizard wizard, String column, String labelKey, int row) throws SAException {
			SQLAnyComboBox comboBox = new SQLAnyComboBox(wizard.getOneColumnResultOfSelectQuery(
				MessageText.format(SELECT_USED_VALUES, column)));
			comboBox.setEditable(true);
			_addRow(labelKey, comboBox, row);
			return comboBox;
		}

		protected void _addRow(String labelKey, JComponent c, int row) {
			SybLabel label = new SybLabel(Support.getString(labelKey));
			label.setLabelFor(c);
			_panel.add(label, 0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(c, 1, row, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
		}

		/** Returns the object that the component names: "owner.name" for a qualified item, null for none. */
		protected String _getObject(JComponent c) {
			if (c instanceof JTextField) {
				return ((JTextField)c).getText().trim();
			}
			if (!(c instanceof SQLAnyComboBox)) {
				return null;
			}
			Object item = ((SQLAnyComboBox)c).getSelectedItem();
			return item instanceof TracingWizard.FullyQualifiedComboBoxItem
				? ((TracingWizard.FullyQualifiedComboBoxItem)item).getFullString() : (String)item;
		}

		protected void _setObject(JComponent c, String object) {
			if (c instanceof JTextField) {
				((JTextField)c).setText(object);
			} else if (c instanceof SQLAnyComboBox) {
				SQLAnyComboBox comboBox = (SQLAnyComboBox)c;
				// Each item is selected in turn because the match is on its "owner.name" string,
				// not on the item itself. A match stays selected.
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					comboBox.setSelectedIndex(i);
					if (_getObject(comboBox).equals(object)) {
						return;
					}
				}
				// With no match, the first item is selected, or nothing when the list is empty.
				comboBox.setSelectedIndex(comboBox.getItemCount() > 0 ? 0 : -1);
			}
		}

		/** OK needs a level, and the object for a scope that names one. */
		public void enableComponents() {
			int scope = _scopePanel.getSelectedIndex();
			String object = _getObject(_objectComponents[scope]);
			String type = _typeComboBox.getSelectedString();
			// The database scope needs no object; every other scope needs a non-blank one.
			setOkButtonEnabled(type != null && type.trim().length() > 0 && (scope == 0 || (object != null && object.length() > 0)));
		}

		/** A blank condition or value is stored as null. */
		public boolean deploy() {
			int scope = _scopePanel.getSelectedIndex();
			String condition = _conditionComboBox.getSelectedString();
			_level.setScope(SCOPES[scope]);
			_level.setIdentifier(_getObject(_objectComponents[scope]));
			// OK is only enabled with a non-blank level, so the selected string is present here.
			_level.setTraceType(_typeComboBox.getSelectedString().trim());
			_level.setTraceCondition(condition == null || condition.trim().length() == 0 ? null : condition.trim());
			_level.setValue(_valueTextField.getText().length() == 0 ? null : _valueTextField.getValue());
			return true;
		}

		public void releaseResources() {
			// The scope panel is released before the page's own resources.
			_scopePanel.releaseResources();
			super.releaseResources();
		}

		public void itemStateChanged(ItemEvent e) {
			enableComponents();
		}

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
}
