/*
 * Shows the synchronization subscriptions that belong to one publication or to one MobiLink user,
 * depending on which constructor builds it. Both constructors take the whole database's
 * subscription set, record the owner kind in _containerType and set column headings that fit that
 * kind. open and objectSetChanged pass each subscription through _isMemberOfSet, so only
 * subscriptions of this owner become MobiLinkSubscriptionI items. The creation menu and toolbar
 * are built on first request and then cached; onCommand opens the matching wizard or passes the
 * command up to the parent. releaseResources nulls the fields, and after that objectSetChanged
 * ignores events.
 */
package welredex.sa.plugin;

import com.sybase.central.SCMenu;
import com.sybase.central.SCProfile;
import com.sybase.central.SCToolBarButton;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseDetailsContainer;
import com.sybase.sqlanywhere.plugin.SQLAnyHeader;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.plugin.SQLAnyToolBarButton;
import com.sybase.sqlanywhere.util.SQLAnySemanticObject;
import com.sybase.sqlanywhere.util.SQLAnySemanticObjectSetEvent;

import welredex.sa.SAException;
import welredex.sa.SAMobiLinkSubscription;
import welredex.sa.SAMobiLinkSubscriptionSet;
import welredex.sa.plugin.wizards.MobiLinkSubscriptionWizard;
import welredex.sa.plugin.wizards.MobiLinkUserWizard;
import welredex.sa.plugin.wizards.PublicationWizard;

import java.util.Enumeration;

import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

public class MobiLinkSubscriptionSetDC extends SQLAnyBaseDetailsContainer {
    /**
     * Set once by the constructor that was used; every switch in this class branches on it, and
     * releaseResources sets it to null.
     */
    protected ContainerType _containerType;
    /**
     * Only the constructor taking a PublicationTC sets this; in the user variant it stays null,
     * which is safe only because _isMemberOfSet reads it just for PUBLICATION.
     */
    protected PublicationTC _publicationTC;
    /**
     * Only the constructor taking a MobiLinkUserTC sets this; in the publication variant it stays
     * null and is read only in the MLUSER branch of _isMemberOfSet.
     */
    protected MobiLinkUserTC _mobiLinkUserTC;
    protected DatabaseTC _databaseTC;
    /**
     * Holds every subscription of the database, not just this owner's; _isMemberOfSet does the
     * narrowing each time it is read.
     */
    protected SAMobiLinkSubscriptionSet _mobiLinkSubscriptionSet;

    public MobiLinkSubscriptionSetDC(PublicationTC aPublicationTC) {
        super(Support.getString("TABP_SQL_REMOTE_SUBSCRIPTIONS"),
                            aPublicationTC, aPublicationTC.getPublication().getDatabase().getMobiLinkSubscriptionSet());
        _containerType = ContainerType.PUBLICATION;
        _publicationTC = aPublicationTC;
        _databaseTC = aPublicationTC.getPublicationSetTC().getDatabaseTC();
        _mobiLinkSubscriptionSet = aPublicationTC.getPublication().getDatabase().getMobiLinkSubscriptionSet();
        // Adding the container type gives the two variants different profile keys, for example the
        // class name followed by ".PUBLICATION", so their settings stay apart.
        setProfileKeyPrefix(getClass().getName() + '.' + _containerType.toString());
        // Every row here has the same publication, so the publication columns are left out and the
        // subscriber name comes first; the second array lists a subset of these column IDs, and
        // the last argument is COL_USER_NAME.
        setHeadingInfo(
            new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_SUBSCRIBER"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_SUBSCRIBER"), MobiLinkSubscriptionSetTC.COL_USER_NAME, 150),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_SYNC_ID"),
                Support.getString("MLSUB_TABP_TBLH_ABRV_SYNC_ID"), MobiLinkSubscriptionSetTC.COL_SYNC_ID, 50, true),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_PROTOCOL"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_PROTOCOL"), MobiLinkSubscriptionSetTC.COL_SERVER_CONN_TYPE, 100),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_CONNECTION_PARAMETERS"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_CONNECTION_PARAMETERS"), MobiLinkSubscriptionSetTC.COL_SERVER_CONNECT, 200),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_EXTENDED_OPTIONS"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_EXTENDED_OPTIONS"), MobiLinkSubscriptionSetTC.COL_OPTIONS, 200),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_LAST_DOWNLOAD_TIME"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_LAST_DOWNLOAD_TIME"), MobiLinkSubscriptionSetTC.COL_LAST_DOWNLOAD_TIME, 100),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_LAST_UPLOAD_TIME"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_LAST_UPLOAD_TIME"), MobiLinkSubscriptionSetTC.COL_LAST_UPLOAD_TIME, 100),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_GENERATION_NUMBER"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_GENERATION_NUMBER"), MobiLinkSubscriptionSetTC.COL_GENERATION_NUMBER, 100)
            },
            new int[] {
                MobiLinkSubscriptionSetTC.COL_USER_NAME,
                MobiLinkSubscriptionSetTC.COL_SERVER_CONN_TYPE,
                MobiLinkSubscriptionSetTC.COL_SERVER_CONNECT,
                MobiLinkSubscriptionSetTC.COL_OPTIONS
            },
            MobiLinkSubscriptionSetTC.COL_USER_NAME
            );
    }

    /**
     * User variant: the subscription set comes from the user's database and the parent is the
     * given MobiLinkUserTC.
     */
    public MobiLinkSubscriptionSetDC(MobiLinkUserTC aMobiLinkUserTC) {
        super(Support.getString("TABP_SQL_REMOTE_SUBSCRIPTIONS"), aMobiLinkUserTC, aMobiLinkUserTC.getMobiLinkUser().getDatabase().getMobiLinkSubscriptionSet());
        _containerType = ContainerType.MLUSER;
        _mobiLinkUserTC = aMobiLinkUserTC;
        _databaseTC = aMobiLinkUserTC.getMobiLinkUserSetTC().getDatabaseTC();
        _mobiLinkSubscriptionSet = aMobiLinkUserTC.getMobiLinkUser().getDatabase().getMobiLinkSubscriptionSet();
        setProfileKeyPrefix(getClass().getName() + '.' + _containerType.toString());
        // Every row has the same subscriber, so the subscriber column is dropped and the
        // publication name, ID, owner and owner ID columns are added in its place; COL_PUB_NAME is
        // passed last.
        setHeadingInfo(
            new SQLAnyHeader[] {
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_PUBLICATION"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_PUBLICATION"), MobiLinkSubscriptionSetTC.COL_PUB_NAME, 150),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_PUBLICATION_ID"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_PUBLICATION_ID"), MobiLinkSubscriptionSetTC.COL_PUB_ID, 50, true),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_PUBLICATION_OWNER"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_PUBLICATION_OWNER"), MobiLinkSubscriptionSetTC.COL_PUB_OWNER, 150),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_PUBLICATION_OWNER_ID"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_PUBLICATION_OWNER_ID"), MobiLinkSubscriptionSetTC.COL_PUB_OWNER_ID, 50, true),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_SYNC_ID"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_SYNC_ID"), MobiLinkSubscriptionSetTC.COL_SYNC_ID, 50, true),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_PROTOCOL"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_PROTOCOL"), MobiLinkSubscriptionSetTC.COL_SERVER_CONN_TYPE, 100),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_CONNECTION_PARAMETERS"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_CONNECTION_PARAMETERS"), MobiLinkSubscriptionSetTC.COL_SERVER_CONNECT, 200),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_EXTENDED_OPTIONS"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_EXTENDED_OPTIONS"), MobiLinkSubscriptionSetTC.COL_OPTIONS, 200),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_LAST_DOWNLOAD_TIME"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_LAST_DOWNLOAD_TIME"), MobiLinkSubscriptionSetTC.COL_LAST_DOWNLOAD_TIME, 100),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_LAST_UPLOAD_TIME"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_LAST_UPLOAD_TIME"), MobiLinkSubscriptionSetTC.COL_LAST_UPLOAD_TIME, 100),
                SQLAnyHeader.getInstance(Support.getString("MLSUB_TABP_SORT_MENU_GENERATION_NUMBER"),
                    Support.getString("MLSUB_TABP_TBLH_ABRV_GENERATION_NUMBER"), MobiLinkSubscriptionSetTC.COL_GENERATION_NUMBER, 100)
            },
            new int[] {
                MobiLinkSubscriptionSetTC.COL_PUB_NAME,
                MobiLinkSubscriptionSetTC.COL_PUB_OWNER,
                MobiLinkSubscriptionSetTC.COL_SERVER_CONN_TYPE,
                MobiLinkSubscriptionSetTC.COL_SERVER_CONNECT,
                MobiLinkSubscriptionSetTC.COL_OPTIONS
            },
            MobiLinkSubscriptionSetTC.COL_PUB_NAME
            );
    }

    public ContainerType getContainerType() {
        return _containerType;
    }

    public PublicationTC getPublicationTC() {
        return _publicationTC;
    }

    public MobiLinkUserTC getMobiLinkUserTC() {
        return _mobiLinkUserTC;
    }

    public DatabaseTC getDatabaseTC() {
        return _databaseTC;
    }

    public SAMobiLinkSubscriptionSet getMobiLinkSubscriptionSet() {
        return _mobiLinkSubscriptionSet;
    }

    /**
     * Events come from the set the whole database shares, so a change to another owner's
     * subscription also reaches this container and has to be filtered out before the base class
     * handles it.
     */
    public void objectSetChanged(SQLAnySemanticObjectSetEvent anEvent) {

        // After releaseResources the owner fields are null, so the membership test below cannot
        // run; the event is dropped instead.
        if (areResourcesReleased())
            return;

        // The event's object is cast straight to SAMobiLinkSubscription, so only subscription
        // events may arrive here.
        if (!_isMemberOfSet((SAMobiLinkSubscription) anEvent.getObject()))
            return;

        super.objectSetChanged(anEvent);
    }

    /**
     * Returns true at once if the container is already open, so items are not added twice.
     * Otherwise it reads the full set and adds only this owner's subscriptions.
     */
    public boolean open() {

        if (isOpened())
            return true;

        try {
            for (SAMobiLinkSubscription aMobiLinkSubscription : _mobiLinkSubscriptionSet.getObjects()) {

                if (!_isMemberOfSet(aMobiLinkSubscription))
                    continue;

                addItem(new MobiLinkSubscriptionI(this, aMobiLinkSubscription));
            }

            return true;

        } catch(SAException e) {
            // On an SAException the error is reported and false is returned; any items added
            // before the failure stay in the container.
            Support.handleSAException(e);
            return false;
        }
    }

    /**
     * Wraps any object without a membership check; the filtering in objectSetChanged has already
     * run before the base class gets the event.
     */
    public MobiLinkSubscriptionI getItemInstance(SQLAnySemanticObject anObject) {
        return new MobiLinkSubscriptionI(this, (SAMobiLinkSubscription) anObject);
    }

    public SCProfile getSCProfile() {
        return Support.getProfile();
    }

    /**
     * The menu is stored in the inherited _creationMenu and built only on the first call, so later
     * calls get the same instance.
     */
    public SCMenu getCreationMenu() {

        if (_creationMenu != null)
            return _creationMenu;

        _creationMenu = new SQLAnyMenu();

        _creationMenu.addItem(
            new SQLAnyMenuItem(NEW_MLSUB,
                MobiLinkSubscriptionSetTC.ICON_NEW_MLSUB,
                Support.getString("MLSUB_TABP_CREA_MENE_SYNCHRONIZATION_SUBSCRIPTION"),
                Support.getString("CREA_MHNT_NEW_SYNCHRONIZATION_SUBSCRIPTION"))
        );

        // This item has no arguments and sits between the subscription entry and the owner-kind
        // entry.
        _creationMenu.addItem(new SQLAnyMenuItem());

        // The second creation entry matches the owner kind: a publication container offers a new
        // publication, and a user container offers a new MobiLink user.
        switch(_containerType) {
            case PUBLICATION:
                _creationMenu.addItem(
                    new SQLAnyMenuItem(NEW_PUB,
                        PublicationSetTC.ICON_NEW_PUBLICATION,
                        Support.getString("MLSUB_TABP_CREA_MENE_PUBLICATION"),
                        Support.getString("CREA_MHNT_NEW_PUBLICATION"))
                );
                break;

            case MLUSER:
                _creationMenu.addItem(
                    new SQLAnyMenuItem(NEW_MLUSER,
                        MobiLinkUserSetTC.ICON_NEW_MLUSER,
                        Support.getString("MLSUB_TABP_CREA_MENE_MOBILINK_USER"),
                        Support.getString("CREA_MHNT_NEW_MOBILINK_USER"))
                );
                break;

            default:
                throw new AssertionError("Unexpected container type: " + _containerType);
        }

        return _creationMenu;
    }

    /**
     * Cached the same way as the menu. The order is the reverse of the menu: the owner-kind button
     * comes first, then a null slot, then the new-subscription button.
     */
    public SCToolBarButton[] getCreationToolBarButtons() {

        if (_creationToolBar != null)
            return _creationToolBar;

        switch(_containerType) {
            case PUBLICATION:
                _creationToolBar = new SQLAnyToolBarButton[] {
                    new SQLAnyToolBarButton(NEW_PUB,
                        PublicationSetTC.ICON_NEW_PUBLICATION,
                        Support.getString("CREA_TTIP_NEW_PUBLICATION")),

                    null,

                    new SQLAnyToolBarButton(NEW_MLSUB,
                        MobiLinkSubscriptionSetTC.ICON_NEW_MLSUB,
                        Support.getString("CREA_TTIP_NEW_SYNCHRONIZATION_SUBSCRIPTION"))
                };
                break;

            case MLUSER:
                _creationToolBar = new SQLAnyToolBarButton[] {
                    new SQLAnyToolBarButton(NEW_MLUSER,
                        MobiLinkUserSetTC.ICON_NEW_MLUSER,
                        Support.getString("CREA_TTIP_NEW_MOBILINK_USER")),

                    null,

                    new SQLAnyToolBarButton(NEW_MLSUB,
                        MobiLinkSubscriptionSetTC.ICON_NEW_MLSUB,
                        Support.getString("CREA_TTIP_NEW_SYNCHRONIZATION_SUBSCRIPTION"))
                };
                break;

            default:
                throw new AssertionError("Unexpected container type: " + _containerType);
        }

        return _creationToolBar;
    }


    /**
     * NEW_MLSUB passes this container itself to the wizard. The two creation commands for an owner
     * pass the database of the subscription set and the fixed byte 1.
     */
    public void onCommand(JFrame aFrame, int aCommand, Enumeration someItems, int anActionType) {

        switch(aCommand) {
            case NEW_MLUSER:
                MobiLinkUserWizard.showDialog(aFrame, _mobiLinkSubscriptionSet.getDatabase(), (byte) 1);
                break;

            case NEW_PUB:
                PublicationWizard.showDialog(aFrame, _mobiLinkSubscriptionSet.getDatabase(), (byte) 1);
                break;

            case NEW_MLSUB:
                MobiLinkSubscriptionWizard.showDialog(aFrame, this);
                break;

            default:
                // Any command not handled above goes to the parent container.
                getParent().onCommand(aFrame, aCommand, someItems, anActionType);
                break;
        }
    }


    /**
     * The own fields are cleared before super.releaseResources runs. After this,
     * areResourcesReleased makes objectSetChanged return early.
     */
    public void releaseResources() {
        _containerType = null;
        _publicationTC = null;
        _mobiLinkUserTC = null;
        _databaseTC = null;
        _mobiLinkSubscriptionSet = null;
        super.releaseResources();
    }

    /**
     * Decides whether a subscription belongs to this container. Example: with a publication whose
     * ID is 7, a subscription whose getPublicationId returns 7 is a member and one returning 8 is
     * not.
     */
    protected boolean _isMemberOfSet(SAMobiLinkSubscription aMobiLinkSubscription) {

        switch(_containerType) {
            case PUBLICATION:
                return aMobiLinkSubscription.getPublicationId() 
                    == _publicationTC.getPublication().getPublicationId();

            case MLUSER:
                // equals is called on the subscription's user name, so that name must not be null;
                // the comparison is exact, including letter case.
                return aMobiLinkSubscription.getUserName()
                    .equals(_mobiLinkUserTC.getMobiLinkUser().getName());

            default:
                throw new AssertionError("Unexpected container type: " + _containerType);
        }
    }

    /**
     * The two owner kinds; each constructor picks one, and the switches above list both.
     */
    public enum ContainerType {
        PUBLICATION, MLUSER;
    }
}
