/*
 * Gathers Intent action strings in one place so senders and filters match on identical values.
 */
package atcc.content.center;

/**
 * Intent Registry
*/
public class IntentRegistry {

	public static final String INTENT_PICK_FILE = "atcc.fileexplorer.action.PICK_FILE";
	public static final String INTENT_PICK_FOLDER = "atcc.fileexplorer.action.PICK_FOLDER";
	public static final String INTENT_SHORTCUTS = "acc.fileexplorer.utils.LauncherShortcuts";
	public static final String INTENT_VIEW_IMAGE = "atcc.fileexplorer.action.VIEW_IMAGE";
	
	
}
