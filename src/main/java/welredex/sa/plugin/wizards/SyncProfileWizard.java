/*
 * Runs a modal two-page wizard that creates a new sync profile in one database and then shows it
 * in the tree. The wizard controller and its two pages share one SASyncProfile: the name page
 * stores the trimmed name, the comment page stores the comment and the show-properties choice, and
 * the controller's deploy creates the profile and puts it in the OutputParm. showDialog reads that
 * OutputParm only after render reports success, selects the new profile in the database's profile
 * set and may open its properties dialog.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SASyncProfile;
import welredex.sa.SAUtils;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.SyncProfileI;
import welredex.sa.plugin.SyncProfileSetTC;
import welredex.sa.plugin.properties.SyncProfileProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SyncProfileWizard
extends SQLAnyBaseWizardDialogController
{
    /**
     * Header icon passed to both pages.
     */
    protected static final Icon ICON_SYNCPROF_WIZ = SAUtils.getWizardIcon("syncprofwiz");

    protected SADatabase _database;
    /**
     * Filled only when create() succeeds; showDialog reads it after render returns true.
     */
    protected OutputParm<SASyncProfile> _syncProfileRef;
    /**
     * Built in the constructor, then filled in by the pages' deploy methods before creation.
     */
    protected SASyncProfile _syncProfile;
    /**
     * Copied from the comment page's checkbox in its deploy; read by showDialog after the dialog
     * closes.
     */
    protected boolean _showProperties;


    /**
     * Show this modal wizard.
     * @param owner Parent Window.
     * @param database SADatabase in which to create the sync profile.
     * @return boolean true if the sync profile was created, false if the wizard was cancelled.
     */
    public static boolean showDialog(final Window owner, final SADatabase database)
    {
	SCDialogSupport dialog = Support.createDialogSupport(owner);
        OutputParm<SASyncProfile> profileRef = new OutputParm<SASyncProfile>();
	SyncProfileWizard dc = new SyncProfileWizard(dialog, database, profileRef);
	dialog.setDialogController(dc);

	dialog.setTitle(Support.getString("SYNCPROF_WIZ_WINT"));
	dialog.setResizable(true);
	dialog.setStandardButtons(true);
	dialog.setHelpButton(false);
	dialog.setModal(true);

	// A true result means deploy succeeded, so profileRef.value holds the created profile here.
	if(dialog.render())
	{
            SASyncProfile syncProfile = profileRef.value;
            // The set is expanded before the lookup, and the item is found by the profile's
            // display name, so that name must match the one the set shows.
            SyncProfileSetTC setTC = ProviderTC.getDatabaseTC(database).getSyncProfileSetTC();
            setTC.expand();
            setTC.selectListItem((SyncProfileI)setTC.findItem(syncProfile.getDisplayName()));
            if(dc._showProperties)
                SyncProfileProperties.showDialog(owner, syncProfile, 1);
	    return true;
	}
	return false;
    }


    protected SyncProfileWizard(final SCDialogSupport dialog,
                                final SADatabase database,
                                final OutputParm<SASyncProfile> profileRef)
    {
	// Two page slots, filled below in wizard order: name first, then comment.
	super(dialog, new SCPageController[2]);
        _database = database;
        _syncProfileRef = profileRef;
        _syncProfile = new SASyncProfile(_database);
        // No page asks for the definition: the profile starts empty, and its properties edit it.
        _syncProfile.setDefinition("");
	_pageControllers[0] = new NamePage(dialog);
	_pageControllers[1] = new CommentPage(dialog);
    }


    /**
     * Creation errors are shown to the user and give false, leaving the OutputParm empty, so
     * showDialog never sees a profile that was not created.
     */
    public boolean deploy()
    {
        try
        {
            _syncProfile.create();
            _syncProfileRef.value = _syncProfile;
            return true;
        }
        catch(SAException sax)
        {
            Support.showSAException(getJDialog(), sax);
        }
        return false;
    }


    /**
     * Drops the references held by the controller before the base class releases its own
     * resources.
     */
    public void releaseResources()
    {
        _database = null;
        _syncProfileRef = null;
        _syncProfile = null;
        super.releaseResources();
    }


    /**
     * First page: asks for the profile name and keeps the proceed buttons in step with the text
     * field through document events.
     */
    protected class NamePage
    extends SQLAnyBaseWizardPageController
    implements DocumentListener
    {
        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField = new SQLAnyTextField();


        protected NamePage(final SCDialogSupport dialog)
        {
            super(dialog, 
                  SyncProfileWizard.ICON_SYNCPROF_WIZ, 
                  Support.getString("SYNCPROF_WIZ_WIZT_NAME"),
                  Support.getString("SYNCPROF_WIZ_WIZD_NAME"));

            _nameTextField.setPreferredWidth(500);
            _nameTextLabel = new SybLabel(Support.getString("SYNCPROF_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);

            _panel.add(_nameTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 2, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE);

            // The listener is registered only after the field and panel exist, so an early event
            // can call enableComponents safely.
            _init();
        }


        protected void _init()
        {
            _nameTextField.getDocument().addDocumentListener(this);
        }


        public void enableComponents()
        {
            // The check uses the trimmed text, so a name of only spaces, such as "   ", leaves the
            // proceed buttons disabled.
            setProceedButtonsEnabled(_nameTextField.getText().trim().length() > 0);
        }


        /**
         * A reserved word only warns here: when the warning helper returns true, focus goes back
         * to the field and the page refuses to deactivate.
         */
        public boolean verifyOnDeactivation()
        {
            String name = _nameTextField.getText().trim();
            if(Support.warnIfSQLReservedWord(getJDialog(), _database, name))
            {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }


        /**
         * Rejects an invalid identifier, then looks the name up ignoring case, so "Sales" fails
         * when "SALES" already exists; a lookup error is shown and also gives false.
         */
        public boolean verify()
        {
            String name = _nameTextField.getText().trim();

            if(Support.errorIfIdentifierInvalid(getJDialog(), _database, name))
            {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            try
            {
                // Any non-null result counts as a clash, whatever its type.
                Object syncProfile = _database.getSyncProfileSet().getObjectByNameIgnoreCase(name);
                if(syncProfile == null)
                    return true;
                Support.showError(getJDialog(), Support.getString("SYNCPROF_ERRM_NAME_EXISTS"));
                _nameTextField.requestFocus();
            }
            catch(SAException sax)
            {
                Support.showSAException(getJDialog(), sax);
            }

            return false;
        }


        public boolean deploy()
        {
            // Stores the same trimmed text that verify checked.
            _syncProfile.setName(_nameTextField.getText().trim());
            return true;
        }


        public void releaseResources()
        {
            // The listener is removed before the field is set to null, because the field is needed
            // to reach its document.
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextLabel = null;
            _nameTextField = null;
            super.releaseResources();
        }


        public void changedUpdate(final DocumentEvent e)
        {
            enableComponents();
        }


        public void insertUpdate(DocumentEvent e)
        {
            enableComponents();
        }


        public void removeUpdate(DocumentEvent e)
        {
            enableComponents();
        }
    }


    /**
     * Last page: takes an optional comment and whether to open the new profile's properties after
     * it is created.
     */
    protected class CommentPage 
    extends SQLAnyBaseWizardPageController
    {
        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();
        protected SybCheckBox _showPropertiesCheckBox;
        protected SybLabel _finishTextLabel;


        protected CommentPage(final SCDialogSupport dialog)
        {
            super(dialog, 
                  SyncProfileWizard.ICON_SYNCPROF_WIZ, 
                  Support.getString("SYNCPROF_WIZ_WIZT_COMMENT"),
                  Support.getString("SYNCPROF_WIZ_WIZD_COMMENT"),
                  16777280);

            // The size is set on the scroll pane, which is the component added to the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(550, 100));
            _commentTextLabel = new SybLabel(Support.getString("SYNCPROF_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);

            _panel.add(_commentTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // The only cell with a vertical weight, so extra height goes to the comment area.
            _panel.add(_commentTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            _showPropertiesCheckBox = new SybCheckBox(Support.getString("SYNCPROF_WIZ_CHKB_SHOW_PROPERTIES"));
            // Ticked by default, so the properties dialog opens after finishing unless the user
            // clears it.
            _showPropertiesCheckBox.setSelected(true);
            _panel.add(_showPropertiesCheckBox, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);

            _finishTextLabel = new SybLabel(Support.getString("SYNCPROF_WIZ_SENT_FINISH"));

            _panel.add(_finishTextLabel, 0, 3, 0, 1, 0.0, 0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
        }


        public boolean deploy()
        {
            // The comment is stored as typed, without trimming, and may be empty.
            _syncProfile.setComment(_commentTextArea.getText());
            _showProperties = _showPropertiesCheckBox.isSelected();
            return true;
        }


        /**
         * Nulls this page's components before the base class releases its own resources.
         */
        public void releaseResources()
        {
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;
            _showPropertiesCheckBox = null;
            super.releaseResources();
        }
    }
}
