/*
 * Provides the notification settings screen as a view-binding fragment with a back icon and a
 * black-text action bar. Once the view exists, onViewCreated links the view model's routing data
 * to the fragment and the view model to the binding, then renders every view-state update through
 * NotificationSettingsBinder.
 */
package com.selrobex.android.features.feature_community.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.fragmentaction.FragmentActionBinder
import app.notify.binding.NotificationSettingsBinder
import databinding.NotificationSettingsFragmentBinding
import viewmodelbinding.SettingsViewModelBinder
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.viewmodel.NotificationSettingsViewModel
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractViewBindingFragment
import analytics.AnalyticsSource
import com.selrobex.android.R.string as StringIds

class NotificationSettingsFragment : AbstractViewBindingFragment<NotificationSettingsFragmentBinding>(
    CommunityScreenType.notificationSettings
) {
    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.NewBlackText

    override fun getScreenTitle(): String? =
        getString(StringIds.notificationSettingsTitle)
    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Back
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> NotificationSettingsFragmentBinding = { layoutInflater, parent, attachToParent ->
        NotificationSettingsFragmentBinding.inflate(layoutInflater, parent, attachToParent)
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun startDataLoad() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These binders are created without being stored in a field, so all their effect comes
        // from what they receive when constructed.
        FragmentActionBinder(this, settingsViewModel.getRoutingData())
        SettingsViewModelBinder(binding, settingsViewModel)
        NotificationSettingsBinder(binding).let { biding ->
            settingsViewModel.getViewState().observe(viewLifecycleOwner, Observer(biding::bind))
        }
    }

    /**
     * viewModels() creates the fragment-scoped instance lazily on first access in onViewCreated
     * and keeps it across configuration changes.
     */
    val settingsViewModel: NotificationSettingsViewModel by viewModels()

    /**
     * Settings is the only constant, and it serves as both an AnalyticsSource and an
     * ICameFromSource.
     */
    enum class CameFromSource : AnalyticsSource, ICameFromSource {
        Settings;

        override val analyticsString: String get() = ""
    }
}
