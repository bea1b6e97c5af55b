/*
 * Builds the main dashboard: it puts an image loader on the application, applies the theme, loads
 * a bundled disclaimer page, lists the configured servers and then shows the startup dialogs. The
 * layout decides the flow. If it has a server spinner, servers are read from the database, sorted
 * by name and bound to the spinner, and each selection swaps the server-actions fragment.
 * Otherwise a ServersFragment goes into the titles container and reports back through
 * OnServerSelected and OnLoadFinished. The passphrase dialog and the back key both set the
 * application's already-logged-in flag, which initScreenView reads to decide whether to ask for
 * the passphrase.
 */
package atcc.content.center;

import alfresco.content.center.lite.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.Eula;
import atcc.content.center.common.utils.ui.ImageLoader;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.database.ServerDAO;
import atcc.content.center.icommon.fragment.IcommonDashboardFragment;
import atcc.content.center.icommon.repo.Repository;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.server.ServerAdapter;
import atcc.content.center.icommon.server.ServerEditionActivity;
import atcc.content.center.icommon.server.ServersActivity;
import atcc.content.center.icommon.server.ServersFragment;
import atcc.content.center.icommon.server.asynctask.ServerInitTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Main dashboard activity
 */
public class MainTabActivity extends GenericListFragmentActivity implements ServersFragment.OnServersFragmentListener {
	
	/**
	 * Filled from the database in the spinner layout, or from OnLoadFinished in the fragment
	 * layout. It keeps its old value, null at first, when the database read fails. The spinner
	 * listener indexes it by selected position, so it must be the same list the adapter holds.
	 */
	private List<Server> listServer ;
	/**
	 *  Dashboard activity accessor 
	 */
	public static final int DASHBOARD=0;
	
	/**
	 *  File explorer  activity accessor 
	 */
	public static final int FILE_EXPLORER=1;
	
	/**
	 *  CMIS server  activity accessor 
	 */
	public static final int CMIS_SERVER=2;
	
	/**
	 *  CMIS explorer activity accessor 
	 */
	public static final int CMIS_EXPLORER=3;
	
	/**
	 *  Alfresco cloud activity accessor
	 */
	public static final int ALFRESCO=4;
	
	/**
	 *  Synchronization explorer activity accessor
	 */
	public static final int SYNC_EXPlORER=5;
	
	/**
	 *  Workflow explorer activity accessor
	 */
	public static final int WORKFLOW_EXPLORER=6;
	private Spinner spinner;

	private ServerAdapter cmisSAdapter;
	
	/**
	 * True only while OnLoadFinished runs, so alertAddRepository can prompt in the fragment
	 * layout, where spinner is null.
	 */
	private boolean OnLoadFinished =false;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		((ACCApplication)getApplicationContext()).setImageLoader(new ImageLoader(this));
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		initTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		addActionBar(R.layout.dashboard_actionbar);
		loadWeb();
		createServerList();
		// Must run after createServerList, because alertAddRepository reads the spinner and
		// listServer that it sets.
		initScreenView();
	}
	
	@Override 
	protected void onResume(){
		// On first start this runs right after onCreate's own call, so the list and the action
		// fragments are built twice.
		super.onResume();
		//Rebuild the ListActivity as it's becoming active, incase any servers are new or altered
		createServerList();
	}
	
	
	private void loadWeb() {
		 WebView myWebView = (WebView) findViewById(R.id.webview); 
		 if(myWebView!=null){
			myWebView.loadUrl("file:///android_asset/disclaimer.html");
			// A fully transparent colour lets the layout behind the page show through.
			myWebView.setBackgroundColor(0x00000000);
	      
		 }
	}
	

	/**
	 * Star the application using existing market 
	 */
	public void actionStar(View v)
	{
		   // The market link comes from a string resource; the view argument is unused, so the
		   // menu handler can pass null.
		   Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		   viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	 
		   viewIntent.setData(Uri.parse(this.getText(R.string.market_android_app).toString()));
		   try {
			   startActivity(viewIntent);
		   } catch (ActivityNotFoundException e) {
				// Shown when no installed app can handle the link, instead of letting the
				// exception crash the activity.
				Toast.makeText(this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
		   }
	}
	
	/**
	 * Open the help link
	 */
	public void actionHelp(View v)
	{
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		   viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	 
		   viewIntent.setData(Uri.parse(this.getText(R.string.link_osecm_android).toString()));
		   try {
			   startActivity(viewIntent);
		   } catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.application_not_available, Toast.LENGTH_SHORT).show();
		   }
	}
	
	/**
	 * Go to the servers list
	 */

	public void actionRepoExplorer(View v) {

		Intent i = new Intent(v.getContext(), ServersActivity.class);
		// If ServersActivity is already in the back stack, the activities above it are closed and
		// that instance is brought forward.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	/**
	 * Retrieve the list of Servers from DB for page dashboard
	 */
	public void createServerList() {
		// A null spinner means the layout has no spinner, so servers come from a ServersFragment
		// instead of the database here.
		spinner = (Spinner) findViewById(R.id.serverlist);
		Fragment serversFragment = null;
		if (spinner != null) {
			try {

				ServerDAO serverDao = new ServerDAO(this, getACCDatabaseManager().getWDatabase());
				listServer = new ArrayList<Server>(serverDao.findAll());

			} catch (Exception e) {
				// listServer is not reset here, so after a failure it keeps its previous list, or
				// null on the first call.
				MessageUtils.displayMessage(this,"Database upgrade fail... Please consider reinstall this application");
			}

			// create the comparator
			Comparator<GenericItem> comp = GenericItem.order(
					R.string.action_sorting_name, true);
			// Sort alphabetically general
			if (listServer != null)
				Collections.sort(listServer, comp);

		} else {
			serversFragment = new ServersFragment();

		}
		
		Fragment actionsFragment;
		// With an active repository its server's own dashboard actions are shown; otherwise a
		// generic dashboard fragment is used.
		if(getRepository() != null ){
			 actionsFragment = getServer().getDashboardActions();
			 
		}else actionsFragment = new IcommonDashboardFragment();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if (serversFragment != null) {

			transaction.replace(R.id.titles, serversFragment);

		}
		// Both replacements go in one transaction, so the servers list and the action panel change
		// together.
		transaction.replace(R.id.server_actions, actionsFragment);
		transaction.commit();


		if (listServer != null && spinner != null) {
			 // The adapter is built over listServer itself, so spinner positions line up with
			 // listServer indices, which the listener relies on.
			 cmisSAdapter = new ServerAdapter(this, R.layout.server_simple_row,
					listServer, true);
			cmisSAdapter
					.setDropDownViewResource(R.layout.server_simple_row);
			spinner.setAdapter(cmisSAdapter);
		if(getRepository() != null  &&getRepository().getServer() != null )	{
			spinner.setSelection(cmisSAdapter.getPosition(getRepository().getServer()));}
			spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> parent,
								android.view.View v, int position, long id) {
							// The spinner's current position is read rather than the position
							// argument; both refer to the same entry of listServer.
							enableShareSites(listServer
									.get(spinner.getSelectedItemPosition()));
						}

						public void onNothingSelected(
								AdapterView<?> parent) {
							// Guards against INVALID_POSITION, which would otherwise make
							// listServer.get throw.
							if (spinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION)
							enableShareSites(listServer
									.get(spinner.getSelectedItemPosition()));

						}
					});
			// With a non-empty list the first server's actions are shown. With an empty list the
			// repository's server is used, and nothing happens if that server is null. When the
			// list is empty and there is no repository, the outer test skips both branches.
			if(getRepository() != null || !listServer.isEmpty())
			if (!listServer.isEmpty()) {				
				enableShareSites(listServer.get(0));
			} else if (getRepository().getServer() != null) {

				enableShareSites(getRepository().getServer());
			}
		}
	}

	/**
	 * Replaces the server-actions container with the given server's fragment in a new transaction
	 * each time it is called.
	 */
	private void enableShareSites(Server server) {
		Fragment actionsFragment;
		actionsFragment = server.getDashboardActions();
		 FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.server_actions, actionsFragment);

		transaction.commit();
	}
	
	
	private void alertAddRepository() {
		// Prompts when the spinner layout has loaded an empty list, or during the fragment
		// callback when the list is null or empty. In the spinner layout a failed first database
		// read leaves the list null, so no prompt appears then.
		if ((spinner != null && listServer!= null && listServer.isEmpty()) || (OnLoadFinished && (listServer== null || listServer.isEmpty()))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Add Content Repository");
				builder.setMessage("There's no Content Repository defined. Do you want to add one ? ");
				builder.setPositiveButton(
						R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// After the editor closes, onResume rebuilds the list, so a newly
								// added server appears.
								startActivity(new Intent(
										MainTabActivity.this,
										ServerEditionActivity.class));
								
								dialog.dismiss();
								
							}
						});
				builder.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
				AlertDialog alert = builder.create();
				alert.show();
		}
	}

	/**
	 * Close login dialog
	 */
	public void closeLogin() {
		// Removes the fragment tagged "dialog" in its own transaction.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager()
				.findFragmentByTag("dialog");
		ft.remove(prev);
		ft.commit();

	}

	// -----------------------------------------------------
	// - MENU
	// -----------------------------------------------------
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items are added only on Honeycomb and later; true is returned either way, so the
		// menu is still shown on older versions, just without these items.
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			MenuUtils.addMenu(menu, ActionItemRegistry.IC_RATING_ID, Menu.NONE, ActionItemRegistry.IC_RATING_ID);
			MenuUtils.addMenu(menu, ActionItemRegistry.IC_DOC_ID, Menu.NONE, ActionItemRegistry.IC_DOC_ID);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mItem) {
		boolean ret = true;
		switch (mItem.getItemId()) {
		case ActionItemRegistry.IC_RATING_ID:
			actionStar(null);
			break;
		case ActionItemRegistry.IC_DOC_ID:
			actionHelp(null);
			break;
		default:
			// False tells the framework that this activity did not handle the item.
			ret = false;
		}
		return ret;
	}

	@Override
	protected ACCApplication getFeApp() {
		return (ACCApplication) this.getApplicationContext();
	}

	@Override
	public Repository getRepository() {
		return ((ACCApplication) getApplication()).getRepository();
	}

	/**
	 * Left empty, so reload requests do nothing on this screen.
	 */
	@Override
	protected void reload() {

	}

	/**
	 * Left empty, so refresh requests do nothing on this screen.
	 */
	@Override
	protected void refresh() {

	}
	
	/** Passphrase input of the login dialog **/
	private EditText input;
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_LOGIN is built; for any other id null is returned.
		AlertDialog alertDialog = null;
		AlertDialog.Builder alert = null;

		switch (id) {
		case DIALOG_LOGIN:
			DialogInterface.OnClickListener createFolder = new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,
						final int whichButton) {
					/**
					 * Check if entered password is correct
					 */
					if (!PreferenceRegistry.getSecurityPreferences(MainTabActivity.this)
							.getPassphrase()
							.equals(input.getText().toString())) {
						// The passphrase must match exactly. removeDialog drops the cached dialog,
						// so showDialog builds a new one with a fresh empty field, and input then
						// points at that new field.
						removeDialog(DIALOG_LOGIN);
						showDialog(DIALOG_LOGIN);
						getFeApp().setAlreadyLogIn(false);
					} else {
						getFeApp().setAlreadyLogIn(true);
					}
				}
			};
			alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.passphrase);
			alert.setMessage(R.string.passphrase_login);

			// Set an EditText view to get user input
			input = new EditText(this);
			input.setText("");
			input.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			alert.setView(input);

			alert.setPositiveButton(R.string.validate, createFolder);
			alert.setCancelable(true);
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					// Cancelling with the back key, like the negative button below, clears the
					// login flag and closes the dashboard.
					getFeApp().setAlreadyLogIn(false);

					MainTabActivity.this.finish();

				}
			});
			alert.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							getFeApp().setAlreadyLogIn(false);

							MainTabActivity.this.finish();
						}
					});
			alertDialog = alert.create();
			break;
		}
		return alertDialog;
	}

	@Override
	public void OnServerSelected(Server server, View v) {
		Fragment actionsFragment;
		actionsFragment = server.getDashboardActions();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.server_actions, actionsFragment);
		 transaction.commit();
		 // The server-init task takes its Activity from the clicked view's context, not from this
		 // activity.
		 new ServerInitTask((Activity) v.getContext(), server).execute();
		
	}

	/**
	 * Show the startup dialogs: add repository, passphrase login, EULA and ratings
	 */
	protected void initScreenView() {
		// Only the spinner layout prompts from here; the fragment layout prompts from
		// OnLoadFinished once its servers are loaded.
		if(spinner!=null)
		{
			alertAddRepository();
			
		}
		
		// Verify if passphrase is activated 
		if(PreferenceRegistry.getSecurityPreferences(this).hasLoginScreen() && !getFeApp().isAlreadyLogIn())
			showDialog(DIALOG_LOGIN);

		if(getFeApp().isShowEula())
			Eula.showEula(this);
		
		if(getFeApp().isShowRatings())
		{
			Eula.showRatings(this);
		}
		

	}
	
	@Override
	protected void onStop() {

		super.onStop();

	}
	

	@Override
	public void onBackPressed() {
		// Leaving the dashboard clears the active repository and the login flag, so the next start
		// asks for the passphrase again if it is enabled.
		getAccRepositoryManager().resetActiveRepository();
		getFeApp().setAlreadyLogIn(false);
		super.onBackPressed();
	}
	@Override
	public void OnLoadFinished(List<Server> servers) {
			
		// The flag is raised only around the alert call, so the second clause in
		// alertAddRepository is true only inside this callback.
		this.listServer=servers;		
		this.OnLoadFinished = true;
		alertAddRepository();
		this.OnLoadFinished =false;
	
	}

	

}
