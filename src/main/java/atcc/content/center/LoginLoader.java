package atcc.content.center;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.server.asynctask.ServerInitTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTaskLoader which checks the login against the server and then starts its initialization
 *
 */
public class LoginLoader extends AsyncTaskLoader<List<String>> {

	List<String> mApps;
	private Activity activity;
	private Intent tab;
	private final Server server;
	private volatile boolean mLoadFailed;
	private boolean mShown;

	/**
	 * The activity is kept because deliverResult casts it to MainTabActivity and shows messages on
	 * it.
	 */
	public LoginLoader(Activity context, Server server, Intent tab) {
		super(context);
		activity = context;
		this.server = server;
		this.tab = tab;

	}

	@Override
	public List<String> loadInBackground() {

		List<String> list = new ArrayList<String>(3);
		mLoadFailed = false;
		try{
			// A network failure marks the load as failed, which deliverResult reports as a
			// generic error. Any other exception, such as a reply that is not a service document
			// (as a refused login gives), leaves the empty list, reported as wrong credentials.
			list = server.getRootFeedsFromRepo();
		} catch(Exception e){
			e.printStackTrace();
			mLoadFailed = e instanceof IOException;
		} 
		return list;
	}

	/**
	 * Called when there is new data to deliver to the client.  The
	 * super class will take care of delivering it; the implementation
	 * here just adds a little more logic.
	 */
	@Override public void deliverResult(List<String> apps) {
		if (isReset()) {
			// An async query came in while the loader is stopped.  We
			// don't need the result.
			if (apps != null) {
				onReleaseResources(apps);
			}
		}
		List<String> oldApps = mApps;
		mApps = apps;
		mShown = isStarted();

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(apps);
			// A non-empty list of root feeds means the login succeeded. Server init starts and the
			// login dialog is closed.
			if (mLoadFailed) {
				MessageUtils.displayMessage(activity, R.string.generic_error);
			} else if (apps.size() > 0){
				launchServerInit(server, tab);
				((MainTabActivity)activity).closeLogin();

			} else {
				MessageUtils.displayMessage(activity, "Wrong Credentials. Please retry.");
			}
		}

		if (oldApps != null && oldApps != apps) {
			onReleaseResources(oldApps);
		}


	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override protected void onStartLoading() {
		// A cached result is redelivered on restart; the success or error handling runs only for
		// a result that came while the loader was stopped.
		if (mApps != null) {
			// If we currently have a result available, deliver it
			// immediately.
			if (mShown)
				super.deliverResult(mApps);
			else
				deliverResult(mApps);
		} else {
			forceLoad();
		}
	}


	/**
	 * Helper method to take care of releasing resources associated
	 * with an actively loaded data set.
	 */
	protected void onReleaseResources(List<String> apps) {
		// For a simple List<> there is nothing to do.
	}


	private void launchServerInit(Server server, Intent tab){


		try {
			ServerInitTask sit = new ServerInitTask(activity, server, tab);
			// The task is started with no parameters. The server comes from its constructor.
			sit.execute(new String[]{});
		} catch (FeedLoadException fle){
			fle.printStackTrace();
			MessageUtils.displayMessage(activity, R.string.generic_error);
		}


	}

}
