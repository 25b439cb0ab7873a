/*
 * Presents a database's views as one folder in the SQL Anywhere plugin tree: it fills the folder
 * with one ViewTC per view and supplies the column headings, creation menu, toolbar, task lists
 * and paste handling. Menu and toolbar commands arrive at onCommand; any id it does not handle is
 * passed on to the owning DatabaseTC. Search builds one hit set for the database, tests every hit
 * against the query pattern and turns each match into a search hit whose context path and tree
 * path come from the helper methods at the end. The database, view set and paste menu item are
 * cached in fields, and releaseResources clears them.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchHit;
import com.sybase.central.SCSearchOption;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;
import com.sybase.sqlanywhere.plugin.SQLAnySearchOption;
import com.sybase.sqlanywhere.plugin.SQLAnySupport;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAUtils;
import welredex.sa.SAView;
import welredex.sa.SAViewSH;
import welredex.sa.SAViewSHSet;
import welredex.sa.SAViewSet;
import welredex.sa.plugin.dialogs.ViewDuplicateDialog;
import welredex.sa.plugin.wizards.ViewWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class ViewSetTC extends SQLAnyBaseContainer
{
    /**
     * Column ids shared by the headings built in the constructor; each header is given one of
     * these ids.
     */
    protected final static int COL_NAME                    = 1;
    protected final static int COL_VIEW_ID                 = 2;
    protected final static int COL_OBJECT_ID               = 3;
    protected final static int COL_OWNER                   = 4;
    protected final static int COL_OWNER_ID                = 5;
    protected final static int COL_TYPE                    = 6;
    protected final static int COL_STATUS                  = 7;
    protected final static int COL_INITIALIZED             = 8;
    protected final static int COL_REFRESH_TYPE            = 9;
    protected final static int COL_IMMEDIATE_COMPATIBLE    = 10;
    protected final static int COL_LAST_REFRESH_TIME       = 11;
    protected final static int COL_KNOWN_STALE_TIME        = 12;
    protected final static int COL_USE_IN_OPT              = 13;
    protected final static int COL_DBSPACE                 = 14;
    protected final static int COL_ENCRYPTED               = 15;
    protected final static int COL_PCTFREE                 = 16;
    protected final static int COL_APPROX_ROW_COUNT        = 17;
    protected final static int COL_COMMENT                 = 18;

    /**
     * Icons shared by the creation menu and the creation toolbar, so both show the same image for
     * each command.
     */
    protected final static ImageIcon ICON_NEW_VIEW    = SAUtils.getToolBarIcon("newview");
    protected final static ImageIcon ICON_NEW_MATVIEW = SAUtils.getToolBarIcon("newmatview");

    /**
     * Design-mode task list; it is static, so every instance shares it, and getSCTaskLists sets
     * its expansion state on each call.
     */
    protected final static SQLAnyTaskList TASKS = new SQLAnyTaskList(Support.getString("TSKL_VIEW_DESIGN"),
        new SQLAnyTaskItem[] {
            new SQLAnyTaskItem( NEW_VIEW, SAUtils.getTaskIcon("newview"), Support.getString("TASK_CREATE_VIEW") )
        }
    );

    /**
     * Class names accepted for paste and drop; they must match the instanceof checks in pasteItem,
     * which throws on any other class.
     */
    protected final static String[] PASTABLE_CLASS_NAMES = new String[] { "welredex.sa.plugin.ViewTC", "welredex.sa.plugin.ViewI" };

    protected DatabaseTC _databaseTC;
    protected SAViewSet _viewSet;
    protected SADatabase _database;
    
    /**
     * Kept so getContextMenu can re-enable or disable paste on each call without rebuilding the
     * cached menu.
     */
    protected SQLAnyMenuItem _pasteMenuItem;

    public ViewSetTC( DatabaseTC databaseTC )
    {
	// The database's view set is passed to the base container as its semantic object, and the same
	// set is also cached in _viewSet below.
	super( Support.getString("VIEW_FOLD_FLDR_VIEWS"), true, databaseTC, null, databaseTC.getDatabase().getViewSet() );

	_databaseTC = databaseTC;
	_database = databaseTC.getDatabase();
	_viewSet = _database.getViewSet();
	
	// Each header pairs a sort-menu label and a short column title with a column id and width; the
	// int array after the headers names a subset of those ids.
	setHeadingInfo( new SQLAnyHeader[] {
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_NAME"), Support.getString("VIEW_TABP_TBLH_ABRV_NAME"), COL_NAME, 150),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_ID"), Support.getString("VIEW_TABP_TBLH_ABRV_ID"), COL_VIEW_ID, 50, true),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_OBJECT_ID"), Support.getString("VIEW_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50, true),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_OWNER"), Support.getString("VIEW_TABP_TBLH_ABRV_OWNER"), COL_OWNER, 100),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_OWNER_ID"), Support.getString("VIEW_TABP_TBLH_ABRV_OWNER_ID"), COL_OWNER_ID, 50, true),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_TYPE"), Support.getString("VIEW_TABP_TBLH_ABRV_TYPE"), COL_TYPE, 100),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_STATUS"), Support.getString("VIEW_TABP_TBLH_ABRV_STATUS"), COL_STATUS, 100),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_INITIALIZED"), Support.getString("VIEW_TABP_TBLH_ABRV_INITIALIZED"), COL_INITIALIZED, 50),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_REFRESH_TYPE"), Support.getString("VIEW_TABP_TBLH_ABRV_REFRESH_TYPE"), COL_REFRESH_TYPE, 100),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_IMMEDIATE_COMPATIBLE"), Support.getString("VIEW_TABP_TBLH_ABRV_IMMEDIATE_COMPATIBLE"), COL_IMMEDIATE_COMPATIBLE, 50),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_LAST_REFRESH_TIME"), Support.getString("VIEW_TABP_TBLH_ABRV_LAST_REFRESH_TIME"), COL_LAST_REFRESH_TIME, 150),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_KNOWN_STALE_TIME"), Support.getString("VIEW_TABP_TBLH_ABRV_KNOWN_STALE_TIME"), COL_KNOWN_STALE_TIME, 150),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_USED_IN_OPTIMIZATION"), Support.getString("VIEW_TABP_TBLH_ABRV_USED_IN_OPTIMIZATION"), COL_USE_IN_OPT, 50),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_DBSPACE"), Support.getString("VIEW_TABP_TBLH_ABRV_DBSPACE"), COL_DBSPACE, 100),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_ENCRYPTED"), Support.getString("VIEW_TABP_TBLH_ABRV_ENCRYPTED"), COL_ENCRYPTED, 50),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_PERCENT_FREE"), Support.getString("VIEW_TABP_TBLH_ABRV_PERCENT_FREE"), COL_PCTFREE, 60, true),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_APPROXIMATE_ROW_COUNT"), Support.getString("VIEW_TABP_TBLH_ABRV_APPROXIMATE_ROW_COUNT"), COL_APPROX_ROW_COUNT, 100, true),
	    SQLAnyHeader.getInstance(Support.getString("VIEW_TABP_SORT_MENU_COMMENT"), Support.getString("VIEW_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 100)
	}, new int[] { COL_NAME, COL_OWNER, COL_TYPE, COL_STATUS, COL_INITIALIZED, COL_REFRESH_TYPE, COL_IMMEDIATE_COMPATIBLE }, 1 );
    }

    public DatabaseTC getDatabaseTC()
    {
	return _databaseTC;
    }

    public SAViewSet getViewSet()
    {
	return _viewSet;
    }
    
    /**
     * Marks the ViewSet, IndexSet, TriggerSet and ViewDependencySet objects in
     * the database as dirty.
     *
     * @return Whether or not the objects were marked dirty successfully.
     */
    public boolean refreshFolder()
    {
	// Views share indexes, triggers and dependencies with their views, so those sets are marked
	// dirty as well; if one call throws, the sets after it stay unmarked and false is returned.
	try
	{
	    _viewSet.markDirty();
	    _database.getIndexSet().markDirty();
	    _database.getTriggerSet().markDirty();
	    _database.getViewDependencySet().markDirty();
	    return true;
	}
	catch (SAException ex)
	{
	    Support.handleSAException(ex);
	    return false;
	}
    }

    public boolean open()
    {
	// Opening an already opened folder does nothing, so items are not added twice.
	if (this.isOpened())
	{
	    return true;
	}
	try
	{
	    // If fetching or wrapping a view throws, any items already added remain and false is
	    // returned.
	    for (SAView view : _viewSet.getObjects())
	    {
		this.addItem(new ViewTC(this, view));
	    }
	    return true;
	}
	catch (SAException ex)
	{
	    Support.handleSAException(ex);
	    return false;
	}
    }

    @Override
    public ViewTC getItemInstance(SQLAnySemanticObject semanticObject)
    {
	// Called by the base container for a single semantic object; the caller must pass an SAView,
	// or the cast fails.
	return new ViewTC(this, ((SAView)semanticObject));
    }

    public SCProfile getSCProfile()
    {
	return Support.getProfile();
    }

    /* Creation Menu */
    @Override
    public SCMenu getCreationMenu()
    {
	// The menu is built once and cached, so the enabled state of the materialized-view item is
	// fixed by the database's legacy flag at the first call.
	if (_creationMenu != null)
	{
	    return _creationMenu;
	}
	_creationMenu = new SQLAnyMenu();
	_creationMenu.addItem(new SQLAnyMenuItem(
		NEW_VIEW,
		ICON_NEW_VIEW,
		Support.getString("VIEW_TABP_CREA_MENE_VIEW"),
		Support.getString("CREA_MHNT_NEW_VIEW")
	));
	// Materialized views can't be created on a legacy database, so this item is disabled there.
	_creationMenu.addItem(new SQLAnyMenuItem(
		NEW_MATVIEW,
		ICON_NEW_MATVIEW,
		Support.getString("VIEW_TABP_CREA_MENE_MATERIALIZED_VIEW"),
		Support.getString("CREA_MHNT_NEW_MATERIALIZED_VIEW"),
		null,
		/* Enabled */ !_database.isLegacy()
	));
	return _creationMenu;
    }
    
    /* Creation Toolbar */
    @Override
    public SCToolBarButton[] getCreationToolBarButtons()
    {
	// Cached like the creation menu; the second button follows the same legacy rule as the
	// materialized-view menu item.
	if (_creationToolBar != null)
	{
	    return _creationToolBar;
	}
	_creationToolBar = new SQLAnyToolBarButton[] {
	    new SQLAnyToolBarButton(
		    NEW_VIEW,
		    ICON_NEW_VIEW,
		    Support.getString("CREA_TTIP_NEW_VIEW")
	    ),
	    new SQLAnyToolBarButton(
		    NEW_MATVIEW,
		    ICON_NEW_MATVIEW,
		    Support.getString("CREA_TTIP_NEW_MATERIALIZED_VIEW"),
		    !_database.isLegacy()
	    )
	};
	return _creationToolBar;
    }

    public Object[] getDetailsPanels(JFrame frame)
    {
	// After releaseResources no panels are returned; otherwise one list panel is built on the
	// first call and reused.
	if (areResourcesReleased())
	{
	    return null;
	}
	if (_detailsPanels != null)
	{
	    return _detailsPanels;
	}
	_detailsPanels = new Object[] {
	    Support.createDetailsListPanel(Support.getString("TABP_VIEWS"))
	};
	return _detailsPanels;
    }

    /**
     * @return the task list for the current mode, the connected databases task list and the other task list
     */
    public SCTaskList[] getSCTaskLists()
    {
	SQLAnyTaskList tasks;
	// Design mode shows the shared view tasks, and the other modes use the database's debug or
	// profile list; the indices 0, 1 and 2 line up with the three lists returned.
	if (ModeManager.isDesign())
	{
	    tasks = TASKS;
	}
	else
	{
	    tasks = DatabaseTC.getDebugOrProfileModeTaskList(_database);
	}
	tasks.setExpanded( getTaskListExpansionState(0) );
	return new SCTaskList[] {
	    tasks,
	    Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database),
	    Support.getOtherTaskList(getTaskListExpansionState(2), null, _database, 
		new SQLAnyTaskItem( HELP_ON_VIEWS,
			    SAUtils.getMiscIcon("help16.png"),
			    Support.getString("TASK_HELP_ON_VIEWS")
		) 
	    )
	};
    }

    public boolean pasteItem(JFrame frame, Object pasteableObject, OutputParm<SQLAnySemanticObject> pastedSemanticObject)
    {
	// Both view item classes wrap an SAView, which the duplicate dialog copies into this folder's
	// database; its result is returned as the paste result.
	if (pasteableObject instanceof ViewTC || pasteableObject instanceof ViewI)
	{
	    return ViewDuplicateDialog.showDialog(frame, (SAView)((SQLAnyBaseItem)pasteableObject).getSemanticObject(), _database, pastedSemanticObject);
	}
	throw new AssertionError("Unexpected item class: " + pasteableObject.getClass().getName());
    }

    public Icon getImage(boolean selected)
    {
	return SAUtils.getIcon("view", false);
    }

    @Override
    public String getDisplayName(int number)
    {
	// Numbers 0 and 1 both return the folder's display name; any other number gives null.
	return (number == 0 || number == 1 ? getDisplayName() : null);
    }

    @Override
    public SCMenu getContextMenu(boolean arg0, Enumeration items)
    {
	// The menu holds a single paste item, id 103, which is also the first paste id that onCommand
	// handles.
	if (_contextMenu == null)
	{
	    _contextMenu = new SQLAnyMenu();
	    _pasteMenuItem = new SQLAnyMenuItem(103, Support.ICON_PASTE, Support.getString("VIEW_FOLD_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE") );
	    _contextMenu.addItem(_pasteMenuItem);
	}
	// Recomputed on every call, since the selection changes between context-menu requests.
	_pasteMenuItem.setEnabled( arePastable(items, PASTABLE_CLASS_NAMES) );
	return _contextMenu;
    }

    @Override
    public int getEnabledViewerToolBarButtons(Enumeration items)
    {
	// Starts from an empty mask, so paste is the only viewer toolbar button this folder can
	// enable.
	return addPasteToMask(0, items, PASTABLE_CLASS_NAMES);
    }

    public int queryDropItems(int modifier, DataFlavor[] flavors, Enumeration selectedObjects)
    {
	// 1 accepts the drop and 0 refuses it, following the same pastable-class test as the paste
	// menu.
	return (arePastable(selectedObjects, PASTABLE_CLASS_NAMES) ? 1 : 0);
    }

    @Override
    public String getItemScript()
    {
	return null;
    }

    @Override
    public void onCommand(JFrame frame, int menuId, Enumeration items, int insertionIndex)
    {
	// Ids 103 to 105 all paste the selection and 210 to 211 save task-list expansion; any other
	// id, including commands from shared task lists, goes to the database container.
	switch (menuId)
	{
	    case 103:
	    case 104:
	    case 105:
		pasteItems(frame, items, PASTABLE_CLASS_NAMES, null);
		break;
	    case 210:
	    case 211:
		updateTaskListExpansionStates(menuId, insertionIndex);
		break;
	    case NEW_VIEW:
		// The boolean asks the wizard for a materialized view, so NEW_VIEW passes false and
		// NEW_MATVIEW passes true.
		ViewWizard.showDialog(frame, _database, false);
		break;
	    case NEW_MATVIEW:
		ViewWizard.showDialog(frame, _database, true);
		break;
	    case HELP_ON_VIEWS:
		Support.showHelpIndex("HELP_SA_VIEW_TASK", frame, true);
		break;
	    default:
		_databaseTC.onCommand(frame, menuId, items, insertionIndex);
		break;
	}
    }

    @Override
    public void releaseResources()
    {
	// Fields are cleared before the base class releases its own resources; afterwards, methods
	// that use _database or _viewSet can't be used.
	_databaseTC = null;
	_viewSet = null;
	_database = null;
	_pasteMenuItem = null;
	super.releaseResources();
    }

    /* Searches views, view columns, indexes, triggers and view definitions
     */
    public boolean search( String query, int[] searchOptions, String[] parentNames )
    {
	// Hits are collected first and then handed to the viewer together with the completion signal;
	// true is returned even when the search hit an error.
	SCSearchHit[] viewHits = _getSearchHits( query, searchOptions, parentNames );

	Support.getViewerSupport().addSearchHits(viewHits);
	Support.getViewerSupport().searchComplete(this);
	return true;
    }

    public SCSearchOption[] getSCSearchOptions()
    {
    	// Offers the same SQL search options as the provider, which _getSearchHits reads back to
    	// decide on the SQL option.
    	return SQLAnySupport.loadSearchOptions(getSCProfile(), ProviderTC.SEARCH_OPTIONS_SQL);
    }
    
    protected SCSearchHit[] _getSearchHits(String query, int[] searchOptions, String[] parentNames)
    {
	// One compiled pattern from the query and options is reused for every name and every
	// definition below.
	Pattern searchPattern = SQLAnySearchHit.getPattern(query, searchOptions);
	List<SCSearchHit> searchHits = new ArrayList<SCSearchHit>();
	List<String> searchHitPathAsList = new ArrayList<String>();
	List<String> fullDisplayPathAsList = new ArrayList<String>();
	// Scratch list shared by both path helpers; each helper clears it before filling it and copies
	// it to an array, so one hit's path never leaks into the next.
	ArrayList<String> containerAsList = new ArrayList<String>(); // call clear!
	String fullEntityText = null;
	Matcher matcher = null;
	
	final boolean searchSql = SQLAnySearchOption.isOptionSelected(ProviderTC.SEARCH_OPTION_SQL, searchOptions);

	// With parent names such as Server and DB, the base context becomes Server, DB, then the
	// localized views folder name; with no parents it stays empty.
	if ((parentNames != null) && (parentNames.length > 0))
	{
	    searchHitPathAsList.addAll(Arrays.asList(parentNames));
	    searchHitPathAsList.add(Support.getString("VIEW_FOLD_FLDR_VIEWS"));
	}
	
	fullDisplayPathAsList.addAll(getFullDisplayNameAsStringList());
	
	try
	{
	    // The SQL option is passed to the hit set; each hit is a view, column, index, trigger or
	    // definition of one view.
	    for (SAViewSH searchHit : new SAViewSHSet(_database, searchSql).getObjects())
	    {
		String name = searchHit.getDisplayName();
		boolean mat = (searchHit.getViewType() == SAView.ViewType.MATVIEW);
		boolean def = (searchHit.getHitType() == SAViewSH.HitType.SQL);

		// Definition hits are matched against the rebuilt source text, while all other hits are
		// matched against their display name only.
		if (def)
		{
		    fullEntityText = searchHit.getSQL();
		    // The stored source is given a CREATE prefix for a materialized view and an ALTER
		    // prefix for any other view before matching.
		    fullEntityText = SAView.replacePrefixOfSource(_database, (mat ? SADatabase.Verb.CREATE : SADatabase.Verb.ALTER), searchHit.getViewType(), searchHit.getViewOwner(), searchHit.getViewName(), fullEntityText);
		    matcher = searchPattern.matcher(fullEntityText);
		    // The matcher is kept after this first find so SQLSearchHit can start from the first
		    // match in the same text.
		    if (!matcher.find())
		    {
			continue;
		    }
		}
		else
		{
		    if (!searchPattern.matcher(name).find())
		    {
			continue;
		    }
		}

		Icon icon = searchHit.getIcon();
		String type = searchHit.getDisplayType();
		// Both helpers write to the same scratch list, which is safe only because each returns a
		// copy before the next call clears it.
		String[] searchHitPath = _getSearchHitContext(searchHit, searchHitPathAsList, containerAsList);
		String[] fullDisplayPath = _getSearchHitTreeContainerNames(searchHit, fullDisplayPathAsList, containerAsList);
		String detailsTabName = _getSearchHitDetailsTabName(searchHit);
		boolean detailsPanel = _isSearchHitInDetailsContainer(searchHit);

		if (def)
		{
		    // One definition can yield several hits, one for each match found in the source text.
		    searchHits.addAll(SQLSearchHit.getSearchHits(matcher, fullEntityText, icon, name, type, searchHitPath, Support.getProviderTC(), fullDisplayPath, detailsTabName, detailsPanel));
		}
		else
		{
		    searchHits.add(new SQLAnySearchHit(icon, name, type, searchHitPath, Support.getProviderTC(), fullDisplayPath, detailsTabName, detailsPanel));
		}
	    }
	}
	catch (SAException exception)
	{
	    // Hits gathered before the error are still returned.
	    Support.handleSAException(exception);
	}

	return (SCSearchHit[]) searchHits.toArray(new SCSearchHit[searchHits.size()]);
    }
    
    protected String[] _getSearchHitContext(SAViewSH searchHit, List<String> searchHitPath, List<String> containerAsList)
    {
	// For a column, index, trigger or definition hit in view V, a base context of Server, DB,
	// Views becomes Server, DB, Views, V, then the tab name such as Columns; a view hit keeps the
	// base context.
	switch(searchHit.getHitType())
	{
	    case VIEW:
		// Reassigning the parameter leaves the caller's scratch list untouched and returns a copy
		// of the base context.
		containerAsList = searchHitPath;
		break;

	    case VIEWCOL:
	    case INDEX:
	    case TRIGGER:
	    case SQL:
		containerAsList.clear();
		containerAsList.addAll(searchHitPath);
		containerAsList.add(SAView.getDisplayName(searchHit.getViewName(), searchHit.getViewOwner()));
		containerAsList.add(_getSearchHitDetailsTabName(searchHit));
		break;

	    default:
		throw new AssertionError("Unexpected view search hit type: " + searchHit.getHitType());
	}
	return (String[]) containerAsList.toArray(new String[containerAsList.size()]);
    }
    
    /**
     * Like the context path but with no tab name: the tree path ends at the owning view, and a
     * view hit returns the folder's own full display path.
     */
    protected String[] _getSearchHitTreeContainerNames(SAViewSH searchHit, List<String> fullDisplayNameAsList, List<String> containerAsList)
    {
	switch(searchHit.getHitType())
	{
	    case VIEW:
		containerAsList = fullDisplayNameAsList;
		break;

	    case VIEWCOL:
	    case INDEX:
	    case TRIGGER:
	    case SQL:
		containerAsList.clear();
		containerAsList.addAll(fullDisplayNameAsList);
		containerAsList.add(SAView.getDisplayName(searchHit.getViewName(), searchHit.getViewOwner()));
		break;

	    default:
		throw new AssertionError("Unexpected view search hit type: " + searchHit.getHitType());
	}
	return (String[]) containerAsList.toArray( new String[containerAsList.size()] );
    }
    
    protected String _getSearchHitDetailsTabName(SAViewSH searchHit)
    {
    	// Maps each hit type to the details tab that shows it; the context path also uses this
    	// name as its last part.
    	switch(searchHit.getHitType())
    	{
    	case VIEW:
    		return Support.getString("TABP_VIEWS");

    	case VIEWCOL:
    		return Support.getString("TABP_COLUMNS");

    	case INDEX:
    		return Support.getString("TABP_INDEXES");

    	case TRIGGER:
    		return Support.getString("TABP_TRIGGERS");

    	case SQL:
    		return Support.getString("TABP_SQL");

    	default:
    		throw new AssertionError("Unexpected view search hit type: " + searchHit.getHitType());
    	}
    }
    
    protected boolean _isSearchHitInDetailsContainer(SAViewSH searchHit)
    {
    	// Index, trigger and definition hits are shown in the view's details panel, while view and
    	// column hits are not.
    	switch(searchHit.getHitType())
    	{
    	case VIEW:
    	case VIEWCOL:
    		return false;

    	case INDEX:
    	case TRIGGER:
    	case SQL:
    		return true;

    	default:
    		throw new AssertionError("Unexpected view search hit type: " + searchHit.getHitType());
    	}
    }
}
