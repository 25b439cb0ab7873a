/*
 * Edits one SATextConfiguration object that is shared by all three pages through the outer
 * controller's field. Each page fills its controls from the object when it is constructed, and
 * attaches its listeners only afterwards so that loading marks nothing modified; after that, user
 * edits mark the page modified. The two editable pages copy their controls back through setters in
 * their own deploy methods. The controller's modify and, on cancel, its revert both act on that
 * same object. Of the three pages, only the Options page constructor declares SAException, so a
 * failure while reading option settings makes the controller constructor throw, and showDialog
 * reports it without opening anything.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIntegerSpinner;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SAException;
import welredex.sa.SAMVOption;
import welredex.sa.SATextConfiguration;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Properties dialog for a text configuration object: the General page (term breaker, term
 * lengths and comment), the Stoplist page, and the Options page that lists the option settings
 * stored with the object.
 */
public class TextConfigurationProperties extends SQLAnyBasePropertiesDialogController {

	public static boolean showDialog(Window parent, SATextConfiguration textConfiguration) {
		// The support object is passed to the controller and to each of its pages, so it is
		// created first.
		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
		try {
			// Building the controller also builds all three pages, so any load failure is raised
			// here, inside the try.
			dialogSupport.setDialogController(new TextConfigurationProperties(dialogSupport, textConfiguration));
		} catch (SAException e) {
			// No dialog exists yet, so the error is reported over the parent window and false is
			// returned.
			Support.handleSAException(parent, e);
			return false;
		}
		// The title pattern receives the object's display name as its first argument.
		dialogSupport.setTitle(MessageText.format(Support.getString("TXTCONFIG_PROP_WINT"),
			new Object[] {textConfiguration.getDisplayName()}));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);
		// render blocks while the modal dialog is open, and its result is returned as it is.
		return dialogSupport.render();
	}

	protected SATextConfiguration _textConfiguration;

	protected TextConfigurationProperties(SCDialogSupport dialogSupport,
			SATextConfiguration textConfiguration) throws SAException {
		// Three page slots; _textConfiguration is assigned before any page is built, because every
		// page constructor reads it.
		super(dialogSupport, new SCPageController[3]);
		_textConfiguration = textConfiguration;
		_pageControllers[0] = new GeneralPage(dialogSupport);
		_pageControllers[1] = new StoplistPage(dialogSupport);
		// This is the only page constructor that can throw, ending construction before the dialog
		// is shown.
		_pageControllers[2] = new OptionsPage(dialogSupport);
	}

	/**
	 * The pages only stage their values on the object; they reach the database here, and the
	 * modified state is cleared only when that succeeds.
	 */
	public boolean deploy() {
		try {
			_textConfiguration.modify();
			clearModified();
			return true;
		} catch (SAException e) {
			Support.showSAException(getJDialog(), e);
			return false;
		}
	}

	/**
	 * Reverting drops whatever the page setters staged on the object, and returning true always
	 * lets the dialog close.
	 */
	public boolean cancel() {
		_textConfiguration.revert();
		return true;
	}

	public void releaseResources() {
		// Only the object reference is dropped here; each page releases its own components.
		_textConfiguration = null;
		super.releaseResources();
	}

	protected class GeneralPage extends SQLAnyBasePropertiesPageController
			implements DocumentListener, ItemListener, ChangeListener {

		/**
		 * The icon, name, type, owner and collation labels are read-only and filled once by _init.
		 */
		protected SybLabel _iconLabel = new SybLabel();
		protected SybLabel _nameLabel = new SybLabel();
		protected SybLabel _typeLabel = new SybLabel();
		protected SybLabel _ownerLabel = new SybLabel();
		protected SybLabel _collationLabel = new SybLabel();
		protected SybRadioButton _genericRadioButton =
			new SybRadioButton(Support.getString("TXTCONFIG_PROP_RADB_GENERIC"));
		protected SybRadioButton _ngramRadioButton =
			new SybRadioButton(Support.getString("TXTCONFIG_PROP_RADB_NGRAM"));
		protected SybLabel _minimumTermLengthTextLabel =
			new SybLabel(Support.getString("TXTCONFIG_PROP_LBCM_MINIMUM_TERM_LENGTH"));
		/**
		 * Constructed with the arguments 1, 1 and 60; _init then sets the spinner to the stored
		 * value.
		 */
		protected SQLAnyIntegerSpinner _minimumTermLengthSpinner = new SQLAnyIntegerSpinner(1, 1, 60);
		protected SybLabel _maximumTermLengthTextLabel =
			new SybLabel(Support.getString("TXTCONFIG_PROP_LBCM_MAXIMUM_TERM_LENGTH"));
		protected SQLAnyIntegerSpinner _maximumTermLengthSpinner = new SQLAnyIntegerSpinner(1, 1, 60);
		protected SybLabel _commentTextLabel = new SybLabel(Support.getString("TXTCONFIG_PROP_LBCM_COMMENT"));
		protected SQLAnyTextArea _commentTextArea = new SQLAnyTextArea();

		/**
		 * The page's title string is passed to the base controller along with the support object.
		 */
		protected GeneralPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, Support.getString("TABP_GENERAL"));

			// Row layout: 0 holds the icon and name, 1 a separator, 2 to 4 the read-only type,
			// owner and collation, 5 a separator, 6 to 8 the term breaker and term lengths, 9 a
			// separator, and 10 the comment, which alone takes extra height.
			_panel.add(_iconLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_nameLabel, 1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(new JSeparator(), 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_addRow(2, new SybLabel(Support.getString("LABC_TYPE")), _typeLabel);
			_addRow(3, new SybLabel(Support.getString("LABC_OWNER")), _ownerLabel);
			_addRow(4, new SybLabel(Support.getString("LABC_COLLATION")), _collationLabel);
			_panel.add(new JSeparator(), 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] {_genericRadioButton, _ngramRadioButton});
			// The nested panel lets the two radio buttons occupy one cell, so _addRow can place
			// them as a single component next to their caption.
			SQLAnyGridBagPanel radioButtonsPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			radioButtonsPanel.add(_genericRadioButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			radioButtonsPanel.add(_ngramRadioButton, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_addRow(6, new SybLabel(Support.getString("LABC_TERM_BREAKER")), radioButtonsPanel);
			_minimumTermLengthTextLabel.setLabelFor(_minimumTermLengthSpinner);
			_addRow(7, _minimumTermLengthTextLabel, _minimumTermLengthSpinner);
			_maximumTermLengthTextLabel.setLabelFor(_maximumTermLengthSpinner);
			_addRow(8, _maximumTermLengthTextLabel, _maximumTermLengthSpinner);
			_panel.add(new JSeparator(), 0, 9, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

			// The comment area gets a preferred size of 250 by 75 and grows with the dialog, since
			// row 10 has weights 1.0 and fills both directions.
			_commentTextArea.getScrollPane().setPreferredSize(new Dimension(250, 75));
			_commentTextLabel.setLabelFor(_commentTextArea);
			_panel.add(_commentTextLabel, 0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_commentTextArea.getScrollPane(), 1, 10, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);
			_init();
		}

		/**
		 * Places a caption in column 0 and a component in column 1 of row y; the component takes
		 * the rest of the row but keeps its natural size.
		 */
		protected void _addRow(int y, SybLabel textLabel, java.awt.Component component) {
			_panel.add(textLabel, 0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(component, 1, y, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
		}

		protected void _init() {
			// The term breaker radio is set to NGRAM only when the stored breaker is NGRAM; any
			// other value selects generic.
			_iconLabel.setIcon(_textConfiguration.getLargeIcon());
			_nameLabel.setText(_textConfiguration.getName());
			_typeLabel.setText(_textConfiguration.getDisplayType());
			_ownerLabel.setText(_textConfiguration.getOwner());
			_collationLabel.setText(_textConfiguration.getCollation());
			(_textConfiguration.getTermBreaker() == SATextConfiguration.TermBreaker.NGRAM ?
				_ngramRadioButton : _genericRadioButton).setSelected(true);
			Short minTermLength = _textConfiguration.getMinTermLength();
			// A stored minimum of null shows as 1, so a configuration with no minimum opens with
			// the spinner at 1.
			_minimumTermLengthSpinner.setValue(minTermLength != null ? minTermLength.longValue() : 1L);
			_maximumTermLengthSpinner.setValue((long) _textConfiguration.getMaxTermLength());
			// The comment is set before the document listener is attached below, so loading it
			// does not count as an edit.
			_commentTextArea.setText(_textConfiguration.getComment());
			// Listeners come after the stored values, so showing them does not mark the page.
			_genericRadioButton.addItemListener(this);
			_ngramRadioButton.addItemListener(this);
			_minimumTermLengthSpinner.addChangeListener(this);
			_maximumTermLengthSpinner.addChangeListener(this);
			_commentTextArea.getDocument().addDocumentListener(this);
		}

		/**
		 * The minimum term length applies only to the generic term breaker.
		 */
		public void enableComponents() {
			// The reason for this rule is given above; it runs on every radio change through
			// itemStateChanged.
			boolean isGeneric = _genericRadioButton.isSelected();
			_minimumTermLengthTextLabel.setEnabled(isGeneric);
			_minimumTermLengthSpinner.setEnabled(isGeneric);
		}

		public boolean deploy() {
			// With NGRAM selected the minimum term length is left on the object as it was, since
			// only the generic branch sets it; the maximum and the comment are set in both cases.
			if (_ngramRadioButton.isSelected()) {
				_textConfiguration.setTermBreaker(SATextConfiguration.TermBreaker.NGRAM);
			} else {
				_textConfiguration.setTermBreaker(SATextConfiguration.TermBreaker.GENERIC);
				_textConfiguration.setMinTermLength((short) _minimumTermLengthSpinner.getIntValue());
			}
			// The spinner's int value is narrowed to short for the setter.
			_textConfiguration.setMaxTermLength((short) _maximumTermLengthSpinner.getIntValue());
			_textConfiguration.setComment(_commentTextArea.getText());
			// This page never rejects OK; no database call happens here, so database errors
			// surface only in the controller's deploy.
			return true;
		}

		public void showHelp(boolean isContextSensitive) {
			// Each page opens its own help topic key.
			Support.showHelpIndex("HELP_SA_TXTCONFIG_PROP_GENERAL", _dialogSupport, isContextSensitive);
		}

		public void releaseResources() {
			// Every listener attached in _init is removed before the component references are
			// nulled.
			_genericRadioButton.removeItemListener(this);
			_ngramRadioButton.removeItemListener(this);
			_minimumTermLengthSpinner.removeChangeListener(this);
			_maximumTermLengthSpinner.removeChangeListener(this);
			_commentTextArea.getDocument().removeDocumentListener(this);
			_iconLabel = null;
			_nameLabel = null;
			_typeLabel = null;
			_ownerLabel = null;
			_collationLabel = null;
			_genericRadioButton = null;
			_ngramRadioButton = null;
			_minimumTermLengthTextLabel = null;
			_minimumTermLengthSpinner = null;
			_maximumTermLengthTextLabel = null;
			_maximumTermLengthSpinner = null;
			_commentTextLabel = null;
			_commentTextArea = null;
			super.releaseResources();
		}

		/**
		 * A radio change marks the page and also re-runs enableComponents, so the minimum-length
		 * controls follow the selected term breaker.
		 */
		public void itemStateChanged(ItemEvent e) {
			setModified(true);
			enableComponents();
		}

		/**
		 * Spinner changes only mark the page; they affect no other control.
		 */
		public void stateChanged(ChangeEvent e) {
			setModified(true);
		}

		/**
		 * Any change to the comment's document, including an attribute change, marks the page
		 * modified.
		 */
		public void changedUpdate(DocumentEvent e) {
			setModified(true);
		}

		public void insertUpdate(DocumentEvent e) {
			setModified(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setModified(true);
		}
	}

	/**
	 * The words that are left out of text indexes, separated by white space.
	 */
	protected class StoplistPage extends SQLAnyBasePropertiesPageController implements DocumentListener {

		/**
		 * The caption and the area that holds the stoplist words.
		 */
		protected SybLabel _stoplistTextLabel = new SybLabel(Support.getString("TXTCONFIG_PROP_SNCM_STOPLIST"));
		protected SQLAnyTextArea _stoplistTextArea = new SQLAnyTextArea();

		protected StoplistPage(SCDialogSupport dialogSupport) {
			super(dialogSupport, Support.getString("TABP_STOPLIST"));
			// The area gets a preferred size of 300 by 200 and takes all extra space on the page.
			_stoplistTextArea.getScrollPane().setPreferredSize(new Dimension(300, 200));
			_stoplistTextLabel.setLabelFor(_stoplistTextArea);
			_panel.add(_stoplistTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_stoplistTextArea.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

			// A null stoplist shows as an empty area; otherwise the words are joined with single
			// spaces in the set's iteration order, so {a, the, of} shows as "a the of".
			Set<String> stoplist = _textConfiguration.getStoplist();
			_stoplistTextArea.setText(stoplist != null ? String.join(" ", stoplist) : "");
			// The listener is attached after setText, so loading the list does not mark the page
			// modified.
			_stoplistTextArea.getDocument().addDocumentListener(this);
		}

		/**
		 * The words keep the order in which they are typed; a word typed twice counts once.
		 */
		public boolean deploy() {
			Set<String> stoplist = new LinkedHashSet<String>();
			// Trimming first keeps leading space from producing an empty first token, and the
			// isEmpty check covers an empty area, whose split yields one empty string. For
			// example, " a  the a\n of " becomes the set [a, the, of].
			for (String word : _stoplistTextArea.getText().trim().split("\\s+")) {
				if (!word.isEmpty()) {
					stoplist.add(word);
				}
			}
			// An area emptied by the user stores an empty set, not null.
			_textConfiguration.setStoplist(stoplist);
			return true;
		}

		/**
		 * Each page opens its own help topic key.
		 */
		public void showHelp(boolean isContextSensitive) {
			Support.showHelpIndex("HELP_SA_TXTCONFIG_PROP_STOPLIST", _dialogSupport, isContextSensitive);
		}

		public void releaseResources() {
			// The listener is removed before the text area reference is dropped.
			_stoplistTextArea.getDocument().removeDocumentListener(this);
			_stoplistTextLabel = null;
			_stoplistTextArea = null;
			super.releaseResources();
		}

		/**
		 * Every document change to the stoplist marks the page modified.
		 */
		public void changedUpdate(DocumentEvent e) {
			setModified(true);
		}

		public void insertUpdate(DocumentEvent e) {
			setModified(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setModified(true);
		}
	}

	/**
	 * Lists the option settings stored with the text configuration object; they are only shown.
	 */
	protected class OptionsPage extends SQLAnyBasePropertiesPageController {

		/**
		 * The caption for the read-only options table.
		 */
		protected SybLabel _optionsTextLabel = new SybLabel(Support.getString("TXTCONFIG_PROP_SNCM_OPTIONS"));
		/**
		 * Two text columns, name and value, with no user data; rows come only from the stored
		 * options.
		 */
		protected SQLAnyTable _optionsTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
			new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
			new SQLAnyTableColumnInfo(Support.getString("TBLH_VALUE"), Support.getString("TBLH_VALUE_TTIP"))
		});

		protected OptionsPage(SCDialogSupport dialogSupport) throws SAException {
			super(dialogSupport, Support.getString("TABP_OPTIONS"));
			// The table's scroll pane gets a preferred size of 350 by 250 and takes all extra
			// space on the page.
			_optionsTable.getScrollPane().setPreferredSize(new Dimension(350, 250));
			_optionsTextLabel.setLabelFor(_optionsTable);
			_panel.add(_optionsTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
			_panel.add(_optionsTable.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

			// A null array leaves the table empty; otherwise the options appear in array order. No
			// listener is attached and deploy is not overridden, because nothing on this page can
			// be edited.
			SAMVOption[] options = _textConfiguration.getMVOptions();
			if (options != null) {
				for (SAMVOption option : options) {
					_optionsTable.addRow(new Object[] {option.getName(), option.getValue()});
				}
			}
		}

		/**
		 * Each page opens its own help topic key.
		 */
		public void showHelp(boolean isContextSensitive) {
			Support.showHelpIndex("HELP_SA_TXTCONFIG_PROP_OPTIONS", _dialogSupport, isContextSensitive);
		}

		public void releaseResources() {
			// The table is destroyed before its reference is dropped.
			_optionsTable.destroy();
			_optionsTextLabel = null;
			_optionsTable = null;
			super.releaseResources();
		}
	}
}
