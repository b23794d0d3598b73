package com.selrobex.android.features.feature_diet_calendar

import android.app.Application
import android.content.Context

import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.CalendarData
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel

import java.util.Calendar

import kotlinx.coroutines.launch

class CalendarHistoryViewModel(application: Application) :
    AbstractViewModel(application) {
    var monthStartDateInt = 0
    var calendarData: CalendarData? = null
    var widgetData: WidgetData? = null
        private set
    var currentCalendar: Calendar? = null
    var shouldShowInvalidPremiumDialog = false

    /**
     * Loading starts at construction and reads monthStartDateInt only when loadViewData runs, so a later
     * change to monthStartDateInt needs another load.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        try {
            BulkUpdateBackgroundOperation.startOperation(context)
        } catch (ex: HttpForbiddenException) {
            // A forbidden response is recorded instead of failing the load
            shouldShowInvalidPremiumDialog = true
        } catch (ex: Exception) {
            Logger.logErrorWithDetails(
                CalendarHistoryFragment.tag,
                "BulkUpdateException",
                ex
            )
            throw ex
        }
        // The first load may start before the screen sets its month: the selected date's month, as the screen sets it.
        if (monthStartDateInt == 0) monthStartDateInt = Utils.getFirstDayOfMonthDateInt(Utils.getSelectedDate().time)
        // This point is also reached when the bulk update was forbidden.
        calendarData = CalendarData.get(context, monthStartDateInt)
        widgetData = CommonVariables.getOrCreateInstance(Utils.getScreenDensity()).widgetData
    }
}
