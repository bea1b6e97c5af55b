package atcc.content.center.common.manager;

import android.content.Intent;

import java.util.HashMap;

/**
 * A StateManager provides a way to manage the different state of ACC
 * by binding intentfilter actions.
 * 
 * An extension table is used in order to bind each action to a correponding state which help
 * decisioning processus in the different view and method.
 * 
 *
 */
public class StateManager
{
	/// - Intent Extended actions bound to state
	// -- Shortcuts
	public static final int DEFAULT = 0;
	/**
	 * Values must stay distinct because callers compare the returned state against these
	 * constants.
	 */
	public static final int IS_MAKING_SHORTCUT = 2;	
	public static final int IS_CHOOSE_DIRECTORY = 3;
	// -- Special Paste type
	public static final int SHOW_CLIPBOARD = 4;
	// -- Pick up file
	public static final int IS_PICK_FILE = 5;
	// -- Others 
	public static final int GET_CONTENT=10;
	// State action used for differentiate between get_content and default launcher from a shortcut
	public static final int GET_SHORTCUT=20;
	
	/**
	 * Maps intent action strings to the state constants above. Keys must match the incoming action
	 * exactly, prefix included.
	 */
	protected static HashMap<String,Integer> stateExtension = new HashMap<String, Integer>();
	
	static  
	{
		stateExtension.put(Intent.ACTION_CREATE_SHORTCUT, StateManager.IS_MAKING_SHORTCUT);
		stateExtension.put("atcc.fileexplorer.action.PICK_FOLDER", StateManager.IS_CHOOSE_DIRECTORY);
		stateExtension.put("acc.fileexplorer.action.SHOW_CLIPBOARD", StateManager.SHOW_CLIPBOARD);
		stateExtension.put("atcc.fileexplorer.action.PICK_FILE", StateManager.IS_PICK_FILE);
		stateExtension.put(Intent.ACTION_GET_CONTENT, StateManager.GET_CONTENT);
		stateExtension.put("acc.fileexplorer.utils.LauncherShortcuts", StateManager.GET_SHORTCUT);
	}
	
	/**
	 * Return the extension Binding state if needed
	 * @param intentAction
	 * @return
	 */
	public static Integer getState(String intentAction)
	{
		// Unknown or null actions give DEFAULT (0). For example, Intent.ACTION_GET_CONTENT gives
		// GET_CONTENT (10).
		return stateExtension.get(intentAction) == null?  DEFAULT : 
			stateExtension.get(intentAction);
	}
}
