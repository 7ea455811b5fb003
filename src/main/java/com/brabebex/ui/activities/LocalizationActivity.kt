package com.brabebex.ui.activities

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.ConfigurationCompat
import androidx.preference.PreferenceManager
import com.brabebex.utils.LocalizationApplication
import com.brabebex.utils.OnLocaleChangedListener

/**
 * Every screen's base: it shows in the stored language (see LocalizationApplication).
 */
abstract class LocalizationActivity : AppCompatActivity(), OnLocaleChangedListener {

    override fun attachBaseContext(newBase: Context) {
        // The activity's application is set only after this, so it is read from the context.
        val app = newBase.applicationContext as LocalizationApplication
        super.attachBaseContext(LocalizationApplication.localized(newBase, app.getDefaultLanguage()))
    }

    /**
     * Stores the language ("en" or "am_et"), also as settingTextLanguage for the names; if that
     * changes the screen's language, the screen is recreated in it between onBeforeLocaleChanged
     * and onAfterLocaleChanged.
     */
    fun setLanguage(language: String) {
        val locale = LocalizationApplication.localeOf(language, (application as LocalizationApplication).getDefaultLanguage())
        val isChange = locale.language != ConfigurationCompat.getLocales(resources.configuration)[0]?.language
        if (isChange) {
            onBeforeLocaleChanged()
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString(LocalizationApplication.LANGUAGE_KEY, language)
            .putString("settingTextLanguage", language).apply()
        if (isChange) {
            recreate()
            onAfterLocaleChanged()
        }
    }

    override fun onBeforeLocaleChanged() {
    }

    override fun onAfterLocaleChanged() {
    }
}
