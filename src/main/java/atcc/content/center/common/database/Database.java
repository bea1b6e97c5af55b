/*
 * Wraps one SQLiteOpenHelper for the file named by DATABASE_NAME and lazily opens a writable
 * connection that is kept and reused. On first open Android calls onCreate, and when the stored
 * version is below DATABASE_VERSION it calls onUpgrade. The helper forwards both calls to every
 * schema in the collection, so each schema builds and migrates its own tables.
 */
package atcc.content.center.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;

public class Database {
    private static final String DATABASE_NAME = "DatabaseContentCenter";
    /**
     * Raising this number makes the next open run each schema's onUpgrade with the old and new
     * versions.
     */
    private static final int DATABASE_VERSION = 6;

    private final GenericDbHelper fileExplorerDbHelper;
    private SQLiteDatabase sqliteDb;

    protected Database(final Context context, Collection<GenericSchema> schemaCollection) {
        fileExplorerDbHelper = new GenericDbHelper(context, schemaCollection);
    }

    public static Database newInstance(final Context context, Collection<GenericSchema> schemaCollection) {
        return new Database(context, schemaCollection);
    }

    public SQLiteDatabase getWriteDb() {
        // A closed connection is reopened here, so getWriteDb still works after close.
        if (sqliteDb == null || !sqliteDb.isOpen()) {
            sqliteDb = fileExplorerDbHelper.getWritableDatabase();
        }
        while (!sqliteDb.isDbLockedByCurrentThread() && sqliteDb.isDbLockedByOtherThreads()) {
        }
        return sqliteDb;
    }

    public void close() {
        if (sqliteDb != null) {
            sqliteDb.close();
        }
    }

    private static class GenericDbHelper extends SQLiteOpenHelper {
        private Collection<GenericSchema> schemaCollection;

        GenericDbHelper(final Context ctx, Collection<GenericSchema> schemaCollection) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
            this.schemaCollection = schemaCollection;
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            for (GenericSchema schema : schemaCollection) {
                schema.onCreate(db);
            }
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
            for (GenericSchema schema : schemaCollection) {
                schema.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
