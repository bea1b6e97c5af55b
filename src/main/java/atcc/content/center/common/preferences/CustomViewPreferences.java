package atcc.content.center.common.preferences;

import alfresco.content.center.lite.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Classe pour les preferences de la vue personnalise.
 * 
 * 
 */
public class CustomViewPreferences extends GenericPreference {

    /** activate. */
    private boolean activate;

    /** Type de la vue. */
    private Integer viewType;

    /** Taille des icon. */
    private String iconSize;

    /** Taille du text. */
    private String textSize;

    /** Activer le cercle blanc au centre de l'icon. */
    private boolean activateCircle;

    /** Diametre du cercle blanc. */
    private String circleSize;

    /** Taille text. */
    private String circleTextSize;

    /** Activer le bottom label. */
    private boolean activateBottom;

    /** Taille du text en bas e gauche. */
    private String bottomTextSize;

    /**
     * This set has its own screen. Title and summary come from resources, and the key reuses the
     * title's string id.
     */
    @Override
    public int getId() {
        return R.id.preferences_customview;
    }

    @Override
    public int getKey() {
        return R.string.custom_view_title;
    }

    @Override
    public int getTitle() {
        return R.string.custom_view_title;
    }

    @Override
    public int getSummary() {
        return R.string.custom_view_desc;
    }

    /**
     * The activity that edits these values.
     */
    @Override
    public Class<?> getIntentClass() {
        return CustomViewPreferenceActivity.class;
    }

    public CustomViewPreferences(Context context) {
        super(context);
    }

    public static CustomViewPreferences newInstance(Context context) {
        CustomViewPreferences customViewPref = new CustomViewPreferences(context);

        return customViewPref;
    }

    /**
     * Initialisation des preferences.
     * 
     * @param context
     *            context
     */
    @Override
    public void init(Context context) {
        // Each setter below gets the stored value, or the default given here when the key is
        // absent. Running init overwrites the field initializers.
        SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The stored default is true although the field starts false, so isActivate returns false
        // until init has run.
        setActivate(sharePrefs.getBoolean(context.getText(R.string.custom_view_activate).toString(), true));
        // Same resource default as dataView in CommonPreferences. The stored string must be
        // numeric, or parseInt throws NumberFormatException.
        setViewType(Integer.parseInt(sharePrefs.getString(context.getText(R.string.custom_view_type).toString(), context
                .getResources().getString(R.string.default_view))));
        // Sizes stay strings, as the edit boxes hold them. Any numeric use must parse them, and a
        // decimal such as "12.5" can be stored. Defaults are 75 for the icon and 12 for the text.
        setIconSize(sharePrefs.getString(context.getText(R.string.custom_view_icon_size).toString(), "75"));
        setTextSize(sharePrefs.getString(context.getText(R.string.custom_view_text_size).toString(), "12"));

        // The circle is off by default, unlike the other switches.
        setActivateCircle(sharePrefs.getBoolean(context.getText(R.string.custom_view_activate_circle).toString(), false));
        setCircleSize(sharePrefs.getString(context.getText(R.string.custom_view_circle_size).toString(), "75"));
        setCircleTextSize(sharePrefs.getString(context.getText(R.string.custom_view_circle_text).toString(), "12"));

        // The bottom label defaults to on. The settings screen turns it off when the view type is
        // changed to anything but 2.
        setActivateBottom(sharePrefs.getBoolean(context.getText(R.string.custom_view_activate_bottom).toString(), true));
        setBottomTextSize(sharePrefs.getString(context.getText(R.string.custom_view_bottom_text_size).toString(), "12"));

    }

    /**
     * Retourne true si la vue personnalise est activee.
     * 
     * @return true si la vue personnalise est activee
     */
    public boolean isActivate() {
        return activate;
    }

    /**
     * Definit l'etat d'activation de la vue personnalisee.
     * 
     * @param activate
     *            etat d'activation de la vue personnalisee
     */
    public void setActivate(boolean activate) {
        this.activate = activate;
    }

    /**
     * Retourne le type de vue.
     * 
     * @return le type de vue
     */
    public Integer getViewType() {
        // An Integer that is null until init runs; unboxing it before then throws
        // NullPointerException.
        return viewType;
    }

    /**
     * Definit le type de vue.
     * 
     * @param viewType
     *            le type de vue
     */
    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }

    /**
     * Retourne la taille des icon.
     * 
     * @return la taille des icon
     */
    public String getIconSize() {
        return iconSize;
    }

    /**
     * Definit la taille des icon.
     * 
     * @param iconSize
     *            la taille des icon
     */
    public void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Retourne la taille du text.
     * 
     * @return la taille du text
     */
    public String getTextSize() {
        return textSize;
    }

    /**
     * Definit la taille du text.
     * 
     * @param textSize
     *            taille du text
     */
    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    /**
     * Retourne true si le cercle blanc est active.
     * 
     * @return true si le cercle blanc est active
     */
    public boolean isActivateCircle() {
        return activateCircle;
    }

    /**
     * Definit l'etat d'activation du cercle blanc.
     * 
     * @param activateCircle
     *            etat d'activation du cercle blanc
     */
    public void setActivateCircle(boolean activateCircle) {
        this.activateCircle = activateCircle;
    }

    /**
     * Retourne la taille du cercle blanc.
     * 
     * @return la taille du cercle blanc
     */
    public String getCircleSize() {
        return circleSize;
    }

    /**
     * Definit ka taille du cercle blanc.
     * 
     * @param circleSize
     *            la taille du cercle blanc
     */
    public void setCircleSize(String circleSize) {
        this.circleSize = circleSize;
    }

    /**
     * Retourne la taille du text dans le cercle blanc.
     * 
     * @return la taille du text dans le cercle blanc
     */
    public String getCircleTextSize() {
        return circleTextSize;
    }

    /**
     * Definit la taille du text affiche dans le cercle blanc.
     * 
     * @param circleTextSize
     *            la taille du text affiche dans le cercle blanc
     */
    public void setCircleTextSize(String circleTextSize) {
        this.circleTextSize = circleTextSize;
    }

    /**
     * Retourne true si le text en bas e gauche de l'icon est active.
     * 
     * @return true si le text en bas e gauche de l'icon est active
     */
    public boolean isActivateBottom() {
        return activateBottom;
    }

    /**
     * Definit l'etat d'activation du text en bas e gauche de l'icon.
     * 
     * @param activateBottom
     *            etat d'activation du text en bas e gauche de l'icon
     */
    public void setActivateBottom(boolean activateBottom) {
        this.activateBottom = activateBottom;
    }

    /**
     * Retourne la taille du text en bas e gauche de l'icon.
     * 
     * @return la taille du text en bas e gauche de l'icon
     */
    public String getBottomTextSize() {
        return bottomTextSize;
    }

    /**
     * Definit la taille du text en bas e gauche de l'icon.
     * 
     * @param bottomTextSize
     *            la taille du text en bas e gauche de l'icon
     */
    public void setBottomTextSize(String bottomTextSize) {
        this.bottomTextSize = bottomTextSize;
    }

}
