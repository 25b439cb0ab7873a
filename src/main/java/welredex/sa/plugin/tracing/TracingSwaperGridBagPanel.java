package welredex.sa.plugin.tracing;

import com.sybase.sqlanywhere.util.SQLAnyComboBox;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.util.DialogUtils;
import com.sybase.util.SybLabel;

import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

/**
 * This panel is a swaper panel. It consists of a main ComboBox
 * at the top and a panel directly below it that represents
 * the data selected in the ComboBox. If the user selects a new
 * item from the ComboBox then the panel below it is swapped for the
 * one belonging to that item.
 */
class TracingSwaperGridBagPanel extends SQLAnyGridBagPanel
    implements ItemListener
{
    // the main panels combo box
    protected SQLAnyComboBox _mainComboBox;

    // the panels being swapped in
    protected SQLAnyGridBagPanel [] _swapInPanels;

    // labels for all of the panels being swapped in
    // as well as the label for the main ComboBox.
    protected SybLabel [] _allPanelTextLabels;
    /**
     * Index into _swapInPanels and _components of the one panel currently shown; the combo box
     * selection and this value are kept equal by itemStateChanged.
     */
    protected int _visiblePanel;
    // contains and aligns the contents of the swap-in-panels
    protected JComponent [] _components;


    /**
     * Contructs an instance of this class.
     *
     * @param mainLabelKey         the localized-string-table key for the label for the
     *                             top-level combo box
     * @param comboItems           the items of the combo box
     * @param panelLabelKeys       the localized-string-table keys for the labels of the
     *                             components. If an element is null then an empty label is
     *                             used and the matching component is replaced by an
     *                             empty label.
     * @param components           the components of the swaped in panels
     * @param selectedIndex        the selected index when this method is called. If the
     *                             value passed is -1 then 0 is used.
     * @param fixMainLabelSize     if true then the main label keeps the size it had
     *                             before all labels are made the same width.
     */
    public TracingSwaperGridBagPanel (String mainLabelKey,
                               String [] comboItems,
                               String [] panelLabelKeys,
                               JComponent [] components,
                               int selectedIndex,
                               boolean fixMainLabelSize)
    {
        super(SQLAnyPanelConstants.INSETS_NONE);

        // get the width of a label with this many characters
        final int maxLabelWidth = new SybLabel("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww")
            .getPreferredSize().width;
        // Components narrower than half the width of the sample label are widened to this, so
        // short fields still line up.
        final int minLabelWidth = maxLabelWidth / 2;

        _components = components;
        // Only -1 is mapped to 0; any other out-of-range index is used as given and will fail when
        // the combo box or panel arrays are indexed.
        if (selectedIndex == -1)
        {
            _visiblePanel = 0;
        }
        else
            _visiblePanel = selectedIndex;

        // add mainComboBox + label
        _allPanelTextLabels = new SybLabel[panelLabelKeys.length + 1];
        // The main combo box label sits in the extra last slot, after one slot per swap-in panel;
        // getMainLabel relies on this position.
        _allPanelTextLabels[panelLabelKeys.length] =
            new SybLabel(Support.getString(mainLabelKey));
        _mainComboBox = new SQLAnyComboBox(comboItems);
        // Set before the item listener is added at the end, so this initial selection does not
        // trigger a panel swap.
        _mainComboBox.setSelectedIndex(_visiblePanel);
        _allPanelTextLabels[panelLabelKeys.length].setLabelFor(_mainComboBox);

        super.add(_allPanelTextLabels[panelLabelKeys.length],
                  0, 0, 1, 1, 1.0, 0.0,
                  GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                  SQLAnyPanelConstants.INSETS,
                  0, 0);
        super.add(_mainComboBox,
                  1, 0, 1, 1, 1.0, 0.0,
                  GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                  SQLAnyPanelConstants.INSETS, 0, 0);

        // add panels, to be inserted, beyond combo box
        _swapInPanels =  new SQLAnyGridBagPanel [panelLabelKeys.length];

        // panelLabelKeys, components and comboItems are indexed together, so components must be at
        // least as long as panelLabelKeys, and each combo item should have a panel at the same
        // index.
        for (int i = 0; i < panelLabelKeys.length; ++i)
        {
            _swapInPanels[i] = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
            if (panelLabelKeys[i] != null)
            {
                _allPanelTextLabels[i] = new SybLabel(Support.getString(panelLabelKeys[i]));
                _allPanelTextLabels[i].setLabelFor(components[i]);

                // resize the component so that it's no longer than maxLabelWidth.
                Dimension componentDimension = components[i].getPreferredSize();

                // The same Dimension is passed to minimum, preferred and maximum size, so the
                // component keeps exactly this width under GridBag layout.
                if (componentDimension.width > maxLabelWidth)
                {
                    // resize the component
                    componentDimension.width = maxLabelWidth;
                    components[i].setMinimumSize(componentDimension);
                    components[i].setPreferredSize(componentDimension);
                    components[i].setMaximumSize(componentDimension);
                }
                else
                {
                    // Make sure the component is at least minLabelWidth long.
                    if (componentDimension.width < minLabelWidth)
                    {
                        componentDimension.width = minLabelWidth;
                        components[i].setMinimumSize(componentDimension);
                        components[i].setPreferredSize(componentDimension);
                        components[i].setMaximumSize(componentDimension);
                    }
                }
            }
            else
            {
                // The panel has no components, so just leave space.
                _allPanelTextLabels[i] = new SybLabel("");
                // The caller's components array is altered in place, since _components refers to
                // the same array.
                components[i] = new SybLabel("");
            }

            _swapInPanels[i].add(_allPanelTextLabels[i],
                                 0, 0, 1, 1, 1.0, 1.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 SQLAnyPanelConstants.INSETS, 0, 0);
            _swapInPanels[i].add(components[i],
                                 1, 0,
                                 1, 1, 1.0, 1.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 SQLAnyPanelConstants.INSETS, 0, 0);
            // Every swap-in panel occupies the same grid cell to the right of the combo box; only
            // visibility decides which one appears.
            super.add(_swapInPanels[i],
                      2, 0,
                      GridBagConstraints.REMAINDER, 1,
                      1.0, 1.0,
                      GridBagConstraints.WEST,
                      GridBagConstraints.NONE,
                      SQLAnyPanelConstants.INSETS_NONE, 0, 0);

            // All panels are added and then all but one are hidden, so the layout keeps room for
            // them while only the selected one shows.
            if (i != _visiblePanel)
                _swapInPanels[i].setVisible(false);
        }

        // try to make sure that all labels and components are the same width
        Dimension preferredSize = null;
        // The size is captured before makeComponentsSameWidth changes it, so it can be restored
        // afterwards.
        if (fixMainLabelSize != false)
            preferredSize =
                new Dimension(_allPanelTextLabels[panelLabelKeys.length].getPreferredSize());

        // make the labels all the same width
        DialogUtils.makeComponentsSameWidth(_allPanelTextLabels);
        if (fixMainLabelSize != false)
        {
            _allPanelTextLabels[panelLabelKeys.length].setMinimumSize(preferredSize);
            _allPanelTextLabels[panelLabelKeys.length].setPreferredSize(preferredSize);
            _allPanelTextLabels[panelLabelKeys.length].setMaximumSize(preferredSize);
        }

        // make the comps the same width (makes the panels the same width)
        DialogUtils.makeComponentsSameWidth(_components);
        // Equal panel widths keep the layout from jumping when panels are swapped.
        DialogUtils.makeComponentsSameWidth(_swapInPanels);

        // add self as listener to combo box for ItemEvents
        _mainComboBox.addItemListener(this);
    }


    /**
     * Adds specified item listener event to the main combo box (the combo
     * box at the top of the display panel).
     */
    void addItemListenerToMainComboBox (ItemListener il)
    {
        _mainComboBox.addItemListener(il);
    }


    /**
     * Remove specifid listener from the conbo box listeners list.
     */
    void removeItemListenerFromMainComboBox (ItemListener il)
    {
        _mainComboBox.removeItemListener(il);
    }


    /**
     * Releases any resources that this class won't be using
     * anymore.
     */
    public void releaseResources()
    {
        // Removes only this panel's own listener; listeners added through
        // addItemListenerToMainComboBox stay registered.
        _mainComboBox.removeItemListener (this);
    }


    /**
     * @return the main tracing facility selection combo box
     */
    SQLAnyComboBox getMainComboBox()
    {
        return _mainComboBox;
    }


    /**
     * @return the main panels'(the one that contains the combo box) label.
     */
    SybLabel getMainLabel()
    {
        // The last slot always holds the main label, as set up in the constructor.
        return _allPanelTextLabels[_allPanelTextLabels.length - 1];
    }


    /**
     *  Gets the currently selected items' index
     * in the list (the one that corresponds is the panel
     * that is shown below the tracing facility selection list).
     */
    public int getSelectedIndex()
    {
        return _mainComboBox.getSelectedIndex();
    }


    /**
     * @return the current selected item in the main combo box
     */
    public String getSelectedItem()
    {
        return (String) _mainComboBox.getSelectedItem();
    }


    /**
     * Enables or disables our GUI objects.
     */
    public void setEnabled(boolean newEnabled)
    {
        _mainComboBox.setEnabled(newEnabled);
        // Only the component of the visible panel is changed; components of hidden panels keep
        // their previous enabled state, and the labels are not affected.
        _components[_visiblePanel].setEnabled(newEnabled);
    }


    /**
     * Called when an item in the main combo box state is changed.
     */
    public void itemStateChanged (ItemEvent e)
    {
        // A selection change fires events for both the deselected and the selected item; the
        // comparison below makes the second event do nothing.
        if (e.getSource() == _mainComboBox)
        {
            final int newSelectedIndex = _mainComboBox.getSelectedIndex();

            if (newSelectedIndex != _visiblePanel)
            {
                // a different panel is selected - show the new panel
                // and hide the old one
                _swapInPanels[_visiblePanel].setVisible(false);
                // Assumes the selected index is a valid panel index; a combo box with more items
                // than panels, or no selection (-1), would throw here.
                _swapInPanels[newSelectedIndex].setVisible(true);
                _visiblePanel = newSelectedIndex;
            }
        }
    }
}
