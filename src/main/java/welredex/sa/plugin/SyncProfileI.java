/*
 * A browser item that wraps one synchronization profile inside its container. It supplies icons,
 * column texts and a cached context menu. onCommand routes menu commands to the properties dialog
 * or to inherited cut, copy and delete handling. getDuplicateItem builds a copy that has no
 * container, and releaseResources drops both references, after which the accessors return null.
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
import welredex.sa.SASyncProfile;
import welredex.sa.plugin.properties.SyncProfileProperties;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * A class implementing <code>SCItem4</code> to represent synchronization
 * profiles.
 */
public class SyncProfileI extends SQLAnyBaseItem {
    /**
     * Null for items made by getDuplicateItem.
     */
    protected SyncProfileSetTC _syncProfileSetTC;
    protected SASyncProfile    _syncProfile;

    public SyncProfileI(SyncProfileSetTC syncProfileSetTC, SASyncProfile syncProfile) {
        // The display name given to the base class is taken once here and does not follow later
        // renames of the profile.
        super(syncProfile.getDisplayName(), syncProfileSetTC, syncProfile);
        _syncProfileSetTC = syncProfileSetTC;
        _syncProfile      = syncProfile;
    }

    public SyncProfileSetTC getSyncProfileSetTC() {
        return _syncProfileSetTC;
    }

    public SASyncProfile getSyncProfile() {
        return _syncProfile;
    }

    @Override
    public Icon getLargeImage() {
        return _syncProfile.getLargeIcon();
    }

    @Override
    public void deleteItems(JFrame parentFrame, ArrayList objs, boolean confirm) {
        // When confirm is true, the confirmation dialog shows first, and cancelling deletes nothing.
        if (confirm)
            if (!DeleteObjectsDialog.showDialog(parentFrame, objs))
                return;

        // Deletes in list order. The first SAException ends the loop, so profiles deleted before
        // it stay deleted and the rest are left. Every element must be a SyncProfileI, or the cast
        // throws ClassCastException.
        try {
            for (int i = 0, cnt = objs.size(); i < cnt; ++i)
                ((SyncProfileI) objs.get(i)).getSyncProfile().delete();
        }
        catch (SAException se) {
            Support.handleSAException(parentFrame, se);
        }
    }

    @Override
    public Icon getImage(boolean large) {
        return _syncProfile.getIcon();
    }

    @Override
    public String getSCItemType() {
        return _syncProfile.getDisplayType();
    }

    @Override
    public String getDisplayName(int index) {
        // Maps a column index to text: 0 is the display name, 1 the name, 2 the object id as a
        // string, 4 the comment. Any index outside 0–4 gives null.
        switch (index) {
            case 0:
                return _syncProfile.getDisplayName();

            case 1:
                return _syncProfile.getName();

            case 2:
                return SQLAnyUtils.toString(_syncProfile.getObjectId());

            case 3:
                return _syncProfile.getDisplayObfuscatedDefinition();

            case 4:
                // Runs of whitespace are compressed, so a multi-line comment fits in one cell.
                return SQLAnyUtils.compressWhitespace(_syncProfile.getComment());

            default:
                return null;
        }
    }

    @Override
    public SCMenu getContextMenu(boolean includeNonSCItemMenus, Enumeration iterator) {
        // Built on the first call and then reused; both arguments are ignored.
        if (_contextMenu != null)
            return _contextMenu;

        _contextMenu = new SQLAnyMenu();
        // The ids 101, 102, 106 and 107 used here are the same ones onCommand switches on.
        _contextMenu.addItem(new SQLAnyMenuItem(101,
                        Support.ICON_CUT, Support.getString("SYNCPROF_CTXT_MENU_CUT"),
                        Support.getString("MHNT_CUT")));
        _contextMenu.addItem(new SQLAnyMenuItem(102,
                        Support.ICON_COPY, Support.getString("SYNCPROF_CTXT_MENU_COPY"),
                        Support.getString("MHNT_COPY")));
        _contextMenu.addItem(new SQLAnyMenuItem(106,
                        Support.ICON_DELETE, Support.getString("SYNCPROF_CTXT_MENU_DELETE"),
                        Support.getString("MHNT_DELETE")));
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(107,
            Support.ICON_PROPERTIES, Support.getString("SYNCPROF_CTXT_MENU_PROPERTIES"),
            Support.getString("MHNT_PROPERTIES")));

        return _contextMenu;
    }

    @Override
    public int getEnabledViewerToolBarButtons(Enumeration iterator) {
        // The same constant is returned whatever the selection.
        return 108;
    }

    //================================================================
    // Item duplication.
    //================================================================

    @Override
    public SCItem4 getDuplicateItem() {
        try {
            SASyncProfile duplicate = _syncProfile.duplicate();
            // On success the copy is wrapped with a null container. On failure the error is
            // handled and null is returned.
            return new SyncProfileI(null, duplicate);
        }
        catch (SAException se) {
            Support.handleSAException(se);
            return null;
        }
    }

    //================================================================
    // Command handling.
    //================================================================

    @Override
    public void onCommand(JFrame parentFrame, int commandId, Enumeration enums, int detailIndex) {
        switch (commandId) {
            // Ids 107 and 100 both open the properties dialog; ids not listed here are ignored.
            case 107:
            case 100: {
                SyncProfileProperties.showDialog(parentFrame, _syncProfile);
                break;
            }

            case 101: {
                cutItems(parentFrame, enums);
                break;
            }

            case 102: {
                copyItems(parentFrame, enums);
                break;
            }

            case 106: {
                deleteItems(parentFrame, enums);
                break;
            }
        }
    }

    @Override
    public void releaseResources() {
        // Both references are cleared before the base class releases its own.
        _syncProfileSetTC = null;
        _syncProfile = null;
        super.releaseResources();
    }
}
