/*
 * Shows and edits a full-text index in a modal properties dialog with a General page and a Columns
 * page. showDialog builds the controller, which reads the index's refresh type once and shares it
 * with both inner pages through outer fields. The General page builds different widgets for an
 * immediate index (one label) and for a manual or automatic one (radio buttons, interval controls,
 * last refresh time, refresh and truncate buttons). GeneralPage.deploy copies the edited values
 * onto the index; the dialog-level deploy calls modify on it, and cancel calls revert. The Columns
 * page lists the index's columns and opens a details dialog for the selected rows.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAColumn;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SATextConfiguration;
import welredex.sa.SATextIndex;
import welredex.sa.SATextIndexColumn;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.TextIndexTC;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;
import welredex.sa.plugin.dialogs.TextIndexRefreshDataDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

public class TextIndexProperties extends SQLAnyBasePropertiesDialogController {

    /**
     * Returns false without showing anything when building the controller throws SAException, for
     * example while the Columns page loads the column set; otherwise it returns whatever render
     * reports.
     */
    public static boolean showDialog(Window parent, SATextIndex textIndex) {

	SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
	try {
	    dialogSupport.setDialogController(
		new TextIndexProperties(dialogSupport, textIndex));
	} catch (SAException e) {
	    Support.handleSAException(parent, e);
	    return false;
	}

	// The localized title template receives the index's display name as its single argument.
	dialogSupport.setTitle(MessageText.format(
	    Support.getString("TXTINDEX_PROP_WINT"),
	    new Object[] { textIndex.getDisplayName() }));
	dialogSupport.setResizable(true);
	dialogSupport.setStandardButtons(true);
	dialogSupport.setModal(true);

	return dialogSupport.render();
    }

    protected TextIndexProperties(SCDialogSupport dialogSupport,
	SATextIndex textIndex)
	throws SAException {
	// The array holds exactly the two pages created below, so its size must match if a page is
	// added or removed.
	super(dialogSupport, new SCPageController[2]);
	_textIndex = textIndex;
	// The refresh type and the immediate flag must be set before the pages are built, because the
	// GeneralPage constructor reads _isImmediate to choose its widgets; built earlier, it would
	// see false and create the manual and automatic controls for an immediate index.
	_refreshType = textIndex.getRefreshType();
	_isImmediate = (_refreshType == SATextIndex.RefreshType.IMMEDIATE);
	_pageControllers[0] = new GeneralPage(dialogSupport);
	// The ColumnsPage constructor can throw SAException, which propagates out to showDialog.
	_pageControllers[1] = new ColumnsPage(dialogSupport);
    }

    /**
     * On failure it shows the error and returns false without clearing the modified state, so the
     * pending edits remain marked as unsaved.
     */
    public boolean deploy() {
	try {
	    _textIndex.modify();
	    clearModified();
	} catch (SAException e) {
	    Support.showSAException(getJDialog(), e);
	    return false;
	}
	return true;
    }

    /**
     * Discards the pending changes held on the index object; it never reports failure.
     */
    public boolean cancel() {
	_textIndex.revert();
	return true;
    }

    /**
     * Drops the index reference after the pages have had their setup, then lets the base class
     * release the rest.
     */
    public void releaseResources() {
	_textIndex = null;
	_refreshType = null;
	super.releaseResources();
    }

    protected SATextIndex _textIndex;
    protected SATextIndex.RefreshType _refreshType;
    /**
     * Fixed for the life of the dialog; when it is true, every manual and automatic widget field
     * stays null, so each use of them is guarded by a check of this flag.
     */
    protected boolean _isImmediate;

    /**
     * Edits the name, refresh settings and comment, and shows the read-only type, table, dbspace
     * and text configuration. Any edit marks the page modified through the listener methods.
     */
    protected class GeneralPage
	extends SQLAnyBasePropertiesPageController
	implements DocumentListener, ItemListener, ChangeListener,
	    ActionListener {

	protected GeneralPage(SCDialogSupport dialogSupport) {
	    super(dialogSupport, Support.getString("TABP_GENERAL"));

	    // Column 0 holds captions and column 1 holds values; a grid width of 0 is
	    // GridBagConstraints.REMAINDER, so those cells span to the end of the row.
	    _panel.add(
		_iconLabel,
		0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_nameTextField,
		1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		new JSeparator(),
		0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_typeTextLabel = new SybLabel(
		    Support.getString("LABC_TYPE")),
		0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_typeLabel = new SybLabel(),
		1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_tableTextLabel = new SybLabel(
		    Support.getString("LABC_TABLE")),
		0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_tableLabel = new SybLabel(),
		1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		new JSeparator(),
		0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_dbspaceTextLabel = new SybLabel(
		    Support.getString("LABC_DBSPACE")),
		0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_dbspaceLabel = new SybLabel(),
		1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_textConfigurationTextLabel = new SybLabel(
		    Support.getString(
			"LABC_TEXT_CONFIGURATION_OBJECT")),
		0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_textConfigurationLabel = new SybLabel(),
		1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		new JSeparator(),
		0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_refreshTypeTextLabel = new SybLabel(
		    Support.getString(
			"LABC_REFRESH_TYPE")),
		0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    SQLAnyGridBagPanel refreshTypePanel =
		new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);

	    // In immediate mode only this static label is built; the radio buttons, spinner, units
	    // combo, last refresh labels and both buttons are never created.
	    if (_isImmediate) {
		refreshTypePanel.add(
		    _immediateLabel = new SybLabel(
			Support.getString(
			    "LABL_IMMEDIATE")),
		    0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
	    } else {
		_manualRadioButton = new SybRadioButton(
		    Support.getString(
			"TXTINDEX_PROP_RADB_MANUAL"));

		_autoRadioButton = new SybRadioButton(
		    Support.getString(
			"TXTINDEX_PROP_RADC_AUTOMATIC"));

		_everyLabel = new SybLabel(
		    Support.getString(
			"TXTINDEX_PROP_LABL_EVERY"));

		// Starts at 1 and allows values from 1 up to Short.MAX_VALUE, which is 32767.
		_intervalSpinner =
		    new SQLAnyIntegerSpinner(1, 1, Short.MAX_VALUE);

		_intervalUnitsComboBox = new SQLAnyComboBox();

		// Grouping makes manual and automatic mutually exclusive, so exactly one of them can be
		// selected.
		SQLAnyButtonGroup.createButtonGroup(
		    new AbstractButton[] {
			_manualRadioButton,
			_autoRadioButton });

		refreshTypePanel.add(
		    _manualRadioButton,
		    0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
		    GridBagConstraints.NONE,
		    SQLAnyPanelConstants.INSETS_FIRST);

		refreshTypePanel.add(
		    _autoRadioButton,
		    0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		    GridBagConstraints.NONE,
		    SQLAnyPanelConstants.INSETS_LAST);

		refreshTypePanel.add(
		    _everyLabel,
		    1, 1, 1, 1, 0.0, 0.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE,
		    SQLAnyPanelConstants.INSETS_LAST);

		refreshTypePanel.add(
		    _intervalSpinner,
		    2, 1, 1, 1, 0.0, 0.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE,
		    SQLAnyPanelConstants.INSETS_LAST);

		refreshTypePanel.add(
		    _intervalUnitsComboBox,
		    3, 1, 0, 1, 0.0, 0.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE,
		    SQLAnyPanelConstants.INSETS_LAST);
	    }

	    _panel.add(
		refreshTypePanel,
		1, 8, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL,
		SQLAnyPanelConstants.INSETS_NONE);

	    if (!_isImmediate) {
		_panel.add(
		    _lastRefreshTimeTextLabel = new SybLabel(
			Support.getString(
			    "LABC_LAST_REFRESH_TIME")),
		    0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

		_panel.add(
		    _lastRefreshTimeLabel = new SybLabel(),
		    1, 9, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
		    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

		_refreshNowButton = new SybButton(
		    Support.getString(
			"TXTINDEX_PROP_BTTE_REFRESH_NOW"));

		_truncateNowButton = new SybButton(
		    Support.getString(
			"TXTINDEX_PROP_BTTN_TRUNCATE_NOW"));

		// The glue spans columns 0 and 1 with horizontal weight 1, pushing the two buttons to the
		// right edge of row 10.
		_panel.add(
		    Box.createGlue(),
		    0, 10, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
		    GridBagConstraints.HORIZONTAL,
		    SQLAnyPanelConstants.INSETS_NONE);

		_panel.add(
		    _refreshNowButton,
		    2, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

		_panel.add(
		    _truncateNowButton,
		    3, 10, 0, 1, 0.0, 0.0, GridBagConstraints.EAST,
		    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
	    }

	    _panel.add(
		new JSeparator(),
		0, 11, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

	    _commentTextArea = new SQLAnyTextArea();
	    _commentTextArea.getScrollPane().setPreferredSize(
		new Dimension(250, 75));

	    _commentTextLabel = new SybLabel(
		Support.getString("TXTINDEX_PROP_LBCM_COMMENT"));
	    _commentTextLabel.setLabelFor(_commentTextArea);

	    _panel.add(
		_commentTextLabel,
		0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_commentTextArea.getScrollPane(),
		1, 12, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

	    // Runs after the layout is built, because it fills components that must already exist.
	    _init();
	}

	protected void _init() {

	    // The units combo offers every interval unit, each stored with its enum as user data. The
	    // spinner and combo default to 1 and the default units, so a manual index shows usable
	    // values if the user switches to automatic.
	    if (!_isImmediate) {
		for (SATextIndex.RefreshIntervalUnits unit :
			 SATextIndex.RefreshIntervalUnits.values()) {
		    _intervalUnitsComboBox.addItem(new SQLAnyTextUserData(
			unit.getLocalizedName(), unit));
		}

		_intervalSpinner.setValue(Long.valueOf(1L));
		_intervalUnitsComboBox.setSelectedUserData(
		    SATextIndex.DEFAULT_REFRESH_INTERVAL_UNITS);
	    }

	    _iconLabel.setIcon(_textIndex.getLargeIcon());
	    _nameTextField.setText(_textIndex.getIndexName());
	    _typeLabel.setText(_textIndex.getDisplayType());
	    _tableLabel.setText(SATable.getDisplayName(
		_textIndex.getTableName(), _textIndex.getTableOwner()));
	    _dbspaceLabel.setText(_textIndex.getDbspace());
	    _textConfigurationLabel.setText(
		SATextConfiguration.getDisplayName(
		    _textIndex.getTextConfigurationName(),
		    _textIndex.getTextConfigurationOwner()));

	    // Values are loaded here, before any listener is attached below, so filling the form does
	    // not mark the page modified. An immediate index has no refresh widgets to fill, and a new
	    // enum constant fails fast with AssertionError.
	    switch (_refreshType) {
	    case MANUAL:
		_manualRadioButton.setSelected(true);
		_updateLastRefreshTime();
		break;
	    case AUTO:
		_autoRadioButton.setSelected(true);
		// Only an automatic index has an interval; a manual one keeps the defaults set above.
		_intervalSpinner.setValue(_textIndex.getRefreshInterval());
		_intervalUnitsComboBox.setSelectedUserData(
		    _textIndex.getRefreshIntervalUnits());
		_updateLastRefreshTime();
		break;
	    case IMMEDIATE:
		break;
	    default:
		throw new AssertionError("Unexpected refresh type: " +
		    _refreshType);
	    }

	    _commentTextArea.setText(_textIndex.getComment());
	    // Listeners are registered only after all initial values are in place; the refresh-related
	    // ones exist only in non-immediate mode and are removed under the same guard in
	    // releaseResources.
	    _nameTextField.getDocument().addDocumentListener(this);

	    if (!_isImmediate) {
		_manualRadioButton.addItemListener(this);
		_autoRadioButton.addItemListener(this);
		_intervalSpinner.addChangeListener(this);
		_intervalSpinner.getTextField().getDocument().addDocumentListener(
		    this);
		_intervalUnitsComboBox.addItemListener(this);
		_refreshNowButton.addActionListener(this);
		_truncateNowButton.addActionListener(this);
	    }

	    _commentTextArea.getDocument().addDocumentListener(this);
	}

	/**
	 * Only valid when the index is not immediate, because the last refresh time label is created
	 * only then.
	 */
	protected void _updateLastRefreshTime() {

	    _lastRefreshTimeLabel.setText(SQLAnyUtils.getDisplayTimestamp(
		_textIndex.getLastRefreshTime(), true));
	}

	/**
	 * The truncate button is enabled only when the index has a last refresh time. The interval
	 * label, spinner and units combo are enabled only while automatic is selected. In immediate
	 * mode this does nothing.
	 */
	public void enableComponents() {
	    if (!_isImmediate) {
		_truncateNowButton.setEnabled(
		    _textIndex.getLastRefreshTime() != null);
		boolean isAuto = _autoRadioButton.isSelected();

		_everyLabel.setEnabled(isAuto);
		_intervalSpinner.setEnabled(isAuto);
		_intervalUnitsComboBox.setEnabled(isAuto);
	    }
	}

	/**
	 * If the refresh dialog returns false, nothing changes. Otherwise the page re-reads the last
	 * refresh time and re-enables controls, which can turn truncate on once a time exists.
	 */
	protected void _refreshNow() {

	    if (!TextIndexRefreshDataDialog.showDialog(getJDialog(),
		    _textIndex)) {
		return;
	    }

	    _updateLastRefreshTime();
	    enableComponents();
	}

	protected void _truncateNow() {

	    // The index's result set details query is closed before its data is truncated.
	    TextIndexTC.closeQueryForResultSetDetailsPanel(_textIndex);

	    try {
		_textIndex.truncateData();
		_updateLastRefreshTime();
		enableComponents();
	    } catch (SAException e) {
		// On failure the error is shown, and the label and buttons keep their previous state.
		Support.showSAException(getJDialog(), e);
	    }
	}

	public boolean verify() {
	    String indexName = _textIndex.getIndexName();
	    String newName = _nameTextField.getText().trim();

	    // The name checks only apply when the name was changed
	    if (!indexName.equals(newName)) {
		if (newName.length() == 0) {
		    Support.showError(getJDialog(),
			Support.getString(
			    "TXTINDEX_ERRM_NAME_EMPTY"));
		    _nameTextField.requestFocusInWindow();
		    return false;
		} else if (Support.errorIfIdentifierInvalid(getJDialog(),
			       _textIndex.getDatabase(), newName)) {
		    _nameTextField.requestFocusInWindow();
		    return false;
		} else if (Support.warnIfSQLReservedWord(getJDialog(),
			       _textIndex.getDatabase(), newName)) {
		    _nameTextField.requestFocusInWindow();
		    return false;
		}

		try {
		    long tableId = _textIndex.getTableId();
		    long indexId = _textIndex.getIndexId();

		    // Looks for another text index on the same table whose name matches
		    // case-insensitively. Renaming to "ftidx" fails when an index "FTIdx" already exists
		    // on that table, but changing only the case of this index's own name passes, because
		    // its own index id is skipped.
		    for (SATextIndex index : _textIndex.getDatabase().
			     getTextIndexSet().getObjects()) {

			if (index.getTableId() == tableId &&
			    index.getIndexId() != indexId &&
			    index.getIndexName().equalsIgnoreCase(newName)) {
			    Support.showError(getJDialog(),
				Support.getString(
				    "TXTINDEX_ERRM_NAME_EXISTS"));
			    _nameTextField.requestFocusInWindow();
			    return false;
			}
		    }
		} catch (SAException e) {
		    Support.showSAException(getJDialog(), e);
		    return false;
		}
	    }

	    if (!_isImmediate) {
		// A zero interval blocks saving only when automatic is selected; manual mode ignores the
		// spinner.
		if (_autoRadioButton.isSelected() &&
		    _intervalSpinner.getIntValue() == 0) {
		    Support.showError(getJDialog(),
			Support.getString(
			    "TXTINDEX_ERRM_INTERVAL_EMPTY"));
		    _intervalSpinner.getTextField().requestFocusInWindow();
		    return false;
		}
	    }

	    return true;
	}

	public boolean deploy() {
	    // The name is trimmed, just as verify checked it.
	    _textIndex.setIndexName(_nameTextField.getText().trim());

	    // For an immediate index the refresh type and interval are left untouched.
	    if (!_isImmediate) {
		if (_autoRadioButton.isSelected()) {
		    _textIndex.setRefreshType(SATextIndex.RefreshType.AUTO);
		    // The cast works because _init fills the combo only with RefreshIntervalUnits values.
		    _textIndex.setRefreshInterval(
			(long)_intervalSpinner.getIntValue(),
			(SATextIndex.RefreshIntervalUnits)
			    _intervalUnitsComboBox.getSelectedUserData());
		} else {
		    _textIndex.setRefreshType(SATextIndex.RefreshType.MANUAL);
		    // Switching to manual clears both the interval and its units by passing null.
		    _textIndex.setRefreshInterval(null, null);
		}
	    }

	    _textIndex.setComment(_commentTextArea.getText());
	    return true;
	}

	public void showHelp(boolean isModal) {
	    Support.showHelpIndex("HELP_SA_TXTINDEX_PROP_GENERAL",
		_dialogSupport, isModal);
	}

	/**
	 * Removes the same listeners _init added, under the same immediate check, before the widget
	 * references are dropped.
	 */
	public void releaseResources() {
	    _nameTextField.getDocument().removeDocumentListener(this);

	    if (!_isImmediate) {
		_manualRadioButton.removeItemListener(this);
		_autoRadioButton.removeItemListener(this);
		_intervalSpinner.removeChangeListener(this);
		_intervalSpinner.getTextField().getDocument(
		    ).removeDocumentListener(this);
		_intervalUnitsComboBox.removeItemListener(this);
		_refreshNowButton.removeActionListener(this);
		_truncateNowButton.removeActionListener(this);
	    }

	    _commentTextArea.getDocument().removeDocumentListener(this);
	    _iconLabel = null;
	    _nameTextField = null;
	    _typeTextLabel = null;
	    _typeLabel = null;
	    _tableTextLabel = null;
	    _tableLabel = null;
	    _dbspaceTextLabel = null;
	    _dbspaceLabel = null;
	    _textConfigurationTextLabel = null;
	    _textConfigurationLabel = null;
	    _refreshTypeTextLabel = null;
	    _immediateLabel = null;
	    _manualRadioButton = null;
	    _autoRadioButton = null;
	    _everyLabel = null;
	    _intervalSpinner = null;
	    _intervalUnitsComboBox = null;
	    _lastRefreshTimeTextLabel = null;
	    _lastRefreshTimeLabel = null;
	    _refreshNowButton = null;
	    _truncateNowButton = null;
	    _commentTextLabel = null;
	    _commentTextArea = null;
	    super.releaseResources();
	}

	// implementation of DocumentListener

	public void changedUpdate(DocumentEvent e) {
	    _handleDocumentEvent(e);
	}

	public void insertUpdate(DocumentEvent e) {
	    _handleDocumentEvent(e);
	}

	public void removeUpdate(DocumentEvent e) {
	    _handleDocumentEvent(e);
	}

	/**
	 * Marks the page modified for edits to the name, the comment or the spinner's text. The
	 * immediate check comes first, so the null spinner is never touched in immediate mode. Spinner
	 * text changes are ignored while SQLAnyUtils reports that a formatted text field is handling a
	 * focus event.
	 */
	protected void _handleDocumentEvent(DocumentEvent e) {
	    Document document = e.getDocument();

	    if (document == _nameTextField.getDocument() ||
		document == _commentTextArea.getDocument() ||
		(!_isImmediate &&
		    !SQLAnyUtils.isJFormattedTextFieldHandlingFocusEvent() &&
		    document == _intervalSpinner.getTextField().getDocument()
		)) {

		setModified(true);
	    }
	}

	// implementation of ItemListener

	public void itemStateChanged(ItemEvent e) {
	    setModified(true);

	    if (!_isImmediate) {
		Object source = e.getSource();

		if (source == _manualRadioButton ||
		    source == _autoRadioButton) {
		    enableComponents();
		}
	    }
	}

	// implementation of ChangeListener

	public void stateChanged(ChangeEvent e) {
	    setModified(true);
	}

	// implementation of ActionListener

	public void actionPerformed(ActionEvent e) {
	    Object source = e.getSource();

	    if (source == _refreshNowButton) {
		_refreshNow();
	    } else if (source == _truncateNowButton) {
		_truncateNow();
	    }
	}

	protected SybLabel _iconLabel = new SybLabel();
	protected SQLAnyTextField _nameTextField = new SQLAnyTextField();
	protected SybLabel _typeTextLabel;
	protected SybLabel _typeLabel;
	protected SybLabel _tableTextLabel;
	protected SybLabel _tableLabel;
	protected SybLabel _dbspaceTextLabel;
	protected SybLabel _dbspaceLabel;
	protected SybLabel _textConfigurationTextLabel;
	protected SybLabel _textConfigurationLabel;
	protected SybLabel _refreshTypeTextLabel;
	protected SybLabel _immediateLabel;
	protected SybRadioButton _manualRadioButton;
	protected SybRadioButton _autoRadioButton;
	protected SybLabel _everyLabel;
	protected SQLAnyIntegerSpinner _intervalSpinner;
	protected SQLAnyComboBox _intervalUnitsComboBox;
	protected SybLabel _lastRefreshTimeTextLabel;
	protected SybLabel _lastRefreshTimeLabel;
	protected SybButton _refreshNowButton;
	protected SybButton _truncateNowButton;
	protected SybLabel _commentTextLabel;
	protected SQLAnyTextArea _commentTextArea;
    }

    /**
     * Shows the index's columns in a read-only table with name, id, data type and comment, and
     * opens a details dialog for the selected rows on a button press or double-click. The details
     * button is enabled only while some row is selected.
     */
    protected class ColumnsPage
	extends SQLAnyBasePropertiesPageController
	implements ListSelectionListener, MouseListener, ActionListener {

	protected ColumnsPage(SCDialogSupport dialogSupport)
	    throws SAException {
	    super(dialogSupport, Support.getString("TABP_COLUMNS"));

	    _columnsTable.getScrollPane().setPreferredSize(
		new Dimension(350, 250));

	    _columnsTextLabel = new SybLabel(
		Support.getString(
		    "TXTINDEX_PROP_SNCM_COLUMNS"));
	    _columnsTextLabel.setLabelFor(_columnsTable);

	    _panel.add(
		_columnsTextLabel,
		0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _panel.add(
		_columnsTable.getScrollPane(),
		0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

	    _detailsButton = new SybButton(Support.getString(
		"TXTINDEX_PROP_BTTN_DETAILS"));

	    _panel.add(
		_detailsButton,
		0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);

	    _init();
	}

	/**
	 * A failure while reading the column set propagates to the constructor and on to showDialog.
	 * Each row is built from the table column behind the index column, and its comment has its
	 * whitespace compressed so it fits on one line.
	 */
	protected void _init() throws SAException {

	    for (SATextIndexColumn column :
		     _textIndex.getColumnSet().getObjects()) {

		SAColumn tableColumn = column.getTableColumn();

		_columnsTable.addRow(new Object[] {
		    Support.createITU(tableColumn),
		    Long.valueOf(tableColumn.getColumnId()),
		    tableColumn.getDisplayDataType(),
		    SQLAnyUtils.compressWhitespace(tableColumn.getComment()) });
	    }

	    // Sizes the id column, index 1, to fit its contents.
	    _columnsTable.setColumnWidthToFit(1);
	    _columnsTable.addListSelectionListener(this);
	    _columnsTable.addMouseListener(this);
	    _detailsButton.addActionListener(this);
	}

	public void enableComponents() {
	    _detailsButton.setEnabled(_columnsTable.getSelectedRowCount() > 0);
	}

	/**
	 * Opens one details dialog per selected row, in turn. It relies on the cell in column 0
	 * carrying the SAColumn as its user data, as the cast requires.
	 */
	protected void _showColumnDetails() {
	    for (int row : _columnsTable.getSelectedRows()) {
		SAColumn column = (SAColumn)_columnsTable.getUserDataAt(row, 0);
		ColumnDetailsDialog.showDialog(getJDialog(), column);
	    }
	}

	public void showHelp(boolean isModal) {
	    Support.showHelpIndex("HELP_SA_TXTINDEX_PROP_COLUMNS",
		_dialogSupport, isModal);
	}

	/**
	 * The listeners are removed before the table is destroyed and the references are dropped.
	 */
	public void releaseResources() {
	    _columnsTable.removeListSelectionListener(this);
	    _columnsTable.removeMouseListener(this);
	    _detailsButton.removeActionListener(this);
	    _columnsTable.destroy();
	    _columnsTextLabel = null;
	    _columnsTable = null;
	    _detailsButton = null;
	    super.releaseResources();
	}

	// implementation of ListSelectionListener

	public void valueChanged(ListSelectionEvent e) {
	    enableComponents();
	}

	// implementation of MouseListener

	public void mouseClicked(MouseEvent event) {
	    // Only a double-click or more opens details, and it acts on the current selection, not on
	    // the clicked cell.
	    if (event.getClickCount() > 1) {
		_showColumnDetails();
	    }
	}

	/**
	 * The remaining MouseListener methods are required by the interface and have nothing to do.
	 */
	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	// implementation of ActionListener

	public void actionPerformed(ActionEvent e) {
	    _showColumnDetails();
	}

	protected SybLabel _columnsTextLabel;
	/**
	 * The id column is declared as Long, which matches the Long values added in _init.
	 */
	protected SQLAnyTable _columnsTable = new SQLAnyTable(
	    new SQLAnyTableColumnInfo[] {
		new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"),
		    Support.getString("TBLH_NAME_TTIP")),
		new SQLAnyTableColumnInfo(Support.getString("TBLH_ID"),
		    Support.getString("TBLH_ID_TTIP"), Long.class),
		new SQLAnyTableColumnInfo(Support.getString("TBLH_DATA_TYPE"),
		    Support.getString("TBLH_DATA_TYPE_TTIP")),
		new SQLAnyTableColumnInfo(Support.getString("TBLH_COMMENT"),
		    Support.getString("TBLH_COMMENT_TTIP")),
	});

	protected SybButton _detailsButton;
    }
}
