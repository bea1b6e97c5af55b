/*
 * Builds the CMIS explorer's search submenu and item context menu, and dispatches context menu
 * choices to CmisActionUtils. The search submenu uses the SEARCH_* and SAVED_SEARCH ids. The
 * context menu uses ids 1 to 5, which onContextItemSelected maps to open, details, share, favorite
 * and delete. createContextMenu only adds the items; onContextItemSelected later resolves the
 * chosen item again from whichever grid or list view is showing.
 */
package atcc.content.center.cmis.utils;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.utils.ui.GenericViewType;
import atcc.content.center.icommon.repo.ACCRepositoryManager;
import atcc.content.center.icommon.server.Server;

/**
 * A helper class to combine common CMIS UI helper methods in one place
 * 
 */
public class CmisExplorerUIHelper
{
	/**
	 * Menu item ids for the search submenu, kept apart from the context menu ids 1 to 5.
	 */
	public static final int SEARCH_TITLE = 1000;

	public static final int SEARCH_FOLDER = 1001;

	public static final int SEARCH_FULLTEXT = 1002;

	public static final int SEARCH_CMISQUERY = 1003;

	public static final int SAVED_SEARCH = 1004;

	/**
	 * Creates Menu Search items
	 */
	public static void createSearchMenu(Menu menu)
	{
		SubMenu searchSub = menu.addSubMenu(R.string.menu_item_search);
		searchSub.setIcon(R.drawable.search);
		searchSub.getItem().setAlphabeticShortcut('s');
		searchSub.setHeaderIcon(R.drawable.search);
		searchSub.add(0, SEARCH_TITLE, 0, R.string.menu_item_search_title);
		searchSub.add(0, SEARCH_FOLDER, 0, R.string.menu_item_search_folder_title);
		searchSub.add(0, SEARCH_FULLTEXT, 0, R.string.menu_item_search_fulltext);
		searchSub.add(0, SEARCH_CMISQUERY, 0, R.string.menu_item_search_cmis);
		searchSub.add(0, SAVED_SEARCH, 0, R.string.saved_search);
	}

	public static void createContextMenu(Activity host, ViewGroup layout, ContextMenu menu,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderIcon(android.R.drawable.ic_menu_more);
		menu.setHeaderTitle(host.getString(R.string.feed_menu_title));
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		CmisItem doc = null;
		// Only list-style views (data view 1, or custom view 4 with view type 1) expose the item
		if (PreferenceRegistry.getCommonPreferences(host).getDataView() == GenericViewType.GRIDVIEW
				|| (PreferenceRegistry.getCommonPreferences(host).getDataView() == GenericViewType.CUSTOM && PreferenceRegistry.getCustomViewPreferences(host)
						.getViewType().intValue() == GenericViewType.GRIDVIEW))
		{
			// The item is read only in this view mode, at the position from the adapter menu info;
			// in any other mode doc stays null.
			doc = (CmisItem) ((AbsListView) layout).getItemAtPosition(info.position);
		}
		menu.add(0, 2, 0, host.getString(R.string.menu_item_details));
		menu.add(0, 3, 0, host.getString(R.string.menu_item_share));
		// Download is offered only for an item whose properties include a content stream length,
		// so it never appears when doc was not resolved above.
		if (doc != null && doc.getProperties().get("cmis:contentStreamLength") != null)
		{
			menu.add(0, 1, 0, host.getString(R.string.download));
		}
		menu.add(0, 4, 0, host.getString(R.string.menu_item_favorites));
		menu.add(0, 5, 0, host.getString(R.string.delete));
	}

	/**
	 * Returns true for ids 1 to 5 even when no item was resolved, and false for other ids or
	 * non-adapter menu info, leaving those to other handlers.
	 */
	public static boolean onContextItemSelected(Activity host, MenuItem item, Server server,
			CmisItemLazy itemParent)
	{
		AdapterView.AdapterContextMenuInfo info;
		try
		{
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		}
		catch (ClassCastException e)
		{
			return false;
		}

		GridView gview = (GridView) host.findViewById(R.id.gridview);
		ListView lview = (ListView) host.findViewById(R.id.listview);

		CmisItem obj = null;

		// The grid view takes precedence, and a view counts as showing unless it is GONE, so an
		// INVISIBLE view is still used. If neither view qualifies, obj stays null and every action
		// below is skipped.
		if (gview != null && gview.getVisibility() != View.GONE)
		{
			obj = (CmisItem) gview.getItemAtPosition(info.position);
		}
		else if (lview != null && lview.getVisibility() != View.GONE)
		{
			obj = (CmisItem) lview.getItemAtPosition(info.position);
		}
		// The cast assumes the active repository is a CmisRepository; its server is used for
		// share, favorite and delete, while open uses the server passed in.
		CmisRepository repo = (CmisRepository) ACCRepositoryManager.getRepoManager(host)
				.getActiveRepository();
		switch (item.getItemId())
		{
			case 1:
				// Only items reporting no children are opened; for others this id does nothing but
				// still returns true.
				if ((obj != null) && (!obj.hasChildren()))
				{
					CmisActionUtils.openDocument(host, server, obj, itemParent);
				}
				return true;
			case 2:
				if (obj != null)
				{
					CmisActionUtils.displayDocumentDetails(host, obj);
				}
				return true;
			case 3:
				if (obj != null)
				{
					CmisActionUtils.shareDocument(host, repo.getServer(), obj);
				}
				return true;
			case 4:
				if (obj != null)
				{
					// add favorite
					CmisActionUtils.createFavorite(host, repo.getServer(), obj);
				}
				return true;
			case 5:
				if (obj != null)
				{
					CmisActionUtils.deleteItem(host, repo.getServer(), obj);
				}
				return true;
		}
		return false;
	}
}
