/*
 * Models one SQL Remote message type, which has a name, a publisher address and a comment, and can
 * be created, altered, commented, dropped and reloaded from the catalog. Loaded values are copied
 * into cache fields, which serve two purposes: modify compares against them to decide which
 * statements to run, and revert restores them. load(boolean) re-queries by name and reports the
 * result to the database's message type set as an addition, a change or a removal. The name is
 * fixed once the object is loaded, because every statement identifies the type by name.
 */
package welredex.sa;

import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import java.math.BigDecimal;

import javax.swing.Icon;

public class SASQLRemoteMessageType extends SAObject<SASQLRemoteMessageType> {
   public SASQLRemoteMessageType(SADatabase db) {
      super(db);
   }

   /**
    * Returns early if already destroyed, so calling it twice does nothing.
    */
   public void destroy() {
      if(_isDestroyed) {
         return;
      }

      _objectId = null;
      _name     = null;

      _publisherAddress = null;
      _comment          = null;

      _publisherAddressCache = null;
      _commentCache          = null;

      super.destroy();
   }

   /**
    * Both ids come only from the catalog, so asking for them before a load is refused.
    */
   public long getTypeId() {
      if(!_isLoaded) {
         throw new UnsupportedOperationException("Can't obtain a new SQL Remote message type's type id");
      }

      return _typeId;
   }

   public BigDecimal getObjectId() {
      if(!_isLoaded) {
         throw new UnsupportedOperationException("Can't obtain a new SQL Remote message type's object id");
      }

      return _objectId;
   }

   public String getName() {
      return _name;
   }

   public void setName(String val) {
      if(_isLoaded) {
         throw new UnsupportedOperationException("Can't modify an existing web service's name");
      }

      _name = val;
   }

   public String getPublisherAddress() {
      return _publisherAddress;
   }

   public void setPublisherAddress(String val) {
      _publisherAddress = val;
   }

   public String getComment() {
      return _comment;
   }

   public void setComment(String val) {
      _comment = val;
   }

   /**
    * Records the loaded state before any unload, so the set notification can tell a new object
    * from a refreshed one.
    */
   public void load(boolean forceReload) throws SAException {
      boolean                  loaded       = _isLoaded;
      SAQuery                  query        = _database.createQuery();
      SASQLRemoteMessageTypeSet srmsgTypeSet = _database.getSQLRemoteMessageTypeSet();

      // Only with forceReload is the flag cleared, so a missing row then leaves the object
      // unloaded and is reported as a deletion.
      if(forceReload && loaded) {
         unload();
      }

      String sql = SASQLRemoteMessageTypeSet.getQuerySQL(_database, _name);

      try {
         query.open(sql);

         if(query.next()) {
            load(query);
         }
      }
      catch(SAException e) {
         e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SRMSGTYPE_ERRM_LOAD_FAILED"), new Object[] {getDisplayName()}));

         throw e;
      }
      finally {
         query.close();
      }

      // Found and previously loaded means changed. Found and new means added. Not found means
      // removed from the set if it was loaded, followed by a "was deleted" exception in either
      // case.
      if(_isLoaded) {
         if(loaded) {
            srmsgTypeSet.objectChanged(this);
         }
         else {
            srmsgTypeSet.objectAdded(this);
         }
      }
      else {
         if(loaded) {
            srmsgTypeSet.objectRemoved(this);
         }

         throw new SAException(MessageText.format(SAUtils.getLocalizedString("SRMSGTYPE_ERRM_WAS_DELETED"), new Object[] {getDisplayName()}));
      }
   }

   /**
    * Reads the columns by the set's position constants, and the cache fields get copies of the
    * fresh address and comment.
    */
   public void load(SAQuery query) throws SAException {
      _typeId           = query.getShort(SASQLRemoteMessageTypeSet.RSC_TYPE_ID);
      _objectId         = query.getBigDecimal(SASQLRemoteMessageTypeSet.RSC_OBJECT_ID);
      _name             = query.getString(SASQLRemoteMessageTypeSet.RSC_NAME);
      _publisherAddress = query.getString(SASQLRemoteMessageTypeSet.RSC_PUBLISHER_ADDRESS);
      _comment          = query.getString(SASQLRemoteMessageTypeSet.RSC_COMMENT);

      _isLoaded              = true;
      _publisherAddressCache = _publisherAddress;
      _commentCache          = _comment;
   }

   public void unload() throws SAException {
      _isLoaded = false;
   }

   /**
    * Load runs in finally whenever the CREATE succeeded, so a failed COMMENT still leaves the
    * object loaded and added to the set before its exception propagates.
    */
   public void create() throws SAException {
      boolean isCreated = false;

      try {
         isCreated = _executeCreateRemoteMessageType();

         _executeSetComment(false);
      }
      finally {
         if(isCreated) {
            load(false);
         }
      }
   }

   /**
    * The non-short-circuit & makes both the ALTER and the COMMENT step always run. A && would skip
    * the comment whenever the address was unchanged.
    */
   public boolean modify() throws SAException {
      if (!_executeAlterRemoteMessageType() & !_executeSetComment(true)) {
         // Nothing was modified so don't reload the object.
         return false;
      }

      load(false);

      return true;
   }

   /**
    * Only the address and comment are restored. The name is left alone, since it cannot change
    * after loading.
    */
   public void revert() {
      _publisherAddress = _publisherAddressCache;
      _comment          = _commentCache;
   }

   /**
    * The DROP must succeed first. If it throws, the set keeps the object and its fields stay
    * intact.
    */
   public void delete() throws SAException {
      _executeDropRemoteMessageType();

      _database.getSQLRemoteMessageTypeSet().objectRemoved(this);
      unload();
      destroy();
   }

   public SASQLRemoteMessageType duplicate() throws SAException {
      throw new UnsupportedOperationException("Can't duplicate a SQL Remote message type");
   }

   public Icon getIcon(boolean largeIcon) {
      return SAUtils.getIcon("msgtype", largeIcon);
   }

   public String getDisplayName() {
      return _name;
   }

   public String getDisplayType() {
      return SAUtils.getLocalizedString("SRMSGTYPE_TYPE_SRMSGTYPE");
   }

   /**
    * The short type id is boxed as a Short key.
    */
   public Object getKey() {
      return _typeId;
   }

   /**
    * An unloaded object returns whatever _script already holds, while a loaded one rebuilds the
    * CREATE and COMMENT script from current values.
    */
   public String getScript() throws SAException {
      if(!_isLoaded) {
         return _script;
      }

      _script = SQLAnyUtils.buildScript(new String[] {_getCreateRemoteMessageTypeStatement(), _getSetCommentStatement(false)});

      return _script;
   }

   protected boolean _executeCreateRemoteMessageType() throws SAException {
      try {
         _database.execute(_getCreateRemoteMessageTypeStatement());

         return true;
      }
      catch(SAException e) {
         e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SRMSGTYPE_ERRM_CREATE_FAILED"), new Object[] {getDisplayName()}));

         throw e;
      }
   }

   protected String _getCreateRemoteMessageTypeStatement() {
      StringBuilder strBuilder = new StringBuilder(128);

      strBuilder.append("CREATE REMOTE MESSAGE TYPE ");
      strBuilder.append(_database.quoteIdentifier(_name));
      strBuilder.append(" ADDRESS ");
      strBuilder.append(_database.quoteString(_publisherAddress));

      return strBuilder.toString();
   }

   /**
    * Runs only when the address differs from the cached one. The cache is updated just after the
    * ALTER succeeds, so a repeated modify does not alter it again.
    */
   protected boolean _executeAlterRemoteMessageType() throws SAException {
      if(!SQLAnyUtils.equals(_publisherAddress, _publisherAddressCache)) {
         StringBuilder strBuilder = new StringBuilder(128);

         strBuilder.append("ALTER REMOTE MESSAGE TYPE ");
         strBuilder.append(_database.quoteIdentifier(_name));
         strBuilder.append(" ADDRESS ");
         strBuilder.append(_database.quoteString(_publisherAddress));

         try {
            _database.execute(strBuilder.toString());
         }
         catch(SAException e) {
            e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SRMSGTYPE_ERRM_MODIFY_FAILED"), new Object[] {getDisplayName()}));

            throw e;
         }

         _publisherAddressCache = _publisherAddress;

         return true;
      }

      return false;
   }

   /**
    * Returns false when no statement is needed. The cache is updated only after the statement
    * executes.
    */
   protected boolean _executeSetComment(boolean recordCacheValue) throws SAException {
      String sql = _getSetCommentStatement(recordCacheValue);

      if(sql == null) {
         return false;
      }

      try {
         _database.execute(sql);
      }
      catch(SAException e) {
         e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SRMSGTYPE_ERRM_SET_COMMENT_FAILED"), new Object[] {getDisplayName()}));

         throw e;
      }

      _commentCache = _comment;

      return true;
   }

   /**
    * For creation, an empty comment needs no statement. For modification, a statement is needed
    * only when the comment differs from the cache, so clearing "x" to "" yields "COMMENT ON REMOTE
    * MESSAGE TYPE n IS NULL".
    */
   protected String _getSetCommentStatement(boolean recordCacheValue) {
      if((!recordCacheValue && ((_comment == null) || _comment.isEmpty())) || (recordCacheValue && SQLAnyUtils.equals(_comment, _commentCache))) {
         return null;
      }

      StringBuilder strBuilder = new StringBuilder(128);

      strBuilder.append("COMMENT ON REMOTE MESSAGE TYPE ");
      strBuilder.append(_database.quoteIdentifier(_name));
      strBuilder.append(" IS ");

      if((_comment != null) && !_comment.isEmpty()) {
         strBuilder.append(_database.quoteString(_comment));
      }
      else {
         strBuilder.append("NULL");
      }

      return strBuilder.toString();
   }

   protected void _executeDropRemoteMessageType() throws SAException {
      StringBuilder strBuilder = new StringBuilder(128);

      strBuilder.append("DROP REMOTE MESSAGE TYPE ");
      strBuilder.append(_database.quoteIdentifier(_name));

      try {
         _database.execute(strBuilder.toString());
      }
      catch(SAException e) {
         e.setLocalizedMessage(MessageText.format(SAUtils.getLocalizedString("SRMSGTYPE_ERRM_DELETE_FAILED"), new Object[] {getDisplayName()}));

         throw e;
      }
   }

   /**
    * The catalog value is read as a short and widened by getTypeId.
    */
   protected short     _typeId;
   protected BigDecimal _objectId;
   protected String    _name;

   protected String _publisherAddress;
   protected String _comment;

   protected String _publisherAddressCache;
   protected String _commentCache;
}
