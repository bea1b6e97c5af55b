package atcc.content.center.icommon.server;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.icommon.database.ServerDAO;

import java.util.List;

/**
 * Loads the saved servers from the database, anew each time the list starts loading.
 */
public class ServersLoader extends AsyncTaskLoader<List<Server>> {

	public ServersLoader(Context context) {
		super(context);
	}

	@Override
	public List<Server> loadInBackground() {
		return new ServerDAO(getContext(), ACCDatabaseManager.getDBManager(getContext()).getWDatabase()).findAll();
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
