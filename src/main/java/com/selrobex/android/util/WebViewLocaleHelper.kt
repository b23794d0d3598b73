package com.selrobex.android.util

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import android.webkit.WebView
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The first WebView made in a process loads the WebView package's resources and resets the
 * application's configuration to the device language. This makes that first WebView up front, on
 * the main thread, and then puts the app's language back, so screens with web content later keep
 * the language the user chose.
 */
class WebViewLocaleHelper(context: Context) {

    private val appContext: Context = context.applicationContext ?: context

    fun initialize(scope: LifecycleCoroutineScope) {
        val appLocale = appContext.resources.configuration.locales[0] ?: return
        scope.launch(Dispatchers.Main) {
            try {
                WebView(appContext).destroy()
            } catch (e: Exception) {
                // No WebView provider on this device: nothing resets the locale either.
                DebugLog.logException(TAG, e)
                return@launch
            }
            val resources = appContext.resources
            if (resources.configuration.locales[0] != appLocale) {
                val configuration = Configuration(resources.configuration)
                configuration.setLocales(LocaleList(appLocale))
                @Suppress("DEPRECATION")
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
    }

    private companion object {
        const val TAG = "WebViewLocaleHelper"
    }
}
