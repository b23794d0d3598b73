/*
 * Copies the account, credentials, week start, parsed current weight and saved-state extras into
 * the weigh-in state in one update. The current value is converted from pounds when the account
 * measures in pounds. The account's weight records are re-indexed by date.
 */
package com.selrobex.android.features.feature_weight.view_model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.util.Utils

suspend fun SolriLorViewModel.loadViewData(context: Context, currentValue: Double?, account: Account?) {
    // Returns without change when the state holder is not mutable, while a null current state
    // value throws.
    val stateData = weighInStateData as? MutableLiveData<SolriLorViewModel.State> ?: return
    val state = checkNotNull(stateData.value)
    val credentials = Credentials.load(context)
    val firstDayOfWeek = Utils.getFirstDayOfWeek()
    // Without both a value and an account, Double.MIN_VALUE, the smallest positive double, is
    // stored instead of zero.
    val curValue = if (currentValue != null && account != null) {
        if (WeightMeasure.Lb == account.weightMeasure) {
            Weight.fromPounds(currentValue)
        } else {
            currentValue
        }
    } else {
        Double.MIN_VALUE
    }
    val note = savedStateHandle.get<String>("others_weight_note") ?: ""
    val type = savedStateHandle.get<Int>("others_weight_type")
        ?.let { WeightType.fromValue(it) }
    val isJournalEntry = savedStateHandle.get<Boolean>("others_is_journal_entry") ?: false
    val weightRecords = account?.weightRecords
    // Keyed by dateInt, so a later record with the same date replaces an earlier one.
    val records = mutableMapOf<Int, DailyEntry>()
    if (account != null && weightRecords != null) {
        weightRecords.forEach { dv ->
            records[dv.dateInt] = dv
        }
    }
    stateData.value = state.copy(
        credentials = credentials,
        firstDayOfWeek = firstDayOfWeek,
        isSaveButtonEnabled = true,
        currentValue = curValue,
        account = account,
        type = type,
        isJournalEntry = isJournalEntry,
        weightRecords = records,
        weightNote = note
    )
}
