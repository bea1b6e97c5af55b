/*
 * Edit form for creating or changing a server connection, whose widgets are looked up in the host
 * activity rather than in a view of its own. initServerData fills the form from a "server" intent
 * extra and, when one is present, puts the fragment in edit mode. The validate button and the
 * workspace button both go through chooseWorkspace, which builds a Server from the form, stores
 * the built URL in serverUrl and starts ServerWorkspaceLoadingTask. showChooseWorkspace lets the
 * user pick from a workspace list. showCheckConfig saves the server with ServerDAO and passes it
 * to the host through OnValidate; it reads serverUrl, so chooseWorkspace or edit-mode
 * initialisation must run before it.
 */
package atcc.content.center.icommon.server;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ToggleButton;

import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.database.ServerDAO;
import atcc.content.center.icommon.database.ServerSchema;
import atcc.content.center.icommon.server.asynctask.ServerWorkspaceLoadingTask;
import atcc.content.center.labs.WebViewActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ServerEditionFragment extends Fragment {

	/**
	 * Set in onAttach from the host activity; showCheckConfig calls it after a save.
	 */
	private OnEditServerFragmentListener mListener;
	public final static String FRAG_TAG = "ServerEditsFragment";
	private EditText serverNameEditText;
	private EditText serverHostNameEditText;
	private EditText serverPortEditText;
	private EditText serverUrlEditText;
	private EditText userEditText;
	private EditText passwordEditText;
	private Button workspaceEditText;
	private ToggleButton alfrescoTypeButton;
	private ToggleButton cmisTypeButton;
	private CheckBox httpsButton;
	private CheckBox rememberPassword;	
	private Server currentServer;
	/**
	 * Workspace names shown in the choice dialog, kept as a field so the dialog's click listener
	 * can index the picked item.
	 */
	private CharSequence[] cs;
	private TableRow workspace_row;
	/**
	 * Built by chooseWorkspace from protocol, host, port and path, or parsed in initServerData;
	 * showCheckConfig stores this value, not the raw path field.
	 */
	private URL serverUrl;
	/**
	 * True once initServerData loads an existing server; it picks update over insert and turns off
	 * the type-switch defaults.
	 */
	private boolean isEdit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container no view is returned, and every widget is found through
		// getActivity(), so the layout must sit in the activity's hierarchy.
		return (container == null ? null : inflater.inflate(
				R.layout.server_edit, container, false));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so currentServer, isEdit and serverUrl
		// survive.
		setRetainInstance(true);

		initServerData();


		final Button button = (Button) getActivity().findViewById(
				R.id.validation_button);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The check run (onlyCheck true) starts only when name, URL path and workspace
					// text are all non-empty; any empty field shows the same fields message.
					if (serverNameEditText.getText().toString().equals("")
							|| serverUrlEditText.getText().toString()
							.equals("")) {
						MessageUtils.displayMessage(getActivity(),
								R.string.cmis_repo_fields);
						return;
					} else if (!serverNameEditText.getText().toString()
							.equals("")
							&& !serverUrlEditText.getText().toString()
							.equals("")
							&& !workspaceEditText.getText().toString()
							.equals("")) {
						chooseWorkspace(true);
					} else {
						MessageUtils.displayMessage(getActivity(),
								R.string.cmis_repo_fields);
					}
				} catch (Exception e) {
					MessageUtils.displayMessage(getActivity(),
							R.string.generic_error);
				}
			}
		});
		

		final Button helpbutton = (Button) getActivity().findViewById(
				R.id.help_button);
		helpbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Opens the bundled help page in WebViewActivity through its "url" extra.
					Intent i = new Intent(getActivity(), WebViewActivity.class);
					i.putExtra("url",
							"file:///android_asset/help/add_server.html");
					getActivity().startActivity(i);
				} catch (Exception e) {
					MessageUtils.displayMessage(getActivity(),
							R.string.generic_error);
				}
			}
		});

			
		
		workspaceEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// onlyCheck false asks the task to fetch the workspaces so the user can choose
				// one.
				chooseWorkspace(false);
			}
		});


	}
	
	private void chooseWorkspace(boolean onlyCheck){
		try{
			ServerWorkspaceLoadingTask backgroundTask;
	
        	String protocol = "http";
        	Integer port = 80;
        	if(httpsButton.isChecked()) {
        		protocol  = "https";
        		port = 443;
        	}
        	if(getEditTextValue(serverPortEditText) != null) {
        		// Non-numeric port text throws NumberFormatException here, which the catch below
        		// reports as a connection error.
        		port = Integer.parseInt(getEditTextValue(serverPortEditText));
        	}
    	
        	this.serverUrl = new URL(protocol,
					getEditTextValue(serverHostNameEditText),
					port,
					getEditTextValue(serverUrlEditText));
			
			ServerFactory repoFactory = new ServerFactory(getActivity());
			
			// createServer returns null when the factory fails; the setName call then throws, and
			// the catch below handles it.
			Server s = repoFactory.createServer(getServerType());
			
	    	// Empty fields reach the server as null, not "", through getEditTextValue.
	    	s.setName(getEditTextValue(serverNameEditText));
	    	s.setUrl(serverUrl.toString());
	    	s.setUsername(getEditTextValue(userEditText));
	    	s.setPassword(getEditTextValue(passwordEditText));
			
			// The task gets the activity and the built server, not this fragment.
			backgroundTask = new ServerWorkspaceLoadingTask(getActivity(),s, onlyCheck);
			backgroundTask.execute();
			
		}catch(Exception e){
			MessageUtils.displayMessage(getActivity(),
					R.string.error_repo_connexion, Toast.LENGTH_SHORT);
			// Clearing the workspace makes the validate button refuse to proceed until a workspace
			// is chosen again.
			workspaceEditText.setText("");
		}
	}
	
	/**
	 * Saves the server when the selected workspace is among the checked ones
	 * and notifies the listener.
	 * @param checkedWorkspaces
	 */
	public void showCheckConfig(List<String> checkedWorkspaces){
		// A null list means loading failed; the server is saved only when the current workspace
		// text is found in the list.
		if (checkedWorkspaces == null) {
    		MessageUtils.displayMessage(getActivity(),
					R.string.error_repo_connexion,
					Toast.LENGTH_SHORT);
		} else if (checkedWorkspaces != null
				&& checkedWorkspaces.indexOf(workspaceEditText.getText()) != -1) {
			
			// persistence
			
			ServerDAO serverDao = new ServerDAO(
					getActivity(), ACCDatabaseManager
							.getDBManager(getActivity())
							.getWDatabase());
			
			// The password is saved only when "remember" is checked; otherwise an empty string
			// goes to the database and also onto the returned Server.
			String password = "";
			if(getRememberPassword() != 0){
				password = passwordEditText.getText().toString();
			}
			
			if (isEdit) {
				
				// Updates the row of the server being edited, with serverUrl as rebuilt by the
				// last chooseWorkspace call.
				serverDao.update(
						currentServer.getId(),
						serverNameEditText.getText().toString(),
						serverUrl.toString(),
						userEditText.getText().toString(),
						password,
						workspaceEditText.getText().toString(),
						getServerType(),
						getRememberPassword()
						);
			} else {
				serverDao.insert(
						serverNameEditText.getText().toString(),
						serverUrl.toString(),
						userEditText.getText().toString(),
						password,
						workspaceEditText.getText().toString(),
						getServerType(),
						getRememberPassword()
				);
			}
			
			// end persistence

			// instanciate new Server
			ServerFactory factory = ServerFactory.getFactory(getActivity());
			Server s = factory.createServer(getServerType());
			s.setName(serverNameEditText.getText().toString());
		   	// Copies the id only from an existing server whose id is not -1; a new insert keeps
		   	// the factory's default id.
		   	if (currentServer != null && currentServer.getId() != -1) {
	    		s.setId(currentServer.getId());
	    	}
	    	s.setUrl(serverUrl.toString());
	    	s.setUsername(userEditText.getText().toString());
	    	s.setPassword(password);
	    	s.setWorkspace(workspaceEditText.getText()
					.toString());
	    	s.setPasswordRemember(getRememberPassword());			
			
			MessageUtils.displayMessage(getActivity(), R.string.validate);
			// Hands the built server, not one read back from the database, to the host activity.
			mListener.OnValidate(s);
			
		} else {
			MessageUtils.displayMessage(getActivity(),
					R.string.error_repo_connexion,
					Toast.LENGTH_SHORT);
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement the listener; otherwise this fails early with a message
			// naming the activity.
			mListener = (OnEditServerFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnEditServerFragmentListener");
		}
	}


	/**
	 * Action when select workspace
	 * 
	 * @param workspaces
	 */
	public void showChooseWorkspace(List<String> workspaces ) {

		// Check if there is no error during repo loading
		if (workspaces == null) {
			MessageUtils.displayMessage(getActivity(),
					R.string.error_repo_connexion, Toast.LENGTH_SHORT);
		}
		else{
			// Empty list still opens a dialog, with no choices.
			this.cs = workspaces.toArray(new CharSequence[workspaces.size()]);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.cmis_repo_choose_workspace);
			// Preselects the entry matching the current workspace text; an index of -1 leaves
			// nothing selected.
			builder.setSingleChoiceItems(cs,
					workspaces.indexOf(this.workspaceEditText.getText()),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// The choice is written into the workspace button, which validation
							// later reads as the workspace name.
							workspaceEditText.setText(cs[item]);
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}


	private String getEditTextValue(EditText editText) {
		// Returns null for a missing widget, null text or empty text, so callers test for null
		// rather than "".
		return (editText == null || editText.getText() == null
				|| editText.getText().length() <= 0 ? null : editText.getText()
				.toString());
	}

	/**
	 * Initialisation according to current Server
	 * 
	 */
	private void initServerData() {

		// The "server" extra must be a serialized Server; without extras the form stays blank and
		// isEdit stays false.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			currentServer = (Server) getActivity().getIntent().getExtras()
					.getSerializable("server");
		}

		this.alfrescoTypeButton = (ToggleButton) getActivity().findViewById(
				R.id.server_alfresco);

		this.cmisTypeButton = (ToggleButton) getActivity().findViewById(
				R.id.server_cmis);

		this.rememberPassword = (CheckBox) getActivity().findViewById(
				R.id.remember_indicator);
		
		this.httpsButton = (CheckBox) getActivity().findViewById(
				R.id.https_indicator);
		
		this.serverPortEditText = (EditText) getActivity().findViewById(
				R.id.server_port);
		this.serverHostNameEditText = (EditText) getActivity().findViewById(
				R.id.cmis_repo_hostname);
		this.serverNameEditText = (EditText) getActivity().findViewById(
				R.id.cmis_repo_server_name);
		this.serverUrlEditText = (EditText) getActivity().findViewById(
				R.id.cmis_repo_url_id);
		this.userEditText = (EditText) getActivity().findViewById(
				R.id.cmis_repo_user_id);
		this.passwordEditText = (EditText) getActivity().findViewById(
				R.id.cmis_repo_password_id);
		this.workspaceEditText = (Button) getActivity().findViewById(
				R.id.cmis_repo_workspace_id);
		this.workspace_row = (TableRow) getActivity().findViewById(
				R.id.workspace_row);
		
		if (currentServer != null) {
			// The remember box is checked only when the stored flag equals
			// ServerSchema.PASSWORD_TRUE.
			if (currentServer.getPasswordRemember() == ServerSchema.PASSWORD_TRUE) {
				this.rememberPassword.setChecked(true);
			} else {
				this.rememberPassword.setChecked(false);
			}
			// server type switch
			if(10L == currentServer.getTypeId()){
				this.alfrescoTypeButton.setChecked(true);
				this.cmisTypeButton.setChecked(false);				
			} else if (0L == currentServer.getTypeId()){
				this.alfrescoTypeButton.setChecked(false);
				this.cmisTypeButton.setChecked(true);				
			}

			serverUrl = null;
			if (currentServer.getUrl() != null) {
				// An https URL checks the box and an http URL clears it; any other scheme leaves
				// it unchanged.
				if (URLUtil.isHttpsUrl(currentServer.getUrl())) {
					this.httpsButton.setChecked(true);
				} else {
					if (URLUtil.isHttpUrl(currentServer.getUrl())) {
						this.httpsButton.setChecked(false);
					}
				}
				try {
					// A parse failure leaves serverUrl null, so the port, host and path fields
					// below are blanked.
					serverUrl = new URL(currentServer.getUrl());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

			if (serverUrl == null || serverUrl.getPort() == -1) {
				serverPortEditText.setText("");
			} else {
				serverPortEditText.setText(Integer.toString(serverUrl.getPort()));
			}
			serverHostNameEditText.setText(serverUrl == null ? "" : serverUrl.getHost());
			serverUrlEditText.setText(serverUrl == null ? "" : serverUrl.getPath());
			serverNameEditText.setText(currentServer.getName());
			userEditText.setText(currentServer.getUsername());
			passwordEditText.setText(currentServer.getPassword());
			workspaceEditText.setText(currentServer.getWorkspace());
			

			isEdit = true;

		} 
	}
	
	/**
	 * Choose Type Action
	 * 
	 * @param v
	 */
	public void actionChooseType(View v) {
		ToggleButton tb = (ToggleButton) v;
		// Looks up both toggles again on every call and keeps exactly one of them checked.
		this.alfrescoTypeButton = (ToggleButton) getActivity().findViewById(R.id.server_alfresco);
		this.cmisTypeButton = (ToggleButton) getActivity().findViewById(R.id.server_cmis);	
		switch (tb.getId()) {
		case R.id.server_alfresco:
			this.alfrescoTypeButton.setChecked(true);
			this.cmisTypeButton.setChecked(false);
			break;
		case R.id.server_cmis:
			this.alfrescoTypeButton.setChecked(false);
			this.cmisTypeButton.setChecked(true);
			break;
		}
		// For new servers only, choosing Alfresco with an empty path fills the default CMIS
		// service path and "Main Repository". Choosing CMIS while the path is empty or still that
		// default clears the path and workspace; paths the user typed are kept.
		if(!isEdit && alfrescoTypeButton.isChecked() && 
				(getEditTextValue( this.serverUrlEditText) == null
				|| (getEditTextValue( this.serverUrlEditText) != null && getEditTextValue( this.serverUrlEditText).equals("")))){
			this.serverUrlEditText.setText("/alfresco/service/cmis");
			this.workspaceEditText.setText("Main Repository");
			this.workspace_row.setVisibility(View.VISIBLE);
		} else if(!isEdit && cmisTypeButton.isChecked() && 
				(getEditTextValue( this.serverUrlEditText) == null
				|| (getEditTextValue( this.serverUrlEditText) != null && getEditTextValue( this.serverUrlEditText).equals("/alfresco/service/cmis")))) {
			this.serverUrlEditText.setText( "");
			this.workspaceEditText.setText( "");
			this.workspace_row.setVisibility(View.VISIBLE);
		}
	}
	
	
	private Integer getServerType() {
		// Any state other than Alfresco checked yields SERVER_CMIS, including both toggles off.
		return (this.alfrescoTypeButton.isChecked() ? ServerSchema.SERVER_ALFRESCO : 
			(this.cmisTypeButton.isChecked()? ServerSchema.SERVER_CMIS : ServerSchema.SERVER_CMIS));
	}
	
	/**
	 * This 0/1 value is what the DAO stores and what the returned Server carries.
	 */
	private Integer getRememberPassword() {
		// Gives 1 when the box is checked, otherwise 0.
		return (this.rememberPassword.isChecked() ? 1 : 
			0);
	}
	
	/**
	 * Selecting or unselecting https, set default port to 80 or 443
	 * @param v
	 */
	public void actionHttpsSwitch(View v){
		// The port changes only when it is empty or still the other protocol's default, so a
		// custom port such as 8443 is kept. Example: unchecking https with "443" gives "80".
		if(!this.httpsButton.isChecked() && 
				(getEditTextValue( this.serverPortEditText) == null || getEditTextValue( this.serverPortEditText).equals("443"))
				){
			this.serverPortEditText.setText( "80");
		} else if (this.httpsButton.isChecked() &&  
				(getEditTextValue( this.serverPortEditText) == null || getEditTextValue( this.serverPortEditText).equals("80"))
				){
			this.serverPortEditText.setText( "443");
		}
 
	}
	
	/**
	 * Implemented by the host activity to receive the server after it is saved.
	 */
	public interface OnEditServerFragmentListener {
		void OnValidate(Server server);

	}
}
