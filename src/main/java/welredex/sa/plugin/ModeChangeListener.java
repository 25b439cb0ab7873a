package welredex.sa.plugin;

/**
 * Told by the ModeManager when the plugin switches between design, debug and profile mode. Any
 * listener may refuse a switch before it happens.
 */
public interface ModeChangeListener
{
	/**
	 * Asked before the mode changes; returning false keeps the current mode.
	 */
	public boolean canModeChange();

	/**
	 * Called when debugging starts (true) or ends (false).
	 */
	public void modeChanged(boolean isDebugging);

	/**
	 * Called after the switch from oldMode to newMode has taken effect.
	 */
	public void modeChanged(ModeManager.Mode oldMode, ModeManager.Mode newMode);
}
