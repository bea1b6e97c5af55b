package atcc.content.center.alfresco.link;

import android.app.Activity;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.ACCApplication;
import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.network.FeedUtils;
import atcc.content.center.icommon.network.JSonUtils;
import atcc.content.center.icommon.system.StorageException;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the active site's links feed and parses "items" into LinkItems. They are sorted by the
 * activity's default sort.
 */
public class LinksLoader extends AsyncTaskLoader<List<GenericItem>>
{
	// We hold a reference to the Loader's data here.
	List<GenericItem> mApps;
	private Activity activity;
	private final AlfrescoRepository repository;

	public LinksLoader(Activity context, AlfrescoRepository repository)
	{
		super(context);
		activity = context;
		this.repository = repository;
	}

	/****************************************************/
	/** (1) A task that performs the asynchronous load **/
	/****************************************************/

	@Override
	public List<GenericItem> loadInBackground()
	{
		// This method is called on a background thread and should generate a
		// new list of
		// data to delivered back to the client.
		ArrayList<GenericItem> l = new ArrayList<GenericItem>(1);

		InputStream input = null;
		BufferedReader in = null;

		try
		{
			// refresh() deletes the cache file keyed on this same URL and server, so both must
			// build the URL from the same site short name.
			input = FeedUtils.getFeedInputStream(activity.getApplication(), repository.getLinksUrl(repository.getShareSite().getShortName()),
					repository.getServer(), 2);

			String result = JSonUtils.convertStreamToString(input);
			JSONObject json = new JSONObject(result);

			JSONArray t = json.getJSONArray("items");
			// A bad entry throws out of the loop. After the catch, the returned list holds only
			// entries parsed before it, unsorted.
			for (int i = 0; i < t.length(); i++)
			{
				JSONObject jObject = (JSONObject) t.get(i);
				LinkItem link = LinkItem.parseJson(jObject);
				l.add(link);
			}

			// Sort
			Comparator<GenericItem> comp = GenericItem.order(((GenericListFragmentActivity) activity).getDefaultSort(),
					((GenericListFragmentActivity) activity).isSortOrder());
			// The sort needs the activity to be a GenericListFragmentActivity; otherwise the
			// exception is caught and the list stays unsorted.
			Collections.sort(l, comp);

			return l;

		}
		catch (FeedLoadException e)
		{
			e.printStackTrace();
		}
		catch (Exception e) //NOSONAR
		{
			e.printStackTrace();
		}
		finally
		{
			IOUtils.closeStream(in);
			IOUtils.closeStream(input);
		}

		// On any failure a list, possibly empty, is returned and never null, so the fragment shows
		// an empty list.
		return l;
	}

	/********************************************************/
	/** (2) Deliver the results to the registered listener **/
	/********************************************************/

	@Override
	public void deliverResult(List<GenericItem> data)
	{

		// A reset loader passes the data to onReleaseResources, which does nothing here.
		if (isReset())
		{
			// The Loader has been reset; ignore the result and invalidate the
			// data.
			if (data != null)
			{
				onReleaseResources(data);
			}
		}

		// oldApps refers to the list delivered before, released once the new one is handed on.
		List<GenericItem> oldApps = mApps;
		mApps = data;

		if (isStarted())
		{
			// If the Loader is in a started state, deliver the results to the
			// client. The superclass method does this for us.
			super.deliverResult(data);
		}

		if (oldApps != null && oldApps != data)
		{
			onReleaseResources(oldApps);
		}
	}

	/*********************************************************/
	/** (3) Implement the Loader’s state-dependent behavior **/
	/*********************************************************/

	@Override
	protected void onStartLoading()
	{
		// A held list is delivered at once. A load is forced only when none is held; restartLoader
		// makes a new loader, which therefore fetches.
		if (mApps != null)
		{
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mApps);
		}
		if (mApps == null)
		{
			// If the data is not currently available, start a load.
			forceLoad();
		}
	}

	protected void onReleaseResources(List<GenericItem> apps)
	{

	}

	/**
	 * Deletes the cached links feed file so the next load goes to the server. It does nothing when
	 * offline or when no cache file is known.
	 */
	public static void refresh(Activity activity, AlfrescoRepository repository) throws StorageException
	{
		if (!((ACCApplication) activity.getApplicationContext()).isOffline())
		{
			File f = StorageUtils.getFeedFileCache(activity.getApplication(), repository.getLinksUrl(repository.getShareSite().getShortName()),
					repository.getServer());
			if (f != null)
			{
				if (f.exists())
				{
					f.delete();
				}
			}
		}
	}

}
