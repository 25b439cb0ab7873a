package welredex.sa.plugin;

import com.sybase.customization.Customizable;
import com.sybase.customization.CustomizeDialog;
import com.sybase.sqlanywhere.plugin.SQLAnyHelpManager;
import com.sybase.util.UIUtils;

import welredex.updateService.ASAUpdateServiceClientFactory;
import welredex.updateService.UpdateServiceClient;

import java.awt.Frame;

/**
 * Static helpers for the update service, all keyed by APPLICATION_ID so checks and settings refer
 * to the same application.
 */
public class SAUpdateService {

	/**
	 * A Application Id String used by the UpdateService, in the format
	 * 'ASA-Plugin (major version)' (ex. 'ASA-Plugin 11').
	 */
	protected static final String APPLICATION_ID = "ASA-Plugin " + Integer.toString(11);
	
	/**
	 * Checks for updates. Shows progress dialog and displays message dialog
	 * when done. Requires user interaction.
	 */
	public static void checkForUpdates() {
	    // A fresh client is made on each call and destroyed at the end, so no client outlives a
	    // single check.
	    UpdateServiceClient client = ASAUpdateServiceClientFactory.getInstance(APPLICATION_ID, false);
		
		// tell updateservice where to look for html help pages
	    UpdateServiceClient.setHelpFolder(SQLAnyHelpManager.getJavaPath(), SQLAnyHelpManager.getHelpPrefix(),
				SQLAnyHelpManager.getHelpSuffix());

	    client.checkForUpdates();
	    client.destroy(); //clean up UpdateServiceClient
	}
	
	/**
	 * Shows the check for updates dialog.
	 * @param c, a specific instance of class Frame
	 */
	public static void showCheckForUpdatesDialog(Frame c) {
	    // Unlike checkForUpdates, no help folder is set here before the dialog is shown.
	    UpdateServiceClient client = ASAUpdateServiceClientFactory.getInstance(APPLICATION_ID, false);
		
	    client.showCheckForUpdatesDialog(c);
	    client.destroy(); //clean up UpdateServiceClient
	}

	/**
	 * Returns a Customizable instance, which can be used for setting and
	 * getting configuration information of the UpdateServiceClient.
	 * 
	 * @return Customizable, A customizable object for setting up
	 *         UpdateServiceClient.
	 */
	public static Customizable getCustomizable() {
		// Settings are looked up by APPLICATION_ID, so they apply to the same application the
		// checks use.
		return UpdateServiceClient.getCustomizable(APPLICATION_ID);
	}
	
	 /**
     * Display Update Service Customization Dialog
     * @param parent        The owner Frame
     */
    public static void openCustomizer(Frame parent)
    {
        // Set before the dialog is built so the customization pages can reach the help pages.
        UpdateServiceClient.setHelpFolder(SQLAnyHelpManager.getJavaPath(), SQLAnyHelpManager.getHelpPrefix(),
                SQLAnyHelpManager.getHelpSuffix());
        
        CustomizeDialog d;
        d = new CustomizeDialog(parent);
        d.addCustomizationPages(getCustomizable());
        // Called before setVisible so the dialog is placed where it can be seen.
        UIUtils.ensureWindowIsVisible(d);
        d.setVisible(true);
    }
}
