/*
 * Represents one external login as a viewer item whose parent is either a tree folder or a details
 * list. Each constructor records only its own kind of parent and leaves the other null. The
 * context menu uses that null test to pick which go-to entries and shortcuts to offer. Commands
 * open the properties dialog, copy, delete, or jump to the related server or user folder through
 * the database container found at construction.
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
import welredex.sa.SAExternalLogin;
import welredex.sa.plugin.properties.ExternalLoginProperties;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Represents an external login under a user or remote server item in the tree panel on the database container.
 */
public class ExternalLoginI extends SQLAnyBaseItem {

    // Structural members
    protected ExternalLoginSetTC      _externalLoginSetTC;
    /**
     * Exactly one of this field and _externalLoginSetTC is set, depending on which constructor
     * ran.
     */
    protected ExternalLoginSetDC      _externalLoginSetDC;
    protected DatabaseTC              _databaseTC;
    protected SAExternalLogin         _externalLogin;

    //
    // Initialization routines
    //

    public ExternalLoginI( ExternalLoginSetTC externalLoginSetTC, SAExternalLogin externalLogin ) {
        super( externalLogin.getDisplayName(), externalLoginSetTC, externalLogin );
        this._externalLoginSetTC = externalLoginSetTC;
        // A tree parent supplies the database container directly.
        this._databaseTC = externalLoginSetTC.getDatabaseTC();
        this._externalLogin = externalLogin;
    }

    public ExternalLoginI( ExternalLoginSetDC externalLoginSetDC, SAExternalLogin externalLogin ) {
        super( externalLogin.getDisplayName(), externalLoginSetDC, externalLogin );
        this._externalLoginSetDC = externalLoginSetDC;
        // From a details list, the database container is found by walking up the ancestors.
        this._databaseTC = (DatabaseTC)externalLoginSetDC.getAncestor( DatabaseTC.class );
        this._externalLogin = externalLogin;
    }

    //
    // Operations
    //

    /**
     * Returns the database container that contains this item.
     */
    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    /**
     * Returns the external login represented by this container.
     */
    public SAExternalLogin getExternalLogin() {
        return _externalLogin;
    }

    //
    // SQLAnyBaseItem overrides
    //

    public Icon getLargeImage() {
        return _externalLogin.getLargeIcon();
    }

    /**
     * Deletes the given items from the database.
     */
    public void deleteItems( JFrame frame, ArrayList items, boolean confirm ) {
        // With confirm set, a cancelled dialog deletes nothing.
        if( confirm && !DeleteObjectsDialog.showDialog( frame, items ) ) {
            return;
        }
        try {
            // Every element must be an ExternalLoginI. The first delete that fails ends the loop,
            // so later items are not deleted and the error is reported once.
            for( Iterator iter = items.iterator(); iter.hasNext(); ) {
                SAExternalLogin externalLogin = ((ExternalLoginI)iter.next()).getExternalLogin();
                externalLogin.delete();
            }
        } catch( SAException ex ) {
            Support.handleSAException( frame, ex );
        }
    }

    public Icon getImage( boolean selected ) {
        return _externalLogin.getIcon();
    }

    public String getSCItemType() {
        return _externalLogin.getDisplayType();
    }

    public String getDisplayName( int column ) {
        // Seven columns, 0 to 6, are mapped; any other index returns null.
        switch( column ) {
            case 0: {
                return _externalLogin.getDisplayName();
            }
            case 1: { // Server Name
                return _externalLogin.getServerName();
            }
            case 2: { // Server Id
                return String.valueOf(_externalLogin.getServerId());
            }
            case 3: { // Server Type
                return _externalLogin.getServerType().getLocalizedName();
            }
            case 4: { // User Name
                return _externalLogin.getUserName();
            }
            case 5: { // User Id
                return SQLAnyUtils.toString(Long.valueOf(_externalLogin.getUserId()));
            }
            case 6: { // Login Name
                return _externalLogin.getLoginName();
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Returns the context menu for this external login.
     */
    public SCMenu getContextMenu( boolean selected, Enumeration items ) {
        // The menu is built once and cached, so later calls ignore their arguments.
        if( _contextMenu != null ) {
            return _contextMenu;
        }
        // A tree parent means fromTree is true; otherwise the details parent's container type
        // decides which entries appear.
        boolean fromTree = (_externalLoginSetTC != null);
        _contextMenu = new SQLAnyMenu();
        // Example: in the tree, both go-to entries appear, with G for the server and U for the
        // user. In a user's list, only the server entry appears, with G. In a server's list, only
        // the user entry appears, with G. So G is never bound twice.
        if( fromTree || _externalLoginSetDC.getContainerType() == ExternalLoginSetDC.ContainerType.USER ) {
            switch( _externalLogin.getServerType() ) {
                case REMSERVER: {
                        _contextMenu.addItem( new SQLAnyMenuItem(
                            GO_TO_REMSERVER,
                            Support.getString("EXTLOGIN_CTXT_MENU_GO_TO_REMOTE_SERVER"),
                            Support.getString("EXTLOGIN_CTXT_MHNT_GO_TO_REMOTE_SERVER"),
                            KeyStroke.getKeyStroke( KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) );
                        break;
                    }
                case DIRSERVER: {
                        _contextMenu.addItem( new SQLAnyMenuItem(
                            GO_TO_DIRSERVER,
                            Support.getString("EXTLOGIN_CTXT_MENU_GO_TO_DIRECTORY_ACCESS_SERVER"),
                            Support.getString("EXTLOGIN_CTXT_MHNT_GO_TO_DIRECTORY_ACCESS_SERVER"),
                            KeyStroke.getKeyStroke( KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) );
                        break;
                    }
                default: {
                        // Only remote and directory servers are expected; any other server type
                        // fails here when the menu is first built.
                        throw new AssertionError("Unexpected server type: " + _externalLogin.getServerType());
                    }
            }
        }
        if( fromTree || _externalLoginSetDC.getContainerType() != ExternalLoginSetDC.ContainerType.USER ) {
            _contextMenu.addItem( new SQLAnyMenuItem(
                GO_TO_USER,
                Support.getString("EXTLOGIN_CTXT_MENU_GO_TO_USER"),
                Support.getString("EXTLOGIN_CTXT_MHNT_GO_TO_USER"),
                KeyStroke.getKeyStroke( fromTree ? KeyEvent.VK_U : KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) );
        }
        _contextMenu.addItem( new SQLAnyMenuItem() );

        // Copy, delete and properties use ids 102, 106 and 107, which onCommand dispatches.
        _contextMenu.addItem( new SQLAnyMenuItem( 102, Support.ICON_COPY, Support.getString("EXTLOGIN_CTXT_MENU_COPY"), Support.getString("MHNT_COPY") ) );
        _contextMenu.addItem( new SQLAnyMenuItem( 106, Support.ICON_DELETE, Support.getString("EXTLOGIN_CTXT_MENU_DELETE"), Support.getString("MHNT_DELETE") ) );

        _contextMenu.addItem( new SQLAnyMenuItem() );

        _contextMenu.addItem( new SQLAnyMenuItem( 107, Support.ICON_PROPERTIES, Support.getString("EXTLOGIN_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES") ) );

        return _contextMenu;
    }

    /**
     * Returns the operations that the user can execute from the viewer.
     */
    public int getEnabledViewerToolBarButtons( Enumeration items ) {
        return 104;
    }

    /**
     * Notification when item is to be copied.
     */
    public SCItem4 getDuplicateItem() {
        // Returns this item itself, not a copy.
        return this;
    }

    /**
     * Handles commands.
     */
    public void onCommand( JFrame frame, int id, Enumeration items, int param ) {
        switch( id ) {
            // Ids 107 and 100 both open the properties dialog.
            case 107:
            case 100: {
                    ExternalLoginProperties.showDialog( frame, _externalLogin );
                    break;
                }
            case 102: {
                    copyItems( frame, items );
                    break;
                }
            case 106: {
                    deleteItems( frame, items );
                    break;
                }
            case GO_TO_DIRSERVER: {
                    // The go-to commands find the target folder by object type and name through
                    // the database container.
                    _databaseTC.goToTreeContainer( Filters.ObjectType.DIRSERVER, _externalLogin.getServerName() );
                    break;
                }
            case GO_TO_REMSERVER: {
                    _databaseTC.goToTreeContainer( Filters.ObjectType.REMSERVER, _externalLogin.getServerName() );
                    break;
                }
            case GO_TO_USER: {
                    _databaseTC.goToTreeContainer( Filters.ObjectType.USER, _externalLogin.getUserName() );
                    break;
                }
            default: {
                    // Unknown ids are ignored.
                    break;
                }
        }
    }

    /**
     * Removes references and clean up this container before it is removed from the list of containers.
     */
    public void releaseResources() {
        // Clears both parent references, the database container and the login before the base
        // release.
        _externalLoginSetTC = null;
        _externalLoginSetDC = null;
        _databaseTC = null;
        _externalLogin = null;
        super.releaseResources();
    }

}
