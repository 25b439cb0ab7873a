package welredex.sa.plugin.wizards;
import com.sybase.central.SCDialogSupport;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextUserData;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import welredex.sa.SACollationTailorings;
import welredex.sa.SACollationTailorings.AccentSensitivity;
import welredex.sa.SACollationTailorings.CaseSensitivity;
import welredex.sa.SACollationTailorings.PunctuationSensitivity;
import welredex.sa.SACollationTailorings.SortType;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuListener;

/**
 * Wizard controller for creating a database. The collation tailoring page reads its collation
 * names, ICU flags, CE flag and engine choice.
 */
public class CreateDatabaseWizard extends SQLAnyBaseWizardDialogController {
    protected static final Icon ICON_CREATE_DB_WIZ = SAUtils.getWizardIcon("createdbwiz");
    /**
     * When true, collation queries and defaults come from _tempLocalEngine, and when false from
     * _server.
     */
    protected boolean _useLocalEngine;
    protected SAServer _server;
    protected SAServer _tempLocalEngine;
    /**
     * Maps "collationName locale" keys to the sort types already found for that pair, so repeat
     * lookups skip the engine.
     */
    protected HashMap<String, SACollationTailorings.SortType[]> _supportedSortTypes;
    protected SAServerUtils.CreateDatabaseParms _parms;
    /**
     * Decides whether the character case sensitivity box lists the ICU values or the non-ICU
     * values.
     */
    protected boolean _isCharCollationICU;
    protected boolean _isNcharCollationICU;
    /**
     * When true, the locale boxes offer only the "default" entry.
     */
    protected boolean _createForCe;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // INNER CLASSES
    /////////////////////////////////////////////////////////////////////////////////////////////////

    // The collation tailoring page of the wizard.
    protected class CollationTailoringPage extends SQLAnyBaseWizardPageController implements ItemListener, PopupMenuListener, ActionListener {
        // Controls that appear on the left hand side of the page, everything prefixed with "_char".
        // Some of these are only used for layout, but keeping them as members keeps the
        // layout of the "add()" calls clear.
        protected SybLabel _charCollationTextLabel;
        protected SybLabel _charCollationNameTextLabel;
        protected SybLabel _charCollationNameLabel;
        protected SybLabel _charCaseSensitivityTextLabel;
        protected SQLAnyComboBox _charCaseSensitivityComboBox;
        protected SybLabel _charAccentSensitivityTextLabel;
        protected SQLAnyComboBox _charAccentSensitivityComboBox;
        protected SybLabel _charPunctuationSensitivityTextLabel;
        protected SQLAnyComboBox _charPunctuationSensitivityComboBox;
        protected SybLabel _charLocaleTextLabel;
        protected SQLAnyComboBox _charLocaleComboBox;
        protected SybLabel _charSortTypeTextLabel;
        protected SQLAnyComboBox _charSortTypeComboBox;
        protected SybButton _charResetButton;
        // Controls that appear on the right hand side of the page, everything prefixed with "_nchar".
        protected SybLabel _ncharCollationTextLabel;
        protected SybLabel _ncharCollationNameTextLabel;
        protected SybLabel _ncharCollationNameLabel;
        protected SybLabel _ncharCaseSensitivityTextLabel;
        protected SQLAnyComboBox _ncharCaseSensitivityComboBox;
        protected SybLabel _ncharAccentSensitivityTextLabel;
        protected SQLAnyComboBox _ncharAccentSensitivityComboBox;
        protected SybLabel _ncharPunctuationSensitivityTextLabel;
        protected SQLAnyComboBox _ncharPunctuationSensitivityComboBox;
        protected SybLabel _ncharLocaleTextLabel;
        protected SQLAnyComboBox _ncharLocaleComboBox;
        protected SybLabel _ncharSortTypeTextLabel;
        protected SQLAnyComboBox _ncharSortTypeComboBox;
        protected SybButton _ncharResetButton;

        // ctor
        protected CollationTailoringPage(SCDialogSupport scDialogSupport) {
            super(scDialogSupport,
                  ICON_CREATE_DB_WIZ,
                  Support.getString("DATABASE_WIZ_WIZT_COLLATION_TAILORING"),
                  Support.getString("DATABASE_WIZ_WIZD_COLLATION_TAILORING"),
                  16777312);

            // CHARACTER
            // Row 0 - CHAR Collation text
            int row = 0;
            SQLAnyGridBagPanel panelChar = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _charCollationTextLabel = new SybLabel(Support.getString("LABL_CHAR_COLLATION"));
            // The heading spans the rest of the row with horizontal weight 1.0. Labels in column 0
            // keep weight 0.0, so any extra width goes to the controls.
            panelChar.add(_charCollationTextLabel,
                          0, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 1 - Collation name
            _charCollationNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
            _charCollationNameLabel = new SybLabel();
            panelChar.add(_charCollationNameTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charCollationNameLabel,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 2 - Case sensitivity
            _charCaseSensitivityComboBox = new SQLAnyComboBox();
            _charCaseSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_CASE_SENSITIVITY"));
            _charCaseSensitivityTextLabel.setLabelFor(_charCaseSensitivityComboBox);
            panelChar.add(_charCaseSensitivityTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charCaseSensitivityComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 3 - Accent sensitivity
            _charAccentSensitivityComboBox = new SQLAnyComboBox();
            _charAccentSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_ACCENT_SENSITIVITY"));
            _charAccentSensitivityTextLabel.setLabelFor(_charAccentSensitivityComboBox);
            panelChar.add(_charAccentSensitivityTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charAccentSensitivityComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 4 - Punctuation sensitivity
            _charPunctuationSensitivityComboBox = new SQLAnyComboBox();
            _charPunctuationSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_PUNCTUATION_SENSITIVITY"));
            _charPunctuationSensitivityTextLabel.setLabelFor(_charPunctuationSensitivityComboBox);
            panelChar.add(_charPunctuationSensitivityTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charPunctuationSensitivityComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 5 - Locale
            _charLocaleComboBox = new SQLAnyComboBox();
            _charLocaleTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_LOCALE"));
            _charLocaleTextLabel.setLabelFor(_charLocaleComboBox);
            panelChar.add(_charLocaleTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);
            panelChar.add(_charLocaleComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS);
            // Row 6 - Sort Type
            _charSortTypeComboBox = new SQLAnyComboBox();
            _charSortTypeTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_CHAR_SORT_TYPE"));
            _charSortTypeTextLabel.setLabelFor(_charSortTypeComboBox);
            // The sort type rows use INSETS_INDENT where the other rows use INSETS.
            panelChar.add(_charSortTypeTextLabel,
                          0, row,
                          1, 1,
                          0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS_INDENT);
            panelChar.add(_charSortTypeComboBox,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          SQLAnyPanelConstants.INSETS_INDENT);

            // Row 7 - "Glue", a filler for anything beyond here
            panelChar.add(Box.createGlue(),
                          0, row++,
                          GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
                          1.0, 1.0,
                          GridBagConstraints.CENTER,
                          GridBagConstraints.VERTICAL,
                          SQLAnyPanelConstants.INSETS_NONE);

            // Row 8 - Char reset button
            _charResetButton = new SybButton(Support.getString("DATABASE_WIZ_BTTN_CHAR_RESET_TO_DEFAULTS"));
            // The reset button sits in column 1 after the glue and is anchored SOUTHEAST, so it
            // lines up under the controls, not under the labels.
            panelChar.add(_charResetButton,
                          1, row++,
                          GridBagConstraints.REMAINDER, 1,
                          0.0, 0.0,
                          GridBagConstraints.SOUTHEAST,
                          GridBagConstraints.NONE,
                          SQLAnyPanelConstants.INSETS);

            // Add our CHAR panel to the "overall" panel and add a separator
            _panel.add(panelChar,
                       0, 0,
                       1, 1,
                       0.5, 0.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_NONE);
            // The separator takes column 1 between the two panels and has zero weight, so it never
            // widens.
            _panel.add(new JSeparator(JSeparator.VERTICAL),
                       1, 0,
                       1, 1,
                       0.0, 0.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS);

            // NCHAR
            // Row 0 - NCHAR Collation text
            row = 0;
            SQLAnyGridBagPanel panelNchar = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            _ncharCollationTextLabel = new SybLabel(Support.getString("LABL_NCHAR_COLLATION"));
            panelNchar.add(_ncharCollationTextLabel,
                           0, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 1 - Collation name
            _ncharCollationNameTextLabel = new SybLabel(Support.getString("LABC_NAME"));
            _ncharCollationNameLabel = new SybLabel();
            panelNchar.add(_ncharCollationNameTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharCollationNameLabel,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 2 - Case sensitivity
            _ncharCaseSensitivityComboBox = new SQLAnyComboBox();
            _ncharCaseSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_CASE_SENSITIVITY"));
            _ncharCaseSensitivityTextLabel.setLabelFor(_ncharCaseSensitivityComboBox);
            panelNchar.add(_ncharCaseSensitivityTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharCaseSensitivityComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 3 - Accent sensitivity
            _ncharAccentSensitivityComboBox = new SQLAnyComboBox();
            _ncharAccentSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_ACCENT_SENSITIVITY"));
            _ncharAccentSensitivityTextLabel.setLabelFor(_ncharAccentSensitivityComboBox);
            panelNchar.add(_ncharAccentSensitivityTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharAccentSensitivityComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 4 - Punctuation sensitivity
            _ncharPunctuationSensitivityComboBox = new SQLAnyComboBox();
            _ncharPunctuationSensitivityTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_PUNCTUATION_SENSITIVITY"));
            _ncharPunctuationSensitivityTextLabel.setLabelFor(_ncharPunctuationSensitivityComboBox);
            panelNchar.add(_ncharPunctuationSensitivityTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharPunctuationSensitivityComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 5 - Locale
            _ncharLocaleComboBox = new SQLAnyComboBox();
            _ncharLocaleTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_LOCALE"));
            _ncharLocaleTextLabel.setLabelFor(_ncharLocaleComboBox);
            panelNchar.add(_ncharLocaleTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);
            panelNchar.add(_ncharLocaleComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS);
            // Row 6 - Sort Type
            _ncharSortTypeComboBox = new SQLAnyComboBox();
            _ncharSortTypeTextLabel = new SybLabel(Support.getString("DATABASE_WIZ_LBCM_NCHAR_SORT_TYPE"));
            _ncharSortTypeTextLabel.setLabelFor(_ncharSortTypeComboBox);
            panelNchar.add(_ncharSortTypeTextLabel,
                           0, row,
                           1, 1,
                           0.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS_INDENT);
            panelNchar.add(_ncharSortTypeComboBox,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           1.0, 0.0,
                           GridBagConstraints.WEST,
                           GridBagConstraints.HORIZONTAL,
                           SQLAnyPanelConstants.INSETS_INDENT);

            // Row 7 - "Glue", a filler for anything beyond here
            panelNchar.add(Box.createGlue(),
                           0, row++,
                           GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
                           1.0, 1.0,
                           GridBagConstraints.CENTER,
                           GridBagConstraints.VERTICAL,
                           SQLAnyPanelConstants.INSETS_NONE);

            // Row 8 - Nchar reset button
            _ncharResetButton = new SybButton(Support.getString("DATABASE_WIZ_BTTN_NCHAR_RESET_TO_DEFAULTS"));
            panelNchar.add(_ncharResetButton,
                           1, row++,
                           GridBagConstraints.REMAINDER, 1,
                           0.0, 0.0,
                           GridBagConstraints.SOUTHEAST,
                           GridBagConstraints.NONE,
                           SQLAnyPanelConstants.INSETS);

            // Add our NCHAR panel to the "overall" panel
            _panel.add(panelNchar,
                       2, 0,
                       1, 1,
                       0.5, 0.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.BOTH,
                       SQLAnyPanelConstants.INSETS_NONE);

            // Both column panels are forced to the same width, so the two sides line up whatever
            // their label lengths.
            DialogUtils.makeComponentsSameWidth(new JComponent[] {panelChar, panelNchar});

            // A filler at the very bottom to "push" everything up towards the top.
            _panel.add(Box.createGlue(),
                       0, 1,
                       GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
                       0.0, 1.0,
                       GridBagConstraints.CENTER,
                       GridBagConstraints.VERTICAL,
                       SQLAnyPanelConstants.INSETS_NONE);

            // _init() runs last in the constructor, because it fills and attaches listeners to
            // combo boxes that exist only after the layout code above has created them.
            _init();
        }

        // Controller initialization done after the controls are laid out.
        protected void _init() {
            // Fill in those controls that are going to have a static set of unchanged items
            // and set some default selected items.
            SortType defaultSortType = SortType.getDefault();
            for (AccentSensitivity as : AccentSensitivity.values()) {
                // One SQLAnyTextUserData instance is added to both the character and national
                // character boxes. Both boxes therefore hold the same item object.
                SQLAnyTextUserData data = new SQLAnyTextUserData(as.getLocalizedName(), as);
                _charAccentSensitivityComboBox.addItem(data);
                _ncharAccentSensitivityComboBox.addItem(data);
            }
            for (PunctuationSensitivity ps : PunctuationSensitivity.values()) {
                SQLAnyTextUserData data = new SQLAnyTextUserData(ps.getLocalizedName(), ps);
                _charPunctuationSensitivityComboBox.addItem(data);
                _ncharPunctuationSensitivityComboBox.addItem(data);
            }
            // There is only one sort type to start with...
            _charSortTypeComboBox.addItem(new SQLAnyTextUserData(defaultSortType.getLocalizedName(), defaultSortType));
            _ncharSortTypeComboBox.addItem(new SQLAnyTextUserData(defaultSortType.getLocalizedName(), defaultSortType));

            // Do most of the other dependent array filling in refresh().
            // Add the action/item listeners that drive our relations.
            _charLocaleComboBox.addItemListener(this);
            // The sort type boxes take popup menu events, not item events. The locale boxes and
            // reset buttons use item and action events on this same page.
            _charSortTypeComboBox.addPopupMenuListener(this);
            _charResetButton.addActionListener(this);
            _ncharLocaleComboBox.addItemListener(this);
            _ncharSortTypeComboBox.addPopupMenuListener(this);
            _ncharResetButton.addActionListener(this);
        }

        // Fills in the controls that depend on the wizard's current collation parameters,
        // then resets them to their defaults.
        @Override
        public void refresh() {
            // Nothing is filled or reset unless a local engine is used or the server supports
            // collation tailorings. Otherwise the controls keep whatever they already held.
            if (_useLocalEngine || _server.areCollationTailoringsSupported()) {
                // The character and national character collation names are always displayed.
                _charCollationNameLabel.setText(_parms.charCollationName);
                _ncharCollationNameLabel.setText(_parms.ncharCollationName);
                // Both case sensitivity boxes are cleared before refilling, so repeated refresh()
                // calls do not pile up duplicate items.
                _charCaseSensitivityComboBox.clear();
                _ncharCaseSensitivityComboBox.clear();
                // Case sensitivity values depend upon whether or not the collation is an ICU one.
                // ICU collations get the ICU case sensitivity values and non-ICU collations
                // get the non-ICU case sensitivity values.
                for (CaseSensitivity cs : CaseSensitivity.values()) {
                    SQLAnyTextUserData data = new SQLAnyTextUserData(cs.getLocalizedName(), cs);
                    // Each side is filtered by its own ICU flag. The character and national
                    // character boxes can therefore hold different case sensitivity sets, and they
                    // may share a single data object.
                    if ((_isCharCollationICU && cs.isICU()) || (!_isCharCollationICU && cs.isNonICU())) {
                        _charCaseSensitivityComboBox.addItem(data);
                    }
                    if ((_isNcharCollationICU && cs.isICU()) || (!_isNcharCollationICU && cs.isNonICU())) {
                        _ncharCaseSensitivityComboBox.addItem(data);
                    }
                }
                // LOCALES - fill, then reset everything
                _charLocaleComboBox.clear();
                _ncharLocaleComboBox.clear();
                // There is always the "default" value that is selectable.
                SQLAnyTextUserData data = new SQLAnyTextUserData(SACollationTailorings.LOCALE_DEFAULT, null);
                _charLocaleComboBox.addItem(data);
                _ncharLocaleComboBox.addItem(data);
                // When creating for CE, only the "default" locale is offered.
                if (!_createForCe) {
                    for (String locale : SACollationTailorings.LOCALES) {
                        data = new SQLAnyTextUserData(locale, locale);
                        _charLocaleComboBox.addItem(data);
                        _ncharLocaleComboBox.addItem(data);
                    }
                }
                // Defaults are applied only after the case sensitivity and locale boxes are
                // refilled, because selecting by user data needs the matching items to exist. The
                // locale boxes have this page as an item listener, so selecting a default locale
                // can deliver item events here.
                _resetToDefaults(true);
                _resetToDefaults(false);
            }
        }

        // Resets the collation tailoring values for either the character or national
        // character combo boxes, depending upon 'isChar', to the defaults.
        protected void _resetToDefaults(boolean isChar) {
            // Both collation names and the caller's case and accent settings are always passed in,
            // and isChar tells getDefaults which side is wanted. The engine is the temporary local
            // one when _useLocalEngine is set.
            SACollationTailorings defaults = SACollationTailorings.getDefaults(_useLocalEngine ? _tempLocalEngine : _server,
                                                                           isChar,
                                                                           _parms.charCollationName,
                                                                           _parms.ncharCollationName,
                                                                           _parms.caseSensitiveValues,
                                                                           _parms.accentSensitivity);
            if (isChar) {
                _charCaseSensitivityComboBox.setSelectedUserData(defaults.getCaseSensitivity());
                _charAccentSensitivityComboBox.setSelectedUserData(defaults.getAccentSensitivity());
                _charPunctuationSensitivityComboBox.setSelectedUserData(defaults.getPunctuationSensitivity());
                // A null default locale selects the "default" entry, whose user data is null.
                _charLocaleComboBox.setSelectedUserData(defaults.getLocale());
                // Selecting a sort type that is not yet among the box's items depends on
                // SQLAnyComboBox. At first the box holds only the default sort type.
                _charSortTypeComboBox.setSelectedUserData(defaults.getSortType());
            } else {
                _ncharCaseSensitivityComboBox.setSelectedUserData(defaults.getCaseSensitivity());
                _ncharAccentSensitivityComboBox.setSelectedUserData(defaults.getAccentSensitivity());
                _ncharPunctuationSensitivityComboBox.setSelectedUserData(defaults.getPunctuationSensitivity());
                _ncharLocaleComboBox.setSelectedUserData(defaults.getLocale());
                _ncharSortTypeComboBox.setSelectedUserData(defaults.getSortType());
            }
        }

        // Fills in the sort types supported for the selected collation and locale,
        // keeping the current selection if there is one.
        protected void _setSortTypeComboBoxModel(boolean isChar) {
            // Every combo box and collation name is picked from the same isChar flag, so the
            // character and national character sides never mix.
            SQLAnyComboBox charNCharLocaleCB = isChar ? _charLocaleComboBox : _ncharLocaleComboBox;
            SQLAnyComboBox charNCharSortTypeCB = isChar ? _charSortTypeComboBox : _ncharSortTypeComboBox;
            String collationName = isChar ? _parms.charCollationName : _parms.ncharCollationName;
            // The "default" locale has null user data.
            String locale = (String)charNCharLocaleCB.getSelectedUserData();
            // We need to restore the selected sort type, which is wiped out by the clear below.
            SortType selSortType = (SortType)charNCharSortTypeCB.getSelectedUserData();
            // Cache supported sort types based upon collation & locale.  To do that we need to key it.
            String key = collationName + ' ' + locale;
            // The cache key joins the collation name and the locale with a space. The "default"
            // locale has null user data, and string concatenation turns it into "null", so
            // collation N with the default locale gives the key "N null". A locale literally named
            // "null" would share that key.
            SortType[] supportedSortTypes = _supportedSortTypes.get(key);
            if (supportedSortTypes == null) {
                try {
                    // Queries go to the temporary local engine when the wizard uses a local
                    // engine, and otherwise to the target server. This matches the engine choice
                    // in _resetToDefaults.
                    supportedSortTypes = SortType.getSupportedSortTypes(_useLocalEngine ? _tempLocalEngine : _server,
                                                                        collationName,
                                                                        locale);
                } catch (SAException sqlaex) {
                    // If the supported sort types can't be queried, offer all of them.
                    supportedSortTypes = SortType.values();
                }
                // Fallback results are cached too. A collation and locale pair whose query threw
                // an SAException keeps offering every sort type for the life of this map and is
                // never queried again.
                _supportedSortTypes.put(key, supportedSortTypes);
            }

            // Clearing drops the current selection, which is why selSortType was read before this
            // point.
            charNCharSortTypeCB.clear();
            for (SortType st : supportedSortTypes) {
                charNCharSortTypeCB.addItem(new SQLAnyTextUserData(st.getLocalizedName(), st));
            }
            // The popup is sized to the number of supported sort types, so the whole list shows
            // without a scrollbar.
            charNCharSortTypeCB.setMaximumRowCount(supportedSortTypes.length);
            // The earlier selection is put back only when there was one. A fresh box keeps
            // whatever clear() and addItem() leave selected.
            if (selSortType != null) {
                charNCharSortTypeCB.setSelectedUserData(selSortType);
            }
        }
    } // protected class CollationTailoringPage extends SQLAnyBaseWizardPageController
}
