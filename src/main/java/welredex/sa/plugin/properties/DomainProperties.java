/*
 * Builds and shows a modal, read-only properties dialog for one SADomain, with a General tab and a
 * Check Constraint tab. showDialog creates the dialog support, installs a DomainProperties
 * controller on it, sets the title from the domain's display name and renders it. The controller
 * stores the domain before it creates its pages, because each page constructor ends by calling its
 * own _init, which reads the outer _domain. The General page lays out caption/value label pairs in
 * a grid. The Check Constraint page shows the constraint text in a non-editable editor. On
 * release, each page drops its component references and the dialog controller clears _domain
 * before deferring to its base class.
 */
package welredex.sa.plugin.properties;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePropertiesPageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyEditor;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTextCompleterClient;
import com.sybase.util.SybLabel;

import welredex.sa.SADomain;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JSeparator;

/**
 * Properties for domains.
 *
 * The properties dialog contains the following pages:
 * <ul>
 * <li>General
 * <li>Check Constraint
 * </ul>
 *
 */
public class DomainProperties extends SQLAnyBasePropertiesDialogController
{
    // -----------------------------------------------------------------------
    // Static members
    // -----------------------------------------------------------------------

    /**
     * Show domain properties.
     *
     * @param win    Parent window.
     * @param domain Domain.
     *
     * @return The result of rendering the dialog.
     */
    public static boolean showDialog(Window win, SADomain domain) {
        // The support is created from the parent window, and the controller must be attached to it
        // before render is called.
        SCDialogSupport support = Support.createDialogSupport(win);
        // The same support object is handed to the controller, which passes it on to both pages,
        // so the dialog and its tabs share one support instance.
        support.setDialogController(new DomainProperties(support, domain));
        // The domain's display name is passed as the only argument to the localized title pattern.
        support.setTitle(MessageText.format(Support.getString("DOMAIN_PROP_WINT"),
                new Object[] { domain.getDisplayName() }));
        support.setResizable(true);
        support.setStandardButtons(true);
        support.setModal(true);
        // The result of render is returned unchanged to the caller.
        return support.render();
    }

    // -----------------------------------------------------------------------
    // Members
    // -----------------------------------------------------------------------

    /** The parent domain. */
    protected SADomain _domain;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------

    /**
     * Constructor.
     *
     * @param support    Dialog support.
     * @param domain     Parent domain.
     */
    protected DomainProperties(SCDialogSupport support, SADomain domain) {
        // The two slots match the two pages created below, with General at index 0 and Check
        // Constraint at index 1. The array starts empty and is filled after super returns.
        super(support, new SCPageController[2]);
        // This assignment must come before the pages are created, since each page constructor
        // calls _init, which dereferences _domain. Creating the pages first would throw a
        // NullPointerException.
        _domain = domain;
        ((Object[]) _pageControllers)[0] = new GeneralPage(support);
        ((Object[]) _pageControllers)[1] = new CheckConstraintPage(support);
    }

    // -----------------------------------------------------------------------
    // SCDialogController implementation
    // -----------------------------------------------------------------------

    /**
     * Release resources held by the dialog controller but not already
     * released by page controllers.
     */
    public void releaseResources() {
        // Once this is cleared, calling a page's _init again would fail, so release must be the
        // last step in the dialog's life.
        _domain = null;
        super.releaseResources();
    }

    // -----------------------------------------------------------------------
    // Nested classes
    // -----------------------------------------------------------------------

    /**
     * Property sheet controller panel for general information.
     */
    protected class GeneralPage extends SQLAnyBasePropertiesPageController
    {
        // -----------------------------------------------------------------------
        // Members
        // -----------------------------------------------------------------------

        /** Label. */
        protected SybLabel _iconLabel, _nameLabel;

        /** Labels. */
        protected SybLabel _typeTextLabel;
        /**
         * Each field ending in TextLabel holds a fixed localized caption. Its partner without
         * "Text" is created empty and gets its value in _init.
         */
        protected SybLabel _typeLabel;
        protected SybLabel _creatorTextLabel;
        protected SybLabel _creatorLabel;
        protected SybLabel _baseTypeTextLabel;
        protected SybLabel _baseTypeLabel;
        protected SybLabel _allowsNullTextLabel;
        protected SybLabel _allowsNullLabel;
        protected SybLabel _defaultValueTextLabel;
        protected SybLabel _defaultValueLabel;

        // -----------------------------------------------------------------------
        // Constructors
        // -----------------------------------------------------------------------

        /**
         * Constructor.
         */
        protected GeneralPage(SCDialogSupport support) {
            // The localized string becomes this page's tab title.
            super(support, Support.getString("TABP_GENERAL"));

            // Create components.
            _iconLabel = new SybLabel();
            _nameLabel = new SybLabel();

            // Labels.
            _typeTextLabel = new SybLabel(Support
                    .getString("LABC_TYPE"));
            _typeLabel = new SybLabel();

            _creatorTextLabel = new SybLabel(Support
                    .getString("LABC_CREATOR"));
            _creatorLabel = new SybLabel();

            _baseTypeTextLabel = new SybLabel(Support
                    .getString("LABC_BASE_TYPE"));
            _baseTypeLabel = new SybLabel();

            _allowsNullTextLabel = new SybLabel(Support
                    .getString("LABC_ALLOWS_NULL"));
            _allowsNullLabel = new SybLabel();

            _defaultValueTextLabel = new SybLabel(Support
                    .getString("LABC_DEFAULT_VALUE"));
            _defaultValueLabel = new SybLabel();

            // General panel.
            _panel.add(_iconLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS);
            // With arguments in GridBagConstraints order (column, row, width, height, weights,
            // anchor, fill, insets), captions sit in column 0. A width of 0 equals
            // GridBagConstraints.REMAINDER, so each value label fills the rest of its row.
            _panel.add(_nameLabel, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            // The separators in rows 1 and 4 also span the whole row, and HORIZONTAL fill
            // stretches them across the page.
            _panel.add(new JSeparator(), 0, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // Type.
            _panel.add(_typeTextLabel, 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_typeLabel, 1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Creator.
            _panel.add(_creatorTextLabel, 0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_creatorLabel, 1, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(new JSeparator(), 0, 4, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SQLAnyPanelConstants.INSETS);

            // Base type.
            _panel.add(_baseTypeTextLabel, 0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_baseTypeLabel, 1, 5, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Allows nulls.
            _panel.add(_allowsNullTextLabel, 0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            _panel.add(_allowsNullLabel, 1, 6, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Default value.
            _panel.add(_defaultValueTextLabel, 0, 7, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            // Rows 0 to 7 hold the fixed content. The glue row below, with weights of 1.0, takes
            // all extra space, so the labels stay packed at the top when the dialog is resized.
            _panel.add(_defaultValueLabel, 1, 7, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);

            // Filler.
            _panel.add(Box.createGlue(), 0, 8, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    SQLAnyPanelConstants.INSETS_NONE);

            // _init runs only once, after layout, so the page shows the domain's values as they
            // were when the dialog was built.
            _init();
        }

        // -----------------------------------------------------------------------
        // Utility methods
        // -----------------------------------------------------------------------

        /**
         * Initialize the components on the property sheet page.
         */
        protected void _init() {
            _iconLabel.setIcon(_domain.getLargeIcon());
            _nameLabel.setText(_domain.getDisplayName());
            _typeLabel.setText(_domain.getDisplayType());
            _creatorLabel.setText(_domain.getCreator());
            _baseTypeLabel.setText(_domain.getDisplayBaseType());
            // The nullability is shown by the localized name of the object that getNulls returns,
            // not by a raw value.
            _allowsNullLabel.setText(_domain.getNulls().getLocalizedName());
            _defaultValueLabel.setText(_domain.getValue());
        }

        // -----------------------------------------------------------------------
        // SCPropertySheetController implementation.
        // -----------------------------------------------------------------------

        /**
         * Show help.
         */
        public void showHelp(boolean popup) {
            // Each page passes its own help key, so the help shown depends on which tab is active.
            Support.showHelpIndex("HELP_SA_DOMAIN_PROP_GENERAL", _dialogSupport, popup);
        }

        /**
         * Releases the controller's resources.
         */
        public void releaseResources() {
            // Release references to SWING components.
            _iconLabel = null;
            // Both captions and value labels are cleared. After this, _init or any other access to
            // these fields would throw a NullPointerException.
            _nameLabel = null;
            _typeTextLabel = null;
            _typeLabel = null;
            _creatorTextLabel = null;
            _creatorLabel = null;
            _baseTypeTextLabel = null;
            _baseTypeLabel = null;
            _allowsNullTextLabel = null;
            _allowsNullLabel = null;
            _defaultValueTextLabel = null;
            // super.releaseResources is called only after the fields are cleared, so this page's
            // own references are dropped before the base class does its release.
            _defaultValueLabel = null;

            // Call superclass.
            super.releaseResources();
        }
    }

    /**
     * Property sheet controller panel for the check constraint.
     */
    protected class CheckConstraintPage extends SQLAnyBasePropertiesPageController
    {
        // -----------------------------------------------------------------------
        // Members
        // -----------------------------------------------------------------------

        /** Labels. */
        protected SybLabel _checkConstraintTextLabel;

        /** Check constraint text area. */
        protected SQLAnyEditor _checkConstraintEditor;

        // -----------------------------------------------------------------------
        // Constructors
        // -----------------------------------------------------------------------

        /**
         * Constructor.
         */
        protected CheckConstraintPage(SCDialogSupport support) {
            // The localized string becomes this page's tab title.
            super(support, Support.getString("TABP_CHECK_CONSTRAINT"));

            // Text area.
            _checkConstraintEditor = new SQLAnyEditor();
            // The text completer is built from the connection reached through the domain's
            // database. That chain is followed while the page is being constructed, so the domain
            // must already have a database connection when the dialog opens.
            _checkConstraintEditor.setTextCompleterClient(new SQLAnyTextCompleterClient(_domain.getDatabase().getSAConnection()
                    .getConnection()));
            // The editor is read-only, so the constraint can be viewed on this page but not
            // changed.
            _checkConstraintEditor.setEditable(false);
            // 350 by 250 is only the starting size of the scroll pane. The weights given when it
            // is added let it grow when the dialog is resized.
            _checkConstraintEditor.getScrollPane().setPreferredSize(new Dimension(350, 250));

            // Check constraint label.
            _checkConstraintTextLabel = new SybLabel(Support.getString("DOMAIN_PROP_SNCM_CHECK_CONSTRAINT"));
            // Linking the caption to the editor ties the label to the component it describes.
            _checkConstraintTextLabel.setLabelFor(_checkConstraintEditor);

            // Text layout panel.
            _panel.add(_checkConstraintTextLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    SQLAnyPanelConstants.INSETS);
            // The scroll pane, not the bare editor, goes into the grid. With weights of 1.0 and
            // BOTH fill it takes all extra space, so unlike the General page this page needs no
            // glue filler.
            _panel.add(_checkConstraintEditor.getScrollPane(), 0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS);

            // The constraint text is loaded once, at construction, after the editor and layout
            // exist.
            _init();
        }

        // -----------------------------------------------------------------------
        // Utility methods
        // -----------------------------------------------------------------------

        /**
         * Initialize the components on the property sheet page.
         */
        protected void _init() {
            // The editor holds whatever getCheckConstraint returns at the moment this runs.
            _checkConstraintEditor.setText(_domain.getCheckConstraint());
        }

        // -----------------------------------------------------------------------
        // SCPropertySheetController implementation.
        // -----------------------------------------------------------------------

        /**
         * Show help.
         */
        public void showHelp(boolean popup) {
            // This help key is specific to the constraint tab.
            Support.showHelpIndex("HELP_SA_DOMAIN_PROP_CONSTRAINT", _dialogSupport, popup);
        }

        /**
         * Releases the controller's resources.
         */
        public void releaseResources() {
            // Release resources held by components.
            _checkConstraintEditor.destroy();

            // Release references to SWING components.
            _checkConstraintTextLabel = null;
            // destroy must be called before this field is cleared, because once it is null the
            // editor can no longer be reached to release what it holds.
            _checkConstraintEditor = null;

            // Call superclass.
            super.releaseResources();
        }
    }
}
