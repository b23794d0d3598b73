/*
 * Shows the contact-us page in a web view. The fragment inflates a FrameWebBinding, then on view
 * creation hands it and the shared view model to three helpers: one reports load progress, one
 * observes the view model's URL LiveData, and one sets up the web view. The binding is only valid
 * between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.contact_us_embedded.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ui.binding.FrameWebBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.contact_us_embedded.viewmodel.ContactUsEmbeddedViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import contactus.ContactUsObserver
import com.selrobex.android.R.string as StringIds

class ContactUsEmbeddedFragment : AbstractFragment(com.selrobex.android.ui.NavigationTarget.contactUsEmbedded()) {
    val viewModel by viewModels<ContactUsEmbeddedViewModel>()
    private var binding: FrameWebBinding? = null

    override fun isCachedContentAvailable() = true

    fun redirectToFoodJournal() {}

    override fun getActionBarLayoutType() = ActionBarLayoutType.New

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FrameWebBinding.inflate(LayoutInflater.from(requireContext()))

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-armed on every view creation, so the view model's onResume signals content ready once
        // more for this view.
        viewModel.pendingLoad = true
        binding?.let { bindingNotNull ->
            WebViewProgressBinder(bindingNotNull, viewModel)
        }

        // The URL observer is attached only while a host activity exists; the progress binder and
        // configurator are set up either way.
        if (baseActivity != null) {
            binding?.let { bindingNotNull ->
                ContactUsObserver(this, bindingNotNull, viewModel.urlLiveData)
            }
        }
        binding?.let { bindingNotNull ->
            WebViewConfigurator(viewModel, bindingNotNull)
        }
    }

    override fun startDataLoad() {}

    override fun getScreenTitle(): String {
        return getString(StringIds.contactUsTitle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view hierarchy be released while the fragment instance
        // lives on.
        binding = null
    }

    override fun setToolbarElevation(show: Boolean) {
        // Always passes false, so this screen's toolbar never shows elevation, whatever show is.
        super.setToolbarElevation(false)
    }
}
