/*
 * Backs the delete-account screen. Creation loads the base class's data into dataResult once. A
 * delete click opens a confirmation dialog through routing. On confirmation it shows loading and
 * may log an analytics event. It then either withdraws the terms consent, for a default entity, or
 * runs the account-deletion use case. Either call's trailing callback turns off feature two and
 * dismisses the dialog, and both callbacks end loading.
 */
package com.selrobex.android.features.feature_delete_account.ui.view_model

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.features.feature_delete_account.usecase.DeleteAccountUseCaseContract
import com.selrobex.android.viewmodel.AbstractViewModel
import deleteaccount.DeleteAccountDialogHost
import domain.SaveUserConsent
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * The constructor casts applicationContext to Application, so callers must pass an Application
 * instance or construction throws ClassCastException.
 */
class DeleteAccountViewModel(
    applicationContext: Context,
    private val routing: DeleteAccountDialogHost,
    private val deleteAccountUseCase: DeleteAccountUseCaseContract,
    private val saveUserConsent: SaveUserConsent,
    private val iterableHelper: IterableHelper
) : AbstractViewModel(applicationContext as Application) {

    /**
     * Navigation actions come straight from routing, so the view observes whatever the dialog host
     * emits.
     */
    val navigationState = routing.actions

    init {
        viewModelScope.launch {
            // This runs once per ViewModel instance. Because prepareData is empty, loadData adds
            // no preparation of its own here.
            dataResult.value = loadData(applicationContext as Application)
        }
    }

    override suspend fun prepareData(context: Context) {
        // Nothing to prepare
    }

    fun onDeleteButtonClicked() {
        // The block runs only once the user confirms. `it` is the dialog's Bundle, which
        // trackOptInDeletion reads.
        routing.showConfirmationDialog {
            viewModelScope.launch {
                startLoading()
                trackOptInDeletion(getApplication(), it)

                EntityInstanceHolder.getInstance()?.getEntityId()
                // If no entity instance exists, the null-safe comparison is false, so the real
                // account deletion runs.
                if (EntityInstanceHolder.getInstance()?.isDefault() == true) {
                    // Withdraw the terms consent instead of deleting the account
                    val saveRequest = SaveUserConsent.SaveUserConsentToServerParams(
                        consent = false,
                        entity = ConsentType.TermsAndConditions,
                        text = GeneralUtilsHolder.generalUtils.formatUtcDate(
                            Calendar.getInstance().time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
                        ),
                    )
                    // The first callback only ends loading and leaves the dialog open. The
                    // trailing callback also disables the feature and dismisses the dialog.
                    saveUserConsent.execute(
                        saveRequest,
                        {
                            finishLoading()
                        }
                    ) {
                        finishDeletion()
                        finishLoading()
                    }
                } else {
                    // The request carries no arguments, so the use case alone decides which
                    // account is removed.
                    deleteAccountUseCase.execute(
                        DeleteAccountUseCaseContract.DeleteAccountRequest(),
                        {
                            finishLoading()
                        }
                    ) {
                        finishDeletion()
                        finishLoading()
                    }
                }
            }
        }
    }

    private fun finishDeletion() {
        ApplicationUtils.getInstance().setFeatureTwoEnabled(false)
        routing.dismissDialog()
    }

    /**
     * The event is sent only when the Bundle marks the flow as coming from the data opt-in. A
     * missing key counts as false.
     */
    private suspend fun trackOptInDeletion(application: Context, arguments: Bundle) {
        if (arguments.getBoolean("is_from_existing_user_data_opt_in", false)) {
            IAnalyticsUtils.trackEvent(
                application,
                "account_delete",
                "delete_account",
                entity = "account",
                featureIsPremium = false,
                action = "delete",
                extraParams = arrayOf(
                    "origin" to "data_consent"
                )
            )

        }
    }

}
