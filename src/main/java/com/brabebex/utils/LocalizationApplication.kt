package com.brabebex.utils

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.preference.PreferenceManager
import java.util.Locale

/**
 * An Application that runs in the language stored by setLanguage, or in getDefaultLanguage()
 * while none is stored.
 */
abstract class LocalizationApplication : Application() {

    abstract fun getDefaultLanguage(): Locale

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(localized(base, getDefaultLanguage()))
    }

    companion object {
        const val LANGUAGE_KEY = "language"

        /**
         * "am_et" is Amharic of Ethiopia, another code that language, null the default.
         */
        fun localeOf(language: String?, defaultLanguage: Locale): Locale {
            return when (language) {
                null -> defaultLanguage
                AppConstant.AMHERIC_LANG_CODE -> Locale("am", "ET")
                else -> Locale(language)
            }
        }

        /**
         * The context with its resources in the stored language, which also becomes the default
         * Locale.
         */
        fun localized(context: Context, defaultLanguage: Locale): Context {
            val locale = localeOf(
                PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, null),
                defaultLanguage
            )
            Locale.setDefault(locale)
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            return context.createConfigurationContext(config)
        }
    }
}
