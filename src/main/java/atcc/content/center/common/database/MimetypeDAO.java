package atcc.content.center.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import atcc.content.center.common.mimetype.Mimetype;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "MimeType" table, with columns id, extension, type, subtype and ressourceId.
 * The database is passed in by the caller; this class never opens it.
 */
public class MimetypeDAO extends DAO<Mimetype>
{
    private final SQLiteDatabase db;
    
    public MimetypeDAO(Context currentContext, SQLiteDatabase db)
    {
        super(currentContext);
        this.db = db;
    }
    
    /**
     * Add a new Mimetype
     * 
     * @param extension
     *            extension de la categorie sous la forme d'une chaine de caractère
     * @param ressource
     *            nom de la ressource de l image de la categorie
     * @return l id de la ligne ajoutée, ou -1 en cas d'erreur
     */
    public long insert(String extension, String type, String subtype, String ressource)
    {
        ContentValues insertValues = createContentValues(extension, type, subtype, ressource);
        return db.insert("MimeType", null, insertValues);
    }
    
    /**
     * Stores the default image as the literal text "R.drawable.mimetype_file_normal", not as a
     * resource int. Returns the new row id, or -1 if the insert fails.
     */
    public long insert(String extension, String type, String subtype)
    {
        ContentValues insertValues = createContentValues(extension,
                type,
                subtype,
                "R.drawable.mimetype_file_normal");
        return db.insert("MimeType", null, insertValues);
    }
    
    /**
     * Update a Mimetype.
     * 
     * @param mimetypeIndex
     *            the id of the Mimetype to be updated
     * @param extension
     *            extension de la categorie sous la forme d'une chaine de caractère
     * @param ressource
     *            nom de la ressource de l image de la categorie
     * @return true if at least one row was updated
     */
    public boolean update(long mimetypeIndex, String extension, String type, String subtype, String ressource)
    {
        ContentValues updateValues = createContentValues(extension, type, subtype, ressource);
        // Returns false when no row has this id.
        return db.update("MimeType", updateValues, "id=" + mimetypeIndex, null) > 0;
    }
    
    /**
     * Method for removing a mime type from the database.
     */
    @Override
    public boolean delete(long id)
    {
        return db.delete("MimeType", "id=" + id, null) > 0;
    }
    
    /**
     * Method for retrieving all mime type from the database.
     */
    @Override
    public List<Mimetype> findAll()
    {
        // This column order must stay in step with the index reads in createMimeTypeFromCursor: 0
        // id, 1 extension, 2 type, 3 subtype, 4 ressourceId.
        Cursor c = db.query("MimeType",
                new String[] { "id", "extension", "type", "subtype", "ressourceId" },
                null,
                null,
                null,
                null,
                "extension ASC");
        return cursorToMimetype(c);
        
    }
    
    /**
     * Method for retrieving mime type with give id from the database.
     */
    @Override
    public Mimetype findById(long _id)
    {
        // With a null projection, all columns come back in table order, and
        // createMimeTypeFromCursor reads them by position.
        Cursor c = db.query("MimeType", null, "id like " + _id, null, null, null, null);
        if (c != null)
            c.moveToFirst();
        return cursorToMimeType(c);
    }
    
    /**
     * Method for retrieving mime type with give extension from the database.
     */
    public Mimetype findByExtension(String _extension)
    {
        // An empty extension is looked up as "txt".
        if (_extension.length() == 0)
            _extension = "txt";
        
        // Without wildcards, LIKE matches the whole value. SQLite LIKE ignores ASCII case, so
        // "PDF" finds "pdf".
        Cursor c = db.query("MimeType",
                null,
                "extension like ?",
                new String[] { _extension },
                null,
                null,
                null);
        if (c != null)
            c.moveToFirst();
        return cursorToMimeType(c);
    }
    
    /**
     * Method for retrieving mime type with give mime type from the database.
     */
    public Mimetype findByMimeType(String _type, String _subtype)
    {
        
        String where = "type like ? AND subtype like ?";
        Cursor c = db.query("MimeType", null, where, new String[] { _type, _subtype }, null, null, null);
        // The cursor is moved only when rows exist; with none, cursorToMimeType returns null.
        if (c != null && c.getCount() > 0)
            c.moveToFirst();
        return cursorToMimeType(c);
    }
    
    private ContentValues createContentValues(String extension, String type, String subtype, String ressource)
    {
        
        ContentValues updateValues = new ContentValues();
        updateValues.put("extension", extension);
        updateValues.put("type", type);
        updateValues.put("subtype", subtype);
        updateValues.put("ressourceId", ressource);
        
        return updateValues;
    }
    
    /**
     * Reads every row, starting from the first. An empty cursor gives an empty list, not null.
     */
    private ArrayList<Mimetype> cursorToMimetype(Cursor c)
    {
        ArrayList<Mimetype> mimetypes;
        
        if (c.getCount() == 0)
        {
            c.close();
            mimetypes = new ArrayList<Mimetype>();
        }
        else
        {
            mimetypes = new ArrayList<Mimetype>(c.getCount());
            c.moveToFirst();
            
            do
            {
                Mimetype mimeType = createMimeTypeFromCursor(c);
                mimetypes.add(mimeType);
            }
            while (c.moveToNext());
            c.close();
        }
        
        return mimetypes;
    }
    
    /**
     * Reads by position from the current row, so the caller must already have moved onto a row.
     */
    private Mimetype createMimeTypeFromCursor(Cursor c)
    {
        Mimetype mimeType = new Mimetype(c.getInt(MimeTypeSchema.COLUMN_ID_ID),
                c.getString(MimeTypeSchema.COLUMN_EXTENSION_ID),
                c.getString(MimeTypeSchema.COLUMN_TYPE_ID),
                c.getString(MimeTypeSchema.COLUMN_SUBTYPE_ID),
                c.getString(MimeTypeSchema.COLUMN_RESOURCE_ID));
        return mimeType;
    }
    
    /**
     * Returns null when nothing matched, otherwise the row the caller moved to. The cursor is
     * closed on both paths.
     */
    private Mimetype cursorToMimeType(Cursor c)
    {
        Mimetype mimetype;
        if (c.getCount() == 0)
        {
            c.close();
            mimetype = null;
        }
        else
        {
            mimetype = createMimeTypeFromCursor(c);
            c.close();
        }
        
        return mimetype;
    }
    
}
