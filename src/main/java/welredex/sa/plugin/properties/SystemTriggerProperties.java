/*
 * Shows a modal, resizable, read-only properties dialog for a system trigger with a single General
 * page. The page lays out label pairs for the trigger's name, type, foreign table, primary table,
 * event, timing and action, then fills them once from the trigger during construction. No deploy
 * or cancel is overridden and no listeners are registered, so nothing the dialog shows can be
 * edited. releaseResources only drops references, to the trigger in the dialog and to each label
 * in the page.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.SybLabel;

import welredex.sa.SASystemTrigger;
import welredex.sa.SATable;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JSeparator;

/**
 * Dialog for viewing a SQL Anywhere system trigger's properties.
 * <p>
 * This dialog consists of the following pages:
 *     <ul>
 *       <li>General</li>
 *     </ul>
 *
 * @see welredex.sa.SASystemTrigger
 * @see SQLAnyBasePropertiesDialogController
 */
public class SystemTriggerProperties extends SQLAnyBasePropertiesDialogController {

    /**
     * Read by GeneralPage._init while the page is being constructed, so it must be assigned before
     * the page is created.
     */
    protected SASystemTrigger _systemTrigger;

    /**
     * The title is formatted from the SYSTRIG_PROP_WINT string with the trigger's display name;
     * there is no initial page choice because there is only one page, and the result is whatever
     * render returns.
     */
    public static boolean showDialog(Window owner, SASystemTrigger systemTrigger) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(owner);

        dialogSupport.setDialogController(new SystemTriggerProperties(dialogSupport, systemTrigger));
        dialogSupport.setTitle(MessageText.format(Support.getString("SYSTRIG_PROP_WINT"), new Object[] { systemTrigger.getDisplayName() }));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        return dialogSupport.render();
    }

    protected SystemTriggerProperties(SCDialogSupport dialogSupport, SASystemTrigger systemTrigger) {
        // One slot for the single General page assigned below.
        super(dialogSupport, new SCPageController[1]);

        _systemTrigger = systemTrigger;

        _pageControllers[0] = new GeneralPage(dialogSupport);
    }

    /**
     * No editor or listener exists in this dialog, so releasing it only clears the trigger
     * reference before the base class releases the page.
     */
    public void releaseResources() {
        _systemTrigger = null;

        super.releaseResources();
    }

    /**
     * Grid rows from top to bottom: 0 icon and name, 1 separator, 2 type, 3 foreign table, 4
     * primary table, 5 separator, 6 event, 7 timing, 8 action, 9 a fixed-size spacer, 10 glue.
     * Column 0 holds the captions and column 1 the values.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController {
        protected SybLabel _iconLabel = new SybLabel();
        protected SybLabel _nameLabel = new SybLabel();

        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;

        protected SybLabel _foreignTableTextLabel;
        protected SybLabel _foreignTableLabel;

        protected SybLabel _primaryTableTextLabel;
        protected SybLabel _primaryTableLabel;

        protected SybLabel _eventTextLabel;
        protected SybLabel _eventLabel;

        protected SybLabel _timingTextLabel;
        protected SybLabel _timingLabel;

        protected SybLabel _actionTextLabel;
        protected SybLabel _actionLabel;

        protected GeneralPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            // Create header components.
            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 0, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _panel.add(new JSeparator(), 0, 1, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Create type field.
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();

            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Create foreign table field.
            _foreignTableTextLabel = new SybLabel(Support.getString("LABC_FOREIGN_TABLE"));
            _foreignTableLabel = new SybLabel();

            _panel.add(_foreignTableTextLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_foreignTableLabel, 1, 3, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Create primary table field.
            _primaryTableTextLabel = new SybLabel(Support.getString("LABC_PRIMARY_TABLE"));
            _primaryTableLabel = new SybLabel();

            _panel.add(_primaryTableTextLabel, 0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_primaryTableLabel, 1, 4, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            _panel.add(new JSeparator(), 0, 5, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            // Create event field.
            _eventTextLabel = new SybLabel(Support.getString("LABC_EVENT"));
            _eventLabel = new SybLabel();

            _panel.add(_eventTextLabel, 0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_eventLabel, 1, 6, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Create timing field.
            _timingTextLabel = new SybLabel(Support.getString("LABC_TIMING"));
            _timingLabel = new SybLabel();

            _panel.add(_timingTextLabel, 0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_timingLabel, 1, 7, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Create action field.
            _actionTextLabel = new SybLabel(Support.getString("LABC_ACTION"));
            _actionLabel = new SybLabel();

            _panel.add(_actionTextLabel, 0, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_actionLabel, 1, 8, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

            // Create filler component.
            _panel.add(Box.createRigidArea(new Dimension(300, 100)), 1, 9, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE);
            // The glue carries the only nonzero weights on this page, so extra space from resizing
            // goes to row 10 and the labels stay packed at the top instead of spreading out.
            _panel.add(Box.createGlue(), 0, 10, GridBagConstraints.REMAINDER, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);

            // Init components.
            _init();
        }

        /**
         * The header shows getConstraintName rather than the display name used in the window
         * title.
         */
        protected void _init() {
            // Header components.
            _iconLabel.setIcon(_systemTrigger.getLargeIcon());
            _nameLabel.setText(_systemTrigger.getConstraintName());

            // Type field.
            _typeLabel.setText(_systemTrigger.getDisplayType());

            // Foreign table field.
            _foreignTableLabel.setText(SATable.getDisplayName(_systemTrigger.getForeignTableName(), _systemTrigger.getForeignTableOwner()));

            // Primary table field.
            _primaryTableLabel.setText(SATable.getDisplayName(_systemTrigger.getPrimaryTableName(), _systemTrigger.getPrimaryTableOwner()));

            // Event field.
            _eventLabel.setText(_systemTrigger.getEvent().getLocalizedName());

            // Timing field.
            _timingLabel.setText(_systemTrigger.getTiming().getLocalizedName());

            // Action field.
            _actionLabel.setText(_systemTrigger.getAction().getLocalizedName());
        }

        /**
         * Opens the help topic for this General page.
         */
        public void showHelp(boolean helping) {
            Support.showHelpIndex("HELP_SA_SYSTRIG_PROP_GENERAL", _dialogSupport, helping);
        }

        /**
         * No listeners were registered on this page, so releasing it only nulls each label before
         * the base class release.
         */
        public void releaseResources() {
            _iconLabel = null;
            _nameLabel = null;

            _typeTextLabel = null;
            _typeLabel = null;

            _foreignTableTextLabel = null;
            _foreignTableLabel = null;

            _primaryTableTextLabel = null;
            _primaryTableLabel = null;

            _eventTextLabel = null;
            _eventLabel = null;

            _timingTextLabel = null;
            _timingLabel = null;

            _actionTextLabel = null;
            _actionLabel = null;

            super.releaseResources();
        }
    }
}
