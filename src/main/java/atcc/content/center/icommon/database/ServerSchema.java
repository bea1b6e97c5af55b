/*
 * Defines the SQLite table of saved server connections: column names, column indexes matching the
 * create order, and the create, drop and migration statements that onCreate and onUpgrade run.
 * Integer codes give the values that the server type column and the remember-password column hold.
 */
package atcc.content.center.icommon.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import atcc.content.center.common.database.GenericSchema;

public class ServerSchema extends GenericSchema {

	public static final String TABLENAME = "Servers";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_USER = "username";
	public static final String COLUMN_PASS = "password";
	public static final String COLUMN_WS = "workspace";
	public static final String COLUMN_TYPE = "idservertype";
	public static final String COLUMN_PASS_R = "passwordRemember";
	
	/**
	 * Each index matches the column's position in QUERY_TABLE_CREATE, so any read by position
	 * relies on the two staying in step.
	 */
	public static final int COLUMN_ID_ID = 0;
	public static final int COLUMN_NAME_ID = 1;
	public static final int COLUMN_URL_ID = 2;
	public static final int COLUMN_USER_ID = 3;
	public static final int COLUMN_PASS_ID = 4;
	public static final int COLUMN_WS_ID = 5;
	public static final int COLUMN_TYPE_ID = 6;
	public static final int COLUMN_PASS_R_ID = 7;

	public static final int PASSWORD_FALSE = 0;
	public static final int PASSWORD_TRUE = 1;

	private static final String QUERY_TABLE_CREATE = "create table " + TABLENAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_NAME
			+ " TEXT NOT NULL," + COLUMN_URL + " TEXT NOT NULL," + COLUMN_USER + " TEXT NOT NULL," + COLUMN_PASS + " TEXT NOT NULL," + COLUMN_WS
			+ " TEXT NOT NULL," + COLUMN_TYPE + " INTEGER," + COLUMN_PASS_R + " INTEGER);";
	
	private static final String QUERY_TABLE_DROP = "DROP TABLE IF EXISTS " + TABLENAME;
	/**
	 * Rows migrated from older databases get type 10, which equals SERVER_ALFRESCO, and a remember
	 * flag of 1, which equals PASSWORD_TRUE; a freshly created table has no such defaults.
	 */
	private static final String ADD_COLUMN_TYPE = "ALTER TABLE " + TABLENAME + " ADD COLUMN "+ COLUMN_TYPE +" INTEGER DEFAULT 10";
	private static final String ADD_COLUMN_PASS_R = "ALTER TABLE " + TABLENAME + " ADD COLUMN "+ COLUMN_PASS_R +" INTEGER DEFAULT 1";
	

	public static final int SERVER_CMIS = 0;
	public static final int SERVER_ALFRESCO = 10;
	public static final int SERVER_NUXEO = 20;
	public static final int SERVER_EXOPLATFORM = 30;
	public static final int SERVER_ACTIVITI = 100;
	
	public static final String SERVER_ALFRESCO_WORKSPACE = "Main Repository";
	public static final String SERVER_ALFRESCO_REST_BINDING = "/alfresco/service/cmis";

	public ServerSchema(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(QUERY_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only target versions 1 and 6 do anything, and other versions leave the table as it is.
		// Target 1 drops and recreates the table, losing all rows.
		if (newVersion == 1) {
			Log.w("ServersSchema: ", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL(QUERY_TABLE_DROP);
			onCreate(db);
		}
		// Both checks run in turn: from version 3 or lower to 6, both columns are added, while
		// from 4 or 5 only passwordRemember is added; for example, going from 5 to 6 skips the
		// type column.
		if (newVersion == 6 && oldVersion <= 3) {
			Log.w("ServersSchema: ", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will add new column");
			db.execSQL(ADD_COLUMN_TYPE);
		}
		if (newVersion == 6 && oldVersion <= 5) {
			Log.w("ServersSchema: ", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will add new column PASSWORD Remember");
			db.execSQL(ADD_COLUMN_PASS_R);
		}
	}

}
