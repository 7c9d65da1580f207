/*
 * Shows the app's main preference screen in a PreferenceFragment placed in the activity's content
 * area, with an up arrow that acts as back. The fragment loads preferences_main, writes the stored
 * values of units and kcal_weight into their summaries, and adds change listeners that keep those
 * summaries in step with new values. Stored values are read through PreferencesManager, with
 * metric and 80 used when nothing is stored.
 */
package pl.drarilix.cobike;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import pl.drarilix.cobike.preferences.AppCompatPreferenceActivity;
import pl.drarilix.cobike.preferences.PreferencesManager;

public class SettingsActivity extends AppCompatPreferenceActivity {
    private static final String PREF_KCAL_WEIGHT = "kcal_weight";
    private static final String PREF_UNITS = "units";
    private static final String PREF_KEEP_SCREEN_ON = "keep_screen_on";
    private MainPreferenceFragment mainPreferenceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();

        mainPreferenceFragment = new MainPreferenceFragment();
        // replace leaves a single preference fragment in the content view instead of stacking
        // another on top.
        getFragmentManager().beginTransaction().replace(android.R.id.content, mainPreferenceFragment).commit();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow. It acts as back and still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * This fragment shows the main preferences.
     */
    public static class MainPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_main);

            // Must come after addPreferencesFromResource, because findPreference only finds keys
            // once the XML is loaded.
            setPreferenceSummary(PREF_UNITS);
            setPreferenceSummary(PREF_KCAL_WEIGHT);

            Preference units = findPreference(PREF_UNITS);
            units.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ListPreference listPreference = (ListPreference) preference;
                    // findIndexOfValue gives -1 for a value that is not in the entry list, which
                    // clears the summary. Returning true lets the new value be saved.
                    int index = listPreference.findIndexOfValue(newValue.toString());
                    preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
                    return true;
                }
            });
            Preference kcalWeight = findPreference(PREF_KCAL_WEIGHT);
            kcalWeight.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The weight summary shows the entered text as is.
                    preference.setSummary(newValue.toString());
                    return true;
                }
            });
        }

        /**
         * Sets the summary for one of the two keys. The units summary shows the entry label
         * matching the stored value; the weight summary shows the raw text. Any other key leaves
         * the summary unchanged.
         */
        public void setPreferenceSummary(String key){
            PreferencesManager prefManager = new PreferencesManager(getActivity());

            String value;

            if (key==PREF_UNITS) {
                value = prefManager.getStringPreference(key);
                ListPreference preference = (ListPreference) findPreference(key);
                // With nothing stored, the summary shows the entry paired with metric.
                if (null == value) value = "metric";
                int index = preference.findIndexOfValue(value);
                preference.setSummary(index >= 0 ? preference.getEntries()[index] : null);
            }
            if (key==PREF_KCAL_WEIGHT) {
                value = prefManager.getStringPreference(key);
                // With nothing stored, the weight summary shows 80.
                if (null == value) value = "80";
                EditTextPreference preference = (EditTextPreference) findPreference(key);
                preference.setSummary(value);
            }
        }
    }
}
