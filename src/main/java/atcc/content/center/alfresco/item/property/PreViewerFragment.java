/*
 * Shows a fixed web preview page in a WebView. The layout is inflated only when a container is
 * given. Once the activity is created, the WebView in the activity's layout gets JavaScript,
 * plugins and built-in zoom turned on, and then the page is loaded.
 */
package atcc.content.center.alfresco.item.property;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PreViewerFragment extends Fragment {

    /**
     * Tag used to store the fragment in the FragmentManager
     */
    public static final String FRAG_TAG = "PreViewerFragment";

    private static final String TAG = "PreViewerFragment";


    public PreViewerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return (inflater.inflate(R.layout.alf_wiki_viewer_f, container, false));
    }


    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onActivityCreated (android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The WebView is looked up through the activity, so the activity's layout must contain it
        // when this runs; otherwise the next line throws NullPointerException.
        WebView w = (WebView) getActivity().findViewById(R.id.content);
        w.getSettings().setJavaScriptEnabled(true);
        w.getSettings().setPluginsEnabled(true);
        w.getSettings().setPluginState(WebSettings.PluginState.ON);
        w.getSettings().setBuiltInZoomControls(true);
        w.loadUrl("http://docs-preview.example/webpreview/");
    }
}
