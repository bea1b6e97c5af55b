package atcc.content.center.alfresco.calendar;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atcc.content.center.alfresco.repo.AlfrescoRepository;
import atcc.content.center.icommon.repo.ACCRepositoryManager;

/**
 * Shows one event's fields. The event already in the repository is shown at once, and a loader
 * then fetches it in the background.
 */
public class EventViewerFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<EventItem> {

    public static final String FRAG_TAG = "EventViewerFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist. The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed. Note this is not needed -- we could
            // just run the code below, where we would create and return
            // the view hierarchy; it would just never be used.
            return null;
        }

        // When the repository has no event yet, no view is created for this fragment.
        if (getAlfrescoRepository().getEventItem() == null) {

            return null;
        } else {
            return inflater.inflate(R.layout.alf_event_properties, container, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment instance is kept across configuration changes, so its loader callbacks are
        // not rebuilt on rotation.
        setRetainInstance(true);
        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.

        LoaderManager lm = getLoaderManager();
        Loader<Object> loader = lm.getLoader(0);

        if (loader != null) {
            // initLoader reconnects the existing loader with id 0 to this callback instead of
            // creating a new one.
            lm.initLoader(0, null, this);
        } else {
            // When there is no loader yet, initLoader builds one through onCreateLoader. The
            // explicit startLoading makes it deliver its cached event or fetch one.
            lm.initLoader(0, null, this);
            lm.getLoader(0).startLoading();
        }

        // Fill the fields from the cached event so they are not blank until the loader finishes.
        if (getAlfrescoRepository().getEventItem() != null) showContent(getAlfrescoRepository().getEventItem());

        // The title is set only in layouts that contain the details panel.
        if (getActivity().findViewById(R.id.details) != null
                && getAlfrescoRepository().getEventItem() != null) {
            ((TextView) getActivity().findViewById(R.id.details_title))
                    .setText(getAlfrescoRepository().getEventItem().getName());
        }
    }

    /**
     * Returns the active repository as an Alfresco repository
     */
    public AlfrescoRepository getAlfrescoRepository() {
        return (AlfrescoRepository) ACCRepositoryManager.getRepoManager(getActivity()).getActiveRepository();
    }

    /**
     * Show details on the forms
     */
    private void showContent(EventItem event) {
        // Store the loaded event back so the activity's calendar and map actions use the latest
        // one.
        getAlfrescoRepository().setEventItem(event);

        ((TextView) getActivity().findViewById(R.id.prop_what)).setText(event.getName());
        ((TextView) getActivity().findViewById(R.id.prop_where)).setText(event.getLocation());
        ((TextView) getActivity().findViewById(R.id.prop_description)).setText(event.getDescription());
        ((TextView) getActivity().findViewById(R.id.prop_start)).setText(event.getStartTime());
        ((TextView) getActivity().findViewById(R.id.prop_end)).setText(event.getEndTime());
    }

    @Override
    public Loader<EventItem> onCreateLoader(int id, Bundle args) {
        return new EventViewerLoader(getActivity(), getAlfrescoRepository());
    }

    @Override
    public void onLoadFinished(Loader<EventItem> loader, EventItem event) {
        if (event != null) showContent(event);
    }

    @Override
    public void onLoaderReset(Loader<EventItem> loader) {
    }

}
