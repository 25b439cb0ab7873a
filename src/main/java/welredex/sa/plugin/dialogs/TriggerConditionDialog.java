/*
 * A modal dialog creates or edits one trigger condition of a system event: a condition, a
 * comparison operator and a value. The page fills the condition list from the event's valid
 * conditions and the operator list from SATriggerCondition.OPERATORS, and preloads the existing
 * values when editing. A document listener on the value field keeps OK enabled only while the
 * trimmed value is non-empty. On OK, deploy writes the three choices back into the
 * SATriggerCondition passed in, so the caller reads the result from that object.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.SybLabel;

import welredex.sa.SAEvent;
import welredex.sa.SATriggerCondition;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TriggerConditionDialog extends SQLAnyBaseDialogController {

    /**
     * isNew selects the title and the help topic, and decides whether the fields are preloaded
     * from tc; tc is changed in place when OK is pressed.
     */
    public static boolean showDialog(Window owner, SAEvent.SystemEvent systemEvent, boolean isNew, SATriggerCondition tc) {
        SCDialogSupport ds = Support.createDialogSupport(owner);
        ds.setDialogController(new TriggerConditionDialog(ds, systemEvent, isNew, tc));
        ds.setTitle(Support.getString(isNew ? "EVENT_TRIGGER_COND_DLG_WINT_CREATE" : "EVENT_TRIGGER_COND_DLG_WINT_EDIT"));
        ds.setResizable(true);
        ds.setStandardButtons(true);
        ds.setModal(true);
        return ds.render();
    }

    protected SAEvent.SystemEvent _systemEvent;
    protected boolean _isNew;
    protected SATriggerCondition _triggerCondition;

    protected TriggerConditionDialog(SCDialogSupport ds, SAEvent.SystemEvent systemEvent, boolean isNew, SATriggerCondition tc) {
        super(ds, new SCPageController[1]);
        _systemEvent = systemEvent;
        _isNew = isNew;
        _triggerCondition = tc;
        // The page is not kept in a field; it reads the outer dialog's fields directly.
        _pageControllers[0] = new DialogPage(ds);
    }

    protected class DialogPage extends SQLAnyBasePageController implements DocumentListener {

        protected SybLabel _conditionTextLabel;
        protected SQLAnyComboBox _conditionComboBox; // NOPMD (must use SQLAnyComboBox)
        protected SybLabel _operatorTextLabel;
        protected SQLAnyComboBox _operatorComboBox; // NOPMD (must use SQLAnyComboBox)
        protected SybLabel _valueTextLabel;
        protected SQLAnyTextField _valueTextField;

        protected DialogPage(SCDialogSupport ds) {
            super(ds);

            _conditionComboBox = new SQLAnyComboBox();
            _conditionTextLabel = new SybLabel(Support.getString("EVENT_TRIGGER_COND_DLG_LBCM_CONDITION"));
            _conditionTextLabel.setLabelFor(_conditionComboBox);
            _panel.add(_conditionTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_conditionComboBox, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _operatorComboBox = new SQLAnyComboBox();
            _operatorTextLabel = new SybLabel(Support.getString("EVENT_TRIGGER_COND_DLG_LBCM_OPERATOR"));
            _operatorTextLabel.setLabelFor(_operatorComboBox);
            _panel.add(_operatorTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_operatorComboBox, 1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _valueTextField = new SQLAnyTextField();
            // Only the value field gets a weightx of 1.0, so it takes the extra width when the
            // dialog grows.
            _valueTextField.setPreferredWidth(150);
            _valueTextLabel = new SybLabel(Support.getString("EVENT_TRIGGER_COND_DLG_LBCM_VALUE"));
            _valueTextLabel.setLabelFor(_valueTextField);
            _panel.add(_valueTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_valueTextField, 1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // The glue takes all vertical weight, keeping the three rows at the top of a taller
            // dialog.
            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            for (Iterator i = _systemEvent.getValidConditions().iterator(); i.hasNext(); ) {
                SATriggerCondition.Condition condition = (SATriggerCondition.Condition)i.next();
                // Each item shows the condition's SQL keyword and carries the Condition object as
                // user data, which is how editing reselects it and how deploy reads it back.
                _conditionComboBox.addItem(new SQLAnyTextUserData(condition.getSQLKeyword(), condition));
            }
            // Operators are plain entries, so deploy stores the selected text as the operator.
            _operatorComboBox.setModel(new DefaultComboBoxModel(SATriggerCondition.OPERATORS.toArray()));

            if (!_isNew) {
                _conditionComboBox.setSelectedUserData(_triggerCondition.getCondition());
                _operatorComboBox.setSelectedItem(_triggerCondition.getOperator());
                // For a new condition both lists keep their default selection and the value field
                // stays empty.
                _valueTextField.setText(_triggerCondition.getValue());
            }

            _valueTextField.getDocument().addDocumentListener(this);
        }

        public void enableComponents() {
            // Blank input keeps OK disabled: "  " trims to length 0, while " 5 " enables OK and
            // deploy stores "5".
            setOkButtonEnabled(_valueTextField.getText().trim().length() > 0);
        }

        public boolean deploy() {
            _triggerCondition.setCondition((SATriggerCondition.Condition)_conditionComboBox.getSelectedUserData());
            _triggerCondition.setOperator(_operatorComboBox.getSelectedString());
            _triggerCondition.setValue(_valueTextField.getText().trim());
            // Always succeeds; the only validation is the OK enabling in enableComponents.
            return true;
        }

        public void showHelp(boolean globalSupport) {
            Support.showHelpIndex(
                (_isNew ? "HELP_SA_EVENT_TRIGGER_COND_DLG_CREATE" : "HELP_SA_EVENT_TRIGGER_COND_DLG_EDIT"),
                _dialogSupport, globalSupport);
        }

        public void releaseResources() {
            // The document listener is removed before the field reference is cleared.
            _valueTextField.getDocument().removeDocumentListener(this);
            _conditionTextLabel = null;
            _conditionComboBox = null;
            _operatorTextLabel = null;
            _operatorComboBox = null;
            _valueTextLabel = null;
            _valueTextField = null;
            super.releaseResources();
        }

        // Handle events

        public void changedUpdate(DocumentEvent e) {
            // Each of the three document notifications rechecks the value, so typing, deleting and
            // replacing text all update the OK button.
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
     * Only the outer references are cleared here; the page clears its own components in its
     * releaseResources.
     */
    public void releaseResources() {
        _systemEvent = null;
        _triggerCondition = null;
        super.releaseResources();
    }

}
