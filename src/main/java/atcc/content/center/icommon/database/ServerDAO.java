/*
 * Stores and loads saved server settings in the SQLite table named by ServerSchema, turning each
 * row into a Server through ServerFactory. insert and update share one ContentValues builder, so
 * both write all seven columns. The finders share one cursor reader that closes the cursor after
 * building the list. The database is supplied by the caller and is neither opened nor closed here.
 */
package atcc.content.center.icommon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import atcc.content.center.common.database.DAO;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.server.ServerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the saved servers of the Servers table (ServerSchema).
 */
public class ServerDAO extends DAO<Server> {

	private final SQLiteDatabase db;

	public ServerDAO(Context context, SQLiteDatabase db) {
		super(context);
		this.db = db;
	}

	public long insert(String name, String url, String username, String password, String workspace, int type,
			int passwordRemember) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return db.insert(ServerSchema.TABLENAME, null,
				createContentValues(name, url, username, password, workspace, type, passwordRemember));
	}

	public boolean update(long id, String name, String url, String username, String password, String workspace,
			int type, int passwordRemember) {
		// True when at least one row with this id changed; an unknown id gives false. The id is
		// bound as a "?" argument, not spliced into the SQL.
		return db.update(ServerSchema.TABLENAME,
				createContentValues(name, url, username, password, workspace, type, passwordRemember),
				ServerSchema.COLUMN_ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	@Override
	public boolean delete(long id) {
		return db.delete(ServerSchema.TABLENAME, ServerSchema.COLUMN_ID + "=?",
				new String[] { String.valueOf(id) }) > 0;
	}

	@Override
	public List<Server> findAll() {
		return cursorToServers(db.query(ServerSchema.TABLENAME, null, null, null, null, null, null));
	}

	@Override
	public Server findById(long id) {
		List<Server> servers = cursorToServers(db.query(ServerSchema.TABLENAME, null,
				ServerSchema.COLUMN_ID + "=?", new String[] { String.valueOf(id) }, null, null, null));
		// An id lookup returns only the first matching row, or null when none matches.
		return servers.isEmpty() ? null : servers.get(0);
	}

	private ContentValues createContentValues(String name, String url, String username, String password,
			String workspace, int type, int passwordRemember) {
		ContentValues values = new ContentValues();
		values.put(ServerSchema.COLUMN_NAME, name);
		values.put(ServerSchema.COLUMN_URL, url);
		values.put(ServerSchema.COLUMN_USER, username);
		values.put(ServerSchema.COLUMN_PASS, password);
		values.put(ServerSchema.COLUMN_WS, workspace);
		values.put(ServerSchema.COLUMN_TYPE, type);
		values.put(ServerSchema.COLUMN_PASS_R, passwordRemember);
		return values;
	}

	private List<Server> cursorToServers(Cursor c) {
		List<Server> servers = new ArrayList<Server>(c.getCount());
		while (c.moveToNext()) {
			// Columns are read by fixed positions (the _ID constants), so these must match the
			// table's column order, since the queries select every column by passing null.
			servers.add(ServerFactory.createServer(context, c.getLong(ServerSchema.COLUMN_ID_ID),
					c.getString(ServerSchema.COLUMN_NAME_ID), c.getString(ServerSchema.COLUMN_URL_ID),
					c.getString(ServerSchema.COLUMN_USER_ID), c.getString(ServerSchema.COLUMN_PASS_ID),
					c.getString(ServerSchema.COLUMN_WS_ID), c.getLong(ServerSchema.COLUMN_TYPE_ID),
					c.getInt(ServerSchema.COLUMN_PASS_R_ID)));
		}
		c.close();
		return servers;
	}
}
