/*
 * Base for one table's definition: subclasses create their table on a fresh database and migrate
 * it on a version change, using the stored Context where they need it.
 */
package atcc.content.center.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class GenericSchema {
    protected  Context context = null;
    public GenericSchema(final Context context) {
        super();
        this.context = context;
    }

    public abstract void onCreate(final SQLiteDatabase db);

    public abstract void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion);
}
