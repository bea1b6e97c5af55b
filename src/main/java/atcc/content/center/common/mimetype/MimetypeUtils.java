package atcc.content.center.common.mimetype;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Context;

import atcc.content.center.common.database.ACCDatabaseManager;
import atcc.content.center.common.database.MimetypeDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class utilitaire pour la gestion des mimetype
 * 
 * 
 */

public class MimetypeUtils {

    /** CMIS_TYPE_FOLDER - "cmis:folder" . */
    private static final String CMIS_TYPE_FOLDER = "cmis:folder";

    /**
     * Liste des labels du menu 'Ouvrir avec'.
     * 
     * @param activity context
     * 
     * @return la liste des labels du menu 'Ouvrir avec'
     */
    private static ArrayList<String> getOpenWithRows(Context activity) {
        // Labels follow the order of getDefaultMimeType: text, image, audio, video. A label's
        // index is the index of its mime type, so both lists must change together.
        ArrayList<String> filters = new ArrayList<String>(5);
        filters.add(activity.getText(R.string.open_with_text).toString());
        filters.add(activity.getText(R.string.open_with_image).toString());
        filters.add(activity.getText(R.string.open_with_audio).toString());
        filters.add(activity.getText(R.string.open_with_video).toString());
        return filters;
    }

    /**
     * Liste des mimetype associe au action du menu.
     * 
     * @return liste des mimetype
     */
    public static ArrayList<String> getDefaultMimeType() {
        // Entry i is the type for label i of getOpenWithRows, so add, remove or reorder entries
        // only in step with that list.
        ArrayList<String> filters = new ArrayList<String>(5);
        filters.add("text/plain");
        filters.add("image/jpeg");
        filters.add("audio/mpeg3");
        filters.add("video/avi");
        return filters;
    }

    /**
     * Construction de la liste des labels du menu 'Ouvrir avec'.
     * 
     * @param activity
     *            context
     * 
     * @return la liste des labels du menu 'Ouvrir avec' sous la forme d'un tableau
     */
    public static CharSequence[] getOpenWithRowsLabel(Context activity) {
        ArrayList<String> filters = getOpenWithRows(activity);
        // Copies into an array of the same length, four, in label order.
        return filters.toArray(new CharSequence[filters.size()]);
    }

    /**
     * Construction du drawable de l'icon associe au mimetype.
     * 
     * @param activity
     *            activity
     * @param mimetype
     *            Mimetype
     * 
     * @return Identifiant de ressource du drawable d'icon
     */
    public static Integer getIconByMimetype(Activity activity, String mimetype) {
        Integer icon;
        // Null, empty, "cmis:folder" in any case, or exactly "folder" all give the folder icon
        // without a database lookup.
        if (mimetype == null || mimetype.length() == 0 || CMIS_TYPE_FOLDER.equalsIgnoreCase(mimetype)
                || mimetype.equals("folder")) {
            icon = R.drawable.mimetype_folderopen_normal;
        } else {

            // The lookup needs exactly a type and a subtype: "image/jpeg" gives ["image", "jpeg"].
            // "image", "a/b/c" and "image/" (split drops the trailing empty part) skip the lookup
            // and get the generic file icon.
            String[] mime = mimetype.split("/");

            Mimetype m = null;
            if (mime.length == 2) {
                ACCDatabaseManager acc = ACCDatabaseManager.getDBManager(activity);
                MimetypeDAO mimetypeManager = new MimetypeDAO(activity, acc.getWDatabase());
                m = mimetypeManager.findByMimeType(mime[0], mime[1]);
            }
            if (m != null) {
                icon = m.getRessourceId(activity);
            } else {
                icon = R.drawable.mimetype_file_normal;
            }
        }
        return icon;
    }

    /**
     * Construction du drawable de l'icon associe au nom du fichier.
     * 
     * @param activity
     *            activity
     * @param filename
     *            filename
     * 
     * @return Identifiant de ressource du drawable d'icon
     */
    public static Integer getIcon(Context activity, String filename) {
        Integer icon;
        // Only the exact string "cmis:folder" counts as a folder name here, compared
        // case-sensitively.
        if (filename == null || filename.length() == 0 || CMIS_TYPE_FOLDER.equals(filename)) {
            icon = R.drawable.mimetype_folderopen_normal;
        } else {
            ACCDatabaseManager acc = ACCDatabaseManager.getDBManager(activity);
            MimetypeDAO mimetypeManager = new MimetypeDAO(activity, acc.getWDatabase());
            // A name without a usable dot reaches the lookup as the empty extension.
            Mimetype m = mimetypeManager.findByExtension(getExtension(filename));
            if (m != null) {
                icon = m.getRessourceId(activity);
            } else {
                icon = R.drawable.mimetype_file_normal;
            }
        }
        return icon;
    }

    /**
     * Construction du drawable de l'icon associe a l'extension du fichier.
     * 
     * @param activity
     *            activity
     * @param extension
     *            extension
     * 
     * @return Identifiant de ressource du drawable d'icon
     */
    public static Integer getIconByExtension(Context activity, String extension) {
        // A null or empty extension never touches the database.
        if (extension == null || extension.length() == 0) {
            return R.drawable.mimetype_file_normal;
        }

        ACCDatabaseManager acc = ACCDatabaseManager.getDBManager(activity);
        MimetypeDAO mimetypeManager = new MimetypeDAO(activity, acc.getWDatabase());
        Mimetype m = mimetypeManager.findByExtension(extension);
        if (m != null) {
            return m.getRessourceId(activity);
        }

        return R.drawable.mimetype_file_normal;
    }

    /**
     * Construction du drawable de l'icon associe au fichier.
     * 
     * @param activity
     *            activity
     * @param file
     *            fichier
     * 
     * @return Identifiant de ressource du drawable d'icon
     */
    public static Integer getIcon(Context activity, File file) {
        Integer icon;
        // Directories are decided by the file system before the name is looked at.
        if (file.isDirectory()) {
            icon = R.drawable.mimetype_folderopen_normal;
        } else {
            String filename = file.getName();
            if (filename == null || filename.length() == 0 || CMIS_TYPE_FOLDER.equals(filename)) {
                icon = R.drawable.mimetype_file_normal;
            } else {
                ACCDatabaseManager acc = ACCDatabaseManager.getDBManager(activity);
                MimetypeDAO mimetypeManager = new MimetypeDAO(activity, acc.getWDatabase());
                Mimetype m = mimetypeManager.findByExtension(getExtension(filename));
                if (m != null) {
                    icon = m.getRessourceId(activity);
                } else {
                    icon = R.drawable.mimetype_file_normal;
                }
            }
        }
        return icon;
    }

    /**
     * Recuperation de l'extension du fichier.
     * 
     * @param uri
     *            filename
     * 
     * @return valeur de l'extension
     */
    public static String getExtension(String uri) {
        String extension;
        if (uri == null) {
            extension = null;
        } else {
            // The last dot wins and a dot at index 0 is ignored: "report.final.pdf" gives "pdf",
            // ".bashrc" and "README" give "", "name." gives "". Null input gives null, not "".
            int dot = uri.lastIndexOf(".");
            if (dot > 0) {
                extension = uri.substring(dot + 1);
            } else {
                extension = "";
            }
        }
        return extension;
    }

    /**
     * Obtention du mimetype du fichier.
     * 
     * @param context
     *            context
     * @param f
     *            fichier
     * 
     * @return mimetype du fichier
     */
    public static Mimetype getMimetype(Context context, File f) {
        Mimetype mimetype = null;
        // Any failure here, a null file included, yields null, so callers get null both for an
        // unknown extension and for an error.
        try {
            ACCDatabaseManager acc = ACCDatabaseManager.getDBManager(context);
            MimetypeDAO mimetypeManager = new MimetypeDAO(context, acc.getWDatabase());
            mimetype = mimetypeManager.findByExtension(getExtension(f.getName()));
        } catch (Exception e) {
        }
        return mimetype;

    }

    /**
     * Retourne le type associee au fichier.
     * 
     * @param activity
     *            activity
     * @param f
     *            fichier
     * 
     * @return type associee au fichier sous la forme d'une chaine
     */
    public static String getType(Activity activity, File f) {
        String type = null;
        if (f != null) {
            // Anything that is not a regular file, including a path that does not exist, gets the
            // folder label.
            if (f.isFile()) {
                type = (String) activity.getText(R.string.type_file);
            } else {
                type = (String) activity.getText(R.string.type_folder);
            }
        } else {
            type = (String) activity.getText(R.string.type_unknown);
        }
        return type;
    }

    /**
     * Retourne la correspondance extension / mime type pour les images.
     * 
     * @return la correspondance extension / mime type pour les images
     */
    public static Map<String, String> getImageExtensionMap() {
        // A new map on each call, so callers can change it freely. Keys are lowercase, so an
        // extension must be lowercased before lookup; jpg and jpeg both map to image/jpeg.
        Map<String, String> extensionMap = new HashMap<String, String>();
        extensionMap.put("bmp", "image/bmp");
        extensionMap.put("jpg", "image/jpeg");
        extensionMap.put("jpeg", "image/jpeg");
        extensionMap.put("png", "image/png");
        extensionMap.put("gif", "image/gif");
        return extensionMap;
    }

}
