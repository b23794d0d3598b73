/*
 * Backs a screen that exports food journal entries for the month beginning at the start date. It
 * loads calendar data, collects the days with logged food energy, and offers day, week and month
 * ranges plus report and document types to choose from. All selections live in one
 * MutableStateFlow that is mapped to ViewState for display. processIntent asks the routing channel
 * for a choice dialog, and the picked index comes back through onChoiceSelected under result code
 * 0, 1 or 2. prepareData reads startDateInt, so setStartDate must run first, and onExportClicked
 * hands a snapshot of the selections to the report use case.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.viewModelScope
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.CalendarData
import com.selrobex.android.cores.core_entity.domain.DurationFormatter
import com.selrobex.android.cores.core_entity.domain.FoodJournalPrintFormat
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.usecase.ReportUseCase
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class FoodJournalPrintFragmentViewModel(
    appCtx: Context,
    private val foodJournalPrintExportUseCase: ReportUseCase,
    private val composeRouting: UiEventChannel
) : AbstractViewModel(appCtx as Application) {

    companion object {}
    /**
     * dateRangeIndex stays -1 (nothing chosen) until today's entry is found or the user picks a
     * range. durations and dateRangeOptions are built in the same order, so one index addresses
     * both.
     */
    data class State(
        val startDateInt: Int = 0,
        val dateRangeIndex: Int = -1,
        val durations: List<DurationFormatter> = emptyList(),
        val reportTypeList: List<String> = emptyList(),
        val reportTypeIndex: Int = 0,
        val documentTypeList: List<String> = emptyList(),
        val documentTypeIndex: Int = 0
    )

    /**
     * Display strings that the mapper derives from State; viewState always holds the latest one.
     */
    data class ViewState(
        val startDateInt: Int,
        val foodJournalPrintDateRange: String,
        val foodJournalPrintReportType: String,
        val foodJournalPrintDocumentType: String
    )

    /**
     * Each intent opens one picker in processIntent; toString returns a fixed name instead of the
     * data object default.
     */
    sealed interface Intent2 {
        data object DateClickedIntent : Intent2 {
            override fun toString(): String = "FoodJournalPrintDateClicked"
        }
        data object ReportTypeClickedIntent : Intent2 {
            override fun toString(): String = "FoodJournalPrintReportTypeClicked"
        }
        data object DocumentTypeClickedIntent : Intent2 {
            override fun toString(): String = "FoodJournalPrintDocumentTypeClicked"
        }
    }

    private val appContext: Context = appCtx

    private val stateFlow = MutableStateFlow(State())
    private val state: StateFlow<State> = stateFlow

    private val mapper = FoodJournalPrintStateMapper()
    /**
     * WhileSubscribed(5_000) keeps the mapping alive for five seconds after the last collector
     * leaves. The initial value is mapped synchronously, so the first read already reflects the
     * current State.
     */
    val viewState: StateFlow<ViewState> = state
        .map { mapper.map(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), mapper.map(state.value))

    val eventFlow: SharedFlow<UiEventChannel.UiEvent> = composeRouting.eventFlow

    /**
     * Set when the bulk update is refused with HttpForbiddenException. prepareData checks it after
     * the lists are ready, shows the invalid-subscription dialog, then clears it.
     */
    private var loadingVisible = false

    fun currentState(): State = state.value


    init {
        // Posted to the main thread, so the load starts after the screen has set the start date.
        viewModelScope.launch(Dispatchers.Main) {
            dataResult.value = loadData(appContext as Application)
        }
    }

    /**
     * Loaded in prepareData. While it is null, iniDatesWithEntries adds nothing.
     */
    private var calendarData: CalendarData? = null

    /**
     * One label per DurationFormatter, at the same index as State.durations, so an index picked in
     * the date dialog selects the matching duration.
     */
    var dateRangeOptions: Array<String> = arrayOf()
        private set

    /**
     * Day ints in the month whose food energy is above zero, in ascending order because days are
     * walked forward.
     */
    private val datesWithEntries: ArrayList<Int> = ArrayList<Int>()

    /**
     * Steps back one day at a time until the day is a Sunday. A start that is already a Sunday is
     * returned unchanged, and a Wednesday at 100 gives 97.
     */
    private fun startOfWeekInt(): Int {
        val startDate = currentState().startDateInt
        var newStartDate = startDate
        var navigateDate = Utils.getDateOffset(newStartDate)
        while (Utils.getDayOfWeek(navigateDate) != Calendar.SUNDAY) {
            newStartDate -= 1
            navigateDate = Utils.getDateOffset(newStartDate)
        }
        return newStartDate
    }

    private suspend fun iniDatesWithEntries(
        localStartDateInt: Int,
        endDateInt: Int,
        ctx: Context,
        todayInt: Int
    ): Int {
        // Fills the list only when calendar data exists, the list is still empty and the range is
        // not inverted. Otherwise it returns the existing count, so a repeated load reuses the
        // earlier list.
        calendarData?.let { calendarData_ ->
            if (datesWithEntries.isEmpty() && localStartDateInt <= endDateInt) {
                var offset = localStartDateInt
                var day: CalendarData.CalendarDataDay? = calendarData_.getDay(offset)
                // Visits every day from start to end inclusive. The break comes after the end day
                // is processed, so the last day of the month is counted.
                while (true) {
                    day?.let { day_ ->
                        val energy = day_.getFoodEnergy(ctx)
                        if (energy > 0.0)  {
                            // The size before the add below is today's position in
                            // datesWithEntries. That is also today's position in durations,
                            // because day entries are added there first.
                            if (offset == todayInt) {
                                val todayIndex = datesWithEntries.size
                                // Launched on Main.immediate, so the update runs at once when
                                // already on the main thread and is posted to it otherwise.
                                viewModelScope.launch(Dispatchers.Main.immediate) {
                                    stateFlow.update { it.copy(dateRangeIndex = todayIndex) }
                                }
                            }
                            datesWithEntries.add(offset)
                        }
                    }
                    if (offset == endDateInt) break
                    offset += 1
                    day = calendarData_.getDay(offset)
                }
            }
        }
        return datesWithEntries.size
    }

    /**
     * Builds the date range choices from datesWithEntries: each entry day, each week containing an
     * entry day, and the whole month.
     */
    private fun updateDurations(
        endDateInt: Int,
        numberOfDatesWithEntries: Int,
        localStartDateInt: Int
    ) {
        var weekDate = startOfWeekInt()

        // When durations and options already exist, the earlier lists are kept, so a stored
        // dateRangeIndex still points at the same entry.
        if (currentState().durations.isNotEmpty() && dateRangeOptions.isNotEmpty()) {
            return
        }

        val weekInts = mutableListOf<Int>()

        // Weeks start at Sunday offsets; with weekDate 97 and endDateInt 129 it checks 97, 104,
        // 111, 118 and 125, keeping a week only if an entry day falls within its seven days.
        while (weekDate <= endDateInt) {
            for (i in 0..<numberOfDatesWithEntries) {
                if (datesWithEntries[i] >= weekDate && datesWithEntries[i] <= weekDate + 6) {
                    weekInts.add(weekDate)
                    break
                }
            }
            weekDate += 7
        }

        val durationList = mutableListOf<DurationFormatter>()
        val tmpOptions = mutableListOf<String>()

        fun addDuration(date: Int, unit: String) {
            durationList.add(
                DurationFormatter(
                    date,
                    unit,
                    appContext.getString(R.string.duration_label_primary),
                    appContext.getString(R.string.duration_label_secondary)
                )
            )
            tmpOptions += durationList.last().toString()
        }

        // Days go first, then weeks, then the month; todayIndex relies on days coming first. Three
        // entry days and two weeks give indexes 0–2 for days, 3–4 for weeks and 5 for the month.
        for (date in datesWithEntries) {
            addDuration(date, "day")
        }
        for (date in weekInts) {
            addDuration(date, "week")
        }
        // Exactly one month entry is added, always last, starting at the start date.
        addDuration(localStartDateInt, "month")

        stateFlow.update { it.copy(
        durations = durationList,) }

        dateRangeOptions = tmpOptions.toTypedArray()
    }


    fun onExportClicked() {
        viewModelScope.launch {
            // Show loading then delegate to use case
            composeRouting.showLoadingScreen()

            // The state is read once, so every parameter comes from the same snapshot; durations
            // is copied into a new list.
            val s = currentState()
            val params = ReportUseCase.ReportParams(
                dateRangeIndex = s.dateRangeIndex,
                reportTypeIndex = s.reportTypeIndex,
                documentTypeIndex = s.documentTypeIndex,
                startDateInt = s.startDateInt,
                durations = s.durations.toList()
            )

            foodJournalPrintExportUseCase.execute(
                params,
                onError = { result ->
                    if (result is ReportUseCase.ReportError) {
                        composeRouting.onRemoteOpError(RemoteOpResult(false, null, result.exception))
                    } else {
                        composeRouting.hideLoadingScreen()
                    }
                },
                onSuccess = { documentTypeIndex, exportDataString ->
                    BroadcastSupport.notifyExportStarted(appContext)
                    composeRouting.openExportOptions(
                        exportDataString,
                        FileIOSupport.getMealPhotoFile(
                            appContext,
                            exportDataString.orEmpty(),
                            FoodJournalPrintFormat.fromIndex(documentTypeIndex)
                        )
                    )
                }
            )
        }
    }

    /**
     * Result codes match processIntent: 0 sets the date range, 1 the report type, and any other
     * code the document type. One update changes all three together.
     */
    fun onChoiceSelected(resultCode: Int, selectedIndex: Int) {
        val prev = currentState()
        var dr = prev.dateRangeIndex
        var rt = prev.reportTypeIndex
        var dt = prev.documentTypeIndex
        when (resultCode) {
            0 -> dr = selectedIndex
            1 -> rt = selectedIndex
            else -> dt = selectedIndex
        }
        stateFlow.update { it.copy(dateRangeIndex = dr, reportTypeIndex = rt, documentTypeIndex = dt) }
    }

    /**
     * Each dialog receives the current choices and selected index, plus the result code that
     * onChoiceSelected later uses to route the answer.
     */
    fun processIntent(intent: Intent2) {
        viewModelScope.launch {
            when (intent) {
                Intent2.DateClickedIntent -> composeRouting.showDialog(
                    choices = arrayOf<String?>(*dateRangeOptions),
                    indexValue = currentState().dateRangeIndex,
                    resultCode = 0
                )
                Intent2.ReportTypeClickedIntent -> composeRouting.showDialog(
                    choices = state.value.reportTypeList.toTypedArray<String?>(),
                    indexValue = state.value.reportTypeIndex,
                    resultCode = 1
                )
                Intent2.DocumentTypeClickedIntent -> composeRouting.showDialog(
                    choices = state.value.documentTypeList.toTypedArray<String?>(),
                    indexValue = state.value.documentTypeIndex,
                    resultCode = 2
                )
            }
        }
    }

    fun setStartDate(startDateInt: Int) {
        stateFlow.update { it.copy(startDateInt = startDateInt) }
    }

    /**
     * Loads the month's data and fills the pickers. With a start of 100 in a 31-day month,
     * endDateInt is 130.
     */
    override suspend fun prepareData(context: Context) {
        try {
            BulkUpdateBackgroundOperation.startOperation(context)
        } catch (e: HttpForbiddenException) {
            loadingVisible = true
        } catch (e: Exception) {
            Logger.logErrorWithDetails("FoodJournalPrintFragment", "BulkUpdateException", e)
            throw e
        }
        calendarData = CalendarData.get(context, currentState().startDateInt)

        val startDateInt = currentState().startDateInt
        // last day of the month that starts at startDateInt
        val endDateInt = Utils.getDaysInMonth(Utils.getDateOffset(startDateInt)) + startDateInt - 1
        val todayInt = Utils.getTodayDateInt()
        val numberOfDatesWithEntries = iniDatesWithEntries(startDateInt, endDateInt, appContext, todayInt)
        // With no entry days, the message is shown and loading stops, leaving durations and the
        // type lists unset.
        if (numberOfDatesWithEntries == 0) {
            withContext(Dispatchers.Main.immediate) {
                composeRouting.showNoEntriesForExportMsg()
            }
            return
        }

        updateDurations(endDateInt, numberOfDatesWithEntries, startDateInt)

        val currentReportTypeList = currentState().reportTypeList.toMutableList()
        // The type lists are filled only when empty, so a second load keeps the existing lists.
        if (currentState().reportTypeList.isEmpty()) {
            currentReportTypeList.add(appContext.getString(R.string.report_type_first))
            currentReportTypeList.add(appContext.getString(R.string.report_type_second))
            currentReportTypeList.add(appContext.getString(R.string.report_type_third))
        }

        val documentTypeList = currentState().documentTypeList.toMutableList()
        if (documentTypeList.isEmpty()) {
            documentTypeList.add(appContext.getString(R.string.document_type_first))
            documentTypeList.add(appContext.getString(R.string.document_type_second))
        }

        // Both lists are set in a single update on the main thread.
        withContext(Dispatchers.Main) {
            stateFlow.update {
                it.copy(reportTypeList = currentReportTypeList, documentTypeList = documentTypeList)
            }
        }

        if (loadingVisible) {
            composeRouting.showInvalidSubscriptionDialog()
            loadingVisible = false
        }
    }

    /**
     * List dialog that highlights the current choice and returns the tapped index through a
     * ResultReceiver.
     */
    class OthersChoiceDialog : BaseDialogFragment() {

        /**
         * Int.MIN_VALUE matches no row, so nothing is highlighted.
         */
        private var othersIndex: Int = Int.MIN_VALUE

        private var choices: Array<String>? = null

        private var resultReceiver: ResultReceiver? = null

        private var resultCode: Int = Int.MIN_VALUE

        internal class ChoiceAdapter(context: Context,
                                     private val othersDialog: OthersChoiceDialog,
                                     resId: Int,
                                     textViewId: Int,
                                     listItems: Array<String>
        ) : ArrayAdapter<String>(
            context, resId, textViewId,
            listItems
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                // Recomputed on every bind because row views are recycled; only the row at
                // othersIndex is marked selected.
                view.isSelected = othersDialog.othersIndex == position
                return view
            }
        }

        /**
         * Sends the index under "others_index_key" with the stored resultCode, so the receiver
         * knows which picker answered. Without a receiver nothing is sent, but the dialog still
         * closes.
         */
        private fun onOthersSelected(di: DialogInterface, which: Int) {
            val resultData = Bundle()
            resultData.putInt("others_index_key", which)
            resultReceiver?.send(resultCode, resultData)
            dismiss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // On first creation the values come from the arguments, and after recreation from the
            // keys written by onSaveInstanceState. Without arguments, othersIndex and resultCode
            // stay Int.MIN_VALUE.
            if (savedInstanceState == null) {
                val args: Bundle? = arguments
                choices = args?.getStringArray("choices_key")
                othersIndex = args?.getInt("others_index_key") ?: Int.MIN_VALUE
                resultReceiver = args?.getParcelable("result_receiver_result_receiver")
                resultCode = args?.getInt("result_code") ?: Int.MIN_VALUE
            } else {
                choices = savedInstanceState.getStringArray("choices_key")
                othersIndex = savedInstanceState.getInt("others_index_key", Int.MIN_VALUE)
                resultReceiver = savedInstanceState.getParcelable("result_receiver_result_receiver")
                resultCode = savedInstanceState.getInt("result_code")
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putStringArray("choices_key", choices)
            outState.putInt("others_index_key", othersIndex)
            outState.putParcelable(
                "result_receiver_result_receiver",
                resultReceiver
            )
            outState.putInt("result_code", resultCode)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val ctx = requireContext()
            // Only result code 2, the document type picker, gets a title; the others get an empty
            // string.
            val title = when(resultCode) {
                2 -> getString(R.string.document_type_dialog_title)
                else -> ""
            }
            val adapter = ChoiceAdapter(ctx, this,
                R.layout.report_chooser_list_item,
                R.id.weekListItemDate,
                choices ?: emptyArray()
            )
            // The helper receives the adapter, the selected index and the click handler that
            // returns the tapped position.
            val dlg: Dialog = ConfirmationDialogHelper.buildAlertDialog(ctx, title,
                "",
                adapter, null, othersIndex,
                { di: DialogInterface, others: Int ->
                    onOthersSelected(di,others)
                })
            (dlg as AlertDialog).listView.apply {
                // The list view of the built AlertDialog gets no dividers and no padding.
                dividerHeight = 0
                setPadding(0,0,0,0)
            }

            return dlg
        }
    }
}
