/*
 * Keeps the account's weight records for the add-exercise screen as a list sorted newest date
 * first. init launches loadData and puts its result in dataResult. prepareData loads the Account
 * from the store; when that fails, it uses Account.get and saves that copy.
 */
package com.selrobex.android.features.feature_exercise.view_model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.features.feature_exercise.ui.ExerciseCheckedItemHolder
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.TreeSet

class ExerciseAddFragmentViewModel(application: Application) : AbstractViewModel(application) {

    var isLoaded = false
    var isDirty = false

    private var account: Account? = null

    var items: ArrayList<DailyEntry>? = null
        get
        private set

    var lastValue: Double = Double.MIN_VALUE

    val entries = ArrayList<ExerciseCheckedItemHolder>()

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        var account = Account()
        // Only a result of true counts as loaded, so both false and null take the fallback.
        if (account.loadFromStore(context) != true) {
            account = Account.get(context)
            account.saveToStore(context)
        }
        // The TreeSet treats entries whose dateInt values compare equal as duplicates and keeps
        // the first one added. With dateInts 3, 5 and 5, items becomes [5, 3].
        val set = TreeSet<DailyEntry> { entry1, entry2 -> compareByDate(entry1, entry2) }
        account.weightRecords?.let { set.addAll(it) }

        items = ArrayList(set)
        this.account = account
    }

    companion object {
        // Newest dates first
        private fun compareByDate(entry1: DailyEntry, entry2: DailyEntry): Int =
            entry2.dateInt.compareTo(entry1.dateInt)
    }
}
