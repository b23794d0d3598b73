package app.core

import android.content.Context
import android.content.Intent

/**
 * Told about app launches, foregrounding and food diary changes; AppLaunchHolder holds the one in
 * use. The calls with a default body do nothing unless a listener overrides them.
 */
interface AppLaunchListener {
    fun onLaunch(appContext: Context, intent: Intent)

    fun onLaunch(appContext: Context, firstDayOfWeek: Int) {}

    fun onError(appContext: Context, errorStringRes: Int)

    fun onAppForegrounded(appContext: Context, firstDayOfWeek: Int) {}

    fun onFoodJournalChanged(appContext: Context, firstDayOfWeek: Int) {}
}
