/*
 * Presents one filtered slice of the database-wide index set as a details list, in one of five
 * kinds fixed by the constructor: a table's constraints, constraints referencing a table, a
 * table's indexes, a materialized view's indexes, or a dbspace's indexes. Each constructor records
 * the owning tree container and the shared SAIndexSet, then sets a profile key prefix and column
 * headings for its kind. open() and objectSetChanged() pass every candidate object through
 * _isMemberOfSet, so one kind-specific predicate decides both what is listed on opening and which
 * later events reach the list. For table constraints the check-constraint set is merged in:
 * onNotify adds this container as that set's listener after opening, and close() removes it.
 * Creation menus and toolbars are built lazily per kind, and onCommand routes their ids to
 * wizards, passing any other id to the parent.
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

import welredex.sa.SACheckConstraint;
import welredex.sa.SACheckConstraintSet;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.wizards.CheckConstraintWizard;
import welredex.sa.plugin.wizards.DbspaceWizard;
import welredex.sa.plugin.wizards.ForeignKeyWizard;
import welredex.sa.plugin.wizards.IndexWizard;
import welredex.sa.plugin.wizards.PrimaryKeyWizard;
import welredex.sa.plugin.wizards.ProxyTableWizard;
import welredex.sa.plugin.wizards.TableWizard;
import welredex.sa.plugin.wizards.UniqueConstraintWizard;
import welredex.sa.plugin.wizards.ViewWizard;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * releaseResources nulls every state field, including the kind, so any method reached after
 * release must test areResourcesReleased before switching on _containerType, as objectSetChanged
 * does.
 */
public class IndexSetDC extends SQLAnyBaseDetailsContainer
{
        // Types...
    public static enum ContainerType
    {
        /**
         * Constraints defined on the table: indexes flagged as constraints whose table id is the
         * table's, plus the table's check constraints. This is the only kind that reads the
         * check-constraint set.
         */
        TABLE_CONSTRAINTS,
        /**
         * Foreign keys anywhere in the database whose primary table is this table, matched through
         * the index's primary table id rather than its own table id.
         */
        TABLE_REFERENCING_CONSTRAINTS,
        /**
         * Every index whose table id equals the table's id, whether or not it backs a constraint.
         */
        TABLE_INDEXES,
        /**
         * Indexes whose table id equals the materialized view's view id; only the ViewTC
         * constructor builds this kind.
         */
        MATVIEW_INDEXES,
        /**
         * Indexes whose dbspace id equals the dbspace's id; indexes with no dbspace id are left
         * out. Only the DbspaceTC constructor builds this kind.
         */
        DBSPACE_INDEXES
    }
    
        // Icons...
    protected static final ImageIcon ICON_SET_PKEY         = SAUtils.getToolBarIcon("pkey");
    /**
     * Toolbar images for the constraint-creation commands, loaded once when the class is
     * initialized. ICON_SET_PKEY appears only on the TABLE_CONSTRAINTS toolbar, while the other
     * four appear in both that kind's menu and its toolbar.
     */
    protected static final ImageIcon ICON_NEW_FKEY         = SAUtils.getToolBarIcon("newfkey");
    protected static final ImageIcon ICON_NEW_UNIQUE       = SAUtils.getToolBarIcon("newunique");
    protected static final ImageIcon ICON_NEW_TABLECHECK   = SAUtils.getToolBarIcon("newtablecheck");
    protected static final ImageIcon ICON_NEW_COLUMNCHECK  = SAUtils.getToolBarIcon("newcolumncheck");
    
        // State...
    protected ContainerType _containerType;
    /**
     * Set only by the table constructor, for the three table kinds, and null for view and dbspace
     * containers; the key, check, foreign key, unique and table-creation commands in onCommand
     * read it.
     */
    protected TableTC _tableTC;
    /**
     * Set only by the view constructor; the MATVIEW_INDEXES membership test reads the view id
     * through it.
     */
    protected ViewTC _viewTC;
    /**
     * Set only by the dbspace constructor; the DBSPACE_INDEXES membership test reads the dbspace
     * id through it.
     */
    protected DbspaceTC _dbspaceTC;
    /**
     * Every constructor reaches it through the owner's set container; the menu and toolbar
     * builders query its database and server to compute the flags on the proxy-table and
     * materialized-view entries.
     */
    protected DatabaseTC _databaseTC;
    /**
     * The whole database's index set, not a per-owner subset; every kind scans all of it and
     * filters with _isMemberOfSet.
     */
    protected SAIndexSet _indexSet;
    /**
     * Assigned only for TABLE_CONSTRAINTS and left null for every other kind, which is why
     * onNotify and close test it before touching listeners.
     */
    protected SACheckConstraintSet _checkConstraintSet;
    
    /**
     * Builds one of the three table kinds; passing MATVIEW_INDEXES or DBSPACE_INDEXES fails with
     * AssertionError instead of producing a container without its view or dbspace.
     */
    public IndexSetDC(TableTC tableTC,
        ContainerType containerType)
    {
        // The empty display name is replaced below by setDisplayName once the kind is known; the
        // base receives the database-wide index set, the same object stored in _indexSet.
        super("",
            tableTC,
            tableTC.getTable().getDatabase().getIndexSet());
        
        switch(containerType)
        {
            case TABLE_CONSTRAINTS:
            case TABLE_REFERENCING_CONSTRAINTS:
            case TABLE_INDEXES:
            {
                // _viewTC and _dbspaceTC stay null for the table kinds, and _checkConstraintSet is
                // filled only in the TABLE_CONSTRAINTS branch below.
                _containerType = containerType;
                _tableTC = tableTC;
                _databaseTC = tableTC.getTableSetTC().getDatabaseTC();
                _indexSet = tableTC.getTable().getDatabase().getIndexSet();

                // Putting the kind into the prefix keeps profile keys apart for the three table
                // kinds that share this class, e.g. welredex.sa.plugin.IndexSetDC.TABLE_INDEXES
                // versus welredex.sa.plugin.IndexSetDC.TABLE_CONSTRAINTS.
                setProfileKeyPrefix(getClass().getName() +
                    '.' + _containerType.toString());

                switch(_containerType)
                {
                    case TABLE_CONSTRAINTS:
                    {
                        // Only this kind fetches the check-constraint set; open() adds its
                        // matching members alongside the constraint indexes, and onNotify
                        // subscribes to it.
                        _checkConstraintSet = tableTC.getTable().getDatabase().getCheckConstraintSet();
                        
                        setDisplayName(Support.getString("TABP_CONSTRAINTS"));
                        // Each header carries a column number and a width, and the numbers keep
                        // the same meaning across kinds: in index lists 1 is labelled Name and 5
                        // Constraint, so here the Name column uses 5 and the Index column uses 1.
                        // The extra true appears only on ID headers. The int array holds a subset
                        // of these numbers, and the last argument, 5, is the Name column's number.
                        setHeadingInfo(new SQLAnyHeader[] 
                            {
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_NAME"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_NAME"), 5, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_ID"), 6, 50, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_INDEX"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_INDEX"), 1, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_INDEX_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_INDEX_ID"), 2, 50, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CONSTRAINT_TYPE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_CONSTRAINT_TYPE"), 12, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_UNIQUE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_UNIQUE"), 13, 50), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COLUMNS"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_COLUMNS"), 14, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_CONSTRAINT"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_CONSTRAINT"), 16, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_INDEX"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_INDEX"), 15, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_TABLE_NAME"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_TABLE_NAME"), 17, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_TABLE_OWNER"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_TABLE_OWNER"), 18, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_CONSTRAINT_TYPE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_CONSTRAINT_TYPE"), 19, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_COLUMNS"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_COLUMNS"), 20, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_ALLOWS_NULL"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_ALLOWS_NULL"), 21, 75), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_MATCH_TYPE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_MATCH_TYPE"), 22, 75), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_UPDATE_ACTION"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_UPDATE_ACTION"), 23, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_DELETE_ACTION"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_DELETE_ACTION"), 24, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CHECK_ON_COMMIT"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_CHECK_ON_COMMIT"), 25, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_DEFINITION"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_DEFINITION"), 29, 150), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COMMENT"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_COMMENT"), 30, 150) //$NON-NLS-1$
                            },
                            new int[] {
                                5,
                                12,
                                13,
                                14,
                                29,
                            },
                            5);
                        
                        // Without this break control would fall into the referencing case and
                        // overwrite the display name and headings with that kind's.
                        break;
                    }
                    case TABLE_REFERENCING_CONSTRAINTS:
                    {
                        // Referencing headings add the table name, table id, owner and owner id (7
                        // to 10) and drop the constraint type and definition columns, since
                        // matching rows may belong to other tables.
                        setDisplayName(Support.getString("TABP_REFERENCING_CONSTRAINTS"));
                        setHeadingInfo(new SQLAnyHeader[] 
                            {
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_NAME"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_NAME"), 5, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_ID"), 6, 50, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_INDEX"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_INDEX"), 1, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_INDEX_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_INDEX_ID"), 2, 50, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_TABLE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_TABLE"), 7, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_TABLE_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_TABLE_ID"), 8, 50, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_TABLE_OWNER"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_TABLE_OWNER"), 9, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_OWNER_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_OWNER_ID"), 10, 50, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_UNIQUE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_UNIQUE"), 13, 50), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COLUMNS"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_COLUMNS"), 14, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_CONSTRAINT"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_CONSTRAINT"), 16, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_INDEX"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_INDEX"), 15, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_TABLE_NAME"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_TABLE_NAME"), 17, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_TABLE_OWNER"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_TABLE_OWNER"), 18, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_CONSTRAINT_TYPE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_CONSTRAINT_TYPE"), 19, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PRIMARY_COLUMNS"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PRIMARY_COLUMNS"), 20, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_ALLOWS_NULL"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_ALLOWS_NULL"), 21, 75), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_MATCH_TYPE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_MATCH_TYPE"), 22, 75), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_UPDATE_ACTION"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_UPDATE_ACTION"), 23, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_DELETE_ACTION"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_DELETE_ACTION"), 24, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CHECK_ON_COMMIT"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_CHECK_ON_COMMIT"), 25, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COMMENT"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_COMMENT"), 30, 150), //$NON-NLS-1$
                            },
                            new int[] {
                                5,
                                7,
                                9,
                                13,
                                14,
                            },
                            5);
                            
                        // Ends the referencing branch; falling through would replace its headings
                        // with the index headings.
                        break;
                    }
                    case TABLE_INDEXES:
                    {
                        // Index headings start with the index name as column 1 and add physical
                        // index id, object id, constraint, dbspace, clustered and format columns;
                        // the last argument is 1, the name column, where the constraint lists use
                        // 5.
                        setDisplayName(Support.getString("TABP_INDEXES"));
                        setHeadingInfo(new SQLAnyHeader[] 
                            {
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_NAME"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_NAME"), 1, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_ID"), 2, 50, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PHYSICAL_INDEX_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_PHYSICAL_INDEX_ID"), 3, 60, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_OBJECT_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_ID"), 4, 50, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CONSTRAINT"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_CONSTRAINT"), 5, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CONSTRAINT_ID"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_CONSTRAINT_ID"), 6, 50, true), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_INDEX_TYPE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_INDEX_TYPE"), 12, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_UNIQUE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_UNIQUE"), 13, 50), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COLUMNS"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_COLUMNS"), 14, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_DBSPACE"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_DBSPACE"), 26, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CLUSTERED"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_CLUSTERED"), 27, 75), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_FORMAT"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_FORMAT"), 28, 100), //$NON-NLS-1$
                                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COMMENT"), //$NON-NLS-1$
                                    Support.getString("INDEX_TABP_TBLH_ABRV_COMMENT"), 30, 150), //$NON-NLS-1$
                            },
                            new int[] {
                                1,
                                3,
                                12,
                                13,
                                14,
                                27,
                            },
                            1);
                            
                        break;
                    }
                    // Unreachable while the outer switch admits only the three table kinds; it
                    // would fire if a kind were admitted there without a branch here.
                    default:
                    {
                        throw new AssertionError("Unexpected container type: " + _containerType);
                    }
                }
    
                // Ends the admitted-kind branch of the outer switch so a valid kind never reaches
                // the outer default.
                break;
            }
            default:
            {
                // Reached for MATVIEW_INDEXES and DBSPACE_INDEXES, which are built only by the
                // view and dbspace constructors.
                throw new AssertionError("Unexpected container type: " + containerType);
            }
        }
    }

    /**
     * Builds the MATVIEW_INDEXES kind; _tableTC and _checkConstraintSet stay null, and its menu
     * and toolbar offer only index, view and materialized-view creation.
     */
    public IndexSetDC(ViewTC viewTC)
    {
        // Unlike the table constructor, the display name is known up front and is passed straight
        // to the base.
        super(Support.getString("TABP_INDEXES"),
            viewTC,
            viewTC.getView().getDatabase().getIndexSet());
        
        _containerType = ContainerType.MATVIEW_INDEXES;
        _viewTC = viewTC;
        _databaseTC = viewTC.getViewSetTC().getDatabaseTC();
        _indexSet = viewTC.getView().getDatabase().getIndexSet();

        // Yields welredex.sa.plugin.IndexSetDC.MATVIEW_INDEXES, so view index lists keep profile
        // keys apart from table index lists even though their headings are similar.
        setProfileKeyPrefix(getClass().getName() +
            '.' + _containerType.toString());

        // Uses the table-index numbering but has no constraint columns 5 and 6 and no index type
        // column 12; the name column 1 is again the last argument.
        setHeadingInfo(new SQLAnyHeader[] 
            {
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_NAME"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_NAME"), 1, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_ID"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_ID"), 2, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PHYSICAL_INDEX_ID"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_PHYSICAL_INDEX_ID"), 3, 60, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_OBJECT_ID"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_ID"), 4, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_UNIQUE"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_UNIQUE"), 13, 50), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COLUMNS"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_COLUMNS"), 14, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_DBSPACE"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_DBSPACE"), 26, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CLUSTERED"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_CLUSTERED"), 27, 75), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_FORMAT"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_FORMAT"), 28, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COMMENT"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_COMMENT"), 30, 150), //$NON-NLS-1$
            },
            new int[] {
                1,
                3,
                13,
                14,
                26,
                27,
            },
            1);
    }

    /**
     * Builds the DBSPACE_INDEXES kind; among the owner fields only _dbspaceTC is set.
     */
    public IndexSetDC(DbspaceTC dbspaceTC)
    {
        super(Support.getString("TABP_INDEXES"),
            dbspaceTC,
            dbspaceTC.getDbspace().getDatabase().getIndexSet());
        
        _containerType = ContainerType.DBSPACE_INDEXES;
        _dbspaceTC = dbspaceTC;
        // The database container is reached through the dbspace's set container, just as the other
        // constructors go through the table or view set container.
        _databaseTC = dbspaceTC.getDbspaceSetTC().getDatabaseTC();
        _indexSet = dbspaceTC.getDbspace().getDatabase().getIndexSet();

        // Yields welredex.sa.plugin.IndexSetDC.DBSPACE_INDEXES as the profile key prefix.
        setProfileKeyPrefix(getClass().getName() +
            '.' + _containerType.toString());

        // Dbspace lists gather indexes from many objects, so they add object name, table id,
        // owner, owner id and object type (7 to 11) and leave out the dbspace column 26, which
        // would hold the same dbspace on every row.
        setHeadingInfo(new SQLAnyHeader[] 
            {
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_NAME"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_NAME"), 1, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_ID"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_ID"), 2, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_PHYSICAL_INDEX_ID"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_PHYSICAL_INDEX_ID"), 3, 60, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_OBJECT_ID"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_ID"), 4, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CONSTRAINT"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_CONSTRAINT"), 5, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CONSTRAINT_ID"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_CONSTRAINT_ID"), 6, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_OBJECT_NAME"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_NAME"), 7, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_TABLE_ID"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_TABLE_ID"), 8, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_OBJECT_OWNER"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_OWNER"), 9, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_OWNER_ID"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_OWNER_ID"), 10, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_OBJECT_TYPE"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_OBJECT_TYPE"), 11, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_INDEX_TYPE"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_INDEX_TYPE"), 12, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_UNIQUE"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_UNIQUE"), 13, 50), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COLUMNS"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_COLUMNS"), 14, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_CLUSTERED"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_CLUSTERED"), 27, 75), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_FORMAT"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_FORMAT"), 28, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("INDEX_TABP_SORT_MENU_COMMENT"), //$NON-NLS-1$
                    Support.getString("INDEX_TABP_TBLH_ABRV_COMMENT"), 30, 150), //$NON-NLS-1$
            },
            new int[] {
                1,
                7,
                9,
                12,
                13,
                14,
            },
            1);
    }

        // Accessors...
    public ContainerType getContainerType()
    {
        return _containerType;
    }
    
    /**
     * True for TABLE_CONSTRAINTS and TABLE_REFERENCING_CONSTRAINTS, false for the three index
     * kinds.
     */
    public boolean isConstraintSet()
    {
        switch(_containerType)
        {
            case TABLE_CONSTRAINTS:
            case TABLE_REFERENCING_CONSTRAINTS:
            {
                return true;
            }
            default:
            {
                return false;
            }
        }
    }
    
    public TableTC getTableTC()
    {
        // Null unless this container was built by the table constructor.
        return _tableTC;
    }
    
    public ViewTC getViewTC()
    {
        // Null unless this container was built by the view constructor.
        return _viewTC;
    }
    
    public DbspaceTC getDbspaceTC()
    {
        // Null unless this container was built by the dbspace constructor.
        return _dbspaceTC;
    }
    
    public DatabaseTC getDatabaseTC()
    {
        return _databaseTC;
    }
    
    public SAIndexSet getIndexSet()
    {
        return _indexSet;
    }
    
    public SACheckConstraintSet getCheckConstraintSet()
    {
        // Null for every kind but TABLE_CONSTRAINTS, and for all kinds after releaseResources.
        return _checkConstraintSet;
    }

        // SQLAnySemanticObjectSetListener implementation...
    public void objectSetChanged(SQLAnySemanticObjectSetEvent e)
    {
            // If the resources have been released, then pending events can be ignored...
        if (areResourcesReleased())
        {
            return;
        }
        else if (!_isMemberOfSet((Object) e.getObject()))
        {
            // Drops events for objects outside this container's filter, e.g. an index of another
            // table reaching a TABLE_INDEXES list. The (Object) cast selects the overload that
            // dispatches on runtime type to the index or check-constraint test.
            return;
        }

        // Only events that pass both checks reach the base handler.
        super.objectSetChanged(e);
    }

    /**
     * Fills the list on first open by scanning all database indexes and, for TABLE_CONSTRAINTS,
     * all check constraints, keeping those that pass _isMemberOfSet. Returns false if either read
     * raises SAException, true otherwise.
     */
    public boolean open()
    {
        if (isOpened())
        {
            // A later call after opening adds nothing, so items are never added twice.
            return true;
        }
            
        try
        {
            // getObjects may raise SAException; the scan covers every index in the database,
            // whatever the kind, and the filter discards the rest.
            for (SAIndex index : _indexSet.getObjects())
            {
                if (!_isMemberOfSet(index))
                {
                    continue;
                }
            
                addItem(new IndexI(this, index));
            }
        }
        catch (SAException e)
        {
            // The error is reported through Support and false is returned, which also skips the
            // check-constraint scan; items added before the failure are not removed here.
            Support.handleSAException(e);
            return false;
        }

            // If this is a table's constraints...
        if (_containerType == ContainerType.TABLE_CONSTRAINTS)
        {
            // Check constraints are added after the indexes, so for this kind both item types
            // share one list.
            try
            {
                for (SACheckConstraint checkConstraint : _checkConstraintSet.getObjects())
                {
                    if (!_isMemberOfSet(checkConstraint))
                    {
                        continue;
                    }
            
                    addItem(new CheckConstraintI(this, checkConstraint));
                }
            }
            catch (SAException e)
            {
                // A failure while reading check constraints is reported the same way; the index
                // items added above remain.
                Support.handleSAException(e);
                return false;
            }
        }

        return true;
    }

    /**
     * Creates the item that matches the object's runtime type, and both item classes take this
     * container. A null object fails on getClass with NullPointerException, and any other type
     * fails with IllegalArgumentException.
     */
    public SQLAnyBaseItem getItemInstance(SQLAnySemanticObject object)
    {
        if (object instanceof SAIndex)
        {
            return new IndexI(this, (SAIndex) object);
        }
        else if (object instanceof SACheckConstraint)
        {
            return new CheckConstraintI(this, (SACheckConstraint) object);
        }
        else
        {
            throw new IllegalArgumentException("Unexpected object type: " +
                object.getClass().getName());
        }
    }

    public SCProfile getSCProfile()
    {
        // Returns the shared profile from Support, the same for every kind and instance.
        return Support.getProfile();
    }
 
    /**
     * Adds a step only for TABLE_CONSTRAINTS and notification id 100; all other kinds and ids go
     * straight to the base with unchanged arguments.
     */
    public boolean onNotify(JFrame parent,
        int            id,
        Enumeration    items,
        int            colOrExp)
    {
        switch(_containerType)
        {
            case TABLE_CONSTRAINTS:
            {
                switch (id)
                {
                    case 100:
                    {
                        // wasOpened is read before the base call, so the listener is added only on
                        // the change from closed to opened and never twice for repeated
                        // notifications.
                        boolean wasOpened = isOpened();
                
                        boolean opened = super.onNotify(parent, id, items, colOrExp);

                        // Registration requires the base to report opened; the null test matches
                        // the one in close(). Events from this set then arrive in
                        // objectSetChanged, which filters them like index events.
                        if (opened && !wasOpened && _checkConstraintSet != null)
                        {
                            _checkConstraintSet.addObjectSetListener(this);
                        }

                        return opened;
                    }
                    default:
                    {
                        return super.onNotify(parent, id, items, colOrExp);
                    }
                }
            }
            default:
            {
                return super.onNotify(parent, id, items, colOrExp);
            }
        }
    }
    
    /**
     * For TABLE_CONSTRAINTS, removes the check-constraint listener that onNotify added, testing
     * isOpened before super.close() runs; every other kind only delegates to the base.
     */
    public void close()
    {
        switch(_containerType)
        {
            case TABLE_CONSTRAINTS:
            {
                if (isOpened() && _checkConstraintSet != null)
                {
                    // Uses the same condition as registration, opened and set present, so a
                    // removal always pairs with an earlier add.
                    _checkConstraintSet.removeObjectSetListener(this);
                }
                
                super.close();
                break;
            }
            default:
            {
                super.close();
            }
        }
    }

    /**
     * Builds the kind's creation menu once and caches it in the inherited _creationMenu, so the
     * Windows CE and legacy checks below run only on the first call.
     */
    public SCMenu getCreationMenu()
    {
        if (_creationMenu != null)
        {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();

        switch (_containerType)
        {
            case TABLE_CONSTRAINTS:
            {
                // Constraint lists offer foreign key and unique constraint, then table and column
                // check constraints, then the three table-creation entries; set primary key is
                // offered only on the toolbar.
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_FKEY,
                    ICON_NEW_FKEY,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_FOREIGN_KEY"),
                    Support.getString("CREA_MHNT_NEW_FOREIGN_KEY"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_UNIQUE,
                    ICON_NEW_UNIQUE,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_UNIQUE_CONSTRAINT"),
                    Support.getString("CREA_MHNT_NEW_UNIQUE_CONSTRAINT"))); //$NON-NLS-1$
                // An argument-less SQLAnyMenuItem sits between entry groups, as in every kind's
                // menu here.
                _creationMenu.addItem(new SQLAnyMenuItem());
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_TABLECHECK,
                    ICON_NEW_TABLECHECK,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_TABLE_CHECK_CONSTRAINT"),
                    Support.getString("CREA_MHNT_NEW_TABLE_CHECK_CONSTRAINT"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_COLUMNCHECK,
                    ICON_NEW_COLUMNCHECK,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_COLUMN_CHECK_CONSTRAINT"),
                    Support.getString("CREA_MHNT_NEW_COLUMN_CHECK_CONSTRAINT"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem());
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_TABLE,
                    TableSetTC.ICON_NEW_TABLE,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_TABLE"),
                    Support.getString("CREA_MHNT_NEW_TABLE"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_GBLTEMP,
                    TableSetTC.ICON_NEW_GBLTEMPTABLE,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_GLOBAL_TEMPORARY_TABLE"),
                    Support.getString("CREA_MHNT_NEW_GLOBAL_TEMPORARY_TABLE"))); //$NON-NLS-1$
                // The last argument is false when the server reports Windows CE, so the proxy
                // entry is built with that flag off there; onCommand still maps NEW_PROXY to
                // ProxyTableWizard.
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_PROXY,
                    TableSetTC.ICON_NEW_PROXYTABLE,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_PROXY_TABLE"),
                    Support.getString("CREA_MHNT_NEW_PROXY_TABLE"),
                    null,
                    !_databaseTC.getDatabase().getServer().isWindowsCE())); //$NON-NLS-1$
    
                break;
            }
            case TABLE_REFERENCING_CONSTRAINTS:
            {                
                // Referencing lists offer only the three table-creation entries and no key or
                // check constraint entries.
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_TABLE,
                    TableSetTC.ICON_NEW_TABLE,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_TABLE"),
                    Support.getString("CREA_MHNT_NEW_TABLE"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_GBLTEMP,
                    TableSetTC.ICON_NEW_GBLTEMPTABLE,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_GLOBAL_TEMPORARY_TABLE"),
                    Support.getString("CREA_MHNT_NEW_GLOBAL_TEMPORARY_TABLE"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_PROXY,
                    TableSetTC.ICON_NEW_PROXYTABLE,
                    Support.getString("CONSTRAINT_TABP_CREA_MENE_PROXY_TABLE"),
                    Support.getString("CREA_MHNT_NEW_PROXY_TABLE"),
                    null,
                    !_databaseTC.getDatabase().getServer().isWindowsCE())); //$NON-NLS-1$
    
                break;
            }
            case TABLE_INDEXES:
            {
                // Index lists put the index entry first, then table creation; labels use the
                // INDEX_ keys while the hint keys match those in the constraint menus.
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_INDEX,
                    IndexSetTC.ICON_NEW_INDEX,
                    Support.getString("INDEX_TABP_CREA_MENE_INDEX"),
                    Support.getString("CREA_MHNT_NEW_INDEX"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem());
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_TABLE,
                    TableSetTC.ICON_NEW_TABLE,
                    Support.getString("INDEX_TABP_CREA_MENE_TABLE"),
                    Support.getString("CREA_MHNT_NEW_TABLE"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_GBLTEMP,
                    TableSetTC.ICON_NEW_GBLTEMPTABLE,
                    Support.getString("INDEX_TABP_CREA_MENE_GLOBAL_TEMPORARY_TABLE"),
                    Support.getString("CREA_MHNT_NEW_GLOBAL_TEMPORARY_TABLE"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_PROXY,
                    TableSetTC.ICON_NEW_PROXYTABLE,
                    Support.getString("INDEX_TABP_CREA_MENE_PROXY_TABLE"),
                    Support.getString("CREA_MHNT_NEW_PROXY_TABLE"),
                    null,
                    !_databaseTC.getDatabase().getServer().isWindowsCE())); //$NON-NLS-1$
    
                break;
            }
            case MATVIEW_INDEXES:
            {
                // Materialized view lists replace table creation with view creation after the
                // index entry.
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_INDEX,
                    IndexSetTC.ICON_NEW_INDEX,
                    Support.getString("INDEX_TABP_CREA_MENE_INDEX"),
                    Support.getString("CREA_MHNT_NEW_INDEX"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem());
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_VIEW,
                    ViewSetTC.ICON_NEW_VIEW,
                    Support.getString("INDEX_TABP_CREA_MENE_VIEW"),
                    Support.getString("CREA_MHNT_NEW_VIEW"))); //$NON-NLS-1$
                // This entry's flag is false when the database reports legacy, the same condition
                // the toolbar button uses.
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_MATVIEW,
                    ViewSetTC.ICON_NEW_MATVIEW,
                    Support.getString("INDEX_TABP_CREA_MENE_MATERIALIZED_VIEW"),
                    Support.getString("CREA_MHNT_NEW_MATERIALIZED_VIEW"),
                    null,
                    !_databaseTC.getDatabase().isLegacy())); //$NON-NLS-1$

                break;
            }
            case DBSPACE_INDEXES:
            {
                // Dbspace lists offer only index and dbspace creation.
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_INDEX,
                    IndexSetTC.ICON_NEW_INDEX,
                    Support.getString("INDEX_TABP_CREA_MENE_INDEX"),
                    Support.getString("CREA_MHNT_NEW_INDEX"))); //$NON-NLS-1$
                _creationMenu.addItem(new SQLAnyMenuItem());
                _creationMenu.addItem(new SQLAnyMenuItem(
                    NEW_DBSPACE,
                    DbspaceSetTC.ICON_NEW_DBSPACE,
                    Support.getString("INDEX_TABP_CREA_MENE_DBSPACE"),
                    Support.getString("CREA_MHNT_NEW_DBSPACE"))); //$NON-NLS-1$

                break;
            }
            default:
            {
                // Unreachable for the kinds the three constructors assign.
                throw new AssertionError("Unexpected container type: " + _containerType);
            }
        }

        return _creationMenu;
    }

    /**
     * Builds the kind's toolbar array once and caches it in the inherited _creationToolBar; null
     * elements sit between button groups.
     */
    public SCToolBarButton[] getCreationToolBarButtons()
    {
        if (_creationToolBar != null)
        {
            return _creationToolBar;
        }

        switch (_containerType)
        {
            case TABLE_CONSTRAINTS:
            {
                // Order is table creation, then primary key, foreign key and unique constraint,
                // then table and column checks; the proxy button gets the same Windows CE flag as
                // the menu entry.
                _creationToolBar = new SQLAnyToolBarButton[]
                {
                    new SQLAnyToolBarButton(
                        NEW_TABLE,
                        TableSetTC.ICON_NEW_TABLE,
                        Support.getString("CREA_TTIP_NEW_TABLE")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_GBLTEMP,
                        TableSetTC.ICON_NEW_GBLTEMPTABLE,
                        Support.getString("CREA_TTIP_NEW_GLOBAL_TEMPORARY_TABLE")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_PROXY,
                        TableSetTC.ICON_NEW_PROXYTABLE,
                        Support.getString("CREA_TTIP_NEW_PROXY_TABLE"), //$NON-NLS-1$
                        !_databaseTC.getDatabase().getServer().isWindowsCE()),
    
                    null,
    
                    new SQLAnyToolBarButton(
                        SET_PKEY,
                        ICON_SET_PKEY,
                        Support.getString("TABLE_CTXT_TTIP_SET_PRIMARY_KEY")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_FKEY,
                        ICON_NEW_FKEY,
                        Support.getString("CREA_TTIP_NEW_FOREIGN_KEY")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_UNIQUE,
                        ICON_NEW_UNIQUE,
                        Support.getString("CREA_TTIP_NEW_UNIQUE_CONSTRAINT")), //$NON-NLS-1$
    
                    null,
    
                    new SQLAnyToolBarButton(
                        NEW_TABLECHECK,
                        ICON_NEW_TABLECHECK,
                        Support.getString("CREA_TTIP_NEW_TABLE_CHECK_CONSTRAINT")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_COLUMNCHECK,
                        ICON_NEW_COLUMNCHECK,
                        Support.getString("CREA_TTIP_NEW_COLUMN_CHECK_CONSTRAINT")), //$NON-NLS-1$
                };
        
                break;
            }
            case TABLE_REFERENCING_CONSTRAINTS:
            {
                // The same three table-creation buttons as the other table kinds, with nothing
                // after them.
                _creationToolBar = new SQLAnyToolBarButton[]
                {
                    new SQLAnyToolBarButton(
                        NEW_TABLE,
                        TableSetTC.ICON_NEW_TABLE,
                        Support.getString("CREA_TTIP_NEW_TABLE")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_GBLTEMP,
                        TableSetTC.ICON_NEW_GBLTEMPTABLE,
                        Support.getString("CREA_TTIP_NEW_GLOBAL_TEMPORARY_TABLE")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_PROXY,
                        TableSetTC.ICON_NEW_PROXYTABLE,
                        Support.getString("CREA_TTIP_NEW_PROXY_TABLE"), //$NON-NLS-1$
                        !_databaseTC.getDatabase().getServer().isWindowsCE()),
                };
        
                break;
            }
            case TABLE_INDEXES:
            {
                // Table-creation buttons, then the index button after a null gap.
                _creationToolBar = new SQLAnyToolBarButton[]
                {
                    new SQLAnyToolBarButton(
                        NEW_TABLE,
                        TableSetTC.ICON_NEW_TABLE,
                        Support.getString("CREA_TTIP_NEW_TABLE")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_GBLTEMP,
                        TableSetTC.ICON_NEW_GBLTEMPTABLE,
                        Support.getString("CREA_TTIP_NEW_GLOBAL_TEMPORARY_TABLE")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_PROXY,
                        TableSetTC.ICON_NEW_PROXYTABLE,
                        Support.getString("CREA_TTIP_NEW_PROXY_TABLE"), //$NON-NLS-1$
                        !_databaseTC.getDatabase().getServer().isWindowsCE()),
    
                    null,

                    new SQLAnyToolBarButton(
                        NEW_INDEX,
                        IndexSetTC.ICON_NEW_INDEX,
                        Support.getString("CREA_TTIP_NEW_INDEX")), //$NON-NLS-1$
                };
        
                break;
            }
            case MATVIEW_INDEXES:
            {
                // View buttons, then the index button; the materialized-view button takes the
                // legacy flag like its menu entry.
                _creationToolBar = new SQLAnyToolBarButton[]
                {
                    new SQLAnyToolBarButton(
                        NEW_VIEW,
                        ViewSetTC.ICON_NEW_VIEW,
                        Support.getString("CREA_TTIP_NEW_VIEW")), //$NON-NLS-1$
                    new SQLAnyToolBarButton(
                        NEW_MATVIEW,
                        ViewSetTC.ICON_NEW_MATVIEW,
                        Support.getString("CREA_TTIP_NEW_MATERIALIZED_VIEW"), //$NON-NLS-1$
                        !_databaseTC.getDatabase().isLegacy()),

                    null,

                    new SQLAnyToolBarButton(
                        NEW_INDEX,
                        IndexSetTC.ICON_NEW_INDEX,
                        Support.getString("CREA_TTIP_NEW_INDEX")), //$NON-NLS-1$
                };

                break;
            }
            case DBSPACE_INDEXES:
            {
                // Dbspace button, then the index button.
                _creationToolBar = new SQLAnyToolBarButton[]
                {
                    new SQLAnyToolBarButton(
                        NEW_DBSPACE,
                        DbspaceSetTC.ICON_NEW_DBSPACE,
                        Support.getString("CREA_TTIP_NEW_DBSPACE")), //$NON-NLS-1$

                    null,

                    new SQLAnyToolBarButton(
                        NEW_INDEX,
                        IndexSetTC.ICON_NEW_INDEX,
                        Support.getString("CREA_TTIP_NEW_INDEX")), //$NON-NLS-1$
                };

                break;
            }
            default:
            {
                throw new AssertionError("Unexpected container type: " + _containerType);
            }
        }
        return _creationToolBar;
    }

    /**
     * Routes creation ids to wizards; items and colOrExp are used only when an id is passed up to
     * the parent.
     */
    public void onCommand(JFrame frame,
        int            id,
        Enumeration    items,
        int            colOrExp)
    {
        switch (id)
        {
            case SET_PKEY:
            {
                // The primary key, check, foreign key and unique wizards all use _tableTC, which
                // only the table constructor sets; these ids appear only in the TABLE_CONSTRAINTS
                // menu and toolbar.
                PrimaryKeyWizard.showDialog(frame, _tableTC);
                break;
            }
            case NEW_TABLECHECK:
            {
                // Both check kinds open the same wizard on the table and are told apart by the
                // ConstraintType argument.
                CheckConstraintWizard.showDialog(frame, _tableTC.getTable(),
                    SACheckConstraint.ConstraintType.TABLE_CHECK);
                break;
            }
            case NEW_COLUMNCHECK:
            {
                CheckConstraintWizard.showDialog(frame, _tableTC.getTable(),
                    SACheckConstraint.ConstraintType.COLUMN_CHECK);
                break;
            }
            case NEW_FKEY:
            {
                ForeignKeyWizard.showDialog(frame, _tableTC);
                break;
            }
            case NEW_UNIQUE:
            {
                UniqueConstraintWizard.showDialog(frame, _tableTC);
                break;
            }
            case NEW_INDEX:
            {
                // The index wizard receives this container rather than a table, which is how the
                // table, view and dbspace index lists share one command.
                IndexWizard.showDialog(frame, this);
                break;
            }
            case NEW_DBSPACE:
            {
                // The database comes from the index set, which every kind holds.
                DbspaceWizard.showDialog(frame, _indexSet.getDatabase(), (byte) 1);
                break;
            }
            case NEW_TABLE:
            case NEW_GBLTEMP:
            {
                    // 3002 creates a global temporary table
                TableWizard.showDialog(frame, _tableTC.getTableSetTC(), (id == NEW_GBLTEMP));
                // The flag is true only for NEW_GBLTEMP, so NEW_TABLE passes false; both reach the
                // wizard through _tableTC's table set container.
                break;
            }
            case NEW_PROXY:
            {
                // Proxy tables are also created through the table's set container.
                ProxyTableWizard.showDialog(frame, _tableTC.getTableSetTC(), (byte) 1);
                break;
            }
            case NEW_VIEW:
            case NEW_MATVIEW:
            {
                    // 3010 creates a materialized view
                ViewWizard.showDialog(frame, _indexSet.getDatabase(), (id != NEW_VIEW));
                // The flag is true for NEW_MATVIEW and false for NEW_VIEW; the database comes from
                // the index set, so no view container is needed.
                break;
            }
            default:
            {
                // Any id not handled above is passed up with the same frame, items and colOrExp.
                getParent().onCommand(frame, id, items, colOrExp);
            }
        }
    }

    /**
     * Nulls every field, including _containerType, before the base release; afterwards a switch on
     * the null kind would throw NullPointerException, which is why objectSetChanged checks
     * areResourcesReleased first.
     */
    public void releaseResources()
    {
        _containerType = null;
        _tableTC = null;
        _databaseTC = null;
        _viewTC = null;
        _dbspaceTC = null;
        _indexSet = null;
        _checkConstraintSet = null;
        
        super.releaseResources();
    }

        // Privates/helpers...
    protected boolean _isMemberOfSet(Object object)
    {
        // Dispatches to the typed tests by runtime type. A null object passes neither instanceof
        // and fails on getClass with NullPointerException; any other type raises AssertionError.
        if (object instanceof SAIndex)
        {
            return _isMemberOfSet((SAIndex) object);
        }
        else if (object instanceof SACheckConstraint)
        {
            return _isMemberOfSet((SACheckConstraint) object);
        }
        else
        {
            throw new AssertionError("Unexpected object type: " + object.getClass().getName());
        }
    }
    
    protected boolean _isMemberOfSet(SAIndex index)
    {
        switch(_containerType)
        {
            case TABLE_CONSTRAINTS:
            {
                // isConstraint leaves out plain indexes even when the table id matches, though
                // TABLE_INDEXES would list them.
                return index.isConstraint() && index.getTableId() == _tableTC.getTable().getTableId();
            }
            case TABLE_REFERENCING_CONSTRAINTS:
            {
                // The && short-circuit means getPrimaryTableId is unboxed only for FOREIGN
                // indexes. The match is on the referenced table, so a foreign key in table 12
                // pointing at table 7 appears in table 7's list, not in table 12's.
                return index.getCategory() == SAIndex.Category.FOREIGN &&
                    index.getPrimaryTableId().longValue() == _tableTC.getTable().getTableId();
            }
            case TABLE_INDEXES:
            {
                // There is no category test, so indexes that back constraints appear here as well
                // as under TABLE_CONSTRAINTS.
                return index.getTableId() == _tableTC.getTable().getTableId();
            }
            case MATVIEW_INDEXES:
            {
                // Compares the index's table id with the view id; a view whose id is 5 lists
                // indexes whose table id is 5.
                return index.getTableId() == _viewTC.getView().getViewId();
            }
            case DBSPACE_INDEXES:
            {
                // The boxed id is kept so it can be tested for null before it is unboxed; an index
                // without a dbspace id returns false instead of throwing.
                Short dbspaceID;

                // For a dbspace with id 3, an index whose getDbspaceId() is 3 matches, while one
                // whose id is null or 2 does not.
                return (dbspaceID = index.getDbspaceId()) != null && dbspaceID.shortValue() == _dbspaceTC.getDbspace().getDbspaceId();
            }
            default:
            {
                throw new AssertionError("Unexpected container type: " + _containerType);
            }
        }
    }
    
    /**
     * Only TABLE_CONSTRAINTS lists check constraints, matched by table id; other kinds raise
     * AssertionError, and only that kind reads the check-constraint set and registers as its
     * listener.
     */
    protected boolean _isMemberOfSet(SACheckConstraint checkConstraint)
    {
        switch(_containerType)
        {
            case TABLE_CONSTRAINTS:
            {
                // A check constraint matches when its table id equals the table's id; unlike the
                // index test, no further flag is checked.
                return checkConstraint.getTableId() == _tableTC.getTable().getTableId();
            }
            default:
            {
                throw new AssertionError("Unexpected container type: " + _containerType);    
            }
        }
    }
}
