/*
 * Runs a modal three-page wizard that gathers a name, a publisher address and a comment for a new
 * SQL Remote message type, creates it in the database, and then selects it in the viewer. The
 * wizard constructor builds one uncreated SASQLRemoteMessageType that all three inner pages share.
 * Each page's deploy copies its field into that object, and the wizard's deploy calls create() on
 * it and hands it back through the OutputParm. showDialog reads that holder only after render
 * reports success.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.SAUtils;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.SQLRemoteMessageTypeI;
import welredex.sa.plugin.SQLRemoteMessageTypeSetDC;
import welredex.sa.plugin.SQLRemoteUserSetTC;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SQLRemoteMessageTypeWizard extends SQLAnyBaseWizardDialogController {

    /**
     * Loaded once when the class initializes and shared as the header icon of all three pages.
     */
    protected static final Icon ICON_MSGTYPE_WIZ = SAUtils.getWizardIcon("msgtypewiz");

    /**
     * _messageType holds what the pages collect until deploy creates it, and _messageTypeRef is
     * the caller's holder, which receives _messageType only after a successful create().
     */
    protected SADatabase                    _database;
    protected OutputParm<SASQLRemoteMessageType> _messageTypeRef;
    protected SASQLRemoteMessageType             _messageType;

    /**
     * Returns false when render returns false, so no viewer navigation happens. On success it
     * returns true after selecting the new item.
     */
    public static boolean showDialog(Window w, SADatabase database) {

        SCDialogSupport ds = Support.createDialogSupport(w);
        OutputParm<SASQLRemoteMessageType> messageTypeRef = new OutputParm<SASQLRemoteMessageType>();

        ds.setDialogController(new SQLRemoteMessageTypeWizard(ds, database, messageTypeRef));
        ds.setTitle(Support.getString("SRMSGTYPE_WIZ_WINT"));
        ds.setResizable(true);
        ds.setStandardButtons(true);
        ds.setHelpButton(false);
        ds.setModal(true);

        // Only a true result gets past this point, so messageTypeRef.value is read only after the
        // dialog reports success.
        if (!ds.render()) return false;

        // Set only in deploy after create() succeeds.
        SASQLRemoteMessageType newMessageType = messageTypeRef.value;

        // Select the new message type in the viewer
        SQLRemoteUserSetTC userSetTC = ProviderTC.getDatabaseTC(database).getSQLRemoteUserSetTC();
        // The selection drills down in three steps: the user-set folder, then its message-type
        // details tab by display name, then the new item found by its display name.
        userSetTC.select();
        SQLRemoteMessageTypeSetDC messageTypeSetDC = userSetTC.getSQLRemoteMessageTypeSetDC();
        Support.getViewerSupport().setSelectedDetailsTabByName(messageTypeSetDC.getDisplayName());
        messageTypeSetDC.selectListItem((SQLRemoteMessageTypeI) messageTypeSetDC.findItem(newMessageType.getDisplayName()));
        
        return true;
    }

    protected SQLRemoteMessageTypeWizard(SCDialogSupport ds, SADatabase database, OutputParm<SASQLRemoteMessageType> messageTypeRef) {
        // The array has three slots, one for each page assigned below. The pages are inner classes
        // that need this instance, so they can only be built after super() returns.
        super(ds, new SCPageController[3]);
        _database         = database;
        _messageTypeRef   = messageTypeRef;
        // Bound to the database but not created yet. create() in deploy uses whatever values the
        // page deploy methods have set on it.
        _messageType      = new SASQLRemoteMessageType(_database);

        // Pages
        _pageControllers[0] = new NamePage(ds);
        _pageControllers[1] = new PublisherPage(ds);
        _pageControllers[2] = new CommentPage(ds);
    }

    public boolean deploy() {
        try {
            // If create() throws SAException, the error is shown and false is returned, and
            // _messageTypeRef.value stays unset.
            _messageType.create();
            _messageTypeRef.value = _messageType;
            return true;
        } catch (SAException ex) {
            Support.showSAException(getJDialog(), ex);
            return false;
        }
    }

    /**
     * Drops the shared references before delegating to the base class cleanup.
     */
    public void releaseResources() {
        _database                 = null;
        _messageTypeRef            = null;
        _messageType               = null;

        super.releaseResources();
    }

    /**
     * First page. Its document listener re-evaluates the proceed buttons on every edit, so they
     * are enabled only while the trimmed name is non-empty.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener {

        protected SybLabel                   _nameTextLabel;
        protected SQLAnyTextField                   _nameTextField;

        protected NamePage(SCDialogSupport ds) {
            super(ds, SQLRemoteMessageTypeWizard.ICON_MSGTYPE_WIZ, Support.getString("SRMSGTYPE_WIZ_WIZT_NAME"), Support.getString("SRMSGTYPE_WIZ_WIZD_NAME"), 16777312);
            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel(Support.getString("SRMSGTYPE_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);

            _panel.add(_nameTextLabel, 1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 1, 4, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            _init();
        }

        protected void _init() {
            // Registered here and removed in releaseResources, so the page stays subscribed for
            // the field's whole life.
            _nameTextField.getDocument().addDocumentListener(this);
        }

        public void enableComponents() {
            // The check uses the trimmed text, so an input of three spaces counts as length 0 and
            // keeps the buttons disabled.
            setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0);
        }

        /**
         * When the reserved-word helper returns true, focus goes back to the name field and
         * returning false keeps the wizard on this page.
         */
        public boolean verifyOnDeactivation() {
            if (Support.warnIfSQLReservedWord(getJDialog(), _database, _nameTextField.getText().trim())) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }

        /**
         * Runs two checks in order: identifier validity, then a case-insensitive lookup for an
         * existing message type with the same name. Either failure refocuses the field or shows an
         * error and returns false.
         */
        public boolean verify() {
            String newMessageTypeName = _nameTextField.getText().trim();
            if (Support.errorIfIdentifierInvalid(getJDialog(), _database, newMessageTypeName)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            try {
                // Because the lookup ignores case, a name such as "Email" is rejected if "EMAIL"
                // already exists.
                if (_database.getSQLRemoteMessageTypeSet().getObjectByNameIgnoreCase(newMessageTypeName) != null) {
                    Support.showError(getJDialog(), Support.getString("SRMSGTYPE_ERRM_NAME_EXISTS"));
                    _nameTextField.requestFocus();
                    return false;
                }
            } catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
                return false;
            }
            return true;
        }

        public boolean deploy() {
            // Trimmed the same way as in verify, so the stored name matches the one that was
            // checked.
            _messageType.setName(_nameTextField.getText().trim());
            return true;
        }

        public void releaseResources() {
            // The listener is removed while the field is still reachable. Once the field is nulled
            // below, its document can no longer be reached.
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextLabel     = null;
            _nameTextField     = null;
            super.releaseResources();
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


    /**
     * Second page. It has no verify step, so an empty address is accepted and stored as an empty
     * string after trimming.
     */
    protected class PublisherPage extends SQLAnyBaseWizardPageController {

        protected SQLAnyMultiLineLabel          _publisherAddressTextMultiLineLabel;
        protected SybLabel           _publisherAddressTextLabel;
        protected SQLAnyTextField           _publisherAddressTextField;

        protected PublisherPage(SCDialogSupport ds) {
            super(ds, SQLRemoteMessageTypeWizard.ICON_MSGTYPE_WIZ, Support.getString("SRMSGTYPE_WIZ_WIZT_PUBLISHER"), Support.getString("SRMSGTYPE_WIZ_WIZD_PUBLISHER"), 16777312);
            _publisherAddressTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("SRMSGTYPE_WIZ_SENT_PUBLISHER_ADDRESS"));
            _publisherAddressTextField = new SQLAnyTextField();
            _publisherAddressTextField.setPreferredWidth(500);
            _publisherAddressTextLabel = new SybLabel(Support.getString("SRMSGTYPE_WIZ_QUEM_PUBLISHER_ADDRESS"));
            _publisherAddressTextLabel.setLabelFor(_publisherAddressTextField);

            _panel.add(_publisherAddressTextMultiLineLabel, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(_publisherAddressTextLabel, 1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_publisherAddressTextField, 1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 1, 3, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);
        }

        public boolean deploy() {
            // Leading and trailing whitespace is trimmed before the address is stored on the
            // shared message type.
            _messageType.setPublisherAddress(_publisherAddressTextField.getText().trim());
            return true;
        }

        public void releaseResources() {
            _publisherAddressTextMultiLineLabel         = null;
            _publisherAddressTextLabel          = null;
            _publisherAddressTextField          = null;
            super.releaseResources();
        }

    }


    /**
     * Last page. It holds a resizable comment area and a finish label placed below it.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController {

        protected SybLabel         _commentTextLabel;
        protected SQLAnyTextArea          _commentTextArea;
        protected SybLabel         _finishTextLabel;

        protected CommentPage(SCDialogSupport ds) {
            super(ds, SQLRemoteMessageTypeWizard.ICON_MSGTYPE_WIZ, Support.getString("SRMSGTYPE_WIZ_WIZT_COMMENT"), Support.getString("SRMSGTYPE_WIZ_WIZD_COMMENT"), 16777280);
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("SRMSGTYPE_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            
            _panel.add(_commentTextLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // The scroll pane, not the text area itself, is added with weight 1.0 in both
            // directions, so it takes up any extra space when the dialog is resized.
            _panel.add(_commentTextArea.getScrollPane(), 1, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _finishTextLabel = new SybLabel(Support.getString("SRMSGTYPE_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        public boolean deploy() {
            // Unlike the name and address, the comment is not trimmed, so surrounding whitespace
            // and blank lines are kept as typed.
            _messageType.setComment(_commentTextArea.getText());
            return true;
        }

        /**
         * Drops this page's component references before the base class cleanup runs.
         */
        public void releaseResources() {
            _commentTextLabel               = null;
            _commentTextArea                = null;
            _finishTextLabel                = null;
            super.releaseResources();
        }

    }

}
