package welredex.sa.plugin.permissions;

import com.sybase.sqlanywhere.util.SQLAnyIconTextData;
import com.sybase.sqlanywhere.util.SQLAnyTable;
import com.sybase.sqlanywhere.util.SQLAnyTableModel;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAPermission;
import welredex.sa.SATable;
import welredex.sa.SAUser;
import welredex.sa.SAUtils;
import welredex.sa.plugin.Support;
import welredex.sa.plugin.dialogs.UserListDialog;

import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.TableColumnModel;

public class PermissionsGrid extends SQLAnyTable {

       /**
        * Bit flags for setGridType: exactly one object bit (table, view, proc or dbspace) combined
        * with one direction bit (on user or on object). The combined constants below are the only
        * expected values.
        */
       public static final int  GRID_TABLE                   = 0x0001;
       public static final int  GRID_VIEW                    = 0x0002;
       public static final int  GRID_PROC                    = 0x0004;
       public static final int  GRID_DBSPACE                 = 0x0008;
       public static final int  GRID_ON_USER                 = 0x0010;
       public static final int  GRID_ON_OBJECT               = 0x0020;

       public static final int  TABLES_FOR_USER              = GRID_TABLE   | GRID_ON_USER;
       public static final int  VIEWS_FOR_USER               = GRID_VIEW    | GRID_ON_USER;
       public static final int  PROCS_FOR_USER               = GRID_PROC    | GRID_ON_USER;
       public static final int  DBSPACES_FOR_USER            = GRID_DBSPACE | GRID_ON_USER;

       public static final int  USERS_FOR_TABLE              = GRID_TABLE   | GRID_ON_OBJECT;
       public static final int  USERS_FOR_VIEW               = GRID_VIEW    | GRID_ON_OBJECT;
       public static final int  USERS_FOR_PROC               = GRID_PROC    | GRID_ON_OBJECT;
       public static final int  USERS_FOR_DBSPACE            = GRID_DBSPACE | GRID_ON_OBJECT;

       /**
        * Not referenced in this class; perm column widths come from setColumnWidthToFit in
        * _setupJTable.
        */
       protected static final int  PERM_COLUMN_WIDTH         = 24;

       // Permission flags, in the order of the grid's permission columns.
       protected static final int[] TABLE_PERMS         = { 1,
                                                               2,
                                                               4,
                                                               8,
                                                               32,
                                                               16 };

       /**
        * Equals the number of permission columns in either table heading set, so
        * _addRow/_updateRow write exactly one icon per permission column.
        */
       protected static final int   TABLE_PERMS_COUNT  = TABLE_PERMS.length;

       protected static final int[] VIEW_PERMS         = { 1,
                                                           2,
                                                           4,
                                                           8 };

       /**
        * Four view permissions, matching the four permission headings in both view heading sets.
        */
       protected static final int   VIEW_PERMS_COUNT  = VIEW_PERMS.length;

       protected static final int[] PROC_PERMS        = { 8192 };

       protected static final int   PROC_PERMS_COUNT  = PROC_PERMS.length;

       protected static final int[] DBSPACE_PERMS     = { 32768 };

       protected static final int   DBSPACE_PERMS_COUNT = DBSPACE_PERMS.length;


       /**
        * Column order must match NAME_COL_INDEX, CREATOR_COL_INDEX and then TABLE_PERMS, in that
        * order; the tooltips array must line up one-for-one.
        */
       protected static final String[]  TABLES_FOR_USERS_HEADINGS     = { Support.getString( "TBLH_NAME" ),
                                                                          Support.getString( "TBLH_OWNER" ),
                                                                          Support.getString( "TBLH_SELECT_ABBREV" ),
                                                                          Support.getString( "TBLH_INSERT_ABBREV" ),
                                                                          Support.getString( "TBLH_DELETE_ABBREV" ),
                                                                          Support.getString( "TBLH_UPDATE_ABBREV" ),
                                                                          Support.getString( "TBLH_ALTER_ABBREV" ),
                                                                          Support.getString( "TBLH_REFERENCES_ABBREV" ) };
       protected static final String[]  VIEWS_FOR_USERS_HEADINGS      = { Support.getString( "TBLH_NAME" ),
                                                                          Support.getString( "TBLH_OWNER" ),
                                                                          Support.getString( "TBLH_SELECT_ABBREV" ),
                                                                          Support.getString( "TBLH_INSERT_ABBREV" ),
                                                                          Support.getString( "TBLH_DELETE_ABBREV" ),
                                                                          Support.getString( "TBLH_UPDATE_ABBREV" ) };
       protected static final String[]  PROCS_FOR_USERS_HEADINGS      = { Support.getString( "TBLH_NAME" ),
                                                                          Support.getString( "TBLH_OWNER" ),
                                                                          Support.getString( "TBLH_EXECUTE" ) };
       /**
        * No owner column here, which is why dbspace-for-user grids start permissions at index 1
        * rather than 2.
        */
       protected static final String[]  DBSPACES_FOR_USERS_HEADINGS   = { Support.getString( "TBLH_NAME" ),
                                                                          Support.getString( "TBLH_CREATE" ) };

       /**
        * Grids on an object show only the grantee name before the permission columns, so
        * permissions start at FIRST_ON_OBJECT_PERM_COL_INDEX.
        */
       protected static final String[]  USERS_FOR_TABLES_HEADINGS     = { Support.getString( "TBLH_NAME" ), 
                                                                          Support.getString( "TBLH_SELECT_ABBREV" ),
                                                                          Support.getString( "TBLH_INSERT_ABBREV" ),
                                                                          Support.getString( "TBLH_DELETE_ABBREV" ),
                                                                          Support.getString( "TBLH_UPDATE_ABBREV" ),
                                                                          Support.getString( "TBLH_ALTER_ABBREV" ),
                                                                          Support.getString( "TBLH_REFERENCES_ABBREV" ) };
       protected static final String[]  USERS_FOR_VIEWS_HEADINGS      = { Support.getString( "TBLH_NAME" ), 
                                                                          Support.getString( "TBLH_SELECT_ABBREV" ),
                                                                          Support.getString( "TBLH_INSERT_ABBREV" ),
                                                                          Support.getString( "TBLH_DELETE_ABBREV" ),
                                                                          Support.getString( "TBLH_UPDATE_ABBREV" ) };
       protected static final String[]  USERS_FOR_PROCS_HEADINGS      = { Support.getString( "TBLH_NAME" ), 
                                                                          Support.getString( "TBLH_EXECUTE" ) };
       protected static final String[]  USERS_FOR_DBSPACE_HEADINGS    = { Support.getString( "TBLH_NAME" ), 
                                                                          Support.getString( "TBLH_CREATE" ) };

       protected static final String[]  TABLES_FOR_USERS_TOOLTIPS     = { Support.getString( "TBLH_NAME_TTIP" ),
                                                                          Support.getString( "TBLH_OWNER_TTIP" ),
                                                                          Support.getString( "TBLH_SELECT_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_INSERT_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_DELETE_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_UPDATE_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_ALTER_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_REFERENCES_ABBREV_TTIP" ) };
       protected static final String[]  VIEWS_FOR_USERS_TOOLTIPS      = { Support.getString( "TBLH_NAME_TTIP" ), 
                                                                          Support.getString( "TBLH_OWNER_TTIP" ), 
                                                                          Support.getString( "TBLH_SELECT_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_INSERT_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_DELETE_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_UPDATE_ABBREV_TTIP" ) };
       protected static final String[]  PROCS_FOR_USERS_TOOLTIPS      = { Support.getString( "TBLH_NAME_TTIP" ), 
                                                                          Support.getString( "TBLH_OWNER_TTIP" ), 
                                                                          Support.getString( "TBLH_EXECUTE_TTIP" ) };
       protected static final String[]  DBSPACES_FOR_USERS_TOOLTIPS   = { Support.getString( "TBLH_NAME_TTIP" ), 
                                                                          Support.getString( "TBLH_CREATE_TTIP" ) };

       protected static final String[]  USERS_FOR_TABLES_TOOLTIPS     = { Support.getString( "TBLH_NAME_TTIP" ), 
                                                                          Support.getString( "TBLH_SELECT_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_INSERT_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_DELETE_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_UPDATE_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_ALTER_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_REFERENCES_ABBREV_TTIP" ) };
       protected static final String[]  USERS_FOR_VIEWS_TOOLTIPS      = { Support.getString( "TBLH_NAME_TTIP" ), 
                                                                          Support.getString( "TBLH_SELECT_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_INSERT_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_DELETE_ABBREV_TTIP" ),
                                                                          Support.getString( "TBLH_UPDATE_ABBREV_TTIP" ) };
       protected static final String[]  USERS_FOR_PROCS_TOOLTIPS      = { Support.getString( "TBLH_NAME_TTIP" ), 
                                                                          Support.getString( "TBLH_EXECUTE_TTIP" ) };
       protected static final String[]  USERS_FOR_DBSPACE_TOOLTIPS    = { Support.getString( "TBLH_NAME_TTIP" ), 
                                                                          Support.getString( "TBLH_CREATE_TTIP" ) };

       protected static final int       NAME_COL_INDEX                = 0;
       protected static final int       CREATOR_COL_INDEX             = 1;
       /**
        * Name and owner occupy columns 0 and 1 in table, view and procedure grids on a user.
        */
       protected static final int       FIRST_ON_USER_PERM_COL_INDEX  = 2;

       /**
        * Dbspace grids on a user have no owner column, so their first permission column is 1.
        */
       protected static final int       FIRST_ON_USER_PERM_DBSPACE_COL_INDEX   = 1;
       protected static final int       FIRST_ON_OBJECT_PERM_COL_INDEX = 1;

       protected List<PermissionPG>   _tablePermList      = new ArrayList<PermissionPG>();
       protected List<PermissionPG>   _viewPermList       = new ArrayList<PermissionPG>();
       protected List<PermissionPG>   _procedurePermList  = new ArrayList<PermissionPG>();
       protected List<PermissionPG>   _dbspacePermList    = new ArrayList<PermissionPG>();

       protected Window               _parent;
       protected SADatabase           _database;

       protected int                  _gridType;
       protected boolean              _gridOnUser;
       protected int                  _gridObject;
       /**
        * Points at one of the four lists above, chosen by setGridType; populate, clicks and
        * grantee lookups all act on this list only.
        */
       protected List<PermissionPG>   _currentPermList;
       /**
        * Index i in this array maps to grid column i + _firstPermColumnIndex; onClickedCell and
        * _addRow rely on that mapping.
        */
       protected int[]                _gridPermissionsList;
       protected int                  _permColumnCount;
       protected int                  _firstPermColumnIndex;
       protected String[]             _columnHeadings;
       protected String[]             _columnToolTips;
       protected Icon                 _currentIcon;
       protected TableColumnModel     _tableColumnModel;
       protected int                  _columnCount;


       /*
        * Constructor.
        */

       public PermissionsGrid() {
              super( 0xFFFD );
       }

      /*
       * Destroys the PermissionsGrid.
       */

       @Override
       public void destroy() {
              // Lists and references are dropped so this grid holds no database objects after
              // destruction; the grid must not be used again afterwards.
              _tablePermList       = null;
              _viewPermList        = null;
              _procedurePermList   = null;
              _dbspacePermList     = null;
              _parent              = null;
              _database            = null;
              _currentPermList     = null;
              _gridPermissionsList = null;
              _columnHeadings      = null;
              _columnToolTips      = null;
              _currentIcon         = null;
              _tableColumnModel    = null;

              super.destroy();
       }

       /*
        * Returns the parent window associated with this PermissionsGrid.
        */

       public Window getParentWindow() {
              return _parent;
       }

       /*
        * Sets the parent window associated with this PermissionsGrid.
        */

       public void setParentWindow( Window w ) {
              _parent = w;
       }

       /*
        * Returns the database associated with this PermissionsGrid.
        */

       public SADatabase getDatabase() {
              return _database;
       }

       /*
        * Sets the database associated with this PermissionsGrid.
        */

       public void setDatabase( SADatabase db ) {
              _database = db;
       }

       /*
        * Gets the type of grid this PermissionsGrid represents.
        */

       public int getGridType() {
              return _gridType;
       }

       /*
        * Sets the type of grid this PermissionsGrid represents.
        */

       public void setGridType( int type ) {
              // Must be called before populate or any click handler, since it sets
              // _currentPermList and the column layout they depend on. Each call replaces the
              // table model, so rows already shown are discarded.
              _gridType = type;
              _gridOnUser = ( _gridType & GRID_ON_USER ) != 0;

              // Object bits are tested in this order, so a value with more than one object bit set
              // takes the first match. A value with no object bit set is rejected.
              if ( ( type & GRID_TABLE ) != 0 ) {

                     _setupTableGrid();

              } else if ( ( type & GRID_VIEW ) != 0 ) {

                     _setupViewGrid();

              } else if ( ( type & GRID_PROC ) != 0 ) {

                     _setupProcedureGrid();

              } else if ( ( type & GRID_DBSPACE ) != 0 ) {

                     _setupDbspaceGrid();

              } else {

                     throw new IllegalArgumentException();
              }
       }

       /*
        * Performs initialization necessary for setting up a table grid in
        * this PermissionsGrid.
        */

       protected void _setupTableGrid() {
              // Used by onClickedCell to decide whether a second click gives grant-with-grant or
              // revokes.
              _gridObject           = GRID_TABLE;
              // Shares the list filled by fillTableList; call the fill method for the matching
              // type before populate.
              _currentPermList      = _tablePermList;
              _gridPermissionsList  = TABLE_PERMS;
              _permColumnCount      = TABLE_PERMS_COUNT;

              if ( _gridOnUser ) {
                     _firstPermColumnIndex = FIRST_ON_USER_PERM_COL_INDEX;
                     _columnHeadings       = TABLES_FOR_USERS_HEADINGS;
                     _columnToolTips       = TABLES_FOR_USERS_TOOLTIPS;
                     _currentIcon          = SAUtils.getIcon( "table" );
              } else {
                     _firstPermColumnIndex = FIRST_ON_OBJECT_PERM_COL_INDEX;
                     _columnHeadings       = USERS_FOR_TABLES_HEADINGS;
                     _columnToolTips       = USERS_FOR_TABLES_TOOLTIPS;
                     _currentIcon          = SAUtils.getIcon( "user" );
              }

              _setupJTable();
       }

       /*
        * Performs initialization necessary for setting up a view grid in
        * this PermissionsGrid.
        */

       protected void _setupViewGrid() {
              _gridObject           = GRID_VIEW;
              _currentPermList      = _viewPermList;
              _gridPermissionsList  = VIEW_PERMS;
              _permColumnCount      = VIEW_PERMS_COUNT;

              if ( _gridOnUser ) {
                     _firstPermColumnIndex = FIRST_ON_USER_PERM_COL_INDEX;
                     _columnHeadings       = VIEWS_FOR_USERS_HEADINGS;
                     _columnToolTips       = VIEWS_FOR_USERS_TOOLTIPS;
                     _currentIcon          = SAUtils.getIcon( "view" );
              } else {
                     _firstPermColumnIndex = FIRST_ON_OBJECT_PERM_COL_INDEX;
                     _columnHeadings       = USERS_FOR_VIEWS_HEADINGS;
                     _columnToolTips       = USERS_FOR_VIEWS_TOOLTIPS;
                     _currentIcon          = SAUtils.getIcon( "user" );
              }

              _setupJTable();
       }

       /*
        * Performs initialization necessary for setting up a procedure grid in
        * this PermissionsGrid.
        */

       protected void _setupProcedureGrid() {
              _gridObject           = GRID_PROC;
              _currentPermList      = _procedurePermList;
              _gridPermissionsList  = PROC_PERMS;
              _permColumnCount      = PROC_PERMS_COUNT;

              if ( _gridOnUser ) {
                     _firstPermColumnIndex = FIRST_ON_USER_PERM_COL_INDEX;
                     _columnHeadings       = PROCS_FOR_USERS_HEADINGS;
                     _columnToolTips       = PROCS_FOR_USERS_TOOLTIPS;
                     _currentIcon          = SAUtils.getIcon( "proc" );
              } else {
                     _firstPermColumnIndex = FIRST_ON_OBJECT_PERM_COL_INDEX;
                     _columnHeadings       = USERS_FOR_PROCS_HEADINGS;
                     _columnToolTips       = USERS_FOR_PROCS_TOOLTIPS;
                     _currentIcon          = SAUtils.getIcon( "user" );
              }

              _setupJTable();
       }

       /*
        * Performs initialization necessary for setting up a dbspace
        * grid in this PermissionsGrid.
        */

       protected void _setupDbspaceGrid() {
              _gridObject           = GRID_DBSPACE;
              _currentPermList      = _dbspacePermList;
              _gridPermissionsList  = DBSPACE_PERMS;
              _permColumnCount      = DBSPACE_PERMS_COUNT;

              if ( _gridOnUser ) {
                     _firstPermColumnIndex = FIRST_ON_USER_PERM_DBSPACE_COL_INDEX;
                     _columnHeadings       = DBSPACES_FOR_USERS_HEADINGS;
                     _columnToolTips       = DBSPACES_FOR_USERS_TOOLTIPS;
                     _currentIcon          = SAUtils.getIcon( "dbspace" );
              } else {
                     _firstPermColumnIndex = FIRST_ON_OBJECT_PERM_COL_INDEX;
                     _columnHeadings       = USERS_FOR_DBSPACE_HEADINGS;
                     _columnToolTips       = USERS_FOR_DBSPACE_TOOLTIPS;
                     _currentIcon          = SAUtils.getIcon( "user" );
              }

              _setupJTable();
       }

       /*
        * Performs initialization necessary for setting up a Permissions
        * tab grid in this PermissionsGrid.
        */

       protected void _setupJTable() {

              // The model starts with zero rows; rows come only from _addRow.
              setModel( new SQLAnyTableModel( _columnHeadings, 0 ) );
              setColumnToolTips( _columnToolTips );

              _tableColumnModel = getColumnModel();
              _columnCount      = getColumnCount();

              // Only permission columns get the icon renderer and icon class. The name and owner
              // columns keep the default rendering. Example: a table grid on a user renders
              // columns 2 through 7.
              for ( int column = _firstPermColumnIndex; column < _columnCount; column++ ) {
                     _tableColumnModel.getColumn( column ).setCellRenderer( new PermissionsGridTableCellRenderer( this ) );
                     // Width is sized to the empty icon, so every permission column is as narrow
                     // as one icon.
                     setColumnWidthToFit( column, new Object[] { PermissionsGridIcon.ICON_EMPTY } );
                     setColumnClass( column, PermissionsGridIcon.class );
              }

              autoResizeColumns();
       }

       /*
        * Loads the internal cache of permissions with table permissions derived
        * from the given list.
        */

       public void fillTableList( List<SAPermission> list ) throws SAException {

              PermissionPG  pgPerm;

              // Clearing first makes a refill replace earlier entries, including new or revoked
              // ones not yet saved.
              _tablePermList.clear();
              for ( SAPermission perm : list ) {

                     // 63 is the sum of TABLE_PERMS (1+2+4+8+32+16), covering every table
                     // permission shown in the grid.
                     pgPerm = new PermissionPG( perm, 63 );

                     // Column lists are filled up-front only for grids on an object.
                     if ( !_gridOnUser ) {
                            pgPerm.fillColumnLists( _database );
                     }

                     _tablePermList.add( pgPerm );
              }
       }

       /*
        * Loads the internal cache of permissions with view permissions derived
        * from the given list.
        */

       public void fillViewList( List<SAPermission> list ) throws SAException {

              _viewPermList.clear();
              for ( SAPermission perm : list ) {
                     // 15 is the sum of VIEW_PERMS (1+2+4+8).
                     _viewPermList.add( new PermissionPG( perm, 15 ) );
              }
       }

       /*
        * Loads the internal cache of permissions with procedure permissions derived
        * from the given list.
        */

       public void fillProcedureList( List<SAPermission> list ) throws SAException {

              _procedurePermList.clear();
              for ( SAPermission perm : list ) {
                     // Same value as the only entry in PROC_PERMS.
                     _procedurePermList.add( new PermissionPG( perm, 8192 ) );
              }
       }

       /*
        * Loads the internal cache of permissions with dbspace permissions derived
        * from the given list.
        */

       public void fillDbspaceList( List<SAPermission> list ) throws SAException {

              _dbspacePermList.clear();
              for ( SAPermission perm : list ) {
                     // Same value as the only entry in DBSPACE_PERMS.
                     _dbspacePermList.add( new PermissionPG( perm, 32768 ) );
              }
       }

       /*
        * Synchronizes this PermissionsGrid with the cached permissions.
        */

       public void populate() {

              // Clear the grid.
              clear();

              // Fetch the cached permissions list.
              int number = _currentPermList.size();

              // Add the permissions to the grid.
              for ( int i = 0; i < number; i++ ) {

                     // Entries marked revoked stay in the list so that saving can act on them;
                     // they are just not displayed.
                     PermissionPG perm = _currentPermList.get( i );

                     if ( !perm.isRevoked() ) {
                            _addRow( perm );
                     }
              }

              // Resize grid columns.
              sizeColumnsToFit( -1 );

              // Make sure nothing is selected.
              clearSelection();
       }

       /*
        * Saves all table permissions for this PermissionsGrid's Permission tab.
        */

       public void saveTablePermissions() throws SAException {

              int number = _tablePermList.size();

              for ( int i = 0; i < number; i++ ) {
                     // Every cached entry is passed on, including revoked and unchanged ones. The
                     // first failure throws and stops the loop, leaving later entries unsaved.
                     _tablePermList.get( i ).saveTablePermissions( _database );
              }
       }

       /*
        * Saves all view permissions for this PermissionsGrid's Permission tab.
        */

       public void saveViewPermissions() throws SAException {

              int number = _viewPermList.size();

              for ( int i = 0; i < number; i++ ) {
                     _viewPermList.get( i ).saveViewPermissions( _database );
              }
       }

       /*
        * Saves all procedure permissions for this PermissionsGrid's Permission tab.
        */

       public void saveProcedurePermissions() throws SAException {

              int number = _procedurePermList.size();

              for ( int i = 0; i < number; i++ ) {
                     _procedurePermList.get( i ).saveProcedurePermissions( _database );
              }
       }

       /*
        * Saves all dbspace permissions for this PermissionsGrid's Permission tab.
        */

       public void saveDbspacePermissions() throws SAException {

              int number = _dbspacePermList.size();

              for ( int i = 0; i < number; i++ ) {
                     _dbspacePermList.get( i ).saveDbspacePermissions( _database );
              }
       }

       /*
        * Handles clicks on the Permissions tab grid.
        */

       public boolean onClickedCell( int row, int column ) {

              // Ignore clicks outside the permission columns.
              if ( column < _firstPermColumnIndex ) {
                     return false;
              }

               // Fetch the current value in the cell.
              PermissionsGridIcon currentIcon = (PermissionsGridIcon) getValueAt( row, column );

              // Fetch the permissions list entry shown in the row that was clicked.
              PermissionPG  perm = _findRowPermission( row );
              if ( perm == null ) {
                     return false;
              }

              // Get the Permission flag of the permission corresponding to the
              // column that was clicked.
              int permission = _gridPermissionsList[ column - _firstPermColumnIndex ];

              PermissionsGridIcon newIcon;

              // Handle the click based on the current value.
              if ( currentIcon == PermissionsGridIcon.ICON_EMPTY ) {

                     // If empty, we now need a grant.
                     perm.grant( permission );
                     newIcon = PermissionsGridIcon.ICON_GRANT;

              } else if ( currentIcon == PermissionsGridIcon.ICON_GRANT ) {

                     // If we have a regular grant, we now need a grant with grant, except for the 
                     // procedure and dbspace cases, where a regular grant is revoked instead.
                     if ( _gridObject == GRID_PROC || _gridObject == GRID_DBSPACE ) {

                            perm.revoke( permission );
                            newIcon = PermissionsGridIcon.ICON_EMPTY;

                     } else {

                            perm.grantWithGrant( permission );
                            newIcon = PermissionsGridIcon.ICON_WITH_GRANT;
                     }

              } else {

                     // If we'd previously had a grant with grant, we now want to
                     // wipe out all traces of the permission.
                     perm.revoke( permission );
                     newIcon = PermissionsGridIcon.ICON_EMPTY;
              }

              // Now set the new icon in the cell clicked.
              setValueAt( newIcon, row, column );

              return true;
       }

       /*
        * Handles clicks on the Grant button of the Permissions tab for
        * this PermissionsGrid.
        */

       public boolean onClickedGrant( String owner, String objectName, int permission ) {

              // Create list for temporary storage of users/groups.
              List<SAUser>  userList = new ArrayList<SAUser>();

              // Pass it to the dialog user picker.
              if ( !UserListDialog.showDialog( _parent,
                                               UserListDialog.DialogType.GRANT_PERMISSIONS,
                                               _database, userList ) ) {
                     return false;
              }

              // Grant the selected users/groups the permission specified
              // for this grid; groups additionally get the group flag.
              for ( SAUser grantee : userList ) {
                     // The same value is passed as both the grant and with-grant arguments of
                     // _addUser. Example: permission 1 for a group becomes 0x1001.
                     int grantPermission = permission | ( grantee.isGroup() ?
                                                           0x1000 :
                                                           0x0000 );
                     _addUser( owner, objectName, grantee.getName(), grantPermission, grantPermission );
              }

              // Resort the grid per the current sort order.
              setSortColumn( getSortColumn() );

              return true;
       }

       /*
        * Handles clicks on the Revoke button of the Permissions tab for
        * this PermissionsGrid.
        */

       public boolean onClickedRevoke() {

              // Fetch the selected rows.
              int[] selectedRows = getSelectedRows();
              int   len          = selectedRows.length;

              // Do nothing if no rows are selected.
              if ( len == 0 ) {
                     return false;
              }

              // Remove selected rows in reverse order.
              for ( int i = len - 1; i >= 0; i-- ) {

                     // Fetch the row currently being removed.
                     int row = selectedRows[ i ];

                     // Get the grantee from the first cell in the row.
                     SQLAnyIconTextData iconText = (SQLAnyIconTextData) getValueAt( row, 0 );
                     String grantee = iconText.text;

                     // Find the grantee in the permission list.
                     PermissionPG pgPerm = _findGrantee( grantee );

                     // If it's new, drop it from the list; otherwise mark it revoked.
                     if ( pgPerm != null ) {
                            if ( pgPerm.isNew() ) {
                                   _removeGrantee( grantee );
                            } else {
                                   pgPerm.setRevoked( true );
                            }
                     }

                     // Remove the row from the grid.
                     removeRow( row );
              }

              return true;
       }

       /*
        * Shows the column permissions dialog for the selected grantee of a
        * table grid on an object, and refreshes its row if anything changed.
        */

       public boolean onClickedChangeColumnPermissions(final SATable selectedTable, final List<SAColumn> tableColumns) {
           
           boolean didCols = false;
           // Column permissions apply only to tables in grids on an object, where each row is a
           // grantee.
           if (_gridObject == GRID_TABLE && _gridOnUser == false) {
               
              PermissionPG perm = _getSelectedPermissionObject();

              if (perm != null) {
                  
                 didCols = perm.showTableColumnPermissionsDialog(_parent, selectedTable, tableColumns);
                 if (didCols) {
                     final int row = this.getSelectedRow();
                     // The row is refreshed only if a row is still selected after the dialog
                     // closes.
                     if (row != -1) _updateRow(row, perm);
                 }
              }
           }
          return didCols;
       }

       /*
        * Returns true if the given PermissionsGrid row is for a new permission;
        * that is, a permission not already defined in the database.
        */

       public boolean isNewPermission( int row ) {
              // Precondition: the row's name must be present in _currentPermList; otherwise the
              // lookup returns null and this call throws.
              return _findGrantee( getValueAt( row, 0 ).toString() ).isNew();
       }

       /*
        * Fills in the cached lists of column names for the given grid row.
        */

       public void fillDefaultColumnLists( SATable table, int row ) throws SAException {
              _findGrantee( getValueAt( row, 0 ).toString()).fillDefaultColumnLists( table );
       }

       /*
        * Returns the list of columns combined with a given permission for the
        * given grid row.
        */

       public String getColumnsInPermission( int row, int permission ) throws SAException {
              PermissionPG perm = _findGrantee( getValueAt( row, 0 ).toString() );

              // Only select (1), update (8) and references (16) can be column-specific; any other
              // flag returns null.
              switch ( permission ) {
                     case 1:
                            return perm.getColumnsInSelPerm( _database );

                     case 8:
                            return perm.getColumnsInUpdPerm( _database );

                     case 16:
                            return perm.getColumnsInRefPerm( _database );

                     default:
                            break;
              }

              return null;
       }

       /*
        * Adds a user with a given permissions set to this PermissionsGrid.
        */

       protected PermissionPG _addUser( String owner,
                                        String objectName,
                                        String grantee,
                                        int grantPerms,
                                        int withGrantPerms ) {

              // See if the user/group is already there.
              PermissionPG pgPerm = _findGrantee( grantee );

              // If we did not find the user/group, create a new
              // PermissionPG object for it.
              if ( pgPerm == null ) {
                     pgPerm = new PermissionPG( owner, objectName, grantee, grantPerms, withGrantPerms );
                     _currentPermList.add( pgPerm );
                     _addRow( pgPerm );
              } else {

                     // The user/group was found. If it was marked for revocation,
                     // simply turn its new permissions on.
                     if ( pgPerm.isRevoked() ) {
                            pgPerm.setRevoked( false );
                            // Only grantPerms is added here. withGrantPerms is used only when a
                            // new entry is created.
                            pgPerm.grant( grantPerms );
                            _addRow( pgPerm );
                     } else {

                            // Add the new permissions to the existing permissions.
                            pgPerm.grant( grantPerms );

                            // OK, now, is our grid up-to-date to reflect the
                            // added permissions?
                            int rowNumber = findRow( grantee );

                            // If not, add the user. Otherwise, update the existing
                            // row.
                            if ( rowNumber == -1 ) {
                                   _addRow( pgPerm );
                            } else {
                                   _updateRow( rowNumber, pgPerm );
                            }
                     }
              }

              return pgPerm;
       }

       /*
        * Adds a row to this PermissionsGrid for the given PermissionPG object.
        */

       protected void _addRow( PermissionPG pgPerm ) {

              // The new row's index is the count before addRow, which is the last row of the
              // model.
              int rowNumber = getRowCount();

              addRow( new Object[ 0 ] );

              // On-user rows show object name and owner; on-object rows show only the grantee,
              // with a group icon for groups.
              if ( _gridOnUser ) {
                      
                     Icon objectIcon = pgPerm.isFunction() ? SAUtils.getIcon( "func" ) : _currentIcon;
                     setValueAt( new SQLAnyIconTextData( objectIcon, pgPerm.getObjectName() ), rowNumber, NAME_COL_INDEX );
                     setValueAt( pgPerm.getObjectOwner(), rowNumber, CREATOR_COL_INDEX );
              } else {

                     Icon granteeIcon = pgPerm.isGranteeGroup() ? SAUtils.getIcon( "group" ) : _currentIcon;
                     setValueAt( new SQLAnyIconTextData( granteeIcon, pgPerm.getGrantee() ), rowNumber, NAME_COL_INDEX );
              }

              // Loop through all column permissions in the current grid.
              int column = 0;
              int endIndex = _permColumnCount;

              for ( int i = 0; i < endIndex; i++ ) {

                     // Get the permission this column corresponds to.
                     int permission = _gridPermissionsList[ i ];

                     // Depending on what the current permission is, set the correct icon.
                     if ( pgPerm.isColumnSubset( permission ) ) {
                            setValueAt( PermissionsGridIcon.ICON_COLUMN_SPECIFIC, rowNumber, column + _firstPermColumnIndex );
                     } else if ( pgPerm.isWithGrant( permission ) ) {
                            setValueAt( PermissionsGridIcon.ICON_WITH_GRANT, rowNumber, column + _firstPermColumnIndex );
                     } else if ( pgPerm.isGranted( permission ) ) {
                            setValueAt( PermissionsGridIcon.ICON_GRANT, rowNumber, column + _firstPermColumnIndex );
                     } else {
                            setValueAt( PermissionsGridIcon.ICON_EMPTY, rowNumber, column + _firstPermColumnIndex );
                     }

                     column++;
              }
       }

       /*
        * Updates the given row with permission information from the given
        * PermissionPG object.
        */

       protected void _updateRow( int rowNumber, PermissionPG pgPerm ) {

              // Loop through all column permissions in the current grid.
              int column = 0;
              int endIndex = _permColumnCount;

              for ( int i = 0; i < endIndex; i++ ) {

                     // Get the permission this column corresponds to.
                     int permission = _gridPermissionsList[ i ];

                     // Depending on what the current permission is, set the correct icon.
                     if ( pgPerm.isColumnSubset( permission ) ) {
                            setValueAt( PermissionsGridIcon.ICON_COLUMN_SPECIFIC, rowNumber, column + _firstPermColumnIndex );
                     } else if ( pgPerm.isWithGrant( permission ) ) {
                            setValueAt( PermissionsGridIcon.ICON_WITH_GRANT, rowNumber, column + _firstPermColumnIndex );
                     } else if ( pgPerm.isGranted( permission ) ) {
                            setValueAt( PermissionsGridIcon.ICON_GRANT, rowNumber, column + _firstPermColumnIndex );
                     } else {
                            setValueAt( PermissionsGridIcon.ICON_EMPTY, rowNumber, column + _firstPermColumnIndex );
                     }

                     column++;
              }
       }

       /*
        * Finds the PermissionPG object for the given grantee.
        */

       protected PermissionPG _findGrantee( String grantee ) {

              // Traverse the list of PermissionPG objects.
              int number = _currentPermList.size();

              for ( int i = 0; i < number; i++ ) {

                     PermissionPG pgPerm = _currentPermList.get( i );

                     // If this is the grantee, we're done.
                     if ( grantee.equals( pgPerm.getGrantee() ) ) {
                            return pgPerm;
                     }
              }

              return null;
       }

       /*
        * Removes the PermissionPG object for the given grantee.
        */

       protected void _removeGrantee( String grantee ) {

              // Traverse the list of PermissionPG objects.
              int number = _currentPermList.size();

              for ( int i = 0; i < number; i++ ) {
                     // Removes only the first match, then stops, so the loop index never runs past
                     // the shrunk list.
                     if ( grantee.equals( _currentPermList.get( i ).getGrantee() ) ) {
                            _currentPermList.remove( i );
                            return;
                     }
              }
       }

       /*
        * Returns the displayed (non-revoked) PermissionPG object shown in the given grid row.
        */

       private PermissionPG _findRowPermission( int row ) {
              String name = ( (SQLAnyIconTextData) getValueAt( row, NAME_COL_INDEX ) ).text;
              boolean hasOwner = _gridOnUser && _firstPermColumnIndex > CREATOR_COL_INDEX;
              for ( PermissionPG p : _currentPermList ) {
                     if ( p.isRevoked() ) {
                            continue;
                     }
                     if ( !_gridOnUser ? name.equals( p.getGrantee() )
                                       : name.equals( p.getObjectName() )
                                         && ( !hasOwner || String.valueOf( getValueAt( row, CREATOR_COL_INDEX ) )
                                                             .equals( String.valueOf( p.getObjectOwner() ) ) ) ) {
                            return p;
                     }
              }
              return null;
       }

       /*
        * Returns the PermissionPG object selected in this grid.
        */

       protected PermissionPG _getSelectedPermissionObject() {

              // Return null if nothing selected.
              int selectedRow = getSelectedRow();
              if ( selectedRow == -1 ) {
                     return null;
              }

              // Fetch the grantee name and find it in the list.
              SQLAnyIconTextData iconText = (SQLAnyIconTextData) getValueAt( selectedRow, 0 );
              String grantee = iconText.text;

              return _findGrantee( grantee );
       }

       /*
        * Overrides in order to turn off editing.
        */

       @Override
       public boolean isCellEditable( int row, int column ) {
              // Cells change only through onClickedCell and the grant/revoke handlers, never by
              // in-place editing.
              return false;
       }

       /*
        * Overrides in order to disable grid selection if we're dormant.
        */

       @Override
       public int rowAtPoint( Point p ) {
              // Returning -1 while disabled means mouse hits find no row, so clicks neither select
              // rows nor reach the cell handlers.
              return ( isEnabled() ? super.rowAtPoint( p ) : -1 );
       }

       /*
        * Overrides in order to disable grid selection if we're dormant.
        */

       @Override
       public int columnAtPoint( Point p ) {
              return ( isEnabled() ? super.columnAtPoint( p ) : -1 );
       }
}
