package welredex.sa.plugin;

import com.sybase.central.SCProfile;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnySearchOption;

import welredex.sa.SAException;
import welredex.sa.SATableLock;
import welredex.sa.SATableLockSet;

/**
 * The details container that holds TableLockI objects.
 * 
 * @see welredex.sa.plugin.TableLockI
 */
public class TableLockSetDC extends SQLAnyBaseDetailsContainer {

	public TableLockSetDC(DatabaseTC databaseTC) {
		// The container title comes from resource strings; the column layout depends on whether
		// the database is legacy.
		super(Support.getString("TABP_TABLE_LOCKS"), databaseTC);

		_databaseTC = databaseTC;
		_tableLockSet = databaseTC.getDatabase().getTableLockSet();

		if (_databaseTC.getDatabase().isLegacy()) {
			// A separate profile key for legacy databases keeps their saved column widths and
			// order apart from the 11-column layout, since the column ids overlap.
			setProfileKeyPrefix(getClass().getName() + ".legacy"); //$NON-NLS-1$

			// Each header gives its menu label, abbreviation, column id, width in pixels and,
			// where true, a flag used for numeric-style columns; the int array gives the default
			// column order and the last argument the default sort column.
			setHeadingInfo(
				new SQLAnyHeader[] {
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_CONNECTION_ID"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_CONNECTION_ID"), //$NON-NLS-1$
						LEGACY_COL_CONN_ID, 
						50,
						true),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_USER"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_USER"), //$NON-NLS-1$
						LEGACY_COL_USER, 
						100),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_TABLE"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_TABLE"), //$NON-NLS-1$
						LEGACY_COL_TABLE, 
						150),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_LOCK_TYPE"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_LOCK_TYPE"), //$NON-NLS-1$
						LEGACY_COL_LOCK_TYPE, 
						200),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_LOCK_NAME"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_LOCK_NAME"), //$NON-NLS-1$
						LEGACY_COL_LOCK_NAME, 
						100,
						true),
					},
					new int[] {
						LEGACY_COL_CONN_ID,
						LEGACY_COL_USER,
						LEGACY_COL_TABLE,
						LEGACY_COL_LOCK_TYPE,
						LEGACY_COL_LOCK_NAME,
						},
					LEGACY_COL_CONN_ID);

		} else {

			// Uses the default profile key; the ids here must agree with the switch in
			// TableLockI.getDisplayName.
			setHeadingInfo(
				new SQLAnyHeader[] {
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_CONNECTION_NAME"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_CONNECTION_NAME"), //$NON-NLS-1$
						COL_CONN_NAME, 
						100),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_CONNECTION_ID"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_CONNECTION_ID"), //$NON-NLS-1$
						COL_CONN_ID, 
						50,
						true),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_USER"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_USER"), //$NON-NLS-1$
						COL_USER_ID, 
						100),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_TABLE_TYPE"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_TABLE_TYPE"), //$NON-NLS-1$
						COL_TABLE_TYPE, 
						75),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_TABLE"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_TABLE"), //$NON-NLS-1$
						COL_TABLE_NAME, 
						100),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_OWNER"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_OWNER"), //$NON-NLS-1$
						COL_TABLE_OWNER, 
						100),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_INDEX_ID"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_INDEX_ID"), //$NON-NLS-1$
						COL_INDEX_ID, 
						50,
						true),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_LOCK_CLASS"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_LOCK_CLASS"), //$NON-NLS-1$
						COL_LOCK_CLASS, 
						75),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_LOCK_DURATION"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_LOCK_DURATION"), //$NON-NLS-1$
						COL_LOCK_DURATION, 
						75),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_LOCK_TYPE"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_LOCK_TYPE"), //$NON-NLS-1$
						COL_LOCK_TYPE, 
						75),
					SQLAnyHeader.getInstance(
						Support.getString("TABLELOCK_TABP_SORT_MENU_ROW_ID"), //$NON-NLS-1$
						Support.getString("TABLELOCK_TABP_TBLH_ABRV_ROW_ID"), //$NON-NLS-1$
						COL_ROW_IDENTIFIER, 
						100,
						true),
					},
					new int[] {
						COL_CONN_NAME,
						COL_CONN_ID,
						COL_USER_ID,
						COL_TABLE_TYPE,
						COL_TABLE_NAME,
						COL_TABLE_OWNER,
						COL_INDEX_ID,
						COL_LOCK_CLASS,
						COL_LOCK_DURATION,
						COL_LOCK_TYPE,
						COL_ROW_IDENTIFIER,
						},
					COL_CONN_NAME);
			
		}
	}

	//---------------------------------------------------------------------------------------------
	// public methods
	//---------------------------------------------------------------------------------------------

	/**
	 * Gets the DatabaseTC which this details container is doing search and filter on.
	 * @return  The current DatabaseTC.
	 */
	public DatabaseTC getDatabaseTC() {
		return _databaseTC;
	}

	/**
	 * Gets the SATableLockSet associated with this details container.
	 * @return  The table lock set this container puts in the details pane.
	 * @see welredex.sa.SATableLockSet
	 */
	public SATableLockSet getTableLockSet() {
		return _tableLockSet;
	}

	/**
	 * Opens the details container and puts the items in it.
	 */
	public boolean open() {

		// Items are cleared first so reopening does not add duplicates.
		clearItems();

		try {
			// The set is marked dirty so getObjects reloads current locks from the server rather
			// than returning a stale list; locks change constantly.
			_tableLockSet.markDirty();

			// One item is created per lock; an empty set leaves the container empty but still
			// returns true.
			for (SATableLock tableLock : _tableLockSet.getObjects()) {
				addItem(new TableLockI(this, tableLock));
			}
			return true;
		} catch (SAException e) {
			// On failure the error is reported and open returns false, leaving whatever items were
			// added before the exception.
			Support.handleSAException(e);
			return false;
		}

	}

	//---------------------------------------------------------------------------------------------
	// overrides
	//---------------------------------------------------------------------------------------------

	/**
	 * Returns the persistable profile used by this item.
	 * @return  The associated profile.
	 * @see com.sybase.central.SCProfile
	 */
	public SCProfile getSCProfile() {
		// All plugin containers share one profile from Support, distinguished by the key prefix.
		return Support.getProfile();
	}

	//---------------------------------------------------------------------------------------------

	public void releaseResources() {
		// References are dropped before the base release so the database objects can be reclaimed.
		_databaseTC = null;
		_tableLockSet = null;
		
		super.releaseResources();
	}

	//---------------------------------------------------------------------------------------------
	// SQLAnySearchable implementation
	//---------------------------------------------------------------------------------------------

	/**
	 * Searches all items contained in the SQLAnyBaseDetailsContainer in the
	 * right details pane and sets the state (search hit/miss count) for each
	 * item.  Extensions which can be dynamic and not require open() and close()
	 * to be recalled should call this method.  Note that the search method for
	 * SQLAnyDetailsContainerProviderHelper calls open() before this method so
	 * that SQLAnyBaseDetailsContainers which are static do not require being
	 * open()'d and close()'d for each search and do not then need to call this
	 * method.
	 * @param   keyword
	 *              The String or number that is being searched for.
	 * @param   options
	 *              An int Array containing the options to use for this search.
	 * @param   columns
	 *              An String Array containing the Strings that represent the column
	 *              names as things stand now.
	 * @see com.sybase.sqlanywhere.plugin.SQLAnyBaseHierarchyDetailsContainer
	 * @see com.sybase.sqlanywhere.plugin.SQLAnyBaseTreeClassDetailsContainer
	 * @see com.sybase.sqlanywhere.plugin.SQLAnyDetailsContainerProviderHelper
	 * @return  true if the search was completed here, false if it was not performed.
	 */
	public boolean search(String keyword, int[] options, String[] columns) {

		// provider-level search

		if (!SQLAnySearchOption.isOptionSelected((ProviderTC.SEARCH_OPTION_DYNAMIC), options)) {
			// SQLAnyDetailsContainerProviderHelper.search() calls open() before
			// this method so no need to close() in between search() calls.
			// Extensions which can be dynamic and not require open() and close()
			// to be recalled should call searchComplete() which is done in
			// SQLAnyBaseDetailsContainer.
			Support.getViewerSupport().searchComplete(this);
			// For a non-dynamic search the items are already loaded by open(), so the search is
			// reported complete at once.
			return true;
		}

		// A dynamic search is not handled here and false tells the caller nothing was done.
		return false;
	}

	//---------------------------------------------------------------------------------------------
	
	protected static final int LEGACY_COL_CONN_ID   = 1;
	/**
	 * Legacy ids 1 to 5 overlap the current ids; the two sets are never used together on one
	 * database.
	 */
	protected static final int LEGACY_COL_USER      = 2;
	protected static final int LEGACY_COL_TABLE     = 3;
	protected static final int LEGACY_COL_LOCK_TYPE = 4;
	protected static final int LEGACY_COL_LOCK_NAME = 5;

	/**
	 * Column 0 is the item's display name, so data columns start at 1.
	 */
	protected static final int COL_CONN_NAME       = 1;
	protected static final int COL_CONN_ID         = 2;
	protected static final int COL_USER_ID         = 3;
	protected static final int COL_TABLE_TYPE      = 4;
	protected static final int COL_TABLE_NAME      = 5;
	protected static final int COL_TABLE_OWNER     = 6;
	protected static final int COL_INDEX_ID        = 7;
	protected static final int COL_LOCK_CLASS      = 8;
	protected static final int COL_LOCK_DURATION   = 9;
	protected static final int COL_LOCK_TYPE       = 10;
	protected static final int COL_ROW_IDENTIFIER  = 11;

	//---------------------------------------------------------------------------------------------
	// data members
	//---------------------------------------------------------------------------------------------

	protected DatabaseTC _databaseTC;
	protected SATableLockSet _tableLockSet;
}
