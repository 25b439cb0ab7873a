/*
 * Presents one SASQLRemoteMessageType as a list item under its set container, supplying its icons,
 * type label, column texts, context menu and command handling. The constructor stores both the
 * container and the message type. Every icon and display method reads straight from the message
 * type, so none of them may be called after releaseResources has cleared the fields. The context
 * menu's items carry ids 102, 106 and 107, and onCommand routes these to copy, delete and the
 * properties dialog.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAException;
import welredex.sa.SASQLRemoteMessageType;
import welredex.sa.plugin.properties.SQLRemoteMessageTypeProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JFrame;

public class SQLRemoteMessageTypeI extends SQLAnyBaseItem {

    protected SQLRemoteMessageTypeSetDC     _sqlRemoteMessageTypeSetDC;
    protected SASQLRemoteMessageType        _sqlRemoteMessageType;

    public SQLRemoteMessageTypeI(SQLRemoteMessageTypeSetDC sqlRemoteMessageTypeSetDC, SASQLRemoteMessageType sqlRemoteMessageType) {
        // Passes the message type's display name as the item's label, along with the container and
        // the wrapped object.
        super(sqlRemoteMessageType.getDisplayName(), sqlRemoteMessageTypeSetDC, sqlRemoteMessageType);

        _sqlRemoteMessageTypeSetDC = sqlRemoteMessageTypeSetDC;
        _sqlRemoteMessageType = sqlRemoteMessageType;
    }

    public SQLRemoteMessageTypeSetDC getSQLRemoteMessageTypeSetDC() {
        return _sqlRemoteMessageTypeSetDC;
    }

    public SASQLRemoteMessageType getSQLRemoteMessageType() {
        return _sqlRemoteMessageType;
    }

    public Icon getLargeImage() {
        return _sqlRemoteMessageType.getLargeIcon();
    }

    public void deleteItems(JFrame parent,
                            ArrayList items,
                            boolean showDialog) {

	    // When showDialog is false the confirmation step is skipped entirely. When the dialog
	    // returns false, nothing is deleted.
	    if (showDialog) {
		    if (!DeleteObjectsDialog.showDialog(parent, items))
		    	return;
 	    }

	    try {
		    Iterator i = items.iterator();
		    while (i.hasNext()) {
		        // Every element must be a SQLRemoteMessageTypeI, or the cast throws
		        // ClassCastException. The try surrounds the whole loop, so the first SAException
		        // stops the remaining deletions and is reported once, while types already deleted
		        // stay deleted.
		        SQLRemoteMessageTypeI sqlRemoteMessageTypeI = (SQLRemoteMessageTypeI) i.next();
		        sqlRemoteMessageTypeI.getSQLRemoteMessageType().delete();
		    }
	    } catch (SAException se) {
		    Support.handleSAException(parent, se);
	    }
    }
    
    //co-implement the SCItem4 methods
    public Icon getImage(boolean largeImage) {
        return _sqlRemoteMessageType.getIcon();
    }

    public String getSCItemType() {
        return _sqlRemoteMessageType.getDisplayType();
    }

    public String getDisplayName(int column) {
        // Columns 0 to 5 give the display name, the name, the type id as text, the object id, the
        // publisher address and the comment with its whitespace compressed. Any other index
        // returns null.
        switch(column) {
            case 0: return _sqlRemoteMessageType.getDisplayName();
            case 1: return _sqlRemoteMessageType.getName();
            case 2: return String.valueOf(_sqlRemoteMessageType.getTypeId());
            case 3: return SQLAnyUtils.toString(_sqlRemoteMessageType.getObjectId());
            case 4: return _sqlRemoteMessageType.getPublisherAddress();
            case 5: return SQLAnyUtils.compressWhitespace(_sqlRemoteMessageType.getComment());
        }
        return null;
    }

    public SCMenu getContextMenu( boolean     	collectionContext,
                                  Enumeration 	selectedItems) {
        // The menu is built on the first call and cached in _contextMenu, so both arguments are
        // ignored. Every later call returns the same menu whatever the selection.
        if (_contextMenu != null)
            return _contextMenu;

        _contextMenu = new SQLAnyMenu();
        _contextMenu.addItem(new SQLAnyMenuItem(102,				Support.ICON_COPY,		   	Support.getString("SRMSGTYPE_CTXT_MENU_COPY"),		Support.getString("MHNT_COPY")));
        _contextMenu.addItem(new SQLAnyMenuItem(106,			Support.ICON_DELETE,	   	Support.getString("SRMSGTYPE_CTXT_MENU_DELETE"),		Support.getString("MHNT_DELETE")));
		_contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(107,			Support.ICON_PROPERTIES,    Support.getString("SRMSGTYPE_CTXT_MENU_PROPERTIES"),	Support.getString("MHNT_PROPERTIES")));
        return _contextMenu;

    }

    public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {
        // copy and properties toolbar buttons
        return 104;
    }

    /**
     * Returns this item itself, not a new copy.
     */
    public SCItem4 getDuplicateItem() {
        return this;
    }

    public void onCommand(JFrame parent,
                          int ID,
                          Enumeration selectedItems,
                          int hint) {

        // Ids 100 and 107 both open the properties dialog. Any id other than 100, 102, 106 or 107
        // is ignored, and hint is not read.
        switch (ID) {
            case 100:
            case 107:
				SQLRemoteMessageTypeProperties.showDialog(parent, _sqlRemoteMessageType);
                break;

            case 102:
                copyItems(parent, selectedItems);
                break;

			case 106:
	            deleteItems(parent, selectedItems);
	            break;
        }
    }

    @Override
    public void releaseResources() {
        // Nulls both references before the inherited cleanup runs, after which the item no longer
        // holds its container or message type.
        _sqlRemoteMessageTypeSetDC = null;
        _sqlRemoteMessageType = null;
        super.releaseResources();
    }
}
