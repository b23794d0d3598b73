/*
 * Holds a replaceable ViewController whose default implementation has an empty body for every
 * method, including the suspend ones, until a real controller is assigned.
 */
package app.recipe.widget

import android.app.Activity
import android.content.Context

object LifecycleHolder {
    @JvmStatic
    var listener: ViewController = object : ViewController {
        override suspend fun fetchPage(fragment: Context?, errorCode: Int) {}
        override fun bindContext(context: Context) {}
        override fun refresh() {}
        override fun release() {}
        override fun updateState(first: Boolean, second: Boolean) {}
        override fun bindActivity(activity: Activity) {}
        override suspend fun fetchAll(context: Context?) {}
    }
}
