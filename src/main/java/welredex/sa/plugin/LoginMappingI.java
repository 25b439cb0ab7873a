/*
 * Shows one login mapping as a leaf item in a LoginMappingSetTC, taking its label, icons, type and
 * column values from the wrapped SALoginMapping. A lazily built context menu offers go-to-user,
 * cut, copy, delete and properties. onCommand routes those command ids to navigation, the
 * properties dialog, clipboard operations or deletion. deleteItems optionally asks for
 * confirmation, then deletes each selected mapping. releaseResources drops both references before
 * calling the superclass.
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
import welredex.sa.SALoginMapping;
import welredex.sa.plugin.properties.LoginMappingProperties;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class LoginMappingI extends SQLAnyBaseItem
{

    public LoginMappingI(LoginMappingSetTC loginmappingsetTC, SALoginMapping loginMapping)
    {
        // The label comes from the mapping's display name. The mapping must be non-null, while the
        // container may be null, as in getDuplicateItem.
        super(loginMapping.getDisplayName(), loginmappingsetTC, loginMapping);
        this._loginMappingSetTC = loginmappingsetTC;
        this._loginMapping = loginMapping;
    }

    public LoginMappingSetTC getLoginMappingSetTC()
    {
        return this._loginMappingSetTC;
    }

    public SALoginMapping getLoginMapping()
    {
        return this._loginMapping;
    }

    public Icon getLargeImage()
    {
        return _loginMapping.getLargeIcon();
    }

    /**
     * Deletes items from this loginMapping set.
     * @param parent the parent window for this dialog
     * @param deleteItems collection of LoginMappingI objects
     * @param confirm true or false for delete confirmation dialog.
     */
    public void deleteItems(JFrame parent, ArrayList deleteItems, boolean confirm)
    {

        // When confirmation is requested and the dialog returns false, nothing is deleted.
        if (confirm && !(DeleteObjectsDialog.showDialog(parent, deleteItems))) {
            return;
        }
        try {
            // Every element must be a LoginMappingI. The loop sits inside the try, so the first
            // SAException stops later deletions, and mappings already deleted stay deleted.
            for (Object o : deleteItems) {
                ((LoginMappingI)o).getLoginMapping().delete();
            }
        }
        catch (SAException sae) {
            Support.handleSAException(parent, sae);
        }
    }

    public Icon getImage(boolean flag)
    {
        return this._loginMapping.getIcon();
    }

    public String getSCItemType()
    {
        return this._loginMapping.getDisplayType();
    }

    public String getDisplayName(int i)
    {
        // Columns 0 through 6 map to mapping fields. Any other index returns null.
        switch (i)
        {
        case 0 :
            return this._loginMapping.getDisplayName();
        case 1 :
            return this._loginMapping.getLoginName();
        case 2 :
            return this._loginMapping.getType().getLocalizedName();
        case 3 :
            return SQLAnyUtils.toString(this._loginMapping.getObjectId());
        case 4 :
            return this._loginMapping.getDatabaseUserName();
        case 5 :
            return SQLAnyUtils.toString(this._loginMapping.getDatabaseUserId());
        case 6 :
            // Whitespace in the comment is compressed so that it fits a single list cell.
            return SQLAnyUtils.compressWhitespace(this._loginMapping.getComment());
        }
        return null;
    }

    public SCMenu getContextMenu(boolean flag, Enumeration enumeration)
    {
        // The menu is built on the first call; the flag and enumeration are ignored afterwards.
        if (this._contextMenu != null)
            return this._contextMenu;
        this._contextMenu = new SQLAnyMenu();
        this._contextMenu.addItem(new SQLAnyMenuItem(GO_TO_USER,
            Support.getString("LOGINMAP_CTXT_MENU_GO_TO_USER"),
            Support.getString("LOGINMAP_CTXT_MHNT_GO_TO_USER"),
            KeyStroke.getKeyStroke(KeyEvent.VK_G,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())));
        this._contextMenu.addItem(new SQLAnyMenuItem());
        // Ids 101, 102, 106 and 107 are the same ids onCommand dispatches for cut, copy, delete
        // and properties.
        this._contextMenu.addItem(new SQLAnyMenuItem(101, Support.ICON_CUT,
            Support.getString("LOGINMAP_CTXT_MENU_CUT"),
            Support.getString("MHNT_CUT")));
        this._contextMenu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY,
            Support.getString("LOGINMAP_CTXT_MENU_COPY"),
            Support.getString("MHNT_COPY")));
        this._contextMenu.addItem(new SQLAnyMenuItem(106, Support.ICON_DELETE,
            Support.getString("LOGINMAP_CTXT_MENU_DELETE"),
            Support.getString("MHNT_DELETE")));
        this._contextMenu.addItem(new SQLAnyMenuItem());
        this._contextMenu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES,
            Support.getString("LOGINMAP_CTXT_MENU_PROPERTIES"),
            Support.getString("MHNT_PROPERTIES")));
        return this._contextMenu;
    }

    public int getEnabledViewerToolBarButtons(Enumeration enumeration)
    {
        return 108;
    }

    public SCItem4 getDuplicateItem()
    {
        try
        {
            SALoginMapping loginMapping = this._loginMapping.duplicate();
            // The copy gets a null container, so its getLoginMappingSetTC returns null.
            return new LoginMappingI(null, loginMapping);
        }
        catch (SAException e)
        {
            // If duplicate throws an SAException, the error is handled here and no item is
            // returned.
            Support.handleSAException(e);
            return null;
        }
    }

    public void onCommand(JFrame frame, int commandId, Enumeration items, int count)
    {
        switch (commandId)
        {

        case GO_TO_USER:
            // The user's tree container is found by the mapping's database user name.
            _loginMappingSetTC.getDatabaseTC().goToTreeContainer(Filters.ObjectType.USER, _loginMapping.getDatabaseUserName());
            break;
        // Ids 100 and 107 both open the properties dialog.
        case 100 :
        case 107 :
            LoginMappingProperties.showDialog(frame, this._loginMapping);
            break;
        case 101:
            cutItems(frame, items);
            break;
        case 102:
            copyItems(frame, items);
            break;
        case 106:
            deleteItems(frame, items);
            break;
        }
    }

    public void releaseResources() {
    	 _loginMappingSetTC = null;
    	 _loginMapping = null;
    	 super.releaseResources();
    }
    // data members
    protected LoginMappingSetTC _loginMappingSetTC;
    protected SALoginMapping _loginMapping;

}
