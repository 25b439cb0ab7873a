/*
 * Shows a database's login mappings as a folder whose rows are LoginMappingI items, built from the
 * SALoginMappingSet of the DatabaseTC passed in. open fills the folder once from that set, and
 * refreshFolder marks the set dirty. Creation menus, toolbar buttons, the context menu and details
 * panels are built on first request and then cached. Pasting copies an existing mapping into this
 * folder's database, and any command not handled here is passed on to the parent DatabaseTC.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SALoginMapping;
import welredex.sa.SALoginMappingSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.LoginMappingWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

//##############################################################################
//
//      The LoginMappingSetTC class represents the list of login mappings
//      in SQL Anywhere. it is a folder type and the child of the database.
//      
//##############################################################################
public class LoginMappingSetTC extends SQLAnyBaseContainer
{
    //******************************************************************************
    //		Static Creation and Task Lists
    //******************************************************************************
    
    protected final static int COL_LOGIN_NAME           = 1;
    /**
     * Column ids run from COL_LOGIN_NAME (1) to COL_COMMENT (6) and key the header entries; the
     * folder itself answers only column 0 and COL_LOGIN_NAME in getDisplayName.
     */
    protected final static int COL_TYPE                 = 2;
    protected final static int COL_OBJECT_ID            = 3;
    protected final static int COL_DATABASE_USER_NAME   = 4;
    protected final static int COL_DATABASE_USER_ID     = 5;
    protected final static int COL_COMMENT              = 6;

    /**
     * Shared by the creation menu and the creation toolbar button, so both show the same icon for
     * NEW_LOGINMAP.
     */
    protected final static ImageIcon ICON_NEW_LOGINMAP = SAUtils.getToolBarIcon("newloginmap");
    /**
     * One static task list is shared by every folder instance, so the setExpanded call in
     * getSCTaskLists changes the same object for all of them; its single NEW_LOGINMAP item is
     * handled in onCommand by opening the wizard.
     */
    protected final static SQLAnyTaskList TASKS = new SQLAnyTaskList(Support.getString("TSKL_LOGINMAP_DESIGN"),
                                                    new SQLAnyTaskItem[] {
                                                new SQLAnyTaskItem(NEW_LOGINMAP, SAUtils.getTaskIcon("newloginmap"), Support.getString("TASK_CREATE_LOGINMAP")) });
    /**
     * Used by the context menu, the toolbar mask, the drop query and pasteItems, so these four
     * agree on what may be pasted here.
     */
    protected final static String[] PASTABLE_CLASS_NAMES = new String[]{ "welredex.sa.plugin.LoginMappingI" };

    
    protected DatabaseTC _databaseTC;
    protected SALoginMappingSet _loginMappingSet;
    protected SADatabase _database;
    /**
     * Kept so getContextMenu can update the enabled state of this entry on the cached menu each
     * time it is shown.
     */
    protected SQLAnyMenuItem _pasteMenuItem;

    /**
     * The set handed to the base class and the one cached in _loginMappingSet are both looked up
     * from databaseTC.getDatabase().getLoginMappingSet().
     */
    public LoginMappingSetTC(DatabaseTC databaseTC)
    {
        super(Support.getString("LOGINMAP_FOLD_FLDR_LOGIN_MAPPINGS"),
              false, databaseTC, null, databaseTC.getDatabase().getLoginMappingSet());

        _databaseTC = databaseTC;
        _database = databaseTC.getDatabase();
        _loginMappingSet = _database.getLoginMappingSet();

        // Six headers are registered with widths 150, 100, 50, 150, 50 and 150; the second list
        // leaves out COL_OBJECT_ID and COL_DATABASE_USER_ID, and COL_LOGIN_NAME is passed last on
        // its own.
        setHeadingInfo(new SQLAnyHeader[] {
        SQLAnyHeader.getInstance(Support.getString("LOGINMAP_TABP_SORT_MENU_LOGIN_NAME"), Support.getString("LOGINMAP_TABP_TBLH_ABRV_LOGIN_NAME"), COL_LOGIN_NAME, 150),
        SQLAnyHeader.getInstance(Support.getString("LOGINMAP_TABP_SORT_MENU_TYPE"), Support.getString("LOGINMAP_TABP_TBLH_ABRV_TYPE"), COL_TYPE, 100),
        SQLAnyHeader.getInstance(Support.getString("LOGINMAP_TABP_SORT_MENU_OBJECT_ID"), Support.getString("LOGINMAP_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50),
        SQLAnyHeader.getInstance(Support.getString("LOGINMAP_TABP_SORT_MENU_DATABASE_USER"), Support.getString("LOGINMAP_TABP_TBLH_ABRV_DATABASE_USER"), COL_DATABASE_USER_NAME, 150),
        SQLAnyHeader.getInstance(Support.getString("LOGINMAP_TABP_SORT_MENU_DATABASE_USER_ID"), Support.getString("LOGINMAP_TABP_TBLH_ABRV_DATABASE_USER_ID"), COL_DATABASE_USER_ID, 50),
        SQLAnyHeader.getInstance(Support.getString("LOGINMAP_TABP_SORT_MENU_COMMENT"), Support.getString("LOGINMAP_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 150) }, 

        new int[] { COL_LOGIN_NAME, COL_TYPE, COL_DATABASE_USER_NAME, COL_COMMENT }, COL_LOGIN_NAME);
    }


    public DatabaseTC getDatabaseTC()
    {
       return _databaseTC;
    }
        
    public SALoginMappingSet getLoginMappingSet()
    {
       return _loginMappingSet;
    }

    /**
     * Only marks the set dirty and reloads nothing here; an SAException is reported and false is
     * returned.
     */
    public boolean refreshFolder()
    {
        try
        {
            _loginMappingSet.markDirty();
            return true;
        } 
        catch (SAException exception)
        {
            Support.handleSAException(exception);
            return false;
        }
    }

    public boolean open()
    {
        // Without this guard a second open would add every mapping to the folder again.
        if (isOpened())
            return true;

        try
        {
            // The objects are copied into an array before the loop, so each addItem call works
            // from that snapshot.
            SALoginMapping[] objs = _loginMappingSet.getObjects().toArray(new SALoginMapping[0]);
            for (SALoginMapping obj : objs)
               addItem(new LoginMappingI(this, obj));
        } 
        catch (SAException exception)
        {
            Support.handleSAException(exception);
            return false;
        }

        return true;
    }
    
    public LoginMappingI getItemInstance(SQLAnySemanticObject obj)
    {
        // Any object that is not an SALoginMapping fails this cast with a ClassCastException.
        return new LoginMappingI(this, (SALoginMapping)obj);
    }
    
    public SCProfile getSCProfile()
    {
        return Support.getProfile();
    }
    
    public SCMenu getCreationMenu() 
    {
        // The menu is built on the first call and the same instance is returned afterwards.
        if (_creationMenu != null)
            return _creationMenu;

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(NEW_LOGINMAP, ICON_NEW_LOGINMAP, 
        		Support.getString("LOGINMAP_TABP_CREA_MENE_LOGIN_MAPPING"), Support.getString("CREA_MHNT_NEW_LOGIN_MAPPING")));
        return _creationMenu;
    }
    
    public SCToolBarButton[] getCreationToolBarButtons() 
    {
        if (_creationToolBar != null)
            return _creationToolBar;
        
        _creationToolBar = new SQLAnyToolBarButton[] {
            new SQLAnyToolBarButton(NEW_LOGINMAP, ICON_NEW_LOGINMAP, Support.getString("CREA_TTIP_NEW_LOGIN_MAPPING")) };
        return _creationToolBar;
    }
    
    public Object[] getDetailsPanels(javax.swing.JFrame mainFrame)
    {
        // Once resources are released no panel is returned; otherwise one list panel is created
        // once and reused.
        if (areResourcesReleased())
            return null;
            
        if (_detailsPanels != null)
            return _detailsPanels;
        _detailsPanels = new Object[] { Support.createDetailsListPanel(Support.getString("TABP_LOGIN_MAPPINGS")) };
        return _detailsPanels;
    }
    
    public SCTaskList[] getSCTaskLists()
    {
        // Design mode uses the static TASKS, other modes the list from DatabaseTC; expansion
        // states 0, 1 and 2 match the positions of the three returned lists.
        SQLAnyTaskList des = ModeManager.isDesign() ? TASKS : DatabaseTC.getDebugOrProfileModeTaskList(_database);        
        des.setExpanded(getTaskListExpansionState(0));
        return new SCTaskList[] { des, 
                               Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1), _database), 
                               Support.getOtherTaskList(getTaskListExpansionState(2), null, _database, new SQLAnyTaskItem(HELP_ON_LOGINMAPS, SAUtils.getMiscIcon("help16.png"), Support.getString("TASK_HELP_ON_LOGINMAPS"))) };
    }
    
    public boolean pasteItem(javax.swing.JFrame frame, Object obj, OutputParm<SQLAnySemanticObject> pastedObj) 
    {
        // Checked only when assertions are enabled; otherwise a wrong class fails at the cast
        // below.
        assert (obj instanceof LoginMappingI) : "Unexpected item class: " + obj.getClass().getName();
        try
        {
            // The mapping is duplicated from the source item and attached to this database before
            // create, so the source mapping is left unchanged.
            SALoginMapping pastedMapping = ((LoginMappingI)obj).getLoginMapping().duplicate();
            pastedMapping.setDatabase(_database);
            pastedMapping.create();
            // pastedObj is set only after create succeeds; on an SAException the error is shown
            // against frame, false is returned and pastedObj is not touched.
            pastedObj.value = pastedMapping;
        } 
        catch (SAException e)
        {
            Support.handleSAException(frame, e);
            return false;
        }

        return true;
    }
    
    /*
     * Returns the image of the item.
     */
    public Icon getImage(boolean large) {
        // The same icon is returned whether or not a large image is asked for.
        return SAUtils.getIcon("loginmap", false);
    }

    public String getDisplayName(int columnIndex) 
    {      
       switch(columnIndex) 
       {
          // Column 0 and COL_LOGIN_NAME both give the folder's own name; every other column gives
          // null.
          case 0:
          case COL_LOGIN_NAME:
             return getDisplayName();
       }
       return null;
    }
    
    /*
     * Returns the container specific context menu for this container.
     */
    public SCMenu getContextMenu(boolean singleSelect, Enumeration other) {
    
    	// The menu and its single paste entry are created once; the enabled state below is
    	// recomputed on every call from the current clipboard or drag objects.
    	if (_contextMenu == null) 
        {
	   _contextMenu = new SQLAnyMenu();
	   _pasteMenuItem = new SQLAnyMenuItem(103, Support.ICON_PASTE, Support.getString("LOGINMAP_FOLD_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE"));
	   _contextMenu.addItem(_pasteMenuItem);
        }

        _pasteMenuItem.setEnabled(arePastable(other, PASTABLE_CLASS_NAMES));
        return _contextMenu;
    }
    
    public int getEnabledViewerToolBarButtons(Enumeration other) 
    {
        // Starts from an empty mask and adds the paste bit only when the objects are pastable.
        return addPasteToMask(0, other, PASTABLE_CLASS_NAMES);
    }
    
    public int queryDropItems(int dropAction, DataFlavor[] flavors, Enumeration other) 
    {
        // Returns 1 when the objects can be pasted here and 0 otherwise.
        if (arePastable(other, PASTABLE_CLASS_NAMES))
            return 1;
        return 0;
    }
    
    public String getItemScript() 
    {
        return null;
    }
    
    public void onCommand(javax.swing.JFrame mainFrame, int command, Enumeration selectedObjects, int origin) 
    {
      switch (command) 
      {
      // 103 is the id given to the paste entry in getContextMenu; all three ids go to pasteItems
      // with the same class list.
      case 103:
      case 104:
      case 105:
      	 pasteItems(mainFrame, selectedObjects, PASTABLE_CLASS_NAMES, null);
         break;
         
      case 210:
      case 211:
      	 // Passes the command and origin on, which keeps the states read by
      	 // getTaskListExpansionState in getSCTaskLists up to date.
      	 updateTaskListExpansionStates(command, origin);
         break;
         
      case NEW_LOGINMAP:
      	 LoginMappingWizard.showDialog(mainFrame, _database);
         break;

      case HELP_ON_LOGINMAPS:
        Support.showHelpIndex("HELP_SA_LOGINMAP_TASK", mainFrame, true);
        break;		
         
      default:
         // Any command not matched here is handled by the parent database container.
         _databaseTC.onCommand(mainFrame, command, selectedObjects, origin);
      }
    }
    
    public void releaseResources() 
    {
        // The references are cleared before the base class releases its own resources.
        _databaseTC = null;
        _loginMappingSet = null;
        _database = null;
        _pasteMenuItem = null;
        super.releaseResources();
    }

}
