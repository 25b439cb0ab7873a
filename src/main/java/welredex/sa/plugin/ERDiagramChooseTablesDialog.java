/*
 * A modal dialog that lets the user pick which tables of a database go into an ER diagram, saving
 * the choice in the profile under the database name followed by TABLES_CHOSEN. showDialog sets up
 * the dialog support with a single ChooseTablesDialogPage and renders it. The page fills the
 * available list from getERDiagramInformation and pre-selects the tables named in the saved
 * profile string, or every table when nothing is saved. The buttons, the Insert and Delete keys
 * and double clicks all go through _addColumns and _removeColumns. These stop listening to list
 * events while they edit the lists, then update which buttons and OK are enabled. deploy writes
 * the selected labels back to the profile.
 */
package welredex.sa.plugin;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyList;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SADatabase;
import welredex.sa.SAERDiagTable;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.SAUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ERDiagramChooseTablesDialog extends SQLAnyBaseDialogController
{
	/**
	 * Suffix added to the database name to form the profile key; _init reads and deploy writes
	 * this same key, so two databases with the same name share one saved choice.
	 */
	public static final String TABLES_CHOSEN = "_PreviousERDiagramTables"; //$NON-NLS-1$

	protected SADatabase _db;

	public static boolean showDialog(Window parent, SADatabase db)
	{
		SCDialogSupport support = Support.createDialogSupport(parent);
		support.setDialogController(new ERDiagramChooseTablesDialog(support, db));
		support.setTitle(Support.getString("CHOOSE_TABLES_DLG_WINT")); //$NON-NLS-1$
		support.setResizable(true);
		support.setStandardButtons(true);
		support.setHelpButton(false);
		support.setModal(true);
		// Returns whatever render reports; the chosen tables are not returned but are stored in
		// the profile by deploy.
		return support.render();
	}

	protected ERDiagramChooseTablesDialog(SCDialogSupport support, SADatabase db)
	{
		// The page array has room for one page and is filled only after _db is set, because the
		// page constructor calls _init, which reads _db.
		super(support, new SCPageController[1]);
		_db = db;

		((Object[]) _pageControllers)[0] = new ChooseTablesDialogPage(support);
	}

// ******************************************************************************************
// ChooseTablesDialogPage Class Implementation
// ******************************************************************************************
	class ChooseTablesDialogPage extends SQLAnyBasePageController implements ActionListener, ListSelectionListener, MouseListener {
		protected SQLAnyList availableTablesList;
		protected SybButton addButton;
		protected SybButton removeButton;
		protected SQLAnyList selectedTablesList;
		protected SQLAnyGridBagPanel subPanel;
		protected AddAction _addAction;
		protected DeleteAction _deleteAction;
		protected SQLAnyMultiLineLabel tablesTextMultiLineLabel = new SQLAnyMultiLineLabel(Support.getString("CHOOSE_DATABASE_DLG_LABL")); //$NON-NLS-1$
		protected SybLabel availableTablesTextLabel;
		protected SybLabel selectedTablesTextLabel;

		protected ChooseTablesDialogPage(SCDialogSupport support)
		{
			super(support);
			// The label spans the top row. Row 1 holds the available list, the button column and
			// the selected list in grid columns 1, 2 and 3, and the two lists each take a width
			// weight of 0.5.
			_panel.add(tablesTextMultiLineLabel, 1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);

			// subPanel is reused for each of the three column panels, so after the constructor it
			// refers only to the last one.
			subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			availableTablesList = new SQLAnyList();
			availableTablesList.getScrollPane().setPreferredSize(new Dimension(125, 100));
			availableTablesTextLabel = new SybLabel(Support.getString("CHOOSE_DATABASE_DLG_AVAILABLE_TABLES_LABC")); //$NON-NLS-1$
			availableTablesTextLabel.setLabelFor(availableTablesList);
			subPanel.add(availableTablesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
			subPanel.add(availableTablesList.getScrollPane(), 0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);
			_panel.add(subPanel, 1, 1, 1, 1, 0.5, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0);

			subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			addButton = new SybButton(Support.getString("CHOOSE_DATABASE_DLG_ADD_BTTN")); //$NON-NLS-1$
			removeButton = new SybButton(Support.getString("CHOOSE_DATABASE_DLG_REMOVE_BTTN")); //$NON-NLS-1$
			subPanel.add(addButton, 0, 0, 1, 1, 0.0, 0.5, GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);
			subPanel.add(removeButton, 0, 1, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS, 0, 0);
			_panel.add(subPanel, 2, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL, SQLAnyPanelConstants.INSETS_NONE, 0, 0);

			subPanel = new SQLAnyGridBagPanel(SQLAnyPanelConstants.INSETS_NONE);
			selectedTablesList = new SQLAnyList();
			selectedTablesList.getScrollPane().setPreferredSize(new Dimension(125, 100));
			selectedTablesTextLabel = new SybLabel(Support.getString("CHOOSE_DATABASE_DLG_SELECTED_TABLES_LABC")); //$NON-NLS-1$
			selectedTablesTextLabel.setLabelFor(selectedTablesList);
			subPanel.add(selectedTablesTextLabel, 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST, 0, 0);
			subPanel.add(selectedTablesList.getScrollPane(), 0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS, 0, 0);
			_panel.add(subPanel, 3, 1, 2, 1, 0.5, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE, 0, 0);

			_init();
		}

		protected void _init()
		{
			ArrayList list = new ArrayList();
			// The saved string is parsed into a list of display labels; a missing or empty entry
			// leaves the list empty, which selects every table below.
			String tmpList = Support.getProfile().readString(_db.getName() + TABLES_CHOSEN);
			if (tmpList != null && tmpList.length() > 0)
				list = SQLAnyUtils.parseProfileStringListIntoArrayList(tmpList);

			availableTablesList.clear();
			try {
				// If loading throws, the method returns before the buttons, listeners and key
				// bindings are set up, so the page keeps whatever entries were loaded and does not
				// respond to any events.
				for (SAERDiagTable erTable : _db.getERDiagramInformation()) {
					String user = erTable.getOwner();
					String table = erTable.getName();
					String label = SATable.getDisplayName(table, user);
					availableTablesList.addItem(new SQLAnyIconTextData(SAUtils.getIcon("table"), label));
					// With no saved choice, every table starts out selected.
					if (list.contains(label) || list.isEmpty()) {
						selectedTablesList.addItem(new SQLAnyIconTextData(SAUtils.getIcon("table"), label));
					}
				}
			} catch (SAException saex) {
				Support.handleSAException(saex, Support.getString("TABLE_ERRM_LOAD_SET_FAILED")); //$NON-NLS-1$
				return;
			}

			// Nothing is selected yet, so both buttons start disabled; OK is not touched until
			// _enableComponents first runs.
			addButton.setEnabled(false);
			removeButton.setEnabled(false);

			// Bind event listeners (we do this after loading lists so we don't get a lot of value changed events
			// while loading)
			addButton.addActionListener(this);
			removeButton.addActionListener(this);
			_listenToTables(true);

			_addAction = new AddAction();
			_deleteAction = new DeleteAction();

			// Add key bindings.
			InputMap inputMap = availableTablesList.getInputMap();
			ActionMap actionMap = availableTablesList.getActionMap();
			// Insert on the available list and Delete on the selected list run the same helpers as
			// the Add and Remove buttons.
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "addItem"); //$NON-NLS-1$
			actionMap.put("addItem", _addAction); //$NON-NLS-1$

			inputMap = selectedTablesList.getInputMap();
			actionMap = selectedTablesList.getActionMap();
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteItem"); //$NON-NLS-1$
			actionMap.put("deleteItem", _deleteAction); //$NON-NLS-1$
		}

		public boolean deploy()
		{
			// Labels are saved in list order, as the text of each entry; a label that no longer
			// matches a table is simply not selected the next time _init runs.
			int count = selectedTablesList.getItemCount();
			ArrayList list = new ArrayList(count);
			for (int i = 0; i < count; i++) {
				SQLAnyIconTextData obj = (SQLAnyIconTextData)selectedTablesList.getValueAt(i);
				list.add(obj.toString());
			}
			Support.getProfile().writeString(_db.getName() + TABLES_CHOSEN, SQLAnyUtils.buildProfileStringList(list));
			return true;
		}

		protected void _listenToTables(boolean listen)
		{
			if (listen) {
				availableTablesList.addListSelectionListener(this);
				selectedTablesList.addListSelectionListener(this);
				availableTablesList.addMouseListener(this);
				selectedTablesList.addMouseListener(this);
			} else {
				availableTablesList.removeListSelectionListener(this);
				selectedTablesList.removeListSelectionListener(this);
				availableTablesList.removeMouseListener(this);
				selectedTablesList.removeMouseListener(this);
			}
		}

		protected void _addColumns()
		{
			// Uses the selected rows' display text, so adding matches entries by label rather than
			// by table object.
			int[] indices = availableTablesList.getSelectedIndices();

			// All of our list modification code from here on out should happen
			// while we are not listening for list events.
			_listenToTables(false);
			// findItem returns -1 only for text not in the list yet, so adding a table that is
			// already selected leaves a single entry.
			for (int i = 0, length = indices.length; i < length; ++i) {
					String text = availableTablesList.getTextAt(indices[i]);

					// Skip tables that are already selected.
					if (selectedTablesList.findItem(text) == -1) {
						// Add the text to the selected tables list.
						selectedTablesList.addItem(new SQLAnyIconTextData(SAUtils.getIcon("table"), text));
					}
			}

			// Select the item after the last selected one.
			if (indices.length > 0 && indices[indices.length - 1] + 1 < availableTablesList.getModel().getSize()) {
				// For example, with rows 2 and 5 selected out of 8, selection moves to row 6; if
				// row 7 were the last selected, nothing moves, since 8 is not less than 8.
				availableTablesList.setSelectedIndex(indices[indices.length - 1] + 1);
				availableTablesList.ensureIndexIsVisible(indices[indices.length - 1] + 1);
			}

			// All done adding tables, now tell this panel to listen for events
			// again.
			_listenToTables(true);

			// Need to enable/disable some components here.
			_enableComponents();
		}

		protected void _removeColumns()
		{
			// Remove all the selected tables.
			int[] indices = selectedTablesList.getSelectedIndices();
			_listenToTables(false);
			// Removes from the highest index down so that earlier removals do not shift positions
			// still to be removed; in ascending order, removing 1 first would make the old index 3
			// into 2.
			for (int i = indices.length - 1; i >= 0; i--)
				selectedTablesList.removeItem(indices[i]);

			// Selects whatever now sits at the last removed position: removing indices 1 and 3
			// from five items leaves three, so 3 is not less than 3 and nothing is selected.
			if (indices.length > 0 && indices[indices.length - 1] < selectedTablesList.getModel().getSize()) {
				selectedTablesList.setSelectedIndex(indices[indices.length - 1]);
				selectedTablesList.ensureIndexIsVisible(indices[indices.length - 1]);
			}

			// All done removing tables, now tell this panel to listen for
			// events
			// again.
			_listenToTables(true);

			// Need to enable/disable some components here.
			_enableComponents();
		}

		protected void _enableComponents()
		{
			// Determine which lists have a selection
			boolean avail = !availableTablesList.isSelectionEmpty();
			boolean sel = !selectedTablesList.isSelectionEmpty();
			int size = selectedTablesList.getItemCount();

			// Enable/disable buttons
			addButton.setEnabled(avail);
			removeButton.setEnabled(sel);
			// OK stays enabled only while at least one table is in the selected list, whatever is
			// highlighted.
			setOkButtonEnabled(size > 0);
		}

		public void releaseResources()
		{
			// _db belongs to the outer dialog, so clearing it here clears it for the whole dialog.
			addButton.removeActionListener(this);
			removeButton.removeActionListener(this);
			_listenToTables(false);
			availableTablesList.getActionMap().remove("addItem"); //$NON-NLS-1$
			_addAction = null;
			selectedTablesList.getActionMap().remove("deleteItem"); //$NON-NLS-1$
			_deleteAction = null;

			_db = null;
			super.releaseResources();
		}

		public void actionPerformed(ActionEvent ev)
		{
			Object object = ev.getSource();

			if (object == addButton) {
				_addColumns();
			} else if (object == removeButton) {
				_removeColumns();
			}
		}

		public void valueChanged(ListSelectionEvent ev)
		{
			_enableComponents();
		}

		public void mouseClicked(MouseEvent e)
		{
			// Prevent doing anything in this panel as a result of our actions.
			_listenToTables(false);
			if (e.getSource() == availableTablesList && e.getClickCount() == 2) {
				// locationToIndex maps the click point to a row, and that one row then becomes the
				// whole selection before it is moved.
				int index = availableTablesList.locationToIndex(e.getPoint());
				availableTablesList.setSelectedIndex(index);
				_addColumns();
			} else if (e.getSource() == selectedTablesList && e.getClickCount() == 2) {
				int index = selectedTablesList.locationToIndex(e.getPoint());
				selectedTablesList.setSelectedIndex(index);
				_removeColumns();
			} else {
				// Listening is switched on here when the click was not a double click; the add and
				// remove helpers switch it on themselves.
				_listenToTables(true);
			}
		}

		public void mouseEntered(MouseEvent e)
		{
			// do nothing empty method.
		}

		public void mouseExited(MouseEvent e)
		{
			// do nothing empty method.
		}

		public void mousePressed(MouseEvent e)
		{
			// do nothing empty method.
		}

		public void mouseReleased(MouseEvent e)
		{
			// do nothing empty method.
		}

	// ********************************************************************************
	// Nested Classes
	// ********************************************************************************
		class AddAction extends AbstractAction {
			/**
			 * Bound to the Insert key on the available list.
			 */
			public void actionPerformed(ActionEvent ev)
			{
				_addColumns();
			}
		}

		class DeleteAction extends AbstractAction {
			/**
			 * Bound to the Delete key on the selected list.
			 */
			public void actionPerformed(ActionEvent ev)
			{
				_removeColumns();
			}

		}
	}
}
