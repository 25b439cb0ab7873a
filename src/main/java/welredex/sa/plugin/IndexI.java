/*
 * Represents one index as a leaf in the plugin tree, wrapping an SAIndex beneath its IndexSetDC
 * container. Icons, display names, menus, toolbar state, duplication, deletion and commands are
 * all delegated to static IndexTC helpers or to SAIndex. Where those helpers need it, the
 * container's isConstraintSet flag is passed along.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;

import welredex.sa.SAIndex;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * A leaf item in the index folder.
 * 
 */
public class IndexI extends SQLAnyBaseItem {

    protected IndexSetDC _indexSetDC;

    protected SAIndex _index;

    public IndexI(IndexSetDC indexSetDC, SAIndex index) {

        // The index's display name becomes the item's name, with the container as parent and the
        // index as the semantic object.
        super(index.getDisplayName(), indexSetDC, index);
        _indexSetDC = indexSetDC;
        _index = index;
    }

    public IndexSetDC getIndexSetDC() {
        return _indexSetDC;
    }

    public SAIndex getIndex() {
        return _index;
    }

    @Override
    public Icon getLargeImage() {
        // Uses the same icon lookup as getImage, with the final true selecting the large variant.
        return SAIndex.getIcon(_index, _indexSetDC.isConstraintSet(), true);
    }

    @Override
    public void deleteItems(JFrame frame, ArrayList removedItems,
            boolean confirm) {

        IndexTC._deleteItems(frame, removedItems, confirm);
    }

    @Override
    public Icon getImage(boolean isOpen) {
        return SAIndex.getIcon(_index, _indexSetDC.isConstraintSet(), false);
    }

    @Override
    public String getSCItemType() {
        return _index.getDisplayType();
    }

    @Override
    public String getDisplayName(int type) {
        return IndexTC._getDisplayName(_index, _indexSetDC.isConstraintSet(),
                type);
    }

    @Override
    public SCMenu getContextMenu(boolean rightClk, Enumeration selItems) {
        return IndexTC._getContextMenu(this, _index);
    }

    @Override
    public int getEnabledViewerToolBarButtons(Enumeration selItems) {
        return IndexTC._getEnabledViewerToolBarButtons(_index);
    }

    @Override
    public SCItem4 getDuplicateItem() {
        return IndexTC._getDuplicateItem(this);
    }

    @Override
    public void onCommand(JFrame frame, int cmdID, Enumeration selItems,
            int viewType) {
        IndexTC._onCommand(this, _index, _indexSetDC.isConstraintSet(), frame,
                cmdID, selItems, viewType);
    }

    @Override
    public void releaseResources() {
        // Once released, both fields are null, so any later call that dereferences them throws
        // NullPointerException.
        _indexSetDC = null;
        _index = null;
        super.releaseResources();
    }
}
