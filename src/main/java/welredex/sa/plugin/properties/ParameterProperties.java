/*
 * Shows a modal, read-only properties dialog for one procedure parameter, with a single General
 * tab. The constructor first picks a help topic and a caption resource from the owning procedure's
 * type, and only then builds the page, whose _init and showHelp read those two fields. The page
 * fills its labels once from the parameter: name, type, owning procedure, data type, parameter
 * type and mode. No deploy or cancel is defined here, and releaseResources only drops references
 * before deferring to the base class.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybLabel;

import welredex.sa.SAParameter;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JSeparator;

public class ParameterProperties extends SQLAnyBasePropertiesDialogController {

    /**
     * Uses the same flow as other property dialogs: build support, attach a controller for the
     * parameter, set the window options and return the result of render.
     */
    public static boolean showDialog(Window ownerWindow, SAParameter parameter) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(ownerWindow);
        dialogSupport.setDialogController(new ParameterProperties(dialogSupport, parameter));

        // The PROCPARM_PROP_WINT pattern takes the parameter's display name as its first argument.
        String title = MessageText.format(
            Support.getString("PROCPARM_PROP_WINT"),
            new Object[] {parameter.getDisplayName()}
        );
        dialogSupport.setTitle(title);
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        return dialogSupport.render();
    }

    protected SAParameter _parameter;

    /**
     * Both fields are set by the constructor's switch. The help key is read by showHelp, and the
     * caption resource by _init for the procedure row.
     */
    protected String _generalPageHelp;
    protected String _procedureLabelResource;

    protected ParameterProperties(SCDialogSupport dialogSupport, SAParameter parameter) {
        // One page slot, filled at the end of the constructor.
        super(dialogSupport, new SCPageController[1]);
        _parameter = parameter;

        // For example, a parameter of a function hits FUNC, so help opens
        // HELP_SA_PROCPARM_PROP_GENERAL_FUNCTION and the procedure row is captioned with the
        // LABC_FUNCTION string.
        switch (_parameter.getProcedure().getType()) {
        case PROC:
            _generalPageHelp = "HELP_SA_PROCPARM_PROP_GENERAL_PROCEDURE";
            _procedureLabelResource = "LABC_PROCEDURE";
            break;
        case FUNC:
            _generalPageHelp = "HELP_SA_PROCPARM_PROP_GENERAL_FUNCTION";
            _procedureLabelResource = "LABC_FUNCTION";
            break;
        case REMPROC:
            _generalPageHelp = "HELP_SA_PROCPARM_PROP_GENERAL_REMOTE_PROCEDURE";
            _procedureLabelResource = "LABC_REMOTE_PROCEDURE";
            break;
        // Any other procedure type stops construction with an AssertionError, so no dialog is
        // built for it.
        default:
            throw new AssertionError("Unexpected procedure type: " + _parameter.getProcedure().getType());
        }

        // Created after the switch because the page constructor calls _init, which needs
        // _procedureLabelResource already set.
        _pageControllers[0] = new GeneralPage(dialogSupport);
    }

    /**
     * Clears the parameter and both resource keys, then lets the base class release the rest. The
     * controller is unusable afterwards.
     */
    public void releaseResources() {
        _parameter = null;
        _generalPageHelp = null;
        _procedureLabelResource = null;

        super.releaseResources();
    }

    /**
     * Grid rows run from 0 to 9: icon and name, separator, type, owning procedure, separator, data
     * type, parameter type, mode, a fixed spacer and trailing glue. Caption labels sit in column 0
     * and values in column 1.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController {

        protected SybLabel _iconLabel;
        protected SybLabel _nameLabel;
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _procedureTextLabel;
        protected SybLabel _procedureLabel;
        protected SybLabel _dataTypeTextLabel;
        protected SybLabel _dataTypeLabel;
        protected SybLabel _parameterTypeTextLabel;
        protected SybLabel _parameterTypeLabel;
        protected SybLabel _modeTextLabel;
        protected SybLabel _modeLabel;

        protected GeneralPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            _iconLabel = new SybLabel();
            _nameLabel = new SybLabel();

            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();

            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Created without text because the caption depends on the procedure type, and _init
            // sets it from _procedureLabelResource.
            _procedureTextLabel = new SybLabel();
            _procedureLabel = new SybLabel();

            _panel.add(_procedureTextLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_procedureLabel, 1, 3, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _panel.add(new JSeparator(), 0, 4, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _dataTypeTextLabel = new SybLabel(Support.getString("LABC_DATA_TYPE"));
            _dataTypeLabel = new SybLabel();

            _panel.add(_dataTypeTextLabel, 0, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_dataTypeLabel, 1, 5, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _parameterTypeTextLabel = new SybLabel(Support.getString("LABC_PARAMETER_TYPE"));
            _parameterTypeLabel = new SybLabel();

            _panel.add(_parameterTypeTextLabel, 0, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_parameterTypeLabel, 1, 6, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _modeTextLabel = new SybLabel(Support.getString("LABC_MODE"));
            _modeLabel = new SybLabel();

            _panel.add(_modeTextLabel, 0, 7, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_modeLabel, 1, 7, 0, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // A 250 by 100 rigid area with fill NONE reserves that much space below the mode row,
            // so the page keeps a minimum size.
            _panel.add(Box.createRigidArea(new Dimension(250, 100)), 1, 8, 0, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);

            // Glue with weights 1.0 and fill BOTH takes all remaining space, so the rows above
            // stay packed at the top.
            _panel.add(Box.createGlue(), 0, 9, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        /**
         * Reads every value once at construction. The parameter type and mode are shown through
         * their localized names, not their raw values.
         */
        protected void _init() {
            _iconLabel.setIcon(_parameter.getLargeIcon());
            _nameLabel.setText(_parameter.getDisplayName());
            _typeLabel.setText(_parameter.getDisplayType());
            _procedureTextLabel.setText(Support.getString(_procedureLabelResource));
            _procedureLabel.setText(_parameter.getProcedure().getDisplayName());
            _dataTypeLabel.setText(_parameter.getDisplayDataType());
            _parameterTypeLabel.setText(_parameter.getParameterType().getLocalizedName());
            _modeLabel.setText(_parameter.getMode().getLocalizedName());
        }

        /**
         * The help topic follows the procedure type chosen in the outer constructor.
         */
        public void showHelp(boolean isContextSensitive) {
            Support.showHelpIndex(_generalPageHelp, _dialogSupport, isContextSensitive);
        }

        /**
         * Drops every label reference, then lets the base class release the panel.
         */
        public void releaseResources() {
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _procedureTextLabel = null;
            _procedureLabel = null;
            _dataTypeTextLabel = null;
            _dataTypeLabel = null;
            _parameterTypeTextLabel = null;
            _parameterTypeLabel = null;
            _modeTextLabel = null;
            _modeLabel = null;

            super.releaseResources();
        }
    }
}
