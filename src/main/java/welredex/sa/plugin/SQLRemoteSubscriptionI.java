/*
 * Represents one SQL Remote subscription as a list item, placed either directly under a
 * subscription-set tree container or inside a subscription-set details container. Each constructor
 * stores the parent it receives and finds the DatabaseTC, which the go-to commands use to jump to
 * the subscriber or the publication in the tree. Icons, type and column texts come straight from
 * the SASQLRemoteSubscription. The context menu is built once and leaves out the go-to entry that
 * would point back at the details container's own kind of parent. onCommand routes menu ids to the
 * properties dialog, copying, deleting or navigation.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;

import welredex.sa.SAException;
import welredex.sa.SAPublication;
import welredex.sa.SASQLRemoteSubscription;
import welredex.sa.plugin.properties.SQLRemoteSubscriptionProperties;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class SQLRemoteSubscriptionI extends SQLAnyBaseItem {

    // *******************************************************
    // Data members
    // *****************************************************************

    protected SQLRemoteSubscriptionSetTC _sqlRemoteSubscriptionSetTC;
    /**
     * Only one of the two parent fields is set, depending on which constructor was used.
     * getContextMenu tests the tree-container field to tell the two cases apart.
     */
    protected SQLRemoteSubscriptionSetDC _sqlRemoteSubscriptionSetDC;
    protected DatabaseTC _databaseTC;
    protected SASQLRemoteSubscription _sqlRemoteSubscription;

    // *******************************************************
    // Constructors
    // *****************************************************************

    public SQLRemoteSubscriptionI(
            SQLRemoteSubscriptionSetTC sqlRemoteSubscriptionSetTC,
            SASQLRemoteSubscription sqlRemoteSubscription ) {

        // The subscription's display name becomes the item's label, and the base class also
        // receives the parent and the subscription.
        super( sqlRemoteSubscription.getDisplayName(),
                sqlRemoteSubscriptionSetTC, sqlRemoteSubscription );

        _sqlRemoteSubscriptionSetTC = sqlRemoteSubscriptionSetTC;
        // A tree container supplies its DatabaseTC directly.
        _databaseTC = _sqlRemoteSubscriptionSetTC.getDatabaseTC();
        _sqlRemoteSubscription = sqlRemoteSubscription;
    }

    public SQLRemoteSubscriptionI(
            SQLRemoteSubscriptionSetDC sqlRemoteSubscriptionSetDC,
            SASQLRemoteSubscription sqlRemoteSubscription ) {

        super( sqlRemoteSubscription.getDisplayName(),
                sqlRemoteSubscriptionSetDC, sqlRemoteSubscription );

        _sqlRemoteSubscriptionSetDC = sqlRemoteSubscriptionSetDC;
        // Inside a details container the DatabaseTC is found through getAncestor; the cast assumes
        // the result is a DatabaseTC.
        _databaseTC =
                ( DatabaseTC ) _sqlRemoteSubscriptionSetDC.
                getAncestor( DatabaseTC.class );
        _sqlRemoteSubscription = sqlRemoteSubscription;
    }

    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    public SASQLRemoteSubscription getSQLRemoteSubscription() {
        return _sqlRemoteSubscription;
    }

    // *******************************************************
    // Methods - SQLAnyBaseItem Overrides
    // *****************************************************************

    public Icon getLargeImage() {
        return _sqlRemoteSubscription.getLargeIcon();
    }

    public Icon getImage(boolean opened) {
        return _sqlRemoteSubscription.getIcon();
    }

    public String getSCItemType() {
        return _sqlRemoteSubscription.getDisplayType();
    }

    public String getDisplayName(int columnID) {
        // Column 0 is the display name, and columns 1 to 8 come from the subscription's own
        // getters. Numeric ids are turned into text with String.valueOf, so publication id 5 gives
        // "5", and any column outside 0 to 8 yields null.
        switch (columnID) {
            case 0:
                    return _sqlRemoteSubscription.getDisplayName();
            case 1:
                    return _sqlRemoteSubscription.getPublicationName();
            case 2:
                    return String.valueOf(_sqlRemoteSubscription.getPublicationId());
            case 3:
                    return _sqlRemoteSubscription.getPublicationOwner();
            case 4:
                    return String.valueOf(_sqlRemoteSubscription.getPublicationOwnerId());
            case 5:
                    return _sqlRemoteSubscription.getUserName();
            case 6:
                    return String.valueOf(_sqlRemoteSubscription.getUserId());
            case 7:
                    return _sqlRemoteSubscription.getSubscriptionValue();
            case 8:
                    return _sqlRemoteSubscription.getDisplayStatus();
            default:
                    return null;
        }
    }

    public SCMenu getContextMenu(boolean isMultiSelect, Enumeration e) {

        // The menu is built on the first call and reused, so every later call returns the same
        // entries.
        if (_contextMenu != null) {
             return _contextMenu;
        }

        // This is true only for items made with the tree-container constructor.
        boolean inSQLRemoteSubscriptionSet =
                (_sqlRemoteSubscriptionSetTC != null ? true : false);

        _contextMenu = new SQLAnyMenu();

        // The subscriber entry is left out inside an SRUSER-type details container. Its shortcut
        // is the menu shortcut key plus S under a tree container and plus G otherwise.
        if (inSQLRemoteSubscriptionSet ||
                _sqlRemoteSubscriptionSetDC.getContainerType() !=
                SQLRemoteSubscriptionSetDC.ContainerType.SRUSER) {
            _contextMenu.addItem(new SQLAnyMenuItem(
                    GO_TO_USER,
                    Support.getString(
                        "SRSUB_CTXT_MENU_GO_TO_SUBSCRIBER"),
                    Support.getString(
                        "SRSUB_CTXT_MHNT_GO_TO_SUBSCRIBER"),
                    KeyStroke.getKeyStroke(
                        inSQLRemoteSubscriptionSet ? KeyEvent.VK_S :
                        KeyEvent.VK_G,
                        Toolkit.getDefaultToolkit().
                        getMenuShortcutKeyMask())
            ));
        }

        // In the same way, the publication entry is left out inside a PUBLICATION-type container,
        // and its shortcut is always the menu shortcut key plus G.
        if (inSQLRemoteSubscriptionSet ||
                _sqlRemoteSubscriptionSetDC.getContainerType() !=
                SQLRemoteSubscriptionSetDC.ContainerType.PUBLICATION) {
            _contextMenu.addItem(new SQLAnyMenuItem(
                    GO_TO_PUB,
                    Support.getString(
                        "SRSUB_CTXT_MENU_GO_TO_PUBLICATION"),
                    Support.getString(
                        "SRSUB_CTXT_MHNT_GO_TO_PUBLICATION"),
                    KeyStroke.getKeyStroke(KeyEvent.VK_G,
                        Toolkit.getDefaultToolkit().
                            getMenuShortcutKeyMask())
            ));
        }

        _contextMenu.addItem( new SQLAnyMenuItem() );

        // Ids 102, 106 and 107 are the ones onCommand routes to copyItems, deleteItems and the
        // properties dialog.
        _contextMenu.addItem( new SQLAnyMenuItem( 102,
            Support.ICON_COPY,
            Support.getString( "SRSUB_CTXT_MENU_COPY" ),
            Support.getString( "MHNT_COPY" ) ) );

        _contextMenu.addItem( new SQLAnyMenuItem( 106,
            Support.ICON_DELETE,
            Support.getString( "SRSUB_CTXT_MENU_DELETE" ),
            Support.getString( "MHNT_DELETE" ) ) );

        _contextMenu.addItem( new SQLAnyMenuItem() );

        _contextMenu.addItem( new SQLAnyMenuItem( 107,
            Support.ICON_PROPERTIES,
            Support.getString( "SRSUB_CTXT_MENU_PROPERTIES" ),
            Support.getString( "MHNT_PROPERTIES" ) ) );

        return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons(Enumeration e) {
        // The same fixed value is returned whatever the selection.
        return 104;
    }

    public SCItem4 getDuplicateItem() {
        // The item itself serves as its duplicate, and no copy is made.
        return this;
    }

    public void onCommand(JFrame frame, int actionID,
                Enumeration selectedItems, int enabledTBBs ) {

        switch( actionID ) {
            // Id 100 has no body and falls through to 107, so both ids open the properties dialog
            // for this subscription.
            case 100:

            case 107:
                SQLRemoteSubscriptionProperties.showDialog(
                        frame, _sqlRemoteSubscription);
                break;

            case 102:
                // copyItems and deleteItems act on the whole selection, not just this item.
                copyItems(frame, selectedItems);
                break;

            case 106:
                deleteItems(frame, selectedItems);
                break;

            case GO_TO_USER:
                // The subscriber is located by its user name.
                _databaseTC.goToTreeContainer(
                        Filters.ObjectType.SRUSER,
                        _sqlRemoteSubscription.getUserName());
                break;

            case GO_TO_PUB:
                // The publication is located by the display name built from its name and owner,
                // not by the bare publication name.
                _databaseTC.goToTreeContainer(
                        Filters.ObjectType.PUB,
                        SAPublication.getDisplayName(
                            _sqlRemoteSubscription.getPublicationName(),
                            _sqlRemoteSubscription.getPublicationOwner()));
                break;
        }
    }

    // *******************************************************
    // Methods - Deleting
    // *****************************************************************

    public void deleteItems(JFrame frame, ArrayList items, boolean showWidget) {

        // When showWidget is true and the confirmation dialog returns false, nothing is deleted.
        // When showWidget is false, no dialog is shown and deletion starts at once.
        if( showWidget && ! DeleteObjectsDialog.showDialog( frame, items ) )
            return;

        try {

            Iterator i = items.iterator();
            while (i.hasNext()) {
                // Every element in items must be a SQLRemoteSubscriptionI, or the cast throws
                // ClassCastException.
                SQLRemoteSubscriptionI item = (SQLRemoteSubscriptionI) i.next();
                item.getSQLRemoteSubscription().delete();
            }
        }
        catch( SAException saEx ) {
            // One failure ends the loop, so subscriptions after the failing one are not deleted,
            // and the error is reported once against the frame.
            Support.handleSAException( frame, saEx );
        }
    }

    // *******************************************************
    // Methods - ReleaseResources
    // *****************************************************************

    @Override
    public void releaseResources() {
        // All references are cleared before the base class releases its own resources.
        _sqlRemoteSubscriptionSetTC = null;
        _sqlRemoteSubscriptionSetDC = null;
        _databaseTC = null;
        _sqlRemoteSubscription = null;
        super.releaseResources();
    }
}
