/*
 * Represents one table or view on a remote server and loads its column list on first request. The
 * constructor maps the remote type string to a TableType through a static lookup map, and unknown
 * strings fall back to UNKNOWN. getRemoteColumns calls _loadColumns only until loading has fully
 * succeeded. _loadColumns runs two stored-procedure calls in a fixed order: first the columns,
 * then the primary keys, whose names mark matching columns.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

public class SARemoteTable implements Comparable<SARemoteTable> {
   /**
    * Each constant holds an icon image name, a localized label and the catalog type string it is
    * matched against.
    */
   public enum TableType {
      UNKNOWN     ( "table",         SAUtils.getLocalizedString("MISC_UNKNOWN_PARENTHESIZED"), null               ),
      SYSTEM_TABLE( "table",         SAUtils.getLocalizedString("REMTABLE_TYPE_SYSTEM_TABLE"), "SYSTEM TABLE"     ),
      TABLE       ( "table",         SAUtils.getLocalizedString("REMTABLE_TYPE_TABLE"),        "TABLE"            ),
      GBLTEMP     ( "gbltemptable",  SAUtils.getLocalizedString("REMTABLE_TYPE_GBLTEMP"),      "GLOBAL TEMPORARY" ),
      LOCALTEMP   ( "table",         SAUtils.getLocalizedString("REMTABLE_TYPE_LOCALTEMP"),    "LOCAL TEMPORARY"  ),
      SYSTEM_VIEW ( "view",          SAUtils.getLocalizedString("REMTABLE_TYPE_SYSTEM_VIEW"),  "SYSTEM VIEW"      ),
      VIEW        ( "view",          SAUtils.getLocalizedString("REMTABLE_TYPE_VIEW"),         "VIEW"             ),
      ALIAS       ( "view",          SAUtils.getLocalizedString("REMTABLE_TYPE_ALIAS"),        "ALIAS"            ),
      SYNONYM     ( "view",          SAUtils.getLocalizedString("REMTABLE_TYPE_SYNONYM"),      "SYNONYM"          );

      /**
       * UNKNOWN carries a null type string, so the map holds a null key. A null val therefore
       * resolves to UNKNOWN through the map, and any unlisted string, such as "MATERIALIZED VIEW",
       * falls back to UNKNOWN too.
       */
      static protected TableType _decode(String val) {
         TableType type = SARemoteTable.TABLE_TYPE_MAP.get(val);

         return type != null ? type : UNKNOWN;
      }

      protected String _imageName;
      protected String _localizedName;
      protected String _typeString;

      TableType(String imageName, String localizedName, String typeString) {
         _imageName    = imageName;
         _localizedName  = localizedName;
         _typeString   = typeString;
      }

      public String getLocalizedName() {
         return _localizedName;
      }
   }
   /**
    * Filled once from every TableType by its type string, so _decode is a single map lookup.
    */
   static protected Map<String, TableType> TABLE_TYPE_MAP;

   static {
      TABLE_TYPE_MAP = new HashMap<String, TableType>();

      for(TableType tableType : TableType.values()) {
         TABLE_TYPE_MAP.put(tableType._typeString, tableType);
      }
   }
   protected static final Collator COLLATOR = Collator.getInstance();   

   protected static final String SQL_CALL_SP_REMOTE_COLUMNS =
   "CALL dbo.sp_remote_columns( {0}, {1}, {2}, {3} )";

   protected static final String SQL_CALL_SP_REMOTE_PRIMARY_KEYS =
   "CALL dbo.sp_remote_primary_keys( {0}, {1}, {2}, {3} )";
   
   /**
    * Placed unquoted into the procedure call so it receives an SQL NULL instead of an empty string
    * literal.
    */
   protected static final String SQL_NULL   = "NULL";
   
   public SARemoteTable(SARemoteServer remServer, String catalog, String schema, String tableName, String tableType) {
      _remoteServer  = remServer;
      _databaseName  = catalog;
      _owner         = schema;
      _name          = tableName;
      _type          = TableType._decode(tableType);
   }

   /**
    * Also destroys every loaded column. The flag _areColumnsLoaded is left as it was, so
    * getRemoteColumns after destroy returns the now-null list.
    */
   public void destroy() {
      _remoteServer = null;
      _databaseName = null;
      _owner        = null;
      _name         = null;
      _type         = null;

      if(_columns != null) {
         for(SARemoteColumn c : _columns) {
            c.destroy();
         }
      }

      _columns = null;
   }

   public Icon getIcon(boolean large) {
      return SAUtils.getIcon(_type._imageName, large);
   }

   public String getDisplayName() {
      return SQLAnyUtils.buildNameWithOwner(_name, _owner);
   }

   public SARemoteServer getRemoteServer() {
      return _remoteServer;
   }

   public String getDatabaseName() {
      return _databaseName;
   }

   public String getOwner() {
      return _owner;
   }

   public String getName() {
      return _name;
   }

   public TableType getType() {
      return _type;
   }

   /**
    * Loads lazily. A failed load leaves the flag false, so the next call starts over with a new
    * list.
    */
   public List<SARemoteColumn> getRemoteColumns() throws SAException {
      if (!_areColumnsLoaded) {
         _loadColumns();
      }

      return _columns;
   }

   /**
    * Orders by name with the default-locale collator, then by owner. A null owner sorts before any
    * non-null owner, so (t, null) comes before (t, "dbo"), and two null owners compare equal.
    */
   public int compareTo(SARemoteTable remTable) {
      if (remTable == this) {
         return 0;
      }
      String otherName = remTable.getName();
      int    nameCmp   = COLLATOR.compare(_name, otherName);
      
      if (nameCmp != 0) {
         return nameCmp;
      }
      
      String otherOwner = remTable.getOwner();
      
      return _owner == null ?
            otherOwner == null ? 0 : -1 :
            otherOwner == null ? 1 : COLLATOR.compare(_owner, otherOwner);
   }
   // Protected Methods
   protected void _loadColumns() throws SAException {
      SADatabase db    = _remoteServer.getDatabase();
      SAQuery    query = db.createQuery();

      _columns = new ArrayList<SARemoteColumn>();

      // Server and table names are always quoted. An owner or database that is null or empty
      // becomes NULL, which lets the procedure match any value for that argument.
      String   remserver = db.quoteString(_remoteServer.getName());
      String   name      = db.quoteString(_name);
      String   owner     = _owner != null && !_owner.isEmpty() ? db.quoteString(_owner) : SQL_NULL;
      String   database  = _databaseName != null && !_databaseName.isEmpty() ? db.quoteString(_databaseName) : SQL_NULL;

      // The four arguments fill {0} to {3} in the order server, table, owner, database.
      String sql = MessageText.format(
                        SQL_CALL_SP_REMOTE_COLUMNS, new Object[] {remserver, name, owner, database});
      try {
         query.open(sql);

         while(query.next()) {
            String   remoteDatabase = query.getString(1);
            String   remoteOwner    = query.getString(2);
            String   remoteObject   = query.getString(3);
            String   colName        = query.getString(4);
            // Column 5 holds the type code. SABuiltinType._decode returns null for codes it does
            // not know, and that null marks the column as unsupported.
            int      colType        = query.getShort(5);
            int      colLen         = query.getInt(6);
            short    colScale       = query.getShort(7);
            boolean  isNullable     = query.getShort(8) != 0;
            SABuiltinType builtinType = SABuiltinType._decode((short) colType);
            boolean  isSupported    = builtinType == null ? false : true;

            SARemoteColumn col = new SARemoteColumn(this, colName, builtinType, colLen, colScale, isNullable, isSupported);

            _columns.add(col);
         }
      }
      catch (SAException e) {
         // The message is replaced with one naming this table, and the original exception is
         // rethrown, leaving _columns only partly filled.
         e.setLocalizedMessage(
            MessageText.format(
               SAUtils.getLocalizedString("REMTABLE_ERRM_LOAD_COLUMN_SET_FAILED"),
                  new Object[] {getDisplayName()}
            )
         );

         throw e;
      }
      finally {
         query.close();
      }

      // A set of key column names, so each loaded column needs only one lookup. Column names are
      // matched exactly and case-sensitively.
      Set<String> primaryKeySet = new HashSet<String>();

      sql = MessageText.format(SQL_CALL_SP_REMOTE_PRIMARY_KEYS, new Object[] {remserver, name, owner, database});

      try {
         query.open(sql);

         while(query.next()) {
            String remoteDatabase = query.getString(1);
            String remoteOwner    = query.getString(2);
            String remoteObject   = query.getString(3);
            String colName        = query.getString(4);
            short  keySeq         = query.getShort(5);
            String keyName        = query.getString(6);

            primaryKeySet.add(colName);
         }

         // Runs after the whole key result is read, because a key row can name any column in any
         // order.
         for(int i = 0, _columnsSize = _columns.size(); i < _columnsSize; i++) {
            SARemoteColumn col = _columns.get(i);

            if(primaryKeySet.contains(col.getName())) {
               col.setInPrimaryKey(true);
            }
         }
      }
      catch (SAException e) {
         // Generic servers may not support primary key lookup; ignore the failure for them
         if (_remoteServer.getServerType() != SARemoteServer.ServerType.GENERIC) {
            e.setLocalizedMessage(
               MessageText.format(
                  SAUtils.getLocalizedString("REMTABLE_ERRM_LOAD_PKEY_FAILED"),
                     new Object[] {getDisplayName()}
               )
            );

            throw e;
         }
      }
      finally {
         query.close();
      }

      // Reached only when both steps succeed, or when the key step fails for a GENERIC server,
      // whose columns then stay unmarked as key columns.
      _areColumnsLoaded = true;
   }

   protected SARemoteServer _remoteServer;
   protected String         _databaseName;
   protected String         _owner;
   protected String         _name;
   protected TableType      _type;

   protected List<SARemoteColumn> _columns;
   protected boolean              _areColumnsLoaded;
}
