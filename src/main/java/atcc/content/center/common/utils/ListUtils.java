package atcc.content.center.common.utils;

import android.support.v4.app.ListFragment;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared set-up of list screens.
 */
public class ListUtils {

	/**
	 * Registers the fragment's context menu on its list and lets the list filter by typed text.
	 */
	public static void initListParams(ListFragment fragment, ListView listView) {
		listView.setOnCreateContextMenuListener(fragment);
		listView.setTextFilterEnabled(true);
	}

	/**
	 * A row of a two-column name/value list (SimpleAdapter keys "name" and "value").
	 */
	public static Map<String, String> createPair(String name, String value) {
		Map<String, String> pair = new HashMap<String, String>();
		pair.put("name", name);
		pair.put("value", value);
		return pair;
	}
}
