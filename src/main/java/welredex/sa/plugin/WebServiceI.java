package welredex.sa.plugin;

import com.sybase.central.SCItem4;
import com.sybase.central.SCMenu;
import com.sybase.sqlanywhere.plugin.DeleteObjectsDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyBaseItem;
import com.sybase.sqlanywhere.plugin.SQLAnyMenu;
import com.sybase.sqlanywhere.plugin.SQLAnyMenuItem;
import com.sybase.sqlanywhere.util.SQLAnyUtils;

import welredex.sa.SAException;
import welredex.sa.SAWebService;
import welredex.sa.plugin.properties.WebServiceProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import static welredex.sa.plugin.SAPluginCommandIdConstants.*;

/**
 * Wrapper for SAWebService object.
 */
public class WebServiceI extends SQLAnyBaseItem {

    // Attributes:
    protected WebServiceSetTC _webServiceSetTC;
    /**
     * Both fields are nulled by releaseResources, after which the getters return null and any
     * getter that dereferences _webService throws.
     */
    protected SAWebService _webService;

    /**
     * This method constructs a WebServiceI object given the
     * WebServiceSetTC holding the web service, and the
     * SAWebService to be wrapped.
     * @param theWebServiceSetTC the WebServiceSetTC holding the web service.
     * @param theWebService the SAWebService to be wrapped.
     */
    public WebServiceI(WebServiceSetTC theWebServiceSetTC,
            SAWebService theWebService) {
        // The service's display name becomes the item's title, and the set and service are also
        // handed to the base item, so a null service fails here before any field is set.
        super(theWebService.getDisplayName(), theWebServiceSetTC, theWebService);

        _webServiceSetTC = theWebServiceSetTC;
        _webService = theWebService;
    }

    /**
     * This method gets the WebServiceSetTC holding the web service.
     * @return WebServiceSetTC holding the web service.
     */
    public WebServiceSetTC getWebServiceSetTC() {
        return _webServiceSetTC;
    }

    /**
     * This method gets the SAWebService.
     * @return SAWebService.
     */
    public SAWebService getWebService() {
        return _webService;
    }

    /**
     * This method gets the large image for the web service.
     * @return Icon for the large image for the web service.
     */
    public Icon getLargeImage() {
        return _webService.getLargeIcon();
    }

    /**
     * This inherited method deletes the SAWebService objects for
     * an ArrayList of WebServiceI objects.
     * @param theDialogOwner JFrame for the owner if a confirmation
     *                       dialog is displayed.
     * @param theItems ArrayList of WebServiceI objects for
     *                 which underlying SAWebService objects are to
     *                 be deleted.
     * @param needsConfirmation boolean flag; if true, first display
     *                          dialog showing objects to be deleted,
     *                          if false, just delete, without confirmation.
     */
    public void deleteItems(JFrame theDialogOwner, ArrayList theItems,
            boolean needsConfirmation) {
        // With confirmation on, cancelling the dialog returns before any service is touched.
        if (needsConfirmation) {
            if (!DeleteObjectsDialog.showDialog(theDialogOwner, theItems)) {
                return;
            }
        }
        // The try wraps the whole loop, so the first failing delete stops the rest and services
        // earlier in the list stay deleted.
        try {
            for (Object item : theItems) {
                // Every element must be a WebServiceI; any other type throws ClassCastException
                // before its delete.
                WebServiceI webServiceI = (WebServiceI)item;
                SAWebService sa = webServiceI.getWebService();
                sa.delete();
            }
        } catch (SAException theSAException) {
           Support.handleSAException(theDialogOwner, theSAException);
        }
    }

    /*
     * Inherited method to get the Icon of the web service.
     */
    public Icon getImage(boolean large) {
        // The size flag is ignored, so the same icon is returned for both sizes; getLargeImage is
        // the separate source of the large icon.
        return _webService.getIcon();
    }

    /*
     * Inherited method to get WebService type display name.
     */
    public String getSCItemType() {
        return _webService.getDisplayType();
    }

    /*
    * Inherited method to get WebService attributes as
    * formatted strings.
    */
    public String getDisplayName(int columnIndex) {
        // These column numbers must stay in step with the COL_ constants in WebServiceSetTC, which
        // name columns 1 to 17; index 0 is the display name.
        switch (columnIndex) {
            // Column 0 is Display Name.
            case 0:
                return _webService.getDisplayName();

            // Column 1 is name of the web service.
            case 1:
                return _webService.getName();

            // Column 2 is the service id.
            case 2:
                // The service id is formatted with String.valueOf, while the object and user ids
                // in columns 3 and 14 go through SQLAnyUtils.toString.
                return String.valueOf(_webService.getServiceId());

            // Column 3 is the internal object id.
            case 3:
                return SQLAnyUtils.toString(_webService.getObjectId());

            // Column 4 is the yes or no depending on whether or not the service is enabled.
            case 4:
                return Support.getYesNoString(_webService.isEnabled());

            // Column 5 is the type of service.
            case 5:
                return _webService.getServiceType().getLocalizedName();

            // Column 6 is the URL path.
            case 6:
                return SAWebService.URLPath.getLocalizedName(_webService.getURLPath());

            // Column 7 is the output format.
            case 7:
                return SAWebService.Format.getLocalizedName(_webService.getFormat());

            // Column 8 is whether or not the service is explicit.
            case 8:
                return Support.getYesNoString(_webService.isExplicit());

            // Column 9 is the data type.
            case 9:
                return SAWebService.DataType.getLocalizedName(_webService.getDataType());

            // Column 10 is the service name prefix.
            case 10:
                return _webService.getServiceNamePrefix();

            // Column 11 is the methods supported.
            case 11:
                return _webService.getDisplayMethods();

            // Column 12 is authorization required.
            case 12:
                return Support.getYesNoString(_webService.isAuthorizationRequired());

            // Column 13 is the user name.
            case 13:
                return _webService.getUserName();

            // Column 14 is the user id.
            case 14:
                return SQLAnyUtils.toString(_webService.getUserId());

            // Column 15 is security required.
            case 15:
                return Support.getYesNoString(_webService.isSecurityRequired());

            // Column 16 is the SQL statement.
            case 16:
                // Whitespace in the SQL statement and comment is compressed so multi-line text
                // fits a single table cell.
                return SQLAnyUtils.compressWhitespace(_webService.getSQLStatement());

            // Column 17 is the comment.
            case 17:
                return SQLAnyUtils.compressWhitespace(_webService.getComment());
        }

        // An index outside 0 to 17 yields null rather than an exception.
        return null;
    }

    /*
     * Inherited method for context menu of an item.
     */
    public SCMenu getContextMenu(boolean folder, Enumeration items) {
        // After releaseResources, _webService is null, so the menu must not be built.
        if(areResourcesReleased()) return null;

        // Create the context menu only when it is requested:
        _contextMenu = new SQLAnyMenu();

        // A new menu is built on every request, so the Enabled check mark reflects the service's
        // current state.
        SQLAnyMenuItem mi = new SQLAnyMenuItem(4,
            CMD_ENABLE, null,
            Support.getString("WEBSERVICE_CTXT_MENU_ENABLED"),
            Support.getString("WEBSERVICE_CTXT_MHNT_ENABLED")); // &Enabled
        mi.setSelected(_webService.isEnabled());
        // The Enabled item is checked according to the service's state but can only be chosen when
        // the database reports enhanced web services available.
        mi.setEnabled(_webService.getDatabase().areEnhancedWebServicesAvailable());
        _contextMenu.addItem(mi);

        // Add separator
        _contextMenu.addItem(new SQLAnyMenuItem());

        // Add "Cut" item:
        mi = new SQLAnyMenuItem(101, Support.ICON_CUT,
                Support.getString("WEBSERVICE_CTXT_MENU_CUT"),
                Support.getString("MHNT_CUT")); // Cu&t
        _contextMenu.addItem(mi);

        // Add "Copy" item:
        mi = new SQLAnyMenuItem(102, Support.ICON_COPY,
                Support.getString("WEBSERVICE_CTXT_MENU_COPY"),
                Support.getString("MHNT_COPY")); // &Copy
        _contextMenu.addItem(mi);

        // Add generic "Delete" item:
        mi = new SQLAnyMenuItem(106, Support.ICON_DELETE,
                Support.getString("WEBSERVICE_CTXT_MENU_DELETE"),
                Support.getString("MHNT_DELETE")); // &Delete
        _contextMenu.addItem(mi);

        // Add separator
        _contextMenu.addItem(new SQLAnyMenuItem());

        // Add "Properties" item:
        mi = new SQLAnyMenuItem(107, Support.ICON_PROPERTIES,
                Support.getString("WEBSERVICE_CTXT_MENU_PROPERTIES"),
                Support.getString("MHNT_PROPERTIES")); // P&roperties
        _contextMenu.addItem(mi);

        return _contextMenu;
    }

    /*
     * Inherited method to get enabled toolbar buttons (for details viewer).
     */
    public int getEnabledViewerToolBarButtons(Enumeration items) {
        // This value is the enabled-button mask for the details viewer; it does not depend on
        // which items are selected.
        return 108;
    }

    /*
     * Inherited method to specify which commands can be acted on in a batch.
     */
    public boolean isOkToBatch(int command) {
        // Enabling is batchable so one command can toggle every selected service together; other
        // commands use the base rule.
        switch (command) {
            case CMD_ENABLE:
                return true;
        }
        return super.isOkToBatch(command);
    }

    /**
     * Create and return a copy of this item.
     *
     * @return copy of item, or <tt>null</tt> if the web service could not be duplicated.
     */
    public SCItem4 getDuplicateItem() {
        SAWebService copyWebService = null;
        try {
            // The copy has no owning set, so the item is built with a null WebServiceSetTC;
            // callers must not rely on getWebServiceSet for it.
            copyWebService = _webService.duplicate();
            return new WebServiceI(null, copyWebService);
        } catch (SAException theSAException) {
            // On failure the error is reported and null is returned instead of an item.
            Support.handleSAException(theSAException);
        }
        return null;
    }

    /*
     * Inherited method for processing commands.
     */
    public void onCommand(JFrame dialogOwner, int command, Enumeration items, int value) {
        switch (command) {
            case CMD_ENABLE:
                // The batch list gathers the selected items so they are all toggled together
                // rather than only this one.
                _toggleEnabled(dialogOwner, getBatchList(CMD_ENABLE, items));
                break;
            case 101:
                cutItems(dialogOwner, items);
                break;
            case 102:
                copyItems(dialogOwner, items);
                break;
            case 106:
                deleteItems(dialogOwner, items);
                break;
            case 107:
            // Command 100 opens the same properties dialog as the Properties menu item, 107.
            case 100:
                WebServiceProperties.showDialog(dialogOwner, _webService);
                break;
        }
    }

    /**
     * Clear all references to children folders and panels.
     */
    public void releaseResources() {
        // The wrapped service and owning set are cleared before the base release, so later calls
        // on this item must check areResourcesReleased.
        _webServiceSetTC = null;
        _webService = null;
        super.releaseResources();
    }

    /**
     * Toggle the enabled (published) state of all select Web services in the
     * given list.
     *
     * @param dialogOwner the owner Frame from which dialogs should be posted.
     * @param batchList List of WebServiceI objects to act upon.
     */
    protected static void _toggleEnabled(final JFrame dialogOwner, final List batchList) {

        // Determine whether or not the state of all items should be enabled.
        boolean enableAll = false;

        // If any item is disabled, all items are enabled; only when every item is already enabled
        // are all disabled. For example, one enabled and one disabled service both become enabled,
        // and an empty list does nothing.
        for (final Iterator iter = batchList.iterator(); iter.hasNext();) {
            final WebServiceI theWebServiceI = (WebServiceI) iter.next();

            if (theWebServiceI.getWebService().isEnabled() == false) {
                enableAll = true;
                break;
            }
        }

        // Actually toggle the enabled state of the web service(s).
        for (final Iterator iter = batchList.iterator(); iter.hasNext();) {
            final WebServiceI theWebServiceI = (WebServiceI) iter.next();
            final SAWebService theWebService = theWebServiceI.getWebService();

            // Each service is modified in its own try, so one failure is shown and the loop goes
            // on with the rest.
            try {
                theWebService.setEnabled(enableAll);
                theWebService.modify();
            } catch (SAException theSAException) {
                Support.showSAException(dialogOwner, theSAException);
            }
        }
    }

    // Commands:
    protected static final int CMD_ENABLE = ENABLED;
}
