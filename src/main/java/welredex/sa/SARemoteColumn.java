/*
 * Holds the metadata of one column of a remote table: name, builtin type, width, scale,
 * nullability and a supported flag, all fixed at construction, plus a primary-key flag set
 * afterwards. The type text and icon are derived on each call, the type text by formatting through
 * the owning table's server database and the icon by switching on the primary-key flag.
 */
package welredex.sa;

import javax.swing.Icon;

public class SARemoteColumn
{
    public SARemoteColumn(
        SARemoteTable table, 
        String name, 
        SABuiltinType builtinType, 
        int width, 
        short scale, 
        boolean isNullAllowed, 
        boolean isSupported
    ) {
        _table = table;
        _name = name;
        _builtinType = builtinType;
        _width = width;
        _scale = scale;
        _isNullAllowed = isNullAllowed;
        _isSupported = isSupported;
    }
    
    /**
     * Drops the table, name and type references; afterwards getDisplayDataType takes its unknown
     * branch because the type is null.
     */
    public void destroy() {
        _table = null;
        _name = null;
        _builtinType = null;
    }
    
    public SARemoteTable getRemoteTable() {
        return _table;
    }
    
    public Icon getIcon(boolean isSelected) {
        // Chooses the "pkey" icon only after setInPrimaryKey(true) has been called, else "column".
        return SAUtils.getIcon(_isInPrimaryKey ? "pkey" : "column", isSelected);
    }
    
    public String getName() {
        return _name;
    }
    
    public String getDisplayDataType() {
        // A known type needs _table, its server and its database to be reachable to format width
        // and scale; a null type gives the localized unknown text without touching the table.
        return 
            _builtinType != null
                ? _table.getRemoteServer().getDatabase().getBuiltinTypes().getDisplayString(
                    _builtinType, 
                    _width, 
                    _scale, 
                    Boolean.FALSE
                )
                : SAUtils.getLocalizedString("MISC_UNKNOWN_PARENTHESIZED");
    }
    
    public SABuiltinType getBuiltinType() {
        return _builtinType;
    }
    
    public int getWidth() {
        return _width;
    }
    
    public short getScale() {
        return _scale;
    }
    
    public boolean isNullAllowed() {
        return _isNullAllowed;
    }
    
    public boolean isSupported() {
        return _isSupported;
    }
    
    public boolean isInPrimaryKey() {
        return _isInPrimaryKey;
    }
    
    /**
     * The primary-key flag is not a constructor argument, so it stays false until the table marks
     * its key columns.
     */
    public void setInPrimaryKey(boolean key) {
        _isInPrimaryKey = key;
    }
    
    protected SARemoteTable _table;
    protected String _name;
    protected SABuiltinType _builtinType;
    protected int _width;
    protected short _scale;
    protected boolean _isNullAllowed;
    protected boolean _isSupported;
    protected boolean _isInPrimaryKey;
}
