package welredex.sa;

/**
 * One row returned by a database's post-login procedure: a message to show the user who just
 * connected and the action that goes with it (0 show the message, 1 offer to change the password).
 */
public class SAPostLoginProcedureResult {
	public String warningText;
	/**
	 * The constructor stores any int, and nothing here limits it to the two actions.
	 */
	public int warningAction;

	public SAPostLoginProcedureResult(String warningText, int warningAction) {
		this.warningText = warningText;
		this.warningAction = warningAction;
	}
}
