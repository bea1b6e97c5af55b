/*
 * Defines the Favorites SQLite table, which onCreate and onUpgrade both create with one statement.
 */
package atcc.content.center.cmis.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import atcc.content.center.common.database.GenericSchema;

/**
 * Favourites: CMIS items of a server (serverId) and local files (serverId -1, parentFolder
 * "local").
 */
public class FavoriteSchema extends GenericSchema {

	public static final String TABLENAME = "Favorites";

	/**
	 * "if not exists" lets this statement run again on a database that already has the table, and
	 * it leaves that table's columns and rows as they are.
	 */
	private static final String QUERY_TABLE_CREATE = "create table if not exists " + TABLENAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, url TEXT NOT NULL, serverId INTEGER,"
			+ " mimetype TEXT, parentFolder TEXT);";

	public FavoriteSchema(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(QUERY_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the create statement, so an upgrade only adds the table when it is absent.
		onCreate(db);
	}
}
