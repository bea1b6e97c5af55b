/*
 * Builds the app's SQLite access point from a resource-driven registry. The constructor turns
 * every entry of the inherited registry into a GenericSchema through the factory's create method,
 * keyed by its id, and hands all schemas to Database, which creates or upgrades their tables when
 * first opened. getDBManager keeps one manager on the object from CommonMethods.getACC and reuses
 * it on later calls.
 */
package atcc.content.center.common.database;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import atcc.content.center.common.manager.GenericFactory;
import atcc.content.center.common.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

public class ACCDatabaseManager extends GenericFactory {
    protected Database database;

    private static final int REGISTRY_INDEX = R.array.database_index;
    private static final int REGISTRY_VALUE = R.array.database_values;

    private Map<Integer, GenericSchema> schemaRegistry = new HashMap<Integer, GenericSchema>();

    public ACCDatabaseManager(Context context) {
        super(context);

        for (Map.Entry<Integer, String> e : registry.entrySet()) {
            schemaRegistry.put(e.getKey(), createSchema(e.getKey()));
        }
        database = Database.newInstance(context, schemaRegistry.values());
    }

    public static ACCDatabaseManager newInstance(Context context) {
        return new ACCDatabaseManager(context);
    }

    public static ACCDatabaseManager getDBManager(Context context) {
        if (CommonMethods.getACC(context).getAccDatabaseManager() == null) {
            CommonMethods.getACC(context).setAccDatabaseManager(ACCDatabaseManager.newInstance(context));
        }
        return CommonMethods.getACC(context).getAccDatabaseManager();
    }

    /**
     * Any Throwable from the factory is printed and swallowed, so a schema that fails to build
     * comes back as null.
     */
    protected GenericSchema createSchema(final int id) {
        GenericSchema schema = null;
        try {
            schema = (GenericSchema) create(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return schema;
    }

    public SQLiteDatabase getWDatabase() {
        return database.getWriteDb();
    }

    public void closeDatabase() {
        database.close();
    }

    /**
     * These overrides give GenericFactory the resource arrays for the registry values and their
     * index.
     */
    @Override
    protected int getRegistryArray() {
        return REGISTRY_VALUE;
    }

    @Override
    protected int getRegistryIndexArray() {
        return REGISTRY_INDEX;
    }
}
