/*
 * Holds a replaceable SocialLoginFlow whose default methods do nothing, so callers can use it
 * safely before a real flow is assigned.
 */
package app.recipe.widget

import android.app.Activity
import android.content.Intent

object ActivityListenerHolder {
    @JvmStatic
    var listener: SocialLoginFlow = object : SocialLoginFlow {
        override fun startLogin(activity: Activity, support: SocialLoginListener) {}
        override fun handleActivityResult(activity: Activity, support: SocialLoginListener,
                                          requestCode: Int, resultCode: Int, data: Intent) {}
        override fun clearSession() {}
    }
}
