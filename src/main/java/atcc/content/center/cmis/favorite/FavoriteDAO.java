/*
 * Stores favourites as rows of the Favorites table through an SQLiteDatabase that the caller
 * passes in, and maps the rows back to Favorite objects. Every read goes through the private query
 * method, which builds a Favorite from six columns in a fixed order. The lookups by server and by
 * parentFolder then sort that list in memory with the comparator from GenericItem.order.
 */
package atcc.content.center.cmis.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import atcc.content.center.cmis.database.FavoriteSchema;
import atcc.content.center.common.database.DAO;
import atcc.content.center.common.repo.GenericItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads and writes the favourites (FavoriteSchema).
 */
public class FavoriteDAO extends DAO<Favorite> {

	private final SQLiteDatabase db;

	public FavoriteDAO(Context context, SQLiteDatabase db) {
		super(context);
		this.db = db;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails. No duplicate check is made
	 * here; createFavorite in CmisActionUtils calls isPresentByURL before it inserts.
	 */
	public long insert(String name, String url, long serverId, String mimetype, String parentFolder) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		values.put("serverId", serverId);
		values.put("mimetype", mimetype);
		values.put("parentFolder", parentFolder);
		return db.insert(FavoriteSchema.TABLENAME, null, values);
	}

	public boolean isPresentByURL(String url) {
		return !query("url=?", url).isEmpty();
	}

	@Override
	public boolean delete(long id) {
		// True only when at least one row with that id was removed; an unknown id gives false.
		return db.delete(FavoriteSchema.TABLENAME, "id=?", new String[] { String.valueOf(id) }) > 0;
	}

	@Override
	public List<Favorite> findAll() {
		return query(null);
	}

	@Override
	public Favorite findById(long id) {
		List<Favorite> favorites = query("id=?", String.valueOf(id));
		// Ids are unique primary keys, so the list holds at most one row; an empty list gives
		// null.
		return favorites.isEmpty() ? null : favorites.get(0);
	}

	/**
	 * The favourites of a server, in the given order.
	 */
	public List<Favorite> findAll(Long serverId, int sort, boolean sortOrder) {
		return sort(query("serverId=?", String.valueOf(serverId)), sort, sortOrder);
	}

	/**
	 * The favourites kept under a key, such as "local" for the device's files, in the given order.
	 */
	public List<Favorite> findAll(String parentFolder, int sort, boolean sortOrder) {
		return sort(query("parentFolder=?", parentFolder), sort, sortOrder);
	}

	private static List<Favorite> sort(List<Favorite> favorites, int sort, boolean sortOrder) {
		Comparator<GenericItem> comparator = GenericItem.order(sort, sortOrder);
		// A null comparator keeps the rows in the order the database returned them.
		if (comparator != null) {
			Collections.sort(favorites, comparator);
		}
		return favorites;
	}

	private List<Favorite> query(String where, String... args) {
		Cursor c = db.query(FavoriteSchema.TABLENAME, new String[] { "id", "name", "url", "serverId", "mimetype",
				"parentFolder" }, where, where == null ? null : args, null, null, null);
		// Sized from the cursor count so that the list does not grow while it is filled.
		List<Favorite> favorites = new ArrayList<Favorite>(c.getCount());
		while (c.moveToNext()) {
			favorites.add(new Favorite(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4), c
					.getString(5)));
		}
		// The cursor is closed before the list is returned.
		c.close();
		return favorites;
	}
}
