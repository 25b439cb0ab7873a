/*
 * Hosts a TableEditor for one table in a "Columns" details tab and connects it to the viewer
 * framework as a details panel with one item and one container. onSetActive fills the editor,
 * restores the saved column widths and sort order, and registers this panel as a listener;
 * onKillActive unregisters it. Focus gain and selection, model, caret and popup events all call
 * updateSelection, which tells the viewer manager whether the single TableEditorItem counts as
 * selected. The item builds the cut, copy, delete, paste and properties menus once, caches them
 * and maps command ids onto editor operations. The container passes most requests on to the
 * TableTC and searches column names, while header changes are written to the profile.
 */
package welredex.sa.plugin;

import com.sybase.central.SCContainer;
import com.sybase.central.SCDetailsContainer;
import com.sybase.central.SCDetailsPanel4;
import com.sybase.central.SCItem;
import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCSearchHit;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.SCViewerManager;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnySearchHit;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyException;
import com.sybase.sqlanywhere.util.SQLAnyGridBagPanel;
import com.sybase.sqlanywhere.util.SQLAnyPanelConstants;
import com.sybase.sqlanywhere.util.SQLAnyUtils;
import com.sybase.util.DialogUtils;
import com.sybase.util.UIUtils;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SATable;
import welredex.sa.plugin.tableeditor.TableEditor;
import welredex.sa.plugin.tableeditor.TableEditorCaretEvent;
import welredex.sa.plugin.tableeditor.TableEditorCaretListener;
import welredex.sa.plugin.tableeditor.TableEditorHeaderEvent;
import welredex.sa.plugin.tableeditor.TableEditorHeaderListener;
import welredex.sa.plugin.tableeditor.TableEditorPopupEvent;
import welredex.sa.plugin.tableeditor.TableEditorPopupListener;
import welredex.sa.plugin.tableeditor.TableEditorSearchHit;
import welredex.sa.plugin.tableeditor.TableEditorTableModel;

import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

public class TableEditorPanel extends SQLAnyGridBagPanel implements SCDetailsPanel4, FocusListener, ListSelectionListener, TableModelListener, TableEditorCaretListener, TableEditorPopupListener, TableEditorHeaderListener, ModeChangeListener {

  /**
   * the default configurable hosting tab panel name
   */
  protected static final String STR_PANEL_NAME_COLUMNS = Support.getString("TABP_COLUMNS");

  /**
   * the plug-in's profile settings.
   */
  protected static final SCProfile PROFILE = Support.getProfile();

  /**
   * the Viewer's profile key for the editor's header column widths.
   */
  protected String _widthsProfileKey = getClass().getName() + ".widths";

  /**
   * the Viewer's profile key for the editor's sort criteria.
   */
  protected String _sortProfileKey = getClass().getName() + ".sort";

  /**
   * the manager for all the details panels current active in the Viewer.
   */
  protected SCViewerManager _viewerManager;

  /**
   * the panel name.
   */
  protected String _panelName;

  /**
   * the table editor.
   */
  protected TableEditor _tableEditor;

  /**
   * the table editor item.
   */
  protected TableEditorItem _tableEditorItem;

  /**
   * the table editor item array.
   */
  protected SCItem[] _tableEditorItemArray;

  /**
   * the table editor details container.
   */
  protected TableEditorDetailsContainer _tableEditorDetailsContainer;

  /**
   * is this panel active?
   */
  protected boolean _isActive;

  /**
   * is this panel in the process of being deactivated?
   */
  protected boolean _isDeactivating;

  /**
   * the TableTC for this panel.
   */
  protected TableTC _tableTC;

  /**
   * the model class for this panel.
   */
  protected SATable _table;

  /**
   * the model class for this panel.
   */
  protected SADatabase _database;

  /**
   * the table editor's Cut, Copy, Delete, Paste and Properties popup menu items for the lifetime of this panel.
   */
  protected SQLAnyMenuItem _cutPopupMenuItem;
  /**
   * The Popup fields are set when getContextMenu builds the popup menu, and the Context fields
   * when it builds the non-popup menu. Each later request for that menu kind refreshes their
   * enabled state from the editor.
   */
  protected SQLAnyMenuItem _cutContextMenuItem;
  protected SQLAnyMenuItem _copyPopupMenuItem;
  protected SQLAnyMenuItem _copyContextMenuItem;
  protected SQLAnyMenuItem _deletePopupMenuItem;
  protected SQLAnyMenuItem _deleteContextMenuItem;
  protected SQLAnyMenuItem _pastePopupMenuItem;
  protected SQLAnyMenuItem _pasteContextMenuItem;
  protected SQLAnyMenuItem _propertiesPopupMenuItem;
  protected SQLAnyMenuItem _propertiesContextMenuItem;

  /**
   * Returns whether:<p> the "Columns" tab in the details pane is selected, and the displayed details panels is not related to a
   * scviewer.
   * 
   * @return <i>true</i> if the column editor is in view; <i>false</i> otherwise.
   */
  public static boolean isColumnDetailsTabSelected() {
    // Both conditions must hold: the tab named by the COLUMNS string is selected, and the viewer
    // support reports no scviewer details panel type for the selected panel.
    return Support.isDetailsTabSelected(STR_PANEL_NAME_COLUMNS) && Support.getViewerSupport().getSCViewerDetailsPanelTypeForSelectedDetailsPanel() == null;
  }

  /**
   * Default Constructor.
   * 
   * @param tableTC
   *          the table container to which this panel pertains.
   */
  public TableEditorPanel(final TableTC tableTC) {
    super(SQLAnyPanelConstants.INSETS_NONE);
    _tableTC = tableTC;
    // The table and database both come from tableTC, so tableTC must be non-null and must return a
    // table.
    _table = tableTC.getTable();
    _database = _table.getDatabase();

    _panelName = Support.getString("TABP_COLUMNS");
    _tableEditor = new TableEditor(tableTC);
    // The scroll pane sits in grid cell (0,0) with weight 1.0 in both directions and BOTH fill, so
    // it takes all the panel's space.
    add(_tableEditor.getScrollPane(), 0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SQLAnyPanelConstants.INSETS_NONE);
    _tableEditorItem = new TableEditorItem();
    // The same one-element array is passed by every updateSelection call that reports the item as
    // selected.
    _tableEditorItemArray = new SCItem[] {_tableEditorItem};
    // Both inner objects are built after _tableTC and _panelName are set, because their
    // constructors pass those outer fields to their superclasses.
    _tableEditorDetailsContainer = new TableEditorDetailsContainer();
  }

  // DetailsPanel/Container interface methods ===================================

  /*
   * (non-Javadoc)
   * 
   * @see com.sybase.central.SCDetailsPanel#destroy()
   */
  @Override
  public void destroy() {
    _viewerManager = null;
    _panelName = null;

    if (_tableEditor != null) {
      // onKillActive runs before the editor is destroyed, so the listeners are removed from a live
      // editor and the panel is unregistered from Support and the mode manager.
      onKillActive();
      _tableEditor.destroy();
    }
    _tableEditor = null;

    if (_tableEditorItem != null) {
      // Resources are released before the references are dropped. Each block is null-checked, so a
      // second destroy skips the editor and the inner objects.
      _tableEditorItem.releaseResources();
    }
    if (_tableEditorDetailsContainer != null) {
      _tableEditorDetailsContainer.releaseResources();
    }
    _tableEditorItem = null;
    _tableEditorItemArray = null;
    _tableEditorDetailsContainer = null;

    _tableTC = null;
    _table = null;
    _database = null;
    _cutPopupMenuItem = null;
    _cutContextMenuItem = null;
    _copyPopupMenuItem = null;
    _copyContextMenuItem = null;
    _deletePopupMenuItem = null;
    _deleteContextMenuItem = null;
    _pastePopupMenuItem = null;
    _pasteContextMenuItem = null;
    _propertiesPopupMenuItem = null;
    _propertiesContextMenuItem = null;
    // remove for GC
    DialogUtils.removeComponents(this);
  }

  public void releaseResources() {
  }

  /**
   * Returns the editor component.
   * 
   * @return the editor component.
   */
  public TableEditor getTableEditor() {
    return _tableEditor;
  }

  /**
   * Returns the table editor item.
   * 
   * @return TableEditorItem the editor item for this panel.
   */

  public TableEditorItem getTableEditorItem() {
    return _tableEditorItem;
  }

  public SADatabase getDatabase() {
    return _database;
  }

  public JComponent getJComponent() {
    return this;
  }

  public void redisplayItem(final SCItem item) {
  }

  public void addItem(final SCItem item) {
  }

  public void deleteItem(final SCItem item) {
  }

  /**
   * Returns false only when the user picks cancel in the save prompt, which vetoes the
   * deactivation. A "yes" returns whatever save reports. canModeChange reuses this result.
   */
  public boolean onKillActiveNotification() {
    if (_tableEditor == null) {
      return true;
    }
    if (_tableEditor.isEditing()) {
      // A cell edit still in progress is stopped first, so its value is part of the editor's state
      // before isModified is checked.
      _tableEditor.stopCellEditing();
    }

    // if table is being repopulated or removed, then don't bother saving any changes.
    if (_tableEditor.isRepopulating() || _tableEditor.isRemoving()) {
      return true;
    }
    if (_tableEditor.isModified()) {
      // Answer 0 saves, answer 1 discards, and answer 2 or any other value cancels.
      switch (Support.showQuestionYesNoCancel(MessageText.format(Support.getString("TABLEEDIT_QUES_CONFIRM_SAVE"), new Object[] {_table.getDisplayName()}))) {
        case 0: // yes == save
          return _tableEditor.save(Support.getViewerFrame());
        case 1: // no
          // if table exists in database then revert.
          if (!_table.isLoaded()) {
            // The removing flag is set before the container is removed. If this method is entered
            // again during the removal, it returns true at the repopulating/removing check instead
            // of prompting again.
            _tableEditor.setRemoving(true);
            _tableTC.remove();
          } else {
            // The revert here passes false, while the revert menu command passes true.
            _tableEditor.revert(Support.getViewerFrame(), false);
          }
          return true;
        case 2: // cancel ==> return false
        default:
          return false;
      }
    }
    return true;
  }

  public SCDetailsContainer getSCDetailsContainer() {
    return _tableEditorDetailsContainer;
  }

  public void setSCDetailsContainer(final SCDetailsContainer logContainer) {
  }

  public void selectFirstItem() {
  }

  public void selectAllItems() {
    _tableEditor.selectAllItems();
  }

  public void invertSelectedItems() {
    _tableEditor.invertSelectedItems();
  }

  /**
   * Updates the selected details items accordingly.
   */
  public void updateSelection() {
    if (_tableEditor == null) {
      return;
    }
    // Nothing counts as selected only when the editor is neither editing nor has a selected row;
    // otherwise the single item is reported. _viewerManager must have been set through
    // setViewerManager before any listener event arrives.
    if (!_tableEditor.isEditing() && _tableEditor.getSelectedRow() == -1) {
      _viewerManager.setSelectedDetailsItems(null);
    } else {
      _viewerManager.setSelectedDetailsItems(_tableEditorItemArray);
    }
  }

  public void setViewerManager(final SCViewerManager viewerManager) {
    _viewerManager = viewerManager;
  }

  public void onSetActive() {
    // if already active, do nothing.
    if (_isActive) {
      return;
    }

    // The editor is populated before the preferences are applied, because both preference methods
    // read the editor's column count. The listeners are added after the restored sort, so model
    // events from populate and sort do not reach updateSelection.
    _tableEditor.populate();
    _applyHeaderWidthsPreference();
    _applySortIndexPreference();
    _tableEditor.addFocusListener(this);
    _tableEditor.getSelectionModel().addListSelectionListener(this);
    _tableEditor.getModel().addTableModelListener(this);
    _tableEditor.addTableEditorCaretListener(this);
    _tableEditor.addTableEditorPopupListener(this);
    _tableEditor.addTableEditorHeaderListener(this);
    Support.addTableEditorPanel(this);
    Support.getModeManager().addModeChangeListener(this);
    _isActive = true;
  }

  public void onKillActive() {
    // if already deactivating, do nothing.
    if (_isDeactivating) {
      return;
    }
    // The flag stops re-entry while deactivation is in progress. Listeners are removed only when
    // an editor exists, but the Support and mode-manager unregistration always happens.
    _isDeactivating = true;
    if (_tableEditor != null) {
      _tableEditor.removeFocusListener(this);
      _tableEditor.getSelectionModel().removeListSelectionListener(this);
      _tableEditor.getModel().removeTableModelListener(this);
      _tableEditor.removeTableEditorCaretListener(this);
      _tableEditor.removeTableEditorPopupListener(this);
      _tableEditor.removeTableEditorHeaderListener(this);
    }

    Support.removeTableEditorPanel(this);
    Support.getModeManager().removeModeChangeListener(this);
    _isActive = false;
    _isDeactivating = false;
  }

  // DetailsContainer/Panel interface methods ===================================

  public String getPanelName() {
    return _panelName;
  }

  public void setPanelName(final String panelName) {
    _panelName = panelName;
  }

  public void onOpen(final SCContainer container) {
  }

  public void refresh() {
  }

  // FocusListener interface methods ===================================

  public void focusGained(final FocusEvent e) {
    updateSelection();
  }

  public void focusLost(final FocusEvent e) {
  }

  // ListSelectionListener interface methods ===================================

  public void valueChanged(final ListSelectionEvent e) {
    updateSelection();
  }

  // TableModelListener interface methods ===================================

  public void tableChanged(final TableModelEvent e) {
    updateSelection();
  }

  // TableEditorCaretListener interface methods ===================================

  public void caretUpdate(final TableEditorCaretEvent e) {
    updateSelection();
  }

  // TableEditorPopupListener interface methods ===================================

  public void popupMenuRequested(final TableEditorPopupEvent e) {
    updateSelection();
    _showPopupMenu(e);
  }

  // TableEditorHeaderListener interface methods ===================================

  public void columnWidthsChanged(final TableEditorHeaderEvent e) {
    int[] widths = e.getColumnWidths();
    // The widths are stored as a profile integer list. The key is built from the runtime class
    // name, so a subclass keeps its own setting.
    PROFILE.writeString(_widthsProfileKey, SQLAnyUtils.buildProfileIntegerList(widths));
  }

  public void sortingChanged(final TableEditorHeaderEvent e) {
    int col = e.getSortColumn();
    boolean sortAscending = e.isAscending();
    int sort = 0; // none
    if (col == -1) {
      sort = 0; // none
    } else {
      // The column is stored shifted by one, so column 0 descending (-1) can be told apart from no
      // sort (0). For example, column 2 ascending is stored as 3 and column 2 descending as -3.
      sort = sortAscending ? col + 1 : -col - 1;
    }
    PROFILE.writeString(_sortProfileKey, String.valueOf(sort));
  }

  // ModeChangeListener interface methods ===================================

  public boolean canModeChange() {
    // A mode change can therefore show the save prompt, and it is refused if the user cancels.
    return onKillActiveNotification();
  }

  public void modeChanged(ModeManager.Mode oldMode, ModeManager.Mode newMode) {
  }

  public void modeChanged(boolean restart) {
  }

  // internal methods ===================================

  protected void _showPopupMenu(final TableEditorPopupEvent e) {

    // get the context menu and display it.
    if (_viewerManager != null) {
      // A null entry in the built array becomes a separator in the popup.
      JMenuItem[] popupMenuItems = _viewerManager.buildContextMenuItems();
      if (popupMenuItems != null) {
        JPopupMenu popupMenu = new JPopupMenu((String) null);
        MouseEvent me = e.getMouseEvent();
        for (JMenuItem element : popupMenuItems) {
          if (element == null) {
            popupMenu.addSeparator();
          } else {
            popupMenu.add(element);
          }
        }

        _viewerManager.setPopupMenu(popupMenu);
        // The popup is registered with the manager, and the show call is bracketed by startWait
        // and endWait. The cast requires the mouse event's source to be a JComponent.
        _viewerManager.startWait();
        UIUtils.showJPopupMenu(popupMenu, (JComponent) me.getSource(), me.getPoint());
        _viewerManager.endWait();
      }
    }
  }

  protected void _applyHeaderWidthsPreference() {
    if (_tableEditor == null) {
      return;
    }
    // read the widths preference.
    String str = PROFILE.readString(_widthsProfileKey);
    if (str == null) {
      return;
    }

    int[] widths = SQLAnyUtils.parseProfileIntegerList(str);
    // The widths are applied by column-model position from 0. If fewer widths are stored than
    // there are columns, the remaining columns keep their current widths.
    int nWidthCount = widths.length;
    int nVisibleColumnCount = _tableEditor.getColumnCount();
    TableColumnModel columnModel = _tableEditor.getColumnModel();

    // if there are more widths stored than visible columns, trim the width array.
    if (nWidthCount > nVisibleColumnCount) {
      int[] copyOfWidths = new int[nVisibleColumnCount];
      System.arraycopy(widths, 0, copyOfWidths, 0, nVisibleColumnCount);
      widths = copyOfWidths;
    }
    // The loop runs over the smaller of the two counts, so there are never more widths than
    // columns.
    int nColCount = Math.min(nWidthCount, nVisibleColumnCount);
    for (int i = 0; i < nColCount; i++) {
      // validate the width value.
      int width = widths[i];
      // Each width is clamped to the range 15 to 4000. A stored 8 becomes 15, and a stored 5000
      // becomes 4000.
      if (width < 15) {
        width = 15; // min
      } else if (width > 4000) {
        width = 4000; // max
      }
      columnModel.getColumn(i).setPreferredWidth(width);
    }
  }

  protected void _applySortIndexPreference() {
    // read the sort index preference.
    String str = PROFILE.readString(_sortProfileKey);
    if (str == null) {
      return;
    }

    // This first parse only validates the value. A non-numeric value, or one whose magnitude
    // exceeds the column count, leaves the editor's sort unchanged.
    try {
      // validate the sort index value.
      int sortIndex = Integer.parseInt(str);
      if (Math.abs(sortIndex) > _tableEditor.getColumnCount()) {
        return;
      }
    } catch (NumberFormatException nfe) {
      return;
    }

    int nSortVal = Integer.parseInt(str);
    int nCol;
    boolean bAsc;
    // This decodes the value written by sortingChanged. With 5 columns, "-3" gives column 2
    // descending, "5" gives column 4 ascending, and "0" gives sort(-1, true).
    if (nSortVal == 0) {
      nCol = -1;
      bAsc = true;
    } else {
      nCol = Math.abs(nSortVal) - 1;
      bAsc = nSortVal > 0 ? true : false;
    }
    _tableEditor.sort(nCol, bAsc);
  }

  /**
   * Item holding the business logic for the panel's context menu commands.
   */
  public class TableEditorItem extends SQLAnyBaseItem {

    /**
     * Default Constructor.
     */
    TableEditorItem() {
      // The item has an empty name and is tied to the outer TableTC.
      super("", _tableTC);
    }

    // SCItem interface methods =========================

    public SCMenu getContextMenu(final boolean bPopup, final Enumeration selectedItems) {
      if (_tableEditor == null) {
        return null;
      }

      // if the requested menu has not been built yet.
      if (bPopup && _popupMenu == null || !bPopup && _contextMenu == null) {
        SQLAnyMenu grandTotalMenu = new SQLAnyMenu();
        if (!bPopup) {
          // save to db
          grandTotalMenu.addItem(new SQLAnyMenuItem(3214, Support.ICON_SAVE_TO_DB, Support.getString("TABLEEDIT_CTXT_MENU_SAVE"), Support.getString("TABLE_CTXT_MHNT_SAVE"), KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
          // revert to db
          grandTotalMenu.addItem(new SQLAnyMenuItem(3215, Support.getString("TABLEEDIT_CTXT_MENU_REVERT"), Support.getString("TABLE_CTXT_MHNT_REVERT")));
          grandTotalMenu.addItem(new SQLAnyMenuItem());
        }
        // cut
        SQLAnyMenuItem cut = new SQLAnyMenuItem(101, Support.ICON_CUT, Support.getString("TABLEEDIT_CTXT_MENU_CUT"), Support.getString("MHNT_CUT"));
        grandTotalMenu.addItem(cut);
        // copy
        SQLAnyMenuItem copy = new SQLAnyMenuItem(102, Support.ICON_COPY, Support.getString("TABLEEDIT_CTXT_MENU_COPY"), Support.getString("MHNT_COPY"));
        grandTotalMenu.addItem(copy);
        // delete
        SQLAnyMenuItem delete = new SQLAnyMenuItem(106, Support.ICON_DELETE, Support.getString("TABLEEDIT_CTXT_MENU_DELETE"), Support.getString("MHNT_DELETE"));
        grandTotalMenu.addItem(delete);
        grandTotalMenu.addItem(new SQLAnyMenuItem());
        // paste
        SQLAnyMenuItem paste = new SQLAnyMenuItem(103, Support.ICON_PASTE, Support.getString("TABLEEDIT_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE"));
        grandTotalMenu.addItem(paste);
        grandTotalMenu.addItem(new SQLAnyMenuItem());
        // column properties
        SQLAnyMenuItem colProps = new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, Support.getString("TABLEEDIT_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES"));
        grandTotalMenu.addItem(colProps);

        if (bPopup) {
          _popupMenu = grandTotalMenu;
          _cutPopupMenuItem = cut;
          _copyPopupMenuItem = copy;
          _deletePopupMenuItem = delete;
          _pastePopupMenuItem = paste;
          _propertiesPopupMenuItem = colProps;
        } else {
          _contextMenu = grandTotalMenu;
          _cutContextMenuItem = cut;
          _copyContextMenuItem = copy;
          _deleteContextMenuItem = delete;
          _pasteContextMenuItem = paste;
          _propertiesContextMenuItem = colProps;
        }
      }
      // The cached items outlive the editor state they were built for, so their enabled flags are
      // recomputed from the editor on every request.
      if (bPopup) {
        _cutPopupMenuItem.setEnabled(_tableEditor.canCut());
        _copyPopupMenuItem.setEnabled(_tableEditor.canCopy());
        _deletePopupMenuItem.setEnabled(_tableEditor.canDelete());
        _pastePopupMenuItem.setEnabled(_tableEditor.canPaste());
        _propertiesPopupMenuItem.setEnabled(_tableEditor.canShowColumnProperties());
      } else {
        _cutContextMenuItem.setEnabled(_tableEditor.canCut());
        _copyContextMenuItem.setEnabled(_tableEditor.canCopy());
        _deleteContextMenuItem.setEnabled(_tableEditor.canDelete());
        _pasteContextMenuItem.setEnabled(_tableEditor.canPaste());
        _propertiesContextMenuItem.setEnabled(_tableEditor.canShowColumnProperties());
      }

      return bPopup ? _popupMenu : _contextMenu;
    }

    public int[] getEnabledContextCmdIds() {
      // save, new column
      return new int[] {3214, 3004};
    }

    public int getEnabledViewerToolBarButtons(final Enumeration selectedItems) {

      if (_tableEditor == null) {
        return 0;
      }

      // Each capability adds its own bit. For example, an editor that can only copy and paste
      // gives 0x08 | 0x10 = 0x18.
      int nEnabledButtons = 0;
      if (_tableEditor.canUndo()) {
        nEnabledButtons |= 0x80;
      }
      if (_tableEditor.canCut()) {
        nEnabledButtons |= 0x04;
      }
      if (_tableEditor.canCopy()) {
        nEnabledButtons |= 0x08;
      }
      if (_tableEditor.canDelete()) {
        nEnabledButtons |= 0x20;
      }
      if (_tableEditor.canPaste()) {
        nEnabledButtons |= 0x10;
      }
      if (_tableEditor.canShowColumnProperties()) {
        nEnabledButtons |= 0x40;
      }
      return nEnabledButtons;
    }

    public void onCommand(final JFrame ownerFrame, final int nCmdId, final Enumeration selectedItems, final int nModifiers) {

      // The cut, copy, paste, delete and undo commands call updateSelection afterwards because
      // they can change the editor's rows or selection. Any id not listed here is ignored.
      switch (nCmdId) {
        case 101: { // cut
          _tableEditor.cut(ownerFrame);
          updateSelection();
        }
          break;
        case 102: { // copy
          _tableEditor.copy(ownerFrame);
          updateSelection();
        }
          break;
        case 3214: { // save
          _tableEditor.save(ownerFrame);
        }
          break;
        case 3215: { // revert
          // The revert here passes true, unlike the false passed from onKillActiveNotification.
          _tableEditor.revert(ownerFrame, true);
        }
          break;
        case 103: { // paste
          _tableEditor.paste(ownerFrame);
          updateSelection();
        }
          break;
        case 106: { // delete
          _tableEditor.delete(ownerFrame);
          updateSelection();
        }
          break;
        case 109: { // undo
          _tableEditor.undo(ownerFrame);
          updateSelection();
        }
          break;
        case 107: { // column properties
          _tableEditor.showColumnProperties(ownerFrame);
        }
          break;
        case 3004: { // new column
          _tableEditor.newColumn();
        }
      }
    }

    public SCItem4 getDuplicateItem() {
      // The item itself is returned, not a new instance.
      return this;
    }
  } // Class TableEditorItem

  /**
   * Table Container component class.
   */
  class TableEditorDetailsContainer extends SQLAnyBaseDetailsContainer {

    /**
     * Strictly an engine method.
     */
    public boolean open() {
      return true;
    }

    /**
     * Strictly an engine method.
     * 
     * @throws SQLAnyException
     */
    public void populate() throws SQLAnyException {
    }

    /**
     * Returns the Viewer's SCProfile.
     * 
     * @return SCProfile
     */
    public SCProfile getSCProfile() {
      return Support.getProfile();
    }

    // Methods ===================================

    /**
     * Default Constructor.
     * <p>
     */
    TableEditorDetailsContainer() {
      // The container takes the outer _panelName, which must already be set when it is
      // constructed.
      super(_panelName, null);
    }

    public SCMenu getContextMenu(final boolean bPopup, final Enumeration selectedItems) {
      // Menus, toolbar buttons and commands are delegated to the TableTC, while the editor's own
      // commands are handled by TableEditorItem.
      return _tableTC.getContextMenu(bPopup, selectedItems);
    }

    public SCMenu getCreationMenu() {
      return _tableTC.getCreationMenu();
    }

    public SCToolBarButton[] getCreationToolBarButtons() {
      return _tableTC.getCreationToolBarButtons();
    }

    public SCToolBarButton[] getContextToolBarButtons() {
      return _tableTC.getContextToolBarButtons();
    }

    public int[] getEnabledContextCmdIds() {
      // Returns null once areResourcesReleased reports true; otherwise it returns the item's fixed
      // save and new-column ids.
      if (areResourcesReleased()) {
        return null;
      }
      return _tableEditorItem.getEnabledContextCmdIds();
    }

    public void onCommand(final JFrame ownerFrame, final int nCmdId, final Enumeration items, final int nModifiers) {
      _tableTC.onCommand(ownerFrame, nCmdId, items, nModifiers);
    }

    public boolean search(String text, int[] flags, String[] displayNames) {
      // The pattern comes from the search text and flags. Only column names are matched, using
      // find, so a match anywhere in a name counts as a hit.
      Pattern pattern = SQLAnySearchHit.getPattern(text, flags);
      ArrayList<TableEditorSearchHit> hits = null;
      String[] tableFullDisplayNames = null;
      for (SAColumn col : _getTableColumns()) {
        String colName = col.getName();
        Matcher matcher = pattern.matcher(colName);
        if (matcher.find()) {
          // The hit list and the table's full display names are created only on the first match,
          // so a search with no hits allocates neither.
          if (hits == null) {
            hits = new ArrayList<TableEditorSearchHit>();
            tableFullDisplayNames = _tableTC.getFullDisplayNameAsStringArray();
          }
          hits.add(new TableEditorSearchHit(col.getIcon(), colName, col.getDisplayType(), new String[] {Support.getString("TABP_COLUMNS")}, Support.getProviderTC(), tableFullDisplayNames));
        }
      }

      if (hits != null) {
        // let the search manager know that search results have been found.
        Support.getViewerSupport().addSearchHits(hits.toArray(new SCSearchHit[hits.size()]));
      }
      // make sure to tell the search manager that the scviewer are done being searched.
      Support.getViewerSupport().searchComplete(this);
      return true;
    }
  } // Class TableEditorDetailsContainer

  protected Vector<SAColumn> _getTableColumns() {
    // The cast requires the editor's model to be a TableEditorTableModel.
    TableEditorTableModel model = (TableEditorTableModel) _tableEditor.getModel();
    Vector<SAColumn> rows = model.getDataVector();
    if (rows != null) {
      return rows;
    }
    // If the model has no data yet, the editor is populated and the data vector is read again.
    _tableEditor.populate();
    rows = model.getDataVector();
    return rows;
  }

}
