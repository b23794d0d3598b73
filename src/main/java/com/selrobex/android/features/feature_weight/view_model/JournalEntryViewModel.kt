package com.selrobex.android.features.feature_weight.view_model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch

class JournalEntryViewModel(application: Application) : AbstractViewModel(application) {

    var journalEntries: List<Any>? = null
    var isEditMode = false
    var isChanged = false
    var isSaving = false
    var isDeleted = false
    /**
     * Set only by prepareData, and null until loading finishes or when no account was loaded.
     */
    var account: Account? = null
        private set
    var journalNote: String = ""
    // The screen's state kept across recreation: opened from the feed (a post that may be a
    // weigh-in), where it was opened from, the weigh-in choice, a save in progress, the inputs
    // left disabled by a pending save, and the weight warnings awaiting confirmation.
    var isFromFeed = false
    var weighInEntryPointSource = ""
    var savedIsWeightIn = false
    var isLoading = false
    var isFormDataDirty = false
    var establishNotFromFeed = false
    var alertMessage: List<String>? = null

    /** The origin named in the community post event: a weigh-in from the feed or from the weight page. */
    fun timelineDialogIsFromFeed(): String = if (isFromFeed) "weigh_in_from_feed" else "weigh_in"

    /**
     * Loading starts as soon as the view model is created.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        val commonVariables = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt())
        // Today's shared CommonVariables is refreshed with a freshly loaded account before its
        // account is read back.
        commonVariables.setAccountAndNotify(context, CommonVariables.hardRefreshAccount(context), true)
        val loadedAccount = commonVariables.account
        account = loadedAccount
        if (loadedAccount != null) {
            val preferencesProvider = WidgetComponentProvider().getUtilityHelper(context)
            // The stored weight measure overwrites whatever measure the loaded account carried.
            loadedAccount.weightMeasure = preferencesProvider.getWidgetWeightMeasure(context)
        }
    }
}
