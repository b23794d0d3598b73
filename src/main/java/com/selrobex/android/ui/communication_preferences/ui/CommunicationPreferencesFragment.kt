/*
 * Hosts the communication preferences screen. When the view is created, it connects a router to
 * the view model's router events, a binder between the view binding and the view model, and a
 * renderer that redraws the binding from each view state. A page view is logged only on a fresh
 * creation. Every resume hands the view model a NotificationManagerCompat built from the current
 * context.
 */
package com.selrobex.android.ui.communication_preferences.ui

import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import com.selrobex.android.cores.core_others.databinding.FragmentCommunicationPreferencesBinding
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.communication_preferences.routing.CommunicationPreferencesRouter
import com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringResources

class CommunicationPreferencesFragment : BaseFragment(FragmentLayouts.communicationPreferencesLayout()) {
    override val bindingInflater = FragmentCommunicationPreferencesBinding::inflate
    override val title: String
        get() = getString(StringResources.communicationPreferences)
    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.NewBlackText
    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Back
    override val shouldShowToolbar: Boolean
        get() = true
    val viewModel: CommunicationPreferencesViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No router is set up if getBaseActivity returns null, so routing events would then go
        // unhandled.
        getBaseActivity()?.let { CommunicationPreferencesRouter(it, viewModel.routerAction) }
        CommunicationPreferencesBinder(binding, viewModel)
        // The view state is observed with viewLifecycleOwner, so the renderer stops receiving
        // states when the view is destroyed even if the fragment instance lives on.
        CommunicationPreferencesRenderer(binding)
            .let { viewModel.viewState.observe(viewLifecycleOwner) { state -> it.bind(state) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a fresh creation, so recreating the fragment from saved state does
        // not log the page view again.
        if (savedInstanceState == null) {
            launch {
                getAvoHelper().getAvo().pageViewCommunicationPreferences()
            }
        }
    }

    override fun onLanguageSelectionEnded() {}

    /**
     * Nothing in this class changes retainState, so shouldRetainState reports false here.
     */
    private var retainState = false
    override val shouldRetainState: Boolean
        get() = retainState

    override fun onResume() {
        super.onResume()
        // This runs on every resume, which includes coming back from the system notification
        // settings screen that the router can open.
        viewModel.setNotificationManager(NotificationManagerCompat.from(requireContext()))
    }
}
