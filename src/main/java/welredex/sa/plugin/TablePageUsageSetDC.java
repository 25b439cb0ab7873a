package welredex.sa.plugin;

import com.sybase.central.SCProfile;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnySearchOption;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SAException;
import welredex.sa.SATablePageUsage;
import welredex.sa.SATablePageUsageSet;

/**
 * Details container that lists one row per table page usage entry of a database, in columns
 * identified by the COL_ ordinals below.
 */
public class TablePageUsageSetDC extends SQLAnyBaseDetailsContainer
{
	// Table headers ordinals...
	protected static final int COL_NAME = 1;
	/**
	 * Ordinals are the keys that setHeadingInfo and the default column list use to refer to a
	 * column, so each value must stay unique and must match the ordinal used in its header entry.
	 */
	protected static final int COL_TABLE_ID = 2;
	protected static final int COL_OBJECT_ID = 3;
	protected static final int COL_OWNER = 4;
	protected static final int COL_OWNER_ID = 5;
	protected static final int COL_TYPE = 6;
	protected static final int COL_TBLPGS_COUNT = 7;
	protected static final int COL_TBLPGS_PCT_USED = 8;
	protected static final int COL_IDXPGS_COUNT = 9;
	protected static final int COL_IDXPGS_PCT_USED = 10;
	protected static final int COL_PCT_OF_FILE = 11;

	/**
	 * The parent Database wrapper
	 */
	protected DatabaseTC _databaseTC;
	
	/**
	 * The object we wrap
	 */
	protected SATablePageUsageSet _tablePageUsageSet;

	
	/**
	 * Constructs the instance that has <code>databaseTC</code>
	 * as its parent
	 */
	public TablePageUsageSetDC(DatabaseTC databaseTC)
	{
		// The same usage set is passed to the superclass and kept in _tablePageUsageSet, so both
		// refer to one object set of the parent database.
		super(Support.getString("TABP_TABLE_PAGE_USAGE"),
				databaseTC,
				databaseTC.getDatabase().getTablePageUsageSet());
				
		this._databaseTC = databaseTC;
		this._tablePageUsageSet = databaseTC.getDatabase().getTablePageUsageSet();
	
		// Set the headers related info
		SQLAnyHeader[] headings = new SQLAnyHeader[]
		{
			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_NAME"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_NAME"),
					COL_NAME,			// Ordinal
					125), 				// Width

			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_ID"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_ID"),
					COL_TABLE_ID,		// Ordinal
					50,					// Width
					true),				// Can delete
					
			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_OBJECT_ID"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_OBJECT_ID"),
					COL_OBJECT_ID,		// Ordinal
					55,					// Width
					true),				// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_OWNER"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_OWNER"),
					COL_OWNER,			// Ordinal
					125), 				// Width

			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_OWNER_ID"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_OWNER_ID"),
					COL_OWNER_ID,		// Ordinal
					50,					// Width
					true),				// Can delete
										
			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_TYPE"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_TYPE"),
					COL_TYPE,		// Ordinal
					100),				// Width

			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_TABLE_PAGES_COUNT"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_TABLE_PAGES_COUNT"),
					COL_TBLPGS_COUNT,		// Ordinal
					60,				// Width
					true),				// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_TABLE_PAGES_PCT_USED"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_TABLE_PAGES_PCT_USED"),
					COL_TBLPGS_PCT_USED,		// Ordinal
					60,				// Width
					true),				// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_INDEX_PAGES_COUNT"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_INDEX_PAGES_COUNT"),
					COL_IDXPGS_COUNT,		// Ordinal
					60,				// Width
					true),				// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_INDEX_PAGES_PCT_USED"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_INDEX_PAGES_PCT_USED"),
					COL_IDXPGS_PCT_USED,		// Ordinal
					60,				// Width
					true),				// Can delete

			SQLAnyHeader.getInstance(Support.getString("TABLEPAGEUSAGE_TABP_SORT_MENU_PERCENT_OF_FILE"),
					Support.getString("TABLEPAGEUSAGE_TABP_TBLH_ABRV_PERCENT_OF_FILE"),
					COL_PCT_OF_FILE,		// Ordinal
					60,				// Width
					true),				// Can delete
		};
		// Columns shown when no saved layout applies; every ordinal here must also appear in the
		// headings array. The ID, object ID and owner ID columns are left out and stay optional.
		int[] defaultHeadings = new int[]
		{
			COL_NAME,
			COL_OWNER,
			COL_TYPE,
			COL_TBLPGS_COUNT,
			COL_TBLPGS_PCT_USED,
			COL_IDXPGS_COUNT,
			COL_IDXPGS_PCT_USED,
			COL_PCT_OF_FILE,
		};
		
		// COL_NAME is passed as the third argument, next to the headings and the default column
		// list.
		setHeadingInfo(headings, defaultHeadings, COL_NAME);
	}
	
	/**
	 * Returns the <code>DatabaseTC</code> wrapper for our object
	 */
	public DatabaseTC getDatabaseTC()
	{
		return _databaseTC;
	}

	public SATablePageUsageSet getTablePageUsageSet()
	{
		return _tablePageUsageSet;
	}

	/**
	 * Opens this details container
	 */
	public boolean open()
	{
		// Opening twice is harmless: once opened, the container returns at once and adds no
		// duplicate items.
		try
		{
			if (isOpened())
			{
				return true;
			}
			
			// Each usage entry becomes one TablePageUsageI item; an empty set leaves the container
			// with no items and still reports success.
			for (SATablePageUsage usage : _tablePageUsageSet.getObjects())
			{
				addItem(new TablePageUsageI(this, usage));
			}
		}
		catch (SAException e)
		{
			// A failure while fetching the set is handed to the shared handler and reported as
			// false, so the caller treats the container as not opened. Items added before the
			// failure stay in the container.
			Support.handleSAException(e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns an instance of a detail item for a table page usage
	 */
	@Override
	public TablePageUsageI getItemInstance(SQLAnySemanticObject object)
	{
		// The cast assumes every object given here is an SATablePageUsage; any other type throws
		// ClassCastException.
		return new TablePageUsageI(this, (SATablePageUsage) object);
	}

	/**
	 * Returns the application wide profile for reading and storing properties
	 */
	public SCProfile getSCProfile()
	{
		return Support.getProfile();
	}

	/**
	 * Called to request that this instance releases whatever resources it allocates,
	 * ie. the client no longer needs it
	 */
	@Override
	public void releaseResources()
	{
		// Fields are cleared before the superclass releases its own state; after this, methods
		// that read them would throw NullPointerException.
		this._databaseTC = null;
		this._tablePageUsageSet = null;

		super.releaseResources();
	}
	
	/**
	 * Called when this container is asked to search its database.<p>
	 *
     * @param text  The text to search for.
     * @param options The options that have been toggled by the user.
     * @param columnNames Any specific columns that have been selected from
     *          this containers header.
     * @return False if the search has not already been performed before returning from this call,
     * 		otherwise true if the search has been done and you should not call <code>searchComplete</code>
     */
	 public boolean search(String text, int options[], String columnNames[])
	 {
		 // Only support searching of static items
		 
		 if (!SQLAnySearchOption.isOptionSelected(
					ProviderTC.SEARCH_OPTION_DYNAMIC, options))
		 {
			 // Without the dynamic option the search is finished at once, so the caller must not
			 // call searchComplete again; returning false leaves completion to the caller.
			 Support.getViewerSupport().searchComplete(this);
			 
			 return true;
		 }
		 
		 return false;
	 }
	
}
