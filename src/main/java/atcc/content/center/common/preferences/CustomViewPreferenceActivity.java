package atcc.content.center.common.preferences;

import alfresco.content.center.lite.R;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * classe pour la gestion des preferences de la vue personnalise.
 * 
 * 
 */
public class CustomViewPreferenceActivity extends GenericPreferenceActivity {

    /** Custom view : identifiant de la preference. */
    protected int preferenceId = R.id.preferences_customview;

    /** Menu Preference : type de vue. */
    private Preference cv_type;

    /** Menu Preference : activer la personnalise. */
    private Preference cv_activate;

    /** Menu Preference : taille des icon. */
    private Preference cv_icon_size;

    /** Menu Preference : taille du text. */
    private Preference cv_text_size;

    /** Menu Preference : activer le rond blanc au centre de l'icon. */
    private Preference cv_activate_circle;

    /** Menu Preference : taille du rond blanc au centre de l'icon. */
    private Preference cv_circle_size;

    /** Menu Preference : taille du text affiche dans le rond blanc. */
    private Preference cv_circle_text;

    /** Menu Preference : activer le text en bas e gauche de l'icon. */
    private Preference cv_activate_bottom;

    /** Menu Preference : taille du text affiche en bas e gauche. */
    private Preference cv_bottom_text_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findPreference calls below, which find nothing until this hierarchy
        // is loaded.
        addPreferencesFromResource(R.xml.customview_preferences);
        // init must already have filled cvf: getViewType is unboxed below and throws on null.
        final CustomViewPreferences cvf = (CustomViewPreferences) this.getPreference();

        cv_activate = getPreferenceManager().findPreference(this.getText(R.string.custom_view_activate));
        cv_type = getPreferenceManager().findPreference(this.getText(R.string.custom_view_type));
        cv_icon_size = getPreferenceManager().findPreference(this.getText(R.string.custom_view_icon_size));
        cv_text_size = getPreferenceManager().findPreference(this.getText(R.string.custom_view_text_size));
        cv_activate_circle = getPreferenceManager().findPreference(this.getText(R.string.custom_view_activate_circle));
        cv_circle_size = getPreferenceManager().findPreference(this.getText(R.string.custom_view_circle_size));
        cv_circle_text = getPreferenceManager().findPreference(this.getText(R.string.custom_view_circle_text));
        cv_activate_bottom = getPreferenceManager().findPreference(this.getText(R.string.custom_view_activate_bottom));
        cv_bottom_text_size = getPreferenceManager().findPreference(this.getText(R.string.custom_view_bottom_text_size));

        ((CheckBoxPreference) cv_activate).setChecked(cvf.isActivate());
        ((ListPreference) cv_type).setValue(Integer.toString(cvf.getViewType()));
        ((EditTextPreference) cv_icon_size).setText(cvf.getIconSize());
        ((EditTextPreference) cv_text_size).setText(cvf.getTextSize());

        ((CheckBoxPreference) cv_activate_circle).setChecked(cvf.isActivateCircle());
        ((EditTextPreference) cv_circle_size).setText(cvf.getCircleSize());
        ((EditTextPreference) cv_circle_text).setText(cvf.getCircleTextSize());
        ((CheckBoxPreference) cv_activate_bottom).setChecked(cvf.isActivateBottom());
        ((EditTextPreference) cv_bottom_text_size).setText(cvf.getBottomTextSize());

        // Fixer l'editText pour n'accepter que les valeurs numerique
        EditText myEditText = ((EditTextPreference) cv_icon_size).getEditText();
        // The arguments (false, true) allow a decimal point but no sign, so "12.5" can be typed
        // and "-3" cannot. The value is still stored as text.
        myEditText.setKeyListener(DigitsKeyListener.getInstance(false, true));
        myEditText = ((EditTextPreference) cv_text_size).getEditText();
        myEditText.setKeyListener(DigitsKeyListener.getInstance(false, true));
        myEditText = ((EditTextPreference) cv_circle_size).getEditText();
        myEditText.setKeyListener(DigitsKeyListener.getInstance(false, true));
        myEditText = ((EditTextPreference) cv_circle_text).getEditText();
        myEditText.setKeyListener(DigitsKeyListener.getInstance(false, true));
        myEditText = ((EditTextPreference) cv_bottom_text_size).getEditText();
        myEditText.setKeyListener(DigitsKeyListener.getInstance(false, true));

        // 2 : groupe
        // Si le type de vue autre que groupe, le bottom label est desactive
        ((ListPreference) cv_type).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the list's entry value string and must parse as an int. Value 2 is
                // the group view. Any other type unchecks and disables the bottom label, so it
                // cannot stay on for those views.
                if (Integer.parseInt((String) newValue) != 2) {
                    ((CheckBoxPreference) cv_activate_bottom).setChecked(false);
                    ((CheckBoxPreference) cv_activate_bottom).setEnabled(false);
                } else {
                    ((CheckBoxPreference) cv_activate_bottom).setEnabled(true);
                }
                // Returning true lets the list store the new value.
                return true;
            }
        });
        if (cvf.getViewType() != 2) {
            ((CheckBoxPreference) cv_activate_bottom).setEnabled(false);
        }

    }

    @Override
    public int getPreferenceId() {
        return preferenceId;
    }

}
