package atcc.content.center.icommon.server;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import atcc.content.center.common.utils.ListUtils;

import java.util.List;

/**
 * List fragment displaying the configured servers.
 */

public class ServersFragment extends ListFragment implements
	LoaderManager.LoaderCallbacks<List<Server>> {
	
	/**
	 * Same value as the literal tag ServersActivity uses to load and find this fragment.
	 */
	public static final String FRAG_TAG = "ServersFragment";
	private boolean mDualPane;
	/**
	 * Saved and restored under the key "curChoice".
	 */
	int mCurCheckPosition = 0;
	private LoaderManager lm;
	private OnServersFragmentListener mListener;
	
	/*
	 * Activities containing this fragment must implement its callbacks
	 */
	public interface OnServersFragmentListener{
		/**
		 * Called when the list of servers has been loaded
		 * 
		 * @param itemCollection the currently loaded servers
		 */
		void OnLoadFinished(List<Server> itemCollection);
		
		/**
		 * Called when a server has been selected in the list
		 * 
		 * @param server the server selected
		 * @param view reference to the view displaying the server
		 */
		public void OnServerSelected(Server server,View view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Important to allow to update retained fragment
		setRetainInstance(true);

		// Must be done before creating the loader
		ListUtils.initListParams(this,this.getListView());

		// Id 0 is shared with ServersActivity.reload, which restarts this loader. When no loader
		// existed yet, startLoading is called explicitly after creating it.
		lm = getLoaderManager();
		Loader<Object> l = lm.getLoader(0);
		if (l != null) {
			lm.initLoader(0, null, this);
		} else {
			lm.initLoader(0, null, this);
			lm.getLoader(0).startLoading();
		}

		View detailsFrame = getActivity().findViewById(R.id.details);
		// Dual pane only when the details container exists and is visible.
		mDualPane = (detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (savedInstanceState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	mCurCheckPosition = position;
    	getListView().setItemChecked(position, true);
    	Server selected = (Server) l.getItemAtPosition(position);  
    	// mListener is set in onAttach, which fails unless the activity implements
    	// OnServersFragmentListener.
    	mListener.OnServerSelected(selected,v);

    }
	
	@Override
	public Loader<List<Server>> onCreateLoader(int id, Bundle args) {
		// Display waiting message
		setListShown(false);
		return new ServersLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<Server>> loader,
			List<Server> itemCollection) {
	    // Create the adapter displaying the loaded servers.
		setListAdapter(new ServerAdapter(getActivity(),R.layout.file_list_row_details_normal, itemCollection));
		setListShown(true);
		// The activity stores this list for click lookups and the lite check.
		mListener.OnLoadFinished(itemCollection);
	}

	@Override
	public void onLoaderReset(Loader<List<Server>> loader) {

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			mListener = (OnServersFragmentListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+" must implement OnFileExplorerLoadFinished");
		}	
	}
	
	/**
	 * Initializes the loader of this fragment, reusing it if it already exists
	 */
	public void reload(){
		// initLoader reuses an existing loader and its data. Use restartLoader to force a new
		// query.
		LoaderManager lm = getLoaderManager();
		lm.initLoader(0, null, this);
	}
	
}
