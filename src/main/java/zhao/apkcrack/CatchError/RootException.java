package zhao.apkcrack.CatchError;

/**
 * Thrown when a listing or a delete needs root and root is refused or denied.
 */
public class RootException extends Exception {

	/**
	 * Carries only a message; no cause is chained to it.
	 */
	public RootException(String message) {
		super(message);
	}
}
