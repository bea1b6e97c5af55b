package atcc.content.center.common.preferences;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import atcc.content.center.common.utils.CommonMethods;

/**
 * Classe de preference communes e l'application.
 * 
 * 
 */
public class CommonPreferences extends GenericPreference {

    /** dataview. */
    private int dataView;

    /** Taille des icon. */
    private int iconSize;

    /** Activer les thumbnails. */
    private boolean thumbnail;

    /** Activer le cache des images. */
    private boolean thumbnailCache;

    /** Utiliser l'image par defaut en geste miniature. */
    private boolean defaultImageReader;

    /** Animations. */
    private boolean animated;

    /** Type de la vue courante. */
    private int currentTypeView;

    /**
     * Only the id is meaningful. Key, title and summary are 0 and the intent class is null because
     * this set has no screen of its own; CommonPreferenceActivity edits it directly.
     */
    @Override
    public int getId() {
        return R.id.preferences_common;
    }

    @Override
    public int getKey() {
        return 0;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public int getSummary() {
        return 0;
    }

    @Override
    public Class<GenericPreference> getIntentClass() {
        return null;
    }

    public CommonPreferences(Context context) {
        super(context);
    }

    public static CommonPreferences newInstance(Context context) {
        CommonPreferences commonPref = new CommonPreferences(context);

        return commonPref;
    }

    /**
     * Initialiser les preferences.
     * 
     * @param context
     *            context
     */
    @Override
    public void init(Context context) {
        // Fields stay at Java defaults (0, false) until init has read the stored values.
        SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // List values are stored as strings, so they are parsed here. A non-numeric stored value
        // or resource default throws NumberFormatException. The default applies only when the key
        // was never written.
        setDataView(Integer.parseInt(sharePrefs.getString(context.getText(R.string.fileexplorer_defaultview).toString(), context
                .getResources().getString(R.string.default_view))));
        setIconSize(Integer.parseInt(sharePrefs.getString(context.getText(R.string.fileexplorer_iconsize).toString(), context
                .getResources().getString(R.string.icon_size))));
        // All four switches default to on when their key is absent.
        setThumbnail(sharePrefs.getBoolean(context.getText(R.string.fileexplorer_thumbnail).toString(), true));
        setThumbnailCache(sharePrefs.getBoolean(context.getText(R.string.fileexplorer_thumbnail_store).toString(), true));
        setDefaultImageReader(sharePrefs.getBoolean(context.getText(R.string.fileexplorer_thumbnail_reader).toString(), true));
        setAnimated(sharePrefs.getBoolean(context.getText(R.string.fileexplorer_animation_enable).toString(), true));
        
        // Read with the literal key "FileExplorerDefaultView" and default "3", not with the
        // resource key used for dataView. Both lines use the same key and default, so the local
        // copy and the application-wide value start equal.
        setCurrentTypeView(Integer.parseInt(sharePrefs.getString("FileExplorerDefaultView", "3")));
        CommonMethods.getACC(context).setCurrentTypeView(Integer.parseInt(sharePrefs.getString("FileExplorerDefaultView", "3")));

    }

    /**
     * Retourne le type de view e utiliser.
     * 
     * @return le type de view
     */
    public int getDataView() {
        // Returned as an int; the settings screen turns it back into the string a ListPreference
        // holds.
        return dataView;
    }

    /**
     * Definit le type de view e utiliser.
     * 
     * @param dataView
     *            type de view
     */
    public void setDataView(int dataView) {
        this.dataView = dataView;
    }

    /**
     * Definit la taille des icon.
     * 
     * @param iconSize
     *            taille des icon
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Obtient la taille des icon.
     * 
     * @return la taille des icon
     */
    public int getIconSize() {
        return iconSize;
    }

    /**
     * Retourne true si les thumbnail sont utilises.
     * 
     * @return true si les thumbnail sont utilises
     */
    public boolean isThumbnail() {
        return thumbnail;
    }

    /**
     * Retourne true si le cache est utilise.
     * 
     * @return true si le cache est utilise
     */
    public boolean isThumbnailCache() {
        return thumbnailCache;
    }

    /**
     * Retourne true si l'image par default est utilise.
     * 
     * @return true si l'image par default est utilise
     */
    public boolean isDefaultImageReader() {
        return defaultImageReader;
    }

    /**
     * Retourne true si l'animation est definie.
     * 
     * @return true si l'animation est definie
     */
    public boolean isAnimated() {
        return animated;
    }

    /**
     * Definit l'etat d'activation des thumbnail.
     * 
     * @param thumbnail
     *            etat d'activation des thumbnail
     */
    public void setThumbnail(boolean thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Definit l'etat d'activation du cache des thumbnail.
     * 
     * @param thumbnailCache
     *            etat d'activation du cache des thumbnail
     */
    public void setThumbnailCache(boolean thumbnailCache) {
        this.thumbnailCache = thumbnailCache;
    }

    /**
     * Definit l'etat d'activation de l'image par default.
     * 
     * @param defaultImageReader
     *            etat d'activation de l'image par default
     */
    public void setDefaultImageReader(boolean defaultImageReader) {
        this.defaultImageReader = defaultImageReader;
    }

    /**
     * Definit l'etat anime.
     * 
     * @param animated
     *            etat anime
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Definit le type de view courant.
     * 
     * @param currentTypeView
     *            type de view courant
     */
    public void setCurrentTypeView(int currentTypeView) {
        this.currentTypeView = currentTypeView;
    }

    /**
     * Retourne le type de view courant.
     * 
     * @return le type de view courant
     */
    public int getCurrentTypeView() {
        return currentTypeView;
    }
}
