package atcc.content.center.common.preferences;

import alfresco.content.center.lite.R;

import android.content.Context;

import atcc.content.center.common.manager.GenericFactory;
import atcc.content.center.common.utils.CommonMethods;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Cette classe gere toutes les preferences. Vous pouvez y acceder via le context Android ACC comme ceci:
 * 
 * GenericPreference p = CommonMethods.getACC(context).getACCPreferenceManager().getPreference(PREFERENCE_ID);
 * 
 * 
 */
public class ACCPreferenceManager extends GenericFactory {

    private static final int REGISTRY_INDEX = R.array.preferences_index;

    private static final int REGISTRY_VALUE = R.array.preferences_values;

    private Map<Integer, GenericPreference> prefRegistry = new HashMap<Integer, GenericPreference>();

    public ACCPreferenceManager(Context context) {
        super(context);

        // instantiate preferences
        for (Map.Entry<Integer, String> e : registry.entrySet()) {
            // One entry per registry key. A preference that cannot be created is stored as null,
            // so its key is still present.
            prefRegistry.put(e.getKey(), this.createGenericPreference(e.getKey()));
        }
    }

    public GenericPreference getPreference(int preferenceId) {
        // Null both for an unknown id and for one whose creation failed.
        return prefRegistry.get(preferenceId);
    }

    public Collection<GenericPreference> getPreferences() {
        // Live view of the map values. HashMap keeps no fixed order, so screens built from it have
        // no guaranteed order.
        return prefRegistry.values();
    }

    /**
     * Creation d'une nouvelle instance de ACCPreferenceManager.
     * 
     * @param context
     *            Le context Android
     * 
     * @return une nouvelle instance de ACCPreferenceManager
     */
    public static ACCPreferenceManager newInstance(Context context) {
        // Builds every registered preference again; getPrefManager shares the one held by the
        // application object.
        ACCPreferenceManager prefManager = new ACCPreferenceManager(context);

        return prefManager;
    }

    /**
     * Recuperation de l'instance existante du gestionnaire de preferences de l'application ou creation de ce dernier s'il n'a pas
     * encore ete cree.
     * 
     * @param context
     *            Le context Android
     * 
     * @return la reference vers instance du gestionnaire des preferences
     */
    public static ACCPreferenceManager getPrefManager(Context context) {
        // Created on the first call and kept on the application object; later calls return that
        // same instance.
        if (CommonMethods.getACC(context).getACCPreferenceManager() == null) {
            CommonMethods.getACC(context).setACCPreferenceManager(newInstance(context));
        }
        ACCPreferenceManager prefManager = CommonMethods.getACC(context).getACCPreferenceManager();
        return prefManager;
    }

    /**
     * Create a new preference object.
     * 
     * @param id
     *            preference id
     * @return the preference, or null if it could not be created
     */
    protected GenericPreference createGenericPreference(int id) {
        GenericPreference preference = null;

        try {
            // Throwable is caught, so errors and a failed cast leave a null entry instead of
            // stopping the constructor.
            preference = (GenericPreference) this.create(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return preference;
    }

    @Override
    protected int getRegistryArray() {
        // These two array ids are handed to the superclass for building the registry.
        return REGISTRY_VALUE;
    }

    @Override
    protected int getRegistryIndexArray() {
        return REGISTRY_INDEX;
    }
}
