/*
 * Hosts the list of configured servers and, when the layout has a details pane, shows the
 * properties and edition fragments beside the list; without that pane it opens separate
 * activities, passing the server as the "server" extra. The list fragment reports each load
 * through OnLoadFinished, which keeps the list for position lookups and for liteVersion. Context
 * menu ids 1 to 4 lead to info, edit and delete, and deletion goes through ServerDAO and then
 * reload. Button callbacks from the edition layout are forwarded to the fragment tagged
 * "ServerEditsFragment", so that fragment must be attached when they fire.
 */
package atcc.content.center.icommon.server;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import atcc.content.center.ACCApplication;
import atcc.content.center.common.fragment.GenericListFragmentActivity;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.common.utils.ui.MenuUtils;
import atcc.content.center.icommon.database.ServerDAO;
import atcc.content.center.icommon.network.FeedLoadException;
import atcc.content.center.icommon.server.asynctask.ServerInitTask;

import java.util.List;

/**
 * Activity listing the configured servers. In dual pane mode it also hosts
 * the fragments showing and editing server informations.
 */
public class ServersActivity  extends GenericListFragmentActivity implements ServersFragment.OnServersFragmentListener,ServerEditionFragment.OnEditServerFragmentListener  {
	
	/**
	 * Server picked through the context menu; it is a field so the delete confirmation listener
	 * can still read it when the user answers the dialog.
	 */
	private Server server;

	private ServersFragment serversFragment;
	private ServerEditionFragment editionFragment;

	/**
	 * Places fragments into container ids under string tags; those tags are what the later
	 * findFragmentByTag lookups depend on.
	 */
	private ServerFragmentManager fragmentManager;
	
	/**
	 * Reference to the server selected in the list of servers and displayed
	 * on the server properties fragment (dual pane mode only).
	 */
	private Server currentServer;
	/**
	 * Last list delivered by the servers fragment, indexed by list position; it stays null until
	 * the first load finishes.
	 */
	private List<Server> listServer;
	/**
	 * Only created on Honeycomb and later, so liteVersion must allow for it being null.
	 */
	private MenuItem addItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		initState();
		
		// Sort state has to be initialized before the query is executed
		initSorting();
		initTheme();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.generic_listdetails);
		
		// Try to instantiate retained fragments for server
		fragmentManager = new ServerFragmentManager();
		
		// The "ServersFragment" tag must match the one reload looks up before it restarts the
		// loader.
		fragmentManager.loadFragment(this, Integer.valueOf(R.id.titles), "ServersFragment");
		
		addActionBar(R.layout.server_list_actionbar);
		
		// Appending an empty string turns the CharSequence into a String.
		setTitleList(getText(R.string.server_info) + "");
		
	}
	
	/**
	 * The view argument is unused, and the options menu calls this with null. In dual pane the
	 * current details fragment is hidden, then the edition fragment is placed under the tag the
	 * forwarding methods below look up.
	 */
	public void actionAddRepository(View v){
		// Check if this is dual pane  
		if (findViewById(R.id.details)!=null){
			// Clean fragment containers
			if (getSupportFragmentManager().findFragmentById(R.id.details)!=null){
	
				 FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

				 ft.hide(getSupportFragmentManager().findFragmentById(R.id.details));
				 ft.commit();
			}
			fragmentManager.replaceFragment(this, Integer.valueOf(R.id.details), "ServerEditsFragment",false);
		}else{		
			startActivity(new Intent(this,ServerEditionActivity.class));
		}
	}

	/**
	 * Show the actions menu for the given view.
	 * 
	 * @param v
	 */
	@Override
	protected void showActionsMenus(View v) {
		// createMenuAction builds ma, so it has to run before ma is shown.
		createMenuAction(v);
		
		ma.show();
		addNavigationBehaviour();
	}

	@Override   
	public boolean onCreateOptionsMenu(Menu menu) {   
		super.onCreateOptionsMenu(menu);
		// Add the "add server" item
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			// The same id is matched in onOptionsItemSelected to open the add flow.
			addItem = MenuUtils.addMenu(menu, ActionItemRegistry.ADD_IC_ID, 0, ActionItemRegistry.ADD_IC_ID);
			// the server list may have loaded before the menu was made
			liteVersion();
		}
		return true;
	}  

	/* Selection of one option menu item from the menu */   
	@Override   
	public boolean onOptionsItemSelected(MenuItem item) {   
		boolean result = false;   
		switch (item.getItemId()) {   
		case ActionItemRegistry.ADD_IC_ID:   
			actionAddRepository(null);
			result = true;   
			break;   
		default:   
			result = super.onOptionsItemSelected(item);   
			break;   
		}   
		return result;   
	}     

	protected void onListItemClick(ListView l, View v, int position, long id) {		
		// The position matches listServer because the adapter is built from the same list the
		// fragment passes to OnLoadFinished.
		Server server = listServer.get(position);
		
		if (server != null){
			initRepository(true,server);
		}else{
			Toast.makeText(this, R.string.generic_error, Toast.LENGTH_LONG).show();
		}	
	}
	
	/**
	 * Starts the server initialization task if no repository is loaded yet
	 * or if setDefaultRepo is true.
	 * 
	 * @param setDefaultRepo
	 * @param targetRepository
	 * @return true if the initialization task was started
	 */
	private boolean initRepository(Boolean setDefaultRepo,Server targetRepository){
		// With setDefaultRepo true, as from onListItemClick, a task is started whether or not a
		// repository is loaded; false is returned only when a repository exists and setDefaultRepo
		// is false. When FeedLoadException is caught, an error message is shown and result is
		// still true.
		boolean result = true;
		try {
			if (getRepository() == null){
				ServerInitTask asyncTask = new ServerInitTask(this,targetRepository);
				asyncTask.execute();
				
			} else if (setDefaultRepo){
				ServerInitTask asyncTask = new ServerInitTask(this,targetRepository);
				asyncTask.execute();				
			}else{
				result = false;
			}
		} catch (FeedLoadException e) {
			// Initialize the server did not work
			e.printStackTrace();
	 		MessageUtils.displayMessage(this, R.string.generic_error);
		}
		
		return result;
	}
	
    /** 
     * Builds the context menu shown for a server of the list.
     */ 
    @Override 
    public void onCreateContextMenu(ContextMenu menu, View v, 
            ContextMenu.ContextMenuInfo menuInfo) { 
        super.onCreateContextMenu(menu, v, menuInfo); 
 
        menu.setHeaderIcon(android.R.drawable.ic_menu_more); 
        menu.setHeaderTitle(getString(R.string.context_menu_title)); 
        // These ids are matched in onContextItemSelected; id 4 has no case there, so it falls to
        // the superclass.
        menu.add(0, 1, 0, getString(R.string.server_info)); 
        menu.add(0, 2, 0, getString(R.string.edit)); 
        menu.add(0, 3, 0, getString(R.string.delete)); 
        menu.add(0, 4, 0, getString(R.string.menu_item_favorites));
         
    } 	
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			// Menu info of another kind means the item did not come from the adapter list, so
			// false is returned and nothing is handled.
			info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		} catch (ClassCastException e) {
			return result;
		}
		
		if (info != null) {
			// Get the view on which the context menu was activated
			ListView lv = (ListView) findViewById(android.R.id.list);
			// Set the ServerInfo we selected as context
			server =(Server) lv.getItemAtPosition(info.position); 
		}			
		switch (menuItem.getItemId()) {			
			case 1:
				if (server!=null){
					getInfoServer(server);
				}
				result = true;
				break;
			case 2:		
				if (server!=null){
					editServer(server);
				}
				result = true;
				break;
				
			case 3:
				if (server!=null){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.delete);
					builder.setMessage(getText(R.string.action_delete_desc) + " " + server.getName() + " ? ")
							.setCancelable(false)
							.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Runs later on the dialog button and reads the server field
									// at that moment.
									deleteServer(server.getId());
								}
							})
							.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			// Returns true even when no server was found.
			result = true;
			break;
			default:
				result = super.onContextItemSelected(menuItem);
		}
		return result;
	}
	
	/**
	 * Each deletion shows its own message and triggers its own reload, so three ids give three
	 * messages and three reloads.
	 */
	public void deleteServers(long[] ids) {
		for (int i = 0; i < ids.length; i++) {
			deleteServer(ids[i]);
		}
	}

	/**
	 * Deletes the server from the database and reloads the list.
	 * @param id
	 */
	public void deleteServer(long id) { 
		// Needs the writable database because it deletes a row.
		ServerDAO sDAO = new ServerDAO(this, getACCDatabaseManager()
				.getWDatabase());
		if (sDAO.delete(id)) {
			MessageUtils.displayMessage(this, R.string.server_delete);
		} else {
			MessageUtils.displayMessage(this, R.string.server_delete_error);
		}
		// Reloads whether or not the delete succeeded.
		reload();
	}
	
	public void editServer(Server server) { 	
		Intent intent = new Intent(this,ServerEditionActivity.class);
		intent.putExtra("server", server);
		startActivity(intent);
		
	}
	
	public void getInfoServer(Server server) { 
		Intent intent = new Intent(this, ServerPropertiesActivity.class);
		intent.putExtra("server", server);
		startActivity(intent);
	}	
	
	/**
	 * Restarting loader 0 makes ServersFragment hide the list, build a new ServersLoader and
	 * report the result through OnLoadFinished. The details fragment is then removed so the pane
	 * no longer shows a server that may have been deleted or changed.
	 */
	@Override
	protected void reload() {
		
		// Retrieve the currently displayed directory fragment
		serversFragment = (ServersFragment) getSupportFragmentManager().findFragmentByTag("ServersFragment");
				
		// Ask the fragments for items and refresh the UI
		// Refresh the current fragments		
		serversFragment.getLoaderManager().restartLoader(0, null, serversFragment);
		
	
		 // Clean fragment containers
		 if (findViewById(R.id.details)!=null 
				 && getSupportFragmentManager().findFragmentById(R.id.details)!=null){
			 FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			 ft.remove(getSupportFragmentManager().findFragmentById(R.id.details));
			 ft.commit();
		 }
	
	}
	
	@Override
	protected void refresh() {
		// Refreshing is the same as a full reload.
		reload();
	}

	@Override
	protected void initSorting() {
    	// Name is the only sort option; its label goes into the parallel list at the same index.
    	sorting.add(R.string.action_sorting_name);
    	sortingValueLabel.add(getText(R.string.action_sorting_name).toString());
	}

	@Override
	public void OnServerSelected(Server server,View view) {
		
		// Check if this is dual pane  
		if (findViewById(R.id.details)!=null){
			// currentServer is updated only in dual pane; in single pane the properties activity
			// receives the server instead.
			currentServer = server;
			Fragment serverInfo = server.getPropertiesViewerFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.details, serverInfo);
			ft.setTransition(R.anim.shrink_from_bottomleft_to_topright);
			ft.commit();
		}else{
			Intent intent = new Intent(this, ServerPropertiesActivity.class);
			intent.putExtra("server", server);
			startActivity(intent);
		}

	}

	/* Edition of servers */
	
	public void actionChooseType(View v){
		// The lookup returns null unless actionAddRepository has already placed the edition
		// fragment under this tag.
		editionFragment = (ServerEditionFragment) getSupportFragmentManager().findFragmentByTag("ServerEditsFragment");
		editionFragment.actionChooseType(v);
		
	}
    
	public void actionHttpsSwitch(View v){
		editionFragment = (ServerEditionFragment) getSupportFragmentManager().findFragmentByTag("ServerEditsFragment");
		editionFragment.actionHttpsSwitch(v);
	}
	

	public void showCheckConfig(List<String> serverTypesLabels) {
		
		editionFragment = (ServerEditionFragment) getSupportFragmentManager().findFragmentByTag("ServerEditsFragment");
		editionFragment.showCheckConfig(serverTypesLabels);

	}

	public void showChooseWorkspace(List<String> serverTypesLabels) {
		
		editionFragment = (ServerEditionFragment) getSupportFragmentManager().findFragmentByTag("ServerEditsFragment");
		editionFragment.showChooseWorkspace(serverTypesLabels);
		
	}

	@Override
	public void OnValidate(Server server) {
		
		// After a save the details pane shows the saved server's properties and the list is
		// reloaded.
		Fragment serverInfo = server.getPropertiesViewerFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.details, serverInfo);
		ft.commit();
		refresh();
		// Called here and again when the reloaded list arrives through OnLoadFinished.
		liteVersion();
	}
	
	public void setCurrentServer(Server currentServer) {
		this.currentServer = currentServer;
	}

	public Server getCurrentServer() {
		return currentServer;
	}
	
	@Override
	public void OnLoadFinished(List<Server> listServer) {
		// The list and the options menu can arrive in either order, so both paths call
		// liteVersion.
		this.listServer = listServer;
		liteVersion();
	}
	
	/**
	 * Only the lite build limits the count: with one or more servers the layout add button and the
	 * add menu item are hidden, while an empty or null list leaves them unchanged. Nothing here
	 * shows them again.
	 */
	private void liteVersion(){
		if (ACCApplication.isLiteVersion) {
			if (listServer != null && listServer.size() >= 1) {
				if (findViewById(R.id.add) != null){
					findViewById(R.id.add).setVisibility(View.GONE);
				}
				// API level 11 is Honeycomb, the same level at which addItem is created.
				if (Build.VERSION.SDK_INT >= 11 && addItem != null) {
					addItem.setVisible(false);
					addItem.setEnabled(false);
				}
			}
		}
	}

}
