/*
 * Shows a modal, resizable dialog that steps through the recommendations held in a table, one at a
 * time. showDialog builds the dialog support and a controller whose single page reads the
 * recommendation stored in column 1 of the table's selected row. The move buttons ask the
 * profiling details object to select the row above or below. The page then rereads that row,
 * refreshes its labels and editor, and re-enables the move buttons. Save and delete are also
 * delegated to the profiling details object. Closing calls the dialog support's closeDialog and
 * releaseResources, and the page's own releaseResources removes its listeners and drops its
 * references.
 */
package welredex.sa.plugin.profiling;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.central.editor.PlainParser;
import com.sybase.central.editor.WsqlParser;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyImageLoader;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

class RecommendationDialog extends SQLAnyBaseDialogController {

    protected static String _lastDirectory = null;

    /* Image resource constants */
    static final ImageIcon ICON_BIG_INFORMATION = SQLAnyImageLoader.getImageIcon("inform", 1003);
    static final ImageIcon ICON_BIG_WARNING = SQLAnyImageLoader.getImageIcon("warn", 1003);
    /**
     * Arrow icons for the buttons that step to the previous and the next recommendation.
     */
    static final ImageIcon ICON_MOVE_UP = SQLAnyImageLoader.getImageIcon("moveup", 1001);
    static final ImageIcon ICON_MOVE_DOWN = SQLAnyImageLoader.getImageIcon("movedown", 1001);

    /**
     * Constructs new Recommendation dialog controller.
     */
    protected RecommendationDialog(SCDialogSupport dialogSupport, ProfilingInformationDetails pid, SQLAnyTable recTable) {
        // The base controller is handed an empty one-slot page array, so the page has to be stored
        // in slot 0 here, right after super returns.
        super(dialogSupport, new SCPageController[1]);
        _pageControllers[0] = new RecommendationDialogPage(dialogSupport, pid, recTable);
    }

    /**
     * Initialize and render the Recommendation dialog.
     * @param parent Parent for this dialog
     * @param pid Profiling details that own the recommendations
     * @param recTable Table holding the recommendations
     * @return the result of rendering the dialog
     */
    static boolean showDialog(Window parent, ProfilingInformationDetails pid, SQLAnyTable recTable) {
        // Create dialog object
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        // The page builds all of its components inside this constructor call, so the table's
        // selected row must already hold a recommendation when showDialog is called.
        dialogSupport.setDialogController(new RecommendationDialog(dialogSupport, pid, recTable));
        dialogSupport.setTitle(Support.getString("PROFILE_RECOMMENDATION_DLG_WINT"));
        dialogSupport.setResizable(true);
        // The standard buttons are turned off because the page supplies its own Save, Delete,
        // Close and Help buttons.
        dialogSupport.setStandardButtons(false);
        dialogSupport.setModal(true);

        // Returns whatever render reports; this method does not look at the outcome itself.
        return dialogSupport.render();
    }

    /**
     * The dialog's only page. All navigation works by changing the table's selected row and then
     * rereading that row, so the table selection is the single source of which recommendation is
     * shown.
     */
    static class RecommendationDialogPage extends SQLAnyBasePageController implements ActionListener {

        /**
         * Owner of the recommendations; selecting, saving and deleting all go through it.
         */
        ProfilingInformationDetails _pid = null;
        /**
         * Column 1 of each row in this table is cast to ProfilingRecommendation, so every row must
         * hold one there.
         */
        SQLAnyTable _recTable = null;
        SybButton _moveUpButton = null;
        SybButton _moveDownButton = null;
        SybButton _deleteButton = null;
        SybButton _saveButton = null;;
        SybButton _closeButton = null;
        SybButton _helpButton = null;
        SybLabel _iconLabel = null;
        SybLabel _subjectLabel = null;
        SQLAnyMultiLineLabel _descMLLabel = null;
        SybLabel _editorLabel = null;
        SQLAnyEditor _editor = null;

        protected RecommendationDialogPage(SCDialogSupport dialogSupport, ProfilingInformationDetails pid, SQLAnyTable recTable) {

            super(dialogSupport);

            _pid = pid;
            _recTable = recTable;

            // _init creates every button, so listeners can only be attached after it runs;
            // attaching them first would throw a NullPointerException.
            _init();

            _moveUpButton.addActionListener(this);
            _moveDownButton.addActionListener(this);
            _deleteButton.addActionListener(this);
            _saveButton.addActionListener(this);
            _helpButton.addActionListener(this);
            _closeButton.addActionListener(this);

            // Enable the movebuttons correctly
            _moveUpButton.setEnabled(_recTable.getSelectedRow() > 0);
            // Down is enabled only before the last row. With 3 rows and row 2 selected, 2 < 2 is
            // false, so down is disabled while up (2 > 0) stays enabled.
            _moveDownButton.setEnabled(_recTable.getSelectedRow() < (_recTable.getRowCount() - 1));

        }

        /**
         * Builds the page in six grid rows: the icon and subject header, the Description label,
         * the description text, the script label, the script editor, and the navigation and button
         * bar. It casts the user data in column 1 of the selected row, so that cell must hold a
         * ProfilingRecommendation.
         */
        protected void _init() {

            SQLAnyGridBagPanel panel = null;
            SQLAnyGridBagPanel infoPanel = null;
            SQLAnyGridBagPanel buttonPanel = null;
            ProfilingRecommendation pr = (ProfilingRecommendation) _recTable.getUserDataAt(_recTable.getSelectedRow(), 1);

            // Create the header panel with the icon and subject
            panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

            // Add the icon
            _iconLabel = new SybLabel(pr.type.equals(ProfilingRecommendation.INFORMATION) ? ICON_BIG_INFORMATION : ICON_BIG_WARNING);
            // The icon chosen above shows a warning for any type other than INFORMATION, not only
            // for WARNING.
            panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

            // Add the first line of information
            _subjectLabel = new SybLabel(pr.subject);
            panel.add(_subjectLabel, 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

            // add the information panel to the Page
            _panel.add(panel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

            // Add a the "Description:" label
            SybLabel descLabel = new SybLabel(Support.getString("LABC_DESCRIPTION"));
            _panel.add(descLabel, 0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

            // Add the second line of information (Could be 4-5 lines in length)
            _descMLLabel = new SQLAnyMultiLineLabel(pr.description.replace('~', ' '));
            // Each '~' in the description becomes a space, so "Low~cache" shows as "Low cache".
            // With x weight 1 and horizontal fill, the text widens along with the dialog.
            _panel.add(_descMLLabel, 0, 2, 0, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST, 0, 0);

            // Add the read-only script editor
            _editor = new SQLAnyEditor();
            _editor.setEditable(false);
            // Only the SQL case leaves the editor type as it is; the commands and details cases
            // switch it to the plain parser. Any scriptType other than SQL or CMDS, including
            // DETAILS, falls through to the Details label.
            if (pr.scriptType.equals(ProfilingRecommendation.SQL)) {
                _editorLabel = new SybLabel(Support.getString("PROFILE_RECOMMENDATION_DLG_LBCM_SQL"));
                _editorLabel.setLabelFor(_editor);
            } else if (pr.scriptType.equals(ProfilingRecommendation.CMDS)) {
                _editorLabel = new SybLabel(Support.getString("PROFILE_RECOMMENDATION_DLG_LBCM_COMMANDS"));
                _editorLabel.setLabelFor(_editor);
                _editor.setEditorType(PlainParser.getInstance());
            } else {
                _editorLabel = new SybLabel(Support.getString("LABC_DETAILS"));
                _editorLabel.setLabelFor(_editor);
                _editor.setEditorType(PlainParser.getInstance());
            }
            _panel.add(_editorLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

            // The editor's scroll pane, not the editor itself, is the component added to the panel
            // below.
            JScrollPane scroll = _editor.getScrollPane();

            // Each '~' in the script becomes a line break, so "a~b" shows as two lines. The caret
            // is then set to 0 so the text is shown from its start.
            _editor.append(pr.script.replace('~', '\n'));
            _editor.setCaretPosition(0);

            // This is the only cell with weight in both directions and full fill, so the editor
            // takes any extra space when the dialog is resized.
            _panel.add(scroll, 0, 4, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT_LAST, 0, 0);

            // A preferred size of 600 by 180 gives the editor its starting area before any resize.
            scroll.setPreferredSize(new Dimension(600, 180));

            // create the navigation panel
            infoPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

            // These buttons show only an icon; their tooltips carry the previous and next wording.
            _moveUpButton = new SybButton(ICON_MOVE_UP);
            _moveUpButton.setToolTipText(Support.getString("PROFILE_RECOMMENDATION_DLG_TTIP_LAST_REC"));
            _moveDownButton = new SybButton(ICON_MOVE_DOWN);
            _moveDownButton.setToolTipText(Support.getString("PROFILE_RECOMMENDATION_DLG_TTIP_NEXT_REC"));
            infoPanel.add(_moveUpButton, 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
            infoPanel.add(_moveDownButton, 1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

            // create the buttons
            _saveButton = new SybButton(Support.getString("PROFILE_RECOMMENDATION_DLG_BTTN_SAVE"));
            _deleteButton = new SybButton(Support.getString("PROFILE_RECOMMENDATION_DLG_BTTN_DELETE"));
            _closeButton = new SybButton(Support.getString("BTTN_CLOSE"));
            _helpButton = new SybButton(Support.getString("BTTN_HELP"));

            SybButton[] buttons = new SybButton[] {
                                      _saveButton, _deleteButton, _closeButton, _helpButton
                                  };

            // Gives Save, Delete, Close and Help one common width.
            DialogUtils.makeComponentsSameWidth(buttons);

            // add the buttons to the button panel
            buttonPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            // Save alone has x weight 1 and a north-east anchor, so its column takes the spare
            // width and the row of buttons sits toward the right.
            buttonPanel.add(_saveButton, 1, 0, 1, GridBagConstraints.REMAINDER, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
            buttonPanel.add(_deleteButton, 2, 0, 1, GridBagConstraints.REMAINDER, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
            buttonPanel.add(_closeButton, 3, 0, 1, GridBagConstraints.REMAINDER, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);
            buttonPanel.add(_helpButton, 4, 0, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS, 0, 0);

            // add the navigation and button panels to the main panel
            panel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            panel.add(infoPanel, 0, 0, 1, GridBagConstraints.REMAINDER, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE, 0, 0);
            // The button panel takes the spare width of the bottom row, while the navigation panel
            // keeps its natural size at the left.
            panel.add(buttonPanel, 1, 0, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0);
            _panel.add(panel, 0, 5, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0);
        }

        /**
         * Refreshes the existing components from the newly selected row without rebuilding the
         * page. Here the SQL case sets the SQL parser, and setText replaces the old script rather
         * than appending to it. The dialog is packed afterward because the new text can need a
         * different size.
         */
        protected void updateRecommendation() {

            ProfilingRecommendation pr = (ProfilingRecommendation) _recTable.getUserDataAt(_recTable.getSelectedRow(), 1);

            // Set the components within recommendations
            _iconLabel.setIcon(pr.type.equals(ProfilingRecommendation.INFORMATION) ? ICON_BIG_INFORMATION : ICON_BIG_WARNING);
            _subjectLabel.setText(pr.subject);
            _descMLLabel.setText(pr.description.replace('~', ' '));

            if (pr.scriptType.equals(ProfilingRecommendation.SQL)) {
                _editorLabel.setText(Support.getString("PROFILE_RECOMMENDATION_DLG_LBCM_SQL"));
                _editor.setEditorType(WsqlParser.getInstance());
            } else if (pr.scriptType.equals(ProfilingRecommendation.CMDS)) {
                _editorLabel.setText(Support.getString("PROFILE_RECOMMENDATION_DLG_LBCM_COMMANDS"));
                _editor.setEditorType(PlainParser.getInstance());
            } else {
                _editorLabel.setText(Support.getString("LABC_DETAILS"));
                _editor.setEditorType(PlainParser.getInstance());
            }
            _editor.setText(pr.script.replace('~', '\n'));

            // Adjust the sizing to accomidate for an editor of unknown size
            _dialogSupport.getJDialog().pack();
        }

        /**
         * Selects the row above through the profiling details object, rereads it, then updates the
         * move buttons for the new position. Up is disabled on row 0, so whenever the button can
         * be pressed the requested index is at least 0.
         */
        protected void moveUpButtonPressed() {
            _pid.selectRecommendation(_recTable.getSelectedRow() - 1);
            updateRecommendation();
            enableMoveButtons();
        }

        /**
         * Mirror of moving up: selects the row below, rereads it and updates the move buttons.
         * Down is disabled on the last row, so the requested index stays within the table.
         */
        protected void moveDownButtonPressed() {
            _pid.selectRecommendation(_recTable.getSelectedRow() + 1);
            updateRecommendation();
            enableMoveButtons();
        }

        /**
         * The dialog closes only when saveRecommendationToFile reports success; otherwise it stays
         * open on the same recommendation.
         */
        protected void saveButtonPressed() {
            // Is the save successful?
            if (_pid.saveRecommendationToFile(true)) {
                // Close the dialog
                closeButtonPressed();
            }
        }

        /**
         * Same rule as in the constructor: up needs a row above and down needs a row below. With a
         * single row both buttons end up disabled, because 0 > 0 and 0 < 0 are both false.
         */
        protected void enableMoveButtons() {

            // Enable the movebuttons correctly
            _moveUpButton.setEnabled(_recTable.getSelectedRow() > 0);
            _moveDownButton.setEnabled(_recTable.getSelectedRow() < (_recTable.getRowCount() - 1));
        }

        /**
         * When deleteRecommendation returns false, the dialog just closes. Otherwise the row one
         * above whatever the table reports as selected after the delete is chosen, shown and used
         * to reset the move buttons.
         */
        protected void deleteButtonPressed() {

            // did we not delete anything?
            if (!_pid.deleteRecommendation()) {
                // Close the dialog
                closeButtonPressed();
            } else {

                // We deleted the recommendation but we may still have more
                _pid.selectRecommendation(_recTable.getSelectedRow() - 1);

                // update the page information
                updateRecommendation();

                enableMoveButtons();
            }

        }

        /**
         * Reached from Close, from a successful save, and from a delete that returns false; it
         * closes the dialog before releasing the dialog support's resources.
         */
        protected void closeButtonPressed() {
            _dialogSupport.closeDialog(true);
            _dialogSupport.releaseResources();
        }

        @Override
        public void enableComponents() {
            super.enableComponents();
        }

        /**
         * Opens this dialog's help topic; the Help button passes true for modal.
         */
        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_RECOMMENDATION_DLG", _dialogSupport, modal);
        }

        @Override
        public void onInitDialog() {
            super.onInitDialog();
            // Making Close the default button means Enter closes the dialog, and focus starts on
            // Close as well.
            _dialogSupport.getJDialog().getRootPane().setDefaultButton(_closeButton);
            _closeButton.requestFocusInWindow();
        }

        /**
         * Listeners are removed before the fields are cleared, because removing them needs the
         * button references. The editor's destroy runs before its reference is dropped, and
         * super.releaseResources runs last.
         */
        @Override
        public void releaseResources() {

            // unregister listeners
            _moveUpButton.removeActionListener(this);
            _moveDownButton.removeActionListener(this);
            _saveButton.removeActionListener(this);
            _deleteButton.removeActionListener(this);
            _helpButton.removeActionListener(this);
            _closeButton.removeActionListener(this);

            // nullify references
            _pid = null;
            _recTable = null;
            _moveUpButton = null;
            _moveDownButton = null;
            _saveButton = null;
            _deleteButton = null;
            _helpButton = null;
            _closeButton = null;
            _iconLabel = null;
            _subjectLabel = null;
            _descMLLabel = null;
            _editorLabel = null;
            _editor.destroy();
            _editor = null;

            // call super's releaseResources()
            super.releaseResources();
        }

        // Override of ActionListener's actionPerformed()
        @Override
        public void actionPerformed(ActionEvent evnt) {

            // Dispatches by comparing the event source with each stored button by reference; an
            // event from any other source is ignored.
            Object src = evnt.getSource();

            // handle the pressed button accordingly
            if (src == _moveUpButton) {
                moveUpButtonPressed();
            } else if (src == _moveDownButton) {
                moveDownButtonPressed();
            } else if (src == _saveButton) {
                saveButtonPressed();
            } else if (src == _deleteButton) {
                deleteButtonPressed();
            } else if (src == _closeButton) {
                closeButtonPressed();
            } else if (src == _helpButton) {
                showHelp(true);
            }
        }

    }

}
