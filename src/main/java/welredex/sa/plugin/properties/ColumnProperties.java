/*
 * Runs a modal, resizable four-tab properties dialog for one table column: name and comment, data
 * type, default or computed value, and the null or unique constraint. The controller builds all
 * four page controllers up front and shares the column, the database's builtin type catalog and
 * the editing flags with them through outer fields. Each page fills its controls from the column
 * and then attaches listeners that mark the dialog modified. It checks input in verify and writes
 * controls back onto the column in deploy. Outside the table editor the outer deploy then saves
 * with modify(). Data-type changes set a flag that makes the value page rebuild its system
 * defaults.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyIntegerTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.FontHelper;
import com.sybase.util.SybCheckBox;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SABuiltinType;
import welredex.sa.SABuiltinTypes;
import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SADomain;
import welredex.sa.SAException;
import welredex.sa.SASystemDefinedDefault;
import welredex.sa.SATable;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import static com.sybase.sqlanywhere.util.SQLAnyPanelConstants.INSETS;
import static com.sybase.sqlanywhere.util.SQLAnyPanelConstants.INSETS_FIRST;
import static com.sybase.sqlanywhere.util.SQLAnyPanelConstants.INSETS_INDENT;
import static com.sybase.sqlanywhere.util.SQLAnyPanelConstants.INSETS_INDENT_NONE;
import static com.sybase.sqlanywhere.util.SQLAnyPanelConstants.INSETS_LAST;
import static com.sybase.sqlanywhere.util.SQLAnyPanelConstants.INSETS_MIDDLE;
import static com.sybase.sqlanywhere.util.SQLAnyPanelConstants.INSETS_NONE;

/**
 * The Column Properties window.
 */
public class ColumnProperties extends SQLAnyBasePropertiesDialogController {

// Instance Variables

    protected SAColumn _column;
    /**
     * Table whose other columns the duplicate-name check in GeneralPage.verify compares against;
     * the table-less entry point passes the column's own table here.
     */
    protected SATable _table;
    /**
     * True when opened through the overload that takes a table. Then deploy and cancel neither
     * save nor revert the column, every page hides the Apply button, and ValuePage._refresh
     * ignores a null type.
     */
    protected boolean _fromTableEditor;
    /**
     * Gates every editing control except the comment. The table-less overload always passes false,
     * so on that path only the comment can be changed.
     */
    protected boolean _isEditable;
    /**
     * Page index handed back by getInitialPageNumber; the table-less overload passes 0, the
     * General page.
     */
    protected int _initialPageNumber;
    /**
     * Optional out flag and may be null; deploy sets it to true at the start of every deploy,
     * before any save is attempted.
     */
    protected OutputParm<Boolean> _wasModified;

    protected SADatabase _database;
    /**
     * Taken from the column's database in the constructor; it answers every per-type question the
     * data-type and value pages ask: width, scale, units, maximums, compression, blob indexing,
     * quoting and system defaults.
     */
    protected SABuiltinTypes _builtinTypes;

    /**
     * Kept apart from the page array so DataTypePage.verify can call _refresh on the value page
     * directly, without a lookup or a cast.
     */
    protected ValuePage _valuePage;
    /**
     * Set by any item event on the data-type page and cleared at the end of ValuePage._refresh.
     * While it is set, DataTypePage.verify rebuilds the value page's system defaults for the type
     * chosen at that moment.
     */
    protected boolean _doValuePageRefresh;

/**
 * Opens the dialog for a column outside the table editor: the table comes from the column, editing
 * is off, the first page is requested and no out flag is given. So the outer deploy saves with
 * modify() and cancel calls revert() on the column.
 */
public

// Static Methods

    static boolean
    showDialog(Window parent, SAColumn column) {
        return _showDialog(parent, column, column.getTable(), false, false, 0, null);
    }

    /**
     * Opens the dialog from the table editor with the caller's table, edit right and start page.
     * Changes are only written onto the column object, and the caller learns of them through
     * wasModified when it is not null.
     */
    public static boolean
    showDialog(Window parent,
               SAColumn column,
               SATable table,
               boolean isEditable,
               int initialPageNumber,
               OutputParm<Boolean> wasModified) {
        return _showDialog(parent, column, table, true, isEditable, initialPageNumber, wasModified);
    }

/**
 * Shared body of both overloads. The display name is read before the controller exists so the
 * title can use it. If building the pages throws, the error is shown over the parent and false is
 * returned without rendering; otherwise the result of render() is returned.
 */
protected

    static boolean
    _showDialog(Window parent,
                SAColumn column,
                SATable table,
                boolean fromTableEditor,
                boolean isEditable,
                int initialPageNumber,
                OutputParm<Boolean> wasModified) {
        SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
        String displayName = column.getDisplayName();

        try {
            dialogSupport.setDialogController(
                new ColumnProperties(
                    dialogSupport, column, table, fromTableEditor, isEditable,
                    initialPageNumber, wasModified));
        }
        catch (SAException ex) {
            Support.showSAException(parent, ex);
            return false;
        }

        // A null or empty display name selects the unnamed title; any other name is formatted into
        // the named title.
        dialogSupport.setTitle((displayName != null && displayName.length() != 0)
                               ? MessageText.format(Support.getString("COLUMN_PROP_WINT"),
                                                    new Object[]{displayName})
                               : Support.getString("COLUMN_PROP_WINT_UNNAMED"));
        dialogSupport.setResizable(true);
        dialogSupport.setStandardButtons(true);
        dialogSupport.setModal(true);

        return dialogSupport.render();
    }


/**
 * Copies the arguments into the shared fields before any page is built, because each page
 * constructor calls its own _init, which reads _column, _database and _builtinTypes. The pages go
 * into fixed slots of an array sized by NUMBER_OF_PAGES. An SAException from the data-type page
 * propagates out to _showDialog.
 */
protected

// Constructor

    ColumnProperties(SCDialogSupport dialogSupport,
                     SAColumn column,
                     SATable table,
                     boolean fromTableEditor,
                     boolean isEditable,
                     int initialPageNumber,
                     OutputParm<Boolean> wasModified) throws SAException {
        super(dialogSupport, new SCPageController[NUMBER_OF_PAGES]);

        _column = column;
        _table = table;
        _fromTableEditor = fromTableEditor;
        _isEditable = isEditable;
        _initialPageNumber = initialPageNumber;
        _wasModified = wasModified;
        _database = _column.getDatabase();
        _builtinTypes = _database.getBuiltinTypes();

        _pageControllers[GENERAL_PAGE_NUMBER] = new GeneralPage(dialogSupport);
        _pageControllers[DATATYPE_PAGE_NUMBER] = new DataTypePage(dialogSupport);
        // One expression fills both the array slot and _valuePage, so the two always refer to the
        // same page object.
        _pageControllers[VALUE_PAGE_NUMBER] = _valuePage = new ValuePage(dialogSupport);
        _pageControllers[CONSTRAINTS_PAGE_NUMBER] = new ConstraintsPage(dialogSupport);
    }


// Public Methods

    public boolean
    deploy() {
        // Outer step of applying. The out flag is raised first. Outside the table editor the
        // column is then saved with modify() and the dialog's modified state is cleared. A failing
        // save shows the error over this dialog and returns false, leaving the modified state as
        // it was. In the table editor, true is returned with the column left unsaved.
        if (_wasModified != null) _wasModified.value = true;

        if (!_fromTableEditor) {
            try {
                _column.modify();
                clearModified();
            }
            catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
                return false;
            }
        }

        return true;
    }

    public boolean
    cancel() {
        // In the table editor the column is left untouched; otherwise revert() is called on it.
        // Cancelling always succeeds.
        if (!_fromTableEditor) _column.revert();
        return true;
    }


/**
 * Each of the four pages calls this from its onInitDialog after the base call, so it can run up to
 * four times. Outside the table editor it does nothing.
 */
protected

// Protected Methods

    /**
     * If called from the table editor, hide the "Apply" button.
     */
    void
    _hideApplyButton() {
        if (_fromTableEditor) {
            _dialogSupport.getStandardButtonById(4).setVisible(false);
        }
    }

    /**
     * @return The initial page number
     */
    public int
    getInitialPageNumber() {
        return _initialPageNumber;
    }


    /**
     * Frees up allocated resources.
     */
    public void
    releaseResources() {
        // Clears the shared references so the dialog does not keep the column, table or database
        // reachable, then lets the base class release the rest.
        _column = null;
        _table = null;
        _wasModified = null;
        _database = null;
        _builtinTypes = null;
        _valuePage = null;

        super.releaseResources();
    }


/**
 * Shows the column's icon, editable name, read-only type and table, and a comment. Typing in
 * either text field marks the dialog modified through the DocumentListener methods at the end of
 * the class.
 */
protected

// PageController Classes

    /**
     * General page.
     */
    class GeneralPage extends SQLAnyBasePropertiesPageController implements DocumentListener {
        /**
         * Lays out label and value rows: icon and name on row 0, separators on rows 1 and 4, type
         * and table on rows 2 and 3, comment on row 5. A grid width of 0, which is
         * GridBagConstraints.REMAINDER, runs a cell to the end of its row. Only the comment area
         * has both weights 1.0, so it takes up any extra space when the dialog is resized.
         */
        protected GeneralPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_GENERAL"));

            _panel.add(
                _iconLabel,
                0, 0,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _nameTextField,
                1, 0,
                0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                INSETS);
            _panel.add(
                new JSeparator(),
                0, 1,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                INSETS);
            _typeTextLabel = (SybLabel)new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(
                _typeTextLabel,
                0, 2,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _typeLabel,
                1, 2,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _tableTextLabel = (SybLabel)new SybLabel(Support.getString("LABC_TABLE"));
            _tableLabel = new SybLabel();
            new FontHelper(_tableLabel);
            _panel.add(
                _tableTextLabel,
                0, 3,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _tableLabel,
                1, 3,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                new JSeparator(),
                0, 4,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                INSETS);
            _commentTextArea = new SQLAnyTextArea();
            // The starting size of 300 by 100 pixels is set on the scroll pane, since the scroll
            // pane, not the text area, is what goes into the panel.
            _commentTextArea.getScrollPane().setPreferredSize(new Dimension(300, 100));
            _commentTextLabel = (SybLabel)new SybLabel(Support.getString("COLUMN_PROP_LBCM_COMMENT"));
            _commentTextLabel.setLabelFor(_commentTextArea);
            _panel.add(
                _commentTextLabel,
                0, 5,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _commentTextArea.getScrollPane(),
                1, 5,
                0, 1,
                1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                INSETS);

            // Runs last so every control it fills already exists.
            _init();
        }


        // SQLAnyBasePropertiesPageController

        protected void
        _init() {
            // Fills the controls from the column and only then registers the document listeners,
            // so the setText calls here do not mark the dialog modified.
            _iconLabel.setIcon(_column.getLargeIcon());
            _nameTextField.setText(_column.getDisplayName());
            _typeLabel.setText(_column.getDisplayType());
            _tableLabel.setText(_column.getTable().getDisplayName());
            _commentTextArea.setText(_column.getComment());

            _nameTextField.getDocument().addDocumentListener(this);
            _commentTextArea.getDocument().addDocumentListener(this);
        }

        // SQLAnyBasePropertiesPageController

        public void
        enableComponents() {
            // The name follows the edit right, while the comment is blocked only for a column
            // marked for deletion. In the table-less mode the comment therefore stays editable
            // while everything else is read-only.
            boolean isMarkedForDeletion = _column.isMarkedForDeletion();

            _nameTextField.setEnabled(_isEditable);
            _commentTextLabel.setEnabled(!isMarkedForDeletion);
            _commentTextArea.setEnabled(!isMarkedForDeletion);
        }

        // SQLAnyBasePropertiesPageController

        public boolean
        verify() {
            // Nothing is checked when the name cannot be edited or the column has not been loaded.
            if (!_isEditable) return true;
            if (!_column.isLoaded()) return true;

            String oldName = _column.getName();
            String newName = _nameTextField.getText().trim();

            // The unchanged-name test is case-sensitive on trimmed text. Renaming Id to a padded "
            // Id " passes at once, while Id to ID goes on to the checks below.
            if (oldName.equals(newName)) {
                return true;
            }
            else if (newName.length() == 0) {
                Support.showError(getJDialog(), Support.getString("COLUMN_ERRM_NAME_EMPTY"));
                _nameTextField.requestFocusInWindow();
                return false;
            }
            else if (Support.errorIfIdentifierInvalid(getJDialog(), _database, newName)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }
            else if (Support.warnIfSQLReservedWord(getJDialog(), _database, newName)) {
                _nameTextField.requestFocusInWindow();
                return false;
            }

            // Check to see if there is already a column with this name

            try {
                // The duplicate search is case-insensitive and skips the edited column by column
                // id, not by name. So changing only the case of the column's own name, Id to ID,
                // passes, while ID is refused when another column is named id. Reading the table's
                // column set can throw; the error is shown and the check fails.
                long editedColumnId = _column.getColumnId();
                Iterator iterator = _table.getColumnSet().getObjects().iterator();
                while (iterator.hasNext()) {
                    SAColumn column = (SAColumn)iterator.next();
                    long columnId = column.getColumnId();
                    if (columnId == editedColumnId) {
                        continue;
                    }
                    if (column.getName().equalsIgnoreCase(newName)) {
                        Support.showError(getJDialog(), Support.getString("COLUMN_ERRM_NAME_EXISTS"));
                        _nameTextField.requestFocusInWindow();
                        return false;
                    }
                }
            }
            catch (SAException ex) {
                Support.showSAException(getJDialog(), ex);
                return false;
            }

            return true;
        }

        // SQLAnyBasePropertiesPageController

        public boolean
        deploy() {
            // Mirrors enableComponents: the name is written only when editable, and the comment
            // only when the column is not marked for deletion. The name is trimmed the same way
            // verify checked it.
            if (_isEditable) {
                _column.setName(_nameTextField.getText().trim());
            }
            if (!_column.isMarkedForDeletion()) {
                _column.setComment(_commentTextArea.getText());
            }

            return true;
        }

        // SCPageController

        public void
        onInitDialog() {
            super.onInitDialog();
            _hideApplyButton();
        }

        // SCPageController

        public void
        showHelp(boolean popup) {
            Support.showHelpIndex("HELP_SA_COLUMN_PROP_GENERAL", _dialogSupport, popup);
        }

        // SCPageController

        public void
        releaseResources() {
            // Listeners come off the documents before the fields are nulled, because the fields
            // are the only way to reach the documents.
            _nameTextField.getDocument().removeDocumentListener(this);
            _commentTextArea.getDocument().removeDocumentListener(this);

            _iconLabel = null;
            _nameTextField = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _tableTextLabel = null;
            _tableLabel = null;
            _commentTextLabel = null;
            _commentTextArea = null;

            super.releaseResources();
        }

        // DocumentListener

        public void
        changedUpdate(DocumentEvent documentEvent) {
            // Any edit of the name or the comment marks the page modified, even one that restores
            // the original text.
            setModified(true);
        }

        public void
        insertUpdate(DocumentEvent documentEvent) {
            setModified(true);
        }

        public void
        removeUpdate(DocumentEvent documentEvent) {
            setModified(true);
        }


        // Instance Variables

        protected SybLabel _iconLabel = new SybLabel();
        /**
         * The icon label and name field are built in field initializers, which run after the super
         * constructor and before the constructor body, so the first add calls have them. The other
         * controls are created in the constructor.
         */
        protected SQLAnyTextField _nameTextField = new SQLAnyTextField();
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _tableTextLabel;
        protected SybLabel _tableLabel;
        protected SybLabel _commentTextLabel;
        protected SQLAnyTextArea _commentTextArea;

    }


    /**
     * DataType page.
     */
    protected class DataTypePage extends SQLAnyBasePropertiesPageController implements ItemListener, ChangeListener, DocumentListener {
        /**
         * Chooses either a builtin type, with size, units and scale where the type has them, or a
         * domain, plus the compressed and blobs-indexed flags. Rows 0 and 1 hold the builtin
         * choice, rows 2 and 3 the size, units and scale, and rows 4 and 5 the domain. A separator
         * and the two check boxes follow, then a glue row with both weights 1.0 that keeps
         * everything packed at the top. _init can throw SAException while reading the column.
         */
        protected DataTypePage(SCDialogSupport dialogSupport) throws SAException {
            super(dialogSupport, Support.getString("TABP_DATA_TYPE"));

            _panel.add(
                _builtinTypeRadioButton,
                0, 0,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _builtinTypeComboBox,
                0, 1,
                0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                INSETS_INDENT);
            _panel.add(
                Box.createGlue(),
                0, 2,
                1, 2,
                1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                INSETS_NONE);

            // Size starts at 1 with a range of 1 to Short.MAX_VALUE (32767);
            // _updateSizeSpinnerMaximum later lowers the maximum to the chosen type's limit.
            _sizeSpinner = new SQLAnyIntegerSpinner(1 /* start value */, 1, Short.MAX_VALUE);
            _sizeTextLabel = (SybLabel)new SybLabel(Support.getString("COLUMN_PROP_LBCM_SIZE"));
            _sizeTextLabel.setLabelFor(_sizeSpinner);
            _unitsComboBox = new SQLAnyComboBox();
            _unitsTextLabel = (SybLabel)new SybLabel(Support.getString("COLUMN_PROP_LBCM_UNITS"));
            _unitsTextLabel.setLabelFor(_unitsComboBox);
            _panel.add(
                _sizeTextLabel,
                1, 2,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _sizeSpinner,
                2, 2,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _unitsTextLabel,
                3, 2,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _unitsComboBox,
                4, 2,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);

            // Scale may be 0; its maximum is later narrowed to both the type's limit and the
            // current size.
            _scaleSpinner = new SQLAnyIntegerSpinner(0 /* start value */, 0, Short.MAX_VALUE);
            _scaleTextLabel = (SybLabel)new SybLabel(Support.getString("COLUMN_PROP_LBCM_SCALE"));
            _scaleTextLabel.setLabelFor(_scaleSpinner);
            _panel.add(
                _scaleTextLabel,
                1, 3,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _scaleSpinner,
                2, 3,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);

            _domainRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADC_DOMAIN"));
            _domainComboBox = new SQLAnyComboBox();
            _panel.add(
                _domainRadioButton,
                0, 4,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _domainComboBox,
                0, 5,
                0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                INSETS_INDENT);

            // Makes the builtin and domain radio buttons mutually exclusive; _init then selects
            // one of them from the column.
            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[]{_builtinTypeRadioButton, _domainRadioButton},
                -1);

            _panel.add(
                new JSeparator(),
                0, 6,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                INSETS);

            _compressedCheckBox = new SybCheckBox(Support.getString("COLUMN_PROP_CHKB_COMPRESSED"));
            _blobsIndexedCheckBox = new SybCheckBox(Support.getString("COLUMN_PROP_CHKB_BLOBS_INDEXED"));
            _panel.add(
                _compressedCheckBox,
                0, 7,
                0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS_FIRST);
            _panel.add(
                _blobsIndexedCheckBox,
                0, 8,
                0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS_LAST);
            _panel.add(
                Box.createGlue(),
                0, 9,
                0, 1,
                1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                INSETS_NONE);

            _init();
        }


        // SQLAnyBasePropertiesPageController

        protected void
        _init() throws SAException {
            List unitsStrings = new ArrayList();
            // The current type and the two nullable flags are read before the lists are filled.
            SABuiltinType currentBuiltinType = _column.getBuiltinType();
            Boolean oldCompressed = _column.isCompressed();
            Boolean oldBlobsIndexed = _column.areBlobsIndexed();

            // Init the builtin types

            for (Iterator iterator = _builtinTypes.getTypes().iterator(); iterator.hasNext(); ) {
                SABuiltinType builtinType = (SABuiltinType)iterator.next();

                _builtinTypeComboBox.addItem(
                    new SQLAnyTextUserData(builtinType.getDisplayName(), builtinType));
            }

            // Init the units

            for (SABuiltinType.WidthUnits units : SABuiltinType.WidthUnits.values()) {
                _unitsComboBox.addItem(new SQLAnyTextUserData(units.getLocalizedString(), units));
                unitsStrings.add(units.getLocalizedString());
            }
            // Every unit was listed above only so the widest label could be measured.
            // _updateUnitsComboBox clears and refills the list with fewer entries, but the
            // prototype value keeps the box wide enough for the longest label.
            _unitsComboBox.setPrototypeDisplayValue(
                DialogUtils.getWidestString(
                    _unitsComboBox, (String[])unitsStrings.toArray(new String[unitsStrings.size()])));

            // Init the domains

            for (SADomain domain : _database.getDomainSet().getObjects()) {
                _domainComboBox.addItem(new SQLAnyTextUserData(domain.getDisplayName(), domain));
            }

            // Init the rest

            if (_column.isDomain()) {
                _domainRadioButton.setSelected(true);
                _domainComboBox.setSelectedItem(_column.getDomainName());
            }
            else {
                _builtinTypeRadioButton.setSelected(true);
                _builtinTypeComboBox.setSelectedUserData(currentBuiltinType);
                if (_builtinTypes.hasWidth(currentBuiltinType)) {
                    _sizeSpinner.setValue(_column.getWidth());
                    if (_builtinTypes.hasScale(currentBuiltinType)) {
                        _scaleSpinner.setValue(_column.getScale());
                    }
                }
            }

            // Runs only after the type is selected, because the units list and both spinner
            // maximums depend on it.
            _updateSpinnersAndUnits();

            // A null compressed flag shows unchecked, but a null blobs-indexed flag shows checked;
            // only an explicit false clears that box.
            _compressedCheckBox.setSelected(oldCompressed != null && oldCompressed);
            _blobsIndexedCheckBox.setSelected(oldBlobsIndexed == null || oldBlobsIndexed);

            // Listeners are attached last so the filling and selecting above neither marks the
            // dialog modified nor sets _doValuePageRefresh. Each spinner is watched both for value
            // changes and for typing in its text field.
            _builtinTypeRadioButton.addItemListener(this);
            _builtinTypeComboBox.addItemListener(this);
            _sizeSpinner.addChangeListener(this);
            _sizeSpinner.getTextField().getDocument().addDocumentListener(this);
            _unitsComboBox.addItemListener(this);
            _scaleSpinner.addChangeListener(this);
            _scaleSpinner.getTextField().getDocument().addDocumentListener(this);
            _domainRadioButton.addItemListener(this);
            _domainComboBox.addItemListener(this);
            _compressedCheckBox.addItemListener(this);
            _blobsIndexedCheckBox.addItemListener(this);
        }

        // SQLAnyBasePropertiesPageController

        public void
        enableComponents() {
            // currentBuiltinType stays null while the domain radio button is selected. It is still
            // passed to the compression and blob-indexing checks below.
            boolean isBuiltinTypeSelected = _builtinTypeRadioButton.isSelected();
            boolean isDomainSelected = _domainRadioButton.isSelected();
            SABuiltinType currentBuiltinType = null;

            if (isBuiltinTypeSelected) {
                currentBuiltinType = (SABuiltinType)_builtinTypeComboBox.getSelectedUserData();
            }

            _builtinTypeRadioButton.setEnabled(_isEditable);
            _builtinTypeComboBox.setEnabled(_isEditable && isBuiltinTypeSelected);

            // Size and its label follow hasWidth, and scale follows hasScale. The units box is
            // enabled only for types that support optional character length semantics, the only
            // case where _updateUnitsComboBox offers two units. When the page is read-only or a
            // domain is chosen, all six controls are disabled.
            if (_isEditable && isBuiltinTypeSelected) {
                boolean hasWidth = _builtinTypes.hasWidth(currentBuiltinType);
                boolean hasScale = _builtinTypes.hasScale(currentBuiltinType);

                _sizeTextLabel.setEnabled(hasWidth);
                _sizeSpinner.setEnabled(hasWidth);
                _unitsTextLabel.setEnabled(hasWidth);
                _unitsComboBox.setEnabled(_builtinTypes.supportsOptionalCharacterLengthSemantics(currentBuiltinType));
                _scaleTextLabel.setEnabled(hasScale);
                _scaleSpinner.setEnabled(hasScale);
            }
            else {
                _sizeTextLabel.setEnabled(false);
                _sizeSpinner.setEnabled(false);
                _unitsTextLabel.setEnabled(false);
                _unitsComboBox.setEnabled(false);
                _scaleTextLabel.setEnabled(false);
                _scaleSpinner.setEnabled(false);
            }

            // The domain radio button can be picked only when the database has at least one
            // domain. The domain list is usable only while that button is selected.
            _domainRadioButton.setEnabled(_isEditable && _domainComboBox.getItemCount() > 0);
            _domainComboBox.setEnabled(_isEditable && isDomainSelected);

            _compressedCheckBox.setEnabled(
                _isEditable && _builtinTypes.supportsCompression(currentBuiltinType));

            _blobsIndexedCheckBox.setEnabled(
                _isEditable && _builtinTypes.supportsBlobIndexing(currentBuiltinType));
        }

        /**
         * Order matters: the units list is rebuilt first because the size maximum reads the
         * selected unit. The scale maximum comes last because it reads the size value.
         */
        protected void
        _updateSpinnersAndUnits() {
            _updateUnitsComboBox();
            _updateSizeSpinnerMaximum();
            _updateScaleSpinnerMaximum();
        }

        /**
         * For a type without width this returns and leaves the list as it was; those controls are
         * disabled then. Otherwise the list is rebuilt with the type's own width unit, plus CHARS
         * when the type supports optional character length semantics. CHARS is preselected only
         * when the stored column uses character semantics. That stored flag is read on every call,
         * so switching types brings back the stored choice rather than the one last picked.
         */
        protected void
        _updateUnitsComboBox() {
            SABuiltinType builtinType = (SABuiltinType)_builtinTypeComboBox.getSelectedUserData();

            if (!_builtinTypes.hasWidth(builtinType)) {
                return;
            }

            _unitsComboBox.clear();

            SABuiltinType.WidthUnits unitsBytes = _builtinTypes.getWidthUnits(builtinType);
            _unitsComboBox.addItem(new SQLAnyTextUserData(unitsBytes.getLocalizedString(), unitsBytes));

            if (_builtinTypes.supportsOptionalCharacterLengthSemantics(builtinType)) {
                SABuiltinType.WidthUnits unitsChars = SABuiltinType.WidthUnits.CHARS;
                _unitsComboBox.addItem(new SQLAnyTextUserData(unitsChars.getLocalizedString(), unitsChars));
                Boolean oldUseCharLengthSemantics = _column.isUsingOptionalCharacterLengthSemantics();
                if (oldUseCharLengthSemantics != null && oldUseCharLengthSemantics) {
                    _unitsComboBox.setSelectedUserData(unitsChars);
                }
            }
        }

        /**
         * Caps the size at the type's maximum width, which getMaximumWidth gives separately for
         * character semantics. Those apply only when the type supports them and CHARS is the
         * selected unit.
         */
        protected void
        _updateSizeSpinnerMaximum() {
            SABuiltinType builtinType = (SABuiltinType)_builtinTypeComboBox.getSelectedUserData();

            if (!_builtinTypes.hasWidth(builtinType)) {
                return;
            }

            boolean useCharLengthSemantics =
                _builtinTypes.supportsOptionalCharacterLengthSemantics(builtinType) &&
                _unitsComboBox.getSelectedUserData() == SABuiltinType.WidthUnits.CHARS;
            _sizeSpinner.setMaximum(
                _builtinTypes.getMaximumWidth(builtinType, useCharLengthSemantics));
        }

        /**
         * Scale can exceed neither the type's maximum nor the current size. With a type maximum of
         * 30 and a size of 10 the cap is 10; raising the size to 40 fires stateChanged, which
         * lifts the cap to 30.
         */
        protected void
        _updateScaleSpinnerMaximum() {
            SABuiltinType builtinType = (SABuiltinType)_builtinTypeComboBox.getSelectedUserData();

            if (!_builtinTypes.hasScale(builtinType)) {
                return;
            }

            _scaleSpinner.setMaximum(
                Math.min(_builtinTypes.getMaximumScale(builtinType),
                         _sizeSpinner.getIntValue()));
        }

        /**
         * Brings the check boxes in line with the type now chosen, using a domain's base type when
         * the domain button is selected. Compression is only ever cleared here, never switched on.
         * Blob indexing is forced to match support, cleared when unsupported and set when
         * supported, so each type change re-checks a box the user had cleared.
         */
        protected void
        _updateCheckBoxes() {
            boolean isBuiltinTypeSelected = _builtinTypeRadioButton.isSelected();
            boolean isDomainSelected = _domainRadioButton.isSelected();
            SABuiltinType currentBuiltinType = null;

            if (isBuiltinTypeSelected) {
                currentBuiltinType = (SABuiltinType)_builtinTypeComboBox.getSelectedUserData();
            }
            else if (isDomainSelected) {
                currentBuiltinType =
                    ((SADomain)_domainComboBox.getSelectedUserData()).getBaseType();
            }

            if (_compressedCheckBox.isSelected() &&
                !_builtinTypes.supportsCompression(currentBuiltinType)) {

                _compressedCheckBox.setSelected(false);
            }

            if (_blobsIndexedCheckBox.isSelected() &&
                !_builtinTypes.supportsBlobIndexing(currentBuiltinType)) {

                _blobsIndexedCheckBox.setSelected(false);
            }
            else if (!_blobsIndexedCheckBox.isSelected() &&
                     _builtinTypes.supportsBlobIndexing(currentBuiltinType)) {

                _blobsIndexedCheckBox.setSelected(true);
            }
        }

        // SQLAnyBasePropertiesPageController

        public boolean
        verify() {
            // A read-only page accepts anything and does not refresh the value page.
            if (!_isEditable) return true;

            SABuiltinType builtinType = (SABuiltinType)_builtinTypeComboBox.getSelectedUserData();

            // Size and scale are checked only for a builtin type with a width. A size of 0 is
            // refused, and so is a scale larger than the size: size 5 with scale 6 fails, size 5
            // with scale 5 passes.
            if (_builtinTypeRadioButton.isSelected() &&
                _builtinTypes.hasWidth(builtinType)) {

                int size;

                if ((size = _sizeSpinner.getIntValue()) == 0) {
                    Support.showError(getJDialog(), Support.getString("ERRM_DATATYPE_SIZE_INVALID"));
                    _sizeSpinner.getTextField().requestFocusInWindow();
                    return false;
                }
                if (_builtinTypes.hasScale(builtinType)) {
                    if (_scaleSpinner.getIntValue() > size) {
                        Support.showError(getJDialog(), Support.getString("ERRM_DATATYPE_SCALE_INVALID"));
                        _scaleSpinner.getTextField().requestFocusInWindow();
                        return false;
                    }
                }
            }

            // Here the value page is updated for type changes. If any item event on this page
            // arrived since the last refresh, the value page reloads its system defaults for the
            // chosen builtin type or the domain's base type. The type stays null only when neither
            // radio button is selected.
            if (_doValuePageRefresh) {
                SABuiltinType currentBuiltinType = null;

                if (_builtinTypeRadioButton.isSelected()) {
                    currentBuiltinType = builtinType;
                }
                else if (_domainRadioButton.isSelected()) {
                    SADomain domain = (SADomain)_domainComboBox.getSelectedUserData();
                    currentBuiltinType = domain.getBaseType();
                }

                _valuePage._refresh(currentBuiltinType);
            }

            return true;
        }

        // SQLAnyBasePropertiesPageController

        public boolean
        deploy() {
            // Writes the choice onto the column only when editable. For a builtin type, width,
            // units and scale are written only when the type has them. The units flag is true only
            // with CHARS selected on a type that supports it, and the scale is narrowed to short.
            if (!_isEditable) return true;

            SABuiltinType oldBuiltinType;

            if (_builtinTypeRadioButton.isSelected()) {
                oldBuiltinType = (SABuiltinType)_builtinTypeComboBox.getSelectedUserData();
                _column.setBuiltinType(oldBuiltinType);
                if (_builtinTypes.hasWidth(oldBuiltinType)) {
                    _column.setWidth(_sizeSpinner.getIntValue());
                    _column.setUsingOptionalCharacterLengthSemantics(
                        _builtinTypes.supportsOptionalCharacterLengthSemantics(oldBuiltinType) &&
                        _unitsComboBox.getSelectedUserData() == SABuiltinType.WidthUnits.CHARS);
                    if (_builtinTypes.hasScale(oldBuiltinType)) {
                        _column.setScale((short)_scaleSpinner.getIntValue());
                    }
                }
            }
            else if (_domainRadioButton.isSelected()) {
                // For a domain only setDomain is called; size, units and scale are not written.
                _column.setDomain((SADomain)_domainComboBox.getSelectedUserData());
            }

            // Both flags are written for either choice, from the boxes' current state.
            _column.setCompressed(_compressedCheckBox.isSelected());
            _column.setBlobsIndexed(_blobsIndexedCheckBox.isSelected());

            return true;
        }

        // SCPageController

        public void
        onInitDialog() {
            super.onInitDialog();
            _hideApplyButton();
        }

        // SCPageController

        public void
        showHelp(boolean popup) {
            Support.showHelpIndex("HELP_SA_COLUMN_PROP_DATATYPE", _dialogSupport, popup);
        }

        // SCPageController

        public void
        releaseResources() {
            // Listeners are removed before the fields are nulled, since the fields are needed to
            // reach the controls and the spinner documents.
            _builtinTypeRadioButton.removeItemListener(this);
            _builtinTypeComboBox.removeItemListener(this);
            _sizeSpinner.removeChangeListener(this);
            _sizeSpinner.getTextField().getDocument().removeDocumentListener(this);
            _unitsComboBox.removeItemListener(this);
            _scaleSpinner.removeChangeListener(this);
            _scaleSpinner.getTextField().getDocument().removeDocumentListener(this);
            _domainRadioButton.removeItemListener(this);
            _domainComboBox.removeItemListener(this);
            _compressedCheckBox.removeItemListener(this);
            _blobsIndexedCheckBox.removeItemListener(this);

            _builtinTypeRadioButton = null;
            _builtinTypeComboBox = null;
            _sizeTextLabel = null;
            _sizeSpinner = null;
            _unitsTextLabel = null;
            _unitsComboBox = null;
            _scaleTextLabel = null;
            _scaleSpinner = null;
            _domainRadioButton = null;
            _domainComboBox = null;
            _compressedCheckBox = null;
            _blobsIndexedCheckBox = null;

            super.releaseResources();
        }

        // ItemListener

        public void
        itemStateChanged(ItemEvent itemEvent) {
            // Item events also arrive in the DESELECTED state, so the rebuilds are limited to
            // SELECTED events, one per change. A new builtin type refreshes the units and both
            // maximums; a new unit only changes the size maximum. For any type-related source, in
            // either state, the check boxes and enabling are then brought up to date.
            Object source = itemEvent.getSource();
            int stateChange = itemEvent.getStateChange();

            if (source == _builtinTypeComboBox &&
                stateChange == ItemEvent.SELECTED) {

                _updateSpinnersAndUnits();
            }
            else if (source == _unitsComboBox &&
                     stateChange == ItemEvent.SELECTED) {

                _updateSizeSpinnerMaximum();
            }
            if (source == _builtinTypeRadioButton ||
                source == _builtinTypeComboBox ||
                source == _unitsComboBox ||
                source == _domainRadioButton ||
                source == _domainComboBox) {

                _updateCheckBoxes();
                enableComponents();
            }

            // Every item event on this page, check boxes included, requests a value page refresh
            // at the next verify.
            _doValuePageRefresh = true;

            setModified(true);
        }

        // ChangeListener

        public void
        stateChanged(ChangeEvent changeEvent) {
            // A new size moves the scale cap; a scale change only marks the page modified.
            if (changeEvent.getSource() == _sizeSpinner) {
                _updateScaleSpinnerMaximum();
            }

            setModified(true);
        }

        // DocumentListener

        public void
        changedUpdate(DocumentEvent documentEvent) {
            _handleDocumentEvent(documentEvent);
        }

        public void
        insertUpdate(DocumentEvent documentEvent) {
            _handleDocumentEvent(documentEvent);
        }

        public void
        removeUpdate(DocumentEvent documentEvent) {
            _handleDocumentEvent(documentEvent);
        }


/**
 * Marks the page modified for text typed into either spinner's field. It is skipped while
 * SQLAnyUtils reports that a formatted text field is handling a focus event, so document changes
 * made during that handling are not counted as edits.
 */
protected

        // Helper Methods

        void
        _handleDocumentEvent(DocumentEvent documentEvent) {
            Document source = documentEvent.getDocument();

            if (SQLAnyUtils.isJFormattedTextFieldHandlingFocusEvent()) return;

            if (source == _sizeSpinner.getTextField().getDocument() ||
                source == _scaleSpinner.getTextField().getDocument()) {

                setModified(true);
            }
        }


    // Instance Variables

    protected SybRadioButton _builtinTypeRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADC_BUILTIN_TYPE"));
    /**
     * The builtin radio button and combo box are built in initializers so the constructor's first
     * add calls have them; the rest are created in the constructor body.
     */
    protected SQLAnyComboBox _builtinTypeComboBox = new SQLAnyComboBox();
    protected SybLabel _sizeTextLabel;
    protected SQLAnyIntegerSpinner _sizeSpinner;
    protected SybLabel _unitsTextLabel;
    protected SQLAnyComboBox _unitsComboBox;
    protected SybLabel _scaleTextLabel;
    protected SQLAnyIntegerSpinner _scaleSpinner;
    protected SybRadioButton _domainRadioButton;
    protected SQLAnyComboBox _domainComboBox;
    protected SybCheckBox _compressedCheckBox;
    protected SybCheckBox _blobsIndexedCheckBox;

    }


    /**
     * Value page.
     */
    protected class ValuePage extends SQLAnyBasePropertiesPageController implements ItemListener, DocumentListener {
        /**
         * Chooses between no default or computed value, a default, and a computed expression. A
         * default is either user-typed text, optionally marked as a literal string, or one of the
         * type's system defaults, some of which take a partition size. One button group covers the
         * three top choices. A nested group for user versus system default sits in an inner panel
         * under the Default choice.
         */
        protected ValuePage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_VALUE"));

            _panel.add(
                _noDefaultOrComputedRadioButton,
                0, 0,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _defaultValueRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADC_DEFAULT_VALUE"));
            _panel.add(
                _defaultValueRadioButton,
                0, 1,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            SQLAnyGridBagPanel innerPanel = new SQLAnyGridBagPanel(INSETS_NONE);
            _userDefinedRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADC_USER_DEFINED"));
            _userDefinedTextField = new SQLAnyTextField();
            innerPanel.add(
                _userDefinedRadioButton,
                0, 0,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS_FIRST);
            innerPanel.add(
                _userDefinedTextField,
                1, 0,
                0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                INSETS_FIRST);
            _literalStringCheckBox = new SybCheckBox(Support.getString("COLUMN_PROP_CHKB_LITERAL_STRING"));
            innerPanel.add(
                _literalStringCheckBox,
                1, 1,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                INSETS_LAST);
            _systemDefinedRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADC_SYSTEM_DEFINED"));
            _systemDefinedComboBox = new SQLAnyComboBox();
            innerPanel.add(
                _systemDefinedRadioButton,
                0, 2,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS_FIRST);
            innerPanel.add(
                _systemDefinedComboBox,
                1, 2,
                0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                INSETS_FIRST);

            _partitionSizeTextField = new SQLAnyIntegerTextField();
            _partitionSizeTextField.setPreferredWidthToDigits(10);
            _partitionSizeTextLabel = (SybLabel)new SybLabel(Support.getString("COLUMN_PROP_LBCM_PARTITION_SIZE"));
            _partitionSizeTextLabel.setLabelFor(_partitionSizeTextField);
            // The partition size label and field sit in columns 2 and 3 of row 3, under the system
            // default list. They are enabled only for a selected default that accepts a size.
            innerPanel.add(
                _partitionSizeTextLabel,
                2, 3,
                1, 1,
                1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                INSETS_LAST);
            innerPanel.add(
                _partitionSizeTextField,
                3, 3,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                INSETS_LAST);

            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[]{_userDefinedRadioButton, _systemDefinedRadioButton});

            _panel.add(
                innerPanel,
                0, 2,
                0, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                INSETS_INDENT_NONE);
            _computedValueRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADC_COMPUTED_VALUE"));
            _computedValueTextArea = new SQLAnyTextArea();
            _computedValueTextArea.getScrollPane().setPreferredSize(new Dimension(200, 100));
            _panel.add(
                _computedValueRadioButton,
                0, 3,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                INSETS);
            _panel.add(
                _computedValueTextArea.getScrollPane(),
                0, 4,
                0, 1,
                1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                INSETS_INDENT);

            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[]{_noDefaultOrComputedRadioButton,
                                     _defaultValueRadioButton,
                                     _computedValueRadioButton});

            _init();
        }


        // SQLAnyBasePropertiesPageController

        protected void
        _init() {
            // value holds the stored default or expression; baseValue receives the name part when
            // a partition size is split off a stored system default.
            SAColumn.ValueType valueType = _column.getValueType();
            String value = _column.getValue();
            OutputParm<String> baseValue = new OutputParm<String>();

            // The system defaults for the column's type are listed before the stored value is
            // selected.
            _refresh(_column.getBuiltinType());

            // No value type means neither a default nor a computed value.
            if (valueType == null) {
                _noDefaultOrComputedRadioButton.setSelected(true);
            }
            else {
                switch (_column.getValueType()) {
                case USER_DEFINED:
                    _defaultValueRadioButton.setSelected(true);
                    // Both the outer Default button and the inner user-defined button are
                    // selected. The literal-string box, just set by _refresh from the type, is
                    // overwritten with the stored flag.
                    _userDefinedRadioButton.setSelected(true);
                    _userDefinedTextField.setText(value);
                    _literalStringCheckBox.setSelected(_column.isValueLiteralString());
                    break;

                case SYSTEM_DEFINED:
                    _defaultValueRadioButton.setSelected(true);
                    _systemDefinedRadioButton.setSelected(true);
                    // A stored system default whose kind accepts a partition size is split by
                    // parsePartitionSize. With a non-empty size the name part is selected and the
                    // size shown; otherwise the whole stored value is selected, as it is for kinds
                    // without a size. deploy joins name and size again as the name followed by the
                    // size in parentheses.
                    if (SASystemDefinedDefault.decode(value).supportsPartitionSize()) {
                        String partitionSize = _builtinTypes.parsePartitionSize(value, baseValue);
                        if (partitionSize != null && partitionSize.length() > 0) {
                            _systemDefinedComboBox.setSelectedItem(baseValue.value);
                            _partitionSizeTextField.setText(partitionSize);
                        }
                        else {
                            _systemDefinedComboBox.setSelectedItem(value);
                        }
                    }
                    else {
                        _systemDefinedComboBox.setSelectedItem(value);
                    }
                    break;

                case COMPUTED:
                    _computedValueRadioButton.setSelected(true);
                    _computedValueTextArea.setText(value);
                    break;

                default:
                    // Any other enum constant stops construction with an error.
                    throw new AssertionError("Unexpected value type: " + _column.getValueType());
                }
            }

            // Listeners are added last so the selections made above do not mark the dialog
            // modified.
            _noDefaultOrComputedRadioButton.addItemListener(this);
            _defaultValueRadioButton.addItemListener(this);
            _userDefinedRadioButton.addItemListener(this);
            _userDefinedTextField.getDocument().addDocumentListener(this);
            _literalStringCheckBox.addItemListener(this);
            _systemDefinedRadioButton.addItemListener(this);
            _systemDefinedComboBox.addItemListener(this);
            _partitionSizeTextField.getDocument().addDocumentListener(this);
            _computedValueRadioButton.addItemListener(this);
            _computedValueTextArea.getDocument().addDocumentListener(this);
        }

        /**
         * Reloads the system default list for a builtin type. It is called once from _init and
         * afterwards from DataTypePage.verify whenever the data type has had item events.
         */
        protected void
        _refresh(SABuiltinType builtinType) {
            // From the table editor, nothing is refreshed without a builtin type.

            if (_fromTableEditor && builtinType == null) return;

            // The current selection is saved before the list is cleared so it can be restored when
            // the new type offers it too.
            SASystemDefinedDefault oldSystemDefinedDefault =
                (SASystemDefinedDefault)_systemDefinedComboBox.getSelectedUserData();
            List<SASystemDefinedDefault> sysDefaults = _builtinTypes.getSystemDefinedDefaults(builtinType);

            // The literal-string box is reset to the type's quoting need on every refresh,
            // replacing whatever the user had chosen.
            _literalStringCheckBox.setSelected(_builtinTypes.needsQuotes(builtinType));

            _systemDefinedComboBox.clear();

            for (SASystemDefinedDefault sysDefault : sysDefaults) {
                _systemDefinedComboBox.addItem(
                    new SQLAnyTextUserData(sysDefault.getName(), sysDefault));
            }

            int oldIndex;

            // findUserData returns -1 when the old default is not in the new list. If the old
            // default is third in the new list, index 2 is selected again.
            if (oldSystemDefinedDefault != null &&
                (oldIndex = _systemDefinedComboBox.findUserData(oldSystemDefinedDefault)) != -1) {
                _systemDefinedComboBox.setSelectedIndex(oldIndex);
            }
            else if (_defaultValueRadioButton.isSelected() && _systemDefinedRadioButton.isSelected()) {
                // If the previous system default is no longer offered, the whole page falls back to
                // "no default or computed". User-defined and computed values are kept.
                _noDefaultOrComputedRadioButton.setSelected(true);
            }

            // Clearing the flag stops a later verify without new item events from rebuilding the
            // list again.
            _doValuePageRefresh = false;
        }

        // SQLAnyBasePropertiesPageController

        public void
        enableComponents() {
            // The three top buttons follow the edit right; the computed area also needs its button
            // selected.
            _noDefaultOrComputedRadioButton.setEnabled(_isEditable);
            _defaultValueRadioButton.setEnabled(_isEditable);

            _enableUserAndSystemComponents();

            _computedValueRadioButton.setEnabled(_isEditable);
            _computedValueTextArea.setEnabled(_isEditable && _computedValueRadioButton.isSelected());
        }

        /**
         * Enabling of the inner controls depends on the Default button's selection. The
         * user-defined text and literal box need their button, and the system choice needs at
         * least one default for the type. The partition size needs the selected default to accept
         * one. The cast of the selected default is reached only when the list is non-empty and the
         * system button is selected.
         */
        protected void
        _enableUserAndSystemComponents() {
            boolean isDefaultValueRadioButtonSelected = _defaultValueRadioButton.isSelected();
            boolean hasSystemDefaults = (_systemDefinedComboBox.getItemCount() > 0);

            _userDefinedRadioButton.setEnabled(isDefaultValueRadioButtonSelected);
            _userDefinedTextField.setEnabled(isDefaultValueRadioButtonSelected && _userDefinedRadioButton.isSelected());
            _literalStringCheckBox.setEnabled(isDefaultValueRadioButtonSelected && _userDefinedRadioButton.isSelected());

            _systemDefinedRadioButton.setEnabled(isDefaultValueRadioButtonSelected && hasSystemDefaults);
            _systemDefinedComboBox.setEnabled(isDefaultValueRadioButtonSelected && hasSystemDefaults && _systemDefinedRadioButton.isSelected());
            if (isDefaultValueRadioButtonSelected && hasSystemDefaults && _systemDefinedRadioButton.isSelected() &&
                ((SASystemDefinedDefault)_systemDefinedComboBox.getSelectedUserData()).supportsPartitionSize()) {
                _partitionSizeTextLabel.setEnabled(true);
                _partitionSizeTextField.setEnabled(true);
            }
            else {
                _partitionSizeTextLabel.setEnabled(false);
                _partitionSizeTextField.setEnabled(false);
            }
        }

        // SQLAnyBasePropertiesPageController

        public boolean
        deploy() {
            // Writes one of three shapes onto the column: no type and no value, a default, or a
            // computed expression. Only a user-defined default can be a literal string.
            if (!_isEditable) return true;

            if (_noDefaultOrComputedRadioButton.isSelected()) {
                _column.setValueType(null);
                _column.setValue(null);
                _column.setValueLiteralString(false);
            }
            else if (_defaultValueRadioButton.isSelected()) {
                if (_userDefinedRadioButton.isSelected()) {
                    _column.setValueType(SAColumn.ValueType.USER_DEFINED);
                    _column.setValue(_userDefinedTextField.getText());
                    _column.setValueLiteralString(_literalStringCheckBox.isSelected());
                }
                else {
                    // Any Default choice other than user-defined is written as a system default.
                    _column.setValueType(SAColumn.ValueType.SYSTEM_DEFINED);
                    SASystemDefinedDefault sysDefault = (SASystemDefinedDefault)_systemDefinedComboBox.getSelectedUserData();
                    String partitionSize = null;
                    // The size is appended only when the field is enabled and non-empty. A default
                    // named D with size text 512 is stored as D(512); an empty field stores just
                    // D.
                    if (_partitionSizeTextField.isEnabled() && (partitionSize=_partitionSizeTextField.getText()).length() > 0) {
                        _column.setValue(sysDefault.getName() + '(' + partitionSize + ')');
                    }
                    else{
                        _column.setValue(sysDefault.getName());
                    }
                    _column.setValueLiteralString(false);
                }
            }
            else {
                _column.setValueType(SAColumn.ValueType.COMPUTED);
                _column.setValue(_computedValueTextArea.getText());
                _column.setValueLiteralString(false);
            }

            return true;
        }

        // SCPageController

        public void
        onInitDialog() {
            super.onInitDialog();
            _hideApplyButton();
        }

        // SCPageController

        public void
        showHelp(boolean popup) {
            Support.showHelpIndex("HELP_SA_COLUMN_PROP_VALUE", _dialogSupport, popup);
        }

        // SCPageController

        public void
        releaseResources() {
            // Listeners come off before the fields are nulled, since the fields are needed to
            // reach the controls and documents.
            _noDefaultOrComputedRadioButton.removeItemListener(this);
            _defaultValueRadioButton.removeItemListener(this);
            _userDefinedRadioButton.removeItemListener(this);
            _userDefinedTextField.getDocument().removeDocumentListener(this);
            _literalStringCheckBox.removeItemListener(this);
            _systemDefinedRadioButton.removeItemListener(this);
            _systemDefinedComboBox.removeItemListener(this);
            _partitionSizeTextField.getDocument().removeDocumentListener(this);
            _computedValueRadioButton.removeItemListener(this);
            _computedValueTextArea.getDocument().removeDocumentListener(this);

            _noDefaultOrComputedRadioButton = null;
            _defaultValueRadioButton = null;
            _userDefinedRadioButton = null;
            _userDefinedTextField = null;
            _literalStringCheckBox = null;
            _systemDefinedRadioButton = null;
            _systemDefinedComboBox = null;
            _partitionSizeTextLabel = null;
            _partitionSizeTextField = null;
            _computedValueRadioButton = null;
            _computedValueTextArea = null;

            super.releaseResources();
        }

        // ItemListener

        public void
        itemStateChanged(ItemEvent itemEvent) {
            // Top-level buttons can change every control's state, so the whole page is re-enabled.
            // Inner buttons and the system list only affect the inner part; the selected default
            // decides the partition size field. Every item event, the literal-string box included,
            // marks the page modified.
            Object source = itemEvent.getSource();

            if (source == _noDefaultOrComputedRadioButton ||
                source == _defaultValueRadioButton ||
                source == _computedValueRadioButton) {

                enableComponents();
            }
            else if (source == _userDefinedRadioButton ||
                     source == _systemDefinedRadioButton ||
                     source == _systemDefinedComboBox) {

                _enableUserAndSystemComponents();
            }

            setModified(true);
        }

        // DocumentListener

        public void
        changedUpdate(DocumentEvent documentEvent) {
            // Edits to the user-defined text, the partition size or the computed expression mark
            // the page modified.
            setModified(true);
        }

        public void
        insertUpdate(DocumentEvent documentEvent) {
            setModified(true);
        }

        public void
        removeUpdate(DocumentEvent documentEvent) {
            setModified(true);
        }


    // Instance Variables

    protected SybRadioButton _noDefaultOrComputedRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADB_NO_DEFAULT_OR_COMPUTED"));
    protected SybRadioButton _defaultValueRadioButton;
    protected SybRadioButton _userDefinedRadioButton;
    protected SQLAnyTextField _userDefinedTextField;
    protected SybCheckBox _literalStringCheckBox;
    protected SybRadioButton _systemDefinedRadioButton;
    protected SQLAnyComboBox _systemDefinedComboBox;
    protected SybLabel _partitionSizeTextLabel;
    protected SQLAnyIntegerTextField _partitionSizeTextField;
    protected SybRadioButton _computedValueRadioButton;
    protected SQLAnyTextArea _computedValueTextArea;

    }


    /**
     * Constraints page.
     */
    protected class ConstraintsPage extends SQLAnyBasePropertiesPageController implements ItemListener, DocumentListener {
        /**
         * Offers three exclusive choices: null allowed, not null, or unique. A glue row with both
         * weights 1.0 keeps the label and buttons at the top.
         */
        protected ConstraintsPage(SCDialogSupport dialogSupport) {
            super(dialogSupport, Support.getString("TABP_CONSTRAINTS"));

            _panel.add(
                _uniqueAndNullConstraintsTextLabel,
                0, 0,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS);
            _nullRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADB_NULL"));
            _notNullRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADB_NOT_NULL"));
            _uniqueRadioButton = new SybRadioButton(Support.getString("COLUMN_PROP_RADB_UNIQUE"));
            _panel.add(
                _nullRadioButton,
                0, 1,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS_FIRST);
            _panel.add(
                _notNullRadioButton,
                0, 2,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS_MIDDLE);
            _panel.add(
                _uniqueRadioButton,
                0, 3,
                0, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                INSETS_LAST);

            SQLAnyButtonGroup.createButtonGroup(
                new SybRadioButton[]{_nullRadioButton, _notNullRadioButton, _uniqueRadioButton});

            _panel.add(
                Box.createGlue(),
                0, 4,
                0, 1,
                1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                INSETS_NONE);

            _init();
        }


        // SQLAnyBasePropertiesPageController

        protected void
        _init() {
            // Unique is tested first and wins over the null flag, so a unique column shows Unique
            // whatever isNullAllowed returns.
            if (_column.isUnique()) {
                _uniqueRadioButton.setSelected(true);
            }
            else if (_column.isNullAllowed()) {
                _nullRadioButton.setSelected(true);
            }
            else {
                _notNullRadioButton.setSelected(true);
            }

            _nullRadioButton.addItemListener(this);
            _notNullRadioButton.addItemListener(this);
            _uniqueRadioButton.addItemListener(this);
        }

        // SQLAnyBasePropertiesPageController

        public void
        enableComponents() {
            _uniqueAndNullConstraintsTextLabel.setEnabled(_isEditable);
            _nullRadioButton.setEnabled(_isEditable);
            _notNullRadioButton.setEnabled(_isEditable);
            _uniqueRadioButton.setEnabled(_isEditable);
        }

        // SQLAnyBasePropertiesPageController

        public boolean
        deploy() {
            // Each choice maps onto two flags. Null gives null allowed and not unique, Not null
            // gives neither, and Unique gives unique with null not allowed.
            if (!_isEditable) return true;

            _column.setNullAllowed(_nullRadioButton.isSelected());
            _column.setUnique(_uniqueRadioButton.isSelected());

            return true;
        }

        // SCPageController

        public void
        onInitDialog() {
            super.onInitDialog();
            _hideApplyButton();
        }

        // SCPageController

        public void
        showHelp(boolean popup) {
            Support.showHelpIndex("HELP_SA_COLUMN_PROP_CONSTRAINTS", _dialogSupport, popup);
        }

        // SCPageController

        public void
        releaseResources() {
            _nullRadioButton.removeItemListener(this);
            _notNullRadioButton.removeItemListener(this);
            _uniqueRadioButton.removeItemListener(this);

            _uniqueAndNullConstraintsTextLabel = null;
            _nullRadioButton = null;
            _notNullRadioButton = null;
            _uniqueRadioButton = null;

            super.releaseResources();
        }

        // ItemListener

        public void
        itemStateChanged(ItemEvent itemEvent) {
            // Each item event, whether it selects or deselects a button, marks the page modified.
            setModified(true);
        }

        // DocumentListener

        public void
        changedUpdate(DocumentEvent documentEvent) {
            setModified(true);
        }

        public void
        insertUpdate(DocumentEvent documentEvent) {
            setModified(true);
        }

        public void
        removeUpdate(DocumentEvent documentEvent) {
            setModified(true);
        }

        // Instance Variables

        protected SybLabel _uniqueAndNullConstraintsTextLabel = new SybLabel(Support.getString("LABC_UNIQUE_AND_NULL_CONSTRAINTS"));
        /**
         * The label is created in its initializer so the constructor's first add call has it; the
         * radio buttons are built in the constructor body.
         */
        protected SybRadioButton _nullRadioButton;
        protected SybRadioButton _notNullRadioButton;
        protected SybRadioButton _uniqueRadioButton;

    }


    // PageControllers

    protected static final int GENERAL_PAGE_NUMBER = 0;
    protected static final int DATATYPE_PAGE_NUMBER = 1;
    protected static final int VALUE_PAGE_NUMBER = 2;
    protected static final int CONSTRAINTS_PAGE_NUMBER = 3;

    /**
     * Sizes the page array built in the constructor; each page index above must stay distinct and
     * smaller than this count.
     */
    private static final int NUMBER_OF_PAGES = 4;

}
