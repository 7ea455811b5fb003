/*
 * Covers the language and About settings and the splash fallback, with the map server stopped
 * before each test. Each screen is reached the way a user gets there: a MainActivity menu item
 * starts an intent, which is then launched as HomeActivity or LanguageActivity. A language choice
 * is checked in the active locale, in the stored preference, in a restarted SplashActivity and in
 * the texts of later screens.
 */
package com.brabebex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.HomeActivity
import com.brabebex.ui.activities.LanguageActivity
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.activities.SplashActivity
import com.brabebex.ui.fragments.AboutFragment
import com.brabebex.ui.fragments.user.SettingsFragment
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.LocalizationApplication
import com.brabebex.utils.MeriApp
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = MeriApp.instance

    @Before
    fun setUp() = TestTown.offline()

    /**
     * Builds a new MainActivity, clicks the menu item and returns the intent that the click
     * started.
     */
    private fun open(item: Int): Intent {
        shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).clickMenuItem(item)
        return shadowOf(app).nextStartedActivity
    }

    /**
     * The language of the first locale in the activity's configuration.
     */
    private fun Activity.language() = resources.configuration.locales[0].language

    @Test
    fun settingsSwitchesLanguageAndNames() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, open(R.id.menuSettings)).setup()
        // A place with English and Amharic name tags, to check which name is shown for each
        // language.
        val town = SearchObjectModel().apply {
            mName = "Lemlem"; mExtendedData = hashMapOf("name:en" to "Lemlem", "name:am" to "ለምለም")
        }
        // Each case is a preference value, the locale language it must produce and the place name
        // that must be shown; "am_et" gives "am".
        for ((value, lang, name) in listOf(Triple("en", "en", "Lemlem"), Triple("am_et", "am", "ለምለም"))) {
            val fragment = home.get().supportFragmentManager.findFragmentByTag(SettingsFragment.TAG) as SettingsFragment
            val pref = fragment.findPreference<ListPreference>("settingTextLanguage")!!
            // callChangeListener runs the preference's listener as a user choice does, and the
            // value is stored only if the listener accepts it.
            if (pref.callChangeListener(value)) pref.value = value
            // Runs the work the language change posted before the locale is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(lang, home.get().language())
            assertEquals(name, AppUtils.setNameByLanguage(app, AppUtils.getLanguagePref(app), town))
        }
    }

    @Test
    fun aboutShowsVersionUnderAppBarAndUpCloses() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, open(R.id.menuAbout)).setup().get()
        val about = home.supportFragmentManager.findFragmentByTag(AboutFragment.TAG) as AboutFragment
        // The About screen shows the version "1.0".
        assertEquals("1.0", about.requireView().findViewById<TextView>(R.id.tvVersion)!!.text)
        assertEquals(View.VISIBLE, home.binding.appBar.visibility)
        // The first ImageButton in the toolbar is the up button, and tapping it must finish
        // HomeActivity.
        home.binding.toolbarHome.children.first { it is ImageButton }.performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun languageChoiceFromAFreshStartSwitchesTheScreensAndOutlivesARestart() {
        val language = Robolectric.buildActivity(LanguageActivity::class.java, open(R.id.menuLanguage)).setup()
        fun button(id: Int) = language.get().findViewById<RadioButton>(id)!!
        // A fresh start shows English as chosen.
        assertTrue(button(R.id.rbEnglish).isChecked)
        button(R.id.rbAmharic).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("am", language.get().language())
        assertTrue(button(R.id.rbAmharic).isChecked)
        // The choice is stored as "am_et" under LocalizationApplication's key, which is what a
        // restart reads.
        assertEquals("am_et", PreferenceManager.getDefaultSharedPreferences(app).getString(LocalizationApplication.LANGUAGE_KEY, null))
        // A newly created splash screen already starts in Amharic, as after a restart.
        assertEquals("am", Robolectric.buildActivity(SplashActivity::class.java).setup().get().language())

        val home = Robolectric.buildActivity(HomeActivity::class.java, open(R.id.menuSettings)).setup().get()
        val settings = home.supportFragmentManager.findFragmentByTag(SettingsFragment.TAG) as SettingsFragment
        // The settings screen opened afterwards uses the Amharic title.
        assertEquals("ቋንቋ", settings.findPreference<ListPreference>("settingTextLanguage")!!.title)
        TestTown.importTown()
        // ADD_MARKER_TO_MAP with a place opens the details sheet, whose labels must also be
        // Amharic.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra(AppConstant.MAP_MODEL, TestTown.find("Meskel Cafe")).putExtra(AppConstant.ADD_MARKER_TO_MAP, AppConstant.ADD_MARKER_TO_MAP)).setup().get()
        assertTrue(TestTown.sheet(main).texts().containsAll(listOf("አቅጣጫዎች", "አስቀምጥ")))

        // Switching back to English must take effect in the same screen.
        button(R.id.rbEnglish).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("en", language.get().language())
    }

    private fun View.texts(): List<String> =
        if (this is ViewGroup) children.flatMap { it.texts() }.toList() else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun nothingChosenFallsBackToTheDefaultLanguage() {
        // Settings opened without a choice store settingTextLanguage's default, not a language.
        Robolectric.buildActivity(HomeActivity::class.java, open(R.id.menuSettings)).setup()
        // With only the default stored, a new splash screen falls back to English.
        assertEquals("en", Robolectric.buildActivity(SplashActivity::class.java).setup().get().language())
        // getDefaultLanguage gives the JVM's default locale.
        assertEquals(app.getDefaultLanguage(), Locale.getDefault())
    }
}
