/*
 * Hosts the communication preferences screen and connects its Compose content to
 * CommunicationPreferencesViewModel. Clicks from the screen reach handleUiEvent, which passes each
 * one to the view model as an intent. The view model answers through routingFlow, and this
 * fragment turns those effects into navigation or the system notification settings. A page view is
 * tracked once when the fragment is first created. Notification badge state is refreshed on every
 * resume.
 */
package com.selrobex.android.ui.communication_preferences.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesEvent
import com.selrobex.android.ui.communication_preferences.viewmodel.CommunicationPreferencesViewModel
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import app.analytics.AvoEventTracker
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.selrobex.android.R
import communicationpreferences.ComposeRouting

class CommunicationPreferencesComposeFragment :
    AbstractComposeFragment2(NavigationTarget.communicationPreferences()) {

    private val viewModel: CommunicationPreferencesViewModel by viewModels()

    override fun startDataLoad() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the fragment is being recreated, for example after a
        // configuration change, so the page view is tracked only on first creation.
        if (savedInstanceState == null) {
            launch {
                (getAvoHelper().saveData() as AvoEventTracker)
                    .trackPageViewCommunicationPreferences()
            }
        }
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isLoading: Boolean) {
        // The Unit key starts this effect once when renderContent enters composition, so
        // recompositions do not start a second collector.
        LaunchedEffect(Unit) {
            collectEffects(lifecycle)
        }
        CommunicationPreferencesScreen.Content(
            viewModel = viewModel,
            onUiEvent = ::handleUiEvent
        )
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun getScreenTitle(): String = getString(R.string.communicationPreferencesTitle)

    /**
     * Refreshing here runs again when the user comes back from the system notification settings,
     * so any change they made there shows up.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateBadgeState(NotificationManagerCompat.from(requireContext()))
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    /**
     * Each UI event maps one-to-one to the view-model event of the same name, and the fragment
     * handles none of them itself.
     */
    private fun handleUiEvent(uiEvent: CommunicationPreferencesUiEvent) {
        when (uiEvent) {
            CommunicationPreferencesUiEvent.TurnOnNotificationsClicked.INSTANCE ->
                viewModel.processIntent(CommunicationPreferencesEvent.TurnOnNotificationsClicked.INSTANCE)
            CommunicationPreferencesUiEvent.PushNotificationsSwitchClicked.INSTANCE ->
                viewModel.processIntent(CommunicationPreferencesEvent.PushNotificationsSwitchClicked.INSTANCE)
            CommunicationPreferencesUiEvent.EmailsSwitchClicked.INSTANCE ->
                viewModel.processIntent(CommunicationPreferencesEvent.EmailsSwitchClicked.INSTANCE)
            CommunicationPreferencesUiEvent.PrivacyPolicyClicked.INSTANCE ->
                viewModel.processIntent(CommunicationPreferencesEvent.PrivacyPolicyClicked.INSTANCE)
        }
    }

    private suspend fun collectEffects(lifecycle: Lifecycle) {
        // Collection runs only while the lifecycle is at least STARTED. It is cancelled on stop
        // and restarts on the next start, so no activity or settings screen is launched while the
        // fragment is in the background.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.routingFlow.collectLatest { effect ->
                when (effect) {
                    is ComposeRouting.Effect.OpenAppLanguageSelector -> {
                        // The intent carries the source screen under "came_from" plus the
                        // "others_is_from_privacy_policy" flag for whatever showPrivacyPolicy
                        // opens.
                        showPrivacyPolicy(
                            Intent()
                                .putExtra(
                                    "came_from",
                                    AppLanguageSelectorComposeFragment.CameFromSource.CommunicationPreferences
                                )
                                .putExtra("others_is_from_privacy_policy", true)
                        )
                    }

                    is ComposeRouting.Effect.OpenNotificationSettings -> openAppNotificationSettings()
                }
            }
        }
    }

    private fun openAppNotificationSettings() {
        val intent = Intent()
        val context = context
        // Greater than N_MR1 means API 26 and above, where the settings screen reads the package
        // from EXTRA_APP_PACKAGE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName ?: "")
        } else {
            // Older platforms read the package and uid from these legacy extras
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", context?.packageName)
            intent.putExtra("app_uid", context?.applicationInfo?.uid)
        }
        // A detached fragment has a null context, and then no settings screen is started.
        this.context?.startActivity(intent)
    }
}
