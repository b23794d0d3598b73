// Replacement for Lingver (com.yariksoffice:lingver), which no registry serves. It sets the locale it
// is given as the default locale and on the configuration of the given context's resources and of
// the application's, so strings and formats read after it come in that language.
package com.yariksoffice.lingver

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

class Lingver private constructor(private val application: Application) {

    fun setLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        applyTo(context, locale)
        if (context !== application) applyTo(application, locale)
    }

    private fun applyTo(context: Context, locale: Locale) {
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocales(LocaleList(locale))
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        private var instance: Lingver? = null

        @JvmStatic
        fun init(application: Application): Lingver = Lingver(application).also { instance = it }

        /** The instance that init made; it must run first, from the Application. */
        @JvmStatic
        fun getInstance(): Lingver = checkNotNull(instance) { "Lingver.init(Application) was not called" }
    }
}
