/*
 * Runs a modal multi-page wizard that collects the settings for a new view or materialized view,
 * creates it in the database, then selects it in the tree with its SQL tab in front. showDialog
 * builds the controller. The constructor creates one SAView and an ordered array of page
 * controllers, four for a plain view and six for a materialized one, and every page writes its
 * settings into that shared object. NamePage.verify must run before SelectStatementPage.verify,
 * because the syntax check reads the name and owner saved there. The _useTemplate flag set on the
 * first page makes later pages skip the statement check and the comment. The outer deploy builds
 * the source, creates the view and hands it back through an OutputParm, which showDialog reads
 * once the dialog has rendered successfully.
 */
package welredex.sa.plugin.wizards;

import com.sybase.asa.QueryEditor.DefaultQueryModel;
import com.sybase.asa.QueryEditor.ParseException;
import com.sybase.asa.QueryEditor.QueryEditorDialog;
import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyHelpManager;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SADbspace;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.plugin.DatabaseTC;
import welredex.sa.plugin.DbspaceTC;
import welredex.sa.plugin.ProviderTC;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.ViewTC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog controller owning the shared view object and the page array; the pages are inner classes
 * so they can reach _view, _database and the mode flags directly.
 */
public class ViewWizard extends SQLAnyBaseWizardDialogController {
   //<editor-fold defaultstate="collapsed" desc="Fields">
   protected static final Icon ICON_VIEW_WIZ = SAUtils.getWizardIcon("viewwiz");
   /**
    * Each page picks its icon from _createMaterializedView; the dbspace and percent-free pages
    * exist only for materialized views, so they use this icon unconditionally.
    */
   protected static final Icon ICON_MATVIEW_WIZ = SAUtils.getWizardIcon("matviewwiz");

   protected SADatabase _database;
   /**
    * Tree node the wizard was launched from, or null; DbspacePage preselects this dbspace and
    * falls back to system when it is null.
    */
   protected DbspaceTC _dbspaceTC;
   /**
    * Decides the page count, the page icons, the view type and which optional controls EnablePage
    * creates.
    */
   protected boolean _createMaterializedView;

   /**
    * Filled by deploy with the created view, so showDialog can locate it in the tree after the
    * dialog closes.
    */
   protected OutputParm<SAView> _viewRef;
   /**
    * Handed to buildSource in deploy; when its value is non-null afterwards, showDialog searches
    * the new view's SQL for that text.
    */
   protected OutputParm<String> _commentRef;

   /**
    * The single view object every page writes into before deploy creates it.
    */
   protected SAView _view;
   /**
    * Read once in the constructor; decides whether the encryption checkbox is editable and whether
    * its state is saved on the view.
    */
   protected SADatabase.EncryptionScope _encryptionScope;
   /**
    * Set by NamePage.verify from the template radio button. When true, SelectStatementPage.verify
    * skips the syntax check and CommentPage.deploy skips the comment; deploy passes it to
    * buildSource.
    */
   protected boolean _useTemplate;
   //</editor-fold>


   //<editor-fold defaultstate="collapsed" desc="showDialog()">
   public static boolean showDialog(Window parent, SADatabase database, boolean createMaterializedView) {
      // Overload with no dbspace node, so a materialized-view wizard preselects the system
      // dbspace.
      return showDialog(parent, database, null, createMaterializedView);
   }

   /**
    * Returns false if the controller cannot be built or the dialog does not complete; on success
    * it navigates to the new view and returns true.
    */
   public static boolean showDialog(Window parent, SADatabase database, DbspaceTC tc, boolean createMaterializedView) {
      SCDialogSupport dialogSupport = Support.createDialogSupport(parent);

      OutputParm<SAView> viewRef = new OutputParm<SAView>();
      OutputParm<String> commentRef = new OutputParm<String>();
      String titleKey;

      try {
         // Page constructors load owners and dbspaces and may throw SAException; that is reported
         // and false returned before any dialog is shown.
         ViewWizard controller = new ViewWizard(dialogSupport, database, tc, createMaterializedView, viewRef, commentRef);
         dialogSupport.setDialogController(controller);

         // The title depends only on the mode, e.g. the materialized-view key when
         // createMaterializedView is true.
         titleKey = createMaterializedView ? "VIEW_WIZ_WINT_MATVIEW" : "VIEW_WIZ_WINT_VIEW";
      } catch (SAException e) {
         Support.handleSAException(parent, e);
         return false;
      }
      dialogSupport.setTitle(Support.getString(titleKey));
      dialogSupport.setResizable(true);
      dialogSupport.setStandardButtons(true);
      dialogSupport.setHelpButton(false);
      dialogSupport.setModal(true);
      // The dialog is modal, so render blocks until it closes; on false the method returns before
      // reading viewRef or touching the tree.
      if (!dialogSupport.render()) {
         return false;
      }

      // Relies on deploy having stored the created view by the time render reports success.
      SAView view = viewRef.value;

      DatabaseTC databaseTC = ProviderTC.getDatabaseTC(database);
      // Expand the view folder before searching it by display name, the same owner-qualified form
      // NamePage used for its duplicate check.
      databaseTC.getViewSetTC().expand();
      ViewTC viewTC = (ViewTC)databaseTC.getViewSetTC().findItem(view.getDisplayName());
      viewTC.selectInTree();
      // Bring the SQL details tab to the front so the editor fetched next is the visible one.
      Support.setSelectedDetailsTab(Support.getString("TABP_SQL"));
      SQLAnyEditor _editor = viewTC.getSQLEditorPanel().getEditor();
      _editor.requestFocusInWindow();
      // The cursor is moved to the comment text only when one came back through commentRef.
      if (commentRef.value != null) {
         _editor.find(commentRef.value, true, false, false, true);
      }
      return true;
   }
   //</editor-fold>

   protected ViewWizard(SCDialogSupport dialogSupport, SADatabase database, DbspaceTC dbspaceTC, boolean createMaterializedView, OutputParm<SAView> viewRef, OutputParm<String> commentRef) throws SAException {
      // The array size must match the pages added below: two leading, two optional and two
      // trailing, so six for a materialized view and four otherwise; i tracks the next free slot.
      super(dialogSupport, new SCPageController[createMaterializedView?6:4]);

      int i = 0;

      _database = database;
      _dbspaceTC = dbspaceTC;
      _createMaterializedView = createMaterializedView;

      _viewRef = viewRef;
      _commentRef = commentRef;

      // One view object shared by all pages; its type is fixed here from the mode flag.
      _view = new SAView(_database);
      _view.setType(createMaterializedView ? SAView.ViewType.MATVIEW : SAView.ViewType.VIEW);
      // Captured once so DbspacePage's initial state, enabling and deploy all see the same scope.
      _encryptionScope = _database.getEncryptionScope();

      // Array order is the order users walk through and the order verify runs in; NamePage must
      // precede SelectStatementPage because the syntax check reads the name and owner NamePage
      // saves.
      _pageControllers[i++] = new NamePage(dialogSupport);
      _pageControllers[i++] = new SelectStatementPage(dialogSupport);
      // The dbspace and percent-free pages are inserted between the statement and enable pages
      // only for materialized views.
      if (_createMaterializedView) {
         _pageControllers[i++] = new DbspacePage(dialogSupport);
         _pageControllers[i++] = new PercentFreePage(dialogSupport);
      }
      _pageControllers[i++] = new EnablePage(dialogSupport);
      _pageControllers[i++] = new CommentPage(dialogSupport);
   }

   //<editor-fold defaultstate="collapsed" desc="deploy()">
   public boolean deploy() {
      // Builds the SQL source from the collected settings and runs it; _viewRef is set only after
      // create succeeds, so on failure the error is shown, false is returned and showDialog never
      // sees a half-made view.
      try {
         _view.buildSource(_useTemplate, _commentRef);
         _view.create();
         _viewRef.value = _view;
         return true;
      } catch (SAException e) {
         Support.showSAException(getJDialog(), e);
         return false;
      }
   }
   //</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="releaseResources()">
   @Override
   public void releaseResources() {
      // Drop references to the database, view and output holders so the controller retains nothing
      // once the dialog is done.
      _database = null;
      _dbspaceTC = null;
      _viewRef = null;
      _commentRef = null;
      _view = null;
      _encryptionScope = null;

      super.releaseResources();
   }
   //</editor-fold>

   protected class NamePage extends SQLAnyBaseWizardPageController implements DocumentListener, ItemListener {

      protected SQLAnyMultiLineLabel _introTextMultiLineLabel;    
      protected SybLabel _nameTextLabel;    
      protected SQLAnyTextField _nameTextField;    
      protected SybLabel _ownerTextLabel;
      protected SQLAnyComboBox _ownerComboBox;
      protected SybLabel _methodTextLabel;
      protected SybRadioButton _wizardRadioButton;
      protected SybRadioButton _templateRadioButton;
      protected SybLabel _finishTextLabel;

      /**
       * Lays out the intro, name, owner and creation-method controls in one column on grid rows 0
       * to 9, then loads owners and attaches listeners via _init.
       */
      protected NamePage(SCDialogSupport dialogSupport) throws SAException {
         // The last argument is the initial proceed-button mask; enableComponents replaces it
         // according to the chosen method.
         super(dialogSupport, _createMaterializedView?ICON_MATVIEW_WIZ:ICON_VIEW_WIZ, Support.getString("VIEW_WIZ_WIZT_NAME"), Support.getString("VIEW_WIZ_WIZD_NAME"), 16777312);

         // Create & add the intro text.
         _introTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("VIEW_WIZ_SENT_INTRO"));
         _panel.add(
            _introTextMultiLineLabel, 
            0, 0, GridBagConstraints.REMAINDER, 1,
            1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS
         );
         
         // Create & add the name stuff.
         _nameTextField = new SQLAnyTextField();
         _nameTextField.setPreferredWidth(500);
         _nameTextLabel = new SybLabel(Support.getString("VIEW_WIZ_QUEM_NAME"));
         _nameTextLabel.setLabelFor(_nameTextField);
         _panel.add(
            _nameTextLabel,
            0, 1, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _nameTextField,
            0, 2, GridBagConstraints.REMAINDER, 1,
            1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS
         );

         // Creat & add the owner stuff.
         _ownerComboBox = new SQLAnyComboBox();
         _ownerTextLabel = new SybLabel(Support.getString("VIEW_WIZ_QUEM_OWNER"));
         _ownerTextLabel.setLabelFor(_ownerComboBox);
         _panel.add(
            _ownerTextLabel,
            0, 3, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _ownerComboBox,
            0, 4, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );

         // Create & add the method stuff.
         _methodTextLabel = new SybLabel(Support.getString("VIEW_WIZ_QUES_METHOD"));
         _wizardRadioButton = new SybRadioButton(Support.getString("VIEW_WIZ_RADB_WIZARD"));
         _templateRadioButton = new SybRadioButton(Support.getString("VIEW_WIZ_RADB_TEMPLATE"));
         SybRadioButton[] buttons = {
            _wizardRadioButton,
            _templateRadioButton,
         };
         // Grouping makes the two radio buttons mutually exclusive; their selection becomes
         // _useTemplate in verify.
         SQLAnyButtonGroup.createButtonGroup(buttons);
         _panel.add(
            _methodTextLabel,
            0, 5, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _wizardRadioButton,
            0, 6, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_FIRST
         );
         _panel.add(
            _templateRadioButton,
            0, 7, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_LAST
         );

         // Add an invisible component (at grid coordinate 0,8) that fills up the available space so the other components will be compressed to their minumum sizes.
         _panel.add(
            Box.createGlue(),
            0, 8, GridBagConstraints.REMAINDER, 1,
            0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            SQLAnyPanelConstants.INSETS_NONE
         );

         // Create & add the finish stuff.
         _finishTextLabel = new SybLabel(Support.getString("VIEW_WIZ_SENT_FINISH"));
         // Visible only while the template method is selected; see enableComponents.
         _panel.add(
            _finishTextLabel,
            0, 9, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_WIZARD_FINISH
         );

         // _init runs last so its listeners never fire before every control on the page exists.
         _init();
      }

      /**
       * Fills the owner combo from the database's users, with fetching, groups and the anyone
       * entry all turned off, preselects the current user, and only then attaches the listeners.
       */
      protected void _init() throws SAException {
         // Load owners
         for (SAUser user : _database.getUserSet().getObjects(/*fetch=*/false, /*addGroups=*/false, /*addAnyone=*/false)) {
            _ownerComboBox.addItem(Support.createITU(user));
         }
         _ownerComboBox.setSelectedItem(_database.getCurrentUser());

         // Add listeners
         _nameTextField.getDocument().addDocumentListener(this);
         _wizardRadioButton.addItemListener(this);
         _templateRadioButton.addItemListener(this);
      }

      @Override
      public void enableComponents() {
         // The template method shows the finish label and switches to a different proceed mask
         // than the wizard method uses.
         boolean _useWizard = _wizardRadioButton.isSelected();

         _finishTextLabel.setVisible(!_useWizard);
         setProceedButtonMask(_useWizard?32:16777280);
         // Proceed needs a non-blank name and a selected owner; the name is trimmed first, so "
         // " keeps the buttons disabled.
         setProceedButtonsEnabled(
            (_nameTextField.getText().trim().length() > 0)
            && (_ownerComboBox.getSelectedIndex() != -1)
         );
      }

      /**
       * Runs when leaving the page; if warnIfSQLReservedWord returns true, focus goes back to the
       * name field and the move is refused.
       */
      public boolean verifyOnDeactivation() {
         if (Support.warnIfSQLReservedWord(getJDialog(), _database, _nameTextField.getText().trim())) {
            _nameTextField.requestFocusInWindow();
            return false;
         }
         return true;
      }

      /**
       * Rejects an invalid identifier, then any table or view whose owner-qualified name matches
       * ignoring case. Name, owner and template choice are written to the shared view only after
       * every check passes, so a failed check leaves earlier values untouched.
       */
      public boolean verify() {
         // Get name & owner stuff.
         String name = _nameTextField.getText().trim();
         String owner = _ownerComboBox.getSelectedString();
         // Both duplicate lookups below use this combined name, so the same name under a different
         // owner is allowed.
         String displayName = SAView.getDisplayName(name, owner);
         
         // Make sure the name is valid
         if (Support.errorIfIdentifierInvalid(getJDialog(), _database, name)) {
            _nameTextField.requestFocusInWindow();
            return false;
         }

         // Make sure the name hasn't already been used to create an std or tmp table, an existing view or proxy table.
         try {
            SATable table;
            // A clash with any table type blocks the name; the type only picks the message, and
            // types other than the three listed get the base-table message.
            if ((table = _database.getTableSet().getObjectByNameIgnoreCase(displayName)) != null) {
               String msgKey;

               switch(table.getType()) {
                  case BASE:
                     msgKey = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE";
                     break;
                  case GBLTEMP:
                     msgKey = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_GBLTEMP";
                     break;
                  case PROXY:
                     msgKey = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_PROXY";
                     break;
                  default:
                     msgKey = "TABLE_ERRM_NAME_AND_OWNER_EXISTS_TABLE";
                     break;
               }
               
               Support.showError(getJDialog(), Support.getString(msgKey));
               _nameTextField.requestFocusInWindow();
               return false;
            }
            SAView view;
            // The same check against existing views, with separate messages for a plain and a
            // materialized view.
            if ((view = _database.getViewSet().getObjectByNameIgnoreCase(displayName)) != null) {
               String msgKey;
               switch(view.getType()) {
                  case VIEW:
                     msgKey = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW";
                     break;
                  case MATVIEW:
                     msgKey = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_MATVIEW";                     
                     break;
                  default:
                     msgKey = "VIEW_ERRM_NAME_AND_OWNER_EXISTS_VIEW";
                     break;
               }
               Support.showError(getJDialog(), Support.getString(msgKey));
               _nameTextField.requestFocusInWindow();
               return false;
            }
         } catch (SAException e) {
            Support.showSAException(getJDialog(), e);
            return false;
         }
      
         // Save the info into our object.
         _view.setName(name);
         _view.setOwner(owner);
         // Recorded here rather than in a deploy step because SelectStatementPage.verify and
         // CommentPage.deploy both read it.
         _useTemplate = _templateRadioButton.isSelected();

         return true;
      }

      @Override
      public void releaseResources() {
         // Listeners are removed before the fields are nulled, since every handler calls
         // enableComponents, which dereferences these fields.
         _nameTextField.getDocument().removeDocumentListener(this);
         _wizardRadioButton.removeItemListener(this);
         _templateRadioButton.removeItemListener(this);

         _introTextMultiLineLabel = null;
         _nameTextLabel = null;
         _nameTextField = null;
         _ownerTextLabel = null;
         _ownerComboBox = null;
         _methodTextLabel = null;
         _wizardRadioButton = null;
         _templateRadioButton = null;
         _finishTextLabel = null;

         super.releaseResources();
      }

      //<editor-fold defaultstate="collapsed" desc="DocumentListener">
      public void changedUpdate(DocumentEvent event) {
         enableComponents();
      }

      public void insertUpdate(DocumentEvent event) {
         enableComponents();
      }

      public void removeUpdate(DocumentEvent event) {
         enableComponents();
      }
      //</editor-fold>

      //<editor-fold defaultstate="collapsed" desc="ItemListener">
      public void itemStateChanged(ItemEvent event) {
         enableComponents();
      }
      //</editor-fold>
   }

   /**
    * Collects the SELECT text, either typed in an editor with completion or built in the query
    * editor dialog, and syntax-checks it on verify.
    */
   protected class SelectStatementPage extends SQLAnyBaseWizardPageController implements DocumentListener, ActionListener {
      protected SybLabel _selectStatementTextLabel;
      protected SQLAnyEditor _selectStatementEditor;
      protected SybButton _queryEditorButton;

      protected SelectStatementPage(SCDialogSupport dialogSupport) {
         super(dialogSupport, _createMaterializedView?ICON_MATVIEW_WIZ:ICON_VIEW_WIZ, Support.getString("VIEW_WIZ_WIZT_SELECT_STATEMENT"), Support.getString("VIEW_WIZ_WIZD_SELECT_STATEMENT"), 16777312);

         // Create & add the select statement stuff.
         _selectStatementEditor = new SQLAnyEditor();
         // The text completer is given the database's live JDBC connection.
         _selectStatementEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(_database.getSAConnection().getConnection()));
         _selectStatementEditor.getScrollPane().setPreferredSize(new Dimension(500, 100));
         _selectStatementTextLabel = new SybLabel(Support.getString("VIEW_WIZ_SNTM_SELECT_STATEMENT"));
         _selectStatementTextLabel.setLabelFor(_selectStatementEditor);
         _panel.add(
            _selectStatementTextLabel,
            0, 0, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _selectStatementEditor.getScrollPane(),
            0, 1, GridBagConstraints.REMAINDER, 1,
            1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS
         );

         // Create & add the query editor stuff.
         _queryEditorButton = new SybButton(Support.getString("VIEW_WIZ_BTTN_QUERY_EDITOR"), SAUtils.getIcon("queryeditor"));
         _panel.add(
            _queryEditorButton,
            0, 2, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );

         // Listeners are attached only after the editor and button exist.
         _init();
      }

      protected void _init() {
         // Add listeners.
         _selectStatementEditor.getDocument().addDocumentListener(this);
         _queryEditorButton.addActionListener(this);
      }

      @Override
      public void enableComponents() {
         // Any non-blank text lets the user proceed; validity is checked only in verify.
         setProceedButtonsEnabled(
            _selectStatementEditor.getText().trim().length() > 0
         );
      }

      /**
       * Parses the current text into a query model. If parsing fails, the user may discard the
       * text and start from an empty model, or decline and keep it. The editor's result replaces
       * the text only when open returns 0; any other result leaves it unchanged.
       */
      protected void _openQueryEditor() {
         Connection connection = _database.getSAConnection().getConnection();
         DefaultQueryModel model;
         try {
            model = new DefaultQueryModel(_selectStatementEditor.getText().trim());
         } catch (ParseException e) {
            // Any reply other than yes returns at once, leaving the typed statement as it was.
            int reply = Support.showQuestionYesNo(getJDialog(), Support.getString("ERRM_QUERY_PARSE_FAILED"));
            if (reply != JOptionPane.YES_OPTION) {
               return;
            }
            // User has choosen to abondon the current select statement, so just create a new, empty query.
            model = new DefaultQueryModel();
         }
         QueryEditorDialog dialog = new QueryEditorDialog(getJDialog(), connection, /*isUpdate=*/false, "");
         dialog.getQueryEditor().setHelpFolder(SQLAnyHelpManager.getJavaPath(), SQLAnyHelpManager.getHelpPrefix(), SQLAnyHelpManager.getHelpSuffix());
         dialog.setModel(model);
         if (dialog.open() == 0) {
            _selectStatementEditor.setText(dialog.getModel().getSQLQuery());
         }
      }

      /**
       * Template mode skips checking and never stores a statement, leaving deploy to pass the
       * template flag to buildSource. Otherwise verifySyntax uses the name and owner
       * NamePage.verify saved, which is why that page comes first. On failure the error is shown,
       * focus returns to the editor, and the statement is not stored.
       */
      public boolean verify() {
         // If using a template then just return success.
         if (_useTemplate) {
            return true;
         }

         // Validate the sql syntax and save it if successful.
         String selectStatement = _selectStatementEditor.getText().trim();
         try {
            SAView.verifySyntax(_database, _createMaterializedView, _view.getName(), _view.getOwner(), selectStatement);
         } catch (SAException e) {
            Support.showSAException(getJDialog(), e); 
            _selectStatementEditor.requestFocusInWindow();
            return false;           
         }
         _view.setSelectStatement(selectStatement);
         return true;
      }

      @Override
      public void releaseResources() {
         _selectStatementEditor.getDocument().removeDocumentListener(this);
         _queryEditorButton.removeActionListener(this);
         // The editor's own destroy runs while the reference is still held, after its listeners
         // are detached.
         _selectStatementEditor.destroy();
         
         _selectStatementTextLabel = null;
         _selectStatementEditor = null;
         _queryEditorButton = null;
         
         super.releaseResources();
      }

      //<editor-fold defaultstate="collapsed" desc="DocumentListener">
      public void changedUpdate(DocumentEvent event) {
         enableComponents();
      }

      public void insertUpdate(DocumentEvent event) {
         enableComponents();
      }

      public void removeUpdate(DocumentEvent event) {
         enableComponents();
      }
      //</editor-fold>

      //<editor-fold defaultstate="collapsed" desc="ActionListener">
      public void actionPerformed(ActionEvent event) {
         // Only the query editor button is registered, but the source is still compared before
         // acting.
         if (event.getSource() == _queryEditorButton) {
            _openQueryEditor();
         }
      }
      //</editor-fold>
   }

   /**
    * Materialized-view-only page that chooses the dbspace and, when encryption scope is per table,
    * whether the view is encrypted.
    */
   protected class DbspacePage extends SQLAnyBaseWizardPageController implements ListSelectionListener {
      protected SybLabel _dbspaceTextLabel;
      protected SQLAnyTable _dbspaceTable;
      
      protected SQLAnyMultiLineLabel _encryptTextMultiLineLabel;    
      protected SybCheckBox _encryptCheckBox;
      protected SQLAnyMultiLineLabel _encryptNoteMultiLineLabel;

      protected DbspacePage(SCDialogSupport dialogSupport) throws SAException {
         super(dialogSupport, ICON_MATVIEW_WIZ, Support.getString("VIEW_WIZ_WIZT_DBSPACE"), Support.getString("VIEW_WIZ_WIZD_DBSPACE"), 16777312);

         // Create & add the dbspace stuff.
         _dbspaceTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
            new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
            new SQLAnyTableColumnInfo(Support.getString("TBLH_FILE"), Support.getString("TBLH_FILE_TTIP")),
         });
         // Single selection means deploy reads exactly one row.
         _dbspaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         _dbspaceTable.getScrollPane().setPreferredSize(new Dimension(500, 150));
         _dbspaceTextLabel = new SybLabel(Support.getString("VIEW_WIZ_QUEM_DBSPACE"));
         _dbspaceTextLabel.setLabelFor(_dbspaceTable);
         _panel.add(
            _dbspaceTextLabel,
            0, 0, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _dbspaceTable.getScrollPane(),
            0, 1, GridBagConstraints.REMAINDER, 1,
            1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS
         );

         // Create & add the encryption stuff.
         _encryptTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("VIEW_WIZ_QUES_ENCRYPT"));
         _encryptCheckBox = new SybCheckBox(Support.getString("VIEW_WIZ_CHKB_ENCRYPT"));
         _encryptNoteMultiLineLabel = new SQLAnyMultiLineLabel();
         _panel.add(
            _encryptTextMultiLineLabel,
            0, 2, GridBagConstraints.REMAINDER, 1,
            1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _encryptCheckBox,
            0, 3, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _encryptNoteMultiLineLabel,
            0, 4, GridBagConstraints.REMAINDER, 1,
            1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS
         );

         // Add an invisible component (at grid coordinate 0,5) that fills up the available space so the other components will be compressed to their minumum sizes.
         _panel.add(
            Box.createGlue(),
            0, 5, GridBagConstraints.REMAINDER, 1,
            1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS_NONE
         );
         
         _init();
      }

      /**
       * Preselects the launching dbspace node's name, or system when there is none, by searching
       * column 0 from the first row. If no row matches, nothing is selected and proceed stays
       * disabled until the user picks one.
       */
      protected void _init() throws SAException {
         // Preselect the dbspace associated with the current object the user has selected. Use SYSTEM if one not specified.
         String dbspaceName = _dbspaceTC != null ? _dbspaceTC.getDbspace().getName() : "system";
         
         // Load dbspaces
         for (SADbspace dbspace : _database.getDbspaceSet().getObjects(/*fetch=*/false)) {
            // Column 0 holds the item built by createITU; deploy later reads that column's text
            // back as the dbspace name.
            _dbspaceTable.addRow(new Object[] {Support.createITU(dbspace), dbspace.getFileName()});
         }
         
         // Now preselect the dbspace.
         int row;
         if ((row = _dbspaceTable.findRow(dbspaceName, 0, _dbspaceTable.getRowCount(), /*firstRow=*/true, /*case=*/false)) != -1) {
            _dbspaceTable.selectRow(row);
         }

         // Initialize the encryption stuff.
         if (_database.isLegacy()) {
            if (_database.getEncryptionType() == welredex.sa.SADatabase.EncryptionType.NONE) {
               _encryptNoteMultiLineLabel.setText(Support.getString("VIEW_WIZ_NOTE_LEGACY_ENCRYPTION_OFF"));
            } else {
               _encryptCheckBox.setSelected(true);
               _encryptNoteMultiLineLabel.setText(Support.getString("VIEW_WIZ_NOTE_LEGACY_ENCRYPTION_ON"));
            }
         } else {
            switch(_encryptionScope) {
               case NONE:
                  _encryptNoteMultiLineLabel.setText(Support.getString("VIEW_WIZ_NOTE_ENCRYPTION_SCOPE_NONE"));
                  break;
               case DATABASE:
                  _encryptCheckBox.setSelected(true);
                  _encryptNoteMultiLineLabel.setText(Support.getString("VIEW_WIZ_NOTE_ENCRYPTION_SCOPE_DATABASE"));
                  break;
               default:
                  break;
            }
         }

         // Add listeners.
         _dbspaceTable.addListSelectionListener(this);
      }

      @Override
      public void enableComponents() {
         // The checkbox is editable only for scope TABLE; in every other case, legacy ones
         // included, it only displays the preset state.
         boolean encryptionScopeTable = _encryptionScope == SADatabase.EncryptionScope.TABLE;
         _encryptTextMultiLineLabel.setEnabled(encryptionScopeTable);
         _encryptCheckBox.setEnabled(encryptionScopeTable);
         setProceedButtonsEnabled(
            _dbspaceTable.getSelectedRow() != -1
         );
      }

      /**
       * Relies on the proceed buttons being enabled only while a row is selected, so row is a real
       * index here. Encryption is stored only for scope TABLE; in other scopes the view keeps
       * whatever encryption setting it already had.
       */
      public boolean deploy() {
         // Get the name of the user selected dbspace and save it
         int row = _dbspaceTable.getSelectedRow();
         _view.setDbspace(_dbspaceTable.getTextAt(row, 0));

         // Save the encrypted setting if database supports it.
         if (_encryptionScope == SADatabase.EncryptionScope.TABLE) {
            _view.setEncrypted(_encryptCheckBox.isSelected());
         }       

         return true;
      }

      @Override
      public void releaseResources() {
         // Only the table got a listener on this page, so it is the only one removed.
         _dbspaceTable.removeListSelectionListener(this);

         _dbspaceTextLabel = null;
         _dbspaceTable = null;
         _encryptTextMultiLineLabel = null;
         _encryptCheckBox = null;
         _encryptNoteMultiLineLabel = null;

         super.releaseResources();
      }

      //<editor-fold defaultstate="collapsed" desc="ListSelectionListener">
      public void valueChanged(ListSelectionEvent event) {
         enableComponents();
      }
      //</editor-fold>
   }

   /**
    * Materialized-view-only page choosing between the default free space and an explicit
    * percentage of each page, with a live bytes-per-page preview.
    */
   protected class PercentFreePage extends SQLAnyBaseWizardPageController implements ItemListener, ChangeListener {
      protected SQLAnyMultiLineLabel _freeSpaceMultiLineLabel;
      protected SybLabel _freeSpaceTextLabel;
      protected SybRadioButton _freeSpaceDefaultRadioButton;
      protected SybRadioButton _freeSpacePercentageRadioButton;
      protected SQLAnyIntegerSpinner _freeSpacePercentageSpinner;
      protected SybLabel _freeSpaceBytesLabel;

      protected PercentFreePage(SCDialogSupport dialogSupport) {
         super(dialogSupport, ICON_MATVIEW_WIZ, Support.getString("VIEW_WIZ_WIZT_PERCENT_FREE"), Support.getString("VIEW_WIZ_WIZD_PERCENT_FREE"), 16777312);

         // Create & add the section at the top of the panel explaining the purpose of this page.
         _freeSpaceMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("VIEW_WIZ_SENT_PCTFREE"));
         _panel.add(
            _freeSpaceMultiLineLabel,
            0, 0, GridBagConstraints.REMAINDER, 1,
            1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS
         );

         // Create & add the % free stuff.
         _freeSpaceTextLabel = new SybLabel(Support.getString("VIEW_WIZ_QUEM_PCTFREE"));
         _freeSpaceDefaultRadioButton = new SybRadioButton(Support.getString("VIEW_WIZ_RADB_PCTFREE_DEFAULT"));
         _freeSpacePercentageRadioButton = new SybRadioButton(Support.getString("VIEW_WIZ_RABC_PCTFREE_PERCENTAGE"));
         SybRadioButton[] buttons = {
            _freeSpaceDefaultRadioButton,
            _freeSpacePercentageRadioButton,
         };
         SQLAnyButtonGroup.createButtonGroup(buttons);
         // The spinner range is 0 to 100; _init sets its starting value.
         _freeSpacePercentageSpinner = new SQLAnyIntegerSpinner(/*value=*/0, /*min=*/0, /*max=*/100);
         _freeSpaceBytesLabel = new SybLabel();
         _panel.add(
            _freeSpaceTextLabel,
            0, 1, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _freeSpaceDefaultRadioButton,
            0, 2, 1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _freeSpacePercentageRadioButton,
            1, 2, 1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _freeSpacePercentageSpinner,
            2, 2, 1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _freeSpaceBytesLabel,
            0, 3, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_LAST
         );


         // Add an invisible component (at grid coordinate 0,4) that fills up the available space so the other components will be compressed to their minumum sizes.
         _panel.add(
            Box.createGlue(),
            0, 4, GridBagConstraints.REMAINDER, 1,
            1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS_NONE
         );

         _init();
      }

      protected void _init() {
         // Setting 10 before the change listener is added means no event fires, so the preview is
         // computed explicitly on the next line.
         _freeSpacePercentageSpinner.setValue(10);
         _refreshFreeSpaceBytes();
         _freeSpaceDefaultRadioButton.addItemListener(this);
         _freeSpacePercentageRadioButton.addItemListener(this);
         _freeSpacePercentageSpinner.addChangeListener(this);
      }

      /**
       * The default button shows 200 bytes. Otherwise the preview is page size times percent
       * divided by 100 in integer arithmetic, multiplying first. For example, 4096-byte pages at
       * 10% give 40960 / 100 = 409 bytes.
       */
      protected void _refreshFreeSpaceBytes() {
         int bytes;
         if (_freeSpaceDefaultRadioButton.isSelected()) {
            bytes = 200;
         } else {
            int percent = _freeSpacePercentageSpinner.getIntValue();
            bytes = _database.getPageSize().getValue() * percent / 100;
         }
         _freeSpaceBytesLabel.setText(MessageText.format(Support.getString("VIEW_WIZ_LABL_BYTES_PER_PAGE"), new Object[] {String.valueOf(bytes)}));
      }

      @Override
      public void enableComponents() {
         // The spinner is usable only while the percentage button is selected.
         _freeSpacePercentageSpinner.setEnabled(_freeSpacePercentageRadioButton.isSelected());
      }

      //<editor-fold defaultstate="collapsed" desc="deploy()">
      public boolean deploy() {
         // Percent free is null when the default is chosen, and a Long of the spinner value
         // otherwise, e.g. 10 becomes 10L.
         if (_freeSpacePercentageRadioButton.isSelected()) {
            _view.setPercentFree(new Long(_freeSpacePercentageSpinner.getIntValue()));
         } else {
            _view.setPercentFree(null);
         }

         return true;
      }
      //</editor-fold>

      @Override
      public void releaseResources() {
         _freeSpaceDefaultRadioButton.removeItemListener(this);
         _freeSpacePercentageRadioButton.removeItemListener(this);
         _freeSpacePercentageSpinner.removeChangeListener(this);

         _freeSpaceMultiLineLabel = null;
         _freeSpaceTextLabel = null;
         _freeSpaceDefaultRadioButton = null;
         _freeSpacePercentageRadioButton = null;
         _freeSpacePercentageSpinner = null;
         _freeSpaceBytesLabel = null;

         super.releaseResources();
      }

      //<editor-fold defaultstate="collapsed" desc="ItemListener">
      public void itemStateChanged(ItemEvent event) {
         // Switching buttons changes both the preview formula and the spinner's enabled state.
         _refreshFreeSpaceBytes();
         enableComponents();
      }
      //</editor-fold>

      //<editor-fold defaultstate="collapsed" desc="ChangeListener">
      public void stateChanged(ChangeEvent event) {
         // Spinner changes only affect the preview; the enabled state depends on the buttons
         // alone.
         _refreshFreeSpaceBytes();
      }
      //</editor-fold>
   }

   /**
    * Sets whether the view is enabled and, for materialized views, whether the optimizer may use
    * it; _init checks both boxes.
    */
   protected class EnablePage extends SQLAnyBaseWizardPageController {
      protected SQLAnyMultiLineLabel _enableTextMultiLineLabel;
      protected SybCheckBox _enableCheckBox;
      protected SQLAnyMultiLineLabel _enableUseInOptTextMultiLineLabel;
      protected SybCheckBox _enableUseInOptCheckBox;

      protected EnablePage(SCDialogSupport dialogSupport) {
         super(dialogSupport, _createMaterializedView?ICON_MATVIEW_WIZ:ICON_VIEW_WIZ, Support.getString("VIEW_WIZ_WIZT_ENABLE"), Support.getString("VIEW_WIZ_WIZD_ENABLE"), 16777312);

         // Create top section explaining purpose of this page.
         _enableTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("VIEW_WIZ_QUES_ENABLE"));
         _enableCheckBox = new SybCheckBox(Support.getString("VIEW_WIZ_CHKB_ENABLE"));
         _panel.add(
            _enableTextMultiLineLabel,
            0, 0, GridBagConstraints.REMAINDER, 1,
            1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _enableCheckBox,
            0, 1, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );

         // Add section explaining allow use of materialized views in the optimization of queries if is has been enabled.
         if (_createMaterializedView) {
            _enableUseInOptTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("VIEW_WIZ_QUES_ENABLE_USE_IN_OPTIMIZATION"));
            _enableUseInOptCheckBox = new SybCheckBox(Support.getString("VIEW_WIZ_CHKB_ENABLE_USE_IN_OPTIMIZATION"));
            _panel.add(
               _enableUseInOptTextMultiLineLabel,
               0, 2, GridBagConstraints.REMAINDER, 1,
               1.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
               SQLAnyPanelConstants.INSETS
            );
            _panel.add(
               _enableUseInOptCheckBox,
               0, 3, GridBagConstraints.REMAINDER, 1,
               0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               SQLAnyPanelConstants.INSETS
            );
         }

         // Add an invisible component (at grid coordinate 0,4) that fills up the available space so the other components will be compressed to their minumum sizes.
         _panel.add(
            Box.createGlue(),
            0, 4, GridBagConstraints.REMAINDER, 1,
            0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            SQLAnyPanelConstants.INSETS_NONE
         );

         _init();
      }

      protected void _init() {
         _enableCheckBox.setSelected(true);
         if (_createMaterializedView) {
            _enableUseInOptCheckBox.setSelected(true);
         }
      }

      //<editor-fold defaultstate="collapsed" desc="deploy()">
      public boolean deploy() {
         // A checked box maps to VALID and an unchecked one to DISABLED.
         _view.setStatus(_enableCheckBox.isSelected() ? SAView.Status.VALID : SAView.Status.DISABLED);
         if (_createMaterializedView) {
            _view.setUsedInOptimization(_enableUseInOptCheckBox.isSelected());
         }

         return true;
      }
      //</editor-fold>

      @Override
      public void releaseResources() {
         _enableTextMultiLineLabel = null;
         _enableCheckBox = null;
         _enableUseInOptTextMultiLineLabel = null;
         _enableUseInOptCheckBox = null;

         super.releaseResources();
      }
   }

   /**
    * Last page in both flows; collects the free-text comment stored on the view.
    */
   protected class CommentPage extends SQLAnyBaseWizardPageController {
      protected SybLabel _commentTextLabel;
      protected SQLAnyTextArea _commentTextArea;
      protected SQLAnyMultiLineLabel _commentDocLabel;
      protected SybLabel _finishTextLabel;

      protected CommentPage(SCDialogSupport dialogSupport) {
         // The mask passed here differs from the other pages' and matches the one NamePage sets
         // when the template method is chosen.
         super(dialogSupport, _createMaterializedView?ICON_MATVIEW_WIZ:ICON_VIEW_WIZ, Support.getString("VIEW_WIZ_WIZT_COMMENT"), Support.getString("VIEW_WIZ_WIZD_COMMENT"), 16777280);
         _commentTextArea = new SQLAnyTextArea();

         // Create & add the comment stuff.
         _commentTextArea.getScrollPane().setPreferredSize(new Dimension(500, 100));
         _commentTextLabel = new SybLabel(Support.getString("VIEW_WIZ_SNTM_COMMENT"));
         _commentTextLabel.setLabelFor(_commentTextArea);
         _panel.add(
            _commentTextLabel,
            0, 0, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS
         );
         _panel.add(
            _commentTextArea.getScrollPane(),
            0, 1, GridBagConstraints.REMAINDER, 1,
            1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            SQLAnyPanelConstants.INSETS
         );

         // Add notification about sqldocs.
         _commentDocLabel = new SQLAnyMultiLineLabel(Support.getString("SQLDOC_NOTE_COMMENT"));
         _panel.add(
            _commentDocLabel,
            0, 2, GridBagConstraints.REMAINDER, 1,
            1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            SQLAnyPanelConstants.INSETS
         );

         // Create & add the finish stuff.
         _finishTextLabel = new SybLabel(Support.getString("VIEW_WIZ_SENT_FINISH"));
         _panel.add(
            _finishTextLabel,
            0, 3, GridBagConstraints.REMAINDER, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            SQLAnyPanelConstants.INSETS_WIZARD_FINISH
         );
      }

      /**
       * In template mode the typed comment is ignored. Otherwise the text is stored untrimmed, so
       * an empty area sets an empty string rather than null.
       */
      public boolean deploy() {
         // Return success without saving the comment if using a template.
         if (_useTemplate) {
            return true;
         }
         _view.setComment(_commentTextArea.getText());

         return true;
      }

      @Override
      public void releaseResources() {
         // This page registered no listeners, so only the references are cleared.
         _commentTextLabel = null;
         _commentTextArea = null;
         _commentDocLabel = null;
         _finishTextLabel = null;

         super.releaseResources();
      }
   }
}
