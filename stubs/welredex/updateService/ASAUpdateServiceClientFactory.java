/* Stand-in for the update service's client factory. */
package welredex.updateService;

public class ASAUpdateServiceClientFactory {
	/**
	 * @param applicationId the application the checks are for
	 * @param silent not used by this stand-in
	 */
	public static UpdateServiceClient getInstance(String applicationId, boolean silent) {
		return new UpdateServiceClient(applicationId);
	}
}
