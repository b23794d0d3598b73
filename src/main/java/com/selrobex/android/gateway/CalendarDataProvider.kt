/*
 * Implements ReportUseCase's report gateway over CalendarData.requestSummary, using only the
 * application context held from construction.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.CalendarData
import com.selrobex.android.usecase.ReportUseCase

/**
 * The result of requestSummary is cast with as String, so a null or non-String result throws
 * instead of being returned.
 */
class CalendarDataProvider(
    private val appContext: Context,
) : ReportUseCase.ReportGateway {

    /**
     * All four arguments go unchanged to CalendarData.requestSummary, and its result is returned.
     */
    override suspend fun submitReport(
        reportType: Int,
        reportBody: String,
        isExceedOutUsedGauges: String,
        type: String,
    ) = CalendarData.requestSummary(appContext, reportType, reportBody, isExceedOutUsedGauges, type) as String
}
