/* Stand-in for the update service client. There is no update server here: a check always answers
 * that the service cannot be reached, so no update is found. */
package welredex.updateService;

import com.sybase.customization.Customizable;
import com.sybase.customization.CustomizationPage;
import com.sybase.customization.CustomizerHost;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class UpdateServiceClient {
	static final String NOT_REACHABLE = "The update service cannot be reached. No updates were found.";

	protected String _applicationId;

	UpdateServiceClient(String applicationId) {
		_applicationId = applicationId;
	}

	/** Sets where the service's help pages are; the stand-in has none to show. */
	public static void setHelpFolder(String path, String prefix, String suffix) {
	}

	/** The settings of the service for an application: a single page telling there is no server. */
	public static Customizable getCustomizable(final String applicationId) {
		final CustomizationPage page = new CustomizationPage() {
			JLabel _label = new JLabel("No update server is configured for " + applicationId + ".");
			CustomizerHost _host;

			public String getTitle() { return "Updates"; }
			public Component getComponent() { return _label; }
			public void initialize() {}
			public boolean validateChanges() { return true; }
			public void acceptChanges() {}
			public void rejectChanges() {}
			public void showHelp() {}
			public CustomizerHost getCustomizerHost() { return _host; }
			public void setCustomizerHost(CustomizerHost host) { _host = host; }
			public void destroy() {}
		};
		return new Customizable() {
			public CustomizationPage[] getCustomizationPages() { return new CustomizationPage[] { page }; }
			public Icon getCustomizationGroupIcon() { return null; }
			public String getCustomizationGroupTitle() { return page.getTitle(); }
		};
	}

	/** Checks for updates and tells the user the outcome. */
	public void checkForUpdates() {
		showCheckForUpdatesDialog(null);
	}

	public void showCheckForUpdatesDialog(Frame owner) {
		JOptionPane.showMessageDialog(owner, NOT_REACHABLE, _applicationId, JOptionPane.INFORMATION_MESSAGE);
	}

	public void destroy() {
	}
}
