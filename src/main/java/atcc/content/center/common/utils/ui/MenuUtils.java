package atcc.content.center.common.utils.ui;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Contains utils methods to quickly build application menus.
 * 
 */
public class MenuUtils {

	public static final int NO_ICON = -1;

	/**
	 * Shorthand help to build menu.
	 * 
	 * @param menu
	 * @param actionId
	 * @param itemId
	 */
	public static void addMenu(Menu menu, int actionId, int itemId) {
		// actionId also serves as the display order.
		addMenu(menu, actionId, actionId, itemId);
	}

	/**
	 * Adds a menu to a menu list.
	 * 
	 * @param actionId
	 *            int - a unique action id, for more information see
	 *            {@link ActionItemRegistry}.
	 * @param order
	 *            int - the order of displaying the item.
	 * @param itemId
	 *            int - the id of the menu item.
	 * @param iconId
	 *            int - optional icon id, which, if -1, leaves the item
	 *            without icon.
	 */
	public static MenuItem addMenu(Menu menu, int actionId, int order,
			int itemId, int iconId) {
		// The title comes from index 1 of the registry properties, and the 4-argument overload
		// takes the icon from index 2.
		MenuItem item = menu.add(Menu.NONE, itemId, order,
				ActionItemRegistry.getProperties(actionId)[1]);
		if (iconId != NO_ICON) {
			item.setIcon(iconId);
		}

		// setShowAsAction exists only from Honeycomb (API 11), so older versions skip it.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return item;
	}

	/**
	 * Shorthand help to build menu line.
	 * 
	 * @param menu
	 * @param actionId
	 * @param order
	 * @param itemId
	 * @return the added menu item
	 */
	public static MenuItem addMenu(Menu menu, int actionId, int order,
			int itemId) {
		// No icon id delegates the icon of this action item into the constants;
		return addMenu(menu, actionId, order, itemId,
				ActionItemRegistry.getProperties(actionId)[2]);
	}

	/**
	 * Shorthand for non graphic items.
	 * 
	 * @param menu
	 * @param actionId
	 */
	public static void addMenuWithoutIcon(Menu menu, int actionId) {
		// actionId is used as order and item id alike.
		addMenu(menu, actionId, actionId, actionId, NO_ICON);
	}

}
