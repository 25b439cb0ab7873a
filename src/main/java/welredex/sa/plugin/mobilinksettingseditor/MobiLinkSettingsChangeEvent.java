package welredex.sa.plugin.mobilinksettingseditor;

import java.util.EventObject;

/**
 * Tells a {@link MobiLinkSettingsChangeListener} that a setting on one of the
 * {@link MobiLinkSettingsEditor} pages has changed. The source is the page.
 */
public class MobiLinkSettingsChangeEvent extends EventObject
{
	/**
	 * Initialization constructor.
	 * 
	 * @param source The page whose settings changed.
	 */
	public MobiLinkSettingsChangeEvent(
		Object source)
	{
		// EventObject throws IllegalArgumentException for a null source, so a page must always be
		// given.
		super(source);
	}
}
