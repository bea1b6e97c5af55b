/*
 * Checked exception built from a message, a cause, or both; the message-plus-cause constructor is
 * package-private.
 */
package atcc.content.center.icommon.network;

public class ConnexionException extends Exception {

	// Constantes
	private static final int TIMEOUT = 0;
	private static final long serialVersionUID = 3295814923462074017L;

	ConnexionException(String erreur, Exception e) {
		super(erreur, e);

	}

	public ConnexionException(String erreur) {
		super(erreur);
	}

	public ConnexionException(Exception e) {

		super(e);
	}

}
