package atcc.content.center.cmis.favorite;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.widget.Toast;

import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.mimetype.MimetypeUtils;
import atcc.content.center.common.repo.GenericItem;
import atcc.content.center.common.utils.MessageUtils;

import java.io.File;
import java.util.Date;

/**
 * Title : Favorite extends GenericItem
 * <p>
 * Description : File item Object
 */

public class Favorite extends GenericItem {

    /**
     * Row id of the favorite, passed to FavoriteDAO.delete when the favorite is removed.
     */
    public final long id;

    public final String name;

    public final String url;

    /**
     * Favorites created from the sdcard by createFavorite are stored with serverId -1.
     */
    public final long serverId;

    public final String mimetype;

    public String parentFolder;

    /**
     * This function return a cmis favorite.
     *
     * @param id
     * @param name
     * @param url
     * @param serverId
     * @param mimetype
     * @param parentFolder
     */
    public Favorite(long id, String name, String url, long serverId, String mimetype, String parentFolder) {
        super();
        this.id = id;
        this.name = name;
        this.url = url;
        this.serverId = serverId;
        this.mimetype = mimetype;
        // A null or empty parent folder is stored as "*r", so getParentFolder never returns null
        // or an empty string.
        if (parentFolder != null && parentFolder.length() > 0) {
            this.parentFolder = parentFolder;
        } else {
            this.parentFolder = "*r";
        }
    }

    /**
     * This function create a cmis Favorite from a file on sdcard
     *
     * @param context
     * @param file
     */
    public static void createFavorite(final Context context, final File file) {
        try {
            FavoriteDAO favDao = new FavoriteDAO(context, ACCDatabaseManager.getDBManager(context).getWDatabase());
            // Favorites are de-duplicated by path. If the path is already stored, nothing is
            // inserted and only the "present" message is shown.
            if (!favDao.isPresentByURL(file.getPath())) {
                String mimeType;
                if (file.isDirectory()) {
                    // Directories get the literal mimetype "folder" instead of a lookup on the
                    // file.
                    mimeType = "folder";
                } else {
                    mimeType = MimetypeUtils.getMimetype(context, file).getMimeType();
                }
                // A local favorite is stored with serverId -1L and the "local" key, which is the
                // key FavoriteListFragment uses to load local favorites. A return of -1 means the
                // insert failed.
                long idfav = favDao.insert(file.getName(), file.getPath(), -1L, mimeType, "local");
                if (idfav == -1) {
                    Toast.makeText(context, R.string.favorite_create_error, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.favorite_create, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, R.string.favorite_present, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure from the DAO or the mimetype lookup ends here as a generic message and
            // is not rethrown.
            MessageUtils.displayMessage(context, R.string.generic_error);
            for (int i = 0; i < e.getStackTrace().length; i++) {
            }
        }
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the server id
     */
    public long getServerId() {
        return serverId;
    }

    /**
     * @return the mimetype
     */
    public String getMimeType() {
        return mimetype;
    }

    public String getParentFolder() {
        return parentFolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getItemId() {
        // The item id is the name, so two favorites with the same name report the same id.
        return name;
    }

    // Returning null for not implemented methods
    /**
     * {@inheritDoc}
     */
    @Override
    public Date getModifiedDate() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getCreatedDate() {
        return null;
    }

}
