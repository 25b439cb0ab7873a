/*
 * Runs a modal, multi-page wizard that collects the settings for translating a log file into a SQL
 * file, then passes them to a messages dialog that performs the translation. showDialog builds the
 * dialog support and this controller. The constructor lines up an optional intro page, followed by
 * pages for the log and SQL files, the output options, a starting checkpoint and a user filter.
 * Every page after the intro writes its share into one shared TranslateLogFileParms object from
 * its own deploy method, and the wizard's deploy hands that object on. Each page keeps its enabled
 * controls and proceed buttons current through item and document listeners that it registers in
 * _init and removes in releaseResources.
 */
package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyFileNameEditor;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyCalendar;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyMaskedTextField;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.TranslateLogFileMessagesDialog;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 This class implements the Translate Log File wizard.
*/
public class TranslateLogFileWizard extends SQLAnyBaseWizardDialogController
{
    //****************************************
    //* Section: Constant and Read-Only Fields *
    //****************************************

    protected static final Icon ICON_TRANSLATE_LOG_WIZ = SAUtils.getWizardIcon( "translatelogwiz" );
    /**
     * Shared by every wizard instance, it formats only the date part of a specified checkpoint in
     * CheckpointPage.deploy. The time part is appended separately from the masked field.
     */
    protected static final DateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy/MM/dd" );
    /**
     * Input mask for the checkpoint time field: two positions, a colon, then two more positions.
     * isFullySpecified on that field reports whether all four positions are filled.
     */
    protected static final String STR_MASK = "##:##";
    /**
     * Value placed in the time field by CheckpointPage._init. It fills the mask completely, so a
     * user who picks a specified checkpoint can proceed without typing a time.
     */
    protected static final String STR_DEFAULT_CHECKPOINT_TIME = "00:00";


    //*******************************
    //* Section: Public Static Method
    //*******************************

    /**
     Support method that displays the dialog.

     @param  rootWindow  the window associated with an invoked action.
    */
    public static boolean showDialog( Window rootWindow )
    {
        // Dialog support is created first because the wizard and every page take it in their
        // constructors and keep it for error boxes and file browsing.
        SCDialogSupport scDialogSupport = Support.createDialogSupport( rootWindow );

        // The stored preference decides whether the intro page is built at all. It defaults to
        // true, so the intro appears until IntroPage.deploy stores false.
        scDialogSupport.setDialogController( new TranslateLogFileWizard( scDialogSupport,
            Support.getBooleanPreference( Support.getProfile(), "ShowTranslateLogFileWizIntro", true ) ) );

        // Titles and button flags are applied after the controller is attached but before render.
        // Render is last, so the dialog is shown already configured.
        scDialogSupport.setTitle( Support.getString( "TRANSLATE_WIZ_WINT" ) );
        scDialogSupport.setResizable( true );
        scDialogSupport.setStandardButtons( true );
        scDialogSupport.setHelpButton( false );
        scDialogSupport.setModal( true );

        // The boolean that render returns is passed straight back to the caller, without
        // interpretation here.
        return scDialogSupport.render();
    }


    //**************************
    //* Section: Instance Fields
    //**************************

    protected SAServerUtils.TranslateLogFileParms _translateLogFileParms = new SAServerUtils.TranslateLogFileParms();


    //************************
    //* Section: Constructor *
    //************************

    /**
     Constructs a <CODE>TranslateLogFileWizard</CODE> with the specified parameters.

     @param  scDialogSupport      the dialog for the controller.
     @param  showIntroPage        <CODE>true</CODE> if the intro page is to be shown; <CODE>false</CODE> if the intro page is not to be shown.
    */
    protected TranslateLogFileWizard( SCDialogSupport scDialogSupport, boolean showIntroPage )
    {
        // The array is sized to match exactly the pages added below: 5 with the intro, 4 without.
        // If a page is added or removed, both counts must change, or the last assignment overflows
        // the array or leaves a null slot.
        super( scDialogSupport, new SCPageController[ showIntroPage ? 5 : 4 ] );

        // The running index i lets the same assignments serve both layouts. For example, without
        // the intro, LogFilePage lands in slot 0 and UsersPage in slot 3. With the intro, they
        // land in slots 1 and 4.
        int i = 0;

        if ( showIntroPage )
            _pageControllers[ i++ ] = new IntroPage( scDialogSupport );

        _pageControllers[ i++ ] = new LogFilePage( scDialogSupport );
        _pageControllers[ i++ ] = new OptionsPage( scDialogSupport );
        _pageControllers[ i++ ] = new CheckpointPage( scDialogSupport );
        _pageControllers[ i++ ] = new UsersPage( scDialogSupport );
    }


    //***************************
    //* Section: Public Methods *
    //***************************

    /**
     Method that deploys the results entered by the user during execution of the wizard
     by showing the dialog that translates the log file with the collected parameters.

     @return the result of closing the dialog on success of the translation.
    */
    public boolean deploy()
    {
        // Reads the parameters filled in by the page deploys, so it must run after them and before
        // releaseResources nulls the field. Otherwise a null reaches the messages dialog. The
        // dialog's result is given to Support.closeOnSuccess together with this wizard's dialog
        // support, and that decides the return value.
        return Support.closeOnSuccess(
            _dialogSupport,
            TranslateLogFileMessagesDialog.showDialog(
                getJDialog(),
                _translateLogFileParms
                )
            );
    }

    /**
     This method is called when dialog support should be released so this controller can perform cleanup actions.
    */
    public void releaseResources()
    {
        // Dropping the shared parameter object before the base cleanup means no page deploy or
        // wizard deploy may run after this call.
        _translateLogFileParms = null;

        super.releaseResources();
    }


    //****************************
    //* Section: Protected Classes
    //****************************

    /**
     Page that defines the introduction panel displayed for the Translate Log File wizard.
    */
    protected class IntroPage extends SQLAnyBaseWizardPageController
    {
        /**
         * The explanatory text is built when the field is initialised, before the constructor body
         * runs, so it already exists when it is added to row 0.
         */
        protected SQLAnyMultiLineLabel _introTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "TRANSLATE_WIZ_SENT_INTRO" ) );
        /**
         * The state of this checkbox is read only in deploy. There it is inverted into the
         * preference that showDialog consults the next time the wizard opens.
         */
        protected SybCheckBox          _doNotShowAgainCheckBox;

        /**
         * This constructor passes no extra number to the base constructor, unlike the other pages,
         * which each pass one.
         */
        protected IntroPage( SCDialogSupport scDialogSupport )
        {
            super(
                scDialogSupport,
                ICON_TRANSLATE_LOG_WIZ,
                Support.getString( "TRANSLATE_WIZ_WIZT_INTRO" ),
                Support.getString( "TRANSLATE_WIZ_WIZD_INTRO" )
                );

            // The layout has three rows: intro text at the top, glue with vertical weight 1.0
            // taking up any spare height, then the checkbox, which is therefore pushed to the
            // bottom of the page.
            _panel.add( _introTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( Box.createGlue(),         0, 1, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,       SQLAnyPanelConstants.INSETS_NONE );

            _doNotShowAgainCheckBox = new SybCheckBox( Support.getString( "UTILITY_WIZ_CHKB_DO_NOT_SHOW_AGAIN" ) );

            _panel.add( _doNotShowAgainCheckBox, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
        }

        //**********************************
        //* Interface: SCPageController

        public boolean deploy()
        {
            // Stores the opposite of the checkbox state. Checked means the preference becomes
            // false, so the next showDialog sizes the wizard with four pages and skips the intro.
            // Unchecked keeps it true.
            Support.setBooleanPreference(
                Support.getProfile(),
                "ShowTranslateLogFileWizIntro",
                _doNotShowAgainCheckBox.isSelected() == false
                );

            return true;
        }

        /**
         * Fields are cleared before the base cleanup, so deploy must not run after this method,
         * since it would dereference the null checkbox.
         */
        public void releaseResources()
        {
            _introTextMultiLineLabel = null;
            _doNotShowAgainCheckBox = null;

            super.releaseResources();
        }
    }

    /**
     * First data page. It collects the log file to read, an optional encryption key and the SQL
     * file to write. The page listens to the text of both file editors so the proceed buttons
     * follow whether both names are filled in.
     */
    protected class LogFilePage extends SQLAnyBaseWizardPageController implements DocumentListener
    {
        protected SybLabel             _logFileNameTextLabel;
        /**
         * Editor for the log file name. Its text is read, trimmed, by enableComponents, verify and
         * deploy. It is created as a field initialiser, so it exists before the constructor body
         * adjusts its width.
         */
        protected SQLAnyFileNameEditor _logFileNameEditor = new SQLAnyFileNameEditor(
            Support.getString( "TRANSLATE_WIZ_BTTE_BROWSE_LOG_FILE" ),
            3,
            true,
            274877906944L
            );

        /**
         * Label and password field for the encryption key. The key is not checked or required on
         * this page, and deploy copies it as entered.
         */
        protected SybLabel                  _encryptionKeyTextLabel;
        protected SQLAnyPasswordField       _encryptionKeyTextField;

        /**
         * Label and editor for the output SQL file. The file must not already exist when verify
         * runs, though its directory may be created there.
         */
        protected SybLabel                  _sqlFileNameTextLabel;
        protected SQLAnyFileNameEditor      _sqlFileNameEditor;

        protected LogFilePage( SCDialogSupport scDialogSupport )
        {
            // Base constructor arguments. The trailing number is the same value that OptionsPage
            // and CheckpointPage pass. UsersPage passes a different one.
            super(
                scDialogSupport,
                ICON_TRANSLATE_LOG_WIZ,
                Support.getString( "TRANSLATE_WIZ_WIZT_LOG_FILE" ),
                Support.getString( "TRANSLATE_WIZ_WIZD_LOG_FILE" ),
                16777312
                );

            // All three inputs on this page get a preferred width of 600, so their rows have
            // matching widths.
            _logFileNameEditor.getTextField().setPreferredWidth( 600 );
            _logFileNameTextLabel = new SybLabel( Support.getString( "TRANSLATE_WIZ_QUEM_LOG_FILE" ) );
            // Linking the label to the editor's inner text field, rather than the editor itself,
            // lets the label's target be the component that actually takes the typed text.
            _logFileNameTextLabel.setLabelFor( _logFileNameEditor.getTextField() );

            _panel.add( _logFileNameTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS );
            _panel.add( _logFileNameEditor,    0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE );

            // The password field is created in the constructor, unlike the log editor, because its
            // width and label link are set right afterwards.
            _encryptionKeyTextField = new SQLAnyPasswordField();
            _encryptionKeyTextField.setPreferredWidth( 600 );

            _encryptionKeyTextLabel = new SybLabel( Support.getString( "TRANSLATE_WIZ_QUEM_ENCRYPTION_KEY" ) );
            _encryptionKeyTextLabel.setLabelFor( _encryptionKeyTextField );

            _panel.add( _encryptionKeyTextLabel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS );
            _panel.add( _encryptionKeyTextField, 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );

            // The SQL editor is built with different constructor arguments from the log editor.
            // Its browse dialog therefore differs, but the text handling in this class is
            // identical for both.
            _sqlFileNameEditor = new SQLAnyFileNameEditor(
                Support.getString( "TRANSLATE_WIZ_BTTE_BROWSE_SQL_FILE" ),
                3,
                64L,
                "sql"
                );

            _sqlFileNameEditor.getTextField().setPreferredWidth( 600 );
            _sqlFileNameTextLabel = new SybLabel( Support.getString( "TRANSLATE_WIZ_SNCM_SQL_FILE" ) );
            _sqlFileNameTextLabel.setLabelFor( _sqlFileNameEditor.getTextField() );

            _panel.add( _sqlFileNameTextLabel, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS );
            _panel.add( _sqlFileNameEditor,    0, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE );

            // The glue row gets vertical weight 1.0, so extra height collects below the SQL file
            // editor instead of spreading the input rows apart.
            _panel.add( Box.createGlue(),      0, 6, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,       SQLAnyPanelConstants.INSETS_NONE );

            // _init is called last, so both editors exist before listeners are attached to them. A
            // document event that fired during construction would otherwise call enableComponents
            // on a null editor.
            _init();
        }

        protected void _init()
        {
            // Each file editor gets the page's dialog support, presumably so its browse button can
            // open its own dialog relative to this one.
            _logFileNameEditor.setDialogSupport( _dialogSupport );
            _sqlFileNameEditor.setDialogSupport( _dialogSupport );

            // This page is registered as a listener on both editors. Every insert, remove or
            // change in either name runs enableComponents again.
            _logFileNameEditor.addDocumentListener( this );
            _sqlFileNameEditor.addDocumentListener( this );
        }

        //**********************************
        //* Interface: SCPageController

        public void enableComponents()
        {
            // Proceed is allowed only when both trimmed names are non-empty. For example, a log
            // name of "  " with any SQL name leaves the buttons disabled, and the buttons enable
            // once both have visible characters. The encryption key plays no part in this.
            setProceedButtonsEnabled(
                _logFileNameEditor.getFileName().trim().length() > 0
                &&
                _sqlFileNameEditor.getFileName().trim().length() > 0
                );
        }

        /**
         This method verifies the page and is executed when the user attempts to proceed
         from this page within the wizard. If the method returns <CODE>false</CODE>, the
         the user is kept on this page. The user must take action to correct the
         problem before being allowed to proceed.

         @return <CODE>true</CODE> if the page's proceed action should allow the wizard
          to proceed to the next page.
        */
        public boolean verify()
        {
            // Names are trimmed here just as in enableComponents and deploy, so the files checked
            // are exactly the files stored.
            String logFileName = _logFileNameEditor.getFileName().trim();
            String sqlFileName = _sqlFileNameEditor.getFileName().trim();
            // The directory is derived from the SQL file path only. The log file's directory is
            // never examined.
            String directory   = SQLAnyUtils.getDirectoryFromPath( sqlFileName );

            // Checks run in order: log file exists, SQL file directory exists or is created, SQL
            // file does not yet exist. The first failure returns false, so later checks (including
            // the directory prompt) are skipped.
            if ( SQLAnyUtils.isExistingFile( logFileName ) == false )
            {
                Support.showError(
                    getJDialog(),
                    MessageText.format( Support.getString( "ERRM_FILE_DOES_NOT_EXIST" ), new Object[] { logFileName } )
                    );

                // Focus returns to the field that caused the error, so the user lands where the
                // correction is needed.
                _logFileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }

            // When the SQL file's directory is missing, the user is asked whether to create it.
            // Creation happens here, during verify, before the SQL file's own existence is
            // checked.
            if ( SQLAnyUtils.isExistingDirectory( directory ) == false )
            {
                String questionMessage = MessageText.format(
                    Support.getString( "QUES_CONFIRM_CREATE_DIRECTORY" ),
                    new Object[] { directory }
                    );

                // A result of 0 from the yes/no question is treated as consent to create the
                // directory. Any other result goes to the else branch.
                if ( Support.showQuestionYesNo( getJDialog(), questionMessage ) == 0 )
                {
                    // A failed creation reports the directory, focuses the SQL editor and keeps
                    // the user on this page.
                    if ( SQLAnyUtils.createDirectory( directory ) == false )
                    {
                        Support.showError(
                            getJDialog(),
                            MessageText.format( Support.getString( "ERRM_CREATE_DIRECTORY_FAILED" ), new Object[] { directory } )
                            );

                        _sqlFileNameEditor.getTextField().requestFocusInWindow();
                        return false;
                    }
                }
                else
                {
                    // Declining the prompt keeps the user on the page with no error box and no
                    // change of focus.
                    return false;
                }
            }

            // An existing SQL file blocks progress, so the translation is never aimed at a file
            // that is already present. The user must pick a new name.
            if ( SQLAnyUtils.isExistingFile( sqlFileName ) == true )
            {
                Support.showError(
                    getJDialog(),
                    MessageText.format( Support.getString( "ERRM_FILE_EXISTS" ), new Object[] { sqlFileName } )
                    );

                _sqlFileNameEditor.getTextField().requestFocusInWindow();
                return false;
            }

            return true;
        }

        /**
         Method that deploys the results entered by the user on this page.

         @return <CODE>true</CODE> if the page's proceed action should allow the wizard to
          proceed to the next page
        */
        public boolean deploy()
        {
            // Copies the verified names and the key into the shared parameters. Unlike the names,
            // the key is not trimmed, so surrounding spaces are kept.
            _translateLogFileParms.logFileName     = _logFileNameEditor.getFileName().trim();
            _translateLogFileParms.encryptionKey   = _encryptionKeyTextField.getPasswordString();
            _translateLogFileParms.sqlFileName     = _sqlFileNameEditor.getFileName().trim();

            return true;
        }

        //***********************************
        //* Interface: DocumentListener

        /**
         This method is called when a change is made to the document for
         the text field associated with this listener.

         @param  docEvent   the document event.
        */
        public void changedUpdate( DocumentEvent docEvent )
        {
            // All three DocumentListener callbacks simply re-run enableComponents. The kind of
            // edit does not matter, only the resulting text of the two editors.
            enableComponents();
        }

        /**
         This method is called when text is inserted into the document for
         the text field associated with this listener.

         @param  docEvent   the document event.
        */
        public void insertUpdate( DocumentEvent docEvent )
        {
            enableComponents();
        }

        /**
         This method is called when text is removed from the document for
         the text field associated with this listener.

         @param  docEvent   the document event.
        */
        public void removeUpdate( DocumentEvent docEvent )
        {
            enableComponents();
        }

        /**
         * Listeners are removed before the editors are nulled. Once a field is null, the page can
         * no longer reach its editor to unregister.
         */
        public void releaseResources()
        {
            _logFileNameEditor.removeDocumentListener( this );
            _sqlFileNameEditor.removeDocumentListener( this );

            _logFileNameTextLabel     = null;
            _logFileNameEditor        = null;

            _encryptionKeyTextLabel   = null;
            _encryptionKeyTextField   = null;

            _sqlFileNameTextLabel     = null;
            _sqlFileNameEditor        = null;

            super.releaseResources();
        }
    }

    /**
     * Collects the output options as four checkboxes. The page derives two mutually exclusive
     * trigger flags from the last two boxes. Only the include-trigger box is listened to, because
     * it alone controls whether another control is enabled.
     */
    protected class OptionsPage extends SQLAnyBaseWizardPageController implements ItemListener
    {
        /**
         * Explanatory text for the options page, built as a field initialiser and added to row 0
         * in the constructor.
         */
        protected SQLAnyMultiLineLabel _optionsTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "TRANSLATE_WIZ_SENC_OPTIONS" ) );

        /**
         * Unlike the other pages, none of these four checkboxes is required, so this page never
         * disables the proceed buttons.
         */
        protected SybCheckBox          _generateAnsiSQLOnlyCheckBox;
        protected SybCheckBox          _includeUncommittedCheckBox;
        protected SybCheckBox          _includeTriggerGeneratedCheckBox;
        protected SybCheckBox          _commentTriggerGeneratedCheckBox;

        protected OptionsPage( SCDialogSupport scDialogSupport )
        {
            super(
                scDialogSupport,
                ICON_TRANSLATE_LOG_WIZ,
                Support.getString( "TRANSLATE_WIZ_WIZT_OPTIONS" ),
                Support.getString( "TRANSLATE_WIZ_WIZD_OPTIONS" ),
                16777312
                );

            _panel.add( _optionsTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );

            // The first two checkboxes map one-to-one onto their parameter fields in deploy, with
            // no dependency on other controls.
            _generateAnsiSQLOnlyCheckBox = new SybCheckBox( Support.getString( "TRANSLATE_WIZ_CHKB_GENERATE_ANSI_SQL_ONLY" ) );

            _panel.add( _generateAnsiSQLOnlyCheckBox, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );

            _includeUncommittedCheckBox = new SybCheckBox( Support.getString( "TRANSLATE_WIZ_CHKB_INCLUDE_UNCOMMITTED" ) );

            _panel.add( _includeUncommittedCheckBox, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE );

            _includeTriggerGeneratedCheckBox = new SybCheckBox( Support.getString( "TRANSLATE_WIZ_CHKB_INCLUDE_TRIGGER_GENERATED" ) );

            _panel.add( _includeTriggerGeneratedCheckBox, 0, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE );

            // This box is placed with indented insets under the include-trigger box, which matches
            // its role as a sub-option that is enabled only while that box is checked.
            _commentTriggerGeneratedCheckBox = new SybCheckBox( Support.getString( "TRANSLATE_WIZ_CHKB_INCLUDE_AS_COMMENTS_ONLY" ) );

            _panel.add( _commentTriggerGeneratedCheckBox, 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT_LAST );

            // Glue with vertical weight 1.0 keeps the checkboxes packed at the top of the page.
            _panel.add( Box.createGlue(), 0, 5, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE );

            _init();
        }

        protected void _init()
        {
            // Only the include-trigger box gets a listener. Toggling the other boxes changes
            // nothing else on the page.
            _includeTriggerGeneratedCheckBox.addItemListener( this );
        }

        //**********************************
        //* Interface: SCPageController

        public void enableComponents()
        {
            // The comment-only box follows the include-trigger box. Unchecking include disables it
            // but leaves its selected state untouched, which is why deploy ANDs it with the
            // include box again.
            _commentTriggerGeneratedCheckBox.setEnabled( _includeTriggerGeneratedCheckBox.isSelected() );
        }

        /**
         Method that deploys the options entered by the user on this page.

         @return <CODE>true</CODE> if the page's proceed action should allow the wizard to
          proceed to the next page.
        */
        public boolean deploy()
        {
            // The two plain options are copied as they are.
            _translateLogFileParms.generateAnsiSQLOnly  = _generateAnsiSQLOnlyCheckBox.isSelected();
            _translateLogFileParms.includeUncommitted   = _includeUncommittedCheckBox.isSelected();
            // The two trigger flags never both come out true. For example, include checked and
            // comment checked gives include false and comment true. Include checked and comment
            // unchecked gives include true and comment false. Include unchecked gives both false,
            // whatever the disabled comment box still shows.
            _translateLogFileParms.includeTriggerGenerated = _includeTriggerGeneratedCheckBox.isSelected()
                && _commentTriggerGeneratedCheckBox.isSelected() == false;
            _translateLogFileParms.commentTriggerGenerated = _includeTriggerGeneratedCheckBox.isSelected()
                && _commentTriggerGeneratedCheckBox.isSelected();

            return true;
        }

        //***********************************
        //* Interface: ItemListener

        /**
         This method is called when the state of the item listened to changes on this page.

         @param  itemEvent   the item event.
        */
        public void itemStateChanged( ItemEvent itemEvent )
        {
            // Any change to the include-trigger box re-runs enableComponents, so the dependent box
            // is enabled or disabled immediately.
            enableComponents();
        }

        /**
         * The listener is removed while the checkbox field still refers to the box. After it is
         * nulled, removal would no longer be possible.
         */
        public void releaseResources()
        {
            _includeTriggerGeneratedCheckBox.removeItemListener( this );

            _optionsTextMultiLineLabel = null;

            _generateAnsiSQLOnlyCheckBox     = null;
            _includeUncommittedCheckBox      = null;
            _includeTriggerGeneratedCheckBox = null;
            _commentTriggerGeneratedCheckBox = null;

            super.releaseResources();
        }
    }

    /**
     Page that defines the checkpoint to start from for the Translate Log File wizard.
    */
    protected class CheckpointPage extends SQLAnyBaseWizardPageController implements ItemListener, DocumentListener
    {
        /**
         * Explanatory text for the checkpoint page, built as a field initialiser and added to row
         * 0 in the constructor.
         */
        protected SQLAnyMultiLineLabel     _checkpointTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "TRANSLATE_WIZ_SENT_FROM_CHECKPOINT" ) );

        /**
         * Master switch. The two radio buttons, the date and the time matter only while it is
         * checked, and all are ignored by verify and deploy otherwise.
         */
        protected SybCheckBox              _fromCheckpointCheckBox;
        protected SybRadioButton           _fromLastCheckpointRadioButton;
        protected SybRadioButton           _fromSpecifiedCheckpointRadioButton;
        protected SybLabel                 _checkpointDateTextLabel;
        /**
         * Calendar control supplying the date half of a specified checkpoint. It is read only in
         * deploy, and has no listener because any date is accepted.
         */
        protected SQLAnyCalendar           _calendar;
        protected SybLabel                 _checkpointTimeTextLabel;
        /**
         * Time input constrained by STR_MASK. Its text takes part in enabling the proceed buttons,
         * in verify, and in the string built in deploy.
         */
        protected SQLAnyMaskedTextField    _checkpointTimeMaskedTextField;

        protected CheckpointPage( SCDialogSupport scDialogSupport )
        {
            super(
                scDialogSupport,
                ICON_TRANSLATE_LOG_WIZ,
                Support.getString( "TRANSLATE_WIZ_WIZT_CHECKPOINT" ),
                Support.getString( "TRANSLATE_WIZ_WIZD_CHECKPOINT" ),
                16777312
                );

            // Row 0 holds the explanatory text, row 1 the master checkbox and row 2 a sub-panel
            // with the radio buttons and the date/time row.
            _panel.add( _checkpointTextMultiLineLabel,   0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );

            _fromCheckpointCheckBox = new SybCheckBox( Support.getString( "TRANSLATE_WIZ_CHKC_FROM_CHECKPOINT" ) );

            _panel.add( _fromCheckpointCheckBox, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );

            // The sub-panel is a separate grid, so the date label, calendar, time label and time
            // field can share one row in four columns while the outer panel keeps its single
            // column.
            SQLAnyGridBagPanel subPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );

            _fromLastCheckpointRadioButton      = new SybRadioButton( Support.getString( "TRANSLATE_WIZ_CHKB_FROM_LAST_CHECKPOINT" ) );
            _fromSpecifiedCheckpointRadioButton = new SybRadioButton( Support.getString( "TRANSLATE_WIZ_CHKC_FROM_SPECIFIED_CHECKPOINT" ) );

            subPanel.add( _fromLastCheckpointRadioButton,       0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE );
            subPanel.add( _fromSpecifiedCheckpointRadioButton,  0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );

            // Grouping makes the two radio buttons mutually exclusive. Whether either starts
            // selected is not set here, and enableComponents handles the case where neither is.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[]
                {
                    _fromLastCheckpointRadioButton,
                    _fromSpecifiedCheckpointRadioButton,
                }
                );

            // Row 2: checkpoint date and time
            _calendar = new SQLAnyCalendar();
            // The label is linked to the calendar's inner text field, which is the component that
            // takes keyboard input.
            _checkpointDateTextLabel = new SybLabel( Support.getString( "TRANSLATE_WIZ_LBCM_DATE" ) );
            _checkpointDateTextLabel.setLabelFor( _calendar.getTextField() );

            subPanel.add( _checkpointDateTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_INDENT );
            subPanel.add( _calendar, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_NONE );

            // The field width is sized to fit the mask, so it shows exactly the five characters of
            // a time such as 13:45.
            _checkpointTimeMaskedTextField = new SQLAnyMaskedTextField( STR_MASK );
            _checkpointTimeMaskedTextField.setPreferredWidthToFit();

            _checkpointTimeTextLabel = new SybLabel( Support.getString( "TRANSLATE_WIZ_LBCM_TIME" ) );
            _checkpointTimeTextLabel.setLabelFor( _checkpointTimeMaskedTextField );

            subPanel.add( _checkpointTimeTextLabel,       2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            subPanel.add( _checkpointTimeMaskedTextField, 3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
            // Trailing glue with horizontal weight 1.0 keeps the date and time controls packed to
            // the left of the sub-panel.
            subPanel.add( Box.createGlue(),               4, 2, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_NONE );

            // The sub-panel is indented under the master checkbox. The glue row below takes all
            // spare height.
            _panel.add( subPanel, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE );

            _panel.add( Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE );

            _init();
        }

        protected void _init()
        {
            // The default text is set before the document listener is added, so filling it in does
            // not trigger enableComponents on a half-built page.
            _checkpointTimeMaskedTextField.setText( STR_DEFAULT_CHECKPOINT_TIME );

            // All three toggles share one listener. Every change in checkbox or radio state
            // re-runs enableComponents.
            _fromCheckpointCheckBox.addItemListener( this );
            _fromLastCheckpointRadioButton.addItemListener( this );
            _fromSpecifiedCheckpointRadioButton.addItemListener( this );

            // The listener goes on the field's document, so every keystroke in the time
            // re-evaluates whether the mask is fully filled.
            _checkpointTimeMaskedTextField.getDocument().addDocumentListener( this );
        }

        //**********************************
        //* Interface: SCPageController

        public void enableComponents()
        {
            // Each of these two flags is true only when the master checkbox is on and its radio
            // button is selected. With the checkbox off, both are false whatever the radio buttons
            // show.
            boolean fromLastCheckpoint       = ( _fromCheckpointCheckBox.isSelected() && _fromLastCheckpointRadioButton.isSelected() );
            boolean fromSpecifiedCheckpoint  = ( _fromCheckpointCheckBox.isSelected() && _fromSpecifiedCheckpointRadioButton.isSelected() );

            // The radio buttons follow the master checkbox. The date and time controls follow the
            // specified-checkpoint flag only.
            _fromLastCheckpointRadioButton.setEnabled( _fromCheckpointCheckBox.isSelected() );
            _fromSpecifiedCheckpointRadioButton.setEnabled( _fromCheckpointCheckBox.isSelected() );
            _checkpointDateTextLabel.setEnabled( fromSpecifiedCheckpoint );
            _calendar.setEnabled( fromSpecifiedCheckpoint );
            _checkpointTimeTextLabel.setEnabled( fromSpecifiedCheckpoint );
            _checkpointTimeMaskedTextField.setEnabled( fromSpecifiedCheckpoint );

            // Proceed is enabled in these cases: checkbox off; on with last checkpoint; or on with
            // specified checkpoint and a fully filled time. For example, checkbox on with neither
            // radio selected, or specified with a partly typed time, keeps the buttons disabled.
            setProceedButtonsEnabled(
                _fromCheckpointCheckBox.isSelected() == false
                ||
                fromLastCheckpoint
                ||
                (
                    fromSpecifiedCheckpoint
                    &&
                    _checkpointTimeMaskedTextField.isFullySpecified()
                )
            );
        }

        /**
         This method verifies the page data and is executed when the user attempts to proceed
         from this page within the wizard. If the method returns <CODE>false</CODE>, the
         the user is kept on this page. The user must take action to correct the
         problem before being allowed to proceed.

         @return <CODE>true</CODE> if the page's proceed action should allow the wizard
          to proceed to the next page.
        */
        public boolean verify()
        {
            // Nothing is checked unless both the master checkbox and the specified radio button
            // are selected. The last-checkpoint choice and the unchecked state always pass.
            if ( _fromCheckpointCheckBox.isSelected() )
            {
                if ( _fromSpecifiedCheckpointRadioButton.isSelected() )
                {
                    // A repeat of the fill check from enableComponents, so a partly typed time is
                    // still reported if verify is reached some other way.
                    if ( _checkpointTimeMaskedTextField.isFullySpecified() == false )
                    {
                        Support.showError( getJDialog(), Support.getString( "TRANSLATE_WIZ_ERRM_TIME_INVALID" ) );
                        _checkpointTimeMaskedTextField.requestFocusInWindow();
                        return false;
                    }

                    // The second test applies isValid24HourTime to the field's text as returned by
                    // getText(false). A value can fill all four positions and still fail here, and
                    // it gets its own out-of-range message.
                    if ( SQLAnyUtils.isValid24HourTime( _checkpointTimeMaskedTextField.getText( false ) ) == false )
                    {
                        Support.showError( getJDialog(), Support.getString( "TRANSLATE_WIZ_ERRM_TIME_OUT_OF_RANGE" ) );
                        _checkpointTimeMaskedTextField.requestFocusInWindow();
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         Method that deploys the results entered by the user on this page.

         @return <CODE>true</CODE> if the page's proceed action should allow the wizard to
          proceed to the next page.
        */
        public boolean deploy()
        {
            // Both checkpoint flags are written from the same master checkbox state, so at most
            // one of them is true. Both are false when the box is off or neither radio button is
            // selected.
            boolean fromCheckpoint = _fromCheckpointCheckBox.isSelected();

            _translateLogFileParms.fromLastCheckpoint      = fromCheckpoint && _fromLastCheckpointRadioButton.isSelected();
            _translateLogFileParms.fromSpecifiedCheckpoint = fromCheckpoint && _fromSpecifiedCheckpointRadioButton.isSelected();

            // For a specified checkpoint, the stored time is built from the calendar's date and
            // the time field. It is set only when the specified flag is true.
            if ( _translateLogFileParms.fromSpecifiedCheckpoint == true )
            {
                GregorianCalendar cal = _calendar.getCalendar();

                // Result: the date formatted as yyyy/MM/dd, one space, then the time field's
                // getText() value. For example, a time of 13:45 gives the formatted date followed
                // by " 13:45". The calendar's own time of day is dropped by the date-only pattern.
                _translateLogFileParms.checkpointTime = DATE_FORMAT.format( cal.getTime() ) + ' ' + _checkpointTimeMaskedTextField.getText();
            }
            else
            {
                // Cleared in every other case, so a time left over from an earlier pass through
                // this page does not reach the translation.
                _translateLogFileParms.checkpointTime = null;
            }

            return true;
        }

        //***********************************
        //* Interface: ItemListener

        /**
         This method is called when the state of the item listened to changes on this page.

         @param  itemEvent   the item event.
        */
        public void itemStateChanged( ItemEvent itemEvent )
        {
            // Any change to the master checkbox or either radio button re-runs enableComponents,
            // refreshing both the dependent controls and the proceed buttons.
            enableComponents();
        }

        //***********************************
        //* Interface: DocumentListener

        /**
         This method is called when a change is made to the document for
         the text field associated with this listener.

         @param  docEvent   the document event.
        */
        public void changedUpdate( DocumentEvent docEvent )
        {
            // The document callbacks come only from the time field's document. Each one re-checks
            // whether the mask is fully filled.
            enableComponents();
        }

        /**
         This method is called when text is inserted into the document for
         the text field associated with this listener.

         @param  docEvent   the document event.
        */
        public void insertUpdate( DocumentEvent docEvent )
        {
            enableComponents();
        }

        /**
         This method is called when text is removed from the document for
         the text field associated with this listener.

         @param  docEvent   the document event.
        */
        public void removeUpdate( DocumentEvent docEvent )
        {
            enableComponents();
        }

        /**
         * Listeners come off the three toggles and the time field's document while the fields
         * still refer to them. The references are cleared after that.
         */
        public void releaseResources()
        {
            _fromCheckpointCheckBox.removeItemListener( this );
            _fromLastCheckpointRadioButton.removeItemListener( this );
            _fromSpecifiedCheckpointRadioButton.removeItemListener( this );

            _checkpointTimeMaskedTextField.getDocument().removeDocumentListener( this );

            _checkpointTextMultiLineLabel        = null;

            _fromCheckpointCheckBox              = null;
            _fromLastCheckpointRadioButton       = null;
            _fromSpecifiedCheckpointRadioButton  = null;
            _checkpointDateTextLabel             = null;
            _calendar                            = null;
            _checkpointTimeTextLabel             = null;
            _checkpointTimeMaskedTextField        = null;

            super.releaseResources();
        }
    }

    /**
     * Last page. It chooses between all users and a user list that is either included or excluded,
     * and it shows the closing text. The list text fields and the radio buttons all feed one
     * enableComponents, which requires a non-blank list for the chosen mode.
     */
    protected class UsersPage extends SQLAnyBaseWizardPageController implements ItemListener, DocumentListener
    {
        /**
         * Explanatory text for the users page, built as a field initialiser and added to row 0 in
         * the constructor.
         */
        protected SQLAnyMultiLineLabel _usersTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "TRANSLATE_WIZ_SENT_USERS" ) );

        /**
         * The all/selected pair forms one button group, and the include/exclude pair forms a
         * second, nested group. The second group matters only while selected users is chosen.
         */
        protected SybRadioButton _allUsersRadioButton;
        protected SybRadioButton _selectedUsersRadioButton;
        protected SybRadioButton _includeUsersRadioButton;
        protected SQLAnyTextField _includeUsersTextField;
        protected SybRadioButton _excludeUsersRadioButton;
        protected SQLAnyTextField _excludeUsersTextField;

        /**
         * Closing text placed in the bottom row, below the glue, on this final page.
         */
        protected SybLabel _finishTextLabel;

        protected UsersPage( SCDialogSupport scDialogSupport )
        {
            // The trailing base constructor number differs from the one the three middle pages
            // pass, and this page is the last in the array.
            super(
                scDialogSupport,
                ICON_TRANSLATE_LOG_WIZ,
                Support.getString( "TRANSLATE_WIZ_WIZT_USERS" ),
                Support.getString( "TRANSLATE_WIZ_WIZD_USERS" ),
                16777280
                );

            _panel.add( _usersTextMultiLineLabel,  0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );

            _allUsersRadioButton            = new SybRadioButton( Support.getString( "TRANSLATE_WIZ_RADB_ALL_USERS" ) );
            _selectedUsersRadioButton       = new SybRadioButton( Support.getString( "TRANSLATE_WIZ_RADB_SELECTED_USERS" ) );

            // Groups the top-level choice so that all users and selected users exclude each other.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[] {
                    _allUsersRadioButton,
                    _selectedUsersRadioButton
                    }
                );

            _panel.add( _allUsersRadioButton,      0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _selectedUsersRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE );

            SQLAnyGridBagPanel subPanel = new SQLAnyGridBagPanel( SQLAnyPanelConstants.INSETS_NONE );

            // Each list field sits directly under its radio button in the sub-panel, indented,
            // with horizontal weight 1.0, so it stretches to the page width.
            _includeUsersRadioButton = new SybRadioButton( Support.getString( "TRANSLATE_WIZ_RADC_INCLUDE_USERS" ) );
            _includeUsersTextField   = new SQLAnyTextField();
            _includeUsersTextField.setPreferredWidth( 400 );

            subPanel.add( _includeUsersRadioButton, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS );
            subPanel.add( _includeUsersTextField,   0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST );

            _excludeUsersRadioButton = new SybRadioButton( Support.getString( "TRANSLATE_WIZ_RADC_EXCLUDE_USERS" ) );
            _excludeUsersTextField   = new SQLAnyTextField();
            _excludeUsersTextField.setPreferredWidth( 400 );

            subPanel.add( _excludeUsersRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       SQLAnyPanelConstants.INSETS );
            subPanel.add( _excludeUsersTextField,   0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_LAST );

            // Makes include and exclude mutually exclusive. As a result, deploy can treat "not
            // include" as exclude.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[]
                {
                    _includeUsersRadioButton,
                    _excludeUsersRadioButton
                }
                );

            // The sub-panel is indented under the selected-users button, which shows that its
            // controls belong to that choice.
            _panel.add( subPanel, 0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS_INDENT_NONE );

            _panel.add( Box.createGlue(), 0, 4, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE );

            // The glue in row 4 pushes this label to the bottom of the page, below all the user
            // controls.
            _finishTextLabel = new SybLabel( Support.getString( "TRANSLATE_WIZ_SENT_FINISH" ) );

            _panel.add( _finishTextLabel, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );

            _init();
        }

        protected void _init()
        {
            // Every radio button and both list documents report to this page. Any selection change
            // or keystroke re-runs enableComponents.
            _allUsersRadioButton.addItemListener( this );
            _selectedUsersRadioButton.addItemListener( this );
            _includeUsersRadioButton.addItemListener( this );
            _includeUsersTextField.getDocument().addDocumentListener( this );
            _excludeUsersRadioButton.addItemListener( this );
            _excludeUsersTextField.getDocument().addDocumentListener( this );
        }

        //**********************************
        //* Interface: SCPageController

        public void enableComponents()
        {
            // The include and exclude flags require selected users first. If all users is chosen,
            // both are false even if one of the inner radio buttons is still selected.
            boolean selectedUsers = _selectedUsersRadioButton.isSelected();
            boolean includeUsers  = selectedUsers && _includeUsersRadioButton.isSelected();
            boolean excludeUsers  = selectedUsers && _excludeUsersRadioButton.isSelected();

            // Each inner radio button follows the selected-users choice. Each text field is
            // enabled only for its own mode.
            _includeUsersRadioButton.setEnabled( selectedUsers );
            _includeUsersTextField.setEnabled( includeUsers );

            _excludeUsersRadioButton.setEnabled( selectedUsers );
            _excludeUsersTextField.setEnabled( excludeUsers );

            // Proceed is enabled when selected users is not chosen, or when the active mode's
            // field is non-blank after trimming. For example, exclude chosen with "  " in its
            // field keeps the buttons disabled, while text typed only into the disabled include
            // field does not count.
            setProceedButtonsEnabled(
                selectedUsers == false
                ||
                ( includeUsers && _includeUsersTextField.getText().trim().length() > 0 )
                ||
                ( excludeUsers && _excludeUsersTextField.getText().trim().length() > 0 )
                );
        }

        /**
         Method that deploys the results entered by the user on this page.

         @return <CODE>true</CODE> if the page's proceed action should allow the wizard to
          proceed to the next page.
        */
        public boolean deploy()
        {
            // If neither top-level radio button is selected, forAllUsers is false here and the
            // else branch runs with whatever inner state exists.
            _translateLogFileParms.forAllUsers = _allUsersRadioButton.isSelected();

            if ( _translateLogFileParms.forAllUsers == true )
            {
                // For all users, the list and mode are reset, so values from an earlier pass
                // through this page do not carry over.
                _translateLogFileParms.includeUsers = false;
                _translateLogFileParms.users        = null;
            }
            else
            {
                // Include is taken straight from its radio button, so any state other than include
                // (including neither inner button selected) stores the exclude field's text.
                _translateLogFileParms.includeUsers = _includeUsersRadioButton.isSelected();
                // Only the field for the chosen mode is stored, trimmed. The other field's text is
                // ignored even if it is filled.
                _translateLogFileParms.users        = _translateLogFileParms.includeUsers ?
                        _includeUsersTextField.getText().trim() : _excludeUsersTextField.getText().trim();
            }

            return true;
        }

        //***********************************
        //* Interface: ItemListener

        /**
         This method is called when the state of the item listened to changes on this page.

         @param  itemEvent   the item event.
        */
        public void itemStateChanged( ItemEvent itemEvent )
        {
            // A change in any of the four radio buttons re-runs enableComponents, refreshing the
            // inner controls and the proceed buttons.
            enableComponents();
        }

        //***********************************
        //* Interface: DocumentListener

        /**
         This method is called when a change is made to the document for
         the text field associated with this listener.

         @param  docEvent   the document event.
        */
        public void changedUpdate( DocumentEvent docEvent )
        {
            // The document callbacks come from either list field. Each edit re-checks whether the
            // active mode's field is blank.
            enableComponents();
        }

        /**
         This method is called when text is inserted into the document for
         the text field associated with this listener.

         @param  docEvent   the document event.
        */
        public void insertUpdate( DocumentEvent docEvent )
        {
            enableComponents();
        }

        /**
         This method is called when text is removed from the document for
         the text field associated with this listener.

         @param  docEvent   the document event.
        */
        public void removeUpdate( DocumentEvent docEvent )
        {
            enableComponents();
        }

        /**
         * Every listener added in _init is removed here, before the fields are nulled, since
         * removal needs the live references.
         */
        public void releaseResources()
        {
            _allUsersRadioButton.removeItemListener( this );
            _selectedUsersRadioButton.removeItemListener( this );
            _includeUsersRadioButton.removeItemListener( this );
            _includeUsersTextField.getDocument().removeDocumentListener( this );
            _excludeUsersRadioButton.removeItemListener( this );
            _excludeUsersTextField.getDocument().removeDocumentListener( this );

            _usersTextMultiLineLabel = null;

            _allUsersRadioButton       = null;
            _selectedUsersRadioButton  = null;
            _includeUsersRadioButton   = null;
            _includeUsersTextField     = null;
            _excludeUsersRadioButton   = null;
            _excludeUsersTextField     = null;

            // The finish label is cleared along with the other controls, before the base class
            // cleanup runs.
            _finishTextLabel           = null;

            super.releaseResources();
        }
    }
}
