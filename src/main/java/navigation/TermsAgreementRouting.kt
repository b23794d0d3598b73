package navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Routes of the terms / privacy policy screen: the page's loading indicator is shown when the
 * WebView starts a page and hidden once the page is loaded.
 */
class TermsAgreementRouting {

    sealed class Route {
        object ShowLoading : Route()
        object HideLoading : Route()
    }

    private val routes = MutableLiveData<Route>()

    fun routeLiveData(): LiveData<Route> = routes

    fun onLoadingStarted() {
        routes.value = Route.ShowLoading
    }

    fun onPageLoaded() {
        routes.value = Route.HideLoading
    }
}
