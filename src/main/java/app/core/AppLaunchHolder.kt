/*
 * Keeps one static AppLaunchListener, replaceable through setListener, that starts as a no-op so
 * launches and errors can be reported before a real listener is set.
 */
package app.core

import android.content.Context
import android.content.Intent

object AppLaunchHolder{
    /**
     * Default implementation does nothing
     * */
    private var listener: AppLaunchListener = object : AppLaunchListener {
        override fun onLaunch(appContext: Context, intent: Intent) {

        }

        override fun onError(appContext: Context, errorStringRes: Int) {

        }

    }

    @JvmStatic
    fun getListener(): AppLaunchListener {
        return listener
    }

    @JvmStatic
    fun setListener(listener: AppLaunchListener) {
        this.listener = listener
    }
}
