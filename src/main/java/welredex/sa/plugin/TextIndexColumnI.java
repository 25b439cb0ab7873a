package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAColumn;
import welredex.sa.SAException;
import welredex.sa.SATextIndexColumn;
import welredex.sa.plugin.properties.ColumnProperties;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Represents a column within a text index object item within a text index set.
 */
public class TextIndexColumnI extends SQLAnyBaseItem
{

  /** The TextIndexTC instance to which this container belongs. */
  protected TextIndexTC _textIndexTC;

  /** The SATextIndexColumn instance to which this container belongs. */
  protected SATextIndexColumn _textIndexColumn;

  /**
   * Creates a new TextIndexColumnI instance belonging to the specified
   * TextIndexTC instance and using the specified SATextIndexColumn instance.
   * 
   * @param textIndex
   *          the TextIndexTC instance to which this container belongs.
   * @param textIndexColumn
   *          the SATextIndexColumn instance to which this container belongs.
   */
  public TextIndexColumnI(TextIndexTC textIndex,
    SATextIndexColumn textIndexColumn)
  {
    // Like the text configuration item, the label is fixed at construction from the index column's
    // display name.
    super(textIndexColumn.getDisplayName(), textIndex,
      textIndexColumn);

    _textIndexTC = textIndex;
    _textIndexColumn = textIndexColumn;
  }

  /**
   * Gets the owning object TC instance.
   * <p>
   * 
   * @return the TextIndexTC instance to which this container belongs.
   */
  public TextIndexTC getTextIndexTC()
  {
    return _textIndexTC;
  }

  /**
   * Gets the SATextIndexColumn instance to which this container belongs.
   * <p>
   * 
   * @return the SATextIndexColumn instance to which this container belongs.
   */
  public SATextIndexColumn getColumn()
  {
    return _textIndexColumn;
  }

  /**
   * Gets the large image displayed for this item.
   * <p>
   * This method is called once when the TextIndexColumnI item is displayed in a
   * viewer.
   * 
   * @return An instance of <code>ImageIcon</code> containing the large image
   *         representing the TextIndexColumnI item. A null value indicates no large image
   *         is available.
   */
  public Icon getLargeImage()
  {
    return _getIcon(true);
  }

  // ==================== BEGIN OTHER METHODS ================================

  /**
   * Gets the image displayed for this item.
   * <p>
   * This method is called once when the TextIndexColumnI item is displayed in a
   * viewer.
   * 
   * @return An instance of ImageIcon containing the small image representing
   *         the TextIndexColumnI item. A null value indicates no small image is
   *         available.
   */
  public Icon getImage(boolean forOpenState)
  {
    return _getIcon(false);
  }

  /**
   * Gets a String that describes the type of this item. For normal Sybase
   * Central objects this name usually appears in the first column in the Items
   * Pane and in the Item Type menu item of the Edit object menu item
   * (context-sensitive menu item name varies depending on object type).
   * <p>
   * 
   * @return a user-friendly name that describes the type of item this is.
   */
  public String getSCItemType()
  {
    return _textIndexColumn.getDisplayType();
  }

  /**
   * Gets the funnel item's display string for the specified column.
   * <p>
   * Each TextIndexColumnI item has a display string that it can pass to Sybase
   * Central for the column that indicates the 'state' of this item.
   * 
   * @param column
   *          an int index identifying which of the columns being displayed for
   *          this item the text string is requested for.
   * 
   * @return a String object containing this item's display string.
   */
  public String getDisplayName(int column)
  {
    // Every column read may query the underlying table column. A failure shows the error and
    // leaves a null cell, so one broken column can show a dialog for each cell that is rendered.
    try
    {
      switch (column)
      {

        case 0: // implicit display name
          return _textIndexColumn.getDisplayName();

        case 1: // name
          return _textIndexColumn.getColumnName();

        case 2: // column id
          return String.valueOf(_textIndexColumn.getColumnId());

        case 3: // object id
          // Columns 3 to 9 come from the table column, not from the text index column; only
          // columns 0 to 2 read _textIndexColumn directly.
          return SQLAnyUtils.toString(_getTableColumn().getObjectId());

        case 4: // data type
          return _getTableColumn().getDisplayDataType();

        case 5: // compressed
          // Boolean properties are shown as localized yes/no strings.
          return Support
            .getYesNoString(_getTableColumn().isCompressed());

        case 6: // nullable
          return Support.getYesNoString(_getTableColumn()
            .isNullAllowed());

        case 7: // unique
          return Support.getYesNoString(_getTableColumn()
            .isUnique());

        case 8: // default value
          return _getTableColumn().getValue();

        case 9: // comment
          return SQLAnyUtils.compressWhitespace(_getTableColumn()
            .getComment());

        default:
          return null;
      }
    }
    catch (SAException ex)
    {
      // The SAException is shown to the user, not handled as in the configuration classes.
      Support.showSAException(ex);
      return null;
    }
  }

  /**
   * Gets the context menu that is displayed by Sybase Central for the item.
   * <p>
   * This returns a menu that contains all of the valid actions that can be
   * performed on this item. This is auto-magically added to any multi-page
   * properties sheets that are part of this item (so that this menu does not
   * have to be re-implemented for the Property Sheet context menu).
   * 
   * @param multipleTypes
   *          a boolean indicating whether items of multiple types are selected.
   *          false = multiple types selected. Input value is <code>true</code>
   *          when right-click menu is requested on a Item belonging to a
   *          selected multi-item group. In the context/right-click menu, this
   *          can be used to disable menu items that only make sense on a
   *          particular object type (for instance, an "Edit CliCASA Tag" menu
   *          item should be disabled in a multiple item item).
   *          <p>
   *          It is possible to vary the label displayed for a menu item
   *          depending on how many items are selected. But in case even the
   *          meaning of a given menu item is unclear given the particular
   *          selection of items, it is best to disable the menu item in that
   *          situation.
   * 
   * @return an SCMenu containing all of the operations that are supported for
   *         the item.
   */
  public SCMenu getContextMenu(boolean multipleTypes,
    Enumeration parentOfBatch)
  {
    // Build up the menu the first time through.
    if (_contextMenu != null)
    {
      // The menu is built once and cached; it holds only Properties, so it never depends on the
      // selection.
      return _contextMenu;
    }
    _contextMenu = new SQLAnyMenu();
    _contextMenu.addItem(new SQLAnyMenuItem(107,
      Support.ICON_PROPERTIES,
      Support.getString("TXTINDEXCOL_CTXT_MENU_PROPERTIES"), Support
        .getString("MHNT_PROPERTIES")));

    return _contextMenu;
  }

  /**
   * Returns the IDs of the plugin's viewer items toolbar buttons that are
   * enabled for this item.
   * <p>
   * 
   * @param parentOfBatch
   *          an Enumeration containing all of the parents of the items that
   *          fall within the current selection, or null if none of the
   *          selection is batched.
   * 
   * @return the IDs of the plugin's viewer items toolbar buttons that are
   *         enabled for this item.
   */
  public int getEnabledViewerToolBarButtons(Enumeration parentOfBatch)
  {
    // The fixed mask 64 does not vary with the selection.
    return 64;
  }

  /**
   * Gets a duplicated copy of this item.
   * <p>
   * 
   * @return this item itself; no separate copy is created.
   */
  public SCItem4 getDuplicateItem()
  {
    // No copy is made; the same instance is returned.
    return this;
  }

  // =================== END OTHER METHODS ==================================

  // =================== BEGIN COMMAND METHOD ===============================

  /**
   * Called when a command is invoked on the TextIndexColumnI item. This method
   * handles the special command for the TextIndexColumnI item.
   * 
   * @param ownerFrame
   *          the frame in which a command has been issued.
   * @param command
   *          the command that has been issued on the object.
   * @param parentOfBatch
   *          an Enumeration containing all of the parents of the items that
   *          fall within the current selection, or null if none of the
   *          selection is batched.
   * @param viewID
   *          the ID of the view in which the command was generated.
   */
  public void onCommand(JFrame ownerFrame, int command,
    Enumeration parentOfBatch, int viewID)
  {
    switch (command)
    {
      case 100: // view properties
      case 107: // properties menu item
        try
        {
          // The properties dialog edits the underlying table column, not the text index column
          // entry.
          ColumnProperties.showDialog(ownerFrame,
            _getTableColumn());
        }
        catch (SAException ex)
        {
          Support.showSAException(ex);
        }
        break;
    }
  }

  // ==================== END COMMAND METHOD =================================

  public void releaseResources()
  {
    _textIndexTC = null;
    _textIndexColumn = null;

    super.releaseResources();
  }

  /**
   * Gets SAColumn represented by this item.
   * <p>
   * 
   * @return the SAColumn that this item represents.
   * @throws SAException
   *           if a database error occurs.
   */
  protected SAColumn _getTableColumn() throws SAException
  {
    return _textIndexColumn.getTableColumn();
  }

  /**
   * Gets the icon displayed for the column.
   * <p>
   * 
   * @param isLarge
   *          a boolean, true for a large icon, false for a small icon.
   * 
   * @return an instance of <code>ImageIcon</code> containing the icon
   *         representing the item, or null if no icon is available or if the
   *         icon could not be retrieved.
   */
  protected Icon _getIcon(boolean isLarge)
  {
    // The icon matches the underlying table column's icon; on failure the error is shown and null
    // is returned.
    try
    {
      return _getTableColumn().getIcon(isLarge);
    }
    catch (SAException ex)
    {
      Support.showSAException(ex);
      return null;
    }
  }

}

// end of TextIndexColumnI
