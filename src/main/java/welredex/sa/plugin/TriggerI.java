/*
 * Represents one trigger as a leaf item under a TriggerSetDC and keeps both the trigger and its
 * set. Display text, context menu, batching, duplication, deletion and command handling are
 * forwarded to static helpers on TriggerTC, passing this item and the trigger, so leaf and
 * container share one implementation. Icons and the type string come straight from the trigger.
 * releaseResources clears both references before the base class releases its own state.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;

import welredex.sa.SATrigger;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

public class TriggerI extends SQLAnyBaseItem {

    protected TriggerSetDC _triggerSetDC;
    protected SATrigger _trigger;

    public TriggerI(TriggerSetDC tsdc, SATrigger trigger) {
        super(trigger.getDisplayName(), tsdc, trigger);
        _triggerSetDC = tsdc;
        _trigger = trigger;
    }
    
    public TriggerSetDC getTriggerSetDC() {
        return _triggerSetDC;
    }

    public SATrigger getTrigger() {
        return _trigger;
    }

    public Icon getLargeImage() {
        return _trigger.getLargeIcon();
    }
    
    public void deleteItems(JFrame owner, ArrayList items, 
                            boolean showDeleteDialog) {
        TriggerTC._deleteItems(owner, items, showDeleteDialog);
    }

    public Icon getImage(boolean open) {
        return _trigger.getIcon();
    }

    public String getSCItemType() {
        return _trigger.getDisplayType();
    }

    public String getDisplayName(int columnIndex) {
        return TriggerTC._getDisplayName(_trigger, columnIndex);
    }

    public SCMenu getContextMenu(boolean selected, Enumeration enumeration) {
        // Passes this item and the selected flag along with the trigger, so the helper builds the
        // menu for a leaf rather than the container.
        return TriggerTC._getContextMenu(this, _trigger, selected);
    }

    public int getEnabledViewerToolBarButtons(Enumeration enumeration) {
        return TriggerTC._getEnabledViewerToolBarButtons();
    }

    public boolean isOkToBatch(int operationNum) {
        return TriggerTC._isOkToBatch(operationNum);
    }

    public SCItem4 getDuplicateItem() {
        return TriggerTC._getDuplicateItem(this);
    }

    public void onCommand(JFrame owner, int commandNum, 
                          Enumeration enumeration, int modifiers) {
        TriggerTC._onCommand(this, _trigger, owner, commandNum, enumeration, 
                             modifiers);
    }
    
    public void releaseResources() {
        _triggerSetDC = null;
        _trigger = null;
        
        super.releaseResources();
    }    

}
