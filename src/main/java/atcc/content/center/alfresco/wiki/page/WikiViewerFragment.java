/*
 * Shows one wiki page in a WebView. When the activity is created it builds a WikiHelper for the
 * active repository. If a current wiki page is set, it starts loader 0 while online or shows the
 * item the repository already holds while offline. Loaded text is rewritten by WikiHelper before
 * display. A WebViewClient answers HTTP auth for the repository's own host with the stored
 * credentials and routes every link click: alfwiki links become view intents, alfdocwiki links
 * open document details, and any other URL is sent out as an ACTION_VIEW intent.
 */
package atcc.content.center.alfresco.wiki.page;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.cmis.asynctask.FavoriteOpenTask;
import atcc.content.center.icommon.network.ConnectivityUtils;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

public class WikiViewerFragment extends Fragment implements LoaderManager.LoaderCallbacks<WikiPageItem> {
	private WikiHelper wikiHelper;
	public static final String FRAG_TAG = "WikiViewerFragment";
	private static final String TAG = "VIEWER";
	private View progressBar;
  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// A null container means the fragment has no place in a layout, so no view is created.
    	if (container == null) {
    	    return null;
    	}
    	return inflater.inflate(R.layout.alf_wiki_viewer_f, container, false);
    }
  
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	setRetainInstance(false);

    	// Rebuilt each time the activity is created, so its rules follow the current site and
    	// server.
    	wikiHelper = new WikiHelper(getAlfrescoRepository());
    	progressBar = getActivity().findViewById(R.id.progressbar);
    	if(getAlfrescoRepository().getWikiPageItem() != null){
	    	if (ConnectivityUtils.hasInternet(getActivity()) != ConnectivityUtils.NO_INTERNET){
		      	LoaderManager lm = getLoaderManager();
		        // Both branches init loader 0; when no loader existed yet, the new one is also
		        // started explicitly.
		        if(lm.getLoader(0) != null){
		        	lm.initLoader(0,null,this);
		        }else{
		        	lm.initLoader(0, null, this);
			    	lm.getLoader(0).startLoading();
		        }
		    	progressBar.setVisibility(View.VISIBLE);
	    	}else{
	    		// The held item may have only a name, in which case formatWikiText gets null text
	    		// and returns null.
	    		showContent(getAlfrescoRepository().getWikiPageItem());
	    	}
    	}
    	// The title is set only when the layout has a details panel.
    	if(getActivity().findViewById(R.id.details)!=null){
	    	if(getAlfrescoRepository().getWikiPageItem() != null){
	    		TextView textTitle = (TextView)getActivity().findViewById(R.id.details_title);
	    		textTitle.setText(getAlfrescoRepository().getWikiPageItem().getName());
	    	}
    	}
    }
  
	public AlfrescoRepository getAlfrescoRepository(){
		return (AlfrescoRepository)ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();	
	}
  
    @Override
    public Loader<WikiPageItem> onCreateLoader(int id, Bundle args) {
    	// The id and args are ignored; the loader takes the page name from the repository when it
    	// is constructed.
    	return new WikiViewerLoader(getActivity(), getAlfrescoRepository());
    }
  
    @Override
    public void onLoadFinished(Loader<WikiPageItem> loader, WikiPageItem item) {
    	showContent(item);
    	// The progress bar is hidden even when the item is null or no WebView is found.
    	progressBar.setVisibility(View.GONE);
    }
  
    private void showContent(WikiPageItem item){
    	WebView v = (WebView) getActivity().findViewById(R.id.content);
    	if (v != null) {
    		// The client is set before content is loaded, so link clicks in that content go
    		// through it.
    		v.setWebViewClient(new MyWebViewClient());
    	}
    	if ((item !=  null) && (v != null)) {
    		String wikiText = wikiHelper.formatWikiText(item.getText());
    		v.loadDataWithBaseURL(WikiHelper.WIKI_AUTHORITY, wikiText, WikiHelper.MIME_TYPE, WikiHelper.ENCODING, null);
    		progressBar.setVisibility(View.GONE);
    	}
    }
  
    @Override
    public void onLoaderReset(Loader<WikiPageItem> loader) { }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Credentials are given only when the challenging host equals the server host,
            // ignoring case; other hosts get WebViewClient's default handling.
            String serverHost = Uri.parse(getAlfrescoRepository().getServer().getUrl()).getHost();
            if (serverHost != null && serverHost.equalsIgnoreCase(host)) {
                handler.proceed(getAlfrescoRepository().getServer().getUsername(), getAlfrescoRepository().getServer().getPassword());
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Intercept links with alfwiki:// protocol and start the activity
            if (url.startsWith(WikiHelper.WIKI_AUTHORITY)){
	        	Intent intent = new Intent(Intent.ACTION_VIEW);
	        	intent.setData(Uri.parse(url));
        		startActivity(intent);
            }else if(url.startsWith(WikiHelper.WIKIDOC_AUTHORITY)){
            	// Let's grab the token
            	String token = url.substring(WikiHelper.WIKI_DOC.length());
            	// Get the URL of the document object
            	String op = getAlfrescoRepository().getUrlObjectById(token);

        		new FavoriteOpenTask(getActivity(), op, FavoriteOpenTask.DISPLAY_DETAILS).execute();
            } else {
	        	// In other case start it as the browser
	        	Intent intent = new Intent(Intent.ACTION_VIEW);
	        	intent.setData(Uri.parse(url));
        		startActivity(intent);
            }
            // Returning true for every URL means the WebView never navigates itself; all
            // navigation goes through intents or the open task.
            return true;
        }
   }
    
}
