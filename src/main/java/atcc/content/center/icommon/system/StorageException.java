package atcc.content.center.icommon.system;

/**
 * Raised when a cache, feed or download file cannot be read, written or created.
 */
public class StorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public StorageException(String message) {
		super(message);
	}
}
