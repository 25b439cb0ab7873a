package welredex.sa.plugin.mobilinksettingseditor;

import java.util.EventListener;

/**
 * Listens for changes made on the pages of a {@link MobiLinkSettingsEditor}.
 */
public interface MobiLinkSettingsChangeListener extends EventListener
{
	/**
	 * Called each time a setting on a page changes.
	 * 
	 * @param event The change event.
	 */
	public void valueChanged(
		MobiLinkSettingsChangeEvent event);
}
