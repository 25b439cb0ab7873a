/*
 * Shows a modal, resizable properties dialog for one external environment object, with a single
 * General page. The page fills read-only labels from the object, lets the user edit only the
 * comment, and offers an Update Now button that opens a separate update dialog. The page's deploy
 * copies the comment into the object, the controller's deploy calls modify() to save it, and
 * cancel calls revert(). The inner page reads the outer _externalEnvObject field, so that field
 * must be set before the page is built.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAException;
import welredex.sa.SAExternalEnvObject;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.ExternalEnvObjectUpdateDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ExternalEnvObjectProperties extends SQLAnyBasePropertiesDialogController {

    /**
     * Builds the dialog support, attaches a new controller, sets a title formatted with the
     * object's display name, and returns whatever render() reports once the modal dialog closes.
     */
    public static boolean showDialog(Window ownerWindow, SAExternalEnvObject externalEnvObject) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(ownerWindow);

        dialogSupport.setDialogController(new ExternalEnvObjectProperties(dialogSupport, externalEnvObject));
        dialogSupport.setTitle(MessageText.format(Support.getString("EXTENVOBJ_PROP_WINT"), new Object[]{externalEnvObject.getDisplayName()}));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        return dialogSupport.render();
    }

    protected ExternalEnvObjectProperties(SCDialogSupport dialogSupport, SAExternalEnvObject externalEnvObject) {
        // A one-slot page array is passed up and filled just below with the only page, General.
        super(dialogSupport, new SCPageController[1]);

        // This must come before the GeneralPage is created, because the page constructor calls
        // _init, which reads _externalEnvObject at once; if the order were swapped, _init would
        // hit a null reference.
        _externalEnvObject   = externalEnvObject;
        _pageControllers[0]  = new GeneralPage(dialogSupport);
    }

    public boolean deploy() {
        try {
            _externalEnvObject.modify();
            // The modified flag is cleared only after modify() succeeds. On an SAException the
            // error is shown against this dialog and false is returned, so the pending edits stay
            // marked as modified.
            clearModified();

            return true;
        } catch(SAException ex) {
            Support.showSAException(getJDialog(), ex);

            return false;
        }
    }

    public boolean cancel() {
        // Drops values that were set on the object but not saved, such as a comment copied by the
        // page's deploy before a failed modify(). It always returns true.
        _externalEnvObject.revert();

        return true;
    }

    public void releaseResources() {
        // The object reference is dropped before the base class releases its own resources.
        _externalEnvObject = null;

        super.releaseResources();
    }

    /**
     * The General tab: it lays out the widgets, fills them from the object, marks the page
     * modified on comment edits, and runs the update dialog when the button is pressed.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController implements ActionListener, DocumentListener {

        // Widgets

        protected SybLabel          _iconLabel                  = new SybLabel();
        protected SybLabel          _nameLabel                  = new SybLabel();
        /**
         * These labels and widgets are created in the constructor rather than at declaration, so
         * each one is built next to the row it is placed in.
         */
        protected SybLabel          _typeTextLabel;
        protected SybLabel          _typeLabel;
        protected SybLabel          _ownerTextLabel;
        protected SybLabel          _ownerLabel;
        protected SybLabel          _externalEnvTextLabel;
        protected SybLabel          _externalEnvLabel;
        protected SybLabel          _dateModifiedTextLabel;
        protected SybLabel          _dateModifiedLabel;
        protected SybLabel          _commentTextLabel;
        /**
         * The only editable widget on this page; every document change on it marks the page
         * modified.
         */
        protected SQLAnyTextArea    _commentTextArea;
        protected SybButton         _updateNowButton;

        // Construction

        protected GeneralPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            // Create widgets

            Insets      insets;

            // The arguments to _panel.add follow the GridBagConstraints order. A width of 0 equals
            // GridBagConstraints.REMAINDER, so each value cell spans the rest of its row, and the
            // y values 0 through 10 give every item its own row.
            insets          = SQLAnyPanelConstants.INSETS;

            // Name

            _panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);
            _panel.add(_nameLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets);

            // Line

            _panel.add(new JSeparator(), 0, 1, 0, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets);

            // Type

            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel      = new SybLabel();

            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);
            _panel.add(_typeLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);

            // Owner

            _ownerTextLabel = new SybLabel(Support.getString("LABC_CREATOR"));
            _ownerLabel     = new SybLabel();

            _panel.add(_ownerTextLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);
            _panel.add(_ownerLabel, 1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);

            // External environment

            _externalEnvTextLabel = new SybLabel(Support.getString("LABC_EXTERNAL_ENVIRONMENT"));
            _externalEnvLabel     = new SybLabel();

            _panel.add(_externalEnvTextLabel, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);
            _panel.add(_externalEnvLabel, 1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);

            // Line

            _panel.add(new JSeparator(), 0, 5, 0, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets);

            // Date Modified

            _dateModifiedTextLabel = new SybLabel(Support.getString("LABC_DATE_MODIFIED"));
            _dateModifiedLabel     = new SybLabel();

            _panel.add(_dateModifiedTextLabel, 0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);
            _panel.add(_dateModifiedLabel, 1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, insets);

            // Line

            _panel.add(new JSeparator(), 0, 7, 0, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets);

            // Comment

            _commentTextArea = new SQLAnyTextArea();
            // The size is set on the scroll pane, not the text area, because the scroll pane is
            // the component added to the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _commentTextLabel = new SybLabel(Support.getString("EXTENVOBJ_PROP_LBCM_COMMENT"));
            // Binding the label to the text area lets the label's mnemonic move focus into the
            // comment.
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets);
            // This is the only cell with weights of 1.0 and fill BOTH, so when the resizable
            // dialog grows, the comment area takes all the extra space.
            _panel.add(_commentTextArea.getScrollPane(), 1, 8, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets);

            // Line

            _panel.add(new JSeparator(), 0, 9, 0, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets);

            // Update Now

            _updateNowButton = new SybButton(Support.getString("EXTENVOBJ_PROP_BTTE_UPDATE_NOW"));
            // Placed in column 1 and anchored east, so the button lines up with the right edge of
            // the value column.
            _panel.add(_updateNowButton, 1, 10, 0, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets);

            // Set properties and add listeners

            _init();
        }

        /**
         * Called once, at the end of the constructor, after every widget exists. The values are
         * set before the listeners are added, so filling the comment area does not fire
         * insertUpdate and mark a freshly opened page as modified.
         */
        protected void _init() {

            // Set properties

            _iconLabel.setIcon(_externalEnvObject.getLargeIcon());
            _nameLabel.setText(_externalEnvObject.getDisplayName());

            _typeLabel.setText(_externalEnvObject.getDisplayType());
            _ownerLabel.setText(_externalEnvObject.getOwner());
            _externalEnvLabel.setText(_externalEnvObject.getDisplayExternalEnvName());

            _updateDateModified();

            _commentTextArea.setText(_externalEnvObject.getComment());

            // Listen for changes

            _commentTextArea.getDocument().addDocumentListener(this);

            _updateNowButton.addActionListener(this);
            }

        protected void _updateNow() {
            // The date label is refreshed only when the update dialog returns true. On false the
            // label keeps its old timestamp.
            if(ExternalEnvObjectUpdateDialog.showDialog(getJDialog(), _externalEnvObject) == true) {
                _updateDateModified();
            }
        }

        /**
         * Sets the date modified label to the update time of the external environment object
         */
        protected void _updateDateModified() {
            // Called from _init and again after a successful update, so the label always shows the
            // object's current update time.
            _dateModifiedLabel.setText(SQLAnyUtils.getDisplayTimestamp(_externalEnvObject.getUpdateTime(), true));
        }

        public boolean deploy() {

            // Set properties

            _externalEnvObject.setComment(_commentTextArea.getText());

            return true;
        }

        public void showHelp(boolean isContextSensitive) {
            Support.showHelpIndex("HELP_SA_EXTENVOBJ_PROP_GENERAL", _dialogSupport, isContextSensitive);
        }

        public void releaseResources() {

            // Remove listeners

            _commentTextArea.getDocument().removeDocumentListener(this);

            _updateNowButton.removeActionListener(this);

            // Clear fields

            _iconLabel                  = null;
            _nameLabel                  = null;
            _typeTextLabel              = null;
            _typeLabel                  = null;
            _ownerTextLabel             = null;
            _ownerLabel                 = null;
            _dateModifiedTextLabel      = null;
            _dateModifiedLabel          = null;
            _commentTextLabel           = null;
            _commentTextArea            = null;
            _updateNowButton            = null;

            super.releaseResources();
        }

        // ActionListener Interface

        public void actionPerformed(ActionEvent event) {
            // The Update Now button is the only component this listener is registered on, so every
            // action event runs the update.
            _updateNow();
        }

        // DocumentListener Interface

        public void changedUpdate(DocumentEvent event) {
            // All three DocumentListener callbacks set the flag, so any insert, removal or
            // attribute change counts as an edit, even if the text ends up the same as before.
            setModified(true);
        }

        public void insertUpdate(DocumentEvent event) {
            setModified(true);
        }

        public void removeUpdate(DocumentEvent event) {
            setModified(true);
        }
    }

    // Fields

    protected SAExternalEnvObject _externalEnvObject;
}
