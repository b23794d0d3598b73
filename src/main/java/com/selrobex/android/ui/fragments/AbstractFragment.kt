package com.selrobex.android.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.AbstractFragment2
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.dialogs.DialogCallbacks
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AbstractFragment : AbstractFragment2() {

    class EmptyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {}
    }

    class EmptyDialogListener : DialogCallbacks {
        override fun onConfirm() {
        }

        override fun onDismiss() {
        }
    }

    fun goCustomiseMealHeadings(intent: Intent?) {
        launch {
            var intentNotNull = intent
            // A missing intent falls back to one whose came_from is SETTINGS_MEAL.
            if (intent == null) {
                intentNotNull = Intent().apply {
                    putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                    )
                }
            }
            toggleBenefitsFlag(intentNotNull)
        }
    }

    fun goSubscriptionProductsFromRecipeDetailsHostFragment(cameFrom: NewPremiumInterceptFragment.CameFromSource) {
        launch(Dispatchers.Main) {
            val intent = Intent().apply {
                putExtra("came_from", cameFrom)
            }
            goToPremiumOrLogin(intent)
        }
    }

    fun goSubscriptionProductsFragmentWithResult(intent: Intent?) {
        launch {
            // Credentials are read on the IO dispatcher, and the checks below resume on the
            // coroutine's own context.
            val c = withContext(Dispatchers.IO) {
                Credentials.loadCredentials(context as Context)
            }.let {
                // If no credentials can be loaded, the coroutine ends here and nothing is shown or
                // navigated to.
                it ?: return@launch
            }
            // The login check runs before the expiry check, so a logged-out user never sees the
            // subscription dialog.
            if (!c.isLoggedIn()) {
                // A null intent stays null, so no request code 1011 is attached in that case.
                onLoginRequired(intent?.apply { putExtra("page_request_code", 1011) })
                return@launch
            }
            // An expired subscription shows the dialog and stops before the intercept screen.
            if (PremiumStatusManager.getInstance().isExpiredState()) {
                InvalidSubscriptionDialog.show(requireActivity(), premiumInterceptCallback::onPositiveActionClicked)
                return@launch
            }
            goToPremiumInterceptCompose(intent)
        }
    }

    fun goMealPlannerIndex(intent: Intent?) {
        launch {
            // A missing intent becomes an empty Intent with no came_from extra.
            val i = intent ?: Intent()
            goToPremiumOrLogin(i)
        }
    }

    fun goCustomiseMealHeadingsForResult(intent: Intent?) {
        launch {
            val intentNotNull = intent ?: Intent().apply {
                putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                )
            }
            goToPremiumOrLogin(intentNotNull)
        }
    }

    fun goJalneVexSelectionForResult(intent: Intent?) {
        launch {
            val intentNotNull = intent ?: Intent().apply {
                putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.COPY_FOOD
                )
            }
            goToPremiumOrLogin(intentNotNull)
        }
    }
}
