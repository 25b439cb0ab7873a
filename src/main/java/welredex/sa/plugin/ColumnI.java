/*
 * Presents one table column as a viewer item and also exposes it as a DBColumn by reading the
 * wrapped SAColumn. buildColumn goes the other way, building a new SAColumn for a table from any
 * DBColumn, so a ColumnI can serve as the source when copying its column into a table. Numeric
 * value type codes are turned into SAColumn.ValueType in buildColumn and back in getValueType.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.db.DBColumn;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SABuiltinType;
import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SATable;
import welredex.sa.plugin.properties.ColumnProperties;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

public class ColumnI extends SQLAnyBaseItem
    implements DBColumn
{
    // returns an SAColumn object that is constructed from the given column
    public static SAColumn buildColumn(SATable table, DBColumn col)
    {
        // The new column takes its database from the target table, not from the source column.
        SADatabase db = table.getDatabase();
        SAColumn saCol = new SAColumn(db, table);

        saCol.setName(col.getName());
        saCol.setBuiltinType(SABuiltinType.decode(col.getBaseType()));
        saCol.setWidth(col.getWidth());
        saCol.setScale(col.getScale());
        saCol.setNullAllowed(col.isNullAllowed());

        SAColumn.ValueType colValueType;
        // Codes 0 to 3 map to no value type, USER_DEFINED, SYSTEM_DEFINED and COMPUTED; a code of
        // 3, for example, becomes COMPUTED. Any other code throws AssertionError and no column is
        // returned.
        switch(col.getValueType())
        {
        default:
            throw new AssertionError("Unexpected value type: " + col.getValueType());
        case 0:
            colValueType = null;
            break;

        case 1:
            colValueType = SAColumn.ValueType.USER_DEFINED;
            break;

        case 2:
            colValueType = SAColumn.ValueType.SYSTEM_DEFINED;
            break;

        case 3:
            colValueType = SAColumn.ValueType.COMPUTED;
            break;
        }

        saCol.setValueType(colValueType);
        saCol.setValue(col.getValue());
        saCol.setValueLiteralString(col.isValueLiteralString());
        saCol.setComment(col.getComment());

        return saCol;
    }

    /**
     * The column's display name becomes the item name; the TableTC and column are kept for the
     * getters, commands and DBColumn methods.
     */
    public ColumnI(TableTC tc, SAColumn column)
    {
        super(column.getDisplayName(), tc, column);
        _tableTC = tc;
        _column = column;
    }

    public TableTC getTableTC()
    {
        return _tableTC;
    }

    public SAColumn getColumn()
    {
        return _column;
    }

    public Icon getLargeImage()
    {
        return _column.getLargeIcon();
    }

    public Icon getImage(boolean selected)
    {
        return _column.getIcon();
    }

    public String getSCItemType()
    {
        return _column.getDisplayType();
    }

    /**
     * kind picks one details column from 0 to 6; any other kind returns null.
     */
    public String getDisplayName(int kind)
    {
        switch(kind)
        {
        default:
            return null;

        case 0:
            return _column.getDisplayName();

        case 1:
            return _column.getName();

        case 2:
            return String.valueOf(_column.getColumnId());

        case 3:
            return SQLAnyUtils.toString(_column.getObjectId());

        case 4:
            return _column.getDisplayDataType();

        case 5:
            return Support.getYesNoString(_column.isNullAllowed());

        case 6:
            return SQLAnyUtils.compressWhitespace(_column.getComment());
        }
    }

    public SCMenu getContextMenu(boolean multipleSelections, Enumeration items)
    {
        if(_contextMenu != null)
            return _contextMenu;
        _contextMenu = new SQLAnyMenu();
        _contextMenu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY, Support.getString("COLUMN_CTXT_MENU_COPY"), Support.getString("MHNT_COPY")));
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, Support.getString("COLUMN_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES")));
        return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons(Enumeration items)
    {
        return 72;
    }

    /**
     * The duplicate is wrapped in a new item with no TableTC; on SAException the error is reported
     * through Support.handleSAException and null is returned.
     */
    public SCItem4 getDuplicateItem()
    {
        try
        {
            SAColumn newColumn = _column.duplicate();
            SCItem4 destItem = new ColumnI(null, newColumn);
            return destItem;
        }
        catch(SAException e)
        {
            Support.handleSAException(e);
            return null;
        }
    }

    /**
     * Only ids 100, 102 and 107 act; cut, delete and any other id do nothing for a column.
     */
    public void onCommand(JFrame parent, int id, Enumeration items, int count)
    {
        switch(id)
        {
        default:
            break;

        case 100:
        case 107:
            ColumnProperties.showDialog(parent, _column);
            break;

        case 102:
            copyItems(parent, items);
            break;
        }
    }

    /**
     * After the fields are cleared, the DBColumn methods have no column to read, so the item must
     * not be used again.
     */
    public void releaseResources()
    {
        _tableTC = null;
        _column = null;
        super.releaseResources();
    }

    // Implementation of DBColumn

    public String getName()
    {
        return _column.getName();
    }

    public String getBaseType()
    {
        return _column.getBuiltinType().getSQLName();
    }

    public int getWidth()
    {
        return _column.getWidth();
    }

    public short getScale()
    {
        return _column.getScale();
    }

    public boolean isNullAllowed()
    {
        return _column.isNullAllowed();
    }

    /**
     * Reverses the switch in buildColumn: null gives 0, USER_DEFINED 1, SYSTEM_DEFINED 2, COMPUTED
     * 3, so a COMPUTED column copied through buildColumn stays COMPUTED.
     */
    public byte getValueType()
    {
        SAColumn.ValueType colValueType = _column.getValueType();
        if(colValueType == null)
            return 0;
        switch(colValueType)
        {
        default:
            throw new AssertionError("Unexpected value type: " + colValueType);

        case USER_DEFINED:
            return 1;

        case SYSTEM_DEFINED:
            return 2;

        case COMPUTED:
            return 3;
        }
    }

    public String getValue()
    {
        return _column.getValue();
    }

    public boolean isValueLiteralString()
    {
        // The stored Boolean may be null; null counts as false because DBColumn needs a primitive
        // boolean.
        Boolean valueLiteralStr = _column.isValueLiteralString();
        return valueLiteralStr != null && valueLiteralStr.booleanValue();
    }

    public String getComment()
    {
        return _column.getComment();
    }

    protected TableTC _tableTC;
    protected SAColumn _column;
}
