/*
 * Loads the dependencies of views from the SQL Anywhere catalog and keeps them current after
 * schema changes. Each row pairs a dependent view with a table or view it references, directly or
 * through a chain of other objects, along with any referenced column names. getQuerySQL builds the
 * catalog query, optionally limited to given dependent view IDs, and getObjectInstance supplies
 * the empty objects that rows are loaded into. The expected order is: call
 * _prepareForUpdateViewDependencies before a table or view changes, then _updateViewDependencies
 * afterwards. The update drops the stale rows, reloads the affected SAView objects and queries
 * fresh rows; both steps do nothing on a legacy database.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class SAViewDependencySet extends SAObjectSet<SAViewDependency> {

    //
    // Constants: Result Set Columns
    //

    protected static final int RSC_DEP_VIEW_ID          = 1;
    /**
     * Positions are 1-based and follow the outer SELECT list of SQL_SELECT, from dep_view_id at 1
     * to dep_type at 13, so reordering that list means renumbering these.
     */
    protected static final int RSC_DEP_OWNER_ID         = 2;
    protected static final int RSC_DEP_VIEW_NAME        = 3;
    protected static final int RSC_DEP_VIEW_OWNER       = 4;
    protected static final int RSC_DEP_VIEW_TYPE        = 5;
    protected static final int RSC_REF_TABLE_ID         = 6;
    protected static final int RSC_REF_OWNER_ID         = 7;
    protected static final int RSC_REF_OBJECT_NAME      = 8;
    protected static final int RSC_REF_OBJECT_OWNER     = 9;
    protected static final int RSC_REF_OBJECT_TYPE      = 10;
    protected static final int RSC_REF_EXISTING         = 11;
    protected static final int RSC_REF_COLUMNS          = 12;
    protected static final int RSC_IS_DIRECT            = 13;

    //
    // Constants: SQL
    //

    protected static final String SQL_SELECT =
        // the direct and indirect dependencies of all objects
            "WITH RECURSIVE recursive_dependencies( "
                +   "dep_object_id, "
                +   "ref_object_id, "
                // 1 = directly
                +   "dep_type "
                + ") AS ( "
                + "SELECT "
                +   "dep_object_id, "
                +   "ref_object_id, "
                +   "1 "
                + "FROM SYS.SYSDEPENDENCY "
                + "UNION ALL "
                + "SELECT "
                +   "R.dep_object_id, "
                +   "D.ref_object_id, "
                // 0 = indirectly
                +   "0 "
                + "FROM SYS.SYSDEPENDENCY D "
                + "JOIN recursive_dependencies R "
                +   "ON R.ref_object_id = D.dep_object_id "
                + "), "
            + "distinct_dependencies AS ( "
                + "SELECT DISTINCT "
                +   "dep_object_id, "
                +   "ref_object_id, "
                +   "dep_type "
                + "FROM recursive_dependencies "
                + ") "
        // the dependent views with their referenced tables/views
            + "SELECT "
            +   "DT.table_id AS dep_view_id, "
            +   "DT.creator AS dep_owner_id, "
            +   "DT.table_name AS dep_view_name, "
            +   "DU.user_name AS dep_view_owner, "
            +   "DT.table_type AS dep_view_type, "
            +   "ISNULL( RT.table_id, RCT.table_id ) AS ref_table_id, "
            +   "ISNULL( RT.creator, RCT.creator ) AS ref_owner_id, "
            +   "ISNULL( RT.table_name, RCT.table_name ) AS ref_object_name, "
            +   "ISNULL( RTU.user_name, RCU.user_name ) AS ref_object_owner, "
            +   "ISNULL( RT.table_type, RCT.table_type ) AS ref_object_type, "
            +   "ISNULL( RTP.existing_obj, RCTP.existing_obj ) AS ref_object_existing, "
            +   "LIST( "
            +       "DISTINCT RC.column_name, ', ' "
            +       "ORDER BY "
            +           "RC.column_id "
            +   ") AS ref_column_names, "
            +   "MAX( D.dep_type ) AS dep_type "
            + "FROM distinct_dependencies D "
            + "JOIN SYS.SYSTAB DT "
            +   "ON DT.object_id = D.dep_object_id "
            + "JOIN SYS.SYSUSER DU "
            +   "ON DU.user_id = DT.creator "
            + "LEFT OUTER JOIN ( "
            +   "SYS.SYSTAB RT "
            +   "JOIN SYS.SYSUSER RTU "
            +     "ON RTU.user_id = RT.creator "
            +   "LEFT OUTER JOIN SYS.SYSPROXYTAB RTP "
            +     "ON RTP.table_object_id = RT.object_id "
            + ") "
            +   "ON RT.object_id = D.ref_object_id "
            + "LEFT OUTER JOIN ( "
            +   "SYS.SYSTABCOL RC "
            +   "JOIN SYS.SYSTAB RCT "
            +     "ON RCT.table_id = RC.table_id "
            +   "JOIN SYS.SYSUSER RCU "
            +     "ON RCU.user_id = RCT.creator "
            +   "LEFT OUTER JOIN SYS.SYSPROXYTAB RCTP "
            +     "ON RCTP.table_object_id = RCT.object_id "
            + ") "
            +   "ON RC.object_id = D.ref_object_id "
            + "WHERE "
            +   "DU.user_id NOT IN ( "
            +       "SELECT creator FROM dbx_filter_list "
            +   ") AND "
            +   "ISNULL( RTU.user_id, RCU.user_id ) NOT IN ( "
            +       "SELECT creator FROM dbx_filter_list "
            +   ")"
            ;

    // additional criteria on the view. Note that dependent views cascade
    // to views that depend on the dependent views!
    //   {0}: the list of dependent view IDs
    protected static final String SQL_WHERE_DEPENDENT_VIEW_IDS =
            " AND dep_view_id IN ( {0} )";

    // the SQL snippets for the grouping in the view columns
    protected static final String SQL_GROUP_BY =
            " GROUP BY "
            + "dep_view_id, "
            + "dep_owner_id, "
            + "dep_view_name, "
            + "dep_view_owner, "
            + "dep_view_type, "
            + "ref_table_id, "
            + "ref_owner_id, "
            + "ref_object_name, "
            + "ref_object_owner, "
            + "ref_object_type, "
            + "ref_object_existing";

    // the SQL snippet for the order in the view columns
    protected static final String SQL_ORDER_BY =
            " ORDER BY "
            + "dep_view_id, "
            + "ref_table_id";

    //
    // Constructors
    //

    public SAViewDependencySet( SADatabase db ) {
        super( db );
    }

    //
    // SAObjectSet Implementation
    //

    public String getQuerySQL() {
        // Null means no restriction, so the whole dependency set is queried.
        return getQuerySQL( null );
    }

    /**
     * With IDs, they are joined with ", " and put into the IN list, e.g. {5, 12} gives " AND
     * dep_view_id IN ( 5, 12 )". That clause is appended to the WHERE conditions already in
     * SQL_SELECT, so it must come before GROUP BY.
     */
    public static String getQuerySQL( Set<Long> dependentViewIds ) {
        // if asked, we restrict our search for one or more specific views
        if( ( dependentViewIds == null ) || dependentViewIds.isEmpty() ) {
            // The recursive CTE marks first-hop SYSDEPENDENCY rows 1 and deeper hops 0.
            // MAX(dep_type) per group therefore reports a pair reached both directly and
            // indirectly as direct. The referenced object is matched either as a table or through
            // one of its columns, and ISNULL takes whichever side joined.
            return SQL_SELECT + SQL_GROUP_BY + SQL_ORDER_BY;
        } else {
            StringBuilder sb = new StringBuilder();
            // The order of the IDs follows the set's iteration order; the callers here pass a
            // LinkedHashSet, so it is insertion order.
            for( Long dependentViewId : dependentViewIds ) {
                // A separator is added only before the second and later IDs, so no comma is left
                // dangling.
                if( sb.length() > 0 )
                    sb.append( ", " );
                sb.append( String.valueOf( dependentViewId ) );
            }
            return SQL_SELECT
                + MessageText.format( SQL_WHERE_DEPENDENT_VIEW_IDS, new Object[] { sb.toString() } )
                + SQL_GROUP_BY + SQL_ORDER_BY;
        }
    }

    public String getQueryExceptionMessage() {
        // The same localized key replaces the exception message in _updateViewDependencies when
        // its reload query fails.
        return SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_VIEWDEP_SET_FAILED" );
    }

    public SAViewDependency getObjectInstance() {
        // The object starts empty and is filled by load(SAQuery), the way _updateViewDependencies
        // fills its rows.
        return new SAViewDependency( _database );
    }

    // === protected ==========================================================

    protected static void  _prepareForUpdateViewDependencies( SADatabase  db )
        throws SAException
    {
        // The whole set is loaded before a change, so _updateViewDependencies can find the
        // dependents from the rows as they were before the change.
        if( db.isLegacy() ) {
            return;
        }

        SAViewDependencySet vds = db.getViewDependencySet();
        vds._loadObjects();
    }


    /**
     * tableId is the changed object. With doUpdateGiven set, its own dependency rows are also
     * dropped and requeried, but it is not reloaded as a view.
     */
    protected static void  _updateViewDependencies(
        SADatabase  db,
        long        tableId,
        boolean     doUpdateGiven )
        throws SAException
    {
        if( db.isLegacy() ) {
            return;
        }

        Set<Long>   dependentViewIds = new LinkedHashSet<Long>();
        SAViewDependencySet vds = db.getViewDependencySet();
        SAViewSet   vs = db.getViewSet();
        SAQuery     query = db.createQuery();

        // compute the IDs of all direct *and* indirect dependent views
        for( SAViewDependency vd : vds.getObjects() ) {
            // The query already contains indirect rows, so matching on the referenced ID alone
            // collects dependents at every depth.
            if( vd.getReferencedTableId() != tableId ) {
                continue;
            }

            dependentViewIds.add( vd.getDependentViewId() );
        }

        // With doUpdateGiven, a copy keeps dependentViewIds apart, because it later picks which
        // SAView objects to reload. E.g. table 7 with dependents 20 and 21 gives changed {20, 21,
        // 7} and dependent {20, 21}. Otherwise both names refer to the same set.
        Set<Long> changedViewIds = ( doUpdateGiven )
            ? new LinkedHashSet<Long>( dependentViewIds )
            : dependentViewIds;
        if( doUpdateGiven ) {
            changedViewIds.add( tableId );
        }
        // Without this return, an empty set would make getQuerySQL produce the unrestricted query
        // and add every row a second time.
        if( changedViewIds.isEmpty() ) {
            return;
        }

        // now discard all the dependencies from the *changed* views
        Collection<SAViewDependency> vdsc = new LinkedHashSet<SAViewDependency>( vds.getObjects() );
        // The loop walks a copy, so removing objects does not modify the collection being
        // iterated.
        for( SAViewDependency vd : vdsc ) {
            if( !changedViewIds.contains( vd.getDependentViewId() ) ) {
                continue;
            }

            // Every row of a changed dependent view goes, including rows for its other referenced
            // objects; the requery below restores them.
            vds._removeAndDestroyObject( vd );
        }

        // reset all the dependent views *only*
        if( vs.isLoaded() ) {
            // Views are reloaded only if the view set was already loaded, and the loop again walks
            // a copy of the set.
            Collection<SAView> vsc = new LinkedHashSet<SAView>( vs.getObjects() );
            for( SAView v : vsc ) {
                if( !dependentViewIds.contains( v.getViewId() ) ) {
                    continue;
                }

                v.load( false );
            }
        }

        // finally load all removed and newly added/changed view dependencies
        try {
            // Only rows whose dependent view is in changedViewIds are fetched, matching exactly
            // the rows removed above.
            query.open( SAViewDependencySet.getQuerySQL( changedViewIds ) );
            while( query.next() ) {
                SAViewDependency v = new SAViewDependency( db );
                v.load( query );

                db.getViewDependencySet()._addObject( v );
            }
        } catch( SAException e ) {
            // The caught exception keeps its type but gets the set's localized load-failure text
            // before it is rethrown.
            e.setLocalizedMessage( SAUtils.getLocalizedString( "DATABASE_ERRM_LOAD_VIEWDEP_SET_FAILED" ) );
            throw e;
        } finally {
            // The query is closed on success and on failure alike.
            query.close();
        }
    }
}
