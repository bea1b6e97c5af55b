/*
 * Fragment that inflates the properties header layout and fills it with the server's name and URL,
 * using the repository icon and hiding the star button. The server comes from the constructor or,
 * after recreation, from the saved state under the key "server". onCreateView inflates the layout
 * and onActivityCreated then fills it once the views are attached.
 */
package atcc.content.center.icommon.server;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ServerDetailsViewerFragment extends Fragment {

	public final static String FRAG_TAG = "ServerPropertiesFragmentActivity";
	private ViewPager mPager;
	private Server currentServer;

	/**
	 * Used when the system recreates the fragment; currentServer then stays null until it is
	 * restored from saved state.
	 */
	public ServerDetailsViewerFragment() {
	}

	public ServerDetailsViewerFragment(Server server) {
		currentServer = server;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is created and the header is
		// never filled in.
		if (container == null) {
			return null;
		}

		return inflater.inflate(R.layout.properties_header, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Restore the state
		if (savedInstanceState != null) {
			// The saved server replaces any value passed to the constructor.
			currentServer = (Server)savedInstanceState.getSerializable("server");
		}

		if (currentServer != null) {
			setupHeader();
		}
	}

	/** Fill up the header with parameters. */
	private void setupHeader() {

		// Views are found through the activity rather than the fragment's own view, so these ids
		// must be present in the activity's hierarchy; a missing id gives a NullPointerException.
		View star = getActivity().findViewById(R.id.star_button);
		star.setVisibility(View.GONE);

		ImageView docIcon = (ImageView) getActivity().findViewById(R.id.cmis_prop_icon);
		docIcon.setImageResource(R.drawable.repository);

		TextView nametext = (TextView) getActivity().findViewById(R.id.cmis_prop_toptext);
		nametext.setText(currentServer.getName());

		TextView typetext = (TextView) getActivity().findViewById(R.id.cmis_prop_bottomtext);
		typetext.setText(currentServer.getUrl());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Must use the same key that onActivityCreated reads back.
		outState.putSerializable("server", currentServer);
	}
}
