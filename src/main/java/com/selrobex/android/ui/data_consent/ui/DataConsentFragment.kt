/*
 * Shows the data consent screen with a toolbar and back icon, and on view creation connects the
 * view model to three collaborators: a router for navigation actions, a controller given the
 * binding and view model, and a binder that renders each emitted view state. None of them is
 * stored, so their constructors and observers carry all the wiring.
 */
package com.selrobex.android.ui.data_consent.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.data_consent.routing.DataConsentRouter
import com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel
import databinding.FragmentDataConsentBinding
import com.selrobex.android.R.string as StringResources

class DataConsentFragment : BaseConsentFragment(FragmentLayouts.dataConsent()) {
    override fun getBindingInflater(): Function3<LayoutInflater, ViewGroup?, Boolean, FragmentDataConsentBinding> =
        FragmentDataConsentBinding::inflate

    override var hasBackNavigation: Boolean = false

    /**
     * Scoped to this fragment, so the same view model instance is kept across configuration
     * changes.
     */
    val viewModel: DataConsentViewModel by viewModels()

    /**
     * Intentionally empty: finishing language selection triggers nothing on this screen.
     */
    override fun onLanguageSelectionEnded() {
    }

    override fun getScreenTitle(): String =
        getString(StringResources.data_consent_title)

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.NewBlackText

    override fun getIconType(): BaseActivity.IconType =
        BaseActivity.IconType.Back

    override fun shouldShowToolbar(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a base activity no router is created and routing actions go unobserved.
        getBaseActivity()?.let {
            DataConsentRouter(it, viewModel.getRoutingAction())
        }

        DataConsentController(getBinding() as FragmentDataConsentBinding, viewModel)

        DataConsentBinder(getBinding() as FragmentDataConsentBinding).let {
            // Observing with the view lifecycle stops rendering once the view is destroyed, while
            // the view model outlives it.
            viewModel.getViewState().observe(viewLifecycleOwner, it::bind)
        }
    }

}
