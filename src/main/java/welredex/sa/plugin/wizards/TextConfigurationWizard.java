/*
 * Runs a four-page modal wizard that collects the settings for a new full-text configuration and
 * creates it in a database. showDialog builds and renders the dialog; if building it fails while
 * reading database state, it reports the error and returns false. The outer class owns one unsaved
 * SATextConfiguration that every inner page writes into: the name page through verify, and the
 * options, stoplist and comment pages through deploy. The outer deploy calls create on that object
 * and publishes it through the output parameter. showDialog then reads that parameter to find and
 * select the new entry in the tree.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SACollation;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAProcedure;
import welredex.sa.SATextConfiguration;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TextConfigurationI;
import welredex.sa.plugin.TextConfigurationSetTC;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard dialog to support text configuration creation.
 */
public class TextConfigurationWizard extends SQLAnyBaseWizardDialogController {

    /**
     * The database on which this text configuration object is being created.
     */
    protected SADatabase _database;
    /**
     * The character collation name of the database.
     */
    protected String _charCollationName;
    /**
     * The national character collation name of the database.
     */
    protected String _ncharCollationName;
    /**
     * Output parameter to return the new text configuration.
     */
    protected OutputParm<SATextConfiguration> _textConfigurationRef;
    /**
     * The text configuration being created.
     */
    protected SATextConfiguration _textConfiguration;
    /**
     * The wizard icon.
     */
    protected static final Icon ICON_TXTCONFIG_WIZ = SAUtils.getWizardIcon("txtconfigwiz");     //NOI18N - icon filename

    /**
     * Displays a modal text configuration creation dialog. Returns true if the text configuration
     * was created.
     */
    public static boolean showDialog(Window window, SADatabase database) {

        // Returns false when construction throws or when render returns false. It returns true
        // only after the created object has been looked up by display name and selected in the
        // tree.
        boolean result;
        SCDialogSupport dialogSupport;
        TextConfigurationWizard ds;
        OutputParm<SATextConfiguration> textConfigurationRef;
        SATextConfiguration textConfiguration;
        TextConfigurationSetTC textConfigurationSetTC;
        TextConfigurationI textConfigurationTC;

        // The dialog support is created first because the controller and each page are built
        // against it; afterwards it is told which controller drives it.
        dialogSupport = Support.createDialogSupport(window);
        ds = null;
        // An empty holder that only the outer deploy fills, after create succeeds. It is read
        // once, after render returns true.
        textConfigurationRef = new OutputParm();
        try {
            // Construction can throw because the name page loads the user list from the database.
            // The exception is shown against the parent window and no dialog is rendered.
            ds = new TextConfigurationWizard(dialogSupport, database, textConfigurationRef);
            dialogSupport.setDialogController(ds);
        } catch (SAException exc) {
            Support.handleSAException(window, exc);
            return false;
        }
        dialogSupport.setTitle(Support.getString("TXTCONFIG_WIZ_WINT"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setHelpButton(false);
        dialogSupport.setModal(true);

        // Render the wizard dialog
        result = dialogSupport.render();
        // A false render result skips the tree update entirely.
        if (!result) {
            return false;
        }
            
        // Update the text configuration set in tree.
        textConfiguration = textConfigurationRef.value;
        // The set node is expanded before the lookup. findItem is given the created object's
        // display name, so the matching tree entry can be selected.
        textConfigurationSetTC = ProviderTC.getDatabaseTC(database).getTextConfigurationSetTC();
        textConfigurationSetTC.expand();
        textConfigurationTC = (TextConfigurationI)textConfigurationSetTC.findItem(textConfiguration.getDisplayName());
        textConfigurationSetTC.selectListItem(textConfigurationTC);
        return true;
    }

    /**
     * Constructs the wizard dialog.
     */
    protected TextConfigurationWizard(final SCDialogSupport dialogSupport, final SADatabase database, final OutputParm<SATextConfiguration> textConfigurationRef)
            throws SAException {
        
        // The page array is sized for exactly the four pages assigned below, which are stored in
        // this index order.
        super(dialogSupport, new SCPageController[4]);
        _database = database;
        // Both collation names are read before any page is built. The OptionsPage constructor
        // formats them into its radio button labels and uses the char collation to pick the
        // default term breaker, so building the pages first would give it null names.
        _charCollationName = _database.getCollation();
        _ncharCollationName = _database.getNcharCollation();
        _textConfigurationRef = textConfigurationRef;
        // One unsaved object is created before the pages so that each page can set properties on
        // it before the final create call.
        _textConfiguration = new SATextConfiguration(_database);
        
        ((SCPageController[])_pageControllers)[0] = new NamePage(dialogSupport);
        ((SCPageController[])_pageControllers)[1] = new OptionsPage(dialogSupport);
        ((SCPageController[])_pageControllers)[2] = new StoplistPage(dialogSupport);
        ((SCPageController[])_pageControllers)[3] = new CommentPage(dialogSupport);
    }
    
    /**
     * Creates a text configuration in the database.
     * @return True if the text configuration is created, false otherwise.
     */
    public boolean deploy() {
        try {
            // create uses whatever name, owner, options, stoplist and comment the pages stored. On
            // failure the error is shown and the reference stays unset, so the caller sees no
            // value.
            _textConfiguration.create();
            _textConfigurationRef.value = _textConfiguration;
            return true;
        } catch (SAException exc) {
            Support.showSAException(getJDialog(), exc);
            return false;
        }
    }

    /**
     * Clears the outer references, then delegates to the base class.
     */
    public void releaseResources() {
        _database = null;
        _charCollationName = null;
        _ncharCollationName = null;
        _textConfigurationRef = null;
        _textConfiguration = null;
        super.releaseResources();
    }

    /**
     * First page of the text configuration wizard.
     * Prompts for the name of the text configuration.
     * Prompts for the owner of the text configuration.
     */
    protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener {

        protected SybLabel _nameTextLabel;
        protected SQLAnyTextField _nameTextField;
        protected SybLabel _ownerTextLabel;
        protected SQLAnyComboBox _ownerComboBox;

        /**
         * Lays out one column: name label, name field, owner label, owner combo, then glue. The
         * glue carries all the vertical weight, which keeps the controls at the top as the dialog
         * grows.
         */
        protected NamePage(final SCDialogSupport dialogSupport) throws SAException {

            super(dialogSupport, ICON_TXTCONFIG_WIZ, Support.getString("TXTCONFIG_WIZ_WIZT_NAME"), Support.getString("TXTCONFIG_WIZ_WIZD_NAME"));
            _nameTextField = new SQLAnyTextField();
            _nameTextField.setPreferredWidth(550);
            _nameTextLabel = new SybLabel(Support.getString("TXTCONFIG_WIZ_QUEM_NAME"));
            _nameTextLabel.setLabelFor(_nameTextField);
            _panel.add(_nameTextLabel, 0, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_nameTextField, 0, 1, 0, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            _ownerComboBox = new SQLAnyComboBox();
            _ownerTextLabel = new SybLabel(Support.getString("TXTCONFIG_WIZ_QUEM_OWNER"));
            _ownerTextLabel.setLabelFor(_ownerComboBox);
            _panel.add(_ownerTextLabel, 0, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_ownerComboBox, 0, 3, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0, 10, 3, SQLAnyPanelConstants.INSETS_NONE);
            // _init runs last because it fills the owner combo and attaches a listener to the name
            // field, and both must already exist.
            _init();
        }

        protected void _init() throws SAException {

            // Each database user becomes one owner entry. Any SAException from reading the users
            // propagates out of the constructor and is handled in showDialog.
            for (SAUser user : TextConfigurationWizard.this._database.getUserSet().getObjects(false, false, false)) {
                _ownerComboBox.addItem(Support.createITU(user));
            }

            // Preselects the current user as the default owner, so the owner condition in
            // enableComponents is usually met from the start.
            _ownerComboBox.setSelectedItem(TextConfigurationWizard.this._database.getCurrentUser());
            _nameTextField.getDocument().addDocumentListener(this);
        }

        public void enableComponents() {
            // The forward buttons are enabled only when the trimmed name is non-empty and an owner
            // is selected. A name of only spaces counts as empty.
            setProceedButtonsEnabled((_nameTextField.getText().trim().length() > 0) && (_ownerComboBox.getSelectedIndex() != -1));
        }

        public boolean verifyOnDeactivation() {

            String name;

            // Warn about possible SQL reserved word usage
            name = _nameTextField.getText().trim();
            // Only a warning check. If the helper reports a reserved-word hit, focus returns to
            // the name field and false is returned to refuse leaving the page; otherwise the name
            // is accepted here.
            if (Support.warnIfSQLReservedWord(getJDialog(), TextConfigurationWizard.this._database, name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            return true;
        }

        public boolean verify() {

            String name;
            String ownerName;
            String nameAndOwner;
            boolean nameAndOwnerExists;

            // Page 1 - check if Name and Owner exists.
            name = _nameTextField.getText().trim();
            ownerName = _ownerComboBox.getSelectedString();
            // Name and owner are combined into the display-name form used to key the text
            // configuration set, so the duplicate lookup below compares owner-qualified names.
            nameAndOwner = SAProcedure.getDisplayName(name, ownerName);
            // Invalid identifiers are rejected before the database is queried, so the lookup only
            // sees names that passed this check.
            if (Support.errorIfIdentifierInvalid(getJDialog(), TextConfigurationWizard.this._database, name)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            try {
                // The lookup ignores case, so a name that differs from an existing one for the
                // same owner only in letter case counts as a duplicate. A failed lookup is shown
                // and keeps the user on the page.
                nameAndOwnerExists = TextConfigurationWizard.this._database.getTextConfigurationSet().getObjectByNameIgnoreCase(nameAndOwner) != null;
            } catch (SAException exc) {
                Support.showSAException(getJDialog(), exc);
                return false;
            }
            if (nameAndOwnerExists) {
                Support.showError(getJDialog(), Support.getString("TXTCONFIG_ERRM_NAME_AND_OWNER_EXISTS"));
                _nameTextField.requestFocusInWindow();
                return false;
            }
            // Name and owner are stored only after every check passes, so a rejected page leaves
            // the shared object unchanged.
            TextConfigurationWizard.this._textConfiguration.setName(name);
            TextConfigurationWizard.this._textConfiguration.setOwner(ownerName);
            return true;
        }

        public void releaseResources() {

            // The listener must be removed before the field reference is cleared, because the
            // removal reaches the document through that field.
            _nameTextField.getDocument().removeDocumentListener(this);
            _nameTextLabel = null;
            _nameTextField = null;
            _ownerTextLabel = null;
            _ownerComboBox = null;
            super.releaseResources();
        }

        /**
         * All three document events route to enableComponents. Insertions, deletions and attribute
         * changes therefore each recheck the button state.
         */
        public void changedUpdate(final DocumentEvent event) {
            enableComponents();
        }

        public void insertUpdate(final DocumentEvent event) {
            enableComponents();
        }

        public void removeUpdate(final DocumentEvent event) {
            enableComponents();
        }
    }

    /**
     * Options page of the text configuration wizard.
     * Prompts for the following options of the text configuration.
     *  Character Collation (char) or 
     *  National Character Collation (nchar)
     *  Term Breaker - Generic or ngram
     *  Minimum Term Length (optional, for generic)
     *  Maximum Term Length
     */
    protected class OptionsPage extends SQLAnyBaseWizardPageController implements ItemListener {

        protected SybLabel _collationTextLabel;
        protected SybRadioButton _charRadioButton;
        protected SybRadioButton _ncharRadioButton;
        protected SQLAnyMultiLineLabel _termBreakerMultiLineLabel;
        protected SybLabel _termBreakerLabel;
        protected SybRadioButton _genericRadioButton;
        protected SybRadioButton _ngramRadioButton;
        protected SybLabel _minimumTermLengthLabel;
        protected SQLAnyIntegerSpinner _minimumTermLengthSpinner;
        protected SybLabel _maximumTermLengthLabel;
        protected SQLAnyIntegerSpinner _maximumTermLengthSpinner;

        /**
         * Builds the collation radio buttons with labels formatted from the outer collation names.
         * Each radio pair is placed in its own button group, so only one button per pair can be
         * selected, and the two length spinners sit below them.
         */
        protected OptionsPage(final SCDialogSupport dialogSupport) {

            super(dialogSupport, ICON_TXTCONFIG_WIZ, Support.getString("TXTCONFIG_WIZ_WIZT_OPTIONS"), Support.getString("TXTCONFIG_WIZ_WIZD_OPTIONS"));
            _collationTextLabel = new SybLabel(Support.getString("TXTCONFIG_WIZ_QUEM_COLLATION"));
            _charRadioButton = new SybRadioButton(MessageText.format(Support.getString("TXTCONFIG_WIZ_RADB_CHAR"), new Object[] {
                TextConfigurationWizard.this._charCollationName
            }));
            _ncharRadioButton = new SybRadioButton(MessageText.format(Support.getString("TXTCONFIG_WIZ_RADB_NCHAR"), new Object[] {
                TextConfigurationWizard.this._ncharCollationName
            }));
            SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] {
                _charRadioButton, _ncharRadioButton
            });
            _panel.add(_collationTextLabel, 0, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            SQLAnyGridBagPanel radioButtonsPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            radioButtonsPanel.add(_charRadioButton, 0, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            radioButtonsPanel.add(_ncharRadioButton, 1, 0, 1, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            _panel.add(radioButtonsPanel, 0, 1, 1, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_NONE);
            _termBreakerMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("TXTCONFIG_WIZ_SENT_TERMBREAKER"));
            _termBreakerLabel = new SybLabel(Support.getString("TXTCONFIG_WIZ_QUEM_TERMBREAKER"));
            _genericRadioButton = new SybRadioButton(Support.getString("TXTCONFIG_WIZ_RADB_GENERIC"));
            _ngramRadioButton = new SybRadioButton(Support.getString("TXTCONFIG_WIZ_RADB_NGRAM"));
            SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] {
                _genericRadioButton, _ngramRadioButton
            });
            _panel.add(_termBreakerMultiLineLabel, 0, 2, 1, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            _panel.add(_termBreakerLabel, 0, 3, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            radioButtonsPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            radioButtonsPanel.add(_genericRadioButton, 0, 0, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            radioButtonsPanel.add(_ngramRadioButton, 1, 0, 1, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS);
            _panel.add(radioButtonsPanel, 0, 4, 1, 1, 1.0, 0.0, 17, 2, SQLAnyPanelConstants.INSETS_NONE);
            // The maximum spinner's starting value is replaced in _init by the default for the
            // chosen term breaker. The minimum spinner keeps its constructed value.
            _minimumTermLengthSpinner = new SQLAnyIntegerSpinner(1, 1, 60);
            _minimumTermLengthLabel = new SybLabel(Support.getString("TXTCONFIG_WIZ_QUEM_MINIMUM_TERM_LENGTH"));
            _minimumTermLengthLabel.setLabelFor(_minimumTermLengthSpinner);
            _panel.add(_minimumTermLengthLabel, 0, 5, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_minimumTermLengthSpinner, 0, 6, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _maximumTermLengthSpinner = new SQLAnyIntegerSpinner(1, 1, 60);
            _maximumTermLengthLabel = new SybLabel(Support.getString("TXTCONFIG_WIZ_QUEM_MAXIMUM_TERM_LENGTH"));
            _maximumTermLengthLabel.setLabelFor(_maximumTermLengthSpinner);
            _panel.add(_maximumTermLengthLabel, 0, 7, 1, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_maximumTermLengthSpinner, 0, 8, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(Box.createGlue(), 0, 9, 0, 1, 0.0, 1.0, 10, 3, SQLAnyPanelConstants.INSETS_NONE);
            _init();
        }

        protected void _init() {

            // Char collation and the generic breaker are the starting choices. The helper may then
            // switch the breaker to ngram based on the collation.
            _charRadioButton.setSelected(true);
            _genericRadioButton.setSelected(true);
            _initTermBreakerAndMaximumTermLength();

            // Listeners are attached only after the initial selections, so those setSelected calls
            // do not run _updateMaximumTermLength a second time.
            _genericRadioButton.addItemListener(OptionsPage.this);
            _ngramRadioButton.addItemListener(OptionsPage.this);
        }

        /**
         * The minimum-length controls apply only to the generic breaker, so they are disabled
         * whenever ngram is chosen.
         */
        public void enableComponents() {

            final boolean isGenericTermBreaker = _genericRadioButton.isSelected();
            _minimumTermLengthLabel.setEnabled(isGenericTermBreaker);
            _minimumTermLengthSpinner.setEnabled(isGenericTermBreaker);
        }

        protected void _initTermBreakerAndMaximumTermLength() {

            SATextConfiguration.TermBreaker termBreaker;
            
            // Only the char collation name is tested. Chinese, Japanese or Korean collations start
            // with the ngram breaker, and any other collation starts with generic.
            if (SACollation.isChinese(TextConfigurationWizard.this._charCollationName) || SACollation.isJapanese(TextConfigurationWizard.this._charCollationName) || SACollation.isKorean(TextConfigurationWizard.this._charCollationName)) {
                termBreaker = SATextConfiguration.TermBreaker.NGRAM;
            } else {
                termBreaker = SATextConfiguration.TermBreaker.GENERIC;
            }
            ((termBreaker == SATextConfiguration.TermBreaker.NGRAM) ? _ngramRadioButton : _genericRadioButton).setSelected(true);
            // The default maximum depends on both the chosen breaker and the char collation, so
            // different databases can start with different values.
            _maximumTermLengthSpinner.setValue(termBreaker.getDefaultMaximumTermLength(TextConfigurationWizard.this._charCollationName));
        }

        protected void _updateMaximumTermLength() {
            
            SATextConfiguration.TermBreaker termBreaker;
            
            // Reads the breaker back from the radio buttons and resets the maximum to that
            // breaker's default, discarding any value the user entered.
            termBreaker = _ngramRadioButton.isSelected() ? SATextConfiguration.TermBreaker.NGRAM : SATextConfiguration.TermBreaker.GENERIC;
            _maximumTermLengthSpinner.setValue(termBreaker.getDefaultMaximumTermLength(TextConfigurationWizard.this._charCollationName));
        }

        public boolean deploy() {

            // The nchar flag mirrors the second collation button. The buttons are grouped and char
            // starts selected, so false means the char collation.
            TextConfigurationWizard.this._textConfiguration.setNchar(_ncharRadioButton.isSelected());
            // The minimum length is stored only for the generic breaker. With ngram the spinner
            // value is ignored, even if the user changed it before switching.
            if (_ngramRadioButton.isSelected()) {
                TextConfigurationWizard.this._textConfiguration.setTermBreaker(SATextConfiguration.TermBreaker.NGRAM);
            } else {
                TextConfigurationWizard.this._textConfiguration.setTermBreaker(SATextConfiguration.TermBreaker.GENERIC);
                // Spinner values are narrowed to short to match the setters.
                TextConfigurationWizard.this._textConfiguration.setMinTermLength((short)_minimumTermLengthSpinner.getIntValue());
                
            }
            TextConfigurationWizard.this._textConfiguration.setMaxTermLength((short)_maximumTermLengthSpinner.getIntValue());
            
            return true;
        }

        public void releaseResources() {

            // Item listeners are removed before the button references are nulled, because the
            // removal needs those references.
            _genericRadioButton.removeItemListener(OptionsPage.this);
            _ngramRadioButton.removeItemListener(OptionsPage.this);

            _collationTextLabel = null;
            _charRadioButton = null;
            _ncharRadioButton = null;
            _termBreakerLabel = null;
            _genericRadioButton = null;
            _ngramRadioButton = null;
            _minimumTermLengthLabel = null;
            _minimumTermLengthSpinner = null;
            _maximumTermLengthLabel = null;
            _maximumTermLengthSpinner = null;
            super.releaseResources();
        }

        /**
         * Runs for item events on either breaker button and reads the current selection each time.
         * It then resets the maximum length and toggles the minimum controls.
         */
        public void itemStateChanged(final ItemEvent event) {
            _updateMaximumTermLength();
            enableComponents();
        }
    }

    /**
     * The stoplist page of the text configuration wizard.
     * Prompt for an optional stoplist for the text configuration.
     */
    protected class StoplistPage extends SQLAnyBaseWizardPageController {

        protected SybLabel _stoplistLabel;
        protected SQLAnyTextArea _stoplistTextArea;

        protected StoplistPage(final SCDialogSupport dialogSupport) {
            super(dialogSupport, ICON_TXTCONFIG_WIZ, Support.getString("TXTCONFIG_WIZ_WIZT_STOPLIST"), Support.getString("TXTCONFIG_WIZ_WIZD_STOPLIST"));
            _init();
        }

        /**
         * Builds the controls in _init rather than in the constructor. The scroll pane, not the
         * text area, is added to the panel, with full weight in both directions so it grows with
         * the dialog.
         */
        protected void _init() {
            _stoplistTextArea = new SQLAnyTextArea();
            _stoplistTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _stoplistLabel = new SybLabel(Support.getString("TXTCONFIG_WIZ_LABC_SENT"));
            _stoplistLabel.setLabelFor(_stoplistTextArea);
            _panel.add(_stoplistLabel, 0, 0, 0, 1, 0.0, 0.0, 18, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_stoplistTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, 17, 1, SQLAnyPanelConstants.INSETS);
        }
        
        /**
         * Returns the user entered stoplist Strings as a Set.
         */
        protected Set<String> _convertStoplistStringToSet(final String stoplistString) {

            final Set<String> stoplistSet;
            String stoplistItem;
            
            // Null or whitespace-only input gives the unmodifiable Collections.emptySet. Any other
            // input is split into words.
            if ((stoplistString != null) && !stoplistString.trim().isEmpty()) {
                // LinkedHashSet keeps words in first-seen order and drops repeats.
                stoplistSet = new LinkedHashSet();
                // StringTokenizer with no delimiter argument splits on space, tab, newline,
                // carriage return and form feed. The loop's update clause adds each token after it
                // is read; for example "and the" then a newline and "of the" yields [and, the,
                // of].
                for (final StringTokenizer stoplistStringTokenizer = new StringTokenizer(stoplistString); stoplistStringTokenizer.hasMoreTokens() ; stoplistSet.add(stoplistItem)) {
                    stoplistItem = stoplistStringTokenizer.nextToken();
                }
            } else {
                stoplistSet = Collections.emptySet();
            }
            return stoplistSet;
        }

        public boolean deploy() {
            // The raw text goes through the converter on each deploy, so an empty area stores an
            // empty set rather than null.
            TextConfigurationWizard.this._textConfiguration.setStoplist(_convertStoplistStringToSet(_stoplistTextArea.getText()));
            return true;
        }

        public void releaseResources() {
            _stoplistLabel = null;
            _stoplistTextArea = null;
            super.releaseResources();
        }
    }

    /**
     * The Comment page of the text configuration wizard.
     * Prompt for an optional comment for the text configuration.
     */
    protected class CommentPage extends SQLAnyBaseWizardPageController {

        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;
        protected SybLabel _finishTextLabel;

        /**
         * The comment label and area share one column, with the area taking all extra space. A
         * finish label sits below them, using the wizard-finish insets.
         */
        protected CommentPage(final SCDialogSupport dialogSupport) {
            
            super(dialogSupport, ICON_TXTCONFIG_WIZ, Support.getString("TXTCONFIG_WIZ_WIZT_COMMENT"), Support.getString("TXTCONFIG_WIZ_WIZD_COMMENT"), 16777280);
            _commentTextArea = new SQLAnyTextArea();
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
            _commentTextLabel = new SybLabel(Support.getString("TXTCONFIG_WIZ_SNTM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(_commentTextLabel, 1, 0, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS);
            _panel.add(_commentTextArea.getScrollPane(), 1, 1, 0, 1, 1.0, 1.0, 17, 1, SQLAnyPanelConstants.INSETS);
            _finishTextLabel = new SybLabel(Support.getString("TXTCONFIG_WIZ_SENT_FINISH"));
            _panel.add(_finishTextLabel, 1, 2, 0, 1, 0.0, 0.0, 17, 0, SQLAnyPanelConstants.INSETS_WIZARD_FINISH);
        }

        public boolean deploy() {
            // The comment text is stored without trimming.
            TextConfigurationWizard.this._textConfiguration.setComment(_commentTextArea.getText());
            return true;
        }

        public void releaseResources() {
            _commentTextLabel = null;
            _commentTextArea = null;
            _finishTextLabel = null;
            super.releaseResources();
        }
    }
}
