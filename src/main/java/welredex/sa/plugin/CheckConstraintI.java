/*
 * Presents one check constraint as a viewer item, supplying its icons, type, per-column display
 * text and a cached context menu. Menu choices come back to onCommand by id and go to the
 * properties dialog or the inherited cut, copy and delete handlers. getDuplicateItem copies the
 * underlying constraint into a new item that has no container.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SACheckConstraint;
import welredex.sa.SAException;
import welredex.sa.plugin.properties.CheckConstraintProperties;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

public class CheckConstraintI extends SQLAnyBaseItem
{
    /**
     * The constraint's display name becomes the item name, and both arguments are kept for the
     * getters and commands below.
     */
    public CheckConstraintI(IndexSetDC indSetDC, SACheckConstraint checkConstraint)
    {
        super(checkConstraint.getDisplayName(), indSetDC, checkConstraint);
        _indexSetDC = indSetDC;
        _checkConstraint = checkConstraint;
    }

    public IndexSetDC getIndexSetDC()
    {
        return _indexSetDC;
    }

    public SACheckConstraint getCheckConstraint()
    {
        return _checkConstraint;
    }

    public Icon getLargeImage()
    {
        return _checkConstraint.getLargeIcon();
    }

    /**
     * Deleting a selection of these items is handed to IndexTC._deleteItems with the parent frame
     * and shift state unchanged.
     */
    public void deleteItems(JFrame parent, ArrayList items, boolean shiftState)
    {
        IndexTC._deleteItems(parent, items, shiftState);
    }

    public Icon getImage(boolean selected)
    {
        return _checkConstraint.getIcon();
    }

    public String getSCItemType()
    {
        return _checkConstraint.getDisplayType();
    }

    /**
     * kind selects the value for one details column; any kind without a case here, such as 1 or
     * 13, returns null.
     */
    public String getDisplayName(int kind)
    {
        switch(kind)
        {
        default:
            return null;

        case 0:
            return _checkConstraint.getDisplayName();

        case 5:
            return _checkConstraint.getConstraintName();

        case 6:
            return SQLAnyUtils.toString(Long.valueOf(_checkConstraint.getConstraintId()));

        case 7:
            return _checkConstraint.getTableName();

        case 8:
            return String.valueOf(_checkConstraint.getTableId());

        case 9:
            return _checkConstraint.getTableOwner();

        case 10:
            return String.valueOf(_checkConstraint.getOwnerId());

        case 11:
            return _checkConstraint.getConstrainedTableType().getLocalizedName();

        case 12:
            return _checkConstraint.getConstraintType().getLocalizedName();

        case 14:
            return _checkConstraint.getColumnName();

        case 29:
            return SQLAnyUtils.compressWhitespace(_checkConstraint.getDefinition());
        }
    }

    public SCMenu getContextMenu(boolean multipleSelections, Enumeration items)
    {
        // Built on the first call and cached, so later calls return the same menu whatever
        // selection or items are passed.
        if(_contextMenu != null)
            return _contextMenu;
        _contextMenu = new SQLAnyMenu();
        // Each menu id is the id onCommand switches on (101 cut, 102 copy, 106 delete, 107
        // properties), so changing one here needs the matching case there.
        _contextMenu.addItem(new SQLAnyMenuItem(101, Support.ICON_CUT, Support.getString("CHECK_CTXT_MENU_CUT"), Support.getString("MHNT_CUT")));
        _contextMenu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY, Support.getString("CHECK_CTXT_MENU_COPY"), Support.getString("MHNT_COPY")));
        _contextMenu.addItem(new SQLAnyMenuItem(106, Support.ICON_DELETE, Support.getString("CHECK_CTXT_MENU_DELETE"), Support.getString("MHNT_DELETE")));
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, Support.getString("CHECK_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES")));
        return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons(Enumeration items)
    {
        return 108;
    }

    /**
     * If duplicating throws SAException, the error goes to Support.handleSAException and null is
     * returned, so callers must allow for no duplicate.
     */
    public SCItem4 getDuplicateItem()
    {
        try
        {
            SACheckConstraint newCheckConstraint = _checkConstraint.duplicate();
            SCItem4 destItem = new CheckConstraintI(null, newCheckConstraint);
            return destItem;
        }
        catch(SAException e)
        {
            Support.handleSAException(e);
            return null;
        }
    }

    /**
     * Ids 100 and 107 both open the properties dialog for this item's constraint; any other
     * unlisted id is ignored.
     */
    public void onCommand(JFrame parent, int id, Enumeration items, int count)
    {
        switch(id)
        {
        default:
            break;

        case 100:
        case 107:
            CheckConstraintProperties.showDialog(parent, _checkConstraint);
            break;

        case 101:
            cutItems(parent, items);
            break;

        case 102:
            copyItems(parent, items);
            break;

        case 106:
            deleteItems(parent, items);
            break;
        }
    }

    /**
     * Both fields are cleared before the base class releases its own resources, so the item must
     * not be used after this call.
     */
    public void releaseResources()
    {
        _indexSetDC = null;
        _checkConstraint = null;
        super.releaseResources();
    }

    protected IndexSetDC _indexSetDC;
    protected SACheckConstraint _checkConstraint;
}
