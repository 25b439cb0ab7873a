/*
 * Shows one view column as an item under a ViewTC. Every displayed value, icon and type string is
 * read from the wrapped SAViewColumn. The context menu and onCommand share command ids 102 and
 * 107, which copy the selection or open the properties dialog. getDuplicateItem wraps a copy of
 * the column in a new item that has no parent ViewTC.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAException;
import welredex.sa.SAViewColumn;
import welredex.sa.plugin.properties.ViewColumnProperties;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * The <code>ViewColumnI</code> class represents a <code>ViewColumn</code>
 * Item.
 */
public class ViewColumnI extends SQLAnyBaseItem {

  /**
   * Both fields are set in the constructor and set to null in releaseResources.
   */
  protected ViewTC      _viewTC;
  protected SAViewColumn _column;
  
  public ViewColumnI(ViewTC viewTC, SAViewColumn column) {
    super(column.getDisplayName(), viewTC, column);
    _viewTC = viewTC;
    _column = column;
  }

  public ViewTC getViewTC() {
    return _viewTC;
  }

  public SAViewColumn getColumn() {
    return _column;
  }

  public Icon getLargeImage() {
      return _column.getLargeIcon();
  }

  public Icon getImage(boolean largeIcon) {
    return _column.getIcon();
  }

  public String getSCItemType() {
    return _column.getDisplayType();
  }

  /**
   * Each detail column id maps to one column property: 2 is the numeric column id, and 3 is the
   * object id as text. Id 6 compresses the whitespace in the comment so that it fits on one row.
   * Any id outside 0 to 6 returns null.
   */
  public String getDisplayName(int id) {
    switch (id) {
      case 0  : return _column.getDisplayName();
      case 1  : return _column.getName();
      case 2  : return String.valueOf(_column.getColumnId());
      case 3  : return SQLAnyUtils.toString(_column.getObjectId());
      case 4  : return _column.getDisplayDataType();
      case 5  : return Support.getYesNoString(_column.isNullAllowed());
      case 6  : return SQLAnyUtils.compressWhitespace(_column.getComment());
      default : return null;
    }
  }

  /**
   * Returns the context menu for this item.
   * @returns The context menu.
   */
  public SCMenu getContextMenu(boolean multipleObjects, Enumeration selectedItems) {
    // The menu is built once and reused, and it is never changed for multiple selections.
    if (_contextMenu != null) {
      return _contextMenu;
    }

    _contextMenu = new SQLAnyMenu();
    _contextMenu.addItem(new SQLAnyMenuItem(102,
                                            Support.ICON_COPY,
                                            Support.getString("VIEWCOL_CTXT_MENU_COPY"),  
                                            Support.getString("MHNT_COPY")));
    _contextMenu.addItem(new SQLAnyMenuItem());
    _contextMenu.addItem(new SQLAnyMenuItem(107,
                                            Support.ICON_PROPERTIES,
                                            Support.getString("VIEWCOL_CTXT_MENU_PROPERTIES"), 
                                            Support.getString("MHNT_PROPERTIES")));
    return _contextMenu;
  }

  public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {
    // A fixed mask is returned whatever the selection is.
    return 72;
  }

  public SCItem4 getDuplicateItem() {
    try {
      // The copy is wrapped with a null ViewTC, so the new item has no parent view. If duplicate
      // throws SAException, the error is reported and the method returns null.
      SAViewColumn duplicateColumn = _column.duplicate();
      return new ViewColumnI(null, duplicateColumn);
    } catch (SAException ex) {
      Support.handleSAException(ex);
    }
    return null;
  }

  public void onCommand(JFrame frame, int actionId, Enumeration selectedItems, int toggleState) {
    switch (actionId) {
      // Id 107 is the properties menu item's id, and id 100 opens the same dialog. Id 102 matches
      // the copy menu item. Other ids are ignored.
      case 100:
      case 107:
        ViewColumnProperties.showDialog(frame, _column);
        break;
      case 102:
        copyItems(frame, selectedItems);
        break;
      default:
        break;
    }
  }

  public void releaseResources() {
    // Both references are cleared before the base release.
    _viewTC = null;
    _column = null;
    super.releaseResources();
  }
}
