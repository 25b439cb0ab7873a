/*
 * Represents one login policy as a list item backed by the SALoginPolicy it is given. It supplies
 * the column texts, icons and a context menu where cut and delete are built with a flag that is
 * false for the root policy, and it runs cut, copy, delete and the properties dialog from
 * onCommand. Copies made by getDuplicateItem hold a duplicated policy and no parent container.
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
import welredex.sa.SALoginPolicy;
import welredex.sa.plugin.properties.LoginPolicyProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JFrame;

public class LoginPolicyI extends SQLAnyBaseItem
{
    protected LoginPolicySetTC _loginPolicySetTC;
    protected SALoginPolicy _loginPolicy;
    
    public LoginPolicyI(LoginPolicySetTC loginPolicyTC, SALoginPolicy loginPolicy)
    {
        // The item name is taken from the policy's display name once, at construction.
        super(loginPolicy.getDisplayName(), loginPolicyTC, loginPolicy);
        _loginPolicySetTC = loginPolicyTC;
        _loginPolicy = loginPolicy;
    }

    public LoginPolicySetTC getLoginPolicySetTC()
    {
        return _loginPolicySetTC;
    }

    public SALoginPolicy getLoginPolicy()
    {
        return _loginPolicy;
    }
   
    /*
     * Return the image of this item.
     */
    public Icon getLargeImage() 
    { 
        return _loginPolicy.getLargeIcon();
    }

    public void deleteItems(JFrame mainFrame, ArrayList items, boolean prompt) 
    {
        // When prompt is false the items are deleted with no confirmation.
        if (prompt)
            if (!DeleteObjectsDialog.showDialog(mainFrame, items))
                // the user pressed the Cancel button
                return;

        try {
            // Each element is cast to LoginPolicyI; the first SAException ends the loop, so
            // policies already deleted stay deleted and the rest are left alone.
            for (Iterator iterator = items.iterator(); iterator.hasNext();)
            {
                LoginPolicyI item = (LoginPolicyI)iterator.next();
                item.getLoginPolicy().delete();
            }
        } catch (SAException e) {
            Support.handleSAException(mainFrame, e);
        }
    }

    /*
     * Returns the image of this item
     */
    public Icon getImage(boolean large)
    {
        return _loginPolicy.getIcon();
    }
    
    /*
     * Returns the user friendly string of type of object
     */
    public String getSCItemType()
    {
        return _loginPolicy.getDisplayType();
    }

    /*
     * Returns the properties of the login policy
     */
    public String getDisplayName(int columnIndex) 
    {
        // Column 0 is the display name, 1 the name, 2 the object id as a decimal string, 3 to 9
        // option values, 10 the comment with whitespace compressed; any other column gives null.
        switch (columnIndex) 
        {
        case 0:
            return _loginPolicy.getDisplayName();
        case 1:
            return _loginPolicy.getName();
        case 2:
            return String.valueOf(_loginPolicy.getObjectId());
        case 3:
            return _loginPolicy.getDisplayOptionValue(SALoginPolicy.Option.PASSWORD_LIFE_TIME);
        case 4:
            return _loginPolicy.getDisplayOptionValue(SALoginPolicy.Option.PASSWORD_GRACE_TIME);
        case 5:
            return _loginPolicy.getDisplayOptionValue(SALoginPolicy.Option.PASSWORD_EXPIRY_ON_NEXT_LOGIN);
        case 6:
            return _loginPolicy.getDisplayOptionValue(SALoginPolicy.Option.LOCKED);
        case 7:
            return _loginPolicy.getDisplayOptionValue(SALoginPolicy.Option.MAX_CONNECTIONS);
        case 8:
            return _loginPolicy.getDisplayOptionValue(SALoginPolicy.Option.MAX_FAILED_LOGIN_ATTEMPTS);
        case 9:
            return _loginPolicy.getDisplayOptionValue(SALoginPolicy.Option.MAX_DAYS_SINCE_LOGIN);
        case 10:
            return SQLAnyUtils.compressWhitespace(_loginPolicy.getComment());
        }
        return null;
    }
    
    /*
     * Returns the context menu of the login policy
     */
    public SCMenu getContextMenu(boolean singleSelect, Enumeration other)
    {
        if (_contextMenu != null)
            return _contextMenu;

        // Read once when the menu is first built; the cached menu keeps this value on later calls.
        boolean isNotRoot = !_loginPolicy.isRoot();

        _contextMenu = new SQLAnyMenu();
        // The last argument is isNotRoot, so the cut entry here and the delete entry below are
        // built differently for the root policy; copy and properties are built the same either
        // way.
        _contextMenu.addItem(new SQLAnyMenuItem(101, Support.ICON_CUT, Support.getString("LOGINPOL_CTXT_MENU_CUT"), Support.getString("MHNT_CUT"), null, isNotRoot));
        _contextMenu.addItem(new SQLAnyMenuItem(102, Support.ICON_COPY, Support.getString("LOGINPOL_CTXT_MENU_COPY"), Support.getString("MHNT_COPY")));
        _contextMenu.addItem(new SQLAnyMenuItem(106, Support.ICON_DELETE, Support.getString("LOGINPOL_CTXT_MENU_DELETE"), Support.getString("MHNT_DELETE"), null, isNotRoot));
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(107, Support.ICON_PROPERTIES, Support.getString("LOGINPOL_CTXT_MENU_PROPERTIES"), Support.getString("MHNT_PROPERTIES")));
        return _contextMenu;
    }
    
    public int getEnabledViewerToolBarButtons(Enumeration other)
    {
        // The root policy and every other policy get different button masks.
        return _loginPolicy.isRoot() ? 72 : 108;
    }
    
    public SCItem4 getDuplicateItem()
    {
        try {
            SALoginPolicy policy = (SALoginPolicy)_loginPolicy.duplicate();
            // The copy has no parent container; if duplicate throws, the error is reported and
            // null is returned.
            return new LoginPolicyI(null, policy);
        } catch (SAException e) {
            Support.handleSAException(e);
            return null;
        }
    }

    public void onCommand(JFrame mainFrame, int command, Enumeration selectedObjects, int origin) 
    {
        switch (command) 
        {
            // 101, 102, 106 and 107 are the ids given to the cut, copy, delete and properties
            // entries in getContextMenu.
            case 101:
                cutItems(mainFrame, selectedObjects);
                break;
            case 102:
                copyItems(mainFrame, selectedObjects);
                break;
            case 106:
                deleteItems(mainFrame, selectedObjects);
                break;
            case 100:
            // Command 100 and the properties entry both open the dialog for this item's policy;
            // any other command is ignored.
            case 107:
                LoginPolicyProperties.showDialog(mainFrame, _loginPolicy);
        }
    }
    
    public void releaseResources() 
    {
        // The references are cleared before the base class releases its own resources.
        _loginPolicySetTC = null;
        _loginPolicy = null;
        super.releaseResources();
    }
}
