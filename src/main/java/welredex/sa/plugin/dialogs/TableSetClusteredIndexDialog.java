/*
 * Lets the user choose which index of a table or materialized view is clustered, or that none is.
 * Both showDialog overloads pass the object's database, id, display name and a no-indexes message
 * key to _showDialog. _showDialog collects the matching indexes from the database's index set and
 * opens the modal dialog only when there is at least one. The page lists the indexes in a
 * single-selection table and preselects the currently clustered one, and OK is enabled only when
 * "none" is chosen or a row is selected. On OK, deploy unclusters the old index and then clusters
 * the new one, each with its own modify call.
 */
package welredex.sa.plugin.dialogs;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyButtonGroup;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiLineLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.util.SybRadioButton;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SATable;
import welredex.sa.SAView;
import welredex.sa.plugin.Support;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog that chooses which index of a table or materialized view is the clustered one, or that
 * none is.
 */
public class TableSetClusteredIndexDialog extends SQLAnyBaseDialogController {

	public static boolean showDialog(Window parent, SATable table) {
		// A table passes its table id; the view overload passes its view id as the same tableId
		// argument, and both are matched against each index's getTableId.
		return _showDialog(parent, table.getDatabase(), table.getTableId(), table.getDisplayName(),
			"TABLE_ERRM_NO_INDEXES_ON_TABLE");
	}

	public static boolean showDialog(Window parent, SAView view) {
		return _showDialog(parent, view.getDatabase(), view.getViewId(), view.getDisplayName(),
			"VIEW_ERRM_NO_INDEXES_ON_VIEW");
	}

	/**
	 * Gathers the indexes on the object of the given table id; with none, the error named by
	 * noIndexesKey is shown and nothing else happens.
	 */
	protected static boolean _showDialog(Window parent, SADatabase database, long tableId,
			String displayName, String noIndexesKey) {
		List<SAIndex> indexes = new ArrayList<SAIndex>();
		try {
			// Scans every index of the database and keeps those whose table id equals tableId; the
			// order kept here becomes the row order of the dialog's table.
			for (SAIndex index : database.getIndexSet().getObjects()) {
				if (index.getTableId() == tableId) {
					indexes.add(index);
				}
			}
		} catch (SAException e) {
			Support.handleSAException(parent, e);
			return false;
		}
		// With no index there is nothing to choose, so the error is shown over the parent and
		// false is returned without building a dialog.
		if (indexes.isEmpty()) {
			Support.showError(parent, Support.getString(noIndexesKey));
			return false;
		}

		SCDialogSupport dialogSupport = Support.createDialogSupport(parent);
		// This constructor throws nothing, because all the database reads happen above and the
		// page only fills its table from the list.
		dialogSupport.setDialogController(new TableSetClusteredIndexDialog(dialogSupport, indexes));
		// The title pattern receives the object's display name as its first argument.
		dialogSupport.setTitle(MessageText.format(Support.getString("SET_CLUSTERED_DLG_WINT"),
			new Object[] {displayName}));
		dialogSupport.setResizable(true);
		dialogSupport.setStandardButtons(true);
		dialogSupport.setModal(true);
		return dialogSupport.render();
	}

	protected TableSetClusteredIndexDialog(SCDialogSupport dialogSupport, List<SAIndex> indexes) {
		super(dialogSupport, new SCPageController[1]);
		_indexes = indexes;
		// _indexes is set before the page is created, because the page's _init iterates over it.
		_pageControllers[0] = new DialogPage(dialogSupport);
	}

	public void releaseResources() {
		_indexes = null;
		super.releaseResources();
	}

	protected List<SAIndex> _indexes;

	protected class DialogPage extends SQLAnyBasePageController
			implements ItemListener, ListSelectionListener {

		protected SQLAnyMultiLineLabel _introMultiLineLabel =
			new SQLAnyMultiLineLabel(Support.getString("SET_CLUSTERED_DLG_SENT_INTRO"));
		protected SybRadioButton _noneRadioButton =
			new SybRadioButton(Support.getString("SET_CLUSTERED_DLG_RADB_NONE"));
		protected SybRadioButton _indexRadioButton =
			new SybRadioButton(Support.getString("SET_CLUSTERED_DLG_RADC_INDEX"));
		/**
		 * Column 0 holds an SQLAnyIconTextUserData that carries the SAIndex itself, which deploy
		 * reads back with getUserDataAt; the type and column-list columns are text only.
		 */
		protected SQLAnyTable _indexTable = new SQLAnyTable(new SQLAnyTableColumnInfo[] {
			new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
			new SQLAnyTableColumnInfo(Support.getString("TBLH_TYPE"), Support.getString("TBLH_TYPE_TTIP")),
			new SQLAnyTableColumnInfo(Support.getString("TBLH_COLUMNS"), Support.getString("TBLH_COLUMNS_TTIP"))
		});
		/** The index that is clustered when the dialog opens, or null. */
		protected SAIndex _clusteredIndex;

		protected DialogPage(SCDialogSupport dialogSupport) {
			super(dialogSupport);
			// Single selection means deploy always reads exactly one selected row.
			_indexTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_indexTable.getScrollPane().setPreferredSize(new Dimension(400, 150));
			// Grouping makes the two radio buttons exclusive, so "index not selected" means "none
			// selected" in enableComponents and deploy.
			SQLAnyButtonGroup.createButtonGroup(new AbstractButton[] {_noneRadioButton, _indexRadioButton});
			_panel.add(_introMultiLineLabel, 0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, SQLAnyPanelConstants.INSETS);
			_panel.add(_noneRadioButton, 0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_FIRST);
			_panel.add(_indexRadioButton, 0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS_LAST);
			// The table is indented under the index radio button and takes all extra space in both
			// directions.
			_panel.add(_indexTable.getScrollPane(), 0, 3, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_INDENT);
			_init();
		}

		protected void _init() {
			// -1 means no clustered index was found; otherwise it holds the row count just before
			// that index's addRow, which is its row. For example, if the third index is clustered,
			// rows 0 and 1 already exist, so clusteredRow is 2. If several indexes report
			// clustered, the last one is kept.
			int clusteredRow = -1;
			for (SAIndex index : _indexes) {
				if (index.isClustered()) {
					_clusteredIndex = index;
					clusteredRow = _indexTable.getRowCount();
				}
				_indexTable.addRow(new Object[] {
					new SQLAnyIconTextUserData(index.getIcon(), index.getIndexName(), index),
					index.getDisplayType(),
					index.getDisplayColumnList()
				});
			}
			// The radio state and the row selection are set before the listeners are attached, so
			// these initial settings send no events to this page.
			if (clusteredRow != -1) {
				_indexRadioButton.setSelected(true);
				_indexTable.selectRow(clusteredRow);
			} else {
				_noneRadioButton.setSelected(true);
			}
			_noneRadioButton.addItemListener(this);
			_indexRadioButton.addItemListener(this);
			_indexTable.addListSelectionListener(this);
		}

		public void enableComponents() {
			// The table is usable only under the index choice; choosing index with no row selected
			// disables OK, while choosing none always enables it.
			boolean onIndex = _indexRadioButton.isSelected();
			_indexTable.setEnabled(onIndex);
			setOkButtonEnabled(!onIndex || _indexTable.getSelectedRow() != -1);
		}

		/**
		 * The old clustered index is released before the new one is set, since an object can
		 * have only one; choosing the index that is already clustered changes nothing.
		 */
		public boolean deploy() {
			// Choosing none gives null; the cast holds because _init stored the SAIndex as the
			// user data of column 0.
			SAIndex chosenIndex = _indexRadioButton.isSelected() ?
				(SAIndex)_indexTable.getUserDataAt(_indexTable.getSelectedRow(), 0) : null;
			// This is a reference comparison between objects of the same _indexes list: keeping
			// the clustered row, or keeping none when none was clustered, returns at once without
			// any database call.
			if (chosenIndex == _clusteredIndex) {
				return true;
			}
			// index always names the object whose modify is running, so the catch reverts the one
			// that failed: the old index if unclustering failed, otherwise the chosen one.
			SAIndex index = _clusteredIndex;
			try {
				if (index != null) {
					index.setClustered(false);
					index.modify();
				}
				// The assignment inside the condition switches index to the chosen one before its
				// setter and modify run, which is what the catch relies on.
				if ((index = chosenIndex) != null) {
					index.setClustered(true);
					index.modify();
				}
			} catch (SAException e) {
				index.revert();
				Support.showSAException(getJDialog(), e);
				// Returning false after the error keeps the dialog open.
				return false;
			}
			return true;
		}

		public void releaseResources() {
			_noneRadioButton.removeItemListener(this);
			_indexRadioButton.removeItemListener(this);
			_indexTable.removeListSelectionListener(this);
			// The table is destroyed after its selection listener is removed and before its
			// reference is dropped.
			_indexTable.destroy();
			_introMultiLineLabel = null;
			_noneRadioButton = null;
			_indexRadioButton = null;
			_indexTable = null;
			_clusteredIndex = null;
			super.releaseResources();
		}

		/**
		 * Radio changes and row selections both re-run enableComponents, which updates the table's
		 * enabled state and the OK button.
		 */
		public void itemStateChanged(ItemEvent e) {
			enableComponents();
		}

		public void valueChanged(ListSelectionEvent e) {
			enableComponents();
		}
	}
}
