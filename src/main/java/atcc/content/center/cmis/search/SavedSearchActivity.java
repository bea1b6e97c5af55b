/*
 * Lists the saved searches of one server, sorted by name, and keeps two lists parallel to the
 * adapter rows: the row ids, and each query with its type. Tapping a row sends that query and type
 * to CmisExplorerActivity as a search intent. The options menu opens a form that inserts a new
 * row, and a long press offers to delete a row. After each change load runs again, rebuilding both
 * lists and the adapter from the database so that list positions stay aligned with ids and
 * searches.
 */
package atcc.content.center.cmis.search;

import alfresco.content.center.lite.R;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import atcc.content.center.cmis.CmisExplorerActivity;
import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.icommon.server.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved searches of a server (extra "server"): a tap runs one in the CMIS explorer, the menu
 * saves a new one, a long press deletes one.
 */
public class SavedSearchActivity extends ListActivity {

	/**
	 * Choices shown by the spinner in the save form; save reads the selected position back as an
	 * index into this same array, so the order here is also the order in the spinner.
	 */
	private static final QueryType[] TYPES = { QueryType.TITLE, QueryType.FOLDER, QueryType.FULLTEXT, QueryType.CMISQUERY };

	private Server server;
	private SQLiteDatabase db;
	/**
	 * Index i here, in searches and in the adapter all refer to the same row, because load fills
	 * all three in one pass.
	 */
	private final List<Long> ids = new ArrayList<Long>();
	/**
	 * Each entry is {query text, type name}.
	 */
	private final List<String[]> searches = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.saved_search);
		// The intent must carry a Server under "server"; load reads its id straight away.
		server = (Server) getIntent().getSerializableExtra("server");
		// One writable database is used for the reads, the inserts and the deletes.
		db = ACCDatabaseManager.getDBManager(this).getWDatabase();
		// Without this, a long press does not call onCreateContextMenu and no row can be deleted.
		registerForContextMenu(getListView());
		load();
	}

	private void load() {
		// Both lists are cleared first so that a reload after a save or delete does not append
		// duplicates.
		ids.clear();
		searches.clear();
		List<String> names = new ArrayList<String>();
		// With null columns every column is returned in table order. The indices below follow
		// SavedSearchSchema: 1 name, 2 query, 3 type.
		Cursor c = db.query(SavedSearchSchema.TABLENAME, null, SavedSearchSchema.COLUMN_SERVER + "=?",
				new String[] { String.valueOf(server.getId()) }, null, null, SavedSearchSchema.COLUMN_NAME);
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
			searches.add(new String[] { c.getString(2), c.getString(3) });
			names.add(c.getString(1));
		}
		c.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Bundle appData = new Bundle();
		// The type is sent as its enum name string, as written by save, under the QueryType class
		// name key.
		appData.putString(QueryType.class.getName(), searches.get(position)[1]);
		Intent intent = new Intent(this, CmisExplorerActivity.class);
		intent.setAction(Intent.ACTION_SEARCH);
		// the explorer that opened this screen runs the search
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SearchManager.QUERY, searches.get(position)[0]);
		intent.putExtra(SearchManager.APP_DATA, appData);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ActionItemRegistry.SAVE_SEARCH_ID, 0, R.string.search_save);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other menu item is left to the superclass.
		if (item.getItemId() != ActionItemRegistry.SAVE_SEARCH_ID) {
			return super.onOptionsItemSelected(item);
		}
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(this);
		name.setHint(R.string.search_create_title);
		final EditText query = new EditText(this);
		query.setHint(R.string.search_hint);
		final Spinner type = new Spinner(this);
		type.setAdapter(new ArrayAdapter<QueryType>(this, android.R.layout.simple_spinner_item, TYPES));
		form.addView(name);
		form.addView(query);
		form.addView(type);
		new AlertDialog.Builder(this).setTitle(R.string.search_save).setView(form)
				.setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The spinner position maps straight into TYPES, because the adapter was
						// built from that array.
						save(name.getText().toString(), query.getText().toString(), TYPES[type.getSelectedItemPosition()]);
					}
				}).setNegativeButton(R.string.cancel, null).show();
		return true;
	}

	private void save(String name, String query, QueryType type) {
		// An empty name or query shows an error message and stores nothing.
		if (name.length() == 0 || query.length() == 0) {
			MessageUtils.displayMessage(this, R.string.saved_search_create_error);
			return;
		}
		ContentValues values = new ContentValues();
		values.put(SavedSearchSchema.COLUMN_NAME, name);
		values.put(SavedSearchSchema.COLUMN_QUERY, query);
		// Stored as the enum name, which load later reads back as plain text.
		values.put(SavedSearchSchema.COLUMN_TYPE, type.name());
		values.put(SavedSearchSchema.COLUMN_SERVER, server.getId());
		db.insert(SavedSearchSchema.TABLENAME, null, values);
		MessageUtils.displayMessage(this, R.string.saved_search_create);
		// Reloads so that the new search appears at its place in the name order.
		load();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, ActionItemRegistry.DELETE_ID, 0, R.string.delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed position indexes ids, because ids follows the adapter order.
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		db.delete(SavedSearchSchema.TABLENAME, SavedSearchSchema.COLUMN_ID + "=?",
				new String[] { String.valueOf(ids.get(position)) });
		// Reloads so that the list and both parallel lists drop the deleted row together.
		load();
		return true;
	}
}
