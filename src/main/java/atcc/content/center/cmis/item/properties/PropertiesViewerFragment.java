/*
 * Shows the header of the properties screen for one CMIS item (mime-type icon, title, mime type
 * and, when available, a thumbnail) and starts PropertiesLoader with id 1 when no PropertyManager
 * was supplied. The loader fills the activity's pager itself; this fragment only toggles the
 * progress bar, the empty view and the pager's visibility. All views are looked up in the activity
 * layout, so that layout must contain them. The item survives re-creation through the saved
 * instance state.
 */
package atcc.content.center.cmis.item.properties;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import atcc.content.center.ACCApplication;
import atcc.content.center.cmis.item.CmisItem;
import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.repo.CmisRepository;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.icommon.property.PropertyManager;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

public class PropertiesViewerFragment extends Fragment implements LoaderManager.LoaderCallbacks<PropertyManager> {
	
	public static final String FRAG_TAG = "PropertiesViewerFragment";
	private CmisRepository repository;
	// The itemLazy to which the properties belong
	private CmisItemLazy item;

	private PropertyManager propertiesFilters;

	private static final String TAG = "PropertiesViewerFragment";
	private ViewPager mPager;
	private Activity activity;

	private ImageLoader imageLoader;

	private View progressBar;

	/**
	 * Used when the framework re-creates the fragment: the item then comes from the saved state
	 * and propertiesFilters is null, so a load is started.
	 */
	public PropertiesViewerFragment() {
	}

	/**
	 * A non-null propertyFilter means the properties are already known and no loader is started.
	 */
	public PropertiesViewerFragment(CmisItemLazy item,
			PropertyManager propertyFilter) {
		this.item = item;
		this.propertiesFilters = propertyFilter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			// We have nothing to show in this case, so we skip the whole view creation stage
			return null;
		}

		return inflater.inflate(R.layout.properties, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restored state overrides the item from the constructor.
		if (savedInstanceState != null) {
			// Restore the itemLazy saved by onSaveInstanceState()
			item = (CmisItemLazy) savedInstanceState.getSerializable("item");
			
		}
		
		
		// Must be set before setupHeader, which reads the activity field.
		activity = getActivity();
		repository = (CmisRepository)ACCRepositoryManager.getRepoManager(activity).getActiveRepository();
		
		imageLoader = ((ACCApplication) getActivity().getApplicationContext()).getImageLoader();
		setupHeader();
		
		 progressBar = getActivity().findViewById(R.id.progressbar);

		// Either branch registers loader 1 with this fragment as its callbacks and forces a load.
		// With filters already present no loader runs, so the pager adapter is not set here.
		if (propertiesFilters==null) {
			LoaderManager lm = getLoaderManager();
			if (lm.getLoader(1) != null) {
				lm.initLoader(1, null, this);
				lm.getLoader(1).forceLoad();
			} else {
				lm.initLoader(1, null, this);
				lm.getLoader(1).forceLoad();
			}
			progressBar.setVisibility(View.VISIBLE);
		}
		
		mPager = (ViewPager) getActivity().findViewById(R.id.pager);
		mPager.setVisibility(View.VISIBLE);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A full CmisItem is saved as a CmisItemLazy built from it; any other item is saved as it
		// is, for the cast on restore.
		if (item instanceof CmisItem)
			outState.putSerializable("item", new CmisItemLazy(
					(CmisItem) item));
		else
			outState.putSerializable("item", item);
	  }

	// Set the view with details of the itemLazy (icon, name, mime-type)
	private void setupHeader() {
		// If the layout is the big one, we write the header at the top right
		if (getActivity().findViewById(R.id.details) != null)
			((TextView) getActivity().findViewById(R.id.details_title))
					.setText(R.string.properties);

		// Write the details of the itemLazy at the top right
		ImageView v = (ImageView) activity.findViewById(R.id.cmis_prop_icon);
		// The mime-type icon is shown at once and is also handed to the image loader as the
		// fallback while the thumbnail loads.
		Integer id = MimetypeUtils.getIconByMimetype(activity,
				item.getMimeType());
		v.setImageResource(id);

		((TextView) activity.findViewById(R.id.cmis_prop_toptext))
				.setText(item.getTitle());

		((TextView) activity.findViewById(R.id.cmis_prop_bottomtext))
				.setText(item.getMimeType());

		// A thumbnail is requested only when an image loader exists and the alternate URL is
		// non-empty; the view's tag records that URL.
		if (imageLoader != null && item.getAlternateUrl() != null
				&& item.getAlternateUrl().length() > 0) {
			v.setTag(R.string.fe_thumbnails, item.getAlternateUrl());
			imageLoader.DisplayImage(item.getAlternateUrl(), activity, v,
					repository.getServer(), id);
			v.setAdjustViewBounds(false);
		}

	}

	
	// ///LOADER callbacks//////
	@Override
	public Loader<PropertyManager> onCreateLoader(int id, Bundle args) {
	    // Passes the fragment's filters, so a supplied manager comes back from the loader without
	    // a fetch.
	    return new PropertiesLoader(getActivity(), item, propertiesFilters); 
	}

	@Override
	public void onLoadFinished(Loader<PropertyManager> loader, PropertyManager list) {
		// A null result from a failed load shows the empty view; the pager is made visible in both
		// cases.
		if (list == null) {
			activity.findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}

		progressBar.setVisibility(View.GONE);
		mPager.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onLoaderReset(Loader<PropertyManager> loader) {
	}
	// Returns the itemLazy used
	public CmisItemLazy getItem() {
		return item;
	}

}
