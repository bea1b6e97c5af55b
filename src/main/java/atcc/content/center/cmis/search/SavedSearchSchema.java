/*
 * Defines the SavedSearches table and the column names that SavedSearchActivity uses to query,
 * insert and delete. onCreate and onUpgrade run the same create statement.
 */
package atcc.content.center.cmis.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import atcc.content.center.common.database.GenericSchema;

/**
 * SavedSearches table: a named query of a server and its QueryType.
 */
public class SavedSearchSchema extends GenericSchema {

	public static final String TABLENAME = "SavedSearches";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_QUERY = "query";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_SERVER = "serverId";

	/**
	 * The column order here fixes the cursor indices that SavedSearchActivity reads when it
	 * queries all columns: 0 id, 1 name, 2 query, 3 type, 4 serverId.
	 */
	private static final String QUERY_TABLE_CREATE = "create table if not exists " + TABLENAME + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_NAME + " TEXT NOT NULL," + COLUMN_QUERY + " TEXT NOT NULL,"
			+ COLUMN_TYPE + " TEXT NOT NULL," + COLUMN_SERVER + " INTEGER);";

	public SavedSearchSchema(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(QUERY_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because of "if not exists", an upgrade leaves an existing table unchanged.
		db.execSQL(QUERY_TABLE_CREATE);
	}
}
