/*
 * Shows a login dialog with user and password fields for a server. The server and the root intent
 * travel in the fragment arguments and are read back in onCreate. On validation the typed
 * credentials are written onto that server object and a LoginLoader with id 0 is started. The
 * loader, not this fragment, reports errors and on success starts server initialization and closes
 * the login, so onLoadFinished does nothing.
 */
package atcc.content.center;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import atcc.content.center.icommon.server.Server;

import java.util.List;

/**
 * DialogFragment for Login
 * 		username / Password set on the server and checked by LoginLoader
 *
 */
public class LoginDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<String>> {

	Server server;
	private EditText userEditText;
	private EditText passwordEditText;
	private View tableContainer;
	Intent tab;

	/**
	 * create a new LoginDialogFragment
	 * 	<br/> store server object and intent in the arguments
	 * @param server: Server
	 * @param i: browse/search/downloads root intent
	 * @return newly created object
	 */
	public static LoginDialogFragment newInstance(Server server, Intent i) {

		// Arguments survive fragment recreation, which is why the server and intent go there
		// rather than only into fields.
		LoginDialogFragment f = new LoginDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("server", server);
		args.putParcelable("tab", i);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tab = (Intent)getArguments().getParcelable("tab");
		server = (Server)getArguments().getSerializable("server");

		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ACC_Dialog_Theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		tableContainer = inflater.inflate(R.layout.login,container,false);

		userEditText = (EditText)tableContainer.findViewById(R.id.cmis_repo_user_id);
		passwordEditText = (EditText)tableContainer.findViewById(R.id.cmis_repo_password_id);

		Button validate = (Button)tableContainer.findViewById(R.id.validation_button);
		validate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The credentials go onto the same server object the loader receives, so they must
				// be set before the load starts.
				server.setUsername(userEditText.getText().toString());
				server.setPassword(passwordEditText.getText().toString());

				LoaderManager lm = getLoaderManager();
				// initLoader reuses an existing loader with id 0, so forceLoad is what starts a
				// fresh attempt on a second click with new credentials.
				lm.initLoader(0, null, LoginDialogFragment.this);
				lm.getLoader(0).forceLoad();
			}

		});

		Button cancel = (Button)tableContainer.findViewById(R.id.cancel_button);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				LoginDialogFragment.this.dismiss();

			}

		});

		return tableContainer;
	}

	@Override
	public Loader<List<String>> onCreateLoader(int arg0, Bundle arg1) {
		// Called by initLoader only when no loader with id 0 exists yet.
		return new LoginLoader(getActivity(), server, tab);
	}

	/**
	 * Left empty because LoginLoader.deliverResult handles success and failure itself.
	 */
	@Override
	public void onLoadFinished(Loader<List<String>> arg0, List<String> arg1) {
	}

	@Override
	public void onLoaderReset(Loader<List<String>> arg0) {

	}

}
