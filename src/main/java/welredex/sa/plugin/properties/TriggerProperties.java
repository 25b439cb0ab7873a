/*
 * Shows a modal properties dialog for one trigger, with a single General page. The page shows the
 * trigger's attributes as read-only labels and lets the user edit its comment. Any edit to the
 * comment marks the dialog modified. The page's deploy copies the comment onto the trigger, the
 * dialog's deploy saves it with modify, and cancel reverts it. Whether the trigger sits on a table
 * or a view is decided once in the constructor, and the page reads that choice to pick the object
 * label and to decide whether to show the order row.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SATrigger;
import welredex.sa.SAView;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TriggerProperties extends SQLAnyBasePropertiesDialogController {

    /**
     * Builds the dialog support, installs a new controller for the trigger, and formats the title
     * by substituting the trigger's display name into the TRIGGER_PROP_WINT text. It then returns
     * whatever render reports for the modal dialog.
     */
    public static boolean showDialog(Window parent,
                                     SATrigger trigger) {
        SCDialogSupport ds = Support.createDialogSupport(parent);
        ds.setDialogController(new TriggerProperties(ds, trigger));
        ds.setTitle(MessageText.format(Support.getString("TRIGGER_PROP_WINT"), new Object[] {trigger.getDisplayName()}));
        ds.setResizable(true);
        ds.setStandardButtons(true);
        ds.setModal(true);
        return ds.render();
    }

    protected TriggerProperties(SCDialogSupport ds, SATrigger trigger) {
        // The page array holds exactly one slot, which is filled at the end of the constructor
        // once the object type has been classified.
        super(ds, new SCPageController[1]);
        _trigger = trigger;
        // BASE and GBLTEMP triggers are treated as table triggers and VIEW triggers as view
        // triggers. Any other type throws, so no dialog is built for it. This must run before the
        // page is created, because the page constructor reads _isForTable and
        // _objectTextLabelText.
        switch (_trigger.getObjectType()) {
        case BASE: _isForTable = true; _objectTextLabelText = Support.getString("LABC_TABLE"); break;
        case GBLTEMP: _isForTable = true; _objectTextLabelText = Support.getString("LABC_GLOBAL_TEMPORARY_TABLE"); break;
        case VIEW: _isForTable = false; _objectTextLabelText = Support.getString("LABC_VIEW"); break;
        default: throw new AssertionError("Unexpected object type: " + _trigger.getObjectType());
        }
        _pageControllers[0] = new GeneralPage(ds);
    }

    /**
     * Deploy any changes. Returns false if the changes could not be saved.
     */
    public boolean deploy() {
        try {
            // clearModified runs only after modify succeeds, so a failed save leaves the dialog
            // marked modified. The exception is shown over this dialog, and false reports that
            // nothing was saved.
            _trigger.modify();
            clearModified();
            return true;
        } catch(SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
        }
    }

    /**
     * Revert any changes
     */
    public boolean cancel() {
        // Discards changes held on the trigger object, including a comment already copied there by
        // the page's deploy. It always returns true.
        _trigger.revert();
        return true;
    }

    /**
     * Release resources and clear references
     */
    public void releaseResources() {
        // Drops this controller's own references before the base class releases the pages and
        // dialog state.
        _trigger = null;
        _objectTextLabelText = null;
        super.releaseResources();
    }

    /**
     * Shared with the inner page, which reads it and writes the comment to it.
     */
    protected SATrigger _trigger;
    /**
     * True for BASE and GBLTEMP triggers and false for VIEW triggers. It controls the order row
     * and the display-name helper used for the object.
     */
    protected boolean _isForTable;
    /**
     * Caption for the object row, chosen in the constructor to match the object type.
     */
    protected String _objectTextLabelText;

    /**
     * An inner class, so it reads the outer dialog's trigger and classification fields directly.
     * As a DocumentListener on the comment text, it turns each edit into a modified flag.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements DocumentListener {

        protected GeneralPage(SCDialogSupport ds) {
            super(ds, Support.getString("TABP_GENERAL"));
            _panel.add(_iconLabel, 0, 0, 1, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 0, 0, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 1, 0, 1, 0.0D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS);
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, 0,	1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            // Uses the caption chosen by the outer constructor, which is why that constructor
            // classifies the object before creating this page.
            _objectTextLabel = new SybLabel(_objectTextLabelText);
            _objectLabel = new SybLabel();
            _panel.add(_objectTextLabel, 0, 3, 1, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_objectLabel, 1, 3, 0, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 4, 0, 1, 0.0D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS);
            _dialectTextLabel = new SybLabel(Support.getString("LABC_DIALECT"));
            _dialectLabel = new SybLabel();
            _panel.add(_dialectTextLabel, 0, 5, 1, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_dialectLabel, 1, 5, 0, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _eventsTextLabel = new SybLabel(Support.getString("LABC_EVENTS"));
            _eventsLabel = new SybLabel();
            _panel.add(_eventsTextLabel, 0, 6, 1, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_eventsLabel, 1, 6, 0, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _timingTextLabel = new SybLabel(Support.getString("LABC_TIMING"));
            _timingLabel = new SybLabel();
            _panel.add(_timingTextLabel, 0, 7, 1, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_timingLabel, 1, 7, 0, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _levelTextLabel = new SybLabel(Support.getString("LABC_LEVEL"));
            _levelLabel = new SybLabel();
            _panel.add(_levelTextLabel, 0, 8, 1, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_levelLabel, 1, 8, 0, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            // The order row exists only for table triggers. For views, both order labels stay
            // null, which is why _init checks the same flag before setting the order text.
            if (_isForTable) {
                _orderTextLabel = new SybLabel(Support.getString("LABC_ORDER"));
                _orderLabel = new SybLabel();
                _panel.add(_orderTextLabel, 0, 9, 1, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
                _panel.add(_orderLabel, 1, 9, 0, 1, 0.0D, 0.0D, 17, 0, SQLAnyPanelConstants.INSETS);
            }
            _panel.add(new JSeparator(), 0, 10, 0, 1, 0.0D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS);
            _commentTextArea = new SQLAnyTextArea();
            // The preferred size is set on the scroll pane, not on the text area, because the
            // scroll pane is what gets added to the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _commentTextLabel = new SybLabel(Support.getString("TRIGGER_PROP_LBCM_COMMENT"));
            // Associates the caption with the text area so the label refers to the editable
            // comment field.
            _commentTextLabel.setLabelFor(_commentTextArea);
            _commentSQLDocMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SQLDOC_NOTE_COMMENT"));
            _panel.add(_commentTextLabel, 0, 11, 1, 1, 0.0D, 0.0D, 18, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 1, 11, 0, 1, 1.0D, 1.0D, 17, 1, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentSQLDocMultiLineLabel, 1, 12, 0, 1, 1.0D, 0.0D, 17, 2, SQLAnyPanelConstants.INSETS);
            // Runs last so that every label and the text area exist before values are loaded into
            // them.
            _init();
        }

        /**
         * Copies the trigger's current values into the labels and the comment area, choosing the
         * table or view display-name helper according to _isForTable.
         */
        protected void _init() {
            _iconLabel.setIcon(_trigger.getLargeIcon());
            _nameLabel.setText(_trigger.getTriggerName());
            _typeLabel.setText(_trigger.getDisplayType());
            if (_isForTable)
                _objectLabel.setText(SATable.getDisplayName(_trigger.getObjectName(), _trigger.getObjectOwner()));
            else
                _objectLabel.setText(SAView.getDisplayName(_trigger.getObjectName(), _trigger.getObjectOwner()));
            _dialectLabel.setText(_trigger.getDialect().getLocalizedName());
            // The static helper turns the whole result of getEvents into a single localized
            // string, so one label shows every event of the trigger.
            _eventsLabel.setText(SATrigger.Event.getLocalizedName(_trigger.getEvents()));
            _timingLabel.setText(_trigger.getTiming().getLocalizedName());
            _levelLabel.setText(_trigger.getLevel().getLocalizedName());
            if (_isForTable)
                _orderLabel.setText(String.valueOf(_trigger.getOrder()));
            // The comment is loaded before the listener is attached, so filling the field does not
            // mark the dialog modified.
            _commentTextArea.setText(_trigger.getComment());
            _commentTextArea.getDocument().addDocumentListener(this);
        }

        /**
         * Only copies the edited comment onto the trigger object and always returns true. Saving
         * to the database happens in the outer dialog's deploy through modify.
         */
        public boolean deploy() {
            _trigger.setComment(_commentTextArea.getText());
            return true;
        }

        /**
         * Every kind of document change, whether an insert, a removal or an attribute change,
         * marks the page modified. Nothing compares the text with the original comment.
         */
        public void changedUpdate(DocumentEvent e) { setModified(true); }
        public void insertUpdate(DocumentEvent e) { setModified(true); }
        public void removeUpdate(DocumentEvent e) { setModified(true); }

        public void showHelp(boolean wasF1) { Support.showHelpIndex("HELP_SA_TRIGGER_PROP_GENERAL", _dialogSupport, wasF1); }

        public void releaseResources() {
            // The listener is removed while the text area is still referenced, before that field
            // is nulled below.
            _commentTextArea.getDocument().removeDocumentListener(this);
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _objectTextLabel = null;
            _objectLabel = null;
            _dialectTextLabel = null;
            _dialectLabel = null;
            _eventsTextLabel = null;
            _eventsLabel = null;
            _timingTextLabel = null;
            _timingLabel = null;
            _levelTextLabel = null;
            _levelLabel = null;
            _orderTextLabel = null;
            _orderLabel = null;
            _commentTextLabel = null;
            _commentTextArea = null;
            _commentSQLDocMultiLineLabel = null;
            super.releaseResources();
        }

        /**
         * The icon and name labels are created by field initializers, which run before the
         * constructor body adds them at the top of the panel. The other labels are created in the
         * constructor.
         */
        protected SybLabel _iconLabel = new SybLabel();
        protected SybLabel _nameLabel = new SybLabel();
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _objectTextLabel;
        protected SybLabel _objectLabel;
        protected SybLabel _dialectTextLabel;
        protected SybLabel _dialectLabel;
        protected SybLabel _eventsTextLabel;
        protected SybLabel _eventsLabel;
        protected SybLabel _timingTextLabel;
        protected SybLabel _timingLabel;
        protected SybLabel _levelTextLabel;
        protected SybLabel _levelLabel;
        protected SybLabel _orderTextLabel;
        protected SybLabel _orderLabel;
        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;
        protected SQLAnyMultiLineLabel _commentSQLDocMultiLineLabel;
    }
}
