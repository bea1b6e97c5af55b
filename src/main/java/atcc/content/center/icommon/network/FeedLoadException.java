package atcc.content.center.icommon.network;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.widget.Toast;

import atcc.content.center.common.utils.MessageUtils;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class FeedLoadException extends RuntimeException {

	private static final long serialVersionUID = -7034486177281832030L;
	
	public static final int NO_CONNEXION = 1;
	public static final int SERVER_NO_REPONSE = 2;
	public static final int SERVER_TIMEOUT = 3;
	public static final int SERVER_CONNECT = 4;
	public static final int NOK = -1;
	public static final int OK=0;

	private Throwable e;

	public FeedLoadException(Throwable e) {
		super(e);
		this.e = e;
	}

	/**
	 * This looks at the cause of the wrapped throwable, one level below it, or at the wrapped
	 * throwable itself when it has no cause. Classes must match exactly, so subclasses are not
	 * recognised. An unknown class falls back to NO_CONNEXION.
	 */
	public Integer getErrorType() {

		Throwable cause = e.getCause() != null ? e.getCause() : e;
		if (cause != null && cause.getClass() != null) {
			if (UnknownHostException.class.equals(cause.getClass()))
				return NO_CONNEXION;
			else if (ConnectTimeoutException.class.equals(cause.getClass()))
				return SERVER_TIMEOUT;
			else if (HttpHostConnectException.class.equals(cause.getClass()))
				return SERVER_CONNECT;
		}

		return NO_CONNEXION;
	}

	/**
	 * Only NO_CONNEXION and SERVER_TIMEOUT get their own message; everything else shows the
	 * generic error. A null type throws NullPointerException when unboxed.
	 */
	public static void displayUIErrorMessage(Context context, Integer type) {
		// Display the error message matching the error type
		Integer messageId = null;
		switch (type) {
		case FeedLoadException.NO_CONNEXION:
			messageId = R.string.error_no_connexion;
			break;
		case FeedLoadException.SERVER_TIMEOUT:
			messageId = R.string.error_timeout;
			break;
		default:
			messageId = R.string.generic_error;
			break;
		}

		MessageUtils.displayMessage(context, (int) messageId, Toast.LENGTH_LONG);
	}

}
