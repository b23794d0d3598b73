/*
 * Shows the data consent screen in Compose and passes its two user actions to the view model as
 * intents. State flows in from viewModel.state to DataConsentScreen, and routes flow out on
 * viewModel.events. Each route either navigates or opens a confirmation dialog. Confirming that
 * dialog closes the loop by sending ConfirmDeleteAppData back to the view model. Routes are
 * handled only while the fragment's lifecycle is at least STARTED.
 */
package com.selrobex.android.ui.data_consent.ui

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModel
import com.selrobex.android.ui.data_consent.viewmodel.DataConsentViewModelEvent
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import kotlinx.coroutines.flow.collectLatest
import com.selrobex.android.R
import routing.ComposeRouting
import androidx.compose.material3.windowsizeclass.WindowSizeClass

class DataConsentComposeFragment : AbstractComposeFragment2(FragmentInfo.dataConsent()) {

    val viewModel by viewModels<DataConsentViewModel>()

    override fun getScreenTitle(): String =
        getString(R.string.data_consent)

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.NewBlackText

    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Back

    /**
     * The screen's content comes from the view model's state flow, so no separate load step runs
     * in startDataLoad.
     */
    override fun isCachedContentAvailable(): Boolean = true

    override fun startDataLoad() {
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isMainThread: Boolean) {
        // Keyed on Unit, this effect starts once when the content enters composition and is not
        // relaunched on recomposition.
        LaunchedEffect(Unit) {
            observeEffects(this@DataConsentComposeFragment.lifecycle)
        }

        DataConsentScreen(
            viewState = viewModel.state.collectAsState().value,
            onUiEvent = { uiEvent ->
                when (uiEvent) {
                    DataConsentUiAction.DeleteAccountClicked.INSTANCE ->
                        viewModel.onIntent(DataConsentViewModelEvent.DeleteAccountClicked.INSTANCE)
                    DataConsentUiAction.PrivacyPolicyClicked.INSTANCE ->
                        viewModel.onIntent(DataConsentViewModelEvent.PrivacyPolicyClicked.INSTANCE)
                }
            }
        )
    }

    private suspend fun observeEffects(lifecycle: Lifecycle) {
        // repeatOnLifecycle cancels collection below STARTED and restarts it each time STARTED is
        // reached again, so routes are not acted on while stopped.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // collectLatest cancels unfinished handling of an older route when a newer one
            // arrives. The three object routes match by equality, while Confirmation matches by
            // type.
            viewModel.events.collectLatest { route ->
                when (route) {
                    ComposeRouting.Route.DeleteAccount -> navigateToDeleteAccount()
                    ComposeRouting.Route.AppLanguage -> navigateToAppLanguage()
                    ComposeRouting.Route.Startup -> navigateToStartup()
                    is ComposeRouting.Route.Confirmation -> showDeleteConfirmationDialog {
                        // Only the positive button triggers this. The deletion itself is left to
                        // the view model.
                        viewModel.onIntent(DataConsentViewModelEvent.ConfirmDeleteAppData.INSTANCE)
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the host activity is a BaseActivity. The extra marks the request as
     * coming from data consent.
     */
    private fun navigateToDeleteAccount() {
        (activity as? BaseActivity)?.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.DeleteAccount),
            Intent().putExtra("others_is_from_data_consent", true)
        )
    }

    /**
     * Follows the same pattern as navigateToDeleteAccount but adds two extras: a CameFromSource
     * value and a boolean flag.
     */
    private fun navigateToAppLanguage() {
        (activity as? BaseActivity)?.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.AppLanguageSelector),
            Intent()
                .putExtra(
                    "came_from",
                    AppLanguageSelectorComposeFragment.CameFromSource.DataConsent
                )
                .putExtra("others_is_from_privacy_policy", true)
        )
    }

    private fun navigateToStartup() {
        activity?.let { ctx ->
            ctx.startActivity(
                Intent()
                    .setClass(
                        ctx,
                        NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.Startup).activityClass
                    )
                    .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
            )
        }
    }

    private fun showDeleteConfirmationDialog(onConfirmed: () -> Unit) {
        // Without an attached activity there is no context for strings or a fragment manager, so
        // the dialog is skipped.
        val host = activity ?: return
        ConfirmationDialogHelper
            .createConfirmationFragment(
                host,
                { onConfirmed() },
                { },
                title = host.getString(R.string.data_consent_delete_account_confirmation_title),
                message = host.getString(R.string.delete_account_delete_confirmation),
                negativeButtonText = host.getString(R.string.cancel),
                positiveTextColor = ContextCompat.getColor(host, R.color.slate_blue),
                positiveButtonText = host.getString(R.string.btn_i_accept)
            )
            ?.apply { isCancelable = false }
            ?.show(host.supportFragmentManager, "deleteAppDataDialog")
    }
}
