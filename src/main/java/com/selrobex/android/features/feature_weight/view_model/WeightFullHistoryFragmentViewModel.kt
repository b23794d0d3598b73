/*
 * Loads the account's weight history through the use case, flattens it into year-grouped display
 * rows and exposes them as view state, then passes a chosen weight entry back to whoever opened
 * the screen. prepareData hands two callbacks to the use case; on success onAccountLoaded builds
 * the rows off the main thread and writes them into stateLiveData on the main thread, and the
 * mapper turns each new State into a ViewState. sendWeightResult uses the ResultReceiver that
 * onAccountLoaded copied from SavedStateHandle, so before the account arrives no result can be
 * sent.
 */
package com.selrobex.android.features.feature_weight.view_model

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.viewmodel.ScreenActions
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.model.MealPlanDateSlot
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.features.feature_weight.mapper.WeightFullHistoryStateMapper
import com.selrobex.android.features.feature_weight.ui.fragments.WeightHistoryFragment
import com.selrobex.android.features.feature_weight.usecase.AccountGetFullHistoryWeight
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import navigation.WeightFullHistoryRouting

class WeightFullHistoryFragmentViewModel(
    appContext: Context,
    private val routing: WeightFullHistoryRouting,
    private val accountGetFullHistoryWeight: AccountGetFullHistoryWeight,
    private val stateHandle: SavedStateHandle
) : AbstractViewModel(appContext as Application) {

    /**
     * Declared as LiveData but built as a MutableLiveData with a default State, so its value
     * starts non-null; writers reach the setter through an is-check.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    private val weightStateMapper = WeightFullHistoryStateMapper(appContext)

    /**
     * Re-runs the mapper on every State change, so the ViewState is always derived and never
     * stored directly.
     */
    private val viewStateLiveData = stateLiveData.transformLiveData {
        weightStateMapper.toFullHistoryState(it)
    }

    private val viewDataLiveData = routing.actions

    init {
        // The base class's loadData result is kept in its dataResult.
        viewModelScope.launch {
            dataResult.value = loadData(appContext as Application)
        }
    }

    // Failures of the full history request are ignored.
    private fun consumeRemoteResult(result: RemoteOpResult) { }

    private fun onAccountLoaded(account: Account) {
        viewModelScope.launch {
            // Row building walks every record and creates a Calendar per record, so it runs on
            // Default; only the state write moves back to Main.immediate, since LiveData.value
            // must be set on the main thread.
            withContext(Dispatchers.Default) {
                // Only records dated up to today's date int are included.
                val translatedRecord = buildViewRecords(account.getWeightRecordsUpTo(Utils.getTodayDateInt()))

                withContext(Dispatchers.Main.immediate) {
                    if (stateLiveData is MutableLiveData) {
                        // Reached only with a non-null value, because the initial State is never
                        // replaced by null.
                        val stateValue = stateLiveData.value ?: throw IllegalStateException("Required value was null.")
                        stateLiveData.value = stateValue.copy(
                            fullHistoryAccount = account,
                            translatedRecords = translatedRecord,
                            resultReceiver = stateHandle.get<Any>("result_receiver_result_receiver") as ResultReceiver?
                        )
                    }
                }
            }
        }
    }

    // Adds a header row whenever the year changes; a record followed by another year gets its own row type.
    private fun buildViewRecords(weightRecords: Array<DailyEntry>): ArrayList<MealPlanDateSlot> {
        val viewRecords = ArrayList<MealPlanDateSlot>()
        var lastEntryCount = Int.MIN_VALUE
        var lastDateInt = Int.MIN_VALUE
        // Example: entries dated 2023-12-30, 2024-01-02 and 2024-01-05 give a 2023 header, 12-30
        // as TYPE_LAST_ITEM, a 2024 header, then two TYPE_ITEM rows.
        for (idx in weightRecords.indices) {
            val lr = weightRecords[idx]
            // entriesCount holds the record's year, and lastEntryCount holds the year of the
            // previous header.
            val entriesCount = yearOf(lr)
            // Int.MIN_VALUE means no year has been seen yet, so the first record always opens a
            // header; header rows carry the year and no record.
            if (lastEntryCount == Int.MIN_VALUE || lastEntryCount != entriesCount) {
                viewRecords.add(MealPlanDateSlot(null, entriesCount, WeightHistoryFragment.TYPE_DATE_TITLE))
                lastEntryCount = entriesCount
            }
            // A record whose dateInt equals the one last emitted as TYPE_ITEM is skipped, so
            // consecutive entries for the same day show once.
            if (lr.dateInt != lastDateInt) {
                val nextIdx = idx + 1
                // The final record has no successor to compare years with, so it is always a plain
                // item.
                if (nextIdx >= weightRecords.size) {
                    viewRecords.add(MealPlanDateSlot(lr, 0, WeightHistoryFragment.TYPE_ITEM))
                    lastDateInt = lr.dateInt
                } else {
                    val nextEntriesCount = yearOf(weightRecords[nextIdx])
                    if (lastEntryCount != Int.MIN_VALUE && lastEntryCount != nextEntriesCount) {
                        viewRecords.add(MealPlanDateSlot(lr, 0, WeightHistoryFragment.TYPE_LAST_ITEM))
                    } else {
                        viewRecords.add(MealPlanDateSlot(lr, 0, WeightHistoryFragment.TYPE_ITEM))
                        lastDateInt = lr.dateInt
                    }
                }
            }
        }
        return viewRecords
    }

    /**
     * Uses a fresh Calendar in the default time zone for each call.
     */
    private fun yearOf(entry: DailyEntry): Int =
        Calendar.getInstance().apply { time = entry.entryDate }.get(Calendar.YEAR)

    override suspend fun prepareData(context: Context) {
        // Failures go to consumeRemoteResult, which drops them, so on error the state keeps its
        // empty default.
        accountGetFullHistoryWeight.execute(
            ::consumeRemoteResult,
            ::onAccountLoaded
        )
    }

    /**
     * Returns the raw State, not the mapped ViewState.
     */
    fun getState(): State? {
        return stateLiveData.value
    }

    fun getRoutingLiveData(): LiveData<ScreenActions.ScreenEvent> {
        return viewDataLiveData
    }

    fun getViewStateLiveData(): LiveData<ViewState> {
        return viewStateLiveData
    }

    data class State(
        val fullHistoryAccount: Account? = null,
        val translatedRecords: List<MealPlanDateSlot> = listOf(),
        val resultReceiver: ResultReceiver? = null
    )

    data class ViewState(
        val resultReceiver: ResultReceiver?,
        val localTranslatedWeightRecord: List<MealPlanDateSlot>,
        val weightMeasure: DrinkTypeItem
    )

    fun sendWeightResult(
        dateInt: Int,
        weightValue: Double,
        weightNote: String?
    ) {
        /**
         * Without a receiver nothing is sent, but the screen is still dismissed below.
         */
        if (getState()?.resultReceiver != null) {
            val bundle = Bundle()

            bundle.putInt(
                "others_date_int",
                dateInt
            )

            bundle.putDouble(
                "others_weight_value",
                weightValue
            )

            // The note key is left out of the bundle when weightNote is null, so the receiver must
            // treat it as optional.
            weightNote?.apply {
                bundle.putString(
                    "others_weight_note",
                    this
                )
            }

            getState()?.resultReceiver?.send(Int.MIN_VALUE, bundle)
        }

        routing.dismiss()
    }
}
