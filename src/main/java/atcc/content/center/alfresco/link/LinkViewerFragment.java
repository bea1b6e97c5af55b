/*
 * Shows the properties of the link currently held by the active AlfrescoRepository. onCreateView
 * inflates the property layout only when there is a container and a selected link.
 * onActivityCreated fills the title, URL, creation string, description and author username, and
 * copies the title into details_title. When the list pane is present, it also loads the URL into
 * the WebView. All views are found through the activity, not through the fragment's own view.
 */
package atcc.content.center.alfresco.link;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

public class LinkViewerFragment extends Fragment
{
	public static final String FRAG_TAG = "LinkViewerFragment";
	private static final String TAG = "VIEWER";
	private View layout;
	private View progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Returning null leaves the fragment without a view. This happens when LinksActivity loads
		// it at startup before any link is selected.
		View view = null;
		if (container != null && getAlfrescoRepository().getLinkItem() != null)
		{
			view = inflater.inflate(R.layout.alf_links_properties, container, false);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Keeps this instance across configuration changes instead of recreating it.
		setRetainInstance(true);
		// Checked again because LinksActivity.reload and onBackPressed clear the selected link.
		if (getAlfrescoRepository().getLinkItem() != null)
		{
			showContent(getAlfrescoRepository().getLinkItem());
		}

		if (getActivity().findViewById(R.id.details) != null && getAlfrescoRepository().getLinkItem() != null)
		{
			((TextView) getActivity().findViewById(R.id.details_title)).setText(getAlfrescoRepository().getLinkItem().getTitle());
		}

	}

	/**
	 * Resolves the active repository anew on every call; nothing is cached.
	 */
	public AlfrescoRepository getAlfrescoRepository()
	{
		return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
	}

	/**
	 * Expects the property views to exist in the activity layout and the link to have an author.
	 */
	private void showContent(LinkItem link)
	{

		((TextView) getActivity().findViewById(R.id.prop_title)).setText(link.getTitle());
		((TextView) getActivity().findViewById(R.id.prop_url)).setText(link.getUrl());
		((TextView) getActivity().findViewById(R.id.prop_created)).setText(link.getCreatedOn());
		((TextView) getActivity().findViewById(R.id.prop_description)).setText(link.getDescription());
		((TextView) getActivity().findViewById(R.id.prop_author_username)).setText(link.getAuthor().getUsername());

		// R.id.titles is the pane that LinksActivity fills with the list, so the page itself loads
		// only in that two-pane screen.
		if (getActivity().findViewById(R.id.titles) != null)
		{
			WebView v = (WebView) getActivity().findViewById(R.id.content);
			v.setWebViewClient(new MyWebViewClient());
			v.loadUrl(link.getUrl());
		}

	}

	// Manage default WebView and Navigation
	private class MyWebViewClient extends WebViewClient
	{
		/**
		 * Loading the URL in the same view and returning true keeps followed links inside this
		 * WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;

		}
	}

}
