/*
 * Shows the publications of one database as a folder in the plugin's tree. The constructor takes
 * the parent DatabaseTC and keeps its database and that database's publication set. open() fills
 * the folder with one PublicationTC per publication. The creation menu, toolbar buttons, details
 * panel and context menu are each built on first request and then cached. Paste and drop accept a
 * PublicationTC or a DBPublication and send the publication to a duplicate dialog. onCommand
 * handles paste, task-list, create and help commands and passes every other command to the parent
 * DatabaseTC. releaseResources drops all of these references.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCTaskList;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.db.DBPublication;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskItem;
import com.sybase.sqlanywhere.plugin.SQLAnyTaskList;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.OutputParm;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;

import welredex.sa.SADatabase;
import welredex.sa.SAException;
import welredex.sa.SAPublication;
import welredex.sa.SAPublicationSet;
import welredex.sa.SAUtils;
import welredex.sa.plugin.dialogs.PublicationDuplicateDialog;
import welredex.sa.plugin.wizards.PublicationWizard;

import java.awt.datatransfer.DataFlavor;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class PublicationSetTC extends SQLAnyBaseContainer {
    /**
     * Column ids 1 to 11 are the keys given to the SQLAnyHeader entries in the constructor and to
     * the list of default visible columns, so each id must stay unique.
     */
    protected static final int COL_NAME = 1;

    protected static final int COL_PUB_ID = 2;

    protected static final int COL_OBJECT_ID = 3;

    protected static final int COL_OWNER = 4;

    protected static final int COL_OWNER_ID = 5;

    protected static final int COL_SYNC_TYPE = 6;

    protected static final int COL_SYNC_ID = 7;

    protected static final int COL_SERVER_CONN_TYPE = 8;

    protected static final int COL_SERVER_CONNECT = 9;

    protected static final int COL_OPTIONS = 10;

    protected static final int COL_COMMENT = 11;

    /**
     * A single static list shared by every instance: the setExpanded call in getSCTaskLists
     * changes it for all folders, not just this one.
     */
    protected static final SQLAnyTaskList TASKS = new SQLAnyTaskList(Support
            .getString("TSKL_PUB_DESIGN"), new SQLAnyTaskItem[] { new SQLAnyTaskItem(
            NEW_PUB, SAUtils.getTaskIcon("newpublication"), //$NON-NLS-1$
            Support.getString("TASK_CREATE_PUB")), //$NON-NLS-1$
    });

    protected static final ImageIcon ICON_NEW_PUBLICATION = SAUtils
            .getToolBarIcon("newpublication"); //$NON-NLS-1$

    /**
     * The same list controls paste enabling, the toolbar mask, drop acceptance and pasteItems, so
     * it must match the instanceof branches in pasteItem; any other class listed here would reach
     * the AssertionError there.
     */
    protected final static String[] PASTABLE_CLASS_NAMES = { PublicationTC.class.getName(),
            DBPublication.class.getName() };

    protected DatabaseTC _databaseTC;

    protected SAPublicationSet _publicationSet;

    protected SADatabase _database;

    /**
     * Kept separately so that later calls to getContextMenu can update its enabled state while
     * reusing the cached menu.
     */
    protected SQLAnyMenuItem _pasteMenuItem;

    public PublicationSetTC(DatabaseTC databaseTC) {
        // The publication set is passed as the folder's semantic object and databaseTC as its
        // parent.
        super(Support.getString("PUB_FOLD_FLDR_PUBLICATIONS"), true, databaseTC, null, //$NON-NLS-1$
                databaseTC.getDatabase().getPublicationSet());

        _databaseTC = databaseTC;

        _database = _databaseTC.getDatabase();
        // This is the same set object handed to super above, since both come from
        // databaseTC.getDatabase().
        _publicationSet = _database.getPublicationSet();

        // Each header gives a sort-menu label, a column abbreviation, a column id and a width in
        // that order; the four numeric id columns use the overload with an extra true argument.
        SQLAnyHeader[] headers = new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_NAME"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_NAME"), COL_NAME, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_ID"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_ID"), COL_PUB_ID, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_OBJECT_ID"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_OBJECT_ID"), COL_OBJECT_ID, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_OWNER"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_OWNER"), COL_OWNER, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_OWNER_ID"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_OWNER_ID"), COL_OWNER_ID, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_SYNCHRONIZATION_TYPE"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_SYNCHRONIZATION_TYPE"), COL_SYNC_TYPE, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_SYNC_ID"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_SYNC_ID"), COL_SYNC_ID, 50, true), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_PROTOCOL"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_PROTOCOL"), COL_SERVER_CONN_TYPE, 100), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_CONNECTION_PARAMETERS"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_CONNECTION_PARAMETERS"), COL_SERVER_CONNECT, //$NON-NLS-1$
                        200),
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_EXTENDED_OPTIONS"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_EXTENDED_OPTIONS"), COL_OPTIONS, 200), //$NON-NLS-1$
                SQLAnyHeader.getInstance(Support.getString("PUB_TABP_SORT_MENU_COMMENT"), Support //$NON-NLS-1$
                        .getString("PUB_TABP_TBLH_ABRV_COMMENT"), COL_COMMENT, 150), //$NON-NLS-1$
        };

        // Name, owner, synchronization type and comment are the columns shown by default; the
        // other seven are defined but not listed here.
        setHeadingInfo(headers, new int[] { COL_NAME, COL_OWNER, COL_SYNC_TYPE, COL_COMMENT }, 1);
    }

    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    public SAPublicationSet getPublicationSet() {
        return _publicationSet;
    }

    /**
     * Only marks the sets dirty and loads nothing itself. The subscription sets for SQL Remote and
     * MobiLink are marked as well. If one call throws, the sets after it stay unmarked; the error
     * is reported and false is returned.
     */
    public boolean refreshFolder() {
        try {
            _publicationSet.markDirty();
            _database.getSQLRemoteSubscriptionSet().markDirty();
            _database.getMobiLinkSubscriptionSet().markDirty();
        } catch (SAException ex) {
            Support.handleSAException(ex);
            return false;
        }

        return true;
    }

    /**
     * Calling this again after a successful open adds nothing. The objects are copied to an array
     * before the loop. If getObjects throws, the error is reported and false is returned.
     */
    public boolean open() {
        if (isOpened())
            return true;

        try {
            SAPublication[] publications = _publicationSet.getObjects().toArray(new SAPublication[0]);
            for (SAPublication pub : publications)
                addItem(new PublicationTC(this, pub));
        } catch (SAException ex) {
            Support.handleSAException(ex);
            return false;
        }

        return true;
    }

    /**
     * Assumes the object is an SAPublication; any other type fails the cast with
     * ClassCastException.
     */
    public PublicationTC getItemInstance(SQLAnySemanticObject so) {
        return new PublicationTC(this, (SAPublication) so);
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * Built once and kept in the inherited _creationMenu field. Its NEW_PUB id is handled by the
     * NEW_PUB case in onCommand.
     */
    public SCMenu getCreationMenu() {
        if (_creationMenu != null)
            return _creationMenu;

        _creationMenu = new SQLAnyMenu();

        _creationMenu.addItem(new SQLAnyMenuItem(NEW_PUB,
                ICON_NEW_PUBLICATION, Support.getString("PUB_TABP_CREA_MENE_PUBLICATION"), Support //$NON-NLS-1$
                        .getString("CREA_MHNT_NEW_PUBLICATION"))); //$NON-NLS-1$

        return _creationMenu;
    }

    /**
     * Cached the same way as the creation menu and uses the same NEW_PUB command and icon.
     */
    public SCToolBarButton[] getCreationToolBarButtons() {
        if (_creationToolBar != null)
            return _creationToolBar;

        _creationToolBar = new SQLAnyToolBarButton[] { new SQLAnyToolBarButton(
                NEW_PUB, ICON_NEW_PUBLICATION, Support
                        .getString("CREA_TTIP_NEW_PUBLICATION")), //$NON-NLS-1$
        };

        return _creationToolBar;
    }

    /**
     * Returns null once releaseResources has run. Otherwise it builds a single list panel on first
     * call and returns that same array afterwards.
     */
    public Object[] getDetailsPanels(JFrame parent) {
        if (areResourcesReleased())
            return null;

        if (_detailsPanels != null)
            return _detailsPanels;

        _detailsPanels = new Object[] { Support.createDetailsListPanel(Support
                .getString("TABP_PUBLICATIONS")), //$NON-NLS-1$
        };

        return _detailsPanels;
    }

    /**
     * Positions 0, 1 and 2 in the returned array match the indexes passed to
     * getTaskListExpansionState. Outside design mode the first list comes from DatabaseTC instead
     * of TASKS.
     */
    public SCTaskList[] getSCTaskLists() {
        final SQLAnyTaskList modeTaskList = (ModeManager.isDesign()) ? TASKS
                : DatabaseTC.getDebugOrProfileModeTaskList(_database);
        modeTaskList.setExpanded(getTaskListExpansionState(0));

        return new SCTaskList[] {
                modeTaskList,
                Support.getConnectedDatabasesTaskList(getTaskListExpansionState(1),
                        _database),
                Support.getOtherTaskList(getTaskListExpansionState(2),
                        null, _database,
                        new SQLAnyTaskItem(HELP_ON_PUBS,
                                SAUtils.getMiscIcon("help16.png"), Support //$NON-NLS-1$
                                        .getString("TASK_HELP_ON_PUBS"))), //$NON-NLS-1$
        };
    }

    /**
     * A PublicationTC gives its existing publication and a DBPublication is first turned into one
     * for this database. The dialog's return value is the result, and resultObject is handed
     * straight to it.
     */
    public boolean pasteItem(JFrame frame, Object itemToPaste,
            OutputParm<SQLAnySemanticObject> resultObject) {
        SAPublication publication;
        if (itemToPaste instanceof PublicationTC) {
            PublicationTC sourcePubTC = (PublicationTC) itemToPaste;
            publication = sourcePubTC.getPublication();
        } else if (itemToPaste instanceof DBPublication) {
            publication = PublicationTC.buildPublication(_database, ((DBPublication) itemToPaste));
        } else {
            throw new AssertionError("Unexpected item class: " //$NON-NLS-1$
                    + itemToPaste.getClass().getName());
        }

        return PublicationDuplicateDialog.showDialog(frame, publication, _database, resultObject);
    }

    /**
     * Returns the same icon whatever the argument is.
     */
    public Icon getImage(boolean forotype) {
        return SAUtils.getIcon("publication", false); //$NON-NLS-1$
    }

    /**
     * Only 0 and 1 give the folder name; for example, 2 or -1 returns null.
     */
    public String getDisplayName(int zeroOrOne) {
        if (zeroOrOne != 0 && zeroOrOne != 1)
            return null;

        return getDisplayName();
    }

    /**
     * The first call creates the menu and its single paste item. Later calls return the cached
     * menu and only recompute whether paste is enabled for the current selection. The id 103 is
     * handled by the first paste case in onCommand.
     */
    public SCMenu getContextMenu(boolean multiSelect, Enumeration selected) {
        if (_contextMenu != null) {
            _pasteMenuItem.setEnabled(arePastable(selected, PASTABLE_CLASS_NAMES));
            return _contextMenu;
        }

        _pasteMenuItem = new SQLAnyMenuItem(103, Support.ICON_PASTE, Support
                .getString("PUB_FOLD_CTXT_MENU_PASTE"), Support.getString("MHNT_PASTE"));

        _contextMenu = new SQLAnyMenu();
        _contextMenu.addItem(_pasteMenuItem);

        _pasteMenuItem.setEnabled(arePastable(selected, PASTABLE_CLASS_NAMES));

        return _contextMenu;
    }

    public int getEnabledViewerToolBarButtons(Enumeration selected) {
        // Starts from an empty mask, so at most the paste bit can be set.
        return addPasteToMask(0, selected, PASTABLE_CLASS_NAMES);
    }

    public int queryDropItems(int dragAction, DataFlavor[] transferFlavors, Enumeration items) {
        // pastable items are accepted as a copy, anything else is rejected
        return (arePastable(items, PASTABLE_CLASS_NAMES)) ? 1 : 0;
    }

    public String getItemScript() {
        // none for this
        return null;
    }

    /**
     * Commands not matched below go to the default branch.
     */
    public void onCommand(JFrame parent, int commandID, Enumeration selected, int eventID) {
        switch (commandID) {
        // paste commands
        case 103:
        // All three paste ids go through the same pasteItems call with the shared class list.
        case 104:
        case 105:
            pasteItems(parent, selected, PASTABLE_CLASS_NAMES, null);
            break;

        // show / hide task list
        case 210:
        case 211:
            // The event id is passed on unchanged with the command so the right task list is
            // updated.
            updateTaskListExpansionStates(commandID, eventID);
            break;

        // create publication
        case NEW_PUB:
            PublicationWizard.showDialog(parent, _database, (byte) 2);
            break;

        // help on publications
        case HELP_ON_PUBS:
            Support.showHelpIndex("HELP_SA_PUB_TASK", parent, true); //$NON-NLS-1$
            break;

        default:
            // Lets commands from the parent database level keep working while this folder is
            // selected.
            _databaseTC.onCommand(parent, commandID, selected, eventID);
            break;
        }
    }

    /**
     * Fields are cleared before super runs. After this, getDetailsPanels returns null, while
     * methods such as onCommand or pasteItem would dereference the cleared fields.
     */
    public void releaseResources() {
        _databaseTC = null;
        _publicationSet = null;
        _database = null;
        _pasteMenuItem = null;

        super.releaseResources();
    }
}
