/*
 * Lists the mimetypes stored in the app database and lets the user add, edit or delete them.
 * createMimeList reloads every row through MimetypeDAO into a fresh adapter. It runs in onCreate
 * and again in onResume, so changes made in MimeTypeEditActivity show on return. Tapping a row or
 * choosing Edit opens MimeTypeEditActivity with the entry as a serializable extra, and Add opens
 * it empty. Delete asks for confirmation before it removes the row by id and reloads.
 */
package atcc.content.center.common.mimetype;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.database.MimetypeDAO;
import atcc.content.center.common.utils.MessageUtils;

import java.util.ArrayList;

public class MimeTypeActivity extends ListActivity
{

	private ArrayList<Mimetype> listMime;
	private ListView listView;
	/**
	 * Holds the first visible row, recorded when a row is tapped and restored after the list is
	 * rebuilt so the user returns to the same scroll spot. Zero is treated as nothing saved.
	 */
	private int selectedPosition;
	private MimeTypeAdapter mimeAdapter;
	private MimetypeDAO mimeDAO;
	/**
	 * Holds the entry under the last long-pressed row. It is kept in a field so the delete
	 * dialog's callback can read it after onContextItemSelected returns.
	 */
	private Mimetype mime;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mimetype_list_main);

        this.listView = this.getListView();
        this.listView.setOnCreateContextMenuListener(this);
        this.listView.setTextFilterEnabled(true);
        this.listView.setOnItemClickListener(new FileSelectedListener());

		this.createMimeList();
        
        registerForContextMenu(getListView());
    }

    public void createMimeList()
    {
    	// Builds a new list and adapter on each call instead of updating the old ones, so the
    	// scroll position is lost unless selectedPosition restores it.
    	mimeDAO = new MimetypeDAO(this, (ACCDatabaseManager.getDBManager(this)).getWDatabase());
    	listMime = new ArrayList<Mimetype>(mimeDAO.findAll());
    	
		mimeAdapter = new MimeTypeAdapter( this, R.layout.file_list_row_details_normal, listMime);
			
        this.setListAdapter(mimeAdapter);
        
        if(selectedPosition != 0) {
        	listView.setSelection(selectedPosition);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 1, 0, R.string.mime_add) .setIcon(R.drawable.add);
        menu.add(0, 3, 0, R.string.quit).setIcon(R.drawable.quit);
        
        return true;
    }

    @Override
    protected void onResume() {
    	createMimeList();
    	super.onResume();
    }
    
	/**
     * Handles item selections
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
	        case 1: // Add 
    			Intent addServerIntent = new Intent(this, MimeTypeEditActivity.class);
    			this.startActivity(addServerIntent);
	        break;
	        case 3: //Quit
	        	finish();
	        	break;
	        default:
	            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /* Creates the menu items */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderIcon(android.R.drawable.ic_menu_more);
        menu.setHeaderTitle(this.getString(R.string.default_view));
        // Ids 2 and 3 belong to the context menu and are matched in onContextItemSelected; here 3
        // means Delete, though in the options menu it means Quit.
        menu.add(0, 2, 0, this.getString(R.string.edit));
        menu.add(0, 3, 0, this.getString(R.string.delete));
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
    	boolean handler;
        AdapterView.AdapterContextMenuInfo menuInfo;

        try {
            menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        }
        catch (ClassCastException e) {
            // Menu info from a view that is not an adapter cannot be cast; returning false lets
            // the event go on to other handlers.
            return false;
        }
		
        // With no menu info, mime keeps the entry from an earlier long press.
        if (menuInfo != null) {
			mime = (Mimetype) this.getListView().getItemAtPosition(menuInfo.position);
        }

        switch (menuItem.getItemId())
        {
			case 2: // EDIT
				if(mime != null) {
					this.editServer(mime);
				}
				handler = true;
				break;
			case 3: // DELETE
				if(mime != null) {
					// The dialog cannot be dismissed with back; only Yes deletes, and No just
					// closes it.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setTitle(R.string.delete);
					alertDialog.setMessage(this.getText(R.string.action_delete_desc)+ " " + mime.getExtension() + " ? ")
					.setCancelable(false)
					.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteMimetype(mime.getId());
					}
				}).setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
					}).create();
					alertDialog.show();
				}
				handler = true;
				break;
			default:
				handler = super.onContextItemSelected(menuItem);
		}
		return handler;
    }
    
    /**
     * On success, shows a toast and rebuilds the list from the database. A false result from the
     * DAO shows the generic error and leaves the list as it is.
     */
    public void deleteMimetype(long id)
    {
    	if(mimeDAO.delete(id)) {
    		Toast.makeText(this, this.getString(R.string.delete), Toast.LENGTH_LONG).show();
    		createMimeList();
        } else {
        	MessageUtils.displayMessage(this, R.string.generic_error);
        }
    }
    
    public void editServer(Mimetype mime)
    {
		Intent editEventIntent = new Intent(this, MimeTypeEditActivity.class);
		editEventIntent.putExtra("mimetype", mime);
		startActivity(editEventIntent);
    }
	
	protected class FileSelectedListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> viewAdapter, View view, int position, long id)
		{
			Mimetype selectedFile = (Mimetype) viewAdapter.getItemAtPosition(position);
			editServer(selectedFile);
			// Saved after editServer starts the edit screen, so the value is ready when onResume
			// rebuilds the list.
			selectedPosition = listView.getFirstVisiblePosition();
		}
	}
}
