package com.selrobex.android.features.feature_weight.view_model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import injection.PreferencesFactory
import kotlinx.coroutines.launch

class JournalEntryViewModel(application: Application) : AbstractViewModel(application) {

    var journalEntries: List<Any>? = null
    var isEditMode = false
    var isChanged = false
    var isSaving = false
    var isDeleted = false
    /**
     * Set only by loadViewData, and null until loading finishes or when no account was loaded.
     */
    var account: Account? = null
        private set
    var journalNote: String = ""

    /**
     * Loading starts as soon as the view model is created.
     */
    init {
        viewModelScope.launch {
            val state = viewState
            state.p(loadState(application))
        }
    }

    override suspend fun loadViewData(context: Context) {
        val commonVariables = CommonVariables.getInstance(Utils.getCurrentDateInt())
        // Today's shared CommonVariables is refreshed with a freshly loaded account before its
        // account is read back.
        commonVariables.update(context, CommonVariables.loadAccount(context), true)
        val loadedAccount = commonVariables.account
        account = loadedAccount
        if (loadedAccount != null) {
            val preferencesProvider = PreferencesFactory().create(context)
            // Stored preferences overwrite whatever measure settings the loaded account carried.
            loadedAccount.measureSettings = preferencesProvider.loadMeasureSettings(context)
        }
    }
}
