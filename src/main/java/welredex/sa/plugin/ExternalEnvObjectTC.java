/*
 * Shows one external environment object as a leaf in the plugin tree and answers the tree's
 * requests for its menus, toolbar buttons, column text, details panel and commands. The SQL editor
 * panel is built on first request and cached until close or releaseResources destroys it.
 * Printing, find and editor commands go to that panel, batched printing goes through the static
 * _printItems helper, and any command not handled here goes up to the DatabaseTC via the parent
 * ExternalEnvTC and its ExternalEnvSetTC. Task lists are taken from the ExternalEnvSetTC, so this
 * node shows the same ones as its folder.
 */
package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.central.editor.PlainParser;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.MessageText;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAExternalEnvObject;
import welredex.sa.plugin.dialogs.ExternalEnvObjectUpdateDialog;
import welredex.sa.plugin.properties.ExternalEnvObjectProperties;
import welredex.sa.plugin.wizards.ExternalEnvObjectWizard;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * A stateful TreeContainer for SAExternalEnvObjects.
 */
public class ExternalEnvObjectTC extends SQLAnyBaseContainer {
    /** Our {@link SQLEditorPanel}; lazily instantiated. */
    protected SQLEditorPanel _contentsDetailsPanel;

    /** The parent <code>ExternalEnvTC</code> */
    protected ExternalEnvTC _externalEnvTC;

    //Object to which we correspond
    protected SAExternalEnvObject _externalEnvObject;
    /**
     * Taken from the object in the constructor and cleared in releaseResources.
     */
    protected SADatabase _database;

    /**
     * The parent and the object must be non-null, since both are used before the fields are set;
     * the object's display name becomes the node's label.
     */
    public ExternalEnvObjectTC(ExternalEnvTC externalEnvTC, SAExternalEnvObject externalEnvObject) {
        super(externalEnvObject.getDisplayName(), false, externalEnvTC,
			  externalEnvObject, null);
        _externalEnvTC = externalEnvTC;
        _externalEnvObject = externalEnvObject;
        _database = externalEnvObject.getDatabase();
    }

    /**
     * Get the parent <code>ExternalEnvTC</code>
     */
    public ExternalEnvTC getExternalEnvTC() {
        return _externalEnvTC;
    }

    public SAExternalEnvObject getExternalEnvObject() {
        return _externalEnvObject;
    }

    /**
     * Creates the panel once and returns the same instance until close or releaseResources sets
     * the field back to null, after which the next call builds a new one.
     */
    public SQLEditorPanel getContentsDetailsPanel() {
		if (_contentsDetailsPanel != null) {
			return _contentsDetailsPanel;
		}

		_contentsDetailsPanel = new SQLEditorPanel(this);

		return _contentsDetailsPanel;
    }

    /** Refresh external environment object. */
    public boolean refreshFolder() {
        // Reloads the object with load(true); an SAException is reported through Support and turns
        // into a false return, so the caller can tell the refresh failed.
        try {
            _externalEnvObject.load(true);
            return true;
        } catch (SAException e) {
            Support.handleSAException(e);
            return false;
        }
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    @Override
    public void close() {
        // The panel is destroyed before the reference is dropped, so a later
        // getContentsDetailsPanel call builds a fresh panel rather than reusing a destroyed one.
        if (_contentsDetailsPanel != null) {
            _contentsDetailsPanel.destroy();
        }
		_contentsDetailsPanel = null;
        super.close();
    }

    @Override
    public SCMenu getCreationMenu() {
        // The creation menu is built once and kept in the inherited _creationMenu field; it holds
        // a single item that issues NEW_EXTENVOBJ, handled in onCommand by the creation wizard.
        if (_creationMenu != null) {
            return _creationMenu;
        }

        _creationMenu = new SQLAnyMenu();
        _creationMenu.addItem(new SQLAnyMenuItem(
                                  NEW_EXTENVOBJ, ExternalEnvTC.ICON_NEW_EXTENVOBJ,
                                  Support.getString("EXTENVOBJ_TABP_CREA_MENE_EXTERNAL_ENVIRONMENT_OBJECT"), Support
                                  .getString("CREA_MHNT_NEW_EXTERNAL_ENVIRONMENT_OBJECT")));

        return _creationMenu;
    }

    @Override
    public SCToolBarButton[] getCreationToolBarButtons() {
        // Cached in the inherited _creationToolBar field, so every call after the first returns
        // the same one-button array.
        if (_creationToolBar != null) {
            return _creationToolBar;
        }

        _creationToolBar = new SQLAnyToolBarButton[] {
                               new SQLAnyToolBarButton(
                                   NEW_EXTENVOBJ, ExternalEnvTC.ICON_NEW_EXTENVOBJ,
                                   Support.getString("CREA_TTIP_NEW_EXTERNAL_ENVIRONMENT_OBJECT")) };

        return _creationToolBar;
    }

	public Object[] getDetailsPanels(JFrame mainFrame) {
		// Once resources are released no panel is offered; otherwise the one-element array holding
		// the contents panel is built on the first call and reused.
		if (areResourcesReleased()) {
			return null;
		}

		if (_detailsPanels != null) {
			return _detailsPanels;
		}

		_detailsPanels = new Object[] {
			getContentsDetailsPanel()
		};

		return _detailsPanels;
	}

    public SCTaskList[] getSCTaskLists() {
        // Depends on both parent links still being set, so this must not be called after
        // releaseResources.
        return _externalEnvTC.getExternalEnvSetTC().getSCTaskLists();
    }

    @Override
    public Icon getLargeImage() {
        return _externalEnvObject.getLargeIcon();
    }

    /*
     * Implementation of SQLAnyBaseContainer
     */

    public Comparable getComparable(int column) {
        // Only column 5, the update time, has a sort key; every other column returns null.
        switch (column) {

        case 5:
            return _externalEnvObject.getUpdateTime();

        default:
            return null;
        }
    }

    public void deleteItems(JFrame mainFrame, ArrayList items,
                            boolean confirm) {
        // With confirm set, a declined dialog deletes nothing; with confirm false the items are
        // deleted without asking.
        if (confirm && !DeleteObjectsDialog.showDialog(mainFrame, items)) {
            return;
        }

        try {
            // Every item must be an ExternalEnvObjectTC or the cast fails; the first SAException
            // ends the loop, so items after the failing one are not deleted, and the error is
            // reported against mainFrame.
            Iterator itr = items.iterator();
            while (itr.hasNext()) {
                ExternalEnvObjectTC myTc = (ExternalEnvObjectTC) itr.next();
                myTc.getExternalEnvObject().delete();
            }
        } catch (SAException e) {
            Support.handleSAException(mainFrame, e);
        }
    }

    public Icon getImage(boolean opened) {
        return _externalEnvObject.getIcon();
    }

    @Override
    public String getSCItemType() {
        return _externalEnvObject.getDisplayType();
    }

    @Override
    public String getDisplayName(int column) {
        // Columns 0 and COL_NAME (1) give the name and COL_OBJECT_ID (2) the object id as text;
        // the literal columns 3 to 6 give owner, owner id, update time without milliseconds and
        // the comment, and any other column gives null.
        switch (column) {
        case 0:
        case ExternalEnvSetTC.COL_NAME:
            return getDisplayName();
        case ExternalEnvSetTC.COL_OBJECT_ID:
            final String idStr = SQLAnyUtils.toString(_externalEnvObject.getObjectId());
            return idStr;
        case 3:
            return _externalEnvObject.getOwner();
        case 4:
            return String.valueOf(_externalEnvObject.getOwnerId());
        case 5:
            return SQLAnyUtils.getDisplayTimestamp(_externalEnvObject.getUpdateTime(), false /* no milliseconds */);
        case 6:
            return SQLAnyUtils.compressWhitespace(_externalEnvObject.getComment());
        default:
            return null;
        }
    }

    @Override
    public SCMenu getContextMenu(boolean commandContext,
                                 Enumeration selectedItems) {
        // Unlike the creation menu, the context menu is rebuilt on every call, because the print
        // entry depends on which details tab is selected at that moment.
        _contextMenu = new SQLAnyMenu();
		// When the contents tab is showing, PRINT prints the editor's text; otherwise
		// PRINT_BATCHED prints every selected object. Both entries use the same label and the P
		// accelerator with the platform's menu shortcut modifier.
		if (SQLEditorPanel.isContentsDetailsTabSelected()) {
			_contextMenu.addItem(new SQLAnyMenuItem(PRINT, Support.ICON_PRINT, Support.getString("EXTENVOBJ_CTXT_MENE_PRINT"), Support.getString("MHNT_PRINT"), KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit()
                                                               .getMenuShortcutKeyMask())));
		} else {
			_contextMenu.addItem(new SQLAnyMenuItem(PRINT_BATCHED, Support.ICON_PRINT, Support.getString("EXTENVOBJ_CTXT_MENE_PRINT"), Support.getString("MHNT_PRINT"), KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit()
                                                               .getMenuShortcutKeyMask())));
		}
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(UPDATE, Support.getString("EXTENVOBJ_CTXT_MENE_UPDATE"), Support.getString("MHNT_UPDATE")));
        _contextMenu.addItem(new SQLAnyMenuItem());
        // Action 106 calls deleteItems and action 107 opens the properties dialog in onCommand;
        // the argument-less items placed between groups carry no action.
        _contextMenu.addItem(new SQLAnyMenuItem(106,
                                                Support.ICON_DELETE,
                                                Support.getString("EXTENVOBJ_CTXT_MENU_DELETE"),
                                                Support.getString("MHNT_DELETE")));
        _contextMenu.addItem(new SQLAnyMenuItem());
        _contextMenu.addItem(new SQLAnyMenuItem(107,
                                                Support.ICON_PROPERTIES,
                                                Support.getString("EXTENVOBJ_CTXT_MENU_PROPERTIES"),
                                                Support.getString("MHNT_PROPERTIES")));

        return _contextMenu;
    }

    @Override
    public int getEnabledViewerToolBarButtons(Enumeration selectedItems) {
        // A fixed value that does not depend on the selection.
        return 96;
    }

    @Override
    public boolean isOkToBatch(int actionId) {
        switch (actionId) {
        case PRINT_BATCHED:
            // we override how this is determined for viewer#getEnabledViewerToolBarButtons(),
            // and still want it to be OK to batch
            return true;
        default:
            return super.isOkToBatch(actionId);
        }
    }

    @Override
    public SCItem4 getDuplicateItem() {
        // The node itself is returned, not a copy.
        return this;
    }

    @Override
    public void onCommand(JFrame mainFrame, int actionId, Enumeration selectedItems, int actionExtra) {
        switch (actionId) {
        case UPDATE:
            ExternalEnvObjectUpdateDialog.showDialog(mainFrame, _externalEnvObject);
            break;
        case PRINT:
            // Goes through getContentsDetailsPanel, so the panel is created if it does not exist
            // yet.
            getContentsDetailsPanel().getSCItem().onCommand(mainFrame, actionId, selectedItems, actionExtra);
            break;
        case PRINT_BATCHED:
            // getBatchList reduces the selection to the items that accept PRINT_BATCHED, and that
            // list is printed as one job.
            _printItems(mainFrame, getBatchList(PRINT_BATCHED, selectedItems));
            break;
        case NEW_EXTENVOBJ:
            ExternalEnvObjectWizard.showDialog(mainFrame, _externalEnvTC);
            break;
        case 106:
            deleteItems(mainFrame, selectedItems);
            break;
        case 107:
            ExternalEnvObjectProperties.showDialog(mainFrame, _externalEnvObject);
            break;
        case 210:
        case 211:
            updateTaskListExpansionStates(actionId, actionExtra);
            break;
        case HELP_ON_EXTENVOBJS:
            Support.showHelpIndex("HELP_SA_EXTENVOBJ_TASK", mainFrame, true);
            break;
        case HELP_ON_EXTENVS:
            Support.showHelpIndex("HELP_SA_EXTENV_TASK", mainFrame, true);
            break;
        
        case FIND_REPLACE:
        case FIND_NEXT:
        case GO_TO:
        case CUSTOMIZE_EDITOR:
            getContentsDetailsPanel().getSCItem().onCommand(mainFrame, actionId, selectedItems, actionExtra);
            break;
        default:
            // Unhandled actions climb two parents to the DatabaseTC, so this fails once
            // releaseResources has cleared _externalEnvTC.
            _externalEnvTC.getExternalEnvSetTC().getDatabaseTC().onCommand(mainFrame, actionId, selectedItems, actionExtra);
            break;
        }
    }

    @Override
    public void releaseResources() {
		// Destroys the panel and clears every reference before the base class releases its own
		// state; after this, any method that uses the object or the parent links cannot be called.
		if (_contentsDetailsPanel != null) {
			_contentsDetailsPanel.destroy();
		}
		_contentsDetailsPanel = null;
        _externalEnvTC = null;
        _externalEnvObject = null;
        _database = null;
        super.releaseResources();
    }

    protected static void _printItems(JFrame mainFrame, final List items) {
        int numItems = items.size();
        // Returning early here also protects the setLength call below, which would be given -1 for
        // an empty title.
        if (numItems == 0) {
            return;
        }
        
        StringBuilder title = new StringBuilder();
        List displayList = new ArrayList(numItems);
        SAExternalEnvObject obj = null;
        try {
            Iterator itr = items.iterator();
            while (itr.hasNext()) {
                ExternalEnvObjectTC tc = (ExternalEnvObjectTC) itr.next();
                obj = tc.getExternalEnvObject();
            
                // Each name is followed by a space, and the contents are collected in the same
                // order. For objects named a and b the title grows to "a b " and is trimmed to "a
                // b", while displayList holds the two contents strings.
                title.append(obj.getDisplayName()).append(' ');
                displayList.add(obj.getContentsAsString());
            }
            title.setLength(title.length() - 1);        // trim trailing space
            SQLEditorPanel.print(mainFrame, title.toString(), displayList, PlainParser.getInstance());
        } catch (SAException e) {
            // obj is set before the calls that read each item, so the error message names the
            // object being handled when the exception was thrown.
            Support.handleSAException(mainFrame, e, MessageText.format(
                                          Support.getString("ERRM_COULD_NOT_PRINT"), new Object[] { obj.getDisplayName() }));
        }
    }

}
