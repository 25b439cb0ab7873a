package welredex.sa.plugin.wizards;

import com.sybase.central.SCDialogSupport;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyPasswordField;
import com.sybase.sqlanywhere.util.SQLAnyTextField;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import welredex.sa.SACollationTailorings;
import welredex.sa.SAException;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CreateDatabaseWizard
    extends SQLAnyBaseWizardDialogController
{
    protected static final Icon ICON_CREATE_DB_WIZ =
        SAUtils.getWizardIcon("createdbwiz");

    protected boolean                   _useLocalEngine;
    protected SAServer                  _server;
    protected SAServer                  _tempLocalEngine;
    protected SAServerUtils.CreateDatabaseParms _parms;
    protected boolean                   _isCharCollationICU;
    protected boolean                   _isNcharCollationICU;
    protected boolean                   _createForCe;

    //! Collation Tailoring Page
    protected class CollationTailoringPage extends SQLAnyBaseWizardPageController
        implements ItemListener, PopupMenuListener, ActionListener
    {
        protected SybLabel                  _charCollationTextLabel;
        protected SybLabel                  _charCollationNameTextLabel;
        protected SybLabel                  _charCollationNameLabel;
        protected SybLabel                  _charCaseSensitivityTextLabel;
        protected SQLAnyComboBox            _charCaseSensitivityComboBox;
        protected SybLabel                  _charAccentSensitivityTextLabel;
        protected SQLAnyComboBox            _charAccentSensitivityComboBox;
        protected SybLabel                  _charPunctuationSensitivityTextLabel;
        protected SQLAnyComboBox            _charPunctuationSensitivityComboBox;
        protected SybLabel                  _charLocaleTextLabel;
        protected SQLAnyComboBox            _charLocaleComboBox;
        protected SybLabel                  _charSortTypeTextLabel;
        protected SQLAnyComboBox            _charSortTypeComboBox;
        protected SybButton                 _charResetButton;
        protected SybLabel                  _ncharCollationTextLabel;
        protected SybLabel                  _ncharCollationNameTextLabel;
        protected SybLabel                  _ncharCollationNameLabel;
        protected SybLabel                  _ncharCaseSensitivityTextLabel;
        protected SQLAnyComboBox            _ncharCaseSensitivityComboBox;
        protected SybLabel                  _ncharAccentSensitivityTextLabel;
        protected SQLAnyComboBox            _ncharAccentSensitivityComboBox;
        protected SybLabel                  _ncharPunctuationSensitivityTextLabel;
        protected SQLAnyComboBox            _ncharPunctuationSensitivityComboBox;
        protected SybLabel                  _ncharLocaleTextLabel;
        protected SQLAnyComboBox            _ncharLocaleComboBox;
        protected SybLabel                  _ncharSortTypeTextLabel;
        protected SQLAnyComboBox            _ncharSortTypeComboBox;
        protected SybButton                 _ncharResetButton;
        protected boolean                   _isProcessingSortTypePopup;

        public void enableComponents()
        {
            // Only a remote server is asked whether it supports tailorings; the local engine
            // always goes ahead. verify() and deploy() use the same test, so the three methods
            // agree on whether this page has any effect.
            if (!(_useLocalEngine || _server.areCollationTailoringsSupported()))
            {
                // Nothing to do when the server doesn't support collation tailorings.
                return;
            }

            // A null user data value means no locale is selected; the sort type controls stay
            // disabled until a locale is chosen.
            boolean hasCharLocale = (_charLocaleComboBox.getSelectedUserData() != null);
            boolean hasNcharLocale = (_ncharLocaleComboBox.getSelectedUserData() != null);

            _charAccentSensitivityTextLabel.setVisible(_isCharCollationICU);
            _charAccentSensitivityComboBox.setVisible(_isCharCollationICU);
            _charPunctuationSensitivityTextLabel.setVisible(_isCharCollationICU);
            _charPunctuationSensitivityComboBox.setVisible(_isCharCollationICU);
            _charLocaleTextLabel.setVisible(_isCharCollationICU);
            _charLocaleComboBox.setVisible(_isCharCollationICU);
            _charSortTypeTextLabel.setVisible(_isCharCollationICU);
            _charSortTypeComboBox.setVisible(_isCharCollationICU);
            // When creating for CE, the locale controls stay visible but are disabled, so the user
            // can see the locale but not change it.
            _charLocaleTextLabel.setEnabled(_isCharCollationICU && !_createForCe);
            _charLocaleComboBox.setEnabled(_isCharCollationICU && !_createForCe);
            _charSortTypeTextLabel.setEnabled(_isCharCollationICU && hasCharLocale);
            _charSortTypeComboBox.setEnabled(_isCharCollationICU && hasCharLocale);

            _ncharAccentSensitivityTextLabel.setVisible(_isNcharCollationICU);
            _ncharAccentSensitivityComboBox.setVisible(_isNcharCollationICU);
            _ncharPunctuationSensitivityTextLabel.setVisible(_isNcharCollationICU);
            _ncharPunctuationSensitivityComboBox.setVisible(_isNcharCollationICU);
            _ncharLocaleTextLabel.setVisible(_isNcharCollationICU);
            _ncharLocaleComboBox.setVisible(_isNcharCollationICU);
            _ncharSortTypeTextLabel.setVisible(_isNcharCollationICU);
            _ncharSortTypeComboBox.setVisible(_isNcharCollationICU);
            _ncharLocaleTextLabel.setEnabled(_isNcharCollationICU && !_createForCe);
            _ncharLocaleComboBox.setEnabled(_isNcharCollationICU && !_createForCe);
            _ncharSortTypeTextLabel.setEnabled(_isNcharCollationICU && hasNcharLocale);
            _ncharSortTypeComboBox.setEnabled(_isNcharCollationICU && hasNcharLocale);
        }

        public boolean verify()
        {
            if (!(_useLocalEngine || _server.areCollationTailoringsSupported()))
            {
                return true;
            }

            if (_isCharCollationICU)
            {
                SACollationTailorings.CaseSensitivity caseSensitivity =
                    (SACollationTailorings.CaseSensitivity)_charCaseSensitivityComboBox.getSelectedUserData();
                SACollationTailorings.AccentSensitivity accentSensitivity =
                    (SACollationTailorings.AccentSensitivity)_charAccentSensitivityComboBox.getSelectedUserData();
                SACollationTailorings.PunctuationSensitivity punctuationSensitivity =
                    (SACollationTailorings.PunctuationSensitivity)_charPunctuationSensitivityComboBox.getSelectedUserData();

                // Quaternary punctuation can't be combined with ignoring case or accents. For
                // example, case IGNORE with punctuation QUATERNARY is rejected even if accents are
                // respected. The char collation is checked first, so its error is shown before any
                // nchar error.
                if ((caseSensitivity == SACollationTailorings.CaseSensitivity.IGNORE ||
                     accentSensitivity == SACollationTailorings.AccentSensitivity.IGNORE) &&
                     punctuationSensitivity == SACollationTailorings.PunctuationSensitivity.QUATERNARY)
                {
                    Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_QUATERNARY_INCOMPATIBLE"));
                    _charPunctuationSensitivityComboBox.requestFocusInWindow();
                    return false;
                }
            }

            if (_isNcharCollationICU)
            {
                SACollationTailorings.CaseSensitivity caseSensitivity =
                    (SACollationTailorings.CaseSensitivity)_ncharCaseSensitivityComboBox.getSelectedUserData();
                SACollationTailorings.AccentSensitivity accentSensitivity =
                    (SACollationTailorings.AccentSensitivity)_ncharAccentSensitivityComboBox.getSelectedUserData();
                SACollationTailorings.PunctuationSensitivity punctuationSensitivity =
                    (SACollationTailorings.PunctuationSensitivity)_ncharPunctuationSensitivityComboBox.getSelectedUserData();

                // Same rule for the nchar collation; focus goes to its punctuation combo box.
                if ((caseSensitivity == SACollationTailorings.CaseSensitivity.IGNORE ||
                     accentSensitivity == SACollationTailorings.AccentSensitivity.IGNORE) &&
                     punctuationSensitivity == SACollationTailorings.PunctuationSensitivity.QUATERNARY)
                {
                    Support.showError(getJDialog(), Support.getString("DATABASE_ERRM_QUATERNARY_INCOMPATIBLE"));
                    _ncharPunctuationSensitivityComboBox.requestFocusInWindow();
                    return false;
                }
            }

            return true;
        }

        public boolean deploy()
        {
            if (!(_useLocalEngine || _server.areCollationTailoringsSupported()))
            {
                // Clearing both fields means no tailorings are passed, so a value left over from
                // an earlier pass through this page isn't sent to an unsupporting server.
                _parms.charCollationTailorings = null;
                _parms.ncharCollationTailorings = null;
                return true;
            }

            // Non-ICU collations only take the case sensitivity setting.
            SACollationTailorings.CaseSensitivity charCaseSensitivity =
                (SACollationTailorings.CaseSensitivity)_charCaseSensitivityComboBox.getSelectedUserData();
            SACollationTailorings.CaseSensitivity ncharCaseSensitivity =
                (SACollationTailorings.CaseSensitivity)_ncharCaseSensitivityComboBox.getSelectedUserData();

            if (_isCharCollationICU)
            {
                // The locale is whatever the combo box holds and may be null when none is chosen.
                // The sort type is taken even when its combo box is disabled, so it carries the
                // default set by itemStateChanged.
                _parms.charCollationTailorings =
                    new SACollationTailorings(
                        charCaseSensitivity,
                        (SACollationTailorings.AccentSensitivity)_charAccentSensitivityComboBox.getSelectedUserData(),
                        (SACollationTailorings.PunctuationSensitivity)_charPunctuationSensitivityComboBox.getSelectedUserData(),
                        (String)_charLocaleComboBox.getSelectedUserData(),
                        (SACollationTailorings.SortType)_charSortTypeComboBox.getSelectedUserData());
            }
            else
            {
                _parms.charCollationTailorings = new SACollationTailorings(charCaseSensitivity);
            }

            if (_isNcharCollationICU)
            {
                _parms.ncharCollationTailorings =
                    new SACollationTailorings(
                        ncharCaseSensitivity,
                        (SACollationTailorings.AccentSensitivity)_ncharAccentSensitivityComboBox.getSelectedUserData(),
                        (SACollationTailorings.PunctuationSensitivity)_ncharPunctuationSensitivityComboBox.getSelectedUserData(),
                        (String)_ncharLocaleComboBox.getSelectedUserData(),
                        (SACollationTailorings.SortType)_ncharSortTypeComboBox.getSelectedUserData());
            }
            else
            {
                _parms.ncharCollationTailorings = new SACollationTailorings(ncharCaseSensitivity);
            }

            return true;
        }

        public void releaseResources()
        {
            // Detach the listeners before dropping the components.
            _charLocaleComboBox.removeItemListener(this);
            _charSortTypeComboBox.removePopupMenuListener(this);
            _charResetButton.removeActionListener(this);
            _ncharLocaleComboBox.removeItemListener(this);
            _ncharSortTypeComboBox.removePopupMenuListener(this);
            _ncharResetButton.removeActionListener(this);

            // The fields are cleared only after the listeners are detached, because the removal
            // calls above read these fields.
            _charCollationTextLabel = null;
            _charCollationNameTextLabel = null;
            _charCollationNameLabel = null;
            _charCaseSensitivityTextLabel = null;
            _charCaseSensitivityComboBox = null;
            _charAccentSensitivityTextLabel = null;
            _charAccentSensitivityComboBox = null;
            _charPunctuationSensitivityTextLabel = null;
            _charPunctuationSensitivityComboBox = null;
            _charLocaleTextLabel = null;
            _charLocaleComboBox = null;
            _charSortTypeTextLabel = null;
            _charSortTypeComboBox = null;
            _charResetButton = null;

            _ncharCollationTextLabel = null;
            _ncharCollationNameTextLabel = null;
            _ncharCollationNameLabel = null;
            _ncharCaseSensitivityTextLabel = null;
            _ncharCaseSensitivityComboBox = null;
            _ncharAccentSensitivityTextLabel = null;
            _ncharAccentSensitivityComboBox = null;
            _ncharPunctuationSensitivityTextLabel = null;
            _ncharPunctuationSensitivityComboBox = null;
            _ncharLocaleTextLabel = null;
            _ncharLocaleComboBox = null;
            _ncharSortTypeTextLabel = null;
            _ncharSortTypeComboBox = null;
            _ncharResetButton = null;

            // The superclass release runs last, after this page's own references are dropped.
            super.releaseResources();
        }

        public void itemStateChanged(ItemEvent event)
        {
            Object eventSource = event.getSource();

            if (eventSource == _charLocaleComboBox)
            {
                // A sort type picked under the previous locale isn't kept; the selection falls
                // back to the default.
                _charSortTypeComboBox.setSelectedUserData(SACollationTailorings.SortType.getDefault());
            }
            else if (eventSource == _ncharLocaleComboBox)
            {
                _ncharSortTypeComboBox.setSelectedUserData(SACollationTailorings.SortType.getDefault());
            }

            // Having a locale or not changes whether the sort type controls are enabled. Swing
            // fires one event for deselection and one for selection, so this can run twice per
            // change; both runs set the same default.
            enableComponents();
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent event)
        {
            // Re-entry guard for the nested event raised when the popup is shown again below.
            if (_isProcessingSortTypePopup)
            {
                return;
            }
            _isProcessingSortTypePopup = true;

            Object eventSource = event.getSource();

            if (eventSource == _charSortTypeComboBox)
            {
                // The sort type list is rebuilt here each time the popup opens, so it reflects the
                // current locale selection.
                _setSortTypeComboBoxModel(true); // true = _charSortTypeComboBox

                // Show the popup again now that the sort type list has been rebuilt.
                _charSortTypeComboBox.getUI().setPopupVisible(_charSortTypeComboBox, true);
            }
            else if (eventSource == _ncharSortTypeComboBox)
            {
                _setSortTypeComboBoxModel(false); // false = _ncharSortTypeComboBox

                // Show the popup again now that the sort type list has been rebuilt.
                _ncharSortTypeComboBox.getUI().setPopupVisible(_ncharSortTypeComboBox, true);
            }

            _isProcessingSortTypePopup = false;
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
        {
        }

        public void popupMenuCanceled(PopupMenuEvent event)
        {
        }

        public void actionPerformed(ActionEvent event)
        {
            Object eventSource = event.getSource();

            if (eventSource == _charResetButton)
            {
                // The reset buttons affect only their own collation, char or nchar.
                _resetToDefaults(true); // true = char collation
            }
            else if (eventSource == _ncharResetButton)
            {
                _resetToDefaults(false); // false = nchar collation
            }
        }
    }

    //! DBA User / Password Page
    protected class DBAUserPasswordPage extends SQLAnyBaseWizardPageController
        implements DocumentListener
    {
        protected SybLabel              _userTextLabel;
        protected SQLAnyTextField       _userTextField;
        protected SybLabel              _passwordTextLabel;
        protected SQLAnyPasswordField   _passwordTextField;
        protected SybLabel              _confirmPasswordTextLabel;
        protected SQLAnyPasswordField   _confirmPasswordTextField;

        protected DBAUserPasswordPage(SCDialogSupport support)
        {
            super(
                support,
                ICON_CREATE_DB_WIZ,
                Support.getString("DATABASE_WIZ_WIZT_DBA_USER_PASSWORD"),
                Support.getString("DATABASE_WIZ_WIZD_DBA_USER_PASSWORD"),
                16777312);

            // Labels go in column 0 and fields in column 1, one row each. The fields take the
            // horizontal weight so they stretch, and the glue in row 3 takes the vertical weight
            // so the rows stay at the top.
            final String ACCENT_USER = Support.getString("DATABASE_WIZ_LBCM_USER");
            final String ACCENT_PASSWORD = Support.getString("DATABASE_WIZ_LBCM_PASSWORD");
            final String ACCENT_CONFIRM_PASSWORD = Support.getString("DATABASE_WIZ_LBCM_CONFIRM_PASSWORD");

            _userTextField = new SQLAnyTextField();
            _userTextLabel = new SybLabel(ACCENT_USER);
            _userTextLabel.setLabelFor(_userTextField);
            _panel.add(_userTextLabel, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_userTextField, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _passwordTextField = new SQLAnyPasswordField();
            _passwordTextLabel = new SybLabel(ACCENT_PASSWORD);
            _passwordTextLabel.setLabelFor(_passwordTextField);
            _panel.add(_passwordTextLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_passwordTextField, 1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _confirmPasswordTextField = new SQLAnyPasswordField();
            _confirmPasswordTextLabel = new SybLabel(ACCENT_CONFIRM_PASSWORD);
            _confirmPasswordTextLabel.setLabelFor(_confirmPasswordTextField);
            _panel.add(_confirmPasswordTextLabel, 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            _panel.add(_confirmPasswordTextField, 1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);

            _panel.add(Box.createGlue(), 0, 3, 0, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
            // _init runs after every field exists, because it writes to all three fields.
            _init();
        }

        protected void _init()
        {
            // The fields are prefilled with a default user and password; the user can overwrite
            // them before proceeding.
            _userTextField.setText("DBA");
            _passwordTextField.setText("sql");
            _confirmPasswordTextField.setText("sql");
            // The listener is added after the default text is set, so the prefill doesn't trigger
            // enableComponents. Only the user field is watched because only it controls the
            // proceed buttons.
            _userTextField.getDocument().addDocumentListener(this);
        }

        public void enableComponents()
        {
            // A name made only of whitespace counts as empty. This matches the trim applied in
            // deploy().
            setProceedButtonsEnabled(_userTextField.getText().trim().length() > 0);
        }

        public boolean verify()
        {
            // A remote legacy server skips every check, matching deploy(), which sends no user or
            // password for that case.
            if (!(_useLocalEngine || !_server.isLegacy()))
            {
                return true;
            }

            // With a local engine the password rules are checked against the temporary local
            // engine, not _server.
            SAServer server = _useLocalEngine ? _tempLocalEngine : _server;

            String password = _passwordTextField.getPasswordString();
            String confirmPassword = _confirmPasswordTextField.getPasswordString();

            // Perform the password verifications
            try
            {
                // Validity is checked before confirmation, so an invalid password is reported even
                // when both fields match.
                if (!SAUser.isValidPassword(server, password, false))
                {
                    Support.showError(getJDialog(), Support.getString("ERRM_PASSWORD_INVALID_OR_NOT_SPECIFIED"));
                    _passwordTextField.requestFocusInWindow();
                    return false;
                }
            }
            catch (SAException exc)
            {
                // A failure during validation blocks the page the same way an invalid password
                // does.
                Support.showSAException(getJDialog(), exc);
                return false;
            }

            // The comparison is exact and case-sensitive. Two empty fields match here, so an empty
            // password is accepted or rejected only by isValidPassword.
            if (!confirmPassword.equals(password))
            {
                Support.showError(getJDialog(), Support.getString("ERRM_PASSWORD_CONFIRM_FAILED"));
                // On a mismatch, focus goes back to the first password field, not the confirmation
                // field.
                _passwordTextField.requestFocusInWindow();
                return false;
            }

            return true;
        }

        public boolean deploy()
        {
            if (!(_useLocalEngine || !_server.isLegacy()))
            {
                // Legacy servers get no user and password.
                _parms.dbaUser = null;
                _parms.dbaPassword = null;
                return true;
            }

            // The user name is trimmed but the password is stored exactly as typed, including any
            // leading or trailing spaces.
            _parms.dbaUser = _userTextField.getText().trim();
            _parms.dbaPassword = _passwordTextField.getPasswordString();

            return true;
        }

        public void releaseResources()
        {
            _userTextField.getDocument().removeDocumentListener(this);

            _userTextLabel = null;
            _userTextField = null;
            _passwordTextLabel = null;
            _passwordTextField = null;
            _confirmPasswordTextLabel = null;
            _confirmPasswordTextField = null;
            super.releaseResources();
        }

        /**
         * All three document events lead to the same re-check of the proceed buttons.
         */
        public void changedUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        public void insertUpdate(DocumentEvent event)
        {
            enableComponents();
        }

        public void removeUpdate(DocumentEvent event)
        {
            enableComponents();
        }
    }
}
