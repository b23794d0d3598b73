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
