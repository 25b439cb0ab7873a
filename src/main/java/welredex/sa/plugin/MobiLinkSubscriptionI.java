/*
 * Represents one MobiLink subscription as a list item whose parent is either a
 * MobiLinkSubscriptionSetTC or a MobiLinkSubscriptionSetDC. The constructor used decides which
 * parent field is set and how the database container is found. That container serves the go-to
 * commands, which jump to the subscriber or the publication in the tree. The context menu is built
 * once, and which go-to entries it holds depends on the kind of parent. Columns 0 to 12 map to
 * subscription properties for display, and the two timestamp columns also give sort keys.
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
import welredex.sa.SAMobiLinkSettings;
import welredex.sa.SAMobiLinkSubscription;
import welredex.sa.SAPublication;
import welredex.sa.plugin.properties.MobiLinkSubscriptionProperties;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class MobiLinkSubscriptionI extends SQLAnyBaseItem {
    /**
     * A constructor sets only one of these two parent fields, and getContextMenu tests
     * _mobiLinkSubscriptionSetTC for null to tell which kind of parent is present.
     */
    protected MobiLinkSubscriptionSetTC _mobiLinkSubscriptionSetTC;
    protected MobiLinkSubscriptionSetDC _mobiLinkSubscriptionSetDC;
    protected DatabaseTC                _databaseTC;
    protected SAMobiLinkSubscription    _mobiLinkSubscription;

    public MobiLinkSubscriptionI(MobiLinkSubscriptionSetTC mobiLinkSubscriptionSetTC, SAMobiLinkSubscription mobiLinkSubscription) {
        super(mobiLinkSubscription.getDisplayName(), mobiLinkSubscriptionSetTC, mobiLinkSubscription);

        _mobiLinkSubscriptionSetTC = mobiLinkSubscriptionSetTC;
        // Here the database container comes straight from the set container; the other constructor
        // searches the ancestors instead.
        _databaseTC                = _mobiLinkSubscriptionSetTC.getDatabaseTC();
        _mobiLinkSubscription      = mobiLinkSubscription;
    }

    public MobiLinkSubscriptionI(MobiLinkSubscriptionSetDC mobiLinkSubscriptionSetDC, SAMobiLinkSubscription mobiLinkSubscription) {
        super(mobiLinkSubscription.getDisplayName(), mobiLinkSubscriptionSetDC, mobiLinkSubscription);

        _mobiLinkSubscriptionSetDC  = mobiLinkSubscriptionSetDC;
        // Found by searching the ancestors for a DatabaseTC and casting the result.
        _databaseTC                 = (DatabaseTC)_mobiLinkSubscriptionSetDC.getAncestor(DatabaseTC.class);
        _mobiLinkSubscription       = mobiLinkSubscription;
    }

    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    public SAMobiLinkSubscription getMobiLinkSubscription() {
        return _mobiLinkSubscription;
    }

    public Icon getLargeImage() {
        return _mobiLinkSubscription.getLargeIcon();
    }

    /**
     * Sort keys exist only for columns 10 and 11, the raw times behind the formatted timestamps of
     * getDisplayName; every other column yields null.
     */
    public Comparable getComparable(int column) {
        switch(column) {
            case 10:
                return _mobiLinkSubscription.getLastDownloadTime();
            case 11:
                return _mobiLinkSubscription.getLastUploadTime();
        }

        return null;
    }

    /**
     * With fromUI a refused confirmation deletes nothing. Deletion runs in list order, and the
     * first SAException ends the loop, leaving earlier subscriptions deleted and later ones
     * untouched.
     */
    public void deleteItems(JFrame parentFrame, ArrayList items, boolean fromUI) {
        if(fromUI && !DeleteObjectsDialog.showDialog(parentFrame, items)) {
            return;
        }

        try {
            for(int i = 0; i < items.size(); i++) {
                ((MobiLinkSubscriptionI)items.get(i)).getMobiLinkSubscription().delete();
            }
        } catch (SAException ex) {
            Support.handleSAException(parentFrame, ex);
        }
    }

    public Icon getImage(boolean large) {
        return _mobiLinkSubscription.getIcon();
    }

    public String getSCItemType() {
        return _mobiLinkSubscription.getDisplayType();
    }

    /**
     * Numeric ids become text through String.valueOf, and column 7 turns the connection type into
     * display text through SAMobiLinkSettings. Any column outside 0 to 12 returns null.
     */
    public String getDisplayName(int cn) {
        switch(cn) {
            case 0:
                return _mobiLinkSubscription.getDisplayName();
            case 1:
                return _mobiLinkSubscription.getPublicationName();
            case 2:
                return String.valueOf(_mobiLinkSubscription.getPublicationId());
            case 3:
                return _mobiLinkSubscription.getPublicationOwner();
            case 4:
                return String.valueOf(_mobiLinkSubscription.getPublicationOwnerId());
            case 5:
                return _mobiLinkSubscription.getUserName();
            case 6:
                return String.valueOf(_mobiLinkSubscription.getSyncId());
            case 7:
                return SAMobiLinkSettings.getDisplayServerConnType(_mobiLinkSubscription.getServerConnType());
            case 8:
                return _mobiLinkSubscription.getServerConnect();
            case 9:
                return _mobiLinkSubscription.getDisplayObfuscatedOptions();
            case 10:
                return SQLAnyUtils.getDisplayTimestamp(_mobiLinkSubscription.getLastDownloadTime(), false);
            case 11:
                return SQLAnyUtils.getDisplayTimestamp(_mobiLinkSubscription.getLastUploadTime(), false);
            case 12:
                return SQLAnyUtils.toString(_mobiLinkSubscription.getGenerationNumber());
        }

        return null;
    }

    /**
     * Built once and cached, so the parent kind is checked only on the first build. Under a set
     * container both go-to entries appear, the subscriber one with S and the publication one with
     * G. Under the other parent, the subscriber entry is left out when the container type is
     * MLUSER and the publication entry when it is PUBLICATION. The entries that remain use G.
     */
    public SCMenu getContextMenu(boolean topLevel, Enumeration items) {
        if(_contextMenu != null) {
            return _contextMenu;
        }

        boolean bIsContainerOfMLInfo = (_mobiLinkSubscriptionSetTC != null);

        _contextMenu = new SQLAnyMenu();

        if(bIsContainerOfMLInfo || _mobiLinkSubscriptionSetDC.getContainerType() != MobiLinkSubscriptionSetDC.ContainerType.MLUSER) {
            _contextMenu.addItem(new SQLAnyMenuItem(GO_TO_MLUSER,
                    Support.getString("MLSUB_CTXT_MENU_GO_TO_SUBSCRIBER"),
                    Support.getString("MLSUB_CTXT_MHNT_GO_TO_SUBSCRIBER"),
                    KeyStroke.getKeyStroke((bIsContainerOfMLInfo) ? KeyEvent.VK_S : KeyEvent.VK_G,
                                            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
        }

        if(bIsContainerOfMLInfo || _mobiLinkSubscriptionSetDC.getContainerType() != MobiLinkSubscriptionSetDC.ContainerType.PUBLICATION) {
            _contextMenu.addItem(new SQLAnyMenuItem(GO_TO_PUB,
                    Support.getString("MLSUB_CTXT_MENU_GO_TO_PUBLICATION"),
                    Support.getString("MLSUB_CTXT_MHNT_GO_TO_PUBLICATION"),
                    KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
        }

        _contextMenu.addItem(new SQLAnyMenuItem());

        _contextMenu.addItem(new SQLAnyMenuItem(102,
                Support.ICON_COPY,
                Support.getString("MLSUB_CTXT_MENU_COPY"),
                Support.getString("MHNT_COPY")));

        _contextMenu.addItem(new SQLAnyMenuItem(106,
                Support.ICON_DELETE,
                Support.getString("MLSUB_CTXT_MENU_DELETE"),
                Support.getString("MHNT_DELETE")));

        _contextMenu.addItem(new SQLAnyMenuItem());

        _contextMenu.addItem(new SQLAnyMenuItem(107,
                Support.ICON_PROPERTIES,
                Support.getString("MLSUB_CTXT_MENU_PROPERTIES"),
                Support.getString("MHNT_PROPERTIES")));

        return _contextMenu;
    }

    /**
     * Returns the same fixed value for any selection; the items are not examined.
     */
    public int getEnabledViewerToolBarButtons(Enumeration items) {
        return 104;
    }

    /**
     * Returns this item itself rather than a new copy.
     */
    public SCItem4 getDuplicateItem() {
        return this;
    }

    /**
     * The default case comes first but matches only ids that have no case of their own. Those ids
     * are ignored here rather than forwarded.
     */
    public void onCommand(JFrame parentFrame, int mtid, Enumeration items, int tbid) {
        switch(mtid) {
            default:
                break;
            case GO_TO_MLUSER:
                _databaseTC.goToTreeContainer(Filters.ObjectType.MLUSER, _mobiLinkSubscription.getUserName());
                break;
            case GO_TO_PUB:
                // The publication is located by the name that SAPublication.getDisplayName forms
                // from the publication name and its owner.
                String publicationName = SAPublication.getDisplayName(_mobiLinkSubscription.getPublicationName(),
                                                                      _mobiLinkSubscription.getPublicationOwner());
                _databaseTC.goToTreeContainer(Filters.ObjectType.PUB, publicationName);
                break;
            case 102:
                copyItems(parentFrame, items);
                break;
            case 106:
                deleteItems(parentFrame, items);
                break;
            case 107:
            // Both ids open the same properties dialog.
            case 100:
                MobiLinkSubscriptionProperties.showDialog(parentFrame, _mobiLinkSubscription);
                break;
        }
    }

    /**
     * All four references are cleared before the superclass release, so the item must not be used
     * afterwards.
     */
    public void releaseResources() {
        _mobiLinkSubscriptionSetTC  = null;
        _mobiLinkSubscriptionSetDC  = null;
        _databaseTC                 = null;
        _mobiLinkSubscription       = null;

        super.releaseResources();
    }
}
