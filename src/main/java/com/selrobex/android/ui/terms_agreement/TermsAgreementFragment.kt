/*
 * Shows a web page for the terms of use or the privacy policy, choosing the title from the view
 * model's isTerms flag. onCreateView inflates FrameWebBinding, then onViewCreated passes the web
 * view to setupWebView, attaches TermsWebViewController and binds each ViewState to the web view
 * through ViewStateBinder, which loads the URL. onViewCreated depends on onCreateView having set
 * the binding first. The binding is cleared in onDestroyView, so later view access through the
 * safe calls does nothing.
 */
package com.selrobex.android.ui.terms_agreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FrameWebBinding
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.AbstractFragment
import navigation.RouteObserver

class TermsAgreementFragment : AbstractFragment(NavigationTarget.terms()) {

    private var binding: FrameWebBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The root is not attached to the container here because the fragment manager adds the
        // returned view itself.
        binding = FrameWebBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun startDataLoad() {
        // Reserve
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun setToolbarElevation(show: Boolean) {
        // The argument is ignored and false is always passed, so this screen never shows toolbar
        // elevation.
        super.setToolbarElevation(false)
    }

    /**
     * A true isTerms gives the terms title, while false or a null state gives the privacy policy
     * title.
     */
    override fun getScreenTitle(): String = getString(
        if (termsViewModel.state?.isTerms == true) {
            StringIds.termsOfUseTitle
        } else {
            StringIds.privacyPolicyTitle
        }
    )

    override fun getViewModelClass(): Class<*> = TermsAgreementFragmentViewModel::class.java

    val termsViewModel: TermsAgreementFragmentViewModel
        get() = super.getViewModel() as TermsAgreementFragmentViewModel

    fun redirectToFoodJournal() {
        // do nothing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.webView?.let {
            setupWebView(it)
        }
        RouteObserver(this, termsViewModel.routeLiveData)
        binding?.let {
            TermsWebViewController(it, termsViewModel)
            // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so the
            // binder never touches a released binding.
            termsViewModel.viewStateLiveData.observe(viewLifecycleOwner, ViewStateBinder(it)::bind)
        }
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.New

    companion object {
        private const val TAG = "TermsAgreementFragemnt"
        private const val SCREEN_NAME = "TermsAgreement"
    }
}
