package atcc.content.center.cmis.database;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import atcc.content.center.cmis.item.CmisItemLazy;
import atcc.content.center.cmis.model.SyncItem;
import atcc.content.center.common.database.DAO;
import atcc.content.center.icommon.system.StorageException;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Class managing base access of synchronized elements
 */
public class SyncItemDAO  extends DAO<SyncItem> {


    private final SQLiteDatabase db;

    public SyncItemDAO(Context context, SQLiteDatabase db) {
        super(context);
        this.db = db;
    }



    /**
     * Insert the syncItem in the database
     * @param name name of the item
     * @param url The url of the cmis item
     * @param path The path on the phone
     * @param type Type of item (d=directory, f = file)
     * @param repoId The repository id
     * @return The id for the item
     */
    public long insert(String name, String url, String path, String type, Long repoId) {
        ContentValues insertValues = createContentValues(name, url, path, type, repoId);

        // Returns the new row id, or -1 if the insert fails.
        return db.insert("SyncItems", null, insertValues);
    }

    /**
     *
     * @param id identifiant
     * @param name nom
     * @param url url
     * @param path path
     * @param type type de fichier d = dossier, f = fichier
     * @param repoId id du repository
     * @return succès de la modification
     */
    public boolean update(long id,  String name, String url, String path, String type, Long repoId) {
        ContentValues updateValues = createContentValues(name, url, path, type, repoId);

        // True only if at least one row with this id was changed.
        return db.update("SyncItems", updateValues,
                "id" + "=" + id, null) > 0;
    }

    /**
     * Delete the element having for identifier id
     * @param id The id of the item to delete
     * @return true if deleted
     */
    @Override
    public boolean delete(long id) {
        return db.delete("SyncItems",
                "id" + "=" + id, null) > 0;
    }

    /**
     * Delete the synchronized folder matching the self url of the item
      * @param application Application
     * @param cmisItemLazy The item to delete
     * @return True if it is deleted
     */
    public boolean deleteBySelfUrl( Application application, CmisItemLazy cmisItemLazy) {
        Cursor c = null;
        try {
            c = findCursorByItemPath(application, cmisItemLazy);
        } catch (StorageException e) {
            e.printStackTrace();
        }

        // Reads column 0, the id, of the first matching row. findCursorByItemPath has already
        // positioned the cursor on that row.
        if (c.getCount() == 0) {
            c.close();
            return false;
        }
        int id = c.getInt(0);
        c.close();
        return delete(id);
    }

    /**
     * Find all the elements in the database
     * @return The list of items to sync
     */
    @Override
    public List<SyncItem> findAll() {
        // The column order here must match the indexes read in createServerFromCursor.
        Cursor c = db.query("SyncItems",
                    new String[]{"id",  "name", "url", "path",
                        "type", "repoId"},
                    null, null, null, null, null);

        return  cursorToServers(c);

    }

    /**
     * Returns the item that has the appropriate id
     * @param id id of the item
     * @return the syncItem
     */
    @Override
    public SyncItem findById(long id) {
        // All columns are selected, so the table's own column order must be id, name, url, path,
        // type, repoId for createServerFromCursor.
        Cursor c = db.query("SyncItems", null,
                 "id like " + id, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return cursorToServer(c);
    }

    /**
     * Return the synchronized folder matching the self url of the item
     * @param application Application
     * @param cmisItemLazy The item on which we want to find a match
     * @return The matching item, or null
     */
    public SyncItem findByItemPath(Application application, CmisItemLazy cmisItemLazy) throws StorageException {
        return cursorToServer(findCursorByItemPath(application, cmisItemLazy));
    }

    /**
     * Return a cursor on the synchronized folders matching the self url of the item
     * @param application Application
     * @param cmisItemLazy The item on which we want to find a match
     * @return The cursor on the items to sync
     */
    public Cursor findCursorByItemPath(Application application, CmisItemLazy cmisItemLazy) throws StorageException {
        // Only directory rows (type d) are matched. LIKE ignores ASCII case and treats % and _ in
        // the self url as wildcards.
        String where =  "type" + " like " + "\"" +  "d" + "\""
                + "AND "+  "url" + " like ?";

        Cursor c = db.query("SyncItems", null,
                 where, new String[]{cmisItemLazy.getSelfUrl()}, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Return the cursor on the synchronized folders matching the download folder of the item
     * @param application Application
     * @param cmisItemLazy The item on which we want to find a match
     * @return The cursor on the items to sync
     */
    public Cursor findCursorByUrl(Application application, CmisItemLazy cmisItemLazy) throws StorageException {
        // Same match as findCursorByItemPath, but on the local download folder of the item instead
        // of its url.
        String where =  "type" + " like " + "\"" +  "d" + "\""
                + " AND "+  "path" + " like ?";

        Cursor c = db.query("SyncItems", null,
                 where, new String[]{cmisItemLazy.getFolderDownload(application)}, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }


    /**
     *
     * @param name name
     * @param url url
     * @param path path
     * @param type type
     * @param repoId Account id
     * @return The values of the syncItem
     */
    private ContentValues createContentValues(String name, String url, String path, String type, Long repoId) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("name", name);
        updateValues.put("url", url);
        updateValues.put("path", path);
        updateValues.put("type", type);
        updateValues.put("repoId", repoId);
        return updateValues;
    }

    private ArrayList<SyncItem> cursorToServers(Cursor c) {
        ArrayList<SyncItem> sItems;
        // Positions the cursor itself, so the caller's cursor position does not matter.
        if (c.getCount() == 0) {
            sItems = new ArrayList<SyncItem>();
        } else {
            sItems = new ArrayList<SyncItem>(c.getCount());
            c.moveToFirst();
            SyncItem sItem;
            do {
                sItem = createServerFromCursor(c);
                sItems.add(sItem);
            } while (c.moveToNext());
        }
        c.close();
        return sItems;
    }

    private SyncItem createServerFromCursor(Cursor c) {
        // Columns are read by index: 0 id, 1 name, 2 url, 3 path, 4 type, 5 repoId.
        SyncItem sItem = new SyncItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5));
        return sItem;
    }

    /**
     * The cursor must already be on its first row. It is closed either way, so it cannot be
     * reused. No rows gives null.
     */
    private SyncItem cursorToServer(Cursor c) {
        SyncItem item;
        if (c.getCount() == 0) {
            item = null;
            c.close();
        } else {
            item = createServerFromCursor(c);
            c.close();
        }
        return item;
    }
}
