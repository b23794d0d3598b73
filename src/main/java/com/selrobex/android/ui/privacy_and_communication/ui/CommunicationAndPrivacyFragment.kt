/*
 * Hosts the communication and privacy screen. In onViewCreated it connects a router to the view
 * model's actions and an events object to the binding. It then creates a binder that gets each
 * view state while the view lifecycle is active, and sets up the toolbar. The overrides tell the
 * base fragment to show a toolbar, which title to use and which action bar layout type applies.
 */
package com.selrobex.android.ui.privacy_and_communication.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.selrobex.android.cores.core_others.databinding.FragmentCommunicationAndPrivacyBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.privacy_and_communication.routing.CommunicationAndPrivacyRouter
import com.selrobex.android.ui.privacy_and_communication.viewmodel.CommunicationAndPrivacyViewModel
import com.selrobex.android.R.string as StringResources

class CommunicationAndPrivacyFragment : BaseFragment(FragmentLayouts.communicationAndPrivacy())  {
    override var bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCommunicationAndPrivacyBinding =
        FragmentCommunicationAndPrivacyBinding::inflate

    private var isReady = false

    /**
     * The delegate is created with the fragment and resolves the view model lazily, so
     * getViewModel returns one instance for the fragment's scope.
     */
    private val viewModelDelegate = viewModels<CommunicationAndPrivacyViewModel>()
    fun getViewModel() = viewModelDelegate.value

    override fun onLanguageSelectionEnded() {
        // do nothing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router is only built when a base activity is available, and its observer follows the
        // activity's lifecycle rather than the view's.
        getBaseActivity()?.run { CommunicationAndPrivacyRouter(this, getViewModel().actions) }
        
        // getBinding is cast to the type produced by bindingInflater. The events object and the
        // binder share that same binding.
        CommunicationAndPrivacyEvents(getBinding() as FragmentCommunicationAndPrivacyBinding, getViewModel())
        val binder = CommunicationAndPrivacyBinder(getBinding() as FragmentCommunicationAndPrivacyBinding)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so bind is
        // not called after that.
        getViewModel().viewState.observe(viewLifecycleOwner) { binder.bind(it) }
        setupToolbar()
    }
    
    override fun shouldShowToolbar() = true

    override fun getScreenTitle(): String = getString(StringResources.communication_and_privacy)

    override fun shouldRetainState() = isReady

    override fun getActionBarLayoutType() = ActionBarLayoutType.PrivacyAndCommunication
}
