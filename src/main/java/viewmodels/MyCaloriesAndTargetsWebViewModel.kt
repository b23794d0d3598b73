package viewmodels

import android.app.Application
import com.selrobex.android.viewmodel.AbstractViewModel

/**
 * Keeps, across configuration changes, the my-goals web page last shown and whether it must be
 * loaded again because the calorie target was changed on its native screen.
 */
class MyCaloriesAndTargetsWebViewModel(application: Application) : AbstractViewModel(application) {
    private var currentUrl: String? = null
    private var reloadRequired = false

    fun getCurrentUrl(): String? = currentUrl

    fun setCurrentUrl(url: String?) {
        currentUrl = url
    }

    fun isReloadRequired(): Boolean = reloadRequired

    fun setReloadRequired(required: Boolean) {
        reloadRequired = required
    }
}
