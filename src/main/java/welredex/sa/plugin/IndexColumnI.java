package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.db.DBIndexColumn;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAColumn;
import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAIndex;
import welredex.sa.SAIndexColumn;
import welredex.sa.SAViewColumn;
import welredex.sa.plugin.properties.ColumnProperties;
import welredex.sa.plugin.properties.ViewColumnProperties;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Represents an index column item, a column included in an index.
 */
public class IndexColumnI extends SQLAnyBaseItem {

    /**
     * Enumeration of the kinds of columns that may be indexed.
     */
    protected enum ItemType {

        /** Column from a table. */
        TABLECOLUMN,        

        /** Column from a view. */
        VIEWCOLUMN,
    }

    /**
     * Creates an index column using the given index column object
     * obtained from the cache.
     *
     * @param
     *     index The index the column is added to.
     *
     * @param
     *     column The index column in the cache.
     *
     * @return
     *     A new SAIndexColumn object.
     */
    public static SAIndexColumn buildIndexColumn(SAIndex index, DBIndexColumn column) {
        // Only the name and the sort direction are copied from the cached column.
        SAIndexColumn indexColumn;
        SADatabase database;

        // Get the database object.
        database = index.getDatabase();

        // Create the index column and load it from the column in the cache.
        indexColumn = new SAIndexColumn(database, index);
        indexColumn.setColumnName(column.getName());
        indexColumn.setAscending(column.isAscending());

        return indexColumn;
    }

    /**
     * IndexColumnI constructor.
     *
     * @param
     *     indexTC The IndexTC representing the index that contains
     *     this index column.
     *
     * @param
     *     indexColumn The SAIndexColumn that this item wraps.
     */
    public IndexColumnI(IndexTC indexTC, SAIndexColumn indexColumn) {
        // The item's initial display name comes from the wrapped column, and the column is also
        // passed to the base item as its data.
        super(indexColumn.getDisplayName(), indexTC, indexColumn);

        // Store ancillary structures.
        _indexTC = indexTC;
        _indexColumn = indexColumn;

        // Determine the item type.
        switch (_indexColumn.getIndex().getObjectType()) {
            // These table kinds are all treated as table columns, and only they can have
            // foreign-key details.
            case BASE:
            case GBLTEMP:
            case PROXY:
                _itemType = ItemType.TABLECOLUMN;
                // Cache whether the index is a foreign index.
                _isForeignKey =
                    (_indexColumn.getIndex().getCategory() == SAIndex.Category.FOREIGN);
                break;

            // Indexes on materialized views use view columns and are never foreign keys.
            case MATVIEW:
                _itemType = ItemType.VIEWCOLUMN;
                break;

            // Any other indexed object type fails at construction, so _itemType is never null
            // before releaseResources.
            default:
                throw new AssertionError(
                    "Unexpected indexed object type: " + _indexColumn.getIndex().getObjectType());
        }
    }

    /**
     * Gets the IndexTC representing the index that contains this
     * index column.
     *
     * @return
     *     The IndexTC representing the parent index.
     */
    public IndexTC getIndexTC() {
        return _indexTC;
    }

    /**
     * Gets the SAIndexColumn that this item wraps.
     *
     * @return
     *     The wrapped SAIndexColumn.
     */
    public SAIndexColumn getColumn() {
        return _indexColumn;
    }

    // SCItem INTERFACE METHODS

    /**
     * Gets the large icon for this item.
     *
     * @return
     *     The item's large icon.
     */
    public Icon getLargeImage() {
        return _getIcon(true);
    }

    /**
     * Gets the icon for this item.
     *
     * @param
     *     largeIcon Whether to return a large icon.
     *
     * @return
     *     The item's icon.
     */
    public Icon getImage(boolean largeIcon) {
        // The largeIcon argument is ignored; this always returns the small icon.
        return _getIcon(false);
    }

    /**
     * Gets the user-visible type of this item.
     *
     * @return
     *     The user-visible type of this item.
     */
    public String getSCItemType() {
        return _indexColumn.getDisplayType();
    }

    /**
     * Gets the display name for this item in the given column.
     *
     * @param
     *     column The column number to get the display name for.
     *
     * @return
     *     The display name for this item in the given column.
     */
    public String getDisplayName(int column) {
        // Columns 0 to 20 must stay in step with the column headers of the containing folder; any
        // other index returns null.
        try {
            switch (_itemType) {
                case TABLECOLUMN:
                    switch (column) {
                        case 0:
                            return _indexColumn.getDisplayName();
                        case 1:
                            return _indexColumn.getColumnName();
                        case 2:
                            return String.valueOf(_indexColumn.getSequence());
                        case 3:
                            return _indexColumn.getDisplayOrder();
                        case 4:
                            return String.valueOf(_indexColumn.getColumnId());
                        case 5:
                            return SQLAnyUtils.toString(_getTableColumn().getObjectId());
                        case 6:
                            return _getTableColumn().getDisplayDataType();
                        case 7:
                            return Support.getYesNoString(_getTableColumn().isCompressed());
                        case 8:
                            return Support.getYesNoString(_getTableColumn().isNullAllowed());
                        case 9:
                            return Support.getYesNoString(_getTableColumn().isUnique());
                        case 10:
                            return _getTableColumn().getValue();
                        case 11:
                            return SQLAnyUtils.compressWhitespace(_getTableColumn().getComment());

                        // Columns 12 and 13 come from the index column itself, so they are filled
                        // even for indexes that are not foreign keys.
                        case 12:
                            return _indexColumn.getPrimaryColumnName();
                        case 13:
                            return SQLAnyUtils.toString(_indexColumn.getPrimaryColumnId());

                        // Columns 14 to 20 describe the referenced primary column and are blank
                        // unless the index is a foreign key.
                        case 14:
                            return _isForeignKey ? SQLAnyUtils.toString(_getPrimaryTableColumn().getObjectId())
                                                 : null;
                        case 15:
                            return _isForeignKey ? _getPrimaryTableColumn().getDisplayDataType() : null;
                        case 16:
                            return _isForeignKey ? Support.getYesNoString(_getPrimaryTableColumn().isCompressed())
                                                 : null;
                        case 17:
                            return _isForeignKey ? Support
                                .getYesNoString(Boolean.valueOf(_getPrimaryTableColumn().isNullAllowed()))
                                                 : null;
                        case 18:
                            return _isForeignKey ? Support
                                .getYesNoString(Boolean.valueOf(_getPrimaryTableColumn().isUnique()))
                                                 : null;
                        case 19:
                            return _isForeignKey ? _getPrimaryTableColumn().getValue() : null;
                        case 20:
                            return _isForeignKey ? SQLAnyUtils.compressWhitespace(_getPrimaryTableColumn()
                                .getComment()) : null;
                    }

                    break;

                // View columns have no compression, uniqueness or default value, and no
                // foreign-key details, so those cells are blank.
                case VIEWCOLUMN:
                    switch (column) {
                        case 0:
                            return _indexColumn.getDisplayName();
                        case 1:
                            return _indexColumn.getColumnName();
                        case 2:
                            return String.valueOf(_indexColumn.getSequence());
                        case 3:
                            return _indexColumn.getDisplayOrder();
                        case 4:
                            return String.valueOf(_indexColumn.getColumnId());
                        case 5:
                            return SQLAnyUtils.toString(_getViewColumn().getObjectId());
                        case 6:
                            return _getViewColumn().getDisplayDataType();
                        case 7:
                            return null;
                        case 8:
                            return Support.getYesNoString(_getViewColumn().isNullAllowed());
                        case 9:
                            return null;
                        case 10:
                            return null;
                        case 11:
                            return SQLAnyUtils.compressWhitespace(_getViewColumn().getComment());

                        case 12:
                            return null;
                        case 13:
                            return null;
                        case 14:
                            return null;
                        case 15:
                            return null;
                        case 16:
                            return null;
                        case 17:
                            return null;
                        case 18:
                            return null;
                        case 19:
                            return null;
                        case 20:
                            return null;
                    }

                    break;

                default:
                    throw new AssertionError("Unexpected item type: " + _itemType);
            }
        } catch (SAException exc) {
            // Show the error.
            Support.showSAException(exc);
        }

        return null;
    }

    /**
     * Gets the SCMenu instance to use as this item's context menu.
     *
     * @param
     *     isTableView Whether the item appears in the table view or one of the tree views.
     *
     * @param
     *     selectedItems An enumeration of the selected items, in context if appropriate.
     *
     * @return
     *     The view's context menu.
     */
    public SCMenu getContextMenu(boolean isTableView, Enumeration selectedItems) {
        // The menu is built once and reused for every later selection.
        if (_contextMenu != null) {
            return _contextMenu;
        }

        _contextMenu = new SQLAnyMenu();

        // 'Properties' (command 107)
        _contextMenu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, Support
            .getString("INDEXCOL_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES")));

        return _contextMenu;
    }

    /**
     * Gets an integer value representing the indexes of the viewer
     * toolbar buttons that should be enabled while this item appears
     * in a viewer window. This method is called on a set of selected items.
     * <p>
     *
     * @param
     *     selectedItems An enumeration of the selected items, in
     *     context if appropriate.
     *
     * @return
     *     An integer, representing button indexes to enable in the
     *     viewer window's toolbar.
     */
    public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {
        // Bit mask of the enabled toolbar buttons.
        return 64;
    }

    /**
     * Gets the item whose details should be replicated when the duplicate
     * command is performed on this item.
     *
     * @return
     *     The duplicate item.
     */
    public SCItem4 getDuplicateItem() {
        return this;
    }

    /**
     * Executes the given command on this item.
     *
     * @param
     *     parentFrame The parent frame of the window or dialog in which to execute the command.
     *
     * @param
     *     commandId The identifier of the command to execute.
     *
     * @param
     *     selectedItems An enumeration of the selected items, in context if appropriate.
     *
     * @param
     *     viewId The identifier of the UI view as one of the View constants.
     */
    public void onCommand(JFrame parentFrame, int commandId, Enumeration selectedItems, int viewId) {
        // Handle the command (100 = open, 107 = properties).
        switch (commandId) {
            // Open and properties both show the same dialog for the underlying table or view
            // column.
            case 100:
            case 107:
                try {
                    switch (_itemType) {
                        case TABLECOLUMN:
                            ColumnProperties.showDialog(parentFrame, _getTableColumn());
                            break;

                        case VIEWCOLUMN:
                            ViewColumnProperties.showDialog(parentFrame, _getViewColumn());
                            break;

                        default:
                            throw new AssertionError("Unexpected item type: " + _itemType);
                    }
                } catch (SAException exc) {
                    // Show the error.
                    Support.showSAException(exc);
                }

                break;
        }
    }

    /**
     * Cleans up this item, freeing references to related objects to allow
     * them to be garbage collected.
     */
    @Override
    public void releaseResources() {
        // Clear ancillary structures.
        _indexTC = null;
        // Calling any accessor after this point throws NullPointerException, because _itemType and
        // _indexColumn are cleared.
        _indexColumn = null;

        // Clear miscellaneous information.
        _itemType = null;

        // Let the superclass tidy up too.
        super.releaseResources();
    }

    // HELPER FUNCTIONS

    /**
     * Gets the icon for this index column.
     *
     * @param
     *     largeIcon Whether to return a large icon.
     *
     * @return
     *     The icon.
     */
    protected Icon _getIcon(boolean largeIcon) {
        try {
            switch (_itemType) {
                case TABLECOLUMN:
                    return _getTableColumn().getIcon(largeIcon);

                case VIEWCOLUMN:
                    return _getViewColumn().getIcon(largeIcon);

                default:
                    throw new AssertionError("Unexpected item type: " + _itemType);
            }
        } catch (SAException exc) {
            // Show the error.
            Support.showSAException(exc);
        }

        return null;
    }

    /**
     * Gets the table column for this index column.
     *
     * @return
     *     The SAColumn object.
     *
     * @throws
     *     SAException If errors are encountered getting the table column.
     */
    protected SAColumn _getTableColumn() throws SAException {
        return _indexColumn.getTableColumn();
    }

    /**
     * Gets the primary table column for this index column.
     *
     * @return
     *     The SAColumn object.
     *
     * @throws
     *     SAException If errors are encountered getting the table column.
     */
    protected SAColumn _getPrimaryTableColumn() throws SAException {
        return _indexColumn.getPrimaryTableColumn();
    }

    /**
     * Gets the view column for this index column.
     *
     * @return
     *     The SAViewColumn object.
     *
     * @throws
     *     SAException If errors are encountered getting the view column.
     */
    protected SAViewColumn _getViewColumn() throws SAException {
        return _indexColumn.getViewColumn();
    }

    /**
     * The IndexTC representing the index that this index column
     * belongs to.
     */
    protected IndexTC _indexTC;

    /**
     * The wrapped SAIndexColumn.
     */
    protected SAIndexColumn _indexColumn;

    /**
     * The type of primary column. Used to simplify the other methods in this class.
     */
    protected ItemType _itemType;

    /**
     * Whether the primary column is indexed for a referential constraint. This
     * is always <code>false</code> when the primary column is a view column.
     */
    protected boolean _isForeignKey;

}
