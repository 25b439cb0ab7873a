/*
 * Shows a modal single-page dialog with an event's name and a free-text parameters field, and
 * fires the event with that text. showDialog builds the dialog support, installs a new controller
 * for the event and renders it, returning whatever render reports. The page reads the event
 * through the outer controller's _event field when it is built, to fill in the name. Its deploy
 * passes the trimmed parameter text to the event's trigger method.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SAEvent;
import welredex.sa.SAException;
import welredex.sa.plugin.Support;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;

/**
 * Dialog for triggering events.
 * 
 */

public class EventTriggerDialog extends SQLAnyBaseDialogController {
    /**
     * _event must be assigned before the page is built, because the page constructor calls _init,
     * which reads _event's name; creating the page first would dereference a null event.
     */
    protected EventTriggerDialog(SCDialogSupport dialogSupport, SAEvent event) {
        super(dialogSupport, new SCPageController[1]);
        _event = event;
        _pageControllers[0] = new DialogPage(dialogSupport);
    }

    /**
     * Drops the event reference before the base class releases its own resources.
     */
    public void releaseResources() {
        _event = null;
        super.releaseResources();
    }

    protected SAEvent _event;

    protected class DialogPage extends SQLAnyBasePageController {
        protected DialogPage(SCDialogSupport dialogSupport) {
            super(dialogSupport);
            // The page has five rows: the explanatory text (row 0), the event name (1), the
            // parameters label and field (2), the example text (3) and glue (4).
            _panel.add(_parametersMultiLineLabel, 0, 0, 0, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _nameTextLabel = new SybLabel(Support.getString("LABC_EVENT"));
            _nameLabel = new SybLabel();
            _panel.add(_nameTextLabel, 0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 1, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _parametersTextField = new SQLAnyTextField();
            _parametersTextField.setPreferredWidth(350);
            _parametersTextLabel = new SybLabel(Support.getString("EVENT_TRIGGER_DLG_LBCM_PARAMETERS"));
            _parametersTextLabel.setLabelFor(_parametersTextField);
            _panel.add(_parametersTextLabel, 0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_parametersTextField, 1, 2, 0, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _parametersExampleTextLabel = new SybLabel(Support.getString("EVENT_TRIGGER_DLG_SENE_PARAMETERS_EXAMPLE"));
            _panel.add(_parametersExampleTextLabel, 1, 3, 0, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // The glue is the only component with vertical weight, so extra height when the
            // resizable dialog grows goes below the controls and keeps them at the top.
            _panel.add(Box.createGlue(), 0, 4, 0, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {
            _nameLabel.setText(_event.getName());
        }

        /**
         * The text is trimmed, so "  a=1 " is sent as "a=1", and all-blank input is sent as an
         * empty string. A failing trigger is reported through showSAException, and the method
         * returns false rather than throwing.
         */
        public boolean deploy() {
            try {
                _event.trigger(_parametersTextField.getText().trim());
                return true;
            } catch (SAException saex) {
                Support.showSAException(getJDialog(), saex);
            }
            return false;
        }

        public void showHelp(boolean wasHelpRequested) {
            Support.showHelpIndex("HELP_SA_EVENT_TRIGGER_DLG", _dialogSupport, wasHelpRequested);
        }

        public void releaseResources() {
            super.releaseResources();
        }

        /**
         * Field initializers run before the constructor body, so this label already exists when
         * the constructor adds it at row 0.
         */
        protected SQLAnyMultiLineLabel _parametersMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("EVENT_TRIGGER_DLG_SENT_PARAMETERS"));
        protected SybLabel _nameTextLabel;
        protected SybLabel _nameLabel;
        protected SybLabel _parametersTextLabel;
        protected SQLAnyTextField _parametersTextField;
        protected SybLabel _parametersExampleTextLabel;
    }

    /**
     * The dialog is modal, resizable and uses the standard buttons.
     */
    public static boolean showDialog(Window owningWindow, SAEvent event) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(owningWindow);
        dialogSupport.setDialogController(new EventTriggerDialog(dialogSupport, event));
        dialogSupport.setTitle(Support.getString("EVENT_TRIGGER_DLG_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);
        return dialogSupport.render();
    }
}
