package navigation

import androidx.lifecycle.LiveData
import com.selrobex.android.ui.fragments.AbstractFragment

/**
 * Carries out the terms screen's routes on its fragment while the fragment's view exists.
 */
class RouteObserver(
    private val fragment: AbstractFragment,
    routes: LiveData<TermsAgreementRouting.Route>,
) {
    init {
        routes.observe(fragment.viewLifecycleOwner) { route ->
            when (route) {
                TermsAgreementRouting.Route.ShowLoading -> fragment.showLoading()
                TermsAgreementRouting.Route.HideLoading -> fragment.hideLoading()
                null -> Unit
            }
        }
    }
}
