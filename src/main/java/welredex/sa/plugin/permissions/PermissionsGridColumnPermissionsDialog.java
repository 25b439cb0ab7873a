/*
 * Shows a modal, resizable dialog with a grid that has one row per table column and three
 * permission cells per row. Each cell shows an icon for not granted, granted or granted with grant
 * option. showDialog builds the dialog support and the controller, and the constructor creates the
 * single DialogPage, whose _init fills the grid from columnPerms. The user cycles a cell's state
 * by pressing and releasing the mouse on it or by pressing space. deploy then writes every cell
 * back to its ColumnPermissionPG as grantWithGrant, grant or revoke. columnPerms is indexed first
 * by permission kind (0 to 2), then by the column's position in columns.
 */
package welredex.sa.plugin.permissions;

import com.sybase.central.SCDialogSupport;
import com.sybase.central.SCPageController;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDialogController;
import com.sybase.sqlanywhere.plugin.SQLAnyBasePageController;
import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyIconTextUserData;
import com.sybase.sqlanywhere.util.SQLAnyMultiColumnLabel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableColumnInfo;
import com.sybase.util.SybButton;
import com.sybase.util.SybLabel;

import welredex.sa.SAColumn;
import welredex.sa.SATable;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.ColumnDetailsDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

//	------------------------------------------------------------------------------
	/** 
	 * The "Table Column
	 * Permissions" dialog allows the user to view column permissions on a table
	 * for all columns simulataneously.
	 */
class PermissionsGridColumnPermissionsDialog
extends SQLAnyBaseDialogController {

//  ---------------------------------------------------------------------------

	static boolean showDialog( final Window parent, final PermissionPG perm,
		final SATable table, final List<SAColumn> columns, final List[] columnPerms ) {
		SCDialogSupport	dialogSupport;

		// The controller is attached before the title, buttons and modality are set, and the
		// boolean from render is passed straight back to the caller.
		dialogSupport = Support.createDialogSupport( parent );
		dialogSupport.setDialogController( new PermissionsGridColumnPermissionsDialog(
			dialogSupport, perm, table, columns, columnPerms ) );
		dialogSupport.setTitle( Support.getString( "TABLE_COLUMN_PERMS_DLG_WINT" ) );
		dialogSupport.setResizable( true );
		dialogSupport.setStandardButtons( true );
		dialogSupport.setModal( true );
		return dialogSupport.render();
	}

//  ---------------------------------------------------------------------------

	protected static final Object[][] STRS_LEGEND = new Object[][] {
		{ Support.getString( "LABC_SELECT_ABBREV" ), Support.getString( "LABL_SELECT" ),
			new SQLAnyIconTextData( SAUtils.getMiscIcon( "permgrant20x12" ), ":" ),
			Support.getString( "LABL_GRANT" ) },
		{ Support.getString( "LABC_UPDATE_ABBREV" ), Support.getString( "LABL_UPDATE" ),
			new SQLAnyIconTextData( SAUtils.getMiscIcon( "permwithgrant20x12" ), ":" ),
			Support.getString( "LABL_WITH_GRANT_OPTION" ) },
		{ Support.getString( "LABC_REFERENCES_ABBREV" ), Support.getString( "LABL_REFERENCES" ), null, null }
	};

//  ---------------------------------------------------------------------------

	protected PermissionPG _perm;
	protected SATable _table;

	/**
	 * Positions in this list are the grid's model rows and the second index into every list in
	 * _columnPerms, so the orders must match.
	 */
	protected List<SAColumn> _columns;
	/**
	 * Needs at least three lists, each holding a ColumnPermissionPG at every index below
	 * _columnCount; _init and deploy cast each entry.
	 */
	protected List[] _columnPerms;
	/**
	 * Cached once at construction, so later changes to _columns are not reflected in the grid or
	 * in deploy.
	 */
	protected int _columnCount;

//  ---------------------------------------------------------------------------

	protected PermissionsGridColumnPermissionsDialog( final SCDialogSupport dialogSupport,
		final PermissionPG perm, final SATable table, final List<SAColumn> columns,
		final List[] columnPerms ) {
		// The single page slot is filled only after the fields are set, because DialogPage's
		// constructor runs _init, which reads _columns, _columnPerms and _columnCount.
		super( dialogSupport, new SCPageController[ 1 ] );

		_perm = perm;
		_table = table;
		_columns = columns;
		_columnPerms = columnPerms;
		_columnCount = _columns.size();
		_pageControllers[ 0 ] = new DialogPage( dialogSupport );
	}

//  ---------------------------------------------------------------------------

	@Override
	public void releaseResources()
	{
		// Drops the references to the caller's objects before the base class releases its pages.
		_perm = null;
		_table = null;
		_columns = null;
		_columnPerms = null;
		super.releaseResources();
	}

//  ===========================================================================

	protected class DialogPage
	extends SQLAnyBasePageController
	implements ListSelectionListener, MouseListener, ActionListener {

	//  ---------------------------------------------------------------------------

		protected SybLabel _columnsTextLabel;
		/**
		 * Grid column 0 holds the column name, with the SAColumn as user data, and columns 1 to 3
		 * hold PermissionsGridIcon values.
		 */
		protected SQLAnyTable _columnsTable;
		protected SybButton _detailsButton;
		protected SQLAnyMultiColumnLabel _legendLabel;

	//  ---------------------------------------------------------------------------

		protected DialogPage( final SCDialogSupport dialogSupport ) {
			super( dialogSupport );

			_columnsTable = new SQLAnyTable(new SQLAnyTableColumnInfo[]{
						new SQLAnyTableColumnInfo(Support.getString("TBLH_NAME"), Support.getString("TBLH_NAME_TTIP")),
						new SQLAnyTableColumnInfo(Support.getString("TBLH_SELECT_ABBREV"), Support.getString("TBLH_SELECT_ABBREV_TTIP"), Icon.class),
						new SQLAnyTableColumnInfo(Support.getString("TBLH_UPDATE_ABBREV"), Support.getString("TBLH_UPDATE_ABBREV_TTIP"), Icon.class),
						new SQLAnyTableColumnInfo(Support.getString("TBLH_REFERENCES_ABBREV"), Support.getString("TBLH_REFERENCES_ABBREV_TTIP"), Icon.class)
					}, 65533);
			// Only the scroll pane is added with BOTH fill, so it alone stretches when the dialog
			// is resized.
			_columnsTable.getScrollPane().setPreferredSize( new Dimension( 200, 200 ) );
			_columnsTextLabel = new SybLabel( Support.getString( "TABLE_COLUMN_PERMS_DLG_SNCM_PERMISSIONS" ) );
			_columnsTextLabel.setLabelFor( _columnsTable );
			_panel.add( _columnsTextLabel, 0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
			_panel.add( _columnsTable.getScrollPane(), 0, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS );
			_detailsButton = new SybButton( Support.getString( "TABLE_COLUMN_PERMS_DLG_BTTN_DETAILS" ) );
			_panel.add( _detailsButton, 0, 2, 0, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
			_legendLabel = new SQLAnyMultiColumnLabel( STRS_LEGEND );
			_legendLabel.setIntercellSpacing( new Dimension( 5, 0 ) );
			// Each legend row has four cells (abbreviation, name, icon, meaning), so there are
			// three gaps; the extra 10 pixels go between the name and icon cells.
			_legendLabel.setExtraIntercolumnSpacing( new int[]{0,10,0} );
			_panel.add( _legendLabel, 0, 3, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SQLAnyPanelConstants.INSETS );
			// Runs last because it needs the table and the details button that were created above.
			_init();
		}

	//  ---------------------------------------------------------------------------

		protected void _init() {
			TableColumnModel columnModel;
			int columnCount;
			SAColumn column;
			ColumnPermissionPG perm;
			PermissionsGridIcon icon;

			columnModel = _columnsTable.getColumnModel();
			columnCount = _columnsTable.getColumnCount();
			// Starts at 1 to skip the name column; each permission column gets the icon renderer
			// and a width sized to fit ICON_EMPTY.
			for( int index = 1; index < columnCount; index++ ) {
				columnModel.getColumn( index ).setCellRenderer( new PermissionsGridTableCellRenderer( _columnsTable ) );
				_columnsTable.setColumnWidthToFit( index, new Object[]{ PermissionsGridIcon.ICON_EMPTY } );
			}
			for( int index = 0; index < _columnCount; index++ ) {
				column = _columns.get( index );
				// The row is added with only the name cell, then its three icon cells are set at
				// the same index; this relies on no sorting being active yet.
				_columnsTable.addRow( new Object[] { new SQLAnyIconTextUserData( column.getIcon(), column.getName(), column ) } );
				for( int index2 = 0; index2 < 3; index2++ ) {
					perm = (ColumnPermissionPG) _columnPerms[ index2 ].get( index );
					// With-grant is tested first, so an entry reporting both states shows
					// ICON_WITH_GRANT rather than ICON_GRANT.
					if( perm.isWithGrant() ) {
						icon = PermissionsGridIcon.ICON_WITH_GRANT;
					} else if( perm.isGranted() ) {
						icon = PermissionsGridIcon.ICON_GRANT;
					} else {
						icon = PermissionsGridIcon.ICON_EMPTY;
					}
					_columnsTable.setValueAt( icon, index, index2 + 1 );
				}
			}
			_columnsTable.addListSelectionListener( this );
			_columnsTable.addMouseListener( this );
			// Space on the focused table reaches actionPerformed with the table as the source,
			// which toggles the selected cell.
			_columnsTable.registerKeyboardAction( this, KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, 0 ), JComponent.WHEN_FOCUSED );
			_detailsButton.addActionListener( this );
		}

	//  ---------------------------------------------------------------------------

		public void enableComponents() {
			// Called on every selection change, so Details is usable only while at least one row
			// is selected.
			_detailsButton.setEnabled( _columnsTable.getSelectedRowCount() > 0 );
		}

	//  ---------------------------------------------------------------------------

		protected void _showColumnDetails() {
			int[] rows;
			int length;
			SAColumn column;

			// One details dialog opens per selected row, in the order getSelectedRows returns
			// them, each using the SAColumn that _init stored as user data.
			rows = _columnsTable.getSelectedRows();
			length = rows.length;
			for( int index = 0; index < length; index++ ) {
				column = (SAColumn) _columnsTable.getUserDataAt( rows[ index ], 0 );
				ColumnDetailsDialog.showDialog( getJDialog(), column );
			}
		}

	//  ---------------------------------------------------------------------------

		protected void _changePermission( final int row, final int column ) {
			PermissionsGridIcon icon;

			// Column 0 holds the column name; permission cells start at 1
			if( column < 1 ) {
				return;
			}
			// Cycles empty, then grant, then with grant, then back to empty, so three activations
			// restore the start; any other icon, such as ICON_COLUMN_SPECIFIC, becomes empty.
			icon = (PermissionsGridIcon) _columnsTable.getValueAt( row, column );
			if( icon == PermissionsGridIcon.ICON_EMPTY ) {
				icon = PermissionsGridIcon.ICON_GRANT;
			} else if( icon == PermissionsGridIcon.ICON_GRANT ) {
				icon = PermissionsGridIcon.ICON_WITH_GRANT;
			} else {
				icon = PermissionsGridIcon.ICON_EMPTY;
			}
			_columnsTable.setValueAt( icon, row, column );
		}

	//  ---------------------------------------------------------------------------

		public boolean deploy() {
			ColumnPermissionPG perm;
			int row;
			PermissionsGridIcon icon;

			// Every cell is written back, including unchanged ones, so each empty cell leads to a
			// revoke call; the method always returns true.
			for( int index = 0; index < _columnCount; index++ ) {
				for( int index2 = 0; index2 < 3; index2++ ) {
					perm = (ColumnPermissionPG) _columnPerms[ index2 ].get( index );
					// Converts the model row (list position) to the current view row, so rows
					// still line up with their ColumnPermissionPG after the grid is sorted.
					row = _columnsTable.convertRowIndexToView( index );
					icon = (PermissionsGridIcon) _columnsTable.getValueAt( row, index2 + 1 );
					if( icon == PermissionsGridIcon.ICON_WITH_GRANT ) {
						perm.grantWithGrant();
					} else if( icon == PermissionsGridIcon.ICON_GRANT ) {
						perm.grant();
					} else {
						perm.revoke();
					}
				}
			}
			return true;
		}

	//  ---------------------------------------------------------------------------

		public void showHelp( final boolean f ) {
			Support.showHelpIndex( "HELP_SA_TABLE_COLUMN_PERMS_DLG", _dialogSupport, f );
		}

	//  ---------------------------------------------------------------------------

		public void releaseResources() {
			// Removes the listeners and the space binding that _init registered before the table
			// is destroyed, so no events reach this page afterwards.
			_columnsTable.removeListSelectionListener( this );
			_columnsTable.removeMouseListener( this );
			_columnsTable.unregisterKeyboardAction( KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, 0 ) );
			_detailsButton.removeActionListener( this );
			_columnsTable.destroy();
			_columnsTextLabel = null;
			_columnsTable = null;
			_detailsButton = null;
			_legendLabel = null;
			super.releaseResources();
		}

	//	---------------------------------------------------------------------------

		public void valueChanged( final ListSelectionEvent e ) {
			enableComponents();
		}

	//  ---------------------------------------------------------------------------

		int _pressedRow = -1;
		int _pressedColumn = -1;

		public void mouseClicked( final MouseEvent e ) {
		}

		public void mouseEntered( final MouseEvent e ) {
		}

		public void mouseExited( final MouseEvent e ) {
		}

		public void mousePressed( final MouseEvent e ) {
			Point loc;

			loc = e.getPoint();
			_pressedRow = _columnsTable.rowAtPoint( loc );
			_pressedColumn = _columnsTable.columnAtPoint( loc );
		}

		public void mouseReleased( final MouseEvent e ) {
			Point loc;
			int row;
			int column;

			loc = e.getPoint();
			row = _columnsTable.rowAtPoint( loc );
			column = _columnsTable.columnAtPoint( loc );
			// A multi-click release on the name column opens details. A release elsewhere toggles
			// only if it lands on the pressed cell, so dragging between cells changes nothing.
			// Each release of a double click on a permission cell toggles it, so empty goes to
			// grant and then to with grant.
			if( column == 0 && e.getClickCount() > 1 ) {
				_showColumnDetails();
			} else if( row >= 0 && column >= 0 ) {
				if( row == _pressedRow && column == _pressedColumn ) {
					_changePermission( row, column );
				}
			}
		}

	//	---------------------------------------------------------------------------

		public void actionPerformed( final ActionEvent e ) {
			Object source;

			source = e.getSource();
			if( source == _columnsTable ) {
				// Uses the first selected row and column; a name-column selection is ignored by
				// _changePermission.
				_changePermission( _columnsTable.getSelectedRow(), _columnsTable.getSelectedColumn() );
			} else if( source == _detailsButton ) {
				_showColumnDetails();
			}
		}
	}
}
