/*
 * Shows the links of the current share site, with an optional details pane. onCreate loads
 * LinksFragment into R.id.titles and, when the layout has R.id.details, loads LinkViewerFragment
 * there too. The repository's link item acts as the shared selection: reload clears it, restarts
 * the list loader and removes the details fragment. refresh first deletes the cached feed file
 * through LinksLoader.refresh, then reloads; DeleteLinkItemTask calls it after a successful
 * delete. The menu toggles WebView zoom and shows or hides the list pane.
 */
package atcc.content.center.alfresco.link;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import atcc.content.center.alfresco.fragment.AlfrescoFragmentManager;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.system.StorageException;

public class LinksActivity extends GenericListFragmentActivity
{
	private LinkItem link;
	private AlfrescoFragmentManager fragmentManager;
	private AlfrescoRepository alfRepo;
	/**
	 * True only when the layout has R.id.details, that is, in the two-pane form.
	 */
	private boolean detailsFragmentVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		initTheme();
		initSorting();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_listdetails);

		alfRepo = (AlfrescoRepository) getRepository();

		link = alfRepo.getLinkItem();

		fragmentManager = new AlfrescoFragmentManager();
		fragmentManager.loadFragment(this, R.id.titles, LinksFragment.FRAG_TAG);

		if (findViewById(R.id.details) != null)
		{
			detailsFragmentVisible = true;
			fragmentManager.loadFragment(this, R.id.details, LinkViewerFragment.FRAG_TAG);
		}

		addActionBar(R.layout.generic_list_actionbar);

		// The title is the links label, then " : ", then the site title.
		setTitleList(getText(R.string.links) + " : " + alfRepo.getShareSite().getTitle());
	}

	@Override
	public void refresh()
	{
		try
		{
			// LinksLoader.refresh deletes the cached feed file only when the app is not offline,
			// and reload then restarts the loader. A StorageException skips the reload.
			LinksLoader.refresh(this, alfRepo);
			reload();
		}
		catch (StorageException e)
		{
			e.printStackTrace();
			MessageUtils.displayMessage(this, "Error during refresh");
		}
	}

	@Override
	public void reload()
	{
		// Clearing the selection first means the restarted list receives a null current item, and
		// the details pane is emptied.
		alfRepo.setLinkItem(null);

		LinksFragment f = (LinksFragment) getSupportFragmentManager().findFragmentByTag(LinksFragment.FRAG_TAG);
		// Expects LinksFragment to be attached. Restarting loader id 0 makes the fragment build a
		// fresh LinksLoader.
		f.getLoaderManager().restartLoader(0, null, f);
		if (detailsFragmentVisible)
		{
			fragmentManager.removeFragment(this, LinkViewerFragment.FRAG_TAG);
		}

	}

	@Override
	protected void initSorting()
	{
		// Sorting by name is the only option.
		sorting.add(R.string.action_sorting_name);
		sortingValueLabel.add(getText(R.string.action_sorting_name).toString());
	}

	@Override
	public void onBackPressed() //NOSONAR
	{
		// Clearing the selection keeps a later screen from showing this link as already selected.
		alfRepo.setLinkItem(null); //NOSONAR
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			MenuUtils.addMenu(menu, ActionItemRegistry.IC_ZOOM_ID, 0, ActionItemRegistry.ZOOM);
			MenuUtils.addMenu(menu, ActionItemRegistry.TOGGLE, 0, ActionItemRegistry.TOGGLE);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mItem)
	{
		// detect if it is already handled
		if (!super.onOptionsItemSelected(mItem))
		{

			// Reached only for items that the parent class did not handle.
			switch (mItem.getItemId())
			{
				case ActionItemRegistry.ZOOM:
					// Zoom
					WebView web = (WebView) findViewById(R.id.content);
					// When no WebView is on screen, nothing changes, yet the method still returns
					// true.
					if (web != null)
					{
						boolean zoom = false;
						// The current state comes from the built-in zoom controls. If they are
						// off, zoom and controls turn on and the icon becomes zoom-out; if they
						// are on, both turn off and the icon returns to zoom.
						if (!web.getSettings().getBuiltInZoomControls())
						{
							zoom = true;
							mItem.setIcon(R.drawable.ic_zoom_out);
						}
						else
						{
							zoom = false;
							mItem.setIcon(R.drawable.ic_zoom);
						}
						web.getSettings().setSupportZoom(zoom);
						web.getSettings().setBuiltInZoomControls(zoom);
					}
					break;
				case ActionItemRegistry.TOGGLE:
					Fragment fm = getSupportFragmentManager().findFragmentByTag(LinksFragment.FRAG_TAG);
					// Besides the fragment, titles_layout and table are set to GONE or VISIBLE
					// with it, so they are removed from the layout and not just left blank.
					if (fm.isHidden())
					{
						getSupportFragmentManager().beginTransaction().show(fm).commit();
						findViewById(R.id.titles_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.table).setVisibility(View.VISIBLE);
					}
					else
					{
						getSupportFragmentManager().beginTransaction().hide(fm).commit();
						findViewById(R.id.titles_layout).setVisibility(View.GONE);
						findViewById(R.id.table).setVisibility(View.GONE);
					}
					break;

				default:
					// Returning false lets the system handle menu items that appear in neither
					// this class nor its parent.
					return false;
			}
		}

		return true;
	}

}
