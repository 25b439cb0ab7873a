package welredex.sa;

import java.sql.SQLException;

/**
 * The exception that the object model throws. It carries its cause (often the
 * {@link SQLException} of a failed statement, with the connection that ran it) and a localized
 * message that callers may replace with one that tells what the user was doing.
 */
public class SAException extends Exception {
	protected SAConnection _saConnection;
	protected String _localizedMessage;

	public SAException(String message) {
		super(message);
	}

	public SAException(String message, Throwable cause) {
		super(message, cause);
	}

	public SAException(Throwable cause) {
		// The cause must not be null, since its message is read first.
		super(cause.getMessage(), cause);
	}

	/**
	 * Constructs an exception for a statement that failed on the given connection.
	 */
	public SAException(SQLException cause, SAConnection saConnection) {
		super(cause.getMessage(), cause);
		// Only this constructor records a connection; the others leave it null.
		_saConnection = saConnection;
	}

	/**
	 * Returns the connection on which the failing statement ran, or null.
	 */
	public SAConnection getSAConnection() {
		return _saConnection;
	}

	@Override
	public String getLocalizedMessage() {
		// Until setLocalizedMessage is called, and after it is set to null again, this is the
		// plain message.
		return (_localizedMessage != null) ? _localizedMessage : getMessage();
	}

	/**
	 * Replaces the message shown to the user; the cause stays.
	 */
	public void setLocalizedMessage(String localizedMessage) {
		_localizedMessage = localizedMessage;
	}
}
