package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAException;
import welredex.sa.SATextConfiguration;
import welredex.sa.plugin.properties.TextConfigurationProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Represents a 'text configuration object' item within a text configuration
 * object set.
 */
public class TextConfigurationI extends SQLAnyBaseItem
{

  /**
   * The TextConfigurationSetTC instance to which this container belongs.
   */
  protected TextConfigurationSetTC _textConfigurationSetTC;

  /** The SATextConfiguration instance to which this container belongs. */
  protected SATextConfiguration _textConfiguration;

  /**
   * Creates a new TextConfigurationI instance belonging to the specified
   * TextConfigurationSetTC instance and using the specified SATextConfiguration
   * instance.
   * 
   * @param textConfigurationSetTC
   *          the TextConfigurationSetTC instance to which this container
   *          belongs.
   * @param textConfiguration
   *          the SATextConfiguration instance to which this container belongs.
   */
  public TextConfigurationI(
    TextConfigurationSetTC textConfigurationSetTC,
    SATextConfiguration textConfiguration)
  {
    // The base item is labelled with the configuration's display name at construction time, so a
    // later rename of the configuration is not reflected in this label.
    super(textConfiguration.getDisplayName(), textConfigurationSetTC,
      textConfiguration);

    // A null set container is allowed here; getDuplicateItem builds items with no owning
    // container.
    _textConfigurationSetTC = textConfigurationSetTC;
    _textConfiguration = textConfiguration;
  }

  /**
   * Gets the owning object TC instance.
   * <p>
   * 
   * @return the TextConfigurationSetTC instance to which this container
   *         belongs.
   */
  public TextConfigurationSetTC getTextConfigurationSetTC()
  {
    return _textConfigurationSetTC;
  }

  /**
   * Gets SATextConfiguration represented by this item.
   * <p>
   * 
   * @return the SATextConfiguration that this item represents.
   */
  public SATextConfiguration getTextConfiguration()
  {
    return _textConfiguration;
  }

  /**
   * Gets the large image displayed for this item.
   * <p>
   * This method is called once when the TextConfigurationI item is displayed in
   * a viewer.
   * 
   * @return An instance of <code>ImageIcon</code> containing the large image
   *         representing the TextConfigurationI item. A null value indicates
   *         no large image is available.
   */
  public Icon getLargeImage()
  {
    // The icon comes from the represented configuration, so every item shows whatever that object
    // supplies, including null.
    return _textConfiguration.getLargeIcon();
  }

  // ==================== BEGIN OTHER METHODS ================================

  /**
   * Deletes the specified selected items.
   * 
   * @param frame
   *          the frame in which this action is being performed.
   * @param items
   *          an ArrayList of TextConfigurationI items to be deleted.
   * @param confirm
   *          a boolean, <code>true</code> to ask the user for confirmation
   *          before the items are deleted.
   */
  public void deleteItems(JFrame frame, ArrayList items, boolean confirm)
  {
    // Confirmation is asked only when confirm is true; when it is false the items are deleted with no
    // prompt. Cancelling the dialog deletes nothing.
    if (confirm && !DeleteObjectsDialog.showDialog(frame, items))
    {
      return;
    }

    // The try block wraps the whole loop, so the first SAException stops deletion. Items before
    // the failure stay deleted and the rest are left untouched.
    try
    {
      Iterator itnr = items.iterator();
      TextConfigurationI nextTxtConfig;

      while (itnr.hasNext())
      {
        // Every element must be a TextConfigurationI, otherwise the cast throws
        // ClassCastException, which is not caught here.
        nextTxtConfig = (TextConfigurationI) itnr.next();

        nextTxtConfig.getTextConfiguration().delete();
      }
    }
    catch (SAException ex)
    {
      Support.handleSAException(frame, ex);
    }
  }

  /**
   * Gets the image displayed for this item.
   * <p>
   * This method is called once when the TextConfigurationI item is displayed in
   * a viewer.
   * 
   * @return An instance of ImageIcon containing the small image representing
   *         the TextConfigurationI item. A null value indicates no small image
   *         is available.
   */
  public Icon getImage(boolean forOpenState)
  {
    return _textConfiguration.getIcon();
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
    // The type label is taken from the configuration object, not from a fixed string in this
    // class.
    return _textConfiguration.getDisplayType();
  }

  /**
   * Gets the funnel item's display string for the specified column.
   * <p>
   * Each TextConfigurationI item has a display string that it can pass to Sybase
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
    // Column 0 is the implicit display name. Columns 1 and up are the COL_ constants of
    // TextConfigurationSetTC, numbered 1 to 10 in declaration order, so this switch must follow
    // any renumbering there.
    switch (column)
    {
      case 0: // implicit display name
        return _textConfiguration.getDisplayName();
        
      case TextConfigurationSetTC.COL_NAME:
        return _textConfiguration.getName();

      case TextConfigurationSetTC.COL_OBJECT_ID:
        // Numeric ids are shown with String.valueOf, which yields the plain decimal text.
        return String.valueOf(_textConfiguration.getObjectId());

      case TextConfigurationSetTC.COL_OWNER:
        return _textConfiguration.getOwner();

      case TextConfigurationSetTC.COL_OWNER_ID:
        return String.valueOf(_textConfiguration.getOwnerId());

      case TextConfigurationSetTC.COL_TERM_BREAKER:
        // This assumes getTermBreaker never returns null; a null result would throw
        // NullPointerException while rendering the column.
        return _textConfiguration.getTermBreaker().getLocalizedName();

      case TextConfigurationSetTC.COL_MIN_TERM_LENGTH:
        return SQLAnyUtils.toString(_textConfiguration.getMinTermLength());

      case TextConfigurationSetTC.COL_MAX_TERM_LENGTH:
        return String.valueOf(_textConfiguration.getMaxTermLength());

      case TextConfigurationSetTC.COL_COLLATION:
        return _textConfiguration.getCollation();

      case TextConfigurationSetTC.COL_STOPLIST:
        // The stoplist entries are joined with single spaces. The two (char)0 arguments and the
        // two false flags are passed through to buildStringList unchanged.
        return SQLAnyUtils.buildStringList(_textConfiguration.getStoplist(), " ",
          (char)0, (char)0, false, false);

      case TextConfigurationSetTC.COL_COMMENT:
        // Runs of whitespace in the comment are compressed so that a multi-line comment fits in
        // one table cell.
        return SQLAnyUtils.compressWhitespace(_textConfiguration.getComment());

      default:
        // Unknown columns return null instead of throwing, so callers must accept a null cell.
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
   * @param parentOfBatch
   *          an Enumeration containing all of the parents of the items that
   *          fall within the current selection, or null if none of the
   *          selection is batched. This may be null if none of the items
   *          currently selected are part of a batch, or it may be an
   *          empty/quirky Enumeration when a batch cannot be started. This is
   *          useful for disabling menu items considered dangerous to use in a
   *          batch, or serve a dual purpose of "start a batch using thisItem".
   * 
   * @return an SCMenu containing all of the operations that are supported for
   *         the item.
   */
  public SCMenu getContextMenu(boolean multipleTypes, Enumeration parentOfBatch)
  {
    // The menu is rebuilt on every call, unlike the cached menus in the containers, and the
    // previous instance in _contextMenu is replaced.
    _contextMenu = new SQLAnyMenu();
    // The ids 101, 102, 106 and 107 must match the cases handled in onCommand for the menu entries
    // to do anything.
    _contextMenu.addItem(new SQLAnyMenuItem(101, Support.ICON_CUT,
      Support.getString("TXTCONFIG_CTXT_MENU_CUT"), Support.getString("MHNT_CUT")));
    _contextMenu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY,
      Support.getString("TXTCONFIG_CTXT_MENU_COPY"), Support
        .getString("MHNT_COPY")));
    _contextMenu.addItem(new SQLAnyMenuItem(106,
      Support.ICON_DELETE, Support
        .getString("TXTCONFIG_CTXT_MENU_DELETE"), Support
        .getString("MHNT_DELETE")));
    // A menu item built with no arguments is added between Delete and Properties.
    _contextMenu.addItem(new SQLAnyMenuItem());
    _contextMenu.addItem(new SQLAnyMenuItem(107,
      Support.ICON_PROPERTIES,
      Support.getString("TXTCONFIG_CTXT_MENU_PROPERTIES"), Support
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
    // The fixed mask 108 is the same for every item and does not depend on the selection.
    return 108;
  }

  /**
   * Gets a duplicated copy of this item.
   * <p>
   * 
   * @return an TextConfigurationI with the same data as this is currently
   *         viewing, independent of display.
   */
  public SCItem4 getDuplicateItem()
  {
    try
    {
      SATextConfiguration dupTextConfig = _textConfiguration
        .duplicate();

      // The duplicate has no owning container, so getTextConfigurationSetTC on it returns null.
      return new TextConfigurationI(null, dupTextConfig);
    }
    catch (SAException ex)
    {
      // On failure the error is reported and null is returned, so callers must accept a null
      // duplicate.
      Support.handleSAException(ex);
      return null;
    }
  }

  // =================== END OTHER METHODS ==================================

  // =================== BEGIN COMMAND METHOD ===============================

  /**
   * Called when a command is invoked on the TextConfigurationI item. This method
   * handles the special command for the TextConfigurationI item.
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
      // Command 100 and the Properties menu id 107 open the same dialog.
      case 100: // view properties
      case 107: // properties menu item
        TextConfigurationProperties.showDialog(ownerFrame,
          _textConfiguration);
        break;

      case 101: // cut
        cutItems(ownerFrame, parentOfBatch);
        break;

      case 102: // copy
        copyItems(ownerFrame, parentOfBatch);
        break;

      case 106: // delete
        // This passes parentOfBatch to a two-argument deleteItems overload that is not the
        // three-argument ArrayList version above.
        deleteItems(ownerFrame, parentOfBatch);
        break;
    }
  }

  // ==================== END COMMAND METHOD =================================

  public void releaseResources()
  {
    // The references are cleared before super.releaseResources(); after this call the item must
    // not be used again.
    _textConfigurationSetTC = null;
    _textConfiguration = null;

    super.releaseResources();
  }

}

// end of TextConfigurationI
