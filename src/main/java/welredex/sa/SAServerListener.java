package welredex.sa;

/**
 * Listens to the events of an SAServer.
 */
public interface SAServerListener {
	/**
	 * The connection through which the server is reached changed, e.g. because the database that
	 * owned it disconnected.
	 *
	 * @param	server			the server
	 * @param	oldConnection	the connection used until now
	 * @param	newConnection	the connection used from now on, or null when no database stays connected
	 */
	void defaultConnectionChanged(SAServer server, SAConnection oldConnection, SAConnection newConnection);
}
