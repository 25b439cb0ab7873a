/*
 * Shows the database's full-text indexes in a details pane, filtered to either one table or one
 * dbspace depending on which constructor built it. Both constructors hand the base class the
 * database-wide text index set and record the mode in _containerType, which fixes the profile key
 * prefix, the column layout, the creation menu and the toolbar. open and objectSetChanged pass
 * each index through _isMemberOfSet, so only indexes of the matching table or dbspace appear.
 * onCommand sends the creation commands to wizards and forwards every other id to the parent.
 * releaseResources clears all state, after which change events are ignored.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SAException;
import welredex.sa.SATextIndex;
import welredex.sa.SATextIndexSet;
import welredex.sa.plugin.wizards.DbspaceWizard;
import welredex.sa.plugin.wizards.ProxyTableWizard;
import welredex.sa.plugin.wizards.TableWizard;
import welredex.sa.plugin.wizards.TextIndexWizard;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * The mode is set once by the chosen constructor and never changes, so every switch on
 * _containerType sees the same value for an object's whole life until release.
 */
public class TextIndexSetDC
    extends SQLAnyBaseDetailsContainer {
    
    protected ContainerType _containerType;
    /**
     * Set only by the table constructor; it stays null in DBSPACE mode, so any code that reads it
     * must first be sure the mode is TABLE.
     */
    protected TableTC _tableTC;
    /**
     * Set only by the dbspace constructor; it stays null in TABLE mode.
     */
    protected DbspaceTC _dbspaceTC;
    protected DatabaseTC _databaseTC;
    /**
     * This is always the database-wide set, never a per-table or per-dbspace subset, so filtering
     * has to happen on each read.
     */
    protected SATextIndexSet _textIndexSet;
    
    public TextIndexSetDC(TableTC tc) {
        // The base class is given the whole database's text index set, so its change events cover
        // every table's indexes and objectSetChanged has to filter them.
        super(
            Support.getString("TABP_TEXT_INDEXES"),
            tc,
            tc.getTable().getDatabase().getTextIndexSet());
        
        _containerType = ContainerType.TABLE;
        _tableTC = tc;
        _databaseTC = tc.getTableSetTC().getDatabaseTC();
        _textIndexSet = tc.getTable().getDatabase().getTextIndexSet();
        
        // Adding the mode to the key keeps saved view settings separate per mode; for this class
        // the table view uses "welredex.sa.plugin.TextIndexSetDC.TABLE".
        setProfileKeyPrefix(getClass().getName() + '.' + _containerType.toString());
        
        // The third argument of each header is a column number. The int array picks from those
        // numbers: 1, 8, 9, 10, 11, 12, 13, 14 and 19. Table mode leaves out the table name, id,
        // owner and owner id columns (4 to 7), because every row here belongs to the same table,
        // but it keeps the dbspace column 9.
        setHeadingInfo(
            new SQLAnyHeader[]{
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_NAME"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_NAME"), 1, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_ID"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_ID"), 2, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_OBJECT_ID"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_OBJECT_ID"), 3, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_COLUMNS"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_COLUMNS"), 8, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_DBSPACE"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_DBSPACE"), 9, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_TEXT_CONFIGURATION_NAME"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_TEXT_CONFIGURATION_NAME"), 10, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_TEXT_CONFIGURATION_OWNER"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_TEXT_CONFIGURATION_OWNER"), 11, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_REFRESH_TYPE"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_REFRESH_TYPE"), 12, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_REFRESH_INTERVAL"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_REFRESH_INTERVAL"), 13, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_LAST_REFRESH_TIME"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_LAST_REFRESH_TIME"), 14, 150),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_NUMBER_OF_INDEXED_VALUES"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_NUMBER_OF_INDEXED_VALUES"), 15, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_LENGTH_OF_INDEXED_VALUES"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_LENGTH_OF_INDEXED_VALUES"), 16, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_LENGTH_OF_PENDING_ADDITIONS"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_LENGTH_OF_PENDING_ADDITIONS"), 17, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_LENGTH_OF_PENDING_DELETIONS"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_LENGTH_OF_PENDING_DELETIONS"), 18, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_COMMENT"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_COMMENT"), 19, 150)},
            new int[]{1, 8, 9, 10, 11, 12, 13, 14, 19},
            1);
    }
    
    /**
     * Dbspace mode mirrors the table constructor, but it takes the text index set and the database
     * node from the dbspace's database.
     */
    public TextIndexSetDC(DbspaceTC tc) {
        super(
            Support.getString("TABP_TEXT_INDEXES"),
            tc,
            tc.getDbspace().getDatabase().getTextIndexSet());
        
        _containerType = ContainerType.DBSPACE;
        _dbspaceTC = tc;
        _databaseTC = tc.getDbspaceSetTC().getDatabaseTC();
        _textIndexSet = tc.getDbspace().getDatabase().getTextIndexSet();
        
        setProfileKeyPrefix(getClass().getName() + '.' + _containerType.toString());
        
        // Here the order is reversed: the table columns 4 to 7 are offered and the dbspace column
        // 9 is left out, since every row shares one dbspace. The int array picks 1, 4, 6, 8, 10,
        // 11, 12, 13, 14 and 19.
        setHeadingInfo(
            new SQLAnyHeader[]{
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_NAME"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_NAME"), 1, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_ID"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_ID"), 2, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_OBJECT_ID"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_OBJECT_ID"), 3, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_TABLE_NAME"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_TABLE_NAME"), 4, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_TABLE_ID"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_TABLE_ID"), 5, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_TABLE_OWNER"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_TABLE_OWNER"), 6, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_OWNER_ID"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_OWNER_ID"), 7, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_COLUMNS"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_COLUMNS"), 8, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_TEXT_CONFIGURATION_NAME"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_TEXT_CONFIGURATION_NAME"), 10, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_TEXT_CONFIGURATION_OWNER"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_TEXT_CONFIGURATION_OWNER"), 11, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_REFRESH_TYPE"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_REFRESH_TYPE"), 12, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_REFRESH_INTERVAL"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_REFRESH_INTERVAL"), 13, 100),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_LAST_REFRESH_TIME"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_LAST_REFRESH_TIME"), 14, 150),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_NUMBER_OF_INDEXED_VALUES"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_NUMBER_OF_INDEXED_VALUES"), 15, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_LENGTH_OF_INDEXED_VALUES"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_LENGTH_OF_INDEXED_VALUES"), 16, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_LENGTH_OF_PENDING_ADDITIONS"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_LENGTH_OF_PENDING_ADDITIONS"), 17, 50, true),
                SQLAnyHeader.getInstance(Support.getString("TXTINDEX_TABP_SORT_MENU_LENGTH_OF_PENDING_DELETIONS"), Support.getString("TXTINDEX_TABP_TBLH_ABRV_LENGTH_OF_PENDING_DELETIONS"), 18, 50, true),
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COMMENT"), Support.getString("INDEX_TABP_TBLH_ABRV_COMMENT"), 19, 150)},
            new int[]{1, 4, 6, 8, 10, 11, 12, 13, 14, 19},
            1);
    }
    
    public ContainerType getContainerType() {
        return _containerType;
    }
    
    public TableTC getTableTC() {
        return _tableTC;
    }
    
    public DbspaceTC getDbspaceTC() {
        return _dbspaceTC;
    }
    
    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }
    
    public SATextIndexSet getTextIndexSet() {
        return _textIndexSet;
    }
    
    /**
     * Events arrive for any text index in the database. The release check comes first because
     * _isMemberOfSet reads fields that releaseResources sets to null. The cast assumes that every
     * event object is an SATextIndex.
     */
    public void objectSetChanged(SQLAnySemanticObjectSetEvent evt) {
        if(areResourcesReleased()) {
            return;
        }
        
        // Indexes of other tables or dbspaces are dropped here so the base class never adds or
        // updates rows for them.
        if(!_isMemberOfSet((SATextIndex)evt.getObject())) {
            return;
        }
        
        super.objectSetChanged(evt);
    }
    
    /**
     * Returns at once when isOpened() reports true. Otherwise it walks the full set and adds an
     * item only for each index that passes _isMemberOfSet.
     */
    public boolean open() {
        if(isOpened()) {
            return true;
        }
        
        try {
            TextIndexI item;
            
            // getObjects can throw SAException. Items added before the failure are not removed, so
            // a false return can leave the pane partly filled.
            for(SATextIndex textIndex: _textIndexSet.getObjects()) {
                if(!_isMemberOfSet(textIndex)) {
                    continue;
                }
                item = new TextIndexI(this, textIndex);
                addItem(item);
            }
        } catch(SAException ex) {
            // The error is reported through Support, and the false return tells the caller that
            // opening failed.
            Support.handleSAException(ex);
            return false;
        }
        
        return true;
    }
    
    /**
     * Wraps whatever object it is given, with no membership check of its own.
     */
    public SQLAnyBaseItem getItemInstance(SQLAnySemanticObject obj) {
        return new TextIndexI(this, (SATextIndex)obj);
    }
    
    public SCProfile getSCProfile() {
        return Support.getProfile();
    }
    
    /**
     * Built on first use and cached in the inherited _creationMenu, so later calls return the same
     * menu, and the mode cannot change in between.
     */
    public SCMenu getCreationMenu() {
        if(_creationMenu != null) {
            return _creationMenu;
        }
        
        _creationMenu = new SQLAnyMenu();
        
        switch(_containerType) {
            case TABLE:
                // The text index entry comes first in both modes. After the separator item, each
                // mode offers creation of its container kind.
                _creationMenu.addItem(
                    new SQLAnyMenuItem(
                        NEW_TXTINDEX,
                        TextIndexSetTC.ICON_NEW_TXTINDEX,
                        Support.getString("TXTINDEX_TABP_CREA_MENE_TEXT_INDEX"),
                        Support.getString("CREA_MHNT_NEW_TEXT_INDEX")));
                
                _creationMenu.addItem(new SQLAnyMenuItem());
                
                _creationMenu.addItem(
                    new SQLAnyMenuItem(
                        NEW_TABLE,
                        TableSetTC.ICON_NEW_TABLE,
                        Support.getString("TXTINDEX_TABP_CREA_MENE_TABLE"),
                        Support.getString("CREA_MHNT_NEW_TABLE")));
                
                _creationMenu.addItem(
                    new SQLAnyMenuItem(
                        NEW_GBLTEMP,
                        TableSetTC.ICON_NEW_GBLTEMPTABLE,
                        Support.getString("TXTINDEX_TABP_CREA_MENE_GLOBAL_TEMPORARY_TABLE"),
                        Support.getString("CREA_MHNT_NEW_GLOBAL_TEMPORARY_TABLE")));
                
                // The last argument is false when the server runs on Windows CE, so the proxy
                // table entry depends on the server platform. This check is made only once, when
                // the menu is first built.
                _creationMenu.addItem(
                    new SQLAnyMenuItem(
                        NEW_PROXY,
                        TableSetTC.ICON_NEW_PROXYTABLE,
                        Support.getString("TXTINDEX_TABP_CREA_MENE_PROXY_TABLE"),
                        Support.getString("CREA_MHNT_NEW_PROXY_TABLE"),
                        null,
                        !_databaseTC.getDatabase().getServer().isWindowsCE()));
                break;
            case DBSPACE:
                _creationMenu.addItem(
                    new SQLAnyMenuItem(
                        NEW_TXTINDEX,
                        TextIndexSetTC.ICON_NEW_TXTINDEX,
                        Support.getString("TXTINDEX_TABP_CREA_MENE_TEXT_INDEX"),
                        Support.getString("CREA_MHNT_NEW_TEXT_INDEX")));
                
                _creationMenu.addItem(new SQLAnyMenuItem());
                
                _creationMenu.addItem(
                    new SQLAnyMenuItem(
                        NEW_DBSPACE,
                        DbspaceSetTC.ICON_NEW_DBSPACE,
                        Support.getString("TXTINDEX_TABP_CREA_MENE_DBSPACE"),
                        Support.getString("CREA_MHNT_NEW_DBSPACE")));
                break;
            default:
                // This cannot be reached while a constructor has set the mode. After
                // releaseResources the field is null, and a switch on a null enum throws
                // NullPointerException before it gets here.
                throw new AssertionError("Unexpected container type: " + _containerType);
        }
        
        return _creationMenu;
    }
    
    /**
     * Cached in _creationToolBar like the menu. Unlike the menu, the text index button comes last,
     * after a null entry in the array.
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        if(_creationToolBar != null) {
            return _creationToolBar;
        }
        
        switch(_containerType) {
            case TABLE:
                _creationToolBar =
                    new SQLAnyToolBarButton[] {
                    new SQLAnyToolBarButton(
                        NEW_TABLE,
                        TableSetTC.ICON_NEW_TABLE,
                        Support.getString("CREA_TTIP_NEW_TABLE")),
                    new SQLAnyToolBarButton(
                        NEW_GBLTEMP,
                        TableSetTC.ICON_NEW_GBLTEMPTABLE,
                        Support.getString("CREA_TTIP_NEW_GLOBAL_TEMPORARY_TABLE")),
                    new SQLAnyToolBarButton(
                        NEW_PROXY,
                        TableSetTC.ICON_NEW_PROXYTABLE,
                        Support.getString("CREA_TTIP_NEW_PROXY_TABLE"),
                        !_databaseTC.getDatabase().getServer().isWindowsCE()),
                    null,
                    new SQLAnyToolBarButton(
                        NEW_TXTINDEX,
                        TextIndexSetTC.ICON_NEW_TXTINDEX,
                        Support.getString("CREA_TTIP_NEW_TEXT_INDEX"))};
                break;
            case DBSPACE:
                _creationToolBar =
                    new SQLAnyToolBarButton[] {
                    new SQLAnyToolBarButton(
                        NEW_DBSPACE,
                        DbspaceSetTC.ICON_NEW_DBSPACE,
                        Support.getString("CREA_TTIP_NEW_DBSPACE")),
                    null,
                    new SQLAnyToolBarButton(
                        NEW_TXTINDEX,
                        TextIndexSetTC.ICON_NEW_TXTINDEX,
                        Support.getString("CREA_TTIP_NEW_TEXT_INDEX"))};
                break;
            default:
                throw new AssertionError("Unexpected container type: " + _containerType);
        }
        
        return _creationToolBar;
    }
    
    public void onCommand(
        JFrame frame,
        int id,
        Enumeration selected,
        int count) {
            // The table commands dereference _tableTC, which is non-null only in TABLE mode. They
            // are safe only because the DBSPACE menu and toolbar never offer NEW_TABLE,
            // NEW_GBLTEMP or NEW_PROXY.
            switch(id) {
                case NEW_TXTINDEX:
                    // The wizard gets this container, so it can read the mode and the table or
                    // dbspace node through the public getters.
                    TextIndexWizard.showDialog(frame, this);
                    break;
                case NEW_TABLE:
                    // NEW_TABLE and NEW_GBLTEMP open the same wizard; only the boolean differs,
                    // and it is true for the global temporary command.
                    TableWizard.showDialog(
                        frame,
                        _tableTC.getTableSetTC(),
                        false);
                    break;
                case NEW_GBLTEMP:
                    TableWizard.showDialog(
                        frame,
                        _tableTC.getTableSetTC(),
                        true);
                    break;
                case NEW_PROXY:
                    ProxyTableWizard.showDialog(
                        frame,
                        _tableTC.getTableSetTC(),
                        (byte) 1);
                    break;
                case NEW_DBSPACE:
                    // The database comes from the text index set rather than from a TC field, so
                    // this branch works in both modes.
                    DbspaceWizard.showDialog(frame, _textIndexSet.getDatabase(), (byte) 1);
                    break;
                default:
                    // Any id not handled here, including commands that act on selected items, goes
                    // to the parent container with the same frame, selection and count.
                    getParent().onCommand(frame, id, selected, count);
            }
                }
    
    /**
     * Clearing the fields before super.releaseResources() means that a late objectSetChanged, once
     * areResourcesReleased() reports true, returns before it touches the nulled _tableTC or
     * _dbspaceTC.
     */
    public void releaseResources() {
        _containerType = null;
        _tableTC = null;
        _dbspaceTC = null;
        _databaseTC = null;
        _textIndexSet = null;
        
        super.releaseResources();
    }
    
    /**
     * Compares the index's owning table or dbspace id with that of this container's node. For
     * example, an index with table id 5 shows in the TABLE container of table 5 but not in the one
     * for table 6.
     */
    protected boolean _isMemberOfSet(SATextIndex textIndex) {
        switch(_containerType) {
            case TABLE:
                return textIndex.getTableId() == _tableTC.getTable().getTableId();
            case DBSPACE:
                return textIndex.getDbspaceId() == _dbspaceTC.getDbspace().getDbspaceId();
        }
        
        // A switch without a default can fall through, so this throw gives the method the ending
        // the compiler requires. A null mode after release fails earlier, at the switch, with
        // NullPointerException.
        throw new AssertionError("Unexpected container type: " + _containerType);
    }
    // Inner classes, types and enums ---------------------------------------------------------------------------

    public static enum ContainerType {
        /**
         * TABLE and DBSPACE are the only two modes. Each switch in the class handles both and
         * throws on anything else.
         */
        TABLE, DBSPACE;
    }
}
