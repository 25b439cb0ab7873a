/*
 * Shows a modal, resizable, read-only properties dialog for one maintenance plan report. The
 * static showDialog builds the dialog support, installs a controller with a single General page,
 * and renders it. That page lays out caption and value labels, two separators and a scrolling
 * details area, then fills every value once from the report through _init. Nothing is written
 * back: there is no deploy or cancel override here, and the details area is not editable. On
 * release, the page and the controller drop their references before handing on to the base class.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextArea;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybLabel;

import welredex.sa.SAMaintPlanReport;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JSeparator;

public class MaintPlanReportProperties
extends SQLAnyBasePropertiesDialogController {

    /**
     * The report being shown. The constructor sets it before the page is built, the inner page
     * reads it, and releaseResources nulls it.
     */
    protected SAMaintPlanReport _report;

    /**
     * Creates the dialog for the given report and returns the boolean that render yields. The
     * title is the localized window-title pattern filled with the report's display name. The
     * report must be non-null, because its display name is read here and its fields are read again
     * while the page is constructed.
     */
    public static boolean showDialog(Window parent,
                                  SAMaintPlanReport report) {
        SCDialogSupport ds = Support.createDialogSupport(parent);
        ds.setDialogController(new MaintPlanReportProperties(ds, report));
        ds.setTitle(MessageText.format(Support.getString("MAINTPLANREPORT_PROP_WINT"),
                    new Object[]{report.getDisplayName()}));
        ds.setResizable(true);
        ds.setStandardButtons(true);
        ds.setModal(true);
        return ds.render();
    }

    protected MaintPlanReportProperties(SCDialogSupport ds,
                                    SAMaintPlanReport report) {
        // One page slot is allocated, matching the single page stored below.
        super(ds, new SCPageController[1]);
        // This must be assigned before GeneralPage is created. That page's constructor calls
        // _init, which reads _report, so swapping these two lines would fail with a
        // NullPointerException.
        _report = report;
        _pageControllers[0] = new GeneralPage(ds);
    }

    /**
     * Clears the report reference first, then lets the base class release the rest.
     */
    public void releaseResources() {
        _report = null;
        super.releaseResources();
    }

    /**
     * A non-static inner page, so it can read the outer _report directly.
     */
    protected class GeneralPage
    extends SQLAnyBasePropertiesPageController {

        protected SybLabel _iconLabel = new SybLabel();
        protected SybLabel _nameLabel = new SybLabel();
        protected SybLabel _typeTextLabel;
        protected SybLabel _typeLabel;
        protected SybLabel _startTimeTextLabel;
        protected SybLabel _startTimeLabel;
        protected SybLabel _finishTimeTextLabel;
        protected SybLabel _finishTimeLabel;
        protected SybLabel _durationTextLabel;
        protected SybLabel _durationLabel;
        protected SybLabel _successTextLabel;
        protected SybLabel _successLabel;
        protected SybLabel _detailsTextLabel;
        protected SQLAnyTextArea _detailsTextArea;

        protected GeneralPage(SCDialogSupport ds) {
            super(ds, Support.getString("TABP_GENERAL"));
            // Row 0 holds the icon in column 0 and the name in column 1. Every later row has a
            // caption in column 0 and its value in column 1, with horizontal separators at rows 1
            // and 7.
            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_nameLabel, 1, 0, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(),
                0, 1, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            _typeTextLabel = new SybLabel(Support.getString("LABC_TYPE"));
            _typeLabel = new SybLabel();
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _startTimeTextLabel = new SybLabel(Support.getString("LABC_START_TIME"));
            _startTimeLabel = new SybLabel();
            _panel.add(_startTimeTextLabel,
                0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_startTimeLabel,
                1, 3, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _finishTimeTextLabel = new SybLabel(Support.getString("LABC_FINISH_TIME"));
            _finishTimeLabel = new SybLabel();
            _panel.add(_finishTimeTextLabel,
                0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_finishTimeLabel,
                1, 4, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _durationTextLabel = new SybLabel(Support.getString("LABC_DURATION"));
            _durationLabel = new SybLabel();
            _panel.add(_durationTextLabel,
                0, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_durationLabel,
                1, 5, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _successTextLabel = new SybLabel(Support.getString("LABC_SUCCESSFUL"));
            _successLabel = new SybLabel();
            _panel.add(_successTextLabel,
                0, 6, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(_successLabel,
                1, 6, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(),
                0, 7, 0, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SQLAnyPanelConstants.INSETS);
            // The area is made read-only, and its scroll pane gets a preferred size of 500 by 200
            // pixels before it is added. This makes the page open large enough to show several
            // lines of the report.
            _detailsTextArea = new SQLAnyTextArea();
            _detailsTextArea.setEditable(false);
            _detailsTextArea.getScrollPane().setPreferredSize(new Dimension(500, 200));
            _detailsTextLabel = new SybLabel(Support.getString("MAINTPLANREPORT_PROP_LBCM_DETAILS"));
            _detailsTextLabel.setLabelFor(_detailsTextArea);
            // Anchored north-west so the caption stays level with the top of the tall details area
            // instead of centred beside it.
            _panel.add(_detailsTextLabel,
                0, 8, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                SQLAnyPanelConstants.INSETS);
            // The scroll pane is added rather than the text area itself. It has weights 1 and 1
            // and fill BOTH, so it is the only component on this page that grows when the
            // resizable dialog is enlarged.
            _panel.add(_detailsTextArea.getScrollPane(),
                1, 8, 0, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                SQLAnyPanelConstants.INSETS);
            // Runs last, after every widget it writes to has been created.
            _init();
        }

        /**
         * Copies each displayed value from the report into its widget. Both timestamps go through
         * SQLAnyUtils.getDisplayTimestamp with true, the success flag becomes a localized yes/no
         * string, and the full report text fills the details area. It runs once, so the page does
         * not follow later changes to the report.
         */
        protected void _init() {
            _iconLabel.setIcon(_report.getLargeIcon());
            _nameLabel.setText(_report.getDisplayName());
            _typeLabel.setText(_report.getDisplayType());
            _startTimeLabel.setText(SQLAnyUtils.getDisplayTimestamp(_report.getStartTime(), true));
            _finishTimeLabel.setText(SQLAnyUtils.getDisplayTimestamp(_report.getFinishTime(), true));
            _durationLabel.setText(_report.getDisplayDuration());
            _successLabel.setText(Support.getYesNoString(_report.wasSuccessful()));
            _detailsTextArea.setText(_report.getReport());
        }

        /**
         * Opens this page's help topic, passing the modal flag through.
         */
        public void showHelp(boolean modal) {
            Support.showHelpIndex("HELP_SA_MAINTPLANREPORT_PROP_GENERAL",
                _dialogSupport, modal);
        }

        /**
         * Drops every widget reference, then delegates to the base class.
         */
        public void releaseResources() {
            _iconLabel = null;
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _startTimeTextLabel = null;
            _startTimeLabel = null;
            _finishTimeTextLabel = null;
            _finishTimeLabel = null;
            _durationTextLabel = null;
            _durationLabel = null;
            _successTextLabel = null;
            _successLabel = null;
            _detailsTextLabel = null;
            _detailsTextArea = null;
            super.releaseResources();
        }

    }

}
