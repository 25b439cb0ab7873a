package welredex.sa.plugin.wizards;
import com.sybase.central.SCDialogSupport;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseWizardPageController;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;
import com.sybase.util.SybRadioButton;

import welredex.sa.SACollation;
import welredex.sa.SACollationTailorings;
import welredex.sa.SAServer;
import welredex.sa.SAServerUtils;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuListener;

/**
 * A wizard for creating a new database
 */
public class CreateDatabaseWizard
extends SQLAnyBaseWizardDialogController
{

    protected static final Icon     ICON_CREATE_DB_WIZ          = SAUtils.getWizardIcon( "createdbwiz" );
    protected static final Icon     ICON_COLLATION              = SAUtils.getIcon("collation");

    /**
     * When true, collation lists come from the local engine and _server is never consulted.
     */
    protected boolean _useLocalEngine;
    protected SAServer _server;
    protected String _defaultCharCollation;
    protected String _defaultNcharCollation;
    /**
     * Collects the choices made by each page's verify(): collation names and accent sensitivity.
     */
    protected SAServerUtils.CreateDatabaseParms _parms;
    /**
     * Set by the char page's verify(). Read by the nchar page to decide whether accent sensitivity
     * applies.
     */
    protected boolean _isCharCollationICU;
    /**
     * Set by the nchar page's verify(). It is always false for a legacy remote server.
     */
    protected boolean _isNcharCollationICU;
    /**
     * Marked for refresh by both collation pages whenever their selection changes.
     */
    protected CollationTailoringPage _collationTailoringPage;
    /**
     * Jump targets returned by onWizardNext() when a server cannot use the following pages.
     */
    protected int _dbaUserPasswordPageIndex;
    protected int _connectPageIndex;

    /**
     * Page for choosing non-default char collation when creating a database
     */
    protected class CharCollationPage
    extends SQLAnyBaseWizardPageController
    implements ItemListener, ListSelectionListener
    {
        protected SQLAnyMultiLineLabel _charCollationTextMultiLineLabel;
        protected SybRadioButton _defaultCharCollationRadioButton;
        protected SybLabel _defaultCharCollationLabel;
        protected SybRadioButton _suppliedCharCollationRadioButton;
        protected SQLAnyTable _charCollationsTable;

        protected CharCollationPage( SCDialogSupport support )
        {
            super(
                    support,
                    ICON_CREATE_DB_WIZ,
                    Support.getString( "DATABASE_WIZ_WIZT_COLLATION" ),
                    Support.getString( "DATABASE_WIZ_WIZD_COLLATION" ),
                    16777312
                  );
            _charCollationTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "DATABASE_WIZ_QUES_COLLATION" ) );
            _panel.add( _charCollationTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _defaultCharCollationRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_DEFAULT_COLLATION" ) );
            _defaultCharCollationLabel = new SybLabel();
            _panel.add( _defaultCharCollationRadioButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _defaultCharCollationLabel,       1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _suppliedCharCollationRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_SUPPLIED_COLLATION" ) );
            _charCollationsTable = new SQLAnyTable( new SQLAnyTableColumnInfo[] {
                new SQLAnyTableColumnInfo( Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP") ),
                new SQLAnyTableColumnInfo( Support.getString("TBLH_DESCRIPTION"), Support.getString("TBLH_DESCRIPTION_TTIP") )
            } );
            _charCollationsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            _charCollationsTable.getScrollPane().setPreferredSize( new Dimension( 575, 100) );
            _panel.add( _suppliedCharCollationRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _charCollationsTable.getScrollPane(), 0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT );
            // The two options are exclusive. The table is enabled only while the supplied option
            // is selected.
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                    _defaultCharCollationRadioButton,
                    _suppliedCharCollationRadioButton
            } );
            // Listeners are attached only after every component is built, because any callback
            // goes through enableComponents(), which touches all of them.
            _init();
        }

        protected void _init()
        {
            _defaultCharCollationRadioButton.addItemListener( this );
            _suppliedCharCollationRadioButton.addItemListener( this );
            _charCollationsTable.addListSelectionListener( this );
        }

        @Override
        public void refresh()
        {
            _defaultCharCollationLabel.setText( _defaultCharCollation);

            SACollation[] charCollations;
            // _server is only read when _useLocalEngine is false. Otherwise the collation list
            // comes from the local engine.
            if ( _useLocalEngine ) {
                charCollations = SACollation.getCharCollations();
            } else {
                charCollations = SACollation.getCharCollations( _server );
            }
            // The table is cleared first, so revisiting the page does not add the same collations
            // again.
            _charCollationsTable.clear();
            for ( SACollation collation : charCollations ) {
                _charCollationsTable.addRow( new Object[] {
                    new SQLAnyIconTextData( ICON_COLLATION, collation.getName() ),
                    collation.getDescription()
                } );
            }
            // Widths are fitted after the rows are added, so they size to the listed names and
            // descriptions.
            _charCollationsTable.setColumnWidthToFit( 0 );
            _charCollationsTable.setColumnWidthToFit( 1 );
        }

        @Override
        public void releaseResources()
        {
            // Listeners are removed before the fields are nulled. After this call every component
            // field is null, so no other method on this page may run.
            _defaultCharCollationRadioButton.removeItemListener( this );
            _suppliedCharCollationRadioButton.removeItemListener( this );
            _charCollationsTable.removeListSelectionListener( this );
            _charCollationTextMultiLineLabel = null;
            _defaultCharCollationRadioButton = null;
            _defaultCharCollationLabel = null;
            _suppliedCharCollationRadioButton = null;
            _charCollationsTable = null;
            super.releaseResources();
        }

        @Override
        public void enableComponents()
        {
            boolean enableTable = _suppliedCharCollationRadioButton.isSelected();
            _charCollationsTable.setEnabled( enableTable );
            // Proceeding needs a concrete collation. If the default option is selected, Next is
            // enabled. If the supplied option is selected with no row chosen, Next stays disabled
            // until a row is picked.
            setProceedButtonsEnabled( _defaultCharCollationRadioButton.isSelected()
                    || enableTable && _charCollationsTable.getSelectedRow() != -1 );
        }

        @Override
        public void itemStateChanged( ItemEvent event )
        {
            // Any change to the char collation choice marks the tailoring page stale so it
            // rebuilds from the new choice. _collationTailoringPage must exist before any listener
            // can fire.
            _collationTailoringPage.setRefresh();
            enableComponents();
        }

        @Override
        public void valueChanged( ListSelectionEvent event )
        {
            _collationTailoringPage.setRefresh();
            enableComponents();
        }

        public boolean verify()
        {
            if ( _defaultCharCollationRadioButton.isSelected() ) {
                _parms.charCollationName = _defaultCharCollation;
            } else {
                // Relies on enableComponents() keeping Next disabled while the supplied option has
                // no row selected, so the row index here is never -1.
                _parms.charCollationName = _charCollationsTable.getTextAt( _charCollationsTable.getSelectedRow(), 0 );
            }
            // Recorded here for later pages, which use it to decide whether ICU-only options
            // apply.
            _isCharCollationICU = SACollation.isICU( _parms.charCollationName );
            return true;
        }

        @Override
        public int onWizardNext()
        {
            // A -1 from the base class stops the move, so no page jump is computed.
            if ( super.onWizardNext() == -1 ) {
                return -1;
            }
            // Legacy remote servers skip straight to the connect page
            return
                _useLocalEngine
                || _server.isLegacy() == false
                ? 0
                : _connectPageIndex
                ;
        }

    }

    /**
     * Page for choosing non-default nchar collation and additional tailoring
     *  when creating a database
     */
    protected class NcharCollationPage
    extends SQLAnyBaseWizardPageController
    implements ItemListener, ListSelectionListener
    {
        protected SQLAnyMultiLineLabel _ncharCollationTextMultiLineLabel;
        protected SybRadioButton _defaultNcharCollationRadioButton;
        protected SybLabel _defaultNcharCollationLabel;
        protected SybRadioButton _suppliedNcharCollationRadioButton;
        protected SQLAnyTable _ncharCollationsTable;
        protected SQLAnyMultiLineLabel _accentSensitivityTextMultiLineLabel;
        protected SybRadioButton _ignoreRadioButton;
        protected SybRadioButton _respectRadioButton;
        protected SybRadioButton _frenchRadioButton;

        protected NcharCollationPage( SCDialogSupport support ) {
            super(
                    support,
                    ICON_CREATE_DB_WIZ,
                    Support.getString( "DATABASE_WIZ_WIZT_NCHAR_COLLATION" ),
                    Support.getString( "DATABASE_WIZ_WIZD_NCHAR_COLLATION" ),
                    16777312
            );
            _ncharCollationTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "DATABASE_WIZ_QUES_NCHAR_COLLATION" ) );
            _panel.add( _ncharCollationTextMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _defaultNcharCollationRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_DEFAULT_NCHAR_COLLATION" ) );
            _defaultNcharCollationLabel = new SybLabel();
            _panel.add( _defaultNcharCollationRadioButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _defaultNcharCollationLabel,       1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _suppliedNcharCollationRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_SUPPLIED_NCHAR_COLLATION" ) );
            _ncharCollationsTable = new SQLAnyTable( new SQLAnyTableColumnInfo[] {
                    new SQLAnyTableColumnInfo( Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP") ),
                    new SQLAnyTableColumnInfo( Support.getString("TBLH_DESCRIPTION"), Support.getString("TBLH_DESCRIPTION_TTIP") )
            } );
            _ncharCollationsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            _ncharCollationsTable.getScrollPane().setPreferredSize( new Dimension( 575, 100) );
            _panel.add( _suppliedNcharCollationRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _ncharCollationsTable.getScrollPane(), 0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT );
            SQLAnyButtonGroup.createButtonGroup( new SybRadioButton[] {
                    _defaultNcharCollationRadioButton,
                    _suppliedNcharCollationRadioButton
            } );
            
            _accentSensitivityTextMultiLineLabel = new SQLAnyMultiLineLabel( Support.getString( "DATABASE_WIZ_QUES_ACCENT_SENSITIVITY" ) );
            _ignoreRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_ACCENT_SENSITIVITY_IGNORE" ) );
            _respectRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_ACCENT_SENSITIVITY_RESPECT" ) );
            _frenchRadioButton = new SybRadioButton( Support.getString( "DATABASE_WIZ_RADC_ACCENT_SENSITIVITY_FRENCH" ) );
            // The three accent options are exclusive, and the group is enabled only when
            // _isAccentSensitivityApplicable() returns true.
            SQLAnyButtonGroup.createButtonGroup(
                    new SybRadioButton[]    {
                                            _ignoreRadioButton,
                                            _respectRadioButton,
                                            _frenchRadioButton
                                            } );
            _panel.add( _accentSensitivityTextMultiLineLabel, 0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS );
            _panel.add( _ignoreRadioButton, 0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST );
            _panel.add( _respectRadioButton, 0, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_MIDDLE );
            _panel.add( _frenchRadioButton, 0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST );
            // Listeners are attached only after every component is built, because any callback
            // goes through enableComponents(), which touches all of them.
            _init();
        }

        protected void _init()
        {
            _defaultNcharCollationRadioButton.addItemListener( this );
            _suppliedNcharCollationRadioButton.addItemListener( this );
            _ncharCollationsTable.addListSelectionListener( this );
            _ignoreRadioButton.addItemListener( this );
            _respectRadioButton.addItemListener( this );
            _frenchRadioButton.addItemListener( this );
        }

        @Override
        public void refresh()
        {
            // For a legacy remote server the table is never filled and the default label is never
            // set. Every other method on this page checks the same condition before it touches
            // these components.
            if ( _useLocalEngine || _server.isLegacy() == false ) {
                _defaultNcharCollationLabel.setText( _defaultNcharCollation );

                SACollation[] ncharCollations;
                if ( _useLocalEngine ) {
                    ncharCollations = SACollation.getNcharCollations();
                } else {
                    ncharCollations = SACollation.getNcharCollations( _server );
                }
                _ncharCollationsTable.clear();
                for ( SACollation collation : ncharCollations ) {
                    _ncharCollationsTable.addRow( new Object[] {
                            new SQLAnyIconTextData( ICON_COLLATION, collation.getName() ),
                            collation.getDescription()
                    } );
                }
                _ncharCollationsTable.setColumnWidthToFit( 0 );
                _ncharCollationsTable.setColumnWidthToFit( 1 );
            }
        }

        @Override
        public void releaseResources()
        {
            // Listeners are removed before the fields are nulled. After this call every component
            // field is null, so no other method on this page may run.
            _defaultNcharCollationRadioButton.removeItemListener( this );
            _suppliedNcharCollationRadioButton.removeItemListener( this );
            _ncharCollationsTable.removeListSelectionListener( this );
            _ignoreRadioButton.removeItemListener( this );
            _respectRadioButton.removeItemListener( this );
            _frenchRadioButton.removeItemListener( this );
            _ncharCollationTextMultiLineLabel = null;
            _defaultNcharCollationRadioButton = null;
            _defaultNcharCollationLabel = null;
            _suppliedNcharCollationRadioButton = null;
            _ncharCollationsTable = null;
            _accentSensitivityTextMultiLineLabel = null;
            _ignoreRadioButton = null;
            _respectRadioButton = null;
            _frenchRadioButton = null;
            super.releaseResources();
        }

        @Override
        public void enableComponents()
        {
            // Skipped for legacy remote servers, so this page leaves the proceed buttons as they
            // are in that case.
            if ( _useLocalEngine || _server.isLegacy() == false ) {
                boolean enableTable = _suppliedNcharCollationRadioButton.isSelected();
                boolean enableAccentSensitivity = _isAccentSensitivityApplicable();
                _ncharCollationsTable.setEnabled( enableTable );
                _accentSensitivityTextMultiLineLabel.setEnabled( enableAccentSensitivity );
                _ignoreRadioButton.setEnabled( enableAccentSensitivity );
                _respectRadioButton.setEnabled( enableAccentSensitivity );
                _frenchRadioButton.setEnabled( enableAccentSensitivity );
                setProceedButtonsEnabled( _defaultNcharCollationRadioButton.isSelected()
                        || enableTable && _ncharCollationsTable.getSelectedRow() != -1 );
            }
        }

        @Override
        public void itemStateChanged( ItemEvent event )
        {
            // Any change to the nchar collation or accent choice marks the tailoring page stale so
            // it rebuilds from the new choice.
            _collationTailoringPage.setRefresh();
            enableComponents();
        }

        @Override
        public void valueChanged( ListSelectionEvent event )
        {
            _collationTailoringPage.setRefresh();
            enableComponents();
        }

        protected boolean _isAccentSensitivityApplicable()
        {
            boolean isApplicable = false;
            if ( _useLocalEngine || _server.isLegacy() == false ) {
                // Depends on _isCharCollationICU, which only the char page's verify() sets, so
                // that page must be verified before this result is meaningful. If the char
                // collation is ICU, accent sensitivity applies whatever nchar collation is chosen.
                if ( _isCharCollationICU ) {
                    isApplicable = true;
                } else {
                    if ( _defaultNcharCollationRadioButton.isSelected()
                            && SACollation.isICU( _defaultNcharCollationLabel.getText() ) ) {
                        isApplicable = true;
                    } else {
                        int selectedRow = _ncharCollationsTable.getSelectedRow();
                        if ( selectedRow != -1 ) {
                            if ( SACollation.isICU( _ncharCollationsTable.getTextAt( selectedRow, 0 ) ) ) {
                                isApplicable = true;
                            }
                        }
                    }
                }
            }
            return isApplicable;
        }

        public boolean verify()
        {
            if ( _useLocalEngine || _server.isLegacy() == false ) {
                if ( _defaultNcharCollationRadioButton.isSelected() ) {
                    _parms.ncharCollationName = _defaultNcharCollation;
                } else {
                    // Relies on enableComponents() keeping Next disabled while the supplied option
                    // has no row selected, so the row index here is never -1.
                    _parms.ncharCollationName = _ncharCollationsTable.getTextAt( _ncharCollationsTable.getSelectedRow(), 0 );
                }
                // If accent sensitivity applies but none of the three radio buttons is selected,
                // _parms.accentSensitivity keeps whatever value it already had.
                if ( _isAccentSensitivityApplicable() ) {
                    if ( _ignoreRadioButton.isSelected() ) {
                        _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.IGNORE;
                    } else if ( _respectRadioButton.isSelected() ) {
                        _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.RESPECT;
                    } else if ( _frenchRadioButton.isSelected() ) {
                        _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.FRENCH;
                    }
                } else {
                    _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.IGNORE;
                }
                // Recorded for later pages, which use it to decide whether ICU-only options apply.
                _isNcharCollationICU = SACollation.isICU( _parms.ncharCollationName );
            } else {
                _parms.ncharCollationName = null;
                _parms.accentSensitivity = SACollationTailorings.AccentSensitivity.IGNORE;
                _isNcharCollationICU = false;
            }
            return true;
        }

        @Override
        public int onWizardNext()
        {
            if ( super.onWizardNext() == -1 ) {
                return -1;
            }
            // Servers without collation tailoring support skip the tailoring page
            if ( _useLocalEngine == false && _server.areCollationTailoringsSupported() == false ) {
                // A non-legacy server jumps to the DBA user password page and a legacy server to
                // the connect page. Returning 0 instead lets the wizard go on to the tailoring
                // page.
                return _server.isLegacy() == false ? _dbaUserPasswordPageIndex
                                                   : _connectPageIndex
                                                   ;
            }
            return 0;
        }

    }

    /**
     * Page for specifying various collation tailoring options
     */
    protected class CollationTailoringPage
    extends SQLAnyBaseWizardPageController
    implements ItemListener, PopupMenuListener, ActionListener
    {
        /**
         * Every char control has a matching nchar control, so changes to one set usually need the
         * same change in the other.
         */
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
        protected boolean _isProcessingSortTypePopup;
    }
}
