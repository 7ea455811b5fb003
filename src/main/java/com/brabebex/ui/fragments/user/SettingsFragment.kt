/*
 * Builds the settings screen from the settings XML and watches the text-language list. When its
 * value becomes "en" or "am_et", the hosting HomeActivity is told to switch to that language, and
 * the change is always accepted.
 */
package com.brabebex.ui.fragments.user

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.brabebex.R
import com.brabebex.ui.activities.HomeActivity

class SettingsFragment : PreferenceFragmentCompat() , Preference.OnPreferenceClickListener{

    companion object {
        val TAG = "SettingsFragment"

        fun newInstance(): SettingsFragment {
            val bundle = Bundle()
            val fragment = SettingsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)

        // If the XML has no preference with this key, pref is null and no listener is attached.
        val pref = preferenceManager.findPreference<ListPreference>("settingTextLanguage")
        pref?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                if (preference != null) {
                    // The cast means this screen must be hosted by HomeActivity. Other values are
                    // ignored here but still stored, because the listener returns true.
                    if (newValue == "en") {
                        (requireActivity() as HomeActivity).setLanguage("en")
                    } else if (newValue == "am_et") {
                        (requireActivity() as HomeActivity).setLanguage("am_et")
                    }
                }
                return@OnPreferenceChangeListener true
            }
    }

    override fun onPreferenceClick(preference: Preference?): Boolean {

        if (preference != null) {
            println()
        }
        return true
    }
}
