package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SAView;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Class:       ViewI
 * Description: This SCItem implementation represents a SA View
 */
public class ViewI extends SQLAnyBaseItem
{
  /**
   *
   * @summary
   * Construct a new ViewI.
   *
   * @param viewSetDC
   * Its ViewSetDC
   *
   * @param view
   * The underlying SAView object
   */
  public ViewI(final ViewSetDC viewSetDC, final SAView view)
  {
    // The display name is read once, when the item is built; renaming the view later does not
    // change the name given to the base item.
    super(view.getDisplayName(), viewSetDC, view);

    // Both references are kept so that releaseResources can drop them; after release every
    // accessor returns null.
    _viewSetDC = viewSetDC;
    _view = view;
  }

  // ---------------------------------------------------------------------
  // ACCESSORS
  // ---------------------------------------------------------------------

  /**
   *
   * @summary
   * Get its ViewSetDC
   *
   * @return The ViewSetDC
   */
  public ViewSetDC getViewSetDC()
  {
    return _viewSetDC;
  }

  /**
   *
   * @summary
   * Get the underlying SAView object.
   *
   * @return The SAView object
   */
  public SAView getView()
  {
    return _view;
  }

  /**
   *
   * This is used during drag and drop. It is used as the image
   * during the drag operation.
   *
   * @return The large icon that represents this View
   */
  public Icon getLargeImage()
  {
    return _view.getLargeIcon();
  }

  // ---------------------------------------------------------------------
  // DROP, DELETE AND RENAME SUPPORT
  // ---------------------------------------------------------------------

  /**
   *
   * This method deletes the ViewI objects that
   * are contained in the specified list.
   */
  public void deleteItems(final JFrame frame, final ArrayList items, final boolean confirm)
  {
    // All deletion logic is shared in ViewTC, which asks for confirmation first when confirm is
    // true.
    ViewTC._deleteItems(frame, items, confirm);
  }

  /**
   *
   * This method is called to paste the ViewI
   * objects contained in the specified semantic object.
   *
   * @return true if items are successfully pasted
   */
  public boolean pasteItem(final JFrame frame,
                           final Object semObject,
                           final OutputParm<SQLAnySemanticObject> newObject)
  {
    // Only the view and the semantic object are passed on, and the newObject output parameter is
    // never set here.
    return ViewTC._pasteItem(_view, frame, semObject);
  }

  // ---------------------------------------------------------------------
  // METHODS TO SATISFY SCItem
  // ---------------------------------------------------------------------

  /**
   *
   * Return the icon to use for the item
   */
  public Icon getImage(final boolean isOpened)
  {
    return _view.getIcon();
  }

  /**
   *
   * @summary Return the item type to use for this item.
   *
   */
  public String getSCItemType()
  {
    return _view.getDisplayType();
  }

  /**
   *
   * Return the display name to use for this item. The index is
   * specified in case this tabbed page is being shown in a details
   * table and the item just happens to be in a column other than
   * the first column. Otherwise, the index value is ignored.
   */
  public String getDisplayName(final int index)
  {
    // The index is passed on so ViewTC can return the text for the requested details-table column.
    return ViewTC._getDisplayName(_view, index);
  }

  /**
   *
   * @summary
   * Return a context menu with specific objects as items
   */
  public SCMenu getContextMenu(final boolean isOpen,
                               final Enumeration selectedItems)
  {
    return ViewTC._getContextMenu(this,_view,isOpen,selectedItems);
  }

  /**
   *
   * @summary
   * Query what toolbar buttons should be enabled.
   *
   */
  public int getEnabledViewerToolBarButtons(final Enumeration selectedItems)
  {
    return ViewTC._getEnabledViewerToolBarButtons(this,_view,selectedItems);
  }

  /**
   * @summary
   *   Test to see if items can be dropped onto this scitem
   * @param suggestedAction
   *   Suggested default drag operation
   * @param dataFlavors
   *   Data flavors of dragged object
   * @param dragItems
   *   Objects being dragged
   * @return
   *   allowed drag actions
   */
  public int queryDropItems( final int suggestedAction,
                             final DataFlavor[] dataFlavors,
                             final Enumeration dragItems )
  {
    // Only the dragged items decide the result; the suggested action and data flavors are ignored.
    return ViewTC._queryDropItems(this,dragItems);
  }

  /**
   *
   * Query whether this item can be batched with a CTRL-x,c,v
   *
   */
  public boolean isOkToBatch(final int command)
  {
    return ViewTC._isOkToBatch(command);
  }

  /**
   *
   * Return a copy to be used for clipboard
   *
   */
  public SCItem4 getDuplicateItem()
  {
    // Each call builds a new clipboard item from the current view.
    return ViewTC._getDuplicateItem(_view);
  }

  /**
   *
   * Perform the command indicated by the specified id on
   * the specified items. These items, along with this item,
   * will be of the same type or have a common parent.
   */

  public void onCommand(final JFrame frame,
                        final int command,
                        final Enumeration targetItems,
                        final int batchCount)
  {
    // Batching across a multi-item selection is handled in ViewTC through batchCount.
    ViewTC._onCommand(this,_view,frame,command,targetItems,batchCount);
  }

  // ---------------------------------------------------------------------
  // RELEASABLE INTERFACE
  // ---------------------------------------------------------------------

  /**
   *
   * @summary
   * Release any resources.
   *
   */
  public void releaseResources()
  {
    // The fields are cleared before the base class releases its own state. Calling any method that
    // uses _view after this throws NullPointerException.
    _viewSetDC = null;
    _view = null;

    super.releaseResources();
  }

  // ---------------------------------------------------------------------
  // NON-PUBLIC INSTANCE MEMBERS
  // ---------------------------------------------------------------------

  protected ViewSetDC _viewSetDC;
  protected SAView _view;
}
