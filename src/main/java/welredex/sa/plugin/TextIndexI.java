package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;

import welredex.sa.SATextIndex;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Represents a 'text index object' item within a text index object set.
 */
public class TextIndexI extends SQLAnyBaseItem
{

  /** The TextIndexSetDC instance to which this container belongs. */
  protected TextIndexSetDC _textIndexSetDC;

  /** The SATextIndex instance to which this container belongs. */
  protected SATextIndex _textIndex;

  /**
   * Creates a new TextIndexI instance belonging to the specified TextIndexSetDC
   * instance and using the specified SATextIndex instance.
   * 
   * @param textIndexSetDC
   *          the TextIndexSetDC instance to which this container belongs.
   * @param textIndex
   *          the SATextIndex instance to which this container belongs.
   */
  public TextIndexI(TextIndexSetDC textIndexSetDC, SATextIndex textIndex)
  {
    // The label is fixed at construction from the text index's display name.
    super(textIndex.getDisplayName(), textIndexSetDC, textIndex);

    _textIndexSetDC = textIndexSetDC;
    _textIndex = textIndex;
  }

  /**
   * Gets the owning objectset DC instance.
   * <p>
   * 
   * @return the TextIndexSetDC instance to which this container belongs.
   */
  public TextIndexSetDC getTextIndexSetDC()
  {
    return _textIndexSetDC;
  }

  /**
   * Gets SATextIndex represented by this item.
   * <p>
   * 
   * @return the SATextIndex that this item represents.
   */
  public SATextIndex getTextIndex()
  {
    return _textIndex;
  }

  /**
   * Gets the large image displayed for this item.
   * <p>
   * This method is called once when the TextIndexI item is displayed in a
   * viewer.
   * 
   * @return An instance of <code>ImageIcon</code> containing the large image
   *         representing the TextIndexI item. A null value indicates no large
   *         image is available.
   */
  public Icon getLargeImage()
  {
    return _textIndex.getLargeIcon();
  }

  // ==================== BEGIN OTHER METHODS ================================

  /**
   * Deletes the specified selected items.
   * 
   * @param ownerFrame
   *          the frame in which this action is being performed.
   * @param items
   *          an ArrayList of items to be deleted.
   * @param isRootDelete
   *          a boolean flag passed on to the shared text index delete
   *          implementation in TextIndexTC.
   */
  public void deleteItems(JFrame ownerFrame, ArrayList items,
    boolean isRootDelete)
  {
    // Deletion, display, menus, commands and duplication are all delegated to shared static
    // helpers in TextIndexTC, so this item and that container behave the same way.
    TextIndexTC._deleteItems(ownerFrame, items, isRootDelete);
  }

  /**
   * Gets the image displayed for this item.
   * <p>
   * This method is called once when the TextIndexI item is displayed in a
   * viewer.
   * 
   * @return An instance of ImageIcon containing the small image representing
   *         the TextIndexI item. A null value indicates no small image is
   *         available.
   */
  public Icon getImage(boolean forOpenState)
  {
    return _textIndex.getIcon();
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
    return _textIndex.getDisplayType();
  }

  /**
   * Gets the funnel item's display string for the specified column.
   * <p>
   * Each TextIndexI item has a display string that it can pass to Sybase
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
    return TextIndexTC._getDisplayName(_textIndex, column);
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
   * @param parentOfBatch
   *          an Enumeration containing all of the parents of the items that
   *          fall within the current selection, or null if none of the
   *          selection is batched.
   * 
   * @return an SCMenu containing all of the operations that are supported for
   *         the item.
   */
  public SCMenu getContextMenu(boolean multipleTypes,
    Enumeration parentOfBatch)
  {
    // The shared helper is given this item and the index; multipleTypes and parentOfBatch are not
    // passed on.
    return TextIndexTC._getContextMenu(this, _textIndex);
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
    // The toolbar mask comes from the shared helper and does not depend on parentOfBatch.
    return TextIndexTC._getEnabledViewerToolBarButtons();
  }

  /**
   * Indicates whether the specified command may be batched together for
   * multiple selected items.
   * <p>
   * 
   * @param commandID
   *          The ID of the command in question.
   * 
   * @return true if this command should be batchable by default.
   */
  public boolean isOkToBatch(int commandID)
  {
    // Batching rules come from the shared helper, so they match those for text indexes shown under
    // TextIndexTC.
    return TextIndexTC._isOkToBatch(commandID);
  }

  /**
   * Gets a duplicated copy of this item.
   * <p>
   * 
   * @return an TextIndexI with the same data as this is currently viewing,
   *         independent of display.
   */
  public SCItem4 getDuplicateItem()
  {
    return TextIndexTC._getDuplicateItem(this);
  }

  // =================== END OTHER METHODS ==================================

  // =================== BEGIN COMMAND METHOD ===============================

  /**
   * Called when a command is invoked on the TextIndexI item. This method
   * handles the special command for the TextIndexI item.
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
  public void onCommand(JFrame ownerFrame, int command, Enumeration parentOfBatch,
    int viewID)
  {
    // The item and its index are both passed because the shared handler may act on either.
    TextIndexTC._onCommand(this, _textIndex, ownerFrame, command, parentOfBatch,
      viewID);
  }

  // ==================== END COMMAND METHOD =================================

  public void releaseResources()
  {
    // The references are cleared before super.releaseResources(); after this call the item must
    // not be used again.
    _textIndexSetDC = null;
    _textIndex = null;

    super.releaseResources();
  }
}

// end of TextIndexI
