/*
 * Builds the shared settings screen from an XML resource and fills its widgets from the
 * CommonPreferences object for this activity. It then adds a screen entry for each other
 * registered preference under one category. Click listeners open the mimetype association screen,
 * keep the in-memory thumbnail flag in step with its checkbox, and clear the image caches.
 */
package atcc.content.center.common.preferences;

import alfresco.content.center.lite.R;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import atcc.content.center.common.mimetype.MimeTypeActivity;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.CommonMethods;
import atcc.content.center.common.utils.MessageUtils;

/**
 * Preference c'ommune e l'application.
 * 
 * 
 */
public class CommonPreferenceActivity extends GenericPreferenceActivity {

    /** Preference de vue personnalise **/
    private Preference customView;

    private Preference cmisExplorer;

    private Preference labs;

    /** Preference de securite **/
    private Preference securityPref;

    private Preference fileexplorer;

    /** Preference d'association des mimetype. */
    private Preference mimetype;

    /** Menu Preference : vue par default de l'explorateur de fichier. */
    private Preference fe_defaultView;

    /** Menu Preference : taille des icons des l'explorateur de fichier. */
    private Preference fe_iconSize;

    /** Menu Preference : Activer les thumbnails dans l'explorateur de fichier. */
    private Preference fe_thumbnail;

    /** Menu Preference : Activer les images en miniature par defaut pour les images lors du telechargement. */
    private Preference fe_thumbnail_reader;

    /** Menu Preference : Activer le cache des images dans l'explorateur de fichier. */
    private Preference fe_thumbnail_store;

    /** Menu Preference : Vider le cache des images de fichier. */
    private Preference fe_thumbnail_clear;

    /**
     * Animation checkbox, initialised from CommonPreferences.isAnimated().
     */
    private Preference fe_animation;

    /**
     * Same id that CommonPreferences.getId() returns, so the cast of getPreference() in onCreate
     * expects a CommonPreferences instance.
     */
    protected int preferenceId = R.id.preferences_common;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findPreference call, or the lookups return null and the casts below
        // fail.
        addPreferencesFromResource(R.xml.global_preferences);
        final CommonPreferences cp = (CommonPreferences) this.getPreference();
        // The keys are the same string resources that CommonPreferences.init reads, so each widget
        // edits the value that init loads.
        fe_defaultView = getPreferenceManager().findPreference(this.getText(R.string.fileexplorer_defaultview));
        fe_iconSize = getPreferenceManager().findPreference(this.getText(R.string.fileexplorer_iconsize));
        fe_thumbnail = getPreferenceManager().findPreference(this.getText(R.string.fileexplorer_thumbnail));
        fe_thumbnail_reader = getPreferenceManager().findPreference(this.getText(R.string.fileexplorer_thumbnail_reader));
        fe_thumbnail_store = getPreferenceManager().findPreference(this.getText(R.string.fileexplorer_thumbnail_store));
        fe_thumbnail_clear = getPreferenceManager().findPreference(this.getText(R.string.fileexplorer_thumbnail_clear));
        fe_animation = getPreferenceManager().findPreference(this.getText(R.string.fileexplorer_animation_enable));
        ((ListPreference) fe_defaultView).setValue(Integer.toString(cp.getDataView()));
        ((ListPreference) fe_iconSize).setValue(Integer.toString(cp.getIconSize()));
        ((CheckBoxPreference) fe_thumbnail).setChecked(cp.isThumbnail());
        ((CheckBoxPreference) fe_thumbnail_reader).setChecked(cp.isDefaultImageReader());
        ((CheckBoxPreference) fe_thumbnail_store).setChecked(cp.isThumbnailCache());
        ((CheckBoxPreference) fe_animation).setChecked(cp.isAnimated());
        // The category is looked up by its title string used as a key, and every other registered
        // preference screen is attached to it.
        PreferenceCategory category = (PreferenceCategory) getPreferenceManager().findPreference(
                getText(R.string.custom_view_pref_title));
        for (GenericPreference gp : getACCPreferenceManager().getPreferences()) {
            // Skips the common preferences themselves so this screen does not list a link to
            // itself.
            if (!gp.equals(PreferenceRegistry.getCommonPreferences(this)))
                category.addPreference(gp.getPreferenceScreen(this));
        }
        mimetype = getPreferenceManager().findPreference(this.getText(R.string.mimetype));
        // Returning true marks the click as handled after the mimetype association activity is
        // launched.
        mimetype.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(CommonPreferenceActivity.this, MimeTypeActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // CheckBoxPreference toggles before the listener runs, so isChecked() is already the new
        // state; this only updates the in-memory CommonPreferences copy.
        fe_thumbnail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // thumnail enabled
                if (((CheckBoxPreference) preference).isChecked()) {
                    cp.setThumbnail(true);
                } else {
                    cp.setThumbnail(false);
                }
                return true;
            }
        });

        // Clears the image loader cache on every click, whether the box is being checked or
        // unchecked.
        fe_thumbnail_store.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                CommonMethods.getACC(CommonPreferenceActivity.this).getImageLoader().clearCache();
                return true;
            }
        });

        ((CheckBoxPreference) fe_thumbnail_clear).setChecked(false);
        ((CheckBoxPreference) fe_thumbnail_clear).setEnabled(true);

        // Clears the image loader cache, then deletes the cache directory and calls
        // getLocalThumbnailDir; any exception shows the generic error message instead.
        fe_thumbnail_clear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    CommonMethods.getACC(CommonPreferenceActivity.this).getImageLoader().clearCache();
                    IOUtils.deleteCacheDir(CommonPreferenceActivity.this);
                    IOUtils.getLocalThumbnailDir(CommonPreferenceActivity.this);
                } catch (Exception e) {
                    MessageUtils.displayMessage(CommonPreferenceActivity.this, R.string.generic_error);
                }
                // Disabled whether or not clearing succeeded, so it can be used once per screen
                // creation; onCreate re-enables and unchecks it each time.
                preference.setEnabled(false);
                return true;
            }
        });
    }

    /**
     * Returns the id field, which a subclass can shadow with its own.
     */
    @Override
    public int getPreferenceId() {
        return preferenceId;
    }

}
